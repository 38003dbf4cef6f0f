/*
 * Runs many home-tool screens under Robolectric against the store behind AppTestSupport.server().
 * The screens covered are the article details and sending, contact invites, adding a drug for a
 * patient, the drug list, prescription voiding and re-prescribing, the appointment help page and
 * handwritten prescription upload. Each test logs in, builds the screens it needs straight from
 * Intents with open, and follows the Intents they start or their results. Asynchronous loads are
 * polled with AppTestSupport.waitFor, and the expected counts are read from the store so that the
 * seeded rows can vary.
 */
package io.dcloud.H594625D9.act.index;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.article.ArticleDetailAty;
import io.dcloud.H594625D9.act.article.SelPatientAty;
import io.dcloud.H594625D9.act.index.article.ArticleDetailActiivty;
import io.dcloud.H594625D9.act.index.article.ChoonseSendActivity;
import io.dcloud.H594625D9.act.index.article.NewArticleActivity;
import io.dcloud.H594625D9.act.index.article.NewArticle2Activity;
import io.dcloud.H594625D9.act.sign.PDFPreViewActivity;
import io.dcloud.H594625D9.act.sign.SignTestAty;
import io.dcloud.H594625D9.act.sign.UpLoadHandRecipeAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Home tools and articles: the screens reached from the articles, records, templates, invitations and chat. */
@RunWith(RobolectricTestRunner.class)
public class HomeToolsScreensTest {

