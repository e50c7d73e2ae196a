/*
 * Exchanges framed messages with a device on serial port /dev/ttyS1 at 115200 baud through
 * android_serialport_api.SerialPort. getInstance lazily creates a single shared instance. c()
 * opens the port once, a(byte[]) writes and flushes, and f() polls the input stream, appending
 * bytes to a 2048-byte buffer and re-parsing it after each chunk until one frame of the selected
 * format is complete. The quit flag b_2 is cleared at the start of each read and set by d() or by
 * any framing error, which ends the read with an empty result.
 */
package unnamed;

import android_serialport_api.SerialPort;

import com.dspread.xpos.ar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class VPosUartDevice extends ar {
    /**
     * Created lazily by getInstance, which has no synchronization.
     */
    private static VPosUartDevice instance = null;
    private SerialPort serialPort = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private boolean opened = false;
    /**
     * Holds one reply stored from offset 0 by readAvailable; more than 2048 bytes before a frame
     * completes throws, and f turns that into an empty result.
     */
    private byte[] readBuffer = new byte[2048];
    private int readLength = 0;
    /**
     * Set false while readAvailable runs and true by d(), which also ends that loop.
     */
    private boolean stopReading = true;
    /**
     * Length seen by the previous parse, updated by readMagicFrame.
     */
    private int lastLength = 0;
    /**
     * Set only after write and flush both succeed; f returns an empty array without reading while
     * it is false.
     */
    private boolean writeOk = false;
    
    private VPosUartDevice() {
        super();
    }
    
    public static VPosUartDevice getInstance() {
        if (instance == null) {
            instance = new VPosUartDevice();
        }
        return instance;
    }
    
    /**
     * No address applies to a serial link.
     */
    @Override
    protected final String a() {
        return null;
    }

    /**
     * Opens the port with flags 0, passing the su path to SerialPort, and keeps both streams.
     * Returns false on SecurityException or IOException.
     */
    private boolean openSerialPort() {
    	boolean opened = true;
        try {
            int baudrate = 115200;
            File device = new File("/dev/ttyS1");
            int flags = 0;
            serialPort = new SerialPort(true, "/system/xbin/su", device, baudrate, flags);
            
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();
            
            return opened;
        } catch (SecurityException e) {
            DebugLog.warning("UART SerialPort SecurityException");
            e.printStackTrace();
            opened = false;
            return opened;
        } catch (IOException e) {
            e.printStackTrace();
            DebugLog.warning("UART SerialPort IOException");
            opened = false;
            return opened;
        }            
    }
    
    /**
     * The address is ignored.
     */
    @Override
    protected final void b(String address) {}
    
    /**
     * Only IOException is caught; writeOk then stays false.
     */
    @Override
    public final void a(byte[] data) {
        this.writeOk = false;
        try {
            this.outputStream.write(data);
            this.outputStream.flush();
            DebugLog.info("[VPosUart] WRITE: " + CardReaderHelper.bytesToHex(data));
            this.writeOk = true;
        } catch (IOException e) {
            DebugLog.warning("write IOException");
        }
    }
    
    /**
     * Teardown is the same as close.
     */
    @Override
    protected final void g() {
        this.d();
    }
    
    /**
     * Opens the port only on the first call or after d(); later calls return the cached state, and
     * a failed open is tried again on the next call.
     */
    @Override
    public final boolean c() {
        boolean isOpen;
        if (this.opened) {
            isOpen = this.opened;
        } else {
            this.opened = this.openSerialPort();
            DebugLog.warning("[VPosUart] open: " + this.opened);
            isOpen = this.opened;
        }
        return isOpen;
    }
    
    /**
     * Setting b_2 and stopReading ends a running readAvailable loop. Close errors are ignored, and
     * streams and port are nulled so the next c() opens afresh.
     */
    @Override
    public final void d() {
        DebugLog.warning("[VPosUart] close");
        b_2 = true;
        stopReading = true;
        if (this.serialPort != null) {
            if (this.outputStream != null) {
                try {
                    this.outputStream.close();
                } catch (IOException e) {
                }
                this.outputStream = null;
            }
            
            if (this.inputStream != null) {
                try {
                    this.inputStream.close();
                } catch (IOException e) {
                }
                this.inputStream = null;
            }
            
            try {
                this.serialPort.close();
            } catch (Exception e) {

            }
            
            this.serialPort = null;
        }
        
        this.opened = false;
    }
    
    /**
     * Any exception from reading, including buffer overflow, becomes an empty array.
     */
    @Override
    public final byte[] f() {
        byte[] result = null;
        DebugLog.warning("[VPosUart] read");
        if (!this.writeOk) {
            DebugLog.warning("[VPosUart] write error");
            result = new byte[0];
            return result;
        } else {
            try {
                return readAvailable(this.inputStream);
            } catch (Exception e) {
                result = new byte[0];
                return result;
            }
        }
    }
    /**
     * Resets the buffer, the quit flag and the previous length, then loops. Each pass drains all
     * available bytes into readBuffer, re-parses from offset 0, and sleeps 10 ms. It stops when a
     * frame is complete, when b_2 is set by a parser or by d(), or when stopReading is set.
     */
    private byte[] readAvailable(InputStream str) throws IOException {
        this.readLength = 0;
        b_2 = false;

        byte[] result = new byte[0];
        this.stopReading = false;
        this.lastLength = 0;

        while (!this.stopReading) {
            int len = str.available();

            // Every available byte is read into the buffer, even when only one has arrived.
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    // Each read() result goes through CardReaderHelper.intToHex, and only the
                    // first element of its array is stored.
                    byte[] read = CardReaderHelper.intToHex(str.read());
                    this.readBuffer[this.readLength++] = read[0];
                }
                DebugLog.warning("len = " + len + ", read_buf_len = " + this.readLength);

                // In this mode the result is not logged here; the parser sets b_2 itself on
                // errors.
                if (this.d) {
                    result = this.readDpFrame();
                } else {
                    result = this.readMagicFrame();
                    if (b_2) {
                        DebugLog.warning("[VPosUart] read need exit");
                        result = new byte[0];
                    } else if (result.length > 0) {
                        DebugLog.info("READ: " + CardReaderHelper.bytesToHex(result));
                    } else {
                        DebugLog.info("[VPosUart] UART read frame failed");
                    }
                }

                if (b_2 || (result != null && result.length > 0)) {
                    break;
                }
            }

            if (b_2) {
                break;
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
    
    /**
     * Parses what is held so far without waiting. A frame starts with byte 77, and its size is
     * byte 1 * 256 + unsigned byte 2 + 4. It is returned only when exactly that many bytes are
     * held. A wrong first byte, or more bytes than announced, sets b_2 so readAvailable stops.
     */
    private byte[] readMagicFrame() {
        byte[] result = new byte[0];
        try {
            int length = this.readLength;
            if (length > 0 && length != this.lastLength) {
                byte[] temp = new byte[length];
                System.arraycopy(this.readBuffer, 0, temp, 0, length);
            }

            this.lastLength = length;
            if (length > 3) {
                int frameLength = 0;
                if (this.readBuffer[0] != 77) {
                    b_2 = true;
                    result = new byte[0];
                } else {
                    // For example, bytes 1 and 2 of 0x00 and 0x10 give 16 + 0 + 4 = 20 bytes.
                    int lengthByte = this.readBuffer[2];
                    if (lengthByte < 0) {
                        lengthByte += 256;
                    }
                    frameLength = lengthByte + this.readBuffer[1] * 256 + 4;
                    if (frameLength == this.readLength) {
                        result = new byte[this.readLength];
                        System.arraycopy(this.readBuffer, 0, result, 0, this.readLength);
                        return result;
                    }
                    if (frameLength < this.readLength) {
                        b_2 = true;
                        result = new byte[0];
                        return result;
                    }
                }
            }
        } catch (Exception e) {
        	result = new byte[0];
        	b_2 = true;
            e.printStackTrace();
            return result;
        }
        return result;
    }
    /**
     * Parses the second framing in one pass: bytes 0 and 1 must be 68 and 80, bytes 4 and 5 give
     * payload length n, and the frame is n + 12 bytes with an XOR check byte at offset 11. Unlike
     * the Bluetooth reader, bytes past n + 12 are ignored: with n = 3 and 17 bytes held, the first
     * 15 are checked and returned. Header or check failures set b_2.
     */
    private byte[] readDpFrame() {
    	byte[] result = new byte[0];
        try {
        	byte[] head = new byte[2];
        	int index = 0;
        	int dataLength = 0;

			if (this.readLength >= 6) {
				if (this.readBuffer[0] != 68) {
					DebugLog.warning("head[0] != 'D'");
					b_2 = true;
					result = new byte[0];
					return result;
				}
				if (this.readBuffer[1] != 80) {
					DebugLog.warning("head[1] != 'P'");
					b_2 = true;
					result = new byte[0];
					return result;
				}

				index = 4;
				for (int i = 0; i < head.length; i++) {
					if (b_2) {
						DebugLog.warning("\u8d85\u65f6\u8d85\u65f6\u8d85\u65f6\u8d85\u65f6\u8d85\u65f66");
						result = new byte[0];
						return result;
					}
					head[i] = this.readBuffer[index++];
				}

				dataLength = CardReaderHelper.bytesToInt(head);
			}

			// With fewer than six bytes n stays 0 and the 12-byte test fails, so readAvailable
			// keeps reading.
			if (this.readLength >= 13 || dataLength == 0) {
				if (this.readLength >= dataLength + 12) {
					result = new byte[dataLength + 12];
					System.arraycopy(this.readBuffer, 0, result, 0, dataLength + 12);
					DebugLog.warning("Read: " + CardReaderHelper.bytesToHex(result));
					index = 0;

					// XOR of every byte except the checksum at offset 11
					for (int i = 0; i < result.length; i++) {
						if (i != 11) {
							index = index ^ result[i];
						}
					}

					DebugLog.warning("crc: " + index + ", check: " + result[11]);
					if (index != result[11]) {
						DebugLog.warning("-------crc error------------- " + index);
						b_2 = true;
						result = new byte[0];
						return result;
					}

					return result;
				} 
			} 
        }catch (Exception e) {
        	DebugLog.error("Read:" + e.toString());
        	b_2 = true;
            result = new byte[0];
            e.printStackTrace();
            return result;
        }
        return result;
    }
}
