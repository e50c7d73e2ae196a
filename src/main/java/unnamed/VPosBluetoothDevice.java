/*
 * Maintains a Bluetooth link to one device address through BluetoothConnManager and its connection
 * pool, and exchanges request and reply frames over it. The expected order is a(Context) to create
 * the manager and b(String) to pick an address. Then c() registers this object as data listener,
 * connects, optionally waits for bonding, and waits for the connection. After that, a(byte[])
 * writes and f() reads alternate. Incoming bytes arrive through onDataReceived and build up in a
 * shared 10240-byte buffer, which each write clears and which f() polls until one complete frame
 * of the selected format is present. The inherited flag b_2 is a quit request: d() sets it, and
 * the open and read loops stop on it, while g() tears down the manager.
 */
package unnamed;

import android.content.Context;

import com.dspread.xpos.ar;
import com.dspread.xpos.bt2mode.dbridge.DBridgeDevice;

import java.util.ArrayList;

public final class VPosBluetoothDevice extends ar implements DataListener {
    /**
     * Address chosen by b(String); empty means none, and c() refuses to open without one.
     */
    private String address = "";
    /**
     * True only after c() saw the device report connected; while it is false, a(byte[]) refuses to
     * send and d() skips removing the listener.
     */
    private boolean connected = false;
    /**
     * Set by a(byte[]) once it has handed off data; both frame readers return an empty array at
     * once while it is false, so a read must follow a write.
     */
    private boolean written = false;
    /**
     * Looked up from DeviceRegistry by address in c() and set back to null by b(String) and
     * disconnectBt, so the next open fetches it again.
     */
    private DBridgeDevice device = null;
    private BluetoothConnManager adapter = null;
    /**
     * Raised while c() has a connection attempt under way; cleared under the lock when the attempt
     * could not be started.
     */
    private boolean connecting = false;
    /**
     * Guards the connected and connecting flags at the points in c() and d() that take it; other
     * reads and writes of those flags happen without it.
     */
    private Object lock = new Object();
    /**
     * Seconds passed to the first connect call and used to size the wait loop in c(). c()
     * overwrites it with 30 before waiting, so a value set through a(int) holds only until the
     * first open that has to wait for a connection.
     */
    private int timeoutSeconds = 20;
    /**
     * Set by the bonding step of c() and exposed through isBonded.
     */
    private boolean bonded = false;
    /**
     * Receive buffer filled from offset 0 by onDataReceived; 10240 bytes is the most one reply may
     * occupy.
     */
    private byte[] readBuffer = new byte[10240];
    /**
     * Number of valid bytes in readBuffer; reset by e() before each write and polled by the frame
     * readers.
     */
    private int readLength = 0;
    
    private VPosBluetoothDevice() {
        super();
    }
    
    @Override
    protected String a() {
        return this.address;
    }
    
