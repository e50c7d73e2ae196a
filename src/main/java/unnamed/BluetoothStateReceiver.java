/*
 * Updates the shared BluetoothConnModel from Bluetooth system broadcasts. When the adapter turns
 * off, it stops and drops the connection service so that the next c() builds a new one. An ACL
 * disconnect during a connect marks the static state DISCONNECTED, disconnects the device and
 * calls i.z(). An ACL connect that c() did not start either drops the link or adopts the address
 * and calls i.y().
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dspread.xpos.bluetooth2mode.b$a;

final class BluetoothStateReceiver extends BroadcastReceiver
{
    /**
     * Model whose package-private fields this receiver reads and changes directly.
     */
    private BluetoothConnModel connModel;

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        try {
            final String action = intent.getAction();
            DebugLog.error("VPosBluetooth_2mode** ON RECEIVE **" + action);
            if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                DebugLog.info("VPosBluetooth_2mode[onReceive] ACTION_STATE_CHANGED");
                // A missing state extra gives Integer.MIN_VALUE, which matches no case, so nothing
                // happens.
                switch (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE)) {
                    case BluetoothAdapter.STATE_OFF: {
                        DebugLog.info("VPosBluetooth_2mode[onReceive] current state = OFF");
                        // The service is stopped and dropped, so openConnection will create a
                        // fresh one after Bluetooth is turned back on.
                        if (this.connModel.mConnService != null) {
                            this.connModel.mConnService.stop();
                        }
                        this.connModel.mConnService = null;
                        break;
                    }
                    case BluetoothAdapter.STATE_ON: {
                        DebugLog.info("VPosBluetooth_2mode[onReceive] current state = ON");
                        break;
                    }
                    case BluetoothAdapter.STATE_TURNING_OFF: {
                        DebugLog.info("VPosBluetooth_2mode[onReceive] current state = TURNING_OFF");
                        break;
                    }
                    case BluetoothAdapter.STATE_TURNING_ON: {
                        DebugLog.info("VPosBluetooth_2mode[onReceive] current state = TURNING_ON");
                        break;
                    }
                }
            }
            else if (action.equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {
                final BluetoothDevice bluetoothDevice = (BluetoothDevice)intent.getExtras().getParcelable(BluetoothDevice.EXTRA_DEVICE);
                SdkUtils.showMessage(this.connModel.g, bluetoothDevice.getName() + " was disconnected: " + bluetoothDevice.getAddress());
                // The disconnect counts as unexpected only when the address was not cleared by
                // b(String) and isConnecting is still set; otherwise it was requested, and the
                // cleared flag is consumed here.
                if (!this.connModel.isAddressCleared && this.connModel.isConnecting) {
                    ConnectionService.setConnectedState(b$a.DISCONNECTED);
                    if (this.connModel.mConnService != null) {
                        this.connModel.mConnService.disconnect(bluetoothDevice.getAddress());
                    }
                    // With no i, the method returns here and b_2 is not set.
                    if (this.connModel.i == null) {
                        return;
                    }
                    DebugLog.error("onRequestQposDisconnected=======================================");
                    this.connModel.i.z();
                }
                else {
                    this.connModel.isAddressCleared = false;
                }
                // Setting b_2 ends any wait in c() or the read loops.
                this.connModel.b_2 = true;
                DebugLog.info("VPosBluetooth_2modeBT connection was disconnected!" + bluetoothDevice.getAddress());
            }
            else if (action.equals("android.bluetooth.device.action.ACL_CONNECTED")) {
                final BluetoothDevice connectedDevice = (BluetoothDevice)intent.getExtras().getParcelable(BluetoothDevice.EXTRA_DEVICE);
                // A connection that c() did not start is dropped when there is no i; otherwise its
                // address becomes the target and i.y() is called.
                if (!this.connModel.isConnecting) {
                    if (this.connModel.i == null) {
                        if (this.connModel.mConnService != null) {
                            this.connModel.mConnService.disconnect(connectedDevice.getAddress());
                        }
                        this.connModel.b_2 = true;
                        return;
                    }
                    this.connModel.b(connectedDevice.getAddress());
                    this.connModel.i.y();
                }
                // isConnecting is cleared only once the service also reports CONNECTED.
                if (ConnectionService.getConnectedState() == b$a.CONNECTED) {
                    this.connModel.isConnecting = false;
                }
                DebugLog.info("VPosBluetooth_2modeBT connection was connected!" + connectedDevice.getAddress());
            }
            else {
                DebugLog.error("VPosBluetooth_2modeanother action: " + action);
            }
        }
        catch (Exception ex) {
            // Any failure, such as a missing device extra, drops the service reference.
            this.connModel.mConnService = null;
        }
    }
}
