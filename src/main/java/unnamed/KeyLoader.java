/*
 * Builds command frames with first code 0x16 for key operations, passes each one to ch.a, takes
 * the reply from ch.b, and forwards the parsed results to QPOSService callbacks. injectKeys is the
 * main path. It validates each key entry, builds a hex command for that entry's key type, sends it
 * through transmitWithData, and collects per-key results in insertion order. It delivers the map
 * at the end, or earlier when a reply's status is not 9000.
 */
package unnamed;

import com.dspread.xpos.QPOSService;

import static unnamed.CardReaderHelper.bytesToHex;
import static unnamed.CardReaderHelper.bytesToInt;
import static unnamed.CardReaderHelper.hexToBytes;

import java.util.LinkedHashMap;
import java.util.Map;

public final class KeyLoader {
	private QPOSService service;

	public KeyLoader(QPOSService service) {
		this.service = service;
	}

	/**
	 * Converts the hex command to bytes and sends it as frame 22/192 (0x16/0xC0) with a fixed
	 * timeout of 10, which is also used when reading the reply.
	 */
	private static ResponseData transmitWithData(com.dspread.xpos.ar channel, String hexData) {
		byte[] dataBytes = CardReaderHelper.hexToBytes(hexData);
		channel.a(new CommandFrame(22, 192, 10, dataBytes));
		return channel.b(10);
	}

	public final void requestStatus(com.dspread.xpos.ar channel) {
		channel.a(new CommandFrame(22, 128, 10));
		ResponseData receivedData = channel.b(10);
		if (service.a(receivedData)) {
			service.k(true);
		}
	}

	/**
	 * i is a hex string sent as the payload. The reply holds a success flag at byte 0, the key
	 * index at byte 1, the check value's length at byte 2, and that many bytes from byte 3.
	 */
	public final void readKeyInfo(com.dspread.xpos.ar ch, String i) {
		ch.a(new CommandFrame(0x16, 0x70, 30, hexToBytes(i)));

		ResponseData responseData = ch.b(30);
		if (service.a(responseData)) {
			if (responseData.getByte(0) == 0) {
				service.b(false, null, 0);
				return;
			}
			int keyIndex = bytesToInt(new byte[] { responseData.getByte(1) });
			byte kcvLen = responseData.getByte(2);
			byte[] kcvBytes = responseData.getBytes(3, bytesToInt(new byte[] { kcvLen }));
			service.b(true, bytesToHex(kcvBytes), keyIndex);
		}
	}

