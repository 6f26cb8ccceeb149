/*
 * updateUI refreshes the localized resources, re-registers the download receiver and builds the
 * rows through updateVoiceList. Every click writes the voice preferences and then calls
 * updateVoiceList again, so the rows always reflect PrefUtils and the download manager's current
 * queues. The receiver is registered on the stored context, so unregisterBroadcastReceiver has to
 * be called while that context is still the one in the field.
 */
package com.belrinex.autism.en.avaz.settings.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.aws.AWSDownloadManager;
import com.belrinex.autism.en.avaz.aws.AppContentConst;
import com.belrinex.autism.en.avaz.aws.AppResourcesMeta;
import com.belrinex.autism.en.avaz.tts.AvazTTS;
import com.belrinex.autism.en.avaz.tts.VoiceType;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Binds the voice page: a "use the system voice" box and one row per voice of the app language
 * (voice_code / voice_display_name). For a downloadable-voice language a row is a voice already
 * downloaded (tap selects it, the speaker plays a sample), being downloaded, or on the server (tap
 * downloads it and marks it to be selected when done). For a recorded-audio language a tap
 * selects the voice. The rows are rebuilt on every "metaStateChange" broadcast of the download
 * manager. The sample changes the engine's voice; AvazSettings restores the stored one on leaving.
 */
public class AvazVoiceSettings {

    private Context context;
    private CheckBox systemVoice;
    private LinearLayout voiceList;
    /**
     * Null whenever no receiver is registered; at most one is held at a time.
     */
    private DownloadReceiver downloadReceiver;

    public AvazVoiceSettings(View page, Context context) {
        this.context = context;
        systemVoice = (CheckBox) page.findViewById(R.id.use_system_voice);
        voiceList = (LinearLayout) page.findViewById(R.id.voice_list);
    }

    /**
     * The context is replaced before registering, so the receiver is registered on the new
     * context.
     */
    public void updateUI(Context context) {
        this.context = context;
        AvazUtilities.setLocalizedResources(this.context);
        registerBroadcastReceiver();
        updateVoiceList();
    }

