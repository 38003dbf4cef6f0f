/*
 * Shows the detail of one points record, which an AsyncTask started in onCreate fetches from the
 * server. The busTypeCode extra picks one of two modes. When it is empty, the record is a service
 * entry identified by itemId, orderId and deliveryDtId, and the screen shows patient data, the
 * prescription and its drug list. Otherwise it is a registration entry that shows register and
 * inviter values. findViews sets visibility for the chosen mode before the request starts, and
 * refreshUI fills the already-bound views once DataGetAsyncTask returns.
 */
package io.dcloud.H594625D9.act.person;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.person.adapter.PointItemDetailAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.PointDetailData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.widget.ListViewForScrollView;
import io.dcloud.H594625D9.widget.ObserveScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 时长详情
 */
public class PointItemDetailActivity extends BaseActivity {
    ImageView mTopLeftIv;
    ObserveScrollView sv_parent;
    PointDetailData itemData;
    TextView tv_point_src;
    TextView tv_point_get;
    TextView tv_note;
    TextView tv_time;
    TextView tv_name;
    TextView tv_sex;
    TextView tv_age;
    LinearLayout chinamode;
    LinearLayout westmode;
    TextView tv_formtype;
    TextView tv_drughouse;
    TextView tv_money;
    ListViewForScrollView lv_drugs;
    PointItemDetailAdapter dataAdapter;
    List<DrugData> mDataDrug4Show = new ArrayList<>();
    TextView tv_detail;
    TextView tv_01;
    TextView tv_02;
    View view1;
    View view2;
    View view_01; //分隔线
    View view_02;
    View view_bottom;
    TextView tv_time_des; //注册时间、服务时间
    private boolean isChinese; //是否中药  true  中药  false 非中药
    private String orderId = "";
    private String deliveryDtId = "";
    private String busTypeCode;
    String itemId;
    /**
     * Sent with the detail request in both modes; it defaults to 0 when the extra is missing.
     */
    private int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_point_item_detail);
        busTypeCode = getIntent().getStringExtra("busTypeCode");
        // isChinese must be read before findViews, which uses it to show either the
        // Chinese-medicine block or the Western-medicine block, never both.
        isChinese = getIntent().getBooleanExtra("isChinese", false);
        id = getIntent().getIntExtra("id", 0);
        // Only service mode reads the item and order identifiers. In registration mode itemId
        // stays null and orderId and deliveryDtId keep their empty-string defaults, and all of
        // them are still sent with the request.
        if (TextUtils.isEmpty(busTypeCode)) {
            itemId = getIntent().getStringExtra("itemId");
            orderId = getIntent().getStringExtra("orderId");
            deliveryDtId = getIntent().getStringExtra("deliveryDtId");
        }
        findViews();
        // Runs on the application's shared executor rather than AsyncTask's default serial one.
        // findViews has already bound every view that refreshUI will touch when the result
        // arrives.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    private void findViews() {
        TextView txt = (TextView) findViewById(R.id.title_tv);
        txt.setText("时长详情");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        sv_parent = (ObserveScrollView) findViewById(R.id.sv_parent);
        mTopLeftIv.setOnClickListener(onClick);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        tv_point_src = (TextView) findViewById(R.id.tv_point_src);
        tv_point_get = (TextView) findViewById(R.id.tv_point_get);
        tv_note = (TextView) findViewById(R.id.tv_note);
        tv_time = (TextView) findViewById(R.id.tv_time);


        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);

        chinamode = (LinearLayout) findViewById(R.id.chinamode);
        westmode = (LinearLayout) findViewById(R.id.westmode);

        tv_formtype = (TextView) findViewById(R.id.tv_formtype);
        tv_drughouse = (TextView) findViewById(R.id.tv_drughouse);
        tv_money = (TextView) findViewById(R.id.tv_money);
        chinamode.setVisibility(isChinese ? View.VISIBLE : View.GONE);
        westmode.setVisibility(isChinese ? View.GONE : View.VISIBLE);
        lv_drugs = (ListViewForScrollView) findViewById(R.id.lv_drugs);
        tv_detail = (TextView) findViewById(R.id.tv_detail);

        tv_time_des = (TextView) findViewById(R.id.tv_time_des);
        tv_01 = (TextView) findViewById(R.id.tv_01);
        tv_02 = (TextView) findViewById(R.id.tv_02);
        view_01 = findViewById(R.id.view_01);
        view_02 = findViewById(R.id.view_02);
        view_bottom= findViewById(R.id.view_bottom);


        //是否是时长详情
        if (TextUtils.isEmpty(busTypeCode)) {
            // In service mode the two separators are hidden, the time row is labelled as service
            // time and the bottom block is shown; registration mode flips all four.
            view_01.setVisibility(View.GONE);
            view_02.setVisibility(View.GONE);
            tv_time_des.setText("服务时间");
            view_bottom.setVisibility(View.VISIBLE);
        } else {
            view_01.setVisibility(View.VISIBLE);
            view_02.setVisibility(View.VISIBLE);
            tv_time_des.setText("注册时间");
            view_bottom.setVisibility(View.GONE);
        }


        // The adapter keeps a reference to mDataDrug4Show, so refreshUI fills that same list and
        // calls notifyDataSetChanged instead of building a new adapter.
        dataAdapter = new PointItemDetailAdapter(this, mDataDrug4Show);
        lv_drugs.setAdapter(dataAdapter);


    }

    View.OnClickListener onClick = v -> {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
        }
    };

    /**
     * Writes the fetched itemData into the views for the active mode; it is called only from
     * onPostExecute, after itemData has been checked for null. Both branches fill the four summary
     * rows (source, points, note, time) the same way.
     */
    private void refreshUI() {

        if (TextUtils.isEmpty(busTypeCode)) {
            tv_point_src.setText(FunctionHelper.getNotNullString(itemData.getPointSrc()));
            tv_point_get.setText(FunctionHelper.getNotNullString(itemData.getPoints()));
            tv_note.setText(FunctionHelper.getNotNullString(itemData.getNote()));
            tv_time.setText(FunctionHelper.getNotNullString(itemData.getServer_time()));

            tv_name.setText(FunctionHelper.getNotNullString("姓名:"+itemData.getMember_name()));
            tv_sex.setText(FunctionHelper.getNotNullString("性别:"+itemData.getGender()));
            tv_age.setText(FunctionHelper.getNotNullString("年龄:"+itemData.getAge()));
            //=============================兼容处方==================================//
            if (isChinese) { //处方——西药，中药
                // formType 0, 1 and 2 map to decoction pieces, granules and paste; any other value
                // leaves the dosage-form label with nothing after it.
                switch (itemData.getFormType()) {
                    case 0:
                        tv_formtype.setText("药材剂型：中药饮片");
                        break;
                    case 1:
                        tv_formtype.setText("药材剂型：中药颗粒");
                        break;
                    case 2:
                        tv_formtype.setText("药材剂型：中药膏方");
                        break;
                    default:
                        tv_formtype.setText("药材剂型：");
                }

                // Without a pharmacy name the row still shows its label, with an empty value.
                if (!StringUtil.isEmpty(itemData.getPharmacyName())) {
                    tv_drughouse.setText(FunctionHelper.getNotNullString("配送药房："+itemData.getPharmacyName()));
                }else {
                    tv_drughouse.setText("配送药房：");
                }
                // An empty total clears the whole money text rather than showing a bare currency
                // sign.
                if (!StringUtil.isEmpty(itemData.getTotalAmount())) {
                    tv_money.setText(FunctionHelper.getNotNullString("¥"+itemData.getTotalAmount()));
                }else {
                    tv_money.setText("");
                }
            }

            tv_detail.setText(FunctionHelper.getNotNullString("临床诊断:"+itemData.getRcd_result()));

            // Appends to the adapter's list; a null or empty item list leaves the drug list
            // untouched.
            if (itemData.getItemList() != null && itemData.getItemList().size() > 0) {
                mDataDrug4Show.addAll(itemData.getItemList());
                dataAdapter.notifyDataSetChanged();
            }

            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        } else {
            tv_point_src.setText(FunctionHelper.getNotNullString(itemData.getPointSrc()));
            tv_point_get.setText(FunctionHelper.getNotNullString(itemData.getPoints()));
            tv_note.setText(FunctionHelper.getNotNullString(itemData.getNote()));
            tv_time.setText(FunctionHelper.getNotNullString(itemData.getServer_time()));
            tv_01.setText(FunctionHelper.getNotNullString(itemData.getRegister()));
            tv_02.setText(FunctionHelper.getNotNullString(itemData.getInviter()));

            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
        }
        // Returns the scroll view to the top after the content has been filled in.
        sv_parent.smoothScrollTo(0, 0);
    }


    /**
     * Fetches the detail on a background thread and handles the result on the UI thread. The
     * DoctorApi instance holds the parsed detail, so the same instance serves both the request in
     * doInBackground and the read in onPostExecute.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            // Returns a status string from the API; all five identifiers are sent whatever the
            // mode.
            return restApi.PointDetailGet(itemId,orderId,deliveryDtId,id,busTypeCode);
        }

        @Override
        protected void onPostExecute(final String result) {

            // Only the exact string "Request Success" counts as success. Any other returned text
            // is shown as a toast while the screen stays open.
            if (result.equals("Request Success")) {
                itemData = restApi.getPointDetailData();
                // A success with no parsed data is treated as a failure: a toast is shown and the
                // screen closes, since there is nothing to display.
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

}
