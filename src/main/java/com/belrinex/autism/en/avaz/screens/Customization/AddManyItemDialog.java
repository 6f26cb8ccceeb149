/*
 * Shows a full-screen, non-cancellable dialog where the user types comma-separated words, then
 * adds each word as a new picture item under a given parent id on a background task.
 * addManyItemDialog joins the typed text and the parent id into one string with the "@@a@@"
 * marker. AddTempAndCateTask splits that string back apart, calls addMultiple for each non-blank
 * word and sends an analytics event. Back on the UI thread it dismisses its progress dialog, shows
 * a centred toast and refreshes the screen by calling PictureScreen methods on mContext through
 * reflection. The constructor creates the custom_images folder under the current data directory if
 * it is absent.
 */
package com.belrinex.autism.en.avaz.screens.Customization;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.ImageBlock;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.MorphExceptionDataObject;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.morphology.MorphologyManager;
import com.belrinex.autism.en.avaz.screens.Picture.PictureScreen;
import com.belrinex.autism.en.avaz.view.AvazProgrssDialog;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;

import org.json.JSONObject;

public class AddManyItemDialog {

    Context mContext;

    public AddManyItemDialog(Context context) {
        mContext = context;

        // Ensures the custom_images folder exists before any item is added; mkdirs also creates
        // missing parent folders.
        File dataPath = new File(BelriNexActivity.appDataHandler.getCurrentDataDir() + "/" + "custom_images");
        if (!dataPath.exists()) {
            dataPath.mkdirs();
        }
    }

