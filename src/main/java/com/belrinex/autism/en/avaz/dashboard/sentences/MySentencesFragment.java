package com.belrinex.autism.en.avaz.dashboard.sentences;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.parse.CustomSentences;
import com.belrinex.autism.en.avaz.parse.ParseDataManager;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.screens.Picture.SentenceWrapper;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The menu for making and editing sentences
 * Contains text entry UI and control buttons
 */
public class MySentencesFragment extends Fragment implements View.OnClickListener, CustomSentenceDialogFragment.DialogInterface,
        AdapterView.OnItemClickListener, View.OnFocusChangeListener, SearchView.OnQueryTextListener,
        CustomSentencesAdapter.CustomSentenceListener {

    View dummyView;
    SearchView sentenceText;

    EditText searchEditText;

    LinearLayout print, edit, cancel, select, delete;
    Button add;
    ImageButton searchButton;
    /**
     * These are static, so every new view of this fragment overwrites them and they refer to the
     * views of the fragment created last.
     */
    public static LinearLayout defaultSentence, trySentence;
    ListView customSentencesView;
    CustomSentencesAdapter customSentencesAdapter;
    Activity activity;
    CustomSentenceDialogFragment.DialogInterface dialogInterface;
    Context context;
    List<CustomSentences> sentenceList;
    int editId;

    /**
     * Static method to create a new instance of this fragment. Ensures that we return the
     * correct fragment for the component, in this case an instance of
     * {@link MySentencesFragment}
     *
     * @return Instance of {@link MySentencesFragment}
     */
    public static Fragment newInstance() {
        return new MySentencesFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable Bundle savedInstanceState) {

        context = getActivity();
        sentenceList = new ArrayList<>();

        //This is used to pass the callback back to the dialoginterface
        dialogInterface = this;

        activity = getActivity();
        //Inflate view for this fragment
        View layout = inflater.inflate(R.layout.fragment_mysentences,
                container, false);

        // init must run before setListener and resizeViews, because both use the views that init
        // looks up; calling them first would hit null fields.
        init(layout);

        setListener();

        resizeViews();

        //Focus on dummy view to prevent keyboard from opening automatically on entering fragment
        dummyView.requestFocus();

        return layout;

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        dummyView.requestFocus();

    }


    /**
     * Initialise layout elements
     */
    void init(View layout) {

        defaultSentence = (LinearLayout) layout.findViewById(R.id.default_text);
        trySentence = (LinearLayout) layout.findViewById(R.id.search_query_temp);

        //Requires a SpannableEditableText
        sentenceText = (SearchView) layout.findViewById(R.id.sentence_edit_text);


        customSentencesView = (ListView) layout.findViewById(R.id.sentence_view);

        // This replaces the empty list made in onCreateView; the adapter below is built on this
        // loaded list.
        sentenceList = ParseDataManager.getInstance().getCustomSentences(BelriNexActivity.appDataHandler.getAppLanguage());

        // Every loaded sentence starts with an empty word list.
        for (CustomSentences sentence : sentenceList) {
            sentence.setWordList(new ArrayList<>());
        }


        customSentencesAdapter = new CustomSentencesAdapter(context, R.layout.item_sentence, sentenceList, this);
        customSentencesView.setAdapter(customSentencesAdapter);

        // Keeps the search field expanded as a text box instead of collapsing it to an icon.
        sentenceText.setIconifiedByDefault(false);
        sentenceText.setIconified(false);

        // Inner text field of the SearchView; centerHintText and resizeViews act on it directly.
        searchEditText = (EditText) sentenceText.findViewById(R.id.search_src_text);
        add = (Button) layout.findViewById(R.id.add);
        print = (LinearLayout) layout.findViewById(R.id.print);
        edit = (LinearLayout) layout.findViewById(R.id.edit);
        select = (LinearLayout) layout.findViewById(R.id.select);
        cancel = (LinearLayout) layout.findViewById(R.id.cancel);
        delete = (LinearLayout) layout.findViewById(R.id.delete);
        searchButton = (ImageButton) layout.findViewById(R.id.play_button);
        dummyView = layout.findViewById(R.id.dummy_view);


    }

    /**
     * Sets onclick listeners for all important UI elements
     */
    void setListener() {

        select.setOnClickListener(this);
        edit.setOnClickListener(this);
        print.setOnClickListener(this);
        cancel.setOnClickListener(this);
        delete.setOnClickListener(this);
        add.setOnClickListener(this);
        searchButton.setOnClickListener(this);


        customSentencesView.setOnItemClickListener(this);

        sentenceText.setOnQueryTextFocusChangeListener(this);

        sentenceText.setOnQueryTextListener(this);

    }


    public void centerHintText(SearchView v, int gravity) {
        // Does nothing until init has found the inner text field.
        if (searchEditText != null) {
            searchEditText.setGravity(gravity);
        }
    }

    /**
     * Copies the characters into a plain String without spans, e.g. a 2-character builder "hi"
     * becomes char[2] and then "hi".
     */
    public String getTextFromSpannableString(SpannableStringBuilder SS) {
        char[] dest = new char[SS.length()];
        SS.getChars(0, SS.length(), dest, 0);
        String string = String.valueOf(dest);

        return string;
    }


    /**
     * Resizes Views containing search text, sentence list to appropriate heights
     */
    void resizeViews() {
        // The same height is applied to both the SearchView and its inner text field.
        int height = getResources().getDimensionPixelSize(R.dimen.search_view_height);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

        searchEditText.setLayoutParams(params);
        sentenceText.setLayoutParams(params);

    }


    /**
     * Helper to start the dialog fragment to make a new custom sentence
     *
     * @param toAdd Mode passed to the dialog, either "add" or "play"
     */
    public void search(String toAdd) {

        // The cast needs getQuery to return a SpannableStringBuilder; any other CharSequence
        // throws ClassCastException.
        SpannableStringBuilder query = (SpannableStringBuilder) sentenceText.getQuery();
        if (query.length() > 0) {
            // The text is copied for the dialog before the query is cleared below. The tag is the
            // mode plus " MODE", e.g. "add MODE".
            CustomSentenceDialogFragment.newInstance(toAdd, getTextFromSpannableString(query), dialogInterface)
                    .show(getActivity().getFragmentManager(), toAdd + " MODE");

            String query2 = "";

            // With submit false, onQueryTextSubmit is not called, but onQueryTextChange gets the
            // empty text, which shows the full list again.
            sentenceText.setQuery(query2, false);
            sentenceText.clearFocus();

        } else {
            // A blank query opens no dialog.
            showToast(getResources().getString(R.string.empty_sentence));
        }
    }

    public void showToast(String msg) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View mainLayout = inflater.inflate(R.layout.custom_toast_mysentence, (ViewGroup) getActivity().findViewById(R.id.custom_toast_id));

        TextView introText = (TextView) mainLayout.findViewById(R.id.toast_text);
        introText.setText(msg);

        Toast custom = new Toast(getActivity());
        custom.setGravity(Gravity.CENTER, 0, 0);
        custom.setDuration(Toast.LENGTH_LONG);
        custom.setView(mainLayout);
        custom.show();
    }


    /**
     * On click listener for all view elements
     *
     * @param view Clicked view element
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.add:
                search("add");
                break;

            case R.id.play_button:
                search("play");
                break;

            case R.id.delete:
                // deleteSentences returns true only when something was removed; otherwise the user
                // is told there was nothing to delete.
                if (customSentencesAdapter.deleteSentences()) {
                    //Something was deleted, log the action
                    BelriNexActivity.mixpanelUtils.sendEvent("Deleted Custom Sentences", null);
                } else {
                    showToast(getResources().getString(R.string.none_to_delete));
                }
                break;

            case R.id.edit:
                customSentencesAdapter.toggleEdit();
                break;

            case R.id.print:
                if (customSentencesAdapter.printSentences()) {
                    //Successful call, log the action
                    BelriNexActivity.mixpanelUtils.sendEvent("Printed Custom Sentences", null);
                } else {
                    showToast(getResources().getString(R.string.none_to_print));
                }
                break;

            case R.id.select:
                //Check if we are still in edit mode
                //Toggle off the edit mode
                if (customSentencesAdapter.isToggleEdit()) {
                    // Edit mode is turned off first so edit mode and checkboxes are never on
                    // together.
                    customSentencesAdapter.toggleEdit();
                }

                //Toggle on the checkboxes
                customSentencesAdapter.toggleCheckbox();

                //Hide the select and edit buttons
                edit.setVisibility(View.GONE);
                select.setVisibility(View.GONE);

                //Make visible delete, print, cancel buttons
                print.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                break;

            case R.id.cancel:
                // toggleCheckbox flips the state, so select and cancel must alternate to keep the
                // checkboxes in step with the buttons shown.
                customSentencesAdapter.toggleCheckbox();
                edit.setVisibility(View.VISIBLE);
                select.setVisibility(View.VISIBLE);

                cancel.setVisibility(View.GONE);
                print.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);

                break;

            default:
                break;
        }
    }

    //Callback receiver from Dialog window

    /**
     * Executes on a sentence created using the ADD button
     *
     * @param sentence The custom sentence that was made
     */
    @Override
    public void onAdd(CustomSentences sentence) {
        // New sentences go to index 0, so the newest shows first.
        sentenceList.add(0, sentence);
        customSentencesAdapter.notifyDataSetChanged();

        JSONObject sentenceWithWord = new JSONObject();

        try {
            sentenceWithWord.put("sentence", sentence.getSentence());
            sentenceWithWord.put("words_to_model", sentence.getWordsToModel());
            sentenceWithWord.put("missing_words_to_model", sentence.getMissingWordsArray());
        } catch (Exception e) {
            e.printStackTrace();
        }

        BelriNexActivity.mixpanelUtils.sendEvent("Added Custom Sentence", sentenceWithWord);
    }

    /**
     * Executes on a sentence being edited using EDIT pencil button from view
     *
     * @param sentence The custom sentence that was edited
     */
    @Override
    public void onEditComplete(CustomSentences sentence) {

        // editId comes from onEdit; removing and inserting at the same index keeps the sentence in
        // place. editId must be a valid index in sentenceList, or this throws
        // IndexOutOfBoundsException.
        sentenceList.remove(editId);
        sentenceList.add(editId, sentence);

        //Toggle back into non-edit area
        customSentencesAdapter.toggleEdit();
        customSentencesAdapter.notifyDataSetChanged();

        JSONObject sentenceWithWord = new JSONObject();

        try {
            sentenceWithWord.put("sentence", sentence.getSentence());
            sentenceWithWord.put("words_to_model", sentence.getWordsToModel());
            sentenceWithWord.put("missing_words_to_model", sentence.getMissingWordsArray());
        } catch (Exception e) {
            e.printStackTrace();
        }

        BelriNexActivity.mixpanelUtils.sendEvent("Edited Custom Sentence", sentenceWithWord);
    }


    /**
     * Executes on a sentence created using the PLAY button
     *
     * @param sentence The custom sentence that was made
     */
    @Override
    public void onDone(CustomSentences sentence) {
        sentenceList.add(0, sentence);
        customSentencesAdapter.notifyDataSetChanged();

        //Immediately try the sentence
        onTryNow(sentence);

        JSONObject sentenceWithWord = new JSONObject();

        try {
            sentenceWithWord.put("sentence", sentence.getSentence());
            sentenceWithWord.put("words_to_model", sentence.getWordsToModel());
            sentenceWithWord.put("missing_words_to_model", sentence.getMissingWordsArray());
        } catch (Exception e) {
            e.printStackTrace();
        }

        BelriNexActivity.mixpanelUtils.sendEvent("Added Custom Sentence Using Play", sentenceWithWord);
    }

    //This is called when item checkbox was clicked
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CheckBox selectCheckbox = (CheckBox) view.findViewById(R.id.checkbox);
        // position is the row in the list shown, which may be filtered.
        ((CustomSentences) adapterView.getItemAtPosition(position)).setChecked(selectCheckbox.isChecked());
    }


    @Override
    public void onFocusChange(View view, boolean b) {
    }


    @Override
    public boolean onQueryTextSubmit(String text) {
        // Returning false leaves submit handling to the SearchView.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String text) {

        Log.v("change", text);


        List<CustomSentences> filterList = new ArrayList<>();
        // Case-insensitive substring match, e.g. "HEL" matches "Hello there".
        for (CustomSentences sentence : sentenceList) {
            if (sentence.getSentence().toLowerCase().contains(text.toLowerCase())) {
                filterList.add(sentence);
            }
        }


        //Blank text shows every sentence
        if (text.trim().equals("")) {
            filterList = sentenceList;
        }


        // A non-empty match list is shown and the try prompt is hidden.
        if (filterList.size() > 0) {
            //use the filtered array
            customSentencesAdapter.updateFilteredSentences(filterList);
            customSentencesView.setVisibility(View.VISIBLE);

            trySentence.setVisibility(View.GONE);
        }

        //Empty filtered sentence as long as we are not using non-empty text
        else if (text.trim().equals("")) {
            // Blank text with no sentences at all keeps the empty list visible instead of offering
            // the try prompt.
            customSentencesView.setVisibility(View.VISIBLE);

            trySentence.setVisibility(View.GONE);
        }


        //Only hide the list after checking the case for empty text
        else {
            // Text with no matches hides the list and shows the try prompt; INVISIBLE keeps the
            // list's space in the layout.
            customSentencesView.setVisibility(View.INVISIBLE);
            trySentence.setVisibility(View.VISIBLE);

        }


        // Returning false keeps the SearchView's default handling of text changes.
        return false;

    }


    @Override
    public void onTryNow(CustomSentences tryMe) {
        Intent intent = new Intent(getActivity().getBaseContext(), PictureView.class);

        // PictureView gets the id and the custom sentence type, not the sentence text.
        intent.putExtra("sentenceId", tryMe.getSentenceId());
        intent.putExtra("type", SentenceWrapper.CUSTOM_SENTENCE);

        //Bring an existing PictureView to the front instead of creating a new one
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        //Tell PictureView which screen started it
        intent.putExtra("activity", 874);

        startActivity(intent);
    }


    @Override
    public void onEdit(CustomSentences editMe, int position) {

        // Stored so onEditComplete can replace the sentence at this index.
        editId = position;


        // The dialog gets the sentence id, not its text, and is tagged "EDIT MODE".
        CustomSentenceDialogFragment.newInstance("edit", editMe.getSentenceId(), this)
                .show(getActivity().getFragmentManager(), "EDIT MODE");
    }
}
