/*
 * Drives the text keyboard through one long session, from the picture board's toggle back to the
 * board. It checks shift, accents, predictions with pictures, saved messages, quick-access keys
 * and learning a spoken word. The private helpers find keys by label and prediction slots by tag,
 * and press them. Each press is followed by idle() so queued UI work runs before the next
 * assertion. The steps share the keyboard's message box, so each section starts from the text the
 * previous one left behind.
 */
package com.belrinex.autism.en.avaz.screens.TextMode;

import static com.belrinex.autism.en.avaz.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.belrinex.autism.en.avaz.AppTestCase;
import com.belrinex.autism.en.avaz.TestSupport;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.QuickResponseObject;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The keyboard, opened from the picture board's toggle, on the vi_vi content. */
public class KeyboardTest extends AppTestCase {

    /**
     * Matches labels case-insensitively, so the same lookup works whether shift has made the key
     * read "T" or "t".
     */
    private static Button key(smallScreen keyboard, String label) {
        for (Button button : keyboard.alphaButton) {
            if (button.getText().toString().equalsIgnoreCase(label)) {
                return button;
            }
        }
        // A missing key fails the test with its label rather than returning null.
        throw new AssertionError("no key " + label);
    }

    private static void press(View button) {
        button.performClick();
        idle();
    }

