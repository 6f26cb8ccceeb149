/*
 * Robolectric tests that drive the picture board's edit mode through its own buttons and dialogs,
 * then check the outcome directly in the ZPICMODEDICT table of the vocabulary database.
 * openEditMode sets a password, checks that a wrong one is refused, and then enters the right one.
 * editActionsAreStored runs one fixed sequence of edits on Level 1, where later steps depend on
 * earlier ones: the renamed "muốn lắm" becomes the drag target, and the folder added at the end is
 * counted against all earlier changes. The helpers tap items and buttons, run the add/edit-word
 * screen and deliver its result, or replay a touch drag, idling the main looper so queued work
 * runs. count and column read the database fresh with raw queries.
 */
package com.belrinex.autism.en.avaz.edit;

import static com.belrinex.autism.en.avaz.TestSupport.idle;
import static com.belrinex.autism.en.avaz.TestSupport.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belrinex.autism.en.avaz.AppTestCase;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.TestSupport;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.screens.AvazScreen;
import com.belrinex.autism.en.avaz.screens.Customization.AddEditWordActivity;
import com.belrinex.autism.en.avaz.screens.Customization.AvazWebSearch;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** Edit mode of the picture board, behind its password. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class EditModeTest extends AppTestCase {

    /** The board (on Level 1) switched to edit mode through the customize button and its password. */
    static PictureView openEditMode() {
        PictureView board = TestSupport.openPictureBoard();
        // The password is stored before the first tap so that the customize button asks for it;
        // without one, edit mode opens at once, as addWordWithAWebPicture relies on.
        PrefUtils.setPassword("2468");
        // A wrong password goes first, so the test can check that the mismatch hint is shown and
        // that the screen type stays PICTUREVIEW.
        enterPassword(board, "1357");
        assertEquals(board.getString(R.string.password_mismatch_hint),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(AvazScreen.PICTUREVIEW, board.screen_type);
        enterPassword(board, "2468");
        assertEquals(AvazScreen.CUSTOMIZATION, board.screen_type);
        return board;
    }

    private static void enterPassword(PictureView board, String password) {
        // Each attempt taps customize again, so every password is typed into a freshly opened
        // prompt.
        board.findViewById(R.id.customize).performClick();
        TestSupport.answerPrompt(password);
    }

    @Test
    public void editActionsAreStored() {
        PictureView board = openEditMode();

        // disable, then enable
        select(board, "L1_i");
        // In edit mode the alert button sets the selected item's ZIS_ENABLED to 0 and the mistake
        // button sets it back to 1; the item is selected again before the second button.
        click(board, R.id.alert);
        assertEquals("0", column("L1_i", "ZIS_ENABLED"));
        select(board, "L1_i");
        click(board, R.id.mistake);
        assertEquals("1", column("L1_i", "ZIS_ENABLED"));

        // change: a quick-words caption is refused with a message, another one is stored
        select(board, "L1_want");
        change(board, "Quick");
        // The refused caption leaves the row unchanged, so ZTAG_NAME still holds the old caption
        // "muốn".
        assertEquals(board.getString(R.string.cannot_have_quick_or_core_words_in),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("muốn", column("L1_want", "ZTAG_NAME"));
        change(board, "muốn lắm");
        assertEquals("muốn lắm", column("L1_want", "ZTAG_NAME"));

        // copy, open a folder, paste there
        select(board, "L1_more");
        // The home button copies the selected item. Selecting the folder L1_food opens it, as the
        // currentid check shows, and the second home press pastes the copy there, which is
        // expected under the caption "thêm".
        click(board, R.id.home);
        select(board, "L1_food");
        assertEquals("L1_food", board.pData.currentid);
        click(board, R.id.home);
        assertEquals(1, count("ZPARENT_ID = ? AND ZTAG_NAME = ?", "L1_food", "thêm"));
        // Going back returns to Level 1, so the later selects can find the L1 items by their tags.
        board.findViewById(R.id.goback).performClick();
        idle();

        // delete, after the confirmation
        select(board, "L1_stop");
        // The quick button only asks for confirmation; the positive button deletes the row, so
        // column then finds no row and returns null.
        click(board, R.id.quick);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertNull(column("L1_stop", "ZIDENTIFIER"));

        // drag "giúp" along its row onto the place of "muốn lắm"
        drag(board, "L1_help", "L1_want");
        // After the drop, help has serial 6 and want has 7, so help now stands just before the
        // target. Its parent is still L1, so the drop reordered the row and did not move help into
        // a folder.
        assertEquals("6", column("L1_help", "ZSERIAL"));
        assertEquals("7", column("L1_want", "ZSERIAL"));
        assertEquals("L1", column("L1_help", "ZPARENT_ID"));

        // add many: a folder with a leading "-", words separated by commas
        click(board, R.id.shortcut);
        // The shortcut dialog's negative button leads to the add-many dialog; in
        // addWordWithAWebPicture the positive button starts the add-word screen instead.
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        Dialog addMany = ShadowDialog.getLatestDialog();
        ((EditText) addMany.findViewById(R.id.addmanyitemstext)).setText("táo, ,-Màu sắc");
        addMany.findViewById(R.id.addManyDone).performClick();
        // The new rows appear only after further looper work, so the test polls until Level 1
        // holds 10 items, with 10000 as the limit.
        idleUntil(() -> count("ZPARENT_ID = ?", "L1") == 10, 10000);
        // "táo" is stored as a word ('T'). "Màu sắc" is stored as a folder ('D'), under its
        // caption without the leading "-".
        assertEquals(1, count("ZPARENT_ID = ? AND ZTAG_NAME = ? AND ZCATEGORY_OR_TEMPLATE = 'T'", "L1", "táo"));
        assertEquals(1, count("ZPARENT_ID = ? AND ZTAG_NAME = ? AND ZCATEGORY_OR_TEMPLATE = 'D'", "L1", "Màu sắc"));
    }

    @Test
    public void addWordWithAWebPicture() {
        // with no password set, the customize button opens edit mode at once
        PictureView board = TestSupport.openPictureBoard();
        // No password is set in this test, so one click opens edit mode.
        click(board, R.id.customize);
        assertEquals(AvazScreen.CUSTOMIZATION, board.screen_type);
        click(board, R.id.shortcut);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent addIntent = TestSupport.nextStarted(board);
        // Robolectric does not start activities itself, so each started intent is taken from the
        // board and the activity is built from it. Results are later handed back by hand with
        // receiveResult.
        AddEditWordActivity addWord = Robolectric.buildActivity(AddEditWordActivity.class, addIntent).setup().get();
        ((EditText) addWord.findViewById(R.id.caption)).setText("cat");

        // the web image search for the caption, and the first picture it finds
        addWord.findViewById(R.id.web_search).performClick();
        Intent searchIntent = TestSupport.nextStarted(addWord);
        // The search screen receives the typed caption in its searchWord extra.
        assertEquals("cat", searchIntent.getStringExtra("searchWord"));
        AvazWebSearch search = Robolectric.buildActivity(AvazWebSearch.class, searchIntent).setup().get();
        RecyclerView grid = search.findViewById(R.id.grid);
        // The results arrive later, so the test waits until the grid holds exactly one picture.
        idleUntil(() -> grid.getChildCount() == 1, 10000);
        grid.getChildAt(0).performClick();
        assertEquals("http://127.0.0.1:8090/websearch/cat.png", shadowOf(search).getResultIntent().getStringExtra("image"));
        shadowOf(addWord).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        ImageView picture = addWord.findViewById(R.id.picture);
        // Saving is held back until the picked picture has loaded as a bitmap of nonzero width;
        // only then is there an image for the save to write.
        idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > 0, 10000);

        addWord.findViewById(R.id.save).performClick();
        shadowOf(board).receiveResult(addIntent, shadowOf(addWord).getResultCode(), shadowOf(addWord).getResultIntent());
        idle();
        assertEquals(1, count("ZPARENT_ID = ? AND ZTAG_NAME = ?", "L1", "cat"));
        String cid = null;
        // The new word's cid is found by its caption on the board's loaded list; if several items
        // match, the last match is kept.
        for (int i = 0; i < board.pData.picturelist.size(); i++) {
            if (board.pData.picturelist.get(i).templateName.equals("cat")) {
                cid = board.pData.picturelist.get(i).cid;
            }
        }
        assertNotNull("the new word is not on the board", cid);
        // The row stores the picture as a path relative to the data directory,
        // custom_images/<cid>.png, and the file there must be non-empty.
        assertEquals("custom_images/" + cid + ".png", column(cid, "ZPICTURE"));
        assertTrue(new File(BelriNexActivity.appDataHandler.getCurrentDataDir(), "custom_images/" + cid + ".png").length() > 0);
    }

    /** Long-presses an item and moves it over another, as a finger drags it. */
    private static void drag(PictureView board, String cid, String targetCid) {
        RecyclerView grid = board.recyclerView;
        View from = grid.findViewWithTag(cid);
        View to = grid.findViewWithTag(targetCid);
        // The drag starts at the centre of the dragged item.
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        // a little past the target's middle, as a drop target counts once it is passed
        float tx = to.getLeft() + to.getWidth() * 0.3f, ty = to.getTop() + to.getHeight() / 2f;
        // Every event of the gesture carries the same down time, which marks it as one gesture.
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 1000 ms of looper time lets the long press fire before the finger moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Ten moves step in a straight line toward the target; step 5, for example, lands halfway
        // between the start point and the target point. Each move is followed by 50 ms of looper
        // time.
        for (int step = 1; step <= 10; step++) {
            long now = SystemClock.uptimeMillis();
            grid.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE,
                    x + (tx - x) * step / 10, y + (ty - y) * step / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Lifting at the target point ends the drag, and idling lets the new order be written.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, tx, ty, 0));
        idle();
    }

    static int count(String where, String... args) {
        // The where text is pasted into the SQL, while the args are bound to its ? placeholders.
        // COUNT(*) always yields one row, so moveToFirst is not checked. The try-with-resources
        // closes the cursor.
        try (Cursor c = DictionaryInterface.getInstance().dbHelper.getWritableAvazDatabase().rawQuery(
                "SELECT COUNT(*) FROM ZPICMODEDICT WHERE " + where, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Opens the add/edit-word screen on the selected item, saves it with the caption, delivers the result. */
    private static void change(PictureView board, String caption) {
        // In edit mode the clear button starts the add/edit-word screen for the selected item,
        // which the class-name check confirms.
        click(board, R.id.clear);
        Intent intent = TestSupport.nextStarted(board);
        assertEquals(AddEditWordActivity.class.getName(), intent.getComponent().getClassName());
        AddEditWordActivity screen = Robolectric.buildActivity(AddEditWordActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.caption)).setText(caption);
        screen.findViewById(R.id.save).performClick();
        // Save must finish the screen; the board then gets the result by hand and idles to apply
        // it.
        assertTrue(screen.isFinishing());
        shadowOf(board).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** Taps an item of the board in edit mode (a single tap, once the double-tap time has passed). */
    static void select(PictureView board, String cid) {
        // Board items are tagged with their cid, so only items of the level currently shown can be
        // found.
        View item = board.recyclerView.findViewWithTag(cid);
        assertNotNull("no item " + cid, item);
        item.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void click(PictureView board, int id) {
        View button = board.findViewById(id);
        // A disabled button fails here instead of silently ignoring the click.
        assertTrue(button.isEnabled());
        button.performClick();
        idle();
    }

    /** One column of an item's row in the vocabulary database, or null when there is no row. */
    static String column(String cid, String column) {
        // The column name is pasted into the SQL. A missing row, as after a delete, gives null
        // instead of an exception.
        try (Cursor c = DictionaryInterface.getInstance().dbHelper.getWritableAvazDatabase().rawQuery(
                "SELECT " + column + " FROM ZPICMODEDICT WHERE ZIDENTIFIER = ?", new String[]{cid})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
