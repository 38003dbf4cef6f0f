/*
 * Activity that flips an image half a turn with a two-second 3D rotation each time the title is
 * tapped, then changes the image's background once the animation ends. The click handler bumps a
 * shared tap count before starting the rotation, and the end listener reads that count to pick the
 * background.
 */
package io.dcloud.H594625D9.utils.animation;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;

public class RotateImageAty extends BaseActivity {
    ImageView iv;
    TextView tv;
    Rotate3dAnimation rotation;//翻转动画
    StartNextRotate startNext;//下一次翻转
    private int count = 0;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        super.setContentView(R.layout.aty_playfun);

        findViews();
    }

    private void findViews() {
        iv = (ImageView) findViewById(R.id.iv);
        tv = (TextView) findViewById(R.id.tv_title);
        tv.setOnClickListener(v -> {//点击变换旋转
            // Incremented before the animation starts, so the end listener sees 1 after the first
            // tap and 2 after the second.
            count++;
            startRotation(0.0f, 180.0f);
        });
    }

    /**
     * 开始旋转
     *
     * @param start 开始角度
     * @param end   结束角度
     */
    private void startRotation(float start, float end) {
        // 计算中心点
        final float centerX = iv.getWidth() / 2.0f;
        // The rotation pivots on the image's current centre, and each tap starts again from 0 to
        // 180 degrees rather than continuing from the last angle.
        final float centerY = iv.getHeight() / 2.0f;

        // 根据上面得到的结果构建一个3D动画
        //centerX：翻转的中心点 X坐标；centerY：翻转的中心点 Y坐标；
        rotation = new Rotate3dAnimation(start, end, centerX, centerY, 0.0f, true);

        // 设置动画时间
        rotation.setDuration(2000);// AnimationTime 动画（旋转）执行的时间
        rotation.setFillAfter(true);// 设置动画结束后，保持动画状态，默认为false，动画结束后返回原样。
        rotation.setInterpolator(new LinearInterpolator());// LinearInterpolator匀速插值器

        // 推出下一次操作
        startNext = new StartNextRotate();
        rotation.setAnimationListener(startNext);// 加上动画监听
        iv.startAnimation(rotation);//开始执行动画
    }

    /**
     * 动画结束后切换背景
     *
     */
    private class StartNextRotate implements Animation.AnimationListener {

        @Override//动画结束
        public void onAnimationEnd(Animation animation) {
            // Odd counts, such as after the first tap, give bg_poptmp, and even counts give
            // bg_newtmp.
            if (count % 2 == 1) {
                iv.setBackgroundResource(R.drawable.bg_poptmp);
            } else {
                iv.setBackgroundResource(R.drawable.bg_newtmp);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}
