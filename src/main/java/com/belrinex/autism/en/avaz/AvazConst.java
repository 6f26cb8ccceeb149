/*
 * Constants shared across the app: password strings and extensions for .avt, .avc and .avz files,
 * date formats, the system UI flags used by setFullScreen, and the free trial length.
 */
package com.belrinex.autism.en.avaz;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AvazConst {

    public static final String PASSWORD = "<PASSWORD>";
    public static final String AVT_PASSWORD = "<AVT_PASSWORD>";
    public static final String AVZ_PASSWORD = "<AVZ_PASSWORD>";
    public static final String EXT_AVT = ".avt";
    public static final String EXT_AVC = ".avc";
    public static final String EXT_AVZ = ".avz";

    /**
     * Fixed at class load to the device default locale, unlike getViewableFormat, which follows
     * the app's chosen locale.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());

    /**
     * Builds a new formatter on every call, so a change to appDataHandler's default locale shows
     * up in day, short month and year text.
     */
    public static SimpleDateFormat getViewableFormat() {
        Locale locale = BelriNexActivity.appDataHandler.getDefaultLocale();
        return new SimpleDateFormat("dd-MMM-yyyy", locale);
    }

    // app
    public static final int FULL_SCREEN_FLAG = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    // payment
    public static final int FREE_SUBS_DURATION = 14; // trial period duration
}
