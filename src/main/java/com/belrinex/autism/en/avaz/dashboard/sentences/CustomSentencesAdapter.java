package com.belrinex.autism.en.avaz.dashboard.sentences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.parse.CustomSentences;
import com.belrinex.autism.en.avaz.parse.ParseDataManager;
import com.belrinex.autism.en.avaz.pdfutils.PdfCreator;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of the My Sentences list. Each row has a sentence, a try-now button, an edit button shown
 * in edit mode and a checkbox shown in select mode. The list given at construction is the
 * fragment's own list, which it changes in place before calling notifyDataSetChanged; a search
 * shows a filtered list instead until the full list is passed back.
 */
public class CustomSentencesAdapter extends BaseAdapter {

    public interface CustomSentenceListener {
        void onTryNow(CustomSentences sentence);

        /**
         * @param position index of the sentence in the full list
         */
        void onEdit(CustomSentences sentence, int position);
    }

    private static final String PDF_NAME = "my_sentences";

    private Context context;
    private int resource;
    private List<CustomSentences> sentences;
    private List<CustomSentences> shownSentences;
    private CustomSentenceListener listener;
    private boolean editMode;
    private boolean checkboxMode;

    public CustomSentencesAdapter(Context context, int resource, List<CustomSentences> sentences,
                                  CustomSentenceListener listener) {
        this.context = context;
        this.resource = resource;
        this.sentences = sentences;
        this.shownSentences = sentences;
        this.listener = listener;
        updateDefaultSentence();
    }

    @Override
    public int getCount() {
        return shownSentences.size();
    }

    @Override
    public CustomSentences getItem(int position) {
        return shownSentences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(resource, parent, false);
        }

        final CustomSentences sentence = shownSentences.get(position);

        final CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkbox);
        TextView sentenceText = (TextView) row.findViewById(R.id.item_sentence_text);
        Button tryNow = (Button) row.findViewById(R.id.item_sentence_try);
        Button edit = (Button) row.findViewById(R.id.item_sentence_edit);

        sentenceText.setText(sentence.getSentence());

        // The row takes the tap and toggles the box itself, then reports the click to the list so
        // its item click listener reads the new state.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        checkBox.setVisibility(checkboxMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(sentence.isChecked());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkboxMode) {
                    checkBox.toggle();
                    ((AdapterView<?>) parent).performItemClick(view, position, getItemId(position));
                }
            }
        });

        tryNow.setVisibility(editMode || checkboxMode ? View.GONE : View.VISIBLE);
        tryNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTryNow(sentence);
            }
        });

        edit.setVisibility(editMode ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEdit(sentence, sentences.indexOf(sentence));
            }
        });

        return row;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        updateDefaultSentence();
    }

    /**
     * The default text is shown only while there is no sentence at all.
     */
    private void updateDefaultSentence() {
        if (MySentencesFragment.defaultSentence != null) {
            MySentencesFragment.defaultSentence.setVisibility(sentences.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void toggleEdit() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    public boolean isToggleEdit() {
        return editMode;
    }

    /**
     * Leaving select mode clears every check.
     */
    public void toggleCheckbox() {
        checkboxMode = !checkboxMode;
        if (!checkboxMode) {
            for (CustomSentences sentence : sentences) {
                sentence.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public void updateFilteredSentences(List<CustomSentences> filteredSentences) {
        shownSentences = filteredSentences;
        notifyDataSetChanged();
    }

    /**
     * Deletes the checked sentences from the dashboard data and from the list.
     *
     * @return false when nothing is checked
     */
    public boolean deleteSentences() {
        List<CustomSentences> checked = getCheckedSentences();
        if (checked.isEmpty())
            return false;

        AvazLanguage language = BelriNexActivity.appDataHandler.getAppLanguage();
        for (CustomSentences sentence : checked) {
            ParseDataManager.getInstance().deleteCustomSentence(sentence, language);
            sentences.remove(sentence);
            if (shownSentences != sentences)
                shownSentences.remove(sentence);
        }

        notifyDataSetChanged();
        return true;
    }

    /**
     * Writes the show-path pages of the checked sentences to a new PDF under
     * &lt;sharedDataDir&gt;/pdf/ and opens it.
     *
     * @return false when nothing is checked
     */
    public boolean printSentences() {
        List<CustomSentences> checked = getCheckedSentences();
        if (checked.isEmpty())
            return false;

        new PdfCreator(context, checked).createPdf(getPdfPath());
        return true;
    }

    private List<CustomSentences> getCheckedSentences() {
        List<CustomSentences> checked = new ArrayList<>();
        for (CustomSentences sentence : sentences) {
            if (sentence.isChecked())
                checked.add(sentence);
        }
        return checked;
    }

    // The first numbered file name of the day that does not exist yet
    private String getPdfPath() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d-MM-yyyy", AvazUtilities.getAppLocale());
        String pdfPath;
        int i = 0;
        do {
            i++;
            pdfPath = BelriNexActivity.appDataHandler.getSharedDataDir() + "/pdf/" + PDF_NAME + "_"
                    + simpleDateFormat.format(new Date()) + "_" + i + ".pdf";
        }
        while (new File(pdfPath).exists());
        return pdfPath;
    }
}
