/*
 * Screen for setting content fees: two expandable rows with their own price fields, an open or
 * not-open choice, and rows that open the service-time, patient-picker and intro screens. Prices
 * come either from PriceDialog over priceList or from a bottom wheel popup whose last entry
 * switches to a free-text input popup. Choices are kept only in fields and labels here. Results
 * from the started screens return through onActivityResult, which updates the patient-count and
 * service-time labels.
 */
package io.dcloud.H594625D9.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lib.common.loopview.LoopView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ChoosePatientActivity;
import io.dcloud.H594625D9.act.person.CaseFeeIntroActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.PriceDialog;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述：内容付费设置
 */
public class ContentFeeAddActivity extends BaseActivity {
    /**
     * Set by the two open and not-open rows, after which setIsOpen runs; setIsOpen only calls
     * showPics.
     */
    boolean is_open;
    /**
     * Becomes true once the service-time screen returns RESULT_OK.
     */
    boolean isSettime;
    View view_g_price;//单条价格
    /**
     * Per-item price chosen in PriceDialog, parsed as an int from the selected text.
     */
    int individual_price;
    View view_all_price;//全部价格
    TextView tv_price_des;
    TextView tv_individual_price_des;

    ImageView iv_all_price_opened;
    ImageView iv_individual_price_opened;
    private TextView et_individual_price;
    TextView tv_video_time;

    ImageView iv_not_opened;
    ImageView iv_opened;
    TextView tv_intro;
    private TextView et_price;
    private TextView et_patient;

    View rl_all_opened;
    View rl_individual_opened;
    View rl_individual_price;

    View ll_video;
    View rl_not_opened;
    View rl_opened;
    TextView mRightTv;
    ImageView mTopLeftIv;
    View ll_opened;
    private RelativeLayout rl_intro;

    private RelativeLayout rl_bottom_pop;
    private TextView tv_done, tv_cancel;
    private LoopView loopView;

    private RelativeLayout rl_bottom_input_pop;
    private TextView tv_done_input;
    private EditText et_input;

    /**
     * Request codes that onActivityResult matches to tell the patient picker apart from the
     * service-time screen.
     */
    private static final int PATIENT_RESULT = 2004;
    private static final int Video_RESULT = 2006;
    /**
     * Committed price text shown in et_price; it starts at "0".
     */
    private String payMoney = "0";
    /**
     * Price currently under the wheel, copied to payMoney only by tv_done; "-2" marks the custom
     * entry.
     */
    private String payMoneyTmp = "0";
    /**
     * Filled by initData before any view reads it; its last entry is always the custom option.
     */
    List<String> priceList = new ArrayList<>();

    /**
     * Passed unchanged to the intro screen.
     */
    int caseType = 1;
    /**
     * Records which expand row was tapped last: 1 for the full price row, 2 for the individual
     * one.
     */
    int check_type = 1;

