/*
 * Screen for creating a new common recipe or editing an existing one; the mode is edit when the
 * "itemId" extra is non-empty. In edit mode the recipe is loaded off the main thread and its
 * diagnosis text and drug list are shown. The drug list is mirrored in the shared
 * BWApplication.selectDrugHm map keyed by drug id, and after the drug picker returns or a drug is
 * deleted the list is rebuilt from that map. Diagnoses come back from ClinicalDiagnosisActivity on
 * request code 100 and drugs from DrugAddActivity on DATA_RESULT, while single-drug edits arrive
 * as a bus event. Saving checks for a diagnosis and at least one drug, builds a JSON body, posts
 * it on the application executor, and on success clears the shared map and finishes with
 * RESULT_OK.
 */
package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.adapter.ChufangAddDrugAdapter;
import io.dcloud.H594625D9.activity.ClinicalDiagnosisActivity;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.constant.Constants;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.MedicalDiseaseData;
import io.dcloud.H594625D9.presenter.data.RecipeData;
import io.dcloud.H594625D9.utils.DiagnosisUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.widget.ListViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mode, loaded recipe and selection state live in fields shared by the click handlers, activity
 * results, bus events and both background tasks.
 */
public class ChufangAddActivity extends BaseActivity {
    /**
     * Recipe id being edited. Null or empty means add mode, which sets the title, which save
     * button shows, how back behaves, the adapter edit flag, and whether the post edits or adds.
     */
    private String chufangId;
    private ImageView ivsel;
    /**
     * Request code for DrugAddActivity. It must differ from 100, which onActivityResult uses for
     * the diagnosis picker.
     */
    final int DATA_RESULT = 2001;
    private TextView et_bed;
    LinearLayout linedel,lineselall;
    private TextView tvdel;
    private LinearLayout ll_beds;
    private TextView tv_confirm;
    int checkId = 0;
    ImageView mTopLeftIv;
    TextView right_tv;
    /**
     * Diagnosis text shown in et_bed. It is set from the loaded recipe via DiagnosisUtils or from
     * the diagnosis picker's "content" extra.
     */
    private String checkResult = "";
    private RelativeLayout rl_add;
    private ListViewForScrollView lv_drugs;
    ChufangAddDrugAdapter dataAdapter;
    /**
     * Double-submit guard, set just before submitData. It is reset only when the post fails,
     * because on success the screen finishes.
     */
    private boolean isClick = false;
    /**
     * Backing list for the drug adapter. The code only clears and refills this instance and never
     * reassigns it. Each item's selected flag drives bulk deletion.
     */
    List<DrugData> mDataDrug4Show = new ArrayList<>();
    List<MedicalDiseaseData> itemListAll = new ArrayList<>();
    List<MedicalDiseaseData> itemListLeft = new ArrayList<>();
    /**
     * Chosen diagnoses. They are sent to the picker and serialized into the save request by
     * DiagnosisUtils.setDiagnosisJsonData.
     */
    List<MedicalDiseaseData> selectList = new ArrayList<>();
    private RecipeData itemData;
    private View viewbed;
    private TextView tv_bed_1;
    private TextView tv_bed_2;
    private TextView tv_bed_3;
    /**
     * Room type from the launching intent, -1 when absent, passed on unchanged to the drug picker
     * and drug editor.
     */
    private int type = -1;

