/*
 * Shows a drug's detail page. onCreate reads the drug id and a bottom-bar flag from the intent,
 * binds the views and wires the listeners, then fetches the details with DataGetAsyncTask when the
 * id is non-empty. A successful fetch stores itemData, and refreshUI fills the image banner, name,
 * producer, specification, HTML notes and the add-to-common-drugs button. The button runs
 * DataCollectGetAsyncTask only while the drug is loaded and not yet marked; success flips the flag
 * locally and sends the BROADCAST_REFRESH_DRUG broadcast. Banner playback follows the activity
 * lifecycle through onStart, onStop and onDestroy.
 */
package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.banner.MyBannerImageAdapter;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.log.LogUtil;
import io.dcloud.H594625D9.presenter.api.DrugApi;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.FileData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.HtmlFromUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.widget.ObserveScrollView;

import java.util.ArrayList;
import java.util.List;

public class DrugDetailActivity extends BaseActivity implements OnBannerListener {
    private String drugId = "";
    /**
     * Defaults to true when the intent has no showBottom extra; false hides the bottom bar ll.
     */
    private boolean showBottom;
    Banner banner;
    /**
     * Banner source list; images and imageUrls are filled with the same URLs in the same order, so
     * a banner position indexes imageUrls directly.
     */
    List<String> images = new ArrayList<>();
    private DrugData itemData;
    ImageView mTopLeftIv;

    LinearLayout line_bottom;

