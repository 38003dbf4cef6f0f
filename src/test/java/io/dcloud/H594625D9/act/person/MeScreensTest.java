/*
 * Walks the deeper screens of the Me tab: the points detail list and two of its items, sub-account
 * permissions down to the third level, the assistant's number, and the gift, help and lucky-draw
 * pages. Many hops go from one screen to the next by taking the intent the previous screen
 * started, via getNextStartedActivity, and building the next activity from it. That way the extras
 * the app passes are the ones used. rows unwraps a HeaderViewListAdapter so that counts cover data
 * rows only. page and html reach the Android WebView that sits as the first child of the webview
 * container.
 */
package io.dcloud.H594625D9.act.person;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.MainActivity;
import io.dcloud.H594625D9.act.luckdraw.LuckDrawWebAty;
import io.dcloud.H594625D9.act.luckdraw.MyLuckDrawAty;
import io.dcloud.H594625D9.act.luckdraw.MyLuckDrawPointAty;
import io.dcloud.H594625D9.act.subaccount.CreatSubAccountAty;
import io.dcloud.H594625D9.act.subaccount.SetChildChildSubAty;
import io.dcloud.H594625D9.act.subaccount.SetChildSubAty;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static io.dcloud.H594625D9.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Me & settings, the deeper screens: points detail and one item, third-level permissions, the assistant, help pages. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    /**
     * After unwrapping, getCount counts data rows only. A list with 7 data rows and a footer
     * reports 7 here, while list.getCount reports 8.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Taps the detail row whose description is desc and opens the screen it starts. */
    private static PointItemDetailActivity openItem(PointDetailActivity d, ListView list, String desc) {
        // A ListView lays out only visible rows, so each position is scrolled to first. The child
        // index is the position minus the first visible position: position 9 with first visible 6
        // is child 3.
        for (int i = 0; i < list.getCount(); i++) { // the laid-out rows, scrolled to as a user does
            list.setSelection(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // row is null when the position did not land on a laid-out child; that position is
            // skipped.
            android.view.View row = list.getChildAt(i - list.getFirstVisiblePosition());
            TextView d2 = row == null ? null : row.findViewById(R.id.tv_desc);
            if (d2 != null && desc.equals(d2.getText().toString())) {
                tap(row.findViewById(R.id.rl_detail));
                return Robolectric.buildActivity(PointItemDetailActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
            }
        }
        // Reached only when no laid-out row had that description.
        throw new AssertionError("no row " + desc);
    }

    @Test
    public void pointsDetailListsByMonthAndOpensAnItem() {
        AppTestSupport.login();
        MineScoreActivity m = Robolectric.buildActivity(MineScoreActivity.class).setup().get();
        assertTrue(waitFor(() -> m.findViewById(R.id.tab1).isEnabled()));
        tap(m.findViewById(R.id.tab1)); // 总时长
        PointDetailActivity d = Robolectric.buildActivity(PointDetailActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        ListView list = d.findViewById(R.id.data_xlv);
        // 7 is counted on the unwrapped adapter, so headers and footers are left out.
        assertTrue(waitFor(() -> rows(list).getCount() == 7)); // three months and their four rows

        PointItemDetailActivity reg = openItem(d, list, "患者注册奖励");
        TextView registrant = reg.findViewById(R.id.tv_01);
        assertTrue(waitFor(() -> "李娜".equals(registrant.getText().toString())));
        assertEquals("张明", ((TextView) reg.findViewById(R.id.tv_02)).getText().toString());
        assertEquals("500", ((TextView) reg.findViewById(R.id.tv_point_get)).getText().toString());

        PointItemDetailActivity rx = openItem(d, list, "问诊处方购药奖励");
        TextView patient = rx.findViewById(R.id.tv_name);
        assertTrue(waitFor(() -> "姓名:张伟".equals(patient.getText().toString())));
        assertEquals("临床诊断:高血压", ((TextView) rx.findViewById(R.id.tv_detail)).getText().toString());
        assertEquals(1, ((ListView) rx.findViewById(R.id.lv_drugs)).getAdapter().getCount());

        tap(d.findViewById(R.id.right_tv)); // 筛选
        // The filter is a PopupWindow, reached through the application shadow's latest popup.
        android.view.View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView sources = filter.findViewById(R.id.recyclerView3);
        // The RecyclerView's holder for position 5 is awaited before it is tapped.
        assertTrue(waitFor(() -> sources.findViewHolderForAdapterPosition(5) != null));
        tap(sources.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.parent_ll)); // 用户入驻
        tap(filter.findViewById(R.id.tv_done));
        // After filtering, only the chosen source's month row and its one entry remain.
        assertTrue(waitFor(() -> rows(list).getCount() == 2)); // its month and the registration
    }

    @Test
    public void aThirdLevelPermissionIsSavedWithTheSubAccount() {
        AppTestSupport.login();
        CreatSubAccountAty a = Robolectric.buildActivity(CreatSubAccountAty.class).setup().get();
        ListView groups = a.findViewById(R.id.listview);
        // Waits for the four groups in the adapter and for laid-out children, because the taps
        // need views.
        assertTrue(waitFor(() -> groups.getAdapter().getCount() == 4 && groups.getChildCount() > 0));
        tap(groups.getChildAt(0).findViewById(R.id.all)); // 首页
        SetChildSubAty c = Robolectric.buildActivity(SetChildSubAty.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView sub = c.findViewById(R.id.listview);
        assertTrue(waitFor(() -> sub.getChildCount() > 2));
        tap(sub.getChildAt(2).findViewById(R.id.iv_go)); // 推荐用药 >
        SetChildChildSubAty cc = Robolectric.buildActivity(SetChildChildSubAty.class, shadowOf(c).getNextStartedActivity()).setup().get();
        assertEquals("推荐用药", ((TextView) cc.findViewById(R.id.tv)).getText().toString());
        ListView third = cc.findViewById(R.id.listview);
        assertTrue(waitFor(() -> third.getChildCount() > 0));
        tap(third.getChildAt(0).findViewById(R.id.iv_sw)); // 推荐购买 on
        tap(cc.findViewById(R.id.sure));
        // Once cc has finished, the choice is read from the static BWApplication.allAssInfo tree:
        // group 0, then child 2, then its child 0.
        assertTrue(cc.isFinishing());
        assertTrue(BWApplication.allAssInfo.get(0).getChildGroup().get(2).getChildGroup().get(0).isOpen());

        ((TextView) a.findViewById(R.id.input1)).setText("王助理");
        ((TextView) a.findViewById(R.id.input2)).setText("13900000008");
        ((TextView) a.findViewById(R.id.input3)).setText("abc123");
        tap(a.findViewById(R.id.sure));
        assertTrue(waitFor(a::isFinishing));
        backend.Store st = AppTestSupport.server().store();
        // The new assistant is found by phone number, and its assistId links it to its rows in
        // assistRights.
        String id = st.find("assistants", "mobileNo", "13900000008").get("assistId").getAsString();
        boolean open = false;
        for (com.google.gson.JsonElement e : st.table("assistRights")) {
            com.google.gson.JsonObject g = e.getAsJsonObject();
            // Only this assistant's group with groupId "1" is read. Its childGroup path (2, then
            // 0) is the same path checked in memory above.
            if (id.equals(g.get("drid").getAsString()) && "1".equals(g.get("groupId").getAsString())) {
                open = g.getAsJsonArray("childGroup").get(2).getAsJsonObject().getAsJsonArray("childGroup").get(0).getAsJsonObject().get("open").getAsBoolean();
            }
        }
        assertTrue(open);
    }

    @Test
    public void theMeTabsAssistantIsCalledAtTheNumberTheServerGives() {
        AppTestSupport.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.view_04));
        RecyclerView functions = main.findViewById(R.id.recyclerview);
        // Polls until the grid has 10 items and the helper phone preference holds the server's
        // number, both set before the number is used below.
        assertTrue(waitFor(() -> functions.getAdapter() != null && functions.getAdapter().getItemCount() == 10
                && "13900000000".equals(PreferenceUtils.getInstance().getHelperPhone()))); // MasterData/globalData
        assertTrue(waitFor(() -> functions.findViewHolderForAdapterPosition(8) != null));
        tap(functions.findViewHolderForAdapterPosition(8).itemView); // 医生助理
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MineAssistantActivity.class.getName(), next.getComponent().getClassName());
        MineAssistantActivity a = Robolectric.buildActivity(MineAssistantActivity.class, next).setup().get();
        tap(a.findViewById(R.id.public_bottom_tv));
        // The call confirmation is a popup, and its ok button's text carries the number.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView call = p.getContentView().findViewById(R.id.tv_item_ok);
        assertEquals("联系13900000000", call.getText().toString());
        tap(call);
        // The dial intent is read from the application's shadow, not the activity's.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:13900000000", dial.getData().toString());
    }

    @Test
    public void giftsAndTheHelpPagesShowTheStandInsContent() {
        AppTestSupport.login();
        HeartActivity h = Robolectric.buildActivity(HeartActivity.class).setup().get();
        ListView gifts = h.findViewById(R.id.data_xlv);
        assertTrue(waitFor(() -> rows(gifts).getCount() == 3 && "1".equals(((TextView) h.findViewById(R.id.tv_num_2)).getText().toString())));
        // all of them on page 1 of 20 rows: no 查看更多 footer
        android.view.ViewGroup footer = (android.view.ViewGroup) gifts.getAdapter().getView(gifts.getAdapter().getCount() - 1, null, gifts);
        assertEquals(android.view.View.GONE, footer.getChildAt(0).getVisibility());

        CaseFeeIntroActivity intro = Robolectric.buildActivity(CaseFeeIntroActivity.class, new Intent().putExtra("caseType", 2)).setup().get();
        assertEquals("电话咨询介绍", ((TextView) intro.findViewById(R.id.title_tv)).getText().toString());
        // html is the data last passed to loadDataWithBaseURL; it is null until that call happens.
        assertTrue(waitFor(() -> "<p>电话咨询：按次收费。</p>".equals(html(intro))));
        CaseHelpActivity help = Robolectric.buildActivity(CaseHelpActivity.class).setup().get();
        assertTrue(waitFor(() -> html(help) != null && html(help).contains("出诊时间")));

        // the activity's page, on the stand-in; its points total as the points history gives it
        MyLuckDrawAty draws = Robolectric.buildActivity(MyLuckDrawAty.class).setup().get();
        ListView activities = draws.findViewById(R.id.lv_luckdraw);
        assertTrue(waitFor(() -> activities.getChildCount() == 1));
        MyLuckDrawPointAty history = Robolectric.buildActivity(MyLuckDrawPointAty.class).setup().get();
        TextView historyTotal = history.findViewById(R.id.point);
        assertTrue(waitFor(() -> !historyTotal.getText().toString().isEmpty()));
        // The two screens' totals are compared with each other, not with a fixed number.
        assertEquals(historyTotal.getText().toString(), ((TextView) draws.findViewById(R.id.point)).getText().toString());
        tap(activities.getChildAt(0).findViewById(R.id.tv3)); // 抽奖
        LuckDrawWebAty web = Robolectric.buildActivity(LuckDrawWebAty.class, shadowOf(draws).getNextStartedActivity()).setup().get();
        assertEquals("年终积分抽奖", ((TextView) web.findViewById(R.id.title_tv)).getText().toString());
        // getLastLoadedUrl gives the URL last passed to loadUrl. The page at that URL is then
        // fetched over HTTP from the test server to check its content.
        String url = page(web).getLastLoadedUrl();
        assertEquals(AppTestSupport.server().hostUrl() + "files/luckdraw.html", url);
        // try-with-resources closes the stream. An IOException becomes an AssertionError, so the
        // test fails without declaring a checked exception.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("年终积分抽奖"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The shadow of the Android web view inside the X5 stand-in of a screen. */
    private static org.robolectric.shadows.ShadowWebView page(android.app.Activity a) {
        // Throws ClassCastException if the container's first child is not a WebView.
        return shadowOf((android.webkit.WebView) ((android.view.ViewGroup) a.findViewById(R.id.webview)).getChildAt(0));
    }

    private static String html(android.app.Activity a) {
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d = page(a).getLastLoadDataWithBaseURL();
        return d == null ? null : d.data;
    }
}
