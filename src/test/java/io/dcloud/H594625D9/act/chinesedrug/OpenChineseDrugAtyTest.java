/*
 * Checks the Chinese-medicine prescribing screen end to end against the test server: a patient's
 * details and pharmacy filling in, the temporary card switching the button to QR-code mode, the
 * empty-name check, and a saved recipe sent as a chat card. Each test builds the activity from an
 * Intent whose extras pick the mode, waits for the asynchronous load, then taps and reads views or
 * the server's store. Because the button's tap guard is static, every test sleeps past it before
 * tapping, and the After hook sleeps again so the next test starts clear.
 */
package io.dcloud.H594625D9.act.chinesedrug;

import android.content.Intent;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.hyphenate.ChatTestSupport;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Prescribing Chinese medicine: the patient's recipe from the stand-in, the temporary card, the save checks, sending to the chat. */
@RunWith(RobolectricTestRunner.class)
public class OpenChineseDrugAtyTest {

    /** The app's double-tap guard keeps the last tap's time in a static field: let it run out for the next test. */
    @After
    public void letTheTapGuardRunOut() throws InterruptedException {
        Thread.sleep(550);
    }

    @Before
    public void setUp() {
        // Every test needs a logged-in doctor, because the screen's requests are made for that
        // account.
        AppTestSupport.login();
    }

