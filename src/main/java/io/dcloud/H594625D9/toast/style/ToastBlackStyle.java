/*
 * Supplies the two colors ToastUtils paints its toasts with, as Android ARGB ints.
 */
package io.dcloud.H594625D9.toast.style;

/**
 *    desc   : 黑色 Toast 样式
 */
public class ToastBlackStyle {

    public int getBackgroundColor() {
        return 0x88000000;
    }

    public int getTextColor() {
        return 0xEEFFFFFF;
    }
}
