/*
 * Gson holder for a group with a type, a name and a list of advices, each advice being an id with
 * its text. All members are read-only.
 */
package io.dcloud.H594625D9.act.chinesedrug.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CnDrugRemark {

    @SerializedName("type")
    private int type;
    @SerializedName("name")
    private String name;
    @SerializedName("advices")
    private List<AdvicesBean> advices;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<AdvicesBean> getAdvices() {
        return advices;
    }

    /**
     * Being static, the nested class can be created by Gson without an enclosing CnDrugRemark
     * instance.
     */
    public static class AdvicesBean {
        @SerializedName("id")
        private int id;
        @SerializedName("content")
        private String content;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }
    }
}
