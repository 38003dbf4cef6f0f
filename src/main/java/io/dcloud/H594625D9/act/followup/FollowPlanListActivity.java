/*
 * Shows one of three lists in a single RecyclerView, chosen by curMenuPos and curTabPos: follow-up
 * templates (menu 1), medical check plans (menu 0, tab 0), or follow-up check items (menu 0, tabs
 * 1 to 3, sent as type). getData attaches the matching adapter and starts the matching request.
 * All requests share page, size and isRefresh, which pull-to-refresh, load-more, onResume, the
 * search button, selMenu and selTab set before calling getData. Each response either replaces or
 * extends its own backing list, toggles the empty view and hands the list to its adapter.
 * Confirmation popups come before template deletion and reminder sending, and the list reloads
 * after either.
 */
package io.dcloud.H594625D9.act.followup;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.adapter.FollowPlanAdapter;
import io.dcloud.H594625D9.act.followup.adapter.FollowTemplateAdapter;
import io.dcloud.H594625D9.act.followup.adapter.MedicalPlanAdapter;
import io.dcloud.H594625D9.act.followup.bean.FollowItemBean;
import io.dcloud.H594625D9.act.followup.bean.FollowUpHomeBean;
import io.dcloud.H594625D9.act.followup.bean.FollowupTemplateBean;
import io.dcloud.H594625D9.act.followup.bean.MedicalCheckPlanBean;
import io.dcloud.H594625D9.act.followup.bean.UserBriefBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.hyphenate.chatui.ui.ChatActivity;
import io.dcloud.H594625D9.utils.FunctionHelper;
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

public class FollowPlanListActivity extends BaseActivity implements View.OnClickListener{

    RelativeLayout menu1;
    RelativeLayout menu2;
    TextView menuText1;
    TextView menuText2;
    View menuView1;
    View menuView2;
    EditText et_search;
    TextView tv_search;
    LinearLayout tab1;
    LinearLayout tab2;
    LinearLayout tab3;
    LinearLayout tab4;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    View view1;
    View view2;
    View view3;
    View view4;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    View empty;
    View searchMode;
    View tabMode;

