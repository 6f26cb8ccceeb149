/*
 * Opens the picture board on the vi_vi content through the launcher's routing and switches to the
 * system voice, so spoken text can be read back from the shadow text-to-speech. One test walks
 * through folders, verb forms, quick words, clearing, the alert sound and page keys. Another
 * speaks the message box and checks the history, word frequency and usage log. A third drives the
 * search dialog, opens a picture, and lets the see-path walk reach words. The static helpers open
 * search, type a query, and find result rows by picture id.
 */
package com.belrinex.autism.en.avaz.screens.Picture;

import static com.belrinex.autism.en.avaz.TestSupport.idle;
import static com.belrinex.autism.en.avaz.TestSupport.lastSpoken;
import static com.belrinex.autism.en.avaz.TestSupport.tapPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.AppTestCase;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.TestSupport;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.screens.AvazScreen;
import com.belrinex.autism.en.avaz.search.PictureDetail;
import com.belrinex.autism.en.avaz.search.SearchAdapter;
import com.belrinex.autism.en.avaz.playMp3;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.List;

/** The picture board as the launcher's routing opens it, on the vi_vi content. */
public class PictureBoardTest extends AppTestCase {

    @Before
    public void mediaInfo() {
        // Every media source reports a 400 ms duration with no preparation delay, so the alert
        // sound can load and play under Robolectric's media player shadow.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    @Test
    public void browseSpeakNavigateEditAlertPageAndOfferForms() {
        ActivityController<PictureView> controller = TestSupport.openPictureBoard(AvazLanguage.VIETNAM);
        PictureView board = controller.get();
        TestSupport.inSettings(controller, TestSupport::useSystemVoice);

        // a folder opens and is spoken; a picture is spoken and added to the message box
        tapPicture(board, "L1_food");
        // Tapping a folder makes it the current id in the board's picture data.
        assertEquals("L1_food", board.pData.currentid);
        assertEquals("Đồ ăn", lastSpoken());
        tapPicture(board, "L1_food_apple");
        assertEquals("táo", lastSpoken());
        // Each word added to the message box is followed by one space.
        assertEquals("táo ", board.msgBox.getText());
        board.goback.performClick();
        assertEquals("L1", board.pData.currentid);

        // a verb offers its forms; the chosen form replaces the word and is spoken
        tapPicture(board, "L1_want");
        // The verb's forms appear in a popup window, found through the application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        List<View> forms = TestSupport.findViews(popup.getContentView(), v -> v.getId() == R.id.tv_title);
        List<String> titles = new ArrayList<>();
        for (View t : forms) {
            titles.add(((TextView) t).getText().toString().trim());
        }
        assertEquals(Arrays.asList("đã muốn", "muốn", "đang muốn", "sẽ muốn"), titles);
        ((View) forms.get(2).getParent()).performClick();
        assertEquals("táo đang muốn ", board.msgBox.getText());
        assertEquals("đang muốn", lastSpoken());

        // quick words, then home; delete removes the last word, a long press clears all
        board.quick.performClick();
        assertEquals("L1_Q", board.pData.currentid);
        tapPicture(board, "L1_Q_yes");
        board.home.performClick();
        assertEquals("L1", board.pData.currentid);
        // Tapping yes under Quick added a word, and one press of delete removes it, so the message
        // returns to its earlier text.
        board.clear.performClick();
        assertEquals("táo đang muốn ", board.msgBox.getText());
        board.clear.performLongClick();
        assertTrue(board.msgBox.isEmpty());
        // With the message empty, delete is disabled.
        assertFalse(board.clear.isEnabled());

        // the alert sound
        board.alert.performClick();
        assertTrue(playMp3.getInstance().isPlaying());

        // page keys: alert pages down and mistake pages up, by whole screens to either end
        PrefUtils.setIsCustomPictureSize(true);
        PrefUtils.setCustomRows(2);
        PrefUtils.setCustomColumns(2);
        PrefUtils.setPageUpDownKeys(true);
        board.home.performClick();
        board.sendBroadcast(new Intent("updatepictures"));
        idle();
        // 12 pictures make three screens of four (positions 0–3, 4–7 and 8–11), so three alert
        // presses end at 11 and three mistake presses return to 0.
        assertEquals(12, board.pictureRecyclerAdapter.getItemCount());
        for (int i = 0; i < 3; i++) {
            board.alert.performClick();
            idle();
        }
        assertEquals(11, board.gridLayoutManager.findLastVisibleItemPosition());
        for (int i = 0; i < 3; i++) {
            board.mistake.performClick();
            idle();
        }
        assertEquals(0, board.gridLayoutManager.findFirstVisibleItemPosition());
    }

    /** Tapping the message box speaks it and records history, word use and the usage log. */
    @Test
    public void tappingTheMessageBoxSpeaksAndRecordsTheMessage() {
        ActivityController<PictureView> controller = TestSupport.openPictureBoard(AvazLanguage.VIETNAM);
        PictureView board = controller.get();
        TestSupport.inSettings(controller, TestSupport::useSystemVoice);
        Calendar start = Calendar.getInstance();
        DictionaryInterface dictionary = DictionaryInterface.getInstance();

        tapPicture(board, "L1_i");
        tapPicture(board, "L1_want");
        // Clears the earlier spoken text so the wait below matches only the whole message.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText();
        board.msgBox.getMessageBox().performClick();

        // The spoken text has two spaces between the words, while the logged sentence keeps one
        // space after each.
        idleUntil(() -> "tôi  muốn".equals(lastSpoken()), 5000);
        // History entries list picture ids, each followed by #&# and separated by a semicolon,
        // with L1_i first.
        idleUntil(() -> dictionary.getHistory().stream().anyMatch(h -> h.startsWith("L1_i#&#") && h.contains(";L1_want#&#")), 5000);
        // the content gives "muốn" frequency 800; a spoken use adds 2 percent
        assertEquals(816, dictionary.wordDict.getFrequency("muốn"));
        // The log is queried from the test's start to a minute ahead, so the new sentence falls
        // inside the range.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MINUTE, 1);
        assertEquals("tôi muốn ", dictionary.logData.getSentencesFromLog(start, end).get(0).getSentence());
    }

    /**
     * Types the query and idles 200 ms for the search to run, then returns the adapter's current
     * rows.
     */
    private static List<PictureDetail> searchFor(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.searchEditText)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return ((SearchAdapter) ((ListView) dialog.findViewById(R.id.searchList)).getAdapter()).rowItems;
    }

