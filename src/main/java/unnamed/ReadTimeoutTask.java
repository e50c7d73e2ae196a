/*
 * Timer task for a reply wait: when it fires it sets the static ThermalPrinter.aborted flag and
 * calls cancelReplyTimer.
 */
package unnamed;

import java.util.TimerTask;

final class ReadTimeoutTask extends TimerTask {
	private ThermalPrinter printer;

	ReadTimeoutTask(ThermalPrinter printer) {
		this.printer = printer;
	}

	@Override
	public final void run() {
		ThermalPrinter.aborted = true;
		printer.cancelReplyTimer();
	}
}
