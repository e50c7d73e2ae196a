/*
 * Listens for incoming RFCOMM connections on one server socket and hands each accepted socket to
 * the owner's listener. The constructor opens the socket from the owner's adapter and secure flag.
 * run then blocks in accept until an IOException ends it, and cancel closes the socket from
 * another thread to force that exception. If opening failed, the socket is null and run returns at
 * once.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import com.dspread.xpos.bt2mode.dbridge.DBridgeDevice;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

final class AcceptThread extends Thread
{
    private AcceptState owner;
    private volatile boolean running;
    private final BluetoothServerSocket serverSocket;
    
    /**
     * Opening failure is swallowed: an IOException here leaves serverSocket null, which run treats
     * as nothing to listen on.
     */
    public AcceptThread(final AcceptState owner) {
        super();
        this.owner = owner;
        BluetoothServerSocket bluetoothServerSocket = null;
        this.running = true;
        try {
            // The insecure listener method exists only from API level 10, so older devices take
            // the secure branch even when secure is false.
            if (!owner.secure && Build.VERSION.SDK_INT >= 10) {
                bluetoothServerSocket = this.createInsecureSocket("dSpread-DBridge", DBridgeDevice.SERVICE_UUID);
                DebugLog.debug("InsecureRfcomm+++++++" + bluetoothServerSocket);
            }
            else {
                bluetoothServerSocket = owner.adapter.listenUsingRfcommWithServiceRecord("dSpread-DBridge", DBridgeDevice.SERVICE_UUID);
                DebugLog.debug("SecureRfcomm+++++++" + bluetoothServerSocket);
            }
        }
        catch (IOException ex) {}
        this.serverSocket = bluetoothServerSocket;
    }
    
    // Calls listenUsingInsecureRfcommWithServiceRecord by reflection; returns null on any failure
    private BluetoothServerSocket createInsecureSocket(final String s, final UUID uuid) {
        BluetoothServerSocket bluetoothServerSocket = null;
        try {
            final Method method = BluetoothAdapter.class.getMethod("listenUsingInsecureRfcommWithServiceRecord", String.class, UUID.class);
            bluetoothServerSocket = (BluetoothServerSocket)method.invoke(this.owner.adapter, s, uuid);
            return bluetoothServerSocket;
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
            return bluetoothServerSocket;
        }
        catch (IllegalArgumentException e2) {
            e2.printStackTrace();
            return bluetoothServerSocket;
        }
        catch (IllegalAccessException e3) {
            e3.printStackTrace();
            return bluetoothServerSocket;
        }
        catch (InvocationTargetException ex) {
            ex.printStackTrace();
            return bluetoothServerSocket;
        }
    }
    
    /**
     * Closing the server socket makes a blocked accept in run throw IOException, and that
     * exception is what ends the loop. With a null socket this does nothing.
     */
    public final void cancel() {
        final StringBuilder sb = new StringBuilder();
        final String string = sb.append("cancel ").append(this).toString();
        try {
            if (this.serverSocket != null) {
                this.serverSocket.close();
                Log.i("ConnectionListener", "mmServerSocket closed");
            }
        }
        catch (IOException ex) {}
    }
    
    @Override
    public final void run() {
        final StringBuilder sb = new StringBuilder();
        sb.append("BEGIN mAcceptThread").append(this).toString();
        this.setName("AcceptThread");
        while (this.running) {
            try {
                if (this.serverSocket == null) {
                    return;
                }
                // Blocks until a peer connects.
                final BluetoothSocket acceptedSocket = this.serverSocket.accept();
                // A null socket or a missing listener drops that connection attempt and keeps
                // listening.
                if (acceptedSocket == null || this.owner.listener == null) {
                    continue;
                }
                this.owner.listener.onSocketAccepted(acceptedSocket);
            }
            catch (IOException ex) {
                Log.i("ConnectionListener", "accept() failed", ex);
                break;
            }
        }
        Log.i("ConnectionListener", "END mAcceptThread");
    }
}
