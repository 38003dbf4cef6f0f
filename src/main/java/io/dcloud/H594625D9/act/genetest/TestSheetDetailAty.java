/*
 * Shows one recommended check item chosen on the list screen beside the patient's details, lets
 * the user pick diagnoses and edit history fields, and posts a recommend-buy request. onCreate
 * reads the patient id and the item from the intent and wraps the item as a single AllDrugsBean.
 * It then binds the views and fetches the patient details, whose histories prefill three inputs.
 * The diagnosis row opens ClinicalDiagnosisActivity with request code 100, and its result replaces
 * idsList, selectList and checkResult. Sending needs a nonempty idsList and builds a JSON body
 * from the inputs and checkResult; on a nonempty reply it sends a chat message with the item and
 * closes the screen.
 */
package io.dcloud.H594625D9.act.genetest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.genetest.bean.CommoditeBean;
import io.dcloud.H594625D9.activity.ClinicalDiagnosisActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.di.http.model.AllDrugsBean;
import io.dcloud.H594625D9.di.http.model.PatientDetailBean;
import io.dcloud.H594625D9.di.http.model.RPMsgBean;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.MedicalDiseaseData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.ViewHub;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检验申请单Detail
 */
public class TestSheetDetailAty extends BaseActivity implements View.OnClickListener {

    ImageView icon;
    TextView title;
    /**
     * tv1 to tv3 show the patient's name, gender and age from getPatientDetail; tv4 shows the
     * diagnosis text returned by the picker.
     */
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    /**
     * input1 is sent as diseaseRemark and input2 as commonResult; input3 to input5 are prefilled
     * by refreshUI with allergy, previous and surgery history and sent back under those keys.
     */
    EditText input1;
    EditText input2;
    EditText input3;
    EditText input4;
    EditText input5;

    TextView send;
    LinearLayout selcheck;

    /**
     * Patient id from the intent; used to load the patient and, parsed as an int, as the single
     * entry of memerIds in the send body.
     */
    private String mid = "";
    /**
     * Diagnosis text from the picker's content extra, shown in tv4 and sent as checkResult.
     */
    private String checkResult = "";
    /**
     * Comma-joined form of idsList, rebuilt on each picker result.
     */
    String checkResultIds = "";
    /**
     * Selected diagnosis ids; passed to the picker so it starts from the current choice, and
     * replaced by what it returns. Sending is refused while this is empty.
     */
    List<Integer> idsList = new ArrayList<>();


    /**
     * The picker's own selection objects, passed out and taken back through the intent.
     */
    private List<MedicalDiseaseData> selectList = new ArrayList<>();

