package com.belrinex.autism.en.avaz.settings;

import android.content.Intent;
import android.widget.Toast;

import com.belrinex.autism.en.avaz_lite.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/** Handles YouTubePlayer initialization failures. */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {

    public static final String DEVELOPER_KEY="YOUR_YOUTUBE_API_KEY";
    /**
     * This request code ties the recovery dialog to onActivityResult.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // Recoverable errors show the player library's own dialog. Other errors show a long toast
        // with the error_player text followed by the result's string form.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage =
                    getResources().getString(R.string.error_player) + errorReason.toString();
            Toast.makeText(this,errorMessage,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Override the onActivityResult to support the re-initialization of the YouTubePlayer. This
     * gives the user a chance to attempt to restore the broken YouTubePlayer when it is
     * recoverable.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retries with DEVELOPER_KEY whatever the resultCode, with this activity as listener, so a
        // further failure comes back to onInitializationFailure.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization after the recovery dialog returns
            getYouTubePlayerProvider().initialize(DEVELOPER_KEY, this);
        }
    }

    /** Return the provider that will be used to initialize the YouTubePlayer. */
    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
