/*
 * Shows a paged, pull-to-refresh list of follow-up tasks filtered by one of four status tabs, and
 * lets the user send a reminder for an item or open its plan detail. A tab click sets selStatus,
 * changeSel maps it to the request type and resets paging, and getData fetches through an
 * authorization wrapper, merging the response into the shared data list the adapter renders. The
 * fields page, isRefresh and type are read when the request is built or the response arrives, so
 * callers set them before calling getData. Pull-to-refresh, a sent reminder and an OK result from
 * the add-plan screen all reload page one.
 */
package io.dcloud.H594625D9.act.followup;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.adapter.FollowUpAdapter;
import io.dcloud.H594625D9.act.followup.bean.FollowUpHomeBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also exposes the newest instance through the static mInstance field and provides the
 * window-dimming hook used by its popups.
 */
public class FollowUpHomeAty extends BaseActivity implements View.OnClickListener {

    /**
     * Each lineN tab pairs by index with the label tvN and the indicator viewN; linemoudleman and
     * linemoudleadd are reassigned whenever showDropPopWindow inflates its menu.
     */
    private LinearLayout view_right, line1, line2, line3, line4, linemoudleman, linemoudleadd;
    /**
     * Replaced by a fresh inflation on every showDropPopWindow call.
     */
    private View popupView;
    private ImageView right_tv_iv;
    private View view1, view2, view3, view4;
    private TextView tv1, tv2, tv3, tv4;

