/*
 * Fixes the height of list and grid views from their adapter content: item views are built from
 * the adapter, measured at their natural size, and the result is written into the view's layout
 * params.
 */
package io.dcloud.H594625D9.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListviewUtls {

    /**
     * Only the first item is measured, so every row is taken to share its height. Up to two items
     * show in full, and three or more cap the view at two and a half rows, e.g. a 100px item gives
     * 250px. An empty adapter yields height 0. The new LinearLayout params replace any earlier
     * width or margins.
     */
    public static void setListViewHeight(android.widget.ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = null;
        int itemHeight = 0;
        if (listAdapter.getCount() > 0) {
            View listItem = listAdapter.getView(0, null, listView);
            // A 0 spec is MeasureSpec.UNSPECIFIED, so the item reports the height it wants rather
            // than one limited by the parent.
            listItem.measure(0, 0);
            itemHeight = listItem.getMeasuredHeight();
        }
        int count = listAdapter.getCount();
        if (count < 3) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * count);
        } else if (count >= 3) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * 5 / 2);
        }
        listView.setLayoutParams(layoutParams);
    }

    /**
     * amount is the number of columns: one item per row (indexes 0, amount, 2·amount…) is measured
     * and summed, e.g. 7 items with amount 3 measure items 0, 3 and 6. amount must be at least 1
     * or the loop never advances. Vertical spacing is not added.
     */
    public static void setGridViewHeight(final GridView gv, int amount) {
        ListAdapter la = gv.getAdapter();
        if (la == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < la.getCount(); i = i + amount) {
            View listItem = la.getView(i, null, gv);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gv.getLayoutParams();
        params.height = totalHeight;
        gv.setLayoutParams(params);
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i=0; i<listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider is added between each pair of rows: 4 rows of 50px with 2px dividers give
        // 200 + 6 = 206. max(0, …) keeps an empty adapter at 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
