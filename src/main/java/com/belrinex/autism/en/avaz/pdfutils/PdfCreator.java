/*
 * Renders custom sentences into a PDF in which each word is shown with the chain of picture tiles
 * leading to it from home, then saves the file and opens it in a viewer. createPdf draws every
 * sentence, each possibly over several pages, and then calls savePdf, which writes and closes the
 * single PdfDocument. One PdfCreator therefore produces one file. Pages are built by inflating
 * layouts, sizing them to the fixed page size and drawing them onto each page's canvas.
 */
package com.belrinex.autism.en.avaz.pdfutils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrinex.autism.en.avaz.dashboard.sentences.CustomWord;
import com.belrinex.autism.en.avaz.dashboard.sentences.ShowPathAdapter;
import com.belrinex.autism.en.avaz.guess.DictionaryInterface;
import com.belrinex.autism.en.avaz.guess.PictureDictionaryObject;
import com.belrinex.autism.en.avaz.parse.CustomSentences;
import com.belrinex.autism.en.avaz.screens.Picture.ColorManager;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfCreator {
    /**
     * Most words drawn on one page; a sentence with more matched words continues on the following
     * pages.
     */
    private static final int PAGE_LIMIT = 8;
    private List<CustomSentences> sentenceList;
    private Context context;
    private String destPath;


    private PdfDocument pdfDocument;
    /**
     * Zero-based number for the next page, incremented as each page is created.
     */
    private int pageNumber;

    /**
     * Page size in PDF points. It is also used as the exact measure spec for every view drawn.
     */
    private int PAGE_WIDTH = 1000;
    private int PAGE_HEIGHT = 1366;

    public PdfCreator(Context context, List<CustomSentences> sentenceList) {
        this.sentenceList = sentenceList;
        this.context = context;

        pdfDocument = new PdfDocument();
        pageNumber = 0;
    }

    /**
     * Call this only once per instance, because savePdf closes the document at the end.
     */
    public void createPdf(String destPath) {
        this.destPath = destPath;
        for (CustomSentences sentence : sentenceList) {
            drawSentence(sentence);

        }

        savePdf();
    }

    /**
     * Words whose lowercased text has no shortest-path element in templateDict are dropped, which
     * keeps wordsWithPath and pathForWords aligned by index. Example: 19 matched words give pages
     * with words 0-8, 8-16 and 16-19, and only the first page shows the sentence text. A sentence
     * with no matched words gets no page.
     */
    private void drawSentence(CustomSentences sentence) {
        List<CustomWord> wordList = sentence.getWordList();
        List<CustomWord> wordsWithPath = new ArrayList<>();
        List<List<PictureDictionaryObject>> pathForWords = new ArrayList<>();
        for (CustomWord word : wordList) {
            String dictionaryKey = word.getWord().toLowerCase();
            String key = DictionaryInterface.getInstance().templateDict.getShortestPathElementID(dictionaryKey);
            if (key != null) {
                List<PictureDictionaryObject> pdoLIst = DictionaryInterface.getInstance().getPathToHomeWithPictures(key);
                pathForWords.add(pdoLIst);
                wordsWithPath.add(word);
            }
        }

        int pageCount;

        if (wordsWithPath.size() % PAGE_LIMIT == 0) {
            pageCount = wordsWithPath.size() / PAGE_LIMIT;
        } else {
            pageCount = wordsWithPath.size() / PAGE_LIMIT + 1;
        }

        for (int i = 0; i < pageCount; i++) {
            int fromIndex = PAGE_LIMIT * i;
            boolean hideSentence = i != 0;
            int toIndex;
            if (i != pageCount - 1) {
                toIndex = (i + 1) * PAGE_LIMIT;
            } else {
                toIndex = wordsWithPath.size();
            }
            View view = drawView(sentence.getSentence(),
                    wordsWithPath.subList(fromIndex, toIndex),
                    pathForWords.subList(fromIndex, toIndex),
                    hideSentence);
            createPage(view);
        }
    }

    private View drawView(String sentence,
                          List<CustomWord> wordsWithPath,
                          List<List<PictureDictionaryObject>> pathForWords, boolean hideSentence) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View sentenceViewContainer = layoutInflater.inflate(R.layout.show_path_pdf, null,
                false);
        // The container is measured and laid out before its word rows are added. createPage
        // repeats this once the rows are in place.
        sentenceViewContainer.measure(View.MeasureSpec.makeMeasureSpec(PAGE_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(PAGE_HEIGHT, View.MeasureSpec.EXACTLY));
        sentenceViewContainer.layout(0, 0, PAGE_WIDTH, PAGE_HEIGHT);

        TextView sentenceTv = (TextView) sentenceViewContainer.findViewById(R.id.sentence);
        // Limits the sentence text to 95% of the page width, which is 950 points.
        sentenceTv.setWidth((int) (PAGE_WIDTH * .95));
        LinearLayout linearLayoutContainer =
                (LinearLayout) sentenceViewContainer.findViewById(R.id.show_path_pdf_container);
        if (!hideSentence) {
            sentenceTv.setText(sentence);
        } else {
            sentenceTv.setVisibility(View.GONE);
        }

        for (int i = 0; i < pathForWords.size(); i++) {
            View view = drawWord(pathForWords.get(i), wordsWithPath.get(i).getWord(),
                    linearLayoutContainer);
            linearLayoutContainer.addView(view);
        }

        return sentenceViewContainer;
    }


    private void createPage(View sentenceView) {
        // Measuring again sizes the word rows added after drawView's first layout, before the view
        // is drawn.
        sentenceView.measure(View.MeasureSpec.makeMeasureSpec(PAGE_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(PAGE_HEIGHT, View.MeasureSpec.EXACTLY));
        sentenceView.layout(0, 0, PAGE_WIDTH, PAGE_HEIGHT);
        PdfDocument.PageInfo pageInfo =
                new PdfDocument.
                        PageInfo.
                        Builder(PAGE_WIDTH, PAGE_HEIGHT,
                        pageNumber++).
                        create();
        PdfDocument.Page page =
                pdfDocument.startPage(pageInfo);

        // The view tree is drawn straight onto the page canvas without ever being attached to a
        // window.
        sentenceView.draw(page.getCanvas());
        pdfDocument.finishPage(page);
    }

    /**
     * Creates parent directories as needed. The viewer is opened only after a successful write,
     * and the document is closed whether or not writing failed, so it cannot be written a second
     * time.
     */
    public void savePdf() {
        try {
            File file = new File(destPath);

            File directory = file.getParentFile();
            if (!directory.exists()) {
                directory.mkdirs();
            }

            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                pdfDocument.writeTo(outputStream);
            }

            openPdf();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            pdfDocument.close();
        }

    }

    private View drawWord(List<PictureDictionaryObject> wordPathWithPictures, String word, ViewGroup
            parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The parent supplies layout params but the view is not attached here; the caller adds it.
        View wordView = layoutInflater.inflate(R.layout.show_path_pdf_item, parent, false);
        TextView textView = (TextView) wordView.findViewById(R.id.word);
        textView.setText(word + ":");

        LinearLayout linearLayout = (LinearLayout) wordView.findViewById(R.id.linear_layout);
        // Tiles appear in the order that getPathToHomeWithPictures returns them.
        for (int j = 0; j < wordPathWithPictures.size(); j++) {
            PictureDictionaryObject pictureDictionaryObject = wordPathWithPictures.get(j);
            linearLayout.addView(drawItem(pictureDictionaryObject,
                    linearLayout));
        }

        return wordView;
    }

    private View drawItem(PictureDictionaryObject item, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.show_path_pdf_item_image_and_text,
                parent, false);

        ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.image);


        TextView textView = (TextView) relativeLayout.findViewById(R.id.image_name);
        textView.setText(item.templateName);

        imageView.setImageBitmap(ShowPathAdapter.getImageFromPdo(item));
        // Folders ("D") get a category background and extra top padding, and keep their arrow.
        // Other items get a template background, and their arrow is hidden.
        if(item.type.equalsIgnoreCase("D")) {
            imageView.setBackgroundResource(ColorManager.getCatBGId(item.color, PrefUtils.getColorCode("solid")));
            imageView.setPadding(10,20,10,10);
        } else {
            imageView.setBackgroundResource(ColorManager.getTempBGId(item.color, PrefUtils.getColorCode("solid")));
            imageView.setPadding(10,10,10,10);
            ((ImageView) relativeLayout.findViewById(R.id.arrow)).setVisibility(View.GONE);
        }
        return relativeLayout;
    }

    public void openPdf() {
        File file = new File(destPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A FileProvider content URI, with read permission granted below, lets an external viewer
        // open the file.
        Uri uri = FileProvider.getUriForFile(context,
                "com.belrinex.autism.vi_vi.avaz.lite",
                file);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no app can show PDFs, the exception is caught and nothing else happens; the saved
        // file remains.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }
    }
}
