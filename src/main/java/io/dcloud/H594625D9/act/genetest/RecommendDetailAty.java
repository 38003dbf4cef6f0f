/*
 * Shows the detail of one gene-test recommendation: the member's avatar, name, gender and age, the
 * send time, total price, order state and times, the recommended products, and one row per
 * delivery. onCreate reads pid and memberId from the intent, wires the views and adapters in
 * findViews, then requests the detail. On success, initUI fills the views and refills the same
 * lists the adapters already hold. Tapping a delivery row's log action opens a popup listing that
 * delivery's logistics entries.
 */
package io.dcloud.H594625D9.act.genetest;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chineseorder.bean.LogisticeBean;
import io.dcloud.H594625D9.act.genetest.adapter.ShopAdapter;
import io.dcloud.H594625D9.act.genetest.bean.DeliveryListBean;
import io.dcloud.H594625D9.act.genetest.bean.RecomDationRecordDetailBean;
import io.dcloud.H594625D9.act.index.adapter.MoreLogisticsAdapter;
import io.dcloud.H594625D9.act.index.adapter.RecordDrugInfoAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.widget.ListViewForScrollView;
import io.dcloud.H594625D9.widget.ObserveScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Package: io.dcloud.H594625D9.act.genetest
 * 基因推荐商品详情
 */
public class RecommendDetailAty extends BaseActivity {

    private ImageView iv_header;
    private ImageView sex;
    private TextView name;
    private TextView age;
    private ObserveScrollView sv_parent;
    private TextView time;
    private TextView price;
    ListViewForScrollView lv_shop;
    ShopAdapter shopAdapter;
    /**
     * Backs shopAdapter; initUI refills this same instance, so the adapter sees the new data
     * without being recreated.
     */
    List<RecomDationRecordDetailBean.DrugsBean> shopList;

