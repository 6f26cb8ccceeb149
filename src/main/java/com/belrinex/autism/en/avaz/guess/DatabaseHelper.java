/*
 * Builds per-language paths to three SQLite files, copies each from its bundled source into the
 * app's databases directory the first time, and opens them read-write on request. It can also
 * rebuild the dictionary table from the bundled copy, or replace several tables with those from a
 * backup file. Before copying from a backup, it upgrades that file's schema and fills a
 * part-of-speech column from an asset file. The static names and paths are shared by all instances
 * and are set only in CreateDatabaseIfNeeded, so that method must run before any other method
 * here.
 */
package com.belrinex.autism.en.avaz.guess;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.utility.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class DatabaseHelper  {

	/**
	 * These stay null until CreateDatabaseIfNeeded assigns them, and each later call reassigns
	 * them for the current app language.
	 */
	public static String DB_PATH ;
	private static String AVAZ_BUNDLE_DB_PATH ;
	public static String AVAZ_DB_NAME ;
	private static String SEARCH_BUNDLE_DB_PATH ;
    public static String SEARCH_DB_NAME ;
	private static String LOG_BUNDLE_DB_PATH;
	public static String LOG_DB_NAME ;
	    private final Context myContext;


	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 */
	public DatabaseHelper(Context context) {
		this.myContext = context;
	}

	/**
	 * Copies only when the target file is missing, so data already written survives later calls.
	 * The dictionary and search files come from the current data directory, while the log file
	 * comes from the app's assets.
	 */
	public void CreateDatabaseIfNeeded() {
        AVAZ_DB_NAME = "avaz_" + BelriNexActivity.appDataHandler.getAppLanguage().getCode() + ".db";
	    SEARCH_DB_NAME = "search_" + BelriNexActivity.appDataHandler.getAppLanguage().getCode() + ".sqlite";
        LOG_DB_NAME = "avazlog_" + BelriNexActivity.appDataHandler.getAppLanguage().getCode() + ".sqlite";


        AVAZ_BUNDLE_DB_PATH = BelriNexActivity.appDataHandler.getCurrentDataDir() + "/vocabulary/" + AVAZ_DB_NAME;
        SEARCH_BUNDLE_DB_PATH = BelriNexActivity.appDataHandler.getCurrentDataDir() + "/vocabulary/" + SEARCH_DB_NAME;
		LOG_BUNDLE_DB_PATH = "avazlog.sqlite";


		// Keeps a separate directory for each language code inside the app's own databases
		// directory.
		DB_PATH = myContext.getApplicationInfo().dataDir + "/databases/" + BelriNexActivity.appDataHandler.getAppLanguage().getCode();


		File dbFile = new File(DB_PATH + "/" + AVAZ_DB_NAME);

		if(!dbFile.exists()){
			FileUtils.copyFile(AVAZ_BUNDLE_DB_PATH, DB_PATH + "/" + AVAZ_DB_NAME);
		}
		dbFile = new File(DB_PATH + "/" + SEARCH_DB_NAME);
		if(!dbFile.exists())
			FileUtils.copyFile(SEARCH_BUNDLE_DB_PATH, DB_PATH + "/" + SEARCH_DB_NAME);

		dbFile = new File(DB_PATH + "/" + LOG_DB_NAME);
		if(!dbFile.exists())
			FileUtils.copyFileFromAssests(myContext, LOG_BUNDLE_DB_PATH, DB_PATH + "/" + LOG_DB_NAME);

    }


    /**
     * Without the create flag, opening fails if the file has not been copied yet. Each call opens
     * a new connection, which the caller must close.
     */
    public SQLiteDatabase getWritableAvazDatabase() {

        return SQLiteDatabase.openDatabase(DB_PATH + "/" + AVAZ_DB_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public SQLiteDatabase getWritableSearchDatabase() {

        return SQLiteDatabase.openDatabase(DB_PATH + "/" + SEARCH_DB_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public SQLiteDatabase getWritableLogDatabase() {

		return SQLiteDatabase.openDatabase(DB_PATH + "/" + LOG_DB_NAME, null,
        SQLiteDatabase.OPEN_READWRITE);
  }


	/**
	 * Replaces only ZPICMODEDICT with the bundled copy and leaves the other tables as they are.
	 */
	public void restoreTemplateDictionary() {
		SQLiteDatabase tempDB = SQLiteDatabase.openDatabase(DB_PATH + "/" + AVAZ_DB_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);

		try{

			// SQLite does not allow ATTACH inside a transaction, so the attach comes first and the
			// detach comes after the transaction ends.
			tempDB.execSQL("ATTACH DATABASE '" + AVAZ_BUNDLE_DB_PATH + "' AS fromDB");

			tempDB.beginTransaction();

			tempDB.execSQL("DROP TABLE IF EXISTS main.ZPICMODEDICT");
			String queryCreatingTable = "create table main.ZPICMODEDICT" + " AS SELECT * FROM fromDB.ZPICMODEDICT ;";
			tempDB.execSQL(queryCreatingTable);
			
			tempDB.setTransactionSuccessful();
			tempDB.endTransaction();
			
			tempDB.execSQL("DETACH DATABASE 'fromDB'");

		}catch(Exception e){
			e.printStackTrace();
			// Ending the transaction without marking it successful rolls back the drop, so the old
			// table is kept.
			if(tempDB.inTransaction())
				tempDB.endTransaction();
		}
		if( tempDB != null)
			tempDB.close();
	}

	/**
	 * Upgrades the backup file in place first, so the copied dictionary table already has the
	 * part-of-speech columns. Then it copies five tables from the backup over the current ones in
	 * a single transaction.
	 */
	public void replaceDBFromBackup(String fileName) {
		SQLiteDatabase tempDB = SQLiteDatabase.openDatabase(fileName, null,
				SQLiteDatabase.OPEN_READWRITE);
		updatePartOfSpeech(tempDB);
		tempDB.close();
		
		tempDB = SQLiteDatabase.openDatabase(DB_PATH + "/" + AVAZ_DB_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		
		
		try{
		
			tempDB.execSQL("ATTACH DATABASE ? AS fromDB", new Object[]{fileName});
			
			tempDB.beginTransaction();
			
			tempDB.execSQL("DROP TABLE IF EXISTS main.ZPICMODEDICT");
			tempDB.execSQL("DROP TABLE IF EXISTS main.ZQUICKACCESSDATA");
			tempDB.execSQL("DROP TABLE IF EXISTS main.ZHISTORYDATA");
			tempDB.execSQL("DROP TABLE IF EXISTS main.ZSETTINGSDATA");
			tempDB.execSQL("DROP TABLE IF EXISTS main.ZMORPHEXCEPTIONDATA");
			
			String queryCreatingTable = "create table main.ZPICMODEDICT" + " AS SELECT * FROM fromDB.ZPICMODEDICT ;";
			tempDB.execSQL(queryCreatingTable);
			queryCreatingTable = "create table main.ZQUICKACCESSDATA" + " AS SELECT * FROM fromDB.ZQUICKACCESSDATA ;";
			tempDB.execSQL(queryCreatingTable);
			queryCreatingTable = "create table main.ZHISTORYDATA" + " AS SELECT * FROM fromDB.ZHISTORYDATA ;";
			tempDB.execSQL(queryCreatingTable);
			queryCreatingTable = "create table main.ZSETTINGSDATA" + " AS SELECT * FROM fromDB.ZSETTINGSDATA ;";
			tempDB.execSQL(queryCreatingTable);
			queryCreatingTable = "create table main.ZMORPHEXCEPTIONDATA" + " AS SELECT * FROM fromDB.ZMORPHEXCEPTIONDATA ;";
			tempDB.execSQL(queryCreatingTable);
			
			
			tempDB.setTransactionSuccessful();
			tempDB.endTransaction();
			
			tempDB.execSQL("DETACH DATABASE 'fromDB'");
			
			// Older backups lack these settings columns. Only the first column is checked, so all
			// three are expected to be missing together.
			if(!isColumnPresented(tempDB, "ZSETTINGSDATA", "ZREARRANGE_ON_DISABLE")) {
				String queryAddingColumn = "ALTER TABLE ZSETTINGSDATA ADD COLUMN ZREARRANGE_ON_DISABLE INTEGER;";
				tempDB.execSQL(queryAddingColumn);
				queryAddingColumn = "ALTER TABLE ZSETTINGSDATA ADD COLUMN ZSHOW_SCROLL INTEGER;";
				tempDB.execSQL(queryAddingColumn);
				queryAddingColumn = "ALTER TABLE ZSETTINGSDATA ADD COLUMN ZSOCIAL_NETWORK VARCHAR;";
				tempDB.execSQL(queryAddingColumn);
				
			}
			
			
		}catch(Exception e){
			e.printStackTrace();
			if(tempDB.inTransaction())
				tempDB.endTransaction();
		}
		if( tempDB != null)
			tempDB.close();
	}
	
	/**
	 * Returns at once if ZPART_OF_SPEECH already exists, so a given file is upgraded only once.
	 * Otherwise it adds three columns, copies ZMORPHEXCEPTIONDATA from the app's current
	 * dictionary, and then gives every template row a part of speech taken from morph.txt.
	 */
	public void updatePartOfSpeech(SQLiteDatabase db) {
		
		
		if(isColumnPresented(db, "ZPICMODEDICT", "ZPART_OF_SPEECH"))
			return;

		String queryAddingColumnPOS = "ALTER TABLE ZPICMODEDICT ADD COLUMN ZPART_OF_SPEECH VARCHAR;";
		db.execSQL(queryAddingColumnPOS);
		
		String queryAddingColumnColumn1 = "ALTER TABLE ZPICMODEDICT ADD COLUMN ZEXTRACOLUMN1 INTEGER;";
		db.execSQL(queryAddingColumnColumn1);
		
		String queryAddingColumnColumn2 = "ALTER TABLE ZPICMODEDICT ADD COLUMN ZEXTRACOLUMN2 VARCHAR;";
		db.execSQL(queryAddingColumnColumn2);
		
		
		try{

			db.execSQL("ATTACH DATABASE '" + DB_PATH + "/" + AVAZ_DB_NAME + "' AS fromDB");

			db.beginTransaction();

			String queryCreatingTable = "create table ZMORPHEXCEPTIONDATA" + " AS SELECT * FROM fromDB.ZMORPHEXCEPTIONDATA ;";
			db.execSQL(queryCreatingTable);
			
			
			db.setTransactionSuccessful();
			db.endTransaction();
			
			db.execSQL("DETACH DATABASE 'fromDB'");


		}catch(Exception e){
			e.printStackTrace();
		}

		
		// This branch is reached when the copy failed inside the transaction. Ending the
		// transaction rolls it back, and the database is then detached.
		if(db.inTransaction()) {
			db.endTransaction();
			db.execSQL("DETACH DATABASE 'fromDB'");
		}
		Vector<String> templines = new Vector<String>();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(myContext.getAssets().open("morph.txt")));
			String line = null;
			while ((line = br.readLine()) != null){
				templines.add(line);	//0:tag name, 1:color, 2:part of speech

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (br != null)
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		
		// Maps tag, then color, to part of speech. For example, the lines "ball,red,noun" and
		// "ball,blue,verb" give ball → {red: noun, blue: verb}. When a tag and color pair repeats,
		// the later line wins.
		HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
		
		for(int i = 0; i < templines.size(); i++){
			String[] temp = templines.elementAt(i).split(",");
			
			HashMap<String, String> map2 = map.get(temp[0]);
			if(map2 != null)
				map2.put(temp[1], temp[2]);
			else{
				map2 = new HashMap<String, String>();
				map2.put(temp[1], temp[2]);
				map.put(temp[0], map2);
			}
		}
		
		
		// A single string holds all four column names, and cursor indices 0 to 3 follow that
		// order.
		Cursor cursor = db.query("ZPICMODEDICT", new String[]{"ZTAG_NAME,ZCOLOR,ZCATEGORY_OR_TEMPLATE,ZIDENTIFIER"}, null, null, null, null, null);

		
		// All updates run in one transaction, so they are committed together.
		db.beginTransaction();
		SQLiteStatement stmt1 = db.compileStatement("update ZPICMODEDICT SET ZPART_OF_SPEECH=? where ZIDENTIFIER =?");
		while( cursor.moveToNext() ) { 
			String tag = cursor.getString(0);
			String color = cursor.getString(1);
			String categoryOrTemplate = cursor.getString(2);
			String identifier = cursor.getString(3);
			
			// Only template rows ("T", case-insensitive) get a value, and other rows keep a null
			// part of speech. If a tag is known but its color is not (for example "ball" with
			// "green"), the first entry in HashMap iteration order is used, and that order is not
			// fixed.
			if(categoryOrTemplate.equalsIgnoreCase("T")){
				HashMap<String, String> map2 = map.get(tag);
				if(map2 != null){
					String pos = map2.get(color);
					if(pos == null){
						// no entry for this color: fall back to the first one for the tag
						Iterator it = map2.keySet().iterator();
	                    while (it.hasNext()) {

	                    	pos = map2.get(it.next());
	                    	break;
	                    }
					}
					stmt1.clearBindings();
					stmt1.bindString(1, pos);

					stmt1.bindString(2, identifier);
					stmt1.execute();
				}
				else{
					
					stmt1.clearBindings();
					stmt1.bindString(1, "others");
					stmt1.bindString(2, identifier);
					stmt1.execute();
				}
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		stmt1.close();
		cursor.close();
	}

	
	/**
	 * Column names come from the result's metadata, so the check also works on an empty table. The
	 * table name is inserted directly into the SQL text.
	 */
	public boolean isColumnPresented(SQLiteDatabase db, String table, String selection){
		boolean ispresent = false;
		Cursor cursor = db.rawQuery("select * from " + table + " limit 1", null);
		int columnIndex = cursor.getColumnIndex(selection);
		cursor.close();

		// getColumnIndex returns -1 when the column is absent.
		if(columnIndex > -1)
			ispresent = true;
		
		return ispresent;
	}

}
