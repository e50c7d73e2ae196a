/*
 * Holds a BluetoothConnectedThread reference; neither constructor uses the ConnectionService it
 * receives.
 */
package unnamed;

public final class ConnectedThreadHolder {
    public BluetoothConnectedThread thread;

    private ConnectedThreadHolder(ConnectionService owner) {
    }

    public ConnectedThreadHolder(ConnectionService owner, byte unused) {
        this(owner);
    }
}
