/*
 * Drives the patient screens under Robolectric against an in-process test server, and reads or
 * edits that server's store directly. Each test opens an activity through open, taps or types into
 * its views, and then polls with AppTestSupport.waitFor until the screen or the store shows the
 * expected result. There are two ways to read a list. rows inflates every adapter row and joins
 * the texts of one view id. shownRow and tapRow work only on rows already laid out as children.
 * Tests that seed or change store records undo that in a finally block. login runs before each
 * test.
 */
package io.dcloud.H594625D9.act.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.MainActivity;
import io.dcloud.H594625D9.act.followup.FollowPlanTest;
import io.dcloud.H594625D9.fragments.ContactsFragment;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** The patients screens, each opened as the app opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PatientTest {

    @Before
    public void login() {
        AppTestSupport.login();
    }

    /**
     * Extras are read as key/value pairs, so open(X.class, "userId", "1001") puts userId=1001 into
     * the intent. An odd count throws ArrayIndexOutOfBoundsException on the last key, because
     * extras[i + 1] is past the end. setup() runs the create, start and resume steps, so the
     * returned activity has already started whatever it does on those steps.
     */
    public static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not in the current layout. The detail test guards against the null case by calling
     * findViewById first.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The names shown by a list's rows (header rows have none). */
    static String rows(ListView lv) {
        return rows(lv, R.id.tv_name);
    }

    /**
     * Each row is built fresh through getView with no convertView, so rows without textId (such as
     * headers) are walked but add nothing. The result ends in a bar: rows "A" and "B" give "A|B|",
     * which split("\\|") turns into 2 pieces because the trailing empty piece is dropped. An empty
     * list gives "", which splits into 1 piece, not 0.
     */
    static String rows(ListView lv, int textId) {
        StringBuilder sb = new StringBuilder();
        ListAdapter ad = lv.getAdapter();
        // A null adapter (list not yet bound) gives an empty string instead of failing, so waitFor
        // callers just keep polling.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            View row = ad.getView(i, null, lv);
            TextView name = row == null ? null : row.findViewById(textId);
            if (name != null) sb.append(name.getText()).append('|');
        }
        return sb.toString();
    }

    /**
     * The tests treat the result as the stored record itself. They read its fields after an
     * action, and the download test edits one in place. For that reason the load-more test
     * deep-copies before changing a patient.
     */
    static JsonObject patient(String mid) {
        return AppTestSupport.server().store().find("patients", "mid", mid);
    }

    /** The Patients tab (ContactsFragment), as MainActivity shows it. */
    static ListView patientsTab() {
        // A bare FragmentActivity hosts the fragment, so the tab runs without MainActivity around
        // it. commitNow attaches it synchronously, so the lookup on the next line finds the list.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactsFragment()).commitNow();
        return host.findViewById(R.id.data_xlv);
    }

    /** A tap on a list's row: the row must be tappable, and the list hands the tap to its item listener. */
    public static void tapRow(ListView lv, View row) {
        // tap comes first so the row's own tappability is exercised. The explicit performItemClick
        // is what reaches the list's item listener. Idling the main looper then lets work posted
        // by the listener run before the caller asserts.
        tap(row);
        lv.performItemClick(row, lv.getPositionForView(row), lv.getItemIdAtPosition(lv.getPositionForView(row)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The row of the list shown for the patient of that name, or null. */
    static View shownRow(ListView lv, String name) {
        // Only the children currently laid out are searched, so a patient scrolled off screen
        // gives null even when the adapter holds that patient.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView tv = lv.getChildAt(i).findViewById(R.id.tv_name);
            if (tv != null && name.contentEquals(tv.getText())) return lv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void starAPatientInTheList() {
        ListView lv = patientsTab();
        assertTrue(AppTestSupport.waitFor(() -> shownRow(lv, "李娜") != null));
        // The flag is read before the tap, so the check works whichever way it was seeded: the tap
        // must flip it.
        boolean before = patient("1002").get("is_attention").getAsBoolean();
        tap(shownRow(lv, "李娜").findViewById(R.id.iv_collected));
        assertTrue(AppTestSupport.waitFor(() -> patient("1002").get("is_attention").getAsBoolean() != before));
    }

    /** A pull up at the end of the list, far enough to load more. */
    static void pullUp(ListView lv, View refreshLayout) {
        // Selecting the last item scrolls the list to its end, where the pull-up has to start.
        // Idling lets that scroll lay out before the touches arrive.
        lv.setSelection(lv.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The drag starts 10 px above the bottom edge and ends 400 px higher, spread over four
        // events 10 ms apart. On a 480 px tall layout, for example, it goes from y=470 to y=70.
        // The rising timestamps make the layout see one continuous drag.
        float x = refreshLayout.getWidth() / 2f, y = refreshLayout.getHeight() - 10;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y - 40, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    @Test
    public void patientsTabOpenedAgainAfterLoadingMoreListsEachPatientOnce() {
        // Builds twenty copies of patient 1001 with their id removed and mids 3000 to 3019, so the
        // table holds more patients than the 20 names the first page is expected to show. add
        // returns each record with the id the store gives it, and the finally block removes the
        // copies by that id.
        JsonObject[] added = new JsonObject[20];
        for (int i = 0; i < added.length; i++) {
            JsonObject p = patient("1001").deepCopy();
            p.remove("id");
            p.addProperty("mid", 3000 + i);
            p.addProperty("membername", "患者" + i);
            p.addProperty("is_new", false);
            added[i] = AppTestSupport.server().store().add("patients", p);
        }
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            // view_03 selects the tab whose fragment is tagged "msg"; the list is then read from
            // that fragment's view.
            tap(a.findViewById(R.id.view_03));
            View tab = a.getSupportFragmentManager().findFragmentByTag("msg").getView();
            ListView lv = tab.findViewById(R.id.data_xlv);
            // Counted after the twenty additions, so this is the expected length once load-more
            // has fetched every patient.
            int all = AppTestSupport.server().store().table("patients").size();
            assertTrue(AppTestSupport.waitFor(() -> rows(lv).split("\\|").length == 20));
            pullUp(lv, tab.findViewById(R.id.refreshLayout));
            assertTrue(AppTestSupport.waitFor(() -> rows(lv).split("\\|").length == all));
            tap(a.findViewById(R.id.view_04));
            tap(a.findViewById(R.id.view_03));
            // After switching to view_04 and back, the list reloads. Waiting for a length other
            // than all shows that the reload has replaced the full list.
            assertTrue(AppTestSupport.waitFor(() -> rows(lv).split("\\|").length != all));
            List<String> names = Arrays.asList(rows(lv).split("\\|"));
            // The row text is passed as the assertion message, so a failure shows the names. Equal
            // sizes for the list and its set mean no name appears twice.
            assertEquals(rows(lv), names.size(), new HashSet<>(names).size());
        } finally {
            // Runs even when an assertion fails, so the twenty extra patients never reach later
            // tests that count rows.
            for (JsonObject p : added) AppTestSupport.server().store().remove("patients", "id", p.get("id").getAsString());
        }
    }

    @Test
    public void newPatientsAreListedByYear() {
        NewPatientActivity a = open(NewPatientActivity.class);
        ListView lv = a.findViewById(R.id.data_xlv);
        // The second name is read only after the first appears, from the rows at that moment.
        assertTrue(AppTestSupport.waitFor(() -> rows(lv).contains("张伟")));
        assertTrue(rows(lv).contains("王芳"));
    }

    @Test
    public void aGroupAddedIsListed() {
        LabelAddActivity add = open(LabelAddActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("术后随访");
        // right_tv submits the group. Waiting for the screen to finish marks the save as done
        // before the list screen opens.
        tap(add.findViewById(R.id.right_tv));
        assertTrue(AppTestSupport.waitFor(add::isFinishing));
        LabelListActivity list = open(LabelListActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> rows(list.findViewById(R.id.data_xlv)).contains("术后随访")));
    }

    @Test
    public void patientDetailShowsThePatient() {
        PatientDetailActivity a = open(PatientDetailActivity.class, "userId", "1001");
        // The null check keeps text from throwing while the layout holding tv_name is not yet in
        // place.
        assertTrue(AppTestSupport.waitFor(() -> a.findViewById(R.id.tv_name) != null && "张伟".equals(text(a, R.id.tv_name))));
        assertEquals("青霉素过敏", text(a, R.id.expandTextView1));
    }

    @Test
    public void aRemarkSavedIsShown() {
        PatientInfoActivity a = open(PatientInfoActivity.class, "userId", "1003");
        // Tapping the note field starts another activity. That activity is not run; its result is
        // fed straight back with a content extra, as if the user had typed the remark.
        tap(a.findViewById(R.id.et_note));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("content", "王姐"));
        // The store is checked first, so the second screen opened next has to show the saved
        // remark, not text left over in the first screen.
        assertTrue(AppTestSupport.waitFor(() -> "王姐".equals(patient("1003").get("remarks").getAsString())));
        PatientInfoActivity again = open(PatientInfoActivity.class, "userId", "1003");
        assertTrue(AppTestSupport.waitFor(() -> "王姐".equals(text(again, R.id.et_note))));
    }

    @Test
    public void assignAGroup() {
        // No group row is tapped before confirming. The assertion compares the JSON text of the
        // labels array, so both value and type must match: [2], not ["2"].
        PatientGroupActivity a = open(PatientGroupActivity.class, "userId", "1003", "labelName", "糖尿病");
        ListView lv = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> rows(lv).contains("高血压")));
        tap(a.findViewById(R.id.tv_confirm));
        assertTrue(AppTestSupport.waitFor(a::isFinishing));
        assertEquals("[2]", patient("1003").get("labels").toString());
    }

    @Test
    public void perPatientPricesAreSaved() {
        // userName is passed only here. The screen reopened below gets just userId, so the price
        // it shows does not come from the intent.
        PatientSetttingActivity a = open(PatientSetttingActivity.class, "userId", "1002", "userName", "李娜");
        assertTrue(AppTestSupport.waitFor(() -> "免费".equals(text(a, R.id.tv_01))));
        ((TextView) a.findViewById(R.id.tv_imagetxt)).setText("30");
        tap(a.findViewById(R.id.public_bottom_tv));
        assertTrue(AppTestSupport.waitFor(a::isFinishing));
        PatientSetttingActivity again = open(PatientSetttingActivity.class, "userId", "1002");
        // startsWith allows the field to carry more text after the number.
        assertTrue(AppTestSupport.waitFor(() -> text(again, R.id.tv_imagetxt).startsWith("30")));
        // the patient list's price tag follows
        ListView lv = patientsTab();
        // Both conditions sit in one poll, because shownRow stays null until the list has loaded.
        assertTrue(AppTestSupport.waitFor(() -> shownRow(lv, "李娜") != null
                && "图文30元".contentEquals(((TextView) shownRow(lv, "李娜").findViewById(R.id.tv_group_1)).getText())));
    }

    @Test
    public void aRecordWrittenIsReadBack() {
        PatientRecordAddActivity a = open(PatientRecordAddActivity.class, "mid", "1002");
        ((EditText) a.findViewById(R.id.et_input)).setText("血糖控制良好");
        tap(a.findViewById(R.id.public_bottom_tv));
        assertTrue(AppTestSupport.waitFor(a::isFinishing));
        // The new record's id is found in medical_records by matching its content. If nothing
        // matches, id stays null and a null pkid is passed below.
        String id = null;
        for (JsonElement e : AppTestSupport.server().store().table("medical_records")) {
            if ("血糖控制良好".equals(e.getAsJsonObject().get("content").getAsString())) id = e.getAsJsonObject().get("id").getAsString();
        }
        // Reopening the screen with the record's pkid must load that record's saved content into
        // the field.
        PatientRecordAddActivity edit = open(PatientRecordAddActivity.class, "mid", "1002", "pkid", id);
        assertTrue(AppTestSupport.waitFor(() -> "血糖控制良好".equals(((EditText) edit.findViewById(R.id.et_input)).getText().toString())));
    }

    @Test
    public void prescriptionDetailShowsItsDrugs() {
        ChufangDetailActivity a = open(ChufangDetailActivity.class, "itemId", "5002", "url", "");
        assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.tv_code).contains("RX20261201001")));
        assertTrue(rows(a.findViewById(R.id.lv_drugs)).contains("硝苯地平缓释片"));
        // a western prescription its patient bought (seeded 9103) can't be voided
        ChufangDetailActivity bought = open(ChufangDetailActivity.class, "itemId", "9103", "url", "");
        assertTrue(AppTestSupport.waitFor(() -> text(bought, R.id.tv_code).contains("XY9103")));
        assertEquals(View.GONE, bought.findViewById(R.id.cancelRecipe).getVisibility());
    }

    /** A signed prescription whose file can't be downloaded says so. */
    @Test
    public void aSignedFileThatFailsToDownloadIsReported() {
        // Points the seeded record's file at a path the test server is not expected to have. The
        // finally block sets it back to an empty URL.
        JsonObject rx = AppTestSupport.server().store().find("medical_records", "id", "5002");
        rx.addProperty("efileUrl", AppTestSupport.server().hostUrl() + "files/none.pdf");
        try {
            open(ChufangDetailActivity.class, "itemId", "5002", "url", "");
            assertTrue(AppTestSupport.waitFor(() -> "电子签名处方下载失败".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            rx.addProperty("efileUrl", "");
        }
    }

    /** Opened from a record with its signed file while the prescription's detail names none: that file is shown. */
    @Test
    public void theRecordsSignedFileIsShown() {
        // Here the file comes in through the url extra. A page count above zero shows the PDF was
        // fetched and parsed.
        ChufangDetailActivity a = open(ChufangDetailActivity.class, "itemId", "5002", "url", AppTestSupport.server().hostUrl() + "files/sign_sample.pdf");
        com.github.barteksc.pdfviewer.PDFView pdf = a.findViewById(R.id.pdfView);
        assertTrue(AppTestSupport.waitFor(() -> pdf.getPageCount() > 0));
    }

    /** A prescription sent from the prescribing screens: its diagnosis, and its drugs kept in a common prescription. */
    @Test
    public void aSentPrescriptionShowsItsDiagnosisAndSavesItsDrugs() {
        // Sends a prescription through the app's own API class with one drug, drugid 7001. The
        // medical id in the response then becomes the itemId of the detail screen.
        Object sent = new io.dcloud.H594625D9.presenter.api.PatientMessageApi().sendPrescriptionDispathPost("{\"mid\":\"1001\",\"name\":\"张伟\","
                + "\"check_result\":\"原发性高血压\",\"druguse_items\":[{\"drugid\":\"7001\",\"drug_name\":\"络活喜\",\"use_num\":\"1\"}]}");
        String id = String.valueOf(((io.dcloud.H594625D9.di.http.response.PinHuoResponse<io.dcloud.H594625D9.di.http.model.MessageDrugsBean>) sent).getData().getMedicalId());
        ChufangDetailActivity a = open(ChufangDetailActivity.class, "itemId", id, "url", "");
        assertTrue(AppTestSupport.waitFor(() -> "临床诊断：原发性高血压".equals(text(a, R.id.tv_detail))));
        assertTrue(rows(a.findViewById(R.id.lv_drugs)).contains("络活喜"));
        // The size before saving is also the index of the new record, read below; this relies on
        // the store appending new entries at the end of common_recipes.
        int before = AppTestSupport.server().store().table("common_recipes").size();
        tap(a.findViewById(R.id.save));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().table("common_recipes").size() == before + 1));
        JsonObject saved = AppTestSupport.server().store().table("common_recipes").get(before).getAsJsonObject();
        assertEquals("7001", saved.getAsJsonArray("drugs").get(0).getAsJsonObject().get("drugid").getAsString());
    }

    @Test
    public void aGroupMessageSentIsListed() {
        SendGroupMsgActivity a = open(SendGroupMsgActivity.class);
        ((EditText) a.findViewById(R.id.et_input)).setText("周末义诊通知");
        tap(a.findViewById(R.id.tv_confirm));
        assertTrue(AppTestSupport.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
        GroupMsgListActivity list = open(GroupMsgListActivity.class);
        ListView lv = list.findViewById(R.id.data_xlv);
        // Rows are matched on tv_content, not tv_name. The trailing bar means some row's text must
        // end with the message.
        assertTrue(AppTestSupport.waitFor(() -> rows(lv, R.id.tv_content).contains("周末义诊通知|")));
    }

    @Test
    public void aCheckReportShowsItsValuesAndTrend() {
        // chk_type_id 11 goes in here and must come out unchanged on the trend intent at the end.
        CheckDetailActivity a = open(CheckDetailActivity.class, "userId", "1001", "chk_id", "9001", "type", "1", "chk_type_id", "11");
        assertTrue(AppTestSupport.waitFor(() -> "市第一人民医院".equals(text(a, R.id.tv_hospital))));
        assertTrue(rows(a.findViewById(R.id.lv_records)).contains("白细胞"));
        // 查看原图: the report's picture, served by the backend
        assertTrue(AppTestSupport.waitFor(() -> ReflectionHelpers.getField(a, "fileUrls") != null));
        tap(a.findViewById(R.id.tv_bottom_left));
        // The first entry of the imgs array extra must be the report picture's URL on the test
        // server.
        assertEquals(AppTestSupport.server().hostUrl() + "files/picture.png", shadowOf(a).getNextStartedActivity().getStringArrayExtra("imgs")[0]);
        // the list by year: a tap on the year row is ignored, a tap on a record opens it
        assertTrue(AppTestSupport.waitFor(() -> ReflectionHelpers.<List<?>>getField(a, "sortDataList").size() == 3));
        tap(a.findViewById(R.id.right_tv));
        // The year list sits in a separate window, found through FollowPlanTest.lastWindow. Idling
        // lays it out before its children are read.
        ListView years = FollowPlanTest.lastWindow().findViewById(R.id.data_xlv);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2026", ((TextView) years.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Tapping the year row must leave the window showing. Tapping the record at position 2
        // must load that record, whose time is checked next.
        tapRow(years, years.getChildAt(0));
        assertTrue(years.isShown());
        assertEquals("09-02", ((TextView) years.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
        tapRow(years, years.getChildAt(2));
        assertTrue(AppTestSupport.waitFor(() -> text(a, R.id.tv_time).startsWith("2026-09-02")));
        tap(a.findViewById(R.id.tv_bottom_right));
        // getNextStartedActivity returns the intent without launching it, so only its target class
        // and extras are checked.
        Intent trend = shadowOf(a).getNextStartedActivity();
        assertEquals(CheckTrendActivity.class.getName(), trend.getComponent().getClassName());
        assertEquals("11", trend.getStringExtra("chk_type_id"));
    }

    /** A record that fails to load (gone from the server): its images button opens nothing. */
    @Test
    public void aRecordThatFailedToLoadOpensNoImages() {
        // Record 404 is not on the server. Waiting for any toast shows the load has ended before
        // the button is tapped.
        RecordCaseDetailActivity a = open(RecordCaseDetailActivity.class, "itemId", "404");
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.lastToast() != null));
        tap(a.findViewById(R.id.tv_confirm));
        // null means the button started no activity.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void quickRepliesAreListed() {
        NewQuickReplyListActivity a = open(NewQuickReplyListActivity.class);
        ListView lv = a.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> rows(lv).contains("请按时服药")));
        tap(a.findViewById(R.id.tv_add));
        // The result of the add screen is fed straight back, and the new reply must appear in the
        // list that is already open, without reopening it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("content", "稍后回复您"));
        assertTrue(AppTestSupport.waitFor(() -> rows(lv).contains("稍后回复您")));
    }
}
