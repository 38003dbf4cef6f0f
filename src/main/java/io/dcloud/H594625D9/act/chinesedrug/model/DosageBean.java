/*
 * Pairs a dosage-form name with a use-method code, both filled by Gson from the JSON keys
 * dosageName and useMethod; useMethod stays 0 when its key is absent.
 */
package io.dcloud.H594625D9.act.chinesedrug.model;

import com.google.gson.annotations.SerializedName;

public class DosageBean {

    @SerializedName("dosageName")
    private String dosageName;

    @SerializedName("useMethod")
    private int useMethod;

    public String getDosageName() {
        return dosageName;
    }

    public void setDosageName(String dosageName) {
        this.dosageName = dosageName;
    }

    public int getUseMethod() {
        return useMethod;
    }

    public void setUseMethod(int useMethod) {
        this.useMethod = useMethod;
    }
}
