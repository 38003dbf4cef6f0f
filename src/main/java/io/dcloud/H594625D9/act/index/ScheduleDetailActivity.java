package io.dcloud.H594625D9.act.index;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.base.EaseCallUserInfo;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.OpenChineseDrugAty;
import io.dcloud.H594625D9.act.chineseorder.ChineseNoOrderDetailAty;
import io.dcloud.H594625D9.act.common.ChooseTimeActivity;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.act.index.adapter.ImageViewerAdapter;
import io.dcloud.H594625D9.act.patient.ChufangDetailActivity;
import io.dcloud.H594625D9.act.patient.PatientDetailActivity;
import io.dcloud.H594625D9.act.sign.OpenSignAty;
import io.dcloud.H594625D9.act.sign.moudle.SignBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.model.InvalidFocusBean;
import io.dcloud.H594625D9.di.http.response.PinHuoResponse;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.hyphenate.callkit.CallKitHelp;
import io.dcloud.H594625D9.hyphenate.callkit.video.VideoCallActivity;
import io.dcloud.H594625D9.hyphenate.chatui.utils.InvalidChat;
import io.dcloud.H594625D9.presenter.api.PatientOrderApi;
import io.dcloud.H594625D9.presenter.data.PreOrderData;
import io.dcloud.H594625D9.utils.CommonUtils;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This screen shows one appointment's detail. It picks the bottom action bar from the appointment
 * status (0–5) and the consultation type (preType). It also handles the approve, refuse, dial,
 * video, location and close-visit actions.
 */
public class ScheduleDetailActivity extends BaseActivity {

    RelativeLayout rl_user;
    private ImageView iv_logo;
    TextView tv_name;
    ImageView iv_sex;
    TextView tv_agesex;
    TextView tv_time;
    TextView tv_appointtime;
    TextView tv_appointway;
    TextView tv_b1_accept;
    TextView tv_b1_refuse;
    TextView tv_b3_status;
    TextView tv_b3_time;
    TextView tv_b3_reason;
    TextView tv_b4_call;
    TextView tv_b4_record;
    LinearLayout rl_bottom_1;
    LinearLayout rl_bottom_2;
    LinearLayout rl_bottom_3;
    LinearLayout rl_bottom_33;
    LinearLayout rl_bottom_4;
    private TextView tv_done;

    GridView gv_files;
    TextView tv_desc;
    TextView tv_reason;

    //待审核 窗口
    TextView tv_time_pop;

    ImageView mTopLeftIv;
    private TextView mTopRightTv;
    TextView tv_appointtime_left;
    TextView tv_adr;//线下咨询的出诊地点

    /**
     * These are request codes. They must stay distinct so onActivityResult can tell a picked time
     * from a prescription result.
     */
    final int TIME_RESULT = 2001;
    final int ROOMDRUG_RESULT = 2002;//默认处方结果码

    String itemId;
    PreOrderData itemData;

