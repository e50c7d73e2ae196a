// Stand-in for the QPOS reader SDK's bridge device (com.dspread.xpos.bt2mode.dbridge; also seen
// under its short name c): one remote Bluetooth device with its connect, bond and direction
// state, and the last chunk read from it. Written from the app's calls.
package com.dspread.xpos.bt2mode.dbridge;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public final class DBridgeDevice {
    // The serial port profile, which the reader speaks.
    public static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public enum ConnectStatus {
        STATUS_CONNECTED, STATUS_DISCONNECTED, STATUS_CONNECTTING, STATUS_DISCONNECTTING, STATUS_CONNECTFAILED
    }

    public enum BondStatus {
        STATE_BONDNONE, STATE_BONDING, STATE_BONDED, STATE_BONDFAILED, STATE_BOND_OVERTIME
    }

    public enum Direction {
        DIRECTION_BACKWARD
    }

    private final BluetoothDevice device;
    private volatile boolean connected = false;
    private volatile ConnectStatus connectStatus = ConnectStatus.STATUS_DISCONNECTED;
    private volatile BondStatus bondStatus = BondStatus.STATE_BONDNONE;
    private Direction direction;
    public byte[] buffer;
    public int length;

    public DBridgeDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean matches(BluetoothDevice other) {
        return other != null && device.getAddress().equals(other.getAddress());
    }

    public String getDeviceName() {
        return device.getName();
    }

    // A device is known when it stands for a real remote device.
    public boolean isValidDevice() {
        return device != null;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public ConnectStatus getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(ConnectStatus connectStatus) {
        this.connectStatus = connectStatus;
    }

    public BondStatus getBondStatus() {
        return bondStatus;
    }

    public void setBondStatus(BondStatus bondStatus) {
        this.bondStatus = bondStatus;
    }

    // Takes the bond state over from the system.
    public void updateBondStatus() {
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_BONDED:
                bondStatus = BondStatus.STATE_BONDED;
                break;
            case BluetoothDevice.BOND_BONDING:
                bondStatus = BondStatus.STATE_BONDING;
                break;
            default:
                bondStatus = BondStatus.STATE_BONDNONE;
        }
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }
}