    /**
     * Builds the adapter's row view for the result with this picture id, and fails if no result
     * has it.
     */
    private static View row(Dialog dialog, List<PictureDetail> rows, String cid) {
        ListView list = dialog.findViewById(R.id.searchList);
        for (int i = 0; i < rows.size(); i++) {
            if (cid.equals(rows.get(i).getPicId())) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + cid);
    }

    /**
     * Opens search and waits up to 5 seconds for the progress bar to be GONE before the dialog is
     * queried.
     */
    private static Dialog openSearch(PictureView board) {
        board.findViewById(R.id.search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idleUntil(() -> dialog.findViewById(R.id.progressbar).getVisibility() == View.GONE, 5000);
        return dialog;
    }

    private static List<String> names(List<PictureDetail> rows) {
        List<String> names = new ArrayList<>();
        for (PictureDetail row : rows) {
            names.add(row.getPicName());
        }
        return names;
    }

    /** Search finds pictures by name, opens one, and the see-path walk reaches a word. */
    @Test
    public void searchFindsOpensAndWalksToPictures() {
        ActivityController<PictureView> controller = TestSupport.openPictureBoard(AvazLanguage.VIETNAM);
        PictureView board = controller.get();
        TestSupport.inSettings(controller, TestSupport::useSystemVoice);

        Dialog dialog = openSearch(board);
        // A single letter gives one row that carries the type-more message instead of results.
        assertEquals(Arrays.asList(board.getString(R.string.please_type_some_more_letters_to_see)), names(searchFor(dialog, "t")));
        assertEquals(Arrays.asList("ăn", "ăn", "ăn"), names(searchFor(dialog, "ăn")));
        // Names can repeat, and a query also matches longer names such as nước ép.
        assertEquals(Arrays.asList("nước", "nước", "nước", "nước ép", "nước ép"), names(searchFor(dialog, "nước")));

        // opening a picture shows its folder with the picture to tap
        row(dialog, searchFor(dialog, "táo"), "L1_food_apple").performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("L1_food", board.pData.currentid);
        // The path finder holds the picture to tap next.
        assertEquals("L1_food_apple", board.pathFinder.getCurrentCid());
        tapPicture(board, "L1_food_apple");
        assertEquals(AvazScreen.PICTUREVIEW, board.screen_type);
        assertEquals("táo", lastSpoken());

        // see path walks from here to the word, step by step
        dialog = openSearch(board);
        // See path sets SEE_PATH_MODE; each 4-second idle lets the walk advance, and the loop
        // stops early once the board is back in PICTUREVIEW, or after six rounds.
        row(dialog, searchFor(dialog, "uống"), "L1_actions_drink").findViewById(R.id.see_path).performClick();
        assertEquals(AvazScreen.SEE_PATH_MODE, board.screen_type);
        for (int step = 0; step < 6 && board.screen_type == AvazScreen.SEE_PATH_MODE; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        assertEquals(AvazScreen.PICTUREVIEW, board.screen_type);
        assertEquals("L1_actions", board.pData.currentid);
        // The walk ends by tapping the word, which adds it to the message and speaks it.
        assertEquals("táo uống ", board.msgBox.getText());
        assertEquals("uống", lastSpoken());

        // a word under Quick: the walk presses the quick button
        dialog = openSearch(board);
        row(dialog, searchFor(dialog, "cảm ơn"), "L1_Q_thanks").findViewById(R.id.see_path).performClick();
        // For a word under Quick, the walk's first target is the quick button itself rather than a
        // folder picture.
        assertEquals(PathFinder.QUICK, board.pathFinder.getCurrentCid());
        for (int step = 0; step < 6 && board.screen_type == AvazScreen.SEE_PATH_MODE; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        assertEquals(AvazScreen.PICTUREVIEW, board.screen_type);
        assertEquals("L1_Q", board.pData.currentid);
        assertEquals("táo uống cảm ơn ", board.msgBox.getText());
    }
}
