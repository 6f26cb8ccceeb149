/*
 * Shows a help screen picked by the intent's "type" extra: one picture read from the app data
 * directory and a matching spoken explanation. Tapping the picture stops speech and closes the
 * screen. The other panels open the tutorial video, the guide dialog, the store review page, the
 * website or a support email, and most of them log an analytics event. Speech stops on pause, and
 * the tutorial guide panel is hidden when its image folder is missing or empty.
 */
package com.belrinex.autism.en.avaz.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazBaseActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.LoadImage;
import com.belrinex.autism.en.avaz.tts.AvazTTS;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;

public class HelpActivity extends AvazBaseActivity {
    /**
     * Reused by the website and mail handlers for the intent each one starts.
     */
    Intent in;
    /**
     * Stays empty when the type matches no known mode, so no picture is set and an empty string is
     * spoken.
     */
    String speaktext = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AvazUtilities.setLocalizedResources(getBaseContext());
        setContentView(R.layout.helpscreen);
        // Known values are normaltextmode, savetextmode, loadtextmode, picturemode, addword and
        // customeditmode; each maps to one image file under help_screen and one string resource.
        String mode = getIntent().getStringExtra("type");
        ImageView helpScreen = (ImageView) findViewById(R.id.helpimg);
        LinearLayout helpVideo= (LinearLayout) findViewById(R.id.helpVideo);
        LinearLayout helpTutorialGuide= (LinearLayout) findViewById(R.id.helpTutorialGuide);
        LinearLayout helpWeb = (LinearLayout) findViewById(R.id.helpWeb);
        LinearLayout helpMail= (LinearLayout) findViewById(R.id.helpMail);
        LinearLayout helpReview= (LinearLayout) findViewById(R.id.helpReview);
        // Help pictures are read from the current data directory on storage, not from the APK's
        // assets.
        String assetsPath = BelriNexActivity.appDataHandler.getCurrentDataDir()
                + "/assets/help_screen";
        if(mode.equals("normaltextmode")){
            String helpImgNormalText = assetsPath + "/help_screen_text.png";
            helpScreen.setImageBitmap(LoadImage.getInstance().readBitmapFromSDCard(
                    helpImgNormalText, false));
            speaktext = getResources().getString(R.string.this_is_the_avaz_keyboard_mode_you);
        }else if(mode.equals("savetextmode")){
            String helpImgTextSave = assetsPath + "/help_screen_text_save.png";
            helpScreen.setImageBitmap(LoadImage.getInstance().readBitmapFromSDCard(
                    helpImgTextSave, false));
            speaktext = getResources().getString(R.string.avaz_allows_you_to_save_your_own);
        }else if(mode.equals("loadtextmode")){
            String helpImgTextLoad = assetsPath + "/help_screen_text_load.png";
            helpScreen.setImageBitmap(LoadImage.getInstance().readBitmapFromSDCard(
                    helpImgTextLoad, false));
            speaktext = getResources().getString(R.string.you_can_load_keyboard_shortcuts_that_you);
        }else if(mode.equals("picturemode")){
            String helpImgTextPic = assetsPath + "/help_screen_picture.png";
            helpScreen.setImageBitmap(LoadImage.getInstance().readBitmapFromSDCard(
                    helpImgTextPic, false));
            speaktext = getResources().getString(R.string.this_is_the_avaz_picture_mode_you);
        }else if(mode.equals("addword")){
            String helpImgPicAddWord = assetsPath + "/help_screen_addword.png";
            helpScreen.setImageBitmap(LoadImage.getInstance().readBitmapFromSDCard(
                    helpImgPicAddWord, false));
            speaktext = getResources().getString(R.string.use_this_popup_to_customize_the_way);
        }else if(mode.equals("customeditmode")){
            String helpImgPicCustome = assetsPath + "/help_screen_picture_custom.png";
            helpScreen.setImageBitmap(LoadImage.getInstance().readBitmapFromSDCard(
                    helpImgPicCustome, false));
            speaktext = getResources().getString(R.string.you_can_use_this_screen_to_customize);
        }
        AvazTTS.getInstance().speak(speaktext);
        helpScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AvazTTS.getInstance().stop();
                BelriNexActivity.mixpanelUtils.sendEvent("Help Dismissed", null);
                finish();
            }
        });
        helpVideo.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The source extra marks the video as opened from help.
                    Intent videoIntent = new Intent(HelpActivity.this, VideoActivity.class);
                    videoIntent.putExtra("source", "Help");
                    startActivity(videoIntent);
                }
            });
        helpTutorialGuide.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                HelpGuideDialog helpGuide = new HelpGuideDialog();
                helpGuide.helpGuideAllMode(HelpActivity.this);
            }
        });
        helpReview.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AvazTTS.getInstance().stop();
                Context context = getApplicationContext();
                String urlKids = "https://play.google.com/store/apps/details?id=YOUR_APP_ID";
                // The application id lets a browser reuse its window for this app; the flags keep
                // the opened page out of the back stack and the recent apps list.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
                        .parse(urlKids));
                goToMarket.putExtra(Browser.EXTRA_APPLICATION_ID,
                        context.getPackageName());
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(goToMarket);
                BelriNexActivity.mixpanelUtils.sendEvent("Review Belrinex", null);
            }
        });
        helpWeb.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AvazTTS.getInstance().stop();
                in = new Intent(Intent.ACTION_VIEW, Uri.parse(getAvazWebURL()));
                startActivity(in);
                BelriNexActivity.mixpanelUtils.sendEvent("View Belrinex Website", null);
            }
        });
        helpMail.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AvazTTS.getInstance().stop();
                in = new Intent(Intent.ACTION_SEND, Uri.parse(AvazUtilities.getSupportEmail()));
                in.putExtra(Intent.EXTRA_EMAIL, new String[] {AvazUtilities.getSupportEmail()});
                in.putExtra(Intent.EXTRA_SUBJECT, getResources()
                        .getString(R.string.avaz_support_email));
                in.setType("text/html");
                startActivity(in);
                BelriNexActivity.mixpanelUtils.sendEvent("Send Support Email", null);
            }
        });
        String assetsGuide = BelriNexActivity.appDataHandler.getCurrentDataDir()
                + "/assets/avaz_guide_images";
        File dirGuide = new File(assetsGuide);
        // The tutorial panel is hidden unless the guide image directory exists and holds at least
        // one file.
        if(!(dirGuide.exists()&& dirGuide.listFiles().length>0)){
            helpTutorialGuide.setVisibility(View.GONE);
        }
    }
    @Override
    public void onPause(){
        // Stops speech when the screen loses focus so it does not carry on over another screen.
        AvazTTS.getInstance().stop();
        super.onPause();
    }

    /**
     * Picks the French website when the app language is French, otherwise the default site.
     */
    public String getAvazWebURL(){
        return BelriNexActivity.appDataHandler.getAppLanguage() == AvazLanguage.FRENCH ? "http://www.vendor-site-fr.example" : "http://www.vendor-site.example";
    }
}
