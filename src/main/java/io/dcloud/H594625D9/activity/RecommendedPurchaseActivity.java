/*
 * Lists drugs from a paged server query, filtered by a search key and a category, and lets the
 * user recommend one drug to one or more patients for purchase. Pull-to-refresh, load-more, search
 * and category picks all set the shared page and isRefresh fields and then call getData, which
 * either replaces or appends to data. The category popup reads mData4ShowTmp, which getClassList
 * fills once at startup. Sending starts at the adapter's send callback, which stores selItem. When
 * the screen was opened for one patient (hz_mid above 0), a type 1 confirmation follows. Otherwise
 * ChoosePatientActivity is opened, and its result leads to a type 2 confirmation that uses the
 * patients in BWApplication.selectUserHm. The confirmed quantity goes to sendRecommendBuy, and on
 * success loadSuccess posts chat messages and clears the shared selection.
 */
package io.dcloud.H594625D9.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ChoosePatientActivity;
import io.dcloud.H594625D9.act.index.adapter.DrugAddSortAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.adapter.AllDrugsAdapter;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.di.http.model.AllDrugsBean;
import io.dcloud.H594625D9.di.http.model.RPMsgBean;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.hyphenate.easeui.model.CustBean;
import io.dcloud.H594625D9.presenter.data.DeptItemTmp;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state lives in plain fields that the listeners set in onCreate and that the asynchronous
 * callbacks read later, so each field holds whatever the most recent tap or response left there.
 */
