/*
 * Collects a drug supply request (common name, brand name, manufacturer, spec, delivery method,
 * retail price, remark, contact) and posts it as JSON. Text watchers on the form call
 * refreshBtnUI, which re-checks the required fields and caches the result in canSubmit; submit()
 * does nothing while that flag is false. Prices are edited in a full-screen popup that writes
 * "¥"-prefixed text back into the price views, and the prefix is stripped again before the dialog
 * reopens and before sending. A non-empty pkid in the response opens the detail screen and clears
 * the form.
 */
package io.dcloud.H594625D9.act.goodson;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.InputUtils;
import io.dcloud.H594625D9.utils.MathUtls;
import io.dcloud.H594625D9.utils.MoneyUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供货信息首页
 */
public class GoodsOnHomeAty extends BaseActivity implements View.OnClickListener {


    /**
     * Header action that opens the history screen.
     */
    TextView right_tv;

    /**
     * Of these fields, only the common name, brand name, manufacturer and spec decide whether
     * submitting is allowed.
     */
    EditText input_commondrugname, input_drugname, input_drugfactory, input_spec, input_remark, input_phone, input_person;

    LinearLayout sel_spec, sel_distrumethod;
    TextView input_retailmoney, input_profitmoney, submit;
    TextView tv_distrumethod;
    ImageView switch_share;
    EditText input_distrumethod;
    /**
     * Toggled by switch_share, sent as isShared, and reset to false by clearData.
     */
    boolean isShare = false;

    /**
     * Cached result of checkCanSubmit, written only by refreshBtnUI. It starts false, so taps on
     * submit are ignored until a watched field changes or a price dialog closes.
     */
    private boolean canSubmit = false;
    /**
     * Delivery option labels, filled in findViews.
     */
    List<String> methodList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViews looks up its views.
        super.setContentView(R.layout.aty_goodson_home);
        findViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("商品需求");
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("历史记录");
        right_tv.setVisibility(View.VISIBLE);

        input_commondrugname = findViewById(R.id.input_commondrugname);
        input_drugname = findViewById(R.id.input_drugname);
        input_drugfactory = findViewById(R.id.input_drugfactory);
        input_spec = findViewById(R.id.input_spec);
        input_remark = findViewById(R.id.input_remark);
        input_phone = findViewById(R.id.input_phone);
        input_person = findViewById(R.id.input_person);
        input_distrumethod = findViewById(R.id.input_distrumethod);

        // Each watcher calls refreshBtnUI after every edit. Phone and person are watched too,
        // although checkCanSubmit ignores them.
        input_commondrugname.addTextChangedListener(new MyTextWatcher());
        input_drugname.addTextChangedListener(new MyTextWatcher());
        input_drugfactory.addTextChangedListener(new MyTextWatcher());
        input_spec.addTextChangedListener(new MyTextWatcher());
        input_phone.addTextChangedListener(new MyTextWatcher());
        input_person.addTextChangedListener(new MyTextWatcher());

        sel_spec = findViewById(R.id.sel_spec);
        sel_distrumethod = findViewById(R.id.sel_distrumethod);
        tv_distrumethod = findViewById(R.id.tv_distrumethod);
        input_retailmoney = findViewById(R.id.input_retailmoney);
        input_profitmoney = findViewById(R.id.input_profitmoney);

        submit = findViewById(R.id.submit);
        switch_share = findViewById(R.id.switch_share);

        // Cleared first so that a repeated call does not add the two labels twice.
        methodList.clear();
        methodList.add("自主配送");
        methodList.add("平台代发货");

