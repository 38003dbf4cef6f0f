/*
 * Drives a home screen that shows the signed-in doctor's header, a rotating ad banner, the newest
 * system notice, a three-column grid of configured shortcuts, and horizontal lists of articles and
 * live sessions. onViewCreated binds the views and adapters once. After that, outside callers push
 * data in through refreshFunction, refreshBanner, refreshNotice, refreshTitle and refreshHead, so
 * those must not run before the view exists. Click handlers read positions back from the
 * fragment's own lists, so each list is cleared and refilled in place and then handed to its
 * adapter again. Most navigation sits behind AuthStatusUtls.checkAuthState. Network calls go
 * through BaseHttpUtils.goAuthorization, whose callback builds an Rx request and registers it with
 * addSubscribe.
 */
package io.dcloud.H594625D9.fragments;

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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.Banner;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.address.MyaddressAty;
import io.dcloud.H594625D9.act.adnotice.BannerDetailAty;
import io.dcloud.H594625D9.act.adnotice.SysNoticeWebDetailAty;
import io.dcloud.H594625D9.act.adnotice.adapter.BannerImgAdapter;
import io.dcloud.H594625D9.act.adnotice.model.SysNoticeBean;
import io.dcloud.H594625D9.act.article.ArticleDetailAty;
import io.dcloud.H594625D9.act.article.MainArticleAty;
import io.dcloud.H594625D9.act.article.mode.NewsData;
import io.dcloud.H594625D9.act.chinesedrug.OpenChineseDrugAty;
import io.dcloud.H594625D9.act.drughouse.MyDrugHouseAty;
import io.dcloud.H594625D9.act.drughouse.bean.MyGridDivider;
import io.dcloud.H594625D9.act.followup.FollowPlanListActivity;
import io.dcloud.H594625D9.act.generaldrugs.GeneralDrugsAty;
import io.dcloud.H594625D9.act.genetest.SendBuyHistoryAty;
import io.dcloud.H594625D9.act.goodson.GoodsOnHomeAty;
import io.dcloud.H594625D9.act.index.MineCollectActivity;
import io.dcloud.H594625D9.act.index.PatientInviteActivity;
import io.dcloud.H594625D9.act.index.RoomChufangActivity;
import io.dcloud.H594625D9.act.index.RoomCircleActivity;
import io.dcloud.H594625D9.act.index.RoomDiseaseActivity;
import io.dcloud.H594625D9.act.index.RoomRecommendActivity;
import io.dcloud.H594625D9.act.index.RoomRecordsActivity;
import io.dcloud.H594625D9.act.index.article.ArticleDetailActiivty;
import io.dcloud.H594625D9.act.live.LiveDetailAty;
import io.dcloud.H594625D9.act.live.MyLiveListAty;
import io.dcloud.H594625D9.act.live.model.MyliveBean;
import io.dcloud.H594625D9.act.luckdraw.LuckDrawWebAty;
import io.dcloud.H594625D9.act.market.MarketAty;
import io.dcloud.H594625D9.act.material.MaterialAty;
import io.dcloud.H594625D9.act.material.MaterialInfoAty;
import io.dcloud.H594625D9.act.material.model.MaterialBean;
import io.dcloud.H594625D9.act.notice.MoreMsgActivity;
import io.dcloud.H594625D9.act.patient.NewQuickReplyListActivity;
import io.dcloud.H594625D9.act.patient.PatientSetttingActivity;
import io.dcloud.H594625D9.act.patient.SendGroupMsgActivity;
import io.dcloud.H594625D9.act.person.AuthProfessionActivity;
import io.dcloud.H594625D9.act.person.CaseFeeActivity;
import io.dcloud.H594625D9.act.person.HeartandPatientInviteAty;
import io.dcloud.H594625D9.act.person.MineAppointmentActivity;
import io.dcloud.H594625D9.act.person.MineChufangActvity;
import io.dcloud.H594625D9.act.person.MineScoreActivity;
import io.dcloud.H594625D9.act.person.PersonInfoActivity;
import io.dcloud.H594625D9.act.question.QuestionListAty;
import io.dcloud.H594625D9.act.register.RegisterStep2Activity;
import io.dcloud.H594625D9.act.selfdefinehome.ConfigSelfHomeAty;
import io.dcloud.H594625D9.act.selfdefinehome.MoreFunctionActivity;
import io.dcloud.H594625D9.act.selfdefinehome.adapter.SelfHealthAdapter;
import io.dcloud.H594625D9.act.selfdefinehome.adapter.SelfMainAdapter;
import io.dcloud.H594625D9.act.selfdefinehome.adapter.SelfVideoAdapter;
import io.dcloud.H594625D9.act.selfdefinehome.bean.ConfigFunctionBean;
import io.dcloud.H594625D9.act.selfdefinehome.bean.FunctionBean;
import io.dcloud.H594625D9.act.sign.OpenSignAty;
import io.dcloud.H594625D9.act.sign.moudle.SignBean;
import io.dcloud.H594625D9.act.subaccount.MySubListAty;
import io.dcloud.H594625D9.act.subaccount.SubUtils;
import io.dcloud.H594625D9.act.tmprecipel.TmpRecipelListAty;
import io.dcloud.H594625D9.act.traditionalrecipe.TraditionalRecipeAty;
import io.dcloud.H594625D9.act.web.X5WebAty;
import io.dcloud.H594625D9.activity.CommonSettingsActivity;
import io.dcloud.H594625D9.activity.HelpActivity;
import io.dcloud.H594625D9.activity.RecommendedPurchaseActivity;
import io.dcloud.H594625D9.activity.ScheduleActivity;
import io.dcloud.H594625D9.activity.TeamMemberActivity;
import io.dcloud.H594625D9.activity.WelcomInputActivity;
import io.dcloud.H594625D9.base.BaseFragment;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.di.http.model.BannerAdModel;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.UserData;
import io.dcloud.H594625D9.utils.AuthStatusUtls;
import io.dcloud.H594625D9.utils.DisplayUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so the header and section buttons registered in setViews all
 * route to onClick, which tells them apart by view id.
 */
