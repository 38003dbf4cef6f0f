/*
 * Logs in, then saves a temporary prescription straight through HttpManager's API and blocks until
 * the answer arrives. It then opens TmpRecipelListAty and waits until the list's data rows match
 * the size of recipe_temps. Tapping the first data row's "all" view opens a popup card, and the
 * test polls until the card's image is larger than the placeholder.
 */
package io.dcloud.H594625D9.act.tmprecipel;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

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

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** A temporary prescription once saved is in the list, and its card shows the QR code the patient scans. */
@RunWith(RobolectricTestRunner.class)
public class TmpRecipelListAtyTest {

    @Test
    public void aSavedTemporaryPrescriptionIsListedWithItsCode() {
        AppTestSupport.login();
        String json = "{\"code\":\"TMP1\",\"memberName\":\"临时患者\",\"age\":\"30\",\"gender\":\"女\",\"checkResults\":\"感冒\",\"mediclines\":[{\"medicineId\":5001,\"medicineName\":\"黄芪\",\"quantity\":10,\"dosageUnit\":\"g\"}]}";
        // blockingFirst makes the save finish before the list screen is built.
        HttpManager.getInstance().getPinHuoNoCacheApi("t")
                .saveCmRecipeTemp(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .compose(RxUtil.handleResult()).blockingFirst();
        // Read after the save, so the count includes the new prescription.
        int all = AppTestSupport.server().store().table("recipe_temps").size();
        TmpRecipelListAty a = Robolectric.buildActivity(TmpRecipelListAty.class).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        // Data rows are the count minus headers and footers. For example, 1 header, no footers and
        // 4 prescriptions give getCount 5. The second condition waits until the first data row is
        // laid out.
        assertTrue(AppTestSupport.waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == all
                && lv.getChildCount() > lv.getHeaderViewsCount()));

        // With the list at its top, the first data row is the child whose index equals the header
        // count.
        tap(lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.all));
        PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ImageView code = card.getContentView().findViewById(R.id.code);
        // the QR image (not the 24 px placeholder) arrives from the stand-in
        assertTrue(AppTestSupport.waitFor(() -> {
            Drawable d = code.getDrawable();
            return d != null && d.getIntrinsicWidth() > 100;
        }));
    }
}
