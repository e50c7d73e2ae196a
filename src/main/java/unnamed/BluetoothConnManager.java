/*
 * Owns the Bluetooth adapter state and the connection manager for one context, and keeps a single
 * live instance in the static field. Construction starts accepting connections when Bluetooth is
 * on and registers a BluetoothReceiver for discovery, adapter and bond events. It then tears down
 * any previous instance, so only the newest receiver and manager stay active.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.dspread.xpos.bt2mode.dbridge.DBridgeDevice;

public final class BluetoothConnManager {
    public static BluetoothConnManager instance;
    private BluetoothAdapter adapter;
    boolean enabled = false;
    public Context context;
    public ConnectionManagerWrapper manager = null;
    public final BroadcastReceiver receiver = new BluetoothReceiver(this);

    public BluetoothConnManager(Context context) {
        this.context = context;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.manager = new ConnectionManagerWrapper(new ConnectionHandler(this));
        if (this.isBluetoothEnabled()) {
            this.manager.startAccepting();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.device.action.FOUND");
        filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        this.context.registerReceiver(this.receiver, filter);
        // The old instance is cleaned up only after the new receiver is registered; its manager
        // and context are nulled, so later calls on it such as removeListener do nothing.
        if (instance != null) {
            BluetoothConnManager previous = instance;
            previous.context.unregisterReceiver(previous.receiver);
            previous.manager.stopAll();
            previous.manager = null;
            previous.context = null;
            instance = null;
        }

        instance = this;
    }

    // Only logs the event; the device and exception are not used.
    static void onEventReceived(BluetoothConnManager manager, int event, DBridgeDevice device, String exception) {
        log("onEventReceived(" + event + ")");
    }

    public final void removeListener(DataListener listener) {
        if (this.manager != null) {
            ConnectionManager pool = this.manager.pool;
            if (pool.listeners != null) {
                pool.listeners.remove(listener);
            }
        }

    }

    /**
     * Refreshes the cached enabled flag from the adapter when there is one; without an adapter it
     * returns whatever the receiver last set, which is false until then.
     */
    public final boolean isBluetoothEnabled() {
        if (this.adapter != null) {
            this.enabled = this.adapter.isEnabled();
        }

        return this.enabled;
    }

    public static void log(String message) {
        String line = "+++++++++++++++[" + Thread.currentThread().getName() + "] " + message;
    }
}
