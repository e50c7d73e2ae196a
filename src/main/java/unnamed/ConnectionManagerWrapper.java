/*
 * Combines a listening path and an outgoing path, both of which end in pool.onConnected. An
 * AcceptState keeps the current accept thread, and at most one ConnectThread runs at a time. The
 * public methods that change these threads are synchronized on the wrapper, so start, stop,
 * connect and disconnect don't interleave. ConnectThread reads adapter, bondingEnabled, pool and
 * handler straight from here.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.dspread.xpos.bt2mode.dbridge.DBridgeDevice;

/**
 * ConnectionManager的二次包装器。
 */

public final class ConnectionManagerWrapper implements SocketAcceptListener {
    /**
     * Read by ConnectThread.run: when false, no bond is attempted before the socket connect.
     */
    public boolean bondingEnabled = true;
    private AcceptState acceptController;
    /**
     * getDefaultAdapter gives null on hardware without Bluetooth.
     */
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public ConnectionManager pool;
    private boolean secure = true;
    ConnectThread connectThread;
    final ConnectionHandler handler;

    public ConnectionManagerWrapper(ConnectionHandler handler) {
        this.handler = handler;
        this.pool = new ConnectionManager(handler);
    }

    /**
     * Each call replaces any running accept thread and also drops an outgoing connect in progress,
     * so only one listener and no connect thread remain.
     */
    public final synchronized void startAccepting() {
        if (this.acceptController == null) {
            this.acceptController = new AcceptState(this, this.secure);
        }

        AcceptState state = this.acceptController;
        if (state.acceptThread != null) {
            state.acceptThread.cancel();
        }

        state.acceptThread = new AcceptThread(state);
        state.acceptThread.start();
        if (this.connectThread != null) {
            this.connectThread.cancel();
            this.connectThread = null;
        }

    }

    public final synchronized void stopAll() {
        if (this.acceptController != null) {
            AcceptState state = this.acceptController;
            if (state.acceptThread != null) {
                state.acceptThread.cancel();
            }

            // Nulling the state makes the next startAccepting build a fresh AcceptState.
            this.acceptController = null;
        }

        if (this.connectThread != null) {
            this.connectThread.cancel();
            this.connectThread = null;
        }

        if (this.pool != null) {
            this.pool.threadList.cancelAll();
        }

    }

    /**
     * Only stops the bond wait; a socket connect already under way is not closed.
     */
    public final synchronized void cancelConnect() {
        if (this.connectThread != null) {
            this.connectThread.cancelConnect();
        }

    }

    @Override
    public final void onSocketAccepted(BluetoothSocket socket) {
        // The registry can return null for an unknown remote; the pool still receives the socket
        // in that case, with a null device.
        DBridgeDevice device = DeviceRegistry.getInstance().getDevice(socket.getRemoteDevice());
        if (device != null) {
            device.setDirection(DBridgeDevice.Direction.DIRECTION_BACKWARD);
            device.updateBondStatus();
        }

        this.pool.onConnected(socket, device);
    }

    /**
     * reconnect is passed to ConnectThread as its bond timeout in seconds.
     */
    public final synchronized void connect(DBridgeDevice device, int reconnect) {
        String message = "connect to: " + device;
        if (this.connectThread != null) {
            this.connectThread.cancel();
            this.connectThread = null;
        }

        device.updateBondStatus();
        // The device is shown as BONDING at once, before the thread has called createBond, so the
        // UI sees the change right away.
        if (this.bondingEnabled && device.getBondStatus().equals(DBridgeDevice.BondStatus.STATE_BONDNONE)) { //this device is bond?
            device.setBondStatus(DBridgeDevice.BondStatus.STATE_BONDING);
        }

        if (device != null && !device.isConnected()) {
            device.setConnectStatus(DBridgeDevice.ConnectStatus.STATUS_CONNECTTING); //update the device's state as connecting
        }

        this.connectThread = new ConnectThread(this, device, reconnect); //create a connecting thread
        this.connectThread.start();
    }

    public final synchronized void disconnect(DBridgeDevice device) {
        // No connected thread means the link is already gone, so this only logs.
        ConnectedThread connection = this.pool.threadList.findThread(device);
        BluetoothConnManager.log("try to release connection:" + connection);
        if (connection == null) {
            BluetoothConnManager.log("The device[" + device + "] may has been closed.");
        } else {
            if (device != null) {
                device.setConnectStatus(DBridgeDevice.ConnectStatus.STATUS_DISCONNECTTING);
            }

            connection.cancel();
        }

    }
}
