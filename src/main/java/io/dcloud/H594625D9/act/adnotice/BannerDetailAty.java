/*
 * Shows one banner's detail: onCreate reads the itemId extra, binds the views, then requests the
 * banner by that id and fills title, publisher, time and HTML content when the reply arrives. The
 * request runs inside BaseHttpUtils.goAuthorization, whose callback builds an RxJava chain and
 * registers the subscription with addSubscribe. The order in onCreate matters because onNext
 * writes into the TextViews that findViews assigns, so the request must start after them.
 */
package io.dcloud.H594625D9.act.adnotice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.model.BannerBean;
import io.dcloud.H594625D9.act.notice.PlateMsgActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.HtmlFromUtils;

public class BannerDetailAty extends BaseActivity {

    private String itemId;

    /**
     * Shared click handler; only the back icon is routed here, and it closes the screen.
     */
    private View.OnClickListener onClick = v -> {
        if (v.getId() == R.id.left_iv) {
            finish();
        }
    };
    ImageView mTopLeftIv;
    private TextView tv_title, tv_time, tv_person, tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_sysnotice_detail);
        // getStringExtra gives null when the extra is absent; the value goes to the request
        // unchanged.
        itemId = getIntent().getStringExtra("itemId");
        findViews();
        getBanDetail();
    }

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("详情");
        // The link to the notice list is hidden, yet its text and click handler are still set up,
        // so making it visible is all it would take to use it.
        findViewById(R.id.right_tv).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.right_tv)).setText("公告列表");

        findViewById(R.id.right_tv).setOnClickListener(view -> startActivity(new Intent(XHThis, PlateMsgActivity.class)));

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_content = (TextView) findViewById(R.id.tv_content);

    }

    public void getBanDetail() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    // rxSchedulerHelper and then handleResult are applied before subscribing, and
                    // the subscriber is handed to addSubscribe so the base activity holds the
                    // subscription.
                    addSubscribe(
                            HttpManager.getInstance().getPinHuoNetCacheApi("BannerDetailAty")
                                    .bannerDetail(itemId)
                                    .compose(RxUtil.<BannerBean>rxSchedulerHelper())
                                    .compose(RxUtil.<BannerBean>handleResult())
                                    .subscribeWith(new CommonSubscriber<BannerBean>(BannerDetailAty.this, true, "加载中") {
                                        @Override
                                        public void onNext(BannerBean bannerBean) {
                                            super.onNext(bannerBean);
                                            // A null reply leaves all fields empty; the title is
                                            // parsed with Html.fromHtml so its markup is rendered,
                                            // and the content goes through HtmlFromUtils, which
                                            // writes into tv_content.
                                            if (bannerBean != null) {
                                                tv_title.setText(Html.fromHtml(bannerBean.getTitle()));
                                                tv_person.setText("发布人：" + bannerBean.getCreateuser());
                                                tv_time.setText("发布时间：" + bannerBean.getCreatetime());
                                                HtmlFromUtils.setTextFromHtml(XHThis, tv_content, bannerBean.getContents());

                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            boolean b = e instanceof NullPointerException;
                                        }
                                    })
                    );

                } catch (Exception e) {
                    // Exceptions thrown while building or subscribing are only logged, and the
                    // screen keeps its empty fields.
                    e.printStackTrace();
                }
                // The callback's return value carries nothing here; the banner reaches the screen
                // later through onNext.
                return null;
            }
        }, XHThis);
    }

}
