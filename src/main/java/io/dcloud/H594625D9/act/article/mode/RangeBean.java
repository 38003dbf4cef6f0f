/*
 * A code and name pair of strings, Serializable so it can be passed in an Intent or a Bundle, with
 * no validation.
 */
package io.dcloud.H594625D9.act.article.mode;

import java.io.Serializable;

public class RangeBean implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
