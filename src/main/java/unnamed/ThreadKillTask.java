/*
 * Stops the junk-draining thread: it interrupts it, drops the printer's reference and sets
 * junkTimedOut so its loop exits even if the interrupt misses a sleep.
 */
package unnamed;

import java.util.TimerTask;

final class ThreadKillTask extends TimerTask {
	private ThermalPrinter printer;

	ThreadKillTask(ThermalPrinter printer) {
		this.printer = printer;
	}

	@Override
	public final void run() {
		printer.junkThread.setUncaughtExceptionHandler(null);
		printer.junkThread.interrupt();
		printer.junkThread = null;
		printer.junkTimedOut = true;
	}
}
