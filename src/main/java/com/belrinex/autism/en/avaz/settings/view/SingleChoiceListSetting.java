/*
 * Shows one preference at a time as a list of checkable rows and saves the row the user taps. A
 * caller builds the object once with an inflated view holding a ListView, then calls updateUI with
 * a mode name; that call fills two parallel lists, display labels and stored codes, and installs a
 * fresh adapter. The adapter marks the row whose code matches the current setting and, on a tap,
 * writes the new code in a mode-specific way and may broadcast "updatepictures". The outer fields
 * mode, values, codes and defaultvalue are shared with the adapter, so a later updateUI call
 * changes what an existing adapter reads.
 */
package com.belrinex.autism.en.avaz.settings.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.VocabType;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.tts.AvazTTS;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SingleChoiceListSetting {

    /**
     * Found once in the constructor under R.id.list; each updateUI call replaces its adapter.
     */
    ListView list;
    /**
     * Reassigned on every updateUI call, so inflation, broadcasts and dialogs use the most recent
     * context.
     */
    Context context;
    String mode;
    /**
     * Parallel lists: values.get(i) is the label shown and codes.get(i) is the code saved for that
     * same row, so both must keep equal length and order.
     */
    List<String> values, codes;
    /**
     * Holds the currently selected code; updateUI seeds it and each accepted tap overwrites it.
     */
    String defaultvalue;
    View detailedView;

    public SingleChoiceListSetting(View detailedView, Context c) {
        context = c;
        this.detailedView = detailedView;
        list = (ListView) detailedView.findViewById(R.id.list);

    }

    /**
     * The branch for the mode fills values, codes and a fallback code, then a saved string is
     * looked up with mode as the key and that fallback, and the result picks the checked row. Mode
     * names are matched case-insensitively. A mode matching no branch leaves values and codes as a
     * previous call left them.
     */
    public void updateUI(final String mode, Context c) {
        this.mode = mode;
        context = c;

        // Runs before any string or array lookup so labels come from the localized resources.
        AvazUtilities.setLocalizedResources(context);

        if (this.mode.equalsIgnoreCase("captionsize")) {
            defaultvalue = "60";
            values = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.captionsize)));
            codes = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.captionsize_codes)));
        } else if (this.mode.equalsIgnoreCase("colorcode")) {
            defaultvalue = "solid";
            values = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.colorcode_entries)));
            codes = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.colorcode_codes)));
        } else if (this.mode.equalsIgnoreCase("zoomspeed")) {
            defaultvalue = "default";
            values = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.animation_entries)));
            codes = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.animation_codes)));
        }else if (this.mode.equalsIgnoreCase("homeScreen")) {
            // The root default is passed through the per-language home screen getter, and the
            // result then becomes the fallback for the generic lookup at the end of the method.
            defaultvalue = BelriNexActivity.appDataHandler.getRootDefValue();
            defaultvalue = PrefUtils.getHomeScreen(BelriNexActivity.appDataHandler.getAppLanguage(),defaultvalue);
            DictionaryInterface instance = DictionaryInterface.getInstance();
            ArrayList<PictureDictionaryObject> categories = instance.getCategories("0", false);

            values = new ArrayList<String>();
            codes = new ArrayList<String>();

            // The root screen is always the first choice
            values.add(context.getResources().getString(R.string.root_screen));
            codes.add("0");

            for (int i = 0; i < categories.size(); i++) {
                // Only categories whose type is "D", in either case, are listed, in the order
                // getCategories returns them; each row saves the category's cid.
                if (categories.get(i).type.equalsIgnoreCase("D")) {
                    values.add(categories.get(i).templateName);
                    codes.add(categories.get(i).cid);
                }
            }

        } else if (this.mode.equalsIgnoreCase("quickorcorewords")) {
            TextView detail = (TextView) detailedView.findViewById(R.id.quickorcoreworddes);
            defaultvalue = "quick";
            values = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.quickorcore_entries)));
            codes = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.quickorcore_codes)));
        }	else if (this.mode.equalsIgnoreCase("voiceSpeed")) {
            // Voice speed is read per app language with "md" as that read's fallback, yet taps
            // save it with setVoiceSpeed rather than under the mode key.
            defaultvalue = PrefUtils.getVoiceSpeed(BelriNexActivity.appDataHandler.getAppLanguage(),"md");
            values = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.speeds)));
            codes = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.speeds_codes)));
        } 	else if (this.mode.equalsIgnoreCase("whatToSpeak")) {
            defaultvalue ="se";
            values = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.whatToSpeak)));
            codes = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.whatToSpeak_codes)));
        }
        else if (this.mode.equalsIgnoreCase("scrolltype")) {
            defaultvalue ="vertical";
            values = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.scroll_type)));
            codes = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.scroll_type_codes)));
        }

        // The mode string itself is the preference key here, so the keys read are exactly the mode
        // names, such as "captionsize" or "homeScreen".
        defaultvalue = PrefUtils.getPrefString(mode, defaultvalue);
        list.setAdapter(new CustomListAdapter(defaultvalue));

    }

    /**
     * Keeps the index of the checked row; it reads values, codes, mode, defaultvalue and context
     * straight from the enclosing object.
     */
    class CustomListAdapter extends BaseAdapter {

        int checkedPosition;

        public CustomListAdapter(String defaultCode) {
            // indexOf returns -1 when the saved code is not in codes, and then no row shows a
            // check.
            checkedPosition = codes.indexOf(defaultCode);
        }

        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public String getItem(int position) {
            return values.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the checkbox text, checked state and click listener are all
            // reset below on every bind rather than only when inflated.
            if (convertView == null) {

                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.st_singlechoicelistitem, null);

            }

            final CheckBox singlechoicelistitem = (CheckBox) convertView.findViewById(R.id.singlechoicelistitem);
            // A new listener is attached on each bind so that a recycled row captures its current
            // position, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // keyValue is the analytics name for the setting; it stays empty if mode
                    // matches none of the branches.
                    String keyValue = "";
                    if (mode.equalsIgnoreCase("whatToSpeak")) {

                        keyValue = "what_to_speak";
                        try {
                            // Each branch follows the same order: take the code at the tapped
                            // position, move the check there, then persist it; an exception at any
                            // step skips the rest of that branch but the list still refreshes
                            // below.
                            defaultvalue = codes.get(position);
                            checkedPosition = position;
                            PrefUtils.setPrefString(mode, defaultvalue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (mode.equalsIgnoreCase("captionsize")) {

                        keyValue = "caption_size";
                        try {
                            defaultvalue = codes.get(position);
                            checkedPosition = position;
                            PrefUtils.setPrefString(mode, defaultvalue);
                            // The "updatepictures" broadcast follows caption size, color code,
                            // scroll type and home screen changes.
                            Intent i = new Intent();
                            i.setAction("updatepictures");
                            context.sendBroadcast(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (mode.equalsIgnoreCase("colorcode")) {

                        keyValue = "color_code";
                        try {
                            defaultvalue = codes.get(position);
                            checkedPosition = position;
                            PrefUtils.setPrefString(mode, defaultvalue);
                            Intent i = new Intent();
                            i.setAction("updatepictures");
                            context.sendBroadcast(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (mode.equalsIgnoreCase("zoomspeed")) {

                        keyValue = "zoom_speed";
                        try {
                            defaultvalue = codes.get(position);
                            checkedPosition = position;
                            PrefUtils.setPrefString(mode, defaultvalue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (mode.equalsIgnoreCase("homeScreen")) {
                        keyValue = "home_screen";
                        // Home screen changes may wait for a confirmation dialog, so saving is
                        // handed off instead of done inline.
                        onHomeScreenPostionChange(position);
                    } else if (mode.equalsIgnoreCase("quickorcorewords")) {
                        keyValue = "quick_button";
                        try {
                            defaultvalue = codes.get(position);
                            checkedPosition = position;
                            PrefUtils.setPrefString(mode, defaultvalue);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (mode.equalsIgnoreCase("voiceSpeed")) {
                        keyValue = "voice_speed";
                        try {
                            defaultvalue = codes.get(position);
                            checkedPosition = position;
                            // Speed is saved per app language and applied to the speech engine
                            // right away, not only on its next start.
                            PrefUtils.setVoiceSpeed(BelriNexActivity.appDataHandler.getAppLanguage(),defaultvalue);
                            AvazTTS.getInstance().setSpeed(defaultvalue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mode.equalsIgnoreCase("scrolltype")) {
                        keyValue = "scroll_type";
                        try {
                            defaultvalue = codes.get(position);
                            checkedPosition = position;
                            PrefUtils.setDefaultScroll(defaultvalue);
                            Intent i = new Intent();
                            i.setAction("updatepictures");
                            context.sendBroadcast(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Redraws every visible row so the old check clears and the new one appears;
                    // for a home screen change still awaiting confirmation this redraw shows the
                    // old choice.
                    notifyDataSetChanged();
                    try {
                        JSONObject jsonParms = new JSONObject();
                        jsonParms.put("setting_name", keyValue);
                        // The analytics event carries the displayed label, not the stored code,
                        // for example the localized root screen string rather than "0".
                        jsonParms.put("setting_value", values.get(position));
                        BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", jsonParms);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            singlechoicelistitem.setText(values.get(position));

            // Set in both cases because a recycled checkbox keeps whatever state it last had.
            if (checkedPosition == position)
                singlechoicelistitem.setChecked(true);
            else
                singlechoicelistitem.setChecked(false);

            return convertView;
        }

        private void onHomeScreenPostionChange(final int position) {


            AvazLanguage lang = BelriNexActivity.appDataHandler.getAppLanguage();
            if(lang.getVocabType() == VocabType.NORMAL){
                setHomeScreen(position);
                return;
            }
            if(lang.getVocabType() == VocabType.PRAGMATIC) {
                int descriptionId = -1;
                // Matching is on labels, so a category whose templateName equals a level tag
                // string triggers that level's picture size and dialog; a label matching none
                // keeps descriptionId at -1 and is saved with no picture size change.
                if (values.get(position).equalsIgnoreCase(context.getResources().getString(R.string.root_screen))) {
                    descriptionId = -1;
                    // The root screen gets the same "sl15" size as level 1 but is saved without a
                    // dialog.
                    PrefUtils.setPictureSize("sl15");
                } else if (values.get(position).equalsIgnoreCase(context.getResources().getString(R.string.level1_tag_name))) {
                    descriptionId = R.string.choosing_leve1_15_pic;
                    PrefUtils.setPictureSize("sl15");
                } else if (values.get(position).equalsIgnoreCase(context.getResources().getString(R.string.level2_tag_name))) {
                    descriptionId = R.string.choosing_leve2_24_pic;
                    PrefUtils.setPictureSize("sl24");
                } else if (values.get(position).equalsIgnoreCase(context.getResources().getString(R.string.level3_tag_name))) {
                    descriptionId = R.string.choosing_leve3_40_pic;
                    PrefUtils.setPictureSize("sl40");
                }

                if (descriptionId == -1) {
                    setHomeScreen(position);
                } else {
                    // The picture size was already written above; pressing OK saves the home
                    // screen and redraws the list, since the redraw made right after the tap ran
                    // before this choice was saved.
                    DialogUtils.showAlert(context, -1, R.string.apply_new_settings, descriptionId, R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setHomeScreen(position);
                            notifyDataSetChanged();
                        }
                    }, -1, null);
                }
            }
        }

        /**
         * Saves the code at position as the home screen for the current app language, flags that
         * the home screen changed, and broadcasts "updatepictures"; any exception, including an
         * out-of-range position, is printed and the remaining steps are skipped.
         */
        public void setHomeScreen(int position) {
            try {
                AvazLanguage lang = BelriNexActivity.appDataHandler.getAppLanguage();
                defaultvalue = codes.get(position);
                checkedPosition = position;
                PrefUtils.setHomeScreen(lang, defaultvalue);
                PrefUtils.setHomeScreenChanged(true);
                Intent i = new Intent();
                i.setAction("updatepictures");
                context.sendBroadcast(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
