/*
 * Edits a welcome text and saves it through the saveFrConsultWelSpeech call. onCreate puts the
 * screen in multi-line mode and reads the current text from the content extra. It then binds the
 * views that setEdit needs and calls findViews and setViews, in that order. Saved text opens
 * read-only with an edit view on the right; tapping that view, or opening with empty text,
 * switches setEdit to the editor and shows the save button. While typing, text watchers keep the
 * save button state and the count out of 150 up to date; a save that succeeds shows a toast and
 * closes the screen.
 */
package io.dcloud.H594625D9.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.di.http.CommonSubscriber;
import io.dcloud.H594625D9.di.http.HttpManager;
import io.dcloud.H594625D9.di.http.RxUtil;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;
import io.dcloud.H594625D9.utils.XhViewUtlis;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomInputActivity extends BaseActivity {
    private String mHintStr = "";
    /**
     * Chooses which editor supplies and shows the text. onCreate sets it to false, so the
     * multi-line editor is used and rl_input_single is hidden.
     */
    private boolean isSingle = true;
    private String mTitleStr = "";
    /**
     * Holds the content extra. findViews calls trim on it, so the extra has to be present.
     */
    private String content = "";
    private String confirmLabel = "";
    String description = "";
    private EditText mSingleEt;
    private EditText mMultiEt;
    private TextView mNumTv;
    private RelativeLayout mMultiRL;
    private View rl_input_single;
    private View rl_input_multi2;
    private TextView tv_input_multi2;
    private TextView mRightTv;

    private View view_right;
    private View parent_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.wel_input);

        mHintStr = "您可以在这里设置患者首次咨询时，自动回 复的内容。最多150个字，超过默认截断。";
        isSingle = false;
        mTitleStr = "欢迎词";
        content = getIntent().getStringExtra("content");
        description = "";
        confirmLabel = "保存";
        ((TextView) findViewById(R.id.tv_des)).setText(description);
        // These four views are bound before findViews runs, because findViews calls setEdit, which
        // changes view_right, rl_input_multi2 and parent_ll, and it also writes the preview text
        // into tv_input_multi2.
        view_right = findViewById(R.id.view_right);
        rl_input_multi2 = findViewById(R.id.rl_input_multi2);
        tv_input_multi2 = (TextView) findViewById(R.id.tv_input_multi);
        parent_ll = findViewById(R.id.parent_ll);
        view_right.setOnClickListener(onClick);
        // findViews has to come first, because setViews fills mMultiEt and mNumTv, which findViews
        // binds.
        findViews();
        setViews();
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Switches from read mode to edit mode: the edit view hides and the save button
            // appears.
            if (id == R.id.view_right) {
                view_right.setVisibility(View.GONE);
                mRightTv.setVisibility(View.VISIBLE);
                setEdit(true);
            } else if (id == R.id.left_iv) {
                finish();
            } else if (id == R.id.tv_confirm) {

                // Save: the text is read from the editor that isSingle picks when the
                // authorization step runs. It is sent as {"content": text}, with no trimming or
                // length check in this code.
                BaseHttpUtils.goAuthorization(new BaseHttpUtils.PerformNextLister() {
                    @Override
                    public Object onGo() {
                        String input = "";
                        if (isSingle) {
                            input = mSingleEt.getText().toString();
                        } else {
                            input = mMultiEt.getText().toString();
                        }

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("content", input);

                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());

                            addSubscribe(HttpManager.getInstance()
                                    .getPinHuoNoCacheApi(TAG)
                                    .saveFrConsultWelSpeech(requestBody)
                                    .compose(RxUtil.rxSchedulerHelper())
                                    .compose(RxUtil.handleResult())
                                    .subscribeWith(new CommonSubscriber<Object>(XHThis, true, "加载中") {

                                        @Override
                                        public void onNext(Object o) {
                                            super.onNext(o);
                                            ViewHub.showShortToast(XHThis, "保存成功");
                                            finish();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            // A NullPointerException is handled like success, with
                                            // the same toast and exit; any other error gets only
                                            // CommonSubscriber's handling and the screen stays
                                            // open.
                                            if (e instanceof NullPointerException) {
                                                ViewHub.showShortToast(XHThis, "保存成功");
                                                finish();
                                            }
                                        }
                                    }));

                        } catch (JSONException e) {
                            // On a JSON failure nothing is sent and the screen stays open.
                            e.printStackTrace();
                        }


                        return null;
                    }
                }, XHThis);
            }

        }
    };

    ImageView mTopLeftIv;

    private void findViews() {
        if (!StringUtil.isEmpty(mTitleStr)) {
            ((TextView) findViewById(R.id.title_tv)).setText(mTitleStr);
        } else {
            ((TextView) findViewById(R.id.title_tv)).setText("填写信息");
        }

        ((TextView) findViewById(R.id.right_tv)).setText("编辑");
        findViewById(R.id.right_tv).setVisibility(View.VISIBLE);

        ((ImageView) findViewById(R.id.right_tv_iv)).setImageResource(R.drawable.wel_edit);

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);


        // mRightTv is the bottom save button, not the header's right_tv. Its label is
        // confirmLabel, or a default text when that is empty.
        mRightTv = (TextView) findViewById(R.id.tv_confirm);
        if (!TextUtils.isEmpty(confirmLabel)) {
            mRightTv.setText(confirmLabel);
        } else {
            mRightTv.setText("添加");
        }


        mRightTv.setOnClickListener(onClick);

        mSingleEt = (EditText) findViewById(R.id.et_input_single);
        mMultiEt = (EditText) findViewById(R.id.et_input_multi);
        mNumTv = (TextView) findViewById(R.id.tv_num);
        mMultiRL = (RelativeLayout) findViewById(R.id.rl_input_multi);
        rl_input_single = findViewById(R.id.rl_input_single);

        tv_input_multi2.setText(content);

        // Empty or whitespace-only content opens straight in edit mode, with the save button shown
        // in its false state. Any other content opens read-only, with the button hidden in its
        // true state until view_right reveals it.
        if (TextUtils.isEmpty(content.trim())) {
            mRightTv.setVisibility(View.VISIBLE);
            view_right.setVisibility(View.GONE);
            setEdit(true);

            XhViewUtlis.setBtn_Txt_Bg_Sate(this, mRightTv, false);
        } else {
            setEdit(false);
            mRightTv.setVisibility(View.GONE);
            view_right.setVisibility(View.VISIBLE);

            XhViewUtlis.setBtn_Txt_Bg_Sate(this, mRightTv, true);
        }

    }

    /**
     * true shows the editor on a gray background and gives it focus; false shows the read-only
     * preview on white. Only the multi-line layouts change here; the single-line layout is left to
     * setViews.
     */
    private void setEdit(boolean isEdit) {
        if (isEdit) {
            mMultiEt.setFocusableInTouchMode(true);
            mMultiEt.setFocusable(true);
            mMultiEt.requestFocus();
            // The cursor goes after whatever the editor currently holds. From findViews this runs
            // before setViews has loaded the content. From view_right it runs after setViews has
            // loaded the content.
            mMultiEt.setSelection(mMultiEt.getText().length());
            parent_ll.setBackgroundColor(ContextCompat.getColor(XHThis, R.color.xh_element_bg_light_gray));
            mMultiRL.setVisibility(View.VISIBLE);
            rl_input_multi2.setVisibility(View.GONE);

        } else {
            // Leaving edit mode does not clear the editor's focus or text.
            mMultiRL.setVisibility(View.GONE);
            rl_input_multi2.setVisibility(View.VISIBLE);
            parent_ll.setBackgroundColor(ContextCompat.getColor(XHThis, R.color.white));
        }
    }

    /**
     * The save button state follows whether the text is non-empty. Whitespace counts as content.
     */
    private void judeEdit(String s) {
        XhViewUtlis.setBtn_Txt_Bg_Sate(this, mRightTv, s.length() > 0);
    }

    /**
     * The first setText here runs before the watchers are attached below, so it fires neither of
     * them. That is why the counter is written by hand in this method.
     */
    private void setViews() {
        if (isSingle) {
            rl_input_single.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(mHintStr)) {
                mSingleEt.setHint(mHintStr);
            }
            if (!StringUtil.isEmpty(content)) {
                mSingleEt.setText(content);
            }
        } else {
            rl_input_single.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(mHintStr)) {
                mMultiEt.setHint(mHintStr);
            }
            if (!StringUtil.isEmpty(content)) {
                mMultiEt.setText(content);

                // Example: content of 12 characters shows "12" in black_33, followed by plain
                // "/150".
                if (content.length() > 0) {
                    String indexI = String.valueOf(content.length());
                    final SpannableStringBuilder textContent = new SpannableStringBuilder();
                    final SpannableString indexContent = new SpannableString(indexI);
                    indexContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(XHThis, R.color.black_33)), 0, indexContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textContent.append(indexContent);
                    textContent.append("/150");
                    mNumTv.setText(textContent);
                } else {
                    mNumTv.setText(FunctionHelper.getNotNullString(content.length() + "/" + "150"));
                }
            }
        }

        // Attached even though the single-line editor is hidden in this screen; it only updates
        // the save button state.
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
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

                // Runs on every change, so deleting all the text puts the save button back into
                // its false state.
                judeEdit(s.toString());

                // Same counter as in setViews: 3 characters give a colored "3" and then "/150",
                // and empty text gives plain "0/150".
                if (s.length() > 0) {
                    String indexI = String.valueOf(s.length());
                    final SpannableStringBuilder textContent = new SpannableStringBuilder();
                    final SpannableString indexContent = new SpannableString(indexI);
                    indexContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(XHThis, R.color.black_33)), 0, indexContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textContent.append(indexContent);
                    textContent.append("/150");
                    mNumTv.setText(textContent);
                } else {
                    mNumTv.setText(FunctionHelper.getNotNullString(s.length() + "/" + "150"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
}
