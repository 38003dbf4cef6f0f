/*
 * Shows one prescription, either as a downloaded PDF when the launching intent carries a url, or
 * as a form filled from the server record fetched by recipe id. onCreate reads the intent extras
 * and findViews wires the views, choosing the mode from url and the action button from status. A
 * background task then loads the record, and refreshUI fills the patient fields, the drug list and
 * the total. Loading the record also refills the selection maps held on BWApplication, which
 * calucatePrice sums and finish empties. The action button either voids the prescription after a
 * confirmation popup or opens RoomRecommendActivity to write it again.
 */
package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.SDCardPath;
import io.dcloud.H594625D9.act.index.adapter.RecommentNoDrugAdapter;
import io.dcloud.H594625D9.act.market.bean.BwMarkDrugBean;
import io.dcloud.H594625D9.act.market.bean.Markets;
import io.dcloud.H594625D9.act.sign.utils.HttpOkhUtils;
import io.dcloud.H594625D9.act.westdrug.bean.RecommenDrugBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.api.PatientApi;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.RecipeData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.DiagnosisUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.MathUtls;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.widget.ListViewForScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处方详情
 */
public class RoomNoRecommendActivity extends BaseActivity{
    ImageView mTopLeftIv;
    LinearLayout all,linemoney;
    PDFView pdfView;
    TextView mTopRightTv, tv_code, tv_time, et_name, et_age, et_sex, et_bed, tv_doctor_name;
    ListViewForScrollView lv_drugs;
    TextView tv_total_price, tv_confirm;
    ImageView yizuofei;
    int checkId = 0;
    String checkResult = "";
    String url;
    /**
     * patientName and patientAge hold the last value shown or typed; the text watchers compare new
     * text against them to decide whether the loaded recipe id still applies.
     */
    String patientId,
            patientName = "",
              patientAge = "";
    private String recipe_id = "";
    String patientRcdJson = "";
    RecommentNoDrugAdapter dataAdapter;
    /**
     * Backing list for the drug adapter; refreshDrugListUI clears and refills it in place, so the
     * adapter built in findViews keeps seeing the same list object.
     */
    List<DrugData> mDataDrug4Show = new ArrayList<>();
    private boolean isReedit = false;// 编辑处方单状态
    private String status="";
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_room_no_recomment);
        // These extras decide what the screen does: a non-empty url selects PDF mode, status "2"
        // or "1" picks the action button, and a non-empty recipe_id starts the detail request.
        recipe_id = getIntent().getStringExtra("recipe_id");
        isReedit = getIntent().getBooleanExtra("isReedit", false);
        patientId = getIntent().getStringExtra("pid");
        msg_source = getIntent().getIntExtra("msg_source", 0);
        patientRcdJson = getIntent().getStringExtra("patientRcdJson");
        status = getIntent().getStringExtra("status");
        url = getIntent().getStringExtra("url");
        // A missing patient id is stored as the text "0", so later code holds a string rather than
        // null or empty.
        if (StringUtil.isEmpty(patientId)) {
            patientId = "0";
        }
        findViews();
        // The id goes in as the second argument because the task reads params[1]. With an empty
        // recipe_id nothing is requested and the form keeps its layout defaults.
        if (!StringUtil.isEmpty(recipe_id)) {
            new getUnSendRecipeDetailByRecipeIdTask()
                    .executeOnExecutor(BWApplication.getInstance().getExecutorService(), "", recipe_id);
        }
    }

    private void findViews() {
        all = findViewById(R.id.all);
        pdfView = findViewById(R.id.pdfView);
        // In PDF mode the form container is hidden and init starts the download; otherwise the
        // form is shown and filled once the record arrives.
        if (!StringUtil.isEmpty(url)) {
            // 打开
            all.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
            init();
        } else {
            all.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);
        }
        linemoney = findViewById(R.id.linemoney);
        TextView mTopTitleTv = findViewById(R.id.title_tv);
        mTopTitleTv.setText(FunctionHelper.getNotNullString(PreferenceUtils.getInstance().getInternetHospitalName() + "处方单"));
        tv_doctor_name = findViewById(R.id.tv_doctor_name);
        tv_doctor_name.setText(FunctionHelper.getNotNullString("医生：" + PreferenceUtils.getInstance().getNickName()));
        mTopLeftIv = findViewById(R.id.left_iv);
        //已作废 标记
        yizuofei = findViewById(R.id.yizuofei);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        // 作废处方 / 重新开方
        tv_confirm = findViewById(R.id.tv_confirm);
        view = findViewById(R.id.view);
        //编辑button
        mTopRightTv=findViewById(R.id.right_tv);

        // Status "2" shows a red void button, and "1" shows the voided stamp and a rewrite button;
        // any other value leaves the button as laid out. The click handler later branches on this
        // button text, so the text set here also chooses the action.
        if (status.equals("2")) {
            //未作废
            mTopRightTv.setVisibility(View.GONE);
            yizuofei.setVisibility(View.GONE);
            tv_confirm.setEnabled(true);
            tv_confirm.setText("作废处方");
            tv_confirm.setTextColor(Color.parseColor("#F94336"));
            view.setVisibility(View.VISIBLE);
            tv_confirm.setBackgroundResource(R.drawable.bg_btn_fenhong);
        } else if (status.equals("1")) {
            //已作废
            mTopRightTv.setVisibility(View.GONE);
            yizuofei.setVisibility(View.VISIBLE);
            tv_confirm.setEnabled(true);
            tv_confirm.setText("重新开方");
            tv_confirm.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            tv_confirm.setBackgroundResource(R.drawable.bg_rect_addlabel);
            tv_confirm.setTextColor(Color.WHITE);
        }
        mTopRightTv.setOnClickListener(onClick);
        tv_code = findViewById(R.id.tv_code);
        tv_time = findViewById(R.id.tv_time);
        et_name = findViewById(R.id.et_name);//姓名
        et_age = findViewById(R.id.et_age);//年龄
        et_sex = findViewById(R.id.et_sex);//性别
        et_bed = findViewById(R.id.et_bed);//临床诊断
        lv_drugs = findViewById(R.id.lv_drugs);

        tv_total_price = findViewById(R.id.tv_total_price);
        tv_confirm.setOnClickListener(onClick);

        et_age.setOnClickListener(onClick);
        // The adapter is bound to mDataDrug4Show before any data exists, so refreshDrugListUI only
        // has to refill that list and notify.
        dataAdapter = new RecommentNoDrugAdapter(XHThis, mDataDrug4Show);
        lv_drugs.setAdapter(dataAdapter);
    }

    //加载处方单pdf
    private void init(){
        //defines a tmp PDF file path to save the downloaded PDF files
        String PDF_PATH = SDCardPath.PDF_PATH_CACHE + System.currentTimeMillis() + ".pdf";

        File file = new File(SDCardPath.PDF_PATH_CACHE);
        // mkdirs also creates any missing parent folders, so the FileOutputStream below can open
        // its path.
        if (!file.exists()) {
            file.mkdirs();
        }
        // The loading dialog stays up until one of the two callbacks stops it, which they do on
        // the UI thread.
        LoadingDialog.getInstance(XHThis).start("加载中");
        HttpOkhUtils.getInstance().download(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> LoadingDialog.getInstance(XHThis).stop());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                runOnUiThread(() -> LoadingDialog.getInstance(XHThis).stop());
                // An HTTP error status closes the response and returns before any file is written.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                //save to cache
                try (InputStream inputStream = response.body().byteStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(PDF_PATH)) {
                    // Copies the body in 2048-byte chunks until read returns -1. Only len bytes
                    // are written each time, because the last chunk is usually shorter than the
                    // buffer.
                    byte[] bytes = new byte[2048];
                    while (true) {
                        int len = inputStream.read(bytes);
                        if (len == -1) {
                            break;
                        }
                        fileOutputStream.write(bytes, 0, len);
                    }
                    fileOutputStream.flush();
                }
                // The viewer opens at page 0, renders annotations and shows no scroll handle. OkHttp
                // delivers this callback off the main thread, so the view is loaded on the UI thread.
                runOnUiThread(() -> {
                    pdfView.fromFile(new File(PDF_PATH))
                            .defaultPage(0)
                            .enableAnnotationRendering(true)
                            .scrollHandle(null)
                            .load();
                    pdfView.resetZoom();
                });
            }
        });
    }
    /**
     * Makes the text watchers ignore changes until refreshEditUI has finished attaching them; it
     * stays false after the first call.
     */
    private boolean isFirst = true;

    /**
     * Attaches watchers to the age and name views. refreshUI runs refreshPatientUI first, so the
     * text taken from the record is already in place before any watcher exists and does not
     * trigger them. Later edits that differ from the stored value clear recipe_id, so actions that
     * send recipe_id afterwards send an empty one.
     */
    private void refreshEditUI() {
        et_age.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isFirst) {
                    return;
                }
                // Empty text is ignored, so clearing the field neither resets the id nor
                // overwrites patientAge. The stored age has no label, so with patientAge "30" an
                // edit giving "年龄:301" differs, clears recipe_id, and stores "年龄:301".
                if (s.length() > 0) {
                    String tmp = et_age.getText().toString();
                    if (!patientAge.equals(tmp)) {
                        recipe_id = "";
                    }
                    patientAge = tmp;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isFirst) {
                    return;
                }
                if (s.length() > 0) {
                    String tmp = et_name.getText().toString();
                    if (!patientName.equals(tmp)) {
                        recipe_id = "";
                    }
                    patientName = tmp;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        isFirst = false;
    }

    /**
     * Fills the patient fields before attaching the watchers, then writes code and time, then
     * rebuilds the drug list and total. It is only reached after onPostExecute has checked
     * itemData for null.
     */
    private void refreshUI() {

        refreshPatientUI();
        refreshEditUI();

        String tmp_code = "编号：" + itemData.getCode();
        tv_code.setText(FunctionHelper.getNotNullString(tmp_code));

        String tmp_time = "时间：" + itemData.getCreateTime();//开方时间
        tv_time.setText(FunctionHelper.getNotNullString(tmp_time));
        refreshDrugListUI();
    }

    /**
     * Clears the display list and the four selection maps before rebuilding, so a reload keeps no
     * entries from an earlier record.
     */
    private void refreshDrugListUI() {
        String tmp_check = "";

        // The diagnosis line is only written when the check result is non-empty; otherwise et_bed
        // keeps its current text.
        if (!StringUtil.isEmpty(checkResult)) {
            tmp_check = "临床诊断：" + checkResult;
            et_bed.setText(FunctionHelper.getNotNullString(tmp_check));
        }
        mDataDrug4Show.clear();
        BWApplication.selectDrugHm.clear();
        BWApplication.selMarketInfoList.clear();
        BWApplication.selMarketDrugList.clear();
        BWApplication.selWestDrugList.clear();
        List<Markets> value = itemData.getMarketList();
        if (!ListUtils.isEmpty(value)) {
            List<DrugData> tmpMarketDrugList;//初始化中成药
            // For each market package, its price and count go into selMarketInfoList and a copy of
            // its drugs into selMarketDrugList, both keyed by market id, and its drugs are
            // appended for display. A repeated market id replaces the earlier map entries, but its
            // drugs stay in the display list. A null or non-numeric count makes parseInt throw
            // NumberFormatException.
            for (int j = 0; j < value.size(); j++) {
                Markets markets = value.get(j);
                tmpMarketDrugList = new ArrayList<>();
                BwMarkDrugBean bwMarkDrugBean = new BwMarkDrugBean();
                bwMarkDrugBean.setMarketId(markets.getMarketId());
                bwMarkDrugBean.setPrice(markets.getMarketPrice());
                bwMarkDrugBean.setNum(Integer.parseInt(markets.getNum()));
                BWApplication.selMarketInfoList.put(markets.getMarketId(), bwMarkDrugBean);
                tmpMarketDrugList.addAll(markets.getDrugList());
                // show
                mDataDrug4Show.addAll(markets.getDrugList());
                BWApplication.selMarketDrugList.put(markets.getMarketId(), tmpMarketDrugList);
            }
        }
        // This runs only when the plain drug list is non-empty. The loop walks the whole display
        // list, including drugs added from market packages, and keys each by drug id. A repeated
        // id keeps the last entry, and drugs with no id are shown but not entered for pricing.
        if (!ListUtils.isEmpty(itemData.getDrugList())) {
            mDataDrug4Show.addAll(itemData.getDrugList());
            for (int x = 0; x < mDataDrug4Show.size(); x++) {
                if (!StringUtil.isEmpty(mDataDrug4Show.get(x).getDrugId())) {
                    BWApplication.selectDrugHm.put(mDataDrug4Show.get(x).getDrugId(), mDataDrug4Show.get(x));
                }
            }
        }
        dataAdapter.notifyDataSetChanged();
        // Recommended items go into selWestDrugList keyed by commodity id; calucatePrice does not
        // read this map.
        if (!ListUtils.isEmpty(itemData.getRecommenList())) {
            for (RecommenDrugBean recommenDrugBean : itemData.getRecommenList()) {
                String key = recommenDrugBean.getCommodityId();
                BWApplication.selWestDrugList.put(key, recommenDrugBean);
            }
        }
        //计算总和
        calucatePrice();
    }

    /**
     * Record from the last successful detail request; it stays null until then.
     */
    RecipeData itemData;

    private void refreshPatientUI() {
        if (itemData == null) {
            return;
        }

        if (!StringUtil.isEmpty(itemData.getName())) {
            patientName = itemData.getName();
            String tmp_name = "姓名:" + itemData.getName();
            et_name.setText(FunctionHelper.getNotNullString(tmp_name));
        }

        //年龄
        String tmp_age = "年龄:" + itemData.getAge();
        et_age.setText(FunctionHelper.getNotNullString(tmp_age));
        patientAge = itemData.getAge() + "";

        //性别
        if (!StringUtil.isEmpty(itemData.getGender())) {
            String tmp_sex = "性别:" + itemData.getGender();
            et_sex.setText(FunctionHelper.getNotNullString(tmp_sex));
        }
    }

    private class getUnSendRecipeDetailByRecipeIdTask extends AsyncTask<String, String, String> {

        PatientApi restApi = new PatientApi();
        String pid = "";

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The recipe id is the second argument; pid keeps it for onPostExecute.
            pid = params[1];
            return restApi.getUnSendRecipeDetailByRecipeId(pid);
        }

        @Override
        protected void onPostExecute(String result) {
            // recipe_id is set before the reuse task below starts, because that task posts the
            // current recipe_id.
            recipe_id = pid;
            // Only the exact text "Request Success" counts as success. Any other result is shown
            // as a toast and the screen stays open, while a success with no record closes the
            // screen.
            if (result.equals("Request Success")) {
                itemData = restApi.getRecipeData();
                if (itemData != null) {
                    // In the rewrite flow the patient id comes from the record, and the reuse
                    // request runs alongside refreshUI below. When it succeeds, its code and time
                    // replace the ones refreshUI has just written.
                    if (isReedit) {
                        patientId = itemData.getPatientId();
                        //再开一单 刷新Code（接口）
                        new DataReUsePostAsyncTask()
                                .executeOnExecutor(BWApplication.getInstance().getExecutorService());
                    }
                    checkId = itemData.getCurrent_check_id();
                    checkResult = DiagnosisUtils.getCheckResult(itemData.getDiagnosis());
                    refreshUI();
                } else {
                    Toast.makeText(XHThis, "初始化数据失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    //DataReUsePostAsyncTask
    private class DataReUsePostAsyncTask extends AsyncTask<String, String, String> {

        DoctorApi restApi = new DoctorApi();

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The body holds only recipe_id, read on the worker thread at run time, so it reflects
            // any value set before the task starts.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("recipe_id", recipe_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return restApi.RePrescriptionPost(jsonObject.toString());
        }

        @Override
        protected void onPostExecute(String result) {
            // On success recipe_id is cleared. The returned content becomes the code, and the
            // creation time is set from the device clock and shown at once.
            if (result.equals("Request Success")) {
                recipe_id = "";
                String strCode = restApi.getDataContent();
                itemData.setCode("" + strCode);
                itemData.setCreateTime(DateUtil.getCurrentDateYMDHMS());
                tv_code.setText(FunctionHelper.getNotNullString("编号：" + itemData.getCode()));
                tv_time.setText(FunctionHelper.getNotNullString("时间：" + itemData.getCreateTime()));
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    //DataDisUsePostAsyncTask 作废处方
    public class DataDisUsePostAsyncTask extends AsyncTask<String, String, String> {

        DoctorApi restApi = new DoctorApi();

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Voids the prescription identified by the current recipe_id; the body has that single
            // field.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("recipe_id", recipe_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return restApi.DisuseRecipePost(jsonObject.toString());
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                // Other screens listening for this action can reload their records, and the
                // caller sees a successful result.
                sendBroadcast(new Intent("BROADCAST_REFRESH_RECORD"));
                ViewHub.showivToast("操作成功");
                // The intent carries no extras; only the RESULT_OK code tells the caller the void
                // succeeded.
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
     * The edit and rewrite branches both open RoomRecommendActivity with the current recipe id and
     * isReedit set to true. For the confirm button, the label set in findViews from status decides
     * between rewriting and asking to void.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_iv) {
                finish();
            } else if (id == R.id.right_tv) {
                //编辑处方
                Intent in = new Intent(XHThis, RoomRecommendActivity.class);
                in.putExtra("recipe_id", recipe_id + "");
                in.putExtra("isReedit", true);
                startActivity(in);
            } else if (id == R.id.tv_confirm) {
                if(tv_confirm.getText().toString().equals("重新开方")){
                    Intent intent = new Intent(XHThis, RoomRecommendActivity.class);
                    intent.putExtra("recipe_id", recipe_id + "");
                    intent.putExtra("isReedit", true);
                    startActivity(intent);
                }else{
                    showTipPopWindow("是否确认作废此处方单？");
                }
            }
        }
    };

    /**
     * Empties the selection maps filled by refreshDrugListUI whenever this screen closes through
     * finish: by back, after voiding, or after a failed load.
     */
    @Override
    public void finish() {
        super.finish();
        BWApplication.selMarketInfoList.clear();
        BWApplication.selMarketDrugList.clear();
        BWApplication.selectDrugHm.clear();
        BWApplication.selWestDrugList.clear();
    }

    private void showTipPopWindow(String content) {
        // 创建弹出式窗口对象
        View menuView = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        // A full-screen focusable popup. The window behind is dimmed to 0.7 before showing, and
        // the dismiss listener restores it to 1 however the popup closes.
        final PopupWindow window = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_ok = menuView.findViewById(R.id.tv_item_ok);
        TextView tv_cannel = menuView.findViewById(R.id.tv_item_cancel);
        TextView tv_content = menuView.findViewById(R.id.tv_content);
        tv_content.setText(content);
        tv_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_cannel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        // Dismissing first restores the background alpha; the void request then runs, and on
        // success it closes the screen.
        tv_ok.setOnClickListener(v -> {
            window.dismiss();
            new DataDisUsePostAsyncTask()
                    .executeOnExecutor(BWApplication.getInstance().getExecutorService());
        });
        tv_cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        window.setOutsideTouchable(true);

        try {
            // measure(0, 0) passes unspecified measure specs so the content can size itself; any
            // failure is printed and the popup is still shown.
            menuView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);

        // 显示窗口
        window.showAtLocation((View) this.findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
        window.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });

    }
    /**
     * Set from the msg_source extra in onCreate, defaulting to 0.
     */
    int msg_source = 0;

    /**
     * Sums market packages and plain drugs from the BWApplication maps. Each step converts the
     * running total and the line product to plain strings for MathUtls. An entry that throws is
     * printed and skipped, so it adds nothing to the total.
     */
    private void calucatePrice() {
        BigDecimal bigDecimal = new BigDecimal(0);
        Iterator iter;
        Map.Entry entry;
        // 中成药计算总金额
        iter = BWApplication.selMarketInfoList.entrySet().iterator();
        while (iter.hasNext()) {
            entry = (Map.Entry) iter.next();
            BwMarkDrugBean val = (BwMarkDrugBean) entry.getValue();
            try {
                // 总金额
                bigDecimal = MathUtls.add(bigDecimal.stripTrailingZeros().toPlainString(), MathUtls.multiply(val.getPrice(), String.valueOf(val.getNum())).stripTrailingZeros().toPlainString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 药品计算总金额
        iter = BWApplication.selectDrugHm.entrySet().iterator();
        while (iter.hasNext()) {
            entry = (Map.Entry) iter.next();
            DrugData val = (DrugData) entry.getValue();
            try {
                // A promoted drug is priced as its promotion quantity at the promotion price plus
                // its normal quantity at the normal price. Any other drug is priced as its user
                // count times its price.
                if (val.isPromotion()) {

                    bigDecimal = MathUtls.add(bigDecimal.stripTrailingZeros().toPlainString(), MathUtls.multiply(String.valueOf(val.getPromotionPriceNum()), val.getPromotionPrice()).stripTrailingZeros().toPlainString());
                    bigDecimal = MathUtls.add(bigDecimal.stripTrailingZeros().toPlainString(), MathUtls.multiply(String.valueOf(val.getNormalPriceNum()), val.getNormalPrice()).stripTrailingZeros().toPlainString());
                } else {
                    bigDecimal = MathUtls.add(bigDecimal.stripTrailingZeros().toPlainString(), MathUtls.multiply(String.valueOf(val.getUserNum()), val.getPrice()).stripTrailingZeros().toPlainString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The display rounds HALF_DOWN to two places and strips trailing zeros: 12.345 shows as
        // ¥12.34, 37.30 as ¥37.3, and 20.00 as ¥20.
        tv_total_price.setText(FunctionHelper.getNotNullString("¥" + (bigDecimal.setScale(2, RoundingMode.HALF_DOWN).stripTrailingZeros().toPlainString())));
        //为0就隐藏
        if (bigDecimal.setScale(2, RoundingMode.HALF_UP).compareTo(BigDecimal.ZERO) == 0) {
            linemoney.setVisibility(View.GONE);
        } else {
            linemoney.setVisibility(View.VISIBLE);
        }
    }
}
