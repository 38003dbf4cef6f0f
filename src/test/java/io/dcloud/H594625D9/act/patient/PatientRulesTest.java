/*
 * Checks rules the patient screens follow, using the open, rows, tapRow and patient helpers from
 * PatientTest. The group test compares the preselected groups with the returned result and the
 * saved labels. Record rows are tapped on a tall screen to see which activity each one starts. The
 * group message test builds the expected receivers from the store's patients table, drives
 * ChooseReceiverActivity and SendGroupMsgActivity through sent, and reads the receivers from the
 * stored dr_notices entry.
 */
package io.dcloud.H594625D9.act.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static io.dcloud.H594625D9.act.patient.PatientTest.open;
import static io.dcloud.H594625D9.act.patient.PatientTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Rules the patients screens rest on: group assignment, the record list's types, group message receivers. */
@RunWith(RobolectricTestRunner.class)
public class PatientRulesTest {

    @Before
    public void login() {
        AppTestSupport.login();
    }

    @Test
    public void groupsNamedInTheLabelNameArePreselected() {
        // The comma-separated labelName lists the patient's current groups, and both must be
        // preselected, so confirming without a tap returns them unchanged.
        PatientGroupActivity a = open(PatientGroupActivity.class, "userId", "1002", "labelName", "高血压,糖尿病");
        assertTrue(AppTestSupport.waitFor(() -> rows(a.findViewById(R.id.data_xlv)).contains("糖尿病")));
        tap(a.findViewById(R.id.tv_confirm));
        assertTrue(AppTestSupport.waitFor(a::isFinishing));
        assertEquals("高血压,糖尿病", shadowOf(a).getResultIntent().getStringExtra("labelName"));
        // The patient's labels in the store become the ids of those groups, 1 and 2, in that
        // order.
        assertEquals("[1,2]", PatientTest.patient("1002").get("labels").toString());
    }

    /** A record row opens the screen of its type; another doctor's record opens nothing. */
    @Test
    @Config(qualifiers = "h4000dp")
    public void recordRowsOpenTheScreenOfTheirType() {
        // The h4000dp qualifier on this test gives a screen tall enough that every record row is
        // laid out and reachable through getChildAt.
        PatientDetailActivity a = open(PatientDetailActivity.class, "userId", "1001");
        RecyclerView rv = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> row(rv, "初诊：高血压") != null));
        tap(row(rv, "血压 150/95，建议低盐饮食"));
        assertEquals(RecordCaseDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tap(row(rv, "硝苯地平缓释片"));
        assertEquals(ChufangDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tap(row(rv, "复诊：头晕好转，继续服药"));
        // This type of row opens the record editor and passes the record's pkid, here 5003.
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(PatientRecordAddActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("5003", edit.getStringExtra("pkid"));
        // Another doctor's record starts no activity and shows a toast instead.
        tap(row(rv, "初诊：高血压"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("不支持查看其他医生的处方详情", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Matches the whole text of tv_content rather than a substring, looks only at laid-out
     * children, and returns null when no child matches.
     */
    private static View row(RecyclerView rv, String content) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tv_content);
            if (tv != null && content.contentEquals(tv.getText())) return rv.getChildAt(i);
        }
        return null;
    }

    /** Mode 1 sends to the chosen groups' members, mode 2 to everyone else. */
    @Test
    public void groupMessageReachesTheChosenGroupsOrAllOthers() {
        // The expected mode 1 receivers are the mid of each stored patient whose labels hold group
        // id 2, kept in table order.
        List<String> members = new ArrayList<>();
        for (JsonElement e : AppTestSupport.server().store().table("patients")) {
            JsonObject p = e.getAsJsonObject();
            if (p.getAsJsonArray("labels").contains(new com.google.gson.JsonPrimitive(2))) members.add(p.get("mid").getAsString());
        }
        // assertEquals on lists also checks order, so mode 1 must send to these members in table
        // order.
        assertEquals(members, sent(1, "复诊提醒"));
        List<String> others = sent(2, "门诊时间调整");
        // Mode 2 must reach every patient outside the group: the counts add up to the whole table,
        // and no group member is in mode 2's list.
        assertEquals(AppTestSupport.server().store().table("patients").size(), members.size() + others.size());
        for (String mid : others) assertTrue(!members.contains(mid));
    }

    /** Picks the group "糖尿病" in the receiver screen's mode, sends, and returns who the server sent to. */
    private static List<String> sent(int mode, String content) {
        // The chosen labels and users are kept in static maps on BWApplication, so they are
        // cleared on each call; otherwise the first call's choice would carry into the second.
        BWApplication.selectLabelHm.clear();
        BWApplication.selectUserHm.clear();
        ChooseReceiverActivity choose = open(ChooseReceiverActivity.class);
        // rl2 selects mode 1 and rl3 selects mode 2, and each mode has its own label list.
        tap(choose.findViewById(mode == 1 ? R.id.rl2 : R.id.rl3));
        ListView labels = choose.findViewById(mode == 1 ? R.id.lv_label_2 : R.id.lv_label_3);
        assertTrue(AppTestSupport.waitFor(() -> rows(labels).contains("糖尿病")));
        // Idles the main looper so the rows are laid out before their tv_name views are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = null;
        for (int i = 0; i < labels.getChildCount(); i++) {
            TextView name = labels.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && "糖尿病".contentEquals(name.getText())) row = labels.getChildAt(i);
        }
        PatientTest.tapRow(labels, row);
        // right_tv confirms the choice, and the result Intent carries the mode as recive_type.
        tap(choose.findViewById(R.id.right_tv));
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals(mode, result.getIntExtra("recive_type", -1));

        SendGroupMsgActivity send = open(SendGroupMsgActivity.class);
        // Tapping the receiver field starts the chooser. The chooser's earlier result is then fed
        // back as that activity's answer, since the two screens do not run together here.
        tap(send.findViewById(R.id.et_receiver));
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK, result);
        ((EditText) send.findViewById(R.id.et_input)).setText(content);
        tap(send.findViewById(R.id.tv_confirm));
        JsonArray mids = new JsonArray();
        // Polls the store for the notice with this content. Once it exists, its mids are copied
        // into the JsonArray declared outside the lambda, because a lambda cannot assign a local
        // variable.
        assertTrue(AppTestSupport.waitFor(() -> {
            JsonObject n = AppTestSupport.server().store().find("dr_notices", "content", content);
            if (n != null) mids.addAll(n.getAsJsonArray("mids"));
            return n != null;
        }));
        List<String> out = new ArrayList<>();
        for (JsonElement e : mids) out.add(e.getAsString());
        return out;
    }
}
