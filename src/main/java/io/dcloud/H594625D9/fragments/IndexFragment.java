/*
 * Runs the home tab: a header with the doctor's name, one system notice, a draw entry point and an
 * image carousel, placed above a three-column grid of nine function tiles. Other code pushes data
 * in through refreshBanner, refreshNotice, refreshLuckData and refreshSubView. Those methods need
 * onViewCreated to have run first, because they use views it looks up. refreshRedData loads index
 * data on a background executor and applies it on the main thread through refreshUI. Tile,
 * carousel and notice taps either open screens directly, or first pass an authorization step and
 * sometimes a server check.
 */
package io.dcloud.H594625D9.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.MainActivity;
import io.dcloud.H594625D9.act.adnotice.BannerDetailAty;
import io.dcloud.H594625D9.act.adnotice.SysNoticeWebDetailAty;
import io.dcloud.H594625D9.act.adnotice.model.SysNoticeBean;
import io.dcloud.H594625D9.act.banner.MyBannerImageAdapter;
import io.dcloud.H594625D9.act.chinesedrug.OpenChineseDrugAty;
import io.dcloud.H594625D9.act.drughouse.MyDrugHouseAty;
import io.dcloud.H594625D9.act.followup.FollowPlanListActivity;
import io.dcloud.H594625D9.act.index.PatientInviteActivity;
import io.dcloud.H594625D9.act.index.RoomCircleActivity;
import io.dcloud.H594625D9.act.index.RoomRecommendActivity;
import io.dcloud.H594625D9.act.index.RoomRecordsActivity;
import io.dcloud.H594625D9.act.live.MyLiveListAty;
import io.dcloud.H594625D9.act.luckdraw.LuckDrawWebAty;
import io.dcloud.H594625D9.act.luckdraw.MyLuckDrawAty;
import io.dcloud.H594625D9.act.material.MaterialAty;
import io.dcloud.H594625D9.act.material.MaterialInfoAty;
import io.dcloud.H594625D9.act.material.model.MaterialBean;
import io.dcloud.H594625D9.act.notice.MoreMsgActivity;
import io.dcloud.H594625D9.act.patient.SendGroupMsgActivity;
import io.dcloud.H594625D9.act.selfdefinehome.ConfigSelfHomeAty;
import io.dcloud.H594625D9.act.sign.OpenSignAty;
import io.dcloud.H594625D9.act.sign.moudle.SignBean;
import io.dcloud.H594625D9.act.subaccount.SubUtils;
import io.dcloud.H594625D9.act.web.X5WebAty;
import io.dcloud.H594625D9.activity.CommonSettingsActivity;
import io.dcloud.H594625D9.activity.ScheduleActivity;
import io.dcloud.H594625D9.base.BaseFragment;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.adapter.MainAdapter;
import io.dcloud.H594625D9.di.http.model.BannerAdModel;
import io.dcloud.H594625D9.di.http.model.MainGirdBean;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.MessageApi;
import io.dcloud.H594625D9.presenter.data.IndexInfoData;
import io.dcloud.H594625D9.utils.AuthStatusUtls;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexFragment extends BaseFragment implements OnBannerListener {

    TextView tv_notify_text;
    TextView tv_notify_more_text;
    private TextView tv_doc_name;
    RecyclerView recyclerView;

    RelativeLayout swotch;

    /**
     * Built in onViewCreated and rebuilt by refreshSubView; every model's id equals its array
     * index, so ids run 0 to 8.
     */
    private MainAdapter mainAdapter;
    /**
     * The same list given to the adapter; refreshUI changes element 1 in place and then tells the
     * adapter, so element 1 must exist before index data arrives.
     */
    List<MainGirdBean> list;


    private View bluepoint;
    private ImageView luckdraw;
    private View head;
    Banner banner;
    /**
     * Image paths shown by the carousel, built from mBanList in the same order so that carousel
     * position N matches mBanList entry N.
     */
    List<String> images = new ArrayList<>();
    /**
     * Ads that have a non-empty file path; OnBannerClick looks up the tapped ad here by carousel
     * position.
     */
    List<BannerAdModel> mBanList = new ArrayList<>();
    /**
     * Copied from the loaded index data each time it arrives.
     */
    boolean isSign;

    /**
     * Written to the saved state only when true.
     */
    protected boolean isConflict;

    /**
     * 标识快速点击的标识
     */
    private long lastClickTime = 0;


    /**
     * Null until the first background load finishes; the grid badge and the unread label are set
     * from it.
     */
    private IndexInfoData indexData;
    /**
     * The first notice of the latest non-empty list; tapping the notice line opens it.
     */
    SysNoticeBean sysNoticeBean;
    MaterialBean materialBean;

    /**
     * The three arrays are read by the same index, so they must stay the same length and order;
     * the tile at index i uses idsGrid[i] when its function is open and idsGrid_un[i] when it is
     * not.
     */
    String[] nameGrid = {"医患邀请", "我的日程", "临时处方", "处方记录", "我的药房", "医生圈", "群发公告", "常用设置", "视频直播"};
    int[] idsGrid = {R.drawable.g_01, R.drawable.g_02, R.drawable.g_03, R.drawable.g_04, R.drawable.g_05, R.drawable.g_06, R.drawable.g_07, R.drawable.g_08, R.drawable.g_09};
    int[] idsGrid_un = {R.drawable.un_g1, R.drawable.un_g2, R.drawable.un_g3, R.drawable.un_g4, R.drawable.un_g5, R.drawable.un_g6, R.drawable.un_g7, R.drawable.un_g8, R.drawable.un_g9};


    /**
     * Only reloads index data; the carousel, notice and tiles are refreshed by their own methods.
     */
    public void refreshData() {
        refreshRedData();
    }

    /**
     * An empty list returns at once and keeps the previous carousel; otherwise ads without a file
     * path are dropped before the carousel is rebuilt.
     */
    public void refreshBanner(List<BannerAdModel> list) {
        if (ListUtils.isEmpty(list)) {
            return;
        }
        // Cleared before refilling so that carousel positions never point at entries from an
        // earlier list.
        mBanList.clear();
        for (BannerAdModel ad : list) {
            if (!StringUtil.isEmpty(ad.getFilePath())) {
                mBanList.add(ad);
            }
        }
        setAdListRun(mBanList);
    }

    public void refreshNotice(List<SysNoticeBean> list) {
        initNotice(list);
    }

    /**
     * Shows the draw icon only while the application-wide draw list has entries, and hides and
     * disables it otherwise.
     */
    public void refreshLuckData() {
        if (!ListUtils.isEmpty(BWApplication.luckList)) {
            luckdraw.setVisibility(View.VISIBLE);
            luckdraw.setEnabled(true);
            luckdraw.setOnClickListener(view -> {
                // The size is read when the icon is tapped, not when the listener is set; one
                // entry opens that draw's page with its name, url and id, and two or more open the
                // list screen.
                if (BWApplication.luckList.size() == 1) {
                    startActivity(new Intent(XHThis, LuckDrawWebAty.class).putExtra("name", BWApplication.luckList.get(0).getActivityName()).putExtra("url", BWApplication.luckList.get(0).getLinkUrl()).putExtra("id", String.valueOf(BWApplication.luckList.get(0).getActivityId())));
                } else {
                    startActivity(new Intent(XHThis, MyLuckDrawAty.class));
                }
            });
        } else {
            luckdraw.setVisibility(View.GONE);
            luckdraw.setEnabled(false);
        }
    }

    /**
     * Re-adds the header and rebuilds all nine tiles, so a change in which functions are open
     * shows up in both label and icon.
     */
    public void refreshSubView() {
        mainAdapter.removeAllHeaderView();
        mainAdapter.addHeaderView(head);
        PreferenceUtils.getInstance().getAssistId();

        list = new ArrayList<>();
        // For example, index 2 becomes a tile with id 2 and nameGrid[2]; its icon is idsGrid[2] if
        // SubUtils reports that name open, otherwise idsGrid_un[2].
        for (int str = 0; str < nameGrid.length; str++) {
            MainGirdBean main = new MainGirdBean();
            main.setId((str));
            main.setName(nameGrid[str]);
            if (SubUtils.isOpenFunction(nameGrid[str])) {
                main.setOpen(true);
                main.setRes(idsGrid[str]);
            } else {
                main.setOpen(false);
                main.setRes(idsGrid_un[str]);
            }
            list.add(main);
        }
        // Before the first index load there is no data, so the badge on tile 1 keeps the model's
        // default.
        if (null != indexData) {
            list.get(1).showRedMsg = (indexData.isOrderUnread());
        }
        mainAdapter.setNewData(list);

    }

    public void refreshRedData() {
        // The argument "3" is the only type the task acts on; any other value leaves indexData
        // unchanged.
        new DataMsgGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "3");
    }


    /**
     * Asks the server for the user's supplies claim record after the authorization step and opens
     * one of two screens by its status; errors go to the base subscriber, and a null result opens
     * nothing.
     */
    public void getMedicalSuppliesClaimInfo() {

        try {
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG)
                            .MedicalSuppliesClaimInfo()
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<MaterialBean>(getActivity()) {
                                @Override
                                public void onNext(MaterialBean bean) {
                                    super.onNext(bean);
                                    materialBean = bean;
                                    if (materialBean != null) {
                                        // Status 0 must pass the qualification check, with the
                                        // message shown when documents are missing, before the
                                        // claim form opens; any other status opens the detail
                                        // screen directly.
                                        if (materialBean.getStatus() == 0) {
                                            AuthStatusUtls.checkAuthState(getActivity(), "您未上传资质证件，暂不允许申领物资", "material", materialBean, () -> {
                                                Intent intent = new Intent(getActivity(), MaterialAty.class);
                                                intent.putExtra("obj", materialBean);
                                                startActivity(intent);
                                            });
                                        } else {
                                            startActivity(new Intent(getActivity(), MaterialInfoAty.class).putExtra("obj", materialBean));
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);

                                }
                            }));
                    return null;
                }
            }, getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the path list from the filtered ads and gives the carousel a new adapter that
     * auto-loops every 3000 ms, with this fragment as the click listener.
     */
    private void setAdListRun(List<BannerAdModel> adList) {
        if (null != adList) {
            images.clear();
            for (BannerAdModel ad : adList) {
                if (!StringUtil.isEmpty(ad.getFilePath())) {
                    images.add(ad.getFilePath());
                }
            }
        }
        //设置图片集合
        banner.setAdapter(new MyBannerImageAdapter(images, 2))
                .setLoopTime(3000)
                .isAutoLoop(true)
                .setIndicatorSelectedColor(ContextCompat.getColor(XHThis, R.color.color_main))
                .setIndicatorNormalColor(ContextCompat.getColor(XHThis, R.color.text_d9))
                .setOnBannerListener(this)
                .setIndicator(new CircleIndicator(XHThis));
    }

    /**
     * banner点击量上传
     *
     * @param id id
     */
    private void uploadClick(String id) {
        // Reports at most one click per 3500 ms window. For example, taps at 0, 2000 and 4000 ms
        // report the first and third: 2000 - 0 is under the limit, and 4000 - 0 is not.
        if ((System.currentTimeMillis() - lastClickTime) < 3500) {
            return;
        }
        // Updated only when a click is reported, so skipped taps do not extend the window.
        lastClickTime = System.currentTimeMillis();
        bannerBrowse(id);
    }


    /**
     * 上传点击或者浏览量接口
     */
    public void bannerBrowse(String id) {
        // Sends one browse or click count for the given ad id after the authorization step; the
        // reply is passed to the base subscriber and nothing else.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG)
                            .bannerBrowse(id)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(getActivity()) {
                                @Override
                                public void onNext(Object bean) {
                                    super.onNext(bean);
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, getActivity());

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the grid layout is inflated here; the header and its views are set up in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_main_left, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is inflated with no parent because the adapter adds it as a header view above
        // the grid items.
        head = LayoutInflater.from(getActivity()).inflate(R.layout.work_head, null);
        tv_notify_text = head.findViewById(R.id.tv_notify_text);
        luckdraw = head.findViewById(R.id.luckdraw);

        bluepoint = head.findViewById(R.id.bluepoint);

        // Tapping does nothing until a notice has arrived; when one has, it hides the unread dot
        // and then opens the target screen.
        tv_notify_text.setOnClickListener(view1 -> {
            if (null != sysNoticeBean) {
                bluepoint.setVisibility(View.INVISIBLE);
                if (null != sysNoticeBean) {
                    bluepoint.setVisibility(View.INVISIBLE);
                    // Notices of type 7 open the follow-up plan list on tab 1; all other types
                    // open the web detail page with the notice's pkid as a string.
                    if (sysNoticeBean.getType() == 7) {
                        startActivity(new Intent(XHThis, FollowPlanListActivity.class).putExtra("curTabPos", 1));
                    } else {
                        startActivity(new Intent(XHThis, SysNoticeWebDetailAty.class).putExtra("itemId", String.valueOf(sysNoticeBean.getPkid())));
                    }
                }
            }
        });
        tv_notify_more_text = head.findViewById(R.id.tv_notify_more_text);
        tv_notify_more_text.setOnClickListener(view12 -> startActivity(new Intent(getActivity(), MoreMsgActivity.class)));


        tv_doc_name = head.findViewById(R.id.tv_doc_name);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        recyclerView = (RecyclerView) getView().findViewById(R.id.rv_main);

        swotch = head.findViewById(R.id.swotch);

        // The home-layout settings entry is shown only when the stored assist id is 0.
        if (PreferenceUtils.getInstance().getAssistId() != 0) {
            swotch.setVisibility(View.GONE);
        } else {
            swotch.setVisibility(View.VISIBLE);
        }
        swotch.setOnClickListener(view1 -> AuthStatusUtls.checkAuthState(getActivity(), ConstData.Au_Tip_Message, () -> startActivity(new Intent(XHThis, ConfigSelfHomeAty.class))));

        mainAdapter = new MainAdapter(getActivity());
        mainAdapter.removeAllHeaderView();
        mainAdapter.addHeaderView(head);
        // Three columns, so the nine tiles fill three rows under the full-width header.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        list = new ArrayList<>();
        for (int str = 0; str < nameGrid.length; str++) {
            MainGirdBean main = new MainGirdBean();
            main.setId((str));
            main.setName(nameGrid[str]);
            if (SubUtils.isOpenFunction(nameGrid[str])) {
                main.setOpen(true);
                main.setRes(idsGrid[str]);
            } else {
                main.setOpen(false);
                main.setRes(idsGrid_un[str]);
            }
            list.add(main);
        }
        if (null != indexData) {
            list.get(1).showRedMsg = (indexData.isOrderUnread());
        }
        mainAdapter.setNewData(list);
        // Tile 8 opens the live list with no authorization step; every other tile runs its action
        // only after checkAuthState lets it through.
        mainAdapter.setListener(bean -> {
            if (bean.getId() == 8) {
                startActivity(new Intent(getActivity(), MyLiveListAty.class));
            } else {
                AuthStatusUtls.checkAuthState(getActivity(), ConstData.Au_Tip_Message, () -> {

                    // Ids with no case do nothing; tile 2 does not open a screen here but first
                    // asks the server whether signing is set up.
                    switch (bean.getId()) {
                        case 0:
                            startActivity(new Intent(getActivity(), PatientInviteActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(getActivity(), ScheduleActivity.class));
                            break;
                        case 2:
                            getSignatureInfo();
                            break;
                        case 3:
                            startActivity(new Intent(getActivity(), RoomRecordsActivity.class));
                            break;
                        case 4:
                            startActivity(new Intent(getActivity(), MyDrugHouseAty.class));
                            break;
                        case 5:
                            startActivity(new Intent(getActivity(), RoomCircleActivity.class));
                            break;
                        case 6:
                            startActivity(new Intent(getActivity(), SendGroupMsgActivity.class));
                            break;
                        case 7:
                            startActivity(new Intent(getActivity(), CommonSettingsActivity.class));
                            break;
                    }
                });
            }
        });
        recyclerView.setAdapter(mainAdapter);
        // The carousel is looked up last, so refreshBanner would fail if it were called before
        // this method finishes.
        banner = (Banner) head.findViewById(R.id.banner);
    }


    /**
     * Sets the name line and then applies the loaded index data. Any exception is printed and
     * swallowed, for example if MainActivity.mInstance is null.
     */
    private void refreshUI() {
        try {

            // When an assistant name is stored, the name gets an assistant suffix in 14sp text;
            // otherwise it keeps the shorter studio title in 16sp.
            if (tv_doc_name != null) {
                if (!StringUtil.isEmpty(PreferenceUtils.getInstance().getAssistName())) {
                    tv_doc_name.setText((FunctionHelper.getNotNullString(PreferenceUtils.getInstance().getNickName() + "医生互联网工作室助理" + PreferenceUtils.getInstance().getAssistName())));
                    tv_doc_name.setTextSize(14);
                } else {
                    tv_doc_name.setText((FunctionHelper.getNotNullString(PreferenceUtils.getInstance().getNickName() + "医生互联网工作室")));
                    tv_doc_name.setTextSize(16);
                }
            }
            // Without index data only the name line is updated; the badge and unread label stay as
            // they were.
            if (indexData == null) {
                return;
            }
            // Both the stored model and the adapter row 1 get the new order-unread flag, and then
            // only that row is redrawn.
            if (!ListUtils.isEmpty(list) && null != mainAdapter) {
                list.get(1).showRedMsg = indexData.isOrderUnread();
                mainAdapter.setData(1, list.get(1));
                mainAdapter.notifyItemChanged(1);
            }
            MainActivity.mInstance.updateIndexUnreadLabel(indexData.isIndexUnread());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnBannerClick(Object data, int position) {
        try {
            // The click is reported before the ad type is checked, so an ad whose type leads
            // nowhere is still counted. A position outside mBanList throws, and the catch below
            // absorbs it.
            uploadClick(String.valueOf(mBanList.get(position).getPkid()));
            BannerAdModel bannerAd = mBanList.get(position);
            // Type 1 needs a link starting with "http", in any case. A non-empty activity id other
            // than "0" opens the draw page with that id, and any other id opens the plain web
            // page. A type-1 ad with a non-http link does nothing.
            if (bannerAd.getBanner_type() == 1) {
                if (!StringUtil.isEmpty(bannerAd.getLink_url()) && bannerAd.getLink_url().toLowerCase().startsWith("http")) {
                    if (!StringUtil.isEmpty(bannerAd.getActivityId()) && !bannerAd.getActivityId().equals("0")) {
                        startActivity(new Intent(getActivity(), LuckDrawWebAty.class).putExtra("url", bannerAd.getLink_url()).putExtra("id", bannerAd.getActivityId()));
                    } else {
                        startActivity(new Intent(getActivity(), X5WebAty.class).putExtra("url", bannerAd.getLink_url()));
                    }
                }
            } else if (bannerAd.getBanner_type() == 2) {
                Intent intent = new Intent(getActivity(), BannerDetailAty.class);
                intent.putExtra("itemId", String.valueOf(bannerAd.getPkid()));
                startActivity(intent);
            } else if ("YLWZSL".equals(bannerAd.getLink_url())) {
                getMedicalSuppliesClaimInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initNotice(List<SysNoticeBean> bean) {
        // An empty or null list leaves the previous notice and dot unchanged.
        if (!ListUtils.isEmpty(bean)) {
            sysNoticeBean = bean.get(0);
            if (null != sysNoticeBean) {
                tv_notify_text.setText(FunctionHelper.getNotNullString(sysNoticeBean.getTitle()));
                // Only a read flag of exactly "1" hides the dot; an empty flag or any other value
                // shows it.
                if (StringUtil.isEmpty(sysNoticeBean.getRead_flag())) {
                    bluepoint.setVisibility(View.VISIBLE);
                } else if (sysNoticeBean.getRead_flag().equals("1")) {
                    bluepoint.setVisibility(View.INVISIBLE);
                } else {
                    bluepoint.setVisibility(View.VISIBLE);
                }
            } else {
                bluepoint.setVisibility(View.INVISIBLE);
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment does not reload on resume, so switching tabs away from home does not
        // start index requests.
        if (!isHidden()) {
            refreshRedData();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When the flag is false no key is written, so a reader of the state must treat a missing
        // key as false.
        if (isConflict) {
            outState.putBoolean("isConflict", true);
        }
    }

    public void getSignatureInfo() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // The request sends an empty parameter map and shows a loading dialog while it
                // runs.
                HashMap<String, Object> mHashMap = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getSignatureInfo(mHashMap)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<SignBean>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(SignBean bean) {
                                super.onNext(bean);
                                if (bean != null) {
                                    // If signing is not open, a prompt leads to the signing setup
                                    // screen; otherwise the prescription flow starts.
                                    if (!bean.isIsOpen()) {
                                        showSignPopWindow(ConstData.SIGN_TIPS);
                                    } else {
                                        goOpenDurg();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                        }));
                return null;
            }
        }, XHThis);

    }

    private void goOpenDurg() {
        // getChineseFirst takes priority: when it is true the Chinese-drug opening screen always
        // shows with isShowRight true. Otherwise the recommend screen gets isShowRight only when
        // the stored Chinese state equals 2, and both paths pass isTmp true.
        boolean isOpenChineseDrug = PreferenceUtils.getInstance().getChineseState() == 2;
        if (PreferenceUtils.getInstance().getChineseFirst()) {
            startActivity(new Intent(XHThis, OpenChineseDrugAty.class).putExtra("isShowRight", true).putExtra("isTmp", true));
        } else {
            startActivity(new Intent(XHThis, RoomRecommendActivity.class).putExtra("isShowRight", isOpenChineseDrug).putExtra("isTmp", true));
        }
    }

    public void showSignPopWindow(String remind) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_content_sureandcancel, null);
        // Full-screen and focusable, so the popup takes all touches until OK, Cancel or an outside
        // tap dismisses it.
        PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        TextView ok = (TextView) view.findViewById(R.id.tv_item_ok);
        TextView cancel = (TextView) view.findViewById(R.id.tv_item_cancel);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        content.setText(remind);
        ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        ok.setText("去设置");
        cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        ok.setOnClickListener(v -> {
            popupWindow.dismiss();
            startActivity(new Intent(XHThis, OpenSignAty.class));
        });
        cancel.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.setOutsideTouchable(true);
        try {
            // The measure result is not read afterwards, and a failure is only printed, so the
            // popup still shows.
            view.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The window is dimmed before the popup shows and set back to full opacity in the dismiss
        // listener, so every way of closing the popup restores brightness.
        backgroundAlpha(0.7f);       //设置屏幕透明度
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> {
            //在dismiss中恢复透明度/记得放在dismiss里，否则PopupWindow消失后都不会变亮
            backgroundAlpha(1f);
        });
    }


    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the host activity's whole window; it needs the fragment to be
        // attached, or getActivity() returns null.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;             //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    private class DataMsgGetAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Each task creates its own API object, so the result read in onPostExecute comes from the
         * request this task made.
         */
        MessageApi restApi = new MessageApi();
        /**
         * Set on the background thread and read afterwards in onPostExecute; AsyncTask runs these
         * steps in order for one task.
         */
        String type = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first parameter is read, and the method always returns null, so the result
            // passed on is never used.
            type = params[0];
            if (type.equals("3")) {
                restApi.IndexInfoGet();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, which makes it the place where indexData is replaced and
            // the UI updated; a null result leaves the previous data and isSign in place.
            if (type.equals("3")) {
                indexData = restApi.getIndexInfoData();
                if (null != indexData) {
                    isSign = indexData.isSign();
                    refreshUI();
                }
            }
            super.onPostExecute(result);
        }
    }
}
