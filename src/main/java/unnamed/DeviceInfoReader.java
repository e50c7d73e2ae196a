/*
 * Sends fixed command frames over a DeviceChannel, checks each reply with the shared QPOSService,
 * and passes the results back to that service. The two readers parse the reply as a run of
 * length-prefixed fields, using a running index: a length byte, then that many data bytes, decoded
 * as text, hex or a flag. Leading fields are always read, but trailing ones are read only while
 * bytes remain, so a shorter reply gives empty strings for them. Each method does one send and
 * then one receive. A failed reply is reported only by sendValue, which passes the check's result
 * either way.
 */
package unnamed;

import com.dspread.xpos.DeviceChannel;
import com.dspread.xpos.QPOSService;

import java.util.Hashtable;

public final class DeviceInfoReader {
    /**
     * Service that checks every reply and receives every result; set once by the constructor.
     */
    private QPOSService qposService;

    public DeviceInfoReader(QPOSService qPOSService) {
        this.qposService = qPOSService;
    }

    /**
     * Fields must be read in this fixed order, because each field's position is known only after
     * the previous length has been skipped. For example, a reply starting 03 'a' 'b' 'c' gives
     * bootloaderVersion "abc" and leaves index at 4 for the next length byte. Nothing reaches the
     * service when isResponseOk rejects the reply.
     */
    public final void readDeviceInfo(DeviceChannel channel) {
        channel.sendCommand(new CommandFrame(17, 48, 5));
        ResponseData response = channel.receiveResponse(5);
        if (this.qposService.isResponseOk(response)) {
            DebugLog.warning("device info : " + CardReaderHelper.bytesToHex(response.readBytes(0, response.readLength())));
            // Total reply length, compared with index below to decide whether each optional field
            // is present.
            int readLength = response.readLength();
            // each field is a length byte followed by its data
            int index = 0;
            byte len = response.byteAt(index++);
            String bootloaderVersion = new String(response.readBytes(index, len));
            index += len;
            len = response.byteAt(index++);
            String firmwareVersion = new String(response.readBytes(index, len));
            index += len;
            len = response.byteAt(index++);
            String hardwareVersion = new String(response.readBytes(index, len));
            index += len;
            len = response.byteAt(index++);
            DebugLog.warning("batteryLevelLen:" + (int) len);
            // The helper's integer value of the field bytes, with " mV" appended.
            String batteryLevel = String.valueOf(CardReaderHelper.bytesToInt(response.readBytes(index, len))) + " mV";
            index += len;
            len = response.byteAt(index++);
            // A flag reads "false" only when its hex form equals "00"; any other content reads
            // "true".
            String isCharging = "00".equals(CardReaderHelper.bytesToHex(response.readBytes(index, len))) ? "false" : "true";
            index += len;
            len = response.byteAt(index++);
            String isUsbConnected = "00".equals(CardReaderHelper.bytesToHex(response.readBytes(index, len))) ? "false" : "true";
            index += len;
            len = response.byteAt(index++);
            String isSupportedTrack1 = "00".equals(CardReaderHelper.bytesToHex(response.readBytes(index, len))) ? "false" : "true";
            index += len;
            len = response.byteAt(index++);
            String isSupportedTrack2 = "00".equals(CardReaderHelper.bytesToHex(response.readBytes(index, len))) ? "false" : "true";
            index += len;
            len = response.byteAt(index++);
            String isSupportedTrack3 = "00".equals(CardReaderHelper.bytesToHex(response.readBytes(index, len))) ? "false" : "true";
            index += len;
            // the remaining fields are optional
            String dataEncryptionMode = "";
            // Each optional field has its own check, so the reply may end after any one of them
            // and the fields after it stay empty strings.
            if (index < readLength) {
                len = response.byteAt(index++);
                dataEncryptionMode = CardReaderHelper.bytesToHex(response.readBytes(index, len));
                index += len;
            }
            DebugLog.debug("dataEncryptionMode: " + dataEncryptionMode);
            String updateWorkKeyFlag = "";
            if (index < readLength) {
                len = response.byteAt(index++);
                updateWorkKeyFlag = "00".equals(CardReaderHelper.bytesToHex(response.readBytes(index, len))) ? "false" : "true";
                index += len;
            }
            String isKeyboard;
            if (index < readLength) {
                len = response.byteAt(index++);
                isKeyboard = "00".equals(CardReaderHelper.bytesToHex(response.readBytes(index, len))) ? "false" : "true";
                index += len;
            } else {
                isKeyboard = "";
            }
            String batteryPercentage;
            if (index < readLength) {
                // The length byte is at index and the data starts at index + 1, but only the first
                // data byte is used; index is not advanced because nothing is read after this
                // field.
                byte percentage = response.readBytes(index + 1, response.byteAt(index))[0];
                // Clamped to 0..100. A Java byte is signed, so raw values from 0x80 upward arrive
                // negative and become 0, while 0x6E (110) becomes 100.
                if (percentage > 100) {
                    percentage = 100;
                } else if (percentage < 0) {
                    percentage = 0;
                }
                batteryPercentage = String.valueOf(percentage) + "%";
            } else {
                batteryPercentage = "";
            }
            // Every key is stored even when its field was absent, with "" as the value, because
            // Hashtable rejects null values.
            Hashtable<String, String> hashtable = new Hashtable<>();
            hashtable.put("isSupportedTrack1", isSupportedTrack1);
            hashtable.put("isSupportedTrack2", isSupportedTrack2);
            hashtable.put("isSupportedTrack3", isSupportedTrack3);
            hashtable.put("bootloaderVersion", bootloaderVersion);
            hashtable.put("firmwareVersion", firmwareVersion);
            hashtable.put("isUsbConnected", isUsbConnected);
            hashtable.put("isCharging", isCharging);
            hashtable.put("batteryLevel", batteryLevel);
            hashtable.put("hardwareVersion", hardwareVersion);
            hashtable.put("updateWorkKeyFlag", updateWorkKeyFlag);
            hashtable.put("isKeyboard", isKeyboard);
            hashtable.put("batteryPercentage", batteryPercentage);
            this.qposService.handleDeviceInfo(hashtable);
        }
    }

