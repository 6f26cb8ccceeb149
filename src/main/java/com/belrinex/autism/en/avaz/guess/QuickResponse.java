/*
 * Keeps key-to-text pairs in a SQLite table, used both as quick responses and as shortcuts. Every
 * write goes through updateorAddRow, which updates by exact key and inserts when nothing changed,
 * or through deleteRow. Both log and swallow exceptions, so callers never see a failed write. A
 * shortcut list is stored as one semicolon-joined text under its key. exportAsCSV dumps all rows
 * after a header line.
 */
package com.belrinex.autism.en.avaz.guess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class QuickResponse {
	SQLiteDatabase db;

	public final String TABLE_NAME = "ZQUICKACCESSDATA";
	public final String RESPONSE = "ZQUICK_TEXT";
	public final String ID = "ZKEY";
	public final String pKey = "Z_PK";
	public final String ent = "Z_ENT";
	public final String opt = "Z_OPT";

	public QuickResponse(SQLiteDatabase mydb) {
		this.db = mydb;
	}

	private void updateorAddRow(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(RESPONSE, value);
		values.put(ID, key);

		values.put(ent, 7);
		values.put(opt, 1);
		try {
			// Matches the key with "=", so unlike the morph table there are no wildcards and the
			// comparison is case-sensitive.
			int x = db.update(TABLE_NAME, values, ID + "=?",
					new String[] { String.valueOf(key) });
			if (x == 0)
				db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			Log.e("DB Error", e.toString());
			e.printStackTrace();
		}
	}

	private void deleteRow(String key) {
		try {
			db.delete(TABLE_NAME, ID + "=?", new String[] { String.valueOf(key) });
		} catch (Exception e) {
			Log.e("DB ERROR", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Each inner list is [key, text]. Only SQLException is caught, and then the rows read so far
	 * are returned.
	 */
	public ArrayList<ArrayList<Object>> getAllRowsAsArrays() {
		
		ArrayList<ArrayList<Object>> dataArrays = new ArrayList<ArrayList<Object>>();
		try {
			Cursor c = db.query(TABLE_NAME, new String[] { ID, RESPONSE },
					null, null, null, null, null);
			c.moveToFirst();
			if (!c.isAfterLast()) {
				do {
					ArrayList<Object> dataList = new ArrayList<Object>();
					dataList.add(c.getString(0));
					dataList.add(c.getString(1));
					dataArrays.add(dataList);
				} while (c.moveToNext());
			}
			c.close();
		} catch (SQLException e) {
			Log.e("DB Error", e.toString());
			e.printStackTrace();
		}
		return dataArrays;
	}

	public Vector<QuickResponseObject> getQuickResponse() {
		Vector<QuickResponseObject> returnVector = new Vector<QuickResponseObject>();
		Cursor c = null;
		try {
			c = db.query(TABLE_NAME, new String[] { ID, RESPONSE }, null, null,
							null, null, null);
			c.moveToFirst();

			while (!c.isAfterLast()) {
				QuickResponseObject obj = new QuickResponseObject(
						c.getString(0), c.getString(1));
				returnVector.add(obj);
				c.moveToNext();
			}
			c.close();
		} finally {
			if(c != null)
				c.close();
		}
		return returnVector;
	}

	/**
	 * Never returns null. On a miss, id is the literal string "null" and response stays null,
	 * which getShortCut checks for.
	 */
	public QuickResponseObject getQuickObject(String shortcut) {

		QuickResponseObject qObject = new QuickResponseObject();
		Cursor c = null;
		try {
			c = db.query(TABLE_NAME, new String[] { ID, RESPONSE }, ID + " = ?",
					new String[] { String.valueOf(shortcut) }, null, null, null);
			c.moveToFirst();
			if(c.getCount() > 0) {
				qObject.id = c.getString(0);
				qObject.response = c.getString(1);
			} else {
				qObject.id = "null";
			}
		} finally {
			if(c != null)
				c.close();
		}
		return qObject;
	}

	/**
	 * Note the swapped argument order: the text comes first here but second in updateorAddRow.
	 */
	public void updateQuickResponse(String qresp, String id) {
		this.updateorAddRow(id, qresp);
	}

	/* Shortcut api */
	public void addShortCut(String template, String shortcut) {
		updateorAddRow(template, shortcut);
	}

	public void addShortCut(QuickResponseObject obj) {
		addShortCut(obj.id, obj.response);
	}

	public void removeShortCut(String template) {
		deleteRow(template);
	}

	public void updateShortCut(String template, String shortcut) {
		updateorAddRow(template, shortcut);
	}

	public void updateShortCut(QuickResponseObject obj) {
		updateShortCut(obj.id, obj.response);
	}

	public ArrayList<String> getShortCut(String template) {
		QuickResponseObject qobj = getQuickObject(template);
		if (qobj.id.equals("null")) {
			return new ArrayList<String>();
		} else {
			// String.split drops trailing empty entries, so "hi;bye" and "hi;bye;" both give [hi,
			// bye].
			String[] quickStr = qobj.response.split(";");
			return new ArrayList<String>(Arrays.asList(quickStr));
		}
	}

	public void setShortCut(String template, ArrayList<String> shortcut) {
		String quickString = "";

		for(int i=0; i < shortcut.size(); i++) {
			quickString = quickString + shortcut.get(i) + ";";
		}
		// Strips the final separator. For example, [hi, bye] builds "hi;bye;" and stores "hi;bye".
		quickString = quickString.substring(0, quickString.length() - 1);
		updateorAddRow(template, quickString);
	}

	public Vector<QuickResponseObject> getShortCuts() {
		return getQuickResponse();
	}

	public String[] getShortCutKeys() {
		Vector<QuickResponseObject> qObjects = getQuickResponse();
		// Keys come in the order the unsorted query returns them.
		String[] shortcutkeys = new String[qObjects.size()];
		for(int i=0; i < qObjects.size(); i++) {
			shortcutkeys[i] = qObjects.get(i).id;
		}
		return shortcutkeys;
	}

	public void exportAsCSV(String filePath) {
		ArrayList<ArrayList<Object>> data = this.getAllRowsAsArrays();
		BufferedWriter writer = null;


		try {
			File file = new File(filePath);
			if(!file.exists())
				file.createNewFile();
			// FileWriter truncates an existing file, so each export replaces earlier content.
			writer = new BufferedWriter(new FileWriter(file));

			/* Header */
			writer.write("%QUICKKEY,SHORTCUT");

			writer.newLine();

			for (ArrayList<Object> row : data) {
				String str = row.get(0).toString() + "," + row.get(1).toString();
				writer.write(str);
				writer.newLine();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			// Flushing and closing in finally writes out any buffered rows, even after an
			// IOException. Errors are only printed.
			try {
				if(writer != null) {
					writer.flush();
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
