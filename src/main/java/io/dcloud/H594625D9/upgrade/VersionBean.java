/*
 * Carries a version string and its int code. It has getters only, so the values come from outside
 * these methods.
 */
package io.dcloud.H594625D9.upgrade;

public class VersionBean {
    private String version;
    private int versioncode;

    public String getVersion() {
        return version;
    }

    public int getVersioncode() {
        return versioncode;
    }
}
