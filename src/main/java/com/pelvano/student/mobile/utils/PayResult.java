package com.pelvano.student.mobile.utils;

/**
 * 支付宝支付结果, read from the string PayTask.pay returns:
 * resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String rawResult;
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		this.rawResult = rawResult;
		parse();
	}

	/**
	 * Reads resultStatus and result out of the raw string; a missing field stays null.
	 */
	public void parse() {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue("resultStatus");
		result = getValue("result");
	}

	private String getValue(String key) {
		int start = rawResult.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		// A value ends at "};" before the next field, or at the last "}" of the string.
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			end = rawResult.lastIndexOf("}");
		}
		return end < start ? null : rawResult.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
