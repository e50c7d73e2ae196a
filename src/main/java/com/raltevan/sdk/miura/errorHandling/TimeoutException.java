package com.raltevan.sdk.miura.errorHandling;

public class TimeoutException extends Exception {
	private static final long serialVersionUID = -6953894327281290553L;

	/**
	 * Fixed text. Nothing here enforces the 30 seconds, and getMessage() is null.
	 */
	@Override
	public String getLocalizedMessage() {

		return "Timeout Exception. Exceeded 30 seconds ";
	}

}
