/*
 * Shows one product demand, read-only. onCreate sets up the back arrow and the title, reads the
 * "pkid" extra and calls getDetail. getDetail runs the StudioListDetail request inside
 * BaseHttpUtils.goAuthorization. The response passes through RxUtil's scheduler and result helpers
 * and reaches a CommonSubscriber, which shows "加载中" while loading and hands a non-null bean to
 * showDetail. showDetail writes each field into its TextView, and pkid is the only state the class
 * keeps.
 */
package io.dcloud.H594625D9.act.goodson;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.goodson.adapter.GoodOnHisAdapter;
import io.dcloud.H594625D9.act.goodson.bean.GoodOnDetailBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;

/**
 * One product demand as it was sent ("pkid" extra), with its review state.
 */
public class GoodsOnDetailAty extends BaseActivity {
    private String pkid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_goodson_detail);
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        // The back arrow only closes the screen; nothing is saved or returned to the caller.
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("需求详情");
        // getStringExtra returns null when the caller left out "pkid", and the request then
        // receives that null.
        pkid = getIntent().getStringExtra("pkid");
        getDetail();
    }

    private void getDetail() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // Scheduling is composed before result handling. subscribeWith returns the
                // subscriber itself, which is what gets passed to addSubscribe.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).StudioListDetail(pkid)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<GoodOnDetailBean>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(GoodOnDetailBean bean) {
                                super.onNext(bean);
                                // If the bean is null, showDetail is not called and every TextView
                                // keeps what the layout gave it.
                                if (bean != null) showDetail(bean);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Only an ApiException produces a toast with its message; any
                                // other error gets only what super.onError does.
                                if (e instanceof ApiException) {
                                    Toast.makeText(XHThis, ((ApiException) e).getErrorMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    private void showDetail(GoodOnDetailBean bean) {
        // Uses the adapter's status mapping, so the list and the detail show the same words. A
        // status outside 1–4 shows as empty.
        setText(R.id.tv_status, GoodOnHisAdapter.statusText(bean.getStatus()));
        setText(R.id.tv_checkremark, bean.getCheckRemark());
        setText(R.id.tv_drugname, bean.getDrugName());
        setText(R.id.tv_commonname, bean.getDrugCommonName());
        setText(R.id.tv_spec, bean.getStandard());
        setText(R.id.tv_factory, bean.getProducerName());
        setText(R.id.tv_price, "¥" + bean.getRetailPrice());
        setText(R.id.tv_delivery, bean.getDeliveryType());
        // The boolean is shown as "是" for true or "否" for false.
        setText(R.id.tv_share, bean.isShared() ? "是" : "否");
        setText(R.id.tv_person, bean.getContacts());
        setText(R.id.tv_phone, bean.getTel());
        setText(R.id.tv_remark, bean.getRemark());
        setText(R.id.tv_time, bean.getCreateTime());
    }

    /**
     * Every value shown on this screen passes through FunctionHelper.getNotNullString here. The id
     * must name a TextView; otherwise the cast throws ClassCastException.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(FunctionHelper.getNotNullString(text));
    }
}
