/*
 * Shows one examination record for a patient and lets the user switch to another record of the
 * same check type. onCreate reads the ids from the Intent, wires the views and starts two
 * background tasks on the application executor. One task loads the record detail and the other
 * loads the records for the picker. A successful detail load refreshes the screen and then fetches
 * the record's attached files, keeping their URLs for the image viewer. Picking a record in the
 * bottom popup replaces chk_id and reloads the detail, which in turn reloads the files.
 */
package io.dcloud.H594625D9.act.patient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.act.patient.adapter.CheckItemAdapter;
import io.dcloud.H594625D9.act.patient.adapter.CheckSortAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.api.PatientApi;
import io.dcloud.H594625D9.presenter.data.ChkTypeData;
import io.dcloud.H594625D9.presenter.data.ChkTypeItem;
import io.dcloud.H594625D9.presenter.data.FileData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

// 检查详情
public class CheckDetailActivity extends BaseActivity {
    /**
     * Intent extras are read once in onCreate. Only chk_id changes later, when a record is picked
     * from the popup.
     */
    String userId, titleName, chk_id, type, chk_type_id;
    ImageView mTopLeftIv;
    TextView tv_bottom_left,tv_bottom_right,mTopRightTv,tv_hospital,tv_time,tv_note;
    ChkTypeData itemData;
    ListViewForScrollView lv_records;
    /**
     * URLs of the current record's attachments. They stay null until a non-empty file list arrives
     * and are reset to null at the start of each file result.
     */
    String[] fileUrls;

