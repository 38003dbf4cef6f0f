/*
 * Builds a new patient group from a typed name and a set of picked patients, then posts it to the
 * server. Picking happens in ChoosePatientActivity, which reports back through the app-wide map
 * BWApplication.selectUserHm rather than through the result Intent. onActivityResult copies that
 * map into mData4Show for the grid. submitData reads the same map to build the request. The map is
 * cleared when the screen opens and again after a successful save, so it holds only this screen's
 * selection.
 */
package io.dcloud.H594625D9.act.patient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ChoosePatientActivity;
import io.dcloud.H594625D9.act.patient.adapter.LabelUserAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新建分组
 */

public class LabelAddActivity extends BaseActivity {

    /**
     * Request code shared by both entry points to the patient picker, the add button and the
     * empty-state link, so onActivityResult handles them alike.
     */
    final int PATIENT_RESULT = 2004;

    ImageView mTopLeftIv;//左边返回
    TextView mTopRightTv;//右边保存

    EditText et_name;//分组名称

    ImageView iv_name_clear;//清空
    ImageView iv_name_check;//名称是否已填写

    LinearLayout tv_patient_add;//添加分组患者
    LinearLayout tv_patient_del;//删除分组患者
    LinearLayout lineaddordel;//添加、删除按钮

    RelativeLayout rl_empty_tip;
    TextView tv_empty_tip;//无数据时候提示文本
    TextView tv_addlables;//添加患者

    GridView data_gv;
    LabelUserAdapter dataAdapter;

