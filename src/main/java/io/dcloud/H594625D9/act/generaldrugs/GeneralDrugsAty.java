/*
 * Shows a drug list screen with four tabs. Each tab has its own list and adapter, and all four
 * share one pull-to-refresh XListView. Tab taps, pull gestures, the search box and the category
 * popup all end in one of three loaders: getAllDrug, getMarketList or getUporDownDrug. Each loader
 * reads the shared page, isRefresh, classId and searchText fields, then either replaces or appends
 * to the current tab's list; requestSeq makes sure only the latest request's reply is applied. Tab
 * 3 lets several items be selected and taken down in one request, tab 4 lets one item be put back,
 * and each success reloads that tab from page 1. A background task fills the category list used by
 * the popup.
 */
package io.dcloud.H594625D9.act.generaldrugs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.lib.common.xlistview.XListView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.generaldrugs.adapter.GeneralAllAdapter;
import io.dcloud.H594625D9.act.generaldrugs.adapter.GeneralMarketAdapter;
import io.dcloud.H594625D9.act.generaldrugs.adapter.GeneralOnsaleAdapter;
import io.dcloud.H594625D9.act.generaldrugs.adapter.GeneralUpdownAdapter;
import io.dcloud.H594625D9.act.generaldrugs.bean.AllDrugBean;
import io.dcloud.H594625D9.act.generaldrugs.bean.UporDownDrugBean;
import io.dcloud.H594625D9.act.index.DrugDetailActivity;
import io.dcloud.H594625D9.act.index.adapter.DrugAddSortAdapter;
import io.dcloud.H594625D9.act.market.MarketDetailAty;
import io.dcloud.H594625D9.act.market.bean.MarketingBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.MasterApi;
import io.dcloud.H594625D9.presenter.data.DeptChildData;
import io.dcloud.H594625D9.presenter.data.DeptData;
import io.dcloud.H594625D9.presenter.data.DeptItemTmp;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView listener so pull-down and pull-up call onRefresh and onLoadMore.
 * Implements View.OnClickListener so a single onClick handles every tab, search and bottom-bar
 * tap, told apart by view id.
 */
