/*
 * Covers the western prescription screen against the test server and the chat client. Chosen drugs
 * and packages live in static BWApplication maps, and the screen shows changes to them after a
 * pause and resume. So the tests fill those maps, call c.pause().resume(), and check the list and
 * the total. A sent prescription is followed into the store, the patient's chat, and the detail,
 * record and logistics screens, then voided and issued again. Other tests cover editing and
 * deleting a drug, adding one through the picker, sending with no drugs, handing diagnoses back,
 * the total formula and the stock check.
 */
package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.SwitchPrescriptionBean;
import io.dcloud.H594625D9.act.market.bean.BwMarkDrugBean;
import io.dcloud.H594625D9.act.patient.ChufangDetailActivity;
import io.dcloud.H594625D9.act.recommenddrug.EditMarketAty;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.api.PinHuoApi;
import io.dcloud.H594625D9.di.http.model.StockCheckBean;
import io.dcloud.H594625D9.hyphenate.ChatTestSupport;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.MedicalRecordData;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

/** The western prescription: opened for a patient, drugs added, sent, listed in the records, voided. */
@RunWith(RobolectricTestRunner.class)
public class RoomRecommendActivityTest {

    /**
     * Every test here starts logged in; the first test also logs into the chat client on top of
     * this.
     */
    @Before
    public void setUp() {
        AppTestSupport.login();
    }

    /**
     * The selection maps are static, so they outlive each activity and each test. Without clearing
     * them, one test's drugs and packages would be counted in the next test's list and total.
     */
    @After
    public void tearDown() {
        BWApplication.selectDrugHm.clear();
        BWApplication.selMarketInfoList.clear();
        BWApplication.selMarketDrugList.clear();
    }

    /**
     * Builds a drug as the screen holds it: id, name, unit price and count, all as strings, with
     * the count set through setUserNum.
     */
    private static DrugData drug(String id, String name, String price, String num) {
        DrugData d = new DrugData();
        d.setDrugId(id);
        d.setDrugName(name);
        d.setPrice(price);
        d.setUserNum(num);
        return d;
    }

