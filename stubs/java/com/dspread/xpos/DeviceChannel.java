// Stand-in for the QPOS reader SDK's command channel (com.dspread.xpos.DeviceChannel): sends one
// command frame and waits for its reply. Every transport (ar) is one.
package com.dspread.xpos;

import unnamed.CommandFrame;
import unnamed.ResponseData;

public interface DeviceChannel {
    void sendCommand(CommandFrame frame);

    ResponseData receiveResponse(int seconds);
}
