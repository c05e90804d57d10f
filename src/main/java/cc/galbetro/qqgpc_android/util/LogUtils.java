/*
 * Sends messages to android.util.Log at debug or error level, with the caller's tag or, for the
 * one-argument e, the fixed TAG.
 */
package cc.galbetro.qqgpc_android.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "qqgpc";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
