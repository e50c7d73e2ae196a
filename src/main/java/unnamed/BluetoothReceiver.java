/*
 * Translates system Bluetooth broadcasts into actions on its BluetoothConnManager. Found devices
 * and finished scans are reported through onEventReceived with codes 8 and 16. Adapter state
 * changes start or stop the manager's connections and update its enabled flag, and bond changes
 * refresh the matching DBridgeDevice. Each action is checked independently, and the optional
 * exception extra is passed along with the events.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dspread.xpos.bt2mode.dbridge.DBridgeDevice;

/**
 * 蓝牙信号的接收器.
 */
final class BluetoothReceiver extends BroadcastReceiver {
    private BluetoothConnManager owner;

    BluetoothReceiver(BluetoothConnManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String exception = null;
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            exception = extras.getString("exception");
        }

        BluetoothDevice bleDeviceInfo;
        if (action.equals("android.bluetooth.device.action.FOUND")) { //discover a new device
            // The registry lookup turns the platform BluetoothDevice into the DBridgeDevice passed
            // with event 8.
            bleDeviceInfo = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            BluetoothConnManager.onEventReceived(this.owner, 8, DeviceRegistry.getInstance().getDevice(bleDeviceInfo), exception);
        }

        if (action.equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED")) { //device scanning over
            BluetoothConnManager.onEventReceived(this.owner, 16, null, exception);
        }

        if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) { //Bluetooth on/off device state changes
            // A state of 12 turns accepting back on and 10 stops all connections; other state
            // values change nothing.
            if (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == 12) {
                this.owner.enabled = true;
                this.owner.manager.startAccepting();
            }

            if (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == 10) {
                this.owner.enabled = false;
                if (this.owner.manager != null) {
                    this.owner.manager.stopAll();
                }
            }
        }

        if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
            bleDeviceInfo = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            DBridgeDevice device = DeviceRegistry.getInstance().getDevice(bleDeviceInfo);
            // Devices the registry does not return are skipped, so bond changes of unknown devices
            // are ignored.
            if (device != null) {
                device.updateBondStatus();
            }
        }

    }
}
