/*
 * Lets the user pick check items from a paged server list into the application-wide
 * BWApplication.selectCheckList, and add new personal items through a popup. onCreate binds the
 * views, then setViews installs the adapter and fires the first getData. Each getData response
 * replaces or appends to `data` depending on isReresh, and switches between the list and an empty
 * tip whose text depends on isSearch. Tapping a row adds it to the shared map keyed by item id,
 * and changeCarUI mirrors the map's size in the bottom badge. The back arrow, the back key and the
 * badge all leave through backFinish, which returns RESULT_OK.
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.adapter.SelTipsAdapter;
import io.dcloud.H594625D9.act.followup.model.SheetBean;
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
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择检查内容
 */
public class SelTipsContentAty extends BaseActivity implements View.OnClickListener {

    /**
     * Static handle to the live screen, cleared in onDestroy only when it still refers to this
     * instance.
     */
    public static SelTipsContentAty mInstance = null;
    private int page = 1;
    private int size = 20;
    private XListView dataLv;
    SelTipsAdapter adapter;
    private RelativeLayout rl_empty_tip;
    private RelativeLayout rl_empty_none;
    private TextView tv_empty_tip;
    /**
     * Chooses replace (true) or append (false) for the next getData response; it is set together
     * with page before every call.
     */
    private boolean isReresh = true;
    private EditText input;
    private TextView tvsearch;
    private TextView right_tv;
    /**
     * Set by the search button so that an empty result shows the no-match text; it is reset once
     * that text has been chosen.
     */
    private boolean isSearch = false;
    private RelativeLayout iconback;
    private TextView tvnum;

