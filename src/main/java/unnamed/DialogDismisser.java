/*
 * Runs the wait on its own thread so the caller isn't blocked.
 */
package unnamed;

import android.app.Dialog;
import android.os.SystemClock;

// Dismisses the given dialog after three seconds.
final class DialogDismisser extends Thread {
    private final Dialog dialog;

    DialogDismisser(PrinterSession session, Dialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        try {
            SystemClock.sleep(3000L);
            this.dialog.dismiss();
        } catch (Exception e) {
            ;
        }

    }
}
