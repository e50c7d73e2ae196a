/*
 * Receives connection, connection-failure and write-failure events from BluetoothController.
 */
package unnamed;

public interface BluetoothEventListener {
	public void onConnected();
	public void onConnectFailed();
    public void onWriteFailed();
}
