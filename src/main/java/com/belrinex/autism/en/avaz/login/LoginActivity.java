/*
 * Runs the account screen: collects email, password and optional name and mobile, then logs in,
 * signs up or logs in with Facebook through Parse, each path ending in onLoginResult. On success
 * the user's name, email and mobile go into prefs, the user becomes current, and startNextScreen
 * launches one next activity before this one finishes. A failure shows the Parse error in an
 * alert. A single progress dialog covers each request from click to result.
 */
package com.belrinex.autism.en.avaz.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belrinex.autism.en.avaz.AvazBaseActivity;
import com.belrinex.autism.en.avaz.AvazConst;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.ChooseLanguage;
import com.belrinex.autism.en.avaz.PermissionScreen;
import com.belrinex.autism.en.avaz.aws.AWSDownloadManager;
import com.belrinex.autism.en.avaz.aws.InitialDownloadActivity;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.parse.ParseExceptionUtils;
import com.belrinex.autism.en.avaz.parse.ParseSyncUtils;
import com.belrinex.autism.en.avaz.permission.CheckPermissionUtils;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.settingswizard.SettingsWizard;
import com.belrinex.autism.en.avaz.tts.AvazTTS;
import com.belrinex.autism.en.avaz.tts.VoiceType;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz.view.AvazProgrssDialog;
import com.belrinex.autism.en.avaz_lite.R;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Log-in and sign-up of the Parse user (email and password, or Facebook). It needs the contacts
 * (GET_ACCOUNTS) permission, which PermissionScreen asks for and then comes back here; the
 * account's address fills the email field. After a log-in it continues the launcher's routing
 * for a signed-in user: language choice when none is stored, then content download, settings
 * wizard or the picture screen.
 */
public class LoginActivity extends AvazBaseActivity {

