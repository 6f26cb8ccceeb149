package com.belrinex.autism.en.avaz.dashboard.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen measures for sizing dashboard dialogs.
 */
public class Screen {

    /**
     * The part of the display the app can draw in, in pixels (the system bars excluded).
     */
    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * The smallest screen width in dp, as used by the sw&lt;N&gt;dp resource qualifiers.
     */
    public static int getSmallestWidth(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }
}
