/*
 * Starts a map app on an address only when that app is installed. Both public methods URL-encode
 * the address, name this app's package as the source, and go through open. open restricts the view
 * intent to the given package and checks resolveActivity first, so a missing app shows the toast
 * instead of an ActivityNotFoundException.
 */
package cc.galbetro.qqgpc_android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a map app on an address; a toast says so when the app is not installed.
 */
public class MapUtils {

    public static void openBaiduMap(Context context, String address) {
        open(context, "com.baidu.BaiduMap", "baidumap://map/geocoder?src=" + context.getPackageName()
                + "&address=" + Uri.encode(address), "您还没有安装百度地图");
    }

    public static void openAMap(Context context, String address) {
        open(context, "com.autonavi.minimap", "androidamap://poi?sourceApplication=" + context.getPackageName()
                + "&keywords=" + Uri.encode(address) + "&dev=0", "您还没有安装高德地图");
    }

    private static void open(Context context, String pkg, String uri, String notInstalled) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtil.showToast(notInstalled);
        }
    }
}
