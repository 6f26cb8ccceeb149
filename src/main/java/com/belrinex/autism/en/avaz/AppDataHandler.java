/*
 * Holds app-wide state for the AVAZ app: storage paths, screen size, current language and its
 * image folder, navigation ids, subscription flags, and the subscription expiry date.
 * setAppContext must run before setAppLanguage, because the language data directory is built from
 * the root directory that setAppContext sets. The expiry date is kept in three places: the Parse
 * user's ExpirationDate list, per-device promo codes on the user, and a local preference.
 * setExpiryDate writes to the list and the preference, and getExpiryDate returns the latest of the
 * three.
 */
package com.belrinex.autism.en.avaz;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.iap.SubscriptionState;
import com.belrinex.autism.en.avaz.parse.ParseConfigUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;
import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds global data and configurations of AVAZ
 */
public class AppDataHandler {

    private String baseDir;
    private String avazRootDir;
    private Context appContext;
    /**
     * Set only by setScreenWidthAndHeight and 0 until then; width always holds the larger of the
     * two display dimensions.
     */
    private int height, width;
    /**
     * Stays null until setAppLanguage, which replaces it with a fresh empty list on every language
     * change.
     */
    private ArrayList<String> messageBoxData=null;
    private String rootPid = "0";
    private String quickStatePid = "0";
    private String quickCorewordsId=null;
    private String lastSearchWord = "";
    /**
     * currentDataDir is avazRootDir plus "/" plus the language code, set by setAppLanguage;
     * sharedDataDir is the app's external files directory.
     */
    private String currentDataDir, sharedDataDir;
    private AvazLanguage appLan;
    private boolean doubleShisft = false;
    /**
     * Starts true, so isValidImage accepts every image until setValidSubscription(false) is
     * called.
     */
    private boolean validSubscription = true;
    private String currentActivityId = "";

    /**
     * Defaults for the home screen id and picture size; setDefaultValues overwrites them according
     * to the language's vocabulary type.
     */
    private String defValueRootScreen = "0";
    private String defValuePicsPerScreen = "sl";
    /**
     * Replaced by setAppLanguage for SymbolStix and PCS languages; any other image type keeps the
     * previous value.
     */
    private String imageDirName = "png";

    public void setAppContext(Context context){
        // Keeps the application context rather than the caller's context, so this long-lived
        // holder does not keep a short-lived activity.
        this.appContext = context.getApplicationContext();
        this.baseDir = context.getApplicationInfo().dataDir;
        avazRootDir = baseDir + "/avaz";
        sharedDataDir = context.getExternalFilesDir(null).getAbsolutePath();
    }

    public Context getAppContext(){
        return appContext;
    }

    /**
     * Stores nothing on this object and only updates preferences; a null user changes nothing. Old
     * pro users are marked lifetime and fully purchased; otherwise, if useServerExpiryDate is set,
     * the last ExpirationDate entry is copied to the preference.
     */
    public void setParseCurrentUser(ParseUser parseUser){
        // purchase mechanism
        if (parseUser != null) {
            if (parseUser.getBoolean("isOldProUser")) {
                PrefUtils.setSubscriptionState(SubscriptionState.LIFETIME);
                PrefUtils.setFullPurchase(true);
            }
            else if (parseUser.getBoolean("useServerExpiryDate")) {
                // we use server expiry date for calculations
                List<Date> dates = parseUser.getList("ExpirationDate");
                // The last entry is taken as the newest because setExpiryDate appends new dates to
                // the end of this list.
                Date lastAddedExpirationDate = dates.get(dates.size()-1);
                PrefUtils.setExpirationDate(AvazConst.dateFormat.format(lastAddedExpirationDate));
            }
        }
    }

    public ParseUser getParseCurrentUser(){
        // Each call reads the current user from the Parse SDK, so this reflects later logins and
        // logouts.
        return ParseUser.getCurrentUser();
    }

    public void setScreenWidthAndHeight(Activity activity){
        // Widht and Height
        DisplayMetrics outMetrics = new DisplayMetrics ();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);

