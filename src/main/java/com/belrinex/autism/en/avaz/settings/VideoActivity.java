/*
 * Plays a help video in a fragment and closes when the user skips it or when it ends, logging
 * which of the two happened. The "source" extra decides the flow. With "First Load" in any case,
 * skipping needs two confirmations, and both a confirmed skip and the video's end record the video
 * as shown and open LoginActivity. With any other source the activity just closes. The help field
 * carries the source from onCreate to the skip listener and the player listener.
 */
package com.belrinex.autism.en.avaz.settings;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazBaseActivity;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.login.LoginActivity;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz.view.HelpVideoFragment;
import com.belrinex.autism.en.avaz_lite.R;
import com.google.android.youtube.player.YouTubePlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends AvazBaseActivity {

    Button skip;
    /**
     * Defaults to empty, so the equalsIgnoreCase checks still work when the extra is absent.
     */
    String help = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AvazUtilities.setLocalizedResources(getBaseContext());
        if (getIntent().getStringExtra("source") != null)
            help = getIntent().getStringExtra("source");
        setContentView(R.layout.video_help);
        skip = (Button) findViewById(R.id.skip);
        skip.setPaintFlags(skip.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);



        try {
            // Sends the source as the Screen property, e.g. {"Screen":"First Load"}. On a JSON
            // failure only the trace is printed and the event is not sent.
            JSONObject jsonProps = new JSONObject();
            jsonProps.put("Screen", help);
            BelriNexActivity.mixpanelUtils.sendEvent("Start Avaz Video", jsonProps);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On first load a skip needs confirmation; otherwise it closes at once and is
                // logged as a skip.
                if(help.equalsIgnoreCase("First Load")) {
                    showConfirmationDialog();
                }
                else {
                    closeVideo(true);
                }

            }
        });
        HelpVideoFragment youTubeFragment = (HelpVideoFragment) getFragmentManager()
                .findFragmentById(R.id.helpvideofragment);
        // Turns off playlist mode and attaches the listener whose onVideoEnded closes this
        // activity.
        youTubeFragment.isInPlaylistMode = false;
        youTubeFragment.setPlayerStateChangeListener(playerStateChangeListener);


    }

    /**
     * Two-step confirmation: the first alert offers Skip or Cancel, and Cancel does nothing. Skip
     * opens a second alert whose OK marks the video shown, opens LoginActivity and closes the
     * activity as a skip.
     */
    public void showConfirmationDialog(){
        DialogUtils.showAlert(this, -1,
                R.string.skip_tutorial, // title
                R.string.the_tutorial_will_give_you_an_overview, // Message
                R.string.skip, // Button Text
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showAlert(VideoActivity.this, -1,
                                -1, // title
                                R.string.you_can_always_view_the_tutorial_again, // Message
                                R.string.ok, // Button Text
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startNextScreen();
                                        closeVideo(true);
                                    }
                                },
                                -1,
                                null);
                    }
                },
                R.string.cancel, // Button Text
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Do nothing.
                    }
                });

    }

    /**
     * Logs either a skip or a completed tutorial and then finishes. Callers pass true for skips
     * and false only when the video ends.
     */
    public void closeVideo(boolean skipped) {

        if(skipped) {
            BelriNexActivity.mixpanelUtils.sendEvent("Skip Avaz Video", null);
        }
        else {
            BelriNexActivity.mixpanelUtils.sendEvent("Tutorial Completed Successfully", null);
        }
        finish();
    }

    YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onLoading() {
        }

        @Override
        public void onLoaded(String videoId) {
        }

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onVideoStarted() {
        }

        @Override
        public void onVideoEnded() {
            // A finished first-load video goes on to login just like a confirmed skip, but it is
            // logged as completed.
            if (help.equalsIgnoreCase("First Load"))
                startNextScreen();
            closeVideo(false);
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
        }
    };

    /**
     * Sets the shown flag before starting LoginActivity; both callers then finish this activity.
     */
    public void startNextScreen() {

        PrefUtils.setVideoShown(true);
        startActivity(new Intent(this, LoginActivity.class));

    }
}
