/*
 * Shows the user's quick-reply phrases, fetched from the server in pages, and lets the user pick
 * one, add one, or toggle selection in an edit mode. Outside edit mode, a tap returns the phrase's
 * text as the "content" extra with RESULT_OK and closes the screen; in edit mode the tap flips
 * that item's selection instead. Adding goes through InputActivity under request code NAME_RESULT,
 * and the returned text is saved with pkid "0" before the list reloads from page 1. Every load
 * goes through getQuickReplys, which reads the shared page, size, isRefresh and search-text state,
 * so callers set page and isRefresh first. After a load, refreshBottomUI repaints the delete
 * button and the select-all box from the items' selection flags.
 */
package io.dcloud.H594625D9.act.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.InputActivity;
import io.dcloud.H594625D9.act.patient.adapter.QuickReplyListAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.ReplyData;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickReplyListActivity extends BaseActivity {

    /**
     * Request code for the InputActivity launch; onActivityResult saves a reply only when this
     * code comes back with RESULT_OK.
     */
    final int NAME_RESULT = 2001;
    ImageView mTopLeftIv, iv_select_all, right_tv_iv;
    TextView mRightTv, tv_search, tv_empty_bottom_tip, tv_del, tv_select_all, tv_empty_tip;
    LinearLayout view_right;
    TextView setfastreply;
    ListView dataLv;
    QuickReplyListAdapter dataAdapter;
    /**
     * Backing list shared with the adapter by reference, so it is cleared and appended in place
     * and followed by notifyDataSetChanged rather than replaced.
     */
    List<ReplyData> mData4Show = new ArrayList<>();
    View empty, tv_confirm, rl_select_all;
    EditText et_search;
    /**
     * isEditFlag decides whether an item tap selects the item or returns a result; isSelectAll
     * drives the select-all checkbox, and refreshBottomUI clears it whenever any item is
     * unselected.
     */
    boolean isEditFlag = false, isSelectAll = false;
    SmartRefreshLayout refreshLayout;
    /**
     * Tells the load callbacks whether to replace the list (pull-to-refresh, search, first load)
     * or append to it (load more), and which refresh-layout animation to finish.
     */
    boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_quickreply_list);
        findViews();
        setViews();
    }

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("快捷回复");
        findViewById(R.id.tv_add).setOnClickListener(onClick);
        iv_select_all = findViewById(R.id.iv_select_all);
        mTopLeftIv = findViewById(R.id.left_iv);
        view_right = findViewById(R.id.view_right);
        setfastreply = findViewById(R.id.setfastreply);
        tv_search = findViewById(R.id.tv_search);
        et_search = findViewById(R.id.et_search);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        right_tv_iv = (ImageView) findViewById(R.id.right_tv_iv);
        right_tv_iv.setImageResource(R.drawable.q_edit_iv);
        right_tv_iv.setVisibility(View.VISIBLE);
        mRightTv = (TextView) findViewById(R.id.right_tv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("编辑");
        findViewById(R.id.view_right).setOnClickListener(onClick);
        tv_empty_bottom_tip = findViewById(R.id.tv_empty_bottom_tip);
        tv_empty_bottom_tip.setVisibility(View.GONE);
        tv_empty_bottom_tip.setText("添加快捷回复");
        tv_empty_bottom_tip.setOnClickListener(onClick);
        setfastreply.setOnClickListener(onClick);
        view_right.setVisibility(View.GONE);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh restarts from page 1 and replaces the list.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            page = 1;
            getQuickReplys();
        });
        // Load more moves to the next page and appends; on failure getQuickReplys steps page back
        // so the same page is requested again.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            page += 1;
            getQuickReplys();
        });
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_select_all = findViewById(R.id.tv_select_all);
        tv_del = findViewById(R.id.tv_del);
        rl_select_all = findViewById(R.id.rl_select_all);
        tv_empty_tip = findViewById(R.id.tv_empty_tip);
        empty = findViewById(R.id.empty);
        dataLv = findViewById(R.id.data_xlv);
    }

    private void setViews() {
        tv_confirm.setOnClickListener(onClick);
        tv_select_all.setOnClickListener(onClick);
        tv_del.setOnClickListener(onClick);
        rl_select_all.setOnClickListener(onClick);
        tv_search.setOnClickListener(onClick);
        dataAdapter = new QuickReplyListAdapter(this, mData4Show);
        dataLv.setAdapter(dataAdapter);
        dataLv.setOnItemClickListener((adapterView, view, i, l) -> {
                if (isEditFlag) {
                    mData4Show.get(i).setSelected(!mData4Show.get(i).isSelected());
                    dataAdapter.notifyDataSetChanged();
                    refreshBottomUI();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("content", mData4Show.get(i).getContent());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
        });
        tv_empty_tip.setText("您还没有设置快捷回复哦～");
    }

    /**
     * One listener shared by every clickable view here, dispatched by view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // A search is a fresh first-page load; getQuickReplys reads the search text from
                // et_search itself.
                case R.id.tv_search:
                    isRefresh = true;
                    page = 1;
                    getQuickReplys();
                    break;
                case R.id.left_iv:
                    finish();
                    break;
                case R.id.view_right:
                    isEditFlag = !isEditFlag;
                    refreshEditUI();
                    break;
                // The confirm button, the top add button and the empty-state tip all open the same
                // input screen, and its text comes back through onActivityResult.
                case R.id.tv_confirm:
                case R.id.tv_add:
                case R.id.tv_empty_bottom_tip:
                    Intent intent = new Intent(XHThis, InputActivity.class);
                    intent.putExtra("hint", "请输入快捷回复内容");
                    intent.putExtra("isSingle", false);
                    intent.putExtra("title", "添加内容");
                    intent.putExtra("b_tv", "保存");
                    startActivityForResult(intent, NAME_RESULT);
                    break;
                case R.id.tv_select_all:
                case R.id.rl_select_all:
                    // Flips the stored state and forces every item to match. For example, with
                    // three items of which one is selected, the first tap selects all three and
                    // the next tap clears all three.
                    isSelectAll = !isSelectAll;
                    for (int i = 0; i < mData4Show.size(); i++) {
                        mData4Show.get(i).setSelected(isSelectAll);
                    }
                    dataAdapter.notifyDataSetChanged();
                    refreshBottomUI();
                    break;
                case R.id.setfastreply:
                    startActivity(new Intent(QuickReplyListActivity.this, NewQuickReplyListActivity.class));
                    break;
            }
        }
    };

    /**
     * The confirm button stays hidden in both modes; only the right-hand label, its icon and the
     * select-all row swap. The adapter is told the mode so rows can show their selection state.
     */
    private void refreshEditUI() {
        if (isEditFlag) {
            right_tv_iv.setVisibility(View.GONE);
            mRightTv.setText("确定");
            tv_confirm.setVisibility(View.GONE);
            rl_select_all.setVisibility(View.VISIBLE);
            tv_del.setText("删除");
        } else {
            right_tv_iv.setVisibility(View.VISIBLE);
            mRightTv.setText("编辑");
            tv_confirm.setVisibility(View.GONE);
            rl_select_all.setVisibility(View.GONE);
        }
        dataAdapter.setEditFlag(isEditFlag);
    }

    /**
     * Scans every item: any selected one turns the delete button red, and any unselected one
     * clears isSelectAll. For example, three items with two selected give a red delete button and
     * an empty checkbox. The scan never sets isSelectAll to true, and an empty list leaves it as
     * it was.
     */
    public void refreshBottomUI() {
        int isHasSelect = 0;
        for (int i = 0; i < mData4Show.size(); i++) {
            if (mData4Show.get(i).isSelected()) {
                isHasSelect = 1;
            } else {
                isSelectAll = false;
            }
        }
        if (isHasSelect != 0) {
            tv_del.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.sh_de_refuse));
            tv_del.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
        } else {
            tv_del.setBackground(ContextCompat.getDrawable(XHThis, R.drawable.q_del_gray_bg));
            tv_del.setTextColor(ContextCompat.getColor(XHThis, R.color.white));
        }
        if (isSelectAll) {
            iv_select_all.setImageResource(R.drawable.cb_check);
        } else {
            iv_select_all.setImageResource(R.drawable.cb_check_un);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled; others, such as a dismissed input screen, do nothing
        // here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case NAME_RESULT:
                    String content = data.getStringExtra("content");
                    // A new reply is sent with pkid "0", and its text comes from InputActivity's
                    // "content" extra.
                    saveQuickReply(String.valueOf(0), content);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posts the reply as a JSON body holding content and pkid inside the authorization wrapper,
     * then on success reloads page 1 so the new entry shows up.
     */
    private void saveQuickReply(String pkid, String content) {
        BaseHttpUtils.goAuthorization(
                new BaseHttpUtils.PerformNextLister() {
                    @Override
                    public Object onGo() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("content", content);
                            jsonObject.put("pkid", pkid);
                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG")
                                    .saveQuickReply(requestBody)
                                    .compose(RxUtil.rxSchedulerHelper())
                                    .compose(RxUtil.handleResult())
                                    .subscribeWith(new CommonSubscriber<Object>(XHThis,false, "保存中...") {
                                        @Override
                                        public void onNext(Object category) {
                                            super.onNext((category));
                                            ViewHub.showivToast("添加成功");
                                            // Resets to a first-page, replacing load so the list
                                            // is rebuilt with the saved reply included.
                                            isRefresh = true;
                                            page = 1;
                                            getQuickReplys();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            // an empty response body arrives as a NullPointerException
                                            if (e instanceof NullPointerException){
                                                ViewHub.showivToast("添加成功");
                                                isRefresh = true;
                                                page = 1;
                                                getQuickReplys();
                                            }else if (e instanceof ApiException){
                                                String errorMsg = ((ApiException) e).getErrorMessage();
                                                Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    })
                            );
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return null;
                    }
                }, XHThis);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRefresh = true;
        page = 1;
        getQuickReplys();
    }

    /**
     * page is 1-based and sent as pageindex; size is sent as pagesize on every request.
     */
    int page = 1, size = 99;

    private void getQuickReplys() {
        BaseHttpUtils.goAuthorization(
                new BaseHttpUtils.PerformNextLister() {
                    @Override
                    public Object onGo() {
                        Map<String, Object> param = new HashMap<>();
                        param.put("pageindex", page);
                        param.put("pagesize", size);
                        // The search text is read at request time; an empty box sends no key, so
                        // the request carries no filter.
                        String key = et_search.getText().toString();
                        if (!StringUtil.isEmpty(key)) {
                            param.put("key", key);
                        }
                        addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                                .getQuickReplys(param)
                                .compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<List<ReplyData>>(XHThis, true, "加载中") {
                                    @Override
                                    public void onNext(List<ReplyData> category) {
                                        super.onNext((category));
                                        // A replacing load clears the old rows and the select-all
                                        // state before adding the new page; an appending load
                                        // keeps them.
                                        if (isRefresh) {
                                            mData4Show.clear();
                                            isSelectAll = false;
                                            refreshLayout.finishRefresh();
                                        } else {
                                            refreshLayout.finishLoadMore();
                                        }
                                        // An empty or null page adds nothing, so a load more past
                                        // the last page leaves the list unchanged.
                                        if (!ListUtils.isEmpty(category)) {
                                            mData4Show.addAll(category);
                                        }
                                        if (dataAdapter != null) {
                                            dataAdapter.notifyDataSetChanged();
                                        }
                                        // The empty-state view follows the whole list, not the
                                        // last page, so it appears only when nothing is loaded at
                                        // all.
                                        empty.setVisibility(ListUtils.isEmpty(mData4Show) ? View.VISIBLE : View.GONE);
                                        refreshBottomUI();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        if (isRefresh) {
                                            refreshLayout.finishRefresh();
                                        } else {
                                            refreshLayout.finishLoadMore();
                                            // Undoes the page bump from load more so a retry asks
                                            // for the same page. For example, a failure on page 3
                                            // sets page back to 2, and the next load more requests
                                            // 3 again. A failed refresh leaves page at 1.
                                            if (page > 1) {
                                                page -= 1;
                                            }
                                        }
                                        if (e instanceof ApiException){
                                            String errorMsg = ((ApiException) e).getErrorMessage();
                                            Toast.makeText(XHThis, errorMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                        );
                        return null;
                    }
                }, XHThis);
    }
}
