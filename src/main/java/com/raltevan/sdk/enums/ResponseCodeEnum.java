/*
 * Maps each two-character transaction response code to a constant that also carries an application
 * name, a numeric SDK error code, a short display message and a longer reason. The constructor
 * stores the five values in final fields, and the getters return them unchanged. toString joins
 * the app name, numeric code and display message into two-line text. The constants are created
 * once when the class loads and never change afterwards, so any caller can hold and share them.
 */
package com.raltevan.sdk.enums;

/**
 * @Description :ResponseCodeEnum.java is a enum class which is used to maintain
 *              all the error codes of the SDK, based on the response returned
 *              after a transaction has been performed
 */
public enum ResponseCodeEnum {

	/**
	 * Numeric codes rise by one in declaration order, from 100001 to 100107 across 107 constants,
	 * so they follow position rather than the two-character code: R15 holds 100016 but R17 holds
	 * 100017. Nothing here checks that numbers are unique, so a constant inserted mid-list needs
	 * its number chosen by hand to avoid a clash.
	 */
	R00("MPAY", 100001, "00", "APPROVED ", "APPROVED "),
	R01("MPAY", 100002, "01", "CALL ISSUER ", "CALL ISSUER "),
	R02("MPAY", 100003, "02", "CALL ISSUER ", "CALL ISSUER "),
	/**
	 * Here the reason is longer than the display message; most constants repeat the same text in
	 * both fields.
	 */
	R03("MPAY", 100004, "03", "CONTACT VI ", 
			"CONTACT VI # 03 (If Merchant / Terminal status is inactive / record not found / contains incorrect parameters "),
	R04("MPAY", 100005, "04", "DECLINED PICK UP CARD ", "DECLINED PICK UP CARD "),
	R05("MPAY", 100006, "05", "DO NOT HONOR TRANS DECLINED ", "DO NOT HONOR TRANS DECLINED "),
	R06("MPAY", 100007, "06", "CONTACT VI # 06 ", "CONTACT VI # 06 "),
	R07("MPAY", 100008, "07", "PICK UP # 07 ", "PICK UP # 07 "),
	R08("MPAY", 100009, "08", "APPROVED VERIFY ID & SIGNATURE ", "APPROVED VERIFY ID & SIGNATURE "),
	R09("MPAY", 100010, "09", "PLEASE WAIT ", "PLEASE WAIT "),
	R10("MPAY", 100011, "10", "APPROVED IN PART ", "APPROVED IN PART "),
	R11("MPAY", 100012, "11", "APPROVED ", "APPROVED "),
	R12("MPAY", 100013, "12", "INVALID TXN ", "INVALID TXN "),
	R13("MPAY", 100014, "13", "INVALID AMOUNT ", "INVALID AMOUNT "),
	R14("MPAY", 100015, "14", "DECLINED # 14 ", "DECLINED # 14 "),
	R15("MPAY", 100016, "15", "DECLINED # 15 ", "DECLINED # 15 "),
	R17("MPAY", 100017, "17", "DECLINED # 17 ", "DECLINED # 17 "),
	R18("MPAY", 100018, "18", "RETRY # 19 ", "RETRY # 19 "),
	R19("MPAY", 100019, "19", "DECLINED # 20 ", "DECLINED # 20 "),
	R20("MPAY", 100020, "20", "DECLINED # 21 ", "DECLINED # 21 "),
	R21("MPAY", 100021, "21", "RETRY # 21 ", "RETRY # 21 "),
	R22("MPAY", 100022, "22", "RETRY # 22 ", "RETRY # 22 "),
	R23("MPAY", 100023, "23", "DECLINE # 23 ", "DECLINE # 23 "),
	R24("MPAY", 100024, "24", "DECLINE # 24 ", "DECLINE # 24 "),
	R25("MPAY", 100025, "25", "RETRY # 25 ", "RETRY # 25 "),
	R26("MPAY", 100026, "26", "DECLINE # 26 ", "DECLINE # 26 "),
	R27("MPAY", 100027, "27", "RETRY # 27 ", "RETRY # 27 "),
	R28("MPAY", 100028, "28", "RETRY # 28 ", "RETRY # 28 "),
	R29("MPAY", 100029, "29", "RETRY # 29 ", "RETRY # 29 "),
	R30("MPAY", 100030, "30", "FORMAT ERROR ", 
			"PACKET / FORMAT ERROR (If Mandatory fields are absent OR the Packet contains invalid characters) "),
	R31("MPAY", 100031, "31", "RETRY # 31 ", "RETRY # 31 "),
	R32("MPAY", 100032, "32", "RETRY # 32 ", "RETRY # 32 "),
	R33("MPAY", 100033, "33", "EXPIRED CARD # 33 ", "EXPIRED CARD # 33 "),
	R34("MPAY", 100034, "34", "DECLINED # 34 ", "DECLINED # 34 "),
	R35("MPAY", 100035, "35", "CONTACT VI # 35 ", "CONTACT VI # 35 "),
	R36("MPAY", 100036, "36", "RESTRICTED CARD ", "RESTRICTED CARD "),
	R37("MPAY", 100037, "37", "CONTACT VI # 37 ", "CONTACT VI # 37 "),
	R38("MPAY", 100038, "38", "EXCESS PIN TRIES ", "EXCESS PIN TRIES "),
	R39("MPAY", 100039, "39", "DECLINED # 39 ", "DECLINED # 39 "),
	R40("MPAY", 100040, "40", "DECLINED # 40 ", "DECLINED # 40 "),
	R41("MPAY", 100041, "41", "PICK UP # 41 ", "PICK UP # 41 "),
	R42("MPAY", 100042, "42", "DECLINED # 42 ", "DECLINED # 42 "),
	R43("MPAY", 100043, "43", "PICK UP # 43 ", "PICK UP # 43 "),
	R44("MPAY", 100044, "44", "DECLINED # 44 ", "DECLINED # 44 "),
	R45("MPAY", 100045, "45", "RETRY # 45 ", "RETRY # 45 "),
	R46("MPAY", 100046, "46", "RETRY # 46 ", "RETRY # 46 "),
	R47("MPAY", 100047, "47", "RETRY # 47 ", "RETRY # 47 "),
	R48("MPAY", 100048, "48", "RETRY # 48 ", "RETRY # 48 "),
	R49("MPAY", 100049, "49", "RETRY # 49 ", "RETRY # 49 "),
	R50("MPAY", 100050, "50", "RETRY # 50 ", "RETRY # 50 "),
	R51("MPAY", 100051, "51", "DECLINED # 51 ", "DECLINED # 51 "),
	R52("MPAY", 100052, "52", "NO CHK ACCT ", "NO CHK ACCT "),
	R53("MPAY", 100053, "53", "NO SAVINGS ACCT ", "NO SAVINGS ACCT "),
	R54("MPAY", 100054, "54", "EXPIRED CARD ", "EXPIRED CARD (If Expiry Date check is enabled for the BIN range) "),
	R55("MPAY", 100055, "55", "INCORRECT PIN ", "INCORRECT PIN "),
	R56("MPAY", 100056, "56", "DECLINED # 56 ", "DECLINED # 56 "),
	R57("MPAY", 100057, "57", "DECLINED # 57 ", "DECLINED # 57 "),
	R58("MPAY", 100058, "58", "DECLINED # 58 ", "DECLINED # 58 "),
	R59("MPAY", 100059, "59", "DECLINED # 59 ", "DECLINED # 59 "),
	R60("MPAY", 100060, "60", "DECLINED # 60 ", "DECLINED # 60 "),
	R61("MPAY", 100061, "61", "EXCEEDS AMT LMT ", "EXCEEDS AMT LMT "),
	R62("MPAY", 100062, "62", "RESTRICTED CARD ", "RESTRICTED CARD "),
	R63("MPAY", 100063, "63", "SECURITY ERR # 63 ", "SECURITY ERR # 63 "),
	R64("MPAY", 100064, "64", "RETRY # 64 ", "RETRY # 64 "),
	R65("MPAY", 100065, "65", "EXCEEDS COUNT ", "EXCEEDS COUNT "),
	R66("MPAY", 100066, "66", "DECLINE # 66 ", "DECLINE # 66 "),
	R67("MPAY", 100067, "67", "PICK UP # 67 ", "PICK UP # 67 "),
	R68("MPAY", 100068, "68", "RETRY # 68 ", "RETRY # 68 "),
	R69("MPAY", 100069, "69", "RETRY # 69 ", "RETRY # 69 "),
	R70("MPAY", 100070, "70", "RETRY # 70 ", "RETRY # 70 "),
	R71("MPAY", 100071, "71", "RETRY # 71 ", "RETRY # 71 "),
	R72("MPAY", 100072, "72", "RETRY # 72 ", "RETRY # 72 "),
	R73("MPAY", 100073, "73", "RETRY # 73 ", "RETRY # 73 "),
	R74("MPAY", 100074, "74", "RETRY # 74 ", "RETRY # 74 "),
	R75("MPAY", 100075, "75", "EX-PIN TRIES # 75 ", "EX-PIN TRIES # 75 "),
	R76("MPAY", 100076, "76", "RETRY # 76 ", "RETRY # 76 "),
	R77("MPAY", 100077, "77", "RETRY # 77 ", "RETRY # 77 "),
	/**
	 * From here to R96 the reason often differs from the display message, e.g. code "79" shows
	 * "BATCH OPEN # 79 " but gives "HSM - Key Error " as its reason, so the getter used decides
	 * which text a caller sees.
	 */
	R78("MPAY", 100078, "78", "OLD ROC NOT FOUND ", "Original transaction not found "),
	R79("MPAY", 100079, "79", "BATCH OPEN # 79 ", "HSM - Key Error "),
	R80("MPAY", 100080, "80", "BAD BATCH NO # 80 ", "Duplicate Batch "),
	R81("MPAY", 100081, "81", "PVT ERROR # 81 ", "INVALID AIRLINE "),
	R82("MPAY", 100082, "82", "INITIATE KEY EXCHANGE ", "Key Error. Initiate Key Exchange "),
	R83("MPAY", 100083, "83", "PVT ERROR # 83 ", "PVT ERROR # 83 "),
	R84("MPAY", 100084, "84", "PROCEED IN INR ", "Response for DCC Card Guard transaction restricted BINs "),
	R85("MPAY", 100085, "85", "PVT ERROR # 85 ", "PVT ERROR # 85 "),
	R86("MPAY", 100086, "86", "PVT ERROR # 86 ", "PVT ERROR # 86 "),
	R87("MPAY", 100087, "87", "PVT ERROR # 87 ", "PVT ERROR # 87 "),
	R88("MPAY", 100088, "88", "NOT ENOUGH POINTS ", "NOT ENOUGH POINTS "),
	R89("MPAY", 100089, "89", "CONTACT VI # 89 ", "CONTACT VI # 89 "),
	R90("MPAY", 100090, "90", "CUT OFF IN PROCESS ", "CUT OFF IN PROCESS "),
	R91("MPAY", 100091, "91", "TRY AFTER 5MIN # 91 ", "TRY AFTER 5MIN # 91 "),
	R92("MPAY", 100092, "92", "TRY AFTER 5MIN # 92 ", "TRY AFTER 5MIN # 92 "),
	R93("MPAY", 100093, "93", "DECLINED # 93 ", "DECLINED # 93 "),
	R94("MPAY", 100094, "94", "CONTACT VI # 94 ", "CONTACT VI # 94 "),
	R95("MPAY", 100095, "95", "TOTALS MISMATCH ", "Totals Mismatch (Only for Settlements) "),
	R96("MPAY", 100096, "96", "SYSTEM ERROR ", "System issues like DB update failure or some other host level issue. "),
	R97("MPAY", 100097, "97", "PVT ERROR # 97 ", "PVT ERROR # 97 "),
	R98("MPAY", 100098, "98", "PVT ERROR # 98 ", "PVT ERROR # 98 "),
	R99("MPAY", 100099, "99", "PVT ERROR # 99 ", "PVT ERROR # 99 "),
	/**
	 * The remaining constants use letters in their codes, which is one reason the code field is a
	 * String; their numeric codes continue the same sequence from 100100.
	 */
	RN7("MPAY", 100100, "N7", "CVV2 FAILURE ", "CVV2 failure "),
	RY1("MPAY", 100101, "Y1", "OFFLINE APPROVED 1 ", "EMV transaction - Offline approved by terminal "),
	RY3("MPAY", 100102, "Y3", "OFFLINE APPROVED 3 ", 
			"EMV transaction - Unable to go online; Offline approved by terminal "),
	RZ1("MPAY", 100103, "Z1", "OFFLINE DECLINED 1 ", "EMV transaction - Offline declined at terminal "),
	RZ3("MPAY", 100104, "Z3", "OFFLINE DECLINED 3 ", 
			"EMV transaction - Unable to go online; Offline declined at terminal "),
	RE1("MPAY", 100105, "E1", "AAC Generated by the Chip card ", "AAC generated by Chip reverse the transaction "),
	RE2("MPAY", 100106, "E2", "Reversal Response code ", 
			"Terminal does not receive final application cryptogram from the chip "),
	RCA("MPAY", 100107, "CA", "SIMULATOR CONNECTION ERROR", "SIMULATOR CONNECTION ERROR");;

/**
* appName attribute of the enum
*/
	private final String appName;

