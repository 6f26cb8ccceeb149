/*
 * Loads three comma-separated tables from the assets folder under the current data directory into
 * JSON maps keyed by their first column, and uses them to drive a settings wizard. The options
 * table maps a category to answer columns and is searched by findValueSWZCategoriesAndOptions. The
 * settings table maps a category to one encoded cell per setting, which
 * findValueSWZCategoriesAndSettings decodes into two shared SettingsData objects: sd for the
 * chosen values and sdv for "1"/"0" visibility flags. The summary table gives each setting a
 * label, per-value relevance text and display text, which findVisibleSettingsReleventText combines
 * with sd and sdv into HTML lines. Each create method must run before the methods that read its
 * map, and the decode builds on state left by earlier calls.
 */
package com.belrinex.autism.en.avaz.settingswizard;

import android.content.Context;
import android.util.Log;

import com.belrinex.autism.en.avaz.BelriNexActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONObject;

/**
 * Holds the three parsed tables and the wizard's working state for one Context; until a create
 * method runs, the find and parse methods only see empty maps.
 */
public class SettingsParser {
	/**
	 * Used only to read the screen configuration when choosing between the standard and 7 inch
	 * table files.
	 */
	Context context;
	/**
	 * Category name to a JSONObject of eleven option columns, filled by
	 * createSWZCategoriesAndOptions; a later row with the same category replaces the earlier one.
	 */
	JSONObject SWZCategoriesAndOption;
	/**
	 * Category name to a JSONObject of twenty-one still-encoded setting cells, filled by
	 * createSWZCategoriesAndSettings.
	 */
	JSONObject SWZCategoriesAndSettings;
	/**
	 * Setting name to a JSONObject holding Label and, when the row allows it, Relevance and
	 * ValuesMap objects, filled by createSWZSummary_Text.
	 */
	JSONObject SWZSummary_Text;
	/**
	 * Current value chosen for each setting; it carries over between decode calls, which is what
	 * lets a "nochange" cell keep an earlier choice.
	 */
	SettingsData sd;
	/**
	 * Uses the same field names as sd, holding "1" when that setting should appear in the summary
	 * list and "0" otherwise.
	 */
	SettingsData sdv;

	/**
	 * Starts with empty maps and fresh SettingsData objects; no file is read until a create method
	 * is called.
	 */
	SettingsParser(Context context) {
		this.context = context;
		this.SWZCategoriesAndOption = new JSONObject();
		this.SWZCategoriesAndSettings = new JSONObject();
		this.SWZSummary_Text = new JSONObject();
		sd = new SettingsData();
		sdv = new SettingsData();
	}

