/*
 * Shortens large numbers to one truncated decimal plus a Russian scale suffix, e.g. 12345 gives
 * floor(123.45)/10 = 12.3, printed as "12.3к".
 */
package ru.oblavan.wada.util;

public final class NumberFormatter {

    public static String formatLargeNumber(double number) {
        if (number < 10_000D) {
            // Below 10 000 the value is truncated to a whole number, e.g. 9999.9 gives "9999".
            return String.valueOf((int) number);
        } else if (number < 1_000_000D) {
            return Math.floor(number / 100D) / 10D + "к";
        } else if (number < 1_000_000_000D) {
            return Math.floor(number / 100_000D) / 10D + "млн";
        } else if (number < 1_000_000_000_000D) {
            return Math.floor(number / 100_000_000D) / 10D + "млрд";
        } else if (number < 1_000_000_000_000_000D) {
            return Math.floor(number / 100_000_000_000D) / 10D + "трлн";
        }
        return String.valueOf((int) number);
    }

}
