/*
 * Multiplies through BigDecimal.valueOf, which starts from each double's shortest decimal text, so
 * 0.1 × 3 yields 0.3 rather than 0.30000000000000004.
 */
package helper;

import java.math.BigDecimal;

public class NumberUtils {

    /** a × b without binary rounding errors. */
    public static double multiply(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }
}
