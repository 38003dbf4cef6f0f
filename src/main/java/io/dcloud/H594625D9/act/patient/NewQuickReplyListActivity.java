/*
 * Shows the quick-reply phrases in a paged, pull-to-refresh list and lets the user add,
 * multi-delete and drag-reorder them. Each server call runs inside BaseHttpUtils.goAuthorization
 * through an Rx pipeline whose subscriber changes mData4Show, the list the adapter was built with,
 * and then notifies the adapter. Adding and deleting both end by reloading page 1. The Edit/Done
 * toggle switches between two modes: browsing, where refresh and load-more are on, and edit mode,
 * where taps select rows, drag-and-drop reorders them and a bottom bar offers select-all and
 * delete. Leaving edit mode after a drag posts the new order before the mode flag flips.
 */
package io.dcloud.H594625D9.act.patient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.lib.common.xlistview.XListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.SlideAndDragListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.InputActivity;
import io.dcloud.H594625D9.act.patient.adapter.NewQuickReplyListAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements XListView.IXListViewListener, whose onRefresh and onLoadMore repeat the same paging
 * steps as the SmartRefreshLayout listeners set up in findViews.
 */
public class NewQuickReplyListActivity extends BaseActivity implements XListView.IXListViewListener {
    TextView mRightTv;
    ImageView mTopLeftIv;
    Menu mMenu;
    View rl_select_all;
    TextView tv_select_all, tv_del;
    View tv_confirm;
    /**
     * Request code that links the InputActivity launch in onClick to the branch in
     * onActivityResult that saves the typed text.
     */
    final int NAME_RESULT = 2001;
    /**
     * Backing list shared by reference with dataAdapter, so every add, clear, move or selection
     * change here must be followed by notifyDataSetChanged before it appears on screen.
     */
    List<ReplyData> mData4Show = new ArrayList<>();
    NewQuickReplyListAdapter dataAdapter;
    View empty;
    TextView tv_empty_tip;
    SlideAndDragListView dataLv;
    ImageView right_tv_iv;
    RelativeLayout closetips;
    LinearLayout linetips;
    SmartRefreshLayout refreshLayout;
    /**
     * True while in edit mode; item clicks toggle selection only when it is set, and refreshEditUI
     * reads it to choose the layout.
     */
    boolean isEditFlag = false;
    boolean isSelectAll = false;
    /**
     * Tells the getQuickReplys callbacks whether to replace the list and finish the refresh header
     * (true) or append and finish the footer (false); callers always set it together with page.
     */
    boolean isRefresh = true;
    /**
     * Set when a drag is dropped and cleared after a sort save returns, whether it succeeded or
     * failed; only while it is set does leaving edit mode send the order.
     */
    private boolean hasMoved = false;
    /**
     * Remembers that the tips bar was closed, so later entries into edit mode keep it hidden.
     */
    private boolean hasCloseTips = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_newquickreply_list);
        findViews();
        // The first load runs in refresh mode so that its result replaces the list rather than
        // appending to it.
        isRefresh = true;
        page = 1;
        getQuickReplys();

    }

    ImageView iv_select_all;

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("快捷回复");
        findViewById(R.id.tv_add).setOnClickListener(onClick);
        iv_select_all = (ImageView) findViewById(R.id.iv_select_all);
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        right_tv_iv = (ImageView) findViewById(R.id.right_tv_iv);
        closetips = (RelativeLayout) findViewById(R.id.closetips);
        linetips = (LinearLayout) findViewById(R.id.linetips);
        closetips.setOnClickListener(onClick);
        right_tv_iv.setImageResource(R.drawable.q_edit_iv);
        right_tv_iv.setVisibility(View.VISIBLE);
        mRightTv = (TextView) findViewById(R.id.right_tv);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("编辑");

        findViewById(R.id.view_right).setOnClickListener(onClick);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_select_all = (TextView) findViewById(R.id.tv_select_all);
        tv_del = (TextView) findViewById(R.id.tv_del);
        rl_select_all = findViewById(R.id.rl_select_all);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        dataLv = (SlideAndDragListView) findViewById(R.id.data_xlv);
        empty = findViewById(R.id.empty);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Pull-down restarts from page 1 in replace mode, and load-more advances page and appends;
        // if that page fails, the error path in getQuickReplys steps page back.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            page = 1;
            getQuickReplys();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            page++;
            getQuickReplys();

        });
        tv_confirm.setOnClickListener(onClick);
        tv_select_all.setOnClickListener(onClick);
        tv_del.setOnClickListener(onClick);
        rl_select_all.setOnClickListener(onClick);
        // The adapter is given mData4Show, the same list that the loaders and drag handlers change
        // in place.
        dataAdapter = new NewQuickReplyListAdapter(this, mData4Show);
        mMenu = new Menu(true);
        dataLv.setMenu(mMenu);
        dataLv.setAdapter(dataAdapter);
        // Taps matter only in edit mode, where they flip the row's selection and recheck the
        // delete button and select-all box; outside edit mode this listener does nothing.
        dataLv.setOnItemClickListener((parent, view, position, id) -> {
            if (isEditFlag) {
                mData4Show.get(position).setSelected(!mData4Show.get(position).isSelected());
                dataAdapter.notifyDataSetChanged();
                refreshBottomUI();
            }
        });

        tv_empty_tip.setText("您还没有设置快捷回复哦～");
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int con_id = view.getId();
            if (con_id == R.id.closetips) {
                hasCloseTips = true;
                linetips.setVisibility(View.GONE);
            } else if (con_id == R.id.left_iv) {
                finish();
            } else if (con_id == R.id.view_right) {
                // The sort save must run before isEditFlag flips, while the list still holds the
                // dragged order; it runs only when leaving edit mode (flag set and label 完成) and
                // after a drop since the last save.
                if (isEditFlag == true && mRightTv.getText().equals("完成")) {
                    if (hasMoved) {
                        saveQuickReplySort();
                    }
                }
                isEditFlag = !isEditFlag;
                refreshEditUI();
            } else if (con_id == R.id.tv_confirm || con_id == R.id.tv_add || con_id == R.id.tv_empty_bottom_tip) {
                Intent intent1 = new Intent(XHThis,
                        InputActivity.class);
                intent1.putExtra("hint", "请输入快捷回复内容");
                intent1.putExtra("isSingle", false);
                intent1.putExtra("title", "添加内容");
                intent1.putExtra("b_tv", "保存");
                startActivityForResult(intent1,
                        NAME_RESULT);
            } else if (con_id == R.id.tv_select_all || con_id == R.id.rl_select_all) {
                // Select-all flips the flag and writes it to every loaded row, so a second click
                // clears all selections.
                isSelectAll = !isSelectAll;
                for (int i = 0; i < mData4Show.size(); i++) {
                    mData4Show.get(i).setSelected(isSelectAll);
                }
                dataAdapter.notifyDataSetChanged();
                refreshBottomUI();
            } else if (con_id == R.id.tv_del) {
                // An empty string means no row is selected, so a toast asks for at least one and
                // no dialog opens; otherwise the JSON goes to the confirm popup and from there to
                // delQuickReply.
                String pkidsJson = getSelectedIdJSON();
                if (StringUtil.isEmpty(pkidsJson)) {
                    Toast.makeText(BWApplication.getInstance(), "请选择至少一项", Toast.LENGTH_SHORT).show();
                    return;
                }
                showTipPopWindow(pkidsJson);

            }
        }
    };

    /**
     * Applies isEditFlag to the screen. Edit mode turns off pull-refresh and load-more so a reload
     * cannot replace the list during a selection or drag. It also shows the tips bar unless it was
     * closed, swaps Edit for Done, hides the add button and shows the select-all bar. Leaving edit
     * mode reverses all of this and removes the drag listener.
     */
    private void refreshEditUI() {
        if (isEditFlag) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            if (!hasCloseTips) {
                linetips.setVisibility(View.VISIBLE);
            } else {
                linetips.setVisibility(View.GONE);
            }
            right_tv_iv.setVisibility(View.GONE);
            mRightTv.setText("完成");
            tv_confirm.setVisibility(View.GONE);
            rl_select_all.setVisibility(View.VISIBLE);
            tv_del.setText("删除");
            // Drag-and-drop rewrites mData4Show as the row moves: start remembers the item, each
            // move removes the element at fromPosition and reinserts it at toPosition, and drop
            // writes the remembered item into its final slot. For [A,B,C], moves 0→1 then 1→2 give
            // [B,A,C] then [B,C,A], and the drop at 2 sets A.
            dataLv.setOnDragDropListener(new SlideAndDragListView.OnDragDropListener() {
                @Override
                public void onDragViewStart(int position) {
                    replyData = mData4Show.get(position);
                }

                @Override
                public void onDragDropViewMoved(int fromPosition, int toPosition) {
                    ReplyData data = mData4Show.remove(fromPosition);
                    mData4Show.add(toPosition, data);
                }

                @Override
                public void onDragViewDown(int position) {
                    mData4Show.set(position, replyData);
                    hasMoved = true;
                }
            });
        } else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            linetips.setVisibility(View.GONE);
            right_tv_iv.setVisibility(View.VISIBLE);
            mRightTv.setText("编辑");
            tv_confirm.setVisibility(View.VISIBLE);
            rl_select_all.setVisibility(View.GONE);
            dataLv.setOnDragDropListener(null);

        }
        dataAdapter.setEditFlag(isEditFlag);
    }

    /**
     * Item picked up in onDragViewStart and written back at the drop position in onDragViewDown.
     */
    private ReplyData replyData;

    /**
     * Recomputes the bottom bar from the row flags. Any selected row turns the delete button red,
     * and none grays it. Any unselected row clears isSelectAll, so with rows [selected,
     * unselected] the button is red and the box unchecked. This method never sets isSelectAll to
     * true; only the select-all click does.
     */
    public void refreshBottomUI() {
        boolean hasSelected = false;
        for (int i = 0; i < mData4Show.size(); i++) {
            if (mData4Show.get(i).isSelected()) {
                hasSelected = true;
            } else {
                isSelectAll = false;
            }
        }
        if (hasSelected) {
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

    /**
     * Builds the delete body from the selected rows in list order; for example, selected pkids 5
     * and 9 give {"pkids":[5,9]}. With nothing selected it returns "" instead of an empty array,
     * and onClick treats that as the nothing-selected case.
     */
    public String getSelectedIdJSON() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < mData4Show.size(); i++) {
            if (mData4Show.get(i).isSelected()) {
                array.put(mData4Show.get(i).getPkid());
            }
        }
        if (array.length() == 0) {
            return "";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("pkids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Same paging steps as the pull-down listener, for the XListView callback path.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        getQuickReplys();
    }

    /**
     * Same steps as the load-more listener: append mode and the next page number.
     */
    @Override
    public void onLoadMore() {
        isRefresh = false;
        page++;
        getQuickReplys();
    }

    /**
     * Sends the whole current order, giving each row a 1-based sort_no as a string, so [A,B,C]
     * becomes A→"1", B→"2", C→"3". An empty list sends nothing and leaves hasMoved as it is.
     */
    private void saveQuickReplySort() {
        if (mData4Show == null || mData4Show.size() == 0) {
            return;
        }
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < mData4Show.size(); i++) {
                        JSONObject object = new JSONObject();
                        object.put("pkid", mData4Show.get(i).getPkid());
                        object.put("sort_no", String.valueOf((i + 1)));
                        array.put(object);
                    }
                    // The body is the bare array, not an object wrapper like the delete body.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), array.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).saveQuickReplySort(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())    //线程调度
                            .compose(RxUtil.handleResult())  //结果判断
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {

                                @Override
                                public void onNext(Object object) {
                                    super.onNext(object);
                                    // hasMoved is also cleared on every error path, so the next
                                    // Done does not resend after a failure.
                                    hasMoved = false;
                                    ViewHub.showivToast("保存成功");
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // A NullPointerException from the pipeline is reported as a
                                    // successful save; any other error shows the failure toast.
                                    if (t instanceof NullPointerException) {
                                        hasMoved = false;
                                        ViewHub.showivToast("保存成功");
                                    } else {
                                        hasMoved = false;
                                        ViewHub.showErrorToast("保存失败");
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return is handled here. The "content" extra is saved with pkid "0", and
        // saveQuickReply reloads the list on success.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == NAME_RESULT) {
                String content = data.getStringExtra("content");
                saveQuickReply(String.valueOf(0), content);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows a full-screen confirm dialog holding the prepared delete JSON: OK dismisses it and
     * calls delQuickReply, and Cancel only dismisses. backgroundAlpha(0.7f) dims the screen, and
     * the dismiss listener restores 1.0f, so every way of closing the dialog undims it.
     */
    private void showTipPopWindow(final String deleteJsonParam) {
        View popup = LayoutInflater.from(this).inflate(R.layout.pop_common_dlg, null);
        final PopupWindow pop = new PopupWindow(popup, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);

        TextView tv_item_ok = (TextView) popup.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) popup.findViewById(R.id.tv_item_cancel);
        TextView tv_title = popup.findViewById(R.id.tv_title);
        TextView tv_content = popup.findViewById(R.id.tv_content);
        tv_title.setVisibility(View.INVISIBLE);
        tv_title.setText("提示");
        tv_content.setText("是否确认删除快捷回复？");
        tv_item_ok.setOnClickListener(v -> {
            pop.dismiss();
            delQuickReply(deleteJsonParam);
        });
        tv_item_cancel.setOnClickListener(v -> pop.dismiss());

        backgroundAlpha(0.7f);
        pop.setAnimationStyle(R.style.LightPopDialogAnim);
        final View view = popup.findViewById(R.id.ll_popup);
        pop.setOutsideTouchable(true);
        //获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        pop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Touches on the full-screen popup are compared with the vertical bounds of the inner
        // ll_popup panel, and a finger lifted above its top or below its bottom dismisses the
        // dialog. The listener returns true, so it consumes every touch it receives.
        popup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //获得PopupWindow布局的top
                int top = view.getTop();
                //获得PopupWindow布局的bottom
                int bottom = view.getBottom();

                int y = (int) event.getY();

                Log.e("yu", "y=>" + y + "==>height==>" + top + "==>>bottom=>>" + bottom);

                //以上高度都是PopupWindow左上角坐标系，如果点击PopupWindow外的地方，则关闭PopupWindow
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom) {
                        //关闭PopUpWindow
                        pop.dismiss();
                    }
                }
                return true;
            }
        });

        //PopupWindow消失屏幕变为不透明
        pop.setOnDismissListener(() -> backgroundAlpha(1.0f));
    }

    //分页查询参数
    int page = 1, size = 99;

    /**
     * Requests the current page with 99 rows per page. On success, refresh mode clears the list
     * and isSelectAll, finishes the header, then appends; load-more only appends and finishes the
     * footer. The empty view follows the merged list, and the bottom bar is rechecked against the
     * new rows.
     */
    private void getQuickReplys() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("pageindex", page);
                map.put("pagesize", size);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getQuickReplys(map)
                        .compose(RxUtil.rxSchedulerHelper())    //线程调度
                        .compose(RxUtil.handleResult())  //结果判断
                        .subscribeWith(new CommonSubscriber<List<ReplyData>>(XHThis, true, "加载中") {

                            @Override
                            public void onNext(List<ReplyData> list) {
                                super.onNext(list);
                                if (isRefresh) {
                                    mData4Show.clear();
                                    isSelectAll = false;
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                if (!ListUtils.isEmpty(list)) {
                                    mData4Show.addAll(list);
                                }
                                if (dataAdapter != null) {
                                    dataAdapter.notifyDataSetChanged();
                                }
                                empty.setVisibility(ListUtils.isEmpty(mData4Show) ? View.VISIBLE : View.GONE);
                                refreshBottomUI();
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                    // A failed load-more steps page back so the next pull asks for
                                    // the same page again; for example, a failed page 3 leaves
                                    // page at 2, and the next load-more requests 3. Page never
                                    // drops below 1 here.
                                    if (page > 1) {
                                        page--;
                                    }
                                }
                                // Only an ApiException carries a message to show; other errors
                                // produce no toast here.
                                if (t instanceof ApiException) {
                                    String msg = ((ApiException) t).getErrorMessage();
                                    Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }

        }, XHThis);
    }

    /**
     * Posts {"content":..., "pkid":...} as JSON; on success it reloads from page 1 in replace
     * mode, so the new entry appears in the order the server returns.
     */
    private void saveQuickReply(String pkid, String content) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                JSONObject object = new JSONObject();
                try {
                    object.put("content", content);
                    object.put("pkid", pkid);

                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), object.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG").saveQuickReply(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())    //线程调度
                            .compose(RxUtil.handleResult())  //结果判断
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, false, "保存中...") {

                                @Override
                                public void onNext(Object bean) {
                                    super.onNext(bean);
                                    ViewHub.showivToast("添加成功");
                                    isRefresh = true;
                                    page = 1;
                                    getQuickReplys();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // As with the sort save, a NullPointerException is handled
                                    // like onNext and reloads the list.
                                    if (t instanceof NullPointerException) {
                                        ViewHub.showivToast("添加成功");
                                        isRefresh = true;
                                        page = 1;
                                        getQuickReplys();
                                    } else if (t instanceof ApiException) {
                                        String msg = ((ApiException) t).getErrorMessage();
                                        Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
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
     * Sends the {"pkids":[...]} body built by getSelectedIdJSON unchanged. On success it reloads
     * page 1 in replace mode, which also clears isSelectAll, and edit mode stays on.
     */
    private void delQuickReply(String jsonObject) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                try {
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject);
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi("TAG").delQuickReply(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())    //线程调度
                            .compose(RxUtil.handleResult())  //结果判断
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, false, "保存中...") {

                                @Override
                                public void onNext(Object bean) {
                                    super.onNext(bean);
                                    ViewHub.showivToast("删除成功");
                                    isRefresh = true;
                                    page = 1;
                                    getQuickReplys();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // A NullPointerException is handled like a successful delete;
                                    // only an ApiException shows the server's message.
                                    if (t instanceof NullPointerException) {
                                        ViewHub.showivToast("删除成功");
                                        isRefresh = true;
                                        page = 1;
                                        getQuickReplys();
                                    } else if (t instanceof ApiException) {
                                        String msg = ((ApiException) t).getErrorMessage();
                                        Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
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
}
