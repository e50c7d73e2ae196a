/*
 * Checked exception that records where a reader failure happened (class and method names) and a
 * message, plus optional ErrorsEnum codes and log entries. The short constructor leaves errors and
 * logs null. The long one chains to it and then stores both lists by reference, and setters may
 * replace any field later.
 */
package com.raltevan.sdk.exception;

import com.raltevan.sdk.miura.errorHandling.ErrorsEnum;

import java.io.Serializable;
import java.util.List;

import unnamed.LogEntry;

public class MiuraException extends Exception implements Serializable {
	private static final long serialVersionUID = -5241273109422391051L;

	private String className;
	private String methodName;
	private String message;
	private List<ErrorsEnum> errors;
	private List<LogEntry> logs;

	public MiuraException(String className, String methodName, String message) {
		super(message);
		this.className = className;
		this.methodName = methodName;
		this.message = message;
	}

	public MiuraException(String className, String methodName,
			String message, List<ErrorsEnum> errors, List<LogEntry> logs) {
		this(className, methodName, message);
		this.errors = errors;
		this.logs = logs;

	}

	public String getClassName() {
		return this.className;
	}

	public List<ErrorsEnum> getErrors() {
		return this.errors;
	}

	public List<LogEntry> getLogs() {
		return this.logs;
	}

	/**
	 * Returns the field instead of Throwable's stored detail. After setMessage, this value and
	 * getLocalizedMessage change, while the text passed to super at construction goes unused by
	 * either.
	 */
	public String getMessage() {
		return this.message;
	}

	public String getMethodName() {
		return this.methodName;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setErrors(List<ErrorsEnum> errors) {
		this.errors = errors;
	}

	public void setLogs(List<LogEntry> logs) {
		this.logs = logs;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * Lists print through their own toString, so each ErrorsEnum appears as "Error # : n Message
	 * :text"; lists never set print as null.
	 */
	@Override
	public String toString() {
		return "MiuraException [className=" + this.className + ", methodName="
				+ this.methodName + ", message=" + this.message + ", errors="
				+ this.errors + ", logs=" + this.logs + "]";
	}

}
