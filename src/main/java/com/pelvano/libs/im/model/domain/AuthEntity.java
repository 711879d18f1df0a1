/*
 * Serializable holder for an authorization command's payload, pairing a user id with its auth flag
 * string.
 */
package com.pelvano.libs.im.model.domain;

import java.io.Serializable;

/**
 * 授权指令内容(auth: 1 允许 0 不允许)
 */
public class AuthEntity implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String userId;
	private String auth;

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getAuth()
	{
		return auth;
	}
}