    /**
     * Stores the connection timeout in seconds; no range check is made.
     */
    @Override
    protected void a(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    /**
     * Creates the BluetoothConnManager once and keeps it across calls. Returns false only when its
     * constructor throws, which leaves adapter null so c() will not open.
     */
    @Override
    protected boolean a(Context context) {
        if (this.adapter != null) {
            // Adapter already created
        } else {
            try {
                this.adapter = new BluetoothConnManager(context);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
    
    /**
     * Selects the target address. A null or empty address removes the listener if connected and
     * disconnects the current device; a new address disconnects the old device first. Either way
     * device is cleared, so c() looks it up afresh.
     */
    @Override
    protected void b(String address) {
        if (address == null || "".equals(address)) {
            this.address = "";
            try {
                if (this.adapter != null) {
                    if (this.connected) {
                        this.adapter.removeListener(this);
                    }
                    this.connected = false;
                    this.disconnectBt();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.connected = false;
            this.disconnectBt();
            this.address = address;
        }
        this.device = null;
    }
    
    @Override
    public void a(byte[] data) {
        DebugLog.warning(">>>>>>>>>>>>>>>>.VPosBluetooth_VER2 write: " + (this.device != null && this.device.isConnected()));
        this.written = false;
        if (!this.connected) {
            DebugLog.debug("VPosBluetooth_IVT: BluetoothIBridgeDevice connected failed");
        } else {
            // Clearing the receive buffer before sending means the reply is parsed from offset 0,
            // and leftovers from a previous exchange cannot be taken for it.
            e();
            if (this.device != null && this.adapter != null && this.device.getConnectStatus() == DBridgeDevice.ConnectStatus.STATUS_CONNECTED) {
                BluetoothConnManager adapter = this.adapter;
                DBridgeDevice device = this.device;
                int length = data.length;
                if (adapter.isBluetoothEnabled()) {
                    BluetoothConnManager.log("send data:" + length);
                    // The data reaches the link through the ConnectedThread the pool holds for
                    // this device; if none is found the bytes are not passed on.
                    if (device != null && adapter.manager != null && device.isValidDevice()) {
                        ThreadRegistry threadList = adapter.manager.pool.threadList;
                        BluetoothConnManager.log("write data in Connections:" + length);
                        if (device != null && data != null && length > 0) {
                            ConnectedThread connectedThread = threadList.findThread(device);
                            if (connectedThread != null) {
                                connectedThread.write(data, length);
                            }
                        }
                    }
                }
                this.written = true;
                DebugLog.warning("[write:" + CardReaderHelper.bytesToHex(data) + "]");
            } else {
                DebugLog.debug("VPosBluetooth_IVT: write error");
            }
        }
    }
    
    @Override
    protected int b_() {
        return this.timeoutSeconds;
    }
    
    /**
     * Appends each chunk after the bytes already held. A chunk that would push the total past
     * 10240 is dropped whole and readLength stays unchanged; for example, 10200 held plus 50
     * arriving gives 10250, so those 50 bytes are not stored.
     */
    @Override
    public void onDataReceived(byte[] data, int length) {
        DebugLog.info("VPosBluetooth_IVT: onDataReceived>>len = " + length);
        if (this.readLength + length <= 10240) {
            System.arraycopy(data, 0, this.readBuffer, this.readLength, length);
            this.readLength += length;
        }
    }
    
    /**
     * Opens the link and blocks until it is usable or abandoned. Returns true at once if the
     * device already reports connected. Otherwise it starts a connect, optionally waits for
     * bonding, then polls the connect status. On any failure it removes the listener and
     * disconnects.
     */
    @Override
    public boolean c() {
        boolean opened = false;
        // Clears a quit request left by an earlier d() so it does not abort this open.
        b_2 = false;
        DebugLog.debug("VPosBluetooth_IVT: open: " + this.connected);
        if (this.address != null && !"".equals(this.address)) {
            if (this.adapter == null) {
                DebugLog.warning("VPosBluetooth_IVT: mAdapter is null");
            } else {
                if (this.device == null) {
                    this.device = DeviceRegistry.getInstance().getDeviceByAddress(this.address); // 调用静态方法
                }
                DebugLog.warning("VPosBluetooth_IVT: open state isOpen : " + this.connected + " ,mSelectedDevice.isConnected(): " + this.device.isConnected());
                // Adds this object to the pool's listener list, creating the list if absent and
                // skipping it if already present, so incoming bytes reach onDataReceived.
                if (!this.connected) {
                    DebugLog.warning("VPosBluetooth_IVT: ___________registerDataReceiver");
                    BluetoothConnManager adapter = this.adapter;
                    if (adapter.manager != null) {
                        ConnectionManager dispatcher = adapter.manager.pool;
                        if (dispatcher.listeners == null) {
                            dispatcher.listeners = new ArrayList<>();
                        }
                        if (!dispatcher.listeners.contains(this)) {
                            dispatcher.listeners.add(this);
                        }
                    }
                }
                // Both the status enum and isConnected must agree before the link counts as open.
                if (this.device.getConnectStatus() == DBridgeDevice.ConnectStatus.STATUS_CONNECTED && this.device.isConnected()) {
                    DebugLog.warning("VPosBluetooth_IVT: is connet----------------------");
                    this.connected = true;
                    opened = true;
                } else {
                    Object lock = this.lock;
                    synchronized(lock) {
                        this.connected = false;
                        this.connecting = true;
                    }
                    if (this.adapter.isBluetoothEnabled()) {
                        BluetoothConnManager adapter = this.adapter;
                        // The inherited flag f is copied into the manager's bondingEnabled before
                        // connecting and also decides below whether to wait for bonding.
                        boolean needBond = this.f;
                        if (adapter.manager != null) {
                            adapter.manager.bondingEnabled = needBond;
                        }
                        BluetoothConnManager adapterCopy = this.adapter;
                        DBridgeDevice device = this.device;
                        int timeout = this.timeoutSeconds;
                        boolean connectSuccess;
                        if (adapterCopy.isBluetoothEnabled() && device != null) {
                            if (device.isValidDevice()) {
                                // connect only starts the attempt; the outcome is read later from
                                // the device's connect status.
                                adapterCopy.manager.connect(device, timeout);
                                connectSuccess = true;
                            } else {
                                String message = "+++++++++++++++[" + Thread.currentThread().getName() + "] Unknown device!!!";
                                connectSuccess = false;
                            }
                        } else {
                            connectSuccess = false;
                        }
                        if (connectSuccess) {
                            // 连接已开始
                        } else {
                            synchronized(this.lock) {
                                this.connecting = false;
                            }
                        }
                    } else {
                        synchronized(this.lock) {
                            this.connecting = false;
                        }
                    }
                    // connecting is still true here only if the connect call was issued.
                    if (this.connecting) {
                        this.bonded = false;
                        if (this.f) {
                            boolean bondingNotified = false;
                            // Polls the bond state until it settles or the caller asks to quit
                            while(true) {
                                // BONDING triggers one call on i on the first pass only. BONDED,
                                // BONDFAILED, BOND_OVERTIME and BONDNONE each make one call on i
                                // and end the loop. No sleep is made between checks.
                                if (this.device.getBondStatus() == DBridgeDevice.BondStatus.STATE_BONDING) {
                                    if (!bondingNotified) {
                                        this.i.u();
                                        bondingNotified = true;
                                    }
                                } else {
                                    if (this.device.getBondStatus() == DBridgeDevice.BondStatus.STATE_BONDED) {
                                        this.bonded = true;
                                        this.i.t();
                                        break;
                                    }
                                    if (this.device.getBondStatus() == DBridgeDevice.BondStatus.STATE_BONDFAILED) {
                                        this.i.s();
                                        break;
                                    }
                                    if (this.device.getBondStatus() == DBridgeDevice.BondStatus.STATE_BOND_OVERTIME) {
                                        this.i.r();
                                        break;
                                    }
                                    if (this.device.getBondStatus() == DBridgeDevice.BondStatus.STATE_BONDNONE) {
                                        this.i.s();
                                        break;
                                    }
                                }
                                // A d() call during bonding cancels the pending connect and leaves
                                // the loop; the check below then treats any state other than
                                // BONDED as failure.
                                if (b_2) {
                                    BluetoothConnManager adapter = this.adapter;
                                    if (adapter.manager != null) {
                                        adapter.manager.cancelConnect();
                                    }
                                    break;
                                }
                            }
                            DebugLog.warning("mSelectedDevice.getBondStatus(): " + this.device.getBondStatus());
                            // Any bond state other than BONDED, including one left by a quit,
                            // tears the connection down and returns false.
                            if (this.device.getBondStatus() != DBridgeDevice.BondStatus.STATE_BONDED) {
                                this.connected = false;
                                this.adapter.removeListener(this);
                                this.disconnectBt();
                                return opened;
                            }
                        } else {
                            // When bonding is not requested, the bond step counts as passed.
                            this.bonded = true;
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        DebugLog.info("VPosBluetooth_IVT: mSelectedDevice.getConnectStatus() = " + this.device.getConnectStatus());
                        b_2 = false;
                        // Each pass of the loop below sleeps about 10 ms and gives up after
                        // timeoutSeconds * 100 passes. With 30 that is about 3000 passes, roughly
                        // 30 seconds plus the time spent in the checks.
                        this.timeoutSeconds = 30;
                        int waitCount = 0;
                        int count = 0;
                        while(true) {
                            if (b_2) {
                                this.connected = false;
                                break;
                            }
                            // The first CONNECTFAILED waits 1.5 s, issues one fresh connect with a
                            // 20-second timeout and restarts the wait count; a second
                            // CONNECTFAILED ends the wait as failed.
                            if (this.device.getConnectStatus() == DBridgeDevice.ConnectStatus.STATUS_CONNECTFAILED) {
                                DebugLog.info("connect status =  " + this.device.getConnectStatus());
                                if (count == 1) {
                                    this.connected = false;
                                    break;
                                }
                                try {
                                    Thread.sleep(1500L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                BluetoothConnManager adapter = this.adapter;
                                DBridgeDevice device = this.device;
                                if (adapter.isBluetoothEnabled() && device != null) {
                                    if (!device.isValidDevice()) {
                                        String message = "+++++++++++++++[" + Thread.currentThread().getName() + "] Unknown device!!!";
                                    } else {
                                        adapter.manager.connect(device, 20);
                                    }
                                }
                                count++;
                                waitCount = 0;
                            }
                            // The connection is accepted only when the status enum and isConnected
                            // agree; the loop then pauses 200 ms before leaving.
                            if (this.device.getConnectStatus() == DBridgeDevice.ConnectStatus.STATUS_CONNECTED && this.device.isConnected()) {
                                DebugLog.debug(">>>>>>>>>>>>>>>>>connected time: " + (System.currentTimeMillis() - currentTimeMillis));
                                this.connected = true;
                                try {
                                    Thread.sleep(200L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            try {
                                Thread.sleep(10L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            int nextWaitCount = waitCount + 1;
                            // The count is compared before it is raised, so the limit is hit on
                            // pass timeoutSeconds * 100 + 1.
                            if (waitCount >= this.timeoutSeconds * 100) {
                                this.connected = false;
                                break;
                            }
                            waitCount = nextWaitCount;
                        }
                        DebugLog.info(">>>>>connect end status =  " + this.device.getConnectStatus());
                    }
                    // Every failed wait, whatever the cause, ends here with the listener removed
                    // and the device disconnected.
                    if (this.adapter != null) {
                        if (!this.connected) {
                            DebugLog.warning("VPosBluetooth_IVT:  is not open");
                            this.adapter.removeListener(this);
                            this.disconnectBt();
                        }
                    }
                    opened = this.connected;
                }
            }
        } else {
            DebugLog.warning("VPosBluetooth_IVT: bluetooth address is null");
        }
        return opened;
    }
    
    /**
     * Sets the quit flag b_2, which stops the open, bonding and read loops, and marks the link
     * closed. The listener is removed only if the link was connected, and the device itself is not
     * disconnected here.
     */
    @Override
    public void d() {
        DebugLog.debug("VPosBluetooth_IVT: close isOpen: " + this.connected);
        b_2 = true;
        if (this.adapter != null && this.connected) {
            this.adapter.removeListener(this);
            Object lock = this.lock;
            synchronized(lock) {
                this.connected = false;
            }
        }
        Object lock = this.lock;
        synchronized(lock) {
            this.connected = false;
        }
    }
    
    /**
     * The inherited flag d selects the frame format: the reader for frames starting with 68 and 80
     * when set, otherwise the reader for frames starting with byte 77.
     */
    @Override
    public byte[] f() {
        byte[] result;
        if (this.d) {
            result = this.readDpFrame();
        } else {
            result = this.readMagicFrame();
        }
        return result;
    }
    
    /**
     * readLength is reset so the next reply is stored from offset 0; only the first four bytes are
     * zeroed, and bytes beyond them keep old contents.
     */
    @Override
    protected void e() {
        this.readLength = 0;
        for (int i = 0; i < 4; i++) {
            this.readBuffer[i] = (byte) 0;
        }
    }
    
    /**
     * Stops every connection, unregisters the broadcast receiver and clears the
     * BluetoothConnManager singleton, swallowing any exception. adapter is nulled either way, so
     * a(Context) must run again before the next open; a 500 ms sleep follows.
     */
    @Override
    protected void g() {
        if (this.adapter != null) {
            try {
                BluetoothConnManager adapter = this.adapter;
                adapter.manager.stopAll();
                adapter.manager = null;
                adapter.context.unregisterReceiver(adapter.receiver);
                adapter.context = null;
                BluetoothConnManager.instance = null;
            } catch (Exception e) {
            }
        }
        this.adapter = null;
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Does nothing unless both adapter and device are set. Otherwise it sleeps 100 ms, asks the
     * manager to disconnect when Bluetooth is on, clears device regardless, then sleeps 300 ms.
     */
    private void disconnectBt() {
        DebugLog.warning(">>>>>>>>>>>>disconnectbt");
        if (this.adapter != null && this.device != null) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            BluetoothConnManager adapter = this.adapter;
            DBridgeDevice device = this.device;
            if (adapter.isBluetoothEnabled() && device != null) {
                adapter.manager.disconnect(device);
            }
            DebugLog.warning("disconnect bt success ");
            this.device = null;
            try {
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    public boolean isBonded() {
        return this.bonded;
    }
    
    /**
     * Polls the shared buffer while the device stays connected, without sleeping between passes. A
     * frame starts with byte 77, and bytes 1 and 2 give a length to which 4 is added. The frame is
     * returned when exactly that many bytes are held. A wrong first byte, too many bytes or a quit
     * request gives an empty array, and a dropped link ends the loop with result unchanged.
     */
    private byte[] readMagicFrame() {
        byte[] result = new byte[0];
        try {
            if (this.written) {
                int lastLength = 0;
                while(true) {
                    if (this.adapter != null && this.device != null && (this.device.getConnectStatus() == DBridgeDevice.ConnectStatus.STATUS_CONNECTED || this.device.isConnected())) {
                        int length = this.readLength;
                        if (length > 0 && length != lastLength) {
                            byte[] temp = new byte[length];
                            System.arraycopy(this.readBuffer, 0, temp, 0, length);
                        }
                        if (length > 3) {
                            if (this.readBuffer[0] != 77) {
                                result = new byte[0];
                                break;
                            }
                            // Byte 2 is made unsigned before use, while byte 1 is used as signed.
                            // For example, bytes 1 and 2 of 0x01 and 0xF0 give 240 + 256 + 4 = 500
                            // bytes in total.
                            int lengthByte = this.readBuffer[2];
                            if (lengthByte < 0) {
                                lengthByte += 256;
                            }
                            int frameLength = lengthByte + this.readBuffer[1] * 256 + 4;
                            if (frameLength == length) {
                                result = new byte[length];
                                System.arraycopy(this.readBuffer, 0, result, 0, length);
                                break;
                            }
                            // More bytes than the header announces can no longer form this frame,
                            // so the read fails.
                            if (frameLength < length) {
                                result = new byte[0];
                                break;
                            }
                        }
                        if (b_2) {
                            DebugLog.debug("VPosBluetooth_IVT: read >> isNeedQuit");
                            result = new byte[0];
                            break;
                        }
                        lastLength = length;
                        continue;
                    }
                    DebugLog.warning("VPosBluetooth_IVT: read >> is not connected");
                    break;
                }
            }
        } catch (Exception e) {
            result = new byte[0];
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Polls with the second framing: bytes 0 and 1 must be 68 and 80, and bytes 4 and 5 give
     * payload length n. The whole frame is n + 12 bytes, with an XOR check byte at offset 11. The
     * frame is returned only when exactly n + 12 bytes are held and the check matches; a bad
     * header, bad check, quit or lost link gives an empty array.
     */
    private byte[] readDpFrame() {
        byte[] result = new byte[0];
        try {
            if (this.written) {
                byte[] head = new byte[2];
                int index = 0;
                int dataLength = 0;
                
                while(true) {
                    if (this.adapter == null || this.device == null || this.device.getConnectStatus() != DBridgeDevice.ConnectStatus.STATUS_CONNECTED && !this.device.isConnected()) {
                        DebugLog.warning("VPosBluetooth_IVT: read >> is not connected");
                        return result;
                    }
                    
                    if (b_2) {
                        result = new byte[0];
                        return result;
                    }
                    
                    if (this.readLength >= 6) {
                        if (this.readBuffer[0] != 68) {
                            DebugLog.warning("head[0] != 'D'");
                            result = new byte[0];
                            return result;
                        }
                        
                        if (this.readBuffer[1] != 80) {
                            DebugLog.warning("head[1] != 'P'");
                            result = new byte[0];
                            return result;
                        }
                        
                        index = 4;
                        
                        for (int i = 0; i < head.length; ++i) {
                            if (b_2) {
                                DebugLog.warning("\u8d85\u65f6\u8d85\u65f6\u8d85\u65f6\u8d85\u65f6\u8d85\u65f66");
                                result = new byte[0];
                                return result;
                            }
                            
                            head[i] = this.readBuffer[index++];
                        }
                        
                        // CardReaderHelper.bytesToInt converts those two bytes; the header is
                        // parsed again on every pass once six bytes are present.
                        dataLength = CardReaderHelper.bytesToInt(head);
                    }
                    
                    // Below six bytes dataLength stays 0, so this compares readLength with 12,
                    // which cannot match yet. A payload length of 3 completes at exactly 15 bytes,
                    // and a length of 0 at exactly 12.
                    if (this.readLength >= 13 || dataLength == 0) {
                        if (this.readLength == dataLength + 12) {
                            result = new byte[dataLength + 12];
                            System.arraycopy(this.readBuffer, 0, result, 0, dataLength + 12);
                            DebugLog.warning("Read: " + CardReaderHelper.bytesToHex(result));
                            index = 0;
                            
                            // XOR of every byte except the checksum at offset 11
                            for (int i = 0; i < result.length; ++i) {
                                if (i != 11) {
                                    index ^= result[i];
                                }
                            }
                            
                            DebugLog.warning("crc: " + index + ", check: " + result[11]);
                            // Bytes are sign-extended before the XOR, which yields the
                            // sign-extended XOR of the raw bytes, so comparing with the signed
                            // byte at offset 11 is consistent. For example, 0x44 and 0x50 alone
                            // XOR to 0x14.
                            if (index != result[11]) {
                                DebugLog.warning("-------crc error------------- " + index);
                                result = new byte[0];
                                return result;
                            }
                            return result;
                        }
                    }
                }
            }
            
            DebugLog.warning("Read:!isWrite");
            return result;
        } catch (Exception e) {
            DebugLog.error("Read:" + e.toString());
            result = new byte[0];
            e.printStackTrace();
            return result;
        }
    }
}
