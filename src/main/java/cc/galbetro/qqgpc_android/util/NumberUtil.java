/*
 * Formats numbers as strings with at most two decimals and no trailing zeros: both rounding
 * methods format with the "0.00" pattern, then pass the text to doubleTypeRep for trimming.
 */
package cc.galbetro.qqgpc_android.util;

import java.text.DecimalFormat;

public class NumberUtil {

    public static String roundWithtwo(int before, int after) {
        // An exact division gives an integer string, e.g. 6/3 gives "2". A zero divisor throws
        // ArithmeticException here.
        if ((before % after) == 0) {
            return before / after + "";
        } else {
            double num;
            DecimalFormat df = new DecimalFormat("0.00");
            // Float division before rounding, e.g. 7/4 gives 1.75 and is formatted as "1.75",
            // while 1/3 gives "0.33".
            num = ((float) before / after);
            String result = df.format(num);
            return doubleTypeRep(result);
        }
    }

    public static String roundWithtwo(double before) {
            DecimalFormat df = new DecimalFormat("0.00");
            String result = df.format(before);
            return doubleTypeRep(result);
    }

    public static String doubleTypeRep(String doubleStr) {
        String resultStr = doubleStr;
        if (doubleStr.contains(".")) {
            String[] strings = doubleStr.split("\\.");
            String suffix = strings[1];
            // Trims only zero endings: "5.00" becomes "5" and "5.50" becomes "5.5". Any other
            // fraction is returned unchanged.
            if (suffix.matches("[0]{2}")) {
                resultStr = strings[0];
            } else if (suffix.matches("[0-9][0]")) {
                resultStr = doubleStr.substring(0, doubleStr.length() - 1);
            } else if (suffix.matches("[0]")) {
                resultStr = strings[0];
            }
        }
        return resultStr;
    }
}
