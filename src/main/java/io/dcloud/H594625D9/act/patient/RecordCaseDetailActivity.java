/*
 * Loads one medical record by the id passed in the "itemId" extra and shows its doctor, hospital,
 * time, findings and drug list. The fetch runs in DataGetAsyncTask on the application's executor
 * behind a loading dialog. On success it stores the record in itemData and calls refreshUI to fill
 * the views. The confirm button opens the record's attached images in ImageViewActivity and does
 * nothing until itemData has loaded with at least one file.
 */
package io.dcloud.H594625D9.act.patient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.act.index.adapter.RecordDrugAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.PatientApi;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.FileData;
import io.dcloud.H594625D9.presenter.data.MedicalRecordData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecordCaseDetailActivity extends BaseActivity {

    ImageView mTopLeftIv;
    TextView tv_confirm, tv_docr_name, tv_hos_name, tv_time, tv_content, tv_bed;
    RecordDrugAdapter dataAdapter;
    ListViewForScrollView lv_drugs;
    MedicalRecordData itemData;
    /**
     * Record id from the launching intent; it is read before the task starts because
     * doInBackground sends it with the request.
     */
    String pkid = "";

    /**
     * Shared by reference with the drug adapter, so rows are added to this list in place.
     */
    List<DrugData> mDataDrug4Show = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_record_case_detail);
        pkid = getIntent().getStringExtra("itemId");
        findViews();
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("病历详情");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_hos_name = findViewById(R.id.tv_hos_name);
        tv_docr_name = findViewById(R.id.tv_docr_name);
        tv_time = findViewById(R.id.tv_time);
        tv_content = findViewById(R.id.tv_content);
        tv_bed = findViewById(R.id.tv_bed);
        lv_drugs = findViewById(R.id.lv_drugs);
        tv_confirm.setOnClickListener(onClick);
        dataAdapter = new RecordDrugAdapter(this, mDataDrug4Show);
        lv_drugs.setAdapter(dataAdapter);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
                case R.id.tv_confirm:
                    // Covers a tap made before the load finishes or after it failed, while
                    // itemData is still null.
                    List<FileData> imgsList = itemData == null ? null : itemData.getFileList();
                    if (imgsList != null && imgsList.size() > 0) {
                        // Copies each file URL into an array in list order and opens the viewer at
                        // the first image.
                        String[] imgs = new String[imgsList.size()];
                        for (int i = 0; i < imgsList.size(); i++) {
                            imgs[i] = imgsList.get(i).getFileUrl();
                        }
                        Intent itemIntent = new Intent(XHThis, ImageViewActivity.class);
                        itemIntent.putExtra("imgs", imgs);
                        itemIntent.putExtra("pos", 0);
                        startActivity(itemIntent);
                    }
                    break;
            }
        }
    };

    /**
     * Each field goes through getNotNullString before display, and the doctor name and title are
     * joined with one space. Drugs are appended without clearing, which matches the single load
     * started in onCreate.
     */
    private void refreshUI() {
        tv_docr_name.setText(FunctionHelper.getNotNullString(itemData.getDocter_name()) + " " + FunctionHelper.getNotNullString(itemData.getTitle()));
        tv_hos_name.setText(FunctionHelper.getNotNullString(itemData.getHospital_name()));
        tv_time.setText(FunctionHelper.getNotNullString(itemData.getRcd_time()));
        tv_content.setText(FunctionHelper.getNotNullString(itemData.getRcd_result()));
        tv_bed.setText(FunctionHelper.getNotNullString(itemData.getCheck_result()));
        if (itemData.getDrugList() != null && itemData.getDrugList().size() > 0) {
            mDataDrug4Show.addAll(itemData.getDrugList());
        }
        dataAdapter.notifyDataSetChanged();
    }

    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        PatientApi restApi = new PatientApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns a status string; the parsed record is read from restApi afterwards, on the
            // main thread.
            return restApi.medicalRcdDetailGet(pkid);
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            // Only the exact text "Request Success" counts as success; any other string is shown
            // to the user as the message, and the screen stays open.
            if (result.equals("Request Success")) {
                itemData = restApi.getMedicalRecordData();
                if (itemData != null) {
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

}
