/*
 * Runs the settings screen as a two-page ViewPager. Page 0 lists the settings with inline
 * checkboxes and segmented buttons; page 1 is a detail area whose content is replaced when a row
 * is tapped. Each row's listener inflates a layout into detailedlayout, builds the matching panel
 * object on it, slides to page 1 and records the panel key in mode and the row in currentClicked.
 * onResume replays the click on currentClicked to rebuild that panel, while the back button and
 * onDestroy use mode to reset the TTS voice and unregister receivers held by the voice and
 * language panels. Stored changes go through PrefUtils and are reported as analytics events; the
 * password dialogs check the entries before storing them.
 */
package com.belrinex.autism.en.avaz.settings.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazBaseActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.custom.OnOptionChangedListener;
import com.belrinex.autism.en.avaz.custom.SegmentedButton;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.settings.SubscribeActivity;
import com.belrinex.autism.en.avaz.settingswizard.SettingsWizard;
import com.belrinex.autism.en.avaz.tts.AvazTTS;
import com.belrinex.autism.en.avaz.tts.VoiceType;
import com.belrinex.autism.en.avaz.tts.system.TTSInitListener;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.BuildConfig;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In onResume the activity window is sized to a share of the screen width, pinned to the right
 * edge, and set to finish when touched outside.
 */
public class AvazSettings extends AvazBaseActivity {
	
	/**
	 * Set first in onCreate to this activity; handed to the panels, the adapter and the dialogs as
	 * their context.
	 */
	private Context mContext;
	TextView goback;
	TextView changeSettingsPassword;
	LinearLayout detailedlayout;
	LayoutInflater mInflater;
	TextView youarerunning;
	TextView quickorcorewords;
	TextView prediction;
	TextView grammar;
	TextView captionsize;
	TextView colorcoding;
	TextView scrolling;
	TextView zoomonselect;
	TextView speed;
	TextView whattospeak;
	TextView avazSupport;
	TextView subscribeforsymbols;
	TextView avazBooks;
	TextView avazLanguages;
	TextView bacupandrestore;
	TextView settingswizard;
	/**
	 * Page 0 is the settings list and page 1 the detail area. Rows move to index 1 and goback
	 * returns to index 0.
	 */
	ViewPager settings;
	TextView pictureperscreen;
	TextView voice;
	TextView startingscreen;
	CheckBox shareonsocialmedia;
	CheckBox avazbubble;
	View detailedView;
	CheckBox messagebox;
	CheckBox pictureinmessagebox;
	CheckBox highcontrast;
	SegmentedButton captionposition;
	CheckBox pageupdown;
	SegmentedButton layout;
	CheckBox speakactionkeys;
	CheckBox autohome;
	/**
	 * Row whose detail panel is open, or null on the list page. onResume calls performClick on it
	 * to rebuild the panel. goback and onDestroy clear it.
	 */
	TextView currentClicked;
	/**
	 * Kept in a field only so backupCompleted can refresh the backup list. Only the backup row
	 * assigns it.
	 */
	BackpandRestorePanel backupAndRestore;
	/**
	 * Key of the open detail panel, or null. Only "voice" and "avaz_languages" trigger cleanup.
	 * "voice" also makes onResume initialise the native TTS before the panel is rebuilt.
	 */
	String mode;
	/**
	 * This panel and the voice panel below are held across taps because each registers a broadcast
	 * receiver. The receiver must be unregistered before the panel is replaced, on going back, and
	 * in onDestroy.
	 */
	LanguagePanel languagePanel;
	AvazVoiceSettings voiceSettings;
	/**
	 * onActivityResult matches this code to recognise the return from the overlay permission
	 * screen opened in checkClick.
	 */
	public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;  

	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		// Called before setContentView, so any resource change it makes applies to every layout
		// inflated below.
		AvazUtilities.setLocalizedResources(mContext);
		setContentView(R.layout.st_viewpager);
		this.mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Page order matters: index 0 is the list and index 1 the detail area, and every
		// setCurrentItem call below uses these indices.
		Vector<View> pages = new Vector<View>();
		
		View page1 = mInflater.inflate(R.layout.st_settings_main, null, false);
		View page2 = mInflater.inflate(R.layout.st_settings_details, null, false);
		
		pages.add(page1);
		pages.add(page2);
		
		this.currentClicked = null;
		// Read once here. It decides whether the speed row is shown, and the keyboard layout
		// listener captures it for both reading and storing the layout.
		final AvazLanguage language = BelriNexActivity.appDataHandler.getAppLanguage();
		
		settings = (ViewPager) findViewById(R.id.viewpager);
		CustomPagerAdapter pagerAdapter  = new CustomPagerAdapter(mContext, pages);
		settings.setAdapter(pagerAdapter);

		goback = (TextView) page2.findViewById(R.id.goback);
		detailedlayout = (LinearLayout) page2.findViewById(R.id.detailedlayout);

