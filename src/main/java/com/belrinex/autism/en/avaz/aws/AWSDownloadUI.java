/*
 * Tracks the downloads a selected language needs, shows their progress in a dialog and reports
 * when they are finished. onLanguageSelect fills requiredResources from the download manager and
 * starts the downloads. Each "metaStateChange" broadcast carries a JSON meta, which
 * DownloadReceiver parses and onDownloadStateChange stores, and every change reruns
 * updateUIIfNeeded. That method either refreshes the progress dialog, offers a retry after
 * failures, or on success saves the language and hands the metas to the listener.
 * setOnRequiredAssetsDownloadListener supplies the context that the dialogs and the receiver use,
 * so it must run before any progress can be shown.
 */
package com.belrinex.autism.en.avaz.aws;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AWSDownloadUI {

  /**
   * Single shared instance, created on the first getInstance call; all screens share its state and
   * listener.
   */
  private static AWSDownloadUI instance = null;
  private ProgressDialog downloadDialog;
  public OnRequiredAssetsDownloadListener listener;
  /**
   * Limit for automatic retries; at zero the check in showRetryDialog never passes, so failures go
   * straight to the alert.
   */
  private static final int TOTAL_RETRY_COUNT = 0;
  private int retryCount = 0;
  private Context context;
  private AvazLanguage selectedLanguge;
  private int titleStringId;
  private int desStringId;
  /**
   * Resources whose states decide completion, keyed by getKey; an empty map counts as complete.
   */
  private HashMap<String, AppResourcesMeta> requiredResources = new HashMap<>();
  private ArrayList<String> requiredVoiceCodes;
  private DownloadReceiver downloadReceiver;
  /**
   * Context the current receiver was registered with, kept so the next registration can unregister
   * from that same context even after context has changed.
   */
  private Context receiverContext;
  /**
   * When false, neither the progress dialog nor the retry alert is shown.
   */
  private boolean showProgress = false;

  //***** singleton class ***** //
  public static AWSDownloadUI getInstance(){
    if(instance == null){
      instance = new AWSDownloadUI();
    }
    return instance;
  }
  private AWSDownloadUI(){}

  public void onLanguageSelect(AvazLanguage lang, boolean downloadAutoDownloadAble,
                               ArrayList<String> requiredVoiceCodes){
    selectedLanguge = lang;
    this.requiredVoiceCodes = requiredVoiceCodes;
    //reset retry count and drop resources tracked for an earlier language
    requiredResources.clear();
    retryCount = 0;
    // reinitiate download state 
    AWSDownloadManager.getInstance().resetDownloadingQueueState();
    ArrayList<AppResourcesMeta> metas =
            AWSDownloadManager.getInstance().getReqiredAssetToDownload();
    for(AppResourcesMeta meta : metas){
      // Entries are keyed by getKey; the map is cleared above on each language selection, so only
      // resources of this call count toward completion.
      requiredResources.put(meta.getKey(), meta);
    }
    AWSDownloadManager.getInstance().downloadAppContents(metas);

    //also download the voices matching the required voice codes
    if(requiredVoiceCodes != null && requiredVoiceCodes.size() > 0) {
      ArrayList<AppResourcesMeta> metaList = AWSDownloadManager.getInstance().getAllAssetToDownload();
      ArrayList<AppResourcesMeta> selectedVoicemetas = new ArrayList<>();
      for(String code : requiredVoiceCodes){
        for(AppResourcesMeta metaRc : metaList){
          // A voice is chosen when its type is voice and its subtype ends with a code, e.g. code
          // "en" matches subtype "voice_en"; a meta matching two codes is queued twice but tracked
          // once.
          if(metaRc.contentType.equals(AppContentConst.VOICE_TYPE) && metaRc.contentSubType
                  .endsWith(code)){
            selectedVoicemetas.add(metaRc);
            requiredResources.put(metaRc.getKey(), metaRc);
          }
        }
      }
      AWSDownloadManager.getInstance().downloadAppContents(selectedVoicemetas);
    }

    // Auto-downloadable assets are not put into requiredResources, so they neither delay
    // completion nor appear in the progress count.
    if(downloadAutoDownloadAble){
      ArrayList<AppResourcesMeta> autoDMetas =
              AWSDownloadManager.getInstance().getAutoDownloadableAssetToDownload();
      AWSDownloadManager.getInstance().downloadAppContents(autoDMetas);
    }

    // With nothing required, this completes at once.
    updateUIIfNeeded();

  }

  //***** register listener and progress UI for the required downloads ***** //
  public void setOnRequiredAssetsDownloadListener(OnRequiredAssetsDownloadListener listener, Context context,
                                                  boolean showProgress, int titleStringId,
                                                  int desStringId){
    this.context = context;
    this.showProgress = showProgress;
    this.titleStringId = titleStringId;
    this.desStringId = desStringId;
    this.listener = listener;
    // Replaces any receiver registered earlier, then reports straight away if the downloads have
    // already finished.
    registerBroadcastReceiver();
    //update UI Status if all downloads are finished
    updateUIIfNeeded();

  }

  //***** update progress dialog and download status ***** //
  public void updateUIIfNeeded() {
    // Errors are only acted on once every resource has reached a final state.
    if(hasCompletedAllDownloads()){
      if(hasErrorInDownloads()){
        showRetryDialog();
      }else{
        //if this language is selected, make sure it is configured to resources
        PrefUtils.setAppLanguage(selectedLanguge);
        // With a listener set it gets a copy of the tracked metas, and the dialog and receiver are
        // left as they are; without one, dismissUI closes both.
        if(listener != null){
          listener.onComplete(new ArrayList<AppResourcesMeta>(requiredResources.values()));
        }else{
          dismissUI();
        }
      }
    }else{
      updateProgressDialog();
    }
  }

  public void dismissUI(){
    try{
      // Cleared so that later state changes do not reopen the dialog until showProgress is set
      // again.
      showProgress = false;
      if(downloadDialog != null && downloadDialog.isShowing()){
        downloadDialog.dismiss();
      }
      downloadDialog = null;
      if(downloadReceiver != null && context != null){
        context.unregisterReceiver(downloadReceiver);
        downloadReceiver = null;
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  //***** retry dialog for downloading in case a download failed ***** //
  public void showRetryDialog(){
    // On the first failure retryCount becomes 1, and 1 < 0 is false, so the alert is shown if
    // showProgress is set and nothing happens otherwise.
    retryCount++;
    if(retryCount < TOTAL_RETRY_COUNT){
      AWSDownloadManager.getInstance().retryFailedDownloads();
    }else if(showProgress) {
      DialogUtils.showAlert(context, R.drawable.download_error,  R.string.error, R.string
              .content_downloading_error, R.string.retry, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Retry restarts the failed downloads; their new states arrive as broadcasts and bring
          // back the progress dialog.
          AWSDownloadManager.getInstance().retryFailedDownloads();
        }
      }, R.string.cancel, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
      });
    }
  }

  //***** show or update the download progress dialog ***** //
  public void updateProgressDialog(){
    if(!showProgress){
      return;
    }
    // Applied before the title and message strings are read, so they appear in the selected
    // language.
    AvazUtilities.setLocalizedResources(context, selectedLanguge);
    //create the dialog, or show it again if it already exists
    if(downloadDialog != null){
      if(!downloadDialog.isShowing()){
        downloadDialog.show();
      }
    }else{
      downloadDialog = new ProgressDialog(context);
      downloadDialog.setTitle(context.getString(titleStringId));
      downloadDialog.setMessage(context.getString(desStringId));
      downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      downloadDialog.setCanceledOnTouchOutside(false);
      downloadDialog.setCancelable(false);
      downloadDialog.setProgressNumberFormat("0/0");
      downloadDialog.setProgress(0);
      downloadDialog.show();
      // Immersive flags keep the system bars hidden while the dialog is on screen.
      int newVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      downloadDialog.getWindow().getDecorView().setSystemUiVisibility(newVisibility);
    }

    //show number of total downloads and which one is in progress
    if(downloadDialog != null){
      // completed counts resources in a final state; inProgressMeta is the last active one met in
      // the HashMap's unspecified order.
      int total = requiredResources.size();
      int completed = 0;
      AppResourcesMeta inProgressMeta = null;
      for(Map.Entry<String,AppResourcesMeta> entry : requiredResources.entrySet()){
        DownloadState currentState = entry.getValue().getDownloadState();
        //check status
        if(currentState == DownloadState.UPDATED || currentState == DownloadState.FAILED
                || currentState == DownloadState.TO_BE_UPDATED){
          completed++;
        }
        //get currently downloading meta
        if(currentState == DownloadState.IN_PROCESS || currentState == DownloadState
                .IN_PROGRESS || currentState == DownloadState.DOWNLOADED
                || currentState == DownloadState.VALIDATED){
          inProgressMeta = entry.getValue();
        }
      }

      //show progress
      if(inProgressMeta != null){
        if(inProgressMeta.downloadState == DownloadState.IN_PROGRESS
                && inProgressMeta.sizeInbytes != 0){
          downloadDialog.setMessage(context.getString(desStringId));
          downloadDialog.setIndeterminate(false);
          downloadDialog.setMax(100);
          // Percent of the current file: 250 of 1000 bytes gives 25; a zero size skips this branch
          // and so avoids dividing by zero.
          int progress = (int)(inProgressMeta.bytesCurrent*100/inProgressMeta.sizeInbytes);
          // Shows the position of the active file, e.g. 2 of 5 done shows "3/5".
          downloadDialog.setProgressNumberFormat((completed + 1)+"/"+total);
          downloadDialog.setProgress(progress);

        }else if(inProgressMeta.downloadState == DownloadState.IN_PROCESS || inProgressMeta
                .downloadState == DownloadState.VALIDATED){
          downloadDialog.setMessage("Processing data...");
          downloadDialog.setIndeterminate(true);
        }
      }
    }

  }

  /**
   * Every entry must be UPDATED, FAILED or TO_BE_UPDATED; the first other state returns false, and
   * an empty map returns true.
   */
  public boolean hasCompletedAllDownloads(){
    boolean completed = true;
    for(Map.Entry<String,AppResourcesMeta> entry : requiredResources.entrySet()){
      DownloadState currentState = entry.getValue().getDownloadState();
      if(currentState == DownloadState.UPDATED || currentState == DownloadState.FAILED ||
              currentState == DownloadState.TO_BE_UPDATED){

      }else{
        return false;
      }
    }
    return completed;
  }

  /**
   * Returns on the first FAILED entry, regardless of the others.
   */
  public boolean hasErrorInDownloads(){
    boolean hasError= false;
    for(Map.Entry<String,AppResourcesMeta> entry : requiredResources.entrySet()){
      DownloadState currentState = entry.getValue().getDownloadState();
      if(currentState == DownloadState.FAILED){
        return true;
      }
    }
    return hasError;
  }

  public class DownloadReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
      // Uses the same action string as the filter; the "metaState" extra is JSON parsed into a new
      // AppResourcesMeta.
      if (intent.getAction().equals("metaStateChange")) {
        String metaState = intent.getStringExtra("metaState");
        AppResourcesMeta meta = new Gson().fromJson(metaState, new TypeToken<AppResourcesMeta>() {}.getType());
        onDownloadStateChange(meta);
      }
    }
  }

  public void registerBroadcastReceiver(){
    try{
      // Unregisters the earlier receiver first, so repeated calls don't leave several receivers
      // each triggering updates.
      if(downloadReceiver != null && receiverContext != null){
        receiverContext.unregisterReceiver(downloadReceiver);
      }
      downloadReceiver = new DownloadReceiver();
      IntentFilter intentFilter = new IntentFilter("metaStateChange");
      receiverContext = context;
      // From API 33 the receiver is registered as not exported, so download states broadcast by
      // other apps do not reach it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        context.registerReceiver(downloadReceiver,intentFilter);
      }
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  //***** track the changed download state of a resource ***** //
  public void onDownloadStateChange(AppResourcesMeta meta){
    // Replaces the stored meta by key; a key not yet tracked is ignored.
    if(requiredResources.containsKey(meta.getKey())){
      requiredResources.put(meta.getKey(), meta);
    }
    //show progress and update
    updateUIIfNeeded();

  }


  /**
   * Called with a copy of all tracked metas once every required download has finished without a
   * FAILED state.
   */
  public interface OnRequiredAssetsDownloadListener {
    void onComplete(ArrayList<AppResourcesMeta> metas);
  }

}
