/*
 * Shows a doctor two lists in one XListView, patient hearts and patient evaluations, and switches
 * between them with two tabs. The type field (1 for hearts, 2 for evaluations) decides which
 * adapter is attached and which AsyncTask pull-to-refresh and load-more start. Each list task
 * reads the shared pageTmpNum when it is constructed and fetches that page through DoctorApi on
 * the application's executor. On success it copies that page into pageNum and either replaces or
 * appends to the backing list. Loading the hearts tab also fetches three counts for the header,
 * and showRewardDlg fetches one reward detail and shows it in a popup.
 */
package io.dcloud.H594625D9.act.person;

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
import io.dcloud.H594625D9.act.index.adapter.NewReplyListAdapter;
import io.dcloud.H594625D9.act.person.adapter.HeartAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.EvaluateData;
import io.dcloud.H594625D9.presenter.data.HeartData;
import io.dcloud.H594625D9.presenter.data.RewardData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartandPatientInviteAty extends BaseActivity implements
        XListView.IXListViewListener{
    ImageView mTopLeftIv;	// 返回图标
    LinearLayout lineheart,linereply,linetitle;
    TextView tv1,tv2;
    XListView dataLv;
    HeartAdapter dataAdapter;
    NewReplyListAdapter replyListAdapter;
    /**
     * Backing list owned by HeartAdapter; DataGetAsyncTask changes it in place and then calls
     * notifyDataSetChanged.
     */
    List<HeartData> mData4ShowHeart = new ArrayList<HeartData>();	// 用处展示的数据
    /**
     * Backing list owned by NewReplyListAdapter; DataGetReplyAsyncTask changes it in place and
     * then notifies the adapter.
     */
    List<EvaluateData> mData4ShowReply = new ArrayList<EvaluateData>();	// 用处展示的数据
    /**
     * Last page that loaded successfully; only a successful onPostExecute updates it, so
     * onLoadMore always builds on a page that really arrived.
     */
    private int pageNum = 1;	// 页数
    /**
     * Page the next list task will request; tasks copy it into their own page field when
     * constructed, so it must be set before the task is created.
     */
    private int pageTmpNum = 1;
    View view,view1,view2;
    private RelativeLayout rl_empty_tip,rl_empty_none;
    private TextView tv_empty_tip;
    private TextView tv_num_1,tv_num_2,tv_num_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_myheartandpatientinvite);
        findViews();
        // The first load starts at page 1, and type starts at 1, so the hearts tab is shown first.
        pageTmpNum = 1;
        getHeart();
    }

    private void findViews() {
        ((TextView)findViewById(R.id.title_tv)).setText("患者心意与评价");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        tv_num_1 = (TextView)findViewById(R.id.tv_num_1);
        tv_num_2 = (TextView)findViewById(R.id.tv_num_2);
        tv_num_3 = (TextView)findViewById(R.id.tv_num_3);
        dataLv = (XListView)findViewById(R.id.data_xlv);
        lineheart = (LinearLayout)findViewById(R.id.lineheart);
        linereply = (LinearLayout)findViewById(R.id.linereply);
        linetitle = (LinearLayout)findViewById(R.id.linetitle);
        view = findViewById(R.id.view);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        lineheart.setOnClickListener(onClick);
        linereply.setOnClickListener(onClick);

        rl_empty_tip = (RelativeLayout)findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout)findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView)findViewById(R.id.tv_empty_tip);
        tv1 = (TextView)findViewById(R.id.tv1);
        tv2 = (TextView)findViewById(R.id.tv2);
        dataAdapter = new HeartAdapter(this,mData4ShowHeart);
        replyListAdapter = new NewReplyListAdapter(this,mData4ShowReply);
        // The hearts adapter goes on first to match the initial type of 1.
        dataLv.setAdapter(dataAdapter);
        // Load-more stays off until a response reports that a next page exists.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(this);
    }
    /**
     * Called after every list response, success or failure, so the refresh and load-more spinners
     * stop either way.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }
    /********************************** XListView 刷新接口 ****************************************/
    @Override
    public void onRefresh() {
        // Refresh always goes back to page 1; the "0" argument makes the task clear the list
        // before adding the results.
        pageTmpNum = 1;
        if (type == 1){
            new DataGetAsyncTask().executeOnExecutor(
                    BWApplication.getInstance().getExecutorService(), new String[]{"0"});
        }else {
            new DataGetReplyAsyncTask().executeOnExecutor(
                    BWApplication.getInstance().getExecutorService(), new String[]{"0"});
        }
    }
    /********************************** XListView 刷新接口 ****************************************/
    @Override
    public void onLoadMore() {
        // For example, with pageNum 3 this requests page 4, and "2" makes the task append instead
        // of replace.
        pageTmpNum = pageNum + 1;
        if (type == 1){
            new DataGetAsyncTask().executeOnExecutor(
                    BWApplication.getInstance().getExecutorService(), new String[]{"2"});
        }else {
            new DataGetReplyAsyncTask().executeOnExecutor(
                    BWApplication.getInstance().getExecutorService(), new String[]{"2"});
        }
    }
    /**
     * Passed unchanged to heartsGet; nothing in this class assigns it.
     */
    int itemType = -1;
    private int type = 1;
    /**
     * Runs on every tab tap, including a tap on the tab already shown. It swaps the indicator
     * views and text colours, reattaches the adapter for the chosen list and reloads that list
     * from page 1, while the other list keeps its old contents.
     */
    private void changeUI(){
        if (type == 1){
            if ( linetitle.getVisibility() != View.VISIBLE )
                linetitle.setVisibility(View.VISIBLE);
            if ( view.getVisibility() != View.VISIBLE )
                view.setVisibility(View.VISIBLE);
            if ( view1.getVisibility() != View.VISIBLE )
                view1.setVisibility(View.VISIBLE);
            if ( view2.getVisibility() != View.INVISIBLE )
                view2.setVisibility(View.INVISIBLE);

            tv1.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
            tv2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
            dataLv.setAdapter(dataAdapter);
            pageTmpNum = 1;
            getHeart();
        }else {
            if ( linetitle.getVisibility() != View.GONE )
                linetitle.setVisibility(View.GONE);
            if ( view.getVisibility() != View.GONE )
                view.setVisibility(View.GONE);
            if ( view1.getVisibility() != View.INVISIBLE )
                view1.setVisibility(View.INVISIBLE);
            if ( view2.getVisibility() != View.VISIBLE )
                view2.setVisibility(View.VISIBLE);

            tv1.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
            tv2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
            dataLv.setAdapter(replyListAdapter);
            pageTmpNum = 1;
            getReplyList();
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_iv) {
                finish();
            } else if (id == R.id.lineheart) {
                type = 1;
                changeUI();
            } else if (id == R.id.linereply) {
                type = 2;
                changeUI();
            }
        }
    };

    /**
     * 获取患者心意列表
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();
        int refreshType = 0;
        /**
         * The field initializer runs on the UI thread when the task is created, so it captures
         * pageTmpNum as it was at that moment.
         */
        int page = pageTmpNum;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            // "0" from refresh or the first load, "2" from load-more.
            refreshType = Integer.parseInt(params[0]);
            return restApi.heartsGet(itemType,page);
        }
        @Override
        protected void onPostExecute(String result) {
            onLoad();
            if (result.equals("Request Success")) {
                List<HeartData> lists = restApi.getHeartList();
                // The page is recorded only on success, so after a failed load-more pageNum stays
                // put and the next attempt asks for the same page again.
                pageNum = page;
                // 0 or 1 replaces the list; any other value, such as 2 from onLoadMore, appends
                // the new page after the existing rows.
                if (refreshType == 0
                        || refreshType == 1) {
                    mData4ShowHeart.clear();
                }
                if (lists != null && lists.size() > 0) {
                    mData4ShowHeart.addAll(lists);
                }
                // rl_empty_none is the panel that holds the list content and rl_empty_tip is the
                // empty message; exactly one of the two is visible.
                if (mData4ShowHeart.size() > 0){
                    rl_empty_tip.setVisibility(View.GONE);
                    rl_empty_none.setVisibility(View.VISIBLE);
                }else {
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    rl_empty_none.setVisibility(View.GONE);
                    tv_empty_tip.setText("暂无数据");
                }
                // The API's next-page flag decides whether the list may pull up for more.
                dataLv.setPullLoadEnable(restApi.hasNextPage());
                if ( dataAdapter != null )
                    dataAdapter.notifyDataSetChanged();
            }else{
                // On failure the returned string is shown as the toast text and the list is left
                // unchanged.
                Toast.makeText(XHThis, result,Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }
    /**
     * 获取心意、鲜花、锦旗数量
     */
    private class DataNumInfoGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi userApi = new DoctorApi();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            return userApi.xinyiNumGet();
        }
        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                String dataContent = userApi.getDataContent();
                // Empty content leaves the previous counts on screen; optInt turns missing keys
                // into 0.
                if (!StringUtil.isEmpty(dataContent)){
                    try {
                        JSONObject object = new JSONObject(dataContent);
                        int mind_count = object.optInt("mind_count");
                        int flower_count = object.optInt("flower_count");
                        int pennant_count = object.optInt("pennant_count");
                        tv_num_1.setText(String.valueOf(mind_count));
                        tv_num_2.setText(String.valueOf(flower_count));
                        tv_num_3.setText(String.valueOf(pennant_count));
                     } catch (JSONException e) {
                        e.printStackTrace();
                     }
                }

            }
            super.onPostExecute(result);
        }
    }


    /**
     * 获取心意详情并显示
     */
    private class DataRewardGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stopped at the top of onPostExecute, before the result is checked, so
            // it closes on failure too.
            LoadingDialog.getInstance(XHThis).start("加载中");
        }
        @Override
        protected String doInBackground(String... params) {
            return restApi.admirationDetailGet(params[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            if (result.equals("Request Success")) {
                RewardData rewardData = restApi.getRewardData();
                // The popup opens only after the detail request succeeds.
                showRewardPopWindow(rewardData);
            }else{
                Toast.makeText(XHThis, result,Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }


    /**
     * 获取评价列表
     */
    private class DataGetReplyAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();
        int refreshType = 0;
        int page = pageTmpNum;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the hearts task, this one shows a blocking loading dialog, for refresh and
            // load-more alike.
            LoadingDialog.getInstance(XHThis).start("加载中");
        }
        @Override
        protected String doInBackground(String... params) {
            refreshType = Integer.parseInt(params[0]);
            return restApi.evaluatesGet(page);
        }
        @Override
        protected void onPostExecute(String result) {
            onLoad();
            LoadingDialog.getInstance(XHThis).stop();
            if (result.equals("Request Success")) {
                List<EvaluateData> lists = restApi.getEvaluateList();
                pageNum = page;
                if (refreshType == 0
                        || refreshType == 1) {
                    mData4ShowReply.clear();
                }
                if (lists != null && lists.size() > 0) {
                    mData4ShowReply.addAll(lists);
                }
                // The flag is set before notifying, so the footer state matches the rows being
                // drawn.
                dataLv.setPullLoadEnable(restApi.hasNextPage());
                if ( replyListAdapter != null )
                    replyListAdapter.notifyDataSetChanged();
                // The empty check runs after appending, so a later page that comes back empty does
                // not hide rows already loaded.
                if ( mData4ShowReply.size() ==0){
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    rl_empty_none.setVisibility(View.GONE);
                    tv_empty_tip.setText("暂无评价信息");
                }else {
                    rl_empty_tip.setVisibility(View.GONE);
                    rl_empty_none.setVisibility(View.VISIBLE);
                }
            }else{
                Toast.makeText(XHThis, result,Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    //心意列表
    private void getHeart() {
        // The two tasks share the executor, and either may finish first; they touch separate
        // views, so their order does not matter.
        new DataGetAsyncTask().executeOnExecutor(
                BWApplication.getInstance().getExecutorService(), new String[]{"0"});
        //获取各个数量
        new DataNumInfoGetAsyncTask().executeOnExecutor(
                BWApplication.getInstance().getExecutorService());
    }
    //评价列表
    private void getReplyList() {
        new DataGetReplyAsyncTask().executeOnExecutor(
                BWApplication.getInstance().getExecutorService(), new String[]{"0"});
    }
    /**
     * Public entry point that loads the reward detail for the given id and then shows it in a
     * popup.
     */
    public void showRewardDlg(String id) {
        new DataRewardGetAsyncTask().executeOnExecutor(
                BWApplication.getInstance().getExecutorService(), new String[]{id});
    }

    /**
     * 显示邀请回答时长pop
     */
    private void showRewardPopWindow(RewardData data) {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_reply_reward, null);
        // A full-screen popup with focus set, so it takes touches until it is dismissed.
        final PopupWindow window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_content = (TextView) popView.findViewById(R.id.tv_content);
        TextView tv_points = (TextView)popView.findViewById(R.id.tv_points);
        TextView tv_ok = (TextView)popView.findViewById(R.id.tv_ok);
        // The same point value appears both as a number and inside the congratulation sentence.
        tv_points.setText(String.valueOf(data.getPoint()));
        tv_content.setText(FunctionHelper.getNotNullString("恭喜您，收到"+ data.getPoint()+"时长"));
        // A tap anywhere on the popup's root view closes it.
        popView.setOnClickListener(v -> {
            window.dismiss();
        });
        tv_ok.setOnClickListener(v -> {
            if(window.isShowing()){
                window.dismiss();
            }
        });

        window.setOutsideTouchable(true); // 设置可以让外部触摸；
        try {
            // If measuring throws, the exception is printed and the popup is still shown.
            popView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dims the activity while the popup is open; the dismiss listener below sets it back to 1f
        // however the popup is closed.
        backgroundAlpha(0.7f);
        // Anchored to the activity's parent_ll layout at the bottom, with no offset.
        window.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(() -> backgroundAlpha(1f));
    }
}
