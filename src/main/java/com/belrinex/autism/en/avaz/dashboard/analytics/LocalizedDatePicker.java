/*
 * A DatePicker subclass whose four constructors just pass their arguments to the matching
 * DatePicker constructors, adding no behaviour of its own.
 */
package com.belrinex.autism.en.avaz.dashboard.analytics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

public class LocalizedDatePicker extends DatePicker {
    public LocalizedDatePicker(Context context) {
        super(context);
    }

    public LocalizedDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalizedDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LocalizedDatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
