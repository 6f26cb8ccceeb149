/*
 * Runs the first-download screen for the current language, with rows for the main resources
 * (assets and vocabulary), the symbol sets and one voice. Download-state broadcasts call
 * onDownloadStateChange, which reads the download manager's queue, splits it into those three
 * groups and hands each to an update method that shows progress, done or retry views for its row.
 * Connectivity broadcasts show or dismiss a network alert, and retry taps re-queue only entries
 * that are not already running or finished. Once required resources and a voice are present, the
 * start button appears; tapping it sets up the voice and language defaults and opens the settings
 * wizard. A promocode link, shown to non-subscribers, looks the code up through Parse and
 * validates it.
 */
package com.belrinex.autism.en.avaz.aws;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazBaseActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.iap.SubscriptionState;
import com.belrinex.autism.en.avaz.parse.ParseExceptionUtils;
import com.belrinex.autism.en.avaz.parse.Promocode;
import com.belrinex.autism.en.avaz.parse.PromocodeUtils;
import com.belrinex.autism.en.avaz.settingswizard.SettingsWizard;
import com.belrinex.autism.en.avaz.tts.AvazTTS;
import com.belrinex.autism.en.avaz.tts.VoiceType;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.OnUserInput;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz.view.AvazProgrssDialog;
import com.belrinex.autism.en.avaz_lite.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InitialDownloadActivity  extends AvazBaseActivity {
	/**
	 * 1,048,576 bytes; bytesToMeg divides by this, so every size shown is whole mebibytes with the
	 * fraction dropped.
	 */
	private static final long MEGABYTE = 1024L * 1024L;
	private ProgressBar res_progress_indeter, res_progress, voice_progress_indeter,
			voice_progress, symbol_progress_indeter, symbol_progress;
	private ImageView res_done, voice_done, symbol_done;
	private TextView have_promocode, res_progress_format, res_total_size, symbol_progress_format,
			voice_progress_format, symbol_total_size, voice_total_size;
	private RelativeLayout res_retry, voice_retry, symbol_retry;
	/**
	 * enableRetry is set only by the 30-second timer in onCreate, and updateInitialUI then shows
	 * retry on every row not yet downloaded. callbackReceived is set by the update methods when an
	 * entry is running or reports bytes; once set, the timer does nothing.
	 */
	private boolean enableRetry = false, callbackReceived = false;
	private Button startButton;
	/**
	 * Snapshot of the download manager's queue, taken again by every method that reads it.
	 */
	private ArrayList<AppResourcesMeta> downloadingAssets;
	private AvazLanguage appLanguage;
	private DownloadReceiver downloadReceiver;

	/**
	 * Kept in a field so unregisterBroadcastReceiver can remove it in onDestroy.
	 */
	ConnectivityReceiver mConnectivityReceiver;
	/**
	 * Holds at most one network alert: showNetworkErrorAlert dismisses the old one before showing
	 * a new one, and ConnectivityReceiver dismisses it when the network returns.
	 */
	private AlertDialog networkDialog;
	/**
	 * The activity itself, used inside listeners and the Parse callback, where this would be the
	 * anonymous class.
	 */
	private Context mContext;

	/**
	 * Source tag for analytics and the next screen; only "First Load" keeps the welcome text
	 * visible.
	 */
	private String startFrom = "First Load";

	/**
	 * Order matters here: localized resources are set before the layout is inflated, and
	 * appLanguage is read before updateInitialUI, the voice-row check and the analytics use it.
	 * Receivers are registered before the first UI update, so state changes from then on reach the
	 * screen.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		AvazUtilities.setLocalizedResources(getBaseContext());
		setContentView(R.layout.initial_download_actitivty);

		appLanguage = BelriNexActivity.appDataHandler.getAppLanguage();

		try {
			startFrom = getIntent().getStringExtra("source");
			// getStringExtra gives null when no "source" extra was sent; the default is restored
			// because startFrom.equals is called further down and the value is passed on to the
			// wizard.
			if (startFrom == null) {
				startFrom = "First Load";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		have_promocode = (TextView) findViewById(R.id.have_promocode);
		have_promocode.setVisibility(View.INVISIBLE);
		have_promocode.setOnClickListener(onPromocodeClick);

		startButton = (Button) findViewById(R.id.start_button);
		startButton.setVisibility(View.INVISIBLE);
		startButton.setOnClickListener(startClickListener);

		res_progress_format = (TextView) findViewById(R.id.res_progres_number_format);
		res_total_size = (TextView) findViewById(R.id.res_total_size);
		res_done = (ImageView) findViewById(R.id.res_done);
		res_progress_indeter = (ProgressBar) findViewById(R.id.res_progress_indeter);
		res_progress = (ProgressBar) findViewById(R.id.res_progress);
		res_retry = (RelativeLayout) findViewById(R.id.res_retry);

		voice_progress_format = (TextView) findViewById(R.id.voice_progres_number_format);
		voice_total_size = (TextView) findViewById(R.id.voice_total_size);
		voice_done = (ImageView) findViewById(R.id.voice_done);
		voice_progress = (ProgressBar) findViewById(R.id.voice_progress);
		voice_progress_indeter = (ProgressBar) findViewById(R.id.voice_progress_indeter);
		voice_retry = (RelativeLayout) findViewById(R.id.voice_retry);

		symbol_progress_format = (TextView) findViewById(R.id.symbol_progres_number_format);
		symbol_total_size = (TextView) findViewById(R.id.symbol_total_size);
		symbol_done = (ImageView) findViewById(R.id.symbol_done);
		symbol_progress = (ProgressBar) findViewById(R.id.symbol_progress);
		symbol_progress_indeter = (ProgressBar) findViewById(R.id.symbol_progress_indeter);
		symbol_retry = (RelativeLayout) findViewById(R.id.symbol_retry);

		res_retry.setOnClickListener(retryResourceClick);
		symbol_retry.setOnClickListener(retryImagesClick);
		if(voice_retry != null){
			voice_retry.setOnClickListener(retryVoiceClick);
		}

		// If no download callback arrives within 30 seconds, offer retry
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!callbackReceived) {
					enableRetry = true;
					updateInitialUI();
				}
			}
		}, 30000);

		// The voice row only applies to the one pro voice type tested here; updateInitialUI runs
		// the same test, so a hidden row is never updated there.
		if (appLanguage.getProVoiceType() != VoiceType.IVONA) {
			findViewById(R.id.voice_group).setVisibility(View.GONE);
		}

		registerBroadcastReceiver();
		registerConnectivityReceiver();

		if (!startFrom.equals("First Load")) {
			TextView welcome_text = (TextView) findViewById(R.id.welcome_text);
			welcome_text.setVisibility(View.GONE);
		}

		updateInitialUI();

		JSONObject props = new JSONObject();
		try{
			ArrayList<String> resourcesDownloaded = new ArrayList<String>();

			// Builds the "resources_downloaded" analytics list from the language's stored
			// metadata, not from the queue.
			Map<String,AppResourcesMeta> languageData = AWSDownloadManager.getInstance().getLanguageData(appLanguage);

			for(Map.Entry entry: languageData.entrySet()){
				AppResourcesMeta resourcesMeta = (AppResourcesMeta) entry.getValue();

				// An entry adds its type only when its major version equals the constant for that
				// type, so a known type with another major version adds nothing; continue keeps it
				// to one name per entry.
				if(resourcesMeta.getContentType().equals(AppContentConst.ASSETS_TYPE) && resourcesMeta.majorVersion == AppContentConst.ASSETS_VERSION){
					resourcesDownloaded.add(AppContentConst.ASSETS_TYPE);
					continue;
				}

				if(resourcesMeta.getContentType().equals(AppContentConst.VOCAB_TYPE) && resourcesMeta.majorVersion == AppContentConst.VOCAB_VERSION){
					resourcesDownloaded.add(AppContentConst.VOCAB_TYPE);
					continue;
				}

				if(resourcesMeta.getContentType().equals(AppContentConst.VOICE_TYPE) && resourcesMeta.majorVersion == AppContentConst.VOICE_VERSION){
					resourcesDownloaded.add(AppContentConst.VOICE_TYPE);
					continue;
				}

				if(resourcesMeta.getContentType().equals(AppContentConst.SYMBOLSTIX_TYPE) && resourcesMeta.majorVersion == AppContentConst.SYMBOLSTIX_VERSION){
					resourcesDownloaded.add(AppContentConst.SYMBOLSTIX_TYPE);
					continue;
				}

				if(resourcesMeta.getContentType().equals(AppContentConst.PCS_TYPE) && resourcesMeta.majorVersion == AppContentConst.PCS_VERSION){
					resourcesDownloaded.add(AppContentConst.PCS_TYPE);
					continue;
				}

			}

			// ArrayList.toString gives a bracketed, comma-separated text such as [a, b], which is
			// sent as one string property.
			props.put("resources_downloaded", resourcesDownloaded.toString());

			ArrayList<String> resourcesPending = new ArrayList<String>();
			// Each pending queue entry is reported as "TYPE : percent", using the same type and
			// version checks as above.
			downloadingAssets = AWSDownloadManager.getInstance().getDownloadQueue();

			for (AppResourcesMeta downloadingAsset : downloadingAssets) {
				int percentProgress = 0;
				// Requiring both counts above zero keeps the division defined and leaves entries
				// that have not started at 0.
				if (downloadingAsset.getTotalBytes() > 0 && downloadingAsset.getBytesCurrent() > 0) {

					if (downloadingAsset.downloadState == DownloadState.IN_PROGRESS) {
						// Integer division, so the value truncates. With 5,000,000 of 20,000,000
						// bytes the result is 25. The label is sent
						// only for IN_PROGRESS entries; every other state reports 0.
						percentProgress = (int) (downloadingAsset.getBytesCurrent() * 100 / downloadingAsset.getTotalBytes());
					}

				}
				AppResourcesMeta assetMeta = downloadingAsset;

				if(assetMeta.getContentType().equals(AppContentConst.ASSETS_TYPE) && assetMeta.majorVersion == AppContentConst.ASSETS_VERSION){
					resourcesPending.add(AppContentConst.ASSETS_TYPE + " : " + percentProgress);
					continue;
				}

				if(assetMeta.getContentType().equals(AppContentConst.VOCAB_TYPE) && assetMeta.majorVersion == AppContentConst.VOCAB_VERSION){
					resourcesPending.add(AppContentConst.VOCAB_TYPE + " : " + percentProgress);
					continue;
				}

				if(assetMeta.getContentType().equals(AppContentConst.VOICE_TYPE) && assetMeta.majorVersion == AppContentConst.VOICE_VERSION){
					resourcesPending.add(AppContentConst.VOICE_TYPE + " : " + percentProgress);
					continue;
				}

				if(assetMeta.getContentType().equals(AppContentConst.SYMBOLSTIX_TYPE) && assetMeta.majorVersion == AppContentConst.SYMBOLSTIX_VERSION){
					resourcesPending.add(AppContentConst.SYMBOLSTIX_TYPE + " : " + percentProgress);
					continue;
				}

				if(assetMeta.getContentType().equals(AppContentConst.PCS_TYPE) && assetMeta.majorVersion == AppContentConst.PCS_VERSION){
					resourcesPending.add(AppContentConst.PCS_TYPE + " : " + percentProgress);
					continue;
				}

			}
			props.put("resources_pending", resourcesPending.toString());
		} catch (Exception e ) {

		}

		// The event is sent even when building the lists throws, carrying whatever properties were
		// put before the failure.
		BelriNexActivity.mixpanelUtils.sendEvent("Assets Download Screen Shown", props);
	}

	/**
	 * Redraws the rows from stored download state rather than from the queue. A row switches to
	 * done when its content is present, or to retry when there is no network or the timer has set
	 * enableRetry; otherwise its views are left alone, so progress drawn by onDownloadStateChange
	 * stays on screen. The resources row counts as done only if the voice check in
	 * hasVoiceDataAvailable also passes.
	 */
	public void updateInitialUI() {
		boolean hasNetwork = AvazUtilities.hasInternetConnection(this);
		if (AWSDownloadManager.getInstance().hasDownloadedRequiredAssets(appLanguage) && hasVoiceDataAvailable()) {
			onRequiredResourcesDownloaded();
		} else {
			if (!hasNetwork || enableRetry) {
				res_done.setVisibility(View.GONE);
				res_progress.setVisibility(View.GONE);
				res_progress_indeter.setVisibility(View.GONE);
				res_retry.setVisibility(View.VISIBLE);
			}
		}

		if (AWSDownloadManager.getInstance().hasDownloadedSymbolstixAssets()) {
			symbol_done.setVisibility(View.VISIBLE);
			symbol_progress.setVisibility(View.GONE);
			symbol_progress_indeter.setVisibility(View.GONE);
			symbol_retry.setVisibility(View.GONE);
		} else {
			if (!hasNetwork || enableRetry) {
				symbol_done.setVisibility(View.GONE);
				symbol_progress.setVisibility(View.GONE);
				symbol_progress_indeter.setVisibility(View.GONE);
				symbol_retry.setVisibility(View.VISIBLE);
			}
		}

		if(appLanguage.getProVoiceType() == VoiceType.IVONA){
			if (AWSDownloadManager.getInstance()
					.hasDownloadedVoiceAssets(appLanguage, PrefUtils.getVoice(appLanguage))) {
				voice_done.setVisibility(View.VISIBLE);
				voice_progress.setVisibility(View.GONE);
				voice_progress_indeter.setVisibility(View.GONE);
				voice_retry.setVisibility(View.GONE);
			} else {
				if (!hasNetwork || enableRetry) {
					voice_done.setVisibility(View.GONE);
					voice_progress.setVisibility(View.GONE);
					voice_progress_indeter.setVisibility(View.GONE);
					voice_retry.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public void onResume() {
		super.onResume();
		// Redraws all rows from the current queue each time the screen comes to the front,
		// including right after onCreate.
		onDownloadStateChange();
	}

	public void onDestroy() {
		super.onDestroy();
		// Removes both receivers registered in onCreate; they stay active while the screen is
		// paused.
		unregisterBroadcastReceiver();
	}

	public void registerBroadcastReceiver() {
		try {
			downloadReceiver = new DownloadReceiver();
			// This action name must match the one the download side broadcasts; DownloadReceiver
			// checks the same string.
			IntentFilter filter = new IntentFilter("metaStateChange");
			registerReceiver(downloadReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unregisterBroadcastReceiver() {
		try {
			if (downloadReceiver != null) {
				unregisterReceiver(downloadReceiver);
			}
			if (mConnectivityReceiver != null) {
				unregisterReceiver(mConnectivityReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class DownloadReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread, so onDownloadStateChange can touch views directly.
			if (intent.getAction().equals("metaStateChange")) {
				onDownloadStateChange();
			}
		}
	}

	/**
	 * Splits the queue into three groups. Symbol-set and PCS entries go to the symbol row, and the
	 * last one in the queue wins. For voice, only an entry whose subtype ends with the chosen
	 * voice name is kept, again the last match. All asset and vocabulary entries go to the
	 * resources row. A null voice or symbol entry, or an empty resources list, leaves that row as
	 * it was.
	 */
	public void onDownloadStateChange() {

		downloadingAssets = AWSDownloadManager.getInstance().getDownloadQueue();
		ArrayList<AppResourcesMeta> resourcesMetaList = new ArrayList<AppResourcesMeta>();
		AppResourcesMeta voiceAssetMeta = null;
		AppResourcesMeta symbolAssetMeta = null;

		for (AppResourcesMeta downloadingAsset : downloadingAssets) {
			Log.d("onDownloadingAssets",
					downloadingAsset.getKey() + ":" + downloadingAsset.getContentType() + ":" + downloadingAsset.downloadState + ":" + downloadingAsset.retryCount);
			if (downloadingAsset.getContentType().equals(AppContentConst.SYMBOLSTIX_TYPE) || downloadingAsset.getContentType().equals(AppContentConst.PCS_TYPE)) {
				symbolAssetMeta = downloadingAsset;
			} else if (downloadingAsset.getContentType().equals(AppContentConst.VOICE_TYPE)) {
				String voiceName = PrefUtils.getVoice(appLanguage);
				// Matching is by suffix, so queued voices other than the one chosen in preferences
				// are not shown.
				if (downloadingAsset.getContentSubType().endsWith(voiceName)) {
					voiceAssetMeta = downloadingAsset;
				}
			} else if (downloadingAsset.getContentType().equals(AppContentConst.ASSETS_TYPE) || downloadingAsset.getContentType().equals(AppContentConst.VOCAB_TYPE)) {
				resourcesMetaList.add(downloadingAsset);
			}
		}

		updataResourcesMeta(resourcesMetaList);
		updataSymbolstixState(symbolAssetMeta);
		updateVoiceState(voiceAssetMeta);
	}

	/**
	 * Does nothing for an empty list. Otherwise it hides the row's views, then scans all entries:
	 * the last running one (IN_PROGRESS, IN_PROCESS or VALIDATED) becomes the one shown, a FAILED
	 * entry sets isFailed, and UPDATED or TO_BE_UPDATED entries count as completed. A running
	 * entry takes priority over a failure, so retry appears only when nothing is running.
	 */
	public void updataResourcesMeta(ArrayList<AppResourcesMeta> resourcesMeta) {
		if (resourcesMeta.size() > 0) {
			res_progress.setVisibility(View.GONE);
			res_progress_indeter.setVisibility(View.GONE);
			res_done.setVisibility(View.GONE);
			res_progress_format.setVisibility(View.GONE);
			res_retry.setVisibility(View.GONE);

			AppResourcesMeta downloadingResourcesMeta = null;

			int numberCompleted = 0;
			boolean isFailed = false;

			for (AppResourcesMeta resourceMeta : resourcesMeta) {

				if (resourceMeta.downloadState == DownloadState.IN_PROGRESS
						|| resourceMeta.downloadState == DownloadState.IN_PROCESS
						|| resourceMeta.downloadState == DownloadState.VALIDATED) {
					callbackReceived = true;
					downloadingResourcesMeta = resourceMeta;
				}
				else if (resourceMeta.downloadState == DownloadState.FAILED) {
					isFailed = true;
				} else if (resourceMeta.downloadState == DownloadState.UPDATED
						|| resourceMeta.downloadState == DownloadState.TO_BE_UPDATED) {
					numberCompleted++;
				}

			}

			if (downloadingResourcesMeta != null) {
				if (downloadingResourcesMeta.getTotalBytes() > 0
						&& downloadingResourcesMeta.getBytesCurrent() > 0) {

					if (downloadingResourcesMeta.downloadState == DownloadState.IN_PROGRESS) {
						res_progress.setVisibility(View.VISIBLE);
						res_progress_format.setVisibility(View.VISIBLE);
						res_total_size.setVisibility(View.VISIBLE);
						// Example: two entries, one UPDATED and one IN_PROGRESS at 5,000,000 of
						// 20,000,000 bytes, give "2/2", "4/19MB" and a bar at 25.
						res_progress_format
								.setText((numberCompleted + 1) + "/" + resourcesMeta.size());
						res_total_size.setText((bytesToMeg(downloadingResourcesMeta.getBytesCurrent())) + "/"
								+ (bytesToMeg(downloadingResourcesMeta.getTotalBytes())) + "MB");

						res_progress.setMax(100);
						// Same truncating percentage as the analytics in onCreate: 5,000,000 of
						// 20,000,000 bytes gives 25.
						int percentProgress = (int) (downloadingResourcesMeta.getBytesCurrent() * 100
								/ downloadingResourcesMeta.getTotalBytes());
						res_progress.setProgress(percentProgress);
					} else {
						res_total_size.setVisibility(View.GONE);
						res_progress_format.setVisibility(View.VISIBLE);
						res_progress_format.setText(R.string.processing_downloadedContents);
					}
				} else {
					// Running with no byte counts yet, so progress is shown as an indeterminate
					// spinner.
					res_progress_indeter.setVisibility(View.VISIBLE);
					res_progress.setVisibility(View.GONE);
					res_progress_format.setVisibility(View.GONE);
					res_total_size.setVisibility(View.GONE);
					res_total_size.setVisibility(View.GONE);
				}
			} else {
				if (isFailed) {
					res_retry.setVisibility(View.VISIBLE);
				} else {
					// Nothing is running or failed: the row finishes only if required assets and
					// voice data are present; otherwise, for example with entries in DOWNLOADED
					// state, it shows the spinner.
					if (AWSDownloadManager.getInstance().hasDownloadedRequiredAssets(appLanguage)
							&& hasVoiceDataAvailable()) {
						onRequiredResourcesDownloaded();
					} else {
						res_progress_indeter.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * A native voice on the device is enough on its own; otherwise the voice chosen in preferences
	 * must have been downloaded for appLanguage.
	 */
	public boolean hasVoiceDataAvailable() {
		boolean hasVoiceDownloaded = false;
		if (AvazTTS.getInstance().hasNativeVoiceAvaibale()) {
			hasVoiceDownloaded = true;
		} else {
			String voiceName = PrefUtils.getVoice(appLanguage);
			hasVoiceDownloaded = AWSDownloadManager.getInstance()
					.hasDownloadedVoiceAssets(appLanguage, voiceName);
		}
		boolean result = false;
		result |= hasVoiceDownloaded;
		return result;

	}

	@SuppressWarnings("unused")
	public View.OnClickListener retryResourceClick = new View.OnClickListener() {
		public void onClick(View v) {
			onRetryResourcesClick();
		}
	};

	@SuppressWarnings("unused")
	public View.OnClickListener retryVoiceClick = new View.OnClickListener() {
		public void onClick(View v) {
			onRetryVoiceClick();
		}
	};

	@SuppressWarnings("unused")
	public View.OnClickListener retryImagesClick = new View.OnClickListener() {
		public void onClick(View v) {
			onRetrySymbolstixClick();
		}
	};

	/**
	 * With no network it shows the alert and queues nothing. Otherwise it forces a new download
	 * only for asset and vocabulary entries whose state is not running, queued, updated, validated
	 * or downloaded, such as FAILED ones. Progress then comes back through the metaStateChange
	 * broadcasts.
	 */
	public void onRetryResourcesClick() {
		
		if(!AvazUtilities.hasInternetConnection(this)) {
			showNetworkErrorAlert();
			return;
		}
		downloadingAssets = AWSDownloadManager.getInstance().getDownloadQueue();
		for (AppResourcesMeta downloadingAsset : downloadingAssets) {
			if (downloadingAsset.getContentType().equals(AppContentConst.ASSETS_TYPE) || downloadingAsset.getContentType().equals(AppContentConst.VOCAB_TYPE)) {
				if (downloadingAsset.downloadState == DownloadState.IN_PROCESS
						|| downloadingAsset.downloadState == DownloadState.IN_PROGRESS
						|| downloadingAsset.downloadState == DownloadState.TO_BE_UPDATED
						|| downloadingAsset.downloadState == DownloadState.UPDATED
						|| downloadingAsset.downloadState == DownloadState.VALIDATED
						|| downloadingAsset.downloadState == DownloadState.DOWNLOADED) {
					continue;
				}

				AWSDownloadManager.getInstance().forceDownloadAppContents(downloadingAsset);
			}

		}
	}

	/**
	 * Unlike onDownloadStateChange, which shows only the chosen voice, this re-queues every idle
	 * voice entry in the queue.
	 */
	public void onRetryVoiceClick() {
		
		if(!AvazUtilities.hasInternetConnection(this)) {
			showNetworkErrorAlert();
			return;
		}
		downloadingAssets = AWSDownloadManager.getInstance().getDownloadQueue();
		for (AppResourcesMeta downloadingAsset : downloadingAssets) {
			if (downloadingAsset.getContentType().equals(AppContentConst.VOICE_TYPE)) {
				if (downloadingAsset.downloadState == DownloadState.IN_PROCESS
						|| downloadingAsset.downloadState == DownloadState.IN_PROGRESS
						|| downloadingAsset.downloadState == DownloadState.TO_BE_UPDATED
						|| downloadingAsset.downloadState == DownloadState.UPDATED
						|| downloadingAsset.downloadState == DownloadState.VALIDATED
						|| downloadingAsset.downloadState == DownloadState.DOWNLOADED) {
					continue;
				}

				AWSDownloadManager.getInstance().forceDownloadAppContents(downloadingAsset);
			}

		}
	}

	/**
	 * Covers both symbol-set and PCS entries, the same pair the symbol row shows.
	 */
	public void onRetrySymbolstixClick() {
		
		if(!AvazUtilities.hasInternetConnection(this)) {
			showNetworkErrorAlert();
			return;
		}
		downloadingAssets = AWSDownloadManager.getInstance().getDownloadQueue();
		for (AppResourcesMeta downloadingAsset : downloadingAssets) {
			if (downloadingAsset.getContentType().equals(AppContentConst.SYMBOLSTIX_TYPE) || downloadingAsset.getContentType().equals(AppContentConst.PCS_TYPE) ) {
				if (downloadingAsset.downloadState == DownloadState.IN_PROCESS
						|| downloadingAsset.downloadState == DownloadState.IN_PROGRESS
						|| downloadingAsset.downloadState == DownloadState.TO_BE_UPDATED
						|| downloadingAsset.downloadState == DownloadState.UPDATED
						|| downloadingAsset.downloadState == DownloadState.VALIDATED
						|| downloadingAsset.downloadState == DownloadState.DOWNLOADED) {
					continue;
				}

				AWSDownloadManager.getInstance().forceDownloadAppContents(downloadingAsset);
			}

		}
	}

	/**
	 * Only changes views, so repeated calls from updateInitialUI and updataResourcesMeta are
	 * harmless. The subscription state is read with TRIAL as the argument, and any result other
	 * than SUBSCRIBED shows the promocode link.
	 */
	public void onRequiredResourcesDownloaded() {
		res_progress.setVisibility(View.GONE);
		res_progress_indeter.setVisibility(View.GONE);
		res_progress_format.setVisibility(View.GONE);
		res_retry.setVisibility(View.GONE);
		res_done.setVisibility(View.VISIBLE);

		startButton.setVisibility(View.VISIBLE);

		if (PrefUtils.getSubsciptionState(SubscriptionState.TRIAL) != SubscriptionState.SUBSCRIBED) {
			have_promocode.setVisibility(View.VISIBLE);
		} else {
			have_promocode.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the same downloaded-resources list as onCreate, then moves on; the event is sent even
	 * if building the list fails.
	 */
	private OnClickListener startClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			JSONObject props = new JSONObject();
			try {
				ArrayList<String> downloadedResources = new ArrayList<String>();

				Map<String,AppResourcesMeta> languageData = AWSDownloadManager.getInstance().getLanguageData(appLanguage);

				for(Map.Entry entry: languageData.entrySet()){
					AppResourcesMeta resourcesMeta = (AppResourcesMeta) entry.getValue();

					if(resourcesMeta.getContentType().equals(AppContentConst.ASSETS_TYPE) && resourcesMeta.majorVersion == AppContentConst.ASSETS_VERSION){
						downloadedResources.add(AppContentConst.ASSETS_TYPE);
						continue;
					}

					if(resourcesMeta.getContentType().equals(AppContentConst.VOCAB_TYPE) && resourcesMeta.majorVersion == AppContentConst.VOCAB_VERSION){
						downloadedResources.add(AppContentConst.VOCAB_TYPE);
						continue;
					}

					if(resourcesMeta.getContentType().equals(AppContentConst.VOICE_TYPE) && resourcesMeta.majorVersion == AppContentConst.VOICE_VERSION){
						downloadedResources.add(AppContentConst.VOICE_TYPE);
						continue;
					}

					if(resourcesMeta.getContentType().equals(AppContentConst.SYMBOLSTIX_TYPE) && resourcesMeta.majorVersion == AppContentConst.SYMBOLSTIX_VERSION){
						downloadedResources.add(AppContentConst.SYMBOLSTIX_TYPE);
						continue;
					}

					if(resourcesMeta.getContentType().equals(AppContentConst.PCS_TYPE) && resourcesMeta.majorVersion == AppContentConst.PCS_VERSION){
						downloadedResources.add(AppContentConst.PCS_TYPE);
						continue;
					}

				}

				props.put("resources_downloaded", downloadedResources.toString());
			} catch (Exception e ) {

			}

			BelriNexActivity.mixpanelUtils.sendEvent("Tapped Lets Setup Button", props);
			startNextScreen();
		}
	};

	/**
	 * Sets up the pro voice, dismisses the download UI, tells the dictionary the language is set
	 * and applies language defaults, all before opening the wizard with the same source tag.
	 * finish() removes this screen, so Back does not return to it.
	 */
	public void startNextScreen() {

		VoiceType selectedVoiceType = appLanguage.getProVoiceType();
		AvazTTS.getInstance().initProVoice(selectedVoiceType, this);

		AWSDownloadUI.getInstance().dismissUI();
		DictionaryInterface.getInstance().onLanguageSet();
		BelriNexActivity.appDataHandler.setDefaultValues(appLanguage, this);

		Intent startScreen = new Intent(getBaseContext(), SettingsWizard.class);
		startScreen.putExtra("source", startFrom);
		startActivity(startScreen);
		finish();
	}

	/**
	 * Does nothing for null. Only UPDATED shows done here; TO_BE_UPDATED falls through to the byte
	 * checks. With bytes known, IN_PROGRESS shows the bar, for example "1/1", 25 and "4/19MB" at
	 * 5,000,000 of 20,000,000 bytes, while any other state shows the processing text. With no
	 * bytes known, the spinner appears.
	 */
	public void updataSymbolstixState(AppResourcesMeta symbolstixMeta) {
		if (symbolstixMeta != null) {
			symbol_progress.setVisibility(View.GONE);
			symbol_progress_indeter.setVisibility(View.GONE);
			symbol_done.setVisibility(View.GONE);
			symbol_progress_format.setVisibility(View.GONE);
			symbol_retry.setVisibility(View.GONE);
			symbol_total_size.setVisibility(View.GONE);

			if (symbolstixMeta.downloadState == DownloadState.UPDATED) {
				symbol_done.setVisibility(View.VISIBLE);
			} else if (symbolstixMeta.downloadState == DownloadState.FAILED) {
				symbol_retry.setVisibility(View.VISIBLE);
			} else if (symbolstixMeta.getTotalBytes() > 0
					&& symbolstixMeta.getBytesCurrent() > 0) {
				callbackReceived = true;
				symbol_progress_format.setVisibility(View.VISIBLE);
				if(symbolstixMeta.downloadState == DownloadState.IN_PROGRESS) {
					symbol_progress.setVisibility(View.VISIBLE);
					symbol_total_size.setVisibility(View.VISIBLE);
					symbol_progress_format.setText("1/1");

					symbol_progress.setMax(100);
					int percentProgress = (int) (symbolstixMeta.getBytesCurrent() * 100 / symbolstixMeta.getTotalBytes());
					symbol_progress.setProgress(percentProgress);
					symbol_total_size.setText((bytesToMeg(symbolstixMeta.getBytesCurrent()))
							+ "/" + (bytesToMeg(symbolstixMeta.getTotalBytes()))
							+ "MB");
				} else {
					symbol_progress_format.setText(R.string.processing_downloadedContents);
				}
			} else {
				symbol_progress_indeter.setVisibility(View.VISIBLE);
				symbol_progress.setVisibility(View.GONE);
				symbol_total_size.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Follows updataSymbolstixState, except that any state with bytes known shows the bar and
	 * size; there is no processing-text case for voice.
	 */
	public void updateVoiceState(AppResourcesMeta voiceMeta) {
		if (voiceMeta != null) {
			voice_progress.setVisibility(View.GONE);
			voice_progress_indeter.setVisibility(View.GONE);
			voice_done.setVisibility(View.GONE);
			voice_progress_format.setVisibility(View.GONE);
			voice_retry.setVisibility(View.GONE);
			voice_total_size.setVisibility(View.GONE);

			if (voiceMeta.downloadState == DownloadState.UPDATED) {
				voice_done.setVisibility(View.VISIBLE);
			} else if (voiceMeta.downloadState == DownloadState.FAILED) {
				voice_retry.setVisibility(View.VISIBLE);
			} else if (voiceMeta.getTotalBytes() > 0 && voiceMeta.getBytesCurrent() > 0) {
				callbackReceived = true;
				voice_progress_format.setVisibility(View.VISIBLE);
				voice_progress_format.setText("1/1");

				voice_progress.setVisibility(View.VISIBLE);
				voice_total_size.setVisibility(View.VISIBLE);
				voice_progress.setMax(100);
				int percentProgress = (int) (voiceMeta.getBytesCurrent() * 100 / voiceMeta.getTotalBytes());
				voice_progress.setProgress(percentProgress);
				voice_total_size.setText((bytesToMeg(voiceMeta.getBytesCurrent())) + "/" + (bytesToMeg(voiceMeta.getTotalBytes())) + "MB");
			} else {
				voice_progress_indeter.setVisibility(View.VISIBLE);
				voice_progress.setVisibility(View.GONE);
				voice_total_size.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * CONNECTIVITY_ACTION is a sticky broadcast, so the receiver can fire right after registration
	 * and show the alert at once when the device is offline.
	 */
	public void registerConnectivityReceiver() {
		mConnectivityReceiver = new ConnectivityReceiver();
		this.registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public class ConnectivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent arg1) {
			try {
		
				if (!AvazUtilities.hasInternetConnection(context)) {
					showNetworkErrorAlert();
				} else {
					if(networkDialog != null && networkDialog.isShowing()){
						networkDialog.dismiss();
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Dismissing first keeps repeated connectivity broadcasts from stacking alerts. The OK
	 * listener has no body of its own.
	 */
	public void showNetworkErrorAlert() {
		try {
			if(networkDialog != null && networkDialog.isShowing()) {
				networkDialog.dismiss();
			}
			
			networkDialog = DialogUtils.showAlert(this, R.drawable.download_error, R.string.error, R.string.content_downloading_error, 
					R.string.ok, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					}, -1, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}

	/**
	 * Integer division drops the fraction: 5,000,000 bytes gives 4 and 1,048,575 gives 0.
	 */
	public static long bytesToMeg(long bytes) {
		return bytes / MEGABYTE;
	}

	/**
	 * Logs the tap, then opens an input dialog whose entered text goes to onPromoCodeEntered.
	 */
	public OnClickListener onPromocodeClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			try {
				JSONObject props = new JSONObject();
				props.put("source", "Asset Download");
				BelriNexActivity.mixpanelUtils.sendEvent("Have A Promocode Tapped", props);
			} catch (Exception e) {

			}

			DialogUtils.showInputAlert(mContext, R.string.promocode,
					R.string.enter_your_promocode,
					R.string.ok, R.string.cancel, new OnUserInput() {

						@Override
						public void onDone(String userInput) {
							onPromoCodeEntered(userInput);
						}

					});
		}
	};

	/**
	 * Shows a wait dialog and starts a background Parse query for a Promocode whose code equals
	 * the trimmed input. The "Promocode Entered" event is sent right after the query starts,
	 * before any result, and both events carry the untrimmed text.
	 */
	public void onPromoCodeEntered(final String promocode) {
		final AvazProgrssDialog promocodeProgress = AvazProgrssDialog.show(mContext, "", getResources().getString(R.string.please_wait_dot));

		ParseQuery<Promocode> query = ParseQuery.getQuery(Promocode.class);
		query.whereEqualTo("code", promocode.trim());

		query.findInBackground(new FindCallback<Promocode>() {

			@Override
			public void done(List<Promocode> promocodeList, ParseException e) {
				// The callback first dismisses the wait dialog. A Parse error is turned into a
				// message, no match counts as invalid, and otherwise only the first match is
				// checked.
				if (promocodeProgress != null && promocodeProgress.isShowing()) {
					promocodeProgress.dismiss();
				}

				if (e != null) {
					String error = ParseExceptionUtils.getException(e, getBaseContext());
					onPromocodeError(promocode, error);
				} else if (promocodeList.size() == 0) {
					onPromocodeError(promocode, getResources().getString(R.string.your_promocode_is_invalid));
				} else {
					updateStatus(promocodeList.get(0));

					try {
						JSONObject props = new JSONObject();
						props.put("promocode", promocode);
						// Sent after updateStatus returns, whether or not it reported an error.
						BelriNexActivity.mixpanelUtils.sendEvent("Promocode Activated", props);
					} catch (Exception e1) {

					}

				}
			}
		});

		try {
			JSONObject props = new JSONObject();
			props.put("promocode", promocode);
			BelriNexActivity.mixpanelUtils.sendEvent("Promocode Entered", props);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * isValidPromoCode returns null for a usable code and an error message otherwise. Only a null
	 * result lets updatePromocode apply the code.
	 */
	public void updateStatus(final Promocode _promocode) {
		PromocodeUtils promocodeUtils = new PromocodeUtils();

		String error = promocodeUtils.isValidPromoCode(mContext, _promocode);
		if (error != null) {
			onPromocodeError(_promocode.getCode(), error);
		} else {
			promocodeUtils.updatePromocode(mContext, _promocode);
		}
	}

	/**
	 * Shows the message as a long toast and logs it with the code for analytics.
	 */
	public void onPromocodeError(final String code, final String error) {

		Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();

		try {
			JSONObject props = new JSONObject();
			props.put("promocode", code);
			props.put("error", error);
			BelriNexActivity.mixpanelUtils.sendEvent("Promocode Error", props);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
