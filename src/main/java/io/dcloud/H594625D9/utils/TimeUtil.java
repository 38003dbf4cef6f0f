/*
 * Shows a year-month-day wheel picker limited to a start and end date, with a title telling how
 * many days the highlighted date falls after the start, and reports the confirmed date and its day
 * count through SelTimeListener. selectTimeWithDayTip builds the picker and stores the picker, its
 * title view and the initial title text in static fields that the button and scroll callbacks read
 * later, so only one picker's state is held at a time. Dates travel as yyyy-MM-dd strings through
 * the shared format, and day counts come from DateUtil.getDayBetween measured from startTime.
 */
package io.dcloud.H594625D9.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.TimePickerView;

import io.dcloud.H594625D9.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class TimeUtil {
    public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static TimePickerView pickerView;
    public static TextView titleTv;
    public static String dayAfterStr;//几天后文字提示

    public static void selectTimeWithDayTip(Context context, String beforeStr, String startTime, String endTime, String selTime, SelTimeListener listener) {
        // Returns without showing anything when either range bound or the preselected date is
        // empty by StringUtil's rules, so the listener is not called then.
        if (StringUtil.isEmpty(startTime) || StringUtil.isEmpty(endTime)) return;
        if (StringUtil.isEmpty(selTime)) return;

        // Sets the initial title: zero gives 当天, a positive count such as 3 gives 3天后, and a
        // negative count shows the caller's beforeStr.
        int tipDay = DateUtil.getDayBetween(startTime, selTime);
        if (tipDay == 0) dayAfterStr = "当天";
        else if (tipDay > 0) dayAfterStr = tipDay + "天后";
        else dayAfterStr = beforeStr;

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Calendar selectedDate = Calendar.getInstance();
        // A ParseException leaves the failing calendar and those after it at the current time,
        // while a null parse result throws from requireNonNull, which is not caught here.
        try {
            startDate.setTime(Objects.requireNonNull(format.parse(startTime)));
            endDate.setTime(Objects.requireNonNull(format.parse(endTime)));
            selectedDate.setTime(Objects.requireNonNull(format.parse(selTime)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Runs when returnData is called from the custom submit button, and recomputes the day
        // count for the picked date so the listener gets both values.
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(context, (date, v) -> {//选中事件回调
            String reTime = format.format(date);
            int d = DateUtil.getDayBetween(startTime, reTime);
            listener.selTimeResult(reTime, d);

        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setTitleSize(20)//标题文字大小
                .setTitleText(dayAfterStr)//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setItemVisibleCount(5)//Wheelview 可见数目
                .isAlphaGradient(true)// 透明度渐变效果
                .setLineSpacingMultiplier(2.5F)
                .setTitleColor(ContextCompat.getColor(context, R.color.text_black))//标题文字颜色
                .setSubmitColor(ContextCompat.getColor(context, R.color.text_mainblue))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(context, R.color.text_gray))//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)//默认选中时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.sure);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.cancel);

                        titleTv = v.findViewById(R.id.tv_title);
                        titleTv.setText(dayAfterStr);
                        tvSubmit.setOnClickListener(v1 -> {
                            pickerView.returnData();
                            pickerView.dismiss();
                        });
                        ivCancel.setOnClickListener(v12 -> pickerView.dismiss());
                    }
                })
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)//是否显示為居中值
                .isDialog(false);
        // Retitles the picker while the wheels move; unlike the initial title, dates before
        // startTime show 请选择 rather than beforeStr.
        timePickerBuilder.setTimeSelectChangeListener(date -> {
            int dD = DateUtil.getDayBetween(startTime, format.format(date));
            if (dD < 0) titleTv.setText("请选择");
            else if (dD == 0) titleTv.setText("当天");
            else titleTv.setText(dD + "天后");
        });
        // Stored before show so the submit and cancel handlers, which only run on later taps, find
        // it set.
        pickerView = timePickerBuilder.build();
        pickerView.show(true);

    }

    public interface SelTimeListener {
        void selTimeResult(String datetime, int dayAfter);//结果回调，日期，和几天后
    }
}
