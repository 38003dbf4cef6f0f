/*
 * Shows a doctor's profile. onCreate binds the views, then runs DataGetAsyncTask on the
 * application's executor, and its result fills the name, title and department, hospital, two text
 * sections and the avatar. Each section has a header row whose click flips that section's own
 * expanded flag, and setExpand redraws both sections from those flags. ll_01, ll_02, iv_01 and
 * iv_02 must be looked up before findViews, because findViews ends by calling setExpand, which
 * uses them.
 */
package io.dcloud.H594625D9.act.index;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.DoctorData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;

public class DoctorDetailActivity extends BaseActivity {
    private String itemId;
    /**
     * Set only by a successful fetch and null until then; refreshUI reads it without a check, so
     * refreshUI may run only after a non-null assignment.
     */
    private DoctorData itemData;
    private ImageView logo_iv;
    private ImageView iv_01;
    private ImageView iv_02;
    private TextView name_tv;
    private TextView role_tv;
    private TextView hospital_tv;
    private TextView tv_detail1;
    private TextView tv_detail2;
    ImageView left_iv;
    /**
     * Both sections start expanded, so the first setExpand call shows tv_detail1 and tv_detail2
     * with the up arrow.
     */
    private boolean isExpand1 = true, isExpand2 = true;
    private View ll_01;
    private View ll_02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_doctor_detail);
        itemId = getIntent().getStringExtra("doctorId");
        ll_01 = findViewById(R.id.ll_01);
        ll_01.setOnClickListener(onClick);
        ll_02 = findViewById(R.id.ll_02);
        ll_02.setOnClickListener(onClick);
        iv_01 = findViewById(R.id.iv_01);
        iv_02 = findViewById(R.id.iv_02);
        findViews();
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }


    /**
     * Shared by both header rows and the back icon; a header click flips only its own flag, and
     * setExpand then redraws both sections, leaving the other one as it was.
     */
    View.OnClickListener onClick = view -> {
        int id = view.getId();
        if (id == R.id.ll_01) {
            isExpand1 = !isExpand1;
            setExpand();
        } else if (id == R.id.ll_02) {
            isExpand2 = !isExpand2;
            setExpand();
        } else if (id == R.id.left_iv) {
            finish();
        }
    };

    /**
     * Collapsed text uses GONE rather than INVISIBLE, so it takes no layout space; each header
     * also swaps its background and arrow drawable to match its flag.
     */
    private void setExpand() {
        if (isExpand1) {
            ll_01.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.doc_up_circle));
            tv_detail1.setVisibility(View.VISIBLE);
            tv_detail1.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.doc_down_circle_white));
            iv_01.setImageResource(R.drawable.arrow_doc_up);
        } else {
            ll_01.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.doc_all_circle));
            iv_01.setImageResource(R.drawable.arrow_doc_down);
            tv_detail1.setVisibility(View.GONE);
        }
        if (isExpand2) {
            ll_02.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.doc_up_circle));
            tv_detail2.setVisibility(View.VISIBLE);
            tv_detail2.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.doc_down_circle_white));
            iv_02.setImageResource(R.drawable.arrow_doc_up);
        } else {
            iv_02.setImageResource(R.drawable.arrow_doc_down);
            ll_02.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.doc_all_circle));
            tv_detail2.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("名医详情");
        left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setOnClickListener(onClick);

        logo_iv = findViewById(R.id.logo_iv);
        name_tv = findViewById(R.id.name_tv);
        role_tv = findViewById(R.id.role_tv);
        hospital_tv = findViewById(R.id.hospital_tv);
        tv_detail1 = findViewById(R.id.tv_detail1);
        tv_detail2 = findViewById(R.id.tv_detail2);

        // Relies on tv_detail1 and tv_detail2 being bound just above and on the header views being
        // bound in onCreate; without them this call would dereference null.
        setExpand();
    }


    private void refreshUI() {
        name_tv.setText(FunctionHelper.getNotNullString(itemData.getName()));
        // Title and department are joined by two spaces, e.g. title X and department Y give "X
        // Y".
        role_tv.setText(FunctionHelper.getNotNullString(itemData.getTitle()) + "  " + FunctionHelper.getNotNullString(itemData.getDeptName()));
        hospital_tv.setText(FunctionHelper.getNotNullString(itemData.getHospital()));
        tv_detail1.setText(FunctionHelper.getNotNullString(itemData.getIntroDetail()));
        tv_detail2.setText(FunctionHelper.getNotNullString(itemData.getIntro()));
        // Passes the header image URL, the target view and ic_header_default to GlideUtls.
        GlideUtls.glideCirclePic(this, itemData.getHeader(), logo_iv, R.drawable.ic_header_default);
    }


    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi;

        public DataGetAsyncTask() {
            restApi = new DoctorApi();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the executor thread; the returned status string goes to onPostExecute on the
            // UI thread.
            return restApi.doctorDetailGet(itemId);
        }

        @Override
        protected void onPostExecute(String result) {
            // Only the exact status "Request Success" counts as success; any other string is used
            // as the toast text.
            if (result.equals("Request Success")) {
                itemData = restApi.getDoctorData();
                if (itemData != null)
                    refreshUI();
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT)
                        .show();
            }
            super.onPostExecute(result);
        }
    }
}
