/*
 * Exchanges data with a device over the phone's audio path, through one shared instance. c() reads
 * phone-specific settings, opens a 44.1 kHz mono 16-bit track and recorder, and starts a play
 * worker that plays whatever the kernel produces and a record worker that feeds microphone samples
 * to the kernel. a() configures the kernel once per open, then hands it a buffer and polls its
 * status; f() then polls the kernel for received bytes until an 'M' frame is complete. d() stops
 * and joins both workers. The package-private flags playStop and recordStop steer the workers,
 * which in turn set aborted and clear opened when they fail.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.BassBoost;

import com.dspread.xpos.A01Kernel;
import com.dspread.xpos.ar;

import java.util.Hashtable;

public final class AudioTransport extends ar {
    private AudioTrack audioTrack;
    private int trackBufferSize;
    private AudioRecord audioRecord;
    private int recordBufSize;
	/**
	 * Created lazily by getInstance, so all callers share one set of audio objects, workers and
	 * flags.
	 */
	private static AudioTransport instance = null;
	private int playBufSize;
	/**
	 * True after each c() and until configure() succeeds inside a(), so the first send after every
	 * open configures the kernel first.
	 */
	private boolean needConfig;
    private Thread playThread;
    private Thread recordThread;
    boolean recordStop;
    boolean playStop;
    /**
     * After a() returns this is true only if the kernel reported status 3; f() returns an empty
     * array while it is false.
     */
    private boolean writeOk;
    A01Kernel kernel = null;
    boolean opened = false;
    /**
     * Configuration bytes sent by configure(). They are replaced from the phone settings on every
     * c(), even when the transport is already open.
     */
    private byte[] params;
    /**
     * Set by d() or by a worker failure to end the polling loops in configure() and a(); both of
     * those reset it to false when they start.
     */
    boolean aborted;
    private BassBoost bassBoost;

    /**
     * playBufSize starts at 2 but is overwritten from the settings on each c().
     */
    private AudioTransport() {
    	this.playThread = null;
        this.recordThread = null;
        this.writeOk = false;
        this.needConfig = true;
        this.bassBoost = null;
        this.playBufSize = 2;
        this.params = new byte[0];
        this.aborted = false;
        kernel = A01Kernel.a();
        needConfig = true;
    }

    public static AudioTransport getInstance() {
        if (instance == null) {
            instance = new AudioTransport();
        }
        return instance;
    }


    /**
     * Initialises the kernel, sends params and polls status every 100 ms, returning true only when
     * it reads 4. A try lasts 11 polls (tmpCntCount climbs from 0 to 10, then resets), so three
     * tries take about 3.3 s, with params resent after the first and second. Running out of tries,
     * aborted, or an exception all give false.
     */
    private boolean configure() 
    {
        boolean audioOK = false;
        DebugLog.warning("VposAudio: config>>>>>>>>>>>>>>>>>>>s");
       
        try
        {
        	 writeOk = false;
             aborted = false;
             int errTryCount = 3;
             int tmpCntCount = 0;
             kernel.java_mobile_init();
            
             kernel.java_mobile_para_cfg(params);

             // poll every 100 ms; after 10 more polls resend the configuration, up to 3 tries
             while ((errTryCount != 0) && !aborted)
             {
                 try 
                 {
                     Thread.sleep(100);
                 }
                 catch (InterruptedException e)
                 {
                     e.printStackTrace();
                 }
                 kernel.java_mobile_get_string();
                 int audiostate = kernel.java_mobile_pull_status();
                 if (audiostate == 4) 
                 {
                     DebugLog.warning("VposAudio: config state = " + audiostate);
                     writeOk = true;
                     return true;
                 }
                 if (tmpCntCount == 10) 
                 {
                     DebugLog.warning("VposAudio: config error time out");
                     errTryCount -= 1;
                     if (errTryCount != 0) 
                     {
                         DebugLog.warning("VposAudio: config java_mobile_continue_send_data ");
                         kernel.java_mobile_para_cfg(params);
                     }
                     tmpCntCount = 0;
                 }
                 else
                 {
                     tmpCntCount += 1;
                 }
             }
        }
        catch(Exception e)
        {
        	return audioOK;
        }
        return audioOK;
    }

    
	@Override
	protected final void g()
	{
	}

	@Override
	protected final String a()
	{
        return null;
    }

	@Override
	protected final void b(String str)
	{
    }

	/**
	 * Settings are read before the opened check, so every call, even on an open transport, updates
	 * playBufSize, h, params and the kernel's jump thresholds. A missing key makes its unboxing
	 * cast throw before the try below, so c() then throws instead of returning false.
	 */
	@Override
	public final boolean c()//openDevice()
	{
	    Hashtable<String,Object> audioParams = PhoneAudioConfig.getAudioConfig();
	    playBufSize = (int) audioParams.get("PLAY_BUF_SIZE_COO");
	    int index =  (int)audioParams.get("audio_decode_config_index");
        int positive =  (int)audioParams.get("positive");
        int negative =  (int)audioParams.get("negatvie");
        h =  (boolean)audioParams.get("audioControl");
        params =  (byte[])audioParams.get("paras");
        
	   DebugLog.debug("PLAY_BUF_SIZE_COO="+playBufSize+
	    		", positive="+positive+", negatvie="+negative+", audioControl="+h);  
	   DebugLog.debug("paras["+index+"]: " + CardReaderHelper.bytesToHex(params));
	   kernel.java_set_jump_threshold_positive(positive,negative);
	   
	   boolean audioOK = false;
        // An open transport returns true here without starting more workers.
        if (opened) {
            return true;
        }
        kernel.java_mobile_init();
        // opened and needConfig are set before the audio objects are built, so the next write
        // configures the kernel first. The stop flags are cleared here, before the workers
        // start, so a close that follows at once is not undone by them.
        opened = true;
        writeOk = false;
        needConfig = true;
        playStop = false;
        recordStop = false;
        DebugLog.warning("VposAudio: open");
        try {
            // 44100 Hz mono 16-bit PCM; the track plays on the music stream in streaming mode with
            // playBufSize times the minimum buffer.
            trackBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The track buffer is the minimum size times PLAY_BUF_SIZE_COO; e.g. a 4000-byte
            // minimum with a setting of 2 gives 8000 bytes.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, trackBufferSize *playBufSize , AudioTrack.MODE_STREAM);
            if (h) {
                DebugLog.warning("----------------audio control is working now!----------------");
                // The effect is attached to the track's session at priority 0 with strength 0, and
                // it stays referenced until d() releases it.
                bassBoost = new BassBoost(0, audioTrack.getAudioSessionId());
                bassBoost.setStrength((short) 0);
                bassBoost.setEnabled(true);
            }
            // The play worker starts pulling kernel data as soon as it runs, so the track is built
            // before it.
            playThread = new Thread(new AudioPlayThread(this,audioTrack));
            playThread.start();
            recordBufSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            DebugLog.warning("startRecorder recBufSize=" + Integer.toString(recordBufSize));
            // The recorder gets at least 4096 bytes, and each worker read asks for ten times that.
            // E.g. a 3000-byte minimum becomes 4096, and reads ask for up to 40960 bytes.
            if (recordBufSize < 4096) {
                recordBufSize = 4096;
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, recordBufSize);
            recordThread = new Thread(new AudioRecordThread(this,audioRecord, recordBufSize * 10));
            recordThread.start();
            audioOK = true;
        } catch (Exception e) {
            DebugLog.warning("VposAudio: open Exception");
            e.printStackTrace();
            // If the failure came before the play worker started, the track is released here. Once
            // the worker has started, it owns the track and releases it after d() sets playStop.
            if (playThread == null && audioTrack != null) {
                audioTrack.release();
            }
            // d() stops whichever workers started and clears opened, so this returns false and a
            // later c() starts again from scratch.
            d();
        }
        return audioOK;
    }

	/**
	 * Stops the recorder before the player and joins each, so their stop-and-release runs before
	 * the references are dropped. aborted ends any polling in configure() or a(), and b_2 ends the
	 * read loop in f(). interrupt() can cut the play worker's 100 ms sleep short, and the worker's
	 * exception handler then runs.
	 */
	@Override
	public final void d()//closeDevice()
	{
		DebugLog.warning("VposAudio: close");
        aborted = true;
        b_2 = true;
        recordStop = true;
        if (recordThread != null) {
            try {
                recordThread.interrupt();
                recordThread.join();
                recordThread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        audioRecord = null;
        playStop = true;
        if (playThread != null) {
            try {
                playThread.interrupt();
                playThread.join();
                playThread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bassBoost != null) {
            bassBoost.release();
        }
        audioTrack = null;
        opened = false;
	}

	/**
	 * Returns an empty array unless the last a() succeeded. Otherwise it restarts reception in the
	 * kernel and every 500 ms appends any new kernel bytes to a 2048-byte buffer, asking the
	 * kernel to continue when nothing arrived. Once more than 3 bytes are held and the first is
	 * 'M', it returns the first length + 4 bytes as soon as that many are present. Leaving the
	 * loop because b_2 was set, an overflow, or an exception all give an empty array.
	 */
	@Override
	public final byte[] f()
	{
		 try {
	            if (!writeOk) {
	                DebugLog.warning("VposAudio: write error");
	                return new byte[0];
	            }
	            byte[] backData = new byte[2048];
	            byte[] header = new byte[3];
	            byte[] mdata = new byte[0];
	            try {
	                Thread.sleep(100);
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
	            DebugLog.warning("VposAudio: read >>>>" + b_2);
	            kernel.java_mobile_init_receive();
	            int readLen = 0;
	            int backLenint = 0;
	            while (!b_2) {
	                try {
	                    Thread.sleep(500);
	                } catch (InterruptedException e2) {
	                    e2.printStackTrace();
	                }
	                byte[] data = kernel.java_mobile_get_string();
	                if (data == null || data.length <= 0) {
	                    kernel.java_mobile_conntinue_receive();
	                } else {
	                    // A chunk that would go past 2048 bytes ends the read with an empty array;
	                    // nothing is truncated.
	                    if (data.length > backData.length - readLen) {
	                        DebugLog.warning("VposAudio: read buffer full, len = " + readLen);
	                        return new byte[0];
	                    }
	                    System.arraycopy(data, 0, backData, readLen, data.length);
	                    readLen += data.length;
	                }
	                // 'M' frame: 2-byte length at offsets 1..2
	                if (readLen > 3 && backData[0] == (byte) 77) {
	                    DebugLog.warning("backlen = " + readLen);
	                    System.arraycopy(backData, 0, header, 0, 3);
	                    // The low length byte is made unsigned; e.g. header bytes 0x00 and 0xC8
	                    // give i = -56 + 256 = 200, and a total of 204.
	                    int i = header[2];
	                    if (i < 0) {
	                        i += 256;
	                    }
	                    backLenint = (i + (header[1] * 256));
	                    DebugLog.warning("len = " + backLenint);
	                    backLenint += 1 + 3;
	                }
	                if (backLenint != 0 && readLen >= backLenint) {
	                    mdata = new byte[backLenint];
	                    System.arraycopy(backData, 0, mdata, 0, backLenint);
	                    return mdata;
	                }
	            }
	            DebugLog.warning("VposAudio: read is need Quit");
	            return mdata;
	        } catch (Exception e3) {
	            DebugLog.warning("VposAudio: read Exception");
	            return new byte[0];
	        }
	}

	/**
	 * Configures the kernel first when needConfig is set, then initialises it, hands it writebuf
	 * and polls status every 100 ms until it reads 3. Each try is 11 polls, and on each of the
	 * first five timeouts it asks the kernel to continue sending, so giving up takes about 6.6 s.
	 * Only status 3 sets writeOk, which f() needs.
	 */
	@Override
	public final void a(byte[] writebuf)
	{
		DebugLog.warning("VposAudio: write>>>>>>>>>>>>>>>>");
		try 
        {
			
        	if(needConfig)
            {
               	// A failed configure leaves needConfig true, so the next a() configures again.
               	if(!configure())
               	{
               		writeOk = false;
               		return;
               	}
               needConfig = false;
            }
            // Cleared before sending, so an exception, abort or timeout leaves f() refusing to
            // read.
            writeOk = false;
            aborted = false;
            int errTryCount = 6;
            int tmpCntCount = 0;
            kernel.java_mobile_init();
            kernel.java_mobile_send_data(writebuf);
            // poll every 100 ms; after 10 more polls ask to continue sending, up to 6 tries
            while(errTryCount != 0)
            {
                // Checked on each pass, so d() ends the wait within one 100 ms sleep and writeOk
                // stays false.
                if (aborted)
                {
                    return;
                }
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e2)
                {
                    e2.printStackTrace();
                }
                kernel.java_mobile_get_string();
                int audiostate = kernel.java_mobile_pull_status();
                if (audiostate == 3) 
                {
                    DebugLog.debug("VposAudio: write state = " + audiostate);
                    writeOk = true;
                    return;
                }
                if (tmpCntCount == 10)
                {
                    DebugLog.debug("VposAudio: write error time out");
                  
                    errTryCount -= 1;
                    if (errTryCount != 0)
                    {
                        DebugLog.debug("VposAudio: write java_mobile_continue_send_data ");
                        kernel.java_mobile_continue_send_data();
                    }
                    tmpCntCount = 0;
                }
                else
                {
                    tmpCntCount += 1;
                }
            }
        }
        catch(Exception e)
        {
        	DebugLog.warning("VposAudio: write Exception");
        	writeOk = false;
        }
	}

	

}
