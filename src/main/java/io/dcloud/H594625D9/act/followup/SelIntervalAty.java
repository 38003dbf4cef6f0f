/*
 * Lets the user set a follow-up visit interval, a visit frequency and a time unit, then hands them
 * back to the activity that started it. onCreate reads the three values from the launching Intent,
 * falling back to "2", "2" and "天" (day), and findViews copies them into two number inputs and a
 * unit label. Plus and minus buttons step each number, and minus never goes below 1. A popup
 * offers the four units held in intervalList. Save reads the inputs back, shows a toast if either
 * is empty, and otherwise returns all three values with RESULT_OK under the same keys they arrived
 * with.
 */
package io.dcloud.H594625D9.act.followup;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.wheelview.adapter.ChangeDatePopwindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择间隔与频率
 */
public class SelIntervalAty extends BaseActivity implements View.OnClickListener {
    /**
     * Its background is switched between the blue and gray drawables by the step methods through
     * setBtnBlue and setBtnGray.
     */
    TextView save;
    TextView add1, add2;
    EditText input1, input2;
    TextView tv1;
    LinearLayout sel1;
    View view1, view2;

    /**
     * These defaults are replaced in onCreate. Afterwards the fields hold the last stepped or
     * saved value, and checkIntervalAndFreq tests them.
     */
    String interval = "2";//复查间隔
    String freq = "2";//复查频率
    String unit = "天";
    /**
     * Filled by initData through setViews, so it already holds the four units when sel1 is first
     * tapped.
     */
    List<String> intervalList = new ArrayList<>();

