/*
 * Holds an order's appointment time, fee, order id, request id and an int status, with plain
 * accessors. appTime and fee are kept as strings and are never parsed here.
 */
package io.dcloud.H594625D9.act.realvideo;

import java.io.Serializable;

public class RealVideoInfo implements Serializable {
    private String appTime;
    private String fee;
    private int orderId;
    private String reqId;
    /**
     * An int code; this class gives no meaning to its values.
     */
    private int status;

    public String getAppTime() {
        return appTime;
    }

    public void setAppTime(String appTime) {
        this.appTime = appTime;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
