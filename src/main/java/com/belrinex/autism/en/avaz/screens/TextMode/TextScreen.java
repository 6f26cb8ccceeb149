/*
 * Provides the shared logic for the on-screen keyboard (text) mode: letter, number, edit,
 * quick-access and prediction keys all feed one message box, `msgBox`. Most keys go through the
 * `clicker` handler, which acts on the key and then runs a common tail that restarts prediction
 * and speaks `voiceName`. The shift state and the load and save modes are fields that every
 * handler checks first. `LoadPredict` threads fill the prediction bar off the UI thread and post
 * every view change back to it. Subclasses supply `change_keyboard_text` and `update_key`.
 * `setButtonIds`, `loadandSetButtons`, `loadandsetShiftLefButton`, `initPrediction` and
 * `initStatickeyMap` must run before keys are used, because the handlers use the views and maps
 * these set up.
 */
package com.belrinex.autism.en.avaz.screens.TextMode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.ImageBlock;
import com.belrinex.autism.en.avaz.LoadImage;
import com.belrinex.autism.en.avaz.QuickAction.QuickActionDialog;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.LogEventType;
import com.belrinex.autism.en.avaz.guess.QuickResponseObject;
import com.belrinex.autism.en.avaz.morphology.MorphologyItem;
import com.belrinex.autism.en.avaz.morphology.MorphologyManager;
import com.belrinex.autism.en.avaz.playMp3;
import com.belrinex.autism.en.avaz.screens.AvazScreen;
import com.belrinex.autism.en.avaz.screens.OverlayScreen;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.settings.view.AvazSettings;
import com.belrinex.autism.en.avaz.socialmedia.SocialMedia;
import com.belrinex.autism.en.avaz.tts.AvazTTS;
import com.belrinex.autism.en.avaz.utility.AnimUtils;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.OnUserInput;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz.view.ImageTextView;
import com.belrinex.autism.en.avaz_lite.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Leaves relabelling keys for shift and the special load/save key states to subclasses through the
 * two abstract hooks.
 */
public abstract class TextScreen extends OverlayScreen {

