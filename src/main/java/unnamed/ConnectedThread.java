/*
 * Owns one connected Bluetooth socket: run reads from it in a loop and passes each chunk to the
 * shared DataListener list, while write sends bytes from the caller's thread. Both sides report
 * trouble through the ConnectionHandler. A write failure posts code 32 and a read failure posts
 * code 2, each carrying the device and the exception text under the "exception" bundle key. cancel
 * and a read failure both set the cancelled flag and close the socket, which ends the read loop.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.dspread.xpos.bt2mode.dbridge.DBridgeDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class ConnectedThread extends Thread {
    private boolean cancelled;
    private final BluetoothSocket socket;
    private final DBridgeDevice device;
    private byte[] buffer;
    private final InputStream inputStream; // 接收数据流
    private final OutputStream outputStream; // 发送数据流
    private final ConnectionHandler handler;
    private ArrayList<DataListener> listeners;

    public ConnectedThread(final BluetoothSocket socket, final DBridgeDevice device, final ConnectionHandler handler, final ArrayList<DataListener> listeners) {
        this.cancelled = false;
        new StringBuilder("create ConnectedThread: ").append(device.getDeviceName()).toString();
        this.device = device;
        this.handler = handler;
        this.listeners = listeners;
        this.socket = socket;
        this.buffer = new byte[65536];
        // If getting either stream fails, the IOException is swallowed and that stream stays null.
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (final IOException e) {
        }
        inputStream = tmpIn;
        outputStream = tmpOut;
        this.cancelled = false;
    }

    /**
     * Closes the input stream, output stream and socket in turn, each in its own try, so one
     * failing close does not skip the rest. A null socket is ignored.
     */
    private static void closeSocket(final BluetoothSocket bluetoothSocket) {
        if (bluetoothSocket != null) {
            try {
                final InputStream inputStream = bluetoothSocket.getInputStream();
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                final OutputStream outputStream = bluetoothSocket.getOutputStream();
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            try {
                bluetoothSocket.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
    }

    public final void cancel() {
        this.cancelled = true;
        closeSocket(this.socket);
    }

    /**
     * Called from outside this thread; src must hold at least min(n, 65536) bytes, or arraycopy
     * throws.
     */
    public final void write(final byte[] src, final int n) {
        try {
            // Copies at most 64 KB of src into the staging buffer and writes what it copied; e.g.
            // n = 300 copies 300.
            final int min = Math.min(n, this.buffer.length);
            System.arraycopy(src, 0, this.buffer, 0, min);
            DebugLog.debug("write data in Connections's ConnectionThread:" + n);
            this.outputStream.write(this.buffer, 0, min);
            this.outputStream.flush();
        } catch (final IOException ex2) {
            // Write failures post code 32 with the device and the message to the handler; the
            // connection stays open.
            final Message obtainMessage = this.handler.obtainMessage(32);
            obtainMessage.obj = this.device;
            final Bundle data = new Bundle();
            data.putString("exception", ex2.getMessage());
            obtainMessage.setData(data);
            this.handler.sendMessage(obtainMessage);
            DebugLog.debug("Exception during write");
        }
    }

    public final DBridgeDevice getDevice() {
        return this.device;
    }

    @Override
    public final boolean equals(final Object o) {
        return o != null && o instanceof ConnectedThread && ((ConnectedThread) o).device.equals(this.device);
    }

    @Override
    public final void run() {
        Log.i("DBridgeConnectedThread", "BEGIN mConnectedThread");
        // This one array is reused for every read and published as device.buffer. A listener must
        // copy the bytes before returning if it needs them after the next read.
        final byte[] buffer = new byte[1024];
        while (!this.cancelled) {
            try {
                // Blocks until data arrives; closing the socket from cancel makes it throw, which
                // leads to the catch below.
                final int read = this.inputStream.read(buffer);
                this.device.buffer = buffer;
                this.device.length = read;
                if (this.listeners != null) {
                    final ArrayList clone = (ArrayList) this.listeners.clone();
                    final int size = clone.size();
                    int i = 0;
                    while (i < size) {
                        final DataListener dataListener = (DataListener) clone.get(i);
                        // Delivery is skipped while the device reports not connected, but the read
                        // still consumes the bytes.
                        if (this.device.isConnected() && dataListener != null) {
                            final DBridgeDevice device = this.device;
                            dataListener.onDataReceived(this.device.buffer, this.device.length);
                        }
                        ++i;
                    }
                }
            } catch (IOException e) {
                Log.i("DBridgeConnectedThread", "disconnected", e);
                final String message = e.getMessage();
                // After cancel the socket is already closed, so it is closed here only when the
                // failure came from the link itself. Code 2 is posted in both cases.
                if (!this.cancelled) {
                    this.cancelled = true;
                    closeSocket(this.socket);
                }
                if (this.device != null) {
                    this.device.setConnected(false);
                    this.device.setConnectStatus(DBridgeDevice.ConnectStatus.STATUS_DISCONNECTED);
                }
                final Message obtainMessage = this.handler.obtainMessage(2);
                obtainMessage.obj = this.device;
                final Bundle data = new Bundle();
                data.putString("exception", message);
                obtainMessage.setData(data);
                this.handler.sendMessage(obtainMessage);
            }
        }
    }
}
