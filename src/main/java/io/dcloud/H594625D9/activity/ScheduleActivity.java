/*
 * Shows a paged list of the user's schedule entries from the pre-order list request, filtered by a
 * status tab and by a side drawer holding a date range and a consultation type. Tab clicks, the
 * drawer's reset and confirm buttons, pull-to-refresh, load-more and every resume set pageindex
 * and isRefresh and then call refreshData. refreshData sends status, pre_type, st_dt, ed_dt and
 * the paging fields, then either replaces or extends items. Drawer edits first land in c_st_dt,
 * c_ed_dt and the type adapter's check state; only the confirm button copies them into the fields
 * that are sent. A separate tips request sets the tab dots on each resume, and an item's
 * open-order action first checks the signature setting before starting a prescription screen.
 */
package io.dcloud.H594625D9.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.OpenChineseDrugAty;
import io.dcloud.H594625D9.act.common.ChooseTimeActivity;
import io.dcloud.H594625D9.act.index.RoomRecommendActivity;
import io.dcloud.H594625D9.act.sign.OpenSignAty;
import io.dcloud.H594625D9.act.sign.moudle.SignBean;
import io.dcloud.H594625D9.adapter.BlockSelectAdapter;
import io.dcloud.H594625D9.adapter.ScheduleAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.model.BlockSelectBean;
import io.dcloud.H594625D9.di.http.model.InvalidFocusBean;
import io.dcloud.H594625D9.di.http.model.RedTipsBean;
import io.dcloud.H594625D9.di.http.model.ScheduleBean;
import io.dcloud.H594625D9.di.http.response.PinHuoResponse;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.hyphenate.chatui.utils.InvalidChat;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleActivity extends BaseActivity implements View.OnClickListener {

    ScheduleAdapter scheduleAdapter;
    private TextView tab1_tv, tab2_tv, tab3_tv, tab4_tv, tab5_tv;
    private View tab1_view, tab2_view, tab3_view, tab4_view, tab5_view;
    private View tab1_oval, tab2_oval, tab3_oval, tab4_oval, tab5_oval;
    RelativeLayout rltab1, rltab2, rltab3, rltab4, rltab5;
    /**
     * Sent as "status". setSelTab maps tab positions 0, 1 and 2 to the same values, position 3 to
     * 4 and position 4 to -1.
     */
    int status = 0;
    /**
     * Consultation type sent as "pre_type". Reset, and a confirm with no type checked, both store
     * 0. The values 2, 3 and 4 match the ids of the three drawer blocks.
     */
    int pre_type = 0; //2电话 3线下  4视频问诊
    /**
     * One-based page number. Every refresh path sets it back to 1, and only onLoadMore increments
     * it before requesting.
     */
    int pageindex = 1;
    int pagesize = 20;
    private XListView dataLv;
    TextView tv_empty_tip;
    private DrawerLayout mDrawerLayout;
    /**
     * st_dt and ed_dt are the applied date filters sent with the request. c_st_dt and c_ed_dt hold
     * the picker choices until the confirm button copies them across.
     */
    private String st_dt = "";
    private String ed_dt = "";
    private String c_st_dt = "";
    private String c_ed_dt = "";
    TextView tv_timer_start, tv_timer_end;
    TextView tv_ok;
    TextView tv_reset;
    RecyclerView rv_type;
    private BlockSelectAdapter typeAdapter;
    private View drawer_content;
    /**
     * True when the next response should replace items rather than append to it. It also gates
     * setEmptyView, so load-more results never toggle the empty view.
     */
    private boolean isRefresh = true;
    List<ScheduleBean> items = new ArrayList<>();
    List<BlockSelectBean> tList = new ArrayList<>();
    private View view_empty_none;
    /**
     * Count of items loaded so far. It is compared with the server total to decide whether
     * load-more stays enabled.
     */
    private int my_total;
    boolean isStartVideo = false;
    /**
     * Stays -1 unless onCreate parses an "itemId" extra. It is handed to the adapter after every
     * successful load.
     */
    private int selId = -1; //itemId

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        // Only OK results are handled. Request code 1 is the start picker and 2 is the end picker.
        // The chosen time goes only into the pending c_ fields and the drawer text; it takes
        // effect when the confirm button is pressed.
        if (resultCode == RESULT_OK) {
            String chect_time = "";
            if (intent != null) {
                chect_time = intent.getStringExtra("time");
            }
            switch (requestCode) {
                case 1: //开始时间
                    c_st_dt = chect_time;
                    if (tv_timer_start != null) {
                        tv_timer_start.setText(FunctionHelper.getNotNullString(chect_time));
                    }
                    break;
                case 2: //结束时间
                    c_ed_dt = chect_time;
                    if (tv_timer_end != null) {
                        tv_timer_end.setText(FunctionHelper.getNotNullString(chect_time));
                    }
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        // Runs after onCreate as well, so it makes the first list load. It also reloads page one
        // with the applied filters when returning from any launched screen, including the time
        // picker, whose pending choice is not yet applied.
        super.onResume();
        getRedTips();
        pageindex = 1;
        isRefresh = true;
        refreshData();
    }

    //找到自定义菜单的控件
    private void findTabView() {
        // Must run before resetTab, setSelTab or the tips callbacks, all of which dereference
        // these views.
        rltab1 = findViewById(R.id.rltab1);
        rltab2 = findViewById(R.id.rltab2);
        rltab3 = findViewById(R.id.rltab3);
        rltab4 = findViewById(R.id.rltab4);
        rltab5 = findViewById(R.id.rltab5);
        //文本
        tab1_tv = findViewById(R.id.tab1_tv);
        tab2_tv = findViewById(R.id.tab2_tv);
        tab3_tv = findViewById(R.id.tab3_tv);
        tab4_tv = findViewById(R.id.tab4_tv);
        tab5_tv = findViewById(R.id.tab5_tv);
        //选中指示

        tab1_view = findViewById(R.id.tab1_view);
        tab2_view = findViewById(R.id.tab2_view);
        tab3_view = findViewById(R.id.tab3_view);
        tab4_view = findViewById(R.id.tab4_view);
        tab5_view = findViewById(R.id.tab5_view);

        tab1_oval = findViewById(R.id.tab1_oval);
        tab2_oval = findViewById(R.id.tab2_oval);
        tab3_oval = findViewById(R.id.tab3_oval);
        tab4_oval = findViewById(R.id.tab4_oval);
        tab5_oval = findViewById(R.id.tab5_oval);

        rltab1.setOnClickListener(this);
        rltab2.setOnClickListener(this);
        rltab3.setOnClickListener(this);
        rltab4.setOnClickListener(this);
        rltab5.setOnClickListener(this);

    }

    //重置标签样式
    private void resetTab() {
        int tab_color = ContextCompat.getColor(XHThis, R.color.text_black);
        tab1_tv.setTextColor(tab_color);
        tab2_tv.setTextColor(tab_color);
        tab3_tv.setTextColor(tab_color);
        tab4_tv.setTextColor(tab_color);
        tab5_tv.setTextColor(tab_color);
        tab1_view.setVisibility(View.INVISIBLE);
        tab2_view.setVisibility(View.INVISIBLE);
        tab3_view.setVisibility(View.INVISIBLE);
        tab4_view.setVisibility(View.INVISIBLE);
        tab5_view.setVisibility(View.INVISIBLE);
    }

    //设置选中的标签
    private void setSelTab(int i) {
        // Any i outside 0 to 4 leaves status unchanged but still clears the highlight and reloads.
        // For example, position 3 highlights the fourth tab and requests status 4.
        resetTab();
        int tab_color = ContextCompat.getColor(XHThis, R.color.text_mainblue);
        switch (i) {
            case 0:
                status = 0;
                tab1_tv.setTextColor(tab_color);
                tab1_view.setVisibility(View.VISIBLE);
                break;
            case 1:
                status = 1;
                tab2_tv.setTextColor(tab_color);
                tab2_view.setVisibility(View.VISIBLE);
                break;
            case 2:
                status = 2;
                tab3_tv.setTextColor(tab_color);
                tab3_view.setVisibility(View.VISIBLE);
                break;
            case 3:
                status = 4;
                tab4_tv.setTextColor(tab_color);
                tab4_view.setVisibility(View.VISIBLE);
                break;
            case 4:
                status = -1;
                tab5_tv.setTextColor(tab_color);
                tab5_view.setVisibility(View.VISIBLE);
                break;
        }
        // Restarting at page one with isRefresh set makes the new status replace the list instead
        // of being appended to it.
        pageindex = 1;
        isRefresh = true;
        refreshData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        findTabView();
        mDrawerLayout = XHThis.findViewById(R.id.drawer_layout);
        // Locked closed, so the user cannot swipe the drawer open. Only the programmatic
        // openDrawer in showPopWindow opens it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawer_content = XHThis.findViewById(R.id.drawer_content);
        // A clickable drawer panel consumes taps on its empty areas, so they do not reach the list
        // underneath.
        drawer_content.setClickable(true);
        // The width scales 260 out of a 375-unit screen width. Multiplying before the integer
        // division keeps precision; a 1080 px screen gives 1080*260/375 = 748.
        LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(XHThis) * 260 / 375, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.ll_content).setLayoutParams(paramss);
        tv_empty_tip = findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("您还没有相关日程哦～");
        // The extra must be a decimal integer string when present. Integer.parseInt throws
        // NumberFormatException on anything else.
        String itemId = getIntent().getStringExtra("itemId");
        if (itemId != null && !TextUtils.isEmpty(itemId))
            selId = Integer.parseInt(itemId);
        if (isStartVideo) {
            BWApplication.getInstance().addStartVideoActivity(this);
        }
        TextView title_tv = findViewById(R.id.title_tv);
        title_tv.setText("我的日程");

        findViewById(R.id.right_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.view_right).setOnClickListener(this);
        TextView right_tv = findViewById(R.id.right_tv);
        right_tv.setText("筛选");
        ImageView right_tv_iv = findViewById(R.id.right_tv_iv);
        right_tv_iv.setImageResource(R.drawable.sort_iv_bg);
        findViewById(R.id.right_tv_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(this);
        tv_reset = XHThis.findViewById(R.id.tv_reset);
        tv_timer_start = XHThis.findViewById(R.id.tv_timer_start);
        // One intent is shared by both pickers. The request code passed to startActivityForResult
        // tells onActivityResult which field to fill.
        Intent intt = new Intent(XHThis, ChooseTimeActivity.class);
        intt.putExtra("ishide", true);
        tv_timer_start.setOnClickListener(view -> {//开始时间
            startActivityForResult(intt, 1);
        });
        tv_timer_end = XHThis.findViewById(R.id.tv_timer_end);
        tv_timer_end.setOnClickListener(view -> {//结束时间
            startActivityForResult(intt, 2);
        });
        // Reset clears both the pending and the applied filters and unchecks every type. It
        // reloads at once without closing the drawer.
        tv_reset.setOnClickListener(view -> {
            pre_type = 0;
            pageindex = 1;
            isRefresh = true;
            c_st_dt = "";
            c_ed_dt = "";
            st_dt = "";
            ed_dt = "";
            tv_timer_start.setText("开始时间");
            tv_timer_end.setText("结束时间");
            if (typeAdapter != null)
                typeAdapter.setAllIsCheck(false);
            refreshData();

        });
        tv_ok = XHThis.findViewById(R.id.tv_ok);
        // Confirm applies the pending dates and the checked type, closes the drawer, and reloads
        // from page one.
        tv_ok.setOnClickListener(view -> {
            isRefresh = true;
            pageindex = 1;
            st_dt = c_st_dt;
            ed_dt = c_ed_dt;
            if (typeAdapter != null) {
                // An id of -2 is taken to mean no block is checked and becomes 0. Any other id is
                // sent as pre_type directly.
                if (typeAdapter.getIsCheckId() != -2){
                    pre_type = typeAdapter.getIsCheckId();
                } else {
                    pre_type = 0;
                }
            }
            mDrawerLayout.closeDrawers();
            refreshData();
        });
        rv_type = XHThis.findViewById(R.id.rv_type);
        // Three columns put the three type blocks on one row.
        rv_type.setLayoutManager(new GridLayoutManager(this, 3));
        typeAdapter = new BlockSelectAdapter(R.layout.item_block_select, this);
        rv_type.setAdapter(typeAdapter);
        // The ids 2, 3 and 4 are the pre_type values sent to the server, matched by position with
        // the labels.
        int[] types = {2, 3, 4};
        String[] typeStrs = {"电话咨询", "线下咨询", "视频问诊"};
        BlockSelectBean block = null;
        for (int k = 0; k < types.length; k++) {
            block = new BlockSelectBean();
            block.setId(types[k]);
            block.setTxt(typeStrs[k]);
            tList.add(block);
        }
        typeAdapter.setNewData(tList);

        dataLv = findViewById(R.id.data_xlv);
        view_empty_none = findViewById(R.id.view_empty_none);
        scheduleAdapter = new ScheduleAdapter(this);
        // opentype is not used here. Every open-order action goes through the signature check in
        // getSignatureInfo with the item's pid and id.
        scheduleAdapter.setGoOpenOrder((String pid, String itemId1, int opentype) -> {
            getSignatureInfo(pid, itemId1);
        });
        scheduleAdapter.setListView(dataLv);
        // Load-more starts off. Each successful response turns it back on only when fewer items
        // are loaded than the server total.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setAdapter(scheduleAdapter);
        // 设置监听器
        dataLv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                pageindex = 1;
                refreshData();
            }

            @Override
            public void onLoadMore() {
                // The page advances before the request. If the request fails, load-more is
                // disabled, and the next refresh resets the page to 1.
                isRefresh = false;
                pageindex++;
                refreshData();
            }
        });

    }

    //选中的筛选
    private void setSortData() {
        // Resyncs the drawer to the applied filters, so opening it discards date or type choices
        // that were never confirmed.
        c_st_dt = st_dt;
        c_ed_dt = ed_dt;
        if (!TextUtils.isEmpty(st_dt) && tv_timer_start != null) {
            tv_timer_start.setText(st_dt);
        } else {
            if (tv_timer_start != null) {
                tv_timer_start.setText("开始时间");
            }
        }
        if (!TextUtils.isEmpty(ed_dt) && tv_timer_end != null) {
            tv_timer_end.setText(ed_dt);
        } else {
            if (tv_timer_end != null) {
                tv_timer_end.setText("结束时间");
            }
        }
        // Only the block whose id equals pre_type is checked. With pre_type 0, none is checked.
        for (BlockSelectBean block : tList) {
            block.is_check = block.getId() == pre_type;
        }
        typeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // Finish_Video only redraws the existing rows. SHOW_INVALID_FOCUS opens the chat screen
        // only when go_type is 1; other values are ignored.
        switch (event.id) {
            case EventBusId.Finish_Video:
                try {
                    if (scheduleAdapter != null) {
                        scheduleAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case EventBusId.SHOW_INVALID_FOCUS:
                // instanceof is already false for null, so the null test adds nothing to the
                // outcome.
                if (event.data != null && event.data instanceof InvalidFocusBean) {
                    InvalidFocusBean invalidFocusBean = (InvalidFocusBean) event.data;
                    if (invalidFocusBean.getGo_type() == 1) {
                        InvalidChat.goInvalidChat(XHThis, invalidFocusBean.getHz_name(), invalidFocusBean.getMid(), invalidFocusBean.getType());
                    }

                }
                break;

        }

    }


    private void refreshData() {
        // The request map is built inside onGo, so it reads status, pre_type, dates and page as
        // they are when goAuthorization invokes the callback.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("status", status);
                map.put("pre_type", pre_type);
                map.put("st_dt", st_dt);
                map.put("ed_dt", ed_dt);
                map.put("pageindex", pageindex);
                map.put("pagesize", pagesize);
                // addSubscribe registers the subscription with the base activity. handle2Result
                // yields the whole PinHuoResponse, so both the data and the page info are
                // available.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getPreOrderList(map)
                        .compose(RxUtil.rx2SchedulerHelper())
                        .compose(RxUtil.handle2Result())
                        .subscribeWith(new CommonSubscriber<PinHuoResponse<List<ScheduleBean>>>(XHThis, false, "加载中") {
                            @Override
                            public void onNext(PinHuoResponse<List<ScheduleBean>> baseBean) {
                                super.onNext(baseBean);
                                List<ScheduleBean> list = baseBean.getData();
                                PinHuoResponse.PageinfoBean pageinfoBean = baseBean.getPageinfo();
                                int total = 0;
                                if (pageinfoBean != null) {
                                    total = pageinfoBean.getTotal();
                                }
                                // The pull and load spinners stop before the result is examined,
                                // whether or not the page has data.
                                onLoad();
                                // Example with total 45 and pagesize 20: page one leaves 20 items
                                // and 20 < 45 keeps load-more on. Page two gives 40, still on.
                                // Page three gives 45, and load-more turns off.
                                if (!ListUtils.isEmpty(list)) {
                                    if (isRefresh) {
                                        items.clear();
                                    }
                                    items.addAll(list);
                                    setEmptyView(false);
                                    my_total = items.size();
                                    dataLv.setPullLoadEnable(my_total < total);
                                } else {
                                    dataLv.setPullLoadEnable(false);
                                    if (isRefresh) {
                                        items.clear();
                                        setEmptyView(true);
                                    }
                                }
                                // The same items list instance is handed to the adapter on every
                                // response.
                                scheduleAdapter.setData(items);
                                scheduleAdapter.setSelId(selId);
                                scheduleAdapter.setStartVideo(isStartVideo);
                                scheduleAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                onLoad();
                                // Only a NullPointerException on a refresh is treated as an empty
                                // result that clears the rows. Other errors keep whatever is
                                // already shown.
                                if (t instanceof NullPointerException) {
                                    if (isRefresh) {
                                        items.clear();
                                        scheduleAdapter.setData(items);
                                        scheduleAdapter.notifyDataSetChanged();
                                        setEmptyView(true);
                                    }
                                }
                                // Load-more is disabled after any error; pull-to-refresh stays
                                // available.
                                dataLv.setPullLoadEnable(false);
                            }
                        }));
                return null;
            }
        }, XHThis);

    }

    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    private void setEmptyView(boolean b) {
        // Ignored during load-more, so a page appended to existing rows never hides or shows the
        // empty view.
        if (isRefresh) {
            if (b) {
                view_empty_none.setVisibility(View.VISIBLE);
            } else {
                view_empty_none.setVisibility(View.GONE);
            }
        }
    }

    // 打开筛选框
    private void showPopWindow() {
        // The drawer opens first and is then filled from the applied filters by setSortData.
        mDrawerLayout.openDrawer(drawer_content);
        setSortData();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The screen finishes and the key is reported as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    //关闭页面
    private void setFinish() {
        finish();
    }


    @Override
    public void onClick(View v) {
        // The five tab layouts map to positions 0 to 4 in setSelTab. The right header view opens
        // the filter drawer.
        int id = v.getId();
        if (id == R.id.left_iv) {
            setFinish();
        } else if (id == R.id.view_right) { //打开筛选框
            showPopWindow();
        } else if (id == R.id.rltab1) {
            setSelTab(0);
        } else if (id == R.id.rltab2) {
            setSelTab(1);
        } else if (id == R.id.rltab3) {
            setSelTab(2);
        } else if (id == R.id.rltab4) {
            setSelTab(3);
        } else if (id == R.id.rltab5) {
            setSelTab(4);
        }
    }

    private void getRedTips() {
        // Sends an empty map. handleResult here yields a RedTipsBean directly rather than a
        // PinHuoResponse wrapper.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> map = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getredTips(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<RedTipsBean>(XHThis, false, "加载中") {
                            @Override
                            public void onNext(RedTipsBean baseBean) {
                                super.onNext(baseBean);
                                if (baseBean != null) {
                                    // All dots are hidden first. Then only the first tab, from
                                    // check tips, and the third tab, from server tips, can show
                                    // one; tabs two, four and five never get a dot here.
                                    tab1_oval.setVisibility(View.INVISIBLE);
                                    tab2_oval.setVisibility(View.INVISIBLE);
                                    tab3_oval.setVisibility(View.INVISIBLE);
                                    tab4_oval.setVisibility(View.INVISIBLE);
                                    tab5_oval.setVisibility(View.INVISIBLE);
                                    if (baseBean.isCheckTips()) {
                                        tab1_oval.setVisibility(View.VISIBLE);
                                    }
                                    if (baseBean.isServerTips()) {
                                        tab3_oval.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    tab1_oval.setVisibility(View.INVISIBLE);
                                    tab2_oval.setVisibility(View.INVISIBLE);
                                    tab3_oval.setVisibility(View.INVISIBLE);
                                    tab4_oval.setVisibility(View.INVISIBLE);
                                    tab5_oval.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                // On failure every dot is hidden, so stale dots from an earlier
                                // resume do not stay visible.
                                super.onError(t);
                                tab1_oval.setVisibility(View.INVISIBLE);
                                tab2_oval.setVisibility(View.INVISIBLE);
                                tab3_oval.setVisibility(View.INVISIBLE);
                                tab4_oval.setVisibility(View.INVISIBLE);
                                tab5_oval.setVisibility(View.INVISIBLE);
                            }
                        }));
                return null;
            }
        }, XHThis);

    }

    private void getSignatureInfo(String pid, String itemId) {
        // pid and itemId are captured from the adapter callback and used only when building the
        // next screen's intent; the request itself sends an empty map.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> map = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getSignatureInfo(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<SignBean>(XHThis, false, "加载中") {
                            @Override
                            public void onNext(SignBean bean) {
                                super.onNext(bean);
                                if (bean != null) {
                                    // A setting that is not open shows the sign prompt instead of
                                    // any prescription screen.
                                    if (!bean.isIsOpen()) { //未开启
                                        showSignPopWindow(ConstData.SIGN_TIPS);
                                    } else {
                                        Intent intent;
                                        // The Chinese-first preference leads to
                                        // OpenChineseDrugAty, which always gets isShowRight.
                                        // Otherwise RoomRecommendActivity gets isShowRight only
                                        // when the Chinese state is 2.
                                        if (PreferenceUtils.getInstance().getChineseFirst()) {//中医优先开启
                                            intent = new Intent(XHThis, OpenChineseDrugAty.class);
                                            intent.putExtra("pid", pid);
                                            intent.putExtra("itemId", itemId);
                                            intent.putExtra("isShowRight", true);
                                        } else {
                                            intent = new Intent(XHThis, RoomRecommendActivity.class);
                                            if (PreferenceUtils.getInstance().getChineseState() == 2)
                                                intent.putExtra("isShowRight", true);
                                            intent.putExtra("pid", pid);
                                            intent.putExtra("itemId", itemId);
                                        }
                                        // Both targets receive msgId 0 along with pid and itemId.
                                        intent.putExtra("msgId", 0);
                                        startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                // Errors get only the base subscriber's handling, and no screen
                                // opens.
                                super.onError(t);

                            }
                        }));
                return null;
            }
        }, XHThis);

    }

    private void showSignPopWindow(String content) {
        // Inflating with a null parent leaves the root view's layout params unset. The
        // PopupWindow's own MATCH_PARENT size decides the popup's extent.
        View popView = LayoutInflater.from(this)
                .inflate(R.layout.pop_content_sureandcancel, null);
        // Focusable true lets outside taps and back dismiss the popup.
        final PopupWindow pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView ok = popView.findViewById(R.id.tv_item_ok);
        TextView cancel = popView.findViewById(R.id.tv_item_cancel);
        TextView contentTv = popView.findViewById(R.id.tv_content);
        contentTv.setText(content);
        ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        ok.setText("去设置");
        cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        // Dismissing first fires the dismiss listener, which restores the window alpha before
        // OpenSignAty starts.
        ok.setOnClickListener(view1 -> {
            pop.dismiss();
            Intent intent = new Intent(XHThis, OpenSignAty.class);
            startActivity(intent);
        });
        cancel.setOnClickListener(view12 -> pop.dismiss());
        pop.setOutsideTouchable(true);
        try {
            // A measure failure is only logged, and the popup is still shown.
            popView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置背景透明度
        backgroundAlpha(0.7f);
        pop.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        pop.setOnDismissListener(() -> backgroundAlpha(1f));
    }

}
