/*
 * Loads one marketing package by the id passed in the intent and fills its detail screen. onCreate
 * reads the id and name extras before findViews. findViews binds the views, attaches a horizontal
 * drug list backed by data and starts getMarketDetail. The response replaces data in place, clears
 * the showadd flag on the last drug and joins the drug names into tv1. It also fills in the price,
 * original price, count, evaluation and rule texts.
 */
package io.dcloud.H594625D9.act.market;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.market.adapter.MarketDetailDrugadapter;
import io.dcloud.H594625D9.act.market.bean.MarketingDetailBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 营销套餐
 * */
public class MarketDetailAty extends BaseActivity{

    TextView tv1,tv2,tv3,tv4,tv5,tv6;

    RecyclerView rv_drugs;


    MarketDetailDrugadapter adapter;
    /**
     * Drug list handed to the adapter by reference and refilled in place on each response.
     */
    List<MarketingDetailBean.DrugsBean> data = new ArrayList<>();

    private String id = "";
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_market_detail);

        // Both extras come from the row click in MarketAty. They must be read before findViews,
        // which uses name for the title and starts the request with id.
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");

        findViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText(FunctionHelper.getNotNullString(name+"套餐详情"));
        rv_drugs = findViewById(R.id.rv_drugs);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        tv6 = findViewById(R.id.tv6);

        adapter = new MarketDetailDrugadapter(XHThis);
        // The adapter starts with the empty list, so the RecyclerView can be attached before the
        // response arrives.
        adapter.setNewData(data);

        // Drugs scroll sideways in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(XHThis, LinearLayoutManager.HORIZONTAL, false);
        rv_drugs.setLayoutManager(linearLayoutManager);

        rv_drugs.setAdapter(adapter);

        getMarketDetail();

    }

    public void getMarketDetail() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi("MarketDetailAty")
                            .MarketingActivityDetail(id)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<MarketingDetailBean>(XHThis,false, "加载中") {
                                @Override
                                public void onNext(MarketingDetailBean bean) {
                                    super.onNext(bean);
                                    // Collects drug names one per line: drugs A and B give A,
                                    // newline, B, newline, with the trailing newline included.
                                    StringBuilder spanA = new StringBuilder();
                                    if (bean != null) {
                                        // Cleared first so a repeated response does not stack
                                        // drugs.
                                        data.clear();
                                        if (!ListUtils.isEmpty(bean.getDrugs())) {
                                            data.addAll(bean.getDrugs());
                                        }

                                        // Skipped for an empty drug list, which leaves tv1 empty
                                        // and tv4 at its layout text.
                                        if(data.size()>0){
                                            // Only the last drug has showadd cleared; the others
                                            // keep their parsed value.
                                            data.get(data.size() - 1).setShowadd(false);
                                            for (MarketingDetailBean.DrugsBean obj : data) {
                                                spanA.append(obj.getName()).append("\n");
                                            }
                                            // Shows the drug count; for example, 3 drugs give
                                            // 合计:3件.
                                            tv4.setText(FunctionHelper.getNotNullString("合计:"+data.size()+"件"));
                                        }

                                        // The same list is handed to the adapter again after the
                                        // in-place change.
                                        adapter.setNewData(data);


                                        tv1.setText(spanA.toString());
                                        // The sale price and original price pass straight through
                                        // String.valueOf, with no number formatting.
                                        tv2.setText(FunctionHelper.getNotNullString("¥"+String.valueOf(bean.getMarketPrice())));
                                        tv3.setText(FunctionHelper.getNotNullString("原价:¥"+String.valueOf(bean.getPrice())));

                                        tv5.setText(bean.getEvaluate());
                                        tv6.setText(bean.getRule());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Errors get only the base subscriber's handling, and the
                                    // views keep their layout text.
                                    super.onError(e);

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
