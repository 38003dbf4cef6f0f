package io.dcloud.H594625D9.act.index.circle;

import io.dcloud.H594625D9.act.traditionalrecipe.tree.TraditionTreeNode;

import java.util.List;

/**
 * Opens or closes a node of the doctor circle's tree in the list of visible rows, as the
 * traditional recipes' tree does. Children of a TreeNode are TreeNodes.
 */
class TreeUtils {

    @SuppressWarnings("unchecked")
    static void filterNodeList(List<TreeNode> visible, TreeNode node) {
        io.dcloud.H594625D9.act.traditionalrecipe.tree.TreeUtils.filterNodeList((List<TraditionTreeNode>) (List<?>) visible, node);
    }
}
