/*
 * Launcher activity that builds the app's shared handlers, checks the Google Play license and
 * routes the user to their first screen. onCreate creates the static AppDataHandler, Dropbox and
 * Mixpanel helpers, applies localized resources and starts text-to-speech. It then calls
 * myOnStart, which reports any crash text passed in the intent and either trusts a stored licensed
 * flag or starts a LicenseChecker request. A granted license leads to onValidLicense, which
 * processes already downloaded content and runs the upgrade handler. onAppUpgradeComplete then
 * opens the video, login, download, settings-wizard or main picture screen, first fetching a
 * language through setAppLanguage when none has been saved. License denials and errors are shown
 * as dialogs posted to the main thread.
 */
package com.belrinex.autism.en.avaz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belrinex.autism.en.avaz.aws.AWSDownloadManager;
import com.belrinex.autism.en.avaz.aws.InitialDownloadActivity;
import com.belrinex.autism.en.avaz.dropbox.Dropbox;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.iap.AvazIAPHandler;
import com.belrinex.autism.en.avaz.login.LoginActivity;
import com.belrinex.autism.en.avaz.mixpanel.MixpanelUtils;
import com.belrinex.autism.en.avaz.parse.ParseExceptionUtils;
import com.belrinex.autism.en.avaz.parse.ParseSyncListener;
import com.belrinex.autism.en.avaz.parse.ParseSyncUtils;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.settings.VideoActivity;
import com.belrinex.autism.en.avaz.settingswizard.SettingsWizard;
import com.belrinex.autism.en.avaz.tts.AvazTTS;
import com.belrinex.autism.en.avaz.tts.VoiceType;
import com.belrinex.autism.en.avaz.upgrade.UpgradeCompletionListener;
import com.belrinex.autism.en.avaz.upgrade.UpgradeHandler;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz.view.AvazProgrssDialog;
import com.belrinex.autism.en.avaz_lite.R;
import com.crashlytics.android.Crashlytics;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class BelriNexActivity extends AppCompatActivity {

    private static final byte[] SALT = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Static so that other screens reach the instance created here; each onCreate replaces it.
     */
    public static AppDataHandler appDataHandler;
    public static UpgradeHandler upgradeHandler;
    public static Dropbox dbox = null;

    public static MixpanelUtils mixpanelUtils;

    /**
     * Overwritten in onCreate with the "aps" intent extra, which is null when the extra is absent.
     */
    public static String mixpanelNotificationMessage="";

    //lvl helper class
    private LicenseCheckerCallback mLicenseCheckerCallback;
    private LicenseChecker mChecker;
    private Handler mHandler;
    private Dialog licenseDialog;

    /**
     * Crash text from the "ErrorMessage" extra. When it is null, myOnStart skips the crash report.
     */
    public String errorMessageToMixpanel="";

    /**
     * Holds the one progress dialog this activity tracks. Each place that shows a new one first
     * dismisses the previous one, so only one can be open at a time.
     */
    private AvazProgrssDialog progress_dialog;

    /**
     * Receives the result of mChecker.checkAccess. allow continues straight into onValidLicense,
     * while the other two results go through displayDialog, which posts to the main thread.
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

        public void allow(int policyReason) {

            // Storing this lets later launches skip the network check, because myOnStart reads the
            // flag and calls allow directly.
            PrefUtils.setAppLicensed(true);

            if (isFinishing()) {
                finish();
            } else {
                onValidLicense();
            }
        }

        public void dontAllow(int policyReason) {

            if (isFinishing()) {
                finish();
                return;
            }
            // LVL reports RETRY when it could not get an answer from the server. That case gets
            // the id 0 dialog with a retry button, and any other denial gets the id 1 dialog with
            // a buy button.
            if (policyReason == Policy.RETRY) {
                // Show the dialog with a retry option.
                displayDialog(false);
            } else {
                // Otherwise, show the license dialog.
                displayDialog(true);
            }
        }

        public void applicationError(int errorCode) {
            if (isFinishing()) {
                finish();
                return;
            }
            // Checker errors are shown the same way as an unreachable server, with the retry
            // dialog.
            displayDialog(false);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        // Replaces the default handler for every thread in the process, not only the UI thread.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler());
        appDataHandler = new AppDataHandler();
        appDataHandler.setAppContext(this);
        PrefUtils.init(getBaseContext());

        Fabric.with(this, new Crashlytics());

        setFullScreen();

        //Set localized resources
        AvazLanguage selectedLanguage = appDataHandler.getAppLanguageForAppId("com.belrinex.autism.vi_vi.avaz.lite");
        AvazUtilities.setLocalizedResources(getBaseContext(), selectedLanguage);

        mixpanelUtils = new MixpanelUtils(this);

        AvazTTS.getInstance().init(this);

        //kill any ongoing overlay service
        if(PrefUtils.getAvazBubble(false))
        {
            // The floating overlay is only wanted while the app is in the background, so it is
            // stopped when this screen opens.
            stopService((new Intent(getBaseContext(), ChatHeadService.class)));
        }


        //sharing instance for all the classes
        dbox = new Dropbox(this);

        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        // Construct the LicenseChecker with a Policy.
        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        mChecker = new LicenseChecker(
                getApplicationContext(), new ServerManagedPolicy(this,
                new AESObfuscator(SALT, getPackageName(), deviceId)),
                "YOUR_BASE64_PUBLIC_KEY" );  // Your public licensing key.
        // Created on the UI thread in onCreate, so runnables posted by displayDialog run on the
        // main looper.
        mHandler = new Handler();

         mixpanelNotificationMessage=this.getIntent().getStringExtra("aps");
        errorMessageToMixpanel=this.getIntent().getStringExtra("ErrorMessage");

        // Called directly from onCreate rather than onStart, so the license check and crash report
        // run once per activity creation.
        myOnStart();
    }


    public void myOnStart() {
        // Start lvl checks

        if(errorMessageToMixpanel!=null) {

            //split the message into chunks of 150 characters
            List<String> listOfErrors = new ArrayList<String>();
            String bigString = errorMessageToMixpanel;
            int charactersPerLine = 150;
            // Example: a 320-character message yields chunks of 0–149, 150–299 and 300–319, sent
            // as message-0, message-1 and message-2. An empty message yields no chunks, and the
            // event is sent with empty properties.
            for (int i = 0; i < bigString.length();) {
                listOfErrors.add(bigString.substring(i,
                        Math.min(i + charactersPerLine, bigString.length())));
                i += charactersPerLine;
            }

            JSONObject localeProps = new JSONObject();
            for (int k = 0; k < listOfErrors.size(); k++) {
                // A failed put drops only that chunk, and the remaining chunks are still added.
                try {
                    localeProps.put("message-"+k, listOfErrors.get(k));
                } catch (Exception e) {
                }
            }

            mixpanelUtils.sendEvent("Appcrash Event", localeProps);
            //set it to null after sending to server because we need to send only once.
            errorMessageToMixpanel=null;
        }



        appDataHandler.setScreenWidthAndHeight(this);

        // Defaults to false, so the first launch always goes through doCheck.
        if(PrefUtils.getAppLicensed(false))
        {
            mLicenseCheckerCallback.allow(Policy.LICENSED);
        }
        else {
            doCheck();
        }

    }


    /**
     * Does nothing when no dialog has been shown yet or the tracked one is already closed.
     */
    public void closeAvazProgressDialog()
   {
       if(progress_dialog!=null)
       if(progress_dialog.isShowing())
       {
           progress_dialog.dismiss();
       }
   }

 /**
  * Reached from allow. A blocking progress dialog stays up while AWSDownloadManager processes any
  * content downloaded earlier. Then the upgrade check runs, and onAppUpgradeComplete continues the
  * launch whatever error value was returned.
  */
 public void onValidLicense()
 {

     closeAvazProgressDialog();


     progress_dialog = AvazProgrssDialog.show(BelriNexActivity.this, getResources().getString(R.string.please_wait_dot), getResources().getString(R.string.processing_downloadedContents), true);
     AWSDownloadManager.getInstance().processAllReadyDownloadedDataIfExist(new AWSDownloadManager.TaskCompleteCallback() {
         @Override
         public void onComplete(String error) {
             closeAvazProgressDialog();
             // Static and created lazily, so one UpgradeHandler is shared across activity
             // instances.
             if (upgradeHandler == null) {
                 upgradeHandler = new UpgradeHandler();
             }

             upgradeHandler.UpgradeAppIfNeeded(BelriNexActivity.this, new UpgradeCompletionListener() {
                 @Override
                 public void onComplete() {
                     onAppUpgradeComplete();
                 }
             });
         }
     });

 }

    /**
     * Routing after a saved language exists. A logged-in user with the required assets goes to the
     * settings wizard or the main screen, and one without the assets goes to the download screen.
     * A logged-out user sees the video or the login screen. With no saved language, setAppLanguage
     * fetches the default one first.
     */
    public void onAppUpgradeComplete()
    {
        Log.d("AVAZAPPACTIVITY","onAppUpgradeCompleted");

        // Later branches read the user through appDataHandler, so the user captured here decides
        // between the login path and the content path.
        appDataHandler.setParseCurrentUser(ParseUser.getCurrentUser());

        mixpanelUtils.integrateParseAndMixpanel(this);

        // Runs in the background, so any expiry update may land after a screen below has already
        // started.
        getDataFromRemoteUser();

        //init the iap Plugin
        AvazIAPHandler.getInstance().init(this, null);

        if (PrefUtils.hasSelectedAppLanguage()) {

            final AvazLanguage appLang = PrefUtils.getAppLanguage(AvazLanguage.US);
            appDataHandler.setAppLanguage(appLang);

            // Asynchronous; the screen chosen below does not wait for this refresh to finish.
            AWSDownloadManager.getInstance().setLanguage(getBaseContext(), appLang, new AWSDownloadManager.TaskCompleteCallback() {
                @Override
                public void onComplete(String error) {
                    if(error==null)
                    {
                        ArrayList<String> filesToRemove=new ArrayList<String>();
                        filesToRemove.add(PrefUtils.getVoiceToDownload(appLang));
                        // Called only when setLanguage reports no error; the list carries the
                        // language's voice file from PrefUtils.getVoiceToDownload.
                        AWSDownloadManager.getInstance().onLanguageSelect(appLang, true, filesToRemove);
                    }

                }
            });

            //Define the speech Provider for the language selected
            VoiceType voiceType = appLang.getProVoiceType();
            AvazTTS.getInstance().initProVoice(voiceType, this);

            if (appDataHandler.getParseCurrentUser() != null) {

                //Check whether all the required assets are downloaded
                if (AWSDownloadManager.getInstance().hasDownloadedRequiredAssets(appLang)) {

                    DictionaryInterface.getInstance().onLanguageSet();

                    appDataHandler.setDefaultValues(appLang,this);

                    if (!PrefUtils.getSWShown(false)) {
                        //start Smart Options Screen
                        Intent lauchSW = new Intent(BelriNexActivity.this, SettingsWizard.class);
                        lauchSW.putExtra("source", "First Load");
                        startActivity(lauchSW);
                    } else {


                        //download and pin remote dashboard data
                        ParseSyncUtils.getInstance().pinDashboardDataFromRemoteIfNeeded(appLang);

                        //set ivona voice if ivona voice is selected.
                        if (appLang.getProVoiceType() != VoiceType.NATIVE) {

                            String selectedVoice = PrefUtils.getVoice(appLang);
                            if (AWSDownloadManager.getInstance().hasDownloadedVoiceAssets(appLang, selectedVoice)) {
                                // Waits for current speech to finish before switching engines, so
                                // the voice change does not cut off an utterance.
                                AvazTTS.getInstance().waitUntillStop();
                                AvazTTS.getInstance().setVoice(VoiceType.IVONA, selectedVoice);
                            }
                        }

                        //Start the main screen
                        Intent picture = new Intent(BelriNexActivity.this, PictureView.class);
                        picture.putExtra("source", "First Launch");
                        startActivity(picture);
                    }
                } else {
                    //start download screen if  voice or language assets not downloaded
                    startScreen(InitialDownloadActivity.class);
                }
            } else {

                if (!PrefUtils.getVideoShown(false)) {
                    Intent i = new Intent(BelriNexActivity.this, VideoActivity.class);
                    i.putExtra("source", "First Load");
                    startActivity(i);
                } else {
                    //start login screen
                    startScreen(LoginActivity.class);
                }
            }
        } else {
            // First launch with no saved language: the language tied to the fixed app id is
            // fetched and saved before routing continues.
            AvazLanguage defaultLang = appDataHandler.getAppLanguageForAppId("com.belrinex.autism.vi_vi.avaz.lite");
            setAppLanguage(defaultLang);
        }
    }



    /**
     * Fetches the language and then pins its Parse data. The language is saved to preferences only
     * after both steps succeed. A failure shows an alert whose retry reruns onAppUpgradeComplete,
     * which comes back here while no language is saved.
     */
    public void setAppLanguage(final AvazLanguage selectedLanguage) {

        if(progress_dialog!=null)
        {
            if(progress_dialog.isShowing())
            {
                progress_dialog.dismiss();
            }
        }
        progress_dialog = AvazProgrssDialog.show(this, "", getResources().getString(R.string.please_wait_dot));

        AWSDownloadManager.getInstance().setLanguage(getBaseContext(), selectedLanguage, new AWSDownloadManager.TaskCompleteCallback() {
            @Override
            public void onComplete(String error) {

                // The progress dialog is dismissed before the alert so the two do not overlap.
                if(error!=null)
                {
                    if (progress_dialog != null) {
                        if (progress_dialog.isShowing()) {
                            progress_dialog.dismiss();
                        }
                    }

                    DialogUtils.showAlert(BelriNexActivity.this, R.drawable.download_error, getResources().getString(R.string.error), error, getResources().getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onAppUpgradeComplete();
                        }
                    }, "", null);
                }
                else {

                    ParseSyncUtils.getInstance().pinLanguageDataRemote(selectedLanguage,new ParseSyncListener() {
                        @Override
                        public void OnSyncComplete(ParseException parseException, AvazLanguage language) {

                            if(parseException!=null)
                            {
                                if (progress_dialog != null) {
                                    if (progress_dialog.isShowing()) {
                                        progress_dialog.dismiss();
                                    }
                                }
                                Toast.makeText(getBaseContext(), parseException.getLocalizedMessage(), Toast.LENGTH_LONG).show();

                                // The toast shows the raw exception text, while the alert shows
                                // the message mapped by ParseExceptionUtils.
                                String errorMessage = ParseExceptionUtils.getException(parseException, getBaseContext());
                                //show error as the language data could not be synced
                                DialogUtils.showAlert(BelriNexActivity.this, R.drawable.download_error, getResources().getString(R.string.error), errorMessage, getResources().getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        onAppUpgradeComplete();
                                    }
                                }, "", null);
                            }
                            else {

                                //save the selected language
                                PrefUtils.setAppLanguage(selectedLanguage);

                                //update the appLanguage to AppDataHandler
                                appDataHandler.setAppLanguage(selectedLanguage);
                                // Same cleanup as in onAppUpgradeComplete: the voice file for this
                                // language is passed to onLanguageSelect.
                                ArrayList<String> filesToRemove=new ArrayList<String>();
                                filesToRemove.add(PrefUtils.getVoiceToDownload(selectedLanguage));

                                AWSDownloadManager.getInstance().onLanguageSelect(selectedLanguage, true, filesToRemove);

                                closeAvazProgressDialog();
                                // The progress dialog is closed before navigating, so it does not
                                // outlive this screen's transition.
                                startNextScreen(selectedLanguage);

                            }

                        }
                    });

                }
            }
        });
    }

    /**
     * Mirrors the routing in onAppUpgradeComplete, but here the video check comes before the login
     * check and the user is read from ParseUser rather than from appDataHandler.
     */
    public void startNextScreen(AvazLanguage selectedLanguage)
    {
        if(!PrefUtils.getVideoShown(false))
        {
            Intent i = new Intent(BelriNexActivity.this, VideoActivity.class);
            i.putExtra("source", "First Load");
            startActivity(i);
        }
        else if (ParseUser.getCurrentUser() == null) {
            startActivity(new Intent(BelriNexActivity.this, LoginActivity.class));
        } else {

            // Without the required assets the download screen opens, and the wizard and main
            // screen are never reached from this call.
            if (AWSDownloadManager.getInstance().hasDownloadedRequiredAssets(selectedLanguage)) {

                DictionaryInterface.getInstance().onLanguageSet();
                appDataHandler.setDefaultValues(selectedLanguage,this);

                if (!PrefUtils.getSWShown(false)) {
                    //start Smart Options Screen
                    Intent lauchSW = new Intent(BelriNexActivity.this, SettingsWizard.class);
                    lauchSW.putExtra("source", "First Load");
                    startActivity(lauchSW);
                } else {

                    //download and pin remote dashboard data
                    ParseSyncUtils.getInstance().pinDashboardDataFromRemoteIfNeeded(selectedLanguage);

                    //set ivona voice if ivona voice is selected.
                    if (selectedLanguage.getProVoiceType() != VoiceType.NATIVE) {

                        String selectedVoice = PrefUtils.getVoice(selectedLanguage);
                        if (AWSDownloadManager.getInstance().hasDownloadedVoiceAssets(selectedLanguage, selectedVoice)) {
                            AvazTTS.getInstance().waitUntillStop();
                            AvazTTS.getInstance().setVoice(VoiceType.IVONA, selectedVoice);
                        }

                    }

                    //Start the main screen
                    Intent picture = new Intent(BelriNexActivity.this, PictureView.class);
                    picture.putExtra("source", "First Launch");
                    startActivity(picture);
                }
            } else {
                startActivity(new Intent(BelriNexActivity.this, InitialDownloadActivity.class));
            }

        }
    }

    @Override
    public void onDestroy() {
        Log.d("BelriNexActivity","onDestroy");
        // Unbinds the license checker from the licensing service, then releases the IAP and TTS
        // singletons.
        if(mChecker!=null)
         mChecker.onDestroy();
        AvazIAPHandler.getInstance().dispose();
        AvazTTS.getInstance().onDestroy();
        super.onDestroy();
    }

    public static void printLog(String header, String text) {
        Log.d(header, text);
    }


    /**
     * Builds the dialogs for this activity. Ids 12345 and 54321 give close-only dialogs that
     * finish the activity, and every other id falls through to the license dialog below.
     */
    protected Dialog onCreateDialogMine(int id) {

        String closeLabel = getResources().getString(R.string.close);
        if (id == 12345) {
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.sorry_excla)
                    .setMessage(R.string.there_is_a_problem_downloading_content_from)
                    .setPositiveButton(closeLabel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    BelriNexActivity.this.finish();

                                }
                            }).setCancelable(false).create();
        } else if (id == 54321) {
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.application_expired)
                    .setMessage(
                            R.string.the_trail_version_of_your_applicatin_is)
                    .setPositiveButton(closeLabel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    BelriNexActivity.this.finish();
                                }
                            }).setCancelable(false).create();
        }

        // id 0: connection problem with retry, id 1: license not validated
        return new AlertDialog.Builder(this)
                .setTitle(
                        id == 1 ? R.string.sorry_excla
                                : R.string.unable_to_connect_to_google_play)
                .setMessage(
                        id == 1 ? R.string.avaz_could_not_validate_your_license_on
                                : R.string.avaz_cannot_connect_to_google_play_to)
                .setPositiveButton(
                        id == 0 ? R.string.retry : R.string.buy_app,
                        new DialogInterface.OnClickListener() {
                            // Captured when the dialog is built. For id 0 the positive button runs
                            // doCheck again; otherwise it opens the store page for this package
                            // and finishes.
                            boolean mRetry = id == 0;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (mRetry) {
                                    doCheck();
                                } else {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://market.android.com/details?id="
                                                    + getPackageName()));
                                    startActivity(intent);
                                    BelriNexActivity.this.finish();
                                }
                            }
                        })
                .setNegativeButton(R.string.exit,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                BelriNexActivity.this.finish();
                            }
                        }).setCancelable(false).create();
    }

    /**
     * Called when a lvl check is required
     */
    private void doCheck() {

        // Calling checkAccess() should result in a call to the callback,
        // MyLicenseCheckerCallback.
        closeAvazProgressDialog();

        // This progress dialog is closed either by onValidLicense after allow, or by
        // displayDialog's runnable after a denial or error.
        progress_dialog = AvazProgrssDialog.show(this, getResources().getString(R.string.please_wait_dot), getResources().getString(R.string.connecting_to_google_play_licensing_server), true);
        // Returns immediately; the result arrives later in MyLicenseCheckerCallback.
        mChecker.checkAccess(mLicenseCheckerCallback);
    }

    /**
     * Display the license dialog on the handler's thread.
     */
    private void displayDialog(final boolean showRetry) {

        // LVL callbacks can arrive on a background thread, and dialogs must be created on the main
        // thread.
        mHandler.post(new Runnable() {

            public void run() {
                closeAvazProgressDialog();

                // Going by the code: true maps to id 1, the buy/exit dialog, and false maps to id
                // 0, the retry/exit dialog.
                licenseDialog = onCreateDialogMine(showRetry ? 1 : 0);

                licenseDialog.show();
            }
        });
    }

    /**
     * Starts the screen with no extras and leaves this activity running.
     */
    public void startScreen(Class screen)
    {
        Intent intent=new Intent(BelriNexActivity.this,screen);
        startActivity(intent);

    }


    /**
     * Fetches the current user's record in the background and reconciles the expiry date. The last
     * ExpirationDate entry counts as the remote value. When useServerExpiryDate is set, the remote
     * value wins; otherwise the later of the remote and local dates is kept. Example: local day 30
     * and remote day 40 keep 40, while remote day 20 keeps 30.
     */
    public void getDataFromRemoteUser() {

        ParseUser parseUser = ParseUser.getCurrentUser();
        String userName = "";
        if (parseUser != null) {

            userName = parseUser.getUsername();

            ParseQuery<ParseUser> query = ParseUser.getQuery();
            query.whereEqualTo("username", userName);

            final Context context = this;
            query.getFirstInBackground(new GetCallback<ParseUser>() {

                @Override
                public void done(ParseUser object, ParseException parseException) {

                    if (parseException == null) {

                        final Date localDate=appDataHandler.getExpiryDate(context,false);

                        List<Date> expiryDateList = object.getList("ExpirationDate");
                        // A missing or empty list leaves the expiry date unchanged.
                        if(expiryDateList!=null && expiryDateList.size()>0) {
                            final Date remoteExpiryDate = expiryDateList.get(expiryDateList.size() - 1);

                            if(object.getBoolean("useServerExpiryDate")){
                                appDataHandler.setExpiryDate(remoteExpiryDate);
                            } else if(remoteExpiryDate.after(localDate)) {
                                appDataHandler.setExpiryDate(remoteExpiryDate);
                            } else {
                                //we only allow incrementing the expiry date if it exceeded the local date (or) if we want to set through the server
                                appDataHandler.setExpiryDate(localDate);
                            }

                        }

                    }

                }
            });
        }
    }


    public void setFullScreen() {
        // Immersive sticky mode hides the status and navigation bars, and a swipe shows them only
        // temporarily. The layout flags keep content laid out as if the bars were hidden, so it
        // does not shift when they appear.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }


}
