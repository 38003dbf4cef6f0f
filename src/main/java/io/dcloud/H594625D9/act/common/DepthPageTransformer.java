/*
 * Implements a ViewPager page transformer whose transformPage reads the page's width and sets no
 * view property.
 */
package io.dcloud.H594625D9.act.common;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
    }
}
