/*
 * Shows the alternative forms of a word as a popup of coloured items with icons and passes the
 * picked one to a listener. showMorphology closes any open popup and calls getMorphForms. That
 * method queries the dictionary's morph source and then its stixDict source, and
 * resultForException turns the record into an ordered map from form to label. Each entry becomes a
 * MorphologyItem whose colour and icon come from its label. Before a picked item reaches the
 * listener, its audio tag is filled from audioMap, which setAudioMap loads from a file in the
 * current data directory, so tags appear only once setAudioMap has run.
 */
package com.belrinex.autism.en.avaz.morphology;

import android.graphics.Color;
import android.view.View;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.MorphExceptionDataObject;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Scanner;

public class MorphologyManager {

    /**
     * The item passed in already carries its audio tag when audioMap has an entry for it; it is
     * null when the view returns no item for the clicked position.
     */
    public interface OnItemClickListener {
        public void onClick(MorphologyItem item);
    }

    static MorphologyManager instance;

    private MorphologyManager() {
    }

    /**
     * Created on first call and reused, so audioMap, the open popup and the last looked-up record
     * are shared by every caller.
     */
    public static MorphologyManager getInstance() {
        if (instance == null)
            instance = new MorphologyManager();

        return instance;
    }

    /**
     * Keys are trimmed, lower-cased words; values are copied as they stand into an item's audio
     * tag.
     */
    HashMap<String, String> audioMap = new HashMap<String, String>();

