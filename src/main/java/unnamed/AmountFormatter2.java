package unnamed;

import com.raltevan.sdk.exception.DeviceException;

import java.util.IllegalFormatException;
import java.util.Locale;

public class AmountFormatter2 {

	/**
	 * Inserts a decimal point before the last two characters: "12345" becomes 123.45. The input
	 * needs at least two characters.
	 */
	public static double parseAmount(String amountString) throws DeviceException {
		try {
			amountString = amountString.substring(0,
					amountString.length() - 2)
					+ "."
					+ amountString
							.substring(amountString.length() - 2);
			return Double.parseDouble(amountString);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			throw new DeviceException("Amount invaid" + amountString);
		}
	}

	public static String formatAmount(double amount) {
		try {
			// Uses the default locale, so the separator may be a comma; 5 gives "5.00" in English.
			return String.format(Locale.getDefault(), "%.02f", amount);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalFormatException e) {
			e.printStackTrace();
		}
		return "0.0";
	}

}
