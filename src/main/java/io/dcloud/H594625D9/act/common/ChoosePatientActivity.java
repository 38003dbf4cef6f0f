/*
 * Lets the user pick patients from the doctor's patient list, narrow them by a label and a name
 * search, and return the picks to the caller. onCreate starts two background loads. One fills
 * mData4ShowAll and mData4Show and pre-checks patients already in BWApplication.selectUserHm; the
 * other fills mLabelList behind a leading all-patients entry. Each filter change rebuilds
 * mData4Show from mData4ShowAll in resetData4Show, and refreshAdapter then switches between the
 * list and the empty-state views. Check state is held in each PatientData's isCheck field; saving
 * rewrites selectUserHm and returns ids and names in the result bundle.
 */
package io.dcloud.H594625D9.act.common;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.LabelData;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择患者
 */
public class ChoosePatientActivity extends BaseActivity implements
        XListView.IXListViewListener {

    private LinearLayout linesearch;
    // 搜索框输入的内容
    private String keyStr = "";
    //右上角筛选
    private String labelStr="";
    /**
     * Index of the chosen row in mLabelList: -1 until the user picks a label, and 0 for the
     * prepended all-patients entry.
     */
    private int lablePos = -1;
    //是否显示标签
    private boolean isShowLabel=false;
    //确认按钮是否显示为发送
    private boolean isBuy=false;
    /**
     * Shared by reference with the popup's adapter, so it must be filled before the popup opens
     * for any label to show.
     */
    List<LabelData> mLabelList = new ArrayList<>();

    private XListView dataLv;

    private LinearLayout line_select_all;

    private TextView tv_select_num;
    private TextView tv_empty_tip;
    private RelativeLayout rl_empty_none;
    private RelativeLayout rl_empty_tip;

    /**
     * The filtered list bound to the adapter. It holds the same PatientData objects as
     * mData4ShowAll, so isCheck set here survives later refiltering.
     */
    List<PatientData> mData4Show = new ArrayList<PatientData>();
    List<PatientData> mData4ShowAll = new ArrayList<PatientData>();
    //底部栏
    private LinearLayout ll_bottom_layout;
    //选择标签
    private TextView tv_patient_sort;
    RelativeLayout ll_patient_sort;
    //搜索框
    EditText et_search;
    TextView tv_search;
    //确认
    TextView sure;
    //全选
    ImageView ivselect;
    private View view;
    private View view1;

    ChoosePatientNewAdapter dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_common_patient);

        // Read before findViews, because findViews uses isBuy to choose the confirm button's text.
        isShowLabel = getIntent().getBooleanExtra("showLabel", false);
        isBuy = getIntent().getBooleanExtra("isBuy", false);
        findViews();
        setViews();

        // The counter starts from the shared map; once loading finishes, it is recounted from the
        // visible rows.
        if (BWApplication.selectUserHm.size() > 0) {
            tv_select_num.setText(FunctionHelper.getNotNullString("已选择" + BWApplication.selectUserHm.size() + "位患者"));
        } else {
            tv_select_num.setText("请选择");
        }
        // Both loads run at once on the shared executor, and either may finish first.
        new DataGetAsyncTask().executeOnExecutor(
                BWApplication.getInstance().getExecutorService(), new String[0]);

        new LabelDataGetAsyncTask().executeOnExecutor(
                BWApplication.getInstance().getExecutorService(), new String[0]);
    }
    ImageView mTopLeftIv;
    TextView mRightTv;
    private void findViews() {
        TextView mTopTitleTv = findViewById(R.id.title_tv);
        mTopTitleTv.setText("患者列表");
        ivselect=findViewById(R.id.ivselect);
        findViewById(R.id.tv_sort).setOnClickListener(onClick);
        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        mRightTv = findViewById(R.id.right_tv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("分类");
        mRightTv.setOnClickListener(onClick);

        ll_bottom_layout = findViewById(R.id.ll_bottom_layout);
        linesearch = findViewById(R.id.linesearch);
        sure = findViewById(R.id.sure);
        if (isBuy){
            sure.setText("发送");
        }else {
            sure.setText("保存");
        }
        sure.setOnClickListener(onClick);
        ll_bottom_layout.setOnClickListener(onClick);
        view = findViewById(R.id.view);
        view1 = findViewById(R.id.view1);
        dataLv = findViewById(R.id.data_xlv);
        //选择筛选
        ll_patient_sort=findViewById(R.id.ll_patient_sort);
        tv_patient_sort=findViewById(R.id.tv_patient_sort);

        et_search = findViewById(R.id.search_et);
        tv_search = findViewById(R.id.tv_search);

        tv_select_num = findViewById(R.id.tv_select_num);
        line_select_all = findViewById(R.id.line_select_all);

        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
    }

    private void setViews() {

        tv_search.setOnClickListener(onClick);
        ll_patient_sort.setOnClickListener(onClick);
        line_select_all.setOnClickListener(onClick);
        dataAdapter = new ChoosePatientNewAdapter(XHThis, mData4Show,isShowLabel);
        dataLv.setAdapter(dataAdapter);
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(false);

        dataLv.setXListViewListener(this);

        // The clicked position is shifted down by one to index mData4Show, matching the one row
        // XListView places before the data.
        dataLv.setOnItemClickListener((parent, view, position, id) -> {
            mData4Show.get(position-1).isCheck = !mData4Show.get(position-1).isCheck;
            dataAdapter.notifyDataSetChanged();
            // The counter counts checked rows in mData4Show only, not in the full list.
            tv_select_num.setText(FunctionHelper.getNotNullString("已选择" + getCheckCount() + "位患者"));
        });
    }

    /**
     * Rebuilds mData4Show from a copy of mData4ShowAll. With lablePos 0 it keeps every patient
     * when keyStr is empty, and otherwise keeps patients whose name contains keyStr, ignoring
     * case. Any other lablePos, including the initial -1, goes to the loop below.
     */
    private void resetData4Show() {
        List<PatientData> temp = new ArrayList<PatientData>(mData4ShowAll);
        mData4Show.clear();
        if (lablePos ==0){  //选择全部
            if (StringUtil.isEmpty(keyStr)){
                mData4Show.addAll(mData4ShowAll);
            }else {
                for (PatientData mData : temp) {

                    if (mData.getPatient_name() != null && mData.getPatient_name().toLowerCase().contains(keyStr.toLowerCase())){
                        mData4Show.add(mData);
                    }
                }
            }
        }else {
            // Example: with keyStr "li" and labelStr "A", a patient named "Li Lei" with labelname
            // "A,B" is kept, while a patient with no name is dropped.
            for (int i = 0; i < temp.size(); i++) {
                // 查询患者姓名
                String patinetName = temp.get(i).getPatient_name();
                // 查询患者标签
                String labelname=temp.get(i).getLabelname();
                // Unlike the branch above, this one drops patients with an empty name even when
                // keyStr is empty; an empty keyStr still matches every non-empty name.
                if (!StringUtil.isEmpty(patinetName)  && patinetName.toLowerCase().contains(keyStr.toLowerCase())) {
                    if (StringUtil.isEmpty(labelStr)){  //全部患者
                        mData4Show.add(temp.get(i));
                    }else {
                         // This is a substring test, so labelStr "A" also keeps a patient whose
                         // labelname is "AB".
                         if (!StringUtil.isEmpty(labelname)  && labelname.contains(labelStr)){
                            mData4Show.add(temp.get(i));
                        }

                    }
                }
            }
        }

        temp.clear();
    }

    /**
     * 点击事件
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_iv) {
                finish();
            }
            else if(id==R.id.sure)
            {
                // With no rows on screen, the activity closes without calling setResult, so the
                // caller gets a cancelled result.
                if (ListUtils.isEmpty(mData4Show)) {
                    finish();
                    return;
                }
                if (getCheckCount() == 0) {
                    Toast.makeText(getApplicationContext(), "请选择患者", Toast.LENGTH_SHORT).show();

                } else {
                    StringBuilder sb = new StringBuilder();
                    StringBuilder userIdNameSb = new StringBuilder();
                    // The map is cleared and refilled only from checked rows in mData4Show, so a
                    // patient checked earlier but hidden by the current filter is dropped from
                    // selectUserHm and from the result.
                    BWApplication.selectUserHm.clear();
                    for (PatientData mTmpPat : mData4Show) {
                        if (mTmpPat.isCheck) {
                            if (!StringUtil.isEmpty(mTmpPat.getPatient_name())) {
                                userIdNameSb.append(mTmpPat.getPatient_name());
                                userIdNameSb.append("、");
                            }
                            // Each id and name keeps a trailing separator; two patients give
                            // "m1,m2," and "A、B、". A patient with an empty mid is left out of
                            // content but is still put into the map under that mid.
                            if (!StringUtil.isEmpty(mTmpPat.getMid())) {
                                sb.append(mTmpPat.getMid());
                                sb.append(",");
                            }
                            BWApplication.selectUserHm.put(mTmpPat.getMid(),mTmpPat);
                        }

                    }
                    Intent intent = new Intent();
                    final Bundle bundle = new Bundle();
                    bundle.putString("content", sb.toString());
                    bundle.putString("userIdName", userIdNameSb.toString());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            else if(id==R.id.right_tv||id==R.id.ll_patient_sort){
                showLabelPopWindow();
            }else if (id == R.id.tv_search) {
                et_search.setVisibility(View.VISIBLE);
                tv_search.setVisibility(View.GONE);
            } else if (id == R.id.tv_sort) {
                search();
            }else if (id == R.id.line_select_all) {
                // Toggles the visible rows only. If every visible row is checked, all of them are
                // unchecked; otherwise all are checked. An empty list counts as all checked and
                // shows the unchecked icon.
                boolean isAll = true;
                for (int i = 0; i < mData4Show.size(); i++) {
                    if (!mData4Show.get(i).isCheck) {
                        isAll = false;
                        break;
                    }
                }
                if (isAll) {
                    for (int i = 0; i < mData4Show.size(); i++) {
                        mData4Show.get(i).isCheck = false;
                    }
                    ivselect.setImageResource(R.drawable.unsel_fang);
                } else {
                    for (int i = 0; i < mData4Show.size(); i++) {
                        mData4Show.get(i).isCheck = true;
                    }
                    ivselect.setImageResource(R.drawable.sel_fang);
                }
                tv_select_num.setText(FunctionHelper.getNotNullString("已选择" + getCheckCount() + "位患者"));
                dataAdapter.notifyDataSetChanged();
            }
        }
    };



    /**
     * Stops the XListView indicators and stamps the time. Pull-to-refresh and load-more are turned
     * off in setViews, which is why onRefresh and onLoadMore do nothing.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    /**
     * Counts only rows in mData4Show, so checked patients hidden by a filter are not counted.
     */
    private int getCheckCount() {
        int totalCount = 0;
        if (!ListUtils.isEmpty(mData4Show)) {
            for (int i = 0; i < mData4Show.size(); i++) {
                if (mData4Show.get(i).isCheck) {
                    totalCount++;
                }
            }
        }

        return totalCount;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Runs only when tv_sort is clicked; the label filter stays in effect and is combined with the
     * new keyStr.
     */
    private void search() {

        keyStr = et_search.getText().toString();
        resetData4Show();
        refreshAdapter();
    }
    /**
     * With no rows, the search bar stays visible only while keyStr is set, so the user can still
     * change a search that matched nothing. The bottom bar and both dividers are hidden, and they
     * return once rows exist. Each visibility is changed only when it differs from the current
     * one.
     */
    private void refreshAdapter() {
        if (mData4Show.size() == 0) {
            rl_empty_tip.setVisibility(View.VISIBLE);
            rl_empty_none.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(keyStr)) {
                if (linesearch.getVisibility() != View.VISIBLE) {
                    linesearch.setVisibility(View.VISIBLE);
                }
                tv_empty_tip.setText("没有匹配的患者");
            } else {
                if (linesearch.getVisibility() != View.GONE) {
                    linesearch.setVisibility(View.GONE);
                }
                tv_empty_tip.setText("您暂时还没有患者哦～");
            }
            if (ll_bottom_layout.getVisibility() != View.GONE) {
                ll_bottom_layout.setVisibility(View.GONE);
            }
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
            if (view1.getVisibility() != View.GONE) {
                view1.setVisibility(View.GONE);
            }
        } else {
            rl_empty_tip.setVisibility(View.GONE);
            rl_empty_none.setVisibility(View.VISIBLE);
            if (linesearch.getVisibility() != View.VISIBLE) {
                linesearch.setVisibility(View.VISIBLE);
            }

            if (ll_bottom_layout.getVisibility() != View.VISIBLE) {
                ll_bottom_layout.setVisibility(View.VISIBLE);
            }
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            if (view1.getVisibility() != View.VISIBLE) {
                view1.setVisibility(View.VISIBLE);
            }

        }
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the label list. On success it rebuilds mLabelList with a synthetic first entry whose
     * label is -1. On failure the list is left as it was, which is empty if the first load fails.
     * LabelListGet must return a non-null string, because the result is compared with equals.
     */
    private class LabelDataGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... arg0) {
            return restApi.LabelListGet();

        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            if (result.equals("Request Success")) {
                List<LabelData> label = restApi.getLabelList();
                mLabelList.clear();
                // This entry becomes row 0, which is the position resetData4Show treats as all
                // patients.
                LabelData mLabelData=new LabelData();
                mLabelData.setLabel(-1);
                mLabelData.setName("全部患者");
                mLabelList.add(mLabelData);
                if(label!=null&&label.size()>0){
                    mLabelList.addAll(label);
                }
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Loads the patient list. On success it replaces both lists, pre-checks saved patients and
     * refreshes the views; on failure it shows the returned text as a toast and keeps the old
     * lists.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... arg0) {
            return restApi.DrPatientGet();

        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            onLoad();
            if (result.equals("Request Success")) {
                List<PatientData> cur = restApi.getPatientList();
                mData4Show.clear();
                mData4ShowAll.clear();
                if (!ListUtils.isEmpty(cur)) {
                    mData4Show.addAll(cur);
                    mData4ShowAll.addAll(cur);
                    for (PatientData mTmpPatient : mData4Show) {
                        // Patients are matched to earlier picks by a non-empty mid, the same key
                        // the save handler writes.
                        if (!TextUtils.isEmpty(mTmpPatient.getMid()) && BWApplication.selectUserHm.containsKey(mTmpPatient.getMid())) {
                            mTmpPatient.isCheck = true;
                        }
                    }
                }

                refreshAdapter();

            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }
    //弹出标签选择窗
    private void showLabelPopWindow(){
        // Builds a new popup on each call. Its adapter reads mLabelList directly and highlights
        // the current lablePos.
        final View popView = LayoutInflater.from(this).inflate(R.layout.pop_label_right, null);
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView listView = (ListView) popView.findViewById(R.id.data_xlv);
        View viewout= popView.findViewById(R.id.view_out);
        viewout.setOnClickListener(v -> popupWindow.dismiss());
        ChoosePatientLabelAdapter mfilterAdapter = new ChoosePatientLabelAdapter(XHThis, mLabelList);
        listView.setAdapter(mfilterAdapter);
        mfilterAdapter.setSelectItem(lablePos);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The row's name is copied into labelStr. Row 0's name is ignored, because
            // resetData4Show checks lablePos 0 before it looks at labelStr. keyStr keeps its last
            // searched value; the search box is not read again here.
            lablePos = position;
            mfilterAdapter.setSelectItem(lablePos);
            mfilterAdapter.notifyDataSetChanged();
            labelStr=mLabelList.get(position).getName();
            tv_patient_sort.setText(FunctionHelper.getNotNullString(labelStr));

            resetData4Show();
            tv_select_num.setText(FunctionHelper.getNotNullString("已选择" + getCheckCount() + "位患者"));
            refreshAdapter();
            popupWindow.dismiss();
        });

        popupWindow.setOutsideTouchable(true);
        try {
            popView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dims the activity behind the popup; the dismiss listener set below restores full alpha,
        // whether the popup closes through the outside view or through a pick.
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);

        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }
}