	/**
	 * keyData maps a caller key to three hex strings: a 2-character key type, a 14-character
	 * index, and key data of even length. Entries run in map order, and each entry's commands are
	 * sent before the next entry is checked. A bad later entry therefore returns after earlier
	 * keys were already sent, without delivering the map.
	 */
	public final void injectKeys(com.dspread.xpos.ar ch, LinkedHashMap<Integer, String[]> keyData) {
		ResponseData responseData;
		LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
		for (Map.Entry<Integer, String[]> entry : keyData.entrySet()) {
			Integer key = entry.getKey();
			DebugLog.debug("key: " + key);

			String[] data = entry.getValue();
			if (data == null || data.length != 3) {
				service.a(QPOSService.Error.INPUT_INVALID_FORMAT);
				return;
			}

			String keyType;
			String keyVo;
			String indexHex;
			{
				// keyVo is always "80", so type "13" with index "00000000000001" gives the prefix
				// "130000000000000180".
				keyVo = "80";
			}

			String str = "";
			if ((keyType = data[0]) == null || "".equals(keyType) || keyType.length() != 2) {
				service.a(QPOSService.Error.INPUT_INVALID_FORMAT);
				return;
			} else if ((indexHex = data[1]) == null || "".equals(indexHex) || indexHex.length() != 14) {
				service.a(QPOSService.Error.INPUT_INVALID_FORMAT);
				return;
			} else {
				String apduKey;
				if ((apduKey = data[2]) == null || "".equals(apduKey) || apduKey.length() % 2 != 0) {
					service.a(QPOSService.Error.INPUT_INVALID_FORMAT);
					return;
				}

				str = keyType + indexHex + keyVo;

				// For FE the data is appended unchanged, and the whole reply, status bytes
				// included, is stored as hex.
				if ("FE".equals(keyType)) {
					String cmd = str + apduKey;
					responseData = transmitWithData(ch, cmd);
					if (service.a(responseData)) {
						byte[] b = responseData.getBytes(0, responseData.getLength());
						map.put(key, bytesToHex(b));
					} else
						return;

				} else if ("13".equals(keyType) || "14".equals(keyType) || "80".equals(keyType)) {

					// These types need whole 8-byte blocks (16 hex characters). The command is the
					// prefix, then "80FA0000", the byte count, and the data, so 32 hex characters
					// give a count of 16.
					if (apduKey == null || "".equals(apduKey) || apduKey.length() % 16 != 0) {
						service.a(QPOSService.Error.INPUT_INVALID_FORMAT);
						return;
					}
					String apduTemplate = new StringBuilder(str).append("80FA0000")
							.append(bytesToHex(CardReaderHelper.intToHex(apduKey.length() / 2))).append(apduKey).toString();

					responseData = transmitWithData(ch, apduTemplate);
					if (service.a(responseData)) {
						// The last two reply bytes are the status word. Only 9000 stores the data
						// alone; any other status is appended to the data, the error and the map
						// so far are reported, and processing stops.
						str = bytesToHex(responseData.getBytes(0, responseData.getLength()-2));
						String str2 = bytesToHex(responseData.getBytes(responseData.getLength()-2, 2));
						if ("9000".equals(str2)) {
							map.put(key, str);
						} else {
							service.a(QPOSService.Error.APDU_ERROR);
							map.put(key, str + str2);
							service.a(map);
							return;
						}
					} else {
						return;
					}

				} else if ("15".equals(keyType)) {
					if (apduKey == null || "".equals(apduKey) || apduKey.length() % 16 != 0) {
						service.a(QPOSService.Error.INPUT_INVALID_FORMAT);
						return;
					}

					// Sixteen zero characters (8 zero bytes) are prepended, and the total is sent
					// in blocks of at most 256 hex characters. For example, 304 data characters
					// become 320: a first block of 256 and a second of 64 with a count of 32.
					String res = "0000000000000000" + apduKey;
					int left = res.length();

					int offset = 0;
					int step = 0;

					// sends the data in blocks of at most 256 hex characters
					String newData = "";
					for (;; offset += 256, step++) {

						if (left <= 0)
							break;

						DebugLog.debug(">>>>>>>>>>>>>>>>>>>>>>>>>: " + step);

						int maxBlock = 256;

						if (left > maxBlock) {
							maxBlock = 256;
						} else {
							maxBlock = left;
						}

						str = new StringBuilder(keyType).append(indexHex).append("80").append("80").append("FA").toString();

						// The first block carries 05 in this header position and later blocks
						// carry 01, followed by 00, the block's byte count, and the block.
						if (step == 0) {

							str = new StringBuilder(str).append("05").toString();

						} else {
							str = new StringBuilder(str).append("01").toString();

						}

						str = new StringBuilder(str).append("00").toString();

						String p5Ssss = res.substring(offset, offset + maxBlock);
						String p5 = bytesToHex(CardReaderHelper.intToHex(maxBlock / 2));

						str = new StringBuilder(str).append(p5).append(p5Ssss).toString();

						DebugLog.info(">>>>ssss:  " + p5Ssss);
						DebugLog.info(">>>>str:  " + str);

						responseData = transmitWithData(ch, str);

						if (service.a(responseData)) {
							newData = bytesToHex(responseData.getBytes(0, responseData.getLength()-2));
							String result_sw = bytesToHex(responseData.getBytes(responseData.getLength()-2, 2));

							if (!"9000".equals(result_sw)) {
								service.a(QPOSService.Error.APDU_ERROR);
								map.put(key, newData + result_sw);
								service.a(map);
								return;
							}

						} else {
							return;
						}

						// Stops after the block that used up the remainder; otherwise left shrinks
						// and offset advances by 256 on the next pass.
						if (left == maxBlock) {
							break;
						}

						left -= maxBlock;
					}

					DebugLog.info(">>>>res:  " + newData);

					// Only the last block's reply is checked. Its data must be exactly 16 hex
					// characters (8 bytes), and only the first 8 characters are stored.
					if (newData == null || "".equals(newData)
							|| newData.length() != 16) {
						service.a(QPOSService.Error.APDU_ERROR);
						map.put(key, newData);
						service.a(map);
						return;
					}

					map.put(key, newData.substring(0, 8));
				} else {
					service.a(QPOSService.Error.INPUT_INVALID_FORMAT);
					return;
				}
			}
		}
		// Reached only when every entry succeeded, so the map then holds one hex result per key in
		// input order.
		service.a(map);
	}

	/**
	 * The reply holds a success flag at byte 0, ksnBytes at bytes 1-10, an index at byte 11, a
	 * length at byte 12, and that many bytes from byte 13.
	 */
	public final void queryInfo(com.dspread.xpos.ar ch) {
		ch.a(new CommandFrame(0x16, 0x60, 30));

		ResponseData responseData = ch.b(30);
		if (service.a(responseData)) {
			if (responseData.getByte(0) == 0) {
				service.b(false, null, null, 0);
				return;
			}
			byte[] ksnBytes = responseData.getBytes(1, 10);
			byte masterKeyIndex = responseData.getByte(11);
			int lenPik = responseData.getByte(12);
			byte[] pikBytes = responseData.getBytes(13, lenPik);
			service.b(true, bytesToHex(ksnBytes), bytesToHex(pikBytes), masterKeyIndex);
		}
	}

}
