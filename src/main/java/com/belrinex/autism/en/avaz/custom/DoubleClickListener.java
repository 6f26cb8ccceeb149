package com.belrinex.autism.en.avaz.custom;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a single tap from a double tap. A first tap waits for the double-tap timeout: a second
 * tap within it calls onDoubleClick, otherwise onSingleClick runs when it expires. Each tap
 * sequence calls exactly one of the two.
 */
public abstract class DoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME = ViewConfiguration.getDoubleTapTimeout();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingSingleClick;

    @Override
    public void onClick(final View view) {
        if (pendingSingleClick != null) {
            handler.removeCallbacks(pendingSingleClick);
            pendingSingleClick = null;
            onDoubleClick(view);
        } else {
            pendingSingleClick = new Runnable() {
                @Override
                public void run() {
                    pendingSingleClick = null;
                    onSingleClick(view);
                }
            };
            handler.postDelayed(pendingSingleClick, DOUBLE_CLICK_TIME);
        }
    }

    public abstract void onSingleClick(View view);

    public abstract void onDoubleClick(View view);
}
