/*
 * Lets the user type the recipient text and sends an invitation SMS, then closes. The isindividual
 * extra, default true, picks the message. With true it invites to a cloud clinic and links to the
 * current user's scan page. With false it invites to a studio and links to the studioId passed in.
 * The entered text and the composed message go to CommonUtils.SendSMS, and the counter below the
 * field shows the typed length out of 250.
 */
package io.dcloud.H594625D9.act.index;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.presenter.data.UserData;
import io.dcloud.H594625D9.utils.CommonUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;

public class InviteContactMobieActivity extends BaseActivity {


    ImageView mTopLeftIv;
    private EditText mMultiEt;
    private TextView mNumTv;
    private TextView tv_confirm;

    /**
     * studioId is read only when isindividual is false and otherwise stays null.
     */
    private boolean isindividual;
    private String studioId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_invite_mobie);
        isindividual = getIntent().getBooleanExtra("isindividual", true);
        if (!isindividual)
            studioId = getIntent().getStringExtra("studioId");

        findViews();
        setViews();
    }

    private void findViews() {
        ((TextView) findViewById(R.id.title_tv)).setText("新号码");

        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        mMultiEt = (EditText) findViewById(R.id.et_input_multi);
        mNumTv = (TextView) findViewById(R.id.tv_num);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
    }

    private void setViews() {
        tv_confirm.setOnClickListener(onClick);
        mMultiEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: 12 typed characters show "12/250".
                mNumTv.setText(FunctionHelper.getNotNullString(s.length() + "/250"));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.left_iv) {
                finish();
            } else if (i == R.id.tv_confirm) {
                String str = mMultiEt.getText().toString();
                // Empty input shows a toast and keeps the screen open.
                if (StringUtil.isEmpty(str)) {
                    Toast.makeText(getApplicationContext(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                UserData userData = BWApplication.getInstance().getUserData();
                // dpName stays "" when no user data is loaded, so the greeting then has no name in
                // it.
                String dpName = "";
                if (userData != null)
                    dpName = userData.getName();

                try {
                    String msg = "";
                    // The clinic link carries the current user id and type=0. The studio link
                    // carries studioId.
                    if (isindividual)
                        msg = "我是" + PreferenceUtils.getInstance().getHospitalName() + "的" + dpName + "医生，我在健康通上开通了云端诊所，让我成为您的私人医生可好？关注请点击链接：" + ConstData.Host_URL + "/yy/views/scan.html#/?drid=" + BWApplication.getCurrentUserId() + "&type=0。";
                    else
                        msg = "我是" + PreferenceUtils.getInstance().getHospitalName() + "的" + dpName + "医生，我在健康通上开通了工作室，让我成为您的私人医生可好？关注请点击链接：" + ConstData.Host_URL + "/yy/views/studio.html?id=" + studioId + "。";
                    CommonUtils.SendSMS(InviteContactMobieActivity.this, str, msg);
                } catch (Exception e) {
                    // Any exception while building or sending is logged and its message shown in a
                    // long toast.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getLocalizedMessage() + "", Toast.LENGTH_LONG).show();
                }
                // Runs after both success and failure, so the screen closes either way.
                finish();
            }
        }
    };
}
