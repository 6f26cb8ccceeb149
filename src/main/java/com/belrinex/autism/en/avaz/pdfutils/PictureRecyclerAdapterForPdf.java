/*
 * Builds the cells of one PDF page's picture grid from the PictureDictionaryObject list of a
 * PageData. GridProperties, created from the given height and width, supplies the cell size,
 * spacing, padding, text size and image percentage that both the ViewHolder and updateView read.
 * Each bind either blanks a filler entry or calls updateView. updateView picks the padding and
 * caption position from the caption preferences, sets the background and page label by entry type,
 * scales the bitmap into a box inside the cell and sizes the caption.
 */
package com.belrinex.autism.en.avaz.pdfutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.LoadImage;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.screens.Picture.ColorManager;
import com.belrinex.autism.en.avaz.screens.Picture.GridProperties;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.Map;

public class PictureRecyclerAdapterForPdf extends RecyclerView.Adapter<PictureRecyclerAdapterForPdf.PictureViewHolder> {
    private Context adapterContext;
    private PageData pData;
    private GridProperties gridProperties;
    /**
     * Holds the bitmap read by the latest updateView call; each such call replaces it before using
     * it.
     */
    private Bitmap bitmapImage;
    /**
     * Maps lower-cased template names to page numbers for the page label of type D entries.
     */
    private Map<String, Integer> pageMapping;

    PictureRecyclerAdapterForPdf(Context context, final PageData pages, int height, int width, Map<String, Integer> pageMap) {
        this.adapterContext = context;
        this.pData = pages;
        this.pageMapping = pageMap;
        // The cell dimensions, spacing, paddings, text size and image percentage used below all
        // come from this object.
        this.gridProperties = new GridProperties(this.adapterContext, height, width);
    }

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(adapterContext);
        View view = inflater.inflate(R.layout.item_picture_data_pdf, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PictureViewHolder holder, int position) {
        PictureDictionaryObject object = pData.pictureList.get(position);
        // Entries whose cid starts with empty_pdo are filler cells. They stay visible to keep
        // their grid slot but lose background, image, caption and page label, so nothing from a
        // previously bound item shows.
        if (object.cid.startsWith("empty_pdo")) {
            holder.rootLayout.setVisibility(View.VISIBLE);
            holder.rootLayout.setBackgroundResource(0);
            holder.image.setImageDrawable(null);
            ((TextView) holder.itemView.findViewById(R.id.text)).setText("");
            holder.itemView.findViewById(R.id.page_num).setVisibility(View.GONE);
        } else {
            updateView(holder.itemView, object);
        }
    }

    @Override
    public int getItemCount() {
        return pData.pictureList.size();
    }

    @SuppressWarnings("deprecation")
    private void updateView(View picView, PictureDictionaryObject object) {
        TextView textView = picView.findViewById(R.id.text);
        ImageView image = picView.findViewById(R.id.image);
        RelativeLayout rootLayout = picView.findViewById(R.id.root_layout);
        RelativeLayout wrappingLayout = picView.findViewById(R.id.wrapping_layout);
        TextView pageText = picView.findViewById(R.id.page_num);

        // A caption above the picture with a nonzero caption size reserves 13% of the cell height
        // at the top. For example, columnheight 200 gives top padding 26 and bottom padding 8
        // (4%). Otherwise the top uses gridProperties.topPadding.
        if (PrefUtils.getCaptionAboveBelow(true) && !PrefUtils.getCaptionSize("60").equals("0")) {
            wrappingLayout.setPadding(5, (int) (gridProperties.columnheight / 100f * 13), 5, (int) (gridProperties.columnheight * 0.04f));
        } else {
            wrappingLayout.setPadding(5, gridProperties.topPadding, 5, (int) (gridProperties.columnheight * 0.04f));
        }

        pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, gridProperties.txtSize / 2);
        // Type D entries get the category background and a page label taken from pageMapping;
        // every other type gets the template background and no label.
        if (object.type.equalsIgnoreCase("D")) {
            rootLayout.setBackgroundResource(ColorManager.getCatBGId(object.color, PrefUtils.getColorCode("solid")));
            pageText.setVisibility(View.VISIBLE);
            pageText.setText(String.format(adapterContext.getResources().getString(R.string.page),
                    pageMapping.get(object.templateName.toLowerCase())));
        } else {
            rootLayout.setBackgroundResource(ColorManager.getTempBGId(object.color, PrefUtils.getColorCode("solid")));
            pageText.setVisibility(View.GONE);
        }
        // A null bitmap still yields a BitmapDrawable, but the check below then clears the image
        // instead of showing it.
        bitmapImage = LoadImage.getInstance().readBitmap(object.imagePath);
        Drawable drawable = new BitmapDrawable(bitmapImage);

