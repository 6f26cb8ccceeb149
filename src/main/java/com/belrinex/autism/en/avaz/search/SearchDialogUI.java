/*
 * Shows a half-width, full-height search dialog over an activity that filters the picture
 * dictionary as the user types and hands the chosen entry to a caller's SearchListener. showUI
 * builds the dialog and wires its views, then starts SearchTask. SearchTask creates the list
 * adapter on the UI thread, loads all words and categories in the background, and then restores
 * the last search word into the text field. Each text change schedules a delayed message, and the
 * Handler ranks words against the trimmed pattern and swaps the adapter's rows. The typed word is
 * stored through the shared app data handler on close and on item pick, and dismissal logs whether
 * the search found anything.
 */
package com.belrinex.autism.en.avaz.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.tts.AvazTTS;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds the views and lists shared between showUI and the callbacks it registers. showUI must run
 * before any callback, since it assigns searchResult, searchPattern and clearBtn, and the context
 * must be an Activity because showUI casts it.
 */
public class SearchDialogUI{

    private Context context;
    private SearchAdapter searchAdapter;
    /**
     * Every dictionary word, filled by SearchTask.doInBackground; until then it is empty, which
     * makes the Handler drop text changes.
     */
    private ArrayList<PictureDetail> wordList;
    /**
     * Starts as all categories, but after each search it holds whatever rows the Handler last
     * showed, so it is not limited to categories.
     */
    private ArrayList<PictureDetail> categoryList;
    private SearchListener searchListener;
    private Dialog searchDialog;
    private ListView searchResult;
    private EditText searchPattern;
    private ImageView clearBtn;

    /**
     * Message code for the delayed search; afterTextChanged removes pending messages with this
     * code so only the latest edit runs a search.
     */
    private int TRIGGER_SERACH = 1;
    /**
     * Debounce delay: three letters typed less than 100 ms apart give one search, run 100 ms after
     * the last letter.
     */
    private long SEARCH_TRIGGER_DELAY_IN_MS = 100;

    public SearchDialogUI(Context context, SearchListener searchListener){
        this.context = context;
        this.searchListener = searchListener;
        wordList = new ArrayList<PictureDetail>();
        categoryList = new ArrayList<PictureDetail>();
    }

