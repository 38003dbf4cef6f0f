package io.dcloud.H594625D9.act.followup;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.bean.FollowupTemplateBean;
import io.dcloud.H594625D9.act.followup.model.SheetBean;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static io.dcloud.H594625D9.act.followup.FollowPlanTest.count;
import static io.dcloud.H594625D9.act.followup.FollowPlanTest.lastWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Check items and check templates, and follow-up templates saved from a plan. */
@RunWith(RobolectricTestRunner.class)
public class FollowTemplateTest {

    @Test
    public void checkTemplatesAllAndCommonItemsAreListedAndAnOwnItemJoinsTheCommonOnes() {
        AppTestSupport.login();
        SelSheetActivity a = Robolectric.buildActivity(SelSheetActivity.class, new Intent().putExtra("pos", -1)).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertTrue(AppTestSupport.waitFor(() -> count(rv) >= 1));
        tap(a.findViewById(R.id.line2));
        assertTrue(AppTestSupport.waitFor(() -> count(rv) >= 6));
        tap(a.findViewById(R.id.line3));
        assertTrue(AppTestSupport.waitFor(() -> count(rv) >= 3));
        int common = count(rv);
        assertEquals("添加项目", ((TextView) a.findViewById(R.id.right_tv)).getText().toString());
        tap(a.findViewById(R.id.view_right));
        ((EditText) lastWindow().findViewById(R.id.input)).setText("甲状腺功能");
        tap(lastWindow().findViewById(R.id.sure));
        assertTrue(AppTestSupport.waitFor(() -> count(rv) == common + 1));
    }

    @Test
    public void aCheckTemplateIsSavedListedAndDeleted() {
        AppTestSupport.login();
        AddMoudlAty a = Robolectric.buildActivity(AddMoudlAty.class).setup().get();
        ((EditText) a.findViewById(R.id.input_name)).setText("血脂复查");
        tap(a.findViewById(R.id.seltips));
        Intent pick = shadowOf(a).getNextStartedActivity();
        SheetBean item = new SheetBean();
        item.setItemId("803");
        item.setItemName("肝功能");
        BWApplication.selectCheckList.put("803", item);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent());
        tap(a.findViewById(R.id.save));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().find("fu_check_templates", "templateName", "血脂复查") != null));
        String id = AppTestSupport.server().store().find("fu_check_templates", "templateName", "血脂复查").get("templateId").getAsString();

        ManMoudlAty m = Robolectric.buildActivity(ManMoudlAty.class).setup().get();
        BaseAdapter adapter = ReflectionHelpers.getField(m, "adapter");
        assertTrue(AppTestSupport.waitFor(() -> adapter.getCount() >= 2));
        ListView lv = m.findViewById(R.id.data_xlv);
        int pos = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((TextView) adapter.getView(i, null, lv).findViewById(R.id.tv_name)).getText().toString().startsWith("血脂复查(1项)")) pos = i;
        }
        tap(adapter.getView(pos, null, lv).findViewById(R.id.tv_action));
        tap(lastWindow().findViewById(R.id.tv_item_ok));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().find("fu_check_templates", "templateId", id) == null));
    }

    @Test
    public void aPlanIsSavedAsAFollowUpTemplateListedAndDeleted() {
        AppTestSupport.login();
        // a copy of the seeded template, so that the seeded one stays for the other tests
        JsonObject copy = AppTestSupport.server().store().find("fu_templates", "templateId", "841").deepCopy();
        copy.addProperty("templateId", "842");
        AppTestSupport.server().store().add("fu_templates", copy);
        AddFollowPlanActivity a = Robolectric.buildActivity(AddFollowPlanActivity.class, new Intent().putExtra("templateId", "842")).setup().get();
        TextView input = a.findViewById(R.id.input);
        assertTrue(AppTestSupport.waitFor(() -> "高血压随访".equals(input.getText().toString())));
        input.setText("高血压随访（老年）");
        tap(a.findViewById(R.id.view_right));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().find("fu_templates", "templateName", "高血压随访（老年）") != null));

        FollowPlanListActivity list = Robolectric.buildActivity(FollowPlanListActivity.class).setup().get();
        tap(list.findViewById(R.id.menu2));
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertTrue(AppTestSupport.waitFor(() -> count(rv) >= 2 && rv.getAdapter() instanceof io.dcloud.H594625D9.act.followup.adapter.FollowTemplateAdapter));
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        List<FollowupTemplateBean> shown = ReflectionHelpers.getField(list, "templateList");
        int pos = -1;
        for (int i = 0; i < shown.size(); i++) if ("842".equals(shown.get(i).getTemplateId())) pos = i;
        tap(rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.delete));
        tap(lastWindow().findViewById(R.id.tv_item_ok));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().find("fu_templates", "templateId", "842") == null));
    }
}
