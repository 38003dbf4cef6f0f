/*
 * Carries a user's profile, read through Gson and kept with Java serialization. Each
 * @SerializedName maps one JSON key to a field, and several keys are capitalised (Pkid, Name,
 * Title) and matched case-sensitively. Fields without an annotation, such as mAccount, mPassword,
 * addr, age and the label and join values, keep their Java names as keys. A few String fields
 * start non-null, and the int and boolean fields default to 0 and false, so absent keys leave
 * those defaults in place. The getters and setters only read and replace fields.
 */
package io.dcloud.H594625D9.presenter.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：用户信息实体类
 */
public class UserData implements Serializable {
    /**
     * Fixing this value lets instances written by Java serialization still be read after fields
     * are added or removed. Changing the number makes earlier serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 7827304486015831982L;

    /**
     * The JSON key Pkid fills mUserObjId, which getUserObjId and setUserObjId expose. The accessor
     * names follow the field, not the key.
     */
    @SerializedName("Pkid")
    private String mUserObjId;
    @SerializedName("previous_his")
    private String previous_his;//以往病史
    /**
     * This field and idCard below take separate keys that differ only in case. Gson matches names
     * exactly, so each field is filled only by its own spelling, and one can be set while the
     * other stays null.
     */
    @SerializedName("idcard")
    private String idcard;
    @SerializedName("allergic_drugs_his")
    private String allergic_drugs_his;//过敏药物史
    @SerializedName("surgery_his")
    private String surgery_his;
    @SerializedName("qrcode3")
    private String qrcode3;
    @SerializedName("idCard")
    private String idCard;
    @SerializedName("idtType")
    private String idtType;

    @SerializedName("internetHospitalName")
    private String internetHospitalName;
    /**
     * The field starts non-null, so a missing studioQrcode key leaves it non-null. An explicit
     * JSON null still replaces it with null, because Gson writes null into non-primitive fields.
     */
    @SerializedName("studioQrcode")
    private String studioQrcode = "";

    /**
     * This field has no annotation, so under Gson's default naming it is keyed by its own name,
     * mAccount, while its accessors call it account.
     */
    private String mAccount;

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getAllergic_drugs_his() {
        return allergic_drugs_his;
    }

    public void setAllergic_drugs_his(String allergic_drugs_his) {
        this.allergic_drugs_his = allergic_drugs_his;
    }

    public String getSurgery_his() {
        return surgery_his;
    }

    public void setSurgery_his(String surgery_his) {
        this.surgery_his = surgery_his;
    }

    public String getQrcode3() {
        return qrcode3;
    }

    public void setQrcode3(String qrcode3) {
        this.qrcode3 = qrcode3;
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

    public String getInternetHospitalName() {
        return internetHospitalName;
    }

    public void setInternetHospitalName(String internetHospitalName) {
        this.internetHospitalName = internetHospitalName;
    }

    public String getStudioQrcode() {
        return studioQrcode;
    }

    public void setStudioQrcode(String studioQrcode) {
        this.studioQrcode = studioQrcode;
    }


    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String account) {
        this.mAccount = account;
    }

    public String getUserObjId() {
        return mUserObjId;
    }

    public void setUserObjId(String userObjId) {
        this.mUserObjId = userObjId;
    }

    private String mPassword;

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    @SerializedName("Name")
    private String Name;
    /**
     * Title, Head and CustName also start non-null. A key missing from the JSON therefore leaves
     * them non-null for code that reads them, but an explicit null in the JSON still overrides
     * that.
     */
    @SerializedName("Title")
    private String Title = "";
    @SerializedName("HospitalName")
    private String HospitalName;
    /**
     * The key must be spelled exactly HispitalId to reach this field, and the accessors keep that
     * same spelling.
     */
    @SerializedName("HispitalId")
    private String HispitalId;
    @SerializedName("Gender")
    private String Gender;
    @SerializedName("Introduction")
    private String Introduction;
    @SerializedName("Head")
    private String Head = "";
    /**
     * This is a primitive, so a missing Auth_Status key leaves 0, and that cannot be told apart
     * from an explicitly sent 0. check_status and idt_auth_status behave the same way.
     */
    @SerializedName("Auth_Status")
    private int Auth_Status;// 认证状态
    @SerializedName("check_status")
    private int check_status;// 审核通过状态

    public int getCheck_status() {
        return check_status;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    public String getPrevious_his() {
        return previous_his;
    }

    public void setPrevious_his(String previous_his) {
        this.previous_his = previous_his;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getHospitalName() {
        return HospitalName;
    }

    public void setHospitalName(String hospitalName) {
        HospitalName = hospitalName;
    }

    public String getHispitalId() {
        return HispitalId;
    }

    public void setHispitalId(String hispitalId) {
        HispitalId = hispitalId;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    private String addr;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * The field has no annotation and is a primitive, so it reads as 0 until it is set or a key
     * named age is present.
     */
    private int age;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @SerializedName("CustName")
    private String CustName = "";

    public String getCustName() {
        return CustName;
    }

    public void setCustName(String custName) {
        CustName = custName;
    }

    @SerializedName("Remark")
    private String Remark;

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String introduction) {
        Introduction = introduction;
    }

    public String getHead() {
        return Head;
    }

    public void setHead(String head) {
        Head = head;
    }

    public int getAuth_Status() {
        return Auth_Status;
    }

    public void setAuth_Status(int authStatus) {
        Auth_Status = authStatus;
    }

    @SerializedName("qrcode")
    private String qrcode;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    @SerializedName("qrcode2")
    private String qrcode2;

    public String getQrcode2() {
        return qrcode2;
    }

    public void setQrcode2(String qrcode2) {
        this.qrcode2 = qrcode2;
    }

    @SerializedName("invite_code")
    private String invite_code;

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    @SerializedName("idt_auth_status")
    private int idt_auth_status;// 身份证状态
    /**
     * studioId is an int, while studioQrcode is a String. A missing studioId key gives 0.
     */
    @SerializedName("studioId")
    private int studioId;

    public int getStudioId() {
        return studioId;
    }

    public void setStudioId(int studioId) {
        this.studioId = studioId;
    }

    public int getIdt_auth_status() {
        return idt_auth_status;
    }

    public void setIdt_auth_status(int idt_auth_status) {
        this.idt_auth_status = idt_auth_status;
    }

    /**
     * The list is stored and returned as the same reference and is null until set. A caller that
     * edits the returned list changes this object's state.
     */
    private List<Integer> lableList;

    public List<Integer> getLableList() {
        return lableList;
    }

    public void setLableList(List<Integer> lableList) {
        this.lableList = lableList;
    }

    private String labelName;


    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    private String joinTime;

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    private String allergys;

    public String getAllergys() {
        return allergys;
    }

    public void setAllergys(String allergys) {
        this.allergys = allergys;
    }

    /**
     * This is a primitive boolean, so an absent cert_is_complete key reads as false.
     */
    @SerializedName("cert_is_complete")
    private boolean cert_is_complete;

    public boolean isCert_is_complete() {
        return cert_is_complete;
    }

    public void setCert_is_complete(boolean cert_is_complete) {
        this.cert_is_complete = cert_is_complete;
    }
}
