package io.dcloud.H594625D9.act.goodson;

import android.content.Intent;
import android.widget.ListView;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A product demand once sent is in the history (filtered by state) and shows in its detail. */
@RunWith(RobolectricTestRunner.class)
public class GoodsOnTest {

    @Test
    public void aSentDemandIsInTheHistoryAndItsDetail() {
        AppTestSupport.login();
        String json = "{\"drugName\":\"新药\",\"drugCommonName\":\"通用名\",\"standard\":\"10mg*10\",\"producerName\":\"某厂\",\"retailPrice\":\"19.9\",\"deliveryType\":\"自主配送\",\"contacts\":\"王\",\"tel\":\"13900000000\",\"isShared\":true}";
        String pkid = HttpManager.getInstance().getPinHuoNoCacheApi("t")
                .DrugListingApp(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .compose(RxUtil.handleResult()).blockingFirst();

        GoodsOnHistoryAty his = Robolectric.buildActivity(GoodsOnHistoryAty.class).setup().get();
        ListView lv = his.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= 1));

        GoodsOnDetailAty detail = Robolectric.buildActivity(GoodsOnDetailAty.class, new Intent().putExtra("pkid", pkid)).setup().get();
        TextView name = detail.findViewById(R.id.tv_drugname);
        assertTrue(AppTestSupport.waitFor(() -> name.getText().toString().equals("新药")));
        assertEquals("待审核", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("是", ((TextView) detail.findViewById(R.id.tv_share)).getText().toString());
    }
}
