// Stand-in for the vendor's MuPDF wrapper (not served by any registry): written from this
// project's call sites. It does not render PDF content: it checks the file is a PDF, counts its
// page objects, takes the page size from the first /MediaBox, and hands out plain pages (white,
// with the page number drawn) of the requested size.
package com.hongyin.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-0-9.]+)\\s+([-0-9.]+)\\s+([-0-9.]+)\\s+([-0-9.]+)\\s*\\]");

    private final int pageCount;
    private final float pageWidth;
    private final float pageHeight;

    public MuPDFCore(Context context, String filename) throws Exception {
        File file = new File(filename);
        if (!file.isFile()) {
            throw new FileNotFoundException(filename);
        }
        String text = new String(readAll(file), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new Exception("not a PDF file: " + filename);
        }
        int count = 0;
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            count++;
        }
        pageCount = count;
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            pageWidth = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
            pageHeight = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
        } else {
            pageWidth = 595;
            pageHeight = 842;
        }
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public int countPages() {
        return pageCount;
    }

    /** Page size in PDF points. */
    public PointF getPageSize(int page) {
        // The page argument is ignored, so every page reports the first /MediaBox size; MuPDF
        // sizes each page on its own.
        return new PointF(pageWidth, pageHeight);
    }

    /**
     * The part (patchX, patchY, patchW, patchH) of the page drawn at pageW x pageH; the bitmap is
     * patchW x patchH (at least 1 x 1).
     */
    public Bitmap drawPage1(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH, int flag) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, patchW), Math.max(1, patchH), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.translate(-patchX, -patchY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(12, Math.min(pageW, pageH) / 10f));
        canvas.drawText((page + 1) + " / " + pageCount, pageW / 2f, pageH / 2f, paint);
        return bitmap;
    }
}
