/*
 * Shows a paged drug list that can be filtered by category and keyword and sorted by default
 * order, price or sales. Every trigger (start-up, pull-to-refresh, load-more, search button, sort
 * tap, category pick, the refresh broadcast) first sets pageTmpNum and then starts a
 * DataGetAsyncTask on the application executor. That task reads the shared filter fields classId,
 * keywordStr, sortType and isDesc. When it finishes, it drops its result unless its page still
 * equals pageTmpNum; otherwise it sets pageNum and replaces or extends mData4Show.
 * DeptGetAsyncTask runs once at creation and fills mData4ShowTmp, the flat category list the popup
 * shows. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package io.dcloud.H594625D9.act.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.adapter.DrugAddSortAdapter;
import io.dcloud.H594625D9.act.index.adapter.DrugSortAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DrugApi;
import io.dcloud.H594625D9.presenter.api.MasterApi;
import io.dcloud.H594625D9.presenter.data.DeptChildData;
import io.dcloud.H594625D9.presenter.data.DeptData;
import io.dcloud.H594625D9.presenter.data.DeptItemTmp;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DrugSortActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView dataLv;

    ImageView mTopLeftIv;
    ImageView right_iv;
    private RelativeLayout rl_sort_default;
    private RelativeLayout rl_sort_price;
    private RelativeLayout rl_sort_sale;
    private TextView tv_sort_default;
    private TextView tv_sort_price;
    private TextView tv_sort_sale;
    private EditText searchEt;
    private TextView searchTv;

    private TextView tv_empty_tip;
    private RelativeLayout rl_empty_tip;
    private RelativeLayout rl_empty_none;

    /**
     * Filled in place by DataGetAsyncTask (clear/addAll) and read by the item click handler;
     * dataAdapter gets this list at construction and is notified after each change.
     */
    List<DrugData> mData4Show = new ArrayList<>();
    DrugSortAdapter dataAdapter;
    /**
     * pageNum is the last page loaded with a success result. pageTmpNum is the page most recently
     * asked for, and in-flight tasks compare against it.
     */
    private int pageNum = 1;
    private int pageTmpNum = 1;
    /**
     * Rewritten on every keystroke, so any later query uses the current text, even one started by
     * a sort tap or refresh rather than the search button.
     */
    private String keywordStr = "";
    private String classId = "";
    private String className = "";
    /**
     * 0, 1 and 2 match the default, price and sales tabs and go to the API as a string. isDesc
     * flips only when the already selected tab is tapped again.
     */
    private int sortType = 0;
    private boolean isDesc = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_drug_sort);

        this.classId = getIntent().getStringExtra("classId");
        this.className = getIntent().getStringExtra("className");
        this.keywordStr = getIntent().getStringExtra("keywordStr");
        // classId and keywordStr become "" when the extras are missing. className is left as is
        // because it is only used after an emptiness check.
        if (StringUtil.isEmpty(this.classId))
            this.classId = "";
        if (StringUtil.isEmpty(this.keywordStr))
            this.keywordStr = "";

        registerBoradcast();
        findViews();
        setViews();
        this.pageTmpNum = 1;
        // "0" is the refresh type: page 1 replaces the current list.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{"0"});
        // Loaded only once. A popup opened before this finishes shows whatever mData4ShowTmp holds
        // at that moment.
        new DeptGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{});
    }

    private void registerBoradcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_REFRESH_DRUG");

        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("药品目录");

        TextView rightTv = (TextView) findViewById(R.id.right_tv);
        rightTv.setText("分类");
        rightTv.setOnClickListener(onClick);
        rightTv.setVisibility(View.VISIBLE);

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.blackback);
        mTopLeftIv.setOnClickListener(onClick);
        right_iv.setOnClickListener(onClick);
        right_iv.setImageResource(R.drawable.fenlei);
        right_iv.setVisibility(View.VISIBLE);


        rl_sort_default = (RelativeLayout) findViewById(R.id.rl_sort_default);
        rl_sort_price = (RelativeLayout) findViewById(R.id.rl_sort_price);
        rl_sort_sale = (RelativeLayout) findViewById(R.id.rl_sort_sale);
        tv_sort_default = (TextView) findViewById(R.id.tv_sort_default);
        tv_sort_price = (TextView) findViewById(R.id.tv_sort_price);
        tv_sort_sale = (TextView) findViewById(R.id.tv_sort_sale);

        dataLv = (XListView) findViewById(R.id.data_xlv);
        searchEt = (EditText) findViewById(R.id.search_et);
        searchTv = (TextView) findViewById(R.id.search_tv);

        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        // Start-up text only. An empty result later replaces it with a different tip.
        tv_empty_tip.setText("暂时还没有药品哦～");
    }

    private void setViews() {
        rl_sort_default.setOnClickListener(onClick);
        rl_sort_price.setOnClickListener(onClick);
        rl_sort_sale.setOnClickListener(onClick);
        searchTv.setOnClickListener(onClick);

        if (!StringUtil.isEmpty(keywordStr)) {
            // Setting the text fires the TextWatcher below, which writes the same value back into
            // keywordStr.
            searchEt.setText(keywordStr);
        }
        if (!StringUtil.isEmpty(className)) {
            ((TextView) findViewById(R.id.title_tv)).setText(className);
        }

        dataAdapter = new DrugSortAdapter(this, mData4Show);
        dataLv.setAdapter(dataAdapter);
        // Stays off until a page comes back with at least one item.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(this);

        //绑定药品列表的点击事件
        dataLv.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // The click position runs one ahead of mData4Show, so position 1 maps to the first
            // drug.
            DrugData dataObj = mData4Show.get(position - 1);
            if (dataObj != null) {
                Intent intent = new Intent(XHThis, DrugDetailActivity.class);
                intent.putExtra("drugId", dataObj.getDrugId());
                startActivity(intent);
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keywordStr = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Ends both the refresh and the load-more indicators, whichever was running, and stamps the
     * current time.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    public void onRefresh() {
        this.pageTmpNum = 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{"0"});
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last committed one. With pageNum 3 this requests 4, and type
        // "2" appends. Because success sets pageNum to 4 even when page 4 is empty, a failed load
        // leaves pageNum at 3 and the next pull retries page 4.
        this.pageTmpNum = this.pageNum + 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{"2"});
    }

    View.OnClickListener onClick = (View v) -> {
        int id = v.getId();
        if (id == R.id.right_tv || id == R.id.right_iv) {
            showDrugPopWindow();
        } else if (id == R.id.left_iv) {
            finish();
        } else if (id == R.id.search_tv) {
            pageTmpNum = 1;
            // Type "1" also clears the list before adding the results, just like "0".
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{"1", "0"});
        } else if (id == R.id.rl_sort_default) {
            // Tapping a different tab keeps the current direction. Example: default tab with
            // isDesc false, tap price gives sortType 1 with isDesc false; tap price again and
            // isDesc becomes true.
            if (sortType == 0)
                isDesc = !isDesc;
            sortType = 0;
            refreshSortUI();
        } else if (id == R.id.rl_sort_price) {
            if (sortType == 1)
                isDesc = !isDesc;
            sortType = 1;
            refreshSortUI();
        } else if (id == R.id.rl_sort_sale) {
            if (sortType == 2)
                isDesc = !isDesc;
            sortType = 2;
            refreshSortUI();
        }
    };

    //广播接收器
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //收到广播后处理代码
            String action = intent.getAction();
            // Any broadcast with this action reloads page 1 with the current filters.
            if (action.equals("BROADCAST_REFRESH_DRUG")) {
                pageTmpNum = 1;
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{"0"});
            }
        }
    };

    /**
     * Flattened category rows: type 0 rows are department headings that cannot be picked, type 1
     * rows can be picked. selectPos indexes this list, with -1 meaning no pick yet.
     */
    List<DeptItemTmp> mData4ShowTmp = new ArrayList<>();
    int selectPos = -1;

    private void showDrugPopWindow() {
        // The popup is rebuilt on every open. Inside this method the locals mData4Show and
        // dataAdapter shadow the fields and refer to the category ListView and its adapter.
        View vPop = LayoutInflater.from(this).inflate(io.dcloud.H594625D9.R.layout.pop_label_right, null);
        PopupWindow popupWindow = new PopupWindow(vPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView tv_title = (TextView) vPop.findViewById(io.dcloud.H594625D9.R.id.tv_title);
        ListView mData4Show = (ListView) vPop.findViewById(io.dcloud.H594625D9.R.id.data_xlv);

        View view_out = vPop.findViewById(io.dcloud.H594625D9.R.id.view_out);
        view_out.setOnClickListener((View v) -> {
            popupWindow.dismiss();
        });

        tv_title.setText("药品分类");
        DrugAddSortAdapter dataAdapter = new DrugAddSortAdapter(XHThis, mData4ShowTmp);
        mData4Show.setAdapter(dataAdapter);
        // selectPos outlives each popup, so the last picked row is handed to the adapter on the
        // next open.
        dataAdapter.setSelectItem(selectPos);
        mData4Show.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // Heading rows (type 0) ignore taps.
            if (mData4ShowTmp.get(position).getItemType() == 0)
                return;
            selectPos = position;
            // Picking the leading "全部" row sets classId to "0", not the "" used at start-up.
            classId = mData4ShowTmp.get(position).getPkid();
            pageTmpNum = 1;
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{"0"});
            dataAdapter.notifyDataSetChanged();
            popupWindow.dismiss();
        });

        popupWindow.setOutsideTouchable(true);
        try {
            // measure(0, 0) passes unspecified size specs. Any failure is only logged so the popup
            // still shows.
            vPop.measure(0, 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The background dims before showing. The dismiss listener below puts the alpha back to 1
        // however the popup closes.
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);

        popupWindow.setOnDismissListener(() -> {
            //消失时恢复屏幕亮度
            backgroundAlpha(1f);
        });
    }

    /**
     * Highlights the chosen tab with text_545, greys the other two with text_666, then reloads
     * from page 1 so the new order replaces the list.
     */
    private void refreshSortUI() {
        switch (this.sortType) {
            case 0:
                tv_sort_default.setTextColor(ContextCompat.getColor(XHThis, R.color.text_545));
                tv_sort_price.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
                tv_sort_sale.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
                break;
            case 1:
                tv_sort_default.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
                tv_sort_price.setTextColor(ContextCompat.getColor(XHThis, R.color.text_545));
                tv_sort_sale.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
                break;
            case 2:
                tv_sort_default.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
                tv_sort_price.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
                tv_sort_sale.setTextColor(ContextCompat.getColor(XHThis, R.color.text_545));
                break;
        }

        this.pageTmpNum = 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{"0"});
    }

    /**
     * One instance per request. The first argument picks the refresh type: 0 or 1 replace the
     * list, 2 appends.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Holds the parsed drug list after searchDrugGet, which onPostExecute reads from this same
         * instance.
         */
        DrugApi restApi = new DrugApi();
        int refreshType = 0;
        /**
         * The page this task asks for, taken on the main thread when the task is created.
         */
        int requestPage = pageTmpNum;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... arg0) {
            this.refreshType = Integer.parseInt(arg0[0]);
            // The filter fields are read here on the worker thread when the task runs, not when it
            // is created. requestPage, by contrast, is fixed at creation.
            return this.restApi.searchDrugGet(classId, keywordStr, sortType + "", isDesc, requestPage);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog and the list indicators are reset even for a result that is then dropped
            // as out of date.
            LoadingDialog.getInstance(XHThis).stop();
            onLoad();
            // A newer request has asked for a different page, so this result is out of date.
            if (requestPage != pageTmpNum) {
                // Example: a load-more for page 4 is still running when the user pulls to refresh,
                // setting pageTmpNum to 1, so the page 4 reply is ignored. Two overlapping page 1
                // requests both pass this check.
                super.onPostExecute(result);
                return;
            }
            // Any other result string is treated as an error message and shown as a toast, leaving
            // list and pageNum unchanged.
            if (result.equals("Request Success")) {
                List<DrugData> dataList = restApi.getDrugList();
                pageNum = requestPage;
                if (refreshType == 0 || refreshType == 1) {
                    mData4Show.clear();
                }
                // Any non-empty page turns load-more back on. A null or empty page turns it off.
                if (dataList != null && dataList.size() > 0) {
                    dataLv.setPullLoadEnable(true);
                    mData4Show.addAll(dataList);
                } else
                    dataLv.setPullLoadEnable(false);

                // rl_empty_none shows while the list has items, and rl_empty_tip shows only when
                // the whole list is empty.
                if (mData4Show.size() > 0) {
                    rl_empty_tip.setVisibility(View.GONE);
                    rl_empty_none.setVisibility(View.VISIBLE);
                } else {
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    rl_empty_none.setVisibility(View.GONE);
                    tv_empty_tip.setText("这里没有数据哦～");
                }

                if (dataAdapter != null)
                    dataAdapter.notifyDataSetChanged();
            } else
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();

            super.onPostExecute(result);
        }
    }

    /**
     * Fetches departments and flattens them into mData4ShowTmp for the category popup. On a
     * non-success result the list is left as it was and nothing is shown.
     */
    private class DeptGetAsyncTask extends AsyncTask<String, String, String> {
        MasterApi restApi = new MasterApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... arg0) {
            return this.restApi.departmentGet2("");
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            if (result.equals("Request Success")) {
                List<DeptData> deptList = restApi.getDeptList();
                mData4ShowTmp.clear();

                // Always the first row: selectable (type 1) with pkid "0".
                DeptItemTmp itemTmp0 = new DeptItemTmp();
                itemTmp0.setItemType(1);
                itemTmp0.setName("全部");
                itemTmp0.setPkid("0");
                mData4ShowTmp.add(itemTmp0);

                if (deptList != null && deptList.size() > 0) {
                    for (int i = 0; i < deptList.size(); i++) {
                        DeptData deptObj = deptList.get(i);

                        // Each department becomes a type 0 heading followed by its children as
                        // type 1 rows. A department A with children a1 and a2 gives [全部, A, a1,
                        // a2].
                        DeptItemTmp itemTmpA = new DeptItemTmp();
                        itemTmpA.setItemType(0);
                        // The "" + prefix turns a null name or pkid into the text "null".
                        itemTmpA.setName("" + deptObj.getName());
                        itemTmpA.setPkid("" + deptObj.getPkid());
                        mData4ShowTmp.add(itemTmpA);

                        //2级科室
                        if (deptObj.getChildList() == null || deptObj.getChildList().size() < 1)
                            continue;

                        for (int j = 0; j < deptObj.getChildList().size(); j++) {
                            DeptChildData childObj = deptObj.getChildList().get(j);
                            DeptItemTmp itemTmpB = new DeptItemTmp();
                            itemTmpB.setItemType(1);
                            itemTmpB.setName("" + childObj.getName());
                            itemTmpB.setPkid("" + childObj.getPkid());
                            mData4ShowTmp.add(itemTmpB);
                        }
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // unregisterReceiver throws if the receiver is not registered, so the exception is
            // only logged.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
