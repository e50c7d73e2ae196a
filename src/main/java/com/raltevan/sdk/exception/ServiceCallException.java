/*
 * A checked exception that carries only a message, with no cause. Callers must catch or declare
 * it.
 */
package com.raltevan.sdk.exception;

import java.io.Serializable;

/**
 * A failed call to the server, or a request or reply that could not be converted; the message says
 * which.
 */
public class ServiceCallException extends Exception implements Serializable {
	private static final long serialVersionUID = 1L;

	public ServiceCallException(String message) {
		super(message);
	}
}
