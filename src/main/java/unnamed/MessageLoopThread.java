/*
 * Runs an Android Looper on its own thread: run prepares it, passes a new MessageHandler bound to
 * this thread to QPOSService.a, then loops until message 30029 quits it.
 */
package unnamed;

import android.os.Looper;

import com.dspread.xpos.QPOSService;

public final class MessageLoopThread extends Thread {
    QPOSService service;

    private MessageLoopThread(QPOSService service) {
        this.service = service;
    }

    public MessageLoopThread(QPOSService service, byte b) {
        this(service);
    }

    @Override
    public final void run() {
        super.run();
        Looper.prepare();
        QPOSService.a(this.service, new MessageHandler(this));
        Looper.loop();
    }
}
