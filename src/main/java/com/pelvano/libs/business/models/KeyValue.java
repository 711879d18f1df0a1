/*
 * Pairs two public strings that callers read and assign directly. Both are null until assigned.
 */
package com.pelvano.libs.business.models;

public class KeyValue {
	public String key;
	public String value;
}
