/*
 * Opens each screen the way the app starts it, supplying the extras, static BWApplication lists or
 * started Intent it needs. Each test then checks the visible result, the result code or the store.
 * Most tests log in first; the forward test logs in with IM through ChatTestSupport. Rows are
 * found by text and tapped through PatientTest.tapRow after the main looper is idled so they are
 * laid out. The After method sleeps so the static tap guard does not drop the next test's first
 * tap.
 */
package io.dcloud.H594625D9.act.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.check.CheckDetailAty;
import io.dcloud.H594625D9.act.chinesedrug.ChinaCommonAddDrugAty;
import io.dcloud.H594625D9.act.chinesedrug.EditChineseDrugAty;
import io.dcloud.H594625D9.act.chinesedrug.OpenChineseDrugAty;
import io.dcloud.H594625D9.act.chineseorder.ChinesePointDetailAty;
import io.dcloud.H594625D9.act.followup.SelectSheetAty;
import io.dcloud.H594625D9.act.goodson.DistruDrugHouseAty;
import io.dcloud.H594625D9.act.traditionalrecipe.TraditionRecipeDetailAty;
import io.dcloud.H594625D9.act.traditionalrecipe.TraditionalRecipeAty;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.act.genetest.bean.ChkDetailBean;
import io.dcloud.H594625D9.act.chinesedrug.model.CnDrugUseMethodBean;
import io.dcloud.H594625D9.hyphenate.ChatTestSupport;
import io.dcloud.H594625D9.hyphenate.chatui.ui.ChatActivity;
import io.dcloud.H594625D9.hyphenate.chatui.ui.DiagnoseActivity;
import io.dcloud.H594625D9.hyphenate.chatui.ui.ForwardMessageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static io.dcloud.H594625D9.act.patient.PatientTest.open;
import static io.dcloud.H594625D9.act.patient.PatientTest.rows;
import static io.dcloud.H594625D9.act.patient.PatientTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;
import static io.dcloud.H594625D9.AppTestSupport.texts;

