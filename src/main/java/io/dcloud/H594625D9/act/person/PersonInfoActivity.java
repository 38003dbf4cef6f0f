/*
 * Shows the signed-in user's profile from the application-wide UserData and lets the hobby and
 * introduction texts be edited and saved. onCreate wires the views, fills them from the cached
 * UserData, and then starts DataInfoGetAsyncTask, which redraws on success. Hobby and introduction
 * are edited through InputActivity and come back in onActivityResult, which writes only to the
 * text views. The save button builds a JSON body from those texts plus the other fields copied
 * from UserData, posts it, and closes the screen on success. An OK return from either
 * authentication screen starts a fresh fetch.
 */
package io.dcloud.H594625D9.act.person;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.InputActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.log.LogUtil;
import io.dcloud.H594625D9.presenter.api.UserApi;
import io.dcloud.H594625D9.presenter.data.UserData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity {

	ImageView mTopLeftIv;
	private TextView mNameEt,mSexEt,mHospitalEt,mDeptEt,mTitleEt,mHobbyEt,mIntroEt,mAuthProfessionEt,mAuthCardEt,mSubmitTv;
	/**
	 * Request codes for startActivityForResult. Both authentication screens share AUTH_RESULT
	 * because their returns are handled the same way, by fetching again.
	 */
	private static final int HOBBY_RESULT = 2004;
	private static final int INTRO_RESULT = 2005;
	private static final int AUTH_RESULT = 2006;
	/**
	 * Read once from the application when the activity is constructed. It may be null, which
	 * refreshUI and the card and save branches check. Later fetches do not reassign this field.
	 */
	UserData userData = BWApplication.getInstance().getUserData();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_personinfo);
		findViews();
		setViews();
		new DataInfoGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
	}

	private void findViews() {
		// 设置标题栏
		((TextView) findViewById(R.id.title_tv)).setText("个人信息");
		mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);
		mNameEt = (TextView) findViewById(R.id.et_name);
		mSexEt = (TextView) findViewById(R.id.et_sex);
		mHospitalEt = (TextView) findViewById(R.id.et_hospital);
		mDeptEt = (TextView) findViewById(R.id.et_dept);
		mTitleEt = (TextView) findViewById(R.id.et_title);
		mHobbyEt = (TextView) findViewById(R.id.et_hobby);
		mIntroEt = (TextView) findViewById(R.id.et_intro);
		mAuthProfessionEt = (TextView) findViewById(R.id.et_auth_professior);
		mAuthCardEt = (TextView) findViewById(R.id.et_auth_card);
		// The shared bottom button is relabelled as the save action.
		mSubmitTv = (TextView) findViewById(R.id.public_bottom_tv);
		mSubmitTv.setText("保存");
	}

	private void setViews() {
		mNameEt.setOnClickListener(onClick);
		mSexEt.setOnClickListener(onClick);
		mHospitalEt.setOnClickListener(onClick);
		mDeptEt.setOnClickListener(onClick);
		mTitleEt.setOnClickListener(onClick);
		mHobbyEt.setOnClickListener(onClick);
		mIntroEt.setOnClickListener(onClick);
		mAuthProfessionEt.setOnClickListener(onClick);
		mAuthCardEt.setOnClickListener(onClick);
		mSubmitTv.setOnClickListener(onClick);
		refreshUI();
	}

	/**
	 * Does nothing when userData is null. Both switches map codes 0 to 3 to not certified,
	 * pending, certified and failed. Codes 0 and 1 use the normal text colour and codes 2 and 3
	 * use red. Any other code leaves the previous text and colour unchanged.
	 */
	private void refreshUI() {
		if (userData != null) {
			mNameEt.setText(FunctionHelper.getNotNullString(userData.getName()));
			mSexEt.setText(FunctionHelper.getNotNullString(userData.getGender()));
			mHospitalEt.setText(FunctionHelper.getNotNullString(userData.getHospitalName()));
			mDeptEt.setText(FunctionHelper.getNotNullString(userData.getCustName()));
			mTitleEt.setText(FunctionHelper.getNotNullString(userData.getTitle()));
			mHobbyEt.setText(FunctionHelper.getNotNullString(userData.getRemark()));
			mIntroEt.setText(FunctionHelper.getNotNullString(userData.getIntroduction()));
			switch (userData.getAuth_Status()) {
				case 0:
					mAuthProfessionEt.setText("未认证");
					mAuthProfessionEt.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
					break;
				case 1:
					mAuthProfessionEt.setText("认证中");
					mAuthProfessionEt.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
					break;
				case 2:
					mAuthProfessionEt.setText("已认证");
					mAuthProfessionEt.setTextColor(Color.RED);
					break;
				case 3:
					mAuthProfessionEt.setText("认证失败");
					mAuthProfessionEt.setTextColor(Color.RED);
					break;
			}
			// Same mapping as above, applied to the identity card status.
			switch (userData.getIdt_auth_status()) {
				case 0:
					mAuthCardEt.setText("未认证");
					mAuthCardEt.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
					break;
				case 1:
					mAuthCardEt.setText("认证中");
					mAuthCardEt.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
					break;
				case 2:
					mAuthCardEt.setText("已认证");
					mAuthCardEt.setTextColor(Color.RED);
					break;
				case 3:
					mAuthCardEt.setText("认证失败");
					mAuthCardEt.setTextColor(Color.RED);
					break;
			}
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.left_iv) { // 标题左返回按钮
				finish();
			} else if (id == R.id.et_hobby) { // 擅长
				// The current text is passed as "content" so InputActivity opens prefilled,
				// together with an optional-field hint and isSingle set to false. The result comes
				// back under HOBBY_RESULT.
				Intent intent2 = new Intent(XHThis, InputActivity.class);
				intent2.putExtra("hint", "非必填");
				intent2.putExtra("isSingle", false);
				intent2.putExtra("title", "擅长");
				intent2.putExtra("content", mHobbyEt.getText().toString());
				startActivityForResult(intent2, HOBBY_RESULT);
			} else if (id == R.id.et_intro) { // 简介
				Intent intent3 = new Intent(XHThis, InputActivity.class);
				intent3.putExtra("hint", "非必填");
				intent3.putExtra("isSingle", false);
				intent3.putExtra("title", "简介");
				intent3.putExtra("content", mIntroEt.getText().toString());
				startActivityForResult(intent3, INTRO_RESULT);
			} else if (id == R.id.et_auth_professior) { // 职业认证
				Intent intent4 = new Intent(XHThis, AuthProfessionActivity.class);
				startActivityForResult(intent4, AUTH_RESULT);
			} else if (id == R.id.et_auth_card) { // 实名认证，认证中时不可进入
				// A null userData also blocks entry, as well as status 1.
				if (null != userData && userData.getIdt_auth_status() != 1) {
					Intent intent5 = new Intent(XHThis, AuthCardActivity.class);
					startActivityForResult(intent5, AUTH_RESULT);
				}
			} else if (id == R.id.public_bottom_tv && null != userData) { // 保存
				// Only hobby and introduction come from the screen. Every other field is copied
				// unchanged from userData under the keys written here.
				String hobby = mHobbyEt.getText().toString();
				String intro = mIntroEt.getText().toString();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("pkid", Integer.valueOf(PreferenceUtils.getInstance().getUserObjId()));
					jsonObject.put("Name", userData.getName());
					jsonObject.put("Gender", userData.getGender());
					jsonObject.put("HispitalId", userData.getHispitalId());
					jsonObject.put("HispitalName", userData.getHospitalName());
					jsonObject.put("CustName", userData.getCustName());
					jsonObject.put("Title", userData.getTitle());
					jsonObject.put("Introduction", intro);
					jsonObject.put("Remark", hobby);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtil.log("i","SubmitInfoAsyncTask===",jsonObject.toString());
				new SubmitInfoAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), jsonObject.toString());
			}
		}
	};

	/**
	 * Fetches profile info for the stored user id behind the loading dialog. On success refreshUI
	 * rereads the userData field; the task passes it nothing new.
	 */
	private class DataInfoGetAsyncTask extends AsyncTask<String, String, String> {
		UserApi userApi = new UserApi();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingDialog.getInstance(XHThis).start("加载中");
		}

		@Override
		protected String doInBackground(String... params) {
			return userApi.DoctorInfoGet(PreferenceUtils.getInstance().getUserObjId());
		}

		@Override
		protected void onPostExecute(String result) {
			LoadingDialog.getInstance(XHThis).stop();
			// On failure the dialog closes, the cached values stay on screen, and no message is
			// shown.
			if (result.equals("Request Success")) {
				refreshUI();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * params[0] is the JSON string built by the save branch. A success closes the screen through
	 * requestSuccess, and any other result is shown as a toast so the user can retry.
	 */
	private class SubmitInfoAsyncTask extends AsyncTask<String, String, String> {
		UserApi userApi = new UserApi();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingDialog.getInstance(XHThis).start("加载中");
		}

		@Override
		protected String doInBackground(String... params) {
			return userApi.updateDoctorPost(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			LoadingDialog.getInstance(XHThis).stop();
			if (result.equals("Request Success")) {
				requestSuccess();
			} else {
				Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored entirely, including the super call. Edited text
		// only goes into the views; nothing is stored until save posts it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case HOBBY_RESULT:
					String hobby = data.getStringExtra("content");
					mHobbyEt.setText(FunctionHelper.getNotNullString(hobby));
					break;
				case INTRO_RESULT:
					String intro = data.getStringExtra("content");
					mIntroEt.setText(FunctionHelper.getNotNullString(intro));
					break;
				case AUTH_RESULT:
					// After either authentication screen returns OK, the profile is fetched again
					// so the status labels redraw.
					new DataInfoGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void requestSuccess() {
		finish();
	}

}
