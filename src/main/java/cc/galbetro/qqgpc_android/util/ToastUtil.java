/*
 * Shows a short toast with the application context, so it needs no activity; like any Toast call
 * it must run on a thread with a Looper, normally the main thread.
 */
package cc.galbetro.qqgpc_android.util;

import android.widget.Toast;

import cc.galbetro.qqgpc_android.App;

public class ToastUtil {

    public static void showToast(String text) {
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
