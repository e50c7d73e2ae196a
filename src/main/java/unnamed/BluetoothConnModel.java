/*
 * Keeps one Bluetooth link to a reader and moves framed byte replies through a shared 10240-byte
 * buffer. c() must run before any write or read: it creates and starts the ConnectionService
 * through openConnection, bonds and connects when f is set, then polls the service's static state
 * until it becomes connected, fails or times out. a(byte[]) clears the buffer with e() and sends
 * the payload as hex text, and f() then spins over readBuffer and readCount until a whole frame is
 * present. The inherited flag d picks the reply layout: readUpdateResponse checks a 12-byte-framed
 * reply with an XOR check byte, and readResponse a length-prefixed one. processReceivedData is a
 * single non-blocking check through readPacket that splits a complete frame into a mode, a text
 * and a hex field. d() and g() end waits and tear the link down.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.dspread.xpos.bluetooth2mode.b$a;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Only one instance exists, created by getInstance; the private constructor blocks any other.
 */
public final class BluetoothConnModel extends com.dspread.xpos.ar {
    ConnectionService mConnService;
    private BluetoothStateReceiver receiver;
    /**
     * An empty string means no target device; b(String) sets it and disconnectBt and a(String)
     * clear it.
     */
    private String blueToothAddress;
    /**
     * Bytes of the current reply always start at index 0, and readCount says how many are valid.
     */
    private byte[] readBuffer;
    private int readCount;
    /**
     * Expected frame size worked out by readPacket: the length in bytes 1-2 plus 4.
     */
    private int frameLength;
    /**
     * Count that readPacket saw on its previous call.
     */
    private int lastReadCount;
    /**
     * Last complete frame copied by readPacket; it is returned again on later calls until it is
     * replaced or emptied.
     */
    private byte[] readData;
    private static BluetoothConnModel instance = null;
    /**
     * Static, so every caller sees the same connection result; c(), b(String) and d() update it.
     */
    private static boolean isConnected = false;
    /**
     * Result of the last write in a(byte[]); the read loops give up at once while it is false.
     */
    private boolean isWriting;
    /**
     * Keeps disconnectBt from running again while a disconnect is already in progress.
     */
    private boolean isDisconnectFlag;
    /**
     * Set when b(String) is given no address, so BluetoothStateReceiver handles the ACL disconnect
     * that follows as requested and then resets the flag.
     */
    boolean isAddressCleared;
    private Object connectLock;
    private ReadHandler readHandler;
    /**
     * True from the start of c() until the attempt fails or the receiver sees the CONNECTED state;
     * the receiver uses it to tell its own connects from outside ones.
     */
    boolean isConnecting;
    boolean isReceiving;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BluetoothConnModel getInstance() {
        if (instance == null) {
            return (instance = new BluetoothConnModel());
        }
        return instance;
    }

    private BluetoothConnModel() {
        super();
        this.connectLock = new Object();
        this.isConnecting = false;
        this.isDisconnectFlag = false;
        this.isAddressCleared = false;
        this.readHandler = new ReadHandler(this, (byte) 0);
        this.readData = new byte[0];
        this.blueToothAddress = "";
        this.readBuffer = new byte[10240];
        this.mConnService = null;
        this.readCount = 0;
        this.frameLength = 0;
        this.lastReadCount = 0;
        this.isReceiving = false;
        this.isWriting = false;
    }

