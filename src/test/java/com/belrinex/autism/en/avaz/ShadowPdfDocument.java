// Stands in for the platform PDF writer (the natives of android.graphics.pdf.PdfDocument), which
// Robolectric lacks: a page's canvas is a plain canvas without a bitmap (drawing on it keeps
// nothing), and writeTo writes a small valid PDF with one blank page of the page size per finished page.
package com.belrinex.autism.en.avaz;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    @RealObject
    private PdfDocument realDocument;

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected void nativeClose(long nativeDocument) {
    }

    @Implementation
    protected void nativeFinishPage(long nativeDocument) {
    }

    /** The page's PdfCanvas wraps this handle: a canvas of Robolectric's graphics, as new Canvas() makes. */
    @Implementation
    protected static long nativeStartPage(long nativeDocument, int pageWidth, int pageHeight,
                                          int left, int top, int right, int bottom) {
        return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster", ClassParameter.from(long.class, 0L));
    }

    /** PdfDocument.finishPage has added each finished page's info to getPages(). */
    @Implementation
    protected void nativeWriteTo(long nativeDocument, OutputStream out, byte[] chunk) throws IOException {
        List<PdfDocument.PageInfo> pages = realDocument.getPages();
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        int[] offsets = new int[pages.size() + 2];
        write(pdf, "%PDF-1.4\n");
        offsets[0] = pdf.size();
        write(pdf, "1 0 obj <</Type/Catalog/Pages 2 0 R>> endobj\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++)
            kids.append(i + 3).append(" 0 R ");
        offsets[1] = pdf.size();
        write(pdf, "2 0 obj <</Type/Pages/Kids[" + kids + "]/Count " + pages.size() + ">> endobj\n");
        for (int i = 0; i < pages.size(); i++) {
            offsets[i + 2] = pdf.size();
            write(pdf, (i + 3) + " 0 obj <</Type/Page/Parent 2 0 R/MediaBox[0 0 " + pages.get(i).getPageWidth()
                    + " " + pages.get(i).getPageHeight() + "]>> endobj\n");
        }
        int xref = pdf.size();
        write(pdf, "xref\n0 " + (offsets.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets)
            write(pdf, String.format("%010d 00000 n \n", offset));
        write(pdf, "trailer <</Size " + (offsets.length + 1) + "/Root 1 0 R>>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
        out.flush();
    }

    private static void write(ByteArrayOutputStream pdf, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        pdf.write(bytes, 0, bytes.length);
    }
}
