package com.belrinex.autism.en.avaz.utility;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The "zoom on select" animation: a tapped picture or key grows and moves to the centre of its
 * container.
 */
public class AnimUtils {

    /** Raised on each zoom so the zooming view is drawn above its siblings. */
    private float zIndex;

    public AnimUtils(float zIndex) {
        this.zIndex = zIndex;
    }

    /**
     * Moves target to the centre of container while scaling it to endScale. speed is "slow",
     * "default" or "fast". keepEndState keeps the view at its end position and size when the
     * animation ends (for a temporary copy that the listener then removes); otherwise the view
     * returns to its place.
     */
    public void zoomToCenterAnimation(View target, View container, float endScale, String speed,
                                      Animation.AnimationListener listener, boolean keepEndState) {
        int[] targetPos = new int[2];
        int[] containerPos = new int[2];
        target.getLocationOnScreen(targetPos);
        container.getLocationOnScreen(containerPos);
        float dx = (containerPos[0] + container.getWidth() / 2f) - (targetPos[0] + target.getWidth() / 2f);
        float dy = (containerPos[1] + container.getHeight() / 2f) - (targetPos[1] + target.getHeight() / 2f);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1f, endScale, 1f, endScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new TranslateAnimation(0, dx, 0, dy));
        set.setDuration(getDuration(speed));
        set.setFillAfter(keepEndState);
        if (listener != null) {
            set.setAnimationListener(listener);
        }

        if (!keepEndState) {
            target.setTranslationZ(++zIndex);
        }
        target.startAnimation(set);
    }

    private long getDuration(String speed) {
        if ("slow".equalsIgnoreCase(speed)) {
            return 1000;
        } else if ("fast".equalsIgnoreCase(speed)) {
            return 300;
        }
        return 600;
    }
}
