/*
 * Records app usage events in the ZLOGDATA table and reads them back for dashboard analytics.
 * logEvent looks up the current Parse user and wraps the event in a LogDataObject, and saveLog
 * inserts it with its time in epoch milliseconds. getWordsFromLog and getSentencesFromLog select
 * rows by that millisecond value and by event code, building word counts or one LineInput per
 * sentence.
 */
package com.belrinex.autism.en.avaz.guess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.dashboard.analytics.input.LineInput;
import com.belrinex.autism.en.avaz.dashboard.analytics.input.WordsInputWrapper;
import com.parse.ParseUser;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public class LogData {

	public final String TABLE_NAME = "ZLOGDATA";

	public final String ZPK = "Z_PK";
	public final String ZENT = "Z_ENT";
	public final String ZOPT = "Z_OPT";	
	public final String ZEVENTTYPE = "ZEVENTTYPE";
	public final String ZLOGSTAT = "ZLOGSTAT";
	public final String ZTIMESTAMP = "ZTIMESTAMP";
	public final String ZLOGID = "ZLOGID";
	public final String ZLOGSTRING = "ZLOGSTRING";
	public final String ZUSERNAME = "ZUSERNAME";

	public SQLiteDatabase logDB;
	
	public LogData(SQLiteDatabase logDB){
		this.logDB = logDB;
	}

	/**
	 * Z_ENT and Z_OPT are always written as 4 and 1. An insert failure is printed and the caller
	 * is not told.
	 */
	public void saveLog(LogDataObject lObject){
		ContentValues values = new ContentValues();
		values.put(ZENT, 4);
		values.put(ZOPT, 1);
		values.put(ZEVENTTYPE, lObject.getEventType());
		values.put(ZLOGSTAT, lObject.getLogStat());
		values.put(ZTIMESTAMP, lObject.getTimeStamp().getTime());
		values.put(ZLOGID, lObject.getLogId());
		values.put(ZLOGSTRING, lObject.getLogString());
		values.put(ZUSERNAME, lObject.getUserName());

		try
		{      
			logDB.insert(TABLE_NAME, null, values); 
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * With no current Parse user, the event is stored with an empty user name.
	 */
	public void logEvent(LogEventType eventType, String logString){
		ParseUser pu = BelriNexActivity.appDataHandler.getParseCurrentUser();
		String username = ""; 
		if(pu != null){
			username = pu.getUsername();
		}		
		LogDataObject logObject = new LogDataObject(eventType, logString, username);
		saveLog(logObject);
	}
	
	/**
	 * BETWEEN makes the range inclusive at both ends. Only codes 0 and 1 are counted, and a
	 * frequencyOrder of "BAR" in any letter case creates the wrapper with true.
	 */
	public WordsInputWrapper getWordsFromLog(Calendar startTime, Calendar endTime, String frequencyOrder){
		
		Timestamp startStamp = new Timestamp(startTime.getTimeInMillis());
		Timestamp endStamp = new Timestamp(endTime.getTimeInMillis());
		
		HashMap<String, Integer> frequencyMap = new HashMap<String, Integer>();
		WordsInputWrapper inputWords;
		if(frequencyOrder.equalsIgnoreCase("BAR"))
			inputWords = new WordsInputWrapper(true);
		else
			inputWords = new WordsInputWrapper(false);
		
		String query = "SELECT ZLOGSTRING FROM ZLOGDATA WHERE ZTIMESTAMP BETWEEN " + startStamp.getTime() 
							+ " AND " + endStamp.getTime() + " AND ZEVENTTYPE IN(0,1)";
		
		Cursor cursor = logDB.rawQuery(query, null);
		
		// Identical log strings are counted together: rows "milk", "go", "milk" give milk 2 and go
		// 1.
		while(cursor.moveToNext()){
			String dataString = cursor.getString(0);
			
			if(frequencyMap.containsKey(dataString)){
				int tempVal = frequencyMap.get(dataString) + 1;
				frequencyMap.put(dataString, tempVal);
			}else{
				frequencyMap.put(dataString, 1);
			}
		}
		cursor.close();
		
		// Words reach addWord in HashMap iteration order, which follows neither count nor time.
		Iterator<String> iterator = frequencyMap.keySet().iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			inputWords.addWord(key, frequencyMap.get(key));
		}
		
		return inputWords;	
	}
	
	public ArrayList<LineInput> getSentencesFromLog(Calendar startTime, Calendar endTime){
		
		Timestamp startStamp = new Timestamp(startTime.getTimeInMillis());
		Timestamp endStamp = new Timestamp(endTime.getTimeInMillis());
		
		// Types 3 and 4 are sentence and loaded-sentence events. A null ZLOGSTRING would throw at
		// trim(). The length is the number of space-separated words.
		String query = "SELECT ZLOGSTRING,ZTIMESTAMP FROM ZLOGDATA WHERE ZTIMESTAMP BETWEEN " + startStamp.getTime() 
				+ " AND " + endStamp.getTime() + " AND ZEVENTTYPE IN(3,4)";
		
		Cursor cursor = logDB.rawQuery(query, null);
		
		ArrayList<LineInput> linearray = new ArrayList<LineInput>();
		
		while(cursor.moveToNext()){
			String dataString = cursor.getString(0);
			long timestamp = cursor.getLong(1);
			linearray.add(new LineInput(dataString, timestamp, dataString.trim().split("\\s+").length));
		}
		cursor.close();
		
		return linearray;
	}
}
