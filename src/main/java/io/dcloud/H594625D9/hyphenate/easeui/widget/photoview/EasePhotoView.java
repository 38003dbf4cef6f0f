package io.dcloud.H594625D9.hyphenate.easeui.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture view of the big-image screen; the picture can be turned in steps.
 */
public class EasePhotoView extends ImageView {
    public EasePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns the picture to the given angle in degrees (clockwise). */
    public void setRotationTo(float rotationDegree) {
        setRotation(rotationDegree);
    }
}
