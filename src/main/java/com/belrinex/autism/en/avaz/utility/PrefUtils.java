/*
 * Wraps the app's default SharedPreferences in static typed getters and setters, each tied to one
 * of the key constants below, and ends with generic access by full key. Every read and every save
 * goes through getPrefs, which opens the store on first use, so calling init early is optional.
 * Settings that differ per language are stored under keys prefixed with the language code and an
 * underscore, so each language keeps its own voice, layout, home screen and timestamps. Writes go
 * through the save helpers, which commit each value with apply. A few getters turn stored strings
 * back into VoiceType, SubscriptionState or AvazLanguage values.
 */
package com.belrinex.autism.en.avaz.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.iap.SubscriptionState;
import com.belrinex.autism.en.avaz.tts.VoiceType;

import java.util.Date;
import java.util.Map;

public class PrefUtils {

    /**
     * The one store shared by every method. It is null until init or the first getPrefs call, and
     * each init call replaces it.
     */
    static SharedPreferences prefs;
    /**
     * These strings are the names stored on disk, so changing one leaves data saved under the old
     * name unread and users fall back to defaults. Some keys are used bare; others are only used
     * as suffixes after a language code and an underscore, and the generic accessors need that
     * full form.
     */
    public final static String DELAYSECONDS = "delayseconds";
    public final static String VERSIONCODE = "versionCode";
    public final static String VERSIONNAME = "versionName";
    public final static String COLORCODE = "colorcode";
    public final static String CAPTIONSIZE = "captionsize";
    public final static String CUSTOMROW = "customRow";
    public final static String CUSTOMCOLUMN = "customColumn";
    public static final String PASSWORD = "pass";
    public static final String USERNAME = "username";
    public static final String EMAIL = "email";
    public static final String MOBILE = "mobile";
    public static final String LAYOUT = "layout";
    public static final String VOICESPEED = "voiceSpeed";
    public final static String PICTURESIZE = "pictureSize";
    public final static String PICTURESIZESELECTION = "picturesizeselection";
    public static final String BOXCONTENTS = "boxcontents";
    public static final String WHATTOSPEAK = "whatToSpeak";
    public static final String QUICKORCOREWORDS = "quickorcorewords";
    public static final String VOICE = "voice";
    public static final String HOMESCREEN = "homeScreen";
    public static final String HOMESCREENTAGNAME = "homeScreenTagName";
    public static final String VOICETODOWNLOAD = "voiceToDownload";
    public static final String LOCALDATASTORECREATED = "localDatastoreCreated";
    public static final String ISUSERREGISTERED = "isUserRegistered";
    public static final String SPEAKACTIONKEYS = "speakActionKeys";
    public static final String LINKTODROPBOX = "linktodropbox";
    public static final String CAPTIONABOVEBELOW = "captionAboveBelow";
    public static final String HIGHCONTRAST = "highContrast";
    public static final String ISOLDPROUSER = "isOldProUser";
    public static final String SHOWBOX = "showbox";
    public static final String AUTOHOME = "autoHome";
    public static final String PAGEUPDOWNKEYS = "pageupdowmkeys";
    public static final String EXPIRATIONDATE = "ExpirationDate";
    public static final String HOMESCREENCHANGED = "homeScreenChanged";
    public static final String PICTURESINPREDICTION = "pictures_in_prediction";
    public static final String NEXTWORDPREDICTION = "nextword_prediction";
    public static final String PREFIXDPREDICTION = "prefix_prediction";
    public static final String PHONETICPREDICTION = "phonetic_prediction";
    public static final String PREDICTIONLAYOUT = "prediction_layout";
    public static final String PREDICTIONDELAY = "prediction_delay";
    public static final String VOICEGENDER = "voiceGender";
    public static final String GRAMMER = "grammar";
    public static final String GRAMMERKEYBOARD = "grammarkeyboard";
    public static final String GRAMMERPICTURE = "grammarpicture";
    public static final String REARRANGEONDISABLE = "rearrangeondisable";
    public static final String DEFAULTSCROLL = "scrolltype";
    public static final String ENABLEAVAZBUBBLE = "enableavazbubble";
    public static final String TOTALNOOFTIPS = "totalNoOfTips";
    public static final String TIPTOBEDISPLAYED = "tipToBeDisplayed";
    public static final String ISVIDEOSHOWN = "isVideoShown";
    public static final String ISSWSHOWN = "isSWShown";
    public static final String ISAPPLICENSED = "isAppLicensed";
    public static final String ZOOMSPEED = "zoomspeed";
    public static final String CHILDNAME = "childName";
    public static final String CHILDAGE = "childAge";
    public static final String CHILDGENDER = "childGender";
    public static final String VOICETYPE = "voiceType";
    public static final String ISFULLPURCHASE = "isFullPurchase";
    public static final String DASHBOARDLASTPINNEDTIME = "dashboardLastPinnedTime";
    public static final String APPRESOURCESFETCHEDTIME = "appResourcesFetchedTime";
    public static final String APPLANG = "appLanguage";
    public static final String SHAREONSOCIALMEDIA = "shareOnSocialMedia";
    public static final String SUBSCRIPTIONSTATE = "subscriptionState";

