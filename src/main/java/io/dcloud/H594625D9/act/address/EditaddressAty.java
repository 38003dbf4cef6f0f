/*
 * Screen for creating or editing one delivery address, keyed by the pkid intent extra. When pkid
 * is present, onCreate requests the stored address and its callback fills the three text fields
 * and the default switch; otherwise pkid becomes "-1" and the form starts blank. Saving validates
 * the fields, packs them with pkid and the isdefault flag into a JSON body and posts it, while
 * delete posts only pkid; both close the screen on success. Every request is issued from inside a
 * BaseHttpUtils.goAuthorization callback.
 */
package io.dcloud.H594625D9.act.address;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.address.model.AddressInfoBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑收货地址
 */
public class EditaddressAty extends BaseActivity implements View.OnClickListener {

    EditText et1;
    EditText et2;
    EditText et3;
    TextView right_tv;
    TextView save;
    /**
     * Holds the address key as text; "-1" marks a new address, and this value is both what the
     * save body carries as pkid and what decides whether delete is offered.
     */
    private String pkid = "-1";
    Switch switchButton;
    /**
     * Mirrors the switch state and is the value sent as is_default; the switch listener and the
     * detail callback both write it.
     */
    boolean isdefault = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        super.setContentView(R.layout.aty_editaddress);

        //如果没有pkid，表示新增，否则是编辑
        pkid = getIntent().getStringExtra("pkid");
        // A missing or empty extra falls back to "-1", so later checks compare against one
        // sentinel instead of also handling null.
        if (StringUtil.isEmpty(pkid)) {
            pkid = "-1";

        } else {
            // The detail callback writes to et1, et2, et3 and switchButton, which only findViews
            // assigns, so those views must exist by the time the response arrives.
            DeliveryAddrDetail();
        }

        findViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());

        ((TextView) findViewById(R.id.title_tv)).setText("编辑收货地址");

        et1 = (EditText) findViewById(R.id.et1);
        et2 = (EditText) findViewById(R.id.et2);
        et3 = (EditText) findViewById(R.id.et3);

        save = (TextView) findViewById(R.id.save);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("删除");


        // Delete is hidden for a new address because there is no stored record to remove.
        if (StringUtil.isEmpty(pkid) || pkid.equals("-1")) {
            right_tv.setVisibility(View.GONE);
        } else {
            right_tv.setVisibility(View.VISIBLE);
        }

        switchButton = (Switch) findViewById(R.id.isdefault);
        // Starts unchecked with isdefault false; an edited address gets its real value later from
        // the detail response.
        switchButton.setChecked(false);
        isdefault = false;

        //关键代码： 设置监听器
        switchButton.setOnCheckedChangeListener((button, z) -> {
            if (z) {
                switchButton.setTrackResource(R.drawable.bg_rect_addlabel);
                isdefault = true;
            } else {
                switchButton.setTrackResource(R.drawable.bg_isdefault);
                isdefault = false;
            }

        });
        save.setOnClickListener(this);
        right_tv.setOnClickListener(this);

    }

    //提交信息
    private void submit() {
        // Values are trimmed, so input made only of spaces counts as empty and is rejected below.
        final String consignee = et1.getText().toString().trim();
        final String contact_number = et2.getText().toString().trim();
        final String addr = et3.getText().toString().trim();

        if (StringUtil.isEmpty(consignee)) {
            Toast.makeText(this, "请填写收货人地址", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtil.isEmpty(contact_number)) {
            Toast.makeText(this, "请填写收货人联系电话", Toast.LENGTH_SHORT).show();
            return;
        }


        // Accepts exactly 11 characters starting with "1": "12345678901" passes, while
        // "2345678901" (10 characters) and "22345678901" (wrong first character) fail. The
        // remaining characters are not checked to be digits.
        if (!contact_number.startsWith("1") || contact_number.length() != 11) {
            Toast.makeText(this, "请填写正确的联系电话", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtil.isEmpty(addr)) {
            Toast.makeText(this, "请填写收货地址", Toast.LENGTH_SHORT).show();
            return;
        }


        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                // These keys are what the save endpoint receives; pkid is sent even when it is
                // "-1".
                JSONObject mObject = new JSONObject();
                try {

                    mObject.put("pkid", pkid);
                    mObject.put("consignee", consignee);
                    mObject.put("contact_number", contact_number);
                    mObject.put("addr", addr);
                    mObject.put("is_default", isdefault);

                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                            mObject.toString());


                    // The response body is ignored; reaching onNext is enough to report success
                    // and close, after which MyaddressAty reloads its list in onResume.
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                            .SaveDeliveryAddr(requestBody).compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {

                                @Override
                                public void onNext(Object mBean) {
                                    super.onNext(mBean);
                                    ViewHub.showivToast("添加成功");
                                    finish();

                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // A NullPointerException is handled the same way as success,
                                    // with the same toast and close; other errors leave the screen
                                    // open with the form intact after the superclass handling.
                                    if (t instanceof NullPointerException) {
                                        ViewHub.showivToast("添加成功");
                                        finish();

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


    //获取收货地址详情
    public void DeliveryAddrDetail() {
        // Called from onCreate only when pkid came in as a non-empty extra, so the request carries
        // a real key.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG)
                            .DeliveryAddrDetail(pkid).compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<AddressInfoBean>(XHThis, true, "加载中") {

                                @Override
                                public void onNext(AddressInfoBean mBean) {
                                    super.onNext(mBean);


                                    et1.setText(mBean.getConsignee());
                                    // Puts the cursor at the end of the loaded consignee text.
                                    et1.setSelection(et1.getText().toString().length());

                                    et2.setText(mBean.getContactNumber());
                                    et3.setText(mBean.getAddr());
                                    // setChecked fires the switch listener only when the state
                                    // changes, which also sets isdefault and the track drawable;
                                    // the explicit assignment keeps isdefault right when the state
                                    // is unchanged.
                                    if (mBean.isIsDefault()) {
                                        switchButton.setChecked(true);
                                        isdefault = true;
                                    } else {
                                        switchButton.setChecked(false);
                                        isdefault = false;
                                    }

                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    if (t instanceof NullPointerException) {

                                    }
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
     * Posts a body holding only pkid; onClick makes sure pkid is a real key before this runs.
     */
    private void delAddress() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject mObject = new JSONObject();
                try {

                    mObject.put("pkid", pkid);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                            mObject.toString());


                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                            .DelDeliveryAddr(requestBody).compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {

                                @Override
                                public void onNext(Object mObjectBean) {
                                    super.onNext(mObjectBean);
                                    ViewHub.showivToast("删除成功");
                                    finish();

                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    if (t instanceof NullPointerException) {
                                        ViewHub.showivToast("删除成功");
                                        finish();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.save:
                submit();
                break;


            case R.id.right_tv:
                // Repeats the new-address check, so a click on right_tv while pkid is still "-1"
                // sends nothing.
                if (StringUtil.isEmpty(pkid) || pkid.equals("-1")) {
                    return;
                }
                delAddress();

                break;
        }
    }
}
