/*
 * Receives each socket an accept thread takes from its server socket.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;

public interface SocketAcceptListener {
    void onSocketAccepted(BluetoothSocket bluetoothSocket);
}