    RelativeLayout rl_reduce1, rl_reduce2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_selinterval);

        // A caller that omits a key gets the matching default from the checks below.
        interval = getIntent().getStringExtra("interval");
        freq = getIntent().getStringExtra("freq");
        unit = getIntent().getStringExtra("unit");
        if (StringUtil.isEmpty(interval)) {
            interval = String.valueOf(2);
        }
        if (StringUtil.isEmpty(freq)) {
            freq = String.valueOf(2);
        }
        if (StringUtil.isEmpty(unit)) {
            unit = "天";
        }

        // Must run after the defaults are settled, because findViews copies these fields into the
        // views.
        findViews();
        setViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("复诊间隔与频率");

        save = findViewById(R.id.save);
        tv1 = (TextView) findViewById(R.id.tv1);
        add1 = (TextView) findViewById(R.id.add1);
        add2 = (TextView) findViewById(R.id.add2);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        rl_reduce1 = (RelativeLayout) findViewById(R.id.rl_reduce1);
        rl_reduce2 = (RelativeLayout) findViewById(R.id.rl_reduce2);
        input1 = (EditText) findViewById(R.id.input1);
        input2 = (EditText) findViewById(R.id.input2);
        // The watchers are attached only after these setText calls, so the initial values do not
        // recolor view1 or view2.
        input1.setText(interval);
        input2.setText(freq);     
        tv1.setText(unit);

        input1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The underline takes the first color when the trimmed text is empty or exactly
                // "1", the lowest allowed value. Any other text takes the second color; for
                // example "3" gives #333333.
                String st = input1.getText().toString().trim();
                if (StringUtil.isEmpty(st) || st.equals("1")) {
                    view1.setBackgroundColor(Color.parseColor("#CCCCCC"));
                } else {
                    view1.setBackgroundColor(Color.parseColor("#333333"));
                }

            }
        });

        input2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String stf = input2.getText().toString().trim();
                if (StringUtil.isEmpty(stf) || stf.equals("1")) {
                    view2.setBackgroundColor(Color.parseColor("#CCCCCC"));
                } else {
                    view2.setBackgroundColor(Color.parseColor("#333333"));
                }
            }
        });



        sel1 = (LinearLayout) findViewById(R.id.sel1);

        // All six views share this listener, and onClick picks the action by view id.
        sel1.setOnClickListener(this);
        save.setOnClickListener(this);
        add1.setOnClickListener(this);
        add2.setOnClickListener(this);
        rl_reduce1.setOnClickListener(this);
        rl_reduce2.setOnClickListener(this);

    }

    /**
     * Clearing first keeps a repeated call from listing each unit twice.
     */
    private void initData() {
        intervalList.clear();
        intervalList.add("天");
        intervalList.add("周");
        intervalList.add("月");
        intervalList.add("年");
    }

    private void setViews() {
        initData();
    }

    private void setBtnBlue() {
        save.setBackgroundResource(R.drawable.bg_btn_blue);
    }

    private void setBtnGray() {
        save.setBackgroundResource(R.drawable.bg_btn_gray);
    }

    /**
     * Reads the fields, not the inputs. Each step method updates the field for the input it
     * changed before calling this.
     */
    private boolean checkIntervalAndFreq() {
        return (!StringUtil.isEmpty(interval) && !StringUtil.isEmpty(freq));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        //保存
        if (id == R.id.save) {
            // The text is taken as typed, without the trim that the step methods apply.
            interval = input1.getText().toString();
            freq = input2.getText().toString();
            if (StringUtil.isEmpty(interval)) {
                Toast.makeText(XHThis, "请输入复诊间隔", Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtil.isEmpty(freq)) {
                Toast.makeText(XHThis, "请输入复诊频率", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("interval", interval);
            intent.putExtra("freq", freq);
            // The unit comes from the label, which the popup updates, not from the unit field.
            intent.putExtra("unit",tv1.getText().toString());
            // The caller receives these extras as the result of this activity.
            setResult(RESULT_OK, intent);
            finish();
            //天周月年选择
        } else if (id == R.id.sel1) {
            initTimes();

            //一次减少
        } else if(id == R.id.rl_reduce1){
            reduceInterval();

        }else if(id == R.id.rl_reduce2){
            reduceFreq();

        }else if (id == R.id.add1){
            addInterval();
        }else if(id == R.id.add2){
            addFreq();
        }
    }

    /**
     * Steps the interval down by one and stops at 1. For example "2" becomes "1", while "1" or an
     * empty input is left unchanged.
     */
    private void reduceInterval(){
        String s = input1.getText().toString().trim();
        if(StringUtil.isEmpty(s)){return;}

        int n = Integer.parseInt(s);
        if(n < 2){return;}

        interval = String.valueOf(n-1);
        input1.setText(interval);
        // setText moves the cursor, so it is placed back after the last digit.
        input1.setSelection(input1.getText().toString().length());

        //若复查频率与间隔都存在，则按钮变蓝
        if(checkIntervalAndFreq()){
            setBtnBlue();
        }else{
            setBtnGray();
        }
    }

    private void addInterval(){
        String s = input1.getText().toString().trim();
        // An empty input is treated as 1, so the first press shows "2".
        if (StringUtil.isEmpty(s)) s = "1";
        int n = Integer.parseInt(s);
        interval = String.valueOf(n+1);
        input1.setText(interval);
        input1.setSelection(input1.getText().toString().length());

        //若复查频率与间隔都存在，则按钮变蓝
        if(checkIntervalAndFreq()){
            setBtnBlue();
        }else{
            setBtnGray();
        }
    }

    /**
     * Works like reduceInterval, but on the frequency input and the freq field.
     */
    private void reduceFreq(){
        String s = input2.getText().toString().trim();
        if(StringUtil.isEmpty(s)){return;}

        int n = Integer.parseInt(s);
        if(n < 2){return;}

        freq = String.valueOf(n-1);
        input2.setText(freq);
        input2.setSelection(input2.getText().toString().length());

        //若复查频率与间隔都存在，则按钮变蓝
        if(checkIntervalAndFreq()){
            setBtnBlue();
        }else{
            setBtnGray();
        }
    }

    /**
     * Works like addInterval, so an empty frequency input also becomes "2".
     */
    private void addFreq(){
        String s = input2.getText().toString().trim();
        if(StringUtil.isEmpty(s)){s = "1";}
        int n = Integer.parseInt(s);
        freq = String.valueOf(n+1);
        input2.setText(freq);
        input2.setSelection(input2.getText().toString().length());

        //若复查频率与间隔都存在，则按钮变蓝
        if(checkIntervalAndFreq()){
            setBtnBlue();
        }else{
            setBtnGray();
        }
    }

    /**
     * Builds a new popup on every tap, anchored at the bottom and listing intervalList. The
     * listener writes the chosen unit into tv1, and save later reads it from there.
     */
    private void initTimes() {
        ChangeDatePopwindow mChangeBirthDialog = new ChangeDatePopwindow(XHThis, intervalList);
        mChangeBirthDialog.showAtLocation(tv1, Gravity.BOTTOM, 0, 0);
        mChangeBirthDialog
                .setBirthdayListener(text -> tv1.setText(text));
    }


}
