/*
 * Read-only config entry pairing an int type with a string value.
 */
package io.dcloud.H594625D9.di.http.model;

public class DrConfigBean {
    private int type;
    private String value;

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
