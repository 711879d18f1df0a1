/*
 * Holds a user's avatar link, name, message count, message text, caller number and save time as
 * plain mutable fields, each with an unchecked getter and setter.
 */
package com.pelvano.student.mobile.entity;

public class UserInfoModel {

    private String imageUrl;
    private String nameCn;
    /**
     * No lower bound is enforced; an unset count reads as 0.
     */
    private int msgNumber;
    /**
     * A boxed Long, so it starts null and getSaveTime can return null. Unboxing that value into a
     * long throws NullPointerException, unlike msgNumber, which defaults to 0.
     */
    private Long saveTime;
    private String msgDetail;
    private String callerNumber;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public int getMsgNumber() {
        return msgNumber;
    }

    public void setMsgNumber(int msgNumber) {
        this.msgNumber = msgNumber;
    }

    public Long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(Long saveTime) {
        this.saveTime = saveTime;
    }

    public String getMsgDetail() {
        return msgDetail;
    }

    public void setMsgDetail(String msgDetail) {
        this.msgDetail = msgDetail;
    }

    public String getCallerNumber() {
        return callerNumber;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }
}
