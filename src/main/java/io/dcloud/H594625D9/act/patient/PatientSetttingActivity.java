/*
 * Lets the user view and change a patient's paid-consultation prices for four visit types:
 * picture-and-text, phone, in-person and video. onCreate reads the patient id and name from the
 * Intent, binds the views, wires the listeners and the price picker, then loads the current
 * settings. getPatientVisit fills mData4Show, and refreshUI copies it into an amount TextView and
 * a label TextView for each type. Tapping a price row sets selectType and opens the picker through
 * initPriceList, and the Done button writes the choice back into those TextViews. On save,
 * submitData reads the TextViews back into a JSON array and savePatientVisit posts it, so the
 * views are the only place edits are kept.
 */
package io.dcloud.H594625D9.act.patient;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.lib.common.loopview.LoopView;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.dialog.PriceEditDialog;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.VisitData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 患者详情页 -- 设置
 *
 */
public class PatientSetttingActivity extends BaseActivity {

    TextView mTopRightTv;
    ImageView mTopLeftIv;

    /**
     * Each visit type uses three views: an amount view (tv_imagetxt, tv_phone, tv_offline,
     * tv_video) holding the bare number, a tappable price row (the *_price views) that opens the
     * picker, and one of tv_01..tv_04 holding either the unit "元/次" or the status "免费"/"未开通".
     */
    TextView tv_imagetxt,tv_phone,tv_offline,tv_video,
            tv_imagetxt_price,tv_phone_price,tv_offline_price,tv_video_price, tv_name;
    RelativeLayout rl_bottom_pop,rl_bottom_input_pop;
    /**
     * tv_01..tv_04 belong to types 0..3 in that order, and submitData checks them for "未开通" as
     * well as the amount view, so the label alone can mark a type as not opened.
     */
    TextView tv_done, tv_cancel,tv_done_input,tv_01,tv_02,tv_03,tv_04;
    LoopView loopView;
    List<String> priceList = new ArrayList<>();
    EditText et_input;

