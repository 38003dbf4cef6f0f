/*
 * Read-only holder of a single drug id string.
 */
package io.dcloud.H594625D9.di.http.model;

public class RoomDrugBean {
    private String drugId;

    public String getDrugId() {
        return drugId;
    }
}
