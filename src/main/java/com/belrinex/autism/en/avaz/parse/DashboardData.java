/*
 * Holds an in-memory cache of dashboard content read from the Parse local datastore: activities,
 * their sentences, the current user's custom sentences and per-activity progress, research links
 * and tips. generateData starts a chain of background queries that runs table by table in a fixed
 * order (activities, sentences, custom sentences, user activities, research links, tips), loading
 * each table in pages of 1000 rows through the add methods before moving on. The listener given to
 * generateData is told when the chain ends or when any query fails, and a successful run is
 * remembered so later calls complete at once. Read methods return new lists copied from the maps
 * and sets. updatePracticeCount records sentence practice in the cached UserActivity and persists
 * it.
 */
package com.belrinex.autism.en.avaz.parse;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class DashboardData {

    /**
     * Callback for generateData; error is null when every table loaded, and otherwise it is the
     * ParseException that stopped the chain.
     */
    public interface OnDataFetchListener {
        void onComplete(ParseException error);
    }

    /**
     * Set while a fetch chain is running and cleared in onFetchComplete, so a non-null value is
     * what isFetchingData reports as busy.
     */
    private OnDataFetchListener listener;
    /**
     * Page size for every query; a page that comes back exactly this full may mean more rows
     * remain, so the same table is queried again with skip raised by this amount.
     */
    private int limit = 1000;
    /**
     * Becomes true only after the whole chain finishes without error and is never reset, so later
     * generateData calls skip querying.
     */
    private boolean fetchSuccess = false;

    private AvazLanguage actualLang;
    /**
     * Fallback for activities and sentences when actualLang is not supported for those tables;
     * when it is null, those tables are skipped.
     */
    private AvazLanguage alternateLang;
    private DSLanguages dsLang;
    /** key - Activity identifier */
    private HashMap<String, Activities> activities;
    /** key - sentence identifier */
    private HashMap<String, Sentences> sentences;
    /** key - activity identifier */
    private HashMap<String, HashSet<Sentences>> sentecenMap;
    /** key - sentence identifier */
    private HashMap<String, CustomSentences> customSentences;
    /** key - activity identifier */
    private HashMap<String, UserActivity> userActivities;
    /**
     * Stored without a key, so there is no lookup by identifier; getResearchLinks and getTips copy
     * them out in no fixed order.
     */
    private HashSet<ResearchLinks> links;
    private HashSet<Tips> tips;

    public DashboardData(AvazLanguage actualLang, DSLanguages dsLang) {
        this.actualLang = actualLang;
        // dsLang picks the alternate language for actualLang; the fetch methods treat a null
        // result as no fallback.
        this.alternateLang = dsLang.getAlternateLanguage(actualLang);
        this.dsLang = dsLang;

        activities = new HashMap<>();
        sentences = new HashMap<>();
        sentecenMap = new HashMap<>();
        customSentences = new HashMap<>();
        userActivities = new HashMap<>();

        links = new HashSet<>();
        tips = new HashSet<>();
    }

    public void addActivities(List<Activities> activities) {
        for (Activities temp : activities)
            addActivity(temp);
    }

    /**
     * A later object with the same identifier replaces the earlier one, so re-fetched pages do not
     * duplicate entries.
     */
    public void addActivity(Activities activity) {
        this.activities.put(activity.getIdentifier(), activity);
    }

    public void addSentences(List<Sentences> sentences) {
        for(Sentences temp : sentences)
            addSentence(temp);
    }

    /**
     * Indexes the sentence twice: by sentence id for getSentence, and under its activity
     * identifier in sentecenMap for getSentences.
     */
    public void addSentence(Sentences sentence) {
        this.sentences.put(sentence.getSentenceId(), sentence);

        String activityIdentifier = sentence.getActivityIdentifier();
        HashSet<Sentences> set;
        if (this.sentecenMap.containsKey(activityIdentifier)) {
            set = this.sentecenMap.get(activityIdentifier);
        } else {
            set = new HashSet<Sentences>();
        }

        set.add(sentence);
        // Needed when the set was just created; for an existing set it puts back the same set.
        this.sentecenMap.put(activityIdentifier, set);
    }

    public void addCustomSentenes(List<CustomSentences> customSentences) {
        for (CustomSentences temp : customSentences)
            addCustomSentence(temp);
    }

    public void addCustomSentence(CustomSentences customSent) {
        this.customSentences.put(customSent.getSentenceId(), customSent);
    }

    /**
     * Drops the sentence from the cache, then asks Parse to delete the object eventually, which
     * queues the delete until the server can be reached; this runs even if the sentence was not
     * cached.
     */
    public void deleteCustomSentence(CustomSentences customSent) {
        if (customSentences.containsKey(customSent.getSentenceId())) {
            customSentences.remove(customSent.getSentenceId());
        }

        customSent.deleteEventually();
    }

    public void addUserActivities(List<UserActivity> userActivities) {
        for (UserActivity temp : userActivities)
            addUserActivity(temp);
    }

    /**
     * Keyed by activity identifier, so there is one progress record per activity, and a later one
     * for the same activity replaces the earlier.
     */
    public void addUserActivity(UserActivity userActivity) {
        this.userActivities.put(userActivity.getActivityIdentifier(), userActivity);
    }

    public void addResearchLinks(List<ResearchLinks> researchLinks) {
        for (ResearchLinks temp : researchLinks)
            addResearchLink(temp);
    }

    public void addResearchLink(ResearchLinks researchLinks) {
        this.links.add(researchLinks);
    }

    public void addTips(List<Tips> tips) {
        for (Tips temp : tips)
            addTip(temp);
    }

    public void addTip(Tips tip) {
        this.tips.add(tip);
    }

    /**
     * Three cases. After a successful run, the listener is called at once with null. While a chain
     * is running, the pending listener is replaced by this one and no new chain starts, so only
     * the latest caller is notified. Otherwise this listener is stored and the chain starts at the
     * first page of activities.
     */
    public void generateData(OnDataFetchListener onDataFetchListener) {
        if (fetchSuccess) {
            if (onDataFetchListener != null)
                onDataFetchListener.onComplete(null);

            return;
        }

        if (listener != null) {
            listener = onDataFetchListener;
            return;
        }

        listener = onDataFetchListener;
        fetchActivityTable(0);
    }

    /**
     * Queries activities in actualLang when dsLang supports that table for it, else in
     * alternateLang; with neither, both activities and sentences are skipped and the chain goes on
     * at custom sentences. Paging example: 2300 matching rows give pages at skip 0, 1000 and 2000,
     * the last holding 300, after which sentences start.
     */
    private void fetchActivityTable(final int skip) {
        String lang = null;
        if (dsLang.HasSupportForLanguage(ParseTable.Activities, actualLang)) {
            lang = actualLang.getCode();
        } else if (alternateLang != null) {
            lang = alternateLang.getCode();
        }

        if (lang != null) {
            ParseQuery<Activities> query = ParseQuery.getQuery(Activities.class);
            // Reads only objects pinned in the local datastore, not the server.
            query.fromLocalDatastore();
            query.whereEqualTo("language", lang);
            query.setLimit(limit);
            query.setSkip(skip);
            query.findInBackground(new FindCallback<Activities>() {
                @Override
                public void done(List<Activities> activities, ParseException e) {
                    if (e != null) {
                        onFetchComplete(e);
                        return;
                    }

                    addActivities(activities);

                    // With exactly 1000 rows the second query returns an empty page, and that
                    // short page moves the chain on.
                    if (activities.size() == limit)
                        fetchActivityTable(skip + limit);
                    else
                        fetchSentencesTable(0);
                }
            });

        } else {
            fetchCustomSentencesTable(0);
        }
    }

    /**
     * Same language choice and paging as activities; after the last page, or when there is no
     * usable language, the chain goes on to custom sentences.
     */
    private void fetchSentencesTable(final int skip) {
        String lang = null;
        if (dsLang.HasSupportForLanguage(ParseTable.Sentences, actualLang)) {
            lang = actualLang.getCode();
        } else if (alternateLang != null) {
            lang = alternateLang.getCode();
        }

        if (lang != null) {
            ParseQuery<Sentences> query = ParseQuery.getQuery(Sentences.class);
            query.fromLocalDatastore();
            query.whereEqualTo("language", lang);
            query.setLimit(limit);
            query.setSkip(skip);
            query.findInBackground(new FindCallback<Sentences>() {
                @Override
                public void done(List<Sentences> sentences, ParseException e) {
                    if (e != null) {
                        onFetchComplete(e);
                        return;
                    }

                    addSentences(sentences);

                    if (sentences.size() == limit)
                        fetchSentencesTable(skip + limit);
                    else
                        fetchCustomSentencesTable(0);
                }
            });
        } else {
            fetchCustomSentencesTable(0);
        }
    }

    /**
     * Filtered to the current Parse user and to actualLang only, with no fallback language.
     */
    private void fetchCustomSentencesTable(final int skip) {
        ParseQuery<CustomSentences> query = ParseQuery.getQuery(CustomSentences.class);
        query.fromLocalDatastore();
        query.whereEqualTo("userRef", ParseUser.getCurrentUser());
        query.whereEqualTo("language", actualLang.getCode());
        query.setLimit(limit);
        query.setSkip(skip);
        query.findInBackground(new FindCallback<CustomSentences>() {
            @Override
            public void done(List<CustomSentences> sentences, ParseException e) {
                if (e != null) {
                    onFetchComplete(e);
                    return;
                }

                addCustomSentenes(sentences);

                if (sentences.size() == limit)
                    fetchCustomSentencesTable(skip + limit);
                else
                    fetchUserActivityTable(0);
            }
        });
    }

    /**
     * Progress records for the current user in actualLang; the last page moves the chain to
     * research links.
     */
    private void fetchUserActivityTable(final int skip) {
        ParseQuery<UserActivity> query = ParseQuery.getQuery(UserActivity.class);
        query.fromLocalDatastore();
        query.whereEqualTo("userRef", ParseUser.getCurrentUser());
        query.whereEqualTo("language", actualLang.getCode());
        query.setLimit(limit);
        query.setSkip(skip);
        query.findInBackground(new FindCallback<UserActivity>() {
            @Override
            public void done(List<UserActivity> activities, ParseException e) {
                if (e != null) {
                    onFetchComplete(e);
                    return;
                }

                addUserActivities(activities);

                if (activities.size() == limit)
                    fetchUserActivityTable(skip + limit);
                else
                    fetchResearchLinksTable(0);
            }
        });
    }

    /**
     * Uses actualLang when it is supported for research links and otherwise the US language code,
     * so this table is never skipped.
     */
    private void fetchResearchLinksTable(final int skip) {
        ParseQuery<ResearchLinks> query = ParseQuery.getQuery(ResearchLinks.class);
        query.fromLocalDatastore();
        if (dsLang.HasSupportForLanguage(ParseTable.ResearchLinks, actualLang)) {
            query.whereEqualTo("language", actualLang.getCode());
        } else {
            query.whereEqualTo("language", AvazLanguage.US.getCode());
        }
        query.setLimit(limit);
        query.setSkip(skip);
        query.findInBackground(new FindCallback<ResearchLinks>() {
            @Override
            public void done(List<ResearchLinks> researchLinks, ParseException e) {
                if (e != null) {
                    onFetchComplete(e);
                    return;
                }

                addResearchLinks(researchLinks);

                if (researchLinks.size() == limit)
                    fetchResearchLinksTable(skip + limit);
                else
                    fetchTipsTable(0);
            }
        });
    }

    /**
     * Last table in the chain, with the same US fallback as research links.
     */
    private void fetchTipsTable(final int skip) {
        ParseQuery<Tips> query = ParseQuery.getQuery(Tips.class);
        query.fromLocalDatastore();
        if (dsLang.HasSupportForLanguage(ParseTable.Tips, actualLang)) {
            query.whereEqualTo("language", actualLang.getCode());
        } else {
            query.whereEqualTo("language", AvazLanguage.US.getCode());
        }
        query.setLimit(limit);
        query.setSkip(skip);
        query.findInBackground(new FindCallback<Tips>() {
            @Override
            public void done(List<Tips> tips, ParseException e) {
                if (e != null) {
                    onFetchComplete(e);
                    return;
                }

                addTips(tips);

                // A full page fetches more tips; otherwise onFetchComplete is reached with e still
                // null, which marks the whole chain as successful.
                if (tips.size() == limit)
                    fetchTipsTable(skip + limit);
                else
                    onFetchComplete(e);
            }
        });
    }

    /**
     * Shared end point for success and for an error from any table. An error leaves fetchSuccess
     * false, and clearing listener afterwards lets a later generateData start the chain again.
     * Objects added before the failure stay in the cache.
     */
    private void onFetchComplete(ParseException e) {
        if (e == null) {
            fetchSuccess = true;
        }

        if (listener != null)
            listener.onComplete(e);

        listener = null;
    }

    public boolean isFetchingData() {
        return listener != null;
    }

    /**
     * Returns a new list on each call, so callers can change it without touching the cache.
     */
    public List<UserActivity> getUserActivities() {
        Collection<UserActivity> temp = this.userActivities.values();
        return new ArrayList<>(temp);
    }

    /**
     * Scans every cached record comparing identifiers instead of using the map key, and returns
     * null when none matches.
     */
    public UserActivity getUserActivity(String activityIdentifier) {
        for (UserActivity temp : this.userActivities.values()) {
            if (temp.getActivityIdentifier().equals(activityIdentifier))
                return temp;
        }

        return null;
    }

    public List<Activities> getActivities() {
        Collection<Activities> temp = this.activities.values();
        return new ArrayList<>(temp);
    }

    public Activities getActivity(String activityIdentifier) {
        for (Activities temp : this.activities.values()) {
            if (temp.getIdentifier().equals(activityIdentifier))
                return temp;
        }

        return null;
    }

    /**
     * Returns an empty list rather than null for an activity with no sentences loaded; the order
     * in the list follows the HashSet and is not fixed.
     */
    public List<Sentences> getSentences(String activityIdentifier) {
        if (sentecenMap.containsKey(activityIdentifier)) {
            HashSet<Sentences> set = sentecenMap.get(activityIdentifier);
            ArrayList<Sentences> list = new ArrayList<>(set);
            return list;
        }

        return new ArrayList<>();
    }

    public List<CustomSentences> getCustomSentences() {
        Collection<CustomSentences> temp = this.customSentences.values();
        return new ArrayList<>(temp);
    }

    /**
     * Returns null when the id is not cached.
     */
    public CustomSentences getCustomSentence(String sentenceIdentifier) {
        CustomSentences ret = null;

        if (customSentences.containsKey(sentenceIdentifier))
            ret = customSentences.get(sentenceIdentifier);

        return ret;
    }

    /**
     * Returns null when the id is not cached.
     */
    public Sentences getSentence(String identifier) {
        Sentences sentence = null;
        if (sentences.containsKey(identifier))
            sentence = sentences.get(identifier);

        return sentence;
    }

    public List<ResearchLinks> getResearchLinks() {
        ArrayList<ResearchLinks> arrayList = new ArrayList<>(this.links);
        return arrayList;
    }

    public List<Tips> getTips() {
        ArrayList<Tips> arrayList = new ArrayList<>(this.tips);
        return arrayList;
    }

    /**
     * Looks up or creates the UserActivity for the activity, then counts each sentence once. If
     * the sentence id is not yet a key in sentencesPracticed, it is added as true and
     * modelingProgress rises by one, e.g. from 4 to 5; practising the same sentence again leaves
     * the count alone. The record is then cached under activityIdentifier, pinned locally and
     * queued to save eventually.
     */
    public void updatePracticeCount(Sentences sentence, String activityIdentifier) {
        UserActivity userActivity;
        if (userActivities.containsKey(activityIdentifier)) {
            userActivity = userActivities.get(activityIdentifier);
        } else {
            userActivity = createNewUserActivityObject(activityIdentifier);
        }

        try {
            JSONObject practices = userActivity.getSentencesPracticed();
            if (!practices.has(sentence.getSentenceId())) {
                practices.put(sentence.getSentenceId(), true);

                JSONObject progress = userActivity.getProgress();
                int older = progress.getInt("modelingProgress");
                older++;
                progress.put("modelingProgress", older);

                userActivity.setProgress(progress);
                userActivity.setSentencesPracticed(practices);
            }

            userActivities.put(activityIdentifier, userActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        userActivity.pinInBackground();
        userActivity.saveEventually();
    }

    /**
     * Builds an unsaved record with all six progress counters at zero, an empty practiced-sentence
     * object, the current user from the app's data handler and actualLang. It is neither cached
     * nor pinned here; updatePracticeCount does both afterwards.
     */
    public UserActivity createNewUserActivityObject(String activityIdentifier) {
        UserActivity userActivity = new UserActivity();

        try {
            JSONObject progress = new JSONObject();
            progress.put("avazUsageProgress", 0);
            progress.put("commAdventureProgress", 0);
            progress.put("customizeProgress", 0);
            progress.put("modelingProgress", 0);
            progress.put("totalProgress", 0);
            progress.put("useWithChildProgress", 0);

            JSONObject sentencesPracticed = new JSONObject();

            ParseUser user = BelriNexActivity.appDataHandler.getParseCurrentUser();

            userActivity.setProgress(progress);
            userActivity.setSentencesPracticed(sentencesPracticed);
            userActivity.setUserRef(user);
            userActivity.setUsername(user.getUsername());
            userActivity.setActivityIdentifier(activityIdentifier);
            userActivity.setLanguage(actualLang.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userActivity;
    }
}
