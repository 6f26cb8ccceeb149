/*
 * Builds a backup archive on a background thread while a progress dialog is shown. It copies a
 * template database from assets into the custom_images folder and fills it from the live database,
 * the history, the quick responses and the current preferences. It then zips the whole
 * custom_images folder into kindoftemp.avt and renames that archive to the name given as the first
 * parameter. The temporary database and its journal are removed after both success and failure.
 * After either outcome onPostExecute dismisses the progress dialog and reports back to the
 * AvazSettings context.
 */
package com.belrinex.autism.en.avaz.settings.backuprestore;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.Zip.Compress;
import com.belrinex.autism.en.avaz.guess.DatabaseHelper;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.HistoryObject;
import com.belrinex.autism.en.avaz.guess.QuickResponseObject;
import com.belrinex.autism.en.avaz.settings.view.AvazSettings;
import com.belrinex.autism.en.avaz.utility.BitWiseCalculation;
import com.belrinex.autism.en.avaz.utility.FileUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz.view.AvazProgrssDialog;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

class BackupAsyncTask extends AsyncTask<String, Void, Void>{
	private Context context;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
	 */
	private AvazProgrssDialog progress_dialog;
	
	public BackupAsyncTask(Context contextObj){
		context = contextObj;
	}
	
	@Override
	protected void onPreExecute() {
		progress_dialog = AvazProgrssDialog.show(context, context.getResources().getString(R.string.please_wait_dot), context.getResources().getString(R.string.backing_up_data), true);
	}
	/**
	 * Expects the backup name without extension as paramsRaw[0], which is used only in the final
	 * rename.
	 */
	@Override
	protected Void doInBackground(String... paramsRaw) {
		
		File dropboxFilePath = new File(BelriNexActivity.appDataHandler.getSharedDataDir()+"/dropbox");
		// Creates the backup directory again in case it was removed after BackupAndRestore was
		// constructed.
		if(!dropboxFilePath.exists()) dropboxFilePath.mkdirs();
		// copy db and then create avt file
		File journalFile = new File(BelriNexActivity.appDataHandler.getCurrentDataDir()+"/custom_images/Data.sqlite-journal");
		// A journal left by an earlier run is deleted before the fresh copy, so SQLite cannot roll
		// it back into the new file.
		if(journalFile.exists()) journalFile.delete();
		
		// The temporary database sits inside custom_images, the folder that is zipped later, so it
		// is packed into the archive with the images.
		File tempDBFile = new File(BelriNexActivity.appDataHandler.getCurrentDataDir()+"/custom_images/Data.sqlite");
		if(tempDBFile.exists()) tempDBFile.delete();
		
		
		// Each backup starts from the asset template rather than from a previous run's file.
		FileUtils.copyFileFromAssests(context,"Data.sqlite", BelriNexActivity.appDataHandler.getCurrentDataDir()+"/custom_images/Data.sqlite");
	
		SQLiteDatabase db_download = SQLiteDatabase.openDatabase(BelriNexActivity.appDataHandler.getCurrentDataDir()+"/custom_images/Data.sqlite", null, SQLiteDatabase.CREATE_IF_NECESSARY);
		try {
				// Preferences are read and converted to the column values of the single
				// ZSETTINGSDATA row inserted below.
				int Z_ENT,Z_OPT,ZACCESSHIGHLIGHTDELAY,ZAUDIOSPEAKACTIONKEYS,ZAUDIOSPEAKONSELECTION,ZPICMODEADDSHORTCUT,ZPICMODEAUTOHOME,ZPICMODECAPTIONSIZE,ZPICMODEENLARGEIMAGE,ZPICMODEMSGBOX,ZPICMODEMSGBOXPICTURES,ZREARRANGE_ON_DISABLE,ZSHOW_SCROLL,ZTEXTMODEPREDICTIONPICTURES,ZSHOWMORPHOLOGY,ZTEXTMODEQUICKRESPONSE,ZPICMODESIZE,ZTEXTPREDICTIONDELAY;
	            String ZAUDIOSPEED,ZAUDIOVOICE,ZGENSTARTINGSCREEN,ZIDENTIFIER,ZPASSWORD,ZPICMODESTARTINGPARENTID,ZSOCIAL_NETWORK,ZTEXTMODELAYOUT,ZTEXTMODESIZE;
				
				// Fixed values written unchanged into the settings row, as are ZPICMODESIZE,
				// ZGENSTARTINGSCREEN and ZIDENTIFIER below.
				Z_ENT=8;
				Z_OPT=2;
				BitWiseCalculation bitWiseCalculation = new BitWiseCalculation();
				
				ZACCESSHIGHLIGHTDELAY = (PrefUtils.getHighContrast(false))?1:0; 
				ZAUDIOSPEAKACTIONKEYS = (PrefUtils.getSpeakActionKeys(true))?1:0;
				// "se" gives 1, "sw" gives 2 and any other value gives 0.
				ZAUDIOSPEAKONSELECTION = (PrefUtils.getWhatToSpeak("se").equals("se"))?1:(PrefUtils.getWhatToSpeak("se").equals("sw"))?2:0;
				// "nocolor" gives 0, "solid" (the default) gives 1, and anything else gives 2.
				ZPICMODEADDSHORTCUT = (PrefUtils.getColorCode("solid").equals("nocolor"))?0:(PrefUtils.getColorCode("solid").equals("solid"))?1:2;
				ZPICMODEAUTOHOME = (PrefUtils.getAutoHome(false))?1:0;
				// Caption sizes "0", "20", "60" and "80" map to 0 to 3, and anything else maps to
				// 4. The default "60" gives 2.
				ZPICMODECAPTIONSIZE = (PrefUtils.getCaptionSize("60").equals("0"))?0:(PrefUtils.getCaptionSize("60").equals("20"))?1:
										(PrefUtils.getCaptionSize("60").equals("60"))?2:(PrefUtils.getCaptionSize("60").equals("80"))?3:4;
				// "nothing", "slow" and "default" give 0, 1 and 2, and any other speed gives 3.
				ZPICMODEENLARGEIMAGE = (PrefUtils.getZoomSpeed("default").equals("nothing"))?0:(PrefUtils.getZoomSpeed("default").equals("slow"))?1:
										(PrefUtils.getZoomSpeed("default").equals("default"))?2:3;
				ZPICMODEMSGBOX = (PrefUtils.getShowBox(true))?1:0;
				ZPICMODEMSGBOXPICTURES = (PrefUtils.getBoxContents(true))?1:0;
				ZREARRANGE_ON_DISABLE = (PrefUtils.getRearrangeOnDisable(true))?1:0;
				ZSHOW_SCROLL = (PrefUtils.getPageUpDownKeys(false))?1:0;
				// BitWiseCalculation combines the prediction flags here, and the three grammar
				// flags below, into one integer column value each.
				ZTEXTMODEPREDICTIONPICTURES = bitWiseCalculation.getPredictionAndroidToIOS((PrefUtils.getPicturesInPrediction(true)),(PrefUtils.getNextWordPrediction(true)),
										(PrefUtils.getPrefixPrediction(true)),(PrefUtils.getPhoneticPrediction(true)),(PrefUtils.getPredictionLayout(true)),(PrefUtils.getPredictionDelay(false)));
				ZSHOWMORPHOLOGY = bitWiseCalculation.getGrammarAndroidToIOS((PrefUtils.getGrammer(true)),(PrefUtils.getGrammerKeyboard(false)),(PrefUtils.getGrammerPicture(true)));
				// Inverted: true gives 0 and false gives 1.
				ZTEXTMODEQUICKRESPONSE = (PrefUtils.getCaptionAboveBelow(true))?0:1;
				AvazLanguage lang = BelriNexActivity.appDataHandler.getAppLanguage();
				// "sl" gives Slow, "md" (the default) gives Medium and any other value gives Fast.
				ZAUDIOSPEED = (PrefUtils.getVoiceSpeed(lang,"md").equals("sl"))?"Slow":(PrefUtils.getVoiceSpeed(lang,"md").equals("md"))?"Medium":"Fast";
				ZAUDIOVOICE = PrefUtils.getVoice(lang).trim();
				ZGENSTARTINGSCREEN = "Pictures";
				ZIDENTIFIER = "Default";
				// the default password marks "no password set"
				ZPASSWORD = (PrefUtils.getPassword("000INV0512AVZ").equals("000INV0512AVZ"))?"":(PrefUtils.getPassword("000INV0512AVZ"));
				ZPICMODESIZE = 24;
				// The home screen falls back to the app's root default value.
				ZPICMODESTARTINGPARENTID = PrefUtils.getHomeScreen(lang,BelriNexActivity.appDataHandler.getRootDefValue());
				ZSOCIAL_NETWORK = PrefUtils.getShareOnSocialMedia(true)?"Facebook":"None";
				// Uppercased, so the default "qwe" is stored as "QWE".
				ZTEXTMODELAYOUT = (PrefUtils.getLayout(lang,"qwe").toUpperCase());
				ZTEXTMODESIZE = (PrefUtils.getQuickOrCoreWords("quick").equals("quick"))?"Quick":"Core Words";
				// The delay in seconds is stored only when prediction delay is on. Otherwise 0 is
				// stored.
				ZTEXTPREDICTIONDELAY = (PrefUtils.getPredictionDelay(false))?((PrefUtils.getDelaySeconds(1))):0;
				
				// convert history sentences to JSON
				final Vector<HistoryObject> histoyData = DictionaryInterface.getInstance().history.getHistory();
				
				// Each sentence is a ';'-separated list of items whose fields are joined by "#&#".
				// An item becomes {identifier: field 0, textString: field 5, imageFileName: field
				// 2}, and the identifier TextfromKeyboard becomes empty. An item with fewer than
				// six fields throws before the ATTACH, which stops the backup and no archive is
				// built.
				for(int i=0;i<histoyData.size();i++){					
					HistoryObject hObj = histoyData.get(i);
					String toSave = hObj.sentence;
					JSONArray jArray = new JSONArray();
					String[] strArray = toSave.split(";");
					for(int j=0;j<strArray.length;j++){
						String[] splittedData = strArray[j].split("#&#");
						JSONObject jobj = new JSONObject();
						String key = "identifier"; if(splittedData[0].equalsIgnoreCase("TextfromKeyboard")) splittedData[0] = "";
						jobj.put(key, splittedData[0]);
						key = "textString"; jobj.put(key, splittedData[5]);
						key = "imageFileName";jobj.put(key, splittedData[2]);
						jArray.put(jobj);
					}
					toSave =jArray.toString();
					// The JSON replaces the sentence field on the HistoryObject itself, and the
					// ZHISTORYDATA inserts below read that field.
					hObj.sentence = toSave;
				}
				
				// The first statement lists its columns. The second copies with SELECT *, so
				// ZMORPHEXCEPTIONDATA needs the same column order in the template and in the live
				// database. Both read through the fromDB alias attached below.
				String[] insertDB = {
						"insert into ZPICMODEDICT (Z_PK,Z_ENT,Z_OPT,ZEXTRACOLUMN1,ZIS_ENABLED,ZIS_SENTENCE_BOX_ENABLED,ZSERIAL,ZVERSION,ZAUDIO_DATA,ZCATEGORY_OR_TEMPLATE,ZCOLOR,ZEXTRACOLUMN2,ZIDENTIFIER,ZPARENT_ID,ZPART_OF_SPEECH,ZPICTURE,ZTAG_NAME ) SELECT Z_PK,Z_ENT,Z_OPT,ZEXTRACOLUMN1,ZIS_ENABLED,ZIS_SENTENCE_BOX_ENABLED,ZSERIAL,ZVERSION,ZAUDIO_DATA,ZCATEGORY_OR_TEMPLATE,ZCOLOR,ZEXTRACOLUMN2,ZIDENTIFIER,ZPARENT_ID,ZPART_OF_SPEECH,ZPICTURE,ZTAG_NAME FROM fromDB.ZPICMODEDICT;",
						"insert into ZMORPHEXCEPTIONDATA SELECT * FROM fromDB.ZMORPHEXCEPTIONDATA;"
						};
				Vector<QuickResponseObject> quickResponseArray = DictionaryInterface.getInstance().getQuickResponse();

				// default quick responses, added when missing from the user's list
				HashMap<String, String> keyList = new HashMap<String, String>();
				keyList.put("Quick1", context.getResources().getString(R.string.yes));
				keyList.put("Quick2", context.getResources().getString(R.string.no));
				keyList.put("Quick3", context.getResources().getString(R.string.thank_you));
				keyList.put("Quick4", context.getResources().getString(R.string.how_are_you));
				keyList.put("Quick5", context.getResources().getString(R.string.sorry));
				keyList.put("Quick6", context.getResources().getString(R.string.please_help_me));
				
				// An entry whose id starts with Quick keeps its stored response and only removes
				// its key from keyList. Other entries are converted to JSON like history items,
				// with the same six-field requirement. For example, with Quick1 and Quick3
				// present, Quick2, Quick4, Quick5 and Quick6 are added.
				for(int i=0;i<quickResponseArray.size();i++){
					QuickResponseObject qObj = quickResponseArray.get(i);
					if(!qObj.id.startsWith("Quick")){
						String toSave = qObj.response;
						JSONArray jArray = new JSONArray();
						String[] strArray = toSave.split(";");
						for(int j=0;j<strArray.length;j++){
							String[] splittedData = strArray[j].split("#&#");
							JSONObject jobj = new JSONObject();
							String key = "identifier"; if(splittedData[0].equalsIgnoreCase("TextfromKeyboard")) splittedData[0] = "";
							jobj.put(key, splittedData[0]);
							key = "textString"; jobj.put(key, splittedData[5]);
							key = "imageFileName";jobj.put(key, splittedData[2]);
							jArray.put(jobj);
						}
						toSave =jArray.toString();
						qObj.response = toSave;
					}else{
							keyList.remove(qObj.id);
					}
				}
				
				// HashMap iteration has no fixed order, so the added defaults may follow in any
				// order.
				for (HashMap.Entry<String, String> entry : keyList.entrySet())
				{
				    quickResponseArray.add(new QuickResponseObject(entry.getKey(), entry.getValue()));
				}


				// The live database is attached as fromDB only for the copy statements and is
				// detached after the transaction ends.
				db_download.execSQL("ATTACH DATABASE '"+DatabaseHelper.DB_PATH+"/"+DatabaseHelper.AVAZ_DB_NAME+"' AS fromDB");
				// All inserts share one transaction. An exception before setTransactionSuccessful
				// leads to endTransaction in the catch block, which rolls them all back.
				db_download.beginTransaction();


				for (int j = 0; j < insertDB.length; j++) {
					SQLiteStatement statement = db_download.compileStatement(insertDB[j]);
					statement.execute();
				}
				
				
				// Each history row stores its date from the history field and its JSON sentence,
				// with fixed Z_ENT 2 and Z_OPT 1.
				for(int k=0;k<histoyData.size();k++){
					HistoryObject hObj = histoyData.get(k);
					ContentValues values = new ContentValues();
					values.put("ZDATE", hObj.history);
					values.put("ZHISTORY", hObj.sentence);
					values.put("Z_ENT", 2);
					values.put("Z_OPT", 1);
					db_download.insert("ZHISTORYDATA", null, values);
				}
				// These rows include the defaults added above, keyed Quick1 to Quick6.
				for(int l=0;l<quickResponseArray.size();l++){
					QuickResponseObject qObj = quickResponseArray.get(l);					
					ContentValues values = new ContentValues();
					values.put("ZKEY", qObj.id);
					values.put("ZQUICK_TEXT", qObj.response);
					values.put("Z_ENT", 7);// commonValues for quickAccess
					values.put("Z_OPT", 1);
					db_download.insert("ZQUICKACCESSDATA", null, values);
				}
				
				//for settings				
				ContentValues values = new ContentValues();
				values.put("Z_ENT", Z_ENT);
				values.put("Z_OPT", Z_OPT);
				values.put("ZACCESSHIGHLIGHTDELAY", ZACCESSHIGHLIGHTDELAY);
				values.put("ZAUDIOSPEAKACTIONKEYS", ZAUDIOSPEAKACTIONKEYS);
				values.put("ZAUDIOSPEAKONSELECTION", ZAUDIOSPEAKONSELECTION);
				values.put("ZPICMODEADDSHORTCUT", ZPICMODEADDSHORTCUT);
				values.put("ZPICMODEAUTOHOME", ZPICMODEAUTOHOME);
				values.put("ZPICMODECAPTIONSIZE", ZPICMODECAPTIONSIZE);
				values.put("ZPICMODEENLARGEIMAGE", ZPICMODEENLARGEIMAGE);
				values.put("ZPICMODEMSGBOX", ZPICMODEMSGBOX);
				values.put("ZPICMODEMSGBOXPICTURES", ZPICMODEMSGBOXPICTURES);
				values.put("ZREARRANGE_ON_DISABLE", ZREARRANGE_ON_DISABLE);
				values.put("ZSHOW_SCROLL", ZSHOW_SCROLL);
				values.put("ZTEXTMODEPREDICTIONPICTURES", ZTEXTMODEPREDICTIONPICTURES);
				values.put("ZSHOWMORPHOLOGY", ZSHOWMORPHOLOGY);
				values.put("ZTEXTMODEQUICKRESPONSE", ZTEXTMODEQUICKRESPONSE);
				values.put("ZAUDIOSPEED", ZAUDIOSPEED);
				values.put("ZAUDIOVOICE", ZAUDIOVOICE);
				values.put("ZGENSTARTINGSCREEN", ZGENSTARTINGSCREEN);
				values.put("ZIDENTIFIER", ZIDENTIFIER);
				values.put("ZPASSWORD", ZPASSWORD);
				values.put("ZPICMODESIZE", ZPICMODESIZE);
				values.put("ZPICMODESTARTINGPARENTID", ZPICMODESTARTINGPARENTID);
				values.put("ZSOCIAL_NETWORK", ZSOCIAL_NETWORK);
				values.put("ZTEXTMODELAYOUT", ZTEXTMODELAYOUT);
				values.put("ZTEXTMODESIZE", ZTEXTMODESIZE);
				values.put("ZTEXTPREDICTIONDELAY", ZTEXTPREDICTIONDELAY);
				
				// Exactly one settings row is written per successful backup.
				db_download.insert("ZSETTINGSDATA", null, values);
				
				
				db_download.setTransactionSuccessful();
				db_download.endTransaction();
				
				// DETACH runs after endTransaction because SQLite refuses to detach a database
				// while a transaction is open.
				db_download.execSQL("DETACH DATABASE 'fromDB'");
				
			}catch (Exception e) {
				// On any failure the partial database and journal are removed, and the method
				// returns before zipping, so kindoftemp.avt is not created.
				e.printStackTrace();
				if(db_download.inTransaction()) db_download.endTransaction();
				db_download.close();
				if(journalFile.exists()) journalFile.delete();
				if(tempDBFile.exists()) tempDBFile.delete();
				return null;
			}
		
		// Reached only when the database was filled without error. The journal is removed again
		// so it is not packed.
		db_download.close();
		journalFile = new File(BelriNexActivity.appDataHandler.getCurrentDataDir()+"/custom_images/Data.sqlite-journal");
		if(journalFile.exists()) journalFile.delete();
		
		// create avt file from the custom images and the database
		Compress comp = new Compress(BelriNexActivity.appDataHandler.getSharedDataDir()+"/dropbox/kindoftemp.avt", BelriNexActivity.appDataHandler.getCurrentDataDir()+"/custom_images","walksredcommaboring");
		// Packs the whole custom_images folder, including the new Data.sqlite, into the working
		// archive. The result decides below between rename and delete.
		boolean zipped = comp.zip();
		
		// Once packing has been attempted, the temporary database is removed from custom_images
		// whether or not the zip succeeded.
		tempDBFile = new File(BelriNexActivity.appDataHandler.getCurrentDataDir()+"/custom_images/Data.sqlite");
		if(tempDBFile.exists()) tempDBFile.delete();
		
		File avtFile = new File(BelriNexActivity.appDataHandler.getSharedDataDir()+"/dropbox/kindoftemp.avt");
		// Renamed only after the zip has succeeded, so the chosen name never points at a
		// half-written archive, which is deleted instead.
		if(!zipped)
			avtFile.delete();
		else if(avtFile.exists())
			avtFile.renameTo(new File(BelriNexActivity.appDataHandler.getSharedDataDir()+"/dropbox/"+paramsRaw[0]+".avt"));
		
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// Runs for both outcomes of doInBackground, which returns null either way. The context
		// must be an AvazSettings, because it is cast before backupCompleted is called.
		if(progress_dialog!=null && progress_dialog.isShowing())
			progress_dialog.dismiss();
		
		((AvazSettings)context).backupCompleted();
	}
}
