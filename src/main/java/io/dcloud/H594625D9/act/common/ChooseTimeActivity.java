/*
 * Shows a date or date-time picker popup and returns the chosen value to the caller as the string
 * extra "time" with RESULT_OK. onCreate reads two extras: "ishide" shortens the output pattern to
 * a date only and is passed to the popup, and "currentDate" sets the starting point, with the
 * current time used when it is empty. The popup is built and shown each time the window gains
 * focus. Choosing, cancelling or dismissing ends the activity through the overridden finish, which
 * applies the push_bottom transitions.
 */
package io.dcloud.H594625D9.act.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.widget.picker.TimePopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChooseTimeActivity extends BaseActivity {
    /**
     * An instance field rather than a constant, because onCreate may replace it with the date-only
     * pattern before the popup reads it.
     */
    public String FORMAT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    private boolean ishide = false;
    private String currentDate = "";

    private TimePopupWindow pwTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_time);
        ishide = getIntent().getBooleanExtra("ishide", false);
        currentDate = getIntent().getStringExtra("currentDate");
        if (ishide) {
            FORMAT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd";
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The popup waits for focus, when the activity's window is attached and can host it. Each
        // focus gain builds a new popup.
        if (hasFocus) {
            if (StringUtil.isEmpty(currentDate)) {
                initTimeView(TimePopupWindow.Type.ALL, FORMAT_YYYY_MM_DD_HH_MM,"");
                pwTime.showAtLocation(findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0, new Date());
            } else {
                initTimeView(TimePopupWindow.Type.ALL, FORMAT_YYYY_MM_DD_HH_MM,currentDate);
                pwTime.showAtLocation(findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0, DateUtil.getStampDate(currentDate));
            }
        }
    }

    private void initTimeView(TimePopupWindow.Type type, final String dateFormat,String date) {
        pwTime = new TimePopupWindow(this, type, ishide, date);
        if (!TextUtils.isEmpty(date)) {
            pwTime.setTime(DateUtil.getStampDate(date));
        } else {
            pwTime.setTime(new Date());
        }

        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                // The value is formatted with the pattern captured when the listener was built, so
                // it gives "yyyy-MM-dd" text when ishide is set.
                b.putString("time", getTime(date, dateFormat));
                intent.putExtras(b);
                ChooseTimeActivity.this.setResult(RESULT_OK, intent);
                pwTime.dismiss();
                ChooseTimeActivity.this.finish();
            }

            @Override
            public void onCancel() {
                pwTime.dismiss();
                ChooseTimeActivity.this.finish();
            }
        });
        // Any dismissal, such as a touch outside, also ends the activity unless
        // FunctionHelper.isDestroy(this) reports true.
        pwTime.setOnDismissListener(() -> {
            if (FunctionHelper.isDestroy(this)) return;
            finish();
        });
    }

    public static String getTime(Date date, String dateFormat) {
        // Formats with Locale.CHINA; HH in the pattern gives 24-hour time.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.CHINA);
        return format.format(date);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set right after finish() so it applies to this exit.
        XHThis.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }
}
