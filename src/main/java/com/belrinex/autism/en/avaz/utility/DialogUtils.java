/*
 * Builds and shows themed alert dialogs and custom toasts. The overloads that take resource ids
 * turn them into strings and pass them to the String overloads. Those pick a device-default theme
 * by SDK level, build a dialog that cannot be cancelled, show it, then set immersive system UI
 * flags on its window and return it. Each toast helper inflates an app layout, fills in the
 * message, centres the toast and shows it for the long duration.
 */
package com.belrinex.autism.en.avaz.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinex.autism.en.avaz_lite.R;

public class DialogUtils {
    /**
     * An id of 0 or less becomes an empty string, so the title or message is shown empty, and an
     * empty negative label means the String overload adds no negative button.
     */
    public static AlertDialog showAlert(Context context,
                                     int iconResId,//drawable resource
                                     int titleResId,//String resource
                                     int msgResId,//String resource
                                     int posBtnTxtResId,//String resource for +ve button text
                                     View.OnClickListener positiveBtnCallback,
                                     int negBtnTxtResId,//String resource for -ve button text
                                     View.OnClickListener negativeBtnCallback){
        return showAlert(context,iconResId,
                (titleResId>0)? context.getString(titleResId):"",
                (msgResId>0)? context.getString(msgResId):"",
                (posBtnTxtResId>0)? context.getString(posBtnTxtResId):"",
                positiveBtnCallback,
                (negBtnTxtResId>0)? context.getString(negBtnTxtResId):"",
                negativeBtnCallback);
    }

    //This method can show confirm dialog of new style of dialog across the app
    public static AlertDialog showAlert(final Context context, int iconResId, String title, String msg, String posBtnTxt, final View.OnClickListener positiveBtnCallback, String negBtnTxt, final View.OnClickListener negativeBtnCallback){
        AlertDialog.Builder dlgBuilder;

       // API 22 (LOLLIPOP_MR1) and newer get the light alert theme; older devices get the default
       // dialog theme.
       if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
            dlgBuilder= new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        else
            dlgBuilder= new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog);

        // Only -1 skips the icon; any other value, 0 included, is passed to setIcon.
        if(iconResId!=-1)
            dlgBuilder.setIcon(iconResId);

