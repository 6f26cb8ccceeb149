package com.belrinex.autism.en.avaz.settings.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import org.json.JSONObject;

/**
 * Binds the grammar settings the way PredictionPanel binds prediction: a master "grammar"
 * checkbox enables or disables the keyboard-mode and picture-mode options, and each toggle is
 * saved through PrefUtils and logged to mixpanel. The defaults match the readers: grammar on,
 * keyboard mode off, picture mode on.
 */
public class GrammarPanel {

    Context context;
    View page;
    String mode;
    CheckBox grammarkeyboard, grammarpicture;

    public GrammarPanel(View page, Context context) {
        this.context = context;
        this.page = page;
    }

    /**
     * Does nothing unless mode equals "grammar", ignoring case.
     */
    public void updateUI(String mode, Context context) {
        this.mode = mode;
        this.context = context;
        if (mode.equalsIgnoreCase("grammar")) {
            CheckBox grammar = (CheckBox) page.findViewById(R.id.grammarcheckbox);
            grammar.setChecked(PrefUtils.getGrammer(true));

            grammarkeyboard = (CheckBox) page.findViewById(R.id.grammarkeyboard);
            grammarkeyboard.setChecked(PrefUtils.getGrammerKeyboard(false));

            grammarpicture = (CheckBox) page.findViewById(R.id.grammarpicture);
            grammarpicture.setChecked(PrefUtils.getGrammerPicture(true));

            setSubOptionsEnabled(PrefUtils.getGrammer(true));

            // Click listeners, so the setChecked calls above neither save nor log.
            grammar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean checked = ((CheckBox) view).isChecked();
                    PrefUtils.setGrammer(checked);
                    setSubOptionsEnabled(checked);
                    sendSettingsChanged("grammar", PrefUtils.getGrammer(true));
                }
            });

            grammarkeyboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrefUtils.setGrammerKeyboard(((CheckBox) view).isChecked());
                    sendSettingsChanged("grammar_in_keyboard_mode", PrefUtils.getGrammerKeyboard(false));
                }
            });

            grammarpicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrefUtils.setGrammerPicture(((CheckBox) view).isChecked());
                    sendSettingsChanged("grammar_in_picture_mode", PrefUtils.getGrammerPicture(true));
                }
            });
        }
    }

    private void setSubOptionsEnabled(boolean enabled) {
        grammarkeyboard.setEnabled(enabled);
        grammarpicture.setEnabled(enabled);
    }

    private void sendSettingsChanged(String settingName, boolean settingValue) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("setting_name", settingName);
            obj.put("setting_value", settingValue);
        } catch (Exception e) {
        }
        BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", obj);
    }
}
