/*
 * Takes a full backup under a name, then restores it either by replacing the live data or by
 * adding it as a new category. It also checks a broken archive, the Dropbox link checkbox and a
 * category export. The tests work through the backup panel of a settings screen opened from a
 * fresh board. Backups are .avt files in the shared data directory's dropbox folder, listed in the
 * panel by file name. Backup and restore run in the background, so the tests wait with idleUntil,
 * up to 20 seconds, for the list to fill, for settings to finish or for the error dialog to
 * appear.
 */
package com.belrinex.autism.en.avaz.settings.backuprestore;

import static com.belrinex.autism.en.avaz.TestSupport.idle;
import static com.belrinex.autism.en.avaz.TestSupport.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belrinex.autism.en.avaz.AppTestCase;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.TestSupport;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.guess.QuickResponseObject;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.settings.view.AvazSettings;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Full backup under a name, restore by replace or as a new category, Dropbox link box. */
public class BackupRestoreTest extends AppTestCase {

    /**
     * A history item whose eight fields are separated by "#&#", one of them empty.
     */
    private static final String ITEM = "L1_food_apple#&#T#&#food_drink/apple.png#&##&#true#&#táo #&#L1_food#&#noun";

    private static AvazSettings openBackupPanel(PictureView board) {
        AvazSettings settings = TestSupport.openSettings(board);
        settings.findViewById(R.id.BackupAndRestore).performClick();
        idle();
        return settings;
    }

