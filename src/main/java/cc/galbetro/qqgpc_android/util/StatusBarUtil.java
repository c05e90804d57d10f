/*
 * setColor paints the status bar a solid colour darkened towards black, and StatusBarLightMode
 * switches its icons to dark. Each does nothing below the API level it needs.
 */
package cc.galbetro.qqgpc_android.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Colours the status bar (API 21+). alpha 0-255 darkens the colour towards black; 0 keeps it.
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // a is the fraction of each channel kept: alpha 0 keeps 1, 255 gives 0 (black), and 51
        // gives 0.8, so red 200 becomes (int)(160 + 0.5) = 160.
        float a = 1 - alpha / 255f;
        Window window = activity.getWindow();
        // The translucent flag has to be cleared and system bar backgrounds drawn for
        // setStatusBarColor to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Color.rgb makes the result opaque, so any alpha in color is dropped.
        window.setStatusBarColor(Color.rgb((int) (Color.red(color) * a + 0.5f),
                (int) (Color.green(color) * a + 0.5f), (int) (Color.blue(color) * a + 0.5f)));
    }

    /**
     * Dark status-bar icons for a light status bar (API 23+).
     */
    public static void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR-ing keeps the flags already set on the decor view.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