public class GeneralDrugsAty extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Tab containers. line1 to line4, view1 to view4 (the underline indicators) and tv1 to tv4
     * (the labels) are numbered to match the selStatus values 1 to 4.
     */
    private LinearLayout line1;
    private LinearLayout line2;
    private LinearLayout line3;
    private LinearLayout line4;
    /**
     * Opens the category popup. changeSel hides it on tab 2, whose loader sends no classId.
     */
    private LinearLayout view_right;
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;

    /**
     * Bottom bar holding the select-all toggle and the submit button. getUporDownDrug shows it
     * only on tab 3, and only while onsaleList has items.
     */
    private LinearLayout linebottom;
    private LinearLayout lineselall;
    private ImageView ivselall;
    private TextView submit;
    private XListView dataLv;
    ImageView right_tv_iv;
    ImageView iv_search;
    /**
     * One adapter per tab, each bound once in setViews to its own list. The lists are cleared and
     * refilled in place, never replaced, so each adapter keeps seeing the same list object.
     */
    GeneralAllAdapter adapter;
    GeneralMarketAdapter marketAdapter;
    GeneralOnsaleAdapter onsaleAdapter;

    GeneralUpdownAdapter updownAdapter;
    /**
     * page is the 1-based page number sent with each request, and size is the number of items per
     * page. onRefresh, search, changeSel and the take-down and listing success paths all reset
     * page to 1.
     */
    int page = 1;
    int size = 20;
    /**
     * True when the next reply must replace the current tab's list, false when it must append to
     * it. This single field is shared by all tabs and is read again when the reply arrives.
     */
    boolean isRefresh = true;

    /**
     * Toggle state of the select-all button. Each tap on lineselall flips it and applies it to
     * every on-sale item.
     */
    private boolean isSelall = false;

    List<AllDrugBean> allList = new ArrayList<>();
    List<MarketingBean> marketList = new ArrayList<>();
    List<UporDownDrugBean> onsaleList = new ArrayList<>();
    List<UporDownDrugBean> updownList = new ArrayList<>();
    /**
     * The on-sale items currently selected. changeButtomUIandData rebuilds it from the flags in
     * onsaleList; drugExcluding sends its ids, and its size decides whether submit opens the
     * confirmation.
     */
    List<UporDownDrugBean> selectDownDrugList = new ArrayList<>();
    // Current tab: 1 all drugs, 2 marketing, 3 on sale, 4 taken down
    private int selStatus = 1;

    /**
     * Category id chosen in the popup; empty until a category is picked. getAllDrug and
     * getUporDownDrug send it, getMarketList does not.
     */
    private String classId = "";
    /**
     * Search text of the current query, taken when a first page is requested and reused for the
     * following pages.
     */
    private String searchText = "";
    // Number of the latest list request; an older request's reply is ignored.
    private int requestSeq = 0;
    /**
     * Empty-state view. The loaders show it in place of dataLv when the current tab's list has
     * nothing to show.
     */
    private RelativeLayout rl_empty_tip;
    TextView tv_empty_tip;
    private EditText input;
    TextView tvsearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_generaldrugs);

        // findViews must run first because setViews uses the fields it fills. changeSel must come
        // after setViews because it attaches the adapters created there.
        findViews();
        setViews();
        // changeSel styles tab 1 as chosen (selStatus starts at 1) and loads it.
        changeSel();
        // Loads the categories on the application's executor, alongside the first list load. Until
        // this finishes, the category popup shows an empty list.
        new DeptGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{});

    }

    /**
     * Binds the views and sets up the toolbar: the back icon finishes the screen, the title and
     * right-hand label are set, and so are the category and search icons. Only the search button
     * gets its listener here; setViews wires the others.
     */
    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        input = findViewById(R.id.input);
        tvsearch = findViewById(R.id.tvsearch);
        ((TextView) findViewById(R.id.title_tv)).setText("全科品种");
        TextView right_tv = findViewById(R.id.right_tv);
        right_tv.setText("分类");
        right_tv.setVisibility(View.VISIBLE);
        right_tv_iv = findViewById(R.id.right_tv_iv);
        iv_search = findViewById(R.id.iv_search);
        right_tv_iv.setBackgroundResource(R.drawable.general_fenlei);
        right_tv_iv.setVisibility(View.VISIBLE);
        iv_search.setBackgroundResource(R.drawable.whitesearch);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        view_right = findViewById(R.id.view_right);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);

        linebottom = findViewById(R.id.linebottom);
        lineselall = findViewById(R.id.lineselall);
        ivselall = findViewById(R.id.ivselall);
        submit = findViewById(R.id.submit);
        dataLv = findViewById(R.id.data_xlv);
        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        tv_empty_tip = findViewById(R.id.tv_empty_tip);
        // The empty-state text is set once and shared by every tab.
        tv_empty_tip.setText("暂时还没有数据哦～");
        tvsearch.setOnClickListener(this);


    }

    private void setViews() {
        // Clears all four lists before the adapters are bound to them, so each adapter starts from
        // an empty list.
        allList.clear();
        marketList.clear();
        onsaleList.clear();
        updownList.clear();
        view_right.setOnClickListener(this);
        line1.setOnClickListener(this);
        line2.setOnClickListener(this);
        line3.setOnClickListener(this);
        line4.setOnClickListener(this);
        lineselall.setOnClickListener(this);
        submit.setOnClickListener(this);
        adapter = new GeneralAllAdapter(this, allList);
        marketAdapter = new GeneralMarketAdapter(this, marketList);
        onsaleAdapter = new GeneralOnsaleAdapter(this, onsaleList);
        updownAdapter = new GeneralUpdownAdapter(this, updownList);

        // Tapping an on-sale row flips that item's selected flag, redraws the list, then recounts
        // the selection so the submit label shows the new total.
        onsaleAdapter.setSelectLister(pos -> {
            onsaleList.get(pos).setSelect(!onsaleList.get(pos).isSelect());
            onsaleAdapter.notifyDataSetChanged();
            changeButtomUIandData();
        });
        // The per-row button in tab 4 opens a confirmation popup that names the drug as
        // name(common name). Confirming calls DrugListing with that row's drug id.
        updownAdapter.setOnSaleLister(position -> {
            String s = updownList.get(position).getDrugName() + "(" + updownList.get(position).getDrugCommonName() + ")";
            showPopWindow("确认要上架" + s + "吗？", updownList.get(position).getDrugId());
        });
        // Starts on the tab 1 adapter with pull-up disabled. The first successful reply decides
        // whether loading more is allowed.
        dataLv.setAdapter(adapter);
        dataLv.setPullLoadEnable(false);
        dataLv.setPullRefreshEnable(true);
        dataLv.setXListViewListener(this);
        // Opens the detail screen for the tapped row of the current tab. Tabs 1, 3 and 4 open the
        // drug detail by drug id; tab 2 opens the marketing detail with the item's name and id.
        // For example, tapping the first data row gives position 1, which reads index 0.
        dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions are offset by one for the list header
                switch (selStatus) {
                    case 1:
                        startActivity(new Intent(XHThis, DrugDetailActivity.class).putExtra("drugId", allList.get(position - 1).getDrugId()));
                        break;
                    case 2:
                        startActivity(new Intent(XHThis, MarketDetailAty.class).putExtra("name", marketList.get(position - 1).getName()).putExtra("id", marketList.get(position - 1).getId()));
                        break;
                    case 3:
                        startActivity(new Intent(XHThis, DrugDetailActivity.class).putExtra("drugId", onsaleList.get(position - 1).getDrugId()));
                        break;
                    case 4:
                        startActivity(new Intent(XHThis, DrugDetailActivity.class).putExtra("drugId", updownList.get(position - 1).getDrugId()));
                        break;
                }
            }
        });

        // Enter in the search box runs search only on key release, so a single press does not
        // search twice. Hiding the keyboard sits in a try block because getCurrentFocus can return
        // null. Returning false leaves the key event for the EditText to handle as usual.
        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            try {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(GeneralDrugsAty.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            search();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds the selection from scratch on each call, so it always matches the flags in
     * onsaleList. For example, with 3 of 20 items flagged, the list holds those 3 and the label
     * shows 3.
     */
    private void changeButtomUIandData() {
        selectDownDrugList.clear();
        for (UporDownDrugBean drugBean : onsaleList) {
            if (drugBean.isSelect()) {
                selectDownDrugList.add(drugBean);
            }
        }
        submit.setText(FunctionHelper.getNotNullString("下架(" + selectDownDrugList.size() + ")"));
    }

    /**
     * Sets the selected flag on every on-sale item and updates the select-all icon to match, then
     * redraws and recounts. getUporDownDrug calls this with false after each tab 3 reply, so
     * freshly loaded items start unselected.
     */
    private void selectorClearAllDrug(boolean isSelect) {
        if (isSelect) {
            for (UporDownDrugBean drugBean : onsaleList) {
                drugBean.setSelect(true);
            }
            ivselall.setBackgroundResource(R.drawable.general_sel);
        } else {
            for (UporDownDrugBean drugBean : onsaleList) {
                drugBean.setSelect(false);
            }
            ivselall.setBackgroundResource(R.drawable.general_unsel);
        }
        onsaleAdapter.notifyDataSetChanged();
        changeButtomUIandData();

    }

    /**
     * Stops both list indicators and stamps the refresh time. Each reply handler calls it after
     * confirming the reply belongs to the latest request.
     */
    private void onLoad() {
        dataLv.stopRefresh();
        dataLv.stopLoadMore();
        dataLv.setRefreshTime(DateUtil.getCurrentDate());

    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        switch (selStatus) {
            case 1:
                getAllDrug();
                break;
            case 2:
                getMarketList();
                break;
            case 3:
                getUporDownDrug(String.valueOf(1));
                break;
            case 4:
                getUporDownDrug(String.valueOf(2));
                break;

        }

    }

    /**
     * page is incremented before the request. If the request fails, the error handler steps it
     * back.
     */
    @Override
    public void onLoadMore() {
        // Clearing isRefresh makes the reply append. For example, with page 1 shown, page becomes
        // 2; if that request fails, the error handler puts it back to 1.
        isRefresh = false;
        page++;
        switch (selStatus) {
            case 1:
                getAllDrug();
                break;
            case 2:
                getMarketList();
                break;
            case 3:
                getUporDownDrug(String.valueOf(1));
                break;
            case 4:
                getUporDownDrug(String.valueOf(2));
                break;

        }

    }

    @Override
    public void onClick(View view) {
        // Tapping the tab that is already shown returns early, so it does not reload.
        int id = view.getId();
        if (id == R.id.line1) {
            if (selStatus == 1) {
                return;
            }
            selStatus = 1;
            changeSel();
        } else if (id == R.id.line2) {
            if (selStatus == 2) {
                return;
            }
            selStatus = 2;
            changeSel();
        } else if (id == R.id.line3) {
            if (selStatus == 3) {
                return;
            }
            selStatus = 3;
            changeSel();
        } else if (id == R.id.line4) {
            if (selStatus == 4) {
                return;
            }
            selStatus = 4;
            changeSel();
        } else if (id == R.id.lineselall) {
            isSelall = !isSelall;
            changeSelAll();
        } else if (id == R.id.submit) {
            // With nothing selected, submit shows a toast instead of the confirmation popup.
            if (selectDownDrugList.size() == 0) {
                Toast.makeText(XHThis, "请选择要下架的商品", Toast.LENGTH_SHORT).show();
                return;
            }
            showPopWindow("确认要下架这" + selectDownDrugList.size() + "种商品吗？");
        } else if (id == R.id.view_right) {
            showDrugPopWindow();
        } else if (id == R.id.tvsearch) {
            search();
        }
    }

    /**
     * Reloads page 1 of the current tab. Because isRefresh is true, the loader reads the current
     * text of the search box, so newly typed text applies from this call on.
     */
    private void search() {
        isRefresh = true;
        page = 1;
        switch (selStatus) {
            case 1:
                getAllDrug();
                break;
            case 2:
                getMarketList();
                break;
            case 3:
                getUporDownDrug(String.valueOf(1));
                break;
            case 4:
                getUporDownDrug(String.valueOf(2));
                break;

        }
    }

    private void changeSelAll() {
        selectorClearAllDrug(isSelall);
    }

    /**
     * Clears every tab's highlight, highlights the tab for selStatus, puts that tab's adapter on
     * the list and loads its page 1. The list being replaced is left as it was, so a tab shows its
     * old items until the new reply arrives.
     */
    private void changeSel() {
        reSetSel();
        isRefresh = true;
        page = 1;
        switch (selStatus) {
            case 1:
                tv1.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tv1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv1.postInvalidate();
                view1.setVisibility(View.VISIBLE);
                view_right.setVisibility(View.VISIBLE);
                dataLv.setAdapter(adapter);
                getAllDrug();
                break;
            case 2:
                tv2.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tv2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv2.postInvalidate();
                view2.setVisibility(View.VISIBLE);
                view_right.setVisibility(View.GONE);
                dataLv.setAdapter(marketAdapter);
                getMarketList();
                break;
            case 3:
                tv3.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tv3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv3.postInvalidate();
                view3.setVisibility(View.VISIBLE);
                view_right.setVisibility(View.VISIBLE);
                dataLv.setAdapter(onsaleAdapter);
                getUporDownDrug(String.valueOf(1));
                break;
            case 4:
                tv4.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tv4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv4.postInvalidate();
                view4.setVisibility(View.VISIBLE);
                view_right.setVisibility(View.VISIBLE);
                dataLv.setAdapter(updownAdapter);
                getUporDownDrug(String.valueOf(2));
                break;
        }
    }

    /**
     * Also hides the bottom bar; the tab 3 loader shows it again when there are on-sale items.
     */
    private void reSetSel() {
        linebottom.setVisibility(View.GONE);
        int colorBlack = ContextCompat.getColor(XHThis, R.color.text_black);
        tv1.setTextColor(colorBlack);
        tv2.setTextColor(colorBlack);
        tv3.setTextColor(colorBlack);
        tv4.setTextColor(colorBlack);
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);
        tv1.setTypeface(Typeface.DEFAULT);
        tv1.postInvalidate();
        tv2.setTypeface(Typeface.DEFAULT);
        tv2.postInvalidate();
        tv3.setTypeface(Typeface.DEFAULT);
        tv3.postInvalidate();
        tv4.setTypeface(Typeface.DEFAULT);
        tv4.postInvalidate();
    }

    /**
     * Confirmation popup for taking down the selected on-sale items. OK dismisses the popup, then
     * drugExcluding sends whatever selectDownDrugList holds at that moment. The background is
     * dimmed to 0.7 while the popup is open and restored to 1 on any dismiss, including a touch
     * outside.
     */
    private void showPopWindow(String str) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        final PopupWindow modifyPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) contentView.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) contentView.findViewById(R.id.tv_item_cancel);

        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        tv_content.setText(str);
        tv_item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_item_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_item_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                modifyPop.dismiss();
                drugExcluding();
            }
        });

        tv_item_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                modifyPop.dismiss();
            }
        });

        modifyPop.setOutsideTouchable(true);
        try {
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        // Centred over the screen's parent_ll layout.
        modifyPop.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        modifyPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Same popup as the one-argument overload, except that OK puts back the single drug whose id
     * was captured when the popup opened, by calling DrugListing.
     */
    private void showPopWindow(String str, String drugId) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        final PopupWindow modifyPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) contentView.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) contentView.findViewById(R.id.tv_item_cancel);

        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        tv_content.setText(str);
        tv_item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_item_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_item_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                modifyPop.dismiss();
                DrugListing(drugId);
            }
        });

        tv_item_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                modifyPop.dismiss();
            }
        });

        modifyPop.setOutsideTouchable(true);
        try {
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        modifyPop.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        modifyPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * selectPos is the index of the chosen entry in mData4ShowTmp, or -1 when none has been
     * chosen; it is passed to the popup's adapter to mark that entry. mData4ShowTmp is the flat
     * category list that DeptGetAsyncTask fills.
     */
    private int selectPos = -1;
    List<DeptItemTmp> mData4ShowTmp = new ArrayList<>();

    /**
     * Builds a new adapter over the shared category list each time the popup opens. Tapping
     * view_out closes the popup.
     */
    private void showDrugPopWindow() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_label_right, null);
        final PopupWindow modifyPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        ListView data_xlv = contentView.findViewById(R.id.data_xlv);
        View view_out = contentView.findViewById(R.id.view_out);
        view_out.setOnClickListener(v -> modifyPop.dismiss());
        tv_title.setText("药品分类");
        DrugAddSortAdapter drugAddSortAdapter = new DrugAddSortAdapter(this.XHThis, mData4ShowTmp);
        data_xlv.setAdapter(drugAddSortAdapter);
        drugAddSortAdapter.setSelectItem(selectPos);
        data_xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int selectposi, long id) {

                // Top-level department headers are not selectable
                if (mData4ShowTmp.get(selectposi).getItemType() == 0) {
                    return;
                }

                // Choosing an entry stores its index and pkid, then reloads page 1 of the current
                // tab with the new classId. Choosing the first entry puts classId back to its
                // empty default, since that entry's pkid is empty.
                selectPos = selectposi;
                classId = mData4ShowTmp.get(selectposi).getPkid();
                search();
                modifyPop.dismiss();

            }
        });

        modifyPop.setOutsideTouchable(true);
        try {
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        // Anchored to the bottom of parent_ll.
        modifyPop.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        modifyPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    public void getAllDrug() {
        // The search text is read once, when a first page is requested, and reused for the
        // following pages, so text typed later does not affect them.
        if (isRefresh) {
            searchText = input.getText().toString().trim();
        }
        String trim = searchText;
        // Each call takes a new request number. Its reply handlers compare it with requestSeq, so
        // only the latest request updates the screen. For example, leaving tab 1 (request 3) for
        // tab 2 (request 4): a late tab 1 reply sees 3 ≠ 4 and is dropped.
        final int seq = ++requestSeq;
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi("GeneralDrugsAty")
                            .getAllDrug(String.valueOf(page), String.valueOf(size), classId, String.valueOf(0), trim)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<AllDrugBean>>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(List<AllDrugBean> allDrugBeans) {
                                    super.onNext(allDrugBeans);
                                    if (seq != requestSeq) {
                                        return;
                                    }
                                    onLoad();
                                    if (allDrugBeans != null) {
                                        // Pull-up stays on after any non-empty page, so a short
                                        // last page still allows one more pull, which returns
                                        // empty and turns it off. For example, 45 items arrive as
                                        // pages of 20, 20 and 5, and the empty page 4 disables
                                        // pull-up.
                                        dataLv.setPullLoadEnable(!ListUtils.isEmpty(allDrugBeans));
                                        dataLv.setPullRefreshEnable(true);
                                        // isRefresh is read when the reply arrives. The requestSeq
                                        // check above ensures it was set by the call that made
                                        // this request.
                                        if (isRefresh) {
                                            allList.clear();
                                        }
                                        if (!ListUtils.isEmpty(allDrugBeans)) {
                                            allList.addAll(allDrugBeans);
                                        }
                                        adapter.notifyDataSetChanged();
                                        // Visibility depends on the whole accumulated list, so an
                                        // empty later page leaves the items already shown on
                                        // screen.
                                        rl_empty_tip.setVisibility(ListUtils.isEmpty(allList) ? View.VISIBLE : View.GONE);
                                        dataLv.setVisibility(ListUtils.isEmpty(allList) ? View.GONE : View.VISIBLE);
                                    }
                                }


                                @Override
                                public void onError(Throwable t) {

                                    super.onError(t);
                                    if (seq != requestSeq) {
                                        return;
                                    }
                                    // Any error, including the NullPointerException of an empty
                                    // response body, stops the indicators.
                                    onLoad();
                                    // Only a load-more steps page back, so the next pull asks for
                                    // the same page again. For example, a failed page 3 sets page
                                    // to 2, and the next pull requests 3.
                                    if (!isRefresh) {
                                        page--;
                                    }
                                    // Keeps whatever was already loaded on screen; the empty state
                                    // appears only when the list holds nothing.
                                    rl_empty_tip.setVisibility(ListUtils.isEmpty(allList) ? View.VISIBLE : View.GONE);
                                    dataLv.setVisibility(ListUtils.isEmpty(allList) ? View.GONE : View.VISIBLE);
                                }
                            })
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, this.XHThis);

    }

    /**
     * Loads the marketing list for tab 2. It has the same search-text and request-number handling
     * as getAllDrug but sends no classId.
     */
    public void getMarketList() {
        if (isRefresh) {
            searchText = input.getText().toString().trim();
        }
        String trim = searchText;
        final int seq = ++requestSeq;
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi("MarketAty")
                            .MarketingActivity(String.valueOf(page), String.valueOf(size), trim)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<MarketingBean>>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(List<MarketingBean> marketingBeans) {
                                    super.onNext(marketingBeans);
                                    if (seq != requestSeq) {
                                        return;
                                    }

                                    if (isRefresh) {
                                        // On page 1, pull-up is enabled only when a full page came
                                        // back. For example, 20 items turn it on and 12 turn it
                                        // off. On later pages, only an empty page turns it off, so
                                        // a short later page leaves it on.
                                        dataLv.setPullLoadEnable(marketingBeans != null && marketingBeans.size() == size);
                                        dataLv.setPullRefreshEnable(true);
                                    } else {
                                        if (ListUtils.isEmpty(marketingBeans)) {
                                            dataLv.setPullLoadEnable(false);
                                        }

                                    }
                                    onLoad();
                                    // A null reply shows the empty state even during load-more,
                                    // which hides the items already loaded.
                                    if (marketingBeans != null) {
                                        if (isRefresh) {
                                            marketList.clear();
                                            if (ListUtils.isEmpty(marketingBeans)) {
                                                rl_empty_tip.setVisibility(View.VISIBLE);
                                                dataLv.setVisibility(View.GONE);
                                            } else {
                                                marketList.addAll(marketingBeans);
                                                rl_empty_tip.setVisibility(View.GONE);
                                                dataLv.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            if (!ListUtils.isEmpty(marketingBeans)) {
                                                marketList.addAll(marketingBeans);
                                            }
                                        }

                                        marketAdapter.notifyDataSetChanged();

                                    } else {
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                        dataLv.setVisibility(View.GONE);
                                    }
                                }


                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    if (seq != requestSeq) {
                                        return;
                                    }
                                    onLoad();
                                    if (!isRefresh) {
                                        page--;
                                    }
                                    // Only a NullPointerException changes the view: on page 1 it
                                    // shows the empty state, and on later pages it turns off
                                    // pull-up. Any other error leaves the list as it is.
                                    if (t instanceof NullPointerException) {
                                        if (isRefresh) {
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                            dataLv.setVisibility(View.GONE);
                                        } else {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    }
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, this.XHThis);

    }

    /**
     * Loads tab 3 or tab 4. A type of "1" fills onsaleList and its adapter; any other value fills
     * updownList. It uses the same page-size rule as getMarketList and sends both classId and the
     * search text.
     */
    public void getUporDownDrug(String type) {
        if (isRefresh) {
            searchText = input.getText().toString().trim();
        }
        String trim = searchText;
        final int seq = ++requestSeq;
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi("GeneralDrugsAty")
                            .StudioListAndExclud(String.valueOf(page), String.valueOf(size), classId, trim, type)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<UporDownDrugBean>>(XHThis, true, "加载中") {
                                @Override
                                public void onNext(List<UporDownDrugBean> uporDownDrugBeans) {
                                    super.onNext(uporDownDrugBeans);
                                    if (seq != requestSeq) {
                                        return;
                                    }
                                    if (isRefresh) {

                                        // Full-page test as in getMarketList: exactly size items
                                        // on page 1 enables pull-up.
                                        dataLv.setPullLoadEnable(uporDownDrugBeans != null && uporDownDrugBeans.size() == size);
                                        dataLv.setPullRefreshEnable(true);
                                    } else {

                                        if (ListUtils.isEmpty(uporDownDrugBeans)) {
                                            dataLv.setPullLoadEnable(false);
                                        }

                                    }
                                    onLoad();
                                    if (uporDownDrugBeans != null) {
                                        if (isRefresh) {
                                            if (type.equals("1")) {
                                                onsaleList.clear();
                                            } else {
                                                updownList.clear();
                                            }
                                            if (ListUtils.isEmpty(uporDownDrugBeans)) {
                                                rl_empty_tip.setVisibility(View.VISIBLE);
                                                dataLv.setVisibility(View.GONE);
                                            } else {

                                                if (type.equals("1")) {
                                                    onsaleList.addAll(uporDownDrugBeans);
                                                } else {
                                                    updownList.addAll(uporDownDrugBeans);
                                                }
                                                rl_empty_tip.setVisibility(View.GONE);
                                                dataLv.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            if (!ListUtils.isEmpty(uporDownDrugBeans)) {
                                                if (type.equals("1")) {
                                                    onsaleList.addAll(uporDownDrugBeans);
                                                } else {
                                                    updownList.addAll(uporDownDrugBeans);
                                                }
                                            }
                                        }
                                        if (type.equals("1")) {
                                            onsaleAdapter.notifyDataSetChanged();
                                        } else {
                                            updownAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        rl_empty_tip.setVisibility(View.VISIBLE);
                                        dataLv.setVisibility(View.GONE);
                                    }
                                    // After every reply for type "1", all selections are cleared
                                    // and the select-all icon is reset, so the submit count starts
                                    // at 0. The bottom bar shows only while onsaleList has items,
                                    // and any other type hides it.
                                    if (type.equals("1")) {
                                        selectorClearAllDrug(false);
                                        if (ListUtils.isEmpty(onsaleList)) {
                                            linebottom.setVisibility(View.GONE);
                                        } else {
                                            linebottom.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        linebottom.setVisibility(View.GONE);
                                    }
                                }


                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    if (seq != requestSeq) {
                                        return;
                                    }
                                    onLoad();
                                    if (!isRefresh) {
                                        page--;
                                    }
                                    // Same error handling as getMarketList: a NullPointerException
                                    // shows the empty state on page 1 and turns off pull-up on
                                    // later pages.
                                    if (t instanceof NullPointerException) {
                                        if (isRefresh) {
                                            rl_empty_tip.setVisibility(View.VISIBLE);
                                            dataLv.setVisibility(View.GONE);
                                        } else {
                                            dataLv.setPullLoadEnable(false);
                                        }
                                    }
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, this.XHThis);

    }

    /**
     * Sends the ids of the selected on-sale items together with the stored studio id, then on
     * success reloads page 1 of type "1". This request takes no request number, but the reload it
     * triggers does.
     */
    private void drugExcluding() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONArray jsonArray = new JSONArray();
                for (UporDownDrugBean drugBean : selectDownDrugList) {
                    jsonArray.put(drugBean.getDrugId());
                }


                JSONObject jsonObject = new JSONObject();
                try {
                    // The drugIds key is left out when nothing is selected. submit already blocks
                    // an empty selection before this can run.
                    if (jsonArray.length() > 0) {
                        jsonObject.put("drugIds", jsonArray);
                    }
                    jsonObject.put("studioId", PreferenceUtils.getInstance().getStudioId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The body is the JSON object text, sent as UTF-8 JSON.
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .DrugExcluding(body)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中.") {
                            @Override
                            public void onNext(Object stringBaseHaseResult) {
                                super.onNext(stringBaseHaseResult);
                                ViewHub.showivToast("下架成功");
                                isRefresh = true;
                                page = 1;
                                getUporDownDrug(String.valueOf(1));

                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // An empty success body surfaces as a NullPointerException
                                if (t instanceof NullPointerException) {
                                    // Handled exactly like onNext; any other error only reaches
                                    // super.onError.
                                    ViewHub.showivToast("下架成功");
                                    isRefresh = true;
                                    page = 1;
                                    getUporDownDrug(String.valueOf(1));
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Puts back one drug by sending its id and the stored studio id, then on success reloads page
     * 1 of type "2".
     */
    private void DrugListing(String drugId) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("drugId", drugId);
                    jsonObject.put("studioId", PreferenceUtils.getInstance().getStudioId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .DrugListing(body)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中.") {
                            @Override
                            public void onNext(Object stringBaseHaseResult) {
                                super.onNext(stringBaseHaseResult);
                                ViewHub.showivToast("上架成功");
                                isRefresh = true;
                                page = 1;
                                getUporDownDrug(String.valueOf(2));
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // A NullPointerException is treated as success, as in
                                // drugExcluding.
                                if (t instanceof NullPointerException) {
                                    ViewHub.showivToast("上架成功");
                                    isRefresh = true;
                                    page = 1;
                                    getUporDownDrug(String.valueOf(2));
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Fetches departments off the main thread through MasterApi. On the main thread it then
     * rebuilds mData4ShowTmp, the flat list shown in the category popup.
     */
    private class DeptGetAsyncTask extends AsyncTask<String, String, String> {
        MasterApi restApi = new MasterApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The returned status string decides in onPostExecute whether the department list is
            // read.
            return restApi.departmentGet2("");


        }

        @Override
        protected void onPostExecute(String response) {
            // The category list is rebuilt only when the status is exactly "Request Success"; any
            // other status leaves mData4ShowTmp unchanged.
            if (response.equals("Request Success")) {
                List<DeptData> dlist = restApi.getDeptList();

                mData4ShowTmp.clear();
                // The first entry has item type 1, which makes it selectable, and an empty pkid,
                // which clears the category filter when chosen.
                DeptItemTmp itmp = new DeptItemTmp();
                itmp.setItemType(1);
                itmp.setName("全部");
                itmp.setPkid("");
                mData4ShowTmp.add(itmp);
                if (dlist != null && dlist.size() > 0) {
                    for (int i = 0; i < dlist.size(); i++) {
                        DeptData dData = dlist.get(i);
                        DeptItemTmp iTmp = new DeptItemTmp();
                        // Departments get item type 0, which the popup treats as non-selectable
                        // headers. Each is followed by its children with type 1. For example, two
                        // departments with 3 and 0 children give 1 + 2 + 3 = 6 entries.
                        iTmp.setItemType(0);
                        // Concatenating with "" turns the value into a String; a null name becomes
                        // the text "null".
                        iTmp.setName("" + dData.getName());
                        iTmp.setPkid("" + dData.getPkid());
                        mData4ShowTmp.add(iTmp);
                        if (dData.getChildList() != null && dData.getChildList().size() > 0) {
                            for (int j = 0; j < dData.getChildList().size(); j++) {
                                DeptChildData dcData = dData.getChildList().get(j);
                                DeptItemTmp iTmpi = new DeptItemTmp();
                                iTmpi.setItemType(1);
                                iTmpi.setName("" + dcData.getName());
                                iTmpi.setPkid("" + dcData.getPkid());
                                mData4ShowTmp.add(iTmpi);
                            }
                        }
                    }
                }

            }
            super.onPostExecute(response);
        }
    }
}
