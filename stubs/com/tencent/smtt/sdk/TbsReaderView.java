// Stand-in for Tencent X5's TbsReaderView (not served): a document reader frame. Without the X5 core only PDF can
// be shown; it is drawn by the PDFView stand-in (PDFBox).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public class TbsReaderView extends FrameLayout {

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    /** Whether files of this type (extension) can be opened. */
    public boolean preOpen(String fileType, boolean download) {
        return "pdf".equalsIgnoreCase(fileType);
    }

    /** Opens the file named by the bundle's "filePath". */
    public void openFile(Bundle bundle) {
        removeAllViews();
        PDFView pdf = new PDFView(getContext(), null);
        addView(pdf, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pdf.fromFile(new File(bundle.getString("filePath"))).load();
    }

    /** Closes the document shown. */
    public void onStop() {
        removeAllViews();
    }

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }
}