    /**
     * Both rows start expanded; each tap on a header flips one flag, and showAllIndividual
     * repaints both rows.
     */
    private boolean articleExpand = true;
    private boolean videoExpand = true;

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_individual_price) {
                // The chosen entry is stored as an int and its text is shown in
                // et_individual_price.
                PriceDialog.getInstance(XHThis).setPriceList(priceList).setPriceItemSelectedListener((position, priceMoney) -> {
                    individual_price = Integer.parseInt(priceMoney);
                    et_individual_price.setText(FunctionHelper.getNotNullString(priceMoney));
                }).show();
            } else if (id == R.id.rl_all_opened) {
                check_type = 1;
                articleExpand = !articleExpand;
                showAllIndividual();
            } else if (id == R.id.rl_individual_opened) {
                check_type = 2;
                videoExpand = !videoExpand;
                showAllIndividual();
            } else if (id == R.id.rl_not_opened) {
                is_open = false;
                setIsOpen();
            } else if (id == R.id.rl_opened) {
                is_open = true;
                setIsOpen();
            } else if (id == R.id.left_iv) {
                finish();
            } else if (id == R.id.view_et_price) {
                // Same dialog, but the choice goes straight into payMoney without passing through
                // payMoneyTmp.
                PriceDialog.getInstance(XHThis).setPriceList(priceList).setPriceItemSelectedListener((position, priceMoney) -> {
                    payMoney = priceMoney;
                    et_price.setText(FunctionHelper.getNotNullString(priceMoney));
                }).show();
            } else if (id == R.id.ll_video) {
                Intent intent = new Intent(XHThis, ServiceTimeActivity.class);
                startActivityForResult(intent, Video_RESULT);
            } else if (id == R.id.view_et_patient) {
                // The picker is asked not to show labels; the number of chosen patients is read
                // later from BWApplication.selectUserHm.
                Intent intentpatient = new Intent(XHThis, ChoosePatientActivity.class);
                intentpatient.putExtra("showLabel", false);
                startActivityForResult(intentpatient, PATIENT_RESULT);
            } else if (id == R.id.rl_intro) {
                Intent introIntent = new Intent(XHThis, CaseFeeIntroActivity.class);
                introIntent.putExtra("caseType", caseType);
                startActivity(introIntent);
            } else if (id == R.id.tv_done) {
                // "-2" 表示自定义金额，需要弹出输入框
                if (payMoneyTmp.equals("-2")) {
                    // The wheel popup is swapped for the input popup, and nothing is committed
                    // yet.
                    rl_bottom_input_pop.setVisibility(View.VISIBLE);
                    rl_bottom_pop.setVisibility(View.GONE);
                    return;
                }
                payMoney = payMoneyTmp;
                // A "-1" value is displayed as 0, while payMoney itself keeps "-1".
                if (payMoney.equals("-1")) {
                    et_price.setText(String.valueOf(0));
                } else {
                    et_price.setText(FunctionHelper.getNotNullString(payMoney));
                }
                rl_bottom_pop.setVisibility(View.GONE);
            } else if (id == R.id.tv_cancel) {
                rl_bottom_pop.setVisibility(View.GONE);
            } else if (id == R.id.tv_done_input) {
                // The popup closes either way; empty input keeps the previous payMoney and label.
                rl_bottom_input_pop.setVisibility(View.GONE);
                String inputPrice = et_input.getText().toString();
                if (StringUtil.isEmpty(inputPrice))
                    return;
                payMoney = inputPrice;
                et_price.setText(FunctionHelper.getNotNullString(payMoney));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before setViews hands priceList to the wheel, and findViews must run
        // before showAllIndividual, which paints the views that findViews looks up.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_case_fee_content);
        initData();
        findViews();
        setViews();
        showAllIndividual();
    }

    /**
     * Rebuilds the choices from scratch, so repeated calls add no duplicates; both dialogs and the
     * wheel are given this list.
     */
    private void initData() {
        priceList.clear();
        priceList.add("0");
        priceList.add("1");
        priceList.add("2");
        priceList.add("自定义");
    }

    private void findViews() {
        findViewById(R.id.view_et_price).setOnClickListener(onClick);
        findViewById(R.id.view_et_patient).setOnClickListener(onClick);
        tv_individual_price_des = findViewById(R.id.tv_individual_price_des);
        tv_individual_price_des.setVisibility(View.VISIBLE);
        tv_price_des = findViewById(R.id.tv_price_des);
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
        ll_video = findViewById(R.id.ll_video);
        // The service-time row starts hidden but keeps its click handler.
        ll_video.setVisibility(View.GONE);
        ll_video.setOnClickListener(onClick);
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText("内容付费设置");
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

        et_patient = findViewById(R.id.et_patient);

        rl_intro = (RelativeLayout) findViewById(R.id.rl_intro);

        //底部弹窗
        rl_bottom_pop = (RelativeLayout) findViewById(R.id.rl_bottom_pop);
        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        loopView = (LoopView) findViewById(R.id.loopView);

        //底部输入弹窗
        rl_bottom_input_pop = (RelativeLayout) findViewById(R.id.rl_bottom_input_pop);
        tv_done_input = (TextView) findViewById(R.id.tv_done_input);
        et_input = (EditText) findViewById(R.id.et_input);

        // Both bottom popups start hidden.
        rl_bottom_pop.setVisibility(View.GONE);
        rl_bottom_input_pop.setVisibility(View.GONE);

        showPics();
    }


    private void setViews() {
        rl_intro.setOnClickListener(onClick);
        tv_done.setOnClickListener(onClick);
        tv_cancel.setOnClickListener(onClick);
        tv_done_input.setOnClickListener(onClick);
        loopView.setItems(priceList);
        loopView.setNotLoop();
        // Maps a wheel position to payMoneyTmp. With the four entries, position 1 gives "1" and
        // position 3, the last one, gives "-2"; an empty list leaves the value unchanged.
        loopView.setListener(item -> {
            if (priceList.size() == 0) {
                return;
            }
            // 最后一项为自定义
            if (item == priceList.size() - 1) {
                payMoneyTmp = "-2";
            } else {
                payMoneyTmp = priceList.get(item);
            }
        });

        // Position 0 is the "0" entry, which matches payMoneyTmp's initial value, so pressing
        // tv_done without scrolling commits "0".
        loopView.setInitPosition(0);


        setIsOpen();

    }


    private void setIsOpen() {
        showPics();
    }

    /**
     * Paints each row from its own flag: a true flag shows a checked icon with the price area
     * visible, and a false flag shows an unchecked icon with the area gone.
     */
    private void showAllIndividual() {
        if (articleExpand) {
            iv_all_price_opened.setImageResource(R.drawable.set_iv_check);
            view_all_price.setVisibility(View.VISIBLE);
        } else {
            iv_all_price_opened.setImageResource(R.drawable.set_iv_check_un);
            view_all_price.setVisibility(View.GONE);
        }
        if (videoExpand) {
            iv_individual_price_opened.setImageResource(R.drawable.set_iv_check);
            view_g_price.setVisibility(View.VISIBLE);

        } else {
            iv_individual_price_opened.setImageResource(R.drawable.set_iv_check_un);
            view_g_price.setVisibility(View.GONE);
        }

    }

    private void showPics() {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; on any other result code nothing happens, and the super call
        // is skipped.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case PATIENT_RESULT:
                        // An empty "content" extra returns early, and the label keeps its old
                        // text. Otherwise the label shows the size of BWApplication.selectUserHm;
                        // for example, three entries give 已选择3位患者.
                        String patient = data.getStringExtra("content");
                        if (StringUtil.isEmpty(patient))
                            return;
                        et_patient.setText(FunctionHelper.getNotNullString("已选择" + BWApplication.selectUserHm.size() + "位患者"));
                        break;
                    // Only a flag and a fixed label are kept; the returned intent is not read.
                    case Video_RESULT:
                        //服务时间
                        isSettime = true;
                        tv_video_time.setText("已设置");
                        break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

}
