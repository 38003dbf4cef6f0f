/*
 * Shows a doctor's saved common prescriptions in two tabs. Western prescriptions are loaded by an
 * AsyncTask through DoctorApi and paged by pageTmpNum. Chinese ones are loaded by an Rx call
 * through HttpManager and paged by page and size. The isChinese flag picks the loader, adapter,
 * delete request and pin-to-top request, and isRefresh decides whether a response replaces the
 * list and which SmartRefreshLayout finish call runs. Edit mode (isEditFlag) turns the bottom
 * button from adding into deleting the rows ticked through the adapter callbacks. Every successful
 * change reloads from the first page, and onResume reloads each time the screen returns to the
 * foreground.
 */
package io.dcloud.H594625D9.act.index;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.EditChineseCommonChufangAty;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaRpBean;
import io.dcloud.H594625D9.act.chineseorder.adapter.ChineseXufangListAdapter;
import io.dcloud.H594625D9.act.index.adapter.XufangListAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.constant.Constants;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.ChufangData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both adapters are built once in setViews and swapped on the single ListView. The lists they wrap
 * are only cleared and appended in place, never replaced, so each adapter keeps seeing the same
 * list object.
 */
public class RoomChufangActivity extends BaseActivity {
    ImageView mTopLeftIv;
    private TextView mRightTv;
    private ListView dataLv;
    View empty;
    LinearLayout linetype, tab1, tab2;
    private TextView tab1_tv, tab2_tv;
    private View tab1_view, tab2_view;
    /**
     * Resolved once in onCreate. It marks the selected tab's text, while textBlack is restored on
     * both tabs before one is highlighted.
     */
    private int mianColor; // 主题色
    private int textBlack;
    /**
     * Starts false, so the screen opens on the western list, which matches the adapter set in
     * setViews and the first load in onResume.
     */
    private boolean isChinese = false;//是否选择了中药组合

