/*
 * Shows one studio member's profile and activity counts for a date range, and lets the viewer
 * remove that member or leave the studio. onCreate reads the studio id, studio name and member
 * item from the Intent and sets the range to run from DateUtil.getLastMonth to today. It then
 * starts getIsMaster and getData, both wrapped in BaseHttpUtils.goAuthorization and delivered
 * through RxUtil. The role from getIsMaster, and whether the member is the current user, decide in
 * showRight whether the unbind button shows. A date picked in ChooseTimeActivity moves one end of
 * the range and reloads the counts; a successful unbind returns RESULT_OK with isMaster to the
 * caller.
 */
package io.dcloud.H594625D9.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ChooseTimeActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.model.StudioInfoBean;
import io.dcloud.H594625D9.di.http.model.StudioPersonal;
import io.dcloud.H594625D9.dialog.CDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamDetailActivity extends BaseActivity {

    private boolean isExpand1 = true, isExpand2 = true;

    /**
     * Range bounds that getData sends as startTime and endTime; they change only when
     * onActivityResult accepts a new pick.
     */
    private String startDate = "";
    private String endDate = "";

    TextView title_tv;
    ImageView left_iv;
    private ImageView logo_iv;
    TextView name_tv, role_tv, hospital_tv;
    private TextView tv_1;//成员数
    private TextView tv_2;//服务数
    private TextView tv_3;//处方数
    private TextView tv_4;//图文咨询
    private TextView tv_5;//电话咨询
    private TextView tv_6;//视频咨询
    private TextView tv_7;//评价数
    private TextView tv_8;//医生奖励收入
    private TextView tv_9;//开方收入
    private TextView right_tv;
    /**
     * Taken from the studioId extra, or 0 when it is absent; getIsMaster and unBind both send it.
     */
    private int studioId;
    private String studioName="";
    /**
     * Doctor id from the latest stats response. It stays empty until getData succeeds, and once set
     * it is the id sent when a master unbinds.
     */
    private String unBindUserId="";
    TextView tv_start_time;
    TextView tv_end_time;
    /**
     * Member item from the bean extra. When it is null, itemId and drName stay null and
     * isSameForId stays false, so getData sends a null doctorId and only a master sees the unbind
     * button.
     */
    StudioInfoBean.ComponentItems bean;
    /**
     * The shown member's doctor id as text, taken from bean. getData sends it, and unBind uses it
     * as the member to unbind.
     */
    private String itemId;

    private String drName;
    /**
     * True when the shown member is the logged-in user; this lets a non-master see the unbind
     * button on their own entry.
     */
    private boolean isSameForId;

    /**
     * False until getIsMaster succeeds. It decides button visibility, the dialog text, the unBind
     * type and the isMaster result extra.
     */
    private boolean isMaster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_team_detail);

        // Both labels show this default range before any data loads.
        endDate = DateUtil.getCurrentDate();
        startDate = DateUtil.getLastMonth();

        studioId = getIntent().getIntExtra("studioId", 0);
        studioName = getIntent().getStringExtra("studioName");

        bean = (StudioInfoBean.ComponentItems) getIntent().getSerializableExtra("bean");

        if (bean != null) {
            itemId = bean.getDoctorId() + "";
            drName = bean.getDoctorName();
            // The match is done on strings, so the id's text form must equal getCurrentUserId
            // exactly.
            isSameForId = itemId.equals(BWApplication.getCurrentUserId());
        }

        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);

        tv_start_time.setText(startDate);
        tv_end_time.setText(endDate);

        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("解绑");
        // First pass, with isMaster still false, so only isSameForId counts. getIsMaster calls
        // showRight again once the role is known.
        showRight();
        // Asks before acting: a master is asked about removing drName, anyone else about leaving
        // studioName. Only the positive button calls unBind; the negative one does nothing more.
        right_tv.setOnClickListener(view ->{
            String message = "";
            if (isMaster){
                message="确认要移除"+ drName+"吗？";
            }else {
                message="是否确认退出"+studioName+"？\n";
            }
            CDialog.getInstance(XHThis).setHasTittle(false).
                    setMessage(message).
                    setPositive("确定", position -> {
                        unBind();

                    })
                    .setNegative("取消", position -> {

                    }).show();

        });

        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_6 = (TextView) findViewById(R.id.tv_6);
        tv_7 = (TextView) findViewById(R.id.tv_7);
        tv_8 = (TextView) findViewById(R.id.tv_8);
        tv_9 = (TextView) findViewById(R.id.tv_9);


        // Request code 2 marks an end-date pick and 1 a start-date pick, and onActivityResult
        // switches on these codes. The current value is passed so the picker opens on it.
        tv_end_time.setOnClickListener(view ->{
            Intent timeIntent = new Intent(XHThis, ChooseTimeActivity.class);
            timeIntent.putExtra("ishide", true);
            timeIntent.putExtra("currentDate", endDate);
            startActivityForResult(timeIntent, 2);
        });

        tv_start_time.setOnClickListener(view ->{
            Intent timeIntent = new Intent(XHThis, ChooseTimeActivity.class);
            timeIntent.putExtra("ishide", true);
            timeIntent.putExtra("currentDate", startDate);
            startActivityForResult(timeIntent, 1);
        });

        // findViews binds name_tv, role_tv, hospital_tv and logo_iv, which getData's onNext writes
        // to, so it is called first.
        findViews();
        getIsMaster();
        getData();


    }

    /**
     * A master sends type 2 with unBindUserId (itemId while it is still empty) to remove the shown
     * member. Anyone else sends type 1 with itemId to leave the studio. The button is only visible
     * to a non-master on their own entry, so itemId is then the current user.
     */
    private void unBind() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jsonObject = new JSONObject();

                try {
                    int type;
                    String doctorId;
                    if (isMaster){
                        type=2;
                        // Example: a master viewing doctor 42 before the counts load sends itemId
                        // "42"; after getData reports doctor 42, it sends unBindUserId "42".
                        doctorId=unBindUserId.isEmpty() ? itemId : unBindUserId;
                    }else {
                        type=1;
                        doctorId=itemId;
                    }

                    jsonObject.put("doctorId", doctorId);
                    jsonObject.put("studioId", studioId);
                    jsonObject.put("type", type);

                    // The body looks like {"doctorId":"42","studioId":7,"type":2}: doctorId is a
                    // JSON string, and studioId and type are numbers.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                    addSubscribe(HttpManager.getInstance()
                            .getPinHuoNoCacheApi(TAG)
                            .setUnbundling(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "编辑中") {

                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    ViewHub.showivToast("操作成功");
                                    // Success closes the screen with RESULT_OK and the role extra.
                                    backFinish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A NullPointerException gets the same toast and exit as
                                    // onNext; any other error gets only CommonSubscriber's own
                                    // handling.
                                    if (e instanceof NullPointerException){
                                        ViewHub.showivToast("操作成功");
                                        backFinish();
                                    }
                                }

                            }));

                } catch (JSONException e) {
                    // On a JSON failure the error is only logged: no request is sent and no
                    // message is shown.
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);


    }

    private void backFinish() {
        Intent data = new Intent();

        Bundle bundle = new Bundle();
        // Lets the caller tell a removal by a master (true) from the user leaving (false).
        bundle.putBoolean("isMaster", isMaster);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    private void getIsMaster() {

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                addSubscribe(HttpManager.getInstance()
                        .getPinHuoNoCacheApi(TAG)
                        .getIsMaster(studioId)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Boolean>(XHThis, true, "加载中") {

                            @Override
                            public void onNext(Boolean master) {
                                super.onNext(master);
                                // Setting the role after the first showRight call is what can
                                // reveal the button to a master viewing someone else.
                                isMaster=master;
                                showRight();

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure isMaster stays false, so the screen keeps its
                                // non-master behaviour.
                                super.onError(e);
                            }

                        }));

                return null;
            }
        }, XHThis);

    }

    /**
     * The button is visible to a master on any entry and to a non-master only on their own entry;
     * it is hidden otherwise.
     */
    private void showRight() {
        if (isMaster){
            right_tv.setVisibility(View.VISIBLE);
        }else {
            if (isSameForId){
                right_tv.setVisibility(View.VISIBLE);
            }else {
                right_tv.setVisibility(View.GONE);
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the range alone. With no data Intent the new date is the empty
        // string, which still goes through the range check.
        if (resultCode == RESULT_OK) {//Ok
            String currentDate = "";
            if (data != null) {
                currentDate = data.getStringExtra("time");
            }
            switch (requestCode) {
                case 1: {
                    // The new start is checked against the current end before anything changes. If
                    // DateUtil rejects the pair, a toast shows and the old start, label and counts
                    // stay.
                    if (DateUtil.isErrorCompareTimer(currentDate, endDate)) {
                        ViewHub.showLongToast(XHThis, "结束时间不得早于开始时间，请重新选择");
                    } else {
                        startDate = currentDate;
                        if (tv_start_time != null) {
                            tv_start_time.setText(FunctionHelper.getNotNullString(currentDate));
                        }
                        // The field is set before getData, because getData reads startDate and
                        // endDate at the moment it is called.
                        getData();
                    }
                    break;
                }
                case 2: {
                    // Same as case 1, but the current start is checked against the new end.
                    if (DateUtil.isErrorCompareTimer(startDate, currentDate)) {
                        ViewHub.showLongToast(XHThis, "结束时间不得早于开始时间，请重新选择");
                    } else {
                        endDate = currentDate;
                        if (tv_end_time != null) {
                            tv_end_time.setText(FunctionHelper.getNotNullString(currentDate));
                        }
                        getData();
                    }

                    break;
                }
            }


        }
    }

    private void getData() {
        // The map holds the range as it is at call time, so each later range change needs another
        // getData call.
        Map<String, Object> map = new HashMap<>();
        map.put("startTime",startDate);
        map.put("doctorId",itemId);
        map.put("endTime",endDate);
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                addSubscribe(HttpManager.getInstance()
                        .getPinHuoNoCacheApi(TAG)
                        .getStudioPersonal(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<StudioPersonal>(XHThis, true, "加载中") {

                            @Override
                            public void onNext(StudioPersonal studioInfoBean) {
                                super.onNext(studioInfoBean);
                                if (studioInfoBean!=null){
                                    // Stored for unBind, so it replaces the itemId fallback once a
                                    // load succeeds.
                                    unBindUserId = studioInfoBean.getDoctorId() + "";
                                    name_tv.setText(FunctionHelper.getNotNullString(studioInfoBean.getDoctorName()));
                                    // Title and customer name are joined by two spaces, and each
                                    // part passes through getNotNullString on its own.
                                    role_tv.setText(FunctionHelper.getNotNullString(studioInfoBean.getTitle()) + "  " + FunctionHelper.getNotNullString(studioInfoBean.getCustName()));
                                    hospital_tv.setText(FunctionHelper.getNotNullString(studioInfoBean.getHospitalName()));
                                    GlideUtls.glideCirclePic(XHThis, studioInfoBean.getHead(), logo_iv, R.drawable.ic_header_default);

                                    // The nine counts fill tv_1 to tv_9 in the order given by the
                                    // field comments, each turned into text by string
                                    // concatenation.
                                    tv_1.setText(FunctionHelper.getNotNullString(studioInfoBean.getMemberNum() + ""));//成员数
                                    tv_2.setText(FunctionHelper.getNotNullString(studioInfoBean.getServiceNum() + ""));//服务数
                                    tv_3.setText(FunctionHelper.getNotNullString(studioInfoBean.getRecipeNum() + ""));//处方数
                                    tv_4.setText(FunctionHelper.getNotNullString(studioInfoBean.getTwNum() + ""));//图文咨询
                                    tv_5.setText(FunctionHelper.getNotNullString(studioInfoBean.getPhoneNum() + ""));//电话咨询
                                    tv_6.setText(FunctionHelper.getNotNullString(studioInfoBean.getVideoNum() + ""));//视频咨询
                                    tv_7.setText(FunctionHelper.getNotNullString(studioInfoBean.getEvaluateNum() + ""));//评价数
                                    tv_8.setText(FunctionHelper.getNotNullString(studioInfoBean.getRewardPrice() + ""));//医生奖励收入
                                    tv_9.setText(FunctionHelper.getNotNullString(studioInfoBean.getRecipePrice() + ""));//开方收入
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On an error the earlier header and counts stay on screen.
                                super.onError(e);
                            }

                        }));

                return null;
            }
        }, XHThis);
    }

    private void findViews() {
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("成员详情");
        left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setOnClickListener(onClick);


        logo_iv = (ImageView) findViewById(R.id.logo_iv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        role_tv = (TextView) findViewById(R.id.role_tv);
        hospital_tv = (TextView) findViewById(R.id.hospital_tv);

        setExpand();
    }

    private void setExpand() {
    }

    View.OnClickListener onClick = view -> {
        int id = view.getId();
        if (id == R.id.ll_01) {
            isExpand1 = !isExpand1;
            setExpand();
        } else if (id == R.id.ll_02) {
            isExpand2 = !isExpand2;
            setExpand();
        } else if (id == R.id.left_iv) {
            finish();
        }
    };


}
