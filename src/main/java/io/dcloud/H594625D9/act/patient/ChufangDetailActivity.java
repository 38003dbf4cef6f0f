/*
 * Shows one prescription, looked up by the intent's "itemId", either as a downloaded PDF or as a
 * filled-in paper-style form. onCreate reads the intent, binds the views, starts a background
 * fetch and picks which panel is visible. When the fetch returns, the record is stored in
 * itemData; it may switch to the PDF panel and start initPdf, then it fills the form through
 * refreshUI. The save button posts the shown drugs and diagnosis back as a JSON recipe. The void
 * button asks for confirmation and then calls the disuse endpoint. itemData, url, selectList and
 * mDataDrug4Show are written by the fetch and later read by save, void and the drug list adapter.
 */
package io.dcloud.H594625D9.act.patient;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.github.barteksc.pdfviewer.PDFView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.SDCardPath;
import io.dcloud.H594625D9.act.patient.adapter.ChufangDrugAdapter;
import io.dcloud.H594625D9.act.sign.utils.HttpOkhUtils;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.api.PatientApi;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.MedicalDiseaseData;
import io.dcloud.H594625D9.presenter.data.RecipeData;
import io.dcloud.H594625D9.utils.DiagnosisUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.widget.ListViewForScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChufangDetailActivity extends BaseActivity {
	ImageView mTopLeftIv;
	TextView tv_bottom_doctor;
	TextView tv_bottom_tiao;
	TextView tv_bottom_shen;
	TextView tv_bottom_he;
	TextView tv_code;
	TextView tv_time;
	TextView tv_name;
	TextView tv_sex;
	TextView tv_age;
	TextView tv_area;
	ListViewForScrollView lv_drugs;
	TextView tv_detail;
	TextView tv_stamp_doctor;
	TextView tv_stamp_mid;
	TextView tv_stamp_time;
	ChufangDrugAdapter dataAdapter;
	/**
	 * The adapter is built over this exact list instance, so refreshUI must append to it rather
	 * than assign a new list, or the list view would not update; generateDrugArr reads the same
	 * list on save.
	 */
	List<DrugData> mDataDrug4Show = new ArrayList<DrugData>();
	ImageView yizuofei;
	TextView save;
	TextView cancelRecipe;

	/**
	 * Stays null until the fetch succeeds; the save click returns early while it is null.
	 */
	private RecipeData itemData;
	/**
	 * Starts empty and is replaced by the record's diagnosis list in refreshUI; submitData4Save
	 * sends whatever it holds at click time.
	 */
	List<MedicalDiseaseData> selectList = new ArrayList<>();
	/**
	 * Taken from the intent extra "itemId" and used three ways: as the fetch key, as recipe_id on
	 * save, and as medical_record_id on void.
	 */
	private String medical_id;
	PDFView pdfView;
	NestedScrollView scroll;
	/**
	 * Starts as the intent's "url" and may be overwritten in onPostExecute by the record's
	 * efileUrl.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_chufang_detail);

		medical_id = getIntent().getStringExtra("itemId");
		url = getIntent().getStringExtra("url");

		findViews();

		// init() runs before the fetch result arrives and only sees the intent "url";
		// onPostExecute downloads it, or the efileUrl that comes back instead.
		new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{});

		init();
	}

	/**
	 * Only toggles which panel is visible, based on whether url is non-empty; it starts no
	 * download itself.
	 */
	private void init() {
		if (!StringUtil.isEmpty(url)) {
			pdfView.setVisibility(View.VISIBLE);
			scroll.setVisibility(View.GONE);
		} else {
			pdfView.setVisibility(View.GONE);
			scroll.setVisibility(View.VISIBLE);
		}
	}

	private void initPdf() {
		// The name uses the current millisecond count, so repeated opens normally write to new
		// files instead of reusing one.
		final String outFilePath = SDCardPath.PDF_PATH_CACHE + System.currentTimeMillis() + ".pdf";
		File file = new File(SDCardPath.PDF_PATH_CACHE);
		// The cache directory is created first, because FileOutputStream cannot open a file whose
		// parent directory is missing.
		if (!file.exists()) {
			file.mkdirs();
		}
		LoadingDialog.getInstance(XHThis).start("加载中");
		HttpOkhUtils.getInstance().download(url, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(() -> {
					LoadingDialog.getInstance(XHThis).stop();
					ViewHub.showToast(XHThis, "电子签名处方下载失败");
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The dialog is stopped before the status check, so it is dismissed on both the
				// failure branch and the success branch.
				runOnUiThread(() -> LoadingDialog.getInstance(XHThis).stop());
				// For a non-2xx status the response is closed to release the connection, and no
				// file is written or loaded.
				if (!response.isSuccessful()) {
					response.close();
					runOnUiThread(() -> ViewHub.showToast(XHThis, "电子签名处方下载失败"));
					return;
				}
				//把得到的流写入文件输出流
				try (InputStream is = response.body().byteStream();
					 FileOutputStream fos = new FileOutputStream(outFilePath)) {
					int len = 0;
					byte[] bys = new byte[1024 * 2];  //2k字节
					// read returns -1 at end of stream, and only len bytes are written. For
					// example, a final read of 300 bytes writes 300 bytes, not the whole 2048-byte
					// buffer.
					while ((len = is.read(bys)) != -1) {
						fos.write(bys, 0, len);  //写入文件
					}
					fos.flush();
				}
				//将文件加载到pdfView里面
				// OkHttp delivers this callback off the main thread, so the view is loaded on the UI
				// thread.
				runOnUiThread(() -> {
					pdfView.fromFile(new File(outFilePath))
							// 加载本地pdf
							.defaultPage(0)
							// 设置默认显示第0页
							.enableAnnotationRendering(true)
							// 渲染注释（如表单）
							.scrollHandle(null)
							.load();
					pdfView.resetZoom();
				});
			}
		});
	}

	/**
	 * Must run before the fetch result arrives, since onPostExecute and refreshUI use these
	 * fields. The title set here stays unless refreshUI replaces it for channel 0 or 1.
	 */
	private void findViews() {
		((TextView) findViewById(R.id.title_tv)).setText("处方详情");
		((TextView) findViewById(R.id.title_tv)).setTextSize(16);
		mTopLeftIv = ((ImageView) findViewById(R.id.left_iv));
		mTopLeftIv.setVisibility(View.VISIBLE);
		mTopLeftIv.setImageResource(R.drawable.topbar_back);
		mTopLeftIv.setOnClickListener(onClick);

		yizuofei = ((ImageView) findViewById(R.id.yizuofei));
		save = ((TextView) findViewById(R.id.save));
		cancelRecipe = ((TextView) findViewById(R.id.cancelRecipe));
		pdfView = ((PDFView) findViewById(R.id.pdfView));
		scroll = ((NestedScrollView) findViewById(R.id.scroll));
		save.setOnClickListener(onClick);
		cancelRecipe.setOnClickListener(onClick);

		tv_bottom_doctor = ((TextView) findViewById(R.id.tv_bottom_doctor));
		tv_bottom_tiao = ((TextView) findViewById(R.id.tv_bottom_tiao));
		tv_bottom_shen = ((TextView) findViewById(R.id.tv_bottom_shen));
		tv_bottom_he = ((TextView) findViewById(R.id.tv_bottom_he));

		tv_code = ((TextView) findViewById(R.id.tv_code));
		tv_time = ((TextView) findViewById(R.id.tv_time));
		tv_name = ((TextView) findViewById(R.id.tv_name));
		tv_sex = ((TextView) findViewById(R.id.tv_sex));
		tv_age = ((TextView) findViewById(R.id.tv_age));
		tv_area = ((TextView) findViewById(R.id.tv_area));

		lv_drugs = ((ListViewForScrollView) findViewById(R.id.lv_drugs));

		tv_detail = ((TextView) findViewById(R.id.tv_detail));

		tv_stamp_doctor = ((TextView) findViewById(R.id.tv_stamp_doctor));
		tv_stamp_mid = ((TextView) findViewById(R.id.tv_stamp_mid));
		tv_stamp_time = ((TextView) findViewById(R.id.tv_stamp_time));

		// The adapter receives mDataDrug4Show itself, so later addAll plus notifyDataSetChanged is
		// enough to show the drugs.
		dataAdapter = new ChufangDrugAdapter(XHThis, mDataDrug4Show);
		lv_drugs.setAdapter(dataAdapter);
	}

	/**
	 * Fills the form from itemData, which must be non-null; onPostExecute only calls this after
	 * checking that.
	 */
	private void refreshUI() {
		// The void button is visible by default and hidden when the drugs are already bought or
		// the recipe is disused. Disused also shows the voided marker.
		cancelRecipe.setVisibility(View.VISIBLE);
		yizuofei.setVisibility(View.GONE);
		if (itemData.isBought()) {//已购药
			cancelRecipe.setVisibility(View.GONE);
		}
		if (itemData.isDisused()) {//已作废
			cancelRecipe.setVisibility(View.GONE);
			yizuofei.setVisibility(View.VISIBLE);
		}
		tv_code.setText(FunctionHelper.getNotNullString("编号：" + itemData.getCode()));
		tv_time.setText(FunctionHelper.getNotNullString("时间：" + itemData.getDate()));
		tv_name.setText(FunctionHelper.getNotNullString("姓名：" + itemData.getName()));
		tv_sex.setText(FunctionHelper.getNotNullString("性别：" + itemData.getGender()));
		tv_age.setText(FunctionHelper.getNotNullString("年龄：" + itemData.getAge()));
		tv_area.setText(FunctionHelper.getNotNullString("地区：" + itemData.getRegion()));

		selectList = itemData.getDiagnosis();
		tv_detail.setText(FunctionHelper.getNotNullString("临床诊断：" + DiagnosisUtils.getCheckResult(selectList)));

		tv_bottom_doctor.setText(FunctionHelper.getNotNullString("医      师：" + itemData.getRecipe_drname()));
		tv_bottom_tiao.setText(FunctionHelper.getNotNullString("调配药师/士：" + itemData.getAllocate_drname()));
		tv_bottom_shen.setText(FunctionHelper.getNotNullString("审核药师：" + itemData.getCheck_drname()));
		tv_bottom_he.setText("核对/发药药师：");

		tv_stamp_doctor.setText(FunctionHelper.getNotNullString(itemData.getRecipe_drname()));
		// Channels 0 and 1 put the stored internet hospital name in the title and the middle
		// stamp. Any other channel blanks the stamp and keeps the title from findViews.
		int channel = itemData.getChannel();//渠道
		if (channel == 0 || channel == 1) {
			((TextView) findViewById(R.id.title_tv)).setText(FunctionHelper.getNotNullString(PreferenceUtils.getInstance().getInternetHospitalName() + "处方单"));
			tv_stamp_mid.setText(PreferenceUtils.getInstance().getInternetHospitalName());
		} else {
			tv_stamp_mid.setText("");
		}
		tv_stamp_time.setText(FunctionHelper.getNotNullString(itemData.getDate()));

		// Appends without clearing. Only one fetch is started, in onCreate, so the list ends up
		// holding just this record's drugs.
		if (itemData.getDrugList() != null && itemData.getDrugList().size() > 0) {
			mDataDrug4Show.addAll(itemData.getDrugList());
			dataAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The same restApi instance links the two phases: doInBackground returns only a status string,
	 * and onPostExecute reads the parsed record back from that instance.
	 */
	private class DataGetAsyncTask extends AsyncTask<String, String, String> {
		PatientApi restApi = new PatientApi();

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return restApi.electronRecipeDetailGet(medical_id);
		}

		@Override
		protected void onPostExecute(String result) {
			// Any other status string is shown as a toast, and the activity stays open with the
			// form unfilled.
			if (result.equals("Request Success")) {
				itemData = restApi.getRecipeData();
				// A non-empty efileUrl from the server replaces the intent url; whichever url is
				// left starts the download, and with none the form is shown.
				if (itemData != null) {
					url = StringUtil.isEmpty(itemData.getEfileUrl()) ? url : itemData.getEfileUrl();
					if (!StringUtil.isEmpty(url)) {
						pdfView.setVisibility(View.VISIBLE);
						scroll.setVisibility(View.GONE);
						initPdf();
					} else {
						pdfView.setVisibility(View.GONE);
						scroll.setVisibility(View.VISIBLE);
					}
				}
				if (itemData != null) {
					refreshUI();
				} else {
					Toast.makeText(XHThis, "获取数据失败", Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * One shared listener for the back, save and void buttons, dispatched by view id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_iv:
					finish();
					break;
				case R.id.save:
					if (itemData == null) {
						return;
					}
					submitData4Save();
					break;
				case R.id.cancelRecipe:
					showCancelRecipePop("是否确认作废此处方单？");
					break;
			}
		}
	};

	/**
	 * Opens a full-screen, focusable popup. Confirming dismisses it and voids the recipe for
	 * medical_id, and cancelling only dismisses it. The window is dimmed to 0.7 while the popup is
	 * shown.
	 */
	private void showCancelRecipePop(String message) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				true);
		TextView yes = contentView.findViewById(R.id.tv_item_ok);
		TextView no = contentView.findViewById(R.id.tv_item_cancel);
		TextView content = contentView.findViewById(R.id.tv_content);
		content.setText(message);
		yes.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
		no.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
		yes.setOnClickListener(v -> {
			popupWindow.dismiss();
			disuseWestRecipe(medical_id);
		});
		no.setOnClickListener(v -> popupWindow.dismiss());

		// 设置好参数之后再show
		popupWindow.setOutsideTouchable(true);
		try {
			// measure(0, 0) passes UNSPECIFIED measure specs so the content view computes its
			// natural size before it is shown.
			contentView.measure(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		backgroundAlpha(0.7f);
		// 居中显示
		popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
		// The dismiss listener restores full alpha however the popup closes: yes, no, or an
		// outside touch.
		popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
	}

	/**
	 * Builds the recipe JSON from recipe_id (medical_id, or "0" when empty), the diagnosis fields
	 * from selectList, and the drugs array. A JSON error is only printed, and the partly built
	 * object is still posted.
	 */
	private void submitData4Save() {
		JSONObject jsonObject = new JSONObject();

		try {
			if (!StringUtil.isEmpty(medical_id)) {
				jsonObject.put("recipe_id", medical_id);
			} else {
				jsonObject.put("recipe_id", "0");
			}

			//设置诊断信息
			DiagnosisUtils.setDiagnosisJsonData(jsonObject, selectList);

			jsonObject.put("drugs", generateDrugArr());
		} catch (Exception e) {
			e.printStackTrace();
		}

		new DataPostAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), jsonObject.toString());
	}

	/**
	 * Produces one object per shown drug, in list order, with pkid always 0. An empty list yields
	 * an empty array, []. A failed put only skips the remaining fields of that drug, and the
	 * object is still added.
	 */
	private JSONArray generateDrugArr() {
		org.json.JSONArray jary = new org.json.JSONArray();

		if (mDataDrug4Show == null || mDataDrug4Show.size() <= 0) {
			return jary;
		}
		for (int i = 0; i < mDataDrug4Show.size(); i++) {
			DrugData item = mDataDrug4Show.get(i);
			JSONObject jo = new JSONObject();
			try {
				jo.put("pkid", 0);
				jo.put("drugid", item.getDrugId());
				jo.put("use_num", item.getUserNum());
				jo.put("use_type", item.getUser_type());
				jo.put("use_cycle", item.getUse_cycle());
				jo.put("days", item.getDays());
				jo.put("day_use", item.getDay_use());
				jo.put("use_num_name", item.getDay_use());
				jo.put("day_use_num", item.getDay_use_num());
				jo.put("use_unit", item.getUnit_name());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			jary.put(jo);
		}

		return jary;
	}

	/**
	 * Posts the JSON string built by submitData4Save. On success it clears the shared
	 * BWApplication.selectDrugHm, returns RESULT_OK to the caller and closes the screen.
	 */
	private class DataPostAsyncTask extends AsyncTask<String, String, String> {
		DoctorApi restApi = new DoctorApi();

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return restApi.AddDrCommonRecipe(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("Request Success")) {
				BWApplication.selectDrugHm.clear();
				ViewHub.showivToast("保存成功");
				Intent mIntent = new Intent();
				setResult(Activity.RESULT_OK, mIntent);
				finish();
			} else {
				Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 作废处方
	 */
	private void disuseWestRecipe(final String medical_id) {
		// The request is built and sent inside the goAuthorization callback. medical_record_id is
		// added only when the id is non-empty, so an empty id sends {}. addSubscribe registers the
		// subscription with the activity.
		BaseHttpUtils.goAuthorization(() -> {
			try {
				JSONObject jsonObject = new JSONObject();
				if (!StringUtil.isEmpty(medical_id)) {
					jsonObject.put("medical_record_id", medical_id);
				}
				RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
				addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
						.disuseWestRecipe(requestBody)
						.compose(RxUtil.rxSchedulerHelper())
						.compose(RxUtil.handleResult())
						.subscribeWith(new CommonSubscriber<Object>(XHThis, true, "") {
							@Override
							public void onNext(Object o) {
								super.onNext(o);
								ViewHub.showivToast("操作成功");
								cancelRecipe.setVisibility(View.GONE);
								yizuofei.setVisibility(View.VISIBLE);
							}

							@Override
							public void onError(Throwable e) {
								super.onError(e);
								// An ApiException shows the server's message. A
								// NullPointerException is handled like onNext and switches the UI
								// to voided. Any other error gets only the base subscriber's
								// handling.
								if (e instanceof ApiException) {
									String errorMessage = ((ApiException) e).getErrorMessage();
									Toast.makeText(XHThis, errorMessage, Toast.LENGTH_SHORT).show();
								} else if (e instanceof NullPointerException) {
									ViewHub.showivToast("操作成功");
									cancelRecipe.setVisibility(View.GONE);
									yizuofei.setVisibility(View.VISIBLE);
								}
							}
						}));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}, XHThis);
	}
}
