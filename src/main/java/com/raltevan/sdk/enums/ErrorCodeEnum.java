/*
 * Lists the error conditions, each holding an app label, a numeric code and a user-facing message,
 * all fixed at construction. Codes 300001 to 300014 cover URL, server-communication and JSON
 * failures. Codes 310001 to 310048 cover device identifiers, tip parsing, Bluetooth, card-reader
 * key injection and operation, hashing, and SIM or OS information. getCode, getMessage and
 * getTitle return the three values. toString joins them as label, dash, code, newline and message.
 */
package com.raltevan.sdk.enums;

public enum ErrorCodeEnum {
	// Url Related
	URL_IS_INVALID("MPAY", 300001, "URL is invalid"),
	/**
	 * The embedded "\n" splits this message across two lines, and the space after it is kept at
	 * the start of the second line.
	 */
	SERVER_CONNECTION_TIMEOUT_EXCEPTION("MPAY", 300002, "Server busy. \n Please try after few minutes"),
	CLIENT_PROTOCOL_EXCEPTION("MPAY", 300003, "Signals an error in the HTTP protocol."),
	INTERRUPTED_IO_EXCEPTION("MPAY", 300004, "client server communication interrupted"),
	SERVICE_IO_EXCEPTION("MPAY", 300005, "Network connectivity is lost. Try again"),
	SERVICE_UNKNOWN_EXCEPTION("MPAY", 300006, "Unexpected error"),
	
	// JSON Related
	JSON_GENERATION_EXCEPTION("MPAY", 300007, "Error in JSON generating data format"),
	JSON_MAPPING_EXCEPTION("MPAY", 300008, "Value object class is not in sync"),
	JSON_IO_EXCEPTION("MPAY", 300009, "JSON Data not received properly"),
	JSON_NULL_POINTER_EXCEPTION("MPAY", 300010, "No JSON data received."),
	JSON_UNKNOWN_EXCEPTION("MPAY", 300011, "Unknown JSON exception"),
	JSON_PARSE_EXCEPTION("MPAY", 300012, "Error in JSON parsing data format"),
	SDK_RUN_TIME_EXCEPTION("MPAY", 300013, "Unexpected run time error raised. Sorry for inconvenience try after few minutes."),
	HOST_RUNTIME_EXCEPTION("MPAY", 300014, "Host runtime exception."),
	
	// Android Device Related API related
	APPLICATION_UNIQUE_ID_FILE_NOT_FOUND_EXCEPTION("MPAY", 310001, "Application unique id file not found"),
	APPLICATION_UNIQUE_ID_IO_EXCEPTION("MPAY", 310002, "Application unique id reading error"),
	APPLICATION_UNIQUE_ID_NULL_POINTER_EXCEPTION("MPAY", 310003, "Application unique id not found"),
	TIP_CALCULATION_NUMBER_FORMAT_EXCEPTION("MPAY", 310004, "Tip amount formatting error"),	
	TIP_CALCULATION_NULL_POINTER_EXCEPTION("MPAY", 310005, "Tip amount not received from PED"),
	
	// Bluetooth API related
	// Bluetooth Connection Related	
	BLUETOOTH_MAC_ADDRESS_INVALID_EXCEPTION("MPAY", 310006, "Bluetooth MAC address is invalid"),	
	BLUETOOTH_DOES_NOT_SUPPORT_EXCEPTION("MPAY", 310007, "Android device does n't have bluetooth feature"),
	CARD_READER_STATE_BOND_BONDING_EXCEPTION("MPAY", 310008, "Requesting Card Reader was paired with other Mobile. So please Unpair and Re-pair Card Reader with Current Mobile."),
	CARD_READER_STATE_BOND_NONE_EXCEPTION("MPAY", 310009, "Card Reader pairing was removed."),
	/**
	 * Built by concatenation, this message holds two numbered instructions separated by a blank
	 * line, so it spans several lines wherever it is shown.
	 */
	BLUETOOTH_IO_EXCEPTION("MPAY", 310010, "1. Please check whether Card Reader is Powered ON? If not then Power ON Card Reader and wait for minimum 10 seconds. Go --> Try Again"+"\n"+" \n 2. Please verify the selected Card Reader is Available. If not then Select an Available Card Reader. Go --> Settings"),
	BLUETOOTH_IO_EXCEPTION_AFTER_APPLICATION_SLEEP_INTERRUPTED_EXCEPTION("MPAY", 310011, "Bluetooth was not connected. Try again"),	
	BLUETOOTH_ILLEGAL_STATE_EXCEPTION("MPAY", 310012, "when bluetooth action is attempted at a time when the VM is not in the correct state."),
	/**
	 * Unlike its neighbours, this message reports a completed registration rather than a failure.
	 */
	P2PE_STATUS_INITIALISED("MPAY", 310013, "Card Reader is Registered."),	
	KEY_INJECT_FAILED("MPAY", 310014, "Card Reader Registration interrupt. Try again."),
	
