// Stand-in for the QPOS reader SDK's abstract transport (com.dspread.xpos.ar), which the
// Bluetooth, UART, USB and audio transports extend. Each transport opens, writes a frame and
// reads one reply frame; this base sends command frames and waits for their replies on a
// receive thread. Written from the transports' and their callers' use of it.
package com.dspread.xpos;

import android.content.Context;

import unnamed.CommandFrame;
import unnamed.ReceiveThread;
import unnamed.ResponseData;

public abstract class ar implements DeviceChannel {
    /** Quit: set to end the open and read loops. */
    public volatile boolean b_2;
    /** Update mode: replies are "DP" frames instead of 'M' frames. */
    public boolean d;
    /** Receive mode: frames the reader sends unasked are handled as they arrive. */
    public volatile boolean e;
    /** Bond before the link counts as connected. */
    public boolean f;
    /** Audio control (bass boost) on the audio transport. */
    public boolean h;
    /** Set by the receive thread once c_2 holds the reply. */
    public volatile boolean a_2;
    public volatile byte[] c_2;
    public Context g;
    public QPOSService i;
    public QPOSService.BTCONNTYPE j = QPOSService.BTCONNTYPE.AUTO;
    private int timeoutSeconds = 20;

    protected abstract String a();

    protected abstract void b(String address);

    /** Drops the link to the given address; a transport without addresses has none. */
    protected void a(String address) {
    }

    public abstract void a(byte[] data);

    /** Opens the link. */
    public abstract boolean c();

    /** Closes the link. */
    public abstract void d();

    /** Reads one reply frame; empty when there is none. */
    public abstract byte[] f();

    /** Releases the transport. */
    protected abstract void g();

    protected void a(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    protected boolean a(Context context) {
        this.g = context;
        return true;
    }

    /** Bond timeout in seconds. */
    protected int b_() {
        return this.timeoutSeconds;
    }

    /** Clears the receive buffer. */
    protected void e() {
    }

    public static byte[] a(ar transport) {
        return transport.f();
    }

    public void a(CommandFrame frame) {
        a(frame.getData());
    }

    /** Waits up to the given seconds for the reply; null when none came. */
    public ResponseData b(int seconds) {
        this.b_2 = false;
        this.a_2 = false;
        new Thread(new ReceiveThread(this, (byte) 0)).start();
        for (int waited = 0; !this.a_2 && waited < seconds * 100; waited++) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                break;
            }
        }
        if (!this.a_2) {
            // ends the read still running
            this.b_2 = true;
            return null;
        }
        return b(this.c_2);
    }

    public ResponseData b(byte[] packet) {
        return new ResponseData(packet);
    }

    @Override
    public void sendCommand(CommandFrame frame) {
        a(frame);
    }

    @Override
    public ResponseData receiveResponse(int seconds) {
        return b(seconds);
    }
}
