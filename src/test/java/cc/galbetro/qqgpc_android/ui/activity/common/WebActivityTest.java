/*
 * Checks the three ways WebActivity gets its page. The user agreement, opened from the
 * registration screen, loads from the app's assets. About us, opened from the Mine tab, loads from
 * the server. A URL passed in the url extra loads as given, and its page title replaces the title
 * bar text. BannerInfoActivity is then started with the same extra and must load it into its own
 * web view. loaded reads the last URL a WebView was told to load, through its Robolectric shadow.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.ui.activity.user.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

public class WebActivityTest extends AppTest {

    private static String loaded(Activity screen, int id) {
        return shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl();
    }

    /** The user agreement from the app's assets, about us from the web host, a link with its page's title. */
    @Test
    public void webPagesShowTheAgreementAboutUsAndLinks() throws IOException {
        click(start(RegisterActivity.class), R.id.tv_user_deal);
        WebActivity agreement = startNext(WebActivity.class);
        assertEquals("用户协议", text(agreement, R.id.titlebar_tv));
        String asset = "file:///android_asset/page/html/user_agreement.html";
        assertEquals(asset, loaded(agreement, R.id.web_view));
        assertTrue(agreement.getAssets().open(asset.substring(22)).read() > 0);

        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_mine);
        click(main, R.id.ll_about_us);
        WebActivity about = startNext(WebActivity.class);
        assertEquals("关于我们", text(about, R.id.titlebar_tv));
        assertEquals(server.baseUrl() + "/m_about_us_app.html", loaded(about, R.id.web_view));

        String link = server.baseUrl() + "/activity_details.html?id=v01";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", link);
        WebActivity page = start(WebActivity.class, intent);
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(link, loaded(page, R.id.web_view));
        // The shadow's chrome client is called directly, as a real page would, and the title it
        // gets must land in the title bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "星空亲子乐园");
        assertEquals("星空亲子乐园", text(page, R.id.titlebar_tv));

        // setClass reuses the same intent, so the banner screen gets the same url extra.
        BannerInfoActivity banner = start(BannerInfoActivity.class, intent.setClass(main, BannerInfoActivity.class));
        assertEquals(link, loaded(banner, R.id.wv_content));
    }
}
