/*
 * Shows a small modal progress dialog built from its own layout. Each shorter show overload fills
 * in defaults (not indeterminate, not cancelable, no cancel listener) and delegates to the
 * six-argument one. That method creates, fills and displays the dialog, then returns the showing
 * instance. The title view is hidden when the title is null or empty, and after showing, the
 * window is made transparent and full-screen immersive.
 */
package com.belrinex.autism.en.avaz.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.belrinex.autism.en.avaz_lite.R;

public class AvazProgrssDialog extends Dialog {
    public AvazProgrssDialog(Context context) {
        super(context);
    }

    public static AvazProgrssDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false);
    }

    public static AvazProgrssDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static AvazProgrssDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate,
                                         boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static AvazProgrssDialog show(Context context, CharSequence title,
                                         CharSequence message, boolean indeterminate,
                                         boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        AvazProgrssDialog dialog = new AvazProgrssDialog(context);
        // Content must be set before findViewById, which searches this layout.
        dialog.setContentView(R.layout.avaz_progress_dialog);
        TextView c_title = (TextView) dialog.findViewById(R.id.c_title);
        TextView c_message = (TextView) dialog.findViewById(R.id.c_message);
        if (title == null || title.equals("")) {
            c_title.setVisibility(View.GONE);
        } else {
            c_title.setText(title);
        }
        c_message.setText(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        // Window changes come after show(). A ColorDrawable of colour 0 is fully transparent, so
        // only the layout's own views draw.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(0));
        // Hides both the status and navigation bars. With sticky immersive mode, a swipe shows
        // them briefly and they then hide again.
        dialog.getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        return dialog;
    }

}