public class SelfHomeFragment extends BaseFragment implements View.OnClickListener {
    //主题头
    ImageView headIcon;//医生头像
    TextView title;//标题
    TextView hospCst;//名称+职称
    /**
     * Header area; a tap opens the personal info screen only after the auth check and a
     * sub-account permission check both pass.
     */
    RelativeLayout userInfo;
    /**
     * Hidden by setViews when an assistant id is stored; otherwise a tap opens the home layout
     * configuration.
     */
    RelativeLayout swotch;//切换按钮
    RelativeLayout morehealth;//健康资讯
    TextView goAuth;//去认证按钮
    LinearLayout authEd;//是否认证成功
    LinearLayout sysMode;
    RelativeLayout morevideo;//视频更多
    LinearLayout useHelp;//使用帮助
    LinearLayout chatSet;//出诊设置
    LinearLayout quickReply;
    LinearLayout welcome;
    Banner banner;
    private TextView tv_notify_more_text;
    private TextView tv_notify_text;
    private View bluepoint;
    private SysNoticeBean sysNoticeBean;
    RecyclerView main_recyclerview;
    private LinearLayout healthmode;
    private RecyclerView healthRv;
    private TextView empty_health;
    private LinearLayout videomode;
    private RecyclerView videoRv;
    private TextView empty_video;
    SelfMainAdapter mainAdapter;//主要功能
    SelfHealthAdapter healthAdapter;
    SelfVideoAdapter videoAdapter;
    /**
     * Image URLs handed to the banner adapter; setAdListRun keeps this list index-aligned with
     * mShowBanList.
     */
    List<String> images = new ArrayList<>();
    /**
     * Shortcut grid entries; once refreshFunction has run, the last entry is the synthetic more
     * item it appends.
     */
    List<FunctionBean> mainList = new ArrayList<>();
    List<NewsData> healthList = new ArrayList<>();
    List<MyliveBean> videoList = new ArrayList<>();
    /**
     * Latest non-empty banner list passed to refreshBanner; an empty list leaves it untouched.
     */
    List<BannerAdModel> mBanList = new ArrayList<>();
    /**
     * Only the banner models that have an image path, in the same order as images, so a banner
     * position maps straight to its model.
     */
    List<BannerAdModel> mShowBanList = new ArrayList<>();
    /**
     * Last response from the supplies claim request, kept in a field so the deferred launch
     * lambdas pass the same bean as the obj extra.
     */
    MaterialBean materialBean;
    /**
     * Time in milliseconds of the last banner click that was reported; starting at 0 lets the
     * first click through.
     */
    private long lastClickTime = 0;

    public void refreshData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, leaving the parent to the fragment manager; views are looked
        // up later, in onViewCreated.
        return inflater.inflate(R.layout.fragment_selfhome, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run before setViews, because setViews registers listeners on the fields
        // that findViews fills in.
        findViews();
        setViews();

    }

