/*
 * Shows a registration-complete notice. The back arrow finishes this screen, and the bottom button
 * labelled 进入首页 opens MainActivity.
 */
package io.dcloud.H594625D9.act.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.MainActivity;
import io.dcloud.H594625D9.base.BaseActivity;

public class RegisterSuccessActivity extends BaseActivity {

    ImageView mTopLeftIv;
    TextView public_bottom_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_register_success);
        findViews();
    }

    private void findViews() {
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText("注册提示");
        mTopLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTopLeftIv.setVisibility(View.VISIBLE);
        mTopLeftIv.setImageResource(R.drawable.topbar_back);
        mTopLeftIv.setOnClickListener(onClick);
        public_bottom_tv = (TextView) findViewById(R.id.public_bottom_tv);
        public_bottom_tv.setText("进入首页");

        public_bottom_tv.setOnClickListener(onClick);
    }

    View.OnClickListener onClick = view -> {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.public_bottom_tv:
                Intent intent = new Intent(XHThis, MainActivity.class);
                // Only FLAG_ACTIVITY_NEW_TASK is set and this screen does not finish itself, so it
                // can remain below MainActivity in the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

        }

    };

}
