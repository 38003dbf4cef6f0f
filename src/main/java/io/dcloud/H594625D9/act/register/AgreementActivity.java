/*
 * Shows one legal text, personal info or the service protocol, chosen by the int intent extra
 * under Extra_Type. onCreate binds the views first and then calls getData, because getData sets
 * the title and its callbacks write into the content view. getData picks the matching request from
 * HttpManager's no-cache API, runs it through the RxUtil transformers and registers it with
 * addSubscribe. The response's toString() is rendered as HTML into the content TextView.
 */
package io.dcloud.H594625D9.act.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.utils.HtmlFromUtils;

/**
 * 服务协议
 */

public class AgreementActivity extends BaseActivity {

    /**
     * Callers put one of the TYPE_ values below under this key; with no extra the screen falls
     * back to TYPE_PROTOCOL.
     */
    public static String Extra_Type = "type";
    public static int TYPE_PROTOCOL = 1;
    public static int TYPE_PERSONAL_INFO = 2;

    ImageView mTopLeftIv;

    View.OnClickListener onClick = v -> {
        if (v.getId() == R.id.left_iv) {
            finish();
        }
    };
    TextView title_tv;
    private int type = 0;
    TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_agreement);
        // A value other than 1 or 2 matches neither branch in getData, so no request is made and
        // the title keeps its layout text.
        type = getIntent().getIntExtra(Extra_Type, TYPE_PROTOCOL);
        findViews();
        getData();
    }


    public void getData() {
        if (type == TYPE_PERSONAL_INFO) {
            title_tv.setText("用户隐私");

            // The subscriber shows a loading dialog with the given text while the request runs.
            CommonSubscriber<Object> subscriber =
                    new CommonSubscriber<Object>(XHThis, true, "加载中") {
                        @Override
                        public void onNext(Object data) {
                            super.onNext(data);
                            // A null or blank response leaves the content view as it was rather
                            // than clearing it.
                            if (data != null && !TextUtils.isEmpty(data.toString()))
                                HtmlFromUtils.setTextFromHtml(XHThis, content, data.toString());
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }
                    };
            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                    .getPersonal_info()
                    .compose(RxUtil.rxSchedulerHelper())
                    .compose(RxUtil.handleResult())
                    .subscribeWith(subscriber));
        } else if (type == TYPE_PROTOCOL) {
            title_tv.setText("服务协议");

            // Same flow as the personal-info branch, but this subscriber does not override
            // onError.
            CommonSubscriber<Object> subscriber =
                    new CommonSubscriber<Object>(XHThis, true, "加载中") {
                        @Override
                        public void onNext(Object data) {
                            super.onNext(data);
                            if (data != null && !TextUtils.isEmpty(data.toString()))
                                HtmlFromUtils.setTextFromHtml(XHThis, content, data.toString());
                        }

                    };
            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                    .getProtocol()
                    .compose(RxUtil.rxSchedulerHelper())
                    .compose(RxUtil.handleResult())
                    .subscribeWith(subscriber));
        }
    }

    private void findViews() {
        title_tv = (TextView) findViewById(R.id.title_tv);
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        // The content view is looked up here, so getData must run after findViews or the HTML
        // would have nowhere to go.
        content = (TextView) findViewById(R.id.content);


    }
}
