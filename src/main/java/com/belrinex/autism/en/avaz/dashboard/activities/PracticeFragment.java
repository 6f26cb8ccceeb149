/*
 * Fills one pager page with up to six practice sentences and starts PictureView for the sentence
 * tapped. Each sentence shows its number, its model words underlined and a tick once the user has
 * completed it. setSentenceList must be called with the page's starting number and its sentences
 * before the view is created. onCreateView and onResume both hide all six slots and then fill one
 * slot per sentence through setUI. Completion comes from ParseDataManager's UserActivity for the
 * current app language, so redrawing in onResume shows ticks earned in PictureView.
 */
package com.belrinex.autism.en.avaz.dashboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.parse.ParseDataManager;
import com.belrinex.autism.en.avaz.parse.Sentences;
import com.belrinex.autism.en.avaz.parse.UserActivity;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.screens.Picture.SentenceWrapper;
import com.belrinex.autism.en.avaz.utility.StringUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PracticeFragment extends Fragment {
    /**
     * Number shown on the page's first sentence; the following sentences count up from it.
     */
    private int index;

    /**
     * Index into levels, fixed to 2 by onCreate, which selects the "LEVEL 3 (40 PIC)" words.
     */
    private int level;
    private List<Sentences> sentenceList;
    /**
     * Static, so it is shared by all instances; each onCreate clears and refills it, keeping
     * exactly three labels in level order. The labels are the keys looked up in each sentence's
     * words-to-model JSON.
     */
    private static ArrayList<String> levels = new ArrayList<>();

    /**
     * Six slots in screen order; slot i shows sentenceList item i.
     */
    PracticeSentenceLayout[] layouts;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        level = 2; // index into levels: 0 - 15 pictures, 1 - 24 pictures, 2 - 40 pictures
        levels.clear();
        levels.add("LEVEL 1 (15 PIC)");
        levels.add("LEVEL 2 (24 PIC)");
        levels.add("LEVEL 3 (40 PIC)");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.practice_layout, container, false);

        layouts = new PracticeSentenceLayout[]{
                new PracticeSentenceLayout(view, R.id.practice_sentence_number_1, R.id.practice_sentence_text_1, R.id.practice_sentence_1, R.id.tick_1),
                new PracticeSentenceLayout(view, R.id.practice_sentence_number_2, R.id.practice_sentence_text_2, R.id.practice_sentence_2, R.id.tick_2),
                new PracticeSentenceLayout(view, R.id.practice_sentence_number_3, R.id.practice_sentence_text_3, R.id.practice_sentence_3, R.id.tick_3),
                new PracticeSentenceLayout(view, R.id.practice_sentence_number_4, R.id.practice_sentence_text_4, R.id.practice_sentence_4, R.id.tick_4),
                new PracticeSentenceLayout(view, R.id.practice_sentence_number_5, R.id.practice_sentence_text_5, R.id.practice_sentence_5, R.id.tick_5),
                new PracticeSentenceLayout(view, R.id.practice_sentence_number_6, R.id.practice_sentence_text_6, R.id.practice_sentence_6, R.id.tick_6)
        };

        // Hiding every slot first leaves the unused slots hidden when the page has fewer than six
        // sentences.
        for (PracticeSentenceLayout layout : layouts) {
            layout.getContainer().setVisibility(View.GONE);
        }

        // sentenceList must hold at most six sentences, one per slot, and a null list leaves every
        // slot hidden. Slot i shows the number index + i, so a page starting at 7 numbers its
        // sentences 7, 8, 9.
        for (int i = 0; sentenceList != null && i < sentenceList.size(); i++) {
            setUI(sentenceList.get(i), layouts[i], index + i);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the fill on every resume so ticks reflect progress made while another screen was
        // in front.
        for (PracticeSentenceLayout layout : layouts) {
            layout.getContainer().setVisibility(View.GONE);
        }

        for (int i = 0; sentenceList != null && i < sentenceList.size(); i++) {
            setUI(sentenceList.get(i), layouts[i], index + i);
        }
    }

    /**
     * The index parameter is the number displayed, not the slot position.
     */
    void setUI(Sentences sentence, PracticeSentenceLayout layout, int index) {

        layout.getContainer().setVisibility(View.VISIBLE);

        SpannableStringBuilder underlinedSentence = setSentenceUnderline(sentence, level);

        layout.getSentenceText().setText(underlinedSentence);

        layout.getSentenceNumber().setText(String.valueOf(index));

        // One shared listener serves all slots and tells them apart by container id.
        layout.getContainer().setOnClickListener(onSentenceClickListener);

        AvazLanguage avazLanguage = BelriNexActivity.appDataHandler.getAppLanguage();

        String activityIdentifier = sentence.getActivityIdentifier();
        UserActivity userActivity = ParseDataManager.getInstance().getUserActivity(avazLanguage, activityIdentifier);

        // A missing UserActivity for the sentence's activity counts as not completed; INVISIBLE
        // rather than GONE keeps the tick's space in the layout.
        boolean completed = userActivity != null ? userActivity.hasCompletedSentence(sentence.getSentenceId()) : false;
        if (completed) {
            layout.getTick().setVisibility(View.VISIBLE);
        } else {
            layout.getTick().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the references only; the slots are filled on the next onCreateView or onResume.
     */
    public void setSentenceList(int index, List<Sentences> sentenceList) {
        this.index = index;
        this.sentenceList = sentenceList;
        Log.v("index", "" + index);
    }

    /**
     * Reads the words-to-model array stored under the label of the given level, e.g. level 2 reads
     * "LEVEL 3 (40 PIC)". The sentence is then split around those words and they are underlined.
     * If that key is missing, the JSONException is caught and an empty builder is returned, which
     * leaves the slot's text blank.
     */
    public SpannableStringBuilder setSentenceUnderline(Sentences sentence, int level) {
        try {
            return StringUtils.underLineSentence(StringUtils.getWordsFromResult(StringUtils.splitSentence(sentence.getSentence(),
                    StringUtils.getWordsFromJSON(sentence.getWordsToModel().getJSONArray(levels.get(level))))), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new SpannableStringBuilder();
    }

    public View.OnClickListener onSentenceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Maps each container id to its slot, 0 to 5, which is also the sentence's position in
            // sentenceList.
            switch (view.getId()) {
                case R.id.practice_sentence_1:
                    practiceNow(0);
                    break;
                case R.id.practice_sentence_2:
                    practiceNow(1);
                    break;
                case R.id.practice_sentence_3:
                    practiceNow(2);
                    break;
                case R.id.practice_sentence_4:
                    practiceNow(3);
                    break;
                case R.id.practice_sentence_5:
                    practiceNow(4);
                    break;
                case R.id.practice_sentence_6:
                    practiceNow(5);
                    break;
            }
        }
    };

    /**
     * Opens PictureView with the sentence id, the SENTENCE type and PRACTICE_ACTIVITY_CODE;
     * REORDER_TO_FRONT brings an existing PictureView forward instead of starting another one.
     */
    void practiceNow(int position) {
        Log.v("position", "" + position);
        Sentences sentence = sentenceList.get(position);

        Intent practiceIntent = new Intent(getActivity(), PictureView.class);
        Log.v("SentenceId", sentence.getSentenceId());
        practiceIntent.putExtra("sentenceId", sentence.getSentenceId());
        practiceIntent.putExtra("type", SentenceWrapper.SENTENCE);
        practiceIntent.putExtra("activity", PracticeActivity.PRACTICE_ACTIVITY_CODE);
        practiceIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(practiceIntent);
    }

}
