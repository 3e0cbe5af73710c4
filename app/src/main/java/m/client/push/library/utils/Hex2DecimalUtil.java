/*
 * Converts between hex strings and non-negative ints.
 */
package m.client.push.library.utils;

public class Hex2DecimalUtil {


    /**
     * Case-insensitive: "1f" becomes "1F", then 0*16+1=1 and 1*16+15=31. Values above 7FFFFFFF
     * wrap around in int arithmetic.
     */
    public static int hex2decimal(String s) {

        String digits = "0123456789ABCDEF";

        s = s.toUpperCase();

        int val = 0;
        for (int i = 0; i < s.length(); i++) {

            char c = s.charAt(i);
            int d = digits.indexOf(c);
            val = 16 * val + d;
        }

        return val;
    }

    /**
     * Builds the digits least significant first, prepending each one: 31 gives F, then 1, so "1F".
     * A negative d skips the loop.
     */
    public static String decimal2hex(int d) {

        String digits = "0123456789ABCDEF";

        if (d == 0) return "0";

        String hex = "";

        while (d > 0) {

            int digit = d % 16;
            hex = digits.charAt(digit) + hex;
            d = d / 16;
        }

        return hex;
    }
}
