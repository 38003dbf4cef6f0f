/*
 * Confirmation sheet for leaving a group. It shows a default hint, or the deleteToast extra when
 * one is given, and reports RESULT_OK only through logout. cancel, and any touch that reaches the
 * activity itself, close it without setting a result.
 */
package io.dcloud.H594625D9.hyphenate.chatui.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.R;

/**
 * 群退出Dialog
 */
public class ExitGroupDialog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_logout_actionsheet);
        TextView textView = (TextView) findViewById(R.id.tv_text);
        Button logout = (Button) findViewById(R.id.btn_exit);
        textView.setText(R.string.exit_group_hint);
        String toastContent = getIntent().getStringExtra("deleteToast");
        if(toastContent != null) {
            textView.setText(toastContent);
        }
        logout.setText(R.string.exit_group);

    }

    public void logout(View view) {
        setResult(RESULT_OK);
        finish();
    }

    public void cancel(View view) {
        finish();
    }

    /**
     * Touches not consumed by the sheet's views close it, so tapping outside the buttons acts as
     * cancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

}