    /**
     * Types into the newest dialog's input field and presses its OK view.
     */
    private static void enterName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.d_input)).setText(name);
        dialog.findViewById(R.id.d_ok).performClick();
        idle();
    }

    private static File dropbox() {
        return new File(BelriNexActivity.appDataHandler.getSharedDataDir() + "/dropbox");
    }

    /** Takes a backup through the panel's button, refusing an empty name first. */
    private static void takeBackup(AvazSettings settings, String name) {
        settings.findViewById(R.id.take_backup).performClick();
        idle();
        enterName("  ");
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.please_choose_a_different_name_for_the),
                shadowOf(refused).getMessage().toString());
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        enterName(name);
        // Done once the backup list shows at least one row.
        idleUntil(() -> ((ViewGroup) settings.findViewById(R.id.backup_list)).getChildCount() > 0, 20000);
    }

    private static void restore(AvazSettings settings, String fileName, int button) {
        ViewGroup list = settings.findViewById(R.id.backup_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks each row whose button text equals the file name; if none matches, the latest
            // dialog is whatever was shown before.
            if (((TextView) list.getChildAt(i).findViewById(R.id.button)).getText().toString().equals(fileName)) {
                list.getChildAt(i).performClick();
            }
        }
        idle();
        // The restore dialog offers replace and append; the caller picks one by view id.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    @Test
    public void fullBackupComesBackByReplace() throws Exception {
        PictureView board = TestSupport.openPictureBoard();
        AvazLanguage language = BelriNexActivity.appDataHandler.getAppLanguage();
        DictionaryInterface dictionary = DictionaryInterface.getInstance();
        // These preferences, the history item and the quick response under "a" go into the backup
        // and are checked after the restore.
        PrefUtils.setLayout(language, "aze");
        PrefUtils.setHighContrast(true);
        dictionary.addHistory(new ArrayList<>(Collections.singletonList(ITEM)));
        dictionary.addQuickResponse(ITEM, "a");
        AvazSettings settings = openBackupPanel(board);
        // an archive left over from a failed backup must not become the new backup
        try (FileOutputStream junk = new FileOutputStream(new File(dropbox(), "kindoftemp.avt"))) {
            junk.write("not an archive".getBytes());
        }

        takeBackup(settings, "Monday");
        // The archive takes the typed name plus ".avt".
        assertTrue(new File(dropbox(), "Monday.avt").exists());
        // a taken name is refused
        settings.findViewById(R.id.take_backup).performClick();
        idle();
        enterName("Monday");
        assertEquals(settings.getString(R.string.please_choose_a_different_name_for_the),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);

        // Changing the state after the backup means only the restore can bring back the values
        // asserted below.
        PrefUtils.setLayout(language, "abc");
        PrefUtils.setHighContrast(false);
        // Share-on-social-media was not changed before the backup, so the restore brings back the
        // value it had then, true.
        PrefUtils.setShareOnSocialMedia(false);
        dictionary.history.clearHistory();
        restore(settings, "Monday.avt", R.id.replace);
        // Confirms the replace; settings finishes when the restore is done.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        idleUntil(settings::isFinishing, 20000);

        assertEquals("aze", PrefUtils.getLayout(language, "qwe"));
        assertTrue(PrefUtils.getHighContrast(false));
        assertTrue(PrefUtils.getShareOnSocialMedia(false));
        // untouched settings keep the app's defaults
        assertEquals("solid", PrefUtils.getColorCode("none"));
        assertEquals("60", PrefUtils.getCaptionSize("none"));
        assertEquals("tôi", dictionary.getTemplate("L1_i").templateName);
        // The restored history entry is the item without its last field, "noun".
        assertTrue(dictionary.getHistory().contains("L1_food_apple#&#T#&#food_drink/apple.png#&##&#true#&#táo #&#L1_food"));
        boolean quickBack = false;
        for (QuickResponseObject quick : dictionary.getQuickResponse()) {
            // The quick response must be back under id "a" with the item's text.
            quickBack |= quick.id.equals("a") && quick.response.startsWith("L1_food_apple#&#");
        }
        assertTrue(quickBack);
    }

    @Test
    public void backupIsAppendedAsANewCategoryUnderAFreeName() {
        PictureView board = TestSupport.openPictureBoard();
        AvazSettings settings = openBackupPanel(board);
        takeBackup(settings, "Tuesday");

        restore(settings, "Tuesday.avt", R.id.append);
        // The first name is refused with the category-name alert, which is dismissed before a free
        // name is entered.
        enterName("Quick");
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.please_enter_a_category_name_that_is),
                shadowOf(refused).getMessage().toString());
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        enterName("Old board");
        idleUntil(settings::isFinishing, 20000);

        PictureDictionaryObject added = null;
        // The new category is looked for among the children of root "0".
        for (PictureDictionaryObject category : DictionaryInterface.getInstance().getCategories("0", false)) {
            if (category.templateName.equals("Old board")) {
                added = category;
            }
        }
        assertNotNull(added);
        List<String> names = new ArrayList<>();
        for (PictureDictionaryObject child : DictionaryInterface.getInstance().getCategories(added.cid, false)) {
            names.add(child.templateName);
        }
        // The list of names is the failure message, so a mismatch shows what was added.
        assertTrue(names.toString(), names.contains("Level 1 (15 pic)"));
        // Restoring as a category copies the backup's custom images into the current data
        // directory and removes the temp folder under the root.
        assertTrue(new File(BelriNexActivity.appDataHandler.getCurrentDataDir() + "/custom_images/ic_logo.png").exists());
        assertFalse(new File(BelriNexActivity.appDataHandler.getAvazRootDir() + "/temp").exists());
    }

    @Test
    public void brokenArchiveIsReportedAndTheBoardKept() throws Exception {
        PictureView board = TestSupport.openPictureBoard();
        // No backup was taken here, so the folder is created before writing the fake archive.
        dropbox().mkdirs();
        try (FileOutputStream broken = new FileOutputStream(new File(dropbox(), "Broken.avt"))) {
            broken.write("not an archive".getBytes());
        }
        AvazSettings settings = openBackupPanel(board);
        restore(settings, "Broken.avt", R.id.replace);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        String error = settings.getString(R.string.we_are_sorry_we_are_unable_to_append);
        // Waits until the newest alert carries the "unable to append" message.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && error.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 20000);
        // The failed replace leaves the live vocabulary as it was.
        assertEquals("tôi", DictionaryInterface.getInstance().getTemplate("L1_i").templateName);
    }

    @Test
    public void dropboxBoxLinksOnResumeAndUnlinks() {
        AvazSettings settings = openBackupPanel(TestSupport.openPictureBoard());
        CheckBox link = settings.findViewById(R.id.linktodropbox);
        assertFalse(link.isChecked());
        // Ticking starts a sign-in, so the box stays unticked until the activity resumes.
        link.performClick();
        // ticked again only once the sign-in came back, on resume
        assertFalse(link.isChecked());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
        // The view is looked up again after resume instead of reusing the old reference.
        link = settings.findViewById(R.id.linktodropbox);
        assertTrue(link.isChecked());
        assertTrue(PrefUtils.getLinkToDropBox(false));
        link.performClick();
        // Unticking stores false at once, without a resume.
        assertFalse(PrefUtils.getLinkToDropBox(true));
    }

    @Test
    public void categoryBackupLeavesTheLiveVocabularyInPlace() {
        TestSupport.openPictureBoard();
        List<PictureDictionaryObject> exported = DictionaryInterface.getInstance().templateDict.getAllChildOfCategoryForBackup("L1");
        // Stays null if "L1_people" is not exported, which fails at the next line.
        PictureDictionaryObject people = null;
        for (PictureDictionaryObject pdo : exported) {
            if (pdo.cid.equals("L1_people")) {
                people = pdo;
            }
        }
        // The exported copy is reparented to "0", while the live template keeps its parent "L1".
        assertEquals("0", people.parent);
        assertEquals("L1", DictionaryInterface.getInstance().getTemplate("L1_people").parent);
    }
}
