/*
 * Keeps a brief user record (name, age, sex, id) as plain Strings with getters and setters. It is
 * Serializable and has no logic.
 */
package io.dcloud.H594625D9.act.followup.bean;

import java.io.Serializable;

public class UserBriefBean implements Serializable {
    private String name;
    private String age;
    private String sex;
    private String id;

    public UserBriefBean() {
    }

    /**
     * Arguments come in the order name, age, sex, id, with id last. The no-argument constructor
     * above leaves all four fields null.
     */
    public UserBriefBean(String name, String age, String sex, String id) {
        this.name = name;
        this.age = age;
        this.sex = sex;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
