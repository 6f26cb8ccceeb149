/*
 * Downloads per-language app content from S3 and installs it. A Parse query, read in pages, lists
 * the resources for a language, and processRemoteMeta merges them into langRemoteMeta and into the
 * remote map saved on disk. Callers then add entries to downloadQueue, which runs one transfer at
 * a time. Each transfer's state callback goes to onS3DownloadComplete, which starts a
 * DownloadContentProcessor. That task validates, unzips and copies the content, and its listener
 * starts the next queued item. Installed versions are kept in allLocalMeta, saved as JSON.
 * setLanguage must run first because it sets appContext, which every broadcast, toast and
 * notification uses.
 */
package com.belrinex.autism.en.avaz.aws;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.parse.AppResources;
import com.belrinex.autism.en.avaz.parse.ParseConfigUtils;
import com.belrinex.autism.en.avaz.parse.ParseExceptionUtils;
import com.belrinex.autism.en.avaz.tts.AvazTTS;
import com.belrinex.autism.en.avaz.tts.VoiceType;
import com.belrinex.autism.en.avaz.unzip.ZipHelper;
import com.belrinex.autism.en.avaz.utility.FileUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance. Every field below is shared by the transfer
 * callbacks, the broadcast receiver and both AsyncTasks.
 */
public class AWSDownloadManager {
    /**
     * Stays null until the first getInstance call creates the single instance.
     */
    private static AWSDownloadManager instance;
    /**
     * Runs after each DownloadContentProcessor ends, whatever the outcome, so both success and
     * failure move the queue on to its next entry.
     */
    private OnS3ContetentProcessListener onS3ContetentProcessListener = new OnS3ContetentProcessListener() {
        @Override
        public void onComplete(AppResourcesMeta processedResourceMeta, String errorMessage) {
            downloadNextContentUsingDownloadQueue();
        }
    };
    /**
     * Language last passed to setLanguage. The connectivity receiver uses it to repeat the fetch,
     * and processRemoteMeta stores the fetch time under it.
     */
    private AvazLanguage language;
    private TaskCompleteCallback onLanguageSetListener;
    /**
     * Becomes true only after a Parse fetch succeeds. While it is false, each connectivity change
     * with a network present runs the fetch again.
     */
    private boolean langDataFetched = false;
    /**
     * Application context captured in setLanguage. broadCastMetaState, the toast and the restart
     * notification dereference it, so they need setLanguage to have run first.
     */
    private Context appContext;
    /**
     * Installed content as language code to resource key to metadata, with symbol sets under
     * "all". updateLocalMetaData replaces the whole map with a fresh copy, and the volatile write
     * lets other threads see the new map.
     */
    private volatile HashMap<String, HashMap<String, AppResourcesMeta>> allLocalMeta;
    /**
     * Resources last fetched from Parse, keyed the same way as allLocalMeta and saved to
     * remoteresources.json after each successful fetch.
     */
    private HashMap<String, HashMap<String, AppResourcesMeta>> allRemoteAppResources;
    /**
     * Ordered work list. An entry stays here until it reaches UPDATED in onPostExecute or is
     * cancelled, so FAILED, WAITING and TO_BE_UPDATED entries remain and are scanned again.
     */
    private ArrayList<AppResourcesMeta> downloadQueue;
    /**
     * Resource key to metadata for the current session. processRemoteMeta updates the existing
     * objects in place, so observers and states attached earlier survive a refetch.
     * getAppResourcesMeta searches this map by transfer id.
     */
    private HashMap<String, AppResourcesMeta> langRemoteMeta;
    /**
     * Shared by every started transfer. It maps the transfer id back to its metadata and hands the
     * event to the state and progress handlers.
     */
    private TransferListener downloadListener = new TransferListener() {
        @Override
        public void onStateChanged(int transferId, TransferState state) {
            Log.d("DL onStateChanged", transferId + ":" + state.toString());
            onDownloadStateChanged(getAppResourcesMeta(transferId), state);
        }

        @Override
        public void onProgressChanged(int transferId, long bytesCurrent, long bytesTotal) {
            onDownloadProgressChanged(getAppResourcesMeta(transferId), bytesCurrent, bytesTotal);
        }

        @Override
        public void onError(int transferId, Exception ex) {
            // Only logs. The queue moves on only through onStateChanged, when a FAILED, CANCELED
            // or COMPLETED state arrives.
            Log.d("DL onError", transferId + ":" + ex.getLocalizedMessage());
        }
    };

    /**
     * Field initializers run before the constructor body, so both paths are set when the
     * constructor reads the files.
     */
    private String metaversionPath = BelriNexActivity.appDataHandler.getAvazRootDir() + "/metaversions.json";
    private String remoteResourcesPath = BelriNexActivity.appDataHandler.getAvazRootDir() + "/remoteresources.json";

    /**
     * Loads the installed and remote maps from disk once. Later changes go to memory and are
     * written back by the methods that make them.
     */
    private AWSDownloadManager() {
        langDataFetched = false;
        allLocalMeta = getLocalMetaDataMap();
        allRemoteAppResources = getRemoteAppResources();
        downloadQueue = new ArrayList<>();
        langRemoteMeta = new HashMap<>();
    }

    /**
     * Not synchronized. The first caller creates the instance, and every later call returns that
     * same object.
     */
    public static AWSDownloadManager getInstance() {
        if (instance == null) {
            instance = new AWSDownloadManager();
        }
        return instance;
    }

    /**
     * COMPLETED starts processing and FAILED goes through the same path with the text "FAILED" as
     * its error. CANCELED marks the entry and advances the queue. Any other state is ignored, and
     * meta is null when the id matches no entry in langRemoteMeta.
     */
    private void onDownloadStateChanged(AppResourcesMeta meta, TransferState transferState) {
        if (transferState == TransferState.COMPLETED) {
            onS3DownloadComplete(meta, null);
        } else if (transferState == TransferState.CANCELED) {
            onS3DownloadCancled(meta, null);
            downloadNextContentUsingDownloadQueue();
        } else if (transferState == TransferState.FAILED) {
            onS3DownloadComplete(meta, transferState.toString());
        }
    }

    /**
     * sizeInbytes is taken from the transfer only while it is still 0. For example, a first
     * callback reporting 5000000 total bytes sets it, and later callbacks leave it unchanged. Each
     * callback saves IN_PROGRESS and broadcasts the returned state string.
     */
    private void onDownloadProgressChanged(AppResourcesMeta meta, long bytesCurrent, long bytesTotal) {
        if (meta != null) {
            meta.bytesCurrent = bytesCurrent;
            if (meta.sizeInbytes == 0) {
                meta.sizeInbytes = bytesTotal;
            }
            String metaState = meta.saveState(DownloadState.IN_PROGRESS);
            broadCastMetaState(metaState);
            Log.d("DL onProgressChanged", meta.getKey() + ":" + bytesCurrent + ":" + bytesTotal);

        }
    }

