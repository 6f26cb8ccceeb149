package com.belrinex.autism.en.avaz.dashboard.sentences;

import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.dashboard.utils.Screen;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.parse.CustomSentences;
import com.belrinex.autism.en.avaz.parse.ParseDataManager;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Makes a new custom sentence ("add" and "play" modes, from the typed text) or changes a saved
 * one ("edit" mode, from its sentence id). The user can change the text and picks the words to
 * model; only words that have a picture can be picked. The sentence is saved through
 * ParseDataManager and handed back: onAdd, onDone for "play" (the caller practises it at once)
 * or onEditComplete.
 */
public class CustomSentenceDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface DialogInterface {
        void onAdd(CustomSentences sentence);

        void onEditComplete(CustomSentences sentence);

        void onDone(CustomSentences sentence);
    }

    public static final String MODE_PLAY = "play";
    public static final String MODE_EDIT = "edit";

    private static final String ARG_MODE = "mode";
    private static final String ARG_TEXT = "text";

    private DialogInterface dialogInterface;
    private String mode;
    /**
     * The saved sentence in edit mode; null otherwise.
     */
    private CustomSentences customSentence;
    private List<CustomWord> words = new ArrayList<>();

    EditText sentenceEditText;
    LinearLayout wordsContainer;
    Button doneButton, cancelButton;

    /**
     * @param mode       "add", "play" or "edit"
     * @param textOrId   the typed sentence, or in edit mode the sentence id
     * @param callback   gets the saved sentence
     */
    public static CustomSentenceDialogFragment newInstance(String mode, String textOrId, DialogInterface callback) {
        CustomSentenceDialogFragment fragment = new CustomSentenceDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODE, mode);
        args.putString(ARG_TEXT, textOrId);
        fragment.setArguments(args);
        fragment.dialogInterface = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_custom_sentence, container, false);

        TextView title = (TextView) layout.findViewById(R.id.custom_sentence_title);
        sentenceEditText = (EditText) layout.findViewById(R.id.custom_sentence_text);
        wordsContainer = (LinearLayout) layout.findViewById(R.id.custom_sentence_words);
        doneButton = (Button) layout.findViewById(R.id.custom_sentence_done);
        cancelButton = (Button) layout.findViewById(R.id.custom_sentence_cancel);

        mode = getArguments().getString(ARG_MODE);
        String textOrId = getArguments().getString(ARG_TEXT);

        String sentence;
        if (MODE_EDIT.equals(mode)) {
            title.setText(R.string.custom_sentence_edit_title);
            doneButton.setText(R.string.save);
            customSentence = ParseDataManager.getInstance().getCustomSentence(
                    BelriNexActivity.appDataHandler.getAppLanguage(), textOrId);
            sentence = customSentence.getSentence();
            words = customSentence.getWordList();
        } else {
            if (MODE_PLAY.equals(mode)) {
                title.setText(R.string.custom_sentence_play_title);
                doneButton.setText(R.string.practice_now);
            } else {
                title.setText(R.string.custom_sentence_add_title);
                doneButton.setText(R.string.save);
            }
            sentence = textOrId;
            words = buildWords(sentence, null);
        }

        sentenceEditText.setText(sentence);
        showWords();

        // The words are rebuilt as the text changes, keeping the choice made for a word already
        // shown.
        sentenceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                words = buildWords(s.toString(), words);
                showWords();
            }
        });

        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Point screen = Screen.getAppUsableScreenSize(getActivity());
        getDialog().getWindow().setLayout((int) (screen.x * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Splits the text into words the way CustomSentences does. A word is found when a template
     * has it as tag name; a new word starts selected, a word seen before keeps its choice.
     */
    private List<CustomWord> buildWords(String text, List<CustomWord> previous) {
        List<CustomWord> list = new ArrayList<>();
        for (String token : text.trim().split("[.,\\s]+")) {
            if (token.isEmpty())
                continue;

            boolean selected = true;
            if (previous != null) {
                for (CustomWord word : previous) {
                    if (word.getWord().equalsIgnoreCase(token)) {
                        selected = word.isSelected();
                        break;
                    }
                }
            }

            PictureDictionaryObject pdo = DictionaryInterface.getInstance().templateDict.getTemplateByTagName(token);
            list.add(new CustomWord(token, selected, pdo));
        }
        return list;
    }

    /**
     * One checkbox per word; words with no picture are shown but cannot be picked.
     */
    private void showWords() {
        wordsContainer.removeAllViews();
        for (final CustomWord word : words) {
            CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setText(word.getWord());
            checkBox.setChecked(word.isSelected() && word.isFound());
            checkBox.setEnabled(word.isFound());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    word.setSelected(checked);
                }
            });
            wordsContainer.addView(checkBox);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            dismiss();
            return;
        }

        String text = sentenceEditText.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(getActivity(), R.string.empty_sentence, Toast.LENGTH_SHORT).show();
            return;
        }

        AvazLanguage language = BelriNexActivity.appDataHandler.getAppLanguage();
        CustomSentences sentence;
        if (MODE_EDIT.equals(mode)) {
            sentence = customSentence;
        } else {
            sentence = new CustomSentences();
            sentence.setSentenceId(UUID.randomUUID().toString());
            sentence.setUserRef(BelriNexActivity.appDataHandler.getParseCurrentUser());
            sentence.setLanguage(language.getCode());
            sentence.setVisibility(true);
            sentence.setPracticeCount(0);
        }
        sentence.setSentence(text);
        sentence.setWordsToModel(sentence.getWordsArray(words));
        // Kept so the caller's getMissingWordsArray reads this choice.
        sentence.setWordList(words);

        ParseDataManager.getInstance().addCustomSentence(sentence, language);

        dismiss();

        if (dialogInterface == null)
            return;
        if (MODE_EDIT.equals(mode))
            dialogInterface.onEditComplete(sentence);
        else if (MODE_PLAY.equals(mode))
            dialogInterface.onDone(sentence);
        else
            dialogInterface.onAdd(sentence);
    }
}
