/*
 * Shows prescription records in a pull-to-refresh list that loads more pages on pull-up, with
 * prescription counts and amounts for a date range picked in a side drawer. Each onResume reloads
 * page one of the list through DataGetAsyncTask and the totals through DataNumInfoGetAsyncTask.
 * Only the totals request uses startDate and endDate; the record request carries no dates. Tapping
 * a record opens a detail or edit screen chosen by its pay type, status and drug type. The
 * adapter's callbacks start deletion after a confirmation popup, or re-editing after an authorized
 * signature check, and both end by reloading the list into the shared mData4Show.
 */
package io.dcloud.H594625D9.act.person;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.OpenChineseDrugAty;
import io.dcloud.H594625D9.act.chineseorder.ChineseDrugLogisticsDetailActivity;
import io.dcloud.H594625D9.act.chineseorder.ChineseNoOrderDetailAty;
import io.dcloud.H594625D9.act.index.DrugUseDetailActivity;
import io.dcloud.H594625D9.act.index.RoomNoRecommendActivity;
import io.dcloud.H594625D9.act.index.RoomRecommendActivity;
import io.dcloud.H594625D9.act.index.adapter.RoomRecordsAdapter;
import io.dcloud.H594625D9.act.sign.OpenSignAty;
import io.dcloud.H594625D9.act.sign.moudle.SignBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.MedicalRecordData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.SelTimeUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.eventbus.EventBusId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the XListView listener, so a pull-down calls onRefresh and a pull-up calls
 * onLoadMore.
 */
public class MineChufangActvity extends BaseActivity implements XListView.IXListViewListener {

    ImageView mTopLeftIv;

    DrawerLayout mDrawerLayout;
    /**
     * Wraps mData4Show itself, so every change to that list must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    RoomRecordsAdapter dataAdapter;
    XListView dataLv;
    TextView right_tv;
    TextView tv_start, tv_end, tv_ok, tv_reset;

    View drawer_content;

    /**
     * Backing list handed to the adapter. The load tasks and the delete event change it in place
     * rather than replacing it, so the adapter keeps seeing the same instance.
     */
    List<MedicalRecordData> mData4Show = new ArrayList<>();

