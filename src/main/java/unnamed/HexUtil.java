package unnamed;

import java.util.Arrays;

/**
 * The hex conversions the card-reader code calls, under one name: they delegate to HexUtil2 and
 * CardReaderHelper. Output is uppercase, two characters per byte.
 */
public final class HexUtil {

	/**
	 * Null gives null.
	 */
	public static String bytesToHex(byte[] data) {
		return CardReaderHelper.bytesToHex(data);
	}

	/**
	 * Null-safe, for log text: null gives null.
	 */
	public static String toHexString(byte[] data) {
		return CardReaderHelper.bytesToHex(data);
	}

	/**
	 * The hex text of a tag's bytes, used as a map key.
	 */
	public static String normalize(byte[] value) {
		return CardReaderHelper.bytesToHex(value);
	}

	public static String toHex(byte[] data) {
		return HexUtil2.toHex(data);
	}

	/**
	 * The hex of length bytes starting at offset.
	 */
	public static String rangeToHex(byte[] data, int offset, int length) {
		return HexUtil2.toHex(Arrays.copyOfRange(data, offset, offset + length));
	}

	/**
	 * An odd length gets a leading zero; null or "" gives an empty array.
	 */
	public static byte[] hexToBytes(String hex) {
		return CardReaderHelper.hexToBytes(hex);
	}

	/**
	 * Both letter cases; any other character throws NumberFormatException.
	 */
	public static byte[] fromHex(String hex) {
		return HexUtil2.fromHex(hex);
	}
}
