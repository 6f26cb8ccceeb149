/*
 * Exercises the initial download screen that the launcher routes to for a signed-in user who has
 * seen the intro video but has no content. One test makes the assets download fail with a wrong
 * checksum and checks the retry control and the status list. It then restores the checksum,
 * retries, and checks the installed files and the route to the settings wizard. Another test feeds
 * the screen a hand-built progress row, and a third enters promocodes that the Parse server
 * validates. The helpers open the screen through the launcher's routing and pick a queued resource
 * by key.
 */
package com.belrinex.autism.en.avaz.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.AppTestCase;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.TestSupport;
import com.belrinex.autism.en.avaz.aws.AWSDownloadManager;
import com.belrinex.autism.en.avaz.aws.AppResourcesMeta;
import com.belrinex.autism.en.avaz.aws.DownloadState;
import com.belrinex.autism.en.avaz.aws.DownloadStatusActivity;
import com.belrinex.autism.en.avaz.aws.InitialDownloadActivity;
import com.belrinex.autism.en.avaz.iap.SubscriptionState;
import com.belrinex.autism.en.avaz.settingswizard.SettingsWizard;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;
import com.parse.ParseObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The content download screen a signed-in user without content is routed to. */
public class ContentDownloadTest extends AppTestCase {

    @Test
    public void downloadsChecksInstallsAndRetriesAFailedDownload() {
        InitialDownloadActivity screen = openDownloadScreen();
        AWSDownloadManager manager = AWSDownloadManager.getInstance();
        AppResourcesMeta assets = find("assets");
        // The real checksum is kept so the retry below can restore it; the replacement is a value
        // the downloaded file won't match, so the download ends FAILED.
        String checksum = assets.checksum;
        assets.checksum = "0123456789abcdef0123456789abcdef";

        // Each poll drives the transfer service one round, then checks for a single entry left in
        // the queue and assets in the FAILED state; the wait gives up after 60 seconds.
        idleUntil(() -> {
            TestSupport.runTransferService();
            return manager.getDownloadQueue().size() == 1 && assets.downloadState == DownloadState.FAILED;
        }, 60000);
        // After a failure the retry control shows, and the start button is INVISIBLE rather than
        // GONE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.res_retry).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.start_button).getVisibility());

        // A separate status screen lists the one remaining queued resource under its display name.
        DownloadStatusActivity status = Robolectric.buildActivity(DownloadStatusActivity.class).setup().get();
        ListView list = status.findViewById(R.id.downloading_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(assets.getDisplayName(status), ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.assetname)).getText().toString());

        // With the real checksum back, the retry downloads assets again; the wait ends once the
        // start button becomes visible.
        assets.checksum = checksum;
        screen.findViewById(R.id.res_retry).performClick();
        idleUntil(() -> {
            TestSupport.runTransferService();
            return screen.findViewById(R.id.start_button).getVisibility() == View.VISIBLE;
        }, 60000);
        // The content lands under the app root in a vi_vi folder for vocabulary and assets, with a
        // pcs directory at the root.
        String root = BelriNexActivity.appDataHandler.getAvazRootDir();
        assertTrue(new File(root + "/vi_vi/vocabulary/avaz_vi_vi.db").exists());
        assertTrue(new File(root + "/vi_vi/assets/corewords.txt").exists());
        assertTrue(new File(root + "/pcs").isDirectory());
        assertTrue(manager.hasDownloadedRequiredAssets(AvazLanguage.VIETNAM));

        screen.findViewById(R.id.start_button).performClick();
        Intent next = TestSupport.nextStarted(screen);
        assertEquals(SettingsWizard.class.getName(), next.getComponent().getClassName());
        assertEquals("First Load", next.getStringExtra("source"));
    }

    @Test
    public void progressOfADownloadUnderAHundredBytes() {
        InitialDownloadActivity screen = openDownloadScreen();
        AppResourcesMeta vocab = find("vocab");
        // The row's fields are set directly instead of downloading: 60 of 80 bytes is 60 * 100 /
        // 80 = 75, so the bar must read 75 for a size under a hundred bytes.
        vocab.downloadState = DownloadState.IN_PROGRESS;
        vocab.sizeInbytes = 80;
        vocab.bytesCurrent = 60;
        ArrayList<AppResourcesMeta> rows = new ArrayList<>();
        rows.add(vocab);
        screen.updataResourcesMeta(rows);
        assertEquals(75, ((ProgressBar) screen.findViewById(R.id.res_progress)).getProgress());
    }

    @Test
    public void promocodeValidatedAgainstParse() throws Exception {
        // A fixed device id, so that the Parse row marked used can be checked against it at the
        // end.
        TestSupport.setDeviceId("a1b2c3d4e5f60718");
        TestSupport.startLauncher();
        TestSupport.signUpUser();
        TestSupport.installContent(AvazLanguage.VIETNAM);
        PrefUtils.setVideoShown(true);
        // Installed content would route elsewhere, so the screen is built directly rather than
        // through the launcher.
        InitialDownloadActivity screen = Robolectric.buildActivity(InitialDownloadActivity.class).setup().get();
        // A new unused promocode row saved on the Parse server; System.nanoTime keeps its code
        // distinct from rows left by earlier runs.
        ParseObject promocode = ParseObject.create("Promocode");
        promocode.put("code", "T" + System.nanoTime());
        promocode.put("used", false);
        promocode.put("duration", "1m");
        promocode.save();

        // This code is refused as used on another device, and the subscription state must stay
        // TRIAL.
        enterPromocode(screen, "LOCALUSED1Y");
        idleUntil(() -> screen.getString(R.string.your_promocode_is_used_in_other_device).equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertEquals(SubscriptionState.TRIAL, PrefUtils.getSubsciptionState(SubscriptionState.TRIAL));

        enterPromocode(screen, promocode.getString("code"));
        idleUntil(() -> PrefUtils.getSubsciptionState(SubscriptionState.TRIAL) == SubscriptionState.PROMOCODE, 30000);
        // Redeeming marks the server row used; fetch refreshes this same object on each poll, so
        // the deviceId read below sees the server's value.
        idleUntil(() -> fetched(promocode).getBoolean("used"), 30000);
        assertEquals("a1b2c3d4e5f60718", promocode.getString("deviceId"));
    }

    /**
     * Turns fetch's checked exception into an AssertionError so the fetch can be called inside an
     * idleUntil condition.
     */
    private static ParseObject fetched(ParseObject object) {
        try {
            return object.fetch();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the have-promocode button, then answers the text prompt it raises with the code.
     */
    private static void enterPromocode(InitialDownloadActivity screen, String code) {
        screen.findViewById(R.id.have_promocode).performClick();
        TestSupport.answerPrompt(code);
    }

    /** A signed-in user who has seen the video and has no content: the launcher routes to the download screen. */
    private static InitialDownloadActivity openDownloadScreen() {
        BelriNexActivity launcher = TestSupport.startLauncher();
        TestSupport.signUpUser();
        PrefUtils.setVideoShown(true);
        Intent intent = TestSupport.routeFrom(launcher, 30000);
        assertEquals(InitialDownloadActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the routed Intent, so it gets the same extras the launcher set.
        return Robolectric.buildActivity(InitialDownloadActivity.class, intent).setup().get();
    }

    /**
     * Scans the download manager's queue for the resource with this key and throws AssertionError
     * if none is queued.
     */
    private static AppResourcesMeta find(String key) {
        for (AppResourcesMeta meta : AWSDownloadManager.getInstance().getDownloadQueue()) {
            if (meta.getKey().equals(key)) {
                return meta;
            }
        }
        throw new AssertionError(key + " not queued");
    }
}