    /**
     * Backing list of the grid adapter; it is refilled in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    List<PatientData> mData4Show = new ArrayList<>();
    /**
     * Starts false; each press of the delete button flips it and hands it to the adapter.
     */
    boolean isDelMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_label_add);

        mData4Show.clear();
        // Drops selections left from an earlier visit so they are neither shown here nor sent in
        // this group's save request.
        BWApplication.selectUserHm.clear();

        findViews();

        setViews();
    }

    private void findViews() {
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("新建分组");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        mTopRightTv = (TextView) findViewById(R.id.right_tv);
        mTopRightTv.setVisibility(View.VISIBLE);
        mTopRightTv.setText("保存");
        mTopRightTv.setOnClickListener(onClick);
        et_name = (EditText) findViewById(R.id.et_name);//输入分组名称

        tv_patient_add = (LinearLayout) findViewById(R.id.tv_patient_add);//添加患者
        tv_patient_del = (LinearLayout) findViewById(R.id.tv_patient_del);//删除患者
        lineaddordel = (LinearLayout) findViewById(R.id.lineaddordel);//添加、删除按钮
        data_gv = (GridView) findViewById(R.id.data_gv);
        iv_name_check = (ImageView) findViewById(R.id.iv_name_check);
        iv_name_clear = (ImageView) findViewById(R.id.iv_name_clear);
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        tv_addlables = (TextView) findViewById(R.id.tv_empty_bottom_tip);//添加患者
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
    }


    private void setViews() {
        iv_name_clear.setOnClickListener(onClick);//清空输入
        tv_patient_add.setOnClickListener(onClick);//按钮添加
        tv_patient_del.setOnClickListener(onClick);//按钮删除

        // mData4Show was just cleared in onCreate, so on first display this branch runs. The click
        // listener for the empty-state link is attached only here.
        if (mData4Show != null && mData4Show.size() == 0) {
            tv_empty_tip.setText("您暂时还未添加患者哦～");
            tv_addlables.setText("添加患者");
            if (rl_empty_tip.getVisibility() != View.VISIBLE) {
                rl_empty_tip.setVisibility(View.VISIBLE);
            }
            if (lineaddordel.getVisibility() != View.GONE) {
                lineaddordel.setVisibility(View.GONE);
            }
            if (tv_addlables.getVisibility() != View.VISIBLE) {
                tv_addlables.setVisibility(View.VISIBLE);
            }
            // Opens the same picker as the add button, with the same extra and request code.
            tv_addlables.setOnClickListener(v -> {
                Intent intent = new Intent(this, ChoosePatientActivity.class);
                intent.putExtra("showLabel", true);
                startActivityForResult(intent, PATIENT_RESULT);
            });
        } else {
            if (rl_empty_tip.getVisibility() != View.GONE) {
                rl_empty_tip.setVisibility(View.GONE);
            }

            if (lineaddordel.getVisibility() != View.VISIBLE) {
                lineaddordel.setVisibility(View.VISIBLE);
            }
        }

        dataAdapter = new LabelUserAdapter(LabelAddActivity.this, mData4Show);
        data_gv.setAdapter(dataAdapter);

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even a single space, shows the clear button and the ok icon.
                // Empty text hides the clear button and shows the wrong icon.
                if (s.length() > 0) {
                    iv_name_clear.setVisibility(View.VISIBLE);
                    iv_name_check.setImageResource(R.drawable.ic_acc_ok);
                } else {
                    iv_name_clear.setVisibility(View.GONE);
                    iv_name_check.setImageResource(R.drawable.ic_acc_wrong_blue);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv://返回
                    // Back does not close the screen directly; it asks first through the
                    // confirmation popup.
                    showTipPopWindow();
                    break;
                case R.id.right_tv://保存
                    submitData();
                    break;
                case R.id.iv_name_clear://清空
                    et_name.setText("");
                    break;
                case R.id.tv_patient_add://添加分组患者
                    Intent chooseIntent = new Intent(LabelAddActivity.this, ChoosePatientActivity.class);
                    chooseIntent.putExtra("showLabel", true);
                    startActivityForResult(chooseIntent, PATIENT_RESULT);
                    break;
                case R.id.tv_patient_del://删除分组患者
                    // A second press leaves delete mode; notifyDataSetChanged makes the grid
                    // redraw its items under the new mode.
                    isDelMode = !isDelMode;
                    dataAdapter.setDelMode(isDelMode);
                    dataAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };


    private void submitData() {

        String labelName = et_name.getText().toString();
        // An empty name stops here with a toast, before any JSON is built or any request is sent.
        if (StringUtil.isEmpty(labelName)) {
            Toast.makeText(BWApplication.getInstance(), "分组名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // 要加的用户数据
        JSONObject main = new JSONObject();
        try {
            main.put("label_name", labelName);
            JSONArray jsonArray = new JSONArray();
            // Each map key is parsed as an integer mid; for example keys "12" and "40" give
            // "mids":[12,40], and an empty map sends an empty array.
            for (Map.Entry<String, PatientData> entry : BWApplication.selectUserHm.entrySet()) {
                int mid = Integer.valueOf(entry.getKey());
                jsonArray.put(mid);
            }
            main.put("mids", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DataGetAsyncTask task = new DataGetAsyncTask();
        // Runs on the application's executor service; the JSON text is the single parameter, read
        // back as params[0].
        task.executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{main.toString()});

    }

    /**
     * Calls DoctorApi.AddLabelPost off the main thread, showing the loading dialog from
     * onPreExecute until onPostExecute.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {

        DoctorApi restApi;

        public DataGetAsyncTask() {
            restApi = new DoctorApi();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.AddLabelPost(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            LoadingDialog.getInstance(XHThis).stop();
            // Only the exact string "Request Success" counts as success: it clears the shared
            // selection and closes the screen. Any other returned string is shown verbatim as the
            // toast.
            if (s.equals("Request Success")) {
                BWApplication.selectUserHm.clear();
                ViewHub.showivToast("保存成功");
                finish();
            } else {
                Toast.makeText(BWApplication.getInstance(), s, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }

    }

    @Override
    public void onActivityResult(int activit_id, int result_id,
                                 Intent IntenrData) {
        // Results other than RESULT_OK, such as backing out of the picker, leave the grid
        // unchanged.
        if (result_id == RESULT_OK) {
            if (activit_id == PATIENT_RESULT) {
                // The grid is rebuilt from the shared map's values rather than from the Intent, so
                // it mirrors the picker's current selection in the map's iteration order.
                mData4Show.clear();
                for (Map.Entry<String, PatientData> entry : BWApplication.selectUserHm.entrySet()) {
                    mData4Show.add(entry.getValue());
                    dataAdapter.notifyDataSetChanged();
                }
                dataAdapter.notifyDataSetChanged();

                // Re-applies the empty and non-empty visibility rules from setViews. The empty-tip
                // texts and link listener set there stay in place.
                if (mData4Show.size() == 0) {
                    if (rl_empty_tip.getVisibility() != View.VISIBLE) {
                        rl_empty_tip.setVisibility(View.VISIBLE);
                    }
                    if (lineaddordel.getVisibility() != View.GONE) {
                        lineaddordel.setVisibility(View.GONE);
                    }
                } else {
                    if (rl_empty_tip.getVisibility() != View.GONE) {
                        rl_empty_tip.setVisibility(View.GONE);
                    }

                    if (lineaddordel.getVisibility() != View.VISIBLE) {
                        lineaddordel.setVisibility(View.VISIBLE);
                    }
                }
            }
            super.onActivityResult(activit_id, result_id, IntenrData);
        }
    }

    /**
     * Asks whether to save before leaving. OK dismisses and calls submitData, which may stop at
     * the name check and keep the screen open. Cancel finishes without saving.
     */
    private void showTipPopWindow() {
        View pop_dlg = LayoutInflater.from(this).inflate(R.layout.pop_common_dlg, null);
        // 第1步：实例化
        final PopupWindow popWindow = new PopupWindow(pop_dlg,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) pop_dlg.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) pop_dlg.findViewById(R.id.tv_item_cancel);
        TextView tv_title = (TextView) pop_dlg.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) pop_dlg.findViewById(R.id.tv_content);
        tv_title.setText("提示");
        tv_content.setText("尚未保存内容，是否先保存？");
        tv_item_ok.setOnClickListener(v -> {//返回并保存
            popWindow.dismiss();
            submitData();
        });

        tv_item_cancel.setOnClickListener(v -> {
            popWindow.dismiss();
            finish();
        });

        popWindow.setOutsideTouchable(true);
        try {
            pop_dlg.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passes 0.7f to backgroundAlpha while the popup shows. The dismiss listener passes 1f on
        // any dismissal, whichever button or touch caused it.
        backgroundAlpha(0.7f);
        popWindow.showAtLocation((View) findViewById(R.id.parent_ll), android.view.Gravity.CENTER, 0, 0);

        // 弹窗关闭时恢复背景
        popWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }
}
