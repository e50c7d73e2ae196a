/*
 * Checked exception that only passes its message text up to Exception.
 */
package com.raltevan.sdk.exception;

import java.io.Serializable;

public class DeviceException extends Exception implements Serializable {
	private static final long serialVersionUID = 120607265703671192L;

	public DeviceException(String Message) {
		super(Message);
	}
}
