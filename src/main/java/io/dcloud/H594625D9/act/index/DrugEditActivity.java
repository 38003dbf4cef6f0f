/*
 * Edits the dosage of one drug held in BWApplication.drugData (per-take amount, frequency, unit,
 * method, cycle and total quantity), then hands the result back through that shared object,
 * BWApplication.selectDrugHm and EventBus. onCreate fills the views from the shared drug and
 * starts three background loads: two index the use-number and use-cycle lists into hashMap, and
 * one fetches the drug detail whose min_total and stocks drive the quantity limits. Tapping a
 * selector sets selectPos, loads that list into mDataList and shows a grid popup; saving a choice
 * writes the field and, for frequency or cycle, recomputes et_num through calculateNum. Submit
 * gathers the fields into crrentDrugData and, depending on roomType and type, either copies them
 * straight into the shared drug or runs judeStore off the main thread to check stock, optionally
 * price a promotion, and then finish.
 */
package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.adapter.DrugEditAdapter;
import io.dcloud.H594625D9.act.index.adapter.NoStocksAdapter;
import io.dcloud.H594625D9.act.recommenddrug.bean.PromotionDrugBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.constant.Constants;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.model.StoreHouseBean;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.DrugApi;
import io.dcloud.H594625D9.presenter.api.MasterApi;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.UseInfoData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in these fields and is shared by the click handler, the text watchers, the
 * AsyncTask inner classes and the popups. Every task's onPostExecute runs on the main thread, so
 * the lists and maps here are only written from there, apart from judeStore, which runs on the
 * executor.
 */