    private static String text(RoomRecommendActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aPrescriptionSentToAPatientIsListedAsSentAndCanBeVoided() {
        // Chat login is needed because sending posts a card into the patient's conversation.
        ChatTestSupport.loginWithIm();
        ActivityController<RoomRecommendActivity> c = Robolectric.buildActivity(RoomRecommendActivity.class,
                new Intent().putExtra("pid", "1001").putExtra("msgId", 0)).setup();
        RoomRecommendActivity a = c.get();
        // Patient 1001's name and a fresh code beginning 编号：XY show the screen has loaded before
        // any selection is made.
        assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.et_name).equals("张伟") && text(a, R.id.tv_code).startsWith("编号：XY")));

        DrugData plain = drug("7001", "络活喜", "32.50", "2");
        plain.setDosage_from("每日2次,每次1片,口服,7天"); // as DrugEditActivity writes it
        // The drug goes straight into the shared map under its id, with no picker screen involved.
        BWApplication.selectDrugHm.put("7001", plain);
        // and once the seeded package 801 (58.00, two 络活喜), its dose raised to 每次2片 on 编辑套餐
        EditMarketAty edit = Robolectric.buildActivity(EditMarketAty.class, new Intent().putExtra("id", "801")).setup().get();
        // The day button is polled for because it is found only after the package has loaded.
        assertTrue(AppTestSupport.waitFor(() -> edit.findViewById(R.id.tv_day_add) != null));
        tap(edit.findViewById(R.id.tv_day_add));
        tap(edit.findViewById(R.id.save));
        // After the pause and resume, the screen counts the drug and the saved package: 32.50 x 2
        // for 络活喜 plus 58.00 for the package gives 123, shown without decimals.
        c.pause().resume();
        assertEquals("¥123", text(a, R.id.tv_total_price));
        // the pencil on the package's drug (listed first) opens its 编辑套餐
        ListView rows = a.findViewById(R.id.lv_drugs);
        // Idling the main looper lets the list lay out its rows, which getChildAt needs.
        shadowOf(Looper.getMainLooper()).idle();
        tap(rows.getChildAt(0).findViewById(R.id.tv_edit));
        // Robolectric only records the started intent and does not launch the editor, so the id
        // extra is checked on the intent itself.
        Intent pencil = shadowOf(a).getNextStartedActivity();
        assertEquals(EditMarketAty.class.getName(), pencil.getComponent().getClassName());
        assertEquals("801", pencil.getStringExtra("id"));
        // The size before sending is both the growth baseline and the index at which the new row
        // is read, as the table grows at its end.
        int before = AppTestSupport.server().store().table("west_recipes").size();
        tap(a.findViewById(R.id.tv_confirm));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().table("west_recipes").size() == before + 1));
        JsonObject sent = AppTestSupport.server().store().table("west_recipes").get(before).getAsJsonObject();
        String id = sent.get("recipe_id").getAsString();
        // The stored money keeps two decimals, unlike the ¥123 label.
        assertEquals("123.00", sent.get("money").getAsString());
        assertEquals("络活喜，络活喜", sent.get("drug_names").getAsString()); // the drug, then the package's drug
        // the card goes to the patient's chat
        assertTrue(AppTestSupport.waitFor(() -> {
            // The conversation id is the pid 1001 with a prefix. The false flag asks not to create
            // a missing conversation, so a null result means no message has arrived yet.
            EMConversation chat = EMClient.getInstance().chatManager().getConversation("hz1001", EMConversation.EMConversationType.Chat, false);
            // The card is recognised by its zx attribute, a medical_id equal to the new recipe_id
            // (read as an int), and a bu_chat_id of 301.
            return chat != null && chat.getAllMessages().stream().anyMatch(m -> "X".equals(m.getStringAttribute("zx", ""))
                    && id.equals(String.valueOf(m.getIntAttribute("medical_id", 0))) && m.getIntAttribute("bu_chat_id", 0) == 301);
        }));
        // status finds the prescription in the records list; once sent, it reads 2.
        assertEquals("2", status(id));
        // the detail the card opens lists the drug and the package's drug, at the dose set on 编辑套餐
        ChufangDetailActivity detail = Robolectric.buildActivity(ChufangDetailActivity.class, new Intent().putExtra("itemId", id)).setup().get();
        // The code label ends with the stored recipe_no, which ties the detail to the row just
        // written.
        assertTrue(AppTestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_code)).getText().toString().endsWith(sent.get("recipe_no").getAsString())));
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_drugs)).getAdapter().getCount());
        // The detail joins the usage parts with commas; the package drug's line reads 每次2片 after
        // the raise on 编辑套餐.
        assertTrue(AppTestSupport.texts(detail.findViewById(R.id.lv_drugs)).contains("每日1次,每次2片,口服"));
        assertTrue(AppTestSupport.texts(detail.findViewById(R.id.lv_drugs)).contains("每日2次,每次1片,口服,7天"));
        // reopened from 处方记录, it lists both drugs with the total sent, each at the usage line sent
        RoomNoRecommendActivity reopened = Robolectric.buildActivity(RoomNoRecommendActivity.class,
                new Intent().putExtra("recipe_id", id).putExtra("status", "2")).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> ((TextView) reopened.findViewById(R.id.tv_total_price)).getText().toString().equals("¥123")));
        assertEquals(2, ((ListView) reopened.findViewById(R.id.lv_drugs)).getAdapter().getCount());
        // The records screen shows the same usage parts joined with slashes instead.
        assertTrue(AppTestSupport.texts(reopened.findViewById(R.id.lv_drugs)).contains("每日2次/每次1片/口服/7天"));
        assertTrue(AppTestSupport.texts(reopened.findViewById(R.id.lv_drugs)).contains("每日1次/每次2片/口服"));
        // and 处方物流 lists both under 处方药品
        DrugUseDetailActivity logistics = Robolectric.buildActivity(DrugUseDetailActivity.class,
                new Intent().putExtra("id", id).putExtra("status", "2")).setup().get();
        // 处方物流 fills lv_totaldrugs with both drugs once its data has loaded.
        assertTrue(AppTestSupport.waitFor(() -> ((ListView) logistics.findViewById(R.id.lv_totaldrugs)).getAdapter().getCount() == 2));

        // Voiding goes straight through the API with only the recipe_id; afterwards the record's
        // status reads 1.
        assertEquals("Request Success", new DoctorApi().DisuseRecipePost("{\"recipe_id\":\"" + id + "\"}"));
        assertEquals("1", status(id));
        // 重新开方 opens it with its recipe_id alone; sent again, the new prescription is the same patient's
        RoomRecommendActivity again = Robolectric.buildActivity(RoomRecommendActivity.class,
                new Intent().putExtra("recipe_id", id).putExtra("isReedit", true)).setup().get();
        // Loaded by recipe_id alone, the screen still rebuilds both drugs and the 123 total.
        assertTrue(AppTestSupport.waitFor(() -> text(again, R.id.tv_total_price).equals("¥123")));
        assertEquals("时间：", text(again, R.id.tv_time));  // a new prescription, not the old one's time
        tap(again.findViewById(R.id.tv_confirm));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().table("west_recipes").size() == before + 2));
        // The second sent row carries mid 1001, the patient of the voided prescription, although
        // no pid was passed this time.
        assertEquals("1001", AppTestSupport.server().store().table("west_recipes").get(before + 1).getAsJsonObject().get("mid").getAsString());
    }

    @Test
    public void aPlainDrugsPencilEditsItAndItsDeleteTakesItOff() {
        ActivityController<RoomRecommendActivity> c = Robolectric.buildActivity(RoomRecommendActivity.class, new Intent().putExtra("pid", "1001")).setup();
        RoomRecommendActivity a = c.get();
        assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.et_name).equals("张伟")));
        DrugData plain = drug("7001", "络活喜", "32.50", "2");
        // This cycle is what 编辑药品 is expected to show back in tv_cycle_unit.
        plain.setUse_cycle("7天");
        BWApplication.selectDrugHm.put("7001", plain);
        c.pause().resume();
        // 32.50 x 2 gives ¥65; with no package selected, the total is this drug alone.
        assertEquals("¥65", text(a, R.id.tv_total_price));
        shadowOf(Looper.getMainLooper()).idle();
        tap(((ListView) a.findViewById(R.id.lv_drugs)).getChildAt(0).findViewById(R.id.tv_edit));
        Intent pencil = shadowOf(a).getNextStartedActivity();
        assertEquals(DrugEditActivity.class.getName(), pencil.getComponent().getClassName());
        assertTrue(pencil.getBooleanExtra("isEdit", false));
        // 编辑药品 keeps the cycle, and its 删除 (confirmed) takes the drug off the prescription and its total
        DrugEditActivity edit = Robolectric.buildActivity(DrugEditActivity.class, pencil).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> ((TextView) edit.findViewById(R.id.tv_cycle_unit)).getText().toString().equals("7天")));
        tap(edit.findViewById(R.id.tv_del));
        // The confirm dialog is the latest popup recorded for the application object, which is
        // also the prescription screen's application.
        tap(shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_item_ok));
        assertEquals("删除成功", AppTestSupport.lastToast());
        // Checked on the prescription screen without a pause and resume, so the delete has to
        // reach its list and total directly.
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_drugs)).getAdapter().getCount());
        assertEquals("¥0", text(a, R.id.tv_total_price));
    }

    @Test
    public void aDrugAddedThroughItsEditScreenShowsItsStandard() {
        ActivityController<RoomRecommendActivity> c = Robolectric.buildActivity(RoomRecommendActivity.class, new Intent().putExtra("pid", "1001")).setup();
        RoomRecommendActivity a = c.get();
        assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.et_name).equals("张伟")));
        // 添加药品, 络活喜's row, then 编辑药品 with a cycle picked and 提交
        tap(a.findViewById(R.id.tv_add));
        // The intent recorded for the tv_add tap is used to build DrugAddActivity.
        DrugAddActivity add = Robolectric.buildActivity(DrugAddActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView rv = add.findViewById(R.id.recyclerview);
        // Waits for both adapter items and laid-out children, since the add button is looked up on
        // child 0.
        assertTrue(AppTestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0));
        tap(rv.getChildAt(0).findViewById(R.id.rladd));
        // A one-element array lets the lambda hand the intent out. getNextStartedActivity removes
        // the intent it returns, so the intent has to be kept on the first poll that is not null.
        Intent[] next = new Intent[1];
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(add).getNextStartedActivity()) != null));
        DrugEditActivity edit = Robolectric.buildActivity(DrugEditActivity.class, next[0]).setup().get();
        // The editor's label carries a 规格： prefix, which the prescription row later drops.
        assertTrue(AppTestSupport.waitFor(() -> ((TextView) edit.findViewById(R.id.tv_type)).getText().toString().equals("规格：5mg*7片")));
        tap(edit.findViewById(R.id.tv_cycle_unit));
        View[] pop = new View[1];
        assertTrue(AppTestSupport.waitFor(() -> {
            // The editor's popup is found through the application shadow; polling goes on until
            // its grid has laid out at least one cycle.
            PopupWindow w = shadowOf(a.getApplication()).getLatestPopupWindow();
            pop[0] = w == null ? null : w.getContentView();
            return pop[0] != null && ((GridView) pop[0].findViewById(R.id.gv_items)).getChildCount() > 0;
        }));
        GridView cycles = pop[0].findViewById(R.id.gv_items);
        // Picks the first cycle offered and saves it; nothing later depends on which cycle that
        // is.
        cycles.performItemClick(cycles.getChildAt(0), 0, 0);
        tap(pop[0].findViewById(R.id.tv_save));
        tap(edit.findViewById(R.id.tv_submit));
        // Submitting finishes the editor; only then is the prescription resumed, so it picks up
        // the new drug.
        assertTrue(AppTestSupport.waitFor(edit::isFinishing));
        // the prescription lists it with its 规格 under its name
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = a.findViewById(R.id.lv_drugs);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("5mg*7片", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_info_1)).getText().toString());
    }

    @Test
    public void aPrescriptionWithoutDrugsIsNotSent() {
        RoomRecommendActivity a = Robolectric.buildActivity(RoomRecommendActivity.class, new Intent().putExtra("pid", "1001")).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.et_name).equals("张伟")));
        int before = AppTestSupport.server().store().table("west_recipes").size();
        // Sending with nothing selected is refused before any request: a toast appears and the
        // west_recipes table is unchanged.
        tap(a.findViewById(R.id.tv_confirm));
        assertEquals("请添加药品", AppTestSupport.lastToast());
        assertEquals(before, AppTestSupport.server().store().table("west_recipes").size());
    }

    @Test
    public void switchingBackToChineseHandsOnTheDiagnoses() {
        // The switch bean carries the diagnoses being handed over; only the id and the name are
        // filled.
        SwitchPrescriptionBean.DiagnosisBean d = new SwitchPrescriptionBean.DiagnosisBean();
        d.setId("601");
        d.setName("高血压");
        SwitchPrescriptionBean bean = new SwitchPrescriptionBean();
        bean.setDiagnosis(new ArrayList<>());
        bean.getDiagnosis().add(d);
        RoomRecommendActivity a = Robolectric.buildActivity(RoomRecommendActivity.class, new Intent().putExtra("pid", "1001")
                .putExtra("isShowRight", true).putExtra("isSwitch", true).putExtra("switchBean", bean)).setup().get();
        // With these extras, the screen shows the diagnosis name in et_bed without waiting for any
        // load.
        assertEquals("高血压", text(a, R.id.et_bed));
        tap(a.findViewById(R.id.right_tv));
        // right_tv starts an activity whose serialized switchBean extra carries the diagnoses
        // back.
        SwitchPrescriptionBean back = (SwitchPrescriptionBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("switchBean");
        assertEquals("601", back.getDiagnosis().get(0).getId());
    }

    @Test
    public void theTotalAddsPackagesDrugsAndPromotionParts() {
        // totalPrice is static and reads only the shared maps, so no activity is built here.
        BwMarkDrugBean pack = new BwMarkDrugBean();
        pack.setPrice("58.00");
        pack.setNum(2);
        BWApplication.selMarketInfoList.put("801", pack);
        BWApplication.selectDrugHm.put("7002", drug("7002", "格华止", "25.00", "1"));
        DrugData promo = drug("7003", "立普妥", "56.80", "3");
        promo.setPromotion(true);
        promo.setPromotionPriceNum(1);
        promo.setPromotionPrice("40.00");
        // The three units split into one at the promotion price and two at the normal price.
        promo.setNormalPriceNum(2);
        promo.setNormalPrice("56.80");
        BWApplication.selectDrugHm.put("7003", promo);
        // 58 x 2 + 25 x 1 + 40 x 1 + 56.80 x 2
        assertEquals(0, new BigDecimal("294.60").compareTo(RoomRecommendActivity.totalPrice()));
    }

    @Test
    public void theStockCheckFlagsOnlyDrugsShortOfStock() {
        // Calls the no-cache PinHuo API directly; the response goes through RxUtil.handleResult,
        // and blockingFirst makes the call synchronous.
        PinHuoApi api = HttpManager.getInstance().getPinHuoNoCacheApi("t");
        StockCheckBean enough = api.ValidDrugStockEnough(body("[{\"drugId\":\"7002\",\"quantity\":\"3\"}]"))
                .compose(RxUtil.handleResult()).blockingFirst();
        // Three units of 7002 are within stock, giving code 0.
        assertEquals("0", enough.getCode());
        StockCheckBean shortOf = api.ValidDrugStockEnough(body("[{\"drugId\":\"7001\",\"quantity\":\"1\"},{\"drugId\":\"7002\",\"quantity\":\"4\"}]"))
                .compose(RxUtil.handleResult()).blockingFirst();
        // Four units of 7002 are not, so its seeded stock is at least three and below four. Only
        // 格华止 is listed, not 7001, which was asked for once.
        assertEquals("2", shortOf.getCode());
        assertEquals(1, shortOf.getDrugStocks().size());
        assertEquals("格华止", shortOf.getDrugStocks().get(0).getDrugName());
    }

    private static RequestBody body(String json) {
        // Builds a JSON body with a UTF-8 charset, using the create overload that takes the media
        // type first.
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
    }

    /**
     * Looks the status up in the first page of medication records. A recipe not on that page
     * returns null, and a failed request fails the test through the assertion.
     */
    private static String status(String id) {
        DoctorApi api = new DoctorApi();
        assertEquals("Request Success", api.medicationRecordsGet("", 1, "0"));
        for (MedicalRecordData r : api.getRecordList()) {
            if (r.getRecipe_id().equals(id)) return r.getStatus();
        }
        return null;
    }
}