    /**
     * View ids read from typed-array resources by `setButtonIds`; `loadandSetButtons` looks up and
     * wires a view for every entry, so these arrays must be filled first.
     */
    int[] edit_id;
    int[] number_id;
    int[] alpha_id;
    int[] static_id;
    protected Button help;
    protected Button undoButton;
    protected Button LoadButton;
    protected Button SaveButton;
    protected Button[] alphaButton;
    protected Button alertButton;
    protected ImageButton shiftRightbutton;
    protected ImageButton shiftLeftButton;
    protected Button delButton;
    protected Button[] numberButton;
    protected ImageTextView toggle;
    protected Button[] staticButton;
    /**
     * Both shift flags start from the stored double-shift preference, so a persisted lock brings
     * back the full locked state (both flags true) rather than a single shift.
     */
    protected boolean shift_press = BelriNexActivity.appDataHandler.isDoubleShisft();
    protected boolean shift_double_press = BelriNexActivity.appDataHandler.isDoubleShisft();
    /**
     * Load and save modes exclude each other: the load key is ignored while save is active and the
     * save key while load is active, and `check_load_save` blocks ordinary editing in either mode.
     */
    protected boolean loadButtonPressed = false;
    protected boolean saveButtonPressed = false;
    /**
     * Maps each quick-access button id to its default label; used to reset a key when save mode is
     * applied to it with an empty message box.
     */
    HashMap<Integer, String> statickey_map;
    protected ImageTextView clear;
    /**
     * Sent to `PictureView` as the "dty" extra when switching to picture mode.
     */
    int scrollY = 0;
    /**
     * Holds the most recently started prediction loader; each refresh sets `stop` on the old one
     * before starting a new one, so older threads give up at their next check.
     */
    LoadPredict predictThread;
    /**
     * Three-stage shift cycle: off, then single shift (labels changed, all-caps icon), then locked
     * (red icon, preference saved), then off again. A single shift is undone by `check_shift`
     * after the next key or prediction, while the locked state persists until shift is tapped once
     * more.
     */
    private View.OnClickListener onShiftClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Shift taps are ignored while load or save mode is active.
            if (check_load_save()) {
                if (!shift_press && !shift_double_press) {    //first stage
                    shift_press = true;
                    change_keyboard_text();
                    shiftLeftButton.setImageResource(R.drawable.iconkeyboardshiftall);
                    shiftRightbutton.setImageResource(R.drawable.iconkeyboardshiftall);
                } else if (shift_press && !shift_double_press) {//second stage
                    // Entering the lock does not call `change_keyboard_text`, because the labels
                    // were already changed when the first stage began.
                    shift_double_press = true;
                    BelriNexActivity.appDataHandler.setDoubleShisft(true);
                    shiftLeftButton.setImageResource(R.drawable.shiftred);
                    shiftRightbutton.setImageResource(R.drawable.shiftred);
                } else {//shift off
                    // Only the locked state is turned off here; a tap in any other state has
                    // already been handled by the two branches above.
                    if (shift_double_press) {//off the double press
                        shift_press = false;
                        shift_double_press = false;
                        BelriNexActivity.appDataHandler.setDoubleShisft(false);
                        shiftLeftButton.setImageResource(R.drawable.shiftkey);
                        shiftRightbutton.setImageResource(R.drawable.shiftkey);
                        change_keyboard_text();
                    }
                }

                //TTS
                if (whatToSpeak.equals("se")
                        && speakActionKeys) {
                    // The spoken "shift" word is played only in the "se" speech setting with
                    // action-key speech on.
                    AvazTTS.getInstance().stop();
                    AvazTTS.getInstance().speak(getResources().getString(R.string.shift));
                }
            }
        }
    };
    /**
     * Created while the activity is constructed, so messages run on that thread's looper; message
     * 1 clears the whole message box and is posted by the clear key's long press.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 1) { // clear message box
                if (check_load_save()) {
                    msgBox.clearMessageBox();
                    // The old loader is stopped, and a new one started, so that the prediction bar
                    // is rebuilt for the now empty text.
                    if (predictThread != null) predictThread.stop = true;
                    AvazTTS.getInstance().stop();
                    clear.setEnabled(false);
                    delButton.setEnabled(false);
                    if (predictThread != null)
                        predictThread.stop = true; // stop data loading for
                    // predicted words
                    predictThread = new LoadPredict();
                    predictThread.start();
                    if (whatToSpeak.equals("se")
                            && speakActionKeys) {
                        AvazTTS.getInstance().stop();
                        AvazTTS.getInstance().speak(getResources().getString(R.string.clear));
                    }

                    // After clearing, undo is enabled only if the undo history held in
                    // `msgBox.undoVector` is not empty.
                    if (msgBox.undoVector.size() > 0)
                        undoButton.setEnabled(true);
                }

            }
        }
    };
    public BroadcastReceiver unmountreceiver;
    /**
     * Long press on the clear key clears everything; returning true consumes the press, so the
     * ordinary click handler for clear does not also run.
     */
    public View.OnLongClickListener onClearClick = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View arg0) {

            //sending clear command to tts
            AvazTTS.getInstance().stop();
            // The text is read before the clear message is handled, so the analytics event records
            // the sentence that was on screen.
            String clearData = msgBox.getText();
            handler.sendMessage(handler.obtainMessage(1,
                    getResources().getString(R.string.clear)));
            socialmediaButton.clearAnimation();
            socialmediaButton.setVisibility(View.INVISIBLE);

            //fire mixpanel event
            try {
                JSONObject clearData_json = new JSONObject();
                clearData_json.put("avaz_mode", screen_type.toString());
                clearData_json.put("sentence", clearData);
                BelriNexActivity.mixpanelUtils.sendEvent("Cleared Message Box", clearData_json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };
    /**
     * Key labels returned by `update_key(true)` when load mode starts; the default branch of
     * `clicker` searches this array for the lowercased key text.
     */
    private String[] loadKeys;
    private Button settingbutton;
    private String voiceName;
    private AnimUtils animUtils;
    /**
     * Holds the 10 inflated prediction buttons (ids 0 to 9) followed by the clear-history icon
     * added in `initPrediction`.
     */
    private LinearLayout predictionLayout = null;
    private HorizontalScrollView prescroll;
    /**
     * Scale factor handed to `zoomToCenterAnimation`; set to 1.2 in `loadandSetButtons`.
     */
    private float endSize;
    private FrameLayout mainLayout;
    // events interface
    private View.OnClickListener onPredictionClick = new View.OnClickListener() {

        // A tag containing "#&#" marks a history entry (records split by ";", field 5 of each
        // being the word shown); any other tag is a single predicted word. Taps do nothing while
        // save mode is active, and either kind ends load mode and reloads the bar.
        @Override
        public void onClick(View v) {

            StringBuilder predictedWords = new StringBuilder();
            removeSocialMediaButton();
            if (!saveButtonPressed) {
                if (v.getTag().toString().contains("#&#")) {//history
                    // For a tag of two records whose fields at index 5 are "I" and "eat", `names`
                    // becomes ["I", "eat"] and the event's name is "I,eat"; the raw records go
                    // both to the message box and to speech.
                    String[] latestSentences = v.getTag().toString().split(";");
                    ArrayList<String> history = new ArrayList<>();
                    Vector<String> words = new Vector<>();
                    ArrayList<String> names = new ArrayList<>();
                    for (int i = 0; i < latestSentences.length; i++) {
                        history.add(latestSentences[i]);
                        predictedWords.append(latestSentences[i].split("#&#")[5]);
                        names.add(latestSentences[i].split("#&#")[5]);
                        words.add(latestSentences[i]);
                    }

                    DictionaryInterface.getInstance().logData.logEvent(
                            LogEventType.LogActionsSentenceLoaded,
                            predictedWords.toString());
                    // A space is added only when the box has text not already ending in a space,
                    // so the loaded sentence does not merge with the last word.
                    if (msgBox.hasSpaceToAddData()) {
                        String text = msgBox.getText();
                        if (!text.equals("") && !text.endsWith(" "))
                            msgBox.addCharacter(" ");
                        msgBox.appendMessageBox(history);
                    }
                    //TTS
                    if (whatToSpeak.equals("se")
                            || whatToSpeak.equals("sw"))
                        AvazTTS.getInstance().pictSentenceSpeak(words);

                    //fire mixpanel event
                    try {
                        JSONObject historySentence_json = new JSONObject();
                        historySentence_json.put("name", TextUtils.join(",", names));
                        BelriNexActivity.mixpanelUtils.sendEvent("Loaded From History", historySentence_json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {//prediction
                    // Under shift the tag itself is uppercased, so the inserted word and the
                    // spoken word both use upper case.
                    if (shift_press) {
                        v.setTag(v.getTag().toString().toUpperCase());
                    }
                    if (msgBox.hasSpaceToAddData()) {
                        msgBox.setDataFromPrediction(v);
                        // Grammar suggestions need a valid subscription plus both grammar
                        // preferences; their defaults are true and false, so the keyboard setting
                        // must be turned on explicitly.
                        if (BelriNexActivity.appDataHandler
                                .hasValidSubscription()
                                && PrefUtils.getGrammer(true)
                                && PrefUtils
                                .getGrammerKeyboard(false)) {
                            // Passing true makes `showMorphology` wait for a layout pass before it
                            // reads the newly added last child's tag.
                            showMorphology(msgBox.getLastChild(), true);
                        }
                    }
                    //TTS
                    if (whatToSpeak.equals("se")
                            || whatToSpeak.equals("sw")) {
                        AvazTTS.getInstance().stop();
                        AvazTTS.getInstance().speak(v.getTag().toString());
                    }

                    //fire mixpanel event
                    try {
                        JSONObject predictWords_json = new JSONObject();
                        predictWords_json.put("word", v.getTag().toString());
                        BelriNexActivity.mixpanelUtils.sendEvent("Selected Predicted Word", predictWords_json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Choosing any entry restores the normal keys and the load key background and
                // re-enables the mode toggle, because a history pick ends load mode.
                update_key(false);
                LoadButton.setBackgroundResource(R.drawable.smallkeyspecial);
                loadButtonPressed = false;
                toggle.setEnabled(true);
                // `saveButtonPressed` is false inside this branch, so clear is enabled whenever
                // the box has text.
                if (!msgBox.isEmpty() && !saveButtonPressed) {
                    clear.setEnabled(true);
                    clear.setLongClickable(true);
                }
                SaveButton.setEnabled(true);
                // `loadButtonPressed` was just set false, so a fresh loader always starts here.
                if (predictThread != null)
                    predictThread.stop = true;
                if (!loadButtonPressed) {
                    predictThread = new LoadPredict();
                    predictThread.start();
                }
            }
            // A single (unlocked) shift lasts for one prediction tap only.
            check_shift();
        }
    };
    /**
     * Switches to picture mode: the toggle disables itself at once to ignore repeated taps, the
     * undo history is dropped, and this activity finishes before `PictureView` starts.
     */
    private View.OnClickListener onToggleButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            v.setEnabled(false);
            text_in_edit = msgBox.getText();
            // A trailing space is added to non-empty text, so anything added in picture mode
            // starts a new word.
            if (!text_in_edit.equals(""))
                msgBox.addCharacter(" ");

            if (whatToSpeak.equals("se")
                    && speakActionKeys) {
                AvazTTS.getInstance().stop();
                AvazTTS.getInstance().speak(getResources().getString(R.string.pictures));
            }
            msgBox.clearUndoVector();
            Intent i = new Intent(TextScreen.this, PictureView.class);
            i.putExtra("dty", scrollY);
            finish();
            startActivity(i);
            //fire mixpanel event
            BelriNexActivity.mixpanelUtils.sendEvent("Switched From Keyboard Mode To Picture Mode", null);
        }
    };
    /**
     * Opens settings, asking for a password first when one is stored.
     */
    private View.OnClickListener onSettingsClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AvazTTS.getInstance().stop();
            // The same literal is both the fallback passed to `getPassword` and the value compared
            // below; a match means no other password is stored, and settings open without a
            // prompt.
            final String pass = PrefUtils.getPassword("000INV0512AVZ");

            if (pass.equals("000INV0512AVZ")) {

                Intent intent = new Intent(getBaseContext(),
                        AvazSettings.class);
                startActivity(intent);

            } else {

                // ask for the settings password

                EditText setPasswordBox = (EditText) DialogUtils.showInputAlert(mContext, R.string.change_settings, R.string.please_enter_the_password, R.string.done, R.string.cancel, new OnUserInput() {

                    // Only the typed input is trimmed before comparing; the stored password is
                    // compared exactly as stored.
                    @Override
                    public void onDone(String input) {

                        if (input.trim().equals(pass)) {

                            Intent intent = new Intent(getBaseContext(), AvazSettings.class);
                            startActivity(intent);
                        } else {

                            DialogUtils.showAlert(mContext, -1, R.string.password_mismatch, R.string.password_mismatch_hint, R.string.cancel, null, -1, null);

                        }
                    }
                }).findViewById(R.id.input);
                // The input view is looked up in the view returned by the dialog helper and may be
                // absent; the hint and password masking are applied only when it is found.
                if (setPasswordBox != null) {
                    setPasswordBox.setHint(R.string.password);
                    setPasswordBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

            }

        }
    };
    /**
     * Quick-access keys have two roles. In save mode the tapped key stores the message box text
     * (or its default label when the box is blank) and persists it under "QuickN". Otherwise the
     * key speaks its tag and logs it as a spoken sentence.
     */
    private View.OnClickListener onStaticButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (saveButtonPressed) {
                String textdata = msgBox.getText() + "";
                textdata = textdata.trim();
                int id = v.getId();
                String key = "";
                // `count` ends at the tapped key's index in `static_id`; the event reports it
                // one-based, e.g. the third key gives index 3.
                if (!textdata.trim().equals("")) {
                    int count = 0;
                    while (count < static_id.length
                            && static_id[count] != v.getId())
                        count++;
                    ((Button) v).setText(textdata);
                    ((Button) v).setEllipsize(TruncateAt.MIDDLE);

                    ((Button) v).setTag(textdata);

                    //fire mixpanel event
                    try {
                        JSONObject indexKey_json = new JSONObject();
                        indexKey_json.put("index", count + 1);
                        BelriNexActivity.mixpanelUtils.sendEvent("Saving In Quick Access key", indexKey_json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    key = textdata;
                } else {
                    // A blank message box resets the key to its default label from
                    // `statickey_map`, so saving nothing undoes an earlier custom text.
                    key = statickey_map.get(v.getId());
                    ((Button) v).setText(key);
                    ((Button) v).setEllipsize(TruncateAt.MIDDLE);

                    ((Button) v).setTag(key);
                }
                // disable state key
                update_key(false);
                SaveButton.setBackgroundResource(R.drawable.smallkeyspecial);
                saveButtonPressed = false;
                LoadButton.setEnabled(true);
                // Re-enables the first 8 prediction buttons, the same ones disabled when save mode
                // began.
                for (int i = 0; i < 8; i++) {
                    predictionLayout.getChildAt(i).setEnabled(true);
                }

                // Devices whose smallest width is under 480dp get the short label for the pictures
                // toggle; the same choice is repeated wherever save mode ends.
                if (getResources().getConfiguration().smallestScreenWidthDp < 480)
                    toggle.setText(R.string.pictures_short);
                else
                    toggle.setText(R.string.pictures);
                toggle.setEnabled(true);
                toggle.setImage(R.drawable.shortcut);
                int i = 0;

                // Finds the key's index again; static_id[2] gives "Quick3", the same form that
                // `loadandSetButtons` parses back to index 2 on the next start.
                while (i < static_id.length && static_id[i] != id)
                    i++;
                String quickId = "Quick" + (i + 1);
                DictionaryInterface.getInstance().addQuickResponse(
                        key, quickId);

                if (!msgBox.isEmpty() && !saveButtonPressed) {
                    clear.setEnabled(true);
                    clear.setLongClickable(true);
                }
                if (predictThread != null)
                    predictThread.stop = true;
                predictThread = new LoadPredict();
                predictThread.start();
            } else {
                // The tag holds the key's current text, set either when saved responses are
                // restored at startup or when the key is saved here.
                String temp = (String) v.getTag();
                AvazTTS.getInstance().stop();
                AvazTTS.getInstance().speak(temp);
                // added in History
                DictionaryInterface.getInstance().logData.logEvent(
                        LogEventType.LogActionsSentence, temp);

                //Send MixPanel Event
                JSONObject json_staticContext = new JSONObject();
                try {
                    json_staticContext.put("message", temp);
                    BelriNexActivity.mixpanelUtils.sendEvent("Tapped Quick Access Key", json_staticContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Must run before `loadandSetButtons`, which loops over these four arrays.
     */
    public void setButtonIds() {

        edit_id = loadResourceIds(R.array.eidt_id);
        number_id = loadResourceIds(R.array.number_id);
        alpha_id = loadResourceIds(R.array.alpha_id);
        static_id = loadResourceIds(R.array.static_id);
    }

    /**
     * The typed array is recycled as soon as its ids are copied into a plain int array.
     */
    private int[] loadResourceIds(int arrayId) {
        TypedArray ta = getResources().obtainTypedArray(arrayId);
        int[] ids = getResourceIds(ta);
        ta.recycle();
        return ids;
    }

    public int[] getResourceIds(TypedArray ta) {
        int n = ta.length();
        int ids[] = new int[n];

        for (int i = 0; i < n; i++) {
            // An entry that is not a resource reference becomes -1 in the result.
            ids[i] = ta.getResourceId(i, -1);
        }
        return ids;
    }

    /**
     * Finds every key view, attaches click handlers, restores saved quick-access texts and
     * registers the media-unmount receiver; `setButtonIds` must already have run, and `msgBox`
     * must exist, since `checkMessageBox` reads it here.
     */
    public void loadandSetButtons() {

        // The animation helper is sized by the number of edit keys.
        animUtils = new AnimUtils(edit_id.length);
        mainLayout = (FrameLayout) findViewById(R.id.keyboard_view_root);
        endSize = 1.2f;
        help = (Button) findViewById(R.id.help);
        help.setOnClickListener(new clicker());

        undoButton = (Button) findViewById(R.id.button_key_undo);
        undoButton.setOnClickListener(new clicker());

        LoadButton = (Button) findViewById(R.id.button_key_load);
        LoadButton.setOnClickListener(new clicker());

        SaveButton = (Button) findViewById(R.id.button_key_save);
        SaveButton.setOnClickListener(new clicker());

        alertButton = (Button) findViewById(R.id.button_key_alert);
        alertButton.setOnClickListener(new clicker());

        shiftRightbutton = (ImageButton) findViewById(R.id.button_key_rightshift);
        shiftRightbutton.setOnClickListener(onShiftClick);

        delButton = (Button) findViewById(R.id.button_key_delete);

        clear = (ImageTextView) findViewById(R.id.clear);

        // Called only after `clear`, `delButton` and `undoButton` are assigned, since it sets the
        // enabled state of all three.
        checkMessageBox();

        alphaButton = new Button[alpha_id.length];
        for (int i = 0; i < alpha_id.length; i++) {
            alphaButton[i] = (Button) findViewById(alpha_id[i]);
            alphaButton[i].setOnClickListener(new clicker());
        }

        for (int i = 0; i < edit_id.length; i++) {
            View  editBtn = findViewById(edit_id[i]);
            editBtn.setOnClickListener(new clicker());

            // Of the edit keys, only clear also gets the long-press clear-all handler.
            if (edit_id[i] == R.id.clear) {
                editBtn.setOnLongClickListener(onClearClick);
            }
        }

        numberButton = new Button[number_id.length];
        for (int i = 0; i < number_id.length; i++) {
            numberButton[i] = (Button) findViewById(number_id[i]);
            numberButton[i].setOnClickListener(new clicker());
        }

        toggle = (ImageTextView) findViewById(R.id.shortcut);
        toggle.setOnClickListener(onToggleButtonClick);

        settingbutton = (Button) findViewById(R.id.settings);
        settingbutton.setOnClickListener(onSettingsClick);

        predictionLayout = (LinearLayout) findViewById(R.id.prediction_linear);
        prescroll = (HorizontalScrollView) findViewById(R.id.predictscroll);

        // Static Button
        staticButton = new Button[static_id.length];
        for (int i = 0; i < static_id.length; i++) {
            staticButton[i] = (Button) findViewById(static_id[i]);
            // Sets the id the view already has, so `v.getId()` in `onStaticButtonClick` matches
            // the entries of `static_id`.
            staticButton[i].setId(static_id[i]);
            staticButton[i].setOnClickListener(onStaticButtonClick);
        }

        // Saved responses whose id contains "Quick" are mapped to buttons by their number, e.g.
        // "Quick4" becomes index 3.
        Vector<QuickResponseObject> _quickResponse = DictionaryInterface
                .getInstance().getQuickResponse();
        for (int i = 0; i < _quickResponse.size(); i++) {

            if (_quickResponse.get(i).id.contains("Quick")) {
                int id = Integer.parseInt(_quickResponse.get(i).id.replace(
                        "Quick", ""));
                id--;
                // Responses that are empty, or whose index is 6 or more, are not applied.
                if (!_quickResponse.get(i).response.equals("") && id < 6) {
                    staticButton[id].setText(_quickResponse.get(i).response);
                    staticButton[id].setEllipsize(TruncateAt.MIDDLE);
                    staticButton[id].setTag(_quickResponse.get(i).response);
                }
            }
        }

        // Keeps the system soft keyboard hidden, since input comes from this on-screen keyboard.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The activity finishes when external media is unmounted; `onDestroy` unregisters this
        // receiver.
        unmountreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        registerReceiver(unmountreceiver, filter);

        // Must be set before any key is tapped, because `clicker` and the prediction handler hide
        // this button first.
        socialmediaButton = (ImageButton) findViewById(R.id.mediaImage);
        socialMedia = new SocialMedia(socialmediaButton);

        if (getResources().getConfiguration().smallestScreenWidthDp < 480)
            toggle.setText(R.string.pictures_short);
        else
            toggle.setText(R.string.pictures);

    }

    /**
     * Must be called before shift is used, since `onShiftClick` and `check_shift` update both
     * shift icons.
     */
    public void loadandsetShiftLefButton() {
        shiftLeftButton = (ImageButton) findViewById(R.id.button_key_leftshift);
        shiftLeftButton.setOnClickListener(onShiftClick);
    }

    /**
     * Subclass hook that relabels the keys for the current shift state; called on entering single
     * shift and on leaving shift.
     */
    protected abstract void change_keyboard_text();

    /**
     * True only when neither load nor save mode is active.
     */
    private boolean check_load_save() {

        return !(loadButtonPressed || saveButtonPressed);

    }

    /**
     * Clear and delete are enabled only for a non-empty box outside both modes; undo additionally
     * needs a non-empty undo history.
     */
    public void checkMessageBox() {

        if (msgBox.isEmpty() || saveButtonPressed || loadButtonPressed) {
            clear.setEnabled(false);
            clear.setLongClickable(false);
            delButton.setEnabled(false);
        } else {
            clear.setEnabled(true);
            clear.setLongClickable(true);
            delButton.setEnabled(true);
        }
        if (!saveButtonPressed && !loadButtonPressed && msgBox.undoVector.size() > 0) {
            undoButton.setEnabled(true);
        } else {
            undoButton.setEnabled(false);
        }
    }

    /**
     * Called after key and prediction taps: a single shift drops back to lower case, while a lock
     * (`shift_double_press`) is left untouched.
     */
    private void check_shift() {
        // check double press shift key
        if (shift_press && !shift_double_press) { // first shift key
            // Resets the stored double-shift preference as well as both icons and the key labels.
            shift_press = false;
            shift_double_press = false;
            BelriNexActivity.appDataHandler.setDoubleShisft(false);
            shiftLeftButton.setImageResource(R.drawable.shiftkey);
            shiftRightbutton.setImageResource(R.drawable.shiftkey);
            change_keyboard_text();
        }
    }

    /**
     * Inflates 10 hidden prediction buttons with ids 0 to 9 and then the clear-history icon. When
     * the prediction layout preference is on, 8 fixed words are shown as a starting set.
     * `setpredictionButton`, `setHistoryButton` and `LoadPredict` all locate the buttons with
     * `findViewById(index)`, so these ids must not collide with other views.
     */
    protected void initPrediction() {

        Vector<String> handpickedWords = new Vector<>();

        if (PrefUtils.getPredictionLayout(true)) {
            handpickedWords.add(getResources().getString(R.string.i));
            handpickedWords.add(getResources().getString(R.string.yes));
            handpickedWords.add(getResources().getString(R.string.the));
            handpickedWords.add(getResources().getString(R.string.it));
            handpickedWords.add(getResources().getString(R.string.what));
            handpickedWords.add(getResources().getString(R.string.how));
            handpickedWords.add(getResources().getString(R.string.please));
            handpickedWords.add(getResources().getString(R.string.let));
        }

        // Only the first 8 buttons can receive a fixed word, so buttons 8 and 9 stay hidden until
        // a loader fills them.
        for (int i = 0; i < 10; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.prediction_button, null, false);
            view.setId(i);
            view.setVisibility(View.GONE);
            predictionLayout.addView(view);
            LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layout_params.setMargins(10, 2, 0, 2);
            view.setLayoutParams(layout_params);
            view.setOnClickListener(onPredictionClick);
            if (i < handpickedWords.size()) {
                setpredictionButton(handpickedWords.get(i), i);
            }
        }

        // The history icon sits after the 10 buttons, starts hidden, and is shown only by a
        // `LoadPredict` run in load mode that finds history.
        ImageView historyIcon = new ImageView(getBaseContext());
        historyIcon.setId(R.id.clearHistoryButton);
        historyIcon.setBackgroundResource(R.drawable.delete_btn);
        historyIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout_params.gravity = Gravity.CENTER_VERTICAL;
        layout_params.setMargins(20, 10, 0, 10);
        historyIcon.setLayoutParams(layout_params);
        historyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show dialog
                showQuickDialog(getResources().getString(R.string.clear_spoken_history), getResources().getString(R.string.do_you_want_to_clear_all_spoken_history), 1);
            }
        });
        historyIcon.setVisibility(View.GONE);
        predictionLayout.addView(historyIcon);

    }

    /**
     * Drops drawables and the cached bitmap before unregistering the receiver; any exception from
     * unregistering is printed rather than thrown, so `super.onDestroy()` still runs.
     */
    @Override
    public void onDestroy() {
        unbindDrawables(rootLayout);
        if (bitmapImage != null) bitmapImage.recycle();
        try {
            // unregister BroadcastReceiver
            if (unmountreceiver != null) {
                unregisterReceiver(unmountreceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    // set prediction button images and Text
    protected void setpredictionButton(final String text, final int id) {

        // Usually called from a `LoadPredict` thread: every view change is posted to the button,
        // while the picture bitmap is read on the calling thread. Nothing is done once the
        // activity is finishing.
        if (!isFinishing()) {

            final View pit = findViewById(id);

            final ImageView pis = (ImageView) pit
                    .findViewById(R.id.prediction_image);

            final TextView liv = (TextView) pit
                    .findViewById(R.id.prediction_text);

            pit.post(new Runnable() {
                public void run() {
                    pit.setVisibility(View.VISIBLE);
                    if (!shift_press) {
                        liv.setText(text);
                    } else {
                        liv.setText(text.toUpperCase());
                    }
                    // The tag keeps the word's original case; under shift only the label is
                    // uppercased, and `onPredictionClick` uppercases the tag when it is tapped.
                    pit.setTag(text);
                    liv.setEllipsize(TruncateAt.MIDDLE);

                }
            });
            // In load mode the buttons show history, so no picture is looked up.
            if (!loadButtonPressed) {
                String lookupWord = text.toLowerCase();
                // checking for top wordMap images
                final String tempData = ImageBlock.getInstance().getTopPic(
                        lookupWord);
                boolean showPredictionPicture;
                // Pictures in predictions default to on, except for the Vietnamese app language,
                // where the default is off.
                if (BelriNexActivity.appDataHandler.getAppLanguage() != AvazLanguage.VIETNAM) {
                    showPredictionPicture = PrefUtils
                            .getPicturesInPrediction(true);
                } else {
                    showPredictionPicture = PrefUtils
                            .getPicturesInPrediction(false);
                }
                // A picture is shown only for a non-blank top-picture name whose ".png" file is
                // valid and when the preference allows it; otherwise the old image is cleared so a
                // reused button shows none.
                if (!tempData.trim().equals("")
                        && BelriNexActivity.appDataHandler
                        .isValidImage(tempData + ".png") && showPredictionPicture) {

                    final Bitmap bitmap = LoadImage.getInstance().readBitmap(
                            tempData + ".png");
                    pit.post(new Runnable() {
                        public void run() {
                            pis.setImageBitmap(bitmap);
                        }
                    });

                } else {
                    // set to null
                    pit.post(new Runnable() {
                        public void run() {
                            pis.setImageBitmap(null);

                        }
                    });

                }
            } else {
                // set to null
                pit.post(new Runnable() {
                    public void run() {
                        pis.setImageBitmap(null);

                    }
                });

            }

        }

    }

// history data loading

    protected void setHistoryButton(final String data, final int id) {

        // Fills a prediction button with a history entry: `data` holds records split by ";", whose
        // fields are split by "#&#". The label joins each record's field 5, and under shift field
        // 5 is also uppercased inside the tag, so tapping inserts uppercase words.
        if (!isFinishing()) {

            final View pit = findViewById(id);

            final ImageView pis = (ImageView) pit
                    .findViewById(R.id.prediction_image);

            final TextView liv = (TextView) pit
                    .findViewById(R.id.prediction_text);

            pit.post(new Runnable() {
                public void run() {
                    // shift mode
                    String[] temp_history = data.split(";");
                    String temp_data = "";
                    String temp_text = "";
                    for (int i = 0; i < temp_history.length; i++) {
                        String[] t = temp_history[i].split("#&#");
                        temp_text += t[5] + " ";
                        String entry = "";
                        for (int k = 0; k < t.length; k++) {
                            // Rebuilds the record with the separator between fields and none after
                            // the last one, changing only field 5 when shift is active.
                            if (k == 5 && shift_press)
                                entry += t[k].toUpperCase() + "#&#";
                            else if (k == t.length - 1)
                                entry += t[k];
                            else
                                entry += t[k] + "#&#";
                        }
                        temp_history[i] = entry;

                        // Records are rejoined with ";", the form `onPredictionClick` splits
                        // again.
                        if (i == temp_history.length - 1)
                            temp_data += entry;
                        else
                            temp_data += entry + ";";

                    }

                    pit.setVisibility(View.VISIBLE);
                    if (shift_press) {
                        liv.setText(temp_text.toUpperCase());
                    } else {
                        liv.setText(temp_text);
                    }
                    liv.setEllipsize(TruncateAt.MIDDLE);
                    pit.setTag(temp_data);
                }
            });
            // set to null
            pit.post(new Runnable() {
                // History entries never show a picture.
                public void run() {
                    pis.setImageDrawable(null);

                }
            });
        }
    }

    // Loads predicted words or history into the prediction bar
    class LoadPredict extends Thread {
        /**
         * Set from the UI thread when a newer loader replaces this one; `run` checks it before and
         * during its work and returns early once it is set.
         */
        boolean stop = false;
        /**
         * Visibility applied to the clear-history icon at the end; it becomes VISIBLE only in load
         * mode with at least one history entry.
         */
        int visibility = View.INVISIBLE;

        public void run() {
            Vector<String> prediction = new Vector<>();
            if (stop)
                return;
            // In save mode the list stays empty, so the hide loop below hides all 10 buttons.
            if (saveButtonPressed) {
                prediction.removeAllElements();
                visibility = View.INVISIBLE;
            } else if (!loadButtonPressed) {

                if (PrefUtils.getPredictionLayout(true)) {

                    // With the delay preference on, the thread waits `getDelaySeconds(1)` seconds
                    // (e.g. 2 gives 2000 ms) or until `stop` is set, so a fast next keystroke
                    // cancels this lookup.
                    if (PrefUtils.getPredictionDelay(false)) {
                        // delay
                        long exitTime = System.currentTimeMillis()
                                + (PrefUtils
                                .getDelaySeconds(1) * 1000);
                        while (System.currentTimeMillis() <= exitTime
                                && !stop)
                            ;
                    }
                    if (stop)
                        return;
                    // prediction getting
                    prediction = DictionaryInterface.getInstance()
                            .getPredictedWords(
                                    ("" + msgBox.getText())
                                            .replace("\n", " "),
                                    mContext);

                    // Predictions fill buttons from index 0 in order, stopping early once a newer
                    // loader has taken over.
                    for (int i = 0; i < prediction.size() && !stop; i++) {
                        setpredictionButton(prediction.get(i), i);
                    }
                }
                visibility = View.INVISIBLE;

            } else {
                // get history data
                prediction = DictionaryInterface.getInstance().getHistory();
                //get load sentence or word

                for (int i = 0; i < prediction.size() && !stop; i++) {
                    // In load mode the buttons show history entries instead of predicted words.
                    setHistoryButton(prediction.get(i), i);
                }

                if (prediction.size() > 0)
                    visibility = View.VISIBLE;
                else
                    visibility = View.INVISIBLE;

            }
            // A stopped loader leaves the remaining buttons to the newer one.
            if (stop)
                return;
            // Hides the unused tail of the bar: 6 results hide buttons 6 to 9, and 0 results hide
            // all 10.
            for (int i = prediction.size(); i < 10; i++) {
                // Views are no longer touched once the activity is finishing.
                if (isFinishing())
                    return;
                final View pit = findViewById(i);
                pit.post(new Runnable() {
                    public void run() {
                        pit.setVisibility(View.GONE);

                    }
                });
            }
            // Scrolls the bar back to its first button after each refresh.
            if (!isFinishing()) {
                prescroll.post(new Runnable() {

                    @Override
                    public void run() {
                        prescroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);

                    }
                });
            }
            // show history button
            final ImageView clearHistoryButton = (ImageView) findViewById(R.id.clearHistoryButton);
            // Applies `visibility` on the UI thread; outside load mode it is INVISIBLE.
            clearHistoryButton.post(new Runnable() {
                public void run() {
                    clearHistoryButton.setVisibility(visibility);
                }
            });

        }
    }

    // ////////////////////////////////////keyboard handler
    class clicker implements View.OnClickListener {

        /**
         * Handles all keyboard keys. The switch performs the key's action and sets `voiceName`;
         * the tail then clears a single shift, restarts predictions and speaks `voiceName` (for
         * keys other than undo, alert and space, which restart and speak on their own), and
         * refreshes the edit keys.
         */
        @Override
        public void onClick(View v) {
            // Reset on every tap so that a key which sets no word is not spoken with the previous
            // key's text.
            voiceName = "";
            // Any keyboard key hides the social-media button.
            removeSocialMediaButton();
            switch (v.getId()) {
                case R.id.button_key_delete:
                    if (check_load_save()) {
                        // Backspace on an empty box does nothing and leaves `voiceName` empty.
                        if (!msgBox.getText().equals("")) {

                            //sending delete data to tts
                            if (whatToSpeak.equals("se")
                                    && speakActionKeys) {
                                voiceName = getResources().getString(R.string.delete);
                            } else {
                                voiceName = "";
                            }
                            msgBox.backspace();
                        }
                    }
                    break;
                case R.id.button_key_alert:
                    //stop any currently running TTS
                    voiceName = "";
                    AvazTTS.getInstance().stop();
                    // Alert stops speech and plays the alert sound; it is left out of the tail, so
                    // it neither restarts predictions nor speaks.
                    playMp3.getInstance().playAlert(mContext);
                    //fire mixpanel event
                    BelriNexActivity.mixpanelUtils.sendEvent("Tapped Alert Button", null);
                    break;
                case R.id.button_key_return:
                    if (check_load_save()) {

                        //sending enter data to tts
                        if (whatToSpeak.equals("se")
                                && speakActionKeys) {
                            voiceName = getResources().getString(R.string.enter);
                        } else {
                            voiceName = "";
                        }

                        // Needs text and room in the box; the last record decides whether a line
                        // break is added.
                        if (!msgBox.isEmpty() && msgBox.hasSpaceToAddData()) {
                            ArrayList<String> data = msgBox.getMessageBoxData();
                            String newLinedata = data.get(data.size() - 1);

                            //new data entering
                            String[] temp = newLinedata.split("#&#");
                            // Grammar suggestions are offered for the word before the break;
                            // passing false makes `showMorphology` read the tag at once.
                            if (BelriNexActivity.appDataHandler
                                    .hasValidSubscription()
                                    && PrefUtils.getGrammer(true)
                                    && PrefUtils
                                    .getGrammerKeyboard(false)) {
                                showMorphology(msgBox.getLastChild(), false);
                            }
                            // If the last record's field 1 is already "newLine" (compared ignoring
                            // case), enter adds nothing, so consecutive taps do not stack breaks.
                            if (!temp[1].trim().equalsIgnoreCase("newLine")) {
                                msgBox.enter();
                                //adding string into history
                                DictionaryInterface
                                        .getInstance().logData
                                        .logEvent(
                                                LogEventType.LogActionsKeyboardWord,
                                                msgBox.getLastWord());
                            }
                        }

                        BelriNexActivity.mixpanelUtils.sendEvent("Tapped Enter Key", null);
                    }
                    break;
                case R.id.button_key_undo:
                    // Undo restores the newest snapshot from `undoVector` and removes it, so
                    // repeated taps step back one snapshot at a time.
                    if (check_load_save() && msgBox.undoVector.size() > 0) {

                        //sending undo data to tts
                        if (whatToSpeak.equals("se")
                                && speakActionKeys) {
                            voiceName = getResources().getString(R.string.undo);
                        } else {
                            voiceName = "";
                        }

                        // undo vector getting
                        ArrayList<String> aux = msgBox.undoVector.get(msgBox.undoVector.size() - 1);
                        // The restored snapshot is taken before it is removed from the vector.
                        msgBox.updateMessageBox(aux);

                        // remove undo vector
                        msgBox.undoVector.remove(msgBox.undoVector.size() - 1);

                        //refresh prediction layout
                        if (predictThread != null)
                            predictThread.stop = true;
                        predictThread = new LoadPredict();
                        predictThread.start();
                        if (whatToSpeak.equals("se")
                                && speakActionKeys) {
                            AvazTTS.getInstance().stop();
                            AvazTTS.getInstance().speak(voiceName);
                        }

                        //fire mixpanel event
                        BelriNexActivity.mixpanelUtils.sendEvent("Tapped Undo Key", null);

                        //check if vector is empty disable undo button
                        if (msgBox.undoVector.size() <= 0) {
                            // The undo key turns off once the last snapshot is used.
                            undoButton.setEnabled(false);
                        }
                    }
                    break;
                // First tap enters load mode, second tap leaves it; ignored entirely while save
                // mode is active.
                case R.id.button_key_load:
                    if (!saveButtonPressed) {// save not presed
                        if (!loadButtonPressed) {
                            //fire mixpanel event
                            BelriNexActivity.mixpanelUtils.sendEvent("Tapped Load Key", null);

                            toggle.setEnabled(false);
                            //sending load data to tts
                            if (whatToSpeak.equals("se")
                                    && speakActionKeys) {
                                voiceName = getResources().getString(R.string.load);
                            } else {
                                voiceName = "";
                            }

                            // Entering load mode blocks clear and save and makes the bar show
                            // history on the next refresh.
                            loadButtonPressed = true;
                            clear.setClickable(false);
                            clear.setEnabled(false);
                            clear.setLongClickable(false);
                            SaveButton.setEnabled(false);
                            // The key labels returned here are kept so the default branch can tell
                            // which keys have saved shortcuts.
                            loadKeys = update_key(true);
                            LoadButton.setBackgroundResource(R.drawable.specialkeyred);
                        } else {
                            // Leaving load mode without choosing anything restores the keys and
                            // sets clear and delete from whether the box has text.
                            toggle.setEnabled(true);
                            update_key(false);
                            loadButtonPressed = false;
                            if (!msgBox.isEmpty()) {
                                clear.setEnabled(true);
                                clear.setLongClickable(true);
                                delButton.setEnabled(true);
                            } else {
                                clear.setEnabled(false);
                                clear.setLongClickable(false);
                                delButton.setEnabled(false);
                            }
                            SaveButton.setEnabled(true);
                            LoadButton.setBackgroundResource(R.drawable.smallkeyspecial);

                            // hide history button
                            final ImageView clearHistoryButton = (ImageView) findViewById(R.id.clearHistoryButton);
                            // The icon is hidden on the UI thread, and only if it is currently
                            // visible.
                            clearHistoryButton.post(new Runnable() {
                                public void run() {
                                    if (clearHistoryButton.getVisibility() == View.VISIBLE)
                                        clearHistoryButton.setVisibility(View.GONE);
                                }
                            });

                        }
                    }
                    break;

                case R.id.clear:
                    if (check_load_save()) {
                        // Clear is disabled first and re-enabled below only if text remains after
                        // the word is deleted.
                        clear.setEnabled(false);

                        //sending delete word data to tts
                        if (whatToSpeak.equals("se")
                                && speakActionKeys) {

                            voiceName = getResources().getString(R.string.delete_word);

                        } else {
                            voiceName = "";
                        }
                        AvazTTS.getInstance().stop();
                        // Speech is stopped before the word is removed.
                        msgBox.deleteWord();

                        if (msgBox.isEmpty())
                            clear.setEnabled(false);
                        else
                            clear.setEnabled(true);

                        socialmediaButton.clearAnimation();
                        socialmediaButton.setVisibility(View.INVISIBLE);

                        //fire mixpanel event
                        try {
                            JSONObject deleteData_json = new JSONObject();
                            deleteData_json.put("avaz_mode", screen_type.toString());
                            BelriNexActivity.mixpanelUtils.sendEvent("Tapped Delete Button", deleteData_json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.button_key_save:
                    if (!loadButtonPressed) {
                        // Entering save mode disables clear, load and the first 8 prediction
                        // buttons, so the next key tap only picks a storage slot.
                        if (!saveButtonPressed) {
                            //fire mixpanel event
                            BelriNexActivity.mixpanelUtils.sendEvent("Tapped Save Key", null);

                            toggle.setEnabled(false);

                            //sending save data to tts
                            if (whatToSpeak.equals("se")
                                    && speakActionKeys) {
                                voiceName = getResources().getString(R.string.save);
                            } else {
                                voiceName = "";
                            }
                            saveButtonPressed = true;
                            clear.setEnabled(false);
                            clear.setLongClickable(false);
                            LoadButton.setEnabled(false);
                            // Assumes `predictionLayout` has at least 8 children, which
                            // `initPrediction` guarantees with its 10 buttons.
                            for (int k = 0; k < 8; k++) {
                                predictionLayout.getChildAt(k).setEnabled(
                                        false);
                            }
                            update_key(true);
                            SaveButton.setBackgroundResource(R.drawable.specialkeyred);
                        } else {
                            // Tapping save again cancels save mode without storing anything and
                            // restores the toggle label and icon.
                            toggle.setEnabled(true);
                            for (int k = 0; k < 8; k++) {
                                predictionLayout.getChildAt(k).setEnabled(true);
                            }
                            update_key(false);
                            saveButtonPressed = false;
                            if (!msgBox.isEmpty()) {
                                clear.setEnabled(true);
                                clear.setLongClickable(true);
                                delButton.setEnabled(true);
                            } else {
                                clear.setEnabled(false);
                                clear.setLongClickable(false);
                                delButton.setEnabled(false);
                            }
                            LoadButton.setEnabled(true);
                            SaveButton.setBackgroundResource(R.drawable.smallkeyspecial);
                            if (getResources().getConfiguration().smallestScreenWidthDp < 480)
                                toggle.setText(R.string.pictures_short);
                            else
                                toggle.setText(R.string.pictures);
                            toggle.setImage(R.drawable.shortcut);
                            toggle.setEnabled(true);
                        }
                    }

                    break;
                // Space adds a single space after the last word; it speaks on its own, so it is
                // left out of the common tail.
                case R.id.button_key_space:
                    if (check_load_save()) {

                        String lastWord = msgBox.getLastWord();

                        //sending space data to tts
                        voiceName = getResources().getString(R.string.space);

                        // In the "sw" setting the completed word is spoken instead of the word
                        // "space"; a word already ending in a space gives an empty `voiceName`.
                        if (whatToSpeak.equals("sw")) {

                            voiceName = lastWord;
                            if (voiceName.endsWith(" "))
                                voiceName = "";
                        }

                        // No space is added when the last word already ends with one, so repeated
                        // taps do not add double spaces.
                        if (msgBox.hasSpaceToAddData()
                                && !lastWord.endsWith(" ")) {
                            if (BelriNexActivity.appDataHandler
                                    .hasValidSubscription()
                                    && PrefUtils.getGrammer(true)
                                    && PrefUtils
                                    .getGrammerKeyboard(false)
                                    && !msgBox.getText().trim().equals("")) {
                                showMorphology(msgBox.getLastChild(), false);
                            }
                            // The word is logged to history only when a space is actually added.
                            msgBox.addCharacter(" ");
                            //adding string into history
                            DictionaryInterface
                                    .getInstance().logData
                                    .logEvent(
                                            LogEventType.LogActionsKeyboardWord,
                                            lastWord);
                        }

                        //TTS
                        if (!whatToSpeak.equals("sm")) {
                            AvazTTS.getInstance().stop();
                            AvazTTS.getInstance().speak(voiceName);
                        }

                        // Restarts predictions directly, since the tail skips space.
                        if (predictThread != null)
                            predictThread.stop = true; // stop data
                        predictThread = new LoadPredict();
                        predictThread.start();

                    }
                    break;
                case R.id.help:
                    voiceName = "";
                    AvazScreen callingActivity;
                    // Help content depends on the current mode: save, load or normal typing.
                    if (saveButtonPressed) {
                        callingActivity = AvazScreen.TEXTVIEW_SAVE;
                    } else if (loadButtonPressed) {
                        callingActivity = AvazScreen.TEXTVIEW_LOAD;
                    } else callingActivity = AvazScreen.TEXTVIEW;
                    new QuickActionDialog().showQuickChatHelpDialog(v, callingActivity, mContext);
                    break;
                // Letter and number keys. The key text is read before any mode change and drives
                // one of three paths: choosing a load shortcut, choosing a save slot, or typing
                // the character.
                default:
                    String key = ((Button) v).getText().toString();
                    String tag = (String) v.getTag();
                    // Keys tagged "dialog" pass the tap to their parent `FlexboxLayout` instead of
                    // animating.
                    if (tag != null && tag.equalsIgnoreCase("dialog")) {
                        ((FlexboxLayout) v.getParent()).performClick();
                    } else {
                        performZoomAnimation(v);
                    }
                    //fire mixpanel event
                    try {
                        JSONObject characterKey_json = new JSONObject();
                        characterKey_json.put("character", key);
                        BelriNexActivity.mixpanelUtils.sendEvent("Selected Character", characterKey_json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Load mode: the lowercased key text is searched in `loadKeys`; a match
                    // inserts that key's saved shortcut and ends load mode, while no match keeps
                    // load mode active.
                    if (loadButtonPressed) {
                        int k = 0;
                        // E.g. tapping "A" searches for "a", so saved shortcuts are matched
                        // without regard to case.
                        while (k < loadKeys.length
                                && !loadKeys[k].equals(key.toLowerCase()))
                            k++;
                        if (k < loadKeys.length) {

                            voiceName = "";
                            loadButtonPressed = false;
                            if (!msgBox.isEmpty()) {
                                clear.setEnabled(true);
                                clear.setLongClickable(true);

                            }
                            SaveButton.setEnabled(true);
                            // A space is added before the shortcut if the existing text does not
                            // already end with one.
                            if (msgBox.hasSpaceToAddData()) {
                                if (!msgBox.getText().equals("")
                                        && !msgBox.getText().endsWith(" "))
                                    msgBox.addCharacter(" ");
                                ArrayList<String> shortData = DictionaryInterface
                                        .getInstance().getShortCut(key.toLowerCase());
                                msgBox.appendMessageBox(shortData);
                                String a = "";
                                Iterator<String> ita = shortData.iterator();
                                while (ita.hasNext()) {
                                    String[] b = ita.next().split("#&#");
                                    a += " " + b[5];
                                }
                                //adding string into history
                                DictionaryInterface
                                        .getInstance().logData
                                        .logEvent(
                                                LogEventType.LogActionsSentenceLoaded,
                                                a.trim());

                            }
                            // Restoring the keys here runs only when a shortcut matched.
                            update_key(false);
                            LoadButton.setBackgroundResource(R.drawable.smallkeyspecial);
                            toggle.setEnabled(true);
                        }

                    } else if (saveButtonPressed) {
                        // Save mode: whatever key is tapped becomes the slot, the current message
                        // box data is stored under its lowercased text, and save mode ends.
                        voiceName = "";
                        if (getResources().getConfiguration().smallestScreenWidthDp < 480)
                            toggle.setText(R.string.pictures_short);
                        else
                            toggle.setText(R.string.pictures);

                        toggle.setEnabled(true);
                        toggle.setImage(R.drawable.shortcut);
                        saveButtonPressed = false;
                        if (!msgBox.isEmpty()) {
                            clear.setEnabled(true);
                            clear.setLongClickable(true);
                        }
                        LoadButton.setEnabled(true);
                        for (int k = 0; k < 8; k++) {
                            predictionLayout.getChildAt(k).setEnabled(true);
                        }
                        // The whole message data is stored even when the text is blank; the toast
                        // and event below need non-blank text.
                        SaveButton.setBackgroundResource(R.drawable.smallkeyspecial);
                        // save the message box under this key
                        DictionaryInterface.getInstance().setShortCut(
                                key.toLowerCase(),
                                msgBox.getMessageBoxData());
                        if (!msgBox.getText().trim().equals("")) {

                            Toast.makeText(mContext, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();

                            //send mixpanel event for save text
                            try {
                                JSONObject saveSentence_json = new JSONObject();
                                saveSentence_json.put("message", msgBox.getText());
                                saveSentence_json.put("character", key.toLowerCase());

                                BelriNexActivity.mixpanelUtils.sendEvent("Saved Text", saveSentence_json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // After saving, clear and delete are disabled, though the text stays in
                        // the box; the tail's `checkMessageBox` then sets them from the text.
                        update_key(false);
                        clear.setEnabled(false);
                        delButton.setEnabled(false);
                    } else {
                        // Normal typing: the character is added only while the box has room.
                        if (msgBox.hasSpaceToAddData()) {
                            // A last word ending in ! . , or ? gets a space first, so typing "t"
                            // after "Hi." gives "Hi. t".
                            if (msgBox.getLastWord().trim().matches(".*[!.,?]$"))
                                msgBox.addCharacter(" ");
                            msgBox.addCharacter(key);
                        }
                        // The typed character is spoken by the tail in the "se" setting.
                        voiceName = key;
                    }

                    break;

                case R.id.button_key_hyphen:
                    // The hyphen key animates in every mode but inserts its label only when
                    // neither load nor save mode is active.
                    performZoomAnimation(v);
                    if (check_load_save()) {
                        voiceName = getResources().getString(R.string.hyphen);

                        if (msgBox.hasSpaceToAddData()) {
                            msgBox.addCharacter(((Button) v).getText() + "");
                        }
                    }
                    try {
                        JSONObject characterKey_json = new JSONObject();
                        characterKey_json.put("character", "-");
                        BelriNexActivity.mixpanelUtils.sendEvent("Selected Character", characterKey_json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // The inserted text is the key's current label; the spoken name follows shift,
                // "period" unshifted and "comma" shifted.
                case R.id.button_key_comma:
                    performZoomAnimation(v);
                    if (check_load_save()) {
                        if (!shift_press && !shift_double_press)
                            voiceName = getResources().getString(R.string.period);
                        else
                            voiceName = getResources().getString(R.string.comma);

                        if (msgBox.hasSpaceToAddData()) {
                            if (BelriNexActivity.appDataHandler
                                    .hasValidSubscription()
                                    && PrefUtils.getGrammer(true)
                                    && PrefUtils
                                    .getGrammerKeyboard(false)
                                    && !msgBox.getText().trim().equals("")) {
                                showMorphology(msgBox.getLastChild(), false);
                            }
                            // Added as a special character rather than a plain one; the word it
                            // completes is then logged to history.
                            msgBox.addSpecialCharacter(((Button) v).getText() + "");
                            //adding string into history
                            DictionaryInterface
                                    .getInstance().logData
                                    .logEvent(
                                            LogEventType.LogActionsKeyboardWord,
                                            msgBox.getLastWord());
                        }
                    }

                    break;
                case R.id.button_key_question:
                    performZoomAnimation(v);
                    if (check_load_save()) {
                        // Speaks "?" unshifted and "!" shifted, while inserting whatever the key
                        // currently shows.
                        if (!shift_press && !shift_double_press)
                            voiceName = "?";
                        else
                            voiceName = "!";
                        if (msgBox.hasSpaceToAddData()) {
                            if (BelriNexActivity.appDataHandler
                                    .hasValidSubscription()
                                    && PrefUtils.getGrammer(true)
                                    && PrefUtils
                                    .getGrammerKeyboard(false)
                                    && !msgBox.getText().trim().equals("")) {
                                showMorphology(msgBox.getLastChild(), false);
                            }
                            msgBox.addSpecialCharacter(((Button) v).getText() + "");
                            //adding string into history
                            DictionaryInterface
                                    .getInstance().logData
                                    .logEvent(
                                            LogEventType.LogActionsKeyboardWord,
                                            msgBox.getLastWord());
                        }
                    }

                    break;
            }
            // Runs after every key handled here, so a single shift lasts for exactly one key.
            check_shift();

            // Undo, alert and space are skipped because they handle prediction and speech
            // themselves.
            if (v.getId() != R.id.button_key_undo && v.getId() != R.id.button_key_alert && v.getId() != R.id.button_key_space) {
                if (predictThread != null)
                    predictThread.stop = true; // stop data
                predictThread = new LoadPredict();
                predictThread.start();

                if (whatToSpeak.equals("se")) {
                    AvazTTS.getInstance().stop();
                    AvazTTS.getInstance().speak(voiceName);
                }
            }
            // Refreshes clear, delete and undo after the key's effect on the text.
            if (!loadButtonPressed || !saveButtonPressed)
                checkMessageBox();
        }
    }

    /**
     * Subclass hook: `true` puts the keys into their load/save selection state and `false`
     * restores them; in load mode the returned labels become `loadKeys`.
     */
    protected abstract String[] update_key(boolean disable);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed and tracked, so the default menu handling does not run.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Must be filled before save mode is used on a quick-access key, since a blank save looks up
     * the default label here.
     */
    public void initStatickeyMap() {
        statickey_map = new HashMap<>();
        statickey_map.put(R.id.staticButton1,
                getResources().getString(R.string.yes));
        statickey_map.put(R.id.staticButton2, getResources()
                .getString(R.string.no));
        statickey_map.put(R.id.staticButton3, getResources().getString(
                R.string.thank_you));
        statickey_map.put(R.id.staticButton4, getResources().getString(
                R.string.how_are_you));
        statickey_map.put(R.id.staticButton5,
                getResources().getString(R.string.sorry));
        statickey_map.put(R.id.staticButton6,
                getResources().getString(R.string.please_help_me));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops any animation and hides the button without removing it.
     */
    public void removeSocialMediaButton() {
        ImageButton socialMediaButton = socialmediaButton;
        socialmediaButton.clearAnimation();
        socialmediaButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Confirmation dialog whose OK action is chosen by `action`; only 1 (clear spoken history) is
     * handled, and cancel only closes.
     */
    public void showQuickDialog(String title, String msg, final int action) {
        DialogUtils.showAlert(this, -1, title, msg, getResources().getString(
                R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                if (action == 1) {
                    //clear all spoken sentence from history
                    clearHistory();
                }
            }
        }, getResources().getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View buttonView) {
                    }
                });
    }

    /**
     * Clears stored history, hides the icon, ends load mode and restarts predictions so the bar
     * drops the cleared entries at once.
     */
    public void clearHistory() {
        DictionaryInterface.getInstance().history.clearHistory();
        final ImageView clearHistoryButton = (ImageView) findViewById(R.id.clearHistoryButton);
        clearHistoryButton.post(new Runnable() {
            public void run() {
                clearHistoryButton.setVisibility(View.GONE);
            }
        });
        // Restores the normal keys, since history is cleared from inside load mode.
        update_key(false);
        LoadButton.setBackgroundResource(R.drawable.smallkeyspecial);
        loadButtonPressed = false;
        toggle.setEnabled(true);
        if (!msgBox.isEmpty()) {
            clear.setEnabled(true);
            clear.setLongClickable(true);
        }
        SaveButton.setEnabled(true);
        if (predictThread != null)
            predictThread.stop = true; // stop data loading for predicted words
        if (!loadButtonPressed) {
            predictThread = new LoadPredict();
            predictThread.start();
        }
        check_shift();
        DialogUtils.showWhiteToast(this, R.string.history_cleared);
    }

    /**
     * Shows grammar forms for a word taken from field 5 of the view's tag, with trailing
     * punctuation and whitespace removed; choosing a form replaces the last word and speaks it
     * unless the setting is "sm". With `isLastChild` true, the tag is read only after the next
     * global layout.
     */
    public void showMorphology(final View view, boolean isLastChild) {
        String word;
        if (!isLastChild) {
            word = ((String) view.getTag()).split("#&#")[5];
            if (!word.endsWith("([!.,?\\s])*$")) {
                // Strips any run of trailing "!", ".", ",", "?" or whitespace, e.g. "went!? "
                // becomes "went".
                String _word = word.replaceAll("([!.,?\\s])*$", "");
                String _oldTense = DictionaryInterface.getInstance().templateDict.getTenseForTemplateName(_word.trim());
                morphologyManager.showMorphology(_word.trim(), _oldTense, true, view, new MorphologyManager.OnItemClickListener() {
                    @Override
                    public void onClick(MorphologyItem morphologyItem) {
                        TextScreen.this.msgBox.replaceLastWord(morphologyItem.getTitle());
                        if (!whatToSpeak.equals("sm")) {
                            AvazTTS.getInstance().stop();
                            AvazTTS.getInstance().speak(morphologyItem.getTitle(), morphologyItem.getAudioTag());
                        }
                    }
                });
            }
        } else {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the popup appears once per
                    // request.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    String word = ((String) view.getTag()).split("#&#")[5];
                    // The tense is looked up for the stripped, trimmed word, so punctuation does
                    // not affect the lookup.
                    final String _word = word.replaceAll("([!.,?\\s])*$", "");
                    String _oldTense = DictionaryInterface.getInstance().templateDict.getTenseForTemplateName(_word.trim());
                    morphologyManager.showMorphology(_word.trim(), _oldTense, true, view, new MorphologyManager.OnItemClickListener() {
                        @Override
                        public void onClick(MorphologyItem morphologyItem) {
                            TextScreen.this.msgBox.replaceLastWord(morphologyItem.getTitle());
                            if (!whatToSpeak.equals("sm")) {
                                AvazTTS.getInstance().stop();
                                AvazTTS.getInstance().speak(morphologyItem.getTitle(), morphologyItem.getAudioTag());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Overlays a copy of the tapped key on `mainLayout` and zooms it toward the center; the real
     * key is hidden during the animation. No animation runs when the zoom speed preference is
     * "nothing".
     */
    private void performZoomAnimation(View viewtoBeAnimated) {
        String zoom_speed = PrefUtils.getZoomSpeed("default");
        if (!zoom_speed.equalsIgnoreCase("nothing")) {

            final Button view = cloneForFrameLayout((Button) viewtoBeAnimated);
            mainLayout.addView(view);
            Animation.AnimationListener endListener = new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    // Hiding the original leaves only the moving copy visible.
                    viewtoBeAnimated.setVisibility(View.INVISIBLE);
                }

                public void onAnimationEnd(Animation animation) {
                    view.setTranslationZ(-1);//will hide the selected view
                    view.setVisibility(View.INVISIBLE);
                    viewtoBeAnimated.setVisibility(View.VISIBLE);
                    // At the end the original reappears at once, while the hidden copy is removed
                    // from the layout 200 ms later.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mainLayout.removeView(view);
                        }
                    }, 200);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            };

            animUtils.zoomToCenterAnimation(view,
                    mainLayout, endSize, zoom_speed, endListener, true);

        }
    }

    /**
     * Builds an unattached copy of a key placed over the original's on-screen position, with the
     * same size, background, text, typeface and padding but black text. Tapping the copy removes
     * it and clicks the original.
     */
    private Button cloneForFrameLayout(final Button mainButton) {

        Rect rect = new Rect();
        // The global visible rect gives the key's screen position; the copy's margins are derived
        // from it.
        mainButton.getGlobalVisibleRect(rect);
        final Button button = new Button(TextScreen.this, null, 0, R.style.borderlessButton);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                mainButton.getWidth(), mainButton.getHeight());
        params.gravity = Gravity.START | Gravity.TOP;
        params.leftMargin = rect.left;
        // Converts the screen top into `mainLayout` coordinates, e.g. a key at 900 px with the
        // layout's top at 100 px gets a top margin of 800.
        params.topMargin = rect.top - mainLayout.getTop();
        button.setLayoutParams(params);
        button.setBackground(mainButton.getBackground());
        button.setText(mainButton.getText());
        button.setTextColor(Color.BLACK);
        button.setGravity(mainButton.getGravity());
        button.setTypeface(mainButton.getTypeface());
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mainButton.getTextSize());
        button.setPadding(mainButton.getPaddingLeft(),
                mainButton.getPaddingTop(), mainButton.getPaddingRight(),
                mainButton.getPaddingBottom());
        // A tap landing on the copy during the animation still reaches the real key.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.clearAnimation();
                mainLayout.removeView(button);
                mainButton.performClick();
            }
        });
        return button;
    }

    /**
     * Switches the prediction box and keyboard between a dark background for high contrast and the
     * normal drawable and light background.
     */
    public void setHighContrast() {
        RelativeLayout pdic = (RelativeLayout) findViewById(R.id.predictionBox);
        LinearLayout kal = (LinearLayout) findViewById(R.id.KB);
        // High contrast is off unless the preference is set.
        if (PrefUtils.getHighContrast(false)) {
            pdic.setBackgroundColor(Color.rgb(50, 46, 42));
            kal.setBackgroundColor(Color.rgb(50, 46, 42));
        } else {
            pdic.setBackgroundResource(R.drawable.predictionbg);
            kal.setBackgroundColor(Color.rgb(249, 243, 231));
        }
    }

}
