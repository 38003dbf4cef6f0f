/*
 * Lets the user edit one marketing package: its drug rows, each row's usage fields, and how many
 * copies of the package to buy. onCreate finds the views, binds the drug list, then loads the
 * package detail from the server. If earlier edits for this package id are stored in the shared
 * BWApplication maps, the drug rows are rebuilt from them; otherwise the server's drugs are used.
 * Row usage fields are chosen in a popup grid whose options come from background MasterApi calls
 * keyed by selectPos; custom options come back from SelfDefineActivity through onActivityResult.
 * Save writes the package and its rows back to the shared maps, and delete removes them; both then
 * finish with RESULT_OK.
 */
package io.dcloud.H594625D9.act.recommenddrug;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.SelfDefineActivity;
import io.dcloud.H594625D9.act.index.adapter.DrugEditAdapter;
import io.dcloud.H594625D9.act.market.bean.BwMarkDrugBean;
import io.dcloud.H594625D9.act.market.bean.MarketingDetailBean;
import io.dcloud.H594625D9.act.recommenddrug.adapter.EditMarketDrugAdapter;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.MasterApi;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.UseInfoData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.GlideUtls;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the package being edited and the state of the option popup, which is opened for one row at
 * a time.
 */
public class EditMarketAty extends BaseActivity implements View.OnClickListener{
    private ImageView iv;
    private TextView tv1, tv2, tv3, tv4, tv5, save, del;
    ImageView tv_num_del, tv_num_del1,tv_num_add;
    private EditText et_num;
    /**
     * Package id read from the "id" intent extra; it is the key used in both BWApplication maps
     * and in the detail request.
     */
    private String id = "";
    private ListViewForScrollView lv_drugs;
    EditMarketDrugAdapter adapter;
    /**
     * Drug rows shown by the adapter and edited in place; saveMarketList copies them into DrugData
     * objects.
     */
    List<MarketingDetailBean.DrugsBean> data = new ArrayList<>();
    DrugEditAdapter drugEditAdapter;
    /**
     * Chooses which option list is fetched and which row field the popup edits: 0 for the
     * usage-count name and 2 for the use type. The async tasks also handle 1, and
     * Data2GetAsyncTask handles 3. The value is -1 when no popup is active.
     */
    private int selectPos = -1;
    /**
     * Options shown in the popup grid; each async task clears it and refills it with its result.
     */
    List<UseInfoData> mDataList = new ArrayList<>();
    /**
     * Options indexed by their use_num_name; it is filled only when selectPos is 0 or 3.
     */
    HashMap<String, UseInfoData> hashMap = new HashMap<>();
    /**
     * Index in data of the row whose usage field is being chosen; set before the popup opens and
     * read again when a custom value returns.
     */
    private int curPosition;

    /**
     * Rebuilt from scratch on every save, so it never keeps rows from an earlier save.
     */
    List<DrugData> drugList = new ArrayList<>();
    /**
     * Package price from the last detail response; it stays empty if the detail load never
     * succeeded.
     */
    private String marketPrice="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_editmarket);
        // findViews must run before setViews because setViews binds the adapter to lv_drugs, which
        // findViews assigns.
        this.id = getIntent().getStringExtra("id");
        findViews();
        setViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(v -> EditMarketAty.this.finish());
        ((TextView) findViewById(R.id.title_tv)).setText("编辑套餐");

        iv = (ImageView) findViewById(R.id.iv);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        save = (TextView) findViewById(R.id.save);
        del = (TextView) findViewById(R.id.del);

        tv_num_del = (ImageView) findViewById(R.id.tv_num_del);
        tv_num_del1 = (ImageView) findViewById(R.id.tv_num_del1);
        tv_num_add = (ImageView) findViewById(R.id.tv_num_add);

        // tv_num_del1 gets no click listener, so while the count is 1 the minus control shown in
        // its place does nothing.
        del.setOnClickListener(this);
        et_num = (EditText) findViewById(R.id.et_num);
        lv_drugs = (ListViewForScrollView) findViewById(R.id.lv_drugs);

