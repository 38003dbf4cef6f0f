/*
 * Manages the doctor's list of common diseases. The list is loaded through MasterApi on every
 * onResume and on pull-to-refresh, then shown in RoomDiseaseAdapter. The isEditFlag state drives
 * the toolbar text, the delete bar and the adapter's edit mode. In edit mode, row taps and the
 * select-all control toggle each item's select flag, and changeDelBtn enables the delete button
 * while anything is selected. Confirming deletion in a popup collects the selected ids, removes
 * those rows locally, posts the ids as a JSON array through DoctorApi and, on success, leaves edit
 * mode and reloads page 1.
 */
package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.adapter.RoomDiseaseAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.api.MasterApi;
import io.dcloud.H594625D9.presenter.data.MedicalDiseaseData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RoomDiseaseActivity extends BaseActivity implements cn.lib.common.xlistview.XListView.IXListViewListener {


    XListView dataLv;
    //toolbar上的
    LinearLayout right;
    ImageView mTopLeftIv,ivsel;
    TextView mRightTv,tv_confirm,tvdel;
    ImageView right_iv;
    LinearLayout lineselall,linedel;
    RelativeLayout rl_empty_tip,rl_empty_none;
    TextView tv_empty_tip;

    List<MedicalDiseaseData> mData4Show=new ArrayList<>();
    RoomDiseaseAdapter dataAdapter;

    /**
     * Static, so it is shared by every instance of this screen. getSelList refills it right before
     * each deletion request.
     */
    public static List<Integer>  delIdList=new ArrayList<>();

    /**
     * pageNum is only updated in onPostExecute, after a request succeeds; a failed request leaves
     * it unchanged.
     */
    private int pageNum = 1;//每次刷新时赋值，当前页
    private int pageTmpNum = 1;//本次请求序号

    /**
     * isSelall is toggled only by the select-all control and is not reset by delSel or
     * refreshEditUI.
     */
    private boolean isEditFlag=false,isSelall=false;  //是否是编辑状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_room_disease);
        findViews();
        setViews();

    }

    /**
     * Scans for the first selected item. The delete button is enabled and highlighted only if one
     * exists; otherwise it is greyed out and disabled.
     */
    private void changeDelBtn(){
        boolean bHave=false;
        for (MedicalDiseaseData md:mData4Show){
            if(md.isSelect()){
                bHave=true;
                break;
            }
        }
        if(bHave){
            tvdel.setBackgroundResource(R.drawable.bg_btn_fenhong);
            tvdel.setTextColor(Color.parseColor("#F94336"));
            tvdel.setEnabled(true);
        }else{
            tvdel.setBackgroundResource(R.drawable.bg_collect_gray2000);
            tvdel.setTextColor(Color.parseColor("#ffffff"));
            tvdel.setEnabled(false);
        }
    }

    private void findViews() {

        TextView tvTopTitle = (TextView) findViewById(R.id.title_tv);
        tvTopTitle.setText("常用疾病");
        right = (LinearLayout) findViewById(R.id.right);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        lineselall=(LinearLayout) findViewById(R.id.lineselall);
        linedel=(LinearLayout) findViewById(R.id.linedel);
        ivsel=(ImageView) findViewById(R.id.ivsel);
        tvdel=(TextView) findViewById(R.id.tvdel);

        right_iv.setImageResource(R.drawable.blackedit);
        //设置Toolbar view
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        right_iv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        mRightTv=(TextView) findViewById(R.id.right_tv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("编辑");
        mRightTv.setOnClickListener(onClick);

        right.setOnClickListener(onClick);
        tvdel.setOnClickListener(onClick);
        tvdel.setEnabled(false);

        tv_confirm=(TextView) findViewById(R.id.tv_confirm);
        rl_empty_tip=(RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none=(RelativeLayout) findViewById(R.id.rl_empty_none);
        tv_empty_tip=(TextView) findViewById(R.id.tv_empty_tip);

        //设置列表listview
        dataLv = (XListView) findViewById(R.id.data_xlv);

    }

    private void setViews() {
        tv_confirm.setOnClickListener(onClick);
        dataAdapter = new RoomDiseaseAdapter(this, mData4Show);
        dataLv.setAdapter(dataAdapter);
        // Pull-to-load-more is disabled here, so onLoadMore is not reached through pulling; only
        // pull-to-refresh triggers reloads from the list.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(this);
        dataLv.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is skipped and item positions are offset by one, so a tap at position 3
            // toggles mData4Show.get(2).
            if (position < 1) return;
            if(isEditFlag) {
                mData4Show.get(position - 1).setSelect(!mData4Show.get(position - 1).isSelect());
                dataAdapter.notifyDataSetChanged();
                changeDelBtn();
            }
        });

        lineselall.setOnClickListener(view->{
            // Applies the new state to every item. Select-all on a list that was partly selected
            // marks all items; toggling again clears them all.
            isSelall=!isSelall;
            if(isSelall){
                ivsel.setImageResource(R.drawable.sel_fang);
                for(MedicalDiseaseData md:mData4Show){
                    md.setSelect(true);
                }
            }else {
                ivsel.setImageResource(R.drawable.unsel_fang);
                for(MedicalDiseaseData md:mData4Show){
                    md.setSelect(false);
                }
            }
            changeDelBtn();
            dataAdapter.notifyDataSetChanged();
        });

        refreshEditUI();
    }
    //刷新编辑状态
    private void refreshEditUI(){
        tv_confirm.setVisibility(View.VISIBLE);
        if(isEditFlag){
            mRightTv.setText("确定");
            right_iv.setVisibility(View.INVISIBLE);
            linedel.setVisibility(View.VISIBLE);
            tv_confirm.setVisibility(View.GONE);
        }else {
            mRightTv.setText("编辑");
            right_iv.setVisibility(View.VISIBLE);
            linedel.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.VISIBLE);
        }
        dataAdapter.setEditFlag(isEditFlag);
    }

    // 点击事件
    View.OnClickListener onClick = view -> {
        int id = view.getId();
        if (id == R.id.left_iv) {// 关闭
            finish();
        } else if (id == R.id.right_tv || id==R.id.right) {
            // Entering or leaving edit mode does not clear item selections; they persist until
            // changed or the list is reloaded.
            isEditFlag=!isEditFlag;
            refreshEditUI();
        }else if ( id==R.id.tvdel) {
            showTipPopWindow("是否确认删除选中的常用疾病？");
        }else if ( id==R.id.tv_confirm) {
            startActivity(new Intent(this, DiseaseListActivity.class));
        }
    };

    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    public void onRefresh() {
        // A refresh always targets page 1. Load-more targets the page after the last successful
        // one, so with pageNum 2 the next request is numbered 3.
        pageTmpNum = 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
    }

    @Override
    public void onLoadMore() {
        pageTmpNum = pageNum + 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "2");
    }

    private void getSelList(){
        // Rebuilt from scratch each time, so ids from an earlier deletion never carry over.
        delIdList.clear();
        for (MedicalDiseaseData md:mData4Show){
            if(md.isSelect())
                delIdList.add(md.getId());
        }
    }

    /**
     * Keeps only the unselected rows. If none remain, it shows the empty tip and leaves edit mode;
     * otherwise the screen stays in edit mode.
     */
    private void delSel(){
        List<MedicalDiseaseData> mData4Show_If=new ArrayList<>();
        for (MedicalDiseaseData md:mData4Show){
            if(!md.isSelect())
                mData4Show_If.add(md);
        }
        mData4Show.clear();
        mData4Show.addAll(mData4Show_If);
        dataAdapter.notifyDataSetChanged();

        if (mData4Show.size() == 0) {
            rl_empty_none.setVisibility(View.GONE);
            rl_empty_tip.setVisibility(View.VISIBLE);
            isEditFlag=false;
        }else {
            isEditFlag=true;
            rl_empty_none.setVisibility(View.VISIBLE);
            rl_empty_tip.setVisibility(View.GONE);
        }
        refreshEditUI();
    }


    private void showTipPopWindow(String str) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tvItemOk = (TextView) contentView.findViewById(R.id.tv_item_ok);
        TextView tvItemCancel = (TextView) contentView.findViewById(R.id.tv_item_cancel);
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
        tvContent.setText(str);
        tvItemOk.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tvItemCancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tvItemOk.setOnClickListener(v -> {
            popupWindow.dismiss();
            // getSelList must run before delSel: delSel drops the selected rows, after which no
            // selected ids would be left to collect.
            getSelList();
            delSel();
            // The ids are sent as a JSON array string, so ids 4 and 9 become "[4,9]"; nothing is
            // sent when no item was selected.
            if(delIdList.size()>0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < delIdList.size(); i++)
                    jsonArray.put(delIdList.get(i));
                new RoomDiseaseActivity.DataDelGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), jsonArray.toString());
            }
        });
        tvItemCancel.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.setOutsideTouchable(true);
        try {
            contentView.measure(0,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The backdrop is dimmed while the popup shows. The dismiss listener restores full alpha,
        // so every way of closing it (OK, cancel, touch outside) undoes the dimming.
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, including after DiseaseListActivity, which is
        // opened from the confirm button.
        new RoomDiseaseActivity.DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
    }

    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Not changed anywhere in the shown code, and doInBackground does not read the execute
         * argument, so each successful load clears the list before adding the new rows.
         */
        int refreshType = 0;
        MasterApi restApi = new MasterApi();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Requests with the arguments "", 1, 1 regardless of pageTmpNum.
            return restApi.searchMedicalDiseaseGet("",  1, 1);
        }

        @Override
        protected void onPostExecute(String result) {
            // Stops the refresh indicators first, so they end whether the request succeeds or
            // fails.
            onLoad();
            if (result.equals("Request Success")) {
                List<MedicalDiseaseData> lData = restApi.getDiseaseList();
                pageNum = pageTmpNum;
                if(refreshType == 0 || refreshType == 1) {
                    mData4Show.clear();
                }
                if (lData != null && lData.size() > 0) {
                    mData4Show.addAll(lData);
                }
                if (dataAdapter != null) {
                    dataAdapter.notifyDataSetChanged();
                }

                // With no rows, both edit controls are hidden so edit mode cannot be entered on an
                // empty list.
                if (mData4Show.size() == 0) {
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    tv_empty_tip.setText("您还没有添加常用疾病哦～");
                    mRightTv.setVisibility(View.GONE);
                    right_iv.setVisibility(View.GONE);
                }else {
                    // The edit icon stays hidden in edit mode, matching refreshEditUI, which puts
                    // "确定" in its place.
                    if (isEditFlag)
                        right_iv.setVisibility(View.GONE);
                    else
                        right_iv.setVisibility(View.VISIBLE);

                    mRightTv.setVisibility(View.VISIBLE);
                    rl_empty_tip.setVisibility(View.GONE);
                    rl_empty_none.setVisibility(View.VISIBLE);
                }

            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    private class DataDelGetAsyncTask extends AsyncTask<String, String, String> {

        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute stops it, whatever the result.
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.delDrDiseasePost(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            // Rows were already removed locally before the request. On success the list is
            // reloaded from page 1 to match the server; on failure only a toast is shown and the
            // local removal stays.
            if (result.equals("Request Success")) {
                isEditFlag=false;
                refreshEditUI();
                ViewHub.showivToast("删除成功");
                pageTmpNum = 1;
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }
}
