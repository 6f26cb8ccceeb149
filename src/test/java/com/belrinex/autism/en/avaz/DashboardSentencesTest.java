/*
 * Tests the dashboard's sentences tab through its views. It adds a sentence through the search
 * field and the dialog that opens, plays one, which also saves it and opens the board for
 * practice, then edits, filters, selects, deletes and prints. Each change is checked in the list's
 * laid-out rows and, after waiting up to 20 seconds, among the current user's CustomSentences on
 * Parse. The dialog helpers find whichever of the three mode fragments is added. The print test
 * installs ShadowPdfDocument so that PDFBox can open the written file and read its page count and
 * size.
 */
package com.belrinex.autism.en.avaz;

import static com.belrinex.autism.en.avaz.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.dashboard.View.Dashboard;
import com.belrinex.autism.en.avaz.parse.CustomSentences;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz_lite.R;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The dashboard's my sentences: add, play, edit, delete and print, with the search filter. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class DashboardSentencesTest extends AppTestCase {

    /**
     * Collects the text of each laid-out row of the sentence ListView in display order. Rows that
     * are not laid out are missed, so the lists kept here are short.
     */
    static List<String> rows(Dashboard dashboard) {
        ListView list = dashboard.findViewById(R.id.sentence_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.item_sentence_text)).getText().toString());
        }
        return texts;
    }

    static View row(Dashboard dashboard, int position) {
        return ((ListView) dashboard.findViewById(R.id.sentence_view)).getChildAt(position);
    }

    /** Types into the search field, taps the button, then the dialog's done with the text it holds or the one given. */
    static void viaDialog(Dashboard dashboard, String query, int button, String newText) {
        SearchView search = dashboard.findViewById(R.id.sentence_edit_text);
        // Passing false only sets the text without submitting. The clicked button's dialog starts
        // from it, and done keeps that text when newText is null.
        search.setQuery(query, false);
        dashboard.findViewById(button).performClick();
        idle();
        done(dashboard, newText);
    }

    static void done(Dashboard dashboard, String newText) {
        // The dialog is a fragment under one of three mode tags, and its view is reached through
        // whichever of them is added.
        View dialog = dashboard.getFragmentManager().findFragmentByTag(dashboardDialogTag(dashboard)).getView();
        // A null newText leaves the dialog's text as it was.
        if (newText != null)
            ((EditText) dialog.findViewById(R.id.custom_sentence_text)).setText(newText);
        dialog.findViewById(R.id.custom_sentence_done).performClick();
        idle();
    }

    /**
     * Tries the add, play and edit tags in that order and returns the first fragment that is both
     * found and added. A found but no longer added fragment is skipped, so an earlier dismissed
     * dialog never matches. With none, it fails the test.
     */
    static String dashboardDialogTag(Dashboard dashboard) {
        for (String tag : new String[]{"add MODE", "play MODE", "EDIT MODE"}) {
            android.app.Fragment f = dashboard.getFragmentManager().findFragmentByTag(tag);
            if (f != null && f.isAdded())
                return tag;
        }
        throw new AssertionError("no sentence dialog");
    }

    /**
     * Queries Parse synchronously for the current user's CustomSentences. Any exception gives
     * null, which the idleUntil predicates read as not yet saved.
     */
    static List<String> savedSentences() {
        List<String> texts = new ArrayList<>();
        try {
            for (CustomSentences s : ParseQuery.getQuery(CustomSentences.class)
                    .whereEqualTo("userRef", ParseUser.getCurrentUser()).find())
                texts.add(s.getSentence());
        } catch (Exception e) {
            return null;
        }
        return texts;
    }

    @Test
    public void addPlayEditDeleteWithSearch() {
        Dashboard dashboard = TestSupport.openDashboard(TestSupport.openPictureBoard());
        dashboard.findViewById(R.id.dashboard_tab_sentences).performClick();
        idle();

        // an empty sentence is refused
        dashboard.findViewById(R.id.add).performClick();
        idle();
        // With the search field empty, add shows the empty_sentence toast and no row appears.
        assertEquals(dashboard.getString(R.string.empty_sentence),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertTrue(rows(dashboard).isEmpty());

        viaDialog(dashboard, "Tôi muốn ăn táo", R.id.add, null);
        // Playing through the dialog also stores the sentence. It starts PictureView with the
        // activity extra 874, which is asserted below.
        viaDialog(dashboard, "Xin chào mẹ", R.id.play_button, null);
        Intent practise = TestSupport.nextStarted(dashboard);
        assertEquals(PictureView.class.getName(), practise.getComponent().getClassName());
        assertEquals(874, practise.getIntExtra("activity", 0));
        // Newest first: the sentence just played sits above the one added before it.
        assertEquals(Arrays.asList("Xin chào mẹ", "Tôi muốn ăn táo"), rows(dashboard));
        // Each check runs two fresh Parse queries, and the wait stops once both sentences are
        // saved.
        idleUntil(() -> savedSentences() != null && savedSentences().size() == 2, 20000);

        // edit
        dashboard.findViewById(R.id.edit).performClick();
        idle();
        row(dashboard, 0).findViewById(R.id.item_sentence_edit).performClick();
        idle();
        done(dashboard, "Xin chào bố");
        assertEquals(Arrays.asList("Xin chào bố", "Tôi muốn ăn táo"), rows(dashboard));
        idleUntil(() -> savedSentences() != null && savedSentences().contains("Xin chào bố"), 20000);

        // the search filter, then delete the sentence picked in the filtered list
        SearchView search = dashboard.findViewById(R.id.sentence_edit_text);
        // Filtering on "táo" leaves one row. Row 0 of the filtered list is that sentence, so
        // delete must remove it and not row 0 of the full list.
        search.setQuery("táo", false);
        idle();
        assertEquals(Collections.singletonList("Tôi muốn ăn táo"), rows(dashboard));
        dashboard.findViewById(R.id.select).performClick();
        idle();
        row(dashboard, 0).performClick();
        dashboard.findViewById(R.id.delete).performClick();
        // Clearing the query must bring back the full list, now holding only the edited sentence.
        search.setQuery("", false);
        idle();
        assertEquals(Collections.singletonList("Xin chào bố"), rows(dashboard));
        idleUntil(() -> savedSentences() != null && savedSentences().size() == 1, 20000);
        // Once Parse holds one sentence, it must not be the deleted one.
        assertFalse(savedSentences().contains("Tôi muốn ăn táo"));
    }

    /** Print: refused with nothing checked; else one page per 8 pictured words of each checked sentence. */
    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void printWritesAndOpensPdfOfCheckedSentences() throws Exception {
        Dashboard dashboard = TestSupport.openDashboard(TestSupport.openPictureBoard());
        dashboard.findViewById(R.id.dashboard_tab_sentences).performClick();
        idle();
        viaDialog(dashboard, "Tôi muốn ăn táo", R.id.add, null);
        // The second sentence is the long one that needs more than one page.
        viaDialog(dashboard, "tôi muốn ăn táo chuối uống nước đi chơi", R.id.add, null);
        idleUntil(() -> savedSentences() != null && savedSentences().size() == 2, 20000);

        dashboard.findViewById(R.id.select).performClick();
        idle();
        // Print in select mode with nothing checked must show the none_to_print toast.
        dashboard.findViewById(R.id.print).performClick();
        idle();
        assertEquals(dashboard.getString(R.string.none_to_print),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());

        row(dashboard, 0).performClick();
        row(dashboard, 1).performClick();
        dashboard.findViewById(R.id.print).performClick();
        // Print starts a PDF viewer intent at once, with a content URI under the app's provider
        // authority.
        Intent view = TestSupport.nextStarted(dashboard);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.belrinex.autism.vi_vi.avaz.lite", uri.getAuthority());
        // The file name is built from today's date in the app locale, with an unpadded day, plus
        // the "_1" suffix.
        String date = new SimpleDateFormat("d-MM-yyyy", AvazUtilities.getAppLocale()).format(new Date());
        assertEquals("my_sentences_" + date + "_1.pdf", uri.getLastPathSegment());
        // The URI's last segment names the file in the shared data dir's pdf folder. There the
        // shadow has written one blank page per finished page, giving the page count and MediaBox
        // read below.
        File pdf = new File(BelriNexActivity.appDataHandler.getSharedDataDir() + "/pdf", uri.getLastPathSegment());
        try (PDDocument document = PDDocument.load(pdf)) {
            // 9 pictured words make 2 pages (8 a page), 4 make 1
            assertEquals(3, document.getNumberOfPages());
            // The first page must be 1000 by 1366 points, the size the app gave PdfDocument.
            assertEquals(1000, (int) document.getPage(0).getMediaBox().getWidth());
            assertEquals(1366, (int) document.getPage(0).getMediaBox().getHeight());
        }
    }
}
