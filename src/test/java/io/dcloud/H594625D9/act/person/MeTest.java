/*
 * Robolectric tests drive the doctor's own screens against the in-process test server, whose Store
 * keeps each table as JSON rows. Each test logs in, builds an activity, taps or fills its views,
 * and polls with waitFor until the asynchronous replies land. It then checks both the widgets and
 * the Store rows the server wrote. Points totals are summed straight from the "points" table, so
 * the expected numbers follow whatever the seed holds instead of fixed constants. Popup texts are
 * read from the latest popup the shadow application recorded, so each check must directly follow
 * the tap that opened it.
 */
package io.dcloud.H594625D9.act.person;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.Store;
import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.LoginActivity;
import io.dcloud.H594625D9.presenter.api.UserApi;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static io.dcloud.H594625D9.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Me & settings: profile, points and exchange, bank cards, appointments, gifts, logout. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * Fetches the Store on each call instead of caching it in a field, so every read sees the
     * server AppTestSupport is running at that moment.
     */
    private static Store store() {
        return AppTestSupport.server().store();
    }

    private static int points() {
        // The full balance: every row of the seeded doctor, confirmed or not.
        return points(false);
    }

    /** The seeded doctor's points: every row, or only those not waiting for confirmation (status "0" gains). */
    private static int points(boolean available) {
        // Every row needs integral_number and drid. Status is read only when available is true and
        // the row is a gain, because the condition short-circuits.
        int n = 0;
        for (JsonElement e : store().table("points")) {
            JsonObject p = e.getAsJsonObject();
            int v = p.get("integral_number").getAsInt();
            // Only positive rows can be skipped, so exchanges taken off, stored as negative rows,
            // count in both totals. Example: +1500 with status "1", +300 with status "0" and -1000
            // give a balance of 800 and 500 available.
            if (available && v > 0 && "0".equals(p.get("status").getAsString())) continue;
            // Rows of any other doctor are ignored whatever their status.
            if ("10001".equals(p.get("drid").getAsString())) n += v;
        }
        return n;
    }

    private static String popupText() {
        // This is the most recent popup for the whole application, not just for the current
        // activity. If nothing was shown since the tap, an older popup's text is returned, or it
        // fails when there is none at all.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((TextView) p.getContentView().findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void aProfileEditIsSavedAndShownBack() {
        AppTestSupport.login();
        PersonInfoActivity a = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        TextView name = a.findViewById(R.id.et_name);
        // Waiting for the seeded name first means the profile reply has been applied before the
        // introduction is typed over it.
        assertTrue(waitFor(() -> "张明".equals(name.getText().toString())));
        ((TextView) a.findViewById(R.id.et_intro)).setText("专注高血压随访");
        tap(a.findViewById(R.id.public_bottom_tv));
        // The screen finishes only after the save goes through, so this is the signal that the
        // request has ended.
        assertTrue(waitFor(a::isFinishing));
        assertEquals("专注高血压随访", store().find("doctors", "Pkid", "10001").get("Introduction").getAsString());
        // A fresh activity has to load the introduction from the server again, which proves the
        // value was stored and not just left in the old view.
        PersonInfoActivity b = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        TextView intro = b.findViewById(R.id.et_intro);
        assertTrue(waitFor(() -> "专注高血压随访".equals(intro.getText().toString())));
    }

    @Test
    public void pointsAddUpAndAnExchangeIsTakenOff() {
        AppTestSupport.login();
        new UserApi().DoctorInfoGet(PreferenceUtils.getInstance().getUserObjId()); // the doctor's data, as the main screen loads it
        // Both totals are taken before the screen opens, so they hold the seed values the screen
        // is expected to show.
        int balance = points(), available = points(true);
        assertTrue(available < balance); // the seed holds a gain still to be confirmed
        MineScoreActivity m = Robolectric.buildActivity(MineScoreActivity.class).setup().get();
        TextView total = m.findViewById(R.id.use_num_tv);
        // hasDefault is also waited for, so the default-card reply and the totals have both
        // arrived before the three counters are read.
        assertTrue(waitFor(() -> m.hasDefault && String.valueOf(balance).equals(total.getText().toString())));
        // The pending counter is the difference between the two totals; with 800 and 500 it shows
        // 300.
        assertEquals(String.valueOf(balance - available), ((TextView) m.findViewById(R.id.using_num_tv)).getText().toString());
        assertEquals(String.valueOf(available), ((TextView) m.findViewById(R.id.used_num_tv)).getText().toString());

        tap(m.findViewById(R.id.tv_apply)); // 兑换 (after the certification check): the available points go on as "score"
        // peek leaves the intent in the queue, and the getNext call below then takes it off.
        assertTrue(waitFor(() -> shadowOf(m).peekNextStartedActivity() != null));
        Intent apply = shadowOf(m).getNextStartedActivity();
        assertEquals(String.valueOf(available), apply.getStringExtra("score"));
        PointApplyActivity a = Robolectric.buildActivity(PointApplyActivity.class, apply).setup().get();
        TextView card = a.findViewById(R.id.num);
        assertTrue(waitFor(() -> card.getText().toString().endsWith("3445"))); // the default card
        EditText input = a.findViewById(R.id.et_score);
        // Three amounts cover each rule in turn: 999 is below the minimum, available + 1 is over
        // the available amount, and 1000 passes. The last one needs the seed to leave at least
        // 1000 available.
        input.setText("999");
        tap(a.findViewById(R.id.tv_submit));
        assertEquals("您好，时长兑换数量至少为1000，请重新输入", popupText());
        input.setText(String.valueOf(available + 1));
        tap(a.findViewById(R.id.tv_submit));
        assertEquals("您好，时长兑换数量不能超过目前可用时长，请重新输入", popupText());
        input.setText("1000");
        tap(a.findViewById(R.id.tv_submit));
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent success = shadowOf(a).getNextStartedActivity();
        assertEquals(PointApplySuccessActivity.class.getName(), success.getComponent().getClassName());
        PointApplySuccessActivity done = Robolectric.buildActivity(PointApplySuccessActivity.class, success).setup().get();
        assertEquals("1000", ((TextView) done.findViewById(R.id.tv_info_1)).getText().toString());
        // The sum over all rows drops by exactly the amount exchanged, so the exchange is also
        // recorded in the points table and not only as a cash draw.
        assertEquals(balance - 1000, points());
        JsonObject draw = store().find("cashdraws", "cash_point", "1000");
        assertNotNull(draw);
        // A new draw starts with status 0.
        assertEquals(0, draw.get("status").getAsInt());
    }

    @Test
    public void anExchangeBelowTheMinimumIsRefusedWhenTheBalanceIsLow() {
        AppTestSupport.login();
        // The score extra of 500 is below the minimum itself. That selects a different refusal
        // text from the one the full-balance test gets for the same 999.
        PointApplyActivity a = Robolectric.buildActivity(PointApplyActivity.class, new Intent().putExtra("score", "500")).setup().get();
        TextView card = a.findViewById(R.id.num);
        // The default card must have loaded before submitting, since the card text is empty until
        // the reply arrives.
        assertTrue(waitFor(() -> !card.getText().toString().isEmpty()));
        ((EditText) a.findViewById(R.id.et_score)).setText("999");
        tap(a.findViewById(R.id.tv_submit));
        assertEquals("您好，每次时长兑换数须大于1000，\n您当前兑换时长小于1000，请重新输入", popupText());
    }

    @Test
    public void aBankCardAddedIsListedAndCanBeDeleted() {
        AppTestSupport.login();
        BankcardAddActivity a = Robolectric.buildActivity(BankcardAddActivity.class).setup().get();
        TextView bank = a.findViewById(R.id.et_bank);
        // The bank picker has nothing to offer until the bank list reply arrives. So each poll
        // opens it again and presses done, until the field shows the first bank.
        assertTrue(waitFor(() -> {
            tap(a.findViewById(R.id.linebank));
            tap(a.findViewById(R.id.tv_done)); // the first bank of MasterData/banklist
            return "中国工商银行".equals(bank.getText().toString());
        }));
        ((TextView) a.findViewById(R.id.et_name)).setText("张明");
        ((TextView) a.findViewById(R.id.et_bank_sub)).setText("东城支行");
        ((TextView) a.findViewById(R.id.et_bankno)).setText("6222020200998877665");
        tap(a.findViewById(R.id.save));
        assertTrue(waitFor(a::isFinishing));
        assertNotNull(store().find("bank_cards", "card_no", "6222020200998877665"));

        MineBankcardActivity l = Robolectric.buildActivity(MineBankcardActivity.class).setup().get();
        ListView list = l.findViewById(R.id.data_xlv);
        // row only sees laid-out children, so this also waits for the list to be drawn.
        assertTrue(waitFor(() -> row(list, "6222020200998877665") != null));
        tap(l.findViewById(R.id.right_tv)); // edit mode
        tap(row(list, "6222020200998877665").findViewById(R.id.ivselect));
        tap(l.findViewById(R.id.tv_confirm)); // 设为默认卡: the card's bare id
        // The new card becoming default clears the flag on the seeded default card, as the next
        // check shows. Only one card is default at a time.
        assertTrue(waitFor(() -> store().find("bank_cards", "card_no", "6222020200998877665").get("is_default").getAsBoolean()));
        assertFalse(store().find("bank_cards", "card_no", "6222020200112233445").get("is_default").getAsBoolean());
        TextView edit = l.findViewById(R.id.right_tv);
        assertTrue(waitFor(() -> "编辑".equals(edit.getText().toString()))); // the reply has left edit mode

        tap(edit); // edit mode again: the card is still the one selected
        tap(l.findViewById(R.id.tv_del));
        // Deleting first asks for confirmation in a popup, and the row goes only after its OK.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(confirm.getContentView().findViewById(R.id.tv_item_ok));
        assertTrue(waitFor(() -> store().find("bank_cards", "card_no", "6222020200998877665") == null));
        assertTrue(waitFor(() -> row(list, "6222020200998877665") == null));
        // Once the selected card is removed, the seeded card is the default again.
        assertTrue(store().find("bank_cards", "card_no", "6222020200112233445").get("is_default").getAsBoolean());
    }

    /** The laid-out row of the list that shows the card, null if none. */
    private static android.view.View row(ListView list, String cardNo) {
        // Only rows that are currently laid out are scanned, so a card scrolled out of view reads
        // as null. Rows without a tv_cardno view are passed over.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView no = list.getChildAt(i).findViewById(R.id.tv_cardno);
            if (no != null && cardNo.equals(no.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void appointmentsAndGiftsAreCounted() {
        AppTestSupport.login();
        MineAppointmentActivity a = Robolectric.buildActivity(MineAppointmentActivity.class).setup().get();
        TextView pending = a.findViewById(R.id.doing_num_tv);
        assertTrue(waitFor(() -> "1".equals(pending.getText().toString()))); // the seeded phone appointment
        ListView list = a.findViewById(R.id.data_xlv);
        tap(a.findViewById(R.id.appoint_failed_rl)); // 已失败: none
        // The adapter is null until the first reply, so it is checked before its count.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 0));
        tap(a.findViewById(R.id.appoint_doing_rl)); // 进行中: listed by the op_status the app sends
        // The adapter count and the laid-out rows must both be one, so the list is also drawn and
        // not just filled.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1));
        HeartandPatientInviteAty h = Robolectric.buildActivity(HeartandPatientInviteAty.class).setup().get();
        TextView flowers = h.findViewById(R.id.tv_num_1);
        // A contains check, so any text holding the digit 1 passes.
        assertTrue(waitFor(() -> flowers.getText().toString().contains("1")));
    }

    @Test
    public void logoutClearsTheStoredAccount() {
        AppTestSupport.login();
        // Confirms the login stored the seeded id, so the empty id checked below really comes from
        // logging out.
        assertEquals("10001", PreferenceUtils.getInstance().getUserObjId());
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(s.findViewById(R.id.tv_logout));
        // Both the logout flag and the cleared id are awaited, since they are written after the
        // tap returns.
        assertTrue(waitFor(() -> PreferenceUtils.getInstance().isLogout() && "".equals(PreferenceUtils.getInstance().getUserObjId())));
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }
}
