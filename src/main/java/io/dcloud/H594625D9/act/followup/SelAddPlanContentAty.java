/*
 * Activity where the user picks check content from three tabs: check templates (tab 1), the full
 * item list (tab 2) and common items (tab 3). All three tabs share one pull-to-refresh list, and
 * setSel swaps in that tab's adapter. Each tab has its own loader, and all three loaders share the
 * page counter and the replace-or-append flag. Picks go into static maps on BWApplication.
 * changeLastData merges those maps into one final selection and updates the counter badge.
 * backFinish recomputes that selection before returning RESULT_OK, so the caller reads the result
 * from the static maps rather than from the intent.
 */
package io.dcloud.H594625D9.act.followup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.adapter.AddPlanSelMoudlAdapter;
import io.dcloud.H594625D9.act.followup.adapter.SelPlanTipsAdapter;
import io.dcloud.H594625D9.act.followup.model.SheetBean;
import io.dcloud.H594625D9.act.followup.bean.CheckModuleBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every tab switch, search, refresh and load-more goes through a switch on selTab, so a fourth tab
 * would need a case in each of those places.
 */
public class SelAddPlanContentAty extends BaseActivity implements View.OnClickListener {

    /**
     * Header action that opens the dialog for adding a common item; it is shown only on tabs 2 and
     * 3.
     */
    private TextView right_tv;

    /**
     * Tab labels; the selected tab's label turns blue and the others go back to black in reset.
     */
    private TextView tv1, tv2, tv3;
    /**
     * Underline indicators under each tab; only the selected one is visible.
     */
    private View view1, view2, view3;

    /**
     * Clickable containers for the three tabs; onClick maps them to selTab 1, 2 and 3.
     */
    private LinearLayout line1, line2, line3;

    /**
     * Static reference to the live instance; set in onCreate and cleared in onDestroy.
     */
    public static SelAddPlanContentAty mInstance;
    /**
     * One list view serves all three tabs; its adapter and pull-to-load state are reset whenever
     * the tab changes.
     */
    private XListView dataLv;
    /**
     * Shown in place of the list when a refresh returns nothing or fails with a
     * NullPointerException.
     */
    private RelativeLayout rl_empty_tip;
    /**
     * iconback is the badge that finishes with the current selection, and tvnum shows its count;
     * both are hidden on tab 1.
     */
    private RelativeLayout rl_empty_none, iconback;
    //车
    private TextView tvnum;
    /**
     * Search keyword, read afresh at the start of each loader, so refresh and load-more also apply
     * whatever text is in the box.
     */
    private EditText input;
    private TextView tvsearch;
    /**
     * One-based page number shared by all tabs; a refresh resets it to 1 and a load-more
     * increments it before the request.
     */
    private int page = 1;

    /**
     * Page size sent to the server; a refresh that returns exactly this many rows turns load-more
     * on, and any other count turns it off.
     */
    private int size = 20;

    /**
     * True when the next response must replace the current tab's list, and false when it must be
     * appended after a load-more.
     */
    private boolean isReresh = true;

    /**
     * Rows for tab 2; adapter holds this same list, so it is changed in place and then notified.
     */
    List<SheetBean> data = new ArrayList<>();

    /**
     * Rows for tab 3, backing commonAdapter.
     */
    List<SheetBean> commonList = new ArrayList<>();
    /**
     * Templates for tab 1, backing addPlanSelMoudlAdapter.
     */
    List<CheckModuleBean> moudleList = new ArrayList<>();

    SelPlanTipsAdapter adapter;

    SelPlanTipsAdapter commonAdapter;

    AddPlanSelMoudlAdapter addPlanSelMoudlAdapter;


    /**
     * Set to true once an item is picked on tab 2 or 3.
     */
    private boolean isOpera = false;

    private TextView tv_empty_tip;

    /**
     * Selected tab, 1 to 3; it decides which loader and adapter are used.
     */
    private int selTab = 1;


