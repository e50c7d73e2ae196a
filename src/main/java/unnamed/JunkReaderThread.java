/*
 * Drains unsolicited bytes from the printer's input stream in the background. It polls available()
 * every 50 ms while locking printer.input, until bytes appear or printer.junkTimedOut is set. It
 * then reads and discards exactly that many bytes and starts polling again. The loop ends only
 * once junkTimedOut is set, either by ThreadKillTask or by this thread's own catch.
 */
package unnamed;

import android.util.Log;

final class JunkReaderThread extends Thread {
	private ThermalPrinter printer;

	private JunkReaderThread(ThermalPrinter printer) {
		this.printer = printer;
	}

	JunkReaderThread(ThermalPrinter printer, byte b) {
		this(printer);
	}

	@Override
	public final void run() {
		try {
			while (true) {
				int cycles = 0;
				do {
					if (ThermalPrinter.debug)
						Log.i("Prowess SDK Printer-GEN ", "Check availability : "
								+ cycles);

					synchronized (printer.input) {
						cycles = printer.input.available();
					}

					if (ThermalPrinter.debug)
						Log.i("Prowess SDK Printer-GEN ",
								"Current JUNK availabile : " + cycles);
					Thread.sleep(50);
				} while (cycles == 0 && !printer.junkTimedOut);

				Thread.sleep(25);

				if (ThermalPrinter.debug)
					Log.i("Prowess SDK Printer-GEN ", "toWaitForJunkAvailability: "
							+ printer.junkTimedOut);

				if (printer.junkTimedOut) {
					if (ThermalPrinter.debug)
						Log.i("Prowess SDK Printer-GEN ",
								"Just another try to kill the thread..!");
					break;
				}
				if (cycles > 0 && !printer.junkTimedOut) {
					byte[] ignored = new byte[cycles];
					int read;
					synchronized (printer.input) {
						read = printer.input.read(ignored);
					}
					if (ThermalPrinter.debug)
						Log.i("Prowess SDK Printer-GEN ",
								"Something Junk is Available.......: " + cycles
										+ ", and read: " + read);
				}
				Thread.sleep(50);
			}
		} catch (Exception ex) {
			// Interrupting one of the sleeps lands here, so setting the flag keeps the printer's
			// state in line with the thread having stopped.
			printer.junkTimedOut = true;
			ex.printStackTrace();
		}
		super.run();
	}
}
