/*
 * Shows one check sheet passed in the launching Intent under "obj": its image URLs go into a
 * horizontal picture list and its file URLs into a vertical file list. onCreate fills picList and
 * fileList before findViews runs, because each adapter is given the same list object and reads
 * from it directly. The click handlers also index those lists by position. Tapping a picture opens
 * a full-screen viewer on the whole set. Tapping a file opens it in a document or web viewer,
 * chosen by the URL suffix and by whether the TBS engine is initialised.
 */
package io.dcloud.H594625D9.act.check;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.check.adapter.CheckFileAdapter;
import io.dcloud.H594625D9.act.check.adapter.CheckPicAdapter;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.act.drughouse.bean.MyGridDivider;
import io.dcloud.H594625D9.act.genetest.bean.ChkDetailBean;
import io.dcloud.H594625D9.act.sign.PDFPreViewActivity;
import io.dcloud.H594625D9.act.sign.SignTestAty;
import io.dcloud.H594625D9.act.web.X5WebAty;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.DisplayUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.List;

public class CheckDetailAty extends BaseActivity {

    ChkDetailBean chkDetailBean;
    /**
     * Shared by reference with picAdapter and read by the count label, so the label and the
     * adapter always agree on the number of pictures.
     */
    List<String> picList = new ArrayList<>();
    List<String> fileList = new ArrayList<>();

    RecyclerView recyclerView;
    RecyclerView pdfRecyclerView;
    CheckPicAdapter picAdapter;
    CheckFileAdapter fileAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_check_detail);

        // This is null when the extra is missing; both lists then stay empty, and the screen shows
        // "共0张" and no rows.
        chkDetailBean = (ChkDetailBean) getIntent().getSerializableExtra("obj");

        picList.clear();
        fileList.clear();
        if (chkDetailBean != null) {
            // ListUtils.isEmpty guards addAll, so a null file list from the bean leaves the
            // matching list empty instead of failing.
            if (!ListUtils.isEmpty(chkDetailBean.getCheckFiles())) {
                picList.addAll(chkDetailBean.getCheckFiles());
            }
            if (!ListUtils.isEmpty(chkDetailBean.getCheckFiles2())) {
                fileList.addAll(chkDetailBean.getCheckFiles2());
            }
        }

        findViews();
    }

    private void findViews() {
        ImageView left_iv = findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        TextView title_tv = findViewById(R.id.title_tv);
        title_tv.setText("检查单详情");

        ((TextView) findViewById(R.id.count)).setText(FunctionHelper.getNotNullString("共" + picList.size() + "张"));

        recyclerView = findViewById(R.id.recyclerView);
        pdfRecyclerView = findViewById(R.id.pdfRecyclerView);

        // 图片
        LinearLayoutManager manager = new LinearLayoutManager(XHThis) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        picAdapter = new CheckPicAdapter(XHThis);
        picAdapter.setDataList(picList);
        picAdapter.setItemClickListener(pos -> {
            // The whole picture list is sent with the tapped index, so the viewer opens on that
            // image and can page through the rest; tapping the third of five pictures sends five
            // URLs and pos 2.
            String[] imgs = picList.toArray(new String[picList.size()]);
            Intent intent = new Intent(XHThis, ImageViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("imgs", imgs);
            intent.putExtra("pos", pos);
            startActivity(intent);
        });
        //加个分割
        int space = DisplayUtil.dip2px(XHThis, 16.0F);
        // The 16dp space, converted to pixels for this screen density, is passed as the divider's
        // first argument.
        recyclerView.addItemDecoration(new MyGridDivider(space, 0, false));
        recyclerView.setAdapter(picAdapter);

        // pdf
        LinearLayoutManager manager1 = new LinearLayoutManager(XHThis) {
            // With vertical scrolling disabled, the file list does not scroll on its own, which
            // leaves vertical drags to the layout that contains it.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        pdfRecyclerView.setLayoutManager(manager1);
        fileAdapter = new CheckFileAdapter(XHThis);
        fileAdapter.setDataList(fileList);
        fileAdapter.setItemClickListener(pos -> {
            Log.i("wll", "url: " + fileList.get(pos));
            String url = fileList.get(pos);

            // When TBS reports initialised, a URL ending in .doc, .docx or .pdf goes to
            // PDFPreViewActivity and any other non-empty URL opens as a web page; an empty URL
            // only shows a toast.
            if (PreferenceUtils.getInstance().getTbsInit()) {
                if (!StringUtil.isEmpty(url)) {
                    if (url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".pdf")) {
                        startActivity(new Intent(XHThis, PDFPreViewActivity.class).putExtra("pdfUrl", url));
                    } else {
                        startActivity(new Intent(XHThis, X5WebAty.class).putExtra("url", url).putExtra("title", "检查单详情"));
                    }
                } else {
                    ViewHub.showToast(XHThis, "暂未获取到检查单数据");
                }
            } else {
                // 文件类型
                if (url.endsWith(".doc") || url.endsWith(".docx")) {
                    // Without TBS, a Word file is opened by prefixing its URL with an online
                    // document viewer address and loading that page in X5WebAty.
                    String webViewUrl = "https://view.officeapps.live.com/op/view.aspx?src=" + url;
                    startActivity(new Intent(XHThis, X5WebAty.class).putExtra("url", webViewUrl).putExtra("title", "检查单详情"));
                } else if (url.endsWith(".pdf")) {
                    // The suffix tests are case-sensitive, so a URL ending in ".PDF" skips this
                    // branch and loads as a plain web page.
                    startActivity(new Intent(XHThis, SignTestAty.class).putExtra("url", url).putExtra("title", "检查单详情"));
                } else {
                    startActivity(new Intent(XHThis, X5WebAty.class).putExtra("url", url).putExtra("title", "检查单详情"));
                }
            }

        });
        pdfRecyclerView.setAdapter(fileAdapter);
    }
}
