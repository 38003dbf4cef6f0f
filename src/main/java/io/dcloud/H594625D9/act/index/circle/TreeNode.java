package io.dcloud.H594625D9.act.index.circle;

import io.dcloud.H594625D9.act.traditionalrecipe.tree.TraditionTreeNode;

/**
 * A doctor in the invitation tree of the doctor circle; "new" marks one who joined lately.
 */
public class TreeNode extends TraditionTreeNode {
    private boolean isNew;

    public TreeNode(TreeNode parent, String label) {
        super(parent, label);
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
