/*
 * Opens an outgoing RFCOMM connection to one Bluetooth device on its own thread and, on success,
 * hands the socket to the owning ConnectionService. The constructor picks a secure or insecure
 * socket from owner.connType and the running device. start() then runs run(), which cancels
 * discovery and connects. On failure it marks connectionState as failed; on success, while holding
 * the owner's lock, it passes the socket on and starts the owner's read thread.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import com.dspread.xpos.QPOSService.BTCONNTYPE;
import com.dspread.xpos.bluetooth2mode.b$a;

import java.io.IOException;

/**
 * 该线程作为客户端运行，并通过绑定服务器设备建立连接端
 */
final class BluetoothClientThread implements Runnable {
    private ConnectionService owner;
    private final BluetoothSocket socket;
    private final BluetoothDevice device;
    private Thread thread;

    public BluetoothClientThread(ConnectionService owner, BluetoothDevice device) {
        this.owner = owner;
        this.thread = null;
        this.thread = new Thread(this);
        BluetoothSocket tempSocket = null;
        DebugLog.warning("BluetoothConnModel[SocketThread] Enter these server sockets");
        this.device = device;

        try {
            // AUTO uses the insecure socket on SDK 9 and later, except on the listed models, which
            // get the secure one; OLDAPI is always secure, NEWAPI always insecure, and any other
            // value leaves no socket.
            if (owner.connType == BTCONNTYPE.AUTO) {
                DebugLog.warning("+++++++++++++++++++BTCONNTYPE.AUTO");
                // These devices only work with the secure RFCOMM socket
                boolean useSecureSocket = false;
                if ((Build.MANUFACTURER.equals("Xiaomi") && Build.MODEL.equals("2013022") && Build.VERSION.RELEASE.equals("4.2.1")) || Build.MODEL.equals("Lenovo A820")) {
                    useSecureSocket = true;
                }

                if (useSecureSocket) {
                    tempSocket = device.createRfcommSocketToServiceRecord(ConnectionService.SPP_UUID);
                } else {
                    DebugLog.warning("+++++++++++++++++++auto api");
                    if (Build.VERSION.SDK_INT >= 9) {
                        tempSocket = device.createInsecureRfcommSocketToServiceRecord(ConnectionService.SPP_UUID);
                    } else {
                        tempSocket = device.createRfcommSocketToServiceRecord(ConnectionService.SPP_UUID);
                    }
                }
            } else if (owner.connType == BTCONNTYPE.OLDAPI) {
                DebugLog.warning("+++++++++++++++++++BTCONNTYPE.OLDAPI");
                tempSocket = device.createRfcommSocketToServiceRecord(ConnectionService.SPP_UUID);
            } else if (owner.connType == BTCONNTYPE.NEWAPI) {
                DebugLog.warning("+++++++++++++++++++BTCONNTYPE.NEWAPI");
                tempSocket = device.createInsecureRfcommSocketToServiceRecord(ConnectionService.SPP_UUID);
            } else {
                DebugLog.error("+++++++++++++++++++BTCONNTYPE ERROR!");
                tempSocket = null;
            }

            DebugLog.warning("BluetoothConnModel[SocketThread] Constructure: Get a BluetoothSocket for a connection, create Rfcomm");
        } catch (Exception e) {
            DebugLog.error("BluetoothConnModelcreate() failed" + e.toString());
        }

        this.socket = tempSocket;

    }

    public final void start() {
        this.thread.start();
    }

    @Override
    public final void run() {
        DebugLog.warning("BluetoothConnModelBEGIN SocketThread" + this);
        // Discovery is stopped first because an active scan slows down or disrupts connect().
        this.owner.adapter.cancelDiscovery();

        try {
            DebugLog.error("BluetoothConnModel----isConnected===" + this.owner.isSocketConnected(this.socket));
            this.socket.connect();
            Log.i("BluetoothConnModel", "[SocketThread] Return a successful connection");
        } catch (Exception e) {
            ConnectionService.showMessage(this.owner, "Unable to connect device: " + this.device.getName());
            DebugLog.error("BluetoothConnModel[SocketThread] Connection failed" + e.toString());

            try {
                this.socket.close();
                DebugLog.warning("BluetoothConnModel[SocketThread] Connect fail, close the client socket");
            } catch (IOException closeError) {
                DebugLog.error("BluetoothConnModelunable to close() socket during connection failure" + closeError.toString());
            } catch (Exception closeError) {
                DebugLog.error("BluetoothConnModelunable to close() socket during connection failure" + closeError.toString());
            }

            // Dropping the Thread reference marks this connector finished; start() must not be
            // called again afterwards.
            this.thread = null;
            ConnectionService.connectionState = b$a.CONNECTED_FAIL;
            return;
        }

        // Locking the owner keeps this handover from interleaving with the server thread's, which
        // takes the same lock before calling onConnectedSocket and startReadThread.
        synchronized(this.owner) {
            this.owner.onConnectedSocket(this.socket);
            this.owner.startReadThread();
            DebugLog.warning("BluetoothConnModel[SocketThread] " + this.device + " is connected.");
        }

        this.thread = null;
        DebugLog.warning("BluetoothConnModelEND mConnectThread");
    }
}
