/*
 * A plain holder that, unlike the other VOs, is not Serializable, so it cannot travel as a
 * Serializable extra. Both fields are null until set.
 */
package com.raltevan.sdk.vo;

/**
 * The body the server sends with HTTP 500: an error code and a readable message.
 */
public class ErrorVO {

	private String errorCode;
	private String message;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
