/*
 * Generic text-entry screen that returns the typed text to its caller. Intent extras choose a
 * single-line or multi-line field, the hint, the title (a default when empty), prefilled text, a
 * description and the confirm button's label. findViews binds the views, then setViews shows one
 * of the two fields and attaches watchers that switch the confirm button's state and, for
 * multi-line, update a "count/200" label. Confirm returns the text under "content" with RESULT_OK,
 * rejecting empty input unless the title is one of three exempt titles.
 */
package io.dcloud.H594625D9.act.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.XhViewUtlis;

public class InputActivity extends BaseActivity {
    ImageView mTopLeftIv;
    private TextView mRightTv, mNumTv;
    private String mHintStr = "", mTitleStr = "", content = "", b_tv = "";
    private RelativeLayout mMultiRL;
    /**
     * The initial true is replaced by the "isSingle" extra, whose default is false, so the
     * multi-line field is used unless the caller passes true.
     */
    private boolean isSingle = true;
    private EditText mSingleEt, mMultiEt;
    private View rl_input_single;
    String des = "";

    @Override
    protected void
    onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_common_input);
        Intent intent = getIntent();
        mHintStr = intent.getStringExtra("hint");
        isSingle = intent.getBooleanExtra("isSingle", false);
        mTitleStr = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        // A missing prefill becomes "", so later length checks never see null.
        if (StringUtil.isEmpty(content)) {
            content = "";
        }
        des = intent.getStringExtra("des");
        b_tv = intent.getStringExtra("b_tv");
        TextView tv_des = findViewById(R.id.tv_des);
        tv_des.setText(des);
        // findViews must run before setViews, because setViews uses the views it binds.
        findViews();
        setViews();
    }

    private void findViews() {
        if (!StringUtil.isEmpty(mTitleStr)) {
            TextView mTitleTv = (TextView) findViewById(R.id.title_tv);
            mTitleTv.setText(mTitleStr);
        } else {
            TextView mTitleTv = (TextView) findViewById(R.id.title_tv);
            mTitleTv.setText("填写信息");
        }

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);

        mRightTv = (TextView) findViewById(R.id.tv_confirm);
        mRightTv.setVisibility(View.VISIBLE);
        // The confirm button starts in its false state; judeEdit refreshes it once setViews has
        // applied any prefill.
        XhViewUtlis.setBtn_Txt_Bg_Sate(this, mRightTv, false);
        if (!TextUtils.isEmpty(b_tv)) {
            mRightTv.setText(b_tv);
        } else {
            mRightTv.setText("添加");
        }
        mRightTv.setOnClickListener(onClick);
        mSingleEt = (EditText) findViewById(R.id.et_input_single);
        mMultiEt = (EditText) findViewById(R.id.et_input_multi);
        mNumTv = (TextView) findViewById(R.id.tv_num);
        mMultiRL = (RelativeLayout) findViewById(R.id.rl_input_multi);
        rl_input_single = findViewById(R.id.rl_input_single);

    }

    /**
     * Sets the button's true state exactly when the given text is non-empty. Setup passes trimmed
     * text but the watchers pass raw text, so a prefill of "  " starts disabled while typing two
     * spaces enables it.
     */
    private void judeEdit(String inputTxt) {
        XhViewUtlis.setBtn_Txt_Bg_Sate(this, mRightTv, inputTxt.length() > 0);

    }

    private void setViews() {
        if (isSingle) {
            rl_input_single.setVisibility(View.VISIBLE);
            mMultiRL.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(mHintStr)) {
                mSingleEt.setHint(mHintStr);
            }
            if (!StringUtil.isEmpty(content)) {
                mSingleEt.setText(content);
            }
            // Sets the initial button state from the prefilled single-line text.
            judeEdit(mSingleEt.getText().toString().trim());
        } else {
            rl_input_single.setVisibility(View.GONE);
            mMultiRL.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(mHintStr)) {
                mMultiEt.setHint(mHintStr);
            }
            if (!StringUtil.isEmpty(content)) {
                mMultiEt.setText(content);
                if (content.length() > 0) {
                    // Shows the length as a colored number followed by the plain suffix; for
                    // example, a prefill of "hello" shows "5/200" with "5" in black_33.
                    String numStr = String.valueOf(content.length());
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    SpannableString spannableString = new SpannableString(numStr);
                    ForegroundColorSpan colorSpan =
                            new ForegroundColorSpan(ContextCompat.getColor(XHThis,
                                    R.color.black_33));
                    spannableString.setSpan(colorSpan, 0, spannableString.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(spannableString);
                    spannableStringBuilder.append("/" + 200);
                    mNumTv.setText(spannableStringBuilder);
                } else {
                    mNumTv.setText(FunctionHelper.getNotNullString(content.length() + "/" + 200));

                }

            }
            judeEdit(mMultiEt.getText().toString().trim());
        }
        // Both fields get watchers regardless of mode; only the visible one is typed into.
        mSingleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                judeEdit(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mMultiEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                judeEdit(s.toString());
                // A non-empty field gets the colored count, as in setup; an empty one shows a
                // plain "0/200".
                if (s.length() > 0) {
                    String numStr = String.valueOf(s.length());
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    SpannableString spannableString = new SpannableString(numStr);
                    ForegroundColorSpan colorSpan =
                            new ForegroundColorSpan(ContextCompat.getColor(XHThis,
                                    R.color.black_33));
                    spannableString.setSpan(colorSpan, 0, spannableString.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(spannableString);
                    spannableStringBuilder.append("/" + 200);
                    mNumTv.setText(spannableStringBuilder);
                } else {
                    mNumTv.setText(FunctionHelper.getNotNullString(s.length() + "/" + 200));

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_confirm:

                    // This local content shadows the field of the same name, so the prefill is not
                    // changed.
                    String content = "";
                    if (isSingle) {
                        content = mSingleEt.getText().toString();
                    } else {
                        content = mMultiEt.getText().toString();
                    }
                    // Empty input is rejected with a toast, except when the title is the
                    // remark-name, introduction or specialty title, which may be submitted empty;
                    // a null title is never exempt.
                    if (StringUtil.isEmpty(content) && (StringUtil.isEmpty(mTitleStr) || (!mTitleStr.equals("备注名") && !mTitleStr.equals("简介") && !mTitleStr.equals("擅长")))) {
                        Toast.makeText(getApplicationContext(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The caller reads the text from the "content" extra of the returned
                        // intent.
                        Intent data = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("content", content);
                        data.putExtras(bundle);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                    break;
                // The back icon closes without setting a result, so the caller receives the
                // default RESULT_CANCELED; execution then falls into default, which only breaks.
                case R.id.left_iv:
                    finish();
                default:
                    break;
            }

        }
    };


}
