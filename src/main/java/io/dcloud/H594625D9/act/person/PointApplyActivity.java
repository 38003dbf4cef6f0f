/*
 * Lets a user convert accumulated duration points into a payout to a bank card. onCreate reads the
 * available total from the "score" extra, binds the views, loads the user's bank cards on a
 * background executor and fetches the exchange rules text. The first tab submits an amount typed
 * into the field, checked against a minimum of 1000 and the available total. The second tab asks
 * the server for a cut-off date range, shows a date picker, fetches the points accrued up to the
 * picked date and confirms them in a popup. Both paths end in pointExchange, which sends bankId,
 * the amount and selStatus, and opens the success screen when the request succeeds.
 */
package io.dcloud.H594625D9.act.person;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.TimePickerView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.person.bean.PointByDataBean;
import io.dcloud.H594625D9.act.person.bean.PointExchangeBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.di.http.exception.ApiException;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.dialog.PublicDialog;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.api.DoctorApi;
import io.dcloud.H594625D9.presenter.data.BankData;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PointApplyActivity extends BaseActivity {

    private TextView tv_submit;

    private TextView changebank;

    private TextView tv_score_total;

    private LinearLayout linebank;
    private TextView name;
    private TextView num;
    /**
     * Request code shared by both ways of opening the bank card list, the change-card link and the
     * bind-card dialog; onActivityResult matches results against it.
     */
    final int BANK_RESULT = 2004;
    /**
     * Id of the card the exchange pays to, set either by the bank list task or by the card picker
     * result; an empty value makes submit show the bind-card dialog instead of sending.
     */
    private String bankId;
    /**
     * Available total parsed from the launch extra; it stays 0 when the extra is absent, which
     * makes every typed amount fail the validation on submit.
     */
    private long pointNum;
    private EditText et_score;
    /**
     * Mirrors the typed amount; the submit handler re-parses the field itself before using it.
     */
    private long inputNum = 0;

    private TextView choosetime;
    LinearLayout tab1;
    LinearLayout tab2;
    private TextView tab1_tv;
    private TextView tab2_tv;
    private View tab1_view;
    private View tab2_view;

    TextView tv_apply_des;

    /**
     * 1 for the first tab and 2 for the second; pointExchange sends it as "type" and adds the date
     * fields only when it is 2.
     */
    private int selStatus = 1;

    TextView allapply;

    ImageView mTopLeftIv;
    TextView mTopRightTv;

    private LinearLayout line_tab1;

    /**
     * Rules text as HTML, null until getCashdrawDesc succeeds.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_score_apply);
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("score");
        if (!StringUtil.isEmpty(stringExtra)) {
            // Long.parseLong needs a plain integer string; the value seeds the total label and the
            // fill-all button.
            pointNum = Long.parseLong(stringExtra);
        }
        // findViews must run first because setViews, the bank task and the click handlers all
        // dereference the view fields it assigns.
        findViews();
        setViews();
        // Runs on the application's executor rather than AsyncTask's default serial one; the empty
        // array is passed because doInBackground ignores its parameters.
        new BankDataGetAsyncTask().executeOnExecutor(BWApplication.getInstance().getExecutorService(), new String[0]);
        getCashdrawDesc();
    }

    /**
     * Fetches the rules text through the caching api after goAuthorization and stores it in
     * content for showRulePopWindow.
     */
    private void getCashdrawDesc() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                addSubscribe(HttpManager.getInstance()
                        .getPinHuoNetCacheApi(TAG)
                        .getCashdrawDesc()
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {

                            @Override
                            public void onNext(Object o) {
                                super.onNext(o);
                                if (o != null) {
                                    // Strips opening paragraph tags and turns closing ones into
                                    // line breaks, so "<p>a</p><p>b</p>" becomes "a<br>b<br>". A
                                    // null response or a failure leaves content null, which the
                                    // rules popup shows as empty.
                                    content = o.toString().replace("<p>", "").replace("</p>", "<br>");
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                        }));
                return null;
            }
        }, XHThis);
    }


    /**
     * Builds the three-item notice and binds the header and form views; the submit button and the
     * change-card link get their listener later in setViews.
     */
    private void findViews() {
        TextView titletv = (TextView) findViewById(R.id.title_tv);
        titletv.setText("申请兑换");
        tv_apply_des = (TextView) findViewById(R.id.tv_apply_des);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("1、时长申请兑换后，T+4(工作日)到账；\n");
        SpannableString spannableString = new SpannableString("2、兑换的时长金额将由平台根据国家税收的规定进行代缴,具体可查看本页面右上角的“兑换规则”; \n");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(XHThis, R.color.red));
        // The span covers the whole second item, from 0 to its length, so only that item is red;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the text appended after it from taking the color.
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString);
        builder.append("3、如时长兑换遇不可抗因素，如自然灾害、节假日、银行系统问题、账户问题等，兑换日期则可能顺延，具体日期视实际情况而定，敬请谅解！\n\n");
        tv_apply_des.setText(builder);
        //加载顶部返回按钮
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        //顶部标签
        mTopRightTv = (TextView) findViewById(R.id.right_tv);
        mTopRightTv.setVisibility(View.VISIBLE);
        mTopRightTv.setText("兑换规则");
        mTopRightTv.setOnClickListener(onClick);
        tv_score_total = (TextView) findViewById(R.id.tv_score_total);
        linebank = (LinearLayout) findViewById(R.id.linebank);
        name = (TextView) findViewById(R.id.name);
        num = (TextView) findViewById(R.id.num);
        changebank = (TextView) findViewById(R.id.changebank);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_score = (EditText) findViewById(R.id.et_score);
        tab1 = (LinearLayout) findViewById(R.id.tab1);
        tab2 = (LinearLayout) findViewById(R.id.tab2);
        tab1_tv = (TextView) findViewById(R.id.tab1_tv);
        tab2_tv = (TextView) findViewById(R.id.tab2_tv);
        tab1_view = findViewById(R.id.tab1_view);
        tab2_view = findViewById(R.id.tab2_view);
        allapply = (TextView) findViewById(R.id.allapply);
        choosetime = (TextView) findViewById(R.id.choosetime);
        line_tab1 = (LinearLayout) findViewById(R.id.line_tab1);
        tab1.setOnClickListener(onClick);
        tab2.setOnClickListener(onClick);
        allapply.setOnClickListener(onClick);
        choosetime.setOnClickListener(onClick);
    }

    /**
     * One listener shared by every clickable view, dispatching on the view id. showTipPopWindow
     * also calls it directly with tv_submit to reuse the missing-card branch.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_iv) {
                finish();
            } else if (id == R.id.right_tv) {
                showRulePopWindow();
            } else if (id == R.id.changebank) {
                // Opens the card list in select mode with the current id, so the list can mark it;
                // the choice comes back through onActivityResult.
                Intent intent = new Intent(XHThis, MineBankcardActivity.class);
                intent.putExtra("select_mode", true);
                intent.putExtra("bankId", bankId);
                startActivityForResult(intent, BANK_RESULT);
            } else if (id == R.id.tv_submit) {
                // Without a card, the dialog's positive button opens the same picker as the
                // change-card link, and return stops the remaining checks.
                if (StringUtil.isEmpty(bankId)) {
                    PublicDialog.getInstance(XHThis).setType(PublicDialog.ONE_TYPE)
                            .setHasTittle(true)
                            .setTitle("绑定银行卡提示！")
                            .setMessage("您好，您还没绑定银行卡，请选择银行卡绑定")
                            .setNegative("取消", null)
                            .setPositive("去绑定", v1 -> {
                                Intent intent = new Intent(XHThis, MineBankcardActivity.class);
                                intent.putExtra("select_mode", true);
                                intent.putExtra("bankId", bankId);
                                startActivityForResult(intent, BANK_RESULT);
                            }).show();
                    return;
                }
                String input_score = et_score.getText().toString();
                if (StringUtil.isEmpty(input_score)) {
                    showLessPointPopWindow("温馨提示", "您好，请输入时长");
                    return;
                }
                // Checks run in order: below 1000, then above the total. With a total of 1500,
                // typing 800 gives the minimum message, 2000 gives the exceeds-total message and
                // 1200 passes to the send.
                inputNum = Long.parseLong(input_score);
                if (inputNum < 1000) {
                    if (pointNum < 1000) {
                        showLessPointPopWindow("温馨提示", "您好，每次时长兑换数须大于1000，\n您当前兑换时长小于1000，请重新输入");
                    } else {
                        showLessPointPopWindow("温馨提示", "您好，时长兑换数量至少为1000，请重新输入");
                    }
                    return;
                }
                if (inputNum > pointNum) {
                    showLessPointPopWindow("温馨提示", "您好，时长兑换数量不能超过目前可用时长，请重新输入");
                    return;
                }
                if (pointNum < 1000) {
                    showLessPointPopWindow("", "时长未达到1000时长，不能兑换。");
                    return;
                }
                // The double-click guard comes after validation, so only a request that is about
                // to be sent is throttled.
                if (FunctionHelper.isDoubleClick()) {
                    ViewHub.showShortToast(XHThis, "点击太快");
                    return;
                }
                // Submit stays disabled until pointExchange's subscriber re-enables it in onNext
                // or onError, which blocks a second concurrent exchange.
                tv_submit.setEnabled(false);
                pointExchange(String.valueOf(inputNum));
            } else if (id == R.id.tab1) {
                selStatus = 1;
                changeSel();
            } else if (id == R.id.tab2) {
                selStatus = 2;
                changeSel();
            } else if (id == R.id.allapply) {
                // Fills in the whole available total and moves the cursor to the end of the text.
                et_score.setText(String.valueOf(pointNum));
                //设置光标
                et_score.setSelection(et_score.getText().toString().length());
            } else if (id == R.id.choosetime) {
                // The date button stays disabled until getDatePoints' subscriber answers, so
                // repeated taps cannot start parallel range requests.
                choosetime.setEnabled(false);
                getDatePoints();
            }
        }
    };

    /**
     * Attaches the submit and change-card listeners, shows the available total and keeps inputNum
     * in step with the amount field.
     */
    private void setViews() {
        tv_submit.setOnClickListener(onClick);
        changebank.setOnClickListener(onClick);
        tv_score_total.setText(FunctionHelper.getNotNullString("目前可用时长" + pointNum + ","));
        et_score.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input_score = et_score.getText().toString();
                if (!StringUtil.isEmpty(input_score)) {
                    // Clearing the field leaves inputNum at its previous value, since the empty
                    // string is skipped rather than parsed.
                    inputNum = Long.parseLong(input_score);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Resets both tabs first so only the chosen one is highlighted. Tab 1 shows the amount row
     * line_tab1 and hides the date button; tab 2 does the opposite. Any other selStatus leaves
     * both tabs in the reset state.
     */
    private void changeSel() {
        reSetSel();

        switch (selStatus) {
            case 1:
                tab1_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tab1_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab1_tv.postInvalidate();
                tab1_view.setVisibility(View.VISIBLE);
                line_tab1.setVisibility(View.VISIBLE);
                choosetime.setVisibility(View.GONE);
                break;
            case 2:
                tab2_tv.setTextColor(ContextCompat.getColor(XHThis, R.color.text_mainblue));
                tab2_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab2_tv.postInvalidate();
                tab2_view.setVisibility(View.VISIBLE);
                line_tab1.setVisibility(View.GONE);
                choosetime.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Returns both tab titles to the black default style and hides both underline views.
     */
    private void reSetSel() {
        int color = ContextCompat.getColor(XHThis, R.color.text_black);
        tab1_tv.setTextColor(color);
        tab2_tv.setTextColor(color);
        tab1_view.setVisibility(View.INVISIBLE);
        tab2_view.setVisibility(View.INVISIBLE);

        tab1_tv.setTypeface(Typeface.DEFAULT);
        tab2_tv.setTypeface(Typeface.DEFAULT);
        tab1_tv.postInvalidate();
        tab2_tv.postInvalidate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and super is called only inside that branch.
        if (resultCode == RESULT_OK) {
            // 得到新Activity 关闭后返回的数据
            if (requestCode == BANK_RESULT) {
                // bankId is taken from the result even when showInfo is missing or malformed; in
                // that case the card display keeps its old text.
                bankId = data.getStringExtra("bankId");
                String stringExtra = data.getStringExtra("showInfo");
                if (!StringUtil.isEmpty(stringExtra)) {
                    // showInfo is read as "number,name": the first part goes to num, the second to
                    // name and to the background choice. A string that does not split into exactly
                    // two parts is ignored.
                    String[] split = stringExtra.split(",");
                    if (split.length == 2) {
                        name.setText(split[1]);
                        num.setText(split[0]);
                        changeBankBg(split[1]);
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Picks the card background by keyword substring in the bank name. Checks run top to bottom
     * and the first match wins; a name matching none keeps the current background, and an empty
     * name gets the default one.
     */
    private void changeBankBg(String bankName) {
        if (StringUtil.isEmpty(bankName)) {
            linebank.setBackgroundResource(R.drawable.bg_bigdefault);
        } else if (bankName.contains("中国银行")) {
            linebank.setBackgroundResource(R.drawable.bg_bigchina);
        } else if (bankName.contains("工商")) {
            linebank.setBackgroundResource(R.drawable.bg_biggongshang);
        } else if (bankName.contains("农业")) {
            linebank.setBackgroundResource(R.drawable.bg_bignongye);
        } else if (bankName.contains("建设")) {
            linebank.setBackgroundResource(R.drawable.bg_bigjianshe);
        } else if (bankName.contains("交通")) {
            linebank.setBackgroundResource(R.drawable.bg_bigjiaotong);
        } else if (bankName.contains("邮政")) {
            linebank.setBackgroundResource(R.drawable.bg_bigyouzheng);
        } else if (bankName.contains("招商")) {
            linebank.setBackgroundResource(R.drawable.bg_bigzhaoshang);
        } else if (bankName.contains("浦发") || (bankName.contains("浦") && bankName.contains("发"))
                ) {
            linebank.setBackgroundResource(R.drawable.bg_bigpufa);
        } else if (bankName.contains("光大")) {
            linebank.setBackgroundResource(R.drawable.bg_bigguangda);
        } else if (bankName.contains("广发")) {
            linebank.setBackgroundResource(R.drawable.bg_bigguangfa);
        } else if (bankName.contains("平安")) {
            linebank.setBackgroundResource(R.drawable.bg_bigpingan);
        } else if (bankName.contains("中信")) {
            linebank.setBackgroundResource(R.drawable.bg_bigzhongxin);
        } else if (bankName.contains("华夏")) {
            linebank.setBackgroundResource(R.drawable.bg_bighuaxia);
        } else if (bankName.contains("渤海")) {
            linebank.setBackgroundResource(R.drawable.bg_bigbohai);
        } else if (bankName.contains("恒丰")) {
            linebank.setBackgroundResource(R.drawable.bg_bighengfeng);
        } else if (bankName.contains("兴业")) {
            linebank.setBackgroundResource(R.drawable.bg_bigxingye);
        } else if (bankName.contains("浙商")) {
            linebank.setBackgroundResource(R.drawable.bg_bigzheshang);
        } else if (bankName.contains("民生")) {
            linebank.setBackgroundResource(R.drawable.bg_bigmingsheng);
        }
    }

    /**
     * Shows a message popup that reuses the rules layout with a title. The true constructor flag
     * makes it focusable, and outside touches dismiss it.
     */
    private void showLessPointPopWindow(String title, String msg) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View mPopView = mLayoutInflater.inflate(R.layout.pop_score_rule, null);
        PopupWindow mPopWindow = new PopupWindow(mPopView, LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_cancel = (TextView) mPopView.findViewById(R.id.tv_cancel);
        TextView titletv = (TextView) mPopView.findViewById(R.id.title);
        TextView tv_content = (TextView) mPopView.findViewById(R.id.tv_content);
        titletv.setText(title);
        tv_content.setText(msg);
        tv_cancel.setOnClickListener(v -> mPopWindow.dismiss());
        mPopWindow.setOutsideTouchable(true);
        try {
            // measure with 0, 0 uses unspecified specs, so the content works out its natural size
            // before being shown; any exception is only printed.
            mPopView.measure(0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Sets backgroundAlpha to 0.7 while the popup is up; the dismiss listener below resets it
        // to 1, and the other two popups follow the same pairing.
        backgroundAlpha(0.7f);

        mPopWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        mPopWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Renders content as HTML in the shared rules layout, which keeps its own title.
     */
    private void showRulePopWindow() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View mPopView = mLayoutInflater.inflate(R.layout.pop_score_rule, null);
        PopupWindow mPopWindow = new PopupWindow(mPopView, LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView tv_content_cancel = (TextView) mPopView.findViewById(R.id.tv_cancel);
        TextView tv_content = (TextView) mPopView.findViewById(R.id.tv_content);
        // 规则说明尚未加载时按空内容显示
        String html = content == null ? "" : content;
        // API 24 and later use the flags overload of Html.fromHtml; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_content.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)); //for 24 api and more
        } else {
            tv_content.setText(Html.fromHtml(html));//or for older api
        }

        tv_content_cancel.setOnClickListener(v -> mPopWindow.dismiss());
        mPopWindow.setOutsideTouchable(true);
        try {
            mPopView.measure(0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        backgroundAlpha(0.7f);

        mPopWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        mPopWindow.setOnDismissListener(() -> backgroundAlpha(1f));
    }


    /**
     * Loads the user's bank cards: onPreExecute shows the loading dialog, doInBackground calls
     * BanklistGet off the UI thread, and onPostExecute stops the dialog and fills the card
     * display.
     */
    private class BankDataGetAsyncTask extends AsyncTask<String, String, String> {
        DoctorApi restApi = new DoctorApi();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.getInstance(XHThis).start("加载中");
        }

        @Override
        protected String doInBackground(String... params2) {
            return restApi.BanklistGet();
        }

        @Override
        protected void onPostExecute(String result) {
            LoadingDialog.getInstance(XHThis).stop();
            // Only the exact "Request Success" result reads the list back from restApi; any other
            // result leaves the card display as it was.
            if (result.equals("Request Success")) {
                List<BankData> bankList = restApi.getBankList();
                if (bankList.size() > 0) {
                    BankData bank_data = bankList.get(0);
                    // A card flagged as default replaces the first card; if several are flagged,
                    // the last one wins, and with none flagged the first card is used.
                    for (int i = 0; i < bankList.size(); i++) {
                        if (bankList.get(i).isIs_default()) {
                            bank_data = bankList.get(i);
                        }
                    }
                    bankId = bank_data.getPkid();
                    String bank = bank_data.getBank();
                    String card_no = bank_data.getCard_no();
                    name.setText(bank);
                    // Shows only the last four characters after a mask, so a card number ending in
                    // 6789 appears as "****  6789".
                    num.setText(FunctionHelper.getNotNullString("****" + "  " + card_no.substring(card_no.length() - 4)));
                    changeBankBg(bank);
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * format1 produces the display date shown in the confirm popup; format below produces the
     * yyyy-MM-dd form sent to the server.
     */
    SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Reassigned on each initTimeView call; the custom layout's buttons read this field, so they
     * act on the picker most recently built.
     */
    TimePickerView pvTime;

    /**
     * Each date string is year-month-day with a month that is already zero-based (getDatePoints
     * subtracts one), because the parts go straight into Calendar.set, which counts months from 0.
     * Calendar.getInstance keeps the current time of day, since only the date fields are set.
     */
    private void initTimeView(String title, String starttime, String endtime, String defaultTime) {
        String[] split_def = defaultTime.split("-");
        String[] split_start = starttime.split("-");
        String[] split_end = endtime.split("-");

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Integer.parseInt(split_def[0]), Integer.parseInt(split_def[1]), Integer.parseInt(split_def[2]));

        Calendar startDate = Calendar.getInstance();
        startDate.set(Integer.parseInt(split_start[0]), Integer.parseInt(split_start[1]), Integer.parseInt(split_start[2]));

        Calendar endDate = Calendar.getInstance();
        endDate.set(Integer.parseInt(split_end[0]), Integer.parseInt(split_end[1]), Integer.parseInt(split_end[2]));

        // 时间选择器 ，自定义布局
        pvTime = new TimePickerBuilder(XHThis, (date, v) -> {//选中事件回调
            // The picked date is formatted twice: the server form goes out as txDate, and the
            // display form later becomes the popup's cut-off text.
            String time = format.format(date);
            String time2 = format1.format(date);
            getPointByDate(time, time2);
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setTitleSize(20)
                .setTitleText(title)
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setItemVisibleCount(5)
                .isAlphaGradient(true)
                .setLineSpacingMultiplier(2.4f)
                //颜色
                .setTitleColor(ContextCompat.getColor(XHThis, R.color.text_black))
                .setSubmitColor(ContextCompat.getColor(XHThis, R.color.text_mainblue))
                .setCancelColor(ContextCompat.getColor(XHThis, R.color.text_gray))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout replaces the builder's own buttons, so its sure and
                        // cancel views are wired here by hand.
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.sure);
                        final TextView tvCancel = (TextView) v.findViewById(R.id.cancel);
                        TextView title_tv = (TextView) v.findViewById(R.id.title_tv);
                        title_tv.setText(title);
                        tvSubmit.setOnClickListener(sureView -> {
                            // returnData fires the selection callback with the current wheel date,
                            // which starts getPointByDate; dismiss then closes the picker.
                            pvTime.returnData();
                            pvTime.dismiss();
                        });
                        tvCancel.setOnClickListener(cancelView -> {
                            pvTime.dismiss();
                        });
                    }
                })
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)  //是否只显示中间的label
                .isDialog(false)//是否显示为对话框样式
                .build();
        // Shows the picker with its animation.
        pvTime.show(true);
    }

    /**
     * The pointNum parameter shadows the field and holds the server's amount for the chosen date,
     * not the available total. allowDelete controls whether the checkbox row is offered.
     */
    private void showTipPopWindow(long pointNum, String time, boolean allowDelete) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View mPopView = mLayoutInflater.inflate(R.layout.pop_apply, null);
        PopupWindow mPopWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView sure = (TextView) mPopView.findViewById(R.id.sure);
        TextView cancel = (TextView) mPopView.findViewById(R.id.cancel);
        TextView tv1 = (TextView) mPopView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) mPopView.findViewById(R.id.tv2);
        tv1.setText(FunctionHelper.getNotNullString("本次共兑换" + pointNum + "积分"));
        tv2.setText(FunctionHelper.getNotNullString("截止" + time));
        ImageView ivcheck = mPopView.findViewById(R.id.ivcheck);
        LinearLayout check = mPopView.findViewById(R.id.check);

        LinearLayout all = mPopView.findViewById(R.id.all);
        if (allowDelete) {
            check.setVisibility(View.VISIBLE);
        } else {
            check.setVisibility(View.GONE);
            // With the checkbox hidden, isCheck is forced to false, so pointExchange then sends
            // deleteData as false.
            isCheck = false;
        }
        // isCheck is a field, so the checkbox keeps its state across popups that offer it.
        ivcheck.setBackgroundResource(isCheck ? R.drawable.box_sel : R.drawable.box_unsel);
        check.setOnClickListener(v -> {
            isCheck = !isCheck;
            ivcheck.setBackgroundResource(isCheck ? R.drawable.box_sel : R.drawable.box_unsel);
        });
        // Tapping the outer container dismisses the popup, because this popup fills the screen.
        all.setOnClickListener(v -> mPopWindow.dismiss());
        sure.setOnClickListener(v -> {
            // Without a card, the popup closes and the submit click is replayed; with bankId
            // empty, that click shows the bind-card dialog and stops.
            if (StringUtil.isEmpty(bankId)) {
                mPopWindow.dismiss();
                onClick.onClick(tv_submit);
                return;
            }
            // Disabling sure keeps one popup from sending the exchange twice.
            sure.setEnabled(false);
            mPopWindow.dismiss();
            // Turns the display date back into dash form (yyyy年MM月dd日 becomes yyyy-MM-dd) and
            // stores it for txDate; it must be set before pointExchange, which reads it.
            lastEndtime = time.replace("年", "-").replace("月", "-").replace("日", "");
            pointExchange(String.valueOf(pointNum));
        });
        cancel.setOnClickListener(v -> {
            mPopWindow.dismiss();
        });
        mPopWindow.setOutsideTouchable(true);
        try {
            mPopView.measure(0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        backgroundAlpha(0.7f);

        mPopWindow.showAtLocation((View) findViewById(R.id.parent_ll), Gravity.CENTER, 0, 0);
        mPopWindow.setOnDismissListener(
                () -> backgroundAlpha(1f));
    }

    /**
     * Remembers whether the delete option is ticked; pointExchange sends it as deleteData only on
     * tab 2.
     */
    boolean isCheck = false;
    /**
     * Cut-off date in yyyy-MM-dd form, set by the confirm popup and sent as txDate.
     */
    private String lastEndtime = "";

    /**
     * Builds the exchange request from bankId, the amount and selStatus, adds the tab-2 fields,
     * and sends it after goAuthorization.
     */
    private void pointExchange(final String point_num) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("bank_id", bankId);
                    jsonObject.put("point_num", point_num);
                    jsonObject.put("type", selStatus);
                    if (selStatus == 2) {
                        jsonObject.put("deleteData", isCheck);
                        jsonObject.put("txDate", lastEndtime);
                    }
                    // The JSON object is sent as the raw request body with a UTF-8 JSON media
                    // type.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                    addSubscribe(HttpManager.getInstance()
                            .getPinHuoNoCacheApi("TAG")
                            .pointExchange(body)
                            .compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult())
                            .subscribeWith(new CommonSubscriber<PointExchangeBean>(XHThis, true, "提交中...") {
                                @Override
                                public void onNext(PointExchangeBean pointExchangeBean) {
                                    super.onNext(pointExchangeBean);
                                    // Re-enables submit, then passes the returned bean to the
                                    // success screen and finishes this activity so back does not
                                    // return to the form.
                                    tv_submit.setEnabled(true);
                                    Intent intent = new Intent(XHThis, PointApplySuccessActivity.class);
                                    intent.putExtra("obj", pointExchangeBean);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    tv_submit.setEnabled(true);
                                    // Only ApiException messages are toasted here; other errors
                                    // get only what CommonSubscriber's onError does.
                                    if (t instanceof ApiException) {
                                        String message = ((ApiException) t).getErrorMessage();
                                        Toast.makeText(XHThis, message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, XHThis);
    }

    /**
     * date is the yyyy-MM-dd value sent as txDate; showDate is the display form passed on to the
     * confirm popup.
     */
    private void getPointByDate(final String date, final String showDate) {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                Map<String, Object> params = new HashMap<>();
                params.put("txDate", date);
                addSubscribe(HttpManager.getInstance()
                        .getPinHuoNoCacheApi(TAG)
                        .getPointByDate(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<PointByDataBean>(XHThis, false, "") {
                            @Override
                            public void onNext(PointByDataBean pointByDateBean) {
                                super.onNext(pointByDateBean);
                                if (pointByDateBean != null) {
                                    // An allowDelete of exactly 1 is the only value that offers
                                    // the delete checkbox.
                                    showTipPopWindow(pointByDateBean.getPointNum(), showDate, pointByDateBean.getAllowDelete() == 1);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                if (t instanceof ApiException) {
                                    String message = ((ApiException) t).getErrorMessage();
                                    Toast.makeText(XHThis, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);

    }

    /**
     * Requests the allowed cut-off range with empty parameters; a usable answer opens the date
     * picker.
     */
    private void getDatePoints() {
        BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
            @Override
            public Object onGo() {
                HashMap<String, Object> params = new HashMap<>();
                addSubscribe(HttpManager.getInstance()
                        .getPinHuoNoCacheApi(TAG)
                        .getDatePoints(params)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<PointByDataBean>(XHThis, false, "") {
                            @Override
                            public void onNext(PointByDataBean pointByDateBean) {
                                super.onNext(pointByDateBean);
                                // The date button is re-enabled before the response is checked, so
                                // the empty-range case below can be retried.
                                choosetime.setEnabled(true);
                                if (pointByDateBean != null) {
                                    // A missing begin or end date makes this show a toast instead
                                    // of opening a picker.
                                    if (StringUtil.isEmpty(pointByDateBean.getTxBeginDate()) || StringUtil.isEmpty(pointByDateBean.getTxEndDate())) {
                                        ViewHub.showToast(XHThis, "积分兑换中,请勿重复操作");
                                        return;
                                    }
                                    String[] split = pointByDateBean.getTxBeginDate().split("-");
                                    String[] split2 = pointByDateBean.getTxEndDate().split("-");
                                    // Subtracts one from each server month to match Calendar's
                                    // zero-based months, so a month of 03 becomes 2, which
                                    // Calendar.set reads as March. The range end is also the
                                    // picker's starting selection.
                                    initTimeView("日结兑换截止日期",
                                            split[0] + "-" + (Integer.parseInt(split[1]) - 1) + "-" + split[2],
                                            split2[0] + "-" + (Integer.parseInt(split2[1]) - 1) + "-" + split2[2],
                                            split2[0] + "-" + (Integer.parseInt(split2[1]) - 1) + "-" + split2[2]);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                choosetime.setEnabled(true);
                                if (t instanceof ApiException) {
                                    String message = ((ApiException) t).getErrorMessage();
                                    Toast.makeText(XHThis, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                return null;
            }
        }, XHThis);

    }
}
