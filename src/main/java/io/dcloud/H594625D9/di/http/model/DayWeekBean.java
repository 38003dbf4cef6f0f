/*
 * Pairs a display name with a day number, both fixed at construction; name is the only value read
 * back through a getter.
 */
package io.dcloud.H594625D9.di.http.model;

public class DayWeekBean {
    private String name;
    /** 1 for Monday through 7 for Sunday. */
    private int dayOfWeek;

    public DayWeekBean(String name, int dayOfWeek) {
        this.name = name;
        this.dayOfWeek = dayOfWeek;
    }

    public String getName() {
        return name;
    }
}
