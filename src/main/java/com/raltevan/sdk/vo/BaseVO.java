/*
 * Holds session and reply fields behind plain getters and setters. Subclasses such as
 * CustomerDetailsVO and ChangePasswordVO inherit them, so every request carries the session
 * alongside its own fields. The class is Serializable so it can travel as an intent extra.
 */
package com.raltevan.sdk.vo;

import java.io.Serializable;

/**
 * The fields every request and response carries: the session (user id, token, merchant id) and
 * what the server sends back (merchant name, status, server time).
 */
public class BaseVO implements Serializable {

	/**
	 * A fixed version id lets a serialized object be read back after recompiling, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The long fields read 0 until they are set.
	 */
	private long userId;
	private String token;
	private String merchantId;
	private String merchantName;
	private String status;
	private long serverTime;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}
}
