/*
 * Builds framed command byte arrays for the device and keeps a log entry for the latest one. Each
 * public method stores a command name in lastCommandName, then hands class, instruction and
 * parameter bytes, plus any data, to one of three private builders. A builder writes the prefix 01
 * 00 04, the four command bytes, an optional length-prefixed data field and an Le byte. It sets
 * byte 2 to the count of bytes after it, not counting the last byte, and appends the XOR of
 * everything before. It then clears logEntries and refills it with the command name and the frame
 * in hex.
 */
package unnamed;

import com.raltevan.sdk.miura.logging.LogsEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ApduCommands {
    /**
     * Shared by every build: cleared and refilled with two entries, command name then request hex,
     * each time a builder runs, so it holds only the newest request.
     */
    public static List<LogEntry> logEntries = new ArrayList();
    /**
     * Set by each public method just before its builder runs; the builder copies it into the first
     * log entry, so it must be assigned first.
     */
    private static String lastCommandName;

    /**
     * Frame with no data: 01 00 05, CLA, INS, P1, P2, Le 00, then the XOR byte. For
     * getConfiguration the bytes are 01 00 05 D0 01 00 00 00; the running XOR is 01, 01, 04, D4,
     * D5, D5, D5, D5, so D5 becomes the ninth byte.
     */
    private static ApduFrame sendCommand(byte cls, byte ins, byte p1Byte, byte p2Byte) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] header = new byte[]{(byte) 1, (byte) 0, (byte) 4, cls, ins, p1Byte, p2Byte};
        ApduFrame frame = new ApduFrame();
        int i = 0;
        try {
            buffer.write(header, 0, header.length);
            buffer.write(0);
            byte[] rawData = buffer.toByteArray();
            // Raises byte 2 from 04 to 05 so it also counts the Le byte written just before.
            rawData[2] = (byte) (rawData[2] + 1);
            byte b = (byte) 0;
            // The XOR covers every byte so far, including the corrected length, so any change to
            // an earlier byte must happen before this loop.
            while (i < rawData.length) {
                b = (byte) (rawData[i] ^ b);
                i++;
            }
            // The buffer is emptied and rewritten from rawData, because the length correction
            // exists only in that copy.
            buffer.reset();
            buffer.write(rawData, 0, rawData.length);
            buffer.write(b);
            frame.bytes = buffer.toByteArray();
        } catch (Exception e) {
            // On failure frame.bytes is never assigned, and whatever the buffer holds at that
            // point is still logged below.
            e.printStackTrace();
            buffer.close();
        } finally {
            buffer.close();
        }
        // ByteArrayOutputStream.close has no effect, so toByteArray below still returns the built
        // frame for the hex log entry.
        logEntries.clear();
        logEntries.add(new LogEntry(LogsEnum.log_request_command, lastCommandName));
        logEntries.add(new LogEntry(LogsEnum.log_request, HexUtil.toHexString(buffer.toByteArray())));
        return frame;
    }

    /**
     * Frame with a length byte, the data and Le 0. Byte 2 ends as data length + 6, so two data
     * bytes for selectFile give 08. Byte 2 is a single byte, so it stays correct only up to 249
     * data bytes. With null data no frame is built, frame.bytes stays unset and the empty buffer is
     * logged.
     */
    private static ApduFrame sendCommandWithData(byte cls, byte ins, byte p1Byte, byte p2Byte, byte[] kmipData) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] header = new byte[]{(byte) 1, (byte) 0, (byte) 4, cls, ins, p1Byte, p2Byte};
        ApduFrame frame = new ApduFrame();
        int i = 0;
        if (kmipData != null) {
            try {
                // Adds the data length plus one for the length byte: with 2 data bytes header[2]
                // becomes 07 here and 08 after the Le correction below.
                header[2] = (byte) (header[2] + (kmipData.length + 1));
                buffer.write(header, 0, header.length);
                buffer.write((byte) kmipData.length);
                buffer.write(kmipData);
                buffer.write(0);
                byte[] rawData = buffer.toByteArray();
                // Counts the Le 00 written just before, as in sendCommand.
                rawData[2] = (byte) (rawData[2] + 1);
                byte b = (byte) 0;
                while (i < rawData.length) {
                    b = (byte) (rawData[i] ^ b);
                    i++;
                }
                buffer.reset();
                buffer.write(rawData, 0, rawData.length);
                buffer.write(b);
                frame.bytes = buffer.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                buffer.close();
            } finally {
                buffer.close();
            }
        } else {
            buffer.close();
        }
        logEntries.clear();
        logEntries.add(new LogEntry(LogsEnum.log_request_command, lastCommandName));
        logEntries.add(new LogEntry(LogsEnum.log_request, HexUtil.toHexString(buffer.toByteArray())));
        return frame;
    }

    /**
     * READ_BINARY frame with class 00 and instruction B0. The Le byte is sent only when le is
     * non-zero, so byte 2 is data length + 6 with Le and + 5 without. kmipData must be non-null: a
     * null array fails inside the try, and frame.bytes is left unset.
     */
    private static ApduFrame sendCommandWithPayload(byte p1, byte p2, byte[] kmipData, byte le) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Only P1 and P2 come from the caller; the prefix and command bytes are fixed.
        byte[] header = new byte[]{(byte) 1, (byte) 0, (byte) 4, (byte) 0, (byte) -80, p1, p2};
        ApduFrame frame = new ApduFrame();
        int i = 0;
        try {
            // Counts the data and its length byte; readBinary passes no data or one byte, so this
            // adds 1 or 2.
            header[2] = (byte) (header[2] + (kmipData.length + 1));
            buffer.write(header, 0, header.length);
            // The length byte is written even for empty data, so a readBinary call with a small
            // offset still sends a 00 length byte.
            buffer.write((byte) kmipData.length);
            buffer.write(kmipData);
            // le arrives already cut to its low eight bits by readBinary, so a requested le of 0
            // or 256 both drop the Le byte.
            if (le != (byte) 0) {
                buffer.write(le);
                byte[] rawData = buffer.toByteArray();
                rawData[2] = (byte) (rawData[2] + 1);
                // header is reused to hold the finished body, so one XOR loop and rewrite serve
                // both branches. For readBinary(0, 16) the body is 01 00 06 00 B0 00 00 00 10 and
                // the XOR byte is A7.
                header = rawData;
            } else {
                header = buffer.toByteArray();
            }
            byte b = (byte) 0;
            while (i < header.length) {
                b = (byte) (header[i] ^ b);
                i++;
            }
            buffer.reset();
            buffer.write(header, 0, header.length);
            buffer.write(b);
            frame.bytes = buffer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            buffer.close();
        } finally {
            buffer.close();
        }
        logEntries.clear();
        logEntries.add(new LogEntry(LogsEnum.log_request_command, lastCommandName));
        logEntries.add(new LogEntry(LogsEnum.log_request, HexUtil.toHexString(buffer.toByteArray())));
        return frame;
    }

    /**
     * CLA D0, INS 01, no data.
     */
    public static ApduFrame getConfiguration() throws IOException {
        lastCommandName = "GET_CONFIGURATION";
        return sendCommand((byte) -48, (byte) 1, (byte) 0, (byte) 0);
    }

    /**
     * CLA 00, INS A4, with fileIdMode as P1 and fileId as the data field.
     */
    public static ApduFrame selectFile(byte fileIdMode, byte[] fileId) throws IOException {
        lastCommandName = "SELECT_FILE";
        return sendCommandWithData((byte) 0, (byte) -92, fileIdMode, (byte) 0, fileId);
    }

    /**
     * Encodes offset into P1, P2 and at most one data byte; the two branches cover offsets up to
     * 8388607.
     */
    public static ApduFrame readBinary(int offset, int le) throws IOException {
        byte[] data = new byte[0];
        byte p1 = (byte) 0;
        byte p2 = (byte) 0;
        // Up to 32767 the offset fits in P1 and P2 with the top bit of P1 clear: offset 300 gives
        // P1 01, P2 2C and no data.
        if (offset <= 32767) {
            p1 = (byte) (offset >> 8);
            p2 = (byte) offset;
        } else if (offset > 32767 && offset <= 8388607) {
            p1 = (byte) (((offset >> 16) & 255) + 128);
            p2 = (byte) (offset >> 8);
            data = new byte[]{(byte) (offset & 255)};
        }
        lastCommandName = "READ_BINARY";
        // le is narrowed to a byte here, keeping only its low eight bits.
        return sendCommandWithPayload(p1, p2, data, (byte) le);
    }

    /**
     * CLA 00, INS D7, P2 fixed at 3; the array named le is sent as the data field.
     */
    public static ApduFrame streamBinary(byte p1, byte[] le) throws IOException {
        lastCommandName = "STREAM_BINARY";
        return sendCommandWithData((byte) 0, (byte) -41, p1, (byte) 3, le);
    }

    public static ApduFrame startTransaction(byte[] startTransaction) throws IOException {
        lastCommandName = "START_TRANSACTION";
        return sendCommandWithData((byte) -34, (byte) -47, (byte) 0, (byte) 0, startTransaction);
    }

    /**
     * Shares CLA DE and INS D2 with continueTransactionWithData; this form sends no data field,
     * that one does.
     */
    public static ApduFrame continueTransaction() throws IOException {
        lastCommandName = "CONTINUE_TRANSACTION";
        return sendCommand((byte) -34, (byte) -46, (byte) 0, (byte) 0);
    }

    public static ApduFrame continueTransactionWithData(byte[] continueTransaction) throws IOException {
        lastCommandName = "CONTINUE_TRANSACTION";
        return sendCommandWithData((byte) -34, (byte) -46, (byte) 0, (byte) 0, continueTransaction);
    }

    public static ApduFrame onlinePin(byte[] onlinePinEntry) throws IOException {
        lastCommandName = "ONLINE_PIN";
        return sendCommandWithData((byte) -34, (byte) -42, (byte) 1, (byte) 0, onlinePinEntry);
    }

    /**
     * CLA D0, INS 60; the argument named p2 is placed in the P1 position and P2 is sent as 00.
     */
    public static ApduFrame cardStatus(byte[] data, byte p2) throws IOException {
        lastCommandName = "CARD_STATUS";
        return sendCommandWithData((byte) -48, (byte) 96, p2, (byte) 0, data);
    }

    public static ApduFrame getSystemClock() throws IOException {
        lastCommandName = "SYSTEM_CLOCK";
        return sendCommand((byte) -48, (byte) 16, (byte) 0, (byte) 0);
    }

    /**
     * The three P2PE builders share CLA EE and differ only in INS: E0, E1 and E2.
     */
    public static ApduFrame p2peStatus() throws IOException {
        lastCommandName = "P2PEStatus";
        return sendCommand((byte) -18, (byte) -32, (byte) 0, (byte) 0);
    }

    public static ApduFrame p2peInitialise() throws IOException {
        lastCommandName = "P2PE_INITIALISE";
        return sendCommand((byte) -18, (byte) -31, (byte) 0, (byte) 0);
    }

    public static ApduFrame p2peInject() throws IOException {
        lastCommandName = "P2PE_INJECT";
        return sendCommand((byte) -18, (byte) -30, (byte) 0, (byte) 0);
    }

    public static ApduFrame keyboardStatus() throws IOException {
        lastCommandName = "KEYBOARD_STATUS";
        return sendCommand((byte) -48, (byte) 97, (byte) 1, (byte) 0);
    }

    public static ApduFrame batteryStatus() throws IOException {
        lastCommandName = "BATTERY_STATUS";
        return sendCommand((byte) -48, (byte) 98, (byte) 0, (byte) 0);
    }

    public static ApduFrame resetDevice() throws IOException {
        lastCommandName = "resetDevice";
        return sendCommand((byte) -48, (byte) 0, (byte) 0, (byte) 0);
    }

    /**
     * Same bytes as resetDevice except P1 01; both record the name resetDevice.
     */
    public static ApduFrame resetDeviceFlagged() throws IOException {
        lastCommandName = "resetDevice";
        return sendCommand((byte) -48, (byte) 0, (byte) 1, (byte) 0);
    }

    public static ApduFrame createDisplayText(byte[] displayInfo) throws IOException {
        lastCommandName = "createDisplayText";
        return sendCommandWithData((byte) -46, (byte) 1, (byte) 1, (byte) 0, displayInfo);
    }

    /**
     * CLA D0, INS FF; the two later SYSTEM_LOG builders use INS E1 instead.
     */
    public static ApduFrame getSystemLog() throws IOException {
        lastCommandName = "SYSTEM_LOG";
        return sendCommand((byte) -48, (byte) -1, (byte) 0, (byte) 0);
    }

    /**
     * INS E1 with P1 00 and P2 01; deleteLog uses the same INS with P2 00 and the caller's P1.
     */
    public static ApduFrame getSystemLogPage() throws IOException {
        lastCommandName = "SYSTEM_LOG";
        return sendCommand((byte) -48, (byte) -31, (byte) 0, (byte) 1);
    }

    /**
     * SYSTEM_LOG with the given mode in P1; PedSession.removeLog sends mode 1 to delete the log.
     */
    public static ApduFrame deleteLog(byte mode) throws IOException {
        lastCommandName = "SYSTEM_LOG";
        return sendCommand((byte) -48, (byte) -31, mode, (byte) 0);
    }

    /**
     * CLA D2, INS 04, P2 01, numericData as data.
     */
    public static ApduFrame getNumericData(byte[] numericData) throws IOException {
        lastCommandName = "GET_NUMERIC_DATA";
        return sendCommandWithData((byte) -46, (byte) 4, (byte) 0, (byte) 1, numericData);
    }
}
