/*
 * Holds a user's profile: avatar, real name and nickname, sex, hoped-for curriculum, address, two
 * binding flags, an invite code, and the grade, province, city and district, each as both a
 * display name and an id. Because it is Serializable and every field is a String, the whole
 * profile can be put into an Intent or Bundle as one object. Each name and its id are set
 * separately, and nothing here keeps them matched: setProvince leaves provinceId unchanged unless
 * the caller also sets it.
 */
package com.pelvano.student.bean;

import java.io.Serializable;

public class PersonInfo implements Serializable {
	/**
	 * Fixed at 1L. Changing it makes copies serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String headPic;
	private String name;
	private String nickName;
	private String sex;
	private String hopeCurriculum;
	private String address;
	/**
	 * The binding flags are text, not booleans, and keep whatever string is set.
	 */
	private String isQQBind;
	private String isWXBind;
	private String inviteCode;
	/**
	 * Grade, province, city and district each pair a display name with a separate id field, and a
	 * caller that changes one of the pair must set the other as well.
	 */
	private String grade;
	private String gradeId;
	private String province;
	private String provinceId;
	private String city;
	private String cityId;
	private String district;
	private String districtId;

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHopeCurriculum() {
		return hopeCurriculum;
	}

	public void setHopeCurriculum(String hopeCurriculum) {
		this.hopeCurriculum = hopeCurriculum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setIsQQBind(String isQQBind) {
		this.isQQBind = isQQBind;
	}

	public void setIsWXBind(String isWXBind) {
		this.isWXBind = isWXBind;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}
}
