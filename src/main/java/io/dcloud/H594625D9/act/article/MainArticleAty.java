/*
 * Shows a filterable, paged list of patient-education articles and videos, and opens the player or
 * a detail screen for a tapped item. onCreate wires the views, then loads the categories; the
 * category response selects the first category (or its first child) and triggers the first page of
 * articles. Every list load goes through getFirstData or the refresh callbacks into getNewsList,
 * which builds its query from shared fields (page, type, categoryId, startDate, endDate,
 * searchKey). It then clears or appends to oneList or twoList and swaps the RecyclerView's layout
 * manager and adapter. The side drawer edits pending filters (isSelSend and the dates) that tvSure
 * commits, and BWApplication.videoList is refilled after each load so a tapped video can be found
 * by position.
 */
package io.dcloud.H594625D9.act.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.adapter.ArticleOneAdapter;
import io.dcloud.H594625D9.act.article.adapter.ArticleTwoAdapter;
import io.dcloud.H594625D9.act.article.adapter.MenuAdapter;
import io.dcloud.H594625D9.act.article.adapter.SubTagAdapter;
import io.dcloud.H594625D9.act.article.mode.NewsCategories;
import io.dcloud.H594625D9.act.article.mode.NewsData;
import io.dcloud.H594625D9.act.drughouse.bean.MyGridDivider;
import io.dcloud.H594625D9.act.index.article.ArticleDetailActiivty;
import io.dcloud.H594625D9.act.index.article.NewArticleActivity;
import io.dcloud.H594625D9.act.video.VideoPlayListActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.di.http.model.XhMessageStatus;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.DisplayUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.SelTimeUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.widget.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 患教文章主页界面
 */
public class MainArticleAty extends BaseActivity implements View.OnClickListener{

    DrawerLayout mDrawerLayout;
    View drawer_content,view_right;
    TextView tvReset, tvSure,typeYes,typeNo,sendHis,addArticle,tvStart,tvEnd;
    LinearLayout bottom;
    /**
     * An empty string means the date is left out of the query; only the picker callbacks and the
     * reset button change these fields.
     */
    String startDate = "",endDate = "";

    /**
     * Pending published/unpublished choice shown in the drawer; it only reaches the query through
     * type when tvSure is pressed or a refresh event arrives.
     */
    boolean isSelSend = true;

    MenuAdapter menuAdapter;

    /**
     * menuList holds the top-level categories; subList holds the children of the selected one and
     * is the list handed to subTagAdapter.
     */
    List<NewsCategories> menuList = new ArrayList<>();
    List<NewsCategories> subList = new ArrayList<>();

    /**
     * twoList backs the two-column layout, used when type is 1 and displayType is 2; oneList backs
     * the single-column layout in every other case.
     */
    List<NewsData> twoList = new ArrayList<>();

    RecyclerView menuRv,recyclerView;

    MaxHeightRecyclerView subRecycler;

    View view;
    SubTagAdapter subTagAdapter;

    ArticleTwoAdapter articleTwoAdapter;
    /**
     * page is set to 1 before every first-page request and raised by one for each load-more; size
     * is fixed at 20 per page.
     */
    int page,size = 20;
    /**
     * Decides whether a response replaces the lists or appends to them, which refresh-layout
     * finish call is made, and whether the search box is read again.
     */
    boolean isRefresh =true;
    View empty;

    /**
     * Id of the selected category or child as a string; it is only sent while type is not 0.
     */
    String categoryId;
    /**
     * Sent as the "status" query value; 1 is the published state and also enables the category
     * filter.
     */
    private int type = 1;

    /**
     * Layout code of the selected category or child; 2 (with type 1) switches the list to two
     * columns.
     */
    private int displayType=1;

    List<NewsData> oneList = new ArrayList<>();
    ArticleOneAdapter articleOneAdapter;
    EditText et_search;
    String searchKey = "";
    ImageView clear;

    /**
     * Optional serializable extra; when present the bottom bar and the filter button are hidden,
     * and it is forwarded to every player and detail screen opened from here.
     */
    XhMessageStatus obj;

