/*
 * Logs in, opens PDFPreViewActivity with a pdfUrl on the test server, and polls until a PDFView
 * inside rl_tbsView reports at least one page.
 */
package io.dcloud.H594625D9.act.sign;

import android.content.Intent;
import android.view.ViewGroup;

import com.github.barteksc.pdfviewer.PDFView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static io.dcloud.H594625D9.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

/** A check report's PDF is downloaded and its pages are shown. */
@RunWith(RobolectricTestRunner.class)
public class PDFPreViewActivityTest {

    @Test
    public void theReportsPagesAreShown() {
        AppTestSupport.login();
        PDFPreViewActivity a = Robolectric.buildActivity(PDFPreViewActivity.class,
                new Intent().putExtra("pdfUrl", AppTestSupport.server().hostUrl() + "files/report.pdf")).setup().get();
        ViewGroup reader = a.findViewById(R.id.rl_tbsView);
        assertTrue(waitFor(() -> pdf(reader) != null && pdf(reader).getPageCount() > 0));
    }

    /**
     * Reads the viewer as the first child of the container's first child. It returns null until
     * both levels exist, so the poll can call it before the download finishes.
     */
    private static PDFView pdf(ViewGroup reader) {
        if (reader.getChildCount() == 0 || ((ViewGroup) reader.getChildAt(0)).getChildCount() == 0) return null;
        return (PDFView) ((ViewGroup) reader.getChildAt(0)).getChildAt(0);
    }
}
