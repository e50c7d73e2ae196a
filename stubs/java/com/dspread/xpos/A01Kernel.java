// Stand-in for the QPOS SDK's A01Kernel (com.dspread.xpos), the native audio-jack modem, which no
// registry serves. A plain pass-through modem: data to send is handed out as the audio to play
// unchanged, and recorded audio is taken as received data unchanged.
package com.dspread.xpos;

import java.io.ByteArrayOutputStream;

public class A01Kernel {
    private static A01Kernel instance;

    private int status;
    private int jumpPositive, jumpNegative;
    private byte[] sending, lastSent;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public static synchronized A01Kernel a() {
        if (instance == null) {
            instance = new A01Kernel();
        }
        return instance;
    }

    public static A01Kernel getInstance() {
        return a();
    }

    /**
     * A fixed 1, where the native kernel reports its own version.
     */
    public int java_get_jni_version() {
        return 1;
    }

    public synchronized void java_mobile_init() {
        status = 0;
        sending = null;
    }

    /** Nothing to configure in a pass-through modem: configured (status 4) at once. */
    public synchronized void java_mobile_para_cfg(byte[] params) {
        status = 4;
    }

    /**
     * Only stored: nothing reads these thresholds, so unlike the native modem's they change
     * nothing.
     */
    public synchronized void java_set_jump_threshold_positive(int positive, int negative) {
        jumpPositive = positive;
        jumpNegative = negative;
    }

    /** 4 = configured, 3 = the data sent has been handed to the player. */
    public synchronized int java_mobile_pull_status() {
        return status;
    }

    public synchronized void java_mobile_send_data(byte[] data) {
        sending = data;
        lastSent = data;
        status = 0;
    }

    public synchronized void java_mobile_continue_send_data() {
        if (sending == null && status != 3) {
            sending = lastSent;
        }
    }

    /** The audio to play: the data being sent, once. */
    public synchronized byte[] java_mobile_pull_audio_data() {
        byte[] data = sending;
        if (data != null) {
            sending = null;
            status = 3;
        }
        return data;
    }

    public synchronized void java_mobile_decode_audio(byte[] recorded) {
        received.write(recorded, 0, recorded.length);
    }

    public synchronized void java_mobile_init_receive() {
        received.reset();
    }

    /**
     * Does nothing; recorded data keeps piling up until java_mobile_get_string or
     * java_mobile_init_receive clears it.
     */
    public synchronized void java_mobile_conntinue_receive() {
    }

    /** The data received since the last call. */
    public synchronized byte[] java_mobile_get_string() {
        byte[] data = received.toByteArray();
        received.reset();
        return data;
    }
}