    public void registerBroadcastReceiver() {
        try {
            // Dropping the old receiver first keeps repeated updateUI calls from registering
            // duplicates that would rebuild the list more than once per broadcast.
            if (downloadReceiver != null) this.context.unregisterReceiver(downloadReceiver);
            downloadReceiver = new DownloadReceiver();
            this.context.registerReceiver(downloadReceiver, new IntentFilter("metaStateChange"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void unregisterBroadcastReceiver() {
        try {
            if (downloadReceiver != null) this.context.unregisterReceiver(downloadReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Cleared even when unregistering fails, so the next registration starts fresh.
        downloadReceiver = null;
    }

    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("metaStateChange")) updateVoiceList();
        }
    }

    public void updateVoiceList() {
        final AvazLanguage language = BelriNexActivity.appDataHandler.getAppLanguage();
        final VoiceType proVoiceType = language.getProVoiceType();
        VoiceType voiceType = PrefUtils.getVoiceType(language, VoiceType.NATIVE);
        String currentVoice = PrefUtils.getVoice(language);

        // A language without voices of its own always speaks with the system voice.
        systemVoice.setChecked(voiceType == VoiceType.NATIVE);
        // A language whose own voice type is NATIVE has no alternative voice, so the box cannot be
        // unchecked there.
        systemVoice.setEnabled(proVoiceType != VoiceType.NATIVE);
        systemVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ((CheckBox) view).isChecked();
                // Unchecking switches to the language's own voice type and keeps whatever voice
                // code is already stored.
                PrefUtils.setVoiceType(language, checked ? VoiceType.NATIVE : proVoiceType);
                sendSettingsChanged("use_system_voice", checked);
                updateVoiceList();
            }
        });

        // Rows are cleared before the early return, so a NATIVE language shows an empty list.
        voiceList.removeAllViews();
        if (proVoiceType == VoiceType.NATIVE) {
            return;
        }
        // The two arrays are paired by index, so names needs at least as many entries as codes or
        // names.get(i) throws.
        List<String> names = Arrays.asList(context.getResources().getStringArray(R.array.voice_display_name));
        List<String> codes = Arrays.asList(context.getResources().getStringArray(R.array.voice_code));
        for (int i = 0; i < codes.size(); i++) {
            final String code = codes.get(i);
            // Recorded-audio voices are always treated as present; only synthesised voices are
            // checked against the downloaded assets.
            boolean downloaded = proVoiceType == VoiceType.GENDER
                    || AWSDownloadManager.getInstance().hasDownloadedVoiceAssets(language, code);
            // The three states exclude each other in this order: downloaded wins over downloading,
            // which wins over downloadable.
            boolean downloading = !downloaded && hasVoice(AWSDownloadManager.getInstance().getDownloadQueue(), code);
            final boolean downloadable = !downloaded && !downloading
                    && hasVoice(AWSDownloadManager.getInstance().getAllAssetToDownload(), code);
            // A code the device, the queue and the server all lack gets no row.
            if (!downloaded && !downloading && !downloadable) {
                continue;
            }

            View row = LayoutInflater.from(context).inflate(R.layout.sw_voice_item, voiceList, false);
            CheckBox button = (CheckBox) row.findViewById(R.id.voice_checkbox);
            ImageButton demoButton = (ImageButton) row.findViewById(R.id.voice_speaker);
            // A name such as "Voice (US)" becomes "Voice" and "(US)" on two lines.
            String label = names.get(i).replace("(", "\n(");
            if (downloading) {
                label += "\n" + context.getResources().getString(R.string.voice_downloading);
            } else if (downloadable) {
                label += "\n" + context.getResources().getString(R.string.voice_tap_to_download);
            }
            button.setText(label);
            button.setTextColor(Color.BLACK);
            // Checked only when the voice is present, the system-voice box is off and this code is
            // the stored voice.
            button.setChecked(downloaded && voiceType == proVoiceType && code.equals(currentVoice));
            // A row being downloaded cannot be tapped until the next broadcast rebuilds it.
            button.setEnabled(!downloading);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // downloadable is fixed when the row is built, so the tap acts on the state
                    // shown; the code is stored before the download request so it can be selected
                    // when the download ends.
                    if (downloadable) {
                        PrefUtils.setVoiceToDownload(language, code);
                        AWSDownloadManager.getInstance().downloadVoiceIfNeeded(code);
                    } else {
                        selectVoice(language, proVoiceType, code);
                    }
                    // Rebuilding right away shows the new selection, or the row as downloading
                    // once the voice is queued.
                    updateVoiceList();
                }
            });

            // Only a downloaded synthesised voice can play a sample.
            demoButton.setVisibility(downloaded && proVoiceType == VoiceType.IVONA ? View.VISIBLE : View.GONE);
            demoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current speech is allowed to stop before the voice changes, so the
                    // sample does not cut into it.
                    AvazTTS.getInstance().waitUntillStop();
                    AvazTTS.getInstance().setVoice(VoiceType.IVONA, code);
                    AvazTTS.getInstance().speak(context.getResources().getString(R.string.voice_sample_text));
                }
            });
            voiceList.addView(row);
        }
    }

    /**
     * A synthesised voice is stored only if the engine accepts it, as the settings wizard does.
     */
    private void selectVoice(AvazLanguage language, VoiceType proVoiceType, String code) {
        if (proVoiceType == VoiceType.IVONA) {
            AvazTTS.getInstance().waitUntillStop();
            // If the engine rejects the voice nothing is stored and no event is sent, and the
            // rebuilt row stays unchecked.
            if (AvazTTS.getInstance().setVoice(VoiceType.IVONA, code)) {
                PrefUtils.setVoiceType(language, VoiceType.IVONA);
                PrefUtils.setVoice(language, code);
                sendSettingsChanged("voice_changed", code);
            }
        } else {
            // Recorded-audio voices are stored without asking the engine.
            PrefUtils.setVoiceType(language, VoiceType.GENDER);
            PrefUtils.setVoice(language, code);
            sendSettingsChanged("voice_gender", code);
        }
    }

    /**
     * A meta matches when it is a voice, has the current voice major version and its subtype ends
     * with the code, as "xyz_A" does for code "A"; voices of other versions are ignored.
     */
    private boolean hasVoice(ArrayList<AppResourcesMeta> metas, String code) {
        for (AppResourcesMeta meta : metas) {
            if (meta.getContentType().equals(AppContentConst.VOICE_TYPE)
                    && meta.getMajorVersion() == AppContentConst.VOICE_VERSION
                    && meta.getContentSubType().endsWith(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Failures while building or sending the event are only logged, so they never reach the click
     * handlers.
     */
    private void sendSettingsChanged(String settingName, Object settingValue) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("setting_name", settingName);
            obj.put("setting_value", settingValue);
            BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
