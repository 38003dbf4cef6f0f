// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (not served): a row that tells
// BaseMultiItemQuickAdapter which of its registered layouts it uses.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
