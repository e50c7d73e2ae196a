/*
 * One shared registry keyed by Bluetooth address, so repeated lookups for the same reader return
 * the same BleDevice object.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import com.dspread.xpos.bt2mode.dbridge4.BleDevice;

import java.util.HashMap;

/**
 * Hands out one BleDevice per Bluetooth address, creating it on first lookup.
 */
final class BleDeviceRegistry {
    private static final BleDeviceRegistry instance = new BleDeviceRegistry();
    private final HashMap<String, BleDevice> devices = new HashMap<>();

    static BleDeviceRegistry getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads asking for the same new address at once cannot create two
     * BleDevice objects. Entries are never removed.
     */
    synchronized BleDevice getDevice(BluetoothDevice bluetoothDevice) {
        BleDevice device = devices.get(bluetoothDevice.getAddress());
        if (device == null) {
            device = new BleDevice(bluetoothDevice);
            devices.put(bluetoothDevice.getAddress(), device);
        }
        return device;
    }
}
