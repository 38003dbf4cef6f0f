/*
 * Shows one Chinese-medicine prescription and lets the doctor void it, reopen it for editing or
 * save it as a common prescription. onCreate reads the recipe id, status and flags from the
 * Intent, binds the views, then requests the detail over an authorized call. The response is
 * stored in recipeDetail and fills either the native layout or a downloaded PDF, and the bottom
 * buttons are then set from isFromIm, status and isPush. The text written on tv_confirm is what
 * onClick later reads to pick its action. drugList is shared between the grid adapter and the save
 * request, so the saved prescription matches the drugs shown.
 */
package io.dcloud.H594625D9.act.chineseorder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import androidx.core.widget.NestedScrollView;

import com.github.barteksc.pdfviewer.PDFView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.SDCardPath;
import io.dcloud.H594625D9.act.chinesedrug.OpenChineseDrugAty;
import io.dcloud.H594625D9.act.chinesedrug.adapter.ChinaGvDrugAdapter;
import io.dcloud.H594625D9.act.chinesedrug.model.CalculationBean;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaRecipeDetail;
import io.dcloud.H594625D9.act.sign.utils.HttpOkhUtils;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.widget.GridViewForScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the prescription detail screen; it also listens for taps on the bottom buttons.
 */
public class ChineseNoOrderDetailAty extends BaseActivity implements View.OnClickListener {
    private TextView tv_confirm;
    private TextView docter1, docter2, docter3, docter4;
    private TextView tv_code, tv_time, et_name, et_age, et_sex, et_bed;
    private ImageView yizuofei;
    private TextView tv1, tv2, tv3, tv4, tv5, remark, makeremark;
    private TextView seal_tv1, seal_tv2, seal_tv3;
    private TextView tv6, tv7, tv8, tv9, tv10;
    NestedScrollView sv_parent;
    GridViewForScrollView lv_drugs;
    ChinaGvDrugAdapter adapter;
    /**
     * Backing list of the grid adapter, which holds this same reference; it is refilled in place
     * by initDataAndUI and read by saveOrUpdateCommonRp, so it must never be reassigned.
     */
    List<ChinaMedicineBean> drugList = new ArrayList<>();
    private String recipeId;
    TextView cancelRecipe;
    /**
     * Null until a non-null detail arrives; refreshBottomUI and saveOrUpdateCommonRp both check it
     * before reading.
     */
    ChinaRecipeDetail recipeDetail;
    /**
     * Raw discount string from the bill; its sign decides which of tv6 and tv9 shows the amount.
     */
    String money2;
    private LinearLayout all;
    PDFView pdfView;
    /**
     * Set only from a non-empty detail value; when set, the native layout is hidden and the PDF is
     * downloaded instead.
     */
    private String efileUrl;
    /**
     * Scratch list of parsed check ids, cleared and rebuilt on every save.
     */
    List<Integer> idsList = new ArrayList<>();
    /**
     * Prescription status taken from the Intent; only "1" and "2" change the bottom buttons
     * outside the IM flow.
     */
    private String status;
    /**
     * When true, the action buttons for status "1" and "2" are hidden.
     */
    private boolean isPush;
    /**
     * When true, the bottom shows the save-as-common button instead of the status-based actions.
     */
    private boolean isFromIm;
    /**
     * Medical record id; an empty string means it is left out of both requests.
     */
    String medical_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before the detail request starts, because its callbacks write
        // straight into them and into the adapter.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_chinese_noorder);
        recipeId = getIntent().getStringExtra("recipeId");
        status = getIntent().getStringExtra("status");
        // A missing status becomes "-99" so later status.equals calls never run on null; "-99"
        // matches neither branch in refreshBottomUI.
        if (StringUtil.isEmpty(status)) {
            status = "-99";
        }
        isPush = getIntent().getBooleanExtra("isPush", false);
        isFromIm = getIntent().getBooleanExtra("isFromIm", false);
        medical_id = getIntent().getStringExtra("medical_id");
        // Normalized to "" so the request builders can treat a missing id as empty.
        if (StringUtil.isEmpty(medical_id)) {
            medical_id = "";
        }
        findViews();
        getRecipeDetail(recipeId, medical_id);
    }

    /**
     * Binds every view once and wires the back arrow and the two bottom buttons; the title set
     * here may be replaced once the detail's channel is known.
     */
    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText(PreferenceUtils.getInstance().getInternetHospitalName());
        all = findViewById(R.id.all);
        pdfView = findViewById(R.id.pdfView);
        tv_confirm = findViewById(R.id.tv_confirm);
        docter1 = findViewById(R.id.docter1);
        docter2 = findViewById(R.id.docter2);
        docter3 = findViewById(R.id.docter3);
        docter4 = findViewById(R.id.docter4);
        cancelRecipe = findViewById(R.id.cancelRecipe);
        tv_code = findViewById(R.id.tv_code);
        tv_time = findViewById(R.id.tv_time);
        et_name = findViewById(R.id.et_name);
        et_age = findViewById(R.id.et_age);
        et_sex = findViewById(R.id.et_sex);
        et_bed = findViewById(R.id.et_bed);
        yizuofei = findViewById(R.id.yizuofei);
        tv1 = findViewById(R.id.tv1);

        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        remark = findViewById(R.id.remark);
        makeremark = findViewById(R.id.makeremark);
        seal_tv1 = findViewById(R.id.seal_tv1);
        seal_tv2 = findViewById(R.id.seal_tv2);
        seal_tv3 = findViewById(R.id.seal_tv3);
        tv6 = findViewById(R.id.tv6);
        tv7 = findViewById(R.id.tv7);
        tv8 = findViewById(R.id.tv8);
        tv9 = findViewById(R.id.tv9);
        tv10 = findViewById(R.id.tv10);

        sv_parent = findViewById(R.id.sv_parent);
        lv_drugs = findViewById(R.id.lv_drugs);
        // The adapter holds drugList itself, so later clear/addAll plus notifyDataSetChanged is
        // enough to refresh the grid.
        adapter = new ChinaGvDrugAdapter(XHThis, drugList);
        lv_drugs.setAdapter(adapter);
        // Starts the scroll container at the top.
        sv_parent.smoothScrollTo(0, 0);

        tv_confirm.setOnClickListener(this);
        cancelRecipe.setOnClickListener(this);
    }

    /**
     * Resets the bottom area to its default (both buttons shown, void stamp hidden) and then
     * applies the detail-based rules. When recipeDetail is null only that default remains.
     * Example: not from IM, status "1", isPush true gives a hidden tv_confirm, a hidden
     * cancelRecipe and a visible stamp.
     */
    private void refreshBottomUI() {
        tv_confirm.setVisibility(View.VISIBLE);
        cancelRecipe.setVisibility(View.VISIBLE);
        yizuofei.setVisibility(View.GONE);
        if (recipeDetail != null) {
            // In the IM flow tv_confirm always reads "保存常用"; only cancelRecipe and the stamp
            // depend on the order state.
            if (isFromIm) {
                tv_confirm.setEnabled(true);
                tv_confirm.setText("保存常用");
                tv_confirm.setVisibility(View.VISIBLE);
                tv_confirm.setBackgroundResource(R.drawable.bg_rect_addlabel);
                tv_confirm.setTextColor(Color.WHITE);

                // Either a non-empty order status or a disused flag marks the recipe as closed:
                // the void button goes and the stamp appears, but saving as common stays
                // available.
                if (!StringUtil.isEmpty(recipeDetail.getOrderStuats())) {
                    cancelRecipe.setVisibility(View.GONE);
                    yizuofei.setVisibility(View.VISIBLE);
                }

                if (recipeDetail.isDisused()) {
                    cancelRecipe.setVisibility(View.GONE);
                    yizuofei.setVisibility(View.VISIBLE);
                }
            } else {
                // Outside IM the separate cancel button is never used; voiding goes through
                // tv_confirm when status is "2".
                cancelRecipe.setVisibility(View.GONE);

                // Status "2" turns tv_confirm into the red void button; for any status other than
                // "1" or "2", tv_confirm keeps whatever text the layout gave it.
                if (status.equals("2")) {
                    yizuofei.setVisibility(View.GONE);
                    tv_confirm.setEnabled(true);
                    tv_confirm.setText("作废处方");
                    tv_confirm.setTextColor(Color.parseColor("#F94336"));
                    tv_confirm.setBackgroundResource(R.drawable.bg_btn_fenhong);
                    if (isPush) {
                        tv_confirm.setVisibility(View.GONE);
                        cancelRecipe.setVisibility(View.GONE);
                    }
                } else if (status.equals("1")) {
                    yizuofei.setVisibility(View.VISIBLE);
                    tv_confirm.setEnabled(true);
                    tv_confirm.setText("重新开方");
                    tv_confirm.setVisibility(View.VISIBLE);
                    tv_confirm.setBackgroundResource(R.drawable.bg_rect_addlabel);
                    tv_confirm.setTextColor(Color.WHITE);

                    if (isPush) {
                        tv_confirm.setVisibility(View.GONE);
                        cancelRecipe.setVisibility(View.GONE);
                        yizuofei.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_confirm) {
            // A repeat tap that FunctionHelper.isFastClick reports within the 300 window is
            // dropped so the same action does not fire twice.
            if (FunctionHelper.isFastClick(300)) {//双击拦截
                return;
            }
            if (tv_confirm.getText().toString().equals("重新开方")) {
                Intent intent = new Intent(XHThis, OpenChineseDrugAty.class);
                intent.putExtra("recipeId", recipeId);
                // isReedit tells the editor to load this recipe for re-editing rather than start a
                // blank one.
                intent.putExtra("isReedit", true);
                startActivity(intent);
            } else if (tv_confirm.getText().toString().equals("作废处方")) {
                // Voiding needs confirmation; the popup's OK button runs disuseChinaRecipe.
                showTipPopWindow("是否确认作废此处方单？");
            } else if (tv_confirm.getText().toString().equals("保存常用")) {
                saveOrUpdateCommonRp();
            }
        } else if (v.getId() == R.id.cancelRecipe) {
            // The separate cancel button leads to the same confirm-then-void path as the void
            // label on tv_confirm.
            showTipPopWindow("是否确认作废此处方单？");
        }
    }


    /**
     * Downloads the electronic-signature PDF into the cache folder under a timestamp name, so each
     * call writes a new file, and then shows it in pdfView. The loading dialog started here is
     * stopped in both callbacks.
     */
    private void init() {
        String target = SDCardPath.PDF_PATH_CACHE + System.currentTimeMillis() + ".pdf";
        File file = new File(SDCardPath.PDF_PATH_CACHE);
        // Creates the cache directory first; without it the FileOutputStream below would fail.
        if (!file.exists()) {
            file.mkdirs();
        }
        LoadingDialog.getInstance(XHThis).start("加载中");
        HttpOkhUtils.getInstance().download(efileUrl,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    LoadingDialog.getInstance(XHThis).stop();
                    ViewHub.showToast(XHThis, "电子签名处方下载失败");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is stopped before the status check, so it closes whether the body is
                // good or not.
                runOnUiThread(() -> LoadingDialog.getInstance(XHThis).stop());
                if (!response.isSuccessful()) {
                    // An unsuccessful response is closed here because the body is never read on
                    // this path.
                    response.close();
                    runOnUiThread(() -> ViewHub.showToast(XHThis, "电子签名处方下载失败"));
                    return;
                }
                // try-with-resources closes both streams; an IOException while copying leaves
                // onResponse through its throws clause after the dialog has already been stopped.
                try (InputStream is = response.body().byteStream();
                     FileOutputStream fos = new FileOutputStream(target)) {
                    byte[] buf = new byte[2048];
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                }

                // OkHttp delivers this callback off the main thread, so the view is loaded on the
                // UI thread.
                runOnUiThread(() -> {
                    // Opens the file on page 0 with annotations rendered and no scroll handle,
                    // then resets the zoom.
                    pdfView.fromFile(new File(target))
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
     * Fetches the detail inside BaseHttpUtils.goAuthorization, putting only non-empty ids into the
     * query map. The result flows onNext → initDataAndUI → refreshBottomUI.
     */
    private void getRecipeDetail(String recipeId, String medicalId) {
        BaseHttpUtils.goAuthorization(
                new BaseHttpUtils.PerformNextLister() {
                    @Override
                    public Object onGo() {
                        Map<String, Object> req = new HashMap<>();
                        if (!StringUtil.isEmpty(recipeId)) {
                            req.put("recipeId", recipeId);
                        }
                        if (!StringUtil.isEmpty(medicalId)) {
                            req.put("medicalId", medicalId);
                        }
                        addSubscribe(HttpManager.getInstance()
                                .getPinHuoNoCacheApi(TAG).getRecipeDetail(req)
                                .compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<ChinaRecipeDetail>(XHThis, false, "") {
                                    @Override
                                    public void onNext(ChinaRecipeDetail info) {
                                        // Even a null detail still runs refreshBottomUI, which
                                        // then leaves the default buttons in place.
                                        super.onNext(info);
                                        if (info != null) {
                                            recipeDetail = info;
                                            initDataAndUI();
                                        }
                                        refreshBottomUI();
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        // Only an ApiException shows its server message; other
                                        // errors show nothing extra here.
                                        super.onError(t);
                                        if (t instanceof ApiException) {
                                            String msg = ((ApiException) t).getErrorMessage();
                                            Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }));
                        return null;
                    }
                }
                , XHThis);
    }

    /**
     * Copies every detail field into the views, filling in a fixed label when a value is empty,
     * and rebuilds the drug grid and the bill section.
     */
    private void initDataAndUI() {
        if (recipeDetail != null) {
            // An empty URL in a newer response does not clear an earlier efileUrl.
            if (!StringUtil.isEmpty(recipeDetail.getEfileUrl())) {
                efileUrl = recipeDetail.getEfileUrl();
            }
            if (!StringUtil.isEmpty(efileUrl)) {
                all.setVisibility(View.GONE);
                pdfView.setVisibility(View.VISIBLE);
                init();
            } else {
                all.setVisibility(View.VISIBLE);
                pdfView.setVisibility(View.GONE);
            }
            // Channel 0 uses a generic title, channel 1 puts the hospital name in both the title
            // and the seal, and any other channel uses the Chinese-medicine title.
            int channel = recipeDetail.getChannel();
            switch (channel) {
                case 0:
                    ((TextView) findViewById(R.id.title_tv)).setText("处方详情");
                    break;
                case 1:
                    ((TextView) findViewById(R.id.title_tv)).setText(PreferenceUtils.getInstance().getInternetHospitalName());
                    seal_tv2.setText(PreferenceUtils.getInstance().getInternetHospitalName());
                    break;
                default:
                    ((TextView) findViewById(R.id.title_tv)).setText("中药处方详情");
                    break;
            }
            if (!StringUtil.isEmpty(recipeDetail.getCode())) {
                tv_code.setText(recipeDetail.getCode());
            }
            if (!StringUtil.isEmpty(recipeDetail.getCreateTime())) {
                tv_time.setText(recipeDetail.getCreateTime());
            }
            if (!StringUtil.isEmpty(recipeDetail.getMemberName())) {
                et_name.setText(FunctionHelper.getNotNullString("姓名:" + recipeDetail.getMemberName()));
            } else {
                et_name.setText("姓名:");
            }
            if (!StringUtil.isEmpty(recipeDetail.getGender())) {
                et_sex.setText(FunctionHelper.getNotNullString("性别:" + recipeDetail.getGender()));
            } else {
                et_sex.setText("性别:");
            }
            // Age is written without an empty check, so a missing value appears as text followed
            // by "岁".
            et_age.setText(FunctionHelper.getNotNullString(recipeDetail.getAge() + "岁"));
            if (!StringUtil.isEmpty(recipeDetail.getCheckResults())) {
                et_bed.setText(FunctionHelper.getNotNullString("临床诊断:" + recipeDetail.getCheckResults()));
            } else {
                et_bed.setText("临床诊断:");
            }

            // formType 0, 1 and 2 give the decoction-piece, granule and paste labels in both tv1
            // and tv4; any other value blanks them.
            switch (recipeDetail.getFormType()) {
                case 0:
                    tv1.setText("中药饮片");
                    tv4.setText("中药饮片");
                    break;
                case 1:
                    tv1.setText("中药颗粒");
                    tv4.setText("中药颗粒");
                    break;
                case 2:
                    tv1.setText("中药膏方");
                    tv4.setText("中药膏方");
                    break;
                default:
                    tv1.setText("");
                    tv4.setText("");
                    break;
            }
            if (!StringUtil.isEmpty(recipeDetail.getPharmacyName())) {
                tv2.setText(recipeDetail.getPharmacyName());
            }
            if (!StringUtil.isEmpty(recipeDetail.getCreateTime())) {
                seal_tv3.setText(recipeDetail.getCreateTime());
            }
            // Clear, refill, then notify, so the adapter never sees stale entries; an empty
            // medicine list leaves the grid empty.
            drugList.clear();
            if (!ListUtils.isEmpty(recipeDetail.getMediclines())) {
                drugList.addAll(recipeDetail.getMediclines());
            }
            adapter.notifyDataSetChanged();
            tv3.setText(FunctionHelper.getNotNullString(recipeDetail.getDoses() + "剂"));
            String text = "";
            // isDecoctingDesignated is a Boolean that may be null, in which case no decoction word
            // is added. Example: true, useMethod 1 and dosage name "X" give "代煎  外用  X".
            if (recipeDetail.isDecoctingDesignated() != null) {
                text = recipeDetail.isDecoctingDesignated() ? "代煎  " : "不代煎  ";
            }
            if (recipeDetail.getUseMethod() == 0) {
                text = text + "内服  ";
            } else if (recipeDetail.getUseMethod() == 1) {
                text = text + "外用  ";
            }
            if (!StringUtil.isEmpty(recipeDetail.getDosageName())) {
                text = text + recipeDetail.getDosageName();
            }
            tv5.setText(text);

            if (!StringUtil.isEmpty(recipeDetail.getRemark())) {
                remark.setText(recipeDetail.getRemark());
            } else {
                remark.setText("无");
            }
            if (!StringUtil.isEmpty(recipeDetail.getProductionRequirements())) {
                makeremark.setText(recipeDetail.getProductionRequirements());
            } else {
                makeremark.setText("无");
            }
            CalculationBean bill = recipeDetail.getBill();
            // Example, discount "-3.456": truncated to -3.45, abs gives "¥3.45" in tv9 and tv6
            // shows ¥0.00. Discount "1.239" gives "-¥1.23" in tv6 and ¥0.00 in tv9.
            // RoundingMode.DOWN truncates toward zero, and the negative path goes through double,
            // so "-3.40" prints as "¥3.4".
            if (bill != null) {
                money2 = bill.getDiscount();
                if (Float.parseFloat(money2) < 0) {
                    //负数
                    tv6.setText(
                            FunctionHelper.getNotNullString("¥0.00"));
                    tv9.setText(FunctionHelper.getNotNullString("¥" + Math.abs(new BigDecimal(money2).setScale(2, RoundingMode.DOWN).doubleValue())));
                } else {
                    if (Float.parseFloat(money2) == 0) {
                        tv6.setText(
                                FunctionHelper.getNotNullString("¥0.00"));
                        tv9.setText(FunctionHelper.getNotNullString("¥0.00"));
                    } else {
                        tv6.setText(
                                FunctionHelper.getNotNullString("-¥" + new BigDecimal(money2).setScale(2, RoundingMode.DOWN)));
                        tv9.setText(FunctionHelper.getNotNullString("¥0.00"));
                    }
                }
                // These three amounts are shown exactly as the server sent them, without rounding.
                tv7.setText(FunctionHelper.getNotNullString("¥" + bill.getMedicalExpenses()));
                tv8.setText(FunctionHelper.getNotNullString("¥" + bill.getProcessingFee()));
                tv10.setText(FunctionHelper.getNotNullString("¥" + bill.getTotalAmount()));
            }
            // The seal line gets the doctor's name only when one is present; otherwise it keeps
            // its previous text.
            if (!StringUtil.isEmpty(recipeDetail.getRecipeDoctor())) {
                docter1.setText(FunctionHelper.getNotNullString("医生:" + recipeDetail.getRecipeDoctor()));
                seal_tv1.setText(recipeDetail.getRecipeDoctor());
            } else {
                docter1.setText("医生:");
            }
            if (!StringUtil.isEmpty(recipeDetail.getAllocateDoctor())) {
                docter2.setText(FunctionHelper.getNotNullString("调配药师/士:" + recipeDetail.getAllocateDoctor()));
            } else {
                docter2.setText("调配药师/士:");
            }
            if (!StringUtil.isEmpty(recipeDetail.getCheckDoctor())) {
                docter3.setText(FunctionHelper.getNotNullString("审核药师:" + recipeDetail.getCheckDoctor()));
            } else {
                docter3.setText("审核药师：");
            }
            if (!StringUtil.isEmpty(recipeDetail.getMedicineDoctor())) {
                docter4.setText(FunctionHelper.getNotNullString("核对/发药药师:" + recipeDetail.getMedicineDoctor()));
            } else {
                docter4.setText("核对/发药药师：");
            }
        }
    }

    /**
     * Builds a full-screen focusable popup showing the given text. Its OK button always voids this
     * recipe, whatever the text says. The window behind is dimmed to 0.7 and restored on dismiss.
     */
    private void showTipPopWindow(String tip) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        final PopupWindow window = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView okTv = contentView.findViewById(R.id.tv_item_ok);
        TextView cancelTv = contentView.findViewById(R.id.tv_item_cancel);
        TextView contentTv = contentView.findViewById(R.id.tv_content);
        contentTv.setText(tip);
        okTv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        cancelTv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        okTv.setOnClickListener(v -> {
            window.dismiss();
            disuseChinaRecipe(recipeId, medical_id);
        });
        cancelTv.setOnClickListener(v -> {
            window.dismiss();
        });
        //设置外部是否可点击
        window.setOutsideTouchable(true);
        try {
            // Measured with unspecified size before showing; any exception there is only printed
            // and the popup is still shown.
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        // The popup is centred over the root layout, which must carry the id parent_ll.
        window.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        // Both buttons call dismiss, so this listener restores full brightness on every close
        // path.
        window.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Posts a JSON body to void the recipe. The record id goes under "medical_record_id", a
     * different key from the "medicalId" used by getRecipeDetail.
     */
    private void disuseChinaRecipe(String recipeId, String medical_id) {
        BaseHttpUtils.goAuthorization(
                new BaseHttpUtils.PerformNextLister() {
                    @Override
                    public Object onGo() {
                        JSONObject req = new JSONObject();
                        try {
                            if (!StringUtil.isEmpty(recipeId)) {
                                req.put("recipeId", recipeId);
                            }
                            if (!StringUtil.isEmpty(medical_id)) {
                                req.put("medical_record_id", medical_id);
                            }
                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), req.toString());
                            addSubscribe(HttpManager.getInstance()
                                    .getPinHuoNoCacheApi("TAG").disuseChinaRecipe(requestBody)
                                    .compose(RxUtil.rxSchedulerHelper())
                                    .compose(RxUtil.handleResult())
                                    .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "提交中...") {
                                        @Override
                                        public void onNext(Object info) {
                                            super.onNext(info);
                                            // On success the stamp is shown and cancel hidden;
                                            // tv_confirm is hidden only when it was the void
                                            // button, so a save or reopen button stays.
                                            ViewHub.showivToast("操作成功");
                                            yizuofei.setVisibility(View.VISIBLE);
                                            cancelRecipe.setVisibility(View.GONE);
                                            if (tv_confirm.getText().toString().equals("作废处方")) {
                                                tv_confirm.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable t) {
                                            super.onError(t);
                                            // A NullPointerException from the call gets the same
                                            // success toast and view changes as onNext, while an
                                            // ApiException shows its server message.
                                            if (t instanceof NullPointerException) {
                                                ViewHub.showivToast("操作成功");
                                                yizuofei.setVisibility(View.VISIBLE);
                                                cancelRecipe.setVisibility(View.GONE);
                                                if (tv_confirm.getText().toString().equals("作废处方")) {
                                                    tv_confirm.setVisibility(View.GONE);
                                                }
                                            } else if (t instanceof ApiException) {
                                                String msg = ((ApiException) t).getErrorMessage();
                                                Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }
                , XHThis);
    }


    /**
     * Saves the displayed prescription as a common one; it needs a loaded detail and otherwise
     * asks the user to reopen the screen.
     */
    private void saveOrUpdateCommonRp() {
        if (recipeDetail == null) {
            ViewHub.showToast(XHThis, "暂未获取到数据，请退出重试");
            return;
        }
        idsList.clear();
        if (!StringUtil.isEmpty(recipeDetail.getCheckIds())) {
            String split = recipeDetail.getCheckIds();
            // Empty pieces are skipped, so "3,,5" gives [3, 5]; a non-numeric piece throws
            // NumberFormatException before any request is made.
            String[] split1 = split.split(",");
            for (String s : split1) {
                if (!StringUtil.isEmpty(s)) {
                    idsList.add(Integer.parseInt(s));
                }
            }
        }
        BaseHttpUtils.goAuthorization(
                new BaseHttpUtils.PerformNextLister() {
                    @Override
                    public Object onGo() {
                        JSONObject req = new JSONObject();
                        try {
                            StringBuilder stringBuilder = new StringBuilder();
                            // Ids are joined back with commas; example: [3, 5] builds "3,5," and
                            // the last comma is removed below, giving "3,5", while an empty list
                            // sends "".
                            for (Integer id : idsList) {
                                stringBuilder.append(id).append(",");
                            }
                            // 多个以逗号分隔，去掉末尾的逗号
                            req.put("checkIds", stringBuilder.length() > 0
                                    ? stringBuilder.substring(0, stringBuilder.length() - 1) : "");
                            req.put("checkResults", recipeDetail.getCheckResults());
                            req.put("useMethod", recipeDetail.getUseMethod());
                            // If the Boolean is null, org.json's put removes the key, so the field
                            // is simply left out of the body.
                            req.put("decoctingDesignated", recipeDetail.isDecoctingDesignated());
                            req.put("dosageName", recipeDetail.getDosageName());
                            req.put("doses", recipeDetail.getDoses());
                            req.put("formType", recipeDetail.getFormType());
                            JSONArray list = new JSONArray();
                            // Built from drugList, not from the detail's own list, so it matches
                            // what the grid currently shows.
                            for (ChinaMedicineBean mediclines : drugList) {
                                JSONObject mediclin = new JSONObject();
                                mediclin.put("decoctingMethods", mediclines.getDecoctingMethods());
                                mediclin.put("dosageUnit", mediclines.getDosageUnit());
                                mediclin.put("medicineId", mediclines.getMedicineId());
                                mediclin.put("medicineName", mediclines.getMedicineName());
                                mediclin.put("price", mediclines.getPrice());
                                mediclin.put("quantity", mediclines.getQuantity());
                                mediclin.put("type", mediclines.getType());
                                list.put(mediclin);
                            }
                            req.put("mediclines", list);
                            //当formType 为中药膏方 需要传入包装信息
                            if (recipeDetail.getFormType() == 2) {
                                req.put("packages", "");
                                req.put("packingMethod", "1");
                            }
                            // Production requirements and remark are sent only when non-empty;
                            // missing ones are omitted, not sent as "".
                            if (!StringUtil.isEmpty(recipeDetail.getProductionRequirements())) {
                                req.put("productionRequirements", recipeDetail.getProductionRequirements());
                            }
                            if (!StringUtil.isEmpty(recipeDetail.getRemark())) {
                                req.put("remark", recipeDetail.getRemark());
                            }
                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), req.toString());
                            addSubscribe(HttpManager.getInstance()
                                    .getPinHuoNoCacheApi("TAG").saveOrUpdateCommonRp(requestBody)
                                    .compose(RxUtil.rxSchedulerHelper())
                                    .compose(RxUtil.handleResult())
                                    .subscribeWith(new CommonSubscriber<Long>(XHThis, true, "") {
                                        @Override
                                        public void onNext(Long info) {
                                            super.onNext(info);
                                            if (info != null) {
                                                ViewHub.showivToast("保存成功");
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable t) {
                                            super.onError(t);
                                            if (t instanceof ApiException) {
                                                String msg = ((ApiException) t).getErrorMessage();
                                                Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }
                , XHThis);
    }
}
