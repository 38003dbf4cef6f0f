/*
 * Shows a paged list of check templates with pull-to-refresh, load-more and deletion behind a
 * confirm popup. Each resume resets to page 1 and calls getData, which runs the CheckTemplateList
 * request through BaseHttpUtils.goAuthorization and, in onNext, either replaces or appends to the
 * shared data list behind ManMoudlAdapter. Deleting goes from the adapter's del callback to
 * showTipPopWindow, then DeleteTemplate, which reloads page 1 when it succeeds. The fields page
 * and isReresh are shared by the list listener, the lifecycle methods and the response callbacks,
 * so they must be set before getData is called, because the callbacks read them only when a
 * response arrives.
 */
package io.dcloud.H594625D9.act.followup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.adapter.ManMoudlAdapter;
import io.dcloud.H594625D9.act.followup.bean.CheckModuleBean;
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

public class ManMoudlAty extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate to the most recently created instance, and cleared when that instance is
     * destroyed.
     */
    public static ManMoudlAty mInstance;
    private XListView data_xlv;
    /**
     * Page numbers start at 1, and size is both the page size sent to the server and the count
     * that decides whether more pages may exist.
     */
    private int page = 1;
    private int size = 20;
    /**
     * Chooses how a response is applied: true replaces the list and resets the empty view, false
     * appends and adjusts load-more only.
     */
    private boolean isReresh = true;
    private TextView tv_empty_tip, close;
    private RelativeLayout rl_empty_none, rl_empty_tip;
    private LinearLayout view_right, tips;
    private TextView right_tv;
    private ManMoudlAdapter adapter;
    /**
     * Handed to the adapter in setViews and then changed in place by getData before each
     * notifyDataSetChanged.
     */
    List<CheckModuleBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_followup_manmoudl);
        mInstance = this;
        findViews();
        setViews();
    }


    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> {
            finish();
        });
        ((TextView) findViewById(R.id.title_tv)).setText("模版管理");
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("新增模版");
        right_tv.setVisibility(View.VISIBLE);
        view_right = (LinearLayout) findViewById(R.id.view_right);
        view_right.setVisibility(View.VISIBLE);
        tips = (LinearLayout) findViewById(R.id.tips);
        close = (TextView) findViewById(R.id.close);

        view_right.setOnClickListener(this);
    }


    private void setViews() {
        close.setOnClickListener(this);
        view_right.setOnClickListener(this);
        data_xlv = (XListView) findViewById(R.id.data_xlv);
        adapter = new ManMoudlAdapter(XHThis, data);
        adapter.setLister(new ManMoudlAdapter.DelLister() {
            @Override
            public void del(int pos) {
                // The position indexes data, so the prompt shows that entry's template name and
                // item count, for example "(3项)" for three items. Its template id is passed on so
                // that confirming deletes exactly that entry.
                showTipPopWindow("是否删除" + data.get(pos).getTemplateName() + "(" + data.get(pos).getItems().size() + "项)？", data.get(pos).getTemplateId());

            }
        });
        rl_empty_tip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
        rl_empty_none = (RelativeLayout) findViewById(R.id.rl_empty_none);
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时没有模版哦～");
        data_xlv.setAdapter(adapter);
        // Load-more starts disabled and is enabled only after a refresh returns a full page.
        data_xlv.setPullLoadEnable(false);
        data_xlv.setPullRefreshEnable(true);
        data_xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isReresh = true;
                // A refresh always restarts from page 1, so an earlier load-more position is
                // dropped.
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                isReresh = false;
                // The page is advanced before the request. If that request fails with anything
                // other than a NullPointerException, onError steps it back, so a failure going
                // from page 2 to 3 leaves page at 2 for the next try.
                page++;
                getData();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            BWApplication.getInstance().dismissDialog();
        } catch (Exception e) {
        }
    }

    /**
     * onCreate does not load data, so this is the first load. It also reloads page 1 on every
     * later return, for example after AddMoudlAty finishes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            BWApplication.getInstance().dismissDialog();
            isReresh = true;
            page = 1;
            getData();
        } catch (Exception e) {
        }
    }

    @Override
    public void backgroundAlpha(float v) {

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = v;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so destroying an older
        // instance does not wipe a newer one.
        if (mInstance == this) {
            mInstance = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            tips.setVisibility(View.GONE);
        } else if (id == R.id.view_right) {
            startActivity(new Intent(XHThis, AddMoudlAty.class));
        }

    }

    /**
     * Ends both the refresh and load-more indicators and stamps the refresh time. It is called on
     * success and on every error path, so the list never stays stuck in a loading state.
     */
    private void onLoad() {
        data_xlv.stopRefresh();
        data_xlv.stopLoadMore();
        data_xlv.setRefreshTime(DateUtil.getCurrentDate());
    }


    private void showTipPopWindow(String content, String id) {
        View popView = LayoutInflater.from(this).inflate(
                R.layout.pop_content_sureandcancel, null);
        // The popup covers the whole window. Passing true makes it focusable, so it takes input.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) popView.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) popView.findViewById(R.id.tv_item_cancel);
        TextView tv_content = (TextView) popView.findViewById(R.id.tv_content);
        tv_content.setText(content);
        tv_item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_item_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_item_ok.setOnClickListener(v -> {
            popupWindow.dismiss();
            // The popup is dismissed before the request, so the dismiss listener restores the
            // window alpha even if the delete fails.
            DeleteTemplate(id);
        });
        tv_item_cancel.setOnClickListener(v -> {
            popupWindow.dismiss();
        });


        // Touching outside also dismisses the popup, which then runs the same alpha-restoring
        // listener as the buttons.
        popupWindow.setOutsideTouchable(true);
        try {
            popView.measure(0, 0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll),
                Gravity.CENTER, 0, 0);
        // Registered after showing, and fired for any dismissal: OK, cancel or an outside touch.
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }


    /**
     * Reads page, size and isReresh at the moment onGo runs, so callers set those fields first.
     * The results land in onNext or onError below.
     */
    public void getData() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    // The page and the page size are sent as decimal strings, for example "1" and
                    // "20".
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(ManMoudlAty.class.getSimpleName()).CheckTemplateList(String.valueOf(page), String.valueOf(size), "")
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<CheckModuleBean>>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(List<CheckModuleBean> dataBean) {
                                    super.onNext(dataBean);
                                    if (isReresh) {
                                        // A full page hints that more may follow: 20 items out of
                                        // 20 enables load-more, while 13 items or a null result
                                        // disables it.
                                        if (dataBean != null && dataBean.size() == size) {
                                            data_xlv.setPullLoadEnable(true);
                                        } else {
                                            data_xlv.setPullLoadEnable(false);
                                        }
                                        data_xlv.setPullRefreshEnable(true);
                                    } else {
                                        // While loading more, only an empty page turns load-more
                                        // off. A short page that is not empty leaves it on until a
                                        // later request comes back empty.
                                        if (ListUtils.isEmpty(dataBean)) {
                                            data_xlv.setPullLoadEnable(false);
                                        }
                                    }
                                    onLoad();
                                    if (dataBean != null) {
                                        if (isReresh) {
                                            // Clearing before adding makes a refresh replace the
                                            // list rather than grow it.
                                            data.clear();
                                            if (ListUtils.isEmpty(dataBean)) {
                                                rl_empty_tip.setVisibility(View.VISIBLE);
                                                data_xlv.setVisibility(View.GONE);
                                            } else {
                                                data.addAll(dataBean);
                                                rl_empty_tip.setVisibility(View.GONE);
                                                data_xlv.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            if (!ListUtils.isEmpty(dataBean)) {
                                                data.addAll(dataBean);
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // A null result shows the empty tip and hides the list on
                                        // a load-more as well, without clearing the entries
                                        // already held.
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                        data_xlv.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // Only a NullPointerException is treated as an empty result,
                                    // the same way DeleteTemplate reads it. Other errors stop the
                                    // pull states, and a failed load more steps the page back.
                                    if (e instanceof NullPointerException) {
                                        onLoad();
                                        if (isReresh) {
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                            data_xlv.setVisibility(View.GONE);
                                            data_xlv.setPullRefreshEnable(true);
                                        } else {
                                            data_xlv.setPullLoadEnable(false);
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
     * Sends {"templateId": id} as a JSON body. On success it toasts and reloads from page 1, so
     * the deleted entry drops out of the refreshed list.
     */
    private void DeleteTemplate(String templateId) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("templateId", templateId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jo.toString());
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).DeleteTemplate(body)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "数据保存中....") {
                            @Override
                            public void onNext(Object dataBean) {
                                super.onNext(dataBean);
                                ViewHub.showivToast("删除成功");
                                isReresh = true;
                                page = 1;
                                getData();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // an empty response body surfaces as a NullPointerException, so it still counts as deleted
                                if (e instanceof NullPointerException) {
                                    ViewHub.showivToast("删除成功");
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
