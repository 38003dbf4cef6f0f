/*
 * Shows the account-deletion notice. On creation it fetches the notice text from the server and
 * renders it as HTML into desc. Its confirm button returns RESULT_OK, which RemoveAccountActivity
 * treats as agreement. Leaving with the back arrow finishes without setting a result.
 */
package io.dcloud.H594625D9.act.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.HtmlFromUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.HashMap;

/**
 * 注销账号说明
 */
public class RemoveAccountTipActivity extends BaseActivity{

    TextView desc,sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_account_tip);
        findView();
        setView();
        // The fetch starts only after findView, because its onNext writes into desc.
        logoutAgreement();
    }

    private void findView() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener((v) -> {
            finish();
        });
        ((TextView) findViewById(R.id.title_tv)).setText("《账号注销须知》");

        desc = findViewById(R.id.desc);
        sure = findViewById(R.id.sure);
    }

    private void setView() {
        sure.setOnClickListener(view -> {
            // The Intent carries no extras; the caller checks only the result code and its own
            // request code.
            setResult(RESULT_OK, new Intent());
            finish();
        });
    }


    /**
     * @explain 获取协议
     */
    public void logoutAgreement() {
        // The request runs inside goAuthorization's onGo callback with an empty parameter map and
        // no cache.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).logoutAgreement(params)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())//转换器
                            .subscribeWith(new CommonSubscriber<String>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(String data) {
                                    super.onNext(data);
                                    // An empty or null body leaves desc with whatever text the
                                    // layout gives it.
                                    if (!StringUtil.isEmpty(data)) {
                                        HtmlFromUtils.setTextFromHtml(XHThis, desc, data);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // Only an ApiException produces a toast with the server
                                    // message; other errors get only CommonSubscriber's own
                                    // handling.
                                    if (e instanceof ApiException) {
                                        String errorMsg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

}
