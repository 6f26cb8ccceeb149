/*
 * Opens the settings screen from the picture board and works its rows, lists and panels, checking
 * both the stored preferences and the board's response. Each test starts a fresh board and
 * settings activity through TestSupport. Clicks and list picks go through the helpers, which idle
 * the main looper after each one so dialogs and broadcasts have run. Preference getters are called
 * with a fallback that differs from the expected value, so a preference left unwritten shows up as
 * a failure. Started activities are read back with TestSupport.nextStarted, which yields null when
 * nothing was started.
 */
package com.belrinex.autism.en.avaz.settings;

import static com.belrinex.autism.en.avaz.TestSupport.answerPrompt;
import static com.belrinex.autism.en.avaz.TestSupport.idle;
import static com.belrinex.autism.en.avaz.TestSupport.openSettings;
import static com.belrinex.autism.en.avaz.TestSupport.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.belrinex.autism.en.avaz.AppTestCase;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.TestSupport;
import com.belrinex.autism.en.avaz.aws.AWSDownloadManager;
import com.belrinex.autism.en.avaz.custom.NumberPicker;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.settings.view.AvazSettings;
import com.belrinex.autism.en.avaz.settingswizard.SettingsWizard;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The settings screen, opened from the board's settings button, and its panels. */
public class SettingsTest extends AppTestCase {

    /** Taps a settings row, then the list entry whose stored code is the given one. */
    private static void pick(AvazSettings settings, int row, int codesArray, String code) {
        // Opening the row fills the shared list with R.id.list, which is then read right away.
        settings.findViewById(row).performClick();
        // The code must be in the array: indexOf gives -1 for an unknown code.
        List<String> codes = Arrays.asList(settings.getResources().getStringArray(codesArray));
        ListView list = settings.findViewById(R.id.list);
        // Builds the row through the adapter and clicks it, so the test does not rely on the list
        // having laid out its children.
        list.getAdapter().getView(codes.indexOf(code), null, list).performClick();
        idle();
    }

    private static void click(AvazSettings settings, int id) {
        settings.findViewById(id).performClick();
        idle();
    }

    @Test
    public void togglesAndSegmentsAreStoredAndTheBoardFollows() {
        PictureView board = TestSupport.openPictureBoard();
        AvazSettings settings = openSettings(board);
        AvazLanguage language = BelriNexActivity.appDataHandler.getAppLanguage();

        // Each click flips one switch; the assertions below expect the opposite of each getter's
        // fallback.
        click(settings, R.id.ShareOnSocialMedia);
        click(settings, R.id.showbox);
        click(settings, R.id.boxcontents);
        click(settings, R.id.highContrast);
        click(settings, R.id.autoHome);
        click(settings, R.id.pageupdowmkeys);
        click(settings, R.id.speakActionKeys);
        ((ViewGroup) settings.findViewById(R.id.captionAboveBelow)).getChildAt(1).performClick();
        ((ViewGroup) settings.findViewById(R.id.layout)).getChildAt(2).performClick();
        idle();
        assertFalse(PrefUtils.getShareOnSocialMedia(true));
        assertFalse(PrefUtils.getShowBox(true));
        assertFalse(PrefUtils.getBoxContents(true));
        assertTrue(PrefUtils.getHighContrast(false));
        assertTrue(PrefUtils.getAutoHome(false));
        assertTrue(PrefUtils.getPageUpDownKeys(false));
        assertFalse(PrefUtils.getSpeakActionKeys(true));
        assertFalse(PrefUtils.getCaptionAboveBelow(true));
        assertEquals("aze", PrefUtils.getLayout(language, "qwe"));
        // the board redraws on the settings' broadcast: no message box any more
        assertEquals(View.GONE, board.findViewById(R.id.pictsentenceBox).getVisibility());

        // the bubble needs the draw-over permission, asked for on the system screen
        click(settings, R.id.enableavazbubble);
        // Turning on the bubble starts the system overlay screen instead of storing the setting.
        Intent ask = TestSupport.nextStarted(settings);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        // Overlays are allowed before the result is delivered, so the check made on return passes
        // and the preference is set.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(settings).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(PrefUtils.getAvazBubble(false));
    }

