/*
 * Passes a CommandFrame built from 65, 64 and 300 to the delegate's a and takes a ResponseData
 * from its b(300). Only when service.a(responseData) returns true does it pass
 * responseData.readBytes(0, readLength()) to service.a.
 */
package unnamed;

import com.dspread.xpos.QPOSService;

public final class CommandResponder {
    private QPOSService service;

    public CommandResponder(QPOSService service) {
        this.service = service;
    }

    public final void exchangeWithDevice(com.dspread.xpos.ar commandDelegate) {
        commandDelegate.a(new CommandFrame(65, 64, 300));
        ResponseData responseData = commandDelegate.b(300);
        if (this.service.a(responseData)) {
            this.service.a(responseData.readBytes(0, responseData.readLength()));
        }
    }
}
