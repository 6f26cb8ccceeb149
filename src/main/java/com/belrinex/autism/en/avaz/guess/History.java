/*
 * Keeps a short sentence history in the ZHISTORYDATA table of the database given to the
 * constructor, and also copies a stored ZSETTINGSDATA row into PrefUtils. Both addHistory methods
 * insert through an addRow overload, which skips a sentence equal to the last row's. They then
 * trim old rows using the newest-first list from getAllRowsAsArrays. getHistory and exportAsCSV
 * read the same table ordered by ZDATE descending, while setSettings uses isColumnPresented to
 * check for optional columns before reading them.
 */
package com.belrinex.autism.en.avaz.guess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.utility.BitWiseCalculation;
import com.belrinex.autism.en.avaz.utility.PrefUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;

public class History {

	public final String TABLE_NAME = "ZHISTORYDATA";

	public final String SENTENCE = "ZHISTORY";
	public final String DATEOFENTRY = "ZDATE";
	public final String ID = "Z_PK";
	public final String ent = "Z_ENT";
	public final String opt = "Z_OPT"; 

	SQLiteDatabase db;
	public History(SQLiteDatabase db){
		this.db = db;
	}

	/**
	 * The date is stored as whole seconds since midnight of 1/1/2001, parsed in the device's
	 * default time zone. The query selects every column with no ordering, so the duplicate check
	 * compares the sentence with the fifth column of whichever row comes last. An empty table or a
	 * different value leads to an insert, and any exception is logged and dropped.
	 */
	private void addRow(String sentence)
	{
		ContentValues values = new ContentValues();

		long now = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		try {
			long timeWithinSeconds = (now - sdf.parse("1/1/2001").getTime())/1000;
			values.put(SENTENCE, sentence);
			values.put(DATEOFENTRY, timeWithinSeconds);
			values.put(ent, 2);
			values.put(opt, 1);
		} catch (ParseException e) {

			e.printStackTrace();
		}

		try
		{ 
			Cursor cursor = db.query(TABLE_NAME, null,null,null,null,null,null);
			if(cursor.getCount() == 0){
				db.insert(TABLE_NAME, null, values);
			}else{
				if(cursor.moveToLast()){

					if(!cursor.getString(4).equals(sentence)){
						db.insert(TABLE_NAME, null, values);
					}

				}
			}
			if(cursor != null){
				cursor.close();
			}


		}
		catch (Exception e)
		{
			Log.e("DB ERROR", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same duplicate check and error handling as the other overload, but the caller's
	 * date string goes into ZDATE unchanged.
	 */
	private void addRow(String date, String sentence)
	{
		ContentValues values = new ContentValues();


		values.put(SENTENCE, sentence);
		values.put(DATEOFENTRY, date);
		values.put(ent, 2);
		values.put(opt, 1);

		try
		{ 
			Cursor cursor = db.query(TABLE_NAME, null,null,null,null,null,null);
			if(cursor.getCount() == 0){
				db.insert(TABLE_NAME, null, values);
			}else{
				if(cursor.moveToLast()){

					if(!cursor.getString(4).equals(sentence)){
						db.insert(TABLE_NAME, null, values);
					}

				}
			}
			if(cursor != null){
				cursor.close();
			}


		}
		catch (Exception e)
		{
			Log.e("DB ERROR", e.toString());
			e.printStackTrace();
		}
	}


	/**
	 * Deletes every row whose ZHISTORY equals the sentence exactly, so copies stored at different
	 * times all go.
	 */
	private void deleteRow(String sentence)
	{		
		try
		{   
			db.delete(TABLE_NAME, SENTENCE+"=?", new String[] { sentence });
		}
		catch (Exception e)
		{
			Log.e("DB ERROR", e.toString());
			e.printStackTrace();
		}
	}

	public void clearHistory(){
		try
		{   
			db.delete(TABLE_NAME, null, null);
		}
		catch (Exception e)
		{
			Log.e("DB ERROR", e.toString());
			e.printStackTrace();
		}
	}


	/**
	 * The argument is compared with ZDATE, not ZHISTORY: rows with a smaller date are deleted and
	 * rows with an equal date are kept.
	 */
	private void deleteRowsbyDate(String sentence)
	{		
		try
		{   
			db.delete(TABLE_NAME,DATEOFENTRY+"<?", new String[] { sentence });
		}
		catch (Exception e)
		{
			Log.e("DB ERROR", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Each inner list holds the sentence string, the date as a string and Z_PK as an int, newest
	 * first. An empty table gives an empty list, and an SQLException is logged, returning the rows
	 * collected so far.
	 */
	public ArrayList<ArrayList<Object>> getAllRowsAsArrays()
	{ 
		ArrayList<ArrayList<Object>> dataArrays = new ArrayList<ArrayList<Object>>();       
		Cursor cursor;
		try
		{ 
			cursor = db.query(
					TABLE_NAME , new String[] { SENTENCE,DATEOFENTRY,ID}, 
					null, 
					null, 
					null, 
					null, 
					DATEOFENTRY+" DESC ");
			cursor.moveToFirst();
			if (!cursor.isAfterLast())
			{
				do
				{
					ArrayList<Object> dataList = new ArrayList<Object>();
					dataList.add(cursor.getString(0));
					dataList.add(cursor.getString(1));
					dataList.add(cursor.getInt(2));
					dataArrays.add(dataList);
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		}
		catch (SQLException e)
		{

			Log.e("DB Error", e.toString());
			e.printStackTrace();
		}
		return dataArrays;
	}

	public void removeHistory(String sentence){
		deleteRow(sentence);
	}


	/**
	 * Writes a header line, then one "date,sentence" line per row, newest first, replacing the
	 * file's content. I/O failures are printed, not thrown.
	 */
	public void exportAsCSV(String path){
		ArrayList<ArrayList<Object>> data = getAllRowsAsArrays();
		BufferedWriter writer = null;
		try {
			File export = new File(path);
			if(!export.exists()){
				export.createNewFile();
			}
			writer = new BufferedWriter(new FileWriter(export));

			writer.write("%DATEOFENTRY,SENTENCE");
			writer.newLine();
			for (ArrayList<Object> arrayList : data) {
				writer.write(arrayList.get(1).toString() + "," +arrayList.get(0).toString());
				writer.newLine();
			}
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.flush();
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Unlike getAllRowsAsArrays, query errors reach the caller here, and the finally block still
	 * closes the cursor.
	 */
	public Vector<HistoryObject> getHistory(){
		Vector<HistoryObject> history = new Vector<HistoryObject>();
		Cursor cursor = null;		
		try{
			cursor = db.query(
					TABLE_NAME,
					new String[] { 
							SENTENCE, DATEOFENTRY, ID },
							null,
							null, 
							null,
							null, 
							DATEOFENTRY+" DESC ");      	         

			cursor.moveToFirst();

			while (!cursor.isAfterLast()){
				history.add(new HistoryObject(cursor.getString(0), cursor.getString(1)));

				cursor.moveToNext();                
			}

		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return history;
	}	

	/**
	 * Joins the words with semicolons and cuts the trailing one: ["I","want","milk"] becomes
	 * "I;want;milk;" and then "I;want;milk". An empty list makes substring(0, -1) throw
	 * StringIndexOutOfBoundsException.
	 */
	public void addHistory(ArrayList<String> selectedWords){
		String _sentence = "";
		for (int i = 0; i < selectedWords.size(); i++) {
			_sentence = _sentence + selectedWords.get(i)+";";
		}
		addRow(_sentence.substring(0, _sentence.length()-1));
		// With 12 rows, the date of the 11th-newest row (index 10) is read and every row with a
		// strictly lower date is deleted. That row and any rows sharing its date survive, so 11 or
		// more rows remain.
		if(getAllRowsAsArrays().size() > 10){
			deleteRowsbyDate(getAllRowsAsArrays().get(10).get(1).toString());
		}

	}

	/**
	 * Applies the same trim after inserting with a caller-supplied date.
	 */
	public void addHistory(String date, String sentence){
		addRow(date,sentence);
		if(getAllRowsAsArrays().size() > 10){
			deleteRowsbyDate(getAllRowsAsArrays().get(10).get(1).toString());
		}

	}

	/**
	 * Reads the first row of ZSETTINGSDATA and writes each column into PrefUtils, using the
	 * projection position as the cursor index. Any exception, such as a null string column, is
	 * printed and ends the import, leaving the preferences already written in place. Each earlier
	 * cursor is closed before the next query, so the finally block only has to close the last one.
	 */
	public void setSettings(Context ctx){
		Cursor cursor = null;
		try {
			cursor = db.query(
					"ZSETTINGSDATA",
					new String[] { "ZACCESSHIGHLIGHTDELAY","ZAUDIOSPEAKACTIONKEYS", "ZAUDIOSPEAKONSELECTION",
							"ZPICMODEADDSHORTCUT", "ZPICMODEAUTOHOME", "ZPICMODECAPTIONSIZE", "ZPICMODEENLARGEIMAGE",
							"ZPICMODEMSGBOX", "ZPICMODEMSGBOXPICTURES","ZSHOW_SCROLL","ZTEXTMODEPREDICTIONPICTURES",
							"ZTEXTMODEQUICKRESPONSE","ZAUDIOSPEED","ZAUDIOVOICE","ZPASSWORD",
							"ZPICMODESTARTINGPARENTID","ZSOCIAL_NETWORK","ZTEXTMODELAYOUT","ZTEXTMODESIZE" },
							null, null, null,null, null);

			BitWiseCalculation bwcalculation = new BitWiseCalculation();
			//ZSHOWMORPHOLOGY
			boolean morphology_status = isColumnPresented(db, "ZSETTINGSDATA", "ZSHOWMORPHOLOGY");


			// Flags map 1 to true and any other value to false. Multi-way codes fall through to
			// the last choice: for example, ZAUDIOSPEAKONSELECTION 1 gives "se", 2 gives "sw", and
			// 0 or 7 give "sm".
			if (cursor.moveToFirst()) {

				PrefUtils.setHighContrast(cursor.getInt(0) == 1 ? true : false);

				PrefUtils.setSpeakActionKeys(cursor.getInt(1) == 1 ? true : false);

				int selectSta = cursor.getInt(2);
				PrefUtils.setWhatToSpeak(selectSta == 1 ? "se" : (selectSta==2) ? "sw" : "sm");

				int colorCode = cursor.getInt(3);
				PrefUtils.setColorCode(colorCode == 1 ? "solid" : (colorCode == 2) ? "stripe" : "nocolor") ;

				//AutoHome
				PrefUtils.setAutoHome(cursor.getInt(4) == 1 ? true : false);

				//CaptionEnable and caption size
				int caption = cursor.getInt(5);
				// Codes 0 to 3 map to "0", "20", "60" and "80"; any other code, such as 4, maps to
				// "100". Zoom codes behave the same way, with any value above 2 giving "fast".
				PrefUtils.setCaptionSize(caption == 0 ? "0" : (caption == 1) ? "20" : (caption == 2) ? "60" : (caption == 3) ? "80" : "100"); 

				int zoomSpeed = cursor.getInt(6);
				PrefUtils.setZoomSpeed(zoomSpeed== 0 ? "nothing" : (zoomSpeed==1) ? "slow" : (zoomSpeed == 2) ? "default" : "fast");

				PrefUtils.setShowBox(cursor.getInt(7) == 1 ? true : false);

				PrefUtils.setBoxContents(cursor.getInt(8) == 1 ? true : false);

				PrefUtils.setPageUpDownKeys(cursor.getInt(9) == 1 ? true : false);

				int prediction = cursor.getInt(10);

				// Without a ZSHOWMORPHOLOGY column, a prediction code of 1 becomes 31 with grammar
				// code 5, and any other code becomes 30 with grammar 0. With the column, the raw
				// code is kept and the grammar is read from ZSHOWMORPHOLOGY further down.
				if(!morphology_status){

					prediction = (prediction == 1) ? 31 : 30;
					int grammer = (prediction == 31) ? 5 : 0;

					PrefUtils.setGrammer(bwcalculation.getGrammar(grammer));
					PrefUtils.setGrammerKeyboard(bwcalculation.getGrammarText(grammer));
					PrefUtils.setGrammerPicture(bwcalculation.getGrammarPic(grammer));
				}
				PrefUtils.setPrefixPrediction(bwcalculation.getLetterPrediction(prediction));
				PrefUtils.setPredictionLayout(bwcalculation.getPrediction(prediction));
				PrefUtils.setPredictionDealy(bwcalculation.getPredictWithDelay(prediction));
				PrefUtils.setPicturesInprediction(bwcalculation.getPredictWithPictures(prediction));
				PrefUtils.setNextWordPrediction(bwcalculation.getWordPrediction(prediction));
				PrefUtils.setPhoneticPrediction(bwcalculation.getMetaprediction(prediction));

				// This flag is inverted relative to the others: it is true unless the column is 1.
				PrefUtils.setCaptionAboveBelow(cursor.getInt(11) != 1 ? true : false);

				String voice_speed = cursor.getString(12);
				AvazLanguage aval = BelriNexActivity.appDataHandler.getAppLanguage();
				// "Slow" maps to "sl", "Medium" to "md" and any other string to "ft"; a null value
				// throws here and ends the import.
				PrefUtils.setVoiceSpeed(aval, voice_speed.equals("Slow") ? "sl" : voice_speed.equals("Medium") ? "md" : "ft");

				String password = cursor.getString(14);
				// A null, blank or sentinel password leaves the stored preference untouched; any
				// other value is saved trimmed and lowercased.
				if(!(password == null || password.trim().equals("") || password.equals("000INV0512AVZ"))){
					PrefUtils.setPassword(password.toLowerCase().trim());
				}

				PrefUtils.setHomeScreen(aval, cursor.getString(15));

				// True for any value except exactly "None".
				PrefUtils.setShareOnSocialMedia(!cursor.getString(16).equals("None"));

				// "qwe" and "aze", trimmed and ignoring case, are kept. Every other value falls
				// back to abc.
				String sg_layout_tmp = cursor.getString(17).trim().toLowerCase();
				String sg_layout = "";

				if (sg_layout_tmp.equals("qwe")) {
					sg_layout = "qwe";
				} else if (sg_layout_tmp.equals("aze")) {
					sg_layout = "aze";
				} else {
					sg_layout = "abc";
				}

				PrefUtils.setLayout(aval, sg_layout);
				PrefUtils.setQuickOrCoreWords(cursor.getString(18).toLowerCase());

				PrefUtils.setHomeScreenChanged(true);
			}
			if(morphology_status){
				cursor.close();
				cursor = db.query(
						"ZSETTINGSDATA",
						new String[] { "ZSHOWMORPHOLOGY" }, null,
						null, null, null, null);
				if (cursor.moveToFirst()) {
					int morphology = cursor.getInt(0);

					PrefUtils.setGrammer(bwcalculation.getGrammar(morphology));
					PrefUtils.setGrammerKeyboard(bwcalculation.getGrammarText(morphology));
					PrefUtils.setGrammerPicture(bwcalculation.getGrammarPic(morphology));
				}
			}

			//Text prediction delay
			if (isColumnPresented(db, "ZSETTINGSDATA", "ZTEXTPREDICTIONDELAY")) {
				cursor.close();
				cursor = db.query(
						"ZSETTINGSDATA",
						new String[] { "ZTEXTPREDICTIONDELAY"}, null,null, null, null, null);

				// This runs after the bitwise prediction settings, so it overrides the earlier
				// setPredictionDealy. A missing row leaves 0 and turns the delay off, while a
				// value of 3 turns it on with 3 delay seconds.
				int textPredictionDelay = 0;
				if(cursor.moveToFirst()){
					textPredictionDelay = cursor.getInt(0);
				}

				if (textPredictionDelay > 0) {
					PrefUtils.setPredictionDealy(true);
					PrefUtils.setDelaySeconds(textPredictionDelay);
				}else{
					PrefUtils.setPredictionDealy(false);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Selects at most one row and checks the result's column names, so it also works on an empty
	 * table; getColumnIndex gives -1 for an absent column.
	 */
	public boolean isColumnPresented(SQLiteDatabase db, String tableName, String columnName) {
		Cursor cursor = db.rawQuery("select * from " + tableName + " limit 1", null);
		int index = cursor.getColumnIndex(columnName);
		cursor.close();
		return index > -1;
	}
}
