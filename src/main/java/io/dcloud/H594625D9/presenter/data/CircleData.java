/*
 * Bundles four summary totals with a list of TreeNode objects. The totals are kept as strings
 * exactly as set, but each of their getters returns "0" whenever StringUtil.isEmpty reports the
 * stored value empty, so display code gets a numeric-looking string; the tree list has no such
 * default.
 */
package io.dcloud.H594625D9.presenter.data;

import io.dcloud.H594625D9.act.index.circle.TreeNode;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.List;

public class CircleData {
    private String sumDoctor;
    private String sumOrder;
    private String sumAmount;
    private String sumPass;

    /**
     * Has no initialiser, so getTreeList returns null until setTreeList is called.
     */
    private List<TreeNode> treeList;

    public String getSumDoctor() {
        // Example: after setSumDoctor("") this returns "0" while the field still holds ""; after
        // setSumDoctor("12") it returns "12".
        if(StringUtil.isEmpty(sumDoctor)){
            return "0";
        }
        return sumDoctor;
    }

    public void setSumDoctor(String sumDoctor) {
        this.sumDoctor = sumDoctor;
    }

    public String getSumOrder() {
        if(StringUtil.isEmpty(sumOrder)){
            return "0";
        }
        return sumOrder;
    }

    public void setSumOrder(String sumOrder) {
        this.sumOrder = sumOrder;
    }

    public String getSumAmount() {
        if(StringUtil.isEmpty(sumAmount)){
            return "0";
        }
        return sumAmount;
    }

    public void setSumAmount(String sumAmount) {
        this.sumAmount = sumAmount;
    }

    public String getSumPass() {
        if(StringUtil.isEmpty(sumPass)){
            return "0";
        }
        return sumPass;
    }

    public void setSumPass(String sumPass) {
        this.sumPass = sumPass;
    }

    public List<TreeNode> getTreeList() {
        return treeList;
    }

    public void setTreeList(List<TreeNode> treeList) {
        this.treeList = treeList;
    }


}
