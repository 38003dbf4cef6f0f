// Stand-in for barteksc's AndroidPdfViewer PDFView (not served): shows every page of a PDF file one below the
// other in a scrolling column, each page drawn to the view's width by PDFBox (Android's PdfRenderer needs pdfium, which
// the test host lacks).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends ScrollView {
    private final LinearLayout pages;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The number of pages shown. */
    public int getPageCount() {
        return pages.getChildCount();
    }

    /** Pages are always drawn at the view's width (zoom 1): back at the top-left. */
    public void resetZoom() {
        post(() -> scrollTo(0, 0));
    }

    /** Renders the pages (on the calling thread, which may be a download thread) and shows them on the UI thread. */
    private void show(File file, int defaultPage) {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        List<Bitmap> bitmaps = new ArrayList<>();
        try (PDDocument document = PDDocument.load(file)) {
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                BufferedImage image = renderer.renderImage(i, width / document.getPage(i).getMediaBox().getWidth());
                int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
                bitmaps.add(Bitmap.createBitmap(pixels, image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888));
            }
        } catch (IOException | RuntimeException e) {
            Log.e("PDFView", "cannot open " + file, e);
        }
        post(() -> {
            pages.removeAllViews();
            for (Bitmap bitmap : bitmaps) {
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                pages.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (defaultPage > 0 && defaultPage < pages.getChildCount()) {
                View page = pages.getChildAt(defaultPage);
                page.post(() -> scrollTo(0, page.getTop()));
            }
        });
    }

    public class Configurator {
        private final File file;
        private int defaultPage;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /** PDFBox draws the page's content and its form annotations as shown on screen. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /** The app passes no scroll handle; the column scrolls with its own scroll bar. */
        public Configurator scrollHandle(View handle) {
            return this;
        }

        public void load() {
            show(file, defaultPage);
        }
    }
}
