/*
 * Builds the picture-size settings page: a single-choice list of preset sizes, plus a checkbox
 * that switches to a custom grid whose rows and columns are chosen with two number pickers. The
 * constructor only finds the widgets and attaches listeners. updateUI must then run to fill the
 * parallel label and code lists, restore the stored choices, attach the adapter and size the list,
 * because the listeners and the adapter use all of these. Each change writes to PrefUtils, redraws
 * the list, broadcasts an "updatepictures" intent and sends a "Settings Changed" analytics event.
 */
package com.belrinex.autism.en.avaz.settings.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.VocabType;
import com.belrinex.autism.en.avaz.custom.NumberPicker;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PictureSizeSettings {

    private Context context;
    private CheckBox useCustomSize;
    /**
     * Labels shown in the list, filled by updateUI; index i here matches index i in codes.
     */
    private List<String> values;
    /**
     * Stored size codes parallel to values; the adapter finds the checked row by looking up the
     * stored code in this list.
     */
    private List<String> codes;
    /**
     * Current preset code: seeded with "sl", replaced in the constructor from the app data
     * handler, then by the stored preference in updateUI, and overwritten whenever a row is
     * chosen.
     */
    private String defaultvalue = "sl";
    private ListView list;
    private TextView rowText;
    private TextView colText;
    private LinearLayout rowLayout;
    private LinearLayout colLayout;
    private NumberPicker rowPicker;
    private NumberPicker columnPicker;

    /**
     * Sets up listeners only; the listeners cast and use the list's adapter, so they rely on
     * updateUI having run first.
     */
    public PictureSizeSettings(View page, Context context) {
        this.context = context;
        defaultvalue = BelriNexActivity.appDataHandler.getPictureSizeDefValue();

        //initialize view widgets
        list = (ListView) page.findViewById(R.id.list);

        rowText = (TextView) page.findViewById(R.id.row_text);
        colText = (TextView) page.findViewById(R.id.col_text);
        rowLayout = (LinearLayout) page.findViewById(R.id.row_layout);
        colLayout = (LinearLayout) page.findViewById(R.id.col_layout);
        //setup number picker
        rowPicker = (NumberPicker) page.findViewById(R.id.row_picker);
        // Both pickers share one value listener, which tells them apart by view id.
        rowPicker.setOnValueChangedListener(onValueChangeListener);
        columnPicker = (NumberPicker) page.findViewById(R.id.column_picker);
        columnPicker.setOnValueChangedListener(onValueChangeListener);
        // The scroll listener saves the picker value again when scrolling settles, in addition to
        // the per-value callback.
        rowPicker.setOnScrollListener(scrollListener);
        columnPicker.setOnScrollListener(scrollListener);

        //set listener for checkbox
        useCustomSize = (CheckBox) page.findViewById(R.id.use_custom_settings);
        useCustomSize.setOnCheckedChangeListener(useCustomSizeChckedListener);
    }


    /**
     * Reloads labels, codes, stored choices and picker limits, and can be called again, for
     * example with a new context.
     */
    public void updateUI(Context context) {
        this.context = context;
        AvazUtilities.setLocalizedResources(this.context);
        values = new ArrayList<String>(Arrays.asList(this.context.getResources().getStringArray(R.array.picturesizes)));
        codes = new ArrayList<String>(Arrays.asList(this.context.getResources().getStringArray(R.array.picturesizes_codes)));
        // Reads the stored preset code, with the current value passed as the fallback.
        defaultvalue = PrefUtils.getPictureSize(defaultvalue);
        list.setAdapter(new CustomListAdapter(defaultvalue));
        // Must follow setAdapter, because setListViewHeight returns early when the list has no
        // adapter.
        setListViewHeight(list);
        setCustomSizeValues();
        // setChecked(true) changes the state only if the box was unchecked, and in that case fires
        // the checked listener, which saves the flag, broadcasts and logs. The box is never
        // unchecked here.
        if (PrefUtils.isCustomPictureSize(false))
            useCustomSize.setChecked(true);
        // Called directly because the checked listener does not fire when the checkbox state is
        // unchanged, and the pickers still need the right enabled state.
        updateCustomSizeUI();
    }

    /**
     * Derives the picker maxima from the screen size so that no cell is smaller than 100 px.
     * Example: a height of 1080 with the box shown gives (int)(0.68301×1080) = 737, so 7 rows. A
     * width of 1920 gives (int)(1920 / 10.5 × 9.5) = 1737, so 17 columns. Without the box, the
     * height gives 908, so 9 rows.
     */
    private void setCustomSizeValues() {
        float picArea = 0;
        //height coef is used to define height of picture area
        if (PrefUtils.getShowBox(true)) {
            float heightCoef = 0.68301F;
            picArea = (int) (heightCoef * BelriNexActivity.appDataHandler.getHeight());
        } else {
            float heightCoef = 0.84127F;
            picArea = (int) (heightCoef * BelriNexActivity.appDataHandler.getHeight());
        }

        float divisionFactor = 10.5F;
        // The usable width is 9.5/10.5 of the screen width, truncated to whole pixels.
        float picAreaWidth = (int) (BelriNexActivity.appDataHandler.getWidth() / divisionFactor * 9.5F);
        float minPicHeight = 100.0F;
        // Rounds down, so a partial cell never counts as a row or column.
        int maxRows = (int) Math.floor(picArea / minPicHeight);
        int maxCols = (int) Math.floor(picAreaWidth / minPicHeight);

        rowPicker.setMinValue(1);
        rowPicker.setMaxValue(maxRows);
        columnPicker.setMinValue(1);
        columnPicker.setMaxValue(maxCols);

        // With wrapping off, the wheel stops at 1 and at the computed maximum instead of cycling.
        rowPicker.setWrapSelectorWheel(false);
        rowPicker.setOrientation(0);
        columnPicker.setWrapSelectorWheel(false);
        columnPicker.setOrientation(0);

        // Stored values are applied after the range is set; when nothing is stored they fall back
        // to 2 rows and 3 columns.
        rowPicker.setValue(PrefUtils.getCustomRows(2));
        columnPicker.setValue(PrefUtils.getCustomColumns(3));
    }

    /**
     * When the custom box is off, both picker rows are dimmed to half opacity and their labels and
     * pickers are disabled, so only the preset list is active.
     */
    public void updateCustomSizeUI() {
        if (useCustomSize.isChecked()) {
            rowLayout.setAlpha(1);
            colLayout.setAlpha(1);
            rowText.setEnabled(true);
            colText.setEnabled(true);
            rowPicker.setEnabled(true);
            columnPicker.setEnabled(true);
        } else {
            rowLayout.setAlpha((float) 0.5);
            colLayout.setAlpha((float) 0.5);
            rowText.setEnabled(false);
            colText.setEnabled(false);
            rowPicker.setEnabled(false);
            columnPicker.setEnabled(false);
        }
    }

    /**
     * Also fires from updateUI and setPicturesPerScreen when they change the box in code, not only
     * on a user tap.
     */
    private CompoundButton.OnCheckedChangeListener useCustomSizeChckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PrefUtils.setIsCustomPictureSize(isChecked);
            updateCustomSizeUI();
            ((CustomListAdapter) list.getAdapter()).notifyDataSetChanged();
            Intent i = new Intent();
            i.setAction("updatepictures");
            context.sendBroadcast(i);
            // An analytics failure is only printed; the preference and broadcast above have
            // already taken effect.
            try {
                JSONObject obj = new JSONObject();
                obj.put("setting_name", "custom_picture_size");
                obj.put("setting_value", isChecked);
                BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", obj);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };

    /**
     * Saves only the picker that changed, then logs both current values read back from the
     * preferences, using the same 2 and 3 fallbacks as setCustomSizeValues.
     */
    NumberPicker.OnValueChangeListener onValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker view, int oldVal, int newVal) {
            CustomListAdapter adapter = (CustomListAdapter) list.getAdapter();
            switch (view.getId()) {
                case R.id.row_picker:
                    PrefUtils.setCustomRows(view.getValue());
                    break;
                case R.id.column_picker:
                    PrefUtils.setCustomColumns(view.getValue());
                    break;
            }
            adapter.notifyDataSetChanged();

            Intent i = new Intent();
            i.setAction("updatepictures");
            context.sendBroadcast(i);
            //====Send to mixpanel===//
            try {
                JSONObject obj = new JSONObject();
                obj.put("setting_name", "custom_picture_size");
                obj.put("rows", PrefUtils.getCustomRows(2));
                obj.put("columns", PrefUtils.getCustomColumns(3));
                BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Does the same save, refresh, broadcast and log as the value listener, but only when the
     * scroll state becomes 0, so a settled scroll saves, broadcasts and logs again.
     */
    NumberPicker.OnScrollListener scrollListener = new NumberPicker.OnScrollListener() {

        @Override
        public void onScrollStateChange(NumberPicker view, int scrollState) {
            if (scrollState == 0) {
                CustomListAdapter adapter = (CustomListAdapter) list.getAdapter();
                switch (view.getId()) {
                    case R.id.row_picker:
                        PrefUtils.setCustomRows(view.getValue());
                        break;
                    case R.id.column_picker:
                        PrefUtils.setCustomColumns(view.getValue());
                        break;
                }
                adapter.notifyDataSetChanged();

                Intent i = new Intent();
                i.setAction("updatepictures");
                context.sendBroadcast(i);
                //====Send to mixpanel===//
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("setting_name", "custom_picture_size");
                    obj.put("rows", PrefUtils.getCustomRows(2));
                    obj.put("columns", PrefUtils.getCustomColumns(3));
                    BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    class CustomListAdapter extends BaseAdapter {

        /**
         * Row shown as selected; it stays -1 when the stored code is not in codes, and then no
         * preset row is checked.
         */
        int checkedPosition = -1;
        String homeScreenId = "0";

        /**
         * Also writes the given code back into the outer defaultvalue, then finds its row.
         */
        public CustomListAdapter(String defaultvalue) {
            PictureSizeSettings.this.defaultvalue = defaultvalue;
            if (codes.contains(PictureSizeSettings.this.defaultvalue)) {
                checkedPosition = codes.indexOf(PictureSizeSettings.this.defaultvalue);
            }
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
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * The row view is reused when possible, but the click listener is set on every bind
         * because a reused view may now show a different position.
         */
        public View getView(int position, View v, ViewGroup parent) {
            final int position1 = position;
            View view = v;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.st_singlechoicelistitem, null);
            }
            CheckBox box = (CheckBox) view.findViewById(R.id.singlechoicelistitem);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onPicturesPerScreenPostionChange(position1);
                }
            });

            box.setText(values.get(position));

            // A row is checked only when it is the selected preset and custom size is off, so in
            // custom mode no preset appears selected.
            if (checkedPosition == position && !PrefUtils.isCustomPictureSize(false))
                box.setChecked(true);
            else
                box.setChecked(false);
            return view;
        }

        private void onPicturesPerScreenPostionChange(int position) {
            int dialogMessage = -1;
            final AvazLanguage appLanguage = BelriNexActivity.appDataHandler.getAppLanguage();
            if (appLanguage.getVocabType() == VocabType.NORMAL)
                setPicturesPerScreen(position);
            else if (appLanguage.getVocabType() == VocabType.PRAGMATIC) {
                if (codes.get(position).equalsIgnoreCase("sl15")) {
                    PictureDictionaryObject pdo = DictionaryInterface.getInstance().templateDict.
                            getTemplateByTagName(context.getResources().getString(R.string.level1_tag_name),
                                    "D", "0");
                    if (pdo != null) {
                        dialogMessage = R.string.switching_homescreen_to_level1_15_pic;
                        homeScreenId = pdo.cid;
                    }
                } else if (codes.get(position).equalsIgnoreCase("sl24")) {
                    PictureDictionaryObject pdo = DictionaryInterface.getInstance().templateDict.
                            getTemplateByTagName(context.getResources().getString(R.string.level2_tag_name),
                                    "D", "0");
                    if (pdo != null) {
                        dialogMessage = R.string.switching_homescreen_to_level2_24_pic;
                        homeScreenId = pdo.cid;
                    }
                } else if (codes.get(position).equalsIgnoreCase("sl40")) {
                    PictureDictionaryObject pdo = DictionaryInterface.getInstance().templateDict.
                            getTemplateByTagName(context.getResources().getString(R.string.level3_tag_name),
                                    "D", "0");
                    if (pdo != null) {
                        dialogMessage = R.string.switching_homescreen_to_level3_40_pic;
                        homeScreenId = pdo.cid;
                    }
                }

                final int position1 = position;
                // dialogMessage stays -1 for any other code, or when the template lookup returned
                // null, so the size is applied directly.
                if (dialogMessage == -1) {
                    setPicturesPerScreen(position);
                } else {
                    // Redraws the list before the dialog so it keeps showing the previously
                    // checked row until the user confirms.
                    notifyDataSetChanged();
                    DialogUtils.showAlert(context, -1, R.string.apply_new_settings, dialogMessage,
                            R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PrefUtils.setHomeScreen(appLanguage, homeScreenId);
                                    PrefUtils.setHomeScreenChanged(true);
                                    setPicturesPerScreen(position1);
                                    notifyDataSetChanged();
                                }
                            }, R.string.no_thanks, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                }

            }
        }

        /**
         * checkedPosition is updated before the checkbox is unchecked, so the redraw done by the
         * checked listener already marks the new row. An out-of-range position fails at codes.get
         * and is only printed.
         */
        public void setPicturesPerScreen(int position) {
            try {
                defaultvalue = codes.get(position);
                try {
                    checkedPosition = position;
                    // If custom size was on, this fires the checked listener, which stores false,
                    // broadcasts and logs the custom change before the preset itself is saved.
                    useCustomSize.setChecked(false);
                    PrefUtils.setIsCustomPictureSize(false);
                    PrefUtils.setPictureSize(defaultvalue);
                    Intent i = new Intent();
                    i.setAction("updatepictures");
                    context.sendBroadcast(i);
                    //====Send to mixpanel===//
                    JSONObject obj = new JSONObject();
                    obj.put("setting_name", "pictures_per_screen");
                    obj.put("setting_value", values.get(position));
                    BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if the broadcast or analytics step failed, so the list still shows the
                // new row.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Measures every row with no size limit and sets the list height to the total plus dividers,
     * so all rows fit without the list scrolling itself. Example: 4 rows of 48 px with 1 px
     * dividers give 192 + 3 = 195.
     */
    private void setListViewHeight(ListView listView) {

        // first, get the adapter of the listview we need to set the height on
        ListAdapter listAdapter = listView.getAdapter();

        // there is no adapter to lay out
        if (listAdapter == null) {

            return;
        }

        int groupHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Builds a fresh row for each position just for measuring, which also runs getView's
            // checkmark logic.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            groupHeight = listItem.getMeasuredHeight() + groupHeight;
        }

        // get the layout parameters associated with this listview
        ViewGroup.LayoutParams listViewParams = listView.getLayoutParams();

        // set the layout height to the measured children plus dividers
        listViewParams.height = groupHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        //refresh and set the layout parameters
        listView.setLayoutParams(listViewParams);

    }
}