    /** Lets the prediction bar's loader finish, then returns the visible words. */
    private static List<String> predictions(smallScreen keyboard) {
        try {
            // Waits at most 5 seconds for the loader thread; if it is still running after that,
            // the slots are read anyway.
            keyboard.predictThread.join(5000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
        List<String> words = new ArrayList<>();
        // The prediction slots are views with ids 0 to 9; only visible ones count, and each slot's
        // word is its tag.
        for (int i = 0; i < 10; i++) {
            View slot = keyboard.findViewById(i);
            if (slot.getVisibility() == View.VISIBLE) {
                words.add((String) slot.getTag());
            }
        }
        return words;
    }

    /**
     * Finds a slot by its tag even if it is hidden, so it also works for a word in any of the 10
     * slots.
     */
    private static View slot(smallScreen keyboard, String word) {
        for (int i = 0; i < 10; i++) {
            View slot = keyboard.findViewById(i);
            if (word.equals(slot.getTag())) {
                return slot;
            }
        }
        throw new AssertionError("no prediction " + word);
    }

    private static boolean hasPicture(smallScreen keyboard, String word) {
        Drawable image = ((ImageView) slot(keyboard, word).findViewById(R.id.prediction_image)).getDrawable();
        // A slot has a picture only when its image is a BitmapDrawable that actually holds a
        // bitmap.
        return image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap() != null;
    }

    @Test
    public void typePredictSaveLoadQuickAccessAndBackToPictures() {
        PictureView board = TestSupport.openPictureBoard();
        PrefUtils.setPicturesInprediction(true);
        board.toggle.performClick();
        assertTrue(board.isFinishing());
        // The keyboard is built from the intent the board started, so it receives whatever the
        // board put in it.
        smallScreen keyboard = Robolectric.buildActivity(smallScreen.class, TestSupport.nextStarted(board)).setup().get();
        idle();

        // shift gives one capital; predictions by prefix and by sound, with pictures
        press(keyboard.shiftLeftButton);
        // Shift upper-cases the labels for one press only: "T" before typing, "t" again right
        // after.
        assertEquals("T", key(keyboard, "t").getText().toString());
        press(key(keyboard, "t"));
        assertEquals("t", key(keyboard, "t").getText().toString());
        assertEquals("T", keyboard.msgBox.getText());
        List<String> words = predictions(keyboard);
        // The exact list fixes both the order and the count: 8 of the 10 slots are visible.
        assertEquals(Arrays.asList("tôi", "thế", "thêm", "thích", "đi", "dừng", "đến", "đó"), words);
        assertTrue(hasPicture(keyboard, "tôi"));
        assertFalse(hasPicture(keyboard, "thế"));

        // a long press offers the accented letters
        key(keyboard, "o").performLongClick();
        Dialog accents = ShadowDialog.getLatestDialog();
        assertTrue(accents.isShowing());
        ViewGroup choices = accents.findViewById(R.id.button_container);
        // Presses only the choice labelled "ô"; the other accents in the dialog are left
        // untouched.
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (((Button) choices.getChildAt(i)).getText().toString().equals("ô")) {
                press(choices.getChildAt(i));
            }
        }
        press(key(keyboard, "i"));
        assertEquals("Tôi", keyboard.msgBox.getText());

        // a prediction completes the word; the next word is predicted from it
        press(slot(keyboard, predictions(keyboard).get(0)));
        // Picking a prediction replaces the typed prefix with the whole word and adds a space.
        assertEquals("Tôi ", keyboard.msgBox.getText());
        assertEquals("muốn", predictions(keyboard).get(0));
        assertTrue(hasPicture(keyboard, "muốn"));
        press(slot(keyboard, "muốn"));
        assertEquals("Tôi muốn ", keyboard.msgBox.getText());

        // saved under a letter, cleared, then loaded back
        press(keyboard.SaveButton);
        // After Save, the next letter key names the slot the message is stored under, here "a".
        press(key(keyboard, "a"));
        assertEquals(keyboard.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // A long press on clear empties the whole message.
        keyboard.clear.performLongClick();
        idle();
        assertTrue(keyboard.msgBox.isEmpty());
        press(keyboard.LoadButton);
        // In load mode a letter with nothing saved under it, such as "b", is disabled.
        assertFalse(key(keyboard, "b").isEnabled());
        press(key(keyboard, "a"));
        assertEquals("Tôi muốn ", keyboard.msgBox.getText());

        // quick-access keys: one speaks its phrase, and save mode stores the message on another
        assertEquals("Vâng", keyboard.staticButton[0].getText().toString());
        press(keyboard.staticButton[0]);
        press(keyboard.SaveButton);
        press(keyboard.staticButton[1]);
        // The key's label becomes the message without its trailing space: "Tôi muốn " shows as
        // "Tôi muốn".
        assertEquals("Tôi muốn", keyboard.staticButton[1].getText().toString());
        String stored = null;
        for (QuickResponseObject response : DictionaryInterface.getInstance().getQuickResponse()) {
            // The second quick key, index 1, is stored under id "Quick2".
            if (response.id.equals("Quick2")) {
                stored = response.response;
            }
        }
        assertEquals("Tôi muốn", stored);

        // a spoken word with an apostrophe is learned and predicted as typed
        keyboard.clear.performLongClick();
        idle();
        // split("") yields w, o, n, the apostrophe and t, so the apostrophe is pressed as its own
        // key.
        for (String letter : "won't".split("")) {
            press(key(keyboard, letter));
        }
        press(keyboard.findViewById(R.id.button_key_space));
        // Clicking the message box speaks it; the word's frequency then rises above 1, which the
        // wait polls for up to 5 seconds.
        keyboard.msgBox.getMessageBox().performClick();
        AppTestCase.idleUntil(() -> DictionaryInterface.getInstance().wordDict.getFrequency("won't") > 1, 5000);
        keyboard.clear.performLongClick();
        idle();
        press(key(keyboard, "w"));
        press(key(keyboard, "o"));
        assertTrue(predictions(keyboard).contains("won't"));
        keyboard.clear.performLongClick();
        idle();
        // Reloads "Tôi muốn " from slot "a" so there is a message to carry back to the pictures.
        press(keyboard.LoadButton);
        press(key(keyboard, "a"));

        // back to pictures with the message
        press(keyboard.toggle);
        assertTrue(keyboard.isFinishing());
        Intent toPictures = TestSupport.nextStarted(keyboard);
        assertEquals(PictureView.class.getName(), toPictures.getComponent().getClassName());
        PictureView pictures = Robolectric.buildActivity(PictureView.class, toPictures).setup().get();
        idle();
        assertEquals("Tôi muốn ", pictures.msgBox.getText());
        // The board opens with no current category id.
        assertNull(pictures.pathFinder.getCurrentCid());
    }
}