    private void onDownloadError(AppResourcesMeta meta, Exception ex) {
        onS3DownloadComplete(meta, ex.getMessage());
    }

    /**
     * On success it sends an analytics event, saves DOWNLOADED and hands the file to a background
     * processor, whose listener later advances the queue. On error the entry goes back to WAITING
     * while retryCount is below 3, otherwise to FAILED. In this class retryCount is only reset, in
     * processRemoteMeta.
     */
    private void onS3DownloadComplete(AppResourcesMeta resourcesMeta, String errorMessage) {
        if (resourcesMeta != null) {
            if (errorMessage == null) {
                Log.d("onS3DC Success", resourcesMeta.getKey() + ":" + resourcesMeta.retryCount);
                sendDownloadCompletedEvent(resourcesMeta);
                String metaState = resourcesMeta.saveState(DownloadState.DOWNLOADED);
                broadCastMetaState(metaState);
                // A new task is built for each download because an AsyncTask instance can be
                // executed only once.
                DownloadContentProcessor downloadContentProcessor = new DownloadContentProcessor();
                downloadContentProcessor.setS3ContentProcessListener(resourcesMeta, onS3ContetentProcessListener);
                // The thread-pool executor lets processing run at the same time as other
                // AsyncTasks instead of waiting behind them on the serial executor.
                downloadContentProcessor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Log.d("onS3DC Error", resourcesMeta.getKey() + ":" + resourcesMeta.retryCount);
                sendDownloadErrorEvent(resourcesMeta);
                String metaState = "";
                // up to 3 retries before the download is marked as failed
                if (resourcesMeta.retryCount < 3) {
                    metaState = resourcesMeta.saveState(DownloadState.WAITING);
                    broadCastMetaState(metaState);
                } else {
                    metaState = resourcesMeta.saveState(DownloadState.FAILED);
                    broadCastMetaState(metaState);
                }
                // Advancing here keeps one failed transfer from stopping the rest of the queue.
                downloadNextContentUsingDownloadQueue();
            }
        } else {
            // A transfer that matched no metadata still advances the queue, so the chain does not
            // stop.
            downloadNextContentUsingDownloadQueue();
        }
    }

    /**
     * Acts only when no exception is given and the entry exists. It saves CANCELED first, drops
     * the entry from the queue and clears its temporary files, then broadcasts the saved state.
     */
    private void onS3DownloadCancled(AppResourcesMeta resourcesMeta, Exception ex) {
        if (ex == null && resourcesMeta != null) {
            String metaState = resourcesMeta.saveState(DownloadState.CANCELED);
            if (downloadQueue.contains(resourcesMeta)) {
                downloadQueue.remove(resourcesMeta);
            }
            resourcesMeta.clearTempData();
            broadCastMetaState(metaState);
        }
    }

