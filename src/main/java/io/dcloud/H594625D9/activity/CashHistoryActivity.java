/*
 * Shows paged exchange-history rows under a line with the total count and points, filtered by a
 * popup that offers four status chips and two date ranges. The popup edits pending copies
 * (sel_status and the underscore-prefixed dates). Confirm copies these into the live fields that
 * refreshData sends; reset clears both sets and reloads straight away. Date pickers are launched
 * with request codes 1 to 4, and onActivityResult writes the returned "time" into the matching
 * pending field and text view. refreshData posts a JSON body, and its callback replaces or appends
 * rows according to isRefresh, updates the totals line and toggles load-more and the empty view.
 */
package io.dcloud.H594625D9.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ChooseTimeActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.adapter.CashHisyoryAdapter;
import io.dcloud.H594625D9.di.http.model.CashHisyoryBean;
import io.dcloud.H594625D9.di.http.response.PinHuoResponse;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CashHistoryActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private CashHisyoryAdapter adapter;
    private XListView dataLv;

    private View view_empty_none;
    private TextView tv_total_point;

    /**
     * pageindex starts at 1 and goes back to 1 on refresh, confirm and reset. onLoadMore raises
     * it, and onError lowers it after a failed load-more.
     */
    int pageindex = 1, pagesize = 20;
    List<CashHisyoryBean.ItemsBean> items = new ArrayList<>();
    private boolean isRefresh = true;

    /**
     * The live filter values sent by refreshData. -1 for status and empty date strings are the
     * unfiltered state that reset restores; the popup chips supply 0 to 3.
     */
    int status = -1;
    private String app_st = "";
    private String app_ed = "";
    private String arrival_st = "";
    private String arrival_ed = "";

    /**
     * Created once in onCreate and reused each time the popup opens. Chip colours and date texts
     * therefore stay on the views between openings.
     */
    View popupView;
    PopupWindow popupWindow;

    TextView tv_01,tv_02,tv_03,tv_04,tv_05,tv_06,tv_07,tv_08;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_history);
        ((TextView) findViewById(R.id.title_tv)).setText("兑换历史");
        findViewById(R.id.right_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.right_tv).setOnClickListener(this);
        ((TextView) findViewById(R.id.right_tv)).setText("筛选");
        findViewById(R.id.left_iv).setOnClickListener(this);
        dataLv = findViewById(R.id.data_xlv);
        tv_total_point = findViewById(R.id.tv_total_point);
        view_empty_none = findViewById(R.id.view_empty_none);

        adapter = new CashHisyoryAdapter(this);
        dataLv.setAdapter(adapter);
        // Load-more stays off until a page with items arrives, which keeps pull-up from firing
        // before the first result.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(this);

        refreshData();

        // Inflated without a parent and wrapped in a full-screen, focusable PopupWindow (last
        // argument true).
        popupView = LayoutInflater.from(this).inflate(R.layout.pop_drawcash_history, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

    }
    /**
     * Finds the popup's views and attaches their listeners again on every call, then shows the
     * window. Pending values live in fields, so they survive between openings until confirm or
     * reset.
     */
    private void showPopWindow() {
        popupView.findViewById(R.id.view_out).setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });

        tv_01 = popupView.findViewById(R.id.tv_01);
        tv_02 = popupView.findViewById(R.id.tv_02);
        tv_03 = popupView.findViewById(R.id.tv_03);
        tv_04 = popupView.findViewById(R.id.tv_04);
        // The four status chips act as one choice: a click paints its own chip white on red and
        // the other three black on the plain background, then records 0 to 3 in sel_status. The
        // live status does not change until confirm.
        tv_01.setOnClickListener(v -> {
            tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.white));
            tv_01.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc_red, null));

            tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.black));
            tv_02.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc, null));

            tv_03.setTextColor(ContextCompat.getColor(XHThis, R.color.black));
            tv_03.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc, null));

            tv_04.setTextColor(ContextCompat.getColor(XHThis, R.color.black));
            tv_04.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc, null));

            sel_status = 0;
        });
        tv_02.setOnClickListener(v -> {
            tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.black));
            tv_01.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc, null));

            tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.white));
            tv_02.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc_red, null));

            tv_03.setTextColor(ContextCompat.getColor(XHThis, R.color.black));
            tv_03.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc, null));

            tv_04.setTextColor(ContextCompat.getColor(XHThis, R.color.black));
            tv_04.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc, null));

            sel_status = 1;
        });
        tv_03.setOnClickListener(v -> {
            tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.black));
            tv_01.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc, null));

            tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.black));
            tv_02.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc, null));

            tv_03.setTextColor(ContextCompat.getColor(XHThis, R.color.white));
            tv_03.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc_red, null));

            tv_04.setTextColor(ContextCompat.getColor(XHThis, R.color.black));
            tv_04.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc, null));

            sel_status = 2;
        });
        tv_04.setOnClickListener(v -> {
            tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.black));
            tv_01.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc, null));

            tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.black));
            tv_02.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc, null));

            tv_03.setTextColor(ContextCompat.getColor(XHThis, R.color.black));
            tv_03.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc, null));

            tv_04.setTextColor(ContextCompat.getColor(XHThis, R.color.white));
            tv_04.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc_red, null));

            sel_status = 3;
        });

        tv_05 = popupView.findViewById(R.id.tv_05);
        tv_06 = popupView.findViewById(R.id.tv_06);
        tv_07 = popupView.findViewById(R.id.tv_07);
        tv_08 = popupView.findViewById(R.id.tv_08);

        // One Intent is shared by the four date fields, and currentDate is overwritten just before
        // each launch, so the picker receives the tapped field's text. Request codes 1 to 4 map to
        // app start, app end, arrival start and arrival end in onActivityResult.
        Intent sendIntent = new Intent(XHThis, ChooseTimeActivity.class);
        sendIntent.putExtra("ishide", true);
        tv_05.setOnClickListener(v -> {
            String currentDate = tv_05.getText().toString();
            sendIntent.putExtra("currentDate", currentDate);
            startActivityForResult(sendIntent, 1);
        });
        tv_06.setOnClickListener(v -> {
            String currentDate = tv_06.getText().toString();
            sendIntent.putExtra("currentDate", currentDate);
            startActivityForResult(sendIntent, 2);
        });
        tv_07.setOnClickListener(v -> {
            String currentDate = tv_07.getText().toString();
            sendIntent.putExtra("currentDate", currentDate);
            startActivityForResult(sendIntent, 3);
        });
        tv_08.setOnClickListener(v -> {
            String currentDate = tv_08.getText().toString();
            sendIntent.putExtra("currentDate", currentDate);
            startActivityForResult(sendIntent, 4);
        });

        TextView tv_10 = popupView.findViewById(R.id.tv_10);
        TextView tv_09 = popupView.findViewById(R.id.tv_09);

        // Confirm copies every pending value into the live filters, restarts at page 1, reloads
        // and closes the popup.
        tv_10.setOnClickListener(v -> {
            status = sel_status;
            app_st = _app_st;
            app_ed = _app_ed;
            arrival_st = _arrival_st;
            arrival_ed = _arrival_ed;
            isRefresh = true;
            pageindex = 1;
            refreshData();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });

        // Reset clears the pending and live filters, greys out all chips, empties the four date
        // texts and reloads page 1 while leaving the popup open.
        tv_09.setOnClickListener(v -> {
            sel_status = -1;
            _app_st = "";
            _app_ed = "";
            _arrival_st = "";
            _arrival_ed = "";

            status = -1;
            app_st = "";
            app_ed = "";
            arrival_st = "";
            arrival_ed = "";

            tv_01.setTextColor(getResources().getColor(R.color.text_gray));
            tv_01.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc, null));

            tv_02.setTextColor(getResources().getColor(R.color.text_gray));
            tv_02.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc, null));


            tv_03.setTextColor(getResources().getColor(R.color.text_gray));
            tv_03.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc, null));


            tv_04.setTextColor(getResources().getColor(R.color.text_gray));
            tv_04.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cc, null));

            tv_05.setText("");
            tv_06.setText("");
            tv_07.setText("");
            tv_08.setText("");
            isRefresh = true;
            pageindex = 1;
            refreshData();
        });

        View ll_popup = popupView.findViewById(R.id.ll_popup);
        // Dims the activity window to 0.7 while the popup is shown. The dismiss listener below
        // sets it back to 1.0, however the popup closes.
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.popAnim);
        popupWindow.setOutsideTouchable(true);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.END, 0, 0);
        // On release, the popup is dismissed when the touch's Y coordinate (held in left) lies
        // above ll_popup's top or below its bottom. For example, with the panel spanning 0 to 800,
        // a release at y 1000 closes it. Returning true consumes every touch on the root view.
        popupView.setOnTouchListener((v, event) -> {
            int top = ll_popup.getTop();
            int bottom = ll_popup.getBottom();
            int left = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (left < top || left > bottom) {
                    popupWindow.dismiss();
                }
            }
            return true;
        });
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));


    }
    /**
     * Pending filter values edited in the popup; refreshData never reads them directly.
     */
    private String _app_st = "", _app_ed = "",_arrival_st = "", _arrival_ed = "";
    /**
     * -1 means no chip is chosen yet; confirming with -1 keeps the unfiltered status.
     */
    int sel_status =-1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick changes nothing.
        switch (resultCode) {
            case RESULT_OK:
                // createDate stays empty when no Intent comes back. If the Intent lacks "time",
                // getStringExtra yields null, which is stored as is, while the text view shows it
                // through FunctionHelper.getNotNullString.
                String createDate = "";
                if (data != null) {
                    createDate = data.getStringExtra("time");
                }
                // The text views are assigned only in showPopWindow, hence the null checks.
                // Unknown request codes are ignored.
                switch (requestCode) {
                    case 1:
                        _app_st = createDate;
                        if (tv_05 != null) {
                            tv_05.setText(FunctionHelper.getNotNullString(createDate));
                        }
                        break;
                    case 2:
                        _app_ed = createDate;
                        if (tv_06 != null) {
                            tv_06.setText(FunctionHelper.getNotNullString(createDate));
                        }
                        break;
                    case 3:
                        _arrival_st = createDate;
                        if (tv_07 != null) {
                            tv_07.setText(FunctionHelper.getNotNullString(createDate));
                        }
                        break;
                    case 4:
                        _arrival_ed = createDate;
                        if (tv_08 != null) {
                            tv_08.setText(FunctionHelper.getNotNullString(createDate));
                        }
                        break;
                }
                break;
        }
    }

    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    /**
     * Builds the JSON body inside onGo from the live filters and paging. A JSONException is only
     * logged, and whatever fields were put are still sent.
     */
    private void refreshData() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jPlm = new JSONObject();
                try {
                    jPlm.put("status",status);
                    jPlm.put("app_st",app_st);
                    jPlm.put("app_ed",app_ed);
                    jPlm.put("arrival_st",arrival_st) ;
                    jPlm.put("arrival_ed",arrival_ed);

                    jPlm.put("pageindex", pageindex);
                    jPlm.put("pagesize", pagesize);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jPlm.toString());

                addSubscribe(
                        HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG).getCashdrawHis(body)
                                .compose(RxUtil.rx2SchedulerHelper()).compose(RxUtil.handle2Result())
                                .subscribeWith(new CommonSubscriber<PinHuoResponse<CashHisyoryBean>>(XHThis, true, "加载中") {
                                    @Override
                                    public void onNext(PinHuoResponse<CashHisyoryBean> data) {
                                        super.onNext(data);

                                        CashHisyoryBean cashHisyoryBean = data.getData();
                                        PinHuoResponse.PageinfoBean pageinfoBean = data.getPageinfo();

                                        // Both totals default to 0 when the page info or the data
                                        // is missing. For example, a total of 45 and totalPoint of
                                        // 120 display as 共45笔，总药事时长120.
                                        int totalCount = 0, totalPoint = 0;
                                        if (pageinfoBean != null) {
                                            totalCount = pageinfoBean.getTotal();
                                        }
                                        onLoad();
                                        if (cashHisyoryBean != null) {
                                            totalPoint = cashHisyoryBean.getTotalPoint();

                                            // A non-empty page replaces the rows on a refresh or
                                            // appends them on a load-more, hides the empty view
                                            // and keeps load-more on. An empty page or null data
                                            // turns load-more off; on a refresh it also clears the
                                            // rows and shows the empty view.
                                            if (!ListUtils.isEmpty(cashHisyoryBean.getItems())) {
                                                if (isRefresh) {
                                                    items.clear();
                                                    items.addAll(cashHisyoryBean.getItems());
                                                } else {
                                                    items.addAll(cashHisyoryBean.getItems());
                                                }
                                                setEmptyView(false);
                                                dataLv.setPullLoadEnable(true);
                                            } else {
                                                dataLv.setPullLoadEnable(false);
                                                if (isRefresh) {
                                                    items.clear();
                                                    setEmptyView(true);
                                                }
                                            }
                                        } else {
                                            dataLv.setPullLoadEnable(false);
                                            if (isRefresh) {
                                                items.clear();
                                                setEmptyView(true);
                                            }
                                        }


                                        // The totals line is updated on every success, including
                                        // empty results.
                                        tv_total_point.setText(FunctionHelper.getNotNullString("共" + totalCount + "笔，" + "总药事时长" + totalPoint));

                                        // The same items list is passed every time, so the adapter
                                        // shows every page loaded so far.
                                        adapter.setData(items);
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        onLoad();
                                        if (!isRefresh) pageindex--;
                                        // Every error stops the spinners and steps a failed
                                        // load-more back. Only a NullPointerException clears the
                                        // rows on refresh and switches load-more off.
                                        if (e instanceof NullPointerException) {
                                            if (isRefresh) {
                                                items.clear();
                                                adapter.setData(items);
                                                adapter.notifyDataSetChanged();
                                                setEmptyView(true);
                                            }
                                            dataLv.setPullLoadEnable(false);

                                        }
                                    }
                                }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Acts only while isRefresh is true, so a load-more never hides or shows the empty view.
     */
    private void setEmptyView(boolean b) {
        if (isRefresh) {
            if (b) {
                view_empty_none.setVisibility(View.VISIBLE);
            } else {
                view_empty_none.setVisibility(View.GONE);
            }
        }
    }

    /**
     * right_tv is the 筛选 button and opens the filter popup; left_iv closes the screen.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left_iv) {
            finish();
        } else if (id == R.id.right_tv) {
            showPopWindow();
        }
    }

    /**
     * A pull-down reload keeps the current filters and restarts from page 1.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        pageindex = 1;
        refreshData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // The page goes up before the request and is lowered again if the request fails.
        pageindex += 1;
        refreshData();
    }
}
