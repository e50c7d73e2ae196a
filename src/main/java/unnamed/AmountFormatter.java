/*
 * Converts between decimal amount strings and twelve-digit minor-unit strings, and formats doubles
 * for display. formatAmount(String) moves the decimal point two places right and pads through
 * normalizeAmount. parseAmount goes the other way, from a minor-unit string to a double.
 */
package unnamed;

import com.raltevan.sdk.exception.DeviceException;

import java.math.BigDecimal;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Amounts for the card reader, whatever the locale, and for the screens and receipts in the
 * phone's locale.
 */
public final class AmountFormatter {

    /**
     * A decimal amount as twelve digits of minor units: "123.45" gives "000000012345". Null gives
     * null.
     */
    public static String formatAmount(String amount) {
        if (amount == null) {
            return null;
        }
        // Digits beyond two decimal places are dropped, not rounded: "1.239" gives 123 and then
        // "000000000123". A non-numeric string makes BigDecimal throw NumberFormatException.
        return normalizeAmount(new BigDecimal(amount).movePointRight(2).toBigInteger().toString());
    }

    /**
     * Digits already in minor units, padded to twelve: "12345" gives "000000012345".
     */
    public static String normalizeAmount(String digits) {
        StringBuilder padded = new StringBuilder();
        // Input of twelve or more digits gets no zeros and is returned as it is.
        for (int i = digits.length(); i < 12; i++) {
            padded.append('0');
        }
        return padded.append(digits).toString();
    }

    /**
     * The sale amount plus the cash back, as a decimal string: "100.00" and "50.00" give "150.00".
     */
    public static String appendExtraData(String amount, String extraData) {
        // toPlainString avoids exponent notation. The result keeps the larger scale of the two
        // inputs, so "100" and "50.5" give "150.5".
        return new BigDecimal(amount).add(new BigDecimal(extraData)).toPlainString();
    }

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
            // "000000012345" becomes "0000000123.45" before parsing, and Double ignores the
            // leading zeros, giving 123.45.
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