	// Bluetooth Key Injection Related Exceptions
	KBPK_0001_RSA_SIG_FILE_SENDING_EXCEPTION("MPAY", 310015, "Process is interrupted. Please check the connectivity."),
	KBPK_0001_RSA_FILE_SENDING_EXCEPTION("MPAY", 310016, "Process is interrupted. Please check the connectivity."),
	HSM_CRT_FILE_SENDING_EXCEPTION("MPAY", 310017, "Process is interrupted. Please check the connectivity."),
	DUKPT_SRED_IKSN_0001_TXT_EXCEPTION("MPAY", 310018, "Process is interrupted. Please check the connectivity."),
	DUKPT_SRED_0001_TR31_EXCEPTION("MPAY", 310019, "Process is interrupted. Please check the connectivity."),
	DUKPT_PIN_IKSN_0001_TXT_EXCEPTION("MPAY", 310020, "Process is interrupted. Please check the connectivity."),
	DUKPT_PIN_0001_TR31_EXCEPTION("MPAY", 310021, "Process is interrupted. Please check the connectivity."),
	TERMINAL_CRT_EXCEPTION("MPAY", 310022, "Process is interrupted. Please check the connectivity."),
	TEMP_KEYLOAD_CRT_EXCEPTION("MPAY", 310023, "Process is interrupted. Please check the connectivity."),
	SUGGESTED_IKSN_TXT_EXCEPTION("MPAY", 310024, "Process is interrupted. Please check the connectivity."),
	PROD_SIGN_CRT_EXCEPTION("MPAY", 310025, "Process is interrupted. Please check the connectivity."),
	
	// Card Reader Operation Related Exceptions
	CARD_READER_RESET_DEVICE_COMMAND_EXCEPTION("MPAY", 310026, "Card Reader was not Ready! Please Restart Card Reader and Try again"),
	CARD_READER_BATTERY_STATUS_EXCEPTION("MPAY", 310027, "Card Reader Battery Low! Please charge your Card Reader"),
	PRINTER_NOT_CONNECTED_EXCEPTION("MPAY", 310028, "Printer bluetooth connection Failed."),
	TRANSACTION_DECLINED_BY_TERMINAL_EXCEPTION("MPAY", 310029, "Transaction Declined by Terminal"), 
	CARD_READER_DATE_AND_TIME_SETTINGS_FAILED_EXCEPTION("MPAY", 310030, "Card Reader Date and Time settings Failed. Try again"),
	CARD_READER_RKI_EXCEPTION("MPAY", 310031, "Card Reader is not configured. please complete key inject update process."),
	BLUETOOTH_SOCKET_CONNECTION_EXCEPTION("MPAY", 310032, "Bluetooth connection closing error."), 
	CARD_READER_TRANSACTION_ABORTED("MPAY", 310033, "Sorry Transaction was Aborted!"),
	
	// Data Encryption Related
	SHAH_512_HASH_NULL_POINTER_EXCEPTION("MPAY", 310034, "No data found to encrypt."), 
	SHAH_512_HASH_NO_SUCH_ALGORITHM_EXCEPTION("MPAY", 310035, "No algorithm found to encrypt"),
	
	// Android Device Specific Information
	ANDROID_DEVICE_IMEI_NO_NOT_FOUND("MPAY", 310036, "IMEI No not found"),
	ANDROID_DEVICE_SIM_NO_NOT_FOUND("MPAY", 310037, "SIM Serial No not found"), 
	ANDROID_DEVICE_SIM_STATE_ABSENT("MPAY", 310038, "No SIM card is available"), 
	ANDROID_DEVICE_SIM_STATE_NETWORK_LOCKED("MPAY", 310039, "Requries a Network PIN to unlock"), 
	ANDROID_DEVICE_SIM_STATE_PIN_REQUIRED("MPAY", 310040, "Requires the User's SIM PIN to unlock"), 
	ANDROID_DEVICE_SIM_STATE_PUK_REQUIRED("MPAY", 310041, "Requires the User's SIM PUK to unlock"), 
	ANDROID_DEVICE_SIM_STATE_UNKNOWN("MPAY", 310042, "SIM is in transition"),
	ANDROID_DEVICE_ID_NOT_FOUND("MPAY", 310043, "Android ID Not Found"),
	ANDROID_DEVICE_OS_VERSION_NOT_FOUND("MPAY", 310044, "Android OS Version No Not Found"),
	ANDROID_DEVICE_OS_NAME_NOT_FOUND("MPAY", 310045, "Android OS Version Name Not Found"),	
	ANDROID_DEVICE_TIME_STAMP_EXCEPTION("MPAY", 310046, "Android device date and time not configured."),	
	ANDROID_DEVICE_MOBILE_NO_NOT_FOUND("MPAY", 310047, "Android device network Number Not Found"),

	/**
	 * Codes run without gaps in both blocks, ending at 310048 here. The enum does not check that
	 * codes are unique, so a repeated number would still compile.
	 */
	INCORRECT_SIGNATURE("MPAY", 310048, "Signature format error");
	
	/**
	 * Holds the second constructor argument, which is the value getCode returns.
	 */
	private final int mPayErrorcode;
	private final String message;
	private final String appName;
	
	/**
	 * Arguments arrive in the order label, code, message, which differs from the order in which
	 * the fields are declared; a constant written with the wrong order would fail to compile only
	 * where the types differ.
	 */
	private ErrorCodeEnum(String appName, int mPayBackEndErrorcode, String message) {
		mPayErrorcode = mPayBackEndErrorcode;
		this.message = message;
		this.appName = appName;
	}
	
	/**
	 * Being final, this getter and the others cannot be overridden by constant-specific class
	 * bodies.
	 */
	public final int getCode() {
		return mPayErrorcode;
	}
	
	/**
	 * @category getMessage(). To get the error message.
	 * @return message
	 */
	public final String getMessage() {
		return message;
	}
	
	/**
	 * @category getTitle(). To get the application name.
	 * @return appName
	 */
	public final String getTitle() {
		// Every constant listed here passes "MPAY", so at present this returns the same value for
		// all of them.
		return appName;
	}
	
	@Override
	public final String toString() {
		// For example, URL_IS_INVALID gives "MPAY-300001", a newline, then "URL is invalid".
		// Because toString is overridden, logging or concatenating a constant prints this text
		// instead of the constant name, and name() is needed to get the identifier.
		return  appName + "-" + mPayErrorcode + "\n" + message;
	}
}
