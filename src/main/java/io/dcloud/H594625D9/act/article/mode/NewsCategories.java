/*
 * A category node that holds its own sub-categories in children, forming a tree of any depth. Each
 * node also carries a check flag for selection. Serializing a node also serializes its whole
 * subtree.
 */
package io.dcloud.H594625D9.act.article.mode;

import java.util.List;
import java.io.Serializable;

public class NewsCategories implements Serializable {
    private int id;
    private String name;
    private int displayType;
    /**
     * Nothing here gives children a default, so code walking the tree must handle a null list at
     * the leaves.
     */
    private List<NewsCategories> children;
    /**
     * Check starts as false and only changes through setCheck or when a parsed payload supplies
     * it.
     */
    private boolean check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public List<NewsCategories> getChildren() {
        return children;
    }

    public void setChildren(List<NewsCategories> children) {
        this.children = children;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

}
