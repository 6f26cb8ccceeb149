package com.belrinex.autism.en.avaz.settings.backuprestore;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.utility.FileUtils;

/**
 * Imports a .avc category archive made by BackupCategoryAsyncTask into the current category. It is
 * the append path of RestoreAsyncTask with the archive's own category row (identifier -2) pasted
 * under the target category, instead of a new category under the root. Run with no params.
 */
public class RestoreCategoryAsyncTask extends RestoreAsyncTask {

    private String archiveName;
    private String targetCatId;

    public RestoreCategoryAsyncTask(Context context, String archiveName, String targetCatId) {
        super(context, false);
        this.archiveName = archiveName;
        this.targetCatId = targetCatId;
    }

    @Override
    protected Void doInBackground(String... params) {
        // The append path unzips the archive into <avazRootDir>/temp and calls appendDB(targetCatId).
        return super.doInBackground(archiveName, targetCatId);
    }

    /**
     * The archive's first-level items were exported under "0" and its category row is -2, so the
     * items are moved under -2 and that row is pasted, with fresh ids and its media, under parent.
     */
    @Override
    public boolean appendDB(String parent) {
        String tempDir = BelriNexActivity.appDataHandler.getAvazRootDir() + "/temp";
        tempDb = SQLiteDatabase.openDatabase(tempDir + "/Data.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
        DictionaryInterface.getInstance().dbHelper.updatePartOfSpeech(tempDb);
        ContentValues toCategory = new ContentValues();
        toCategory.put("ZPARENT_ID", "-2");
        tempDb.update("ZPICMODEDICT", toCategory, "ZPARENT_ID = ?", new String[]{"0"});
        copyAndPasteCategory("-2", parent);
        tempDb.close();
        FileUtils.deleteFolder(tempDir);
        return false;
    }
}
