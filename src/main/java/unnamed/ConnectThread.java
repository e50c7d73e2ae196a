/*
 * Bonds with a reader and then opens a link to it on a worker thread, so the caller never blocks.
 * run stops discovery and, when the wrapper's bondingEnabled is set, bonds first. It then opens a
 * secure RFCOMM socket and passes it with the device to the wrapper's pool. Any failure goes
 * through failed(), which marks the device and posts message 4 to the wrapper's handler. The
 * volatile cancelled flag is shared with the calling thread and silences that report after a
 * cancel.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Message;

import com.dspread.xpos.bt2mode.dbridge.DBridgeDevice;

import java.io.IOException;

/**
 * Connects to one bridge device: bonds first when the manager asks for it, waiting up to the given
 * number of seconds, then opens the RFCOMM link and hands it to the pool. A failure marks the
 * device STATUS_CONNECTFAILED and posts message 4.
 */
final class ConnectThread extends Thread {
    private final ConnectionManagerWrapper manager;
    private final DBridgeDevice device;
    private final int bondTimeout;
    private volatile boolean cancelled = false;
    private volatile BluetoothSocket socket;

    ConnectThread(ConnectionManagerWrapper manager, DBridgeDevice device, int bondTimeout) {
        this.manager = manager;
        this.device = device;
        this.bondTimeout = bondTimeout;
    }

    @Override
    public void run() {
        BluetoothDevice remote = this.device.getDevice();
        // Discovery is stopped first because an active inquiry slows down or breaks RFCOMM
        // connects.
        this.manager.adapter.cancelDiscovery();
        if (this.manager.bondingEnabled && !bond(remote)) {
            failed();
            return;
        }
        try {
            this.socket = remote.createRfcommSocketToServiceRecord(DBridgeDevice.SERVICE_UUID);
            this.socket.connect();
        } catch (IOException e) {
            // The half-open socket is closed before the failure is reported, so nothing is left to
            // the pool.
            closeSocket();
            failed();
            return;
        }
        // The pool takes over the socket from here on; this thread never closes a socket that
        // connected.
        this.manager.pool.onConnected(this.socket, this.device);
    }

    // Polls every 100 ms; the device's bond state ends BONDED, BONDFAILED or BOND_OVERTIME.
    private boolean bond(BluetoothDevice remote) {
        if (remote.getBondState() != BluetoothDevice.BOND_BONDED) {
            if (!remote.createBond()) {
                this.device.setBondStatus(DBridgeDevice.BondStatus.STATE_BONDFAILED);
                return false;
            }
            boolean bonding = false;
            // Each pass sleeps 100 ms, so bondTimeout * 10 passes give bondTimeout seconds: a
            // value of 30 gives up after 300 polls.
            for (int waited = 0; remote.getBondState() != BluetoothDevice.BOND_BONDED; waited++) {
                if (this.cancelled) {
                    return false;
                }
                int state = remote.getBondState();
                // BOND_NONE is only counted as failure after BOND_BONDING has been seen once,
                // because the state can still read NONE right after createBond returns.
                if (state == BluetoothDevice.BOND_BONDING) {
                    bonding = true;
                } else if (bonding && state == BluetoothDevice.BOND_NONE) {
                    this.device.setBondStatus(DBridgeDevice.BondStatus.STATE_BONDFAILED);
                    return false;
                }
                if (waited >= this.bondTimeout * 10) {
                    this.device.setBondStatus(DBridgeDevice.BondStatus.STATE_BOND_OVERTIME);
                    return false;
                }
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        this.device.setBondStatus(DBridgeDevice.BondStatus.STATE_BONDED);
        return true;
    }

    // Nothing is reported once the connect was cancelled.
    private void failed() {
        if (this.cancelled) {
            return;
        }
        this.device.setConnectStatus(DBridgeDevice.ConnectStatus.STATUS_CONNECTFAILED);
        Message message = this.manager.handler.obtainMessage(4);
        message.obj = this.device;
        this.manager.handler.sendMessage(message);
    }

    /** Stops waiting for the bond. */
    public void cancelConnect() {
        this.cancelled = true;
    }

    /**
     * Closing the socket makes a blocked connect() throw IOException, and because cancelled is
     * already set, failed() then posts nothing.
     */
    public void cancel() {
        cancelConnect();
        closeSocket();
    }

    private void closeSocket() {
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException e) {
            }
        }
    }
}
