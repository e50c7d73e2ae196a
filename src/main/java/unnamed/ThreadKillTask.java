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
		ThermalPrinter.access$1900(printer, null);
		ThermalPrinter.access$2000(printer, true);
	}
}