    /**
     * Holds at most one entry, built from commoditeBean in onCreate, and is handed to the chat
     * message after a successful send.
     */
    List<AllDrugsBean> beanList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_testsheet_detail);
        mid = this.getIntent().getStringExtra("mid");
        commoditeBean = (CommoditeBean) this.getIntent().getSerializableExtra("testsheet");
        beanList.clear();
        if (commoditeBean != null) {
            AllDrugsBean bean = new AllDrugsBean();
            // The drug id string must parse as an int here; the same string is also kept as the
            // drug code, and the common name is left empty.
            bean.setDrugId(Integer.parseInt(commoditeBean.getDrugId()));
            bean.setDrugName(commoditeBean.getDrugName());
            bean.setDrugCode(commoditeBean.getDrugId());
            bean.setCommonName("");
            bean.setStandard(commoditeBean.getStandard());
            bean.setProducer(commoditeBean.getProducer());
            bean.setPicPath(commoditeBean.getPicPath());
            beanList.add(bean);
        }


        // Views are bound before the patient request so refreshUI finds its text fields when the
        // reply arrives.
        findViews();
        getPatientDetail();

    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> TestSheetDetailAty.this.finish());
        ((TextView) findViewById(R.id.title_tv)).setText("推荐检查");

        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        if (commoditeBean != null) {
            GlideUtls.glideCommonPhotos(XHThis, commoditeBean.getPicPath(), icon);
            title.setText(commoditeBean.getDrugName());
        }
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        input1 = (EditText) findViewById(R.id.input1);
        input2 = (EditText) findViewById(R.id.input2);
        input3 = (EditText) findViewById(R.id.input3);
        input4 = (EditText) findViewById(R.id.input4);
        input5 = (EditText) findViewById(R.id.input5);

        send = (TextView) findViewById(R.id.send);
        selcheck = (LinearLayout) findViewById(R.id.selcheck);
        send.setOnClickListener(this);
        selcheck.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                // A tap that isFastClick flags within the 1500 window returns without sending.
                if (FunctionHelper.isFastClick(1500)) {
                    return;
                }

                sendRecommendBuy();
                break;

            case R.id.selcheck:
                // Request code 100 is the one onActivityResult checks; the current ids and
                // selection go along so the picker opens with them.
                startActivityForResult(new Intent(XHThis, ClinicalDiagnosisActivity.class)
                                .putExtra("ids_list", (Serializable) idsList)
                                .putExtra("isAll", true)

                                .putExtra("select_list", (Serializable) selectList)

                        , 100);
                break;
        }

    }

    /**
     * Commodity chosen on the list screen; null when the testsheet extra is absent, in which case
     * onCreate adds nothing to beanList and findViews leaves icon and title unset.
     */
    private CommoditeBean commoditeBean;

    private void sendRecommendBuy() {
        // Diagnosis is the only required choice; the text inputs may be empty and are then sent as
        // empty strings.
        if (ListUtils.isEmpty(idsList)) {
            ViewHub.showToast(XHThis, "请选择诊断");
            return;
        }

        // Inputs are read here on the click, and the request callback below uses these captured
        // values.
        String diseaseRemark = input1.getText().toString();
        String commonResult = input2.getText().toString();

        String allergic_drugs_his = input3.getText().toString();
        String previous_his = input4.getText().toString();
        String surgery_his = input5.getText().toString();


        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // Any exception while building the body, such as a drug id or mid that is not an
                // integer, lands in the catch below and no request is made.
                JSONObject body = new JSONObject();
                try {
                    JSONArray drugIds = new JSONArray();
                    drugIds.put(Integer.parseInt(commoditeBean.getDrugId()));
                    JSONArray memerIds = new JSONArray();
                    memerIds.put(Integer.parseInt(mid));
                    body.put("allergic_drugs_his", allergic_drugs_his);
                    body.put("checkResult", checkResult);

                    body.put("commonResult", commonResult);
                    body.put("previous_his", previous_his);
                    body.put("diseaseRemark", diseaseRemark);
                    body.put("surgery_his", surgery_his);
                    // type is sent as the string "1", and drugId goes as its original string.
                    body.put("type", String.valueOf(1));
                    body.put("drugId", commoditeBean.getDrugId());
                    body.put("memerIds", memerIds);


                    // The JSON text is posted as the raw request body with a UTF-8 JSON media
                    // type.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                            body.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG)
                            .sendRecommendBuy(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<RPMsgBean>>(XHThis, true, "发送中") {
                                @Override
                                public void onNext(List<RPMsgBean> data) {
                                    super.onNext(data);
                                    // Only a nonempty reply counts as sent: the chat message is
                                    // built from the returned RPMsgBean list plus beanList and the
                                    // screen closes; an empty list leaves the screen open with no
                                    // message.
                                    if (!ListUtils.isEmpty(data)) {
                                        ViewHub.showivToast("已发送");
                                        ChatUtls.sendRecommendCheckMsg(XHThis, data, beanList);
                                        finish();
                                    }

                                }


                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // Only ApiException errors show their message in a toast;
                                    // other throwables get just the base handling.
                                    if (t instanceof ApiException) {
                                        String errorMessage = ((ApiException) t).getErrorMessage();
                                        Toast.makeText(XHThis, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                    );

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }, XHThis);


    }

    private void getPatientDetail() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG)
                        .getPatientDetail(mid)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<PatientDetailBean>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(PatientDetailBean data) {
                                super.onNext(data);
                                // A null body is reported with a toast and leaves the fields as
                                // laid out.
                                if (data != null) {
                                    refreshUI(data);
                                } else {
                                    ViewHub.showShortToast(XHThis, "患者信息为空");
                                }
                            }


                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                        })
                );

                return null;
            }
        }, XHThis);
    }

    private void refreshUI(PatientDetailBean bean) {
        tv1.setText(bean.getName());
        tv2.setText(bean.getGender());
        // The unit suffix is appended to the age, e.g. age 30 displays as 30岁.
        tv3.setText(FunctionHelper.getNotNullString(bean.getAge() + "岁"));

        // Each history field treats null, empty and the literal text "null" alike and clears the
        // input, so a stored "null" string never shows; otherwise the stored history prefills the
        // input for editing before sending.
        if ((!TextUtils.isEmpty(bean.getAllergicDrugsHis())) && bean.getAllergicDrugsHis() != null && !bean.getAllergicDrugsHis().equals("null")) {
            input3.setText(bean.getAllergicDrugsHis());
        } else {
            input3.setText("");
        }
        if ((!TextUtils.isEmpty(bean.getPreviousHis())) && bean.getPreviousHis() != null && !bean.getPreviousHis().equals("null")) {
            input4.setText(bean.getPreviousHis());
        } else {
            input4.setText("");
        }
        if ((!TextUtils.isEmpty(bean.getSurgeryHis())) && bean.getSurgeryHis() != null && !bean.getSurgeryHis().equals("null")) {
            input5.setText(bean.getSurgeryHis());
        } else {
            input5.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick keeps the previous selection.
        if (resultCode == RESULT_OK) {
            // Only results from the diagnosis picker are applied; the returned ids, text and
            // selection replace the current ones together.
            if (requestCode == 100 && data != null) {
                idsList = (List<Integer>) data.getSerializableExtra("ids_list");
                checkResult = data.getStringExtra("content");

                if (!ListUtils.isEmpty(idsList)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (Integer id : idsList) {
                        stringBuilder.append(id);
                        stringBuilder.append(",");
                    }
                    // The loop leaves a trailing comma that is cut here, e.g. ids 3 and 7 build
                    // "3,7," and become "3,7"; the nonempty check above keeps the cut from running
                    // on an empty builder.
                    checkResultIds = stringBuilder.substring(0, stringBuilder.length() - 1);
                } else {
                    checkResultIds = "";
                }

                selectList = (List<MedicalDiseaseData>) data.getSerializableExtra("select_list");
                // getNotNullString guards the display, since getStringExtra gives null when the
                // content extra is absent.
                tv4.setText(FunctionHelper.getNotNullString(checkResult));
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