    /**
     * Local index 0..3 for picture-and-text, phone, in-person and video. The server's visit_type
     * is this index plus one (1..4). It stays -1 until a price row is tapped, and no switch below
     * has a case for -1.
     */
    int selectType = -1; // 当前操作的价格的类型
    /**
     * Text of the picker entry currently selected. "-1" means nothing has been picked yet, and the
     * Done handler ignores clicks while it holds that value.
     */
    String payMoneyTmp= "-1";
    String userId,userName;
    /**
     * Server records from the last successful load. It is cleared before each fill, so refreshUI
     * only ever sees one response.
     */
    List<VisitData> mData4Show = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_patient_setting);
        // userId is sent as "mid" both when loading and in every saved entry. A missing extra
        // leaves it null for both requests.
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        
        findViews();
        setViews();

        // 请求数据
        getPatientVisit(userId);
    }

    private void findViews() {
        TextView tvTitle = findViewById(R.id.title_tv);
        tvTitle.setText("付费设置");
        // Tapping outside the bottom picker closes it without applying anything, so payMoneyTmp
        // may still hold the entry last scrolled to.
        findViewById(R.id.view_out).setOnClickListener(view -> rl_bottom_pop.setVisibility(View.GONE));
        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        mTopRightTv = findViewById(R.id.public_bottom_tv);
        mTopRightTv.setVisibility(View.VISIBLE);
        mTopRightTv.setText("保存");
        mTopRightTv.setOnClickListener(onClick);
        
        tv_01 = findViewById(R.id.tv_01);
        tv_02 = findViewById(R.id.tv_02);
        tv_03 = findViewById(R.id.tv_03);
        tv_04 = findViewById(R.id.tv_04);
        
        tv_name = findViewById(R.id.tv_name);

        tv_imagetxt = findViewById(R.id.tv_imagetxt);
        tv_imagetxt_price = findViewById(R.id.tv_imagetxt_price);

        tv_phone = findViewById(R.id.tv_phone);
        tv_phone_price = findViewById(R.id.tv_phone_price);

        tv_offline = findViewById(R.id.tv_offline);
        tv_offline_price = findViewById(R.id.tv_offline_price);

        tv_video = findViewById(R.id.tv_video);
        tv_video_price = findViewById(R.id.tv_video_price);
        tv_video_price.setOnClickListener(onClick);

        rl_bottom_pop = findViewById(R.id.rl_bottom_pop);
        tv_done = findViewById(R.id.tv_done);
        tv_cancel = findViewById(R.id.tv_cancel);
        loopView = findViewById(R.id.loopView);

        rl_bottom_input_pop = findViewById(R.id.rl_bottom_input_pop);
        tv_done_input = findViewById(R.id.tv_done_input);
        et_input = findViewById(R.id.et_input);

        // Both bottom panels start hidden. In the code shown, the picker is only made visible
        // again by initPriceList.
        rl_bottom_pop.setVisibility(View.GONE);
        rl_bottom_input_pop.setVisibility(View.GONE);
    }

    private void setViews() {
        // 患者名称
        if (!StringUtil.isEmpty(userName)) tv_name.setText(userName);


        tv_imagetxt_price.setOnClickListener(onClick);
        tv_phone_price.setOnClickListener(onClick);
        tv_offline_price.setOnClickListener(onClick);
        tv_done.setOnClickListener(onClick);
        tv_cancel.setOnClickListener(onClick);
        tv_done_input.setOnClickListener(onClick);

        // priceList is still empty here. initPriceList later refills this same list object and
        // passes it to setItems again.
        loopView.setItems(priceList);
        loopView.setNotLoop();//滚动不循环
        // The picker reports an index, and the entry's text is stored as the pending choice. The
        // empty-list guard stops get() from throwing before any row has been tapped.
        loopView.setListener(index -> {
            if (priceList.size() == 0) {
                return;
            }
            payMoneyTmp = priceList.get(index);
        });
        loopView.setInitPosition(0);
    }


    /**
     * One listener serves the back button, Save, the four price rows and the buttons of both
     * bottom panels, branching on the clicked view's id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_iv) {
                finish();
            } else if (id == R.id.public_bottom_tv) { // 保存
                submitData();
            } else if (id == R.id.tv_imagetxt_price) {  // 图文-价格
                // selectType must be set before initPriceList runs, because initPriceList and the
                // later Done handling both switch on it to decide which row's views to read and
                // write.
                selectType = 0;
                initPriceList();
            } else if (id == R.id.tv_phone_price) {  // 电话-价格
                selectType = 1;
                initPriceList();
            } else if (id == R.id.tv_offline_price) {  // 面询-价格
                selectType = 2;
                initPriceList();
            } else if (id == R.id.tv_video_price) {  // 视频-价格
                selectType = 3;
                initPriceList();
            } else if (id == R.id.tv_done) { // 完成确认
                // A Done tap before any picker entry was chosen does nothing and leaves the picker
                // open.
                if (payMoneyTmp.equals("-1")) return;
                if (payMoneyTmp.equals("自定义")) {
                    // "自定义" opens a dialog for a typed price. The listener returns early on empty
                    // text, so in that case the picker stays open. Otherwise the typed text
                    // becomes the amount and the label becomes "元/次", the same way a fixed entry
                    // is applied.
                    PriceEditDialog.getInstance(XHThis)
                            .setTitle("温馨提示")
                            .setHasTittle(true)
                            .setPositive("确定", null)
                            .setNegative("取消", null)
                            .setListener((which, content) -> {
                                if (StringUtil.isEmpty(content)) return;
                                rl_bottom_pop.setVisibility(View.GONE);
                                switch (selectType){
                                    case 0:  // 图文
                                        tv_imagetxt.setText(FunctionHelper.getNotNullString(content));
                                        tv_01.setText("元/次");
                                        break;
                                    case 1:  // 电话
                                        tv_phone.setText(FunctionHelper.getNotNullString(content));
                                        tv_02.setText("元/次");
                                        break;
                                    case 2:  // 面询
                                        tv_offline.setText(FunctionHelper.getNotNullString(content));
                                        tv_03.setText("元/次");
                                        break;
                                    case 3:  // 视频
                                        tv_video.setText(FunctionHelper.getNotNullString(content));
                                        tv_04.setText("元/次");
                                        break;
                                }
                            })
                            .show();
                } else if(payMoneyTmp.equals("未开通")){
                    // A "未开通" choice changes only the label and leaves the old amount text in
                    // place. submitData still sends -1 for this row because it also checks the
                    // label.
                    switch (selectType){
                        case 0:  // 图文
                            tv_01.setText("未开通");
                            break;
                        case 1:  // 电话
                            tv_02.setText("未开通");
                            break;
                        case 2:  // 面询
                            tv_03.setText("未开通");
                            break;
                        case 3:  // 视频
                            tv_04.setText("未开通");
                            break;
                    }
                    rl_bottom_pop.setVisibility(View.GONE);
                } else {
                    // Fixed entries are applied directly. For example, picking "39" after tapping
                    // the phone row (selectType 1) sets tv_phone to "39" and tv_02 to "元/次", which
                    // submitData later sends as pay_money "39".
                    switch (selectType){
                        case 0:  // 图文
                            tv_imagetxt.setText(FunctionHelper.getNotNullString(payMoneyTmp));
                            tv_01.setText("元/次");
                            break;
                        case 1:  // 电话
                            tv_phone.setText(FunctionHelper.getNotNullString(payMoneyTmp));
                            tv_02.setText("元/次");
                            break;
                        case 2:  // 面询
                            tv_offline.setText(FunctionHelper.getNotNullString(payMoneyTmp));
                            tv_03.setText("元/次");
                            break;
                        case 3:  // 视频
                            tv_video.setText(FunctionHelper.getNotNullString(payMoneyTmp));
                            tv_04.setText("元/次");
                            break;
                    }
                    rl_bottom_pop.setVisibility(View.GONE);
                }
            } else if (id == R.id.tv_cancel) { // 取消

                rl_bottom_pop.setVisibility(View.GONE);
            } else if (id == R.id.tv_done_input) { // 自定义价格-完成
                // The input panel is hidden before the text is checked, so an empty entry still
                // closes it but changes no row.
                rl_bottom_input_pop.setVisibility(View.GONE);
                String inputPrice = et_input.getText().toString();
                if (StringUtil.isEmpty(inputPrice)) return;
                switch (selectType){
                    case 0:  // 图文
                        tv_imagetxt.setText(FunctionHelper.getNotNullString(inputPrice));
                        tv_01.setText("元/次");
                        break;
                    case 1:  // 电话
                        tv_phone.setText(FunctionHelper.getNotNullString(inputPrice));
                        tv_02.setText("元/次");
                        break;
                    case 2:  // 面询
                        tv_offline.setText(FunctionHelper.getNotNullString(inputPrice));
                        tv_03.setText("元/次");
                        break;
                    case 3:  // 视频
                        tv_video.setText(FunctionHelper.getNotNullString(inputPrice));
                        tv_04.setText("元/次");
                        break;
                }
            }
        }
    };

    /**
     * Builds the picker entries for the row in selectType, preselects the entry that matches the
     * row's current amount, and shows the picker. Rows whose label says "未开通" are refused with a
     * toast and the picker stays closed.
     */
    private void initPriceList(){
        String priceTmp = "";
        switch (selectType){
            case 0:  // 图文
                priceTmp = tv_imagetxt.getText().toString();
                // The label text replaces the amount read on the line before, so only tv_01..tv_04
                // decide the "未开通" check below. The same holds in each case.
                priceTmp = tv_01.getText().toString();
                break;
            case 1:  // 电话
                priceTmp = tv_phone.getText().toString();
                priceTmp = tv_02.getText().toString();
                break;
            case 2:  // 面询
                priceTmp = tv_offline.getText().toString();
                priceTmp = tv_03.getText().toString();
                break;
            case 3:  // 视频
                priceTmp = tv_video.getText().toString();
                priceTmp = tv_04.getText().toString();
                break;
        }
        // Returning here leaves priceList and payMoneyTmp as they were from the last row opened,
        // but the picker is not shown.
        if (priceTmp.contains("未开通")) {
            ViewHub.showLongToast(XHThis,"请先在设置-“付费咨询”开通该功能");
            return;
        }
        // The list is rebuilt on every open, so entries from a previously opened type never
        // remain.
        priceList.clear();
        String curPrice = "";
        switch (selectType){
            case 0:  // 图文
                // Picture-and-text is the only type whose choices include "0". Every type ends
                // with "自定义", which the Done handler treats as a request for a typed price.
                priceList.add("0");
                priceList.add("9");
                priceList.add("19");
                priceList.add("29");
                priceList.add("39");
                priceList.add("自定义");
                curPrice = tv_imagetxt.getText().toString();
                break;
            case 1:  // 电话
                priceList.add("29");
                priceList.add("39");
                priceList.add("49");
                priceList.add("59");
                priceList.add("自定义");
                curPrice = tv_phone.getText().toString();
                break;
            case 2:  // 面询
                priceList.add("29");
                priceList.add("39");
                priceList.add("49");
                priceList.add("59");
                priceList.add("自定义");
                curPrice = tv_offline.getText().toString();
                break;
            case 3:  // 视频
                priceList.add("29");
                priceList.add("39");
                priceList.add("49");
                priceList.add("59");
                priceList.add("自定义");
                curPrice = tv_video.getText().toString();
                break;
        }

        // Passing the refilled list again makes the picker show the new entries before a position
        // is chosen.
        loopView.setItems(priceList);

        if (!StringUtil.isEmpty(curPrice)) {
            // Anything from "元" onward is dropped, so an amount with a unit suffix still compares
            // as the bare number.
            curPrice = curPrice.split("元")[0];
            // Strip only a trailing ".00" or ".0", so "3.09" stays as it is.
            // The double text written by refreshUI, e.g. "29.0", becomes "29" and matches the
            // picker entry.
            curPrice = curPrice.replaceAll("\\.00$","");
            curPrice = curPrice.replaceAll("\\.0$","");
            String finalCurPrice = curPrice;
            // The first entry equal to the cleaned amount is selected and also stored in
            // payMoneyTmp, so pressing Done at once keeps the current price. For example, phone at
            // "49.0" becomes "49" and selects index 2.
            for (int i=0;i<priceList.size();i++){
                String curTmp = priceList.get(i);
                if (curTmp.equals(finalCurPrice)) {
                    loopView.setCurrentPosition(i);
                    payMoneyTmp = priceList.get(i);
                    rl_bottom_pop.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        // No match falls back to the first entry. This covers a free row, whose amount view is
        // empty, and prices not in the list such as "29.50". Because the fallback also sets
        // payMoneyTmp, Done applies that first entry (for example "0" for picture-and-text, "29"
        // for the others).
        loopView.setCurrentPosition(0);
        payMoneyTmp = priceList.get(0);
        rl_bottom_pop.setVisibility(View.VISIBLE);
    }

    /**
     * Copies each loaded record into its type's views. The open state decides the row background,
     * and the price decides between "免费" with an empty amount, the number with "元/次", or "未开通"
     * with an empty amount.
     */
    private void refreshUI(){
        for (int i = 0; i<mData4Show.size(); i++){
            VisitData data = mData4Show.get(i);
            // visit_type 1..4 map to the rows for selectType 0..3. Other values are skipped, and a
            // repeated type lets the later record overwrite the earlier one.
            switch (data.getVisit_type()){
                case 1:  // 图文
                    if (data.isIs_open()){
                        tv_imagetxt_price.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.change_price_bg_check));
                        // Any price at or below zero on an open type is shown as free, with the
                        // amount emptied rather than showing "0".
                        if (data.getDr_pay_money() <= 0.00){
                            tv_01.setText("免费");
                            tv_imagetxt.setText("");
                        } else {
                            tv_imagetxt.setText(FunctionHelper.getNotNullString(""+data.getDr_pay_money()));
                            tv_01.setText("元/次");
                        }
                    } else {
                        tv_imagetxt_price.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.change_price_bg_check_un));
                        tv_imagetxt.setText("");
                        tv_01.setText("未开通");
                    }
                    break;
                case 2:  // 电话
                    if (data.isIs_open()){
                        tv_phone_price.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.change_price_bg_check));
                        if (data.getDr_pay_money() <= 0.00){
                            tv_phone.setText("");
                            tv_02.setText("免费");
                        } else {
                            tv_phone.setText(FunctionHelper.getNotNullString(""+data.getDr_pay_money()));
                            tv_02.setText("元/次");
                        }
                    } else {
                        tv_phone_price.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.change_price_bg_check_un));
                        tv_02.setText("未开通");
                        tv_phone.setText("");
                    }
                    break;
                case 3:  // 面询
                    if (data.isIs_open()){
                        tv_offline_price.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.change_price_bg_check));
                        if (data.getDr_pay_money() <= 0.0){
                            tv_offline.setText("");
                            tv_03.setText("免费");
                        } else {
                            tv_offline.setText(FunctionHelper.getNotNullString(""+data.getDr_pay_money()));
                            tv_03.setText("元/次");
                        }
                    } else {
                        tv_offline_price.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.change_price_bg_check_un));
                        tv_offline.setText("");
                        tv_03.setText("未开通");
                    }
                    break;
                case 4:  // 视频
                    if (data.isIs_open()){
                        tv_video_price.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.change_price_bg_check));
                        if (data.getDr_pay_money() <= 0.00){
                            tv_video.setText("");
                            tv_04.setText("免费");
                        } else {
                            tv_video.setText(FunctionHelper.getNotNullString(""+data.getDr_pay_money()));
                            tv_04.setText("元/次");
                        }
                    } else {
                        tv_video_price.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.change_price_bg_check_un));
                        tv_video.setText("");
                        tv_04.setText("未开通");
                    }
                    break;
            }
        }
    }

    /**
     * Builds one JSON object per visit type, always in the order 1, 2, 3, 4, each holding mid,
     * visit_type and pay_money read back from the row's views, then hands the array text to
     * savePatientVisit.
     */
    private void submitData(){
        JSONArray jsonArray = new JSONArray();

        JSONObject dataTwo = new JSONObject();
        try {
            dataTwo.put("mid", userId);
            // visit_type is written as the server's 1-based code, one more than the local
            // selectType of the row read here.
            dataTwo.put("visit_type", 1);
            String imgtxtPayMoneyStr = tv_imagetxt.getText().toString();
            if (imgtxtPayMoneyStr.contains("未开通") || tv_01.getText().toString().contains("未开通")){
                // A not-opened row is sent as the number -1.0 (the int -1 plus the double 0.00),
                // while every other row sends its amount as a string.
                dataTwo.put("pay_money", -1 + 0.00);
            } else {
                // The amount text is sent as it stands after any "元" suffix is cut off. A free row
                // has an empty amount view, so it is sent as an empty string. A custom dialog
                // entry is sent exactly as typed.
                dataTwo.put("pay_money", imgtxtPayMoneyStr.split("元")[0]);
            }
            jsonArray.put(dataTwo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject dataThree = new JSONObject();
        try {
            dataThree.put("mid", userId);
            dataThree.put("visit_type", 2);
            String phonePayMoney = tv_phone.getText().toString();
            if (phonePayMoney.contains("未开通") || tv_02.getText().toString().contains("未开通")){
                dataThree.put("pay_money", -1 + 0.00);
            } else {
                dataThree.put("pay_money", phonePayMoney.split("元")[0]);
            }
            jsonArray.put(dataThree);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject dataFour = new JSONObject();
        try {
            dataFour.put("mid", userId);
            dataFour.put("visit_type", 3);
            String offlinePayMoney = tv_offline.getText().toString();
            if (offlinePayMoney.contains("未开通") || tv_03.getText().toString().contains("未开通")){
                dataFour.put("pay_money", -1 + 0.00);
            } else {
                dataFour.put("pay_money", offlinePayMoney.split("元")[0]);
            }
            jsonArray.put(dataFour);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject dataFive = new JSONObject();
        try {
            dataFive.put("mid", userId);
            dataFive.put("visit_type", 4);
            String videoPayMoney = tv_video.getText().toString();
            if (videoPayMoney.contains("未开通") || tv_04.getText().toString().contains("未开通")){
                dataFive.put("pay_money", -1 + 0.00);
            } else {
                dataFive.put("pay_money", videoPayMoney.split("元")[0]);
            }
            jsonArray.put(dataFive);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // 保存数据

        savePatientVisit(jsonArray.toString());
    }


    /**
     * 获取付费设置列表
     */
    private void getPatientVisit(String mid) {
        // The request is built inside onGo, which is passed to goAuthorization together with
        // XHThis. onGo returns null because nothing uses its result here.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                Map<String, Object> map = new HashMap<>();
                map.put("mid",mid);

                // CommonSubscriber is created with XHThis, true and the "加载中" text. The
                // subscription is handed to addSubscribe.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getPatientVisit(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<VisitData>>(XHThis,true,"加载中") {
                            @Override
                            public void onNext(List<VisitData> data) {
                                super.onNext(data);
                                // The old data is cleared before the empty check. An empty or null
                                // response therefore skips refreshUI, and the views keep whatever
                                // text they already had.
                                mData4Show.clear();
                                if (ListUtils.isEmpty(data)) return;
                                mData4Show.addAll(data);
                                refreshUI();
                            }
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // Only ApiException gets a toast with the server's message here.
                                // Any other error is left to super.onError.
                                if (t instanceof ApiException) {
                                    String errorMessage = ((ApiException) t).getErrorMessage();
                                    Toast.makeText(XHThis, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                );
                return null;
            }
        }, XHThis);
    }


    /**
     * 保存患者付费设置
     */
    private void savePatientVisit(final String jsonObject) {

        // The save call is also routed through goAuthorization, with the same null return from
        // onGo.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try{
                    // The JSON array text from submitData is sent as the raw request body with a
                    // UTF-8 JSON content type.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject);
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG").savePatientVisit(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis,true,"提交中...") {
                                @Override
                                public void onNext(Object data) {
                                    super.onNext(data);
                                    ViewHub.showivToast("保存成功");
                                    // Posting ReFresh_Emmessage_Fee before finish() lets EventBus
                                    // subscribers reload the fee data while this screen closes.
                                    EventBus.getDefault().post(BusEvent.getEvent(EventBusId.ReFresh_Emmessage_Fee));
                                    finish();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // An ApiException keeps the screen open with the server's
                                    // message shown, so the user can change the prices and save
                                    // again.
                                    if (t instanceof ApiException) {
                                        String errorMessage = ((ApiException) t).getErrorMessage();
                                        Toast.makeText(XHThis, errorMessage, Toast.LENGTH_SHORT).show();
                                    } else if (t instanceof NullPointerException){
                                        // 接口返回空数据时也视为保存成功
                                        ViewHub.showivToast("保存成功");
                                        EventBus.getDefault().post(BusEvent.getEvent(EventBusId.ReFresh_Emmessage_Fee));
                                        finish();
                                    }
                                }
                            })
                    );

                }catch (Exception e){
                    // An exception while building the body or subscribing is only printed, and no
                    // toast is shown.
                    e.printStackTrace();
                }

                return null;
            }
        }, XHThis);
    }
}
