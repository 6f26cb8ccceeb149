package com.belrinex.autism.en.avaz.utility;

import android.content.Context;

import com.belrinex.autism.en.avaz_lite.R;

/**
 * Localized labels cached for code that has no Context at hand. Refreshed whenever the app
 * locale is applied (AvazUtilities.setLocalizedResources).
 */
public class LocalisationUtils {

    /** The label of the first breadcrumb (the home screen). */
    public static String homeString = "Home";

    public static void updatelocalisationStrings(Context context) {
        homeString = context.getResources().getString(R.string.home);
    }
}
