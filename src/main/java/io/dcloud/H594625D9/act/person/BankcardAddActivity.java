/*
 * Collects a new bank card's holder name, branch, card number and bank, then submits it to the
 * server. On creation a background task loads the bank names into a wheel picker that sits in a
 * bottom panel. Tapping the bank row opens the panel, scrolling keeps a tentative choice in
 * bankNameTmp, and the done button commits it to bankName. Saving checks the fields in a fixed
 * order, then a second task posts them together with bankName; on success it broadcasts a refresh
 * action and closes the screen.
 */
package io.dcloud.H594625D9.act.person;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lib.common.loopview.LoopView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.api.MasterApi;
import io.dcloud.H594625D9.presenter.data.BankData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加银行卡
 */
public class BankcardAddActivity extends BaseActivity {

    LoopView loopView;
    LinearLayout rl_bottom_pop;
    TextView tv_done;

    /**
     * Bank names in server order; the wheel index from the picker listener maps straight into this
     * list.
     */
    List<String> mData4Show = new ArrayList<>();
    ImageView iv_bankno;

    private String bankName;
    /**
     * The wheel's current, unconfirmed pick; only the tv_done branch copies it into bankName, so
     * scrolling and then tapping outside the panel leaves the chosen bank unchanged.
     */
    private String bankNameTmp;
    TextView save;
    TextView mRightTv;
    View view;
    LinearLayout linebank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        super.setContentView(R.layout.act_bankcard_add);

        //头部
        findViews();

        setViews();

        //调接口
        {
            // Runs on the executor returned by BWApplication rather than the default AsyncTask
            // one.
            new BanksGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService());
        }
    }

    /**
     * 绑定界面控件
     */
    ImageView mTopLeftIv;
    TextView et_bank;
    TextView et_name;
    EditText et_bank_sub;
    EditText et_bankno;

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("添加银行卡");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        mRightTv = findViewById(R.id.right_tv);
        save = findViewById(R.id.save);
        view = findViewById(R.id.view);
        mRightTv.setVisibility(View.GONE);
        mRightTv.setText("保存");
        mRightTv.setOnClickListener(onClick);
        save.setOnClickListener(onClick);
        view.setOnClickListener(onClick);
        et_name = findViewById(R.id.et_name);
        et_bank_sub = findViewById(R.id.et_bank_sub);
        et_bank = findViewById(R.id.et_bank);
        et_bankno = findViewById(R.id.et_bankno);
        linebank = findViewById(R.id.linebank);
        linebank.setOnClickListener(onClick);
        iv_bankno = findViewById(R.id.iv_bankno);
        rl_bottom_pop = findViewById(R.id.rl_bottom_pop);
        tv_done = findViewById(R.id.tv_done);
        loopView = findViewById(R.id.loopView);

        rl_bottom_pop.setVisibility(View.GONE);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.linebank:
                case R.id.et_bank: {
                    // The keyboard is closed first so it does not cover the bottom picker panel
                    // that is shown next.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_bank.getWindowToken(), 0);

                    rl_bottom_pop.setVisibility(View.VISIBLE);
                }
                break;
                case R.id.tv_done:
                    // Commits the wheel pick; before the list loads and before any scroll,
                    // bankNameTmp is still unset.
                    bankName = bankNameTmp;
                    et_bank.setText(FunctionHelper.getNotNullString(bankName));
                    rl_bottom_pop.setVisibility(View.GONE);
                    break;
                case R.id.left_iv:
                    finish();
                    break;
                // Tapping this view hides the panel without committing the pick, unlike tv_done.
                case R.id.view:
                    rl_bottom_pop.setVisibility(View.GONE);
                    break;
                case R.id.save:
                case R.id.right_tv: {
                    String name = et_name.getText().toString();
                    String bankSub = et_bank_sub.getText().toString();
                    String cardNo = et_bankno.getText().toString();

                    // Checks run in order name, card number, branch, card length, bank, and only
                    // the first failure is toasted.
                    if (StringUtil.isEmpty(name)) {
                        Toast.makeText(XHThis, "姓名不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (StringUtil.isEmpty(cardNo)) {
                        Toast.makeText(XHThis, "卡号不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (StringUtil.isEmpty(bankSub)) {
                        Toast.makeText(XHThis, "支行不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The trimmed length must be 15 to 19 inclusive: 16 digits pass, while 14 or
                    // 20 fail. This is the same range that drives the tick or cross icon in
                    // onTextChanged.
                    if (cardNo.trim().length() < 15 || cardNo.trim().length() >= 20) {
                        Toast.makeText(XHThis, "卡号格式不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (StringUtil.isEmpty(bankName)) {
                        Toast.makeText(XHThis, "请选择银行", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //调接口
                    {
                        // The argument order name, cardNo, bankSub must match params[0..2] in
                        // RequestAsyncTask.doInBackground, which inserts bankName as the second
                        // API argument.
                        new RequestAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(),
                                name, cardNo, bankSub);
                    }
                }
                break;
            }
        }
    };

    /**
     * 拿银行列表
     */
    private class BanksGetAsyncTask extends AsyncTask<String, String, String> {
        MasterApi restApi = new MasterApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params) {
            return restApi.banklistGet();
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();

            // Success is only the exact string "Request Success"; any other string is shown to the
            // user as the error text.
            if (result.equals("Request Success")) {
                List<BankData> lst = restApi.getBankList();
                if (lst != null && lst.size() > 0) {
                    mData4Show.clear();
                    for (int i = 0; i < lst.size(); i++) {
                        mData4Show.add("" + lst.get(i).getBank());
                    }

                    // Preselects the first bank to match setInitPosition(0), so confirming without
                    // scrolling picks the top entry.
                    bankNameTmp = mData4Show.get(0);
                }

                // Runs even when the list is empty, so the wheel then shows no items and the
                // listener's size guard applies.
                loopView.setItems(mData4Show);
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * 完成
     */
    private void requestSuccess() {
        // Receivers registered for this action string are told to reload their bank card list
        // before this screen finishes.
        Intent intent = new Intent("BROADCAST_REFRESH_BANKLIST");
        BWApplication.getInstance().sendBroadcast(intent);

        Toast.makeText(XHThis, "添加成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 提交银行卡
     */
    private class RequestAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi userApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // bankName is read on the worker thread when the task runs, not captured at the moment
            // Save was tapped.
            return userApi.AddBankPost(params[0], bankName, params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Request Success")) {
                requestSuccess();
            } else {
                Toast.makeText(XHThis, result, Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * 设定画面控件
     */
    private void setViews() {
        et_bank.setOnClickListener(onClick);
        tv_done.setOnClickListener(onClick);
        // TYPE_NULL keeps the soft keyboard from opening, so tapping et_bank only opens the
        // picker.
        et_bank.setInputType(InputType.TYPE_NULL);
        et_name.setText(FunctionHelper.getNotNullString(BWApplication.getInstance().getUserData().getName()));
        loopView.setNotLoop();
        loopView.setListener(index -> {
            // Guards against wheel events arriving before the bank list has loaded.
            if(mData4Show.size()==0){
                return;
            }
            bankNameTmp = mData4Show.get(index);
        });
        loopView.setInitPosition(0);

        /**
         * 银行卡编辑监听
         */
        et_bankno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Gives live feedback with the same 15 to 19 trimmed-length rule that Save
                // enforces.
                if (s.toString().trim().length() >= 15 && s.toString().trim().length() < 20) {
                    iv_bankno.setImageResource(R.drawable.inputright);
                } else
                    iv_bankno.setImageResource(R.drawable.inputerror);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
