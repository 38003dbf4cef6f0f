/*
 * An int type and a url string, Serializable so it can travel in an Intent or a Bundle.
 */
package io.dcloud.H594625D9.act.consultright.bean;

import java.io.Serializable;

public class PicBean implements Serializable {
    private int type;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
