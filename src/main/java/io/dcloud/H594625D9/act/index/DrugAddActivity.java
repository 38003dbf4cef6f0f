/*
 * Lets the user pick medication for a patient from six tabs selected by sortType. Each tab has its
 * own list, adapter and page counters. refreshSortUI swaps the RecyclerView adapter and loads page
 * one; pull-to-refresh, load-more and search go through refreshDate, loadMoreDate and getDate.
 * Tabs 0 to 3 load through AsyncTasks on the application executor, and tabs 4 and 5 through Rx
 * calls. Selections are shared through static BWApplication collections, and a chosen prescription
 * is returned with setResult before the activity finishes.
 */
package io.dcloud.H594625D9.act.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.adapter.DrugAddSortAdapter;
import io.dcloud.H594625D9.act.index.adapter.NoStocksAdapter;
import io.dcloud.H594625D9.act.market.MarketDetailAty;
import io.dcloud.H594625D9.act.market.bean.MarketingBean;
import io.dcloud.H594625D9.act.recommenddrug.EditMarketAty;
import io.dcloud.H594625D9.act.selfdefinehome.weight.FullyLinearLayoutManager;
import io.dcloud.H594625D9.act.westdrug.EditWestDrugAty;
import io.dcloud.H594625D9.act.westdrug.adapter.ChufangListAdapter;
import io.dcloud.H594625D9.act.westdrug.adapter.DrugAddAdapter;
import io.dcloud.H594625D9.act.westdrug.adapter.RecomBuyAdapter;
import io.dcloud.H594625D9.act.westdrug.adapter.RecomendMarketAdapter;
import io.dcloud.H594625D9.act.westdrug.adapter.XufangAdapter;
import io.dcloud.H594625D9.act.westdrug.bean.RecommenDrugBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.constant.Constants;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.di.http.model.StoreHouseBean;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.api.DrugApi;
import io.dcloud.H594625D9.presenter.api.MasterApi;
import io.dcloud.H594625D9.presenter.data.ChufangData;
import io.dcloud.H594625D9.presenter.data.ChufangItem;
import io.dcloud.H594625D9.presenter.data.DeptChildData;
import io.dcloud.H594625D9.presenter.data.DeptData;
import io.dcloud.H594625D9.presenter.data.DeptItemTmp;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.UseDosageData;
import io.dcloud.H594625D9.presenter.data.XufangData;
import io.dcloud.H594625D9.presenter.data.XufangItem;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugAddActivity extends BaseActivity {
    ImageView mTopLeftIv;
    private ImageView right_iv;
    private TextView mTopRightTv;

    /**
     * Underline indicators for the tabs. resetTab hides all of them and refreshSortUI shows one:
     * view1 for tab 3, view2 for tab 0, view3 for tab 1 and view4 for tab 2.
     */
    private View view1, view2, view3, view4;
    private RelativeLayout rl_type_left, rl_type_mid, rl_type_right;
    private TextView tv_type_left, tv_type_mid, tv_type_right;
    private TextView tv_cart_num;
    private ImageView ic_cart;

    /**
     * Serves both tab 1 and tab 3; both read the same mData4Show list, so switching between them
     * reloads that list from page one.
     */
    DrugAddAdapter dataAdapter;
    //处方列表
    XufangAdapter xufangAdapter;
    /**
     * Adapter for tab 2, bound to mDataChufangList; its clicks go to chuClickEvent.
     */
    ChufangListAdapter chufangAdapter;
    private RecyclerView recyclerview;
    private SmartRefreshLayout refreshLayout;
    /**
     * Read from the "isTmp" intent extra; when true, onCreate hides the leftmost tab (sortType 0).
     */
    boolean isTmp;
    private EditText searchEt;
    private TextView searchTv;
    private View rl_empty_tip;
    private TextView tv_empty_tip;
    /**
     * These lists outlive tab switches; onResume binds the current tab's list to its adapter
     * again.
     */
    List<XufangData> mDataXufangList = new ArrayList<>();
    List<ChufangData> mDataChufangList = new ArrayList<>();
    List<DrugData> mData4Show = new ArrayList<>();
    /**
     * Flattened category rows built by DeptGetAsyncTask: parent rows have itemType 0 and
     * selectable rows have itemType 1.
     */
    List<DeptItemTmp> mData4ShowTmp = new ArrayList<>();
    /**
     * Each list type keeps a pair of page numbers. The *Tmp value is the page being requested, and
     * the other is the last page that loaded successfully. A failed request therefore leaves the
     * committed page unchanged, so the next load-more asks for the same page again.
     */
    private int pageNum = 1;
    private int pageTmpNum = 1;
    private int pageNumX = 1;
    private int pageTmpNumX = 1;
    /**
     * Committed page for tab 2; pageTmpNumC below is the page requested from getCommonRecipeList.
     */
    private int pageNumC = 1;
    private int pageTmpNumC = 1;//常备方
    // Raised by every list request, so a list task started before it is ignored when it finishes.
    private int requestSeq = 0;
    /**
     * Kept in step with the search box by the TextWatcher in setViews; the AsyncTasks read it when
     * they run, while the Rx tabs read the search box text directly.
     */
    private String keywordStr = "";
    /**
     * Category filter passed to the drug queries; an empty string means no filter, which is also
     * the pkid of the first row DeptGetAsyncTask builds.
     */
    private String classId = "";

    private int sortType = 3;//0协定处方，1中医药，2常备方，3西药，4套餐，5商品

    /**
     * Flipped when the tab that is already active is clicked again, just before that tab reloads.
     */
    private boolean isDesc = false;
    /**
     * Sent as "mid" in the returned JSON and used for the renewal query; onCreate replaces an
     * empty value with "0".
     */
    private String patientId = "";
    /**
     * Row of mData4Show whose edit button was pressed; -1 until showDrugEditPop sets it, and
     * DrugDetailGetAsyncTask checks that it is in range before using it.
     */
    private int selectDrugPos = -1;
    /**
     * Room type from the intent, -1 when absent. The MyRoomType_ChangYong value hides several
     * tabs, skips the stock check before editing and lets a prescription with unlisted drugs be
     * returned.
     */
    private int type = -1;

    private RelativeLayout rl_type_right2;
    private TextView tv_type_right2;
    private RelativeLayout rl_type_market;
    private TextView tv_type_market;
    private View viewmarket;
    RecomendMarketAdapter recomendMarketAdapter;
    List<MarketingBean> marketList = new ArrayList<>();

    private View view_recommend;
    private RelativeLayout rl_recommend;
    private TextView tv_recommend;
    RecomBuyAdapter recommendAdapter;
    List<RecommenDrugBean> recommenDrugList = new ArrayList<>();


    /**
     * Each tab click sets the search hint and sortType and then calls refreshSortUI, which
     * recolours the tabs and reloads the new tab from page one. Clicking the tab that is already
     * active flips isDesc first.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv:
                case R.id.ic_cart:
                    // The back arrow and the cart icon both leave through backFinish, so the
                    // caller always gets a RESULT_OK with isXufang false.
                    backFinish();
                    break;
                case R.id.right_tv:
                case R.id.right_iv:
                    showDrugPopWindow();
                    break;
                case R.id.search_tv:
                    // Search button: reloads the current tab from page one with the current
                    // keyword.
                    getDate();
                    break;
                case R.id.rl_type_left:
                    if (sortType == 0) {
                        isDesc = !isDesc;
                    }
                    searchEt.setHint("请输入诊断关键字");
                    sortType = 0;
                    refreshSortUI();
                    break;
                case R.id.rl_type_mid:
                    if (sortType == 1) {
                        isDesc = !isDesc;
                    }
                    searchEt.setHint("请输入名称关键字");
                    sortType = 1;
                    refreshSortUI();
                    break;
                case R.id.rl_type_right:
                    if (sortType == 2) {
                        isDesc = !isDesc;
                    }
                    searchEt.setHint("请输入诊断关键字");
                    sortType = 2;
                    refreshSortUI();
                    break;
                case R.id.rl_type_right2:
                    if (sortType == 3) {
                        isDesc = !isDesc;
                    }
                    searchEt.setHint("请输入药品关键字");
                    sortType = 3;
                    refreshSortUI();
                    break;
                case R.id.rl_type_market:
                    if (sortType == 4) {
                        isDesc = !isDesc;
                    }
                    searchEt.setHint("请输入套餐关键字");
                    sortType = 4;
                    refreshSortUI();
                    break;
                case R.id.rl_recommend:
                    if (sortType == 5) {
                        isDesc = !isDesc;
                    }
                    searchEt.setHint("请输入商品关键字");
                    sortType = 5;
                    refreshSortUI();
                    break;
            }
        }
    };

    /**
     * Row highlighted in the category popup; -1 means none. It survives between popup openings so
     * the last choice stays marked.
     */
    private int selectPos = -1;

    /**
     * Reads the intent extras and fills in defaults, builds the views and adapters, starts the
     * category download, then picks the first tab and loads it through refreshSortUI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_drug_add);
        // Pans the window instead of resizing it when the keyboard opens, so the list layout is
        // not squeezed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (getIntent() != null) {
            classId = getIntent().getStringExtra("classId");
            keywordStr = getIntent().getStringExtra("keywordStr");
            patientId = getIntent().getStringExtra("patientId");
            type = getIntent().getIntExtra(Constants.Exta_MyRoomType_Type, -1);//默认为-1
        }
        // Empty or missing extras are normalised so the string fields passed to the request APIs
        // are never null.
        if (StringUtil.isEmpty(patientId)){
            patientId = "0";
        }
        if (StringUtil.isEmpty(classId)){
            classId = "";
        }
        if (StringUtil.isEmpty(keywordStr)){
            keywordStr = "";
        }
        isTmp = getIntent().getBooleanExtra("isTmp", false);

        // findViews must run before setViews because setViews wires listeners onto those widgets;
        // setViews also creates every adapter, which refreshSortUI needs when it swaps adapters
        // below.
        findViews();
        setViews();
        // Fetches the category tree in parallel with the first list load; the category popup shows
        // whatever rows mData4ShowTmp holds when it opens.
        new DeptGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());

        if (isTmp) {
            rl_type_left.setVisibility(View.GONE);
        } else {
            rl_type_left.setVisibility(View.VISIBLE);
        }
        // In this room type only the middle and right2 tabs stay visible, and each is forced to
        // half the screen width.
        if (type == Constants.MyRoomType_ChangYong) {
            rl_type_left.setVisibility(View.GONE);
            rl_type_right.setVisibility(View.GONE);
            rl_type_market.setVisibility(View.GONE);
            rl_recommend.setVisibility(View.GONE);
            tv_type_left.setTextColor(ContextCompat.getColor(XHThis, R.color.text_d49));
            tv_type_mid.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
            tv_type_right.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
            tv_type_right2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
            // For example, a 1080 px wide screen gives each of the two remaining tab labels a
            // width of 540 px.
            int width = FunctionHelper.getScreenWidth(XHThis);
            RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) tv_type_right2.getLayoutParams();
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) tv_type_mid.getLayoutParams();
            linearParams2.width = width/2;//控件的宽强制设成屏幕宽度的一半
            tv_type_right2.setLayoutParams(linearParams2);
            linearParams.width = width/2;//控件的宽强制设成屏幕宽度的一半
            tv_type_mid.setLayoutParams(linearParams);
            sortType = 1;//中医药
            mTopRightTv.setVisibility(View.GONE);
            // The badge here counts only selectDrugHm; refreshSortUI calls setCarNum below, which
            // recounts across all three selection collections.
            if (BWApplication.selectDrugHm.size() > 0) {
                tv_cart_num.setVisibility(View.VISIBLE);
                tv_cart_num.setText(String.valueOf(BWApplication.selectDrugHm.size()));
                ic_cart.setVisibility(View.VISIBLE);
            } else {
                tv_cart_num.setVisibility(View.GONE);
                ic_cart.setVisibility(View.GONE);
            }
            pageTmpNum = 1;
            // sortType was just set to 1, so this always flips isDesc (false at start, so it
            // becomes true) before the tab is switched to 3.
            if (sortType == 1) {
                isDesc = !isDesc;
            }
            searchEt.setHint("搜索关键字进行查找");
            // This branch therefore opens on tab 3 with the drug-search hint replaced by a general
            // one.
            sortType = 3;
            refreshSortUI();
        } else {
            refreshSortUI();
        }

    }

    /**
     * Creates one adapter per tab, each bound to its own list, and wires the refresh layout. Only
     * dataAdapter is attached here; refreshSortUI later swaps in the adapter of the active tab.
     */
    private void setRvAdapter() {
        dataAdapter = new DrugAddAdapter(XHThis);
        dataAdapter.setType(type);
        dataAdapter.setDatas(mData4Show);
        dataAdapter.setItemClickListener(new DrugAddAdapter.ItemClickListener() {
            @Override
            public void editDrug(int pos) {
                showDrugEditPop(pos);
            }

            @Override
            public void showNull(String err) {
                showNullPopWindow(err);
            }

        });
        xufangAdapter = new XufangAdapter(XHThis);
        xufangAdapter.setDatas(mDataXufangList);
        // Renewal and standing-recipe rows hand their position to clickXuFang and chuClickEvent,
        // which build the result and finish the activity.
        xufangAdapter.setItemClickListener(this::clickXuFang);
        chufangAdapter = new ChufangListAdapter(XHThis);
        chufangAdapter.setDatas(mDataChufangList);
        chufangAdapter.setItemClickListener(this::chuClickEvent);
        recomendMarketAdapter = new RecomendMarketAdapter(XHThis);
        recomendMarketAdapter.setDatas(marketList);
        recomendMarketAdapter.setItemClickListener(new RecomendMarketAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                startActivity(new Intent(XHThis, MarketDetailAty.class)
                        .putExtra("id", marketList.get(pos).getId())
                        .putExtra("name", marketList.get(pos).getName()));
            }

            @Override
            public void onClickAdd(int pos) {
                // Request code 100 is handled in onActivityResult, which refreshes the package
                // list and the cart badge.
                startActivityForResult(new Intent(XHThis, EditMarketAty.class)
                                .putExtra("id", marketList.get(pos).getId())
                        , 100);
            }
        });
        recommendAdapter = new RecomBuyAdapter(XHThis);
        recommendAdapter.setDatas(recommenDrugList);
        recommendAdapter.setItemClickListener(new RecomBuyAdapter.ItemClickListener() {
            @Override
            public void itemClick(int pos) {
                // Opens the edit screen for a recommended product as a new entry, passing the
                // whole bean.
                startActivity(new Intent(XHThis, EditWestDrugAty.class)
                        .putExtra("isEdit", false)
                        .putExtra("obj", recommenDrugList.get(pos)));
            }

            @Override
            public void seeDetail(int pos) {
                startActivity(new Intent(XHThis, DrugDetailActivity.class)
                        .putExtra("showBottom", false)
                        .putExtra("drugId", String.valueOf(recommenDrugList.get(pos).getDrugId())));
            }
        });

        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        // Pull-to-refresh sets isRefresh so onLoad ends the header animation, and resets page for
        // the Rx-backed tabs before refreshDate runs.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            page = 1;
            refreshDate();
        });
        // Load-more clears isRefresh so onLoad ends the footer animation; each tab computes its
        // next page in loadMoreDate.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            isRefresh = false;
            loadMoreDate();
        });

        // Starts with dataAdapter; refreshSortUI replaces it with the active tab's adapter.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(XHThis);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(dataAdapter);

    }

    /**
     * Looks up every widget, sets the title and top-bar icons, and attaches the Enter-key search
     * handler.
     */
    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("添加用药");
        mTopLeftIv = ((ImageView) findViewById(R.id.left_iv));
        right_iv = ((ImageView) findViewById(R.id.right_iv));
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.blackback);
        right_iv.setImageResource(R.drawable.fenlei);
        right_iv.setVisibility(View.VISIBLE);
        mTopLeftIv.setOnClickListener(onClick);
        right_iv.setOnClickListener(onClick);
        mTopRightTv = (TextView) findViewById(R.id.right_tv);
        mTopRightTv.setText("分类");
        mTopRightTv.setOnClickListener(onClick);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        viewmarket = findViewById(R.id.viewmarket);
        view_recommend = findViewById(R.id.view_recommend);
        rl_type_left = (RelativeLayout) findViewById(R.id.rl_type_left);
        rl_type_mid = (RelativeLayout) findViewById(R.id.rl_type_mid);
        rl_type_right = (RelativeLayout) findViewById(R.id.rl_type_right);
        rl_type_right2 = (RelativeLayout) findViewById(R.id.rl_type_right2);
        rl_type_market = (RelativeLayout) findViewById(R.id.rl_type_market);
        rl_recommend = (RelativeLayout) findViewById(R.id.rl_recommend);
        tv_type_left = (TextView) findViewById(R.id.tv_type_left);
        tv_type_mid = (TextView) findViewById(R.id.tv_type_mid);
        tv_type_right = (TextView) findViewById(R.id.tv_type_right);
        tv_type_right2 = (TextView) findViewById(R.id.tv_type_right2);
        tv_type_market = (TextView) findViewById(R.id.tv_type_market);
        tv_recommend = (TextView) findViewById(R.id.tv_recommend);
        tv_cart_num = (TextView) findViewById(R.id.tv_cart_num);
        ic_cart = (ImageView) findViewById(R.id.ic_cart);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        searchEt = (EditText) findViewById(R.id.search_et);
        searchTv = (TextView) findViewById(R.id.search_tv);
        // Enter triggers a search only on key-up, so one key press starts one request and not two.
        searchEt.setOnKeyListener((view, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                // 先隐藏键盘
                try {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(DrugAddActivity.this.getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getDate();
            }

            // Returning false lets the EditText still handle the key itself.
            return false;
        });
        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        tv_empty_tip = (TextView) this.findViewById(R.id.tv_empty_tip);
        tv_empty_tip.setText("暂时还没有药品哦～");
    }

    /**
     * Attaches the shared click listener to the tabs, cart and search button, hides the cart badge
     * until a count is known, and creates the adapters last.
     */
    private void setViews() {
        searchEt.setHint("请输入药品关键字");
        rl_type_left.setOnClickListener(onClick);
        rl_type_mid.setOnClickListener(onClick);
        rl_type_right.setOnClickListener(onClick);
        rl_type_right2.setOnClickListener(onClick);
        rl_type_market.setOnClickListener(onClick);
        rl_recommend.setOnClickListener(onClick);
        ic_cart.setOnClickListener(onClick);
        searchTv.setOnClickListener(onClick);

        tv_cart_num.setVisibility(View.GONE);
        ic_cart.setVisibility(View.GONE);

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit updates keywordStr at once, so the next request uses the current text
                // even if search was not pressed.
                keywordStr = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setRvAdapter();
    }

    /**
     * A renewal record flagged as containing a package first asks for confirmation through
     * showExpriedWindow; otherwise it goes straight to clickXu.
     */
    public void clickXuFang(int position) {
        XufangData item = mDataXufangList.get(position);
        if (item != null) {
            if (item.isIsHaveMarket()) {
                showExpriedWindow("处方中套餐活动已结束，是否继续使用套餐品种?", item);
            } else {
                clickXu(item);
            }
        }
    }

    /**
     * Builds a JSON object with mid, medical_id, a drugs array and optional marketIds, resets the
     * global selected-product map from the record, and returns the JSON as "jsonStr" with isXufang
     * true.
     */
    private void clickXu(XufangData item) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mid", patientId);
            jsonObject.put("medical_id", item.getMedicalId());
            List<XufangItem> itemList = item.getItemList();
            // 1 for the MyRoomType_ChangYong room, else 0; only 0 blocks a record that holds an
            // unlisted drug.
            int master_store = type == Constants.MyRoomType_ChangYong ? 1 : 0;
            if (itemList != null && itemList.size() > 0) {
                JSONArray newJsonArray = new JSONArray();
                boolean hasBreak = false;
                String breakStr = "";
                // Copies items until the first one whose status is not 1. With statuses [1, 1, 0,
                // 1], drugs gets the first two items; in room type 0 the third item's name is
                // shown and nothing is returned.
                for (int i = 0; i < itemList.size(); i++) {
                    JSONObject jsonObj = new JSONObject();
                    // Promotion fields are added only for items that carry a promotion id.
                    if (!StringUtil.isEmpty(itemList.get(i).getPromotionId())) {
                        jsonObj.put("promotionId", itemList.get(i).getPromotionId());
                        jsonObj.put("promotionNum", itemList.get(i).getPromotionNum());
                        jsonObj.put("promotionClass", itemList.get(i).getPromotionClass());
                    }
                    jsonObj.put("drug_code", itemList.get(i).getDrug_code());
                    // qty is sent as a string here, unlike chuClickEvent, which puts the raw
                    // value.
                    jsonObj.put("qty", itemList.get(i).getQty() + "");
                    if (itemList.get(i).getStatus() == 1) {
                        newJsonArray.put(jsonObj);
                    } else {
                        hasBreak = true;
                        breakStr = itemList.get(i).getDrug_name();
                        break;
                    }
                }
                if (hasBreak && master_store == 0) {
                    showNullPopWindow(breakStr + "，没有上架，可能没有库存，不能进行续方");
                    return;
                }
                jsonObject.put("drugs", newJsonArray);
                //处方中含有套餐
                if (!ListUtils.isEmpty(item.getMarketIds())) {
                    JSONArray marketArray = new JSONArray();
                    for (String s : item.getMarketIds()) {
                        marketArray.put(s);
                    }
                    jsonObject.put("marketIds", marketArray);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //先清空再添加处方中的已经选中的商品
        BWApplication.selWestDrugList.clear();
        if (!ListUtils.isEmpty(item.getRecommenList())) {
            for (RecommenDrugBean recommenDrugBean : item.getRecommenList()) {
                BWApplication.selWestDrugList.put(recommenDrugBean.getCommodityId(), recommenDrugBean);
            }
        }

        Intent intVal = new Intent();
        Bundle out = new Bundle();
        // isXufang true and isChufang false tell the caller to read jsonStr as the JSON built
        // above.
        out.putBoolean("isXufang", true);
        out.putBoolean("isChufang", false);
        out.putString("jsonStr", jsonObject.toString());
        out.putString("checkResult", item.getCheckResult());
        intVal.putExtras(out);
        DrugAddActivity.this.setResult(Activity.RESULT_OK, intVal);
        DrugAddActivity.this.finish();
    }

    //选中有已经结束的套餐
    private void showExpriedWindow(String title, XufangData item) {
        // Full-screen confirmation popup; OK dismisses it and continues with clickXu for the same
        // record, while Cancel only dismisses it.
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        //创建PopupWindow
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_yishang = popupView.findViewById(R.id.tv_item_ok);
        TextView tv_cancel = popupView.findViewById(R.id.tv_item_cancel);
        TextView tv_title = popupView.findViewById(R.id.tv_content);
        tv_title.setText(title);
        tv_yishang.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
        tv_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        //确定按钮的点击事件监听
        tv_yishang.setOnClickListener(v -> {

            popupWindow.dismiss();
            clickXu(item);
        });

        tv_cancel.setOnClickListener(v -> {
            popupWindow.dismiss();

        });
        // 点击其他地方消失
        popupWindow.setOutsideTouchable(true);
        try {
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dims the activity while the popup shows; the dismiss listener restores full brightness
        // however the popup closes.
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
    }

    /**
     * Standing-recipe pick: the same listing check as clickXu runs over the recipe items, but the
     * result returns only the recipe id with isChufang true.
     */
    public void chuClickEvent(int position) {
        ChufangData item = mDataChufangList.get(position);
        if (item != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mid", patientId);
                jsonObject.put("medical_id", item.getMedicalId());
                List<ChufangItem> itemList = item.getItemList();
                int master_store = type == Constants.MyRoomType_ChangYong ? 1 : 0;
                if (itemList != null && itemList.size() > 0) {
                    JSONArray newJsonArray = new JSONArray();
                    boolean hasBreak = false;
                    String breakStr = "";
                    for (int i = 0; i < itemList.size(); i++) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("drug_code", itemList.get(i).getDrug_code());
                        // The loop stops at the first item whose status is not 1; in room type 0
                        // that item's name is shown and the activity stays open.
                        jsonObj.put("qty", itemList.get(i).getQty());
                        if (itemList.get(i).getStatus() == 1) {
                            newJsonArray.put(jsonObj);
                        } else {
                            hasBreak = true;
                            breakStr = itemList.get(i).getDrug_name();
                            break;
                        }
                    }
                    if (hasBreak && master_store == 0) {
                        showNullPopWindow(breakStr + "，没有上架，可能没有库存，不能添加处方");
                        return;
                    }
                    jsonObject.put("drugs", newJsonArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent intVal = new Intent();
            Bundle out = new Bundle();
            out.putBoolean("isChufang", true);
            out.putBoolean("isXufang", false);
            // For this result, jsonStr carries the recipe id, not the JSON object built above.
            out.putString("jsonStr", item.getId());
            out.putString("checkResult", item.getCheckResult());
            intVal.putExtras(out);
            DrugAddActivity.this.setResult(Activity.RESULT_OK, intVal);
            DrugAddActivity.this.finish();
        }
    }

    /**
     * Pull-to-refresh entry point: resets the active tab's requested page to one and reloads it.
     * Task-based tabs clear their lists once the result arrives, and Rx tabs clear them because
     * isRefresh is true.
     */
    public void refreshDate() {
        if (sortType == 0) {
            pageTmpNumX = 1;
            new getXuFangListAsyn().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        } else if (sortType == 2) {
            pageTmpNumC = 1;
            new getCommonRecipeListAsyn().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        } else if (sortType == 4) {
            pageTmpNumC = 1;
            isRefresh = true;
            page = 1;
            getMarketList();
        } else if (sortType == 5) {
            pageTmpNumC = 1;
            isRefresh = true;
            page = 1;
            getCommodityRecommenList();
        } else {
            pageTmpNum = 1;
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
        }
    }
    /**
     * Asks for the page after the last committed one. For example, after pages 1 and 2 of tab 0
     * have loaded, pageNumX is 2 and this requests page 3. Tabs 4 and 5 increase page instead, and
     * their error handlers lower it again.
     */
    public void loadMoreDate() {
        if (sortType == 0) {
            pageTmpNumX = pageNumX + 1;
            new getXuFangListAsyn().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        } else if (sortType == 2) {
            pageTmpNumC = pageNumC + 1;
            new getCommonRecipeListAsyn().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        } else if (sortType == 4) {
            pageTmpNumC = pageNumC + 1;
            isRefresh = false;
            page++;
            getMarketList();
        } else if (sortType == 5) {
            pageTmpNumC = pageNumC + 1;
            isRefresh = false;
            page++;
            getCommodityRecommenList();
        } else {
            pageTmpNum = pageNum + 1;
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "2");
        }
    }

    /**
     * Search entry point: every tab restarts at page one with the current keyword; tabs 1 and 3
     * send refresh type "1" so the drug list is replaced, not appended.
     */
    private void getDate() {
        if (sortType == 1 || sortType == 3) {
            pageTmpNum = 1;
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "1", "0");
        } else if (sortType == 0) {
            pageTmpNumX = 1;
            new getXuFangListAsyn().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        } else if (sortType == 4) {
            pageTmpNumX = 1;
            isRefresh = true;
            page = 1;
            getMarketList();
        } else if (sortType == 5) {
            pageTmpNumX = 1;
            isRefresh = true;
            page = 1;
            getCommodityRecommenList();
        } else {
            pageTmpNumC = 1;
            new getCommonRecipeListAsyn().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        }
    }

    /**
     * Returns RESULT_OK with isXufang false only, so the caller knows no prescription was picked.
     */
    private void backFinish() {
        Intent intVal = new Intent();
        Bundle out = new Bundle();
        out.putBoolean("isXufang", false);
        intVal.putExtras(out);
        DrugAddActivity.this.setResult(Activity.RESULT_OK, intVal);
        DrugAddActivity.this.finish();
    }

    /**
     * Recolours the tabs for sortType, shows the top-bar category entry only on tab 3, updates the
     * cart badge, then attaches the active tab's adapter and loads its first page.
     */
    private void refreshSortUI() {
        /**
         * 刷新排序UI
         */
        resetTab();
        switch (sortType) {
            case 0:
                tv_type_left.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                mTopRightTv.setVisibility(View.GONE);
                right_iv.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_type_mid.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                mTopRightTv.setVisibility(View.GONE);
                right_iv.setVisibility(View.GONE);
                view3.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_type_right.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                mTopRightTv.setVisibility(View.GONE);
                right_iv.setVisibility(View.GONE);
                view4.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_type_right2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                view1.setVisibility(View.VISIBLE);
                mTopRightTv.setVisibility(View.VISIBLE);
                right_iv.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_type_market.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                viewmarket.setVisibility(View.VISIBLE);
                mTopRightTv.setVisibility(View.GONE);
                right_iv.setVisibility(View.GONE);
                break;
            case 5:
                tv_recommend.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                view_recommend.setVisibility(View.VISIBLE);
                mTopRightTv.setVisibility(View.GONE);
                right_iv.setVisibility(View.GONE);
                break;
        }

        // Runs before the load so the badge reflects the global selections even while the list is
        // still loading.
        setCarNum();

        if (sortType == 0) {
            recyclerview.setAdapter(xufangAdapter);
            pageTmpNumX = 1;
            new getXuFangListAsyn().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        } else if (sortType == 2) {
            recyclerview.setAdapter(chufangAdapter);
            pageTmpNumC = 1;
            new getCommonRecipeListAsyn().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        } else if (sortType == 4) {
            recyclerview.setAdapter(recomendMarketAdapter);
            pageTmpNum = 1;
            isRefresh = true;
            page = 1;
            getMarketList();
        } else if (sortType == 5) {
            recyclerview.setAdapter(recommendAdapter);
            pageTmpNum = 1;
            isRefresh = true;
            page = 1;
            getCommodityRecommenList();
        } else {
            // Tabs 1 and 3 both land here and share dataAdapter; DataGetAsyncTask chooses the
            // request from sortType.
            recyclerview.setAdapter(dataAdapter);
            pageTmpNum = 1;
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
        }
    }

    /**
     * Clears every tab highlight and indicator so refreshSortUI can mark exactly one.
     */
    private void resetTab() {
        tv_type_left.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_type_mid.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_type_right.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_type_right2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_type_market.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_recommend.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);
        view_recommend.setVisibility(View.GONE);
        viewmarket.setVisibility(View.GONE);
    }

    /**
     * Paging state for the Rx-backed tabs 4 and 5 (page and size, 20 rows), and the flag onLoad
     * uses to end either the refresh or the load-more animation. The AsyncTask tabs do not set
     * isRefresh themselves, so they use the value left by the last listener or Rx-backed call.
     */
    boolean isRefresh = true;
    int page = 1;
    int size = 20;

    /**
     * Ends whichever SmartRefreshLayout animation matches the last request type; calling it when
     * no animation runs has no visible effect.
     */
    private void onLoad() {
        if (refreshLayout != null) {
            if (isRefresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * Shows a message popup with one close button; it returns early if the activity is gone or
     * finishing, so callbacks that arrive late do not try to show a window.
     */
    public void showNullPopWindow(String err) {
        if (XHThis == null || XHThis.isDestroyed() || XHThis.isFinishing()) {
            return;
        }
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_sign_rule, null);
        //创建PopupWindow
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_cancel = popupView.findViewById(R.id.tv_cancel);
        TextView tv_title = popupView.findViewById(R.id.tv_content);
        tv_title.setText(FunctionHelper.getNotNullString(err));
        //确定按钮的点击事件监听
        tv_cancel.setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        // 点击其他地方消失
        popupWindow.setOutsideTouchable(true);
        try {
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
    }

    /**
     * 药品分类弹窗
     */
    private void showDrugPopWindow() {
        // Bottom popup listing the categories from DeptGetAsyncTask; picking one sets classId and
        // reloads the drug list from page one.
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_drugsort, null);
        //创建PopupWindow
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_title = popupView.findViewById(R.id.tv_title);

        ListView data_xlv = (ListView) popupView.findViewById(R.id.data_xlv);

        View view_out = popupView.findViewById(R.id.view_out);
        view_out.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        tv_title.setText("药品分类");
        final DrugAddSortAdapter madapter = new DrugAddSortAdapter(this, mData4ShowTmp);
        data_xlv.setAdapter(madapter);
        madapter.setSelectItem(selectPos);
        data_xlv.setOnItemClickListener((parent, view, position, id) -> {
            // Parent rows (itemType 0) are headings only; tapping them leaves the popup open and
            // the filter unchanged.
            if (mData4ShowTmp.get(position).getItemType() == 0) {
                return;
            }
            selectPos = position;
            classId = mData4ShowTmp.get(position).getPkid();
            pageTmpNum = 1;
            // Always reloads through DataGetAsyncTask, since refreshSortUI shows the category
            // entry only on tab 3.
            new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), "0");
            madapter.notifyDataSetChanged();
            popupWindow.dismiss();
        });

        // 点击其他地方消失
        popupWindow.setOutsideTouchable(true);
        try {
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        //在底部弹出显示
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));

    }


    /**
     * For rooms other than MyRoomType_ChangYong, opens the editor only if some storehouse can
     * cover the selected drug's quantity, and otherwise lists it in the stock popup. The drug goes
     * to DrugEditActivity through BWApplication.drugData.
     */
    private void showDrugEditPopWindow() {
        if (type != Constants.MyRoomType_ChangYong) {
            Map<String, DrugData> hm = new HashMap<>();
            hm.put(mData4Show.get(selectDrugPos).getDrugId(), mData4Show.get(selectDrugPos));
            if (!ListUtils.isEmpty(BWApplication.selectDrugHm)) {
                hm.putAll(BWApplication.selectDrugHm);
            }
            boolean hasNoStocks = false;
            List<DrugData> mDataNoStock = new ArrayList<>();
            List<DrugData> drugList = new ArrayList<>();
            drugList.add(mData4Show.get(selectDrugPos));
            for (DrugData item : drugList) {
                boolean haveNoStock = true;
                List<StoreHouseBean> stocks = item.getStocks();
                double drugNum = 0;
                // userNum was just set to "1" by DrugDetailGetAsyncTask; an empty value counts as
                // 0.
                if (!TextUtils.isEmpty(item.getUserNum())) {
                    drugNum = Double.parseDouble(item.getUserNum());
                }
                if (!ListUtils.isEmpty(stocks)) {
                    for (StoreHouseBean it : stocks) {
                        // A storehouse counts only if its available quantity is positive and at
                        // least drugNum. With quantities [0, 0.5, 3] and drugNum 1, only the third
                        // one passes, so the drug is in stock.
                        if (it.getAvailableQty() > 0 && drugNum <= it.getAvailableQty()) {
                            haveNoStock = false;
                            break;
                        }
                    }
                }
                if (haveNoStock) {
                    hasNoStocks = true;
                    mDataNoStock.add(item);
                }
            }

            if (hasNoStocks) {
                //提示哪些库房库存不足
                runOnUiThread(() -> {
                    if (XHThis.isDestroyed() || XHThis.isFinishing()) {
                        return;
                    }
                    showNoStocksPopWindow(mDataNoStock);
                });
                // Returns before drugData is set, so the editor does not open for a drug that
                // failed the stock check.
                return;
            }
        }

        // The edited drug goes through this static field, not the intent; roomType -1 goes with it
        // as an extra.
        BWApplication.drugData = mData4Show.get(selectDrugPos);
        Intent intent = new Intent(DrugAddActivity.this, DrugEditActivity.class);
        intent.putExtra(Constants.Exta_MyRoomType_Type, type);
        intent.putExtra("roomType", -1);
        startActivity(intent);
    }

    /**
     * Stores the row and fetches its dosage by drug code; the editor opens only after that request
     * succeeds.
     */
    public void showDrugEditPop(int pos) {
        selectDrugPos = pos;

        new DrugDetailGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), mData4Show.get(selectDrugPos).getDrug_code());
    }

    /**
     * Back is handled like the back arrow so the caller still gets a result; returning false stops
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds the current tab's list to its adapter again and recounts the cart badge, so edits made
     * in screens opened from here show up when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sortType == 0) {
            if (xufangAdapter != null) {
                xufangAdapter.setDatas(mDataXufangList);
            }
        } else if (sortType == 1 || sortType == 3) {
            if (dataAdapter != null) {
                dataAdapter.setDatas(mData4Show);
            }
        } else if (sortType == 2) {
            if (chufangAdapter != null) {
                chufangAdapter.setDatas(mDataChufangList);
            }
        } else if (sortType == 4) {
            if (recomendMarketAdapter != null) {
                recomendMarketAdapter.setDatas(marketList);
            }
            setCarNum();
            return;
        } else if (sortType == 5) {
            if (recommendAdapter != null) {
                recommendAdapter.setDatas(recommenDrugList);
            }
            setCarNum();
            return;
        }
        setCarNum();
    }

    /**
     * Tabs 0 and 2 never show the cart. Other tabs add up the sizes of the three global selection
     * collections; for example 2 packages, 1 drug and 3 products show 6. The badge and icon are
     * hidden when the total is 0.
     */
    private void setCarNum() {

        try {
            if (sortType == 0 || sortType == 2) {
                tv_cart_num.setVisibility(View.GONE);
                ic_cart.setVisibility(View.GONE);
            } else {
                int count = 0;
                if (!ListUtils.isEmpty(BWApplication.selMarketInfoList)) {
                    count = count + BWApplication.selMarketInfoList.size();
                }
                if (!ListUtils.isEmpty(BWApplication.selectDrugHm)) {
                    count = count + BWApplication.selectDrugHm.size();
                }
                if (!ListUtils.isEmpty(BWApplication.selWestDrugList)) {
                    count = count + BWApplication.selWestDrugList.size();
                }
                if (count > 0) {
                    tv_cart_num.setVisibility(View.VISIBLE);
                    tv_cart_num.setText(String.valueOf(count));
                    ic_cart.setVisibility(View.VISIBLE);
                } else {
                    tv_cart_num.setVisibility(View.GONE);
                    ic_cart.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 库存不足
     */
    private void showNoStocksPopWindow(List<DrugData> dateNoStock) {
        // Lists the drugs that failed the stock check in a full-screen popup; it returns early if
        // the activity is gone or finishing, and the list is copied before it is handed to the
        // adapter.
        if (XHThis == null || XHThis.isDestroyed() || XHThis.isFinishing()) {
            return;
        }
        ArrayList<DrugData> mData = new ArrayList<>(dateNoStock);
        NoStocksAdapter dataAdapter = new NoStocksAdapter(this, mData);
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_nostocks, null);
        //创建PopupWindow
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_yishang = popupView.findViewById(R.id.tv_item_ok);
        ListView data_xlv = (ListView) popupView.findViewById(R.id.data_xlv);
        data_xlv.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
        //确定按钮的点击事件监听
        tv_yishang.setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        // 点击其他地方消失
        popupWindow.setOutsideTouchable(true);
        try {
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
    }

    /**
     * 根据所有子项的高度重新设置ListView的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // Sets a ListView's height to the sum of its measured rows plus the dividers between them;
        // it does nothing if no adapter is set.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Loads one page of packages for tab 4, filtered by the current search text. The request runs
     * only after BaseHttpUtils.goAuthorization calls onGo.
     */
    public void getMarketList() {
        String name = searchEt.getText().toString();
        // Raising the sequence makes any pending AsyncTask list result be ignored, so a slower
        // load from another tab cannot overwrite this tab's view.
        requestSeq++;
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi("MarketAty").MarketingActivity(
                            String.valueOf(page), String.valueOf(size),
                            name).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<List<MarketingBean>>(XHThis, true, "加载中") {
                        @Override
                        public void onNext(List<MarketingBean> data) {
                            super.onNext(data);
                            onLoad();
                            // A refresh or search replaces the list, while load-more appends the
                            // new page.
                            if (isRefresh) {
                                marketList.clear();
                            }
                            if (!ListUtils.isEmpty(data)) {
                                marketList.addAll(data);
                            }
                            rl_empty_tip.setVisibility(ListUtils.isEmpty(marketList) ? View.VISIBLE : View.GONE);
                            recyclerview.setVisibility(ListUtils.isEmpty(marketList) ? View.GONE : View.VISIBLE);
                            recomendMarketAdapter.setDatas(marketList);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onLoad();
                            if (isRefresh) {
                                rl_empty_tip.setVisibility(View.VISIBLE);
                                recyclerview.setVisibility(View.GONE);
                            } else {
                                // A failed load-more lowers page again so the next attempt asks
                                // for the same page.
                                page--;
                            }
                            if (e instanceof ApiException) {
                                String msg = ((ApiException) e).getErrorMessage();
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

    /**
     * 推荐商品
     */
    private void getCommodityRecommenList() {
        // Loads one page of recommended products for tab 5 using pageIndex and pageSize from page
        // and size; it follows the same refresh, append and roll-back rules as getMarketList.
        String name = searchEt.getText().toString();
        requestSeq++;
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> paramas = new HashMap<>();
                paramas.put("pageIndex", page);
                paramas.put("pageSize", size);
                // The key filter is sent only when the search text is not empty, so an empty
                // search returns the unfiltered list.
                if (!StringUtil.isEmpty(name)) {
                    paramas.put("key", name);
                }

                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).getCommodityRecommenList(paramas)
                        .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<RecommenDrugBean>>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(List<RecommenDrugBean> data) {
                                super.onNext(data);
                                onLoad();
                                if (isRefresh) {
                                    recommenDrugList.clear();
                                }
                                if (!ListUtils.isEmpty(data)) {
                                    recommenDrugList.addAll(data);
                                }
                                rl_empty_tip.setVisibility(ListUtils.isEmpty(recommenDrugList) ? View.VISIBLE : View.GONE);
                                recyclerview.setVisibility(ListUtils.isEmpty(recommenDrugList) ? View.GONE : View.VISIBLE);
                                recommendAdapter.setDatas(recommenDrugList);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                onLoad();
                                // Unlike getMarketList, a failed refresh keeps the current list
                                // visible if it has rows.
                                if (!isRefresh) {
                                    page--;
                                }
                                rl_empty_tip.setVisibility(ListUtils.isEmpty(recommenDrugList) ? View.VISIBLE : View.GONE);
                                recyclerview.setVisibility(ListUtils.isEmpty(recommenDrugList) ? View.GONE : View.VISIBLE);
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
     * Result 100 comes from EditMarketAty, opened by the package add button; the package adapter
     * is rebound when any package is selected, and the badge is always recounted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                if (BWApplication.selMarketInfoList.size() > 0) {
                    recomendMarketAdapter.setDatas(marketList);
                }
                setCarNum();
            }
        }
    }

    //药品列表list
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Drug list loader for tabs 1 and 3. The parameter params[0] is the refresh type described
         * below, and a later request makes this one's result be ignored.
         */
        DrugApi restApi = new DrugApi();
        int refreshType;//0表示刷新，1表示搜索，2表示加载更多
        /**
         * Runs when the task is constructed, before execute, so the newest task holds the highest
         * number.
         */
        final int seq = ++requestSeq;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            refreshType = Integer.parseInt(params[0]);
            String returnStr = "Request Success";

            // sortType, classId, keywordStr and pageTmpNum are read here on the worker thread when
            // the task runs. For any sortType other than 1 or 3 no request is made and the success
            // string is returned.
            switch (sortType) {
                case 2:
                    break;
                case 1://中医药
                    returnStr = restApi.DrFavDrugsGet(classId, keywordStr, pageTmpNum);
                    break;
                case 3://西药
                    returnStr = restApi.searchDrugGet(classId, keywordStr, "0", false, pageTmpNum);
                    break;
            }
            return returnStr;
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            onLoad();
            // The loading dialog and refresh animation are ended before this check, so even an
            // ignored result still clears them.
            if (seq != requestSeq) {
                return;
            }
            if (result.equals("Request Success")) {
                List<DrugData> drugDataList = restApi.getDrugList();

                // Commits the page only on success, so a failed load-more leaves pageNum on the
                // last good page.
                pageNum = pageTmpNum;
                if (refreshType == 0 || refreshType == 1) {
                    mData4Show.clear();
                }
                if (!ListUtils.isEmpty(drugDataList)) {
                    mData4Show.addAll(drugDataList);
                }
                if (!ListUtils.isEmpty(mData4Show)) {
                    rl_empty_tip.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                } else {
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                    tv_empty_tip.setText("暂无数据");
                }
                if (dataAdapter != null) {
                    dataAdapter.setDatas(mData4Show);
                }
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the dosage defaults for one drug code and, on success, copies them into the selected
     * row before opening the editor.
     */
    private class DrugDetailGetAsyncTask extends AsyncTask<String, String, String> {
        DrugApi restApi = new DrugApi();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String returnStr = restApi.drugUseDosageGet(params[0]);
            // Stored on the worker thread and read in onPostExecute; it stays null if the request
            // produced no data.
            dosageData = restApi.getUseDosageData();
            return returnStr;
        }

        private UseDosageData dosageData;

        @Override
        protected void onPostExecute(String result) {
            // The range check guards against mData4Show being reloaded and shrunk while this
            // request was running.
            if (null != dosageData && result.equals("Request Success")
                    && selectDrugPos >= 0 && selectDrugPos < mData4Show.size()) {
                mData4Show.get(selectDrugPos).setDay_use(dosageData.getUse_num_name());
                mData4Show.get(selectDrugPos).setDay_use_num(dosageData.getUse_num());
                mData4Show.get(selectDrugPos).setUnit_name(dosageData.getUnit());
                mData4Show.get(selectDrugPos).setUser_type(dosageData.getUse_type());
                mData4Show.get(selectDrugPos).setUse_cycle(dosageData.getUse_cycle());
                // The quantity is reset to 1 before the stock check in showDrugEditPopWindow,
                // which compares storehouse stock against this value.
                mData4Show.get(selectDrugPos).setUserNum("1");
                mData4Show.get(selectDrugPos).setRemark("" + dosageData.getRemark());

                showDrugEditPopWindow();
            }

            if (!result.equals("Request Success")) {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Downloads the category tree and flattens it into mData4ShowTmp for the category popup; on
     * failure the existing rows are kept.
     */
    private class DeptGetAsyncTask extends AsyncTask<String, String, String> {
        MasterApi restApi = new MasterApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            return restApi.departmentGet2("");
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                List<DeptData> list = restApi.getDeptList();

                mData4ShowTmp.clear();
                // A selectable first row with an empty pkid clears the category filter when
                // picked.
                DeptItemTmp deptTmp = new DeptItemTmp();
                deptTmp.setItemType(1);//item
                deptTmp.setName("全部");
                deptTmp.setPkid("");
                mData4ShowTmp.add(deptTmp);

                if (null != list && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        DeptData deptData = list.get(i);
                        //父栏目
                        DeptItemTmp deptParent = new DeptItemTmp();
                        // Each parent is followed by its children. For example, one parent with
                        // two children gives four rows: the first row, the parent, and the two
                        // children.
                        deptParent.setItemType(0);//父节点
                        deptParent.setName("" + deptData.getName());
                        deptParent.setPkid("" + deptData.getPkid());
                        mData4ShowTmp.add(deptParent);
                        if (null != deptData.getChildList() && deptData.getChildList().size() > 0) {
                            for (int j = 0; j < deptData.getChildList().size(); j++) {
                                DeptChildData deptChild = deptData.getChildList().get(j);
                                DeptItemTmp deptChildTmp = new DeptItemTmp();
                                deptChildTmp.setItemType(1);//item
                                deptChildTmp.setName("" + deptChild.getName());
                                deptChildTmp.setPkid("" + deptChild.getPkid());
                                mData4ShowTmp.add(deptChildTmp);
                            }
                        }
                    }
                }

            }
            super.onPostExecute(result);
        }
    }

    //常备方网络请求list
    private class getCommonRecipeListAsyn extends AsyncTask<String, String, String> {
        /**
         * Standing-recipe list loader for tab 2. It sends the requested page and keyword, and a
         * later request makes its result be ignored.
         */
        DoctorApi restApi = new DoctorApi();
        final int seq = ++requestSeq;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.getCommonRecipeList(pageTmpNumC, keywordStr);
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            onLoad();
            if (seq != requestSeq) {
                return;
            }
            if (result.equals("Request Success")) {
                List<ChufangData> dataList = restApi.getChufangList();
                // Page one replaces the list and later pages are appended; the check reads
                // pageTmpNumC when the result arrives.
                if (pageTmpNumC == 1) {
                    mDataChufangList.clear();
                }
                pageNumC = pageTmpNumC;
                if (null != dataList && dataList.size() > 0) {
                    mDataChufangList.addAll(dataList);
                }
                if (mDataChufangList.size() > 0) {
                    rl_empty_tip.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                } else {
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                    tv_empty_tip.setText("暂无数据");
                }
                if (chufangAdapter != null) {
                    chufangAdapter.setDatas(mDataChufangList);
                }
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    //续方网络请求list
    private class getXuFangListAsyn extends AsyncTask<String, String, String> {
        /**
         * Renewal list loader for tab 0. It queries by patientId, the requested page and the
         * keyword, and follows the same paging and stale-result rules as the standing-recipe
         * loader.
         */
        DoctorApi restApi = new DoctorApi();
        final int seq = ++requestSeq;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.getXuFangList(patientId, pageTmpNumX, keywordStr);
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            onLoad();
            if (seq != requestSeq) {
                return;
            }
            if (result.equals("Request Success")) {
                List<XufangData> dataList = restApi.getXufangList();
                // Page one replaces the list, and later pages append to it before the committed
                // page is moved forward.
                if (pageTmpNumX == 1) {
                    mDataXufangList.clear();
                }
                pageNumX = pageTmpNumX;
                if (null != dataList && dataList.size() > 0) {
                    mDataXufangList.addAll(dataList);
                }
                if (!ListUtils.isEmpty(mDataXufangList)) {
                    rl_empty_tip.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                } else {
                    rl_empty_tip.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                    tv_empty_tip.setText("暂时还没有药品哦～");
                }
                if (xufangAdapter != null) {
                    xufangAdapter.setDatas(mDataXufangList);
                }
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }


}
