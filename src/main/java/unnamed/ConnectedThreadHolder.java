package unnamed;

public final class ConnectedThreadHolder {
    public BluetoothConnectedThread thread;

    private ConnectedThreadHolder(com.dspread.xpos.bluetooth2mode.b owner) {
    }

    public ConnectedThreadHolder(com.dspread.xpos.bluetooth2mode.b owner, byte unused) {
        this(owner);
    }
}
