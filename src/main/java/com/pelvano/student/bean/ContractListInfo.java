/*
 * Read-only summary of one contract: its id and number, type and status, isTry flag, grade name,
 * creation time, money and total lesson count. Every field, including the flag and the amounts, is
 * a string with a getter only, so callers must parse any of them they compare or add.
 */
package com.pelvano.student.bean;

public class ContractListInfo {
	private String contractId;
	private String contractNo;
	private String contractType;
	private String contractStatus;
	private String isTry;
	private String gradeName;
	private String createdOn;
	private String money;
	private String totalLessonCount;

	public String getContractId() {
		return contractId;
	}

	public String getContractNo() {
		return contractNo;
	}

	public String getContractType() {
		return contractType;
	}

	public String getContractStatus() {
		return contractStatus;
	}

	public String getIsTry() {
		return isTry;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public String getMoney() {
		return money;
	}

	public String getTotalLessonCount() {
		return totalLessonCount;
	}
}
