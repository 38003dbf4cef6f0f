/*
 * Shows a paged history list with pull-to-refresh, load-more and a five-option filter popup.
 * getGoodOnHis requests the page held in page with the filter code in states. Its subscriber
 * either replaces or appends to the shared data list that the adapter displays, depending on
 * isRefresh. Refresh and filter changes reset page to 1 and set isRefresh before calling it, while
 * load-more increments page and clears isRefresh. The popup's text views are looked up again each
 * time it opens, so the selection-styling methods depend on showDropPopWindow having run first.
 */
package io.dcloud.H594625D9.act.goodson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.goodson.adapter.GoodOnHisAdapter;
import io.dcloud.H594625D9.act.goodson.bean.GoodOnHisBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsOnHistoryAty extends BaseActivity implements View.OnClickListener {

    TextView right_tv;
    ImageView right_tv_iv;
    LinearLayout view_right;
    XListView dataLv;
    GoodOnHisAdapter adapter;
    RelativeLayout rl_empty_tip;
    TextView tv_empty_tip;

    /**
     * Pages are numbered from 1, and size is both the requested page size and the threshold for
     * deciding whether another page may exist.
     */
    int page = 1;
    int size = 20;
    /**
     * True means the next response replaces the list; false means it is appended as a further
     * page.
     */
    private boolean isRefresh = true;
    /**
     * The adapter is given this same list object, so responses change it in place and then call
     * notifyDataSetChanged rather than replacing it.
     */
    List<GoodOnHisBean> data = new ArrayList<>();

    /**
     * states is the filter code sent to the server, and selStatus is the 1-based position of the
     * highlighted popup option. The mapping between them is not in order: 1→0, 2→1, 3→3, 4→2, 5→4.
     */
    private int states = 0;
    private int selStatus = 1;

    /**
     * These fields are null until the popup is first shown and are reassigned to the new popup's
     * views each time it opens.
     */
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView tv5;
    View popupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_goodson_history);
        findViews();
        setViews();
    }

    private void findViews() {
        ImageView iv_left =findViewById(R.id.left_iv);
        iv_left.setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        ((TextView)findViewById(R.id.title_tv)).setText("历史记录");
        right_tv = findViewById(R.id.right_tv);
        right_tv_iv = findViewById(R.id.right_tv_iv);
        view_right = findViewById(R.id.view_right);
        right_tv_iv.setImageResource(R.drawable.sort_iv_bg);
        right_tv_iv.setVisibility(View.VISIBLE);
        right_tv.setText("筛选");
        right_tv.setVisibility(View.VISIBLE);
        // The first request runs with the field defaults: page 1, size 20, states 0.
        getGoodOnHis();
    }

    private void setViews() {
        right_tv.setOnClickListener(this);
        view_right.setOnClickListener(this);

        dataLv = findViewById(R.id.data_xlv);
        adapter = new GoodOnHisAdapter(XHThis, data);

        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        tv_empty_tip = findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时没有记录哦～");
        dataLv.setAdapter(adapter);
        // Load-more stays off until a refresh returns a full page.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pulling down always restarts from page 1 and replaces the list.
                isRefresh = true;
                page = 1;
                getGoodOnHis();
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                // Incremented before the request; onError steps it back if the request fails.
                page++;
                getGoodOnHis();
            }
        });

    }

    public void getGoodOnHis() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi("MyLiveListAty").StudioListHis(String.valueOf(page), String.valueOf(size), String.valueOf(states))
                            .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<GoodOnHisBean>>(XHThis, false, "加载中") {
                                @Override
                                public void onNext(List<GoodOnHisBean> data) {
                                    super.onNext(data);
                                    if (isRefresh) {
                                        // After a refresh, load-more is enabled only when exactly
                                        // size items arrived. For example, 20 of 20 enables it and
                                        // 13 of 20 disables it.
                                        dataLv.setPullLoadEnable(data!=null&&data.size()==size);
                                        dataLv.setPullRefreshEnable(true);
                                    }else {
                                        // During load-more, only an empty page turns load-more
                                        // off. A short non-empty page leaves it on, so the next
                                        // pull fetches that empty page.
                                        if (ListUtils.isEmpty(data)){
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    }
                                    // Both pull indicators are stopped on every successful
                                    // response, before the list is updated.
                                    onLoad();
                                    if (data != null) {
                                        if(isRefresh){
                                            // A refresh clears the old rows first, so a filter
                                            // change never mixes results from two filters.
                                            GoodsOnHistoryAty.this.data.clear();
                                            if(ListUtils.isEmpty(data)){
                                                rl_empty_tip.setVisibility(View.VISIBLE);
                                                dataLv.setVisibility(View.GONE);
                                            }else {
                                                GoodsOnHistoryAty.this.data.addAll(data);
                                                rl_empty_tip.setVisibility(View.GONE);
                                                dataLv.setVisibility(View.VISIBLE);
                                            }
                                        }else {
                                            // An empty load-more page leaves the list and the
                                            // empty tip unchanged.
                                            if(!ListUtils.isEmpty(data)){
                                                GoodsOnHistoryAty.this.data.addAll(data);
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    }else {
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                        dataLv.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // Only a NullPointerException is handled as "no data" here;
                                    // other errors stop the indicators and step a failed
                                    // load-more back.
                                    if(e instanceof NullPointerException){
                                        // On a NullPointerException, page is not stepped back, so
                                        // a later refresh still starts from 1 while load-more
                                        // stays disabled.
                                        onLoad();
                                        if(isRefresh){
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                            dataLv.setVisibility(View.GONE);
                                        }else {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    }else {
                                        onLoad();
                                        // This undoes the increment from onLoadMore so the same
                                        // page is asked for again. For example, a failed request
                                        // for page 3 sets page back to 2, and the next pull
                                        // requests 3 again.
                                        if(!isRefresh) page--;
                                    }
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        },XHThis);
    }

    /**
     * 结束刷新/加载并更新刷新时间
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    public void onClick(View view) {
        // The label and its surrounding container both open the filter popup.
        switch (view.getId()) {
            case R.id.right_tv:
            case R.id.view_right:
                showDropPopWindow();
                break;
        }
    }

    /* * 根据选中的筛选条件更新样式，并重新加载第一页数据 */
    private void changeSel() {
        //更新选中
        reSetSel();
        // Highlights the chosen option and sets states from selStatus. For example, option 4 sends
        // states 2, not 4. reSetSel must run first so that only one option stays highlighted.
        switch (selStatus) {
            case 1:
                tv1.setBackgroundResource(R.drawable.bg_rect_littlemain);
                tv1.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                states = 0;
                break;
            case 2:
                tv2.setBackgroundResource(R.drawable.bg_rect_littlemain);
                tv2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                states = 1;
                break;
            case 3:
                tv3.setBackgroundResource(R.drawable.bg_rect_littlemain);
                tv3.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                states = 3;
                break;
            case 4:
                tv4.setBackgroundResource(R.drawable.bg_rect_littlemain);
                tv4.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                states = 2;
                break;
            case 5:
                tv5.setBackgroundResource(R.drawable.bg_rect_littlemain);
                tv5.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                states = 4;
                break;
        }
        // Changing the filter reloads from the first page and replaces the list, whatever page was
        // loaded before.
        isRefresh=true;
        page = 1;
        getGoodOnHis();
    }

    /**
     * Applies the same styling and states mapping as changeSel but issues no request. It is used
     * to show the current choice when the popup opens.
     */
    private void onlyChangeSel() {
        //更新选中
        reSetSel();
        switch (selStatus) {
            case 1:
                tv1.setBackgroundResource(R.drawable.bg_rect_littlemain);
                tv1.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                states = 0;
                break;
            case 2:
                tv2.setBackgroundResource(R.drawable.bg_rect_littlemain);
                tv2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                states = 1;
                break;
            case 3:
                tv3.setBackgroundResource(R.drawable.bg_rect_littlemain);
                tv3.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                states = 3;
                break;
            case 4:
                tv4.setBackgroundResource(R.drawable.bg_rect_littlemain);
                tv4.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                states = 2;
                break;
            case 5:
                tv5.setBackgroundResource(R.drawable.bg_rect_littlemain);
                tv5.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                states = 4;
                break;
        }

    }

    /**
     * Returns all five options to the grey style. It needs tv1 to tv5 to be set, which only
     * happens in showDropPopWindow.
     */
    private void reSetSel() {
        tv1.setBackgroundResource(R.drawable.bg_rect_littelgray2);
        tv2.setBackgroundResource(R.drawable.bg_rect_littelgray2);
        tv3.setBackgroundResource(R.drawable.bg_rect_littelgray2);
        tv4.setBackgroundResource(R.drawable.bg_rect_littelgray2);
        tv5.setBackgroundResource(R.drawable.bg_rect_littelgray2);
        tv1.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
        tv2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
        tv3.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
        tv4.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
        tv5.setTextColor(ContextCompat.getColor(XHThis, R.color.text_666));
    }

    private void showDropPopWindow() {
        // A fresh view is inflated on every open, so the tv fields always refer to the most
        // recently shown popup.
        popupView = LayoutInflater.from(this).inflate(R.layout.layout_drop_popwindow, null);
        // Created focusable, so the popup takes touch input while shown.
        final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        tv1 = popupView.findViewById(R.id.tv1);
        tv2 = popupView.findViewById(R.id.tv2);
        tv3 = popupView.findViewById(R.id.tv3);
        tv4 = popupView.findViewById(R.id.tv4);
        tv5 = popupView.findViewById(R.id.tv5);


        // Must come after the five lookups above, because it styles tv1 to tv5 to mark the current
        // selStatus.
        onlyChangeSel();

        // Each option dismisses the popup first, which restores the background through the dismiss
        // listener. It then records its position and reloads through changeSel.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                selStatus = 1;
                changeSel();
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                selStatus = 2;
                changeSel();
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                selStatus = 3;
                changeSel();
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                selStatus = 4;
                changeSel();
            }
        });
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                selStatus = 5;
                changeSel();
            }
        });

        // The fixed pixel size replaces the WRAP_CONTENT given to the constructor.
        window.setWidth(540);
        window.setHeight(430);
        window.setOutsideTouchable(true);

        try {
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dims the screen to 0.7 while the popup is open. The dismiss listener sets it back to 1
        // however the popup closes.
        backgroundAlpha(0.7f);

        // Shifted 400 px left of the label's left edge so that it opens below and leftward of the
        // label.
        window.showAsDropDown(right_tv, -400, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {//设置背景颜色变量的恢复。
                backgroundAlpha(1f);
            }
        });
    }
}