		// Going back ends the open panel. For voice, it waits for speech to stop and resets the
		// engine to the type and voice stored for the app language (type defaulting to NATIVE). It
		// then unregisters the panel's receiver and drops it. The language panel is unregistered
		// and dropped the same way. mode is cleared last.
		goback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentClicked = null;
				settings.setCurrentItem(0, true);
				if (mode != null) {
					// voice setting
					if (mode.equalsIgnoreCase("voice")) {
						AvazTTS.getInstance().waitUntillStop();
						
						AvazLanguage appLang = BelriNexActivity.appDataHandler.getAppLanguage();
						VoiceType vType = PrefUtils.getVoiceType(appLang, VoiceType.NATIVE);
						String currentVoice = PrefUtils.getVoice(appLang);
						AvazTTS.getInstance().setVoice(vType, currentVoice);

						voiceSettings.unregisterBroadcastReceiver();
						voiceSettings = null;
					}
					// language setting
					else if (mode.equalsIgnoreCase("avaz_languages")) {
						languagePanel.unregisterBroadcastReceiver();
						languagePanel = null;
					}
					mode = null;
				}
						
			}
		});

		avazSupport = (TextView) page1.findViewById(R.id.AvazSupport);
		// Every detail row repeats the same steps: remember the row, inflate a fresh layout into
		// the emptied detail area, slide to page 1, build the panel on that view, then set mode.
		// The panel is rebuilt on each tap, so nothing from an earlier visit carries over.
		avazSupport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentClicked = avazSupport;
				detailedView = mInflater.inflate(R.layout.st_avaz_support, null, false);
				detailedlayout.removeAllViews();
				detailedlayout.addView(detailedView);
				detailedlayout.invalidate();
				
				settings.setCurrentItem(1, true);
				AvazSupportPanel support = new AvazSupportPanel(detailedView, mContext);
				support.updateUI("Avaz Support", mContext);
				mode = "Avaz Support";
			}
		});

		subscribeforsymbols = (TextView) page1.findViewById(R.id.subscribeforsymbols);
		
		// The subscribe row gets a listener only when no full purchase and no old pro status is
		// stored (both read with default false) and the build flavour is not "pro". In every other
		// case the row is hidden.
		if(!PrefUtils.getFullPurchase(false) && !PrefUtils.getIsOldProUser(false) && !BuildConfig.FLAVOR.equals("pro"))
		{
			subscribeforsymbols.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// The purchase-screen event carries "Settings" as its source. If building the
					// JSON throws, the event is still sent with the object as far as it was
					// filled.
					JSONObject sourceObj = new JSONObject();
					try {
						sourceObj.put("source", "Settings");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					BelriNexActivity.mixpanelUtils.sendEvent("Purchase Screen Shown", sourceObj);
					
					Intent intent = new Intent(mContext, SubscribeActivity.class);
					startActivity(intent);
					// The settings activity finishes after starting the subscribe screen, so it
					// does not stay behind it.
					finish();
				}
			});
		
			
		}
		else
		{
			subscribeforsymbols.setVisibility(View.GONE);
		}

		shareonsocialmedia = (CheckBox) page1.findViewById(R.id.ShareOnSocialMedia);
		// Each inline checkbox is set from its stored preference, using the same default the
		// reader is given. checkClick holds the matching case that stores a change.
		boolean shop = PrefUtils.getShareOnSocialMedia(true);
		if(shop)
		{
			shareonsocialmedia.setChecked(true);
		}
		else
		{
			shareonsocialmedia.setChecked(false);
		}

		bacupandrestore = (TextView) page1.findViewById(R.id.BackupAndRestore);
		bacupandrestore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentClicked = bacupandrestore;
				detailedView = mInflater.inflate(R.layout.st_backup_and_restore, null, false);
				detailedlayout.removeAllViews();
				detailedlayout.addView(detailedView);
				detailedlayout.invalidate();

				settings.setCurrentItem(1, true);
				// Stored in the field rather than a local, so backupCompleted can reach this panel
				// later.
				backupAndRestore = new BackpandRestorePanel(detailedView, mContext);
				backupAndRestore.updateUI("backupandrestore", mContext);
				mode = "backupandrestore";
			}
		});
		
		avazBooks = (TextView) page1.findViewById(R.id.avaz_books);
		avazBooks.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentClicked = avazBooks;
				detailedView = mInflater.inflate(R.layout.avaz_books_layout, null, false);
				detailedlayout.removeAllViews();
				detailedlayout.addView(detailedView);
				detailedlayout.invalidate();

				settings.setCurrentItem(1, true);
				AvazBooksPanel books = new AvazBooksPanel(detailedView, mContext);
				books.updateUI(mContext);
				mode = "avaz_books";
			}
		});

		avazLanguages = (TextView) page1.findViewById(R.id.avaz_languages);
		avazLanguages.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentClicked = avazLanguages;
				detailedView = mInflater.inflate(R.layout.st_languages, null, false);
				detailedlayout.removeAllViews();
				detailedlayout.addView(detailedView);
				detailedlayout.invalidate();

				settings.setCurrentItem(1, true);
				// An earlier language panel still holding a receiver is unregistered before it is
				// replaced, so its receiver does not stay registered.
				if (languagePanel != null) {
					languagePanel.unregisterBroadcastReceiver();
				}
				languagePanel = new LanguagePanel(detailedView, mContext);
				languagePanel.updateUI(mContext);
				mode = "avaz_languages";
				// Sent after the panel is built, with no properties.
				BelriNexActivity.mixpanelUtils.sendEvent("Tapped Avaz Language", null);
			}
		});

		settingswizard = (TextView) page1.findViewById(R.id.settingsWizard);
		settingswizard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish() runs before the wizard intent is built. startActivity still works
				// because finishing only marks the activity to close. The "source" extra is set to
				// "Support".
				finish();
				Intent intent = new Intent(mContext, SettingsWizard.class);
				intent.putExtra("source", "Support");
				startActivity(intent);
			}
		});

		pictureperscreen = (TextView) page1.findViewById(R.id.pictureSize);
		pictureperscreen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentClicked = pictureperscreen;
				detailedView = mInflater.inflate(R.layout.st_pictureperscreen, null, false);
				detailedlayout.removeAllViews();
				detailedlayout.addView(detailedView);

				settings.setCurrentItem(1, true);
				PictureSizeSettings sizeSettings = new PictureSizeSettings(detailedView, mContext);
				sizeSettings.updateUI(mContext);
				mode = "pictureSize";
			}
		});

		captionsize = (TextView) page1.findViewById(R.id.captionsize);
		captionsize.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentClicked = captionsize;
				detailedView = mInflater.inflate(R.layout.st_commonlist, null, false);
				detailedlayout.removeAllViews();
				detailedlayout.addView(detailedView);

				settings.setCurrentItem(1, true);
				// One panel type serves several list settings. The key given to updateUI selects
				// which one, and the same key becomes mode. The rows for colour coding, scrolling,
				// zoom, home screen, speed and what to speak differ only in that key.
				SingleChoiceListSetting sp = new SingleChoiceListSetting(detailedView, mContext);
				sp.updateUI("captionsize", mContext);
				mode = "captionsize";
			}
		});

		colorcoding = (TextView) page1.findViewById(R.id.colorcode);
		colorcoding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentClicked = colorcoding;
				detailedView = mInflater.inflate(R.layout.st_commonlist, null, false);
				detailedlayout.removeAllViews();
				detailedlayout.addView(detailedView);

				settings.setCurrentItem(1, true);
				SingleChoiceListSetting sp = new SingleChoiceListSetting(detailedView, mContext);
				sp.updateUI("colorcode", mContext);
				mode = "colorcode";
			}
		});

		scrolling = (TextView) page1.findViewById(R.id.scrolling);
		scrolling.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentClicked = scrolling;
				detailedView = mInflater.inflate(R.layout.st_commonlist, null, false);
				detailedlayout.removeAllViews();
				detailedlayout.addView(detailedView);

				settings.setCurrentItem(1, true);
				SingleChoiceListSetting sp = new SingleChoiceListSetting(detailedView, mContext);
				sp.updateUI("scrolltype", mContext);
				mode = "scrolltype";
			}
		});

		zoomonselect = (TextView) page1.findViewById(R.id.zoomOnSelect);
		zoomonselect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentClicked = zoomonselect;
				detailedView = mInflater.inflate(R.layout.st_commonlist, null, false);
				detailedlayout.removeAllViews();
				detailedlayout.addView(detailedView);

				settings.setCurrentItem(1, true);
				SingleChoiceListSetting sp = new SingleChoiceListSetting(detailedView, mContext);
				sp.updateUI("zoomspeed", mContext);
				mode = "zoomspeed";
			}
		});

		startingscreen = (TextView) page1.findViewById(R.id.homeScreen);
		startingscreen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentClicked = startingscreen;
				detailedView = mInflater.inflate(R.layout.st_commonlist, null, false);
				detailedlayout.removeAllViews();
				detailedlayout.addView(detailedView);

				settings.setCurrentItem(1, true);
				SingleChoiceListSetting sp = new SingleChoiceListSetting(detailedView, mContext);
				sp.updateUI("homeScreen", mContext);
				mode = "homeScreen";
			}
		});

		quickorcorewords = (TextView) page1.findViewById(R.id.quickorcorewords);
		// check if we have quickwordsdictionary for current language
		String quickWordsFile = DictionaryInterface.getInstance().getQuickId(mContext,
				BelriNexActivity.appDataHandler.getAppLanguage());
		String coreWordsFile = DictionaryInterface.getInstance().getCoreWordsId(mContext,
				BelriNexActivity.appDataHandler.getAppLanguage());
		
		// hide the QuickOrCore words settings if core words w/quick words missing for selected language
		if(quickWordsFile == null || coreWordsFile == null){
			quickorcorewords.setVisibility(View.GONE);
		}
		
		// The listener is attached even when the row was hidden above, because either dictionary
		// id was null for the current app language.
		quickorcorewords.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentClicked = quickorcorewords;
				detailedView = mInflater.inflate(R.layout.st_quickorcorewords, null, false);
				detailedlayout.removeAllViews();
				detailedlayout.addView(detailedView);

				settings.setCurrentItem(1, true);
				SingleChoiceListSetting sp = new SingleChoiceListSetting(detailedView, mContext);
				sp.updateUI("quickorcorewords", mContext);
				mode = "quickorcorewords";
			}
		});

		voice = (TextView) page1.findViewById(R.id.voice);
		voice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentClicked = voice;
				detailedView = mInflater.inflate(R.layout.st_voice, null, false);
				detailedlayout.removeAllViews();
				detailedlayout.addView(detailedView);
				
				settings.setCurrentItem(1, true);
				if (voiceSettings != null) {
					voiceSettings.unregisterBroadcastReceiver();
				}
				// The old voice panel's receiver is unregistered first, so only the new panel's
				// receiver stays registered.
				voiceSettings = new AvazVoiceSettings(detailedView, mContext);
				voiceSettings.updateUI(mContext);
				mode = "voice";
			}
		});

		speed = (TextView) page1.findViewById(R.id.voiceSpeed);
		// The speed row is wired only when the language's pro voice type is not NATIVE. Otherwise
		// the row is hidden and never gets a listener.
		if (language.getProVoiceType() != VoiceType.NATIVE) {
			speed.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					currentClicked = speed;
					detailedView = mInflater.inflate(R.layout.st_commonlist, null, false);
					detailedlayout.removeAllViews();
					detailedlayout.addView(detailedView);

					settings.setCurrentItem(1, true);
					SingleChoiceListSetting sp = new SingleChoiceListSetting(detailedView, mContext);
					sp.updateUI("voiceSpeed", mContext);
					mode = "voiceSpeed";
				}
			});
		} else {
			speed.setVisibility(View.GONE);
		}

		whattospeak = (TextView) page1.findViewById(R.id.whatToSpeak);
		whattospeak.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentClicked = whattospeak;
				detailedView = mInflater.inflate(R.layout.st_commonlist, null, false);
				detailedlayout.removeAllViews();
				detailedlayout.addView(detailedView);

				settings.setCurrentItem(1, true);
				SingleChoiceListSetting sp = new SingleChoiceListSetting(detailedView, mContext);
				sp.updateUI("whatToSpeak", mContext);
				mode = "whatToSpeak";
			}
		});

		prediction = (TextView) page1.findViewById(R.id.prediction);
		prediction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentClicked = prediction;
				detailedView = mInflater.inflate(R.layout.st_prediction, null, false);
				detailedlayout.removeAllViews();
				detailedlayout.addView(detailedView);

				settings.setCurrentItem(1, true);
				PredictionPanel panel = new PredictionPanel(detailedView, mContext);
				panel.updateUI("prediction", mContext);
				mode = "prediction";
			}
		});

		grammar = (TextView) page1.findViewById(R.id.grammar);
		grammar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentClicked = grammar;
				detailedView = mInflater.inflate(R.layout.st_grammer, null, false);
				detailedlayout.removeAllViews();
				detailedlayout.addView(detailedView);

				settings.setCurrentItem(1, true);
				GrammarPanel panel = new GrammarPanel(detailedView, mContext);
				panel.updateUI("grammar", mContext);
				mode = "grammar";
			}
		});

		youarerunning = (TextView) page1.findViewById(R.id.YouAreRunning);
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			int versionCode = pInfo.versionCode;
			// The label is the localized prefix, a space, then the version name and code joined by
			// an underscore: name N and code C give "N_C". If the package lookup fails, the label
			// keeps its layout text.
			youarerunning.setText(getResources().getString(R.string.you_are_running_avaz_version) + " " + version + "_" + versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	
		changeSettingsPassword = (TextView)page1.findViewById(R.id.change_settings_password);
		// A stored password equal to the default passed in counts as no password, and the row then
		// offers to add one. Removing a password in changeOrRemovePassword stores this same value,
		// so the two must stay identical.
		if(PrefUtils.getPassword("000INV0512AVZ").equals("000INV0512AVZ"))
			changeSettingsPassword.setText(R.string.add_settings_password);
		else
			changeSettingsPassword.setText(R.string.change_settings_password);
				
		changeSettingsPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checked again on each click rather than taken from the label, because the stored
				// password may have changed since onCreate set the text.
				if(PrefUtils.getPassword("000INV0512AVZ").equals("000INV0512AVZ"))
				{
					onAddPasswordClick();
					BelriNexActivity.mixpanelUtils.sendEvent("Tapped Add Password", null);
				}
				else
				{
					onChangePasswordClick();
					BelriNexActivity.mixpanelUtils.sendEvent("Tapped Change Or Remove Password", null);
				}
			}
		});
		
		avazbubble = (CheckBox) page1.findViewById(R.id.enableavazbubble);
		boolean ab = PrefUtils.getAvazBubble(false);
		if(ab)
		{
			avazbubble.setChecked(true);
		}
		else
		{
			avazbubble.setChecked(false);
		}

		messagebox = (CheckBox) page1.findViewById(R.id.showbox);
		boolean ms = PrefUtils.getShowBox(true);
		if(ms)
		{
			messagebox.setChecked(true);
		}
		else
		{
			messagebox.setChecked(false);
		}

		pictureinmessagebox = (CheckBox) page1.findViewById(R.id.boxcontents);
		boolean ic = PrefUtils.getBoxContents(true);
		if(ic)
		{
			pictureinmessagebox.setChecked(true);
		}
		else
		{
			pictureinmessagebox.setChecked(false);
		}
		
		captionposition = (SegmentedButton) page1.findViewById(R.id.captionAboveBelow);
		// Stored true (the default) maps to position 0, captions above. False maps to position 1,
		// below.
		boolean cp = PrefUtils.getCaptionAboveBelow(true);
		if(cp)
		{
			captionposition.setPosition(0);
		}
		else
		{
			captionposition.setPosition(1);
		}
		captionposition.setOnOptionChangedListener(new OnOptionChangedListener() {

			@Override
			public void onChange(int selectedIndex) {
				try
				{
					// Any index other than 0 is stored as below. Saving and reporting share one
					// try, so a failure while building the event is only printed.
					String caposition = "";
					if (selectedIndex == 0) {
						PrefUtils.setCaptionAboveBelow(true);
						caposition = "above";
					}
					else  {
						PrefUtils.setCaptionAboveBelow(false);
						caposition = "below";
					}
					
					JSONObject sendObj = new JSONObject();
					sendObj.put("setting_name", "caption_position");
					sendObj.put("setting_value", caposition);
					BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", sendObj);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				// Sits outside the try, so the updatepictures broadcast goes out even if storing
				// or reporting threw.
				Intent intent = new Intent();
				intent.setAction("updatepictures");
				sendBroadcast(intent);
			}

			@Override
			public void onClick(int selectedIndex) {
			}
		});
		
		highcontrast = (CheckBox) page1.findViewById(R.id.highContrast);
		boolean hc = PrefUtils.getHighContrast(false);
		if(hc)
		{
			highcontrast.setChecked(true);
		}
		else
		{
			highcontrast.setChecked(false);
		}

		autohome = (CheckBox) page1.findViewById(R.id.autoHome);
		boolean ah = PrefUtils.getAutoHome(false);
		if(ah)
		{
			autohome.setChecked(true);
		}
		else
		{
			autohome.setChecked(false);
		}

		pageupdown = (CheckBox) page1.findViewById(R.id.pageupdowmkeys);
		boolean pu = PrefUtils.getPageUpDownKeys(false);
		if(pu)
		{
			pageupdown.setChecked(true);
		}
		else
		{
			pageupdown.setChecked(false);
		}

		layout = (SegmentedButton) page1.findViewById(R.id.layout);
		// Read with default "qwe" for the captured language. "qwe", "abc" and "aze" map to
		// positions 0, 1 and 2, compared case-insensitively. Any other stored value also shows
		// position 0 but is not rewritten.
		String slayout = PrefUtils.getLayout(language, "qwe");
		if (slayout.equalsIgnoreCase("qwe")) {
			layout.setPosition(0);
		}
		else 
		if (slayout.equalsIgnoreCase("abc")) {
			layout.setPosition(1);
		}
		else if(slayout.equalsIgnoreCase("aze")){
			layout.setPosition(2);
		}
		else
			layout.setPosition(0);

		layout.setOnOptionChangedListener(new OnOptionChangedListener() {

			@Override
			public void onChange(int selectedIndex) {
				// Indices outside 0–2 store nothing. The event then reports whatever layout is
				// already stored, read back with the same "qwe" default.
				if (selectedIndex == 0){
					PrefUtils.setLayout(language, "qwe");
					}
				else
					if (selectedIndex == 1) {
						PrefUtils.setLayout(language, "abc");
					}
					else {
						if (selectedIndex == 2)
							PrefUtils.setLayout(language, "aze");
					}

				try
				{
					JSONObject sendObj = new JSONObject();
					sendObj.put("setting_name", "keyboard_layout");
					sendObj.put("setting_value", PrefUtils.getLayout(language, "qwe"));
					BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", sendObj);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onClick(int selectedIndex) {
			}
		});
		
		speakactionkeys = (CheckBox) page1.findViewById(R.id.speakActionKeys);
		boolean sak = PrefUtils.getSpeakActionKeys(true);
		if(sak)
		{
			speakactionkeys.setChecked(true);
		}
		else
		{
			speakactionkeys.setChecked(false);
		}
		
		// Sent once per onCreate, after all rows are wired.
		BelriNexActivity.mixpanelUtils.sendEvent("Settings Invoked", null);
	}

	@SuppressWarnings("deprecation")
	public void checkClick(View clickedView) {
		// The clicked view must be a CheckBox, since it is cast before its id is checked.
		// isChecked is the state after the click.
		boolean isChecked = ((CheckBox) clickedView).isChecked();
		String settingName = "";
		Object settingValue = null;
		switch (clickedView.getId()) {
		case R.id.ShareOnSocialMedia:
			settingName = "share_on_social_media";
			settingValue = isChecked;
			PrefUtils.setShareOnSocialMedia(isChecked);
			
			break;
		// Unticking always stores false. Ticking below API 23 stores true at once. From API 23 on,
		// true is stored only if the overlay grant already exists. Otherwise the system overlay
		// settings page for this package opens and onActivityResult stores the outcome. In that
		// case settingValue stays null, so no event is sent here.
		case R.id.enableavazbubble:
			settingName = "avaz_bubble";
			
			if(isChecked)
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
			    { 
				    if (Settings.canDrawOverlays(this))
				    { 
				    	PrefUtils.setAvazBubble(true);
				    	settingValue = true;
				    } 
				    else
				    { 
				        //If the draw over permission is not available to open the settings screen 
				        //to grant the permission. 
				        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 
				                Uri.parse("package:" + getPackageName())); 
				        startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE); 
				    } 
			    }
				else
				{
					PrefUtils.setAvazBubble(true);
					settingValue = true;
				}
			}
			else
			{
				PrefUtils.setAvazBubble(false);
				settingValue = false;
			}
			break;
		// The message box, its contents and high contrast send updatepictures after storing,
		// presumably so listeners redraw with the new setting. Page keys, speak action keys and
		// auto-home are only stored.
		case R.id.showbox:
			settingName = "message_box";
			settingValue = isChecked;
			PrefUtils.setShowBox(isChecked);
			Intent intent = new Intent();
			intent.setAction("updatepictures");
			sendBroadcast(intent);

			break;
		case R.id.boxcontents:
			settingName = "pictures_in_message_box";
			settingValue = isChecked;
			PrefUtils.setBoxContents(isChecked);
			Intent intent1 = new Intent();
			intent1.setAction("updatepictures");
			sendBroadcast(intent1);
			break;
		case R.id.highContrast:
			settingName = "high_contrast";
			settingValue = isChecked;
			PrefUtils.setHighContrast(isChecked);
			Intent intent2 = new Intent();
			intent2.setAction("updatepictures");
			sendBroadcast(intent2);
			break;
		case R.id.pageupdowmkeys:
			settingName = "page_up_and_down_keys";
			settingValue = isChecked;
			PrefUtils.setPageUpDownKeys(isChecked);
			break;
		case R.id.speakActionKeys:
			settingName = "speak_action_keys";
			settingValue = isChecked;
			PrefUtils.setSpeakActionKeys(isChecked);
			break;
		case R.id.autoHome:
			settingName = "autohome_each_time";
			settingValue = isChecked;
			PrefUtils.setAutoHome(isChecked);
			break;
		}
		
		// Null means nothing was stored: either an id with no case, or an overlay grant still
		// pending.
		if(settingValue != null)
		{
			try
			{
				JSONObject sendObj = new JSONObject();
				sendObj.put("setting_name", settingName);
				sendObj.put("setting_value", settingValue);
				BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", sendObj);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * A tick is undone at once and linking is started. The box is ticked again in onResume only
	 * once dbox reports mLoggedIn. Unticking unlinks and clears the stored link flag. The event
	 * reports the clicked state, not the link outcome.
	 */
	public void onDropBoxClick(View clickedView) {
		CheckBox view = (CheckBox) clickedView;
		boolean isChecked = view.isChecked();
		if (isChecked) {
			view.setChecked(false);
			BelriNexActivity.dbox.linkAccount();
		} else {
			BelriNexActivity.dbox.unlinkAccount();
			PrefUtils.setLinkToDropBox(false);
		}
	
		try
		{
			JSONObject sendObj = new JSONObject();
			sendObj.put("setting_name", "dropbox_linked");
			sendObj.put("setting_value", isChecked);
			BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", sendObj);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void backupCompleted()
	{
		// Does nothing until the backup row has built a panel. After that it refreshes the panel's
		// list and tells the pager adapter its data changed.
		if (backupAndRestore != null)
		{
			backupAndRestore.updateListView();
			settings.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		//turn the dropbox checkbox back on if we've been here before
		BelriNexActivity.dbox.Resume();
		// Read after Resume(). When an account is logged in, the stored link flag is set and the
		// link checkbox is ticked, if the open detail view has one.
		if(BelriNexActivity.dbox.mLoggedIn) {
			PrefUtils.setLinkToDropBox(true);
			if(detailedView != null)
			{
				CheckBox v = (CheckBox) detailedView.findViewById(R.id.linktodropbox);
				if(v != null)
				{
					v.setChecked(true);
				}
			}
		}
		
		// For the voice panel, the native engine is initialised first. The row is clicked again
		// only in the init callback, whatever the status, so the panel is rebuilt after
		// initialisation. Other panels are rebuilt at once. With no open panel, nothing is
		// replayed.
		if (mode != null && mode.equalsIgnoreCase("voice")) {

			AvazTTS.getInstance().initNativeTTS(mContext, new TTSInitListener() {
				
				@Override
				public void onInitComplete(int status) {
					if (currentClicked != null) {
						currentClicked.performClick();
					}
				}
			});
		} else {
			if (currentClicked != null) {
				currentClicked.performClick();
			}
		}
		
		// Get screen width of the device
		DisplayMetrics disp = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(disp);
		int displayWidth = disp.widthPixels;
	    
		Window mWindow = this.getWindow();			
		WindowManager.LayoutParams mParams = mWindow.getAttributes();			
		// The integer resource is a percentage. With 40 and a display 1280 pixels wide, 40/100 =
		// 0.4 and the window is 1280 × 0.4 = 512 pixels. This runs on every resume, so the size
		// follows the current display width.
		float mPercWidth = getResources().getInteger(R.integer.avaz_settings_width)/(float) 100.0;		
		mWindow.setGravity(Gravity.RIGHT);
		mParams.width = (int) (displayWidth * mPercWidth);	
		mWindow.setAttributes(mParams);
		
		setFinishOnTouchOutside(true);
	}

	@Override
	public void onDestroy() {
		
		// Same cleanup as goback, but each panel is null-checked first. The fields are left as
		// they are, apart from currentClicked.
		if (mode != null) {
			// voice setting
			if (mode.equalsIgnoreCase("voice")) {
				AvazTTS.getInstance().waitUntillStop();
				AvazLanguage appLang = BelriNexActivity.appDataHandler.getAppLanguage();
				VoiceType vType = PrefUtils.getVoiceType(appLang, VoiceType.NATIVE);
				String currentVoice = PrefUtils.getVoice(appLang);
				AvazTTS.getInstance().setVoice(vType, currentVoice);
				if (voiceSettings != null) {
					voiceSettings.unregisterBroadcastReceiver();
				}
			}
			// language setting
			else if (mode.equalsIgnoreCase("avaz_languages")) {
				if (languagePanel != null) {
					languagePanel.unregisterBroadcastReceiver();
				}
			}
		}
		currentClicked = null;
		// The analytics super properties are registered before the base class finishes destroying
		// the activity.
		BelriNexActivity.mixpanelUtils.registerSuperProperties();
		super.onDestroy();
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// resultCode is not used. The grant is read again from the system, and the checkbox, the
    	// stored flag and the event all follow that value, so a refused grant unticks the box.
    	// Below API 23 nothing is done.
    	if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) { 
	  	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	  	    	avazbubble.setChecked(Settings.canDrawOverlays(this));
	  	    	boolean ab = Settings.canDrawOverlays(this);
	  	    	PrefUtils.setAvazBubble(ab);
				
	  	    	try
				{
	  	    		JSONObject sendObj = new JSONObject();
					sendObj.put("setting_name", "avaz_bubble");
					sendObj.put("setting_value", ab);
					BelriNexActivity.mixpanelUtils.sendEvent("Settings Changed", sendObj);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
	        }
    	}
    }
	
	/**
	 * The dialog cannot be cancelled, so Done is its only exit. Done passes both fields untouched
	 * to setPassword.
	 */
	public void onAddPasswordClick()
	{
		View dialogView = mInflater.inflate(R.layout.addpassword,null, false);
		final EditText newPass = (EditText)dialogView.findViewById(R.id.newpass);
		final EditText confPass = (EditText)dialogView.findViewById(R.id.confpass);
		newPass.setFocusable(true);
		confPass.setFocusable(true);
		AlertDialog.Builder dialog = null;
		
		if (Build.VERSION.SDK_INT >= 22)
			dialog = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		else
			dialog = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Dialog);
		// The theme was chosen above by API level: the light alert theme from 22 on, the default
		// dialog theme below.
		dialog.setCancelable(false);

		dialog.setTitle(R.string.set_password);
		dialog.setMessage(R.string.please_enter_new_password);
		dialog.setView(dialogView);
		dialog.setPositiveButton(R.string.done,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						String np = newPass.getText().toString();
						String cp = confPass.getText().toString();
						setPassword(np, cp);
					}
				});
		AlertDialog alertDialog = dialog.create();
		alertDialog.show();
		// Applied after show(), once the dialog window exists. The flags keep the dialog full
		// screen with the navigation bar hidden and sticky immersive behaviour.
		alertDialog.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				     | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				     | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				     | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				     | View.SYSTEM_UI_FLAG_FULLSCREEN
				     | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); 
	}
	
	public void setPassword(String newpass, String confpass)
	{
		// Checks run in order: match, then no spaces, then not empty. For example, "a b" twice
		// fails on the space, and two empty fields reach the invalid-password alert. Only a
		// passing value is stored, trimmed. Since spaces are rejected, trim() can only remove
		// other leading or trailing whitespace such as tabs.
		if(newpass.equals(confpass)
				)
		{
			if(!newpass.contains(" ") && !confpass.contains(" "))
			{
				if(newpass.trim().equals(""))
				{
					DialogUtils.showAlert(this, -1, R.string.set_password,
							R.string.invalid_password, R.string.ok, null,
							-1, null);
				}
				else
				{
					PrefUtils.setPassword(newpass.trim());
					DialogUtils.showAlert(this, -1, R.string.change_password,
							R.string.password_changed_successfully, R.string.ok, null,
							-1, null);
					BelriNexActivity.mixpanelUtils.sendEvent("Set Avaz Password", null);
				}
			}
			else
			{
				DialogUtils.showAlert(this, -1, R.string.set_password,
						R.string.password_should_not_contain_space, R.string.ok, null,
						-1, null);
			}
		}
		else
		{
			DialogUtils.showAlert(this, -1, R.string.set_password,
					R.string.password_not_matched, R.string.ok, null,
					-1, null);
		}   
	}
	
