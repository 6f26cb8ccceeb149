/*
 * Routes a fresh install from the launcher to the intro video, then runs the video screen twice
 * from that same Intent. The first run skips it through two confirmation dialogs, and the second
 * plays it to the end. Each run must start login, finish the video screen and record the video as
 * shown; the flag is reset in between so the second run starts from the same state as the first.
 */
package com.belrinex.autism.en.avaz.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.belrinex.autism.en.avaz.AppTestCase;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.TestSupport;
import com.belrinex.autism.en.avaz.login.LoginActivity;
import com.belrinex.autism.en.avaz.settings.VideoActivity;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;
import com.google.android.youtube.player.YouTubePlayerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The intro video a new user is routed to; skipping it (two dialogs) or watching it to the end leads to login. */
public class IntroVideoTest extends AppTestCase {

    @Test
    public void skipAndVideoEndBothLeadToLogin() {
        BelriNexActivity launcher = TestSupport.startLauncher();
        // With no user and the video not yet shown, the launcher routes to the video screen.
        Intent video = TestSupport.routeFrom(launcher, 30000);

        VideoActivity skipped = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        skipped.findViewById(R.id.skip).performClick();
        assertEquals(skipped.getString(R.string.the_tutorial_will_give_you_an_overview),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Accepting the first dialog raises a second one; the skip completes only after its
        // positive button is pressed too.
        TestSupport.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(skipped.getString(R.string.you_can_always_view_the_tutorial_again),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TestSupport.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(skipped).getComponent().getClassName());
        assertTrue(skipped.isFinishing());
        assertTrue(PrefUtils.getVideoShown(false));

        PrefUtils.setVideoShown(false);
        VideoActivity watched = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        // Idles so the player fragment is attached before it is looked up by id.
        TestSupport.idle();
        YouTubePlayerFragment player = (YouTubePlayerFragment) watched.getFragmentManager().findFragmentById(R.id.helpvideofragment);
        // endVideo on the fragment's player triggers the same end-of-video handling as watching to
        // the end.
        player.getStandInPlayer().endVideo();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(watched).getComponent().getClassName());
        assertTrue(watched.isFinishing());
        assertTrue(PrefUtils.getVideoShown(false));
    }
}
