/*
 * Saves a common prescription through the API, opens it in the editor as an edit, changes its
 * doses and usage, and saves it from the screen. The test proves the edit lands in the same
 * cm_common row: that row's doses become 9 and the table keeps its size.
 */
package io.dcloud.H594625D9.act.chinesedrug;

import android.content.Intent;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaRpBean;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.api.PinHuoApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** A common Chinese prescription opened for editing shows what was saved, offers the dosages of its use, and saving it again updates it. */
@RunWith(RobolectricTestRunner.class)
public class EditChineseCommonChufangAtyTest {

    @Test
    public void anEditedCommonPrescriptionIsSavedInPlace() throws InterruptedException {
        AppTestSupport.login();
        PinHuoApi api = HttpManager.getInstance().getPinHuoNoCacheApi("t");
        String json = "{\"formType\":0,\"checkIds\":\"31\",\"checkResults\":\"脾虚\",\"doses\":5,\"dosageName\":\"每日1剂，分2次服\",\"useMethod\":0,"
                + "\"mediclines\":[{\"medicineId\":5003,\"medicineName\":\"甘草\",\"price\":\"0.20\",\"quantity\":6,\"dosageUnit\":\"g\"}]}";
        // The save returns the id that is passed below as commonRecipeId.
        long id = api.saveOrUpdateCommonRp(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .compose(RxUtil.handleResult()).blockingFirst();
        Map<String, Object> q = new HashMap<>();
        q.put("formType", 0);
        q.put("key", "脾虚");
        // Searching form 0 for 脾虚 yields only this prescription, whose bean is handed to the
        // editor as Recipe.
        List<ChinaRpBean> list = api.getCommonRpList(q).compose(RxUtil.handleResult()).blockingFirst();
        assertEquals(1, list.size());
        // The table size before the edit, used at the end to show that saving again adds no row.
        int all = AppTestSupport.server().store().table("cm_common").size();

        EditChineseCommonChufangAty a = Robolectric.buildActivity(EditChineseCommonChufangAty.class, new Intent()
                .putExtra("isEdit", true).putExtra("formType", 0).putExtra("commonRecipeId", String.valueOf(id))
                .putExtra("Recipe", list.get(0))).setup().get();
        // The editor fills its fields from the bean it was passed. The input field set next holds
        // the dose count, which is checked as doses in the store at the end.
        assertEquals("脾虚", ((TextView) a.findViewById(R.id.et_bed)).getText().toString());
        ((TextView) a.findViewById(R.id.input)).setText("9");
        // for external use only the external dosages are offered
        tap(a.findViewById(R.id.tv2));
        Thread.sleep(550); // the row ignores a tap within 500 ms of the previous one
        // selusenum opens a dosage popup; confirming it at once takes the dosage the popup
        // presents, which after tv2 must be an external one.
        tap(a.findViewById(R.id.selusenum));
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_myinfo_sure));
        assertEquals("外用，每日1次", ((TextView) a.findViewById(R.id.usenum)).getText().toString());
        // The same pause again, this time before the save tap.
        Thread.sleep(550);
        tap(a.findViewById(R.id.right_tv));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store()
                .find("cm_common", "commonRecipeId", String.valueOf(id)).get("doses").getAsInt() == 9));
        assertEquals(all, AppTestSupport.server().store().table("cm_common").size());
    }
}
