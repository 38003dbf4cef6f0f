/*
 * Backs one selectable entry with an id, a text label, an int img and a public is_check flag; img
 * has no setter, so only the three-argument constructor gives it a value.
 */
package io.dcloud.H594625D9.di.http.model;

public class BlockSelectBean {
    private int id;
    private int img;
    private String txt;
    /**
     * Public and without accessors, so callers read and flip it directly; it starts false on both
     * constructors.
     */
    public boolean is_check;

    public BlockSelectBean() {
    }

    /**
     * Parameter order is id, txt, img, unlike the field order; the no-argument constructor leaves
     * id and img at 0 and txt null.
     */
    public BlockSelectBean(int id, String txt, int img) {
        this.id = id;
        this.txt = txt;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImg() {
        return img;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
