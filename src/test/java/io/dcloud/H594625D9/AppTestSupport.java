package io.dcloud.H594625D9;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import backend.StandInServer;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.UserApi;
import io.dcloud.H594625D9.toast.ToastUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the app's Robolectric tests: the backend stand-in in-process, the app pointed at it,
 * and a login with the seeded account through the app's own login code.
 */
public final class AppTestSupport {
    /** The seeded doctor of stubs/backend/seed/account.json. */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    private static StandInServer server;
    /** The application the statics were last cleared for: a test's later calls (in waits too) leave them be. */
    private static Object clearedFor;

    private AppTestSupport() {
    }

    /**
     * Starts the stand-in once per test JVM and points ConstData's hosts at it. Statics that hold
     * an earlier test's application or screen are cleared once per test's application (a later
     * call, from a wait too, would pull the preferences from under a request under way):
     * PreferenceUtils' preferences (bound again to this test's application, so each test starts
     * with empty stored preferences), the LoadingDialog of an earlier screen and the application ToastUtils was started with (the
     * launch screen starts it; until then toasts are plain ones, as in every test that starts
     * elsewhere).
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        if (clearedFor != RuntimeEnvironment.getApplication()) {
            clearedFor = RuntimeEnvironment.getApplication();
            clearStatic(PreferenceUtils.class, "mSharedPreferences");
            clearStatic(LoadingDialog.class, "instance");
            clearStatic(ToastUtils.class, "sApplication");
        }
        // the fast-tap guard's last tap times, or one test's tap swallows the next test's first
        setStatic(FunctionHelper.class, "lastClickTime", 0L);
        setStatic(FunctionHelper.class, "lastDoubleClickTime", 0L);
        System.setProperty("app.api", server.apiUrl());
        // the app adds "/yy/..." to its host itself: it is given the host without the trailing slash
        String host = server.hostUrl().replaceAll("/$", "");
        System.setProperty("app.host", host);
        ConstData.GENERAL_URL = server.apiUrl();
        ConstData.Host_URL = host;
        return server;
    }

    private static void clearStatic(Class<?> c, String field) {
        setStatic(c, field, null);
    }

    private static void setStatic(Class<?> c, String field, Object value) {
        try {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs in as LoginActivity does: stores the account and password, calls UserApi.LogonGet
     * (which stores the tokens; forcing a session of another device off, as the login screen's
     * prompt does) and marks the user logged in, as MainActivity does on start. Returns the
     * server's answer.
     */
    public static String login() {
        return login(PHONE, PASSWORD);
    }

    /** As login(), with another account of the stand-in. */
    public static String login(String phone, String password) {
        server();
        PreferenceUtils.getInstance().saveAccount(phone);
        PreferenceUtils.getInstance().savePassword(password);
        String answer = new UserApi().LogonGet("1");
        PreferenceUtils.getInstance().setLogout(false);
        return answer;
    }

    /**
     * Taps v as a user would: it must be shown, laid out with a size and, once scrolled to, on
     * screen; an AssertionError names the view that a user could not tap. Returns performClick's answer.
     */
    public static boolean tap(View v) {
        if (v == null) throw new AssertionError("no view to tap");
        shadowOf(Looper.getMainLooper()).idle();
        String name = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
        if (!v.isShown()) throw new AssertionError("not shown: " + name);
        if (v.getWidth() == 0 || v.getHeight() == 0) throw new AssertionError("0 px: " + name + " " + v.getWidth() + "x" + v.getHeight());
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        if (!v.getGlobalVisibleRect(new Rect())) throw new AssertionError("off screen: " + name);
        return v.performClick();
    }

    /** Every text shown under a view, '|'-separated. */
    public static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The text of the latest toast, whether made by Toast.makeText or shown as a custom view (ToastUtils). */
    public static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        return t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the main looper, its clock going along with real time, until the condition holds
     * (answers arrive on other threads); false after 60 s, room enough for a shared, loaded machine.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
