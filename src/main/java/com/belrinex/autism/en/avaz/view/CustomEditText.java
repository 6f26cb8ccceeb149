/*
 * An EditText that reports the back key to an optional listener in onKeyPreIme, before the input
 * method handles the event, so a screen can react to back while the keyboard is open.
 */
package com.belrinex.autism.en.avaz.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnBackButtonPressedListener {
        void onBackButtonPressed();
    }

    OnBackButtonPressedListener onBackButtonPressedListener;

    public void setOnBackButtonPressedListener(OnBackButtonPressedListener onBackButtonPressedListener) {
        this.onBackButtonPressedListener = onBackButtonPressedListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Fires on every back KeyEvent, both key-down and key-up, then passes the event on to the
        // default handling unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBackButtonPressedListener != null)
                onBackButtonPressedListener.onBackButtonPressed();
        }
        return super.onKeyPreIme(keyCode, event);
    }

}