public class DrugEditActivity extends BaseActivity {
    /**
     * The field default of 0 is overwritten in onCreate with the "roomType" extra, which falls
     * back to -1. The value picks the branch taken by submit and by delete confirmation: 1 and 0
     * are handled explicitly and anything else falls through.
     */
    private int roomType = 0;
    /**
     * When true, the delete button is shown and the cycle field is prefilled from the drug; when
     * false, the cycle starts blank and must be chosen before submit passes validation.
     */
    private boolean isEdit = false;
    /**
     * Which selector is open: 0 frequency (tv_day_unit), 1 per-take unit (tv_times_unit), 2 method
     * (tv_method_unit), 3 cycle (tv_cycle_unit), -1 none. DataGetAsyncTask and Data2GetAsyncTask
     * pick their request from it, and showPopWindow uses it to choose which field to read and
     * write.
     */
    private int selectPos = -1;
    ImageView mTopLeftIv ;
    private TextView tv_title;
    private TextView tv_type;
    private LinearLayout rules;
    private ImageView tv_num_del;
    ImageView tv_num_del1;
    ImageView tv_day_del1;
    private EditText et_num;
    private ImageView tv_num_add;
    private TextView tv_num_unit;
    private ImageView tv_day_del;
    private ImageView tv_day_add;
    private EditText et_day;
    private TextView tv_times_unit;
    private TextView tv_method_unit;
    private TextView tv_factory;
    private TextView tv_cycle_unit;
    private TextView tv_day_unit;
    private TextView tv_submit;
    private TextView tv_del;
    LinearLayout ll_num;
    LinearLayout ll_day;
    LinearLayout ll_method;
    /**
     * Items of the list currently shown in the popup grid. Each completion of DataGetAsyncTask or
     * Data2GetAsyncTask clears and refills it, even with an empty result, and delItem removes
     * entries in place, so the adapter built in showPopWindow sees those changes through the same
     * list object.
     */
    List<UseInfoData> mDataList = new ArrayList<UseInfoData>();
    DrugEditAdapter adapter;
    /**
     * Keyed by getUse_num_name. Entries from the use-number list and the use-cycle list go into
     * this one map, so a later put with the same name replaces the earlier entry.
     */
    HashMap<String, UseInfoData> hashMap = new HashMap<>();
    private DrugData itemData; //接收上个页面传递过来的drugdata
    DrugData crrentDrugData; // 编辑完后组装成上传的结构
    /**
     * Holds the Constants.Exta_MyRoomType_Type extra, or -1 when it is absent. When it equals
     * Constants.MyRoomType_ChangYong, the stock limits in the increment button and calculateNum
     * are skipped, and in the fall-through submit branch no stock check is run.
     */
    private int type = -1;
    /**
     * Index into mDataList of the item picked in the open popup, or -1 for none. delItem shifts it
     * when an earlier row is removed, so it keeps pointing at the same item.
     */
    private int selectItemPos =-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_drug_edit);
        // itemData is the same object as BWApplication.drugData, not a copy, so every setter on
        // itemData here (for example in DataDetailGetAsyncTask) also changes the shared drug.
        itemData=BWApplication.drugData;
        if (getIntent() != null) {
            roomType = getIntent().getIntExtra("roomType", -1);
            type = getIntent().getIntExtra(Constants.Exta_MyRoomType_Type, -1);
            isEdit = getIntent().getBooleanExtra("isEdit", false);
        }
        findViews();
        setViews();

        // The three loads run in parallel on the application executor, and their completion order
        // is not fixed. Until DataDetailGetAsyncTask finishes, calculateNum and the increment
        // button work with whatever min_total and stocks the shared drug already carried.
        new DataInit1GetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        new DataInit2GetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        new DataDetailGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }

    /**
     * Binds the title bar and form views. It must run before setViews, because setViews and
     * refreshUI write into these fields.
     */
    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("编辑药品");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rules = (LinearLayout) findViewById(R.id.rules);
        tv_num_del = (ImageView) findViewById(R.id.tv_num_del);
        tv_num_del1 = (ImageView) findViewById(R.id.tv_num_del1);
        tv_day_del1 = (ImageView) findViewById(R.id.tv_day_del1);
        et_num = (EditText) findViewById(R.id.et_num);
        tv_num_add = (ImageView) findViewById(R.id.tv_num_add);
        tv_num_unit = (TextView) findViewById(R.id.tv_num_unit);
        tv_day_del = (ImageView) findViewById(R.id.tv_day_del);
        tv_day_add = (ImageView) findViewById(R.id.tv_day_add);
        et_day = (EditText) findViewById(R.id.et_day);
        tv_times_unit = (TextView) findViewById(R.id.tv_times_unit);
        tv_method_unit = (TextView) findViewById(R.id.tv_method_unit);
        tv_factory = (TextView) findViewById(R.id.tv_factory);
        tv_cycle_unit = (TextView) findViewById(R.id.tv_cycle_unit);
        tv_day_unit = (TextView) findViewById(R.id.tv_day_unit);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_del = (TextView) findViewById(R.id.tv_del);
        ll_num = (LinearLayout) findViewById(R.id.ll_num);
        ll_day = (LinearLayout) findViewById(R.id.ll_day);
        ll_method = (LinearLayout) findViewById(R.id.ll_method);
        // Deleting only makes sense for a drug that is being edited, so the button is hidden for a
        // new entry.
        if (isEdit) {
            tv_del.setVisibility(View.VISIBLE);
        } else {
            tv_del.setVisibility(View.GONE);
        }
    }

    /**
     * refreshUI runs before the TextWatchers are attached, so filling et_day there does not
     * trigger calculateNum; the initial total therefore comes from itemData.getUserNum() and is
     * not recomputed.
     */
    private void setViews() {
        refreshUI();
        tv_del.setOnClickListener(onClick);
        tv_submit.setOnClickListener(onClick);
        tv_times_unit.setOnClickListener(onClick);
        tv_day_unit.setOnClickListener(onClick);
        tv_method_unit.setOnClickListener(onClick);
        tv_cycle_unit.setOnClickListener(onClick);

        // Any edit to the per-take amount recomputes the total quantity in et_num, which in turn
        // fires et_num's own watcher.
        et_day.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field is skipped so a cleared box leaves the total unchanged. replace
                // strips ".0", so calculateNum's "5.0" shows as "5"; it replaces every occurrence,
                // but calculateNum returns whole-number values, so only the trailing one is
                // present.
                if (s.length() > 0) {
                    et_num.setText(calculateNum().replace(".0",""));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // At zero, the decrement icon with the click listener (tv_day_del) is swapped for
                // tv_day_del1, so the value cannot be decremented below zero from the button.
                String str = et_day.getText().toString().trim();
                if (str.equals("0") || str.equals("0.0")) {
                    tv_day_del1.setVisibility(View.VISIBLE);
                    tv_day_del.setVisibility(View.GONE);
                } else {
                    tv_day_del1.setVisibility(View.GONE);
                    tv_day_del.setVisibility(View.VISIBLE);
                }
            }
        });
        // Keeps et_num's decrement icon in step with its value and recovers from an infinite
        // total.
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = et_num.getText().toString().trim();
                // calculateNum divides by min_total, so a min_total of 0 with a positive numerator
                // gives ceil(Infinity) and the text "Infinity". Resetting to 1 fires this watcher
                // again with "1", which does not match, so the reset happens only once. The
                // visibility check below still uses the old str, and the nested call corrects it
                // for "1".
                if(!StringUtil.isEmpty(str) && str.equals("Infinity")){
                    et_num.setText(String.valueOf(1));
                }
                if (str.equals("0") || str.equals("0.0")) {
                    tv_num_del1.setVisibility(View.VISIBLE);
                    tv_num_del.setVisibility(View.GONE);
                } else {
                    tv_num_del1.setVisibility(View.GONE);
                    tv_num_del.setVisibility(View.VISIBLE);
                }
            }
        });

        // Decrements the total quantity by 1. Values at or below zero, and text that is not a
        // number (the exception is caught and printed), leave the field unchanged.
        tv_num_del.setOnClickListener(v -> {
            try {
                String rs = et_num.getText().toString();
                float f = Float.parseFloat(rs);
                if (f > 0) {
                    f = f - 1;
                    if (f < 0) {
                        f = 0;
                    }
                    String p = f + "";
                    // DecimalFormat(".0") has no minimum integer digit and would print 0.5 as
                    // ".5", so it is used only above 1. Traces: "3" gives 2.0, formatted as "2.0"
                    // and shown as "2"; "1.5" gives 0.5, kept as "0.5"; "1" gives 0.0, shown as
                    // "0".
                    if (f > 1.0F) {
                        p = new DecimalFormat(".0").format(f);
                    }
                    et_num.setText(FunctionHelper.getNotNullString((p + "").replace(".0","")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Increments the total by 1, capped by the largest availableQty across the drug's stock
        // entries unless type is the ChangYong room type.
        tv_num_add.setOnClickListener(v -> {
            try {
                String rs = et_num.getText().toString();
                float f = Float.parseFloat(rs);
                if (f >= 0) {
                    f = f + 1;
                    int kucun = 0;
                    // kucun ends as the maximum availableQty. Example: stocks of 5 and 8 give
                    // kucun 8, so "8" becomes 9 and is refused with a toast. With no stock entries
                    // kucun stays 0, so every increment is refused outside ChangYong.
                    if(!ListUtils.isEmpty(itemData.getStocks())){
                        for(StoreHouseBean bean : itemData.getStocks()){
                            if(kucun <= bean.getAvailableQty()){
                                kucun = bean.getAvailableQty();
                            }
                        }
                    }
                    if (f>kucun && type!=Constants.MyRoomType_ChangYong) {
                        ViewHub.showToast(XHThis, "不能超过药品库存数量");
                        return;
                    }
                    // f is at least 1 here, so the ".0" pattern keeps the leading digit: 3.0
                    // formats as "3.0" and is shown as "3".
                    String p = new DecimalFormat(".0").format(f);
                    et_num.setText(FunctionHelper.getNotNullString((p + "").replace(".0","")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Same decrement rule as the total, but et_day keeps its ".0" (3 becomes "2.0"), and the
        // cursor is moved to the end of the new text.
        tv_day_del.setOnClickListener(v -> {
            try {
                String rs = et_day.getText().toString();
                float f = Float.parseFloat(rs);
                if (f > 0) {
                    f = f - 1;
                    if (f < 0) {
                        f = 0;
                    }
                    String p = f + "";
                    if (f > 1.0F) {
                        p = new DecimalFormat(".0").format(f);
                    }
                    et_day.setText(FunctionHelper.getNotNullString(p));
                    et_day.setSelection((et_day.getText().toString()).length());
                    // Recomputes the total from the new per-take amount. A value of "0.0" gives
                    // personNum 0 and a total of "0".
                    et_num.setText(calculateNum().replace(".0",""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Increments the per-take amount with no stock cap; only the total it produces is checked
        // against stock, inside calculateNum.
        tv_day_add.setOnClickListener(v -> {
            try {
                String rs = et_day.getText().toString();
                float f = Float.parseFloat(rs);
                if (f >= 0) {
                    f = f + 1;
                    String p = new DecimalFormat(".0").format(f);
                    et_day.setText(FunctionHelper.getNotNullString(p));
                    et_day.setSelection((et_day.getText().toString()).length());
                    et_num.setText(calculateNum().replace(".0",""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Copies the drug's display and dosage fields into the form. It runs once from setViews, and
     * later updates arrive from DataDetailGetAsyncTask and the popup instead.
     */
    private void refreshUI() {
        if (!StringUtil.isEmpty(itemData.getCommonName())) {
            // With a common name, the title reads "drugName(commonName)"; otherwise only the drug
            // name is shown.
            tv_title.setText(FunctionHelper.getNotNullString(itemData.getDrugName() + "(" + itemData.getCommonName() + ")"));
        } else {
            tv_title.setText(itemData.getDrugName());
        }
        tv_factory.setText(FunctionHelper.getNotNullString("厂家：" + itemData.getProducer()));
        tv_type.setText(FunctionHelper.getNotNullString("规格：" + itemData.getStandard()));
        tv_day_unit.setText(FunctionHelper.getNotNullString(itemData.getDay_use()));

        try {
            // Parsing to double makes "2" show as "2.0". If parsing throws (non-numeric text, or
            // null, where Double.parseDouble throws NullPointerException), the raw text is shown
            // and the delete-icon toggle below is skipped for this first fill.
            double day_use_num = Double.parseDouble(itemData.getDay_use_num());
            et_day.setText(FunctionHelper.getNotNullString(day_use_num + ""));
            et_day.setSelection((et_day.getText().toString()).length());
            String str = et_day.getText().toString().trim();
            if (str.equals("0") || str.equals("0.0")) {
                tv_day_del1.setVisibility(View.VISIBLE);
                tv_day_del.setVisibility(View.GONE);
            } else {
                tv_day_del1.setVisibility(View.GONE);
                tv_day_del.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            et_day.setText(FunctionHelper.getNotNullString(itemData.getDay_use_num()));
            et_day.setSelection((et_day.getText().toString()).length());
        }

        tv_times_unit.setText(FunctionHelper.getNotNullString(itemData.getUnit_name()));
        tv_method_unit.setText(FunctionHelper.getNotNullString(itemData.getUser_type()));
        // A new entry starts with an empty cycle, and submit rejects an empty cycle, so the user
        // must pick one first.
        if (isEdit) {
            tv_cycle_unit.setText(FunctionHelper.getNotNullString(itemData.getUse_cycle()));
        } else {
            tv_cycle_unit.setText("");
        }
        // Shows the stored total with ".0" removed, so "3.0" becomes "3"; the watcher is not
        // attached yet, so the delete icon is toggled by hand below.
        et_num.setText(itemData.getUserNum().replace(".0",""));
        String strs = et_num.getText().toString().trim();
        if (strs.equals("0") || strs.equals("0.0")) {
            tv_num_del1.setVisibility(View.VISIBLE);
            tv_num_del.setVisibility(View.GONE);
        } else {
            tv_num_del1.setVisibility(View.GONE);
            tv_num_del.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            FunctionHelper.hideSoftInput(this);
            if (data != null) {
                int type = data.getIntExtra("type", 0);
                String ret = data.getStringExtra("content");
                switch (type) {
                    case 0:// day_use
                        tv_day_unit.setText(ret);
                        // calumn reloads the list for the current selectPos, which is still the
                        // selector that opened the popup because the custom-entry button does not
                        // reset it, and then recomputes et_num.
                        calumn();
                        break;
                    case 2:// user_type
                        tv_method_unit.setText(ret);
                        calumn();
                        break;
                    case 3:
                        tv_cycle_unit.setText(ret);
                        calumn();
                        break;
                }
            }
        }
    }

    /**
     * Starts Data2GetAsyncTask, which refetches the list for selectPos and ends with calculateNum,
     * so a custom frequency or cycle is reflected in the total.
     */
    private void calumn(){
        //重新获取数据并计算数量
        new Data2GetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
    }


    /**
     * Loads the use-number list once at startup and indexes it into hashMap by use_num_name. A
     * failure is silent here, unlike DataInit2GetAsyncTask, which shows a toast.
     */
    private class DataInit1GetAsyncTask extends AsyncTask<String, String, String> {
        MasterApi restApi = new MasterApi();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.baseUseNumListGet();
        }

        @Override
        protected void onPostExecute(String result) {
            // The MasterApi instance keeps the parsed list from doInBackground, so getUseInfoList
            // is read from the same restApi only after the request reports success.
            if (result.equals("Request Success")) {
                List<UseInfoData> hashlist = restApi.getUseInfoList();
                if (hashlist != null && hashlist.size() > 0) {
                    for (int i = 0; i < hashlist.size(); i++) {
                        hashMap.put(hashlist.get(i).getUse_num_name(), hashlist.get(i));
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the use-cycle list at startup into the same hashMap, also keyed by use_num_name. A
     * failure shows the returned message as a toast.
     */
    private class DataInit2GetAsyncTask extends AsyncTask<String, String, String> {
        MasterApi restApi = new MasterApi();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.baseUseCycleListGet();
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                List<UseInfoData> hashlist = restApi.getUseInfoList();
                if (hashlist != null && hashlist.size() > 0) {
                    for (int i = 0; i < hashlist.size(); i++) {
                        hashMap.put(hashlist.get(i).getUse_num_name(), hashlist.get(i));
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Same request choice as DataGetAsyncTask, but on success it recomputes et_num instead of
     * opening the popup; it is used after a custom value comes back from SelfDefineActivity.
     */
    private class Data2GetAsyncTask extends AsyncTask<String, String, String> {
        MasterApi restApi = new MasterApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // For a selectPos outside 0 to 3 no request is made, and the success path still runs
            // with whatever the new restApi holds.
            switch (selectPos) {
                case 0:
                    return restApi.baseUseNumListGet();
                case 1:
                    return restApi.baseUseUnitListGet();
                case 2:
                    return restApi.baseUseInfoListGet();
                case 3:
                    return restApi.baseUseCycleListGet();
            }
            return "Request Success";
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                List<UseInfoData> hashlist = restApi.getUseInfoList();
                // The list is cleared before the null check, so a failed or empty parse leaves
                // mDataList empty rather than stale.
                mDataList.clear();
                if (hashlist != null && hashlist.size() > 0) {
                    mDataList.addAll(hashlist);
                    // Only the number (0) and cycle (3) lists feed hashMap, which matches the two
                    // startup loads.
                    if (selectPos == 0 || selectPos == 3) {
                        for (int i = 0; i < hashlist.size(); i++) {
                            hashMap.put(hashlist.get(i).getUse_num_name(), hashlist.get(i));
                        }
                    }
                }
                et_num.setText(calculateNum().replace(".0",""));
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Started by the selector clicks after they set selectPos. It loads that selector's list into
     * mDataList and opens the grid popup. doInBackground reads selectPos when it runs, not when
     * the task was started.
     */
    private class DataGetAsyncTask extends AsyncTask<String, String, String> {
        MasterApi restApi = new MasterApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            switch (selectPos) {
                case 0:
                    return restApi.baseUseNumListGet();
                case 1:
                    return restApi.baseUseUnitListGet();
                case 2:
                    return restApi.baseUseInfoListGet();
                case 3:
                    return restApi.baseUseCycleListGet();
            }
            return "Request Success";
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                List<UseInfoData> hashlist = restApi.getUseInfoList();
                mDataList.clear();
                if (hashlist != null && hashlist.size() > 0) {
                    mDataList.addAll(hashlist);
                    if (selectPos == 0 || selectPos == 3) {
                        for (int i = 0; i < hashlist.size(); i++) {
                            hashMap.put(hashlist.get(i).getUse_num_name(), hashlist.get(i));
                        }
                    }
                }
                // The popup is built only after the list arrives, because the adapter and the
                // preselection loop read mDataList directly.
                showPopWindow();
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Fetches the full drug record by drugId and merges the stock and quantity fields into
     * itemData, and so into the shared drug, before any submit reads them.
     */
    private class DataDetailGetAsyncTask extends AsyncTask<String, String, String> {
        DrugApi restApi = new DrugApi();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.DrugDetailGet(itemData.getDrugId());
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                DrugData bean = restApi.getDrugData();
                if(bean!= null){
                    // min_total and stocks are what calculateNum and the increment button use.
                    // Stocks also travel into crrentDrugData on submit for judeStore's check.
                    itemData.setMin_total(bean.getMin_total());
                    itemData.setNumUnit(bean.getNumUnit()+"");
                    itemData.setAvailableQty(bean.getAvailableQty());
                    itemData.setFrequency(bean.getFrequency());
                    itemData.setFrequency_cycle(bean.getFrequency_cycle());
                    itemData.setAvailableQty_B(bean.getAvailableQty_B());
                    itemData.setStocks(bean.getStocks());

                    //刷新ui
                    tv_num_unit.setText(bean.getNumUnit());
                    tv_type.setText(FunctionHelper.getNotNullString("规格："+bean.getStandard()));
                    // Editing keeps the drug's own cycle when it has one and falls back to the
                    // server's; a new entry stays blank so a cycle must be chosen.
                    if(isEdit){
                        if(TextUtils.isEmpty(itemData.getUse_cycle())){
                            tv_cycle_unit.setText(FunctionHelper.getNotNullString(bean.getUse_cycle()));
                        }else{
                            tv_cycle_unit.setText(FunctionHelper.getNotNullString(itemData.getUse_cycle()));
                        }
                    }else{
                        tv_cycle_unit.setText("");
                    }
                    rules.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(XHThis,result,Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * One listener shared by the back button, the four selectors, delete and submit, dispatched by
     * view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv:
                    finish();
                    break;
                case R.id.tv_day_unit:
                case R.id.ll_day:
                    // FunctionHelper.isFastClick guards against repeated taps, so two loads do not
                    // race to open two popups.
                    if (FunctionHelper.isFastClick()) {
                        ViewHub.showShortToast(DrugEditActivity.this, "点击太快");
                        return;
                    }
                    // selectPos must be set before the task starts, because doInBackground picks
                    // the request from it.
                    selectPos = 0;
                    new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
                    break;
                case R.id.tv_times_unit:
                case R.id.ll_times:
                    if (FunctionHelper.isFastClick()) {
                        ViewHub.showShortToast(DrugEditActivity.this, "点击太快");
                        return;
                    }
                    selectPos = 1;
                    new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
                    break;
                case R.id.tv_method_unit:
                case R.id.ll_method:
                    if (FunctionHelper.isFastClick()) {
                        ViewHub.showShortToast(DrugEditActivity.this, "点击太快");
                        return;
                    }
                    selectPos = 2;
                    new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());

                    break;
                case R.id.tv_cycle_unit:
                    if (FunctionHelper.isFastClick()) {
                        ViewHub.showShortToast(DrugEditActivity.this, "点击太快");
                        return;
                    }
                    selectPos = 3;
                    new DataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());

                    break;
                // Deletion goes through a confirmation popup; see showTipPopWindow.
                case R.id.tv_del:
                    showTipPopWindow("是否确认删除该药品?");
                    break;
                case R.id.tv_submit:
                    // Submit reads the current field texts. Frequency, method and cycle must be
                    // non-empty; the per-take unit and the amounts are not validated here.
                    String sNum = "" + et_num.getText().toString();
                    String day_use = "" + tv_day_unit.getText().toString();
                    String day_num = et_day.getText().toString();
                    String unit_type = "" + tv_times_unit.getText().toString();
                    String user_type = "" + tv_method_unit.getText().toString();
                    String cycle = tv_cycle_unit.getText().toString();
                    if (StringUtil.isEmpty(day_use)) {
                        Toast.makeText(XHThis, "请选择用量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (StringUtil.isEmpty(user_type)) {
                        Toast.makeText(XHThis, "请选择用法", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (StringUtil.isEmpty(cycle)) {
                        Toast.makeText(XHThis, "请选择用药周期", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Example: day_use "A", day_num "2.0", unit "U", method "M", cycle "C" give
                    // "A,每次2.0U,M,C".
                    String dosage_from = day_use+",每次" + day_num + unit_type + "," +user_type+ "," + cycle;
                    // Created on the first submit and reused on later ones, so a retry after a
                    // stock refusal overwrites the same object.
                    if(crrentDrugData == null){
                        crrentDrugData = new DrugData();
                    }
                    crrentDrugData.setDay_use(""+day_use);
                    crrentDrugData.setDay_use_num(day_num+"");
                    crrentDrugData.setUnit_name(unit_type);
                    // use_agenum gets the same per-take amount as day_use_num.
                    crrentDrugData.setUse_agenum(day_num);
                    crrentDrugData.setUserNum(sNum);
                    crrentDrugData.setUse_cycle(cycle);
                    crrentDrugData.setUser_type(""+user_type);
                    // Identity, stock and promotion fields are copied from itemData so that
                    // judeStore and calNumAndPrice can work on crrentDrugData alone.
                    crrentDrugData.setPrice(itemData.getPrice()+"");
                    crrentDrugData.setDosage_from(dosage_from);
                    crrentDrugData.setDrugId(itemData.getDrugId());
                    crrentDrugData.setPromotionId(itemData.getPromotionId());
                    crrentDrugData.setStocks(itemData.getStocks());
                    crrentDrugData.setFrequency_cycle(itemData.getFrequency_cycle());
                    crrentDrugData.setFrequency(itemData.getFrequency());
                    crrentDrugData.setRemark(itemData.getRemark());
                    crrentDrugData.setLess_buy_remark(itemData.getLess_buy_remark());
                    crrentDrugData.setPkid(itemData.getPkid());
                    crrentDrugData.setDrugName(itemData.getDrugName());
                    crrentDrugData.setCommonName(itemData.getCommonName());
                    crrentDrugData.setStandard(itemData.getStandard());
                    crrentDrugData.setProducer(itemData.getProducer());
                    crrentDrugData.setSixRate(itemData.getSixRate());
                    crrentDrugData.setSplitOrder(itemData.isSplitOrder());
                    crrentDrugData.setPromotion(itemData.isPromotion());
                    crrentDrugData.setPromotionClass(itemData.getPromotionClass());

                    // roomType 1 always runs the stock check. roomType 0 writes straight into the
                    // shared drug and posts ACTION_REFRESH_COMMONDRUG with no check. Any other
                    // value, including -1 from a missing extra, skips the check only when type is
                    // 3. The stock-check branches return because finish() happens later, in
                    // judeStore or the promotion callback.
                    if(roomType == 1){
                        new StockAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
                        return;
                    }else if(roomType == 0){
                        // For roomType 0, only the shared drug's dosage fields are updated;
                        // selectDrugHm is left alone and the listener refreshes through the posted
                        // event.
                        setCurrentDrugs();
                        EventBus.getDefault().post(BusEvent.getEvent(EventBusId.ACTION_REFRESH_COMMONDRUG, 0));

                    }else {
                        if(type == Constants.MyRoomType_ChangYong){
                            setCurrentDrugs();
                            // setCurrentDrugs has just written the dosage into the shared drug,
                            // and that object itself is stored under its drug id, replacing any
                            // earlier entry.
                            BWApplication.selectDrugHm.put(BWApplication.drugData.getDrugId(), BWApplication.drugData);
                        }else{
                            new StockAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
                            return;
                        }
                    }
                    finish();
                    break;
            }
        }
    };

    /**
     * Runs judeStore on the executor; that is why judeStore posts its popup and finish through
     * runOnUiThread. onPostExecute adds nothing.
     */
    public class StockAsyncTask extends AsyncTask<String, Object, Object> {

        public StockAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
        }

        @Override
        protected Object doInBackground(String... strings) {
            judeStore();
            return null;
        }
    }

    /**
     * Validates stock for the drug being submitted and either shows the no-stock popup or
     * continues to promotion pricing or a direct save.
     */
    public void judeStore(){
        HashMap<String, DrugData> drgData = new HashMap<>();
        if(!ListUtils.isEmpty(BWApplication.selectDrugHm)){
            drgData.putAll(BWApplication.selectDrugHm);
        }
        drgData.remove(crrentDrugData.getDrugId());
        drgData.put(crrentDrugData.getDrugId(), crrentDrugData);

        boolean isKung = true;
        List<DrugData> tempList = new ArrayList<>();
        List<DrugData> tempList2 = new ArrayList<>();
        // Only crrentDrugData is checked; the loop runs over this one-element list.
        tempList2.add(crrentDrugData);
        for(DrugData tempBean: tempList2) {
            List<StoreHouseBean> beanList2 = tempBean.getStocks();
            double useNum = 0;
            // An empty userNum counts as 0, so any stock entry with a positive availableQty
            // passes.
            if(!TextUtils.isEmpty(tempBean.getUserNum())){
                useNum = Double.parseDouble(tempBean.getUserNum());
            }
            if(ListUtils.isEmpty(beanList2)){
                isKung = false;
                tempList.add(tempBean);
            }else{
                boolean isbottom = false;
                // Passes if any single stock entry has availableQty > 0 and at least the requested
                // amount. Example: useNum 3 with entries 2 and 5 passes on the 5; with 2 and 2 it
                // fails, and an empty stock list always fails.
                for(StoreHouseBean s2 : beanList2){
                    if(s2.getAvailableQty() >0 && useNum <= s2.getAvailableQty()){
                        isbottom = true;
                        break;
                    }
                }
                if(!isbottom){
                    //无库存
                    isKung = false;
                    tempList.add(tempBean);
                }
            }
        }
        // On failure, the activity stays open with the popup, so the user can lower the quantity
        // and submit again.
        if(!isKung){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNoStocksPopWindow(tempList);
                }
            });
        }else {
            //满足库存 --> 继续逻辑
            if(crrentDrugData.isPromotion()){
                BWApplication.drugData.setPromotionClass(crrentDrugData.getPromotionClass());
                promotionDrugInfo(crrentDrugData.getPromotionId(), crrentDrugData.getDrugId(), crrentDrugData.getUserNum());
            }else{
                // The submitted copy is stored under the shared drug's id, which is the same drug
                // as itemData. setCurrentDrugs then mirrors the dosage into the shared object.
                BWApplication.selectDrugHm.put(BWApplication.drugData.getDrugId(), crrentDrugData);
                setCurrentDrugs();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only roomType 1 posts the refresh with argument 0; other room types just
                        // finish.
                        if(roomType == 1){
                            EventBus.getDefault().post(BusEvent.getEvent(EventBusId.ACTION_REFRESH_WESTDRUG, 0));
                        }
                        finish();
                    }
                });

            }
        }
    }

    /**
     * Copies the nine dosage, quantity and price fields from crrentDrugData into the shared drug.
     * Stocks and promotion counts are not copied here; calNumAndPrice writes the promotion counts
     * into the shared drug itself.
     */
    private void setCurrentDrugs(){
        BWApplication.drugData.setDay_use(crrentDrugData.getDay_use());
        BWApplication.drugData.setDay_use_num(crrentDrugData.getDay_use_num());
        BWApplication.drugData.setUnit_name(crrentDrugData.getUnit_name());
        BWApplication.drugData.setUse_agenum(crrentDrugData.getUse_agenum());
        BWApplication.drugData.setUserNum(crrentDrugData.getUserNum());
        BWApplication.drugData.setUse_cycle(crrentDrugData.getUse_cycle());
        BWApplication.drugData.setUser_type(crrentDrugData.getUser_type());
        BWApplication.drugData.setPrice(crrentDrugData.getPrice());
        BWApplication.drugData.setDosage_from(crrentDrugData.getDosage_from());
    }

    /**
     * Called from the adapter's delete callback: data is the row, pos is the selector kind the
     * adapter was given (selectPos), and position is the grid index. Selector 1 has no delete
     * request.
     */
    private void delData(final UseInfoData data, final int pos, final int position) {
        final int id = data.getPkid();
        switch (pos) {
            case 0://删除 用几片
                // The request body is {"pkid": id} sent as JSON. The list row is removed only from
                // the callbacks, after the server answers.
                BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                    @Override
                    public Object onGo() {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("pkid", id);
                            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), obj.toString());
                            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).delUseNum(body).compose(RxUtil.rxSchedulerHelper())
                                    .compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                        @Override
                                        public void onNext(Object obj1) {
                                            super.onNext(obj1);
                                            delItem(position);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            // A NullPointerException error is also taken as a
                                            // finished delete and removes the row. Other errors go
                                            // only to the base subscriber and the row stays.
                                            if(e instanceof NullPointerException){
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
            case 1:

                break;
            case 2: // 删除 用法

                BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                    @Override
                    public Object onGo() {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("pkid", id);
                            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), obj.toString());
                            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).delUseInfo(body).compose(RxUtil.rxSchedulerHelper())
                                    .compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                        @Override
                                        public void onNext(Object obj1) {
                                            super.onNext(obj1);
                                            delItem(position);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            if(e instanceof NullPointerException){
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
            case 3: //删除 用药周期
                BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                    @Override
                    public Object onGo() {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("pkid", id);
                            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), obj.toString());
                            addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).delUseCycle(body).compose(RxUtil.rxSchedulerHelper())
                                    .compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {
                                        @Override
                                        public void onNext(Object obj1) {
                                            super.onNext(obj1);
                                            delItem(position);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            if(e instanceof NullPointerException){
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
     * Keeps selectItemPos pointing at the same item after a removal. Example: selected 4, deleting
     * 2 gives 3; deleting 4 clears it to -1; deleting 6 leaves 4.
     */
    private void delItem(int position){
        if(position == selectItemPos){
            selectItemPos = -1;
        }else if(position < selectItemPos){
            selectItemPos = selectItemPos - 1;
        }

        if(!ListUtils.isEmpty(mDataList)){
            // Removes index position only when it is within the list; out-of-range positions
            // remove nothing, though the adapter is still refreshed.
            for(int i = 0; i < mDataList.size(); i++){
                if(i == position){
                    mDataList.remove(i);
                    break;
                }
            }
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The position argument is not used: every item with drid > 0 is marked is_check, and the
     * adapter is refreshed.
     */
    private void setItemCheck(int position){
        if(!ListUtils.isEmpty(mDataList)){
            for(int i = 0; i < mDataList.size(); i++){
                if(mDataList.get(i).getDrid() > 0){
                    mDataList.get(i).is_check = true;
                }
            }
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the full-screen grid popup for the selector in selectPos over the current mDataList.
     * It returns early if the activity is going away, since the task may finish after the user has
     * left.
     */
    private void showPopWindow() {
        if (XHThis == null || XHThis.isDestroyed() || XHThis.isFinishing()) {
            return;
        }
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_roomrecommend_druginfo, null);
        // The popup is focusable and the window is dimmed to 0.7; the dismiss listener at the end
        // restores 1, so every way of closing it undoes the dim.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        backgroundAlpha(0.7f);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);

        // 自定义view添加触摸事件
        View ll_popup = popupView.findViewById(R.id.ll_popup);

        TextView tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
        View view = popupView.findViewById(R.id.view);
        view.setOnClickListener(v -> {
            popupWindow.dismiss();// 点击shader就消失
        });

        GridView gv_items = (GridView) popupView.findViewById(R.id.gv_items);
        TextView tv_define = (TextView) popupView.findViewById(R.id.tv_define);

        TextView tv_save = (TextView) popupView.findViewById(R.id.tv_save);
        // Reset before the preselection loop, so -1 means the field's current text matched no
        // item.
        selectItemPos = -1;
        // A new adapter is built for each popup and kept in the field, so delItem and setItemCheck
        // refresh the one on screen.
        adapter = new DrugEditAdapter(XHThis, mDataList);
        adapter.setType(selectPos);
        adapter.setDelLister((data, pos, position) -> {
            if(data == null){
                ViewHub.showShortToast(XHThis,"数据为空");
            }else{
                delData(data, pos,position);
            }
        });
        gv_items.setAdapter(adapter);
        // Reads the open selector's current text to highlight it and to find its index. Example:
        // tv_cycle_unit reading "C" selects the first row whose use_name is "C".
        String currentStr = "";
        switch (selectPos) {
            case 0:
                currentStr = tv_day_unit.getText().toString();
                break;
            case 1:
                currentStr = tv_times_unit.getText().toString();
                break;
            case 2:
                currentStr = tv_method_unit.getText().toString();
                break;
            case 3:
                currentStr = tv_cycle_unit.getText().toString();
                break;
        }
        adapter.setSelectItem(currentStr);
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getUse_name().equals(currentStr)) {
                selectItemPos = i;
                break;
            }
        }
        // A tap only moves the highlight; the field is written when Save is pressed.
        gv_items.setOnItemClickListener((adapterView, view1, i, l) -> {
            selectItemPos = i;
            adapter.setSelectItem(mDataList.get(selectItemPos).getUse_name() + "");

        });

        gv_items.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                setItemCheck(position);
                return false;
            }
        });

        // Dismisses without resetting selectPos, so onActivityResult and calumn still know which
        // field the custom value belongs to.
        tv_define.setOnClickListener(v -> {
            popupWindow.dismiss();

            Intent intent = new Intent(this, SelfDefineActivity.class);
            intent.putExtra("type", selectPos);
            startActivityForResult(intent, 100);
        });
        tv_save.setOnClickListener(v -> {
            popupWindow.dismiss();
            // With nothing selected, Save clears frequency, method or cycle; the per-take unit
            // field keeps its text.
            if(selectItemPos == -1){
                switch (selectPos){
                    case 0:
                        tv_day_unit.setText("");
                        break;
                        case 2:
                            tv_method_unit.setText("");
                            break;
                            case 3:
                                tv_cycle_unit.setText("");
                                break;
                }
                return;
            }
            switch (selectPos) {
                case 0:
                    tv_day_unit.setText(FunctionHelper.getNotNullString(mDataList.get(selectItemPos).getUse_name()));
                    // Frequency and cycle are inputs to calculateNum, so the total is recomputed
                    // for them; unit and method do not affect it.
                    et_num.setText(calculateNum().replace(".0",""));
                    break;
                case 1: // 次用量
                    tv_times_unit.setText(FunctionHelper.getNotNullString(mDataList.get(selectItemPos).getUse_name()));
                    break;
                case 2: // 方法
                    tv_method_unit.setText(FunctionHelper.getNotNullString(mDataList.get(selectItemPos).getUse_name()));
                    break;
                case 3: // 服药周期
                    tv_cycle_unit.setText(FunctionHelper.getNotNullString(mDataList.get(selectItemPos).getUse_name()));
                    et_num.setText(calculateNum().replace(".0",""));
                    break;
            }

        });
        // Only Cancel resets both indexes; the shade, outside-touch and Save paths leave selectPos
        // set.
        tv_cancel.setOnClickListener(v -> {
            popupWindow.dismiss();
            selectPos = -1;
            selectItemPos = -1;
        });

        popupWindow.setOutsideTouchable(true);

        // 获取屏幕高度
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int height = popupView.getTop();
        int height2 = popupView.getBottom();

        // Vertical offset from centre: half the screen height minus half the inflated view's
        // height.
        int MaginHeight = (height2 - height) / 2;

        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, screenHeight / 2 - MaginHeight);

        // An ACTION_UP above or below ll_popup's vertical bounds dismisses the popup. Returning
        // true consumes every touch on the root view.
        popupView.setOnTouchListener((arg0, arg1) -> {
            int height1 = ll_popup.getTop();
            int height2a = ll_popup.getBottom();
            int y = (int) arg1.getY();

            if (arg1.getAction() == MotionEvent.ACTION_UP) {
                if (y < height1 || y > height2a) {
                    popupWindow.dismiss();
                }
            }
            return true;
        });

        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));

    }

    /**
     * Total quantity to dispense, as text. The per-take amount (et_day) times the doses per day
     * times the number of days, divided by the units per pack (min_total), rounded up. Any
     * exception returns "1".
     */
    private String calculateNum() {
        try {
            String dayNum = et_day.getText().toString();
            String period_str = tv_cycle_unit.getText().toString();
            String yongli_str = tv_day_unit.getText().toString();
            int min_total = itemData.getMin_total();

            double yongci = 0d;
                /* 一天 服用次数：*/
            yongci = FunctionHelper.getYongCi(yongli_str);
            // Converts the frequency count to doses per day. "隔天" is checked first and halves the
            // count even though it also contains "天". Otherwise "时" multiplies by 24, "天" keeps
            // the count, "周" divides by 7 and "月" divides by 30; other text keeps the raw count.
            if(yongli_str.contains("隔天")){
                yongci = yongci/2;
            }else{
                if(yongli_str.contains("时")){
                    yongci = yongci*24;
                }else if(yongli_str.contains("天")){
                    yongci = yongci*1;
                }else if(yongli_str.contains("周")){
                    yongci = yongci/7;
                }else if(yongli_str.contains("月")){
                    yongci = yongci/30;
                }
            }

            int useDays = 0;
            // The cycle count is turned into days: unchanged for "天", ×7 for "周", ×30 for "月".
            // Text with none of these keeps the raw count.
            useDays = FunctionHelper.getYongCi(period_str);
            if(period_str.contains("天")){
                useDays = useDays*1;
            }else if(period_str.contains("周")){
                useDays = useDays*7;
            }else if(period_str.contains("月")){
                useDays = useDays*30;
            }

            double personNum = 0;
            if(!TextUtils.isEmpty(dayNum)){
                personNum = Double.parseDouble(dayNum);
            }

            double need_total = 0;
            // Example: 3 doses a day, a one-week cycle (1 × 7 = 7 days), amount 2.0 and min_total
            // 10 give ceil(42 / 10) = 5, returned as "5.0" and shown as "5". With min_total 0 and
            // a positive numerator the result is Infinity, which et_num's watcher turns into 1.
            need_total = Math.ceil(personNum*yongci*useDays/min_total);
            // 对库存数量做判断
            if(type != Constants.MyRoomType_ChangYong){
                int kucun = 0;
                if(!ListUtils.isEmpty(itemData.getStocks())){
                    for(StoreHouseBean bean : itemData.getStocks()){
                        if(kucun <= bean.getAvailableQty()){
                            kucun = bean.getAvailableQty();
                        }
                    }
                }
                if(need_total > kucun){
                    Toast.makeText(XHThis,"所需要开具的数量为" + need_total + "，大于当前库存" + kucun + ", 请修改用药周期", Toast.LENGTH_SHORT).show();
                }
            }
            return "" + need_total;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1";
    }

    /**
     * Shows the drugs that failed judeStore's stock check. OK only dismisses, so the edit screen
     * stays open for another try.
     */
    private void showNoStocksPopWindow(List<DrugData> ll) {
        if (XHThis == null || XHThis.isDestroyed() || XHThis.isFinishing()) {
            return;
        }
        // The adapter gets its own copy of the list passed in from judeStore.
        List<DrugData> list = new ArrayList<>(ll);
        final NoStocksAdapter adapterStock = new NoStocksAdapter(this, list);
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_nostocks, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) popupView.findViewById(R.id.tv_item_ok);
        ListView listView = (ListView) popupView.findViewById(R.id.data_xlv);
        listView.setAdapter(adapterStock);
        adapterStock.notifyDataSetChanged();
        tv_item_ok.setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        popupWindow.setOutsideTouchable(true);

        try {
            popupView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);

        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));

    }

    /**
     * Sizes a ListView to show all rows without scrolling. Example: 3 rows measuring 100 px each
     * with a 2 px divider give 300 + 2 × 2 = 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        final int size = listAdapter.getCount();
        for (int i = 0; i < size; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 提示是否删除
     *
     * @param errorStr
     */
    private void showTipPopWindow(String errorStr) {
        // Uses the same dim-and-restore pattern as the other popups, anchored on parent_ll.
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_content_sureandcancel, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_item_ok = (TextView) popupView.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = (TextView) popupView.findViewById(R.id.tv_item_cancel);
        TextView content_tv = (TextView) popupView.findViewById(R.id.tv_content);

        content_tv.setText(errorStr);
        tv_item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_item_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        tv_item_ok.setOnClickListener(v -> {
            popupWindow.dismiss();
            // Delete posts ACTION_REFRESH_WESTDRUG or ACTION_REFRESH_COMMONDRUG with argument 1,
            // where save posts 0. Other roomType values post nothing but still finish.
            if (roomType == 1) {
                EventBus.getDefault().post(BusEvent.getEvent(EventBusId.ACTION_REFRESH_WESTDRUG, 1));
            } else if (roomType == 0){
                EventBus.getDefault().post(BusEvent.getEvent(EventBusId.ACTION_REFRESH_COMMONDRUG, 1));
            }

            finish();
        });
        tv_item_cancel.setOnClickListener(v -> popupWindow.dismiss());

        popupWindow.setOutsideTouchable(true);

        try {
            popupView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);

        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));

    }
    /* 查询促销药品信息并计算促销数量和价格 */
    private void promotionDrugInfo(String promotionId, String drugId,String number){
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> map = new HashMap<>();
                map.put("promotionId", promotionId);
                map.put("drugId", drugId);
                // number is sent as the raw et_num text, for example "3"; calNumAndPrice rounds it
                // up the same way when it splits the quantity.
                map.put("number", number);
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).promotionDrugInfo(map).compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<PromotionDrugBean>(XHThis, false, "") {
                    @Override
                    public void onNext(PromotionDrugBean bean) {
                        super.onNext(bean);
                        if(bean != null){
                            calNumAndPrice(bean, number);
                            BWApplication.selectDrugHm.put(BWApplication.drugData.getDrugId(), crrentDrugData);
                            setCurrentDrugs();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // As in the non-promotion path of judeStore, only roomType 1
                                    // posts the refresh with argument 0 before finishing.
                                    if(roomType == 1){
                                        EventBus.getDefault().post(BusEvent.getEvent(EventBusId.ACTION_REFRESH_WESTDRUG, 0));
                                    }
                                    finish();
                                }
                            });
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

    /**
     * number is the et_num text; a decimal such as "2.5" is rounded up to the next whole
     * number, as calculateNum does. Example: promotionNum 3 and quantity 5 give 3 at the promotion
     * price and 2 at the normal price, with a toast. A quantity of 2 gives 2 promoted and 0
     * normal. Both crrentDrugData and the shared BWApplication.drugData receive the split.
     */
    private void calNumAndPrice(PromotionDrugBean bean, String number){
        int promotionNum = bean.getPromotionNum();
        int current = (int) Math.ceil(Double.parseDouble(number));
        if(current > promotionNum){//超出部分将按照非促销价收取
            ViewHub.showToast(XHThis, "促销库存不足\n超出部分将按原价收取");
            //促销
            crrentDrugData.setPromotionPriceNum(bean.getPromotionNum());
            //非促销
            crrentDrugData.setNormalPriceNum(current - bean.getPromotionNum());

            crrentDrugData.setNormalPrice(bean.getNormalPrice());
            crrentDrugData.setPromotionPrice(bean.getPromotionPrice());
            //促销
            BWApplication.drugData.setPromotionPriceNum(bean.getPromotionNum());
            //非促销
            BWApplication.drugData.setNormalPriceNum(current - bean.getPromotionNum());

        }else{
            //都是促销
            crrentDrugData.setPromotionPriceNum(current);
            crrentDrugData.setNormalPriceNum(0);

            crrentDrugData.setNormalPrice(bean.getNormalPrice());
            crrentDrugData.setPromotionPrice(bean.getPromotionPrice());
            //都是促销
            BWApplication.drugData.setPromotionPriceNum(current);
            BWApplication.drugData.setNormalPriceNum(0);
        }
        // Prices go to the shared drug after either branch; crrentDrugData gets them inside each
        // branch.
        BWApplication.drugData.setNormalPrice(bean.getNormalPrice());
        BWApplication.drugData.setPromotionPrice(bean.getPromotionPrice());

    }
}
