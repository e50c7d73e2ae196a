/*
 * Asks the device for the card number over the given channel. When the reply passes the service's
 * check, it logs the reply in hex and passes the whole reply to the service as text in the
 * platform default charset.
 */
package unnamed;

import com.dspread.xpos.DeviceChannel;
import com.dspread.xpos.QPOSService;

public final class CardNumberReader {
    private QPOSService qposService;

    public CardNumberReader(QPOSService qPOSService) {
        this.qposService = qPOSService;
    }

    public final void readCardNumber(DeviceChannel channel) {
        channel.sendCommand(new CommandFrame(16, 64, 30));
        ResponseData response = channel.receiveResponse(30);
        if (this.qposService.isResponseOk(response)) {
            DebugLog.warning("cardNoStr : " + CardReaderHelper.bytesToHex(response.readBytes(0, response.readLength())));
            this.qposService.handleCardNumber(new String(response.readBytes(0, response.readLength())));
        }
    }
}
