/*
 * Checks the launcher's routing by changing one piece of state at a time and asking it to route
 * again: intro video, login, download screen, settings wizard, then the picture board. Before the
 * first route, it plants a resource saved as TO_BE_UPDATED with an extracted file. The first start
 * must copy that file to the destination, leave no progress record, and store the version code and
 * the language. A second test relaunches with a crash message and waits for the analytics log to
 * show the event sent in parts.
 */
package com.belrinex.autism.en.avaz.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.belrinex.autism.en.avaz.AppTestCase;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.TestSupport;
import com.belrinex.autism.en.avaz.aws.AppResourcesMeta;
import com.belrinex.autism.en.avaz.aws.DownloadState;
import com.belrinex.autism.en.avaz.aws.InitialDownloadActivity;
import com.belrinex.autism.en.avaz.login.LoginActivity;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.settings.VideoActivity;
import com.belrinex.autism.en.avaz.settingswizard.SettingsWizard;
import com.belrinex.autism.en.avaz.utility.FileUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.mixpanel.android.util.MPLog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** The launcher's routing behind the licence check, and the crash-report relaunch. */
public class RoutingTest extends AppTestCase {

    @Test
    public void routesByUserVideoContentAndWizard() throws Exception {
        BelriNexActivity launcher = TestSupport.startLauncher();
        // an update left extracted by an earlier run, waiting to be copied at the next start
        AppResourcesMeta pending = new AppResourcesMeta();
        pending.contentType = "voice";
        pending.contentSubType = "ivona_old";
        pending.language = "vi_vi";
        pending.destinationPath = "voices/ivona";
        FileUtils.writeText(pending.getContentExtractedPath() + "/old/marker.txt", "x");
        pending.saveState(DownloadState.TO_BE_UPDATED);

        Intent first = TestSupport.routeFrom(launcher, 30000);
        assertScreen(VideoActivity.class, first);
        assertEquals("First Load", first.getStringExtra("source"));
        // The marker written under the extracted path must now exist under the destination path.
        assertTrue(new File(pending.getAbsoluteDestinationPath() + "/old/marker.txt").exists());
        assertFalse(new File(pending.getDownloadProgressJsonPath()).exists());
        PackageInfo info = launcher.getPackageManager().getPackageInfo(launcher.getPackageName(), 0);
        // The stored code must equal the installed package's versionCode; the -1 default makes a
        // missing value fail.
        assertEquals(info.versionCode, PrefUtils.getAppVersionCode(-1));
        // The default passed is US, so reading VIETNAM shows the launcher saved the language
        // itself.
        assertEquals(AvazLanguage.VIETNAM, PrefUtils.getAppLanguage(AvazLanguage.US));

        PrefUtils.setVideoShown(true);
        // Each later step changes one piece of state and asks the same launcher to route again.
        assertScreen(LoginActivity.class, TestSupport.routeFrom(launcher, 30000));

        TestSupport.signUpUser();
        assertScreen(InitialDownloadActivity.class, TestSupport.routeFrom(launcher, 30000));

        TestSupport.installContent(AvazLanguage.VIETNAM);
        assertScreen(SettingsWizard.class, TestSupport.routeFrom(launcher, 30000));

        PrefUtils.setSWShown(true);
        assertScreen(PictureView.class, TestSupport.routeFrom(launcher, 30000));
    }

    @Test
    public void crashRelaunchSendsItsEventInChunks() {
        StringBuilder error = new StringBuilder();
        // Builds a 320-character message by cycling through the letters a to z.
        for (int i = 0; i < 320; i++) {
            error.append((char) ('a' + i % 26));
        }
        // Mixpanel's logger is raised to verbose so the event's log line is written, and set back
        // to WARN in finally even when the wait times out.
        MPLog.setLevel(MPLog.VERBOSE);
        try {
            Robolectric.buildActivity(BelriNexActivity.class,
                    new Intent().putExtra("ErrorMessage", error.toString())).setup();
            // A message-2 property on the logged Appcrash Event shows the text went out in more
            // than one part.
            idleUntil(() -> TestSupport.logged("Appcrash Event", "message-2"), 10000);
        } finally {
            MPLog.setLevel(MPLog.WARN);
        }
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
