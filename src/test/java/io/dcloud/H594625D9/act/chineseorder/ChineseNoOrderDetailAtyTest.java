/*
 * Checks the detail screen of a Chinese prescription that has already been sent: the bill totals,
 * voiding, prescribing a void one again, and opening from a chat card. Before each test, setUp
 * saves a recipe through the API and sends it, so every test starts from a sent recipe whose id is
 * kept in a field. The status extra picks the screen's mode ("2" sent, "1" void), which changes
 * the confirm button's action. Voiding and re-prescribing are checked in the server's store, and
 * the re-prescribe path carries on into OpenChineseDrugAty, built from the Intent the detail
 * screen started.
 */
package io.dcloud.H594625D9.act.chineseorder;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.OpenChineseDrugAty;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.api.PinHuoApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** A sent Chinese prescription's detail: its bill, and voiding it; a void one is prescribed again under a new code; the chat card opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChineseNoOrderDetailAtyTest {

    /** The app's double-tap guard keeps the last tap's time in a static field: let it run out for the next test. */
    @After
    public void letTheTapGuardRunOut() throws InterruptedException {
        Thread.sleep(550);
    }
    /**
     * Id of the recipe saved and sent in setUp; a fresh one for each test.
     */
    private String recipeId;

    @Before
    public void setUp() {
        // The API calls below act for the logged-in doctor, so login must come first.
        AppTestSupport.login();
        PinHuoApi api = HttpManager.getInstance().getPinHuoNoCacheApi("t");
        String json = "{\"formType\":0,\"doses\":7,\"pharmacyId\":301,\"pharmacyName\":\"同仁中药房（饮片）\",\"memberId\":\"1001\",\"memberName\":\"张伟\",\"gender\":\"男\",\"age\":\"56\","
                + "\"checkIds\":\"601\",\"checkResults\":\"高血压\",\"dosageName\":\"每日1剂，分2次服\",\"useMethod\":0,"
                + "\"mediclines\":[{\"medicineId\":5001,\"medicineName\":\"黄芪\",\"price\":\"0.30\",\"quantity\":10,\"dosageUnit\":\"g\"}]}";
        // Saving returns the new recipe id; blockingFirst makes setUp wait for it before the id is
        // used.
        recipeId = String.valueOf(api.saveOrUpdateRp(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .compose(RxUtil.handleResult()).blockingFirst());
        // Sending moves the recipe to the sent state, which the detail screen needs in order to
        // show its bill.
        api.sendChinaRecipe(recipeId).compose(RxUtil.handleResult()).blockingFirst();
    }

    /**
     * Opens the detail screen on this test's recipe; status chooses the mode and so the confirm
     * button's label and action.
     */
    private ChineseNoOrderDetailAty open(String status) {
        return Robolectric.buildActivity(ChineseNoOrderDetailAty.class,
                new Intent().putExtra("recipeId", recipeId).putExtra("status", status)).setup().get();
    }

    @Test
    public void aSentPrescriptionShowsItsBillAndCanBeVoided() throws InterruptedException {
        // Status "2" is the sent state, so the confirm button offers to void the recipe.
        ChineseNoOrderDetailAty a = open("2");
        TextView total = a.findViewById(R.id.tv10);
        assertTrue(AppTestSupport.waitFor(() -> total.getText().toString().equals("¥35.00")));
        assertEquals("¥0.00", ((TextView) a.findViewById(R.id.tv6)).getText().toString()); // no discount given
        TextView confirm = a.findViewById(R.id.tv_confirm);
        assertEquals("作废处方", confirm.getText().toString());
        // This screen's guard is 300 ms, so 350 ms is enough here, while the After hook still
        // sleeps 550 ms for the prescribing screen's longer guard.
        Thread.sleep(350); // the button ignores a tap within 300 ms of the previous one
        tap(confirm);
        // Tapping void opens a confirmation popup; the action only runs after its OK button is
        // tapped.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(pop.getContentView().findViewById(R.id.tv_item_ok));
        // Voiding is read back from the store: the recipe's status becomes 1, the value this test
        // class opens as void.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().find("cm_recipes", "recipeId", recipeId).get("status").getAsInt() == 1));
    }

    @Test
    public void aVoidPrescriptionIsPrescribedAgainUnderANewCode() throws InterruptedException {
        // Status "1" opens the recipe as void, so the void stamp shows and the button offers to
        // prescribe it again.
        ChineseNoOrderDetailAty a = open("1");
        TextView total = a.findViewById(R.id.tv10);
        assertTrue(AppTestSupport.waitFor(() -> total.getText().toString().equals("¥35.00")));
        TextView confirm = a.findViewById(R.id.tv_confirm);
        assertEquals("重新开方", confirm.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.yizuofei).getVisibility());

        // prescribing again saves a new prescription with a code of its own, signed by the doctor
        String oldCode = AppTestSupport.server().store().find("cm_recipes", "recipeId", recipeId).get("code").getAsString();
        // The table size is taken before saving, so the new recipe can be found by index as the
        // row added at that position.
        int before = AppTestSupport.server().store().table("cm_recipes").size();
        tap(confirm);
        // Re-prescribing starts OpenChineseDrugAty; the test builds it from that same Intent, as
        // Robolectric does not launch it by itself.
        Intent again = shadowOf(a).getNextStartedActivity();
        OpenChineseDrugAty o = Robolectric.buildActivity(OpenChineseDrugAty.class, again).setup().get();
        TextView fee = o.findViewById(R.id.tv_money6);
        // Waiting for the copied fee shows the old recipe's bill has loaded into the new screen
        // before saving.
        assertTrue(AppTestSupport.waitFor(() -> fee.getText().toString().equals("¥35.00")));
        Thread.sleep(550); // the button ignores a tap within 500 ms of the previous one
        tap(o.findViewById(R.id.saverecipe));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().table("cm_recipes").size() == before + 1));
        // The new row is read at index before, which is right only if saving appends exactly one
        // row at the end.
        JsonObject made = AppTestSupport.server().store().table("cm_recipes").get(before).getAsJsonObject();
        // A new code shows the copy was saved as a separate prescription rather than an update of
        // the void one.
        assertNotEquals(oldCode, made.get("code").getAsString());
        assertEquals("张明", made.get("recipeDoctor").getAsString());
        assertEquals("6.30", made.getAsJsonObject("bill").get("doctorProfit").getAsString()); // the service fee goes with it
    }

    @Test
    public void theChatCardOpensThePrescriptionByItsMedicalId() {
        // From a chat card the screen gets isFromIm and the id under medical_id instead of
        // recipeId and status.
        ChineseNoOrderDetailAty a = Robolectric.buildActivity(ChineseNoOrderDetailAty.class,
                new Intent().putExtra("isFromIm", true).putExtra("medical_id", recipeId)).setup().get();
        TextView total = a.findViewById(R.id.tv10);
        assertTrue(AppTestSupport.waitFor(() -> total.getText().toString().equals("¥35.00")));
        // Opened from chat, the confirm button offers to save the recipe as a common one.
        assertEquals("保存常用", ((TextView) a.findViewById(R.id.tv_confirm)).getText().toString());
    }
}
