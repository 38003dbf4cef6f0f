package io.dcloud.H594625D9.act.facecheck;

import android.app.Activity;
import android.os.Bundle;

import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.ViewHub;

/**
 * The face liveness screen of the qualification check. Capturing the face and checking the
 * actions in Config.livenessList is the face SDK's camera work, which this build has no device
 * for: the screen ends without a result, so BWApplication.faceCheckBitmap stays unset and the
 * check is not passed.
 */
public class FaceLivenessExpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewHub.showToast(this, "无法启动人脸采集");
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
