/*
 * Shows the doctor-assistant page, whose bottom button opens a popup that offers to dial the
 * assistant phone number stored in PreferenceUtils. The popup dims the activity while it is open
 * and undims it on dismiss. It closes on cancel, after dialing, or when a touch is released above
 * or below its content panel.
 */
package io.dcloud.H594625D9.act.person;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.CommonUtils;
import io.dcloud.H594625D9.utils.FunctionHelper;
import io.dcloud.H594625D9.utils.PreferenceUtils;

public class MineAssistantActivity extends BaseActivity {

    ImageView mTopLeftIv;	// 返回图标

    TextView tv_contact;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_mine_assistant);
        findViews();
    }

    private void findViews() {
        ((TextView)findViewById(R.id.title_tv)).setText("医生助理");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        tv_contact = (TextView)findViewById(R.id.public_bottom_tv);
        tv_contact.setText("联系助理");
        tv_contact.setOnClickListener(onClick);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_iv) {
                finish();
            } else if (id == R.id.public_bottom_tv) {
                showContactUsPopWindow();
            }
        }
    };

    /**
     * 底部联系我们对话框
     */
    private void showContactUsPopWindow() {
        View popView = LayoutInflater.from(this)
                .inflate(R.layout.pop_contactus, null);
        final PopupWindow window = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tv_ok = (TextView) popView.findViewById(R.id.tv_item_ok);
        TextView tv_cancel = (TextView) popView.findViewById(R.id.tv_item_cancel);
        // The label is built from the stored number once, when the popup is created.
        tv_ok.setText(FunctionHelper.getNotNullString("联系"+ PreferenceUtils.getInstance().getHelperPhone()));
        tv_ok.setOnClickListener(v -> {
            // The number is read again at tap time, so the call goes to the current stored value,
            // which may differ from the label.
            String phone = PreferenceUtils.getInstance().getHelperPhone();
            CommonUtils.dialPhoneNum(XHThis, phone);
            window.dismiss();
        });

        tv_cancel.setOnClickListener(v -> {
            window.dismiss();
        });
        final View ll_popup = popView.findViewById(R.id.ll_popup);

        backgroundAlpha(0.7f);

        window.setAnimationStyle(R.style.mypopwindow_anim_style1);
        window.setOutsideTouchable(true); // 设置可以让外部触摸；

        // The y offset is half the screen height minus half of popView's top-to-bottom span; for
        // example, a 1920 px screen with a span of 400 gives 960 − 200 = 760.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int top = popView.getTop();
        int bottom = popView.getBottom();
        window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
                (height / 2) - ((bottom - top) / 2));

        // 点击弹出内容以外区域时关闭
        popView.setOnTouchListener((v, event) -> {
            int top1 = ll_popup.getTop();
            int bottom1 = ll_popup.getBottom();
            int y = (int) event.getY();
            // Only the release counts. A y outside ll_popup's vertical bounds closes the popup,
            // and returning true consumes every touch on the root view.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < top1 || y > bottom1) {
                    window.dismiss();
                }
            }
            return true;
        });

        // Undoes the 0.7f dimming on every dismissal path.
        window.setOnDismissListener(() -> backgroundAlpha(1f));
    }

}