    /**
     * Stops speech, builds and shows the dialog, then loads data asynchronously; views are looked
     * up before the listeners that use them are attached.
     */
    public void showUI() {
        AvazTTS.getInstance().stop();
        final Dialog dialog = new Dialog(context,
                R.style.passwordDialogTheme);
        DisplayMetrics metrics = new DisplayMetrics();

        // The screen size read here sizes and positions the window once it is shown.
        Activity activity = ((Activity) context);
        activity.getWindowManager()
                .getDefaultDisplay().getMetrics(metrics);

        dialog.setContentView( R.layout.search_temp_catalog_dialog);
        dialog.setCanceledOnTouchOutside(false);
        searchResult =  dialog.findViewById(R.id.searchList);
        searchPattern = dialog.findViewById(R.id.searchEditText);

        Button dismissBtn =  dialog.findViewById(R.id.closeSearchBtn);

        dismissBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves the typed text so the next showUI restores it in SearchTask.onPostExecute.
                BelriNexActivity.appDataHandler.setLastSearchWord(searchPattern.getText().toString());
                dialog.dismiss();
            }
        });

        clearBtn = dialog.findViewById(R.id.clearsearch);
        clearBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // setText("") only schedules a search, which shows categories for the empty
                // field. The stored word is cleared too.
                searchPattern.setText("");
                BelriNexActivity.appDataHandler.setLastSearchWord("");
            }
        });

        // Handles messages on the thread that creates it, so the list and views are changed on the
        // UI thread.
        final Handler handler =new Handler(){
            @Override
            public void handleMessage(Message msg) {

                // Searches are dropped until SearchTask has loaded the words; the text restored in
                // onPostExecute schedules the first real one.
                if(wordList.size()<=0)
                    return;

                if(msg.what==TRIGGER_SERACH){

                    // The clear button shows for any untrimmed text, even spaces only.
                    if(searchPattern.getText().toString().length()>0){
                        clearBtn.setVisibility(View.VISIBLE);
                    }else{
                        clearBtn.setVisibility(View.INVISIBLE);
                    }

                    ArrayList<PictureDetail> searchResult = new ArrayList<>();
                    ArrayList<PictureDetail> searchResultStrict = new ArrayList<>();
                    ArrayList<PictureDetail> searchResultPartial = new ArrayList<>();
                    PictureDetail noRecFound;

                    int searchLength = 0;
                    // The pattern is trimmed, so "  ab " counts as length 2. A blank field shows
                    // all categories, 1 or 2 characters need an exact case-insensitive name match,
                    // and longer patterns rank exact, then prefix, then substring matches, each
                    // kept in word-list order. For "app" over App, Pineapple, Apple the rows come
                    // out App, Apple, Pineapple.
                    searchLength = searchPattern.getText().toString().trim().length();

                    // Categories show whenever the field is blank.
                    if(searchLength == 0) {
                        //Code to show the category catalogs
                        searchResult = DictionaryInterface.getInstance().templateDict.getAllCategory();
                    }else if(searchLength <= 2) {
                        //short patterns only match whole words
                        for(PictureDetail searchIter:wordList) {
                            if (searchIter.getPicName().equalsIgnoreCase(searchPattern.getText().toString().trim())) {
                                searchResult.add(searchIter);
                            }
                        }

                    } else {
                        //exact matches first, then prefix matches, then partial matches
                        for(PictureDetail searchIter:wordList) {
                            // The else-if chain puts each word in one bucket only, so an exact
                            // match is not repeated among the prefix matches.
                            if (searchIter.getPicName().equalsIgnoreCase(searchPattern.getText().toString().trim())) {
                                searchResult.add(searchIter);

                            }else  if (searchIter.getPicName().toLowerCase().startsWith(searchPattern.getText().toString().toLowerCase().trim())) {
                                searchResultStrict.add(searchIter);
                            }else  if (searchIter.getPicName().toLowerCase().contains(searchPattern.getText().toString().toLowerCase().trim())) {
                                searchResultPartial.add(searchIter);
                            }
                        }
                        searchResult.addAll(searchResultStrict);
                        searchResult.addAll(searchResultPartial);

                    }

                    // An empty result becomes a single placeholder row whose name is a message;
                    // onDismiss recognises these rows by their text.
                    if(searchResult.size()!=0){
                        searchAdapter.rowItems = searchResult;
                        searchAdapter.notifyDataSetChanged();
                    }else{
                        noRecFound = new PictureDetail();
                        // This check uses the untrimmed field length, so "ab " (three characters)
                        // gets the no-match message while the search above treated it as length 2.
                        if(searchPattern.length()>= 3){ // Show the no-match message only after 3 letters are typed
                            noRecFound.setPicName(context.getResources().getString(R.string.no_match_found));
                        }else{
                            noRecFound.setPicName(context.getResources().getString(R.string.please_type_some_more_letters_to_see));
                        }
                        searchResult.add(noRecFound);
                        searchAdapter.rowItems = searchResult;
                        searchAdapter.notifyDataSetChanged();
                    }
                    // Keeps the shown rows in categoryList; onPostExecute reads this field only
                    // before any search has run.
                    categoryList = searchResult;
                }
            }
        };

        //autocomplete delay
        searchPattern.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Removing first cancels a search still waiting from an earlier keystroke.
                handler.removeMessages(TRIGGER_SERACH);
                handler.sendEmptyMessageDelayed(TRIGGER_SERACH, SEARCH_TRIGGER_DELAY_IN_MS);

            }
        });

        //restore full screen mode when the keyboard action is done
        searchPattern.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning false lets the default Done action run as well.
                if (i== EditorInfo.IME_ACTION_DONE){
                    dialog.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
                return false;
            }
        });

        dialog.show();
        // Example: on a 1920x1200 screen the window is 960 wide and 1200 high, and params.x below
        // shifts it 768 pixels along x.
        dialog.getWindow().setLayout((int) (metrics.widthPixels * .50),
                metrics.heightPixels);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        params.x = (int) (metrics.widthPixels * .40);
        dialog.getWindow().setAttributes(params);

        // Immersive sticky mode hides the status and navigation bars for the dialog's own window.
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        searchDialog = dialog;

        // The task must start after the views above exist, since onPreExecute attaches the adapter
        // to searchResult and onPostExecute writes into searchPattern.
        SearchTask searchTask = new SearchTask(dialog.findViewById(R.id.progressbar));
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Analytics errors, such as a JSON failure, are only printed, so the dialog keeps working.
        try{
            JSONObject data = new JSONObject();
            data.put("avaz_mode", "search_dialog");
            BelriNexActivity.mixpanelUtils.sendEvent("Search Invoked", data);

        }catch(Exception e){
            e.printStackTrace();
        }

        searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only non-empty searches are logged; result is false when the sole row is one of
                // the message placeholders.
                if(!searchPattern.getText().toString().equals("")){
                    try{
                        JSONObject data = new JSONObject();
                        data.put("word", searchPattern.getText().toString());
                        if(searchAdapter.rowItems.size()==1 &&(
                                searchAdapter.rowItems.get(0).getPicName().equals(context.getResources().getString(R.string.no_match_found)) || 
                                searchAdapter.rowItems.get(0).getPicName().equals(context.getResources().getString(R.string.please_type_some_more_letters_to_see)) ||
								searchAdapter.rowItems.get(0).getPicName().equals(context.getResources().getString(R.string.type_to_start_searching_the_avaz_vocabulary)))){
                        data.put("result", false);
                        }else{
                            data.put("result", true);
                        }
                        BelriNexActivity.mixpanelUtils.sendEvent("Searched For Word", data);

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Loads dictionary data off the UI thread; onPreExecute and onPostExecute run on the UI
     * thread, so the adapter and views are only touched there.
     */
    class SearchTask extends AsyncTask<Void, Void, Boolean > {
        View progressBar;
        SearchTask(View progressBar){
            this.progressBar = progressBar;
        }
        protected void onPreExecute() {
            ArrayList<PictureDetail> rowItems = new ArrayList<PictureDetail>();
            // Wraps the caller's listener: both clicks forward when a listener was given and then
            // dismiss the dialog, but only an item click saves the typed word.
            searchAdapter = new SearchAdapter(context, rowItems, new SearchListener() {
				@Override
                public void onItemClick(PictureDictionaryObject selectedItem) {
					String word = searchPattern.getText().toString();
                	BelriNexActivity.appDataHandler.setLastSearchWord(word);
                    if(searchListener != null){
                        searchListener.onItemClick(selectedItem);
                    }
                    searchDialog.dismiss();
                }

                @Override
                public void onPathClick(PictureDictionaryObject selectedItem) {
                    if(searchListener != null){
                        searchListener.onPathClick(selectedItem);
                    }
                    searchDialog.dismiss();
                }
            });

            searchResult.setAdapter(searchAdapter);
            searchAdapter.notifyDataSetChanged();
        }

        @Override
        protected Boolean  doInBackground(Void... params) {
            // Both lists are replaced whole rather than filled in place.
            wordList = DictionaryInterface.getInstance().templateDict.getAll();
            categoryList = DictionaryInterface.getInstance().templateDict.getAllCategory();
            return true;
        }
        @Override
        protected void onPostExecute(Boolean  result) {
            searchAdapter.rowItems = categoryList;
            searchAdapter.notifyDataSetChanged();
            // Setting the text fires afterTextChanged, so a restored word is searched 100 ms
            // later, and an empty saved word leads to the category list.
            searchPattern.setText(BelriNexActivity.appDataHandler.getLastSearchWord());
            // Puts the cursor at the end of the restored word.
            searchPattern.setSelection(BelriNexActivity.appDataHandler.getLastSearchWord().length());
            progressBar.setVisibility(View.GONE);
        }
    }
}