    /**
     * Returns whether the device ends up bonded, with at most b_() * 2 polls; if b_() returns 10,
     * the loop waits at most about 20 × 500 ms = 10 s.
     */
    private boolean bondDevice(final BluetoothDevice device) {
        try {
            // The two listed models skip bonding and report true, as does any exception thrown
            // while polling.
            if (!Build.MODEL.equals("HUAWEI D2-6070") && !Build.MODEL.equals("Lenovo A798t")) {
                DebugLog.warning("VPosBluetooth_2modebondtime====" + this.b_());
                boolean bonded = false;
                boolean bondStarted = false;
                // polls the bond state every half second, bonding is tried once
                for (int attempt = 0; attempt < this.b_() * 2 && !bonded; ++attempt) {
                    // 12 is BluetoothDevice.BOND_BONDED, which ends the loop with success.
                    if (device.getBondState() == 12) {
                        DebugLog.warning("VPosBluetooth_2modedevice bonded.");
                        bonded = true;
                        bondStarted = false;
                    }
                    else if (device.getBondState() == 11) {
                        try {
                            DebugLog.warning("VPosBluetooth_2modebonding ...");
                            Thread.sleep(500L);
                        }
                        catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                    else if (device.getBondState() == 10) {
                        try {
                            if (bondStarted) {
                                DebugLog.warning("VPosBluetooth_2modebond failed");
                                break;
                            }
                            DebugLog.warning("VPosBluetooth_2modestart bond device");
                            try {
                                // createBond is called by reflection, and its errors are only
                                // printed; bondStarted is still set below, so a device left in
                                // BOND_NONE fails on the next pass.
                                final Method method = BluetoothDevice.class.getMethod("createBond", new Class[0]);
                                method.invoke(device, new Object[0]);
                            }
                            catch (NoSuchMethodException ex) {
                                ex.printStackTrace();
                            }
                            catch (IllegalAccessException ex) {
                                ex.printStackTrace();
                            }
                            catch (InvocationTargetException ex) {
                                ex.printStackTrace();
                            }
                            try {
                                Thread.sleep(500L);
                            }
                            catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            bondStarted = true;
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // False when the attempts run out or the bond fell back to BOND_NONE.
                return bonded;
            }
        }
        catch (Exception ex) {}
        return true;
    }

    /**
     * These static accessors let code outside the instance read and set readCount and reach
     * readBuffer; readers copy the first readCount bytes, so the count must not run past the bytes
     * written.
     */
    public static int getReadCount(final BluetoothConnModel bluetoothConnModel) {
        return bluetoothConnModel.readCount;
    }

    public static void setReadCount(final BluetoothConnModel bluetoothConnModel, final int readCount) {
        bluetoothConnModel.readCount = readCount;
    }

    public static byte[] getReadBuffer(final BluetoothConnModel bluetoothConnModel) {
        return bluetoothConnModel.readBuffer;
    }

    /**
     * A null packet means there is no service or no connection, an empty one means no complete
     * frame yet, and a one-byte packet means more bytes came in than the header declared; each of
     * these discards the buffer through e().
     */
    public static void processReceivedData(final BluetoothConnModel bluetoothConnModel) {
        final byte[] packet = bluetoothConnModel.readPacket();
        if (packet == null) {
            DebugLog.warning("没有连接");
            bluetoothConnModel.e();
        }
        else if (packet.length == 0) {
            DebugLog.warning("b.length == 0");
            bluetoothConnModel.e();
        }
        else if (packet.length == 1) {
            DebugLog.warning("b.length ==1");
            bluetoothConnModel.e();
        }
        else {
            // Field e stays false while the frame is parsed and dispatched; readResponse only
            // waits for data while e or isWriting is true.
            bluetoothConnModel.e = false;
            DebugLog.error("doTrade()setReceiver(false);");
            // Cleared so that tracking of the next frame starts from zero.
            bluetoothConnModel.frameLength = 0;
            bluetoothConnModel.lastReadCount = 0;
            final ResponseData response = bluetoothConnModel.b(packet);
            if (response != null && response.isValid()) {
                // Layout: byte 2 is the mode, byte 3 the text length n, then n text bytes, then a
                // length byte m at 4+n and m data bytes; with n = 3 the text fills bytes 4-6, m is
                // at 7 and the data starts at 8.
                final int mode = CardReaderHelper.bytesToInt(response.readBytes(2, 1));
                final int textLength = CardReaderHelper.bytesToInt(response.readBytes(3, 1));
                final String s = new String(response.readBytes(4, textLength));
                final String hexData = CardReaderHelper.bytesToHex(response.readBytes(textLength + 4 + 1, CardReaderHelper.bytesToInt(response.readBytes(textLength + 4, 1))));
                DebugLog.warning("mod:" + mode);
                // With no i, the parsed fields are only logged.
                if (bluetoothConnModel.i != null) {
                    bluetoothConnModel.i.a(mode, s, hexData);
                }
                DebugLog.warning("MESSAGE_READ:" + CardReaderHelper.bytesToHex(packet));
                bluetoothConnModel.e = true;
            }
        }
    }

    /**
     * The service disconnect and the clearing of the address happen only when an address is stored
     * and the service exists; the 150 ms and 200 ms pauses surround the disconnect call, and the
     * guard flag is always reset at the end.
     */
    private void disconnectBt() {
        DebugLog.warning("[VPosBluetooth_2mode--]disconnectbt>>>>>>>>>>>>blueToothAddress+ " + this.blueToothAddress + "isDisconnectFlag: " + this.isDisconnectFlag);
        if (!this.isDisconnectFlag) {
            DebugLog.warning("[VPosBluetooth_2mode--]disconnectbt>>>>>>>>>>>>blueToothAddress+ " + this.blueToothAddress);
            this.isDisconnectFlag = true;
            if (this.blueToothAddress != null && !"".equals(this.blueToothAddress)) {
                DebugLog.warning("[VPosBluetooth_2mode--]disconnectbt>>>>>>>>>>>>mConnService+ " + this.mConnService);
                if (this.mConnService != null) {
                    try {
                        Thread.sleep(150L);
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    this.mConnService.disconnect(this.blueToothAddress.trim());
                    try {
                        Thread.sleep(200L);
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    this.blueToothAddress = "";
                }
            }
            this.isDisconnectFlag = false;
        }
    }

    /**
     * Spins with no sleep while the link stays up. It returns an empty array when b_2 is set, the
     * two header bytes differ from 68 and 80, the check byte does not match, the link drops, or
     * the last write failed.
     */
    private byte[] readUpdateResponse() {
        byte[] array = new byte[0];
        try {
            if (this.isWriting) {
                final byte[] lengthBytes = new byte[2];
                int length = 0;
                while (this.mConnService.isConnected()) {
                    if (this.b_2) {
                        return new byte[0];
                    }
                    // the frame starts with "DP", bytes 4-5 hold the payload length
                    if (this.readCount >= 6) {
                        if (this.readBuffer[0] != 68) {
                            DebugLog.warning("head[0] != 'D'");
                            return new byte[0];
                        }
                        if (this.readBuffer[1] != 80) {
                            DebugLog.warning("head[1] != 'P'");
                            return new byte[0];
                        }
                        // Bytes 4 and 5 are copied into lengthBytes and read as one integer by
                        // bytesToInt.
                        int offset = 4;
                        for (int i = 0; i < lengthBytes.length; ++i, ++offset) {
                            if (this.b_2) {
                                DebugLog.warning("\u8d85\u65f6\u8d85\u65f6\u8d85\u65f6\u8d85\u65f6\u8d85\u65f66");
                                return new byte[0];
                            }
                            lengthBytes[i] = this.readBuffer[offset];
                        }
                        length = CardReaderHelper.bytesToInt(lengthBytes);
                    }
                    // The frame counts as complete only when readCount equals length + 12; with a
                    // length of 20, the loop waits for exactly 32 bytes, and any other count keeps
                    // it spinning.
                    if (this.readCount < 13 && length != 0 || this.readCount != length + 12) {
                        continue;
                    }
                    array = new byte[length + 12];
                    System.arraycopy(this.readBuffer, 0, array, 0, length + 12);
                    DebugLog.warning("Read: " + CardReaderHelper.bytesToHex(array));
                    // XOR over all bytes except the check byte at index 11
                    byte checksum = 0;
                    for (int j = 0; j < array.length; ++j) {
                        if (j != 11) {
                            checksum ^= array[j];
                        }
                    }
                    DebugLog.warning("crc: " + (int) checksum + ", check: " + (int) array[11]);
                    // A mismatched check byte gives an empty array, not the raw frame.
                    if (checksum != array[11]) {
                        DebugLog.warning("-------crc error------------- " + (int) checksum);
                        return new byte[0];
                    }
                    return array;
                }
                DebugLog.warning("[VPosBluetooth_2mode--]read >> is not connected");
            }
            else {
                DebugLog.warning("Read:!isWrite");
            }
            return array;
        }
        catch (Exception ex) {
            DebugLog.error("Read:" + ex.toString());
            array = new byte[0];
            ex.printStackTrace();
            return array;
        }
    }

    @Override
    protected String a() {
        return this.blueToothAddress;
    }

    @Override
    protected void a(final String s) {
        if (this.mConnService != null) {
            this.mConnService.disconnect(s.trim());
            if (this.blueToothAddress != null && !"".equals(this.blueToothAddress) && this.blueToothAddress.equals(s)) {
                this.blueToothAddress = "";
            }
        }
    }

    @Override
    public void a(final byte[] array) {
        this.e = false;
        try {
            Thread.sleep(200L);
            DebugLog.warning("------------------sleep 100  before write()");
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        DebugLog.error("------------------------------------------Write:" + CardReaderHelper.bytesToHex(array));
        final String bytesToHex = CardReaderHelper.bytesToHex(array);
        // The buffer is emptied before writing, so the reply that f() reads starts at index 0 with
        // no leftover bytes.
        this.e();
        this.isWriting = false;
        try {
            if (this.mConnService != null && this.mConnService.isConnected()) {
                this.isWriting = this.mConnService.write(bytesToHex);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.isWriting = false;
        }
    }

    @Override
    protected void b(final String blueToothAddress) {
        DebugLog.warning("[VPosBluetooth_2mode--]" + blueToothAddress);
        if (blueToothAddress != null && !"".equals(blueToothAddress)) {
            DebugLog.debug("[VPosBluetooth_2mode--]------address is" + blueToothAddress);
            this.blueToothAddress = blueToothAddress;
        }
        else {
            this.isAddressCleared = true;
            DebugLog.debug("[VPosBluetooth_2mode--]------address is null");
            BluetoothConnModel.isConnected = false;
            this.disconnectBt();
            this.blueToothAddress = "";
        }
    }

    @Override
    public boolean c() {
        this.isConnecting = true;
        DebugLog.warning("[VPosBluetooth_2mode] start getConnected_state(): " + ConnectionService.getConnectedState());
        if (this.g == null) {
            return false;
        }
        if (this.mConnService == null && !this.openConnection()) {
            return false;
        }
        this.mConnService.configure(this.j);
        if (!this.mConnService.isAvailable()) {
            return this.isConnecting = false;
        }
        // An existing connection counts as success before the stored address is checked at all.
        if (ConnectionService.getConnectedState() == b$a.CONNECTED) {
            this.isConnecting = false;
            return BluetoothConnModel.isConnected = true;
        }
        if (this.blueToothAddress == null || "".equals(this.blueToothAddress)) {
            return this.isConnecting = false;
        }
        // b_2 is cleared so that an earlier d() does not abort this wait at once.
        this.b_2 = false;
        this.mConnService.configure(b_());
        final BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.blueToothAddress);
        // When f is false no connect is issued here, and the loop below only waits for a
        // connection started elsewhere.
        if (this.f) {
            if (!this.bondDevice(remoteDevice)) {
                return this.isConnecting = false;
            }
            this.mConnService.connect(remoteDevice);
        }
        // waits about 20000 ms for the connection result
        int waitCount = 0;
        while (true) {
            // NOCONNECT keeps waiting, CONNECTED adds a 100 ms pause and then succeeds, and
            // CONNECTED_FAIL fails at once.
            if (ConnectionService.getConnectedState() != b$a.NOCONNECT) {
                if (ConnectionService.getConnectedState() == b$a.CONNECTED) {
                    try {
                        Thread.sleep(100L);
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    BluetoothConnModel.isConnected = true;
                    break;
                }
                if (ConnectionService.getConnectedState() == b$a.CONNECTED_FAIL) {
                    DebugLog.warning("open false");
                    BluetoothConnModel.isConnected = false;
                    break;
                }
            }
            if (this.b_2) {
                BluetoothConnModel.isConnected = false;
                break;
            }
            try {
                Thread.sleep(1L);
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            // The loop runs until waitCount passes 20000, each pass sleeping at least 1 ms, so the
            // real wait can be longer than 20 seconds.
            if (waitCount++ < 20000) {
                continue;
            }
            BluetoothConnModel.isConnected = false;
            break;
        }
        DebugLog.debug("[VPosBluetooth_2mode] BluetoothConnModel.getConnected_state(): " + ConnectionService.getConnectedState());
        // After a failure the link is torn down and isConnecting is cleared; after a success
        // isConnecting stays true until the receiver sees the CONNECTED state.
        if (!BluetoothConnModel.isConnected) {
            this.disconnectBt();
        }
        if (!BluetoothConnModel.isConnected) {
            this.isConnecting = false;
        }
        return BluetoothConnModel.isConnected;
    }

    @Override
    public void d() {
        DebugLog.debug("[VPosBluetooth_2mode] close()");
        this.b_2 = true;
        if (BluetoothConnModel.isConnected) {
            synchronized (this.connectLock) {
                BluetoothConnModel.isConnected = false;
            }
        }
    }

    @Override
    protected void e() {
        this.readCount = 0;
        for (int i = 0; i < 4; ++i) {
            this.readBuffer[i] = 0;
        }
    }

    @Override
    public byte[] f() {
        byte[] array;
        try {
            if (this.d) {
                DebugLog.warning("Read:readUpdateResponse");
                array = this.readUpdateResponse();
            }
            else {
                DebugLog.warning("Read:read");
                array = this.readResponse();
            }
            return array;
        }
        catch (Exception ex) {
            array = new byte[0];
            return array;
        }
    }

    @Override
    protected void g() {
        this.disconnectBt();
        if (this.g != null && this.receiver != null) {
            this.g.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    /**
     * Blocks, spinning without sleep, until the declared frame is complete. An empty array means
     * the link was lost, b_2 was set, the first byte is not 77, or more bytes came in than
     * declared.
     */
    private byte[] readResponse() {
        byte[] result = new byte[0];
        try {
            if (!this.e && !this.isWriting) {
                return result;
            }
            int lastCount = 0;
            while (true) {
                if (!this.mConnService.isConnected()) {
                    DebugLog.warning("[VPosBluetooth_2mode--]read >> is not connected");
                    return new byte[0];
                }
                final int count = this.readCount;
                if (count > 0 && count != lastCount) {
                    final byte[] snapshot = new byte[count];
                    System.arraycopy(this.readBuffer, 0, snapshot, 0, count);
                }
                if (count > 3) {
                    // The first byte must be 77 for a frame of this layout; any other value ends
                    // the wait with an empty result.
                    if (this.readBuffer[0] != 77) {
                        break;
                    }
                    // frame size from the big-endian length in bytes 1-2, plus 4
                    int lowByte = this.readBuffer[2];
                    if (lowByte < 0) {
                        lowByte += 256;
                    }
                    // Bytes are signed, so 0xF0 in byte 2 reads as -16 and the check above turns
                    // it into 240; with bytes 1-2 equal to 0x00 0x10, the frame is 16 + 4 = 20
                    // bytes.
                    final int frameSize = lowByte + this.readBuffer[1] * 256 + 4;
                    if (frameSize == count) {
                        result = new byte[count];
                        System.arraycopy(this.readBuffer, 0, result, 0, count);
                        break;
                    }
                    // More bytes than declared cannot become a valid frame, so the wait ends with
                    // an empty result.
                    if (frameSize < count) {
                        break;
                    }
                }
                if (this.b_2) {
                    DebugLog.debug("[VPosBluetooth_2mode--]read >> isNeedQuit");
                    return new byte[0];
                }
                lastCount = count;
            }
        }
        catch (Exception ex) {
            result = new byte[0];
            ex.printStackTrace();
        }
        DebugLog.warning("------------------------------------------Read:" + CardReaderHelper.bytesToHex(result));
        return result;
    }

    /**
     * A single non-blocking look at the buffer. It returns null with no service or connection, a
     * one-byte array when the count overshoots the frame, and otherwise readData, which is the
     * last complete frame or empty.
     */
    private byte[] readPacket() {
        byte[] array = null;
        try {
            if (this.mConnService == null) {
                DebugLog.warning("mConnService is null");
                return array;
            }
            if (!this.mConnService.isConnected()) {
                DebugLog.warning("[VPosBluetooth_2mode--]read >> is not connected");
                return array;
            }
            final int count = this.readCount;
            if (count > 0 && count != this.lastReadCount) {
                final byte[] snapshot = new byte[count];
                System.arraycopy(this.readBuffer, 0, snapshot, 0, count);
            }
            this.lastReadCount = count;
            if (count > 3) {
                if (this.readBuffer[0] != 77) {
                    // When the header byte is not 77, the previously stored readData comes back
                    // unchanged.
                    return this.readData;
                }
                // frame size from the big-endian length in bytes 1-2, plus 4
                this.frameLength = this.readBuffer[2];
                if (this.frameLength < 0) {
                    this.frameLength += 256;
                }
                this.frameLength += 256 * this.readBuffer[1];
                this.frameLength += 4;
                // readData is replaced only on an exact match; a shorter count leaves the earlier
                // value in place.
                if (this.frameLength == count) {
                    this.readData = new byte[count];
                    System.arraycopy(this.readBuffer, 0, this.readData, 0, count);
                }
                else if (this.frameLength < count) {
                    return new byte[1];
                }
            }
            // When b_2 is set, readData is emptied so that later calls stop returning the old
            // frame.
            if (this.b_2) {
                DebugLog.debug("[VPosBluetooth_2mode--]read >> isNeedQuit");
                this.readData = new byte[0];
            }
        }
        catch (Exception ex) {
            this.readData = new byte[0];
            ex.printStackTrace();
        }
        array = this.readData;
        return array;
    }

    /**
     * Returns false when the adapter is off, or when getDefaultAdapter gives null on a device
     * without Bluetooth and the call throws; the service is created with context g and readHandler
     * and started only once.
     */
    private boolean openConnection() {
        try {
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                if (this.mConnService == null) {
                    this.mConnService = new ConnectionService(this.g, this.readHandler);
                    this.mConnService.start();
                }
                return true;
            }
            return false;
        }
        catch (Exception e) {
            this.mConnService = null;
            return false;
        }
    }
}
