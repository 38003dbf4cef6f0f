/*
 * Fee settings parsed from JSON: a free count, an opening flag, and a nested InfoBean read from
 * the "info" key. Neither class implements Serializable, so unlike the other records here they
 * cannot go through Java serialization.
 */
package io.dcloud.H594625D9.di.http.model;

import com.google.gson.annotations.SerializedName;

public class CaseFeeInfoBean {

    @SerializedName("freeTimes")
    private int freeTimes;
    @SerializedName("is_opening")
    private boolean isOpening;
    /**
     * Stays null when the JSON has no "info" key, so callers must check it before reading prices.
     */
    @SerializedName("info")
    private InfoBean info;

    public int getFreeTimes() {
        return freeTimes;
    }

    public void setFreeTimes(int freeTimes) {
        this.freeTimes = freeTimes;
    }

    public boolean isIsOpening() {
        return isOpening;
    }

    public void setIsOpening(boolean isOpening) {
        this.isOpening = isOpening;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Static nested class, so Gson can build it without an outer CaseFeeInfoBean instance.
     */
    public static class InfoBean {

        /**
         * price and secondPrice are Strings and need parsing before any arithmetic.
         */
        @SerializedName("price")
        private String price;
        @SerializedName("count")
        private int count;
        /**
         * Read through isIsSettime, which keeps the field's "is" prefix in the accessor name.
         */
        @SerializedName("is_settime")
        private boolean isSettime;
        @SerializedName("secondPrice")
        private String secondPrice;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isIsSettime() {
            return isSettime;
        }

        public void setIsSettime(boolean isSettime) {
            this.isSettime = isSettime;
        }

        public String getSecondPrice() {
            return secondPrice;
        }

        public void setSecondPrice(String secondPrice) {
            this.secondPrice = secondPrice;
        }
    }
}
