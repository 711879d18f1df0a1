/*
 * Read-only gift record: the gift text and status description, logisticsNo and logisticsCo, the
 * receiver's province, city, district and street address, and a display price. All fields are
 * strings with getters only, so values can only reach them through reflection.
 */
package com.pelvano.student.bean;

public class ContractGiftInfo {
	private String giftInfo;
	private String giftStatusDesc;
	private String logisticsNo;
	private String logisticsCo;
	private String rcvProvince;
	private String rcvCity;
	private String rcvDistrict;
	private String rcvAddress;
	/**
	 * A string, so it is shown as received and never formatted here.
	 */
	private String viewPrice;

	public String getGiftInfo() {
		return giftInfo;
	}

	public String getGiftStatusDesc() {
		return giftStatusDesc;
	}

	public String getLogisticsNo() {
		return logisticsNo;
	}

	public String getLogisticsCo() {
		return logisticsCo;
	}

	public String getRcvProvince() {
		return rcvProvince;
	}

	public String getRcvCity() {
		return rcvCity;
	}

	public String getRcvDistrict() {
		return rcvDistrict;
	}

	public String getRcvAddress() {
		return rcvAddress;
	}

	public String getViewPrice() {
		return viewPrice;
	}
}
