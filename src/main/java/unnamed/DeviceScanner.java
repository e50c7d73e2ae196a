/*
 * The constructor arguments are not kept. start and stop only turn the default adapter's discovery
 * on and off, and start returns without waiting for any device to be found.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

/**
 * Runs the adapter's device discovery for the controller; each device found comes back as an
 * ACTION_FOUND broadcast to the controller's receiver.
 */
public final class DeviceScanner {
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    public DeviceScanner(Context context, Handler handler) {
    }

    public void start() {
        adapter.startDiscovery();
    }

    public void stop() {
        adapter.cancelDiscovery();
    }
}