    /**
     * findViews must run before setView, which attaches listeners to the views it finds; the
     * category request comes last because its success starts the first list load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_mainarticle);
        obj = (XhMessageStatus) getIntent().getSerializableExtra("obj");
        findViews();
        setView();
        getNewsCategories();
    }

    /**
     * 查找界面组件
     */
    private void findViews(){
        bottom = findViewById(R.id.bottom);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        drawer_content = findViewById(R.id.drawer_content);
        // Making the drawer panel clickable makes it consume taps on its empty areas, so they do
        // not reach the list behind it.
        drawer_content.setClickable(true);
        tvReset = findViewById(R.id.tvReset);
        tvSure = findViewById(R.id.tvSure);
        tvStart  = findViewById(R.id.tvStart);
        tvEnd  = findViewById(R.id.tvEnd);
        typeYes  = findViewById(R.id.typeYes);
        typeNo = findViewById(R.id.typeNo);
        menuRv = findViewById(R.id.menuRv);
        // menuAdapter is created here because setView registers its listener before the menu
        // RecyclerView gets it; subTagAdapter is created later in setView.
        menuAdapter = new MenuAdapter(XHThis);
        sendHis = findViewById(R.id.sendHis);
        addArticle = findViewById(R.id.addArticle);
        subRecycler = findViewById(R.id.subRecycler);
        view = findViewById(R.id.view);
        recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.tv_search).setOnClickListener(this);
        et_search = findViewById(R.id.et_search);
        empty = findViewById(R.id.empty);
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        ((ImageView) findViewById(R.id.right_tv_iv)).setImageResource(R.drawable.iv_sx);
        findViewById(R.id.right_tv_iv).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.right_tv)).setText("筛选");
        findViewById(R.id.right_tv).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.right_tv)).setTextColor(ContextCompat.getColor(XHThis, R.color.text_black1f));
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("患教文章");
        view_right = findViewById(R.id.view_right);
        clear = findViewById(R.id.clear);
        refreshLayout = findViewById(R.id.refreshLayout);
    }
    private SmartRefreshLayout refreshLayout;


    private void setView() {
        // With obj present this screen hides the bottom bar and the filter button.
        if(obj!=null){
            bottom.setVisibility(View.GONE);
            findViewById(R.id.view_right).setVisibility(View.GONE);
        }else {
            bottom.setVisibility(View.VISIBLE);
            findViewById(R.id.view_right).setVisibility(View.VISIBLE);
        }

        // Top-menu tap: the clicked category's id and displayType are taken first, then replaced
        // by its first child's when it has children, so the query always targets the most specific
        // category. For example, tapping a category whose children are [A, B] checks A and loads
        // A's articles.
        menuAdapter.setLister(position -> {
            categoryId = menuList.get(position).getId() + "";
            displayType=menuList.get(position).getDisplayType();
            if (!ListUtils.isEmpty(menuList)){
                for(NewsCategories categories:menuList){
                    categories.setCheck(false);
                }
                menuList.get(position).setCheck(true);
                menuAdapter.setNewData(menuList);
            }

            // subList is rebuilt from the clicked category's children each time, with all check
            // flags cleared and the first child checked again.
            subList.clear();

            if (!ListUtils.isEmpty(menuList.get(position).getChildren())){
                subList.addAll(menuList.get(position).getChildren());

                for(NewsCategories categories:subList){
                    categories.setCheck(false);
                }
                subList.get(0).setCheck(true);
                categoryId = subList.get(0).getId() + "";
                displayType = subList.get(0).getDisplayType();
            }


            subRecycler.setVisibility(ListUtils.isEmpty(subList) ? View.GONE : View.VISIBLE);
            view.setVisibility(ListUtils.isEmpty(subList) ? View.GONE : View.VISIBLE);

            subTagAdapter.setNewData(subList);
            //归中
            if (menuRv.getLayoutManager() != null) {
                RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
                smoothScroller.setTargetPosition(position);
                menuRv.getLayoutManager().startSmoothScroll(smoothScroller);
            }

            // A category change always restarts at page 1 so results from the old category are
            // replaced.
            getFirstData();
        });

        menuRv.setLayoutManager(new LinearLayoutManager(XHThis,LinearLayoutManager.HORIZONTAL,false));
        menuRv.setAdapter(menuAdapter);



        // Lays out the child tags in wrapping rows; vertical scrolling is turned off for the tag
        // area.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(XHThis, FlexDirection.ROW, FlexWrap.WRAP){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        subRecycler.setLayoutManager(flexboxLayoutManager);
        subTagAdapter = new SubTagAdapter(XHThis);

        // Child-tag tap: only the id, displayType and check flag change; the parent selection in
        // menuList stays as it is.
        subTagAdapter.setLister(position -> {
           categoryId = subList.get(position).getId() + "";

           displayType = subList.get(position).getDisplayType();

            if (!ListUtils.isEmpty(subList)){
                for(NewsCategories categories:subList){
                    categories.setCheck(false);
                }
                subList.get(position).setCheck(true);

                subTagAdapter.setNewData(subList);
            }

            getFirstData();
        });


        subRecycler.setAdapter(subTagAdapter);




        // Initial single-column layout; getNewsList swaps in a new layout manager on every
        // response.
        GridLayoutManager gridLayoutManager = new  GridLayoutManager(XHThis,1){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(gridLayoutManager);

        // The decoration belongs to the RecyclerView, so it stays in effect when getNewsList
        // replaces the layout manager.
        recyclerView.addItemDecoration(new MyGridDivider(DisplayUtil.dip2px(XHThis,10),DisplayUtil.dip2px(XHThis,10),false));

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        articleOneAdapter = new ArticleOneAdapter(XHThis);

        // Item tap routes by type. Type 1 with newsType 2 is a video: an empty URL shows a toast;
        // otherwise the player opens at the video's index in BWApplication.videoList. Other type 1
        // items open ArticleDetailAty with pid and type as strings. Type 0 items open
        // ArticleDetailActiivty with itemId, articleType, and a "type" extra that is 1 when this
        // screen's type is 0 and 0 otherwise. Any other type does nothing.
        articleOneAdapter.setLister(pos->{

            if(oneList.get(pos).getType() == 1){
                if(oneList.get(pos).getNewsType()==2){
                    if(StringUtil.isEmpty(oneList.get(pos).getVideoUrl())){
                        showShort("视频地址为空，无法播放");
                        return;
                    }
                    Intent intent = new Intent(XHThis, VideoPlayListActivity.class)
                            .putExtra("obj",obj)
                            .putExtra("pos",getVideoPosition(oneList.get(pos).getVideoUrl()));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(XHThis, ArticleDetailAty.class)
                            .putExtra("obj",obj)
                            .putExtra("pid",String.valueOf(oneList.get(pos).getPkid()))
                            .putExtra("type",String.valueOf(oneList.get(pos).getType())));
                }
            }else if(oneList.get(pos).getType() == 0){
                startActivity(new Intent(XHThis, ArticleDetailActiivty.class)
                        .putExtra("type",type == 0 ? 1 : 0)
                        .putExtra("obj",obj)
                        .putExtra("itemId",String.valueOf(oneList.get(pos).getPkid()))
                        .putExtra("articleType",String.valueOf(oneList.get(pos).getType())));
            }
        });

        articleTwoAdapter =  new ArticleTwoAdapter(XHThis);

        // Same routing as the single-column listener, reading from twoList for the two-column
        // layout.
        articleTwoAdapter.setLister(pos->{

            if(twoList.get(pos).getType() == 1){
                if(twoList.get(pos).getNewsType()==2){
                    if(StringUtil.isEmpty(twoList.get(pos).getVideoUrl())){
                        showShort("视频地址为空，无法播放");
                        return;
                    }
                    Intent intent = new Intent(XHThis, VideoPlayListActivity.class)
                            .putExtra("obj",obj)
                            .putExtra("pos",getVideoPosition(twoList.get(pos).getVideoUrl()));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(XHThis, ArticleDetailAty.class)
                            .putExtra("obj",obj)
                            .putExtra("pid",String.valueOf(twoList.get(pos).getPkid()))
                            .putExtra("type",String.valueOf(twoList.get(pos).getType())));
                }
            }else if(twoList.get(pos).getType() == 0){
                startActivity(new Intent(XHThis, ArticleDetailActiivty.class)
                        .putExtra("type",type == 0 ? 1 : 0)
                        .putExtra("obj",obj)
                        .putExtra("itemId",String.valueOf(twoList.get(pos).getPkid()))
                        .putExtra("articleType",String.valueOf(twoList.get(pos).getType())));
            }
        });

        recyclerView.setAdapter(articleOneAdapter);


        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh reloads from page 1, replacing the current list.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            page = 1;
            getNewsList();

        });

        // Load-more asks for the next page; getNewsList lowers page again if that request fails.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            page++;
            getNewsList();

        });

        clear.setOnClickListener(this);
        view_right.setOnClickListener(this);
        typeYes.setOnClickListener(this);
        typeNo.setOnClickListener(this);
        sendHis.setOnClickListener(this);
        addArticle.setOnClickListener(this);

        // The fast-click guard keeps a double tap from opening two pickers. An empty start date is
        // set to the first day of the month before the picker opens, so the value is stored even
        // if no date is picked. Choices are bounded by DateUtil.getCommonStartTime and today.
        tvStart.setOnClickListener(view -> {
            if(FunctionHelper.isFastClick())return;

            if(StringUtil.isEmpty(startDate)){
                startDate = DateUtil.getCurMonthFirstDay();
            }

            SelTimeUtils.selectTime(XHThis, "请选择时间", DateUtil.getCommonStartTime(),
                    DateUtil.getCurrentDate(),
                    startDate, startDate -> {
                        // The callback parameter shadows the field, hence the explicit this.
                        this.startDate = startDate;
                        tvStart.setText(this.startDate);
                    });

        });

        // Same as the start picker, with today as the default stored when the end date is empty.
        tvEnd.setOnClickListener(view -> {
            if(FunctionHelper.isFastClick())return;

            if(StringUtil.isEmpty(endDate)){
                endDate = DateUtil.getCurrentDate();
            }

            SelTimeUtils.selectTime(XHThis, "请选择时间", DateUtil.getCommonStartTime(),
                    DateUtil.getCurrentDate(),
                    endDate, endDate -> {
                        this.endDate = endDate;
                        tvEnd.setText(this.endDate);
                    });
        });

        // Confirms the drawer: the dates are already stored by the pickers, so only isSelSend is
        // copied into type before the category rows are updated and page 1 is reloaded.
        tvSure.setOnClickListener(view -> {
            if(mDrawerLayout != null){
                mDrawerLayout.closeDrawers();
            }

            type= isSelSend ? 1 : 0;


            changeTabUI();

            getFirstData();

        });

        // Reset only changes the drawer state; type and the list stay as they are until tvSure is
        // pressed.
        tvReset.setOnClickListener(view -> {
            endDate = startDate = "";
            isSelSend = true;
            changeSendType();

            tvStart.setText(startDate);
            tvEnd.setText(endDate);
        });
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        if(event==null)return;
        // ReFresh_Article carries an int status in data; it sets both type and isSelSend so the drawer
        // and query agree. The list reloads even when data is null, keeping the current status.
        if(event.id==EventBusId.ReFresh_Article){
            if(event.data!=null) {
                // data must be an Integer here; any other type fails the cast.
                type =   (int)event.data;
                isSelSend = type == 1;

                changeTabUI();
            }

            getFirstData();
        }

    }

    /**
     * Category rows are shown for the published state and hidden otherwise, whether or not the
     * current category has children.
     */
    private void changeTabUI(){
        menuRv.setVisibility(isSelSend ? View.VISIBLE : View.GONE);
        subRecycler.setVisibility(isSelSend ? View.VISIBLE : View.GONE);
        view.setVisibility(!isSelSend  ? View.GONE : View.VISIBLE);
    }


    /**
     * Forces a replacing load of page 1, which also makes getNewsList read the search box again.
     */
    private void getFirstData(){
        isRefresh = true;
        page = 1;
        getNewsList();
    }

    @Override
    public void onClick(View view){

        int vId = view.getId();

        if(vId==R.id.left_iv){
            finish();
        }else if(vId == R.id.view_right){
            // When the drawer opens, empty dates display defaults without storing them, and
            // isSelSend is reset from the committed type, so an unconfirmed choice from an earlier
            // opening is discarded.
            if(mDrawerLayout.isDrawerOpen(drawer_content)){
                mDrawerLayout.closeDrawers();
            }else {
                if(StringUtil.isEmpty(startDate)){
                    tvStart.setText(DateUtil.getCurMonthFirstDay());
                }else{
                    tvStart.setText(startDate);
                }

                if(StringUtil.isEmpty(endDate)){
                    tvEnd.setText(DateUtil.getCurrentDate());
                }else{
                    tvEnd.setText(endDate);
                }

                isSelSend = type == 1 ? true : false;
                changeSendType();

               mDrawerLayout .openDrawer(drawer_content);
            }
        }else if(vId == R.id.typeYes){
            // Tapping the already selected option is ignored.
            if(isSelSend){
                return;
            }

            isSelSend = true;
            changeSendType();
        }else if(vId == R.id.typeNo){
            if(!isSelSend){
                return;
            }

            isSelSend = false;
            changeSendType();
        }else if(vId == R.id.addArticle){
            startActivity(new Intent(XHThis, NewArticleActivity.class));
        }else if(vId == R.id.sendHis){
            startActivity(new Intent(XHThis, ArticleSendHisActivity.class));
        }else if(vId == R.id.tv_search){
            getFirstData();
        }else if(vId == R.id.clear){
            // Clearing the text does not reload; the previous keyword applies until the next
            // search or refresh.
            et_search.setText("");
        }

    }

    private void changeSendType(){
        // Both buttons are first set to the unselected style, and then only the chosen one is
        // highlighted.
        typeYes.setBackgroundResource(R.drawable.bg_btn_f567);
        typeNo.setBackgroundResource(R.drawable.bg_btn_f567);
        typeYes.setTextColor(ContextCompat.getColor(XHThis,R.color.color_787d));
        typeNo.setTextColor(ContextCompat.getColor(XHThis,R.color.color_787d));

        if(isSelSend){
            typeYes.setBackgroundResource(R.drawable.bg_stoke_main30);
            typeYes.setTextColor(ContextCompat.getColor(XHThis,R.color.color_main));
        }else {
            typeNo.setBackgroundResource(R.drawable.bg_stoke_main30);
            typeNo.setTextColor(ContextCompat.getColor(XHThis,R.color.color_main));
        }
    }


    /**
     * 获取文章分类
     */
    public void getNewsCategories(){
        // The request is issued from the onGo callback passed to BaseHttpUtils.goAuthorization;
        // categories come from the caching API, whereas the article list uses the non-caching one.
        try {
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG)
                            .getNewsCategories()
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<NewsCategories>>(XHThis) {
                                @Override
                                public void onNext(List<NewsCategories> t) {
                                    super.onNext(t);

                                    if(!ListUtils.isEmpty(t)){
                                        // Results are appended without clearing menuList, so this
                                        // runs once, from onCreate.
                                        menuList.addAll(t);
                                    }

                                    // This runs even for an empty result, so the article list
                                    // still loads, only without a category filter.
                                    initMenuData();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // Only ApiException messages are toasted here; other errors
                                    // get no toast from this handler.
                                    if (e instanceof ApiException) {
                                        String msg = ((ApiException) e).getErrorMessage();
                                        Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }));



                    return null;
                }
            }, XHThis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMenuData(){
        // With no categories, the menu, tag row and divider are hidden.
        menuRv.setVisibility(ListUtils.isEmpty(menuList) ? View.GONE : View.VISIBLE);
        subRecycler.setVisibility(ListUtils.isEmpty(menuList) ? View.GONE : View.VISIBLE);
        view.setVisibility(ListUtils.isEmpty(menuList) ? View.GONE : View.VISIBLE);

        if(!ListUtils.isEmpty(menuList)){
            // The first category is selected by default; if it has children, the first child
            // supplies categoryId and displayType, just as a menu tap does.
            menuList.get(0).setCheck(true);
            categoryId = menuList.get(0).getId() + "";

            displayType=menuList.get(0).getDisplayType();

            if(!ListUtils.isEmpty(menuList.get(0).getChildren())){
                subList.addAll(menuList.get(0).getChildren());

                subList.get(0).setCheck(true);
                displayType = subList.get(0).getDisplayType();
                categoryId = subList.get(0).getId() + "";
                view.setVisibility(View.VISIBLE);
                subRecycler.setVisibility(View.VISIBLE);
            }else {
                view.setVisibility(View.GONE);
                subRecycler.setVisibility(View.GONE);
            }
        }

        menuAdapter.setNewData(menuList);

        subTagAdapter.setNewData(subList);


        // The first article load happens here, after the category defaults are set.
        getFirstData();
    }



    /**
     * 获取患教文章列表
     */
    private void getNewsList(){
        // The search text is read when a first page is requested, and that keyword is kept for
        // later pages as well.
        if(isRefresh){
            searchKey = et_search.getText().toString();
        }
        // The keyword is copied to a local so the request built in the callback uses the value
        // captured now.
        String keyword = searchKey;
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                Map<String,Object> params = new HashMap<>();

                // page, size, title keyword and status are always sent; the other filters are
                // added only when set.
                params.put("pageindex",page);
                params.put("pagesize",size);

                params.put("NewsTitle",keyword);
                params.put("status",type);

                // The category filter applies only when type is not 0.
                if(type != 0){//已发布
                    if(!StringUtil.isEmpty(categoryId))
                        params.put("categoryId",categoryId);
                }

                if(!StringUtil.isEmpty(startDate)){
                    params.put("startDate",startDate);
                }

                if(!StringUtil.isEmpty(endDate)){
                    params.put("endDate",endDate);
                }

                // Each call adds a new subscription; the handlers below read isRefresh, type and
                // displayType when the response arrives, not when the request was made.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getNewsList(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<NewsData>>(XHThis,false,"") {
                            @Override
                            public void onNext(List<NewsData> t) {
                                super.onNext(t);
                                // Both lists are cleared on a first page, so a switch between the
                                // one- and two-column layouts never mixes old items in.
                                if(isRefresh){
                                    twoList.clear();
                                    oneList.clear();
                                    refreshLayout.finishRefresh();
                                }else {
                                    refreshLayout.finishLoadMore();
                                }

                                if(!ListUtils.isEmpty(t)){

                                    if(type == 1 && displayType==2){
                                        twoList.addAll(t);
                                    }else {
                                        oneList.addAll(t);
                                    }
                                }

                                // The layout manager and adapter are rebuilt on every response,
                                // load-more included, so the layout always follows the current
                                // type and displayType.
                                if(type == 1 && displayType==2){

                                    GridLayoutManager  gridLayoutManager = new  GridLayoutManager(XHThis,2){
                                        @Override
                                        public boolean canScrollVertically() {
                                            return false;
                                        }
                                    };

                                    recyclerView.setLayoutManager(gridLayoutManager);
                                    recyclerView.setAdapter(articleTwoAdapter);
                                    articleTwoAdapter.setNewData(twoList);
                                    // The empty view and the list swap visibility based on the
                                    // accumulated list, not just this page.
                                    empty.setVisibility(ListUtils.isEmpty(twoList) ? View.VISIBLE : View.GONE);
                                    recyclerView.setVisibility(ListUtils.isEmpty(twoList) ? View.GONE : View.VISIBLE);
                                    // The video list is rebuilt from every item shown so far, so
                                    // player positions match the list on screen.
                                    addVideoToList(twoList);
                                }else {

                                    GridLayoutManager  gridLayoutManager = new  GridLayoutManager(XHThis,1){
                                        @Override
                                        public boolean canScrollVertically() {
                                            return false;
                                        }
                                    };

                                    recyclerView.setLayoutManager(gridLayoutManager);

                                    recyclerView.setAdapter(articleOneAdapter);
                                    articleOneAdapter.setNewData(oneList);
                                    empty.setVisibility(ListUtils.isEmpty(oneList) ? View.VISIBLE : View.GONE);
                                    recyclerView.setVisibility(ListUtils.isEmpty(oneList) ? View.GONE : View.VISIBLE);
                                    addVideoToList(oneList);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A failed load-more puts page back, so the next attempt asks for
                                // the same page again; for example, a failed page 3 leaves page at
                                // 2, and the next load-more requests 3.
                                if(isRefresh){
                                    refreshLayout.finishRefresh();
                                }else {
                                    page--;
                                    refreshLayout.finishLoadMore();
                                }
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
     * Refills the shared static list with the items whose newsType is 2, in list order, replacing
     * whatever was stored before.
     */
    private void addVideoToList(List<NewsData> list){
        BWApplication.videoList.clear();

        for(NewsData data:list){
            if(data.getNewsType() == 2){
                BWApplication.videoList.add(data);
            }
        }
    }

    /**
     * 从视频列表中获取点击视频所在位置
     */
    private int getVideoPosition(String videoUrl){
        // Returns the index of the first stored video whose URL equals videoUrl, or 0 when none
        // match or the list is empty. For example, with stored URLs [a, b, c] and b tapped, it
        // returns 1.
        if(!ListUtils.isEmpty(BWApplication.videoList)){
            for(int i = 0; i < BWApplication.videoList.size(); i++){
                if(videoUrl.equals(BWApplication.videoList.get(i).getVideoUrl())){
                    return i;
                }
            }
        }
        return 0;
    }
}
