/*
 * Checked exception reporting the fixed text "No Tags Found." only through getLocalizedMessage;
 * getMessage stays null.
 */
package com.raltevan.sdk.miura.errorHandling;

public class TLVParseException extends Exception {
	private static final long serialVersionUID = -6953894327281290553L;

	@Override
	public String getLocalizedMessage() {

		return "No Tags Found.";
	}

}
