/*
 * Shows the visible languages as a single-choice list and, once one is confirmed, switches the app
 * to it and opens the next setup screen. Tapping a row stores the language in selectedLanguage and
 * shows Next. Next checks for a network connection and then calls onLanguageSelect. That method
 * asks the download manager to set the language, then pins the language data remotely. Only when
 * both report no error does it save the language, queue its voice download and call
 * startNextScreen. The "source" extra decides whether Cancel is shown and is passed on to most
 * next screens.
 */
package com.belrinex.autism.en.avaz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinex.autism.en.avaz.aws.AWSDownloadManager;
import com.belrinex.autism.en.avaz.aws.InitialDownloadActivity;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.login.LoginActivity;
import com.belrinex.autism.en.avaz.parse.ParseSyncListener;
import com.belrinex.autism.en.avaz.parse.ParseSyncUtils;
import com.belrinex.autism.en.avaz.settings.VideoActivity;
import com.belrinex.autism.en.avaz.settingswizard.SettingsWizard;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz.view.AvazProgrssDialog;
import com.belrinex.autism.en.avaz_lite.R;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChooseLanguage extends AvazBaseActivity {
	AvazLanguage avazLanguages[];
	ListView langList;
	Button nextButton;
	/**
	 * Null until a row is tapped on first load; in change mode it starts as the current app
	 * language so that row appears checked.
	 */
	AvazLanguage selectedLanguage;
	/**
	 * Replaced in onCreate by the intent extra, falling back to "First Load"; "Change Language" is
	 * the only value this class compares against.
	 */
	String source = "default";
	/**
	 * Shared by the download and sync callbacks; every error path, onDestroy and a new request
	 * dismiss it before anything else is shown.
	 */
	AvazProgrssDialog progress_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_language);
		source = getIntent().getStringExtra("source");

		if (source == null) {
			source = "First Load";
		}

		avazLanguages = AvazLanguage.values();
		nextButton = (Button) findViewById(R.id.next_button);
		langList = (ListView) findViewById(R.id.lang_list);

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked only at click time; a connection lost later shows up as
				// an error in the download or sync callback instead.
				if (AvazUtilities.hasInternetConnection(ChooseLanguage.this))
					onLanguageSelect();
				else{
					DialogUtils.showAlert(ChooseLanguage.this,-1,R.string.error, R.string.theres_no_network_connection_right_now_try,R.string.ok, null,-1, null);
				}


			}
		});

		Button cancel_btn = (Button) findViewById(R.id.cancel_button);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// In change mode the user may back out with Cancel, and the current language is
		// preselected.
		if (source.equals("Change Language")) {
			cancel_btn.setVisibility(View.VISIBLE);
			selectedLanguage = BelriNexActivity.appDataHandler.getAppLanguage();
		} else {
			cancel_btn.setVisibility(View.GONE);
		}
		// Next stays hidden until a row's click listener sets selectedLanguage, so
		// onLanguageSelect cannot run before a language has been chosen.
		nextButton.setVisibility(View.GONE);


		CustomListAdapter adapter = new CustomListAdapter(this);
		langList.setAdapter(adapter);

		BelriNexActivity.mixpanelUtils.sendEvent("Language Selection Screen Shown", null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progress_dialog != null && progress_dialog.isShowing())
			progress_dialog.dismiss();

	}

	/**
	 * Maps list positions onto only the AvazLanguage values whose isVisible() is true, keeping
	 * their enum order.
	 */
	class CustomListAdapter extends BaseAdapter {
		Context context;

		CustomListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Counts the visible values; for example, values A (visible), B (hidden) and C
			// (visible) give a count of 2.
			int size = 0;
			for (int i = 0; i < avazLanguages.length; i++) {
				if (avazLanguages[i].isVisible()) {
					size++;
				}
			}
			return size;
		}

		@Override
		public AvazLanguage getItem(int position) {
			// j counts only visible values, so in the A/B/C example position 1 skips B and returns
			// C; a position past the last visible value falls back to US.
			int j = -1;
			for (int i = 0; i < avazLanguages.length; i++) {
				if (avazLanguages[i].isVisible()) {
					j++;
					if (j == position) {
						return avazLanguages[i];
					}
				}
			}
			return AvazLanguage.US;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows are told apart by position and by the language from
			// getItem.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their old listener and check state, so both are set again below
			// on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.language_selection, null);
			}
			final AvazLanguage language = getItem(position);
			final CheckBox checkbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			final TextView langname = (TextView) convertView
					.findViewById(R.id.langname);
			TextView description = (TextView) convertView
					.findViewById(R.id.description);
			langname.setText(language.getDisplayName());
			description.setText(AvazUtilities.getDescription(language));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedLanguage = language;
					// Redraws every row so that only the row matching selectedLanguage stays
					// checked.
					notifyDataSetChanged();
					AvazLanguage currentLanguage = BelriNexActivity.appDataHandler
							.getAppLanguage();
					// Picking the language that is already active in change mode hides Next again;
					// INVISIBLE keeps the button's space in the layout.
					if (source.equals("Change Language")
							&& (selectedLanguage == currentLanguage)) {
						nextButton.setVisibility(View.INVISIBLE);
					} else {
						nextButton.setVisibility(View.VISIBLE);
					}
				}
			});

			if (language == selectedLanguage) {
				checkbox.setChecked(true);
			} else {
				checkbox.setChecked(false);
			}
			return convertView;
		}

	}

	public void onLanguageSelect() {

		JSONObject params = new JSONObject();

		try {

			// If putting the code fails, the exception is only printed and the event is still sent
			// with whatever params holds.
			params.put("Language Selected", selectedLanguage.getCode());


		} catch (Exception e) {
			e.printStackTrace();
		}

		BelriNexActivity.mixpanelUtils.sendEvent("Language Selected", params);

		// Closes a dialog left from an earlier tap so that only one is on screen at a time.
		if (progress_dialog != null && progress_dialog.isShowing())
			progress_dialog.dismiss();

		progress_dialog = AvazProgrssDialog.show(this, "", getResources().getString(R.string.please_wait_dot));

		// Step one of the chain; the remote pin below starts only after this callback reports a
		// null error.
		AWSDownloadManager.getInstance().setLanguage(getBaseContext(), selectedLanguage, new AWSDownloadManager.TaskCompleteCallback() {

			@Override
			public void onComplete(String error) {

				if (error != null) {
					if (progress_dialog != null && progress_dialog.isShowing())
						progress_dialog.dismiss();

					DialogUtils.showAlert(ChooseLanguage.this,R.drawable.download_error, getResources().getString(R.string.error),error,getResources().getString(R.string.ok),null,"",null);

				} else {

					// Step two: the language is saved only if this sync also ends without a
					// ParseException; otherwise its message is shown as a toast.
					ParseSyncUtils.getInstance().pinLanguageDataRemote(selectedLanguage, new ParseSyncListener() {

						@Override
						public void OnSyncComplete(ParseException e, AvazLanguage language) {
							if (e != null) {
								if (progress_dialog != null && progress_dialog.isShowing())
									progress_dialog.dismiss();

								Toast.makeText(getBaseContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
							} else {

								// Saved both in the in-memory handler and in preferences before
								// moving on.
								BelriNexActivity.appDataHandler.setAppLanguage(selectedLanguage);
								PrefUtils.setAppLanguage(selectedLanguage);
								// The list holds one voice, the one that preferences name for the
								// chosen language.
								ArrayList<String> ttsList = new ArrayList<>();
								ttsList.add(PrefUtils.getVoiceToDownload(selectedLanguage));
								AWSDownloadManager.getInstance().onLanguageSelect(selectedLanguage, true, ttsList);

								startNextScreen();
							}
						}
					});

				}

			}
		});

	}

	/**
	 * Broadcasts the change, then opens the first screen that applies, in this order: intro video
	 * if not yet shown, login if no user, settings wizard if the required assets are present, else
	 * the initial download. Every branch finishes this activity. The video branch always passes
	 * "First Load" instead of source.
	 */
	public void startNextScreen() {
		broadCastLanguageChange();

		if (!PrefUtils.getVideoShown(false)) {
			Intent in = new Intent(ChooseLanguage.this, VideoActivity.class);
			in.putExtra("source", "First Load");
			startActivity(in);
			finish();
		}
		else if (ParseUser.getCurrentUser() == null)
		{
			startActivity(new Intent(ChooseLanguage.this, LoginActivity.class));
			ChooseLanguage.this.finish();
		}
		else if(AWSDownloadManager.getInstance().hasDownloadedRequiredAssets(selectedLanguage))
		{
			// The dictionary and default values are set up here only; the other branches leave
			// this to the screens they open.
			DictionaryInterface.getInstance().onLanguageSet();
			BelriNexActivity.appDataHandler.setDefaultValues(selectedLanguage, ChooseLanguage.this);
			Intent in = new Intent(ChooseLanguage.this, SettingsWizard.class);
			in.putExtra("source", source);
			startActivity(in);
			finish();

		}
		else
		{
			Intent in = new Intent(ChooseLanguage.this, InitialDownloadActivity.class);
			in.putExtra("source", source);
			startActivity(in);
			finish();
		}
	}

	public void broadCastLanguageChange() {
		// The action string is the same text as the change-mode source value, so receivers must
		// register for exactly "Change Language".
		Intent intent = new Intent();
		intent.setAction("Change Language");
		sendBroadcast(intent);
	}

}
