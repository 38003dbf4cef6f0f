package io.dcloud.H594625D9.act.traditionalrecipe.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson maps a dayOfWeek number and a list of doctors, each carrying only a name. There are no
 * setters, so the values come from deserialization alone.
 */
public class DutyBean {

    @SerializedName("dayOfWeek")
    private int dayOfWeek;
    @SerializedName("doctors")
    private List<DoctorsBean> doctors;

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public List<DoctorsBean> getDoctors() {
        return doctors;
    }

    public static class DoctorsBean {
        @SerializedName("doctorName")
        private String doctorName;

        public String getDoctorName() {
            return doctorName;
        }
    }
}
