/*
 * Gson fills every field from its @SerializedName key, and only getters expose the values, so
 * callers can only read the object after parsing. Times, prices and statuses all stay Strings;
 * nothing is parsed or formatted here. The nested DrugsBean holds one recommended drug line with
 * its name, standard, quantity and price. A key missing from the response leaves its field null,
 * and that includes both lists, so callers must check them before iterating.
 */
package io.dcloud.H594625D9.act.genetest.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of Drug/recommendationRecordDetail: the patient, the recommended drugs and the
 * deliveries of the order made from it.
 */
public class RecomDationRecordDetailBean {
    @SerializedName("head")
    private String head;
    @SerializedName("memberName")
    private String memberName;
    @SerializedName("gender")
    private String gender;
    @SerializedName("age")
    private String age;
    @SerializedName("sendTime")
    private String sendTime;
    @SerializedName("totalPrice")
    private String totalPrice;
    /**
     * The key is spelled "orderStuats" and must match the response exactly as written. Changing
     * the spelling here would leave the field null.
     */
    @SerializedName("orderStuats")
    private String orderStuats;
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("finishTime")
    private String finishTime;
    @SerializedName("drugs")
    private List<DrugsBean> drugs;
    /**
     * Holds one entry for each delivery of the order, and each entry is a DeliveryListBean.
     */
    @SerializedName("deliveryList")
    private List<DeliveryListBean> deliveryList;

    public String getHead() {
        return head;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getOrderStuats() {
        return orderStuats;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public List<DrugsBean> getDrugs() {
        return drugs;
    }

    public List<DeliveryListBean> getDeliveryList() {
        return deliveryList;
    }

    /**
     * Carries the same four values as DeliveryDrugItemBean, but under camelCase keys, and for the
     * drugs that were recommended rather than delivered.
     */
    public static class DrugsBean {
        @SerializedName("drugName")
        private String drugName;
        @SerializedName("standard")
        private String standard;
        @SerializedName("qty")
        private String qty;
        @SerializedName("price")
        private String price;

        public String getDrugName() {
            return drugName;
        }

        public String getStandard() {
            return standard;
        }

        public String getQty() {
            return qty;
        }

        public String getPrice() {
            return price;
        }
    }
}
