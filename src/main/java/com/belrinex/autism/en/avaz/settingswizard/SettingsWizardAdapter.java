/*
 * Supplies rows to a list view, one per SettingsOptionRow in a list held by reference, and renders
 * each row's option string as HTML in a recycled text row. Row views are inflated once and reused
 * through a holder kept in the view's tag, so the text size picked at inflation stays with that
 * view for as long as it is reused.
 */
package com.belrinex.autism.en.avaz.settingswizard;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.List;

public class SettingsWizardAdapter extends BaseAdapter {
    Context context;
    List<SettingsOptionRow> option;

    /*constructor*/
    public SettingsWizardAdapter(Context context, List<SettingsOptionRow> option) {
        this.context = context;
        this.option = option;
    }

    @Override
    public int getCount() {
        return option.size();
    }

    @Override
    public Object getItem(int position) {
        return option.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf compares with equals, which SettingsOptionRow does not override, so the id
        // equals the position unless the same row object also appears earlier, in which case the
        // earlier index is returned.
        return option.indexOf(getItem(position));
    }

    //replaces the option list
    public void setListData(List<SettingsOptionRow> options) {
        // Only the reference is swapped; getCount, getItem and getView read from the new list on
        // their next call.
        this.option = options;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sw_listitem_row, null);
            holder = new ViewHolder();
            holder.optionValue = convertView.findViewById(R.id.settingsItem);
            // The screen height picks the text size: a height of 800 gets sw_text_size_16, while
            // 600 gets sw_text_size_15.
            if (BelriNexActivity.appDataHandler.getHeight() >= 700) {
                holder.optionValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sw_text_size_16));
            } else {
                holder.optionValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sw_text_size_15));
            }
            // Storing the holder as the tag lets a recycled view skip findViewById on the else
            // branch.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        SettingsOptionRow mData = (SettingsOptionRow) getItem(position);

        // fromHtml turns markup in the option string into styled text, so angle brackets in a
        // label are read as tags.
        holder.optionValue.setText(Html.fromHtml(mData.getOption()));
        return convertView;
    }

    private class ViewHolder {
        TextView optionValue;

    }
}
