/*
 * Wraps one list of TraditionTreeNode items, which is null until setTreeList is called and is
 * returned as the same reference.
 */
package io.dcloud.H594625D9.act.traditionalrecipe.bean;

import io.dcloud.H594625D9.act.traditionalrecipe.tree.TraditionTreeNode;

import java.util.List;

public class TraditionRightBean {


    private List<TraditionTreeNode> treeList;

    public List<TraditionTreeNode> getTreeList() {
        return treeList;
    }

    public void setTreeList(List<TraditionTreeNode> treeList) {
        this.treeList = treeList;
    }
}
