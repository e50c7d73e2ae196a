/*
 * Listens for one incoming RFCOMM connection on a thread of its own and hands the accepted socket
 * to the owning ConnectionService. The constructor opens an insecure listening socket under
 * SPP_UUID. run() blocks in accept() until a client arrives or cancel() closes the socket from
 * another thread. In every case it ends by calling owner.onAcceptFinished().
 */
package unnamed;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/**
 * 此线程作为服务器端运行，建立通信接口。
 */
final class BluetoothServerThread implements Runnable {
    private ConnectionService owner;
    private boolean listening;
    private BluetoothServerSocket serverSocket;
    private Thread thread;

    public BluetoothServerThread(ConnectionService service) {
        this.owner = service;
        serverSocket = null;
        thread = null;
        listening = false;
        thread = new Thread(this);

        // This local shadows the field, which is assigned from it only at the end, so the field
        // stays null when listening fails.
        BluetoothServerSocket serverSocket = null;
        try {
            DebugLog.warning("BluetoothConnModel[ServerSocketThread] Enter the listen server socket");
            serverSocket = service.adapter.listenUsingInsecureRfcommWithServiceRecord("BluetoothConn", ConnectionService.SPP_UUID);
            DebugLog.warning("BluetoothConnModel[ServerSocketThread] serverSocket hash code = " + serverSocket.hashCode());
            this.listening = true;
        } catch (IOException e) {
            DebugLog.warning("BluetoothConnModel[ServerSocketThread] Constructure: listen() failed" + e.toString());
            e.printStackTrace();
            ConnectionService.showMessage(service, "Listen failed. Restart application again");
            this.listening = false;
            ConnectionService.setServerThread(service, null);
        }

        this.serverSocket = serverSocket;
        DebugLog.warning("BluetoothConnModel[ServerSocketThread] serverSocket name = " + String.valueOf(this.serverSocket));
    }

    public final void start() {
        this.thread.start();
    }

    /**
     * Closing the server socket makes a blocked accept() throw IOException, which is how run() is
     * stopped from outside.
     */
    public final void cancel() {
        DebugLog.warning("BluetoothConnModel[ServerSocketThread] disconnect " + this);

        try {
            DebugLog.warning("BluetoothConnModel[ServerSocketThread] disconnect serverSocket name = " + this.serverSocket.toString());
            this.serverSocket.close();
            DebugLog.warning("BluetoothConnModel[ServerSocketThread] mmServerSocket is closed.");
        } catch (IOException e) {
            DebugLog.warning("BluetoothConnModelclose() of server failed" + e.toString());
        }
    }

    @Override
    public final void run() {
        DebugLog.warning("BluetoothConnModelBEGIN ServerSocketThread " + this);

        BluetoothSocket socket;
        while(this.listening) {
            try {
                DebugLog.warning("BluetoothConnModel[ServerSocketThread] Enter while loop");
                DebugLog.warning("BluetoothConnModel[ServerSocketThread] serverSocket hash code = " + this.serverSocket.hashCode());
                socket = this.serverSocket.accept();
                DebugLog.warning("BluetoothConnModel[ServerSocketThread] Got client socket");
            } catch (IOException e) {
                DebugLog.warning("BluetoothConnModelaccept() failed" + e.toString());
                break;
            }

            // Only the first accepted socket is used: the handover happens under the owner's lock,
            // shared with the client thread, and the loop exits right after.
            if (socket != null) {
                synchronized(this.owner) {
                    DebugLog.warning("BluetoothConnModel[ServerSocketThread] " + socket.getRemoteDevice() + " is connected.");
                    this.owner.onConnectedSocket(socket);
                    this.owner.startReadThread();
                    break;
                }
            }
        }

        DebugLog.warning("BluetoothConnModel[ServerSocketThread] break from while");
        // Reached after success, accept failure or cancel alike, so the owner learns that
        // listening has ended.
        this.owner.onAcceptFinished();
    }
}
