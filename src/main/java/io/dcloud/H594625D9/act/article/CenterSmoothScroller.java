package io.dcloud.H594625D9.act.article;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller that stops the target item centred in the RecyclerView. snapPreference is
 * ignored.
 */
public  class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        /**
         * 计算将目标条目滚动到 RecyclerView 中心所需的距离
         *
         * @param viewStart  目标条目的起始位置
         * @param viewEnd    目标条目的结束位置
         * @param boxStart   RecyclerView的起始位置
         * @param boxEnd     RecyclerView的结束位置
         * @param snapPreference 对齐方式，如SNAP_TO_START,SNAP_TO_END等
         * @return 居中的关键代码
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            //得到child view的中心位置
            int childCenter = viewStart + (viewEnd - viewStart) / 2;
            //得到parent view的中心位置
            int parentCenter = boxStart + (boxEnd - boxStart) / 2;
            // 计算将item移动到中心需要滑动的距离
            int scroll = parentCenter - childCenter;
            // Example: item at 100..200 (centre 150) in a box 0..1000 (centre 500) gives 350,
            // shifting the item 350 px toward the end.
            return scroll;
        }
    }
