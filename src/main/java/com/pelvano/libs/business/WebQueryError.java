package com.pelvano.libs.business;

/**
 * Why a StudentWebQuery request failed.
 */
public class WebQueryError {
	public String message;

	public WebQueryError(String message) {
		this.message = message;
	}
}
