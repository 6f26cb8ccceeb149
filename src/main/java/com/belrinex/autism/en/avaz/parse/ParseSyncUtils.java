/*
 * Downloads a language's dashboard content from the Parse server into one list, then pins that
 * list to the local datastore one object at a time while broadcasting progress. The work runs as a
 * chain of callbacks: the DSLanguages row (fetched and pinned when not held), then Activities,
 * ResearchLinks, Sentences, CustomSentences, UserActivity and Tips, each read in pages and passed
 * on to the next table once a page comes back short. When the language is not the app's default,
 * the same chain then runs for the default language, adding to the same list, and pinning starts
 * only after that pass. The singleton's state field follows PinState, and any query or pin error
 * sets it to ERROR and ends the chain without notifying a caller.
 */
package com.belrinex.autism.en.avaz.parse;

import android.content.Intent;
import android.util.Log;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ParseSyncUtils {

    /**
     * Created on the first getInstance call.
     */
    static ParseSyncUtils instance;
    /**
     * Page size for every query; a page of exactly this size triggers another request with skip
     * advanced by it, e.g. 2500 rows are read at skips 0, 1000 and 2000, and the 500-row page
     * moves the chain on.
     */
    private static final int limit = 1000;
    /**
     * Accumulates every page of every table, including the default-language pass, until
     * startLocalPinning consumes it.
     */
    private ArrayList<ParseObject> dashboardObjectsToPin;
    /**
     * Set only by pinDashboardDataFromRemoteIfNeeded; a run started directly through
     * pinDashboardDataFromRemote keeps the value from an earlier call, or null.
     */
    private AvazLanguage dashboardLanguage;
    private PinState state = PinState.INIT;
    private DSLanguages dsLanguages;
    /**
     * Set from the elapsed-time check and cleared after a complete pin.
     */
    private boolean forcePin;

    private ParseSyncUtils() {
        dsLanguages = null;
        forcePin = false;
        dashboardObjectsToPin = new ArrayList<>();
    }

    public static ParseSyncUtils getInstance() {

        if (instance == null) {
            instance = new ParseSyncUtils();
        }
        return instance;
    }

    /**
     * appLang must be non-null, since its code is read for the log line.
     */
    public void pinLanguageDataRemote(final AvazLanguage appLang, final ParseSyncListener listener) {
        Log.d("pinLanguageDataRemote", appLang.getCode());
        pinLanguagesTable(appLang, 0, listener);
    }


    /**
     * Requests up to one page of rows but keeps only the first; skip is used once and this method
     * never calls itself again.
     */
    private void pinLanguagesTable(final AvazLanguage appLang, int skip, final ParseSyncListener listener) {
        ParseQuery<DSLanguages> query = ParseQuery.getQuery(DSLanguages.class);
        query.setLimit(limit);
        query.setSkip(skip);
        query.findInBackground(new FindCallback<DSLanguages>() {
            public void done(List<DSLanguages> languages, ParseException e) {
                if (e != null) {
                    if (listener != null)
                        listener.OnSyncComplete(e, appLang);
                    return;
                }
                // On an empty result without error the listener is never called, so the chain in
                // pinDashboardDataFromRemote does not continue and state keeps its previous value.
                if (languages.size() > 0) {
                    dsLanguages = languages.get(0);
                    // dsLanguages is set before the pin completes, and the listener receives null
                    // whatever the pin's outcome.
                    dsLanguages.pinInBackground(new SaveCallback() {

                        @Override
                        public void done(ParseException e) {
                            if (listener != null)
                                listener.OnSyncComplete(null, appLang);

                        }
                    });
                }
            }
        });

    }

    /**
     * Example: with an interval of 7 days and a last pin 8.5 days ago, the elapsed time converts
     * to 8 days, 8 >= 7, so forcePin is set.
     */
    public void pinDashboardDataFromRemoteIfNeeded(final AvazLanguage appLang) {

        int syncInterval = ParseConfigUtils.getInstance().getParsePinIntervalInDays();
        long lastSyncTime = PrefUtils.getDashboardLastPinnedTime(appLang);
        long elapsedTime = System.currentTimeMillis() - lastSyncTime;
        // TimeUnit.convert truncates, so 47 hours counts as 1 day.
        int diffInDays = (int) TimeUnit.DAYS.convert(elapsedTime, TimeUnit.MILLISECONDS);
        this.forcePin = (diffInDays >= syncInterval);

        // Runs only when the language lacks its pinned flag or the interval has passed; otherwise
        // nothing happens and dashboardLanguage keeps its earlier value.
        if (!(PrefUtils.hasLocalDatastorePinned(appLang, false)) || forcePin) {
            this.dashboardLanguage = appLang;
            pinDashboardDataFromRemote(appLang);
        }
    }

    /**
     * Loads DSLanguages first if it is not held yet. If that load reports an error, the state
     * becomes ERROR and the activity query is not started.
     */
    public void pinDashboardDataFromRemote(final AvazLanguage appLang) {
        Log.d("pinDashboardDataRemote", appLang.getCode());
        // The call for the default language arrives from pinTipsTable while QUERYING, so its rows
        // join the first language's list.
        if (state != PinState.QUERYING)
            dashboardObjectsToPin = new ArrayList<>();
        if (dsLanguages == null) {
            pinLanguageDataRemote(appLang, new ParseSyncListener() {
                @Override
                public void OnSyncComplete(ParseException e, AvazLanguage mLang) {
                    if (e != null) {
                        state = PinState.ERROR;
                        return;
                    }
                    state = PinState.QUERYING;
                    pinActivityTable(appLang, 0);
                }
            });
        } else {
            state = PinState.QUERYING;
            pinActivityTable(appLang, 0);
        }
    }

    private void pinActivityTable(final AvazLanguage appLang, int skip) {
        ParseQuery<Activities> query = ParseQuery.getQuery(Activities.class);
        // Rows are matched on the language field against the language code.
        query.whereEqualTo("language", appLang.getCode());
        query.setLimit(limit);
        query.setSkip(skip);
        query.findInBackground(new FindCallback<Activities>() {
            public void done(List<Activities> activities, ParseException e) {
                if (e != null) {
                    state = PinState.ERROR;
                    return;
                }
                // Objects pile up across pages and tables. A new run that starts outside the
                // querying state gets a new list, so a pinning still under way keeps its own.
                dashboardObjectsToPin.addAll(activities);
                // A short page, including an empty one, ends this table.
                if (activities.size() == limit) {
                    pinActivityTable(appLang, skip + limit);

                } else {
                    pinResearchLinksTable(appLang, 0);
                }
            }
        });

    }


    private void pinResearchLinksTable(final AvazLanguage appLang, int skip) {
        ParseQuery<ResearchLinks> query = ParseQuery.getQuery(ResearchLinks.class);
        query.whereEqualTo("language", appLang.getCode());
        query.setLimit(limit);
        query.setSkip(skip);
        query.findInBackground(new FindCallback<ResearchLinks>() {
            public void done(List<ResearchLinks> researchLinks, ParseException e) {
                if (e != null) {
                    state = PinState.ERROR;
                    return;
                }
                dashboardObjectsToPin.addAll(researchLinks);
                if (researchLinks.size() == limit) {
                    pinResearchLinksTable(appLang, skip + limit);

                } else {
                    pinSentencesTable(appLang, 0);
                }
            }
        });

    }

    private void pinSentencesTable(final AvazLanguage appLang, int skip) {
        ParseQuery<Sentences> query = ParseQuery.getQuery(Sentences.class);
        query.whereEqualTo("language", appLang.getCode());
        query.setLimit(limit);
        query.setSkip(skip);
        query.findInBackground(new FindCallback<Sentences>() {
            public void done(List<Sentences> sentences, ParseException e) {
                if (e != null) {
                    state = PinState.ERROR;
                    return;
                }
                dashboardObjectsToPin.addAll(sentences);
                if (sentences.size() == limit) {
                    pinSentencesTable(appLang, skip + limit);

                } else {
                    pinCustomSentencesTable(appLang, 0);
                }
            }
        });

    }

    private void pinCustomSentencesTable(final AvazLanguage appLang, int skip) {
        ParseQuery<CustomSentences> query = ParseQuery.getQuery(CustomSentences.class);
        // Filtered by the current user rather than by language, so these rows do not depend on
        // appLang.
        query.whereEqualTo("userRef", ParseUser.getCurrentUser());
        query.setLimit(limit);
        query.setSkip(skip);
        query.findInBackground(new FindCallback<CustomSentences>() {
            public void done(List<CustomSentences> cSentences, ParseException e) {
                if (e != null) {
                    state = PinState.ERROR;
                    return;
                }
                dashboardObjectsToPin.addAll(cSentences);
                if (cSentences.size() == limit) {
                    pinCustomSentencesTable(appLang, skip + limit);

                } else {
                    pinUserActivityTable(appLang, 0);
                }
            }
        });

    }


    private void pinUserActivityTable(final AvazLanguage appLang, int skip) {
        ParseQuery<UserActivity> query = ParseQuery.getQuery(UserActivity.class);
        // Also filtered by the current user instead of language.
        query.whereEqualTo("userRef", ParseUser.getCurrentUser());
        query.setLimit(limit);
        query.setSkip(skip);
        query.findInBackground(new FindCallback<UserActivity>() {
            public void done(List<UserActivity> uActivities, ParseException e) {
                if (e != null) {
                    state = PinState.ERROR;
                    return;
                }
                dashboardObjectsToPin.addAll(uActivities);
                if (uActivities.size() == limit) {
                    pinUserActivityTable(appLang, skip + limit);

                } else {
                    pinTipsTable(appLang, 0);
                }
            }
        });

    }

    private void pinTipsTable(final AvazLanguage appLang, int skip) {
        ParseQuery<Tips> query = ParseQuery.getQuery(Tips.class);
        query.whereEqualTo("language", appLang.getCode());
        query.setLimit(limit);
        query.setSkip(skip);
        query.findInBackground(new FindCallback<Tips>() {
            public void done(List<Tips> tips, ParseException e) {
                if (e != null) {
                    state = PinState.ERROR;
                    return;
                }
                dashboardObjectsToPin.addAll(tips);
                if (tips.size() == limit) {
                    pinTipsTable(appLang, skip + limit);

                } else {

                    AvazLanguage defaultLan = BelriNexActivity.appDataHandler.getDefaultLan();
                    // Compares by reference; when appLang is not the default, the whole table
                    // chain runs again for the default language before any pinning starts.
                    if (appLang == defaultLan) {
                        startLocalPinning();

                    } else
                        pinDashboardDataFromRemote(defaultLan);
                }
            }
        });

    }


    /**
     * With an empty list, waitTillPinObjects never calls back, so state stays PINING and no
     * preferences are written.
     */
    public void startLocalPinning() {
        state = PinState.PINING;
        final long startPinning = System.currentTimeMillis();

        // A new ParsePinUtils is created for each run; the list it walks is the shared
        // accumulator.
        new ParsePinUtils().waitTillPinObjects(0, dashboardObjectsToPin, new ParsePinUtils.PinCompleteListener() {

            @Override
            public void onProgress(ParseException e, final int current, final int total) {
                // Each successful pin broadcasts the "dashboardProgress" action with the current
                // and total counts, e.g. 3 and 250.
                if (e == null) {
                    Intent intent = new Intent();
                    intent.putExtra("current", current);
                    intent.putExtra("total", total);
                    intent.setAction("dashboardProgress");
                    BelriNexActivity.appDataHandler.getAppContext().sendBroadcast(intent);
                    Log.d("dashboardProgress", current + ":" + total);

                    // Reached only when the final object's pin reports no error.
                    if (current == total) {
                        forcePin = false;
                        state = PinState.COMPLETED;

                        boolean dashSupport = dsLanguages.HasDashboardSupportForLang(dashboardLanguage);
                        // Preferences are written for both dashboardLanguage and the default
                        // language, since the collected list held both languages' rows.
                        PrefUtils.setLocalDatastoreCreated(dashboardLanguage, dashSupport);
                        PrefUtils.setDashboardLastPinnedTime(dashboardLanguage, System.currentTimeMillis());

                        AvazLanguage default_lan = BelriNexActivity.appDataHandler.getDefaultLan();
                        PrefUtils.setLocalDatastoreCreated(default_lan, dsLanguages.HasDashboardSupportForLang(default_lan));
                        PrefUtils.setDashboardLastPinnedTime(default_lan, System.currentTimeMillis());

                        final long endPinning = System.currentTimeMillis();
                        // Integer division gives whole seconds, e.g. 4500 ms becomes 4.
                        long timeTaken = ((endPinning - startPinning) / 1000);
                        JSONObject params = new JSONObject();
                        // If the put throws, the exception is dropped and the event is still sent,
                        // without the time_taken key.
                        try {
                            params.put("time_taken", timeTaken);
                        } catch (Exception e1) {
                        }
                        BelriNexActivity.mixpanelUtils.sendEvent("Completed Dashboard Pinning", params);
                    }
                } else {
                    // A failed pin sets ERROR, but pinning of the remaining objects continues.
                    state = PinState.ERROR;
                }
            }
        });
    }

}
