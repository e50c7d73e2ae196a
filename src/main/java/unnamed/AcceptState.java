/*
 * Holds what an accept thread reads: the default Bluetooth adapter, the listener for accepted
 * sockets, the secure flag and the thread slot.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;

final class AcceptState
{
    AcceptThread      acceptThread;
    BluetoothAdapter  adapter;
    SocketAcceptListener      listener;
    boolean           secure;
    
    public AcceptState(final SocketAcceptListener listener, final boolean secure) {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.listener = listener;
        this.secure = secure;
    }
}
