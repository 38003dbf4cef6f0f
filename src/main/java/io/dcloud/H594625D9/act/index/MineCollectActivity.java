/*
 * Shows a paged, pull-to-refresh list of favourited drugs fetched through DrugApi.DrFavDrugsGet,
 * with keyword search, an edit mode for multi-selecting rows, and deletion through
 * DelDrFavDrugPost. Every load goes through DataGetAsyncTask, whose first string argument decides
 * how results merge: 0 (refresh) and 1 (search) replace the list and clear selections, while 2
 * (load more) appends. The requested page travels in pageTmpNum and is copied into pageNum only
 * when the request succeeds. Selection lives both in each DrugData's selected flag and in selectHm
 * keyed by fav_id: the flags decide what gets deleted, and the map only blocks confirming with
 * nothing selected. After a successful delete the activity leaves edit mode and reloads page 1.
 */
package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import io.dcloud.H594625D9.act.index.adapter.MineCollectDrugAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DrugApi;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class MineCollectActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView dataLv;
    MineCollectDrugAdapter dataAdapter;
    /**
     * Backing list shared with MineCollectDrugAdapter; after changing it, call
     * notifyDataSetChanged, as the click handlers and onPostExecute do.
     */
    List<DrugData> mData4Show = new ArrayList<>();
    /**
     * Last page that loaded successfully; load-more asks for pageNum + 1.
     */
    private int pageNum = 1;
    /**
     * Page number the next DataGetAsyncTask will request, read on the background thread. Example:
     * with pageNum 2, onLoadMore sets this to 3; if that request fails, pageNum stays 2, so the
     * next pull asks for 3 again.
     */
    private int pageTmpNum = pageNum;
    /**
     * Updated on every keystroke in the search box, so refresh and load-more also filter by
     * whatever text is currently typed, not only by the last submitted search.
     */
    private String keywordStr = "";
    /**
     * Sent as the class filter to DrFavDrugsGet; nothing in this activity changes it from empty.
     */
    String classId = "";
    /**
     * Maps fav_id to itself for selected rows; only its size is read, to refuse the delete confirm
     * when nothing is selected.
     */
    HashMap<String, String> selectHm = new HashMap<>();
    private TextView mRightTv;
    ImageView mTopLeftIv;
    private ImageView right_iv;

    private TextView tv_confirm;
    private TextView tv_add;
    private EditText searchEt;
    private TextView searchTv;
    private View view1, viewbottom;
    private TextView tv_addlables;

    private RelativeLayout rl_empty_tip, rl_empty_none;
    private TextView tv_empty_tip;
    LinearLayout linedel, lineselall, linesearch;
    private ImageView ivsel;
    /**
     * State of the select-all toggle; it is reset to false, with the unselected icon, whenever the
     * list is replaced or a delete succeeds.
     */
    private boolean isSelall = false;

    /**
     * True while rows act as checkboxes instead of opening drug details; toggled by right_iv or
     * right_tv and applied through refreshEditUI.
     */
    private boolean isEditFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_mine_collect);
        findViews();
        setViews();
        // Initial load as type 0 (replace list) for pageTmpNum, which starts at 1.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
    }

    private void findViews() {
        TextView tv_title = findViewById(R.id.title_tv);
        tv_title.setText("常用药");
        view1 = findViewById(R.id.view1);
        viewbottom = findViewById(R.id.viewbottom);
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        right_iv = findViewById(R.id.right_iv);
        linedel = findViewById(R.id.linedel);
        lineselall = findViewById(R.id.lineselall);
        linesearch = findViewById(R.id.linesearch);
        ivsel = findViewById(R.id.ivsel);
        tv_addlables = findViewById(R.id.tv_addlables);
        tv_addlables.setText("新增常用药");
        tv_addlables.setOnClickListener(v -> {
            Intent intent = new Intent(XHThis, DrugSortActivity.class);
            startActivity(intent);
        });
        mTopLeftIv.setVisibility(View.VISIBLE);
        right_iv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.blackback);
        right_iv.setImageResource(R.drawable.ivedit);
        mTopLeftIv.setOnClickListener(onClick);
        right_iv.setOnClickListener(onClick);
        mRightTv = (TextView) findViewById(R.id.right_tv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("编辑");
        mRightTv.setOnClickListener(onClick);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_add = (TextView) findViewById(R.id.tv_add);
        dataLv = (XListView) findViewById(R.id.data_xlv);
        searchEt = (EditText) findViewById(R.id.search_et);
        searchTv = (TextView) findViewById(R.id.search_tv);

        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("您还没有常用药品哦～");
        lineselall.setOnClickListener(onClick);
        selectHm.clear();
    }

    /**
     * 设置页面各个组件的属性值或各种监听
     */
    private void setViews() {
        searchTv.setOnClickListener(onClick);
        tv_confirm.setOnClickListener(onClick);
        tv_add.setOnClickListener(onClick);
        dataAdapter = new MineCollectDrugAdapter(XHThis, mData4Show);
        dataLv.setAdapter(dataAdapter);
        // Load-more starts disabled; onPostExecute re-enables it from hasNextPage after each
        // successful load.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(this);
        dataLv.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is the XListView header, so data rows are offset by one and header clicks
            // are ignored.
            if (position < 1) return;
            if (isEditFlag) {
                // In edit mode a tap flips the row's flag and mirrors the new state into selectHm
                // so the two stay in step.
                mData4Show.get(position - 1).setSelected(!mData4Show.get(position - 1).isSelected());
                if (mData4Show.get(position - 1).isSelected()) {
                    selectHm.put(mData4Show.get(position - 1).getFav_id(), mData4Show.get(position - 1).getFav_id());
                } else {
                    selectHm.remove(mData4Show.get(position - 1).getFav_id());
                }
                dataAdapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent(XHThis, DrugDetailActivity.class);
                intent.putExtra("drugId", mData4Show.get(position - 1).getDrugId());
                startActivity(intent);
            }

        });//position是从1开始的
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                keywordStr = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        searchEt.setOnKeyListener((v, keyCode, event) -> {
            // Acting only on ACTION_UP gives one search per key press instead of two. Returning
            // false still passes the key to the EditText.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {    //修改回车键功能
                try {
                    // getCurrentFocus() can return null, and the catch keeps that from stopping
                    // the search below.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Enter submits the same page-1, type 1 search as the search button.
                pageTmpNum = 1;
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "1", "0");
            }
            return false;
        });
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_tv://搜索
                    pageTmpNum = 1;
                    new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "1", "0");
                    break;
                case R.id.tv_add://新增常用药
                    Intent intent = new Intent(XHThis, DrugSortActivity.class);
                    startActivity(intent);
                    break;

                case R.id.tv_confirm://确定删除
                    // Here the map, not the row flags, decides whether anything is selected.
                    if (selectHm.size() == 0) {
                        Toast.makeText(XHThis, "请选择药品", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showTipPopWindow("是否确认删除所选常用药？");
                    break;

                case R.id.left_iv:
                    finish();
                    break;
                case R.id.lineselall:
                    // Acts only on rows already loaded; rows appended later by load-more are not
                    // touched by this toggle.
                    isSelall = !isSelall;
                    if (isSelall) {
                        ivsel.setImageResource(R.drawable.sel_fang);
                        for (DrugData data : mData4Show) {
                            data.setSelected(true);
                            selectHm.put(data.getFav_id(), data.getFav_id());
                        }
                    } else {
                        ivsel.setImageResource(R.drawable.unsel_fang);
                        for (DrugData data : mData4Show) {
                            data.setSelected(false);
                            selectHm.remove(data.getFav_id());
                        }
                    }
                    dataAdapter.notifyDataSetChanged();
                    break;

                case R.id.right_iv:
                case R.id.right_tv:
                    // Both header controls toggle edit mode; selections made so far are kept
                    // across the switch.
                    isEditFlag = !isEditFlag;
                    refreshEditUI();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stops both pull indicators and stamps the refresh time; it is called after requests succeed
     * or fail, so the header or footer stops spinning either way.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    public void onRefresh() {
        // Pull-down restarts from page 1 with type 0, replacing the list.
        pageTmpNum = 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
    }

    @Override
    public void onLoadMore() {
        // Type 2 appends; pageNum advances only if this request succeeds.
        pageTmpNum = pageNum + 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "2");
    }

    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        DrugApi restApi = new DrugApi();
        /**
         * Merge mode parsed from the first execute argument: 0 refresh, 1 search, 2 append. Extra
         * arguments, such as the "0" that searches pass, are ignored.
         */
        int refreshType = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");

        }

        @Override
        protected String doInBackground(String... params) {
            refreshType = Integer.parseInt(params[0]);
            // Reads classId, keywordStr and pageTmpNum from the activity when the task runs, so
            // changes made after execute but before this point still apply.
            return restApi.DrFavDrugsGet(classId, keywordStr, pageTmpNum);
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            onLoad();
            if (result.equals("Request Success")) {
                List<DrugData> list = restApi.getDrugList();
                // The requested page is committed only now, after success.
                pageNum = pageTmpNum;
                // Refresh and search replace the list and drop all selections; load-more keeps
                // both and appends.
                if (refreshType == 0 || refreshType == 1) {
                    mData4Show.clear();
                    selectHm.clear();
                    isSelall = false;
                    ivsel.setImageResource(R.drawable.unsel_fang);
                }
                if (list != null && list.size() > 0) {
                    mData4Show.addAll(list);
                }
                // Runs before the empty/non-empty branch, so the visibility set below overrides
                // what refreshEditUI chose for tv_add, right_iv and mRightTv.
                refreshEditUI();
                mRightTv.setVisibility(View.VISIBLE);
                if (mData4Show.size() > 0) {
                    tv_add.setVisibility(View.VISIBLE);
                    rl_empty_tip.setVisibility(View.GONE);
                    rl_empty_none.setVisibility(View.VISIBLE);
                    tv_addlables.setVisibility(View.GONE);
                    view1.setVisibility(View.VISIBLE);
                    viewbottom.setVisibility(View.VISIBLE);
                } else {
                    tv_add.setVisibility(View.GONE);
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    tv_addlables.setVisibility(View.VISIBLE);
                    rl_empty_none.setVisibility(View.GONE);
                    view1.setVisibility(View.GONE);
                    viewbottom.setVisibility(View.GONE);
                    right_iv.setVisibility(View.GONE);
                    mRightTv.setVisibility(View.GONE);
                    // When text is typed, the empty message includes that keyword, which tells a
                    // search with no hits apart from an empty list.
                    String key = searchEt.getText().toString();
                    if (!StringUtil.isEmpty(key)) {
                        tv_empty_tip.setText(FunctionHelper.getNotNullString("您还没有添加常用药品" + key + "哦～"));
                    } else {
                        tv_empty_tip.setText("您还没有常用药品哦～");
                    }
                }
                // Whether more pages exist comes from the response restApi just parsed.
                dataLv.setPullLoadEnable(restApi.hasNextPage());
                if (dataAdapter != null) {
                    dataAdapter.notifyDataSetChanged();
                }
            } else {
                // On failure the result string itself is shown, and the list and pageNum stay
                // unchanged.
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Passes the edit flag to the adapter and switches the header and bottom controls between
     * browse mode (add button, edit icon) and edit mode (delete confirm, select-all bar).
     */
    private void refreshEditUI() {
        dataAdapter.setEditFlag(isEditFlag);
        if (isEditFlag) {
            mRightTv.setText("确定");
            tv_confirm.setVisibility(View.VISIBLE);
            tv_add.setVisibility(View.GONE);
            right_iv.setVisibility(View.GONE);
            linedel.setVisibility(View.VISIBLE);
        } else {
            mRightTv.setText("编辑");
            tv_confirm.setVisibility(View.GONE);
            tv_add.setVisibility(View.VISIBLE);
            right_iv.setVisibility(View.VISIBLE);
            linedel.setVisibility(View.GONE);

        }
    }

    /**
     * 自定义弹窗
     */
    private void showTipPopWindow(String tip) {
        View viewC = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        // Full-screen and focusable (last argument true), so the popup takes touches and key
        // presses while it is shown.
        final PopupWindow popupWindow = new PopupWindow(viewC, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) viewC.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) viewC.findViewById(R.id.tv_item_cancel);
        TextView tv_content = (TextView) viewC.findViewById(R.id.tv_content);
        tv_content.setText(tip);
        tv_item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_item_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_item_ok.setOnClickListener(v -> {
            popupWindow.dismiss();
            // Builds the ids from the rows' selected flags rather than from selectHm, skipping
            // empty fav_id values. For example, two selected rows with ids 12 and 15 are sent as
            // the single string ["12","15"].
            JSONArray array = new JSONArray();
            if (!ListUtils.isEmpty(mData4Show)) {
                for (DrugData data : mData4Show) {
                    if (data.isSelected() && !TextUtils.isEmpty(data.getFav_id())) {
                        array.put(data.getFav_id());
                    }
                }
            }
            new DataOptionGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), array.toString());
        });
        tv_item_cancel.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        popupWindow.setOutsideTouchable(true);
        try {
            viewC.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dims the window while the popup is up; the dismiss listener restores full opacity after
        // both OK and cancel.
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloads page 1 each time the activity returns to the foreground, so changes made in
            // the screens it opens show up. On first start this runs in addition to the load from
            // onCreate.
            onRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class DataOptionGetAsyncTask extends AsyncTask<String, String, String> {
        DrugApi restApi = new DrugApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");

        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the JSON array string of fav_id values built in showTipPopWindow.
            return restApi.DelDrFavDrugPost(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            onLoad();
            if (result.equals("Request Success")) {
                ViewHub.showivToast("删除成功");
                // On success the activity leaves edit mode, clears the select-all state and
                // reloads page 1 as type 0, which also empties selectHm.
                isSelall = false;
                ivsel.setImageResource(R.drawable.unsel_fang);
                isEditFlag = false;
                refreshEditUI();
                pageTmpNum = 1;
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

}
