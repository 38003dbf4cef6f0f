package io.dcloud.H594625D9.act.selfdefinehome.weight;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A linear layout manager whose list takes the full height of its rows inside a scrolling parent
 * (RecyclerView's auto-measure lays out every row under an unbounded height).
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
