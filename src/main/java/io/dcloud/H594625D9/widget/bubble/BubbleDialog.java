/*
 * A dialog whose window is placed by show() instead of centred: it measures the BubbleLayout, puts
 * the window just below the clicked view, clamped to the screen width, and tells the bubble where
 * to draw its pointer. setBubbleLayout and setBubbleContentView work in either order; the content
 * is attached once both are set. Without a clicked view or bubble, show() keeps the normal dialog
 * placement.
 */
package io.dcloud.H594625D9.widget.bubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog shown as a bubble next to the view that opened it, its pointer aimed at that view's
 * centre. Set the bubble, its content and the clicked view, then show().
 */
public class BubbleDialog extends Dialog {
    public enum Position {
        /** Below the clicked view. */
        BOTTOM
    }

    private BubbleLayout bubbleLayout;
    private View contentView;
    private View clickedView;
    private int offsetY;

    public BubbleDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, hence the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setPosition(Position position) {
        // BOTTOM is the only placement.
    }

    /** No window background and no dimming behind the bubble. */
    public void setTransParentBackground() {
        Window window = getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setBubbleLayout(BubbleLayout bubbleLayout) {
        this.bubbleLayout = bubbleLayout;
        attachContent();
    }

    public void setBubbleContentView(View view) {
        this.contentView = view;
        attachContent();
    }

    public void setClickedView(View view) {
        this.clickedView = view;
    }

    /** Extra vertical distance from the clicked view, in px. */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    private void attachContent() {
        if (bubbleLayout == null || contentView == null) return;
        // A view can have only one parent, so the content is detached from any earlier parent
        // before being added.
        if (contentView.getParent() instanceof ViewGroup) ((ViewGroup) contentView.getParent()).removeView(contentView);
        bubbleLayout.removeAllViews();
        bubbleLayout.addView(contentView);
        setContentView(bubbleLayout);
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null && clickedView != null && bubbleLayout != null) {
            int[] loc = new int[2];
            clickedView.getLocationOnScreen(loc);
            int screenW = clickedView.getResources().getDisplayMetrics().widthPixels;
            bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(screenW, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int w = bubbleLayout.getMeasuredWidth();
            int anchorCenter = loc[0] + clickedView.getWidth() / 2;
            // Example: screen 1080 px, bubble 400 px wide, anchor centre 1000: x = 800 is cut to
            // 680, and the pointer sits 320 px in.
            int x = Math.max(0, Math.min(screenW - w, anchorCenter - w / 2));
            bubbleLayout.setLookPosition(anchorCenter - x);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = x;
            // The window top is the clicked view's bottom plus offsetY, in screen coordinates.
            lp.y = loc[1] + clickedView.getHeight() + offsetY;
            lp.width = w;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // These flags lay the window out in screen coordinates and let it extend past the
            // usual screen limits.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        super.show();
    }
}
