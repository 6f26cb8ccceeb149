/*
 * Restores a backup archive from the shared dropbox folder, either replacing the whole picture
 * database or appending the backup as one new category under the root. onPreExecute shows a
 * progress dialog. doInBackground picks the archive password by file extension, unzips, and runs
 * replaceDB or appendDB; it then deletes the extracted Data.sqlite and its journal from
 * custom_images. onPostExecute dismisses the dialog and either shows an error or broadcasts a
 * refresh. In append mode, appendDB opens tempDb before copyAndPasteCategory and getAllData read
 * from it, so those two methods depend on being called inside appendDB.
 */
package com.belrinex.autism.en.avaz.settings.backuprestore;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.ImageBlock;
import com.belrinex.autism.en.avaz.Zip.Decompress;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.HistoryObject;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.guess.QuickResponseObject;
import com.belrinex.autism.en.avaz.settings.view.AvazSettings;
import com.belrinex.autism.en.avaz.utility.DialogUtils;
import com.belrinex.autism.en.avaz.utility.FileUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz.view.AvazProgrssDialog;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RestoreAsyncTask extends AsyncTask<String, Void, Void> {
    private Context context;
    /**
     * Extracted backup database, opened read-write by appendDB and read by getAllData; it is only
     * usable between its open and close inside appendDB.
     */
    SQLiteDatabase tempDb;
    /**
     * Set in both replace and append mode and read in onPostExecute to choose between the error
     * dialog and the refresh broadcast.
     */
    boolean isErrorInAppend = false;

    private AvazProgrssDialog progress_dialog;

    private boolean isReplace;

    /**
     * isReplace selects the mode; execute needs params[0] as the archive file name in the dropbox
     * folder and, in append mode, params[1] as the title of the new category.
     */
    public RestoreAsyncTask(Context context, boolean isReplace) {
        this.context = context;
        this.isReplace = isReplace;
    }

    @Override
    protected void onPreExecute() {
          // The dialog message follows the mode so the user sees whether data is being replaced or
          // appended.
          progress_dialog
                = AvazProgrssDialog.show(context, context.getResources().getString(R.string.please_wait_dot)
                ,isReplace? context.getResources().getString(R.string.replacing_data) : context.getResources().getString(R.string.appending_data), true);

    }

    @Override
    protected Void doInBackground(String... params) {
        String filename = params[0];
        String pass = "walksredcommaboring";
        // Archives ending in ".avz" are opened with a different password; every other name,
        // including ".avc" category backups, uses the default one.
        if (filename.endsWith(".avz")) {
            pass = "runspinkcoloninteresting";
        }
        if (isReplace) {
            // custom_images is emptied before unzipping, so after a replace it holds only the
            // backup's files and media not in the archive are gone.
            FileUtils.deleteFolder(BelriNexActivity.appDataHandler.getCurrentDataDir() + "/custom_images");
            boolean unzipped = new Decompress(BelriNexActivity.appDataHandler.getSharedDataDir() + "/dropbox/" + filename,
                    BelriNexActivity.appDataHandler.getCurrentDataDir() + "/custom_images", pass).unzip();

            // Because of short-circuit evaluation, replaceDB runs only when the unzip succeeded; a
            // failed unzip marks an error without touching the database.
            isErrorInAppend = !unzipped || replaceDB();

        } else {
            // The temp folder is cleared first so files left from an earlier append cannot get
            // mixed into this archive's contents.
            FileUtils.deleteFolder(BelriNexActivity.appDataHandler.getAvazRootDir() + "/temp");
            boolean unzipped = new Decompress(BelriNexActivity.appDataHandler.getSharedDataDir() + "/dropbox/" + filename,
                    BelriNexActivity.appDataHandler.getAvazRootDir() + "/temp", pass).unzip();

            // As in replace mode, appendDB runs only after a successful unzip, and params[1]
            // becomes the new category's title.
            isErrorInAppend = !unzipped || appendDB(params[1]);

        }

        // In both modes a Data.sqlite ends up in custom_images: in replace mode from the unzip, in
        // append mode from the folder copy. Once its rows are applied it is removed here, along
        // with any leftover SQLite journal.
        File journalfile = new File(BelriNexActivity.appDataHandler.getCurrentDataDir() + "/custom_images/Data.sqlite-journal");
        if (journalfile.exists()) {
            journalfile.delete();
        }

        File f = new File(BelriNexActivity.appDataHandler.getCurrentDataDir() + "/custom_images/Data.sqlite");
        if (f.exists()) {
            f.delete();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (progress_dialog != null && progress_dialog.isShowing()) {
            progress_dialog.dismiss();
        }
        // An error flag from either mode shows the same append-failure message.
        if (isErrorInAppend) {
            showErrorDialog(R.string.error, R.string.we_are_sorry_we_are_unable_to_append, R.string.ok);

        } else {
            // An AvazSettings host is finished; a category import stays on its picture screen.
            PrefUtils.setHomeScreenChanged(true);
            // Success marks the home screen as changed and sends an "updatepictures" broadcast for
            // registered receivers to reload. The host is finished only when it is an AvazSettings
            // screen.
            Intent intent = new Intent();
            intent.setAction("updatepictures");
            context.sendBroadcast(intent);
            if (context instanceof AvazSettings) ((AvazSettings) context).finish();
        }
    }

    /**
     * Replaces the current database with the restored backup and rewrites the stored
     * history and quick responses against the restored vocabulary.
     * Returns true if any problem occurs in the restore (false otherwise).
     */
    public boolean replaceDB() {
        // Stays false throughout this method, so in replace mode the caller's error flag comes
        // only from the unzip result.
        boolean did_it_fail = false;

        // The database is swapped first so the getTemplate lookups below resolve identifiers
        // against the restored vocabulary, not the old one.
        DictionaryInterface.getInstance().dbHelper.replaceDBFromBackup(BelriNexActivity.appDataHandler.getCurrentDataDir() + "/custom_images/Data.sqlite");
        // The history is copied out and then cleared; each entry is rewritten below and only
        // re-added after all history and quick responses are converted.
        Vector<HistoryObject> old_history = DictionaryInterface.getInstance().history.getHistory();
        DictionaryInterface.getInstance().history.clearHistory();
        for (int i = 0; i < old_history.size(); i++) {
            HistoryObject obj = old_history.get(i);

            String val = "";
            try {
                // A stored sentence is a JSON array of blocks with identifier, textString and
                // imageFileName. It is turned into "#&#"-separated fields per block, with blocks
                // joined by ";". For example, an array holding a typed "hi " block and a known
                // word becomes "TextfromKeyboard#&##&#<pic>.png#&#hi #&#sentEnabled#&#hi
                // #&#parent;" followed by that word's template fields.
                JSONArray ar = new JSONArray(obj.sentence);
                for (int temp = 0; temp < ar.length(); temp++) {
                    JSONObject json = ar.getJSONObject(temp);
                    String identifier = json.getString("identifier");
                    String textString = json.getString("textString");
                    String imageFileName = json.getString("imageFileName");
                    // An empty identifier marks typed text. A trailing space means a finished
                    // word, so its picture is looked up from the trimmed, lower-cased text, and
                    // ".png" is appended to the name returned.
                    if (identifier.trim().equals("")) {
                        if (textString.endsWith(" ")) {
                            imageFileName = ImageBlock.getInstance().getTopPic(textString.trim().toLowerCase()) + ".png";
                        }
                        val += "TextfromKeyboard#&##&#" + imageFileName + "#&#" + textString + "#&#sentEnabled#&#" + textString + "#&#parent";
                    } else {
                        // A word still present in the restored vocabulary takes its current id,
                        // type, paths and parent. A word missing from the backup falls back to the
                        // typed-text form, so it stays in the history as text.
                        PictureDictionaryObject tmp = DictionaryInterface.getInstance().getTemplate(identifier);
                        if (tmp != null) {
                            val += tmp.cid + "#&#" + tmp.type + "#&#" + tmp.imagePath + "#&#" + tmp.audioPath + "#&#" + tmp.sentEnabled + "#&#" + tmp.templateName + " #&#" + tmp.parent;
                        } else {
                            val += "TextfromKeyboard#&##&#" + imageFileName + "#&#" + textString + "#&#sentEnabled#&#" + textString + "#&#parent";
                        }

                    }

                    // The separator goes only between blocks, so a one-block sentence has no ";".
                    if (temp != ar.length() - 1) {
                        val = val + ";";
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON, val keeps only the blocks converted before the failure,
                // possibly none, and that string still replaces the sentence.
                e.printStackTrace();
            }
            obj.sentence = val;
        }

        Vector<QuickResponseObject> vector = DictionaryInterface.getInstance().getQuickResponse();
        for (int i = 0; i < vector.size(); i++) {
            QuickResponseObject obj = vector.get(i);
            // Responses whose id starts with "Quick" are left exactly as stored and are still
            // re-added below.
            if (obj.id.startsWith("Quick")) {
                continue;
            }
            // Same block conversion as for history sentences, applied to the response JSON.
            String val = "";
            try {
                JSONArray ar = new JSONArray(obj.response);
                for (int temp = 0; temp < ar.length(); temp++) {
                    JSONObject json = ar.getJSONObject(temp);
                    String identifier = json.getString("identifier");
                    String textString = json.getString("textString");
                    String imageFileName = json.getString("imageFileName");

                    if (identifier.trim().equals("")) {
                        if (textString.endsWith(" ")) {
                            imageFileName = ImageBlock.getInstance().getTopPic(textString.trim().toLowerCase()) + ".png";
                        }
                        val += "TextfromKeyboard#&##&#" + imageFileName + "#&#" + textString + "#&#sentEnabled#&#" + textString + "#&#parent";
                    } else {
                        PictureDictionaryObject tmp = DictionaryInterface.getInstance().getTemplate(identifier);
                        if (tmp != null) {
                            val += tmp.cid + "#&#" + tmp.type + "#&#" + tmp.imagePath + "#&#" + tmp.audioPath + "#&#" +
                                    tmp.sentEnabled + "#&#" + tmp.templateName + " #&#" + tmp.parent;
                        } else {
                            val += "TextfromKeyboard#&##&#" + imageFileName + "#&#" + textString +
                                    "#&#sentEnabled#&#" + textString + "#&#parent";
                        }

                    }

                    if (temp != ar.length() - 1) {
                        val = val + ";";
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            obj.response = val;
        }

        // History is re-added only after clearHistory and after the conversion, so each entry
        // appears once, with its rewritten sentence.
        for (int i = 0; i < old_history.size(); i++) {
            HistoryObject obj = old_history.get(i);
            DictionaryInterface.getInstance().addHistory(obj.history, obj.sentence);
        }

        // Each response is re-added under its original id, with the converted text or the
        // unchanged one for "Quick" ids.
        for (int i = 0; i < vector.size(); i++) {
            QuickResponseObject obj = vector.get(i);
            DictionaryInterface.getInstance().addQuickResponse(obj.response, obj.id);
        }

        // Settings and the in-memory vocabulary are reloaded so the app reflects the replaced
        // database.
        DictionaryInterface.getInstance().setSettings(context);
        DictionaryInterface.getInstance().templateDict.initVocabulary();
        return did_it_fail;
    }

    /**
     * Appends the restored backup as a new category named {@code title} under the root.
     * Returns true if any problem occurs (false otherwise).
     */
    public boolean appendDB(String title) {
        boolean did_it_fail = false;
        // Opens the Data.sqlite extracted to the temp folder. The field is used later by
        // getAllData through copyAndPasteCategory.
        tempDb = SQLiteDatabase.openDatabase(BelriNexActivity.appDataHandler.getAvazRootDir() + "/temp/Data.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
        DictionaryInterface.getInstance().dbHelper.updatePartOfSpeech(tempDb);
        // Every identifier in the backup is registered as excluded, so the id generated next
        // cannot collide with a row about to be pasted.
        Cursor cursor = tempDb.query("ZPICMODEDICT", new String[]{"ZIDENTIFIER"},
                null, null, null, null, null);
        ArrayList<String> arrayList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(0);
            arrayList.add(id);
        }
        cursor.close();
        DictionaryInterface.getInstance().templateDict.addToExcludeIDS(arrayList);
        String customCategory_id = DictionaryInterface.getInstance().templateDict.generateUniqueID();
        ContentValues tokentValue1 = new ContentValues();
        // Rows that sat at the backup's top level, parent "0", are moved under the new category,
        // so the whole backup hangs from one node.
        tokentValue1.put("ZPARENT_ID", customCategory_id);
        try {
            tempDb.update("ZPICMODEDICT", tokentValue1,
                    "ZPARENT_ID='0'", null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The wrapper category row: enabled, serial 1, type "D", parent "0", the logo image and
        // the given title. Pasting below looks up this row by its generated id.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ZIS_ENABLED", 1);
        contentValues.put("ZSERIAL", 1);

        contentValues.put("ZCATEGORY_OR_TEMPLATE", "D");

        contentValues.put("ZCOLOR", "");
        contentValues.put("ZIDENTIFIER", customCategory_id);
        contentValues.put("ZPARENT_ID", "0");
        contentValues.put("ZPICTURE", "custom_images/ic_logo.png");


        contentValues.put("ZTAG_NAME", title);
        contentValues.put("ZAUDIO_DATA", "");

        contentValues.put("Z_ENT", 4);
        contentValues.put("Z_OPT", 1);

        contentValues.put("ZPART_OF_SPEECH", "");
        contentValues.put("ZEXTRACOLUMN1", 0);

        try {
            tempDb.insert("ZPICMODEDICT", null, contentValues);
        } catch (Exception e) {
            // A failed insert is only logged; the method continues to the paste step.
            Log.e("DB ERROR", e.toString());
            e.printStackTrace();
        }

        // Copies the new category and all its linked descendants from the backup into the live
        // dictionary under the root "0".
        copyAndPasteCategory(customCategory_id, "0");

        // The extracted media, and the backup's Data.sqlite, are copied into custom_images so the
        // pasted image and audio paths resolve there.
        FileUtils.copyFolder(BelriNexActivity.appDataHandler.getAvazRootDir() + "/temp",
                BelriNexActivity.appDataHandler.getCurrentDataDir() + "/custom_images");

        try {
            OutputStream outputStream;
            // Writes the app logo as custom_images/ic_logo.png, the file the wrapper category's
            // ZPICTURE points to.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_logo);
            File file = new File(BelriNexActivity.appDataHandler.getCurrentDataDir() + "/custom_images", "ic_logo.png");
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The temp folder is removed before tempDb is closed. Nothing reads tempDb after this
        // point.
        FileUtils.deleteFolder(BelriNexActivity.appDataHandler.getAvazRootDir() + "/temp");
        tempDb.close();

        // If the current language lacks either a quick-response id or a core-words id, the
        // preference is set to "quick".
        String quick = DictionaryInterface.getInstance().getQuickId(context, BelriNexActivity.appDataHandler.getAppLanguage());
        String coreword = DictionaryInterface.getInstance().getCoreWordsId(context, BelriNexActivity.appDataHandler.getAppLanguage());
        if (quick == null || coreword == null) {
            PrefUtils.setQuickOrCoreWords("quick");
        }
        return did_it_fail;
    }

    /**
     * Pastes a category from the restored database into
     * a certain parent, together with all of its children.
     */
    public void copyAndPasteCategory(String child, String parent) {
        // The full map is rebuilt on each call, so the pasted object comes with the children
        // linked in getAllData.
        HashMap<String, PictureDictionaryObject> allData = getAllData();
        PictureDictionaryObject pdo = allData.get(child);
        // The pasted category gets the requested parent and the next serial number under it, so it
        // is placed after that parent's existing children.
        pdo.parent = parent;
        pdo.serialNo = DictionaryInterface.getInstance().templateDict.getNextSerialNumber(parent);
        DictionaryInterface.getInstance().templateDict.copyAndPasteCategory(pdo, true);
    }

    /**
     * Returns a HashMap of all PictureDictionaryObject in the restored database with its CID as key.
     *
     * @return map of CID to PictureDictionaryObject
     */
    public HashMap<String, PictureDictionaryObject> getAllData() {
        PictureDictionaryObject pdo;

        HashMap<String, PictureDictionaryObject> mop = new HashMap<>();
        HashMap<String, String> cc_to_parent = new HashMap<>();

        // add dummy word
        PictureDictionaryObject cart_cont = DictionaryInterface.getInstance().templateDict.getDummyRootWord();
        mop.put(cart_cont.cid, cart_cont);

        int total_rows_entries = 0;
        // The row count drives paging; zero rows skips the loop and leaves only the dummy root in
        // the map.
        Cursor c = tempDb.rawQuery("select count(*) from  ZPICMODEDICT", null);
        if (c.moveToFirst()) {
            total_rows_entries = c.getInt(0);
        }
        c.close();
        // Rows are read in pages of 1000 using a "offset,count" limit. For example, 2500 rows are
        // read at offsets 0, 1000 and 2000, the last page holding 500.
        for (int i = 0; i < total_rows_entries; i += 1000) {
            c = tempDb.query("ZPICMODEDICT", new String[]{"ZIDENTIFIER", "ZVERSION",
                            "ZPICTURE", "ZAUDIO_DATA", "ZIS_ENABLED",
                            "ZTAG_NAME", "ZCATEGORY_OR_TEMPLATE", "ZSERIAL",
                            "ZPARENT_ID", "ZIS_SENTENCE_BOX_ENABLED", "ZCOLOR"
                            , "ZPART_OF_SPEECH", "ZEXTRACOLUMN2"},
                    null, null, null, null, null, "" + i + "," + 1000);
            while (c.moveToNext()) {
                String id = c.getString(0);
                // The column order matches the constructor's arguments; integer flags equal to 1
                // become true, and any other value false.
                pdo = new PictureDictionaryObject(c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getInt(4) == 1 ? true : false,
                        c.getString(5),
                        c.getString(6),
                        c.getLong(7),
                        c.getString(8),
                        c.getInt(9) == 1 ? true : false,
                        c.getString(10),
                        c.getString(11),
                        c.getString(12)
                );
                // A repeated identifier overwrites the earlier object and its parent entry, so
                // only the last row read for an id is kept.
                mop.put(id, pdo);
                // each child keeps a single parent in this map
                cc_to_parent.put(c.getString(0), c.getString(8));
            }
            if (c != null) {
                c.close();
            }
        }
        // Each child is appended to its parent's children list; a child whose parent id is not in
        // the map stays unlinked.
        for (Map.Entry<String, String> entry : cc_to_parent.entrySet()) {
            String child = entry.getKey();
            String parent = entry.getValue();
            PictureDictionaryObject childCrt = mop.get(child);
            PictureDictionaryObject parentCart = mop.get(parent);
            Log.d("child:parent", child + ":" + parent);
            if (parentCart != null) {
                parentCart.children.add(childCrt);
            }
        }
        return mop;
    }

    /**
     * Shows error dialog with the given parameters.
     *
     * @param title title
     * @param message message
     * @param leftbutton button
     */
    public void showErrorDialog(int title, int message, int leftbutton) {
        // Shows a single-button alert on the task's context, passing -1 or null for the remaining
        // dialog arguments.
        DialogUtils.showAlert(context, -1, title, message, leftbutton, null, -1, null);
    }

}
