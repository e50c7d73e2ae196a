/*
 * Catalogue of log entry kinds, each with a numeric code, a label or prefix text, and a LogType.
 * Every constant except battery_status_battery_percentage, which is DISPLAY, is INFO. Fields are
 * final and set only by the constructor. Codes repeat: 2001 covers five constants and 2011 several
 * more, so the constant itself is the identifier.
 */
package com.raltevan.sdk.miura.logging;

public enum LogsEnum {
	log_request_command(2001, "Command: ", LogType.INFO), log_request(2001,
			"Request: ", LogType.INFO), log_response(2001, "Response: ",
			LogType.INFO), read_power_on_tag(2001, "Read Power ON: E6 tag",
			LogType.INFO), battery_status_battery_percentage(2001,
			"Battery Percentage", LogType.DISPLAY), battery_status_tlv_tag(2002,
			"TLV tag is", LogType.INFO), p2pe_status_initialised(2008,
			"Initialised", LogType.INFO), p2pe_status_pin_ready(2009,
			"PIN Ready", LogType.INFO), p2pe_status_sred_ready(2010,
			"SRED Ready", LogType.INFO), p2pe_status_uninitialize(2013, "",
			LogType.INFO), chip_transaction_approved(2011, "Transction Approved",
			LogType.INFO), chip_transaction_declined(2011, "Transction Declined",
			LogType.INFO),hsm_request(2011,"HSM Request ", LogType.INFO),hsm_respone(2011,"HSM Respnse ", LogType.INFO),terminal_info(2011,"Terminal Info", LogType.INFO);

	private final String message;

	private final int no;

	private final LogType type;

	/**
	 * Stores all three arguments unchanged; the order is code, text, then LogType.
	 */
	private LogsEnum(int no, String message, LogType type) {
		this.no = no;
		this.message = message;
		this.type = type;
	}

	public final String getMessage() {
		return this.message;
	}

	public final int getNo() {
		return this.no;
	}

	public final LogType getType() {
		return this.type;
	}

	/**
	 * Unlike ErrorsEnum, this prints only the message with no code or type, so log_request renders
	 * as "Request: " with its trailing space kept.
	 */
	@Override
	public final String toString() {
		return getMessage();
	}
}
