/*
 * Collects a name and an ID-card number, prefilled from PreferenceUtils, and submits them as a
 * JSON request that creates an electronic signature. The confirm button checks that both fields
 * are non-empty, then hands the request to BaseHttpUtils.goAuthorization as a callback. On success
 * it shows a toast, opens SignDetailAty and finishes itself; failures go only to the base
 * subscriber's onError.
 */
package io.dcloud.H594625D9.act.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.sign.moudle.SignBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.KeyUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyCardsInfoAty extends BaseActivity implements
        View.OnClickListener {
	EditText input1;
	EditText input2;
	TextView sure;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.aty_applycardinfo);
		findViews();
	}

	private void findViews() {
		((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_iv).setOnClickListener(v -> finish());
		((TextView) findViewById(R.id.title_tv)).setText("电子签名");
		input1 = findViewById(R.id.input1);
		input2 = findViewById(R.id.input2);
		input2.setKeyListener(KeyUtils.getKeyListener(1));
		String name = PreferenceUtils.getInstance().getNickName();
		input1.setText(name);
		// Moves the cursor to the end of the prefilled text so typing appends to it instead of
		// inserting at the start; input2 does the same below.
		input1.setSelection(input1.getText().toString().length());
		String identity = PreferenceUtils.getInstance().getIdCardNumber();
		input2.setText(identity);
		input2.setSelection(input2.getText().toString().length());
		sure = findViewById(R.id.sure);
		sure.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.sure:
				createSignature();
				break;
		}
	}
	private void createSignature() {
		final String name=input1.getText().toString();
		final String number=input2.getText().toString();
		// The name is checked first, so when both fields are empty only the name prompt appears
		// and nothing is sent.
		if(StringUtil.isEmpty(name)){
			ViewHub.showToast(XHThis,"请输入姓名");
			return;
		}
		if(StringUtil.isEmpty(number)){
			ViewHub.showToast(XHThis,"请输入身份证号");
			return;
		}
		BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
			@Override
			public Object onGo() {
				JSONObject json = new JSONObject();
				try {
					// The ID number is upper-cased before sending, so a typed "12x" is sent as
					// "12X"; the name is sent exactly as typed.
					json.put("idCard", number.toUpperCase());
					json.put("name",name);
					json.put("type", 0);
					// The whole JSON object is sent as a single request body of type
					// application/json in UTF-8.
					RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());
					// The subscription is passed to addSubscribe, and the result goes through
					// RxUtil's scheduler and result-handling transforms before reaching this
					// subscriber, which shows a "加载中" progress message.
					addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).createSignature(body).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(
							new CommonSubscriber<SignBean>(XHThis, true, "加载中") {
								@Override
								public void onNext(SignBean baen) {
									super.onNext(baen);
									ViewHub.showivToast("开通成功");
									// The form is finished after SignDetailAty starts, so pressing
									// back there does not return to this form.
									startActivity(new Intent(XHThis,SignDetailAty.class));
									finish();
								}

								@Override
								public void onError(Throwable e) {
									super.onError(e);
								}
							}));
				} catch (JSONException e) {
					// A JSONException is only logged, so no request is sent and the user gets no
					// message.
					e.printStackTrace();
				}
				return null;
			}
		}, XHThis);
	}
}