    /**
     * Sends i as a two-byte payload and reports whether the device accepted it.
     */
    public final void sendValue(DeviceChannel channel, int i) {
        byte[] bArr = new byte[2];
        byte[] intToHex = CardReaderHelper.intToHex(i);
        // Keeps the first two bytes of the helper's output. A single byte goes second, with a zero
        // before it, so [0x05] is sent as {0x00, 0x05}.
        if (intToHex.length > 1) {
            bArr[0] = intToHex[0];
            bArr[1] = intToHex[1];
        } else {
            bArr[0] = (byte) 0;
            bArr[1] = intToHex[0];
        }
        channel.sendCommand(new CommandFrame(32, 208, 5, bArr));
        // Unlike the two readers, this reports a failed reply too, as false.
        this.qposService.handleSendValueResult(this.qposService.isResponseOk(channel.receiveResponse(5)));
    }

    /**
     * i is used both in the command frame and as the receive argument. psamId and posId are
     * decoded as hex and merchantId and vendorCode as text; these four are required, and every
     * later field is optional.
     */
    public final void readPosId(DeviceChannel channel, int i) {
        channel.sendCommand(new CommandFrame(16, 0, i));
        ResponseData response = channel.receiveResponse(i);
        if (this.qposService.isResponseOk(response)) {
            DebugLog.warning("pos id : " + CardReaderHelper.bytesToHex(response.readBytes(0, response.readLength())));
            int readLength = response.readLength();
            // each field is a length byte followed by its data
            int index = 0;
            byte len = response.byteAt(index++);
            String psamId = CardReaderHelper.bytesToHex(response.readBytes(index, len));
            index += len;
            len = response.byteAt(index++);
            String posId = CardReaderHelper.bytesToHex(response.readBytes(index, len));
            index += len;
            // Defaults kept when the reply ends before the optional fields.
            String deviceNumber = "";
            String psamNo = "";
            len = response.byteAt(index++);
            String merchantId = new String(response.readBytes(index, len));
            index += len;
            len = response.byteAt(index++);
            String vendorCode = new String(response.readBytes(index, len));
            index += len;
            // the remaining fields are optional
            if (index < readLength) {
                len = response.byteAt(index++);
                deviceNumber = new String(response.readBytes(index, len));
                index += len;
                len = response.byteAt(index++);
                psamNo = new String(response.readBytes(index, len));
                index += len;
            }
            String csn;
            if (index < readLength) {
                len = response.byteAt(index++);
                csn = CardReaderHelper.bytesToHex(response.readBytes(index, len));
                index += len;
            } else {
                csn = "";
            }
            String tmk0Status;
            String tmk1Status;
            String tmk2Status;
            String tmk3Status;
            String tmk4Status;
            // The five tmk status fields also come as one group under a single check, each decoded
            // as hex.
            if (index < readLength) {
                len = response.byteAt(index++);
                tmk0Status = CardReaderHelper.bytesToHex(response.readBytes(index, len));
                index += len;
                len = response.byteAt(index++);
                tmk1Status = CardReaderHelper.bytesToHex(response.readBytes(index, len));
                index += len;
                len = response.byteAt(index++);
                tmk2Status = CardReaderHelper.bytesToHex(response.readBytes(index, len));
                index += len;
                len = response.byteAt(index++);
                tmk3Status = CardReaderHelper.bytesToHex(response.readBytes(index, len));
                index += len;
                len = response.byteAt(index++);
                tmk4Status = CardReaderHelper.bytesToHex(response.readBytes(index, len));
                index += len;
            } else {
                tmk3Status = "";
                tmk2Status = "";
                tmk1Status = "";
                tmk0Status = "";
                tmk4Status = "";
            }
            // Last optional field, laid out as in the battery percentage of readDeviceInfo: the
            // length at index, the data right after it.
            String isKeyboard = index < readLength
                    ? "00".equals(CardReaderHelper.bytesToHex(response.readBytes(index + 1, response.byteAt(index)))) ? "false" : "true"
                    : "";
            // As in readDeviceInfo, every key is present and absent optional fields hold "".
            Hashtable<String, String> hashtable = new Hashtable<>();
            hashtable.put("posId", posId);
            hashtable.put("psamId", psamId);
            hashtable.put("merchantId", merchantId);
            hashtable.put("vendorCode", vendorCode);
            hashtable.put("deviceNumber", deviceNumber);
            hashtable.put("psamNo", psamNo);
            hashtable.put("csn", csn);
            hashtable.put("tmk0Status", tmk0Status);
            hashtable.put("tmk1Status", tmk1Status);
            hashtable.put("tmk2Status", tmk2Status);
            hashtable.put("tmk3Status", tmk3Status);
            hashtable.put("tmk4Status", tmk4Status);
            hashtable.put("isKeyboard", isKeyboard);
            this.qposService.handlePosId(hashtable);
        }
    }
}
