/*
 * Describes trend data as a tree. itemList holds further TrendData objects, so one type serves any
 * nesting depth, while dateList, chk_demo_id, chk_demo_name and chk_value_list carry the values at
 * a given node. The class only stores and returns these fields, and which fields a level fills is
 * decided by whoever builds it.
 */
package io.dcloud.H594625D9.presenter.data;

import java.util.List;

/**
 * 描述:数据走势
 */
public class TrendData {

    /**
     * This defaults to 0 when never set, because it is a primitive.
     */
    private int itemType;
    private List<String> dateList;
    /**
     * This list refers back to the same type. Code that walks it must stop at a null or empty
     * itemList, since nothing here limits the depth.
     */
    private List<TrendData> itemList;
    private String chk_demo_id;
    private String chk_demo_name;
    private List<Integer> chk_value_list;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<String> getDateList() {
        return dateList;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }

    public List<TrendData> getItemList() {
        return itemList;
    }

    public void setItemList(List<TrendData> itemList) {
        this.itemList = itemList;
    }

    public String getChk_demo_id() {
        return chk_demo_id;
    }

    public void setChk_demo_id(String chk_demo_id) {
        this.chk_demo_id = chk_demo_id;
    }

    public String getChk_demo_name() {
        return chk_demo_name;
    }

    public void setChk_demo_name(String chk_demo_name) {
        this.chk_demo_name = chk_demo_name;
    }

    public List<Integer> getChk_value_list() {
        return chk_value_list;
    }

    public void setChk_value_list(List<Integer> chk_value_list) {
        this.chk_value_list = chk_value_list;
    }
}
