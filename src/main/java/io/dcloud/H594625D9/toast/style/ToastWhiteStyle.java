/*
 * Light variant of the black Toast style that keeps everything from its parent except the
 * background and text colors.
 */
package io.dcloud.H594625D9.toast.style;

/**
 *    desc   : 白色 Toast 样式
 */
public class ToastWhiteStyle extends ToastBlackStyle {

    @Override
    public int getBackgroundColor() {
        return 0xFFEAEAEA;
    }

    @Override
    public int getTextColor() {
        return 0xbb000000;
    }
}