    /**
     * The map is cleared first, so a missing file leaves it empty rather than keeping entries
     * loaded from an earlier data directory. Each whitespace-separated token is one entry of the
     * form key;value. The key is trimmed and lower-cased, and the value is taken as it stands.
     * Tokens without a ';' are skipped, and parts after a second ';' are ignored. Example:
     * "Went;a1" maps "went" to "a1". A repeated key keeps its last value.
     */
    public void setAudioMap() {

        try {
            audioMap.clear();
            String audioFileListPath = BelriNexActivity.appDataHandler.getCurrentDataDir() + "/assets/synonyms_audio_map.txt";

            File listFile = new File(audioFileListPath);
            String key = "", word = "";

            if (listFile.exists()) {

                FileInputStream fstream;

                fstream = new FileInputStream(audioFileListPath);

                Scanner s = new Scanner(fstream);

                while(s.hasNext()) {
                    String line = s.next();
                    String[] parts = line.split(";");
                    if (parts.length >= 2) {
                        key = parts[0].trim().toLowerCase();
                        word = parts[1];
                        audioMap.put(key, word);
                    }
                }

                s.close();

            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

    }

	/**
	 * Order matters: exact labels are tested before the contains() checks for "singular" and
	 * "plural", which catch any other label containing those words, so "pronoun: plural" gets the
	 * plain noun colour. Unmatched labels, such as the raw part of speech from
	 * resultForException's last branch, get the default colour, and a null tense throws
	 * NullPointerException.
	 */
	public static int getColorForTense(String tense)
	{
		if (tense.equals("verb: past"))
			return Color.rgb(226,238,201);
		else if (tense.equals("verb: past participle"))
			return Color.rgb(226,238,201);
		else if (tense.equals("verb: present (I )"))
			return Color.rgb(190,219,139);
		else if (tense.equals("verb: present (he/she/it )"))
			return Color.rgb(190,219,139);
		else if (tense.equals("verb: present participle"))
			return Color.rgb(190,219,139);
		else if (tense.equals("verb: future"))
			return Color.rgb(128,190,93);
		else if (tense.equals("adjective"))
			return Color.rgb(218,234,248);
		else if (tense.contains("adjective:  comparative"))
			return Color.rgb(189,219,243);
		else if (tense.contains("adjective:  superlative"))
			return Color.rgb(116,191,234);
		else if (tense.equals("noun"))
			return Color.rgb(255,236,213);
		else if (tense.equals("noun:  possessive, singular"))
			return Color.rgb(254,214,162);
		else if (tense.equals("noun:  plural"))
			return Color.rgb(255,236,213);
		else if (tense.equals("noun:  possessive, plural"))
			return Color.rgb(254,214,162);
		else if (tense.contains("singular"))
			return Color.rgb(255,236,213);
		else if (tense.contains("plural"))
			return Color.rgb(255,236,213);
		else if (tense.equals("phrase"))
			return Color.rgb(246,171,243);
        else//anything else , we use generic dark brown
            return Color.rgb(199,175,156);

	}

	/**
	 * Follows the same label order as getColorForTense but returns 0 when no icon applies, which
	 * includes "phrase" and any unknown label; showMorphology treats 0 as no icon.
	 */
	public static int getImageIDForTense(String tense)
	{
		int drawable_id = 0;

		if (tense.equals("verb: past"))
			drawable_id = R.drawable.morph_past;
		else if (tense.equals("verb: past participle"))
			drawable_id = R.drawable.morph_pastparticiple;
		else if (tense.equals("verb: present (I )"))
			drawable_id = R.drawable.morph_present;
		else if (tense.equals("verb: present (he/she/it )"))
			drawable_id = R.drawable.morph_present3rdperson;
		else if (tense.equals("verb: present participle"))
			drawable_id = R.drawable.morph_presentparticiple;
		else if (tense.equals("verb: future"))
			drawable_id = R.drawable.morph_future;
		else if (tense.equals("adjective"))
			drawable_id = R.drawable.morph_adjective;
		else if (tense.contains("adjective:  comparative"))
			drawable_id = R.drawable.morph_more;
		else if (tense.contains("adjective:  superlative"))
			drawable_id = R.drawable.morph_most;
		else if (tense.equals("noun"))
			drawable_id = R.drawable.morph_singular;
		else if (tense.equals("noun:  possessive, singular"))
			drawable_id = R.drawable.morph_singularpossessive;
		else if (tense.equals("noun:  plural"))
			drawable_id = R.drawable.morph_plural;
		else if (tense.equals("noun:  possessive, plural"))
			drawable_id = R.drawable.morph_pluralpossessive;
		else if (tense.contains("singular"))
			drawable_id = R.drawable.morph_singular;
		else if (tense.contains("plural"))
			drawable_id = R.drawable.morph_plural;

		return drawable_id;
	}

	/**
	 * Each of the six morph fields is a comma-separated list, and for nouns, verbs and adjectives
	 * its slot decides the label; any other part of speech labels every form with the part of
	 * speech itself. Example: a verb record with morph1 "went" and morph5 "going" yields went to
	 * "verb: past" and going to "verb: present participle". The map keeps the order of morph1
	 * through morph6. A form found in two slots keeps its first position but takes the later
	 * label. Empty entries such as the middle of "a,,b" are skipped.
	 */
	public  static LinkedHashMap<String,String> resultForException(MorphExceptionDataObject obj) {

		LinkedHashMap<String,String> result = new LinkedHashMap<String,String>();
		String pos = obj.part_of_speech;
		if (pos.equals("noun"))
		{
			String[] words;
			words = obj.morph1.split(",");
			for (String s : words)
			{
				if (s != null && !s.equals(""))
					result.put(s, "noun");
			}

			words = obj.morph2.split(",");
			for (String s : words)
			{
				if (s != null && !s.equals(""))
					result.put(s, "noun:  possessive, singular");
			}

			words = obj.morph3.split(",");
			for (String s : words)
			{
				if (s != null && !s.equals(""))
					result.put(s, "noun:  plural");
			}

			words = obj.morph4.split(",");
			for (String s : words)
			{
				if (s != null && !s.equals(""))
					result.put(s, "noun:  possessive, plural");
			}

			words = obj.morph5.split(",");
			for (String s : words)
			{
				if (s != null && !s.equals(""))
					result.put(s, "noun");
			}

			words = obj.morph6.split(",");
			for (String s : words)
			{
				if (s != null && !s.equals(""))
					result.put(s, "noun:  possessive, singular");
			}
		}

		else 
			if (pos.equals("verb"))
			{
				String[] words;
				words = obj.morph1.split(",");
				for (String s : words)
				{
					if (s != null && !s.equals(""))
						result.put(s,"verb: past");
				}

				words = obj.morph2.split(",");
				for (String s : words)
				{
					if (s != null && !s.equals(""))
						result.put(s, "verb: past participle");
				}

				words = obj.morph3.split(",");
				for (String s : words)
				{
					if (s != null && !s.equals(""))
						result.put(s, "verb: present (I )");
				}

				words = obj.morph4.split(",");
				for (String s : words)
				{
					if (s != null && !s.equals(""))
						result.put(s, "verb: present (he/she/it )");
				}

				words = obj.morph5.split(",");
				for (String s : words)
				{
					if (s != null && !s.equals(""))
						result.put(s, "verb: present participle");
				}

				words = obj.morph6.split(",");
				for (String s : words)
				{
					if (s != null && !s.equals(""))
						result.put(s, "verb: future");
				}
			}

		else
			if (pos.equals("adjective"))
			{
				String[] words;
				words = obj.morph1.split(",");
				for (String s : words)
				{
					if (s != null && !s.equals(""))
						result.put(s, "adjective");
				}

				words = obj.morph2.split(",");
				for (String s : words)
				{
					if (s != null && !s.equals(""))
						result.put(s, "adjective:  comparative");
				}

				words = obj.morph3.split(",");
				for (String s : words)
				{
					if (s != null && !s.equals(""))
						result.put(s, "adjective:  superlative");
				}

				words = obj.morph4.split(",");
				for (String s : words)
				{
					if (s != null && !s.equals(""))
						result.put(s, "adjective");
				}

				words = obj.morph5.split(",");
				for (String s : words)
				{
					if (s != null && !s.equals(""))
						result.put(s, "adjective:  comparative");
				}

				words = obj.morph6.split(",");
				for (String s : words)
				{
					if (s != null && !s.equals(""))
						result.put(s, "adjective:  superlative");
				}
			}

		else
		{
			String[] words;
			String index = obj.part_of_speech;

			words = obj.morph1.split(",");
			for (String s : words)
			{
				if (s != null && !s.equals(""))
					result.put(s, index);
			}

			words = obj.morph2.split(",");
			for (String s : words)
			{
				if (s != null && !s.equals(""))
					result.put(s, index);
			}

			words = obj.morph3.split(",");
			for (String s : words)
			{
				if (s != null && !s.equals(""))
					result.put(s, index);
			}

			words = obj.morph4.split(",");
			for (String s : words)
			{
				if (s != null && !s.equals(""))
					result.put(s, index);
			}

			words = obj.morph5.split(",");
			for (String s : words)
			{
				if (s != null && !s.equals(""))
					result.put(s, index);
			}

			words = obj.morph6.split(",");
			for (String s : words)
			{
				if (s != null && !s.equals(""))
					result.put(s, index);
			}
		}

		return result;
	}

	/**
	 * The morphs field holds the record from the last lookup; showMorphology declares a local map
	 * with the same name.
	 */
	MorphologyView morphology;
    MorphExceptionDataObject morphs;

    /**
     * Items get ids 1 to n in map order, so a listener can tell the form by id as well as by
     * title. If the lookup returns null or an empty map, nothing is shown, though the previous
     * popup has already been dismissed.
     */
    public void showMorphology(String word, String part, boolean exhaustive, View parent, final OnItemClickListener listener) {

        dismiss();
		LinkedHashMap<String, String> morphs = getMorphForms(word, part, exhaustive);


		if(morphs != null && morphs.size()>0)
		{
			morphology = new MorphologyView(BelriNexActivity.appDataHandler.getAppContext());

			int i = 0;
			boolean found = false;

            for(String morph : morphs.keySet()) {
                String tense = morphs.get(morph);
                MorphologyItem morphItem;
                // action ids are numbered from 1 in display order
                i++;

				// A 0 from getImageIDForTense means no icon, so the item is built without a
				// drawable. The trailing space added to the title is trimmed again before the
				// audioMap lookup.
				if (getImageIDForTense(tense) == 0)
					morphItem = new MorphologyItem(i, morph + " ", null, getColorForTense(tense));
				else
					morphItem = new MorphologyItem(i, morph + " ", BelriNexActivity.appDataHandler.getAppContext().getResources().getDrawable((getImageIDForTense(tense))), getColorForTense(tense));

                morphology.addActionItem(morphItem);
                found = true;
            }

			if(found)
			{

                morphology.setOnActionItemClickListener(new MorphologyView.OnActionItemClickListener() {

						@Override
						public void onItemClick(MorphologyView source, int pos, int id) {
						final MorphologyItem actionItem = source.getActionItem(pos);
                        if (actionItem!= null) {
                            // Trimming and lower-casing the title matches the form in which
                            // setAudioMap stored its keys.
                            String word = actionItem.getTitle().trim().toLowerCase();
                            if (audioMap.containsKey(word))
                                actionItem.setAudioTag(audioMap.get(word));
                        }
                           if (listener != null){
                               listener.onClick(actionItem);
                           }

						}
				});

                morphology.show(parent);
			}
        }
    }

    public void dismiss() {
        if (morphology != null)
            morphology.dismiss();
    }

    /**
     * Same two-source lookup as getMorphForms, but without the exhaustive retry, and it returns
     * the raw record; the record is also kept in the morphs field.
     */
    public MorphExceptionDataObject getMorphFormsObject(String word, String part, boolean exhuastive) {
        word = word.toLowerCase();
        morphs = DictionaryInterface.getInstance().morph.getMorphForms(word, part, exhuastive);
        if (morphs == null)
            morphs = DictionaryInterface.getInstance().stixDict.getMorphForms(word, part, exhuastive);

        if (morphs != null) {
            return morphs;
        }

        return null;
    }

    /**
     * Converts a record fetched earlier, such as one from getMorphFormsObject; null gives null.
     */
    public LinkedHashMap<String,String> getMorphForms(MorphExceptionDataObject morphs) {
        if (morphs != null) {
            return resultForException(morphs);
        }
        return null;

    }
	/**
	 * The word is lower-cased, and the first non-null record is converted by resultForException.
	 * Null means no source returned a record.
	 */
	public LinkedHashMap<String, String> getMorphForms(String word, String part, boolean exhuastive) {
        word = word.toLowerCase();
        morphs = DictionaryInterface.getInstance().morph.getMorphForms(word, part, exhuastive);
        if (morphs == null)
            morphs = DictionaryInterface.getInstance().stixDict.getMorphForms(word, part, exhuastive);
        // This third attempt runs only when the caller asked for a non-exhaustive lookup and both
        // sources failed; it retries the morph source with exhaustive set to true.
        if (morphs == null && !exhuastive){
            morphs = DictionaryInterface.getInstance().morph.getMorphForms(word, part, true);
        }
        if (morphs != null) {
            LinkedHashMap<String, String> morphForms = resultForException(morphs);
            return morphForms;

        }
        return null;
    }

	/**
	 * Joins the forms in map order with commas and no spaces, and drops the labels. Example: a map
	 * holding went and gone gives "went,gone", and an empty map gives an empty string.
	 */
	public String getMorphFormsAsString(LinkedHashMap<String, String> morphForms)
	{
		String result = "";
		Iterator keys = morphForms.keySet().iterator();
		while(keys.hasNext())
		{
			String morph = (String)keys.next();
			if (result.equals("")){
				result = result + morph;
			}else{
				result = result + "," + morph;
			}

		}
		return result;
	}
}
