/*
 * Shows one medical-supplies claim: tips, claim number, time, claimant, supply name, recipient,
 * phone and address. The data comes from a MaterialBean passed as the "obj" extra. When the extra
 * is missing, as when MaterialAty opens this screen after a submit, the claim is fetched from the
 * server and initView fills the same views from the response.
 */
package io.dcloud.H594625D9.act.material;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.material.model.MaterialBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;

/**
 * 医疗物资申请详情
 */
public class MaterialInfoAty extends BaseActivity {
    private TextView tv,tv0, tv1,tv3,tv4,tv5, tvorder,tvtime;
    MaterialBean materialBean =null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_materialinfo);
        findViews();
    }

    private void findViews() {
        // Read before the views are bound, but only used after every TextView below has been
        // found.
        materialBean = (MaterialBean) getIntent().getSerializableExtra("obj");


        ImageView iv = (ImageView) findViewById(R.id.left_iv);
        iv.setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        TextView titletv = (TextView) findViewById(R.id.title_tv);
        titletv.setText("医疗物资申请单");

                tv = (TextView) findViewById(R.id.tv);
                tvorder = (TextView) findViewById(R.id.tvorder);
                tvtime = (TextView) findViewById(R.id.tvtime);
                tv0 = (TextView) findViewById(R.id.tv0);
                tv1 = (TextView) findViewById(R.id.tv1);
                tv3 = (TextView) findViewById(R.id.tv3);
                tv4 = (TextView) findViewById(R.id.tv4);
                tv5 = (TextView) findViewById(R.id.tv5);

        // No bean was passed, so the views keep their layout text until the server response
        // reaches initView.
        if(materialBean==null){
            getMedicalSuppliesClaimInfo();
        }else {
            // Fills the same fields as initView, so a field added to one must also be added to the
            // other.
            tv.setText(materialBean.getTips());
            tvorder.setText(materialBean.getClaimNo());
            tvtime.setText(materialBean.getClaimTime());
            tv0.setText(materialBean.getClaimant());
            tv1.setText(materialBean.getSuppliesName());
            tv3.setText(materialBean.getRecipient());
            tv4.setText(materialBean.getRecipientTel());
            tv5.setText(materialBean.getDeliveryAddress());
        }



    }

    /**
     * Called only from onNext, after materialBean has been set from the response.
     */
    private void initView(){
        tv.setText(materialBean.getTips());
        tvorder.setText(materialBean.getClaimNo());
        tvtime.setText(materialBean.getClaimTime());
        tv0.setText(materialBean.getClaimant());
        tv1.setText(materialBean.getSuppliesName());
        tv3.setText(materialBean.getRecipient());
        tv4.setText(materialBean.getRecipientTel());
        tv5.setText(materialBean.getDeliveryAddress());
    }


    /**
     * 获取医疗物资信息
     */
    public void getMedicalSuppliesClaimInfo(){
        // The try only covers setting up the request; request failures go to the subscriber's
        // onError instead.
        try {

            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {

                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).MedicalSuppliesClaimInfo()
                            .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<MaterialBean>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(MaterialBean bean) {
                                    super.onNext(bean);
                                    materialBean = bean;
                                    initView();
                                }
                                @Override
                                public void onError(Throwable e) {
                                    // Failures are only passed to the base subscriber, so the
                                    // views keep their layout text.
                                    super.onError(e);
                                }
                            }));

                    return null;
                }
            }, XHThis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
