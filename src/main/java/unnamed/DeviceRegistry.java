/*
 * Process-wide cache that maps platform BluetoothDevice objects to one DBridgeDevice wrapper each,
 * so every caller gets the same wrapper and its shared state. getInstance creates the single
 * instance lazily under a static lock.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dspread.xpos.bt2mode.dbridge.DBridgeDevice;

import java.util.ArrayList;
import java.util.List;

public final class DeviceRegistry {
    private static DeviceRegistry instance;
    private static byte[] lock;
    private List<DBridgeDevice> devices;

    private DeviceRegistry() {
        this.devices = new ArrayList<DBridgeDevice>();
    }

    public static DeviceRegistry getInstance() {
        synchronized (DeviceRegistry.lock) {
            if (DeviceRegistry.instance == null) {
                DeviceRegistry.instance = new DeviceRegistry();
            }
        }
        return DeviceRegistry.instance;
    }

    public final DBridgeDevice getDevice(final BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice != null) {
            for (final DBridgeDevice next : this.devices) {
                // The first stored wrapper whose matches accepts the device is returned; otherwise
                // a new wrapper is created and kept for later lookups.
                if (next != null && next.matches(bluetoothDevice)) {
                    return next;
                }
            }
            final DBridgeDevice device = new DBridgeDevice(bluetoothDevice);
            this.devices.add(device);
            return device;
        }
        return null;
    }

    /**
     * Returns null when the platform has no Bluetooth adapter. getRemoteDevice rejects a malformed
     * address with IllegalArgumentException.
     */
    public final DBridgeDevice getDeviceByAddress(final String s) {
        final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter != null) {
            return this.getDevice(defaultAdapter.getRemoteDevice(s));
        }
        return null;
    }

    static {
        // The static initializer sets the lock before any call to getInstance can run.
        DeviceRegistry.lock = new byte[0];
    }
}
