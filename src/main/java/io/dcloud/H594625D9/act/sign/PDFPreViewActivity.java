/*
 * Downloads the document named by the "pdfUrl" extra into the PDF cache directory, then shows it
 * in a TbsReaderView that fills rl_tbsView. The file is saved under a timestamp name with the
 * extension taken from the URL, and a loading dialog stays up until the download ends. The reader
 * is created on the UI thread once the file is written, and any earlier reader is stopped when a
 * new one opens and again in onDestroy.
 */
package io.dcloud.H594625D9.act.sign;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tencent.smtt.sdk.TbsReaderView;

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

public class PDFPreViewActivity extends BaseActivity {
    TextView title_tv;
    RelativeLayout rl_tbsView;
    TbsReaderView mReaderView;
    String pdfUrl="";
    String type="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfpre_view);
        pdfUrl=getIntent().getStringExtra("pdfUrl");
        // With no URL the method returns before findView, so the back button is never wired and
        // nothing is downloaded.
        if(StringUtil.isEmpty(pdfUrl)){
            return;
        }
        // Text after the last dot of the last path segment, e.g. ".../report.pdf?x=1" gives "pdf".
        // A segment with no dot falls back to "pdf".
        String lastSegment = Uri.parse(pdfUrl).getLastPathSegment();
        type = (lastSegment == null || !lastSegment.contains(".")) ? "pdf" : lastSegment.substring(lastSegment.lastIndexOf(".")+1);
        findView();
        setView();
    }

    private void findView() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        title_tv = findViewById(R.id.title_tv);
        title_tv.setText("检查单详情");
        rl_tbsView = findViewById(R.id.rl_tbsView);
    }

    private void setView() {
        // The name is the current milliseconds plus the extension, so a type of "docx" yields a
        // path ending in ".docx" inside PDF_PATH_CACHE.
        final String filePath = SDCardPath.PDF_PATH_CACHE +System.currentTimeMillis()+"."+type;
        File file = new File(SDCardPath.PDF_PATH_CACHE);
        // Creates the cache directory, with any missing parents, before the stream writes into it.
        if (!file.exists()) {
            file.mkdirs();
        }
        LoadingDialog.getInstance(XHThis).start("加载中");
        HttpOkhUtils.getInstance().download(pdfUrl, new Callback() {
            @Override
            public void onFailure(Call arg0, IOException arg1) {
                // A failed download only closes the dialog; no message is shown and no reader is
                // opened.
                LoadingDialog.getInstance(XHThis).stop();
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                LoadingDialog.getInstance(XHThis).stop();
                try {
                    // A non-2xx status returns without writing, while the finally block still
                    // closes the response.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    InputStream is = response.body().byteStream();
                    int len = 0;
                    // Copies the body in 2048-byte chunks; try-with-resources closes the file even
                    // when a read or write throws.
                    try (FileOutputStream fos = new FileOutputStream(filePath)) {
                        byte[] buf = new byte[2048];
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                    }
                } finally {
                    response.close();
                }
                // Only reached after a complete write; an IOException during the copy leaves the
                // method before this line. The reader is a view, so it is built on the UI thread.
                runOnUiThread(()->{openFileInner(XHThis,filePath);});
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeReader();
    }

    private void openFileInner(Context context,String filePath) {
        // Stops any previous reader and clears the container so repeated opens do not stack
        // readers.
        closeReader();
        rl_tbsView.removeAllViews();
        mReaderView = new TbsReaderView(this, (s, o, o1) -> {});
        // Posted so the reader's child views exist before the first child's inner view is
        // recoloured.
        mReaderView.post(() -> {
            View childView = mReaderView.getChildAt(0);
            if (childView instanceof ViewGroup) {
                ViewGroup contentView = (ViewGroup) childView;
                View textView = contentView.getChildAt(0);
                if (textView != null) {
                    textView.setBackgroundColor(ContextCompat.getColor(XHThis, R.color.text_f567));
                }
            }
        });
        // MATCH_PARENT makes the reader fill the container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mReaderView.setLayoutParams(params);
        rl_tbsView.addView(mReaderView);
        // Taken from the saved path, so it matches the type derived in onCreate.
        String fileType = filePath.substring(filePath.lastIndexOf(".") + 1);
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        // The reader's working files go in a TbsReaderTemp folder under the app's external
        // downloads directory.
        bundle.putString("tempPath", this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/TbsReaderTemp");
        // preOpen reports whether the reader can handle this type; if it cannot, the user gets a
        // toast and no file is opened.
        if (mReaderView.preOpen(fileType, false)) {
            mReaderView.openFile(bundle);
        } else {
            Toast.makeText(PDFPreViewActivity.this, "不支持该类型的文档", Toast.LENGTH_SHORT).show();
        }
    }

    private void closeReader() {
        if (mReaderView != null) {
            mReaderView.onStop();
        }
    }
}
