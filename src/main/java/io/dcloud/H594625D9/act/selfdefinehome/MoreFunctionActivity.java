/*
 * Builds a "more functions" screen: a five-column grid of function entries loaded from the server
 * and grouped under title rows and separator rows. onCreate sets up the top bar, then the grid and
 * adapter, then requests the personalization config, whose groups initDate flattens into the
 * single list the adapter shows. Tapping an entry row sends its group id to goFunction, which
 * opens the matching activity. Id 7 first asks the server whether signing is open, then shows a
 * popup leading to OpenSignAty or continues to the prescription screens chosen from stored
 * preferences.
 */
package io.dcloud.H594625D9.act.selfdefinehome;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.address.MyaddressAty;
import io.dcloud.H594625D9.act.article.MainArticleAty;
import io.dcloud.H594625D9.act.chinesedrug.OpenChineseDrugAty;
import io.dcloud.H594625D9.act.drughouse.MyDrugHouseAty;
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
import io.dcloud.H594625D9.act.live.MyLiveListAty;
import io.dcloud.H594625D9.act.market.MarketAty;
import io.dcloud.H594625D9.act.patient.PatientSetttingActivity;
import io.dcloud.H594625D9.act.patient.SendGroupMsgActivity;
import io.dcloud.H594625D9.act.person.HeartandPatientInviteAty;
import io.dcloud.H594625D9.act.person.MineAppointmentActivity;
import io.dcloud.H594625D9.act.person.MineChufangActvity;
import io.dcloud.H594625D9.act.person.MineScoreActivity;
import io.dcloud.H594625D9.act.person.PersonInfoActivity;
import io.dcloud.H594625D9.act.question.QuestionListAty;
import io.dcloud.H594625D9.act.selfdefinehome.adapter.MoreFunctionAdapter;
import io.dcloud.H594625D9.act.selfdefinehome.bean.ConfigFunctionBean;
import io.dcloud.H594625D9.act.selfdefinehome.bean.FunctionBean;
import io.dcloud.H594625D9.act.sign.OpenSignAty;
import io.dcloud.H594625D9.act.sign.moudle.SignBean;
import io.dcloud.H594625D9.act.subaccount.MySubListAty;
import io.dcloud.H594625D9.act.tmprecipel.TmpRecipelListAty;
import io.dcloud.H594625D9.act.traditionalrecipe.TraditionalRecipeAty;
import io.dcloud.H594625D9.activity.CommonSettingsActivity;
import io.dcloud.H594625D9.activity.RecommendedPurchaseActivity;
import io.dcloud.H594625D9.activity.ScheduleActivity;
import io.dcloud.H594625D9.activity.TeamMemberActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreFunctionActivity extends BaseActivity {
    RecyclerView recyclerView;
    MoreFunctionAdapter functionMenuAdapter;
    /**
     * Shared by the span lookup, the click listener and the adapter, so list indices must line up
     * with adapter positions; row types are 0 for a group title, 1 for a clickable entry and 2 for
     * a separator line.
     */
    List<FunctionBean> functionMenuList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_function);
        findView();
        // setView must run before getPersonalization, because the response handler hands data to
        // functionMenuAdapter, which setView creates.
        setView();
        getPersonalization();
    }

    private void findView() {
        ((ImageView)findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        // The back arrow just closes this screen.
        findViewById(R.id.left_iv).setOnClickListener(v->finish());
        ((TextView)findViewById(R.id.title_tv)).setText("更多应用");
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
    }

    private void setView() {
        functionMenuAdapter=new MoreFunctionAdapter(XHThis);
        // Five spans per row: entry rows take one span each, and every other row type fills a
        // whole row.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(XHThis,5);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Titles and separators (type not 1) span all 5 columns; entries take 1. For a
                // title followed by 7 entries, the grid shows the title row, then 5 entries, then
                // 2 entries on the next row, then the separator on its own row.
                return functionMenuList.get(position).getType() != 1 ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        // Lets the grid size itself from its content.
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        functionMenuAdapter.setItemClickListener(position -> {
            // Only entry rows react to taps; clicks on titles and separator lines are ignored.
            if(functionMenuList.get(position).getType()==1){
                goFunction(functionMenuList.get(position).getGroupId());
            }
        });
        recyclerView.setAdapter(functionMenuAdapter);
    }
    private void getPersonalization() {
        // The request is built inside the onGo callback passed to BaseHttpUtils.goAuthorization,
        // so it runs only when that helper calls onGo.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> params = new HashMap<>();
                // Asks for the personalization config of type 1.
                params.put("type",1);
                // The subscription is passed to addSubscribe, and the chain applies RxUtil's
                // scheduler and result handling before the subscriber sees it.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getPersonalization(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<ConfigFunctionBean>(MoreFunctionActivity.this.XHThis, true,
                                "加载中") {

                            @Override
                            public void onNext(ConfigFunctionBean bean) {
                                super.onNext(bean);

                                // A null result leaves the grid as it was.
                                if (bean != null) {
                                    initDate(bean);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Only ApiException failures show their message in a toast; other
                                // errors are handled only by the base subscriber.
                                if (e instanceof ApiException) {
                                    String errorMessage = ((ApiException) e).getErrorMessage();
                                    Toast.makeText(MoreFunctionActivity.this.XHThis, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        },XHThis);
    }

    /**
     * Flattens server groups into display rows. Groups of type 2 go straight into
     * functionMenuList, other non-zero types are collected in hideList and appended after them,
     * and type 0 groups are dropped. Example: groups A(type 2, items a1,a2), B(type 1, item b1),
     * C(type 0), D(type 2, item d1) give [titleA, a1, a2, line, titleD, d1, line, titleB, b1,
     * line].
     */
    private void initDate(ConfigFunctionBean bean) {
        // Cleared first so that a repeated load replaces the rows instead of adding to them.
        functionMenuList.clear();
        List<FunctionBean> hideList=new ArrayList<>();
        // When the groups are empty, the cleared list is still passed to the adapter below, so the
        // grid shows nothing.
        if(!ListUtils.isEmpty(bean.getGroups())){
            for(ConfigFunctionBean.GroupsBean group:bean.getGroups()){
                if(group.getType()==2){
                    FunctionBean title=new FunctionBean();
                    title.setType(0);
                    title.setName(group.getContent());
                    functionMenuList.add(title);

                    for(FunctionBean item:group.getList()){
                        // Each entry from the response has its type set to 1 in place, which is
                        // what the span lookup and click check test for.
                        item.setType(1);
                        functionMenuList.add(item);
                    }
                    FunctionBean line=new FunctionBean();
                    line.setType(2);
                    functionMenuList.add(line);
                }else if(group.getType()!=0){
                    FunctionBean title=new FunctionBean();
                    title.setType(0);
                    title.setName(group.getContent());
                    hideList.add(title);

                    for(FunctionBean item:group.getList()){
                        item.setType(1);
                        hideList.add(item);
                    }
                    FunctionBean line=new FunctionBean();
                    line.setType(2);
                    hideList.add(line);
                }

            }
        }
        // Groups collected in hideList always come after every type 2 group, in their server
        // order.
        functionMenuList.addAll(hideList);
        // The adapter receives this same list instance.
        functionMenuAdapter.setDataList(functionMenuList);
    }

    /**
     * Maps an entry's group id to its screen; ids not listed fall to default and do nothing.
     */
    private void goFunction(int groupId) {
        switch (groupId){
            case 38:
                startActivity(new Intent(XHThis, MineScoreActivity.class));
                break;
            case 7://电子处方笺
                // Unlike the other cases, this entry opens nothing directly; it first checks the
                // signing status on the server.
                getSignatureInfo();
                break;
            case 18://预约单
                startActivity(new Intent(XHThis, MineAppointmentActivity.class));
                break;
            case 17://个人资料
                startActivity(new Intent(XHThis, PersonInfoActivity.class));
                break;
            case 21://地址管理
                startActivity(new Intent(XHThis, MyaddressAty.class));
                break;
            case 15://设置(暂停问诊)
                startActivity(new Intent(XHThis, PatientSetttingActivity.class));
                break;
            case 16://随访
                startActivity(new Intent(XHThis, FollowPlanListActivity.class));
                break;
            case 11://群发
                startActivity(new Intent(XHThis, SendGroupMsgActivity.class));
                break;
            case 6://日程
                startActivity(new Intent(XHThis, ScheduleActivity.class));
                break;
            case 8:
                startActivity(new Intent(XHThis, RoomRecordsActivity.class));
                break;
            case 5://邀请患者
                startActivity(new Intent(XHThis, PatientInviteActivity.class));
                break;
            case 37://子账号管理
                startActivity(new Intent(XHThis, MySubListAty.class));
                break;
            case 22://我的收藏
                startActivity(new Intent(XHThis, MineCollectActivity.class));
                break;
            case 20://处方
                startActivity(new Intent(XHThis, MineChufangActvity.class));
                break;
            case 9://常用方
                startActivity(new Intent(XHThis, MyDrugHouseAty.class));
                break;
            case 24://常用处方
                startActivity(new Intent(XHThis, RoomChufangActivity.class));
                break;
            case 25:
                startActivity(new Intent(XHThis, GeneralDrugsAty.class));
                break;
            case 10://我的圈子
                startActivity(new Intent(XHThis, RoomCircleActivity.class));
                break;
            case 23://常用病例
                startActivity(new Intent(XHThis, RoomDiseaseActivity.class));
                break;
            case 26://购药
                startActivity(new Intent(XHThis, GoodsOnHomeAty.class));
                break;
            case 31://邀请患者
                startActivity(new Intent(XHThis, HeartandPatientInviteAty.class));
                break;
            case 12://通用设置
                startActivity(new Intent(XHThis, CommonSettingsActivity.class));
                break;
            case 32://问题反馈
                startActivity(new Intent(XHThis, QuestionListAty.class));
                break;
            case 33:
                startActivity(new Intent(XHThis, MainArticleAty.class));
                break;
            case 34://传统中医
                startActivity(new Intent(XHThis, TraditionalRecipeAty.class));
                break;
            case 29://拼货
                startActivity(new Intent(XHThis, RecommendedPurchaseActivity.class));
                break;
            case 28:
                startActivity(new Intent(XHThis, TeamMemberActivity.class));
                break;
            case 13://直播设置
                startActivity(new Intent(XHThis, MyLiveListAty.class));
                break;
            case 30://服务市场
                startActivity(new Intent(XHThis, MarketAty.class));
                break;
            case 35://临时处方
                startActivity(new Intent(XHThis, TmpRecipelListAty.class));
                break;
            case 36://购买记录
                startActivity(new Intent(XHThis, SendBuyHistoryAty.class));
                break;
            default:
                break;
        }
    }

    //首先判断用户是否开通 签章功能
    public void getSignatureInfo() {
        // Sends an empty parameter map; as with the config request, it runs only from
        // goAuthorization's onGo callback.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> params = new HashMap<>();
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getSignatureInfo(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<SignBean>(MoreFunctionActivity.this.XHThis, true,
                                "加载中") {

                            @Override
                            public void onNext(SignBean bean) {
                                super.onNext(bean);
                                // A null result does nothing, and errors go only to the base
                                // subscriber's onError.
                                if (bean != null) {
                                    //未开通则提示去开通
                                    if (!bean.isIsOpen()) {
                                        // When signing is not open, the popup shows
                                        // ConstData.SIGN_TIPS and offers a way to set it up;
                                        // otherwise the user goes straight on to the prescription
                                        // screen.
                                        showSignPopWindow(ConstData.SIGN_TIPS);
                                    } else {
                                        goOpenDrug();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    //判断完成后，显示窗口
    public void showSignPopWindow(String content) {
        // Inflated without a parent, so the popup's own size parameters decide its layout.
        final View view = LayoutInflater.from(XHThis).inflate(R.layout.pop_content_sureandcancel, null);
        // MATCH_PARENT for both sizes, so the overlay covers the whole window. Passing
        // true makes it focusable, so it takes input while shown.
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) view.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) view.findViewById(R.id.tv_item_cancel);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(content);

        tv_item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
        tv_item_ok.setText("去设置");
        tv_item_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));

        // The popup is dismissed before OpenSignAty starts, so the dismiss listener restores the
        // background alpha.
        tv_item_ok.setOnClickListener(v -> {
            window.dismiss();
            startActivity(new Intent(XHThis, OpenSignAty.class));
        });
        // Cancel only closes the popup.
        tv_item_cancel.setOnClickListener(v -> window.dismiss());

        // 设置点击窗口外边窗口消失
        window.setOutsideTouchable(true);
        try {
            // Measures the content with unspecified size limits. Any exception is only printed, so
            // the popup is still shown.
            view.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置背景透明度
        backgroundAlpha(0.7f);
        //设置在中间显示
        window.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        //在dismiss中恢复透明度
        window.setOnDismissListener(() -> backgroundAlpha(1f));
    }
    /**
     * Chooses the prescription entry screen from stored preferences, and both routes pass isTmp as
     * true.
     */
    private void goOpenDrug() {
        // isShowRight is true only when the stored Chinese-medicine state equals 2.
        boolean isShowRight = PreferenceUtils.getInstance().getChineseState() == 2;
        if (PreferenceUtils.getInstance().getChineseFirst()) {
            // When getChineseFirst is true, OpenChineseDrugAty opens with isShowRight forced to
            // true whatever the stored state is; otherwise RoomRecommendActivity gets the value
            // computed above.
            startActivity(new Intent(XHThis, OpenChineseDrugAty.class).putExtra("isShowRight", true).putExtra("isTmp", true));
        } else {
            startActivity(new Intent(XHThis, RoomRecommendActivity.class).putExtra("isShowRight", isShowRight).putExtra("isTmp", true));
        }
    }
}
