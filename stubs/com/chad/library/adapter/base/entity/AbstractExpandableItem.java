// Stand-in for BaseRecyclerViewAdapterHelper's AbstractExpandableItem (not served): a group row holding the
// sub-items that BaseQuickAdapter.expandAll() inserts below it.
package com.chad.library.adapter.base.entity;

import java.util.List;

public abstract class AbstractExpandableItem<T> {
    private transient boolean expanded;
    private transient List<T> subItems;

    /** Depth of the row in the tree, 0 for a top-level group. */
    public abstract int getLevel();

    public List<T> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<T> subItems) {
        this.subItems = subItems;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