    /**
     * getDefaultSharedPreferences returns the package's default preferences file, so any context
     * passed here opens the same store.
     */
    public static void init(Context ctx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * When init has not run, the store is opened from the context held by
     * BelriNexActivity.appDataHandler. Any caller reached before init must rely on that handler
     * already being available.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            Context ctx = BelriNexActivity.appDataHandler.getAppContext();
            init(ctx);
        }
        return prefs;
    }

    /**
     * Returns the caller's default until setDelaySeconds has stored a value. Every getter below
     * that takes a default argument works the same way.
     */
    public static int getDelaySeconds(int defaultDelaySeconds) {
        return getPrefs().getInt(DELAYSECONDS, defaultDelaySeconds);
    }

    public static void setDelaySeconds(int delayseconds) {
        saveInt(DELAYSECONDS, delayseconds);
    }

    /**
     * The version code and version name are separate keys, and nothing here reads them from the
     * installed package. They hold only what the setters last saved.
     */
    public static int getAppVersionCode(int defaultVersionCode) {
        return getPrefs().getInt(VERSIONCODE, defaultVersionCode);
    }

    public static void setAppVersionCode(int versionCode) {
        saveInt(VERSIONCODE, versionCode);
    }

    public static void setChildName(String childName) {
        saveString(CHILDNAME, childName);
    }

    public static String getChildName(String defaultChildName) {
        return getPrefs().getString(CHILDNAME, defaultChildName);
    }

    public static void setChildAge(String childAge) {
        saveString(CHILDAGE, childAge);
    }

    public static String getChildAge(String defaultChildAge) {
        return getPrefs().getString(CHILDAGE, defaultChildAge);
    }

    public static void setChildGender(String childGender) {
        saveString(CHILDGENDER, childGender);
    }

    public static String getChildGender(String defaultChildGender) {
        return getPrefs().getString(CHILDGENDER, defaultChildGender);
    }

    public static void setZoomSpeed(String zSpeed) {
        saveString(ZOOMSPEED, zSpeed);
    }

    public static String getZoomSpeed(String defaultZSpeed) {
        return getPrefs().getString(ZOOMSPEED, defaultZSpeed);
    }

    public static String getColorCode(String defaultColorcode) {
        return getPrefs().getString(COLORCODE, defaultColorcode);
    }

    public static void setColorCode(String colorcode) {
        saveString(COLORCODE, colorcode);
    }

    public static String getAppVersionName(String defaultVersionName) {
        return getPrefs().getString(VERSIONNAME, defaultVersionName);
    }



    public static void setAppVersionName(String versionName) {
        saveString(VERSIONNAME, versionName);
    }

    public static String getCaptionSize(String defaultCaptionSize) {
        return getPrefs().getString(CAPTIONSIZE, defaultCaptionSize);
    }

    public static void setCaptionSize(String captionsize) {
        saveString(CAPTIONSIZE, captionsize);
    }

    /**
     * Key built per language: if lan.getCode() returns xx, the speed is stored under
     * xx_voiceSpeed, so changing it for one language leaves the others alone.
     */
    public static String getVoiceSpeed(AvazLanguage lan, String defaultVoiceSpeed) {
        return getPrefs().getString(lan.getCode() + "_" + VOICESPEED, defaultVoiceSpeed);
    }

    public static void setVoiceSpeed(AvazLanguage lan, String voiceSpeed) {
        saveString(lan.getCode() + "_" + VOICESPEED, voiceSpeed);
    }

    public static String getPictureSize(String defaultImageSize) {
        return getPrefs().getString(PICTURESIZE, defaultImageSize);
    }

    public static void setPictureSize(String pictureSize) {
        saveString(PICTURESIZE, pictureSize);
    }

    public static boolean isCustomPictureSize(boolean defaultCustomSize) {
        return getPrefs().getBoolean(PICTURESIZESELECTION, defaultCustomSize);
    }

    public static void setIsCustomPictureSize(boolean isCustomPictureSize) {
        saveBool(PICTURESIZESELECTION, isCustomPictureSize);
    }

    public static int getCustomRows(int customRows) {
        return getPrefs().getInt(CUSTOMROW, customRows);
    }

    public static void setCustomRows(int customRow) {
        saveInt(CUSTOMROW, customRow);
    }

    public static int getCustomColumns(int customCols) {
        return getPrefs().getInt(CUSTOMCOLUMN, customCols);
    }

    public static void setCustomColumns(int customCol) {
        saveInt(CUSTOMCOLUMN, customCol);
    }

    public static String getPassword(String pass) {
        return getPrefs().getString(PASSWORD, pass);
    }

    public static void setPassword(String password) {
        saveString(PASSWORD, password);
    }

    public static String getLayout(AvazLanguage lan, String defaultLayout) {
        return getPrefs().getString(lan.getCode() + "_" + LAYOUT, defaultLayout);
    }

    public static void setLayout(AvazLanguage lan, String layout) {
        saveString(lan.getCode() + "_" + LAYOUT, layout);
    }

    public static String getWhatToSpeak(String whatToSpeak) {
        return getPrefs().getString(WHATTOSPEAK, whatToSpeak);
    }

    public static void setWhatToSpeak(String whatToSpeak) {
        saveString(WHATTOSPEAK, whatToSpeak);
    }

    public static String getQuickOrCoreWords(String quickorcorewords) {
        return getPrefs().getString(QUICKORCOREWORDS, quickorcorewords);
    }

    public static void setQuickOrCoreWords(String quickorcorewords) {
        saveString(QUICKORCOREWORDS, quickorcorewords);
    }

    public static String getUserName(String userName) {
        return getPrefs().getString(USERNAME, userName);
    }

    public static void setUserName(String userName) {
        saveString(USERNAME, userName);
    }

    /**
     * The fallback comes from the language, not the caller, so an unset voice resolves to
     * lan.getDefaultVoice().
     */
    public static String getVoice(AvazLanguage lan) {
        String defaultVoice = lan.getDefaultVoice();
        return getPrefs().getString(lan.getCode() + "_" + VOICE, defaultVoice);
    }

    public static void setVoice(AvazLanguage lan, String voice) {
        saveString(lan.getCode() + "_" + VOICE, voice);
    }

    /**
     * Two-level fallback: the stored per-language download choice if there is one, otherwise
     * getVoice, which in turn falls back to the language's default voice.
     */
    public static String getVoiceToDownload(AvazLanguage lan) {
        // A null default marks "never set"; saving null for this key later removes it and restores
        // the fallback.
        String def = getPrefs().getString(lan.getCode() + "_" + VOICETODOWNLOAD, null);
        if (def == null) {
            def = getVoice(lan);
        }
        return def;
    }

    public static void setVoiceToDownload(AvazLanguage lan, String voiceToDownload) {
        saveString(lan.getCode() + "_" + VOICETODOWNLOAD, voiceToDownload);
    }

    /**
     * Compares the stored string with each constant's getType(); defualtVoice supplies the string
     * only when the key is absent. A stored string that matches none of IVONA, GENDER or NATIVE
     * yields NATIVE, whatever default was passed.
     */
    public static VoiceType getVoiceType(AvazLanguage lan, VoiceType defualtVoice) {
        String voiceType = getPrefs().getString(lan.getCode() + "_" + VOICETYPE, defualtVoice.getType());
        if (voiceType.equals(VoiceType.IVONA.getType())) {
            return VoiceType.IVONA;
        }
        if (voiceType.equals(VoiceType.GENDER.getType())) {
            return VoiceType.GENDER;
        }
        if (voiceType.equals(VoiceType.NATIVE.getType())) {
            return VoiceType.NATIVE;
        }
        return VoiceType.NATIVE;
    }

    public static void setVoiceType(AvazLanguage lan, VoiceType vt) {
        // Stores the type string, not the constant, so getVoiceType can match it back.
        saveString(lan.getCode() + "_" + VOICETYPE, vt.getType());

    }

    /**
     * The home screen and its tag name use separate per-language keys, so setting one does not
     * change the other.
     */
    public static String getHomeScreen(AvazLanguage lan, String defaultHome) {
        return getPrefs().getString(lan.getCode() + "_" + HOMESCREEN, defaultHome);
    }

    public static void setHomeScreen(AvazLanguage lan, String defaultHome) {
        saveString(lan.getCode() + "_" + HOMESCREEN, defaultHome);
    }

    public static String getHomeScreenTagName(AvazLanguage lan, String defaultHome) {
        return getPrefs().getString(lan.getCode() + "_" + HOMESCREENTAGNAME, defaultHome);
    }

    public static void setHomeScreenTagName(AvazLanguage lan, String defaultHome) {
        saveString(lan.getCode() + "_" + HOMESCREENTAGNAME, defaultHome);
    }

    public static String getEmail(String email) {
        return getPrefs().getString(EMAIL, email);
    }

    public static void setEmail(String email) {
        saveString(EMAIL, email);
    }

    public static String getMobile(String mobile) {
        return getPrefs().getString(MOBILE, mobile);
    }

    public static void setMobile(String mobile) {
        saveString(MOBILE, mobile);
    }

    /**
     * Kept as an opaque string; nothing here parses it as a date.
     */
    public static String getExpirationDate(String autohideac) {
        return getPrefs().getString(EXPIRATIONDATE, autohideac);
    }

    public static void setExpirationDate(String value) {
        saveString(EXPIRATIONDATE, value);
    }

    public static void setVoiceGender(String voiceGen) {
        saveString(VOICEGENDER, voiceGen);
    }

    public static String getVoiceGender(String voiceGen) {
        return getPrefs().getString(VOICEGENDER, voiceGen);
    }

    public static boolean getRearrangeOnDisable(boolean autohidearrange) {
        return getPrefs().getBoolean(REARRANGEONDISABLE, autohidearrange);
    }

    public static void setRearrangeOnDisable(boolean value) {
        saveBool(REARRANGEONDISABLE, value);
    }

    /**
     * Checks only whether the per-language key exists; neither the stored boolean nor hasLocal is
     * consulted. So after setLocalDatastoreCreated(lan, false) this returns true while
     * hasLocalDatastoreCreated returns false.
     */
    public static boolean hasLocalDatastorePinned(AvazLanguage lan, boolean hasLocal) {
        return getPrefs().contains(lan.getCode() + "_" + LOCALDATASTORECREATED);
    }

    public static boolean hasLocalDatastoreCreated(AvazLanguage lan, boolean hasLocal) {
        return getPrefs().getBoolean(lan.getCode() + "_" + LOCALDATASTORECREATED, hasLocal);
    }

    public static void setLocalDatastoreCreated(AvazLanguage lan, boolean hasLocal) {
        saveBool(lan.getCode() + "_" + LOCALDATASTORECREATED, hasLocal);
    }

    public static boolean hasUserRegistered(boolean hasRegistered) {
        return getPrefs().getBoolean(ISUSERREGISTERED, hasRegistered);
    }

    public static void setUserRegistered(boolean userRegistered) {
        saveBool(ISUSERREGISTERED, userRegistered);
    }

    public static boolean getSWShown(boolean sWShown) {
        return getPrefs().getBoolean(ISSWSHOWN, sWShown);
    }

    public static void setSWShown(boolean sWShown) {
        saveBool(ISSWSHOWN, sWShown);
    }

    public static boolean getVideoShown(boolean videoshown) {
        return getPrefs().getBoolean(ISVIDEOSHOWN, videoshown);
    }

    public static void setVideoShown(boolean videoshown) {
        saveBool(ISVIDEOSHOWN, videoshown);
    }

    public static boolean getSpeakActionKeys(boolean actionKeys) {
        return getPrefs().getBoolean(SPEAKACTIONKEYS, actionKeys);
    }

    public static void setSpeakActionKeys(boolean actionKeys) {
        saveBool(SPEAKACTIONKEYS, actionKeys);
    }

    public static boolean getLinkToDropBox(boolean linkToDropBox) {
        return getPrefs().getBoolean(LINKTODROPBOX, linkToDropBox);
    }

    public static void setLinkToDropBox(boolean linkToDropBox) {
        saveBool(LINKTODROPBOX, linkToDropBox);
    }

    public static boolean getCaptionAboveBelow(boolean aboveBelow) {
        return getPrefs().getBoolean(CAPTIONABOVEBELOW, aboveBelow);
    }

    public static void setCaptionAboveBelow(boolean aboveBelow) {
        saveBool(CAPTIONABOVEBELOW, aboveBelow);
    }

    public static boolean getHighContrast(boolean highContrast) {
        return getPrefs().getBoolean(HIGHCONTRAST, highContrast);
    }

    public static void setHighContrast(boolean highContrast) {
        saveBool(HIGHCONTRAST, highContrast);
    }

    public static boolean getAutoHome(boolean autoHome) {
        return getPrefs().getBoolean(AUTOHOME, autoHome);
    }

    public static void setAutoHome(boolean autoHome) {
        saveBool(AUTOHOME, autoHome);
    }

    public static boolean getPageUpDownKeys(boolean pageupdownkeys) {
        return getPrefs().getBoolean(PAGEUPDOWNKEYS, pageupdownkeys);
    }

    public static void setPageUpDownKeys(boolean pageupdownkeys) {
        saveBool(PAGEUPDOWNKEYS, pageupdownkeys);
    }

    public static boolean getBoxContents(boolean boxcontents) {
        return getPrefs().getBoolean(BOXCONTENTS, boxcontents);
    }

    public static void setBoxContents(boolean boxcontents) {
        saveBool(BOXCONTENTS, boxcontents);
    }

    public static boolean getShowBox(boolean showbox) {
        return getPrefs().getBoolean(SHOWBOX, showbox);
    }

    public static void setShowBox(boolean showbox) {
        saveBool(SHOWBOX, showbox);
    }

    public static boolean getIsOldProUser(boolean isoldprouser) {
        return getPrefs().getBoolean(ISOLDPROUSER, isoldprouser);
    }

    public static void setOldProUser(boolean isoldprouser) {
        saveBool(ISOLDPROUSER, isoldprouser);
    }

    public static boolean gethomeScreenChanged(boolean homeScreenChanged) {
        return getPrefs().getBoolean(HOMESCREENCHANGED, homeScreenChanged);
    }

    public static void setHomeScreenChanged(boolean homeScreenChanged) {
        saveBool(HOMESCREENCHANGED, homeScreenChanged);
    }

    public static boolean getPicturesInPrediction(boolean picturesinprediction) {
        return getPrefs().getBoolean(PICTURESINPREDICTION, picturesinprediction);
    }

    public static void setPicturesInprediction(boolean picturesInPrediction) {
        saveBool(PICTURESINPREDICTION, picturesInPrediction);
    }

    public static boolean getNextWordPrediction(boolean nextwordprediction) {
        return getPrefs().getBoolean(NEXTWORDPREDICTION, nextwordprediction);
    }

    public static void setNextWordPrediction(boolean nextwordprediction) {
        saveBool(NEXTWORDPREDICTION, nextwordprediction);
    }

    public static boolean getPrefixPrediction(boolean prefixprediction) {
        return getPrefs().getBoolean(PREFIXDPREDICTION, prefixprediction);
    }

    public static void setPrefixPrediction(boolean prefixprediction) {
        saveBool(PREFIXDPREDICTION, prefixprediction);
    }

    public static boolean getPhoneticPrediction(boolean phoneticprediction) {
        return getPrefs().getBoolean(PHONETICPREDICTION, phoneticprediction);
    }

    public static void setPhoneticPrediction(boolean phoneticprediction) {
        saveBool(PHONETICPREDICTION, phoneticprediction);
    }

    public static boolean getPredictionLayout(boolean predictionlayout) {
        return getPrefs().getBoolean(PREDICTIONLAYOUT, predictionlayout);
    }

    public static void setPredictionLayout(boolean predictionlayout) {
        saveBool(PREDICTIONLAYOUT, predictionlayout);
    }

    public static boolean getPredictionDelay(boolean predictiondelay) {
        return getPrefs().getBoolean(PREDICTIONDELAY, predictiondelay);
    }

    public static void setPredictionDealy(boolean predictiondelay) {
        saveBool(PREDICTIONDELAY, predictiondelay);
    }

    public static boolean getGrammer(boolean grammer) {
        return getPrefs().getBoolean(GRAMMER, grammer);
    }

    public static void setGrammer(boolean grammer) {
        saveBool(GRAMMER, grammer);
    }

    public static boolean getGrammerKeyboard(boolean grammerkeyboard) {
        return getPrefs().getBoolean(GRAMMERKEYBOARD, grammerkeyboard);
    }

    public static void setGrammerKeyboard(boolean grammerkeyboard) {
        saveBool(GRAMMERKEYBOARD, grammerkeyboard);
    }

    public static boolean getGrammerPicture(boolean grammerpicture) {
        return getPrefs().getBoolean(GRAMMERPICTURE, grammerpicture);
    }

    public static void setGrammerPicture(boolean grammerpicture) {
        saveBool(GRAMMERPICTURE, grammerpicture);
    }

    public static boolean getAvazBubble(boolean avazbubble) {
        return getPrefs().getBoolean(ENABLEAVAZBUBBLE, avazbubble);
    }

    public static void setAvazBubble(boolean avazbubble) {
        saveBool(ENABLEAVAZBUBBLE, avazbubble);
    }

    public static boolean getFullPurchase(boolean purchase) {
        return getPrefs().getBoolean(ISFULLPURCHASE, purchase);
    }

    public static void setFullPurchase(boolean purchase) {
        saveBool(ISFULLPURCHASE, purchase);
    }

    public static void setShareOnSocialMedia(boolean shareOnSocialMedia) {
        saveBool(SHAREONSOCIALMEDIA, shareOnSocialMedia);
    }

    public static boolean getShareOnSocialMedia(boolean shareOnSocialMedia) {
        return getPrefs().getBoolean(SHAREONSOCIALMEDIA, shareOnSocialMedia);
    }

    public static boolean getAppLicensed(boolean applicensed) {
        return getPrefs().getBoolean(ISAPPLICENSED, applicensed);
    }

    public static void setAppLicensed(boolean applicensed) {
        saveBool(ISAPPLICENSED, applicensed);
    }

    /**
     * Stored per language as a long. The getter returns 0 when nothing was saved, which is earlier
     * than any real millisecond timestamp.
     */
    public static void setDashboardLastPinnedTime(AvazLanguage language, long timeInMilis) {
        saveLong(language.getCode() + "_" + DASHBOARDLASTPINNEDTIME, timeInMilis);
    }

    public static long getDashboardLastPinnedTime(AvazLanguage language) {
        return getPrefs().getLong(language.getCode() + "_" + DASHBOARDLASTPINNEDTIME, 0);
    }

    public static void setAppResourcesFetchedTime(AvazLanguage language, long timeInMilis) {
        saveLong(language.getCode() + "_" + APPRESOURCESFETCHEDTIME, timeInMilis);
    }

    public static long getAppResourcesFetchedTime(AvazLanguage language) {
        return getPrefs().getLong(language.getCode() + "_" + APPRESOURCESFETCHEDTIME, 0);
    }

    /**
     * True once setAppLanguage has run for any language. getAppLanguage cannot show this, since it
     * silently falls back to its default.
     */
    public static boolean hasSelectedAppLanguage() {
        return getPrefs().contains(APPLANG);
    }

    public static void setAppLanguage(AvazLanguage language) {
        saveString(APPLANG, language.getCode());
    }

    /**
     * Only the language code is stored. The code read back, or the default's code when unset, is
     * turned into a language by AvazUtilities.getAvazLanguage.
     */
    public static AvazLanguage getAppLanguage(AvazLanguage defaultLanguage) {
        return AvazUtilities.getAvazLanguage(getPrefs().getString(APPLANG, defaultLanguage.getCode()));
    }

    public static void setSubscriptionState(SubscriptionState state) {
        saveString(SUBSCRIPTIONSTATE, state.getState());
    }

    /**
     * Moves a stored SUBSCRIBED, EXPIRED or PROMOCODE state to EXPIRED once the current time is
     * past the expiry date from appDataHandler. TRIAL, which is also assumed when nothing is
     * stored, and LIFETIME are never changed here. Example: SUBSCRIBED with expiry yesterday saves
     * EXPIRED; with expiry tomorrow nothing is written. The context is only passed on to
     * getExpiryDate.
     */
    public static void updateSubscriptionState(Context context) {
        SubscriptionState current = PrefUtils.getSubsciptionState(SubscriptionState.TRIAL);
        Date currentDate = new Date(System.currentTimeMillis());
        // Fetched before the state is checked, so getExpiryDate runs on every call, including for
        // TRIAL and LIFETIME.
        Date expiryDate = BelriNexActivity.appDataHandler.getExpiryDate(context, true);
        if (current != SubscriptionState.TRIAL && current != SubscriptionState.LIFETIME && currentDate.after(expiryDate)) {
            PrefUtils.setSubscriptionState(SubscriptionState.EXPIRED);
        }
    }

    /**
     * defaultState applies only when the key is missing. A stored string matching none of the five
     * states yields EXPIRED, which is why ret starts as EXPIRED.
     */
    public static SubscriptionState getSubsciptionState(SubscriptionState defaultState) {
        String state = getPrefs().getString(SUBSCRIPTIONSTATE, defaultState.getState());
        SubscriptionState ret = SubscriptionState.EXPIRED;

        if (state.equals(SubscriptionState.TRIAL.getState()))
            ret = SubscriptionState.TRIAL;
        else if (state.equals(SubscriptionState.EXPIRED.getState()))
            ret = SubscriptionState.EXPIRED;
        else if (state.equals(SubscriptionState.SUBSCRIBED.getState()))
            ret = SubscriptionState.SUBSCRIBED;
        else if (state.equals(SubscriptionState.LIFETIME.getState()))
            ret = SubscriptionState.LIFETIME;
        else if (state.equals(SubscriptionState.PROMOCODE.getState()))
            ret = SubscriptionState.PROMOCODE;

        return ret;
    }

    public static void setDefaultScroll(String scrolling) {
        saveString(DEFAULTSCROLL, scrolling);
    }

    public static String getDefaultScroll(String defaultscrolling) {
        return getPrefs().getString(DEFAULTSCROLL, defaultscrolling);
    }

    /**
     *
     * @return Total No. of tips across the app
     */
    public static int getNoOfTips() {
        // The default of 1 keeps the modulus in getTipToBeDisplayed nonzero before a total is set;
        // with it the tip index is always 0.
        return getPrefs().getInt(TOTALNOOFTIPS, 1);
    }

    /**
     * Must be at least 1, because getTipToBeDisplayed takes the remainder by this value and a 0
     * makes that integer remainder throw ArithmeticException.
     */
    public static void setNoOfTips(int noOfTips) {
        saveInt(TOTALNOOFTIPS, noOfTips);
    }

    /**
     * Returns the stored tip index and saves the next one, cycling through 0 to total-1 so that
     * successive calls rotate through the tips. Example: stored 2 with total 3 returns 2 and saves
     * (2+1)%3 = 0, so the next call returns 0. An index above a reduced total is still returned
     * once before it wraps.
     */
    public static int getTipToBeDisplayed() {
        int tipToBeDisplayed = getPrefs().getInt(TIPTOBEDISPLAYED, 0);
        int totalNoOfTips =  getNoOfTips();
        Editor edt = getPrefs().edit();
        edt.putInt(TIPTOBEDISPLAYED, (tipToBeDisplayed + 1)%totalNoOfTips);
        edt.apply();
        return tipToBeDisplayed;
    }

    /**
     * Each save helper opens its own Editor and applies it, so every value is its own commit.
     * apply updates the in-memory store at once and writes to disk in the background, and two
     * saves in a row are not atomic together.
     */
    public static void saveString(String key, String value) {
        Editor e = getPrefs().edit();
        // Putting null removes the key, so the matching getter returns its default again.
        e.putString(key, value);
        e.apply();
    }

    public static void saveBool(String key, boolean value) {
        Editor e = getPrefs().edit();
        e.putBoolean(key, value);
        e.apply();
    }

    public static void saveInt(String key, int value) {
        Editor e = getPrefs().edit();
        e.putInt(key, value);
        e.apply();
    }

    public static void saveLong(String key, long value) {
        Editor e = getPrefs().edit();
        e.putLong(key, value);
        e.apply();
    }

    /**
     * These take the full key, including per-language forms such as xx_voice. Reading a key as a
     * different type from the one it was saved with makes SharedPreferences throw
     * ClassCastException.
     */
    public static void setPrefString(String key, String value) {
        PrefUtils.saveString(key, value);
    }

    public static String getPrefString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static void setPrefBoolean(String key, boolean value) {
        PrefUtils.saveBool(key, value);
    }

    public static boolean getPrefBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    /**
     * The contains check avoids opening an Editor when the key is absent, where removing would
     * change nothing anyway.
     */
    public static void removeKey(String key) {
        if (getPrefs().contains(key)) {
            Editor ed = getPrefs().edit();
            ed.remove(key);
            ed.apply();
        }
    }

    /**
     * True even when the stored value is false or an empty string, since only the key's presence
     * is checked.
     */
    public static boolean hasKeySet(String key) {
        return getPrefs().contains(key);
    }

    /**
     * Logs every entry at debug level from the getAll map, covering all types and all per-language
     * keys.
     */
    public static void printKeys() {
        Map<String, ?> keys = getPrefs().getAll();

        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            // the stored password is masked so it never reaches the log
            Object value = PASSWORD.equals(entry.getKey()) ? "***" : entry.getValue();
            Log.d("printKeys", entry.getKey() + ":" + value);
        }
    }

    /**
     * Counts every stored entry of every type, per-language keys included, by building the full
     * getAll map.
     */
    public static int getKeyLength() {
        return getPrefs().getAll().size();
    }
}
