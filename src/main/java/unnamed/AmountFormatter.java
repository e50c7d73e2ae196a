package unnamed;

import java.math.BigDecimal;

/**
 * Amounts for the card reader, whatever the locale.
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
        return normalizeAmount(new BigDecimal(amount).movePointRight(2).toBigInteger().toString());
    }

    /**
     * Digits already in minor units, padded to twelve: "12345" gives "000000012345".
     */
    public static String normalizeAmount(String digits) {
        StringBuilder padded = new StringBuilder();
        for (int i = digits.length(); i < 12; i++) {
            padded.append('0');
        }
        return padded.append(digits).toString();
    }

    /**
     * The sale amount plus the cash back, as a decimal string: "100.00" and "50.00" give "150.00".
     */
    public static String appendExtraData(String amount, String extraData) {
        return new BigDecimal(amount).add(new BigDecimal(extraData)).toPlainString();
    }
}
