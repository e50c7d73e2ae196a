/*
 * Tracks whether the Bluetooth adapter is on, runs a device scanner while it is, and fans
 * connection events out to registered listeners. System broadcasts arrive through the receiver. LE
 * scan results are posted as message 8 to the EventHandler, which calls onEventReceived on the
 * handler's thread. onEventReceived snapshots the listener list and maps event codes 1, 4 and 32
 * to the three BluetoothEventListener callbacks.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.dspread.xpos.bt2mode.dbridge4.BleDevice;

import java.util.ArrayList;

public final class BluetoothController {
    /**
     * Cached adapter state. isEnabled refreshes it from the adapter when one exists, and the
     * receiver updates it on state-change broadcasts.
     */
    boolean enabled;

    private boolean discovering;
    public ArrayList<BluetoothEventListener> listeners;
    public Context context;
    public DeviceScanner scanner;
    EventHandler handler;
    private BluetoothAdapter adapter;
    public final BroadcastReceiver receiver;

    public BluetoothController(final Context context) {
         enabled = false;
         discovering = false;
         this.scanner = null;
         this.receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(final Context context, final Intent intent) {
                final String action = intent.getAction();
                String string = null;
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    string = extras.getString("exception");
                }
                // Discovery results and discovery end are forwarded as codes 8 and 16.
                // onEventReceived has no callback for either, so listeners see nothing for them.
                if (action.equals("android.bluetooth.device.action.FOUND")) {
                    final BluetoothDevice bluetoothDevice = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    onEventReceived(BluetoothController.this, 8, BleDeviceRegistry.getInstance().getDevice(bluetoothDevice), string);
                }
                if (action.equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED")) {
                    onEventReceived(BluetoothController.this, 16, null, string);
                }
                if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                    // 12 and 10 are the adapter's STATE_ON and STATE_OFF values, so the scanner
                    // starts on power-on and stops on power-off.
                    if (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == 12) {
                        BluetoothController.this.enabled = true;
                        BluetoothController.this.scanner.start();
                    }
                    if (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == 10) {
                        BluetoothController.this.enabled = false;
                        if (BluetoothController.this.scanner != null) {
                            BluetoothController.this.scanner.stop();
                        }
                    }
                }
            }
        };
        this.context = context;
        // A Handler built without a Looper binds to the constructing thread's Looper. The
        // constructor must therefore run on a thread that has one, and handled events run there.
        this.handler = new EventHandler(this);
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.scanner = new DeviceScanner(this.context, this.handler);
        if (this.isEnabled()) {
            this.scanner.start();
        }
        // Registration comes last so the scanner already exists when the first state-change
        // broadcast reaches the receiver. Bond-state broadcasts match no branch and are ignored.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.device.action.FOUND");
        intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        this.context.registerReceiver(this.receiver, intentFilter);
    }

    public static void log(final String s) {
        final String string = "+++++++++++++++[" + Thread.currentThread().getName() + "] " + s;
    }

    static void onEventReceived(final BluetoothController bluetoothController, final int n, final BleDevice device, final String s) {
        log("onEventReceived(" + n + ")");
        if (bluetoothController.listeners != null) {
            // Callbacks run on a shallow copy, so a listener that adds or removes listeners does
            // not disturb this pass.
            final ArrayList<BluetoothEventListener> clone = (ArrayList<BluetoothEventListener>) bluetoothController.listeners.clone();
            final int size = clone.size();
            for (int i = 0; i < size; ++i) {
                final BluetoothEventListener bluetoothEventListener = clone.get(i);
                // Only codes 1, 4 and 32 reach a callback; for example, code 2 from a dropped
                // connection reaches none.
                switch (n) {
                    case 1: {
                        bluetoothEventListener.onConnected();
                        continue;
                    }
                    case 4: {
                        bluetoothEventListener.onConnectFailed();
                        continue;
                    }
                    case 32: {
                        bluetoothEventListener.onWriteFailed();
                        continue;
                    }
                }
            }
        }
    }

    public static boolean supportsBle() {
        // BLE scanning APIs such as LeScanCallback exist from API level 18.
        return Build.VERSION.SDK_INT >= 18;
    }

    public final boolean isEnabled() {
        if (this.adapter != null) {
            this.enabled = adapter.isEnabled();
        }
        return this.enabled;
    }

    
    /**
     * Each LE result marks the shared device object as low energy and forward-direction. It then
     * posts the device as message 8, so handling moves off the scan callback thread onto the
     * handler's thread.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public final void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        	BleDevice device = BleDeviceRegistry.getInstance().getDevice(bluetoothDevice);
            device.setLowEnergy(true);
	        device.setDirection(BleDevice.Direction.DIRECTION_FORWARD);
            final Message obtainMessage = handler.obtainMessage(8);
            obtainMessage.obj = device;
            handler.sendMessage(obtainMessage);
        }
    };
}
