/*
 * Worker that plays audio produced by the owner's kernel. It keeps pulling byte chunks from the
 * kernel and writes each non-empty one to the given track, and once the owner sets playStop it
 * leaves the loop and releases the track.
 */
package unnamed;

import android.media.AudioTrack;

final class AudioPlayThread implements Runnable
{
	private AudioTransport owner;
    private AudioTrack track;

    protected AudioPlayThread(AudioTransport owner,AudioTrack track) {
		this.owner = owner;
        this.track = track;
	}

    @Override
    public final void run() 
    {
		try 
		{
        	// playStop is set by the owner's d(), which then joins this thread. On the normal path
        	// the release below has therefore run before d() returns.
        	while (!owner.playStop) 
            {
                byte[] playData = owner.kernel.java_mobile_pull_audio_data();
                if (playData != null && playData.length > 0) 
                {
                    DebugLog.debug("play audio len = " + playData.length);
                    track.play();
                    int Writelen = track.write(playData, 0, playData.length);
                    int len = playData.length;
                    if (Writelen != len) 
                    {
                        DebugLog.debug("[VposAudio] audio play error: " + Writelen);
                    }
                    // Each chunk is bracketed by play() and stop(), with a 100 ms pause after the
                    // write, so every non-empty pull takes at least 100 ms.
                    Thread.sleep(100);
                    track.stop();
                }
            }
            track.release();
            DebugLog.warning("VposAudio: PlayAudioThread worker stopped");
        }
        catch (Exception e) 
        {
        	e.printStackTrace();
            DebugLog.warning("VposAudio: PlayAudioThread Exception");
            // Clearing opened lets the owner's next c() get past its early return and build new
            // audio objects.
            owner.aborted = true;
            owner.b_2 = true;
            owner.opened = false;
        }
        track = null;
        
	}
}