    /**
     * Reads a TextView's text as a String so waitFor conditions can compare it with equals.
     */
    private static String text(OpenChineseDrugAty a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithThePatientsDetailsAndPharmacy() {
        // A patient id with msgId 0 makes the screen load that patient; the name field then fills
        // in from the server.
        OpenChineseDrugAty a = Robolectric.buildActivity(OpenChineseDrugAty.class,
                new Intent().putExtra("pid", "1001").putExtra("msgId", 0)).setup().get();
        // The fields fill in after the screen's requests return, so the checks wait rather than
        // reading at once.
        assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.et_name).equals("张伟")));
        assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.dh_tv1).equals("同仁中药房（饮片）")));
        assertEquals("保存", text(a, R.id.saverecipe));
    }

    @Test
    public void theTemporaryCardMakesACodeInsteadOfSaving() {
        // With isTmp and isShowRight and no patient, the screen works as the temporary card, so
        // the title and button text change.
        OpenChineseDrugAty a = Robolectric.buildActivity(OpenChineseDrugAty.class,
                new Intent().putExtra("isTmp", true).putExtra("isShowRight", true)).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.title).equals("临时处方")));
        assertEquals("生成二维码", text(a, R.id.saverecipe));
    }

    @Test
    public void theTemporaryCardMakesACodeWithoutAUsageMethod() throws InterruptedException {
        // One herb, 10 g at 0.30 each, gives the temporary prescription a medicine line.
        ChinaMedicineBean herb = new ChinaMedicineBean();
        herb.setMedicineId(5001);
        herb.setMedicineName("黄芪");
        herb.setPrice("0.30");
        herb.setQuantity(10);
        herb.setDosageUnit("g");
        // The herb goes into the application's static list before the activity is built, so it is
        // in place when the screen starts.
        BWApplication.chinaDrugList.add(herb);
        // checkResult and checkResultIds supply the diagnosis that the temporary recipe carries,
        // since no patient record provides one.
        OpenChineseDrugAty a = Robolectric.buildActivity(OpenChineseDrugAty.class, new Intent().putExtra("isTmp", true)
                .putExtra("isShowRight", true).putExtra("checkResult", "高血压").putExtra("checkResultIds", "601")).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.dh_tv1).equals("同仁中药房（饮片）")));
        ((TextView) a.findViewById(R.id.et_name)).setText("王芳");
        ((TextView) a.findViewById(R.id.et_age)).setText("40");
        ((TextView) a.findViewById(R.id.et_sex)).setText("男");
        // The row count is taken before the tap, so the check can ask for exactly one new
        // temporary recipe.
        int before = AppTestSupport.server().store().table("recipe_temps").size();
        Thread.sleep(550); // the button ignores a tap within 500 ms of the previous one
        tap(a.findViewById(R.id.saverecipe));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().table("recipe_temps").size() == before + 1));
    }

    @Test
    public void thePatientsDetailsStayWhenTheScreenIsLeftAndResumed() {
        ActivityController<OpenChineseDrugAty> c = Robolectric.buildActivity(OpenChineseDrugAty.class,
                new Intent().putExtra("pid", "1001").putExtra("msgId", 0)).setup();
        OpenChineseDrugAty a = c.get();
        assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.et_name).equals("张伟")));
        // Leaving and coming back runs the whole pause, stop, restart, start and resume sequence
        // on the same instance.
        c.pause().stop().restart().start().resume();
        // Read without waiting, so the name must still be there as soon as resume returns.
        assertEquals("张伟", text(a, R.id.et_name));
    }

    @Test
    public void aRecipeWithoutThePatientsNameIsNotSaved() throws InterruptedException {
        // No pid is given, so the name field stays empty and saving must be refused.
        OpenChineseDrugAty a = Robolectric.buildActivity(OpenChineseDrugAty.class, new Intent().putExtra("msgId", 0)).setup().get();
        int before = AppTestSupport.server().store().table("cm_recipes").size();
        // Waiting for the pharmacy shows the screen has finished loading before the save button is
        // tapped.
        assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.dh_tv1).equals("同仁中药房（饮片）")));
        Thread.sleep(550); // the button ignores a tap within 500 ms of the previous one
        tap(a.findViewById(R.id.saverecipe));
        assertEquals("请输入患者姓名", AppTestSupport.lastToast());
        // The recipe table keeps its earlier size, so the refused save sent nothing.
        assertEquals(before, AppTestSupport.server().store().table("cm_recipes").size());
    }

    @Test
    public void aSavedRecipeIsSentToThePatientsChat() throws InterruptedException {
        // The chat login is needed because sending the recipe posts a message into the patient's
        // conversation.
        ChatTestSupport.loginWithIm();
        // Seven doses for member 1001 at pharmacy 301, with the single herb line used elsewhere.
        String json = "{\"formType\":0,\"doses\":7,\"pharmacyId\":301,\"pharmacyName\":\"同仁中药房（饮片）\",\"memberId\":\"1001\",\"memberName\":\"张伟\","
                + "\"gender\":\"男\",\"age\":\"56\",\"checkIds\":\"601\",\"checkResults\":\"高血压\",\"dosageName\":\"每日1剂，分2次服\",\"useMethod\":0,"
                + "\"mediclines\":[{\"medicineId\":5001,\"medicineName\":\"黄芪\",\"price\":\"0.30\",\"quantity\":10,\"dosageUnit\":\"g\"}]}";
        // The recipe is saved through the API directly, and blockingFirst waits for the new id, so
        // the screen can be opened on an existing recipe.
        String id = String.valueOf(HttpManager.getInstance().getPinHuoNoCacheApi("t")
                .saveOrUpdateRp(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .compose(RxUtil.handleResult()).blockingFirst());
        // A recipeId with status "0" opens the saved recipe ready to send, so the button reads
        // 发送处方 rather than 保存.
        OpenChineseDrugAty a = Robolectric.buildActivity(OpenChineseDrugAty.class, new Intent()
                .putExtra("pid", "1001").putExtra("recipeId", id).putExtra("status", "0").putExtra("msgId", 0)).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.saverecipe).equals("发送处方")));
        // the service fee popup opens on the bill (医事服务费) and is left unchanged
        Thread.sleep(550); // the buttons ignore a tap within 500 ms of the previous one
        tap(a.findViewById(R.id.tv_money1));
        // The fee popup is not a view of the activity, so it is fetched as the application's
        // latest PopupWindow.
        android.view.View fee = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("最高医事服务费6.30元", ((TextView) fee.findViewById(R.id.title)).getText().toString());
        tap(fee.findViewById(R.id.cancel));
        Thread.sleep(550);
        tap(a.findViewById(R.id.saverecipe));
        // the prescription card lands in the patient's conversation (the stand-in's chat of 1001)
        assertTrue(AppTestSupport.waitFor(() -> {
            // The conversation id is "hz" plus the member id; false asks the SDK not to create the
            // conversation, so null means nothing has been sent yet.
            EMConversation c = EMClient.getInstance().chatManager().getConversation("hz1001", EMConversation.EMConversationType.Chat, false);
            // The card is found by its zx attribute "Z" and a medical_id equal to the saved id;
            // the "" default keeps messages without these attributes from matching.
            return c != null && c.getAllMessages().stream().anyMatch(m -> "Z".equals(m.getStringAttribute("zx", "")) && id.equals(m.getStringAttribute("medical_id", "")));
        }));
    }
}