    /**
     * findViews must run before setViews, because setViews wires listeners and adapters onto the
     * views found there and starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_addplan_seltips);
        mInstance = this;
        findViews();
        setViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        // The back arrow goes through backFinish, so the merged selection is rebuilt and RESULT_OK
        // is set even when leaving without picking.
        findViewById(R.id.left_iv).setOnClickListener(view -> backFinish());
        ((TextView) findViewById(R.id.title_tv)).setText("选择检查内容");

        tvnum = findViewById(R.id.tvnum);
        input = findViewById(R.id.input);
        tvsearch = findViewById(R.id.tvsearch);
        tvsearch.setOnClickListener(this);

        dataLv = findViewById(R.id.data_xlv);
        rl_empty_tip = findViewById(R.id.rl_empty_tip);


        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);

        right_tv = findViewById(R.id.right_tv);
        right_tv.setText("添加项目");
        right_tv.setVisibility(View.GONE);

        rl_empty_none = findViewById(R.id.rl_empty_none);
        iconback = findViewById(R.id.iconback);
        iconback.setOnClickListener(this);
        tv_empty_tip = findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时还没有检查内容哦～");

        right_tv.setOnClickListener(this);
        line1.setOnClickListener(this);
        line2.setOnClickListener(this);
        line3.setOnClickListener(this);
    }

    /**
     * Builds the three adapters over the three row lists, wires the pick and refresh callbacks,
     * then loads tab 1 and rebuilds the selection badge.
     */
    private void setViews() {
        adapter = new SelPlanTipsAdapter(XHThis, data);
        commonAdapter = new SelPlanTipsAdapter(XHThis, commonList);
        addPlanSelMoudlAdapter = new AddPlanSelMoudlAdapter(XHThis, moudleList);


        adapter.setOnItemClicklistener(new SelPlanTipsAdapter.OnItemClicklistener() {
            @Override
            public void ClickItem(int position) {

                // A pick stores the row itself in the shared map, keyed by item id; a row whose id
                // is already there is ignored, so tapping twice adds nothing.
                if (!BWApplication.selectCheckList.containsKey(data.get(position).getItemId())) {
                    BWApplication.selectCheckList.put(data.get(position).getItemId(), data.get(position));
                    adapter.notifyDataSetChanged();
                    changeLastData();
                    isOpera = true;
                }
            }
        });
        commonAdapter.setOnItemClicklistener(new SelPlanTipsAdapter.OnItemClicklistener() {
            @Override
            public void ClickItem(int position) {
                // Same rule as tab 2: only new item ids are added, and the badge is recomputed
                // through changeLastData.
                if (!BWApplication.selectCheckList.containsKey(commonList.get(position).getItemId())) {
                    BWApplication.selectCheckList.put(commonList.get(position).getItemId(), commonList.get(position));
                    commonAdapter.notifyDataSetChanged();
                    changeLastData();
                    isOpera = true;
                }

            }
        });
        addPlanSelMoudlAdapter.setLister(new AddPlanSelMoudlAdapter.AddLister() {
            @Override
            public void add(int position) {
                // Choosing a template replaces any earlier one and clears the removed-item map, so
                // only one template's items feed the selection; the screen then closes with it.
                BWApplication.selectCheckMoudleList.clear();
                BWApplication.selectDelList.clear();
                BWApplication.selectCheckMoudleList.put(moudleList.get(position).getTemplateId(), moudleList.get(position));
                backFinish();
            }
        });
        // Starts on tab 1; load-more stays off until the first response shows that a full page
        // came back.
        dataLv.setAdapter(addPlanSelMoudlAdapter);
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts the current tab at page 1 and replaces its rows.
                isReresh = true;
                page = 1;
                switch (selTab) {
                    case 1:
                        getCheckTemplateList();
                        break;
                    case 2:
                        getData();
                        break;
                    case 3:
                        getCommonCheckItemList();
                        break;
                }

            }

