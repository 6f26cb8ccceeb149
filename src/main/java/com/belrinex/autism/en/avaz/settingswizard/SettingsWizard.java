/*
 * Runs a four-page setup wizard that collects a child's name, age, gender and voice, then
 * symbol-use, image, contrast, audio-speed and motor answers, and turns them into app preferences.
 * Each page is a view inflated once and swapped into a single container by the next and back
 * buttons, with count holding the current page. Each answer goes through the shared
 * SettingsParser: its option lookup yields a string whose first two ':'-separated parts feed its
 * settings lookup, and the parser's visible text fills the right-hand list. Applying copies the
 * parser's resulting sd values into stored preferences and closes the wizard; skipping closes it
 * without that step, though name, age and gender are stored as soon as they change.
 */
package com.belrinex.autism.en.avaz.settingswizard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazBaseActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.VocabType;
import com.belrinex.autism.en.avaz.aws.AWSDownloadManager;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.parse.ParseSyncUtils;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.subscribe.CustomCheckedChangeListener;
import com.belrinex.autism.en.avaz.subscribe.SoftRadioButton;
import com.belrinex.autism.en.avaz.tts.AvazTTS;
import com.belrinex.autism.en.avaz.tts.VoiceType;
import com.belrinex.autism.en.avaz.utility.BitWiseCalculation;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsWizard extends AvazBaseActivity {

    /**
     * Current page, 1 to 4. The next button raises it before deciding which page to show and
     * lowers it again when the name check fails; the back button lowers it. Both handlers
     * therefore branch on the value after it has changed.
     */
    int count = 1;
    Button previousBtn = null;
    Button nextBtn = null;

    String childName = null;
    String childAge = null;
    /**
     * Defaults to "Boy", but onCreate replaces it with the stored gender before the wizard is
     * shown. chooseGender keeps this field and the stored preference in step.
     */
    String childGender = "Boy";

    /**
     * Voice code picked on page two. It starts as the stored voice for the app language and is
     * only written to preferences by saveSettingsData.
     */
    String selectedVoice;

    Context mContext = null;
    LinearLayout root = null;
    LinearLayout rightSidePanel = null;
    /**
     * Shared animation replayed by each listener that reveals the right-hand panel while it is
     * hidden.
     */
    Animation slideToRight = null;
    /**
     * The four wizard pages, inflated in onCreate with root as layout parent but not attached.
     * Only the current page is added to root at a time.
     */
    View child1 = null;
    View child2 = null;
    View child3 = null;
    View child4 = null;

    TextView LetWouldYouBestDescribe = null;
    TextView HaveAnySensoryOrMotorNeeds = null;
    TextView ErrorMessageTextView = null;
    ListView settingswizard_listView = null;
    /**
     * Rows and adapter are rebuilt from scratch on every updateListView call.
     */
    List<SettingsOptionRow> settingsrow = null;
    SettingsWizardAdapter adapter = null;
    /**
     * Parser shared by all listeners. Its option and settings lookups collect the wizard's
     * choices, which saveSettingsData later reads back from its sd field.
     */
    SettingsParser sp = null;

    RadioGroup sexGroup = null;
    SoftRadioButton symbolSoftRadioButton = null;
    SoftRadioButton motorSoftRadioButton = null;

    CheckBox NeedLargeImage_CheckBox = null;
    CheckBox NeedHighContrast_CheckBox = null;
    CheckBox NeedAudioSpokenSlow_CheckBox = null;

    String symbolsSlected = null;
    String largeImageSelected = null;
    String motorSlected = null;
    JSONObject properties;
    /**
     * Start and end of the current step in milliseconds. Each forward page change reports the
     * difference in whole minutes and restarts the clock.
     */
    long startMillis, endMillis;
    /**
     * Value of the "source" intent extra. "First Load" and "Change Language" get a solid
     * background here and extra language setup in closeUI, and "Support" enables the picture-size
     * and home-screen settings in saveSettingsData.
     */
    String startFrom;
    Button skipBtn = null;

    /**
     * Maps the gender radio buttons to "Boy" or "Girl" and stores the result at once. Any other
     * checked id leaves childGender unchanged but still stores it again.
     */
    public RadioGroup.OnCheckedChangeListener chooseGender = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final RadioGroup group, final int checkedId) {
            switch (checkedId) {
                case R.id.GenderBoy:
                    childGender = "Boy";
                    break;
                case R.id.GenderGirl:
                    childGender = "Girl";
                    break;
                default:
                    break;
            }
            PrefUtils.setChildGender(childGender);
        }
    };

    /**
     * Builds all four pages and every listener up front, then attaches only page one. Later
     * navigation just swaps these prepared views in and out of root.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts with a transparent window background. The source check below swaps in a solid
        // colour for the first-load and language-change flows.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        AvazUtilities.setLocalizedResources(getBaseContext());

        setContentView(R.layout.sw_main_screen);

        // Timing for step one starts here and is reported when the next button first moves to page
        // two.
        startMillis = System.currentTimeMillis();

        // The parser's three create calls must run before any listener below uses sp, since every
        // answer is looked up in what they build.
        sp = new SettingsParser(getBaseContext());
        sp.createSWZCategoriesAndOptions();
        sp.createSWZCategoriesAndSettings();
        sp.createSWZSummary_Text();

        childName = "";

        slideToRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_to_right);

        mContext = this;
        properties = new JSONObject();
        try {
            // If the "source" extra is missing, getStringExtra returns null and equals throws. The
            // catch below swallows that, so the background stays transparent and no start event is
            // sent.
            startFrom = getIntent().getStringExtra("source");
            if (startFrom.equals("First Load") || startFrom.equals("Change Language")) {
                getWindow().setBackgroundDrawableResource(R.color.sw_bg);
            }
            properties.put("Screen", startFrom);
            BelriNexActivity.mixpanelUtils.sendEvent("Start Settings Wizard", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Container that holds the page currently on screen.
        root = (LinearLayout) findViewById(R.id.layout_stub);

        child1 = getLayoutInflater().inflate(R.layout.sw_left_panel_one, root, false);

        child2 = getLayoutInflater().inflate(R.layout.sw_left_panel_two, root, false);

        EditText name_editText = (EditText) child2.findViewById(R.id.childName);
        // The stored name is loaded before the watcher is added, so setting the text here does not
        // run the watcher or rewrite the preference.
        childName = PrefUtils.getChildName("");
        name_editText.setText(childName);

        name_editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores a reformatted copy: only the first word, capitalised and length-limited.
                // Typing "anna marie" stores "Anna" while the field still shows the full text.
                childName = changeFirstLetterUpperCase(s.toString());
                PrefUtils.setChildName(childName);
            }
        });

        final EditText age_editText = (EditText) child2.findViewById(R.id.Age_editText);
        childAge = PrefUtils.getChildAge("");
        age_editText.setText(childAge);
        age_editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Age is stored exactly as typed, with no number check; an empty field stores an
                // empty string.
                childAge = s.toString();
                PrefUtils.setChildAge(childAge);
            }
        });

        // Reads the stored voice for the current app language as the initial selection.
        selectedVoice = PrefUtils.getVoice(BelriNexActivity.appDataHandler.getAppLanguage());

        // Must run after child2 is inflated and mContext is set, because updateVoiceButtons looks
        // up the voices layout in child2 and inflates its rows with mContext.
        updateVoiceButtons(selectedVoice);

        child3 = getLayoutInflater().inflate(R.layout.sw_left_panel_three, root, false);
        // Default answer reported if the symbol group is never changed.
        symbolsSlected = "SymbolUsage@@SimpleSentences";
        symbolSoftRadioButton = (SoftRadioButton) child3.findViewById(R.id.RadioNewSymbols);
        symbolSoftRadioButton.getRadioGroup().setOnCustomCheckedChangeListener(new CustomCheckedChangeListener() {

            @Override
            public void onCheckChanged(SoftRadioButton params, int checkedId) {

                // Control tags hold a category and a value joined by "@:@". A tag "A@:@B" sets
                // symbolsSlected to "A@@B" and looks up the option pair ("A", "B").
                String tag = params.getTag().toString();
                String tag_tokens[] = tag.split("@:@");

                symbolsSlected = String.format("%s@@%s", tag_tokens[0], tag_tokens[1]);

                // The option string's first two ':'-separated parts name the setting to apply.
                // With fewer than two parts no setting is applied, but the list below still
                // refreshes.
                String value = sp.findValueSWZCategoriesAndOptions(tag_tokens[0], tag_tokens[1]);

                String[] token_value = value.split(":");

                if (token_value.length > 1) {
                    sp.findValueSWZCategoriesAndSettings(token_value[0], token_value[1]);
                }

                // Relies on rightSidePanel, which is assigned further down in onCreate. The panel
                // slides in only when hidden, so later answers refresh the list without replaying
                // the animation.
                if (rightSidePanel.getVisibility() == View.GONE || rightSidePanel.getVisibility() == View.INVISIBLE) {
                    rightSidePanel.setVisibility(View.VISIBLE);
                    rightSidePanel.startAnimation(slideToRight);
                }
                updateListView(sp.findVisibleSettingsReleventText());
            }
        });

        child4 = getLayoutInflater().inflate(R.layout.sw_left_panel_four, root, false);

        // Initial large-image answer reported if the box is never clicked.
        largeImageSelected = "AVLargeImages@@YES";
        NeedLargeImage_CheckBox = (CheckBox) child4.findViewById(R.id.NeedLargeImage_CheckBox);
        NeedLargeImage_CheckBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String tag = v.getTag().toString();
                String tag_tokens[] = tag.split("@:@");
                String value = null;
                String[] token_value = null;

                // A checked box uses the box's own tag pair. Unchecking switches to the fixed
                // "AVUnsetLargeImages"/"YES" option instead of a value from the tag.
                if (NeedLargeImage_CheckBox.isChecked()) {
                    largeImageSelected = "AVLargeImages@@YES";
                    value = sp.findValueSWZCategoriesAndOptions(tag_tokens[0], tag_tokens[1]);

                    token_value = value.split(":");

                    if (token_value.length > 1) {
                        sp.findValueSWZCategoriesAndSettings(token_value[0], token_value[1]);
                    }

                    if (rightSidePanel.getVisibility() == View.GONE || rightSidePanel.getVisibility() == View.INVISIBLE) {
                        rightSidePanel.setVisibility(View.VISIBLE);
                        rightSidePanel.startAnimation(slideToRight);
                    }

                    updateListView(sp.findVisibleSettingsReleventText());

                } else {

                    largeImageSelected = "AVUnsetLargeImages@@YES";

                    value = sp.findValueSWZCategoriesAndOptions("AVUnsetLargeImages", "YES");

                    token_value = value.split(":");

                    if (token_value.length > 1) {
                        sp.findValueSWZCategoriesAndSettings(token_value[0], token_value[1]);
                    }

                    if (rightSidePanel.getVisibility() == View.GONE || rightSidePanel.getVisibility() == View.INVISIBLE) {
                        rightSidePanel.setVisibility(View.VISIBLE);
                        rightSidePanel.startAnimation(slideToRight);
                    }

                    updateListView(sp.findVisibleSettingsReleventText());

                    // After unsetting large images, the parser's sdv is reset and the page three
                    // and four answers are applied again, so their settings are laid back over the
                    // unset option. The list on screen is the one built just before this reset.
                    clearListView();
                    readPage3SelectedData(child3);
                    clearListView();
                    readPage4SelectedData(child4);

                }

            }
        });

        NeedHighContrast_CheckBox = (CheckBox) child4.findViewById(R.id.NeedHighContrast_CheckBox);
        NeedHighContrast_CheckBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String tag = v.getTag().toString();
                String tag_tokens[] = tag.split("@:@");
                String value = null;
                String[] token_value = null;

                // The tag supplies only the category. The value is fixed to "1" when checked and
                // "0" when not, the same values readPage4SelectedData passes for contrast.
                if (NeedHighContrast_CheckBox.isChecked()) {
                    value = sp.findValueSWZCategoriesAndOptions(tag_tokens[0], "1");
                    token_value = value.split(":");

                    if (token_value.length > 1) {
                        sp.findValueSWZCategoriesAndSettings(token_value[0], token_value[1]);
                    }

                    if (rightSidePanel.getVisibility() == View.GONE || rightSidePanel.getVisibility() == View.INVISIBLE) {
                        rightSidePanel.setVisibility(View.VISIBLE);
                        rightSidePanel.startAnimation(slideToRight);
                    }

                    updateListView(sp.findVisibleSettingsReleventText());
                } else {
                    value = sp.findValueSWZCategoriesAndOptions(tag_tokens[0], "0");
                    token_value = value.split(":");

                    if (token_value.length > 1) {
                        sp.findValueSWZCategoriesAndSettings(token_value[0], token_value[1]);
                    }

                    if (rightSidePanel.getVisibility() == View.GONE || rightSidePanel.getVisibility() == View.INVISIBLE) {
                        rightSidePanel.setVisibility(View.VISIBLE);
                        rightSidePanel.startAnimation(slideToRight);
                    }

                    updateListView(sp.findVisibleSettingsReleventText());
                }

            }
        });

        NeedAudioSpokenSlow_CheckBox = (CheckBox) child4.findViewById(R.id.NeedAudioSpokenSlow_CheckBox);
        NeedAudioSpokenSlow_CheckBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String tag = v.getTag().toString();
                String tag_tokens[] = tag.split("@:@");
                String value = null;
                String[] token_value = null;

                // Uses fixed "AVSlowSpeed" options. When checked and the option string has two
                // parts, the settings call gets the fixed pair "Avaz-SlowAudio"/"Slow" rather than
                // those parts; unchecking passes the parts of the "Medium" option.
                if (NeedAudioSpokenSlow_CheckBox.isChecked()) {
                    value = sp.findValueSWZCategoriesAndOptions("AVSlowSpeed", "Slow");
                    token_value = value.split(":");

                    if (token_value.length > 1) {
                        sp.findValueSWZCategoriesAndSettings("Avaz-SlowAudio", "Slow");
                    }

                    if (rightSidePanel.getVisibility() == View.GONE || rightSidePanel.getVisibility() == View.INVISIBLE) {
                        rightSidePanel.setVisibility(View.VISIBLE);
                        rightSidePanel.startAnimation(slideToRight);
                    }
                    updateListView(sp.findVisibleSettingsReleventText());
                } else {
                    value = sp.findValueSWZCategoriesAndOptions("AVSlowSpeed", "Medium");
                    token_value = value.split(":");

                    if (token_value.length > 1) {
                        sp.findValueSWZCategoriesAndSettings(token_value[0], token_value[1]);
                    }

                    if (rightSidePanel.getVisibility() == View.GONE || rightSidePanel.getVisibility() == View.INVISIBLE) {
                        rightSidePanel.setVisibility(View.VISIBLE);
                        rightSidePanel.startAnimation(slideToRight);
                    }
                    updateListView(sp.findVisibleSettingsReleventText());
                }

            }
        });

        motorSoftRadioButton = (SoftRadioButton) child4.findViewById(R.id.HasGoodFineMotor_RadioBtn);
        // Initial motor answer reported if the group is never changed.
        motorSlected = "MotorSkills@@1";
        motorSoftRadioButton.getRadioGroup().setOnCustomCheckedChangeListener(new CustomCheckedChangeListener() {

            @Override
            public void onCheckChanged(SoftRadioButton params, int checkedId) {
                String tag = params.getTag().toString();
                String tag_tokens[] = tag.split("@:@");

                motorSlected = String.format("%s@@%s", tag_tokens[0], tag_tokens[1]);

                String value = sp.findValueSWZCategoriesAndOptions(tag_tokens[0], tag_tokens[1]);

                String[] token_value = value.split(":");

                if (token_value.length > 1) {
                    sp.findValueSWZCategoriesAndSettings(token_value[0], token_value[1]);
                }

                if (rightSidePanel.getVisibility() == View.GONE || rightSidePanel.getVisibility() == View.INVISIBLE) {
                    rightSidePanel.setVisibility(View.VISIBLE);
                    rightSidePanel.startAnimation(slideToRight);
                }

                updateListView(sp.findVisibleSettingsReleventText());

            }
        });

        sexGroup = (RadioGroup) child2.findViewById(R.id.ChooseGender);
        // The listener is attached before the buttons are checked, so restoring the saved gender
        // below goes through chooseGender and stores it again. A stored value other than "Boy" or
        // "Girl" leaves both buttons unchecked.
        sexGroup.setOnCheckedChangeListener(chooseGender);

        childGender = PrefUtils.getChildGender("Boy");
        ((RadioButton)child2.findViewById(R.id.GenderBoy)).setChecked((childGender.equals("Boy")) ? true : false);
        ((RadioButton)child2.findViewById(R.id.GenderGirl)).setChecked((childGender.equals("Girl")) ? true : false);

        // The wizard opens on page one with the back button hidden and the panel invisible, the
        // state that count 1 stands for.
        root.addView(child1);

        nextBtn = (Button) findViewById(R.id.btnNext);
        nextBtn.setText(R.string.proceed);
        previousBtn = (Button) findViewById(R.id.btnPrev);
        previousBtn.setText(R.string.back);
        previousBtn.setVisibility(View.GONE);

        ErrorMessageTextView = (TextView) findViewById(R.id.errorMessage);

        rightSidePanel = (LinearLayout) findViewById(R.id.rightPanel);
        rightSidePanel.setVisibility(View.INVISIBLE);

        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Below page 4 the click moves forward one page. On page 4 it falls through to the
                // apply branch, which checks the button's text because page 4 relabels the button
                // as apply_changes.
                if (count < 4) {
                    count++;
                    if (count == 2) {

                        /************************* mixpanel tracking *****************************/
                        endMillis = System.currentTimeMillis();

                        if (rightSidePanel.getVisibility() == View.VISIBLE) {
                            rightSidePanel.setVisibility(View.INVISIBLE);
                        }

                        // The new page is added before the old one is removed, so root is not left
                        // empty during the swap.
                        root.addView(child2);
                        root.removeView(child1);
                        previousBtn.setVisibility(View.VISIBLE);
                        nextBtn.setText(R.string.next);
                        previousBtn.setText(R.string.back);
                        ErrorMessageTextView.setVisibility(View.GONE);

                        // Resets the parser's sdv whenever the wizard moves to another page.
                        clearListView();

                        try {
                            properties = new JSONObject();
                            properties.put("step_number", "2");
                            BelriNexActivity.mixpanelUtils.sendEvent("SWZ Step Appeared", properties);

                            properties = new JSONObject();
                            properties.put("step_number", "1");
                            // Durations are whole minutes by integer division: 150000 ms gives 150
                            // s and then 2, and any step under 60 s reports "0".
                            long seconds = (endMillis - startMillis)/1000;
                            long minutes = seconds / 60;
                            properties.put("duration", ""+minutes);
                            BelriNexActivity.mixpanelUtils.sendEvent("SWZ Step Completed", properties);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        startMillis = System.currentTimeMillis();
                    } else if (count == 3) {

                        // Stops any speech still playing before leaving page two.
                        AvazTTS.getInstance().stop();

                        /************************* mixpanel tracking *****************************/
                        endMillis = System.currentTimeMillis();

                        // isChildNoValue returns true for a non-empty name, so page three opens
                        // only when a name was entered. Otherwise count goes back to 2, the error
                        // text shows, and the next click retries.
                        if (isChildNoValue(childName)) {

                            if (rightSidePanel.getVisibility() == View.VISIBLE) {
                                rightSidePanel.setVisibility(View.INVISIBLE);
                            }

                            root.addView(child3);
                            root.removeView(child2);
                            LetWouldYouBestDescribe = (TextView) findViewById(R.id.LetWouldYouBestDescribe);
                            // The string resource has a format placeholder that receives the name
                            // wrapped in italic, white-font HTML, which Html.fromHtml then renders
                            // into the heading.
                            String tempString = SettingsWizard.this.getResources().getString(R.string.how_would_you_best_describe_the_way);
                            String replacement = "<i><font color='#ffffff'>" + childName + "</font></i>";

                            String fString = String.format(tempString, replacement);
                            LetWouldYouBestDescribe.setText(Html.fromHtml(fString));
                            ErrorMessageTextView.setVisibility(View.GONE);
                            clearListView();

                            // Applies the currently checked symbol answer so the parser holds it
                            // even if the user never touches the group.
                            readPage3SelectedData(child3);

                        } else {
                            count--;
                            ErrorMessageTextView.setVisibility(View.VISIBLE);
                        }

                        // These events and the clock reset also run when the name check fails and
                        // page two stays on screen.
                        clearListView();

                        try {
                            properties = new JSONObject();
                            properties.put("step_number", "3");
                            BelriNexActivity.mixpanelUtils.sendEvent("SWZ Step Appeared", properties);

                            properties = new JSONObject();
                            properties.put("step_number", "2");
                            long seconds = (endMillis - startMillis)/1000;
                            long minutes = seconds / 60;
                            properties.put("duration", ""+minutes);
                            BelriNexActivity.mixpanelUtils.sendEvent("SWZ Step Completed", properties);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        startMillis = System.currentTimeMillis();
                    } else if (count == 4) {
                        /************************* mixpanel tracking *****************************/
                        endMillis = System.currentTimeMillis();

                        if (rightSidePanel.getVisibility() == View.VISIBLE) {
                            rightSidePanel.setVisibility(View.INVISIBLE);
                        }

                        root.addView(child4);
                        root.removeView(child3);
                        HaveAnySensoryOrMotorNeeds = (TextView) findViewById(R.id.HaveAnySensoryOrMotorNeeds);
                        String tempString = SettingsWizard.this.getResources().getString(R.string.does_have_any_sensory_or_motor_needs);
                        String replacement = "<i><font color='#ffffff'>" + childName + "</font></i>";

                        String fString = String.format(tempString, replacement);
                        HaveAnySensoryOrMotorNeeds.setText(Html.fromHtml(fString));
                        clearListView();

                        // Applies the current motor, contrast and slow-audio answers of page four
                        // together, so the defaults count even without any click.
                        readPage4SelectedData(child4);

                        try {
                            properties = new JSONObject();
                            properties.put("step_number", "4");
                            BelriNexActivity.mixpanelUtils.sendEvent("SWZ Step Appeared", properties);

                            properties = new JSONObject();
                            properties.put("step_number", "3");
                            long seconds = (endMillis - startMillis)/1000;
                            long minutes = seconds / 60;
                            properties.put("duration", ""+minutes);
                            BelriNexActivity.mixpanelUtils.sendEvent("SWZ Step Completed", properties);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        startMillis = System.currentTimeMillis();
                        // The apply branch matches this label on the following click.
                        nextBtn.setText(R.string.apply_changes);
                        previousBtn.setText(R.string.back);

                    }
                } else if (nextBtn.getText().toString().equalsIgnoreCase(getResources().getString(R.string.apply_changes))) {

                    // Settings are written only from the dialog's OK handler below.
                    DialogUtils.showAlert(SettingsWizard.this, -1, -1, R.string.you_can_always_manually_adjust_the_settings,
                            R.string.ok, new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    /************************* mixpanel tracking *****************************/

                                    try {
                                        properties = new JSONObject();
                                        properties.put("ChildName", childName);
                                        properties.put("Age", age_editText.getText().toString());
                                        properties.put("Gender", childGender);

                                        // Each "category@@value" answer becomes one property; for
                                        // example, "MotorSkills@@1" gives the key "MotorSkills"
                                        // with the value "1".
                                        String[] symbolsSlected_s = symbolsSlected.split("@@");
                                        properties.put(symbolsSlected_s[0], symbolsSlected_s[1]);

                                        String[] largeImageSelected_s = largeImageSelected.split("@@");
                                        properties.put(largeImageSelected_s[0], largeImageSelected_s[1]);

                                        String[] motorSlected_s = motorSlected.split("@@");
                                        properties.put(motorSlected_s[0], motorSlected_s[1]);

                                        BelriNexActivity.mixpanelUtils.sendEvent("SWZ Completed", properties);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // saveSettingsData ends by calling closeUI, so OK both stores
                                    // the settings and leaves the wizard.
                                    saveSettingsData();
                                }
                            }, -1, null);

                }
            }
        });

        previousBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Shown here but hidden again by each branch below, so after a back step the panel
                // ends invisible.
                rightSidePanel.setVisibility(View.VISIBLE);

                if (count > 1) {

                    count--;
                    // Back from page two stops speech, restores the start page and hides the back
                    // button, since page one has no earlier page.
                    if (count == 1) {

                        AvazTTS.getInstance().stop();

                        if (rightSidePanel.getVisibility() == View.VISIBLE) {
                            rightSidePanel.setVisibility(View.INVISIBLE);
                        }

                        root.addView(child1);
                        root.removeView(child2);
                        previousBtn.setVisibility(View.GONE);
                        ErrorMessageTextView.setVisibility(View.GONE);
                        nextBtn.setText(R.string.proceed);
                        previousBtn.setText(R.string.back);

                        clearListView();
                    } else if (count == 2) {
                        if (rightSidePanel.getVisibility() == View.VISIBLE) {
                            rightSidePanel.setVisibility(View.INVISIBLE);
                        }

                        // Page two's name, age and gender are stored as they change, so returning
                        // to it re-applies nothing to the parser.
                        root.addView(child2);
                        root.removeView(child3);
                        nextBtn.setText(R.string.next);
                        previousBtn.setText(R.string.back);

                        clearListView();
                        clearListView();

                    } else if (count == 3) {
                        if (rightSidePanel.getVisibility() == View.VISIBLE) {
                            rightSidePanel.setVisibility(View.INVISIBLE);
                        }
                        root.addView(child3);
                        root.removeView(child4);
                        nextBtn.setText(R.string.next);
                        previousBtn.setText(R.string.back);

                        clearListView();

                        // Page three's listener fires only on changes, so its checked symbol
                        // answer is applied again after the sdv reset.
                        readPage3SelectedData(child3);
                    }
                }

            }
        });

        skipBtn = (Button) findViewById(R.id.skipIWillDoBtn);
        // ORs in the underline flag so the button's existing paint flags are kept.
        skipBtn.setPaintFlags(skipBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        skipBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AvazTTS.getInstance().stop();

                DialogUtils.showAlert(SettingsWizard.this, -1, -1, R.string.you_can_always_manually_adjust_the_settings,
                        R.string.ok, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The wizard is closed before the skip event is sent; the event
                                // carries the page number the user was on.
                                closeUI();

                                /************************* mixpanel tracking *****************************/

                                try {
                                    JSONObject jobj = new JSONObject();
                                    jobj.put("step_number", count);
                                    BelriNexActivity.mixpanelUtils.sendEvent("Skipped Settings Wizard", jobj);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }, R.string.cancel, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        });
    }

    /**
     * Marks the wizard as shown and, for the first-load and language-change flows, prepares the
     * language and starts PictureView. It then broadcasts the "updatepictures" action and finishes
     * in every case.
     */
    public void closeUI() {
        PrefUtils.setSWShown(true);

        if (startFrom.equals("First Load") || startFrom.equals("Change Language")) {
            // Initialises the language's pro voice, tells the dictionary the language is set,
            // applies its default values and pins its dashboard data, in that order, before the
            // picture screen starts.
            AvazLanguage currentLanguage = BelriNexActivity.appDataHandler.getAppLanguage();
            VoiceType vType = currentLanguage.getProVoiceType();
            AvazTTS.getInstance().initProVoice(vType, mContext);
            DictionaryInterface.getInstance().onLanguageSet();

            BelriNexActivity.appDataHandler.setDefaultValues(currentLanguage, SettingsWizard.this);
            ParseSyncUtils.getInstance().pinDashboardDataFromRemoteIfNeeded(currentLanguage);
            startActivity(new Intent(SettingsWizard.this,PictureView.class));
        }

        // This broadcast is sent on every exit path, skip and apply alike.
        Intent intent = new Intent();
        intent.setAction("updatepictures");
        sendBroadcast(intent);
        SettingsWizard.this.finish();
    }

    /**
     * Voice rows cached by index, so repeated calls re-check existing rows instead of inflating
     * new ones.
     */
    ArrayList<View> voiceButtons = new ArrayList<>();
    /**
     * Checks the rows whose code equals code and unchecks the rest. Each row's click calls back in
     * with its own code, so the rows act as a single-choice group.
     */
    public void updateVoiceButtons(String code) {
        selectedVoice = code;
        LinearLayout layout = (LinearLayout)child2.findViewById(R.id.voices);
        // Display names and codes are paired by index, so both resource arrays must list voices in
        // the same order, and the loop needs at least as many names as codes.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.voice_display_name)));
        ArrayList<String> codes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.voice_code)));
        for (int i=0; i<codes.size(); i++) {
            final String voiceCode = codes.get(i);
            String voiceString = list.get(i);
            View viewVoice;
            if (voiceButtons.size()>i) {
                viewVoice = voiceButtons.get(i);
            } else {
                // A row is inflated and attached only the first time its index is reached.
                viewVoice = LayoutInflater.from(mContext).inflate(R.layout.sw_voice_item, null, false);
                voiceButtons.add(viewVoice);
                layout.addView(viewVoice);
            }
            CheckBox button = (CheckBox)viewVoice.findViewById(R.id.voice_checkbox);
            ImageButton demoButton = (ImageButton)viewVoice.findViewById(R.id.voice_speaker);
            demoButton.setVisibility(View.GONE);
            button.setChecked(voiceCode.equals(code));
            // Moves a bracketed part onto its own line; for example, "Name (X)" becomes "Name
            // \n(X)".
            button.setText(voiceString.replace("(","\n("));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateVoiceButtons(voiceCode);
                }
            });
        }
        // With no display names the voice section is hidden. The null check allows layouts without
        // that group.
        if (list.size()==0) {
            View voiceGroup = child2.findViewById(R.id.voice_group);
            if (voiceGroup!=null) {
                voiceGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true for a non-empty string. A name of two or more spaces becomes empty through
     * changeFirstLetterUpperCase first, so it returns false.
     */
    public boolean isChildNoValue(String name_value) {
        if (name_value.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies the checked symbol answer to the parser again. It needs a checked button in the
     * group, and it also points symbolSoftRadioButton at the button found in the view passed in.
     */
    public void readPage3SelectedData(View v) {

        String tag = "";

        symbolSoftRadioButton = (SoftRadioButton) v.findViewById(R.id.RadioNewSymbols);
        tag = symbolSoftRadioButton.getRadioGroup().getCheckedRadioButton().getTag().toString();
        String tag_tokens[] = tag.split("@:@");
        String value = sp.findValueSWZCategoriesAndOptions(tag_tokens[0], tag_tokens[1]);

        String[] token_value = value.split(":");

        if (token_value.length > 1) {
            sp.findValueSWZCategoriesAndSettings(token_value[0], token_value[1]);
        }

    }

    /**
     * Applies all page-four answers again in order: motor choice, contrast as "1" or "0", then
     * slow audio. Unlike the slow-audio box listener, the audio step here calls the settings
     * lookup directly, with no option lookup first.
     */
    public void readPage4SelectedData(View v) {

        String tag = "";
        String value = "";
        String[] token_value;

        // Reads the checked button of this button's radio group and replaces the
        // motorSoftRadioButton field with the button found here.
        motorSoftRadioButton = (SoftRadioButton) v.findViewById(R.id.HasDifficultWithScrolling_RadioBtn);
        tag = motorSoftRadioButton.getRadioGroup().getCheckedRadioButton().getTag().toString();
        String tag_tokens[] = tag.split("@:@");
        value = sp.findValueSWZCategoriesAndOptions(tag_tokens[0], tag_tokens[1]);

        token_value = value.split(":");

        if (token_value.length > 1) {
            sp.findValueSWZCategoriesAndSettings(token_value[0], token_value[1]);
        }

        // This local shadows the field of the same name. Every call in this class passes child4,
        // so both refer to views from that page.
        CheckBox NeedHighContrast_CheckBox = (CheckBox) v.findViewById(R.id.NeedHighContrast_CheckBox);

        if (NeedHighContrast_CheckBox.isChecked()) {
            value = sp.findValueSWZCategoriesAndOptions("AVHighContrast", "1");
            token_value = value.split(":");
            if (token_value.length > 1) {
                sp.findValueSWZCategoriesAndSettings(token_value[0], token_value[1]);
            }

        } else {
            value = sp.findValueSWZCategoriesAndOptions("AVHighContrast", "0");
            token_value = value.split(":");
            if (token_value.length > 1) {
                sp.findValueSWZCategoriesAndSettings(token_value[0], token_value[1]);
            }
        }

        CheckBox NeedAudioSpokenSlow_CheckBox = (CheckBox) v.findViewById(R.id.NeedAudioSpokenSlow_CheckBox);

        if (NeedAudioSpokenSlow_CheckBox.isChecked()) {

            sp.findValueSWZCategoriesAndSettings("Avaz-SlowAudio", "Slow");
        } else {

            sp.findValueSWZCategoriesAndSettings("Avaz-SlowAudio", "Medium");
        }
    }

    /**
     * Translates the parser's sd codes into stored preferences, then closes the wizard. Each block
     * tests specific codes; any other value, such as an empty one, leaves that preference as it
     * was.
     */
    public void saveSettingsData() {
        AvazLanguage currentLanguage = BelriNexActivity.appDataHandler.getAppLanguage();
        BitWiseCalculation bc = new BitWiseCalculation();
        if (sp.sd.MessageBoxOn.equalsIgnoreCase("1")) {
            PrefUtils.setShowBox(true);
        } else if (sp.sd.MessageBoxOn.equalsIgnoreCase("0")) {
            PrefUtils.setShowBox(false);
        }

        if (sp.sd.PicsInMsgBox.equalsIgnoreCase("1")) {
            PrefUtils.setBoxContents(true);
        } else if (sp.sd.PicsInMsgBox.equalsIgnoreCase("0")) {
            PrefUtils.setBoxContents(false);
        }

        // Caption size codes 0 to 4 map to stored sizes; for example, "2" stores "60".
        if (sp.sd.TextCaptionSize.equalsIgnoreCase("0")) {
            PrefUtils.setCaptionSize("0");
        } else if (sp.sd.TextCaptionSize.equalsIgnoreCase("1")) {
            PrefUtils.setCaptionSize("20");
        } else if (sp.sd.TextCaptionSize.equalsIgnoreCase("2")) {
            PrefUtils.setCaptionSize("60");
        } else if (sp.sd.TextCaptionSize.equalsIgnoreCase("3")) {
            PrefUtils.setCaptionSize("80");
        } else if (sp.sd.TextCaptionSize.equalsIgnoreCase("4")) {
            PrefUtils.setCaptionSize("100");
        }

        if (sp.sd.CaptionPosition.equalsIgnoreCase("0")) {
            PrefUtils.setCaptionAboveBelow(true);
        } else if (sp.sd.CaptionPosition.equalsIgnoreCase("1")) {
            PrefUtils.setCaptionAboveBelow(false);
        }

        if (sp.sd.HighContrast.equalsIgnoreCase("0")) {
            PrefUtils.setHighContrast(false);
        } else if (sp.sd.HighContrast.equalsIgnoreCase("1")) {
            PrefUtils.setHighContrast(true);
        }

        if (sp.sd.ColorCodeOption.equalsIgnoreCase("0")) {
            PrefUtils.setColorCode("nocolor");
        } else if (sp.sd.ColorCodeOption.equalsIgnoreCase("1")) {
            PrefUtils.setColorCode("solid");
        } else if (sp.sd.ColorCodeOption.equalsIgnoreCase("2")) {
            PrefUtils.setColorCode("stripe");
        }
        if (sp.sd.ZoomOnSelect.equalsIgnoreCase("0")) {
            PrefUtils.setZoomSpeed("nothing");
        } else if (sp.sd.ZoomOnSelect.equalsIgnoreCase("1")) {
            PrefUtils.setZoomSpeed("slow");
        } else if (sp.sd.ZoomOnSelect.equalsIgnoreCase("2")) {
            PrefUtils.setZoomSpeed("default");
        } else if (sp.sd.ZoomOnSelect.equalsIgnoreCase("3")) {
            PrefUtils.setZoomSpeed("fast");
        }

        boolean isSupportMode = currentLanguage.getVocabType()== VocabType.PRAGMATIC
                || startFrom.equalsIgnoreCase("Support");

        if (isSupportMode) {
            if (sp.sd.PicsPerScreen.equalsIgnoreCase("40")) {
                // 40 Pictures
                PrefUtils.setPictureSize("sl40");
            } else if (sp.sd.PicsPerScreen.equalsIgnoreCase("24")) {
                // 24 Pictures
                PrefUtils.setPictureSize("sl24");
            } else if (sp.sd.PicsPerScreen.equalsIgnoreCase("15")) {
                // 15 Pictures
                PrefUtils.setPictureSize("sl15");
            } else if (sp.sd.PicsPerScreen.equalsIgnoreCase("NM")) {
                PrefUtils.setPictureSize("sl");
            } else if (sp.sd.PicsPerScreen.equalsIgnoreCase("4")) {
                // 4 Pictures
                PrefUtils.setPictureSize("slf");
            } else if (sp.sd.PicsPerScreen.equalsIgnoreCase("2")) {
                // 2 Pictures
                PrefUtils.setPictureSize("xl");
            } else if (sp.sd.PicsPerScreen.equalsIgnoreCase("1")) {
                // one picture
                PrefUtils.setPictureSize("hg");
            }

            // HOME SCREEN variables
            String[] homeArray = sp.sd.HomeScreen.trim().split(";");
            // HomeScreen is trimmed and split on ";", so "A;B" gives home1 "A" and home2 "B". A
            // value without ";" fills only home1, and home2 stays empty.
            String home1 = "";
            String home2 = "";
            if (homeArray.length >= 1) {
                home1 = homeArray[0];
            }
            if (homeArray.length >= 2) {
                home2 = homeArray[1];
            }

            PictureDictionaryObject homeChildCidAtLocation1 = null;
            PictureDictionaryObject homeChildCidAtLocation2 = null;

            // Matches template names in the list returned for "0", ignoring case. If several
            // entries match the same name, the last one wins.
            List<PictureDictionaryObject> homeScreens = DictionaryInterface.getInstance().getChildDetails("0");

            for (PictureDictionaryObject temp : homeScreens) {

                if (temp.templateName.equalsIgnoreCase(home1)) {
                    homeChildCidAtLocation1 = temp;
                }

                if (temp.templateName.equalsIgnoreCase(home2)) {
                    homeChildCidAtLocation2 = temp;
                }
            }

            // the first home screen is applied last, so it takes precedence
            if (homeChildCidAtLocation2 != null) {

                PrefUtils.setHomeScreen(currentLanguage, homeChildCidAtLocation2.cid);
                PrefUtils.setHomeScreenChanged(true);
            }

            if (homeChildCidAtLocation1 != null) {

                PrefUtils.setHomeScreen(currentLanguage, homeChildCidAtLocation1.cid);
                PrefUtils.setHomeScreenChanged(true);
            }
        }
        // auto return to home screen
        if (sp.sd.AutoHome.equalsIgnoreCase("0")) {
            PrefUtils.setAutoHome(false);
        } else if (sp.sd.AutoHome.equalsIgnoreCase("1")) {
            PrefUtils.setAutoHome(true);
        }

        // page up/down keys
        if (sp.sd.PageUpDownKeys.equalsIgnoreCase("0")) {
            PrefUtils.setPageUpDownKeys(false);
        } else if (sp.sd.PageUpDownKeys.equalsIgnoreCase("1")) {
            PrefUtils.setPageUpDownKeys(true);
        }

        if (sp.sd.ShortcutNavFolder.trim().equalsIgnoreCase("Quick")) {
            PrefUtils.setQuickOrCoreWords("quick");
        } else if (sp.sd.ShortcutNavFolder.trim().equalsIgnoreCase("Core Words")) {
            PrefUtils.setQuickOrCoreWords("core words");
        }

        if (sp.sd.KeyboardFormat.equalsIgnoreCase("QWE")) {
            PrefUtils.setLayout(currentLanguage, "qwe");

        } else if (sp.sd.KeyboardFormat.equalsIgnoreCase("ABC")) {

            PrefUtils.setLayout(currentLanguage, "abc");
        }

        // For the first voice type checked here, a downloaded voice is switched to once speech has
        // stopped, and it is saved only if setVoice succeeds. Otherwise the voice is queued for
        // download and not saved as the current voice.
        if (currentLanguage.getProVoiceType() == VoiceType.IVONA) {
            if (AWSDownloadManager.getInstance().hasDownloadedVoiceAssets(currentLanguage,selectedVoice)) {
                AvazTTS.getInstance().waitUntillStop();
                if (AvazTTS.getInstance().setVoice(VoiceType.IVONA, selectedVoice)) {
                    PrefUtils.setVoiceType(currentLanguage, VoiceType.IVONA);
                    PrefUtils.setVoice(currentLanguage, selectedVoice);
                }
            } else {
                PrefUtils.setVoiceToDownload(currentLanguage, selectedVoice);
                AWSDownloadManager.getInstance().downloadVoiceIfNeeded(selectedVoice);
            }
            // Speed defaults to "md", so an unmatched AudioSpeed still stores and applies a value.
            String voiceSpeed = "md";
            if (sp.sd.AudioSpeed.equalsIgnoreCase("Slow")) {

                voiceSpeed = "sl";

            } else if (sp.sd.AudioSpeed.equalsIgnoreCase("Medium")) {
                voiceSpeed = "md";
            } else if (sp.sd.AudioSpeed.equalsIgnoreCase("Fast")) {
                voiceSpeed = "ft";
            }
            PrefUtils.setVoiceSpeed(currentLanguage, voiceSpeed);

            AvazTTS.getInstance().setSpeed(voiceSpeed);

        } else if (currentLanguage.getProVoiceType() == VoiceType.GENDER) {
            // For the gender voice type the choice is stored without any download check.
            PrefUtils.setVoiceType(currentLanguage, VoiceType.GENDER);
            PrefUtils.setVoice(currentLanguage, selectedVoice);

        }

        // Codes "1", "2" and "2000" map to stored modes; other values change nothing.
        if (sp.sd.WhatToSpeak.equalsIgnoreCase("1")) {

            PrefUtils.setWhatToSpeak("se");
        } else if (sp.sd.WhatToSpeak.equalsIgnoreCase("2")) {

            PrefUtils.setWhatToSpeak("sw");
        } else if (sp.sd.WhatToSpeak.equalsIgnoreCase("2000")) {

            PrefUtils.setWhatToSpeak("sm");
        }

        if (sp.sd.SpeakActionKeys.equalsIgnoreCase("0")) {

            PrefUtils.setSpeakActionKeys(false);
        } else if (sp.sd.SpeakActionKeys.equalsIgnoreCase("1")) {

            PrefUtils.setSpeakActionKeys(true);

        }

        // Only morphology codes "4" and "5" change the grammar settings, each through the matching
        // BitWiseCalculation getters.
        if (sp.sd.ShowMorphology.equalsIgnoreCase("4")) {

            PrefUtils.setGrammer(bc.getGrammar(4));
            PrefUtils.setGrammerKeyboard(bc.getGrammarText(4));
            PrefUtils.setGrammerPicture(bc.getGrammarPic(4));

        } else if (sp.sd.ShowMorphology.equalsIgnoreCase("5")) {

            PrefUtils.setGrammer(bc.getGrammar(5));
            PrefUtils.setGrammerKeyboard(bc.getGrammarText(5));
            PrefUtils.setGrammerPicture(bc.getGrammarPic(5));
        }

        // Called last, so every preference above is stored before closeUI starts any follow-up
        // screen.
        closeUI();
    }

    /**
     * Rebuilds the right-hand list from the given strings with a new row list and adapter each
     * time; an empty list leaves the view empty.
     */
    public void updateListView(List<String> settingswizardText) {

        settingsrow = new ArrayList<SettingsOptionRow>();
        for (Object s : settingswizardText) {
            SettingsOptionRow row = new SettingsOptionRow(s.toString());
            settingsrow.add(row);
        }

        settingswizard_listView = (ListView) findViewById(R.id.SettingsWizard_ListView);
        adapter = new SettingsWizardAdapter(SettingsWizard.this, settingsrow);

        settingswizard_listView.setAdapter(adapter);

    }

    /**
     * Replaces the parser's sdv with a fresh SettingsData only when one exists; a null sdv stays
     * null.
     */
    public void clearListView() {
        if (sp.sdv != null) {
            sp.sdv = new SettingsData();
        }
    }

    /**
     * Keeps only the first space-separated word, capitalises it and lowercases the rest; for
     * example, "mARY ann" becomes "Mary". One-character input is only upper-cased, and empty input
     * stays empty.
     */
    public String changeFirstLetterUpperCase(String name) {

        String temp = name;

        if (temp.length() > 1) {

            // Trimming first means leading spaces do not make the first word empty unless the
            // input is all spaces. Two spaces give "" here, and the name becomes empty.
            String[] words = name.trim().split(" ");
            String first_word = words[0];

            if (first_word.length() == 0) {

                temp = "";

            } else if (first_word.length() > 15) {

                // A first word longer than 15 characters keeps 15: the upper-cased first letter
                // plus characters 1 to 14. A 20-letter word therefore becomes 15 letters, the same
                // length a 15-letter word keeps in the branch below.
                temp = first_word.substring(0, 1).toUpperCase() + first_word.substring(1, 15).toLowerCase();

            } else {

                temp = first_word.substring(0, 1).toUpperCase() + first_word.substring(1).toLowerCase();

            }

        } else if (temp.length() == 1) {

            temp = temp.toUpperCase();

        } else {

            temp = "";
        }

        return temp;
    }

}
