/*
 * Loads one prescription by the "recipeId" intent extra and shows it with its order and delivery
 * details. onCreate binds the views and then calls getRecipeDetail, which sends an authorized
 * request. On success, initDataAndUI fills the patient, prescription, drug grid, bill, pharmacist,
 * order and logistics views. It also copies the logistics trace list and the delivery state,
 * company and number into fields. Tapping the "seelog" view opens a full-screen popup that reads
 * only those fields, so it shows blanks and the empty-trace message until a response has arrived.
 */
package io.dcloud.H594625D9.act.chineseorder;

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
import io.dcloud.H594625D9.act.chinesedrug.adapter.ChinaGvDrugAdapter;
import io.dcloud.H594625D9.act.chinesedrug.model.CalculationBean;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaRecipeDetail;
import io.dcloud.H594625D9.act.chineseorder.bean.LogisticeBean;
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
import io.dcloud.H594625D9.widget.GridViewForScrollView;
import io.dcloud.H594625D9.widget.ObserveScrollView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Doubles as the click listener for the views it registers in findViews; the title bar's back icon
 * uses its own lambda instead.
 */
public class ChineseDrugLogisticsDetailActivity extends BaseActivity  implements View.OnClickListener{
    private ImageView head;
    private ImageView sex;
    private TextView tv_name;
    private TextView age;
    private TextView time;
    private TextView result;
    private TextView docter1;
    private TextView docter2;
    private TextView docter3;
    private TextView docter4;
    private TextView tv1, tv2, tv3, tv4;
    private TextView remark, makeremark, tv5, tv6, tv7, tv8, tv9, tv10;
    private TextView orderstate, moretv2, moretv3, onetv4, onetv5, onetv6, onetv7;
    private ObserveScrollView sv_parent;

    GridViewForScrollView lv_drugs;
    ChinaGvDrugAdapter adapter;
    /**
     * Single list instance handed to ChinaGvDrugAdapter in findViews. initDataAndUI clears and
     * refills it rather than replacing it, so the adapter keeps seeing the current data.
     */
    List<ChinaMedicineBean> drugList = new ArrayList<>();
    String recipeId;
    /**
     * The three delivery fields start as "" so the popup shows empty text if opened before data
     * loads. initDataAndUI only overwrites them with non-empty values.
     */
    private String deliveryState = "";
    private String deliveryCompany = "";
    private String deliveryNo = "";
    /**
     * Raw discount string from the bill, kept as text because it is parsed both as a float and as
     * a BigDecimal when the amounts are formatted.
     */
    String money2;

    TextView seelog;