    private void findViews() {
        // Without a root view every field stays null, and the later refresh calls that use them
        // would throw.
        if (getView() != null) {
            swotch = getView().findViewById(R.id.swotch);
            userInfo = getView().findViewById(R.id.userInfo);
            tv_notify_text = getView().findViewById(R.id.tv_notify_text);
            bluepoint = getView().findViewById(R.id.bluepoint);
            goAuth = getView().findViewById(R.id.goAuth);
            tv_notify_more_text = getView().findViewById(R.id.tv_notify_more_text);
            title = getView().findViewById(R.id.title);
            hospCst = getView().findViewById(R.id.hospCst);
            headIcon = getView().findViewById(R.id.headIcon);
            authEd = getView().findViewById(R.id.authEd);
            sysMode = getView().findViewById(R.id.sysMode);
            useHelp = getView().findViewById(R.id.useHelp);
            chatSet = getView().findViewById(R.id.chatSet);
            quickReply = getView().findViewById(R.id.quickReply);
            welcome = getView().findViewById(R.id.welcome);
            banner = (Banner) getView().findViewById(R.id.banner);
            main_recyclerview = getView().findViewById(R.id.main_recyclerview);
            // Three-column grid that reports it cannot scroll vertically, so vertical drags are
            // never scrolled by the grid itself.
            GridLayoutManager gridManager = new GridLayoutManager(XHThis, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            main_recyclerview.setLayoutManager(gridManager);
            mainAdapter = new SelfMainAdapter(XHThis);
            mainAdapter.setDatas(mainList);
            // Each grid tap picks its destination by the entry's group id, not by its position, so
            // reordering the configured list does not change where an item leads.
            mainAdapter.setItemClickListener(position -> {
                goFunction(mainList.get(position).getGroupId());
            });
            main_recyclerview.setAdapter(mainAdapter);
            //健康资讯
            healthmode = getView().findViewById(R.id.healthmode);
            healthRv = getView().findViewById(R.id.health_recyclerview);
            morehealth = getView().findViewById(R.id.morehealth);
            empty_health = getView().findViewById(R.id.empty_health);
            LinearLayoutManager manager = new LinearLayoutManager(XHThis);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            healthRv.setLayoutManager(manager);
            healthAdapter = new SelfHealthAdapter(XHThis);
            // Article taps are gated by the auth check, and the item is read from healthList only
            // when the check calls back. Type 0 opens ArticleDetailActiivty with an int type and
            // the id as itemId. Type 1 opens ArticleDetailAty with the id as pid and the type as a
            // string. Any other type does nothing.
            healthAdapter.setItemClickListener(position -> {
                AuthStatusUtls.checkAuthState(getActivity(), ConstData.Au_Tip_Message, () -> {
                    switch (healthList.get(position).getType()) {
                        case 0:
                            startActivity(new Intent(XHThis, ArticleDetailActiivty.class)
                                    .putExtra("type", 0)
                                    .putExtra("itemId", String.valueOf(healthList.get(position).getPkid()))
                                    .putExtra("articleType", String.valueOf(healthList.get(position).getType())));
                            break;
                        case 1:
                            startActivity(new Intent(XHThis, ArticleDetailAty.class)
                                    .putExtra("pid", String.valueOf(healthList.get(position).getPkid()))
                                    .putExtra("type", String.valueOf(healthList.get(position).getType())));
                            break;
                    }
                });
            });
            healthRv.setAdapter(healthAdapter);
            // Each horizontal list gets a divider built from 8 dp converted to pixels, and
            // over-scroll glow is turned off.
            healthRv.addItemDecoration(new MyGridDivider(DisplayUtil.dip2px(XHThis, 8), 0, false));
            healthRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            //视频咨询
            videomode = getView().findViewById(R.id.videomode);
            videoRv = getView().findViewById(R.id.video_recyclerview);
            morevideo = getView().findViewById(R.id.morevideo);
            empty_video = getView().findViewById(R.id.empty_video);
            LinearLayoutManager manager1 = new LinearLayoutManager(XHThis);
            manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            videoRv.setLayoutManager(manager1);
            videoAdapter = new SelfVideoAdapter(XHThis);
            // Video taps skip the auth check; the session id is passed as a string extra named
            // liveId.
            videoAdapter.setItemClickListener(position -> {
                startActivity(new Intent(XHThis, LiveDetailAty.class)
                        .putExtra("liveId", String.valueOf(videoList.get(position).getId())));
            });
            videoRv.setAdapter(videoAdapter);
            videoRv.addItemDecoration(new MyGridDivider(DisplayUtil.dip2px(XHThis, 8), 0, false));
            videoRv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        }


    }

    private void setViews() {
        // Same guard as findViews: without a root view the fields were never bound.
        if (getView() == null) {
            return;
        }
        swotch.setOnClickListener(this);
        morehealth.setOnClickListener(this);
        morevideo.setOnClickListener(this);
        goAuth.setOnClickListener(this);
        useHelp.setOnClickListener(this);
        chatSet.setOnClickListener(this);
        welcome.setOnClickListener(this);
        quickReply.setOnClickListener(this);
        userInfo.setOnClickListener(this);
        // A stored non-zero assistant id hides the configuration switch, so that path cannot reach
        // ConfigSelfHomeAty.
        if(PreferenceUtils.getInstance().getAssistId()!=0){
            swotch.setVisibility(View.GONE);
        }else {
            swotch.setVisibility(View.VISIBLE);
        }
        // The notice line does nothing until initNotice has stored a notice. A tap clears the
        // unread dot locally before navigating. Type 7 opens the follow-up plan list on its second
        // tab (curTabPos 1); any other type opens the web detail by pkid.
        tv_notify_text.setOnClickListener(view -> {
                    if (sysNoticeBean != null) {
                        bluepoint.setVisibility(View.INVISIBLE);
                        if (sysNoticeBean.getType() == 7) {
                            startActivity(new Intent(XHThis, FollowPlanListActivity.class)
                                    .putExtra("curTabPos", 1));
                        } else {
                            startActivity(new Intent(XHThis, SysNoticeWebDetailAty.class)
                                    .putExtra("itemId", String.valueOf(sysNoticeBean.getPkid())));
                        }
                    }
                }
        );
        // The more link opens the full message list whether or not a notice has been loaded.
        tv_notify_more_text.setOnClickListener(view ->
                startActivity(new Intent(XHThis, MoreMsgActivity.class))
        );
    }

    /**
     * Updates the header from the application's cached user data. A missing user leaves the header
     * as it was, and any exception is printed and swallowed, so the caller is never interrupted.
     */
    public void refreshTitle() {
        try {
            UserData userData = BWApplication.getInstance().getUserData();
            if (null != userData) {
                refreshHeadUI(userData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three ids are handled before any auth check: goAuth and morevideo navigate directly, and
     * userInfo runs its own check. Every other registered view falls into the default branch,
     * where the auth check wraps a second switch on the same id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goAuth:
                // Check status 0 does nothing here, and refreshHeadUI also hides this button for
                // 0. Status 3 goes back to the registration step; any other non-zero value goes to
                // profession authentication. Example: status 2 opens AuthProfessionActivity.
                if (PreferenceUtils.getInstance().getCheckStatus() != 0) {
                    if (PreferenceUtils.getInstance().getCheckStatus() == 3) {
                        startActivity(new Intent(XHThis, RegisterStep2Activity.class));
                    } else {
                        startActivity(new Intent(XHThis, AuthProfessionActivity.class));
                    }
                }
                break;
            case R.id.morevideo:
                startActivity(new Intent(XHThis, MyLiveListAty.class));
                break;
            case R.id.userInfo:
                AuthStatusUtls.checkAuthState(getActivity(), ConstData.Au_Tip_Message, () -> {
                    // The sub-account permission check runs inside the auth callback, so a user
                    // without the named permission only gets a toast asking to have it enabled.
                    if (SubUtils.isOpenFunction("个人信息")) {
                        startActivity(new Intent(XHThis, PersonInfoActivity.class));
                    } else {
                        ViewHub.showToast(XHThis, "请联系您的主管医生开通该权限");
                    }
                });
                break;
            default:
                // The lambda captures v, so the inner switch can still tell which view was tapped
                // when the auth check calls back later.
                AuthStatusUtls.checkAuthState(getActivity(), ConstData.Au_Tip_Message, () -> {
                    switch (v.getId()) {
                        case R.id.welcome:
                            // Fetches the saved greeting text first; the editor opens only once
                            // the request answers.
                            goWelCome();
                            break;
                        case R.id.swotch:
                            startActivity(new Intent(XHThis, ConfigSelfHomeAty.class));
                            break;
                        case R.id.morehealth:
                            startActivity(new Intent(XHThis, MainArticleAty.class));
                            break;
                        case R.id.useHelp:
                            startActivity(new Intent(XHThis, HelpActivity.class));
                            break;
                        case R.id.chatSet:
                            startActivity(new Intent(XHThis, CaseFeeActivity.class));
                            break;
                        case R.id.quickReply:
                            startActivity(new Intent(XHThis, NewQuickReplyListActivity.class));
                            break;
                    }
                });
                break;
        }
    }

    /**
     * Maps a configured group id to a screen, but only after the auth check passes. -99 is the
     * synthetic more entry added by refreshFunction. Ids with no case, such as 14, 19 or 27, do
     * nothing. Id 7 does not navigate directly; it first asks the server whether signing is
     * enabled.
     */
    private void goFunction(int groupId) {
        AuthStatusUtls.checkAuthState(getActivity(), ConstData.Au_Tip_Message, () -> {
            switch (groupId) {
                case -99:
                    startActivity(new Intent(getActivity(), MoreFunctionActivity.class));
                    break;
                case 5:
                    startActivity(new Intent(getActivity(), PatientInviteActivity.class));
                    break;
                case 6:
                    startActivity(new Intent(getActivity(), ScheduleActivity.class));
                    break;
                case 7:
                    getSignatureInfo();
                    break;
                case 8:
                    startActivity(new Intent(getActivity(), RoomRecordsActivity.class));
                    break;
                case 9:
                    startActivity(new Intent(getActivity(), MyDrugHouseAty.class));
                    break;
                case 10:
                    startActivity(new Intent(getActivity(), RoomCircleActivity.class));
                    break;
                case 11:
                    startActivity(new Intent(getActivity(), SendGroupMsgActivity.class));
                    break;
                case 12:
                    startActivity(new Intent(getActivity(), CommonSettingsActivity.class));
                    break;
                case 13:
                    startActivity(new Intent(getActivity(), MyLiveListAty.class));
                    break;
                case 15:
                    startActivity(new Intent(getActivity(), PatientSetttingActivity.class));
                    break;
                case 16:
                    startActivity(new Intent(getActivity(), FollowPlanListActivity.class));
                    break;
                case 17:
                    startActivity(new Intent(getActivity(), PersonInfoActivity.class));
                    break;
                case 18:
                    startActivity(new Intent(getActivity(), MineAppointmentActivity.class));
                    break;
                case 20:
                    startActivity(new Intent(getActivity(), MineChufangActvity.class));
                    break;
                case 21:
                    startActivity(new Intent(getActivity(), MyaddressAty.class));
                    break;
                case 22:
                    startActivity(new Intent(getActivity(), MineCollectActivity.class));
                    break;
                case 23:
                    startActivity(new Intent(getActivity(), RoomDiseaseActivity.class));
                    break;
                case 24:
                    startActivity(new Intent(getActivity(), RoomChufangActivity.class));
                    break;
                case 25:
                    startActivity(new Intent(getActivity(), GeneralDrugsAty.class));
                    break;
                case 26:
                    startActivity(new Intent(getActivity(), GoodsOnHomeAty.class));
                    break;
                case 28:
                    startActivity(new Intent(getActivity(), TeamMemberActivity.class));
                    break;
                case 29:
                    startActivity(new Intent(getActivity(), RecommendedPurchaseActivity.class));
                    break;
                case 30:
                    startActivity(new Intent(getActivity(), MarketAty.class));
                    break;
                case 31:
                    startActivity(new Intent(getActivity(), HeartandPatientInviteAty.class));
                    break;
                case 32:
                    startActivity(new Intent(getActivity(), QuestionListAty.class));
                    break;
                // Opens the same article list as the morehealth button in the header.
                case 33:
                    startActivity(new Intent(getActivity(), MainArticleAty.class));
                    break;
                case 34:
                    startActivity(new Intent(getActivity(), TraditionalRecipeAty.class));
                    break;
                case 35:
                    startActivity(new Intent(getActivity(), TmpRecipelListAty.class));
                    break;
                case 36:
                    startActivity(new Intent(getActivity(), SendBuyHistoryAty.class));
                    break;
                case 37:
                    startActivity(new Intent(getActivity(), MySubListAty.class));
                    break;
                case 38:
                    startActivity(new Intent(getActivity(), MineScoreActivity.class));
                    break;
            }
        });
    }


    /**
     * Rebuilds the shortcut grid and always appends the more entry last, so the grid is never
     * empty after this call. groups must hold at least one element, or get(0) throws. Example: a
     * first group with 5 functions gives 6 cells, the sixth carrying group id -99.
     */
    public void refreshFunction(ConfigFunctionBean bean) {
        mainList.clear();
        List<ConfigFunctionBean.GroupsBean> groups = bean.getGroups();
        // Only the first group contributes shortcuts; later groups are not read. When ListUtils
        // reports its list empty, the grid holds the more entry alone.
        if(!ListUtils.isEmpty(groups.get(0).getList())){
            mainList.addAll(bean.getGroups().get(0).getList());
        }
        // Group id -99 marks the synthetic entry; goFunction relies on it to open
        // MoreFunctionActivity.
        FunctionBean moreBean = new FunctionBean();
        moreBean.setName("更多");
        moreBean.setType(1);
        moreBean.setGroupId(-99);
        mainList.add(moreBean);
        mainAdapter.setDatas(mainList);
        // The article and live sections show only when their flag equals 1, and only then is their
        // list fetched; a hidden section keeps whatever data it last had.
        healthmode.setVisibility(bean.getShowArticle() == 1 ? View.VISIBLE : View.GONE);
        videomode.setVisibility(bean.getShowLive() == 1 ? View.VISIBLE : View.GONE);
        if (bean.getShowArticle() == 1) {
            getNewsList();
        }
        if (bean.getShowLive() == 1){
            getLiveList();
        }
    }

    /**
     * An empty list is ignored, leaving the banner on its previous images.
     */
    public void refreshBanner(List<BannerAdModel> list) {
        if (!ListUtils.isEmpty(list)) {
            mBanList.clear();
            mBanList.addAll(list);
            setAdListRun(mBanList);
        }
    }

    /**
     * Only the first notice in the list is shown, via initNotice.
     */
    public void refreshNotice(List<SysNoticeBean> list) {
        initNotice(list);
    }

    /*往广告容器中添加图片
     */
    private void setAdListRun(List<BannerAdModel> list) {
        // Rebuilds images and mShowBanList together and skips models with no image path, so both
        // lists stay the same length. Example: models A, B and C, where B has no path, give images
        // [A, C], and banner position 1 resolves to C. An empty input leaves both lists as they
        // were, but the banner is still re-bound below.
        if (!ListUtils.isEmpty(list)) {
            images.clear();
            mShowBanList.clear();
            for (BannerAdModel model : list
            ) {
                if (!StringUtil.isEmpty(model.getFilePath())) {
                    images.add(model.getFilePath());
                    mShowBanList.add(model);
                }
            }
        }
        // A banner click resolves its model by position, then dispatches on banner type. Any
        // exception thrown on the way is printed and the click is dropped. The report throttle in
        // uploadClick does not block the navigation that follows.
        OnBannerListener listener = (data, position) -> {
            try {
                // The click is reported before navigating. The position indexes mShowBanList, which
                // stays in step with the list the banner shows.
                uploadClick(String.valueOf(mShowBanList.get(position).getPkid()));
                BannerAdModel model = mShowBanList.get(position);
                // Type 1 opens the link only when it is non-empty and starts with http in any
                // letter case, which also admits https; links of that type that do not start this
                // way are ignored. A non-empty activity id other than "0" selects the lucky draw
                // web screen; otherwise the plain web screen opens.
                if (model.getBanner_type() == 1) {
                    if (!StringUtil.isEmpty(model.getLink_url())) {
                        if (model.getLink_url().toLowerCase().startsWith("http")) {
                            if (!StringUtil.isEmpty(model.getActivityId()) && !model.getActivityId().equals("0")) {
                                startActivity(new Intent(getActivity(), LuckDrawWebAty.class)
                                        .putExtra("url", model.getLink_url())
                                        .putExtra("id", model.getActivityId()));
                            } else {
                                startActivity(new Intent(getActivity(), X5WebAty.class)
                                        .putExtra("url", model.getLink_url()));
                            }
                        }
                    }
                } else if (model.getBanner_type() == 2) {
                    // Type 2 shows the banner detail screen for the model's pkid.
                    startActivity(new Intent(getActivity(), BannerDetailAty.class).putExtra("itemId", String.valueOf(model.getPkid())));
                } else {
                    // For any other type, only one fixed link marker does anything: it triggers
                    // the supplies claim lookup. Other links are ignored.
                    if ("YLWZSL".equals(model.getLink_url())) {
                        getMedicalSuppliesClaimInfo();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        // Images are loaded with Glide, which uses the same placeholder while loading, on error
        // and for a null URL, and rounds corners by 2 pixels. The banner auto-advances every 3000
        // ms and shows a circle indicator in the main and grey colors.
        banner.setAdapter(new BannerImgAdapter<String>(images) {
                    @Override
                    public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                        //图片加载自己实现
                        Glide.with(holder.itemView)
                                .load(data)
                                .error(R.drawable.nopic)
                                .placeholder(R.drawable.nopic)
                                .fallback(R.drawable.nopic)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(2)))
                                .into(holder.imageView);
                    }
                }).setLoopTime(3000)
                .isAutoLoop(true)
                .setIndicatorSelectedColor(ContextCompat.getColor(XHThis, R.color.color_main))
                .setIndicatorNormalColor(ContextCompat.getColor(XHThis, R.color.text_d9))
                .setOnBannerListener(listener)
                .setIndicator(new CircleIndicator(XHThis));
    }


    //标记点击
    private void uploadClick(String pkId) {
        // Reports at most one click per 3500 ms window. A skipped click does not move
        // lastClickTime, so the window is measured from the last reported click. Example: after a
        // report at T, a click at T+2000 is skipped (2000 < 3500), and one at T+4000 is reported.
        if (System.currentTimeMillis() - lastClickTime < 3500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        bannerBrowse(pkId);
    }


    /**
     * Sends a browse record for the ad id once authorization lets the callback run. The result is
     * not used beyond the shared subscriber's own handling, and exceptions while building the
     * request are printed rather than thrown.
     */
    public void bannerBrowse(String adId) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(
                            HttpManager.getInstance().getPinHuoNetCacheApi(TAG)
                                    .bannerBrowse(adId)
                                    .compose(RxUtil.rxSchedulerHelper())
                                    .compose(RxUtil.handleResult())
                                    //这里指定了Subscriber
                                    .subscribeWith(new CommonSubscriber<Object>(getActivity()) {
                                        @Override
                                        public void onNext(Object model) {
                                            super.onNext(model);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                        }

                                    })
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, getActivity());

    }

    /**
     * Fetches the current supplies claim state and routes on its status. Status 0 runs an auth
     * check carrying the claim message and the bean, then opens the claim form. Any other status
     * opens the claim details. A null response opens nothing.
     */
    public void getMedicalSuppliesClaimInfo() {
        try {
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {
                    addSubscribe(
                            HttpManager.getInstance().getPinHuoNetCacheApi(TAG)
                                    .MedicalSuppliesClaimInfo()
                                    .compose(RxUtil.rxSchedulerHelper())
                                    .compose(RxUtil.handleResult())
                                    //这里指定了Subscriber
                                    .subscribeWith(new CommonSubscriber<MaterialBean>(getActivity()) {
                                        @Override
                                        public void onNext(MaterialBean model) {
                                            super.onNext(model);
                                            // Stored before branching, so the deferred auth lambda
                                            // reads the same bean that was checked.
                                            materialBean = model;
                                            if (materialBean != null) {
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
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                        }

                                    })
                    );
                    return null;
                }
            }, getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dot is visible unless read_flag is exactly "1", so an empty or missing flag counts as
     * unread. An empty list changes nothing, keeping the previous notice and dot state. A null
     * first element hides the dot but still leaves sysNoticeBean null, so taps on the notice line
     * are ignored.
     */
    private void initNotice(List<SysNoticeBean> list) {
        if (!ListUtils.isEmpty(list)) {
            sysNoticeBean = list.get(0);
            if (sysNoticeBean != null) {
                tv_notify_text.setText(FunctionHelper.getNotNullString(sysNoticeBean.getTitle()));
                if (StringUtil.isEmpty(sysNoticeBean.getRead_flag()) || !sysNoticeBean.getRead_flag().equals("1")) {
                    bluepoint.setVisibility(View.VISIBLE);
                } else {
                    bluepoint.setVisibility(View.INVISIBLE);
                }
            } else {
                bluepoint.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Asks the server whether signing is enabled, passing the subscriber a loading flag and text.
     * When it is not open, a prompt offers to go to the signing setup. When it is open, goOpenDurg
     * continues to prescribing. A null response does nothing.
     */
    public void getSignatureInfo() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                // The request is sent with an empty parameter map.
                HashMap<String, Object> hashMap = new HashMap<>();
                addSubscribe(
                        HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                                .getSignatureInfo(hashMap)
                                .compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<SignBean>(XHThis, true, "加载中") {
                                    @Override
                                    public void onNext(SignBean response) {
                                        super.onNext(response);
                                        if (response != null) {
                                            if (!response.isIsOpen()) {
                                                showSignPopWindow(ConstData.SIGN_TIPS);
                                            } else {
                                                goOpenDurg();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                    }
                                })
                );
                return null;
            }
        }, XHThis);

    }

    /**
     * Picks the prescribing entry screen. When the Chinese-first preference is set,
     * OpenChineseDrugAty opens with the right side shown. Otherwise RoomRecommendActivity opens,
     * showing the right side only when the Chinese state equals 2. Both pass isTmp true. Example:
     * Chinese-first false and state 1 open RoomRecommendActivity with isShowRight false.
     */
    private void goOpenDurg() {
        boolean hasChinese = PreferenceUtils.getInstance().getChineseState() == 2;
        if (PreferenceUtils.getInstance().getChineseFirst()) {
            startActivity(new Intent(XHThis, OpenChineseDrugAty.class)
                    .putExtra("isShowRight", true)
                    .putExtra("isTmp",true)
            );
        } else {
            startActivity(new Intent(XHThis, RoomRecommendActivity.class)
                    .putExtra("isShowRight", hasChinese)
                    .putExtra("isTmp",true)
            );
        }
    }

    /**
     * Shows a full-screen, focusable confirm popup with the given text: confirm dismisses and
     * opens OpenSignAty, and cancel just dismisses. The window is dimmed to 0.7 while the popup is
     * up. The dismiss listener restores 1, so every way of closing it, outside touches included,
     * undoes the dimming.
     */
    public void showSignPopWindow(String text) {
        //设置窗口的布局文件
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_content_sureandcancel, null);

        //新建弹窗，宽和高
        final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = view.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = view.findViewById(R.id.tv_item_cancel);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(text);
        tv_item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
        tv_item_ok.setText("去设置");
        tv_item_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        // Dismissing runs the dismiss listener, so the window alpha is back to 1 before the
        // signing setup screen opens.
        tv_item_ok.setOnClickListener(v -> {
            popWindow.dismiss();
            startActivity(new Intent(XHThis, OpenSignAty.class));
        });
        tv_item_cancel.setOnClickListener(v -> {
            popWindow.dismiss();
        });
        //设置一些属性
        popWindow.setOutsideTouchable(true);
        //测量View的宽高
        try {
            // Measuring with 0 and 0 asks for an unspecified size; a failure is printed and
            // ignored, because the popup was already created at match-parent size.
            view.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //提示框出现时背景半透明
        backgroundAlpha(0.7f);
        // Without an activity window the popup is never shown; backgroundAlpha has the same guard,
        // so the dim call above also did nothing in that case.
        if (getActivity() != null && getActivity().getWindow() != null) {
            popWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        //监听

        popWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Sets the alpha of the whole activity window, from 0.0 fully transparent to 1.0 opaque; does
     * nothing without an attached activity window.
     */
    public void backgroundAlpha(float bgAlpha) {
        if (getActivity() != null && getActivity().getWindow() != null) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            getActivity().getWindow().setAttributes(lp);
        }
    }

    /**
     * Fetches the first page of up to 10 articles with status 1 and an empty title filter. On
     * success, healthList is replaced even when the result is empty; on failure, the previous
     * items are kept. Either way, the empty text and the list swap visibility on whether
     * healthList is empty, and an ApiException also shows its message as a toast.
     */
    private void getNewsList() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> params = new HashMap<>();
                params.put("pageindex", 1);
                params.put("pagesize", 10);
                params.put("NewsTitle", "");
                params.put("status", 1);
                params.put("showArticle", 1);
                addSubscribe(
                        HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                                .getNewsList(params)
                                .compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<List<NewsData>>(XHThis, false, "") {
                                    @Override
                                    public void onNext(List<NewsData> response) {
                                        super.onNext(response);
                                        // Clearing before the emptiness check means an empty
                                        // response hides the list and shows the empty text.
                                        healthList.clear();
                                        if (!ListUtils.isEmpty(response)) {
                                            healthList.addAll(response);

                                        }
                                        empty_health.setVisibility(ListUtils.isEmpty(healthList) ? View.VISIBLE : View.GONE);
                                        healthRv.setVisibility(ListUtils.isEmpty(healthList) ? View.GONE : View.VISIBLE);

                                        healthAdapter.setDatas(healthList);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        empty_health.setVisibility(ListUtils.isEmpty(healthList) ? View.VISIBLE : View.GONE);
                                        healthRv.setVisibility(ListUtils.isEmpty(healthList) ? View.GONE : View.VISIBLE);
                                        if (e instanceof ApiException) {
                                            String message = ((ApiException) e).getErrorMessage();
                                            Toast.makeText(XHThis, message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }));
                return null;
            }
        }, XHThis);

    }

    /**
     * Same pattern for live sessions: page 1 and size 5, passed as strings, through
     * getPinHuoNetCacheApi. On success videoList is replaced; on failure it is kept. Visibility
     * follows whether videoList is empty, and an ApiException shows its message as a toast.
     * Exceptions while building the request are printed and swallowed.
     */
    public void getLiveList() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(
                            HttpManager.getInstance().getPinHuoNetCacheApi(TAG)
                                    .getLiveList(String.valueOf(1), String.valueOf(5))
                                    .compose(RxUtil.rxSchedulerHelper())
                                    .compose(RxUtil.handleResult())
                                    .subscribeWith(new CommonSubscriber<List<MyliveBean>>(XHThis, false, "加载中") {
                                        @Override
                                        public void onNext(List<MyliveBean> response) {
                                            super.onNext(response);
                                            videoList.clear();
                                            if (!ListUtils.isEmpty(response)) {
                                                videoList.addAll(response);

                                            }
                                            empty_video.setVisibility(ListUtils.isEmpty(videoList) ? View.VISIBLE : View.GONE);
                                            videoRv.setVisibility(ListUtils.isEmpty(videoList) ? View.GONE : View.VISIBLE);
                                            videoAdapter.setDatas(videoList);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            empty_video.setVisibility(ListUtils.isEmpty(videoList) ? View.VISIBLE : View.GONE);
                                            videoRv.setVisibility(ListUtils.isEmpty(videoList) ? View.GONE : View.VISIBLE);
                                            if (e instanceof ApiException) {
                                                String message = ((ApiException) e).getErrorMessage();
                                                Toast.makeText(XHThis, message, Toast.LENGTH_SHORT).show();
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
     * The title is built from the nickname, with the assistant name added in smaller text when one
     * is stored. The second line is the name, a full-width bar separator and the job title, with
     * either side left out when empty, so empty data still shows the separator. The avatar loads
     * only when a head URL exists, so an empty URL keeps the old image.
     */
    private void refreshHeadUI(UserData mUserData) {
        if (!StringUtil.isEmpty(PreferenceUtils.getInstance().getAssistName())) {
            title.setText(FunctionHelper.getNotNullString(PreferenceUtils.getInstance().getNickName() + "医生互联网工作室助理" + PreferenceUtils.getInstance().getAssistName()));
            title.setTextSize(13);
        } else {
            title.setText(FunctionHelper.getNotNullString(PreferenceUtils.getInstance().getNickName() + "医生互联网工作室"));
            title.setTextSize(14);
        }
        String infoStr = "";
        if (!StringUtil.isEmpty(mUserData.getCustName())) {
            infoStr += mUserData.getCustName();
        }
        infoStr += " ｜ ";
        if (!StringUtil.isEmpty(mUserData.getTitle())) {
            infoStr = infoStr + mUserData.getTitle();
        }
        hospCst.setText(infoStr);
        if (!StringUtil.isEmpty(mUserData.getHead())) {
            GlideUtls.glideCirclePic(XHThis, mUserData.getHead(), headIcon, R.drawable.ic_header_default, 8);
        }
        // Check status decides the badges: 0 shows the verified mark and sysMode and hides goAuth;
        // 1 hides all three; any other value shows only goAuth. Example: status 3 shows goAuth,
        // which onClick then sends to the registration step.
        goAuth.setVisibility((PreferenceUtils.getInstance().getCheckStatus() == 0 || PreferenceUtils.getInstance().getCheckStatus() == 1) ? View.GONE : View.VISIBLE);
        authEd.setVisibility(PreferenceUtils.getInstance().getCheckStatus() == 0 ? View.VISIBLE : View.GONE);
        sysMode.setVisibility(PreferenceUtils.getInstance().getCheckStatus() == 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * Reloads only the avatar. Unlike refreshHeadUI, it does not skip an empty head URL. Errors
     * are printed and swallowed.
     */
    public void refreshHead() {
        try {
            UserData mUserData = BWApplication.getInstance().getUserData();
            if (null != mUserData) {
                GlideUtls.glideCirclePic(XHThis, mUserData.getHead(), headIcon, R.drawable.ic_header_default, 8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the saved welcome text and opens the editor with it. A non-null response is stored in
     * content as its string form. A null response, or an error that is a NullPointerException,
     * opens the editor with whatever content already holds: the empty string at first, or text
     * from an earlier load. Other errors open nothing.
     */
    private void goWelCome() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(
                        HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                                .getFrConsultWelSpeech()
                                .compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                    @Override
                                    public void onNext(Object response) {
                                        super.onNext(response);
                                        if(response!=null){
                                            content = response.toString();
                                        }
                                        goToWelComeAty(content);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        if (e instanceof NullPointerException) goToWelComeAty(content);
                                    }
                                })
                );
                return null;
            }
        }, XHThis);
    }

    /**
     * Opens the welcome input screen with the text as the content extra.
     */
    private void goToWelComeAty(String response) {
        Intent intent = new Intent(XHThis, WelcomInputActivity.class);
        intent.putExtra("content", response);
        startActivity(intent);
    }

    /**
     * Last welcome text received; it persists across goWelCome calls and starts empty.
     */
    String content = "";
}