	/**
	 * mPayErrorcode attribute of the enum
	 */
	private final int mPayErrorcode;

	/**
	 * code attribute of the enum
	 */
	private final String code;

	/**
	 * displayMessage attribute of the enum
	 */
	private final String displayMessage;

	/**
	 * reason attribute of the enum
	 */
	private final String reason;

	/**
	 * Enum constructors are implicitly private, so the constants above are the only instances.
	 * Each argument is stored as given, with no null or format checks. The argument order is app
	 * name, numeric code, two-character code, display text, reason.
	 */
	ResponseCodeEnum(String appName, int mPayErrorcode, String code, String displayMessage, String reason) {
		this.appName = appName;
		this.mPayErrorcode = mPayErrorcode;
		this.code = code;
		this.displayMessage = displayMessage;
		this.reason = reason;
	}

	/**
	 * @return the appName
	 */
	public final String getAppName() {
		// Every constant in this enum has the same value, so it identifies the table rather than
		// the individual response.
		return appName;
	}

	/**
	 * @return the code
	 */
	public final String getCode() {
		// Returns the code exactly as declared, e.g. "05" for R05 or "N7" for RN7; keeping it as a
		// String preserves leading zeros and letters. No two constants in this enum share a code.
		return code;
	}

	/**
	 * @return the displayMessage
	 */
	public final String getDisplayMessage() {
		// Returned exactly as declared; almost every entry ends in a trailing space, so trim the
		// text before comparing it or laying it out on a display.
		return displayMessage;
	}

	/**
	 * @return the reason
	 */
	public final String getReason() {
		return reason;
	}

	/**
	 * @return the mPayErrorcode
	 */
	public final int getmPayErrorcode() {
		// Numbers in this enum lie in 100001–100107, while ServiceResponseCodeEnum uses
		// 200001–200025, so the two tables never overlap and a caller can tell them apart by
		// range.
		return mPayErrorcode;
	}

	@Override
	public final String toString() {
		// Builds the app name, a hyphen, the numeric code, a newline and the display message; for
		// R05 that is the app name, "-100006", a line break and "DO NOT HONOR TRANS DECLINED ".
		// Because this output replaces the constant name, valueOf(toString()) throws
		// IllegalArgumentException; use name() to get "R05".
		return new StringBuilder(appName).append("-").append(mPayErrorcode).append("\n").append(displayMessage)
				.toString();
	}
}
