// Stand-in for the YouTube Android Player API enum YouTubeInitializationResult, which no served
// package provides. Written from settings/YouTubeFailureRecoveryActivity.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    INTERNAL_ERROR;

    /** Only SERVICE_MISSING is one the user can mend. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /** A plain dialog naming the result; its button only closes it. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(toString())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
