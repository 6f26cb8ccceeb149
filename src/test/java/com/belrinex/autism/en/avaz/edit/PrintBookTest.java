/*
 * Tests the print dialog of edit mode: a PDF book of the category, export of the category to an
 * .avc archive in the shared dropbox folder, import of that archive, and the error toast when no
 * book can be written. The steps share one board and its files, so their order matters. An export
 * over a leftover junk archive runs first and must fail and clean up, then a good export writes
 * the archive, and the import reads that archive back. printDialog and exportCategory tap through
 * the dialogs, and the database checks reuse EditModeTest.count.
 */
package com.belrinex.autism.en.avaz.edit;

import static com.belrinex.autism.en.avaz.edit.EditModeTest.count;
import static com.belrinex.autism.en.avaz.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.AppTestCase;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.TestSupport;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The print button of edit mode: a PDF book of the category, its export as .avc and import. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class PrintBookTest extends AppTestCase {

    @Test
    public void bookIsWrittenAndOpenedAndCategoryExportsAndImports() throws Exception {
        PictureView board = TestSupport.openPictureBoard();
        // The child's name set here is used in the book's file name, "Mina's Avaz
        // Book_<date>_1.pdf".
        PrefUtils.setUserName("Ana");
        PrefUtils.setChildName("Mina");
        board.findViewById(R.id.customize).performClick();
        idle();

        // the book, named after the child, one page per screen of the category and its folders
        printDialog(board).findViewById(R.id.make_book).performClick();
        // A one-element array holds the found intent, because the lambda below may only capture
        // effectively final locals.
        Intent[] started = {null};
        // Intents started meanwhile are read and skipped until the ACTION_VIEW one for the book
        // appears, with 60000 as the limit.
        idleUntil(() -> {
            // the viewer of the book, whatever else the board started meanwhile
            Intent next = TestSupport.nextStarted(board);
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                started[0] = next;
            }
            return started[0] != null;
        }, 60000);
        Intent view = started[0];
        assertEquals("application/pdf", view.getType());
        Uri uri = view.getData();
        // The book is offered through a content URI under the app's authority, and the resolver
        // must report its type as PDF.
        assertEquals("content", uri.getScheme());
        assertEquals("com.belrinex.autism.vi_vi.avaz.lite", uri.getAuthority());
        String date = new SimpleDateFormat("d-MM-yyyy", AvazUtilities.getAppLocale()).format(new Date());
        assertEquals("Mina's Avaz Book_" + date + "_1.pdf", uri.getLastPathSegment());
        assertEquals("application/pdf", board.getContentResolver().getType(uri));
        // The URI's last segment is also the file name inside the shared data directory's pdf
        // folder.
        File pdf = new File(BelriNexActivity.appDataHandler.getSharedDataDir() + "/pdf", uri.getLastPathSegment());
        try (PDDocument book = PDDocument.load(pdf)) {
            // The book must have exactly five pages, one per screen of the category and its
            // folders.
            assertEquals(5, book.getNumberOfPages());
            PDRectangle page = book.getPage(0).getMediaBox();
            // Page size follows the board's grid: width × 11 / 9.5 and height × 8 / 6.0, truncated
            // to int. A 950 × 600 grid, for example, gives an 1100 × 800 page.
            assertEquals((int) (board.recyclerView.getWidth() * 11 / 9.5), (int) page.getWidth());
            assertEquals((int) (board.recyclerView.getHeight() * 8 / 6.0), (int) page.getHeight());
        }

        // an archive left over from a failed export fails the next one and is dropped, not passed off
        File dropbox = new File(BelriNexActivity.appDataHandler.getSharedDataDir() + "/dropbox");
        // The junk file is named kindoftemp.avc, the name the export uses for its archive while
        // writing, so it breaks the next export.
        dropbox.mkdirs();
        try (FileOutputStream junk = new FileOutputStream(new File(dropbox, "kindoftemp.avc"))) {
            junk.write("not an archive".getBytes());
        }
        exportCategory(board, "Level one");
        // The export is over once its tempcategory folder is gone. At that point neither the named
        // archive nor the junk file may remain.
        idleUntil(() -> !new File(dropbox, "tempcategory").exists(), 20000);
        File archive = new File(dropbox, "Level one.avc");
        assertFalse(archive.exists());
        assertFalse(new File(dropbox, "kindoftemp.avc").exists());

        // export the category as an archive, then import it back into the same category
        exportCategory(board, "Level one");
        // With the junk removed, the same export now produces "Level one.avc".
        idleUntil(archive::exists, 20000);

        printDialog(board).findViewById(R.id.import_category).performClick();
        // The import list is looked up inside the board's popup root layout, and its first row
        // must be the archive just written.
        ListView backups = (ListView) TestSupport.findView(board.findViewById(R.id.root_layout_for_popup), v -> v instanceof ListView);
        assertNotNull("no list of exported categories", backups);
        View row = backups.getAdapter().getView(0, null, backups);
        assertEquals("Level one", ((TextView) row.findViewById(R.id.button)).getText().toString());
        backups.performItemClick(row, 0, 0);
        // The import adds a folder named "Level one" under L1.
        idleUntil(() -> count("ZPARENT_ID = ? AND ZTAG_NAME = ?", "L1", "Level one") == 1, 20000);
        // the folder holds a copy of everything the category held
        idleUntil(() -> count("ZPARENT_ID IN (SELECT ZIDENTIFIER FROM ZPICMODEDICT WHERE ZTAG_NAME = ?)", "Level one")
                == count("ZPARENT_ID = ? AND ZTAG_NAME != ?", "L1", "Level one"), 20000);

        // a book that cannot be written is reported
        File pdfDir = new File(BelriNexActivity.appDataHandler.getSharedDataDir() + "/pdf");
        // The pdf folder is emptied and removed, and a plain file is created in its place, so the
        // book can no longer be written there.
        for (File f : pdfDir.listFiles()) {
            f.delete();
        }
        pdfDir.delete();
        assertTrue(pdfDir.createNewFile());
        printDialog(board).findViewById(R.id.make_book).performClick();
        // The failure shows up as the toast "Error Generating Pdf", awaited with a limit of 60000.
        idleUntil(() -> "Error Generating Pdf".equals(ShadowToast.getTextOfLatestToast()), 60000);
    }

    private static void exportCategory(PictureView board, String name) {
        // The export only starts here; callers wait for its files themselves.
        printDialog(board).findViewById(R.id.export_category).performClick();
        Dialog export = ShadowDialog.getLatestDialog();
        ((EditText) export.findViewById(R.id.text)).setText(name);
        export.findViewById(R.id.ok).performClick();
    }

    private static Dialog printDialog(PictureView board) {
        View print = board.findViewById(R.id.print);
        // The print button must be visible, which it is in edit mode; the dialog it opens is
        // returned as the latest dialog.
        assertEquals(View.VISIBLE, print.getVisibility());
        print.performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }
}
