/*
 * Downloads the PDF at the url extra into a timestamp-named file in the PDF cache directory and
 * shows it in a PDFView. onCreate sets the title, makes sure the directory exists, shows a loading
 * dialog and starts the download. The OkHttp callback hides the dialog on both failure and
 * response. On a successful response it streams the body to disk and then loads the file on the UI
 * thread.
 */
package io.dcloud.H594625D9.act.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.SDCardPath;
import io.dcloud.H594625D9.act.sign.utils.HttpOkhUtils;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SignTestAty extends BaseActivity {

    PDFView pdfView;
    TextView title_tv;
    String url = "";
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_signtest);
        ((ImageView)findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        // Both fields are replaced from the intent, so their empty-string defaults do not survive
        // onCreate.
        url=getIntent().getStringExtra("url");
        title=getIntent().getStringExtra("title");
        // A missing or empty title falls back to a default heading.
        if (StringUtil.isEmpty(title)){
            title="活动详情";
        }
        pdfView = findViewById(R.id.pdfView);
        title_tv = findViewById(R.id.title_tv);

        title_tv.setText(title);
        // The current time in milliseconds gives each opening its own file name, so earlier
        // downloads are not overwritten.
        String outFilePath =  SDCardPath.PDF_PATH_CACHE+ System.currentTimeMillis() + ".pdf";
        File file = new File(SDCardPath.PDF_PATH_CACHE);
        // mkdirs also creates any missing parent folders; the directory must exist before
        // FileOutputStream can create the file.
        if (!file.exists()) {
            file.mkdirs();
        }

        LoadingDialog.getInstance(XHThis).start("加载中");
        HttpOkhUtils.getInstance().download(url,new Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the dialog is hidden, and the viewer stays empty.
                runOnUiThread(() -> LoadingDialog.getInstance(XHThis).stop());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                runOnUiThread(() -> LoadingDialog.getInstance(XHThis).stop());
                // A non-success status closes the response and leaves the viewer empty.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                try (InputStream is = response.body().byteStream();
                     FileOutputStream fos = new FileOutputStream(outFilePath)) {
                    // Copies in 2048-byte chunks until read returns -1 at end of stream;
                    // try-with-resources closes both streams even if a write throws.
                    byte[] buf = new byte[2048];
                    while (true) {
                        int len = is.read(buf);
                        if (len == -1) {
                            break;
                        }
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                }
                // The file must be fully written and flushed before the viewer opens it at the
                // first page. OkHttp delivers this callback off the main thread, so the view is
                // loaded on the UI thread.
                runOnUiThread(() -> {
                    pdfView.fromFile(new File(outFilePath))
                            .defaultPage(0)
                            .enableAnnotationRendering(true)
                            .scrollHandle(null)
                            .load();
                    pdfView.resetZoom();
                });
            }
        });

    }
}
