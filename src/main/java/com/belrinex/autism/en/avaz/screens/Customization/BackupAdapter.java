/*
 * ArrayAdapter that lists backup names, one row per name, inflated from the layout id given to the
 * constructor, with the name shown in its R.id.button view. The superclass gets no items, so
 * getCount and getView read the backUpNames list instead. Rows are recycled through a ViewHolder
 * stored in each view's tag.
 */
package com.belrinex.autism.en.avaz.screens.Customization;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrinex.autism.en.avaz_lite.R;

import java.util.List;

public class BackupAdapter extends ArrayAdapter {

    private Context context;
    private int resource;

    private List<String> backUpNames;


    public BackupAdapter(@NonNull Context context, List<String> objects, int resId) {
        super(context, resId);
        this.context = context;
        this.backUpNames = objects;
        this.resource = resId;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ViewHolder viewHolder;

        View result;

        // A fresh row gets its TextView looked up once and cached in the tag; recycled rows reuse
        // that lookup.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
            viewHolder.backupName = (TextView) convertView.findViewById(R.id.button);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        result = convertView;

        viewHolder.backupName.setText(backUpNames.get(position));
        return result;
    }

    /**
     * Count comes from backUpNames because the superclass was built without the list.
     */
    @Override
    public int getCount() {
        return backUpNames.size();
    }

    class ViewHolder {
        TextView backupName;
    }
}
