/*
 * Models records for an expandable list: each MedicalRecordsBean is a year_month group and
 * MonthsBean entries are its children. getItemType returns 0 for a group and 1 for a child, which
 * a multi-type adapter can use to choose a layout for each row. Both levels are read by Gson from
 * the keys given in their annotations.
 */
package io.dcloud.H594625D9.di.http.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Extends the library's expandable item with MonthsBean as the child type, so groups can hold
 * MonthsBean children.
 */
public class MedicalRecordsBean extends AbstractExpandableItem<MedicalRecordsBean.MonthsBean>
        implements MultiItemEntity {

    @SerializedName("year_month")
    private String yearMonth;
    /**
     * The JSON key is "Months" with a capital M; keys are matched by case, so "months" would not
     * fill this list.
     */
    @SerializedName("Months")
    private List<MonthsBean> Months;

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    /**
     * Returns the list as parsed from JSON, which is held in its own field.
     */
    public List<MonthsBean> getMonths() {
        return Months;
    }

    public void setMonths(List<MonthsBean> Months) {
        this.Months = Months;
    }

    /**
     * 0 marks a group row; it must differ from the 1 that MonthsBean returns, or groups and
     * children would share a type.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * 0 places every group at the top level of the expandable list.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * Implements MultiItemEntity but not the expandable interface, so a child row cannot itself
     * expand.
     */
    public static class MonthsBean implements MultiItemEntity {
        @SerializedName("isCurrentDoctor")
        private boolean isCurrentDoctor;
        @SerializedName("type")
        private int type;
        /**
         * Day and hour-minute arrive as two separate strings and are not combined here.
         */
        @SerializedName("rcd_time_d")
        private String rcdTimeD;
        @SerializedName("rcd_time_hm")
        private String rcdTimeHm;
        @SerializedName("doctor_name")
        private String doctorName;
        @SerializedName("cust_name")
        private String custName;
        @SerializedName("hospital_name")
        private String hospitalName;
        @SerializedName("content")
        private String content;
        @SerializedName("zx")
        private String zx;
        /**
         * Null when the key is absent, so callers must check it before iterating.
         */
        @SerializedName("files")
        private List<String> files;
        @SerializedName("efileUrl")
        private String efileUrl;
        @SerializedName("id")
        private int id;

        public String getZx() {
            return zx;
        }

        public void setZx(String zx) {
            this.zx = zx;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isCurrentDoctor() {
            return isCurrentDoctor;
        }

        public void setCurrentDoctor(boolean currentDoctor) {
            isCurrentDoctor = currentDoctor;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getRcdTimeD() {
            return rcdTimeD;
        }

        public void setRcdTimeD(String rcdTimeD) {
            this.rcdTimeD = rcdTimeD;
        }

        public String getRcdTimeHm() {
            return rcdTimeHm;
        }

        public void setRcdTimeHm(String rcdTimeHm) {
            this.rcdTimeHm = rcdTimeHm;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }


        public List<String> getFiles() {
            return files;
        }

        public void setFiles(List<String> files) {
            this.files = files;
        }

        public String getEfileUrl() {
            return efileUrl;
        }

        public void setEfileUrl(String efileUrl) {
            this.efileUrl = efileUrl;
        }

        /**
         * Fixed at 1 for every child, whatever its type field holds.
         */
        @Override
        public int getItemType() {
            return 1;
        }
    }
}