        switch_share.setOnClickListener(this);
        input_retailmoney.setOnClickListener(this);
        input_profitmoney.setOnClickListener(this);
        sel_distrumethod.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        submit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Ids without a case here do nothing.
        switch (v.getId()) {
            case R.id.right_tv:
                startActivity(new Intent(XHThis, GoodsOnHistoryAty.class));
                break;
            case R.id.input_retailmoney:
                // The "¥" is stripped so the dialog shows a bare number, e.g. "¥12.50" becomes
                // "12.50".
                showInputMoneyDialog(1, input_retailmoney.getText().toString().replace("¥", ""));
                break;
            case R.id.input_profitmoney:
                showInputMoneyDialog(2, input_profitmoney.getText().toString().replace("¥", ""));
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.switch_share:
                // Flips the flag and swaps the switch image, sw_right meaning shared.
                isShare = !isShare;
                switch_share.setImageResource(isShare ? R.drawable.sw_right : R.drawable.sw_left);
                break;
        }

    }


    private void submit() {
        // Reads the cached flag rather than re-running the check.
        if (!canSubmit) {
            return;
        }
        submitGoodOn();

    }


    /**
     * True only when all four required fields are non-empty as judged by StringUtil.isEmpty. For
     * example, a blank spec with the other three filled returns false.
     */
    private boolean checkCanSubmit() {
        String commonname, name, spec, factory;
        commonname = input_commondrugname.getText().toString();
        name = input_drugname.getText().toString();
        spec = input_spec.getText().toString();
        factory = input_drugfactory.getText().toString();
        if (StringUtil.isEmpty(commonname)) {
            return false;
        }
        if (StringUtil.isEmpty(name)) {
            return false;
        }
        if (StringUtil.isEmpty(spec)) {
            return false;
        }
        if (StringUtil.isEmpty(factory)) {
            return false;
        }
        return true;
    }

    /**
     * Keeps canSubmit and the button colour in step: blue when the form is complete, gray
     * otherwise.
     */
    private void refreshBtnUI() {
        if (checkCanSubmit()) {
            canSubmit = true;
            submit.setBackgroundResource(R.drawable.bg_btn_blue);
        } else {
            canSubmit = false;
            submit.setBackgroundResource(R.drawable.bg_btn_gray);
        }
    }

    /**
     * type 1 edits the retail price and type 2 the profit; now is the current value with "¥"
     * already removed.
     */
    private void showInputMoneyDialog(int type, String now) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_edit, null);
        // MATCH_PARENT in both directions gives a full-screen overlay. Focusable true lets
        // the EditText inside take the soft keyboard.
        PopupWindow popWin = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView sure_sel_type = contentView.findViewById(R.id.btn_ok);
        TextView cancel_sel_type = contentView.findViewById(R.id.btn_cancle);
        EditText money = contentView.findViewById(R.id.tv_message);
        // Prefills the current value and puts the cursor after its last character.
        if (!StringUtil.isEmpty(now)) {
            money.setText(now);
            money.setSelection(money.getText().toString().length());
        }
        money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The profit dialog's MoneyUtils watcher is given setDigits(1) and the retail one
        // setDigits(2).
        if (type == 2) {
            money.addTextChangedListener(new MoneyUtils(money).setDigits(1));
        } else {
            money.addTextChangedListener(new MoneyUtils(money).setDigits(2));
        }
        sure_sel_type.setOnClickListener(v -> {
            popWin.dismiss();
            // The retail value goes through MathUtls.getRounding before the prefix is added; the
            // profit value is stored as typed.
            if (type == 1) {
                input_retailmoney.setText(FunctionHelper.getNotNullString("¥" + MathUtls.getRounding(money.getText().toString())));
            } else {
                input_profitmoney.setText(FunctionHelper.getNotNullString("¥" + money.getText().toString()));
            }
            // Hides the keyboard, then refreshes the button because the dialog may have been the
            // last change.
            FunctionHelper.hideSoftInputKey(XHThis);
            refreshBtnUI();
        });
        cancel_sel_type.setOnClickListener(v -> {
            popWin.dismiss();
            refreshBtnUI();
        });
        // Lets a touch outside the content dismiss the popup, which also runs the dismiss listener
        // below.
        popWin.setOutsideTouchable(true);
        try {
            // Measures with unspecified size specs; any exception is printed and ignored, and the
            // popup is still shown.
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dims the activity to 0.7 while the popup is open; the dismiss listener restores 1.0 and
        // hides the keyboard.
        backgroundAlpha(0.7f);
        popWin.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popWin.setOnDismissListener(() -> {
            backgroundAlpha(1.0f);
            FunctionHelper.hiddenSoftKey(money);
            FunctionHelper.hideSoftInput(XHThis);
        });
    }

    private void submitGoodOn() {
        // Reads every field as plain text. The retail price still carries "¥" at this point.
        String commonname, name, spec, factory, method, money, remark, phone, person;
        commonname = input_commondrugname.getText().toString();
        name = input_drugname.getText().toString();
        spec = input_spec.getText().toString();
        factory = input_drugfactory.getText().toString();
        method = input_distrumethod.getText().toString();
        money = input_retailmoney.getText().toString();
        remark = input_remark.getText().toString();
        phone = input_phone.getText().toString();
        person = input_person.getText().toString();
        // Each text field except the delivery method is checked in turn. The first one containing
        // emoji shows a toast and stops the submit.
        if (InputUtils.containsEmoji(commonname)) {
            ViewHub.showToast(XHThis, "请不要输入表情等非法字符哦");
            return;
        }
        if (InputUtils.containsEmoji(name)) {
            ViewHub.showToast(XHThis, "请不要输入表情等非法字符哦");
            return;
        }
        if (InputUtils.containsEmoji(spec)) {
            ViewHub.showToast(XHThis, "请不要输入表情等非法字符哦");
            return;
        }
        if (InputUtils.containsEmoji(factory)) {
            ViewHub.showToast(XHThis, "请不要输入表情等非法字符哦");
            return;
        }
        if (InputUtils.containsEmoji(phone)) {
            ViewHub.showToast(XHThis, "请不要输入表情等非法字符哦");
            return;
        }
        if (InputUtils.containsEmoji(person)) {
            ViewHub.showToast(XHThis, "请不要输入表情等非法字符哦");
            return;
        }
        if (InputUtils.containsEmoji(remark)) {
            ViewHub.showToast(XHThis, "请不要输入表情等非法字符哦");
            return;
        }
        // The JSON body is built and sent inside the callback handed to
        // BaseHttpUtils.goAuthorization together with the activity.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject postJson = new JSONObject();
                try {
                    // pkid and doctorProfit are sent as the string "0", retailPrice loses its "¥",
                    // and isShared is sent as a boolean.
                    postJson.put("deliveryType", method);
                    postJson.put("doctorProfit", String.valueOf(0));
                    postJson.put("retailPrice", money.replace("¥", ""));
                    postJson.put("drugCommonName", commonname);
                    postJson.put("drugName", name);
                    postJson.put("isShared", isShare);
                    postJson.put("pkid", String.valueOf(0));
                    postJson.put("producerName", factory);
                    // An empty remark is left out of the body rather than sent blank.
                    if (!StringUtil.isEmpty(remark)) {
                        postJson.put("remark", remark);
                    }
                    postJson.put("standard", spec);
                    postJson.put("contacts", person);
                    postJson.put("tel", phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent as a UTF-8 JSON body.
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), postJson.toString());
                // Registered with addSubscribe, then passed through RxUtil's scheduler and result
                // helpers. CommonSubscriber is given the activity, true and a loading text.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .DrugListingApp(body)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<String>(XHThis, true, "加载中.") {
                            @Override
                            public void onNext(String pkid) {
                                super.onNext(pkid);
                                // An empty pkid leaves the form as it is and shows nothing beyond
                                // what the base subscriber does.
                                if (!StringUtil.isEmpty(pkid)) {
                                    ViewHub.showivToast("提交成功");
                                    startActivity(new Intent(XHThis, GoodsOnDetailAty.class).putExtra("pkid", pkid));
                                    // The form is cleared only after the detail screen has been
                                    // started with the new pkid.
                                    clearData();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                        }));
                return null;
            }
        }, XHThis);


    }

    /**
     * Contact phone and person keep their values. Clearing the watched fields fires their
     * watchers, so the button turns gray again.
     */
    private void clearData() {
        input_commondrugname.setText("");
        input_drugname.setText("");
        input_spec.setText("");
        input_drugfactory.setText("");
        tv_distrumethod.setText("");
        input_distrumethod.setText("");
        input_retailmoney.setText("");
        input_profitmoney.setText("");
        input_remark.setText("");
        isShare = false;
        switch_share.setImageResource(R.drawable.sw_left);
    }


    /**
     * Only afterTextChanged does work, so the button state is refreshed once per edit.
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshBtnUI();
        }
    }
}
