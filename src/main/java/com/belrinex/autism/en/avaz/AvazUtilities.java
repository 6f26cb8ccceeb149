/*
 * Static helpers built around the current app language. They turn an AvazLanguage into a Java
 * Locale and push it into a Context's resources, map stored codes back to enum constants, and
 * return per-language descriptions and support addresses. Other helpers read the language from
 * BelriNexActivity.appDataHandler and settings from PrefUtils. They check whether a tag name may
 * be used under a parent in the picture dictionary, count the pictures that fit on one board
 * screen, and pick a voice-based path prefix. Network status comes from ConnectivityManager.
 */
package com.belrinex.autism.en.avaz;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.tts.VoiceType;
import com.belrinex.autism.en.avaz.utility.LocalisationUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.Locale;

public class AvazUtilities {


    /**
     * Reads the stored language, defaulting to US when none is saved.
     */
    public static Locale getAppLocale() {

        AvazLanguage appLanguage = PrefUtils.getAppLanguage(AvazLanguage.US);
        return getAppLocale(appLanguage);
    }

    /**
     * Each constant maps to a language-only locale; AUSTRALIA becomes "au" and INDIA "hi", so
     * resources resolve under those language folders. Anything unmatched, null included, keeps
     * Locale.US.
     */
    public static Locale getAppLocale(AvazLanguage appLanguage) {

        Locale locale = Locale.US; // default

        if (appLanguage == AvazLanguage.US) {
            locale = new Locale("en");
        } else if (appLanguage == AvazLanguage.INDIA) {
            locale = new Locale("hi");
        } else if (appLanguage == AvazLanguage.FRENCH) {
            locale = new Locale("fr");
        } else if (appLanguage == AvazLanguage.SRILANKA) {
            locale = new Locale("si");
        } else if (appLanguage == AvazLanguage.SWEDISH) {
            locale = new Locale("sv");
        } else if (appLanguage == AvazLanguage.AUSTRALIA) {
            locale = new Locale("au");
        } else if (appLanguage == AvazLanguage.VIETNAM) {
            locale = new Locale("vi");
        } else if (appLanguage == AvazLanguage.BANGLADESH) {
            locale = new Locale("bn");
        }

        return locale;
    }

    /**
     * Writes the locale into the context's Configuration and applies it with updateConfiguration,
     * then refreshes LocalisationUtils strings; AvazBaseActivity.onResume calls this on every
     * resume.
     */
    public static void setLocalizedResources(Context c) {

        Locale locale = AvazUtilities.getAppLocale();

        Configuration configuration = c.getResources().getConfiguration();
        configuration.setLocale(locale);
        c.getResources().updateConfiguration(configuration, c.getResources().getDisplayMetrics());

        LocalisationUtils.updatelocalisationStrings(c);
    }

    /**
     * Same steps, but for the given language rather than the stored preference.
     */
    public static void setLocalizedResources(Context c, AvazLanguage appLanguage) {

        Locale locale = AvazUtilities.getAppLocale(appLanguage);

        Configuration configuration = c.getResources().getConfiguration();
        configuration.setLocale(locale);
        c.getResources().updateConfiguration(configuration, c.getResources().getDisplayMetrics());

        LocalisationUtils.updatelocalisationStrings(c);
    }


    /**
     * Starts from the current app language, so an unknown code returns it unchanged: "fr_fr" gives
     * FRENCH, while an unmatched code gives whatever appDataHandler holds.
     */
    public static AvazLanguage getAvazLanguage(String code) {

        AvazLanguage language = BelriNexActivity.appDataHandler.getAppLanguage();

        if (code.equals(AvazLanguage.US.getCode())) {
            language = AvazLanguage.US;
        } else if (code.equals(AvazLanguage.INDIA.getCode())) {
            language = AvazLanguage.INDIA;
        } else if (code.equals(AvazLanguage.FRENCH.getCode())) {
            language = AvazLanguage.FRENCH;
        } else if (code.equals(AvazLanguage.SRILANKA.getCode())) {
            language = AvazLanguage.SRILANKA;
        } else if (code.equals(AvazLanguage.SWEDISH.getCode())) {
            language = AvazLanguage.SWEDISH;
        } else if (code.equals(AvazLanguage.AUSTRALIA.getCode())) {
            language = AvazLanguage.AUSTRALIA;
        } else if (code.equals(AvazLanguage.VIETNAM.getCode())) {
            language = AvazLanguage.VIETNAM;
        } else if (code.equals(AvazLanguage.BANGLADESH.getCode())) {
            language = AvazLanguage.BANGLADESH;
        }

        return language;
    }

