/*
 * Shows a year-month-day picker with a custom layout and hands the chosen date back as text.
 * selectTime parses the initial, earliest and latest dates from dash-separated strings, builds the
 * picker, keeps it in a static field and shows it. The custom submit button makes the picker
 * return its data, which fires the selection callback; that callback formats the date as
 * yyyy-MM-dd and passes it to SelTimeListener.
 */
package io.dcloud.H594625D9.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import io.dcloud.H594625D9.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelTimeUtils {

    /**
     * Holds the last picker built. The custom buttons read it at click time, so they act on the
     * picker most recently created by selectTime.
     */
    private static TimePickerView pvTime;

    public static void selectTime(Context context, final String title, String nowStartTime, String nowEndTime, String CurrentTime, final SelTimeUtils.SelTimeListener selTimeListener) {
        // Each date string must split into at least three numeric parts ordered year, month, day.
        // Otherwise parseInt or the array index throws before any picker is shown.
        final String[] strings = CurrentTime.split("-");
        final String[] strings2 = nowStartTime.split("-");
        final String[] strings3 = nowEndTime.split("-");
        Calendar selectedDate = Calendar.getInstance();
        // Calendar months start at 0, so a month part of 3 becomes index 2. Only year, month and
        // day are set; the time of day stays at the current time.
        selectedDate.set(Integer.parseInt(strings[0]), Integer.parseInt(strings[1]) - 1, Integer.parseInt(strings[2]));
        Calendar startDate = Calendar.getInstance();
        startDate.set(Integer.parseInt(strings2[0]), Integer.parseInt(strings2[1]) - 1, Integer.parseInt(strings2[2]));
        Calendar endDate = Calendar.getInstance();
        endDate.set(Integer.parseInt(strings3[0]), Integer.parseInt(strings3[1]) - 1, Integer.parseInt(strings3[2]));
        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // A new formatter is made for each callback. The result always has a two-digit
                // month and day, whatever form the input strings had.
                SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                String timeStr = simpleDate.format(date);
                selTimeListener.selTimeResult(timeStr);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText(title)//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setItemVisibleCount(5)
                .isAlphaGradient(true)
                .setLineSpacingMultiplier(2.4f)
                .setTitleColor(ContextCompat.getColor(context, R.color.text_black))//标题文字颜色
                .setSubmitColor(ContextCompat.getColor(context, R.color.text_mainblue))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(context, R.color.text_gray))//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)// 当前选中的日期
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own title and buttons. This sets the
                        // title text and wires submit to returnData, which fires onTimeSelect
                        // above, and then dismisses the picker.
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.sure);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.cancel);
                        final TextView tvtitle = (TextView) v.findViewById(R.id.titlename);
                        tvtitle.setText(title);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvTime.returnData();
                                pvTime.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel dismisses without calling returnData, so the listener is
                                // never told.
                                pvTime.dismiss();
                            }
                        });
                    }
                })
                .setLabel("年", "月", "日", "时", "分", "秒")//各列的标签
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show(true);
    }

    public interface SelTimeListener {
        /**
         * 选择数据回调
         *
         * @param value 选中的日期，格式为yyyy-MM-dd
         */
        void selTimeResult(String value);
    }
}
