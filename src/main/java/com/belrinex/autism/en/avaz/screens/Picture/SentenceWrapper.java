/*
 * Wraps one sentence record, either a standard Sentences or a CustomSentences entry, loaded from
 * ParseDataManager by id and the current app language, with the flag choosing which. getWords
 * reads the words to model from that record, and getWordList keeps the template name of each word
 * that has a pdo. getFormattedText splits the sentence again around those words to build an
 * underlined display string. updatePracticeCount bumps the practice count and sends an analytics
 * event.
 */
package com.belrinex.autism.en.avaz.screens.Picture;

import android.text.SpannableStringBuilder;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.dashboard.sentences.CustomWord;
import com.belrinex.autism.en.avaz.parse.Activities;
import com.belrinex.autism.en.avaz.parse.CustomSentences;
import com.belrinex.autism.en.avaz.parse.ParseDataManager;
import com.belrinex.autism.en.avaz.parse.Sentences;
import com.belrinex.autism.en.avaz.utility.StringResult;
import com.belrinex.autism.en.avaz.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SentenceWrapper {

    String sentenceId;
    /**
     * True (SENTENCE) means only sentences is loaded and read; false (CUSTOM_SENTENCE) means only
     * customSentences is, and the other field stays null.
     */
    boolean sentenceFlag;
    Sentences sentences;
    CustomSentences customSentences;
    // index into levels used to pick the words to model
    private static final int level = 2;
    /**
     * Static, so every instance shares it; each constructor clears and refills it with the same
     * three keys, so level 2 always resolves to "LEVEL 3 (40 PIC)".
     */
    private static ArrayList<String> levels = new ArrayList<>();
    public static boolean SENTENCE = true;
    public static boolean CUSTOM_SENTENCE = false;

    /**
     * The record is fetched once here; later calls read these fields and do not refetch.
     */
    public SentenceWrapper(String sentenceId, boolean flag){
        this.sentenceId = sentenceId;
        this.sentenceFlag = flag;
        if (flag == SENTENCE){
            sentences = ParseDataManager.getInstance().getSentence(BelriNexActivity.appDataHandler.getAppLanguage(), sentenceId);
        }else if (flag == CUSTOM_SENTENCE){
            customSentences = ParseDataManager.getInstance().getCustomSentence(BelriNexActivity.appDataHandler.getAppLanguage(), sentenceId);
        }

        // this is added to get the sentence for the level 1, 2 and 3.
        levels.clear();
        levels.add("LEVEL 1 (15 PIC)");
        levels.add("LEVEL 2 (24 PIC)");
        levels.add("LEVEL 3 (40 PIC)");
    }

    public String getSentence(){
        if (sentenceFlag == SENTENCE){
            return sentences.getSentence();
        }else if (sentenceFlag == CUSTOM_SENTENCE){
            return customSentences.getSentence();
        }
        return "";
    }


    /**
     * Standard sentences store a JSON object keyed by level, while custom sentences hand over
     * their word array directly.
     */
    public List<String> getWords(){
        if (this.sentenceFlag == SENTENCE) {
            JSONObject json = sentences.getWordsToModel();
            try {
                // With level 2 this reads the "LEVEL 3 (40 PIC)" array; a missing key throws
                // JSONException and falls through to the empty list below.
                JSONArray jsonArray = json.getJSONArray(levels.get(level));
                List<String> words = getWordList(sentences.getSentence(), jsonArray);
                return words;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }else {
            return getWordList(customSentences.getSentence(), customSentences.getWordsToModel());
        }
    }

    /**
     * Splits the sentence on the JSON words, then maps each piece to a CustomWord.
     */
    private List<String> getWordList(String sentence, JSONArray jsonArray) {
        List<String> words = StringUtils.getWordsFromJSON(jsonArray);
        List<CustomWord> wordsFromResult = StringUtils.getWordsFromResult(StringUtils.splitSentence(sentence, words));
        List<String> resultWords = new ArrayList<>();
        for (int i=0; i< wordsFromResult.size(); i++){
            CustomWord customWord = wordsFromResult.get(i);
            // Pieces without a pdo are dropped, so the result can be shorter than the word array.
            if (customWord.getPdo() != null)
                resultWords.add(customWord.getPdo().templateName);
        }
        return resultWords;
    }

    //use mixpanel and add event
    public void updatePracticeCount(){
        JSONObject properties = new JSONObject();
        try {
            if (sentenceFlag == SENTENCE) {
                AvazLanguage language = BelriNexActivity.appDataHandler.getAppLanguage();
                String currentActivityId = BelriNexActivity.appDataHandler.getCurrentActivityId();
                Activities activities = ParseDataManager.getInstance().getActivity(language, currentActivityId);
                // For standard sentences the manager records the count against the current
                // activity id.
                ParseDataManager.getInstance().updatePracticeCount(language, sentences, currentActivityId);
                properties.put("activityid", currentActivityId);
                properties.put("activity", activities.getName());
                properties.put("sentence", sentences.getSentence());
                properties.put("sentenceid", sentences.getSentenceId());
            }else{
                // Custom sentences are counted locally and queued for saving with saveEventually.
                customSentences.setPracticeCount(customSentences.getPracticeCount()+1);
                customSentences.saveEventually();
                properties.put("sentence", customSentences.getSentence());
                properties.put("sentenceid", customSentences.getSentenceId());
            }
        }catch (Exception e){
            // A failure here is only logged; the event below is still sent with whatever
            // properties were set before it.
            e.printStackTrace();
        }
        BelriNexActivity.mixpanelUtils.sendEvent("Completely Modelled Sentence", properties);
    }

    public SpannableStringBuilder getFormattedText() {
        List<String> wordsAt = getWords();
        // getWords is called again, so the sentence is split twice: once there to resolve template
        // names and once here to build the spans.
        List<StringResult> result = StringUtils.splitSentence(getSentence(), wordsAt);
        List<CustomWord> wordsFrom = StringUtils.getWordsFromResult(result);
        SpannableStringBuilder ssb = StringUtils.underLineSentence(wordsFrom, true);
        return ssb;
    }

}
