/*
 * Serial transport over a fixed port, used through one shared instance. c() opens /dev/ttyACM0 at
 * 115200 baud and keeps its streams; a() writes and flushes a buffer and records success in
 * writeOk; f() then reads one frame, but only after a successful write. readFrame stores every
 * arriving byte and, after each batch, asks readDFrame or readMFrame (picked by the inherited d
 * flag) whether a whole frame is present. d() and g() close the streams and port and set b_2 and
 * readDone so a running read stops.
 */
package unnamed;

import android_serialport_api.SerialPort;

import com.dspread.xpos.ar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class UsbTransport extends ar
{
    private SerialPort serial = null;
    private InputStream in = null;
    private OutputStream out = null;
	private static UsbTransport instance = null;
    private boolean opened = false;
    private byte[] readBuffer = new byte[2048];
    private int readCount = 0;
    private boolean readDone = true;
    private int lastReadCount = 0;
    /**
     * Set only by a successful a(); f() returns empty while it is false.
     */
    private boolean writeOk = false;

    private UsbTransport() 
    {
    }
	
	public static UsbTransport getInstance() 
	{
		if (instance == null) {
			instance = new UsbTransport();
		}
		return instance;
	}
	
	/**
	 * Returns true only when the port and both streams were obtained. A SecurityException or
	 * IOException is logged and gives false.
	 */
	private boolean openPort() 
	    {
	        boolean result = false;
	        try 
	        {
	                serial = new SerialPort(true, "/system/xbin/su", new File("/dev/ttyACM0"), 115200, 0);
	            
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
	        // An open port is reused, so repeated calls don't open it again.
	        if (opened) {
	            return opened;
	        }
	        opened = openPort();
	        DebugLog.warning("[VPosUsb] open: "+ opened);
	        return opened;
	    }

	    @Override
		public final void d()//closeDevice()
	    {
	    	DebugLog.warning("[VPosUsb] close");
	        // readDone ends readFrame's loop and b_2 makes it return, so a read waiting on another
	        // thread stops at its next poll.
	        b_2 = true;
	        readDone = true;
	        if (serial != null) 
	        {
	            if (out != null) 
	            {
	                try {
	                    out.close();
	                } catch (IOException e) {}
	                out = null;
	            }
	            if (in != null) {
	                try {
	                    in.close();
	                } catch (IOException e) {}
	                in = null;
	            }
	            // Any exception from close is swallowed, so serial is still cleared and opened set
	            // to false.
	            try {
	                serial.close();
	            } catch (Exception e) {}
	            serial = null;
	        }
	        opened = false;
	    }

	   /**
	    * Power-off here only closes the port.
	    */
	   @Override
	   protected final void g()
	   {
		   d();
	   }

	   /**
	    * There is no configurable device path: a() returns null and b() ignores its argument.
	    */
	   @Override
	protected final String a()//getDevice()
	    {
	    	return null;
	    }
		  
	  @Override
	protected final void b(String str)//setDevice(String devpath)
	    {
	    }

		/**
		 * Polls available() every 10 ms, reads each waiting byte and stores the first byte of
		 * intToHex's result. After each batch the matching parser checks the buffer from index 0:
		 * a full frame is returned, a parser that set b_2 ends the read with an empty array, and
		 * otherwise it waits. Counters and flags are reset on entry, so each call starts a fresh
		 * frame.
		 */
		private byte[] readFrame(InputStream in) 
	    		throws IOException
	    {
	        readCount = 0;
	        b_2 = false;
	        byte[] response = new byte[0];
	        readDone = false;
	        lastReadCount = 0;
	        while (!readDone) 
	        {
	            int availableCount = in.available();
	            // Bytes are read whenever any are waiting, and every byte is stored,
	            // including any before the frame start.
	            if (availableCount > 0) 
	            {
	                // Because stray bytes are kept, a single byte ahead of 'M' puts the wrong
	                // value at index 0, and readMFrame ends the read once 4 bytes are held.
	                for (int n = 0; n < availableCount; n++) 
	                {
	                    // 2048 bytes without a complete frame ends the read with an empty array.
	                    if (readCount >= readBuffer.length) 
	                    {
	                        DebugLog.warning("[VPosUsb] read buffer full, len = " + readCount);
	                        return new byte[0];
	                    }
	                    int data = in.read();
	                    readBuffer[readCount++] = CardReaderHelper.intToHex(data)[0];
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
	                        DebugLog.warning("[VPosUsb] read need exit");
	                        return new byte[0];
	                    } 
	                    else if (response.length > 0) 
	                    {
	                        DebugLog.info("READ: " + CardReaderHelper.bytesToHex(response));
	                    }
	                    else 
	                    {
	                        DebugLog.info("[VPosUsb] UART read frame failed");
	                    }
	                }
	                
	                // In DP mode a parser error arrives here with b_2 set and returns the empty
	                // response.
	                if (b_2 || (response != null && response.length > 0))
	                {
	                    return response;
	                }
	            }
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
	        // Below 6 bytes no length is known, so it returns empty and waits. From 6 bytes on it
	        // requires 'D','P' at indices 0 and 1 (otherwise it sets b_2) and reads len from bytes
	        // 4 and 5. It accepts only exactly len + 12 bytes whose XOR, skipping index 11, equals
	        // byte 11; e.g. len 3 needs 15 bytes. A mismatch or an exception sets b_2.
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
	                    	return new byte[0];
	                   	}
	                    recvBuffer[j] = this.readBuffer[i];
	                }
	                len = CardReaderHelper.bytesToInt(recvBuffer);
	            }
	            // len == 0 accepts a 12-byte frame with no payload before 13 bytes are held.
	            if (readCount >= 13 || len == 0) 
	            {
	                if (readCount == len + 12) 
	                {
	                    byte[] frame = new byte[(readCount )];
	                    System.arraycopy(this.readBuffer, 0, frame, 0, (len + 12) );
	                    DebugLog.warning("Read: " + CardReaderHelper.bytesToHex(frame));
	                    int i = 0;
	                    crc = (byte) 0;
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
	            // Up to 3 bytes it returns empty and waits. Beyond that the total is byte 2 made
	            // unsigned, plus byte 1 times 256, plus 4; e.g. 0x01 and 0x00 give 260. Exactly
	            // the total returns a copy, and fewer returns empty to wait. More than the total,
	            // or a first byte other than 'M', sets b_2 so readFrame gives up.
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
	    	
	    	DebugLog.warning("[VPosUsb] read");
	        byte[] response = new byte[0];
	        if (!writeOk) 
	        {
	            DebugLog.warning("[VPosUsb] write error");
	            return new byte[0];
	        }
	        try {
	            return readFrame(in);
	        } catch (Exception e) {
	            return response;
	        }
	        
	    }

	    /**
	     * writeOk is cleared first, so a write that throws IOException leaves the next f()
	     * returning empty.
	     */
	    @Override
		public final void a(byte[] writebuf)
	    {
	        writeOk = false;
	        try 
	        {
	            out.write(writebuf);
	            out.flush();
	            DebugLog.info("[VPosUsb] WRITE: " + CardReaderHelper.bytesToHex(writebuf));
	            writeOk = true;
	        }
	        catch (IOException e) 
	        {
	            DebugLog.warning("write IOException");
	        }
	        
	    }

}