public void changeOrRemovePassword(String newpass, String confpass)
{
	// Same checks as setPassword, except that two empty fields ask to remove the password instead
	// of showing an error. Choosing Remove stores the no-password value tested in onCreate and
	// shows a confirmation. Cancel leaves the stored password as it was.
	if(newpass.equals(confpass)
			)
	{
		if(!newpass.contains(" ") && !confpass.contains(" "))
		{
			if(newpass.trim().equals(""))
			{
				DialogUtils.showAlert(this, -1, R.string.set_password,
						R.string.do_you_want_to_remove_the_password, R.string.remove, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Must be the same value compared in onCreate, so the row label and click
						// handling switch back to adding a password.
						PrefUtils.setPassword("000INV0512AVZ");
						DialogUtils.showAlert(mContext, -1, R.string.remove_password,
								R.string.password_removed_successfully, R.string.ok, null,
								-1, null);
						
						BelriNexActivity.mixpanelUtils.sendEvent("Removed Avaz Password", null);
					}
				},
						R.string.cancel, null);
				
			}
			else
			{
				// A non-empty matching entry replaces the old password, stored trimmed. The
				// current password is not asked for.
				PrefUtils.setPassword(newpass.trim());
				DialogUtils.showAlert(this, -1, R.string.change_password,
						R.string.password_changed_successfully, R.string.ok, null,
						-1, null);
				BelriNexActivity.mixpanelUtils.sendEvent("Changed Avaz Password", null);
			}
		}
		else
		{
			DialogUtils.showAlert(this, -1, R.string.set_password,
					R.string.password_should_not_contain_space, R.string.ok, null,
					-1, null);
		}
	}
	else
	{
		DialogUtils.showAlert(this, -1, R.string.set_password,
				R.string.password_not_matched, R.string.ok, null,
				-1, null);
	}   
}
	