    private TextView tv_confirm, tv_empty_tip;
    /**
     * Backing list of xfListAdapter. It is cleared only when page 1 of the western list arrives.
     */
    List<ChufangData> mDataXufangList = new ArrayList<>();
    XufangListAdapter xfListAdapter;
    ChineseXufangListAdapter chineseAdapter;
    /**
     * pageNum holds the last western page that loaded successfully, and pageTmpNum the page being
     * requested. For example, with pageNum 2, load-more asks for 3; if that fails, pageTmpNum goes
     * back to 2, so the next load-more asks for 3 again.
     */
    int pageNum = 1;
    private int pageTmpNum = 1;
    private boolean isEditFlag = false;//true为编辑，false 完成
    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them. It
     * is cleared each time western edit mode is entered.
     */
    public static List<Integer> delIdList = new ArrayList<>();//编辑状态下被选中要删除的处方Id
    /**
     * Room type from the launching intent, -1 when the extra is absent. It is handed to
     * XufangListAdapter and forwarded to ChufangAddActivity.
     */
    private int type = -1;
    /**
     * Paging for the Chinese list only. page is the 1-based pageIndex and size the fixed pageSize
     * of 20.
     */
    int page = 1, size = 20;
    /**
     * True for a first-page load (resume, pull-to-refresh, tab switch, after a change) and false
     * for load-more. Response handlers use it to decide whether to clear the list and whether to
     * call finishRefresh or finishLoadMore.
     */
    boolean isRefresh = true;
    List<ChinaRpBean> chinaRpList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_common_chufang);
        // Colors are resolved from the activity context before findViews, because tab styling
        // later reads these fields.
        mianColor = ContextCompat.getColor(XHThis, R.color.text_mainblue);
        textBlack = ContextCompat.getColor(XHThis, R.color.text_black);
        Intent it = getIntent();
        if (it != null) {
            // The intent is null-checked, so type stays -1 without a launching intent.
            type = it.getIntExtra(Constants.Exta_MyRoomType_Type, -1);
        }
        // findViews must run before setViews, because setViews and refreshEditUI use the TextViews
        // and the ListView that it looks up.
        findViews();
        setViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No load is started in onCreate. The first fetch happens here, and returning from the add
        // or edit screens triggers a fresh page-1 load as well.
        pageTmpNum = 1;
        page = 1;
        isRefresh = true;
        getCommonRecipe();
    }

    /**
     * Routes the load by the current tab: Chinese uses the Rx request with page, western a new
     * AsyncTask with pageTmpNum.
     */
    private void getCommonRecipe() {
        if (isChinese) {
            getCommonRpList();
        } else {
            // A new task is created for every load because an AsyncTask instance can execute only
            // once. It runs on the application's shared executor rather than the default serial
            // one.
            new getCommonRecipeAsyn().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        }
    }

    private void findViews() {
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText("常用处方");

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.blackback);
        mTopLeftIv.setOnClickListener(onClick);


        mRightTv = (TextView) findViewById(R.id.right_tv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("编辑");
        mRightTv.setOnClickListener(onClick);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("您还没有常用药品哦～");
        dataLv = (ListView) findViewById(R.id.data_xlv);
        empty = findViewById(R.id.empty);
        linetype = findViewById(R.id.linetype);
        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        tab1_tv = findViewById(R.id.tab1_tv);
        tab2_tv = findViewById(R.id.tab2_tv);
        tab1_view = findViewById(R.id.tab1_view);
        tab2_view = findViewById(R.id.tab2_view);
        tab1.setOnClickListener(onClick);
        tab2.setOnClickListener(onClick);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        // Pull-to-refresh resets both page counters, so it works on either tab.
        refreshLayout.setOnRefreshListener((RefreshLayout refreshlayout) -> {
            isRefresh = true;
            pageTmpNum = 1;
            page = 1;
            getCommonRecipe();
        });

        // Load-more advances both counters, although only the current tab's loader reads its own.
        // The other counter is reset on the next tab switch or refresh.
        refreshLayout.setOnLoadMoreListener((RefreshLayout refreshlayout) -> {
            isRefresh = false;
            page++;
            pageTmpNum = pageTmpNum + 1;
            getCommonRecipe();
        });

        // The Western/Chinese tab bar is shown only when the stored Chinese state equals 2.
        // Otherwise the bar is gone and isChinese can never become true.
        int state = PreferenceUtils.getInstance().getChineseState();
        if (state == 2)
            linetype.setVisibility(View.VISIBLE);
        else
            linetype.setVisibility(View.GONE);
    }

    private void setViews() {
        tv_confirm.setOnClickListener(onClick);
        // The adapter receives the same list object that the AsyncTask fills, plus the room type.
        xfListAdapter = new XufangListAdapter(XHThis, mDataXufangList, type);
        xfListAdapter.setSetTopListiner(new XufangListAdapter.SetTopListiner() {
            @Override
            public void setTop(String commonRecipeId, boolean setTop) {
                // Taps that FunctionHelper.isFastClick(300) flags are dropped, so a double tap
                // cannot open two confirmation popups.
                if (FunctionHelper.isFastClick(300))
                    return;
                showTopPopWindow(commonRecipeId, setTop);

            }

            @Override
            public void selToDel(int pos, boolean isSel) {

                if (FunctionHelper.isFastClick(300))
                    return;
                // The adapter passes the row's current selection, and the callback stores its
                // inverse. For example, isSel false makes the row selected, and the full redraw
                // shows the tick.
                mDataXufangList.get(pos).setSel(!isSel);
                xfListAdapter.notifyDataSetChanged();

            }
        });


        // The Chinese adapter has the same two callbacks, but it toggles ChinaRpBean.select
        // instead of ChufangData.sel.
        chineseAdapter = new ChineseXufangListAdapter(XHThis, chinaRpList);
        chineseAdapter.setSetTopListiner(new ChineseXufangListAdapter.SetTopListiner() {
            @Override
            public void setTop(String commonRecipeId, boolean setTop) {
                if (FunctionHelper.isFastClick(300))
                    return;
                showTopPopWindow(commonRecipeId, setTop);
            }

            @Override
            public void selToDel(int pos, boolean isSel) {

                if (FunctionHelper.isFastClick(300))
                    return;
                chinaRpList.get(pos).setSelect(!isSel);
                chineseAdapter.notifyDataSetChanged();
            }
        });
        // The western adapter is attached first to match isChinese starting false. changeSelUI
        // swaps adapters later.
        dataLv.setAdapter(xfListAdapter);
        // Called once here so the title button and bottom button show their non-edit texts and
        // both adapters start out of edit mode.
        refreshEditUI();

    }

    /**
     * The flag is pushed to both adapters regardless of the visible tab, so switching tabs keeps
     * the same edit state on the new list. The null checks cover calls made before setViews has
     * built the adapters.
     */
    private void refreshEditUI() {

        if (isEditFlag) {
            mRightTv.setText("完成");
            tv_confirm.setText("删除");
        } else {
            mRightTv.setText("编辑");
            tv_confirm.setText("添加常用处方");
        }
        if (chineseAdapter != null)
            chineseAdapter.setEditFlag(isEditFlag);
        if (xfListAdapter != null)
            xfListAdapter.setEditFlag(isEditFlag);


    }

    /**
     * Counts ticked western rows. tv_confirm uses it to refuse opening the delete confirmation
     * when the count is 0.
     */
    private int getWestCount() {
        int count = 0;
        for (ChufangData rpBean : mDataXufangList) {
            if (rpBean.isSel())
                count++;
        }
        return count;
    }

    /**
     * Chinese counterpart of getWestCount, reading ChinaRpBean.isSelect for the delete guard.
     */
    private int getChinaCount() {
        int count = 0;
        for (ChinaRpBean bean : chinaRpList) {

            if (bean.isSelect())
                count++;
        }
        return count;
    }

    /**
     * Resets both tabs to unselected first, then highlights only the chosen one and attaches that
     * tab's adapter to the shared ListView.
     */
    private void changeSelUI() {
        reSetSel();
        if (isChinese) {
            tab2_tv.setTextColor(mianColor);
            tab2_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tab2_tv.postInvalidate();
            tab2_view.setVisibility(View.VISIBLE);
            dataLv.setAdapter(chineseAdapter);
        } else {
            tab1_tv.setTextColor(mianColor);
            tab1_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tab1_tv.postInvalidate();
            tab1_view.setVisibility(View.VISIBLE);
            dataLv.setAdapter(xfListAdapter);
        }
    }

    private void reSetSel() {
        tab1_tv.setTextColor(textBlack);
        tab2_tv.setTextColor(textBlack);
        tab1_view.setVisibility(View.INVISIBLE);
        tab2_view.setVisibility(View.INVISIBLE);
        tab1_tv.setTypeface(Typeface.DEFAULT);
        tab2_tv.setTypeface(Typeface.DEFAULT);
        tab1_tv.postInvalidate();
        tab2_tv.postInvalidate();
    }

    /**
     * Sends a JSON body with commonRecipeId and setTop to pin or unpin a western prescription. The
     * request is built and subscribed inside the onGo callback passed to
     * BaseHttpUtils.goAuthorization. A JSONException while building the body only prints a stack
     * trace and sends nothing.
     */
    private void setCommonRecipeTop(final String commonRecipeId, final boolean setTop) {

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject acObject = new JSONObject();

                try {
                    acObject.put("commonRecipeId", commonRecipeId);
                    acObject.put("setTop", setTop);
                    RequestBody bodyd = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), acObject.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).setCommonRecipeTop(bodyd)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(Object bean) {
                                    super.onNext(bean);
                                    ViewHub.showivToast("操作成功");
                                    // After success, the western list is reloaded from page 1, so
                                    // the pinned order from the server replaces the current rows.
                                    pageTmpNum = 1;
                                    new getCommonRecipeAsyn().executeOnExecutor(BWApplication.getInstance().getExecutorService());
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A NullPointerException reaching onError is handled like
                                    // success, with the same toast and page-1 reload. Other errors
                                    // get only the base subscriber's handling.
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("操作成功");
                                        pageTmpNum = 1;
                                        new getCommonRecipeAsyn().executeOnExecutor(BWApplication.getInstance().getExecutorService());

                                    }
                                }
                            }));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    /**
     * Builds a full-screen, focusable confirmation popup whose text depends on setTop. Confirming
     * dismisses it and sends the pin request for whichever tab is active at that moment.
     */
    private void showTopPopWindow(String commonRecipeId, boolean setTop) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        PopupWindow mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView tvItemOk = (TextView) contentView.findViewById(R.id.tv_item_ok);
        TextView tvItemCancel = (TextView) contentView.findViewById(R.id.tv_item_cancel);
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);

        if (setTop)
            tvContent.setText("是否置顶该处方？");
        else
            tvContent.setText("是否取消置顶该处方?");
        tvItemOk.setOnClickListener((View v) -> {
            mPopupWindow.dismiss();
            if (isChinese) {
                setCommonChinaRecipeTop(commonRecipeId, setTop);
            } else {
                setCommonRecipeTop(commonRecipeId, setTop);
            }
        });
        tvItemCancel.setOnClickListener((View v) -> mPopupWindow.dismiss());
        mPopupWindow.setOutsideTouchable(true);
        // The content view is measured inside a try, so a measuring failure does not stop the
        // popup from showing.
        try {
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The window is dimmed to 0.7 while the popup is up. The dismiss listener restores 1, so
        // both OK and Cancel undim it.
        backgroundAlpha(0.7f);
        mPopupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);

        mPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Loads one page of western prescriptions. The loading dialog starts on the UI thread before
     * the request and stops in onPostExecute.
     */
    private class getCommonRecipeAsyn extends AsyncTask<String, String, String> {

        /**
         * Each task has its own DoctorApi. The parsed list is read from this instance after
         * doInBackground returns the status string.
         */
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... strings) {
            // Reads pageTmpNum on the background thread at execution time, with an empty search
            // key.
            return restApi.getCommonRecipeList(pageTmpNum, "");
        }

        @Override
        protected void onPostExecute(String result) {

            LoadingDialog.getInstance(XHThis).stop();
            // Ends whichever animation started this load: refresh when isRefresh is set, load-more
            // otherwise.
            if (isRefresh)
                refreshLayout.finishRefresh();
            else
                refreshLayout.finishLoadMore();
            // Only the exact status "Request Success" counts as success. Any other returned string
            // is shown to the user as the error text.
            if (result.equals("Request Success")) {
                List<ChufangData> datas = restApi.getChufangList();

                // Page 1 replaces the rows and later pages append. An empty later page leaves the
                // list unchanged but still advances pageNum.
                if (pageTmpNum == 1)
                    mDataXufangList.clear();
                // The requested page is committed as the last good page only after success, so the
                // failure branch can roll back to it.
                pageNum = pageTmpNum;
                if (datas != null && datas.size() > 0) {
                    mDataXufangList.addAll(datas);

                }
                // The empty view and the list swap visibility by the combined row count, not by
                // the size of this page.
                if (mDataXufangList.size() > 0) {
                    empty.setVisibility(View.GONE);
                    dataLv.setVisibility(View.VISIBLE);
                } else {
                    empty.setVisibility(View.VISIBLE);
                    dataLv.setVisibility(View.GONE);
                    tv_empty_tip.setText("您还没有常用药品哦～");
                }
                if (xfListAdapter != null) {
                    xfListAdapter.notifyDataSetChanged();
                }

            } else {
                // Rolls the requested page back to the last good one, so a failed load-more can be
                // retried for the same page.
                pageTmpNum = pageNum;
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * One listener handles the back arrow, the edit toggle, the bottom button and both tabs,
     * branching on the view id.
     */
    View.OnClickListener onClick = (View v) -> {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;

            case R.id.right_tv:
                // Edit mode cannot be toggled while the current tab's list is empty. The toast is
                // shown and the switch breaks out before the flag changes.
                if (isChinese) {
                    if (ListUtils.isEmpty(chinaRpList)) {
                        ViewHub.showToast(XHThis, "暂无常用处方，无法编辑");
                        break;
                    }
                } else {
                    if (ListUtils.isEmpty(mDataXufangList)) {
                        ViewHub.showToast(XHThis, "暂无常用处方，无法编辑");
                        break;
                    }
                }

                if (isEditFlag) {
                    if (!isChinese && delIdList.size() > 0) {
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < delIdList.size(); i++) {
                            array.put(delIdList.get(i));
                        }
                    }
                } else {
                    // Entering edit mode on the western tab clears the shared static id list.
                    if (!isChinese)
                        delIdList.clear();
                }
                // The flag flips on every accepted tap, and refreshEditUI then updates both button
                // texts and both adapters.
                isEditFlag = !isEditFlag;
                refreshEditUI();

                break;
            case R.id.tv_confirm:
                if (isEditFlag) {
                    // Uses the selection count of the visible tab. With nothing ticked, a toast
                    // appears and the confirmation popup is not opened.
                    if ((isChinese ? getChinaCount() : getWestCount()) == 0) {
                        ViewHub.showToast(XHThis, "请选择要删除的处方");
                        break;
                    }
                    showTipPopWindow("是否要删除常用处方？");
                } else {
                    if (isChinese) {
                        // The Chinese add screen is started without a result. Its effect shows
                        // through the page-1 reload in onResume.
                        startActivity(new Intent(XHThis, EditChineseCommonChufangAty.class)
                                .putExtra("isEdit", false));
                    } else {
                        // The western add screen is started for request code 999. onActivityResult
                        // reloads on RESULT_OK, and onResume reloads as well.
                        Intent it = new Intent(XHThis, ChufangAddActivity.class);
                        it.putExtra(Constants.Exta_MyRoomType_Type, type);
                        startActivityForResult(it, 999);
                    }
                }
                break;
            // Tapping the tab that is already selected does nothing. Otherwise the tab flag
            // changes, both counters reset, the UI restyles and page 1 loads.
            case R.id.tab1:
                if (!isChinese)
                    break;
                isChinese = false;
                isRefresh = true;
                page = 1;
                pageTmpNum = 1;
                changeSelUI();
                getCommonRecipe();
                break;
            case R.id.tab2:
                if (isChinese)
                    break;
                isChinese = true;
                isRefresh = true;
                page = 1;
                pageTmpNum = 1;
                changeSelUI();
                getCommonRecipe();

                break;

        }

    };

    //删除常用处方

    private void deleteCommonRecipe() {
        // Collects the ids of ticked western rows into a JSON array sent as commonRecipeIds. It
        // reads the isSel field directly.
        JSONObject acObject = new JSONObject();

        JSONArray array = new JSONArray();
        for (int x = 0; x < mDataXufangList.size(); x++) {
            if (mDataXufangList.get(x).isSel)
                array.put(mDataXufangList.get(x).getId());
        }
        // Repeats the selection check here because this method is only reached through the popup,
        // after the list may have been reloaded.
        if (array.length() <= 0) {
            ViewHub.showToast(XHThis, "请选择要删除的处方");
            return;
        }
        try {
            acObject.put("commonRecipeIds", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is built before goAuthorization, and the onGo callback sends it with a loading
        // subscriber.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    RequestBody bodyd = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), acObject.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).deleteCommonRecipe(bodyd)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(Object bean) {
                                    super.onNext(bean);
                                    ViewHub.showivToast("操作成功");
                                    // After a successful delete, edit mode is left first so the
                                    // reloaded rows render without selection controls. Then page 1
                                    // is fetched.
                                    isEditFlag = false;
                                    refreshEditUI();
                                    pageTmpNum = 1;
                                    new getCommonRecipeAsyn().executeOnExecutor(BWApplication.getInstance().getExecutorService());


                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A NullPointerException is treated like a successful delete,
                                    // with the same exit from edit mode and reload.
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("操作成功");
                                        isEditFlag = false;
                                        refreshEditUI();
                                        pageTmpNum = 1;
                                        new getCommonRecipeAsyn().executeOnExecutor(BWApplication.getInstance().getExecutorService());

                                    }
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code returning RESULT_OK reloads page 1 of the western list, whichever tab
        // is shown.
        if (resultCode == Activity.RESULT_OK) {
            pageTmpNum = 1;
            new getCommonRecipeAsyn().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        }

    }

    /**
     * Comma-joined ids of the ticked Chinese rows. deleteChinacommonRecipeIds fills it, and its
     * onGo callback reads it.
     */
    String recipeds = "";

    /**
     * Same full-screen popup pattern as showTopPopWindow, with a caller-supplied message. OK
     * dismisses it and deletes on the tab that is active when tapped.
     */
    private void showTipPopWindow(String message) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        PopupWindow mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView tvItemOk = (TextView) contentView.findViewById(R.id.tv_item_ok);
        TextView tvItemCancel = (TextView) contentView.findViewById(R.id.tv_item_cancel);
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
        tvContent.setText(message);
        tvItemOk.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
        tvItemCancel.setTextColor(ContextCompat.getColor(XHThis, R.color.txt_999));
        tvItemOk.setOnClickListener((View v) -> {
            mPopupWindow.dismiss();
            if (isChinese) {
                deleteChinacommonRecipeIds();
            } else {
                deleteCommonRecipe();
            }

        });
        tvItemCancel.setOnClickListener((View v) -> mPopupWindow.dismiss());
        mPopupWindow.setOutsideTouchable(true);
        try {
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        mPopupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);

        mPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Requests one page of Chinese prescriptions with an empty key, pageIndex page and pageSize
     * size (20).
     */
    private void getCommonRpList() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> params = new HashMap<>();
                params.put("key", "");
                params.put("pageIndex", page);
                params.put("pageSize", size);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getCommonRpList(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<ChinaRpBean>>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(List<ChinaRpBean> beanList) {
                                super.onNext(beanList);
                                // A refresh clears the old rows only once the new page has
                                // arrived, so the list is never blank while waiting.
                                if (isRefresh) {
                                    chinaRpList.clear();
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                if (!ListUtils.isEmpty(beanList))
                                    chinaRpList.addAll(beanList);
                                // The list and the empty view are toggled against the combined
                                // list, so a short final page never hides earlier rows.
                                dataLv.setVisibility(!ListUtils.isEmpty(chinaRpList) ? View.VISIBLE : View.GONE);
                                empty.setVisibility(!ListUtils.isEmpty(chinaRpList) ? View.GONE : View.VISIBLE);
                                chineseAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // On a failed load-more, page is stepped back. For example, page 2
                                // becomes 3 on load-more; after a failure it returns to 2, and the
                                // next load-more asks for 3 again.
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                    page--;
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }


    //删除中药常用处方
    public void deleteChinacommonRecipeIds() {
        // Builds the id string from ticked rows. Ids 5 and 9 give "5,9," and the trailing comma is
        // cut to "5,9". With no ticks the string stays empty.
        recipeds = "";
        for (ChinaRpBean bean : chinaRpList) {
            if (bean.isSelect())
                recipeds = recipeds + bean.getCommonRecipeId() + ",";
        }
        if (!StringUtil.isEmpty(recipeds)) {
            // Only strips the trailing comma when there is more than one character, so an empty
            // string is never cut.
            if (recipeds.length() > 1)
                recipeds = recipeds.substring(0, recipeds.length() - 1);

        }
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {

                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                            .deleteChinacommonRecipeIds(recipeds)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, false, "加载中") {
                                @Override
                                public void onNext(Object bean) {
                                    // On success, edit mode is left and both counters and
                                    // isRefresh are reset, so getCommonRecipe reloads page 1 of
                                    // the tab now shown.
                                    super.onNext(bean);
                                    isEditFlag = false;
                                    refreshEditUI();
                                    pageTmpNum = 1;
                                    page = 1;
                                    isRefresh = true;
                                    getCommonRecipe();
                                    ViewHub.showivToast("删除成功");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("删除成功");
                                        isEditFlag = false;
                                        refreshEditUI();
                                        pageTmpNum = 1;
                                        page = 1;
                                        isRefresh = true;
                                        getCommonRecipe();
                                    } else if (e instanceof ApiException) {
                                        String msg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    /**
     * Pin or unpin for Chinese prescriptions passes the id and flag straight to the API method
     * instead of a JSON body.
     */
    public void setCommonChinaRecipeTop(final String commonRecipeId, final boolean setTop) {

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                            .setCommonChinaRecipeTop(commonRecipeId, setTop)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(Object bean) {
                                    super.onNext(bean);
                                    ViewHub.showivToast("操作成功");
                                    isRefresh = true;
                                    page = 1;
                                    // After success, page and isRefresh are reset and
                                    // getCommonRecipe reloads page 1 of the active tab.
                                    getCommonRecipe();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("操作成功");
                                        isRefresh = true;
                                        page = 1;
                                        getCommonRecipe();
                                    }
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }
}