    /**
     * Backing list for the adapter; the index passed to ClickItem points directly into it.
     */
    List<SheetBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_followup_seltips);
        mInstance = this;
        findViews();
        setViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> {
            // Goes through backFinish so the caller gets RESULT_OK, the same as with the back key
            // and the badge.
            backFinish();
        });
        ((TextView) findViewById(R.id.title_tv)).setText("选择检查内容");
        // the layout is shared with SelectSheetAty, whose search bar and list this screen hides
        findViewById(R.id.ll_search_sheet).setVisibility(View.GONE);
        findViewById(R.id.refreshLayout).setVisibility(View.GONE);
        dataLv = findViewById(R.id.data_xlv);
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("添加项目");
        right_tv.setVisibility(View.VISIBLE);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        // Bottom badge area; it is hidden while nothing is selected, and tapping it closes the
        // screen.
        iconback = (RelativeLayout) findViewById(R.id.iconback);
        tvnum = (TextView) findViewById(R.id.tvnum);
        iconback.setOnClickListener(this);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时还没有检查项目哦～");
        input = findViewById(R.id.input);
        tvsearch = findViewById(R.id.tvsearch);
        tvsearch.setOnClickListener(this);
        right_tv.setOnClickListener(this);
    }

    /**
     * 初始化view
     */
    private void setViews() {
        adapter = new SelTipsAdapter(XHThis, data);
        adapter.setOnItemClicklistener(new SelTipsAdapter.OnItemClicklistener() {
            @Override
            public void ClickItem(int postion) {
                // Items already in the shared map are skipped, so tapping the same row twice keeps
                // one entry and the count does not grow.
                if (BWApplication.selectCheckList.containsKey(data.get(postion).getItemId())) {
                    return;
                }
                // This screen never removes entries from the map, so the badge count can only grow
                // while it is open.
                BWApplication.selectCheckList.put(data.get(postion).getItemId(), data.get(postion));
                adapter.notifyDataSetChanged();
                changeCarUI();
            }
        });
        dataLv.setAdapter(adapter);
        // Load-more stays off until a first page of exactly `size` rows arrives.
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isReresh = true;
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                isReresh = false;
                page += 1;
                getData();
            }
        });
        getData();
        // Runs right after the request is started, so the badge reflects selections already in the
        // shared map before any response arrives.
        changeCarUI();
    }

    /**
     * 操作后底部购物车改变。
     */
    private void changeCarUI() {
        // With an empty map the badge is hidden and its count is left untouched. Otherwise the
        // count shows the map size; three picked items show 3.
        if (BWApplication.selectCheckList.size() == 0) {
            iconback.setVisibility(View.GONE);
        } else {
            iconback.setVisibility(View.VISIBLE);
            tvnum.setText(String.valueOf(BWApplication.selectCheckList.size()));
        }
    }


    private void onLoad() {
        // Stops whichever of the refresh or load-more animations is running and records the
        // current date as the last refresh time.
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Errors from dismissing the shared dialog are swallowed, so pausing always finishes.
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through backFinish so the result is set before the activity
        // finishes, in place of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {

        }
    }


    @Override
    public void backgroundAlpha(float bgAlpha) {
        //alpha-透明的框
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A value of 0.7 dims the window while the add-item popup is showing; 1 restores it on
        // dismiss.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvsearch:
                // A search restarts from page 1 and replaces the list, using the current text of
                // the search box as the keyword.
                isSearch = true;
                isReresh = true;
                page = 1;
                getData();
                break;
            case R.id.iconback:
                backFinish();
                break;
            case R.id.right_tv:
                // 弹出添加
                showAddMoudleWindow();
                break;
        }
    }


    private void backFinish() {
        // The returned intent carries an empty bundle; the picks remain in
        // BWApplication.selectCheckList rather than in the extras.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void getData() {
        // The keyword is read once, before authorization, and sent together with page and size.
        String keyword = input.getText().toString().trim();
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(FollowUpHomeAty.class.getSimpleName())
                            .CheckItemList(String.valueOf(page), String.valueOf(size), keyword)
                            .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<SheetBean>>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(List<SheetBean> mlist) {
                                    super.onNext(mlist);
                                    if (isReresh) {
                                        // On a refresh, exactly 20 rows (the page size) enables
                                        // load-more, while fewer rows or null disables it. On a
                                        // load-more, only an empty page turns it off.
                                        if (mlist != null && mlist.size() == size) {
                                            dataLv.setPullLoadEnable(true);
                                        } else {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                        dataLv.setPullRefreshEnable(true);
                                    } else {
                                        if (ListUtils.isEmpty(mlist)) {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    }
                                    onLoad();
                                    // A null list on success hides the list and shows the empty
                                    // tip without touching data or the adapter.
                                    if (mlist != null) {
                                        if (isReresh) {
                                            data.clear();
                                            // An empty refresh clears data, hides the list and
                                            // picks the tip text by isSearch. It then clears
                                            // isSearch so a later plain refresh shows the default
                                            // text.
                                            if (ListUtils.isEmpty(mlist)) {
                                                rl_empty_tip.setVisibility(View.VISIBLE);
                                                dataLv.setVisibility(View.GONE);
                                                if (isSearch) {
                                                    tv_empty_tip.setText("查找不到相关内容");
                                                } else {
                                                    tv_empty_tip.setText("暂时还没有检查项目哦～");
                                                }
                                                isSearch = false;
                                            } else {
                                                data.addAll(mlist);
                                                rl_empty_tip.setVisibility(View.GONE);
                                                dataLv.setVisibility(View.VISIBLE);
                                            }

                                        } else {
                                            // Load-more pages are only appended; the empty tip and
                                            // list visibility stay as they were.
                                            if (!ListUtils.isEmpty(mlist)) {
                                                data.addAll(mlist);
                                            }
                                        }

                                        adapter.notifyDataSetChanged();
                                    } else {
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                        dataLv.setVisibility(View.GONE);
                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A NullPointerException is handled as an empty result. On
                                    // refresh it shows the empty tip just as an empty list would;
                                    // on load-more it turns load-more off and keeps page where it
                                    // is.
                                    if (e instanceof NullPointerException) {
                                        onLoad();
                                        if (isReresh) {
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                            dataLv.setVisibility(View.GONE);
                                            if (isSearch) {
                                                tv_empty_tip.setText("查找不到相关内容");
                                            } else {
                                                tv_empty_tip.setText("暂时还没有检查项目哦～");
                                            }
                                            isSearch = false;
                                        } else {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    } else {
                                        // Any other failure keeps the current list. A failed
                                        // load-more steps page back, for example from 3 to 2, so
                                        // the next pull requests page 3 again.
                                        onLoad();
                                        if (!isReresh) {
                                            page -= 1;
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
     * 添加项目
     */
    private void showAddMoudleWindow() {
        final View view = LayoutInflater.from(this).inflate(R.layout.pop_inputcontent_sureandcancel, null);
        // The popup fills the screen and is focusable, so its own text field can take input.
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        TextView tvDel = (TextView) view.findViewById(R.id.tv_item_ok);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_item_cancel);
        // This local input is the popup's own field and hides the search-box field of the same
        // name inside this method.
        EditText input = view.findViewById(R.id.input);
        tvTitle.setText("添加项目");
        tvDel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        tvCancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tvDel.setText("添加");
        tvCancel.setText("取消");
        tvDel.setOnClickListener(view1 -> {
            String name = input.getText().toString().trim();
            // A blank name leaves the popup open and shows a toast; a non-blank name closes it
            // before the request is sent.
            if (!StringUtil.isEmpty(name)) {
                window.dismiss();
                AddPersonalItem(name);
            } else {
                ViewHub.showToast(XHThis, "请输入项目名称");
            }

        });

        tvCancel.setOnClickListener(view12 -> {
            window.dismiss();
        });

        window.setOutsideTouchable(true);
        try {
            // Measuring is wrapped so that a failure there does not stop the popup from showing.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dims the activity window while the popup is up. The dismiss listener below restores
        // alpha 1 however the popup closes: cancel, add or an outside touch.
        backgroundAlpha(0.7f);
        window.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    private void AddPersonalItem(String name) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // The request body is a JSON object with the single key name, for example
                // {"name":"blood test"}.
                JSONObject object = new JSONObject();
                try {
                    object.put("name", name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), object.toString());
                // Sent on the no-cache API, unlike the list request in getData.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).AddPersonalItem(requestBody)
                        .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Object>(XHThis, false, "数据保存中....") {
                            @Override
                            public void onNext(Object object) {
                                super.onNext(object);
                                // After a successful add, the list is reloaded from page 1 so the
                                // new item can appear; the selection map is left unchanged.
                                ViewHub.showivToast("添加成功");
                                isReresh = true;
                                page = 1;
                                getData();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A NullPointerException is treated the same as success: it shows
                                // the success toast and reloads. Other errors get only the base
                                // handling.
                                if (e instanceof NullPointerException) {
                                    ViewHub.showivToast("添加成功");
                                    isReresh = true;
                                    page = 1;
                                    getData();

                                }
                            }
                        }));

                return null;
            }
        }, XHThis);
    }

}