    /**
     * Returns a fixed sentence per language, written in that language for FRENCH and SWEDISH; the
     * default branch leaves an empty string.
     */
    public static String getDescription(AvazLanguage avazLanguage) {

        String description = "";
        switch (avazLanguage) {

            case US:
                description = "The Avaz app and vocabulary has been customized for English used around the world";
                break;
            case INDIA:
                description = "The Avaz app and vocabulary has been customized for Indian English, Hindi, Tamil, Malayalam, Kannada, Marathi, Telugu";
                break;
            case FRENCH:
                description = "L'application et le vocabulaire Avaz a été personnalisé pour le français";
                break;
            case SRILANKA:
                description = "The Avaz app and vocabulary has been customized for Sinhala & Tamil";
                break;
            case SWEDISH:
                description = "Den Avaz app och ordförråd har anpassats för svenska";
                break;
            case AUSTRALIA:
                description = "The Avaz app and vocabulary has been customized for English";
                break;
            case VIETNAM:
                description = "The Avaz app and vocabulary has been customized for Vietnamese";
                break;
            case BANGLADESH:
                description = "The Avaz app and vocabulary has been customized for Bangladesh English, Bengali";
                break;
            default:
                break;
        }

        return description;
    }

    /**
     * True while the active network is connected or connecting; no active network gives false.
     */
    public static boolean hasInternetConnection(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Decides whether tagName may be used for an item under parentId, where "0" is the top level.
     * Names are compared without regard to case against localized strings, and any path that finds
     * no clash reaches the final true.
     */
    public static boolean isValidTagName(String tagName, String parentId, Context context) {

        AvazLanguage appLanguage = BelriNexActivity.appDataHandler.getAppLanguage();

        // NORMAL vocabulary: at top level, quick or core words are refused only when
        // DictionaryInterface already holds that template for the language.
        if (appLanguage.getVocabType() == VocabType.NORMAL && parentId.equals("0")) {

            // when in normal board, do not allow adding tag names core words/quick on top level
            if (tagName.equalsIgnoreCase(context.getString(R.string.quick))) {

                String quickTemplate =
                        DictionaryInterface.getInstance().getQuickId(context, appLanguage);
                if (quickTemplate != null)
                    return false;

            } else if (tagName.equalsIgnoreCase(context.getString(R.string.core_words))) {

                String coreWordTemplate =
                        DictionaryInterface.getInstance().getCoreWordsId(context, appLanguage);
                if (coreWordTemplate != null)
                    return false;
            }

        } else if (appLanguage.getVocabType() == VocabType.PRAGMATIC) {

            String homeScreen = PrefUtils.getHomeScreen(appLanguage,
                    BelriNexActivity.appDataHandler.getRootDefValue());
            PictureDictionaryObject parentTemplate = DictionaryInterface.getInstance().getTemplate(parentId);

            if (parentId.equals("0")) { // tag names cannot be level, core words or quick names

                // At top level the three level names, the three level core-words names, quick and
                // core words are all refused, whether or not such templates exist.
                if (tagName.equalsIgnoreCase(context.getString(R.string.level1_corewords_tag_name)) ||
                        tagName.equalsIgnoreCase(context.getString(R.string.level2_corewords_tag_name)) ||
                        tagName.equalsIgnoreCase(context.getString(R.string.level3_corewords_tag_name)) ||
                        tagName.equalsIgnoreCase(context.getString(R.string.level1_tag_name))||
                        tagName.equalsIgnoreCase(context.getString(R.string.level2_tag_name)) ||
                        tagName.equalsIgnoreCase(context.getString(R.string.level3_tag_name))){

                    return false;

                } else if(tagName.equalsIgnoreCase(context.getString(R.string.quick)) ||
                        tagName.equalsIgnoreCase(context.getString(R.string.core_words))){

                    return false;
                }


            } else if (parentId.equals(homeScreen) || parentTemplate.parent.equals("0")) {

                // check if not replacing a level tagName with quick if one exists
                if (parentTemplate.templateName.equalsIgnoreCase(context.getString(R.string.level1_tag_name)) ||
                        parentTemplate.templateName.equalsIgnoreCase(context.getString(R.string.level2_tag_name)) ||
                        parentTemplate.templateName.equalsIgnoreCase(context.getString(R.string.level3_tag_name))) {

                    if (tagName.equalsIgnoreCase(context.getString(R.string.quick))) { // quick is replacing a level tag

                        // don't allow quick as replacement for a level tag name if it exists already.
                        ArrayList<PictureDictionaryObject> children = DictionaryInterface.getInstance().
                                getChildDetails(parentId);
                        // Scans the parent's children for an entry of type "D" whose trimmed name
                        // already equals the tag name; one match is enough to refuse.
                        for (int i = 0; i < children.size(); i++) {

                            if (children.get(i).type.equals("D") &&
                                    children.get(i).templateName.trim().equalsIgnoreCase(tagName)) {
                                return false;
                            }
                        }
                    }
                }
            }
        }

        // Reached whenever no check above refused the name, including parents that match neither
        // branch.
        return true;
    }

    /**
     * Returns how many pictures one board screen shows: fixed counts for named size presets, rows
     * times columns for a custom size, and a computed grid for "sl". An unknown preset name keeps
     * the starting value of 1.
     */
    public static int getPicturesPerScreen(Context context) {

        // The board is taken as 0.68301 of the screen height and 9.5/10.5 of its width; e.g.
        // height 1200 and width 1920 give 819 px high and 1737 px wide.
        float percentageUsableHeight = 0.68301F;
        int pictureBoardDesiredHeight =  (int) (BelriNexActivity.appDataHandler.getHeight() * percentageUsableHeight); // custom board layout
        int pictureBoardDesiredWidth = (int) (BelriNexActivity.appDataHandler.getWidth() / 10.5F * 9.5F);

        int picturesPerScreen = 1;

        if (!PrefUtils.isCustomPictureSize(false)) {

            String pictureSize = PrefUtils.getPictureSize(BelriNexActivity.appDataHandler.getPictureSizeDefValue());
            if (pictureSize.equalsIgnoreCase("sl40")) {

                picturesPerScreen = 40;
            } else if (pictureSize.equalsIgnoreCase("sl24")) {

                picturesPerScreen = 24;
            } else if (pictureSize.equalsIgnoreCase("sl15")) {

                picturesPerScreen = 15;

            } else if (pictureSize.equalsIgnoreCase("sl")) {

                // The cell starts at 200 px on boards over 500 px high, else half the height less
                // 40. It is then reduced for more than 4 rows, fewer than 4 columns or more than 6
                // columns. For 1737 x 819: 819/200 = 4, not over 4, so 200 stays; 1737/200 = 8
                // columns exceeds 6, so cell = (1737-100)/6 = 272, giving 6 columns by 819/272 = 3
                // rows, 18 pictures.
                int px_pictureCellWidth;
                if (pictureBoardDesiredHeight > 500) {
                    px_pictureCellWidth = 200;
                    if(pictureBoardDesiredHeight/px_pictureCellWidth >4){ // tall boards
                        px_pictureCellWidth = (pictureBoardDesiredHeight-40)/4;
                    }
                } else {
                    px_pictureCellWidth = (pictureBoardDesiredHeight-40)/2;
                }

                if(pictureBoardDesiredWidth/px_pictureCellWidth< 4){ // small boards

                    px_pictureCellWidth = (pictureBoardDesiredWidth-80)/4;
                }

                if(pictureBoardDesiredWidth/px_pictureCellWidth >6){ // large boards

                    px_pictureCellWidth = (pictureBoardDesiredWidth-100)/6;
                }

                int columnCount = pictureBoardDesiredWidth / px_pictureCellWidth;
                int rows = pictureBoardDesiredHeight / px_pictureCellWidth;

                picturesPerScreen = columnCount * rows;

            } else if (pictureSize.equalsIgnoreCase("slf")) {

                picturesPerScreen = 4;

            } else if (pictureSize.equalsIgnoreCase("lgt")) {

                picturesPerScreen = 3;

            } else if (pictureSize.equalsIgnoreCase("xl")) {

                picturesPerScreen = 2;

            } else if (pictureSize.equalsIgnoreCase("hg")) {

                picturesPerScreen = 1;
            }

        } else {

            // Custom size: both counts default to 1, so an unset grid gives one picture.
            int rows = PrefUtils.getCustomRows(1);
            int columns = PrefUtils.getCustomColumns(1);

            picturesPerScreen = rows * columns;
        }

        return picturesPerScreen;
    }

    /**
     * Only GENDER-voice languages get a prefix, chosen from the stored voice: "boy" gives an empty
     * fragment, and any voice other than boy, girl or man gives "(woman) ". Every other language
     * returns "".
     */
    public static String getGenderSpecificPathString() {

        AvazLanguage appLanguage = BelriNexActivity.appDataHandler.getAppLanguage();
        String pathFragment = "";

        if (appLanguage.getProVoiceType() == VoiceType.GENDER) {

            String voice = PrefUtils.getVoice(appLanguage);

            if (voice.equalsIgnoreCase("boy")) {

                pathFragment = "";
            } else if (voice.equalsIgnoreCase("girl")) {

                pathFragment = "(nu) ";

            } else if (voice.equalsIgnoreCase("man")) {

                pathFragment = "(man) ";
            } else {

                pathFragment = "(woman) ";
            }
        }
        return pathFragment;
    }

    /**
     * FRENCH and VIETNAM have their own support address; every other language keeps the general
     * one.
     */
    public static String getSupportEmail() {

        AvazLanguage appLanguage = BelriNexActivity.appDataHandler.getAppLanguage();
        String supportEmail = "support@company.example";

        switch (appLanguage) {

            case FRENCH:
                supportEmail = "support-fr@company.example";
                break;
            case VIETNAM:
                supportEmail = "support-vi@company.example";
                break;
            default:
                break;
        }

        return supportEmail;
    }

}
