/*
 * Keeps one DashboardData per AvazLanguage in a process-wide singleton and routes the dashboard's
 * read and write calls to the matching entry. init first loads the single DSLanguages row from the
 * Parse local datastore if none is held yet. It then creates or reuses the language's
 * DashboardData and asks it to generate its data, passing the outcome to the caller's listener.
 * Read methods return empty lists, null or fresh blank objects for a language not yet in the map,
 * so content appears only after init or one of the custom-sentence writes has added that language.
 */
package com.belrinex.autism.en.avaz.parse;

import com.belrinex.autism.en.avaz.AvazLanguage;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParseDataManager {
    /**
     * Created on the first getInstance call and then returned to every caller.
     */
    private static ParseDataManager mInstance = null;
    /**
     * One entry per language; entries are added by initWithDSLang, addCustomSentence and
     * deleteCustomSentence, and this class never removes them.
     */
    private HashMap<AvazLanguage, DashboardData> langData;
    /**
     * Stays null until setDsLanguages finds a row, and is handed to each DashboardData created
     * afterwards.
     */
    DSLanguages dsLanguages;

    private ParseDataManager() {
        langData = new HashMap<AvazLanguage, DashboardData>();
    }

    public static ParseDataManager getInstance() {

        if (mInstance == null) {
            mInstance = new ParseDataManager();
        }
        return mInstance;
    }

    public void init(final AvazLanguage appLang, final DashboardData.OnDataFetchListener listener) {

        // Once a DSLanguages row is held, later init calls skip the local query and go straight to
        // generating data.
        if (dsLanguages != null) {
            initWithDSLang(appLang, listener);
        } else {
            setDsLanguages(new DashboardData.OnDataFetchListener() {
                @Override
                public void onComplete(ParseException e) {
                    // A query error stops the flow here: the caller's listener gets the error and
                    // no DashboardData is created or regenerated.
                    if (e != null) {
                        if (listener != null)
                            listener.onComplete(e);
                        return;
                    }
                    // Also runs when the query succeeded but found no row, in which case
                    // dsLanguages is still null and that null is passed to a new DashboardData.
                    initWithDSLang(appLang, listener);

                }
            });
        }
    }


    private void initWithDSLang(AvazLanguage appLang, final DashboardData.OnDataFetchListener listener) {
        DashboardData dashboardData;
        // An existing entry is reused, so every init for the same language calls generateData
        // again on the same object.
        if (langData.containsKey(appLang))
            dashboardData = langData.get(appLang);
        else
            dashboardData = new DashboardData(appLang, dsLanguages);

        // Stored before generateData starts, so the getters below already reach this object while
        // its data is being fetched.
        langData.put(appLang, dashboardData);
        dashboardData.generateData(new DashboardData.OnDataFetchListener() {
            @Override
            public void onComplete(ParseException e) {
                // The error, or null on success, is passed straight through to the caller.
                if (listener != null)
                    listener.onComplete(e);
            }
        });
    }

    /**
     * Reads only the local datastore, so it finds a row only if one was pinned earlier, as
     * ParseSyncUtils.pinLanguagesTable does; limit 1 with skip 0 takes the first match.
     */
    public void setDsLanguages(final DashboardData.OnDataFetchListener listener) {
        ParseQuery<DSLanguages> query = ParseQuery.getQuery(DSLanguages.class);
        query.setLimit(1);
        query.fromLocalDatastore();
        query.setSkip(0);

        query.findInBackground(new FindCallback<DSLanguages>() {
            public void done(List<DSLanguages> languages, ParseException e) {
                // A null or empty result leaves any earlier dsLanguages in place, and the listener
                // still fires with e, which may be null.
                if (languages != null && languages.size() > 0)
                    dsLanguages = languages.get(0);
                if (listener != null)
                    listener.onComplete(e);
            }
        });
    }

    /**
     * An unknown language yields a new empty list rather than null.
     */
    public List<Activities> getActivities(AvazLanguage appLang) {
        if (langData.containsKey(appLang))
            return langData.get(appLang).getActivities();
        else
            return new ArrayList<Activities>();
    }

    public boolean hasActivities(AvazLanguage appLang) {
        if (langData.containsKey(appLang))
            return (langData.get(appLang).getActivities().size() > 0);
        else
            return false;
    }


    /**
     * Returns null both for an unknown language and for whatever DashboardData returns when the id
     * is not found.
     */
    public UserActivity getUserActivity(AvazLanguage appLang, String activityId) {
        if (langData.containsKey(appLang))
            return langData.get(appLang).getUserActivity(activityId);
        else
            return null;
    }


    public Activities getActivity(AvazLanguage appLang, String activityId) {
        if (langData.containsKey(appLang))
            return langData.get(appLang).getActivity(activityId);
        else
            return null;
    }

    public List<Sentences> getSentences(AvazLanguage appLang, String activityId) {
        if (langData.containsKey(appLang))
            return langData.get(appLang).getSentences(activityId);
        else
            return new ArrayList<Sentences>();
    }

    public List<CustomSentences> getCustomSentences(AvazLanguage appLang) {
        if (langData.containsKey(appLang))
            return langData.get(appLang).getCustomSentences();
        else
            return new ArrayList<CustomSentences>();
    }

    public List<ResearchLinks> getResearchLinks(AvazLanguage appLang) {
        if (langData.containsKey(appLang))
            return langData.get(appLang).getResearchLinks();
        else
            return new ArrayList<ResearchLinks>();
    }


    public List<Tips> getTips(AvazLanguage appLang) {
        if (langData.containsKey(appLang))
            return langData.get(appLang).getTips();
        else
            return new ArrayList<Tips>();
    }


    /**
     * An unknown language yields a new, empty CustomSentences object rather than null.
     */
    public CustomSentences getCustomSentence(AvazLanguage appLang, String sentence) {
        if (langData.containsKey(appLang))
            return langData.get(appLang).getCustomSentence(sentence);
        else
            return new CustomSentences();
    }

    public Sentences getSentence(AvazLanguage appLang, String sentence) {
        if (langData.containsKey(appLang))
            return langData.get(appLang).getSentence(sentence);
        else
            return new Sentences();
    }

    /**
     * Does nothing for a language not yet in the map.
     */
    public void updatePracticeCount(AvazLanguage appLang, Sentences currentSentence, String activityId) {
        if (langData.containsKey(appLang))
            langData.get(appLang).updatePracticeCount(currentSentence, activityId);
    }


    /**
     * Adds the language entry if missing, as initWithDSLang does, but without calling
     * generateData.
     */
    public void addCustomSentence(CustomSentences sentence, AvazLanguage lang) {
        DashboardData dashboardData;
        if (langData.containsKey(lang))
            dashboardData = langData.get(lang);
        else
            dashboardData = new DashboardData(lang, dsLanguages);

        langData.put(lang, dashboardData);
        dashboardData.addCustomSentence(sentence);
        // Pinning first makes the sentence visible to later local-datastore queries;
        // saveEventually then queues the server save until a connection is available.
        sentence.pinInBackground();
        sentence.saveEventually();
    }


    /**
     * Only updates the in-memory DashboardData; no unpin or server delete happens here.
     */
    public void deleteCustomSentence(CustomSentences mObj, AvazLanguage lang) {
        DashboardData dashboardData;
        if (langData.containsKey(lang))
            dashboardData = langData.get(lang);
        else
            dashboardData = new DashboardData(lang, dsLanguages);
        langData.put(lang, dashboardData);
        dashboardData.deleteCustomSentence(mObj);
    }


}