    private TextView tv_collect;
    private TextView tv_name;
    private TextView tv_size;
    private TextView tv_company;
    private ObserveScrollView sv_parent;
    private ImageView iv_uptop;
    private TextView tv_content;
    /**
     * Stays null until a fetch returns a non-empty file list; OnBannerClick passes it on as it is.
     */
    private String[] imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_drug_detail);
        drugId = getIntent().getStringExtra("drugId");
        showBottom = getIntent().getBooleanExtra("showBottom", true);
        // findViews must run before setViews, which attaches listeners to the views that findViews
        // looks up.
        findViews();
        setViews();
        // With an empty id nothing is fetched, so itemData stays null and the collect button does
        // nothing.
        if (!StringUtil.isEmpty(drugId))
            new DataGetAsyncTask()
                    .executeOnExecutor(BWApplication.getInstance()
                            .getExecutorService());
    }

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("药品详情");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        line_bottom = findViewById(R.id.ll);
        line_bottom.setVisibility(showBottom ? View.VISIBLE : View.GONE);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        banner = (Banner) findViewById(R.id.banner);
        tv_collect = findViewById(R.id.tv_collect);
        tv_name = findViewById(R.id.tv_name);
        tv_size = findViewById(R.id.tv_size);
        tv_company = findViewById(R.id.tv_company);
        sv_parent = findViewById(R.id.sv_parent);
        iv_uptop = findViewById(R.id.iv_uptop);
        tv_content = findViewById(R.id.tv_content);
    }

    private void setViews() {
        tv_collect.setOnClickListener(onClick);
        iv_uptop.setOnClickListener(onClick);
        // The back-to-top icon is hidden only while x is 0 and y is under 300, e.g. y 150 hides it
        // and y 400 shows it; any nonzero x also shows it.
        sv_parent.setScrollListener((x, y, oldx, oldy) -> {
            LogUtil.log("i", "------->>", x + "   " + y + "   " + oldx + "  " + oldy);
            if (x == 0 && y < 300)
                iv_uptop.setVisibility(View.GONE);
            else
                iv_uptop.setVisibility(View.VISIBLE);
        });
    }

    /**
     * A null or empty list leaves images and imageUrls as they were, yet the banner is still set
     * up below, so it shows whatever images already held (nothing on first load).
     */
    private void setAdListRun(List<FileData> params) {
        if (!ListUtils.isEmpty(params)) {
            images.clear();
            imageUrls = new String[params.size()];
            for (int i = 0; i < params.size(); i++) {
                FileData file = params.get(i);
                imageUrls[i] = file.getFileUrl();
                images.add(file.getFileUrl());
            }
        }
        // Auto-plays every 3000 ms with circle indicators in the main and grey colours; clicks go
        // to OnBannerClick on this activity.
        banner
                .setAdapter(new MyBannerImageAdapter(images, 1))
                .setLoopTime(3000)
                .isAutoLoop(true)
                .setIndicatorSelectedColor(ContextCompat.getColor(XHThis, R.color.color_main))
                .setIndicatorNormalColor(ContextCompat.getColor(XHThis, R.color.text_d9))
                .setOnBannerListener(this)
                .setIndicator(new CircleIndicator(XHThis));
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.left_iv) {
                finish();
            } else if (id == R.id.iv_uptop) {
                sv_parent.smoothScrollTo(0, 0);
            } else if (id == R.id.tv_collect) {
                // Skips taps before the fetch has finished, repeat adds of a drug already marked,
                // and an empty id.
                if (itemData != null && !itemData.isIs_fav() && !StringUtil.isEmpty(drugId))
                    new DataCollectGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
            }
        }
    };

    private void refreshUI() {
        if (itemData != null) {
            setAdListRun(itemData.getFileList());
            refreshCollectUI();
            // With a common name the title becomes drugName(commonName), e.g. A and B give "A(B)";
            // otherwise it is just the drug name.
            if (!StringUtil.isEmpty(itemData.getCommonName()))
                tv_name.setText(FunctionHelper.getNotNullString(itemData.getDrugName()) + "(" + itemData.getCommonName() + ")");
            else
                tv_name.setText(FunctionHelper.getNotNullString(itemData.getDrugName()));
            // An empty producer, specification or notes value leaves that view's existing text in
            // place instead of clearing it.
            if (!StringUtil.isEmpty(itemData.getProducer()))
                tv_company.setText(FunctionHelper.getNotNullString(itemData.getProducer()));
            if (!StringUtil.isEmpty(itemData.getStandard()))
                tv_size.setText(FunctionHelper.getNotNullString(itemData.getStandard()));
            if (!StringUtil.isEmpty(itemData.getAttentions())) {
                // The notes are HTML, so HtmlFromUtils renders them instead of setting them as
                // plain text.
                HtmlFromUtils.setTextFromHtml(this, tv_content, itemData.getAttentions());
            }

        }
    }

    private void refreshCollectUI() {
        // Called by refreshUI and after a successful add, and assumes itemData is non-null; the
        // text and background show whether the drug is already marked.
        if (itemData.isIs_fav()) {
            tv_collect.setText("已加入常用药");
            tv_collect.setBackgroundResource(R.drawable.bg_collect_gray2000);
        } else {
            tv_collect.setText("加入常用药");
            tv_collect.setBackgroundResource(R.drawable.bg_rect_addlabel);
        }
    }

    @Override
    public void OnBannerClick(Object data, int position) {
        // Opens the image viewer at the tapped picture, passing all the URLs as imgs and the index
        // as pos.
        Intent i = new Intent(XHThis, ImageViewActivity.class);
        i.putExtra("imgs", imageUrls);
        i.putExtra("pos", position);
        startActivity(i);
    }

    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        DrugApi restApi;

        public DataGetAsyncTask() {
            restApi = new DrugApi();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.DrugDetailGet(drugId);
        }

        @Override
        protected void onPostExecute(String result) {
            // Only the exact status "Request Success" counts as success; any other string is shown
            // as the toast message.
            if (result.equals("Request Success")) {
                itemData = restApi.getDrugData();
                if (itemData != null)
                    refreshUI();
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT)
                        .show();
            }
            super.onPostExecute(result);
        }
    }

    private class DataCollectGetAsyncTask extends AsyncTask<String, String, String> {
        DrugApi restApi;

        public DataCollectGetAsyncTask() {
            restApi = new DrugApi();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.FavDrugPost(drugId);
        }

        @Override
        protected void onPostExecute(String result) {
            // The flag is set locally instead of refetching the drug, and the button redraws at
            // once; the broadcast announces the change to any registered receiver.
            if (result.equals("Request Success")) {
                if (itemData != null) {
                    itemData.setIs_fav(true);
                    refreshCollectUI();
                    sendBroadcast(new Intent("BROADCAST_REFRESH_DRUG"));
                }
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT)
                        .show();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the banner when the activity becomes visible and stops it in onStop, so it does
        // not loop while hidden; onDestroy releases it.
        if (banner != null)
            banner.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (banner != null)
            banner.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (banner != null)
            banner.destroy();
    }
}