    @Test
    public void singleChoiceListsStoreTheirCodesAndTheBoardFollows() {
        PictureView board = TestSupport.openPictureBoard();
        AvazSettings settings = openSettings(board);
        AvazLanguage language = BelriNexActivity.appDataHandler.getAppLanguage();

        pick(settings, R.id.captionsize, R.array.captionsize_codes, "80");
        pick(settings, R.id.colorcode, R.array.colorcode_codes, "stripe");
        pick(settings, R.id.zoomOnSelect, R.array.animation_codes, "fast");
        pick(settings, R.id.whatToSpeak, R.array.whatToSpeak_codes, "sm");
        pick(settings, R.id.scrolling, R.array.scroll_type_codes, "horizontal");
        pick(settings, R.id.voiceSpeed, R.array.speeds_codes, "ft");
        pick(settings, R.id.quickorcorewords, R.array.quickorcore_codes, "core words");
        // Each fallback differs from the code picked, e.g. "60" against the stored "80".
        assertEquals("80", PrefUtils.getCaptionSize("60"));
        assertEquals("stripe", PrefUtils.getColorCode("solid"));
        assertEquals("fast", PrefUtils.getZoomSpeed("default"));
        assertEquals("sm", PrefUtils.getWhatToSpeak("se"));
        assertEquals("horizontal", PrefUtils.getDefaultScroll("vertical"));
        assertEquals("ft", PrefUtils.getVoiceSpeed(language, "md"));
        assertEquals("core words", PrefUtils.getQuickOrCoreWords("quick"));
        // back on the board, its quick button leads to the core words page
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(board);
        assertEquals(board.getString(R.string.core_words_short), board.quick.getText().toString());
        board.quick.performClick();
        idle();
        // With "core words" chosen, the quick button opens page "CW1".
        assertEquals("CW1", board.pData.currentid);

        // home screen: the list holds the root and the first-level folders
        settings.findViewById(R.id.homeScreen).performClick();
        ListView list = settings.findViewById(R.id.list);
        // Stays -1 if no entry has that exact label.
        int coreWords = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals("Core Words (24 pic)")) {
                coreWords = i;
            }
        }
        list.getAdapter().getView(coreWords, null, list).performClick();
        idle();
        // The "Core Words (24 pic)" entry stores id "CW2", and the board moves to it at once.
        assertEquals("CW2", PrefUtils.getHomeScreen(language, "0"));
        assertEquals("CW2", board.pData.currentid);
    }

    @Test
    public void picturesPerScreenTakesAPresetOrACustomGrid() {
        PictureView board = TestSupport.openPictureBoard();
        AvazSettings settings = openSettings(board);
        click(settings, R.id.pictureSize);
        ListView list = settings.findViewById(R.id.list);
        List<String> codes = Arrays.asList(settings.getResources().getStringArray(R.array.picturesizes_codes));
        // Picks the last preset in the codes array, whatever its value.
        String preset = codes.get(codes.size() - 1);
        list.getAdapter().getView(codes.size() - 1, null, list).performClick();
        idle();
        assertEquals(preset, PrefUtils.getPictureSize(""));
        // Choosing a preset clears the custom-size flag.
        assertFalse(PrefUtils.isCustomPictureSize(false));

        click(settings, R.id.use_custom_settings);
        NumberPicker rows = settings.findViewById(R.id.row_picker);
        NumberPicker columns = settings.findViewById(R.id.column_picker);
        // the default screen allows at most 2 rows and 4 columns: 2 x 3 becomes 1 x 4
        ((ViewGroup) rows).getChildAt(0).performClick();
        ((ViewGroup) columns).getChildAt(2).performClick();
        idle();
        assertTrue(PrefUtils.isCustomPictureSize(false));
        assertEquals(1, PrefUtils.getCustomRows(2));
        assertEquals(4, PrefUtils.getCustomColumns(3));
        // The clamped 1 x 4 grid gives 1 * 4 = 4 pictures per screen.
        assertEquals(4, board.pData.gridProperties.itemsPerScreen);
    }

    @Test
    public void predictionAndGrammarPanelsStoreTheirSwitches() {
        AvazSettings settings = openSettings(TestSupport.openPictureBoard());
        // The first click opens the prediction panel; the following ones flip its switches.
        click(settings, R.id.prediction);
        click(settings, R.id.predictionwithpicture);
        click(settings, R.id.nextword);
        click(settings, R.id.currentword);
        click(settings, R.id.phoneticmatch);
        click(settings, R.id.delay);
        // Turning off the main checkbox stores false and disables the dependent rows, as the
        // nextword check shows.
        click(settings, R.id.predictioncheckbox);
        assertFalse(PrefUtils.getPicturesInPrediction(true));
        assertFalse(PrefUtils.getNextWordPrediction(true));
        assertFalse(PrefUtils.getPrefixPrediction(true));
        assertFalse(PrefUtils.getPhoneticPrediction(true));
        assertTrue(PrefUtils.getPredictionDelay(false));
        assertFalse(PrefUtils.getPredictionLayout(true));
        assertFalse(settings.findViewById(R.id.nextword).isEnabled());

        click(settings, R.id.grammar);
        click(settings, R.id.grammarkeyboard);
        click(settings, R.id.grammarpicture);
        click(settings, R.id.grammarcheckbox);
        // The keyboard grammar switch starts off, so one click turns it on while the others go
        // off.
        assertTrue(PrefUtils.getGrammerKeyboard(false));
        assertFalse(PrefUtils.getGrammerPicture(true));
        assertFalse(PrefUtils.getGrammer(true));
        // With grammar switched off, its sub-switches are disabled.
        assertFalse(settings.findViewById(R.id.grammarkeyboard).isEnabled());
    }

    @Test
    public void languagesPanelDeletesAVoiceAndCancelsItsDownload() {
        AvazSettings settings = openSettings(TestSupport.openPictureBoard());
        AvazLanguage language = BelriNexActivity.appDataHandler.getAppLanguage();
        AWSDownloadManager manager = AWSDownloadManager.getInstance();
        // The test data must ship with the "boy" voice already installed.
        assertTrue(manager.hasDownloadedVoiceAssets(language, "boy"));

        // the installed voice is listed under the app's language, with a delete button
        click(settings, R.id.avaz_languages);
        ExpandableListView languages = settings.findViewById(R.id.languages_exp_list);
        // Group 0, child 0 is the installed voice under the app's language.
        View voiceRow = languages.getExpandableListAdapter().getChildView(0, 0, false, null, languages);
        voiceRow.findViewById(R.id.delete).performClick();
        idle();
        assertFalse(manager.hasDownloadedVoiceAssets(language, "boy"));
        // Deleting removes the voice's folder under the current data directory as well as the
        // record.
        assertFalse(new File(BelriNexActivity.appDataHandler.getCurrentDataDir() + "/voices/ivona/boy").exists());

        // a download under way is listed and can be cancelled
        manager.downloadVoiceIfNeeded("boy");
        click(settings, R.id.avaz_languages);
        ListView downloads = settings.findViewById(R.id.downloading_list);
        // Exactly one download is shown, the one just queued.
        assertEquals(1, downloads.getAdapter().getCount());
        View row = downloads.getAdapter().getView(0, null, downloads);
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancel_download).getVisibility());
        row.findViewById(R.id.cancel_download).performClick();
        idle();
        // Cancelling removes it from the download queue, leaving it empty.
        assertTrue(manager.getDownloadQueue().isEmpty());
    }

    @Test
    public void supportBooksAndWizardRowsOpenTheirScreens() throws Exception {
        AvazSettings settings = openSettings(TestSupport.openPictureBoard());
        // Opens the support panel, whose rows start the video screen and a send intent.
        click(settings, R.id.AvazSupport);
        click(settings, R.id.support_video);
        assertEquals(VideoActivity.class.getName(), TestSupport.nextStarted(settings).getComponent().getClassName());
        click(settings, R.id.support_feedback);
        assertEquals(Intent.ACTION_SEND, TestSupport.nextStarted(settings).getAction());

        File pdfDir = new File(BelriNexActivity.appDataHandler.getSharedDataDir() + "/pdf");
        pdfDir.mkdirs();
        // createNewFile returns false if the file already exists, so the book list starts from
        // this one file.
        assertTrue(new File(pdfDir, "My book_1-01-2024_1.pdf").createNewFile());
        click(settings, R.id.avaz_books);
        ViewGroup books = settings.findViewById(R.id.books_list);
        assertEquals(1, books.getChildCount());
        // Opening a book starts a view intent typed as PDF.
        books.getChildAt(0).performClick();
        Intent open = TestSupport.nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        click(settings, R.id.settingsWizard);
        Intent wizard = TestSupport.nextStarted(settings);
        assertEquals(SettingsWizard.class.getName(), wizard.getComponent().getClassName());
        // The wizard is told it came from "Support", and settings closes behind it.
        assertEquals("Support", wizard.getStringExtra("source"));
        assertTrue(settings.isFinishing());
    }

    /**
     * Fills both fields of the newest password dialog and confirms.
     */
    private static void enterPassword(String newPass, String confirm) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.newpass)).setText(newPass);
        ((EditText) dialog.findViewById(R.id.confpass)).setText(confirm);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void passwordIsAddedChangedRemovedAndGuardsTheSettingsButton() {
        PictureView board = TestSupport.openPictureBoard();
        AvazSettings settings = openSettings(board);
        click(settings, R.id.change_settings_password);
        enterPassword("ab cd", "ab cd");
        // A password with a space is not stored: getPassword still returns the fallback it is
        // given.
        assertEquals("000INV0512AVZ", PrefUtils.getPassword("000INV0512AVZ"));
        // Dismisses the dialog shown after the refused entry.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        click(settings, R.id.change_settings_password);
        enterPassword("abc", "abc");
        assertEquals("abc", PrefUtils.getPassword("000INV0512AVZ"));

        // the board now asks for it: a wrong one is refused, the right one opens settings
        board.findViewById(R.id.settings).performClick();
        idle();
        // The settings button only shows a prompt; nothing starts until it is answered.
        assertNull(TestSupport.nextStarted(board));
        answerPrompt("abd");
        assertNull(TestSupport.nextStarted(board));
        // Closes the dialog left after the wrong answer before trying again.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        board.findViewById(R.id.settings).performClick();
        idle();
        answerPrompt("abc");
        assertNotNull(TestSupport.nextStarted(board));

        // changed, then removed by an empty entry once confirmed
        click(settings, R.id.change_settings_password);
        enterPassword("xyz", "xyz");
        assertEquals("xyz", PrefUtils.getPassword("000INV0512AVZ"));
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        click(settings, R.id.change_settings_password);
        // Empty entries need a second confirmation, after which getPassword returns its fallback
        // again.
        enterPassword("", "");
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("000INV0512AVZ", PrefUtils.getPassword("000INV0512AVZ"));
    }
}
