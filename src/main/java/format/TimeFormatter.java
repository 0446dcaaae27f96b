/*
 * Formats numbers with at least two digits; 123 stays 123.
 */
package format;

public class TimeFormatter {
    /**
     * Two digits with a leading zero: 9 gives "09".
     */
    public static String padZero(int value) {
        return String.format("%02d", value);
    }
}
