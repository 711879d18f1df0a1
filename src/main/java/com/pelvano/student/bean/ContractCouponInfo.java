/*
 * Read-only coupon record with an int id and, as strings, an amount, a group name, an end of
 * validity, an invalid time and two conditions. With private fields, getters only and no
 * constructor arguments, values can only reach it through reflection.
 */
package com.pelvano.student.bean;

public class ContractCouponInfo {
	private int couponId;
	/**
	 * Kept as text; any arithmetic on the amount needs parsing first.
	 */
	private String amount;
	private String couponGroupName;
	private String validEnd;
	private String invalidTime;
	private String condition1;
	private String condition2;

	public int getCouponId() {
		return couponId;
	}

	public String getAmount() {
		return amount;
	}

	public String getCouponGroupName() {
		return couponGroupName;
	}

	public String getValidEnd() {
		return validEnd;
	}

	public String getInvalidTime() {
		return invalidTime;
	}

	public String getCondition1() {
		return condition1;
	}

	public String getCondition2() {
		return condition2;
	}
}
