/*
 * Shows a pull-to-refresh list of check sheets for the member whose id arrives in the "userId"
 * intent extra, and opens a tapped sheet in a viewer chosen from what the server returns for it.
 * findViews wires the list, title bar and refresh layout, then starts the first fetch.
 * getChkTypeList fills mList from the server, and a tap on a row clears its unread mark and calls
 * getChkDetail, which routes to an image, document, web or detail screen. mid, page, size,
 * isRefresh and mList are shared by the listeners and the response callbacks, and load-more is
 * switched off, so the refresh path is the one users reach.
 */
package io.dcloud.H594625D9.act.genetest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.check.CheckDetailAty;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.act.genetest.adapter.ChkTypeAdapter;
import io.dcloud.H594625D9.act.genetest.bean.ChkDetailBean;
import io.dcloud.H594625D9.act.genetest.bean.ChkTypeBean;
import io.dcloud.H594625D9.act.sign.PDFPreViewActivity;
import io.dcloud.H594625D9.act.sign.SignTestAty;
import io.dcloud.H594625D9.act.web.X5WebAty;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendListAty extends BaseActivity implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ChkTypeAdapter adapter;
    View empty;
    /**
     * Member id from the "userId" extra, sent as "mid" for the list request and as "memberId" for
     * the detail request; it is null when the extra is absent.
     */
    private String mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_testsheet_list);
        mid = getIntent().getStringExtra("userId");
        findViews();
    }

    private void findViews() {
        recyclerView = findViewById(R.id.recyclerview);
        adapter = new ChkTypeAdapter(XHThis);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager2);
        // position indexes mList, the same list handed to the adapter, and the unread flag is
        // cleared and the adapter refreshed before the detail request goes out, so the mark
        // disappears even if that request fails.
        adapter.setItemClickListener(position -> {
            ChkTypeBean basicReportBean = mList.get(position);
            mList.get(position).setUnread(false);
            adapter.setDatas(mList);
            basicReportBean.setUnread(false);
            // chkId and type are turned into strings because the detail request map carries them
            // as string values.
            getChkDetail(String.valueOf(basicReportBean.getChkId()), String.valueOf(basicReportBean.getType()));
        });
        recyclerView.setAdapter(adapter);
        empty = findViewById(R.id.empty);
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("检查单列表");
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        // Load-more is off, so the listener below is registered but not triggered from the UI,
        // while a pull resets page to 1 and replaces the list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            isRefresh = true;
            page = 1;
            getChkTypeList();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            isRefresh = false;
            page++;
            getChkTypeList();
        });

        // The first fetch runs with page 1 and isRefresh true, so its response clears mList before
        // filling it.
        getChkTypeList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_iv) {
            finish();
        }
    }

    //每页数量
    int size = 20;
    //页码
    int page = 1;
    //下拉上拉标识
    boolean isRefresh = true;

    List<ChkTypeBean> mList = new ArrayList<>();

    /**
     * page and size are read when onGo runs inside BaseHttpUtils.goAuthorization, not when this
     * method is called.
     */
    private void getChkTypeList() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("mid", mid);
                map.put("pageIndex", page);
                map.put("pageSize", size);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG).getChkTypeList(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<ChkTypeBean>>(XHThis, false, "") {
                            @Override
                            public void onNext(List<ChkTypeBean> dataList) {
                                super.onNext(dataList);
                                // A refresh clears mList and then appends, so a pull that returns
                                // 12 rows leaves exactly 12. Otherwise the rows are appended to
                                // what is there and the footer animation is stopped.
                                if (isRefresh) {
                                    mList.clear();
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                if (!ListUtils.isEmpty(dataList)) {
                                    mList.addAll(dataList);
                                }
                                adapter.setDatas(mList);
                                // The empty view and the list swap visibility according to the
                                // page just received, not the whole of mList.
                                empty.setVisibility(ListUtils.isEmpty(dataList) ? View.VISIBLE : View.GONE);
                                recyclerView.setVisibility(ListUtils.isEmpty(dataList) ? View.GONE : View.VISIBLE);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Only an ApiException shows its message as a toast. Any other
                                // error gets only the base subscriber handling, and the refresh
                                // header is not finished here.
                                if (e instanceof ApiException) {
                                    String msg = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Fetches one sheet's detail by id, type and member, then picks a screen from checkFiles2
     * first and falls back to checkFiles.
     */
    private void getChkDetail(String chk_id, String type) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("chk_id", chk_id);
                map.put("type", type);
                map.put("memberId", mid);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(BaseActivity.TAG).getChkDetail(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<ChkDetailBean>(XHThis, false, "") {
                            @Override
                            public void onNext(ChkDetailBean chkTypeBean) {
                                super.onNext(chkTypeBean);
                                if (chkTypeBean != null) {
                                    // With no checkFiles2 entries, checkFiles opens as an image
                                    // gallery starting at index 0. If both lists are empty, a
                                    // no-data toast appears instead.
                                    if (ListUtils.isEmpty(chkTypeBean.getCheckFiles2())) {
                                        if (!ListUtils.isEmpty(chkTypeBean.getCheckFiles())) {
                                            String[] strs = chkTypeBean.getCheckFiles().toArray(new String[chkTypeBean.getCheckFiles().size()]);
                                            Intent intent = new Intent(XHThis, ImageViewActivity.class);
                                            // NEW_TASK is set on this intent only; the other
                                            // routes start activities without extra flags.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("imgs", strs);
                                            intent.putExtra("pos", 0);
                                            startActivity(intent);
                                        } else {
                                            ViewHub.showToast(XHThis, "暂未获取到检查单数据");
                                        }
                                    } else {
                                        // Exactly one checkFiles2 entry is opened directly. Two or
                                        // more send the whole bean to CheckDetailAty.
                                        if (chkTypeBean.getCheckFiles2().size() == 1) {
                                            String url = chkTypeBean.getCheckFiles2().get(0);
                                            // When getTbsInit is true, .doc, .docx and .pdf go to
                                            // PDFPreViewActivity and any other url goes to
                                            // X5WebAty. Suffix checks are case-sensitive, so
                                            // "a.PDF" takes the X5WebAty branch.
                                            if (PreferenceUtils.getInstance().getTbsInit()) {
                                                if (!StringUtil.isEmpty(url)) {
                                                    if (url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".pdf")) {
                                                        startActivity(new Intent(XHThis, PDFPreViewActivity.class).putExtra("pdfUrl", url));
                                                    } else {
                                                        startActivity(new Intent(XHThis, X5WebAty.class).putExtra("url", url).putExtra("title", "检查单详情"));
                                                    }
                                                } else {
                                                    ViewHub.showToast(XHThis, "暂未获取到检查单数据");
                                                }
                                            } else {
                                                // When getTbsInit is false, Word files are wrapped
                                                // in an online viewer address and shown in X5WebAty,
                                                // .pdf goes to SignTestAty, and everything else
                                                // opens directly in X5WebAty.
                                                if (url.endsWith(".doc") || url.endsWith(".docx")) {
                                                    String doc = "https://view.officeapps.live.com/op/view.aspx?src=" + url;
                                                    startActivity(new Intent(XHThis, X5WebAty.class).putExtra("url", doc).putExtra("title", "检查单详情"));
                                                } else if (url.endsWith(".pdf")) {
                                                    startActivity(new Intent(XHThis, SignTestAty.class).putExtra("url", url).putExtra("title", "检查单详情"));
                                                } else {
                                                    startActivity(new Intent(XHThis, X5WebAty.class).putExtra("url", url).putExtra("title", "检查单详情"));
                                                }
                                            }
                                        } else {
                                            startActivity(new Intent(XHThis, CheckDetailAty.class).putExtra("obj", chkTypeBean));
                                        }
                                    }
                                } else {
                                    // A null body from the server is reported with the same
                                    // no-data toast as empty file lists.
                                    ViewHub.showToast(XHThis, "暂未获取到检查单数据");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // As in the list request, only an ApiException's message is
                                // toasted.
                                if (e instanceof ApiException) {
                                    String msg = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

}
