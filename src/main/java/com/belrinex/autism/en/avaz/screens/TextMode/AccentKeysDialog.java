/*
 * Shows a small borderless popup of accent character buttons just above a keyboard key. The window
 * is not touch-modal and watches outside touches, so touches elsewhere still reach the keyboard
 * while an ACTION_OUTSIDE event dismisses the popup. Each showDialog call closes any open popup,
 * rebuilds the buttons from the given values, shows the window, and then, once the layout is
 * measured, moves it so it is centered horizontally over the anchor with its bottom at the
 * anchor's top. Every button shares the listener passed to the constructor.
 */
package com.belrinex.autism.en.avaz.screens.TextMode;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.belrinex.autism.en.avaz_lite.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

public class AccentKeysDialog extends Dialog {
    private ConstraintLayout constraintLayout;
    private FlexboxLayout buttonContainer;
    private View.OnClickListener onClickListener;
    private Context context;


    /**
     * Android needs the window feature to be requested before setContentView, and makePreparation
     * must run after it so findViewById finds the layout's views.
     */
    AccentKeysDialog(@NonNull Context context, View.OnClickListener listener) {
        super(context);
        this.context = context;
        this.onClickListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.keyboard_accent_layout);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Lets touches outside the popup pass through to the windows behind it.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            // Delivers ACTION_OUTSIDE to onTouchEvent, which dismisses the popup.
            window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        makePreparation();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void makePreparation() {
        constraintLayout = findViewById(R.id.root_dialog_container);
        buttonContainer = findViewById(R.id.button_container);
        // A tap on the container outside any button closes the popup.
        buttonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showDialog(final View anchorView, ArrayList<String> values, boolean upperCase) {
        // Closes a popup left open from an earlier key before the buttons are replaced.
        dismiss();
        // add dialog button here
        buttonContainer.removeAllViews();
        for (String value : values) {
            if (upperCase) {
                // Uses toUpperCase() with the default locale.
                addButton(value.toUpperCase());
            } else {
                addButton(value);
            }
        }
        // finally show the dialog
        show();
        // The popup's size is known only after layout, so positioning waits for the first global
        // layout and the listener removes itself so it runs once per show.
        constraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                constraintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int dialogHeight, dialogWidth, posX, posY;

                // display the dialog on top of anchor view
                Rect rectf = new Rect();
                anchorView.getGlobalVisibleRect(rectf);
                dialogHeight = constraintLayout.getHeight();
                dialogWidth = constraintLayout.getWidth();
                posY = rectf.top;
                posX = rectf.left;
                // move the x coordinates of the dialog to the center of the view
                posX = posX + anchorView.getWidth() / 2 - dialogWidth / 2;
                // update the window properties and position
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // With START and TOP gravity, x and y are offsets from the screen's top-left
                // corner.
                params.gravity = Gravity.START | Gravity.TOP;
                params.x = posX;
                // Anchor top 500 and popup height 120 give y = 380, so the popup's bottom edge
                // meets the anchor's top.
                params.y = posY - dialogHeight;
                getWindow().setAttributes(params);
            }
        });
    }

    private void addButton(String text) {
        Button button = new Button(context);
        // Width comes from the accent_button_width dimension and height wraps the text.
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.accent_button_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(onClickListener);
        button.setTextColor(Color.WHITE);
        button.setBackground(new ColorDrawable(Color.TRANSPARENT));
        // The dimension is already in pixels, so the size is set in px rather than sp.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size23));
        button.setTypeface(ResourcesCompat.getFont(context, R.font.font1_bold));
        button.setTag("dialog");
        buttonContainer.addView(button);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
