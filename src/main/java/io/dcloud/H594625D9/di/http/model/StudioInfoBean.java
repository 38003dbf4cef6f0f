/*
 * Describes one studio with its int studioId, name, introduce text, filePath and lead doctor, plus
 * a list of ComponentItems, each a doctor entry with name, head, hospital, title, custName and an
 * int duty.
 */
package io.dcloud.H594625D9.di.http.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so the whole object can be written out; with no serialVersionUID declared, the JVM
 * derives one from the class's shape, so adding or removing a field changes it and copies
 * serialized before no longer read back.
 */
public class StudioInfoBean implements Serializable {
    private List<ComponentItems> componentItems;
    private String doctorId;
    private String doctorName;
    private String filePath;
    private String introduce;
    private int studioId;
    private String studioName;

    /**
     * Returns the list itself; edits through it change this object and what it serializes.
     */
    public List<ComponentItems> getComponentItems() {
        return componentItems;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getStudioId() {
        return studioId;
    }

    public String getStudioName() {
        return studioName;
    }

    /**
     * Must stay Serializable too: writing the outer object walks the componentItems list, and an
     * element that is not Serializable throws NotSerializableException.
     */
    public static class ComponentItems implements Serializable {
        private String custName;
        private String doctorId;
        private String doctorName;
        private int duty;
        private String head;
        private String hospitalName;
        private String title;

        public String getCustName() {
            return custName;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public int getDuty() {
            return duty;
        }

        public String getHead() {
            return head;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getTitle() {
            return title;
        }
    }
}