    /**
     * Builds the activity with the Intent given and runs it through setup, so onCreate, onStart
     * and onResume have all run.
     */
    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Reads the text of a TextView by id; it throws ClassCastException if the view is not a
     * TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void anArticleOpensFromTheListAndIsSentToAGroup() {
        AppTestSupport.login();
        // Picasso.get() takes its context from PicassoProvider, which is not started here unless
        // it is set up, so the article screens could not load images without it.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        ArticleDetailAty a = open(ArticleDetailAty.class, new Intent().putExtra("pid", "3001").putExtra("type", "0"));
        assertTrue(AppTestSupport.waitFor(() -> "高血压患者的日常饮食".equals(text(a, R.id.tv1))));
        // The same article 3001 is opened through the other detail screen, which takes itemId, an
        // int type and articleType instead of pid.
        ArticleDetailActiivty b = open(ArticleDetailActiivty.class, new Intent().putExtra("type", 1).putExtra("itemId", "3001").putExtra("articleType", "0"));
        assertTrue(AppTestSupport.waitFor(() -> "高血压患者的日常饮食".equals(text(b, R.id.tv_title))));
        SelPatientAty sel = open(SelPatientAty.class, new Intent());
        RecyclerView groups = sel.findViewById(R.id.recyclerView);
        int labels = AppTestSupport.server().store().table("patient_labels").size();
        // Tapping label switches the picker to patient groups, which should be one for each row of
        // patient_labels.
        tap(sel.findViewById(R.id.label));
        assertTrue(AppTestSupport.waitFor(() -> groups.getAdapter().getItemCount() == labels));
        // The first holder exists only once the RecyclerView has laid out, so the tap waits for
        // it.
        assertTrue(AppTestSupport.waitFor(() -> groups.findViewHolderForAdapterPosition(0) != null));
        tap(groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parent_ll));
        tap(sel.findViewById(R.id.right_tv));
        // The result type 1 marks a choice by group, and the chosen group is kept in the static
        // selectLabelHm.
        assertEquals(1, shadowOf(sel).getResultIntent().getIntExtra("type", 0));
        assertEquals(1, BWApplication.selectLabelHm.size());
        // the older send screen (not opened by the app) counts all patients
        ChoonseSendActivity c = open(ChoonseSendActivity.class, new Intent().putExtra("itemId", "3001").putExtra("articleType", "0"));
        int patients = AppTestSupport.server().store().table("patients").size();
        // For example, 5 rows in patients show as "(5人)".
        assertTrue(AppTestSupport.waitFor(() -> ("(" + patients + "人)").equals(text(c, R.id.tv_total_num))));
        // "new article" leads to the editor
        NewArticleActivity n = open(NewArticleActivity.class, new Intent());
        // The editor is only started here, not built, so the started Intent's class is checked.
        tap(n.findViewById(R.id.iv_new));
        assertEquals(NewArticle2Activity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedNumbersAreCounted() {
        AppTestSupport.login();
        InviteContactsActivity c = open(InviteContactsActivity.class, new Intent());
        // Tapping tv_input_phone leads to the screen for typing numbers, which is built from that
        // same Intent.
        tap(c.findViewById(R.id.tv_input_phone));
        Intent next = shadowOf(c).getNextStartedActivity();
        assertEquals(InviteContactMobieActivity.class.getName(), next.getComponent().getClassName());
        InviteContactMobieActivity m = open(InviteContactMobieActivity.class, next);
        ((EditText) m.findViewById(R.id.et_input_multi)).setText("13800000009");
        // The counter shows the typed length against 250: "13800000009" has 11 characters.
        assertEquals("11/250", text(m, R.id.tv_num));
    }

    @Test
    public void aDrugAddedForAPatientGetsTheQuantityItsCycleNeeds() {
        AppTestSupport.login();
        DrugAddActivity add = open(DrugAddActivity.class, new Intent().putExtra("patientId", "1001"));
        RecyclerView rv = add.findViewById(R.id.recyclerview);
        // The first row can be tapped only once the adapter has items and a child view has been
        // laid out.
        assertTrue(AppTestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0));
        // 络活喜 (5mg*7片, 1片 once a day) is added through its row
        tap(rv.getChildAt(0).findViewById(R.id.rladd));
        Intent[] next = new Intent[1];
        // Adding goes through a started Intent, polled into the array so that the edit screen can
        // be built from it.
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(add).getNextStartedActivity()) != null));
        assertEquals(DrugEditActivity.class.getName(), next[0].getComponent().getClassName());
        DrugEditActivity edit = open(DrugEditActivity.class, next[0]);
        assertEquals("络活喜(苯磺酸氨氯地平片)", text(edit, R.id.tv_title));
        // The spec line fills in after a load, so it is waited for, while the title is already set
        // from the Intent.
        assertTrue(AppTestSupport.waitFor(() -> text(edit, R.id.tv_type).equals("规格：5mg*7片")));
        assertEquals("片", text(edit, R.id.tv_times_unit));
        // a 14-day cycle of one tablet a day needs two packs of seven
        tap(edit.findViewById(R.id.tv_cycle_unit));
        View[] pop = new View[1];
        // The cycle popup's grid is polled until both options are laid out, because
        // performItemClick needs a real child view.
        assertTrue(AppTestSupport.waitFor(() -> {
            android.widget.PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            pop[0] = w == null ? null : w.getContentView();
            return pop[0] != null && ((GridView) pop[0].findViewById(R.id.gv_items)).getChildCount() == 2;
        }));
        GridView cycles = pop[0].findViewById(R.id.gv_items);
        View fourteen = cycles.getChildAt(1);
        assertEquals("14天", ((TextView) fourteen.findViewById(R.id.tv_name)).getText().toString());
        // The option must be visible and measured, or the click would not act on a shown item.
        assertTrue(fourteen.isShown() && fourteen.getHeight() > 0);
        // Position 1 is the 14-day option, and its view and id are passed as a tap on that item
        // would pass them.
        cycles.performItemClick(fourteen, 1, 1);
        tap(pop[0].findViewById(R.id.tv_save));
        // Worked example: 14 days × 1 tablet = 14 tablets, and 14 ÷ 7 per pack = 2 packs.
        assertEquals("2", ((EditText) edit.findViewById(R.id.et_num)).getText().toString());

        // The custom-text screen returns the typed text as content in its result and then
        // finishes.
        SelfDefineActivity self = open(SelfDefineActivity.class, new Intent().putExtra("type", 2));
        ((EditText) self.findViewById(R.id.et_input)).setText("饭后嚼服");
        tap(self.findViewById(R.id.save));
        assertTrue(AppTestSupport.waitFor(self::isFinishing));
        assertEquals("饭后嚼服", shadowOf(self).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void theDrugCatalogueListsTheDrugs() {
        AppTestSupport.login();
        DrugSortActivity a = open(DrugSortActivity.class, new Intent());
        ListView lv = a.findViewById(R.id.data_xlv);
        int drugs = AppTestSupport.server().store().table("west_drugs").size();
        assertTrue(AppTestSupport.waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == drugs));
    }

    @Test
    public void aSentPrescriptionIsVoidedAndReprescribedAndShowsItsPatient() {
        AppTestSupport.login();
        // A sent prescription (status 2) is seeded for doctor 10001 with no drug lines, so the
        // screens have a record to show.
        JsonObject r = new JsonObject();
        r.addProperty("recipe_id", "61");
        r.addProperty("recipe_no", "XY61");
        r.addProperty("status", "2");
        r.addProperty("doctorId", "10001");
        r.addProperty("name", "张伟");
        r.addProperty("createtime", "2026-12-16 10:00:00");
        r.add("druguse_items", new JsonArray());
        AppTestSupport.server().store().add("west_recipes", r);
        // a sent prescription is voided from its detail (作废处方, then the confirm popup)
        RoomNoRecommendActivity sent = open(RoomNoRecommendActivity.class, new Intent().putExtra("status", "2").putExtra("recipe_id", "61"));
        assertTrue(AppTestSupport.waitFor(() -> "编号：XY61".equals(text(sent, R.id.tv_code))));
        tap(sent.findViewById(R.id.tv_confirm));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_item_ok));
        // The store must update this very object, because r itself is read again to see the status
        // change to 1.
        assertTrue(AppTestSupport.waitFor(() -> "1".equals(r.get("status").getAsString()) && sent.isFinishing()));
        // Opening the voided record with status 1 makes tv_confirm re-prescribe rather than void.
        RoomNoRecommendActivity a = open(RoomNoRecommendActivity.class, new Intent().putExtra("status", "1").putExtra("recipe_id", "61"));
        assertTrue(AppTestSupport.waitFor(() -> "编号：XY61".equals(text(a, R.id.tv_code))));
        tap(a.findViewById(R.id.tv_confirm));
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(RoomRecommendActivity.class.getName(), again.getComponent().getClassName());
        // The re-prescribe screen gets the same recipe_id, so it starts from the voided
        // prescription.
        assertEquals("61", again.getStringExtra("recipe_id"));
        DrugUseDetailActivity d = open(DrugUseDetailActivity.class, new Intent().putExtra("id", "61").putExtra("status", "1"));
        // The use-detail screen shows the patient name stored on the prescription.
        assertTrue(AppTestSupport.waitFor(() -> "张伟".equals(text(d, R.id.tv_name))));
    }

    @Test
    public void appointmentHelpShowsTheStandInText() {
        AppTestSupport.login();
        ScheduleHelpActivity a = open(ScheduleHelpActivity.class, new Intent());
        // The WebView is added as the first child of the webview container, not placed in the
        // layout itself.
        WebView w = (WebView) ((ViewGroup) a.findViewById(R.id.webview)).getChildAt(0);
        // Robolectric records what loadDataWithBaseURL was last given, so the shown HTML can be
        // checked without rendering it.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null
                && shadowOf(w).getLastLoadDataWithBaseURL().data.contains("预约流程")));
    }

    @Test
    public void aHandwrittenPrescriptionPhotoIsUploadedForThePatient() throws Exception {
        AppTestSupport.login();
        // the viewers of reports open on the URL they are given
        assertFalse(open(PDFPreViewActivity.class, new Intent().putExtra("pdfUrl", AppTestSupport.server().hostUrl() + "a.pdf")).isFinishing());
        // The report viewer shows the title it was given as an extra.
        assertEquals("检查单详情", text(open(SignTestAty.class, new Intent().putExtra("url", AppTestSupport.server().hostUrl()).putExtra("title", "检查单详情")), R.id.title_tv));

        UpLoadHandRecipeAty a = open(UpLoadHandRecipeAty.class, new Intent().putExtra("mid", "1001")
                .putExtra("hz_name", "张伟").putExtra("hz_age", "56").putExtra("hz_gender", "男"));
        assertEquals("张伟", text(a, R.id.tv_name));
        tap(a.findViewById(R.id.submit));
        // Submitting before any photo is added is refused with a toast.
        assertEquals("请添加处方照片", AppTestSupport.lastToast());
        File f = File.createTempFile("recipe", ".png");
        // A small temporary .png file gives the picker result a real file to point to.
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        GridView grid = a.findViewById(R.id.gridview);
        // The tile count is taken first, so that the new photo shows up as one more tile.
        int tiles = grid.getAdapter().getCount();
        // The picked file is handed straight to onActivityResult, as a picker result would arrive,
        // without starting a picker.
        a.onActivityResult(992, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertTrue(AppTestSupport.waitFor(() -> grid.getAdapter().getCount() > tiles));
        // saved is the table array itself, so its size is read again in the wait without another
        // lookup.
        JsonArray saved = AppTestSupport.server().store().table("photo_recipes");
        int before = saved.size();
        tap(a.findViewById(R.id.submit));
        // The upload adds one photo_recipes row, and the screen finishes after it.
        assertTrue(AppTestSupport.waitFor(() -> saved.size() == before + 1 && a.isFinishing()));
    }
}
