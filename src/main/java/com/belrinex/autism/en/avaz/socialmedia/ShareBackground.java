/*
 * Renders the current message into an off-screen layout and saves it as a JPEG in the app's shared
 * data directory. The layout holds the sentence text and, when enabled, a row of picture buttons.
 * The background step then opens a share chooser for that image. The screenshot is built and
 * written first, and the share runs only if the file is present. Layout sizes come from the screen
 * width and height in BelriNexActivity.appDataHandler. The sentence text is read from the context,
 * which must be an OverlayScreen activity. Helper methods build fonts and picture buttons, each
 * taking the context from the weak reference again.
 */
package com.belrinex.autism.en.avaz.socialmedia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.LoadImage;
import com.belrinex.autism.en.avaz.screens.OverlayScreen;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz.view.FlowLayout;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShareBackground extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Each entry is one picture item made of fields joined by #&#; addToMessageBox reads fields 2
     * and 5.
     */
    private ArrayList<String> messageBoxData;
    /**
     * The context is held through a weak reference so this task does not by itself keep the
     * activity from being collected.
     */
    private WeakReference<Context> contextWeakReference;

    ShareBackground(Context c, ArrayList<String> messageBoxData) {
        contextWeakReference = new WeakReference<>(c);
        this.messageBoxData = messageBoxData;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The screenshot is written before the file check so that the check reflects whether
        // writing succeeded.
        flowLayoutScreenshot();
        File shareFile = new File(BelriNexActivity.appDataHandler.getSharedDataDir() + "/", "avaz_message.jpg");
        if (!shareFile.exists()) {
            // Returning false here skips the share chooser.
            return false;
        }
        MimeTypeMap.getFileExtensionFromUrl(shareFile.getName());
        // FileProvider issues a content URI under the given authority, which must match a provider
        // declared by the app whose paths cover the shared data directory.
        Uri uri = FileProvider.getUriForFile(contextWeakReference.get(), "com.belrinex.autism.vi_vi.avaz.lite", shareFile);
        // The cast requires the context to be an Activity, which ShareCompat uses as the caller
        // for the chooser.
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from((Activity) contextWeakReference.get());
        builder.setText("");
        builder.setType("image/*");
        builder.setStream(uri);
        builder.setChooserTitle("Choose app");
        // The send intent is wrapped in a chooser titled Choose app, so the user picks the target
        // app each time.
        contextWeakReference.get().startActivity(builder.createChooserIntent());

        return true;
    }

    /**
     * Builds share_view off-screen, sizes it, draws it to a bitmap and writes that to the file
     * doInBackground shares. The layout is never attached to a window, so measuring and layout are
     * done by hand before drawing.
     */
    private void flowLayoutScreenshot() {
        int totalWidth = 0;

        LayoutInflater inflater = LayoutInflater.from(contextWeakReference.get());
        View layout = inflater.inflate(R.layout.share_view, null);
        TextView txt1 = layout.findViewById(R.id.sentence_text);
        FlowLayout flowLayout = layout.findViewById(R.id.sentence_pic);
        LinearLayout madeWithLayout = layout.findViewById(R.id.created_with_root);

        // The text width is first capped at the full screen width for the initial measure; it is
        // reset once the final image width is known.
        txt1.setMaxWidth(BelriNexActivity.appDataHandler.getWidth());
        txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, contextWeakReference.get().getResources().getDimension(R.dimen.text_size18));
        txt1.setTypeface(getFont(R.string.font1_regular));
        // The sentence is copied from the OverlayScreen message box, so this cast throws for any
        // other context type.
        txt1.setText(((OverlayScreen) contextWeakReference.get()).msgBox.getText());

        int screenWidth = BelriNexActivity.appDataHandler.getWidth();

        // Line breaks are placed by hand from accumulated button widths. Example on a 1000 px
        // screen with buttons of 400, 400 and 300: the totals are 400, 800, then 1100, so the
        // third button starts a new line and the total restarts at 300.
        for (int i = 0; i < messageBoxData.size(); i++) {
            Button currentButton = addToMessageBox(messageBoxData.get(i), i == messageBoxData.size() - 1);
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.horizontalSpacing = 0;
            // Only vertical spacing is set: wrapped lines are 40 apart, while buttons on the same
            // line touch.
            lp.verticalSpacing = 40;

            // Each button is measured alone so its width can be added to the running line total
            // before it is placed.
            currentButton.measure(BelriNexActivity.appDataHandler.getWidth(), BelriNexActivity.appDataHandler.getHeight());
            totalWidth += currentButton.getMeasuredWidth();
            if (totalWidth > screenWidth) {
                Log.v("totalWidth", "" + totalWidth);
                Log.v("width", "" + BelriNexActivity.appDataHandler.getWidth());
                lp.newLine = true;
                totalWidth = currentButton.getMeasuredWidth();
            }
            currentButton.setLayoutParams(lp);
            flowLayout.addView(currentButton);
        }

        // With the box-contents preference off, the picture row is hidden and only the sentence
        // text ends up in the image.
        if (!PrefUtils.getBoxContents(true)) {
            flowLayout.setVisibility(View.GONE);
        }

        // This first measure finds the natural width of the text and pictures together.
        layout.measure(BelriNexActivity.appDataHandler.getWidth(), BelriNexActivity.appDataHandler.getHeight());

        int measuredWidth = layout.getMeasuredWidth();
        // The image is at least half the screen wide: on a 1000 px screen finalSize is 500, so a
        // measured 320 gives 500 and a measured 700 gives 700.
        int finalSize = screenWidth / 2;
        int screenShotWidth = finalSize;
        if (measuredWidth >= finalSize) {
            screenShotWidth = measuredWidth;
        }

        LinearLayout.LayoutParams txt1LayoutParams = (LinearLayout.LayoutParams) txt1.getLayoutParams();
        // Setting the text to exactly the chosen width makes it wrap to the image width rather
        // than the screen width.
        txt1.setMaxWidth(screenShotWidth);
        txt1LayoutParams.width = screenShotWidth;
        txt1.setLayoutParams(txt1LayoutParams);

        LinearLayout.LayoutParams createdParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        madeWithLayout.setLayoutParams(createdParams);
        // The made-with row spans the full width and pins its content to the end edge, vertically
        // centred.
        madeWithLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        // Measured again because the new text width changes line wrapping and therefore the
        // height.
        layout.measure(BelriNexActivity.appDataHandler.getWidth(), BelriNexActivity.appDataHandler.getHeight());

        int width = layout.getMeasuredWidth();
        int height = layout.getMeasuredHeight();
        // The same half-screen floor is applied again in case the second measure came out
        // narrower.
        if (width < finalSize) {
            width = finalSize;
        }
        // The detached view gets its bounds by hand here so that draw has a size to render into.
        layout.layout(0, 0, width, height);
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // getBitmapFromView takes height before width.
        Bitmap screenShot = getBitmapFromView(layout, height, width);
        String path = BelriNexActivity.appDataHandler.getSharedDataDir() + "/";
        File file = new File(path, "avaz_message.jpg"); // the File to save to
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // A write failure removes the file at this path, so the share step does not run.
            screenShot.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream); // saving the Bitmap to a file as a JPEG with quality 100
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            // The stream is closed whether or not the write failed; a failure to close is only
            // logged.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns one encoded item into a white button labelled with field 5. Field 2 names an image;
     * when it is non-empty, readable and pictures are enabled, that image is drawn above the
     * label. The item must split into at least six fields or reading index 5 throws.
     */
    private Button addToMessageBox(String pics, boolean lastPic) {
        String[] itemsInBox = pics.split("#&#");
        String header = itemsInBox[5];

        Button btn = new Button(contextWeakReference.get());
        // The full encoded string is kept as the button's tag.
        btn.setTag(pics);
        btn.setBackgroundColor(Color.WHITE);
        btn.setTextColor(Color.GRAY);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, contextWeakReference.get().getResources().getDimension(R.dimen.text_size10));
        btn.setTypeface(getFont(R.string.font1_regular));

        if (!itemsInBox[2].equals("")) {
            Bitmap myBitmap = LoadImage.getInstance().readBitmap(itemsInBox[2]);
            if (PrefUtils.getBoxContents(true) && myBitmap != null) {
                Drawable d = new BitmapDrawable(myBitmap);
                try {
                    // These are cross ratios scaled to 60; the final bounds are 60 high with the
                    // width following the image's aspect. For a 120x60 image, width is 30 and
                    // height 120; height is capped to 60, and since width is under 60 the bounds
                    // become 120 by 60. For a 60x120 image, width 120 is capped to 60 and height
                    // is 30, so the bounds become 30 by 60.
                    int width = (60 * (d.getIntrinsicHeight())) / d.getIntrinsicWidth();
                    int height = (60 * (d.getIntrinsicWidth())) / d.getIntrinsicHeight();
                    if (width > 60) {
                        width = 60;
                    } else if (height > 60) {
                        height = 60;
                    }
                    d.setBounds(0, 0, width < 60 ? (int) (((float) height / width) * 60) : height, 60);
                } catch (ArithmeticException exception) {
                    exception.printStackTrace();
                }

                // setCompoundDrawables uses the drawable's own bounds and places the image above
                // the text.
                btn.setCompoundDrawables(null, d, null, null);
            }
        }

        btn.setText(header);
        // Narrow side padding keeps neighbouring buttons close, matching the zero horizontal
        // spacing in the flow layout.
        btn.setPadding(2, 0, 2, 0);
        return btn;
    }

    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        // The bitmap is drawn at full ARGB_8888 colour; the JPEG it is later compressed to keeps
        // no alpha channel.
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    private String getSentenceString(String msgBox) {
        String newString = msgBox;
        newString = newString.replace("\n", "<br/>");
        if (!newString.endsWith(" ") && !newString.endsWith(".") && !newString.endsWith(",") && !newString.endsWith("?") && !newString.endsWith("!")) {
            String[] sentence = newString.split(" ");
            String first = newString;
            if (sentence.length > 1) {
                first = "";
            }

            for (int i = 0; i < sentence.length - 1; i++) {
                first = first + sentence[i] + " ";
            }

            if (sentence.length > 1) {
                newString = "<font color=black>" + first + "</font><font color = red>" + sentence[sentence.length - 1] + "</font>";
            } else {
                newString = "<font color=red>" + first + "</font>";
            }
        } else {
            newString = "<font color=black>" + newString + "</font>";
        }

        return newString;
    }

    /**
     * Resolves a font by name: the string resource is split on / and the second segment is used as
     * the font resource name, so the string must contain a /. getIdentifier returns 0 when the
     * package has no font of that name.
     */
    private Typeface getFont(int fontID) {
        String fontName = contextWeakReference.get().getString(fontID).split("/")[1];
        int id;
        try {
            id = contextWeakReference.get().getResources().getIdentifier(fontName, "font", contextWeakReference.get().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return ResourcesCompat.getFont(contextWeakReference.get(), id);
    }
}
