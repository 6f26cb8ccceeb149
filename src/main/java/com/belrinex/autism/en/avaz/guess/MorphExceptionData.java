/*
 * Reads and writes a SQLite table that maps a word and part of speech to up to six inflected
 * forms. Lookups match ZWORD and ZPART_OF_SPEECH with LIKE, so SQLite compares ASCII letters
 * case-insensitively and treats % and _ in the arguments as wildcards. A word-only lookup serves
 * as the fallback for the two-key lookup and as the source for getPOSforWord. insertOrUpdate
 * writes rows in the same column layout that the lookups read.
 */
package com.belrinex.autism.en.avaz.guess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MorphExceptionData {

	SQLiteDatabase db;
	public final String TABLE_NAME = "ZMORPHEXCEPTIONDATA";

	public final String ZWORD = "ZWORD";
	public final String ZMORPH1 = "ZMORPH1";
	public final String ZMORPH2 = "ZMORPH2";
	public final String ZMORPH3 = "ZMORPH3";
	public final String ZMORPH4 = "ZMORPH4";
	public final String ZMORPH5 = "ZMORPH5";
	public final String ZMORPH6 = "ZMORPH6";
	public final String ZMORPH_EXTRA = "ZMORPH_EXTRA";
	public final String ZPART_OF_SPEECH = "ZPART_OF_SPEECH";

	public final String Z_PK = "Z_PK";
	public final String Z_ENT = "Z_ENT";
	public final String Z_OPT = "Z_OPT";

	public MorphExceptionData(SQLiteDatabase mydb) {
		this.db = mydb;
	}

	public MorphExceptionDataObject getMorphForms(String word, String pos, boolean revertBack)
	{
		// Column order here fixes the cursor indexes 0 to 8 used below: word, six morphs, extra,
		// part of speech.
		Cursor c = this.db.query(TABLE_NAME, new String[] { ZWORD, ZMORPH1,
				ZMORPH2, ZMORPH3, ZMORPH4, ZMORPH5, ZMORPH6, ZMORPH_EXTRA, ZPART_OF_SPEECH },
				ZWORD + " LIKE ?" + " AND " + ZPART_OF_SPEECH + " LIKE ?",
				new String[] { word, String.valueOf(pos) }, null,
				null, null);
        MorphExceptionDataObject mObject = null;
		if (c.getCount() == 0) {
			c.close();
			// With revertBack, a miss on word plus pos retries on the word alone and may return a
			// row with another part of speech.
			if(revertBack)
				return getMorphForms(word);
			else return null;
		}
		else{
			// When several rows match, only the first is used.
			if(c.moveToFirst())
			     mObject = new MorphExceptionDataObject(c.getString(0), c.getString(1),
					c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6),
					c.getString(7), c.getString(8) );
			c.close();
			return mObject;
		}
	}
	
	public MorphExceptionDataObject getMorphForms(String word)
	{
		Cursor c = this.db.query(TABLE_NAME, new String[] { ZWORD, ZMORPH1,
				ZMORPH2, ZMORPH3, ZMORPH4, ZMORPH5, ZMORPH6, ZMORPH_EXTRA, ZPART_OF_SPEECH},
				ZWORD + " LIKE ?", new String[] { word }, null,
				null, null);

		if (c.getCount() == 0) {
			c.close();
			return null;
		}
		else{
			c.moveToFirst();

			// The first row is the default result and is kept when no later row qualifies.
			MorphExceptionDataObject mObject1 = new MorphExceptionDataObject(c.getString(0), c.getString(1),
					c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6),
					c.getString(7), c.getString(8));
			/* Searching the exact pos */
			boolean isSet = false;
			while(c.moveToNext() && !isSet)
			{
				MorphExceptionDataObject mObject2 = new MorphExceptionDataObject(c.getString(0), c.getString(1),
						c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6),
						c.getString(7), c.getString(8));
				// A later row replaces the default only when its ZMORPH_EXTRA equals its own
				// ZPART_OF_SPEECH. The scan stops at the first such row. Rows written by
				// insertOrUpdate always qualify.
				if(mObject2.morph_extra.equals(mObject2.part_of_speech))
				{
					mObject1 = mObject2;
					isSet = true;
				}
			}
			c.close();
			return mObject1;
		}
	}
	
	public String getPOSforWord(String word) {
		MorphExceptionDataObject mObject = getMorphForms(word);

		if(mObject != null)
			return mObject.morph_extra;
		else
			return null;
	}
	
	public void insertOrUpdate(String word, String pos, String morphs){
		ContentValues vals = new ContentValues();
		// For example, "ran,running" fills ZMORPH1 and ZMORPH2 and leaves ZMORPH3 to ZMORPH6 as
		// "". Any entries past the sixth are dropped.
		String[] morphArray = morphs.split(",");
		vals.put(ZWORD, word);
		for(int i=0; i<6; i++){
			if(i >= morphArray.length)
				vals.put("ZMORPH"+(i+1), "");
			else
				vals.put("ZMORPH"+(i+1), morphArray[i]);
		}
		vals.put(ZPART_OF_SPEECH, pos);
		vals.put(ZMORPH_EXTRA, pos);


		vals.put(Z_ENT, 4);
		vals.put(Z_OPT, 1);

		// The update uses the same LIKE condition as the lookup, so it can change several rows. It
		// inserts only when no row matched.
		int x = db.update(TABLE_NAME, vals, ZWORD + " LIKE ?" + " AND " + ZPART_OF_SPEECH + " LIKE ?",
				new String[] { word, String.valueOf(pos) });
		if(x<=0)
			db.insert(TABLE_NAME, null, vals);
	}

}
