/*
 * Describes one downloadable content package and drives its download from S3, with its fields
 * filled from JSON through Gson. It works out local paths under the app root directory: the
 * install destination, plus a temp folder, zip file and progress JSON under
 * content_temp/<language>. startDownload sets downloadedFilePath and the transfer id. saveState
 * then writes the whole object to the progress JSON, validateContent checks the zip against the
 * checksum, and clearTempData removes the temp files and the transfer record. The remaining
 * methods build display names, the delete path for installed content, and the toast and
 * notification text, which only voice content gets.
 */
package com.belrinex.autism.en.avaz.aws;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.ImageType;
import com.belrinex.autism.en.avaz.utility.FileUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppResourcesMeta {
    /**
     * Appended to getKey() to name the progress file, for example content_temp/en/vocab_dp.json.
     */
    public static final String downloadProgressJson = "_dp.json";

    /**
     * Channel passed to NotificationCompat.Builder in sendNotification.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "ContentDownload";

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getS3DirectoryPath() {
        return s3DirectoryPath;
    }

    public void setS3DirectoryPath(String s3DirectoryPath) {
        this.s3DirectoryPath = s3DirectoryPath;
    }

    public String getS3ContentKeyName() {
        return s3ContentKeyName;
    }

    public void setS3ContentKeyName(String s3ContentKeyName) {
        this.s3ContentKeyName = s3ContentKeyName;
    }

    public String getS3BucketName() {
        return s3BucketName;
    }

    public void setS3BucketName(String s3BucketName) {
        this.s3BucketName = s3BucketName;
    }

    public boolean isNeedUserAction() {
        return needUserAction;
    }

    public void setNeedUserAction(boolean needUserAction) {
        this.needUserAction = needUserAction;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getDownloadedFilePath() {
        return downloadedFilePath;
    }

    public void setDownloadedFilePath(String downloadedFilePath) {
        this.downloadedFilePath = downloadedFilePath;
    }

    public String getContentSubType() {
        return contentSubType;
    }

    public void setContentSubType(String contentSubType) {
        this.contentSubType = contentSubType;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public long getBytesCurrent() {
        return bytesCurrent;
    }

    public void setBytesCurrent(long bytesCurrent) {
        this.bytesCurrent = bytesCurrent;
    }

    /**
     * Backed by sizeInbytes, so the size appears in the JSON as "sizeInbytes", not as total bytes.
     */
    public long getTotalBytes() {
        return sizeInbytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.sizeInbytes = totalBytes;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setReadableName(String readableName) {
        this.readableName = readableName;
    }

    /**
     * A null name becomes "" so getVoiceDisplayName can call trim() without a null check.
     */
    public String getReadableName() {
        return this.readableName == null? "" : this.readableName;
    }

    @Expose
    @SerializedName("contentType")
    public String contentType;

    @Expose
    @SerializedName("majorVersion")
    public int majorVersion;

    @Expose
    @SerializedName("minorVersion")
    public int minorVersion;

    @Expose
    @SerializedName("language")
    public String language;

    @Expose
    @SerializedName("s3DirectoryPath")
    public String s3DirectoryPath;

    @Expose
    @SerializedName("s3ContentKeyName")
    public String s3ContentKeyName;

    @Expose
    @SerializedName("s3BucketName")
    public String s3BucketName;

    @Expose
    @SerializedName("needUserAction")
    public boolean needUserAction;

    @Expose
    @SerializedName("downloadState")
    public DownloadState downloadState;

    @Expose
    @SerializedName("checksum")
    public String checksum;

    @Expose
    @SerializedName("destinationPath")
    public String destinationPath;//name of directory where content is expected to be placed

    @Expose
    @SerializedName("contentSubType")
    public String contentSubType; //used by voice content to tell the individual voices apart

    @Expose
    @SerializedName("sizeInbytes")
    public long sizeInbytes;

    /**
     * -1 means no transfer yet; startDownload stores the observer id here before saveState, so the
     * id is kept in the progress JSON.
     */
    @Expose
    @SerializedName("transferid")
    public int transferid = -1;

    @Expose
    @SerializedName("readableName")
    public String readableName;//will be used only by voice for displaying audio language

    public long donwloadStartTime;

    /**
     * Transient, so it is neither saved nor restored; after loading from JSON it stays null until
     * setObserver is called, and getTransferId returns -1.
     */
    private transient TransferObserver observer;
    public String downloadedFilePath;
    public long bytesCurrent;
    public int retryCount;
    /**
     * Transient, so it is left out of the JSON; this class only increments retryCount and never
     * compares it with this limit.
     */
    public final transient int MAXRETRYCOUNT = 3;

    /**
     * Example: contentType vocab, language "en", destinationPath "data" gives <root>/en/data; a
     * symbol set with an empty destinationPath gives just <root>.
     */
    public String getAbsoluteDestinationPath() {
        String basePath;
        // symbol sets are shared across languages, other content lives under the language folder
        if(!contentType.equalsIgnoreCase(AppContentConst.SYMBOLSTIX_TYPE) && !contentType.equalsIgnoreCase(AppContentConst.PCS_TYPE)) {
            basePath = BelriNexActivity.appDataHandler.getAvazRootDir() + "/" + language;
        } else {
            basePath = BelriNexActivity.appDataHandler.getAvazRootDir();
        }
        if(destinationPath != null && !destinationPath.equals("")) {
            return basePath + "/" + destinationPath;
        }
        return basePath;
    }

    /**
     * Shares the content_temp/<language>/<key> prefix with the progress JSON and the zip, so
     * clearTempData can find all three from the key alone.
     */
    public String getContentExtractedPath() {
        return BelriNexActivity.appDataHandler.getAvazRootDir() +"/content_temp/"+  language +"/"+ getKey();
    }

    public String getDownloadProgressJsonPath() {
        return BelriNexActivity.appDataHandler.getAvazRootDir() +"/content_temp/" +  language +"/"+ getKey() + downloadProgressJson;
    }

    /**
     * Example: language "en", key "voice_en_f" gives <root>/content_temp/en/voice_en_f.zip.
     */
    public String generateZipPath() {
        return BelriNexActivity.appDataHandler.getAvazRootDir() + "/content_temp/"+  language + "/" + getKey() + ".zip";
    }

    /**
     * Example: contentType "voice" with contentSubType "en_f" gives "voice_en_f"; a null or empty
     * subtype gives just "voice". equals and hashCode use this key as identity.
     */
    public String getKey() {
        if(contentSubType == null || contentSubType.equals("")) {
            return contentType;
        }
        return contentType +"_"+contentSubType;
    }

    /**
     * retryCount goes up on every call, including the first, so after one attempt it is 1. The S3
     * key is the directory path and key name joined with no separator added, so any slash must
     * already be in s3DirectoryPath.
     */
    public void startDownload( TransferListener mListener){
        Log.d("startDownload Start", getKey()+retryCount);
        TransferUtility tu = S3Utils.getInstance().getTransferUtility();
        String zipPath = generateZipPath();
        File f = new File(zipPath);
        // Creates content_temp/<language> so TransferUtility can write the zip into it.
        f.getParentFile().mkdirs();
        donwloadStartTime = System.currentTimeMillis();
        retryCount++;
        // Set before the transfer starts, because validateContent and clearTempData read the zip
        // location from this field.
        downloadedFilePath = zipPath;
        observer = tu.download(getS3BucketName(),getS3DirectoryPath()+getS3ContentKeyName(),f);
        observer.setTransferListener(mListener);
        transferid = observer.getId();
        // Runs after transferid is set, so the STARTED record written to disk holds the transfer
        // id.
        saveState(DownloadState.STARTED);
        Log.d("startDownload End", getKey()+retryCount);
    }

    public void setObserver(TransferObserver observer) {
        this.observer=observer;
    }

    public TransferObserver getObserver() {
        return  this.observer;
    }

    /**
     * Serializes the whole object, including the new state, and overwrites the progress file;
     * language and the key fields must be set because they form the path. The JSON is also
     * returned to the caller.
     */
    public String saveState(DownloadState state) {
        this.downloadState = state;
        String path = getDownloadProgressJsonPath();
        Gson g = new Gson();
        String json = g.toJson(this);
        FileUtils.writeText(path,json);
        return json;
    }

    /**
     * Reads the live observer, not the transferid field, so an object loaded from JSON without an
     * observer reports -1.
     */
    public int getTransferId() {
        if(this.observer != null) {
            return this.observer.getId();
        }
        return -1;
    }

    /**
     * Needs checksum non-null and downloadedFilePath set by startDownload; the two strings must
     * match exactly, including case.
     */
    public boolean validateContent() {
        String localFileHash = FileUtils.getFileChecksum(downloadedFilePath);
        return this.checksum.equals(localFileHash);
    }

    /**
     * Removes the progress JSON, the extracted folder and the zip, then the transfer record; the
     * record is removed only while an observer is attached.
     */
    public void clearTempData(){
        String path = getDownloadProgressJsonPath();
        File f=new File(path);

        if(f.exists()) {
            f.delete();
        }

        path = getContentExtractedPath();
        f=new File(path);
        if(f.exists() && f.isDirectory()) {
            FileUtils.deleteFolder(path);
        }

        if(this.downloadedFilePath != null) {
            f=new File(this.downloadedFilePath);
            if(f.exists()) {
                f.delete();
            }
        }

        // Delete the transfer record of the current download, if any
        int transfer_id = getTransferId();
        if(transfer_id != -1) {
            TransferUtility tu = S3Utils.getInstance().getTransferUtility();
            tu.deleteTransferRecord(transfer_id);
        }
    }

    /**
     * Unknown content types keep curmajor at 0, so they pass only when majorVersion is 0. Example:
     * if VOCAB_VERSION were 2, a vocab package with majorVersion 2 passes and one with 3 fails.
     */
    public boolean hasValidMajorVersion() {

        int curmajor = 0;
        if(getContentType().equalsIgnoreCase(AppContentConst.ASSETS_TYPE)) {
            curmajor = AppContentConst.ASSETS_VERSION;
        } else if (getContentType().equalsIgnoreCase(AppContentConst.VOCAB_TYPE)) {
            curmajor = AppContentConst.VOCAB_VERSION;

        } else if (getContentType().equalsIgnoreCase(AppContentConst.VOICE_TYPE)) {
            curmajor = AppContentConst.VOICE_VERSION;

        } else if (getContentType().equalsIgnoreCase(AppContentConst.SYMBOLSTIX_TYPE)) {
            curmajor = AppContentConst.SYMBOLSTIX_VERSION;
        } else if (getContentType().equalsIgnoreCase(AppContentConst.PCS_TYPE)) {
            curmajor = AppContentConst.PCS_VERSION;
        }

        return (curmajor == getMajorVersion());
    }

    /**
     * Two packages are equal when their keys match; language and versions are ignored, so the same
     * content type in two languages counts as equal.
     */
    @Override
    public boolean equals(Object other) {
        if(other instanceof AppResourcesMeta) {
            String keyother = ((AppResourcesMeta)other).getKey();
            return keyother.equals(getKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }


    /**
     * From home any state may start; otherwise only a package in WAITING may start.
     */
    public boolean canStartDownload(boolean isCalledFromHome) {
        boolean stat = true;
        if(!isCalledFromHome) {
            stat = (this.downloadState == DownloadState.WAITING);
        }
        return stat;
    }

    /**
     * Returns "" for an unknown type. The first four checks are case-sensitive and the PCS check
     * is not. Voice content needs a non-null contentSubType.
     */
    public String getDisplayName(Context mContext) {
        String serverside_displayname = "";
       if(this.contentType.equals(AppContentConst.ASSETS_TYPE)) {
           serverside_displayname =  mContext.getResources().getString(R.string.displayname_assets);
       } else if(this.contentType.equals(AppContentConst.VOICE_TYPE)) {
           serverside_displayname =  mContext.getResources().getString(R.string.displayname_voice);
           // Uses the text after the last underscore: "en_female" gives "female"; with no
           // underscore, lastIndexOf returns -1 and the whole subtype is used.
           serverside_displayname += " - " + getVoiceDisplayName(mContext,this.contentSubType.substring(this.contentSubType.lastIndexOf("_") + 1));
       } else if(this.contentType.equals(AppContentConst.VOCAB_TYPE)) {
           serverside_displayname =  mContext.getResources().getString(R.string.displayname_vocab);
       }  else if(this.contentType.equals(AppContentConst.SYMBOLSTIX_TYPE)) {
           serverside_displayname =  mContext.getResources().getString(R.string.displayname_symbolstix);
       }  else if(this.contentType.equalsIgnoreCase(AppContentConst.PCS_TYPE)) {
            serverside_displayname =  mContext.getResources().getString(R.string.displayname_symbolstix);
        }

        return serverside_displayname;
    }

    /**
     * A non-blank readableName wins. Otherwise voice_code and voice_display_name are read as
     * parallel arrays matched by index, and only when their lengths agree. With no match, the
     * readable name is returned unchanged (empty or blank).
     */
    private String getVoiceDisplayName(Context mContext,String longCode) {
        String voiceDisplayName = getReadableName();
        if(voiceDisplayName.trim().equals("")) {
            List<String> dispname_list = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.voice_display_name)));
            List<String> voice_code_des = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.voice_code)));
            if (dispname_list.size() == voice_code_des.size()) {
                for (int i = 0; i < dispname_list.size(); i++) {
                    String code = voice_code_des.get(i);
                    if (code.equals(longCode)) {
                        voiceDisplayName = dispname_list.get(i);
                        break;
                    }
                }
            }
        }
        return voiceDisplayName;
    }

    /**
     * With an empty getDirName(), as for vocab or assets, the path ends in "/", so the whole
     * destination directory is deleted.
     */
    public void clearAppLocalData() {
        String dirPath = getAbsoluteDestinationPath()+"/"+getDirName();
        File parentDirectory = new File(dirPath);
        if(parentDirectory.exists()) {
            if(parentDirectory.isDirectory()) {
                FileUtils.deleteFolder(dirPath);
            } else {
                parentDirectory.delete();
            }
        }
    }

    public String getDirName() {
        String dirname = "";
        if(this.contentType.equals(AppContentConst.VOICE_TYPE)) {
            String longCode = this.contentSubType.substring(this.contentSubType.lastIndexOf("_") + 1);
            dirname = longCode;
        } else if(this.contentType.equals(AppContentConst.SYMBOLSTIX_TYPE) || (this.contentType.equalsIgnoreCase(AppContentConst.PCS_TYPE))) {
            AvazLanguage language = AvazUtilities.getAvazLanguage(getLanguage());
            // SYMBOLSTIX gives "png", PCS gives "pcs", and any other image type also falls back to
            // "png".
            dirname = language.getImageType() == ImageType.SYMBOLSTIX? "png" : language.getImageType() == ImageType.PCS? "pcs" : "png";
        }
        return dirname;
    }

    /**
     * Only voice content gets a message; other types return "". The saved voice for the app
     * language must be non-null. When it matches this package's code, the default-voice wording is
     * used.
     */
    public String getDownloadCompetedNotificationMessage(Context mContext) {
        String message = "";
        if(this.contentType.equals(AppContentConst.VOICE_TYPE)) {

            String currentVoice = PrefUtils.getVoice(BelriNexActivity.appDataHandler.getAppLanguage());
            String longCode = this.contentSubType.substring(this.contentSubType.lastIndexOf("_") + 1);
            String voiceDisplayName = getVoiceDisplayName(mContext,longCode);
            if(currentVoice.equals(longCode)) {
                message = String.format(mContext.getResources().getString(R.string.default_voice_download_notification),voiceDisplayName);
            } else {
                message = String.format(mContext.getResources().getString(R.string.voice_download_notification),voiceDisplayName);
            }
        }
        return message;
    }

    /**
     * Voice packages get a toast text naming the voice; other types get "".
     */
    public String getDownloadStartMessage(Context mContext) {
        String message = "";
        if(this.contentType.equals(AppContentConst.VOICE_TYPE)) {

            String longCode = this.contentSubType.substring(this.contentSubType.lastIndexOf("_") + 1);
            String voiceDisplayName = getVoiceDisplayName(mContext,longCode);
            message = String.format(mContext.getResources().getString(R.string.voice_donwloading_toast),voiceDisplayName);
        }
        return message;
    }


    /**
     * Does nothing for non-voice content. The notification reopens BelriNexActivity as a launcher
     * entry, and the same message is also shown as a long toast.
     */
    public void sendNotification(Context mContext ) {
        if(this.contentType.equals(AppContentConst.VOICE_TYPE)) {
            Intent launchIntent = new Intent(mContext, BelriNexActivity.class);
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pendingIntent = PendingIntent.getActivity(mContext,0,launchIntent, 0);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);

            NotificationCompat.Builder m_notificationSettingsBuilder = new NotificationCompat.Builder(mContext,AppResourcesMeta.NOTIFICATION_CHANNEL_ID);

            m_notificationSettingsBuilder.setContentTitle(mContext.getResources().getString(R.string.download_finished));
            String message = getDownloadCompetedNotificationMessage(mContext);
            m_notificationSettingsBuilder.setContentText(message);
            m_notificationSettingsBuilder.setSmallIcon(R.drawable.tickicon);
            m_notificationSettingsBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
            m_notificationSettingsBuilder.setContentIntent(pendingIntent);
            m_notificationSettingsBuilder.setAutoCancel(true);

            // Uses the fixed id 222, so each finished voice download replaces the previous
            // notification.
            notificationManager.notify(222, m_notificationSettingsBuilder.build());

            // Toast.makeText needs a thread with a Looper, normally the main thread.
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        }

    }

}