/** Screens of patients, follow-up, prescriptions and chat, each opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class PatientScreensTest {

    /** The app's double-tap guard keeps the last tap's time in a static field: let it run out. */
    @After
    public void letTheTapGuardRunOut() throws InterruptedException {
        // The sleep must outlast the guard's interval; otherwise the next test's first tap may be
        // ignored.
        Thread.sleep(350);
    }

    // Check reports: a patient's checks, a report's files, the indicators of the trend filter
    @Test
    public void checkReportsListDetailAndTrendFilter() {
        AppTestSupport.login();
        PatientCheckListActivity list = open(PatientCheckListActivity.class, "userId", "1001");
        ListView lv = list.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> texts(lv).contains("血常规")));

        // The detail screen takes its bean as an extra, so the test builds it from stored record
        // 9002 with Gson instead of tapping a row.
        JsonObject rec = AppTestSupport.server().store().find("chk_records", "chk_id", "9002");
        ChkDetailBean bean = new Gson().fromJson(rec, ChkDetailBean.class);
        // Adds one PDF URL on the test server's host to the second file list before the screen
        // opens.
        bean.getCheckFiles2().add(AppTestSupport.server().hostUrl() + "files/report.pdf");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CheckDetailAty.class).putExtra("obj", bean);
        CheckDetailAty detail = Robolectric.buildActivity(CheckDetailAty.class, i).setup().get();
        // The count label reads 共N张, where N is the size of the first file list.
        assertEquals("共" + bean.getCheckFiles().size() + "张", text(detail, R.id.count));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.pdfRecyclerView)).getAdapter().getItemCount());

        CheckTargetActivity target = open(CheckTargetActivity.class, "chk_type_id", "11");
        ListView items = target.findViewById(R.id.data_xlv);
        assertTrue(AppTestSupport.waitFor(() -> texts(items).contains("血红蛋白")));
        // Idles the looper so the list is laid out before its children are scanned for the
        // indicator row.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View hgb = null;
        for (int k = 0; k < items.getChildCount(); k++) if (texts(items.getChildAt(k)).contains("血红蛋白")) hgb = items.getChildAt(k);
        PatientTest.tapRow(items, hgb);
        // Confirming puts the picked indicator into the static BWApplication.chkTypeList, which
        // must then hold exactly one entry.
        tap(target.findViewById(R.id.tv_confirm));
        assertEquals(1, BWApplication.chkTypeList.size());
        // the trend: a line per indicator, its values by date, oldest first
        CheckTrendActivity trend = open(CheckTrendActivity.class, "chk_type_id", "11", "userId", "1001");
        View chart = trend.findViewById(R.id.line_chart_view);
        // The chart keeps its lines in a field named lines, read here by reflection; two lines
        // means both indicators of type 11 were loaded.
        assertTrue(AppTestSupport.waitFor(() -> ReflectionHelpers.<List<?>>getField(chart, "lines").size() == 2));
        String values = "";
        // Joins each line's key and data set into one string, so a single assertion checks
        // indicator names, line order and the values in date order.
        for (io.dcloud.H594625D9.xclcharts.chart.LineData line : ReflectionHelpers.<List<io.dcloud.H594625D9.xclcharts.chart.LineData>>getField(chart, "lines")) {
            values += line.getLineKey() + line.getDataSet();
        }
        assertEquals("白细胞[7.0, 6.0]血红蛋白[128.0, 135.0]", values);
    }

    // Patient groups: a group renamed is saved
    @Test
    public void aGroupEditedIsSaved() {
        AppTestSupport.login();
        // labelId is passed as an int extra, and the screen loads group 1 with its members.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LabelEditActivity.class).putExtra("labelId", 1);
        LabelEditActivity a = Robolectric.buildActivity(LabelEditActivity.class, i).setup().get();
        EditText name = a.findViewById(R.id.et_name);
        assertTrue(AppTestSupport.waitFor(() -> "高血压".equals(name.getText().toString())));
        assertTrue(texts(a.findViewById(R.id.data_gv)).contains("张伟"));
        name.setText("高血压随访");
        // right_tv saves the group. The activity finishes after the save, and the patient_labels
        // row whose label is 1 must then carry the new name.
        tap(a.findViewById(R.id.right_tv));
        assertTrue(AppTestSupport.waitFor(a::isFinishing));
        assertEquals("高血压随访", AppTestSupport.server().store().find("patient_labels", "label", "1").get("name").getAsString());
    }

    // Older follow-up: check items picked
    @Test
    public void checkItemsArePicked() {
        AppTestSupport.login();
        // sheetMap is static and receives the picks, so it is emptied before the screen opens.
        BWApplication.sheetMap.clear();
        SelectSheetAty a = Robolectric.buildActivity(SelectSheetAty.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertTrue(AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() > 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(rv).contains("血常规"));
        // rlAdd on the first row adds that item, and the counter then reads 1.
        tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlAdd));
        assertEquals("1", text(a, R.id.sheetNum));
        // The cart returns RESULT_OK and leaves the picked item's id, 801, as the only key in
        // sheetMap.
        tap(a.findViewById(R.id.sheetCar));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("801", BWApplication.sheetMap.keySet().iterator().next());
    }

    // Chinese common prescription: a herb added with its amount
    @Test
    public void aHerbIsAddedToTheCommonPrescription() {
        AppTestSupport.login();
        // chinaDrugList is static and holds this screen's output, so it starts empty.
        BWApplication.chinaDrugList.clear();
        ChinaCommonAddDrugAty a = Robolectric.buildActivity(ChinaCommonAddDrugAty.class).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        assertTrue(AppTestSupport.waitFor(() -> rows(lv, R.id.tv1).contains("黄芪")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first data row is the child just after the headers, as long as the list starts at
        // position 0.
        tap(lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.rladd));
        // The add button opens an amount popup, and the 10 typed there becomes the herb's
        // quantity.
        PopupWindow pop = ChatTestSupport.latestPopup();
        ((EditText) pop.getContentView().findViewById(R.id.input)).setText("10");
        tap(pop.getContentView().findViewById(R.id.sure));
        // next returns RESULT_OK, with the herb and its quantity now in chinaDrugList.
        tap(a.findViewById(R.id.next));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(10, BWApplication.chinaDrugList.get(0).getQuantity());
    }

    // Prescribe Chinese medicine: the edit step hands the dose back to the prescription
    @Test
    public void theEditedDoseGoesBackToThePrescription() {
        AppTestSupport.login();
        // Asks for the first page of 20 type 0 herbs with an empty key. The call is made
        // synchronously through the API and unwrapped by RxUtil.handleResult.
        Map<String, Object> q = new HashMap<>();
        q.put("key", "");
        q.put("pageIndex", 1);
        q.put("pageSize", 20);
        q.put("type", "0");
        List<ChinaMedicineBean> herbs = HttpManager.getInstance().getPinHuoNoCacheApi("t").getMedicineList(q)
                .compose(RxUtil.handleResult()).blockingFirst();
        // Quantity 12 is set before the screen opens, so the test can show that the edit step
        // leaves the herb's quantity unchanged.
        herbs.get(0).setQuantity(12);
        BWApplication.chinaDrugList.clear();
        BWApplication.chinaDrugList.add(herbs.get(0));
        // The screen needs the usage bean, member, form type and pharmacy as extras; an empty
        // CnDrugUseMethodBean leaves the dose count at the screen's default.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditChineseDrugAty.class)
                .putExtra("recipeUseInfo", new CnDrugUseMethodBean()).putExtra("memberId", "1001")
                .putExtra("formType", 0).putExtra("pharmacyId", "1").putExtra("pharmacyName", "药房");
        EditChineseDrugAty a = Robolectric.buildActivity(EditChineseDrugAty.class, i).setup().get();
        assertTrue(rows(a.findViewById(R.id.listview), R.id.tv1).contains(herbs.get(0).getMedicineName()));
        // With an empty usage bean, the dose count field starts at 7.
        assertEquals("7", ((EditText) a.findViewById(R.id.input)).getText().toString());
        ((TextView) a.findViewById(R.id.usenum)).setText("每日2次");
        tap(a.findViewById(R.id.commit));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OpenChineseDrugAty.class.getName(), next.getComponent().getClassName());
        // The number handed on is the field's 7, while the herb keeps quantity 12, so the dose
        // count and the herb amount stay separate.
        assertEquals(7, ((CnDrugUseMethodBean) next.getSerializableExtra("recipeUseInfo")).getNumber().intValue());
        assertEquals(12, BWApplication.chinaDrugList.get(0).getQuantity());
    }

    // Ancient formulas: a formula's detail
    @Test
    public void anAncientFormulaShowsItsHerbs() {
        AppTestSupport.login();
        TraditionalRecipeAty list = Robolectric.buildActivity(TraditionalRecipeAty.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        assertTrue(AppTestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Tapping the first holder's itemView starts the detail screen, which is then built from
        // the Intent it started.
        tap(rv.findViewHolderForAdapterPosition(0).itemView);
        Intent next = shadowOf(list).getNextStartedActivity();
        TraditionRecipeDetailAty a = Robolectric.buildActivity(TraditionRecipeDetailAty.class, next).setup().get();
        // The expected name is taken from the first cm_ancients row, which is the first list item.
        String name = AppTestSupport.server().store().table("cm_ancients").get(0).getAsJsonObject().get("name").getAsString();
        assertEquals(name, text(a, R.id.name));
        assertTrue(((android.widget.GridView) a.findViewById(R.id.gridview)).getAdapter().getCount() > 0);
    }

    // Not opened: point detail and delivery pharmacy screens open
    @Test
    public void unopenedPharmacyScreensOpen() {
        AppTestSupport.login();
        ChinesePointDetailAty p = Robolectric.buildActivity(ChinesePointDetailAty.class).setup().get();
        // The point detail opens without extras, and its drug grid holds 16 entries.
        assertEquals(16, ((android.widget.GridView) p.findViewById(R.id.gv_drug)).getAdapter().getCount());
        DistruDrugHouseAty d = Robolectric.buildActivity(DistruDrugHouseAty.class).setup().get();
        // The delivery pharmacy screen also opens without extras; only its title is checked.
        assertEquals("配送药房资料", text(d, R.id.title_tv));
    }

    // Upload IM log
    @Test
    public void theImLogIsUploaded() {
        AppTestSupport.login();
        DiagnoseActivity a = Robolectric.buildActivity(DiagnoseActivity.class).setup().get();
        assertEquals("V4.0.3", text(a, R.id.tv_version));
        // The upload runs asynchronously, and success is seen only as the latest toast matching
        // the app's success string.
        tap(a.findViewById(R.id.button_uploadlog));
        assertTrue(AppTestSupport.waitFor(() -> a.getString(R.string.Log_uploaded_successfully).equals(AppTestSupport.lastToast())));
    }

    // Forward a message: the picked chat party's chat opens with the message
    @Test
    public void aMessageIsForwardedToAPickedPatient() {
        ChatTestSupport.loginWithIm();
        // Puts an incoming text message from a patient into the IM session and returns it; its id
        // is the one the forward screen receives.
        com.hyphenate.chat.EMMessage m = ChatTestSupport.patientSays("hz1001", 1001, "张伟", 301, "您好");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ForwardMessageActivity.class).putExtra("forward_msg_id", m.getMsgId());
        ForwardMessageActivity a = Robolectric.buildActivity(ForwardMessageActivity.class, i).setup().get();
        ListView lv = a.findViewById(R.id.list);
        // The chat party list is filled during setup, so it is counted without waiting.
        assertTrue(lv.getAdapter().getCount() > 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Tapping the first party after the headers asks for confirmation in an AlertDialog.
        PatientTest.tapRow(lv, lv.getChildAt(lv.getHeaderViewsCount()));
        assertNotNull(ShadowDialog.getLatestDialog());
        // The positive button confirms, and idling the looper afterward lets the start of
        // ChatActivity happen before its Intent is read.
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The forwarded message's id is passed on under the same extra name.
        assertEquals(m.getMsgId(), next.getStringExtra("forward_msg_id"));
    }
}
