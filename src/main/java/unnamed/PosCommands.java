/*
 * Sends commands to a card-reader device over a channel, parses the replies and reports each
 * outcome through the QPOSService passed to the constructor. Most methods follow the same steps.
 * They build a CommandFrame from two command bytes, the value ii and an optional payload, and pass
 * it to channel.a. They then take the ResponseData from channel.b and continue only when
 * service.a(reply) returns true. A result code of 0 leads to parsing and a success callback, and
 * other codes lead to a failure callback. Multi-frame methods send their frames in a fixed order
 * and stop at the first reply that service.a returns false for.
 */
package unnamed;

import com.dspread.xpos.QPOSService;
import com.dspread.xpos.QPOSService.DoTradeResult;
import com.dspread.xpos.QPOSService.UpdateInformationResult;
import com.dspread.xpos.ar;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Holds no state besides the service reference, so every outcome leaves through service callbacks;
 * only updateFirmwareChecked also returns a value.
 */
public final class PosCommands {
    /**
     * Set once in the constructor; every reply check and every result callback in this class goes
     * through it.
     */
    private QPOSService service;
    public PosCommands(QPOSService service) {
        this.service=service;
    }
    /**
     * Reads a reply laid out as: byte 2 a value passed on as-is, byte 3 a length L, L bytes of
     * text from offset 4, then a length byte at 4+L followed by that many bytes of hardware data.
     */
    public final void queryDeviceInfo(ar channel, int i) {
        channel.a(new CommandFrame(0x11, 0x50, i));
        ResponseData uc = channel.b(i);
        if (service.a(uc)) {
            if (uc.result() == 0) {
                int transportChannel = CardReaderHelper.bytesToInt(uc.readBytes(2, 1)) ;
                int securityId = CardReaderHelper.bytesToInt(uc.readBytes(3, 1));
                // new String without a charset decodes with the platform default charset.
                String deviceDetail = new String(uc.readBytes(4, securityId));
                // Worked example: with L = 5 the text spans bytes 4..8, the length byte sits at 9
                // and the hardware bytes start at 10.
                byte[] hardPro = uc.readBytes(4 + securityId + 1,
                        CardReaderHelper.bytesToInt(uc.readBytes(4 + securityId, 1)));
                String hardwareInfo = CardReaderHelper.bytesToHex(hardPro);
                service.a(transportChannel, deviceDetail, hardwareInfo);

            } else {
                uc.result();
                // On any non-zero result code the service gets -1 and two nulls instead of parsed
                // fields.
                service.a(-1, null, null);
            }
        }
    }
    /**
     * Sends hexData as a series of 0x11/0x13 frames. Each payload is the hex string "0000",
     * headerByte1, headerByte2, a flag byte (00 for more to come, 01 for the last frame), a length
     * from intToPaddedHex, the echoed reply bytes and then the data chunk. The first 8 bytes of
     * each successful reply are carried into the next frame, which chains the frames together.
     * Only the last reply is handed to service.e.
     */
    public final void sendChunkedData(ar channel, int headerByte1,final int headerByte2, String hexData, int ii) {
        byte[] array = CardReaderHelper.hexToBytes(hexData);
        int off = 0;
        int resultSize =array.length;
        int tlv = 0;
        String deviceBackStr="";
        // The echoed reply bytes count toward the limit. Even so, each non-final frame copies up
        // to 320 data bytes, or whatever data remains if that is less.
        while(resultSize-off+deviceBackStr.length()/2>320){
            // Worked example with 700 bytes: the first pass has no echo and sends 320 bytes (off
            // becomes 320). On the second pass 380 + 8 > 320, so it sends 320 more (off becomes
            // 640). On the third check 60 + 8 = 68 fails the test, so the final frame carries the
            // 8 echoed bytes plus 60 data bytes with a length of 68.
            tlv = Math.min(320, resultSize-off);
            byte[] reNewData = new byte[tlv];
            System.arraycopy(array, off, reNewData, 0, tlv);
            String str = "0000" + CardReaderHelper.bytesToHex(new byte[]{(byte)headerByte1});
            str = new StringBuilder(String.valueOf(str)).append(CardReaderHelper.bytesToHex(new byte[]{(byte)headerByte2})).toString();
            str = new StringBuilder(String.valueOf(str)).append(CardReaderHelper.bytesToHex(new byte[]{0})).toString();
            // The length field counts the echoed bytes as well as the chunk, so the device
            // receives the total body length, not just the new data.
            str = new StringBuilder(String.valueOf(str)).append(CardReaderHelper.bytesToHex(CardReaderHelper.intToPaddedHex(deviceBackStr.length()/2+tlv))).append(deviceBackStr).append(CardReaderHelper.bytesToHex(reNewData)).toString();
            channel.a(new CommandFrame(0x11, 0x13, ii, CardReaderHelper.hexToBytes(str)));
            ResponseData uc = channel.b(ii);
            DebugLog.warning("---------send:"+str+"-----------------------------------");
            // Returning here means neither service.e nor any other callback is made for this
            // transfer.
            if(!service.a(uc)){
                return;
            }
            if (uc.result() == 0) {
                // Keeps the echo as hex because the frame is built as a hex string and converted
                // back to bytes only at the end.
                deviceBackStr=CardReaderHelper.bytesToHex(uc.readBytes(0, 8));
                off= off + tlv;
                DebugLog.warning((off-64)+"~"+(off-64+63)+"-------------result:===="+deviceBackStr);
            }else if (uc.result() == 8) {
                // Code 8 and every other non-zero code end the transfer the same way: service.e
                // gets null and no later chunks are sent.
                service.e((String) null);
                DebugLog.error(off+"-------------indexindexindexindex=================================");
                return;
            }else{
                service.e((String) null);
                DebugLog.error(off+"-------------indexindexindexindex=================================");
                return;
            }
        }
        // The final frame is always sent. For empty input the loop is skipped (0 > 320 is false)
        // and one frame with flag 01 and zero data bytes goes out.
        tlv=resultSize-off;
        byte[] reNewData = new byte[tlv];
        System.arraycopy(array, off, reNewData, 0, tlv);
        String str = "0000" + CardReaderHelper.bytesToHex(new byte[]{(byte)headerByte1});
        str = new StringBuilder(String.valueOf(str)).append(CardReaderHelper.bytesToHex(new byte[]{(byte)headerByte2})).toString();
        str = new StringBuilder(String.valueOf(str)).append(CardReaderHelper.bytesToHex(new byte[]{1})).toString();
        str = new StringBuilder(String.valueOf(str)).append(CardReaderHelper.bytesToHex(CardReaderHelper.intToPaddedHex(tlv+deviceBackStr.length()/2))).append(deviceBackStr).append(CardReaderHelper.bytesToHex(reNewData)).toString();
        channel.a(new CommandFrame(0x11, 0x13, ii, CardReaderHelper.hexToBytes(str)));
        ResponseData uc = channel.b(ii);
        DebugLog.warning("---------send:"+str+"-----------------------------------");
        if(!service.a(uc)){
            return;
        }
        if (uc.result() == 0) {
            // Unlike the intermediate replies, which are cut to 8 bytes, the whole final reply is
            // converted to hex and reported.
            deviceBackStr=CardReaderHelper.bytesToHex(uc.readBytes(0, uc.readLength()));
            DebugLog.warning(off+"~"+(tlv+off-1)+"------result:===="+deviceBackStr);
            service.e(deviceBackStr);
        }else{
            uc.result();

            service.e((String) null);
        }
    }
    /**
     * Reply layout: bytes 2–3 hold a two-byte key length N, N key bytes follow from offset 4, then
     * a check-value length byte at 4+N, then the check value from 5+N. Example: with N = 16 the
     * key is bytes 4..19, the length byte is at 20 and the check value starts at 21.
     */
    public final void fetchRandomKey(ar channel, String data, int ii) {
        channel.a(new CommandFrame(0x16, 0xd0, ii, CardReaderHelper.hexToBytes(data)));
        ResponseData uc = channel.b(ii);
        if (service.a(uc)) {
            if (uc.result() == 0) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                byte[] randomKeyLenByte = uc.readBytes(2, 2);
                // The length is stored in the map as its raw hex text, not as the decoded number.
                String randomKeyLen = CardReaderHelper.bytesToHex(randomKeyLenByte);
                byte[] randomKeyArry = uc.readBytes(4,CardReaderHelper.bytesToInt(uc.readBytes(2, 2)));
                String randomKey = CardReaderHelper.bytesToHex(randomKeyArry);
                hashMap.put("randomKeyLen", randomKeyLen);
                hashMap.put("randomKey", randomKey);
                byte[] randomKeyCheckValueLenByte = uc.readBytes((CardReaderHelper.bytesToInt(uc.readBytes(2, 2)) +4),1);
                String randomKeyCheckValueLen = CardReaderHelper.bytesToHex(randomKeyCheckValueLenByte);
                byte[] randomKeyCheckValueArry = uc.readBytes((CardReaderHelper.bytesToInt(uc.readBytes(2, 2)) +5),CardReaderHelper.bytesToInt(uc.readBytes((CardReaderHelper.bytesToInt(uc.readBytes(2, 2)) +4),1)));
                String randomKeyCheckValue = CardReaderHelper.bytesToHex(randomKeyCheckValueArry);
                hashMap.put("randomKeyCheckValueLen", randomKeyCheckValueLen);
                hashMap.put("randomKeyCheckValue", randomKeyCheckValue);
                service.a(hashMap);
            } else {
                uc.result();
                // Failure is reported as a null map, so the receiver must handle null rather than
                // an empty map.
                service.a((HashMap) null);
            }
        }
    }
    /**
     * Runs two frames in order. 0x21/0x40 carries firstData, and only when its result is 0 is
     * 0x21/0x00 sent with secondData. The service receives true only when both replies have result
     * 0. The table passed to the service is always empty, so only the boolean carries the outcome.
     */
    public final void checkKeyPair(ar channel, String firstData,String secondData, int ii) {
        channel.a(new CommandFrame(0x21, 0x40, ii, CardReaderHelper.hexToBytes(firstData)));
        ResponseData uc = channel.b(ii);
        if (service.a(uc)) {
            Hashtable<String, Object> resultTable = new Hashtable<String, Object>();
            if (uc.result() == 0) {
                channel.a(new CommandFrame(0x21, 0x0, ii, CardReaderHelper.hexToBytes(secondData)));
                uc = channel.b(ii);
                if (service.a(uc)) {
                    if (uc.result() == 0) {
                        service.a(true,resultTable);
                        return;
                    }
                    if (uc.result() == 8) {

                    } else {

                    }
                } else {
                    // If service.a returns false for the second reply, the method returns without
                    // calling service.a(boolean, table).
                    return;
                }
            } else if (uc.result() == 8) {

            } else {

            }
            // Reached for any non-zero result in either step, code 8 included.
            service.a(false,resultTable);
        }
    }
    /**
     * Streams the firmware in 128-byte blocks, each wrapped in a 130-byte frame, and then sends a
     * closing 0x40/0x10 frame whose result code is mapped to an UpdateInformationResult. The
     * length must be a multiple of 256. Otherwise INPUT_INVALID_FORMAT is reported and nothing is
     * sent.
     */
    public final void updateFirmware(ar channel, final byte[] firmware) {
        int len = firmware.length;
        int index = 0;
        int countSize = firmware.length;
        int end = 0;
        end=firmware.length;
        // One buffer is reused for every block, so each frame is built from the same array that
        // the next iteration overwrites.
        byte[] sendvalue = new byte[130];
        DebugLog.warning("len = " + end);
        int modulus = 0; //取模
        if((end % 256)>0){
            modulus=1;
        }
        if(modulus>0){
            service.a(QPOSService.Error.INPUT_INVALID_FORMAT);
            return;
        }
        while (countSize > 0) {
            // each block is prefixed with two bytes derived from the current offset
            int mm = index / 16;
            if (CardReaderHelper.intToHex(mm).length > 1) {
                sendvalue[0] = CardReaderHelper.intToHex(mm)[0];
                sendvalue[1] = CardReaderHelper.intToHex(mm)[1];
            } else {
                sendvalue[0] = 0;
                sendvalue[1] = CardReaderHelper.intToHex(mm)[0];
            }
            // Reading 128 bytes without a bounds check relies on the earlier multiple-of-256
            // check, which guarantees that only whole blocks remain.
            for (int i = 0; i < 128; i++) {
                sendvalue[i + 2] = firmware[index];
                len--;
                index++;
            }
            channel.a(new CommandFrame(0x40, 0x00,  10,
                    sendvalue));
            ResponseData uc = channel.b( 0xA);
            if(!service.a(uc)){
                return;
            }
            // len has dropped by 128 for this block, so the loop ends exactly after the last full
            // block.
            countSize = len;
            DebugLog.warning("countSize = " + end);
            DebugLog.warning("index = " + index);
        }
        // The closing frame takes no payload. Result codes other than 0, 1, 3 and 4 produce no
        // callback.
        channel.a(new CommandFrame(0x40, 0x10, 180));
        ResponseData uc = channel.b( 0xB4);
        if (service.a(uc)) {
            DebugLog.warning("=======uc.result()=" + uc.result());
            if (uc.result() == 0) {
                service.a(UpdateInformationResult.UPDATE_SUCCESS);
            } else if (uc.result() == 1) {
                service.a(UpdateInformationResult.UPDATE_FAIL);
            } else if (uc.result() == 3) {
                service.a(UpdateInformationResult.UPDATE_PACKET_VEFIRY_ERROR);
            } else if (uc.result() == 4) {
                service.a(UpdateInformationResult.UPDATE_PACKET_LEN_ERROR);
            }
        }
    }
    /**
     * Does not look at the result code: whatever payload the reply carries is converted to hex and
     * given to service.g once service.a(reply) returns true.
     */
    public final void sendRawData(ar channel, byte[] data, int ii) {
        channel.a(new CommandFrame(0x11, 0x10, ii, data));
        ResponseData ucresult = channel.b(ii);
        if (service.a(ucresult)) {
            service.g(CardReaderHelper.bytesToHex(ucresult.readBytes(0, ucresult.readLength())));
        }
    }
    /**
     * Sends workKey in a 0x10/0xf0 frame and, only after that reply has result 0, sends
     * transferKey in a 0x10/0xf1 frame. UPDATE_SUCCESS is reported only when both steps return 0.
     * Any other code in either step ends in UPDATE_FAIL, and code 8 in the second step reaches the
     * shared UPDATE_FAIL call at the end.
     */
    public final void loadWorkKey(ar channel, final byte[] workKey,final byte[] transferKey, int ii) {
        DebugLog.warning("start........workKey........");
        channel.a(new CommandFrame(0x10, 0xf0, ii, workKey));
        ResponseData ucresult = channel.b(ii);
        if (service.a(ucresult)) {
            if (ucresult.result() == 0) {
                DebugLog.warning("success........workKey........");
                DebugLog.warning("start........transferKey........");
                channel.a(new CommandFrame(0x10, 0xf1, ii, transferKey));
                ucresult = channel.b(ii);
                // If service.a returns false for the second reply, no UpdateInformationResult is
                // reported at all.
                if (!service.a(ucresult)) {
                    return;
                }
                if (ucresult.result() == 0) {
                    DebugLog.warning("success........transferKey........");
                    service.a(UpdateInformationResult.UPDATE_SUCCESS);
                    return;
                }
                if (ucresult.result() == 8) {

                } else {
                    service.a(UpdateInformationResult.UPDATE_FAIL);
                    return;
                }
            } else if (ucresult.result() == 8) {

            } else {

            }
            service.a(UpdateInformationResult.UPDATE_FAIL);
        }
    }
    /**
     * Reply layout: byte 0 is a length L, the next L bytes are RN1, a length byte sits at 1+L and
     * the POS id starts at 2+L. Example: with L = 8, RN1 is bytes 1..8, the length is at 9 and the
     * id starts at 10.
     */
    public final void queryPosId(ar channel, int ii) {
        channel.a(new CommandFrame(0x16, 0xe0, ii));
        ResponseData ucresult = channel.b(ii);
        if (service.a(ucresult)) {
            Hashtable<String, String> resultTable = new Hashtable<String, String>();
            // "step" is set before the result check, so failure callbacks also carry step 1.
            resultTable.put("step", "1");
            if (ucresult.result() == 0) {
                int len = CardReaderHelper.bytesToInt(ucresult.readBytes(0, 1));
                String RN1 = CardReaderHelper.bytesToHex(ucresult.readBytes(1, len));
                DebugLog.info("==========="+RN1);
                byte[] posId = ucresult
                        .readBytes( 2 + len, CardReaderHelper.bytesToInt(ucresult.readBytes( len + 1, 1)));

                resultTable.put("RN1", RN1);
                resultTable.put("POSID", CardReaderHelper.bytesToHex(posId));
                service.b(true, resultTable);
            } else {
                ucresult.result();
                service.b(false, resultTable);
            }
        }
    }
    /**
     * Only codes 0 and 8 lead to service.i; any other result code produces no callback.
     */
    public final void confirmKeyStep(ar channel, String data, int ii) {
        channel.a(new CommandFrame(0x10, 0xe2, ii, CardReaderHelper.hexToBytes(data)));
        ResponseData ucresult = channel.b(ii);
        if (service.a(ucresult)) {
            if (ucresult.result() == 0) {
                service.i(true);
            } else if (ucresult.result() == 8) {
                service.i(false);
            }
        }
    }
    /**
     * Same reply handling as sendRawData but with command 0x11/0x12; the result code is not
     * checked.
     */
    public final void sendPlainData(ar channel, byte[] data, int ii) {
        channel.a(new CommandFrame(0x11, 0x12, ii, data));
        ResponseData ucresult = channel.b( ii);
        if (service.a(ucresult)) {
            service.g(CardReaderHelper.bytesToHex(ucresult.readBytes(0, ucresult.readLength())));
        }
    }
    /**
     * Reply layout: byte 0 is the encryption type, followed by three length-prefixed track fields
     * in sequence, each start computed from the previous length. Example with lengths 10, 20 and
     * 0: track 1 is bytes 2..11, the second length is at 12, track 2 is bytes 13..32, the third
     * length is at 33 and track 3 is empty.
     */
    public final void readTrackData(ar channel, int ii) {
        channel.a(new CommandFrame(0x10, 0x30, ii));
        ResponseData ucresult = channel.b( ii );
        if (service.a(ucresult)) {
            Hashtable<String, String> resultTable = new Hashtable<String, String>();
            if (ucresult.result() == 0) {
                byte[] encTypebyte = ucresult.readBytes(0, 1);
                int encType = CardReaderHelper.bytesToInt(encTypebyte);
                byte[] enc1Len = ucresult.readBytes( 1, 1);
                int enc1Len_int = CardReaderHelper.bytesToInt(enc1Len);
                byte[] encTrack1Array = ucresult.readBytes( 2, enc1Len_int);
                // Tracks are decoded as text with the platform default charset, not converted to
                // hex like most other fields in this class.
                String encTrack1 = new String(encTrack1Array);
                int enc2LenIndex = 2 + enc1Len_int;
                byte[] enc2Len = ucresult.readBytes( enc2LenIndex, 1);
                int enc2Len_int = CardReaderHelper.bytesToInt(enc2Len);
                byte[] encTrack2Array = ucresult.readBytes( enc2LenIndex + 1, enc2Len_int);
                String encTrack2 = new String(encTrack2Array);
                int enc3LenIndex = enc2LenIndex + 1 + enc2Len_int;
                byte[] enc3Len = ucresult.readBytes( enc3LenIndex, 1);
                int enc3Len_int = CardReaderHelper.bytesToInt(enc3Len);
                byte[] encTrack3Array = ucresult.readBytes( enc3LenIndex + 1, enc3Len_int);
                String encTrack3 = new String(encTrack3Array);
                resultTable.put("formatID","FF");
                resultTable.put("type", encType + "");
                resultTable.put("formatID","FF");
                resultTable.put("encTrack1", encTrack1);
                resultTable.put("encTrack2", encTrack2);
                resultTable.put("encTrack3", encTrack3);
                service.a(DoTradeResult.MCR,resultTable);
            } else {
                ucresult.result();
                // Any non-zero code is reported as BAD_SWIPE with an empty table.
                service.a(DoTradeResult.BAD_SWIPE,resultTable);
            }
        }
    }

    /**
     * Same reply handling as sendRawData but with command 0x11/0x11; the result code is not
     * checked.
     */
    public final void sendEncryptedData(ar channel, byte[] data, int ii) {
        channel.a(new CommandFrame(0x11, 0x11, ii, data));
        ResponseData ucresult = channel.b(ii);
        if (service.a(ucresult)) {
            service.g(CardReaderHelper.bytesToHex(ucresult.readBytes(0, ucresult.readLength())));
        }
    }
    /**
     * Sends the built-in byte array as 128-byte blocks numbered as in updateFirmware, then a
     * 0x40/0x11 frame carrying data. Returns true once service.a accepts the final reply, whatever
     * its result code. Returns false if the length check fails or service.a returns false for any
     * reply.
     */
    public final boolean updateFirmwareChecked(ar channel, String data, int ii) {
        // fixed frame, sent in 128-byte blocks before the final command
        byte[] firmwareBytes = CardReaderHelper.hexToBytes("FFFFFFFF0000002E000B0127FC0703300403020A02001E0127FC1A004F1700000000000000000000000000000000000000000000006EFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
        int index = 0;
        int countSize = firmwareBytes.length;
        int end = 0;
        end = firmwareBytes.length;
        byte[] sendvalue = new byte[130];
        boolean success=true;
        DebugLog.warning("len = " + end);
        // The length must be a whole number of 128-byte blocks; otherwise both
        // INPUT_INVALID_FORMAT and UPDATE_FAIL are reported and no frame is sent.
        if((end % 128)==0){
            while (countSize > 0) {
                int mm = index / 16;
                if (CardReaderHelper.intToHex(mm).length > 1) {
                    sendvalue[0] = CardReaderHelper.intToHex(mm)[0];
                    sendvalue[1] = CardReaderHelper.intToHex(mm)[1];
                } else {
                    sendvalue[0] = 0;
                    sendvalue[1] = CardReaderHelper.intToHex(mm)[0];
                }
                for (int i = 0; i < 128; i++) {
                    sendvalue[i + 2] = firmwareBytes[index];
                    countSize--;
                    index++;
                }
                channel.a(new CommandFrame(0x40, 0x00,  30,
                        sendvalue));
                ResponseData uc = channel.b( 0xA);
                // The first reply that service.a returns false for stops the loop, leads to
                // UPDATE_FAIL and skips the final frame.
                success= service.a(uc);
                if(!success){
                    break;
                }
                DebugLog.warning("countSize ======= " + end);
                DebugLog.warning("index ======= " + index);
            }
        }else{
            service.a(QPOSService.Error.INPUT_INVALID_FORMAT);
            success=false;
        }
        if(!success){
            service.a(UpdateInformationResult.UPDATE_FAIL);
        }else{
            // Only here does the caller's data reach the device, after every block has been
            // accepted.
            channel.a(new CommandFrame(0x40, 0x11, ii, CardReaderHelper.hexToBytes(data)));
            ResponseData uc = channel.b(ii);
            if (service.a(uc)) {
                DebugLog.warning("=======uc.result()=" + uc.result());
                if (uc.result() == 0) {
                    service.a(UpdateInformationResult.UPDATE_SUCCESS);
                } else if (uc.result() == 1) {
                    service.a(UpdateInformationResult.UPDATE_FAIL);
                } else if (uc.result() == 3) {
                    service.a(UpdateInformationResult.UPDATE_PACKET_VEFIRY_ERROR);
                } else if (uc.result() == 4) {
                    service.a(UpdateInformationResult.UPDATE_PACKET_LEN_ERROR);
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Reply layout: byte 0 is the RN2 length and the RN2 bytes follow from offset 1. The table
     * carries step "2" on both success and failure.
     */
    public final void sendKeyStep2(ar channel, String data, int ii) {
        DebugLog.info(data+"--------------------------");
        channel.a(new CommandFrame(0x16,  0xe1, ii, CardReaderHelper.hexToBytes(data)));
        ResponseData ucresult = channel.b( ii);

        if (service.a(ucresult)) {
            DebugLog.info("---------------------"+CardReaderHelper.bytesToHex(ucresult.readBytes(0, ucresult.readLength())));
            DebugLog.info("---------------------uc.result()=="+ucresult.result());
            Hashtable<String, String> resultTable = new Hashtable<String, String>();
            resultTable.put("step", "2");

            if (ucresult.result() == 0) {
                byte[] RN2Len = ucresult.readBytes(0, 1);
                int RN2LenInt = CardReaderHelper.bytesToInt(RN2Len);
                byte[] RN2Array = ucresult.readBytes(1, RN2LenInt);

                String response = CardReaderHelper.bytesToHex(RN2Array);
                resultTable.put("RN2", response);
                service.b(true, resultTable);
            } else {

                ucresult.result();

                service.b(false, resultTable);
            }

        }
    }
    /**
     * Sends the same 0x10/0xf0 frame as the first step of loadWorkKey but stops there. Code 0
     * reports success, code 8 reports failure, and other codes report nothing.
     */
    public final void confirmWorkKey(ar channel, byte[] data, int ii) {
        channel.a(new CommandFrame(0x10,  0xf0, ii, data));
        ResponseData ucresult = channel.b( ii);
        if (service.a(ucresult)) {
            if (ucresult.result() == 0) {
                DebugLog.warning("work++++++++++++++++++++++UPDATE_SUCCESS");
                service.a(UpdateInformationResult.UPDATE_SUCCESS);
            } else if (ucresult.result() == 8) {
                DebugLog.warning("work++++++++++++++++++++++UPDATE_FAIL");
                service.a(UpdateInformationResult.UPDATE_FAIL);
            }


        }

    }

    /**
     * No reply payload is parsed; only the result code decides between true and false, with step
     * "3" in the table.
     */
    public final void sendKeyStep3(ar channel, String data, int ii) {
        channel.a(new CommandFrame(0x16,  0xe2, ii, CardReaderHelper.hexToBytes(data)));
        ResponseData ucresult = channel.b( ii);
        if (service.a(ucresult)) {
            Hashtable<String, String> resultTable = new Hashtable<String, String>();
            resultTable.put("step", "3");
            if (ucresult.result() == 0) {
                service.b(true, resultTable);
            } else {
                ucresult.result();
                service.b(false, resultTable);
            }
        }
    }
    /**
     * On success the whole reply is passed to service.f as hex; on failure service.f gets null.
     */
    public final void readSerialNumber(ar channel, String data, int ii) {
        channel.a(new CommandFrame(0x11, 0x20, ii, CardReaderHelper.hexToBytes(data)));
        ResponseData ucresult = channel.b( ii);
        if (service.a(ucresult)) {
            if (ucresult.result() == 0) {
                String sn = CardReaderHelper.bytesToHex(ucresult.readBytes(0, ucresult.readLength()));
                service.f(sn);
            } else {
                ucresult.result();
                service.f((String) null);
            }
        }
    }
    /**
     * Reads the step type from hex characters 6–8 of data, which is the fourth byte, so data needs
     * at least 8 hex characters or substring throws StringIndexOutOfBoundsException. The reply is
     * parsed only for type 1, where its first 16 bytes become "random"; every other type stores an
     * empty string.
     */
    public final void sendKeyStepWithType(ar channel,
                                          String data, int ii) {
        int type = CardReaderHelper.bytesToInt(CardReaderHelper.hexToBytes(data.substring(6, 8)));
        DebugLog.warning("typetypetypetypetypetypetypetypetyeptyep===="+type);
        channel.a(new CommandFrame(0x10,  0xe3, ii, CardReaderHelper.hexToBytes(data)));
        ResponseData ucresult = channel.b( ii);
        if (service.a(ucresult)) {
            Hashtable resultTable = new Hashtable<String, String>();
            // The table's step is the type itself, so the receiver can tell which key step this
            // reply belongs to.
            resultTable.put("step", type + "");
            if (ucresult.result() == 0) {
                if (type == 1) {
                    String random = CardReaderHelper.bytesToHex(ucresult.readBytes(0, 16));
                    DebugLog.warning("randomrandomrandomrandomrandom======="+random);
                    resultTable.put("random", random);
                } else {
                    resultTable.put("random", "");
                }
                DebugLog.warning("esc.onUpdateMasterKeyResult(true,resultTable);");
                service.b(true, resultTable);
            } else {
                ucresult.result();
                service.b(false, resultTable);
            }
        }
    }
    /**
     * Sends the same 0x21/0x00 frame as the second step of checkKeyPair, on its own. The table is
     * always empty; the boolean alone carries the outcome.
     */
    public final void checkKeyLoad(ar channel,String data, int ii) {
        channel.a(new CommandFrame(0x21, 0x0, ii, CardReaderHelper.hexToBytes(data)));
        ResponseData ucresult = channel.b(ii);
        if (service.a(ucresult)) {
            Hashtable<String, Object> resultTable = new Hashtable<String, Object>();
            if (ucresult.result() == 0) {
                service.a(true,resultTable);
            } else {
                ucresult.result();
                service.a(false,resultTable);
            }
        }
    }
    /**
     * Sends the same 0x21/0x40 frame as the first step of checkKeyPair, on its own, with the same
     * empty-table reporting.
     */
    public final void checkKeyStore(ar channel,String data, int ii) {
        channel.a(new CommandFrame(0x21, 0x40, ii, CardReaderHelper.hexToBytes(data)));
        ResponseData ucresult = channel.b(ii);
        if (service.a(ucresult)) {
            Hashtable<String, Object> resultTable = new Hashtable<String, Object>();
            if (ucresult.result() == 0) {
                service.a(true,resultTable);
            } else {
                ucresult.result();
                service.a(false,resultTable);
            }
        }
    }
    /**
     * The reply is decoded as text, not hex. A failure reports the fixed string "00" instead of
     * null.
     */
    public final void queryEncryptedData(ar channel,String data, int ii) {
        channel.a(new CommandFrame(0x16,  0xf0, ii, CardReaderHelper.hexToBytes(data)));
        ResponseData ucresult = channel.b( ii);
        if (service.a(ucresult)) {
            if (ucresult.result() == 0) {
                String LenStr=new String(ucresult.readBytes(0, ucresult.readLength()));
                service.b(true,LenStr);
            } else {
                ucresult.result();
                service.b(false,"00");
            }
        }
    }
    /**
     * Same single-frame pattern as checkKeyLoad, using command 0x22/0x00.
     */
    public final void checkKeyDelete(ar channel,String data, int ii) {
        channel.a(new CommandFrame(0x22, 0x0, ii, CardReaderHelper.hexToBytes(data)));
        ResponseData ucresult = channel.b(ii);
        if (service.a(ucresult)) {
            Hashtable<String, Object> resultTable = new Hashtable<String, Object>();
            if (ucresult.result() == 0) {
                service.a(true,resultTable);
            } else {
                ucresult.result();
                service.a(false,resultTable);
            }
        }
    }
    /**
     * On success the whole reply is passed on as hex; on failure the service gets false with an
     * empty string.
     */
    public final void queryTerminalInfo(ar channel,String data, int ii) {
        channel.a(new CommandFrame(0x17, 0x40, ii, CardReaderHelper.hexToBytes(data)));
        ResponseData ucresult = channel.b(ii);
        if (service.a(ucresult)) {
            if (ucresult.result() == 0) {
                String info = CardReaderHelper.bytesToHex(ucresult.readBytes(0, ucresult.readLength()));
                service.a(true,info);

            } else {
                ucresult.result();
                service.a(false,"");
            }
        }
    }
    /**
     * Only the result code matters here; no reply bytes are read.
     */
    public final void setStatusFlag(ar channel,String data, int ii) {
        channel.a(new CommandFrame(0x17, 0x50, ii, CardReaderHelper.hexToBytes(data)));
        ResponseData ucresult = channel.b(ii);
        if (service.a(ucresult)) {
            if (ucresult.result() == 0) {
                service.g(true);
            } else {
                ucresult.result();
                service.g(false);
            }
        }
    }
    /**
     * Only the first reply byte is checked. The service gets true only for 0x0E, and false for any
     * other value or a non-zero result code. equals is case-sensitive, so the match depends on
     * bytesToHex producing upper-case digits.
     */
    public final void checkStatusFlag(ar channel,String data, int ii) {
        channel.a(new CommandFrame(0x17, 0x30, ii, CardReaderHelper.hexToBytes(data)));
        ResponseData ucresult = channel.b(ii);
        if (service.a(ucresult)) {
            if (ucresult.result() == 0) {
                String info = CardReaderHelper.bytesToHex(ucresult.readBytes(0, 1));
                if(info.equals("0E")){
                    service.f(true);
                }else{
                    service.f(false);
                }
            } else {
                ucresult.result();
                service.f(false);
            }
        }
    }
    /**
     * Reads the reply from offset 4: a KSN length byte, the KSN, a block length byte, then the PIN
     * block. Example: with a KSN length of 10, the KSN is bytes 5..14, the block length is at 15
     * and the block starts at 16. Failure sends a null table.
     */
    public final void readPinBlock(ar channel,String data, int ii) {
        channel.a(new CommandFrame(0x10, 0x71, ii, CardReaderHelper.hexToBytes(data)));
        ResponseData ucresult = channel.b(ii);
        if (service.a(ucresult)) {
            Hashtable<String, String> resultTable = new Hashtable<String, String>();
            if (ucresult.result() == 0) {

                byte[] pinKsnBody = ucresult.readBytes(2, 2);
                int index = 4;
                int pinKsnLen = ucresult.byteAt(index);
                index++;
                String pinKsn = CardReaderHelper.bytesToHex(ucresult.readBytes(index, pinKsnLen));
                index = index + pinKsnLen;
                int pinBlockLen = ucresult.byteAt(index);
                index++;
                String pinBlock = CardReaderHelper.bytesToHex(ucresult.readBytes(index, pinBlockLen));
                resultTable.put("pinKsn", pinKsn);
                resultTable.put("pinBlock", pinBlock);
                service.b(resultTable);
            } else {
                ucresult.result();
                service.b((Hashtable) null);
            }
        }
    }
    /**
     * The serial length is the byte at offset 2 and the serial bytes start at 3. Any non-zero code
     * reports false with a null serial.
     */
    public final void readCardSerial(ar channel,String data, int ii) {
        channel.a(new CommandFrame(0x10, 0xC0, ii, CardReaderHelper.hexToBytes(data)));
        ResponseData ucresult = channel.b(ii);
        if (service.a(ucresult)) {
            if (ucresult.result() == 0) {
                byte[] bodysn = ucresult.readBytes(2 + 1, ucresult.byteAt(2));
                String serial = CardReaderHelper.bytesToHex(bodysn);
                service.c(true,serial);
            } else {
                service.c(false,null);
            }
        }
    }

}
