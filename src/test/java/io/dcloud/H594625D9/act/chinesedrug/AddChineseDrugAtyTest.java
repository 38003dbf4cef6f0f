package io.dcloud.H594625D9.act.chinesedrug;

import android.content.Intent;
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
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Adding herbs: the pharmacy's herbs of the form, the doctor's common prescriptions, the ancient formulas. */
@RunWith(RobolectricTestRunner.class)
public class AddChineseDrugAtyTest {

    @Test
    public void listsHerbsCommonPrescriptionsAndFormulas() {
        AppTestSupport.login();
        String common = "{\"formType\":0,\"checkResults\":\"气虚\",\"doses\":7,\"mediclines\":[{\"medicineId\":5001,\"medicineName\":\"黄芪\",\"price\":\"0.30\",\"quantity\":10,\"dosageUnit\":\"g\"}]}";
        HttpManager.getInstance().getPinHuoNoCacheApi("t")
                .saveOrUpdateCommonRp(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), common))
                .compose(RxUtil.handleResult()).blockingFirst();

        AddChineseDrugAty a = Robolectric.buildActivity(AddChineseDrugAty.class, new Intent()
                .putExtra("formType", 0).putExtra("pharmacyId", "301").putExtra("pharmacyName", "同仁中药房（饮片）")
                .putExtra("memberId", "1001")).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        tap(a.findViewById(R.id.tab1));
        assertTrue(AppTestSupport.waitFor(() -> lv.getCount() == 4));

        tap(a.findViewById(R.id.tab2));
        int commons = AppTestSupport.server().store().table("cm_common").size();
        assertTrue(AppTestSupport.waitFor(() -> lv.getCount() == commons));

        tap(a.findViewById(R.id.tab4));
        int formulas = AppTestSupport.server().store().table("cm_ancients").size();
        assertTrue(AppTestSupport.waitFor(() -> lv.getCount() == formulas));
    }
}
