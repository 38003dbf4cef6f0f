package io.dcloud.H594625D9.act.traditionalrecipe.tree;

import java.util.List;

public class TreeUtils {

    /**
     * Opens or closes a node in the list of visible nodes: opening puts its children right after
     * it, closing takes out every visible node below it.
     */
    public static void filterNodeList(List<TraditionTreeNode> visible, TraditionTreeNode node) {
        int index = visible.indexOf(node);
        if (index < 0) return;
        if (node.isExpand()) {
            collapse(visible, node);
        } else {
            node.setExpand(true);
            visible.addAll(index + 1, node.getChildren());
        }
    }

    private static void collapse(List<TraditionTreeNode> visible, TraditionTreeNode node) {
        node.setExpand(false);
        for (TraditionTreeNode child : node.getChildren()) {
            if (child.isExpand()) collapse(visible, child);
            visible.remove(child);
        }
    }
}
