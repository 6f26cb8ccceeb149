// Stand-in player for the YouTube Android Player API (no served package provides it): the
// YouTubePlayer that the stand-in YouTubePlayerFragment hands out. It shows no video.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays nothing. Loading a video reports onLoading and onLoaded(id) on the main thread, then
 * onVideoStarted when it first plays. A video never ends by itself: {@link #endVideo()} ends it,
 * reporting onVideoEnded, and in a list moves on to the next video.
 */
public class StandInYouTubePlayer implements YouTubePlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlayerStateChangeListener listener;
    private List<String> videoIds = new ArrayList<String>();
    private int index = -1;
    private boolean loaded;
    private boolean started;
    private boolean playing;
    private boolean released;

    @Override
    public void loadVideo(String videoId) {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(videoId);
        load(ids, true);
    }

    @Override
    public void cueVideo(String videoId) {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(videoId);
        load(ids, false);
    }

    @Override
    public void loadVideos(List<String> videoIds) {
        load(new ArrayList<String>(videoIds), true);
    }

    @Override
    public void cueVideos(List<String> videoIds) {
        load(new ArrayList<String>(videoIds), false);
    }

    private void load(List<String> ids, boolean autoPlay) {
        checkNotReleased();
        mainHandler.removeCallbacksAndMessages(null);
        videoIds = ids;
        index = 0;
        loaded = false;
        started = false;
        playing = false;
        if (!videoIds.isEmpty()) {
            loadCurrent(autoPlay);
        }
    }

    private void loadCurrent(final boolean autoPlay) {
        final String id = videoIds.get(index);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoading();
                }
                loaded = true;
                if (listener != null) {
                    listener.onLoaded(id);
                }
                if (autoPlay) {
                    play();
                }
            }
        });
    }

    @Override
    public void play() {
        checkNotReleased();
        if (!loaded || playing) {
            return;
        }
        playing = true;
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoStarted();
                }
            }
        });
    }

    @Override
    public void pause() {
        checkNotReleased();
        playing = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void release() {
        released = true;
        playing = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        this.listener = listener;
    }

    /** The id of the video loaded now, or null. */
    public String getCurrentVideoId() {
        return loaded ? videoIds.get(index) : null;
    }

    /**
     * Stand-in only: plays the loaded video to its end. Calls onVideoEnded at once; if a list has
     * a further video, that one is then loaded and played.
     */
    public void endVideo() {
        checkNotReleased();
        if (!loaded) {
            return;
        }
        playing = false;
        if (listener != null) {
            listener.onVideoEnded();
        }
        if (!released && index + 1 < videoIds.size()) {
            index++;
            loaded = false;
            started = false;
            loadCurrent(true);
        }
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }
}
