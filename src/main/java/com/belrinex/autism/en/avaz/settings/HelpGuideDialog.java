/*
 * Shows a guide dialog that first offers four topic tiles. Once a tile is tapped, it runs a
 * slideshow of help images read from folders under the app's current data directory.
 * helpGuideAllMode builds the dialog, loads all four image path lists through generateHelpImages
 * and getHelpImagePaths, and wires up the tiles and the Back, Close, Previous and Next buttons.
 * The chosen topic and slide index live in screen_type and imagePosition, which the listeners and
 * the timer runnable share; setImage reads both to pick a list and draw the slide and its counter.
 * The runnable re-posts itself every 10 seconds, so Back, Close and dismissal each remove it from
 * the handler.
 */
package com.belrinex.autism.en.avaz.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.LoadImage;
import com.belrinex.autism.en.avaz.screens.AvazScreen;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HelpGuideDialog {

    /**
     * Timer for the slideshow, created anew in each helpGuideAllMode call. The runnable, the
     * button listeners and the dismiss listener share it so they can post or cancel the same
     * callback.
     */
    public Handler handler;
    /**
     * Advances one slide per tick. Calling removeCallbacks on this instance is how Back, Close,
     * dismissal, Previous and Next stop or restart the timer.
     */
    public Runnable runnable;

    private ImageView slideimage;
    private TextView slideCount;
    /**
     * Sorted full paths of the slide images per topic, filled by generateHelpImages. Any of the
     * lists may be empty when its folder is missing or holds no png or jpg files.
     */
    private List<String> pictureArray;
    private List<String> textArray;
    private List<String> settingsArray;
    private List<String> editArray;

    /**
     * Zero-based index into the current topic's list. It is reset to 0 on each tile tap and kept
     * in range by wrapping in the runnable and in the Previous and Next listeners.
     */
    private int imagePosition;
    private Context context;

    /**
     * Current topic. It stays null until a tile is tapped, and setImage draws nothing while it
     * matches none of the four topics.
     */
    private AvazScreen screen_type;

    /**
     * Returns the name from its last dot on, dot included, so "slide01.PNG" gives ".PNG". A null
     * or missing file gives "". A name without a dot makes substring(-1) throw, and the catch
     * turns that into "" as well.
     */
    private static String getFileExtension(File file)
    {
        String ext = "";
        try{
            if (file != null && file.exists())
            {
                String name = file.getName();
                ext = name.substring(name.lastIndexOf("."));
            }
        }
        catch(Exception e)
        {
            ext = "";
        }
        return ext;
    }

    /**
     * Builds and shows the guide dialog, keeping the context for resource lookups in setImage. The
     * slide lists are loaded before any listener can read them. The window is sized after show to
     * 80% of the width and 90% of the height held by appDataHandler, e.g. 1000 by 600 gives 800 by
     * 540.
     */
    public void helpGuideAllMode(final Context ContextField) {
        handler = new Handler();
        context = ContextField;

        final Dialog dialog = new Dialog(context);
        dialog.getWindow().getDecorView().setSystemUiVisibility(5894);
        dialog.setContentView(R.layout.guide_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Any dismissal, not only the Close button, cancels the pending tick so the runnable stops
        // re-posting itself once the dialog is gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(runnable);
            }
        });

        final LinearLayout linearGuideLayout = (LinearLayout) dialog.findViewById(R.id.GuideOption);
        final LinearLayout linearSlideLayout = (LinearLayout) dialog.findViewById(R.id.SlideOption);

        slideimage = (ImageView)dialog.findViewById(R.id.SlidToDisplay);
        slideCount = (TextView)dialog.findViewById(R.id.SlideCount);


        final TextView guide_title = (TextView)dialog.findViewById(R.id.guide_title);
        final Button BackBtn = (Button)dialog.findViewById(R.id.BackBtn);
        guide_title.setText(context.getResources().getString(R.string.introduction_to_avaz));
        // Back is hidden while the topic menu shows; INVISIBLE keeps its space in the layout,
        // unlike GONE.
        BackBtn.setVisibility(View.INVISIBLE);



        // Must run before the runnable or any tile listener reads the lists. Loading here means
        // each opening of the guide picks up the current folder contents.
        generateHelpImages();
        runnable = new Runnable() {
            public void run() {
                // Each tick wraps the index against the current topic's list size, e.g. with 5
                // slides index 4 becomes 5 and then 0. It re-posts itself for another 10 seconds
                // and then draws. With no topic set, no branch matches, the tick is not re-posted
                // and the timer stops.
                imagePosition = imagePosition + 1;

                if (screen_type == AvazScreen.PICTUREVIEW) {
                    if (imagePosition >= pictureArray.size()) {
                        imagePosition = 0;
                    }
                    handler.postDelayed(this, 10000);
                } else if (screen_type == AvazScreen.TEXTVIEW) {
                    if (imagePosition >= textArray.size()) {
                        imagePosition = 0;
                    }
                    handler.postDelayed(this, 10000);
                } else if (screen_type == AvazScreen.CUSTOMIZATION) {
                    if (imagePosition >= editArray.size()) {
                        imagePosition = 0;
                    }
                    handler.postDelayed(this, 10000);
                } else if (screen_type == AvazScreen.SETTINGS) {
                    if (imagePosition >= settingsArray.size()) {
                        imagePosition = 0;
                    }
                    handler.postDelayed(this, 10000);
                }
                setImage();
            }
        };


        ImageView guideimage = (ImageView)dialog.findViewById(R.id.PictureSlide);
        guideimage.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {

                                          // Swaps the menu for the slide panel, names the topic,
                                          // starts at the first slide and schedules the first
                                          // automatic advance 10 seconds later. The other three
                                          // tiles repeat this with their own title and topic.
                                          linearGuideLayout.setVisibility(View.GONE);
                                          linearSlideLayout.setVisibility(View.VISIBLE);

                                          guide_title.setText(context.getResources().getString(R.string.guide_to_picture_mode));
                                          BackBtn.setVisibility(View.VISIBLE);
                                          screen_type = AvazScreen.PICTUREVIEW;
                                          imagePosition = 0;
                                          setImage();

                                          handler.postDelayed(runnable, 10000);
                                      }


                                  }
        );

        ImageView guidetextimg = (ImageView)dialog.findViewById(R.id.TextSlide);
        guidetextimg.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                linearGuideLayout.setVisibility(View.GONE);
                                                linearSlideLayout.setVisibility(View.VISIBLE);

                                                guide_title.setText(context.getResources().getString(R.string.guide_to_keyboard_mode));
                                                BackBtn.setVisibility(View.VISIBLE);
                                                screen_type = AvazScreen.TEXTVIEW;
                                                imagePosition = 0;
                                                setImage();
                                                handler.postDelayed(runnable, 10000);


                                            }
                                        }
        );

        ImageView guideeditimg = (ImageView)dialog.findViewById(R.id.EditSlide);
        guideeditimg.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                linearGuideLayout.setVisibility(View.GONE);
                                                linearSlideLayout.setVisibility(View.VISIBLE);
                                                guide_title.setText(context.getResources().getString(R.string.guide_to_customization));
                                                BackBtn.setVisibility(View.VISIBLE);
                                                screen_type = AvazScreen.CUSTOMIZATION;
                                                imagePosition = 0;
                                                setImage();
                                                handler.postDelayed(runnable, 10000);


                                            }
                                        }
        );

        ImageView guidesettingsimg = (ImageView)dialog.findViewById(R.id.SettingsSlide);
        guidesettingsimg.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                linearGuideLayout.setVisibility(View.GONE);
                                                linearSlideLayout.setVisibility(View.VISIBLE);
                                                guide_title.setText(context.getResources().getString(R.string.guide_to_avaz_settings));
                                                BackBtn.setVisibility(View.VISIBLE);
                                                screen_type = AvazScreen.SETTINGS;
                                                imagePosition = 0;
                                                setImage();
                                                handler.postDelayed(runnable, 10000);

                                            }
                                        }
        );

        BackBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Cancels the pending tick before returning to the
                                                // menu so the slideshow does not keep advancing out
                                                // of sight. The index is left as is; the next tile
                                                // tap resets it.
                                                handler.removeCallbacks(runnable);
                                                linearGuideLayout.setVisibility(View.VISIBLE);
                                                linearSlideLayout.setVisibility(View.GONE);
                                                guide_title.setText(context.getResources().getString(R.string.introduction_to_avaz));
                                                BackBtn.setVisibility(View.INVISIBLE);
                                            }
                                        }
        );

        Button hidetextselect = (Button)dialog.findViewById(R.id.CloseBtn);
        hidetextselect.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // Cancels the tick before dismissing. The dismiss
                                                  // listener then removes it again, which has no
                                                  // effect when nothing is pending.
                                                  if (handler != null)
                                                      handler.removeCallbacks(runnable);
                                                  dialog.dismiss();
                                              }
                                          }
        );
        ImageButton previousBtn = (ImageButton)dialog.findViewById(R.id.Previous);
        previousBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Removing the pending tick first restarts the 10
                                                // second countdown from this tap, so a manual step
                                                // is not followed at once by an automatic one.
                                                handler.removeCallbacks(runnable);
                                                // Stepping back from the first slide wraps to the
                                                // last, e.g. with 5 slides index 0 goes to -1 and
                                                // then 4. With an empty list the index becomes -1
                                                // and setImage draws nothing.
                                                imagePosition = imagePosition - 1;

                                                    if (screen_type == AvazScreen.PICTUREVIEW) {
                                                        if (imagePosition < 0) {
                                                            imagePosition = pictureArray.size() - 1;
                                                        }
                                                    } else if (screen_type == AvazScreen.TEXTVIEW) {
                                                        if (imagePosition < 0) {
                                                            imagePosition = textArray.size() - 1;
                                                        }
                                                    } else if (screen_type == AvazScreen.CUSTOMIZATION) {
                                                        if (imagePosition < 0) {
                                                            imagePosition = editArray.size() - 1;
                                                        }
                                                    } else if (screen_type == AvazScreen.SETTINGS) {
                                                        if (imagePosition < 0) {
                                                            imagePosition = settingsArray.size() - 1;
                                                        }
                                                    }
                                                    setImage();
                                                    handler.postDelayed(runnable, 10000);

                                            }
                                        }
        );
        ImageButton nextBtn = (ImageButton)dialog.findViewById(R.id.Next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                handler.removeCallbacks(runnable);
                                                // Restarts the countdown the same way as Previous
                                                // and wraps forward past the end, e.g. with 5 slides
                                                // index 4 goes to 5 and then 0.
                                                imagePosition = imagePosition + 1;

                                                    if (screen_type == AvazScreen.PICTUREVIEW) {
                                                        if (imagePosition >= pictureArray.size()) {
                                                            imagePosition = 0;
                                                        }
                                                    } else if (screen_type == AvazScreen.TEXTVIEW) {
                                                        if (imagePosition >= textArray.size()) {
                                                            imagePosition = 0;
                                                        }
                                                    } else if (screen_type == AvazScreen.CUSTOMIZATION) {
                                                        if (imagePosition >= editArray.size()) {
                                                            imagePosition = 0;
                                                        }
                                                    } else if (screen_type == AvazScreen.SETTINGS) {
                                                        if (imagePosition >= settingsArray.size()) {
                                                            imagePosition = 0;
                                                        }
                                                    }
                                                    setImage();
                                                    handler.postDelayed(runnable, 10000);
                                            }
                                        }
        );
        dialog.show();

        dialog.getWindow().setLayout((int)(BelriNexActivity.appDataHandler.getWidth()*0.8), (int)(BelriNexActivity.appDataHandler.getHeight()*0.9));

        // Logs the guide start as an analytics event with no properties.
        BelriNexActivity.mixpanelUtils.sendEvent("Start Avaz Guide", null);
    }

    /**
     * Draws the slide at imagePosition for the current topic and sets the counter text. finalArray
     * starts as an empty list, so an unset topic, an empty list or an out-of-range index all fail
     * the guard and leave the previous image and counter on screen.
     */
    public void setImage()
    {

        List<String> finalArray = new ArrayList<String>();
        if (screen_type == AvazScreen.PICTUREVIEW){
            finalArray = pictureArray;
        } else if (screen_type == AvazScreen.CUSTOMIZATION){
            finalArray = editArray;
        } else if (screen_type == AvazScreen.TEXTVIEW){
            finalArray = textArray;
        } else if (screen_type == AvazScreen.SETTINGS){
            finalArray = settingsArray;
        }

        if (finalArray.size() > 0 && imagePosition >= 0 && imagePosition < finalArray.size()) {
            String tagData = finalArray.get(imagePosition);

            Bitmap image_file = LoadImage.getInstance().readBitmapFromSDCard(tagData, false);
            slideimage.setImageBitmap(image_file);

            // The counter is one-based, e.g. index 2 of 5 slides reads "3 of 5." with the middle
            // word taken from the of string resource.
            int currentItem = imagePosition+1;
            int totalItemCount = finalArray.size();

            slideCount.setText(currentItem + " " + context.getResources().getString(R.string.of) + " " + totalItemCount + ".");
        }
    }

    /**
     * Loads the four topic lists from disk, replacing any earlier ones.
     */
    public void generateHelpImages() {

        pictureArray = getHelpImagePaths(AvazScreen.PICTUREVIEW);
        textArray = getHelpImagePaths(AvazScreen.TEXTVIEW);
        settingsArray = getHelpImagePaths(AvazScreen.SETTINGS);
        editArray = getHelpImagePaths(AvazScreen.CUSTOMIZATION);


    }


    /**
     * Returns the sorted full paths of the png and jpg files in the topic's folder under the
     * current data directory's assets/avaz_guide_images. It returns an empty list when the folder
     * does not exist. With no matching topic, the base folder itself is scanned.
     */
    public ArrayList<String> getHelpImagePaths(AvazScreen pane_type) {
        ArrayList<String> myHelpImages = new ArrayList<String>();

        String pic_filename = BelriNexActivity.appDataHandler.getCurrentDataDir() + "/assets/avaz_guide_images";

        if ( pane_type == AvazScreen.PICTUREVIEW){
            pic_filename = pic_filename + "/picture_guide";
        }else if (pane_type == AvazScreen.CUSTOMIZATION){
            pic_filename = pic_filename + "/custom_guide";
        }else if (pane_type == AvazScreen.TEXTVIEW){
            pic_filename = pic_filename + "/keyboard_guide";
        }else if (pane_type == AvazScreen.SETTINGS){
            pic_filename = pic_filename + "/settings_guide";
        }


        File directory = new File(pic_filename);

        if(directory.exists()){
            File[] files = directory.listFiles();
            for(int i = 0;i< files.length;i++){
                // Subfolders are skipped. The extension is lowercased so .PNG and .JPG count too,
                // while names ending in .jpeg are left out.
                if(files[i].isFile()){
                    String fname = files[i].getName();

                    String currentFileExtension = (getFileExtension(files[i])).toLowerCase();

                    if(currentFileExtension.endsWith("png") || currentFileExtension.endsWith("jpg"))    {
                        String imageFullPath = pic_filename + "/" + fname;
                        myHelpImages.add(imageFullPath);

                    }
                }
            }
        }

        // A plain string sort sets the slide order, character by character, e.g. 10.png comes
        // before 2.png. Numbering files with leading zeros keeps them in sequence.
        Collections.sort(myHelpImages);
        return myHelpImages;
    }

}
