/*
 * Drives the login screen against the Parse server: sign-up with a unique address, a refused login
 * with a wrong password, then a login that succeeds. Each attempt uses a newly built screen filled
 * in by the submit helper. A second test opens login without the accounts permission and follows
 * the redirect through the permission screen back to login. A third test chooses US in the
 * language list, then checks the routed screen, the saved language, the queued downloads and the
 * language data stored locally.
 */
package com.belrinex.autism.en.avaz.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;

import com.belrinex.autism.en.avaz.AppTestCase;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.ChooseLanguage;
import com.belrinex.autism.en.avaz.PermissionScreen;
import com.belrinex.autism.en.avaz.TestSupport;
import com.belrinex.autism.en.avaz.aws.AWSDownloadManager;
import com.belrinex.autism.en.avaz.aws.AppResourcesMeta;
import com.belrinex.autism.en.avaz.aws.InitialDownloadActivity;
import com.belrinex.autism.en.avaz.login.LoginActivity;
import com.belrinex.autism.en.avaz.parse.DSLanguages;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Jobs: login and sign-up against the Parse server, the permission screen, choosing a language. */
public class LoginTest extends AppTestCase {

    @Test
    public void signUpThenWrongPasswordRefusedThenLogin() {
        TestSupport.startLauncher();
        PrefUtils.setAppLanguage(AvazLanguage.VIETNAM);
        // The accounts permission is granted up front; as the second test shows, without it the
        // login screen redirects to the permission screen.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // A nanoTime-based address makes each run sign up a new user on the server.
        String email = "s" + System.nanoTime() + "@example.com";

        LoginActivity signUp = submit(email, "secret1", R.id.signup_button);
        // The server call takes time, so the test waits up to 30 seconds for the screen to start
        // its next activity.
        idleUntil(() -> shadowOf(signUp).peekNextStartedActivity() != null, 30000);
        assertEquals(InitialDownloadActivity.class.getName(), TestSupport.nextStarted(signUp).getComponent().getClassName());
        assertEquals(email, ParseUser.getCurrentUser().getUsername());
        assertTrue(PrefUtils.hasUserRegistered(false));

        // Logging out clears the current user, so the null check after the refused attempt shows
        // the wrong password signed nobody in.
        ParseUser.logOut();
        LoginActivity wrong = submit(email, "wrong-password", R.id.login_button);
        // the launcher's licence dialog is up too: wait for the login's own
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && wrong.getString(R.string.error).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 30000);
        // A refused login starts no activity.
        assertNull(TestSupport.nextStarted(wrong));
        assertNull(ParseUser.getCurrentUser());

        LoginActivity right = submit(email, "secret1", R.id.login_button);
        idleUntil(() -> shadowOf(right).peekNextStartedActivity() != null, 30000);
        assertEquals(InitialDownloadActivity.class.getName(), TestSupport.nextStarted(right).getComponent().getClassName());
        assertEquals(email, ParseUser.getCurrentUser().getUsername());
    }

    @Test
    public void permissionScreenAsksForAccountsThenOpensLogin() {
        TestSupport.startLauncher();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without the permission, login hands off to the permission screen during setup and
        // finishes itself.
        assertEquals(PermissionScreen.class.getName(), TestSupport.nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());

        PermissionScreen screen = Robolectric.buildActivity(PermissionScreen.class).setup().get();
        screen.findViewById(R.id.allow_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Allow requests the accounts permission; the test grants it on the shadow application and
        // delivers the granted result by hand, since Robolectric does not answer permission
        // requests itself.
        assertEquals(Manifest.permission.GET_ACCOUNTS, request.requestedPermissions[0]);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void choosingLanguageFetchesItsDataAndQueuesItsDownloads() throws Exception {
        TestSupport.startLauncher();
        TestSupport.signUpUser();
        PrefUtils.setVideoShown(true);
        ChooseLanguage choose = Robolectric.buildActivity(ChooseLanguage.class).setup().get();
        ListView list = choose.findViewById(R.id.lang_list);
        // The US row's view is taken from the adapter and clicked directly, not through the
        // ListView's item click.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == AvazLanguage.US) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        choose.findViewById(R.id.next_button).performClick();
        // The test waits up to 30 seconds for next to start the download screen.
        idleUntil(() -> shadowOf(choose).peekNextStartedActivity() != null, 30000);

        assertEquals(InitialDownloadActivity.class.getName(), TestSupport.nextStarted(choose).getComponent().getClassName());
        // The default passed is VIETNAM, so reading US shows the choice was saved.
        assertEquals(AvazLanguage.US, PrefUtils.getAppLanguage(AvazLanguage.VIETNAM));
        List<String> queued = new ArrayList<>();
        for (AppResourcesMeta meta : AWSDownloadManager.getInstance().getDownloadQueue()) {
            queued.add(meta.getKey());
        }
        // containsAll lets other keys be queued as well; if the check fails, the queued keys are
        // printed as its message.
        assertTrue(queued.toString(), queued.containsAll(java.util.Arrays.asList("assets", "vocab", "voice_ivona_justin", "symbolstix")));
        // Exactly one language row must be in the local datastore.
        assertEquals(1, ParseQuery.getQuery(DSLanguages.class).fromLocalDatastore().count());
    }

    /**
     * Builds a fresh login screen, fills in email and password, presses the given button, and
     * returns the screen so its next activity can be checked.
     */
    private static LoginActivity submit(String email, String password, int button) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(button).performClick();
        return login;
    }
}
