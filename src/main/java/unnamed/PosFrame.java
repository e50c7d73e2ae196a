/*
 * Builds and reads reader frames: a 0x4d lead byte, a length in bytes 1-2, byte 3, then a payload
 * of tag, instruction, param and a two-byte body length, the body from byte 9, and a trailing XOR
 * checksum. The sizing constructor lays out an empty frame; callers fill it with the setters and
 * setBody, then call updateChecksum last, since the checksum covers every earlier byte. Received
 * frames are wrapped by the byte-array constructor and checked with verifyChecksum.
 */
package unnamed;

import static unnamed.CardReaderHelper.bytesToHex;

public class PosFrame {
	private byte[] data;
	/**
	 * Body size asked for on a built frame, or the whole array length on a wrapped one; only
	 * isEmpty reads it.
	 */
	private int length;

	protected PosFrame() {
		data = new byte[0];
		length = 0;
	}

	public PosFrame(int numBytes) {
		length = numBytes;
		// Ten bytes of framing: four header bytes, five payload header bytes and one checksum
		// byte; numBytes 3 gives 13 bytes and a length field of 9.
		int numBytesToAllocate = 10 + numBytes;
		data = new byte[numBytesToAllocate];
		data[1] = 0;
		byte[] lengthBytes = CardReaderHelper.intToHex(numBytesToAllocate - 4);
		// A one-byte length goes in byte 2 with byte 1 left zero; a two-byte length fills bytes 1
		// and 2.
		if (lengthBytes.length == 1) {
			data[2] = lengthBytes[0];
		} else {
			data[1] = lengthBytes[0];
			data[2] = lengthBytes[1];
		}
		data[0] = 0x4d;
	}

	public PosFrame(byte[] frame) {
		data = frame;
		length = frame.length;
	}

	public final byte[] getData() {
		return data;
	}

	protected final byte getTag() {
		return getPayloadByte(0);
	}

	protected final byte getParam1() {
		return getPayloadByte(2);
	}

	protected final byte getInstruction() {
		return getPayloadByte(1);
	}

	protected final byte getLengthHigh() {
		return data[3];
	}

	public final void updateChecksum() {
		byte checksum = xorChecksum();
		data[data.length - 1] = checksum;
	}

	public final boolean verifyChecksum() {
		byte checksum = xorChecksum();
		if (checksum == data[data.length - 1])
			return true;
		else
			return false;
	}

	protected final boolean isEmpty() {
		boolean isEmpty = length == 0;
		return isEmpty;
	}

	protected final byte getPayloadByte(int i) {
		int dataIdx = 4 + i;
		// Reads past the end return 0 instead of throwing, so a short frame reads as zeros.
		return dataIdx < data.length ? data[dataIdx] : 0;
	}

	protected final byte getBodyByte(int i) {
		// The body starts five bytes after the payload start, at array index 9.
		int dataIdx = 4 + i + 5;
		return dataIdx < data.length ? data[dataIdx] : 0;
	}

	private void setPayloadByte(int i, byte b) {
		data[4 + i] = b;
	}

	public final void setTag(byte tag) {
		setPayloadByte(0, tag);
	}

	public final void setInstruction(byte instruction) {
		setPayloadByte(1, instruction);
	}

	public final void setParam1(byte param) {
		setPayloadByte(2, param);
	}

	public final void setLengthHigh(byte lengthHigh) {
		data[3] = lengthHigh;
	}

	private byte xorChecksum() {
		byte checksum = data[0];
		// Covers every byte but the last, which holds the checksum itself.
		for (int i = 1; i < (data.length - 1); ++i) {
			checksum ^= data[i];
		}
		return checksum;
	}

	protected static byte[] computeMac(byte[] src, int dataLen) {
		byte tcKey[] = new byte[8];
		DebugLog.warning("mac[" + dataLen + "] src:" + bytesToHex(src));
		// Rounds dataLen+1 up to a multiple of 8, so at least one zero byte is always padded: 10
		// gives 16, and 7 also gives 16.
		int dataLenAdjusted = 8 - (dataLen + 1) % 8 + (dataLen + 1);
		byte bytes[] = new byte[dataLenAdjusted];
		System.arraycopy(src, 0, bytes, 0, dataLen);
		for (int j = dataLen; j < dataLenAdjusted; j++)
			bytes[j] = 0;

		byte payload[] = new byte[8];
		// Folds the padded data into one 8-byte block by XORing byte i into position i mod 8.
		for (int i = 0; i < dataLenAdjusted; i++)
			payload[i % 8] = (byte) (payload[i % 8] ^ bytes[i]);

		DebugLog.warning("mac payload:" + bytesToHex(payload));
		byte[] mac = CardReaderHelper.desEncrypt(tcKey, payload);
		DebugLog.warning("mac:" + bytesToHex(mac));
		return mac;
	}

	public final void setBody(byte[] b) {
		int numBytes = b.length;
		byte byte1 = 0;
		setPayloadByte(3, byte1);
		byte a[] = CardReaderHelper.intToHex(numBytes);
		if (a.length == 1) {
			setPayloadByte(4, a[0]);
		} else {
			setPayloadByte(3, a[0]);
			setPayloadByte(4, a[1]);
		}
		// The frame must have room for b.length bytes from index 9 or arraycopy throws; the
		// checksum is not updated here.
		System.arraycopy(b, 0, data, 4 + 5, b.length);
	}

}
