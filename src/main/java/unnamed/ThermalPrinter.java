/*
 * Turns queued text, a bundled BMP logo and a paper-feed request into framed byte packets, writes
 * them to a printer output stream, and after each one waits for a reply whose first byte is read
 * as a status. Every public int method first requires full mode from the PrinterSession,
 * re-fetches the session's streams when it reports connected and ready, and, unless an earlier
 * check fails, runs verifyPrinter before returning 0 or a negative code. addText appends entries
 * to the static data queue. printRepeatedly turns each entry into packets with getPrintCommands
 * and sends them with sendPackets, and the queue stays intact until clearPending. printLogo must
 * parse the header with getBitmapHeader before sendBitMapBits packs pixels to one bit each and
 * hands the rows to sendPrinterBitMapRows, and each reply wait runs under the shared reply timer
 * and is decoded by parseStatus.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.raltevan.activity.login.R;
import com.prowesspride.api.LicenseMode;
import com.prowesspride.api.PrinterType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public final class ThermalPrinter {
    /**
     * Only gates the building of diagnostic strings and log calls; it does not change what is
     * written to the printer.
     */
    static volatile boolean debug = false;
    /**
     * Shared by every instance: each send clears it first, and the reply-wait loops return -11 as
     * soon as they read it as true while waiting.
     */
    static volatile boolean aborted = false;

    /**
     * Packets built for the current queue entry; sendPackets starts at packetindex and leaves it
     * at the index of the packet whose reply was not a success, or at the array length when all
     * succeeded.
     */
    private byte[][] packets;
    private int packetindex = 0;
    /**
     * Delay in milliseconds before the ThreadKillTask scheduled by flushJunkData runs.
     */
    private long sleepmaxcount = 200;
    private Timer junkTimer;
    private TimerTask junkTask;
    /**
     * Package-private, like junkTimedOut and input, so other classes of this package can reach
     * them.
     */
    JunkReaderThread junkThread;

    private TimerTask replyTask;
    /**
     * flushJunkData clears this and then polls it every 50 ms; stopJunkTimer sets it.
     */
    volatile boolean junkTimedOut = false;
    /**
     * Milliseconds before the ReadTimeoutTask started by startReplyTimer runs.
     */
    private long replyTimeout = 8000;
    /**
     * Static, so one queue of ResponseHolder entries is shared by all instances; each constructor
     * replaces it with an empty Vector, which drops entries queued through any earlier instance.
     */
    private static Vector data;
    
    /**
     * Last font byte and height flag chosen by addText; both are primitives copied into each entry
     * that call creates, so later calls do not change entries already queued.
     */
    private static byte fontType;    
    private static boolean isDoubleHeight;
    /**
     * Static and replaced on every startReplyTimer call, so only the most recently started timer
     * can be cancelled.
     */
    private static Timer replyTimer;
    /**
     * Set by getBitmapHeader; imageWidth, imageHeight and truecolor are then read by
     * sendBitMapBits and sendPrinterBitMapRows, so the header must be parsed first.
     */
    private int signature;
    private int imageWidth;
    private int imageHeight;
    private boolean truecolor = false;
    private OutputStream output;
    InputStream input;
    private PrinterSession connection;
    
    /**
     * Requires all three arguments; a null one raises a java.lang.Exception that sneakyThrow
     * rethrows without a throws clause, so callers get a checked exception they never declared.
     */
    public ThermalPrinter(PrinterSession sc, OutputStream bt, InputStream bt1)
    {
    	try {
	    	if(sc!=null && bt!=null && bt1!=null){
	    		input = bt1;
	    		this.output = bt;
	    		data = new Vector();
	    		connection = sc;
		    	// Marks the session not ready; the public methods re-fetch streams only once it
		    	// reports ready again.
		    	connection.resetReady(false);
	    	}
	    	else{
	    		throw new Exception("Null Parameters");
	    	}
    	}
    	catch(Exception e){
    		throw ThermalPrinter.<RuntimeException>sneakyThrow(e);
    	}
    }
    
    /**
     * Maps a reply byte to a result: 0x80 (-128 as a signed byte) returns 0; 'A', 'B', 'H', 'D'
     * and 'P' return -2, -3, -4, -5 and -7 after a three-second pause; any other byte, including
     * the 0 left in a buffer that was never filled, returns -1.
     */
    private int parseStatus(byte statusCode)
    {
        if(debug)
        {
            String ds = "INSIDE VERIFY"+statusCode;
        }
        
        int i = 0;
        if(statusCode == -128)
        	i = 0;  
        else if(statusCode == 'A')
        {
        	waitThreeSeconds();
        	i = -2;
        }
        else if(statusCode == 'B')
        {
        	waitThreeSeconds();
        	i = -3;
        }
        else if(statusCode == 'H')
        {
        	waitThreeSeconds();
        	i = -4;
        }
        else if(statusCode == 'D')
        {
        	waitThreeSeconds();
        	i = -5;
        }
        else if(statusCode == 'P')
        {
        	waitThreeSeconds();
        	i = -7;
        }
        else
        {
        	i = -1;
        }
        return i;
    }
    
    private int sendFeedCommand(OutputStream bt, InputStream bt1)
    {
        int i = -1;
        byte abyte0[] = new byte[1];
        // Feed frame 0x8A 0xC2 0x04, with the same 0x8A lead byte and 0x04 tail that frame the
        // text packets.
        byte abyte1[] = {
            -118, -62, 4
        };
        if(bt1 == null || bt == null)
            return i;
        // Cleared before writing so an abort flag left over from an earlier call does not end this
        // wait at once.
        aborted = false;
        try
        {
            bt.flush();
            bt.write(abyte1);
            // Unlike sendPacket, the reply timer starts after the write, so its timeout covers
            // only the wait for the reply.
            startReplyTimer();
            for(;;)
            {
	            if(aborted)
	            {
	                cancelReplyTimer();
	                return -11;
	            }
	            // Polls every 100 ms; returns -11 if aborted turns true before any byte is
	            // available.
	            Thread.sleep(100L);
	            if(bt1.available() <= 0)
	            {
	                continue;
	            }
	            cancelReplyTimer();
	            // Waits 500 ms after data shows up, reads a single byte, then waits 1.8 s more, so
	            // a successful feed takes at least 100 + 500 + 1800 = 2400 ms.
	            Thread.sleep(500L);
	            synchronized(bt1)
	            {
	                bt1.read(abyte0);
	            }
	            Thread.sleep(1800L);
	            if(debug)
	            {
	                String s = "PaperFeed"+HexUtil.toHex(abyte0);
	            }
	            break;
	        }
        }
        
        catch(Exception e1)
        {
            e1.printStackTrace();
        }
        // If the write or read threw, abyte0[0] is still 0 and parseStatus returns -1.
        i = parseStatus(abyte0[0]);
        return i;
    }
    
    /**
     * Writes one packet and returns parseStatus of the first reply byte; sendPrinterBitMapRows
     * calls it for each bitmap packet and stops on any non-zero result.
     */
    private int sendPacket(OutputStream bt, byte abyte0[])
    {
    	byte abyte1[] = new byte[10];
    	aborted = false;
    	try {
    		bt.flush();
	        startReplyTimer();
	        bt.write(abyte0);
	        if (debug) {
	        	String s = " sendPrinterPackets success option" + HexUtil.toHex(abyte0);
	        }
	        // Short pause after the write; the loop below then spins without sleeping until input
	        // has bytes or aborted is set.
	        SystemClock.sleep(5L);
	        // Holds input's lock while spinning, so other code synchronizing on the same stream
	        // waits until the reply is read.
	        synchronized (input) {
	        	do {
					if (aborted) {
						cancelReplyTimer();
						return -11;
					}
	        	} while (input.available() <= 0);
	        	cancelReplyTimer();
	        	// Reads up to ten bytes but only the first is checked; after an IOException the
	        	// buffer stays zeroed and the result is -1.
	        	input.read(abyte1);
	        }
	        if (debug) {
	        	String s = "SendPrinterPackets Success" + HexUtil.toHex(abyte1);
	        }
    	}
		catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
        return parseStatus(abyte1[0]);
    }
    
    
    // Reads the first two bytes as a little-endian value
    private static int decodeHexWord(byte abyte0[], int i, boolean flag)
    {
        // Example: bytes 0x42 0x4D are turned into hex in swapped order, 4D42, which parses to
        // 19778. Only the first two bytes of the array are used.
        return Integer.parseInt( HexUtil.toHex(new byte[]{abyte0[1], abyte0[0]}), 16);
    }
    
    /**
     * XORs the first j values of i together; with j = 0 the result is 0.
     */
    private static int xor(int i[], int j)
    {
        int k = 0;
        for(int l = 0; l < j; l++)
            k ^= i[l];

        return k;
    }
    
    // Run-length encodes each bitmap row (94 = run of 0x00, 64 = run of 0xFF,
    // 36 = literal bytes, 37 = end of row) and sends the rows in packets.
    private int sendPrinterBitMapRows(int ai[], OutputStream bt)
    {
            // k1 is the width in pixels and k1 / 8 the bytes per row; the fixed row buffers hold
            // 48 bytes, which fits the 384-pixel width that sendBitMapBits enforces.
            int k1 = imageWidth;
            byte abyte0[] = null;
            byte abyte3[] = null;
            byte abyte4[] = null;
            // Bitmap packet header 0x8A 0xC6 0x94 plus a body-length byte, which is written into
            // ai3[3] before each packet is framed.
            int ai3[] = {
                138, 198, 148, 4
            };
            // Two-byte trailer: 0x04 followed by the checksum.
            int ai4[] = new int[2];
            // ai6 holds the current row, ai7 its encoding from index 1 (index 0 is left for a
            // repeat count), ai8 the pending literal bytes, ai9 the previous row's entry with its
            // repeat count in index 0, and ai10 the batch of entries waiting to be sent.
            int ai6[] = new int[48];
            int ai7[] = new int[75];
            int ai8[] = new int[48];
            int ai9[] = new int[75];
            // i1 is the number of bytes in ai10; l1 is the length of the entry held in ai9, 0
            // before the first row.
            int i1 = 0;
            int ai10[] = new int[200];
            int j1 = imageHeight - 1;
            int l1 = 0;
          
            // Walks rows from last to first; BMP rows with a positive height are stored bottom-up,
            // so this sends the top of the image first.
            for(; j1 >= 0; j1--)
            {
                // header, data and checksum of the packet sent after this row, if any
                abyte0 = null;
                abyte3 = null;
                abyte4 = null;
                
                // Copies row j1 of the packed bitmap; at width 384 that is the 48 bytes starting
                // at index 48 * j1.
                for(int l = 0; l < k1 / 8; l++)
                {
                	ai6[l] = ai[(k1 / 8 * j1) + l];
                }

                // Per-row encoder state: k2 counts pending 0x00 bytes, l2 pending 0xFF bytes, i3
                // the literal bytes held in ai8, k3 is the next write index in ai7, and j selects
                // the branch for the next byte (0 before the first byte of the row).
                int k2 = 0;
                int l2 = 0;
                int i3 = 0;
                int j = 0;
                int k3 = 1;
                for(int l3 = 0; l3 < k1 / 8; l3++)
                {
                	int j4 = ai6[l3];
                	if(j4 == 0)
                	{
                		if(j == 0)
                		{
                			i3 = 0;
                			k2 = 1;
                			l2 = 0;
                		}
                		else
                		if(j == 1)
                		{
                			if(i3 == 0 || k2 != 2)
                			{
                				k2++;
                			}
                			else
                			{
                				k2++;
                				ai7[k3++] = 36;
                				ai7[k3++] = i3;
                				for(int i = 0; i < i3; i++)
                					ai7[k3++] = ai8[i];

                				i3 = 0;
                				l2 = 0;
                			}
                		}
                		else
                		if(j == 2)
                		{
                			if(i3 == 0)
                			{
                				if(l2 < 3)
                				{
                					k2 = 1;
                					ai8[0] = 255;
                					ai8[1] = 255;
                					i3 = l2;
                					l2 = 0;
                				}
                				else
                				{
                					ai7[k3++] = 64;
                					ai7[k3++] = l2;
                					k2 = 1;
                					l2 = 0;
                				}
                			}
                			else
                			{
                				if(l2 > 3)
                				{
                					ai7[k3++] = 36;
                					ai7[k3++] = i3;
                					for(int j3 = 0; j3 < i3; j3++)
                						ai7[k3++] = ai8[j3];

                					i3 = 0;
                					ai7[k3++] = 64;
                					ai7[k3++] = l2;
                					l2 = 0;
                				}
                				else
                				{
                					for(int k4 = 0; k4 < l2; k4++)
                						ai8[i3 + k4] = 255;

                					i3 += l2;
                					l2 = 0;
                				}
                				k2 = 1;
                			}
                		} else
                		{
                			k2 = 1;
                		}
                		j = 1;
                	}
                	else
                	if(j4 == 255)
                	{
                		if(j == 0)
                		{
                			i3 = 0;
                			l2 = 1;
                			k2 = 0;
                		}
                		else
                		if(j == 2)
                		{
                			if(i3 == 0 || l2 != 2)
                			{
                				l2++;
                			}
                			else
                			{
                				l2++;
                				ai7[k3++] = 36;
                				ai7[k3++] = i3;
                				for(int k3b = 0; k3b < i3; k3b++)
                					ai7[k3++] = ai8[k3b];

                				i3 = 0;
                				k2 = 0;
                			}
                		}
                		else
                		if(j == 1)
                		{
                			if(i3 == 0)
                			{
                				if(k2 < 3)
                				{
                					ai8[0] = 0;
                					ai8[1] = 0;
                					i3 = k2;
                					k2 = 0;
                					l2 = 1;
                				}
                				else
                				{
                					ai7[k3++] = 94;
                					ai7[k3++] = k2;
                					l2 = 1;
                					k2 = 0;
                				}
                			}
                			else
                			{
                				if(k2 > 3)
                				{
                					ai7[k3++] = 36;
                					ai7[k3++] = i3;
                					for(int l3b = 0; l3b < i3; l3b++)
                						ai7[k3++] = ai8[l3b];

                					i3 = 0;
                					ai7[k3++] = 94;
                					ai7[k3++] = k2;
                					k2 = 0;
                				}
                				else
                				{
                					for(int k4 = 0; k4 < k2; k4++)
                						ai8[i3 + k4] = 0;

                					i3 += k2;
                					k2 = 0;
                				}
                				l2 = 1;
                			}
                		} else
                		{
                			l2 = 1;
                		}
                		j = 2;
                	}
                	else
                	if(j == 0)
                	{
                		i3 = 1;
                		l2 = 0;
                		k2 = 0;
                		ai8[0] = j4;
                	}
                	else
                	if(j == 1)
                	{
                		if(i3 == 0)
                		{
                			if(k2 < 3)
                			{
                				ai8[0] = 0;
                				if(k2 == 2)
                				{
                					ai8[1] = 0;
                					ai8[2] = j4;
                					i3 = 3;
                				} else
                				{
                					ai8[1] = j4;
                					i3 = 2;
                				}
                				k2 = 0;
                				l2 = 0;
                			}
                			else
                			{
                				ai7[k3++] = 94;
                				ai7[k3++] = k2;
                				ai8[0] = j4;
                				i3 = 1;
                				k2 = 0;
                				l2 = 0;
                			}
                		}
                		else
                		if(k2 > 3)
                		{
                			ai7[k3++] = 36;
                			ai7[k3++] = i3;
                			for(int j3 = 0; j3 < i3; j3++)
                				ai7[k3++] = ai8[j3];

                			ai7[k3++] = 94;
                			ai7[k3++] = k2;
                			ai8[0] = j4;
                			i3 = 1;
                			k2 = 0;
                			l2 = 0;
                		}
                		else
                		{
                			ai8[i3++] = 0;
                			if(k2 == 2)
                				ai8[i3++] = 0;
                			ai8[i3++] = j4;
                			k2 = 0;
                			l2 = 0;
                		}
                	}
                	else
                	if(j == 2)
                	{
                		if(i3 == 0)
                		{
                			if(l2 < 3)
                			{
                				ai8[0] = 255;
                				if(l2 == 2)
                				{
                					ai8[1] = 255;
                					ai8[2] = j4;
                					i3 = 3;
                				} else
                				{
                					ai8[1] = j4;
                					i3 = 2;
                				}
                				k2 = 0;
                				l2 = 0;
                			}
                			else
                			{
                				ai7[k3++] = 64;
                				ai7[k3++] = l2;
                				ai8[0] = j4;
                				i3 = 1;
                				k2 = 0;
                				l2 = 0;
                			}
                		}
                		else
                		if(l2 > 3)
                		{
                			ai7[k3++] = 36;
                			ai7[k3++] = i3;
                			for(int k3b = 0; k3b < i3; k3b++)
                				ai7[k3++] = ai8[k3b];

                			ai7[k3++] = 64;
                			ai7[k3++] = l2;
                			ai8[0] = j4;
                			i3 = 1;
                			k2 = 0;
                			l2 = 0;
                		}
                		else
                		{
                			ai8[i3++] = 255;
                			if(l2 == 2)
                				ai8[i3++] = 255;
                			ai8[i3++] = j4;
                			k2 = 0;
                			l2 = 0;
                		}
                	}
                	else
                	if(j == 3)
                	{
                		ai8[i3] = j4;
                		k2 = 0;
                		l2 = 0;
                		i3++;
                	}
                	j = 3;
                }
                if(j == 1)
                {
                	if(i3 != 0)
                	{
                		if(k2 > 2)
                		{
                			ai7[k3++] = 36;
                			ai7[k3++] = i3;
                			for(int i = 0; i < i3; i++)
                				ai7[k3++] = ai8[i];

                			ai7[k3++] = 94;
                			ai7[k3++] = k2;
                		}
                		else
                		{
                			ai7[k3++] = 36;
                			ai7[k3++] = i3 + k2;
                			for(int l5 = 0; l5 < i3; l5++)
                				ai7[k3++] = ai8[l5];
                			ai7[k3++] = 0;
                			if(k2 == 2)
                				ai7[k3++] = 0;
                		}
                	}
                	else
                	if(k2 > 2)
                	{
                		ai7[k3++] = 94;
                		ai7[k3++] = k2;
                	}
                	else
                	{
                		ai7[k3++] = 36;
                		ai7[k3++] = k2;
                		ai7[k3++] = 0;
                		if(k2 == 2)
                			ai7[k3++] = 0;
                	}
                }
                else if(j == 2){
                	if(i3 != 0)
                	{
                		if(l2 > 2)
                		{
                			ai7[k3++] = 36;
                			ai7[k3++] = i3;
                			for(int j3 = 0; j3 < i3; j3++)
                				ai7[k3++] = ai8[j3];

                			ai7[k3++] = 64;
                			ai7[k3++] = l2;
                		}
                		else
                		{
                			ai7[k3++] = 36;
                			ai7[k3++] = i3 + l2;
                			for(int i4 = 0; i4 < i3; i4++)
                				ai7[k3++] = ai8[i4];
                			ai7[k3++] = 255;
                			if(l2 == 2)
                				ai7[k3++] = 255;
                		}
                	}
                	else
                	if(l2 > 2)
                	{
                		ai7[k3++] = 64;
                		ai7[k3++] = l2;
                	}
                	else
                	{
                		ai7[k3++] = 36;
                		ai7[k3++] = l2;
                		ai7[k3++] = 255;
                		if(l2 == 2)
                			ai7[k3++] = 255;
                	}
                }
                else 
                {
                	ai7[k3++] = 36;
                	ai7[k3++] = i3;
                	for(int i5 = 0; i5 < i3; i5++)
                		ai7[k3++] = ai8[i5];
                	
                }
               
                // Every entry ends with 37; the entry length k3 includes index 0 as well.
                ai7[k3++] = 37;
                // flag1 becomes true only when this row's entry has the same length as the
                // previous one and matches it from index 1 to the end; index 0, the repeat count,
                // is left out of the comparison.
                boolean flag1 = false;
                if(l1 == k3)
                {
                	for(int j1b = 1; j1b < k3; j1b++)
                	{
                		if(ai9[j1b] != ai7[j1b])
                			break;
                		if(j1b == k3 - 1)
                			flag1 = true;
                	}

                }
                if(!flag1)
                {
                	// A differing row closes the previous entry: unless this is the first row (l1
                	// == 0), the entry in ai9 is appended to the batch before the new row replaces
                	// it.
                	if(l1 != 0)
                	{
                		// If appending would take the batch past 112 bytes, the current batch is
                		// framed first, to be sent at the end of this iteration, and i1 is reset
                		// so the entry starts a new batch.
                		if(i1 + l1 > 112)
                		{
                			ai3[3] = i1   ;
                			try
                			{
                				abyte0 = new byte[ai3.length];
                				for(int k1b = 0; k1b < ai3.length; k1b++)
                				{
                					abyte0[k1b] = (byte)ai3[k1b];
                				}

                				// Checksum is the XOR of all body bytes, then 0x0D, the body
                				// length and 4; a one-byte body 0x02 gives 0x02 ^ 0x0D ^ 1 ^ 4 =
                				// 0x0A.
                				int j5 = xor(ai10, i1) ^ 0xd ^ i1 ^ 4;
                				abyte3 = new byte[i1];
                				for(int k5 = 0; k5 < i1; k5++)
                				{
                					abyte3[k5] = (byte)ai10[k5];
                				}

                				ai4[0] = 4;
                				ai4[1] = j5;
                				abyte4 = new byte[2];
                				for(int j5b = 0; j5b < 2; j5b++)
                				{
                					abyte4[j5b] = (byte)ai4[j5b];
                				}

                				i1 = 0;
                			}
                			
                			catch(Exception exception)
                			{
                				return -1;
                			}
                		}
                		System.arraycopy(ai9, 0, ai10, i1, l1);
                		i1 += l1;
                	}
                	for(int l4 = 0; l4 < k3; l4++)
                	{
                		ai9[l4] = ai7[l4];
                	}
                	// Starts the new entry with a repeat count of 1.
                	ai9[0] = 1;
                } else
                {
                	// An identical row only raises the count, but an entry that has already
                	// reached 60 is appended to the batch and the count restarts at 1 for this
                	// row; 130 identical rows therefore give entries counted 60, 60 and 10.
                	if(ai9[0] >= 60)
                	{
                		if(i1 + k3 > 112)
                		{
                			ai3[3] = i1;
                			try
                			{
                				abyte0 = new byte[ai3.length];
                				for(int l1b = 0; l1b < ai3.length; l1b++)
                				{
                					abyte0[l1b] = (byte)ai3[l1b];
                				}

                				int k5 = xor(ai10, i1) ^ 0xd ^ i1 ^ 4;
                				abyte3 = new byte[i1];
                				for(int l5 = 0; l5 < i1; l5++)
                				{
                					abyte3[l5] = (byte)ai10[l5];
                				}

                				ai4[0] = 4;
                				ai4[1] = k5;
                				abyte4 = new byte[2];
                				for(int k5b = 0; k5b < 2; k5b++)
                				{
                					abyte4[k5b] = (byte)ai4[k5b];
                				}

                				i1 = 0;
                			}
                			catch(Exception exception1)
                			{
                				return -1;
                			}
                		}
                		System.arraycopy(ai9, 0, ai10, i1, k3);
                		i1 += k3;
                		ai9[0] = 0;
                	}
                	ai9[0]++;
                }

                // Frames whatever batch was completed during this row; if none was, all three
                // parts are null and the packet is empty.
                int packetLength = 0;
                if(abyte0 != null && abyte0.length > 0)
                	packetLength += abyte0.length;
                if(abyte3 != null && abyte3.length > 0)
                	packetLength += abyte3.length;
                if(abyte4 != null && abyte4.length > 0)
                	packetLength += abyte4.length;
                byte packet[] = new byte[packetLength];
                int offset = 0;
                if(abyte0 != null && abyte0.length > 0)
                {
                	System.arraycopy(abyte0, 0, packet, offset, abyte0.length);
                	offset += abyte0.length;
                }
                if(abyte3 != null && abyte3.length > 0)
                {
                	System.arraycopy(abyte3, 0, packet, offset, abyte3.length);
                	offset += abyte3.length;
                }
                if(abyte4 != null && abyte4.length > 0)
                {
                	System.arraycopy(abyte4, 0, packet, offset, abyte4.length);
                }
                // Sends only when a batch was completed; any non-zero status ends the image with
                // that code.
                if(packet.length > 0)
                {
                	int status = sendPacket(bt, packet);
                	if(status != 0)
                		return status;
                }
                // Keeps this row's entry length for the comparison with the next row.
                l1 = k3;
            }
          
            // After the last row, the entry still in ai9 is appended and the remaining batch is
            // framed; the header alone makes this final packet non-empty, so it is always sent.
            System.arraycopy(ai9, 0, ai10, i1, l1);
            i1 += l1;
            
            ai3[3] = i1;
            
            try
            {
            	abyte0 = new byte[ai3.length];
            	for(int i2 = 0; i2 < ai3.length; i2++)
            	{
            		abyte0[i2] = (byte)ai3[i2];
            	}

            	int j2 = xor(ai10, i1) ^ 0xd ^ i1 ^ 4;
            	abyte3 = new byte[i1];
            	for(int l2 = 0; l2 < i1; l2++)
            	{
            		abyte3[l2] = (byte)ai10[l2];
            	}

            	ai4[0] = 4;
            	ai4[1] = j2;
            	abyte4 = new byte[2];
            	for(int i2b = 0; i2b < 2; i2b++)
            	{
            		abyte4[i2b] = (byte)ai4[i2b];
            	}
            }
            catch(Exception exception2)
            {
            	return -1;
            }
            
            int i = 0;
            i += abyte0.length;
            if(abyte3.length > 0)
            {
            	i += abyte3.length;
            }
            if(abyte4.length > 0)
            {
            	i += abyte4.length;
            }
            
            byte abyte5[] = new byte[i];
            int k2 = 0;
            if(abyte0.length > 0)
            {
            	System.arraycopy(abyte0, 0, abyte5, k2, abyte0.length);
            	k2 += abyte0.length;
            }
            if(abyte3.length > 0)
            {
            	System.arraycopy(abyte3, 0, abyte5, k2, abyte3.length);
            	k2 += abyte3.length;
            }
            if(abyte4.length > 0)
            {
            	System.arraycopy(abyte4, 0, abyte5, k2, abyte4.length);
            }

            int i2;
            if(abyte5.length > 0)
            {
            	i2 = sendPacket(bt, abyte5);
            	if(debug) {
            		String s = "value1" + i2;
            	}
            } else
            {
            	i2 = 0;
            }
            return i2;
    }
    
   /**
    * Sends packets from packetindex onward, each after a 50 ms pause, and waits for a reply after
    * each; stops at the first reply whose first byte is not 0x80 and returns its parseStatus code,
    * returns -11 if aborted is set while waiting, and returns 0 when every reply was 0x80.
    */
   private int sendPackets(byte abyte0[][])
    {
	    int k = packetindex;
	    byte abyte1[] = new byte[10];
	    for(; k < abyte0.length; k++)
	    {
	        if(debug)
	        {
	            String s = "<<<Packet>>>\n" + HexUtil.toHex(abyte0[k]);
	        }
	        aborted = false;
	        try
	        {
	            output.flush();
	            SystemClock.sleep(50L);
	            startReplyTimer();
	            output.write(abyte0[k]);
	            SystemClock.sleep(5L);
	            synchronized(input)
	            {
	                do{
	                	if(aborted){
		                        cancelReplyTimer();
		                        return -11;
		                }
	                }while(input.available() <= 0);
	                    
	                cancelReplyTimer();
	                input.read(abyte1);
	            }
	            if(debug)
	            {
	                String s1 = " sendPrinterPackets success" + HexUtil.toHex(abyte1);
	            }
	            // abyte1 is reused across packets; an IOException clears it and ends the loop on
	            // the failed packet.
	            if(abyte1[0] != -128)
	                break;
	        }
	        catch(IOException ioexception)
	        {
	            ioexception.printStackTrace();
	            abyte1[0] = 0;
	            break;
	        }
	    }
	    // Records where sending stopped; only a -11 return skips this line and leaves the previous
	    // value.
	    packetindex = k;
	    int i;
	    if(abyte1[0] == -128)
	        i = 0;
	    else
	        i = parseStatus(abyte1[0]);
	        
	    return i;
    }
    
    
    /**
     * Reads the 14-byte BMP file header and the 40-byte info header from the start of the stream,
     * and returns true only for signature 0x4D42 (the ASCII letters BM read little-endian) with 24
     * or 32 bits per pixel.
     */
    private boolean getBitmapHeader(InputStream bt)
    {
        boolean i = false;
        byte abyte0[] = new byte[14];
        byte abyte1[] = new byte[40];
        
        try
        {
            int j = bt.read(abyte0, 0, 14);
            if(j <= 0 && j != 14)
                return i;
            byte abyte2[] = new byte[2];
            System.arraycopy(abyte0, 0, abyte2, 0, 2);
            signature = decodeHexWord(abyte2, 0, false);
            byte abyte3[] = new byte[4];
            System.arraycopy(abyte0, 2, abyte3, 0, 4);
            int k = decodeHexInt(abyte3, 0, false);
            byte abyte4[] = new byte[4];
            System.arraycopy(abyte0, 10, abyte4, 0, 4);
            int l = decodeHexInt(abyte4, 0, false);
            if(19778 != signature)
                return i;
            j = bt.read(abyte1, 0, 40);
            if(j <= 0 && j != 40)
                return i;
            byte abyte5[] = new byte[4];
            System.arraycopy(abyte1, 0, abyte5, 0, 4);
            int i1 = decodeHexInt(abyte5, 0, false);
            byte abyte6[] = new byte[4];
            System.arraycopy(abyte1, 4, abyte6, 0, 4);
            // Info-header offsets 4, 8 and 14 are the width, height and bits-per-pixel fields of
            // the standard 40-byte BMP info header.
            imageWidth = decodeHexInt(abyte6, 0, false);
            byte abyte7[] = new byte[4];
            System.arraycopy(abyte1, 8, abyte7, 0, 4);
            imageHeight = decodeHexInt(abyte7, 0, false);
            byte abyte8[] = new byte[2];
            System.arraycopy(abyte1, 14, abyte8, 0, 2);
            // truecolor means 3 bytes per pixel (24-bit); 32-bit leaves it false and any other
            // depth fails.
            truecolor = false;
            if(abyte8[0] == 24 && abyte8[1] == 0)
                truecolor = true;
            else
            if(abyte8[0] == 32 && abyte8[1] == 0)
                truecolor = false;
            else
                return i;
            int j1 = decodeHexWord(abyte8, 0, false);
            byte abyte9[] = new byte[4];
            System.arraycopy(abyte1, 20, abyte9, 0, 4);
            int k1 = decodeHexInt(abyte9, 0, false);
            // On success the stream sits at byte 54, and sendBitMapBits reads pixels from there,
            // so the pixel data must start right after the two headers.
            i = true;
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        return i;
    }
    
    /**
     * Cuts a string into pieces of count characters with the remainder last: 50 characters with
     * count 24 give ceil(50/24) = 3 pieces of 24, 24 and 2. An empty string gives a zero-length
     * array and as[-1] throws, so the input must be non-empty.
     */
    private static String[] splitSTB(String inSTB, int count)
    {
        int i = (int)Math.ceil((double)inSTB.length() / (double)count);
        int k = i - 1;
        String as[] = new String[i];
        int l = 0;
        for(i = 0; i < k; i++)
        {
            as[i] = inSTB.substring(l, l + count);
            l += count;
        }

        as[k] = inSTB.substring(l);
        return as;
    }
    
    /**
     * Builds the packets for one queued entry: lines are cut to 42 characters when orientation is
     * true and 24 otherwise, each line gets the font byte in front, and groups of count lines are
     * framed as 0x8A 0xC3 ... 0x04. The fontType parameter hides the static field of the same
     * name.
     */
    private byte[][] getPrintCommands(String s,byte fontType, byte count, boolean orientation)
    {
       
    	if(debug)
    	{
            String ds = ">>>getPrintCommands : \n" + HexUtil.toHex(s.getBytes());
    	}
    	 
    	String as[];
    	if(orientation)
    			as = splitSTB(s,42);
    		else
    			as = splitSTB(s,24);
        
    	byte abyte0[][] = new byte[as.length][];
    	if(debug)
    	{
    			String msg0 = "No of Lines :" + abyte0.length;
    	}
    		
    	for(int i = 0; i < abyte0.length; i++){
    		abyte0[i] = as[i].getBytes();
    		
    		if(debug)
    		{
    			String s2 = "<"+i+">"+" Line data :" + new String(abyte0[i]);
    		}
        }
    		
        byte[] abyte1 = filledBytes(abyte0.length, fontType);
        for(int i = 0; i < abyte0.length; i++){
	       	byte abyte2[] = new byte[abyte0[i].length+1];
	       	abyte2[0] = abyte1[i];
               System.arraycopy(abyte0[i], 0, abyte2, 1, abyte0[i].length);
               abyte0[i] = abyte2;
         }
             
         int i = abyte0.length;     
         int j;
         // The packet count uses a fixed 4 (6 lines give 2, 9 give 3), while the loop below takes
         // count lines per packet, so the two agree only when count is 4, which is what
         // loopToPrint passes.
         if((i % 4) == 0)
         	j = i / 4;
         else
             j = i / 4 + 1;
         byte abyte3[][] = new byte[j][];
         int k = 0;
         for(int l = 0; l < j; l++)
         {
           // The last packet takes the leftover lines: with 6 lines the first packet holds 4 and
           // the second 6 - 4 = 2.
           if(l == j - 1)
               count = (byte)(i - k);
           ByteAccumulator stringbuilder = new ByteAccumulator();
           for(int i1 = 0; i1 < count; i1++)
           {
               stringbuilder.append(abyte0[k]);
               k++;
           }

           byte abyte4[] = stringbuilder.getBuffer();
           byte abyte5[] = new byte[abyte4.length + 3];
           // Frame: 0x8A 0xC3, then the concatenated lines, then 0x04.
           abyte5[0] = -118;
           abyte5[1] = -61;
           System.arraycopy(abyte4, 0, abyte5, 2, abyte4.length);
           abyte5[abyte5.length - 1] = 4;
           abyte3[l] = abyte5;
           if(debug)
           {
               String s1 = "Packet : <"+l+"> : " + HexUtil.toHex(abyte3[l]);
           }
           
         }
        
      if(debug)
      {
          String s3 = "getFontOrientation Font : "+ fontType;
      }
      int font = fontType & 0xff;  
      boolean orientation1;
      // ~47 keeps every bit except those of 0x2F, so the test is true for the bytes codes 9 to 16
      // produce (0xD0 to 0xD7) and false for those of codes 1 to 8 (0x90 to 0x97); for example
      // 0xD5 & ~0x2F = 0xD0.
      if((font & ~47) == 0xd0)
      {
        if(debug)
        {
        	String s4 = "getFontOrientation True: "+font;
        }
      	orientation1 = true;
      }
      else
      { 
      	 if(debug)
      	 {
      		String s5 = "getFontOrientation False : "+font;
      	 }
         orientation1 = false;        
      }
      
      // Reverses only the packet order; lines inside each packet keep their order, so packets P0,
      // P1, P2 are returned as P2, P1, P0.
      if(orientation1)
      {
          byte abyte6[][] = new byte[j][];
          int i1 = 0;
          for(int k1 = j - 1; i1 < j; k1--)
          {
              abyte6[k1] = abyte3[i1];
              i1++;
          }

          return abyte6;
      } else
      {
          return abyte3;
      }
        
    }
    
    /**
     * Returns an array of i copies of b; i = 0 gives an empty array.
     */
    private static byte[] filledBytes(int i, byte   b)
    {
            byte[] abyte0 = new byte[i];
            for(int j = 0; j < abyte0.length; j++)
            {
                abyte0[j] = b;
            }

            return abyte0;
       
    }
    
    /**
     * Converts the BMP pixels that follow the header into one bit per pixel, closes the stream and
     * passes the packed rows to sendPrinterBitMapRows; returns -9 for an unsupported size and -1
     * on a read error.
     */
    private int sendBitMapBits(OutputStream out, InputStream in)
    {
    	int abyte0[] = new int[4];
        
        try{
        	// Packed size: 384 x 100 pixels give 38400 / 8 = 4800 bytes.
        	int k = (imageWidth * imageHeight) / 8;
        	int ai2[] = new int[k];
        	// Bytes read per pixel: 3 for 24-bit, 4 for 32-bit.
        	int i = truecolor ? 3 : 4;
        	int l = 0;
         	// A 384-pixel row is 1152 bytes at 24 bits or 1536 at 32, both multiples of 4, so the
         	// BMP rows carry no padding and the pixels can be read back to back.
         	if(imageWidth == 384 && imageHeight % 2 == 0)
         	{
         		int j1 = 0;
         		int k1 = 128;
         		int k2 = 0;
         		l = 0;
         		while(j1 < imageWidth * imageHeight) 
         		{
         			for(int j = 0; j < i;)
         			{	
         				int i1;
        				try
        				{
        					i1 = in.read();
        				}
        				catch(Exception exception)
        				{
        					return -1;
        				}
        				// At end of stream the inner loop stops early; slots not yet read keep the
        				// previous pixel's bytes, and the outer loop still counts through every
        				// pixel.
        				if(i1 == -1)
        					break;
        				abyte0[j] = i1;
        				j++;
        			}
        			if(truecolor)
        			{
        				// For a byte x in 0..255, x ^ 0xFF equals 255 - x, so a bit is set when
        				// each of the first three channel bytes is below 155: a gray of 150
        				// prints, 160 does not. The fourth byte of a 32-bit pixel is never tested.
        				if((abyte0[0] ^ 0xff) > 100 && (abyte0[1] ^ 0xff) > 100 && (abyte0[2] ^ 0xff) > 100)
        					l |= k1;
        			}
        			else if((abyte0[0] ^ 0xff) > 100 && (abyte0[1] ^ 0xff) > 100 && (abyte0[2] ^ 0xff) > 100)
        				l |= k1;
        			// Bits fill from the most significant end, so the first pixel of each group of
        			// eight sets 0x80; a byte is stored after every eighth pixel.
        			if((k1 >>= 1) == 0)
        			{
        				ai2[k2++] = l;
        				k1 = 128;
                        l = 0;
                }
                j1++;
         		}
         		
         		// The resource stream is closed before sending because every pixel is already
         		// packed into ai2.
         		if(in != null){
         			try
         			{
         				in.close();
         			}
         			catch(Exception exception1){
         				
         			}
         		}
         		
         		int i2 = sendPrinterBitMapRows(ai2, out);	
         		
         		if(debug)
         		{
         			String s = ""+i2;
         		}
         		return i2;
         	}else
         	{
         		in.close();
         		return -9;		
         	}
         	
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        // Reached only when closing the stream in the size-rejection branch throws an IOException.
        return -1;
        
    }
    
    // Reads the first four bytes as a little-endian value
    private static int decodeHexInt(byte abyte0[], int i, boolean flag)
    {
        // Example: bytes 0x80 0x01 0x00 0x00 give hex 00000180, which is 384. A top byte of 0x80
        // or above is past the int range of parseInt and throws NumberFormatException, so a
        // negative height cannot be read.
        return Integer.parseInt(HexUtil.toHex(new byte[]{abyte0[3], abyte0[2], abyte0[1], abyte0[0]}), 16);
    }
    
    /**
     * Replaces both streams with the session's current ones and marks the session not ready again,
     * so the swap happens once per ready signal.
     */
    private void reattachStreams()
    {
    	input = connection.getInputStream();
		output = connection.getOutputStream();
		connection.resetReady(false);
    }
    
    /**
     * Interrupts the junk reader thread, cancels its timer, clears the references and sets
     * junkTimedOut. Exceptions are swallowed, and with junkThread already null the call ends at
     * the interrupt before any later step.
     */
    private void stopJunkTimer()
    {
        try
        {
            if(debug)
                Log.i("Prowess SDK Printer-GEN ", "Cancel Junk Timer.........");
            
            junkThread.interrupt();
            junkThread = null;
            junkTimer.cancel();
            junkTask = null;
            junkTimer = null;
            junkThread = null;
            junkTimedOut = true;
        }
        
        catch(Exception exception1) {}
    }
    
    
    
    /**
     * Starts a JunkReaderThread and a timer that runs ThreadKillTask after sleepmaxcount (200 ms),
     * waits until junkTimedOut is set, stops both and pauses 500 ms; printLogo calls it after
     * parsing the header and before any pixel packet is written.
     */
    private void flushJunkData()
    {
    	long l;
        
        try {
	        if(debug)
	            Log.i("Prowess SDK Printer-GEN ", "FlushJunkData");
	       
	        // Cleared first so a flag left set by an earlier stopJunkTimer does not end the wait
	        // below immediately.
	        junkTimedOut = false;
	        l = sleepmaxcount;
		        try
		        {
		            if(debug)
		                Log.i("Prowess SDK Printer-GEN ", "Start Junk Timer.........");
		            junkThread = new JunkReaderThread(this, (byte)0 );
		            junkThread.start();
		      
		            junkTimer = new Timer();
		            junkTask = new ThreadKillTask(this);
		            junkTimer.schedule(junkTask, l);
		            
		        }
		        
		        catch(Exception exception) {}
	        // Polls every 50 ms until junkTimedOut is set.
	        do {
		        Thread.sleep(50L);
	        }
	        
	        while(!junkTimedOut);
	        
	        stopJunkTimer();
	        stopJunkTimer();
	        
	        if(debug) {
	        	Log.i("Prowess SDK Printer-GEN ", "Just a sleep......!");
	        }
	        Thread.sleep(500L);
	        
        }
        
        catch(Exception exception1) {
        	exception1.printStackTrace();
        }
       
    }
    
    /**
     * Creates a new Timer per call and schedules a ReadTimeoutTask after replyTimeout (8000 ms);
     * each Timer keeps its own background thread until it is cancelled.
     */
    private void startReplyTimer()
    {
        try
        {
            replyTimer = new Timer();
            replyTask = new ReadTimeoutTask(this);
            replyTimer.schedule(replyTask, replyTimeout);
        }
        catch(Exception exception) { }
    }
    
    /**
     * Cancels the current reply timer and drops the references; if no timer was started, the
     * NullPointerException is swallowed. Package-private and final so other classes of the package
     * can call it.
     */
    final void cancelReplyTimer()
    {
        try
        {
            replyTimer.cancel();
            replyTask = null;
            replyTimer = null;
        }
        catch(Exception exception) { }
    }
    
    /**
     * Returns 0 when the session allows printing: -50 unless getDemoMode is true, -52 for a
     * printer type other than the three GEN types, and -53 when a DEVICE_LIST license is neither
     * already valid nor confirmed by connection.verifyPrinter; a license mode outside the three
     * listed also leaves -50. Synchronized, so calls on one instance run one at a time.
     */
    private synchronized int verifyPrinter()
    {
        int i = -50; 
        if(connection.getDemoMode())
        { 
	        PrinterType printerType = connection.getPrintMode();
	        if(printerType == PrinterType.PRIDE_GEN || printerType == PrinterType.LEGEND_GEN || printerType == PrinterType.BOTH_GEN_ESC)
	        { 
		        // initPrintMode runs with the current streams before any license check.
		        connection.initPrintMode(output, input);
		        if(connection.getLicenseMode() == LicenseMode.DEVICE_LIST)
		        { 
			        if(connection.getLicenseValid())
			            i = 0; 
			        else if(connection.verifyPrinter(output,input) == 0)
			            i = 0; 
			        else
			            i = -53; 
	        	}
		        else if(connection.getLicenseMode() == LicenseMode.FULL_VERSION)	        	 
                {
		        	i = 0; 
                }
		        else if(connection.getLicenseMode() == LicenseMode.DEMO_MODE)
                {
		        	i = 0;
                }
	        }
	        else
	        {
	        	i = -52;
	        }
        }
        return i;
    }
    
    /**
     * SystemClock.sleep does not throw InterruptedException; an interrupt is held back until the
     * sleep ends, so the pause always runs its full three seconds.
     */
    private static void waitThreeSeconds()
    {
        try
        {
            SystemClock.sleep(3000L);
        }
        catch(Exception exception)
        {
        	return;
        }
    }
    
    /**
     * Prints every queued entry in order, each as packets of up to four lines. Stops at the first
     * non-zero result and returns it, returns -1 on any exception, 0 when all succeed and -8 when
     * the queue is empty. Entries stay in the queue afterwards.
     */
    private int loopToPrint()
    {
    	int i,j;
        // Size is read once, so entries added while printing are not sent in this pass.
        int k = data.size();
        
        if(!data.isEmpty())
        {
        if(debug)
        {
        	String msg = " loop to print Total size : "+k;
        }
            for(i = 0; i < k; i++)
            {
            	try
            	{
            		if(debug)
            		{
                		String ms1 = "Packet Index Value: "+i;
            		}
                
            		ResponseHolder ruivector1 = (ResponseHolder)data.elementAt(i);
                	// valid carries the double-height flag from addText and selects 42- or
                	// 24-character lines.
                	packets = getPrintCommands(ruivector1.text, ruivector1.code, (byte)4,ruivector1.valid );
                	// sendPackets starts from packetindex, which still holds where the previous
                	// entry stopped, so it is reset for each entry.
                	packetindex = 0;
                	j = sendPackets(packets);
                	if(debug)
                	{
                		String msg2 = "Packet loop to print : "+j;
                	}
                	if(j == 0)
                    	continue;
                	return j;
            	}
            	catch(Exception exception)
            	{
            		if(debug)
            		{
            			String msg3 = "Exception is in loopToPrint " + exception;
            		}
            		if(debug)
            			exception.printStackTrace();
            		return -1;
            	}
            }
        return 0;
        }
        
    	return -8;
    }
    
    /**
     * Returns loopToPrint's result unchanged.
     */
    private int loopPrint()
    {
        int i = loopToPrint();
        if(debug)
        {
        	String msg1 ="loop inside"+i;
        }
        return i;
    }
    
   /**
    * Empties the queue only when verification returns 0; on -51 or a verification error the queued
    * entries stay.
    */
   public final int clearPending()
    {
    	int i = 0;
        
        if(!connection.getFullMode()) {
        	i = -51;
        }
        else {
	        if(connection.isConnected() && connection.getReady())
	        	reattachStreams();
	        
	        i = verifyPrinter();
	        if(i == 0)
	        {
	            data.removeAllElements();
	        }
        }
        return i;
    }
    
    
    /**
     * Queues text in one of 16 fonts: returns -51 outside full mode, -10 for null or empty text,
     * the verifyPrinter code if verification fails, -1 for a code outside 1..16, and 0 after
     * appending. Nothing is sent here.
     */
    public final int addText(byte code,String text)
    {
        int i = 0;
        
        if(!connection.getFullMode())
        {
        	i = -51;   
        }
        else{
	        // Streams are refreshed before the text is checked, so this happens even when the text
	        // is then rejected.
	        if(connection.isConnected() && connection.getReady())
		    	reattachStreams();
	        
	        if(text == null || text.length() == 0)
	        {
	        	i = -10;
	        }
	        else
	        {
		        i = verifyPrinter();
		        if(i != 0)
		        {
		        
		        }
		        else
		        {
			        // Codes 1 to 8 map to font bytes 0x90 to 0x97 and codes 9 to 16 to 0xD0 to
			        // 0xD7; in each group of four the third and fourth codes set double height, so
			        // code 11 gives 0xD2 with double height.
			        if(code > 0 && code <= 16)
			        {
				        if(code == 1)
				        {
				        	isDoubleHeight = false;
				        	fontType = -112;
				        }
				       
				        else if(code == 2)
				        {
				        	isDoubleHeight = false;
				        	fontType = -111;
				        }
				        
				        else if(code == 3)
				        {
				        	isDoubleHeight = true;
				        	fontType = -110;
				        }
				        
				        else if(code == 4)
				        {
				        	isDoubleHeight = true;
				        	fontType = -109;
				        }
				        
				        else if(code == 5)
				        {
				        	isDoubleHeight = false;
				        	fontType = -108;
				        }
				        
				        else if(code == 6)
				        {
				        	isDoubleHeight = false;
				        	fontType = -107;
				        }
				        
				        else if(code == 7)
				        {
				        	isDoubleHeight = true;
				        	fontType = -106;
				        }
				        
				        else if(code == 8)
				        {
				        	isDoubleHeight = true;
				        	fontType = -105;
				        }
				        
				        else if(code == 9)
				        {
				        	isDoubleHeight = false;
				        	fontType = -48;
				        }
				        
				        else if(code == 10)
				        {
				        	isDoubleHeight = false;
				        	fontType = -47;
				        }
				        
				        else if(code == 11)
				        {
				        	isDoubleHeight = true;
				        	fontType = -46;
				        }
				        
				        else if(code == 12)
				        {
				        	isDoubleHeight = true;
				        	fontType = -45;
				        }
				        
				        else if(code == 13)
				        {
				        	isDoubleHeight = false;
				        	fontType = -44;
				        }
				        
				        else if(code == 14)
				        {
				        	isDoubleHeight = false;
				        	fontType = -43;
				        }
				        
				        else if(code == 15)
				        {
				        	isDoubleHeight = true;
				        	fontType = -42;
				        }
				        
				        else if(code == 16)
				        {
				        	isDoubleHeight = true;
				        	fontType = -41;
				        }
				        
				        // Text is split at each newline into separate entries, so the text after a
				        // newline starts on a new line.
				        String s1 = text;
				        
				        if(s1.contains("\n"))
				        {
					        // StringTokenizer returns no empty tokens, so consecutive newlines
					        // produce no blank entry: "A\n\nB" becomes two entries, A and B, and a
					        // leading or trailing newline adds nothing.
					        StringTokenizer stringtokenizer = new StringTokenizer(s1, "\n");
					        ArrayList arraylist = new ArrayList(s1.length());
					        while(stringtokenizer.hasMoreTokens()){ 
					        	arraylist.add(stringtokenizer.nextToken());
					        }
					        String as[] = (String[])arraylist.toArray(new String[0]);
					        
					        if(debug)
					        {
					        	String dbg = "Newlines found : "+as.length;
					        }
				        
					        for(int j = 0; j < as.length; j++) {
						        ResponseHolder ruivector = new ResponseHolder(this,(byte)0 );
						        ruivector.code = fontType;
						        
						        if(as[j].length() == 0)
						        	as[j] = " ";
						        
						        if(debug) {
						        	String msg = "Adding Data : " + as[j];
						        }
						        
						        ruivector.text = as[j];
						        ruivector.valid = isDoubleHeight;
						        // Each piece becomes its own entry with the same font byte and
						        // height flag.
						        data.addElement(ruivector);
							}
				        }
				        else
				        {
					        ResponseHolder ruivector1 = new ResponseHolder(this,(byte) 0);
					        ruivector1.code = fontType;
					        ruivector1.text = s1;
					        ruivector1.valid = isDoubleHeight;
					        data.addElement(ruivector1);
					        
					        if(debug)
					        {
					            String ds2 = ">> Add text :\n" + ruivector1.text;
					        }
				        } 
			        }
			        else
			        	{i = -1;}  
		        }

	        }
        }
        return i;
    }
    
    /**
     * Sends every queued entry, returning -51 outside full mode, -1 without streams, the
     * verifyPrinter code, or loopPrint's result. The queue is never emptied here, so each call
     * prints the same entries again until clearPending runs.
     */
    public final int printRepeatedly(int i)
    {
    	int j;
        
        if(!connection.getFullMode())
        	j = -51; 
        else{
	        if(connection.isConnected() && connection.getReady())
	        	reattachStreams();     
	        
	        if(input == null || output == null)
	        	j = -1; 
	        else{
		        j = verifyPrinter();
		        
		        if(j == 0)
			        {
			        OutputStream bt = output;
			        InputStream bt1 = input;
			        output = bt;
			        input = bt1;
			        j = loopPrint();
			        if(debug)
			        {
				            String msg = "Loop continious : "+j;
			        }
		    	}
	        } 
        }
        return j;
    }
    
    /**
     * Prints the logo bitmap bundled as a raw resource.
     * Only BMP images (24 or 32 bits per pixel) that are 384 pixels wide
     * and have an even height are supported.
     *
     * @param context used to open the logo resource
     * @return 0 if the operation happened successfully, else an error code.
     */
    public final int printLogo(Context context, int i)
    {
        int j;
       
        
        if(!connection.getFullMode())
        {    
        	j = -51;  
        }
        else
        {
	        if(connection.isConnected() && connection.getReady())
	        {
	        	reattachStreams();
	        }
	        
	        j = verifyPrinter();
	        if(j == 0)
	        {
	            if(input == null || output == null)
	            {    	
	            	j = -1;
	            }
	            else
	        	{
		            InputStream bt;
		            try
		            {
		                // Opens the bundled logo resource; any failure to open it returns -9.
		                bt = context.getResources().openRawResource(R.drawable.paynearbmp);
		            }
		            catch(Exception exception)
		            {
		                  return -9;
		            }
		            
		            OutputStream bt1 = output;
		            // The header must be parsed first because it sets the width, height and pixel
		            // size that sendBitMapBits checks.
		            if(!getBitmapHeader(bt))
		            {
		                j = -9;
		            }
		            else
		            {
		            	  // Runs the junk reader and its 200 ms timer to completion before any
		            	  // pixel packet is written.
		            	  flushJunkData();
		                  j = sendBitMapBits(bt1, bt);
		                  
			              if(debug)
			              {
			                  String msg = "value reg"+j;
			              }
		              }
		        }
            }
        }
        return j;
    }  
    
    /**
     * Feeds blank paper lines.
     * 
     * Sample Usage:
     * <pre>
     * {@code
     * printer.paperFeed();               
     * }
     * </pre>
     *
     * @return 0 if the operation happened successfully, else an error code.
     */
    public final int paperFeed()
    {
    	// Returns -51 outside full mode, the verifyPrinter code, -1 without streams, or the status
    	// from sendFeedCommand.
    	int i = 0;
        
        if(!connection.getFullMode()) {
        	i = -51;
        } else{
	        if(connection.isConnected() && connection.getReady()) {
	        	reattachStreams();    
	        }
	        
	        i = verifyPrinter();
	        if(i == 0) {
	        	if((input == null || output == null)){
	        		i = -1;
	        	}
	        	else{
		        	i = sendFeedCommand(output, input);
		        }
		    }
		}
        
        return i;
    }
    
    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call site and the cast is unchecked and erased,
        // so the original Throwable itself is thrown; the caller's throw of the return value is
        // never reached.
        throw (T) thrown;
    }
    
}