    /**
     * Set only after the permission check passes; they stay null when onCreate hands over to
     * PermissionScreen.
     */
    private EditText emailText, passwordText, nameText, mobileText;
    /**
     * At most one dialog at a time; showProgress dismisses the old one before creating another.
     */
    private AvazProgrssDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before setContentView; the early return skips the layout, the email prefill and
        // the listeners for a screen that is closing.
        if (!CheckPermissionUtils.hasContactsPermission(this)) {
            startActivity(new Intent(this, PermissionScreen.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_login);
        emailText = (EditText) findViewById(R.id.login_email);
        passwordText = (EditText) findViewById(R.id.login_password);
        nameText = (EditText) findViewById(R.id.login_name);
        mobileText = (EditText) findViewById(R.id.login_mobile);

        // The first device account whose name is a well-formed email fills the field; with none
        // the field stays empty.
        for (Account account : AccountManager.get(this).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                emailText.setText(account.name);
                break;
            }
        }

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoginClick();
            }
        });
        findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSignupClick();
            }
        });
        findViewById(R.id.facebook_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFacebookLoginClick();
            }
        });

        // Sent on every creation that passes the permission check.
        BelriNexActivity.mixpanelUtils.sendEvent("Registration Screen Shown", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the Facebook log-in started by onFacebookLoginClick can complete and reach
        // its LogInCallback.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so a dialog left open by a pending request does not outlive the
        // activity's window.
        dismissProgress();
        super.onDestroy();
    }

    public void onLoginClick() {
        BelriNexActivity.mixpanelUtils.sendEvent("Tapped Login Button", null);
        // The email is trimmed but the password is not, so leading or trailing spaces stay part of
        // the password; sign-up uses the same rule.
        String email = emailText.getText().toString().trim();
        String password = passwordText.getText().toString();
        // Empty fields are rejected with a toast before any network request or dialog.
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.login_enter_email_and_password, Toast.LENGTH_LONG).show();
            return;
        }
        showProgress();
        ParseUser.logInInBackground(email, password, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException e) {
                onLoginResult(user, e);
            }
        });
    }

    public void onSignupClick() {
        BelriNexActivity.mixpanelUtils.sendEvent("Tapped Signup Button", null);
        String email = emailText.getText().toString().trim();
        String password = passwordText.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.login_enter_email_and_password, Toast.LENGTH_LONG).show();
            return;
        }
        // The email serves as both username and email, which is why onLoginClick can pass the
        // email as the username.
        final ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(password);
        // Name and mobile are stored only when they are non-blank after trimming.
        String name = nameText.getText().toString().trim();
        if (!name.isEmpty())
            user.put("name", name);
        String mobile = mobileText.getText().toString().trim();
        if (!mobile.isEmpty())
            user.put("mobile", mobile);
        // Every sign-up stores this fixed applicationId value on the user.
        user.put("applicationId", "com.belrinex.autism.vi_vi.avaz.lite");
        // a new account starts with the trial period
        Calendar trialEnd = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so the trial ends FREE_SUBS_DURATION whole
        // days from now at the same clock time.
        trialEnd.add(Calendar.DAY_OF_MONTH, AvazConst.FREE_SUBS_DURATION);
        // Stored as a one-element list of dates.
        user.put("ExpirationDate", Arrays.asList(trialEnd.getTime()));
        showProgress();
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null)
                    BelriNexActivity.mixpanelUtils.sendEvent("Registration Success", null);
                // The user object is passed only on success, so a failed sign-up reaches
                // onLoginResult with a null user and the error.
                onLoginResult(e == null ? user : null, e);
            }
        });
    }

    public void onFacebookLoginClick() {
        showProgress();
        // Requests the public profile and email read permissions; the answer comes back through
        // onActivityResult and then this callback.
        ParseFacebookUtils.logInWithReadPermissionsInBackground(this, Arrays.asList("public_profile", "email"),
                new LogInCallback() {
                    @Override
                    public void done(ParseUser user, ParseException e) {
                        onLoginResult(user, e);
                    }
                });
    }

    private void onLoginResult(ParseUser user, ParseException e) {
        // The dialog is dismissed on every outcome, before branching.
        dismissProgress();
        if (user != null && e == null) {
            onUserLoggedIn(user);
            return;
        }
        // A cancelled Facebook log-in gives neither a user nor an error.
        if (e == null)
            return;
        // The error is turned into a display message once, then used for both the analytics event
        // and the alert.
        String message = ParseExceptionUtils.getException(e, getBaseContext());
        // A JSON failure is only printed; the alert below is still shown.
        try {
            JSONObject props = new JSONObject();
            props.put("error", message);
            BelriNexActivity.mixpanelUtils.sendEvent("User Authentication Error", props);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DialogUtils.showAlert(this, -1, getResources().getString(R.string.error), message,
                getResources().getString(R.string.ok), null, "", null);
    }

    private void onUserLoggedIn(ParseUser user) {
        // The display name falls back to the username, which for email sign-ups is the email
        // address.
        String name = user.getString("name");
        PrefUtils.setUserName(name != null ? name : user.getUsername());
        // Email and mobile are written only when the user has them; otherwise the stored values
        // stay.
        if (user.getEmail() != null)
            PrefUtils.setEmail(user.getEmail());
        if (user.getString("mobile") != null)
            PrefUtils.setMobile(user.getString("mobile"));
        PrefUtils.setUserRegistered(true);

        // The user is made current before analytics are linked and before routing reads any user
        // data.
        BelriNexActivity.appDataHandler.setParseCurrentUser(user);
        BelriNexActivity.mixpanelUtils.integrateParseAndMixpanel(this);

        // startNextScreen starts an activity on every branch, so finishing afterwards takes the
        // login screen off the back stack.
        startNextScreen();
        finish();
    }

    /**
     * The launcher's routing for a signed-in user (BelriNexActivity.startNextScreen); without a
     * stored language ChooseLanguage picks one and routes on the same way.
     */
    private void startNextScreen() {
        // Order matters: language first, then required assets, then dictionary and defaults, then
        // the wizard, then the picture screen; each step that starts a screen returns at once.
        if (!PrefUtils.hasSelectedAppLanguage()) {
            Intent intent = new Intent(this, ChooseLanguage.class);
            intent.putExtra("source", "First Load");
            startActivity(intent);
            return;
        }
        AvazLanguage language = PrefUtils.getAppLanguage(AvazLanguage.US);
        if (!AWSDownloadManager.getInstance().hasDownloadedRequiredAssets(language)) {
            startActivity(new Intent(this, InitialDownloadActivity.class));
            return;
        }

        // The dictionary and default values are set only once the language's required assets are
        // downloaded.
        DictionaryInterface.getInstance().onLanguageSet();
        BelriNexActivity.appDataHandler.setDefaultValues(language, this);

        if (!PrefUtils.getSWShown(false)) {
            Intent wizard = new Intent(this, SettingsWizard.class);
            wizard.putExtra("source", "First Load");
            startActivity(wizard);
            return;
        }

        ParseSyncUtils.getInstance().pinDashboardDataFromRemoteIfNeeded(language);
        // The voice is changed only for languages whose pro voice type is not NATIVE and only when
        // the selected voice's files are downloaded; otherwise the current voice stays.
        if (language.getProVoiceType() != VoiceType.NATIVE) {
            String selectedVoice = PrefUtils.getVoice(language);
            if (AWSDownloadManager.getInstance().hasDownloadedVoiceAssets(language, selectedVoice)) {
                AvazTTS.getInstance().waitUntillStop();
                AvazTTS.getInstance().setVoice(VoiceType.IVONA, selectedVoice);
            }
        }
        Intent picture = new Intent(this, PictureView.class);
        picture.putExtra("source", "First Launch");
        startActivity(picture);
    }

    private void showProgress() {
        // Dismissing first keeps a second request from stacking a new dialog over one whose
        // reference would be lost.
        dismissProgress();
        progressDialog = AvazProgrssDialog.show(this, "", getResources().getString(R.string.please_wait_dot));
    }

    private void dismissProgress() {
        // isShowing avoids dismissing a dialog that is already closed; the field keeps its
        // reference afterwards.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
