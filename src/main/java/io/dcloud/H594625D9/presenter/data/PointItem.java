/*
 * One row in a points list, either a heading or a scored entry, chosen by dateType at
 * construction. dateType has no setter, so a row's kind is fixed once it is built. The three
 * identifiers default to "" while the rest stay null or 0; getStatus turns the stored status
 * string into an int, falling back to 0.
 */
package io.dcloud.H594625D9.presenter.data;

import io.dcloud.H594625D9.utils.StringUtil;

public class PointItem {

    private int dateType; //1:标题，2：得分项
    /**
     * These three ids start as "", so a row built without them still has non-null text until a
     * setter passes null.
     */
    private String busTypeCode = "";

    private String orderId = "";
    private String deliveryDtId = "";
    private String zx;

    private String yearMonth;


    private String cumulativeJf;

    private int id;
    private String integral_date;
    private String integral_number;
    private String detail_description;
    private String prescriptionId;

    private String status; /* 订单状态 */

    public String getZx() {
        return zx;
    }

    public void setZx(String zx) {
        this.zx = zx;
    }

    public String getCumulativeJf() {
        return cumulativeJf;
    }

    public void setCumulativeJf(String cumulativeJf) {
        this.cumulativeJf = cumulativeJf;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBusTypeCode() {
        return busTypeCode;
    }

    public void setBusTypeCode(String busTypeCode) {
        this.busTypeCode = busTypeCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDeliveryDtId() {
        return deliveryDtId;
    }

    public void setDeliveryDtId(String deliveryDtId) {
        this.deliveryDtId = deliveryDtId;
    }

    /**
     * The only constructor, so every instance must pick dateType; there is no no-arg form.
     */
    public PointItem(int dateType) {
        this.dateType = dateType;
    }

    public int getDateType() {
        return dateType;
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public String getIntegral_date() {
        return integral_date;
    }

    public void setIntegral_date(String integral_date) {
        this.integral_date = integral_date;
    }

    public String getIntegral_number() {
        return integral_number;
    }

    public void setIntegral_number(String integral_number) {
        this.integral_number = integral_number;
    }

    public String getDetail_description() {
        return detail_description;
    }

    public void setDetail_description(String detail_description) {
        this.detail_description = detail_description;
    }


    public String getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    /**
     * Parses status with Integer.valueOf and unboxes it: "3" gives 3; a value StringUtil.isEmpty
     * flags gives 0; "abc", " 3" (no trimming) or "2147483648" (beyond int range) throw
     * NumberFormatException and also give 0, so a result of 0 cannot tell bad input from a real
     * status 0.
     */
    public int getStatus() {
        if (StringUtil.isEmpty(status)) {
            return 0;
        } else {
            try {
                return Integer.valueOf(status);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
