/*
 * Converts between bytes and hex. toHex and fromHex are done here, and the other conversions call
 * CardReaderHelper.
 */
package unnamed;

import java.util.Arrays;

/**
 * The hex conversions the card-reader and printer code calls, under one name; some delegate to
 * CardReaderHelper. Output is uppercase, two characters per byte.
 */
public final class HexUtil {
	/**
	 * ASCII codes of 0–9 then A–F, indexed by nibble value.
	 */
	private static final char[] hexDigits = { 48, 49, 50, 51, 52, 53, 54, 55,
			56, 57, 65, 66, 67, 68, 69, 70 };
	/**
	 * Scratch for fromHex, a static field shared by every call.
	 */
	private static int digitValue;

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

	/**
	 * Uppercase output with two characters per byte: {0x0A, (byte) 0xFF} gives "0AFF".
	 */
	public static String toHex(byte[] data) {
		return toHex(data, 0, data.length);
	}

	/**
	 * offset + length must stay within data, or the loop throws ArrayIndexOutOfBoundsException.
	 */
	public static String toHex(byte[] data, int offset, int length) {
		StringBuffer buffer = new StringBuffer(length * 2);
		for (int i = 0; i < length; i++) {
			// For (byte) 0xAB, n is -85: n & 0xF0 is 0xA0, shifted to 10, which gives 'A', and n &
			// 0xF is 11, which gives 'B'.
			int n = data[i + offset];

			// The byte is sign-extended to int, but the masks keep both indices in 0 to 15.
			char c0 = hexDigits[(n & 0xF0) >> 4];

			char c1 = hexDigits[(n & 0xF)];

			buffer.append(c0);
			buffer.append(c1);
		}

		return buffer.toString();
	}

	/**
	 * The hex of length bytes starting at offset.
	 */
	public static String rangeToHex(byte[] data, int offset, int length) {
		// copyOfRange pads with zero bytes when offset + length runs past the array, so the text
		// then ends in "00"s.
		return toHex(Arrays.copyOfRange(data, offset, offset + length));
	}

	/**
	 * An odd length gets a leading zero; null or "" gives an empty array.
	 */
	public static byte[] hexToBytes(String hex) {
		return CardReaderHelper.hexToBytes(hex);
	}

	/**
	 * Accepts both letter cases; any other character throws NumberFormatException. An odd length
	 * adds a leading zero nibble: "ABC" gives {0x0A, 0xBC}.
	 */
	public static byte[] fromHex(String hex) {
		int len = hex.length();
		// Rounds up for odd lengths: "ABC" gives 2 bytes.
		byte[] buf = new byte[(len + 1) / 2];

		int i = 0;
		// an odd-length string starts with a low nibble
		int j = 1;
		if (len % 2 == 1) {
			j = 0;
		}
		for (int byteVal = 0; i < len; i++) {
			int c = hex.charAt(i);
			// Digits, then uppercase, then lowercase letters.
			if ((c >= 48) && (c <= 57)) {
				digitValue = (c - 48);
			} else if ((c >= 65) && (c <= 70)) {
				digitValue = (10 + (c - 65));
			} else {
				if ((c < 97) || (c > 102)) {
					throw new NumberFormatException("Invalid hex digit '"
							+ String.valueOf((char) c) + "'.");
				}
				digitValue = (10 + (c - 97));
			}

			// Tracing "ABC": 'A' is a low nibble, so buf[0] = 0x0A. Then 'B' sets byteVal to 0xB0,
			// and 'C' adds 12, so buf[1] = 0xBC.
			if (j != 0) {
				byteVal = digitValue << 4;
			} else {
				byteVal += digitValue;
				// i/2 lands on the right byte for both even and odd lengths.
				buf[(i / 2)] = ((byte) byteVal);
			}

			// Alternates high and low nibbles from here on.
			if (j != 0) {
				j = 0;
			} else {
				j = 1;
			}
		}

		return buf;
	}
}
