/*
 * Holds a userid and pwd with a display name (drname) and head, plus a list of MsgSetInfoBean
 * entries, each an hxId with a long time and an int type; there are getters only, no setters or
 * constructors.
 */
package io.dcloud.H594625D9.di.http.model;

import java.util.List;

public class HxBean {
    private String drname;
    private String head;
    private List<MsgSetInfoBean> msgSetInfo;
    private String pwd;
    private String userid;

    public String getDrname() {
        return drname;
    }

    public String getHead() {
        return head;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it change this bean; null
     * unless the field was filled.
     */
    public List<MsgSetInfoBean> getMsgSetInfo() {
        return msgSetInfo;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUserid() {
        return userid;
    }

    public static class MsgSetInfoBean {
        private String hxId;
        /**
         * Stored as long, so values past the int range, about 2.1 billion, still fit.
         */
        private long time;
        private int type;

        public String getHxId() {
            return hxId;
        }

        public long getTime() {
            return time;
        }

        public int getType() {
            return type;
        }
    }
}
