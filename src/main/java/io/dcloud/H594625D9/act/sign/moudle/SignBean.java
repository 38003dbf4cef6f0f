/*
 * Holds one sign record that Gson reads from JSON: each field is bound by @SerializedName to the
 * JSON key of the same name, and the class only stores and returns these values.
 */
package io.dcloud.H594625D9.act.sign.moudle;

import com.google.gson.annotations.SerializedName;

public class SignBean {

    @SerializedName("type")
    private int type;

    @SerializedName("doctorName")
    private String doctorName;

    @SerializedName("isOpen")
    private boolean isOpen;

    @SerializedName("sealUrl")
    private String sealUrl;

    @SerializedName("sealImage")
    private String sealImage;

    @SerializedName("preUrl")
    private String preUrl;

    public String getSealImage() {
        return sealImage;
    }

    public void setSealImage(String sealImage) {
        this.sealImage = sealImage;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }


    /**
     * The getter for isOpen is named isIsOpen. Gson reads and writes the field itself rather than
     * going through getters, so JSON mapping does not depend on this name.
     */
    public boolean isIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String getSealUrl() {
        return sealUrl;
    }

    public void setSealUrl(String sealUrl) {
        this.sealUrl = sealUrl;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }
}
