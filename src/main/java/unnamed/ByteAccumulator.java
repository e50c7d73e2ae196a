/*
 * Builds one byte array from chunks appended in order and hands it back whole through getBuffer.
 */
package unnamed;

public final class ByteAccumulator {
	private byte[] buffer = null;
	private static byte[] zeroByte = new byte['\001'];
	static {
		zeroByte[0] = 0;
	}

	public final void append(byte[] data) {

		if (data != null && data.length != 0) {
			int bl = data.length;
			int al = this.buffer == null ? 0 : this.buffer.length;
			// Each call reallocates, so appending 3 bytes to 5 makes a new 8-byte array; null or
			// empty input changes nothing.
			byte[] tmpBuf = new byte[bl + al];
			if (al > 0) {
				System.arraycopy(this.buffer, 0, tmpBuf, 0, al);
			}
			System.arraycopy(data, 0, tmpBuf, al, bl);
			this.buffer = tmpBuf;
		}

	}

	public final byte[] getBuffer() {
		return this.buffer;
	}
}
