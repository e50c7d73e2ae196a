/*
 * Receives event messages on its Looper's thread and logs a name for codes 1, 2 and 4. It forwards
 * every message code, its obj and the "exception" bundle text to
 * BluetoothController.onEventReceived. The controller is held through a weak reference; once it
 * has been collected, messages are logged but not forwarded.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dspread.xpos.bt2mode.dbridge4.BleDevice;

import java.lang.ref.WeakReference;

final class EventHandler extends Handler
{
    private final WeakReference<BluetoothController> ref;
    
    public EventHandler(final BluetoothController referent) {
        this.ref = new WeakReference<BluetoothController>(referent);
    }
    
    @Override
    public final void handleMessage(final Message message) {
        final String s = null;
        final Bundle data = message.getData();
        String string;
        if (data != null) {
            string = data.getString("exception");
        }
        else {
            string = s;
        }
        // Null once the controller has been garbage collected.
        final BluetoothController bluetoothController = this.ref.get();
        final StringBuilder sb = new StringBuilder("receive message:");
        final String s2;
        switch (message.what) {
            case 1: {
                s2 = "MESSAGE_DEVICE_CONNECTED";
                break;
            }
            case 2: {
                s2 = "MESSAGE_DEVICE_DISCONNECTED";
                break;
            }
            case 4: {
                s2 = "MESSAGE_DEVICE_CONNECT_FAILED";
                break;
            }
            default: {
                s2 = "MESSAGE";
                break;
            }
        }
        BluetoothController.log(sb.append(s2).toString());
        // obj must be a BleDevice or null, or this cast throws ClassCastException.
        final BleDevice obj = (BleDevice)message.obj;
        if (bluetoothController != null) {
            BluetoothController.onEventReceived(bluetoothController, message.what, obj, string);
        }
        super.handleMessage(message);
    }
}
