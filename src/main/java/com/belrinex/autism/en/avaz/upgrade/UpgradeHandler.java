package com.belrinex.autism.en.avaz.upgrade;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;

import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.guess.DatabaseHelper;
import com.belrinex.autism.en.avaz.utility.PrefUtils;

import java.io.File;

/**
 * Runs the stored-data upgrade once per app version (prefs versionCode/versionName): every
 * language database already on the device is brought to the current dictionary format
 * (DatabaseHelper.updatePartOfSpeech, which leaves an up-to-date database untouched). The
 * listener is always called, since the launcher's routing continues from it.
 */
public class UpgradeHandler {

    public void UpgradeAppIfNeeded(Activity activity, UpgradeCompletionListener listener) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String versionName = String.valueOf(info.versionName);
            if (PrefUtils.getAppVersionCode(-1) != info.versionCode
                    || !versionName.equals(PrefUtils.getAppVersionName(null))) {
                upgradeDatabases(activity);
                PrefUtils.setAppVersionCode(info.versionCode);
                PrefUtils.setAppVersionName(versionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener.onComplete();
    }

    /**
     * The databases live in <dataDir>/databases/<code>/avaz_<code>.db (DatabaseHelper). A first
     * install has none, so nothing is done then.
     */
    private void upgradeDatabases(Activity activity) {
        DatabaseHelper helper = new DatabaseHelper(activity.getApplicationContext());
        for (AvazLanguage language : AvazLanguage.values()) {
            File dbFile = new File(activity.getApplicationInfo().dataDir + "/databases/" + language.getCode()
                    + "/avaz_" + language.getCode() + ".db");
            if (!dbFile.exists())
                continue;
            SQLiteDatabase db = null;
            try {
                db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                helper.updatePartOfSpeech(db);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null)
                    db.close();
            }
        }
    }
}
