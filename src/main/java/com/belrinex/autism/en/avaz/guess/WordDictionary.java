package com.belrinex.autism.en.avaz.guess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * A class to manage the word dictionary used in word prediction. Uses information
 * stored in an SQLite database.
 */
public class WordDictionary {
    /**
     * Table name in the database
     */
    public final String TABLE_NAME = "ZWORDDATA";

    /**
     * Table columns
     */
    public final String WORD = "ZWORD";
    public final String METAWORD = "ZMETA1";
    public final String FREQUENCY = "ZFREQUENCY";
    public final String parent = "ZPARENT";
    public final String children = "ZCHILDREN";
    public final String pKey = "Z_PK";
    public final String ent = "Z_ENT";
    public final String opt = "Z_OPT";

    /**
     * Instance of the database
     */
    SQLiteDatabase db;

    /**
     * The caller owns the database; this class never opens or closes it.
     */
    public WordDictionary(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Adds a row to the word DB
     *
     * @param word      Word to add in the DB
     * @param frequency Frequency with which the word is to be added.
     */
    private void addRow(String word, long frequency) {

        // Stored words are lowercased and end in "_" as a marker; queryPrefixWords strips it when
        // reading.
        ContentValues values = new ContentValues();
        values.put(WORD, word.toLowerCase() + "_");
        values.put(FREQUENCY, frequency);
        try {
            // insert() signals failure by returning -1, which is not read here, so the caller
            // cannot tell whether a row was added.
            db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            Log.e("DB ERROR", e.toString());
        }

    }

    /**
     * Removes a word from the database
     *
     * @param word Word to remove from the database
     */
    public void deleteRow(String word) {
        String where = "";
        // Doubling quotes keeps the word inside the SQL literal, e.g. don't becomes 'don''t'.
        word = word.replace("'", "''");
        where += WORD + " = " + "'" + word.toLowerCase() + "_'";

        try {
            // Failures are only logged, so callers get no signal that nothing was removed.
            db.delete(TABLE_NAME, where, null);
        } catch (Exception e) {
            Log.e("DB ERROR", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Update the frequency of an existing word
     *
     * @param word      Word to be updated
     * @param frequency New freqency of the word
     */
    private void updateRow(String word, long frequency) {
        String where = "";
        // Quotes are doubled for the hand-built WHERE literal; the match is on the lowercased word
        // with the "_" marker, and only the frequency changes.
        word = word.replace("'", "''");
        where += WORD + " = " + "'" + word.toLowerCase() + "_'";

        ContentValues values = new ContentValues();
        values.put(FREQUENCY, frequency);

        try {
            // Errors are logged, not thrown, so callers cannot tell whether a row changed.
            db.update(TABLE_NAME, values, where, null);
        } catch (Exception e) {
            Log.e("DB Error", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Used to export database data
     *
     * @return ArrayList of ArrayList of all the words and their frequencies
     */
    public ArrayList<ArrayList<Object>> getAllRowsAsArrays() {

        ArrayList<ArrayList<Object>> dataArrays = new ArrayList<ArrayList<Object>>();

        try {
            // No ORDER BY, so row order is whatever SQLite returns; each inner list is [word as
            // stored, frequency as Long].
            Cursor cursor = db.query(TABLE_NAME,
                    new String[]{WORD, FREQUENCY}, null, null, null, null,
                    null);

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                do {

                    ArrayList<Object> dataList = new ArrayList<Object>();
                    dataList.add(cursor.getString(0));
                    dataList.add(cursor.getLong(1));
                    dataArrays.add(dataList);

                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (SQLException sqle) {

            Log.e("DB Error", sqle.toString());
            sqle.printStackTrace();

        }
        return dataArrays;
    }

    /**
     * @param txtFileName       Name of the text file from which words are to be imported into DB
     * @param oldFreqMultiplier Weight given to old frequency(always pass the old frequency with this)
     * @param newFreqMultiplier Weight given to frequency of words in text file
     */
    public void loadUsingTextFile(String txtFileName, double oldFreqMultiplier, double newFreqMultiplier) {


        // The whole file is read before any database work. A missing or unreadable file only logs,
        // leaves the list empty and changes no rows.
        Vector<String> lines = new Vector<String>();
        BufferedReader file = null;

        try {
            file = new BufferedReader(new FileReader(txtFileName));
            String line;
            while ((line = file.readLine()) != null) {
                lines.add(line);
            }
        } catch (FileNotFoundException fileNotFoundException) {
            Log.e("Not found ", "File not found .");
            fileNotFoundException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }


        HashMap<String, String> words = new HashMap<>();
        for (String line : lines) {
            // Splits on single spaces only; runs of spaces yield empty tokens, which the length
            // check skips.
            String lineSplit[] = line.split(" ");
            for (String word : lineSplit) {
                if (word.length() > 0) {
                    // Letters outside a-z are dropped after the length check, e.g. "Don't," counts
                    // as "dont".
                    word = word.toLowerCase().replaceAll("[^a-z]", "");
                    if (word.length() == 0) {
                        continue;
                    }
                    if (words.containsKey(word)) {
                        // Counts are kept as decimal strings and reparsed on each hit.
                        words.put(word, String.valueOf(Integer.parseInt(words.get(word)) + 1));
                    } else {
                        words.put(word, String.valueOf(1));
                    }
                }
            }
        }

        Cursor cursor = null;
        Set<String> l = words.keySet();

        // All inserts and updates commit together. On any exception setTransactionSuccessful is
        // skipped, so endTransaction rolls back every change and the error is only logged.
        db.beginTransaction();

        try {

            for (String word : l) {

                Log.e("Word read ", word + " " + words.get(word));
                // Keys hold only the letters a-z after the earlier filter, so the value is quoted
                // without escaping.
                cursor = db.query(TABLE_NAME, new String[]{WORD, FREQUENCY},
                        WORD + " = '" + word + "_'", null, null, null, null);

                cursor.moveToFirst();

                if (cursor.isAfterLast()) {
                    // New word: count 3 with newFreqMultiplier 2.0 gives 3*2+1 = 7; the cast
                    // truncates any fraction.
                    this.addWord(word, (long) (Integer.parseInt(words.get(word)) * newFreqMultiplier + 1));
                } else {
                    // Existing word: count 3, multiplier 2.0, stored 10, oldFreqMultiplier 0.5
                    // gives 3*2+1+10*0.5 = 12.
                    this.updateWord(word, word, (long) (Integer.parseInt(words.get(word)) * newFreqMultiplier + 1 + cursor.getLong(1) * oldFreqMultiplier));
                }
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("Not updated ", "Problem in adding words to DB");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
    }


    /**
     * Import words from a comma-separated tree file. Only entries ending in '_'
     * (other than the root) are added.
     *
     * @param cssFileName File specification and path of the file to be imported.
     */

    public void loadWordsFromTreeFile(String cssFileName) {

        Vector<String> lines = new Vector<String>();
        BufferedReader file = null;

        try {

            file = new BufferedReader(new FileReader(cssFileName));

            String line;
            while ((line = file.readLine()) != null) {
                lines.add(line);
            }
        } catch (FileNotFoundException fileNotFoundException) {
            Log.e("Not found ", "File not found .");
            fileNotFoundException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }

        int cnt = 0;

        // No transaction is opened here, so each addRow is its own statement.
        for (String line : lines) {

            String words[] = line.split(",");
            // The first line with fewer than three fields ends the whole import, not just that
            // line.
            if (words.length < 3) {
                break;
            }

            String word = words[0];
            // A non-numeric second field throws NumberFormatException, which is not caught here.
            long freq = Long.parseLong(words[1]);

            // "__ROOT__" is matched ignoring case; entries without the trailing "_" are not words
            // and are skipped.
            if (word.compareToIgnoreCase("__ROOT__") == 0 || !word.endsWith("_")) {
                continue;
            }

            // The marker is removed because addRow appends it again, so "Hello_" is stored as
            // "hello_".
            word = word.substring(0, word.length() - 1);

            this.addRow(word, freq);

            // Logs only every 1000th imported word to keep the log small.
            if (++cnt % 1000 == 0) Log.e("DB", word + " " + String.valueOf(freq));

        }
    }

    /**
     * Import words from a CSV file. The format of CSV should be same as CSV format provided by
     * exportAsCSV..
     *
     * @param fileName          Specification of CSV File to be imported.
     * @param oldFreqMultiplier Weight given to old frequency(always pass the old frequency with this)
     * @param newFreqMultiplier Weight given to frequency of word in the CSV file specified.
     */
    public void loadUsingCSVFile(String fileName, double oldFreqMultiplier, double newFreqMultiplier) {

        Vector<String> lines = new Vector<String>();
        BufferedReader file = null;

        try {
            file = new BufferedReader(new FileReader(fileName));
            String line;
            while ((line = file.readLine()) != null) {
                lines.add(line);
            }
        } catch (FileNotFoundException fileNotFoundException) {
            Log.e("Not found ", "File not found .");
            fileNotFoundException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }

        Cursor cursor = null;

        // Unlike loadUsingTextFile there is no catch: any exception rolls back every row of this
        // file and propagates to the caller.
        db.beginTransaction();

        try {

            for (String line : lines) {

                // Skips the "%"-prefixed header that exportAsCSV writes.
                if (line.startsWith("%")) continue;

                // Each line needs at least word and frequency; a shorter line throws
                // ArrayIndexOutOfBoundsException and aborts the import.
                String words[] = line.split(",");
                Log.e("Word read ", words[0] + " " + words[1]);
                if (words[0].endsWith("_")) {
                    words[0] = words[0].substring(0, words[0].length() - 1);
                }
                cursor = db.query(TABLE_NAME, new String[]{WORD, FREQUENCY},
                        WORD + " = ?", new String[]{words[0] + "_"}, null, null, null);

                cursor.moveToFirst();

                if (cursor.isAfterLast()) {
                    // Integer.parseInt throws for frequencies above 2,147,483,647.
                    this.addWord(words[0], (long) (Integer.parseInt(words[1]) * newFreqMultiplier + 1));
                } else {
                    this.updateWord(words[0], words[0], (long) (Integer.parseInt(words[1]) * newFreqMultiplier + 1 + cursor.getLong(1) * oldFreqMultiplier));
                }
                cursor.close();
            }

            db.setTransactionSuccessful();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }

    }

    /**
     * Exports the database information to a CSV file.
     *
     * @param path The absolute path of the CSV db to export.
     */
    public void exportAsCSV(String path) {

        ArrayList<ArrayList<Object>> data = this.getAllRowsAsArrays();
        File exportedCSVFile = new File(path);
        BufferedWriter csvWrite = null;
        try {
            if (!exportedCSVFile.exists()) {
                exportedCSVFile.createNewFile();
            }
            csvWrite = new BufferedWriter(new FileWriter(exportedCSVFile));
            // The leading "%" marks the header so loadUsingCSVFile skips it on import.
            csvWrite.write("%Word,Frequency,Enabled");
            csvWrite.newLine();

            for (ArrayList<Object> arrRow : data) {
                // Words are written as stored, including any "_" marker.
                csvWrite.write(arrRow.get(0).toString() + "," + arrRow.get(1).toString());
                csvWrite.newLine();
            }
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();

        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            try {
                if (csvWrite != null) {
                    // Flushed and closed in finally so rows written before an IOException still
                    // reach the file; errors are only printed.
                    csvWrite.flush();
                    csvWrite.close();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }


    }

    /**
     * Queries the DB to get the frequency ordered list of words having specified prefix
     *
     * @param prefix Word to look for in the database. Could be blank
     * @param n      Number of the words with prefix whose frequency is set to be obtained
     * @return Returns a vector of strings to frequency highest word first.
     */
    public Vector<String> queryPrefixWords(String prefix, int n) {

        // -1 asks for all matches, capped at 1,000,000 rows.
        if (n == -1) {
            n = 1000000;
        }

        Cursor cursor = null;

        // Quotes are doubled, but LIKE wildcards are not, so "_" or "%" in the prefix act as
        // patterns.
        prefix = prefix.replace("'", "''");

        Vector<String> words;

        try {
            cursor = db.query(TABLE_NAME,
                    new String[]{WORD, FREQUENCY}, WORD
                            + " like '" + prefix + "%'", null, null, null,
                    FREQUENCY + " DESC ", String.valueOf(n));

            cursor.moveToFirst();
            words = new Vector<String>();

            while (!cursor.isAfterLast()) {

                // Removes every "_", not only the trailing marker.
                words.add(cursor.getString(0).replace("_", ""));
                cursor.moveToNext();
            }

            cursor.close();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return words;
    }


    /**
     * Same as queryPrefixWords but matches the prefix against ZMETA1 while still returning ZWORD.
     * Rows created by addRow leave ZMETA1 NULL, and NULL never matches LIKE.
     */
    public Vector<String> queryMetaWords(String prefix, int n) {

        if (n == -1) {
            n = 1000000;
        }

        Cursor cursor = null;

        prefix = prefix.replace("'", "''");

        Vector<String> words;

        try {
            cursor = db.query(TABLE_NAME,
                    new String[]{WORD, FREQUENCY}, METAWORD
                            + " like '" + prefix + "%'", null, null, null,
                    FREQUENCY + " DESC ", String.valueOf(n));

            cursor.moveToFirst();
            words = new Vector<String>();

            while (!cursor.isAfterLast()) {
                words.add(cursor.getString(0).replace("_", ""));
                cursor.moveToNext();
            }
            cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return words;
    }


    /**
     * Queries the db and returns words and their frequency having specified prefix a - z arranged
     * alphabetically.
     *
     * @param prefix Words having this prefix will match
     * @param n      Number of words to query
     * @return Vector containing words and their frequency, matching the criteria
     * given.
     */
    public Vector<WordDictionaryObject> queryWordsAlphabetical(String prefix, int n) {


        if (n == -1) {
            n = 1000000;
        }

        Cursor cursor = null;

        prefix = prefix.replace("'", "''");

        Vector<WordDictionaryObject> words;

        try {
            // Names are returned as stored, with the "_" marker.
            cursor = db.query(TABLE_NAME,
                    new String[]{WORD, FREQUENCY}, WORD
                            + " like '" + prefix + "%'", null, null, null,
                    WORD + " ASC ", String.valueOf(n));

            cursor.moveToFirst();
            words = new Vector<WordDictionaryObject>();

            while (!cursor.isAfterLast()) {
                words.add(new WordDictionaryObject(cursor.getString(0), cursor.getLong(1)));
                cursor.moveToNext();
            }

            cursor.close();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return words;
    }

    /**
     * Queries the db and returns words and their frequency in order of their length.
     *
     * @param prefix Words having this prefix will match
     * @param n      Number of words to query
     * @return Vector containing words and their frequency, matching the critieria given.
     */
    public Vector<WordDictionaryObject> queryWordsLengthOrder(String prefix, int n) {


        if (n == -1) {
            n = 1000000;
        }

        Cursor cursor = null;

        prefix = prefix.replace("'", "''");

        Vector<WordDictionaryObject> words;

        try {

            cursor = db.query(TABLE_NAME,
                    new String[]{WORD, FREQUENCY}, WORD
                            + " like '" + prefix + "%'", null, null, null,
                    "LENGTH(" + WORD + ") ASC, " + WORD + " ASC ", String.valueOf(n));

            cursor.moveToFirst();
            words = new Vector<WordDictionaryObject>();

            while (!cursor.isAfterLast()) {
                words.add(new WordDictionaryObject(cursor.getString(0), cursor.getLong(1)));
                cursor.moveToNext();
            }

            cursor.close();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return words;
    }

    /**
     * Adds a new word to the database
     *
     * @param word      Word to be added into database
     * @param frequency Frequency of the specified word
     */
    public void addWord(String word, long frequency) {
        Cursor cursor = null;

        // Quotes are doubled for the literal below.
        cursor = db.query(TABLE_NAME, new String[]{WORD, FREQUENCY},
                WORD + " = '" + word.replace("'", "''").toLowerCase() + "_'", null, null, null, null);

        // Inserts only when no row for the lowercased word plus "_" exists; an existing word keeps
        // its frequency.
        if (!cursor.moveToNext()) {
            this.addRow(word.toLowerCase(), frequency);
        }
        cursor.close();
    }

    /**
     * Adds a new word to the database
     *
     * @param word Object of 'WordDictionaryObject' containing name of word and its frequency.
     */
    public void addWord(WordDictionaryObject word) {
        Cursor cursor = null;

        cursor = db.query(TABLE_NAME, new String[]{WORD, FREQUENCY},
                WORD + " = ?", new String[]{word.name.toLowerCase() + "_"}, null, null, null);

        cursor.moveToFirst();

        // A match leaves the existing row and its frequency unchanged.
        if (cursor.isAfterLast()) {
            this.addRow(word.name.toLowerCase(), word.frequency);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Removes a word from the database
     *
     * @param word Word to be removed from the database
     */
    public void removeWord(String word) {
        this.deleteRow(word);
    }

    /**
     * Used to update the words and their freqencies and other information
     *
     * @param originalWord Word before updating
     * @param newWord      New word after updating
     * @param frequency    New frequency of the updated word
     */
    public void updateWord(String originalWord, String newWord, long frequency) {

        // Case-only changes update in place, since stored words are lowercase anyway.
        if (originalWord.compareToIgnoreCase(newWord) == 0) {
            this.updateRow(originalWord, frequency);

        } else {
            // Delete and insert are separate statements with no transaction opened here.
            this.deleteRow(originalWord);
            this.addRow(newWord, frequency);

        }

    }

    /**
     * @param oldName  Specification of word before updating
     * @param NewValue Object of 'WordDictionaryObject' containing name of word and its frequency
     *                 to be updated.
     */
    public void updateWord(WordDictionaryObject oldName, WordDictionaryObject NewValue) {
        this.updateWord(oldName.name, NewValue.name, NewValue.frequency);
    }

    /**
     * Gets the maximum frequency of any word from the DB
     *
     * @return The maximum frequency of any word in the database.Returns 0 if there are no words in the DB
     */
    public long getMaxFrequency() {
        Cursor cursor = null;
        try {
            // An aggregate without GROUP BY always returns exactly one row, whose value is NULL on
            // an empty table.
            cursor = db.query(TABLE_NAME,
                    new String[]{" MAX(" + FREQUENCY + ") "}, null, null,
                    null, null, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                return cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * @param groupNumber A number from 0 - 25 where 0 corresponds to A and 25 to Z.
     * @return The total number of words having prefix specified by the 'group' parameter.
     * Returns -1 if invalid value for 'group' is supplied
     */
    public int getChildCount(int groupNumber) {
        if (groupNumber < 0 || groupNumber > 25) {
            return -1;
        }
        Cursor cursor = null;
        // 97 is 'a', so 0 gives 'a' and 25 gives 'z'; SQLite LIKE also matches uppercase ASCII.
        char ch = (char) (groupNumber + 97);
        try {
            cursor = db.query(TABLE_NAME,
                    new String[]{" COUNT(*) "}, WORD
                            + " LIKE '" + ch + "%'", null, null, null,
                    null);

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Gets the word corresponding to a child in a group.So for eg
     * GetChild(2,5,1) would give th 6th most frequently used word starting with
     * 'C' <p> Mode 1 corresponds to arranging by frequency, 2 corresponds to
     * alphabetical, 3 corresponds to word length order.
     *
     * @param groupNumber  A number from 0 - 25 where 0 corresponds to A and 25 to Z.
     * @param childNumber  Index of the enquired word. (0 indexing)
     * @param sortingOrder Sorting order: 1 - Most frequently used words first.
     *                     2 - Alphabetical order.
     *                     3 - Order a/c to length of word
     * @return WordDictionaryObject containing word and frequency.Returns null
     * if value of 'group' is unacceptable
     */
    public WordDictionaryObject GetChild(int groupNumber, int childNumber,
                                         int sortingOrder) {

        String order = "";

        if (groupNumber < 0 || groupNumber > 25) {
            Log.e("Invalid usage", "wrong group number");
            return null;
        }

        // Costs a separate COUNT query before the fetch.
        if (childNumber >= this.getChildCount(groupNumber)) {
            Log.e("Invalid usage", "child number greater than total number");
            return null;
        }

        switch (sortingOrder) {
            case 1:
                // Ties in frequency are broken alphabetically so a child index maps to a stable
                // word.
                order = FREQUENCY + " DESC, " + WORD + " ASC ";
                break;
            case 2:
                order = WORD + " ASC ";
                break;
            case 3:
                order = "LENGTH(" + WORD + ") ASC, " + WORD + " ASC ";
                break;
            default:
                Log.e("Invalid usage", "Invalid mode argument");
                return null;
        }

        Cursor cursor = null;
        char ch = (char) (groupNumber + 97);

        WordDictionaryObject word_dicobj = null;

        try {
            cursor = db.query(TABLE_NAME, new String[]{WORD, FREQUENCY}, WORD
                    + " LIKE '" + ch + "%'", null, null, null, order);

            // Positions are zero-based; the query reads every word in the group to reach one row.
            cursor.moveToPosition(childNumber);

            if (!cursor.isAfterLast()) {
                word_dicobj = new WordDictionaryObject(cursor.getString(0), cursor.getLong(1));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return word_dicobj;
    }

    /**
     * Used to get the frequency of a specific word
     *
     * @param word The word to search for
     * @return The frequency of the given word.Returns 1 if word is not present in the database
     */
    public long getFrequency(String word) {
        word = word.replace("'", "''");
        // A word not found, or a query error, yields 1 rather than 0.
        long f = 1;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, new String[]{WORD, FREQUENCY}, WORD + " = '" + word.toLowerCase() + "_'", null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    f = cursor.getLong(1);
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("Not Found ", "Problem in getting frequencies of words");
            e.printStackTrace();
        }
        return f;
    }

}