    ListViewForScrollView dataLv;
    private MoreLogisticsAdapter moreLogisticsAdapter;
    private String pid;
    private String memberId;
    /**
     * Backs moreLogisticsAdapter and is indexed by the position that adapter reports when its log
     * action is tapped.
     */
    List<DeliveryListBean> deliveryList;
    RecordDrugInfoAdapter MoreLogAdapter;
    private TextView orderstate;
    private TextView moretv2;
    private TextView moretv3;
    List<LogisticeBean> logList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_recommend_detail);
        // The lists must exist before findViews, which hands them to the adapters.
        shopList = new ArrayList<>();
        deliveryList = new ArrayList<>();
        logList = new ArrayList<>();
        pid = getIntent().getStringExtra("pid");
        memberId = getIntent().getStringExtra("memberId");
        findViews();
        // Runs after findViews because the response handler writes into the views and adapters set
        // up there.
        getRecommendationRecordDetail();
    }

    private void findViews() {

        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        this.findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        this.findViewById(R.id.left_iv).setOnClickListener(v -> {
            finish();
        });
        ((TextView) findViewById(R.id.title_tv)).setText("商品物流");
        sv_parent = findViewById(R.id.sv_parent);
        iv_header = findViewById(R.id.iv_header);
        sex = findViewById(R.id.sex);
        name = findViewById(R.id.name);
        age = findViewById(R.id.age);
        time = findViewById(R.id.time);
        price = findViewById(R.id.price);

        lv_shop = findViewById(R.id.lv_shop);
        shopAdapter = new ShopAdapter(XHThis, shopList);
        lv_shop.setAdapter(shopAdapter);

        orderstate = (TextView) findViewById(R.id.orderstate);
        moretv2 = (TextView) findViewById(R.id.moretv2);
        moretv3 = (TextView) findViewById(R.id.moretv3);
        dataLv = (ListViewForScrollView) this.findViewById(R.id.data_xlv);
        moreLogisticsAdapter = new MoreLogisticsAdapter(XHThis, deliveryList);
        // The index from the adapter both picks the delivery and numbers the popup title.
        moreLogisticsAdapter.setSeeLogLister(index -> {
            showLogisticsPopWindow(index, deliveryList.get(index));
        });
        dataLv.setAdapter(moreLogisticsAdapter);
    }
    //获取商品物流详情
    private void getRecommendationRecordDetail() {
        // The request is built inside onGo, which BaseHttpUtils.goAuthorization invokes; onGo
        // returns null here.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> params = new HashMap<>();
                // The pid from the intent is sent under the key recommendationId.
                params.put("recommendationId", pid);
                params.put("memberId", memberId);
                // Registered through addSubscribe; the response passes the scheduler and
                // result-handling transformers before it reaches this subscriber.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getRecommendationRecordDetail(params).compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<RecomDationRecordDetailBean>(XHThis, false, "") {
                            @Override
                            public void onNext(RecomDationRecordDetailBean ob) {
                                super.onNext(ob);
                                // A null body leaves the screen as first laid out.
                                if (ob != null) {
                                    initUI(ob);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // Only an ApiException shows a toast with its error message; other
                                // throwables get just the base subscriber's handling.
                                if (t instanceof ApiException) {
                                    String msg = ((ApiException) t).getErrorMessage();
                                    Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }
    //初始化UI
    private void initUI(RecomDationRecordDetailBean bean) {
        GlideUtls.glideCirclePic(XHThis, bean.getHead(), iv_header, R.drawable.ic_header_default);
        if (!StringUtil.isEmpty(bean.getMemberName())) {
            name.setText(bean.getMemberName());
        }
        // Only the exact value 男 selects the boy icon; an empty or any other value falls back to
        // the girl icon.
        if (StringUtil.isEmpty(bean.getGender())) {
            sex.setBackgroundResource(R.drawable.sex_girl);
        } else if (bean.getGender().equals("男")) {
            sex.setBackgroundResource(R.drawable.sex_boy);
        } else {
            sex.setBackgroundResource(R.drawable.sex_girl);
        }
        // The age gets the 岁 suffix, e.g. 35 shows as 35岁.
        age.setText(FunctionHelper.getNotNullString(bean.getAge()+"岁"));
        if (!StringUtil.isEmpty(bean.getSendTime())) {
            time.setText(bean.getSendTime());
        }
        price.setText(FunctionHelper.getNotNullString("¥" + bean.getTotalPrice()));

        // These three fields are set to empty text when missing, whereas name and time keep their
        // earlier text in that case.
        if (!StringUtil.isEmpty(bean.getOrderStuats())) {
            orderstate.setText(bean.getOrderStuats());
        }  else {
            orderstate.setText("");
        }
        if (!StringUtil.isEmpty(bean.getCreateTime())) {
            moretv2.setText(bean.getCreateTime());
        } else {
            moretv2.setText("");
        }
        if (!StringUtil.isEmpty(bean.getFinishTime())) {
            moretv3.setText(bean.getFinishTime());
        } else {
            moretv3.setText("");
        }

        logList.clear();
        //商品列表数据
        shopList.clear();
        if(!ListUtils.isEmpty(bean.getDrugs())) {
            shopList.addAll(bean.getDrugs());
        }
        shopAdapter.notifyDataSetChanged();
        //物流列表详情
        if(!ListUtils.isEmpty(bean.getDeliveryList())){
            deliveryList.addAll(bean.getDeliveryList());
        }
        if(moreLogisticsAdapter!=null){

            moreLogisticsAdapter.notifyDataSetChanged();
        }
        // Scrolls back to the top after the lists may have changed the content height.
        sv_parent.smoothScrollTo(0, 0);
    }

    private void showLogisticsPopWindow(final int index, final DeliveryListBean bean) {
        // A new adapter is made for each popup, over the chosen delivery's logistics entries.
        MoreLogAdapter = new RecordDrugInfoAdapter(XHThis, bean.getLogisticsList());
        View vPopWindow = LayoutInflater.from(XHThis).inflate(R.layout.pop_logistics, null);
        // The last argument makes the popup focusable, so it takes input while shown.
        final PopupWindow pw = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        LinearLayout all = (LinearLayout) vPopWindow.findViewById(R.id.all);
        LinearLayout ll_popup = (LinearLayout) vPopWindow.findViewById(R.id.ll_popup);
        TextView title = (TextView) vPopWindow.findViewById(R.id.title);
        TextView nolog = (TextView) vPopWindow.findViewById(R.id.nolog);
        TextView logstatus = (TextView) vPopWindow.findViewById(R.id.logstatus);
        TextView logcompany = (TextView) vPopWindow.findViewById(R.id.logcompany);
        TextView logno = (TextView) vPopWindow.findViewById(R.id.logno);
        View view = vPopWindow.findViewById(R.id.view);
        view.setOnClickListener(v -> {
            pw.dismiss();
        });
        // Titles are 1-based: index 0 shows 订单1.
        title.setText(FunctionHelper.getNotNullString("订单"+(index+1)));
        logstatus.setText(bean.getWlOrderState());
        logcompany.setText(bean.getWlCompanyName());
        logno.setText(bean.getWlOrderNo());
        ImageView close = (ImageView) vPopWindow.findViewById(R.id.close);
        ListView lv = (ListView) vPopWindow.findViewById(R.id.data_xlv);
        // A null or empty logistics list shows the nolog text in place of the list.
        if (bean.getLogisticsList() == null || bean.getLogisticsList().size() == 0) {
            nolog.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        } else {
            nolog.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        }
        lv.setAdapter(MoreLogAdapter);
        MoreLogAdapter.notifyDataSetChanged();
        close.setOnClickListener(v -> {
            pw.dismiss();
        });
        // Clicks on the outer layout dismiss the popup; the empty ll_popup listener below consumes
        // clicks on the inner panel so they do not close it.
        all.setOnClickListener(v -> {
            pw.dismiss();
        });
        ll_popup.setOnClickListener(v -> {
        });
        pw.setOutsideTouchable(true);
        try {
            vPopWindow.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dims the window behind the popup to 0.7; the dismiss listener set below restores 1 when
        // the popup closes.
        backgroundAlpha(0.7f);
        pw.setAnimationStyle(R.style.mypopwindow_anim_style1);
        // Centred over the parent_ll view of this activity's layout.
        pw.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        pw.setOnDismissListener(() -> backgroundAlpha(1f));
    }
}
