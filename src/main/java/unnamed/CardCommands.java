/*
 * Each method sends one CommandFrame with first code 0x17 through ch.a and reads the reply from
 * ch.b with the same timeout. It reports to the shared QPOSService only when service.a returns
 * true for that reply. Reply byte 0 is a success flag: zero gives a failure callback with null
 * values, and any other value lets the fields after it be cut out at fixed offsets.
 */
package unnamed;

import com.dspread.xpos.QPOSService;

import static unnamed.CardReaderHelper.bytesToHex;
import static unnamed.CardReaderHelper.bytesToInt;
import static unnamed.CardReaderHelper.hexToBytes;

public final class CardCommands {
	private QPOSService service;

	public CardCommands(QPOSService mySkateService) {
		this.service = mySkateService;
	}

	public final void finishSession(com.dspread.xpos.ar ch, int timeoutSeconds) {
		ch.a(new CommandFrame(0x17, 0x20, timeoutSeconds));

		ResponseData responseData = ch.b(timeoutSeconds);
		if (service.a(responseData)) {
			service.h(true);
		}

	}

	/**
	 * modules must be a hex string because it becomes the frame payload. On success the reply
	 * holds the status at byte 1, a length at byte 2, and that many result bytes from byte 3.
	 */
	public final void readData(com.dspread.xpos.ar ch, String modules, int timeoutSeconds) {
		byte[] apdu = hexToBytes(modules);
		ch.a(new CommandFrame(0x17, 0x10, timeoutSeconds, apdu));
		ResponseData responseData = ch.b(timeoutSeconds);

		if (service.a(responseData)) {
			if (responseData.getByte(0) == 0) {
				service.b(false, null, 0);
				return;
			}

			DebugLog.debug("Read: " + bytesToHex(responseData.getData()));
			int sw = bytesToInt(new byte[] { responseData.getByte(1) }); // sw
			int lenRes = bytesToInt(new byte[] { responseData.getByte(2) }); // lenRes
			byte[] resBytes = responseData.getBytes(3, lenRes); // res
			service.a(true, bytesToHex(resBytes), sw);
		}

	}

	public final void readCardInfo(com.dspread.xpos.ar ch, int timeoutSeconds) {

		ch.a(new CommandFrame(0x17, 0x00, timeoutSeconds));

		ResponseData responseData = ch.b(timeoutSeconds);
		if (service.a(responseData)) {
			if (responseData.getByte(0) == 0) {
				service.a(false, null, null, 0);
				return;
			}
			byte[] ksn = responseData.getBytes(1, 10); // ksn
			byte encrypt = responseData.getByte(11); // encrypt
			// The mask keeps lengths above 127 positive, so a length byte of 0x90 gives 144
			// instead of -112.
			int lenTrackData = responseData.getByte(12) & 0xFF;
			byte[] trackDataBytes = responseData.getBytes(13, lenTrackData);

			service.a(true, bytesToHex(ksn), bytesToHex(trackDataBytes), encrypt);
		}

	}

}
