/*
 * Builds the bar in code, without a layout file: a back image on the left, a title that takes the
 * width left over, and a right image that stays hidden until a resource is set. The setters change
 * text, image and click listeners after construction.
 */
package io.dcloud.H594625D9.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H594625D9.R;

/**
 * Title row of a chat: back arrow on the left, the title, an optional image on the right.
 */
public class EaseTitleBar extends LinearLayout {
    private final ImageView leftImage;
    private final TextView titleView;
    private final ImageView rightImage;

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        leftImage = new ImageView(context);
        leftImage.setImageResource(R.drawable.public_title_white);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        rightImage = new ImageView(context);
        // Hidden at first so a bar without a right action shows nothing; setRightImageResource
        // makes it visible.
        rightImage.setVisibility(GONE);
        addView(leftImage);
        // Width 0 with weight 1 lets the title fill the space between the two images, and its
        // centre gravity keeps the text centred there.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightImage);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
    }

    /**
     * A listener set while the image is still GONE cannot be reached by a tap until
     * setRightImageResource shows the image.
     */
    public void setRightLayoutClickListener(View.OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }
}