        tv_num_del.setOnClickListener(this);
        tv_num_add.setOnClickListener(this);
        save.setOnClickListener(this);

        // Registered last, so every later setText on et_num, including those from reduceOne,
        // addOne and the detail restore, runs changeDrugData.
        et_num.addTextChangedListener(new MyTextWatcher());
    }

    /**
     * Binds the adapter to the shared data list, wires the row callbacks, and then starts the
     * detail request that fills the list.
     */
    private void setViews() {
        adapter = new EditMarketDrugAdapter(this.XHThis, data);
        lv_drugs.setAdapter(adapter);

        adapter.setOnEditDrugLister(new EditMarketDrugAdapter.OnEditDrugLister() {
            @Override
            public void selTimes(int pos) {
                curPosition = pos;
                selDayTimes();
            }

            @Override
            public void reduceOne(int pos, String dayusenum) {
                data.get(pos).setDayUseNum(dayusenum);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void addOne(int pos, String dayusenum) {
                data.get(pos).setDayUseNum(dayusenum);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void inputNum(int pos, String dayusenum) {
                data.get(pos).setDayUseNum(dayusenum);
            }

            @Override
            public void selUseType(int pos) {
                curPosition = pos;
                selectUseType();
            }

        });

        getMarketDetail();
    }

    private void selDayTimes() {
        // Ignores rapid repeat taps, so two fetches cannot open two popups on top of each other.
        if (FunctionHelper.isFastClick()) {
            ViewHub.showShortToast(XHThis, "点击太快");
            return;
        }
        // 0 selects the usage-count list; DataGetAsyncTask opens the popup when its fetch
        // succeeds.
        selectPos = 0;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());

    }

    private void selectUseType() {
        if (FunctionHelper.isFastClick()) {
            ViewHub.showShortToast(XHThis, "点击太快");
            return;
        }
        // 2 selects the use-type list, fetched and shown the same way as in selDayTimes.
        selectPos = 2;
        new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_num_del) {//购买套餐数
            reduceOne();
        } else if (i == R.id.tv_num_add) {//购买套餐数
            addOne();
        } else if (i == R.id.save) {
            saveMarketList();
        } else if (i == R.id.del) {
            delMarket();
        }
    }

    /**
     * Discarding a package removes both its summary and its drug rows from the shared maps, so a
     * later visit falls back to the server's drug list.
     */
    private void delMarket(){
        BWApplication.selMarketInfoList.remove(this.id);
        BWApplication.selMarketDrugList.remove(this.id);
        backFinish();
    }

    /**
     * Stores the edited package under its id in the shared maps. Text that cannot be parsed counts
     * as 1 copy; for example, an empty et_num saves num 1.
     */
    private void saveMarketList(){
        int thisNum = 1;
        try {
            thisNum = Integer.parseInt(et_num.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        BwMarkDrugBean mark = new BwMarkDrugBean();
        mark.setMarketId(this.id);
        mark.setNum(thisNum);
        mark.setPrice(marketPrice);
        // put replaces any summary saved earlier for the same id.
        BWApplication.selMarketInfoList.put(this.id, mark);

        drugList = new ArrayList<>();
        // Each row is copied field by field into a DrugData flagged as a market item.
        // getMarketDetail reverses this same mapping when restoring, so a field added on one side
        // must be added on the other.
        for (MarketingDetailBean.DrugsBean drug : data) {
            DrugData drugData = new DrugData();
            drugData.setMarket(true);
            drugData.setMarketId(this.id);
            drugData.setMartketDayuseNum(drug.getDayUseNum());
            drugData.setMartketDrugid(drug.getDrugId());
            drugData.setMartketUnitName(drug.getUnitName());
            drugData.setMartketuseNum(drug.getUseNum());
            drugData.setMartketUsenumName(drug.getUseNumName());
            drugData.setMartketUseType(drug.getUseType());

            drugData.setMarketDrugName(drug.getName());
            drugData.setMarketDrugLastNum(drug.getLastNum());
            drugData.setMarketDrugPrice(drug.getDurgPrice());
            drugData.setMarketDrugStandard(drug.getStandard());
            drugData.setMarketDrugProducer(drug.getProducer());
            drugData.setMarketDrugUnitNum(drug.getNum());
            drugList.add(drugData);
        }

        // Removing first and then putting replaces the earlier drug list for this package with the
        // fresh copy.
        BWApplication.selMarketDrugList.remove(this.id);
        BWApplication.selMarketDrugList.put(this.id, drugList);

        backFinish();
    }

    private void backFinish(){
        // An empty result intent with RESULT_OK, used after both save and delete.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /**
     * Lowers the package count but never below 1. Unparsable text falls back to 1 and so returns
     * without a change; for example, "3" becomes "2" and "1" stays "1".
     */
    private void reduceOne() {
        int thisNum = 1;
        try {
            thisNum = Integer.parseInt(et_num.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (thisNum <= 1) {
            return;
        }
        // setText runs the text watcher, which rescales every row's lastNum; setSelection then
        // puts the cursor after the new digits.
        et_num.setText(String.valueOf(thisNum - 1));
        et_num.setSelection(et_num.getText().toString().length());
    }

    /**
     * Has no upper bound; unparsable text counts as 1, so an empty field becomes "2".
     */
    private void addOne() {
        int thisNum = 1;
        try {
            thisNum = Integer.parseInt(et_num.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        int res = (thisNum + 1);
        et_num.setText(String.valueOf(res));
        et_num.setSelection(et_num.getText().toString().length());
    }

    /**
     * Fetches the package detail inside goAuthorization and fills the header views and the drug
     * rows. onGo always returns null; any exception thrown while building the request is only
     * printed.
     */
    public void getMarketDetail() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).MarketingActivityDetail(id)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<MarketingDetailBean>(XHThis, false, "加载中") {
                                @Override
                                public void onNext(MarketingDetailBean market) {
                                    super.onNext(market);
                                    if (market != null) {
                                        tv1.setText(market.getName());
                                        tv2.setText(FunctionHelper.getNotNullString("¥" + market.getMarketPrice()));
                                        // Drops a trailing zero fraction for display. "12.00" ends
                                        // with ".00" and becomes "12"; "8.0" only passes the
                                        // second test and becomes "8". Both tests read the
                                        // original string, and replace removes every occurrence,
                                        // not only the last one.
                                        String rate = market.getSixRate();
                                        if (market.getSixRate().endsWith(".00")) {
                                            rate = market.getSixRate().replace(".00", "");
                                        }
                                        if (market.getSixRate().endsWith(".0")) {
                                            rate = market.getSixRate().replace(".0", "");
                                        }
                                        tv3.setText(rate);
                                        tv4.setText(market.getRemark());
                                        tv5.setText(market.getRule());

                                        GlideUtls.glideCommonPhotos(XHThis, market.getFilePath(), iv, R.drawable.nopic);

                                        // Cleared first, so a repeated response never duplicates
                                        // rows.
                                        data.clear();
                                        // Stored rows win over the server's drugs, so edits from
                                        // an earlier save survive leaving and reopening this
                                        // screen.
                                        if (BWApplication.selMarketDrugList.containsKey(id)) {
                                            // Only the entry whose key equals id is converted, one
                                            // DrugsBean per stored DrugData, so any other packages
                                            // in the map are left alone.
                                            for (Map.Entry<String, List<DrugData>> infoentry : BWApplication.selMarketDrugList.entrySet()) {
                                                if (infoentry.getKey().equals(id)) {
                                                    for (DrugData druginfo : infoentry.getValue()) {
                                                        MarketingDetailBean.DrugsBean dBean = new MarketingDetailBean.DrugsBean();
                                                        dBean.setDayUseNum(druginfo.getMartketDayuseNum());
                                                        dBean.setDrugId(druginfo.getMartketDrugid());
                                                        dBean.setUnitName(druginfo.getMartketUnitName());
                                                        dBean.setUseNum(druginfo.getMartketuseNum());
                                                        dBean.setUseNumName(druginfo.getMartketUsenumName());
                                                        dBean.setUseType(druginfo.getMartketUseType());

                                                        dBean.setName(druginfo.getMarketDrugName());
                                                        dBean.setLastNum(druginfo.getMarketDrugLastNum());
                                                        dBean.setDurgPrice(druginfo.getMarketDrugPrice());
                                                        dBean.setProducer(druginfo.getMarketDrugProducer());
                                                        dBean.setStandard(druginfo.getMarketDrugStandard());
                                                        dBean.setNum(druginfo.getMarketDrugUnitNum());
                                                        data.add(dBean);
                                                    }
                                                }

                                            }
                                            // Setting the count after the rows are filled matters:
                                            // the text watcher then recomputes lastNum over the
                                            // restored rows using the restored count.
                                            if (BWApplication.selMarketInfoList.containsKey(id)) {
                                                BwMarkDrugBean mark = BWApplication.selMarketInfoList.get(id);
                                                int num = mark.getNum();
                                                et_num.setText(String.valueOf(num));
                                                et_num.setSelection(et_num.getText().toString().length());
                                            }
                                        } else {
                                            if (!ListUtils.isEmpty(market.getDrugs())) {
                                                data.addAll(market.getDrugs());
                                            }
                                            // Fresh server rows start with lastNum equal to their
                                            // unit num, which matches a count of 1 before any
                                            // edit.
                                            for (MarketingDetailBean.DrugsBean item : data) {
                                                item.setLastNum(item.getNum());
                                            }
                                        }
                                        marketPrice = market.getMarketPrice();
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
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
     * Keeps the count controls and each row's total in step with et_num. Unparsable text counts as
     * 1. Only a count of exactly 1 shows the alternate minus icon; any other value shows the
     * active one.
     */
    private void changeDrugData() {
        int count = 1;
        try {
            count = Integer.parseInt(et_num.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (count == 1) {
            tv_num_del1.setVisibility(View.VISIBLE);
            tv_num_del.setVisibility(View.GONE);
        } else {
            tv_num_del1.setVisibility(View.GONE);
            tv_num_del.setVisibility(View.VISIBLE);
        }

        // Each row's lastNum is its unit num times the package count; for example, num "2" with
        // count 3 gives "6". The row's num must parse as an integer.
        for (MarketingDetailBean.DrugsBean item : data) {
            item.setLastNum((String.valueOf(Integer.parseInt(item.getNum()) * count)));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Grid index of the option currently chosen in the popup; -1 means none, which clears the row
     * field on save.
     */
    private int selectItemPos = -1;

    /**
     * Builds and shows the option picker for row curPosition using the mDataList that the caller
     * has just loaded. The grid preselects the row's current value, a tap changes the choice, and
     * save writes it back to the row. The custom button opens SelfDefineActivity with request code
     * 100.
     */
    private void showPopWindow() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_roomrecommend_druginfo, null);
        // 创建PopupWindow对象。
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        backgroundAlpha(0.7f);


        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);
        final View llPopup = popupView.findViewById(R.id.ll_popup);
        TextView tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
        GridView gv_items = (GridView) popupView.findViewById(R.id.gv_items);
        TextView tv_createType = (TextView) popupView.findViewById(R.id.tv_define);
        TextView tv_save = (TextView) popupView.findViewById(R.id.tv_save);

        // Reset on every opening, so a choice from an earlier popup cannot leak into this one.
        selectItemPos = -1;
        drugEditAdapter = new DrugEditAdapter(XHThis, mDataList);
        drugEditAdapter.setType(selectPos);
        drugEditAdapter.setDelLister((data, type, position) -> {
            if (data == null) {
                ViewHub.showShortToast(XHThis, "数据为空");
                return;
            }
            delData(data, type, position);
        });
        gv_items.setAdapter(drugEditAdapter);

        // Selects the current value to highlight: the usage-count name for list 0, the use type
        // for list 2, and empty for any other list.
        String selectNum = "";
        switch (selectPos) {
            case 0:
                selectNum = data.get(curPosition).getUseNumName();
                break;
            case 2:
                selectNum = data.get(curPosition).getUseType();
                break;
        }
        drugEditAdapter.setSelectItem(selectNum);

        // Looks up the index of the current value so that pressing save without touching the grid
        // keeps it; if no option matches, save clears the field.
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getUse_name().equals(selectNum)) {
                selectItemPos = i;
                break;
            }
        }

        // Only the selection index and the adapter highlight change here; the row itself is
        // updated when save is pressed.
        gv_items.setOnItemClickListener((adapterView, view, position, l) -> {
            selectItemPos = position;
            drugEditAdapter.setSelectItem("" + mDataList.get(selectItemPos).getUse_name());
        });

        //长按显示删除按钮
        gv_items.setOnItemLongClickListener((adapterView, view, position, id) -> {
            // Marks entries regardless of which cell was pressed. Returning false leaves the long
            // press unconsumed.
            setItemCheck(position);
            return false;
        });

        // Dismissing here does not reset selectPos, so when the custom value returns,
        // onActivityResult and calumn still know which list and field it belongs to.
        tv_createType.setOnClickListener(v -> {
            popupWindow.dismiss();
            Intent intent = new Intent(XHThis, SelfDefineActivity.class);
            intent.putExtra("type", selectPos);
            startActivityForResult(intent, 100);
        });

        tv_save.setOnClickListener(v -> {
            popupWindow.dismiss();
            // With no option chosen the row field is set to the empty string; an empty usage-count
            // name keeps the row's previous useNum.
            if (selectItemPos == -1) {
                switch (selectPos) {
                    case 0:
                        data.get(curPosition).setUseNumName("");
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        data.get(curPosition).setUseType("");
                        adapter.notifyDataSetChanged();
                        break;
                }
            } else {
                switch (selectPos) {
                    case 0:
                        // A usage-count choice sets both the display name and its frequency
                        // number; a use-type choice sets only the name.
                        data.get(curPosition).setUseNumName("" + mDataList.get(selectItemPos).getUse_name());
                        data.get(curPosition).setUseNum(mDataList.get(selectItemPos).getFrequency_num());
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        data.get(curPosition).setUseType("" + mDataList.get(selectItemPos).getUse_name());
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        // Unlike save, cancel also resets selectPos and selectItemPos.
        tv_cancel.setOnClickListener(v -> {
            popupWindow.dismiss();
            selectPos = -1;
            selectItemPos = -1;
        });

        popupWindow.setOutsideTouchable(true);
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        backgroundAlpha(0.7f);

        // The inflated view has not been laid out yet, so top and bottom are both 0 and the y
        // offset works out to half the screen height.
        int screenHeigh = display.heightPixels;
        int top = popupView.getTop();
        int bottom = popupView.getBottom();
        popupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, screenHeigh / 2 - (bottom - top) / 2);

        // Treats a touch release above or below the inner panel as a tap outside and dismisses the
        // popup. Returning true consumes every touch on the backdrop.
        popupView.setOnTouchListener((v, event) -> {
            final int top1 = llPopup.getTop();
            final int bottom1 = llPopup.getBottom();
            int y = (int) event.getY();
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                if (y < top1 || y > bottom1) {
                    popupWindow.dismiss();
                }
            }
            return true;
        });
        // Restores the dimmed window background on any dismissal: save, cancel, custom, outside
        // touch or back.
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * 删除选中数据
     *
     * @param data     mDataList
     * @param type     selectPos
     * @param position mDataList pos
     */
    private void delData(UseInfoData data, int type, final int position) {

        // type is the popup's selectPos. Each case posts {"pkid": id} as JSON to a different
        // delete endpoint, and any other type sends nothing.
        switch (type) {
            case 0:// 删除用药次数

                final int id = data.getPkid();
                BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                    @Override
                    public Object onGo() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("pkid", id);
                            RequestBody requestBody = RequestBody.create(
                                    MediaType.parse("application/json;charset=UTF-8"),
                                    jsonObject.toString());
                            addSubscribe(
                                    HttpManager.getInstance().getPinHuoNoCacheApi(TAG).delUseNum(requestBody)
                                            .compose(RxUtil.rxSchedulerHelper())
                                            .compose(RxUtil.handleResult())
                                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                                @Override
                                                public void onNext(Object obj) {
                                                    super.onNext(obj);
                                                    // The grid entry is removed only after the server
                                                    // call succeeds, so a failed delete leaves the
                                                    // options unchanged.
                                                    delItem(position);
                                                }

                                                @Override
                                                public void onError(Throwable t) {
                                                    super.onError(t);
                                                    // A NullPointerException is also treated as success
                                                    // here, and the entry is removed.
                                                    if (t instanceof NullPointerException) {
                                                        delItem(position);
                                                    }
                                                }
                                            }));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return null;
                    }
                }, XHThis);

                break;
            case 2:// 删除用药方法

                final int id1 = data.getPkid();
                BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                    @Override
                    public Object onGo() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("pkid", id1);
                            RequestBody requestBody = RequestBody.create(
                                    MediaType.parse("application/json;charset=UTF-8"),
                                    jsonObject.toString());
                            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).delUseInfo(requestBody)
                                    .compose(RxUtil.rxSchedulerHelper())
                                    .compose(RxUtil.handleResult())
                                    .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                        @Override
                                        public void onNext(Object obj) {
                                            super.onNext(obj);
                                            delItem(position);
                                        }

                                        @Override
                                        public void onError(Throwable t) {
                                            super.onError(t);
                                            // Same rule as the usage-count case: success or a
                                            // NullPointerException removes the entry.
                                            if (t instanceof NullPointerException) {
                                                delItem(position);
                                            }
                                        }
                                    }));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }, XHThis);

                break;
            case 3:// 删除用法周期

                final int id2 = data.getPkid();
                BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                    @Override
                    public Object onGo() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("pkid", id2);
                            RequestBody requestBody = RequestBody.create(
                                    MediaType.parse("application/json;charset=UTF-8"),
                                    jsonObject.toString());
                            addSubscribe(
                                    HttpManager.getInstance().getPinHuoNoCacheApi(TAG).delUseCycle(requestBody)
                                            .compose(RxUtil.rxSchedulerHelper())
                                            .compose(RxUtil.handleResult())
                                            .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                                @Override
                                                public void onNext(Object obj) {
                                                    super.onNext(obj);
                                                    delItem(position);
                                                }

                                                @Override
                                                public void onError(Throwable t) {
                                                    super.onError(t);
                                                    // Same rule as the cases above: success or a
                                                    // NullPointerException removes the entry.
                                                    if (t instanceof NullPointerException) {
                                                        delItem(position);
                                                    }
                                                }
                                            }));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return null;
                    }
                }, XHThis);

                break;
        }
    }

    /**
     * Removes the option at position and keeps selectItemPos pointing at the same option. If the
     * selected option is deleted, the selection is cleared; if an earlier option is deleted, the
     * index moves down one. For example, with 3 selected, deleting 1 leaves the selection at 2.
     */
    private void delItem(final int position) {
        if (position == selectItemPos) {
            selectItemPos = -1;
        } else {
            if (position < selectItemPos) {
                selectItemPos--;
            }
        }
        // An out-of-range position matches no index, so the list is left as it is.
        if (!ListUtils.isEmpty(mDataList)) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (i == position) {
                    mDataList.remove(i);
                    break;
                }
            }
            if (drugEditAdapter != null) {
                drugEditAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets is_check on every option whose drid is positive; options with drid 0 or below are left
     * as they are.
     */
    private void setItemCheck(int position) {
        if (!ListUtils.isEmpty(mDataList)) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).getDrid() > 0) {
                    mDataList.get(i).is_check = true;
                }
            }
            if (drugEditAdapter != null) {
                drugEditAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so a custom entry that was abandoned leaves the row
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                FunctionHelper.hideSoftInput(this);
                //插入新自定义数据成功
                if (data != null) {
                    // type echoes the selectPos sent with the request: 0 writes the usage-count
                    // name, 2 writes the use type, and any other type changes nothing. Unlike the
                    // popup save, it does not set useNum.
                    int type = data.getIntExtra("type", 0);
                    String curContent = data.getStringExtra("content");
                    switch (type) {
                        case 0:
                            this.data.get(curPosition).setUseNumName(curContent);
                            calumn();
                            break;
                        case 2:
                            this.data.get(curPosition).setUseType(curContent);
                            calumn();
                            break;
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Reloads the option list for the current selectPos in the background without reopening the
     * popup, so the new custom entry is in mDataList.
     */
    private void calumn() {
        new Data2GetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    /**
     * Same fetch as DataGetAsyncTask but it also handles list 3, and on success it only refreshes
     * mDataList and hashMap instead of showing the popup.
     */
    private class Data2GetAsyncTask extends AsyncTask<String, String, String> {
        MasterApi restApi = new MasterApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... str) {
            // MasterApi calls return this same text on success; any other string is treated as an
            // error message and shown as a toast. If selectPos matches no case, the text stays at
            // its success value.
            String result = "Request Success";
            switch (selectPos) {
                case 0:
                    result = restApi.baseUseNumListGet();
                    break;
                case 1:
                    result = restApi.baseUseUnitListGet();
                    break;
                case 2:
                    result = restApi.baseUseInfoListGet();
                    break;
                case 3:
                    result = restApi.baseUseCycleListGet();
                    break;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(EditMarketAty.this.XHThis).stop();
            if (result.equals("Request Success")) {
                List<UseInfoData> useInfoList = restApi.getUseInfoList();
                // Cleared before refilling, so options from a different list type never mix with
                // this one.
                mDataList.clear();
                if (useInfoList != null && useInfoList.size() > 0) {
                    mDataList.addAll(useInfoList);
                    if (selectPos == 0 || selectPos == 3) {
                        for (int i = 0; i < useInfoList.size(); i++) {
                            hashMap.put(useInfoList.get(i).getUse_num_name(), useInfoList.get(i));
                        }
                    }
                }

            } else {
                Toast.makeText(EditMarketAty.this.XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the option list that selectPos chooses on the app's shared executor and shows a
     * loading dialog while it runs. On success it reloads mDataList and opens the popup; on
     * failure it shows the returned message instead.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        MasterApi restApi = new MasterApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(EditMarketAty.this.XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... str) {
            String result = "Request Success";
            switch (selectPos) {
                case 0:
                    result = restApi.baseUseNumListGet();
                    break;
                case 1:
                    result = restApi.baseUseUnitListGet();
                    break;
                case 2:
                    result = restApi.baseUseInfoListGet();
                    break;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(EditMarketAty.this.XHThis).stop();
            if ((result.equals("Request Success"))) {
                List<UseInfoData> useInfoList = restApi.getUseInfoList();
                mDataList.clear();
                if (useInfoList != null && useInfoList.size() > 0) {
                    mDataList.addAll(useInfoList);
                    if (selectPos == 0 || selectPos == 3) {
                        for (int i = 0; i < useInfoList.size(); i++) {
                            hashMap.put(useInfoList.get(i).getUse_num_name(), useInfoList.get(i));
                        }
                    }
                }
                // The popup opens only after mDataList has been refilled, because showPopWindow
                // builds its grid and preselection from it.
                showPopWindow();
            } else {
                Toast.makeText(EditMarketAty.this.XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Recomputes the row totals after each edit of the package count; only afterTextChanged does
     * any work.
     */
    public class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            changeDrugData();
        }
    }
}
