/*
 * Describes a three-level group tree. AssInfoBean holds ChildGroupBean entries, and these hold
 * ChildGroup leaves. Every level has a string groupId, a name and an open flag. Each node stores
 * its own flag, and nothing here links a parent's flag to its children's. All three levels are
 * Serializable, so the whole tree serializes together.
 */
package io.dcloud.H594625D9.act.subaccount.model;

import java.util.List;
import java.io.Serializable;

public class AssInfoBean implements Serializable {
    private String groupId;
    private String name;
    /**
     * Reads false on a new node until setOpen(true) is called.
     */
    private boolean open;
    /**
     * Null until set; the getter returns this same list and not a copy.
     */
    private List<ChildGroupBean> childGroup;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public List<ChildGroupBean> getChildGroup() {
        return childGroup;
    }

    public void setChildGroup(List<ChildGroupBean> childGroup) {
        this.childGroup = childGroup;
    }

    /**
     * Static nested, so it can be created and serialized without an outer AssInfoBean.
     */
    public static class ChildGroupBean implements Serializable {
        private String groupId;
        private String name;
        private boolean open;
        /**
         * Only this middle level and the top hold a list; ChildGroup has none, so the tree stops
         * at three levels.
         */
        private List<ChildGroup> childGroup;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public List<ChildGroup> getChildGroup() {
            return childGroup;
        }

        public void setChildGroup(List<ChildGroup> childGroup) {
            this.childGroup = childGroup;
        }

        /**
         * The leaf level: the same three fields as its parents, with no child list.
         */
        public static class ChildGroup implements Serializable {
            private String groupId;
            private String name;
            private boolean open;

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isOpen() {
                return open;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }

        }
    }
}