    boolean isStartVideo = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_schedule_detail);
        // The detail is loaded off the main thread on the application's executor. itemData stays
        // null until that load succeeds.
        itemId = getIntent().getStringExtra("itemId");
        if (isStartVideo){
            BWApplication.getInstance().addStartVideoActivity( this);
        }
        // The views must be bound before the load is started. refreshUI writes into all of them
        // once the result arrives.
        findViews();
        DataGetAsyncTask mDataGetAsyncTask = new DataGetAsyncTask();
        mDataGetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[] {});

    }

    @Override
    public void onEventMainThread(BusEvent event) {
        switch (event.id) {
            // Finish_Schedule closes the visit in the same way as returning from the prescription
            // screen.
            case EventBusId.Finish_Schedule:
                Close2GetAsyncTask close2GetAsyncTask = new Close2GetAsyncTask();
                close2GetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{});
                break;
            case EventBusId.SHOW_INVALID_FOCUS:
                if (event.data != null && event.data instanceof InvalidFocusBean) {
                    InvalidFocusBean invalidFocusBean = (InvalidFocusBean) event.data;
                    // Only go_type 2 leads to the invalid-chat screen. Other values and
                    // non-InvalidFocusBean data are ignored.
                    if (invalidFocusBean.getGo_type() == 2) {
                        InvalidChat.goInvalidChat(XHThis, invalidFocusBean.getHz_name(), invalidFocusBean.getMid(), invalidFocusBean.getType());
                    }
                }
                break;
        }
    }

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("预约详情");

        iv_sex = (ImageView) findViewById(R.id.iv_sex);

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(view -> setFinish());

        mTopRightTv = findViewById(R.id.right_tv);
        mTopRightTv.setText("帮助");
        mTopRightTv.setOnClickListener(onClick);

        tv_done = (TextView) findViewById(R.id.tv_done);

        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        rl_user = (RelativeLayout) findViewById(R.id.rl_user);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_agesex = (TextView) findViewById(R.id.tv_agesex);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_appointtime = (TextView) findViewById(R.id.tv_appointtime);
        tv_appointway = (TextView) findViewById(R.id.tv_appointway);
        tv_b1_accept = (TextView) findViewById(R.id.tv_b1_accept);
        tv_b1_refuse = (TextView) findViewById(R.id.tv_b1_refuse);
        tv_b3_status = (TextView) findViewById(R.id.tv_b3_status);
        tv_appointtime_left = (TextView) findViewById(R.id.tv_appointtime_left);
        tv_b3_time = (TextView) findViewById(R.id.tv_b3_time);
        tv_b3_reason = (TextView) findViewById(R.id.tv_b3_reason);

        tv_b4_call = (TextView) findViewById(R.id.tv_b4_call);
        tv_b4_record = (TextView) findViewById(R.id.tv_b4_record);

        rl_bottom_1 = findViewById(R.id.rl_bottom_1);
        rl_bottom_2 = findViewById(R.id.rl_bottom_2);
        rl_bottom_3 = findViewById(R.id.rl_bottom_3);
        rl_bottom_33 = findViewById(R.id.rl_bottom_33);
        rl_bottom_4 = findViewById(R.id.rl_bottom_4);

        tv_adr = findViewById(R.id.tv_adr);
        tv_adr.setOnClickListener(onClick);
        tv_adr.setVisibility(View.GONE);

        gv_files = (GridView) findViewById(R.id.gv_files);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_reason = (TextView) findViewById(R.id.tv_reason);

        rl_user.setOnClickListener(onClick);
        tv_b1_accept.setOnClickListener(onClick);
        tv_b1_refuse.setOnClickListener(onClick);
        findViewById(R.id.view_kefu).setOnClickListener(onClick);
        findViewById(R.id.view_kefu2).setOnClickListener(onClick);

        tv_b3_reason.setOnClickListener(onClick);
        tv_b4_call.setOnClickListener(onClick);
        tv_b4_record.setOnClickListener(onClick);
    }

    private final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click passes this deleted-patient check before any branch runs. So for a
            // deregistered patient even the help and customer-service buttons only show the toast.
            if (itemData.isPatient_is_deleted()) {
                Toast.makeText(XHThis, "该用户已注销", Toast.LENGTH_SHORT).show();
                return;
            }
            int i = v.getId();
            if (i == R.id.right_tv
            ){
                Intent intent = new Intent(XHThis,ScheduleHelpActivity.class);
                startActivity(intent);
            }else if (i == R.id.rl_user) {
                Intent intent = new Intent(XHThis, PatientDetailActivity.class);
                intent.putExtra("userId", itemData.getPkid());
                startActivity(intent);
            } else if (i == R.id.tv_b1_accept) {//通过
                if (itemData.isPatient_is_deleted()) {
                    Toast.makeText(XHThis, "该用户已注销", Toast.LENGTH_SHORT).show();
                    return;
                }
                showAcceptPopWindow();
            } else if (i == R.id.tv_b1_refuse) {//拒绝
                if (itemData.isPatient_is_deleted()) {
                    Toast.makeText(XHThis, "该用户已注销", Toast.LENGTH_SHORT).show();
                    return;
                }
                showRefusePopWindow();
            } else if (i == R.id.view_kefu || i == R.id.view_kefu2) {//联系客服
                showContactUsPopWindow();
            } else if (i == R.id.tv_b3_reason) {//关闭原因
                // The text is concatenated with "", so a null reason or location is shown as the
                // text "null".
                showReasonTipPopWindow(itemData.getClosingReson() + "");
            } else if (i == R.id.tv_b4_call) {
                // For finished (4) or stopped (5) appointments this button reads "查看诊疗记录" and
                // never dials or starts video. A medical id that is empty or "0" means there is no
                // prescription, so the patient detail opens instead.
                if (itemData.getStatus() == 4 || itemData.getStatus() == 5) {//查看诊疗记录：如果有处方单超进处方单  没有就进用户详情
                    Intent intent;
                    if (!StringUtil.isEmpty(itemData.getMedicalId()) && !itemData.getMedicalId().equals("0")) {
                        // A zx value equal to "z", compared case-insensitively, routes to
                        // ChineseNoOrderDetailAty, which receives the id as medical_id. Any other
                        // value uses ChufangDetailActivity, which receives it as itemId.
                        if (!StringUtil.isEmpty(itemData.getZx()) && itemData.getZx().equalsIgnoreCase("z")) {
                            intent = new Intent(XHThis, ChineseNoOrderDetailAty.class);
                            intent.putExtra("medical_id", String.valueOf(itemData.getMedicalId()));
                            intent.putExtra("isFromIm", true);
                        } else {
                            intent = new Intent(XHThis, ChufangDetailActivity.class);
                            intent.putExtra("itemId", itemData.getMedicalId());
                        }
                    } else {
                        intent = new Intent(XHThis, PatientDetailActivity.class);
                        intent.putExtra("userId", itemData.getPkid());
                    }
                    startActivity(intent);
                    return;
                }

                if (itemData.isPatient_is_deleted()) {
                    Toast.makeText(XHThis, "该用户已注销", Toast.LENGTH_SHORT).show();
                    return;
                }
                // From here on the appointment is in progress (status 2). preType 2 dials, preType
                // 4 starts video, and every other type, offline in practice, shows the visit
                // location.
                if (itemData.getPreType() == 2) {//调用电话
                    if (StringUtil.isEmpty(itemData.getMobile())) {
                        Toast.makeText(BWApplication.getInstance(), "患者电话为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showDialTipPopWindow();
                } else if (itemData.getPreType() == 4) {//视频问诊
                    if (TextUtils.isEmpty(itemId)){
                        ViewHub.showLongToast(XHThis , "id为空");
                        return ;
                    }
                    goVideo();
                }else {
                    showReasonTipPopWindow(itemData.getLocation() + "");
                }
            } else if (i == R.id.tv_adr) {//出诊地点
                showReasonTipPopWindow(itemData.getLocation() + "");
            } else if (i == R.id.tv_b4_record) {//结束咨询
                // The same button means different things by status. In status 2 it ends the
                // consultation. In 4 and 5 it is only visible for preType 3, where refreshUI
                // labels it with the visit location.
                int status = itemData.getStatus();
                if (status == 2) {
                    showFinishTipPopWindow();
                } else if (status == 4 || status == 5) {//查看问诊地点
                    showReasonTipPopWindow(itemData.getLocation() + "");
                }
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes through setFinish. Returning false tells the system the key was not
        // handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setFinish() {
        finish();
    }


    private void goVideo() {
        // The id is checked before itemId. A patient without a usable chat id is sent to the
        // invalid-chat flow with type 4, even when the order id is also bad.
        String hx_id = itemData.getHz_hx_userid();
        if ( FunctionHelper.isEmpty( hx_id )){//0 / null 都在这
            InvalidChat.goInvalidChat( XHThis,itemData.getName(),itemData.getPkid()+"", 4);
            return ;
        }
        if (TextUtils.isEmpty(itemId)){
            ViewHub.showLongToast(XHThis , "订单id为空");
            return ;
        }
        // Integer.parseInt throws on anything that is not a plain decimal integer. itemId must
        // therefore be numeric, and it must be above 0 to reach the call.
        int orderId = Integer.parseInt(itemId);//订单id
        if (orderId<=0){
            ViewHub.showLongToast(XHThis , "订单id为0");
            return ;
        }
        //发起视频
        final Map<String, Object> ext = new HashMap<>();
        ext.put("drid", BWApplication.getCurrentUserId());//接收医生id
        ext.put("dr_name", PreferenceUtils.getInstance().getNickName());//接诊医生名字，用来上板昵称
        ext.put("dr_head", PreferenceUtils.getInstance().getPhoto());//接诊医生头像，用来上板头像
        ext.put("hz_name", itemData.getName());//用来下板昵称
        ext.put("hz_head", itemData.getHead());//用来下板头像
        ext.put("bu_chat_id", orderId);//订单id
        // mid is parsed the same way, so a non-numeric mid throws before the call is started.
        ext.put("mid", Integer.parseInt(itemData.getMid()));

        EaseCallUserInfo easeCallUserInfo = new EaseCallUserInfo() ;
        easeCallUserInfo.setNickName( itemData.getName() );
        easeCallUserInfo.setHeadImage( itemData.getHead() );
        easeCallUserInfo.setUserId( itemData.getHz_hx_userid() );//患者的环信id
        // The patient's nickname and head image are registered under the patient's id before
        // startSingleCall, so the call screen can label the remote side.
        EaseCallKit.getInstance().getCallKitConfig().setUserInfo(itemData.getHz_hx_userid(), easeCallUserInfo);
        Log.i("wll" , "userId:"+easeCallUserInfo.getUserId()
                +"  nickName:"+easeCallUserInfo.getNickName()
                +"  head:"+easeCallUserInfo.getHeadImage());

        // videoCallOrderId is a class-level field read through the class name. Whichever call was
        // started last determines the order id it holds.
        CallKitHelp.videoCallOrderId = orderId;
        EaseCallKit.getInstance().startSingleCall(EaseCallType.SINGLE_VIDEO_CALL, itemData.getHz_hx_userid(),ext, VideoCallActivity.class);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TIME_RESULT:
                    String time = data.getStringExtra("time");
                    // tv_time_pop is only set once the accept popup has been opened. A TIME_RESULT
                    // arriving before that is dropped.
                    if (tv_time_pop != null)
                        tv_time_pop.setText(FunctionHelper.getNotNullString(time));

                    break;
                // The prescription screen started from getSignatureInfo returns here. Only a
                // RESULT_OK return closes the visit. A cancelled prescription leaves the
                // appointment in progress.
                case ROOMDRUG_RESULT:
                    new Close2GetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{});
                    break;
            }
        }
    }

    private void refreshUI() {
        if (itemData == null)
            return;
        tv_reason.setText(itemData.getClosingReson());
        if (!StringUtil.isEmpty(itemData.getDiseaseDesc()))
            tv_desc.setText(FunctionHelper.getNotNullString(itemData.getDiseaseDesc()));
        // The image is not loaded once the activity is finishing.
        if (!isFinishing())
            GlideUtls.glideCirclePic(this, itemData.getHead(), iv_logo, R.drawable.ic_header_default);
        tv_name.setText(FunctionHelper.getNotNullString(itemData.getName()));
        // getGender() is called directly. Any value other than "男" shows the female icon.
        if (itemData.getGender().equals("男")) {
            iv_sex.setImageResource(R.drawable.h_man);
        } else
            iv_sex.setImageResource(R.drawable.h_women);
        tv_agesex.setText(FunctionHelper.getNotNullString(itemData.getAge() + "岁"));
        tv_time.setText(FunctionHelper.getNotNullString(itemData.getCreateTime()));
        tv_appointtime.setText(FunctionHelper.getNotNullString(itemData.getExpectDate()));
        //1->微信预约；2->电话预约；3->线下预约；4->视频预约
        switch (itemData.getPreType()) {
            case 2:
                tv_appointway.setText("电话咨询");
                break;
            case 3:
                tv_appointway.setText("线下咨询");
                break;
            case 4:
                tv_appointway.setText("视频问诊");
                break;
        }
        if (itemData.getFileList() != null && itemData.getFileList().size() > 0) {
            gv_files.setVisibility(View.VISIBLE);
            // The file grid is shown only when there is at least one file. An empty or null list
            // hides it.
            ImageViewerAdapter adapter = new ImageViewerAdapter(this, itemData.getFileList());
            gv_files.setAdapter(adapter);
            gv_files.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // The URL array is rebuilt from the current itemData on every tap. The tapped position
            // is passed along so the viewer opens at that image.
            gv_files.setOnItemClickListener((parent, view, position, id) -> {
                String[] imageUrls = new String[itemData.getFileList().size()];
                for (int i = 0; i < itemData.getFileList().size(); i++) {
                    imageUrls[i] = itemData.getFileList().get(i).getFileUrl();
                }
                Intent intent = new Intent(XHThis, ImageViewActivity.class);
                intent.putExtra("imgs", imageUrls);
                intent.putExtra("pos", position);
                startActivity(intent);
            });
        } else {
            gv_files.setVisibility(View.GONE);
        }
        //预约状态->0:待审核；1:未完成；2:进行中；3:已关闭；4:已完成；5:中止
        rl_bottom_1.setVisibility(View.GONE);
        rl_bottom_2.setVisibility(View.GONE);
        rl_bottom_3.setVisibility(View.GONE);
        rl_bottom_33.setVisibility(View.GONE);
        rl_bottom_4.setVisibility(View.GONE);
        tv_done.setVisibility(View.GONE);
        mTopRightTv.setVisibility(View.GONE);
        // The default label pairs "咨询时间" with preDate. Only statuses 0 and 3 switch to "期望预约时间"
        // with expectDate.
        tv_appointtime_left.setText("咨询时间");
        tv_appointtime.setText(FunctionHelper.getNotNullString(itemData.getPreDate()));

        switch (itemData.getStatus()) {
            case 0://待审核0
                rl_bottom_1.setVisibility(View.VISIBLE);
                tv_appointtime_left.setText("期望预约时间");
                tv_appointtime.setText(FunctionHelper.getNotNullString(itemData.getExpectDate()));
                break;
            case 1://未完成1
                rl_bottom_2.setVisibility(View.VISIBLE);
                // The address link is only made visible for offline appointments in status 1.
                if (itemData.getPreType() == 3)
                    tv_adr.setVisibility(View.VISIBLE);
                break;
            case 2://进行中2
                rl_bottom_4.setVisibility(View.VISIBLE);
                // All three branches make the button visible and differ only in label. The click
                // handler keys off preType in the same way.
                if (itemData.getPreType() == 2) {
                    tv_b4_call.setVisibility(View.VISIBLE);
                    tv_b4_call.setText("呼出");
                } else if (itemData.getPreType() == 4) {
                    tv_b4_call.setVisibility(View.VISIBLE);
                    tv_b4_call.setText("发起视频");
                } else {
                    tv_b4_call.setVisibility(View.VISIBLE);
                    tv_b4_call.setText("出诊地点");
                }
                tv_b4_record.setText("结束咨询");
                tv_appointtime.setText(FunctionHelper.getNotNullString(itemData.getPreDate()));


                break;
            case 3://已关闭3
                tv_appointtime_left.setText("期望预约时间");
                tv_appointtime.setText(FunctionHelper.getNotNullString(itemData.getExpectDate()));
                // A closed appointment shows both bar 3 and bar 33, with the close time prefixed
                // by its label.
                rl_bottom_3.setVisibility(View.VISIBLE);
                rl_bottom_33.setVisibility(View.VISIBLE);
                tv_b3_status.setText("预约已关闭");
                tv_b3_time.setText(FunctionHelper.getNotNullString("关闭时间：" + itemData.getCloseTime()));
                break;
            case 4://已完成4
            case 5://已中止5
                // tv_b4_record is hidden for both final statuses. It is shown again only for
                // offline appointments (preType 3), where it opens the visit location.
                tv_b4_record.setVisibility(View.GONE);
                rl_bottom_4.setVisibility(View.VISIBLE);
                tv_b4_call.setVisibility(View.VISIBLE);
                tv_b4_call.setText("查看诊疗记录");
                // Phone appointments get the filled style. Offline ones get the outlined style
                // plus the location button.
                if (itemData.getPreType() == 2) {
                    tv_b4_call.setTextColor(ContextCompat.getColor(XHThis, R.color.white));
                    tv_b4_call.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.sh_de_adopt));
                    tv_b4_record.setVisibility(View.GONE);
                } else if (itemData.getPreType() == 3) {
                    tv_b4_call.setTextColor(ContextCompat.getColor(XHThis, R.color.blue_36f));
                    tv_b4_call.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.sh_de_look));
                    tv_b4_record.setTextColor(ContextCompat.getColor(XHThis, R.color.white));
                    tv_b4_record.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.sh_de_adopt));
                    tv_b4_record.setText("出诊地点");
                    tv_b4_record.setVisibility(View.VISIBLE);
                }
                // The help button appears only for the two final statuses.
                mTopRightTv.setVisibility(View.VISIBLE);


                tv_done.setVisibility(View.VISIBLE);
                // The done text shows the closing reason for finished and stopped appointments.
                tv_done.setText(FunctionHelper.getNotNullString(itemData.getClosingReson()));
                break;
        }
    }

    private void showContactUsPopWindow() {
        // The contact popup uses Gravity.BOTTOM instead of CENTER but the same offset calculation.
        // Confirming dials the service phone stored in preferences.
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_contactus, null);
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) popView.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) popView.findViewById(R.id.tv_item_cancel);
        tv_item_ok.setOnClickListener(v -> {
            String servicePhone = PreferenceUtils.getInstance().getServicePhone();
            CommonUtils.dialPhoneNum(XHThis, servicePhone);
            popupWindow.dismiss();
        });
        tv_item_cancel.setOnClickListener(v -> popupWindow.dismiss());
        popView.setOnClickListener(v -> popupWindow.dismiss());
        View ll_popup = popView.findViewById(R.id.ll_popup);

        // The activity window is dimmed to 70% while a popup is open. The dismiss listener
        // restores it to 1.0 whichever way the popup closes.
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);
        popupWindow.setOutsideTouchable(true);
        //获取屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int top = popView.getTop();
        int bottom = popView.getBottom();
        //设置横向偏移量
        int off_x = 0;
        //设置纵向偏移量
        int off_y = screenHeight / 2 - (bottom - top) / 2;
        //显示在父控件
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, off_x, off_y);

        popView.setOnTouchListener((v, event) -> {
            int top1 = ll_popup.getTop();
            int bottom1 = ll_popup.getBottom();
            int y = (int) event.getY();

            //按下的如果不是矩形区域外面,不消失
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < top1 || y > bottom1) {
                    popupWindow.dismiss();
                }
            }
            return true;
        });

        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));

    }


    //----------------------------------业务逻辑--------------------------------------------
    //预约审核只能电话、面对面和视频，没有微信
    //1->微信预约；2->电话预约；3->线下预约；4->视频预约
    //待审核0通过
    private void showAcceptPopWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_dlg_accept, null);
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) popView.findViewById(R.id.tv_item_ok);
        // This is kept in a field rather than a local so that onActivityResult can write the time
        // chosen in ChooseTimeActivity back into the open accept popup.
        tv_time_pop = (TextView) popView.findViewById(R.id.tv_time);
        TextView tv_type = (TextView) popView.findViewById(R.id.tv_type);
        RelativeLayout rl_addr = popView.findViewById(R.id.rl_addr);
        EditText tv_addr = popView.findViewById(R.id.tv_addr);
        TextView tv_time_left = popView.findViewById(R.id.tv_time_left);

        try {
            // ChooseTimeActivity and DateUtil.isExpired work on the dashed form, so the Chinese
            // date markers are rewritten first. For example "Y年M月D日 10:30" becomes "Y-M-D 10:30".
            // If getExpectDate() is null, replace throws and the catch shows the raw value through
            // getNotNullString instead.
            String expectDate = itemData.getExpectDate().replace("年", "-").replace("月", "-").replace("日", "");
            tv_time_pop.setText(FunctionHelper.getNotNullString(expectDate));
        } catch (Exception e) {
            tv_time_pop.setText(FunctionHelper.getNotNullString(itemData.getExpectDate()));
        }

        //1->微信预约；2->电话预约；3->线下预约；4->视频预约
        switch (itemData.getPreType()) {
            case 2:
                tv_type.setText("电话咨询");
                rl_addr.setVisibility(View.GONE);
                break;
            case 3:
                tv_type.setText("线下咨询");
                rl_addr.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_type.setText("视频问诊");
                tv_time_left.setText("视频问诊时间：");
                rl_addr.setVisibility(View.GONE);
                break;
        }

        popView.setOnClickListener(v -> popupWindow.dismiss());
        // An offline appointment (preType 3) cannot be approved without a visit address. The other
        // types send an empty location.
        tv_item_ok.setOnClickListener(v -> {
            String addr = "";
            if (itemData.getPreType() == 3) {
                addr = tv_addr.getText().toString();
                if (StringUtil.isEmpty(addr)) {
                    Toast.makeText(getApplicationContext(), "出诊地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            String s = tv_time_pop.getText().toString();
            // Approval is refused when the shown time has already passed. This applies both to the
            // prefilled expected date and to a newly picked one.
            boolean expired = DateUtil.isExpired(s);
            if (expired) {
                Toast.makeText(getApplicationContext(), "当前预约日期已过期，不能进行审核通过", Toast.LENGTH_SHORT).show();
                // Nothing is sent while the popup stays open. It is dismissed only once every
                // check has passed.
                return;
            }

            popupWindow.dismiss();
            handleAppoint(true, tv_time_pop.getText().toString(), addr);
        });
        // Tapping the time opens the picker. The result comes back through onActivityResult under
        // TIME_RESULT.
        tv_time_pop.setOnClickListener(v -> startActivityForResult(new Intent(XHThis, ChooseTimeActivity.class), TIME_RESULT));
        View ll_popup = popView.findViewById(R.id.ll_popup);

        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);
        popupWindow.setOutsideTouchable(true);
        //获取屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int top = popView.getTop();
        int bottom = popView.getBottom();
        //设置横向偏移量
        int off_x = 0;
        //设置纵向偏移量
        int off_y = screenHeight / 2 - (bottom - top) / 2;
        //显示在父控件
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, off_x, off_y);
        // The listener returns true, so it consumes every touch on the backdrop. It dismisses only
        // on ACTION_UP, and only when y falls above or below ll_popup's vertical range. The
        // horizontal position is never tested.
        popView.setOnTouchListener((v, event) -> {
            int top1 = ll_popup.getTop();
            int bottom1 = ll_popup.getBottom();
            int y = (int) event.getY();
            //按下的如果不是矩形区域外面,不消失
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < top1 || y > bottom1) {
                    popupWindow.dismiss();
                }
            }
            return true;
        });
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));

    }

    private void showRefusePopWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_dlg_refuse, null);
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) popView.findViewById(R.id.tv_item_ok);

        TextView tv_reason_num = popView.findViewById(R.id.tv_reason_num);
        EditText tv_reason = popView.findViewById(R.id.tv_reason);

        tv_item_ok.setOnClickListener(v -> {
            // An empty reason cannot be sent. The reason text itself is what handleAppoint sends
            // to the server.
            if (StringUtil.isEmpty(tv_reason.getText().toString())){
                Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
                return ;
            }
            popupWindow.dismiss();
            handleAppoint(false, tv_reason.getText().toString(), "");
        });
        popView.setOnClickListener(v -> popupWindow.dismiss());
        tv_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is a live character counter: 12 characters shown as "12/50". The counter
                // only displays the length.
                String s1 = s.length() + "/50";
                tv_reason_num.setText(FunctionHelper.getNotNullString(s1));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        View ll_popup = popView.findViewById(R.id.ll_popup);
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);
        popupWindow.setOutsideTouchable(true);

        //获取屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int top = popView.getTop();
        int bottom = popView.getBottom();
        //设置横向偏移量
        int off_x = 0;
        //设置纵向偏移量
        int off_y = screenHeight / 2 - (bottom - top) / 2;
        //显示在父控件
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, off_x, off_y);

        popView.setOnTouchListener((v, event) -> {
            int top1 = ll_popup.getTop();
            int bottom1 = ll_popup.getBottom();
            int y = (int) event.getY();
            //按下的如果不是矩形区域外面,不消失
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < top1 || y > bottom1) {
                    popupWindow.dismiss();
                }
            }
            return true;
        });
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));

    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // lp.alpha covers the whole activity window, so popups call this to dim and then restore
        // it.
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 拨打电话询问是否拨打电话
     */
    private void showDialTipPopWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_common_dlg, null);
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) popView.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) popView.findViewById(R.id.tv_item_cancel);

        TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) popView.findViewById(R.id.tv_content);

        tv_title.setText("提示");
        tv_content.setText("是否拨打给患者？");
        tv_item_ok.setOnClickListener(v -> {
            popupWindow.dismiss();
            // The call is requested through the server with the patient's mobile. The result is
            // shown as a toast.
            DataCallGetAsyncTask mDataCallGetAsyncTask = new DataCallGetAsyncTask();
            mDataCallGetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{});
        });
        // Tapping the backdrop or cancel closes the popup without calling.
        popView.setOnClickListener(v -> popupWindow.dismiss());
        tv_item_cancel.setOnClickListener(v -> popupWindow.dismiss());
        View ll_popup = popView.findViewById(R.id.ll_popup);

        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);
        popupWindow.setOutsideTouchable(true);

        //获取屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int top = popView.getTop();
        int bottom = popView.getBottom();
        //设置横向偏移量
        int off_x = 0;
        //设置纵向偏移量
        int off_y = screenHeight / 2 - (bottom - top) / 2;
        //显示在父控件
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, off_x, off_y);
        popView.setOnTouchListener((v, event) -> {
            int top1 = ll_popup.getTop();
            int bottom1 = ll_popup.getBottom();
            int y = (int) event.getY();
            //按下的如果不是矩形区域外面,不消失
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < top1 || y > bottom1) {
                    popupWindow.dismiss();
                }
            }
            return true;
        });
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));

    }

    /**
     * 显示问诊地址
     */
    private void showReasonTipPopWindow(String con) {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_reason, null);
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) popView.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) popView.findViewById(R.id.tv_item_cancel);

        TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) popView.findViewById(R.id.tv_content);

        // The title is fixed to the visit-location title whatever text is passed in. Only the
        // close button is shown.
        tv_title.setText("本次咨询出诊地点");
        tv_item_ok.setVisibility(View.GONE);
        tv_item_cancel.setText("关闭");
        tv_content.setText(FunctionHelper.getNotNullString(con));
        tv_item_cancel.setOnClickListener(v -> popupWindow.dismiss());
        View ll_popup = popView.findViewById(R.id.ll_popup);

        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);
        popupWindow.setOutsideTouchable(true);

        //获取屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int top = popView.getTop();
        int bottom = popView.getBottom();
        //设置横向偏移量
        int off_x = 0;
        //设置纵向偏移量
        int off_y = screenHeight / 2 - (bottom - top) / 2;
        //显示在父控件
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, off_x, off_y);
        popView.setOnTouchListener((v, event) -> {
            int top1 = ll_popup.getTop();
            int bottom1 = ll_popup.getBottom();
            int y = (int) event.getY();
            //按下的如果不是矩形区域外面,不消失
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < top1 || y > bottom1) {
                    popupWindow.dismiss();
                }
            }
            return true;
        });
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));

    }


    //---------------------------已预约2-----------------------------
    //结束咨询
    private void showFinishTipPopWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_console_end_tip, null);
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) popView.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) popView.findViewById(R.id.tv_item_cancel);
        // Choosing to prescribe goes through the signature check first. Choosing not to prescribe
        // closes the visit straight away.
        tv_item_ok.setOnClickListener(v -> { //开处方
            popupWindow.dismiss();
            getSignatureInfo();
        });
        tv_item_cancel.setOnClickListener(v -> { //不开处方
            popupWindow.dismiss();
            CloseGetAsyncTask closeGetAsyncTask = new CloseGetAsyncTask();
            closeGetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{});
        });
        // The same close-without-prescription path is not taken when the backdrop closes the
        // popup.
        popView.setOnClickListener(v -> popupWindow.dismiss());
        View ll_popup = popView.findViewById(R.id.ll_popup);

        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);
        popupWindow.setOutsideTouchable(true);
        //获取屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int top = popView.getTop();
        int bottom = popView.getBottom();
        //设置横向偏移量
        int off_x = 0;
        //设置纵向偏移量
        int off_y = screenHeight / 2 - (bottom - top) / 2;
        //显示在父控件
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, off_x, off_y);
        popView.setOnTouchListener((v, event) -> {
            int top1 = ll_popup.getTop();
            int bottom1 = ll_popup.getBottom();
            int y = (int) event.getY();
            //按下的如果不是矩形区域外面,不消失
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < top1 || y > bottom1) {
                    popupWindow.dismiss();
                }
            }
            return true;
        });
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
    }

    /**
     * 获取医生 签名相关信息
     */
    private void getSignatureInfo() {

        // The signature lookup runs only after goAuthorization lets it through. onGo's return
        // value is unused here, so it returns null.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> hashMap = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG).
                        getSignatureInfo(hashMap)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<SignBean>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(SignBean bean) {
                                super.onNext(bean);
                                // A null bean does nothing. An open signature leads to the
                                // prescription screen. A closed one prompts the doctor to set it
                                // up.
                                if (bean != null) {
                                    if (bean.isIsOpen()) {
                                        Intent intent;
                                        // The doctor's getChineseFirst preference decides whether
                                        // the Chinese-medicine screen or RoomRecommendActivity
                                        // opens. Both receive the same extras and report back
                                        // under ROOMDRUG_RESULT.
                                        if (PreferenceUtils.getInstance().getChineseFirst()) {
                                            intent = new Intent(XHThis, OpenChineseDrugAty.class);
                                        } else {
                                            intent = new Intent(XHThis, RoomRecommendActivity.class);
                                        }
                                        intent.putExtra("pid", itemData.getPkid());
                                        intent.putExtra("itemId", itemId);
                                        intent.putExtra("isShowRight", true);
                                        intent.putExtra("msgId", 0);
                                        startActivityForResult(intent, ROOMDRUG_RESULT);
                                    } else {
                                        showSignPopWindow(ConstData.SIGN_TIPS);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        }));
                return null;

            }

        }, XHThis);
    }


    /**
     * 签名未开启时提示去设置
     */
    private void showSignPopWindow(String content) {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) popView.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) popView.findViewById(R.id.tv_item_cancel);

        TextView tv_content = popView.findViewById(R.id.tv_content);
        tv_content.setText(content);

        tv_item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        tv_item_ok.setText("去设置");
        tv_item_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));

        // The popup is dismissed before OpenSignAty starts, so the dim is restored first.
        tv_item_ok.setOnClickListener(v -> {
            popupWindow.dismiss();
            startActivity(new Intent(XHThis, OpenSignAty.class));
        });
        tv_item_cancel.setOnClickListener(v -> popupWindow.dismiss());


        popupWindow.setOutsideTouchable(true);
        try {
            // The content view is measured before it is shown. A failure there is only printed,
            // and the popup still opens.
            popView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        backgroundAlpha(0.7f);
        //显示在父控件
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
    }

    //审核通过或拒绝预约
    private void handleAppoint(boolean isCheck, String content, String location) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", itemId);
            jsonObject.put("pre_type", itemData.getPreType());
            jsonObject.put("is_check", isCheck);
            // Approving sends an empty reason and the chosen time. Refusing sends the typed reason
            // and stamps pre_date with the current time.
            if (isCheck) {
                jsonObject.put("reason", "");
                // The picked or shown time is sent without seconds, and ":00" completes it. For
                // example "Y-M-D 10:30" is sent as "Y-M-D 10:30:00".
                jsonObject.put("pre_date", content + ":00");
            } else {
                jsonObject.put("reason", content);
                jsonObject.put("pre_date", DateUtil.getCurrentDateYMDHMS());
            }
            jsonObject.put("location", "" + location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppointPostAsyncTask appointPostAsyncTask = new AppointPostAsyncTask();
        appointPostAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{jsonObject.toString()});
    }


    // --------------------------------------------------------------------------------------
    // 拨打电话调用接口
    private class DataCallGetAsyncTask extends AsyncTask<String, String, String> {
        PatientOrderApi restApi = new PatientOrderApi();

        @Override
        protected String doInBackground(String... params) {
            // The call request carries the patient's mobile and the order id. The click handler
            // has already rejected an empty mobile before the confirmation popup.
            return restApi.exhalePost(itemData.getMobile(),itemId);

        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                Toast.makeText(XHThis, "呼叫成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    //获取数据
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        PatientOrderApi restApi = new PatientOrderApi();

        @Override
        protected String doInBackground(String... params) {
            return restApi.preOrderDetailGet(itemId);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The API returns "Request Success" on success. Any other string is a message for the
            // user, and the screen closes because it has nothing to show.
            if (result.equals("Request Success")) {
                itemData = restApi.getPreOrderData();
                refreshUI();
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
                // A failed load closes the screen.
                finish();
            }
        }
    }

    //审核 拒绝预约
    private class AppointPostAsyncTask extends AsyncTask<String, Object, Object> {
        PatientOrderApi restApi = new PatientOrderApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(String... params) {
            // params[0] is the JSON body built by handleAppoint.
            return restApi.checkVisitPost(params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            // A String result is the error message. Anything else is a PinHuoResponse whose
            // retcode decides the outcome.
            if (result instanceof String) {//说明发生异常
                ViewHub.showShortToast(XHThis, result.toString());
            } else {
                PinHuoResponse ar = (PinHuoResponse) result;
                int retcode = ar.getRetcode();
                // A successful approve or refuse closes the screen instead of reloading it.
                if (retcode == 0) {
                    ViewHub.showivToast("审核成功");
                    finish();
                }else if (retcode == ConstData.CODE_NOT_FOCUS_INT){
                    String mid = itemData.getPkid()+"" ;
                    String name = itemData.getName() ;
                    InvalidChat.goInvalidChat( XHThis,name,mid, 3);
                } else {
                    // Other retcodes show the server's message.
                    ViewHub.showShortToast(XHThis, ar.getRetmsg());
                }
            }
            super.onPostExecute(result);
        }


    }

    //结束问诊 关闭处理
    private class CloseGetAsyncTask extends AsyncTask<String, Object, Object> {
        PatientOrderApi restApi = new PatientOrderApi();

        @Override
        protected Object doInBackground(String... params) {
            // The close request takes only the order id.
            return restApi.closeVisitGet(itemId);
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result instanceof String) {//说明发生异常
                ViewHub.showShortToast(XHThis, result.toString());
            } else {
                PinHuoResponse ar = (PinHuoResponse) result;
                int retcode = ar.getRetcode();
                if (retcode == 0) {
                    // On a successful close, the detail is reloaded so the bottom bar reflects the
                    // new status. The broadcast lets any receiver registered for
                    // BROADCAST_REFRESH_SCHEDULE refresh.
                    Data2GetAsyncTask mDataGetAsyncTask = new Data2GetAsyncTask();
                    mDataGetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{});
                    sendBroadcast(new Intent("BROADCAST_REFRESH_SCHEDULE"));
                } else if (retcode == ConstData.CODE_NOT_FOCUS_INT){
                    String mid = itemData.getPkid()+"" ;
                    String name = itemData.getName() ;
                    InvalidChat.goInvalidChat( XHThis,name,mid, -1);
                } else {
                    // Other retcodes show the server's message.
                    ViewHub.showShortToast(XHThis, ar.getRetmsg());
                }
            }
            super.onPostExecute(result);
        }
    }


    //关闭处理 后更新
    private class Data2GetAsyncTask extends AsyncTask<String, String, String> {
        PatientOrderApi restApi = new PatientOrderApi();

        @Override
        protected String doInBackground(String... params) {
            return restApi.preOrderDetailGet(itemId);
        }

        @Override
        protected void onPostExecute(String result) {
            // super.onPostExecute runs after the UI update here. DataGetAsyncTask calls it first,
            // and the outcome is the same either way.
            if (result.equals("Request Success")) {
                itemData = restApi.getPreOrderData();
                refreshUI();
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
                // A failed reload after a close also closes the screen.
                finish();
            }
            super.onPostExecute(result);
        }
    }

    //进行中 关闭处理 后更新
    private class Close2GetAsyncTask extends AsyncTask<String, Object, Object> {
        PatientOrderApi restApi = new PatientOrderApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(String... params) {
            // This is the same request as CloseGetAsyncTask.
            return restApi.closeVisitGet(itemId);
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result instanceof String) {//说明发生异常
                ViewHub.showShortToast(XHThis, result.toString());
            } else {
                PinHuoResponse ar = (PinHuoResponse) result;
                int retcode = ar.getRetcode();
                if (retcode == 0) {
                    Data2GetAsyncTask mDataGetAsyncTask = new Data2GetAsyncTask();
                    mDataGetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{});
                    // The success toast is shown right away, while the detail reload is still
                    // running.
                    ViewHub.showivToast("操作成功");
                    sendBroadcast(new Intent("BROADCAST_REFRESH_SCHEDULE"));
                } else if (retcode == ConstData.CODE_NOT_FOCUS_INT){
                    String mid = itemData.getPkid()+"" ;
                    String name = itemData.getName() ;
                    InvalidChat.goInvalidChat( XHThis,name,mid, -1);
                } else {
                    // Other retcodes show the server's message.
                    ViewHub.showShortToast(XHThis, ar.getRetmsg());
                }
            }
            super.onPostExecute(result);
        }


    }

}
