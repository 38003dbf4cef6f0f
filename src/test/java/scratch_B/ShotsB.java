package scratch_B;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.act.index.*;
import io.dcloud.H594625D9.act.index.article.*;
import io.dcloud.H594625D9.act.article.*;
import io.dcloud.H594625D9.presenter.data.DrugData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotsB {
    static void shot(Activity a, String name) {
        try {
            long end = System.currentTimeMillis() + 1500;
            AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
            View v = a.getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            c.drawColor(Color.WHITE);
            v.draw(c);
            try (FileOutputStream out = new FileOutputStream(new File("/tmp/shots_B/" + name + ".png"))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable t) {
            System.out.println("SHOT FAIL " + name + " " + t);
        }
    }

    static void open(Class<? extends Activity> c, Intent i, String name) {
        try {
            shot(Robolectric.buildActivity(c, i).setup().get(), name);
        } catch (Throwable t) {
            System.out.println("OPEN FAIL " + name + " " + t);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void shots() {
        AppTestSupport.login();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        JsonObject r = new JsonObject();
        r.addProperty("recipe_id", "61");
        r.addProperty("recipe_no", "XY61");
        r.addProperty("status", "2");
        r.addProperty("doctorId", "10001");
        r.addProperty("name", "张伟");
        r.addProperty("createtime", "2026-12-16 10:00:00");
        JsonArray items = new JsonArray();
        JsonObject it = new JsonObject();
        it.addProperty("drugid", "7001");
        it.addProperty("drug_name", "络活喜");
        it.addProperty("use_num", "2");
        items.add(it);
        r.add("druguse_items", items);
        AppTestSupport.server().store().add("west_recipes", r);
        String only = System.getProperty("only", "");
        Object[][] screens = {
            {PatientInviteActivity.class, new Intent(), "invite"},
            {RoomCircleActivity.class, new Intent(), "circle"},
            {RoomRecordsActivity.class, new Intent(), "records"},
            {RoomNoRecommendActivity.class, new Intent().putExtra("status", "2").putExtra("recipe_id", "61"), "norecommend"},
            {DrugUseDetailActivity.class, new Intent().putExtra("id", "61").putExtra("status", "2"), "druguse"},
            {MineCollectActivity.class, new Intent(), "collect"},
            {DrugSortActivity.class, new Intent(), "drugsort"},
            {DrugDetailActivity.class, new Intent().putExtra("drugId", "7001"), "drugdetail"},
            {DrugAddActivity.class, new Intent().putExtra("patientId", "1001"), "drugadd"},
            {RoomDiseaseActivity.class, new Intent(), "roomdisease"},
            {DiseaseListActivity.class, new Intent(), "diseaselist"},
            {RoomChufangActivity.class, new Intent(), "roomchufang"},
            {ChufangAddActivity.class, new Intent(), "chufangadd"},
            {SelfDefineActivity.class, new Intent().putExtra("type", 0), "selfdefine"},
            {ScheduleDetailActivity.class, new Intent().putExtra("itemId", "1"), "schedule"},
            {InviteContactsActivity.class, new Intent(), "contacts"},
            {MainArticleAty.class, new Intent(), "mainarticle"},
            {ArticleDetailAty.class, new Intent().putExtra("pid", "3001").putExtra("type", "0"), "articledetail"},
            {NewArticle2Activity.class, new Intent(), "newarticle2"},
            {SelPatientAty.class, new Intent(), "selpatient"},
            {ArticleSendHisActivity.class, new Intent(), "sendhis"},
            {DoctorDetailActivity.class, new Intent().putExtra("doctorId", "20001"), "doctordetail"},
            {DailySignActivity.class, new Intent().putExtra("isSign", false), "dailysign"},
            {RoomRecommendActivity.class, new Intent().putExtra("pid", "1001").putExtra("msgId", 0), "recommend"},
            {ReplyListActivity.class, new Intent(), "replys"},
            {NoticeListActivity.class, new Intent(), "notices"},
            {NoticeDetailActivity.class, new Intent().putExtra("itemId", "901"), "noticedetail"},
            {ArticleDetailActiivty.class, new Intent().putExtra("type", 1).putExtra("itemId", "3001").putExtra("articleType", "0"), "articledetail2"},
            {ChoonseSendActivity.class, new Intent().putExtra("itemId", "3001").putExtra("articleType", "0"), "choosesend"},
            {NewArticleActivity.class, new Intent(), "newarticle"},
            {InviteContactMobieActivity.class, new Intent(), "invitemobile"},
            {ScheduleHelpActivity.class, new Intent(), "schedulehelp"},
        };
        for (Object[] s : screens) {
            if (!only.isEmpty() && !only.contains((String) s[2])) continue;
            open((Class<? extends Activity>) s[0], (Intent) s[1], (String) s[2]);
        }
        DrugData d = new DrugData();
        d.setDrugId("7001");
        d.setDrugName("络活喜");
        d.setCommonName("苯磺酸氨氯地平片");
        BWApplication.drugData = d;
        if (only.isEmpty() || only.contains("drugedit"))
            open(DrugEditActivity.class, new Intent().putExtra("roomType", 0).putExtra("isEdit", true), "drugedit");
    }
}
