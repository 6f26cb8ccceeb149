package com.belrinex.autism.en.avaz.view;

import android.os.Bundle;
import android.widget.Toast;

import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.parse.ParseConfigUtils;
import com.belrinex.autism.en.avaz.parse.VideoData;
import com.belrinex.autism.en.avaz.settings.YouTubeFailureRecoveryActivity;
import com.belrinex.autism.en.avaz_lite.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the help video of the app language: the single tutorial video, started at once, or in
 * playlist mode every video of the configured list, cued for the user to start. Both come from
 * the Parse config. isInPlaylistMode and the state listener are read when the player is ready, so
 * hosts set them right after the fragment is created or inflated.
 */
public class HelpVideoFragment extends YouTubePlayerFragment implements YouTubePlayer.OnInitializedListener {

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    public boolean isInPlaylistMode = false;

    private YouTubePlayer player;
    private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(YouTubeFailureRecoveryActivity.DEVELOPER_KEY, this);
    }

    public void setPlayerStateChangeListener(YouTubePlayer.PlayerStateChangeListener listener) {
        this.playerStateChangeListener = listener;
        if (player != null) {
            player.setPlayerStateChangeListener(listener);
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        if (playerStateChangeListener != null) {
            player.setPlayerStateChangeListener(playerStateChangeListener);
        }
        if (wasRestored) {
            return;
        }
        AvazLanguage language = BelriNexActivity.appDataHandler.getAppLanguage();
        if (isInPlaylistMode) {
            List<String> videoCodes = new ArrayList<>();
            for (VideoData video : ParseConfigUtils.getInstance().getVideoList(language)) {
                videoCodes.add(video.videoCode);
            }
            player.cueVideos(videoCodes);
        } else {
            player.loadVideo(ParseConfigUtils.getInstance().getVideoCode(language));
        }
    }

    /**
     * Same handling as YouTubeFailureRecoveryActivity: the player library's dialog for a
     * recoverable error, otherwise a long toast naming the error.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(getActivity(), RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = getResources().getString(R.string.error_player) + errorReason.toString();
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
