/*
 * Moves data over an already connected socket: write() sends a string converted by
 * CardReaderHelper.hexToBytes, and run() polls the input stream and feeds each chunk to the
 * owner's readHandler. The constructor records the socket as owner.connectedSocket and opens both
 * streams; start() must follow. Both directions share the owner's counters and connectionState. A
 * write failure closes the owner's socket and a read failure disconnects it.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;

import com.dspread.xpos.bluetooth2mode.b$a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 线程被连接后传送数据。
 */
public final class BluetoothConnectedThread implements Runnable {
    private Thread thread;
    private InputStream inputStream;
    private OutputStream outputStream;
    private ConnectionService owner;

    private BluetoothConnectedThread(ConnectionService owner, BluetoothSocket socket) {
        this.owner = owner;
        this.thread = null;
        this.thread = new Thread(this, socket.getRemoteDevice().toString());
        owner.connectedSocket = socket;
        InputStream input = null;
        OutputStream output = null;

        try {
            input = socket.getInputStream();
            output = socket.getOutputStream();
            DebugLog.warning("BluetoothConnModel[ConnectedThread] Constructure: Set up bluetooth socket i/o stream");
        } catch (IOException e) {
            DebugLog.error("BluetoothConnModel[ConnectedThread] temp sockets not created" + e.toString());
        }

        this.inputStream = input;
        this.outputStream = output;
    }

    public final void start() {
        this.thread.start();
    }

    public final boolean write(String data) {
        try {
            // writeCount grows by the string's character count before the write, so it also counts
            // data whose write then fails.
            this.owner.writeCount += data.length();
            this.outputStream.write(CardReaderHelper.hexToBytes(data.toString()));
            return true;
        } catch (IOException e) {
            // A failed write marks the link as not connected and closes the shared socket; the
            // caller sees false.
            ConnectionService.connectionState = b$a.NOCONNECT;
            this.owner.closeSocket(this.owner.connectedSocket);
            return false;
        }
    }

    @Override
    public final void run() {
        DebugLog.warning("BluetoothConnModelBEGIN ConnectedThread" + this);
        // Counters reset for each connection, and connectionState becomes CONNECTED only once
        // reading starts.
        ConnectionService.setReadCount(this.owner, 0);
        this.owner.writeCount = 0;
        DebugLog.warning("BluetoothConnModel================read start==================");
        ConnectionService.connectionState = b$a.CONNECTED;

        while (this.owner.isSocketConnected(this.owner.connectedSocket)) {
            int count;
            try {
                count = this.inputStream.available();
            } catch (Exception e) {
                ConnectionService.showMessage(this.owner, "Exception during available()\n" + e);
                this.owner.disconnectSocket(this.owner.connectedSocket);
                DebugLog.error("BluetoothConnModelException during available()\n" + e.toString());
                break;
            }

            // With nothing available the loop polls again at once, so read() is entered only when
            // data is already waiting.
            if (count == 0) {
                continue;
            }

            try {
                byte[] buffer = new byte[1024];
                DebugLog.warning("BluetoothConnModel>>>>>>>>>>>read start >>>>>>>>>>>>>>>>>");
                count = this.inputStream.read(buffer, 0, 1024);
                DebugLog.warning("BluetoothConnModel>>>>>>>>>>>read end >>>>>>>>>>>>>>>>>");
                // count is the number of bytes actually read, at most 1024, so only that prefix of
                // the buffer is appended.
                this.owner.readHandler.append(buffer, count);
            } catch (IOException e) {
                this.owner.disconnectSocket(this.owner.connectedSocket);
                DebugLog.error("BluetoothConnModel[ConnectedThread] disconnect the socket");
                e.printStackTrace();
                break;
            }
        }

    }

    BluetoothConnectedThread(ConnectionService owner, BluetoothSocket socket, byte unused) {
        this(owner, socket);
    }
}
