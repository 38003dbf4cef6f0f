/*
 * Shows the logistics and drug detail of one prescription, found by the "id" and "status" intent
 * extras, and lets the doctor reissue it, share its QR code over WeChat, or act on it. onCreate
 * reads the extras, findViews binds the views and attaches adapters to list fields the activity
 * owns, then getDrPatientList fetches the detail and initLogisticsView picks a single-order,
 * multi-order or no-order layout. One click listener handles every action: the confirm path either
 * posts a disuse request or checks stock first, and judeDrugStockEnough sends code "0" on to
 * submitData4Send while "1" and "2" open popups. Every popup dims the window to 0.7 alpha and
 * restores it to 1 on dismiss.
 */
package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.address.adapter.DiffStocksAdapter;
import io.dcloud.H594625D9.act.chineseorder.bean.LogisticeBean;
import io.dcloud.H594625D9.act.genetest.bean.DeliveryDrugItemBean;
import io.dcloud.H594625D9.act.genetest.bean.DeliveryListBean;
import io.dcloud.H594625D9.act.index.adapter.LogTotalDrugAdapter;
import io.dcloud.H594625D9.act.index.adapter.MoreLogisticsAdapter;
import io.dcloud.H594625D9.act.index.adapter.NewRecordDrugAdapter;
import io.dcloud.H594625D9.act.index.adapter.NoStocksAdapter;
import io.dcloud.H594625D9.act.index.adapter.RecordDrugInfoAdapter;
import io.dcloud.H594625D9.act.index.model.DiffStocksBean;
import io.dcloud.H594625D9.act.index.model.MedicatinDetailBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.model.MessageDrugsBean;
import io.dcloud.H594625D9.di.http.model.StockCheckBean;
import io.dcloud.H594625D9.di.http.model.StoreHouseBean;
import io.dcloud.H594625D9.di.http.response.PinHuoResponse;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.api.PatientMessageApi;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.LogData;
import io.dcloud.H594625D9.presenter.data.MedicalData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.widget.ListViewForScrollView;
import io.dcloud.H594625D9.widget.ObserveScrollView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description ：处方物流详情页面
 */
public class DrugUseDetailActivity extends BaseActivity {
    /**
     * Passed to both createWXAPI and registerApp in onCreate, so the instance used by wechatShare
     * is registered under this id.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    ImageView mTopLeftIv;
    TextView mTopRightTv;
    TextView tvinfo;
    TextView seelog;
    LinearLayout oldlog;
    TextView time;
    TextView result;
    TextView totalprice;
    RelativeLayout rl_status_code;
    ImageView sex;
    ImageView iv_header;
    TextView tv_status;
    TextView tv_name;
    TextView tv_sexage;
    TextView onetv1;//处方日期
    TextView onetv2;//发货日期
    TextView onetv3;//物流状态
    TextView onetv4;//配送状态
    TextView onetv5;//收货日期
    TextView onetv6;//配送公司
    TextView onetv7;//订单编号
    TextView moretv1;//物流状态
    TextView moretv2;//处方日期
    TextView moretv3;//发货日期
    ListViewForScrollView dataLv;
    TextView tv_total_price;
    ListViewForScrollView lv_drugs;
    ListViewForScrollView lv_records;
    TextView tv_empty;
    LinearLayout ll_status_wait;
    LinearLayout ll_status_ok;
    LinearLayout lineonemode;
    LinearLayout linemoremode;
    TextView tv_status_time;
    TextView tv_confirm;
    LinearLayout parent_ll;
    /**
     * infoAdapter backs lv_records; MoreLogAdapter is replaced each time a logistics popup opens
     * and backs only that popup's list.
     */
    RecordDrugInfoAdapter infoAdapter;
    RecordDrugInfoAdapter MoreLogAdapter;
    NewRecordDrugAdapter drugAdapter;
    MoreLogisticsAdapter moreLogisticsAdapter;

    ObserveScrollView sv_parent;
    ListViewForScrollView lv_totaldrugs;
    LogTotalDrugAdapter totalDrugAdapter;
    /**
     * Owned by the activity and shared by reference with totalDrugAdapter, so it is cleared and
     * refilled in place rather than reassigned, then the adapter is notified.
     */
    List<MedicatinDetailBean.CfDrugsBean> cfDrugs = new ArrayList<>();

