/*
 * Converts a density-independent pixel count to whole pixels from the application's display
 * metrics, dropping any fractional part.
 */
package cc.galbetro.qqgpc_android.util;

import android.util.TypedValue;

import cc.galbetro.qqgpc_android.App;

public class DimenUtils {
    public static int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, App.getContext().getResources().getDisplayMetrics());
    }
}
