/*
 * Shows a paged list of time records with a bottom filter sheet and, when the screen is opened
 * with type "all", a way to clear records up to a chosen date. onCreate builds the four filter
 * option lists, binds the views and starts a DataGetAsyncTask. The filter sheet writes the user's
 * choices into the shared fields detailType, recordType, jfType and recordDate, which each task
 * reads on its background thread. Refresh, load-more and the sheet's done button set pageTmpNum
 * before starting a task, and a successful task copies that page into pageNum. Clearing runs from
 * the clear button to a date picker bounded by the server's deleteTime, then a confirm popup, then
 * deletePoints, which resets the filters and reloads page 1.
 */
package io.dcloud.H594625D9.act.person;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lib.common.xlistview.XListView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.drughouse.bean.MyGridDivider;
import io.dcloud.H594625D9.act.person.adapter.PointDetailAdapter;
import io.dcloud.H594625D9.act.person.adapter.PointFilterAdapter;
import io.dcloud.H594625D9.act.person.bean.PointFilterBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.PointData;
import io.dcloud.H594625D9.presenter.data.PointItem;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.DisplayUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分详情界面
 */
public class PointDetailActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Built over the same mData4Show instance, so the task only has to change that list and call
     * notifyDataSetChanged for rows to appear.
     */
    PointDetailAdapter dataAdapter;
    private XListView dataLv;

    /**
     * Rows from every page loaded so far; a task cleared by refresh type 0 or 1 empties it, while
     * a load-more task appends to it.
     */
    List<PointItem> mData4Show = new ArrayList<>();

    /**
     * Re-bound every time the filter window is opened, since showPointFilterWindow inflates a
     * fresh layout each time.
     */
    RecyclerView recyclerView1, recyclerView2, recyclerView3, recyclerView4;

    PopupWindow popupWindow;

    PointFilterAdapter adapter1, adapter2, adapter3, adapter4;

    // 积分方式
    private String jfType = "";

    /**
     * Last page that loaded successfully; it changes only in onPostExecute after a "Request
     * Success" reply with non-null data.
     */
    private int pageNum = 1; // 当前页号
    /**
     * Page the next task will request; the task copies it when it is constructed. Example: with
     * pageNum 3, onLoadMore sets this to 4; if that request fails, pageNum stays 3, so the next
     * load-more asks for page 4 again.
     */
    private int pageTmpNum = 1; // 临时页号

    // 记录类型[0.全部, 1.收入, -1.支出]
    private int recordType = 0;

    // 日期[本月, -1.上月, -2.上上月..]
    private String recordDate = "";

    // 上次加载的年月分组，用于跳过重复的分组项
    private String lastYearStr = "";

    /**
     * Holds one of the mList1 type values and is overwritten in onCreate with the intent extra; if
     * the extra is missing it is null, and no mList1 option shows as selected.
     */
    private String detailType = "all";

    /**
     * Read from the same extra as detailType but never changed by the filters, so it fixes the
     * screen's mode (state filter row, clear button, two-line summaries) while detailType follows
     * the user's choice.
     */
    private String type = ""; // 入口类型，为 all 时显示时长状态筛选

    TimePickerView pvTime;


    /**
     * Each view lookup in findViews runs before the task's onPostExecute, which the executor
     * delivers back to the UI thread after this method returns, so the views it touches are
     * already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_score_detail);
        detailType = getIntent().getStringExtra("type");
        type = getIntent().getStringExtra("type");
        initData();
        findViews();
        // Refresh type "0" makes the first result replace, not append to, the list.
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
    }

    ImageView mTopLeftIv, right_iv;
    TextView right_tv;
    private TextView time, lastmonth, thismonth;
    private RelativeLayout rl_empty_tip, rl_empty_none;
    private TextView tv_empty_tip;

    /**
     * Binds the title bar, summary texts, empty-state views and the list, and sends every click on
     * the title bar and the clear button to the shared onClick listener.
     */
    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("时长明细");

        clear = (LinearLayout) findViewById(R.id.clear);
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        right_tv = (TextView) findViewById(R.id.right_tv);
        time = (TextView) findViewById(R.id.time);
        lastmonth = (TextView) findViewById(R.id.lastmonth);
        thismonth = (TextView) findViewById(R.id.thismonth);


        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.blackback);
        right_iv.setImageResource(R.drawable.shaixuan);

        mTopLeftIv.setOnClickListener(onClick);
        right_iv.setOnClickListener(onClick);
        right_tv.setOnClickListener(onClick);
        clear.setOnClickListener(onClick);

        right_tv.setText("筛选");
        right_tv.setVisibility(View.VISIBLE);
        right_iv.setVisibility(View.VISIBLE);

        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        // Initial empty-state text; onPostExecute replaces it when a successful load leaves the
        // list empty.
        tv_empty_tip.setText("您暂时还没有时长记录哦～");

        dataLv = (XListView) findViewById(R.id.data_xlv);
        dataAdapter = new PointDetailAdapter(PointDetailActivity.this, mData4Show);
        dataLv.setAdapter(dataAdapter);
        // Both pull gestures start off; onPostExecute switches them on only once a load returns
        // rows.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(false);
        dataLv.setXListViewListener(this);
    }

    /**
     * Stops both the refresh and the load-more indicator whatever started the task, because
     * onPostExecute calls this on success and on failure alike.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1 and uses type "0" so the old rows are dropped.
        pageTmpNum = 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one that succeeded; type "2" keeps the existing rows
        // and appends.
        pageTmpNum = pageNum + 1;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "2");
    }

    /**
     * Options for the four filter groups (state, record direction, source, month), built once in
     * initData; their selected flags are re-synced from the filter fields each time the sheet
     * opens.
     */
    List<PointFilterBean> mList1 = new ArrayList<>();
    List<PointFilterBean> mList2 = new ArrayList<>();
    List<PointFilterBean> mList3 = new ArrayList<>();
    List<PointFilterBean> mList4 = new ArrayList<>();

    // 清除积分：通过日期选择器选择截止日期
    private LinearLayout clear;
    /**
     * Expected as a year/month/day string using the 年, 月 and 日 markers; it is refreshed only when
     * the server allows deletion.
     */
    private String lastClearDay;
    /**
     * One listener for back, both filter triggers and the clear button, dispatched by view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.left_iv:
                    PointDetailActivity.this.finish();
                    break;
                case R.id.right_tv:
                case R.id.right_iv:
                    showPointFilterWindow();
                    break;
                // 清除积分
                case R.id.clear:
                    clearPoint();
                    break;
            }
        }
    };

    /**
     * Turns lastClearDay into the picker's "year-month-day" form with a zero-based month: the
     * markers become dashes and 日 is removed, giving three parts, and the month is reduced by one,
     * so a month part of 05 becomes 4. That result is both the upper bound and the default
     * selection; the lower bound "2018-0-1" uses month 0, which is January under the same
     * convention.
     */
    private void clearPoint() {
        String[] lastDay = lastClearDay.replace("年", "-").replace("月", "-").replace("日", "").split("-");
        // Calendar 的月份从 0 开始
        String maxStr = lastDay[0] + "-" + (Integer.parseInt(lastDay[1]) - 1) + "-" + lastDay[2];
        initTimeView("积分清除截止日期", "2018-0-1", maxStr, maxStr);
    }

    /**
     * Clears the lists first so that a repeated call does not duplicate options.
     */
    private void initData() {
        mList1.clear();
        mList2.clear();
        mList3.clear();
        mList4.clear();

        // The state group's type values are what detailType holds and what is sent to the server.
        mList1.add(getPointFilterBean("所有时长", "all", true));
        mList1.add(getPointFilterBean("待确认时长", "zaiTu", false));
        mList1.add(getPointFilterBean("可用时长", "keYong", false));

        // These types are parsed with Integer.parseInt into recordType, so they must stay integer
        // strings.
        mList2.add(getPointFilterBean("所有记录", "0", true));
        mList2.add(getPointFilterBean("收入记录", "1", false));
        mList2.add(getPointFilterBean("支出记录", "-1", false));

        // An empty type means no source filter, which matches the initial empty jfType.
        mList3.add(getPointFilterBean("所有来源", "", true));
        mList3.add(getPointFilterBean("签到", "YSQDJF", false));
        mList3.add(getPointFilterBean("问诊服务", "ORDERJF", false));
        mList3.add(getPointFilterBean("兑换", "YSJFDH", false));
        mList3.add(getPointFilterBean("入驻奖励", "YSRZJF", false));
        mList3.add(getPointFilterBean("用户入驻", "YSYQHZ", false));
        mList3.add(getPointFilterBean("人员引进", "YSTJYSJF", false));

        // An empty recordDate means the default six-month range; "0" is this month and "-1" to
        // "-5" go back month by month. Their labels come from getMonthAgo, with "yyyy年MM月" turned
        // into "yyyy-MM" by replacing 年 with a dash and dropping 月.
        mList4.add(getPointFilterBean("近六个月", "", true));
        mList4.add(getPointFilterBean("本月", "0", false));
        mList4.add(getPointFilterBean(getMonthAgo(-1).replace("年", "-").replace("月", ""), "-1", false));
        mList4.add(getPointFilterBean(getMonthAgo(-2).replace("年", "-").replace("月", ""), "-2", false));
        mList4.add(getPointFilterBean(getMonthAgo(-3).replace("年", "-").replace("月", ""), "-3", false));
        mList4.add(getPointFilterBean(getMonthAgo(-4).replace("年", "-").replace("月", ""), "-4", false));
        mList4.add(getPointFilterBean(getMonthAgo(-5).replace("年", "-").replace("月", ""), "-5", false));
    }

    /**
     * Builds one filter option; type is the value copied into the matching filter field when the
     * option is tapped.
     */
    private PointFilterBean getPointFilterBean(String name, String type, boolean isSelect) {
        PointFilterBean pointFilterBean = new PointFilterBean();
        pointFilterBean.setName(name);
        pointFilterBean.setType(type);
        pointFilterBean.setSelect(isSelect);
        return pointFilterBean;
    }

    /**
     * Builds a new full-screen filter sheet on every call, because its adapters and listeners
     * capture the freshly inflated views.
     */
    private void showPointFilterWindow() {
        View contentView = LayoutInflater.from(PointDetailActivity.this)
                .inflate(R.layout.layout_point_filter, null);
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);

        LinearLayout lineState = contentView.findViewById(R.id.lineState);

        // The state group only makes sense in "all" mode, so it is hidden otherwise.
        if (!StringUtil.isEmpty(type) && type.equals("all")) {
            lineState.setVisibility(View.VISIBLE);
        } else {
            lineState.setVisibility(View.GONE);
        }
        // Marks as selected the options that match the current filter fields, so the sheet
        // reflects the last choices even though the window is rebuilt.
        for (PointFilterBean bean1 : mList1) {
            bean1.setSelect(bean1.getType().equals(detailType));
        }
        for (PointFilterBean bean1 : mList2) {
            bean1.setSelect(bean1.getType().equals(String.valueOf(recordType)));
        }
        for (PointFilterBean bean1 : mList3) {
            bean1.setSelect(bean1.getType().equals(jfType));
        }
        for (PointFilterBean bean1 : mList4) {
            bean1.setSelect(bean1.getType().equals(recordDate));
        }

        recyclerView1 = (RecyclerView) contentView.findViewById(R.id.recyclerView1);
        recyclerView2 = (RecyclerView) contentView.findViewById(R.id.recyclerView2);
        recyclerView3 = (RecyclerView) contentView.findViewById(R.id.recyclerView3);
        recyclerView4 = (RecyclerView) contentView.findViewById(R.id.recyclerView4);
        final TextView reset_tv = (TextView) contentView.findViewById(R.id.tv_reset);
        final TextView done_tv = (TextView) contentView.findViewById(R.id.tv_done);
        // Three-column grids with vertical scrolling turned off, so each group lays out all its
        // options instead of scrolling inside itself.
        GridLayoutManager layoutManager1 = new GridLayoutManager(PointDetailActivity.this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        GridLayoutManager layoutManager2 = new GridLayoutManager(PointDetailActivity.this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        GridLayoutManager layoutManager3 = new GridLayoutManager(PointDetailActivity.this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        GridLayoutManager layoutManager4 = new GridLayoutManager(PointDetailActivity.this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        adapter1 = new PointFilterAdapter(XHThis);
        // A tap writes the option into detailType at once and re-marks the selection. The change
        // stays in the field even if the sheet is dismissed without done, but nothing reloads
        // until a later task runs.
        adapter1.setLister(position -> {
            detailType = mList1.get(position).getType();
            for (PointFilterBean bean1 : mList1) {
                bean1.setSelect(bean1.getType().equals(detailType));
            }
            adapter1.setNewData(mList1);
        });


        recyclerView1.setLayoutManager(layoutManager1);
        recyclerView1.addItemDecoration(new MyGridDivider(DisplayUtil.dip2px(XHThis, 8.0F), DisplayUtil.dip2px(XHThis, 8.0F), false));
        recyclerView1.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView1.setAdapter(adapter1);
        adapter1.setNewData(mList1);

        adapter2 = new PointFilterAdapter(XHThis);
        adapter2.setLister(position -> {
            // Works for "0", "1" and "-1"; a non-integer type in mList2 would throw here.
            recordType = Integer.parseInt(mList2.get(position).getType());
            for (PointFilterBean bean1 : mList2) {
                bean1.setSelect(bean1.getType().equals(String.valueOf(recordType)));
            }
            adapter2.setNewData(mList2);
        });
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.addItemDecoration(new MyGridDivider(DisplayUtil.dip2px(XHThis, 8.0F), DisplayUtil.dip2px(XHThis, 8.0F), false));
        recyclerView2.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView2.setAdapter(adapter2);
        adapter2.setNewData(mList2);

        adapter3 = new PointFilterAdapter(XHThis);
        adapter3.setLister(position -> {
            jfType = mList3.get(position).getType();
            for (PointFilterBean bean1 : mList3) {
                bean1.setSelect(bean1.getType().equals(jfType));
            }
            adapter3.setNewData(mList3);
        });
        recyclerView3.setLayoutManager(layoutManager3);
        recyclerView3.addItemDecoration(new MyGridDivider(DisplayUtil.dip2px(XHThis, 8.0F), DisplayUtil.dip2px(XHThis, 8.0F), false));
        recyclerView3.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView3.setAdapter(adapter3);
        adapter3.setNewData(mList3);

        adapter4 = new PointFilterAdapter(XHThis);
        adapter4.setLister(position -> {
            recordDate = mList4.get(position).getType();
            for (PointFilterBean bean : mList4) {
                bean.setSelect(bean.getType().equals(recordDate));
            }
            adapter4.setNewData(mList4);
        });
        recyclerView4.setLayoutManager(layoutManager4);
        recyclerView4.addItemDecoration(new MyGridDivider(DisplayUtil.dip2px(XHThis, 8.0F), DisplayUtil.dip2px(XHThis, 8.0F), false));
        recyclerView4.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView4.setAdapter(adapter4);
        adapter4.setNewData(mList4);

        // Restores the defaults without reloading: detailType becomes "all" in "all" mode and
        // "keYong" otherwise, and the other three fields return to the values of their first
        // options.
        reset_tv.setOnClickListener(v -> {
            if (!StringUtil.isEmpty(type) && type.equals("all")) {
                detailType = "all";
            } else {
                detailType = "keYong";
            }
            jfType = "";
            recordType = 0;
            recordDate = "";
            for (PointFilterBean bean1 : mList1) {
                bean1.setSelect(bean1.getType().equals(detailType));
            }
            for (PointFilterBean bean1 : mList2) {
                bean1.setSelect(bean1.getType().equals(String.valueOf(recordType)));
            }
            for (PointFilterBean bean1 : mList3) {
                bean1.setSelect(bean1.getType().equals(jfType));
            }
            for (PointFilterBean bean1 : mList4) {
                bean1.setSelect(bean1.getType().equals(recordDate));
            }
            adapter1.setNewData(mList1);
            adapter2.setNewData(mList2);
            adapter3.setNewData(mList3);
            adapter4.setNewData(mList4);
        });

        // Reloads from page 1 with the current filter fields and closes the sheet.
        done_tv.setOnClickListener(v -> {
            pageTmpNum = 1;
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
            popupWindow.dismiss();
        });

        // Tapping this area of the sheet dismisses it, which also restores the background through
        // the dismiss listener.
        View view1 = contentView.findViewById(R.id.view);
        view1.setOnClickListener(v -> popupWindow.dismiss());

        popupWindow.setOutsideTouchable(true);
        try {
            // Measuring with 0, 0 specs computes the content size before showing; any failure is
            // only printed and the window is still shown.
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dims the activity while the sheet is up; the dismiss listener set below brings it back
        // to fully opaque.
        backgroundAlpha(0.7f);
        //此处设置位置显示方式
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll),
                Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Returns the current month shifted by the given number of months, formatted as "yyyy年MM月";
     * Calendar.add carries across years, so -1 in January yields December of the previous year.
     */
    private String getMonthAgo(int month) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, month);
        Date beginTime = calendar.getTime();
        return sdf.format(beginTime);
    }

    /**
     * Formats the date picked in the picker, and that text is passed on to deletePoints as
     * deleteTime.
     */
    SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * 初始化日期选择器
     *
     * @param title       标题
     * @param minDate     最小日期
     * @param maxDate     最大日期
     * @param defaultdate 默认选中日期
     */
    private void initTimeView(final String title, String minDate, String maxDate, String defaultdate) {
        // All three arguments must be "year-month-day" with a zero-based month, because the parts
        // go straight into Calendar.set; a string with fewer than three dash-separated parts
        // throws.
        final String[] selectDate = defaultdate.split("-");
        final String[] minDates = minDate.split("-");
        final String[] maxDates = maxDate.split("-");
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Integer.parseInt(selectDate[0]), Integer.parseInt(selectDate[1]), Integer.parseInt(selectDate[2]));
        Calendar startDate = Calendar.getInstance();
        startDate.set(Integer.parseInt(minDates[0]), Integer.parseInt(minDates[1]), Integer.parseInt(minDates[2]));
        Calendar endDate = Calendar.getInstance();
        endDate.set(Integer.parseInt(maxDates[0]), Integer.parseInt(maxDates[1]), Integer.parseInt(maxDates[2]));

        //时间选择器 ，自定义布局
        pvTime = new TimePickerBuilder(XHThis, (date, v) -> {
            //选中事件回调
            showTipPopWindow("确定清除积分明细？", format1.format(date));
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(18)//滚轮文字大小
                .setTitleSize(20)
                .setTitleText(title)
                .setOutSideCancelable(true)
                .isCyclic(false)//是否循环滚动
                .setItemVisibleCount(5)
                .isAlphaGradient(true)
                .setLineSpacingMultiplier(2.4f)
                .setTitleColor(ContextCompat.getColor(XHThis, R.color.text_black))//标题文字颜色
                .setSubmitColor(ContextCompat.getColor(XHThis, R.color.text_mainblue))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(XHThis, R.color.text_gray))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, v -> {
                    // The custom layout supplies its own confirm and cancel buttons, so they are
                    // wired here by hand.
                    final TextView tvSubmit = (TextView) v.findViewById(R.id.sure);
                    final TextView tvCancel = (TextView) v.findViewById(R.id.cancel);
                    TextView tvContent = v.findViewById(R.id.tvContent);
                    tvContent.setText(title);
                    tvSubmit.setOnClickListener(v1 -> {
                        // returnData fires the builder's select callback with the current wheel
                        // date, which opens the confirm popup, and then the picker is closed.
                        pvTime.returnData();
                        pvTime.dismiss();
                    });
                    tvCancel.setOnClickListener(v12 -> {
                        pvTime.dismiss();
                    });
                })
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .isDialog(false)//是否显示为对话框样式
                .build();
        // Shows the picker built above with the clear-date range applied.
        pvTime.show(true);
    }

    /**
     * Sends the chosen cutoff date as a JSON body inside BaseHttpUtils.goAuthorization; onGo only
     * starts the subscription and returns null.
     */
    private void deletePoints(final String deleteTime) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject json = new JSONObject();
                try {
                    json.put("deleteTime", deleteTime);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());
                    // The subscription is registered through addSubscribe, and the subscriber is
                    // given a loading text for the call.
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).deletePoints(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "积分清除中...") {
                                @Override
                                public void onNext(Object s) {
                                    // On success the filters go back to their defaults, as the
                                    // reset button sets them, and page 1 is reloaded so the list
                                    // shows the state after the clear.
                                    super.onNext(s);
                                    ViewHub.showivToast("操作成功");

                                    if (!StringUtil.isEmpty(type) && type.equals("all")) {
                                        detailType = "all";
                                    } else {
                                        detailType = "keYong";
                                    }
                                    jfType = "";
                                    recordType = 0;
                                    recordDate = "";
                                    pageTmpNum = 1;
                                    new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // 空响应体也视为成功
                                    if (e instanceof NullPointerException) {
                                        ViewHub.showivToast("操作成功");

                                        if (!StringUtil.isEmpty(type) && type.equals("all")) {
                                            detailType = "all";
                                        } else {
                                            detailType = "keYong";
                                        }
                                        jfType = "";
                                        recordType = 0;
                                        recordDate = "";
                                        pageTmpNum = 1;
                                        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
                                    } else {
                                        // Every other error leaves the filters and the list as
                                        // they were.
                                        ViewHub.showErrorToast("操作失败");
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
     * 删除积分弹框
     */
    private void showTipPopWindow(String str, String timeStr) {

        // The local popupWindow shadows the field, so the confirm dialog does not replace the
        // filter sheet's reference.
        View contentView = LayoutInflater.from(PointDetailActivity.this)
                .inflate(R.layout.pop_content_sureandcancel, null);
        PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        TextView leftTextView = (TextView) contentView.findViewById(R.id.tv_item_ok);
        TextView rightTextView = (TextView) contentView.findViewById(R.id.tv_item_cancel);
        TextView content = (TextView) contentView.findViewById(R.id.tv_content);
        content.setText(str);
        // Closes the dialog before starting the request, so the dim is lifted before the loading
        // indicator appears.
        leftTextView.setOnClickListener(v -> {
            popupWindow.dismiss();
            deletePoints(timeStr);
        });
        rightTextView.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        //设置窗口外可触摸
        popupWindow.setOutsideTouchable(true);

        try {
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same dimming as the filter sheet, undone by the dismiss listener.
        backgroundAlpha(0.7f);
        //居中显示
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll),
                Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));

    }

    /**
     * Loads one page with the current filter fields off the UI thread and merges it into
     * mData4Show on the UI thread.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        //刷新 为0 上拉加载为2
        int refreshType = 0;
        /**
         * Copied when the task is created, so a later change to pageTmpNum does not alter the page
         * this task requests or commits.
         */
        int page = pageTmpNum;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            // "0" and "1" replace the list and "2" appends; any other value leaves the old rows in
            // place.
            refreshType = Integer.parseInt(params[0]);
            // The reply is a status string; the parsed data is read afterwards from restApi in
            // onPostExecute.
            return restApi.myPointsPost(String.valueOf(0), jfType, detailType, recordType, recordDate, page);
        }

        @Override
        protected void onPostExecute(String code) {
            // Runs before the status check so the pull indicators stop even when the request
            // fails.
            onLoad();
            LoadingDialog.getInstance(XHThis).stop();

            // Only this exact status counts as success; any other string is shown to the user as a
            // toast.
            if (code.equals("Request Success")) {
                PointData myPointData = restApi.getPointData();
                // With null data the list, pageNum and the summaries keep their previous values.
                if (myPointData == null)
                    return;

                time.setText(myPointData.getCurrentTime());

                // The clear button appears only in "all" mode and when allowDelete is "1", and
                // lastClearDay is updated only in that case.
                if (!StringUtil.isEmpty(type) && type.equals("all")) {
                    if (!StringUtil.isEmpty(myPointData.getAllowDelete()) && myPointData.getAllowDelete().equals("1")) {
                        clear.setVisibility(View.VISIBLE);
                        lastClearDay = myPointData.getDeleteTime();
                    } else {
                        clear.setVisibility(View.GONE);
                    }

                } else {
                    clear.setVisibility(View.GONE);
                }
                // "All" mode shows both served and pending figures on two lines; other modes show
                // only the served figure.
                if (!StringUtil.isEmpty(type) && type.equals("all")) {
                    lastmonth.setText(FunctionHelper.getNotNullString(myPointData.getLastMonthKy() + "  已服务\n" +
                            myPointData.getLastMonthZt() + "  待确认"));
                    thismonth.setText(FunctionHelper.getNotNullString(myPointData.getThisMonthKy() + "  已服务\n" +
                            myPointData.getThisMonthZt() + "  待确认"));
                } else {
                    lastmonth.setText(myPointData.getLastMonthKy());
                    thismonth.setText(myPointData.getThisMonthKy());
                }
                List<PointItem> mData = myPointData.getItemList();
                // Commits the requested page as the base for the next load-more.
                pageNum = page;
                // Resetting lastYearStr together with the list keeps the first header of a fresh
                // load from being skipped.
                if (refreshType == 0 || refreshType == 1) {
                    lastYearStr = "";
                    mData4Show.clear();
                }
                if (mData != null && mData.size() > 0) {
                    int startIndex = 0;
                    // A row with dateType 0 acts as a month-group header. If a new page starts
                    // with a header for the same yearMonth as the last header already shown, that
                    // header is skipped. Example: page 1 ends inside group X and page 2 begins
                    // with header X, so only X's rows are appended.
                    if (mData.get(0).getDateType() == 0) {
                        String thisYearStr = mData.get(0).getYearMonth();
                        if (!StringUtil.isEmpty(lastYearStr) && thisYearStr.equals(lastYearStr)) {
                            startIndex = 1;
                        } else {
                            lastYearStr = thisYearStr;
                        }
                    }
                    // Records every header's yearMonth so the next page can be checked against the
                    // last group shown.
                    for (int i = startIndex; i < mData.size(); i++) {
                        mData4Show.add(mData.get(i));
                        if (mData.get(i).getDateType() == 0) {
                            lastYearStr = mData.get(i).getYearMonth();
                        }
                    }
                    // Load-more stays enabled while pages return rows, and an empty page switches
                    // it off.
                    dataLv.setPullLoadEnable(true);
                } else {
                    dataLv.setPullLoadEnable(false);
                }

                if (dataAdapter != null) {
                    dataAdapter.notifyDataSetChanged();
                }

                // The empty tip and pull-to-refresh depend on the total rows shown, not on this
                // page alone.
                if (mData4Show.size() == 0) {
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    tv_empty_tip.setText("暂无时长记录信息");
                    dataLv.setPullRefreshEnable(false);
                } else {
                    rl_empty_tip.setVisibility(View.GONE);
                    rl_empty_none.setVisibility(View.VISIBLE);
                    dataLv.setPullRefreshEnable(true);
                }
            } else {
                // Shows the status text itself as the error message.
                Toast.makeText(XHThis, code, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(code);
        }

    }

}
