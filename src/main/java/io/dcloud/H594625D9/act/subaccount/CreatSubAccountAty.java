/*
 * Lets the user create an assistant account or edit an existing one; the assistId extra picks the
 * mode, with "0" or no value meaning create. On start it loads the assistant's permission group
 * tree into the adapter's list and into the shared BWApplication.allAssInfo, and switches toggled
 * in the list change both. Saving first asks the server whether the phone number is already
 * registered and only then calls createSubCount, which walks allAssInfo for enabled group ids. In
 * edit mode a switch also enables or disables the assistant through assistDisabled.
 */
package io.dcloud.H594625D9.act.subaccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.subaccount.adapter.SubAccountInfoAdapter;
import io.dcloud.H594625D9.act.subaccount.model.AssInfoBean;
import io.dcloud.H594625D9.act.subaccount.model.MySubBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.response.PinHuoResponse;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatSubAccountAty extends BaseActivity implements View.OnClickListener {

    ListViewForScrollView listview;
    EditText input1, input2, input3;
    TextView sure;
    /**
     * Backing list of the adapter. After each load it holds the same entries in the same order as
     * BWApplication.allAssInfo, so a row position indexes both.
     */
    List<AssInfoBean> mySubBeanList = new ArrayList<>();
    SubAccountInfoAdapter adapter;
    /**
     * Holds "0" when creating and otherwise the edited assistant's id; it goes into every request
     * this screen sends.
     */
    String assistId;
    LinearLayout ll_ban;
    ImageView iv_sw;
    /**
     * True when the assistant is disabled. It picks the switch icon (sw_right when true) and is
     * sent as the disabled flag.
     */
    private boolean isBan;
    /**
     * Assistant passed in the "obj" extra, used only to prefill the form and the switch.
     */
    MySubBean mySubBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_createsubaccount);

        // Both lists are emptied before loading, so entries left in the static allAssInfo by an
        // earlier use cannot be shown or submitted from here.
        mySubBeanList.clear();
        BWApplication.allAssInfo.clear();

        assistId = getIntent().getStringExtra("assistId");
        mySubBean = (MySubBean) getIntent().getSerializableExtra("obj");
        // A null or empty extra becomes "0", so the equals calls below never see null and create
        // mode is the default.
        if (StringUtil.isEmpty(assistId)) {
            assistId = String.valueOf(0);
        }

        findViews();
    }

    ImageView iv_pwd_show;

    private void findViews() {

        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        if (!StringUtil.isEmpty(assistId) && assistId.equals("0")) {
            ((TextView) findViewById(R.id.title_tv)).setText("创建用户");
        } else {
            ((TextView) findViewById(R.id.title_tv)).setText("用户管理");
        }

        iv_pwd_show = findViewById(R.id.iv_pwd_show);

        input1 = findViewById(R.id.input1);
        input2 = findViewById(R.id.input2);
        input3 = findViewById(R.id.input3);

        ll_ban = findViewById(R.id.ll_ban);
        iv_sw = findViewById(R.id.iv_sw);

        sure = findViewById(R.id.sure);
        sure.setOnClickListener(this);
        iv_pwd_show.setOnClickListener(this);

        // The ban row is shown only when editing with a bean present. When assistId is not "0" but
        // there is no bean, the form stays empty and the switch gets no click listener, so onClick
        // never receives iv_sw.
        if (assistId.equals("0") || mySubBean == null) {
            ll_ban.setVisibility(View.GONE);
        } else {
            ll_ban.setVisibility(View.VISIBLE);
            input1.setText(mySubBean.getAssistName());
            input2.setText(mySubBean.getMobileNo());
            input3.setText(mySubBean.getPassword());
            input1.setSelection(input1.getText().toString().length());
            // Status 0 is read as disabled: it gives isBan true and the sw_right icon, and any
            // other status gives sw_left.
            if (mySubBean.getStatus() == 0) {
                isBan = true;
            } else {
                isBan = false;
            }

            if (isBan) {
                iv_sw.setImageResource(R.drawable.sw_right);
            } else {
                iv_sw.setImageResource(R.drawable.sw_left);
            }

            iv_sw.setOnClickListener(this);
        }

        listview = findViewById(R.id.listview);

        adapter = new SubAccountInfoAdapter(XHThis, mySubBeanList);

        adapter.setChangeSwListener(new SubAccountInfoAdapter.ChangeSwListener() {

            @Override
            public void changeSw(int pos) {
                // Flips the row's open flag and writes the same value into allAssInfo at the same
                // index, which createSubCount later reads. This is why the two lists must keep the
                // same order.
                mySubBeanList.get(pos).setOpen(!mySubBeanList.get(pos).isOpen());
                BWApplication.allAssInfo.get(pos).setOpen(mySubBeanList.get(pos).isOpen());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void goInfo(int pos) {
                // Only the row position is passed; no group data travels in the intent.
                startActivity(new Intent(XHThis, SetChildSubAty.class).putExtra("pos", pos));
            }
        });

        listview.setAdapter(adapter);

        // Runs only after the adapter exists, because onNext calls adapter.notifyDataSetChanged.
        getAssistInfo();
    }

    /**
     * Fetches the group tree for assistId and replaces the contents of both lists with it. A null
     * or empty result leaves both lists empty and the list view blank, and the adapter is
     * refreshed either way.
     */
    private void getAssistInfo() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {

            @Override
            public Object onGo() {
                Map<String, Object> params = new HashMap<>();
                params.put("assistId", String.valueOf(assistId));
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getAssistInfo(params)
                        .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<AssInfoBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<AssInfoBean> assInfoBeanList) {
                                super.onNext(assInfoBeanList);

                                mySubBeanList.clear();
                                BWApplication.allAssInfo.clear();

                                if (!ListUtils.isEmpty(assInfoBeanList)) {
                                    mySubBeanList.addAll(assInfoBeanList);
                                    BWApplication.allAssInfo.addAll(assInfoBeanList);
                                }

                                adapter.notifyDataSetChanged();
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
     * Checks the typed phone number with the server before saving. There is no handleResult step,
     * so the whole PinHuoResponse arrives. Data true means the number is taken and the server's
     * retmsg is shown in a popup; data false continues to createSubCount; a null response or null
     * data does nothing. The cast expects data to be a Boolean.
     */
    private void phoneIsRegister(String phone) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {

            @Override
            public Object onGo() {
                Map<String, Object> params = new HashMap<>();
                params.put("mobileno", phone);
                params.put("userId", assistId);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).phoneIsRegister(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .subscribeWith(new CommonSubscriber<PinHuoResponse>(XHThis, false, "") {
                            @Override
                            public void onNext(PinHuoResponse resp) {
                                super.onNext(resp);
                                if (resp != null && resp.getData() != null) {
                                    if ((boolean) resp.getData()) {
                                        showTipsPopWindow(resp.getRetmsg());
                                    } else {
                                        createSubCount();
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


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sure) {
            // Returns early on a quick repeated tap, so one press starts only one check-and-save
            // chain.
            if (FunctionHelper.isFastClick())
                return;
            phoneIsRegister(input2.getText().toString());
        } else if (id == R.id.iv_sw) {
            // The dialog offers the opposite of the current state: a disabled assistant gets flag
            // 2 (enable) and an enabled one gets flag 1 (disable).
            if (isBan) {
                showDisableUserPopWindow(2);
            } else {
                showDisableUserPopWindow(1);
            }
        } else if (id == R.id.iv_pwd_show) {
            isShowPwd = !isShowPwd;
            refreshPwdUI();
        }
    }

    private boolean isShowPwd = false;

    /**
     * Swaps input3 between the visible-password and masked-password input types, with the matching
     * eye icon, then puts the cursor back near the end. The trimmed length is never longer than
     * the text, so the selection stays in range; for example, "ab " puts the cursor at 2.
     */
    private void refreshPwdUI() {
        if (isShowPwd) {
            iv_pwd_show.setImageResource(R.drawable.ic_eye_show);
            input3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        } else {
            iv_pwd_show.setImageResource(R.drawable.ic_eye_hide);
            input3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        input3.setSelection(input3.getText().toString().trim().length());
    }

    /**
     * Shows a full-screen, focusable popup with the given message and one confirm button.
     * Confirming clears the phone field, so a different number has to be entered before saving
     * again.
     */
    private void showTipsPopWindow(String content) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_tip, null);
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView tv_camera = contentView.findViewById(R.id.tv_item_ok);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        tv_content.setText(content);

        tv_camera.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
        tv_camera.setText("确定");
        tv_camera.setOnClickListener(v1 -> {
            popupWindow.dismiss();
            input2.setText("");
            input2.setSelection(input2.getText().toString().length());
        });

        popupWindow.setOutsideTouchable(true);
        try {
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 这里相对于特定的view来定位弹窗位置
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Asks for confirmation before changing the assistant's state. Flag 1 words the prompt as
     * disable and any other value as enable, and once confirmed the same flag decides the new
     * isBan.
     */
    private void showDisableUserPopWindow(int flag) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_tipwithcancle, null);
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView ok = contentView.findViewById(R.id.tv_item_ok);
        TextView cancel = contentView.findViewById(R.id.tv_item_cancel);
        TextView tv_content = contentView.findViewById(R.id.tv_content);

        if (flag == 1) {
            tv_content.setText("确定要禁用该用户吗？");
        } else {
            tv_content.setText("确定要启用该用户吗？");
        }

        ok.setText("确定");
        // isBan and the icon change before the request is sent and are reverted if
        // assistDisabled fails.
        ok.setOnClickListener(v1 -> {
            popupWindow.dismiss();

            // isBan must hold the new value before assistDisabled runs, because that method sends
            // isBan as the disabled flag.
            if (flag == 1) {
                isBan = true;
            } else {
                isBan = false;
            }

            if (isBan) {
                iv_sw.setImageResource(R.drawable.sw_right);
            } else {
                iv_sw.setImageResource(R.drawable.sw_left);
            }

            assistDisabled();

        });

        // Cancel only closes the popup and leaves isBan and the icon unchanged.
        cancel.setOnClickListener(v1 -> popupWindow.dismiss());

        popupWindow.setOutsideTouchable(true);
        try {
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 这里相对于特定的view来定位弹窗位置
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));

    }

    /**
     * Checks name, phone and password in that order, toasts the first empty one and stops.
     * Otherwise it posts all three fields, the owner id and the selected group ids as one JSON
     * body.
     */
    private void createSubCount() {
        String name = input1.getText().toString();
        String phone = input2.getText().toString();
        String pwd = input3.getText().toString();
        if (StringUtil.isEmpty(name)) {
            ViewHub.showToast(XHThis, "请填写助理名称");
            return;
        }
        if (StringUtil.isEmpty(phone)) {
            ViewHub.showToast(XHThis, "请填写助理手机号码");
            return;
        }
        if (StringUtil.isEmpty(pwd)) {
            ViewHub.showToast(XHThis, "请设置密码");
            return;
        }

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("assistId", assistId);
                    jsonObj.put("assistName", name);
                    jsonObj.put("mobileNo", phone);
                    jsonObj.put("password", pwd);
                    jsonObj.put("ownerId", PreferenceUtils.getInstance().getUserObjId());
                    JSONArray jsonArray = new JSONArray();
                    // Walks allAssInfo three levels deep and adds the id of every node whose open
                    // flag is set, judging each level separately. For example, with a closed group
                    // A whose child B is open, only B's id is sent. Nodes below the third level
                    // are not visited, and getChildGroup must return a list at the first two
                    // levels.
                    for (int i = 0; i < BWApplication.allAssInfo.size(); i++) {
                        if (BWApplication.allAssInfo.get(i).isOpen()) {
                            jsonArray.put(BWApplication.allAssInfo.get(i).getGroupId());
                        }
                        for (int j = 0; j < BWApplication.allAssInfo.get(i).getChildGroup().size(); j++) {
                            if (BWApplication.allAssInfo.get(i).getChildGroup().get(j).isOpen()) {
                                jsonArray.put(BWApplication.allAssInfo.get(i).getChildGroup().get(j).getGroupId());
                            }
                            for (int k = 0; k < BWApplication.allAssInfo.get(i).getChildGroup().get(j).getChildGroup().size(); k++) {
                                if (BWApplication.allAssInfo.get(i).getChildGroup().get(j).getChildGroup().get(k).isOpen()) {
                                    jsonArray.put(BWApplication.allAssInfo.get(i).getChildGroup().get(j).getChildGroup().get(k).getGroupId());
                                }
                            }
                        }
                    }
                    jsonObj.put("groupIds", jsonArray);
                    // The JSON text is sent as the raw request body with a UTF-8 JSON content
                    // type.
                    RequestBody requestBody1 = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObj.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).addOrChangeAssistant(requestBody1)
                            .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(Object obj) {
                                    super.onNext(obj);
                                    ViewHub.showivToast("操作成功");
                                    // RESULT_OK tells the caller that the list
                                    // changed.
                                    CreatSubAccountAty.this.setResult(RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A NullPointerException is handled like onNext: success
                                    // toast, RESULT_OK and finish. Any other error gets only the
                                    // base handling, and the screen stays open with the form
                                    // intact.
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("操作成功");
                                        CreatSubAccountAty.this.setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            }));

                } catch (JSONException e) {
                    // If building the JSON fails, nothing is sent and no message is shown.
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    /**
     * Sends assistId and the current isBan as the disabled flag. It is called only from the
     * confirm dialog, after isBan has been set to the new state.
     */
    private void assistDisabled() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("assistId", assistId);
                    jsonObj.put("disabled", isBan);

                    RequestBody requestBody1 = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObj.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).assistDisabled(requestBody1)
                            .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(Object obj) {
                                    super.onNext(obj);
                                    ViewHub.showivToast("操作成功");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A NullPointerException counts as success and keeps the new
                                    // state. Any other error flips isBan back and redraws the
                                    // icon, so the switch shows the state from before the dialog
                                    // again.
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("操作成功");
                                    } else {
                                        isBan = !isBan;
                                        iv_sw.setImageResource(isBan ? R.drawable.sw_right : R.drawable.sw_left);
                                    }
                                }
                            }));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }
}
