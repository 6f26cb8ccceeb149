// Stand-in for the YouTube Android Player API interface YouTubePlayer, which no served package
// provides. Written from settings/VideoActivity, settings/YouTubeFailureRecoveryActivity and the
// help-video fragment's needs.
package com.google.android.youtube.player;

import java.util.List;

public interface YouTubePlayer {

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    enum ErrorReason {
        NOT_PLAYABLE,
        NETWORK_ERROR,
        INTERNAL_ERROR,
        UNKNOWN
    }

    /** Loads the video and starts playing it. */
    void loadVideo(String videoId);

    /** Loads the video without playing it until play(). */
    void cueVideo(String videoId);

    /** Loads the list and plays it from its first video. */
    void loadVideos(List<String> videoIds);

    /** Loads the list without playing it until play(). */
    void cueVideos(List<String> videoIds);

    void play();

    void pause();

    boolean isPlaying();

    void release();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);
}
