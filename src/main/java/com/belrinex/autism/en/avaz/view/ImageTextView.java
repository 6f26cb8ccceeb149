package com.belrinex.autism.en.avaz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button made of an icon above a label, as used for the action buttons beside the message box.
 * The icon and label may come from XML or from setImage and setText. A disabled button is drawn
 * faded.
 */
public class ImageTextView extends LinearLayout {
    private ImageView image;
    private TextView text;

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The icon and label come from the attributes named "image" and "text" (app:image,
        // app:text), read by name as SoftRadioButton reads its group.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            int resId = attrs.getAttributeResourceValue(i, 0);
            if (name.equals("image") && resId != 0) {
                image.setImageResource(resId);
            } else if (name.equals("text")) {
                if (resId != 0) {
                    text.setText(resId);
                } else {
                    text.setText(attrs.getAttributeValue(i));
                }
            }
        }
    }

    public void setImage(int drawableRes) {
        image.setImageResource(drawableRes);
    }

    public void setText(int stringRes) {
        text.setText(stringRes);
    }

    public CharSequence getText() {
        return text.getText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        image.setEnabled(enabled);
        text.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
