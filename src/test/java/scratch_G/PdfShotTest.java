package scratch_G;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.sign.PDFPreViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfShotTest {
    @Test
    public void pdf() {
        AppTestSupport.login();
        PDFPreViewActivity a = Robolectric.buildActivity(PDFPreViewActivity.class,
                new Intent().putExtra("pdfUrl", AppTestSupport.server().hostUrl() + "files/report.pdf")).setup().get();
        ViewGroup reader = a.findViewById(R.id.rl_tbsView);
        AppTestSupport.waitFor(() -> false == true && reader.getChildCount() > 5);
        Shots.shot(a.getWindow().getDecorView(), "pdf");
    }
}