    /**
     * State of the select-all toggle. It is reset to false whenever the list is rebuilt after the
     * picker returns or after a bulk delete.
     */
    boolean isSelAll=false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_chufang_add);
        if (getIntent() != null) {
            chufangId = getIntent().getStringExtra("itemId");
            type = getIntent().getIntExtra(Constants.Exta_MyRoomType_Type, -1);
        }
        // Cleared before anything is shown so selections left in the shared map by an earlier
        // screen don't appear here. In edit mode refreshUI refills it from the loaded recipe.
        BWApplication.selectDrugHm.clear();
        findViews();
        setViews();
        // Only edit mode loads details. Add mode starts with an empty diagnosis and drug list.
        if (!StringUtil.isEmpty(chufangId)) {
            new getRecipeDetailAsyn().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        }
    }

    private void findViews() {
        right_tv =findViewById(R.id.right_tv);
        ivsel =findViewById(R.id.ivsel);
        right_tv.setText("保存");
        linedel = findViewById(R.id.linedel);
        lineselall = findViewById(R.id.lineselall);
        tvdel = findViewById(R.id.tvdel);
        tv_confirm = findViewById(R.id.tv_confirm);
        mTopLeftIv = findViewById(R.id.left_iv);
        rl_add = findViewById(R.id.rl_add);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        if (!StringUtil.isEmpty(chufangId)) {
            ((TextView) findViewById(R.id.title_tv)).setText("常用处方详情页");
            right_tv.setVisibility(View.VISIBLE);
            // Edit-mode save in the top bar. It runs the same checks as tv_confirm in order: not
            // already submitting, non-empty diagnosis text, at least one drug.
            right_tv.setOnClickListener(view -> {
                if (isClick) {
                    return;
                }
                if (StringUtil.isEmpty(et_bed.getText().toString())) {
                    Toast.makeText(XHThis, "请填写诊断结果！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ListUtils.isEmpty(mDataDrug4Show)) {
                    Toast.makeText(XHThis, "请先选择用药！", Toast.LENGTH_SHORT).show();
                    return;
                }
                isClick = true;
                submitData();
            });
            linedel.setVisibility(View.VISIBLE);
            tv_confirm.setVisibility(View.GONE);
            // In edit mode the back arrow opens the type 1 prompt: confirm validates and saves,
            // cancel discards and finishes.
            mTopLeftIv.setOnClickListener(view -> showTipPopWindow("尚未保存内容，是否先保存？",1));
        } else {
            ((TextView) findViewById(R.id.title_tv)).setText("添加常用处方");
            right_tv.setVisibility(View.GONE);
            linedel.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.VISIBLE);
            // In add mode the back arrow leaves without a prompt.
            mTopLeftIv.setOnClickListener(view -> finish());
        }
        et_bed = findViewById(R.id.et_bed);
        lv_drugs = findViewById(R.id.lv_drugs);
        ll_beds = findViewById(R.id.ll_beds);
        viewbed = findViewById(R.id.viewbed);
        tv_bed_1 = findViewById(R.id.tv_bed_1);
        tv_bed_2 = findViewById(R.id.tv_bed_2);
        tv_bed_3 = findViewById(R.id.tv_bed_3);
        tv_confirm.setText("保存");
    }


    /**
     * Wires the click handlers and builds the adapter over mDataDrug4Show. The adapter's edit flag
     * matches the mode here and is set again in refreshUI.
     */
    private void setViews() {
        ll_beds.setVisibility(View.GONE);
        viewbed.setVisibility(View.GONE);
        tv_confirm.setOnClickListener(onClick);
        et_bed.setOnClickListener(onClick);
        tv_bed_1.setOnClickListener(onClick);
        tv_bed_2.setOnClickListener(onClick);
        tv_bed_3.setOnClickListener(onClick);
        rl_add.setOnClickListener(onClick);
        boolean isEdit = !StringUtil.isEmpty(chufangId);
        dataAdapter = new ChufangAddDrugAdapter(XHThis, mDataDrug4Show,isEdit);
        // The adapter reports its own item action with a position, which opens the drug editor. A
        // plain row tap instead toggles selection.
        dataAdapter.setItemClickListener(this::editDrugPop);
        lv_drugs.setAdapter(dataAdapter);
        // Tapping a row flips only that row's selected flag, then re-checks whether the delete
        // button should be enabled.
        lv_drugs.setOnItemClickListener((parent, itemView, position, rowId) -> {
            mDataDrug4Show.get(position).setSelected(!mDataDrug4Show.get(position).isSelected());
            dataAdapter.notifyDataSetChanged();;
            changeDelBtn();
        });


        // Sets every row to the same value whatever their current flags. For example, with two of
        // three rows selected and isSelAll false, one tap selects all three.
        lineselall.setOnClickListener(view -> {
            isSelAll=!isSelAll;
            if (isSelAll) {
                for (DrugData data : mDataDrug4Show) {
                    data.setSelected(true);
                }
                ivsel.setImageResource(R.drawable.sel_fang);
            } else {
                for (DrugData data : mDataDrug4Show) {
                    data.setSelected(false);
                }
                ivsel.setImageResource(R.drawable.unsel_fang);
            }
            dataAdapter.notifyDataSetChanged();
            changeDelBtn();
        });

        // Deletion goes through a type 2 confirmation; nothing is removed until it is confirmed.
        tvdel.setOnClickListener(view -> {
            showTipPopWindow("是否确认要删除所选药品？",2);
        });
    }

    /**
     * Shared click handler that dispatches on view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            // Add-mode save, with the same three checks as the edit-mode top-bar button.
            if (i == R.id.tv_confirm) {
                if (isClick) {
                    return;
                }
                if (StringUtil.isEmpty(et_bed.getText().toString())) {
                    Toast.makeText(XHThis, "请填写诊断结果！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ListUtils.isEmpty(mDataDrug4Show)) {
                    Toast.makeText(XHThis, "请先选择用药！", Toast.LENGTH_SHORT).show();
                    return;
                }
                isClick = true;
                submitData();

            } else if (i == R.id.et_bed) {
                // Hands the current diagnosis lists to the picker. The picker's answer comes back
                // in onActivityResult under request code 100.
                Intent intent = new Intent(XHThis, ClinicalDiagnosisActivity.class);
                intent.putExtra("all_list", (Serializable) itemListAll);
                intent.putExtra("common_list", (Serializable) itemListLeft);
                intent.putExtra("ids_list", (Serializable) idsList);
                intent.putExtra("select_list", (Serializable) selectList);
                startActivityForResult(intent, 100);
            } else if (i == R.id.rl_add) {
                chooseDrugAct();
            }

        }
    };

    /**
     * Enables the delete button only if at least one row is selected. An empty list leaves it
     * disabled and grey.
     */
    private void changeDelBtn() {
        boolean isHasSel=false;
        for (DrugData data : mDataDrug4Show) {
            if(data.isSelected()){isHasSel=true;break;}
        }
        if(isHasSel){
            tvdel.setBackgroundResource(R.drawable.bg_btn_fenhong);
            tvdel.setTextColor(Color.parseColor("#F94336"));
            tvdel.setEnabled(true);
        }else {
            tvdel.setBackgroundResource(R.drawable.bg_collect_gray2000);
            tvdel.setTextColor(Color.WHITE);
            tvdel.setEnabled(false);
        }
    }
    /**
     * Ids of the chosen diagnoses. They are replaced from the loaded recipe or from the picker
     * result, and passed back into the picker on each open.
     */
    List<Integer> idsList = new ArrayList<>();

    /**
     * Runs after the detail load. The text field is only overwritten when checkResult is
     * non-empty. The list and the shared map are both rebuilt from the recipe's drugs; if two
     * drugs share an id, the list keeps both but the map keeps the last.
     */
    private void refreshUI() {
        ll_beds.setVisibility(View.GONE);
        viewbed.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(checkResult)) {
            et_bed.setText(checkResult);
        }
        mDataDrug4Show.clear();
        BWApplication.selectDrugHm.clear();
        if (itemData.getDrugList() != null && itemData.getDrugList().size() > 0) {
            mDataDrug4Show.addAll(itemData.getDrugList());
            for(int i=0;i<mDataDrug4Show.size();i++){
                BWApplication.selectDrugHm.put(mDataDrug4Show.get(i).getDrugId(), mDataDrug4Show.get(i));
            }
        }

        boolean isEdit = !StringUtil.isEmpty(chufangId);
        dataAdapter.setEdit(isEdit);
        dataAdapter.notifyDataSetChanged();
        changeDelBtn();
    }

    /**
     * Opens the drug picker. Its result is read from the shared map, not from the returned intent.
     */
    public void chooseDrugAct() {
        Intent intent = new Intent(XHThis, DrugAddActivity.class);
        intent.putExtra(Constants.Exta_MyRoomType_Type, type);
        startActivityForResult(intent, DATA_RESULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (intent != null) {
                        // Unchecked casts: the picker must return these extras as a List of
                        // Integer and a List of MedicalDiseaseData.
                        idsList = (List<Integer>) intent.getSerializableExtra("ids_list");
                        checkResult = intent.getStringExtra("content");
                        selectList = (List<MedicalDiseaseData>) intent.getSerializableExtra("select_list");
                        et_bed.setText(FunctionHelper.getNotNullString(checkResult));
                    }
                    break;
                // Rebuilds the list from the shared map, so row order follows the map's iteration
                // order. All selections are cleared and select-all is reset.
                case DATA_RESULT:
                    mDataDrug4Show.clear();
                    for (Map.Entry<String, DrugData> entry : BWApplication.selectDrugHm.entrySet()) {
                        mDataDrug4Show.add(entry.getValue());
                    }
                    for(DrugData data:mDataDrug4Show) {
                        data.setSelected(false);
                    }
                    isSelAll = false;
                    ivsel.setImageResource(R.drawable.unsel_fang);
                    dataAdapter.notifyDataSetChanged();
                    changeDelBtn();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @SuppressWarnings("deprecation")
    private class getRecipeDetailAsyn extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.getRecipeDetailById(chufangId);
        }

        @Override
        protected void onPostExecute(String result) {
                // Success is signalled by the literal string "Request Success". Any other string
                // is shown as the error message, and the screen stays open.
                if (result.equals("Request Success")) {
                    itemData = restApi.getRecipeData();
                    // A successful request with no parsed data closes the screen after a toast.
                    if (itemData != null) {
                        checkId = itemData.getCurrent_check_id();
                        idsList = itemData.getIdsDgList();
                        selectList = itemData.getDiagnosis();
                        checkResult = DiagnosisUtils.getCheckResult(itemData.getDiagnosis());
                        refreshUI();
                    } else {
                        Toast.makeText(XHThis, "初始化数据失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
                }
            super.onPostExecute(result);
        }
    }

    /**
     * Builds one JSON object per row, in display order. If a put throws, the partly filled object
     * is still appended. A null or empty list yields an empty array.
     */
    private JSONArray generateDrugArr() {
        JSONArray cdata = new JSONArray();
        //----药---
        if (mDataDrug4Show != null && mDataDrug4Show.size() > 0) {
            for (int i = 0; i < mDataDrug4Show.size(); i++) {
                DrugData drugData = mDataDrug4Show.get(i);
                JSONObject cd = new JSONObject();
                try {
                    cd.put("pkid", drugData.getPkid());
                    cd.put("drugid", drugData.getDrugId());
                    cd.put("use_num", drugData.getUserNum());
                    cd.put("use_type", drugData.getUser_type());
                    cd.put("use_cycle", drugData.getUse_cycle());
                    cd.put("days", drugData.getDays());
                    cd.put("day_use", drugData.getDay_use());
                    cd.put("use_num_name",drugData.getDay_use());
                    cd.put("day_use_num", drugData.getDay_use_num());
                    cd.put("use_unit", drugData.getUnit_name());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cdata.put(cd);
            }
        }
        return cdata;
    }

    /**
     * New recipes are sent with recipe_id "0". An exception while building is only printed, and
     * whatever was built so far is still posted.
     */
    private void submitData() {
        JSONObject object = new JSONObject();
        try {
            if (!StringUtil.isEmpty(chufangId)) {
                object.put("recipe_id", chufangId);
            } else {
                object.put("recipe_id", "0");
            }
            DiagnosisUtils.setDiagnosisJsonData(object,selectList);
            object.put("drugs", generateDrugArr());
        } catch (Exception e) {
            e.printStackTrace();
        }

        new DataPostAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), object.toString());
    }

    /**
     * Row being edited in DrugEditActivity, or -1 when the editor was not opened from a row. It is
     * reset after every handled edit event.
     */
    private int selectDrugPos = -1;

    /**
     * Passes the row's DrugData to the editor through BWApplication.drugData. The editor's outcome
     * returns as an ACTION_REFRESH_COMMONDRUG bus event, not an activity result.
     */
    public void editDrugPop(int pos) {
        selectDrugPos = pos;
        BWApplication.drugData = mDataDrug4Show.get(pos);
        Intent it = new Intent(XHThis, DrugEditActivity.class);
        it.putExtra("roomType", 0);
        it.putExtra("isEdit", true);
        it.putExtra(Constants.Exta_MyRoomType_Type, type);
        startActivity(it);
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // Null events are dropped.
        if (event == null)
            return;
        switch (event.id) {
            // ACTION_REFRESH_COMMONDRUG carries the drug editor's result code as an Integer. Other
            // ids and null data are ignored.
            case EventBusId.ACTION_REFRESH_COMMONDRUG:
                if (event.data != null) {
                    handleDrugDataEdit((int) event.data);
                }
                break;
        }
    }


    //加号进入：selectDrugPos=-1，且此时需要把已选数据全部拖出来
    //处理结果：0-修改或添加药品，1-删除
    public void handleDrugDataEdit(int result) {
        // With a known row, result 0 copies the edited fields from BWApplication.drugData into
        // that row and stores it in the map under its drug id. Any other result deletes the row by
        // removing its id from the map and rebuilding the list.
        if (selectDrugPos != -1) {
            if (result == 0) {
                mDataDrug4Show.get(selectDrugPos).setUserNum(BWApplication.drugData.getUserNum());
                mDataDrug4Show.get(selectDrugPos).setUse_cycle(BWApplication.drugData.getUse_cycle());
                // Appending "" turns the edited values into Strings for these setters.
                mDataDrug4Show.get(selectDrugPos).setDay_use(BWApplication.drugData.getDay_use()+"");
                mDataDrug4Show.get(selectDrugPos).setDay_use_num(BWApplication.drugData.getDay_use_num()+"");
                mDataDrug4Show.get(selectDrugPos).setUnit_name(BWApplication.drugData.getUnit_name());
                mDataDrug4Show.get(selectDrugPos).setUser_type(BWApplication.drugData.getUser_type()+"");
                mDataDrug4Show.get(selectDrugPos).setDosage_from(BWApplication.drugData.getDosage_from());
                BWApplication.selectDrugHm.put(mDataDrug4Show.get(selectDrugPos).getDrugId(), mDataDrug4Show.get(selectDrugPos));
                dataAdapter.notifyDataSetChanged();
            } else {//删除
                BWApplication.selectDrugHm.remove(mDataDrug4Show.get(selectDrugPos).getDrugId());
                mDataDrug4Show.clear();
                for (Map.Entry<String, DrugData> entry : BWApplication.selectDrugHm.entrySet()) {
                    mDataDrug4Show.add(entry.getValue());
                }
                dataAdapter.notifyDataSetChanged();
                changeDelBtn();
                ViewHub.showivToast("删除成功");
            }
        } else {
            // Without a known row, only result 0 is handled, by rebuilding the list from the map.
            // Other results change nothing.
            if (result == 0) {
                mDataDrug4Show.clear();
                for (Map.Entry<String, DrugData> entry : BWApplication.selectDrugHm.entrySet()) {
                    mDataDrug4Show.add(entry.getValue());
                }
                dataAdapter.notifyDataSetChanged();
            }
        }
        // Reset so that a later event not preceded by editDrugPop takes the no-row path.
        selectDrugPos = -1;
    }

    /**
     * Posts the JSON body. A non-empty chufangId selects EditCommonRecipe, otherwise
     * AddDrCommonRecipe.
     */
    private class DataPostAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            if (!StringUtil.isEmpty(chufangId)) {
                return restApi.EditCommonRecipe(params[0]);
            } else {
                return restApi.AddDrCommonRecipe(params[0]);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            {
                if (result.equals("Request Success")) {
                    // Clears the shared selection so the next screen that uses it starts empty.
                    BWApplication.selectDrugHm.clear();
                    ViewHub.showivToast("保存成功");
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent); // 回调成功
                    finish();
                } else {
                    // On failure, saving is allowed again and the message is shown.
                    isClick = false;
                    Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Confirmation popup. Type 1 is the save-before-leaving prompt and type 2 confirms bulk
     * delete; they differ in button colours and actions. The parameter hides the type field.
     */
    private void showTipPopWindow(String content,int type) {
        View popView = LayoutInflater.from(this)
                .inflate(R.layout.pop_content_sureandcancel, null);
        final PopupWindow popupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        TextView tv_item_ok = popView.findViewById(R.id.tv_item_ok);
        TextView tv_item_cancel = popView.findViewById(R.id.tv_item_cancel);
        TextView tv_content=popView.findViewById(R.id.tv_content);
        tv_content.setText(content);
        if(type==2){
            tv_item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
            tv_item_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        }else {
            tv_item_ok.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
            tv_item_cancel.setTextColor(ContextCompat.getColor(XHThis, R.color.text_999));
        }
        tv_item_ok.setOnClickListener(v -> {
            popupWindow.dismiss();
            // The type 1 confirm runs the same save checks. A failed check only shows a toast, and
            // the screen stays open.
            if(type==1) {
                if (isClick) {
                    return;
                }
                if (StringUtil.isEmpty(et_bed.getText().toString())) {
                    Toast.makeText(XHThis, "请填写诊断结果！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ListUtils.isEmpty(mDataDrug4Show)) {
                    Toast.makeText(XHThis, "请先选择用药！", Toast.LENGTH_SHORT).show();
                    return;
                }
                isClick = true;
                submitData();
            }else if(type==2){
                // Removes selected drugs from the map by id, then rebuilds the list from the map.
                // An unselected row that shares a removed drug id also disappears.
                for (DrugData data : mDataDrug4Show) {
                    if(data.isSelected()){
                        BWApplication.selectDrugHm.remove(data.getDrugId());
                    }
                }
                mDataDrug4Show.clear();
                for (Map.Entry<String, DrugData> entry : BWApplication.selectDrugHm.entrySet()) {
                    mDataDrug4Show.add(entry.getValue());
                }
                dataAdapter.notifyDataSetChanged();
                isSelAll = false;
                ivsel.setImageResource(R.drawable.unsel_fang);
                changeDelBtn();
                ViewHub.showivToast("操作成功");
            }
        });
        // Cancel on the save prompt discards changes and finishes. Cancel on the delete prompt
        // only dismisses.
        tv_item_cancel.setOnClickListener(v -> {
            popupWindow.dismiss();
            if(type==1) {
                finish();
            }
        });

        // The popup is focusable (last constructor argument), and touches outside it dismiss it.
        popupWindow.setOutsideTouchable(true);

        try {
            popView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Background alpha is set to 0.7 while the popup shows and back to 1 in the dismiss
        // listener, which runs however the popup closes.
        backgroundAlpha(0.7f);
        // The full-screen popup is centred over the parent_ll view.
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }




    }
