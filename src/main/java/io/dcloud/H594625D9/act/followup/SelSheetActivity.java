/*
 * Lets the user pick check items under three tabs (templates, an item list and a common item list)
 * and collects the picks in the shared static BWApplication.sheetMap, keyed by check id. Each tab
 * pages data from the server through an authorization wrapper, filtered by the search box text.
 * Tapping a template replaces the whole map with that template's items, records its id in
 * BWApplication.sheetMouldId and returns at once. Tapping an item in tab 2 or 3 adds it to the map
 * and updates the counter. The screen always ends through backFinish, which returns RESULT_OK with
 * the "pos" value it was started with.
 */
package io.dcloud.H594625D9.act.followup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.adapter.SheetAdapter;
import io.dcloud.H594625D9.act.followup.adapter.SheetMouldAdapter;
import io.dcloud.H594625D9.act.followup.bean.CheckModuleBean;
import io.dcloud.H594625D9.act.followup.model.SheetBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择检查项目
 */
public class SelSheetActivity extends BaseActivity implements View.OnClickListener {
    View view_right;
    TextView right_tv;
    /**
     * 1-based page number sent with every list request; it is reset to 1 by refresh, search, tab
     * switch and onResume, and raised by load-more.
     */
    int page = 1;
    /**
     * Page size sent with every request as a string, so each page asks for 20 rows.
     */
    int size = 20;
    /**
     * Tells the shared response handlers whether to replace the current list (true) or append to
     * it (false). It also decides whether the refresh header or the load-more footer is closed,
     * and whether a failure rolls page back.
     */
    boolean isRefresh = true;
    ImageView clear;
    TextView tv_search;
    EditText et_search;
    LinearLayout line1, line2, line3;
    TextView tv1, tv2, tv3;
    View view1, view2, view3;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    View empty;
    /**
     * Active tab: 1 is templates, 2 is the item list, 3 is the common list. getData, setSel and
     * the right-button label all branch on it.
     */
    private int selTab = 1;
    SheetMouldAdapter mouldAdapter;
    SheetAdapter sheetAdapter;
    SheetAdapter commonAdapter;
    /**
     * Backing lists, one per tab; each one is cleared on a refresh response and grown on a
     * load-more response, and handed to its adapter by reference.
     */
    List<CheckModuleBean> moduleList = new ArrayList();
    List<SheetBean> sheetList = new ArrayList();
    List<SheetBean> commonList = new ArrayList();
    RelativeLayout sheetCar;
    TextView sheetNum;
    /**
     * Value received in the "pos" extra (-2 if absent), passed back unchanged in the result so the
     * caller can tell which of its entries this selection is for.
     */
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_sheet);
        // Read before the views are wired so that backFinish always has it, whichever path closes
        // the screen.
        pos = getIntent().getIntExtra("pos", -2);
        findView();
        setView();
    }

    private void findView() {
        findViewById(R.id.left_iv).setOnClickListener(view -> backFinish());
        ((TextView) findViewById(R.id.title_tv)).setText("选择检查项目");
        right_tv = findViewById(R.id.right_tv);
        view_right = findViewById(R.id.view_right);
        right_tv.setText("新增模板");
        right_tv.setVisibility(View.VISIBLE);
        // Tab 1 is active at start, so the right button opens with the template-creation label
        // that onClick matches on.
        findViewById(R.id.view_right).setVisibility(View.VISIBLE);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);
        clear = findViewById(R.id.clear);
        sheetCar = findViewById(R.id.sheetCar);
        sheetNum = findViewById(R.id.sheetNum);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        empty = findViewById(R.id.empty);

    }

    private void setView() {
        findViewById(R.id.view_right).setOnClickListener(this);
        line1.setOnClickListener(this);
        line2.setOnClickListener(this);
        line3.setOnClickListener(this);
        sheetCar.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        // Only empties the search box; the list is not reloaded until search is tapped or another
        // load runs.
        clear.setOnClickListener(v -> et_search.setText(""));
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        // Pull-to-refresh restarts from page 1 for whichever tab is active; getData picks the
        // request from selTab.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            page = 1;
            getData();
        });
        // Load-more raises page before the request; if that request fails, the onError handlers
        // lower it again.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            page++;
            getData();
        });

        mouldAdapter = new SheetMouldAdapter(XHThis);
        // The lambda parameter pos is the tapped row index and hides the field of the same name,
        // so the "pos" extra returned by backFinish is not affected.
        mouldAdapter.setItemClickListener(pos -> {
            // Clearing first makes a template a full replacement of the selection, not an addition
            // to it. For example, two items picked earlier plus a three-item template leave
            // exactly three entries.
            BWApplication.sheetMap.clear();
            BWApplication.sheetMouldId = moduleList.get(pos).getTemplateId();
            // A template with no items still clears the map and sets the template id, so the
            // caller gets an empty selection.
            if (!ListUtils.isEmpty(moduleList.get(pos).getItems()))
                for (SheetBean b : moduleList.get(pos).getItems()) {
                    BWApplication.sheetMap.put(b.getCheckId(), b);
                }
            backFinish();
        });

        sheetAdapter = new SheetAdapter(XHThis);
        sheetAdapter.setItemClickListener(pos -> {
            // Selection is add-only: tapping an item whose check id is already in the map changes
            // nothing, and no path on this screen removes an entry.
            if (!(BWApplication.sheetMap.containsKey(sheetList.get(pos).getCheckId()))) {
                BWApplication.sheetMap.put(sheetList.get(pos).getCheckId(), sheetList.get(pos));
            }
            // Only the tapped row is redrawn, which is enough for the adapter to show its new
            // selected state.
            sheetAdapter.notifyItemChanged(pos);
            changeSheetCarUI();
        });
        commonAdapter = new SheetAdapter(XHThis);
        commonAdapter.setItemClickListener(pos -> {
            // Same add-only rule as the item tab, applied to the common list, so both tabs write
            // into one shared map and an item picked in either shows in the single counter.
            if (!(BWApplication.sheetMap.containsKey(commonList.get(pos).getCheckId()))) {
                BWApplication.sheetMap.put(commonList.get(pos).getCheckId(), commonList.get(pos));
            }
            commonAdapter.notifyItemChanged(pos);
            changeSheetCarUI();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(XHThis));
        recyclerView.setAdapter(mouldAdapter);
        tv_search.setOnClickListener(this);
        // Shows the count carried over from earlier picks in the shared map; if the map is empty,
        // the counter keeps its layout text.
        if (!ListUtils.isEmpty(BWApplication.sheetMap)) {
            sheetNum.setText(String.valueOf(BWApplication.sheetMap.size()));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.view_right) {
            // The action is chosen by the button's current label, which setSel changes per tab:
            // tab 1 opens template creation, tabs 2 and 3 open the add-item dialog.
            String rightStr = right_tv.getText().toString();
            if (!StringUtil.isEmpty(rightStr)) {
                if (rightStr.equals("新增模板")) {
                    Intent intent = new Intent(XHThis, AddMoudlAty.class);
                    startActivity(intent);
                } else if (rightStr.equals("添加项目")) {
                    showInputDialog();
                }
            }
        } else if (id == R.id.line1) {
            selTab = 1;
            setSel();
        } else if (id == R.id.line2) {
            selTab = 2;
            setSel();
        } else if (id == R.id.line3) {
            selTab = 3;
            setSel();
        } else if (id == R.id.tv_search) {
            // Search reloads page 1 of the active tab only, using the current text of et_search as
            // the key.
            isRefresh = true;
            page = 1;
            getData();
        } else if (id == R.id.sheetCar) {
            // The counter bar doubles as a confirm button: the selection already lives in the
            // shared map, so returning is all that is needed.
            backFinish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start as well as on every return, so the initial load happens here. Coming
        // back from AddMoudlAty reloads page 1 and shows the new template.
        isRefresh = true;
        page = 1;
        getData();
    }

    private void backFinish() {
        // The result carries only pos; callers read the picked items from BWApplication.sheetMap,
        // not from this intent.
        setResult(Activity.RESULT_OK, new Intent().putExtra("pos", pos));
        finish();
    }

    private void changeSheetCarUI() {
        // Because of this empty-map guard, the counter is never set to 0 here.
        if (!ListUtils.isEmpty(BWApplication.sheetMap)) {
            sheetNum.setText(String.valueOf(BWApplication.sheetMap.size()));
        }
    }

    private void setSel() {
        // Resets all three tab labels and underlines before highlighting the active one, so only
        // one tab ever looks selected.
        reset();
        switch (selTab) {
            case 1:
                tv1.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                view1.setVisibility(View.VISIBLE);
                right_tv.setText("新增模板");
                // The counter bar is hidden on the template tab, because picking a template
                // returns at once and the bar is not needed there.
                sheetCar.setVisibility(View.GONE);
                recyclerView.setAdapter(mouldAdapter);
                break;
            case 2:
                tv2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                view2.setVisibility(View.VISIBLE);
                right_tv.setText("添加项目");
                sheetCar.setVisibility(View.VISIBLE);
                // Swapping adapters keeps each tab's list and its loaded pages in memory; the
                // reload below then replaces page 1 for the new tab.
                recyclerView.setAdapter(sheetAdapter);
                break;
            case 3:
                tv3.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                view3.setVisibility(View.VISIBLE);
                right_tv.setText("添加项目");
                sheetCar.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(commonAdapter);
                break;
        }
        // Every tab switch starts a fresh page-1 load, which also uses whatever search text is
        // currently entered.
        isRefresh = true;
        page = 1;
        getData();
    }

    private void reset() {
        tv1.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv3.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
    }

    private void showInputDialog() {
        View customView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_addplancontent, null);
        // A full-screen, focusable popup, so its EditText can take keyboard input and taps outside
        // can dismiss it.
        final PopupWindow dialog = new PopupWindow(customView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        EditText edt = customView.findViewById(R.id.input);
        TextView sure = (TextView) customView.findViewById(R.id.sure);
        TextView cancel = (TextView) customView.findViewById(R.id.cancel);
        sure.setOnClickListener(view -> {
            // Input is trimmed, so whitespace-only input counts as empty: it shows a prompt and
            // keeps the dialog open.
            String content = edt.getText().toString().trim();
            if (!StringUtil.isEmpty(content)) {
                dialog.dismiss();
                AddPersonalItem(content);
            } else {
                ViewHub.showToast(XHThis, "请输入项目名称");
            }
        });
        cancel.setOnClickListener(view -> dialog.dismiss());
        dialog.setOutsideTouchable(true);
        try {
            customView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The background is dimmed before showing, and the dismiss listener restores full opacity
        // whether the popup closes by sure, cancel or an outside tap.
        backgroundAlpha(0.7f);
        // Anchored to the root layout parent_ll and centered with no offset.
        dialog.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        dialog.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    private void AddPersonalItem(String content) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // The new item goes to the server as a JSON body holding only the name, for
                // example {"name":"blood test"}.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody req = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                // Uses the no-cache API, so the add always goes to the server; success then
                // reloads page 1 of the active tab so the new item appears.
                addSubscribe(
                        HttpManager.getInstance().getPinHuoNoCacheApi(TAG).AddPersonalItem(req)
                                .compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<Object>(XHThis, false, "加载中") {

                                    @Override
                                    public void onNext(Object s) {
                                        super.onNext(s);
                                        ViewHub.showivToast("添加成功");
                                        isRefresh = true;
                                        page = 1;
                                        getData();

                                    }

                                    public void onError(Throwable t) {
                                        super.onError(t);
                                        // A NullPointerException reaching this handler is treated
                                        // the same as success: it shows the success toast and
                                        // reloads. Any other error gets only the base subscriber's
                                        // handling.
                                        if (t instanceof NullPointerException) {
                                            ViewHub.showivToast("添加成功");
                                            isRefresh = true;
                                            page = 1;
                                            getData();
                                        }
                                    }
                                })
                );
                return null;
            }
        }, XHThis);
    }

    private void getData() {
        // One dispatch point for every reload; with a selTab outside 1 to 3, nothing is fetched
        // and any pending refresh indicator stays open.
        switch (selTab) {
            case 1:
                getCheckTemplateList();
                break;
            case 2:
                getSheet();
                break;
            case 3:
                getCommonCheckItemList();
                break;
        }
    }

    //模板列表
    public void getCheckTemplateList() {
        // The search key is read here, before authorization runs, so the request uses the text as
        // it was when the load started.
        String key = et_search.getText().toString().trim();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    // A NetCache API is used for list reads; page and size are sent as strings.
                    addSubscribe(
                            HttpManager.getInstance().getPinHuoNetCacheApi(TAG).CheckTemplateList(String.valueOf(page), String.valueOf(size), key)
                                    .compose(RxUtil.rxSchedulerHelper())
                                    .compose(RxUtil.handleResult())
                                    .subscribeWith(new CommonSubscriber<List<CheckModuleBean>>(XHThis, true, "加载中") {

                                        @Override
                                        public void onNext(List<CheckModuleBean> moduleBeans) {
                                            super.onNext(moduleBeans);
                                            // On a refresh the old rows are dropped only once the
                                            // new response arrives, so the list stays on screen
                                            // while loading.
                                            if (isRefresh) {
                                                refreshLayout.finishRefresh();
                                                moduleList.clear();
                                            } else {
                                                refreshLayout.finishLoadMore();
                                            }
                                            // A null or empty page adds nothing. After a refresh
                                            // that leaves the list empty and shows the empty view;
                                            // after a load-more it leaves earlier pages as they
                                            // were.
                                            if (!ListUtils.isEmpty(moduleBeans)) {
                                                moduleList.addAll(moduleBeans);
                                            }
                                            empty.setVisibility(ListUtils.isEmpty(moduleList) ? View.VISIBLE : View.GONE);
                                            recyclerView.setVisibility(ListUtils.isEmpty(moduleList) ? View.GONE : View.VISIBLE);
                                            // The same list object is passed back on every
                                            // response, so the adapter always shows the full
                                            // accumulated list.
                                            mouldAdapter.setNewData(moduleList);
                                        }

                                        public void onError(Throwable t) {
                                            super.onError(t);
                                            // Only a failed load-more rolls page back. For
                                            // example, with page 2 loaded, load-more sets page to
                                            // 3; if that fails, page returns to 2, so the next
                                            // load-more asks for 3 again.
                                            if (isRefresh) {
                                                refreshLayout.finishRefresh();
                                            } else {
                                                refreshLayout.finishLoadMore();
                                                page--;
                                            }
                                            // The empty view reflects rows already held, so a
                                            // failed refresh still shows the earlier list if there
                                            // is one.
                                            empty.setVisibility(ListUtils.isEmpty(moduleList) ? View.VISIBLE : View.GONE);
                                            recyclerView.setVisibility(ListUtils.isEmpty(moduleList) ? View.GONE : View.VISIBLE);
                                            // Only ApiException carries a server message to show;
                                            // other errors get no toast from this handler.
                                            if (t instanceof ApiException) {
                                                ApiException exception = (ApiException) t;
                                                String errorMessage = exception.getErrorMessage();
                                                Toast.makeText(XHThis, errorMessage, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    })
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    //项目列表
    public void getSheet() {
        // Same paging and search flow as the template list, but it fills sheetList for tab 2 from
        // the CheckItemList endpoint.
        String key = et_search.getText().toString().trim();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(
                            HttpManager.getInstance().getPinHuoNetCacheApi(TAG).CheckItemList(String.valueOf(page), String.valueOf(size), key)
                                    .compose(RxUtil.rxSchedulerHelper())
                                    .compose(RxUtil.handleResult())
                                    .subscribeWith(new CommonSubscriber<List<SheetBean>>(XHThis, true, "加载中") {

                                        @Override
                                        public void onNext(List<SheetBean> moduleBeans) {
                                            super.onNext(moduleBeans);
                                            // Uses the shared isRefresh flag, so the result is
                                            // treated as a refresh or a load-more by its value
                                            // when the response arrives.
                                            if (isRefresh) {
                                                refreshLayout.finishRefresh();
                                                sheetList.clear();
                                            } else {
                                                refreshLayout.finishLoadMore();
                                            }
                                            if (!ListUtils.isEmpty(moduleBeans)) {
                                                sheetList.addAll(moduleBeans);
                                            }
                                            empty.setVisibility(ListUtils.isEmpty(sheetList) ? View.VISIBLE : View.GONE);
                                            recyclerView.setVisibility(ListUtils.isEmpty(sheetList) ? View.GONE : View.VISIBLE);
                                            sheetAdapter.setNewData(sheetList);
                                        }

                                        public void onError(Throwable t) {
                                            super.onError(t);
                                            if (isRefresh) {
                                                refreshLayout.finishRefresh();
                                            } else {
                                                refreshLayout.finishLoadMore();
                                                // Same rollback rule as the other tabs: the page
                                                // counter is shared, so a failed load-more here must
                                                // undo its increment.
                                                page--;
                                            }
                                            empty.setVisibility(ListUtils.isEmpty(sheetList) ? View.VISIBLE : View.GONE);
                                            recyclerView.setVisibility(ListUtils.isEmpty(sheetList) ? View.GONE : View.VISIBLE);
                                            if (t instanceof ApiException) {
                                                ApiException exception = (ApiException) t;
                                                String errorMessage = exception.getErrorMessage();
                                                Toast.makeText(XHThis, errorMessage, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    })
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    //常用集合
    public void getCommonCheckItemList() {
        // Same flow again for tab 3, reading CommonCheckItemList into commonList and the common
        // adapter.
        String key = et_search.getText().toString().trim();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(
                            HttpManager.getInstance().getPinHuoNetCacheApi(TAG).CommonCheckItemList(String.valueOf(page), String.valueOf(size), key)
                                    .compose(RxUtil.rxSchedulerHelper())
                                    .compose(RxUtil.handleResult())
                                    .subscribeWith(new CommonSubscriber<List<SheetBean>>(XHThis, true, "加载中") {

                                        @Override
                                        public void onNext(List<SheetBean> moduleBeans) {
                                            super.onNext(moduleBeans);
                                            if (isRefresh) {
                                                refreshLayout.finishRefresh();
                                                // Rows from tab 3 are kept apart from tab 2, but
                                                // both adapters write picks into the same
                                                // BWApplication.sheetMap.
                                                commonList.clear();
                                            } else {
                                                refreshLayout.finishLoadMore();
                                            }
                                            if (!ListUtils.isEmpty(moduleBeans)) {
                                                commonList.addAll(moduleBeans);
                                            }
                                            empty.setVisibility(ListUtils.isEmpty(commonList) ? View.VISIBLE : View.GONE);
                                            recyclerView.setVisibility(ListUtils.isEmpty(commonList) ? View.GONE : View.VISIBLE);
                                            commonAdapter.setNewData(commonList);
                                        }

                                        public void onError(Throwable t) {
                                            super.onError(t);
                                            if (isRefresh) {
                                                refreshLayout.finishRefresh();
                                            } else {
                                                refreshLayout.finishLoadMore();
                                                // Keeps page matching the last page loaded
                                                // successfully for this tab after a failed
                                                // load-more.
                                                page--;
                                            }
                                            empty.setVisibility(ListUtils.isEmpty(commonList) ? View.VISIBLE : View.GONE);
                                            recyclerView.setVisibility(ListUtils.isEmpty(commonList) ? View.GONE : View.VISIBLE);
                                            if (t instanceof ApiException) {
                                                ApiException exception = (ApiException) t;
                                                String errorMessage = exception.getErrorMessage();
                                                Toast.makeText(XHThis, errorMessage, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    })
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }
}
