/*
 * Holds process-wide audio settings for the phone it runs on, in static fields, chosen by the
 * platform's brand and model strings. initialize must run first to supply the Context. Without it,
 * adjustVolume returns false and getAudioConfig skips its network check. adjustVolume sets the
 * music stream to a per-device fraction of its maximum. getAudioConfig picks per-device decode
 * values and one of four parameter rows and returns them in a table. When a network is connected
 * it also builds a TerminalInfo from the static fields, and it calls adjustVolume only when
 * volumeFactor is non-empty.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.dspread.xpos.A01Kernel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;

public final class PhoneAudioConfig {
    /**
     * Read once when the class loads; every device lookup below compares against these two values.
     */
    private static String model = Build.MODEL;
    private static String brand = Build.BRAND;
    /**
     * Set by initialize; adjustVolume and the network check in getAudioConfig both depend on it.
     */
    private static Context context = null;
    /**
     * Volume in tenths of the maximum, as a decimal string; empty means the per-device table is
     * used. A non-empty value must parse as an integer, or adjustVolume throws
     * NumberFormatException.
     */
    private static String volumeFactor = "";
    private static String communicationMode = "";
    private static String sdkVersion = "";
    private static String audioVersion = "";
    private static String terminalNo = "";
    private static String terminalNoResult = "";
    private static String iccResult = "";
    private static String mcrResult = "";
    private static boolean reservedFlag = false;
    private static String tradingHours = "";
    /**
     * Gates the network check and the TerminalInfo assembly in getAudioConfig.
     */
    private static boolean collectTerminalInfo = true;
    /**
     * Returned to callers as audioControl. getAudioConfig sets it false for one device and never
     * sets it back, so later calls also report false.
     */
    private static boolean audioControl = true;
    /**
     * Four parameter rows built in the static block; getAudioConfig returns the row at its chosen
     * index.
     */
    private static byte[][] decodeParams;

    /**
     * Stores the context and the SDK version string, which is later copied into TerminalInfo; a
     * later call replaces both.
     */
    public static void initialize(Context context, String str) {
        DebugLog.debug("phone brand: " + brand + ",model: " + model);
        PhoneAudioConfig.context = context;
        sdkVersion = str;
    }

    /**
     * Stored as communicationMode and copied into TerminalInfo.
     */
    public static void setSerial(String str) {
        communicationMode = str;
    }

    /**
     * Sets the music stream to a fraction of its maximum. A non-empty volumeFactor
     * takes precedence over the per-device table.
     */
    public static boolean adjustVolume() {
        int i;
        if (context == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The null test after the empty test still works, because "".equals(null) is false.
        if ("".equals(volumeFactor) || volumeFactor == null) {
            // volume factor in tenths of the maximum, chosen per brand and model
            i = (brand.toUpperCase().equals("MOTO") || brand.toUpperCase().equals("MOTO_RTEU") || brand.toLowerCase().equals("motorola")) ? 4 : brand.toLowerCase().equals("google") ? 8 : brand.toLowerCase().equals("samsung") ? model.equals("OMAP_SS") ? 6 : model.equals("GT-N7000") ? 8 : (model.equals("GT-N7100") || model.equals("GT-S5570")) ? 10 : model.equals("SM-N9008") ? 5 : model.equals("SM-N9109W") ? 8 : 9 : brand.toUpperCase().equals("ZTE") ? model.equals("ZTE U970") ? 4 : model.equals("ZTE U930") ? 4 : 6 : brand.toUpperCase().equals("LENOVO") ? model.equals("Lenovo A366t") ? 10 : model.equals("Lenovo A66t") ? 8 : 9 : brand.toLowerCase().equals("coolpad") ? model.equals("Coolpad W706") ? 8 : 10 : brand.toLowerCase().equals("alps") ? 8 : brand.toLowerCase().equals("xiaomi") ? model.startsWith("MI 1S") ? 8 : 8 : brand.toLowerCase().equals("lge") ? 10 : brand.toLowerCase().equals("huawei") ? model.equals("PE-TL20") ? 9 : 10 : brand.toLowerCase().equals("honor") ? model.equals("Che1-CL20") ? 8 : 10 : 10;
            // The model overrides run after the brand table and win whatever the brand gave; for
            // example, model "C8500" always ends up with 8.
            if (model.equals("U9200")) {
                i = 8;
            } else if (model.equals("LG-P970")) {
                i = 10;
            } else if (model.equals("HUAWEI T8600")) {
                i = 4;
            } else if (model.equals("C8500")) {
                i = 8;
            } else if (model.equals("MT887")) {
                i = 4;
            }
        } else {
            // An explicit factor bypasses both the brand table and the model overrides.
            i = Integer.parseInt(volumeFactor);
        }
        // Integer division rounds down: a maximum of 15 with factor 8 gives 15 * 8 / 10 = 12, and
        // factor 10 gives the full maximum.
        int i2 = maxVolume * i / 10;
        DebugLog.info("max volume = " + maxVolume + ",current = " + currentVolume + " ,need set volume = " + i2 + ",factor = " + i);
        // The volume is set only when it differs from the current level, so an unchanged level
        // makes no call.
        if (i2 != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            // The system plays a feedback sound on the change.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i2, AudioManager.FLAG_PLAY_SOUND);
        }
        // true means the volume was checked, whether or not it changed.
        return true;
    }

    /**
     * Branches are tested in order and the first match wins. Some compare the brand ignoring case
     * and others exactly, so for the exact ones the case of Build.BRAND matters. Every branch sets
     * all four values, and i2 is always an index from 0 to 3 into decodeParams.
     */
    protected static Hashtable<String, Object> getAudioConfig() {
        boolean z = false;
        int i2;
        int i3;
        int i4;
        int i5;
        // If a test throws, for example on a null brand or model, the catch uses the same defaults
        // as the final else.
        try {
            if (brand.toLowerCase().equals("alps") && model.toUpperCase().equals("QDB_E11")) {
                i5 = 2;
                i4 = 20;
                i3 = 1600;
                i2 = 1;
            } else if (brand.toLowerCase().equals("samsung") && model.equals("SM-N9109W")) {
                i5 = 2;
                i4 = 8;
                i3 = 500;
                i2 = 0;
            } else if (brand.toLowerCase().equals("htc") && model.startsWith("HTC 802t")
                    || brand.toLowerCase().equals("huawei") && model.startsWith("HUAWEI P7")
                    || brand.toLowerCase().equals("huawei") && model.startsWith("PE-TL")) {
                i3 = 200;
                i2 = 0;
                i5 = 2;
                i4 = 20;
            } else if (brand.toUpperCase().equals("UOOGOU") && model.toUpperCase().equals("UOOGOU")) {
                i3 = 200;
                i5 = 1;
                i4 = 8;
                i2 = 0;
            } else if (brand.equals("Honor") && model.equals("Che1-CL20") || brand.equals("Huawei") && model.equals("C8817D")) {
                i3 = 200;
                i4 = 50;
                i2 = 3;
                i5 = 2;
            } else if (brand.equals("samsung") && model.equals("SM-G5308W")) {
                i3 = 200;
                i4 = 50;
                i2 = 3;
                i5 = 2;
            } else if (brand.equals("Xiaomi") && model.startsWith("201")) {
                i3 = 200;
                i4 = 50;
                i2 = 3;
                i5 = 2;
            } else if (brand.equals("docomo") && model.startsWith("SO-03F")) {
                DebugLog.info("sony*****");
                audioControl = false;
                i3 = 200;
                i2 = 3;
                i5 = 1;
                i4 = 50;
            } else {
                i5 = 2;
                i2 = 0;
                i3 = 200;
                i4 = 50;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            i5 = 2;
            i2 = 0;
            i3 = 200;
            i4 = 50;
        }
        // The loop stops at the first connected network. z stays false when there is no context,
        // no manager or no network entries.
        if (collectTerminalInfo) {
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                    if (allNetworkInfo != null && allNetworkInfo.length > 0) {
                        for (int i7 = 0; i7 < allNetworkInfo.length; i7++) {
                            DebugLog.debug(new StringBuilder(String.valueOf(i7)).append("===状态===").append(allNetworkInfo[i7].getState()).toString());
                            DebugLog.debug(new StringBuilder(String.valueOf(i7)).append("===类型===").append(allNetworkInfo[i7].getTypeName()).toString());
                            if (allNetworkInfo[i7].getState() == NetworkInfo.State.CONNECTED) {
                                z = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (z) {
                // The JNI version is fetched only here, so audioVersion stays empty until a call
                // finds a connected network.
                audioVersion = String.valueOf(A01Kernel.getInstance().java_get_jni_version());
                TerminalInfo terminalInfo2 = new TerminalInfo();
                terminalInfo2.brand = brand;
                terminalInfo2.model = model;
                terminalInfo2.communicationMode = communicationMode;
                terminalInfo2.audioVersion = audioVersion;
                terminalInfo2.sdkVersion = sdkVersion;
                // A 14-digit timestamp, year first, from the phone's clock in its default time
                // zone.
                terminalInfo2.date = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
                terminalInfo2.dlResult = false;
                terminalInfo2.iccResult = iccResult;
                terminalInfo2.mcrResult = mcrResult;
                terminalInfo2.terminalNoResult = terminalNoResult;
                terminalInfo2.terminalNo = terminalNo;
                terminalInfo2.tradingHours = tradingHours;
                new StringBuilder(String.valueOf(brand.trim())).append("_").append(model.trim()).toString().toUpperCase().replace(" ", "_");
            }
        }
        // Here the volume changes only when an explicit factor is set; the per-device table takes
        // effect only through direct calls to adjustVolume.
        if (volumeFactor != null && !"".equals(volumeFactor)) {
            adjustVolume();
        }
        // decodeParams is already filled, because the static block runs when the class loads,
        // before any call.
        byte[] bArr = decodeParams[i2];
        Hashtable<String, Object> hashtable = new Hashtable<>();
        // Numbers are stored boxed as Integer and Boolean, and the row array itself is stored, not
        // a copy.
        hashtable.put("audio_decode_config_index", Integer.valueOf(i2));
        hashtable.put("PLAY_BUF_SIZE_COO", Integer.valueOf(i5));
        hashtable.put("positive", Integer.valueOf(i3));
        hashtable.put("negatvie", Integer.valueOf(i4));
        hashtable.put("audioControl", Boolean.valueOf(audioControl));
        hashtable.put("paras", bArr);
        return hashtable;
    }

    static {
        // Each row holds ten byte values. Row order matters, because getAudioConfig selects a row
        // by its index.
        byte[][] params = new byte[4][];
        params[0] = new byte[]{(byte) 9, (byte) 1, (byte) 18, (byte) 1, (byte) 0, Byte.MAX_VALUE, (byte) 32, (byte) 2, (byte) 9, (byte) 16};
        params[1] = new byte[]{(byte) 9, (byte) 1, (byte) 18, (byte) 1, (byte) 0, (byte) 3, (byte) 3, (byte) 2, (byte) 9, (byte) 16};
        params[2] = new byte[]{(byte) 9, (byte) 1, (byte) 18, (byte) 1, (byte) 1, Byte.MAX_VALUE, Byte.MAX_VALUE, (byte) 2, (byte) 9, (byte) 16};
        params[3] = new byte[]{(byte) 18, (byte) 1, (byte) 36, (byte) 1, (byte) 0, Byte.MAX_VALUE, Byte.MAX_VALUE, (byte) 4, (byte) 18, (byte) 32};
        decodeParams = params;
    }
}