public void onChangePasswordClick()
{
	View dialogView = mInflater.inflate(R.layout.changepassword,null, false);
	final EditText newPass = (EditText)dialogView.findViewById(R.id.newpass);
	final EditText confPass = (EditText)dialogView.findViewById(R.id.confpass);
	newPass.setFocusable(true);
	confPass.setFocusable(true);
	AlertDialog.Builder dialog = null;
	
	if (Build.VERSION.SDK_INT >= 22)
		dialog = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
	else
		dialog = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Dialog);
	// Built like the add dialog, but Done routes to changeOrRemovePassword, so leaving both fields
	// empty offers removal.
	dialog.setCancelable(false);

	dialog.setTitle(R.string.change_settings_password);
	dialog.setMessage(R.string.change_settings_password_hint);
	dialog.setView(dialogView);
	dialog.setPositiveButton(R.string.done,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
					String np = newPass.getText().toString();
					String cp = confPass.getText().toString();
					changeOrRemovePassword(np, cp);
				}
			});
	AlertDialog alertDialog = dialog.create();
	alertDialog.show();
	// The immersive flags are set after show(), for the same reason as in onAddPasswordClick.
	alertDialog.getWindow().getDecorView().setSystemUiVisibility(
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			     | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			     | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			     | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			     | View.SYSTEM_UI_FLAG_FULLSCREEN
			     | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
}
}
