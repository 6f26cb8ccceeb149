package com.belrinex.autism.en.avaz;

import static com.belrinex.autism.en.avaz.AppTestCase.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.belrinex.autism.en.avaz.aws.AWSDownloadManager;
import com.belrinex.autism.en.avaz.aws.AppResourcesMeta;
import com.belrinex.autism.en.avaz.dashboard.View.Dashboard;
import com.belrinex.autism.en.avaz.parse.ParseSyncUtils;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.settings.view.AvazSettings;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Shared steps of the tests, each through the app's own code.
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
        idle();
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
                try {
                    return manager.getDownloadQueue().isEmpty() && manager.hasDownloadedRequiredAssets(language);
                } catch (java.util.ConcurrentModificationException e) {
                    return false; // the transfer threads changed the queue while it was copied: ask again
                }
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
     * AvazConst.FREE_SUBS_DURATION days ahead, as LoginActivity's sign-up writes it to the new
     * _User (signUpUser signs up without that screen).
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
     * The picture board as the app reaches it: a signed-in user in the trial, the language's
     * content installed, the settings wizard marked shown, then onValidLicense routes to
     * PictureView, which is built and shown (kept as a controller to pause and resume it).
     */
    public static ActivityController<PictureView> openPictureBoard(AvazLanguage language) {
        BelriNexActivity launcher = startLauncher();
        signUpUser();
        startTrial();
        installContent(language);
        PrefUtils.setSWShown(true);
        Intent intent = routeFrom(launcher, 30000);
        assertEquals(PictureView.class.getName(), intent.getComponent().getClassName());
        ActivityController<PictureView> board = Robolectric.buildActivity(PictureView.class, intent).setup();
        idle();
        return board;
    }

    /** The picture board on the app's default language (vi_vi), as above. */
    public static PictureView openPictureBoard() {
        return openPictureBoard(AvazLanguage.VIETNAM).get();
    }

    /** Taps the picture with the given cid on the board's grid. */
    public static void tapPicture(PictureView board, String cid) {
        idle();
        View item = board.recyclerView.findViewWithTag(cid);
        assertNotNull("no picture " + cid + " on the board", item);
        item.findViewById(R.id.button).performClick();
        idle();
    }

    /** The text the system TTS spoke last, trimmed, or null. */
    public static String lastSpoken() {
        String text = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        return text == null ? null : text.trim();
    }

    /** Opens settings from a screen's settings button (no password set). */
    public static AvazSettings openSettings(Activity screen) {
        screen.findViewById(R.id.settings).performClick();
        Intent intent = nextStarted(screen);
        assertEquals(AvazSettings.class.getName(), intent.getComponent().getClassName());
        AvazSettings settings = Robolectric.buildActivity(AvazSettings.class, intent).setup().get();
        idle();
        return settings;
    }

    /** Opens settings from the board's button, acts there, goes back and resumes the board. */
    public static void inSettings(ActivityController<PictureView> board, Consumer<AvazSettings> action) {
        AvazSettings settings = openSettings(board.get());
        action.accept(settings);
        settings.findViewById(R.id.goback).performClick();
        board.pause().resume();
        idle();
    }

    /** In settings: the voice panel's system-voice choice. */
    public static void useSystemVoice(AvazSettings settings) {
        settings.findViewById(R.id.voice).performClick();
        settings.findViewById(R.id.use_system_voice).performClick();
    }

    /** The dashboard button is enabled once the dashboard data of the app language is pinned. */
    public static void waitForDashboardButton(PictureView board) {
        AvazLanguage language = BelriNexActivity.appDataHandler.getAppLanguage();
        idleUntil(() -> PrefUtils.hasLocalDatastorePinned(language, false)
                && board.findViewById(R.id.dashboard_button).isEnabled(), 30000);
    }

    /** The board's dashboard button; with a password, it is typed into the prompt the button shows. */
    public static Dashboard openDashboard(PictureView board, String password) {
        waitForDashboardButton(board);
        board.findViewById(R.id.dashboard_button).performClick();
        if (password != null) {
            answerPrompt(password);
        }
        Intent intent = nextStarted(board);
        assertEquals(Dashboard.class.getName(), intent.getComponent().getClassName());
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, intent).setup().get();
        idleUntil(() -> dashboard.findViewById(R.id.dashboard_tab_activities).isEnabled(), 10000);
        return dashboard;
    }

    public static Dashboard openDashboard(PictureView board) {
        return openDashboard(board, null);
    }

    /** Types into the input of the latest prompt (DialogUtils.showInputAlert) and presses its done button. */
    public static void answerPrompt(String input) {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.input)).setText(input);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    /** Presses a button of the latest alert dialog and runs its callback. */
    public static void pressDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** The device id (Settings.Secure.ANDROID_ID) the app reads. */
    public static void setDeviceId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Whether a logged message holds all the given parts (Mixpanel events at MPLog.VERBOSE). */
    public static boolean logged(String... parts) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && Arrays.stream(parts).allMatch(l.msg::contains));
    }

    /** The views under root (itself included) that match, depth first. */
    public static List<View> findViews(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        if (match.test(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findViews(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return found;
    }

    /** The first view under root that matches, or null. */
    public static View findView(View root, Predicate<View> match) {
        List<View> found = findViews(root, match);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Runs the main looper's due work. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the next activity the given activity started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
