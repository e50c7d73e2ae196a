/*
 * Serial-port transport, used through one shared instance. c() opens a SerialPort at 115200 baud
 * on a path chosen by deviceType and keeps its streams; a() writes and flushes a buffer and
 * records success in writeOk; f() then reads one frame, but only after a successful write.
 * readFrame gathers bytes from the frame start byte onward and, after each batch, asks readDFrame
 * or readMFrame (picked by the inherited d flag) whether a whole frame is present. d() closes the
 * streams and port and sets b_2 and readDone so a running read stops; g() also writes disable
 * commands to files under /sys/power.
 */
package unnamed;

import android_serialport_api.SerialPort;

import com.dspread.xpos.ar;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class UartTransport extends ar
{
    /**
     * Fixed at 3, so openPort uses devicePath and g() also writes the uart-switch file; the other
     * branches use fixed device paths.
     */
    private static int deviceType = 3;
    private SerialPort serial = null;
    private InputStream in = null;
    private OutputStream out = null;
	private static UartTransport instance = null;
    private boolean opened = false;
    /**
     * Read only when openPort runs, so a new path from b() takes effect at the next c() after the
     * port is closed.
     */
    private String devicePath = "/dev/ttyMT3";
    /**
     * Holds the frame being assembled, at most 2048 bytes. readCount is the number of valid bytes,
     * and both are shared by readFrame and the two parsers.
     */
    private byte[] readBuffer = new byte[2048];
    private int readCount = 0;
    private boolean readDone = true;
    private int lastReadCount = 0;
    /**
     * Set only by a successful a(); f() refuses to read while it is false.
     */
    private boolean writeOk = false;

    private UartTransport() 
    {
    }
	
	public static UartTransport getInstance() 
	{
		if (instance == null) {
			instance = new UartTransport();
		}
		return instance;
	}
    
    /**
     * Returns true only when the port was created and both streams were obtained. A
     * SecurityException or IOException is logged and gives false.
     */
    private boolean openPort() 
    {
        boolean result = false;
        try 
        {
            if (deviceType == 1) 
            {
            	
            } 
            else if (deviceType == 0) 
            {
                serial = new SerialPort(true, "/system/bin/su", new File("/dev/s3c2410_serial2"), 115200, 0);
            } 
            else if (deviceType == 2) 
            {
                serial = new SerialPort(true, "/system/bin/su", new File("/dev/s3c2410_serial1"), 115200, 0);
            } 
            else if (deviceType == 3) 
            {
                serial = new SerialPort(false, "/system/bin/su", new File(devicePath), 115200, 0);
            } 
            else 
            {
                serial = new SerialPort(true, "/system/bin/su", new File("/dev/ttyS2"), 115200, 0);
            }
            in = serial.getInputStream();
            out = serial.getOutputStream();
            result = true;
        } 
        catch (SecurityException e) {
            DebugLog.warning("UART SerialPort SecurityException");
            e.printStackTrace();
        } 
        catch (IOException e) {
            e.printStackTrace();
            DebugLog.warning("UART SerialPort IOException");
        }
        return result;
    }

    @Override
	public final boolean c()//openDevice()
    {
        // An open port is reused, so repeated calls don't create a second SerialPort.
        if (opened) {
            return opened;
        }
        opened = openPort();
        try {
            // The 200 ms pause runs after every attempt, successful or not, before the result is
            // reported.
            Thread.sleep(200L);
        } 
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        return opened;
    }

    @Override
	public final void d()//closeDevice()
    {
        // readDone ends readFrame's loop and b_2 makes it return, so a read waiting on another
        // thread stops at its next poll.
        opened = false;
        b_2 = true;
        readDone = true;
        if (serial != null) 
        {
            if (out != null) 
            {
                try {
                    out.close();
                    out = null;
                } catch (IOException e) {}
            }
            if (in != null) {
                try {
                    in.close();
                    in = null;
                } catch (IOException e) {}
            }
            serial.close();
            serial = null;
        }
    }
    
	/**
	 * Picks /sys/power/vbus_acc for types 0 and 1 and /sys/power/pos otherwise, writes "disable"
	 * there and returns 0. An IOException is printed and ignored.
	 */
	private static int disablePower() 
	{
		String path = "";
		try 
        {
            int posType = deviceType;
            if (posType == 1) 
            {
                path = "/sys/power/vbus_acc";
            } 
            else 
            {
            	
            	if (posType == 0) 
                {
                    path = "/sys/power/vbus_acc";
                } 
                else
                {
                	if (posType == 2) 
                    {
                        path = "/sys/power/pos";
                    } 
                    else
                    {
                    	path = "/sys/power/pos";
                    }
                }
               
            }
            FileWriter fileWriter = new FileWriter(path);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write("disable");
            bufferedWriter.close();
        }
        catch (IOException e) 
        {
            e.printStackTrace();
        }
        return 0;
    }
	
	  /**
	   * Closes the port before writing the power files, so the port is released even when those
	   * writes fail.
	   */
	  @Override
   protected final void g()
   {//powerOff()
	  d();
		disablePower();
        if (deviceType == 3) 
        {
        	try 
            {
                String path = "/sys/power/uart-switch";
                FileWriter fileWriter = new FileWriter(path);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write("DISABLE");
                bufferedWriter.close();
            }
            catch (IOException e) 
            {
                e.printStackTrace();
            }
        }
   }

   @Override
protected final String a()//getDevice()
    {
    	return devicePath;
    }
	  
	  /**
	   * Used only by the next openPort, so set the path before c() or after d().
	   */
	  @Override
	protected final void b(String str)//setDevice(String devpath)
    {
    	devicePath = str;
    }

    /**
     * Polls available() every 10 ms, reads each waiting byte and stores the first byte of
     * intToHex's result. After each batch the matching parser looks at the buffer: a full frame is
     * returned; if the parser set b_2, the read ends with an empty array; otherwise it waits for
     * more. readCount, b_2 and readDone are reset on entry, so each call starts a fresh frame.
     */
    private byte[] readFrame(InputStream in) 
    		throws IOException
    {
        readCount = 0;
        b_2 = false;
        byte[] response = new byte[0];
        readDone = false;
        lastReadCount = 0;
        int skip = 0;
        readBuffer[0] = (byte) 0;
        while (!readDone) 
        {
            int availableCount = in.available();
            // Data is taken whenever at least one byte is waiting.
            if (availableCount > 0) 
            {
                for (int n = 0; n < availableCount; n++) 
                {
                    // Reaching 2048 stored bytes without a complete frame ends the read with an
                    // empty array.
                    if (readCount >= readBuffer.length) 
                    {
                        DebugLog.warning("[VPosUart] read buffer full, len = " + readCount);
                        return new byte[0];
                    }
                    int data = in.read();
                    readBuffer[readCount] = CardReaderHelper.intToHex(data)[0];
                    DebugLog.debug(CardReaderHelper.intToHex(data)[0] + "-------");
                    // drop everything before the first frame start, 'M' or in DP mode 'D'
                    if (skip == 0) 
                    {
                        // Until the start byte arrives readCount is not advanced, so each skipped
                        // byte is overwritten by the next.
                        if (readBuffer[readCount] != (byte) (d ? 68 : 77)) 
                        {
                            continue;
                        }
                        // From the start byte on, every byte is kept, and the start byte sits at
                        // index 0, where both parsers check for it.
                        skip = 1;
                    }
                    readCount++;
                }
               
                DebugLog.warning("len = " + availableCount + ", read_buf_len = " + readCount);
                if (d) 
                {
                    response = readDFrame();
                } 
                else 
                {
                    response = readMFrame();
                    if (b_2) 
                    {
                        DebugLog.warning("[VPosUart] read need exit");
                        return new byte[0];
                    } 
                    else if (response.length > 0) 
                    {
                        DebugLog.info("READ: " + CardReaderHelper.bytesToHex(response));
                    }
                    else 
                    {
                        DebugLog.info("[VPosUart] UART read frame failed");
                    }
                }
                
                // In DP mode there is no separate exit check, so a parser error arrives here with
                // b_2 set and returns the empty response.
                if (b_2 || (response != null && response.length > 0))
                {
                    return response;
                }
            }
            // This also covers b_2 being set by d() while no bytes arrive.
            if (b_2)
            {
                break;
            }
            try 
            {
                Thread.sleep(10);
            } 
            catch (InterruptedException e2) 
            {
                e2.printStackTrace();
            }
        }
        return response;
    }

    // 'D','P' frame: 2-byte length at offset 4, 12-byte header, XOR checksum at index 11
    private byte[] readDFrame() 
    {
        // With fewer than 6 bytes no length is known, so it returns empty and waits. From 6 bytes
        // on it requires 'D','P' at the start (otherwise it sets b_2) and reads len from bytes 4
        // and 5. The frame is accepted only when exactly len + 12 bytes are held and the XOR of
        // every byte except index 11 equals byte 11; e.g. len 5 needs 17 bytes. A checksum
        // mismatch or an exception sets b_2.
        byte[] recvBuffer;
        byte[] tempBuffer;
        byte crc;
        int len = 0;
        try 
        {
            recvBuffer = new byte[2];
            if (readCount >= 6) 
            {
                if (this.readBuffer[0] != (byte) 68) 
                {
                    b_2 = true;
                    DebugLog.warning("head[0] != 'D'");
                    return new byte[0];
                }
                if (this.readBuffer[1] != (byte) 80) 
                {
                    b_2 = true;
                    DebugLog.warning("head[1] != 'P'");
                    return new byte[0];
                }
                for (int j = 0,i = 4; j < recvBuffer.length; j++,i+=1) 
                {
                	if(b_2)
                    {
                    	DebugLog.warning("超时超时超时超时超时6");
                    	b_2 = true;
                    	return new byte[0];
                   	}
                    recvBuffer[j] = this.readBuffer[i];
                }
                len = CardReaderHelper.bytesToInt(recvBuffer);
            }
            // len == 0 lets a 12-byte frame with no payload pass before 13 bytes are held.
            if (readCount >= 13 || len == 0) 
            {
                if (readCount == len + 12) 
                {
                    byte[] frame = new byte[(readCount )];
                    System.arraycopy(this.readBuffer, 0, frame, 0, (len + 12) );
                    DebugLog.warning("Read: " + CardReaderHelper.bytesToHex(frame));
                    int i = 0;
                    crc = (byte) 0;
                    // E.g. if the 16 bytes other than index 11 XOR to 0x3A, byte 11 must be 0x3A.
                    while (i < frame.length) 
                    {
                        if (i != 11) 
                        {
                            crc = (byte) (frame[i] ^ crc);
                        }
                        i++;
                    }
                    DebugLog.warning("crc: " + crc + ", check: " + frame[11]);
                    if (crc != frame[11]) 
                    {
                        b_2 = true;
                        DebugLog.warning("-------crc error------------- " + crc);
                        return new byte[0];
                    }
                    return frame;
                }
            }
            tempBuffer = new byte[0];
            return tempBuffer;
        } 
        catch (Exception e) 
        {
            DebugLog.error("Read:" + e.toString());
            tempBuffer = new byte[0];
            b_2 = true;
            e.printStackTrace();
        }
        return tempBuffer;
    }

	
	
	
    // 'M' frame: 2-byte length at offsets 1..2, total length = length + 4
    private byte[] readMFrame() 
    {
        then:
        {
            // With 3 or fewer bytes it returns empty so reading continues. Otherwise the total is
            // byte 2 made unsigned, plus byte 1 times 256, plus 4; e.g. bytes 0x00 and 0x06 give
            // 10. A count equal to the total returns a copy, and a smaller count returns empty to
            // wait. A larger count, or a first byte other than 'M', sets b_2 so readFrame gives
            // up.
            byte[] frame = new byte[0];
            try 
            {
                int len = this.readCount;
                int i;
                if (len > 0) 
                {
                    if (len != this.lastReadCount) 
                    {
                        byte[] frame1 = new byte[len];
                        System.arraycopy(this.readBuffer, 0, frame1, 0, len);
                    }
                }
                this.lastReadCount = len;
                if (len > 3) 
                {
                    if (this.readBuffer[0] != (byte) 77) 
                    {
                        b_2 = true;
                        frame = new byte[0];
                    } 
                    else 
                    {
                        i = this.readBuffer[2];
                        if (i < 0) 
                        {
                            i += 256;
                        }
                        i = (i + (this.readBuffer[1] * 256)) + 4;
                        if (i == len) 
                        {
                            frame = new byte[len];
                            System.arraycopy(this.readBuffer, 0, frame, 0, len);
                        } 
                        else if (i < len) 
                        {
                            b_2 = true;
                            frame = new byte[0];
                        }
                    }
                }
            } 
            catch (Exception e) 
            {
                frame = new byte[0];
                e.printStackTrace();
                b_2 = true;
            }
            return frame;
        }
    }
    
    /**
     * Reads only after a successful a(); any exception from the stream gives an empty array.
     */
    @Override
	public final byte[] f()
    {
        byte[] response = new byte[0];
        if (!writeOk) 
        {
            DebugLog.warning("[VPosUart_K7] write error");
            return new byte[0];
        }
        try {
            return readFrame(in);
        } catch (Exception e) {
            return response;
        }
        
    }

    /**
     * writeOk is cleared first, so if the write throws IOException the next f() returns empty
     * without touching the stream.
     */
    @Override
	public final void a(byte[] writebuf)
    {
        writeOk = false;
        try 
        {
            out.write(writebuf);
            out.flush();
            DebugLog.info("WRITE: " + CardReaderHelper.bytesToHex(writebuf));
            writeOk = true;
        }
        catch (IOException e) 
        {
            DebugLog.warning("write IOException");
        }
        
    }

}
