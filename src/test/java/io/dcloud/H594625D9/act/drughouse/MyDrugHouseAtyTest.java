/*
 * Checks the pharmacy hub's grid of functions: the cell count, the unread mark on the articles
 * cell, and a tap on the marketing cell opening MarketAty. Every seeded article is opened through
 * the detail API so the server counts it as read, then a pause and resume makes the screen fetch
 * the unread state again. dot reads a cell's mark and returns -1 while the cell is not laid out,
 * which keeps waitFor waiting.
 */
package io.dcloud.H594625D9.act.drughouse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.market.MarketAty;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** The pharmacy hub: its eleven functions, the articles' unread mark, and a tap opens the function's screen. */
@RunWith(RobolectricTestRunner.class)
public class MyDrugHouseAtyTest {

    @Test
    public void showsTheFunctionsAndOpensTheMarketingPackages() {
        AppTestSupport.login();
        ActivityController<MyDrugHouseAty> c = Robolectric.buildActivity(MyDrugHouseAty.class).setup();
        MyDrugHouseAty a = c.get();
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // The count comes from the adapter, so it holds before any cell is laid out.
        assertEquals(11, rv.getAdapter().getItemCount());

        // 患教文章 is marked while a published article is unopened, and not once all are read
        assertTrue(AppTestSupport.waitFor(() -> dot(rv, 10) == View.VISIBLE));
        // Each article is opened by its pkid through getNewsDetail, and blockingFirst waits, so
        // all are read before the screen is checked again.
        for (JsonElement n : AppTestSupport.server().store().table("news")) {
            Map<String, Object> q = new HashMap<>();
            q.put("pid", n.getAsJsonObject().get("pkid").getAsString());
            HttpManager.getInstance().getPinHuoNoCacheApi("t").getNewsDetail(q).compose(RxUtil.handleResult()).blockingFirst();
        }
        // Pause and resume make the screen ask for the unread state again; without them the mark
        // would keep its earlier value.
        c.pause().resume();
        assertTrue(AppTestSupport.waitFor(() -> dot(rv, 10) == View.GONE));

        // Position 8 is expected to hold the marketing function, as the name check confirms before
        // the tap.
        RecyclerView.ViewHolder cell = rv.findViewHolderForAdapterPosition(8);
        assertEquals("营销套餐", ((TextView) cell.itemView.findViewById(R.id.name)).getText().toString());
        tap(cell.itemView);
        // The started Intent is recorded rather than launched, so the check reads its target class
        // name.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MarketAty.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Returns -1 when the cell is not laid out; -1 matches neither VISIBLE (0) nor GONE (8), so a
     * waiting condition stays false.
     */
    private static int dot(RecyclerView rv, int position) {
        RecyclerView.ViewHolder cell = rv.findViewHolderForAdapterPosition(position);
        return cell == null ? -1 : cell.itemView.findViewById(R.id.dot).getVisibility();
    }
}