    /**
     * Installs content left waiting from an earlier run and reloads unfinished entries. The
     * callback runs on the main thread once that work ends.
     */
    public void processAllReadyDownloadedDataIfExist(TaskCompleteCallback callback) {
        PreviousDownloadProcessor previousDownloadProcessor = new PreviousDownloadProcessor(callback);
        previousDownloadProcessor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The order matters. The flag and callback are reset before the fetch begins, S3Utils is set
     * for the language before transfer records are deleted, and initContentDownloader starts the
     * asynchronous Parse fetch last.
     */
    public void setLanguage(Context context, AvazLanguage avazLanguage, TaskCompleteCallback callback) {
        langDataFetched = false;
        onLanguageSetListener = callback;
        appContext = context.getApplicationContext();
        language = avazLanguage;
        S3Utils.getInstance().setAppLanguage(context, avazLanguage);
        deletePreviousTransfers();
        initContentDownloader(avazLanguage);
    }

    /**
     * Gson returns null when the file holds no JSON object. That null is replaced with an empty
     * map, so allLocalMeta is never null.
     */
    private HashMap<String, HashMap<String, AppResourcesMeta>> getLocalMetaDataMap() {
        String allMetaDataJSON = FileUtils.realAllText(metaversionPath);
        HashMap<String, HashMap<String, AppResourcesMeta>> data = new Gson().fromJson(allMetaDataJSON, new TypeToken<HashMap<String, HashMap<String, AppResourcesMeta>>>() {
        }.getType());
        if (data == null) {
            data = new HashMap<>();
        }
        return data;
    }

    /**
     * Same fallback as getLocalMetaDataMap: a null parse result becomes an empty map.
     */
    private HashMap<String, HashMap<String, AppResourcesMeta>> getRemoteAppResources() {
        String allRemoteAppResourceJSON = FileUtils.realAllText(remoteResourcesPath);
        HashMap<String, HashMap<String, AppResourcesMeta>> allRemoteAppResources = new Gson().fromJson(allRemoteAppResourceJSON, new TypeToken<HashMap<String, HashMap<String, AppResourcesMeta>>>() {
        }.getType());
        if (allRemoteAppResources == null) {
            allRemoteAppResources = new HashMap<>();
        }
        return allRemoteAppResources;
    }

    private void initContentDownloader(AvazLanguage avazLanguage) {

        int parseReadEveryTimeInterval = ParseConfigUtils.getInstance().getResourceFetchIntervalInHours();
        long lastReadTime = PrefUtils.getAppResourcesFetchedTime(avazLanguage);
        long diff = System.currentTimeMillis() - lastReadTime;
        // TimeUnit.convert truncates. For example, 47.9 hours since the last fetch gives 47, which
        // is compared with the configured interval in whole hours.
        int timeElapsed = (int) TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
        boolean isDataFetchableFromParse = timeElapsed >= parseReadEveryTimeInterval;

        if (!isDataFetchableFromParse && allRemoteAppResources.containsKey(avazLanguage.getCode()) && allRemoteAppResources.get(avazLanguage.getCode()).size() > 0) {
            // cached remote resources are not reused; resources are always fetched below
        }
        // Collects the rows from every page. getAppResources appends to this list across its
        // recursive calls.
        ArrayList<AppResources> res = new ArrayList<>();
        getAppResources(avazLanguage, 0, res, new OnParseContentFetchListener() {
            @Override
            public void onComplete(ParseException e, List<AppResources> appResources) {
                String message = null;
                if (e == null) {

                    // On success the metadata is merged before the observers are attached, because
                    // setTransferObservers looks entries up in langRemoteMeta.
                    processRemoteMeta(avazLanguage, appResources);
                    setTransferObservers();
                    langDataFetched = true;
                } else {
                    // On failure the exception becomes a readable message for the callback, and
                    // langDataFetched stays false, so the receiver can try again.
                    message = ParseExceptionUtils.getException(e, appContext);

                }
                // Registered once, after the first fetch attempt, successful or not, so a later
                // connection change can retry while langDataFetched is false.
                registerConnectivityReceiver();
                // The callback gets null on success and the converted error message on failure.
                if (onLanguageSetListener != null) {
                    onLanguageSetListener.onComplete(message);
                }
            }
        });
    }

    /**
     * Builds a list from three sources and queues it: required assets and vocab newer than the
     * installed versions, voice resources whose subtype ends with one of the given codes, and,
     * when autoDownload is set, every downloadable resource that needs no user action. The list
     * can hold duplicates, but downloadAppContents adds each object to the queue only once.
     */
    public void onLanguageSelect(AvazLanguage avazLanguage, boolean autoDownload, ArrayList<String> voiceCodes) {
        // Entries already queued return to WAITING in memory, except TO_BE_UPDATED and UPDATED, so
        // they can start again.
        getInstance().resetDownloadingQueueState();
        ArrayList<AppResourcesMeta> requiredAssets = getReqiredAssetToDownload();
        if (voiceCodes != null && voiceCodes.size() > 0) {
            ArrayList<AppResourcesMeta> allAssets = getAllAssetToDownload();
            for (String voiceCode : voiceCodes) {
                for (AppResourcesMeta resourcesMeta : allAssets) {
                    // This is a suffix match. Code "en" matches both "voice_en" and "voice_xen",
                    // so short codes can pick up more than one voice.
                    if (resourcesMeta.contentType.equals(AppContentConst.VOICE_TYPE) && resourcesMeta.contentSubType.endsWith(voiceCode)) {
                        requiredAssets.add(resourcesMeta);
                    }
                }
            }
        }
        if (autoDownload) {
            requiredAssets.addAll(getAutoDownloadableAssetToDownload());
        }
        downloadAppContents(requiredAssets);
    }

    /**
     * Reloads the saved "_dp.json" states under content_temp and queues them in priority order.
     * Types other than assets, vocab, voice and the two symbol sets are dropped.
     */
    public void resumePreviousTransfers() {
        ArrayList<AppResourcesMeta> oldDownloadedMeta = getOldDownloadedMeta(BelriNexActivity.appDataHandler.getAvazRootDir() + "/content_temp");
        ArrayList<AppResourcesMeta> requiredAssets = new ArrayList<>();
        ArrayList<AppResourcesMeta> voiceAssets = new ArrayList<>();
        ArrayList<AppResourcesMeta> symbolAssets = new ArrayList<>();
        for (AppResourcesMeta resourcesMeta : oldDownloadedMeta) {
            // Set in memory only. downloadAppContents saves and broadcasts WAITING for entries not
            // already in the queue.
            resourcesMeta.downloadState = DownloadState.WAITING;
            if (resourcesMeta.contentType.equals(AppContentConst.ASSETS_TYPE) || resourcesMeta.contentType.equals(AppContentConst.VOCAB_TYPE)) {
                requiredAssets.add(resourcesMeta);
            } else if (resourcesMeta.contentType.equals(AppContentConst.VOICE_TYPE)) {
                voiceAssets.add(resourcesMeta);
            } else if (resourcesMeta.contentType.equals(AppContentConst.SYMBOLSTIX_TYPE) || resourcesMeta.contentType.equalsIgnoreCase(AppContentConst.PCS_TYPE)) {
                symbolAssets.add(resourcesMeta);
            }
        }
        // required assets first, then voices, then symbol sets
        ArrayList<AppResourcesMeta> orderedAssets = new ArrayList<>();
        orderedAssets.addAll(requiredAssets);
        orderedAssets.addAll(voiceAssets);
        orderedAssets.addAll(symbolAssets);
        downloadAppContents(orderedAssets);
    }

    /**
     * Deletes the record of every transfer the TransferUtility holds, uploads and downloads alike,
     * so transfers from an earlier language do not remain.
     */
    public void deletePreviousTransfers() {
        for (TransferObserver transferObserver : S3Utils.getInstance().getTransferUtility().getTransfersWithType(TransferType.ANY)) {
            S3Utils.getInstance().getTransferUtility().deleteTransferRecord(transferObserver.getId());
        }
    }

    /**
     * Pages through Parse 1000 rows at a time. For example, 2350 rows take queries at skip 0, 1000
     * and 2000, and the third returns 350, which ends the loop. Exactly 1000 rows need one more
     * query that returns 0. On error the listener gets the exception and the rows collected so
     * far.
     */
    private void getAppResources(AvazLanguage appLang, int skip, ArrayList<AppResources> res, OnParseContentFetchListener listener) {

        ArrayList<String> langs = new ArrayList<>();
        langs.add(appLang.getCode());
        ParseQuery<AppResources> query = ParseQuery.getQuery(AppResources.class);
        query.setLimit(1000);
        query.setSkip(skip);
        // Filters with a one-item list, so only rows whose language equals this language code are
        // returned.
        query.whereContainedIn("language", langs);

        query.findInBackground(new FindCallback<AppResources>() {
            @Override
            public void done(List<AppResources> data, ParseException parseException) {
                if (parseException != null) {
                    listener.onComplete(parseException, res);
                } else {
                    res.addAll(data);
                    if (data.size() == 1000) {
                        getAppResources(appLang, skip + 1000, res, listener);
                    } else {
                        listener.onComplete(parseException, res);
                    }
                }

            }
        });
    }

    /**
     * Copies the server fields onto the existing metadata object for each key, or onto a new one,
     * and resets retryCount. It stores the object in both langRemoteMeta and the language's saved
     * map. Keys missing from this fetch keep their earlier entries in that map. The whole remote
     * map is then written to disk, and the fetch time is recorded.
     */
    private void processRemoteMeta(AvazLanguage avazLanguage, List<AppResources> appResources) {
        HashMap<String, AppResourcesMeta> langResources = new HashMap<>();

        if (allRemoteAppResources.containsKey(avazLanguage.getCode())) {
            langResources = allRemoteAppResources.get(avazLanguage.getCode());
        }

        for (int i = 0; i < appResources.size(); i++) {
            AppResources appResource = appResources.get(i);
            if (isValidResource(appResource)) {
                AppResourcesMeta resourcesMeta;
                String key = appResource.getKey();
                if (langRemoteMeta.containsKey(key)) {
                    resourcesMeta = langRemoteMeta.get(key);
                } else {
                    resourcesMeta = new AppResourcesMeta();
                }

                resourcesMeta.retryCount = 0;
                resourcesMeta.setContentType(appResource.getContentType());
                resourcesMeta.setContentSubType(appResource.getContentSubType());
                resourcesMeta.setMajorVersion(appResource.getMajorVersion());
                resourcesMeta.setMinorVersion(appResource.getMinorVersion());
                resourcesMeta.setReadableName(appResource.getReadableName());
                resourcesMeta.setNeedUserAction(appResource.needUserAction());
                // Symbol-set content is shared by all languages, so it is filed under "all". That
                // is the key hasDownloadedSymbolstixAssets reads and getAllEditableData skips.
                if (appResource.getContentType().equalsIgnoreCase(AppContentConst.SYMBOLSTIX_TYPE) || appResource.getContentType().equalsIgnoreCase(AppContentConst.PCS_TYPE)) {
                    resourcesMeta.setLanguage("all");
                } else {
                    resourcesMeta.setLanguage(appResource.getLanguage());
                }
                resourcesMeta.setS3BucketName(appResource.getS3BucketName());
                resourcesMeta.setS3ContentKeyName(appResource.getS3ContentKeyName());
                resourcesMeta.setS3DirectoryPath(appResource.getS3DirectoryPath());
                resourcesMeta.setChecksum(appResource.getChecksum());
                resourcesMeta.setDestinationPath(appResource.getDestinationPath());
                resourcesMeta.setTotalBytes(appResource.getTotalBytes());
                langRemoteMeta.put(key, resourcesMeta);
                langResources.put(key, resourcesMeta);
            }
        }
        allRemoteAppResources.put(avazLanguage.getCode(), langResources);
        String remoteMeta = new Gson().toJson(allRemoteAppResources);
        FileUtils.writeText(remoteResourcesPath, remoteMeta);
        PrefUtils.setAppResourcesFetchedTime(language, System.currentTimeMillis());
    }

    /**
     * A fetched resource is kept if its major version passes its own check and its minor version
     * is not older than the installed one. An equal version passes, so installed content stays
     * listed.
     */
    private boolean isValidResource(AppResources appResource) {
        boolean isMajorVersionValid = appResource.hasValidMajorVersion();
        boolean isMinorVersionValid = isValidMinorVersion(appResource.getLanguage(), appResource.getKey(), appResource.getMinorVersion(), false);

        return isMajorVersionValid && isMinorVersionValid;
    }

    /**
     * A resource is downloadable only when its minor version is strictly newer than the installed
     * one. Example: installed 3 gives remote 3 listed but not downloadable, and remote 4
     * downloadable. A resource that is not installed counts as 0, so minor 0 is never downloaded.
     */
    private boolean isValidResourceToDownload(AppResourcesMeta appResource) {
        boolean isMajorVersionValid = appResource.hasValidMajorVersion();
        boolean isMinorVersionValid = isValidMinorVersion(appResource.getLanguage(), appResource.getKey(), appResource.getMinorVersion(), true);

        return isMajorVersionValid && isMinorVersionValid;
    }

    /**
     * isDownload chooses a strict "newer" test for downloads and a "not older" test for listing.
     * The installed version is looked up under the resource's own language and key.
     */
    private boolean isValidMinorVersion(String resourceLang, String resourceKey, int resourceMinor, boolean isDownload) {
        int locatMinorVersion = 0;
        if (allLocalMeta.containsKey(resourceLang) && allLocalMeta.get(resourceLang).containsKey(resourceKey)) {
            locatMinorVersion = allLocalMeta.get(resourceLang).get(resourceKey).getMinorVersion();
        }
        boolean isValid = true;
        if (isDownload) {
            if (resourceMinor > locatMinorVersion) {
                isValid = true;
            } else {
                isValid = false;
            }
        } else {
            if (resourceMinor < locatMinorVersion) {
                isValid = false;
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Reattaches downloadListener to download transfers the utility still holds. A transfer
     * matches only when its bucket name followed directly by its object key equals a
     * langRemoteMeta key.
     */
    private void setTransferObservers() {
        TransferUtility transferUtility = S3Utils.getInstance().getTransferUtility();
        if (transferUtility != null) {
            List<TransferObserver> downloadingContentList = transferUtility.getTransfersWithType(TransferType.DOWNLOAD);
            for (TransferObserver downloadingContent : downloadingContentList) {
                String key = downloadingContent.getBucket() + downloadingContent.getKey();
                if (langRemoteMeta.containsKey(key)) {
                    AppResourcesMeta meta = langRemoteMeta.get(key);
                    meta.setObserver(downloadingContent);
                    downloadingContent.setTransferListener(downloadListener);
                    langRemoteMeta.put(key, meta);
                }
            }
        }
    }

    /**
     * Returns assets and vocab that have a newer minor version. The order follows HashMap
     * iteration and is not fixed.
     */
    public ArrayList<AppResourcesMeta> getReqiredAssetToDownload() {
        ArrayList<AppResourcesMeta> allAsset = new ArrayList<>();
        for (Map.Entry<String, AppResourcesMeta> entry : langRemoteMeta.entrySet()) {
            AppResourcesMeta resourcesMeta = entry.getValue();
            if ((resourcesMeta.contentType.equals(AppContentConst.ASSETS_TYPE) || resourcesMeta.contentType.equals(AppContentConst.VOCAB_TYPE))) {
                if (isValidResourceToDownload(resourcesMeta)) {
                    allAsset.add(resourcesMeta);
                }
            }
        }
        return allAsset;
    }

    /**
     * Returns every downloadable resource of any type whose needUserAction flag is false.
     */
    public ArrayList<AppResourcesMeta> getAutoDownloadableAssetToDownload() {
        ArrayList<AppResourcesMeta> allAsset = new ArrayList<>();
        for (Map.Entry<String, AppResourcesMeta> entry : langRemoteMeta.entrySet()) {
            AppResourcesMeta resourcesMeta = entry.getValue();
            if (isValidResourceToDownload(resourcesMeta)) {
                if (!resourcesMeta.needUserAction) {
                    allAsset.add(resourcesMeta);
                }
            }
        }
        return allAsset;
    }

    /**
     * Returns every resource that passes the download version test, without filtering by type.
     */
    public ArrayList<AppResourcesMeta> getAllAssetToDownload() {
        ArrayList<AppResourcesMeta> allAsset = new ArrayList<>();
        for (Map.Entry<String, AppResourcesMeta> entry : langRemoteMeta.entrySet()) {
            AppResourcesMeta resourcesMeta = entry.getValue();
            if (isValidResourceToDownload(resourcesMeta)) {
                allAsset.add(resourcesMeta);
            }
        }
        return allAsset;
    }

    /**
     * Puts every entry except TO_BE_UPDATED and UPDATED back to WAITING, then scans for one to
     * start, so FAILED entries get another chance.
     */
    public void retryFailedDownloads() {
        resetDownloadingQueueState();
        downloadNextContentUsingDownloadQueue();
    }

    /**
     * Changes only the in-memory state, with no saveState and no broadcast. Listeners learn of the
     * change once the entry's state is next saved.
     */
    public void resetDownloadingQueueState() {
        for (AppResourcesMeta resourcesMeta : downloadQueue) {
            if (resourcesMeta.downloadState != DownloadState.TO_BE_UPDATED && resourcesMeta.downloadState != DownloadState.UPDATED) {
                resourcesMeta.downloadState = DownloadState.WAITING;
            }
        }
    }

    /**
     * Goes through the single-entry method in order. Once an entry is added as WAITING, later
     * calls in the same loop see it and do not start a second chain.
     */
    public void downloadAppContents(ArrayList<AppResourcesMeta> resourcesMetas) {
        for (AppResourcesMeta resourcesMeta : resourcesMetas) {
            downloadAppContents(resourcesMeta);
        }
    }

    /**
     * The download chain starts only if the queue held nothing but FAILED or TO_BE_UPDATED entries
     * before this call; otherwise the running chain reaches the new entry later. An entry already
     * in the queue is neither added again nor reset.
     */
    public void downloadAppContents(AppResourcesMeta resourcesMeta) {
        boolean shouldInitDownload = true;
        for (AppResourcesMeta queued : downloadQueue) {
            // An empty queue leaves the flag true. Example: [FAILED A] plus new B starts the
            // chain, while [WAITING C] plus B does not.
            if (queued.downloadState != DownloadState.FAILED && queued.downloadState != DownloadState.TO_BE_UPDATED) {
                shouldInitDownload = false;
                break;
            }
        }

        if (!downloadQueue.contains(resourcesMeta)) {
            // The WAITING state is saved before the entry joins the queue, and it is broadcast
            // after.
            String metaState = resourcesMeta.saveState(DownloadState.WAITING);
            downloadQueue.add(resourcesMeta);
            broadCastMetaState(metaState);
        }
        if (shouldInitDownload) {
            downloadNextContentUsingDownloadQueue();
        }
    }

    /**
     * Starts the transfer directly, outside the queue. Its callbacks still reach the handlers
     * through downloadListener, but only if the entry is in langRemoteMeta.
     */
    public void forceDownloadAppContents(AppResourcesMeta resourcesMeta) {
        if (resourcesMeta != null) {
            resourcesMeta.startDownload(downloadListener);
        }
    }

    /**
     * Ignores entries that are not queued. With an observer, only the transfer record is deleted
     * here. Without one, the entry is marked cancelled and the next download starts at once.
     */
    public void cancelDownload(AppResourcesMeta resourcesMeta) {
        if (downloadQueue.contains(resourcesMeta)) {
            downloadQueue.remove(resourcesMeta);
            TransferObserver transferObserver = resourcesMeta.getObserver();
            if (transferObserver != null) {
                TransferUtility transferUtility = S3Utils.getInstance().getTransferUtility();
                transferUtility.deleteTransferRecord(transferObserver.getId());

            } else {
                onS3DownloadCancled(resourcesMeta, null);
                downloadNextContentUsingDownloadQueue();
            }
        }
    }


    /**
     * Returns a new list, so callers cannot reorder or shrink the queue, though the elements are
     * the same shared objects.
     */
    public ArrayList<AppResourcesMeta> getDownloadQueue() {
        ArrayList<AppResourcesMeta> data = new ArrayList<>();
        for (AppResourcesMeta res : downloadQueue) {
            data.add(res);
        }
        return data;
    }

    /**
     * Starts the first entry, in queue order, that canStartDownload accepts. If none can start and
     * some entry is TO_BE_UPDATED, it posts the restart notification, because that content is
     * installed only on the next launch.
     */
    private void downloadNextContentUsingDownloadQueue() {

        AppResourcesMeta toBeDownloaded = null;
        boolean hasRestartRequiredContent = false;
        for (AppResourcesMeta resourcesMeta : downloadQueue) {
            if (resourcesMeta.canStartDownload(false)) {
                toBeDownloaded = resourcesMeta;
                break;
            } else if (resourcesMeta.downloadState == DownloadState.TO_BE_UPDATED) {
                hasRestartRequiredContent = true;
            }
        }
        if (toBeDownloaded != null) {
            toBeDownloaded.startDownload(downloadListener);
        } else if (hasRestartRequiredContent) {
            sendRestartRequiredNotification(appContext);
        }
    }

    /**
     * Linear search by transfer id that returns null when nothing matches. Every caller in this
     * class handles null.
     */
    private AppResourcesMeta getAppResourcesMeta(int transferId) {
        AppResourcesMeta matchedMeta = null;
        for (Map.Entry<String, AppResourcesMeta> entry : langRemoteMeta.entrySet()) {
            AppResourcesMeta resourcesMeta = entry.getValue();
            if (resourcesMeta.getTransferId() == transferId) {
                matchedMeta = resourcesMeta;
                break;
            }
        }

        return matchedMeta;
    }

    /**
     * Runs on the processor's background thread. On success it saves VALIDATED. On failure it
     * saves FAILED and removes the temporary files, so the bad download is not reused.
     */
    private boolean validateContent(AppResourcesMeta resourcesMeta) {
        boolean isValid = resourcesMeta.validateContent();
        if (isValid) {
            String metaState = resourcesMeta.saveState(DownloadState.VALIDATED);
            broadCastMetaState(metaState);
        } else {
            String metaState = resourcesMeta.saveState(DownloadState.FAILED);
            broadCastMetaState(metaState);
            resourcesMeta.clearTempData();

        }
        return isValid;

    }

    /**
     * True when any installed entry has the same language and key, whatever its version. It
     * decides between copying now and deferring the copy to a restart.
     */
    private boolean isOldVersionContentExist(AppResourcesMeta resourcesMeta) {
        boolean res = false;
        String key = resourcesMeta.getKey();
        if (allLocalMeta.containsKey(resourcesMeta.getLanguage()) && allLocalMeta.get(resourcesMeta.getLanguage()).containsKey(key)) {
            res = true;
        }
        return res;
    }

    /**
     * Synchronized because both AsyncTasks call it from background threads. It builds copies of
     * the outer and inner maps, swaps them in through the volatile field, then writes the JSON
     * file.
     */
    public synchronized void updateLocalMetaData(AppResourcesMeta resourcesMeta) {
        String key = resourcesMeta.getLanguage();
        HashMap<String, AppResourcesMeta> localData;
        if (allLocalMeta.containsKey(key)) {
            localData = new HashMap<>(allLocalMeta.get(key));
        } else {
            localData = new HashMap<>();
        }
        localData.put(resourcesMeta.getKey(), resourcesMeta);
        HashMap<String, HashMap<String, AppResourcesMeta>> updatedMeta = new HashMap<>(allLocalMeta);
        updatedMeta.put(key, localData);
        allLocalMeta = updatedMeta;
        String allMetaDataJSON = new Gson().toJson(updatedMeta);
        FileUtils.writeText(metaversionPath, allMetaDataJSON);
    }

    /**
     * Walks the directory tree depth-first and parses each file whose name ends in "_dp.json" into
     * metadata. Files that parse to null are skipped, and a missing root returns an empty list.
     */
    public ArrayList<AppResourcesMeta> getOldDownloadedMeta(String path) {
        ArrayList<AppResourcesMeta> data = new ArrayList<>();

        // Recursively collect the saved download states under the given path
        File root = new File(path);
        if (root.exists()) {
            for (File f : root.listFiles()) {
                if (f.isDirectory()) {
                    data.addAll(getOldDownloadedMeta(f.getAbsolutePath()));
                } else {
                    if (f.getName().endsWith("_dp.json")) {
                        String jsonString = FileUtils.realAllText(f.getAbsolutePath());
                        AppResourcesMeta meta = new Gson().fromJson(jsonString, new TypeToken<AppResourcesMeta>() {
                        }.getType());
                        if (meta != null) {
                            data.add(meta);
                        }

                    }
                }
            }
        }
        return data;
    }

    /**
     * Sends the saved state string as the "metaState" extra on an implicit broadcast with action
     * "metaStateChange", which any receiver registered for that action gets.
     */
    public void broadCastMetaState(String metaState) {
        Intent intent = new Intent();
        intent.putExtra("metaState", metaState);
        intent.setAction("metaStateChange");
        appContext.sendBroadcast(intent);
    }

    /**
     * Maps each installed language, except the shared "all" entry, to its installed voice
     * resources. A language with no voices maps to an empty list.
     */
    public HashMap<AvazLanguage, ArrayList<AppResourcesMeta>> getAllEditableData() {
        HashMap<AvazLanguage, ArrayList<AppResourcesMeta>> data = new HashMap<>();

        for (Map.Entry<String, HashMap<String, AppResourcesMeta>> langEntry : allLocalMeta.entrySet()) {
            String key = langEntry.getKey();
            if (key.equals("all")) {
                continue;
            } else {
                AvazLanguage language = AvazUtilities.getAvazLanguage(key);
                PrefUtils.getVoice(language);

                ArrayList<AppResourcesMeta> editableLang = new ArrayList<>();
                for (Map.Entry<String, AppResourcesMeta> assetEntry : langEntry.getValue().entrySet()) {
                    AppResourcesMeta resourcesMeta = assetEntry.getValue();
                    if (resourcesMeta.contentType.equals(AppContentConst.VOICE_TYPE)) {
                        editableLang.add(resourcesMeta);
                    }
                }
                data.put(language, editableLang);
            }
        }
        return data;
    }

    /**
     * Sends the analytics event, then removes the key from the inner map in place, without the
     * copy made by updateLocalMetaData, and saves the whole map. Files on disk are not touched
     * here.
     */
    public void onAppContentDeleted(AppResourcesMeta resourcesMeta) {
        sendDeleteContentEvent(resourcesMeta);
        String key = resourcesMeta.language;
        if (allLocalMeta.containsKey(key)) {
            HashMap<String, AppResourcesMeta> langData = allLocalMeta.get(key);
            String contentKey = resourcesMeta.getKey();
            if (langData.containsKey(contentKey)) {
                langData.remove(contentKey);
                allLocalMeta.put(key, langData);
            }
        }
        String allMetaDataJSON = new Gson().toJson(allLocalMeta);
        FileUtils.writeText(metaversionPath, allMetaDataJSON);
    }

    /**
     * True only when this language has both assets and vocab installed at exactly the major
     * versions the app expects.
     */
    public boolean hasDownloadedRequiredAssets(AvazLanguage avazLanguage) {
        boolean isDownloaded = false;
        AppResourcesMeta avazAssets = null;
        AppResourcesMeta avazVocab = null;
        if (allLocalMeta.containsKey(avazLanguage.getCode())) {
            HashMap<String, AppResourcesMeta> langMetas = allLocalMeta.get(avazLanguage.getCode());
            for (Map.Entry<String, AppResourcesMeta> meta : langMetas.entrySet()) {
                AppResourcesMeta resourcesMeta = meta.getValue();
                if (resourcesMeta.getContentType().equals(AppContentConst.ASSETS_TYPE) && resourcesMeta.majorVersion == AppContentConst.ASSETS_VERSION) {
                    avazAssets = resourcesMeta;
                } else if (resourcesMeta.getContentType().equals(AppContentConst.VOCAB_TYPE) && resourcesMeta.majorVersion == AppContentConst.VOCAB_VERSION) {
                    avazVocab = resourcesMeta;
                }
            }

        }
        if (avazAssets != null && avazVocab != null) {
            isDownloaded = true;
        }
        return isDownloaded;
    }

    /**
     * Returns the live inner map when one exists, so a change made by the caller also changes
     * allLocalMeta.
     */
    public HashMap<String, AppResourcesMeta> getLanguageData(AvazLanguage avazLanguage) {
        if (allLocalMeta.containsKey(avazLanguage.getCode())) {
            return allLocalMeta.get(avazLanguage.getCode());
        } else {
            return new HashMap<>();
        }

    }

    /**
     * Reads the shared "all" entry. Either symbol-set type at its expected major version is
     * enough.
     */
    public boolean hasDownloadedSymbolstixAssets() {
        boolean isDownloaded = false;
        AppResourcesMeta symbolstix = null;
        if (allLocalMeta.containsKey("all")) {
            HashMap<String, AppResourcesMeta> langMetas = allLocalMeta.get("all");
            for (Map.Entry<String, AppResourcesMeta> meta : langMetas.entrySet()) {
                AppResourcesMeta resourcesMeta = meta.getValue();
                if (resourcesMeta.getContentType().equals(AppContentConst.SYMBOLSTIX_TYPE) && resourcesMeta.majorVersion == AppContentConst.SYMBOLSTIX_VERSION) {
                    symbolstix = resourcesMeta;
                }
                if (resourcesMeta.getContentType().equals(AppContentConst.PCS_TYPE) && resourcesMeta.majorVersion == AppContentConst.PCS_VERSION) {
                    symbolstix = resourcesMeta;
                }
            }

        }
        if (symbolstix != null) {
            isDownloaded = true;
        }
        return isDownloaded;
    }


    /**
     * Always false for a language whose pro voice type is NATIVE. Otherwise it needs an installed
     * voice at the expected major version whose subtype ends with voiceCode.
     */
    public boolean hasDownloadedVoiceAssets(AvazLanguage avazLanguage, String voiceCode) {
        boolean isDownloaded = false;
        AppResourcesMeta ivonaResource = null;

        if (allLocalMeta.containsKey(avazLanguage.getCode())) {
            if (avazLanguage.getProVoiceType() != VoiceType.NATIVE) {
                HashMap<String, AppResourcesMeta> localMeta = allLocalMeta.get(avazLanguage.getCode());
                for (Map.Entry<String, AppResourcesMeta> meta : localMeta.entrySet()) {
                    AppResourcesMeta resourcesMeta = meta.getValue();
                    if (resourcesMeta.getContentType().equals(AppContentConst.VOICE_TYPE)
                            && resourcesMeta.majorVersion == AppContentConst.VOICE_VERSION) {
                        if (resourcesMeta.getContentSubType().endsWith(voiceCode)) {
                            ivonaResource = resourcesMeta;
                        }
                    }

                }
            }
        }

        if (ivonaResource != null) {
            isDownloaded = true;
        }

        return isDownloaded;
    }

    /**
     * When several voices match, the last one found during iteration is used. It is queued, and a
     * toast shows its start message, which needs appContext.
     */
    public void downloadVoiceIfNeeded(String voiceCode) {
        AppResourcesMeta downloadAbleIvonaResource = null;
        ArrayList<AppResourcesMeta> assetsToDownload = getAllAssetToDownload();
        for (AppResourcesMeta resourcesMeta : assetsToDownload) {
            if (resourcesMeta.getContentType().equals(AppContentConst.VOICE_TYPE) && resourcesMeta.majorVersion == AppContentConst.VOICE_VERSION) {
                if (resourcesMeta.getContentSubType().endsWith(voiceCode)) {
                    downloadAbleIvonaResource = resourcesMeta;
                }

            }
        }

        if (downloadAbleIvonaResource != null) {
            downloadAppContents(downloadAbleIvonaResource);
            String downloadStartMessage = downloadAbleIvonaResource.getDownloadStartMessage(appContext);
            Toast.makeText(appContext, downloadStartMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Taps bring the launcher activity to the front. The fixed id 222 makes each new post replace
     * the previous one, and auto-cancel removes the notification once it is tapped.
     */
    public void sendRestartRequiredNotification(Context application) {
        Intent intent = new Intent(application, BelriNexActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, intent, 0);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(application);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(application, "ContentDownload");
        notificationBuilder.setContentTitle(application.getResources().getString(R.string.download_finished));
        notificationBuilder.setContentText(application.getResources().getString(R.string.restart_required_notification_message));
        notificationBuilder.setSmallIcon(R.drawable.tickicon);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        notificationManager.notify(222, notificationBuilder.build());
    }

    /**
     * Stays null until the first registration, which keeps the receiver from being registered
     * twice.
     */
    private ConnectivityReceiver connectivityReceiver;

    public void registerConnectivityReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            appContext.registerReceiver(connectivityReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * On any connectivity change, a connected device with no successful fetch repeats the language
     * setup and fetch. A non-empty queue is scanned again whether or not there is a connection.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isConnected(context)) {
                if (!langDataFetched) {
                    S3Utils.getInstance().setAppLanguage(appContext, language);
                    initContentDownloader(language);
                }
            }
            if (downloadQueue.size() > 0) {
                downloadNextContentUsingDownloadQueue();
            }
        }


        /**
         * A network that is still connecting already counts as connected.
         */
        public boolean isConnected(Context context) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
            return isConnected;
        }
    }

    /**
     * The background step validates, unzips and then either copies the content into place and
     * records it, or marks it TO_BE_UPDATED when a version is already installed. The main-thread
     * step removes UPDATED entries from the queue, switches the voice, notifies and advances the
     * queue.
     */
    class DownloadContentProcessor extends AsyncTask<Void, Void, Boolean> {
        AppResourcesMeta resourcesMetaToProcess;
        OnS3ContetentProcessListener listener;
        String errorMessage = null;
        /**
         * Set on the background thread and read in onPostExecute. It stays null unless the
         * finished voice is the one the user asked to download.
         */
        String voicetoSet = null;

        private void setS3ContentProcessListener(AppResourcesMeta processedResourceMeta, OnS3ContetentProcessListener s3ContetentProcessListener) {
            this.resourcesMetaToProcess = processedResourceMeta;
            this.listener = s3ContetentProcessListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A failed validation returns false. FAILED has already been saved and the temporary
            // files removed.
            boolean isContentValid = validateContent(resourcesMetaToProcess);
            if (isContentValid) {
                String metaState = resourcesMetaToProcess.saveState(DownloadState.IN_PROCESS);
                broadCastMetaState(metaState);
                ZipHelper zh = new ZipHelper();
                String extractionPath = resourcesMetaToProcess.getContentExtractedPath();
                String destinationPath = resourcesMetaToProcess.getAbsoluteDestinationPath();
                File outputDir = new File(extractionPath);
                // A failed unzip saves FAILED, removes the temporary files and returns false, so
                // no partial content is copied.
                if (!zh.unzip(resourcesMetaToProcess.getDownloadedFilePath(), outputDir)) {
                    broadCastMetaState(resourcesMetaToProcess.saveState(DownloadState.FAILED));
                    resourcesMetaToProcess.clearTempData();
                    return false;
                }
                // An installed version is not overwritten while the app runs. TO_BE_UPDATED leaves
                // the unzipped files in place for PreviousDownloadProcessor to copy on the next
                // start.
                boolean canCopyContent = !isOldVersionContentExist(resourcesMetaToProcess);
                if (canCopyContent) {
                    FileUtils.copyFolder(extractionPath, destinationPath);
                    metaState = resourcesMetaToProcess.saveState(DownloadState.UPDATED);
                    broadCastMetaState(metaState);
                    // Recorded only after the copy, so allLocalMeta lists only content whose files
                    // are in place.
                    updateLocalMetaData(resourcesMetaToProcess);
                    resourcesMetaToProcess.clearTempData();
                    if (resourcesMetaToProcess.getContentType().equals(AppContentConst.VOICE_TYPE)) {
                        AvazTTS.getInstance().onVoiceDownloaded(VoiceType.IVONA, appContext);
                        // The voice code is the text after the last underscore. For example,
                        // "voice_en_abc" gives "abc", and a subtype with no underscore is used
                        // whole.
                        String currentVoice = resourcesMetaToProcess.contentSubType.substring(resourcesMetaToProcess.contentSubType.lastIndexOf("_") + 1);
                        String checkVoice = PrefUtils.getVoiceToDownload(BelriNexActivity.appDataHandler.getAppLanguage());
                        if (checkVoice.equals(currentVoice)) {
                            voicetoSet = currentVoice;
                        }
                    }
                } else {
                    metaState = resourcesMetaToProcess.saveState(DownloadState.TO_BE_UPDATED);
                    broadCastMetaState(metaState);
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isValid) {
            super.onPostExecute(isValid);
            // The entry leaves the queue only after its content has been copied and recorded
            // locally, on the main thread that reads the queue, after the UPDATED broadcast.
            if (resourcesMetaToProcess.downloadState == DownloadState.UPDATED) {
                downloadQueue.remove(resourcesMetaToProcess);
            }
            AvazLanguage appLanguage = BelriNexActivity.appDataHandler.getAppLanguage();
            // Switches only after the TTS engine has stopped. The preferences change, and the
            // pending voice-to-download key is removed, only if setVoice succeeds.
            if (voicetoSet != null && !voicetoSet.equals("")) {
                Log.d("voiceCodeToSet", voicetoSet);

                AvazTTS.getInstance().waitUntillStop();
                if (AvazTTS.getInstance().setVoice(VoiceType.IVONA, voicetoSet)) {
                    PrefUtils.setVoice(appLanguage, voicetoSet);
                    PrefUtils.setVoiceType(appLanguage, VoiceType.IVONA);
                    PrefUtils.removeKey(appLanguage.getCode() + "_voiceToDownload");
                }
            }
            // Notifies for each content that passed validation and unzipping, including content
            // deferred as TO_BE_UPDATED.
            if (isValid) {
                resourcesMetaToProcess.sendNotification(appContext);
            }
            // The shared listener advances the queue, so the next download starts only after this
            // one is fully processed.
            if (listener != null) {
                listener.onComplete(resourcesMetaToProcess, errorMessage);
            }
        }
    }

    /**
     * Completes work left by an earlier run. TO_BE_UPDATED content is copied into place, and other
     * unfinished entries go back into langRemoteMeta so transfer callbacks and later fetches can
     * find them.
     */
    class PreviousDownloadProcessor extends AsyncTask<Void, Void, Void> {
        private TaskCompleteCallback callback;
        ArrayList<AppResourcesMeta> prevDownloads;

        public PreviousDownloadProcessor(TaskCompleteCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            prevDownloads = getOldDownloadedMeta(BelriNexActivity.appDataHandler.getAvazRootDir() + "/content_temp");
            for (AppResourcesMeta resourcesMeta : prevDownloads) {
                // The extracted files are copied before UPDATED is saved, and the entry is
                // recorded locally before its temporary data is cleared.
                if (resourcesMeta.downloadState == DownloadState.TO_BE_UPDATED) {
                    FileUtils.copyFolder(resourcesMeta.getContentExtractedPath(), resourcesMeta.getAbsoluteDestinationPath());
                    resourcesMeta.saveState(DownloadState.UPDATED);
                    updateLocalMetaData(resourcesMeta);
                    resourcesMeta.clearTempData();
                } else if (resourcesMeta.downloadState != DownloadState.UPDATED) {
                    // Entries already UPDATED are skipped. Any other state is kept in
                    // langRemoteMeta, and processRemoteMeta later reuses that object for the same
                    // key.
                    langRemoteMeta.put(resourcesMeta.getKey(), resourcesMeta);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            super.onPostExecute(res);
            // Always reports success with a null message once the scan ends.
            callback.onComplete(null);

        }
    }

    /**
     * time_taken is whole seconds from integer division, so 95400 ms gives 95. If a put throws,
     * the event is still sent with the properties added before it.
     */
    public void sendDownloadCompletedEvent(AppResourcesMeta resourcesMeta) {
        JSONObject eventProperty = new JSONObject();
        try {
            eventProperty.put("content_type", resourcesMeta.getContentType());
            eventProperty.put("key", resourcesMeta.getKey());
            long diff = System.currentTimeMillis() - resourcesMeta.donwloadStartTime;
            eventProperty.put("time_taken", diff / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BelriNexActivity.mixpanelUtils.sendEvent("Download Successful", eventProperty);

    }

    /**
     * Sends the same properties as the success event under the failure event name.
     */
    public void sendDownloadErrorEvent(AppResourcesMeta resourcesMeta) {
        JSONObject eventProperty = new JSONObject();
        try {
            eventProperty.put("content_type", resourcesMeta.getContentType());
            eventProperty.put("key", resourcesMeta.getKey());
            long diff = System.currentTimeMillis() - resourcesMeta.donwloadStartTime;
            eventProperty.put("time_taken", diff / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BelriNexActivity.mixpanelUtils.sendEvent("Download Failed", eventProperty);
    }

    /**
     * Sends the deleted resource's type and key. No timing is included.
     */
    public void sendDeleteContentEvent(AppResourcesMeta resourcesMeta) {
        JSONObject eventProperty = new JSONObject();
        try {
            eventProperty.put("content_type", resourcesMeta.getContentType());
            eventProperty.put("key", resourcesMeta.getKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        BelriNexActivity.mixpanelUtils.sendEvent("Resource Deleted", eventProperty);
    }

    /**
     * totalLang counts every entry, including "all". Example: a map holding only a complete "en"
     * gives false, while "all" plus a complete "en" gives true.
     */
    public boolean hasDownloadedAtleastOneLang() {
        boolean hasDownloadedAtleastOneLang = false;
        int totalLang = 0;

        for (Map.Entry<String, HashMap<String, AppResourcesMeta>> langEntry : allLocalMeta.entrySet()) {
            String key = langEntry.getKey();
            totalLang++;
            if (key.equals("all")) {
                continue;
            } else {
                AvazLanguage avazLanguage = AvazUtilities.getAvazLanguage(key);
                if (!hasDownloadedAtleastOneLang) {
                    hasDownloadedAtleastOneLang = hasDownloadedRequiredAssets(avazLanguage);
                }
            }
        }

        return hasDownloadedAtleastOneLang && totalLang > 1;
    }

    /**
     * Told when DownloadContentProcessor finishes a resource.
     */
    interface OnS3ContetentProcessListener {
        void onComplete(AppResourcesMeta resourcesMeta, String errorMessage);
    }

    /**
     * Gets the Parse error, or null, along with every row collected so far.
     */
    interface OnParseContentFetchListener {
        void onComplete(ParseException parseException, List<AppResources> appResources);
    }

    /**
     * Receives null on success or a readable error message.
     */
    public interface TaskCompleteCallback {
        void onComplete(String errorMessage);
    }
}
