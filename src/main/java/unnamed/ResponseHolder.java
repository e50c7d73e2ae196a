/*
 * Carries one response: a validity flag, a code byte and text; neither constructor keeps the
 * printer.
 */
package unnamed;

final class ResponseHolder {
	public boolean valid;
	public byte code;
	public String text;

	private ResponseHolder(ThermalPrinter printer) {
	}

	ResponseHolder(ThermalPrinter printer, byte b) {
		this(printer);
	}
}
