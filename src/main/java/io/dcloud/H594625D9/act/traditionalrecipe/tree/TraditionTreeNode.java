/*
 * Builds the tree top-down. Passing a parent to the constructor links the new node both ways, and
 * getDeepLevel follows parent links to find depth. labelId and expand are set afterwards, and
 * TreeUtils.filterNodeList reads expand and the children list to show or hide rows.
 */
package io.dcloud.H594625D9.act.traditionalrecipe.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the category tree. A node joins its parent's children when it is created.
 */
public class TraditionTreeNode {
    private TraditionTreeNode parent;
    /**
     * Created with the node, so a leaf reports a child count of 0, and a child's constructor can
     * add itself with no null check.
     */
    private List<TraditionTreeNode> children = new ArrayList<>();
    private String label;
    private String labelId;
    private boolean expand;

    public TraditionTreeNode(TraditionTreeNode parent, String label) {
        this.parent = parent;
        this.label = label;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /**
     * Returns the live list; TreeUtils inserts these same objects into the visible list.
     */
    public List<TraditionTreeNode> getChildren() {
        return children;
    }

    public int getChildCount() {
        return children.size();
    }

    /**
     * Recursive: a root gives 0, its child 1, a grandchild 2, one call per ancestor.
     */
    public int getDeepLevel() {
        return parent == null ? 0 : parent.getDeepLevel() + 1;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