        dlgBuilder.setTitle(title);
        // Back presses and outside touches do not close the dialog, so only a button can end it.
        dlgBuilder.setCancelable(false);
        dlgBuilder.setMessage(msg);
        dlgBuilder.setPositiveButton(posBtnTxt, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callbacks are View listeners called with a null view, so they must not use
                // their argument; the dialog is dismissed after the callback returns.
                if(positiveBtnCallback!=null)
                    positiveBtnCallback.onClick(null);
                dialog.dismiss();
            }
        });
        // An empty label leaves the dialog with only the positive button.
        if(!negBtnTxt.equals("")){
            dlgBuilder.setNegativeButton(negBtnTxt, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(negativeBtnCallback!=null)
                        negativeBtnCallback.onClick(null);
                    dialog.dismiss();
                }
            });
        }

        AlertDialog alert = dlgBuilder.create();
        alert.show();

        //Hide navigation bar and make system ui immersive
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Applied to the dialog's own window after show(); IMMERSIVE_STICKY lets bars that are
        // swiped in hide again on their own.
        alert.getWindow().getDecorView().setSystemUiVisibility(flags);

        return alert;
    }

    /**
     * Reads a string resource as a path, keeps the part after the first "/" and looks it up as a
     * font resource in the app package; "fonts/name" gives "name". The string must contain a "/",
     * because the split runs outside the try block.
     */
    private static Typeface getFont(Context frmContext, int fontPath){
        String path=frmContext.getString(fontPath);
        path=path.split("/")[1];
        int id=0;
        try{
            // getIdentifier returns 0 when no font has that name, and that 0 is then passed to
            // ResourcesCompat.getFont.
            id=frmContext.getResources().getIdentifier(path,"font",frmContext.getPackageName());
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return ResourcesCompat.getFont(frmContext,id);
    }

    /**
     * Uses the same black layout as showBlackToast but hides its tick view and takes any Context
     * instead of an Activity.
     */
    public static void showToast(Context ctx,final String msg){
        Toast toast;
        toast = new Toast(ctx);

        View convertView = LayoutInflater.from(ctx).inflate(R.layout.custom_toast_blcakbg, null);
        TextView text = (TextView) convertView.findViewById(R.id.message);
        View tick = convertView.findViewById(R.id.tick);
        tick.setVisibility(View.GONE);
        text.setText(msg);
        toast.setView(convertView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Shows the custom_toast layout and takes a string resource id, which setText resolves.
     */
    public static void showWhiteToast(Activity act, int resId){
        Toast toast;

        View lyout = act.getLayoutInflater().inflate(R.layout.custom_toast, null);
        TextView text = (TextView)lyout.findViewById(R.id.message);
        text.setText(resId);

        toast = new Toast(act);
        toast.setView(lyout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * The tick view keeps whatever visibility the layout gives it.
     */
    public static void showBlackToast(Activity act, String msg){
        Toast toast;

        View lyout = act.getLayoutInflater().inflate(R.layout.custom_toast_blcakbg, null);
        TextView text = (TextView)lyout.findViewById(R.id.message);
        text.setText(msg);

        toast = new Toast(act);
        toast.setView(lyout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    //An empty string hides the text view, leaving only the image; null keeps the layout's text
    public static void showSmallToast(Context ctx, String toastText){
        Toast toast = new Toast(ctx);
        View layout = LayoutInflater.from(ctx).inflate(R.layout.show_path_done_toast, null);
        TextView textView=(TextView) layout.findViewById(R.id.toast_text);
        if(toastText!=null){
            if(toastText.equals("")) {
                textView.setVisibility(View.GONE);
            }
            else {
                textView.setText(toastText);
            }
        }

        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * The title, message and positive ids are resolved unconditionally, so they must be valid; the
     * field starts empty, and a negative id of 0 or less passes an empty label.
     */
    public static AlertDialog showInputAlert(Context context,int titleResId,int msgResId,int posBtnTxtResId, int negBtnTxtResId, OnUserInput inputHandler){
        return showInputAlert(context,context.getString(titleResId),
                context.getString(msgResId),
                "",
                context.getString(posBtnTxtResId),
                (negBtnTxtResId>0)? context.getString(negBtnTxtResId):"",
                inputHandler);
    }

    //Shows a dialog with a single-line text input; the trimmed text goes to the handler
    public static AlertDialog showInputAlert(Context context, String title, String msg, String text, String posBtnTxt, String negBtnTxt, final OnUserInput handler){
        // The fixed id R.id.input lets other code find the field through the dialog's views.
        final EditText editText=new EditText(context);
        editText.setSingleLine();
        {
            editText.setId(R.id.input);
        }
        editText.setText(text);
        editText.setTextColor(Color.BLACK);
        {
            // Puts the cursor after any prefilled text; text must be non-null because its length
            // is read.
            editText.setSelection(text.length());
            editText.setFocusable(true);
        }

        AlertDialog.Builder dlgBuilder;

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
            dlgBuilder= new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        else
            dlgBuilder= new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog);

        dlgBuilder.setCancelable(false);
        dlgBuilder.setTitle(title);
        dlgBuilder.setMessage(msg);
        dlgBuilder.setView(editText);

        dlgBuilder.setPositiveButton(posBtnTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The dialog closes before the handler runs; the handler gets the text with outer
                // spaces removed, so "  cat " arrives as "cat", and a null handler means the input
                // is dropped.
                dialog.dismiss();
                if(handler!=null)
                    handler.onDone(editText.getText().toString().trim());
            }
        });

        // Null leaves out the negative button; that button only dismisses the dialog, so
        // cancelling never reaches the handler.
        if(negBtnTxt!=null){
            dlgBuilder.setNegativeButton(negBtnTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
        }

        AlertDialog alert=dlgBuilder.create();
        alert.show();

        //Hide navigation bar and make system ui immersive
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // As in showAlert, the immersive flags go on the shown dialog's window before it is
        // returned.
        alert.getWindow().getDecorView().setSystemUiVisibility(flags);

        return alert;
    }
}
