/*
 * Checks the herb picker's tabs against the backend's tables. A common prescription is saved
 * through the API first, and the picker is opened for form 0, a pharmacy and a member. Each tab's
 * list length is then compared with the store: cm_medicines rows of formType 0 on tab1, all of
 * cm_common on tab2, all of cm_ancients on tab4. On tab1 a herb is also added through its dose
 * popup.
 */
package io.dcloud.H594625D9.act.chinesedrug;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Adding herbs: the pharmacy's herbs of the form, the doctor's common prescriptions, the ancient formulas. */
@RunWith(RobolectricTestRunner.class)
public class AddChineseDrugAtyTest {

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The laid-out row of the list that shows the herb named name, the list scrolled to it as a user would. */
    private static View row(ListView lv, String name) {
        for (int p = 0; p < lv.getCount(); p++) {
            // A ListView has children only for visible rows, so each position is scrolled into
            // view and laid out before the children are searched; the first match is returned.
            lv.setSelection(p);
            AppTestSupport.waitFor(() -> !lv.isLayoutRequested());
            for (int i = 0; i < lv.getChildCount(); i++) {
                View r = lv.getChildAt(i);
                if (text(r.findViewById(R.id.tv1)).equals(name)) return r;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listsHerbsAndAddsOneWithItsDose() {
        AppTestSupport.login();
        String common = "{\"formType\":0,\"checkResults\":\"气虚\",\"doses\":7,\"mediclines\":[{\"medicineId\":5001,\"medicineName\":\"黄芪\",\"price\":\"0.30\",\"quantity\":10,\"dosageUnit\":\"g\"}]}";
        // Saving one common prescription first gives cm_common, and so tab2, at least one row to
        // list.
        HttpManager.getInstance().getPinHuoNoCacheApi("t")
                .saveOrUpdateCommonRp(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), common))
                .compose(RxUtil.handleResult()).blockingFirst();

        AddChineseDrugAty a = Robolectric.buildActivity(AddChineseDrugAty.class, new Intent()
                .putExtra("formType", 0).putExtra("pharmacyId", "301").putExtra("pharmacyName", "同仁中药房（饮片）")
                .putExtra("memberId", "1001")).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        // Counted from the store at run time, so the expected length follows whatever herbs the
        // backend holds.
        int herbs = 0;
        for (JsonElement e : AppTestSupport.server().store().table("cm_medicines")) {
            if (e.getAsJsonObject().get("formType").getAsInt() == 0) herbs++;
        }
        // An effectively final copy, so the lambda below can use it.
        int form0 = herbs;
        tap(a.findViewById(R.id.tab1));
        // getChildCount() > 0 also waits for rows to be laid out, which row() relies on.
        assertTrue(AppTestSupport.waitFor(() -> lv.getCount() == form0 && lv.getChildCount() > 0));

        // the herb out of stock offers its substitutes
        assertEquals("替代药", text(row(lv, "党参").findViewById(R.id.tv_replace)));

        // a herb is added with its dose through the row's add button and the dose popup
        tap(row(lv, "黄芪").findViewById(R.id.rladd));
        PopupWindow dose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) dose.getContentView().findViewById(R.id.input)).setText("12");
        tap(dose.getContentView().findViewById(R.id.sure));
        // Confirming a dose of 12 selects one herb, and the counter shows that one.
        assertEquals("已选(1)", text(a.findViewById(R.id.seesel)));

        tap(a.findViewById(R.id.tab2));
        int commons = AppTestSupport.server().store().table("cm_common").size();
        assertTrue(AppTestSupport.waitFor(() -> lv.getCount() == commons));

        tap(a.findViewById(R.id.tab4));
        int formulas = AppTestSupport.server().store().table("cm_ancients").size();
        assertTrue(AppTestSupport.waitFor(() -> lv.getCount() == formulas));
    }
}
