/*
 * Shows a confirmation screen after a points exchange request has been submitted. onCreate reads
 * the exchange record passed under the "obj" intent extra, binds the views in findViews, then
 * fills them in setViews. setViews must run second because it writes to the views that findViews
 * looks up. The greeting uses the current user's name from the application's user data, and both
 * the back arrow and the OK button close the screen.
 */
package io.dcloud.H594625D9.act.person;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.person.bean.PointExchangeBean;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.FunctionHelper;

public class PointApplySuccessActivity extends BaseActivity {

    ImageView mTopLeftIv;
    private TextView tv_tip;
    private TextView tv_info_1;
    private TextView tv_info_2;
    private TextView tv_info_3;
    private TextView tv_info_4;
    private TextView tv_ok;
    PointExchangeBean pointExchangeBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_score_apply_success);
        // The extra is cast to PointExchangeBean; a missing extra leaves the field null, and
        // setViews handles that by blanking every amount row.
        pointExchangeBean= (PointExchangeBean) getIntent().getSerializableExtra("obj");
        findViews();
        setViews();
    }

    private void findViews() {
        TextView txt = (TextView) findViewById(R.id.title_tv);
        txt.setText("兑换成功提示");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_info_1 = (TextView) findViewById(R.id.tv_info_1);
        tv_info_2 = (TextView) findViewById(R.id.tv_info_2);
        tv_info_3 = (TextView) findViewById(R.id.tv_info_3);
        tv_info_4 = (TextView) findViewById(R.id.tv_info_4);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
    }

    private void setViews() {
        tv_ok.setOnClickListener(onClick);
        // %s is replaced by the logged-in user's name, so the application's user data must already
        // be loaded when this screen opens.
        tv_tip.setText(String.format("尊敬的%s医师，您的兑换申请已成功提交到示例平台，我们的客服人员将尽快为您处理。",
                BWApplication.getInstance().getUserData().getName()));
        if (pointExchangeBean!=null){
            tv_info_1.setText(pointExchangeBean.getPointNum());
            // Each money value gets the yuan suffix appended before display, and the tax and
            // after-tax rows below follow the same pattern.
            tv_info_2.setText(FunctionHelper.getNotNullString(pointExchangeBean.getDrawmoney() + "元"));
            tv_info_3.setText(FunctionHelper.getNotNullString(pointExchangeBean.getPaytaxesmoney() + "元"));
            tv_info_4.setText(FunctionHelper.getNotNullString(pointExchangeBean.getAftertaxmoney() + "元"));
        }else {
            tv_info_1.setText("");
            tv_info_2.setText("");
            tv_info_3.setText("");
            tv_info_4.setText("");
        }
    }

    /**
     * One listener serves both the back arrow and the OK button, and both just finish the
     * activity.
     */
    View.OnClickListener onClick = v -> {
        switch (v.getId()) {
            case R.id.left_iv:
            case R.id.tv_ok:
                finish();
                break;
        }
    };

}
