/*
 * Shows one system notice: onCreate takes the itemId extra, binds the header and text views, then
 * fetches the notice by that id and fills title, publisher, time and HTML body. The fetch runs
 * inside BaseHttpUtils.goAuthorization, whose callback builds the RxJava request and registers it
 * with addSubscribe, and a CommonSubscriber showing a loading text passes the reply to onNext.
 * findViews must run before the request, because onNext writes into the TextViews it assigns.
 */
package io.dcloud.H594625D9.act.adnotice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.adnotice.model.SysNoticeInfoBean;
import io.dcloud.H594625D9.act.notice.PlateMsgActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.HtmlFromUtils;

public class SysNoticeDetailAty extends BaseActivity {

    /**
     * Id of the notice to load, taken from the intent; it is null when the extra is missing and is
     * sent as it is.
     */
    private String itemId;

    private ImageView mTopLeftIv;
    private TextView tv_title, tv_time, tv_person, tv_content;
    private TextView right_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_sysnotice_detail);
        itemId = getIntent().getStringExtra("itemId");
        findViews();
        getSysNoticeDetail();
    }

    private void findViews() {

        ((TextView) findViewById(R.id.title_tv)).setText("公告详情");
        ((TextView) findViewById(R.id.right_tv)).setText("公告列表");

        // The label was set through a separate lookup of the same view just above; right_tv now
        // keeps that view for the listener and visibility calls.
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setOnClickListener(view -> startActivity(new Intent(XHThis, PlateMsgActivity.class)));

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        // The link stays hidden even though its label and its target, the notice list, are already
        // set.
        right_tv.setVisibility(View.GONE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        // onClick is a field initialized when the object is constructed, before onCreate runs, so
        // it is already assigned here.
        mTopLeftIv.setOnClickListener(onClick);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_content = (TextView) findViewById(R.id.tv_content);

    }

    /**
     * Only the back icon is handled; a click from any other view does nothing.
     */
    View.OnClickListener onClick = v -> {
        if (v.getId() == R.id.left_iv) {
            finish();
        }
    };

    public void getSysNoticeDetail() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(
                            HttpManager.getInstance().getPinHuoNetCacheApi("SysNoticeDetailAty")
                                    .SysNoticeDetail(itemId)
                                    .compose(RxUtil.<SysNoticeInfoBean>rxSchedulerHelper())
                                    .compose(RxUtil.<SysNoticeInfoBean>handleResult())
                                    .subscribeWith(new CommonSubscriber<SysNoticeInfoBean>(SysNoticeDetailAty.this, true, "加载中") {
                                        @Override
                                        public void onNext(SysNoticeInfoBean bannerBean) {
                                            super.onNext(bannerBean);
                                            // A null reply leaves every field blank; the title is
                                            // parsed as HTML so its markup renders rather than
                                            // showing as tags.
                                            if (bannerBean != null) {
                                                tv_title.setText(Html.fromHtml(bannerBean.getTitle()));
                                                tv_person.setText("发布人：" + bannerBean.getCreateUser());
                                                tv_time.setText("发布时间：" + bannerBean.getCreateTime());
                                                // This bean names its getters differently from
                                                // BannerBean: getCreateUser, getCreateTime and
                                                // getContent.
                                                HtmlFromUtils.setTextFromHtml(XHThis, tv_content, bannerBean.getContent());

                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Error handling is left wholly to CommonSubscriber;
                                            // nothing on screen changes here.
                                            super.onError(e);
                                        }
                                    })
                    );

                } catch (Exception e) {
                    // Exceptions thrown while building or subscribing are only logged, so the
                    // screen keeps showing empty fields.
                    e.printStackTrace();
                }
                // onGo returns null; the notice reaches the screen later through onNext.
                return null;
            }
        }, XHThis);
    }


}
