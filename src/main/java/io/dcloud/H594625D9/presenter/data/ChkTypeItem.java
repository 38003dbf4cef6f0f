/*
 * Carries one check item's chk_demo_id, chk_item, chk_item_code, unti and chk_value as strings,
 * plus a selection flag; every accessor stores or returns its value unchanged.
 */
package io.dcloud.H594625D9.presenter.data;

public class ChkTypeItem {
  /**
   * All five string fields start null until set, so callers reading them must allow for null.
   */
  private String   chk_demo_id;
  private String   chk_item;
  private String   chk_item_code;
  private String   unti;
  private String   chk_value;
  /**
   * Public and also wrapped by isSelect and setSelect, so callers can change it directly; both
   * routes act on the same field, which starts false.
   */
  public boolean isSelect=false;

    public String getChk_demo_id() {
        return chk_demo_id;
    }

    public void setChk_demo_id(String chk_demo_id) {
        this.chk_demo_id = chk_demo_id;
    }

    public String getChk_item() {
        return chk_item;
    }

    public void setChk_item(String chk_item) {
        this.chk_item = chk_item;
    }

    public String getChk_item_code() {
        return chk_item_code;
    }

    public void setChk_item_code(String chk_item_code) {
        this.chk_item_code = chk_item_code;
    }

    public String getUnti() {
        return unti;
    }

    public void setUnti(String unti) {
        this.unti = unti;
    }

    public String getChk_value() {
        return chk_value;
    }

    public void setChk_value(String chk_value) {
        this.chk_value = chk_value;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
