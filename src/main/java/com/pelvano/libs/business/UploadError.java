package com.pelvano.libs.business;

/**
 * 上传错误
 */
public class UploadError {
	public final int code;
	public final String message;

	/**
	 * @param code
	 *            错误代码
	 * @param message
	 *            错误说明
	 */
	public UploadError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