    public void addManyItemDialog(final String currentid) {

        final Dialog dialog = new Dialog(mContext, R.style.passwordDialogTheme);

        dialog.getWindow()
                .getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        dialog.setContentView(R.layout.addmanywordspopup);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView addManyCalcel = dialog.findViewById(R.id.addManyCalcel);
        addManyCalcel.setText(mContext.getResources().getString(R.string.cancel));
        final EditText manyitems = (EditText) dialog.findViewById(R.id.addmanyitemstext);

        addManyCalcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        TextView addManyDone = dialog.findViewById(R.id.addManyDone);
        addManyDone.setText(mContext.getResources().getString(R.string.done));
        addManyDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String input = manyitems.getText().toString().trim();
                // The text and the parent id travel as one AsyncTask parameter; doInBackground
                // splits on this marker and takes the second piece as the id, e.g.
                // "apple,pear@@a@@12" gives words "apple,pear" and id "12".
                new AddManyItemDialog.AddTempAndCateTask().execute(input + "@@a@@" + currentid);

                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Adds one item under currentId. A leading "-" makes it type "D" with extraColumn2 taken from
     * the parent template, or from the scroll root template if the parent has none; otherwise it
     * is type "T". For example "-Fruits" becomes a "D" item named "Fruits". Nothing is added if
     * the word is blank after stripping and trimming.
     */
    public void addMultiple(String itemWord, String currentId) {

        String type = "T";
        String extraColumn = "";
        if (itemWord.startsWith("-")) {
            type = "D";

            PictureDictionaryObject template = DictionaryInterface.getInstance().getTemplate(currentId);
            if (template == null) {
                template = DictionaryInterface.getInstance().templateDict.getScrollRootPdo();
            }

            if (template != null) {
                extraColumn = template.extraColumn2;
            }
        }

        if (itemWord.startsWith("-")) {
            itemWord = itemWord.substring(1);
        }

        itemWord = itemWord.trim();
        if (itemWord.length() == 0)
            return;

        // At the root id "0", words equal to the localised quick or core-words labels are skipped,
        // ignoring case.
        if (currentId.equalsIgnoreCase("0") && (itemWord.equalsIgnoreCase(mContext.getResources().getString(R.string.quick)) ||
                itemWord.equalsIgnoreCase(mContext.getResources().getString(R.string.core_words)))) {
            return;
        }
        ImageBlock.getInstance().searchPicture(itemWord, true);

        String imageId = ImageBlock.getInstance().getCurrentPic();
        // A current picture of ":" falls back to the "descriptives/how" image; ".png" is then
        // appended in every case.
        if (imageId.equals(":"))
            imageId = "descriptives/how";
        imageId = imageId + ".png";


        String id = DictionaryInterface.getInstance().templateDict.generateUniqueID();


        // When no morphology entry is found, the part of speech defaults to "Others".
        MorphExceptionDataObject morphObj = MorphologyManager.getInstance().getMorphFormsObject(itemWord, "Others", true);

        String part_of_speech;
        if (morphObj != null) {
            part_of_speech = morphObj.part_of_speech;
        } else {
            part_of_speech = "Others";
        }

        String wordClass = "";

        // A word class is set only for "T" items, by matching the part of speech against localised
        // labels. For example a localised "verb" gives "verb", adjective or adverb both give
        // "adjective", and an unmatched label leaves it empty.
        if (type.equals("T")){
            if (part_of_speech.equalsIgnoreCase(mContext.getResources().getString(R.string.noun))){
                wordClass = "noun";
            } else if (part_of_speech.equalsIgnoreCase(mContext.getResources().getString(R.string.verb))){
                wordClass = "verb";
            } else if (part_of_speech.equalsIgnoreCase(mContext.getResources().getString(R.string.adjective)) || part_of_speech.equalsIgnoreCase(mContext.getResources().getString(R.string.adverb))) {
                wordClass = "adjective";
            } else if (part_of_speech.equalsIgnoreCase(mContext.getResources().getString(R.string.phrase))){
                wordClass = "phrases";
            }else if (part_of_speech.equalsIgnoreCase(mContext.getResources().getString(R.string.others))){
                wordClass = "short words";
            }
        }
        DictionaryInterface.getInstance().addPicturemode(id, imageId, "", 1, itemWord, type, currentId, 0, wordClass, part_of_speech, extraColumn);
    }

    /**
     * The message is a string resource id, and mContext must be an Activity because of the cast
     * used to get its inflater.
     */
    public void showToast(int message){
        // Inflate the Layout
        LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,null);

        // Get TextView id and Set the text
        TextView mesg = (TextView) layout.findViewById(R.id.message);
        mesg.setText(message);

        // Get the Toast and set the View and show it.
        Toast toast = new Toast(mContext);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Runs the bulk add off the UI thread, with a progress dialog open from onPreExecute until
     * onPostExecute.
     */
    class AddTempAndCateTask extends AsyncTask<String, Void, Void> {

        AvazProgrssDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = AvazProgrssDialog.show(mContext,
                    mContext.getResources().getString(R.string.creating_items),
                    mContext.getResources().getString(R.string.please_wait_this_may_take_some_time), true, false);
        }

        @Override
        protected Void doInBackground(String... params) {

                String[] parts = params[0].split("@@a@@");
                String id = parts[1];

                String[] wordsArray = parts[0].split(",");
                // Blank entries are skipped, so "apple, ,pear" adds only "apple" and "pear".
                for (int i = 0, k = wordsArray.length; i < k; i++) {
                    if (wordsArray[i].trim().length() > 0)
                        addMultiple(wordsArray[i].trim(), id);
                }

                try {
                    JSONObject eventDetails = new JSONObject();
                    // The logged list is the untrimmed split, so blank entries still appear in it.
                    eventDetails.put("words", TextUtils.join(",", wordsArray));

                    BelriNexActivity.mixpanelUtils.sendEvent("Added Many Items", eventDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressDialog.dismiss();

            showToast(R.string.done);

            try {
                // These no-argument methods are looked up on PictureScreen and invoked on
                // mContext. If mContext lacks them, the exception is printed and the screen is not
                // refreshed.
                PictureScreen.class.getDeclaredMethod("updatePictureScreen").invoke(mContext);
                PictureScreen.class.getDeclaredMethod("updateActionButtonStatus").invoke(mContext);
                PictureScreen.class.getDeclaredMethod("scrollToBottom").invoke(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
