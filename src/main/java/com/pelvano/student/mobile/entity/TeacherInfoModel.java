/*
 * Holds one teacher's display, rating and booking data as plain mutable fields, each with an
 * unchecked getter and setter, so any value is stored as given, including null strings or negative
 * numbers. MyTeacherAdapter sets only the name, image link and state, and the other fields keep
 * Java defaults: null for strings, 0 or 0.0 for numbers, false for booleans.
 */
package com.pelvano.student.mobile.entity;

public class TeacherInfoModel {

    /**
     * The adapter assigns 0, 1 or 2, but no range is enforced here.
     */
    private int state;//老师状态
    private String imgUrl;//老师头像链接
    private String nameCn;//中文名
    /**
     * A boolean with no mapping defined in this class; it defaults to false.
     */
    private boolean sex;//老师性别
    private String codeNumber;//老师内部编码
    private int experience;//老师教龄
    private String teachLevel;//老师教学级别
    private String teachSubject;//分配到老师的授课科目
    private String tag;//老师简介
    /**
     * The star count and score are separate values, and neither is derived from the other or from
     * ratePeopleNumber here.
     */
    private int rateStar;//老师评价星级
    private float rateScore;//老师评分分数
    private int ratePeopleNumber;//老师评分人数
    /**
     * Starts false until setBooked is called.
     */
    private boolean booked;//老师是否已预约

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    /**
     * Uses the boolean "is" prefix, so bean-style tools see the property as "sex".
     */
    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public String getCodeNumber() {
        return codeNumber;
    }

    public void setCodeNumber(String codeNumber) {
        this.codeNumber = codeNumber;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public String getTeachLevel() {
        return teachLevel;
    }

    public void setTeachLevel(String teachLevel) {
        this.teachLevel = teachLevel;
    }

    public String getTeachSubject() {
        return teachSubject;
    }

    public void setTeachSubject(String teachSubject) {
        this.teachSubject = teachSubject;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getRateStar() {
        return rateStar;
    }

    public void setRateStar(int rateStar) {
        this.rateStar = rateStar;
    }

    public float getRateScore() {
        return rateScore;
    }

    public void setRateScore(float rateScore) {
        this.rateScore = rateScore;
    }

    public int getRatePeopleNumber() {
        return ratePeopleNumber;
    }

    public void setRatePeopleNumber(int ratePeopleNumber) {
        this.ratePeopleNumber = ratePeopleNumber;
    }

    public boolean isBooked() {
        return booked;
    }

    public void setBooked(boolean booked) {
        this.booked = booked;
    }
}
