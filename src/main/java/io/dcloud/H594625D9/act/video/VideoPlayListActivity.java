/*
 * Shows the shared video list (a copy of BWApplication.videoList) as full-screen vertical pages
 * and starts on the page given by the "pos" extra. A PagerSnapHelper makes each scroll settle on
 * one page. When scrolling stops on a different page, the scroll listener releases every player,
 * starts the new page's player and updates currentPosition and the adapter's play position. The
 * send button sends the current item's id in one of two ways: straight to the chat contact passed
 * in the "obj" extra, or, when there is none, to the labels or users chosen on the patient
 * selection screen after it returns. onPause releases all players.
 */
package io.dcloud.H594625D9.act.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.SelPatientAty;
import io.dcloud.H594625D9.act.article.mode.NewsData;
import io.dcloud.H594625D9.act.video.adapter.VideoPlayAdapter;
import io.dcloud.H594625D9.act.video.widget.MyVideoPlayer;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.di.http.model.XhMessageStatus;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoPlayListActivity extends BaseActivity {
    RecyclerView recyclerView;
    /**
     * Filled once in onCreate and handed as the same object to the adapter through setDataList, so
     * an index here and an adapter position name the same item.
     */
    List<NewsData> urlList = new ArrayList<>();
    SmartRefreshLayout refreshLayout;
    TextView send;
    PagerSnapHelper snapHelper;
    /**
     * Set from the "type" extra of the selection result: 1 sends to the selected labels, 2 to the
     * selected users, any other value sends with recive_type 0.
     */
    int patientType;
    VideoPlayAdapter videoAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Chat contact from the "obj" extra; when non-null, sending goes straight to its mid and then
     * posts a chat message.
     */
    XhMessageStatus obj;
    /**
     * Index of the page on screen, starting from "pos" and updated each time a scroll settles;
     * sending reads the item at this index.
     */
    private int currentPosition;
    final int REQ_PATIENT = 1987;
    boolean isRefresh=true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before setContentView, which is why the window flags are set ahead of the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.currentPosition = getIntent().getIntExtra("pos", 0);
        setContentView(R.layout.activity_video_play_list);
        obj = (XhMessageStatus) getIntent().getSerializableExtra("obj");
        // When the shared list is empty the copy stays empty, the adapter reports no items, and
        // the scroll listener returns early.
        urlList.clear();
        if (!ListUtils.isEmpty(BWApplication.videoList)) {
            urlList.addAll(BWApplication.videoList);
        }

        // The order matters: setView uses the views that findView looks up, and addListener uses
        // the snapHelper and layoutManager that setView creates.
        findView();
        setView();
        addListener();
    }

    private void findView() {
        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
        });
        this.recyclerView = findViewById(R.id.recyclerView);
        this.refreshLayout = findViewById(R.id.refreshLayout);
        send = findViewById(R.id.send);
    }

    private void setView() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh=true;
            refreshLayout.finishRefresh(5000);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isRefresh=false;
            refreshLayout.finishLoadMore(5000);
        });
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        videoAdapter = new VideoPlayAdapter(XHThis);
        layoutManager = new LinearLayoutManager(XHThis, LinearLayoutManager.VERTICAL, false);
        videoAdapter.setDataList(urlList);
        // The play position is set before scrollToPosition, so the page bound at currentPosition
        // starts playing as soon as it is bound.
        videoAdapter.setPlayPosition(currentPosition);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(videoAdapter);//加入适配器
        recyclerView.scrollToPosition(currentPosition);
        send.setOnClickListener(onClick);
    }

    private void addListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (ListUtils.isEmpty(urlList)) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Null when no child can be snapped; the stored position then stays unchanged.
                    View snapView = snapHelper.findSnapView(layoutManager);
                    if (snapView == null) {
                        return;
                    }
                    int position = rv.getChildAdapterPosition(snapView);
                    // A page change releases all players and starts the snapped one. For example,
                    // moving from page 2 to page 3 starts page 3 and sets currentPosition to 3. If
                    // the same page settles again, its video is left playing.
                    if (currentPosition != position) {
                        MyVideoPlayer.releaseAllVideos();
                        RecyclerView.ViewHolder holder = rv.getChildViewHolder(snapView);
                        if (holder instanceof VideoPlayAdapter.VideoTabViewHolder) {
                            VideoPlayAdapter.VideoTabViewHolder recyclerHolder = (VideoPlayAdapter.VideoTabViewHolder) holder;
                            recyclerHolder.videoView.startVideo();
                        }
                    }
                    currentPosition = position;
                    videoAdapter.setPlayPosition(position);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground; nothing restarts it in onResume.
        MyVideoPlayer.releaseAllVideos();
    }

    View.OnClickListener onClick = v -> {
        if (v.getId() == R.id.send) {
            if (obj != null) {
                // Reads urlList at currentPosition, so the list must hold that index.
                sendDrNewsNotice(String.valueOf(urlList.get(currentPosition).getPkid()), true);
            } else {
                // The send happens later, in onActivityResult, once a selection is returned.
                startActivityForResult(new Intent(XHThis, SelPatientAty.class), REQ_PATIENT);
            }
        }
    };

    /**
     * Builds the JSON body and subscribes the request inside the onGo callback passed to
     * BaseHttpUtils.goAuthorization; isIm chooses between the chat contact's mid and the patient
     * selection made in the other screen.
     */
    private void sendDrNewsNotice(String news_id, boolean isIm) {
        final int sendPosition = currentPosition;
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    JSONObject jsonParam = new JSONObject();
                    JSONArray mids = new JSONArray();
                    JSONArray label = new JSONArray();
                    // The chat branch stores recive_type as the string "1" with a single mid and
                    // is_attention false; the selection branches store recive_type as an integer.
                    if (isIm) {
                        mids.put(obj.getMid());
                        jsonParam.put("is_attention", false);
                        jsonParam.put("mids", mids);
                        jsonParam.put("recive_type", "1");
                    } else {
                        // Only the keys of selectLabelHm are sent as labels; its values are
                        // ignored.
                        if (patientType == 1) {
                            jsonParam.put("recive_type", 1);
                            Iterator iterator = BWApplication.selectLabelHm.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                label.put(entry.getKey());
                            }
                            jsonParam.put("label", label);
                        } else if (patientType == 2) {
                            jsonParam.put("recive_type", 1);
                            Iterator iterator1 = BWApplication.selectUserHm.entrySet().iterator();
                            while (iterator1.hasNext()) {
                                Map.Entry entry = (Map.Entry) iterator1.next();
                                mids.put(entry.getKey());
                            }
                            jsonParam.put("mids", mids);
                        } else {
                            // Any other patientType, including the default 0, sends no label or
                            // mids.
                            jsonParam.put("recive_type", 0);
                        }
                    }
                    // Added in every branch.
                    jsonParam.put("news_id", news_id);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonParam.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).SendDrNewsNotice(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())    //数据流线程调度
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "发送中") {
                                @Override
                                public void onNext(Object model) {
                                    super.onNext(model);
                                    ViewHub.showivToast("发送成功");
                                    // On success, other screens are told to refresh articles
                                    // through EventBus.
                                    EventBus.getDefault().post(BusEvent.getEvent(EventBusId.ReFresh_Article, 1));
                                    if (isIm) {
                                        // sendPosition is taken when sending starts, so it names
                                        // the page whose id was sent.
                                        NewsData data = urlList.get(sendPosition);
                                        if (data != null) {
                                            ChatUtls.sendArticleMsg(obj, String.valueOf(data.getPkid()), data.getNewsTitle(), String.valueOf(data.getType()), String.valueOf(data.getNewsType()));
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    super.onError(throwable);
                                    // An ApiException shows the error message carried by the
                                    // exception.
                                    if (throwable instanceof ApiException) {
                                        String msg = ((ApiException) throwable).getErrorMessage();
                                        Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                    } else if (throwable instanceof NullPointerException) {
                                        ViewHub.showivToast("发送成功");
                                        EventBus.getDefault().post(BusEvent.getEvent(EventBusId.ReFresh_Article, 1));
                                        if (isIm) {
                                            NewsData data = urlList.get(sendPosition);
                                            if (data != null) {
                                                ChatUtls.sendArticleMsg(obj, String.valueOf(data.getPkid()), data.getNewsTitle(), String.valueOf(data.getType()), String.valueOf(data.getNewsType()));
                                            }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled selection leaves patientType unchanged and sends nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_PATIENT) {
                // Defaults to 0 when the extra is missing, which sends with recive_type 0.
                patientType = intent.getIntExtra("type", 0);
                sendDrNewsNotice(String.valueOf(urlList.get(currentPosition).getPkid()), false);
            }
        }
    }


}
