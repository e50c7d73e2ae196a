/*
 * Handles connection messages on the handler's looper thread. It takes the optional "exception"
 * string from the message data, logs a readable name for what, and passes what, the device in obj
 * and that string to the manager's onEventReceived. The manager is held weakly, so a pending
 * message does not keep it alive. Once the manager has been collected, messages are only logged.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dspread.xpos.bt2mode.dbridge.DBridgeDevice;

import java.lang.ref.WeakReference;

/**
 * 处理与连接相关的消息.
 */
final class ConnectionHandler extends Handler {
    private final WeakReference<BluetoothConnManager> ref;

    public ConnectionHandler(BluetoothConnManager manager) {
        this.ref = new WeakReference<>(manager);
    }

    @Override
    public final void handleMessage(Message message) {
        String exception = null;
        Bundle data = message.getData();
        if (data != null) {
            exception = data.getString("exception");
        }

        BluetoothConnManager manager = this.ref.get();
        String name;
        switch(message.what) {
            case 1:
                name = "MESSAGE_DEVICE_CONNECTED";
                break;
            case 2:
                name = "MESSAGE_DEVICE_DISCONNECTED";
                break;
            case 4:
                name = "MESSAGE_DEVICE_CONNECT_FAILED";
                break;
            default:
                name = "MESSAGE";
        }

        BluetoothConnManager.log("receive message:" + name);
        // obj must be a DBridgeDevice or null, or this cast throws.
        DBridgeDevice device = (DBridgeDevice)message.obj;
        if (manager != null) {
            BluetoothConnManager.onEventReceived(manager, message.what, device, exception);
        }

        super.handleMessage(message);
    }
}
