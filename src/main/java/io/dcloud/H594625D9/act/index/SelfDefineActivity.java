/*
 * Screen where the user defines one custom value, in one of four modes picked by the integer
 * "type" extra. onCreate runs findViews, which sets the title and binds widgets, then setViews,
 * which shows only the input group for that mode. Stepper buttons and two bottom pickers fill the
 * fields. Save checks the fields for the current mode, builds a JSON body and posts it through
 * DataPostAsyncTask. On success the mode and the display text in content go back to the caller as
 * the activity result. typeFlag, content and the picker selection state are shared by all these
 * steps.
 */
package io.dcloud.H594625D9.act.index;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.api.MasterApi;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfDefineActivity extends BaseActivity {
    private EditText et_input;
    private EditText et_num_unit;
    private EditText et_num;
    private EditText et_cycle;
    private EditText et_cycle_unit;
    private ImageView iv_num_arrow;
    private ImageView iv_cycle_arrow;
    private LinearLayout ll_num;
    private LinearLayout ll_cycle;
    private ImageView tv_num_del;
    private ImageView tv_num_add;
    private ImageView tv_cycle_del;
    private ImageView tv_cycle_add;
    private LinearLayout llmethod;
    /**
     * Visible save button; it shares the click handler with the hidden top-right text, so both
     * lead to submitData.
     */
    TextView save;
    //0-自定义用量,1-自定义单位,2-自定义用法,3-自定义周期
    private int typeFlag = 0;
    ImageView mTopLeftIv;
    TextView mTopRightTv;
    /**
     * Display text built by submitData and returned in the result intent under "content". It stays
     * empty until a save passes validation.
     */
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_self_define);
        // A missing extra gives 0, so the screen opens in the first mode by default.
        this.typeFlag = getIntent().getIntExtra("type", 0);
        // findViews must run before setViews, because setViews uses the widget fields assigned
        // here and would throw NullPointerException on null fields otherwise.
        findViews();
        setViews();
    }

    private void findViews() {
        // Only the title depends on the mode here. A typeFlag outside 0..3 leaves the layout's own
        // title text.
        switch (this.typeFlag) {
            case 0:
                TextView title_tv = findViewById(R.id.title_tv);
                title_tv.setText("自定义用量");
                break;
            case 1:
                TextView title_tv1 = findViewById(R.id.title_tv);
                title_tv1.setText("自定义单位");
                break;
            case 2:
                TextView title_tv2 = findViewById(R.id.title_tv);
                title_tv2.setText("自定义用法");
                break;
            case 3:
                TextView title_tv3 = findViewById(R.id.title_tv);
                title_tv3.setText("自定义周期");
                break;
            default:
                break;
        }
        mTopLeftIv = findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        mTopRightTv = findViewById(R.id.right_tv);
        save = findViewById(R.id.save);
        // The top-right text is hidden but still gets a label and the shared listener, so showing
        // it again would make it a second save trigger.
        mTopRightTv.setVisibility(View.GONE);
        mTopRightTv.setText("保存");
        mTopRightTv.setOnClickListener(onClick);
        save.setOnClickListener(onClick);

        // Every widget is looked up in all modes, even the ones setViews hides, so later code can
        // use the fields without null checks.
        llmethod = findViewById(R.id.llmethod);
        et_input = findViewById(R.id.et_input);
        et_num_unit = findViewById(R.id.et_num_unit);
        et_num = findViewById(R.id.et_num);
        et_cycle = findViewById(R.id.et_cycle);
        et_cycle_unit = findViewById(R.id.et_cycle_unit);
        ll_num = findViewById(R.id.ll_num);
        ll_cycle = findViewById(R.id.ll_cycle);
        iv_num_arrow = findViewById(R.id.iv_num_arrow);
        iv_cycle_arrow = findViewById(R.id.iv_cycle_arrow);
        tv_num_del = findViewById(R.id.tv_num_del);
        tv_num_add = findViewById(R.id.tv_num_add);
        tv_cycle_del = findViewById(R.id.tv_cycle_del);
        tv_cycle_add = findViewById(R.id.tv_cycle_add);

        //去掉开头多余的0
        et_num.addTextChangedListener(new TextWatcher() {
            //后
            @Override
            public void afterTextChanged(Editable s) {
            }
            //前
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //中
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s. setText inside this callback fires the
                // watcher again on the shortened text. For example, "007" becomes "07" and then
                // "7". A lone "0" is kept because the length check stops the loop.
                String str1 = et_num.getText().toString();
                if (str1.startsWith("0") && str1.length() > 1) {
                    et_num.setText(str1.substring(1, str1.length()));
                    et_num.setSelection(et_num.getText().toString().length());
                }
            }
        });

        //去掉开头多余的0
        et_cycle.addTextChangedListener(new TextWatcher() {
            //后
            @Override
            public void afterTextChanged(Editable s) {
            }
            //前
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            //中
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same leading-zero stripping as the count field. For example, "012" becomes "12"
                // through one nested callback, and the recursion ends once no leading zero is left
                // or only "0" remains.
                String str = et_cycle.getText().toString();
                if (str.startsWith("0") && str.length() > 1) {
                    et_cycle.setText(str.substring(1, str.length()));
                    et_cycle.setSelection(et_cycle.getText().toString().length());
                }
            }
        });
    }

    private void setViews() {
        // Hides the three optional groups first, so each case only needs to reveal its own.
        // llmethod is not reset here, so the default case leaves it as the layout set it.
        et_input.setVisibility(View.GONE);
        ll_num.setVisibility(View.GONE);
        ll_cycle.setVisibility(View.GONE);
        switch (this.typeFlag) {
            case 0:
                ll_num.setVisibility(View.VISIBLE);
                ll_cycle.setVisibility(View.GONE);
                llmethod.setVisibility(View.GONE);
                break;
            case 1:
                // Mode 1 shows both the free-text name field and the count row. submitData for
                // this mode reads only et_input.
                et_input.setVisibility(View.VISIBLE);
                ll_num.setVisibility(View.VISIBLE);
                ll_cycle.setVisibility(View.GONE);
                llmethod.setVisibility(View.GONE);
                et_input.setHint("请输入单位名称");
                break;
            case 2:
                et_input.setVisibility(View.VISIBLE);
                ll_num.setVisibility(View.GONE);
                ll_cycle.setVisibility(View.GONE);
                llmethod.setVisibility(View.VISIBLE);
                et_input.setHint("请输入用法");
                break;
            case 3:
                ll_cycle.setVisibility(View.VISIBLE);
                ll_num.setVisibility(View.GONE);
                llmethod.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Listeners are attached in every mode, whether or not their group is visible, so hidden
        // widgets stay wired.
        iv_num_arrow.setOnClickListener(onClick);
        iv_cycle_arrow.setOnClickListener(onClick);
        tv_num_del.setOnClickListener(onClick);
        tv_num_add.setOnClickListener(onClick);
        tv_cycle_del.setOnClickListener(onClick);
        tv_cycle_add.setOnClickListener(onClick);
        et_cycle_unit.setOnClickListener(onClick);
        et_num_unit.setOnClickListener(onClick);
    }

    /**
     * One listener serves every clickable widget on the screen and dispatches on the view id. Ids
     * not listed here are ignored.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_iv:
                    // Hides the keyboard before finishing, so it does not stay over the previous
                    // screen.
                    FunctionHelper.hideSoftInput(SelfDefineActivity.this);
                    finish();
                    break;
                case R.id.right_tv:
                case R.id.save:
                    // Hides the keyboard before validation, so the toasts from submitData are not
                    // covered.
                    FunctionHelper.hideSoftInput(SelfDefineActivity.this);
                    submitData();
                    break;
                case R.id.iv_num_arrow://自定义用量
                // The arrow and the unit field open the same picker. Tapping the unit text acts as
                // a selector rather than only starting text entry.
                case R.id.et_num_unit:
                    showInfoPopWindow();
                    break;
                case R.id.iv_cycle_arrow://自定义周期
                case R.id.et_cycle_unit:
                    showInfoPopWindow1();
                    break;
                case R.id.tv_num_del:
                    // Decrement never goes below 1 once the value is at least 1. "5" gives 4 and
                    // "1" stays 1. An empty field is read as "0", is not above 1, and is written
                    // back as "0". The value lives in the shared numStr and num fields.
                    numStr = et_num.getText().toString();
                    if (StringUtil.isEmpty(numStr))
                        numStr = "0";
                    num = Integer.parseInt(numStr);
                    if (num > 1)
                        num--;
                    et_num.setText(String.valueOf(num));
                    et_num.setSelection(et_num.getText().toString().length());
                    break;
                case R.id.tv_num_add:
                    numStr = et_num.getText().toString();
                    if (StringUtil.isEmpty(numStr))
                        numStr = "0";
                    num = Integer.parseInt(numStr);
                    // Increment has no upper bound. Empty reads as 0 and becomes "1", and "9"
                    // becomes "10". The selection is then moved to the end of the new text.
                    num++;
                    et_num.setText(String.valueOf(num));
                    et_num.setSelection(et_num.getText().toString().length());
                    break;
                case R.id.tv_cycle_del:
                    // The cycle stepper follows the same rules as the count stepper but works on
                    // et_cycle. It also writes to the shared numStr and num fields.
                    numStr = et_cycle.getText().toString();
                    if (StringUtil.isEmpty(numStr))
                        numStr = "0";
                    num = Integer.parseInt(numStr);
                    if (num > 1)
                        num--;
                    et_cycle.setText(String.valueOf(num));
                    et_cycle.setSelection(et_cycle.getText().toString().length());
                    break;
                case R.id.tv_cycle_add:
                    numStr = et_cycle.getText().toString();
                    if (StringUtil.isEmpty(numStr))
                        numStr = "0";
                    num = Integer.parseInt(numStr);
                    num++;
                    et_cycle.setText(String.valueOf(num));
                    et_cycle.setSelection(et_cycle.getText().toString().length());
                    break;
            }
        }
    };

    /**
     * Validates the fields of the current mode, sets content, fills the JSON body and starts the
     * post. An empty required field shows a toast and returns before any request is sent.
     */
    private void submitData() {
        JSONObject data = new JSONObject();
        switch (this.typeFlag) {
            case 0:
                // The local num is a String and hides the int field num within this case.
                String unit = et_num_unit.getText().toString();
                String num = et_num.getText().toString();
                if (StringUtil.isEmpty(unit) || StringUtil.isEmpty(num)) {
                    Toast.makeText(getApplicationContext(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The unit comes first and the count second, plus a fixed suffix. For example,
                // unit text U and count "3" give "U3次". The same text is sent as use_num_name.
                this.content = unit + num + "次";
                try {
                    data.put("id", 0);
                    data.put("use_num_name", unit + num + "次");
                    // frequency_num is always 1. The count goes under frequency as the raw string
                    // from the field, and the unit text goes under frequency_cycle.
                    data.put("frequency_num", 1);
                    data.put("frequency_cycle", unit);
                    data.put("frequency", num);
                } catch (JSONException e) {
                    // A JSONException is only printed. The request is still sent with whatever
                    // keys were added before the failure.
                    e.printStackTrace();
                }
                break;
            case 1:
                String unitstr = et_input.getText().toString();
                if (StringUtil.isEmpty(unitstr)) {
                    Toast.makeText(getApplicationContext(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                this.content = "" + unitstr;
                try {
                    // Modes 1 and 2 both send pkid 0 with a single name key. Only the key name and
                    // the endpoint chosen in doInBackground differ.
                    data.put("pkid", 0);
                    data.put("minunitname", unitstr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                String inputstr = et_input.getText().toString();
                if (StringUtil.isEmpty(inputstr)) {
                    Toast.makeText(getApplicationContext(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                this.content = inputstr;
                try {
                    data.put("pkid", 0);
                    data.put("use_name", inputstr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                String unitCycle = et_cycle_unit.getText().toString();
                String num_cycle = et_cycle.getText().toString();
                if (StringUtil.isEmpty(unitCycle) || StringUtil.isEmpty(num_cycle)) {
                    Toast.makeText(getApplicationContext(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Unlike mode 0, the count comes before the unit here. For example, "2" plus unit
                // text W gives "2W", and that is both the display text and the name value.
                this.content = num_cycle + unitCycle;
                try {
                    data.put("pkid", 0);
                    data.put("name", num_cycle + unitCycle);
                    // Converts the cycle to days, e.g. "2" with a unit containing "周" gives 14,
                    // and "3" with "月" gives 90. "天" is checked first, so a unit containing it
                    // keeps the plain count; a unit matching none of the three also keeps it.
                    // A num_cycle that does not parse as an int is caught below, and days is left out.
                    int base = Integer.parseInt(num_cycle);
                    if (!unitCycle.contains("天")) {
                        if (unitCycle.contains("周"))
                            base = base * 7;
                        else if (unitCycle.contains("月"))
                            base = base * 30;
                    }
                    data.put("days", base);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Runs on the application's shared executor rather than AsyncTask's default serial one.
        // The whole body travels as the single string parameter. A typeFlag outside 0..3 reaches
        // this line with an empty object, "{}".
        new DataPostAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), data.toString());
    }

    /**
     * Scratch fields for the stepper buttons. They are overwritten on every press and are only
     * meaningful within a single click.
     */
    String numStr = "";
    int num = 0;

    /**
     * Sends the JSON body off the main thread and handles the reply on it. It reads the outer
     * typeFlag and content, so those must not change between submitData and the result.
     */
    private class DataPostAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Each task builds its own MasterApi instance, so nothing is shared between two saves.
         */
        MasterApi restApi = new MasterApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... sparams) {
            // Chooses the endpoint from the mode. Values outside 0..3 break out of the switch and
            // fall through to the same endpoint as mode 2.
            switch (typeFlag) {
                case 0:
                    return restApi.baseUseNumPost(sparams[0]);
                case 1:
                    return restApi.baseUseUnitPost(sparams[0]);
                case 2:
                    return restApi.baseUseInfoPost(sparams[0]);
                case 3:
                    return restApi.baseUseCyclePost(sparams[0]);
                default:
                    break;
            }
            return restApi.baseUseInfoPost(sparams[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Success is recognised only by an exact match with this reply text. Any other reply
            // counts as an error.
            if (result.equals("Request Success")) {
                ViewHub.showivToast("保存成功");
                Intent intent = new Intent();
                // The caller gets back the mode and the text built in submitData, so it can tell
                // which list the new entry belongs to.
                intent.putExtra("type", typeFlag);
                intent.putExtra("content", content);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // The raw reply text is shown as the error message, and the screen stays open so
                // the user can change the input and save again.
                Toast.makeText(SelfDefineActivity.this.XHThis, result, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Committed picker choice, 0, 1 or 2, or -1 for none. Both pickers share it, so a choice made
     * in one is pre-highlighted in the other.
     */
    private int selectPos = -1;
    /**
     * Working choice while a picker is open. It is copied from selectPos on open, committed by the
     * save button, and reset to -1 on cancel or an outside tap.
     */
    private int selectPosTmp = -1;

    /**
     * Shows a full-screen picker with three options and its own cancel and save buttons. It is
     * opened from the count row's arrow or unit field.
     */
    private void showInfoPopWindow() {
        // 利用layoutInflater获得View
        View pop = LayoutInflater.from(SelfDefineActivity.this).inflate(R.layout.pop_self_define, null);
        // Starts the working choice from the committed one, so reopening the picker shows the last
        // saved option.
        selectPosTmp = selectPos;
        final PopupWindow popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        View llPopup = pop.findViewById(R.id.ll_popup);
        TextView tv_cancel = (TextView) pop.findViewById(R.id.tv_cancel);
        TextView tv_save = (TextView) pop.findViewById(R.id.tv_save);
        final TextView tv_day = (TextView) pop.findViewById(R.id.tv_day);
        final TextView tv_week = (TextView) pop.findViewById(R.id.tv_week);
        final TextView tv_month = (TextView) pop.findViewById(R.id.tv_month);
        // Highlights the committed option with the dark background and white text, and greys the
        // others. With -1 no case matches and the layout's default look stays.
        switch (selectPos) {
            case 0:
                tv_day.setBackgroundResource(R.drawable.bg_box_shenlan);
                tv_week.setBackgroundResource(R.drawable.bg_box_littlegray);
                tv_month.setBackgroundResource(R.drawable.bg_box_littlegray);
                tv_day.setTextColor(0xffffffff);
                tv_week.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                tv_month.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                break;
            case 1:
                tv_day.setBackgroundResource(R.drawable.bg_box_littlegray);
                tv_week.setBackgroundResource(R.drawable.bg_box_shenlan);
                tv_month.setBackgroundResource(R.drawable.bg_box_littlegray);
                tv_day.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                tv_week.setTextColor(0xffffffff);
                tv_month.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                break;
            case 2:
                tv_day.setBackgroundResource(R.drawable.bg_box_littlegray);
                tv_week.setBackgroundResource(R.drawable.bg_box_littlegray);
                tv_month.setBackgroundResource(R.drawable.bg_box_shenlan);
                tv_day.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                tv_week.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                tv_month.setTextColor(0xffffffff);
                break;
        }
        tv_cancel.setOnClickListener(view -> {
            popupWindow.dismiss();
            // Cancel throws away the working choice. selectPos keeps its previous value, so the
            // fields are not touched.
            selectPosTmp = -1;
        });
        tv_save.setOnClickListener(view -> {
            popupWindow.dismiss();
            // Commits the working choice. If nothing was picked it is -1, text stays empty, and
            // the target field gets that empty value.
            selectPos = selectPosTmp;
            String text = "";
            switch (selectPosTmp) {
                case 0:
                    text = tv_day.getText().toString();
                    break;
                case 1:
                    text = tv_week.getText().toString();
                    break;
                case 2:
                    text = tv_month.getText().toString();
                    break;
            }
            // The chosen label goes to the unit field in mode 0 and the cycle unit field in mode
            // 3. Modes 1 and 2 commit the choice but write nothing.
            switch (typeFlag) {
                case 0:
                    et_num_unit.setText(FunctionHelper.getNotNullString(text));
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    et_cycle_unit.setText(FunctionHelper.getNotNullString(text));
                    break;
            }
        });
        // Clicking the option that is already selected returns early and skips restyling.
        // Otherwise it becomes the working choice and the three options are restyled.
        tv_day.setOnClickListener(view -> {
            if (selectPosTmp == 0)
                return;
            selectPosTmp = 0;
            tv_day.setBackgroundResource(R.drawable.bg_box_shenlan);
            tv_week.setBackgroundResource(R.drawable.bg_box_littlegray);
            tv_month.setBackgroundResource(R.drawable.bg_box_littlegray);
            tv_day.setTextColor(0xffffffff);
            tv_week.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
            tv_month.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        });
        tv_week.setOnClickListener(view -> {
            if (selectPosTmp == 1)
                return;
            selectPosTmp = 1;
            tv_day.setBackgroundResource(R.drawable.bg_box_littlegray);
            tv_week.setBackgroundResource(R.drawable.bg_box_shenlan);
            tv_month.setBackgroundResource(R.drawable.bg_box_littlegray);
            tv_day.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
            tv_week.setTextColor(0xffffffff);
            tv_month.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        });
        tv_month.setOnClickListener(view -> {
            if (selectPosTmp == 2)
                return;
            selectPosTmp = 2;
            tv_day.setBackgroundResource(R.drawable.bg_box_littlegray);
            tv_week.setBackgroundResource(R.drawable.bg_box_littlegray);
            tv_month.setBackgroundResource(R.drawable.bg_box_shenlan);
            tv_day.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
            tv_week.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
            tv_month.setTextColor(0xffffffff);
        });
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        try {
            // Measures with unspecified size before showing. Any failure is only printed, so
            // showing the popup still goes ahead.
            pop.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置背景颜色变暗
        backgroundAlpha((float) 0.7);
        popupWindow.setOutsideTouchable(true);
        DisplayMetrics outMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The y offset is half the screen height minus half of the popup's top-to-bottom span. For
        // example, a height of 1920 with a span of 400 gives 960 - 200 = 760.
        int heightPixels = outMetrics.heightPixels;
        int top = pop.getTop();
        int bottom = pop.getBottom();
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, heightPixels / 2 - (bottom - top) / 2);
        // 点击弹窗内容区域以外时关闭
        pop.setOnTouchListener((view, motionEvent) -> {
            int top1 = llPopup.getTop();
            int bottom1 = llPopup.getBottom();
            int y = (int) motionEvent.getY();
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (y < top1 || y > bottom1) {
                    popupWindow.dismiss();
                    selectPosTmp = -1;
                }
            }
            return true;
        });
        // Runs on every kind of dismissal, whether cancel, save, an outside tap or back, so the
        // dimming is always reset.
        popupWindow.setOnDismissListener(() -> {
            // 将透明度改回来
            backgroundAlpha((float) 1);

        });
    }

    /**
     * Same picker logic as showInfoPopWindow, but it inflates a different layout and is anchored
     * to parent_ll. It is opened from the cycle row's arrow or unit field.
     */
    private void showInfoPopWindow1() {
        // 利用layoutInflater获得View
        View pop = LayoutInflater.from(SelfDefineActivity.this).inflate(R.layout.pop_self_define1, null);
        // Copies the shared committed choice, so a choice made in the other picker is shown here
        // as already selected.
        selectPosTmp = selectPos;
        final PopupWindow popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        View llPopup = pop.findViewById(R.id.ll_popup);
        TextView tv_cancel = (TextView) pop.findViewById(R.id.tv_cancel);
        TextView tv_save = (TextView) pop.findViewById(R.id.tv_save);
        final TextView tv_day = (TextView) pop.findViewById(R.id.tv_day);
        final TextView tv_week = (TextView) pop.findViewById(R.id.tv_week);
        final TextView tv_month = (TextView) pop.findViewById(R.id.tv_month);
        switch (selectPos) {
            case 0:
                tv_day.setBackgroundResource(R.drawable.bg_box_shenlan);
                tv_week.setBackgroundResource(R.drawable.bg_box_littlegray);
                tv_month.setBackgroundResource(R.drawable.bg_box_littlegray);
                tv_day.setTextColor(0xffffffff);
                tv_week.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                tv_month.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                break;
            case 1:
                tv_day.setBackgroundResource(R.drawable.bg_box_littlegray);
                tv_week.setBackgroundResource(R.drawable.bg_box_shenlan);
                tv_month.setBackgroundResource(R.drawable.bg_box_littlegray);
                tv_day.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                tv_week.setTextColor(0xffffffff);
                tv_month.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                break;
            case 2:
                tv_day.setBackgroundResource(R.drawable.bg_box_littlegray);
                tv_week.setBackgroundResource(R.drawable.bg_box_littlegray);
                tv_month.setBackgroundResource(R.drawable.bg_box_shenlan);
                tv_day.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                tv_week.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
                tv_month.setTextColor(0xffffffff);
                break;
        }
        tv_cancel.setOnClickListener(view -> {
            popupWindow.dismiss();
            selectPosTmp = -1;
        });
        // Save commits the working choice. Its label goes to et_num_unit in mode 0 or
        // et_cycle_unit in mode 3, and modes 1 and 2 write nothing.
        tv_save.setOnClickListener(view -> {
            popupWindow.dismiss();
            selectPos = selectPosTmp;
            String text = "";
            switch (selectPosTmp) {
                case 0:
                    text = tv_day.getText().toString();
                    break;
                case 1:
                    text = tv_week.getText().toString();
                    break;
                case 2:
                    text = tv_month.getText().toString();
                    break;
            }
            switch (typeFlag) {
                case 0:
                    et_num_unit.setText(FunctionHelper.getNotNullString(text));
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    et_cycle_unit.setText(FunctionHelper.getNotNullString(text));
                    break;
            }
        });
        tv_day.setOnClickListener(view -> {
            if (selectPosTmp == 0)
                return;
            selectPosTmp = 0;
            tv_day.setBackgroundResource(R.drawable.bg_box_shenlan);
            tv_week.setBackgroundResource(R.drawable.bg_box_littlegray);
            tv_month.setBackgroundResource(R.drawable.bg_box_littlegray);
            tv_day.setTextColor(0xffffffff);
            tv_week.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
            tv_month.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        });
        tv_week.setOnClickListener(view -> {
            if (selectPosTmp == 1)
                return;
            selectPosTmp = 1;
            tv_day.setBackgroundResource(R.drawable.bg_box_littlegray);
            tv_week.setBackgroundResource(R.drawable.bg_box_shenlan);
            tv_month.setBackgroundResource(R.drawable.bg_box_littlegray);
            tv_day.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
            tv_week.setTextColor(0xffffffff);
            tv_month.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
        });
        tv_month.setOnClickListener(view -> {
            if (selectPosTmp == 2)
                return;
            selectPosTmp = 2;
            tv_day.setBackgroundResource(R.drawable.bg_box_littlegray);
            tv_week.setBackgroundResource(R.drawable.bg_box_littlegray);
            tv_month.setBackgroundResource(R.drawable.bg_box_shenlan);
            tv_day.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
            tv_week.setTextColor(ContextCompat.getColor(XHThis, R.color.text_black));
            tv_month.setTextColor(0xffffffff);
        });
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        try {
            pop.measure(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置背景颜色变暗
        backgroundAlpha((float) 0.7);
        // Centered on the activity's parent_ll view with no offset. The other picker works out a
        // vertical offset from the screen metrics instead.
        popupWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        // 点击弹窗内容区域以外时关闭
        pop.setOnTouchListener((view, motionEvent) -> {
            int top = llPopup.getTop();
            int bottom = llPopup.getBottom();
            int y = (int) motionEvent.getY();
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (y < top || y > bottom) {
                    popupWindow.dismiss();
                    selectPosTmp = -1;
                }
            }
            return true;


        });
        // Restores full opacity when this picker closes, undoing the 0.7 dimming applied before it
        // was shown.
        popupWindow.setOnDismissListener(() -> {
            // 将透明度改回来
            backgroundAlpha((float) 1);

        });
    }
}
