// Stand-in for the QPOS reader SDK's link state of its two-mode Bluetooth service
// (com.dspread.xpos.bluetooth2mode.b$a), kept under the binary name the app imports.
package com.dspread.xpos.bluetooth2mode;

public enum b$a {
    CONNECTED, NOCONNECT, CONNECTED_FAIL, DISCONNECTED
}
