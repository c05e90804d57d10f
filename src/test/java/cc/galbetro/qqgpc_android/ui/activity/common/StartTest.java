/*
 * Drives the launch flow under Robolectric through the AppTest helpers start, startNext,
 * nextStarted, settle and waitUntil, so the order of calls follows the order in which screens
 * open. The first test goes from the splash screen into MainActivity and waits for the home list
 * and city label to fill. The second lets MainActivity store an ad image URL in SPUtils first. It
 * then checks the splash's location permission request and the fix it saves. Last, it checks the
 * three ways the cached ad hands over to MainActivity: by itself, by skip, or by tapping its
 * image.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.Constant;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.util.SPUtils;

import com.amap.api.location.AMapLocation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class StartTest extends AppTest {

    /** The launcher screen leads to the main screen, whose home tab shows the stand-in's data. */
    @Test
    public void launcherOpensMainWithHomeData() {
        start(SplashActivity.class);
        settle();
        // settle runs first so the splash has had time to launch its successor before startNext
        // takes it.
        MainActivity main = startNext(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.rv_list);
        // The adapter fills asynchronously, so the test polls instead of asserting at once.
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
        TextView city = main.findViewById(R.id.tv_city);
        // contains rather than equals, so extra text around the city name does not fail the check.
        assertTrue(city.getText().toString().contains("杭州"));
    }

    /**
     * The splash asks for location and keeps a fix; the ad MainActivity cached shows with its
     * countdown and ends in the main screen, by itself, by "skip", or with its link when tapped.
     */
    @Test
    public void splashKeepsTheFixAndShowsTheCachedAd() {
        start(MainActivity.class);
        // Starting MainActivity is what puts a value under Constant.ADIMGURL; without it the
        // splash has no cached ad, and the visibility wait below would never end.
        waitUntil(() -> !"".equals(SPUtils.get(RuntimeEnvironment.getApplication(), Constant.ADIMGURL, "")));

        SplashActivity splash = start(SplashActivity.class);
        assertTrue(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // The fix is built by hand and fed straight into the splash's listener, so no location
        // service runs; error code 0 marks it as a success.
        AMapLocation fix = new AMapLocation("");
        fix.setErrorCode(0);
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        fix.setCity("杭州市");
        splash.mLocationListener.onLocationChanged(fix);
        // The listener stores each value as a string under the keys latitute, longitude and
        // location, so 30.25 reads back as "30.25".
        assertEquals("30.25", SPUtils.get(splash, "latitute", ""));
        assertEquals("120.15", SPUtils.get(splash, "longitude", ""));
        assertEquals("杭州市", SPUtils.get(splash, "location", ""));

        View ad = splash.findViewById(R.id.rl_show_ad);
        TextView time = splash.findViewById(R.id.tv_time);
        waitUntil(() -> ad.getVisibility() == View.VISIBLE);
        // The countdown starts at 3 and must tick to 2 before the splash finishes by itself and
        // opens MainActivity.
        assertEquals("3", time.getText().toString());
        waitUntil(() -> time.getText().toString().equals("2"));
        waitUntil(splash::isFinishing);
        nextStarted(MainActivity.class);

        // A fresh splash for each case, since the previous one has finished.
        splash = start(SplashActivity.class);
        View skip = splash.findViewById(R.id.ll_jump);
        waitUntil(() -> skip.isShown());
        skip.performClick();
        nextStarted(MainActivity.class);

        splash = start(SplashActivity.class);
        View image = splash.findViewById(R.id.iv_ad_img);
        waitUntil(() -> image.isShown());
        image.performClick();
        // The ad link is built from the server's base URL; MainActivity is taken first, then the
        // WebActivity that received the link as its URL_NAME extra.
        String link = server.baseUrl() + "/activity_details.html?id=v01";
        startNext(MainActivity.class);
        assertEquals(link, nextStarted(WebActivity.class).getStringExtra(WebActivity.URL_NAME));
    }
}