    private RelativeLayout rl_empty_tip, rl_empty_none;
    private TextView tv_empty_tip;
    /**
     * Set in onCreate to the newest instance and cleared in onDestroy if it still points here.
     */
    public static FollowUpHomeAty mInstance;
    private XListView dataLv;
    private FollowUpAdapter adapter;
    /**
     * page is 1-based; size is the page length sent to the server and also compared with the
     * returned item count to decide whether load-more stays enabled.
     */
    private int page = 1, size = 20;
    /**
     * True means the next response replaces the list, false means it is appended; it is read
     * inside the response callback, so a change made while a request is pending affects how that
     * response is merged.
     */
    private boolean isRefresh = true;
    /**
     * Handed to FollowUpAdapter and mutated in place; the positions passed to the adapter
     * callbacks index into this list.
     */
    List<FollowUpHomeBean.ItemsBeanX> data = new ArrayList<>();
    private int type = 0;//随访任务状态:0->全部；1->今天；2-> 最近一周；3->已过期
    /**
     * selStatus is the 1-based tab index; changeSel derives type from it as selStatus minus one,
     * so tab 4 sends type 3.
     */
    private int selStatus = 1;//1:全部，2：今天，3：近一周，4：已过期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before findViews looks up its views.
        super.setContentView(R.layout.aty_followup_home);
        mInstance = this;
        // findViews has to run first because setViews, through changeSel, uses tv1 to tv4 and
        // view1 to view4.
        findViews();
        setViews();

    }


    /**
     * Configures the title bar, with the back icon finishing the activity and right_tv_iv showing
     * the add icon that anchors the drop-down menu, then caches the tab views.
     */
    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("随访跟踪");
        right_tv_iv = (ImageView) findViewById(R.id.right_tv_iv);
        right_tv_iv.setImageResource(R.drawable.followup_add);
        right_tv_iv.setVisibility(View.VISIBLE);

        line1 = (LinearLayout) findViewById(R.id.line1);
        line2 = (LinearLayout) findViewById(R.id.line2);
        line3 = (LinearLayout) findViewById(R.id.line3);
        line4 = (LinearLayout) findViewById(R.id.line4);
        view_right = (LinearLayout) findViewById(R.id.view_right);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
    }

    /**
     * 设置组对象
     */
    private void setViews() {
        // The activity itself handles clicks on the menu trigger and all four tabs; see onClick.
        view_right.setOnClickListener(this);
        line1.setOnClickListener(this);
        line2.setOnClickListener(this);
        line3.setOnClickListener(this);
        line4.setOnClickListener(this);
        // Besides highlighting the first tab, this issues the initial request, with selStatus 1
        // giving type 0.
        changeSel();
        dataLv = (XListView) findViewById(R.id.data_xlv);
        adapter = new FollowUpAdapter(XHThis, data);
        adapter.setSendLister(new FollowUpAdapter.SendLister() {
            @Override
            public void sendNotice(int pos) {
                // pos indexes data; the schedule id is carried into the confirmation popup and
                // sent only if the user confirms.
                showSendWindow("是否发送提醒给患者" + data.get(pos).getMemberName() + "提醒其按时完成检查?", data.get(pos).getScheduleId());
            }

            @Override
            public void seeDetail(int pos) {
                // The detail screen receives the item's plan id under the planId extra.
                startActivity(new Intent(XHThis, PlanDetailAty.class).putExtra("planId", data.get(pos).getPlanId()));
            }
        });
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时没有随访跟踪记录哦～");
        dataLv.setAdapter(adapter);
        // Load-more starts disabled and is switched on only after a refresh returns a full page.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                isRefresh = true;
                // Pull-to-refresh always restarts from page 1 and replaces the list.
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                // page is advanced before the request; a failed load-more that is not a
                // NullPointerException steps it back in onError.
                page++;
                getData();
            }
        });
        // Row taps do nothing; details open only through the adapter's seeDetail callback.
        dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Requests the current page for the current type using page, size and type as strings, then
     * updates the tab counts, the load-more state, the empty tip and the list.
     */
    public void getData() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    // The cached API is keyed by this class's simple name.
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(FollowUpHomeAty.class.getSimpleName()).
                            MedicalCheckList(String.valueOf(page), String.valueOf(size), String.valueOf(type)).
                            compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<FollowUpHomeBean>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(FollowUpHomeBean base) {
                                    super.onNext(base);
                                    if (base != null) {
                                        // All four tab labels get counts from every response
                                        // whatever tab is selected; the expired tab uses getCount.
                                        tv1.setText("全部(" + base.getAllCount() + ")");
                                        tv2.setText("当天(" + base.getNowCount() + ")");
                                        tv3.setText("近一周(" + base.getWeekCount() + ")");
                                        tv4.setText("已过期(" + base.getCount() + ")");
                                    } else {
                                        tv1.setText("全部");
                                        tv2.setText("当天");
                                        tv3.setText("近一周");
                                        tv4.setText("已过期");
                                    }
                                    if (isRefresh) {
                                        if (base != null) {
                                            // a full page means more may follow
                                            if (base.getItems().size() == size) {
                                                dataLv.setPullLoadEnable(true);
                                            } else {
                                                dataLv.setPullLoadEnable(false);
                                            }
                                        } else {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                        dataLv.setPullRefreshEnable(true);
                                    } else {
                                        // On load-more only an empty page disables it; for example
                                        // a page of 7 items leaves it on, and the next pull that
                                        // returns nothing turns it off.
                                        if (ListUtils.isEmpty(base.getItems())) {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    }
                                    // Ends the refresh or load-more animation before the list is
                                    // updated.
                                    onLoad();
                                    if (base != null) {
                                        if (isRefresh) {
                                            // On refresh the old rows are dropped only when a
                                            // response body exists; a null body keeps them but
                                            // hides the list.
                                            data.clear();
                                            if (ListUtils.isEmpty(base.getItems())) {
                                                rl_empty_tip.setVisibility(View.VISIBLE);
                                                dataLv.setVisibility(View.GONE);
                                            } else {
                                                data.addAll(base.getItems());
                                                rl_empty_tip.setVisibility(View.GONE);
                                                dataLv.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            if (!ListUtils.isEmpty(base.getItems()))
                                                data.addAll(base.getItems());
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // A null body shows the empty tip on refresh and on
                                        // load-more alike.
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                        dataLv.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // an empty result arrives as a NullPointerException
                                    if (e instanceof NullPointerException) {
                                        // Here page is not rolled back; on load-more the list
                                        // simply stops offering more.
                                        onLoad();
                                        if (isRefresh) {
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                            dataLv.setVisibility(View.GONE);
                                        } else {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    } else {
                                        onLoad();
                                        if (!isRefresh) {
                                            // Rolling page back lets the next load-more retry the
                                            // same page; on refresh page is already 1.
                                            page--;
                                        }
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
     * Shows a full-screen confirmation; OK dismisses it and sends the reminder for scheuduleId,
     * Cancel only dismisses.
     */
    private void showSendWindow(String content, String scheuduleId) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        // The final true makes the popup focusable so it takes touches and the back key.
        PopupWindow popupWindow = new PopupWindow(contentView, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_ok = contentView.findViewById(R.id.tv_item_ok);
        TextView tv_cancel = contentView.findViewById(R.id.tv_item_cancel);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        tv_content.setText(content);
        tv_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
        tv_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        // 设置按钮的点击事件
        tv_ok.setOnClickListener(v -> {
            popupWindow.dismiss();
            SendRemid(scheuduleId);
        });
        tv_cancel.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        popupWindow.setOutsideTouchable(true);
        try {
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The window is dimmed before showing, and the dismiss listener restores full opacity
        // whichever button or outside touch closed it.
        backgroundAlpha(0.7f);
        // Centered over the parent_ll root view.
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when still pointing here, so destroying an older instance does not wipe a
        // newer one set by a later onCreate.
        if (mInstance == this) {
            mInstance = null;
        }
    }

    @Override
    public void onClick(View v) {
        // A tab click reloads even when that tab is already selected, since changeSel always
        // fetches.
        int id = v.getId();
        if (id == R.id.view_right) {
            showDropPopWindow();
        } else if (id == R.id.line1) {
            selStatus = 1;
            changeSel();
        } else if (id == R.id.line2) {
            selStatus = 2;
            changeSel();
        } else if (id == R.id.line3) {
            selStatus = 3;
            changeSel();
        } else if (id == R.id.line4) {
            selStatus = 4;
            changeSel();
        }

    }

    //更改选中状态
    private void changeSel() {
        reSetSel();
        // A selStatus outside 1 to 4 leaves every tab unhighlighted and type unchanged, yet still
        // triggers the fetch below.
        switch (selStatus) {
            case 1:
                tv1.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tv1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv1.postInvalidate();
                view1.setVisibility(View.VISIBLE);
                type = 0;
                break;
            case 2:
                tv2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tv2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv2.postInvalidate();
                view2.setVisibility(View.VISIBLE);
                type = 1;
                break;
            case 3:
                tv3.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tv3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv3.postInvalidate();
                view3.setVisibility(View.VISIBLE);
                type = 2;
                break;
            case 4:
                tv4.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tv4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv4.postInvalidate();
                view4.setVisibility(View.VISIBLE);
                type = 3;
                break;
        }
        // Paging is reset before getData because the request and its response read these fields.
        isRefresh = true;
        page = 1;
        getData();
    }

    /**
     * Returns all four tabs to black text, default typeface and hidden indicators so exactly one
     * can then be highlighted.
     */
    private void reSetSel() {
        tv1.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv3.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv4.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);

        tv1.setTypeface(Typeface.DEFAULT);
        tv1.postInvalidate();
        tv2.setTypeface(Typeface.DEFAULT);
        tv2.postInvalidate();
        tv3.setTypeface(Typeface.DEFAULT);
        tv3.postInvalidate();
        tv4.setTypeface(Typeface.DEFAULT);
        tv4.postInvalidate();
    }

    /**
     * Builds a new drop-down menu on each call, offering the template-management screen and the
     * add-plan screen.
     */
    private void showDropPopWindow() {
        PopupWindow popupWindow;// 显示右上角的弹出框
        popupView = LayoutInflater.from(this)
                .inflate(R.layout.layout_drop_followup_window, null);
        popupWindow = new PopupWindow(popupView, ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, true);
        linemoudleman = (LinearLayout) popupView.findViewById(R.id.linemoudleman);// 根据id去寻找这个控件
        linemoudleadd = (LinearLayout) popupView.findViewById(R.id.linemoudleadd);// 根据id去寻这个控件
        linemoudleman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivity(new Intent(XHThis, ManMoudlAty.class));
            }
        });
        linemoudleadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Request code 100 is the one onActivityResult checks before reloading.
                startActivityForResult(new Intent(XHThis, AddPlanAty.class), 100);
            }
        });
        // These pixel sizes override the WRAP_CONTENT passed to the constructor.
        popupWindow.setWidth(380);
        popupWindow.setHeight(300);
        popupWindow.setOutsideTouchable(true);
        try {
            popupView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The negative x offset of 280 pixels shifts the menu left of the add icon it drops from.
        popupWindow.showAsDropDown(right_tv_iv, -280, 0);// 设置弹出框的弹出位置
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Stops both list animations and stamps the header with the current date from DateUtil.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    /**
     * Posts a JSON body holding scheduleId to the uncached API and, once it succeeds, shows a
     * toast and reloads page one.
     */
    private void SendRemid(String scheuduleId) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("scheduleId", scheuduleId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The body is sent as JSON with a UTF-8 charset.
                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("application/json;charset=UTF-8"),
                        obj.toString());
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).SendRemid(requestBody).
                        compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).
                        subscribeWith(new CommonSubscriber<Object>(XHThis, true, "数据保存中....") {
                            @Override
                            public void onNext(Object base) {
                                super.onNext(base);
                                ViewHub.showivToast("发送提醒成功");
                                isRefresh = true;
                                page = 1;
                                getData();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // an empty result arrives as a NullPointerException
                                if (e instanceof NullPointerException) {
                                    // A NullPointerException is handled like success, toast and
                                    // reload included; any other error gets only the base
                                    // subscriber's handling.
                                    ViewHub.showivToast("发送提醒成功");
                                    isRefresh = true;
                                    page = 1;
                                    getData();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the add-plan screen, request 100, reloads; cancelling or other
        // screens leave the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            isRefresh = true;
            page = 1;
            getData();
        }
    }
}
