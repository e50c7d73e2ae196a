/*
 * Keeps the list of live ConnectedThreads, guarded by a lock object that ConnectionManager also
 * synchronizes on when adding and removing entries. findThread matches by device equality, and
 * cancelAll closes every registered connection before emptying the list.
 */
package unnamed;

import com.dspread.xpos.bt2mode.dbridge.DBridgeDevice;

import java.util.ArrayList;
import java.util.List;

public final class ThreadRegistry {
    List<ConnectedThread> threads;
    byte[] lock;

    ThreadRegistry(final ConnectionManager connectionManager) {
        this.threads = new ArrayList<ConnectedThread>();
        this.lock = new byte[0];
    }

    public ConnectedThread findThread(final DBridgeDevice device) {
        synchronized (this.lock) {
            for (final ConnectedThread connectedThread : this.threads) {
                // device must be non-null, since equals is called on it.
                if (device.equals(connectedThread.getDevice())) {
                    return connectedThread;
                }
            }
            return null;
        }
    }

    public final void cancelAll() {
        synchronized (this.lock) {
            for (final ConnectedThread connectedThread : this.threads) {
                if (connectedThread != null) {
                    connectedThread.cancel();
                }
            }
        }
        this.threads.clear();
    }
}
