package com.belrinex.autism.en.avaz;

import static com.belrinex.autism.en.avaz.AppTestCase.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.belrinex.autism.en.avaz.aws.AWSDownloadManager;
import com.belrinex.autism.en.avaz.aws.AppResourcesMeta;
import com.belrinex.autism.en.avaz.parse.ParseSyncUtils;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shared steps of the tests, each through the app's own code (see /work/notes/test-support.md).
 */
public final class TestSupport {

    public static final String PASSWORD = "secret123";

    private static ServiceController<TransferService> transferService;
    private static Application transferServiceApp;
    private static int transferStartId;

    private TestSupport() {
    }

    /**
     * The app as its host starts it: the launcher built and shown; the licence stand-in refuses.
     * The manifest's install-time permissions are granted first, as a device does on install.
     */
    public static BelriNexActivity startLauncher() {
        // install-time (normal) permissions of the manifest, granted on a device when installed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.WAKE_LOCK);
        BelriNexActivity launcher = Robolectric.buildActivity(BelriNexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    /**
     * Runs the AWS TransferService on the intents the app sent it (Robolectric only records
     * startService); call it while idling when the app downloads.
     */
    public static void runTransferService() {
        Application app = RuntimeEnvironment.getApplication();
        if (transferServiceApp != app) {
            transferService = null;
            transferServiceApp = app;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null
                    || !intent.getComponent().getClassName().equals(TransferService.class.getName())) {
                continue;
            }
            if (transferService == null) {
                transferService = Robolectric.buildService(TransferService.class, intent).create();
            }
            transferService.withIntent(intent).startCommand(0, ++transferStartId);
        }
    }

    /**
     * Installs a language's content as the launcher does when a language is set
     * (BelriNexActivity.setAppLanguage): AppResources listed from Parse, DSLanguages pinned, the
     * language stored, then every download queued by onLanguageSelect runs from the S3 stand-in
     * and is checked, unzipped and recorded in metaversions.json. Needs a launcher created first.
     */
    public static void installContent(AvazLanguage language) {
        if (!AWSDownloadManager.getInstance().getDownloadQueue().isEmpty()) {
            // downloads queued earlier in this test never ran (no TransferService); install as a
            // fresh start of the app would, with a new manager reading the files on disk
            clearSingleton(AWSDownloadManager.class);
        }
        final AWSDownloadManager manager = AWSDownloadManager.getInstance();
        final String[] error = {null};
        final boolean[] done = {false, false};
        BelriNexActivity.appDataHandler.setAppLanguage(language);
        manager.setLanguage(RuntimeEnvironment.getApplication(), language, new AWSDownloadManager.TaskCompleteCallback() {
            @Override
            public void onComplete(String errorMessage) {
                error[0] = errorMessage;
                done[0] = true;
            }
        });
        idleUntil(() -> done[0], 30000);
        if (error[0] != null) {
            throw new AssertionError("AppResources not fetched: " + error[0]);
        }
        ParseSyncUtils.getInstance().pinLanguageDataRemote(language, (ParseException e, AvazLanguage l) -> {
            if (e != null) {
                error[0] = e.getMessage();
            }
            done[1] = true;
        });
        idleUntil(() -> done[1], 30000);
        if (error[0] != null) {
            throw new AssertionError("DSLanguages not pinned: " + error[0]);
        }
        PrefUtils.setAppLanguage(language);
        ArrayList<String> voices = new ArrayList<>();
        voices.add(PrefUtils.getVoiceToDownload(language));
        manager.onLanguageSelect(language, true, voices);
        try {
            idleUntil(() -> {
                runTransferService();
                return manager.getDownloadQueue().isEmpty() && manager.hasDownloadedRequiredAssets(language);
            }, 60000);
        } catch (AssertionError e) {
            StringBuilder states = new StringBuilder("content not installed; queue:");
            for (AppResourcesMeta meta : manager.getDownloadQueue()) {
                states.append(' ').append(meta.getKey()).append('=').append(meta.downloadState);
            }
            throw new AssertionError(states.toString());
        }
    }

    private static void clearSingleton(Class<?> type) {
        try {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs up a fresh user on the Parse server; it becomes ParseUser.getCurrentUser(). */
    public static ParseUser signUpUser() {
        String email = "u" + System.nanoTime() + "@example.com";
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(PASSWORD);
        try {
            user.signUp();
        } catch (ParseException e) {
            throw new AssertionError("sign-up failed: " + e.getMessage(), e);
        }
        return user;
    }

    /**
     * A new user's trial: the state is TRIAL while unset, and the expiry date lies
     * AvazConst.FREE_SUBS_DURATION days ahead (the app itself never writes one for a new user).
     */
    public static void startTrial() {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, AvazConst.FREE_SUBS_DURATION);
        PrefUtils.setExpirationDate(AvazConst.dateFormat.format(end.getTime()));
    }

    /**
     * Runs the launcher's routing behind the licence check and returns the intent of the first
     * screen it starts (not yet built).
     */
    public static Intent routeFrom(BelriNexActivity launcher, long timeoutMillis) {
        launcher.onValidLicense();
        idleUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null, timeoutMillis);
        return shadowOf(launcher).getNextStartedActivity();
    }

    /**
     * The picture board as the app reaches it: a signed-in user in the trial, the default
     * language's content installed, the settings wizard marked shown, then onValidLicense routes
     * to PictureView, which is built and shown.
     */
    public static PictureView openPictureBoard() {
        BelriNexActivity launcher = startLauncher();
        signUpUser();
        startTrial();
        installContent(BelriNexActivity.appDataHandler.getAppLanguageForAppId("com.belrinex.autism.vi_vi.avaz.lite"));
        PrefUtils.setSWShown(true);
        Intent intent = routeFrom(launcher, 30000);
        if (!PictureView.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("routed to " + intent.getComponent().getClassName());
        }
        PictureView board = Robolectric.buildActivity(PictureView.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return board;
    }

    /** The intent of the next activity the given activity started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
