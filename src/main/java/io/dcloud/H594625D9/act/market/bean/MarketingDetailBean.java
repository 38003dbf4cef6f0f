/*
 * Detail of one market offer as Gson reads it: name, prices, sixRate, remark, rule, evaluate and
 * image path as strings, plus the drugs it holds as DrugsBean entries. The outer fields have
 * getters only, so their values come from JSON and stay as received, while each DrugsBean can
 * still be changed through its setters after parsing.
 */
package io.dcloud.H594625D9.act.market.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Any key absent from the JSON leaves its field null, the drugs list included, so callers check
 * before iterating.
 */
public class MarketingDetailBean {

    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private String price;
    @SerializedName("marketPrice")
    private String marketPrice;
    @SerializedName("sixRate")
    private String sixRate;
    @SerializedName("remark")
    private String remark;
    @SerializedName("rule")
    private String rule;
    @SerializedName("evaluate")
    private String evaluate;
    @SerializedName("filePath")
    private String filePath;
    /**
     * drugs is the only nested structure; Gson builds one DrugsBean per array element, in the
     * order received.
     */
    @SerializedName("drugs")
    private List<DrugsBean> drugs;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getSixRate() {
        return sixRate;
    }

    public String getRemark() {
        return remark;
    }

    public String getRule() {
        return rule;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getFilePath() {
        return filePath;
    }

    public List<DrugsBean> getDrugs() {
        return drugs;
    }

    /**
     * One drug within the offer; counts such as num, lastNum, useNum and dayUseNum come as
     * strings, so any arithmetic on them needs parsing first.
     */
    public static class DrugsBean {
        @SerializedName("drugId")
        private String drugId;
        @SerializedName("name")
        private String name;
        @SerializedName("standard")
        private String standard;
        @SerializedName("producer")
        private String producer;
        /**
         * The SerializedName value durgPrice must match the key in the JSON; the field name itself
         * can change without affecting the mapping.
         */
        @SerializedName("durgPrice")
        private String durgPrice;
        /**
         * filePath has no setter, unlike the rest of DrugsBean, so it keeps whatever the JSON
         * gave.
         */
        @SerializedName("filePath")
        private String filePath;
        @SerializedName("unitName")
        private String unitName;
        @SerializedName("num")
        private String num;
        @SerializedName("lastNum")
        private String lastNum;
        @SerializedName("useNum")
        private String useNum;
        @SerializedName("useNumName")
        private String useNumName;
        @SerializedName("dayUseNum")
        private String dayUseNum;
        @SerializedName("useType")
        private String useType;
        /**
         * showadd is a primitive boolean, so it reads false rather than null when the JSON lacks
         * the key.
         */
        @SerializedName("showadd")
        private boolean showadd;

        public String getDrugId() {
            return drugId;
        }

        public void setDrugId(String drugId) {
            this.drugId = drugId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStandard() {
            return standard;
        }

        public void setStandard(String standard) {
            this.standard = standard;
        }

        public String getProducer() {
            return producer;
        }

        public void setProducer(String producer) {
            this.producer = producer;
        }

        public String getDurgPrice() {
            return durgPrice;
        }

        public void setDurgPrice(String durgPrice) {
            this.durgPrice = durgPrice;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getLastNum() {
            return lastNum;
        }

        public void setLastNum(String lastNum) {
            this.lastNum = lastNum;
        }

        public String getUseNum() {
            return useNum;
        }

        public void setUseNum(String useNum) {
            this.useNum = useNum;
        }

        public String getUseNumName() {
            return useNumName;
        }

        public void setUseNumName(String useNumName) {
            this.useNumName = useNumName;
        }

        public String getDayUseNum() {
            return dayUseNum;
        }

        public void setDayUseNum(String dayUseNum) {
            this.dayUseNum = dayUseNum;
        }

        public String getUseType() {
            return useType;
        }

        public void setUseType(String useType) {
            this.useType = useType;
        }

        public boolean isShowadd() {
            return showadd;
        }

        /**
         * Setting showadd after parsing changes only this object; nothing in this class sends it
         * back.
         */
        public void setShowadd(boolean showadd) {
            this.showadd = showadd;
        }
    }
}
