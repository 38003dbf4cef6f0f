/*
 * Shows a doctor's medication records in a paged, pull-to-refresh list with four tabs and a
 * keyword search, and lets the user open, re-edit or delete a record. Every load goes through
 * DataGetAsyncTask, which reads the shared pageNum, keywordStr and curTab fields. The
 * listGeneration counter decides whether a finished request may still write into mData4Show, the
 * list the adapter draws from. Loads start from onResume, tab taps, the search button, pull
 * gestures, a broadcast and successful deletes. EventBus DEL_RECIPE_ID events remove a row by its
 * index.
 */
package io.dcloud.H594625D9.act.index;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.OpenChineseDrugAty;
import io.dcloud.H594625D9.act.chineseorder.ChineseDrugLogisticsDetailActivity;
import io.dcloud.H594625D9.act.chineseorder.ChineseNoOrderDetailAty;
import io.dcloud.H594625D9.act.genetest.SendBuyHistoryAty;
import io.dcloud.H594625D9.act.index.adapter.RoomRecordsAdapter;
import io.dcloud.H594625D9.act.sign.OpenSignAty;
import io.dcloud.H594625D9.act.sign.moudle.SignBean;
import io.dcloud.H594625D9.act.tmprecipel.TmpRecipelListAty;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.MedicalRecordData;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the XListView listener (onRefresh/onLoadMore) and the click listener for
 * the four tabs; every other clickable view goes through the separate onClick field instead.
 */
