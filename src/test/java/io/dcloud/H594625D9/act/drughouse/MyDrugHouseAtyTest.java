package io.dcloud.H594625D9.act.drughouse;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.market.MarketAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** The pharmacy hub: its eleven functions, and a tap opens the function's screen. */
@RunWith(RobolectricTestRunner.class)
public class MyDrugHouseAtyTest {

    @Test
    public void showsTheFunctionsAndOpensTheMarketingPackages() {
        AppTestSupport.login();
        MyDrugHouseAty a = Robolectric.buildActivity(MyDrugHouseAty.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        assertEquals(11, rv.getAdapter().getItemCount());
        RecyclerView.ViewHolder cell = rv.findViewHolderForAdapterPosition(8);
        assertEquals("营销套餐", ((TextView) cell.itemView.findViewById(R.id.name)).getText().toString());
        tap(cell.itemView);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MarketAty.class.getName(), next.getComponent().getClassName());
    }
}
