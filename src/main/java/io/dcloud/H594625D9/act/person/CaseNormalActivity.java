/*
 * Edits a doctor's weekly clinic schedule as a grid of seven days by three slots: morning,
 * afternoon, and a third slot that is sent as 晚上. Each slot has an add icon, a row, a type label
 * and a location label. onResume starts two background fetches: one fills doctorTimes and paints
 * the grid through refreshInitUI and refreshWeekUI, and the other rebuilds hospitalNameList with
 * 本院区 in front. A tap stores a coded target in selectPos and opens a type popup or a location
 * picker; the choice lands in selectExpert or selectHospital, and refreshUI writes it into the
 * grid. The confirm button reads the labels back into a JSON array and posts it through
 * DataPostAsyncTask, closing the screen only when the save succeeds.
 */
package io.dcloud.H594625D9.act.person;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.lib.common.loopview.LoopView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.api.DrScheduleApi;
import io.dcloud.H594625D9.presenter.data.DrScheduleData;
import io.dcloud.H594625D9.presenter.data.HospitalData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//出诊详情
public class CaseNormalActivity extends BaseActivity {

    /**
     * Back arrow in the title bar. Its tap reaches onClick, which finishes the activity without
     * saving, so unsubmitted grid edits are lost.
     */
    ImageView mTopLeftIv;
    /**
     * Title-bar confirm text. Its tap runs submitData, which posts exactly what the labels show at
     * that moment rather than any separate model.
     */
    TextView mRightTv;

    /**
     * Add icons for the morning (up) and afternoon (down) slot of each day. The suffixes one to
     * seven match 星期一 to 星期日 in refreshWeekUI. An icon is visible only while its slot is empty;
     * refreshUI and refreshWeekUI hide it as soon as the slot gets a type.
     */
    ImageView iv_check_up_one, iv_check_down_one;
    ImageView iv_check_up_two, iv_check_down_two;
    ImageView iv_check_up_three, iv_check_down_three;
    ImageView iv_check_up_four, iv_check_down_four;
    ImageView iv_check_up_five, iv_check_down_five;
    ImageView iv_check_up_six, iv_check_down_six;
    ImageView iv_check_up_seven, iv_check_down_seven;

    /**
     * Row containers for the morning and afternoon slots. Each row is shown exactly when its add
     * icon is hidden, so the icon and row pair act as a two-state switch per slot. Rows get no
     * click listener themselves; taps reach only the labels inside them.
     */
    LinearLayout rl_item_up_one, rl_item_down_one;
    LinearLayout rl_item_up_two, rl_item_down_two;
    LinearLayout rl_item_up_three, rl_item_down_three;
    LinearLayout rl_item_up_four, rl_item_down_four;
    LinearLayout rl_item_up_five, rl_item_down_five;
    LinearLayout rl_item_up_six, rl_item_down_six;
    LinearLayout rl_item_up_seven, rl_item_down_seven;

    /**
     * Type labels for the morning and afternoon slots. Their text is what submitData uses: a slot
     * is sent only when this label is non-empty, and the text is turned into clinic_type by
     * getClenicTypeByName.
     */
    TextView tv_expert_up_one, tv_expert_down_one;
    TextView tv_expert_up_two, tv_expert_down_two;
    TextView tv_expert_up_three, tv_expert_down_three;
    TextView tv_expert_up_four, tv_expert_down_four;
    TextView tv_expert_up_five, tv_expert_down_five;
    TextView tv_expert_up_six, tv_expert_down_six;
    TextView tv_expert_up_seven, tv_expert_down_seven;

    /**
     * Location labels paired with the type labels above. submitData sends their text unchanged as
     * the slot's location. refreshUI fills an empty one with a default when a type is chosen, and
     * refreshWeekUI fills it from the fetched schedule.
     */
    TextView tv_hospital_up_one, tv_hospital_down_one;
    TextView tv_hospital_up_two, tv_hospital_down_two;
    TextView tv_hospital_up_three, tv_hospital_down_three;
    TextView tv_hospital_up_four, tv_hospital_down_four;
    TextView tv_hospital_up_five, tv_hospital_down_five;
    TextView tv_hospital_up_six, tv_hospital_down_six;
    TextView tv_hospital_up_seven, tv_hospital_down_seven;

    /**
     * Tapping it opens CaseHospitalActivity. When the user returns, onResume refetches the branch
     * list, so the location picker shows any areas added there.
     */
    RelativeLayout rl_manage;//管理分院区
    RelativeLayout rl_help;//帮助
    /**
     * Third-slot counterparts of the morning and afternoon views: add icon, row, type label and
     * location label for days 01 to 07. submitData sends this slot with time 晚上, and refreshWeekUI
     * routes any period other than 上午 or 下午 here.
     */
    private ImageView iv_01, iv_02, iv_03, iv_04, iv_05, iv_06, iv_07;//加号
    private View ll_01, ll_02, ll_03, ll_04, ll_05, ll_06, ll_07;//行
    private TextView tv_01, tv_02, tv_03, tv_04, tv_05, tv_06, tv_07;//类型
    private TextView tv_001, tv_002, tv_003, tv_004, tv_005, tv_006, tv_007;//地点

    /**
     * Branch areas from HospitalDataGetAsyncTask, preceded by a placeholder named 本院区 when the
     * fetched list is non-empty. Entries with empty names stay in this list but are left out of
     * hospitalNameList. An index therefore matches between the two lists only when every fetched
     * name is non-empty.
     */
    List<HospitalData> hospitalList = new ArrayList<>();
    /**
     * Names shown in the location picker. The list is either empty or starts with 本院区. While it is
     * empty, showHospitalDatePopWindow shows a tip instead of the picker; otherwise refreshUI uses
     * element 0 as the default location for a slot that has just been given a type.
     */
    List<String> hospitalNameList = new ArrayList<>();
    /**
     * Schedule blocks from DocrTimeGetAsyncTask. Each block carries one location and a list of
     * per-day entries; refreshInitUI flattens these into one refreshWeekUI call per entry.
     */
    List<DrScheduleData> doctorTimes = new ArrayList<>();

    //1-7:上午一到上午七 11-77：下午一到下午七 201-207 晚上一到晚上七
    //-1-7:上午一到上午七 -11-77：下午一到下午七 301-307 晚上一到晚上七
    private int selectPos = -1;

    /**
     * Set by the type popup just before refreshUI runs. An empty value means the slot named by
     * selectPos should be cleared rather than filled. The value is kept between popups until the
     * next option overwrites it.
     */
    private String selectExpert = "";//普通、特诊、专家
    /**
     * Chosen location name. showHospitalDatePopWindow presets it to the first name each time it
     * opens, so confirming without scrolling writes 本院区 rather than an earlier popup's pick.
     */
    private String selectHospital = "";

