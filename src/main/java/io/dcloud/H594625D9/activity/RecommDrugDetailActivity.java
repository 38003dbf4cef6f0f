/*
 * Shows one drug's details and lets the doctor recommend it to patients for purchase or share an
 * invitation page over WeChat. onCreate reads the patient id and name, drug id and drug bean from
 * the intent, wires the views, and starts a background load of the drug detail; on success
 * refreshUI fills the banner and text fields. Tapping the send button goes straight to a quantity
 * confirm popup when a patient id came in, otherwise through the patient picker and
 * onActivityResult. Confirming posts a JSON request via sendRecommendBuy, and loadSuccess forwards
 * the result to chat. Multi-patient sends read and then clear the shared
 * BWApplication.selectUserHm map.
 */
package io.dcloud.H594625D9.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.banner.MyBannerImageAdapter;
import io.dcloud.H594625D9.act.common.ChoosePatientActivity;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.model.AllDrugsBean;
import io.dcloud.H594625D9.di.http.model.RPMsgBean;
import io.dcloud.H594625D9.dialog.DelDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.log.LogUtil;
import io.dcloud.H594625D9.presenter.api.DrugApi;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.FileData;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.HtmlFromUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.widget.ObserveScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommDrugDetailActivity extends BaseActivity implements OnBannerListener {

    ImageView mTopLeftIv;
    Banner banner;
    private TextView tv_collect;
    private TextView tv_name, tv_size, tv_company;

    private ObserveScrollView sv_parent;
    private ImageView iv_uptop;

    /**
     * Patient member id from the "hz_mid" extra, defaulting to 0; any value above 0 makes sendMsg
     * skip the patient picker and target this one patient.
     */
    private int mId;
    private String hz_name;

    /**
     * The "" default is replaced in onCreate by the "drugId" extra, which is what the detail
     * request sends.
     */
    private String drugId = "";

    private static final int PATIENT_RESULT = 1000;
    /**
     * images feeds the banner adapter and imageUrls the full-screen viewer; setAdListRun fills
     * both from the same file list, in the same order.
     */
    List<String> images = new ArrayList<>();
    IWXAPI wxApi = null;
    private DrugData itemData;
    private TextView tv_content;


    private String[] imageUrls;

    /**
     * Bean passed in the intent; it supplies the drug id and names for the send request and
     * prompts, separately from itemData, which is loaded from the server.
     */
    private AllDrugsBean selItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_drug_recomm_detail);

        //为了调用IWXAPI的registerApp来把我们的应用注册到微信中。
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // The API object is created here so that wechatShare can send requests through wxApi
        // later.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        mId = getIntent().getIntExtra("hz_mid", 0);
        hz_name = getIntent().getStringExtra("userName");
        drugId = getIntent().getStringExtra("drugId");
        selItem  = (AllDrugsBean) getIntent().getSerializableExtra("bean");

        findViews();
        setViews();

        // Runs on the application's shared executor rather than AsyncTask's default serial
        // executor.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    private void findViews() {
        TextView tv = (TextView) findViewById(R.id.title_tv);
        tv.setText("药品详情");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        findViewById(R.id.view_right).setVisibility(View.GONE);
        findViewById(R.id.view_right).setOnClickListener(onClick);

        TextView rightTV = (TextView) findViewById(R.id.right_tv);

        rightTV.setText("分享");
        rightTV.setOnClickListener(onClick);
        ImageView rightIconV = (ImageView) findViewById(R.id.right_tv_iv);
        rightIconV.setVisibility(View.VISIBLE);
        rightIconV.setImageResource(R.drawable.invi_share);
        findViewById(R.id.right_tv).setVisibility(View.VISIBLE);
        banner = findViewById(R.id.banner);
        tv_collect = findViewById(R.id.tv_collect);
        tv_name = findViewById(R.id.tv_name);
        tv_size = findViewById(R.id.tv_size);
        tv_company = findViewById(R.id.tv_company);
        sv_parent = findViewById(R.id.sv_parent);
        iv_uptop = findViewById(R.id.iv_uptop);
        tv_content = findViewById(R.id.tv_content);


    }

    private void setViews() {
        tv_collect.setOnClickListener(onClick);
        iv_uptop.setOnClickListener(onClick);
        // Hides the back-to-top button only near the top, with x at 0 and y under 300; for example
        // y=120 hides it and y=300 shows it.
        sv_parent.setScrollListener((x, y, oldx, oldy) -> {
            LogUtil.log("i", "------->>", x + "   " + y + "   " + oldx + "  " + oldy);
            if (x == 0 && y < 300) {
                iv_uptop.setVisibility(View.GONE);
            } else {
                iv_uptop.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * An empty or null list leaves images and imageUrls as they were, but the adapter is still
     * rebuilt from images.
     */
    private void setAdListRun(List<FileData> banneList) {
        if (!ListUtils.isEmpty(banneList)) {
            images.clear();
            imageUrls = new String[banneList.size()];
            for (int i = 0; i < banneList.size(); i++) {
                FileData data = banneList.get(i);
                imageUrls[i] = data.getFileUrl();
                images.add(data.getFileUrl());
            }
        }
        // Autoplays every 3000 ms, with a circle indicator using the main color for the selected
        // dot.
        banner.setAdapter(new MyBannerImageAdapter(images, 1)).setLoopTime(3000).isAutoLoop(true).setIndicatorSelectedColor(ContextCompat.getColor(XHThis, R.color.color_main)).
                setIndicatorNormalColor(ContextCompat.getColor(XHThis, R.color.text_d9)).setOnBannerListener(RecommDrugDetailActivity.this).setIndicator(new CircleIndicator(XHThis));
    }

    @Override
    public void OnBannerClick(Object data, int position) {
        Intent intent = new Intent(XHThis, ImageViewActivity.class);
        intent.putExtra("imgs", imageUrls);
        intent.putExtra("pos",  position);
        startActivity(intent);
    }

    /**
     * One listener serves every clickable header and body view; view_right is hidden but shares
     * the share action with right_tv.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_right:
                case R.id.right_tv:
                    showHeaderPopWindow();
                    break;

                case R.id.left_iv:
                    finish();
                    break;
                case R.id.iv_uptop:
                    sv_parent.smoothScrollTo(0, 0);
                    break;
                case R.id.tv_collect:
                    sendMsg();
                    break;
            }
        }
    };

    /**
     * With a known patient the confirm popup opens at once with send type 1; otherwise the patient
     * picker runs and its result arrives under PATIENT_RESULT.
     */
    private void sendMsg() {
        if (mId > 0) {
            String drugLabel = "";
            if(selItem!= null){
                // The label joins the trade name and common name with a space; it stays empty when
                // no bean was passed.
                drugLabel = selItem.getDrugName() + " " + selItem.getCommonName();
            }
            sureSendPop("确定将" + drugLabel + "发送至" + hz_name + "购买吗", 1);
        } else {
            Intent intent = new Intent(XHThis, ChoosePatientActivity.class);
            intent.putExtra("showLabel", false);
            intent.putExtra("isBuy", true);
            startActivityForResult(intent, PATIENT_RESULT);
        }
    }

    /**
     * type 1 sends to mId alone; type 2 sends to every key of BWApplication.selectUserHm, parsed
     * as an integer, so keys "12" and "30" give [12,30]. The body is built inside onGo, which
     * BaseHttpUtils.goAuthorization is handed together with the activity.
     */
    private void sendRecommendBuy(int type, String number) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray drIds = new JSONArray();
                    if (type == 1) {
                        drIds.put(mId);
                    } else if (type == 2) {
                        if (!ListUtils.isEmpty(BWApplication.selectUserHm)) {
                            for (Map.Entry<String, PatientData> entry : BWApplication.selectUserHm.entrySet()) {
                                drIds.put(Integer.valueOf(entry.getKey()));
                            }
                        }
                    }

                    // type is always sent as the string "0", whatever the send type.
                    jsonObject.put("type", String.valueOf(0));
                    if (selItem != null) {
                        jsonObject.put("drugId", selItem.getDrugId());

                    }
                    // qty is the raw text from the quantity box; the recipient array goes under
                    // the key memerIds exactly as written.
                    jsonObject.put("qty", number);
                    jsonObject.put("memerIds", drIds);
                    MediaType mType = MediaType.parse("application/json;charset=UTF-8");
                    RequestBody sbody = RequestBody.create(mType, (jsonObject.toString()));
                    // rxSchedulerHelper and handleResult set up threading and unwrap the server
                    // result; the subscriber is built with the activity, true and a "sending"
                    // label, and addSubscribe ties it to the activity.
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).sendRecommendBuy(sbody)
                            .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<List<RPMsgBean>>(XHThis, true, "发送中") {
                                @Override
                                public void onNext(List<RPMsgBean> list) {
                                    super.onNext(list);
                                    loadSuccess(number, list);
                                }
                            }));
                } catch (Exception e) {
                    // A JSON error is only printed; in that case no request is subscribed.
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    /**
     * Reused list that holds just the current drug when a send succeeds.
     */
    List<AllDrugsBean> drugsList = new ArrayList<>();

    /**
     * Sets the quantity on the selItem bean itself, hands the server's message list and the drug
     * list to ChatUtls, shows a "sent" dialog, and clears the shared selection so the next picker
     * run starts empty.
     */
    private void loadSuccess(String number, List<RPMsgBean> list) {
        drugsList.clear();
        drugsList.add(selItem);
        for (AllDrugsBean allDrugsBean:drugsList  ) {
            allDrugsBean.setQty(number);
        }

        ChatUtls.sendRecommendMsg(XHThis, list, drugsList);
        DelDialog.getInstance(XHThis).setMessage("已发送").show();
        BWApplication.selectUserHm.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PATIENT_RESULT: {
                    String content = data.getStringExtra("content");
                    String userName = data.getStringExtra("userIdName");
                    if (StringUtil.isEmpty(content)) {
                        return;
                    }
                    String drugLabel = "";
                    if(selItem!= null){
                        drugLabel = selItem.getDrugName() + " " + selItem.getCommonName();
                    }
                    if (!StringUtil.isEmpty(userName)) {
                        // Names arrive joined by "、"; above four names the prompt shows the first
                        // three plus the count of selectUserHm, so six names with six selected
                        // reads "A,B,C等6位患者".
                        String[] names = userName.split("、");
                        String prompt = "确定将" + drugLabel + "发送至";
                        if (names.length > 4) {
                            prompt = prompt + names[0] + "," + names[1] + "," + names[2] + "等" + BWApplication.selectUserHm.size() + "位患者购买吗";
                        } else {
                            prompt = prompt + userName + "购买吗";
                        }
                        // Send type 2 makes sendRecommendBuy read its recipients from
                        // selectUserHm.
                        sureSendPop(prompt, 2);

                    }

                    break;
                }
            }
        }

    }

    /**
     * Opens a full-screen share sheet at the bottom: v_01 shares to a WeChat chat (flag 0), v_02
     * to Moments (flag 1), and the cancel item or the backdrop only dismisses it.
     */
    private void showHeaderPopWindow() {


        final View popView = LayoutInflater.from(this).inflate(
                R.layout.pop_code_share, null);
        final PopupWindow popWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        View v01 = popView.findViewById(R.id.v_01);
        View v02 = popView.findViewById(R.id.v_02);

        TextView itemPopupwindows4Tv = (TextView) popView.findViewById(R.id.item_popupwindows_4);
        v01.setOnClickListener((View.OnClickListener) v -> {
            popWindow.dismiss();
            wechatShare(0);
        });
        v02.setOnClickListener((View.OnClickListener) v -> {
            popWindow.dismiss();
            wechatShare(1);
        });

        itemPopupwindows4Tv.setOnClickListener((View.OnClickListener) v -> {
            popWindow.dismiss();
        });


        //处理popWindow的状态
        popView.findViewById(R.id.view).setOnClickListener((View.OnClickListener) v -> popWindow.dismiss());
        popWindow.setOutsideTouchable(true);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //设置popWindow的显示和消失动画
        backgroundAlpha(0.7f);
        popWindow.setAnimationStyle(R.style.mypopwindow_anim_style1);
        popWindow.showAtLocation(this.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);

        // Every way of closing the sheet, including an outside touch, runs this listener, so the
        // dim is always restored to 1.
        popWindow.setOnDismissListener(() -> backgroundAlpha(1f));

    }

    /**
     * Builds a webpage message whose link carries the current user id as drid and type=0, with the
     * stored nickname in the description and the launcher icon as thumbnail.
     */
    private void wechatShare(int flag) {

        WXWebpageObject webpage = new WXWebpageObject();
        String scnId = PreferenceUtils.getInstance().getNickName();

        String content = "询诊"+scnId+"医师，为您打造一对一的在线专业服务，点击进入绑定";

        webpage.webpageUrl =  ConstData.Host_URL+"/yy/views/scan.html#/?drid=" + BWApplication.getCurrentUserId()+"&type=0";

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "邀请您加入六医卫";
        msg.description = content;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_small_launcher);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id of the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Flag 0 picks a chat session; any other value picks the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The banner autoplays only between onStart and onStop; destroy releases it when the
        // activity ends. The null checks cover callbacks that run before findViews.
        if (banner != null) {
            banner.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            banner.destroy();
        }
    }

    /**
     * doInBackground returns the status string from DrugDetailGet; onPostExecute runs on the main
     * thread, reads the parsed DrugData from the same DrugApi only on "Request Success", and
     * otherwise shows the returned string as a toast.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        DrugApi restApi;

        public DataGetAsyncTask() {
            super();
            restApi = new DrugApi();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            return restApi.DrugDetailGet(drugId);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                itemData = restApi.getDrugData();
                if (itemData != null) {
                    refreshUI();
                }
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }


    private void refreshUI() {

        if (itemData != null) {
            setAdListRun(itemData.getFileList());
            refreshCollectUI();

            // Without a common name only the trade name shows; with one, "A" and "B" give "A(B)".
            if (StringUtil.isEmpty(itemData.getCommonName())) {
                tv_name.setText(FunctionHelper.getNotNullString(itemData.getDrugName()));
            } else {
                tv_name.setText(FunctionHelper.getNotNullString(itemData.getDrugName()) + "(" + itemData.getCommonName() + ")");
            }

            // Producer, strength and attentions are set only when non-empty, so the layout's
            // default text remains otherwise; attentions are rendered as HTML.
            if(!StringUtil.isEmpty(itemData.getProducer())){
                tv_company.setText(FunctionHelper.getNotNullString(itemData.getProducer()));
            }
            if (!StringUtil.isEmpty(itemData.getStandard())) {
                tv_size.setText(itemData.getStandard());
            }

            if (!StringUtil.isEmpty(itemData.getAttentions())) {
                HtmlFromUtils.setTextFromHtml(RecommDrugDetailActivity.this, tv_content, itemData.getAttentions());
            }

        }
    }

    private void refreshCollectUI() {
    }



    /**
     * A second call within 1000 ms of the last is ignored, so double taps open one popup. The
     * popup shows the prompt with a quantity box, and Confirm passes sendType and the box text to
     * sendRecommendBuy.
     */
    public void sureSendPop(String content, int sendType) {
        if (FunctionHelper.isFastClick(1000)) {
            return;
        }

        View popupwindow_view = LayoutInflater.from(this).inflate(R.layout.pop_sure_send, null);

        final PopupWindow popupWindow = new PopupWindow(popupwindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        LinearLayout ll_popup = popupwindow_view.findViewById(R.id.ll_popup);
        LinearLayout reduceLl = popupwindow_view.findViewById(R.id.reduce);
        LinearLayout addLl = popupwindow_view.findViewById(R.id.add);

        EditText inputEdit = popupwindow_view.findViewById(R.id.input);
        // Puts the cursor after any existing text in the quantity box.
        inputEdit.setSelection(inputEdit.getText().toString().length());
        TextView contentTv = popupwindow_view.findViewById(R.id.content);
        TextView sureTv = popupwindow_view.findViewById(R.id.sure);
        TextView cancelTv = popupwindow_view.findViewById(R.id.cancel);
        contentTv.setText(content);
        // Touching the panel hides the soft keyboard; returning true consumes the touch.
        ll_popup.setOnTouchListener((v, event) -> {
            try {
                ((InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        });
        // Empty text counts as 0, and the value drops only while it is above 1, so "1" or empty
        // stays unchanged.
        reduceLl.setOnClickListener((v) -> {
            String str = inputEdit.getText().toString();
            int inputNumber = 0;
            if (StringUtil.isEmpty(str)) {
                inputNumber = 0;
            } else {
                inputNumber = Integer.parseInt(str);
            }

            // the quantity never goes below 1
            if (inputNumber > 1) {
                inputNumber = inputNumber - 1;
                inputEdit.setText(String.valueOf(inputNumber));
                inputEdit.setSelection(inputEdit.getText().toString().length());
            }


        });
        // Empty text counts as 0, so Add turns it into "1", and "3" becomes "4"; the keyboard is
        // hidden after each step.
        addLl.setOnClickListener((v) -> {
            String str = inputEdit.getText().toString();
            int inputNumber = 0;
            if (StringUtil.isEmpty(str)) {
                inputNumber = 0;
            } else {
                inputNumber = Integer.parseInt(str);
            }
            inputNumber = inputNumber + 1;
            inputEdit.setText(String.valueOf(inputNumber));
            inputEdit.setSelection(inputEdit.getText().toString().length());

            FunctionHelper.hideSoftInputKey(XHThis);
        });
        cancelTv.setOnClickListener((v) -> {
            popupWindow.dismiss();
        });
        // An empty quantity shows a toast asking for a number and keeps the popup open; otherwise
        // the request is sent and the popup closes.
        sureTv.setOnClickListener((v) -> {
            String str = inputEdit.getText().toString();
            if (StringUtil.isEmpty(str)) {
                Toast.makeText(XHThis, "请输入数量", Toast.LENGTH_SHORT).show();
                return;
            }
            sendRecommendBuy(sendType, str);

            popupWindow.dismiss();
        });

        backgroundAlpha(0.7F);
        popupWindow.setOutsideTouchable(true);
        // Anchored to parent_ll at the bottom; the dismiss listener undoes the 0.7 dim set just
        // above.
        popupWindow.showAtLocation((View) this.findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> RecommDrugDetailActivity.this.backgroundAlpha(1.0F));
    }

}
