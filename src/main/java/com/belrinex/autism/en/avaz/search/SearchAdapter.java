/*
 * Builds the rows of a search result list. Each row shows a picture, its name with a breadcrumb of
 * the categories leading to it, and an optional "see path" control. getView asks the dictionary
 * for the entry's path to home and checks whether that path begins at the current home root. Rows
 * whose path does not begin there are greyed out, and tapping them only shows a toast. Valid rows
 * pass the template to the SearchListener, as onItemClick for the row or onPathClick for the path
 * control. A single row holding one of three message strings is shown as plain text with no image
 * or click handling.
 */
package com.belrinex.autism.en.avaz.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.LoadImage;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Holds rowItems by reference, as given to the constructor, so getCount and getView always read
 * the current contents of that list.
 */
public class SearchAdapter extends BaseAdapter {
    private final Context mContext;
    private SearchListener searchListener;
    private LayoutInflater mInflater;

    public List<PictureDetail> rowItems;

    /**
     * Caches one row's child views in the row's tag so recycled rows skip findViewById. picId
     * records which entry the row last showed.
     */
    public class ViewHolder {
        TextView TagWithBreadCrum;
        ImageView imageView;
        ImageView categoryCheck;
        TextView seePath;
        public String picId;
    }

    public SearchAdapter(Context context, ArrayList<PictureDetail> rowItems,SearchListener listener) {
        mContext = context;
        searchListener = listener;
        this.rowItems = rowItems;
        mInflater = LayoutInflater.from(mContext);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_row, parent, false);
            holder = new ViewHolder();
            holder.TagWithBreadCrum = (TextView) convertView.findViewById(R.id.tagWithBreadCrum);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageTempOrCat);
            holder.categoryCheck = (ImageView) convertView.findViewById(R.id.categoryCheck);
            holder.seePath = (TextView) convertView.findViewById(R.id.see_path);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PictureDetail pictureDetail = rowItems.get(position);
        // Recycled rows may still be greyed or disabled from an earlier entry, so their enabled
        // state and colour are reset before binding.
        holder.seePath.setEnabled(true);
        holder.TagWithBreadCrum.setEnabled(true);
        holder.TagWithBreadCrum.setTextColor(Color.BLACK);

        // The message-only case needs exactly one row whose name equals one of the three message
        // strings. A real entry with the same name among several results is bound normally.
        if(rowItems.size() == 1 && (pictureDetail.getPicName().equals(mContext.getResources().getString(R.string.no_match_found)) ||
                                    pictureDetail.getPicName().equals(mContext.getResources().getString(R.string.please_type_some_more_letters_to_see))
                || pictureDetail.getPicName().equals(mContext.getResources().getString(R.string.type_to_start_searching_the_avaz_vocabulary)))) {
            holder.TagWithBreadCrum.setText(pictureDetail.getPicName());
            holder.categoryCheck.setVisibility(View.INVISIBLE);
            holder.seePath.setVisibility(View.INVISIBLE);
            holder.imageView.setImageBitmap(null);
            // Click listeners are cleared so a recycled row does not keep the actions of the entry
            // it showed before.
            holder.seePath.setOnClickListener(null);
            convertView.setOnClickListener(null);
        } else {
            DictionaryInterface dictionaryInterface = DictionaryInterface.getInstance();
            String rootId = PrefUtils.getHomeScreen(BelriNexActivity.appDataHandler.getAppLanguage(), BelriNexActivity.appDataHandler.getRootDefValue());
            final Vector<String> pathToHome = dictionaryInterface.getPathToHome(pictureDetail.getPicId());
            // Each path entry has the form "name#&#id". The path is valid when the id of its first
            // entry equals the home root id. This check must run before generateBreadCrumb, which
            // removes that first entry from the same vector.
            final boolean isValidPath = rootId.equals(pathToHome.get(0).split("#&#")[1]);

            holder.TagWithBreadCrum.setText(generateBreadCrumb(pictureDetail.getPicId(), pictureDetail.getPicName(), pathToHome));
            holder.TagWithBreadCrum.setEnabled(isValidPath);

            if(isValidPath)
                holder.TagWithBreadCrum.setTextColor(Color.BLACK);
            else
                holder.TagWithBreadCrum.setTextColor(Color.GRAY);

            String pictureLocation = pictureDetail.getPicPath();
            Bitmap pictureBitmap = LoadImage.getInstance().readBitmap(pictureLocation);
            holder.imageView.setImageBitmap(pictureBitmap);
            // Entries of type "D" show the category check mark instead of the see-path control.
            if(pictureDetail.getPicTempOrCate().equals("D")) {
                holder.seePath.setVisibility(View.INVISIBLE);
                holder.categoryCheck.setVisibility(View.VISIBLE);
            } else {
                holder.seePath.setVisibility(View.VISIBLE);
                holder.categoryCheck.setVisibility(View.INVISIBLE);
            }
            holder.picId = pictureDetail.getPicId();
            convertView.setTag(holder);

            // The listeners capture isValidPath and pictureDetail from this bind, so they are
            // replaced on every call to match the row's current entry.
            holder.seePath.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isValidPath) {
                        PictureDictionaryObject template = DictionaryInterface.getInstance().getTemplate(pictureDetail.picId);
                        searchListener.onPathClick(template);
                    } else
                        DialogUtils.showToast(mContext, mContext.getResources().getString(R.string.this_word_cannot_be_accessed_from));
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isValidPath) {
                        PictureDictionaryObject template = DictionaryInterface.getInstance().getTemplate(pictureDetail.picId);
                        searchListener.onItemClick(template);
                    } else
                        DialogUtils.showToast(mContext, mContext.getResources().getString(R.string.this_word_cannot_be_accessed_from));
                }
            });
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Removes the first entry of the caller's vector, then joins the names of the remaining
     * entries except the last with "->". For example, [R#&#0, B#&#2, C#&#3, D#&#4] with name P
     * gives "P (B->C)". With one entry or none left after the removal, only the name is returned.
     */
    public String generateBreadCrumb(String picId, String picName, Vector<String> pathToHome) {
        pathToHome.remove(0);
        if(pathToHome.size() <= 1) {
            return picName;
        }

        String pathString = "";
        for(int i=0; i<pathToHome.size()-1; i++)  {
            if(i == pathToHome.size()-2)
                pathString += pathToHome.get(i).split("#&#")[0];
            else
                pathString += pathToHome.get(i).split("#&#")[0] + "->";
        }
        return picName + " (" + pathString + ")";
    }
}
