/*
 * Holds the logged-in user's account fields, each with a plain getter and setter and no checks.
 * getUseRealName is a second way to read the real name.
 */
package com.pelvano.libs.business.models.teacherModel;

public class LoginUseInfo {
    private int id;
    private String userName;
    private String mobileNo;
    private String realName;
    private String password;
    private String nickName;
    private String headPicture;
    /**
     * Both ints read 0 until set. Nothing here gives their values a meaning or a range.
     */
    private int roomUid;
    private int uidAudit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public void setHeadPicture(String headPicture) {
        this.headPicture = headPicture;
    }

    public int getRoomUid() {
        return roomUid;
    }

    public void setRoomUid(int roomUid) {
        this.roomUid = roomUid;
    }

    public int getUidAudit() {
        return uidAudit;
    }

    public void setUidAudit(int uidAudit) {
        this.uidAudit = uidAudit;
    }

    /**
     * Returns the same realName field as getRealName, so the two getters always agree.
     */
    public String getUseRealName() {
        return realName;
    }
}
