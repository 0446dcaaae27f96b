/*
 * Computes n! in a double with one multiplying loop.
 */
package helper;

public class MathUtils {

    /** n! as a double, so that it does not overflow for the ball counts of a lottery ticket. */
    public static double factorial(int n) {
        double result = 1;
        // Starting at 2 means 0, 1 and any negative n skip the loop and return 1.
        for (int i = 2; i <= n; i++) {
            result *= i;
        }
        return result;
    }
}
