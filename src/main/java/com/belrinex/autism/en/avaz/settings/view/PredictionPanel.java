/*
 * Binds the prediction settings page. When updateUI runs with mode "prediction", it sets each
 * checkbox from its stored preference and gives it a click listener that saves the new state and
 * sends a "Settings Changed" event. The master prediction box enables or disables the five option
 * boxes. The seconds picker is enabled only while both the master box and the delay box are on.
 * Any other mode leaves the page untouched.
 */
package com.belrinex.autism.en.avaz.settings.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import org.json.JSONObject;

public class PredictionPanel {

    Context context;
    View page;
    LayoutInflater mInflater;
    String mode;
    /**
     * Found and bound in updateUI; they stay null until it runs in prediction mode.
     */
    CheckBox predictionwithpicture, nextword, currentword, phoneticmatch, delay;
    /**
     * Seconds picker, assigned after the master box's listener is attached; that listener uses it
     * only on a click, after updateUI has returned.
     */
    NumberPicker np;

    public PredictionPanel(View page, Context context) {
        this.context = context;
        this.mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.page = page;
    }

    /**
     * The mode check ignores case. Calling again finds the same views and replaces their listeners
     * rather than adding more.
     */
    public void updateUI(String mode, Context context) {
        this.mode = mode;
        this.context = context;
        if (mode.equalsIgnoreCase("prediction")) {
            CheckBox layout = (CheckBox) page.findViewById(R.id.predictioncheckbox);
            // Master and option boxes default to on when nothing is stored; the delay box defaults
            // to off.
            if (PrefUtils.getPredictionLayout(true))
                layout.setChecked(true);
            else
                layout.setChecked(false);

            predictionwithpicture = (CheckBox) page.findViewById(R.id.predictionwithpicture);
            if (PrefUtils.getPicturesInPrediction(true))
                predictionwithpicture.setChecked(true);
            else
                predictionwithpicture.setChecked(false);

            nextword = (CheckBox) page.findViewById(R.id.nextword);
            if (PrefUtils.getNextWordPrediction(true))
                nextword.setChecked(true);
            else
                nextword.setChecked(false);

            currentword = (CheckBox) page.findViewById(R.id.currentword);
            if (PrefUtils.getPrefixPrediction(true))
                currentword.setChecked(true);
            else
                currentword.setChecked(false);

            phoneticmatch = (CheckBox) page.findViewById(R.id.phoneticmatch);
            if (PrefUtils.getPhoneticPrediction(true))
                phoneticmatch.setChecked(true);
            else
                phoneticmatch.setChecked(false);

            delay = (CheckBox) page.findViewById(R.id.delay);
            if (PrefUtils.getPredictionDelay(false))
                delay.setChecked(true);
            else
                delay.setChecked(false);


            // The option boxes start out enabled only if the master box is on, matching what its
            // click listener does later.
            if (PrefUtils.getPredictionLayout(true)) {
                predictionwithpicture.setEnabled(true);
                nextword.setEnabled(true);
                currentword.setEnabled(true);
                phoneticmatch.setEnabled(true);
                delay.setEnabled(true);
            } else {
                predictionwithpicture.setEnabled(false);
                nextword.setEnabled(false);
                currentword.setEnabled(false);
                phoneticmatch.setEnabled(false);
                delay.setEnabled(false);
            }

            // A click listener sees the box's state after the toggle, so isChecked is the new
            // value.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((CheckBox) view).isChecked()) {
                        PrefUtils.setPredictionLayout(true);
                        predictionwithpicture.setEnabled(true);
                        nextword.setEnabled(true);
                        currentword.setEnabled(true);
                        phoneticmatch.setEnabled(true);
                        delay.setEnabled(true);
                        // Turning prediction back on re-enables the picker only if delay is
                        // checked, keeping the rule that both must be on.
                        np.setEnabled(delay.isChecked());
                    } else {
                        PrefUtils.setPredictionLayout(false);
                        predictionwithpicture.setEnabled(false);
                        nextword.setEnabled(false);
                        currentword.setEnabled(false);
                        phoneticmatch.setEnabled(false);
                        delay.setEnabled(false);
                        np.setEnabled(false);
                    }
                    // A failure in put is swallowed; the event is still sent with whatever fields
                    // were added.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("setting_name", "prediction");
                        // Logs the value read back from the preferences rather than the box state.
                        obj.put("setting_value", PrefUtils.getPredictionLayout(true));
                    } catch (Exception e) {
                    }
                    BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", obj);
                }
            });

            // The next four listeners follow the master box's pattern: save the new state, then
            // log it under its own setting name, without touching other widgets.
            predictionwithpicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((CheckBox) view).isChecked()) {
                        PrefUtils.setPicturesInprediction(true);
                    } else {
                        PrefUtils.setPicturesInprediction(false);
                    }
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("setting_name", "predict_with_pictures");
                        obj.put("setting_value", PrefUtils.getPicturesInPrediction(true));
                    } catch (Exception e) {
                    }
                    BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", obj);
                }
            });

            nextword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((CheckBox) view).isChecked()) {
                        PrefUtils.setNextWordPrediction(true);
                    } else {
                        PrefUtils.setNextWordPrediction(false);
                    }
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("setting_name", "next_word_prediction");
                        obj.put("setting_value", PrefUtils.getNextWordPrediction(true));
                    } catch (Exception e) {
                    }
                    BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", obj);;
                }
            });

            currentword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((CheckBox) view).isChecked()) {
                        PrefUtils.setPrefixPrediction(true);
                    } else {
                        PrefUtils.setPrefixPrediction(false);
                    }
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("setting_name", "current_word_prediction");
                        obj.put("setting_value", PrefUtils.getPrefixPrediction(true));
                    } catch (Exception e) {
                    }
                    BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", obj);
                }
            });

            phoneticmatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((CheckBox) view).isChecked()) {
                        PrefUtils.setPhoneticPrediction(true);
                    } else {
                        PrefUtils.setPhoneticPrediction(false);
                    }
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("setting_name", "phonetic_match");
                        obj.put("setting_value", PrefUtils.getPhoneticPrediction(true));
                    } catch (Exception e) {
                    }
                    BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", obj);
                }
            });


            np = (NumberPicker) page.findViewById(R.id.seconds);
            // Delay is chosen from 1 to 5 seconds, and the wheel wraps from 5 back to 1.
            np.setMinValue(1);
            np.setMaxValue(5);
            np.setWrapSelectorWheel(true);

            // The picker is enabled only when both prediction and delay are on.
            np.setEnabled(PrefUtils.getPredictionLayout(true) && PrefUtils.getPredictionDelay(false));
            // The listener is attached before setValue, but a value set in code does not call it,
            // so restoring the stored value does not write it again.
            np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker np, int oldvalue, int newvalue) {
                    PrefUtils.setDelaySeconds(newvalue);
                }
            });

            // Defaults to 1 second when nothing is stored.
            np.setValue(PrefUtils.getDelaySeconds(1));

            // Besides saving the flag, toggling delay enables or disables the seconds picker. This
            // box can only be clicked while prediction is on, because the master box disables it
            // otherwise.
            delay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((CheckBox) view).isChecked()) {
                        PrefUtils.setPredictionDealy(true);
                        np.setEnabled(true);
                    } else {
                        PrefUtils.setPredictionDealy(false);
                        np.setEnabled(false);
                    }
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("setting_name", "prediction_delay");
                        obj.put("setting_value", PrefUtils.getPredictionDelay(true));
                    } catch (Exception e) {
                    }
                    BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", obj);
                }
            });

        }
    }
}
