/*
 * Shows a small-screen on-screen keyboard that fills the message box, labelling each letter button
 * with the character at the same index in the chosen layout string (qwe, abc or aze, read from
 * preferences). onCreate and onResume both read the layout, then call change_keyboard_text, which
 * sets letter case from the shift state and attaches the accent long-press popup only to keys
 * found in the accent map. update_key switches between a restricted mode, where only the keys
 * named by the dictionary's quick-key string stay enabled and turn red, and a normal mode that
 * re-enables every key.
 */
package com.belrinex.autism.en.avaz.screens.TextMode;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.messageBox.MessageBox;
import com.belrinex.autism.en.avaz.screens.AvazScreen;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class smallScreen extends TextScreen {

	/**
	 * Picks which layout string labels the letter keys and maps quick-key characters back to
	 * buttons. It is set in onCreate and reloaded in onResume.
	 */
	public KeyboardType keyboardType = KeyboardType.QWE;
	/**
	 * Maps a lower-case key label to its accent choices, built by extractAccessMapping from the
	 * language's special-character map.
	 */
	HashMap<String, ArrayList<String>> accentMapping;
	AccentKeysDialog accentKeysDialog;
	View.OnLongClickListener onLongClickListener;


	/**
	 * The character at index i of each layout string labels alphaButton[i], so indexOf on the same
	 * string finds a character's button again; number_text does the same for numberButton.
	 */
	String azerty_text;
	String qwerty_text;
	String abc_text;
	String number_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext= this;

		AvazLanguage mAvazLanguage = BelriNexActivity.appDataHandler.getAppLanguage();
		AvazUtilities.setLocalizedResources(getBaseContext());

		screen_type=AvazScreen.TEXTVIEW;

		qwerty_text = getResources().getString(R.string.char_qwe);
		abc_text = getResources().getString(R.string.char_abc);
		azerty_text = getResources().getString(R.string.char_aze);
		number_text = getResources().getString(R.string.char_numbers);

		// The accent map must exist before change_keyboard_text runs, because that method uses it
		// to decide which keys get the long-press listener.
		extractAccessMapping();
		setButtonIds();
		accentKeysDialog = new AccentKeysDialog(this, new clicker());

		onLongClickListener = new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				String keyText = ((Button) v).getText().toString().toLowerCase();
				ArrayList<String> listOfAccents = accentMapping.get(keyText);

				// The popup shows upper-case accents when shift is pressed once or locked with a
				// double press.
				if(!shift_press && !shift_double_press) {
					accentKeysDialog.showDialog(v, listOfAccents, false);
				} else {
					accentKeysDialog.showDialog(v, listOfAccents, true);
				}

				return true;
			}
		};

		// Each matching branch calls onStart before setting the type. Any other stored value
		// leaves keyboardType at its QWE default.
		String language_layout = PrefUtils.getLayout(mAvazLanguage, "qwe");

		if (language_layout.equalsIgnoreCase("qwe")) {
			onStart(screen_type);
			keyboardType = KeyboardType.QWE;
		} else if (language_layout.equalsIgnoreCase("abc")) {
			onStart(screen_type);
			keyboardType = KeyboardType.ABC;
		} else if (language_layout.equalsIgnoreCase("aze")) {
			onStart(screen_type);
			keyboardType = KeyboardType.AZE;
		}

		loadandSetButtons();
		loadandsetShiftLefButton();
		initPrediction();
		change_keyboard_text();
		initStatickeyMap();

		showMixpanelNitificationMessage();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			scrollY = extras.getInt("dty");
		}
	}


	@Override
	protected void change_keyboard_text() {

		// For example, with QWE and shift pressed, key 0 shows the upper-case form of
		// qwerty_text.charAt(0).
		for(int key_id=0;key_id <alpha_id.length ;key_id++) {
			if(!shift_press) {
				if(keyboardType== KeyboardType.QWE) {
					alphaButton[key_id].setText(Character.toString(qwerty_text.charAt(key_id)));
				} else if(keyboardType== KeyboardType.ABC) {
					alphaButton[key_id].setText(Character.toString(abc_text.charAt(key_id)));
				} else if(keyboardType== KeyboardType.AZE) {
					alphaButton[key_id].setText(Character.toString(azerty_text.charAt(key_id)));
				}
			} else {
				if(keyboardType== KeyboardType.QWE) {
					alphaButton[key_id].setText(Character.toString(Character.toUpperCase(qwerty_text.charAt(key_id))));
				} else if(keyboardType== KeyboardType.ABC) {
					alphaButton[key_id].setText(Character.toString(Character.toUpperCase(abc_text.charAt(key_id))));
				} else if(keyboardType== KeyboardType.AZE) {
					alphaButton[key_id].setText(Character.toString(Character.toUpperCase(azerty_text.charAt(key_id))));
				}
			}

			// The label is lower-cased before the lookup, so shifted keys still find their
			// accents. This assumes the map's keys are lower case.
			String currentKey = alphaButton[key_id].getText().toString().toLowerCase();
			if(accentMapping.containsKey(currentKey))
				alphaButton[key_id].setOnLongClickListener(onLongClickListener);
			else
				alphaButton[key_id].setOnLongClickListener(null);
		}

		// The two punctuation keys change meaning with shift: "." and "?" without it, "," and "!"
		// with it.
		if(!shift_press) {
			((Button) findViewById(R.id.button_key_comma)).setText(".");
			((Button) findViewById(R.id.button_key_question)).setText("?");
		} else {
			((Button) findViewById(R.id.button_key_comma)).setText(",");
			((Button) findViewById(R.id.button_key_question)).setText("!");
		}

		// prediction views use the ids 0..7
		for(int pred_id=0; pred_id<8 ;pred_id++) {
			View view=findViewById(pred_id);

			if(view==null) {
				continue;
			}

			// Only the text case of each prediction changes; the prediction itself stays the same.
			TextView t=(TextView)view.findViewById(R.id.prediction_text);
			String predictionText = t.getText().toString();

			if(!shift_press) {
				t.setText(predictionText.toLowerCase());
				view.setTag(view.getTag());
			} else {
				t.setText(predictionText.toUpperCase());
				view.setTag(view.getTag());
			}
		}

		// A double press means shift is locked, shown by turning both shift images red.
		if(shift_double_press) {
			shiftLeftButton.setImageResource(R.drawable.shiftred);
			shiftRightbutton.setImageResource(R.drawable.shiftred);
		}
	}

	/**
	 * Returns the quick-key entries when sharpBindingAvailable is true, an empty array when the
	 * quick-key string is "$", and null in normal mode.
	 */
	@Override
	protected String[] update_key(boolean sharpBindingAvailable) {

		String arr[]=null;

		if (sharpBindingAvailable) {
			String quickKeySelectStr = DictionaryInterface.getInstance().getQuickKeys(" ");

			quickKeySelectStr = quickKeySelectStr.toLowerCase();
			// Without a save press, every letter and number key is disabled, and only the quick
			// keys are re-enabled below. With a save press, only the apostrophe key of the current
			// layout is disabled.
			if (!saveButtonPressed) {
				for (int i = 0; i < number_id.length; i++)
					numberButton[i].setEnabled(false);

				for (int i=0;i<alpha_id.length;i++)
					alphaButton[i].setEnabled(false);
			}
			else {
				if(keyboardType== KeyboardType.QWE) {
					if(qwerty_text.contains("'"))
						alphaButton[qwerty_text.indexOf("'")].setEnabled(false);
				} else if(keyboardType== KeyboardType.ABC) {
					if(abc_text.contains("'"))
						alphaButton[abc_text.indexOf("'")].setEnabled(false);
				} else if(keyboardType== KeyboardType.AZE) {
					if(azerty_text.contains("'"))
						alphaButton[azerty_text.indexOf("'")].setEnabled(false);
				}
			}

			for (int id:edit_id)
				findViewById(id).setEnabled(false);

			shiftLeftButton.setEnabled(false);
			shiftRightbutton.setEnabled(false);
			undoButton.setEnabled(false);

			if (quickKeySelectStr.equalsIgnoreCase("$")) {
				return new String[]{};
			} else {
				// Entries are separated by ":". For "a:5", the key at qwerty_text.indexOf("a") and
				// numberButton[number_text.indexOf("5")] turn red and are enabled. An entry counts
				// as a number when its first character is a digit.
				arr = quickKeySelectStr.split(":");
				for (String s:arr) {
					if(s.charAt(0) >= '0' && s.charAt(0) <= '9') {
						numberButton[number_text.indexOf(s)].setBackgroundResource(R.drawable.keyred);
						numberButton[number_text.indexOf(s)].setEnabled(true);
					} else {
						if(keyboardType== KeyboardType.QWE) {
							alphaButton[qwerty_text.indexOf(s)].setBackgroundResource(R.drawable.keyred);
							alphaButton[qwerty_text.indexOf(s)].setEnabled(true);
						} else if(keyboardType== KeyboardType.ABC) {
							alphaButton[abc_text.indexOf(s)].setBackgroundResource(R.drawable.keyred);
							alphaButton[abc_text.indexOf(s)].setEnabled(true);
						} else if(keyboardType== KeyboardType.AZE) {
							alphaButton[azerty_text.indexOf(s)].setBackgroundResource(R.drawable.keyred);
							alphaButton[azerty_text.indexOf(s)].setEnabled(true);
						}
					}
				}
			}

		} else {
			// Normal mode puts back the plain key background and enables every letter and number
			// key.
			for (int i=0;i<alpha_id.length;i++) {
				alphaButton[i].setBackgroundResource(R.drawable.smallkey);
				alphaButton[i].setEnabled(true);
			}

			for (int i=0;i<number_id.length;i++) {
				numberButton[i].setBackgroundResource(R.drawable.smallkey);
				numberButton[i].setEnabled(true);
			}

			for (int id:edit_id) {
				View v=findViewById(id);
				v.setEnabled(true);
				if(id==R.id.clear) {
					v.setOnLongClickListener(onClearClick);
					// Clear is disabled, including its long press, while the message box is empty.
					if(msgBox.isEmpty()){
						clear.setEnabled(false);
						clear.setLongClickable(false);
					}
				}
			}

			shiftLeftButton.setEnabled(true);
			shiftRightbutton.setEnabled(true);
			// Undo is re-enabled only when there is something to undo.
			if(msgBox.undoVector.size()>0)
				undoButton.setEnabled(true);
		}
		return (arr);
	}

	@Override
	public void onResume() {
		super.onResume();

		// reload the settings of language layout when the keyboard resumed
		String language_layout = PrefUtils.getLayout(BelriNexActivity.appDataHandler.getAppLanguage(), "qwe");
		// If no value matches, the keyboard type from the last run stays unchanged.
		if(language_layout.equalsIgnoreCase("qwe"))
			keyboardType = KeyboardType.QWE;
		if(language_layout.equalsIgnoreCase("abc"))
			keyboardType = KeyboardType.ABC;
		if(language_layout.equalsIgnoreCase("aze"))
			keyboardType = KeyboardType.AZE;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		toggle.setImage(R.drawable.shortcut);

		// The toggle and clear buttons are each a tenth of the screen width. For example, 1080 /
		// 10.5 = 102.857, which is cast to 102 px.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				(int) (metrics.widthPixels/10.5), RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		int margin = (int) getResources().getDimension(R.dimen.messagebox_button_margin);
		param.setMargins(0,margin,0,margin);

		toggle.setLayoutParams(param);
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
				(int) (metrics.widthPixels/10.5), RelativeLayout.LayoutParams.WRAP_CONTENT);
		param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param1.setMargins(0,margin,0,margin);
		clear.setLayoutParams(param1);

		// Relabels the keys in case the layout preference changed while the screen was paused.
		change_keyboard_text();

		speakActionKeys = PrefUtils.getSpeakActionKeys(true);


		final RelativeLayout topLayout = (RelativeLayout)findViewById(R.id.sentenceBox);
		// Removes any scroll view left in the sentence box before the message box is drawn again.
		if(findViewById(R.id.scroll)!=null) {
			topLayout.removeView(findViewById(R.id.scroll));
		}

		//If the preference is Picture and text. Set the textbox contents accordingly
		boolean bWord = PrefUtils.getBoxContents(true);
		if(bWord) {
			msgBox.messageBoxType = MessageBox.MessageBoxType.PictureAndText;
		} else {
			msgBox.messageBoxType = MessageBox.MessageBoxType.TextOnly;
		}
		msgBox.drawMessageBox(topLayout, screen_type);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Each resume creates and starts a new prediction-loading thread.
		predictThread = new LoadPredict();
		predictThread.start();
		setHighContrast();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		msgBox.clearViews();
	}

	/**
	 * Parses text such as "a:x,y;e:z" into {"a":[x,y], "e":[z]}. An empty or whitespace-only map
	 * gives no entries, so no key gets a long-press listener. When a key appears twice, the later
	 * pair replaces the earlier one.
	 */
	private void extractAccessMapping() {
		accentMapping = new HashMap<String, ArrayList<String>>();
		String languageAccentMapping = BelriNexActivity.appDataHandler.getAppLanguage().getSpecialCharacterMap();
		if(!languageAccentMapping.trim().equals("")) {
			String[] mapping = languageAccentMapping.split(";");
			for(String pair : mapping) {
				String key = pair.split(":")[0];
				String[] values = pair.split(":")[1].split(",");

				ArrayList<String> array = new ArrayList<String>(Arrays.asList(values));
				accentMapping.put(key, array);
			}
		}
	}
}