    /**
     * Shown with tv_empty_tip when a load leaves no records; rl_empty_none is shown instead
     * whenever at least one record is present.
     */
    private RelativeLayout rl_empty_tip;
    private RelativeLayout rl_empty_none;
    private TextView tv_empty_tip;
    private TextView tv_num_1, tv_num_2, tv_num_3, tv_num_4, tv_num_5, tv_num_6;
    /**
     * Last page that loaded successfully. DataGetAsyncTask copies its own page here only on
     * success, so a failed load-more leaves it unchanged and the next pull-up asks for the same
     * page again.
     */
    int pageNum = 1;
    /**
     * Page that the next DataGetAsyncTask will request. Each task copies it when constructed, so
     * it must be set before the task is created. Example: with pageNum 2, onLoadMore sets it to 3,
     * the task loads page 3, and on success pageNum becomes 3.
     */
    int pageTmpNum = pageNum;
    private String startDate = "";
    private String endDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_mine_chufang);
        // findViews must run first, because setViews attaches listeners and the adapter to the
        // views it looks up.
        findViews();
        setViews();
        // Nothing is loaded here; the first list and totals requests come from onResume, which
        // follows onCreate.
        pageTmpNum = 1;

    }

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("处方统计");
        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        tv_start = findViewById(R.id.tv_start);
        tv_end = findViewById(R.id.tv_end);
        right_tv = findViewById(R.id.right_tv);
        tv_reset = findViewById(R.id.tv_reset);
        tv_ok = findViewById(R.id.tv_ok);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        drawer_content = findViewById(R.id.drawer_content);
        // A clickable drawer panel consumes taps on its empty areas, so they do not fall through
        // to the list behind it.
        drawer_content.setClickable(true);
        // The default range runs from the first day of the current month to today; tv_reset
        // restores the same pair.
        endDate = DateUtil.getCurrentDate();
        startDate = DateUtil.getCurMonthFirstDay();
        right_tv.setText("筛选");
        right_tv.setVisibility(View.VISIBLE);
        tv_num_1 = findViewById(R.id.tv_num_1);
        tv_num_2 = findViewById(R.id.tv_num_2);
        tv_num_3 = findViewById(R.id.tv_num_3);
        tv_num_4 = findViewById(R.id.tv_num_4);
        tv_num_5 = findViewById(R.id.tv_num_5);
        tv_num_6 = findViewById(R.id.tv_num_6);
        dataLv = findViewById(R.id.data_xlv);
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        // After a load that returns no records, DataGetAsyncTask replaces this text with its own
        // empty message.
        tv_empty_tip.setText("您暂时还没有开具处方哦～");
    }

    private void setViews() {
        dataAdapter = new RoomRecordsAdapter(XHThis, mData4Show);
        dataLv.setAdapter(dataAdapter);
        // Load-more starts disabled and is switched on or off after each successful load,
        // according to hasNextPage.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(this);
        dataLv.setOnItemClickListener(((parent, view, position, id) -> {
            // The click position is shifted by one to index mData4Show, so the first record row is
            // expected at position 1.
            MedicalRecordData data = mData4Show.get(position - 1);
            if (data != null) {
                String type = data.getType();
                // Only a type equal to "z", in any letter case, takes the Chinese-drug screens; a
                // null, empty or other type takes the western screens.
                boolean isChinaDrug = false;
                if (!StringUtil.isEmpty(type)) {
                    if (type.equalsIgnoreCase("z")) {
                        isChinaDrug = true;
                    } else {
                        isChinaDrug = false;
                    }
                }
                //先判断支付状态
                if (!StringUtil.isEmpty(data.getPayType()) && data.getPayType().equals("-1")) {
                    // A pay type of "-1" takes precedence over status: the record opens its
                    // logistics or usage detail screen and the status switch below is skipped.
                    Intent intent;
                    if (isChinaDrug) {
                        intent = new Intent(XHThis, ChineseDrugLogisticsDetailActivity.class);
                        intent.putExtra("recipeId", data.getRecipe_id());
                    } else {
                        intent = new Intent(XHThis, DrugUseDetailActivity.class);
                        intent.putExtra("id", data.getRecipe_id());
                        intent.putExtra("status", data.getStatus());
                        intent.putExtra("url", data.getEfileUrl());
                        intent.putExtra("payStatus", data.getPayStatus());
                    }
                    startActivity(intent);
                    return;
                }
                // A null or empty status, or any status other than "0" to "3", matches no case, so
                // the tap does nothing.
                if (!StringUtil.isEmpty(data.getStatus())) {
                    switch (data.getStatus()) {
                        case "0":
                            // Status "0" reopens the record for editing, unless the patient
                            // account is marked deleted, in which case only a toast is shown.
                            if (data.isPatient_is_deleted()) {
                                Toast.makeText(XHThis, "该用户已注销", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent;
                            if (isChinaDrug) {
                                intent = new Intent(XHThis, OpenChineseDrugAty.class);
                                // The Chinese editor takes the id under "recipeId" and the western
                                // one under "recipe_id"; both get it converted to a String with +
                                // "".
                                intent.putExtra("recipeId", data.getRecipe_id() + "");
                                intent.putExtra("status", data.getStatus());
                            } else {
                                intent = new Intent(XHThis, RoomRecommendActivity.class);
                                intent.putExtra("recipe_id", data.getRecipe_id() + "");
                                intent.putExtra("status", data.getStatus());
                                intent.putExtra("isOthers", true);
                                // pos is the record's index in mData4Show, not the raw list
                                // position.
                                intent.putExtra("pos", position - 1);
                            }
                            startActivity(intent);
                            break;
                        // Statuses "1" and "2" share the same screens; the western variant also
                        // receives the record's file url.
                        case "1":
                        case "2":
                            Intent intent2;
                            if (isChinaDrug) {
                                intent2 = new Intent(XHThis, ChineseNoOrderDetailAty.class);
                                intent2.putExtra("status", data.getStatus());
                                intent2.putExtra("recipeId", data.getRecipe_id() + "");
                            } else {
                                intent2 = new Intent(XHThis, RoomNoRecommendActivity.class);
                                intent2.putExtra("status", data.getStatus());
                                intent2.putExtra("url", data.getEfileUrl());
                                intent2.putExtra("recipe_id", data.getRecipe_id() + "");
                            }
                            startActivity(intent2);
                            break;
                        // Status "3" opens the same screens as the pay type "-1" branch, but the
                        // western variant gets no url extra.
                        case "3":
                            Intent intent3;
                            if (isChinaDrug) {
                                intent3 = new Intent(XHThis, ChineseDrugLogisticsDetailActivity.class);
                                intent3.putExtra("recipeId", data.getRecipe_id());
                            } else {
                                intent3 = new Intent(XHThis, DrugUseDetailActivity.class);
                                intent3.putExtra("id", data.getRecipe_id());
                                intent3.putExtra("status", data.getStatus());
                                intent3.putExtra("payStatus", data.getPayStatus());
                            }
                            startActivity(intent3);
                            break;
                    }
                }
            }

        }));

        // Unlike the item click, these callbacks index mData4Show directly with the position they
        // are given.
        dataAdapter.setDelLister(new RoomRecordsAdapter.DelLister() {
            @Override
            public void del(int position) {
                // The record's type and id are read now and passed into the popup, so the confirm
                // button deletes this record even if the list reloads while the popup is open.
                showTipPopWindow("您确定要删除此条用药记录吗？", mData4Show.get(position).getType(), mData4Show.get(position).getRecipe_id());
            }

            @Override
            public void reOpenOrder(String recipe_id, boolean isReedit, int pos) {
                // A deleted patient blocks re-editing before any request is made; otherwise the
                // signature check decides whether the editor opens.
                if (mData4Show.get(pos).isPatient_is_deleted()) {
                    Toast.makeText(XHThis, "该用户已注销", Toast.LENGTH_SHORT).show();
                    return;
                }
                getSignatureInfo(recipe_id, isReedit, pos);
            }
        });

        // Opening the drawer refreshes both labels from the stored dates. A picked date is stored
        // at once, even if the drawer is closed without OK, so a later onResume totals request
        // uses it.
        right_tv.setOnClickListener(v -> {
            boolean isOpen = mDrawerLayout.isDrawerOpen(drawer_content);
            if (isOpen) {
                mDrawerLayout.closeDrawers();
            } else {
                tv_start.setText(startDate);
                tv_end.setText(endDate);
                mDrawerLayout.openDrawer(drawer_content);
            }
        });

        tv_start.setOnClickListener(v -> {
            // The fast-click guard keeps a double tap from opening two pickers.
            if (FunctionHelper.isFastClick()) {
                return;
            }
            if (StringUtil.isEmpty(startDate)) {
                startDate = DateUtil.getCurMonthFirstDay();
            }
            // The picker is bounded from the common start time to today and starts at the current
            // start date; the chosen text replaces startDate and its label.
            SelTimeUtils.selectTime(XHThis, "请选择时间", DateUtil.getCommonStartTime(), DateUtil.getCurrentDate(), startDate, timeStr -> {
                startDate = timeStr;
                tv_start.setText(startDate);
            });
        });

        tv_end.setOnClickListener(v -> {
            if (FunctionHelper.isFastClick()) {
                return;
            }
            if (StringUtil.isEmpty(endDate)) {
                endDate = DateUtil.getCurrentDate();
            }
            SelTimeUtils.selectTime(XHThis, "请选择时间", DateUtil.getCommonStartTime(), DateUtil.getCurrentDate(), endDate, timeStr -> {
                endDate = timeStr;
                tv_end.setText(endDate);
            });
        });

        // OK closes the drawer and reloads only the totals for the chosen range; the record list
        // is left as it is.
        tv_ok.setOnClickListener(v -> {
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawers();
            }
            DataNumInfoGetAsyncTask dataGetAsyncTask = new DataNumInfoGetAsyncTask();
            dataGetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService());
        });
        // Reset restores the default range and labels but sends no request, so the totals change
        // only after OK or the next onResume.
        tv_reset.setOnClickListener(v -> {
            endDate = DateUtil.getCurrentDate();
            startDate = DateUtil.getCurMonthFirstDay();
            tv_start.setText(startDate);
            tv_end.setText(endDate);
        });


    }

    /**
     * 获取电子签名
     */
    private void getSignatureInfo(String recipe_id, boolean isReedit, int pos) {
        //进行鉴权
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // The signature query is sent from onGo, which goAuthorization invokes, with an
                // empty parameter map. onGo returns null because the answer arrives through the
                // subscriber.
                HashMap<String, Object> hashMap = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getSignatureInfo(hashMap)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())//对结果进行预处理
                        .subscribeWith(new CommonSubscriber<SignBean>(XHThis, false, "加载中") {
                            @Override
                            public void onNext(SignBean bean) {
                                super.onNext(bean);
                                if (bean != null) {
                                    // Without an opened signature, a popup offers to go to the
                                    // signing screen and the editor is not opened.
                                    if (!bean.isIsOpen()) {
                                        showSignPopWindow(ConstData.SIGN_TIPS);
                                    } else {
                                        //已经开通重新编辑
                                        String type = mData4Show.get(pos).getType();
                                        // The type is read from the record at pos when the
                                        // response arrives. "z" in any case opens the Chinese
                                        // editor with "recipeId"; anything else opens the western
                                        // editor with "recipe_id".
                                        boolean isChinaDrug = false;
                                        if (!StringUtil.isEmpty(type)) {
                                            if (type.equalsIgnoreCase("z")) {
                                                isChinaDrug = true;
                                            } else {
                                                isChinaDrug = false;
                                            }
                                        }
                                        Intent intent;
                                        if (isChinaDrug) {
                                            //中成药
                                            intent = new Intent(XHThis, OpenChineseDrugAty.class);
                                            intent.putExtra("recipeId", recipe_id);
                                        } else {
                                            //西药
                                            intent = new Intent(XHThis, RoomRecommendActivity.class);
                                            intent.putExtra("recipe_id", recipe_id);
                                        }
                                        // Both editors receive isReedit as passed in by the
                                        // adapter callback.
                                        intent.putExtra("isReedit", isReedit);
                                        startActivity(intent);
                                    }

                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors are left to the base subscriber; no screen is opened.
                                super.onError(e);
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * 处方单提示设置弹窗
     */
    private void showSignPopWindow(String content) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        // The popup fills the screen and is focusable, so it takes input until one of its buttons
        // or an outside touch dismisses it.
        final PopupWindow popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) contentView.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) contentView.findViewById(R.id.tv_item_cancel);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        tv_content.setText(content);
        tv_item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        // Only the confirm button gets a new label and color; the cancel button keeps the text
        // from the layout.
        tv_item_ok.setText("去设置");
        tv_item_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_item_ok.setOnClickListener(v -> {
            // 关闭弹窗
            popWindow.dismiss();
            Intent intent = new Intent(XHThis, OpenSignAty.class);
            startActivity(intent);
        });
        tv_item_cancel.setOnClickListener(v -> {
            popWindow.dismiss();
        });
        // 设置外部可点击
        popWindow.setOutsideTouchable(true);
        try {
            // measure(0, 0) measures the content with unspecified size specs; an exception is only
            // logged and the popup is still shown.
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The window is dimmed to 0.7 while the popup is up; the dismiss listener restores full
        // alpha on every dismissal path, confirm, cancel or outside touch.
        backgroundAlpha(0.7f);
        // 设置好参数之后再show
        popWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Only the back arrow is registered with this listener, and it closes the screen.
     */
    View.OnClickListener onClick = (view) -> {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            default:
                break;
        }
    };

    @Override
    public void onEventMainThread(BusEvent event) {
        super.onEventMainThread(event);
        // Events without data are ignored, since the delete case below needs data to hold the
        // index.
        if (event != null && event.data != null) {
            switch (event.id) {
                case EventBusId.DEL_RECIPE_ID:
                    // For DEL_RECIPE_ID, event.data must be an Integer holding a data index. An index
                    // outside the list removes nothing, but the adapter is still notified.
                    int delPos = (int) event.data;
                    if (!ListUtils.isEmpty(mData4Show)) {
                        // At most one record is removed: right after a removal the loop index
                        // moves past delPos, so the elements that shift down are not checked
                        // again.
                        for (int i = 0; i < mData4Show.size(); i++) {
                            if (i == delPos) {
                                mData4Show.remove(i);
                            }
                        }
                        if (dataAdapter != null) {
                            dataAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called at the start of every list result, success or failure, so the refresh and load-more
     * indicators always stop; the refresh time shown is today's date.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    public void onRefresh() {
        // A refresh always requests page 1 and passes "0", so the result replaces the whole list.
        pageTmpNum = 1;
        DataGetAsyncTask dataGetAsyncTask = new DataGetAsyncTask();
        dataGetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
    }

    @Override
    public void onLoadMore() {
        // Load-more requests the page after the last successful one and passes "2", so the result
        // is appended.
        pageTmpNum = pageNum + 1;
        DataGetAsyncTask dataGetAsyncTask = new DataGetAsyncTask();
        dataGetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService(), "2");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the list reload is guarded; the totals request below still runs if it throws.
        try {
            pageTmpNum = 1;
            DataGetAsyncTask dataGetAsyncTask = new DataGetAsyncTask();
            dataGetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The totals are reloaded on every resume with the current date range, including dates
        // picked but never confirmed with OK.
        DataNumInfoGetAsyncTask dataGetAsyncTask = new DataNumInfoGetAsyncTask();
        dataGetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    private class DataGetAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Each task owns its DoctorApi, so getRecordList and hasNextPage read the state of this
         * task's request only.
         */
        DoctorApi restApi = new DoctorApi();
        /**
         * Parsed from the first execute argument: 0 or 1 clear the list before adding, 2 appends
         * to it.
         */
        int refreshType = 0;
        /**
         * Field initializers run when the task is constructed, so the page is fixed then, not when
         * the task runs.
         */
        int page = pageTmpNum;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            refreshType = Integer.parseInt(params[0]);
            // The page is taken from pageTmpNum when the task is created.
            return restApi.medicationRecordsGet("", page, String.valueOf(0));
        }


        @Override
        protected void onPostExecute(String data) {
            LoadingDialog.getInstance(XHThis).stop();
            onLoad();
            // "Request Success" marks success; any other string is shown as the error message and
            // leaves the list and pageNum untouched.
            if (data.equals("Request Success")) {
                List<MedicalRecordData> rmList = restApi.getRecordList();
                // The requested page becomes the current one only now, after the request
                // succeeded.
                pageNum = page;
                if (refreshType == 0 || refreshType == 1) {
                    mData4Show.clear();
                }
                // A null or empty page adds nothing; after a refresh that leaves the list empty
                // and shows the empty tip.
                if (rmList != null && rmList.size() > 0) {
                    mData4Show.addAll(rmList);
                }
                if (mData4Show.size() > 0) {
                    rl_empty_tip.setVisibility(View.GONE);
                    rl_empty_none.setVisibility(View.VISIBLE);
                } else {
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    rl_empty_none.setVisibility(View.GONE);
                    tv_empty_tip.setText("暂无记录数据");
                }
                dataLv.setPullLoadEnable(restApi.hasNextPage());
                if (dataAdapter != null) {
                    dataAdapter.notifyDataSetChanged();
                }

            } else {
                Toast.makeText(XHThis, data, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(data);
        }
    }

    private class DataNumInfoGetAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Runs without a loading dialog, so the totals update in place.
         */
        DoctorApi userApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The dates are read when the task runs on its executor thread, not when it is
            // created.
            return userApi.chufangNumGet(startDate, endDate);
        }


        @Override
        protected void onPostExecute(String data) {
            // Failures are ignored silently; the six labels keep their previous values.
            if (data.equals("Request Success")) {
                String res = userApi.getDataContent();
                if (!StringUtil.isEmpty(res)) {
                    try {
                        JSONObject jData = new JSONObject(res);
                        // A missing key yields 0 for each count and NaN for each amount. Amounts
                        // are formatted with two decimals, for example 12.5 becomes "12.50".
                        int total = jData.optInt("total");
                        int nopurchase_count = jData.optInt("nopurchase_count");
                        int purchased_count = jData.optInt("purchased_count");
                        int received_count = jData.optInt("received_count");
                        double kfAmount = jData.optDouble("kfAmount");
                        double gmAmount = jData.optDouble("gmAmount");
                        tv_num_1.setText(FunctionHelper.getNotNullString(total + ""));
                        tv_num_2.setText(FunctionHelper.getNotNullString(nopurchase_count + ""));
                        tv_num_3.setText(FunctionHelper.getNotNullString(purchased_count + ""));
                        tv_num_4.setText(FunctionHelper.getNotNullString(received_count + ""));
                        tv_num_5.setText(String.format("%.2f", kfAmount));
                        tv_num_6.setText(String.format("%.2f", gmAmount));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            super.onPostExecute(data);
        }
    }

    /**
     * tips
     *
     * @param content
     */
    private void showTipPopWindow(String content, String type, String recipeId) {
        // Same confirm layout as the signature popup, but both buttons keep their layout text and
        // are colored black.
        View contentView = LayoutInflater.from(XHThis).inflate(R.layout.pop_content_sureandcancel, null);
        final PopupWindow popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) contentView.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) contentView.findViewById(R.id.tv_item_cancel);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        tv_content.setText(content);
        tv_item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_item_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_item_ok.setOnClickListener(v -> {
            // 关闭弹窗
            popWindow.dismiss();
            // Type "x" deletes through the western endpoint and "z" through the Chinese one, both
            // ignoring case; any other type only closes the popup.
            if (!StringUtil.isEmpty(type) && type.equalsIgnoreCase("x")) {
                delWestCHufang(recipeId);
            } else if (!StringUtil.isEmpty(type) && type.equalsIgnoreCase("z")) {
                //中药
                deleteChinaRecipe(recipeId);
            }

        });
        tv_item_cancel.setOnClickListener(v -> {
            popWindow.dismiss();
        });
        // 设置外部可点击
        popWindow.setOutsideTouchable(true);
        try {
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        // 设置好参数之后再show
        popWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Deletes a western prescription by posting a JSON body holding only recipe_id, after
     * authorization.
     */
    private void delWestCHufang(String recipeId) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("recipe_id", recipeId);
                    // The body is sent with a JSON media type in UTF-8.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("DelPrescription").delPrescription(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())//对结果进行预处理
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, false, "加载中") {
                                @Override
                                public void onNext(Object object) {
                                    super.onNext(object);
                                    // On success the list is reloaded from page 1, replacing the
                                    // current records, and a success toast is shown.
                                    pageTmpNum = 1;
                                    DataGetAsyncTask dataGetAsyncTask = new DataGetAsyncTask();
                                    dataGetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
                                    ViewHub.showivToast("删除成功");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A NullPointerException is handled the same way as success,
                                    // with a reload and the success toast; other errors are left
                                    // to the base subscriber.
                                    if (e instanceof NullPointerException) {
                                        pageTmpNum = 1;
                                        DataGetAsyncTask dataGetAsyncTask = new DataGetAsyncTask();
                                        dataGetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
                                        ViewHub.showivToast("删除成功");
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
     * Deletes a Chinese-drug prescription by passing the id straight to the API call, after
     * authorization; the result handling matches delWestCHufang.
     */
    public void deleteChinaRecipe(String reciped) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).deleteChinaRecipe(reciped)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())//对结果进行预处理
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, false, "加载中") {
                                @Override
                                public void onNext(Object object) {
                                    super.onNext(object);
                                    pageTmpNum = 1;
                                    DataGetAsyncTask dataGetAsyncTask = new DataGetAsyncTask();
                                    dataGetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
                                    ViewHub.showivToast("删除成功");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (e instanceof NullPointerException) {
                                        pageTmpNum = 1;
                                        DataGetAsyncTask dataGetAsyncTask = new DataGetAsyncTask();
                                        dataGetAsyncTask.executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
                                        ViewHub.showivToast("删除成功");
                                    }
                                }
                            }));
                } catch (Exception e) {
                    // Any exception while building the request is only logged; no request is made
                    // and nothing is shown.
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);

    }
}
