/*
 * Fires when sendCommand has waited timeoutMillis; it raises the shared cancelled flag, ending
 * that wait, then cancels the timer.
 */
package unnamed;

import java.util.TimerTask;

final class SendTimeoutTask extends TimerTask {
	private PrinterSession session;

	SendTimeoutTask(PrinterSession session) {
		this.session = session;
	}

	@Override
	public final void run() {
		PrinterSession.access$1800(true);
		session.cancelTimeout();
	}
}
