/*
 * Reads reply fields from a received frame; each reader has a second name that only delegates to
 * it. Call isValid first: it needs ten bytes and a matching checksum, since byte readers return 0
 * past the end and readBytes zero-fills.
 */
package unnamed;

import java.util.Arrays;

/**
 * A reply from the reader: the 'M' frame of PosFrame. The first payload byte is the result
 * (0 = OK), payload bytes 3-4 the data length, and the data starts at byte 9; offsets given to
 * the readers here count from the data.
 */
public class ResponseData extends PosFrame {

	public ResponseData(byte[] frame) {
		super(frame);
	}

	public final int result() {
		return getTag();
	}

	public final int readLength() {
		// Big-endian from payload bytes 3 and 4 (array 7 and 8): 0x01, 0x02 gives 258.
		return ((getPayloadByte(3) & 0xFF) << 8) | (getPayloadByte(4) & 0xFF);
	}

	public final int getLength() {
		return readLength();
	}

	public final byte[] readBytes(int offset, int length) {
		return Arrays.copyOfRange(getData(), 9 + offset, 9 + offset + length);
	}

	public final byte[] getBytes(int offset, int length) {
		return readBytes(offset, length);
	}

	public final byte byteAt(int index) {
		return getBodyByte(index);
	}

	public final byte getByte(int index) {
		return byteAt(index);
	}

	public final boolean isValid() {
		return getData().length >= 10 && verifyChecksum();
	}
}
