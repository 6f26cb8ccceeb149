/*
 * Sets up the app process and tracks a few app-wide UI states. At startup it registers the Parse
 * model subclasses and then initializes the Parse client with a local datastore. After that it
 * initializes the PDF resource loader, the Facebook SDK and the Parse-Facebook bridge. Three
 * static flags are shared with the rest of the app through helper methods. Background and
 * foreground transitions start or stop the ChatHeadService overlay when the bubble preference is
 * on. Back-press and window-focus events are combined so that losing focus just after back was
 * pressed is not recorded.
 */
package com.belrinex.autism.en.avaz;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;

import com.belrinex.autism.en.avaz.parse.Activities;
import com.belrinex.autism.en.avaz.parse.AppResources;
import com.belrinex.autism.en.avaz.parse.CustomSentences;
import com.belrinex.autism.en.avaz.parse.DSLanguages;
import com.belrinex.autism.en.avaz.parse.IAPDetails;
import com.belrinex.autism.en.avaz.parse.Promocode;
import com.belrinex.autism.en.avaz.parse.ResearchLinks;
import com.belrinex.autism.en.avaz.parse.Sentences;
import com.belrinex.autism.en.avaz.parse.Tips;
import com.belrinex.autism.en.avaz.parse.UserActivity;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.facebook.FacebookSdk;
import com.parse.Parse;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;

public class AvazApplication extends  Application{

    /**
     * Set by applicationdidenterbackground and cleared by the first applicationWillEnterForeground
     * call after it.
     */
    public static boolean isAppWentToBg = false;
    /**
     * Last focus state passed to onMyWindowFocusChanged, except that a focus loss following a back
     * press is stored as true.
     */
    public static boolean isWindowFocused = false;
    public static boolean isBackPressed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The Parse SDK requires subclasses to be registered before Parse.initialize, so this call
        // must stay first.
        registerParseObjects();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.back4app_app_id))
                .clientKey(getString(R.string.back4app_client_key))
                .server(getString(R.string.back4app_server_url))
                .enableLocalDataStore()
                .build());
        PDFBoxResourceLoader.init(getApplicationContext());
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Comes after both Parse.initialize and FacebookSdk.sdkInitialize, since the bridge
        // depends on both SDKs being ready.
        ParseFacebookUtils.initialize(this);
    }


    public void registerParseObjects()
    {
        ParseObject.registerSubclass(Activities.class);
        ParseObject.registerSubclass(ResearchLinks.class);
        ParseObject.registerSubclass(Sentences.class);
        ParseObject.registerSubclass(Tips.class);
        ParseObject.registerSubclass(DSLanguages.class);
        ParseObject.registerSubclass(CustomSentences.class);
        ParseObject.registerSubclass(AppResources.class);
        ParseObject.registerSubclass(IAPDetails.class);
        ParseObject.registerSubclass(UserActivity.class);

        ParseObject.registerSubclass(Promocode.class);

    }



    /**
     * Does nothing unless a background transition was recorded, so repeated calls stop the overlay
     * service at most once per trip to the background.
     */
    public void applicationWillEnterForeground() {

        if (isAppWentToBg) {

            isAppWentToBg = false;

            if(PrefUtils.getAvazBubble(false))
            {
                stopService((new Intent(getBaseContext(), ChatHeadService.class)));
            }
        }
    }

    /**
     * The flag is set even when the bubble preference is off, so the next foreground call still
     * clears it.
     */
    public void applicationdidenterbackground() {

        isAppWentToBg = true;
        // getRunningTasks reports only this app's own tasks, so ask whether this process is still in front
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        if(PrefUtils.getAvazBubble(false)) {
            if (myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                startService((new Intent(getBaseContext(), ChatHeadService.class)));
            }
        }
    }

    public void onMyBackPressed()
    {
        isBackPressed =true;

    }

    /**
     * Example: after onMyBackPressed, a call with false resets isBackPressed and leaves
     * isWindowFocused true. A call with true instead keeps isBackPressed set until a later focus
     * loss.
     */
    public void onMyWindowFocusChanged(boolean hasFocus)
    {
        isWindowFocused=hasFocus;

        // a focus loss right after back was pressed is ignored
        if(isBackPressed) {
            if(!isWindowFocused) {
                isBackPressed = false;
                isWindowFocused = true;
            }
        }

    }

}
