/*
 * Formats epoch milliseconds as text with SimpleDateFormat in the China locale and the device's
 * default time zone.
 */
package cc.galbetro.qqgpc_android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Epoch milliseconds as "yyyy-MM-dd HH:mm".
     */
    public static String format(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String format(String pattern, long time) {
        // SimpleDateFormat is not thread-safe, so a new formatter per call keeps callers
        // independent.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
