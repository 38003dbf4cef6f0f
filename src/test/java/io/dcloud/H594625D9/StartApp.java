package io.dcloud.H594625D9;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import io.dcloud.H594625D9.act.AppLoadingActivity;

import static org.robolectric.Shadows.shadowOf;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/**
 * The README's start command: `mvn -B test -Dtest=StartApp` starts the backend stand-in and the
 * launcher activity, follows the screens the app opens by itself, prints each and saves a
 * screenshot under shots/. A new user's first run shows the consent popup and the guide pages
 * (agreed and leafed through as a user would); with -Dlogin=PHONE:PASSWORD the login screen is
 * filled in and sent, so the walk goes on into the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int shot;

    @Test
    public void walk() throws Exception {
        System.out.println("backend stand-in: " + AppTestSupport.server().apiUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent next = new Intent(app, AppLoadingActivity.class);
        String login = System.getProperty("login");
        for (int step = 0; next != null && step < 8; step++) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(cls, next).setup().get();
            System.out.println("reached: " + cls.getSimpleName());
            settle(500);
            Intent[] started = {null};
            // The app moves on by itself (timers, answers); a popup waiting for the user is answered as a user would.
            AppTestSupport.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null || popup() != null);
            save(a.getWindow().getDecorView(), cls.getSimpleName());
            PopupWindow p = popup();
            if (started[0] == null && p != null) {
                save(p.getContentView(), cls.getSimpleName() + "-popup");
                View ok = p.getContentView().findViewById(R.id.btn_ok);
                if (ok != null) tap(ok);
            }
            if (started[0] == null && a.findViewById(R.id.vp_guide) != null) {
                ViewPager pager = a.findViewById(R.id.vp_guide);
                for (int i = 1; i < pager.getAdapter().getCount(); i++) {
                    pager.setCurrentItem(i, false);
                    settle(300);
                    save(a.getWindow().getDecorView(), cls.getSimpleName() + "-" + i);
                }
                tap(a.findViewById(R.id.view_go));
            }
            if (started[0] == null && login != null && a.findViewById(R.id.tv_logon_submit) != null) {
                ((EditText) a.findViewById(R.id.et_logon_account)).setText(login.split(":")[0]);
                ((EditText) a.findViewById(R.id.et_logon_password)).setText(login.split(":")[1]);
                tap(a.findViewById(R.id.agreeMode));
                tap(a.findViewById(R.id.tv_logon_submit));
            }
            if (started[0] == null) AppTestSupport.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
            if (started[0] == null && a.findViewById(R.id.view_04) != null) {
                for (int tab : new int[]{R.id.view_02, R.id.view_03, R.id.view_04, R.id.view_01}) {
                    tap(a.findViewById(tab));
                    settle(2000);
                    save(a.getWindow().getDecorView(), cls.getSimpleName() + "-tab" + a.getResources().getResourceEntryName(tab));
                }
            }
            next = started[0];
        }
        System.out.println("stopped: " + (next == null ? "the app waits for the user" : "step limit"));
    }

    /** Lets answers arrive and the main looper run for a while. */
    private static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** Draws the view (laid out to the screen if it is not yet) into shots/NN-name.png. */
    private void save(View v, String name) throws Exception {
        if (v.getWidth() == 0) {
            android.util.DisplayMetrics m = v.getResources().getDisplayMetrics();
            v.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, m.widthPixels, m.heightPixels);
        }
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        v.draw(c);
        File dir = new File("shots");
        dir.mkdirs();
        File f = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + f.getPath());
    }
}
