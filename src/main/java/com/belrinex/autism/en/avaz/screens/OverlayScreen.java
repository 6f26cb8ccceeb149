/*
 * Base activity for the message-box screens. onStart(AvazScreen) draws either the small keyboard
 * layout or the picture layout, wires the message box to the social-media view and sets up the
 * dashboard button, which stays locked until the language data is pinned locally. Each resume
 * recomputes the subscription label, the subscribe button and the speech preferences, and reports
 * paid or free status to analytics. A ProgressReceiver registered while drawing handles dashboard
 * progress, resource download state and language changes. onDestroy recycles the bitmap, clears
 * the message box views and unregisters the receiver.
 */
package com.belrinex.autism.en.avaz.screens;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazBaseActivity;
import com.belrinex.autism.en.avaz.AvazConst;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.aws.AWSDownloadManager;
import com.belrinex.autism.en.avaz.aws.AppResourcesMeta;
import com.belrinex.autism.en.avaz.aws.DownloadState;
import com.belrinex.autism.en.avaz.aws.DownloadStatusActivity;
import com.belrinex.autism.en.avaz.dashboard.View.Dashboard;
import com.belrinex.autism.en.avaz.iap.SubscriptionState;
import com.belrinex.autism.en.avaz.messageBox.MessageBox;
import com.belrinex.autism.en.avaz.morphology.MorphologyManager;
import com.belrinex.autism.en.avaz.settings.SubscribeActivity;
import com.belrinex.autism.en.avaz.socialmedia.SocialMedia;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.OnUserInput;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OverlayScreen extends AvazBaseActivity {

	public LinearLayout rootLayout;
	public ImageView avazLogo;
	public Button dashboardButton;
	public Context mContext;
	public String text_in_edit = "template";
	public RelativeLayout sentencebox;
	public SocialMedia socialMedia;
	public ImageButton socialmediaButton = null;
	public Bitmap bitmapImage = null;
	public MessageBox msgBox = null;
	/**
	 * Defaults to "se", the same fallback setSpeakSelection passes to PrefUtils.getWhatToSpeak.
	 */
	public String whatToSpeak = "se";
	public ProgressReceiver progressReceiver;
	/**
	 * Read by the message-box listener, setSubscribeButton and ProgressReceiver; draw_screen and
	 * setDashboardButton take the mode as a parameter and never read this field.
	 */
	public AvazScreen screen_type;
	public MorphologyManager morphologyManager;
	public boolean speakActionKeys = true;

	public TextView subscriptionStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the anonymous listeners below can reach the activity as a Context.
		mContext = this;

		// msgBox must exist before onStart(AvazScreen), because draw_screen immediately calls
		// drawMessageBox on it.
		msgBox = new MessageBox(mContext);
		AvazUtilities.setLocalizedResources(this);
		
		morphologyManager = MorphologyManager.getInstance();
		morphologyManager.setAudioMap();
	}

	/**
	 * An overload, not the lifecycle callback, so it runs only when called with a mode; it still
	 * calls the framework onStart before drawing.
	 */
	public void onStart(AvazScreen screen) {
		super.onStart();
		draw_screen(screen);
	}

	private void draw_screen(AvazScreen screen_type) {

		// Text mode uses the small keyboard layout and hides both the dashboard button and its
		// progress spinner. Modes other than these three set no layout here, so the lookups below
		// rely on whatever content view is already in place.
		if (screen_type == AvazScreen.TEXTVIEW) {
			setContentView(R.layout.smallkb);

			sentencebox = (RelativeLayout) findViewById(R.id.sentenceBox);
			msgBox.drawMessageBox(sentencebox, screen_type);

			findViewById(R.id.dashboard_button).setVisibility(View.GONE);
			findViewById(R.id.dashboardloacker).setVisibility(View.GONE);

		} else if (screen_type == AvazScreen.PICTUREVIEW || screen_type == AvazScreen.CUSTOMIZATION) {
			setContentView(R.layout.picturescreen);

			sentencebox = (RelativeLayout) findViewById(R.id.pictsentenceBox);
			msgBox.drawMessageBox(sentencebox, screen_type);

			findViewById(R.id.dashboard_button).setVisibility(View.VISIBLE);
		}

		// setSubscriptionStatus, called on every resume, writes to this view.
		subscriptionStatus = (TextView) findViewById(R.id.subscriptionStatus);

		rootLayout = (LinearLayout) findViewById(R.id.background);

		// listening to message box state change
		msgBox.setMessageBoxClickListener(new MessageBox.MessageBoxClickListener() {

			@Override
			public void onMessageBoxClicked() {
				// OverlayScreen.this.screen_type is the field, not the draw_screen parameter of
				// the same name.
				if (OverlayScreen.this.screen_type != AvazScreen.CUSTOMIZATION) {
					// Do not show social media view in custom screen
					socialMedia.setSocialMediaView(mContext, msgBox.getMessageBoxData());
				}
			}
		});

		avazLogo = (ImageView) findViewById(R.id.logo);

		// Only picture and customization modes configure the button further; text mode just
		// performs the lookup.
		setDashboardButton(screen_type);

		// The receiver is stored in progressReceiver so onDestroy can unregister it.
		registerProgressReceiver();
	}

	/**
	 * Walks the view tree depth-first, detaching drawable callbacks so drawables no longer
	 * reference their views, and empties each group only after its children are processed.
	 */
	public void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
			view.setBackground(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
			// AdapterView rejects removeAllViews with UnsupportedOperationException, so
			// removeAllViewsInLayout is used instead.
			if (view instanceof AdapterView<?>) {
				((AdapterView<?>) view).removeAllViewsInLayout();
			} else {
				((ViewGroup) view).removeAllViews();
			}
		} else if (view instanceof TextView) {
			// Compound drawables on a TextView also hold callbacks to the view, so those are
			// detached as well.
			Drawable[] drawables = ((TextView) view).getCompoundDrawables();
			for (Drawable drawable : drawables) {
				if (drawable != null) {
					drawable.setCallback(null);
				}
			}
			((TextView) view).setBackground(null);

		}
	}

	/**
	 * Shows a pending notification stored as JSON in a static field; both "title" and "full_text"
	 * are required, and a missing key throws JSONException before the message is cleared.
	 */
	public void showMixpanelNitificationMessage() {
		if (BelriNexActivity.mixpanelNotificationMessage != null) {
			try {
				JSONObject notificationObj = new JSONObject(BelriNexActivity.mixpanelNotificationMessage);
				final String title = notificationObj.getString("title");
				String fullText = notificationObj.getString("full_text");
				
				DialogUtils.showAlert(this, -1, title, fullText, getResources().getString(R.string.yes),
						new View.OnClickListener() {

					@Override
							public void onClick(View v) {
								// Case-insensitive, so a title such as "App Upgrade" also opens
								// the store listing.
								if (title.equalsIgnoreCase("app upgrade")) {
									Intent goToMarket = new Intent(Intent.ACTION_VIEW)
											.setData(Uri
													.parse("https://play.google.com/store/apps/details?id=com.belrinex.autism.vi_vi.avaz.lite"));
									goToMarket.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
									// NO_HISTORY and EXCLUDE_FROM_RECENTS keep the launched store
									// activity out of the back stack and the recents list.
									goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
											| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
									startActivity(goToMarket);
								}
							}
						}, "", null);

				// Cleared only after a successful parse and alert, so each message is shown once;
				// a malformed message is kept and reparsed on the next call.
				BelriNexActivity.mixpanelNotificationMessage = null;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		if (bitmapImage != null)
			bitmapImage.recycle();

		msgBox.clearViews();

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, hence the catch.
		try {
			if (progressReceiver != null)
				unregisterReceiver(progressReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	public void setSubscriptionStatus() {

		// The literal comparison is false for this build, so only the full-purchase or old-pro
		// preference skips the expiry check.
		if (PrefUtils.getFullPurchase(false) || PrefUtils.getIsOldProUser(false) || "lite".equals("pro")) {
			subscriptionStatus.setVisibility(View.GONE);
			BelriNexActivity.appDataHandler.setValidSubscription(true);
		} else {
			Date expiryDate = BelriNexActivity.appDataHandler.getExpiryDate(this, true);
			Date currentDate = Calendar.getInstance().getTime();

			// Date.before is strict: with expiry tomorrow the subscription is valid and the label
			// shows the formatted date, while an expiry equal to now or earlier marks it invalid.
			if (currentDate.before(expiryDate)) {
				BelriNexActivity.appDataHandler.setValidSubscription(true);
				subscriptionStatus.setText(getResources().getString(R.string.subscribed_till) + "\n"
						+ AvazConst.getViewableFormat().format(expiryDate));
			} else {
				BelriNexActivity.appDataHandler.setValidSubscription(false);
				subscriptionStatus.setText(
						getResources().getString(R.string.not_subscribed_to) + "\n" + getResources().getString(R.string.symbols_and_voices));
			}
			PrefUtils.updateSubscriptionState(this);

		}
		// The button's visibility depends on the stored SubscriptionState, not on the validity
		// computed above.
		setSubscribeButton();
		
		
		try {

			
			// Reports "Paid" or "Free" from the validity just set; analytics errors are printed
			// and do not interrupt the screen.
			JSONObject people = new JSONObject();

			if (BelriNexActivity.appDataHandler.hasValidSubscription())
				people.put("App Status", "Paid");
			else
				people.put("App Status", "Free");

			BelriNexActivity.mixpanelUtils.registerPeopleProperties(people);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The picture-subscribe button may be absent from the current layout, hence the null check. It
	 * shows only in picture mode for users with no full purchase and no SUBSCRIBED state; TRIAL is
	 * the fallback state.
	 */
	public void setSubscribeButton() {
		Button picSubscriptionButton = (Button) findViewById(R.id.picturesubscribe);
		if (picSubscriptionButton != null) {
			if (screen_type == AvazScreen.PICTUREVIEW) {
				SubscriptionState subscriptionState = PrefUtils.getSubsciptionState(SubscriptionState.TRIAL);
				if (PrefUtils.getFullPurchase(false) || "lite".equals("pro") || subscriptionState == SubscriptionState.SUBSCRIBED) {
					picSubscriptionButton.setVisibility(View.GONE);
				} else {
					picSubscriptionButton.setVisibility(View.VISIBLE);
				}
			} else {
				picSubscriptionButton.setVisibility(View.GONE);
			}
		}
	}

	public void onSubscribeButtonClick(View v) {
		Intent i = new Intent(getBaseContext(), SubscribeActivity.class);
		startActivity(i);
		
		JSONObject properties = new JSONObject();
		try {
			// A failure to add the property is ignored, and the event is still sent.
			properties.put("source", "pictureView");
		} catch (Exception e) {

		}
		BelriNexActivity.mixpanelUtils.sendEvent("Purchase Screen Shown", properties);
	}

	public void registerProgressReceiver() {
		progressReceiver = new ProgressReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("dashboardProgress");
		filter.addAction("metaStateChange");
		filter.addAction("Change Language");

		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(progressReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(progressReceiver, filter);
		}
	}

	public void setDashboardButton(AvazScreen screen_type) {
		dashboardButton = (Button) findViewById(R.id.dashboard_button);
		if (screen_type == AvazScreen.PICTUREVIEW || screen_type == AvazScreen.CUSTOMIZATION) {
			dashboardButton.setVisibility(View.VISIBLE);
			// Enabled only if local data is pinned for the current app language; otherwise it
			// stays disabled behind the spinner until a dashboardProgress broadcast unlocks it.
			if (PrefUtils.hasLocalDatastorePinned(BelriNexActivity.appDataHandler.getAppLanguage(), false)) {
				dashboardButton.setEnabled(true);
			} else {
				ProgressBar downloadLocker = (ProgressBar) findViewById(R.id.dashboardloacker);
				downloadLocker.setVisibility(View.VISIBLE);
				dashboardButton.setEnabled(false);
			}

			View.OnClickListener goButtonLister = new View.OnClickListener() {

				public void onClick(View v) {
					// The same string is passed as the default to getPassword and used as the
					// comparison value; a match opens the dashboard without prompting.
					final String pass = PrefUtils.getPassword("000INV0512AVZ");
					if (pass.equals("000INV0512AVZ")) {
						Intent intent = new Intent(getBaseContext(), Dashboard.class);
						// REORDER_TO_FRONT brings an existing Dashboard forward instead of
						// stacking a new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					} else {
						Dialog dialog = DialogUtils.showInputAlert(mContext, R.string.go_to_dashboard, R.string.please_enter_the_password, R.string.done, R.string.cancel,  new OnUserInput() {
							@Override
							public void onDone(String input) {
								// Only the typed input is trimmed; the stored password is compared
								// exactly and case-sensitively.
								if (input.trim().equals(pass)) {
									Intent intent = new Intent(getBaseContext(), Dashboard.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									startActivity(intent);
								} else {
									DialogUtils.showAlert(mContext, -1, R.string.password_mismatch, R.string.password_mismatch_hint, R.string.cancel, null, -1, null);
								}
							}
						});

						// Turns the dialog's input field into a masked password field when the
						// layout provides one.
						EditText editText = (EditText) dialog.findViewById(R.id.input);
						if (editText != null) {
							editText.setHint(R.string.password);
							editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
						}
					}
					
					// Sent on every tap, whether or not the dashboard opens.
					BelriNexActivity.mixpanelUtils.sendEvent("Dashboard Tapped", null);
				}
			};

			dashboardButton.setOnClickListener(goButtonLister);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setSubscriptionStatus();

		setSpeakSelection();
	};

	public void setSpeakSelection() {
		whatToSpeak = PrefUtils.getWhatToSpeak("se");

		speakActionKeys = PrefUtils.getSpeakActionKeys(true);
		
	}

	public void onAvazLogoClick(View v) {
		// Opens download status only while the download queue has entries.
		if (AWSDownloadManager.getInstance().getDownloadQueue().size() > 0) {
			Intent i = new Intent(getBaseContext(), DownloadStatusActivity.class);
			startActivity(i);
		}

	}
	
	
	public void closeActivity() {
		finish();
	}
	
	public class ProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Progress is handled only in picture mode. A count or total of zero or less, or a
			// finished count, unlocks the dashboard. Otherwise the bar shows what remains: current
			// 30 of total 100 gives max 100 and progress 70.
			if (intent.getAction().equals("dashboardProgress") && screen_type == AvazScreen.PICTUREVIEW) {
				int cur = intent.getIntExtra("current", 0);
				int tot = intent.getIntExtra("total", 100);

				ProgressBar downloadLocker = (ProgressBar) findViewById(R.id.dashboardloacker);
				if ((screen_type != AvazScreen.PICTUREVIEW) || cur <= 0 || tot <= 0) {
					downloadLocker.setVisibility(View.GONE);
					dashboardButton.setEnabled(true);
				} else if (cur == tot) {
					downloadLocker.setVisibility(View.GONE);
					dashboardButton.setEnabled(true);
				} else {
					downloadLocker.setVisibility(View.VISIBLE);
					downloadLocker.setMax(tot);
					downloadLocker.setProgress(tot - cur);
				}

			} else if (intent.getAction().equals("metaStateChange")) {
				String json = intent.getStringExtra("metaState");
				Gson gson = new Gson();
				// The metaState extra carries an AppResourcesMeta serialized as JSON; Gson
				// rebuilds it here.
				AppResourcesMeta meta = gson.fromJson(json, new TypeToken<AppResourcesMeta>() {
				}.getType());

				ProgressBar downloadLocker = (ProgressBar) findViewById(R.id.download_progressbar);

				if (meta.downloadState == DownloadState.IN_PROGRESS) {
					if (meta.getTotalBytes() <= 0 || meta.getTotalBytes() <= 0) {
						downloadLocker.setVisibility(View.GONE);
					} else {
						downloadLocker.setVisibility(View.VISIBLE);
						// Integer division: 25 of 200 bytes gives percent 12, so the bar shows 88
						// of 100 remaining.
						int percent = (int) (100 * meta.bytesCurrent / meta.sizeInbytes);
						downloadLocker.setMax(100);
						downloadLocker.setProgress(100 - percent);
					}
				} else {
					downloadLocker.setVisibility(View.GONE);
				}

			}  else if (intent.getAction().equals("Change Language")) {
				// A language change finishes this screen.
				closeActivity();
			}
		}
	}
}
