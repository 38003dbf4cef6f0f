/*
 * Shows a weekly service-time grid of 16 hourly rows (8:00 to 23:00) by seven weekday columns,
 * then saves the cells whose is_check flag is set. onCreate builds every cell into the shared data
 * list, wires the header and row adapters, and only then calls getTimeList, which marks the cells
 * the server already holds. Horizontal scrolling is kept in step between the header scroll view
 * and each visible row's scroll view through three listeners. The save button opens a confirm
 * dialog that leads to saveData, which groups checked cells by column into JSON, posts them and
 * finishes with RESULT_OK.
 */
package io.dcloud.H594625D9.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.adapter.ContentAdapter;
import io.dcloud.H594625D9.adapter.TopTabAdpater;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.model.DayWeekBean;
import io.dcloud.H594625D9.di.http.model.TimerBean;
import io.dcloud.H594625D9.dialog.CDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.TimeUtils;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.widget.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务时间
 */
public class ServiceTimeActivity extends BaseActivity {
    TextView tvLeftTitle;
    RecyclerView rvTabRight;
    CustomHorizontalScrollView horScrollview;
    LinearLayout llTopRoot;
    RecyclerView recyclerContent;
    private ContentAdapter contentAdapter;
    /**
     * Reassigned to a fresh list for each hour row in onCreate, so after setup it refers only to
     * the last row's cells; each TimerBean keeps its own list.
     */
    List<TimerBean.RightBean> rightMoveDatas;
    /**
     * One TimerBean per hour row, each holding one RightBean per weekday column; the adapter,
     * getTimeList and saveData all read and change these same objects.
     */
    List<TimerBean> data = new ArrayList<>();
    List<DayWeekBean> topTabs = new ArrayList<>();
    /**
     * Parallel to timeIntList: index i gives both the row label and the hour value, so index 0
     * yields "8:00" and 8.
     */
    String[] timeList;
    int[] timeIntList;

