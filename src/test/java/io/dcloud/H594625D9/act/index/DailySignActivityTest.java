/*
 * Tests the daily check-in screen, its dialog and its calendar adapter. Signing updates the streak
 * text, the button text and the static BWApplication.signedHm map of signed days. A second tap
 * sends nothing more to the store. The adapter test fills signedHm itself and checks the blank
 * cells before day 1 and the mark on a signed day.
 */
package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.index.sign.AdapterDate;
import io.dcloud.H594625D9.act.index.sign.DateUtil;
import io.dcloud.H594625D9.dialog.SignDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Daily check-in: signing marks today in the calendar and counts in the signed days. */
@RunWith(RobolectricTestRunner.class)
public class DailySignActivityTest {

    @Test
    public void signingMarksTodayAndCountsTheStreak() {
        AppTestSupport.login();
        // isSign false opens the screen as not yet signed today, so the sign button stays active.
        DailySignActivity a = Robolectric.buildActivity(DailySignActivity.class, new Intent().putExtra("isSign", false)).setup().get();
        TextView info = a.findViewById(R.id.tv_info_2);
        // The streak text shows once the check-in data has loaded, and only then is the tap made.
        assertTrue(AppTestSupport.waitFor(() -> info.getText().toString().startsWith("已连续签到")));
        TextView sign = a.findViewById(R.id.tv_sign);
        tap(sign);
        // Today's day of the month is the key the screen puts into signedHm once signing succeeds.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The store held no check-in before, so the streak after signing is 1.
        assertTrue(AppTestSupport.waitFor(() -> "已连续签到1天".equals(info.getText().toString())));
        assertEquals("今日已签到", sign.getText().toString());
        assertTrue(BWApplication.signedHm.containsKey(today));
        // a second tap sends nothing: the server still holds one check-in
        tap(sign);
        // The table is read right after the second tap, so it must still hold only the first
        // check-in.
        assertEquals(1, AppTestSupport.server().store().table("signs").size());
    }

    @Test
    public void theSignDialogTakesATitleAndContentView() {
        AppTestSupport.login();
        DailySignActivity a = Robolectric.buildActivity(DailySignActivity.class, new Intent().putExtra("isSign", true)).setup().get();
        // getInstance takes the dialog type, and the setters return the dialog, so the calls can
        // be chained.
        SignDialog d = SignDialog.getInstance(a, SignDialog.SIGN_FAILED_TYPE).setTitle("签到未完成").setIcon(0);
        d.addContentView(new View(a));
        assertEquals("签到未完成", ((TextView) d.getContentView().findViewById(R.id.tv_title)).getText().toString());
        // The dialog is closed so that it does not stay open after the test.
        d.closeDialog();
    }

    @Test
    public void theCalendarPadsTheFirstWeekAndMarksSignedDays() {
        // signedHm is static and the first test puts today into it, so it is cleared before only
        // day 2 is marked.
        BWApplication.signedHm.clear();
        BWApplication.signedHm.put(2, 2);
        AdapterDate adapter = new AdapterDate(RuntimeEnvironment.getApplication());
        // Worked example: if getFirstDayOfMonth gives 4, there are 3 blank cells, and a 31-day
        // month gives 3 + 31 = 34 cells.
        int pad = DateUtil.getFirstDayOfMonth() - 1;
        assertEquals(pad + DateUtil.getCurrentMonthLastDay(), adapter.getCount());
        // The cell right after the blanks holds day 1.
        assertEquals(1, adapter.getItem(pad));
        GridView parent = new GridView(RuntimeEnvironment.getApplication());
        // Position pad + 1 is day 2, which is signed; pad + 2 is day 3, which is not.
        TextView signed = adapter.getView(pad + 1, null, parent).findViewById(R.id.tvWeek);
        TextView other = adapter.getView(pad + 2, null, parent).findViewById(R.id.tvWeek);
        assertEquals("2", signed.getText().toString());
        // A signed day gets a background on tvWeek, and an unsigned one has none.
        assertTrue(signed.getBackground() != null);
        assertFalse(other.getBackground() != null);
    }
}
