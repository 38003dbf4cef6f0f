package io.dcloud.H594625D9.act.chinesedrug;

import android.content.Intent;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Prescribing Chinese medicine: the patient's recipe from the stand-in, the temporary card, the save checks. */
@RunWith(RobolectricTestRunner.class)
public class OpenChineseDrugAtyTest {

    /** The app's double-tap guard keeps the last tap's time in a static field: let it run out for the next test. */
    @After
    public void letTheTapGuardRunOut() throws InterruptedException {
        Thread.sleep(550);
    }

    @Before
    public void setUp() {
        AppTestSupport.login();
    }

    private static String text(OpenChineseDrugAty a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithThePatientsDetailsAndPharmacy() {
        OpenChineseDrugAty a = Robolectric.buildActivity(OpenChineseDrugAty.class,
                new Intent().putExtra("pid", "1001").putExtra("msgId", 0)).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.et_name).equals("张伟")));
        assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.dh_tv1).equals("同仁中药房（饮片）")));
        assertEquals("保存", text(a, R.id.saverecipe));
    }

    @Test
    public void theTemporaryCardMakesACodeInsteadOfSaving() {
        OpenChineseDrugAty a = Robolectric.buildActivity(OpenChineseDrugAty.class,
                new Intent().putExtra("isTmp", true).putExtra("isShowRight", true)).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.title).equals("临时处方")));
        assertEquals("生成二维码", text(a, R.id.saverecipe));
    }

    @Test
    public void aRecipeWithoutThePatientsNameIsNotSaved() throws InterruptedException {
        OpenChineseDrugAty a = Robolectric.buildActivity(OpenChineseDrugAty.class, new Intent().putExtra("msgId", 0)).setup().get();
        int before = AppTestSupport.server().store().table("cm_recipes").size();
        assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.dh_tv1).equals("同仁中药房（饮片）")));
        Thread.sleep(550); // the button ignores a tap within 500 ms of the previous one
        tap(a.findViewById(R.id.saverecipe));
        assertEquals("请输入患者姓名", AppTestSupport.lastToast());
        assertEquals(before, AppTestSupport.server().store().table("cm_recipes").size());
    }
}
