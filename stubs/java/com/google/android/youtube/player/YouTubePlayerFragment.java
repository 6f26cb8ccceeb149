// Stand-in for the YouTube Android Player API class YouTubePlayerFragment, which no served package
// provides. Written from the help-video fragment's needs (an android.app.Fragment declared in
// layout XML and added in code).
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows an empty black view. initialize() always succeeds: onInitializationSuccess is posted to
 * the main thread with a {@link StandInYouTubePlayer}.
 */
public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StandInYouTubePlayer player;

    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.release();
                }
                player = new StandInYouTubePlayer();
                listener.onInitializationSuccess(YouTubePlayerFragment.this, player, false);
            }
        });
    }

    /** Stand-in only: the player handed out by the last initialize(), or null before that. */
    public StandInYouTubePlayer getStandInPlayer() {
        return player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
