/*
 * Holds contact details: a tel number, a name and mobile for cr and another for cc, and newHotId.
 */
package com.pelvano.student.bean;

public class CcInfo {
	private String tel;
	private String crName;
	private String crMobile;
	private String ccName;
	private String ccMobile;
	/**
	 * Has a getter but no setter, so code outside this class cannot assign it through a method.
	 */
	private String newHotId;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCrName() {
		return crName;
	}

	public void setCrName(String crName) {
		this.crName = crName;
	}

	public String getCrMobile() {
		return crMobile;
	}

	public void setCrMobile(String crMobile) {
		this.crMobile = crMobile;
	}

	public String getCcName() {
		return ccName;
	}

	public void setCcName(String ccName) {
		this.ccName = ccName;
	}

	public String getCcMobile() {
		return ccMobile;
	}

	public void setCcMobile(String ccMobile) {
		this.ccMobile = ccMobile;
	}

	public String getNewHotId() {
		return newHotId;
	}
}