    /**
     * The grid starts as the layout defines it. Schedule and branch data arrive later from the
     * tasks started in onResume, which runs after this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up in findViews must exist in act_case_normal, because findViews and
        // setViews call methods on the results without null checks.
        super.setContentView(R.layout.act_case_normal);
        // findViews must run before setViews: setViews attaches listeners to fields that stay null
        // until findViews assigns them.
        findViews();
        setViews();
    }

    // 动态获得被添加到布局中的数据
    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("出诊详情");

        // The title-bar controls are looked up by the ids left_iv and right_tv. Both report to the
        // single onClick listener, which dispatches on view id.
        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        mRightTv = findViewById(R.id.right_tv);
        // The right text is made visible and labelled 确定 to serve as the confirm action that
        // triggers submitData.
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("确定");
        mRightTv.setOnClickListener(onClick);

        // Third-slot add icons, one per day. They are shown while the slot is empty and hidden
        // once it has a type.
        iv_01 = findViewById(R.id.iv_01);
        iv_02 = findViewById(R.id.iv_02);
        iv_03 = findViewById(R.id.iv_03);
        iv_04 = findViewById(R.id.iv_04);
        iv_05 = findViewById(R.id.iv_05);
        iv_06 = findViewById(R.id.iv_06);
        iv_07 = findViewById(R.id.iv_07);

        // onClick maps iv_01 to iv_07 and tv_01 to tv_07 to the same codes, 201 to 207, so tapping
        // either the icon or the type label edits the same third slot.
        iv_01.setOnClickListener(onClick);
        iv_02.setOnClickListener(onClick);
        iv_03.setOnClickListener(onClick);
        iv_04.setOnClickListener(onClick);
        iv_05.setOnClickListener(onClick);
        iv_06.setOnClickListener(onClick);
        iv_07.setOnClickListener(onClick);

        // Third-slot rows, typed as View because only their visibility is ever changed.
        ll_01 = findViewById(R.id.ll_01);
        ll_02 = findViewById(R.id.ll_02);
        ll_03 = findViewById(R.id.ll_03);
        ll_04 = findViewById(R.id.ll_04);
        ll_05 = findViewById(R.id.ll_05);
        ll_06 = findViewById(R.id.ll_06);
        ll_07 = findViewById(R.id.ll_07);

        // Third-slot type labels. Their text decides whether submitData sends that day's third
        // slot with time 晚上.
        tv_01 = findViewById(R.id.tv_01);
        tv_02 = findViewById(R.id.tv_02);
        tv_03 = findViewById(R.id.tv_03);
        tv_04 = findViewById(R.id.tv_04);
        tv_05 = findViewById(R.id.tv_05);
        tv_06 = findViewById(R.id.tv_06);
        tv_07 = findViewById(R.id.tv_07);

        tv_01.setOnClickListener(onClick);
        tv_02.setOnClickListener(onClick);
        tv_03.setOnClickListener(onClick);
        tv_04.setOnClickListener(onClick);
        tv_05.setOnClickListener(onClick);
        tv_06.setOnClickListener(onClick);
        tv_07.setOnClickListener(onClick);

        // Third-slot location labels. Tapping one opens the location picker with codes 301 to 307.
        tv_001 = findViewById(R.id.tv_001);
        tv_002 = findViewById(R.id.tv_002);
        tv_003 = findViewById(R.id.tv_003);
        tv_004 = findViewById(R.id.tv_004);
        tv_005 = findViewById(R.id.tv_005);
        tv_006 = findViewById(R.id.tv_006);
        tv_007 = findViewById(R.id.tv_007);

        tv_001.setOnClickListener(onClick);
        tv_002.setOnClickListener(onClick);
        tv_003.setOnClickListener(onClick);
        tv_004.setOnClickListener(onClick);
        tv_005.setOnClickListener(onClick);
        tv_006.setOnClickListener(onClick);
        tv_007.setOnClickListener(onClick);


        // Morning and afternoon views are only looked up here; their listeners are attached in
        // setViews.
        iv_check_up_one = findViewById(R.id.iv_check_up_one);
        iv_check_down_one = findViewById(R.id.iv_check_down_one);

        iv_check_up_two = findViewById(R.id.iv_check_up_two);
        iv_check_down_two = findViewById(R.id.iv_check_down_two);

        iv_check_up_three = findViewById(R.id.iv_check_up_three);
        iv_check_down_three = findViewById(R.id.iv_check_down_three);

        iv_check_up_four = findViewById(R.id.iv_check_up_four);
        iv_check_down_four = findViewById(R.id.iv_check_down_four);

        iv_check_up_five = findViewById(R.id.iv_check_up_five);
        iv_check_down_five = findViewById(R.id.iv_check_down_five);

        iv_check_up_six = findViewById(R.id.iv_check_up_six);
        iv_check_down_six = findViewById(R.id.iv_check_down_six);

        iv_check_up_seven = findViewById(R.id.iv_check_up_seven);
        iv_check_down_seven = findViewById(R.id.iv_check_down_seven);

        // Rows are toggled together with the add icons: GONE while the slot is empty, VISIBLE once
        // it has a type.
        rl_item_up_one = findViewById(R.id.rl_item_up_one);
        rl_item_down_one = findViewById(R.id.rl_item_down_one);

        rl_item_up_two = findViewById(R.id.rl_item_up_two);
        rl_item_down_two = findViewById(R.id.rl_item_down_two);

        rl_item_up_three = findViewById(R.id.rl_item_up_three);
        rl_item_down_three = findViewById(R.id.rl_item_down_three);

        rl_item_up_four = findViewById(R.id.rl_item_up_four);
        rl_item_down_four = findViewById(R.id.rl_item_down_four);

        rl_item_up_five = findViewById(R.id.rl_item_up_five);
        rl_item_down_five = findViewById(R.id.rl_item_down_five);

        rl_item_up_six = findViewById(R.id.rl_item_up_six);
        rl_item_down_six = findViewById(R.id.rl_item_down_six);

        rl_item_up_seven = findViewById(R.id.rl_item_up_seven);
        rl_item_down_seven = findViewById(R.id.rl_item_down_seven);

        tv_expert_up_one = findViewById(R.id.tv_expert_up_one);
        tv_expert_down_one = findViewById(R.id.tv_expert_down_one);

        tv_expert_up_two = findViewById(R.id.tv_expert_up_two);
        tv_expert_down_two = findViewById(R.id.tv_expert_down_two);

        tv_expert_up_three = findViewById(R.id.tv_expert_up_three);
        tv_expert_down_three = findViewById(R.id.tv_expert_down_three);

        tv_expert_up_four = findViewById(R.id.tv_expert_up_four);
        tv_expert_down_four = findViewById(R.id.tv_expert_down_four);

        tv_expert_up_five = findViewById(R.id.tv_expert_up_five);
        tv_expert_down_five = findViewById(R.id.tv_expert_down_five);

        tv_expert_up_six = findViewById(R.id.tv_expert_up_six);
        tv_expert_down_six = findViewById(R.id.tv_expert_down_six);

        tv_expert_up_seven = findViewById(R.id.tv_expert_up_seven);
        tv_expert_down_seven = findViewById(R.id.tv_expert_down_seven);

        // Location labels of the morning and afternoon slots. refreshUI sets them from the picker,
        // or from a default when a type is first chosen.
        tv_hospital_up_one = findViewById(R.id.tv_hospital_up_one);
        tv_hospital_down_one = findViewById(R.id.tv_hospital_down_one);

        tv_hospital_up_two = findViewById(R.id.tv_hospital_up_two);
        tv_hospital_down_two = findViewById(R.id.tv_hospital_down_two);

        tv_hospital_up_three = findViewById(R.id.tv_hospital_up_three);
        tv_hospital_down_three = findViewById(R.id.tv_hospital_down_three);

        tv_hospital_up_four = findViewById(R.id.tv_hospital_up_four);
        tv_hospital_down_four = findViewById(R.id.tv_hospital_down_four);

        tv_hospital_up_five = findViewById(R.id.tv_hospital_up_five);
        tv_hospital_down_five = findViewById(R.id.tv_hospital_down_five);

        tv_hospital_up_six = findViewById(R.id.tv_hospital_up_six);
        tv_hospital_down_six = findViewById(R.id.tv_hospital_down_six);

        tv_hospital_up_seven = findViewById(R.id.tv_hospital_up_seven);
        tv_hospital_down_seven = findViewById(R.id.tv_hospital_down_seven);

        // Both entries get their listeners in setViews, not here.
        rl_manage = findViewById(R.id.rl_manage);
        rl_help = findViewById(R.id.rl_help);
    }

    // 为组件设置相应的事件监听器
    private void setViews() {
        // An add icon and the type label of the same slot share one target code in onClick; for
        // example, iv_check_up_three and tv_expert_up_three both set selectPos to 3.
        iv_check_up_one.setOnClickListener(onClick);
        iv_check_down_one.setOnClickListener(onClick);
        iv_check_up_two.setOnClickListener(onClick);
        iv_check_down_two.setOnClickListener(onClick);
        iv_check_up_three.setOnClickListener(onClick);
        iv_check_down_three.setOnClickListener(onClick);
        iv_check_up_four.setOnClickListener(onClick);
        iv_check_down_four.setOnClickListener(onClick);
        iv_check_up_five.setOnClickListener(onClick);
        iv_check_down_five.setOnClickListener(onClick);
        iv_check_up_six.setOnClickListener(onClick);
        iv_check_down_six.setOnClickListener(onClick);
        iv_check_up_seven.setOnClickListener(onClick);
        iv_check_down_seven.setOnClickListener(onClick);

        // Type labels stay clickable after a type is set, so the user can tap the label to change
        // or clear the type.
        tv_expert_up_one.setOnClickListener(onClick);
        tv_expert_down_one.setOnClickListener(onClick);
        tv_expert_up_two.setOnClickListener(onClick);
        tv_expert_down_two.setOnClickListener(onClick);
        tv_expert_up_three.setOnClickListener(onClick);
        tv_expert_down_three.setOnClickListener(onClick);
        tv_expert_up_four.setOnClickListener(onClick);
        tv_expert_down_four.setOnClickListener(onClick);
        tv_expert_up_five.setOnClickListener(onClick);
        tv_expert_down_five.setOnClickListener(onClick);
        tv_expert_up_six.setOnClickListener(onClick);
        tv_expert_down_six.setOnClickListener(onClick);
        tv_expert_up_seven.setOnClickListener(onClick);
        tv_expert_down_seven.setOnClickListener(onClick);

        // Location labels get negative codes in onClick; for example, tv_hospital_down_two gives
        // -22. Only the labels are clickable, not the rows that hold them.
        tv_hospital_up_one.setOnClickListener(onClick);
        tv_hospital_down_one.setOnClickListener(onClick);
        tv_hospital_up_two.setOnClickListener(onClick);
        tv_hospital_down_two.setOnClickListener(onClick);
        tv_hospital_up_three.setOnClickListener(onClick);
        tv_hospital_down_three.setOnClickListener(onClick);
        tv_hospital_up_four.setOnClickListener(onClick);
        tv_hospital_down_four.setOnClickListener(onClick);
        tv_hospital_up_five.setOnClickListener(onClick);
        tv_hospital_down_five.setOnClickListener(onClick);
        tv_hospital_up_six.setOnClickListener(onClick);
        tv_hospital_down_six.setOnClickListener(onClick);
        tv_hospital_up_seven.setOnClickListener(onClick);
        tv_hospital_down_seven.setOnClickListener(onClick);
        // rl_manage and rl_help open other activities. The manage screen is where the branch areas
        // shown in the location picker come from.
        rl_manage.setOnClickListener(onClick);
        rl_help.setOnClickListener(onClick);
    }

    /**
     * Single dispatcher for every tappable view. Each branch either finishes, submits, opens
     * another screen, or stores a code in selectPos and opens a popup. The code must be stored
     * before the popup opens, because the popup callbacks call refreshUI, which reads selectPos to
     * find the slot to update.
     */
    View.OnClickListener onClick = v -> {
        int id = v.getId();
        // Back leaves without saving; nothing in the grid is persisted.
        if (id == R.id.left_iv) {
            finish();
        } else if (id == R.id.right_tv) {//确定
            // Confirm reads the current labels and posts them. The screen closes only after the
            // server reports success.
            submitData();
        } else if (id == R.id.rl_manage) {
            // After returning, onResume refetches the branch list, so new areas appear in the
            // picker.
            startActivity(new Intent(CaseNormalActivity.this, CaseHospitalActivity.class));
        } else if (id == R.id.rl_help) {
            startActivity(new Intent(CaseNormalActivity.this, CaseHelpActivity.class));
        } else if (id == R.id.iv_check_up_one || id == R.id.tv_expert_up_one) {
            selectPos = 1;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_check_down_one || id == R.id.tv_expert_down_one) {
            selectPos = 11;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_check_up_two || id == R.id.tv_expert_up_two) {
            selectPos = 2;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_check_down_two || id == R.id.tv_expert_down_two) {
            selectPos = 22;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_check_up_three || id == R.id.tv_expert_up_three) {
            selectPos = 3;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_check_down_three || id == R.id.tv_expert_down_three) {
            selectPos = 33;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_check_up_four || id == R.id.tv_expert_up_four) {
            selectPos = 4;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_check_down_four || id == R.id.tv_expert_down_four) {
            selectPos = 44;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_check_up_five || id == R.id.tv_expert_up_five) {
            selectPos = 5;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_check_down_five || id == R.id.tv_expert_down_five) {
            selectPos = 55;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_check_up_six || id == R.id.tv_expert_up_six) {
            selectPos = 6;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_check_down_six || id == R.id.tv_expert_down_six) {
            selectPos = 66;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_check_up_seven || id == R.id.tv_expert_up_seven) {
            selectPos = 7;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_check_down_seven || id == R.id.tv_expert_down_seven) {
            selectPos = 77;
            showExpertDatePopWindow();
        } else if (id == R.id.tv_hospital_up_one) {//地域
            selectPos = -1;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_hospital_down_one) {//地域
            selectPos = -11;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_hospital_up_two) {//地域
            selectPos = -2;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_hospital_down_two) {//地域
            selectPos = -22;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_hospital_up_three) {//地域
            selectPos = -3;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_hospital_down_three) {//地域
            selectPos = -33;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_hospital_up_four) {//地域
            selectPos = -4;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_hospital_down_four) {//地域
            selectPos = -44;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_hospital_up_five) {//地域
            selectPos = -5;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_hospital_down_five) {//地域
            selectPos = -55;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_hospital_up_six) {//地域
            selectPos = -6;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_hospital_down_six) {//地域
            selectPos = -66;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_hospital_up_seven) {//地域
            selectPos = -7;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_hospital_down_seven) {//地域
            selectPos = -77;
            showHospitalDatePopWindow();
        }
//加号
        else if (id == R.id.iv_01) {
            // Third-slot type codes are 200 plus the day number; the type-label branches below
            // reuse the same values.
            selectPos = 201;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_02) {
            selectPos = 202;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_03) {
            selectPos = 203;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_04) {
            selectPos = 204;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_05) {
            selectPos = 205;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_06) {
            selectPos = 206;
            showExpertDatePopWindow();
        } else if (id == R.id.iv_07) {
            selectPos = 207;
            showExpertDatePopWindow();
        }
//类型
        else if (id == R.id.tv_01) {
            selectPos = 201;
            showExpertDatePopWindow();
        } else if (id == R.id.tv_02) {
            selectPos = 202;
            showExpertDatePopWindow();
        } else if (id == R.id.tv_03) {
            selectPos = 203;
            showExpertDatePopWindow();
        } else if (id == R.id.tv_04) {
            selectPos = 204;
            showExpertDatePopWindow();
        } else if (id == R.id.tv_05) {
            selectPos = 205;
            showExpertDatePopWindow();
        } else if (id == R.id.tv_06) {
            selectPos = 206;
            showExpertDatePopWindow();
        } else if (id == R.id.tv_07) {
            selectPos = 207;
            showExpertDatePopWindow();
        }
//分院区
        else if (id == R.id.tv_001) {
            // Third-slot location codes are 300 plus the day number; for example, 305 is Friday's
            // third-slot location.
            selectPos = 301;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_002) {
            selectPos = 302;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_003) {
            selectPos = 303;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_004) {
            selectPos = 304;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_005) {
            selectPos = 305;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_006) {
            selectPos = 306;
            showHospitalDatePopWindow();
        } else if (id == R.id.tv_007) {
            selectPos = 307;
            showHospitalDatePopWindow();
        }
    };

