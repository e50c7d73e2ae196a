/*
 * Worker that feeds microphone PCM to the owner's kernel decoder. After starting the recorder it
 * reads up to bufferSize bytes per pass and passes each non-empty read on as an exactly sized
 * copy; once the owner sets recordStop it stops and releases the recorder.
 */
package unnamed;

import android.media.AudioRecord;

final class AudioRecordThread implements Runnable
{
    private AudioRecord audioRecord;
    private int bufferSize;
    private AudioTransport owner;

    protected AudioRecordThread(AudioTransport owner,AudioRecord audioRecord, int bufferSize)
    {
    	this.owner = owner;
        this.audioRecord = audioRecord;
        this.bufferSize = bufferSize;
        // Process.setThreadPriority without a thread id changes the calling thread, which here is
        // the thread constructing this object, not the one that later runs run().
        android.os.Process.setThreadPriority(-19);
    }

    @Override
    public final void run()
    {
    	try 
    	{
            audioRecord.startRecording();
            while (!owner.recordStop) 
            {
                byte[] tempBufRec = new byte[bufferSize];
                int bufferReadResult = audioRecord.read(tempBufRec, 0,bufferSize);
                if (bufferReadResult > 0)
                {
                    // The copy trims to the bytes actually read; e.g. 4096 bytes read into a
                    // 40960-byte buffer yield a 4096-byte array.
                    byte[] recData = new byte[bufferReadResult];
                    System.arraycopy(tempBufRec, 0, recData, 0, bufferReadResult);
                    owner.kernel.java_mobile_decode_audio(recData);
                }
            }
            audioRecord.stop();
            audioRecord.release();
            DebugLog.warning("VposAudio: RecorderThread worker stopped");
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            DebugLog.warning("VposAudio: RecorderThread Exception");
            // A failure clears opened, so the owner's next c() opens everything afresh.
            owner.aborted = true;
            owner.b_2 = true;
            owner.opened = false;
        }
    	 audioRecord = null;
        
    }
}