    /**
     * 0 shows the search bar, the tabs and a plan or check list; 1 shows the template list.
     * getData treats any value other than 1 like 0.
     */
    int curMenuPos=0;
    /**
     * 0 selects the plan list; 1, 2 and 3 select the check list and are mirrored into type before
     * loading.
     */
    int curTabPos=0;
    /**
     * True makes the next response replace its list and end the refresh animation. False makes it
     * append and end the load-more animation.
     */
    boolean isRefresh=true;
    /**
     * 1-based page index sent as pageindex. Load-more raises it before the request, and a failed
     * load-more lowers it again.
     */
    int page=1;
    /**
     * Page size sent as pagesize by every paged request. getTabNum sends its own literal 20
     * instead.
     */
    int size=20;
    /**
     * Backing lists for the three adapters. The click handlers index into them by adapter
     * position, so each must hold exactly the rows its adapter was last given.
     */
    List<FollowupTemplateBean> templateList=new ArrayList<>();
    List<MedicalCheckPlanBean> planList=new ArrayList<>();
    List<FollowItemBean> dataList=new ArrayList<>();
    FollowTemplateAdapter templateAdapter;
    MedicalPlanAdapter planAdapter;
    FollowPlanAdapter followPlanAdapter;
    /**
     * Patient passed in by the caller, or null. When set, the search box is locked to this
     * patient's name and the patient is forwarded to AddFollowPlanActivity.
     */
    UserBriefBean curUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_plan_list);
        // getSerializableExtra returns null when the extra is absent, which leaves the screen in
        // unlocked search mode.
        curUser= (UserBriefBean) getIntent().getSerializableExtra("curUser");
        curMenuPos=getIntent().getIntExtra("curMenuPos",0);
        curTabPos=getIntent().getIntExtra("curTabPos",0);
        // Keeps type in step with an opening tab of 1 to 3. For example, curTabPos 2 sends type 2
        // on the first load, while tab 0 leaves the default 1, which the plan list never sends.
        if(curTabPos>0){
            type=curTabPos;
        }
        // findView must run before setView because setView dereferences every bound view. No data
        // is loaded here; the first load comes from onResume, which follows onCreate.
        findView();
        setView();

    }
    /**
     * Binds the layout's views to fields, makes the back icon finish the activity and sets the
     * header title.
     */
    private void findView(){
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("\u968f\u8bbf\u8ddf\u8e2a");

        menu1 = (RelativeLayout) findViewById(R.id.menu1);
        menu2 = (RelativeLayout) findViewById(R.id.menu2);
        menuText1 = (TextView) findViewById(R.id.menuText1);
        menuText2 = (TextView) findViewById(R.id.menuText2);
        menuView1 = findViewById(R.id.menuView1);
        menuView2 = findViewById(R.id.menuView2);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tab1 = (LinearLayout) findViewById(R.id.tab1);
        tab2 = (LinearLayout) findViewById(R.id.tab2);
        tab3 = (LinearLayout) findViewById(R.id.tab3);
        tab4 = (LinearLayout) findViewById(R.id.tab4);
        searchMode = findViewById(R.id.searchMode);
        tabMode = findViewById(R.id.tabMode);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        refreshLayout =  (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView =  (RecyclerView)findViewById(R.id.recyclerView);
        empty=  findViewById(R.id.empty);

    }
    /**
     * Wires the refresh layout, the three adapters and the click listeners, then applies the
     * starting menu and tab styling without loading anything.
     */
    private void setView(){

        // Clearing the text does not reload the list. Only the search button or another reload
        // picks up the new, empty key.
        findViewById(R.id.clear).setOnClickListener(view -> et_search.setText(""));

        // Shows the add icon in the header. Its click is handled by onClick's view_right branch,
        // which opens AddFollowPlanActivity.
        findViewById(R.id.oneIv).setBackgroundResource(R.drawable.icon_menu_add);
        findViewById(R.id.oneIv).setVisibility(View.VISIBLE);
        findViewById(R.id.view_right).setVisibility(View.VISIBLE);
        findViewById(R.id.view_right).setOnClickListener(this);

        // Default tab labels. getMedicalCheckList and getTabNum rewrite them with counts appended.
        tv1.setText("\u65b9\u6848");
        tv2.setText("\u4eca\u5929");
        tv3.setText("\u8fd1\u4e00\u5468");
        tv4.setText("\u5df2\u8fc7\u671f");

        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        // Pull-to-refresh always restarts from page 1 and replaces the current list.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh=true;
            page=1;
            getData();
        });
        // Load-more advances page before requesting. Each request's onError undoes the step if the
        // request fails.
        refreshLayout.setOnLoadMoreListener(refreshLayout ->{
            isRefresh=false;
            page++;
            getData();
        });

        // A template tap opens AddFollowPlanActivity prefilled from that template; the delete
        // action goes through a confirmation popup first.
        templateAdapter = new FollowTemplateAdapter(XHThis);
        templateAdapter.setItemClickListener(new FollowTemplateAdapter.ItemClickListener() {
            @Override
            public void itemClick(int pos) {
                // templateId is turned into a String with String.valueOf before being put in the
                // extra. curUser may be null here and is passed as is.
                startActivity(new Intent(XHThis,AddFollowPlanActivity.class).
                        putExtra("curUser",curUser).
                        putExtra("templateId",String.valueOf(templateList.get(pos).getTemplateId())));
            }

            @Override
            public void delete(int pos) {
                // On confirmation the template id reaches DeleteFollowupTemplate.
                showDelTmpPop("\u786e\u8ba4\u8981\u5220\u9664\u8be5\u6a21\u677f?",String.valueOf(templateList.get(pos).getTemplateId()));
            }
        });

        planAdapter = new MedicalPlanAdapter(XHThis);
        // A plan tap opens PlanDetailAty with that plan's planId.
        planAdapter.setItemClickListener(pos -> {
            startActivity(new Intent(XHThis,PlanDetailAty.class)
            .putExtra("planId",planList.get(pos).getPlanId()));
        });

        followPlanAdapter = new FollowPlanAdapter(XHThis);
        // Check-item actions: a reminder through a confirmation popup, plan detail, or a chat with
        // the item's patient.
        followPlanAdapter.setSendLister(new FollowPlanAdapter.SendLister() {
            @Override
            public void sendNotice(int pos) {
                // The confirmation text places the item's member name between two fixed strings.
                // The item's scheduleId goes to sendMind only if the user confirms.
                showSendWindow("\u662f\u5426\u53d1\u9001\u63d0\u9192\u7ed9\u60a3\u8005"+dataList.get(pos).getMemberName()+"\u63d0\u9192\u5176\u6309\u65f6\u5b8c\u6210\u68c0\u67e5?",dataList.get(pos).getScheduleId());
            }

            @Override
            public void seeDetail(int pos) {
                startActivity(new Intent(XHThis,PlanDetailAty.class)
                        .putExtra("planId",dataList.get(pos).getPlanId()));
            }

            @Override
            public void goChat(int pos) {
                Intent in = new Intent(XHThis, ChatActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The chat screen takes the patient id as an int, so memberId must be a decimal
                // integer string; otherwise parseInt throws before startActivity runs.
                in.putExtra("hz_mid", Integer.parseInt(dataList.get(pos).getMemberId()));
                in.putExtra("chatType", 1);
                in.putExtra("EXTRA_Chat_Get", true);
                startActivity(in);
            }
        });

        // One LinearLayoutManager serves all three adapters, because getData swaps adapters on the
        // same RecyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(XHThis));

        tv_search.setOnClickListener(this);
        menu1.setOnClickListener(this);
        menu2.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);

        // setMenu and setTab only style the selection. Unlike selMenu and selTab, they do not load
        // data, so startup loading is left to onResume.
        setMenu();
        setTab();
        // A preset patient fixes the search key to that name, and every list request then filters
        // by it. Disabling the clear button keeps it from being emptied.
        if(curUser!=null){
            et_search.setText(curUser.getName());
            et_search.setEnabled(false);
            findViewById(R.id.clear).setEnabled(false);
        }else{
            et_search.setEnabled(true);
            findViewById(R.id.clear).setEnabled(true);
        }
    }
    /**
     * Picks adapter and request from the current selection. For example, curMenuPos 0 with
     * curTabPos 2 attaches followPlanAdapter and calls getMedicalCheckList with type 2. The
     * adapter is attached before the request so the response's setNewData lands in the list on
     * screen.
     */
    private void getData(){
        if(curMenuPos==1){
            recyclerView.setAdapter(templateAdapter);
            getFollowupTemplateList();
        }else {
            if(curTabPos==0){
                recyclerView.setAdapter(planAdapter);
                getMedicalCheckPlanList();
            }else {
                recyclerView.setAdapter(followPlanAdapter);
                getMedicalCheckList();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads page 1, so changes made in AddFollowPlanActivity or
        // PlanDetailAty show up.
        isRefresh=true;
        page=1;
        getData();
        // Tab counts are fetched separately only on the plan tab. For tabs 1 to 3,
        // getMedicalCheckList fills the counts itself; on menu 1 the tabs are hidden.
        if(curMenuPos==0&&curTabPos==0){
            getTabNum();
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Search reloads page 1 with the current text. The key is read inside the request methods,
        // and the template list ignores it.
        if (id == R.id.tv_search) {
            isRefresh=true;
            page=1;
            getData();
        } else if (id == R.id.view_right) {
            startActivity(new Intent(XHThis,AddFollowPlanActivity.class)
                    .putExtra("curUser",curUser));
        } else if (id == R.id.menu1) {
            // Tapping the already selected menu returns early, so it neither restyles nor reloads.
            if(curMenuPos==0){
                return;
            }else {
                curMenuPos=0;
                selMenu();
            }
        } else if (id == R.id.menu2) {
            if(curMenuPos==1){
                return;
            }else {
                curMenuPos=1;
                selMenu();
            }
        } else if (id == R.id.tab1) {
            if(curTabPos==0){
                return;
            }else {
                // Tab 0 leaves type unchanged because the plan list request does not send it.
                curTabPos=0;
                selTab();
            }
        } else if (id == R.id.tab2) {
            if(curTabPos==1){
                return;
            }else {
                curTabPos=1;
                // type must be set before selTab, because selTab reaches getData, which reads
                // type.
                type=1;
                selTab();
            }
        } else if (id == R.id.tab3) {
            if(curTabPos==2){
                return;
            }else {
                curTabPos=2;
                type=2;
                selTab();
            }
        } else if (id == R.id.tab4) {
            if(curTabPos==3){
                return;
            }else {
                curTabPos=3;
                type=3;
                selTab();
            }
        }
    }

    /**
     * Styles the selected menu and shows or hides the search bar and tabs for it. Used once at
     * startup.
     */
    private void setMenu(){

        int selColor= ContextCompat.getColor(XHThis,R.color.color_main);
        reSetMenu();
        // Both sections are hidden first, so a curMenuPos other than 0 or 1 leaves them hidden and
        // neither menu highlighted.
        searchMode.setVisibility(View.GONE);
        tabMode.setVisibility(View.GONE);
        switch (curMenuPos){
            case 0:
                menuText1.setTextColor(selColor);
                menuView1.setVisibility(View.VISIBLE);
                menuText1.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                menuText1.setTypeface(Typeface.DEFAULT_BOLD);

                // Only the first menu shows the search bar and the tabs
                searchMode.setVisibility(View.VISIBLE);
                tabMode.setVisibility(View.VISIBLE);
                break;
            case 1:
                menuText2.setTextColor(selColor);
                menuView2.setVisibility(View.VISIBLE);
                menuText2.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                menuText2.setTypeface(Typeface.DEFAULT_BOLD);
                break;
        }

    }
    /**
     * Same styling as setMenu, followed by a reload of page 1. curTabPos is kept, so switching
     * back to menu 0 returns to the tab chosen before.
     */
    private void selMenu(){

        int selColor= ContextCompat.getColor(XHThis,R.color.color_main);
        reSetMenu();
        searchMode.setVisibility(View.GONE);
        tabMode.setVisibility(View.GONE);
        switch (curMenuPos){
            case 0:
                menuText1.setTextColor(selColor);
                menuView1.setVisibility(View.VISIBLE);
                menuText1.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                menuText1.setTypeface(Typeface.DEFAULT_BOLD);

                searchMode.setVisibility(View.VISIBLE);
                tabMode.setVisibility(View.VISIBLE);
                break;
            case 1:
                menuText2.setTextColor(selColor);
                menuView2.setVisibility(View.VISIBLE);
                menuText2.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                menuText2.setTypeface(Typeface.DEFAULT_BOLD);
                break;
        }
        // A new menu needs a fresh first page, because getData then attaches a different adapter
        // and list.
        isRefresh=true;
        page=1;
        getData();

    }

    /**
     * Styles the selected tab without loading. A curTabPos outside 0 to 3 leaves every tab in the
     * default style.
     */
    private void setTab(){

        int selColor= ContextCompat.getColor(XHThis,R.color.color_main);
        reSetTab();
        switch (curTabPos){
            case 0:
                tv1.setTextColor(selColor);
                view1.setVisibility(View.VISIBLE);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                tv1.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case 1:
                tv2.setTextColor(selColor);
                view2.setVisibility(View.VISIBLE);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                tv2.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case 2:
                tv3.setTextColor(selColor);
                view3.setVisibility(View.VISIBLE);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                tv3.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case 3:
                tv4.setTextColor(selColor);
                view4.setVisibility(View.VISIBLE);
                tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                tv4.setTypeface(Typeface.DEFAULT_BOLD);
                break;


        }
    }
    /**
     * Same styling as setTab, followed by a reload of page 1 for the newly selected tab.
     */
    private void selTab(){

        int selColor= ContextCompat.getColor(XHThis,R.color.color_main);
        reSetTab();
        switch (curTabPos){
            case 0:
                tv1.setTextColor(selColor);
                view1.setVisibility(View.VISIBLE);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                tv1.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case 1:
                tv2.setTextColor(selColor);
                view2.setVisibility(View.VISIBLE);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                tv2.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case 2:
                tv3.setTextColor(selColor);
                view3.setVisibility(View.VISIBLE);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                tv3.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case 3:
                tv4.setTextColor(selColor);
                view4.setVisibility(View.VISIBLE);
                tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                tv4.setTypeface(Typeface.DEFAULT_BOLD);
                break;


        }
        isRefresh=true;
        page=1;
        getData();
    }
    /**
     * Returns both menus to the unselected style: default color, 14sp, normal weight, indicator
     * hidden. The selected menu is then raised to 16sp bold.
     */
    private void reSetMenu(){
        int defaultColor= ContextCompat.getColor(XHThis,R.color.text_black);
        menuText1.setTextColor(defaultColor);
        menuText2.setTextColor(defaultColor);
        // INVISIBLE rather than GONE keeps the indicator's space, so the menu row does not shift
        // when the selection changes.
        menuView1.setVisibility(View.INVISIBLE);
        menuView2.setVisibility(View.INVISIBLE);
        menuText1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        menuText2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        menuText1.setTypeface(Typeface.DEFAULT);
        menuText2.setTypeface(Typeface.DEFAULT);
    }
    /**
     * Returns all four tabs to the unselected style at 12sp; the selected tab is then raised to
     * 14sp bold. Indicators stay INVISIBLE so the layout keeps their space.
     */
    private void reSetTab(){
        int defaultColor= ContextCompat.getColor(XHThis,R.color.text_black);

        tv1.setTextColor(defaultColor);
        tv2.setTextColor(defaultColor);
        tv3.setTextColor(defaultColor);
        tv4.setTextColor(defaultColor);
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        tv1.setTypeface(Typeface.DEFAULT);
        tv2.setTypeface(Typeface.DEFAULT);
        tv3.setTypeface(Typeface.DEFAULT);
        tv4.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Loads a page of follow-up templates.
     */
    public void getFollowupTemplateList() {
        // The request is built inside goAuthorization's onGo callback. Exceptions thrown while
        // building it, or by goAuthorization, are only logged, and then no response callback runs.
        try {
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {
                    try {
                        Map<String, Object> params = new HashMap<>();
                        // page and size are read when onGo runs, so they reflect whatever the
                        // caller set just before.
                        params.put("pageindex", page);
                        params.put("pagesize", size);
                        addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).getFollowupTemplateList(params)
                                .compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<List<FollowupTemplateBean>>(XHThis) {
                                    @Override
                                    public void onNext(List<FollowupTemplateBean> t) {
                                        super.onNext(t);
                                        // The list is cleared only when the response arrives, so
                                        // the old rows stay visible while a refresh is loading.
                                        if(isRefresh){
                                            templateList.clear();
                                            refreshLayout.finishRefresh();
                                        }else {
                                            refreshLayout.finishLoadMore();
                                        }
                                        // A null or empty page adds nothing. After a load-more,
                                        // page keeps its incremented value in that case.
                                        if(!(ListUtils.isEmpty(t))){
                                               templateList.addAll(t);
                                        }
                                        // Exactly one of the empty view and the list is visible,
                                        // based on the accumulated list rather than the last page.
                                        empty.setVisibility(ListUtils.isEmpty(templateList)?View.VISIBLE:View.GONE);
                                        recyclerView.setVisibility(ListUtils.isEmpty(templateList)?View.GONE:View.VISIBLE);
                                        templateAdapter.setNewData(templateList);

                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                        // A failed load-more lowers page so the next attempt asks
                                        // for the same page. For example, page 2 becomes 3 on
                                        // load-more, the request fails, and page is back at 2. A
                                        // failed refresh keeps the old rows.
                                        if(isRefresh){
                                            refreshLayout.finishRefresh();
                                        }else {
                                            refreshLayout.finishLoadMore();
                                            page--;
                                        }
                                        empty.setVisibility(ListUtils.isEmpty(templateList)?View.VISIBLE:View.GONE);
                                        recyclerView.setVisibility(ListUtils.isEmpty(templateList)?View.GONE:View.VISIBLE);
                                        // Only ApiException carries a message to show; other
                                        // errors show no toast here.
                                        if (t instanceof ApiException) {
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before deleting a template.
     */
    private void showDelTmpPop(String string,String tmpId){
        // Reuses the shared confirm/cancel layout. Both buttons dismiss the window, and only
        // confirm triggers the delete.
        final View view = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        // The window covers the screen. Passing true makes it focusable.
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        final TextView sureTv = view.findViewById(R.id.tv_item_ok);
        final TextView cancelTv = view.findViewById(R.id.tv_item_cancel);
        final TextView content = view.findViewById(R.id.tv_content);
        content.setText(string);
        sureTv.setTextColor(ContextCompat.getColor(XHThis,R.color.text_black));
        cancelTv.setTextColor(ContextCompat.getColor(XHThis,R.color.text_black));
        sureTv.setOnClickListener(v -> {
            window.dismiss();
            DeleteFollowupTemplate(tmpId);
        });
        cancelTv.setOnClickListener(v -> {
            window.dismiss();
        });
        // Touching outside the content also dismisses the window, and that runs the same dismiss
        // listener that restores the dimming.
        window.setOutsideTouchable(true);

        try {
            // measure(0, 0) passes unspecified measure specs. A failure here is only logged and
            // does not stop the popup from showing.
            view.measure(0, 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Dims the activity while the popup is open. The dismiss listener below restores full
        // alpha however the window is closed.
        backgroundAlpha(0.7f);
        // Shown centered over the parent_ll view.
        window.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER,0, 0);
        window.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }
    /**
     * Deletes a template and reloads the template list.
     */
    private void DeleteFollowupTemplate(String tmpId){
        // Posts {"templateId": id} as JSON. On success it reloads page 1 of the template list
        // directly rather than through getData, since deletion is only reachable from the template
        // menu.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try{
                    JSONObject jo=new JSONObject();
                    jo.put("templateId",tmpId);
                    // The body is sent as UTF-8 JSON text built from the JSONObject.
                    RequestBody toJson=RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jo.toString());
                    // Write calls use the no-cache API, while the list loads use the cache API.
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).DeleteFollowupTemplate(toJson)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<Object>(XHThis,true,"") {
                                @Override
                                public void onNext(Object t) {
                                    super.onNext(t);
                                    ViewHub.showivToast("\u64cd\u4f5c\u6210\u529f");
                                    isRefresh=true;
                                    page=1;
                                    getFollowupTemplateList();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    // An ApiException shows its message and leaves the list
                                    // unchanged.
                                    if (t instanceof ApiException) {
                                        String msg = ((ApiException) t).getErrorMessage();
                                        Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                    }else if(t instanceof NullPointerException){
                                        // A NullPointerException from the result handling is treated as success
                                        ViewHub.showivToast("\u64cd\u4f5c\u6210\u529f");
                                        isRefresh=true;
                                        page=1;
                                        getFollowupTemplateList();
                                    }
                                }
                            }));

                }catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        },XHThis);
    }

    /**
     * Loads a page of medical check plans, filtered by the searched patient name.
     */

    public void getMedicalCheckPlanList() {
        // The key is read on the calling thread before goAuthorization. An empty key sends no
        // patientName, which leaves the plan list unfiltered by name.
        String key = et_search.getText().toString();
        try {
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {
                    try {
                        Map<String, Object> params = new HashMap<>();
                        params.put("pageindex", page);
                        params.put("pagesize", size);
                        if (!StringUtil.isEmpty(key)) {
                            params.put("patientName", key);
                        }
                        addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).getMedicalCheckPlanList(params)
                                .compose(RxUtil.rxSchedulerHelper())
                                .compose(RxUtil.handleResult())
                                .subscribeWith(new CommonSubscriber<List<MedicalCheckPlanBean>>(XHThis) {
                                    @Override
                                    public void onNext(List<MedicalCheckPlanBean> t) {
                                        super.onNext(t);
                                        // Same replace-or-append rule as the template list,
                                        // applied to planList.
                                        if(isRefresh){
                                            planList.clear();
                                            refreshLayout.finishRefresh();
                                        }else {
                                            refreshLayout.finishLoadMore();
                                        }
                                        if(!(ListUtils.isEmpty(t))){
                                            planList.addAll(t);
                                        }
                                        empty.setVisibility(ListUtils.isEmpty(planList)?View.VISIBLE:View.GONE);
                                        recyclerView.setVisibility(ListUtils.isEmpty(planList)?View.GONE:View.VISIBLE);
                                        planAdapter.setNewData(planList);

                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                        if(isRefresh){
                                            refreshLayout.finishRefresh();
                                        }else {
                                            refreshLayout.finishLoadMore();
                                            // Load-more failure restores page, as in
                                            // getFollowupTemplateList.
                                            page--;
                                        }
                                        empty.setVisibility(ListUtils.isEmpty(planList)?View.VISIBLE:View.GONE);
                                        recyclerView.setVisibility(ListUtils.isEmpty(planList)?View.GONE:View.VISIBLE);
                                        if (t instanceof ApiException) {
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 1, 2 or 3, set from the opening tab in onCreate and by tabs 1 to 3 in onClick. Tab 0 never
     * changes it.
     */
    private int type=1;
    /**
     * Loads the follow-up checks of the selected tab together with the tab counts.
     */
    public void getMedicalCheckList() {
        // Same key handling as getMedicalCheckPlanList. type chooses which of tabs 1 to 3 the
        // server returns.
        String key = et_search.getText().toString();

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    Map<String, Object> params = new HashMap<>();
                    if(!StringUtil.isEmpty(key)){
                        params.put("patientName", key);
                    }
                    params.put("pageindex", page);
                    params.put("pagesize", size);
                    params.put("type", type);
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).MedicalCheckList(params)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<FollowUpHomeBean>(XHThis,true, "\u52a0\u8f7d\u4e2d") {
                                @Override
                                public void onNext(FollowUpHomeBean t) {
                                    super.onNext(t);
                                    // Labels are reset on every response before counts are added,
                                    // so a count missing from this response does not leave a stale
                                    // number behind. For example, nowCount "3" turns the second
                                    // label into its default text followed by "(3)".
                                    tv1.setText("\u65b9\u6848");
                                    tv2.setText("\u4eca\u5929");
                                    tv3.setText("\u8fd1\u4e00\u5468");
                                    tv4.setText("\u5df2\u8fc7\u671f");
                                    // The refresh animation is ended before the list is rebuilt.
                                    if(isRefresh){
                                        refreshLayout.finishRefresh();
                                        dataList.clear();
                                    }else {
                                        refreshLayout.finishLoadMore();
                                    }
                                    // A null body adds no rows and no counts. After a refresh that
                                    // clears dataList, this shows the empty view.
                                    if(t!=null){
                                        if(!StringUtil.isEmpty(t.getNowCount())){
                                            tv2.setText(FunctionHelper.getNotNullString("\u4eca\u5929("+t.getNowCount()+")"));
                                        }
                                        if(!StringUtil.isEmpty(t.getWeekCount())){
                                            tv3.setText(FunctionHelper.getNotNullString("\u8fd1\u4e00\u5468("+t.getWeekCount()+")"));
                                        }
                                        if(!StringUtil.isEmpty(t.getCount())){
                                            tv4.setText(FunctionHelper.getNotNullString("\u5df2\u8fc7\u671f("+t.getCount()+")"));
                                        }
                                        // Items are appended in server order after any rows kept
                                        // from earlier pages.
                                        if (!ListUtils.isEmpty(t.getItems())) {
                                            dataList.addAll(t.getItems());
                                        }
                                    }
                                    empty.setVisibility(ListUtils.isEmpty(dataList)?View.VISIBLE:View.GONE);
                                    recyclerView.setVisibility(ListUtils.isEmpty(dataList)?View.GONE:View.VISIBLE);
                                    followPlanAdapter.setNewData(dataList);

                                }

                                @Override
                                public void onError(Throwable t) {
                                    // Unlike the other list loads, this onError shows no
                                    // ApiException toast of its own.
                                    super.onError(t);
                                    // Any error ends the refresh or load-more here and updates the
                                    // empty view.
                                    if(isRefresh){
                                        refreshLayout.finishRefresh();
                                    }else {
                                        refreshLayout.finishLoadMore();
                                        page--;
                                    }
                                    empty.setVisibility(ListUtils.isEmpty(dataList)?View.VISIBLE:View.GONE);
                                    recyclerView.setVisibility(ListUtils.isEmpty(dataList)?View.GONE:View.VISIBLE);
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
     * @param Stype text shown in the confirmation window
     */
    private void showSendWindow(String Stype,String scheduleId) {
        // Same popup mechanics as showDelTmpPop, except the confirm text uses the main color.
        // Confirming calls sendMind with the row's scheduleId.
        final View view = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        final TextView sureTv = view.findViewById(R.id.tv_item_ok);
        final TextView cancelTv = view.findViewById(R.id.tv_item_cancel);
        final TextView content = view.findViewById(R.id.tv_content);
        content.setText(Stype);
        sureTv.setTextColor(ContextCompat.getColor(XHThis,R.color.color_main));
        cancelTv.setTextColor(ContextCompat.getColor(XHThis,R.color.text_black));
        sureTv.setOnClickListener(v -> {
            window.dismiss();
            sendMind(scheduleId);
        });
        cancelTv.setOnClickListener(v -> {
            window.dismiss();
        });
        // Outside touches dismiss the window without sending, and the dismiss listener restores
        // the background alpha.
        window.setOutsideTouchable(true);
        try {
            view.measure(0, 0);
        }
        catch (
                Exception e1) {
            e1.printStackTrace();
        }
        backgroundAlpha(0.7f);
        window.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER,0, 0);
        window.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });

    }

    /**
     * Sends a reminder for the given schedule and reloads the list.
     */
    private void sendMind(String schedudleId) {
        // Posts {"scheduleId": id}. A JSONException while building the body is only logged, and
        // the request is then sent without that key.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jo=new JSONObject();
                try {
                    jo.put("scheduleId",schedudleId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody toJson=RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                        jo.toString());
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).SendRemid(toJson)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Object>(XHThis,true, "\u52a0\u8f7d\u4e2d") {
                            @Override
                            public void onNext(Object t) {
                                super.onNext(t);
                                // After a reminder succeeds, getData reloads page 1 of whichever
                                // list is currently selected.
                                ViewHub.showivToast("\u53d1\u9001\u63d0\u9192\u6210\u529f");
                                isRefresh=true;
                                page=1;
                                getData();
                            }

                            @Override
                            public void onError(Throwable t) {
                                // Errors other than NullPointerException get no handling here
                                // beyond the base subscriber's.
                                super.onError(t);
                                // A NullPointerException from the result handling is treated as success
                                if(t instanceof NullPointerException){
                                    ViewHub.showivToast("\u53d1\u9001\u63d0\u9192\u6210\u529f");
                                    isRefresh=true;
                                    page=1;
                                    getData();
                                }

                            }
                        }));

                return null;
            }
        },XHThis);

    }
    /**
     * Fetches only the tab counts for the plan tab. It always asks for page 1, size 20 and type 1
     * with the current search key, so the counts follow the same name filter; the returned items
     * are ignored.
     */
    public void getTabNum() {
        String key = et_search.getText().toString();

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    Map<String, Object> params = new HashMap<>();
                    if(!StringUtil.isEmpty(key)){
                        params.put("patientName", key);
                    }
                    params.put("pageindex", 1);
                    params.put("pagesize", 20);
                    params.put("type", 1);
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).MedicalCheckList(params)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<FollowUpHomeBean>(XHThis,true, "\u52a0\u8f7d\u4e2d") {
                                @Override
                                public void onNext(FollowUpHomeBean t) {
                                    super.onNext(t);
                                    // Labels are reset before counts are added, so a missing count
                                    // shows the plain label.
                                    tv1.setText("\u65b9\u6848");
                                    tv2.setText("\u4eca\u5929");
                                    tv3.setText("\u8fd1\u4e00\u5468");
                                    tv4.setText("\u5df2\u8fc7\u671f");
                                    if(t!=null){
                                        if(!StringUtil.isEmpty(t.getNowCount())){
                                            tv2.setText(FunctionHelper.getNotNullString("\u4eca\u5929("+t.getNowCount()+")"));
                                        }
                                        if(!StringUtil.isEmpty(t.getWeekCount())){
                                            tv3.setText(FunctionHelper.getNotNullString("\u8fd1\u4e00\u5468("+t.getWeekCount()+")"));
                                        }
                                        if(!StringUtil.isEmpty(t.getCount())){
                                            tv4.setText(FunctionHelper.getNotNullString("\u5df2\u8fc7\u671f("+t.getCount()+")"));
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    // A failure leaves the labels as they were.
                                    super.onError(t);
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
