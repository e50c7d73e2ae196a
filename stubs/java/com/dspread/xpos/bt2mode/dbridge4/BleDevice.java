// Stand-in for the QPOS reader SDK's Bluetooth LE device (com.dspread.xpos.bt2mode.dbridge4):
// one remote device found by a scan, with its low-energy flag and direction. Written from the
// app's calls.
package com.dspread.xpos.bt2mode.dbridge4;

import android.bluetooth.BluetoothDevice;

public final class BleDevice {
    public enum Direction {
        DIRECTION_FORWARD
    }

    private final BluetoothDevice device;
    private boolean lowEnergy;
    private Direction direction;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setLowEnergy(boolean lowEnergy) {
        this.lowEnergy = lowEnergy;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }
}
