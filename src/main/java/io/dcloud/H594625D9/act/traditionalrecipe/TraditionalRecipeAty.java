/*
 * Lists traditional recipes in a paged, pull-to-refresh RecyclerView, filtered by a search keyword
 * and an optional category chosen from a tree in a full-screen popup. Paging state lives in shared
 * fields (isRefresh, page, categoryId). Pull-down, load-more, the search button and a tree-node
 * tap each set those fields and call getAncients, whose response either replaces or appends rows.
 * getRecipeCategories runs once at creation and builds the three-level tree behind the popup.
 * Tapping a row opens TraditionRecipeDetailAty with that row's bean.
 */
package io.dcloud.H594625D9.act.traditionalrecipe;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.traditionalrecipe.adapter.TraditionRpAdapter;
import io.dcloud.H594625D9.act.traditionalrecipe.bean.RecipeCategorie;
import io.dcloud.H594625D9.act.traditionalrecipe.bean.TraditionRpBean;
import io.dcloud.H594625D9.act.traditionalrecipe.tree.TraditionTreeAdapter;
import io.dcloud.H594625D9.act.traditionalrecipe.tree.TraditionTreeNode;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraditionalRecipeAty extends BaseActivity implements View.OnClickListener {
    RecyclerView recyclerview;
    EditText search_et;
    TextView search_tv, right_tv;
    SmartRefreshLayout refreshLayout;
    View rl_empty_tip;
    TextView tv_empty_tip;
    PopupWindow popupWindow;
    TraditionTreeAdapter treeAdapter;
    /**
     * Shared with treeAdapter, so getRightData refills it in place rather than replacing the list.
     */
    List<TraditionTreeNode> mDataList = new ArrayList<>();
    /**
     * True makes the next response replace mList; false makes it append.
     */
    boolean isRefresh = true;
    /**
     * One-based page sent as pageIndex; load-more increments it, and every other trigger resets it
     * to 1.
     */
    int page = 1;
    int size = 20;
    /**
     * Empty means no category filter. A tree-node tap sets it, and search keeps it.
     */
    String categoryId = "";
    /**
     * Backing list for the recipe adapter and the source for item-click lookups.
     */
    List<TraditionRpBean> mList = new ArrayList<>();
    TraditionRpAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_traditional_recipe);
        // findViews must create treeAdapter before getRecipeCategories fills its data; setViews
        // also requests the first page.
        findViews();
        setViews();
        getRecipeCategories();
    }

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("古方");
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> {
            finish();
        });
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        search_et = (EditText) findViewById(R.id.search_et);
        search_tv = (TextView) findViewById(R.id.search_tv);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("目录");
        right_tv.setVisibility(View.VISIBLE);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂无古方");
        treeAdapter = new TraditionTreeAdapter(this, mDataList);
        // The lambda parameter shadows the field, hence this.categoryId. A node tap closes the
        // popup and restarts from page 1 with the new filter.
        treeAdapter.setmNodeOnClickListener(categoryId -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            this.categoryId = categoryId;
            isRefresh = true;
            page = 1;
            getAncients();
        });
    }

    private void setViews() {
        right_tv.setOnClickListener(this);
        search_tv.setOnClickListener(this);
        adapter = new TraditionRpAdapter(XHThis);
        // The position indexes mList, and the bean is passed under the key the detail screen
        // reads.
        adapter.setOnItemClickListener((adapter, view, position) -> startActivity(new Intent(XHThis, TraditionRecipeDetailAty.class).putExtra("traditionRpBean", mList.get(position))));
        adapter.setNewData(mList);
        recyclerview.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            page = 1;
            getAncients();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            // Advances before the request; onError steps it back if the load fails.
            page++;
            getAncients();
        });
        getAncients();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_tv) {
            // isFastClick stops rapid taps from opening the popup twice.
            if (FunctionHelper.isFastClick()) return;
            showFilterPopWindow();
        } else if (id == R.id.search_tv) {
            isRefresh = true;
            page = 1;
            getAncients();
        }
    }

    private void showFilterPopWindow() {
        View contentView = LayoutInflater.from(XHThis).inflate(R.layout.pop_tradition_right, null);
        // A new popup is built on every open, full screen and focusable, reusing the same
        // treeAdapter.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView listView = contentView.findViewById(R.id.lv);
        listView.setAdapter(treeAdapter);
        // Tapping the area with id "view" closes the popup.
        contentView.findViewById(R.id.view).setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        popupWindow.setOutsideTouchable(true);
        try {
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // backgroundAlpha gets 0.7 on open and 1 again when the popup is dismissed.
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    private void getAncients() {
        // Mode and page are captured at request time, so a response is handled by the mode it was
        // sent with even if another trigger has since changed isRefresh or page.
        final boolean refresh = isRefresh;
        final int reqPage = page;
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // The keyword is read when the authorized call runs, so an empty box sends an
                // empty key.
                String key = search_et.getText().toString();
                Map<String, Object> map = new HashMap<>();
                map.put("pageIndex", page);
                map.put("pageSize", size);
                map.put("key", key);
                // categoryId is sent only when a category has been chosen.
                if (!StringUtil.isEmpty(categoryId))
                    map.put("categoryId", categoryId);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getAncients(map)
                        .compose(RxUtil.rxSchedulerHelper())  // 线程调度
                        .compose(RxUtil.handleResult())  // 网络错误的异常转换
                        .subscribeWith(new CommonSubscriber<List<TraditionRpBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<TraditionRpBean> o) {
                                super.onNext(o);
                                // isRefresh, as it was when this request was made, decides both
                                // whether old rows are cleared and which indicator is finished.
                                if (refresh) {
                                    mList.clear();
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                mList.addAll(o);
                                adapter.setNewData(mList);
                                // The empty tip and the list swap visibility based on mList after
                                // merging.
                                rl_empty_tip.setVisibility(ListUtils.isEmpty(mList) ? View.VISIBLE : View.GONE);
                                recyclerview.setVisibility(ListUtils.isEmpty(mList) ? View.GONE : View.VISIBLE);
                            }

                            @Override
                            public void onError(Throwable ex) {
                                super.onError(ex);
                                if (refresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                    // A failed load-more undoes its increment only if page is
                                    // unchanged. Example: page 3 fails while page is still 3, so
                                    // it returns to 2 and the next load-more retries 3. If a
                                    // refresh has already reset it to 1, it is left alone.
                                    if (page == reqPage) page--;
                                }
                                // Only ApiException failures show a toast with the server's
                                // message.
                                if (ex instanceof ApiException) {
                                    String msg = ((ApiException) ex).getErrorMessage();
                                    Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }


    private void getRecipeCategories() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getRecipeCategories(map)
                        .compose(RxUtil.rxSchedulerHelper())  // 线程调度
                        .compose(RxUtil.handleResult())  // 网络错误的异常转换
                        .subscribeWith(new CommonSubscriber<List<RecipeCategorie>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<RecipeCategorie> o) {
                                super.onNext(o);
                                // An empty category response leaves the existing tree untouched.
                                if (!ListUtils.isEmpty(o)) {
                                    getRightData(o);
                                }
                            }

                            @Override
                            public void onError(Throwable ex) {
                                super.onError(ex);
                                if (ex instanceof ApiException) {
                                    String msg = ((ApiException) ex).getErrorMessage();
                                    Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Builds root, child and grandchild TreeNodes, each labelled with its category id as a string.
     * Only root nodes go into the list; lower nodes receive their parent at construction and are
     * never added directly.
     */
    private void getRightData(List<RecipeCategorie> o) {
        List<TraditionTreeNode> listTree = new ArrayList<>();
        for (RecipeCategorie bean : o) {
            TraditionTreeNode zeroNode = new TraditionTreeNode(null, bean.getName());
            zeroNode.setLabelId(String.valueOf(bean.getCategoryId()));
            for (RecipeCategorie first : bean.getChildren()) {
                TraditionTreeNode oneNode = new TraditionTreeNode(zeroNode, first.getName());
                oneNode.setLabelId(String.valueOf(first.getCategoryId()));
                for (RecipeCategorie second : first.getChildren()) {
                    TraditionTreeNode twoNode = new TraditionTreeNode(oneNode, second.getName());
                    twoNode.setLabelId(String.valueOf(second.getCategoryId()));
                }
            }
            listTree.add(zeroNode);
        }

        // Cleared and refilled in place so treeAdapter keeps seeing the same list object.
        mDataList.clear();
        if (listTree.size() > 0) {
            mDataList.addAll(listTree);
        }
    }


}