public class RoomRecordsActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    private ImageView mTopLeftIv;
    private TextView mRightTv;
    private XListView dataLv;
    /**
     * Built over mData4Show itself, so every change to that list must be followed by
     * notifyDataSetChanged before the list view reflects it.
     */
    RoomRecordsAdapter dataAdapter;
    TextView tv_confirm;
    private EditText searchEt;
    private TextView searchTv;
    LinearLayout tab1, tab2,tab3,tab4;
    private TextView tv1, tv2,tv3,tv4;
    private View view1, view2,view3,view4;
    private RelativeLayout rl_empty_tip, rl_empty_none;
    private TextView tv_empty_tip;

    /**
     * Backing list shared with dataAdapter. Row indexes from the adapter callbacks, item clicks
     * and DEL_RECIPE_ID events all index straight into it, so they are only valid until the next
     * load replaces its contents.
     */
    List<MedicalRecordData> mData4Show = new ArrayList<>();

    /**
     * Page number the next DataGetAsyncTask will request. Every fresh load resets it to 1,
     * onLoadMore advances it, and a failed later page rolls it back.
     */
    private int pageNum = 1;
    /**
     * Kept in step with the search box on every keystroke, but only sent when some load starts, so
     * typing alone never triggers a query.
     */
    private String keywordStr = "";
    /**
     * Selected tab, 0 to 3, sent to the server as the second task parameter.
     */
    private int curTab = 0;
    /**
     * Advanced each time a page-1 load starts; results from older loads are dropped.
     */
    private int listGeneration = 0;

    /**
     * Registered in onCreate and unregistered in onDestroy, so a refresh broadcast is handled for
     * the whole life of the activity, even while it is in the background, and reloads page 1 of
     * the current tab.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("BROADCAST_REFRESH_RECORD")) {
                pageNum = 1;
                new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0", String.valueOf(curTab));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_roomrecords);
        // findViews must run before setViews and the receiver registration, because setViews uses
        // the fields that findViews assigns.
        findViews();
        setViews();
        registerBoradcast();
    }

    /**
     * Pairs with the unregisterReceiver call in onDestroy; the filter matches only the one refresh
     * action handled in broadcastReceiver.
     */
    private void registerBoradcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_REFRESH_RECORD");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Binds the title bar, search bar, tabs and empty-state views. Back, "more" and confirm clicks
     * go to the onClick field, while tab clicks go to the activity's own onClick(View).
     */
    private void findViews() {
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText("处方记录");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        mRightTv = (TextView) findViewById(R.id.right_tv);
        mRightTv.setText("更多");
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setOnClickListener(onClick);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(onClick);
        dataLv = (XListView) findViewById(R.id.data_xlv);

        searchEt = (EditText) findViewById(R.id.search_et);
        searchTv = (TextView) findViewById(R.id.search_tv);
        tab1 = (LinearLayout) findViewById(R.id.tab1);
        tab2 = (LinearLayout) findViewById(R.id.tab2);
        tab3 = (LinearLayout) findViewById(R.id.tab3);
        tab4 = (LinearLayout) findViewById(R.id.tab4);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        // The same empty-state text is set again after each successful load.
        tv_empty_tip.setText("您暂时还没有用药记录哦～");
    }

    /**
     * Dispatches by view id. Search reloads page 1 with whatever keywordStr holds at that moment.
     * A "more" tap that FunctionHelper.isFastClick(300) flags is dropped, so rapid taps do not
     * stack popups.
     */
    View.OnClickListener onClick = (v) -> {
        int vId = v.getId();
        if (vId == R.id.left_iv) {
            finish();
        } else if (vId == R.id.search_tv) {
            pageNum = 1;
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0", String.valueOf(curTab));
        } else if (vId == R.id.right_tv) {
            if (FunctionHelper.isFastClick(300)) {
                return;
            }
            showMoreRecordPopWindow();
        }
    };

    private void setViews() {
        searchTv.setOnClickListener(onClick);
        dataAdapter = new RoomRecordsAdapter(XHThis, mData4Show);
        // Both callbacks take a row index into mData4Show and read the row's type and recipe id
        // immediately, at tap time.
        dataAdapter.setDelLister(new RoomRecordsAdapter.DelLister() {
            @Override
            public void del(int pos) {
                showTipPopWindow("您确定要删除此条用药记录吗？", mData4Show.get(pos).getType(), mData4Show.get(pos).getRecipe_id());
            }

            @Override
            public void reOpenOrder(String recipeId, boolean isReedit, int pos) {
                // A record whose patient is marked deleted cannot be reopened; the user gets a
                // toast and no signature check is made.
                if (mData4Show.get(pos).isPatient_is_deleted()) {
                    Toast.makeText(XHThis, "该用户已注销", Toast.LENGTH_SHORT).show();
                    return;
                }
                getSignatureInfo(recipeId, isReedit, pos);
            }
        });
        dataLv.setAdapter(dataAdapter);
        // Both gestures are enabled, and setXListViewListener routes them to onRefresh and
        // onLoadMore below.
        dataLv.setPullLoadEnable(true);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(this);
        dataLv.setOnItemClickListener((parent, arg1, pos, id) -> {
            // the list has a header view, so item positions are shifted by one
            int position = pos - 1;
            if (position < 0) return;
            MedicalRecordData mMedicalRecordData = mData4Show.get(position);
            if (mMedicalRecordData == null) {
                return;
            }
            if (mMedicalRecordData.isPatient_is_deleted()) {
                Toast.makeText(XHThis, "该用户已注销", Toast.LENGTH_SHORT).show();
                return;
            }
            boolean isChineseDrug;
            String type = mMedicalRecordData.getType();
            // Only a type equal to "z", in any case, picks the Chinese-drug screens. A null, empty
            // or other type falls through to the western screens.
            isChineseDrug = !StringUtil.isEmpty(type) && type.equalsIgnoreCase("z");
            // Status picks the target. "1" and "2" open a read-only detail screen after a storage
            // permission check, "0" opens the editable prescription, and "3" opens the logistics
            // or usage detail. Any other status does nothing.
            switch (mMedicalRecordData.getStatus()) {
                case "1":
                case "2":
                    // On API 23 and above, if WRITE_EXTERNAL_STORAGE is not granted, the
                    // permission is requested with request code 111 and this tap is abandoned. The
                    // toast asks the user to tap again after granting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permission = ContextCompat.checkSelfPermission(XHThis,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(XHThis,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
                            Toast.makeText(XHThis, "请授予权限后重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Intent intent;
                    // The extra keys differ by target. The Chinese screen reads "recipeId", while
                    // the western one reads "recipe_id" and also gets the e-file URL. They must
                    // match what each receiving screen looks up.
                    if (isChineseDrug) {
                        intent = new Intent(XHThis, ChineseNoOrderDetailAty.class);
                        intent.putExtra("status", mMedicalRecordData.getStatus());
                        intent.putExtra("recipeId", "" + mMedicalRecordData.getRecipe_id());
                    } else {
                        intent = new Intent(XHThis, RoomNoRecommendActivity.class);
                        intent.putExtra("status", mMedicalRecordData.getStatus());
                        intent.putExtra("url", mMedicalRecordData.getEfileUrl());
                        intent.putExtra("recipe_id", "" + mMedicalRecordData.getRecipe_id());
                    }
                    startActivity(intent);
                    break;
                // Status "0" is the only branch that also marks the western screen with
                // isOthers=true.
                case "0":
                    Intent intent2;
                    if (isChineseDrug) {
                        intent2 = new Intent(XHThis, OpenChineseDrugAty.class);
                        intent2.putExtra("recipeId", "" + mMedicalRecordData.getRecipe_id());
                        intent2.putExtra("status", mMedicalRecordData.getStatus());
                    } else {
                        intent2 = new Intent(XHThis, RoomRecommendActivity.class);
                        intent2.putExtra("recipe_id", "" + mMedicalRecordData.getRecipe_id());
                        intent2.putExtra("status", mMedicalRecordData.getStatus());
                        intent2.putExtra("isOthers", true);
                        // "pos" is the row's index in mData4Show. Only this branch passes it, and
                        // DEL_RECIPE_ID in onEventMainThread removes a row by such an index.
                        intent2.putExtra("pos", position);
                    }
                    startActivity(intent2);
                    break;
                // intent2 is declared in the "0" case but is still in scope here because all cases
                // share the switch block. The Chinese logistics screen gets the recipe id without
                // the string concatenation used elsewhere.
                case "3":
                    if (isChineseDrug) {
                        intent2 = new Intent(XHThis, ChineseDrugLogisticsDetailActivity.class);
                        intent2.putExtra("recipeId", (mMedicalRecordData.getRecipe_id()));
                    } else {
                        // The western usage detail uses a third key, "id", and is the only target
                        // that also receives the pay status.
                        intent2 = new Intent(XHThis, DrugUseDetailActivity.class);
                        intent2.putExtra("id", mMedicalRecordData.getRecipe_id());
                        intent2.putExtra("status", mMedicalRecordData.getStatus());
                        intent2.putExtra("payStatus", mMedicalRecordData.getPayStatus());
                    }
                    startActivity(intent2);
                    break;
            }
        });

        // Only onTextChanged does work: it copies the full current text into keywordStr. The
        // before and after hooks are left empty.
        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                keywordStr = arg0.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // The base class handles the event first; this override then reacts only to DEL_RECIPE_ID.
        super.onEventMainThread(event);
        try {
            if (event != null) {
                // DEL_RECIPE_ID carries a list index to drop. Only the row at exactly that index is
                // removed, and an index outside 0..size-1 removes nothing. A payload that is not an
                // Integer throws on the cast, and the catch below absorbs it, so the event is
                // silently ignored.
                if (event.id == EventBusId.DEL_RECIPE_ID) {
                    if (event.data != null) {
                        int position = (int) event.data;
                        if (!ListUtils.isEmpty(mData4Show)) {
                            for (int i = 0; i < mData4Show.size(); i++) {
                                if (i == position) {
                                    mData4Show.remove(i);
                                }
                            }
                            // The adapter is refreshed only when the list was non-empty, even if
                            // the index matched no row.
                            if (dataAdapter != null) {
                                dataAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops both the refresh and the load-more indicators, whichever gesture started the task, and
     * stamps the header with the current time.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    public void onRefresh() {
        // A pull-down always restarts from page 1, so the result replaces the list instead of
        // appending to it.
        pageNum = 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0", String.valueOf(curTab));
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the task starts, because onPreExecute copies pageNum. For
        // example, after page 2 is shown this requests 3; if that request fails, onPostExecute
        // puts pageNum back to 2, so the next pull asks for 3 again.
        pageNum = pageNum + 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0", String.valueOf(curTab));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is fetched in onCreate, so the first load comes from here. It also refetches
        // every time the screen returns to the front, starting again from page 1.
        pageNum = 1;
        // Runs after onCreate on first show and again after every child screen closes, so edits
        // and deletes made elsewhere show up without a manual refresh.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0", String.valueOf(curTab));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                curTab = 0;
                selTab(0);
                break;
            case R.id.tab2:
                curTab = 1;
                selTab(1);
                break;
            case R.id.tab3:
                curTab = 2;
                selTab(2);
                break;
            case R.id.tab4:
                curTab = 3;
                selTab(3);
                break;
        }
    }

    /**
     * Puts all four tabs back to the unselected look, black text and hidden underline, so selTab
     * only has to highlight one.
     */
    private void reSetTab() {
        int sel = ContextCompat.getColor(XHThis, R.color.text_black);
        tv1.setTextColor(sel);
        tv2.setTextColor(sel);
        tv3.setTextColor(sel);
        tv4.setTextColor(sel);

        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);
    }

    /**
     * Highlights the tab at pos and then always reloads page 1. A pos outside 0 to 3 leaves every
     * tab unhighlighted but still reloads.
     */
    private void selTab(int pos) {
        int sel = ContextCompat.getColor(XHThis, R.color.text_mainblue);
        reSetTab();
        switch (pos) {
            case 0:
                tv1.setTextColor(sel);
                view1.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv2.setTextColor(sel);
                view2.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv3.setTextColor(sel);
                view3.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv4.setTextColor(sel);
                view4.setVisibility(View.VISIBLE);
                break;
        }
        pageNum = 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0", String.valueOf(curTab));
    }

    /**
     * One request for one page. The first string parameter is a refresh type and the second is the
     * tab index. Each task has its own DoctorApi, which keeps the parsed rows that onPostExecute
     * reads with getRecordList.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();
        /**
         * Holds params[0] parsed as an int; every caller in this class passes "0".
         */
        int refreshType = 0;
        int reqPage = 1;
        int reqGeneration = 0;

        /**
         * Runs on the main thread when the task is started, so the page and generation snapshots
         * cannot race other UI code. For example, a tab tap starts generation 5 and a search then
         * starts generation 6. The generation-5 result that arrives later is dropped, while a
         * load-more started during generation 6 is kept.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            reqPage = pageNum;
            if (reqPage == 1) {
                listGeneration++;
            }
            reqGeneration = listGeneration;
        }

        @Override
        protected String doInBackground(String... params) {
            // Integer.parseInt throws on a non-numeric first parameter.
            refreshType = Integer.parseInt(params[0]);
            // keywordStr is read on the background thread at the moment the task runs; the page
            // is taken when the task is started. Several tasks can be in flight at once on the
            // shared executor, and only those from the latest page-1 load write into mData4Show.
            return restApi.medicationRecordsGet(keywordStr, reqPage, params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // onLoad runs before the generation check, so the pull indicators stop even when this
            // result is about to be discarded.
            onLoad();
            if (reqGeneration != listGeneration) {
                return;
            }
            // Only the exact string "Request Success" counts as success; any other result string
            // is shown to the user as the error text.
            if (result.equals("Request Success")) {
                List<MedicalRecordData> recordList = restApi.getRecordList();
                // The first-page check uses the page the request was made for. Only a page-1
                // result replaces the list; later pages append to it.
                if (reqPage == 1) {
                    mData4Show.clear();
                }
                if (!ListUtils.isEmpty(recordList)) {
                    mData4Show.addAll(recordList);
                }
                tv_empty_tip.setText("您暂时还没有用药记录哦～");
                // The two empty-state containers always have opposite visibility: rl_empty_tip
                // shows only when mData4Show is empty, and rl_empty_none only when it has rows.
                rl_empty_tip.setVisibility(ListUtils.isEmpty(mData4Show) ? View.VISIBLE : View.GONE);
                rl_empty_none.setVisibility(ListUtils.isEmpty(mData4Show) ? View.GONE : View.VISIBLE);
                if (dataAdapter != null) {
                    dataAdapter.notifyDataSetChanged();
                }
            } else {
                // Only a failed later page moves pageNum back to the page before it. A failed
                // page-1 load keeps the old rows on screen and leaves pageNum at 1.
                if (reqPage > 1) pageNum = reqPage - 1;
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch keeps that from crashing teardown.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reopens a record for editing only when the signature service is enabled. The row's type is
     * read now, before the asynchronous calls, and recipe_id and isReedit are captured the same
     * way.
     */
    private void getSignatureInfo(final String recipe_id, final boolean isReedit, final int pos) {
        final String recordType = mData4Show.get(pos).getType();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> map = new HashMap<>();
                // The request is sent with an empty parameter map. addSubscribe ties the
                // subscription to the activity, and the subscriber is created with a "加载中"
                // message.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getSignatureInfo(map)
                        .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<SignBean>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(SignBean model) {
                                super.onNext(model);
                                // A null model does nothing. A disabled signature shows the setup
                                // prompt instead of opening the editor.
                                if (model != null) {
                                    if (!model.isIsOpen()) {
                                        showSignPopWindow(ConstData.SIGN_TIPS);
                                    } else {
                                        boolean isChineseDrug;
                                        // The type was looked up at tap time, so a refresh in
                                        // between does not change which row it came from.
                                        String type = recordType;
                                        isChineseDrug = !StringUtil.isEmpty(type) && type.equalsIgnoreCase("z");

                                        Intent mIntent;
                                        if (isChineseDrug) { //中药
                                            mIntent = new Intent(XHThis, OpenChineseDrugAty.class);
                                            mIntent.putExtra("recipeId", recipe_id);
                                        } else {
                                            mIntent = new Intent(XHThis, RoomRecommendActivity.class);
                                            mIntent.putExtra("recipe_id", recipe_id);
                                        }
                                        // isReedit is passed to both editors under the same key,
                                        // unlike the recipe id, whose key differs between the
                                        // Chinese and western screens.
                                        mIntent.putExtra("isReedit", isReedit);
                                        startActivity(mIntent);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);

                            }
                        }));
                return null;
            }
        }, XHThis);
    }


    /**
     * Opens a small menu under the "more" label with two entries, each of which dismisses the menu
     * before starting its screen.
     */
    private void showMoreRecordPopWindow() {
        View pop = LayoutInflater.from(this).inflate(R.layout.layout_more_record, null);
        final PopupWindow mPopupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        LinearLayout line1 = (LinearLayout) pop.findViewById(R.id.line1);
        LinearLayout line2 = (LinearLayout) pop.findViewById(R.id.line2);
        line1.setOnClickListener((v) -> {
            mPopupWindow.dismiss();
            startActivity(new Intent(XHThis, TmpRecipelListAty.class));
        });
        line2.setOnClickListener((v) -> {
            mPopupWindow.dismiss();
            startActivity(new Intent(XHThis, SendBuyHistoryAty.class));
        });
        // These fixed pixel sizes replace the WRAP_CONTENT sizes given to the constructor.
        mPopupWindow.setWidth(380);
        mPopupWindow.setHeight(300);

        mPopupWindow.setOutsideTouchable(true);

        try {

            pop.measure(0, 0);
        } catch (Exception e) {

            e.printStackTrace();
        }

        // Negative pixel offsets shift the menu left of and above the plain drop-down position
        // under mRightTv. Unlike the two dialog popups, this one does not dim the background, so
        // resetting alpha to 1 on dismiss leaves it unchanged.
        mPopupWindow.showAsDropDown(mRightTv, -280, -45);
        mPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Full-screen confirm dialog asking the user to set up a signature. Its confirm button leads
     * to OpenSignAty, and the cancel button only closes it.
     */
    private void showSignPopWindow(String contents) {
        View pop = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        final PopupWindow mPopupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok, tv_item_cancel;
        tv_item_ok = (TextView) pop.findViewById(R.id.tv_item_ok);
        tv_item_cancel = (TextView) pop.findViewById(R.id.tv_item_cancel);
        TextView tv_content = (TextView) pop.findViewById(R.id.tv_content);
        tv_content.setText(contents);
        tv_item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        tv_item_ok.setText("去设置");
        tv_item_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));

        tv_item_ok.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            startActivity(new Intent(XHThis, OpenSignAty.class));
        });

        tv_item_cancel.setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });

        mPopupWindow.setOutsideTouchable(true);

        try {

            pop.measure(0, 0);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // The background is dimmed before the popup is shown, and the dismiss listener restores
        // full opacity however the popup closes, including an outside touch.
        backgroundAlpha(0.7f);
        mPopupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        mPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));

    }
    /**
     * Confirm dialog for deleting one record. type and recipeId are captured when the dialog
     * opens, so a list reload while it is open does not change what gets deleted.
     */
    private void showTipPopWindow(String contents, String type,String recipeId) {
        View pop = LayoutInflater.from(XHThis).inflate(R.layout.pop_content_sureandcancel, null);
        final PopupWindow mPopupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok, tv_item_cancel;
        tv_item_ok = (TextView) pop.findViewById(R.id.tv_item_ok);
        tv_item_cancel = (TextView) pop.findViewById(R.id.tv_item_cancel);
        TextView tv_content = (TextView) pop.findViewById(R.id.tv_content);
        tv_content.setText(contents);
        tv_item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_item_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));

        tv_item_ok.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            // Type "x" is sent to the western delete call and "z" to the Chinese one, both
            // compared in any case. Any other type just closes the dialog without sending a
            // request.
            if (!StringUtil.isEmpty(type) && type.equalsIgnoreCase("x")){//西药
                delWestCHufang(recipeId);
            }else if (!StringUtil.isEmpty(type) && type.equalsIgnoreCase("z")){//中药
                deleteChinaRecipe(recipeId);
            }

        });

        tv_item_cancel.setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });

        mPopupWindow.setOutsideTouchable(true);

        try {

            pop.measure(0, 0);
        } catch (Exception e) {

            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        mPopupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        mPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));

    }

    /**
     * Deletes a western prescription by posting a JSON body holding only recipe_id. On success the
     * current tab is reloaded from page 1 and a success toast is shown.
     */
    private void delWestCHufang(final String recipeId) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject mJSONObject = new JSONObject();
                try {
                    mJSONObject.put("recipe_id", recipeId);
                    // The body is sent as UTF-8 JSON, built from JSONObject.toString.
                    final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=UTF-8");
                    RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, mJSONObject.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("DelPrescription").delPrescription(body)
                            .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, false, "加载中") {
                                @Override
                                public void onNext(Object model) {
                                    super.onNext(model);
                                        pageNum = 1;
                                        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0", String.valueOf(curTab));
                                        ViewHub.showivToast("删除成功");

                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // an empty response body surfaces as a NullPointerException; treat it as success
                                    if (e instanceof NullPointerException) {
                                        pageNum = 1;
                                        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0", String.valueOf(curTab));
                                        ViewHub.showivToast("删除成功");
                                    } else {
                                        // Any error other than NullPointerException is reported as
                                        // a failed delete, and the list is not reloaded.
                                        ViewHub.showErrorToast("删除失败");
                                    }
                                }
                            }));
                } catch (JSONException e) {
                    // JSONObject.put throws JSONException only for invalid values such as a
                    // non-finite number, so a String recipe id will not reach this branch.
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    /**
     * Deletes a Chinese-drug prescription by passing the id straight to the API call. It reloads
     * page 1 and shows the same success toast as the western delete.
     */
    public void deleteChinaRecipe(String reciped) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).deleteChinaRecipe(reciped)
                            .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, false, "加载中") {
                                @Override
                                public void onNext(Object model) {
                                    super.onNext(model);

                                        pageNum = 1;
                                        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0", String.valueOf(curTab));
                                        ViewHub.showivToast("删除成功");

                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // As with the western delete, a NullPointerException is
                                    // treated as success. Other errors only get the base
                                    // subscriber's handling, with no extra toast here.
                                    if (e instanceof NullPointerException) {
                                        pageNum = 1;
                                        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0", String.valueOf(curTab));
                                        ViewHub.showivToast("删除成功");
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
