/*
 * Carries one user's profile and status values as plain fields, each with a getter and setter that
 * do no checks or conversion. Most text fields start as empty strings and most int fields start at
 * 0. Five strings start as null and isSetLoginPassword starts at 1, so a default instance reads
 * differently on those fields. The numeric fields are all ints; the class has no booleans.
 */
package com.calmebex.market.account.bean;

public class AccountCheckUser {

    /**
     * Unlike the other fields, its name begins with a capital letter, while its accessors still
     * use the getNoPasswordMsg form. The field name and the bean property name therefore differ in
     * their first letter.
     */
    private String NoPasswordMsg;
    private String waitScoreMsg;
    private int isExist = 0;
    private int userType = 0;
    private String userEmail = "";
    private String userCellphone = "";
    /**
     * Kept as a field separate from userCellphone. The class never derives one from the other, so
     * each must be set on its own.
     */
    private String mask_telphone = "";
    /**
     * email_bind and phone_bind are int flags that start at 0. Neither is ever derived from
     * userEmail or userCellphone, so setting an address leaves them unchanged.
     */
    private int email_bind = 0;
    private int phone_bind = 0;
    private String mem_name = "";
    private String nickname = "";
    private String head_portrait = "";
    private String memLevel = "";
    private String memLevelIcon = "";
    private int isvvip = 0;
    private int issetPassword = 0;
    private int moumouNewMsg = 0;
    /**
     * moumouUrl, memberClubUrl and memLevelDesc have no initialiser and stay null until set,
     * unlike the empty-string defaults above. Callers that concatenate them or call methods on
     * them need a null check.
     */
    private String moumouUrl;
    private String memberClubUrl;
    private String memLevelDesc;
    /**
     * This is the only field here with a non-zero start value. It is independent of issetPassword,
     * which starts at 0, and nothing keeps the two consistent.
     */
    private int isSetLoginPassword=1;

    public String getWaitScoreMsg() {
        return waitScoreMsg;
    }

    public void setWaitScoreMsg(String waitScoreMsg) {
        this.waitScoreMsg = waitScoreMsg;
    }

    public String getNoPasswordMsg() {
        return NoPasswordMsg;
    }

    public void setNoPasswordMsg(String noPasswordMsg) {
        this.NoPasswordMsg = noPasswordMsg;
    }

    public int getIsSetLoginPassword() {
        return isSetLoginPassword;
    }

    public void setIsSetLoginPassword(int isSetLoginPassword) {
        this.isSetLoginPassword = isSetLoginPassword;
    }

    public int getIsExist() {
        return isExist;
    }

    public void setIsExist(int isExist) {
        this.isExist = isExist;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserCellphone() {
        return userCellphone;
    }

    public void setUserCellphone(String userCellphone) {
        this.userCellphone = userCellphone;
    }

    public String getMask_telphone() {
        return mask_telphone;
    }

    public void setMask_telphone(String mask_telphone) {
        this.mask_telphone = mask_telphone;
    }

    public int getEmail_bind() {
        return email_bind;
    }

    public void setEmail_bind(int email_bind) {
        this.email_bind = email_bind;
    }

    public int getPhone_bind() {
        return phone_bind;
    }

    public void setPhone_bind(int phone_bind) {
        this.phone_bind = phone_bind;
    }

    public String getMem_name() {
        return mem_name;
    }

    public void setMem_name(String mem_name) {
        this.mem_name = mem_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    public String getMemLevel() {
        return memLevel;
    }

    public void setMemLevel(String memLevel) {
        this.memLevel = memLevel;
    }

    public String getMemLevelIcon() {
        return memLevelIcon;
    }

    public void setMemLevelIcon(String memLevelIcon) {
        this.memLevelIcon = memLevelIcon;
    }

    public int getIsvvip() {
        return isvvip;
    }

    public void setIsvvip(int isvvip) {
        this.isvvip = isvvip;
    }

    public int getIssetPassword() {
        return issetPassword;
    }

    public void setIssetPassword(int issetPassword) {
        this.issetPassword = issetPassword;
    }

    public int getMoumouNewMsg() {
        return moumouNewMsg;
    }

    public void setMoumouNewMsg(int moumouNewMsg) {
        this.moumouNewMsg = moumouNewMsg;
    }

    public String getMoumouUrl() {
        return moumouUrl;
    }

    public void setMoumouUrl(String moumouUrl) {
        this.moumouUrl = moumouUrl;
    }

    public String getMemberClubUrl() {
        return memberClubUrl;
    }

    public void setMemberClubUrl(String memberClubUrl) {
        this.memberClubUrl = memberClubUrl;
    }

    public String getMemLevelDesc() {
        return memLevelDesc;
    }

    public void setMemLevelDesc(String memLevelDesc) {
        this.memLevelDesc = memLevelDesc;
    }

}
