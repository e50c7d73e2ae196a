/*
 * Collects incoming chunks into the owner's read buffer, which holds at most 10240 bytes, and
 * starts processing when the owner's field e is true.
 */
package unnamed;

public class ReadHandler {
	
	public final BluetoothConnModel owner;

	public ReadHandler(BluetoothConnModel owner) {
		this.owner = owner;
	}

	public void append(byte[] data, int length) {
		// A chunk that would go past 10240 is dropped whole: with 10000 stored, 300 more are
		// ignored and the count stays 10000.
		if ((BluetoothConnModel.getReadCount(this.owner) + length) <= 10240) {
			System.arraycopy(data, 0, BluetoothConnModel.getReadBuffer(this.owner), BluetoothConnModel.getReadCount(this.owner), length);
			BluetoothConnModel.setReadCount(this.owner, BluetoothConnModel.getReadCount(this.owner) + length);
			DebugLog.warning("MESSAGE_READ" + BluetoothConnModel.getReadCount(this.owner));
			if (this.owner.e) {
				this.owner.isReceiving = false;
				BluetoothConnModel.processReceivedData(this.owner);
			}
		}
	}

	public ReadHandler(BluetoothConnModel owner, byte unused) {
		this(owner);
	}
}
