/*
 * Checked exception whose text lives in its own field, defaulting to "No Tlvs Found." unless the
 * one-argument constructor replaces it.
 */
package com.raltevan.sdk.miura.errorHandling;

public class NoTlvsFoundException extends Exception {
	private static final long serialVersionUID = -6953894327281290553L;
	private String message = "No Tlvs Found.";

	public NoTlvsFoundException() {
	}

	public NoTlvsFoundException(String message) {
		this.message = message;
	}

	/**
	 * Only this returns that text. super gets no message, so getMessage stays null.
	 */
	@Override
	public String getLocalizedMessage() {
		return message;
	}
}