public class RecommendedPurchaseActivity extends BaseActivity {
    RecyclerView dataLv;
    ImageView right_tv_iv;
    private AllDrugsAdapter adapter;
    private View rl_empty_tip;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page index sent as pageindex. It goes up by one on load-more, is reset to 1 on
     * refresh, search or category change, and goes back down by one when a load-more fails.
     */
    int page = 1;
    int size = 15;
    /**
     * Decides whether the next response replaces data (true) or is appended to it (false), and
     * which refresh animation is finished.
     */
    private boolean isRefresh = true;
    /**
     * Rows gathered across pages. The item click reads it by adapter position, so it must stay the
     * same list, in the same order, that was last given to the adapter.
     */
    List<AllDrugsBean> data = new ArrayList<>();
    private EditText et_search;
    /**
     * Search term. It is only updated on a search tap, so paging and category changes reuse the
     * last searched text.
     */
    private String key = "";
    private String hz_name = "";
    /**
     * Starts as "0", the same pkid that getClassList gives the leading "all" entry.
     */
    private String classId = "0";
    /**
     * Patient member id from the extra "hz_mid", or 0 when the extra is absent. A value above 0
     * makes sendMsg skip patient selection.
     */
    private int mId;
    final int PATIENT_RESULT = 1000;
    /**
     * Drug whose send button was tapped last. The confirmation text, the request drugId and the
     * chat message all read it.
     */
    private AllDrugsBean selItem = null;
    /**
     * Rebuilt on each successful send so that it holds only selItem.
     */
    List<AllDrugsBean> drugsList = new ArrayList<>();//发一个药品的集合
    /**
     * Flattened category tree. Rows of item type 1 can be picked, including "all". Rows of type 0
     * are group headers.
     */
    List<DeptItemTmp> mData4ShowTmp = new ArrayList<>();
    /**
     * Index into mData4ShowTmp of the chosen category row, or -1 before any pick. It is passed to
     * the popup adapter for highlighting.
     */
    private int selectPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r_p);
        // Empties the app-wide patient selection so that patients picked on an earlier screen
        // cannot end up in a type 2 send from this one.
        BWApplication.selectUserHm.clear();
        mId = getIntent().getIntExtra("hz_mid", 0);
        hz_name = getIntent().getStringExtra("userName");
        ((TextView) findViewById(R.id.title_tv)).setText("推荐购买");
        et_search = findViewById(R.id.et_search);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        findViewById(R.id.view_right).setOnClickListener(v -> showDrugPopWindow());
        ((TextView) findViewById(R.id.right_tv)).setText("分类");
        ((TextView) findViewById(R.id.right_tv)).setVisibility(View.VISIBLE);
        right_tv_iv = findViewById(R.id.right_tv_iv);
        right_tv_iv.setBackgroundResource(R.drawable.general_fenlei);
        right_tv_iv.setVisibility(View.VISIBLE);
        dataLv = findViewById(R.id.data_xlv);
        rl_empty_tip = findViewById(R.id.rl_empty_tip);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(XHThis));
        refreshLayout.setRefreshFooter(new ClassicsFooter(XHThis));
        refreshLayout.setEnableLoadMore(true);
        // A pull-down reloads from the first page and replaces the list.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            isRefresh = true;
            page = 1;
            getData();
        });
        // A pull-up asks for the next page and appends it. The page is rolled back in onError if
        // the request fails.
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            isRefresh = false;
            ++page;
            getData();
        });
        // The search term is captured only here, so typing alone does not fetch anything.
        findViewById(R.id.tv_search).setOnClickListener(v -> {
            key = et_search.getText().toString().trim();
            isRefresh = true;
            page = 1;
            getData();
        });
        adapter = new AllDrugsAdapter(XHThis);
        dataLv.setAdapter(adapter);
        dataLv.setLayoutManager(new LinearLayoutManager(XHThis));
        // The drug is stored before sendMsg runs, because sendMsg, onActivityResult,
        // sendRecommendBuy and loadSuccess all read the field instead of a parameter.
        adapter.setOnSendMsg(selItem -> {
            this.selItem = selItem;
            sendMsg();
        });
        // The position is used as an index into data, and any exception from the lookup or the
        // launch is caught and printed.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                AllDrugsBean bean = data.get(position);
                Intent intent = new Intent(XHThis, RecommDrugDetailActivity.class);
                intent.putExtra("drugId", bean.getDrugId() + "");
                intent.putExtra("userName", hz_name);
                intent.putExtra("hz_mid", mId);
                intent.putExtra("bean", bean);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Categories are requested once. The popup shows whatever mData4ShowTmp holds when it is
        // opened.
        getClassList();
        isRefresh = true;
        page = 1;
        getData();
    }

    /**
     * With a known patient the confirmation opens at once as type 1. Otherwise the patient
     * picker's result comes back through onActivityResult under PATIENT_RESULT.
     */
    private void sendMsg() {
        if (mId > 0) {
            sureSendPop("确定将" + (selItem != null ? selItem.getDrugName() + " " + selItem.getCommonName() : "") + "发送至" + hz_name + "购买吗", 1);
        } else {
            Intent intent = new Intent(XHThis, ChoosePatientActivity.class);
            intent.putExtra("showLabel", false);
            intent.putExtra("isBuy", true);
            startActivityForResult(intent, PATIENT_RESULT);
        }
    }

    /**
     * Builds the JSON body, sends it after the goAuthorization wrapper runs onGo, and passes the
     * quantity on to loadSuccess. Type 1 puts mId into memerIds, type 2 puts every selectUserHm
     * key parsed as an Integer, and any other type leaves the array empty. An exception while
     * building the body, such as a key that does not parse, is caught, and no request is made.
     */
    private void sendRecommendBuy(int type, String number) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject object = new JSONObject();
                try {
                    JSONArray array = new JSONArray();
                    if (type == 1) {
                        array.put(mId);
                    } else if (type == 2) {
                        if (!ListUtils.isEmpty(BWApplication.selectUserHm)) {
                            Iterator<Map.Entry<String, PatientData>> iterator = BWApplication.selectUserHm.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, PatientData> entry = iterator.next();
                                array.put(Integer.valueOf(entry.getKey()));
                            }
                        }
                    }
                    // The "type" field is always the string "0", whatever the method's type
                    // argument is.
                    object.put("type", String.valueOf(0));
                    if (selItem != null) {
                        object.put("drugId", selItem.getDrugId());
                    }
                    object.put("qty", number);
                    object.put("memerIds", array);
                    // The body is the JSON object serialized as UTF-8 JSON text.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), object.toString());
                    addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                            .sendRecommendBuy(requestBody)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<List<RPMsgBean>>(XHThis, true, "发送中") {
                                @Override
                                public void onNext(List<RPMsgBean> list) {
                                    super.onNext(list);
                                    loadSuccess(number, list);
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
     * drugsList holds a reference to selItem, so setQty changes the selected bean itself. For
     * example, number "3" leaves selItem's qty as "3" before ChatUtls receives the server's
     * message list and the one-drug list.
     */
    private void loadSuccess(String number, List<RPMsgBean> list) {
        drugsList.clear();
        drugsList.add(selItem);
        for (AllDrugsBean drugsBean : drugsList) {
            drugsBean.setQty(number);
        }
        ChatUtls.sendRecommendMsg(XHThis, list, drugsList);
        ViewHub.showivToast("已发送");
        // Clears the selection so the next type 2 send starts from an empty map.
        BWApplication.selectUserHm.clear();//置空
    }

    /**
     * Only a successful result with the PATIENT_RESULT code leads on to a type 2 confirmation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == PATIENT_RESULT) {
            String info = data.getStringExtra("content");
            String userIdName = data.getStringExtra("userIdName");
            // An empty "content" extra ends handling without showing a confirmation.
            if (StringUtil.isEmpty(info)) {
                return;
            }
            String drugName = "";
            if (selItem != null) {
                drugName = selItem.getDrugName() + " " + selItem.getCommonName();
            }
            if (!StringUtil.isEmpty(userIdName)) {
                // The names are split on the enumeration comma. With more than four names, the
                // first three are shown plus a count taken from selectUserHm's size: "A、B、C、D、E"
                // shows A,B,C and that count. With four or fewer names the whole string is shown.
                String[] arr = userIdName.split("、");
                if (arr.length > 4) {
                    sureSendPop("确定将" + drugName + "发送至" + arr[0] + "," + arr[1] + "," + arr[2] + "等" + BWApplication.selectUserHm.size() + "位患者购买吗", 2);
                } else {
                    sureSendPop("确定将" + drugName + "发送至" + userIdName + "购买吗", 2);
                }
            }
        }
    }

    /**
     * Turns the server's groups into one flat list: "all" first, then each group header followed
     * by its disease rows.
     */
    private void getClassList() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getMDCustList(String.valueOf(0))
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<CustBean>>(XHThis, false, "加载中") {
                            @Override
                            public void onNext(List<CustBean> list) {
                                super.onNext(list);
                                mData4ShowTmp.clear();
                                // The "all" row is type 1 with pkid "0", so it sits at index 0 and
                                // can be picked like a disease row.
                                DeptItemTmp tmp = new DeptItemTmp();
                                tmp.setItemType(1);
                                tmp.setName("全部");
                                tmp.setPkid("0");
                                mData4ShowTmp.add(tmp);
                                if (!ListUtils.isEmpty(list)) {
                                    for (CustBean item : list) {
                                        // Group header rows take type 0, so the popup ignores taps
                                        // on them, and their pkid is the custId.
                                        DeptItemTmp item1 = new DeptItemTmp();
                                        item1.setItemType(0);
                                        item1.setName(item.getCustName() + "");
                                        item1.setPkid(item.getCustId() + "");
                                        mData4ShowTmp.add(item1);
                                        if (!ListUtils.isEmpty(item.getDiseaseItems())) {
                                            for (CustBean.DiseaseItemsBean diseaseItemsBean : item.getDiseaseItems()) {
                                                // Disease rows take type 1 and their diseaseId as
                                                // pkid, which becomes classId when picked.
                                                DeptItemTmp tmp1 = new DeptItemTmp();
                                                tmp1.setItemType(1);
                                                tmp1.setName(diseaseItemsBean.getDiseaseName() + "");
                                                tmp1.setPkid(diseaseItemsBean.getDiseaseId() + "");
                                                mData4ShowTmp.add(tmp1);
                                            }
                                        }
                                    }
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Each call sends the current page, size, classId and key. The response is applied according
     * to isRefresh as it stands when the response arrives.
     */
    private void getData() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("pageindex", page);
                map.put("pagesize", size);
                map.put("classId", classId);
                // The flag is always sent as the string "1".
                map.put("flag", String.valueOf(1));
                map.put("key", key);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG)
                        .getAllDrug(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<AllDrugsBean>>(XHThis, true, "加载中") {
                            @Override
                            public void onNext(List<AllDrugsBean> allDrugsBeans) {
                                super.onNext(allDrugsBeans);
                                // A refresh clears the old rows only once the new response
                                // arrives, so the list stays on screen while the request runs.
                                if (isRefresh) {
                                    data.clear();
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                if (!ListUtils.isEmpty(allDrugsBeans)) {
                                    data.addAll(allDrugsBeans);
                                }
                                // The empty tip follows the whole gathered list, so a load-more
                                // that returns nothing keeps the earlier rows visible.
                                rl_empty_tip.setVisibility(ListUtils.isEmpty(data) ? View.VISIBLE : View.GONE);
                                // The adapter gets the same data list object each time, which
                                // keeps the item click's index lookup in step with what is shown.
                                adapter.setNewData(data);
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                    // Rolls back the increment from the load-more listener, so the
                                    // next pull asks for the same page again.
                                    page--;
                                }
                                // Only ApiException errors show their message here.
                                if (t instanceof ApiException) {
                                    ApiException e = (ApiException) t;
                                    String errormessage = e.getErrorMessage();
                                    Toast.makeText(XHThis, errormessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);
    }

    /**
     * Opens a full-screen category list over mData4ShowTmp. Picking a selectable row sets classId
     * and reloads from page one with the current search term.
     */
    private void showDrugPopWindow() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_drugsort, null);
        // The outer view_out area closes the popup on tap.
        PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        ListView listView = (ListView) inflate.findViewById(R.id.data_xlv);
        inflate.findViewById(R.id.view_out).setOnClickListener(v -> popupWindow.dismiss());
        tvTitle.setText("药品分类");
        // The adapter wraps mData4ShowTmp directly, so the popup shows whatever getClassList has
        // loaded by the time it opens.
        DrugAddSortAdapter drugAddSortAdapter = new DrugAddSortAdapter(XHThis, mData4ShowTmp);
        listView.setAdapter(drugAddSortAdapter);
        drugAddSortAdapter.setSelectItem(selectPos);
        listView.setOnItemClickListener((adapterView, view, i, j) -> {
            // Taps on group headers do nothing, and the popup stays open.
            if (mData4ShowTmp.get(i).getItemType() == 0)
                return;
            selectPos = i;
            classId = mData4ShowTmp.get(i).getPkid();
            isRefresh = true;
            page = 1;
            getData();
            drugAddSortAdapter.notifyDataSetChanged();
            popupWindow.dismiss();
        });
        popupWindow.setOutsideTouchable(true);
        try {
            // The measure call runs inside a try, and any exception is printed and ignored before
            // the popup is shown.
            inflate.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The screen is dimmed while the popup is open, and the dismiss listener restores full
        // alpha.
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Confirmation popup with a quantity field. It returns early without a popup when
     * FunctionHelper.isFastClick(1000) reports true. The type argument is passed unchanged to
     * sendRecommendBuy.
     */
    public void sureSendPop(String content, int type) {
        if (FunctionHelper.isFastClick(1000))
            return;
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_sure_send, null);
        PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        LinearLayout ll_popup = (LinearLayout) inflate.findViewById(R.id.ll_popup);
        LinearLayout iv_reduce = (LinearLayout) inflate.findViewById(R.id.reduce);
        LinearLayout iv_add = (LinearLayout) inflate.findViewById(R.id.add);
        EditText et_price = (EditText) inflate.findViewById(R.id.input);
        //设置光标在文本后
        et_price.setSelection(et_price.getText().toString().length());
        TextView tv_content = (TextView) inflate.findViewById(R.id.content);
        TextView tv_sure = (TextView) inflate.findViewById(R.id.sure);
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.cancel);
        tv_content.setText(content);
        // Touching the popup body hides the keyboard and consumes the event by returning true.
        ll_popup.setOnTouchListener((view, motionEvent) -> {
            try {
                InputMethodManager inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        });
        //减
        iv_reduce.setOnClickListener(v -> {
            // Empty text counts as 0. The count only goes down while it is above 1, so the minus
            // button never brings it below 1.
            int count = StringUtil.isEmpty(et_price.getText().toString()) ? 0 : Integer.parseInt(et_price.getText().toString());
            if (count > 1) {
                int num = count - 1;
                et_price.setText(String.valueOf(num));
                et_price.setSelection(et_price.getText().toString().length());
            }
        });
        //加
        iv_add.setOnClickListener(v -> {
            // Empty text counts as 0, so the first tap on plus makes it 1. For example, "2"
            // becomes "3" and the keyboard is hidden.
            int count = StringUtil.isEmpty(et_price.getText().toString()) ? 0 : Integer.parseInt(et_price.getText().toString());
            int num = count + 1;
            et_price.setText(String.valueOf(num));
            et_price.setSelection(et_price.getText().toString().length());
            FunctionHelper.hideSoftInputKey(XHThis);
        });
        tv_cancel.setOnClickListener(v -> popupWindow.dismiss());
        // The raw text is sent as qty. Empty text shows a toast and keeps the popup open, and any
        // other text sends the request and closes the popup.
        tv_sure.setOnClickListener(v -> {
            String price = et_price.getText().toString();
            if (StringUtil.isEmpty(price)) {
                Toast.makeText(XHThis, "请输入数量", Toast.LENGTH_SHORT).show();
            } else {
                sendRecommendBuy(type, price);
                popupWindow.dismiss();
            }
        });
        backgroundAlpha(0.7f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }
}
