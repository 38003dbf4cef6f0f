/*
 * Stores a card record's bank, bankSub, card_no, cardType, card_ico and pkid as strings, plus two
 * flags, all behind plain getters and setters with no logic. isSelected and is_default are
 * separate fields, so marking a record selected never changes its is_default value, and the
 * reverse.
 */
package io.dcloud.H594625D9.presenter.data;

public class BankData {
    /**
     * Starts as an empty string, so getCard_ico returns "" rather than null until a setter stores
     * another value; the other strings start null.
     */
    private String card_ico="";
    private boolean is_default;
    private String bank;
    private String card_no;
    private String pkid;
    private String cardType;
    private String bankSub;
    private boolean isSelected=false;

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public String getCard_ico() {
        return card_ico;
    }

    public void setCard_ico(String card_ico) {
        this.card_ico = card_ico;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getBankSub() {
        return bankSub;
    }

    public void setBankSub(String bankSub) {
        this.bankSub = bankSub;
    }
}