            @Override
            public void onLoadMore() {
                // Load-more raises page before the request; the loaders lower it again if the
                // request fails with anything but a NullPointerException.
                isReresh = false;
                page++;
                switch (selTab) {
                    case 1:
                        getCheckTemplateList();
                        break;
                    case 2:
                        getData();
                        break;
                    case 3:
                        getCommonCheckItemList();
                        break;
                }

            }
        });
        getCheckTemplateList();
        // Run once at start so the badge reflects selections already held in the static maps when
        // the screen opens.
        changeLastData();

    }

    /**
     * Shows the badge with the merged count only on tabs 2 and 3, and only when at least one item
     * is selected.
     */
    private void changeCarUI() {

        if (selTab == 1) {
            iconback.setVisibility(View.GONE);
        } else {
            if (BWApplication.LastselectCheckList.size() > 0) {
                iconback.setVisibility(View.VISIBLE);
                tvnum.setText(String.valueOf(BWApplication.LastselectCheckList.size()));
            } else {
                iconback.setVisibility(View.GONE);
            }
        }


    }

    /**
     * 全功能集合变化
     */
    private void changeLastData() {


        // Rebuilds the merged selection from scratch each time. First come the template items not
        // in selectDelList, added as copies flagged market true. Then come individually picked
        // items, flagged market false and added only if their id is not already present. For
        // example, template items A and B with B removed, plus picks B and C, give A (true), B
        // (false) and C (false).
        BWApplication.LastselectCheckList.clear();
        Iterator<Map.Entry<String, CheckModuleBean>> iterator1 = BWApplication.selectCheckMoudleList.entrySet().iterator();
        while (iterator1.hasNext()) {
            Map.Entry<String, CheckModuleBean> next = iterator1.next();
            CheckModuleBean value1 = next.getValue();
            for (SheetBean item : value1.getItems()) {
                // The template's own items are copied rather than put in directly, so setting the
                // flag does not change the beans held by the template.
                SheetBean itemBean = new SheetBean();
                itemBean.setItemId(item.getItemId());
                itemBean.setItemName(item.getItemName());
                itemBean.setMarket(true);

                // Skips ids already taken from another template entry, and ids the user has
                // removed.
                if (!BWApplication.LastselectCheckList.containsKey(item.getItemId())&&!BWApplication.selectDelList.containsKey(item.getItemId())) {
                    BWApplication.LastselectCheckList.put(item.getItemId(), itemBean);
                }

            }

        }
        Iterator<Map.Entry<String, SheetBean>> iterator = BWApplication.selectCheckList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SheetBean> next = iterator.next();
            SheetBean value = next.getValue();
            // The flag is set on the stored bean itself, which is the same object held in the
            // tab's row list, because the pick handlers put that row into the map.
            value.setMarket(false);
            if (!BWApplication.LastselectCheckList.containsKey(value.getItemId())) {
                BWApplication.LastselectCheckList.put(value.getItemId(), value);
            }


        }


        // Keeps the badge in step with the count just rebuilt.
        changeCarUI();
    }

    /**
     * Every exit path comes here; the bundle is empty, and the selection travels through the
     * BWApplication maps rebuilt just before.
     */
    private void backFinish() {

       changeLastData();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Ends both pull animations and stamps the refresh time; every loader calls it on success and
     * on error, so the header never stays spinning.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    /**
     * Closes the application-wide loading dialog when the screen leaves the foreground; any
     * exception from that is ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            BWApplication.getInstance().dismissDialog();


        } catch (Exception e) {
        }
    }

    /**
     * Dims or restores the whole window; showInputDialog sets it to 0.7 while the popup is open
     * and back to 1 on dismiss.
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * The back key also goes through backFinish, so the result is set before the activity
     * finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backFinish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Clears the static reference only if it still points here, so a newer instance that already
     * replaced it keeps its reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Search reruns the current tab's loader from page 1 with the keyword in the box,
        // replacing its rows.
        if (id == R.id.tvsearch) {
            isReresh = true;
            page = 1;
            switch (selTab) {
                case 1:
                    getCheckTemplateList();
                    break;
                case 2:
                    getData();
                    break;
                case 3:
                    getCommonCheckItemList();
                    break;
            }
        } else if (id == R.id.iconback) {
            backFinish();
        } else if (id == R.id.line1) {
            right_tv.setVisibility(View.GONE);
            selTab = 1;
            setSel();
        } else if (id == R.id.line2) {
            selTab = 2;
            setSel();
        } else if (id == R.id.line3) {
            selTab = 3;
            setSel();
        } else if (id == R.id.right_tv) {
            showInputDialog();
        }
    }

    /**
     * Puts every tab back to its unselected look; setSel then highlights only the chosen tab.
     */
    private void reset() {
        tv1.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv3.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));


        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);

    }

    /**
     * After switching the adapter, the tab always reloads from page 1, even if it had rows before,
     * and the badge is recomputed for the new tab.
     */
    private void setSel() {
        reset();
        switch (selTab) {
            case 1:
                tv1.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                view1.setVisibility(View.VISIBLE);
                right_tv.setVisibility(View.GONE);
                iconback.setVisibility(View.GONE);
                dataLv.setAdapter(addPlanSelMoudlAdapter);
                break;
            case 2:
                tv2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                view2.setVisibility(View.VISIBLE);
                // Tabs 2 and 3 show the add button and the badge, but changeLastData at the end
                // hides the badge again when nothing is selected.
                right_tv.setVisibility(View.VISIBLE);
                iconback.setVisibility(View.VISIBLE);
                dataLv.setAdapter(adapter);
                break;
            case 3:
                tv3.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                view3.setVisibility(View.VISIBLE);
                right_tv.setVisibility(View.VISIBLE);
                iconback.setVisibility(View.VISIBLE);
                dataLv.setAdapter(commonAdapter);
                break;
        }
        isReresh = true;
        page = 1;
        switch (selTab) {
            case 1:
                getCheckTemplateList();
                break;
            case 2:
                getData();
                break;
            case 3:
                getCommonCheckItemList();
                break;
        }
        changeLastData();
    }

    /**
     * Opens a full-screen popup with a name field. Confirm sends a non-blank trimmed name to
     * AddPersonalItem and closes the popup, while a blank name only shows a toast and leaves it
     * open.
     */
    private void showInputDialog() {
        View viewPop = LayoutInflater.from(this).inflate(R.layout.layout_dialog_addplancontent, null);
        // The last constructor argument makes the popup focusable, so its text field can take
        // keyboard input.
        PopupWindow pop = new PopupWindow(viewPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        EditText input = viewPop.findViewById(R.id.input);
        TextView sure = viewPop.findViewById(R.id.sure);
        TextView cancel = viewPop.findViewById(R.id.cancel);
        sure.setOnClickListener(v -> {
            String inputs = input.getText().toString().trim();
            if (!StringUtil.isEmpty(inputs)) {
                pop.dismiss();
                AddPersonalItem(inputs);
            } else {
                ViewHub.showToast(XHThis, "请输入项目名称");
            }
        });
        cancel.setOnClickListener(v -> pop.dismiss());
        pop.setOutsideTouchable(true);

        try {
            viewPop.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        backgroundAlpha(0.7f);
        // Anchored at the centre of the root layout; the dismiss listener restores full window
        // brightness however the popup closes.
        pop.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        pop.setOnDismissListener(() -> backgroundAlpha(1f));

    }

    /**
     * 获取功能包
     */
    public void getCheckTemplateList() {
        // Tab 1 loader. The response goes through the shared paging steps: set the load-more state
        // from the row count, stop the pull animations, then replace or append rows depending on
        // isReresh.
        final String keyword = input.getText().toString().trim();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(ManMoudlAty.class.getSimpleName())
                            .CheckTemplateList(String.valueOf(page), String.valueOf(size), keyword)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<CheckModuleBean>>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(List<CheckModuleBean> beans) {
                                    super.onNext(beans);

                                    // On a refresh, a null list or a short page turns load-more
                                    // off. For example, 20 rows with size 20 keep it on, and 13
                                    // rows turn it off. On a load-more, only an empty page turns
                                    // it off.
                                    if (isReresh) {
                                        if (beans == null) {
                                            dataLv.setPullLoadEnable(false);
                                        } else {
                                            if (beans.size() == size) {
                                                dataLv.setPullLoadEnable(true);
                                            } else {
                                                dataLv.setPullLoadEnable(false);
                                            }
                                        }
                                        dataLv.setPullRefreshEnable(true);
                                    } else {
                                        if (ListUtils.isEmpty(beans)) {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    }
                                    onLoad();
                                    // A null response is shown as an empty tab on both refresh and
                                    // load-more, but the rows already held are kept in moudleList.
                                    if (beans != null) {
                                        if (isReresh) {
                                            moudleList.clear();
                                            // An empty refresh clears the old rows and hides the
                                            // list behind the empty tip.
                                            if (ListUtils.isEmpty(beans)) {
                                                rl_empty_tip.setVisibility(View.VISIBLE);
                                                dataLv.setVisibility(View.GONE);
                                            } else {
                                                moudleList.addAll(beans);
                                                rl_empty_tip.setVisibility(View.GONE);
                                                dataLv.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            if (!ListUtils.isEmpty(beans)) {
                                                moudleList.addAll(beans);
                                            }
                                        }
                                        addPlanSelMoudlAdapter.notifyDataSetChanged();
                                    } else {
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                        dataLv.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // Any other error stops the pull states and undoes the page
                                    // bump of a load-more, leaving the list as it was.
                                    if (t instanceof NullPointerException) {//err返回200数据为空
                                        onLoad();
                                        if (isReresh) {
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                            dataLv.setVisibility(View.GONE);
                                            dataLv.setPullRefreshEnable(true);
                                        } else {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    } else {
                                        onLoad();
                                        if (!isReresh) {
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
     * 获取全功能
     */
    public void getData() {
        // Tab 2 loader; same paging and empty-state steps as the template loader, but it fills
        // data and notifies adapter.
        final String keyword = input.getText().toString().trim();

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(FollowUpHomeAty.class.getSimpleName())
                            .CheckItemList(String.valueOf(page), String.valueOf(size), keyword)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<SheetBean>>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(List<SheetBean> beans) {
                                    super.onNext(beans);

                                    if (isReresh) {
                                        if (beans == null) {
                                            dataLv.setPullLoadEnable(false);
                                        } else {
                                            // Exactly size rows on a refresh means another page
                                            // may exist, so load-more is turned on.
                                            if (beans.size() == size) {
                                                dataLv.setPullLoadEnable(true);
                                            } else {
                                                dataLv.setPullLoadEnable(false);
                                            }
                                        }
                                        dataLv.setPullRefreshEnable(true);
                                    } else {
                                        if (ListUtils.isEmpty(beans)) {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    }
                                    onLoad();
                                    if (beans != null) {
                                        if (isReresh) {
                                            data.clear();
                                            if (ListUtils.isEmpty(beans)) {
                                                rl_empty_tip.setVisibility(View.VISIBLE);
                                                dataLv.setVisibility(View.GONE);
                                            } else {
                                                data.addAll(beans);
                                                rl_empty_tip.setVisibility(View.GONE);
                                                dataLv.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            if (!ListUtils.isEmpty(beans)) {
                                                data.addAll(beans);
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                        dataLv.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // An empty-response NullPointerException shows the empty tip
                                    // on a refresh, without touching pull-to-refresh as the
                                    // template loader does, or stops paging on a load-more.
                                    if (t instanceof NullPointerException) {//err返回200数据为空
                                        onLoad();
                                        if (isReresh) {
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                            dataLv.setVisibility(View.GONE);

                                        } else {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    } else {
                                        onLoad();
                                        // Other failures during a load-more undo the page
                                        // increment, so the next load-more asks for the same page
                                        // again.
                                        if (!isReresh) {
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
     * 自设项目
     */
    public void getCommonCheckItemList() {
        // Tab 3 loader; same steps again, filling commonList and notifying commonAdapter.
        final String keyword = input.getText().toString().trim();

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(FollowUpHomeAty.class.getSimpleName())
                            .CommonCheckItemList(String.valueOf(page), String.valueOf(size), keyword)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<SheetBean>>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(List<SheetBean> beans) {
                                    super.onNext(beans);

                                    if (isReresh) {
                                        if (beans == null) {
                                            dataLv.setPullLoadEnable(false);
                                        } else {
                                            if (beans.size() == size) {
                                                dataLv.setPullLoadEnable(true);
                                            } else {
                                                dataLv.setPullLoadEnable(false);
                                            }
                                        }
                                        dataLv.setPullRefreshEnable(true);
                                    } else {
                                        if (ListUtils.isEmpty(beans)) {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    }
                                    onLoad();
                                    if (beans != null) {
                                        if (isReresh) {
                                            // The old rows are cleared only once a non-null
                                            // response arrives, so a failed refresh leaves the
                                            // previous rows on screen.
                                            commonList.clear();
                                            if (ListUtils.isEmpty(beans)) {
                                                rl_empty_tip.setVisibility(View.VISIBLE);
                                                dataLv.setVisibility(View.GONE);
                                            } else {
                                                commonList.addAll(beans);
                                                rl_empty_tip.setVisibility(View.GONE);
                                                dataLv.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            if (!ListUtils.isEmpty(beans)) {
                                                commonList.addAll(beans);
                                            }
                                        }
                                        commonAdapter.notifyDataSetChanged();
                                    } else {
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                        dataLv.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // Treated like the other loaders: the empty tip on a refresh,
                                    // or an end to paging on a load-more.
                                    if (t instanceof NullPointerException) {//err返回200数据为空
                                        onLoad();
                                        if (isReresh) {
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                            dataLv.setVisibility(View.GONE);

                                        } else {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    } else {
                                        onLoad();
                                        // Restores the page counter after a failed load-more, as
                                        // in the other two loaders.
                                        if (!isReresh) {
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
     * Posts the new item name as a JSON body, {"name": name}, without caching. On success it shows
     * a toast and reloads the current tab from page 1, so the new item shows up if that tab lists
     * it.
     */
    private void AddPersonalItem(final String name) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // A JSONException here is only logged, and the body is still sent with
                    // whatever the object holds.
                    jsonObject.put("name", name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());

                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG)
                        .AddPersonalItem(body)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Object>(XHThis, false, "数据保存中....") {
                            @Override
                            public void onNext(Object bean) {
                                super.onNext(bean);
                                ViewHub.showivToast("添加成功");
                                isReresh = true;
                                page = 1;
                                // Reloads whichever tab is active, not only tab 3; on tab 1 that
                                // refreshes the templates.
                                switch (selTab) {
                                    case 1:
                                        getCheckTemplateList();
                                        break;
                                    case 2:
                                        getData();
                                        break;
                                    case 3:
                                        getCommonCheckItemList();
                                        break;
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // A NullPointerException is handled the same way as a success,
                                // with the same toast and reload; any other error only goes
                                // through the base handler.
                                if (t instanceof NullPointerException) {
                                    ViewHub.showivToast("添加成功");
                                    isReresh = true;
                                    page = 1;
                                    switch (selTab) {
                                        case 1:
                                            getCheckTemplateList();
                                            break;
                                        case 2:
                                            getData();
                                            break;
                                        case 3:
                                            getCommonCheckItemList();
                                            break;
                                    }
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }
}