    /**
     * Read from the "isPush" extra, defaulting to false when absent.
     */
    private boolean isPush;
    /**
     * Raw status text from the "status" extra; onClick compares it against "-0001", "1", "0000"
     * and "0001" to choose the confirm action.
     */
    private String mStatus;
    /**
     * Source of the drug list and QR code for sharing, stock validation and the resend payload;
     * the share popup and generateDrugArr check it for null before use.
     */
    MedicalData itemData;
    /**
     * Overwritten in onCreate by the "id" extra, which is null when the extra is absent.
     */
    private String recipeId = "";
    IWXAPI wxApi = null;

    /**
     * The order matters: the WeChat API is registered before any share can run, and findViews must
     * create the views and adapters before getDrPatientList, whose response writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_druguse_detail);
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        wxApi.registerApp(WX_APP_ID);
        isPush = getIntent().getBooleanExtra("isPush", false);
        mStatus = getIntent().getStringExtra("status");
        recipeId = getIntent().getStringExtra("id");

        findViews();
        // String.valueOf turns a missing status into the text "null", so the request always
        // carries a status argument.
        getDrPatientList(recipeId, String.valueOf(mStatus));
    }

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("处方物流");
        // The list fields are declared further down, but instance initializers run at
        // construction, before onCreate, so they already exist here.
        logDataList.clear();


        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        parent_ll = findViewById(R.id.parent_ll);
        oldlog = findViewById(R.id.oldlog);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        // The back arrow, the right title button, the QR row and tv_confirm all share onClick,
        // which dispatches on the view id.
        mTopLeftIv.setOnClickListener(onClick);
        mTopRightTv = (TextView) findViewById(R.id.right_tv);

        tvinfo = findViewById(R.id.tvinfo);
        seelog = findViewById(R.id.seelog);
        time = findViewById(R.id.time);
        result = findViewById(R.id.result);
        totalprice = findViewById(R.id.totalprice);

        mTopRightTv.setText("重新开方");
        sex = findViewById(R.id.sex);
        rl_status_code = findViewById(R.id.rl_status_code);
        mTopRightTv.setOnClickListener(onClick);
        rl_status_code.setOnClickListener(onClick);
        iv_header = findViewById(R.id.iv_header);
        tv_status = findViewById(R.id.tv_status);
        tv_name = findViewById(R.id.tv_name);
        tv_sexage = findViewById(R.id.tv_sexage);
        onetv1 = findViewById(R.id.onetv1);
        onetv2 = findViewById(R.id.onetv2);
        onetv3 = findViewById(R.id.onetv3);
        onetv4 = findViewById(R.id.onetv4);
        onetv5 = findViewById(R.id.onetv5);
        onetv6 = findViewById(R.id.onetv6);
        onetv7 = findViewById(R.id.onetv7);
        moretv1 = findViewById(R.id.moretv1);
        moretv2 = findViewById(R.id.moretv2);
        moretv3 = findViewById(R.id.moretv3);
        dataLv = findViewById(R.id.data_xlv);
        tv_total_price = findViewById(R.id.tv_total_price);
        lv_drugs = findViewById(R.id.lv_drugs);
        lv_records = findViewById(R.id.lv_records);
        tv_empty = findViewById(R.id.tv_empty);
        ll_status_wait = findViewById(R.id.ll_status_wait);
        ll_status_ok = findViewById(R.id.ll_status_ok);
        lineonemode = findViewById(R.id.lineonemode);
        linemoremode = findViewById(R.id.linemoremode);
        tv_status_time = findViewById(R.id.tv_status_time);
        tv_confirm = findViewById(R.id.tv_confirm);
        // Each adapter keeps a reference to its list field, so later clear and addAll calls on
        // that field followed by notifyDataSetChanged refresh the rows.
        infoAdapter = new RecordDrugInfoAdapter(XHThis, mLogList);
        lv_records.setAdapter(infoAdapter);


        // mList is refilled from the first delivery's drug items only in the single-order layout.
        drugAdapter = new NewRecordDrugAdapter(XHThis, mList);
        lv_drugs.setAdapter(drugAdapter);

        sv_parent = findViewById(R.id.sv_parent);
        lv_totaldrugs = findViewById(R.id.lv_totaldrugs);
        totalDrugAdapter = new LogTotalDrugAdapter(XHThis, cfDrugs);
        lv_totaldrugs.setAdapter(totalDrugAdapter);


        tv_confirm.setOnClickListener(onClick);
    }

    /**
     * Builds a full-screen popup showing the prescription QR image and a WeChat button; the button
     * dismisses the popup first and then calls wechatShare(0), which targets a chat session.
     */
    private void showSharePopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_drug_sharewx, null);
        // The fourth argument makes the popup focusable, so it takes input focus and the back key
        // dismisses it.
        final PopupWindow popup_window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ImageView codeIv = view.findViewById(R.id.iv_code);
        ImageView tv_wechat = view.findViewById(R.id.tv_wechat);
        TextView cancel = view.findViewById(R.id.cancel);
        View mPopMengceng = view.findViewById(R.id.view);
        
        // The QR image is loaded only when itemData exists and has a non-empty cf_qrcode;
        // otherwise the ImageView keeps its layout default.
        if (itemData != null && !StringUtil.isEmpty(itemData.getCf_qrcode())) {
            GlideUtls.glideCirclePic(this, itemData.getCf_qrcode(), codeIv, R.drawable.bg_rect_whitecontent, 20);
        }
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        wxapi.registerApp(WX_APP_ID);

        tv_wechat.setOnClickListener(v -> {
            popup_window.dismiss();
            wechatShare(0);//微信好友
        });
        // mPopMengceng is the dimmed overlay behind the content; tapping it or cancel closes the
        // popup.
        mPopMengceng.setOnClickListener(v -> popup_window.dismiss());
        cancel.setOnClickListener(v -> popup_window.dismiss());

        popup_window.setOutsideTouchable(true);
        try {
            // Zero equals MeasureSpec.UNSPECIFIED, so the content is measured at its natural size.
            view.measure(0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Paired with the dismiss listener set below, so every show that dims the window ends by
        // restoring full alpha.
        backgroundAlpha(0.7f);
        popup_window.setAnimationStyle(R.style.mypopwindow_anim_style1);
        // parent_ll only supplies the window token; Gravity.CENTER with zero offsets centers the
        // popup.
        popup_window.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);

        //release the background
        popup_window.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Builds a WeChat webpage message whose link carries the recipe id, e.g. recipeId "123" gives
     * Host_URL + "/yy/views/scan.html#/yyscan?recipe_id=123", and sends it through the wxApi
     * registered in onCreate.
     */
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        // The description embeds the doctor's nickname read from preferences.
        String content = "我是" + PreferenceUtils.getInstance().getNickName() + "医生，欢迎关注我的示例医疗医生端公众账号，以便于为你提供一体化服务。";
        webpage.webpageUrl = ConstData.Host_URL + "/yy/views/scan.html#/yyscan?recipe_id=" + recipeId;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "示例医疗";
        msg.description = content;
        // The launcher icon is decoded as the thumbnail shown with the shared link.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_small_launcher);
        msg.setThumbImage(thumb);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // Flag 0 sends to a chat session; any other value posts to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        //调用api接口，发送数据到微信
        wxApi.sendReq(req);
    }


    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_iv) {
                finish();
            } else if (id == R.id.right_tv) {//重新开方
                Intent intent = new Intent(XHThis, RoomRecommendActivity.class);
                intent.putExtra("recipe_id", recipeId);
                intent.putExtra("isOthers", true);
                intent.putExtra("isReedit", true);
                startActivity(intent);
            } else if (id == R.id.rl_status_code) {//二维码
                showSharePopWindow();
            } else if (id == R.id.tv_confirm) {
                // An expired prescription ("-0001") ignores the confirm tap entirely.
                if (mStatus.equals("-0001")) {//已失效，不支持任何操作
                    return;
                }
                // These three statuses post a disuse request directly; every other status
                // re-checks stock and, if it is sufficient, resubmits the prescription.
                if (mStatus.equals("1") || mStatus.equals("0000") || mStatus.equals("0001")) {//自动拒绝
                    // Runs on the application's executor service; no parameters are passed because
                    // the task reads recipeId from the activity.
                    new DataDisUsePostAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{});
                } else {
                    //需要再次验证库存是否足够
                    validDrugStockEnough();
                }
            }
        }
    };


    /**
     * Posts a disuse request for the current recipe off the main thread, with a loading dialog
     * shown before and stopped after.
     */
    private class DataDisUsePostAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject obj = new JSONObject();
            try {
                // If recipeId is null, put removes the key instead of throwing, so the body
                // becomes "{}".
                obj.put("recipe_id", recipeId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The return is either the exact marker "Request Success" or a message that
            // onPostExecute shows as a toast.
            return restApi.DisuseRecipePost(obj.toString());
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            // On success it broadcasts BROADCAST_REFRESH_RECORD so record lists reload, returns
            // RESULT_OK to the caller and closes this screen.
            if (result.equals("Request Success")) {
                sendBroadcast(new Intent("BROADCAST_REFRESH_RECORD"));

                Toast.makeText(XHThis, "操作成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Description ：处方重新编辑提交
     */
    private class DataSendPostAsyncTask extends AsyncTask<String, String, Object> {
        PatientMessageApi restApi = new PatientMessageApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * params[0] is the JSON body built by submitData4Send; the call returns either an error
         * string or a PinHuoResponse.
         */
        @Override
        protected Object doInBackground(String... params) {
            return restApi.sendPrescriptionDispathPost(params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            // A string result is shown as a toast; otherwise retcode 0 with a MessageDrugsBean
            // inserts the drug message into chat through ChatUtls and EventBus, broadcasts a
            // refresh, returns RESULT_OK and finishes.
            if (result instanceof String) {
                ViewHub.showShortToast(XHThis, (String) result);
            } else {
                PinHuoResponse response = (PinHuoResponse) result;
                if (response.getRetcode() == 0) {
                    MessageDrugsBean bean = (MessageDrugsBean) response.getData();
                    // A successful retcode with no data leaves the screen open without any
                    // message.
                    if (bean != null) {
                        ChatUtls.insertHxDrugs(XHThis, bean, EventBus.getDefault());
                        sendBroadcast(new Intent("BROADCAST_REFRESH_RECORD"));
                        Toast.makeText(XHThis, "发送成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                } else {
                    // Any non-zero retcode shows the server's retmsg.
                    ViewHub.showShortToast(XHThis, response.getRetmsg());
                }
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Description ：校验药品库存是否充足
     */
    private void validDrugStockEnough() {
        // goAuthorization runs onGo through the callback, and the request subscription is
        // registered with addSubscribe.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    // Each drug becomes {"drugId", "quantity"}, with the quantity passed through
                    // FunctionHelper.trimZero; an empty or missing list sends "[]".
                    JSONArray arrayDrugs = new JSONArray();//药品数组
                    if (!ListUtils.isEmpty(itemData.getDrugList())) {
                        for (int i = 0; i < itemData.getDrugList().size(); i++) {
                            DrugData item = itemData.getDrugList().get(i);
                            JSONObject objDrug = new JSONObject();
                            objDrug.put("drugId", item.getDrugId());
                            objDrug.put("quantity", FunctionHelper.trimZero(item.getUserNum()));
                            arrayDrugs.put(objDrug);
                        }
                    }

                    // okhttp encodes the string using the charset from the media type, UTF-8 here.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), arrayDrugs.toString());
                    // CommonSubscriber shows the "验证库存中...." dialog during the request; onNext
                    // passes the check result to judeDrugStockEnough.
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).ValidDrugStockEnough(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<StockCheckBean>(XHThis, true, "验证库存中....") {

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                }

                                @Override
                                public void onNext(StockCheckBean data) {
                                    super.onNext(data);
                                    judeDrugStockEnough(data);
                                }
                            }));
                } catch (Exception e) {
                    // A failure while building the body is only printed, so no request is sent and
                    // the user sees nothing.
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }


    /**
     * Description ：
     * 条件判断：根据库存校验结果处理
     *
     * @param data
     */
    private void judeDrugStockEnough(StockCheckBean data) {
        // Code "2" opens the per-warehouse shortage popup, "1" opens the popup that lists the
        // warehouses holding stock, "0" resubmits the prescription; null data or any other code
        // does nothing.
        if (data != null) {
            switch (data.getCode()) {
                case "2":
                    //是哪个些药品库存不足，不同仓库库存不足总额
                    showNoStocksPopWindow(data.getDrugStocks());
                    break;
                case "1":
                    showDiffStocksPopWindow(data.getDrugStocks());
                    break;
                case "0":
                    submitData4Send();
                    break;
            }
        }
    }

    /**
     * Sends {"recipe_id": recipeId, "druguse_items": [...]} to DataSendPostAsyncTask as its single
     * parameter.
     */
    private void submitData4Send() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("recipe_id", recipeId);
            obj.put("druguse_items", generateDrugArr());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DataSendPostAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{obj.toString()});
    }

    /**
     * Maps each DrugData in itemData to a snake-case JSON object for the send endpoint; a null
     * itemData or an empty list yields an empty array.
     */
    private JSONArray generateDrugArr() {
        JSONArray drugsArr = new JSONArray();
        if (itemData != null && itemData.getDrugList() != null && itemData.getDrugList().size() > 0) {
            for (int i = 0; i < itemData.getDrugList().size(); i++) {
                DrugData item = itemData.getDrugList().get(i);
                JSONObject drugs = new JSONObject();
                // A JSONException stops filling that drug's object, but the partial object is
                // still appended below.
                try {
                    drugs.put("drugid", item.getDrugId());
                    drugs.put("use_num", item.getUserNum());
                    drugs.put("use_type", item.getUser_type());
                    drugs.put("days", item.getDays());
                    drugs.put("use_cycle", item.getUse_cycle());
                    drugs.put("day_use", item.getDay_use());
                    drugs.put("use_num_name", item.getDay_use());
                    drugs.put("day_use_num", item.getDay_use_num());
                    drugs.put("remark", item.getRemark());
                    drugs.put("drug_code", item.getDrug_code());
                    drugs.put("drug_name", item.getDrugName());
                    drugs.put("standard", item.getStandard());
                    drugs.put("unit_name", item.getUnit_name());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                drugsArr.put(drugs);
            }
        }
        return drugsArr;
    }


    /**
     * 处方物流详情
     */
    public void getDrPatientList(String recipe_id, String status) {
        // Loads the detail with the recipe id and status through the net-cache API tagged with
        // this class name; onNext renders it and onError only delegates to CommonSubscriber.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi("DrugUseDetailActivity").medicatinDetail(String.valueOf(recipe_id), String.valueOf(status))
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<MedicatinDetailBean>(XHThis, true, "加载中") {

                                @Override
                                public void onNext(MedicatinDetailBean data) {
                                    super.onNext(data);
                                    initLogisticsView(data);
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);

                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    /**
     * Hides the waiting panel, fills the patient header and prescription totals, replaces cfDrugs,
     * then switches layout on the delivery count: one order shows the single-order block, several
     * show a per-order list, none shows only the main status and times.
     */
    private void initLogisticsView(MedicatinDetailBean bean) {
        if (ll_status_wait.getVisibility() != View.GONE) {
            ll_status_wait.setVisibility(View.GONE);
        }
        if (bean != null) {
            // Skips the image load when the activity is already finishing, since the response can
            // arrive after the user has left.
            if (!XHThis.isFinishing()) {
                GlideUtls.glideCirclePic(XHThis, bean.getHead(), iv_header, R.drawable.ic_header_default);
            }
            tv_name.setText(FunctionHelper.getNotNullString(bean.getPatientName()));
            // The suffix is appended before getNotNullString, e.g. age 35 shows "35岁".
            tv_sexage.setText(FunctionHelper.getNotNullString(bean.getPatientAge() + "岁"));
            // Only the exact value "男" picks the boy icon; empty, null or any other value picks
            // the girl icon.
            if (!StringUtil.isEmpty(bean.getPatientGender()) && bean.getPatientGender().equals("男")) {
                sex.setImageResource(R.drawable.sex_boy);
            } else {
                sex.setImageResource(R.drawable.sex_girl);
            }
            time.setText(bean.getCfCreateTime());
            result.setText(bean.getCfCheckResult());
            // For example a total of 12.5 is shown as "¥12.5".
            totalprice.setText(FunctionHelper.getNotNullString("¥" + bean.getCfTotalPrice()));


            cfDrugs.clear();
            cfDrugs.addAll(bean.getCfDrugs());
            totalDrugAdapter.notifyDataSetChanged();



            if (!ListUtils.isEmpty(bean.getDeliveryList())) {
                // The single-order case shows that delivery's status, sign time, company and order
                // number, and lists its drug items in lv_drugs through mList.
                if (bean.getDeliveryList().size() == 1) {//只有一个订单
                    onetv3.setText(bean.getMainOrderStuats());
                    onetv1.setText(bean.getCreateTime());
                    onetv2.setText(bean.getFinishTime());

                    onetv4.setText(bean.getDeliveryList().get(0).getWlOrderState());
                    onetv5.setText(bean.getDeliveryList().get(0).getSignTime());
                    onetv6.setText(bean.getDeliveryList().get(0).getWlCompanyName());
                    onetv7.setText(bean.getDeliveryList().get(0).getWlOrderNo());
                    tv_total_price.setText(FunctionHelper.getNotNullString("¥" + bean.getDeliveryList().get(0).getDrugTotalPrice()));


                    lineonemode.setVisibility(View.VISIBLE);
                    linemoremode.setVisibility(View.GONE);
                    dataLv.setVisibility(View.GONE);
                    lv_drugs.setVisibility(View.VISIBLE);
                    ll_status_ok.setVisibility(View.VISIBLE);
                    mList.clear();
                    mList.addAll(bean.getDeliveryList().get(0).getDrugItems());
                    drugAdapter.notifyDataSetChanged();

                    oldlog.setVisibility(View.GONE);

                    seelog.setVisibility(View.VISIBLE);
                    // The listener captures this bean, and each reload replaces it, so "see
                    // logistics" always opens delivery 0 of the latest data.
                    seelog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLogisticsPopWindow(0, bean.getDeliveryList().get(0));
                        }
                    });
                } else if (bean.getDeliveryList().size() > 1) {//多个订单
                    lineonemode.setVisibility(View.GONE);
                    seelog.setVisibility(View.GONE);
                    oldlog.setVisibility(View.GONE);
                    linemoremode.setVisibility(View.VISIBLE);
                    tvinfo.setVisibility(View.VISIBLE);
                    dataLv.setVisibility(View.VISIBLE);
                    lv_drugs.setVisibility(View.GONE);
                    ll_status_ok.setVisibility(View.GONE);

                    moretv1.setText(bean.getMainOrderStuats());
                    moretv2.setText(bean.getCreateTime());
                    moretv3.setText(bean.getFinishTime());

                    deliveryList.clear();
                    deliveryList.addAll(bean.getDeliveryList());
                    // A new adapter is built over the shared deliveryList, so the position passed
                    // to the callback indexes the same list the rows were drawn from.
                    moreLogisticsAdapter = new MoreLogisticsAdapter(XHThis, deliveryList);
                    moreLogisticsAdapter.setSeeLogLister(position -> showLogisticsPopWindow(position, deliveryList.get(position)));
                    dataLv.setAdapter(moreLogisticsAdapter);
                    moreLogisticsAdapter.notifyDataSetChanged();
                    // Scrolls back to the top after the list is replaced so the page starts at the
                    // header.
                    sv_parent.smoothScrollTo(0, 0);

                } else {//没有订单
                    lineonemode.setVisibility(View.GONE);
                    linemoremode.setVisibility(View.VISIBLE);
                    tvinfo.setVisibility(View.GONE);

                    moretv1.setText(bean.getMainOrderStuats());
                    moretv2.setText(bean.getCreateTime());
                    moretv3.setText(bean.getFinishTime());
                }
            } else {
                lineonemode.setVisibility(View.GONE);
                linemoremode.setVisibility(View.VISIBLE);
                tvinfo.setVisibility(View.GONE);

                moretv1.setText(bean.getMainOrderStuats());
                moretv2.setText(bean.getCreateTime());
                moretv3.setText(bean.getFinishTime());
            }

        }

        // The confirm button is hidden after every load, whatever isPush holds.
        tv_confirm.setVisibility(View.GONE);
        if (isPush) {
            tv_confirm.setVisibility(View.GONE);
        }
    }

    /**
     * position is zero-based and is used only for the title, e.g. position 0 shows "订单1"; the list
     * shows this delivery's logistics entries.
     */
    private void showLogisticsPopWindow(int position, DeliveryListBean bean) {
        MoreLogAdapter = new RecordDrugInfoAdapter(XHThis, bean.getLogisticsList());
        View view = LayoutInflater.from(XHThis).inflate(R.layout.pop_logistics, null);
        final PopupWindow popup_window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);


        LinearLayout all = view.findViewById(R.id.all);
        LinearLayout ll_popup = view.findViewById(R.id.ll_popup);
        TextView title = view.findViewById(R.id.title);
        TextView nolog = view.findViewById(R.id.nolog);
        TextView logstatus = view.findViewById(R.id.logstatus);
        TextView logcompany = view.findViewById(R.id.logcompany);
        TextView logno = view.findViewById(R.id.logno);
        View mPopMengceng = view.findViewById(R.id.view);
        mPopMengceng.setOnClickListener(v -> popup_window.dismiss());
        title.setText(FunctionHelper.getNotNullString("订单" + (position + 1)));
        logstatus.setText(bean.getWlOrderState());
        logcompany.setText(bean.getWlCompanyName());
        logno.setText(bean.getWlOrderNo());

        ImageView closeImg = view.findViewById(R.id.close);
        // This local list lives inside the popup and hides the activity's dataLv field within this
        // method.
        ListView dataLv = view.findViewById(R.id.data_xlv);
        // A null or empty logistics list shows the nolog text instead of the list.
        if (bean.getLogisticsList() == null || bean.getLogisticsList().size() == 0) {
            nolog.setVisibility(View.VISIBLE);
            dataLv.setVisibility(View.GONE);
        } else {
            nolog.setVisibility(View.GONE);
            dataLv.setVisibility(View.VISIBLE);
        }


        dataLv.setAdapter(MoreLogAdapter);
        MoreLogAdapter.notifyDataSetChanged();


        closeImg.setOnClickListener(v -> popup_window.dismiss());
        // Tapping the outer container closes the popup, while ll_popup consumes taps on the
        // content itself.
        all.setOnClickListener(v -> popup_window.dismiss());
        // consume clicks so taps inside the content do not dismiss the popup
        ll_popup.setOnClickListener(v -> {

        });


        popup_window.setOutsideTouchable(true);
        try {
            view.measure(0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        popup_window.setAnimationStyle(R.style.mypopwindow_anim_style1);
        popup_window.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);

        //release the background
        popup_window.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * These lists are created at construction and cleared or refilled in place, because the
     * adapters hold references to them.
     */
    List<LogData> logDataList = new ArrayList<>();//临时缓存处方物流数据
    List<DeliveryDrugItemBean> mList = new ArrayList<>();//没有物流药品列表数据
    List<LogisticeBean> mLogList = new ArrayList<>();//没有处方物流列表数据
    List<DeliveryListBean> deliveryList = new ArrayList<>();//有处方物流列表


    //1.库存不足
    private void showNoStocksPopWindow(List<StockCheckBean.DrugStocksBean> list) {
        // Converts each shortage entry into a DrugData whose stocks hold one StoreHouseBean per
        // warehouse (name and quantity) for NoStocksAdapter; this local mList hides the field of
        // the same name, so the order drug list is untouched.
        List<StockCheckBean.DrugStocksBean> mList = new ArrayList<>(list);
        List<DrugData> drugList = new ArrayList<>();
        for (StockCheckBean.DrugStocksBean item : mList) {
            DrugData d = new DrugData();
            d.setCommonName(item.getDrugCommonName());
            d.setDrugName(item.getDrugName());

            List<StoreHouseBean> sd = new ArrayList<>();
            for (StockCheckBean.DrugStocksBean.StocksBean sub : item.getStocks()) {
                StoreHouseBean s = new StoreHouseBean();
                s.setWarehouseName(sub.getWarehouseName());
                s.setAvailableQty(sub.getQuantity());
                sd.add(s);
            }
            d.setStocks(sd);
            drugList.add(d);
        }

        NoStocksAdapter noStocksAdapter;
        View view = LayoutInflater.from(XHThis).inflate(R.layout.pop_nostocks, null);
        final PopupWindow popup_window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView knowTv;

        ListView dataLv;
        knowTv = (TextView) view.findViewById(R.id.tv_item_ok);
        dataLv = (ListView) view.findViewById(R.id.data_xlv);
        noStocksAdapter = new NoStocksAdapter(XHThis, drugList);
        dataLv.setAdapter(noStocksAdapter);
        noStocksAdapter.notifyDataSetChanged();

        // The acknowledge button is the only control wired to close the popup; outside touches are
        // enabled as well.
        knowTv.setOnClickListener(v -> popup_window.dismiss());
        popup_window.setOutsideTouchable(true);
        try {
            view.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        popup_window.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        //release the background
        popup_window.setOnDismissListener(() -> backgroundAlpha(1f));

    }

    /**
     * Builds one row per drug for DiffStocksAdapter from a display name and the warehouse names
     * joined by "/".
     */
    private void showDiffStocksPopWindow(List<StockCheckBean.DrugStocksBean> list) {
        List<DiffStocksBean> stockList = new ArrayList<>();
        if (!ListUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                DiffStocksBean bean = new DiffStocksBean();
                StockCheckBean.DrugStocksBean s = list.get(i);
                // Both names give "Name(Common)", e.g. "A" and "B" give "A(B)"; if only one is
                // present it is used alone.
                String drugName = StringUtil.isEmpty(s.getDrugName()) ? FunctionHelper.getNotNullString(s.getDrugCommonName()) : (StringUtil.isEmpty(s.getDrugCommonName()) ? s.getDrugName() : (s.getDrugName() + "(" + s.getDrugCommonName() + ")"));
                // The standard is appended after two spaces, e.g. "A(B)  10mg".
                bean.setDrugName(drugName + "  " + s.getDrugStandard());

                StringBuilder builder = new StringBuilder();

                if (!ListUtils.isEmpty(s.getStocks())) {
                    for (StockCheckBean.DrugStocksBean.StocksBean ss : s.getStocks()) {
                        builder.append(ss.getWarehouseName());
                        // The slash is added only after a non-empty warehouse name, so "W1", "W2"
                        // build "W1/W2/".
                        if (!TextUtils.isEmpty(ss.getWarehouseName())) {
                            builder.append("/");
                        }
                    }
                }
                // The trailing slash is removed, turning "W1/W2/" into "W1/W2".
                if (builder.toString().endsWith("/")) {
                    builder = new StringBuilder(builder.substring(0, builder.length() - 1));
                }
                bean.setStockName(builder.toString());
                stockList.add(bean);
            }
        }

        DiffStocksAdapter diffStocksAdapter;
        View view = LayoutInflater.from(XHThis).inflate(R.layout.pop_diffstocks, null);
        // Unlike the other popups its height is WRAP_CONTENT, so the list needs an explicit
        // height, set below.
        final PopupWindow popup_window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView knowTv;

        ListView dataLv;
        knowTv = (TextView) view.findViewById(R.id.tv_item_ok);
        dataLv = (ListView) view.findViewById(R.id.listview);
        diffStocksAdapter = new DiffStocksAdapter(XHThis, stockList);
        dataLv.setAdapter(diffStocksAdapter);
        diffStocksAdapter.notifyDataSetChanged();
        // Called after the adapter is attached, because the height is computed from the adapter's
        // rows.
        setListViewHeightBasedOnChildren(dataLv);

        knowTv.setOnClickListener(v -> popup_window.dismiss());
        popup_window.setOutsideTouchable(true);
        try {
            view.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        popup_window.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);

        //release the background
        popup_window.setOnDismissListener(() -> backgroundAlpha(1f));

    }


    /**
     * 动态重新计算listview的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the list keeps its current height.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // 计算出listview合适的高度
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // Each row is inflated fresh with a null convertView and measured unspecified, then
            // its height is added to the running total.
            View listViewItem = listAdapter.getView(i, null, listView);
            listViewItem.measure(0, 0);
            totalHeight += listViewItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows, e.g. three rows of 120px with a 2px divider
        // give 360 + 2 × 2 = 364px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


}
