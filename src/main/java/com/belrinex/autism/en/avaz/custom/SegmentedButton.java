/*
 * Adds one TextView per label in the constructor, and each one keeps the child index it had when
 * created. The position field holds the selected index, and updateSelection restyles every child
 * from it, so setPosition and taps both end there. A tap first works out whether the choice
 * changed, then moves the selection, then calls onClick and, if the choice changed, onChange.
 */
package com.belrinex.autism.en.avaz.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrinex.autism.en.avaz_lite.R;

/**
 * A row of options of which exactly one is selected. The option labels come from the XML
 * attribute app:options, separated by '|' (for example "Above|Below"). setPosition selects an
 * option without notifying; a tap notifies onClick, and onChange too when it selects a different
 * option.
 */
public class SegmentedButton extends LinearLayout {

    /**
     * Not range checked: a position that matches no child leaves every option unselected.
     */
    private int position = 0;
    private OnOptionChangedListener onOptionChangedListener;
    private int selectedColor;

    public SegmentedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The one color used for the border, the selected option's fill and the other options'
        // text.
        selectedColor = ContextCompat.getColor(context, R.color.colorPrimary);

        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(dp(1), selectedColor);
        border.setCornerRadius(dp(4));
        setBackground(border);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentedButton);
        String options = a.getString(R.styleable.SegmentedButton_options);
        a.recycle();
        if (options != null) {
            // The bar is escaped because split takes a regular expression, where a bare | would
            // split between every character; Above|Below gives two options.
            for (String label : options.split("\\|")) {
                addOption(context, label);
            }
        }
        updateSelection();
    }

    private void addOption(Context context, String label) {
        // Read before addView, so it equals this option's 0-based child index.
        final int index = getChildCount();
        TextView option = new TextView(context);
        option.setText(label);
        option.setGravity(Gravity.CENTER);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Width 0 with weight 1 gives every option an equal share of the row.
        option.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared before setPosition, which would otherwise make the two always equal.
                boolean changed = index != position;
                setPosition(index);
                if (onOptionChangedListener != null) {
                    onOptionChangedListener.onClick(index);
                    if (changed) {
                        onOptionChangedListener.onChange(index);
                    }
                }
            }
        });
        addView(option);
    }

    public void setPosition(int position) {
        this.position = position;
        updateSelection();
    }

    public void setOnOptionChangedListener(OnOptionChangedListener onOptionChangedListener) {
        this.onOptionChangedListener = onOptionChangedListener;
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView option = (TextView) getChildAt(i);
            boolean selected = i == position;
            option.setSelected(selected);
            option.setBackgroundColor(selected ? selectedColor : Color.TRANSPARENT);
            option.setTextColor(selected ? Color.WHITE : selectedColor);
        }
    }

    private int dp(int value) {
        // Truncates: at density 1.5, dp(1) is 1 and dp(4) is 6.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