    RecordDrugInfoAdapter MoreLogAdapter;
    /**
     * Shared with the popup's adapter, which is rebuilt over this same list on each popup open.
     */
    List<LogisticeBean> logList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_drug_logisticsdetail);
        // If the extra is absent, recipeId is null and getRecipeDetail simply leaves the key out
        // of the request.
        recipeId = getIntent().getStringExtra("recipeId");
        findViews();
        // medicalId is passed empty, so only recipeId can reach the request map.
        getRecipeDetail(recipeId,"");
    }

    private void findViews() {

        ((TextView) findViewById(R.id.title_tv)).setText("处方物流");
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        sv_parent = (ObserveScrollView) findViewById(R.id.sv_parent);
        head = (ImageView) findViewById(R.id.head); // 头像
        sex = (ImageView) findViewById(R.id.sex); // 性别图片
        tv_name = (TextView) findViewById(R.id.tv_name); // 姓名
        age = (TextView) findViewById(R.id.age); // 年龄
        time = (TextView) findViewById(R.id.time); // 时间
        result = (TextView) findViewById(R.id.result); // 诊断结果
        docter1 = (TextView) findViewById(R.id.docter1); // 医生
        docter2 = (TextView) findViewById(R.id.docter2); // 调剂药师
        docter3 = (TextView) findViewById(R.id.docter3); // 审核药师
        docter4 = (TextView) findViewById(R.id.docter4); // 发药药师
        tv1 = (TextView) findViewById(R.id.tv1); // 处方类型
        tv2 = (TextView) findViewById(R.id.tv2); // 药房名称
        tv3 = (TextView) findViewById(R.id.tv3); // 剂数
        tv4 = (TextView) findViewById(R.id.tv4); // 处方类型
        tv5 = (TextView) findViewById(R.id.tv5); // 处方参数
        remark = (TextView) findViewById(R.id.remark); // 备注
        makeremark = (TextView) findViewById(R.id.makeremark); // 加工要求
        tv6 = (TextView) findViewById(R.id.tv6); // 优惠
        tv7 = (TextView) findViewById(R.id.tv7); // 药费
        tv8 = (TextView) findViewById(R.id.tv8); // 加工费
        tv9 = (TextView) findViewById(R.id.tv9);
        tv10 = (TextView) findViewById(R.id.tv10); // 总计
        orderstate = (TextView) findViewById(R.id.orderstate); // 订单状态
        moretv2 = (TextView) findViewById(R.id.moretv2); // 订单提交时间
        moretv3 = (TextView) findViewById(R.id.moretv3); // 完成时间
        onetv4 = (TextView) findViewById(R.id.onetv4); // 物流状态
        onetv5 = (TextView) findViewById(R.id.onetv5); // 签收时间
        onetv6 = (TextView) findViewById(R.id.onetv6); // 物流公司

        onetv7 = (TextView) findViewById(R.id.onetv7); // 物流单号

        lv_drugs = (GridViewForScrollView) findViewById(R.id.lv_drugs); // 药品
        seelog = (TextView) findViewById(R.id.seelog);  //查看物流

        // The grid's adapter is created once here over drugList; later updates go through
        // notifyDataSetChanged after mutating that list.
        adapter = new ChinaGvDrugAdapter(XHThis, drugList);
        lv_drugs.setAdapter(adapter);

        seelog.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the seelog view is registered with this listener, so it is the only id handled.
        switch (view.getId()) {
            case R.id.seelog: {
                showLogisticsPopWindow();
                break;
            }
        }
    }


    private void showLogisticsPopWindow() {
        // A fresh adapter is built per open, but over the shared logList, so it shows whatever the
        // last response stored.
        MoreLogAdapter = new RecordDrugInfoAdapter(XHThis, logList);
        final View view = LayoutInflater.from(XHThis).inflate(R.layout.pop_logistics, null);
        // Full-screen and focusable, so the popup takes touches and the back key until it is
        // dismissed.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        LinearLayout all = (LinearLayout) view.findViewById(R.id.all);
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        TextView title = view.findViewById(R.id.title);
        TextView nolog = view.findViewById(R.id.nolog);
        TextView logstatus = view.findViewById(R.id.logstatus);
        TextView logcompany = view.findViewById(R.id.logcompany);
        TextView logno = view.findViewById(R.id.logno);
        title.setText("订单");

        // Text comes from the cached delivery fields, not from the on-page logistics views; both
        // are filled from the same bean fields in initDataAndUI.
        logstatus.setText(deliveryState);
        logcompany.setText(deliveryCompany);
        logno.setText(deliveryNo);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        ListView ret_xlv = (ListView) view.findViewById(R.id.data_xlv);

        // logList is created at field initialization and only cleared or appended to, so in
        // practice the empty check decides between the "nolog" message and the list.
        if (logList == null || logList.size() == 0) {
            nolog.setVisibility(View.VISIBLE);
            ret_xlv.setVisibility(View.GONE);
        } else {
            nolog.setVisibility(View.GONE);
            ret_xlv.setVisibility(View.VISIBLE);
        }

        ret_xlv.setAdapter(MoreLogAdapter);
        MoreLogAdapter.notifyDataSetChanged();

        close.setOnClickListener(v -> popupWindow.dismiss());

        // Tapping the outer area dismisses the popup. The empty listener on ll_popup makes the
        // content panel clickable, so taps on it stop there instead of reaching "all" and closing
        // the popup.
        all.setOnClickListener(v -> popupWindow.dismiss());
        ll_popup.setOnClickListener(v -> {
        });

        popupWindow.setOutsideTouchable(true);
        try {
            // Measuring failures are only printed, so the popup is still shown.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置弹窗进入和消失的动画效果
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style1);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        // Every dismissal path (close icon, outer area, outside touch, back key) triggers this
        // listener, which undoes the 0.7 dimming applied just before showing.
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    private void getRecipeDetail(String recipeId, String medicalId) {
        // The request is built inside onGo, which goAuthorization invokes. The map holds only the
        // non-empty ids, e.g. recipeId "123" with an empty medicalId gives {recipeId=123}.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                if (!StringUtil.isEmpty(recipeId)) {
                    map.put("recipeId", recipeId);
                }
                if (!StringUtil.isEmpty(medicalId)) {
                    map.put("medicalId", medicalId);
                }

                // The call passes through RxUtil's scheduler and result-handling transformers
                // before reaching the subscriber, which is handed to addSubscribe.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getRecipeDetail(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<ChinaRecipeDetail>(XHThis, false, "") {
                            @Override
                            public void onNext(ChinaRecipeDetail chinaRecipeDetail) {
                                super.onNext(chinaRecipeDetail);
                                // A null detail leaves every view as it was, including the empty
                                // drug grid and delivery fields.
                                if (chinaRecipeDetail != null) {
                                    initDataAndUI(chinaRecipeDetail);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Only ApiException errors show their message as a toast; any
                                // other error is left to the base subscriber's onError.
                                if (e instanceof ApiException) {
                                    String msg = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Runs once per successful response and overwrites the shared drugList and logList, so calling
     * it again refreshes rather than appends.
     */
    private void initDataAndUI(ChinaRecipeDetail bean) {
        if (bean != null) {
            GlideUtls.glideCirclePic(XHThis, bean.getHead(), head, R.drawable.ic_header_default);
            if (!StringUtil.isEmpty(bean.getMemberName())) {
                tv_name.setText(bean.getMemberName());
            }

            if (!StringUtil.isEmpty(bean.getGender())) {
                // Any gender other than the exact string "男", and a missing gender, both show the
                // girl icon.
                if (bean.getGender().equals("男")) {
                    sex.setBackgroundResource(R.drawable.sex_boy);
                } else {
                    sex.setBackgroundResource(R.drawable.sex_girl);
                }
            } else {
                sex.setBackgroundResource(R.drawable.sex_girl);
            }
            age.setText(FunctionHelper.getNotNullString(bean.getAge() + "岁"));
            if (!StringUtil.isEmpty(bean.getCreateTime())) {
                time.setText(bean.getCreateTime());
            }
            if (!StringUtil.isEmpty(bean.getCheckResults())) {
                result.setText(bean.getCheckResults());
            }
            //处方类型 0中药饮片 1 中药颗粒 2中药膏方
            switch (bean.getFormType()) {
                case 0:
                    tv1.setText("中药饮片");
                    tv4.setText("中药饮片");
                    break;
                case 1:
                    tv1.setText("中药颗粒");
                    tv4.setText("中药颗粒");

                    break;
                case 2:

                    tv1.setText("中药膏方");
                    tv4.setText("中药膏方");
                    break;
                // An unknown form type blanks both type labels rather than leaving the layout
                // text.
                default:
                    tv1.setText("");
                    tv4.setText("");
                    break;
            }
            if (!StringUtil.isEmpty(bean.getPharmacyName())) {
                tv2.setText(bean.getPharmacyName());
            }
            // Cleared first, so a response without medicines empties the grid instead of keeping
            // earlier rows.
            drugList.clear();
            if (!ListUtils.isEmpty(bean.getMediclines())) {
                drugList.addAll(bean.getMediclines());
            }
            adapter.notifyDataSetChanged();
            tv3.setText(FunctionHelper.getNotNullString(bean.getDoses() + "剂"));
            String params = "";

            // isDecoctingDesignated is a nullable Boolean; null adds no decoction prefix. For
            // example, true with useMethod 0 and dosage name "X" gives "代煎  内服  X".
            if (bean.isDecoctingDesignated() != null) {
                if (bean.isDecoctingDesignated()) {
                    params = "代煎" + "  ";
                } else {
                    params = "不代煎" + "  ";
                }
            }

            // Use methods other than 0 and 1 add nothing to the parameter text.
            if (bean.getUseMethod() == 0) {
                params += "内服" + "  ";
            } else if (bean.getUseMethod() == 1) {
                params += "外用" + "  ";
            }
            if (!StringUtil.isEmpty(bean.getDosageName())) {
                params += bean.getDosageName();
            }

            tv5.setText(params);
            if (!StringUtil.isEmpty(bean.getRemark())) {
                remark.setText(bean.getRemark());
            } else {
                remark.setText("无");
            }
            if (!StringUtil.isEmpty(bean.getProductionRequirements())) {
                makeremark.setText(bean.getProductionRequirements());
            } else {
                makeremark.setText("无");
            }
            CalculationBean bill = bean.getBill();
            // A missing bill leaves the discount, fee and total views at their layout text.
            if (bill != null) {
                money2 = bill.getDiscount();
                // The discount must parse as a number. If it is negative, tv6 shows ¥0.00 and tv9
                // shows its absolute value cut (not rounded) to two decimals, e.g. "-3.456" →
                // -3.45 → "¥3.45". Because doubleValue drops trailing zeros, "-3.50" shows "¥3.5".
                if (Float.parseFloat(money2) < 0) {
                    tv6.setText(FunctionHelper.getNotNullString("¥0.00"));
                    tv9.setText(FunctionHelper.getNotNullString("¥" + Math.abs(new BigDecimal(money2).setScale(2, RoundingMode.DOWN).doubleValue())));
                } else {
                    if (Float.parseFloat(money2) == 0) {
                        tv6.setText(FunctionHelper.getNotNullString("¥0.00"));
                        tv9.setText(FunctionHelper.getNotNullString("¥0.00"));
                    } else {
                        // A positive discount is shown as a deduction, truncated to two decimals,
                        // e.g. "5.678" → "-¥5.67", while tv9 stays ¥0.00.
                        tv6.setText(FunctionHelper.getNotNullString("-¥" + new BigDecimal(money2).setScale(2, RoundingMode.DOWN)));
                        tv9.setText(FunctionHelper.getNotNullString("¥0.00"));
                    }
                }
                // Expense, fee and total values are concatenated as returned, with no rounding or
                // formatting.
                tv7.setText(FunctionHelper.getNotNullString("¥" + bill.getMedicalExpenses()));
                tv8.setText(FunctionHelper.getNotNullString("¥" + bill.getProcessingFee()));
                tv10.setText(FunctionHelper.getNotNullString("¥" + bill.getTotalAmount()));
            }
            // Each pharmacist line keeps its label even when the name is empty, so the role stays
            // visible.
            if (!StringUtil.isEmpty(bean.getRecipeDoctor())) {
                docter1.setText(FunctionHelper.getNotNullString("医生:" + bean.getRecipeDoctor()));
            } else {
                docter1.setText("医生:");
            }
            if (!StringUtil.isEmpty(bean.getAllocateDoctor())) {
                docter2.setText(FunctionHelper.getNotNullString("调配药师/士:" + bean.getAllocateDoctor()));
            } else {
                docter2.setText("调配药师/士:");
            }
            if (!StringUtil.isEmpty(bean.getCheckDoctor())) {
                docter3.setText(FunctionHelper.getNotNullString("审核药师:" + bean.getCheckDoctor()));
            } else {
                docter3.setText("审核药师：");
            }
            if (!StringUtil.isEmpty(bean.getMedicineDoctor())) {
                docter4.setText(FunctionHelper.getNotNullString("核对/发药药师:" + bean.getMedicineDoctor()));
            } else {
                docter4.setText("核对/发药药师：");
            }

            // From here on each order and logistics view is explicitly set to "" when its value is
            // empty, so no layout placeholder text remains.
            if (!StringUtil.isEmpty(bean.getOrderStuats())) {
                orderstate.setText(bean.getOrderStuats());
            } else {
                orderstate.setText("");
            }
            if (!StringUtil.isEmpty(bean.getOrderTime())) {
                moretv2.setText(bean.getOrderTime());
            } else {
                moretv2.setText("");
            }
            if (!StringUtil.isEmpty(bean.getFinishTime())) {
                moretv3.setText(bean.getFinishTime());
            } else {
                moretv3.setText("");
            }

            if (!StringUtil.isEmpty(bean.getLogisticsState())) {
                onetv4.setText(bean.getLogisticsState());
            } else {
                onetv4.setText("");
            }
            if (!StringUtil.isEmpty(bean.getSignTime())) {
                onetv5.setText(bean.getSignTime());
            } else {
                onetv5.setText("");
            }

            if (!StringUtil.isEmpty(bean.getLogisticsCompany())) {
                onetv6.setText(bean.getLogisticsCompany());
            } else {
                onetv6.setText("");
            }
            if (!StringUtil.isEmpty(bean.getLogisticsNo())) {
                onetv7.setText(bean.getLogisticsNo());
            } else {
                onetv7.setText("");
            }

            // Refilled here and read only when the popup is next opened; this method does not
            // refresh an open popup.
            logList.clear();
            if (!ListUtils.isEmpty(bean.getLogistics())) {
                logList.addAll(bean.getLogistics());
            }

            // Only non-empty values replace the cached delivery fields, so an empty value keeps
            // the previous text, initially "".
            if (!StringUtil.isEmpty(bean.getLogisticsState())) {
                deliveryState = bean.getLogisticsState();
            }
            if (!StringUtil.isEmpty(bean.getLogisticsCompany())) {
                deliveryCompany = bean.getLogisticsCompany();
            }

            if (!StringUtil.isEmpty(bean.getLogisticsNo())) {
                deliveryNo = bean.getLogisticsNo();
            }


            // Scrolls back to the top after filling, since the grid and text changes can shift the
            // scroll position.
            sv_parent.smoothScrollTo(0, 0);
        }
    }
}
