/*
 * A prescription record read by Gson: name, alias, source, function, indication, use description,
 * remark and a list of ChinaMedicineBean items. It has getters only, so every value comes from
 * deserialization. It is Serializable, so it can be put in an Intent as long as ChinaMedicineBean
 * is serializable too.
 */
package io.dcloud.H594625D9.act.traditionalrecipe.bean;

import com.google.gson.annotations.SerializedName;

import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;

import java.io.Serializable;
import java.util.List;

public class TraditionRpBean implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("alias")
    private String alias;
    @SerializedName("source")
    private String source;
    @SerializedName("function")
    private String function;
    @SerializedName("indication")
    private String indication;
    @SerializedName("useDescription")
    private String useDescription;
    @SerializedName("remark")
    private String remark;
    @SerializedName("mediclines")
    private List<ChinaMedicineBean> mediclines;

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getSource() {
        return source;
    }

    public String getFunction() {
        return function;
    }

    public String getIndication() {
        return indication;
    }

    public String getUseDescription() {
        return useDescription;
    }

    public String getRemark() {
        return remark;
    }

    public List<ChinaMedicineBean> getMediclines() {
        return mediclines;
    }
}
