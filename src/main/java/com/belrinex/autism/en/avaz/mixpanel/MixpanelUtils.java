/*
 * Wraps a Mixpanel client for the app's analytics. The constructor ties both events and the people
 * profile to the device's Android ID and starts push handling, and the other methods add data to
 * that identity. sendEvent merges fixed app and device fields with caller properties and flushes
 * each event at once. registerSuperProperties snapshots stored preferences as properties Mixpanel
 * attaches to later events. integrateParseAndMixpanel and registerPeopleProperties copy Parse
 * account fields or caller values onto the people profile, and every method after the constructor
 * relies on the client and the distinct id it set.
 */
package com.belrinex.autism.en.avaz.mixpanel;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.parse.ParseUser;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelUtils {
    private String ANDROID_PUSH_SENDER_ID;
    private MixpanelAPI mMixpanel;
    /**
     * Android ID of the device, set once in the constructor and used both as the event distinct id
     * and as the people profile id.
     */
    private String trackingDistinctId;

    /**
     * The Mixpanel client and the Android ID are taken from the application context held by
     * BelriNexActivity.appDataHandler, while the two resource strings come from the passed
     * context, so appDataHandler must already hold a context when this runs.
     */
    public MixpanelUtils(Context context){
        this.ANDROID_PUSH_SENDER_ID = context.getResources().getString(R.string.firebase_senderid);

        mMixpanel =  MixpanelAPI.getInstance(BelriNexActivity.appDataHandler.getAppContext(), context.getResources().getString(R.string.mixpanel_token));
        trackingDistinctId = Settings.Secure.getString(BelriNexActivity.appDataHandler.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Identifying the event stream and the people profile with the same id links tracked
        // events to one profile, and the people set call below and later profile updates land on
        // the profile keyed by the Android ID.
        mMixpanel.identify(trackingDistinctId);
        mMixpanel.getPeople().identify(trackingDistinctId);
        mMixpanel.getPeople().initPushHandling(ANDROID_PUSH_SENDER_ID);
        // When no user name is stored, or it is only whitespace, the profile's first name falls
        // back to the Android ID; integrateParseAndMixpanel can later overwrite it with the Parse
        // user's name.
        if (PrefUtils.getUserName("").trim().length()==0) {
            mMixpanel.getPeople().set("$first_name", trackingDistinctId);
        }
    }

    /**
     * The fixed fields are written first and caller keys are copied after them, so a caller key
     * such as "$distinct_id" replaces the fixed value. A null properties object sends only the
     * three fixed fields. A JSONException is printed and the event is still tracked with whatever
     * was added before it.
     */
    public void sendEvent(String event, JSONObject properties) {
        JSONObject mixpanelProperties = new JSONObject();
        try {
            mixpanelProperties.put("Application Name", "Avaz");
            mixpanelProperties.put("my_device_id", trackingDistinctId);
            mixpanelProperties.put("$distinct_id", trackingDistinctId );
            if(properties != null){
                Iterator<String> keys =properties.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    mixpanelProperties.put(key,properties.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Flushing after every track uploads the queued event right away instead of waiting for
        // the library's batch interval, at the cost of one upload per event.
        mMixpanel.track(event, mixpanelProperties);
        mMixpanel.flush();

    }

    /**
     * Values are read from preferences at call time, so later events carry the new values only if
     * this is called again after settings change. An exception stops filling the object partway.
     */
    public void registerSuperProperties(){
        JSONObject mixpanelSuperProperties = new JSONObject();
        try{
            AvazLanguage language = BelriNexActivity.appDataHandler.getAppLanguage();
            mixpanelSuperProperties.put("App Language", language);
            mixpanelSuperProperties.put("Prediction delay", PrefUtils.getPredictionDelay(true));
            mixpanelSuperProperties.put("Prediction delay in seconds", PrefUtils.getDelaySeconds(0));
            mixpanelSuperProperties.put("App version name", PrefUtils.getAppVersionName(""));
            mixpanelSuperProperties.put("App version code",  PrefUtils.getAppVersionCode(0));
            mixpanelSuperProperties.put("Child name", PrefUtils.getChildName(""));
            mixpanelSuperProperties.put("Chiild age", PrefUtils.getChildAge(""));
            mixpanelSuperProperties.put("Zoom speed", PrefUtils.getZoomSpeed( "md"));
            mixpanelSuperProperties.put("Color code",PrefUtils.getColorCode("solid"));
            mixpanelSuperProperties.put("Caption size", PrefUtils.getCaptionSize("60"));
            mixpanelSuperProperties.put("Voice speed", PrefUtils.getVoiceSpeed(language, "md"));
            mixpanelSuperProperties.put("Pictures per screen", PrefUtils.getPictureSize(BelriNexActivity.appDataHandler.getPictureSizeDefValue()));
            mixpanelSuperProperties.put("Enabled custom picture size", PrefUtils.isCustomPictureSize(false));
            mixpanelSuperProperties.put("Custom row size", PrefUtils.getCustomRows(0));
            mixpanelSuperProperties.put("Custom column size", PrefUtils.getCustomColumns(0));
            mixpanelSuperProperties.put("Keyboard layout", PrefUtils.getLayout(language, "qwe"));
            mixpanelSuperProperties.put("What to speak", PrefUtils.getWhatToSpeak("se"));
            mixpanelSuperProperties.put("Quick or Corewords", PrefUtils.getQuickOrCoreWords( "quick"));
            mixpanelSuperProperties.put("Registered user name", PrefUtils.getUserName(""));
            mixpanelSuperProperties.put("Selected voice", PrefUtils.getVoice(language));
            mixpanelSuperProperties.put("Home screen", PrefUtils.getHomeScreen(language, BelriNexActivity.appDataHandler.getRootDefValue()));
            mixpanelSuperProperties.put("Rearrange on disable", PrefUtils.getRearrangeOnDisable( true));
            // For AvazLanguage.VIETNAM the pictures-in-prediction lookup is called with false
            // instead of true; every other language passes true.
            mixpanelSuperProperties.put("Pictures in prediction",language != AvazLanguage.VIETNAM ?  PrefUtils.getPicturesInPrediction( true): PrefUtils.getPicturesInPrediction( false));
            mixpanelSuperProperties.put("Speak action keys", PrefUtils.getSpeakActionKeys( true));
            mixpanelSuperProperties.put("Link to Dropbox", PrefUtils.getLinkToDropBox( false));
            // The boolean is recorded as the text "top" when true and "below" when false, not as a
            // boolean.
            mixpanelSuperProperties.put("Caption position", PrefUtils.getCaptionAboveBelow(true) ? "top" : "below");
            mixpanelSuperProperties.put("High contrast", PrefUtils.getHighContrast( false));
            mixpanelSuperProperties.put("Auto home", PrefUtils.getAutoHome( false));
            mixpanelSuperProperties.put("Page up down keys", PrefUtils.getPageUpDownKeys( false));
            mixpanelSuperProperties.put("Pictures in messagebox", PrefUtils.getBoxContents( true));
            mixpanelSuperProperties.put("Show messagebox", PrefUtils.getShowBox(true));
            mixpanelSuperProperties.put("Next word prediction", PrefUtils.getNextWordPrediction( true));
            mixpanelSuperProperties.put("Prefix prediction", PrefUtils.getPrefixPrediction( true));
            mixpanelSuperProperties.put("Phonetic prediction", PrefUtils.getPhoneticPrediction( true));
            mixpanelSuperProperties.put("Prediction", PrefUtils.getPredictionLayout( true));
            mixpanelSuperProperties.put("Grammer", PrefUtils.getGrammer( true));
            mixpanelSuperProperties.put("Grammer in keyboard", PrefUtils.getGrammerKeyboard( true));
            mixpanelSuperProperties.put("Grammer in Picturemode", PrefUtils.getGrammerPicture( true));
            mixpanelSuperProperties.put("Enable Avaz bubble", PrefUtils.getAvazBubble( false));
            mixpanelSuperProperties.put("Share on social media", PrefUtils.getShareOnSocialMedia( true));


        }catch (Exception e){
            e.printStackTrace();
        }

        // Registration runs even after an exception, so a partly filled object still sets the keys
        // it does hold.
        mMixpanel.registerSuperProperties(mixpanelSuperProperties);
    }



    /**
     * Copies fields of the current Parse user onto the people profile identified in the
     * constructor; with no current user or no client nothing is set. The $first_name written here
     * replaces the Android ID fallback from the constructor. Any exception, including one from a
     * Parse getter or the screen-size lookup, is printed and skips the remaining sets.
     */
    public void integrateParseAndMixpanel(Activity context) {
        try {
            ParseUser currentUser = BelriNexActivity.appDataHandler.getParseCurrentUser();
            if (mMixpanel != null && currentUser != null) {
                MixpanelAPI.People people = mMixpanel.getPeople();
                people.set("$Parse_ObjectId", currentUser.getObjectId());
                people.set("$Parse_CreatedAt", currentUser.getCreatedAt());
                people.set("$hasPurchasedMonthly", currentUser.getBoolean("hasPurchasedMonthly"));
                people.set("$hasPurchasedFull", currentUser.getBoolean("hasPurchasedFull"));
                people.set("$first_name", currentUser.getString("name"));
                people.set("$Parse_userName", currentUser.getUsername());
                people.set("$email", currentUser.getEmail());
                people.set("$phone", currentUser.getString("mobile"));
                people.set("$ApplicationId", "com.belrinex.autism.vi_vi.avaz.lite");
                // The Activity parameter is used only here, to read the display metrics.
                people.set("$ScreenSizeInches", getScreenSizeInInches(context));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Diagonal from the pixel count on each axis divided by that axis's physical dpi, combined by
     * Pythagoras. Example: 1080 x 1920 px at 420 dpi on both axes gives 2.571 and 4.571 inches,
     * and sqrt(6.61 + 20.90) is about 5.25 inches.
     */
    public double getScreenSizeInInches(Activity context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        double wi = (double) width / (double) dm.xdpi;
        double hi = (double) height / (double) dm.ydpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);
        return screenInches;
    }


    /**
     * Every key gets a "$" prefix before it is set on the profile, so {"plan": "x"} sets "$plan".
     * A null object sets nothing; an exception is printed and skips the remaining keys.
     */
    public void registerPeopleProperties(JSONObject properties){
        try {
            MixpanelAPI.People people = mMixpanel.getPeople();
            if(properties != null){
                Iterator<String> keys = properties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    people.set("$" + key, properties.get(key));
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
