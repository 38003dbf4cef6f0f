/*
 * Keeps the prescription's content in four static BWApplication maps: single drugs by drug id,
 * packages and their drug lists by market id, and recommended commodities by commodity id.
 * onCreate and finish empty the maps. The tasks and the screens opened from here fill or change
 * them, and refreshDrugList rebuilds the shown list and total from them on each resume, activity
 * result and delete event. showRecipe merges a loaded RecipeData, filling only fields that are
 * still empty. send turns the form and the maps into one JSON object that SendTask posts; on
 * success the prescription goes into the patient chat, a refresh broadcast is sent and the screen
 * closes.
 */
package io.dcloud.H594625D9.act.index;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.OpenChineseDrugAty;
import io.dcloud.H594625D9.act.chinesedrug.model.SwitchPrescriptionBean;
import io.dcloud.H594625D9.act.index.adapter.RecommentDrugAdapter;
import io.dcloud.H594625D9.act.market.bean.BwMarkDrugBean;
import io.dcloud.H594625D9.act.market.bean.Markets;
import io.dcloud.H594625D9.act.recommenddrug.EditMarketAty;
import io.dcloud.H594625D9.act.westdrug.bean.RecommenDrugBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.ChatUtls;
import io.dcloud.H594625D9.di.http.model.MessageDrugsBean;
import io.dcloud.H594625D9.di.http.response.PinHuoResponse;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.api.PatientApi;
import io.dcloud.H594625D9.presenter.api.PatientMessageApi;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.MedicalDiseaseData;
import io.dcloud.H594625D9.presenter.data.RecipeData;
import io.dcloud.H594625D9.utils.DiagnosisUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.MathUtls;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Western prescription: the patient's details and diagnosis, the drugs and packages chosen in
 * DrugAddActivity (kept in BWApplication's selection maps), the total, and sending it to the
 * patient. A new prescription starts from Patient/InitialRecipeInfo ("pid", optional
 * "patientRcdJson" with drugs to take over); "recipe_id" opens an unsent one. "isShowRight" offers
 * the switch to a Chinese prescription.
 */
public class RoomRecommendActivity extends BaseActivity {
    /**
     * Request code for DrugAddActivity; onActivityResult reads only results that carry it.
     */
    private static final int REQUEST_ADD = 100;

    /**
     * onCreate replaces this with the "pid" extra, or with "0" if the extra is missing or empty.
     * "0" means the patient is not known yet, and showRecipe then takes the patient from the
     * loaded recipe.
     */
    private String patientId = "";
    /**
     * Null when the screen is opened without "recipe_id", and emptied on reedit. In both cases
     * send writes "", the same value a new prescription sends.
     */
    private String recipeId = "";
    /**
     * Comes from the "itemId" extra. It is passed on when switching prescription types and sent as
     * visit_id.
     */
    private String visitId;
    /**
     * isTmp picks the title and is passed to DrugAddActivity. isShowRight shows the switch button.
     * isReedit makes showRecipe drop the loaded recipe's id, code and time.
     */
    private boolean isTmp, isShowRight, isReedit;
    /**
     * Null until RecipeGetTask succeeds. send reads its code only when it is set and sends ""
     * otherwise.
     */
    private RecipeData itemData;

    private EditText et_name, et_age, et_sex, et_bed;
    private TextView tv_code, tv_time, tv_total_price;
    /**
     * The adapter was given this very instance, so refreshDrugList refills it in place. Assigning
     * a new list would leave the adapter drawing the old one.
     */
    private final List<DrugData> mDataDrug4Show = new ArrayList<>();
    /**
     * Diagnoses as id/name pairs, kept so a switch to the Chinese prescription can take them
     * along. They are filled from switchBean, or from the loaded recipe if the list is still
     * empty.
     */
    private final ArrayList<SwitchPrescriptionBean.DiagnosisBean> diagnosis = new ArrayList<>();
    private RecommentDrugAdapter dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_room_recomment);
        Intent in = getIntent();
        patientId = StringUtil.isEmpty(in.getStringExtra("pid")) ? "0" : in.getStringExtra("pid");
        recipeId = in.getStringExtra("recipe_id");
        visitId = in.getStringExtra("itemId");
        isTmp = in.getBooleanExtra("isTmp", false);
        isShowRight = in.getBooleanExtra("isShowRight", false);
        isReedit = in.getBooleanExtra("isReedit", false);
        // findViews must run after the flags above are read, because it sets the title from isTmp
        // and the switch button's visibility from isShowRight.
        findViews();
        // The maps are static and may still hold another prescription's choices. They are emptied
        // before anything on this screen fills them, which includes before RecipeGetTask starts.
        BWApplication.selectDrugHm.clear();
        BWApplication.selMarketInfoList.clear();
        BWApplication.selMarketDrugList.clear();
        BWApplication.selWestDrugList.clear();
        // This path runs when the screen is reached by switching from a Chinese prescription.
        // switchBean carries name, age, gender and diagnoses, and the diagnosis names are joined
        // with a full-width comma, e.g. ["A", "B"] gives "A，B".
        if (in.getBooleanExtra("isSwitch", false)) {
            SwitchPrescriptionBean bean = (SwitchPrescriptionBean) in.getSerializableExtra("switchBean");
            if (bean != null) {
                et_name.setText(bean.getName());
                et_age.setText(bean.getAge());
                et_sex.setText(bean.getGender());
                if (!ListUtils.isEmpty(bean.getDiagnosis())) {
                    diagnosis.addAll(bean.getDiagnosis());
                    StringBuilder sb = new StringBuilder();
                    for (SwitchPrescriptionBean.DiagnosisBean d : bean.getDiagnosis()) {
                        sb.append(sb.length() > 0 ? "，" : "").append(d.getName());
                    }
                    et_bed.setText(sb.toString());
                }
            }
        }
        // Non-empty extras override the switched values. Both take priority over the loaded
        // recipe, because showRecipe fills only empty fields.
        if (!StringUtil.isEmpty(in.getStringExtra("name"))) et_name.setText(in.getStringExtra("name"));
        if (!StringUtil.isEmpty(in.getStringExtra("age"))) et_age.setText(in.getStringExtra("age"));
        if (!StringUtil.isEmpty(in.getStringExtra("sex"))) et_sex.setText(in.getStringExtra("sex"));
        // patientRcdJson may be null. RecipeGetTask then loads the unsent recipe by recipeId if
        // there is one; otherwise it loads the initial info for the patient.
        new RecipeGetTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), in.getStringExtra("patientRcdJson"));
    }

    private void findViews() {
        ImageView left = findViewById(R.id.left_iv);
        left.setImageResource(R.drawable.topbar_back);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText(isTmp ? "临时处方" : "西药处方");
        TextView right = findViewById(R.id.right_tv);
        right.setText("中药处方");
        right.setVisibility(isShowRight ? View.VISIBLE : View.GONE);
        // Passes the typed name, age, gender and diagnosis list to OpenChineseDrugAty. The finish
        // that follows clears the maps, so the chosen drugs do not carry over.
        right.setOnClickListener(v -> {
            SwitchPrescriptionBean bean = new SwitchPrescriptionBean();
            bean.setName(et_name.getText().toString());
            bean.setAge(et_age.getText().toString());
            bean.setGender(et_sex.getText().toString());
            bean.setDiagnosis(diagnosis);
            startActivity(new Intent(XHThis, OpenChineseDrugAty.class).putExtra("pid", patientId).putExtra("itemId", visitId)
                    .putExtra("isTmp", isTmp).putExtra("isShowRight", true).putExtra("isSwitch", true).putExtra("switchBean", bean));
            finish();
        });
        et_name = findViewById(R.id.et_name);
        et_age = findViewById(R.id.et_age);
        et_sex = findViewById(R.id.et_sex);
        et_bed = findViewById(R.id.et_bed);
        tv_code = findViewById(R.id.tv_code);
        tv_time = findViewById(R.id.tv_time);
        tv_total_price = findViewById(R.id.tv_total_price);
        ListView lv_drugs = findViewById(R.id.lv_drugs);
        dataAdapter = new RecommentDrugAdapter(XHThis, mDataDrug4Show);
        // A row belonging to a package opens that package's editor; any other row opens
        // DrugEditActivity on that entry.
        dataAdapter.setItemClickListener(position -> {
            if (mDataDrug4Show.get(position).isMarket()) { // a package's drug: its 编辑套餐, as DrugAddActivity opens it
                startActivity(new Intent(XHThis, EditMarketAty.class).putExtra("id", mDataDrug4Show.get(position).getMarketId()));
                return;
            }
            // The entry is left in the static BWApplication.drugData for DrugEditActivity.
            // onEventMainThread later removes the selectDrugHm entry under this object's drug id.
            BWApplication.drugData = mDataDrug4Show.get(position);
            // as an edit of this entry (cycle kept, 删除 shown), stock-checked; 删除 comes back as ACTION_REFRESH_WESTDRUG
            startActivity(new Intent(XHThis, DrugEditActivity.class).putExtra("roomType", 1).putExtra("isEdit", true));
        });
        lv_drugs.setAdapter(dataAdapter);
        // Chosen drugs come back through the static maps and are shown by onResume. The Intent
        // result adds only a diagnosis text and, optionally, a renewal or a common prescription.
        findViewById(R.id.tv_add).setOnClickListener(v -> startActivityForResult(new Intent(XHThis, DrugAddActivity.class)
                .putExtra("patientId", patientId).putExtra("isTmp", isTmp), REQUEST_ADD));
        findViewById(R.id.tv_confirm).setOnClickListener(v -> send());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list and the total from the static maps, so changes made on other screens
        // appear when this screen returns.
        refreshDrugList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD && resultCode == Activity.RESULT_OK && data != null) {
            // The returned checkResult fills the diagnosis text only while that text is empty, so
            // anything the doctor typed is kept.
            if (StringUtil.isEmpty(et_bed.getText().toString()) && !StringUtil.isEmpty(data.getStringExtra("checkResult"))) {
                et_bed.setText(data.getStringExtra("checkResult"));
            }
            // A renewal brings its drugs as InitialRecipeInfo content, a common prescription its id.
            if (data.getBooleanExtra("isXufang", false)) {
                new RecipeGetTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), data.getStringExtra("jsonStr"));
            } else if (data.getBooleanExtra("isChufang", false)) {
                new CommonRecipeGetTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), data.getStringExtra("jsonStr"));
            }
        }
        // Runs whatever the result was. The tasks started above refresh again when their data
        // arrives.
        refreshDrugList();
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        super.onEventMainThread(event);
        // DrugEditActivity, opened by a plain drug's pencil, posts ACTION_REFRESH_WESTDRUG with 1 after 删除 (0 after a save, shown by onResume)
        if (event != null && event.id == EventBusId.ACTION_REFRESH_WESTDRUG && Integer.valueOf(1).equals(event.data)) {
            // Relies on BWApplication.drugData still being the entry opened from the list.
            // Removing a drug id that is not in the map changes nothing.
            BWApplication.selectDrugHm.remove(BWApplication.drugData.getDrugId());
            ViewHub.showivToast("删除成功");
            refreshDrugList();
        }
    }

    /** Shows the drugs of the chosen packages, then the single drugs, and the total. */
    private void refreshDrugList() {
        // Package drugs come first, then single drugs. Within each group, the maps' iteration
        // order decides the order.
        mDataDrug4Show.clear();
        for (List<DrugData> list : BWApplication.selMarketDrugList.values()) {
            mDataDrug4Show.addAll(list);
        }
        mDataDrug4Show.addAll(BWApplication.selectDrugHm.values());
        dataAdapter.notifyDataSetChanged();
        // The total is rounded to two places with HALF_DOWN, then trailing zeros are cut. For
        // example, 12.345 gives "12.34", 12.346 gives "12.35", 12.50 gives "12.5" and 10.00 gives
        // "10"; toPlainString avoids the "1E+1" that stripTrailingZeros would otherwise print.
        tv_total_price.setText("¥" + totalPrice().setScale(2, RoundingMode.HALF_DOWN).stripTrailingZeros().toPlainString());
    }

    /**
     * Packages count price times number; drugs count dose times price, a promotion drug its
     * promotion part at the promotion price and the rest at the normal price.
     */
    public static BigDecimal totalPrice() {
        // Needs no instance and reads only the static maps. It counts packages and single drugs
        // but not recommended commodities. Example: a package at "30" × 2 adds 60; a promotion
        // drug with 1 at "8" and 2 at "10" adds 28; a plain drug with dose "3" at "5" adds 15; the
        // total is 103.
        BigDecimal total = BigDecimal.ZERO;
        for (BwMarkDrugBean m : BWApplication.selMarketInfoList.values()) {
            total = total.add(MathUtls.multiply(m.getPrice(), String.valueOf(m.getNum())));
        }
        for (DrugData d : BWApplication.selectDrugHm.values()) {
            if (d.isPromotion()) {
                total = total.add(MathUtls.multiply(String.valueOf(d.getPromotionPriceNum()), d.getPromotionPrice()));
                total = total.add(MathUtls.multiply(String.valueOf(d.getNormalPriceNum()), d.getNormalPrice()));
            } else {
                total = total.add(MathUtls.multiply(d.getUserNum(), d.getPrice()));
            }
        }
        return total;
    }

    private void showRecipe() {
        // What the doctor brought along (switching from a Chinese prescription, the caller's extras) stays.
        if (StringUtil.isEmpty(et_name.getText().toString())) et_name.setText(itemData.getName());
        // An age of 0 or less counts as unknown and is left blank.
        if (StringUtil.isEmpty(et_age.getText().toString()) && itemData.getAge() > 0) et_age.setText(String.valueOf(itemData.getAge()));
        if (StringUtil.isEmpty(et_sex.getText().toString())) et_sex.setText(itemData.getGender());
        String checkResult = DiagnosisUtils.getCheckResult(itemData.getDiagnosis());
        if (StringUtil.isEmpty(et_bed.getText().toString())) et_bed.setText(checkResult);
        // Runs only when no diagnoses came in with a switch, so switched diagnoses are not added
        // twice.
        if (diagnosis.isEmpty() && !ListUtils.isEmpty(itemData.getDiagnosis())) {
            for (MedicalDiseaseData d : itemData.getDiagnosis()) {
                SwitchPrescriptionBean.DiagnosisBean b = new SwitchPrescriptionBean.DiagnosisBean();
                b.setId(String.valueOf(d.getId()));
                b.setName(d.getName());
                diagnosis.add(b);
            }
        }
        // Opened with only its recipe_id (重新开方, an unsent one from the records), it goes to its own patient.
        if ("0".equals(patientId) && !StringUtil.isEmpty(itemData.getPatientId())) patientId = itemData.getPatientId();
        if (isReedit) {
            // Prescribing again from an earlier prescription makes a new one with a new number and time.
            recipeId = "";
            itemData.setCode("");
            itemData.setCreateTime("");
        }
        tv_code.setText(FunctionHelper.getNotNullString("编号：" + itemData.getCode()));
        tv_time.setText(FunctionHelper.getNotNullString("时间：" + itemData.getCreateTime()));
        if (!ListUtils.isEmpty(itemData.getMarketList())) {
            for (Markets markets : itemData.getMarketList()) {
                BwMarkDrugBean bean = new BwMarkDrugBean();
                bean.setMarketId(markets.getMarketId());
                bean.setPrice(markets.getMarketPrice());
                // num arrives as text, and Integer.parseInt needs a plain whole number such as
                // "2".
                bean.setNum(Integer.parseInt(markets.getNum()));
                // Keyed by market id, so a package listed twice keeps only the last one. Both maps
                // get the same key, and send relies on that when it reads each package's drugs.
                BWApplication.selMarketInfoList.put(markets.getMarketId(), bean);
                // Stored as a copy, so later edits to the map's list leave itemData's list
                // unchanged.
                BWApplication.selMarketDrugList.put(markets.getMarketId(), new ArrayList<>(markets.getDrugList()));
            }
        }
        if (!ListUtils.isEmpty(itemData.getDrugList())) {
            for (DrugData d : itemData.getDrugList()) {
                // Keyed by drug id, so a drug that is already chosen is replaced by the loaded one
                // rather than listed twice.
                BWApplication.selectDrugHm.put(d.getDrugId(), d);
            }
        }
        if (!ListUtils.isEmpty(itemData.getRecommenList())) {
            for (RecommenDrugBean bean : itemData.getRecommenList()) {
                // Recommended commodities are kept by commodity id and sent as recommenList.
                BWApplication.selWestDrugList.put(bean.getCommodityId(), bean);
            }
        }
        refreshDrugList();
    }

    private void send() {
        // The checks run in this order: a name is required, then at least one drug or package.
        // Recommended commodities alone do not pass the second check.
        if (StringUtil.isEmpty(et_name.getText().toString().trim())) {
            ViewHub.showToast(XHThis, "请输入患者姓名");
            return;
        }
        if (BWApplication.selectDrugHm.isEmpty() && BWApplication.selMarketInfoList.isEmpty()) {
            ViewHub.showToast(XHThis, "请添加药品");
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            // A missing recipeId and an emptied one both go out as "".
            obj.put("recipe_id", StringUtil.isEmpty(recipeId) ? "" : recipeId);
            obj.put("code", itemData == null ? "" : itemData.getCode());
            obj.put("mid", patientId);
            // visitId may be null. org.json's put with a null value removes the key, so visit_id
            // is then left out of the request.
            obj.put("visit_id", visitId);
            obj.put("name", et_name.getText().toString().trim());
            obj.put("age", et_age.getText().toString().trim());
            obj.put("gender", et_sex.getText().toString().trim());
            obj.put("check_result", et_bed.getText().toString().trim());
            JSONArray drugs = new JSONArray();
            for (DrugData item : BWApplication.selectDrugHm.values()) {
                JSONObject drug = new JSONObject();
                drug.put("drugid", item.getDrugId());
                drug.put("use_num", item.getUserNum());
                drug.put("use_type", item.getUser_type());
                drug.put("days", item.getDays());
                drug.put("use_cycle", item.getUse_cycle());
                drug.put("day_use", item.getDay_use());
                drug.put("use_num_name", item.getDay_use());
                drug.put("day_use_num", item.getDay_use_num());
                drug.put("remark", item.getRemark());
                drug.put("drug_code", item.getDrug_code());
                drug.put("drug_name", item.getDrugName());
                drug.put("standard", item.getStandard());
                drug.put("unit_name", item.getUnit_name());
                drug.put("dosage", item.getDosage_from()); // the usage line shown, as DrugEditActivity writes it
                drugs.put(drug);
            }
            obj.put("druguse_items", drugs);
            JSONArray markets = new JSONArray();
            // Every market id in selMarketInfoList needs a list in selMarketDrugList. showRecipe
            // puts both under the same key.
            for (String marketId : BWApplication.selMarketInfoList.keySet()) {
                // each package's drugs with the doses held for them (as set on 编辑套餐), under the keys PatientApi reads back
                JSONArray marketDrugs = new JSONArray();
                for (DrugData item : BWApplication.selMarketDrugList.get(marketId)) {
                    JSONObject drug = new JSONObject();
                    drug.put("drugid", item.getMartketDrugid());
                    drug.put("use_num", item.getMarketDrugUnitNum());
                    drug.put("use_type", item.getMartketUseType());
                    drug.put("use_num_name", item.getMartketUsenumName());
                    drug.put("day_use_num", item.getMartketDayuseNum());
                    drug.put("unit_name", item.getMartketUnitName());
                    marketDrugs.put(drug);
                }
                // Each package goes out as its id, its count and its drugs.
                markets.put(new JSONObject().put("id", marketId).put("num", BWApplication.selMarketInfoList.get(marketId).getNum())
                        .put("marketDrugs", marketDrugs));
            }
            obj.put("markets", markets);
            JSONArray recommen = new JSONArray();
            for (RecommenDrugBean bean : BWApplication.selWestDrugList.values()) {
                recommen.put(new JSONObject().put("commodityId", bean.getCommodityId()).put("quantity", bean.getSelCount()));
            }
            obj.put("recommenList", recommen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON goes to SendTask's background thread as a string.
        new SendTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), obj.toString());
    }

    @Override
    public void finish() {
        // Any exit through finish, including after a successful send or a switch, leaves the
        // shared maps empty for the next screen.
        super.finish();
        BWApplication.selMarketInfoList.clear();
        BWApplication.selMarketDrugList.clear();
        BWApplication.selectDrugHm.clear();
        BWApplication.selWestDrugList.clear();
    }

    /**
     * Loads a RecipeData for showRecipe: either an unsent recipe or the initial info for the
     * patient.
     */
    private class RecipeGetTask extends AsyncTask<String, String, String> {
        PatientApi restApi = new PatientApi();

        @Override
        protected String doInBackground(String... params) {
            // Only a null argument combined with a non-empty recipeId loads the unsent recipe. An
            // empty string goes to InitialRecipeInfo like any JSON would.
            if (params[0] == null && !StringUtil.isEmpty(recipeId)) {
                return restApi.getUnSendRecipeDetailByRecipeId(recipeId);
            }
            JSONObject content = new JSONObject();
            try {
                // If params[0] is not valid JSON, the exception skips the mid line and "{}" is
                // posted.
                if (!StringUtil.isEmpty(params[0])) content = new JSONObject(params[0]);
                content.put("mid", patientId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example: content {"x":1} with patientId "12" is posted as {"x":1,"mid":"12"}.
            return restApi.InitialRecipeInfoPost(content.toString());
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen may have closed while the request was running; if so, nothing is shown.
            if (isFinishing()) return;
            // Any result other than "Request Success" is itself the message to show. On success,
            // the parsed data is read from the same restApi object.
            if ("Request Success".equals(result)) {
                itemData = restApi.getRecipeData();
                if (itemData != null) showRecipe();
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class CommonRecipeGetTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        @Override
        protected String doInBackground(String... params) {
            return restApi.getRecipeDetailById(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (isFinishing()) return;
            // Only the common prescription's single drugs are taken over. A successful reply with
            // no drugs changes nothing and shows nothing.
            if ("Request Success".equals(result) && restApi.getRecipeData() != null && !ListUtils.isEmpty(restApi.getRecipeData().getDrugList())) {
                for (DrugData d : restApi.getRecipeData().getDrugList()) {
                    BWApplication.selectDrugHm.put(d.getDrugId(), d);
                }
                refreshDrugList();
            } else if (!"Request Success".equals(result)) {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class SendTask extends AsyncTask<String, String, Object> {
        PatientMessageApi restApi = new PatientMessageApi();

        @Override
        protected Object doInBackground(String... params) {
            return restApi.sendPrescriptionDispathPost(params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            // A String result is an error text. A null result is ignored without any message.
            if (result instanceof String) {
                ViewHub.showShortToast(XHThis, (String) result);
            } else if (result != null) {
                PinHuoResponse response = (PinHuoResponse) result;
                // retcode 0 means the prescription was sent. Any other code shows the server's
                // retmsg and keeps the screen open.
                if (response.getRetcode() == 0) {
                    // The prescription goes into the chat with the patient, as a drugs message.
                    if (response.getData() != null) {
                        ChatUtls.insertHxDrugs(XHThis, (MessageDrugsBean) response.getData(), EventBus.getDefault());
                    }
                    // Broadcasts the "BROADCAST_REFRESH_RECORD" action to any receiver registered
                    // for it.
                    sendBroadcast(new Intent("BROADCAST_REFRESH_RECORD"));
                    Toast.makeText(XHThis, "发送成功", Toast.LENGTH_SHORT).show();
                    // The result is set before finish, so the caller receives RESULT_OK. finish
                    // then also empties the maps.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ViewHub.showShortToast(XHThis, response.getRetmsg());
                }
            }
        }
    }
}
