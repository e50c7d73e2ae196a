/*
 * Holds reader and terminal details and renders them as a JSON-like object string.
 */
package unnamed;

public final class TerminalInfo {
	String date;
	String sdkVersion;
	String audioVersion;
	String brand;
	String model;
	String communicationMode;

	String mcrResult;
	String iccResult;
	String terminalNoResult;
	String terminalNo;
	boolean dlResult;
	String tradingHours;

	@Override
	public final String toString() {
		// Values go in as they are, without escaping; a null field appears as the quoted text
		// null, and dlResult as "true" or "false".
		return "{\"mDate\":\"" + date +
				"\",\"terminalNo\":\"" + terminalNo +
				"\",\"sdkVersion\":\"" + sdkVersion + "\",\"audioVersion\":\"" + audioVersion +
				"\",\"brand\":\"" + brand + "\",\"model\":\"" + model +
				"\",\"MCRResult\":\"" + mcrResult + "\",\"ICCResutl\":\"" + iccResult +
				"\",\"GetterminalNoResult\":\"" + terminalNoResult + "\",\"communicationMode\":\"" +
				communicationMode + "\",\"DLResult\":\"" + dlResult + "\",\"tradingHours\":\"" +
				tradingHours + "\"}";
	}

}
