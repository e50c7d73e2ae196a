/*
 * Carries the reader's serial link over Bluetooth. start runs a server thread that listens, and
 * connect runs a client thread that dials. Either one stores the socket in connectedSocket, calls
 * onConnectedSocket and then startReadThread, and the read thread sends what it reads to
 * readHandler. Writes go through the same connected thread. The link state is static, so every
 * instance shares one state.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.dspread.xpos.QPOSService.BTCONNTYPE;
import com.dspread.xpos.bluetooth2mode.b$a;

import java.io.IOException;
import java.util.UUID;

/**
 * The reader's two-mode Bluetooth link: it listens for the reader through a server thread, or
 * connects to it through a client thread, and then reads on a connected thread that hands every
 * chunk to the read handler. The link state is static, shared like the model's connected flag.
 */
public final class ConnectionService {
    // The serial port profile, which the reader speaks.
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Volatile because the server, client and read threads write it while UI code reads it.
     */
    public static volatile b$a connectionState = b$a.NOCONNECT;

    private final Context context;
    final BluetoothAdapter adapter;
    final ReadHandler readHandler;
    BTCONNTYPE connType = BTCONNTYPE.AUTO;
    private int bondTimeout;
    private BluetoothServerThread serverThread;
    /**
     * Holds the current connected thread; write and startReadThread both reach it through this
     * holder.
     */
    private final ConnectedThreadHolder connected = new ConnectedThreadHolder(this, (byte) 0);
    /**
     * Volatile because it is set on a worker thread and read by stop and disconnect.
     */
    volatile BluetoothSocket connectedSocket;
    int writeCount;
    private int readCount;

    public ConnectionService(Context context, ReadHandler readHandler) {
        this.context = context;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.readHandler = readHandler;
    }

    public static b$a getConnectedState() {
        return connectionState;
    }

    public static void setConnectedState(b$a state) {
        connectionState = state;
    }

    /**
     * Static setters that give the worker threads access to private fields.
     */
    static void setReadCount(ConnectionService service, int readCount) {
        service.readCount = readCount;
    }

    static void showMessage(ConnectionService service, String message) {
        SdkUtils.showMessage(service.context, message);
    }

    static void setServerThread(ConnectionService service, BluetoothServerThread serverThread) {
        service.serverThread = serverThread;
    }

    public void configure(BTCONNTYPE connType) {
        this.connType = connType;
    }

    public void configure(int bondTimeout) {
        this.bondTimeout = bondTimeout;
    }

    public boolean isAvailable() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean isConnected() {
        return connectionState == b$a.CONNECTED;
    }

    /** Starts listening for the reader. */
    public synchronized void start() {
        // Each call creates and starts a new server thread.
        serverThread = new BluetoothServerThread(this);
        serverThread.start();
    }

    public synchronized void stop() {
        if (serverThread != null) {
            serverThread.cancel();
            serverThread = null;
        }
        // Sets the state to NOCONNECT and closes any connected socket.
        disconnectSocket(connectedSocket);
    }

    /** Connects to the reader; the state leaves NOCONNECT once the client thread is done. */
    public synchronized void connect(BluetoothDevice device) {
        // Reset before the client thread starts, so isConnected is false until that thread
        // reports.
        connectionState = b$a.NOCONNECT;
        new BluetoothClientThread(this, device).start();
    }

    public synchronized void disconnect(String address) {
        BluetoothSocket socket = connectedSocket;
        // Closes only when the open socket belongs to that address; otherwise nothing changes.
        // This path leaves the state DISCONNECTED, while stop leaves NOCONNECT.
        if (socket != null && socket.getRemoteDevice().getAddress().equals(address)) {
            closeSocket(socket);
            connectionState = b$a.DISCONNECTED;
        }
    }

    /** Sends a command given in hex. */
    public boolean write(String hex) {
        // The thread is read into a local once; no connected thread gives false.
        BluetoothConnectedThread thread = connected.thread;
        return thread != null && thread.write(hex);
    }

    void onConnectedSocket(BluetoothSocket socket) {
        connected.thread = new BluetoothConnectedThread(this, socket, (byte) 0);
    }

    void startReadThread() {
        // onConnectedSocket must run first, or the holder's thread is null and this throws.
        connected.thread.start();
    }

    void onAcceptFinished() {
        serverThread = null;
    }

    void disconnectSocket(BluetoothSocket socket) {
        connectionState = b$a.NOCONNECT;
        closeSocket(socket);
    }

    boolean isSocketConnected(BluetoothSocket socket) {
        return socket != null && socket.isConnected();
    }

    /**
     * A close failure is only printed, so callers never see it.
     */
    void closeSocket(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
