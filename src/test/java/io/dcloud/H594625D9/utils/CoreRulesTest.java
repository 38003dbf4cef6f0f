/*
 * Pins down small helper rules in TimeUtils, FunctionHelper, MathUtls and NetUtls with fixed
 * inputs and expected outputs. A plain Application replaces the app class, so none of the app's
 * own startup runs. The network cases set the active NetworkInfo on the shadow ConnectivityManager
 * and read back what NetUtls derives from it.
 */
package io.dcloud.H594625D9.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the service-time grid, the chat countdown, drug quantities and the no-network screen rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoreRulesTest {

    @Test
    public void weekColumnsRunMondayToSunday() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar monday = Calendar.getInstance();
        // getYearMonthDay(0) must be the Monday of the current week.
        monday.setTime(f.parse(TimeUtils.getYearMonthDay(0)));
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        // Six days after that Monday is the date column 6 must show, and it must be a Sunday.
        monday.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals(f.format(monday.getTime()), TimeUtils.getYearMonthDay(6));
        assertEquals(Calendar.SUNDAY, monday.get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void endTimeParsesWithOrWithoutSeconds() throws Exception {
        long withSeconds = TimeUtils.getMillis("2024-05-06 08:30:00");
        // A time with zero seconds gives the same millis as the same minute without seconds,
        // parsed in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse("2024-05-06 08:30").getTime(), withSeconds);
        assertEquals(withSeconds, TimeUtils.getMillis("2024-05-06 08:30"));
        // Empty and unparsable text give 0 instead of throwing.
        assertEquals(0, TimeUtils.getMillis(""));
        assertEquals(0, TimeUtils.getMillis("soon"));
    }

    @Test
    public void doseCountIsTheNumberBeforeTimes() {
        // The count is the number before 次, written either in digits or as a Chinese numeral (两
        // gives 2).
        assertEquals(3, FunctionHelper.getYongCi("每天3次"));
        assertEquals(2, FunctionHelper.getYongCi("一天两次"));
        assertEquals(1, FunctionHelper.getYongCi("隔天1次"));
        // Text without 次 still yields its leading number, here 2.
        assertEquals(2, FunctionHelper.getYongCi("2周"));
        // Text with no number gives 1.
        assertEquals(1, FunctionHelper.getYongCi("适量"));
    }

    @Test
    public void numbersLoseTrailingZerosAndZeroIdIsEmpty() {
        // Fractional zeros and the point are dropped; null gives "0".
        assertEquals("10", FunctionHelper.TrimEndZero("10.00"));
        assertEquals("0", FunctionHelper.TrimEndZero(null));
        assertEquals("2.5", FunctionHelper.trimZero(2.50));
        // A value that is not a number comes back unchanged.
        assertEquals("abc", FunctionHelper.trimZero("abc"));
        // "0" counts as empty, like null, so a zero id reads as no id.
        assertTrue(FunctionHelper.isEmpty("0"));
        assertTrue(FunctionHelper.isEmpty(null));
        assertFalse(FunctionHelper.isEmpty("hx_12"));
        // Letters and digits alone fail here, while the same kind of string with symbols passes.
        assertTrue(FunctionHelper.isFormatPassword("abc123!@"));
        assertFalse(FunctionHelper.isFormatPassword("abc12345"));
    }

    @Test
    public void aQuotientWithoutEndIsRoundedNotThrown() {
        // 1/3 has no finite decimal, so divide rounds it to 16 places instead of throwing. 1/8
        // keeps its exact 0.125, with no padding.
        assertEquals("0.3333333333333333", MathUtls.divide("1", "3").toPlainString());
        assertEquals("0.125", MathUtls.divide("1", "8").toPlainString());
    }

    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network must give WIFI and count as connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetUtls.NetWorkType.WIFI, NetUtls.getNetworkType(context));
        assertTrue(NetUtls.isConnected(context));

        // A mobile network with subtype LTE maps to NET_4_G.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetUtls.NetWorkType.NET_4_G, NetUtls.getNetworkType(context));

        // With no active network, the state is not connected and the type is UN_KNOWN.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetUtls.isConnected(context));
        assertEquals(NetUtls.NetWorkType.UN_KNOWN, NetUtls.getNetworkType(context));
    }
}
