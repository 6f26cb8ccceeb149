/*
 * Exports a book as a PDF in which each page is an image of an offscreen Android layout. For each
 * PageData, drawView inflates a page with header, picture grid and footer, fills the grid through
 * PictureRecyclerAdapterForPdf and lays it out at a page size derived from the grid size.
 * createPage then draws that view to a bitmap and embeds the bitmap on a PDF page of the same
 * size. The output path is chosen in the constructor under the shared data directory, and after
 * saving, the file is handed to a PDF viewer.
 */
package com.belrinex.autism.en.avaz.pdfutils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz_lite.R;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrintPdfAdapter {
    private String pdfPath;
    private int PAGE_WIDTH;
    private int PAGE_HEIGHT;
    private Context context;
    private PageDataForPdf pageDataForPdf;
    private List<PageData> pageDataList;
    private int gridHeight, gridWidth;
    /**
     * One document collects every page, and onWrite closes it when it ends, so each instance
     * writes one PDF.
     */
    private PDDocument document;

    public PrintPdfAdapter(Context context, PageDataForPdf pageDataForPdf, int gridWidth, int gridHeight, String pdfPath) {
        this.context = context;
        this.pageDataForPdf = pageDataForPdf;
        this.pageDataList = pageDataForPdf.pageData;
        this.gridHeight = gridHeight;
        this.gridWidth = gridWidth;
        // The grid is scaled to fill 9.5 of 11 width units and 6 of 8 height units; a 950x600 grid
        // gives an 1100x800 page.
        PAGE_WIDTH = (int) (this.gridWidth * 11 / 9.5);
        PAGE_HEIGHT = (int) (this.gridHeight * 8 / 6.0);
        document = new PDDocument();
        setPdfPath();
    }

    // Picks the first numbered file name that does not exist yet
    private void setPdfPath() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d-MM-yyyy", AvazUtilities.getAppLocale());
        int i = 0;
        do {
            i++;
            // The counter starts at 1 and rises until the name is free, so repeated exports of a
            // book on one day get _1, _2 and so on.
            pdfPath = BelriNexActivity.appDataHandler.getSharedDataDir() + "/pdf/" + pageDataForPdf.bookName+"_"+simpleDateFormat.format(new Date())+"_"+i + ".pdf";
        }
        while (new File(pdfPath).exists());
    }

    public void onWrite(WriteListener listener) {
        int total = pageDataList.size() - 1;
        File file = new File(BelriNexActivity.appDataHandler.getSharedDataDir() + "/pdf/temp");
        if (!file.exists()) {
            if (!file.mkdirs()) listener.onFailed(new IOException());
        }
        try {
            // Pages are rendered and added in list order, so the PDF page order follows
            // pageDataList.
            for (int page = 0; page <= total; page++) {
                PageData pageData = pageDataList.get(page);
                View view = drawView(pageData);
                Log.d("PDFDoc", "Page start:" + page);
                createPage(view);
            }
            // The file is saved and opened only after every page succeeds; an IOException from any
            // page skips both.
            document.save(pdfPath);
            document.close();
            openPdf(pdfPath);
        } catch (IOException e) {
            listener.onFailed(e);
            e.printStackTrace();
            // The document is closed on failure too; an error while closing is only printed.
            try {
                document.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        }
    }

    private View drawView(PageData pageData) {
        // Inflated without a parent, the page has no size until the exact measure and layout calls
        // below, and would draw nothing without them.
        View view = LayoutInflater.from(context).inflate(R.layout.avaz_book_page, null, false);
        TextView bookName = view.findViewById(R.id.book_name);
        TextView folderName = view.findViewById(R.id.folder_name);
        TextView createdWith = view.findViewById(R.id.created_with);
        TextView pageNumView = view.findViewById(R.id.page_number);
        bookName.setText(pageDataForPdf.bookName);
        folderName.setText(pageData.header);
        createdWith.setText(context.getResources().getString(R.string.created_with_love));
        pageNumView.setText(String.valueOf(pageData.pageNumber));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(context, pageDataForPdf.spanCount, pageDataForPdf.orientation, false);
        recyclerView.setLayoutManager(layoutManager);
        PictureRecyclerAdapterForPdf adapter = new PictureRecyclerAdapterForPdf(context, pageData,gridHeight,gridWidth,pageDataForPdf.pageMapping);
        recyclerView.setAdapter(adapter);
        RelativeLayout headerLayout = view.findViewById(R.id.header);
        RelativeLayout footerLayout = view.findViewById(R.id.footer);
        // Header and footer each get an eighth of the page height (100 for an 800 page), with the
        // grid weighted 6 between them to match the 8 height units.
        int height = (PAGE_HEIGHT) / 8;
        LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        headerParam.weight = 1;
        headerParam.height = height;
        LinearLayout.LayoutParams psParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        psParam.weight = 6;
        LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        footerParams.weight = 1;
        footerParams.height = height;
        headerLayout.setLayoutParams(headerParam);
        recyclerView.setLayoutParams(psParam);
        footerLayout.setLayoutParams(footerParams);
        // Measuring and laying out also lays out the RecyclerView, which binds its cells through
        // the adapter so they exist when the page is drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(PAGE_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(PAGE_HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0,0,PAGE_WIDTH,PAGE_HEIGHT);
        return view;
    }

    private void createPage(View view) throws IOException {
        // The page rectangle uses the view's pixel size as PDF units, so the image drawn at the
        // origin covers the page. An 1100x800 ARGB_8888 bitmap takes 1100*800*4 = 3,520,000 bytes.
        PDRectangle re = new PDRectangle(view.getMeasuredWidth(), view.getMeasuredHeight());
        PDPage page = new PDPage(re);
        document.addPage(page);
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        PDPageContentStream stream = new PDPageContentStream(document, page);
        stream.drawImage(LosslessFactory.createFromImage(document, bitmap), 0, 0);
        stream.close();
    }

    /**
     * onWrite reports failures through onFailed with the IOException that stopped it.
     */
    public interface WriteListener {
        void onPageComplete(int completed, int total);

        void onFailed(Exception e);
    }

    private void openPdf(String pdfPath) {
        File file = new File(pdfPath);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is shared as a FileProvider content URI, and the read-grant flag lets the
        // viewer open it. If no app handles PDFs, the exception is printed and the saved file
        // stays in place.
        Uri uri = FileProvider.getUriForFile(context, "com.belrinex.autism.vi_vi.avaz.lite", file);
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
