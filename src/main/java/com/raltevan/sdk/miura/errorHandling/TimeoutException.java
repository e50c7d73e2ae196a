package com.raltevan.sdk.miura.errorHandling;

public class TimeoutException extends Exception {
	private static final long serialVersionUID = -6953894327281290553L;

	/**
	 * Fixed text; PedSession throws this when the reader stays silent for 30 seconds. getMessage()
	 * is null.
	 */
	@Override
	public String getLocalizedMessage() {

		return "Timeout Exception. Exceeded 30 seconds ";
	}

}