        if (bitmapImage != null && gridProperties.imgPercent != 0) {
            // The box is imgPercent of the cell in each direction; imageBoxheigth holds the side
            // taken from columnwidth.
            int imageBoxHeight = (gridProperties.columnheight * gridProperties.imgPercent) / 100;
            int imageBoxheigth = (gridProperties.columnwidth * gridProperties.imgPercent) / 100;

            // A zero intrinsic width or height makes a division throw ArithmeticException, which
            // is caught so the drawable is still set below without these bounds.
            try {
                // Each side is scaled from the other to keep the aspect ratio, and an overflowing
                // side is cut to the box. A 150x200 cell with imgPercent 60 gives a box 90 wide
                // and 120 high. A 100x50 picture then gives height 50*90/100 = 45 and width
                // 100*120/50 = 240, so the width is cut to 90.
                int scaledImageHeight = drawable.getIntrinsicHeight() * imageBoxheigth / drawable.getIntrinsicWidth();
                int scaledImageWidth = drawable.getIntrinsicWidth() * imageBoxHeight / drawable.getIntrinsicHeight();

                if (scaledImageHeight > imageBoxHeight) {
                    scaledImageHeight = imageBoxHeight;
                } else if (scaledImageWidth > imageBoxheigth) {
                    scaledImageWidth = imageBoxheigth;
                }

                // Half the spare height centres the picture vertically. With 120 and 45 that is
                // 37, giving bounds 0,37 to 90,82, or 0,-37 to 90,8 when the caption sits above.
                int heightAdjustment = (imageBoxHeight - scaledImageHeight) / 2;
                if (PrefUtils.getCaptionAboveBelow(true) && !PrefUtils.getCaptionSize("60").equals("0")) {
                    drawable.setBounds(0, -heightAdjustment, scaledImageWidth, scaledImageHeight - heightAdjustment);
                } else {
                    drawable.setBounds(0, heightAdjustment, scaledImageWidth, scaledImageHeight + heightAdjustment);
                }
            } catch (ArithmeticException ae) {

            }

            if (PrefUtils.getCaptionAboveBelow(true) && !PrefUtils.getCaptionSize("60").equalsIgnoreCase("0")) {
                image.setImageDrawable(drawable);
            } else {
                image.setImageDrawable(drawable);
            }
        } else {
            image.setImageDrawable(null);
        }

        textView.setTextAppearance(adapterContext, R.style.imageTag);

        if (gridProperties.txtSize != 0) {
            if (gridProperties.imgPercent != 0 && bitmapImage != null) {
                // With a picture shown, the caption takes one line at the top or bottom of the
                // cell. The image fills the rest on the other side, anchored to the caption by its
                // id.
                if (PrefUtils.getCaptionAboveBelow(true) && !PrefUtils.getCaptionSize("60").equals("0")) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    textView.setLayoutParams(lp);

                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lp1.addRule(RelativeLayout.BELOW, textView.getId());
                    image.setLayoutParams(lp1);
                } else {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    textView.setLayoutParams(lp);

                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lp1.addRule(RelativeLayout.ABOVE, textView.getId());
                    image.setLayoutParams(lp1);
                }
                textView.setGravity(Gravity.CENTER);
                textView.setMaxLines(1);
                setPictureFontStyle(textView, gridProperties.txtSize);
                textView.setText(object.templateName);

            } else {
                textView.setGravity(Gravity.CENTER);
                // Without a picture the caption fills the cell at 1.3 times topPadding in pixels
                // (for example, 20 becomes 26), and long names are shortened by getTruncateText.
                setPictureFontStyle(textView, (int) (gridProperties.topPadding + gridProperties.topPadding * 0.3));
                textView.setText(getTruncateText(object.templateName, textView));

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                textView.setLayoutParams(lp);
                textView.setGravity(Gravity.CENTER);
            }
            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        } else {
            // A zero txtSize turns captions off by clearing the text.
            textView.setText("");
        }

        // Disabled entries keep the caption's space but hide it, so their layout matches enabled
        // cells.
        if (!object.enabled) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the text unchanged if it fits in 1.5 cell widths. Otherwise it grows a prefix word
     * by word and stops at the first prefix whose trial string (prefix, second-to-last word,
     * ellipsis, last word) reaches the limit, returning the prefix, "..." and the last word. For
     * "big red apple pie" that can give "big red ... pie". A single word skips the loop, and if no
     * trial string reaches the limit the full text comes back.
     */
    private String getTruncateText(String text, TextView textView) {
        Paint textPaint = textView.getPaint();
        int maxWidth = (int) (gridProperties.columnwidth * 1.5);
        String[] textArray = text.split(" ");

        float measuredWidth = textPaint.measureText(text);
        if (measuredWidth <= maxWidth) {
            return text;
        }
        String longText = "";
        for (int i = 0; i < textArray.length - 1; i++) {
            longText += textArray[i] + " ";
            int width = (int) textPaint.measureText(longText + " " + textArray[textArray.length - 2] + " " + "..." + " " + textArray[textArray.length - 1]);
            if (width >= maxWidth) {
                return longText + "..." + " " + textArray[textArray.length - 1];
            }
        }
        return text;
    }

    /**
     * Sizes are in raw pixels, not sp; a Button is also a TextView, so both branches set the size
     * the same way.
     */
    private void setPictureFontStyle(View view, Integer size) {
        if (view instanceof Button) {
            ((Button) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Fixes each grid cell to columnwidth by columnheight, with half the spacing as each margin,
     * so neighbouring cells end up a full spacing apart. For example, horizontalSpace 10 gives 5
     * on each side and 10 between cells.
     */
    public class PictureViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        Button button;
        ImageView image;

        PictureViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.root_layout);
            button = itemView.findViewById(R.id.button);
            image = itemView.findViewById(R.id.image);

            GridLayoutManager.LayoutParams lp = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.WRAP_CONTENT,
                    GridLayoutManager.LayoutParams.WRAP_CONTENT);

            lp.height = gridProperties.columnheight;
            lp.width = gridProperties.columnwidth;

            lp.rightMargin = gridProperties.horizontalSpace / 2;
            lp.leftMargin = gridProperties.horizontalSpace / 2;
            lp.topMargin = gridProperties.verticalSpace / 2;
            lp.bottomMargin = gridProperties.verticalSpace / 2;

            itemView.setLayoutParams(lp);
        }
    }
}
