/*
 * Checks the Chinese-prescription rules the backend applies, calling PinHuoApi directly with JSON
 * bodies built by recipe(). The bill tests trace unit prices times quantities and doses, and the
 * dose-limit test reads the warning text. The life-cycle test saves a recipe, sends it and voids
 * it. After each step it reads the recipe's status from the doctor's medication records.
 */
package io.dcloud.H594625D9.act.chinesedrug;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.act.chinesedrug.model.CalculationBean;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaRecipeDetail;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.api.PinHuoApi;
import io.dcloud.H594625D9.presenter.api.DoctorApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The bill, the maximum-dose check and a Chinese prescription's life (saved, sent, void) through the app's API. */
@RunWith(RobolectricTestRunner.class)
public class ChineseRecipeRulesTest {
    private PinHuoApi api;

    @Before
    public void setUp() {
        AppTestSupport.login();
        api = HttpManager.getInstance().getPinHuoNoCacheApi("test");
    }

    private static RequestBody body(JSONObject o) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), o.toString());
    }

    /**
     * Each herb is {medicineId, name, price per gram as text, quantity}; every recipe goes to
     * pharmacy 301 and counts in grams.
     */
    private static JSONObject recipe(int formType, int doses, Object[]... herbs) throws Exception {
        JSONArray list = new JSONArray();
        for (Object[] h : herbs) {
            list.put(new JSONObject().put("medicineId", h[0]).put("medicineName", h[1]).put("price", h[2]).put("quantity", h[3]).put("dosageUnit", "g"));
        }
        return new JSONObject().put("formType", formType).put("doses", doses).put("pharmacyId", 301).put("mediclines", list);
    }

    private static final Object[] HUANGQI_10 = {5001, "黄芪", "0.30", 10};
    private static final Object[] DANGGUI_6 = {5002, "当归", "0.50", 6};

    @Test
    public void decoctionPiecesCostHerbsTimesDosesPlusTwoADoseForDecocting() throws Exception {
        CalculationBean bill = api.getCalculationBill(body(recipe(0, 7, HUANGQI_10, DANGGUI_6)))
                .compose(RxUtil.handleResult()).blockingFirst();
        // Per dose 10 × 0.30 + 6 × 0.50 = 6.00, and 7 doses make 42.00. Processing is 2.00 × 7 =
        // 14.00, giving 56.00 in all. 12.60 is 30% of the 42.00 herb cost.
        assertEquals("42.00", bill.getMedicalExpenses());
        assertEquals("14.00", bill.getProcessingFee());
        assertEquals("56.00", bill.getTotalAmount());
        assertEquals("12.60", bill.getDoctorMaxProfit());
    }

    @Test
    public void aPasteIsCountedOnceAndOwnDecoctingCostsNothing() throws Exception {
        CalculationBean paste = api.getCalculationBill(body(recipe(2, 7, HUANGQI_10)))
                .compose(RxUtil.handleResult()).blockingFirst();
        // formType 2: the 3.00 of herbs is not multiplied by the 7 doses, and no decocting fee is
        // added.
        assertEquals("3.00", paste.getTotalAmount());
        CalculationBean ownDecocting = api.getCalculationBill(body(recipe(0, 2, HUANGQI_10).put("decoctingDesignated", false)))
                .compose(RxUtil.handleResult()).blockingFirst();
        // decoctingDesignated false drops the fee, leaving 2 doses × 3.00 = 6.00.
        assertEquals("0.00", ownDecocting.getProcessingFee());
        assertEquals("6.00", ownDecocting.getTotalAmount());
    }

    @Test
    public void maxDosageWarnsOnlyForAHerbAboveItsLimit() throws Exception {
        Object over = api.maxDosage(body(recipe(0, 1, new Object[]{5004, "附子", "0.80", 20}, HUANGQI_10)))
                .compose(RxUtil.handleResult()).blockingFirst();
        // 20 g is above the 15 g limit of herb 5004, while 黄芪 raises no warning, so the text names
        // only 附子.
        assertEquals("附子超过最大剂量15g", over);
        Object within = api.maxDosage(body(recipe(0, 1, new Object[]{5004, "附子", "0.80", 15})))
                .compose(RxUtil.handleResult()).blockingFirst();
        // Exactly at the limit counts as within, and the answer is then an empty string.
        assertEquals("", within);
    }

    @Test
    public void aSavedRecipeIsListedUnsentThenSentThenVoid() throws Exception {
        JSONObject r = recipe(0, 7, HUANGQI_10).put("memberId", "1001").put("memberName", "张伟").put("gender", "男").put("age", "56");
        long id = api.saveOrUpdateRp(body(r)).compose(RxUtil.handleResult()).blockingFirst();
        // 0 is the status of a saved recipe that has not been sent.
        assertEquals("0", recordStatus(id));

        api.sendChinaRecipe(String.valueOf(id)).compose(RxUtil.handleResult()).blockingFirst();
        Map<String, Object> q = new HashMap<>();
        q.put("recipeId", id);
        ChinaRecipeDetail detail = api.getRecipeDetail(q).compose(RxUtil.handleResult()).blockingFirst();
        // 7 × 3.00 = 21.00 of herbs plus the 14.00 decocting fee.
        assertEquals("35.00", detail.getBill().getTotalAmount());
        // The status is 2 after sending and 1 after voiding, each read again from the records.
        assertEquals("2", recordStatus(id));

        assertEquals(0, api.disuseChinaRecipe(body(new JSONObject().put("recipeId", id))).blockingFirst().getRetcode());
        assertEquals("1", recordStatus(id));
    }

    /** The status the records list (Doctor/medicationRecords, read by DoctorApi) shows for the recipe. */
    private static String recordStatus(long id) throws Exception {
        DoctorApi doctorApi = new DoctorApi();
        // Reads one page (1) of records; a recipe not found there gives null, which fails the
        // equality checks in the caller.
        assertEquals("Request Success", doctorApi.medicationRecordsGet("", 1, "0"));
        for (int i = 0; i < doctorApi.getRecordList().size(); i++) {
            if (doctorApi.getRecordList().get(i).getRecipe_id().equals(String.valueOf(id))) {
                return doctorApi.getRecordList().get(i).getStatus();
            }
        }
        return null;
    }
}
