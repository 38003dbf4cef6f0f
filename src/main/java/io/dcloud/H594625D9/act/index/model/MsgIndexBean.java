package io.dcloud.H594625D9.act.index.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MsgIndexBean implements Serializable{


    /**
     * Null when the JSON has no drinfo object, so callers must check before reading its fields.
     */
    @SerializedName("drinfo")
    private DrinfoBean drinfo;
    /**
     * Primitive ints and booleans default to 0 and false when their keys are absent. A missing
     * count therefore reads the same as a real zero, and a missing flag the same as false.
     */
    @SerializedName("evaluateNum")
    private int evaluateNum;
    @SerializedName("indexUnread")
    private boolean indexUnread;
    /**
     * The key is_sign maps to the field isSign.
     */
    @SerializedName("is_sign")
    private boolean isSign;
    @SerializedName("orderUnread")
    private boolean orderUnread;
    @SerializedName("patientNum")
    private int patientNum;

    public DrinfoBean getDrinfo() {
        return drinfo;
    }

    public void setDrinfo(DrinfoBean drinfo) {
        this.drinfo = drinfo;
    }

    public int getEvaluateNum() {
        return evaluateNum;
    }

    public void setEvaluateNum(int evaluateNum) {
        this.evaluateNum = evaluateNum;
    }

    /**
     * indexUnread and orderUnread are independent flags, each read from its own key.
     */
    public boolean isIndexUnread() {
        return indexUnread;
    }

    public void setIndexUnread(boolean indexUnread) {
        this.indexUnread = indexUnread;
    }

    /**
     * The getter prefixes the field name isSign with is, giving isIsSign. Renaming it would break
     * callers but not parsing, which goes through the field.
     */
    public boolean isIsSign() {
        return isSign;
    }

    public void setIsSign(boolean isSign) {
        this.isSign = isSign;
    }

    public boolean isOrderUnread() {
        return orderUnread;
    }

    public void setOrderUnread(boolean orderUnread) {
        this.orderUnread = orderUnread;
    }

    public int getPatientNum() {
        return patientNum;
    }

    public void setPatientNum(int patientNum) {
        this.patientNum = patientNum;
    }


    /**
     * Must implement Serializable too, because serializing MsgIndexBean writes this nested object.
     * Without the interface that write throws NotSerializableException. It is static so Gson can
     * create it without an outer instance.
     */
    public static class DrinfoBean implements Serializable {

        /**
         * Fields keep the capitalised names of their keys. Auth_Status is the only capitalised key
         * mapped to a differently spelled field, AuthStatus.
         */
        @SerializedName("Pkid")
        private int Pkid;
        @SerializedName("HispitalId")
        private int HispitalId;
        @SerializedName("Gender")
        private String Gender;
        @SerializedName("Title")
        private String Title;
        @SerializedName("Name")
        private String Name;
        @SerializedName("HospitalName")
        private String HospitalName;
        @SerializedName("Head")
        private String Head;
        @SerializedName("Introduction")
        private String Introduction;
        @SerializedName("Remark")
        private String Remark;
        @SerializedName("CustName")
        private String CustName;
        /**
         * Auth_Status and idt_auth_status are separate integer codes that are not interpreted
         * here. Both read 0 when absent.
         */
        @SerializedName("Auth_Status")
        private int AuthStatus;
        /**
         * Reads as false when cert_is_complete is absent.
         */
        @SerializedName("cert_is_complete")
        private boolean certIsComplete;
        @SerializedName("idCard")
        private String idCard;
        @SerializedName("idtType")
        private String idtType;
        @SerializedName("idt_auth_status")
        private int idtAuthStatus;
        @SerializedName("internetHospitalName")
        private String internetHospitalName;
        @SerializedName("invite_code")
        private String inviteCode;
        /**
         * qrcode, qrcode2, qrcode3 and studioQrcode are kept side by side as plain strings. The
         * bean gives no meaning to their contents.
         */
        @SerializedName("qrcode")
        private String qrcode;
        @SerializedName("qrcode2")
        private String qrcode2;
        @SerializedName("qrcode3")
        private String qrcode3;
        /**
         * studioId is a primitive int, so it reads 0 when the key is absent.
         */
        @SerializedName("studioId")
        private int studioId;
        @SerializedName("studioQrcode")
        private String studioQrcode;

        /**
         * Each accessor below reads or writes exactly one field with no conversion. Setters for
         * the capitalised fields assign through this because their parameters share the field
         * names.
         */
        public int getPkid() {
            return Pkid;
        }

        public void setPkid(int Pkid) {
            this.Pkid = Pkid;
        }

        public int getHispitalId() {
            return HispitalId;
        }

        public void setHispitalId(int HispitalId) {
            this.HispitalId = HispitalId;
        }

        public String getGender() {
            return Gender;
        }

        public void setGender(String Gender) {
            this.Gender = Gender;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getHospitalName() {
            return HospitalName;
        }

        public void setHospitalName(String HospitalName) {
            this.HospitalName = HospitalName;
        }

        public String getHead() {
            return Head;
        }

        public void setHead(String Head) {
            this.Head = Head;
        }

        public String getIntroduction() {
            return Introduction;
        }

        public void setIntroduction(String Introduction) {
            this.Introduction = Introduction;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public String getCustName() {
            return CustName;
        }

        public void setCustName(String CustName) {
            this.CustName = CustName;
        }

        public int getAuthStatus() {
            return AuthStatus;
        }

        public void setAuthStatus(int AuthStatus) {
            this.AuthStatus = AuthStatus;
        }

        public boolean isCertIsComplete() {
            return certIsComplete;
        }

        public void setCertIsComplete(boolean certIsComplete) {
            this.certIsComplete = certIsComplete;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getIdtType() {
            return idtType;
        }

        public void setIdtType(String idtType) {
            this.idtType = idtType;
        }

        public int getIdtAuthStatus() {
            return idtAuthStatus;
        }

        public void setIdtAuthStatus(int idtAuthStatus) {
            this.idtAuthStatus = idtAuthStatus;
        }

        public String getInternetHospitalName() {
            return internetHospitalName;
        }

        public void setInternetHospitalName(String internetHospitalName) {
            this.internetHospitalName = internetHospitalName;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public String getQrcode2() {
            return qrcode2;
        }

        public void setQrcode2(String qrcode2) {
            this.qrcode2 = qrcode2;
        }

        public String getQrcode3() {
            return qrcode3;
        }

        public void setQrcode3(String qrcode3) {
            this.qrcode3 = qrcode3;
        }

        public int getStudioId() {
            return studioId;
        }

        public void setStudioId(int studioId) {
            this.studioId = studioId;
        }

        public String getStudioQrcode() {
            return studioQrcode;
        }

        public void setStudioQrcode(String studioQrcode) {
            this.studioQrcode = studioQrcode;
        }
    }
}
