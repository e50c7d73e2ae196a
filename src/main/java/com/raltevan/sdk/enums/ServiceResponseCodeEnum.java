/*
 * Maps the HTTP status codes the server returns to constants carrying an application name, a
 * numeric SDK error code, the status as text, a short message and a longer reason. The constructor
 * sets these values and the getters read them. toString builds the same two-line text as
 * ResponseCodeEnum, with the message in place of the display message.
 */
package com.raltevan.sdk.enums;

/**
 * @Description :ServiceResponseCodeEnum.java is a enum class which is used to
 *              maintain all the service response codes of the SDK, based on
 *              the response returned by the server
 */
public enum ServiceResponseCodeEnum {

	/**
	 * Numeric codes rise by one in declaration order, from 200001 to 200025 across 25 constants,
	 * and do not depend on the HTTP status: S200 holds 200003. A new constant needs its number
	 * chosen by hand.
	 */
	S100("MPAY", 200001, "100", "Continue",
			"The server has received the request headers, and that the client should proceed to send the request body"),
	S101("MPAY", 200002, "101", "Switching Protocols", "Switching Protocols"),
	S200("MPAY", 200003, "200", "OK", "Request Completed"),
	S201("MPAY", 200004, "201", "Created",
			"The request has been fulfilled and resulted in a new resource being created."),
	S202("MPAY", 200005, "202", "Accepted",
			"The request has been accepted for processing, but the processing has not been completed."),
	S203("MPAY", 200006, "203", "Non-Authoritative Information",
			"The server successfully processed the request, but is returning information that may be from another source."),
	S204("MPAY", 200007, "204", "No Content",
			"The server successfully processed the request, but is not returning any content."),
	S205("MPAY", 200008, "205", "Reset Content",
			"The server successfully processed the request, but is not returning any content. "),
	S206("MPAY", 200009, "206", "Partial Content",
			"The server is delivering only part of the resource due to a range header sent by the client."),
	S400("MPAY", 200010, "400", "Bad Request", "The request cannot be fulfilled due to bad syntax."),
	/**
	 * Some messages use SDK wording instead of the standard HTTP reason phrase: 401 reads "Invalid
	 * Username/password" rather than "Unauthorized". The message therefore can't be relied on to
	 * recover the status.
	 */
	S401("MPAY", 200011, "401", "Invalid Username/password", "Invalid Username/password"),
	S402("MPAY", 200012, "402", "Payment Required", "Your account is suspended."),
	S403("MPAY", 200013, "403", "Forbidden", "Authentication Access Denied"),
	S404("MPAY", 200014, "404", "Request Not Found", "Request Not Found"),
	S405("MPAY", 200015, "405", "Method Not Allowed", "Request method not allowed"),
	S406("MPAY", 200016, "406", "Not Acceptable", "Not Acceptable"),
	S407("MPAY", 200017, "407", "Proxy Authentication Required", "Proxy Authentication Required"),
	S408("MPAY", 200018, "408", "Request Timeout", "The server timed out waiting for the request."),
	S409("MPAY", 200019, "409", "Conflict", "Request could not be processed because of conflict"),
	S500("MPAY", 200020, "500", "Internal Server Error", "Internal Server Error"),
	S501("MPAY", 200021, "501", "Not Implemented", "The request method is not supported by the server "),
	S502("MPAY", 200022, "502", "Bad Gateway", "Bad Gateway"),
	S503("MPAY", 200023, "503", "Service Unavailable", "Service Unavailable"),
	S504("MPAY", 200024, "504", "Gateway Timeout", "Gateway Timeout"),
	S505("MPAY", 200025, "505", " HTTP Version Not Supported", "HTTP Version Not Supported");

	/**
	 * appName attribute of the enum
	 */
	private final String appName;

	/**
	 * mPayErrorcode attribute of the enum
	 */
	private final int mPayErrorcode;

	/**
	 * responseCode attribute of the enum
	 */
	private String responseCode;

	/**
	 * message attribute of the enum
	 */
	private String message;

	/**
	 * reason attribute of the enum
	 */
	private String reason;

	/**
	 * Unlike appName and mPayErrorcode, the last three fields are not final, but this constructor
	 * is the only place they are assigned. Each constant therefore keeps the values it was
	 * declared with.
	 */
	ServiceResponseCodeEnum(String appName, int mPayErrorcode, String responseCode, String message, String reason) {
		this.appName = appName;
		this.mPayErrorcode = mPayErrorcode;
		this.responseCode = responseCode;
		this.message = message;
		this.reason = reason;
	}

	/**
	 * @return the appName
	 */
	public final String getAppName() {
		return appName;
	}

	/**
	 * @return the message
	 */
	public final String getMessage() {
		return message;
	}

	/**
	 * @return the reason
	 */
	public final String getReason() {
		return reason;
	}

	/**
	 * @return the responseCode
	 */
	public final String getResponseCode() {
		// Returns the HTTP status as text, e.g. "404"; use Integer.parseInt if a number is needed.
		// The SDK's own number comes from getmPayErrorcode and is not the status.
		return responseCode;
	}

	/**
	 * @return the mPayErrorcode
	 */
	public final int getmPayErrorcode() {
		return mPayErrorcode;
	}

	@Override
	public final String toString() {
		// For S404 this yields the app name, "-200014", a newline and "Request Not Found". As in
		// ResponseCodeEnum, name() rather than toString() gives the constant name.
		return new StringBuilder(appName).append("-").append(mPayErrorcode).append("\n").append(message).toString();
	}
}
