/*
 * Dialog with the AddNewDialog style whose only content is a wrap-content progress spinner. The
 * shorter show overloads fill in defaults (not indeterminate, not cancellable, no cancel listener)
 * and pass them to the six-argument form.
 */
package com.belrinex.autism.en.avaz.screens.Customization;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.belrinex.autism.en.avaz_lite.R;

public class AddNewDialog extends Dialog {
    public AddNewDialog (Context context) {
        super(context, R.style.AddNewDialog);
    }

    public static AddNewDialog show (Context context, CharSequence title,  CharSequence message) {
        return show(context, title, message, false);
    }

    public static AddNewDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static AddNewDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * Sets the title, cancelability and cancel listener, adds a ProgressBar, then shows the dialog
     * and returns it already visible.
     */
    public static AddNewDialog show (Context context, CharSequence title,
                                   CharSequence message, boolean indeterminate,
                                   boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        AddNewDialog dialog = new AddNewDialog(context);
        dialog.setTitle(title);

        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);

        ProgressBar progressBar = new ProgressBar(context);
        WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(progressBar, wlmp);

        dialog.show();

        return dialog;
    }
}
