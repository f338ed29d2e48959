/*
 * Carries one user account record: identifiers, phone and names, password fields, sex, status and
 * type codes, timestamps, a verification code and a transport company id. The only constructor
 * takes all fourteen values in declaration order, so there is no empty instance, though every
 * field can still be replaced later through its setter. Getters return the stored values
 * unchanged, including the time strings, which this class does not pass through DateUtils as the
 * order classes do.
 */
package com.brinevia.passenger.bean;

public class UserData {
    private String Id;
    private String OpenId;
    private String Phone;
    private String UserName;
    private String NickName;
    /**
     * Pwd and OldPwd are separate fields; setting one leaves the other unchanged.
     */
    private String Pwd;
    private String OldPwd;
    /**
     * Sex, Status and Type are plain int codes whose meanings are not defined in this class, and
     * no setter checks their range.
     */
    private int Sex;
    private int Status;
    private String CreateTime;
    /**
     * CreateTime and LastLoginTime are raw strings, with no date parsing or conversion anywhere in
     * this class.
     */
    private String LastLoginTime;
    private String VerificationCode;
    private int Type;
    private String TransportCompanyId;

    /**
     * Arguments are positional and many neighbouring ones are strings, so swapping for example
     * userName and nickName, or pwd and oldPwd, compiles and silently stores the wrong values.
     */
    public UserData(String id, String openId, String phone, String userName, String nickName, String pwd, String oldPwd, int sex, int status, String createTime, String lastLoginTime, String verificationCode, int type, String transportCompanyId) {
        Id = id;
        OpenId = openId;
        Phone = phone;
        UserName = userName;
        NickName = nickName;
        Pwd = pwd;
        OldPwd = oldPwd;
        Sex = sex;
        Status = status;
        CreateTime = createTime;
        LastLoginTime = lastLoginTime;
        VerificationCode = verificationCode;
        Type = type;
        TransportCompanyId = transportCompanyId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String openId) {
        OpenId = openId;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        Pwd = pwd;
    }

    public String getOldPwd() {
        return OldPwd;
    }

    public void setOldPwd(String oldPwd) {
        OldPwd = oldPwd;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        LastLoginTime = lastLoginTime;
    }

    public String getVerificationCode() {
        return VerificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        VerificationCode = verificationCode;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getTransportCompanyId() {
        return TransportCompanyId;
    }

    public void setTransportCompanyId(String transportCompanyId) {
        TransportCompanyId = transportCompanyId;
    }

    /**
     * Lists every field in declaration order, ints bare and strings inside single quotes; a null
     * string prints as 'null'.
     */
    @Override
    public String toString() {
        return "UserData{" +
                "Id='" + Id + '\'' +
                ", OpenId='" + OpenId + '\'' +
                ", Phone='" + Phone + '\'' +
                ", UserName='" + UserName + '\'' +
                ", NickName='" + NickName + '\'' +
                ", Pwd='" + Pwd + '\'' +
                ", OldPwd='" + OldPwd + '\'' +
                ", Sex=" + Sex +
                ", Status=" + Status +
                ", CreateTime='" + CreateTime + '\'' +
                ", LastLoginTime='" + LastLoginTime + '\'' +
                ", VerificationCode='" + VerificationCode + '\'' +
                ", Type=" + Type +
                ", TransportCompanyId='" + TransportCompanyId + '\'' +
                '}';
    }
}
