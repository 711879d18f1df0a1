/*
 * Read-only view of one coupon: group name, amount, expiry and two condition texts, all strings.
 * The class declares no constructor or setter, so its fields read null unless something writes the
 * private fields directly, such as reflection.
 */
package com.pelvano.student.bean;

public class RedPacketInfo {
	private String couponGroupName;
	private String amount;
	private String validEnd;
	private String condition1;
	private String condition2;

	public String getCouponGroupName() {
		return couponGroupName;
	}

	public String getAmount() {
		return amount;
	}

	public String getValidEnd() {
		return validEnd;
	}

	public String getCondition1() {
		return condition1;
	}

	public String getCondition2() {
		return condition2;
	}
}