	public void createSWZCategoriesAndOptions() {
		// Declared outside the try so the finally block can close it whichever step failed.
		BufferedReader reader = null;

		try {
			// The path is taken from the data directory current at call time; calling again reads
			// into the same map without clearing it, so old categories not in the new file remain.
			String fileName = BelriNexActivity.appDataHandler.getCurrentDataDir() + "/assets/SWZCategoriesAndOptions.csv";
			FileInputStream fstream = new FileInputStream(fileName);
			InputStreamReader input = new InputStreamReader(fstream);
			reader = new BufferedReader(input);

			String p;
			// Every line becomes a row, with no header handling, so a header line would become an
			// entry keyed by its first cell.
			while ((p = reader.readLine()) != null) {
				// String.split drops trailing empty fields, so a row like "Basic,1,,," yields only
				// two entries; the length checks below turn each missing column into an empty
				// string instead of an index error.
				String[] csvRow = p.split(",");
				String SWZCategory = csvRow.length >= 1 ? csvRow[0] : "";
				String SymbolUsage = csvRow.length >= 2 ? csvRow[1] : "";
				String AVLargeImages = csvRow.length >= 3 ? csvRow[2] : "";
				String AVHighContrast = csvRow.length >= 4 ? csvRow[3] : "";
				String AVSlowSpeed = csvRow.length >= 5 ? csvRow[4] : "";
				String MotorSkills = csvRow.length >= 6 ? csvRow[5] : "";
				String SocialNeeds = csvRow.length >= 7 ? csvRow[6] : "";
				String Classroom = csvRow.length >= 8 ? csvRow[7] : "";
				String SettingsPassword = csvRow.length >= 9 ? csvRow[8] : "";
				String VoicePref = csvRow.length >= 10 ? csvRow[9] : "";
				String AVUnsetLargeImages = csvRow.length >= 11 ? csvRow[10] : "";
				String NoClassroom = csvRow.length >= 12 ? csvRow[11] : "";

				JSONObject j1 = new JSONObject();
				j1.put("SymbolUsage", SymbolUsage);
				j1.put("AVLargeImages", AVLargeImages);
				j1.put("AVHighContrast", AVHighContrast);
				j1.put("AVSlowSpeed", AVSlowSpeed);
				j1.put("MotorSkills", MotorSkills);
				j1.put("SocialNeeds", SocialNeeds);
				j1.put("Classroom", Classroom);
				j1.put("SettingsPassword", SettingsPassword);
				j1.put("VoicePref", VoicePref);
				j1.put("AVUnsetLargeImages", AVUnsetLargeImages);
				j1.put("NoClassroom", NoClassroom);

				// Keyed by the first column; a repeated category overwrites the row stored before
				// it.
				SWZCategoriesAndOption.put(SWZCategory, j1);

			}

		} catch (Exception e) {
			// Any failure, including a missing file, is only printed; rows read before it stay in
			// the map and the method returns normally.
			e.printStackTrace();
		} finally {
			// Closing the BufferedReader also closes the InputStreamReader and file stream it
			// wraps.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Serializes the whole options map; it is an empty JSON object until
	 * createSWZCategoriesAndOptions has run.
	 */
	public String parseSWZCategoriesAndOptions() {
		return SWZCategoriesAndOption.toJSONString();
	}

	/**
	 * Finds a category whose column named byname contains findvalue and returns
	 * "category:findvalue", or an empty string when findvalue is null or nothing matches. The test
	 * is a substring match, so findvalue "1" also matches a cell holding "12". Keys come from a
	 * HashMap, so when several categories match, which one is returned does not follow row order.
	 */
	public String findValueSWZCategoriesAndOptions(String byname, String findvalue) {
		String result = "";
		if (findvalue != null) {
			Iterator<?> keys = SWZCategoriesAndOption.keySet().iterator();

			while (keys.hasNext()) {
				String key = (String) keys.next();
				JSONObject valuesJson = (JSONObject) SWZCategoriesAndOption.get(key);
				// Every column was stored as a string, so null here means byname is not one of the
				// eleven column names.
				if (valuesJson.get(byname) != null) {
					if (((String) valuesJson.get(byname)).contains(findvalue)) {
						result = key + ":" + findvalue;
						// Stops at the first match in iteration order.
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Unlike the options reader, this one indexes columns 1 to 21 directly, so every row needs at
	 * least 22 fields.
	 */
	public void createSWZCategoriesAndSettings() {
		BufferedReader reader = null;

		try {
			String fileName = BelriNexActivity.appDataHandler.getCurrentDataDir() + "/assets/SWZCategoriesAndSettings.csv";

			// Smaller screens use the 7 inch variant when it is present
			if (context.getResources().getConfiguration().smallestScreenWidthDp < 480) {
				String fileName2 = BelriNexActivity.appDataHandler.getCurrentDataDir() + "/assets/SWZCategoriesAndSettings_7Inch.csv";
				File file = new File(fileName2);
				if (file.exists()){
					fileName = fileName2;
				}
			}

			FileInputStream fstream = new FileInputStream(fileName);
			InputStreamReader input = new InputStreamReader(fstream);
			reader = new BufferedReader(input);
			String p;
			while ((p = reader.readLine()) != null) {

				// A row with fewer than 22 fields, including one whose trailing cells are empty
				// and dropped by split, throws on the next lines; the catch then ends the read at
				// that row, keeping rows already stored.
				String[] csvRow = p.split(",");
				JSONObject j1 = new JSONObject();
				j1.put("MessageBoxOn", csvRow[1]);
				j1.put("PicsInMsgBox", csvRow[2]);
				j1.put("PicsPerScreen", csvRow[3]);
				j1.put("TextCaptionSize", csvRow[4]);
				j1.put("CaptionPosition", csvRow[5]);
				j1.put("HighContrast", csvRow[6]);
				j1.put("ColorCodeOption", csvRow[7]);
				j1.put("ZoomOnSelect", csvRow[8]);
				j1.put("HomeScreen", csvRow[9]);
				j1.put("AutoHome", csvRow[10]);
				j1.put("PageUpDownKeys", csvRow[11]);
				j1.put("ShortcutNavFolder", csvRow[12]);
				j1.put("KeyboardFormat", csvRow[13]);
				j1.put("TextPredictionWithPictures", csvRow[14]);
				j1.put("AudioVoice", csvRow[15]);
				j1.put("AudioSpeed", csvRow[16]);
				j1.put("WhatToSpeak", csvRow[17]);
				j1.put("SpeakActionKeys", csvRow[18]);
				j1.put("SettingsPassword", csvRow[19]);
				j1.put("SocialMedia", csvRow[20]);
				j1.put("ShowMorphology", csvRow[21]);

				// Cells are kept as raw encoded text; decoding happens only in
				// findValueSWZCategoriesAndSettings.
				SWZCategoriesAndSettings.put(csvRow[0], j1);
			}

		} catch (Exception e) {
			// Failures are printed only, leaving whatever rows were stored before them.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the settings map as JSON with the cells still in their encoded form.
	 */
	public String parseSWZCategoriesAndSettings() {
		return SWZCategoriesAndSettings.toJSONString();
	}

	/**
	 * Applies the row of one category, matched ignoring case, to sd and sdv, and does nothing when
	 * category is null or unknown. Each of the twenty-one cells follows one rule: "A/B" sets the
	 * value to A, or to findvalue when A is "Value" and findvalue is not empty, and sets
	 * visibility to "1" only when B is "v"; "nochange" keeps the previous value and visibility
	 * once a value exists; any other text becomes the value with visibility "0".
	 */
	public void findValueSWZCategoriesAndSettings(String category, String findvalue) {
		if (category != null) {
			Iterator<?> keys = SWZCategoriesAndSettings.keySet().iterator();

			while (keys.hasNext()) {
				String key = (String) keys.next();
				// The loop does not break, so every key equal to category ignoring case is applied
				// in turn, in HashMap order.
				if (key.equalsIgnoreCase(category)) {
					JSONObject valuesJson = (JSONObject) SWZCategoriesAndSettings.get(key);

					// All cells were stored as strings by createSWZCategoriesAndSettings, so these
					// casts hold for rows it built.
					String msgbox = (String) valuesJson.get("MessageBoxOn");
					String picsinmsg = (String) valuesJson.get("PicsInMsgBox");
					String picperscreen = (String) valuesJson.get("PicsPerScreen");
					String textcaption = (String) valuesJson.get("TextCaptionSize");
					String captionpos = (String) valuesJson.get("CaptionPosition");
					String highcont = (String) valuesJson.get("HighContrast");
					String colorcodeopt = (String) valuesJson.get("ColorCodeOption");
					String zoomonsel = (String) valuesJson.get("ZoomOnSelect");
					String homescr = (String) valuesJson.get("HomeScreen");
					String autohome = (String) valuesJson.get("AutoHome");
					String pageupdownkey = (String) valuesJson.get("PageUpDownKeys");
					String shortcutnav = (String) valuesJson.get("ShortcutNavFolder");
					String keyboardfrmt = (String) valuesJson.get("KeyboardFormat");
					String textpredictimg = (String) valuesJson.get("TextPredictionWithPictures");
					String audiovoice = (String) valuesJson.get("AudioVoice");
					String audiospeed = (String) valuesJson.get("AudioSpeed");
					String whatspeak = (String) valuesJson.get("WhatToSpeak");
					String speakactionkeys = (String) valuesJson.get("SpeakActionKeys");
					String settingspass = (String) valuesJson.get("SettingsPassword");
					String socialmedia = (String) valuesJson.get("SocialMedia");
					String showmorph = (String) valuesJson.get("ShowMorphology");

					// MessageBoxOn
					if (msgbox.contains("/")) {
						String[] msboxval = msgbox.split("/");
						if (msboxval[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.MessageBoxOn = findvalue;
						} else {
							sd.MessageBoxOn = msboxval[0];
						}

						// The marker is compared ignoring case, so "v" or "V" makes the setting
						// visible and anything else hides it.
						if (msboxval[1].equalsIgnoreCase("v")) {
							sdv.MessageBoxOn = "1";
						} else {
							sdv.MessageBoxOn = "0";
						}
					} else {
						// nochange keeps the earlier choice only if an earlier call left a
						// non-empty value; otherwise the literal text nochange is stored with
						// visibility "0", so results depend on the order in which categories are
						// applied.
						if (msgbox.equalsIgnoreCase("nochange") && !sd.MessageBoxOn.equals("")) {
							// Both the value and its visibility stay as the previous call left
							// them.
							sd.MessageBoxOn = sd.MessageBoxOn;
							sdv.MessageBoxOn = sdv.MessageBoxOn;
						} else {
							sd.MessageBoxOn = msgbox;
							sdv.MessageBoxOn = "0";
						}
					}

					// PicsInMsgBox
					if (picsinmsg.contains("/")) {
						String[] picsinms = picsinmsg.split("/");
						if (picsinms[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.PicsInMsgBox = findvalue;
						} else {
							sd.PicsInMsgBox = picsinms[0];
						}

						if (picsinms[1].equalsIgnoreCase("v")) {
							sdv.PicsInMsgBox = "1";
						} else {
							sdv.PicsInMsgBox = "0";
						}
					} else {
						if (picsinmsg.equalsIgnoreCase("nochange") && !sd.PicsInMsgBox.equals("")) {
							sd.PicsInMsgBox = sd.PicsInMsgBox;
							sdv.PicsInMsgBox = sdv.PicsInMsgBox;
						} else {
							sd.PicsInMsgBox = picsinmsg;
							sdv.PicsInMsgBox = "0";
						}
					}

					// PicsPerScreen
					if (picperscreen.contains("/")) {
						String[] picsperscr = picperscreen.split("/");
						if (picsperscr[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.PicsPerScreen = findvalue;
						} else {
							sd.PicsPerScreen = picsperscr[0];
						}
						if (picsperscr[1].equalsIgnoreCase("v")) {
							sdv.PicsPerScreen = "1";
						} else {
							sdv.PicsPerScreen = "0";
						}
					} else {
						if (picperscreen.equalsIgnoreCase("nochange") && !sd.PicsPerScreen.equals("")) {
							sd.PicsPerScreen = sd.PicsPerScreen;
							sdv.PicsPerScreen = sdv.PicsPerScreen;
						} else {
							sd.PicsPerScreen = picperscreen;
							sdv.PicsPerScreen = "0";
						}
					}

					// TextCaptionSize
					if (textcaption.contains("/")) {
						String[] txtcptionsize = textcaption.split("/");
						if (txtcptionsize[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.TextCaptionSize = findvalue;
						} else {
							sd.TextCaptionSize = txtcptionsize[0];
						}
						if (txtcptionsize[1].equalsIgnoreCase("v")) {
							sdv.TextCaptionSize = "1";
						} else {
							sdv.TextCaptionSize = "0";
						}

					} else {
						if (textcaption.equalsIgnoreCase("nochange") && !sd.TextCaptionSize.equals("")) {
							sd.TextCaptionSize = sd.TextCaptionSize;
							sdv.TextCaptionSize = sdv.TextCaptionSize;
						} else {
							sd.TextCaptionSize = textcaption;
							sdv.TextCaptionSize = "0";
						}
					}

					// CaptionPosition
					if (captionpos.contains("/")) {
						String[] captionps = captionpos.split("/");
						if (captionps[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.CaptionPosition = findvalue;
						} else {
							sd.CaptionPosition = captionps[0];
						}
						if (captionps[1].equalsIgnoreCase("v")) {
							sdv.CaptionPosition = "1";
						} else {
							sdv.CaptionPosition = "0";
						}
					} else {
						if (captionpos.equalsIgnoreCase("nochange") && !sd.CaptionPosition.equals("")) {
							sd.CaptionPosition = sd.CaptionPosition;
							sdv.CaptionPosition = sdv.CaptionPosition;
						} else {
							sd.CaptionPosition = captionpos;
							sdv.CaptionPosition = "0";
						}
					}

					// HighContrast
					if (highcont.contains("/")) {
						String[] highconts = highcont.split("/");
						if (highconts[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.HighContrast = findvalue;
						} else {
							sd.HighContrast = highconts[0];
						}
						if (highconts[1].equalsIgnoreCase("v")) {
							sdv.HighContrast = "1";
						} else {
							sdv.HighContrast = "0";
						}
					} else {
						if (highcont.equalsIgnoreCase("nochange") && !sd.HighContrast.equals("")) {
							sd.HighContrast = sd.HighContrast;
							sdv.HighContrast = sdv.HighContrast;
						} else {
							sd.HighContrast = highcont;
							sdv.HighContrast = "0";
						}
					}

					// ColorCodeOption
					if (colorcodeopt.contains("/")) {
						String[] colorcods = colorcodeopt.split("/");
						if (colorcods[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.ColorCodeOption = findvalue;
						} else {
							sd.ColorCodeOption = colorcods[0];
						}
						if (colorcods[1].equalsIgnoreCase("v")) {
							sdv.ColorCodeOption = "1";
						} else {
							sdv.ColorCodeOption = "0";
						}
					} else {
						if (colorcodeopt.equalsIgnoreCase("nochange") && !sd.ColorCodeOption.equals("")) {
							sd.ColorCodeOption = sd.ColorCodeOption;
							sdv.ColorCodeOption = sdv.ColorCodeOption;
						} else {
							sd.ColorCodeOption = colorcodeopt;
							sdv.ColorCodeOption = "0";
						}
					}

					// ZoomOnSelect
					if (zoomonsel.contains("/")) {
						String[] zoomonsels = zoomonsel.split("/");
						if (zoomonsels[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.ZoomOnSelect = findvalue;
						} else {
							sd.ZoomOnSelect = zoomonsels[0];
						}
						if (zoomonsels[1].equalsIgnoreCase("v")) {
							sdv.ZoomOnSelect = "1";
						} else {
							sdv.ZoomOnSelect = "0";
						}
					} else {
						if (zoomonsel.equalsIgnoreCase("nochange") && !sd.ZoomOnSelect.equals("")) {
							sd.ZoomOnSelect = sd.ZoomOnSelect;
							sdv.ZoomOnSelect = sdv.ZoomOnSelect;
						} else {
							sd.ZoomOnSelect = zoomonsel;
							sdv.ZoomOnSelect = "0";
						}
					}

					// HomeScreen
					if (homescr.contains("/")) {
						String[] homescrval = homescr.split("/");
						if (homescrval[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.HomeScreen = findvalue;
						} else {
							sd.HomeScreen = homescrval[0];
						}
						if (homescrval[1].equalsIgnoreCase("v")) {
							sdv.HomeScreen = "1";
						} else {
							sdv.HomeScreen = "0";
						}
					} else {
						if (homescr.equalsIgnoreCase("nochange") && !sd.HomeScreen.equals("")) {
							sd.HomeScreen = sd.HomeScreen;
							sdv.HomeScreen = sdv.HomeScreen;
						} else {
							sd.HomeScreen = homescr;
							sdv.HomeScreen = "0";
						}
					}

					// AutoHome
					if (autohome.contains("/")) {
						String[] autohomes = autohome.split("/");
						if (autohomes[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.AutoHome = findvalue;
						} else {
							sd.AutoHome = autohomes[0];
						}
						if (autohomes[1].equalsIgnoreCase("v")) {
							sdv.AutoHome = "1";
						} else {
							sdv.AutoHome = "0";
						}
					} else {
						if (autohome.equalsIgnoreCase("nochange") && !sd.AutoHome.equals("")) {
							sd.AutoHome = sd.AutoHome;
							sdv.AutoHome = sdv.AutoHome;
						} else {
							sd.AutoHome = autohome;
							sdv.AutoHome = "0";
						}
					}

					// PageUpDownKeys
					if (pageupdownkey.contains("/")) {
						String[] pageupdown = pageupdownkey.split("/");

						if (pageupdown[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.PageUpDownKeys = findvalue;
						} else {
							sd.PageUpDownKeys = pageupdown[0];
						}
						if (pageupdown[1].equalsIgnoreCase("v")) {
							sdv.PageUpDownKeys = "1";
						} else {
							sdv.PageUpDownKeys = "0";
						}
					} else {
						if (pageupdownkey.equalsIgnoreCase("nochange") && !sd.PageUpDownKeys.equals("")) {
							sd.PageUpDownKeys = sd.PageUpDownKeys;
							sdv.PageUpDownKeys = sdv.PageUpDownKeys;
						} else {
							sd.PageUpDownKeys = pageupdownkey;
							sdv.PageUpDownKeys = "0";
						}
					}

					// ShortcutNavFolder
					if (shortcutnav.contains("/")) {
						String[] shcut = shortcutnav.split("/");
						if (shcut[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.ShortcutNavFolder = findvalue;
						} else {
							sd.ShortcutNavFolder = shcut[0];
						}
						if (shcut[1].equalsIgnoreCase("v")) {
							sdv.ShortcutNavFolder = "1";
						} else {
							sdv.ShortcutNavFolder = "0";
						}
					} else {
						if (shortcutnav.equalsIgnoreCase("nochange") && !sd.ShortcutNavFolder.equals("")) {
							sd.ShortcutNavFolder = sd.ShortcutNavFolder;
							sdv.ShortcutNavFolder = sdv.ShortcutNavFolder;
						} else {
							sd.ShortcutNavFolder = shortcutnav;
							sdv.ShortcutNavFolder = "0";
						}
					}

					// KeyboardFormat
					if (keyboardfrmt.contains("/")) {
						String[] kybrdfrt = keyboardfrmt.split("/");
						if (kybrdfrt[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.KeyboardFormat = findvalue;
						} else {
							sd.KeyboardFormat = kybrdfrt[0];
						}
						if (kybrdfrt[1].equalsIgnoreCase("v")) {
							sdv.KeyboardFormat = "1";
						} else {
							sdv.KeyboardFormat = "0";
						}
					} else {
						if (keyboardfrmt.equalsIgnoreCase("nochange") && !sd.KeyboardFormat.equals("")) {
							sd.KeyboardFormat = sd.KeyboardFormat;
							sdv.KeyboardFormat = sdv.KeyboardFormat;
						} else {
							sd.KeyboardFormat = keyboardfrmt;
							sdv.KeyboardFormat = "0";
						}
					}

					// TextPredictionWithPictures
					if (textpredictimg.contains("/")) {
						String[] txtprdicts = textpredictimg.split("/");
						if (txtprdicts[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.TextPredictionWithPictures = findvalue;
						} else {
							sd.TextPredictionWithPictures = txtprdicts[0];
						}
						if (txtprdicts[1].equalsIgnoreCase("v")) {
							sdv.TextPredictionWithPictures = "1";
						} else {
							sdv.TextPredictionWithPictures = "0";
						}
					} else {
						if (textpredictimg.equalsIgnoreCase("nochange") && !sd.TextPredictionWithPictures.equals("")) {
							sd.TextPredictionWithPictures = sd.TextPredictionWithPictures;
							sdv.TextPredictionWithPictures = sdv.TextPredictionWithPictures;
						} else {
							sd.TextPredictionWithPictures = textpredictimg;
							sdv.TextPredictionWithPictures = "0";
						}
					}

					// AudioVoice
					if (audiovoice.contains("/")) {
						String[] audvoice = audiovoice.split("/");
						if (audvoice[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.AudioVoice = findvalue;
						} else {
							sd.AudioVoice = audvoice[0];
						}
						if (audvoice[1].equalsIgnoreCase("v")) {
							sdv.AudioVoice = "1";
						} else {
							sdv.AudioVoice = "0";
						}
					} else {
						if (audiovoice.equalsIgnoreCase("nochange") && !sd.AudioVoice.equals("")) {
							sd.AudioVoice = sd.AudioVoice;
							sdv.AudioVoice = sdv.AudioVoice;
						} else {
							sd.AudioVoice = audiovoice;
							sdv.AudioVoice = "0";
						}
					}

					// AudioSpeed
					if (audiospeed.contains("/")) {
						String[] adspeed = audiospeed.split("/");
						if (adspeed[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.AudioSpeed = findvalue;
						} else {
							sd.AudioSpeed = adspeed[0];
						}
						if (adspeed[1].equalsIgnoreCase("v")) {
							sdv.AudioSpeed = "1";
						} else {
							sdv.AudioSpeed = "0";
						}
					} else {
						if (audiospeed.equalsIgnoreCase("nochange") && !sd.AudioSpeed.equals("")) {
							sd.AudioSpeed = sd.AudioSpeed;
							sdv.AudioSpeed = sdv.AudioSpeed;
						} else {
							sd.AudioSpeed = audiospeed;
							sdv.AudioSpeed = "0";
						}
					}

					// WhatToSpeak
					if (whatspeak.contains("/")) {
						String[] wspeak = whatspeak.split("/");
						if (wspeak[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.WhatToSpeak = findvalue;
						} else {
							sd.WhatToSpeak = wspeak[0];
						}
						if (wspeak[1].equalsIgnoreCase("v")) {
							sdv.WhatToSpeak = "1";
						} else {
							sdv.WhatToSpeak = "0";
						}
					} else {
						if (whatspeak.equalsIgnoreCase("nochange") && !sd.WhatToSpeak.equals("")) {
							sd.WhatToSpeak = sd.WhatToSpeak;
							sdv.WhatToSpeak = sdv.WhatToSpeak;
						} else {
							sd.WhatToSpeak = whatspeak;
							sdv.WhatToSpeak = "0";
						}
					}

					// SpeakActionKeys
					if (speakactionkeys.contains("/")) {
						String[] speldkeys = speakactionkeys.split("/");
						if (speldkeys[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.SpeakActionKeys = findvalue;
						} else {
							sd.SpeakActionKeys = speldkeys[0];
						}
						if (speldkeys[1].equalsIgnoreCase("v")) {
							sdv.SpeakActionKeys = "1";
						} else {
							sdv.SpeakActionKeys = "0";
						}
					} else {
						if (speakactionkeys.equalsIgnoreCase("nochange") && !sd.SpeakActionKeys.equals("")) {
							sd.SpeakActionKeys = sd.SpeakActionKeys;
							sdv.SpeakActionKeys = sdv.SpeakActionKeys;
						} else {
							sd.SpeakActionKeys = speakactionkeys;
							sdv.SpeakActionKeys = "0";
						}
					}

					// SettingsPassword
					if (settingspass.contains("/")) {
						String[] setpass = settingspass.split("/");
						if (setpass[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.SettingsPassword = findvalue;
						} else {
							sd.SettingsPassword = setpass[0];
						}
						if (setpass[1].equalsIgnoreCase("v")) {
							sdv.SettingsPassword = "1";
						} else {
							sdv.SettingsPassword = "0";
						}
					} else {
						if (settingspass.equalsIgnoreCase("nochange") && !sd.SettingsPassword.equals("")) {
							sd.SettingsPassword = sd.SettingsPassword;
							sdv.SettingsPassword = sdv.SettingsPassword;
						} else {
							sd.SettingsPassword = settingspass;
							sdv.SettingsPassword = "0";
						}
					}

					// SocialMedia
					if (socialmedia.contains("/")) {
						String[] socialmds = socialmedia.split("/");
						if (socialmds[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.SocialMedia = findvalue;
						} else {
							sd.SocialMedia = socialmds[0];
						}
						if (socialmds[1].equalsIgnoreCase("v")) {
							sdv.SocialMedia = "1";
						} else {
							sdv.SocialMedia = "0";
						}
					} else {
						if (socialmedia.equalsIgnoreCase("nochange") && !sd.SocialMedia.equals("")) {
							sd.SocialMedia = sd.SocialMedia;
							sdv.SocialMedia = sdv.SocialMedia;
						} else {
							sd.SocialMedia = socialmedia;
							sdv.SocialMedia = "0";
						}
					}

					// ShowMorphology
					if (showmorph.contains("/")) {
						String[] show_morph = showmorph.split("/");
						if (show_morph[0].equalsIgnoreCase("Value") && !findvalue.equals("")) {
							sd.ShowMorphology = findvalue;
						} else {
							sd.ShowMorphology = show_morph[0];
						}
						if (show_morph[1].equalsIgnoreCase("v")) {
							sdv.ShowMorphology = "1";
						} else {
							sdv.ShowMorphology = "0";
						}
					} else {
						if (showmorph.equalsIgnoreCase("nochange") && !sd.ShowMorphology.equals("")) {
							sd.ShowMorphology = sd.ShowMorphology;
							sdv.ShowMorphology = sdv.ShowMorphology;
						} else {
							sd.ShowMorphology = showmorph;
							sdv.ShowMorphology = "0";
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the summary table: column 0 is the setting name, column 2 its label, column 3
	 * slash-separated relevance texts, column 4 slash-separated value names and column 5
	 * slash-separated display texts for those values; column 1 is not read.
	 */
	public void createSWZSummary_Text() {
		BufferedReader reader = null;

		try {
			String fileName = BelriNexActivity.appDataHandler.getCurrentDataDir() + "/assets/SWZSummary_Text.csv";

			// Smaller screens use the 7 inch variant when it is present
			if (context.getResources().getConfiguration().smallestScreenWidthDp < 480) {
				String fileName2 = BelriNexActivity.appDataHandler.getCurrentDataDir() + "/assets/SWZSummary_Text_7Inch.csv";
				File file = new File(fileName2);
				if (file.exists()){
					fileName = fileName2;
				}
			}

			FileInputStream fstream = new FileInputStream(fileName);
			InputStreamReader input = new InputStreamReader(fstream);
			reader = new BufferedReader(input);
			String p;
			while ((p = reader.readLine()) != null) {

				// Columns 0 to 5 are indexed directly, so a row with fewer than six fields after
				// split throws and the catch ends the read at that row.
				String[] csvRow = p.split(",");

				JSONObject j1 = new JSONObject();
				j1.put("Label", csvRow[2]);

				// vmargin supplies the keys for both nested maps; its order decides which
				// relevance text and which display text belong to which value name.
				String[] vmargin = csvRow[4].split("/");
				String[] valuemap = csvRow[5].split("/");


				// An empty relevance cell leaves the row without a Relevance entry, which
				// getRelavanceText then shows as empty text.
				if (csvRow[3].length() > 0) {
					JSONObject relevancej = new JSONObject();

					// Leading/trailing slashes mark empty relevance entries at the ends of the value list
					if (csvRow[3].startsWith("/") &&  csvRow[3].endsWith("/")){
						String relString = csvRow[3];
						int charCheckStart = 0;
						int charCheckend = 0;

						// Both ends are already known to be slashes, so this test always selects
						// the one-slash case; the next test raises it to two only when both ends
						// are doubled.
						if (relString.charAt(0) == '/' && relString.charAt(relString.length() - 1) == '/'){
							charCheckStart = 1;
							charCheckend = 1;
						}

						// With "//a//" this picks two; a cell doubled at only one end stays at
						// one, so "//a/" keeps an extra leading slash after stripping and gives an
						// additional empty text.
						if (relString.charAt(1) == '/' && relString.charAt(relString.length() - 2) == '/'){
							charCheckStart = 2;
							charCheckend = 2;
						}

						// Example: "/a/b/" with value names "x/y/z/w" strips to "a/b", so x gets
						// "", y gets a, z gets b and w gets "".
						if (charCheckStart == 1 && charCheckend == 1){
							if (relString.startsWith("/")){
								relString = relString.substring(1);
							}

							if (relString.endsWith("/")){
								relString = relString.substring(0, relString.length() - 1);
							}

							// The edge slashes are stripped first because split keeps a leading
							// empty string but drops trailing ones, which would shift or lose the
							// empty entries.
							String[] relValue = relString.split("/");
							relevancej.put(vmargin[0],"");
							for (int i = 0; i < relValue.length;i++){
								// Offset by one because vmargin[0] already took the empty text
								// that the stripped leading slash stood for.
								relevancej.put(vmargin[(i+1)],relValue[i]);
							}
							// Set explicitly because split never yields the trailing empty text
							// that the closing slash stood for.
							relevancej.put(vmargin[vmargin.length-1],"");
						}else if (charCheckStart == 2 && charCheckend == 2){
							if (relString.startsWith("//")){
								relString = relString.substring(2);
							}

							if (relString.endsWith("//")){
								relString = relString.substring(0, relString.length() - 2);
							}

							String[] relValue = relString.split("/");
							relevancej.put(vmargin[0],"");
							relevancej.put(vmargin[1],"");
							for (int i = 0; i < relValue.length;i++){
								relevancej.put(vmargin[(i+2)],relValue[i]);
							}
							relevancej.put(vmargin[vmargin.length-1],"");
							relevancej.put(vmargin[vmargin.length-2],"");
						}

					}else if (csvRow[3].startsWith("/")){
						String relString = csvRow[3];
						int charCheckStart = 0;

						if (relString.charAt(0) == '/'){
							charCheckStart = 1;
						}

						if (relString.charAt(1) == '/'){
							charCheckStart = 2;
						}

						if (charCheckStart == 1){
							if (relString.startsWith("/")){
								relString = relString.substring(1);
							}

							String[] relValue = relString.split("/");
							relevancej.put(vmargin[0],"");
							for (int i = 0; i < relValue.length;i++){
								relevancej.put(vmargin[(i+1)],relValue[i]);
							}
						}else if (charCheckStart == 2){
							if (relString.startsWith("//")){
								relString = relString.substring(2);
							}

							String[] relValue = relString.split("/");
							relevancej.put(vmargin[0],"");
							relevancej.put(vmargin[1],"");
							for (int i = 0; i < relValue.length;i++){
								relevancej.put(vmargin[(i+2)],relValue[i]);
							}
						}
					}else if (csvRow[3].endsWith("/")){
						String relString = csvRow[3];
						int charCheckend = 0;

						if (relString.charAt(relString.length() - 1) == '/'){
							charCheckend = 1;
						}

						if (relString.charAt(relString.length() - 2) == '/'){
							charCheckend = 2;
						}

						if (charCheckend == 1){
							if (relString.endsWith("/")){
								relString = relString.substring(0, relString.length() - 1);
							}

							String[] relValue = relString.split("/");
							for (int i = 0; i < relValue.length;i++){
								relevancej.put(vmargin[i],relValue[i]);
							}
							relevancej.put(vmargin[vmargin.length-1],"");
						}

						if (charCheckend == 2){
							if (relString.endsWith("//")){
								relString = relString.substring(0, relString.length() - 2);
							}

							String[] relValue = relString.split("/");
							for (int i = 0; i < relValue.length;i++){
								relevancej.put(vmargin[i],relValue[i]);
							}
							relevancej.put(vmargin[vmargin.length-2],"");
							relevancej.put(vmargin[vmargin.length-1],"");
						}

					}else {
						// With no edge slashes, texts pair with value names by position; the loop
						// runs over the value names, so the cell must hold at least as many texts
						// as there are names.
						String[] relValue = csvRow[3].split("/");
						for (int i = 0; i < vmargin.length;i++){
							relevancej.put(vmargin[i],relValue[i]);
						}
					}

					// Stored only when the relevance cell is non-empty.
					j1.put("Relevance", relevancej);
				}

				// The display map is built only when the counts match; otherwise the row has no
				// ValuesMap and its summary line shows an empty display text.
				if (vmargin.length == valuemap.length) {
					JSONObject vmap = new JSONObject();

					for (int i = 0; i < vmargin.length; i++) {

						vmap.put(vmargin[i], valuemap[i]);
					}
					j1.put("ValuesMap", vmap);

				}


				// Keyed by setting name; findVisibleSettingsReleventText looks rows up by these
				// names ignoring case.
				SWZSummary_Text.put(csvRow[0], j1);
			}

		} catch (Exception e) {
			// Failures are printed only; rows stored before the failing one remain.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the summary map as JSON, with Relevance and ValuesMap serialized as nested objects.
	 */
	public String parseSWZSummary_Text() {
		return SWZSummary_Text.toJSONString();
	}


	/**
	 * Builds the HTML summary line for one setting: value is the setting name, matched ignoring
	 * case, and key is the value chosen in sd. The relevance text for key appears bold in one
	 * color, then on a new line "(label - display text)" in italics. Example: AudioSpeed with key
	 * slow, relevance "Speaks slowly", label "Speech" and display "Slow" gives the bold text then
	 * "(Speech - Slow)". Returns an empty string when no row matches.
	 */
	public String getRelavanceText(String value, String key) {
		Iterator<?> sumtext = SWZSummary_Text.keySet().iterator();
		String relevTxt = "";
		String label = "";
		String mapValue = "";

		// Scanning continues after a match; if more than one key equals value ignoring case, the
		// last one visited wins, and HashMap order decides which that is.
		while (sumtext.hasNext()) {
			String k1 = (String) sumtext.next();
			if ((k1.equalsIgnoreCase(value))) {
				JSONObject txtObj = (JSONObject) SWZSummary_Text.get(k1);

				if (txtObj.containsKey("Relevance")) {

					// The Relevance keys are the value names from column 4, so key must be one of
					// them for this lookup to yield text.
					JSONObject relevanceObj = (JSONObject) txtObj.get("Relevance");
					// These debug lines log the lookup key and the whole relevance object under
					// the tag TEST.
					Log.d("TEST","TEST 1 :"+key);
					Log.d("TEST","TEST 2 :"+relevanceObj);

					relevTxt = relevanceObj.get(key).toString();

				}

				// Present only when the value-name and display-text counts matched; without it
				// mapValue stays empty.
				if (txtObj.containsKey("ValuesMap")) {
					JSONObject valuesMapObj = (JSONObject) txtObj.get("ValuesMap");
					mapValue = valuesMapObj.get(key).toString();
				}

				if (txtObj.containsKey("Label")) {
					label = (String) txtObj.get("Label");
				}

				// The wrapper is added even when Relevance or ValuesMap is absent, so such a
				// setting yields an empty bold part and "(label - )".
				relevTxt = "<font color=#B87E51><b>" + relevTxt + "</b></font>" + "<br>"
						+ "<font color=#EB4726><i>" + "(" + label + " - " + mapValue + ")</i></font>";

			}
		}

		return relevTxt;
	}

	/**
	 * Collects one HTML line per setting whose sdv flag is "1", in the fixed order of the checks
	 * below, using the current sd value as the lookup key. It reflects whatever
	 * findValueSWZCategoriesAndSettings last left in sd and sdv, so it belongs after that call; a
	 * setting name with no summary row contributes an empty string.
	 */
	public List<String> findVisibleSettingsReleventText() {

		List<String> releventSettingList = new ArrayList<String>();

		if (sdv.MessageBoxOn.equals("1")){
			String msgBx = getRelavanceText("MessageBoxOn", sd.MessageBoxOn);
			releventSettingList.add(msgBx);
		}

		if (sdv.PicsInMsgBox.equals("1")){
			String pcsmgbx = getRelavanceText("PicsInMsgBox",sd.PicsInMsgBox);
			releventSettingList.add(pcsmgbx);
		}

		if (sdv.PicsPerScreen.equals("1")){
			String picsperscr = getRelavanceText("PicsPerScreen",sd.PicsPerScreen);
			releventSettingList.add(picsperscr);
		}


		if (sdv.TextCaptionSize.equals("1")){
			String txtCptn = getRelavanceText("TextCaptionSize",sd.TextCaptionSize);
			releventSettingList.add(txtCptn);
		}

		if (sdv.CaptionPosition.equals("1")){
			String cptnPs = getRelavanceText("CaptionPosition",sd.CaptionPosition);
			releventSettingList.add(cptnPs);
		}

		if (sdv.HighContrast.equals("1")){
			String hghCont = getRelavanceText("HighContrast",sd.HighContrast);
			releventSettingList.add(hghCont);
		}

		if (sdv.ColorCodeOption.equals("1")){
			String colrcd = getRelavanceText("ColorCodeOption",sd.ColorCodeOption);
			releventSettingList.add(colrcd);
		}

		if (sdv.ZoomOnSelect.equals("1")){
			String zmOnSlct = getRelavanceText("ZoomOnSelect",sd.ZoomOnSelect);
			releventSettingList.add(zmOnSlct);
		}

		if (sdv.HomeScreen.equals("1")){
			String hmScreen = getRelavanceText("HomeScreen",sd.HomeScreen);
			releventSettingList.add(hmScreen);
		}

		if (sdv.AutoHome.equals("1")){
			String autoHom = getRelavanceText("AutoHome",sd.AutoHome);
			releventSettingList.add(autoHom);
		}

		if (sdv.PageUpDownKeys.equals("1")){
			String pageupdown = getRelavanceText("PageUpDownKeys",sd.PageUpDownKeys);
			releventSettingList.add(pageupdown);
		}

		if (sdv.ShortcutNavFolder.equals("1")){
			String shrtcutfold = getRelavanceText("ShortcutNavFolder",sd.ShortcutNavFolder);
			releventSettingList.add(shrtcutfold);
		}

		if (sdv.KeyboardFormat.equals("1")){
			String kybrdfrmt = getRelavanceText("KeyboardFormat",sd.KeyboardFormat);
			releventSettingList.add(kybrdfrmt);
		}

		if (sdv.TextPredictionWithPictures.equals("1")){
			String txtprdwithpics = getRelavanceText("TextPredictionWithPictures",sd.TextPredictionWithPictures);
			releventSettingList.add(txtprdwithpics);
		}

		if (sdv.AudioVoice.equals("1")){
			String audvoice = getRelavanceText("AudioVoice",sd.AudioVoice);
			releventSettingList.add(audvoice);
		}

		if (sdv.AudioSpeed.equals("1")){
			String audspd = getRelavanceText("AudioSpeed",sd.AudioSpeed);
			releventSettingList.add(audspd);
		}

		if (sdv.WhatToSpeak.equals("1")){
			String wspk = getRelavanceText("WhatToSpeak",sd.WhatToSpeak);
			releventSettingList.add(wspk);
		}

		if (sdv.SpeakActionKeys.equals("1")){
			String spkctnky = getRelavanceText("SpeakActionKeys",sd.SpeakActionKeys);
			releventSettingList.add(spkctnky);
		}

		// The settings password is listed like any other visible setting, with its chosen value
		// used as the lookup key.
		if (sdv.SettingsPassword.equals("1")){
			String setpss = getRelavanceText("SettingsPassword",sd.SettingsPassword);
			releventSettingList.add(setpss);
		}

		if (sdv.SocialMedia.equals("1")){
			String socmd = getRelavanceText("SocialMedia",sd.SocialMedia);
			releventSettingList.add(socmd);
		}

		// Last check, so the list holds at most twenty-one lines, one per setting.
		if (sdv.ShowMorphology.equals("1")){
			String shwmr = getRelavanceText("ShowMorphology",sd.ShowMorphology);
			releventSettingList.add(shwmr);
		}


		// A new list is built on each call, so changing it does not affect sd, sdv or the maps.
		return releventSettingList;
	}


	/**
	 * Prints the twenty-one visibility flags to standard output without field names, so each
	 * line's meaning comes only from its position, which follows the decode order.
	 */
	public void checkingVisibleData() {
		System.out.println("Visible Settings Data");
		System.out.println(sdv.MessageBoxOn);
		System.out.println(sdv.PicsInMsgBox);
		System.out.println(sdv.PicsPerScreen);
		System.out.println(sdv.TextCaptionSize);
		System.out.println(sdv.CaptionPosition);
		System.out.println(sdv.HighContrast);
		System.out.println(sdv.ColorCodeOption);
		System.out.println(sdv.ZoomOnSelect);
		System.out.println(sdv.HomeScreen);
		System.out.println(sdv.AutoHome);
		System.out.println(sdv.PageUpDownKeys);
		System.out.println(sdv.ShortcutNavFolder);
		System.out.println(sdv.KeyboardFormat);
		System.out.println(sdv.TextPredictionWithPictures);
		System.out.println(sdv.AudioVoice);
		System.out.println(sdv.AudioSpeed);
		System.out.println(sdv.WhatToSpeak);
		System.out.println(sdv.SpeakActionKeys);
		System.out.println(sdv.SettingsPassword);
		System.out.println(sdv.SocialMedia);
		System.out.println(sdv.ShowMorphology);
	}



	/**
	 * Prints each chosen value in sd with its setting name, one per line, to standard output
	 * rather than the Android log.
	 */
	public void checkingSettingsData() {
		System.out.println("Settings Data");
		System.out.println("MessageBoxOn: " + sd.MessageBoxOn);
		System.out.println("PicsInMsgBox: " + sd.PicsInMsgBox);
		System.out.println("PicsPerScreen: " + sd.PicsPerScreen);
		System.out.println("TextCaptionSize: " + sd.TextCaptionSize);
		System.out.println("CaptionPosition: " + sd.CaptionPosition);
		System.out.println("HighContrast: " + sd.HighContrast);
		System.out.println("ColorCodeOption :" + sd.ColorCodeOption);
		System.out.println("ZoomOnSelect :" + sd.ZoomOnSelect);
		System.out.println("HomeScreen :" + sd.HomeScreen);
		System.out.println("AutoHome: " + sd.AutoHome);
		System.out.println("PageUpDownKeys :" + sd.PageUpDownKeys);
		System.out.println("ShortcutNavFolder: " + sd.ShortcutNavFolder);
		System.out.println("KeyboardFormat: " + sd.KeyboardFormat);
		System.out.println("TextPredictionWithPictures: " + sd.TextPredictionWithPictures);
		System.out.println("AudioVoice: " + sd.AudioVoice);
		System.out.println("AudioSpeed: " + sd.AudioSpeed);
		System.out.println("WhatToSpeak: " + sd.WhatToSpeak);
		System.out.println("SpeakActionKeys: " + sd.SpeakActionKeys);
		System.out.println("SettingsPassword: " + sd.SettingsPassword);
		System.out.println("SocialMedia: " + sd.SocialMedia);
		System.out.println("ShowMorphology: " + sd.ShowMorphology);
	}


}
