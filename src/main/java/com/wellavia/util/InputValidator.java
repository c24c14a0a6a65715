package com.wellavia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Checks and formats values typed in or handed between screens.
 */
public class InputValidator {

    private InputValidator() {
    }

    /** A value that is there: not null and not only blanks. */
    public static boolean isValid(String value) {
        return value != null && value.trim().length() > 0;
    }

    /**
     * An amount with two decimals, rounded half up ("5" gives "5.00", "1.005" gives "1.01"); text that
     * is no number comes back as it is, null as "".
     */
    public static String formatDecimal(String amount) {
        if (amount == null) {
            return "";
        }
        try {
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }
}
