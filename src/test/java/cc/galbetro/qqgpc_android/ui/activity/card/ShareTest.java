/*
 * Checks that each detail screen's share popup sends the expected page and title to each of three
 * platforms. shareEverywhere reopens the popup once per target, taps it, then reads the last
 * recorded ShareAction and the share listener's log line. expected builds the three matching
 * lines, adding the backend's base URL to relative paths. The year-card screen shares plain text
 * instead of a web page.
 */
package cc.galbetro.qqgpc_android.ui.activity.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.ui.activity.educate.CourseInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.product.ProductInfoActivity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ShareTest extends DetailScreens {

    /**
     * Shares through each target of the screen's share popup; returns what the Umeng stand-in got,
     * the page URL (or the text) and title, one line a target.
     */
    private static String shareEverywhere(Activity screen) {
        StringBuilder got = new StringBuilder();
        // The target order must match expected's platform order: moments, chat, then Weibo. The
        // popup is reopened for each target because a tap closes it.
        int[] targets = {R.id.iv_moments, R.id.iv_wechat, R.id.iv_weibo};
        for (int target : targets) {
            click(screen, R.id.ll_share);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(target).performClick();
            assertFalse(popup.isShowing());
            ShareAction share = ShareAction.getLastShare();
            // A share with no web object is a text share, so its line holds the text instead of
            // the URL and title.
            got.append(share.getPlatform()).append(' ').append(share.getWeb() == null ? share.getText()
                    : share.getWeb().getUrl() + " " + share.getWeb().getTitle()).append('\n');
            // the listener's result
            assertEquals("platform" + share.getPlatform(), ShadowLog.getLogsForTag("plat").get(0).msg);
            // Clears the log so the next target's listener line is again at index 0.
            ShadowLog.clear();
        }
        return got.toString();
    }

    private String expected(String page) {
        StringBuilder lines = new StringBuilder();
        for (SHARE_MEDIA platform : new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA}) {
            // A page starting with "/" is relative, so the base URL goes in front. For example,
            // "/activity_details.html?id=v01" followed by a space and the title becomes the base
            // URL, the path, a space and the title, once per platform.
            lines.append(platform).append(' ').append(page.startsWith("/") ? server.baseUrl() + page : page).append('\n');
        }
        return lines.toString();
    }

    @Test
    public void eachDetailSharesThroughThreeTargets() {
        assertEquals(expected("/activity_details.html?id=v01 星空亲子乐园"),
                shareEverywhere(openDetail(ActionInfoActivity.class, ActionInfoActivity.ACTIVITYID, "v01")));
        assertEquals(expected("/d_product_details.html?id=c02&targetType=2 创意素描·进阶精品班"),
                shareEverywhere(openDetail(CourseInfoActivity.class, CourseInfoActivity.PRODUCTID, "c02")));
        assertEquals(expected("/d_product_details.html?id=p01&targetType=4 千岛湖亲子两日游"),
                shareEverywhere(openDetail(ProductInfoActivity.class, ProductInfoActivity.PRODUCTID, "p01")));
        // YearCardInfoActivity needs no id extra, so it is started directly.
        assertEquals(expected("虫趣亲子分享"), shareEverywhere(start(YearCardInfoActivity.class)));
    }
}