    /**
     * Records shown in the picker popup. The list is filled by DataSortGetAsyncTask, so opening
     * the popup before that task finishes shows an empty list.
     */
    List<ChkTypeData> sortDataList = new ArrayList<>();
    View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_iv) {
                CheckDetailActivity.this.finish();
            } else if (id == R.id.right_tv) {
                showSortPopWindow();
            } else if (id == R.id.tv_bottom_left) {
                // Until the files have loaded, the tap does nothing, so the viewer never receives
                // a null array.
                if (fileUrls!=null){
                    Intent intent = new Intent(XHThis, ImageViewActivity.class);
                    intent.putExtra("imgs", fileUrls);
                    // pos 0 opens the viewer on the first image.
                    intent.putExtra("pos", 0);
                    startActivity(intent);
                    // Zero resource ids turn off the enter and exit animations for the viewer.
                    XHThis.overridePendingTransition(0, 0);
                }
            } else if (id == R.id.tv_bottom_right) {
                Intent intent =new Intent(XHThis, CheckTrendActivity.class);
                // The trend screen gets the check type and the user but not the record, so the
                // record selected here does not affect it.
                intent.putExtra("chk_type_id",chk_type_id);
                intent.putExtra("userId",userId);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_check_detail);
        userId = getIntent().getStringExtra("userId");
        titleName = getIntent().getStringExtra("titleName");
        chk_id = getIntent().getStringExtra("chk_id");
        type = getIntent().getStringExtra("type");
        chk_type_id = getIntent().getStringExtra("chk_type_id");
        findViews();
        // The detail request and the picker-list request run in parallel and neither waits on the
        // other. The file request starts only from the detail result.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        new DataSortGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText(FunctionHelper.getNotNullString(this.titleName));
        this.mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        this.mTopLeftIv.setVisibility(View.VISIBLE);
        this.mTopLeftIv.setImageResource(R.drawable.topbar_back);
        this.mTopLeftIv.setOnClickListener(this.onClick);

        this.mTopRightTv = (TextView) findViewById(R.id.right_tv);
        this.mTopRightTv.setVisibility(View.VISIBLE);
        this.mTopRightTv.setText("列表");
        this.mTopRightTv.setOnClickListener(this.onClick);

        tv_bottom_left=findViewById(R.id.tv_bottom_left);
        tv_bottom_right=findViewById(R.id.tv_bottom_right);
        tv_hospital=findViewById(R.id.tv_hospital);
        tv_time=findViewById(R.id.tv_time);
        tv_note=findViewById(R.id.tv_note);
        lv_records=findViewById(R.id.lv_records);

        tv_bottom_left.setOnClickListener(onClick);
        tv_bottom_right.setOnClickListener(onClick);
    }
    private void refreshUI() {
        // A missing hospital name hides the row instead of showing a blank line.
        if (StringUtil.isEmpty(itemData.getHospital_name())) tv_hospital.setVisibility(View.GONE);
        else {
            tv_hospital.setVisibility(View.VISIBLE);
            tv_hospital.setText(FunctionHelper.getNotNullString(itemData.getHospital_name()));
        }
        tv_time.setText(FunctionHelper.getNotNullString(itemData.getChk_time()));
        tv_note.setText(FunctionHelper.getNotNullString(itemData.getChk_remark()));
        List<ChkTypeItem> list=itemData.getItemList();
        // With no items the adapter is removed, so the list shows nothing.
        if (list!=null&&list.size()>0){
            // Each refresh builds a fresh adapter, so a reloaded record replaces the old rows
            // entirely.
            CheckItemAdapter adapter=new CheckItemAdapter(XHThis,list);
            lv_records.setAdapter(adapter);
        } else lv_records.setAdapter(null);
    }
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Each task builds its own PatientApi, so the parsed data read in onPostExecute comes from
         * this task's request.
         */
        PatientApi restApi = new PatientApi();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            return this.restApi.ChkDetailGet(chk_id,type,userId);
        }

        protected void onPostExecute(String result) {
            // Only the literal "Request Success" counts as success. Any other returned string is
            // shown to the user as a toast.
            if (result.equals("Request Success")) {
                itemData = this.restApi.getChkTypeData();
                // A success with no parsed record closes the screen, since there is nothing to
                // display.
                if (itemData != null){
                    refreshUI();
                    // The file request needs the group id of the record just loaded, so it is
                    // chained here rather than started in onCreate.
                    new DataFilesGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
                }else {
                    Toast.makeText(XHThis, "获取数据失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }
    }
    private class DataFilesGetAsyncTask extends AsyncTask<String, String, String> {
        PatientApi restApi = new PatientApi();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            // Reads the shared itemData, which the detail task set just before it started this
            // task.
            return this.restApi.ChkFilesGet(itemData.getGroup_id());
        }

        protected void onPostExecute(String result) {
            // Cleared first, so a record without files never keeps the previous record's URLs.
            fileUrls = null;
            if (result.equals("Request Success")) {
                List<FileData> dataList = this.restApi.getFileList();
                if (dataList!=null&&dataList.size()>0){
                    // Set only for a non-empty list. An empty or failed response leaves no
                    // urls.
                    fileUrls = new String[dataList.size()];
                    for (int i=0;i<dataList.size();i++) fileUrls[i] = dataList.get(i).getFileUrl();
                }
            } else Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }
    }
    private class DataSortGetAsyncTask extends AsyncTask<String, String, String> {
        PatientApi restApi = new PatientApi();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            return this.restApi.ChkListByYearGet(userId, chk_type_id);
        }

        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                List<ChkTypeData> dataList = this.restApi.getChkTypeList();
                if (dataList != null && dataList.size() > 0) {
                    // Appended rather than replaced. This task is started only from onCreate, so
                    // the list is not duplicated.
                    sortDataList.addAll(dataList);
                }
            } else Toast.makeText(BWApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }
    }

    /**
     * -1 means no row is highlighted. Otherwise it keeps the last picked row highlighted when the
     * popup is reopened.
     */
    private int selectPos = -1;//当前选中排序位置
    private void showSortPopWindow() {
        View contentview = LayoutInflater.from(this).inflate(R.layout.pop_check_details, null);
        // The popup is focusable and fills the screen. The area around ll_popup acts as a backdrop
        // that takes outside taps.
        final PopupWindow popWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_title = (TextView) contentview.findViewById(R.id.tv_title);
        ListView data_xlv = (ListView) contentview.findViewById(R.id.data_xlv);
        contentview.findViewById(R.id.view_out).setOnClickListener(v -> popWindow.dismiss());
        tv_title.setText(FunctionHelper.getNotNullString(titleName));
        CheckSortAdapter adapter = new CheckSortAdapter(XHThis, sortDataList);
        data_xlv.setAdapter(adapter);
        // Applied after setAdapter so the previously picked row is highlighted.
        adapter.setSelectItem(selectPos);
        data_xlv.setOnItemClickListener((parent, view, pos, id) -> {
            // Rows whose dataType is 1 ignore taps: they neither change the selection nor reload
            // anything.
            if (sortDataList.get(pos).getDataType() == 1)return;
            selectPos=pos;
            // Changing chk_id before starting the task makes DataGetAsyncTask fetch the picked
            // record. type and userId stay as received from the Intent.
            chk_id=sortDataList.get(pos).getChk_id();
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
            popWindow.dismiss();
        });
        final View ll_popup = contentview.findViewById(R.id.ll_popup);
        popWindow.setOutsideTouchable(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取屏幕宽、高用
        // Passes 0.7 to backgroundAlpha while the popup shows. The dismiss listener below resets
        // it to 1.0 whichever way the popup closes: a backdrop tap, a row pick or a touch outside.
        backgroundAlpha(0.7f);
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        contentview.setOnTouchListener((v, motionEvent) -> {
            // Both values are in contentview's coordinates. For example, if ll_popup spans 900 to
            // 1600, lifting at y=400 dismisses the popup and lifting at y=1200 does not.
            int height = ll_popup.getTop();
            int y = (int) motionEvent.getY();
            // A finger lifted above or below ll_popup closes the popup.
            // Returning true consumes every touch on the backdrop.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && (y < height || y > ll_popup.getBottom())) popWindow.dismiss();
            return true;
        });
        popWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
    }
}
