package com.belrinex.autism.en.avaz.settings.backuprestore;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.Zip.Compress;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionary;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.utility.FileUtils;
import com.belrinex.autism.en.avaz.view.AvazProgrssDialog;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;
import java.util.List;

/**
 * AsyncTask that backs up a category into an encrypted .avc file. AsyncTask is used to keep UI
 * thread unburdened.
 */
public class BackupCategoryAsyncTask extends AsyncTask<String, Void, Void> {

    /** Context of the task. */
    private Context context;

    /** Id of category to backup. */
    private String cid;

    /** Dictionary instance to perform operations. */
    private PictureDictionary pd;

    /** Progress dialog */
    private AvazProgrssDialog progress_dialog;

    /**
     * Constructor to create {@code BackupCategoryAsyncTask}.
     *
     * @param context context
     * @param cid id of category to backup
     */
    public BackupCategoryAsyncTask(Context context, String cid) {
        this.context = context;
        this.cid = cid;
        this.pd = DictionaryInterface.getInstance().templateDict;
    }

    @Override
    protected void onPreExecute() {
        progress_dialog
                = AvazProgrssDialog.show(context, context.getResources().getString(R.string.please_wait_dot),
                        context.getResources().getString(R.string.backing_up_data), true);

    }

    @Override
    protected Void doInBackground(final String... params) {
        /*
         * Copy the empty Data.sqlite from assets into a temporary folder under dropbox,
         * then add the category and all of its children to it.
         */

        String forbup_path = BelriNexActivity.appDataHandler.getSharedDataDir() + "/dropbox/tempcategory";
        File db_path = new File(forbup_path);
        if (!db_path.exists()) {
            db_path.mkdirs();
        }

        // Removes a database left by an earlier run, so this backup starts from the asset copy.
        File dbFile = new File(forbup_path + "/Data.sqlite");
        if (dbFile.exists()) {
            dbFile.delete();
        }



        List<PictureDictionaryObject> listPdo
                = DictionaryInterface.getInstance().templateDict.getAllChildOfCategoryForBackup(cid);

        FileUtils.copyFileFromAssests(context, "Data.sqlite", forbup_path + "/Data.sqlite");

        SQLiteDatabase db = SQLiteDatabase.openDatabase(forbup_path + "/Data.sqlite", null, SQLiteDatabase.CREATE_IF_NECESSARY);
        // Every insert shares one transaction. endTransaction commits only because
        // setTransactionSuccessful runs just before it.
        db.beginTransaction();

        for (PictureDictionaryObject pdo : listPdo) {
            Log.v("insert", "" + listPdo.indexOf(pdo));

            ContentValues values = getValuesFromPdo(pdo, false);
            db.insert("ZPICMODEDICT", null, values);

            copyImageAndAudio(pdo, forbup_path);
        }


        // add the category itself as the root entry of the backup
        PictureDictionaryObject dopdo = pd.getTemplateById(cid);
        if (dopdo == null) {
            dopdo = pd.getScrollRootPdo();
        }
        if (dopdo != null) {
            PictureDictionaryObject pdo_root = PictureDictionaryObject.cloneFrom(dopdo);
            // params[0] is the backup name. It becomes both the root entry's tag name and the
            // archive's file name.
            pdo_root.templateName = params[0];
            ContentValues values_p = getValuesFromPdo(pdo_root, true);
            db.insert("ZPICMODEDICT", null, values_p);

            copyImageAndAudio(pdo_root, forbup_path);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        // The archive is written under a fixed temporary name and renamed to "<params[0]>.avc"
        // only if the zip succeeded; a half-written one is deleted.
        boolean zipped = new Compress(BelriNexActivity.appDataHandler.getSharedDataDir() + "/dropbox/kindoftemp.avc", forbup_path, "walksredcommaboring").zip(); // static pass for backup

        File temp = new File(BelriNexActivity.appDataHandler.getSharedDataDir() + "/dropbox/kindoftemp.avc");
        if (!zipped) {
            temp.delete();
        } else if (temp.exists()) {
            temp.renameTo(new File(BelriNexActivity.appDataHandler.getSharedDataDir() + "/dropbox/" + params[0] + ".avc"));
        }

        // Must run after the zip step, because the archive is built from this folder's contents.
        FileUtils.deleteFolder(forbup_path); // remove tempcategory folder from dropbox

        return null;
    }

    /**
     * Copies image and audio for the PictureDictionaryObject to the given
     * output path.
     *
     * @param pdo pdo
     * @param out_forbup_path output path
     */
    private void copyImageAndAudio(PictureDictionaryObject pdo, String out_forbup_path) {
        if (pdo.audioPath != null && !pdo.audioPath.equals("")) {
            File file = new File(BelriNexActivity.appDataHandler.getCurrentDataDir() + "/custom_images/" + pdo.audioPath);
            if (file.exists()) {
                Log.v("Audio Exist", "ye");

                // Files are flattened into the output folder by file name, so two sources with the
                // same name overwrite each other.
                FileUtils.copyFile(BelriNexActivity.appDataHandler.getCurrentDataDir() + "/custom_images/" + pdo.audioPath, out_forbup_path + "/" + file.getName());
            }
        }
        if (pdo.imagePath != null && !pdo.imagePath.equals("")) {
            // Only images under custom_images are copied. Other image paths are stored in the row
            // without their file.
            if (pdo.imagePath.startsWith("custom_images")) {
                File file = new File(BelriNexActivity.appDataHandler.getCurrentDataDir() + "/" + pdo.imagePath);
                if (file.exists()) {
                    FileUtils.copyFile(BelriNexActivity.appDataHandler.getCurrentDataDir() + "/" + pdo.imagePath, out_forbup_path + "/" + file.getName());
                }
            }
        }
    }

    /**
     * Returns content values to insert in the sqlite database for the given
     * PictureDictionaryObject.
     *
     * @param pdo pdo
     * @param isTemplate whether the object is the root entry of the backup
     * @return content values
     */
    private ContentValues getValuesFromPdo(PictureDictionaryObject pdo, boolean isTemplate) {
        ContentValues values = new ContentValues();

        if (!isTemplate) {
            values.put("ZIDENTIFIER", pdo.cid);
        } else {
            // The root entry is marked with identifier -2 and parent -1, instead of its real ids.
            values.put("ZIDENTIFIER", -2);
        }

        values.put("ZVERSION", pdo.custToolVer);
        values.put("ZPICTURE", pdo.imagePath);
        values.put("ZAUDIO_DATA", pdo.audioPath);

        values.put("ZIS_ENABLED", pdo.enabled);
        values.put("ZTAG_NAME", pdo.templateName);
        values.put("ZCATEGORY_OR_TEMPLATE", pdo.type);
        values.put("ZSERIAL", pdo.serialNo);
        if (!isTemplate) {
            values.put("ZPARENT_ID", pdo.parent);
        } else {
            values.put("ZPARENT_ID", -1);
        }
        values.put("ZIS_SENTENCE_BOX_ENABLED", pdo.sentEnabled);
        values.put("ZCOLOR", pdo.color);
        values.put("ZPART_OF_SPEECH", pdo.pos);
        values.put("ZEXTRACOLUMN2", pdo.extraColumn2);

        // These three columns always get the same constants, as in the category row that appendDB
        // inserts.
        values.put("Z_ENT", 4);
        values.put("Z_OPT", 1);
        values.put("ZEXTRACOLUMN1", 0);
        return values;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (progress_dialog != null && progress_dialog.isShowing()) {
            progress_dialog.dismiss();
        }

    }

}
