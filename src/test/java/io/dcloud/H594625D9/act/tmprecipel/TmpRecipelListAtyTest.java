package io.dcloud.H594625D9.act.tmprecipel;

import android.widget.ListView;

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

import static org.junit.Assert.assertTrue;

/** A temporary prescription once saved is in the list. */
@RunWith(RobolectricTestRunner.class)
public class TmpRecipelListAtyTest {

    @Test
    public void aSavedTemporaryPrescriptionIsListed() {
        AppTestSupport.login();
        String json = "{\"memberName\":\"临时患者\",\"age\":\"30\",\"gender\":\"女\",\"checkResults\":\"感冒\",\"mediclines\":[{\"medicineId\":5001,\"medicineName\":\"黄芪\",\"quantity\":10,\"dosageUnit\":\"g\"}]}";
        HttpManager.getInstance().getPinHuoNoCacheApi("t")
                .saveCmRecipeTemp(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .compose(RxUtil.handleResult()).blockingFirst();
        int all = AppTestSupport.server().store().table("recipe_temps").size();
        TmpRecipelListAty a = Robolectric.buildActivity(TmpRecipelListAty.class).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        assertTrue(AppTestSupport.waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == all));
    }
}
