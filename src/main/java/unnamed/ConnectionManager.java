/*
 * Turns a newly connected socket into a running ConnectedThread and records it in the
 * ThreadRegistry as the only thread for its device. It then marks the device connected and posts
 * code 1 to the handler. The listeners list is handed by reference to each thread, so changes made
 * to that list object reach running threads.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;
import android.os.Message;

import com.dspread.xpos.bt2mode.dbridge.DBridgeDevice;

import java.util.ArrayList;

public final class ConnectionManager {
    private ConnectionHandler handler;
    public ThreadRegistry threadList;
    public ArrayList<DataListener> listeners;

    public ConnectionManager(final ConnectionHandler handler) {
        this.handler = handler;
        this.threadList = new ThreadRegistry(this);
        final ThreadRegistry threadList = this.threadList;
        synchronized (threadList.lock) {
            threadList.threads.clear();
        }
    }

    final void onConnected(final BluetoothSocket socket, final DBridgeDevice device) {
        DebugLog.debug("connected:" + device + "socket:" + socket);
        final ConnectedThread connectedThread = new ConnectedThread(socket, device, this.handler, this.listeners);
        // The thread starts reading before it is registered and before the device is flagged
        // connected. run delivers data only while the device reports connected.
        connectedThread.start();
        final ThreadRegistry threadList = this.threadList;
        // An older thread for an equal device is taken out of the registry so findThread returns
        // the new one.
        final ConnectedThread threadBydevice = threadList.findThread(connectedThread.getDevice());
        if (null != threadBydevice) {
            synchronized (threadList.lock) {
                threadList.threads.remove(threadBydevice);
            }
        }
        synchronized (threadList.lock) {
            threadList.threads.add(connectedThread);
        }
        if (null != device) {
            device.setConnected(true);
            device.setConnectStatus(DBridgeDevice.ConnectStatus.STATUS_CONNECTED);
        }
        final Message obtainMessage = this.handler.obtainMessage(1);
        obtainMessage.obj = device;
        this.handler.sendMessage(obtainMessage);
        DebugLog.debug("connected, after send message.");
    }
}
