package com.belrinex.autism.en.avaz.dashboard.sentences;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.LoadImage;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.screens.Picture.ColorManager;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.List;

/**
 * One row per word of the show-path list: the word, then the folders to open from home and the
 * word's own picture, left to right.
 */
public class ShowPathAdapter extends BaseAdapter {

    private Context context;
    private List<String> words;
    private List<List<PictureDictionaryObject>> paths;

    /**
     * @param paths for each word, its pictures from the first folder below home to the word
     */
    public ShowPathAdapter(Context context, List<String> words, List<List<PictureDictionaryObject>> paths) {
        this.context = context;
        this.words = words;
        this.paths = paths;
    }

    /**
     * The picture of a folder or template as the picture board shows it; null when it cannot be
     * read.
     */
    public static Bitmap getImageFromPdo(PictureDictionaryObject pdo) {
        return LoadImage.getInstance().readBitmap(pdo.imagePath);
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.show_path_item, parent, false);
        }

        TextView wordText = (TextView) row.findViewById(R.id.show_path_word);
        wordText.setText(words.get(position) + ":");

        LinearLayout pictures = (LinearLayout) row.findViewById(R.id.show_path_pictures);
        pictures.removeAllViews();
        String colorCode = PrefUtils.getColorCode("solid");
        for (PictureDictionaryObject pdo : paths.get(position)) {
            View item = inflater.inflate(R.layout.show_path_picture, pictures, false);
            ImageView image = (ImageView) item.findViewById(R.id.show_path_image);
            TextView name = (TextView) item.findViewById(R.id.show_path_image_name);
            View arrow = item.findViewById(R.id.show_path_arrow);

            image.setImageBitmap(getImageFromPdo(pdo));
            name.setText(pdo.templateName);
            // Folders lead on to the next picture; the word's own template ends the row.
            if (pdo.type.equalsIgnoreCase("D")) {
                image.setBackgroundResource(ColorManager.getCatBGIdWithoutEffect(pdo.color, colorCode));
                arrow.setVisibility(View.VISIBLE);
            } else {
                image.setBackgroundResource(ColorManager.getTempBGIdWithoutEffect(pdo.color, colorCode));
                arrow.setVisibility(View.GONE);
            }
            pictures.addView(item);
        }

        return row;
    }
}
