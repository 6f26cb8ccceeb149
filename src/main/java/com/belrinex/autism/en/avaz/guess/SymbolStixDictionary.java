/*
 * Looks up picture identifiers for words and phrases, and irregular word forms, in one search
 * SQLite database that every query shares. Symbol lookups read an exact-match table and a
 * partial-match table. Each table's value column holds a comma-separated list of identifiers, and
 * any identifier containing "Sign_Language" is skipped. getExactPicture returns a single
 * identifier, while the searchPicture overloads build ordered lists from equality and prefix
 * lookups. Morph lookups read ZMORPHEXCEPTIONDATA rows into a MorphExceptionDataObject, and after
 * close the handle must be reopened with reOpen before more queries.
 */
package com.belrinex.autism.en.avaz.guess;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Vector;

public class SymbolStixDictionary
{
    public final String EXACT_MATCH_TABLE_NAME = "PrimaryCache";
    public final String PART_MATCH_TABLE_NAME = "SecondaryCache";

    public final String KEY = "key";
    public final String VALUE = "value";
    /**
     * Opened by the constructor and reOpen and released by close; every lookup method queries it.
     */
    SQLiteDatabase searchDb;

    /**
     * Opens the database read-write from DatabaseHelper.DB_PATH joined with SEARCH_DB_NAME.
     */
    public SymbolStixDictionary(SQLiteDatabase dbReference)
    {
        searchDb = SQLiteDatabase.openDatabase(DatabaseHelper.DB_PATH + "/" + DatabaseHelper.SEARCH_DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Returns the first kept identifier of the first row that yields one, or "" if none does. For
     * example, the value "Sign_Language_hi,hi_1,hi_2" gives "hi_1".
     */
    public String getExactPicture(String text)
    {
        // Clean text for single quote characters
        text = text.replace("'", "''");

        String resultSymbolIndex = "";
        Cursor dbCursor = searchDb.query(EXACT_MATCH_TABLE_NAME, new String[]{KEY,VALUE}, KEY + " = '" + text + "'", null, null, null, null);
        // The partial table is tried only when the exact table has no row for the key. If exact
        // rows exist but every identifier is filtered out, the result stays "".
        if(dbCursor.getCount() == 0)
        {
            dbCursor.close();
            dbCursor = searchDb.query(PART_MATCH_TABLE_NAME, new String[]{KEY,VALUE}, KEY + " = '" + text + "'", null, null, null, null);
        }
        while (dbCursor.moveToNext()) {
            String[] values = dbCursor.getString(1).split(",");
            for (int i = 0; i < values.length; i++) {
                if(!values[i].contains("Sign_Language"))
                {
                    resultSymbolIndex = values[i]; // TODO take the first one for now. There might be a proper way to choose the best match.
                    break;
                }
            }
            // Stops at the first row that produced an identifier; otherwise the next row is
            // scanned.
            if(!resultSymbolIndex.equals(""))
                break;
        }
        dbCursor.close();
        return resultSymbolIndex;
    }

    /**
     * Searches the whole phrase and then each space-separated word, so "red car" queries "red
     * car", "red" and "car".
     */
    public Vector<String> searchPicture(String text, boolean exact)
    {
        Vector<String> resultSymbolIndexes = new Vector<String>();

        // Quotes are escaped by searchPicture(String) itself
        resultSymbolIndexes.addAll(searchPicture(text));

        String[] words = text.split(" ");

        for(int i = 0; i < words.length; i++)
            resultSymbolIndexes.addAll(searchPicture(words[i]));

        // The LinkedHashSet removes duplicates but keeps first-seen order, so the phrase's results
        // stay ahead of the single words' results.
        resultSymbolIndexes = new Vector<>(new LinkedHashSet<>(resultSymbolIndexes));

        return resultSymbolIndexes;
    }

    /**
     * Appends identifiers in four passes in priority order: exact table with an equal key, partial
     * table with an equal key, exact table by prefix, and partial table by prefix. Repeats are
     * kept, so a key found by equality shows up again in the prefix pass.
     */
    public Vector<String> searchPicture(String text)
    {
        Vector<String> resultSymbolIndexes = new Vector<String>();

        // Clean text for single quote characters
        text = text.replace("'", "''");

        Cursor dbCursor = null;
        try
        {
            dbCursor = searchDb.query(EXACT_MATCH_TABLE_NAME, new String[]{KEY,VALUE}, KEY + " = '" + text + "'", null, null, null, null);
            while (dbCursor.moveToNext()) {
                String[] values = dbCursor.getString(1).split(",");
                for (int i = 0; i < values.length; i++) {
                    if(!values[i].contains("Sign_Language"))
                        resultSymbolIndexes.add(values[i]);
                }
            }
            dbCursor.close();

            dbCursor = searchDb.query(PART_MATCH_TABLE_NAME, new String[]{KEY,VALUE}, KEY + " = '" + text + "'", null, null, null, null);
            while (dbCursor.moveToNext()) {
                String[] values = dbCursor.getString(1).split(",");
                for (int i = 0; i < values.length; i++) {
                    if(!values[i].contains("Sign_Language"))
                        resultSymbolIndexes.add(values[i]);
                }
            }
            dbCursor.close();

            // The trailing % makes LIKE match every key that begins with the text, and for ASCII
            // this match ignores case.
            dbCursor = searchDb.query(EXACT_MATCH_TABLE_NAME, new String[]{KEY,VALUE}, KEY + " like '" + text + "%'", null, null, null, null);
            while (dbCursor.moveToNext()) {
                String[] values = dbCursor.getString(1).split(",");
                for (int i = 0; i < values.length; i++) {
                    if(!values[i].contains("Sign_Language"))
                        resultSymbolIndexes.add(values[i]);
                }
            }
            dbCursor.close();

            dbCursor = searchDb.query(PART_MATCH_TABLE_NAME, new String[]{KEY,VALUE}, KEY + " like '" + text + "%'", null, null, null, null);
            while (dbCursor.moveToNext()) {
                String[] values = dbCursor.getString(1).split(",");
                for (int i = 0; i < values.length; i++) {
                    if(!values[i].contains("Sign_Language"))
                        resultSymbolIndexes.add(values[i]);
                }
            }

        }
        catch (SQLException e)
        {
            Log.e("DB Error", e.toString());
            e.printStackTrace();
        }
        finally
        {
            // Closes the fourth cursor, or any cursor left open when a query throws. An
            // SQLException is logged, and the identifiers collected so far are still returned.
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return resultSymbolIndexes;
    }

    /**
     * Both LIKE patterns have no wildcards, so they work as ASCII case-insensitive equality. Only
     * the first matching row is used. With no match, the word-only lookup runs when
     * generalMorphsIfNoSpecific is set; otherwise null is returned.
     */
    public MorphExceptionDataObject getMorphForms(String Text, String PART_OF_SPEECH, boolean generalMorphsIfNoSpecific){
        String escapedText=Text.replace("'", "''");
        MorphExceptionDataObject morphObj=null;
        Cursor dbCursor=searchDb.query("ZMORPHEXCEPTIONDATA",new String[]{"ZWORD" , "ZMORPH1","ZMORPH2" ,"ZMORPH3" ,"ZMORPH4" ,"ZMORPH5" ,"ZMORPH6" ,"ZMORPH_EXTRA","ZPART_OF_SPEECH"},"ZWORD  LIKE '"+ escapedText+"' AND " + "ZPART_OF_SPEECH  LIKE '" + PART_OF_SPEECH+"'", null, null, null, null);
        if(dbCursor.getCount()==0) {
            dbCursor.close();
            // getMorphForms(String) escapes quotes itself
            if(generalMorphsIfNoSpecific)
                return getMorphForms(Text);
            else
                return null;
        }
        if(dbCursor.moveToFirst())
            morphObj=new MorphExceptionDataObject(dbCursor.getString(0),dbCursor.getString(1),dbCursor.getString(2),dbCursor.getString(3),dbCursor.getString(4),dbCursor.getString(5),dbCursor.getString(6),dbCursor.getString(7),dbCursor.getString(8));
        dbCursor.close();
        return morphObj;
    }


    /**
     * Returns null if the word is absent. Otherwise it keeps the first row, unless a later row's
     * trimmed ZPART_OF_SPEECH equals its trimmed ZMORPH_EXTRA, in which case the first such row is
     * used. Columns 0 to 8 are passed in the constructor's argument order.
     */
    public MorphExceptionDataObject getMorphForms(String Key){
        Key=Key.replace("'", "''");
        MorphExceptionDataObject morphObj=null;
        Cursor dbCursor=searchDb.query("ZMORPHEXCEPTIONDATA",new String[]{"ZWORD" , "ZMORPH1","ZMORPH2" ,"ZMORPH3" ,"ZMORPH4" ,"ZMORPH5" ,"ZMORPH6" ,"ZMORPH_EXTRA","ZPART_OF_SPEECH"},"ZWORD  LIKE '"+Key+"'", null, null, null, null);

        if(dbCursor.getCount()==0) {
            dbCursor.close();
            return null;
        }
        dbCursor.moveToFirst();
        morphObj=new MorphExceptionDataObject(dbCursor.getString(0),dbCursor.getString(1),dbCursor.getString(2),dbCursor.getString(3),dbCursor.getString(4),dbCursor.getString(5),dbCursor.getString(6),dbCursor.getString(7),dbCursor.getString(8));
        // Prefer a row whose part of speech matches its extra morph
        while(dbCursor.moveToNext()) {
            if (dbCursor.getString(8).trim().equals(dbCursor.getString(7).trim())) {
                morphObj = new MorphExceptionDataObject(dbCursor.getString(0), dbCursor.getString(1), dbCursor.getString(2), dbCursor.getString(3), dbCursor.getString(4), dbCursor.getString(5), dbCursor.getString(6), dbCursor.getString(7), dbCursor.getString(8));
                break;
            }
        }
        dbCursor.close();
        return morphObj;
    }

    public void close(){
        if(searchDb!=null)
            searchDb.close();
    }

    /**
     * Reopens Search.sqlite under DatabaseHelper.DB_PATH and replaces the handle that close
     * released.
     */
    public void reOpen(){
        searchDb = SQLiteDatabase.openDatabase(DatabaseHelper.DB_PATH + "/Search.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
    }
}