        /* Always keep the larger dimension as width */
        if(outMetrics.heightPixels > outMetrics.widthPixels){
            height = outMetrics.widthPixels;
            width = outMetrics.heightPixels;
        }
        else {
            height = outMetrics.heightPixels;
            width = outMetrics.widthPixels;
        }
    }

    /**
     * With a subscription, any id passes; without one, only ids in restrictedImageList pass, so
     * that list serves as the set of images allowed for free.
     */
    public boolean isValidImage(String imageId) {
        if(this.validSubscription) return true;
        else
            return restrictedImageList.contains(imageId);
    }

    public void setAppLanguage(AvazLanguage lan){
        this.appLan =  lan;
        // Relies on avazRootDir from setAppContext; without that call the path starts with "null".
        this.currentDataDir = avazRootDir + "/" + lan.getCode();
        messageBoxData = new ArrayList<>();
        File file = new File(getCurrentDataDir() + "/custom_images");
        // Makes sure the per-language custom_images folder exists, creating parent folders as
        // needed.
        if (!file.exists()) {
            file.mkdirs();
        }
        // Starts a config fetch through ParseConfigUtils; the callback is empty, so this method
        // neither waits for the result nor uses it.
        ParseConfigUtils.getInstance().fetchConfig(new ConfigCallback() {
            @Override
            public void done(ParseConfig config, ParseException e) {
            }
        });

        if (lan.getImageType() == ImageType.SYMBOLSTIX) {
            imageDirName = "png";
        } else if (lan.getImageType() == ImageType.PCS) {
            imageDirName = "pcs";
        }

        BelriNexActivity.mixpanelUtils.registerSuperProperties();
    }

    public AvazLanguage getAppLanguage(){
        return appLan;
    }

    public String getBaseDir(){
        return baseDir;
    }

    public String getAvazRootDir(){
        return avazRootDir;
    }

    // image  directory path for specific Language
    public String getCurrentDataDir(){
        return currentDataDir;
    }

    public String getSharedDataDir(){
        return sharedDataDir;
    }

    public boolean hasValidSubscription(){ return validSubscription; }

    public void setValidSubscription(boolean validSubscription){ this.validSubscription = validSubscription; }

    public int getHeight(){ return height; }

    public int getWidth(){ return width; }

    public ArrayList<String> getMessageBoxData(){ return messageBoxData; }

    public void setMessageBoxData(ArrayList<String> list){ this.messageBoxData = list; }

    public String getRootPid(){ return rootPid; }

    public void setRootPid(String pid){ this.rootPid = pid; }

    public String getQuickStatePid(){ return quickStatePid; }

    public void setQuickStatePid(String pid) { this.quickStatePid = pid; }

    public String getLastSearchWord() { return lastSearchWord; }

    public void setLastSearchWord(String word) { this.lastSearchWord = word; }

    public AvazLanguage getDefaultLan(){ return AvazLanguage.US; }

    public boolean isDoubleShisft() {
        return doubleShisft;
    }

    public void setDoubleShisft(boolean doubleShisft) {
        this.doubleShisft = doubleShisft;
    }

    // Images still usable without a valid subscription
    private List<String> restrictedImageList = Arrays.asList(
            "people_symbolstix/pronouns/my.png",
            "people_symbolstix/pronouns/your.png",
            "descriptives/that.png",
            "actions/do.png",
            "actions/go.png",
            "actions/is.png",
            "communication/i_like_it.png",
            "actions/need2.png",
            "articles_preps/to.png",
            "descriptives/extra.png",
            "descriptives/not_2.png",
            "descriptives/what.png",
            "communication/Questions/questions.png",
            "people_symbolstix/people.png",
            "actions/verbs.png",
            "articles_preps/prepositions.png",
            "actions/describe.png",
            "ci_calendar+time1.png",
            "places/places.png",
            "food_drink/food.png",
            "communication/let_us_talk.png",
            "descriptives/how.png",
            "actions/do_not_1.png",
            "ci_common-object.png",
            "actions/end_finish.png");


    /**
     * Does nothing when no user is logged in; otherwise sets the key and applicationId and queues
     * the save with saveEventually, so it works offline.
     */
    public void saveToParseUser(String key, Object value){
        ParseUser currentUser = getParseCurrentUser();
        if(currentUser == null) return;
        currentUser.put(key, value);
        currentUser.put("applicationId", "com.belrinex.autism.vi_vi.avaz.lite");
        currentUser.saveEventually();
    }

    public void setExpiryDate(Date date){
        ParseUser currentUser = getParseCurrentUser();
        if(currentUser != null){
            Calendar calendar = Calendar.getInstance();
            // Fallback "last date" in 1970, used when the user has no ExpirationDate entries yet.
            calendar.set(1970,1,1,0,0,0);
            Date lastAddedExpirationDate = calendar.getTime();
            List<Date> dates = currentUser.getList("ExpirationDate");
            if(dates != null && dates.size()>0){
                lastAddedExpirationDate = dates.get(dates.size()-1);
            }

            // Appends only when the date differs from the last stored one, so repeated calls with
            // the same date do not grow the list.
            if(!lastAddedExpirationDate.equals(date)){
                currentUser.add("ExpirationDate", date);
                currentUser.put("applicationId", "com.belrinex.autism.vi_vi.avaz.lite");
                currentUser.saveEventually();
            }
        }
        // The preference is written even when no user is logged in, so the local copy always holds
        // the latest date passed in.
        PrefUtils.setExpirationDate(AvazConst.dateFormat.format(date));
    }

    /** API to get expiration date, returns default if not set a date yet
     */
    public Date getExpiryDate(Context context, boolean withPromocode) {
        // All three candidates start at the same 1970 fallback, so any source that is missing or
        // fails to parse loses the comparison below.
        Calendar calendar = Calendar.getInstance();
        calendar.set(1970, 1, 1, 0, 0, 0);
        ParseUser currentUser = getParseCurrentUser();
        Date expiryDate = calendar.getTime();
        Date promoExpiryDate = calendar.getTime();
        Date prefDate = calendar.getTime();
        if (currentUser != null) {

            List<Date> dates = currentUser.getList("ExpirationDate");
            if (dates != null && dates.size() > 0)
                expiryDate = dates.get(dates.size() - 1);
            if(withPromocode) {
                // to check promocodes
                String devId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                Map<String, Object> promocodeDict = currentUser.getMap("promocodeDict");
                if (promocodeDict != null) {
                    if (promocodeDict.containsKey(devId)) {

                        Map<String, Object> devDict = (Map<String, Object>) promocodeDict.get(devId);
                        // Each entry under the device key is a map with an endDate string; the
                        // latest parsed endDate wins, and entries that fail to parse are logged
                        // and skipped.
                        for (Map.Entry<String, Object> entry2 : devDict.entrySet()) {
                            Map<String, Object> map2 = (Map<String, Object>) entry2.getValue();
                            String key = (String) map2.get("endDate");
                            try {
                                Date expiration = AvazConst.dateFormat.parse(key);

                                if (expiration.after(promoExpiryDate)) {
                                    promoExpiryDate = expiration;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // A null default means no preference is stored; prefDate then stays at the fallback.
        String prefExpiryStr = PrefUtils.getExpirationDate(null);
        if(prefExpiryStr != null){
            try {
                prefDate = AvazConst.dateFormat.parse(prefExpiryStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Comparisons are strict. Example: server 1 Mar, preference 1 Mar, promo 1 Jan: the first
        // test fails because the server date is not after the preference date, the second
        // succeeds, and the preference date is returned.
        if(expiryDate.after(prefDate) && expiryDate.after(promoExpiryDate))
            return expiryDate;
        if(prefDate.after(promoExpiryDate))
            return prefDate;
        return promoExpiryDate;

    }

    /**
     * Maps the known app ids to languages; any other id falls back to US.
     */
    public AvazLanguage getAppLanguageForAppId(String appId){
        AvazLanguage lan = AvazLanguage.US;
        switch (appId){
            case "com.belrinex.autism.en_in.avaz":
                lan = AvazLanguage.INDIA;
                break;
            case "com.belrinex.international.lite":
                lan = AvazLanguage.US;
                break;
            case "com.belrinex.autism.vi_vi.avaz.lite":
                lan = AvazLanguage.VIETNAM;
                break;
            case "com.belrinex.autism.bn_bd.avaz.lite":
                lan = AvazLanguage.BANGLADESH;
                break;
        }

        return lan;
    }

    public void setCurrentActivityId(String currentActivityId) {
        this.currentActivityId = currentActivityId;
    }

    public String getCurrentActivityId() {
        return currentActivityId;
    }

    public Locale getDefaultLocale() {
        // Starts as "en", so a null language or one not listed below gets English.
        Locale locale = new Locale("en");

        AvazLanguage curLanguage = getAppLanguage();

        if (curLanguage == AvazLanguage.US)
            locale = new Locale("en");
        else if (curLanguage == AvazLanguage.INDIA)
            locale = new Locale("en");
        else if (curLanguage == AvazLanguage.FRENCH)
            locale = new Locale("fr");
        else if (curLanguage == AvazLanguage.SRILANKA)
            locale = new Locale("en");
        else if (curLanguage == AvazLanguage.SWEDISH)
            locale = new Locale("sv");
        else if (curLanguage == AvazLanguage.AUSTRALIA)
            locale = new Locale("en");
        else if (curLanguage == AvazLanguage.VIETNAM)
            locale = new Locale("vi");
        else if(curLanguage == AvazLanguage.BANGLADESH)
            locale = new Locale("bn");

        return locale;

    }

    public void setDefaultValues(AvazLanguage lan, Context context) {
        if (lan.getVocabType() == VocabType.NORMAL) {
            defValuePicsPerScreen = "sl";
            defValueRootScreen = "0";
        } else if (lan.getVocabType() == VocabType.PRAGMATIC) {
            defValuePicsPerScreen = "sl15";
            defValueRootScreen = "0";

            // Find the level 1 name
            DictionaryInterface dictionaryInterface= DictionaryInterface.getInstance();
            ArrayList<PictureDictionaryObject> dictList =dictionaryInterface.getChildDetails(defValueRootScreen);

            String level1Name=context.getString(R.string.level1_tag_name);
            for(PictureDictionaryObject po : dictList){
                if(po.templateName.equalsIgnoreCase(level1Name)){
                    defValueRootScreen=po.cid;
                    break;
                }
            }

        }

        // rootPid takes the saved home screen for this language, or the default worked out above
        // when none is saved.
        rootPid = PrefUtils.getHomeScreen(lan, defValueRootScreen);
    }

    public String getRootDefValue() {
        return defValueRootScreen;
    }

    public String getPictureSizeDefValue() {
        return defValuePicsPerScreen;
    }

    public String getImageDirName() {
        return imageDirName;
    }

    public String getQuickCorewordsId() {
        return quickCorewordsId;
    }

    public void setQuickCorewordsId(String quickCorewordsId) {
        this.quickCorewordsId = quickCorewordsId;
    }
}
