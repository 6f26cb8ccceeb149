/*
 * Each updateUI call rebuilds the list from scratch: it shows the folder path, collects the PDFs
 * through getBooks and inflates one row per file, and a tap on a row goes to openBook. The context
 * passed to updateUI replaces the stored one, so openBook builds the content URI and starts the
 * viewer with the latest context.
 */
package com.belrinex.autism.en.avaz.settings.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz_lite.R;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the picture books made by the print dialog, the PDF files in <sharedDataDir>/pdf, newest
 * first, and opens a tapped one in a PDF viewer the way the print adapter does.
 */
public class AvazBooksPanel {

    Context context;
    View page;

    public AvazBooksPanel(View page, Context context) {
        this.context = context;
        this.page = page;
    }

    public void updateUI(Context context) {
        this.context = context;
        File pdfDir = new File(BelriNexActivity.appDataHandler.getSharedDataDir() + "/pdf");
        ((TextView) page.findViewById(R.id.books_path)).setText(pdfDir.getAbsolutePath());

        LinearLayout booksList = (LinearLayout) page.findViewById(R.id.books_list);
        // Clearing first keeps repeated updateUI calls from stacking duplicate rows.
        booksList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final File book : getBooks(pdfDir)) {
            View row = inflater.inflate(R.layout.item_backup, booksList, false);
            ((TextView) row.findViewById(R.id.button)).setText(book.getName().replace(".pdf", ""));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBook(book);
                }
            });
            booksList.addView(row);
        }
    }

    private List<File> getBooks(File pdfDir) {
        List<File> books = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, and the list is then
        // simply empty.
        File[] files = pdfDir.listFiles();
        if (files != null) {
            for (File f : files) {
                // The suffix test is case-sensitive, so "Book.PDF" is not listed.
                if (f.isFile() && f.getName().endsWith(".pdf")) {
                    books.add(f);
                }
            }
        }
        Collections.sort(books, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b to a sorts in descending order, so a file modified at 2000 ms comes
                // before one modified at 1000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return books;
    }

    private void openBook(File book) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The same FileProvider authority as the print adapter uses.
        Uri uri = FileProvider.getUriForFile(context, "com.belrinex.autism.vi_vi.avaz.lite", book);
        intent.setDataAndType(uri, "application/pdf");
        // Without this grant the viewer could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Analytics run in their own try, so a failure there cannot undo or block the viewer
        // launch.
        try {
            JSONObject obj = new JSONObject();
            obj.put("name", book.getName());
            BelriNexActivity.mixpanelUtils.sendEvent("Opened Avaz Book", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
