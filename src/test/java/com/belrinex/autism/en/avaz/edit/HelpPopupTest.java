/*
 * Tests the help popup and the screens it opens. The chat and FAQ entries are checked through
 * messages logged under the Freshchat tag. "Explain this screen" is checked by the HelpActivity it
 * starts, whose type extra names the current screen and whose image must equal that screen's asset
 * from the help_screen folder. The single test walks one board through picture mode, search, edit
 * mode, the add-word screen and three keyboard modes, checking the help for each. popupItem finds
 * a popup entry by its title text, and assertShows compares the shown bitmap with the asset file
 * decoded from the data directory.
 */
package com.belrinex.autism.en.avaz.edit;

import static com.belrinex.autism.en.avaz.TestSupport.idle;
import static com.belrinex.autism.en.avaz.TestSupport.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.AppTestCase;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.TestSupport;
import com.belrinex.autism.en.avaz.screens.AvazScreen;
import com.belrinex.autism.en.avaz.screens.Customization.AddEditWordActivity;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.screens.TextMode.smallScreen;
import com.belrinex.autism.en.avaz.settings.HelpActivity;
import com.belrinex.autism.en.avaz_lite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The help popup (chat, FAQ, explain this screen) and the help guides. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class HelpPopupTest extends AppTestCase {

    @Test
    public void chatFaqAndEachScreensHelpPicture() {
        // English, where the popup offers all three entries
        PictureView board = TestSupport.openPictureBoard(AvazLanguage.US).get();

        popupItem(board, R.id.help, R.string.chat_withn_us).performClick();
        popupItem(board, R.id.help, R.string.frequently_asked_questions).performClick();
        // The two entries log in the order they were tapped, so the chat call is first and the FAQ
        // call is second.
        assertEquals("showConversations", ShadowLog.getLogsForTag("Freshchat").get(0).msg);
        assertEquals("showFAQs", ShadowLog.getLogsForTag("Freshchat").get(1).msg);

        HelpActivity help = explain(board, "picturemode", "help_screen_picture.png");

        // the guides page through their pictures, either way round
        help.findViewById(R.id.helpTutorialGuide).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        // The picture guide has two slides and wraps around: Next from slide 2 returns to slide 1,
        // and Previous from slide 1 goes to slide 2.
        guide.findViewById(R.id.PictureSlide).performClick();
        assertSlide(guide, "1", "picture_guide/01.png");
        guide.findViewById(R.id.Next).performClick();
        assertSlide(guide, "2", "picture_guide/02.png");
        guide.findViewById(R.id.Next).performClick();
        assertSlide(guide, "1", "picture_guide/01.png");
        guide.findViewById(R.id.Previous).performClick();
        assertSlide(guide, "2", "picture_guide/02.png");
        guide.findViewById(R.id.CloseBtn).performClick();

        // in search mode the board is still the picture board
        board.findViewById(R.id.search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ListView results = search.findViewById(R.id.searchList);
        // the categories show once the words are loaded; the search runs a moment after typing
        idleUntil(() -> results.getAdapter().getCount() > 1, 10000);
        ((EditText) search.findViewById(R.id.searchEditText)).setText("banana");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the word as found on the home screen's level
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            // Rows are built with getView and no recycled view; the first row whose breadcrumb
            // view is enabled is the one clicked.
            View row = results.getAdapter().getView(i, null, results);
            if (row.findViewById(R.id.tagWithBreadCrum).isEnabled()) {
                row.performClick();
                break;
            }
        }
        idle();
        // While a search result is shown, the screen type is SEARCH_WORD, yet its help still
        // reports picturemode.
        assertEquals(AvazScreen.SEARCH_WORD, board.screen_type);
        explain(board, "picturemode", "help_screen_picture.png");
        // tapping the word found ends the search
        TestSupport.tapPicture(board, board.pathFinder.getCurrentCid());
        assertEquals(AvazScreen.PICTUREVIEW, board.screen_type);

        // edit mode and its add-word screen
        board.findViewById(R.id.customize).performClick();
        idle();
        assertEquals(AvazScreen.CUSTOMIZATION, board.screen_type);
        explain(board, "customeditmode", "help_screen_picture_custom.png");
        board.findViewById(R.id.shortcut).performClick();
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The add-word screen is built from the intent the board started, as Robolectric does not
        // launch it.
        AddEditWordActivity addWord = Robolectric.buildActivity(AddEditWordActivity.class,
                TestSupport.nextStarted(board)).setup().get();
        explain(addWord, "addword", "help_screen_addword.png");

        // the keyboard, and its save and load modes
        board.findViewById(R.id.customize).performClick();
        idle();
        board.findViewById(R.id.shortcut).performClick();
        smallScreen keyboard = Robolectric.buildActivity(smallScreen.class, TestSupport.nextStarted(board)).setup().get();
        idle();
        explain(keyboard, "normaltextmode", "help_screen_text.png");
        // Each press of save or load changes the mode that the help reports. The second save press
        // comes before load is pressed, and the help then reports loadtextmode.
        keyboard.findViewById(R.id.button_key_save).performClick();
        explain(keyboard, "savetextmode", "help_screen_text_save.png");
        keyboard.findViewById(R.id.button_key_save).performClick();
        keyboard.findViewById(R.id.button_key_load).performClick();
        explain(keyboard, "loadtextmode", "help_screen_text_load.png");
    }

    /** Opens the help popup of a screen and returns the entry with the given title. */
    private static View popupItem(Activity screen, int helpButton, int title) {
        screen.findViewById(helpButton).performClick();
        idle();
        // The popup is found as the application's latest popup window; opening a new one makes it
        // the latest.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View item = TestSupport.findView(content,
                v -> v instanceof TextView && screen.getString(title).equals(((TextView) v).getText().toString()));
        assertNotNull("no popup entry " + screen.getString(title), item);
        // The parent of the matching TextView is returned, and callers click that parent to choose
        // the entry.
        return (View) item.getParent();
    }

    /** "Explain this screen" from a screen's help popup: HelpActivity shows that screen's picture. */
    private static HelpActivity explain(Activity screen, String type, String picture) {
        popupItem(screen, R.id.help, R.string.explain_thisn_screen).performClick();
        Intent intent = TestSupport.nextStarted(screen);
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        // The activity is built from the started intent so that its image can be compared with the
        // expected asset.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        assertShows(help.findViewById(R.id.helpimg), "help_screen/" + picture);
        return help;
    }

    private static void assertSlide(Dialog guide, String number, String picture) {
        // The slide counter reads "<n> of 2.", which is the guide's two-slide total.
        assertEquals(number + " of 2.", ((TextView) guide.findViewById(R.id.SlideCount)).getText().toString());
        assertShows(guide.findViewById(R.id.SlidToDisplay), "avaz_guide_images/" + picture);
    }

    private static void assertShows(ImageView view, String assetPicture) {
        // The expected bitmap is decoded from the assets copied under the current data directory.
        // A missing file gives null, which fails with the asset's name.
        Bitmap expected = BitmapFactory.decodeFile(BelriNexActivity.appDataHandler.getCurrentDataDir()
                + "/assets/" + assetPicture);
        assertNotNull(assetPicture + " is missing", expected);
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        // sameAs requires equal size, configuration and pixels, so a scaled or different image
        // fails.
        assertTrue(assetPicture + " is not shown", ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected));
    }
}
