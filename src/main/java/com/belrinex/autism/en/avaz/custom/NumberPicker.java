/*
 * Keeps one value between minValue and maxValue and shows it in the middle of three TextViews
 * built in init. Button taps and drags both end in setValueInternal, which wraps or clamps the
 * number, rewrites the label and calls OnValueChangeListener only when asked to and the value
 * really changed. A drag records its start on ACTION_DOWN, turns the distance moved into whole
 * steps on ACTION_MOVE and goes back to the idle scroll state on ACTION_UP or ACTION_CANCEL.
 * setMinValue and setMaxValue keep minValue no greater than maxValue and refit the current value.
 */
package com.belrinex.autism.en.avaz.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number picker with the API of android.widget.NumberPicker that can also lie horizontally
 * (setOrientation(0)): a decrement button, the value and an increment button. A tap on a button
 * steps the value by one; dragging the value towards a button steps it once per value width or
 * height. Value changes reach OnValueChangeListener; a drag reports SCROLL_STATE_TOUCH_SCROLL to
 * OnScrollListener and SCROLL_STATE_IDLE when it ends. setValue notifies nobody.
 */
public class NumberPicker extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;

        void onScrollStateChange(NumberPicker view, int scrollState);
    }

    private TextView decrement;
    private TextView valueText;
    private TextView increment;

    private int minValue = 0;
    private int maxValue = 0;
    private int value = 0;
    private boolean wrapSelectorWheel = false;
    /**
     * Moves change the value only while this is SCROLL_STATE_TOUCH_SCROLL, so a touch that never
     * travels a full step leaves the value as it was.
     */
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    private OnValueChangeListener onValueChangeListener;
    private OnScrollListener onScrollListener;

    /**
     * Raw screen coordinate where the drag began, with the value at that moment; each move counts
     * from these two.
     */
    private float dragStart;
    private int dragStartValue;

    public NumberPicker(Context context) {
        super(context);
        init(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        decrement = createPart(context, "\u2212");
        valueText = createPart(context, "0");
        increment = createPart(context, "+");
        addView(decrement);
        addView(valueText);
        addView(increment);

        // At a bound without wrapping, the value is clamped back to where it was, so the listener
        // is not called.
        decrement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setValueInternal(value - 1, true);
            }
        });
        increment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setValueInternal(value + 1, true);
            }
        });
        valueText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onValueTouch(event);
            }
        });
    }

    private TextView createPart(Context context, String text) {
        TextView part = new TextView(context);
        part.setText(text);
        part.setGravity(Gravity.CENTER);
        part.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        part.setPadding(padding, padding, padding, padding);
        return part;
    }

    private boolean onValueTouch(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        float position = horizontal ? event.getRawX() : event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStart = position;
                dragStartValue = value;
                return true;
            case MotionEvent.ACTION_MOVE:
                // At least 1 so the division below has a nonzero divisor even before the label is
                // laid out.
                int step = Math.max(1, horizontal ? valueText.getWidth() : valueText.getHeight());
                // Truncates toward zero: with a 40 px label, moving 95 px gives 2 steps and moving
                // -95 px gives -2. Moving right or down raises the value, towards the increment
                // button.
                int steps = (int) ((position - dragStart) / step);
                if (steps != 0) {
                    onScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // Counted from dragStartValue rather than from the last value, so steps never
                    // add up twice and dragging back toward the start restores it.
                    setValueInternal(dragStartValue + steps, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports idle only if the drag had started scrolling, because a repeated state is
                // dropped.
                onScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                return true;
        }
        return false;
    }

    private void onScrollStateChange(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChange(this, state);
        }
    }

    /**
     * Out-of-range values wrap around when wrapping is on, and are clamped otherwise.
     */
    private void setValueInternal(int current, boolean notifyChange) {
        if (wrapSelectorWheel && maxValue > minValue) {
            int range = maxValue - minValue + 1;
            // Adding range before the second remainder turns Java's negative remainder positive.
            // With 1 to 5, 0 gives (-1 % 5 + 5) % 5 = 4, so 5, and 7 gives (6 % 5 + 5) % 5 = 1, so
            // 2.
            current = minValue + (((current - minValue) % range) + range) % range;
        } else {
            // Also taken when minValue equals maxValue, where every input becomes that one value.
            current = Math.max(minValue, Math.min(maxValue, current));
        }
        int previous = value;
        value = current;
        valueText.setText(String.valueOf(value));
        if (notifyChange && previous != current && onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, previous, current);
        }
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        this.onValueChangeListener = onValueChangedListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Refitting uses the same wrap rule: with wrapping on, a range of 10 to 20 and a value of
        // 3, the value becomes 10 + ((-7 % 11) + 11) % 11 = 14 rather than 10.
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        setValueInternal(value, false);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        setValueInternal(value, false);
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        // Applies from the next change on; the current value is not refitted.
        this.wrapSelectorWheel = wrapSelectorWheel;
    }

    public void setValue(int value) {
        setValueInternal(value, false);
    }

    public int getValue() {
        return value;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The children are enabled separately, since changing this layout's enabled state alone
        // would leave the buttons clickable.
        super.setEnabled(enabled);
        decrement.setEnabled(enabled);
        valueText.setEnabled(enabled);
        increment.setEnabled(enabled);
    }
}
