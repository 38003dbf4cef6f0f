/*
 * Edits a follow-up plan: the user enters a name, picks a patient, a plan start date and a daily
 * send time, and builds a list of dated schedule entries, each carrying free-text content, sheet
 * items or both. The entries live in scheduleList. After every change the list is re-sorted by
 * days after the start, each entry is flagged when it falls in the same year as the one before it,
 * and the list is pushed into the adapter. A planId extra loads an existing plan and locks its
 * name, patient and start date; a templateId extra loads a template and recomputes its dates from
 * today. Sheet selections pass through the shared BWApplication.sheetMap to SelSheetActivity and
 * come back in onActivityResult. The start button posts the whole plan as JSON and opens its
 * detail screen, while the right-hand button saves the entries as a reusable template.
 */
package io.dcloud.H594625D9.act.followup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.followup.adapter.EditPlanAdapter;
import io.dcloud.H594625D9.act.followup.bean.PlanDetailBean;
import io.dcloud.H594625D9.act.followup.bean.TemplateDetailBean;
import io.dcloud.H594625D9.act.followup.bean.UserBriefBean;
import io.dcloud.H594625D9.act.followup.bean.YearScheduleBean;
import io.dcloud.H594625D9.act.followup.model.ScheduleBean;
import io.dcloud.H594625D9.act.followup.model.SheetBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.DateUtil;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.TimeUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFollowPlanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell a patient-picker result from a sheet-picker
     * result.
     */
    final int REQ_PATIENT = 1987;
    final int REQ_SHEET = 1988;
    TextView start_tv, addTime, planBeginTime, batchAdd;
    LinearLayout addMode, selPatient;
    TextView sendTime, patientInfo;
    ImageView iv_down, more;
    RecyclerView recyclerView;
    /**
     * Holds the start date. It is the lower bound for every entry's date picker and the base from
     * which entry dates are recomputed. Other code splits it on "-" into year, month and day.
     */
    String planStartTime = ""; // 方案开始时间
    View view_right;
    TextView right_tv;
    /**
     * Entries shown by the adapter. Each change is followed by sorting, setFlagToList and
     * setNewData, so the order and the same-year flags stay consistent with what is displayed.
     */
    CopyOnWriteArrayList<ScheduleBean> scheduleList = new CopyOnWriteArrayList<>();
    EditPlanAdapter editPlanAdapter;
    EditText input;
    /**
     * An empty value means a new plan. addOrUpdatePlan sends "0" in that case and then stores the
     * id the server returns.
     */
    String planId = "";
    String templateId = "";
    /**
     * The selected patient. While it is null, isPlanCanStart returns -2 and the start button stays
     * disabled.
     */
    UserBriefBean curUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_follow_plan);
        // Missing extras come back as null, and the later checks go through StringUtil.isEmpty.
        planId = getIntent().getStringExtra("planId");
        templateId = getIntent().getStringExtra("templateId");
        curUser = (UserBriefBean) getIntent().getSerializableExtra("curUser");
        // Must run before any send-time popup opens, because the wheels and the position lookups
        // read hourList and minuteList.
        initHourAndMinuteDate();
        // Defaults the start date to today. A loaded plan or template later overwrites it.
        planStartTime = DateUtil.getCurrentDate();
        findView();
        setView();
        // Both loads are asynchronous. Their callbacks refill the form after onCreate has already
        // returned.
        if (!StringUtil.isEmpty(planId)) {
            getPlanDetail();
        }

        if (!StringUtil.isEmpty(templateId)) {
            // 模板
            getFollowupTemplateDetail();
        }

        // Shows a patient passed in through the curUser extra, if one was given, and refreshes the
        // start button.
        changePatientUI();
    }

    private void findView() {
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("编辑方案");
        view_right = findViewById(R.id.view_right);
        right_tv = (TextView) findViewById(R.id.right_tv);
        input = (EditText) findViewById(R.id.input);
        selPatient = (LinearLayout) findViewById(R.id.selPatient);
        patientInfo = (TextView) findViewById(R.id.patientInfo);
        more = (ImageView) findViewById(R.id.more);
        planBeginTime = (TextView) findViewById(R.id.planBeginTime);
        batchAdd = (TextView) findViewById(R.id.batchAdd);
        addMode = (LinearLayout) findViewById(R.id.addMode);
        sendTime = (TextView) findViewById(R.id.sendTime);
        iv_down = (ImageView) findViewById(R.id.iv_down);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addTime = (TextView) findViewById(R.id.addTime);
        start_tv = (TextView) findViewById(R.id.startPlan);
    }

    private void setView() {
        // The list is still empty here, so this hides the addMode row until the first entry
        // exists.
        changeSendUIByScheduleData();
        right_tv.setText("保存模板");
        right_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.color_main));
        right_tv.setVisibility(View.VISIBLE);
        view_right.setVisibility(View.VISIBLE);
        planBeginTime.setText(planStartTime);
        selPatient.setOnClickListener(this);
        planBeginTime.setOnClickListener(this);
        sendTime.setOnClickListener(this);
        iv_down.setOnClickListener(this);
        addTime.setOnClickListener(this);
        start_tv.setOnClickListener(this);
        batchAdd.setOnClickListener(this);
        view_right.setOnClickListener(this);
        editPlanAdapter = new EditPlanAdapter(XHThis);
        editPlanAdapter.setItemClickListener(new EditPlanAdapter.ItemClickListener() {
            @Override
            public void delete(int pos) {
                // Removing an entry keeps the rest in order, so no re-sort is needed. The flags
                // are still recomputed, because the entry after the removed one now has a
                // different predecessor.
                scheduleList.remove(pos);
                setFlagToList();
                editPlanAdapter.setNewData(scheduleList);
                changeSendUIByScheduleData();
                changeStartButtonUI();
            }

            @Override
            public void selectSheet(int pos) {
                // Fills the shared map with the entry's current items, keyed by checkId, so
                // SelSheetActivity receives them. The map is cleared first so that selections for
                // another entry do not carry over.
                BWApplication.sheetMap.clear();
                if (!ListUtils.isEmpty(scheduleList.get(pos).getItems())) {
                    for (SheetBean s : scheduleList.get(pos).getItems()) {
                        BWApplication.sheetMap.put(s.getCheckId(), s);
                    }
                }

                // The position travels with the request and returns in the result, which tells
                // onActivityResult which entry to update.
                startActivityForResult(new Intent(XHThis, SelSheetActivity.class).putExtra("pos", pos), REQ_SHEET);
            }

            @Override
            public void changeDate(int pos) {
                // The picker opens on the entry's own date when it has one, and otherwise on the
                // plan start.
                String defaultTime = planStartTime;
                if (!StringUtil.isEmpty(scheduleList.get(pos).getFullTime())) {
                    defaultTime = scheduleList.get(pos).getFullTime();
                }
                // Only dates from planStartTime up to the common end time can be picked. The
                // callback returns the full date and its offset in days, and the full date is
                // split on "-": parts Y, M and D become year Y and date "M-D".
                TimeUtil.selectTimeWithDayTip(XHThis, "方案时间", planStartTime, DateUtil.getCommonEndTime(), defaultTime, (fullTime, daysAfter) -> {
                    if (!StringUtil.isEmpty(fullTime)) {
                        String[] arr = fullTime.split("-");
                        scheduleList.get(pos).setYear(arr[0]);
                        scheduleList.get(pos).setDate(arr[1] + "-" + arr[2]);
                        scheduleList.get(pos).setFullTime(fullTime);
                        scheduleList.get(pos).setDayAfter(daysAfter);
                        // A new date can move the entry past its neighbours. The list is therefore
                        // re-sorted by dayAfter before the same-year flags are recomputed, since
                        // the flags depend on order.
                        sortListByDayAfter();
                        setFlagToList();
                        editPlanAdapter.setNewData(scheduleList);

                        changeSendUIByScheduleData();
                    }
                });
            }

            @Override
            public void inputChange(int pos) {
                // Typing in an entry can change whether every entry has content, which is check -5
                // in isPlanCanStart.
                changeStartButtonUI();
            }
        });
        // Turns off the RecyclerView's own vertical scrolling.
        recyclerView.setLayoutManager(new LinearLayoutManager(XHThis) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(editPlanAdapter);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The plan name is the first condition in isPlanCanStart, so every edit
                // re-evaluates the button.
                changeStartButtonUI();
            }
        });
        changeStartButtonUI(); // 检查是否可以开始随访
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.selPatient) {
            startActivityForResult(new Intent(XHThis, ChooseOnePatientAty.class), REQ_PATIENT);
        } else if (v.getId() == R.id.addTime) {
            //直接添加
            if (StringUtil.isEmpty(planStartTime)) {
                planStartTime = DateUtil.getCurrentDate();
            }
            // Adds a new entry. The picker opens on the plan start date and cannot go earlier than
            // it, and the chosen date and offset go to addOneSchedule.
            TimeUtil.selectTimeWithDayTip(XHThis, "方案时间", planStartTime, DateUtil.getCommonEndTime(), planStartTime, (fullTime, daysAfter) -> addOneSchedule(fullTime, daysAfter));
        } else if (v.getId() == R.id.planBeginTime) {
            if (StringUtil.isEmpty(planStartTime)) {
                planStartTime = DateUtil.getCurrentDate();
            }
            // The start date itself can be no earlier than today. Once a date is chosen, each
            // entry keeps its dayAfter and gets a new calendar date, for example an entry with
            // dayAfter 7 moves to the new start plus 7 days.
            TimeUtil.selectTimeWithDayTip(XHThis, "方案开始时间", DateUtil.getCurrentDate(), DateUtil.getCommonEndTime(), planStartTime, (selectedTime, daysAfter) -> {
                planStartTime = selectedTime;
                planBeginTime.setText(planStartTime);
                if (!ListUtils.isEmpty(scheduleList)) {
                    // 计算所有的时间
                    for (ScheduleBean s : scheduleList) {
                        String fullTime = DateUtil.getTimeAfterSomeDay(planStartTime, s.getDayAfter());
                        // An entry keeps its old date fields if the date helper returns an empty
                        // string for it.
                        if (!StringUtil.isEmpty(fullTime)) {
                            String[] arr = fullTime.split("-");
                            s.setFullTime(fullTime);
                            s.setYear(arr[0]);
                            s.setDate(arr[1] + "-" + arr[2]);
                        }
                    }
                    // The relative offsets do not change, but shifting every date can move entries
                    // across a year boundary, so the year flags must be rebuilt.
                    sortListByDayAfter();
                    setFlagToList();
                    editPlanAdapter.setNewData(scheduleList);
                    changeStartButtonUI();
                }

            });
        } else if (v.getId() == R.id.sendTime || v.getId() == R.id.iv_down) {
            // The popup opens on the current hour and minute. On confirm it commits both values
            // and shows them as "每天HH:MM发送".
            selHourAndMinute(resHour, resMinute, (hour, minute) -> {
                resHour = hour;
                resMinute = minute;
                sendTime.setText(FunctionHelper.getNotNullString("每天" + resHour + ":" + resMinute + "发送"));
            });
        } else if (v.getId() == R.id.batchAdd) {
            // 选择处置方案
            BWApplication.sheetMap.clear();
            // The position -1 tells onActivityResult to apply the chosen sheets to every entry not
            // yet sent. The map is cleared first so the chooser starts with no preselection.
            startActivityForResult(new Intent(XHThis, SelSheetActivity.class).putExtra("pos", -1), REQ_SHEET);
        } else if (v.getId() == R.id.view_right) {
            AddOrUpdateFollowupTemplate();
        } else if (v.getId() == R.id.startPlan) {
            // 开始随访
            int canStart = isPlanCanStart();
            if (canStart == -1) {
                ViewHub.showToast(XHThis, "请填写方案名称");
                return;
            } else if (canStart == -2) {
                ViewHub.showToast(XHThis, "请选择患者");
                return;
            } else if (canStart == -3) {
                ViewHub.showToast(XHThis, "请选择方案开始时间");
                return;
            } else if (canStart == -4) {
                ViewHub.showToast(XHThis, "请添加方案");
                return;
            } else if (canStart == -5) {
                ViewHub.showToast(XHThis, "请填写方案内容");
                return;
            } else if (canStart == -6) {
                ViewHub.showToast(XHThis, "请选择发送时间");
                return;
            }

            if (canStart == 0) {
                // 可以随访
                //直接开始
                addOrUpdatePlan();
            }

        }
    }

    private void addOneSchedule(String fullTime, int dayAfter) {
        if (!StringUtil.isEmpty(fullTime)) {
            // An empty date adds nothing, but the list is still re-sorted and the views refreshed.
            ScheduleBean sb = new ScheduleBean();
            String[] arr = fullTime.split("-");
            sb.setYear(arr[0]);
            sb.setDate(arr[1] + "-" + arr[2]);
            sb.setFullTime(fullTime);
            sb.setDayAfter(dayAfter);
            // The entry is appended and then sorted into place by dayAfter.
            scheduleList.add(sb);
        }
        sortListByDayAfter();
        // 设置一个标识——是否与上个节点是同一年
        setFlagToList();
        editPlanAdapter.setNewData(scheduleList);
        changeSendUIByScheduleData();
        smoothScrollToLast();
        changeStartButtonUI();
    }

    // 滑动到最后一个item
    private void smoothScrollToLast() {
        if (!ListUtils.isEmpty(scheduleList)) {
            // Scrolls to the last index after sorting. That is the entry with the largest
            // dayAfter, which is not always the one just added.
            recyclerView.smoothScrollToPosition(scheduleList.size() - 1);
        }
    }


    /**
     * Sorts in ascending order of dayAfter. The sort is stable, so entries with equal offsets keep
     * their relative order.
     */
    private void sortListByDayAfter() {
        if (!ListUtils.isEmpty(scheduleList)) {
            Collections.sort(scheduleList, new Comparator<ScheduleBean>() {
                @Override
                public int compare(ScheduleBean left, ScheduleBean right) {
                    return Integer.compare(left.getDayAfter(), right.getDayAfter());
                }
            });
        }
    }

    // 设置是否与上一个节点同一年
    private void setFlagToList() {
        if (!ListUtils.isEmpty(scheduleList)) {
            // The first entry never counts as the same year. Each later entry compares its year
            // string with its predecessor's, so years A, A, B give false, true, false.
            scheduleList.get(0).setSameYearToLast(false);
            if (scheduleList.size() > 1) {
                for (int i = 1; i < scheduleList.size(); i++) {
                    scheduleList.get(i).setSameYearToLast(scheduleList.get(i).getYear().equals(scheduleList.get(i - 1).getYear()));
                }
            }
        }
    }

    private void changeSendUIByScheduleData() {
        // addMode, which holds the send-time row, is visible only when at least one entry exists.
        if (ListUtils.isEmpty(scheduleList)) {
            addMode.setVisibility(View.GONE);
        } else {
            addMode.setVisibility(View.VISIBLE);
        }
    }


    //判断是否可进行发起随访
    private int isPlanCanStart() {
        // 判断输入框
        if (StringUtil.isEmpty(input.getText().toString())) {
            return -1;
        }

        // 判断选人
        else if (curUser == null) {
            return -2;
        }

        // 判断计划开始时间
        else if (StringUtil.isEmpty(planStartTime)) {
            return -3;
        }

        // 判断方案内容
        else {
            if (ListUtils.isEmpty(scheduleList)) {
                return -4;
            } else {
                for (ScheduleBean sb : scheduleList) {
                    // An entry passes if it has either free text or at least one sheet item.
                    if (StringUtil.isEmpty(sb.getContent()) && ListUtils.isEmpty(sb.getItems())) {
                        return -5;
                    }
                }
            }

            // resHour and resMinute default to "19" and "00", so -6 only occurs when one of them
            // has been set to an empty value.
            if (!StringUtil.isEmpty(resHour) && !StringUtil.isEmpty(resMinute)) {
                return 0; //可以开始
            } else {
                return -6;
            }

        }

    }

    private void changeStartButtonUI() {
        // isPlanCanStart is evaluated twice here, once for the background and once for the text
        // colour. It reads only fields and makes no changes.
        start_tv.setBackgroundResource(isPlanCanStart() == 0 ? R.drawable.bg_btn_yellow : R.drawable.bg_btn_disable);
        start_tv.setTextColor(ContextCompat.getColor(XHThis, isPlanCanStart() == 0 ? R.color.white : R.color.text_d9));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one with no data, changes nothing.
        if (resultCode == RESULT_OK && data != null) {

            if (requestCode == REQ_PATIENT) {
                // The picked patient replaces the current one, and the patient row and start
                // button are refreshed.
                curUser = (UserBriefBean) data.getSerializableExtra("user");
                changePatientUI();
            } else if (requestCode == REQ_SHEET) {
                // Defaults to -2 when the extra is missing. That value is neither -1 nor a valid
                // index, so no entry changes and only the adapter refresh below runs.
                int pos = data.getIntExtra("pos", -2);
                if (pos != -1) {
                    if (pos >= 0 && pos < scheduleList.size()) {
                        List<SheetBean> list = new ArrayList<>();
                        // Merges the entry's existing items with the returned selections by
                        // checkId. The selections overwrite items that share a key, so the result
                        // is their union with no duplicate ids. Its order follows HashMap
                        // iteration, not selection order.
                        Map<String, SheetBean> map = new HashMap<>();
                        if (!ListUtils.isEmpty(scheduleList.get(pos).getItems())) {
                            for (SheetBean s : scheduleList.get(pos).getItems()) {
                                map.put(s.getCheckId(), s);
                            }
                        }
                        if (!ListUtils.isEmpty(BWApplication.sheetMap)) {
                            map.putAll(BWApplication.sheetMap);
                        }

                        if (!ListUtils.isEmpty(map)) {
                            for (Map.Entry<String, SheetBean> entry : map.entrySet()) {
                                list.add(entry.getValue());
                            }
                        }
                        scheduleList.get(pos).setItems(list);
                    }
                } else {
                    // 给整个列表都添加
                    for (ScheduleBean s : scheduleList) {
                        // Entries already marked as sent are left unchanged by the batch add.
                        if (!s.isSent()) {
                            List<SheetBean> list = new ArrayList<>();
                            Map<String, SheetBean> map = new HashMap<>();
                            if (!ListUtils.isEmpty(s.getItems())) {
                                for (SheetBean sb : s.getItems()) {
                                    map.put(sb.getCheckId(), sb);
                                }
                            }
                            if (!ListUtils.isEmpty(BWApplication.sheetMap)) {
                                map.putAll(BWApplication.sheetMap);
                            }

                            if (!ListUtils.isEmpty(map)) {
                                for (Map.Entry<String, SheetBean> entry : map.entrySet()) {
                                    list.add(entry.getValue());
                                }
                            }
                            s.setItems(list);
                        }
                    }
                }
                // The adapter is refreshed for both the single-entry and batch cases.
                editPlanAdapter.setNewData(scheduleList);
                // Cleared so the next sheet selection does not start with these picks.
                BWApplication.sheetMap.clear();
                changeStartButtonUI();
            }
        }
    }

    private void changePatientUI() {
        if (curUser != null) {
            // Shows the patient as name, age followed by "岁", and sex. The "more" arrow is hidden
            // once a patient is known.
            String info = curUser.getName() + " " + curUser.getAge() + "岁 " + curUser.getSex();
            patientInfo.setText(info);
            more.setVisibility(View.GONE);
        }
        // Runs even when no patient is set, so the button always reflects the current state.
        changeStartButtonUI();
    }

    /*-------------------------发送时间-----------------*/

    List<String> hourList = new ArrayList<>();
    List<String> minuteList = new ArrayList<>();

    private void initHourAndMinuteDate() {
        // 小时 23-01
        for (int i = 23; i >= 10; i--) {
            hourList.add(String.valueOf(i));
        }
        for (int i = 9; i > 0; i--) {
            hourList.add("0" + i);
        }
        // 分钟 00-59
        for (int i = 0; i < 10; i++) {
            minuteList.add("0" + i);
        }
        for (int i = 10; i < 60; i++) {
            minuteList.add(String.valueOf(i));
        }
    }


    /**
     * Finds the wheel index by exact string match, so "19" gives index 4. An empty or unlisted
     * hour, such as "00" or an unpadded "9", falls back to index 0, which is "23".
     */
    private int getHourPos(String hour) {
        if (StringUtil.isEmpty(hour)) {
            return 0;
        }
        for (int i = 0; i < hourList.size(); i++) {
            if (hourList.get(i).equals(hour)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The same lookup for minutes. Since each index equals its minute, "05" gives 5, and unmatched
     * input gives 0.
     */
    private int getMinutePos(String minute) {
        if (StringUtil.isEmpty(minute)) {
            return 0;
        }
        for (int i = 0; i < minuteList.size(); i++) {
            if (minuteList.get(i).equals(minute)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * tmpHour and tmpMinute track the wheel while the popup is open. resHour and resMinute are the
     * committed values used for validation, display and both request bodies.
     */
    String tmpHour = "", tmpMinute = "";
    String resHour = "19", resMinute = "00";

    private void selHourAndMinute(String hour, String minute, SelHourMinuteListener listener) {
        View view = LayoutInflater.from(XHThis).inflate(R.layout.layout_select_hour, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        WheelView wv_hour = (WheelView) view.findViewById(R.id.hour);
        WheelView wv_minute = (WheelView) view.findViewById(R.id.min);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel);
        TextView sure_tv = (TextView) view.findViewById(R.id.sure);
        title.setText("发送时间");
        // Seeded from the committed values, so confirming without scrolling returns the time
        // already shown.
        tmpHour = resHour;
        tmpMinute = resMinute;
        wv_hour.setAdapter(new ArrayWheelAdapter(hourList));
        wv_minute.setAdapter(new ArrayWheelAdapter(minuteList));
        wv_hour.setItemsVisibleCount(7);
        wv_minute.setItemsVisibleCount(7);
        // Cyclic wheels wrap around, so scrolling past "01" returns to "23".
        wv_hour.setCyclic(true);
        wv_minute.setCyclic(true);

        wv_hour.setCurrentItem(getHourPos(hour));
        wv_minute.setCurrentItem(getMinutePos(minute));
        wv_hour.setOnItemSelectedListener((index) -> {
            tmpHour = hourList.get(index);
        });
        wv_minute.setOnItemSelectedListener((index) -> {
            tmpMinute = minuteList.get(index);
        });


        // Tapping the dimmed background view closes the popup without committing a value.
        view.findViewById(R.id.view).setOnClickListener(v -> popupWindow.dismiss());
        cancel_tv.setOnClickListener(v -> popupWindow.dismiss());
        sure_tv.setOnClickListener(v -> {
            if (listener != null) {
                // Only the confirm button passes the temporary values back. Cancelling leaves
                // resHour and resMinute unchanged.
                listener.selHourMinute(tmpHour, tmpMinute);
            }
            popupWindow.dismiss();
        });

        // 设置PopupWindow以外是否能被点击
        popupWindow.setOutsideTouchable(true);
        try {
            view.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dims the window while the popup is shown. The dismiss listener below restores full
        // opacity however the popup closes.
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style1);
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
    }

    interface SelHourMinuteListener {
        void selHourMinute(String hour, String minute);
    }

    /*-------------------------------------接口--------------------------------------------------*/

    // 新建或修改随访
    private void addOrUpdatePlan() {
        // The plan name is trimmed before sending, while validation checked the untrimmed text.
        String planName = input.getText().toString().trim();
        // The request is built and sent inside the callback given to
        // BaseHttpUtils.goAuthorization.
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jo = new JSONObject();
                try {
                    // Frequency, interval and unit are always sent as the string "0".
                    jo.put("frequency", String.valueOf(0));
                    jo.put("intervalDays", String.valueOf(0));
                    jo.put("unit", String.valueOf(0));
                    // This templateId comes from the application-wide BWApplication.sheetMouldId,
                    // not from this screen's templateId field, and is sent only when it is
                    // non-empty.
                    if (!StringUtil.isEmpty(BWApplication.sheetMouldId)) {
                        jo.put("templateId", BWApplication.sheetMouldId);   // 处置单模板id
                    }
                    // A new plan is sent with pkid "0". The field itself is set to "0" too, until
                    // a successful reply replaces it.
                    if (StringUtil.isEmpty(planId)) {
                        planId = String.valueOf(0);
                    }
                    jo.put("pkid", planId);
                    jo.put("name", planName); // 方案名称
                    jo.put("memberId", curUser.getId()); //患者id
                    jo.put("firstDay", planStartTime);//首次时间
                    jo.put("sendingTime", resHour + ":" + resMinute);//发送时间


                    JSONArray items = new JSONArray();  //随访数组
                    // Each entry becomes an object with checkDate taken from its full date,
                    // content when present, a checkIds array that may be empty, and daysLater.
                    for (ScheduleBean s : scheduleList) {
                        JSONObject jo_item = new JSONObject();
                        jo_item.put("checkDate", s.getFullTime());  //随访日期
                        if (!StringUtil.isEmpty(s.getContent())) {
                            jo_item.put("content", s.getContent());  //自由文本内容
                        }
                        JSONArray jo_items = new JSONArray();
                        if (!ListUtils.isEmpty(s.getItems())) {
                            for (SheetBean sb : s.getItems()) {
                                jo_items.put(sb.getCheckId());
                            }
                        }
                        jo_item.put("checkIds", jo_items);
                        jo_item.put("daysLater", s.getDayAfter());//第几天后

                        items.put(jo_item);
                    }
                    jo.put("checkSchedules", items);  //随访数组

                } catch (JSONException e) {
                    // A JSON error is only logged. The request still goes out with whatever fields
                    // were already put.
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jo.toString());
                // On a non-empty reply the returned string is taken as the plan id, the plan
                // detail screen opens and this screen closes. An empty reply leaves the screen
                // open with no message.
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).AddOrUpdatePlan(body).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<String>(XHThis, true, "加载中") {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        if (!StringUtil.isEmpty(s)) {
                            planId = s;
                            ViewHub.showivToast("操作成功");
                            startActivity(new Intent(XHThis, PlanDetailAty.class).putExtra("planId", planId));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (t instanceof ApiException) {
                            String msg = ((ApiException) t).getErrorMessage();
                            Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                        } else if (t instanceof NullPointerException) {
                            ViewHub.showivToast("操作成功");
                            finish();
                        }
                    }
                }));
                return null;
            }
        }, XHThis);
    }


    /**
     * Saving a template requires a name, at least one entry and content or items on every entry.
     * The patient, start date and send time are not checked here.
     */
    private void AddOrUpdateFollowupTemplate() {
        String templateName = input.getText().toString();
        if (StringUtil.isEmpty(templateName)) {
            ViewHub.showToast(XHThis, "请填写模板名称");
            return;
        }

        // 判断方案内容
        if (ListUtils.isEmpty(scheduleList)) {
            ViewHub.showToast(XHThis, "请添加方案");
            return;
        } else {
            for (ScheduleBean sb : scheduleList) {
                if (StringUtil.isEmpty(sb.getContent()) && ListUtils.isEmpty(sb.getItems())) {
                    ViewHub.showToast(XHThis, "请填写方案内容");
                    return;
                }
            }
        }

        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jo = new JSONObject();
                try {
                    // The same "0" convention as for plans. A successful reply stores the returned
                    // id, so a later save from this screen sends that id.
                    if (StringUtil.isEmpty(templateId)) {
                        templateId = String.valueOf(0);
                    }
                    jo.put("templateId", templateId); // 模版id
                    jo.put("templateName", templateName); // 模板名称
                    jo.put("sendingTime", resHour + ":" + resMinute);//发送时间


                    JSONArray items = new JSONArray();  //随访数组
                    // Template entries carry only relative offsets (daysLater) and no calendar
                    // date, since createPlanByTemp recomputes dates from the start date.
                    for (ScheduleBean s : scheduleList) {
                        JSONObject jo_item = new JSONObject();
                        if (!StringUtil.isEmpty(s.getContent())) {
                            jo_item.put("content", s.getContent());  //自由文本内容
                        }
                        JSONArray jo_items = new JSONArray();
                        if (!ListUtils.isEmpty(s.getItems())) {
                            for (SheetBean sb : s.getItems()) {
                                jo_items.put(sb.getCheckId());
                            }
                        }
                        jo_item.put("checkIds", jo_items);
                        jo_item.put("daysLater", s.getDayAfter());//第几天后

                        items.put(jo_item);
                    }
                    jo.put("scheduleItems", items);  //随访数组

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jo.toString());
                addSubscribe(HttpManager.getInstance().getPinHuoNoCacheApi(TAG).AddOrUpdateFollowupTemplate(body).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<String>(XHThis, true, "加载中") {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        if (!StringUtil.isEmpty(s)) {
                            templateId = s;
                            ViewHub.showivToast("操作成功");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (t instanceof ApiException) {
                            String msg = ((ApiException) t).getErrorMessage();
                            Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                        } else if (t instanceof NullPointerException) {
                            ViewHub.showivToast("操作成功");
                        }
                    }
                }));
                return null;
            }
        }, XHThis);
    }


    // 方案详情接口
    public void getPlanDetail() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                try {
                    // The plan detail comes through the cached API. When the response is non-null
                    // it is applied by changeScheduleData, and an ApiException shows its message.
                    addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).PlanDetail(planId).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<PlanDetailBean>(XHThis, false, "加载中") {
                        @Override
                        public void onNext(PlanDetailBean planDetailBean) {
                            super.onNext(planDetailBean);
                            if (planDetailBean != null) {
                                changeScheduleData(planDetailBean);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if (t instanceof ApiException) {
                                String msg = ((ApiException) t).getErrorMessage();
                                Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    /**
     * Fills the form from an existing plan and rebuilds curUser from its member fields, so the
     * patient check passes without using the picker.
     */
    private void changeScheduleData(PlanDetailBean pb) {
        //修改ui
        input.setText(pb.getPlanName());
        String info = pb.getMemberName() + " " + pb.getAge() + "岁 " + pb.getGender();
        patientInfo.setText(info);
        curUser = new UserBriefBean(pb.getMemberName(), pb.getAge(), pb.getGender(), pb.getMemberId());
        planBeginTime.setText(pb.getStartDate());
        planStartTime = pb.getStartDate();

        if (!StringUtil.isEmpty(pb.getSendingTime())) {
            sendTime.setText(pb.getSendingTime());
            // The sending time is split on ":". The first part becomes the hour and the second the
            // minute, and the label shows the raw string rather than the popup's "每天…发送" format.
            String[] time = pb.getSendingTime().split(":");
            resHour = time[0];
            resMinute = time[1];
        }

        // An existing plan's name, patient and start date are locked. Entries and send time stay
        // editable.
        input.setEnabled(false);
        more.setVisibility(View.GONE);
        selPatient.setEnabled(false);
        planBeginTime.setEnabled(false);

        scheduleList.clear();
        // The plan groups entries by year. Each entry gets that year and a full date of year + "-"
        // + its month-day, and the entries are flattened in the order the server gives, without
        // re-sorting.
        if (!ListUtils.isEmpty(pb.getYears())) {
            for (int i = 0; i < pb.getYears().size(); i++) {
                if (!ListUtils.isEmpty(((YearScheduleBean) pb.getYears().get(i)).getSchedules())) {
                    for (ScheduleBean s : ((YearScheduleBean) pb.getYears().get(i)).getSchedules()) {
                        s.setYear(((YearScheduleBean) pb.getYears().get(i)).getYear());
                        s.setFullTime(((YearScheduleBean) pb.getYears().get(i)).getYear() + "-" + s.getDate());
                        scheduleList.add(s);
                    }
                }
            }
        }
        // The flags are rebuilt for the loaded order before the adapter, the addMode row and the
        // start button are refreshed.
        setFlagToList();
        editPlanAdapter.setNewData(scheduleList);
        changeSendUIByScheduleData();
        changeStartButtonUI();
    }


    // 加载模板数据
    public void getFollowupTemplateDetail() {
        try {
            BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                @Override
                public Object onGo() {
                    try {
                        Map<String, Object> params = new HashMap<>();
                        params.put("templateId", templateId);
                        // Loads the template by id. When the response is non-null it becomes a new
                        // plan through createPlanByTemp, and an ApiException shows its message.
                        addSubscribe(HttpManager.getInstance().getPinHuoNetCacheApi(TAG).getFollowupTemplateDetail(params).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<TemplateDetailBean>(XHThis) {
                            @Override
                            public void onNext(TemplateDetailBean templateDetailBean) {
                                super.onNext(templateDetailBean);
                                if (templateDetailBean != null) {
                                    createPlanByTemp(templateDetailBean);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                if (t instanceof ApiException) {
                                    String msg = ((ApiException) t).getErrorMessage();
                                    Toast.makeText(XHThis, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }, XHThis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 模板加载出来后渲染数据
    private void createPlanByTemp(TemplateDetailBean td) {
        // The template name prefills the plan name, and the start resets to today, so each entry's
        // date becomes today plus its dayAfter: dayAfter 0 is today and dayAfter 30 is thirty days
        // later.
        input.setText(td.getTemplateName());
        planStartTime = DateUtil.getCurrentDate();
        planBeginTime.setText(planStartTime);

        scheduleList.clear();
        if (!ListUtils.isEmpty(td.getScheduleItems())) {
            // Replaces any entries already on screen with the template's items.
            scheduleList.addAll(td.getScheduleItems());
        }
        for (ScheduleBean s : scheduleList) {
            String fullTime = DateUtil.getTimeAfterSomeDay(planStartTime, s.getDayAfter());
            String[] time = fullTime.split("-");
            s.setYear(time[0]);
            s.setDate(time[1] + "-" + time[2]);
            s.setFullTime(fullTime);
        }
        setFlagToList();
        editPlanAdapter.setNewData(scheduleList);
        changeSendUIByScheduleData();
        changeStartButtonUI();
    }

}
