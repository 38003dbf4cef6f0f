/*
 * Lets a doctor configure the fee for one consultation type, chosen by the caseType extra: whether
 * it is open, one price for all patients or a price for selected patients, free times for type 1,
 * and an instant-video price and schedule for type 4. onCreate clears the shared patient
 * selection, builds the option lists, binds the views and one shared click listener, then loads
 * the current settings from the server. The server callback overwrites is_open, payMoney, the free
 * count and the video fields, and refreshes the UI. User choices flow back into those same fields
 * and text views; the save button builds a JSON body from them, posts it, and closes the screen on
 * success. The patient chooser and the service-time screen report back through onActivityResult.
 */
package io.dcloud.H594625D9.act.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lib.common.loopview.LoopView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ChoosePatientActivity;
import io.dcloud.H594625D9.activity.ServiceTimeActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.model.CaseFeeInfoBean;
import io.dcloud.H594625D9.dialog.PriceDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.KeyBoardUtil;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.wheelview.adapter.ChangeDatePopwindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in plain fields shared by the network callback, the single click listener and
 * the picker callbacks, so views must be bound in findViews before setViews, showAllIndividual or
 * the getData callback touch them.
 */
public class CaseFeeAddActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they only
     * need to differ from each other.
     */
    final int PATIENT_RESULT = 2004;
    final int Video_RESULT = 2006;
    ImageView iv_all_price_opened;            //所有患者的一个价格选中
    ImageView iv_individual_price_opened;        //单独设置每个患者的价格选中

    View view_all_price;                        //所有患者的一个价格的View
    View view_g_price;                        //单独设置每个患者的价格

    TextView et_price;
    TextView et_patient;
    TextView et_individual_price;            //自定义每个患者的价格价格

    TextView tv_individual_price_des;        //设置指定患者价格的说明
    TextView tv_price_des;                    //全部患者价格的说明

    TextView tv_freecount;                    //免费次数
    RelativeLayout rl_freecount;            //免费次数
    View rl_not_opened;
    View rl_opened;
    View rl_all_opened;                        //选中所有患者的一个价格
    View rl_individual_opened;                //为选中的患者设置价格

    View rl_individual_price;                //自定义每个患者的价格
    View ll_video;                            //视频时间设置
    TextView tv_common;                        //公共的文字
    TextView tv_common1;                    //公共的文字
    TextView tv_common2;                    //公共的文字
    TextView tv_common22;                    //公共的文字
    TextView explanation;                    //说明
    TextView tv_video_time;                    //设置时间
    View ll_opened;

    RelativeLayout rl_commonvideo_now;        //开通立即视频,设置随时视频价格
    TextView tv_commonvideo_now;            //开通立即视频,设置随时视频价格
    ImageView iv_not_opened;
    ImageView iv_opened;
    RelativeLayout rl_intro;
    RelativeLayout rl_bottom_pop;
    RelativeLayout rl_bottom_input_pop;
    TextView tv_intro;
    TextView tv_done;                        //选择价格完成
    TextView tv_done_input;                    //输入自定义价格完成
    EditText et_input;
    TextView tv_cancel;                        //选择价格取消
    ImageView mTopLeftIv;
    TextView mRightTv;

    boolean is_open;                        //是否开通
    private int count;                                //患者数量
    /**
     * Unified price as text; the value "-1" from the server marks the type as not opened, which
     * hides the price description and makes save send a price of 0.
     */
    String payMoney = "0";
    /**
     * Pending wheel choice, copied into payMoney when tv_done is pressed; "-2" marks the last
     * wheel entry and opens the custom input panel instead of being copied.
     */
    String payMoneyTmp = "0";
    /**
     * Price picked for the selected-patients mode; save reads et_individual_price's text, which is
     * set from this value.
     */
    String individual_price;
    /**
     * Instant-video price, sent as secondPrice only when caseType is 4; it stays "0" unless the
     * server or the price dialog supplies a value.
     */
    String price_videoNow = "0";

    LoopView loopView;
    /**
     * Set from the server info, or set to true when ServiceTimeActivity returns OK; it mirrors the
     * label shown in tv_video_time.
     */
    boolean isSettime;                        //视频问诊时间是否设置完成

    /**
     * Price options shared by PriceDialog and the wheel; the final 自定义 entry must stay last,
     * because the wheel listener maps the last index to the custom-input marker.
     */
    List<String> priceList = new ArrayList<>();
    int caseType = 1;                        //1是图文 2是电话 3是线下 4是视频
    int visit_id = 0;
    int check_type = 1;// check_type 1全部要这个价格，2单独设置每个患者的价格

    //免费次数选项
    List<String> freeList;
    /**
     * Free consultation count as text; on save it is sent as freeTimes for caseType 1, with empty
     * text sent as 0.
     */
    String freeCount = "0";

    /**
     * One listener shared by every clickable view, dispatched by view id in a single switch.
     */
    View.OnClickListener onClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_case_fee_imagetxt);
        // Clears the app-wide patient selection so that choices made on an earlier screen are
        // neither counted nor sent as mids.
        BWApplication.selectUserHm.clear();
        // Defaults to 1, the picture-text type, when the extra is absent.
        caseType = getIntent().getIntExtra("caseType", 1);
        visit_id = getIntent().getIntExtra("visit_id", 0);
        // The lists are filled first because setViews hands priceList to the wheel.
        initData();
        initFreeCount();
        // Views must be bound here before setViews and showAllIndividual dereference them.
        findViews();
        setViews();


        showAllIndividual();
        // Loaded last so the asynchronous callback finds every view bound; until it arrives the
        // screen shows the defaults.
        getData();
    }

    /**
     * Builds the request for caseType's current settings inside the onGo callback passed to
     * BaseHttpUtils.goAuthorization and registers it with addSubscribe; the two RxUtil
     * transformers supply threading and result unwrapping, and the subscriber shows a loading
     * message.
     */
    private void getData() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getDrVisitSetInfo(caseType)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<CaseFeeInfoBean>(XHThis, true, "获取数据中....") {
                            @Override
                            public void onNext(CaseFeeInfoBean bean) {
                                super.onNext(bean);
                                if (bean != null) {
                                    // The server flag is used for types 2 to 4; caseType 1
                                    // overrides it to open below.
                                    is_open = bean.isIsOpening();

                                    // Only picture-text consultations carry free times: for
                                    // example, getFreeTimes of 2 shows "2次" and stores "2". Other
                                    // types show just "次" and keep freeCount unchanged.
                                    if (caseType == 1) {
                                        is_open = true;
                                        tv_freecount.setText(FunctionHelper.getNotNullString(bean.getFreeTimes() + "次"));
                                        freeCount = String.valueOf(bean.getFreeTimes());
                                    }else{
                                        tv_freecount.setText("次");
                                    }
                                    // Refreshes the open/closed icons and the ll_opened container
                                    // with the new is_open before the price fields are filled.
                                    setIsOpen();

                                    if (bean.getInfo() != null) {
                                        // count is only displayed here; it is not linked to the
                                        // shared selection map that save reads.
                                        count = bean.getInfo().getCount();   // count代表有多少个病患
                                        // The price is turned into text by string concatenation,
                                        // and the "-1" check below compares that text.
                                        payMoney = bean.getInfo().getPrice() + "";
                                        isSettime = bean.getInfo().isIsSettime();
                                        if (bean.getInfo().isIsSettime()) {
                                            tv_video_time.setText("已设置");
                                        } else {
                                            tv_video_time.setText("未设置");
                                        }
                                    }
                                    // A price of "-1" means not opened: the label reads 未开通 and
                                    // the price description is hidden.
                                    if (payMoney.equals("-1")) {
                                        et_price.setText("未开通");
                                        tv_price_des.setVisibility(View.GONE);
                                    } else {
                                        et_price.setText(FunctionHelper.getNotNullString(payMoney));
                                    }
                                    et_patient.setText(FunctionHelper.getNotNullString("已选择" + count + "位患者"));
                                    // secondPrice is used only when non-empty; otherwise the label
                                    // shows 0 and price_videoNow keeps its current value, "0" by
                                    // default.
                                    if (bean.getInfo() != null && !StringUtil.isEmpty(bean.getInfo().getSecondPrice())) {
                                        price_videoNow = bean.getInfo().getSecondPrice();
                                        tv_commonvideo_now.setText(bean.getInfo().getSecondPrice());
                                    } else {
                                        tv_commonvideo_now.setText(String.valueOf(0));
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failures get only the base CommonSubscriber handling, so the
                                // screen keeps its defaults.
                                super.onError(e);

                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Fixed price options, with 自定义 as the final entry; clear() keeps a repeat call from adding
     * duplicates.
     */
    private void initData() {
        priceList.clear();
        priceList.add("0");
        priceList.add("9");
        priceList.add("19");
        priceList.add("29");
        priceList.add("39");
        priceList.add("自定义");
    }

    /**
     * Free-count options for ChangeDatePopwindow; initCount compares against the literal 自定义 to
     * open the number editor.
     */
    private void initFreeCount() {
        freeList = new ArrayList<>();
        freeList.clear();
        freeList.add("0");
        freeList.add("1");
        freeList.add("2");
        freeList.add("3");
        freeList.add("自定义");
    }

    private void findViews() {
        onClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Selected-patients price: a trailing dot is completed, so "15." becomes
                    // "15.0"; an empty selection leaves the previous price.
                    case R.id.rl_individual_price:
                        PriceDialog.getInstance(XHThis).setPriceList(priceList)
                                .setPriceItemSelectedListener((position, price) -> {
                                    if (!StringUtil.isEmpty(price)) {
                                        if (price.endsWith(".")) {
                                            individual_price = price + "0";
                                        } else {
                                            individual_price = price;
                                        }
                                        et_individual_price.setText(FunctionHelper.getNotNullString(individual_price));
                                    }
                                })
                                .show();
                        break;
                    case R.id.rl_freecount:
                        initCount();
                        break;
                    // Switching mode only changes check_type and the visible price block; on save,
                    // the price is read from the block that matches check_type.
                    case R.id.rl_all_opened:
                        check_type = 1;
                        showAllIndividual();
                        break;
                    case R.id.rl_individual_opened:
                        check_type = 2;
                        showAllIndividual();
                        break;
                    // These two rows toggle is_open; showPics hides them for caseType 1.
                    case R.id.rl_not_opened:
                        is_open = false;
                        setIsOpen();
                        break;
                    case R.id.rl_opened:
                        is_open = true;
                        setIsOpen();
                        break;
                    case R.id.left_iv:
                        finish();
                        break;
                    // Builds the save body from the current fields; a JSONException from any put
                    // ends the save after printing the stack trace, and no request is sent.
                    case R.id.right_tv:
                        JSONObject jsonObj = new JSONObject();
                        try {
                            // freeTimes is sent only for caseType 1; empty text becomes 0,
                            // anything else is parsed as an int.
                            if (caseType == 1) {
                                if (StringUtil.isEmpty(freeCount))
                                    jsonObj.put("freeTimes", 0);
                                else
                                    jsonObj.put("freeTimes", Integer.parseInt(freeCount));
                            }

                            // secondPrice is sent only for video consultations, with empty text
                            // sent as "0".
                            if (caseType == 4) {
                                if (StringUtil.isEmpty(price_videoNow))
                                    jsonObj.put("secondPrice", String.valueOf(0));
                                else {
                                    jsonObj.put("secondPrice", price_videoNow);
                                }
                            }
                            jsonObj.put("visit_type", caseType);
                            jsonObj.put("is_opening", is_open);
                            if (is_open) {
                                if (check_type == 1) {
                                    // The unified price comes from the label text. If payMoney
                                    // still holds "-1", the label reads 未开通, so "0" is sent;
                                    // otherwise the text goes through
                                    // FunctionHelper.replaceEndZero.
                                    String priceStr = et_price.getText().toString();
                                    if (!TextUtils.isEmpty(priceStr) && !"-1".equals(payMoney)) {
                                        jsonObj.put("price", FunctionHelper.replaceEndZero(priceStr));
                                    } else {
                                        jsonObj.put("price", String.valueOf(0));
                                    }
                                } else if (check_type == 2) {
                                    // The selected-patients price is sent exactly as shown, or "0"
                                    // if the label is empty.
                                    String priceStr = et_individual_price.getText().toString();
                                    if (!StringUtil.isEmpty(priceStr)) {
                                        jsonObj.put("price", priceStr);
                                    } else {
                                        jsonObj.put("price", String.valueOf(0));
                                    }
                                }
                                // For unified pricing, mids is null even when patients were
                                // chosen. For selected-patient pricing, each key of the shared map
                                // is parsed with Integer.valueOf and added, so keys must be
                                // numeric strings.
                                JSONArray array = new JSONArray();
                                if (!ListUtils.isEmpty(BWApplication.selectUserHm)) {
                                    if (check_type == 1) {
                                        jsonObj.put("mids", null);
                                    } else {
                                        for (Map.Entry<String, PatientData> entry : BWApplication.selectUserHm.entrySet()) {
                                            array.put(Integer.valueOf(entry.getKey()));
                                        }
                                        jsonObj.put("mids", array);
                                    }
                                } else {
                                    // Selected-patient pricing with no patients stops here with a
                                    // toast, and nothing is sent.
                                    if (check_type == 2) {
                                        ViewHub.showShortToast(XHThis, "请选择至少一位患者");
                                        return;
                                    } else {
                                        jsonObj.put("mids", null);
                                    }
                                }

                            } else {
                                // A closed type sends price 0 and null mids, whatever the pricing
                                // mode.
                                jsonObj.put("price", 0);
                                jsonObj.put("mids", null);
                            }
                            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                                @Override
                                public Object onGo() {
                                    // The body is posted as JSON text with a UTF-8 content type.
                                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObj.toString());
                                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                                            .SetVisitPayInfo(requestBody)
                                            .compose(RxUtil.rxSchedulerHelper())
                                            .compose(RxUtil.handleResult())
                                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                                // On success, shows a toast and closes the screen.
                                                @Override
                                                public void onNext(Object o) {
                                                    super.onNext(o);
                                                    ViewHub.showShortToast(XHThis, "设置成功");
                                                    finish();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    super.onError(e);
                                                    // Only a NullPointerException is handled here as
                                                    // success, with the same toast and close; any other
                                                    // error leaves the screen open after the base
                                                    // handling.
                                                    if (e instanceof NullPointerException) {
                                                        ViewHub.showShortToast(XHThis, "设置成功");
                                                        finish();
                                                    }
                                                }
                                            }));
                                    return null;
                                }
                            }, XHThis);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Unified price dialog: stores the choice in payMoney, completes a trailing
                    // dot (so "20." becomes "20.0"), updates the label and closes the keyboard on
                    // et_price.
                    case R.id.view_et_price:
                        PriceDialog.getInstance(XHThis).setPriceList(priceList)
                                .setContent("请输入价格")
                                .setPriceItemSelectedListener((position, price) -> {
                                    if (!StringUtil.isEmpty(price)) {
                                        if (price.endsWith(".")) {
                                            payMoney = price + "0";
                                        } else {
                                            payMoney = price;
                                        }
                                        et_price.setText(FunctionHelper.getNotNullString(payMoney));
                                        KeyBoardUtil.closeKeyboard(et_price);
                                    }
                                })
                                .show();
                        break;
                    // Instant-video price dialog, with the same trailing-dot rule; it only updates
                    // price_videoNow and its label.
                    case R.id.rl_commonvideo_now:
                        PriceDialog.getInstance(XHThis).setPriceList(priceList)
                                .setContent("请输入价格")
                                .setPriceItemSelectedListener((position, price) -> {
                                    if (!StringUtil.isEmpty(price)) {
                                        if (price.endsWith(".")) {
                                            price_videoNow = price + "0";
                                        } else {
                                            price_videoNow = price;
                                        }
                                        tv_commonvideo_now.setText(price_videoNow);
                                    }
                                })
                                .show();
                        break;
                    // The result comes back through onActivityResult with Video_RESULT.
                    case R.id.ll_video:
                        Intent intent = new Intent(CaseFeeAddActivity.this, ServiceTimeActivity.class);
                        startActivityForResult(intent, Video_RESULT);
                        break;
                    // The chooser is expected to fill the shared selection map; onActivityResult
                    // reads that map's size.
                    case R.id.view_et_patient:
                        Intent i = new Intent(CaseFeeAddActivity.this, ChoosePatientActivity.class);
                        i.putExtra("showLabel", false);
                        startActivityForResult(i, PATIENT_RESULT);
                        break;
                    case R.id.rl_intro:
                        Intent j = new Intent(CaseFeeAddActivity.this, CaseFeeIntroActivity.class);
                        j.putExtra("caseType", caseType);
                        startActivity(j);
                        break;
                    // Commits the wheel choice: "-2" swaps the wheel panel for the custom input
                    // panel; otherwise payMoneyTmp becomes payMoney, and a "-1" value is shown as
                    // 0.
                    case R.id.tv_done:
                        if (payMoneyTmp.equals("-2")) {
                            rl_bottom_input_pop.setVisibility(View.VISIBLE);
                            rl_bottom_pop.setVisibility(View.GONE);
                        } else {
                            payMoney = payMoneyTmp;
                            if (payMoney.equals("-1")) {
                                et_price.setText(String.valueOf(0));
                            } else {
                                et_price.setText(FunctionHelper.getNotNullString(payMoney));
                            }
                            rl_bottom_pop.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.tv_cancel:
                        rl_bottom_pop.setVisibility(View.GONE);
                        break;
                    // The panel is hidden first, so empty input closes it without changing
                    // payMoney.
                    case R.id.tv_done_input:
                        rl_bottom_input_pop.setVisibility(View.GONE);
                        String input = et_input.getText().toString();
                        if (StringUtil.isEmpty(input)) {
                            return;
                        }
                        payMoney = input;
                        et_price.setText(FunctionHelper.getNotNullString(payMoney));
                        break;
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.view_et_price).setOnClickListener(onClick);
        findViewById(R.id.view_et_patient).setOnClickListener(onClick);

        // Both descriptions start visible; the getData callback hides tv_price_des when the price
        // is "-1".
        tv_individual_price_des = (TextView) findViewById(R.id.tv_individual_price_des);
        tv_individual_price_des.setVisibility(View.VISIBLE);
        tv_price_des = (TextView) findViewById(R.id.tv_price_des);
        tv_price_des.setVisibility(View.VISIBLE);
        rl_all_opened = findViewById(R.id.rl_all_opened);
        rl_all_opened.setOnClickListener(onClick);
        rl_individual_opened = findViewById(R.id.rl_individual_opened);
        rl_individual_opened.setOnClickListener(onClick);

        rl_individual_price = findViewById(R.id.rl_individual_price);
        rl_individual_price.setOnClickListener(onClick);

        view_g_price = findViewById(R.id.view_g_price);
        view_all_price = findViewById(R.id.view_all_price);
        iv_all_price_opened = (ImageView) findViewById(R.id.iv_all_price_opened);
        iv_individual_price_opened = (ImageView) findViewById(R.id.iv_individual_price_opened);

        et_individual_price = (TextView) findViewById(R.id.et_individual_price);

        rl_freecount = (RelativeLayout) findViewById(R.id.rl_freecount);
        tv_freecount = (TextView) findViewById(R.id.tv_freecount);
        rl_freecount.setOnClickListener(onClick);

        tv_common = (TextView) findViewById(R.id.tv_common);
        tv_common1 = (TextView) findViewById(R.id.tv_common1);
        tv_common2 = (TextView) findViewById(R.id.tv_common2);
        tv_common22 = (TextView) findViewById(R.id.tv_common22);
        explanation = (TextView) findViewById(R.id.explanation);

        tv_commonvideo_now = (TextView) findViewById(R.id.tv_commonvideo_now);
        rl_commonvideo_now = (RelativeLayout) findViewById(R.id.rl_commonvideo_now);
        // Default labels for types 1 to 3; the caseType 4 branch below replaces them and shows the
        // video rows.
        tv_common.setText("");
        tv_common22.setText("");
        tv_common1.setText("统一收费");
        tv_common2.setText("部分收费");
        rl_commonvideo_now.setVisibility(View.GONE);

        explanation.setText(this.getResources().getString(R.string.explanation_common));

        ll_video = findViewById(R.id.ll_video);
        ll_video.setVisibility(View.GONE);
        ll_video.setOnClickListener(onClick);

        // Sets the title by caseType; any other value leaves the layout's own title.
        switch (caseType) {
            case 1:
                ((TextView) findViewById(R.id.title_tv)).setText("图文咨询");
                break;
            case 2:
                ((TextView) findViewById(R.id.title_tv)).setText("电话咨询");
                break;
            case 3:
                ((TextView) findViewById(R.id.title_tv)).setText("线下咨询");
                break;
            case 4:
                ll_video.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.title_tv)).setText("视频问诊");
                tv_common1.setText("预约视频");
                tv_common2.setText("预约视频");
                tv_common.setText("(统一收费)");
                tv_common22.setText("(部分收费)");
                explanation.setText(this.getResources().getString(R.string.explanation_video_now));
                rl_commonvideo_now.setVisibility(View.VISIBLE);
                break;
        }

        // The listener is attached for every type, but the row is visible only for type 4.
        rl_commonvideo_now.setOnClickListener(onClick);
        tv_video_time = (TextView) findViewById(R.id.tv_video_time);

        rl_not_opened = findViewById(R.id.rl_not_opened);
        rl_not_opened.setOnClickListener(onClick);
        rl_opened = findViewById(R.id.rl_opened);
        rl_opened.setOnClickListener(onClick);

        ll_opened = findViewById(R.id.ll_opened);

        iv_not_opened = (ImageView) findViewById(R.id.iv_not_opened);
        iv_opened = (ImageView) findViewById(R.id.iv_opened);
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        mRightTv = (TextView) findViewById(R.id.right_tv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("保存");
        mRightTv.setOnClickListener(onClick);

        tv_intro = (TextView) findViewById(R.id.tv_intro);
        et_price = (TextView) findViewById(R.id.et_price);
        et_patient = (TextView) findViewById(R.id.et_patient);
        rl_intro = (RelativeLayout) findViewById(R.id.rl_intro);

        rl_bottom_pop = (RelativeLayout) findViewById(R.id.rl_bottom_pop);
        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        loopView = (LoopView) findViewById(R.id.loopView);

        rl_bottom_input_pop = (RelativeLayout) findViewById(R.id.rl_bottom_input_pop);

        tv_done_input = (TextView) findViewById(R.id.tv_done_input);
        et_input = (EditText) findViewById(R.id.et_input);

        // Both bottom panels start hidden; tv_done and tv_done_input switch between them.
        rl_bottom_pop.setVisibility(View.GONE);
        rl_bottom_input_pop.setVisibility(View.GONE);

        // Runs after rl_not_opened and rl_opened are bound, since it hides them for caseType 1.
        showPics();

        switch (caseType) {
            case 1:
                tv_intro.setText("图文咨询介绍");
                break;
            case 2:
                tv_intro.setText("电话咨询介绍");
                break;
            case 3:
                tv_intro.setText("线下咨询介绍");
                break;
            case 4:
                tv_intro.setText("视频咨询介绍");
                break;
        }
    }

    /**
     * For caseType 1, forces is_open to true and hides both open/closed rows so the type cannot be
     * switched off; other types are left unchanged.
     */
    private void showPics() {
        if (caseType == 1) {
            //图文问诊始终为开通状态
            is_open = true;
            rl_not_opened.setVisibility(View.GONE);
            rl_opened.setVisibility(View.GONE);
        }
    }


    /**
     * Attaches the remaining listeners and sets up the non-looping price wheel.
     */
    private void setViews() {
        rl_intro.setOnClickListener(onClick);
        tv_done.setOnClickListener(onClick);
        tv_cancel.setOnClickListener(onClick);
        tv_done_input.setOnClickListener(onClick);
        loopView.setItems(priceList);
        loopView.setNotLoop();
        // The last index maps to "-2" and others store the price text: index 2 gives "19", index 5
        // gives "-2".
        loopView.setListener(index -> {
            if (priceList.size() == 0) {
                return;
            }
            if (index == priceList.size() - 1) {
                payMoneyTmp = "-2";
            } else {
                payMoneyTmp = priceList.get(index);
            }
        });
        // Starting at position 0 matches the initial payMoneyTmp of "0".
        loopView.setInitPosition(0);
        // Draws the initial open state; it needs the views bound by findViews.
        setIsOpen();
    }

    /**
     * Syncs the two radio icons and the ll_opened container with is_open, then reapplies the
     * caseType 1 override through showPics.
     */
    private void setIsOpen() {
        if (is_open) {
            iv_opened.setImageResource(R.drawable.set_iv_check);
            iv_not_opened.setImageResource(R.drawable.set_iv_check_un);
            ll_opened.setVisibility(View.VISIBLE);
        } else {
            iv_opened.setImageResource(R.drawable.set_iv_check_un);
            iv_not_opened.setImageResource(R.drawable.set_iv_check);
            ll_opened.setVisibility(View.GONE);
        }
        showPics();
    }

    /**
     * Shows the price block for check_type. Type 1 uses check/uncheck icons and shows the
     * free-count row; other types put a tick only on the chosen option and hide that row. A
     * check_type other than 1 or 2 changes only the free-count row.
     */
    private void showAllIndividual() {
        if (caseType == 1) {
            rl_freecount.setVisibility(View.VISIBLE);
            if (check_type == 1) {
                iv_all_price_opened.setImageResource(R.drawable.set_iv_check);
                iv_individual_price_opened.setImageResource(R.drawable.set_iv_check_un);
                view_all_price.setVisibility(View.VISIBLE);
                view_g_price.setVisibility(View.GONE);
            } else if (check_type == 2) {
                iv_all_price_opened.setImageResource(R.drawable.set_iv_check_un);
                iv_individual_price_opened.setImageResource(R.drawable.set_iv_check);
                view_all_price.setVisibility(View.GONE);
                view_g_price.setVisibility(View.VISIBLE);
            }
        } else {
            rl_freecount.setVisibility(View.GONE);
            if (check_type == 1) {
                iv_all_price_opened.setImageResource(R.drawable.set_gou_check);
                iv_individual_price_opened.setImageDrawable(null);
                view_all_price.setVisibility(View.VISIBLE);
                view_g_price.setVisibility(View.GONE);
            } else if (check_type == 2) {
                iv_all_price_opened.setImageDrawable(null);
                iv_individual_price_opened.setImageResource(R.drawable.set_gou_check);
                view_all_price.setVisibility(View.GONE);
                view_g_price.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the free-count list at the bottom. Choosing 自定义 opens the number editor; any other
     * choice is stored, with empty text becoming "0", and shown as for example "3次".
     */
    private void initCount() {
        ChangeDatePopwindow popwindow = new ChangeDatePopwindow(XHThis, freeList);
        popwindow.showAtLocation(tv_freecount, Gravity.BOTTOM, 0, 0);
        popwindow.setBirthdayListener(countStr -> {
            if (countStr.equals("自定义")) {
                showEditNumPopWindow();
            } else {
                freeCount = countStr;
                if (StringUtil.isEmpty(countStr)) {
                    freeCount = "0";
                }
                tv_freecount.setText(FunctionHelper.getNotNullString(freeCount + "次"));
            }
        });
    }

    /**
     * Full-screen, focusable popup for a custom free count. Touching its root layout hides the
     * keyboard and dismisses without saving. The sure button stores the trimmed text, with empty
     * becoming "0", and labels it like "5次".
     */
    private void showEditNumPopWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_editcount, null);
        final PopupWindow popupWindow = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        final EditText et_num = (EditText) popView.findViewById(R.id.input);
        TextView tv_quit = (TextView) popView.findViewById(R.id.cancel);
        TextView tv_padiagnose = (TextView) popView.findViewById(R.id.sure);
        RelativeLayout rl_all = (RelativeLayout) popView.findViewById(R.id.all);

        rl_all.setOnTouchListener((v, event) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            popupWindow.dismiss();
            return true;
        });

        tv_padiagnose.setOnClickListener(v -> {
            popupWindow.dismiss();
            freeCount = et_num.getText().toString().trim();
            if (StringUtil.isEmpty(freeCount)) {
                freeCount = "0";
            }
            tv_freecount.setText(FunctionHelper.getNotNullString(freeCount + "次"));
        });
        tv_quit.setOnClickListener(v -> {
            popupWindow.dismiss();
            FunctionHelper.hideSoftInputKey(XHThis);
        });
        //设置背景色透明度
        backgroundAlpha(0.7f);

        // 设置外部可点击
        popupWindow.setOutsideTouchable(true);
        // 测量View的宽高
        try {
            // The measure call is wrapped so that a failure only prints a trace and the popup is
            // still shown.
            popView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        // Set after showing, so every dismiss path, including sure, cancel and a background touch,
        // restores full alpha after the 0.7 dimming.
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored entirely, including the super call.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Video_RESULT:
                    isSettime = true;
                    tv_video_time.setText("已设置");
                    break;
                case PATIENT_RESULT:
                    // The content extra only acts as a non-empty flag; the shown count comes from
                    // the shared selection map's size. Empty content returns before super is
                    // called.
                    String c = data.getStringExtra("content");
                    if (StringUtil.isEmpty(c)) {
                        return;
                    } else {
                        et_patient.setText(FunctionHelper.getNotNullString("已选择" + BWApplication.selectUserHm.size() + "位患者"));
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
