/*
 * Edits one patient group, chosen by the labelId extra. It loads the group's name and members, and
 * lets the user rename the group, change its members through ChoosePatientActivity, or delete it.
 * On load, each member id goes into dataAllHm as the baseline and into the shared
 * BWApplication.selectUserHm as the current selection. onActivityResult reads the chooser's
 * outcome back from that shared map. Saving compares the two maps to build the add and delete
 * lists. Save and delete each clear the shared map and finish on success, and onDestroy clears it
 * on every other exit.
 */
package io.dcloud.H594625D9.act.patient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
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
import io.dcloud.H594625D9.presenter.data.LabelData;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelEditActivity extends BaseActivity {
    GridView data_gv;
    ImageView mTopLeftIv;
    TextView mTopRightTv;
    TextView addpeople;
    EditText et_name;
    LinearLayout tv_patient_add;
    LinearLayout tv_patient_del;
    TextView tv_del;
    RelativeLayout rl_empty_tip;
    TextView tv_addlables;
    TextView tv_empty_tip;
    LinearLayout lineaddordel;
    View view_manager;
    /**
     * Group detail from the load task; it stays null until that task succeeds.
     */
    LabelData mLabelData;
    ImageView iv_name_check;
    ImageView iv_name_clear;

    /**
     * Request code for every launch of ChoosePatientActivity here; onActivityResult reacts only to
     * this code, and only when the result is RESULT_OK.
     */
    final int PATIENT_RESULT = 2004;

    /**
     * Backing list handed to the grid adapter. It is only cleared and refilled in place, never
     * reassigned, and each refill is followed by notifyDataSetChanged.
     */
    List<PatientData> mData4Show = new ArrayList<PatientData>();
    /**
     * Keys are the patient mids the group had when it was loaded; values are always empty strings,
     * so only the keys matter. submitData compares it with selectUserHm to find removals and
     * additions.
     */
    Map<String, String> dataAllHm = new HashMap<>();
    LabelUserAdapter dataAdapter;
    /**
     * Starts off; each click on tv_patient_del flips it and passes the new value to the adapter.
     */
    private boolean isDelMode = false;
    /**
     * Stays 0 when the launching intent carries no labelId extra; the same value is used for
     * loading, saving and deleting.
     */
    private int labelId = 0;//分组id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_label_edit);
        labelId = getIntent().getIntExtra("labelId", 0);
        findViews();
        // Loading starts after findViews because onPostExecute writes into et_name and the adapter
        // created there.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("编辑分组");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        mTopRightTv = (TextView) findViewById(R.id.right_tv);
        mTopRightTv.setVisibility(View.VISIBLE);
        mTopRightTv.setText("保存");
        mTopRightTv.setOnClickListener(onClick);
        addpeople = (TextView) findViewById(R.id.addpeople);
        addpeople.setOnClickListener(onClick);

        et_name = (EditText) findViewById(R.id.et_name);
        tv_patient_add = (LinearLayout) findViewById(R.id.tv_patient_add);
        tv_patient_del = (LinearLayout) findViewById(R.id.tv_patient_del);
        tv_del = (TextView) findViewById(R.id.tv_del);
        data_gv = (GridView) findViewById(R.id.data_gv);
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        tv_addlables = (TextView) findViewById(R.id.tv_addlables);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        lineaddordel = (LinearLayout) findViewById(R.id.lineaddordel);
        view_manager = findViewById(R.id.view_manager);

        iv_name_check = (ImageView) findViewById(R.id.iv_name_check);
        iv_name_clear = (ImageView) findViewById(R.id.iv_name_clear);

        tv_del.setVisibility(View.VISIBLE);
        iv_name_clear.setOnClickListener(onClick);
        tv_patient_add.setOnClickListener(onClick);
        tv_patient_del.setOnClickListener(onClick);
        tv_del.setOnClickListener(onClick);

        dataAdapter = new LabelUserAdapter(this, mData4Show);
        data_gv.setAdapter(dataAdapter);
    }

    /**
     * Builds the save request from the group id, the edited name and the patient ids to remove and
     * add, then posts it on the shared executor. An empty name stops here with a toast, so no
     * request is sent.
     */
    private void submitData() {
        String labelName = et_name.getText().toString();
        if (StringUtil.isEmpty(labelName)) {
            Toast.makeText(BWApplication.getInstance(), "分组名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            //当前的分组id
            json.put("label", labelId);
            //返回的分组名字 这个名字不能为空
            json.put("label_name", labelName);
            //返回需要删除的病人的id

            JSONArray delJsonArry = new JSONArray();
            // Removals are mids that were present when loaded but are no longer in the shared
            // selection. For example, loaded {1,2,3} with the selection now {2,3,4} gives
            // del_patients [1].
            Iterator<Entry<String, String>> entriesAll = dataAllHm.entrySet().iterator();
            while (entriesAll.hasNext()) {
                String mid = entriesAll.next().getKey();
                if (!BWApplication.selectUserHm.containsKey(mid)) {
                    // Ids are sent as JSON numbers, so each mid key must be a decimal integer
                    // string.
                    delJsonArry.put(Integer.valueOf(mid));
                }
            }
            json.put("del_patients", delJsonArry);

            //返回需要添加的病人的id
            JSONArray addJsonArry = new JSONArray();
            // Additions are mids in the current selection that were not loaded. The same example
            // gives add_patients [4]; a patient present in both maps appears in neither list.
            Iterator<Entry<String, PatientData>> entries = BWApplication.selectUserHm.entrySet().iterator();
            while (entries.hasNext()) {
                String mid = entries.next().getKey();
                if (!dataAllHm.containsKey(mid)) {
                    addJsonArry.put(Integer.valueOf(mid));
                }
            }
            json.put("add_patients", addJsonArry);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is the task's only parameter and is read back as params[0].
        new DataPostAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), json.toString());
    }

    /**
     * One listener serves every clickable view wired in findViews and dispatches on the view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv:
                    // Back does not leave directly; it first asks whether to save.
                    showTipPopWindow();
                    break;
                case R.id.right_tv:
                    submitData();
                    break;
                case R.id.iv_name_clear:
                    et_name.setText("");
                    break;
                case R.id.tv_patient_add:
                	// Both add entries, tv_patient_add and addpeople, open the same chooser with
                	// the same request code, so onActivityResult handles both the same way.
                	Intent mIntent1 = new Intent(XHThis, ChoosePatientActivity.class);
            		mIntent1.putExtra("showLabel", true);//是否显示标签
            		startActivityForResult(mIntent1,PATIENT_RESULT);
                    break;
                case R.id.tv_patient_del:
                    // Flips delete mode and redraws the grid with the new mode.
                    isDelMode = !isDelMode;
                    dataAdapter.setDelMode(isDelMode);
                    dataAdapter.notifyDataSetChanged();
                    break;
                case R.id.tv_del:
                    showDelTipPopWindow();
                    break;
                case R.id.addpeople:
                	Intent mIntent2 = new Intent(XHThis, ChoosePatientActivity.class);
            		mIntent2.putExtra("showLabel", true);//是否显示标签
            		startActivityForResult(mIntent2,PATIENT_RESULT);
                	break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PATIENT_RESULT:
                    mData4Show.clear();
                    Iterator<Entry<String, PatientData>> entries = BWApplication.selectUserHm.entrySet().iterator();
                    while (entries.hasNext()) {
                        PatientData patient = entries.next().getValue();
                        mData4Show.add(patient);
                    }
                    dataAdapter.notifyDataSetChanged();

                    // With no members, show the empty tip and hide the add/delete bar with its
                    // view_manager. Otherwise do the reverse and also hide addpeople.
                    if(mData4Show.size()==0){
                        if (rl_empty_tip.getVisibility() != View.VISIBLE) {
                            rl_empty_tip.setVisibility(View.VISIBLE);
                        }
                        if (lineaddordel.getVisibility() != View.GONE) {
                            lineaddordel.setVisibility(View.GONE);
                            view_manager.setVisibility(View.GONE);
                        }
                    }else{
                        if (rl_empty_tip.getVisibility() != View.GONE) {

                            rl_empty_tip.setVisibility(View.GONE);

                        }
                        if (lineaddordel.getVisibility() != View.VISIBLE) {
                            lineaddordel.setVisibility(View.VISIBLE);
                            view_manager.setVisibility(View.VISIBLE);
                        }

                        if (addpeople.getVisibility() != View.GONE) {

                            addpeople.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /***
     * 弹出提示框
     */
    private void showTipPopWindow() {
        // 利用layoutInflater获得View
        LayoutInflater inflater = LayoutInflater.from(this);
        // Confirms leaving with unsaved edits. OK submits, which finishes only once the save
        // succeeds and stays on screen if the name is empty; Cancel finishes without saving.
        View view = inflater.inflate(R.layout.pop_content_sureandcancel, null);

        // The popup is full-screen and focusable, so it takes touches until it is dismissed; the
        // background is dimmed while it shows and restored when it is dismissed.
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView okView = (TextView) view.findViewById(R.id.tv_item_ok);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_item_cancel);
        TextView contentView = (TextView) view.findViewById(R.id.tv_content);

        contentView.setText("尚未保存内容，是否先保存？");

        okView.setOnClickListener(v -> {
            window.dismiss();
            submitData();
        });

        cancelView.setOnClickListener(v -> {
            window.dismiss();
            finish();
        });

        window.setOutsideTouchable(true);
        try {
            // A failure while measuring is only logged, and the popup is still shown.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置弹窗的背景透明度
        backgroundAlpha(0.7f);
        // 设置为当前视图加载完成后弹窗居中显示
        window.showAtLocation(((View) findViewById(R.id.parent_ll)), Gravity.CENTER, 0, 0);
        // 设置PopupWindow的View点击空白处弹窗消失监听
        window.setOnDismissListener(() -> {
            // 设置弹窗的背景透明度
            backgroundAlpha(1f);
        });
    }

    /**
     * Same dimmed, centred confirm popup as showTipPopWindow, but for deleting the whole group. OK
     * starts the delete task, and Cancel only closes the popup.
     */
    private void showDelTipPopWindow() {
        // 利用layoutInflater获得View
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.pop_content_sureandcancel, null);

        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView okView = (TextView) view.findViewById(R.id.tv_item_ok);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_item_cancel);
        TextView contentView = (TextView) view.findViewById(R.id.tv_content);

        contentView.setText("是否确认删除此分组？");

        okView.setOnClickListener(v -> {
            window.dismiss();
            new DataDelPostAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        });

        cancelView.setOnClickListener(v -> {
            window.dismiss();
        });

        window.setOutsideTouchable(true);
        try {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置弹窗的背景透明度
        backgroundAlpha(0.7f);
        // 设置为当前视图加载完成后弹窗居中显示
        window.showAtLocation(((View) findViewById(R.id.parent_ll)), Gravity.CENTER, 0, 0);
        // 设置PopupWindow的View点击空白处弹窗消失监听
        window.setOnDismissListener(() -> {
            // 设置弹窗的背景透明度
            backgroundAlpha(1f);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // selectUserHm is a static map on BWApplication and outlives this screen. Clearing it here
        // also covers leaving through Cancel or the system back without saving, so it is left
        // empty for the next user of the map.
        BWApplication.selectUserHm.clear();

    }

    /**
     * Posts the save JSON behind a loading dialog, which is stopped before the result is checked.
     */
    private class DataPostAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.SavePatientLabelPost(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            // Only the exact text "Request Success" counts as success. Any other result is shown
            // as the error message, and the screen stays open so the user can try again.
            if (result.equals("Request Success")) {
                BWApplication.selectUserHm.clear();
                Toast.makeText(XHThis, "保存成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Deletes the group by labelId without a loading dialog. On success it clears the shared
     * selection and closes the screen.
     */
    private class DataDelPostAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.DelPatientLabelPost(labelId);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                BWApplication.selectUserHm.clear();
                Toast.makeText(XHThis, "删除成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Runs once from onCreate to fill the name field and the member grid.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.LabelDetailGet(labelId);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                mLabelData = restApi.getLabelData();
                // The shared selection is reset before seeding, so afterwards it holds only this
                // group's members.
                BWApplication.selectUserHm.clear();
                mData4Show.clear();
                if (mLabelData != null) {
                    et_name.setText(FunctionHelper.getNotNullString(mLabelData.getName()));
                    et_name.setSelection(et_name.getText().toString().length());
                    if (mLabelData.getUserList() != null && mLabelData.getUserList().size() > 0) {
                        mData4Show.addAll(mLabelData.getUserList());
                        for (int i = 0; i < mLabelData.getUserList().size(); i++) {
                            // Each member is recorded twice: in dataAllHm as the baseline for the
                            // save comparison, and in selectUserHm as the editable selection that
                            // onActivityResult later reads back.
                            dataAllHm.put(mLabelData.getUserList().get(i).getMid(), "");
                            BWApplication.selectUserHm.put(mLabelData.getUserList().get(i).getMid(), mLabelData.getUserList().get(i));
                        }
                    }
                    dataAdapter.notifyDataSetChanged();
                }
                // Empty group: set the empty-state texts, show the empty tip and hide the
                // add/delete bar.
                if (mData4Show != null && mData4Show.size() == 0) {
                    tv_empty_tip.setText("您暂时还未添加患者哦～");
                    tv_addlables.setText("添加患者");
                    if (rl_empty_tip.getVisibility() != View.VISIBLE) {
                        rl_empty_tip.setVisibility(View.VISIBLE);
                    }
                    if (lineaddordel.getVisibility() != View.GONE) {
                        lineaddordel.setVisibility(View.GONE);
                        view_manager.setVisibility(View.GONE);
                    }
                    if (tv_addlables.getVisibility() != View.GONE) {

                        tv_addlables.setVisibility(View.GONE);
                    }
                    // This launch uses the same request code, so a pick made from it goes through
                    // onActivityResult like the other add entries.
                    tv_addlables.setOnClickListener(v -> {
                        Intent mIntent = new Intent(XHThis, ChoosePatientActivity.class);
                        mIntent.putExtra("showLabel", true);//是否显示标签
                        startActivityForResult(mIntent, PATIENT_RESULT);
                    });

                } else {
                    if (rl_empty_tip.getVisibility() != View.GONE) {

                        rl_empty_tip.setVisibility(View.GONE);
                    }
                    if (lineaddordel.getVisibility() != View.VISIBLE) {
                        lineaddordel.setVisibility(View.VISIBLE);
                        view_manager.setVisibility(View.VISIBLE);
                    }
                    // Non-empty group: show the add/delete bar and hide the standalone addpeople
                    // entry.
                    if (addpeople.getVisibility() != View.GONE) {

                        addpeople.setVisibility(View.GONE);
                    }
                }
            } else {
                // On failure nothing is filled in, dataAllHm stays empty, and the result text is
                // shown as the message.
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }
}