    /**
     * Writes the latest popup choice into the slot named by selectPos. Type codes (1 to 7, 11 to
     * 77, 201 to 207) either clear the slot when selectExpert is empty or show it with the new
     * type. Location codes (the negative ones and 301 to 307) only set the location label to
     * selectHospital. A code with no matching case changes nothing.
     */
    private void refreshUI() {
        // Both values pass through FunctionHelper.getNotNullString before use, since a Java switch
        // on a null String throws NullPointerException.
        selectHospital = FunctionHelper.getNotNullString(selectHospital);
        selectExpert = FunctionHelper.getNotNullString(selectExpert);

        // Example: tapping tv_expert_down_five sets 55, so case 55 updates iv_check_down_five,
        // rl_item_down_five, tv_expert_down_five and tv_hospital_down_five.
        switch (selectPos) {
            case 1:
                // An empty type empties the slot: the add icon is shown again, the row is hidden
                // and the type and location are blanked.
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_check_up_one.setVisibility(View.VISIBLE);
                    rl_item_up_one.setVisibility(View.GONE);
                    tv_expert_up_one.setText("");
                    tv_hospital_up_one.setText("");
                    return;
                } else {
                    iv_check_up_one.setVisibility(View.GONE);
                    rl_item_up_one.setVisibility(View.VISIBLE);
                    tv_expert_up_one.setText(selectExpert);
                    // The colour follows the type text: black for 普通, main blue for 专家, red for
                    // 特诊. Any other text keeps the label's current colour.
                    switch (selectExpert) {
                        case "普通":
                            tv_expert_up_one.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_expert_up_one.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_expert_up_one.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    // An empty location shows 本院区, because hospitalNameList always starts
                    // with 本院区 whenever it is non-empty. A location the slot already shows is
                    // kept. Every type case below works the same way.
                    if (StringUtil.isEmpty(tv_hospital_up_one.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_hospital_up_one.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_hospital_up_one.getText().toString())) {
                        tv_hospital_up_one.setText("本院区");
                    }
                }
                break;
            // Cases 2 to 7 repeat case 1 for the morning views of Tuesday through Sunday.
            case 2:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_check_up_two.setVisibility(View.VISIBLE);
                    rl_item_up_two.setVisibility(View.GONE);
                    tv_expert_up_two.setText("");
                    tv_hospital_up_two.setText("");
                    return;
                } else {
                    iv_check_up_two.setVisibility(View.GONE);
                    rl_item_up_two.setVisibility(View.VISIBLE);
                    tv_expert_up_two.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_expert_up_two.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_expert_up_two.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_expert_up_two.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_hospital_up_two.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_hospital_up_two.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_hospital_up_two.getText().toString())) {
                        tv_hospital_up_two.setText("本院区");
                    }
                }
                break;
            case 3:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_check_up_three.setVisibility(View.VISIBLE);
                    rl_item_up_three.setVisibility(View.GONE);
                    tv_expert_up_three.setText("");
                    tv_hospital_up_three.setText("");
                    return;
                } else {
                    iv_check_up_three.setVisibility(View.GONE);
                    rl_item_up_three.setVisibility(View.VISIBLE);
                    tv_expert_up_three.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_expert_up_three.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_expert_up_three.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_expert_up_three.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_hospital_up_three.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_hospital_up_three.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_hospital_up_three.getText().toString())) {
                        tv_hospital_up_three.setText("本院区");
                    }
                }
                break;
            case 4:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_check_up_four.setVisibility(View.VISIBLE);
                    rl_item_up_four.setVisibility(View.GONE);
                    tv_expert_up_four.setText("");
                    tv_hospital_up_four.setText("");
                    return;
                } else {
                    iv_check_up_four.setVisibility(View.GONE);
                    rl_item_up_four.setVisibility(View.VISIBLE);
                    tv_expert_up_four.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_expert_up_four.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_expert_up_four.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_expert_up_four.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_hospital_up_four.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_hospital_up_four.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_hospital_up_four.getText().toString())) {
                        tv_hospital_up_four.setText("本院区");
                    }
                }
                break;
            case 5:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_check_up_five.setVisibility(View.VISIBLE);
                    rl_item_up_five.setVisibility(View.GONE);
                    tv_expert_up_five.setText("");
                    tv_hospital_up_five.setText("");
                    return;
                } else {
                    iv_check_up_five.setVisibility(View.GONE);
                    rl_item_up_five.setVisibility(View.VISIBLE);
                    tv_expert_up_five.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_expert_up_five.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_expert_up_five.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_expert_up_five.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_hospital_up_five.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_hospital_up_five.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_hospital_up_five.getText().toString())) {
                        tv_hospital_up_five.setText("本院区");
                    }
                }
                break;
            case 6:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_check_up_six.setVisibility(View.VISIBLE);
                    rl_item_up_six.setVisibility(View.GONE);
                    tv_expert_up_six.setText("");
                    tv_hospital_up_six.setText("");
                    return;
                } else {
                    iv_check_up_six.setVisibility(View.GONE);
                    rl_item_up_six.setVisibility(View.VISIBLE);
                    tv_expert_up_six.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_expert_up_six.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_expert_up_six.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_expert_up_six.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_hospital_up_six.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_hospital_up_six.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_hospital_up_six.getText().toString())) {
                        tv_hospital_up_six.setText("本院区");
                    }
                }
                break;
            case 7:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_check_up_seven.setVisibility(View.VISIBLE);
                    rl_item_up_seven.setVisibility(View.GONE);
                    tv_expert_up_seven.setText("");
                    tv_hospital_up_seven.setText("");
                    return;
                } else {
                    iv_check_up_seven.setVisibility(View.GONE);
                    rl_item_up_seven.setVisibility(View.VISIBLE);
                    tv_expert_up_seven.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_expert_up_seven.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_expert_up_seven.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_expert_up_seven.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_hospital_up_seven.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_hospital_up_seven.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_hospital_up_seven.getText().toString())) {
                        tv_hospital_up_seven.setText("本院区");
                    }
                }
                break;
            // Afternoon cases use codes 11 to 77 and the _down_ views; otherwise they behave
            // exactly like the morning cases.
            case 11:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_check_down_one.setVisibility(View.VISIBLE);
                    rl_item_down_one.setVisibility(View.GONE);
                    tv_expert_down_one.setText("");
                    tv_hospital_down_one.setText("");
                    return;
                } else {
                    iv_check_down_one.setVisibility(View.GONE);
                    rl_item_down_one.setVisibility(View.VISIBLE);
                    tv_expert_down_one.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_expert_down_one.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_expert_down_one.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_expert_down_one.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_hospital_down_one.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_hospital_down_one.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_hospital_down_one.getText().toString())) {
                        tv_hospital_down_one.setText("本院区");
                    }
                }
                break;
            case 22:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_check_down_two.setVisibility(View.VISIBLE);
                    rl_item_down_two.setVisibility(View.GONE);
                    tv_expert_down_two.setText("");
                    tv_hospital_down_two.setText("");
                    return;
                } else {
                    iv_check_down_two.setVisibility(View.GONE);
                    rl_item_down_two.setVisibility(View.VISIBLE);
                    tv_expert_down_two.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_expert_down_two.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_expert_down_two.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_expert_down_two.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_hospital_down_two.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_hospital_down_two.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_hospital_down_two.getText().toString())) {
                        tv_hospital_down_two.setText("本院区");
                    }
                }
                break;
            case 33:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_check_down_three.setVisibility(View.VISIBLE);
                    rl_item_down_three.setVisibility(View.GONE);
                    tv_expert_down_three.setText("");
                    tv_hospital_down_three.setText("");
                    return;
                } else {
                    iv_check_down_three.setVisibility(View.GONE);
                    rl_item_down_three.setVisibility(View.VISIBLE);
                    tv_expert_down_three.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_expert_down_three.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_expert_down_three.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_expert_down_three.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_hospital_down_three.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_hospital_down_three.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_hospital_down_three.getText().toString())) {
                        tv_hospital_down_three.setText("本院区");
                    }
                }
                break;
            case 44:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_check_down_four.setVisibility(View.VISIBLE);
                    rl_item_down_four.setVisibility(View.GONE);
                    tv_expert_down_four.setText("");
                    tv_hospital_down_four.setText("");
                    return;
                } else {
                    iv_check_down_four.setVisibility(View.GONE);
                    rl_item_down_four.setVisibility(View.VISIBLE);
                    tv_expert_down_four.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_expert_down_four.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_expert_down_four.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_expert_down_four.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_hospital_down_four.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_hospital_down_four.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_hospital_down_four.getText().toString())) {
                        tv_hospital_down_four.setText("本院区");
                    }
                }
                break;
            case 55:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_check_down_five.setVisibility(View.VISIBLE);
                    rl_item_down_five.setVisibility(View.GONE);
                    tv_expert_down_five.setText("");
                    tv_hospital_down_five.setText("");
                    return;
                } else {
                    iv_check_down_five.setVisibility(View.GONE);
                    rl_item_down_five.setVisibility(View.VISIBLE);
                    tv_expert_down_five.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_expert_down_five.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_expert_down_five.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_expert_down_five.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_hospital_down_five.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_hospital_down_five.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_hospital_down_five.getText().toString())) {
                        tv_hospital_down_five.setText("本院区");
                    }
                }
                break;
            case 66:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_check_down_six.setVisibility(View.VISIBLE);
                    rl_item_down_six.setVisibility(View.GONE);
                    tv_expert_down_six.setText("");
                    tv_hospital_down_six.setText("");
                    return;
                } else {
                    iv_check_down_six.setVisibility(View.GONE);
                    rl_item_down_six.setVisibility(View.VISIBLE);
                    tv_expert_down_six.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_expert_down_six.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_expert_down_six.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_expert_down_six.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_hospital_down_six.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_hospital_down_six.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_hospital_down_six.getText().toString())) {
                        tv_hospital_down_six.setText("本院区");
                    }
                }
                break;
            case 77:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_check_down_seven.setVisibility(View.VISIBLE);
                    rl_item_down_seven.setVisibility(View.GONE);
                    tv_expert_down_seven.setText("");
                    tv_hospital_down_seven.setText("");
                    return;
                } else {
                    iv_check_down_seven.setVisibility(View.GONE);
                    rl_item_down_seven.setVisibility(View.VISIBLE);
                    tv_expert_down_seven.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_expert_down_seven.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_expert_down_seven.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_expert_down_seven.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_hospital_down_seven.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_hospital_down_seven.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_hospital_down_seven.getText().toString())) {
                        tv_hospital_down_seven.setText("本院区");
                    }
                }
                break;
            // Third-slot cases 201 to 207 drive iv_0X, ll_0X, tv_0X and tv_00X in the same way,
            // with tv_00X as the location label.
            case 201:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_01.setVisibility(View.VISIBLE);
                    ll_01.setVisibility(View.GONE);
                    tv_01.setText("");
                    tv_001.setText("");
                    return;
                } else {
                    iv_01.setVisibility(View.GONE);
                    ll_01.setVisibility(View.VISIBLE);
                    tv_01.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_001.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_001.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_001.getText().toString())) {
                        tv_001.setText("本院区");
                    }
                }
                break;
            case 202:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_02.setVisibility(View.VISIBLE);
                    ll_02.setVisibility(View.GONE);
                    tv_02.setText("");
                    tv_002.setText("");
                    return;
                } else {
                    iv_02.setVisibility(View.GONE);
                    ll_02.setVisibility(View.VISIBLE);
                    tv_02.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_002.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_002.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_002.getText().toString())) {
                        tv_002.setText("本院区");
                    }
                }
                break;
            case 203:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_03.setVisibility(View.VISIBLE);
                    ll_03.setVisibility(View.GONE);
                    tv_03.setText("");
                    tv_003.setText("");
                    return;
                } else {
                    iv_03.setVisibility(View.GONE);
                    ll_03.setVisibility(View.VISIBLE);
                    tv_03.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_03.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_03.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_03.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_003.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_003.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_003.getText().toString())) {
                        tv_003.setText("本院区");
                    }
                }
                break;
            case 204:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_04.setVisibility(View.VISIBLE);
                    ll_04.setVisibility(View.GONE);
                    tv_04.setText("");
                    tv_004.setText("");
                    return;
                } else {
                    iv_04.setVisibility(View.GONE);
                    ll_04.setVisibility(View.VISIBLE);
                    tv_04.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_04.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_04.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_04.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_004.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_004.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_004.getText().toString())) {
                        tv_004.setText("本院区");
                    }
                }
                break;
            case 205:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_05.setVisibility(View.VISIBLE);
                    ll_05.setVisibility(View.GONE);
                    tv_05.setText("");
                    tv_005.setText("");
                    return;
                } else {
                    iv_05.setVisibility(View.GONE);
                    ll_05.setVisibility(View.VISIBLE);
                    tv_05.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_05.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_05.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_05.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_005.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_005.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_005.getText().toString())) {
                        tv_005.setText("本院区");
                    }
                }
                break;
            case 206:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_06.setVisibility(View.VISIBLE);
                    ll_06.setVisibility(View.GONE);
                    tv_06.setText("");
                    tv_006.setText("");
                    return;
                } else {
                    iv_06.setVisibility(View.GONE);
                    ll_06.setVisibility(View.VISIBLE);
                    tv_06.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_06.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_06.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_06.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_006.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_006.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_006.getText().toString())) {
                        tv_006.setText("本院区");
                    }
                }
                break;
            case 207:
                if (StringUtil.isEmpty(selectExpert)) {
                    iv_07.setVisibility(View.VISIBLE);
                    ll_07.setVisibility(View.GONE);
                    tv_07.setText("");
                    tv_007.setText("");
                    return;
                } else {
                    iv_07.setVisibility(View.GONE);
                    ll_07.setVisibility(View.VISIBLE);
                    tv_07.setText(selectExpert);
                    switch (selectExpert) {
                        case "普通":
                            tv_07.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                            break;
                        case "专家":
                            tv_07.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                            break;
                        case "特诊":
                            tv_07.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                            break;
                    }
                    if (StringUtil.isEmpty(tv_007.getText().toString()) && hospitalNameList.size() > 0) {
                        tv_007.setText(hospitalNameList.get(0));
                    } else if (StringUtil.isEmpty(tv_007.getText().toString())) {
                        tv_007.setText("本院区");
                    }
                }
                break;

            // Location cases only set the text; they do not check whether the slot has a type. A
            // location set on an empty slot is still not sent, because submitData skips slots
            // whose type label is empty.
            case -1:
                tv_hospital_up_one.setText(selectHospital);
                break;
            case -2:
                tv_hospital_up_two.setText(selectHospital);
                break;
            case -3:
                tv_hospital_up_three.setText(selectHospital);
                break;
            case -4:
                tv_hospital_up_four.setText(selectHospital);
                break;
            case -5:
                tv_hospital_up_five.setText(selectHospital);
                break;
            case -6:
                tv_hospital_up_six.setText(selectHospital);
                break;
            case -7:
                tv_hospital_up_seven.setText(selectHospital);
                break;

            // Afternoon location codes -11 to -77 set the matching tv_hospital_down_ label.
            case -11:
                tv_hospital_down_one.setText(selectHospital);
                break;
            case -22:
                tv_hospital_down_two.setText(selectHospital);
                break;
            case -33:
                tv_hospital_down_three.setText(selectHospital);
                break;
            case -44:
                tv_hospital_down_four.setText(selectHospital);
                break;
            case -55:
                tv_hospital_down_five.setText(selectHospital);
                break;
            case -66:
                tv_hospital_down_six.setText(selectHospital);
                break;
            case -77:
                tv_hospital_down_seven.setText(selectHospital);
                break;

            // Third-slot location codes 301 to 307 set tv_001 to tv_007.
            case 301:
                tv_001.setText(selectHospital);
                break;
            case 302:
                tv_002.setText(selectHospital);
                break;
            case 303:
                tv_003.setText(selectHospital);
                break;
            case 304:
                tv_004.setText(selectHospital);
                break;
            case 305:
                tv_005.setText(selectHospital);
                break;
            case 306:
                tv_006.setText(selectHospital);
                break;
            case 307:
                tv_007.setText(selectHospital);
                break;
        }
    }

    /**
     * Flattens the fetched schedule. Each outer block supplies one location, and each of its
     * per-day entries is drawn with that location. A later entry overwrites an earlier one aimed
     * at the same slot. Slots that no entry mentions keep what they already show, so this method
     * fills the grid but never clears it.
     */
    private void refreshInitUI() {
        // Example: a block with location 本院区 and entries for 星期一 and 星期三 produces two
        // refreshWeekUI calls, both passing 本院区.
        for (int i = 0; i < doctorTimes.size(); i++) {
            DrScheduleData weekModel = doctorTimes.get(i);
            String location = weekModel.getLocation();
            List<DrScheduleData> weekList = weekModel.getItemList();
            // A block whose item list is null or empty contributes nothing.
            if (weekList != null && weekList.size() > 0) {
                for (int j = 0; j < weekList.size(); j++) {
                    DrScheduleData model = weekList.get(j);
                    String weekInfo = model.getWeekInfo();
                    refreshWeekUI(model.getWeek(), weekInfo, location);
                }
            }
        }
    }

    //刷新医生信息
    private void refreshWeekUI(String week, String weekInfo, String location) {
        // Paints one day's entries. weekInfo holds '/'-separated parts such as 上午(专家)/下午(普通).
        // splitWeekinfo turns each part into a period and a type; 上午 fills the morning slot, 下午
        // the afternoon slot and any other period the third slot, each with the block's location.
        // A week value outside 星期一 to 星期日 matches no case and is ignored.
        weekInfo = weekInfo.trim();
        // The day name picks the column: 星期一 is one and 星期日 is seven, the same day numbers used in
        // the selectPos codes.
        switch (week) {
            case "星期一":
                String[] s1 = weekInfo.split("/");
                for (String s: s1) {
                    // Skips parts that are empty or only whitespace, such as the leading empty
                    // piece Java's split produces for /上午(专家).
                    if (StringUtil.isEmpty(s.trim())) {
                        continue;
                    }
                    // Example: 下午(特诊) gives {下午, 特诊}, so the afternoon branch shows the row with
                    // the label in red.
                    String[] infos = splitWeekinfo(s);
                    // The period match is exact and the part is not trimmed first, so a part such
                    // as " 上午(专家)" would yield " 上午" and go to the third slot.
                    if (infos[0].equals("上午")) {
                        iv_check_up_one.setVisibility(View.GONE);
                        rl_item_up_one.setVisibility(View.VISIBLE);
                        // Sets text and colour the same way refreshUI does for a chosen type, but
                        // takes the location from the schedule block instead of a default.
                        tv_expert_up_one.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_expert_up_one.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_expert_up_one.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_expert_up_one.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        // The location comes from the enclosing block, not from the part, so every
                        // slot filled by one block shows the same location.
                        tv_hospital_up_one.setText(FunctionHelper.getNotNullString(location));
                    } else if (infos[0].equals("下午")) {
                        iv_check_down_one.setVisibility(View.GONE);
                        rl_item_down_one.setVisibility(View.VISIBLE);
                        tv_expert_down_one.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_expert_down_one.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_expert_down_one.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_expert_down_one.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_hospital_down_one.setText(FunctionHelper.getNotNullString(location));
                    } else {
                        iv_01.setVisibility(View.GONE);
                        ll_01.setVisibility(View.VISIBLE);
                        tv_01.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_01.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_001.setText(FunctionHelper.getNotNullString(location));
                    }
                }
                break;
            // The remaining days repeat the Monday case, each against its own column's views.
            case "星期二":
                String[] s2 = weekInfo.split("/");
                for (String s: s2) {
                    if (StringUtil.isEmpty(s.trim())) {
                        continue;
                    }
                    String[] infos = splitWeekinfo(s);
                    if (infos[0].equals("上午")) {
                        iv_check_up_two.setVisibility(View.GONE);
                        rl_item_up_two.setVisibility(View.VISIBLE);
                        tv_expert_up_two.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_expert_up_two.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_expert_up_two.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_expert_up_two.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_hospital_up_two.setText(FunctionHelper.getNotNullString(location));
                    } else if (infos[0].equals("下午")) {
                        iv_check_down_two.setVisibility(View.GONE);
                        rl_item_down_two.setVisibility(View.VISIBLE);
                        tv_expert_down_two.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_expert_down_two.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_expert_down_two.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_expert_down_two.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_hospital_down_two.setText(FunctionHelper.getNotNullString(location));
                    } else {
                        iv_02.setVisibility(View.GONE);
                        ll_02.setVisibility(View.VISIBLE);
                        tv_02.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_02.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_002.setText(FunctionHelper.getNotNullString(location));
                    }
                }
                break;
            case "星期三":
                String[] s3 = weekInfo.split("/");
                for (String s: s3) {
                    if (StringUtil.isEmpty(s.trim())) {
                        continue;
                    }
                    String[] infos = splitWeekinfo(s);
                    if (infos[0].equals("上午")) {
                        iv_check_up_three.setVisibility(View.GONE);
                        rl_item_up_three.setVisibility(View.VISIBLE);
                        tv_expert_up_three.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_expert_up_three.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_expert_up_three.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_expert_up_three.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_hospital_up_three.setText(FunctionHelper.getNotNullString(location));
                    } else if (infos[0].equals("下午")) {
                        iv_check_down_three.setVisibility(View.GONE);
                        rl_item_down_three.setVisibility(View.VISIBLE);
                        tv_expert_down_three.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_expert_down_three.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_expert_down_three.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_expert_down_three.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_hospital_down_three.setText(FunctionHelper.getNotNullString(location));
                    } else {
                        iv_03.setVisibility(View.GONE);
                        ll_03.setVisibility(View.VISIBLE);
                        tv_03.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_03.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_03.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_03.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_003.setText(FunctionHelper.getNotNullString(location));
                    }
                }
                break;
            case "星期四":
                String[] s4 = weekInfo.split("/");
                for (String s: s4) {
                    if (StringUtil.isEmpty(s.trim())) {
                        continue;
                    }
                    String[] infos = splitWeekinfo(s);
                    if (infos[0].equals("上午")) {
                        iv_check_up_four.setVisibility(View.GONE);
                        rl_item_up_four.setVisibility(View.VISIBLE);
                        tv_expert_up_four.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_expert_up_four.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_expert_up_four.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_expert_up_four.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_hospital_up_four.setText(FunctionHelper.getNotNullString(location));
                    } else if (infos[0].equals("下午")) {
                        iv_check_down_four.setVisibility(View.GONE);
                        rl_item_down_four.setVisibility(View.VISIBLE);
                        tv_expert_down_four.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_expert_down_four.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_expert_down_four.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_expert_down_four.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_hospital_down_four.setText(FunctionHelper.getNotNullString(location));
                    } else {
                        iv_04.setVisibility(View.GONE);
                        ll_04.setVisibility(View.VISIBLE);
                        tv_04.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_04.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_04.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_04.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_004.setText(FunctionHelper.getNotNullString(location));
                    }
                }
                break;
            case "星期五":
                String[] s5 = weekInfo.split("/");
                for (String s: s5) {
                    if (StringUtil.isEmpty(s.trim())) {
                        continue;
                    }
                    String[] infos = splitWeekinfo(s);
                    if (infos[0].equals("上午")) {
                        iv_check_up_five.setVisibility(View.GONE);
                        rl_item_up_five.setVisibility(View.VISIBLE);
                        tv_expert_up_five.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_expert_up_five.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_expert_up_five.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_expert_up_five.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_hospital_up_five.setText(FunctionHelper.getNotNullString(location));
                    } else if (infos[0].equals("下午")) {
                        iv_check_down_five.setVisibility(View.GONE);
                        rl_item_down_five.setVisibility(View.VISIBLE);
                        tv_expert_down_five.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_expert_down_five.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_expert_down_five.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_expert_down_five.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_hospital_down_five.setText(FunctionHelper.getNotNullString(location));
                    } else {
                        iv_05.setVisibility(View.GONE);
                        ll_05.setVisibility(View.VISIBLE);
                        tv_05.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_05.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_05.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_05.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_005.setText(FunctionHelper.getNotNullString(location));
                    }
                }
                break;
            case "星期六":
                String[] s6 = weekInfo.split("/");
                for (String s: s6) {
                    if (StringUtil.isEmpty(s.trim())) {
                        continue;
                    }
                    String[] infos = splitWeekinfo(s);
                    if (infos[0].equals("上午")) {
                        iv_check_up_six.setVisibility(View.GONE);
                        rl_item_up_six.setVisibility(View.VISIBLE);
                        tv_expert_up_six.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_expert_up_six.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_expert_up_six.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_expert_up_six.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_hospital_up_six.setText(FunctionHelper.getNotNullString(location));
                    } else if (infos[0].equals("下午")) {
                        iv_check_down_six.setVisibility(View.GONE);
                        rl_item_down_six.setVisibility(View.VISIBLE);
                        tv_expert_down_six.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_expert_down_six.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_expert_down_six.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_expert_down_six.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_hospital_down_six.setText(FunctionHelper.getNotNullString(location));
                    } else {
                        iv_06.setVisibility(View.GONE);
                        ll_06.setVisibility(View.VISIBLE);
                        tv_06.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_06.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_06.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_06.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_006.setText(FunctionHelper.getNotNullString(location));
                    }
                }
                break;
            case "星期日":
                String[] s7 = weekInfo.split("/");
                for (String s: s7) {
                    if (StringUtil.isEmpty(s.trim())) {
                        continue;
                    }
                    String[] infos = splitWeekinfo(s);
                    if (infos[0].equals("上午")) {
                        iv_check_up_seven.setVisibility(View.GONE);
                        rl_item_up_seven.setVisibility(View.VISIBLE);
                        tv_expert_up_seven.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_expert_up_seven.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_expert_up_seven.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_expert_up_seven.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_hospital_up_seven.setText(FunctionHelper.getNotNullString(location));
                    } else if (infos[0].equals("下午")) {
                        iv_check_down_seven.setVisibility(View.GONE);
                        rl_item_down_seven.setVisibility(View.VISIBLE);
                        tv_expert_down_seven.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_expert_down_seven.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_expert_down_seven.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_expert_down_seven.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_hospital_down_seven.setText(FunctionHelper.getNotNullString(location));
                    } else {
                        iv_07.setVisibility(View.GONE);
                        ll_07.setVisibility(View.VISIBLE);
                        tv_07.setText(FunctionHelper.getNotNullString(infos[1]));
                        switch (FunctionHelper.getNotNullString(infos[1])) {
                            case "普通":
                                tv_07.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                                break;
                            case "专家":
                                tv_07.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                                break;
                            case "特诊":
                                tv_07.setTextColor(ContextCompat.getColor(XHThis, R.color.xh_element_txt_red));
                                break;
                        }
                        tv_007.setText(FunctionHelper.getNotNullString(location));
                    }
                }
                break;
        }
    }

    /**
     * Splits a part like 上午(专家) at '(' into {上午, 专家}, dropping the last character of the
     * remainder, which for well-formed input is ')'. Without '(' both elements stay empty strings,
     * so callers always get a two-element array with no nulls.
     */
    private String[] splitWeekinfo(String weekInfo) {
        String[] infos = new String[2];
        infos[0] = "";
        infos[1] = "";
        if (!StringUtil.isEmpty(weekInfo)) {
            // Only the first two pieces of the split are read, so any text after a second '(' is
            // ignored.
            if (weekInfo.contains("(")) {
                String[] ss = weekInfo.split("\\(");
                infos[0] = ss[0];
                // Worked example: ss[1] is 专家) with length 3, and substring(0, 2) gives 专家.
                infos[1] = ss[1].substring(0, ss[1].length() - 1);
            }
        }
        return infos;
    }

    /**
     * Reads the grid back into a JSON array of {week, time, clinic_type, location} objects, one
     * for each slot whose type label is non-empty. Entries are ordered by day, then morning,
     * afternoon and third slot. A completely empty grid posts []. Because it reads the labels
     * rather than doctorTimes, what the screen shows is exactly what gets saved.
     */
    private void submitData() {
        JSONArray saveArray = new JSONArray();
        // Monday morning: an empty type label leaves the slot out entirely rather than sending an
        // empty entry.
        if (!StringUtil.isEmpty(tv_expert_up_one.getText().toString())) {
            JSONObject job = new JSONObject();
            // Android's JSONObject.put throws JSONException only for a null key or a non-finite
            // number, so these catches are not expected to run; the exception is only printed.
            try {
                job.put("week", "星期一");
                job.put("time", "上午");
                // clinic_type is sent as the numeric code from getClenicTypeByName; for example,
                // 专家 is sent as 2.
                job.put("clinic_type", getClenicTypeByName(tv_expert_up_one.getText().toString()));
                job.put("location", tv_hospital_up_one.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The object is added outside the try, so the slot is sent even if a put had failed.
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_expert_down_one.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期一");
                job.put("time", "下午");
                job.put("clinic_type", getClenicTypeByName(tv_expert_down_one.getText().toString()));
                job.put("location", tv_hospital_down_one.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        // The third slot is sent with time 晚上.
        if (!StringUtil.isEmpty(tv_01.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期一");
                job.put("time", "晚上");
                job.put("clinic_type", getClenicTypeByName(tv_01.getText().toString()));
                job.put("location", tv_001.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        // Tuesday through Sunday repeat the same three-slot pattern with their own week names and
        // views.
        if (!StringUtil.isEmpty(tv_expert_up_two.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期二");
                job.put("time", "上午");
                job.put("clinic_type", getClenicTypeByName(tv_expert_up_two.getText().toString()));
                job.put("location", tv_hospital_up_two.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_expert_down_two.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期二");
                job.put("time", "下午");
                job.put("clinic_type", getClenicTypeByName(tv_expert_down_two.getText().toString()));
                job.put("location", tv_hospital_down_two.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_02.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期二");
                job.put("time", "晚上");
                job.put("clinic_type", getClenicTypeByName(tv_02.getText().toString()));
                job.put("location", tv_002.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_expert_up_three.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期三");
                job.put("time", "上午");
                job.put("clinic_type", getClenicTypeByName(tv_expert_up_three.getText().toString()));
                job.put("location", tv_hospital_up_three.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_expert_down_three.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期三");
                job.put("time", "下午");
                job.put("clinic_type", getClenicTypeByName(tv_expert_down_three.getText().toString()));
                job.put("location", tv_hospital_down_three.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_03.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期三");
                job.put("time", "晚上");
                job.put("clinic_type", getClenicTypeByName(tv_03.getText().toString()));
                job.put("location", tv_003.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_expert_up_four.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期四");
                job.put("time", "上午");
                job.put("clinic_type", getClenicTypeByName(tv_expert_up_four.getText().toString()));
                job.put("location", tv_hospital_up_four.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_expert_down_four.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期四");
                job.put("time", "下午");
                job.put("clinic_type", getClenicTypeByName(tv_expert_down_four.getText().toString()));
                job.put("location", tv_hospital_down_four.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_04.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期四");
                job.put("time", "晚上");
                job.put("clinic_type", getClenicTypeByName(tv_04.getText().toString()));
                job.put("location", tv_004.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_expert_up_five.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期五");
                job.put("time", "上午");
                job.put("clinic_type", getClenicTypeByName(tv_expert_up_five.getText().toString()));
                job.put("location", tv_hospital_up_five.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_expert_down_five.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期五");
                job.put("time", "下午");
                job.put("clinic_type", getClenicTypeByName(tv_expert_down_five.getText().toString()));
                job.put("location", tv_hospital_down_five.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_05.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期五");
                job.put("time", "晚上");
                job.put("clinic_type", getClenicTypeByName(tv_05.getText().toString()));
                job.put("location", tv_005.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_expert_up_six.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期六");
                job.put("time", "上午");
                job.put("clinic_type", getClenicTypeByName(tv_expert_up_six.getText().toString()));
                job.put("location", tv_hospital_up_six.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_expert_down_six.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期六");
                job.put("time", "下午");
                job.put("clinic_type", getClenicTypeByName(tv_expert_down_six.getText().toString()));
                job.put("location", tv_hospital_down_six.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_06.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期六");
                job.put("time", "晚上");
                job.put("clinic_type", getClenicTypeByName(tv_06.getText().toString()));
                job.put("location", tv_006.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_expert_up_seven.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期日");
                job.put("time", "上午");
                job.put("clinic_type", getClenicTypeByName(tv_expert_up_seven.getText().toString()));
                job.put("location", tv_hospital_up_seven.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_expert_down_seven.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期日");
                job.put("time", "下午");
                job.put("clinic_type", getClenicTypeByName(tv_expert_down_seven.getText().toString()));
                job.put("location", tv_hospital_down_seven.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        if (!StringUtil.isEmpty(tv_07.getText().toString())) {
            JSONObject job = new JSONObject();
            try {
                job.put("week", "星期日");
                job.put("time", "晚上");
                job.put("clinic_type", getClenicTypeByName(tv_07.getText().toString()));
                job.put("location", tv_007.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveArray.put(job);
        }
        //上传数据
        new DataPostAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{saveArray.toString()});
    }

    /**
     * Maps the type label text to the server's code: 普通 is 1, 专家 is 2 and 特诊 is 3. Any other text,
     * including an empty string, also yields 1, although submitData only calls this for non-empty
     * labels.
     */
    private int getClenicTypeByName(String name) {
        if (name.equals("普通")) {
            return 1;
        } else if (name.equals("专家")) {
            return 2;
        } else if (name.equals("特诊")) {
            return 3;
        }
        return 1;
    }

    /**
     * Posts the schedule JSON on the application's executor. A loading dialog covers the screen
     * from onPreExecute until onPostExecute. The activity finishes only when the API returns
     * Request Success; otherwise the returned text is shown as a toast and the edits stay on
     * screen.
     */
    private class DataPostAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Created with each task instance. Each submit builds a new task, so no API object is
         * shared between posts.
         */
        DrScheduleApi restApi = new DrScheduleApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog uses this activity as its context and is stopped in onPostExecute
            // on both success and failure.
            LoadingDialog.getInstance(CaseNormalActivity.this.XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the serialized array from submitData; the network call runs off the
            // main thread.
            return restApi.SaveSchedulePost(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Stopped before the result is checked, so the dialog closes on both outcomes.
            LoadingDialog.getInstance(CaseNormalActivity.this.XHThis).stop();
            // Any result other than the exact string Request Success counts as a failure and is
            // shown to the user as is.
            if (result.equals("Request Success")) {
                Toast.makeText(CaseNormalActivity.this.XHThis, "保存成功", Toast.LENGTH_SHORT).show();
                // The screen closes only after a confirmed save.
                finish();
            } else {
                // The returned message is shown and the screen stays open, so the user can tap
                // confirm again.
                Toast.makeText(CaseNormalActivity.this.XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    //专家选择弹窗
    private void showExpertDatePopWindow() {
        // Shows the clinic-type chooser for the slot already stored in selectPos. Option 1 clears
        // the slot by setting selectExpert to empty, options 2 to 4 use their own label text as
        // the type, and option 5 only closes the popup. Every option except 5 runs refreshUI
        // before dismissing.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_case_expert, null);
        // Matches the parent in both directions and is focusable (true), so it takes key input
        // such as back until dismissed. Taps outside ll_popup still land on contentView, whose
        // touch listener below decides whether to close.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);
        final View ll_popup = contentView.findViewById(R.id.ll_popup);
        final TextView item_popupwindows_1 = contentView.findViewById(R.id.item_popupwindows_1);
        final TextView item_popupwindows_2 = contentView.findViewById(R.id.item_popupwindows_2);
        final TextView item_popupwindows_3 = contentView.findViewById(R.id.item_popupwindows_3);
        final TextView item_popupwindows_4 = contentView.findViewById(R.id.item_popupwindows_4);
        final TextView item_popupwindows_5 = contentView.findViewById(R.id.item_popupwindows_5);

        item_popupwindows_1.setOnClickListener(v -> {
            // An empty type makes refreshUI reset the slot to its add icon and blank both labels.
            selectExpert = "";
            refreshUI();
            popupWindow.dismiss();
        });
        item_popupwindows_2.setOnClickListener(v -> {
            // The option's visible text becomes the type, so the layout strings must read 普通, 专家
            // or 特诊 for refreshUI to colour them and for getClenicTypeByName to map them.
            selectExpert = item_popupwindows_2.getText().toString();
            refreshUI();
            popupWindow.dismiss();
        });
        item_popupwindows_3.setOnClickListener(v -> {
            selectExpert = item_popupwindows_3.getText().toString();
            refreshUI();
            popupWindow.dismiss();
        });
        item_popupwindows_4.setOnClickListener(v -> {
            selectExpert = item_popupwindows_4.getText().toString();
            refreshUI();
            popupWindow.dismiss();
        });
        // Cancels without calling refreshUI, so selectExpert and the grid stay as they were.
        item_popupwindows_5.setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        popupWindow.setOutsideTouchable(true);
        DisplayMetrics dm = new DisplayMetrics();
        // Screen height in pixels, read from the default display's metrics.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels; // 屏幕高

        // contentView has not been laid out yet, so its top and bottom are both 0 and the y offset
        // equals half the screen height; for example, 2340 px gives 1170.
        int parentTop = contentView.getTop();
        int parentBottom = contentView.getBottom();

        // The dimming is undone by the dismiss listener below, which runs on every dismissal,
        // including option taps and outside taps.
        backgroundAlpha(0.7f);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, screenHeight / 2 - (parentBottom - parentTop) / 2);
        // On finger-up, a y outside the vertical span of ll_popup dismisses the popup; for
        // example, with ll_popup spanning 1500 to 2300, lifting at 400 closes it and lifting at
        // 1800 does not. The listener returns true for every event, so it consumes all touches on
        // contentView.
        contentView.setOnTouchListener((paramView, paramMotionEvent) -> {
            int height = ll_popup.getTop();
            int bottom = ll_popup.getBottom();
            int y = (int) paramMotionEvent.getY();

            if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (y < height || y > bottom)
                    popupWindow.dismiss();
            }
            return true;
        });
        // Restores full opacity on every dismissal, whichever path caused it.
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Opens the location picker for the slot in selectPos, or the tip popup when no branch names
     * are loaded. Done writes selectHospital through refreshUI; cancel and outside taps leave the
     * grid unchanged.
     */
    private void showHospitalDatePopWindow() {
        // With no names the picker would have nothing to show and get(0) below would not exist, so
        // a tip about adding branch areas is shown instead.
        if (hospitalNameList.size() == 0) {
            showTipPopWindow();
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_case_hospital, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT, true);
        // The window is dimmed before the popup is built; the dismiss listener at the end restores
        // it.
        backgroundAlpha(0.7f);
        popupWindow.setAnimationStyle(R.style.LightPopDialogAnim);

        final View ll_popup = contentView.findViewById(R.id.ll_popup);
        final LoopView loopView = contentView.findViewById(R.id.loopView);
        final TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        final TextView tv_done = contentView.findViewById(R.id.tv_done);

        loopView.setNotLoop();
        // Items come straight from hospitalNameList, so picker index i corresponds to
        // hospitalNameList.get(i).
        loopView.setItems(hospitalNameList);

        // Preset to the first entry, 本院区, so pressing done without scrolling writes that value
        // rather than whatever the previous popup left in selectHospital.
        selectHospital = hospitalNameList.get(0);

        loopView.setListener(index -> {
            // Returns early if the list has become empty, so get(index) is not called on an empty
            // list.
            if(hospitalNameList.size() == 0) return;
            selectHospital = hospitalNameList.get(index);
        });

        // Starts the wheel at index 0, matching the preset value above.
        loopView.setInitPosition(0);

        tv_done.setOnClickListener(v -> {
            // Done is the only path here that calls refreshUI; it applies selectHospital to the
            // slot in selectPos.
            refreshUI();
            popupWindow.dismiss();
        });
        tv_cancel.setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        popupWindow.setOutsideTouchable(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels; //屏幕高

        int parentTop = contentView.getTop();
        int parentBottom = contentView.getBottom();

        // Positioned like the type popup, with BOTTOM gravity and an offset of half the screen
        // height minus half of contentView's height, which is 0 before layout.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, screenHeight / 2 - (parentBottom - parentTop) / 2);
        contentView.setOnTouchListener((paramView, paramMotionEvent) -> {
            int height = ll_popup.getTop();
            int bottom = ll_popup.getBottom();
            int y = (int) paramMotionEvent.getY();
            // Logs the touch y and the bounds of ll_popup at error level for every event, not only
            // on finger-up.
            Log.e("CaseNormalActivity", "y=>"+y+"==>height==>"+height+"==>>bottom=>>"+bottom);
            // On finger-up outside the vertical span of ll_popup the picker closes without
            // applying the choice.
            if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (y < height || y > bottom)
                    popupWindow.dismiss();
            }
            return true;
        });
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Explains that branch areas must be added under 管理分院区 before one can be picked. It offers no
     * action beyond closing.
     */
    private void showTipPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_score_rule, null);
        // Wrap-content height, shown at the centre of the screen rather than at the bottom like
        // the other popups.
        final PopupWindow popupWindow = new PopupWindow(contentView, FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT, true);
        final TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        final TextView tv_content = contentView.findViewById(R.id.tv_content);
        final TextView title = contentView.findViewById(R.id.title);
        // The reused layout's title is hidden, leaving only the message and the close button.
        title.setVisibility(View.GONE);
        tv_content.setText("请先进入“管理分院区”中添加分院区才能进行分院区的选择");
        tv_cancel.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.setOutsideTouchable(true);
        try {
            // measure(0, 0) measures the view with unspecified size constraints. Any exception is
            // only printed, and the popup is still shown.
            contentView.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundAlpha(0.7f);
        // Anchored on the parent_ll view and centred on it.
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Refetches both the schedule and the branch list on every resume, including the return from
     * CaseHospitalActivity. The two tasks run concurrently on the shared executor and may finish
     * in either order. A resume also repaints every slot present in the fetched schedule,
     * overwriting unsaved edits there; edits to other slots remain.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Neither task reads its params, so empty argument arrays are passed.
        new DocrTimeGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{});
        new HospitalDataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[]{});
    }

    //获取医生出诊时间信息
    private class DocrTimeGetAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Fetches the doctor's saved schedule. On Request Success it replaces doctorTimes with the
         * API's list and repaints the grid; on any other result it shows the result text as a
         * toast and leaves doctorTimes untouched.
         */
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the executor thread. getScheduleList is read afterwards on the main thread
            // in onPostExecute.
            return restApi.drSchedulesGetForSet();
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                List<DrScheduleData> list = restApi.getScheduleList();
                // Cleared before the null check, so a null or empty list leaves doctorTimes empty
                // without calling refreshInitUI, and the grid keeps what it already shows.
                doctorTimes.clear();
                if (list != null && list.size() > 0) {
                    doctorTimes.addAll(list);
                    refreshInitUI();
                }
            } else {
                Toast.makeText(CaseNormalActivity.this.XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    //获取已设置分院区信息
    private class HospitalDataGetAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Fetches the doctor's branch areas. Both lists are rebuilt only on Request Success; any
         * other result is dropped without a message, and the previous lists stay in use.
         */
        DrScheduleApi restApi = new DrScheduleApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.DrBranchHospitalGet();
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                List<HospitalData> list = this.restApi.getHospitalList();
                hospitalList.clear();
                hospitalNameList.clear();
                // An empty fetched list leaves both lists empty, which makes
                // showHospitalDatePopWindow show the tip and refreshUI fall back to the literal
                // 本院区. Otherwise 本院区 goes first in both lists. Example: branches A and one with an
                // empty name give hospitalList [本院区, A, (empty)] and hospitalNameList [本院区, A].
                if (list.size() > 0) {
                    HospitalData tempData = new HospitalData();
                    tempData.setName("本院区");
                    hospitalList.add(tempData);
                    hospitalList.addAll(list);
                    hospitalNameList.add("本院区");
                    for (int i = 0; i < list.size(); i++) {
                        if (!StringUtil.isEmpty(list.get(i).getName())) {
                            // Appending "" turns the name into a String; entries with empty names
                            // were skipped by the check above.
                            hospitalNameList.add(list.get(i).getName() + "");
                        }
                    }
                }
            }
            super.onPostExecute(result);
        }
    }
}