    /**
     * Merges the server's saved times into the local grid: every local cell is compared with every
     * server cell, and a match on both day and hour sets is_check. Cells are only ever switched on
     * here, never cleared.
     */
    private void getTimeList() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getServiceTimeLst()
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<TimerBean>>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(List<TimerBean> timerBeans) {
                                super.onNext(timerBeans);
                                // An empty or null server list leaves the grid untouched and skips
                                // the refresh.
                                if (!ListUtils.isEmpty(timerBeans)) {
                                    for (TimerBean timerBean : data) {
                                        List<TimerBean.RightBean> rightDatas = timerBean.getRightDatas();
                                        for (TimerBean.RightBean rightDataUpDate : rightDatas) {
                                            for (TimerBean timeData : timerBeans) {
                                                if (!ListUtils.isEmpty(timeData.getRightDatas())) {
                                                    List<TimerBean.RightBean> upDateData = timeData.getRightDatas();
                                                    for (TimerBean.RightBean upData : upDateData) {
                                                        // Server cells get their day from the parent
                                                        // TimerBean before the comparison; for example, a
                                                        // server row with dayOfWeek 3 holding time 10 checks
                                                        // the cell in the "10:00" row, third column.
                                                        upData.setDayOfWeek(timeData.getDayOfWeek());
                                                        if (upData.getDayOfWeek() == rightDataUpDate.getDayOfWeek()
                                                         && upData.getTime() == rightDataUpDate.getTime())
                                                        rightDataUpDate.is_check = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The fetch is asynchronous, so the refresh guards against the
                                    // adapter not being set up.
                                    if (contentAdapter != null) {
                                        contentAdapter.notifyDataSetChanged();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_time);
        // The setup loop below runs a fixed 16 times, so both arrays need at least 16 entries in
        // matching order.
        timeList = new String[]{"8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"};
        timeIntList = new int[]{8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23};
        tvLeftTitle = findViewById(R.id.tv_left_title);
        rvTabRight = findViewById(R.id.rv_tab_right);
        horScrollview = findViewById(R.id.hor_scrollview);
        llTopRoot = findViewById(R.id.ll_top_root);
        recyclerContent = findViewById(R.id.recycler_content);
        ((TextView) findViewById(R.id.title_tv)).setText("服务时间");
        findViewById(R.id.right_tv).setVisibility(View.VISIBLE);
        // Only the positive button reaches saveData; the negative button just dismisses the
        // dialog.
        findViewById(R.id.right_tv).setOnClickListener(v -> CDialog.getInstance(XHThis).setHasTittle(false).setTitle("重要提醒").setMessage("确定保存吗？").setPositive("确定", dialog -> saveData()).setNegative("取消", dialog -> {
        }).show());
        ((TextView) findViewById(R.id.right_tv)).setText("保存");
        findViewById(R.id.left_iv).setOnClickListener(v -> { finish(); });
        // 顶部右侧列表
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTabRight.setLayoutManager(mLayoutManager);
        TopTabAdpater topTabRightAdapter = new TopTabAdpater(this);
        rvTabRight.setAdapter(topTabRightAdapter);
        // The values 1 to 7 label the columns, and the size of topTabs sets how many cells each
        // row gets.
        topTabs.add(new DayWeekBean("周一",1));
        topTabs.add(new DayWeekBean("周二",2));
        topTabs.add(new DayWeekBean("周三",3));
        topTabs.add(new DayWeekBean("周四",4));
        topTabs.add(new DayWeekBean("周五",5));
        topTabs.add(new DayWeekBean("周六",6));
        topTabs.add(new DayWeekBean("周日",7));

        topTabRightAdapter.setDatas(topTabs);
        // 内容列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerContent.setLayoutManager(linearLayoutManager);
        recyclerContent.setHasFixedSize(true);
        contentAdapter = new ContentAdapter(this);
        recyclerContent.setAdapter(contentAdapter);
        contentAdapter.setLister((v, data) -> {
        });

        // When a row reports a horizontal offset, the header scroll view moves to the same x so
        // the day labels stay above their columns.
        contentAdapter.setOnContentScrollListener(offoestX -> {
            if (horScrollview != null) horScrollview.scrollTo(offoestX, 0);
        });
        // 初始化数据
        for (int i = 0; i < 16; i++) {
            // Builds one row per hour: seven cells that carry that row's hour, their column's day
            // number and label, and a date string.
            TimerBean timerBean = new TimerBean();
            timerBean.setName(timeList[i]);
            rightMoveDatas = new ArrayList<>();
            for (int j = 0; j < topTabs.size(); j++) {
                TimerBean.RightBean rightBean = new TimerBean.RightBean();
                // The same TimeUtils.getYearMonthDay call is made with the column index in
                // saveData, so this date string is what ties a checked cell back to its column
                // when saving.
                rightBean.setDate(TimeUtils.getYearMonthDay(j));
                rightBean.setDayOfWeek(j + 1);
                rightBean.setTime(timeIntList[i]);
                rightBean.setName(topTabs.get(j).getName());
                rightMoveDatas.add(rightBean);
            }
            timerBean.setRightDatas(rightMoveDatas);
            data.add(timerBean);
        }
        contentAdapter.setDatas(data);
        contentAdapter.notifyDataSetChanged();

        // On vertical scrolling, every cached row holder is moved to the adapter's current offset,
        // so rows that come into view line up with the rest.
        recyclerContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                List<ContentAdapter.ItemViewHolder> itemViewHolderList = contentAdapter.getViewHolderCacheList();
                if (itemViewHolderList != null) {
                    int cacheViewHolderListSize = itemViewHolderList.size();
                    for (int i = 0; i < cacheViewHolderListSize; i++) {
                        ContentAdapter.ItemViewHolder itemViewHolder = itemViewHolderList.get(i);
                        itemViewHolder.horItemScrollview.scrollTo(contentAdapter.getOffestX(), 0);
                    }
                }
            }
        });
        // Dragging the header pushes its x offset to every cached row, which is the reverse of the
        // listener set on the adapter.
        horScrollview.setOnCustomScrollChangeListener((view, i, i1, i2, i3) -> {
            List<ContentAdapter.ItemViewHolder> itemViewHolderList = contentAdapter.getViewHolderCacheList();
            if (itemViewHolderList != null) {
                int cacheViewHolderListSize = itemViewHolderList.size();
                for (int i4 = 0; i4 < cacheViewHolderListSize; i4++) {
                    ContentAdapter.ItemViewHolder itemViewHolder = itemViewHolderList.get(i4);
                    itemViewHolder.horItemScrollview.scrollTo(i, 0);
                }
            }
        });

        // Called after data is filled, because the merge only marks cells that already exist.
        getTimeList();
    }

    /**
     * Collects checked cells from every row; if none are found, a toast is shown and no request is
     * sent.
     */
    private void saveData() {
        List<TimerBean.RightBean> checkList = new ArrayList<>();
        for (TimerBean infoBean : data) {
            List<TimerBean.RightBean> checkDatas = infoBean.getRightDatas();
            for (TimerBean.RightBean checkData : checkDatas) {
                if (checkData.is_check) {
                    checkList.add(checkData);
                }
            }
        }
        if (ListUtils.isEmpty(checkList)) {
            ViewHub.showLongToast(XHThis, "至少选择一个时间段");
        } else {
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {
                    try {
                        JSONArray jsonArray = new JSONArray();
                        // For each column index i, the hours of the checked cells whose date
                        // equals getYearMonthDay(i) are gathered. An object is added only when at
                        // least one hour matched, so checking 9:00 and 14:00 in the first column
                        // gives {"dayOfWeek":1,"times":[9,14]}, and days with nothing checked are
                        // left out.
                        for (int i = 0; i < topTabs.size(); i++) {
                            JSONArray timeArray = new JSONArray();
                            for (TimerBean.RightBean timerBean : checkList) {
                                if (timerBean.getDate().equals(TimeUtils.getYearMonthDay(i)) && !TextUtils.isEmpty(timerBean.getDate())) {
                                    timeArray.put(timerBean.getTime());
                                }
                            }
                            if (timeArray.length() > 0) {
                                JSONObject obj = new JSONObject();
                                obj.put("dayOfWeek",i+1);
                                obj.put("times",timeArray);
                                jsonArray.put(obj);
                            }
                        }
                        // The whole week goes out as one JSON array in a single request.
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonArray.toString());
                        addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).SaveSvrTime(requestBody)
                                .compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                    @Override
                                    public void onNext(Object o) {
                                        super.onNext(o);
                                        ViewHub.showShortToast(XHThis, "保存成功");
                                        // RESULT_OK lets the caller see that the times were saved
                                        // before this screen closes.
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // 返回空数据时按保存成功处理
                                        if (e instanceof NullPointerException) {
                                            // Handled the same way as onNext, so the caller gets
                                            // the same result either way.
                                            ViewHub.showShortToast(XHThis, "保存成功");
                                            setResult(RESULT_OK);
                                            finish();

                                        }

                                    }
                                }));

                    } catch (JSONException e) {
                        // If building the JSON fails, only the stack trace is printed: no request
                        // is sent and the screen stays open.
                        e.printStackTrace();
                    }
                    return null;
                }
            }, XHThis);



        }

    }



}
