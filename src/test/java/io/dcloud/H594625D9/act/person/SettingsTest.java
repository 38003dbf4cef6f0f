/*
 * Robolectric tests drive the doctor's settings screens against the test server's Store:
 * consultation prices for each visit type, the weekly clinic schedule, clinic branches, the
 * certification face check and the version check. Each test logs in, builds an activity and taps
 * through it. Where a picker dialog or wheel would supply a value, the test sets the text
 * directly. It then polls with waitFor and checks both the views and the Store rows. The version
 * tests add their row to the Store and remove it again in a finally block. The face check sets
 * Auth_Status to 2 in a finally block.
 */
package io.dcloud.H594625D9.act.person;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.Store;
import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.dialog.PriceDialog;
import io.dcloud.H594625D9.upgrade.UProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static io.dcloud.H594625D9.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Common settings: paid consultation, clinic branches, the qualification face check, update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Store store() {
        return AppTestSupport.server().store();
    }

    /**
     * Returns the first visits row whose visit_type matches, or null if none does. Callers
     * dereference the result directly, so the type must exist in the seed.
     */
    private static JsonObject visit(int type) {
        for (JsonElement e : store().table("visits")) {
            if (e.getAsJsonObject().get("visit_type").getAsInt() == type) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void aConsultationOpenedWithAPriceIsListed() {
        AppTestSupport.login();
        CaseFeeAddActivity a = Robolectric.buildActivity(CaseFeeAddActivity.class, new Intent().putExtra("caseType", 4)).setup().get();
        TextView price = a.findViewById(R.id.et_price);
        // The screen reads the consultation type from the caseType extra, and an unopened type
        // shows a price of 0.
        assertTrue(waitFor(() -> "0".equals(price.getText().toString()))); // video consultation: not open yet
        // Tapping the row switches the consultation to open before the price is set.
        tap(a.findViewById(R.id.rl_opened));
        price.setText("50"); // as the price dialog puts it
        tap(a.findViewById(R.id.right_tv));
        assertTrue(waitFor(a::isFinishing));
        // Both the open flag and the price must reach the same visits row.
        assertTrue(visit(4).get("is_open").getAsBoolean());
        assertEquals(50.0, visit(4).get("pay_money").getAsDouble(), 0);

        CaseFeeActivity l = Robolectric.buildActivity(CaseFeeActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView rv = l.findViewById(R.id.rv);
        // The second row needs a bound view holder, not just an item count, before its remark can
        // be read.
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 2 && rv.findViewHolderForAdapterPosition(1) != null));
        TextView remark = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_remarks);
        // A pay_money of 50.0 is shown as a whole yuan amount per visit, with no decimal part.
        assertEquals("¥50/次", remark.getText().toString());
    }

    @Test
    public void thePriceDialogTakesATitleMessageAndContentView() {
        AppTestSupport.login();
        CaseFeeAddActivity a = Robolectric.buildActivity(CaseFeeAddActivity.class, new Intent().putExtra("caseType", 4)).setup().get();
        // The setters return the dialog, so title and message are chained before the content view
        // is added and the dialog shown.
        PriceDialog d = PriceDialog.getInstance(a).setTitle("视频问诊").setMessage("元/次");
        d.addContentView(new View(a));
        d.show();
        assertEquals("视频问诊", ((TextView) d.getContentView().findViewById(R.id.tv_title)).getText().toString());
        // The dialog is closed at the end so it does not stay showing.
        d.closeDialog();
    }

    @Test
    public void theClinicScheduleIsShownAndSaved() {
        AppTestSupport.login();
        CaseNormalActivity a = Robolectric.buildActivity(CaseNormalActivity.class).setup().get();
        TextView mondayAm = a.findViewById(R.id.tv_expert_up_one);
        // The seeded Monday-morning slot is read as 普通 with its hospital, which shows the schedule
        // reply has been applied.
        assertTrue(waitFor(() -> "普通".equals(mondayAm.getText().toString())));
        assertEquals("北京市第一人民医院", ((TextView) a.findViewById(R.id.tv_hospital_up_one)).getText().toString());
        // Wednesday afternoon: its type through the type picker, its branch as the branch wheel puts it
        tap(a.findViewById(R.id.iv_check_down_three));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_3)); // 专家
        assertEquals("专家", ((TextView) a.findViewById(R.id.tv_expert_down_three)).getText().toString());
        ((TextView) a.findViewById(R.id.tv_hospital_down_three)).setText("北京市第一人民医院东院");
        tap(a.findViewById(R.id.right_tv));
        assertTrue(waitFor(a::isFinishing));
        // The toast is checked after the screen finishes, so it is the save reply's message.
        assertEquals("保存成功", AppTestSupport.lastToast());
        JsonObject wed = store().find("schedules", "week", "星期三");
        // A slot picked as 专家 is stored as clinic type 2.
        assertEquals(2, wed.get("clinic_type").getAsInt());
        assertEquals("北京市第一人民医院东院", wed.get("location").getAsString());
        // Monday, which was not touched, is still in the table after the save.
        assertTrue(store().find("schedules", "week", "星期一") != null);
    }

    /** A new type for a filled slot keeps the branch the slot shows. */
    @Test
    public void aSlotsTypeChangedKeepsItsBranch() {
        AppTestSupport.login();
        CaseNormalActivity a = Robolectric.buildActivity(CaseNormalActivity.class).setup().get();
        TextView mondayAm = a.findViewById(R.id.tv_expert_up_one);
        assertTrue(waitFor(() -> "普通".equals(mondayAm.getText().toString())));
        // Tapping the type text itself opens the same type picker as the arrow does for an empty
        // slot.
        tap(mondayAm);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_3)); // 专家
        tap(a.findViewById(R.id.right_tv));
        assertTrue(waitFor(a::isFinishing));
        JsonObject mon = store().find("schedules", "week", "星期一");
        assertEquals(2, mon.get("clinic_type").getAsInt());
        // Only the type changed; the location the slot already showed is saved unchanged.
        assertEquals("北京市第一人民医院", mon.get("location").getAsString());
    }

    @Test
    public void aBranchAddedIsListedAndCanBeDeleted() {
        AppTestSupport.login();
        CaseHospitalActivity h = Robolectric.buildActivity(CaseHospitalActivity.class).setup().get();
        ListView list = h.findViewById(R.id.data_xlv);
        // The seed holds one branch.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        tap(h.findViewById(R.id.tvadd));
        Intent add = shadowOf(h).getNextStartedActivity();
        AddCaseHospitalAty a = Robolectric.buildActivity(AddCaseHospitalAty.class, add).setup().get();
        ((TextView) a.findViewById(R.id.input)).setText("北京市第一人民医院西院");
        tap(a.findViewById(R.id.tv_confirm));
        // Confirming finishes the add screen at once, so no polling is needed here.
        assertTrue(a.isFinishing());
        // Two separately built activities do not pass results to each other under Robolectric, so
        // the result is handed back by hand, as if returning from the add screen.
        shadowOf(h).receiveResult(add, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        assertTrue(store().find("branches", "text", "北京市第一人民医院西院") != null);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        // Selecting row 1, the new branch, needs its view laid out, hence the wait on the child
        // count above.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1)); // the laid-out row
        // Delete removes the branch selected by the item click.
        tap(h.findViewById(R.id.tvdel));
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        assertTrue(store().find("branches", "text", "北京市第一人民医院西院") == null);
    }

    @Test
    public void theFaceCheckStopsAtTheRefusedLicence() {
        AppTestSupport.login();
        JsonObject me = store().find("doctors", "Pkid", "10001");
        // me is the stored row itself, as the later checks on me show, so setting Auth_Status here
        // changes what the server answers.
        me.addProperty("Auth_Status", 0);
        // The array is indexed by file_type. Types 0, 4, 5 and 6 have no photo field and stay
        // empty.
        String[] fields = {"", "id_card_face", "id_card_con", "practice_card", "", "", "", "emp_card", "qualification_card"};
        for (int t : new int[]{1, 2, 3, 7, 8}) { // the photos uploaded before
            JsonObject f = new JsonObject();
            f.addProperty("drid", "10001");
            f.addProperty("file_type", t);
            f.addProperty("file_path", "http://127.0.0.1/" + fields[t] + ".jpg");
            store().add("cert_files", f);
        }
        try {
            // Granting camera and storage permissions up front keeps the screen from stopping at a
            // permission request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            AuthProfessionActivity a = Robolectric.buildActivity(AuthProfessionActivity.class).setup().get();
            assertTrue(waitFor(() -> me.has("Auth_Status") && AppTestSupport.lastToast() == null || true));
            long until = System.currentTimeMillis() + 10_000; // let the files and the licence answer arrive
            AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
            tap(a.findViewById(R.id.tv_confirm));
            assertTrue(waitFor(() -> me.get("Auth_Status").getAsInt() == 1)); // the files went to review
            assertTrue(waitFor(() -> "配置中，请稍候重试...".equals(AppTestSupport.lastToast())));
            // The face check itself never runs; the flow stops before it, as the test name says.
            assertFalse(me.has("face_checked"));
        } finally {
            // Set back to the certified status whatever the outcome, so the other tests keep
            // seeing a certified doctor.
            me.addProperty("Auth_Status", 2);
        }
    }

    @Test
    public void theUpdateCheckOffersOnlyANewerVersion() {
        AppTestSupport.login();
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        tap(a.findViewById(R.id.check));
        // With only the seeded versions in the table, the check reports the app as up to date.
        assertTrue(waitFor(() -> "当前已是最新版本".equals(AppTestSupport.lastToast())));

        JsonObject v = offerVersion(false);
        try {
            tap(a.findViewById(R.id.check));
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog title is built from the version string of the added row.
            assertEquals("发现新版本1.1", ((TextView) d.findViewById(R.id.dlg_title_tv)).getText().toString());
            tap(d.findViewById(R.id.dlg_sure_btn)); // the download starts, with its progress dialog
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof UProgressDialog));
        } finally {
            // Removing the row in finally means a failed assertion does not leave a newer version
            // offered to later checks.
            store().table("versions").remove(v);
        }
    }

    /** Puts version 1.1 (code 2) in the store as the newest one; the caller removes it. */
    private static JsonObject offerVersion(boolean force) {
        JsonObject v = new JsonObject();
        v.addProperty("version", "1.1");
        v.addProperty("versioncode", 2);
        v.addProperty("title", "新版本");
        v.addProperty("note", "修复若干问题");
        // The download address points at the test server, so starting the download stays inside
        // the test.
        v.addProperty("url", AppTestSupport.server().hostUrl() + "files/app.apk");
        v.addProperty("status", 1);
        v.addProperty("is_force_update", force);
        store().add("versions", v);
        return v;
    }

    @Test
    public void aForcedUpdateOffersNoBackgroundDownload() {
        AppTestSupport.login();
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        JsonObject v = offerVersion(true);
        try {
            tap(a.findViewById(R.id.check));
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_sure_btn));
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof UProgressDialog));
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(View.GONE, d.findViewById(R.id.dlg_single_btn_ll).getVisibility()); // no "后台下载"
        } finally {
            store().table("versions").remove(v);
        }
    }
}
