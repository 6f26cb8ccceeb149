/*
 * Shows a non-cancellable dialog with explanatory text from string resources and a close button.
 * onCreateDialog gets the window from createDialog, looks up the views, fills the text, sizes the
 * window with resize and wires the close button to dismiss. The window size depends on the
 * device's smallest width.
 */
package com.belrinex.autism.en.avaz.dashboard.activities;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.dashboard.utils.Screen;
import com.belrinex.autism.en.avaz_lite.R;

public class WhyDialog extends DialogFragment {

    private ImageButton close;
    private TextView textView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // createDialog sets the why_dialog layout as content, and the findViewById calls below
        // depend on that layout already being in place.
        Dialog dialog=   createDialog();

        //Get ref to views
        close = dialog.findViewById(R.id.close);
        textView = dialog.findViewById(R.id.why_text);
        String xmlText = getResources().getString(R.string.why_text);

        textView.setText(xmlText);

        //resize Dialog to fill more space
        resize(dialog);

        //On click close the dialog and dismiss
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WhyDialog.this.dismiss();
            }
        });

        return dialog;
    }

    public Dialog createDialog() {

        final Dialog dialog = new Dialog(getContext());
        //set to always immersive
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        dialog.setContentView(R.layout.why_dialog);

        //Set background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //cannot cancel dialog
        dialog.setCancelable(false);
        // The dialog and the fragment are both marked non-cancellable, because DialogFragment
        // applies its own flag to the dialog it shows; back presses and outside taps then do not
        // dismiss it, leaving the close button.
        setCancelable(false);

        return dialog;
    }

    /**
     * Updates Layout Params according to screen size
     * @param dialog : dialog whose layout params to be modified
     */
    public void resize(Dialog dialog) {

        //Get usable screen size
        Point usableScreenSize = Screen.getAppUsableScreenSize(getContext());

        //Screen Dimensions
        Resources mResources = getContext().getResources();
        //If smallest Width<480
        if ((Screen.getSmallestWidth(getContext())) < 480) {
            // Width stays at 60% of the usable width while height shrinks as smallest width grows:
            // under 480 full height, under 600 90%, under 720 80%, otherwise 67%. For example,
            // smallest width 500 with a usable size of 1000x800 gives 600x720.
            dialog.getWindow().setLayout((int)(usableScreenSize.x*0.60), (int)(usableScreenSize.y*1.00));
        }
        else  if ((Screen.getSmallestWidth(getContext())) < 600) {
            dialog.getWindow().setLayout((int)(usableScreenSize.x*0.60), (int)(usableScreenSize.y*0.90));
        }
        else  if (Screen.getSmallestWidth(getContext()) < 720) {
            dialog.getWindow().setLayout((int)(usableScreenSize.x*0.60), (int)(usableScreenSize.y*0.80));
        }
        else {
            dialog.getWindow().setLayout((int)(usableScreenSize.x*0.60), (int)(usableScreenSize.y*0.67));
        }
    }
}
