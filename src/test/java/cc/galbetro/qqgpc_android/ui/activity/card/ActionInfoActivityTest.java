/*
 * Exercises the venue detail screen ActionInfoActivity against the test backend: the fields it
 * fills, its web and comment tabs, and its banner, phone, map and buy-card actions. It also covers
 * the nearby popup that leads to child venues. Each test opens a venue by id through openDetail,
 * then drives views and reads the outcome from dialogs, popups, toasts and the next started
 * activity. Venues v01 and v02 have child venues in the nearby list and v03 has none. The buy-card
 * prompt is shown per screen instance, so a fresh opening of the same venue prompts again.
 */
package cc.galbetro.qqgpc_android.ui.activity.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.ui.activity.common.BigImageActivity;
import cc.galbetro.qqgpc_android.util.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class ActionInfoActivityTest extends DetailScreens {

    @Test
    public void venueShowsItsPartsAndLeadsOn() {
        // Stores a location under the keys the screen reads, so the distance label has a value to
        // show.
        SPUtils.put(RuntimeEnvironment.getApplication(), "latitute", "30.2741");
        SPUtils.put(RuntimeEnvironment.getApplication(), "longitude", "120.1551");
        ActionInfoActivity venue = openDetail(ActionInfoActivity.class, ActionInfoActivity.ACTIVITYID, "v01");
        assertEquals("星空亲子乐园", text(venue, R.id.tv_name));
        assertEquals("0571-81234567", text(venue, R.id.tv_mobile));
        assertEquals("西湖区文三路100号", text(venue, R.id.tv_location));
        assertEquals("4.8", text(venue, R.id.tv_score));
        // Only the format is checked: a leading space, the prefix, a decimal number and km. The
        // figure itself comes from the distance computation.
        assertTrue(text(venue, R.id.tv_distance).matches(" 距离您\\d+\\.\\d+km"));
        // The label container holds one child per label of v01, three here.
        assertEquals(3, ((ViewGroup) venue.findViewById(R.id.fl_lables)).getChildCount());
        // The nearby entry is visible because v01 has child venues.
        assertEquals(View.VISIBLE, venue.findViewById(R.id.ll_find_round_place).getVisibility());

        // the tabs: two web pages from the web host and the venue's comments
        assertEquals(Arrays.asList("/activity_details_app.html?type=1&id=v01", "/activity_details_app.html?type=2&id=v01"), webTabs(venue));
        // Turning to the last tab creates the comment list. Its rows arrive asynchronously, hence
        // the wait for three.
        RecyclerView comments = commentTab(venue);
        waitUntil(() -> comments.getAdapter().getItemCount() == 3);

        // banner tap: the big images from the first
        ((ViewPager) venue.findViewById(R.id.bv_banner)).getChildAt(0).performClick();
        // The first banner page opens BigImageActivity with a non-empty imglist extra.
        Intent big = nextStarted(BigImageActivity.class);
        assertTrue(big.getStringArrayListExtra("imglist").size() > 0);

        // phone: the confirm dialog, then the dialer
        click(venue, R.id.tv_mobile);
        // The phone number is the confirm dialog's title. Confirming starts ACTION_DIAL with a
        // tel: URI of that same number.
        assertEquals("0571-81234567", dialogTitle());
        answer(true);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-81234567", dial.getDataString());

        // location: the map chooser; AMap installed opens it, Baidu missing says so
        ComponentName amap = new ComponentName("com.autonavi.minimap", "com.autonavi.minimap.Map");
        // Registers an activity in AMap's package with a VIEW filter on the androidamap scheme, so
        // the app finds the map installed. No Baidu entry is added, so that choice reports the app
        // as missing.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("androidamap");
        shadowOf(venue.getPackageManager()).addActivityIfNotPresent(amap);
        shadowOf(venue.getPackageManager()).addIntentFilterForActivity(amap, filter);
        click(venue, R.id.ll_location);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_gaode).performClick();
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is an androidamap poi URI carrying the URI-encoded venue address.
        assertTrue(map.getDataString().startsWith("androidamap://poi?"));
        assertTrue(map.getDataString().contains(android.net.Uri.encode("西湖区文三路100号")));
        click(venue, R.id.ll_location);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_baidu).performClick();
        assertEquals("您还没有安装百度地图", lastToast());

        // buy card: a venue with children first points to them (once), then the card page
        click(venue, R.id.tv_buy_card);
        // On a venue with children, the first buy tap shows the nearby prompt. Declining it lets
        // the second tap go straight to YearCardInfoActivity.
        answer(false);
        click(venue, R.id.tv_buy_card);
        nextStarted(YearCardInfoActivity.class);
    }

    @Test
    public void nearbyPopupOpensThePickedChild() {
        ActionInfoActivity venue = openDetail(ActionInfoActivity.class, ActionInfoActivity.ACTIVITYID, "v01");
        // Waits until the nearby popup holds v01's three child rows.
        View popup = openNearby(venue, 3);
        RecyclerView list = popup.findViewById(R.id.rv_child);
        // scrolling to the last row asks for the next page, which ends the list
        list.scrollToPosition(2);
        // Scrolling binds rows asynchronously, so the test waits until row 2 exists before
        // settling the next-page request it triggers.
        waitUntil(() -> list.findViewHolderForAdapterPosition(2) != null);
        settle();
        SwipeRefreshLayout refresh = popup.findViewById(R.id.srl_child);
        // After the next page ends the list, the refresh layout must still be enabled.
        assertTrue("pull to refresh stays on", refresh.isEnabled());
        // Picking the third row and confirming opens another ActionInfoActivity for that child.
        // Its name starts with the parent's name followed by a dot.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        popup.findViewById(R.id.tv_child_confirm).performClick();
        ActionInfoActivity child = startNext(ActionInfoActivity.class);
        waitUntil(() -> text(child, R.id.tv_name).startsWith("星空亲子乐园·"));
    }

    /** The nearby popup lists on every opening; after visiting a branch the venue is still its own. */
    @Test
    public void nearbyListsAgainAndVenueKeepsItself() {
        ActionInfoActivity venue = openDetail(ActionInfoActivity.class, ActionInfoActivity.ACTIVITYID, "v02");
        // The same popup is opened twice: the first time a row is picked and then cancelled, the
        // second time a row is picked and confirmed. Each opening must load the two rows again, or
        // openNearby times out.
        for (int opening = 0; opening < 2; opening++) {
            View popup = openNearby(venue, 2);
            settle(); // the last row shows, so the next page is asked for and ends the list
            row(popup.findViewById(R.id.rv_child), 1).performClick();
            popup.findViewById(opening == 0 ? R.id.tv_child_cancel : R.id.tv_child_confirm).performClick();
        }
        // Only the confirm started a screen, so the next started activity is the branch.
        ActionInfoActivity branch = startNext(ActionInfoActivity.class);
        waitUntil(() -> text(branch, R.id.tv_name).equals("小小科学家探索馆·上城馆"));
        // Back on the original screen, the dialog still shows v02's own number, so visiting a
        // branch did not replace the venue's data.
        click(venue, R.id.tv_mobile);
        assertEquals("0571-81235678", dialogTitle());
    }

    /** Buying from a venue with children first points to them, once, unless they were viewed. */
    @Test
    public void childVenuePromptBeforeBuying() {
        ActionInfoActivity lone = openDetail(ActionInfoActivity.class, ActionInfoActivity.ACTIVITYID, "v03");
        // v03 has no children, so the nearby entry is hidden and buying goes straight to the card
        // page.
        assertEquals(View.GONE, lone.findViewById(R.id.ll_find_round_place).getVisibility());
        click(lone, R.id.tv_buy_card);
        nextStarted(YearCardInfoActivity.class);

        // A new screen for v01 prompts again, even though an earlier screen declined. Confirming
        // opens the nearby popup, taken as the latest popup window, with three rows.
        ActionInfoActivity parent = openDetail(ActionInfoActivity.class, ActionInfoActivity.ACTIVITYID, "v01");
        click(parent, R.id.tv_buy_card);
        assertTrue(dialogTitle().contains("查看附近场馆"));
        answer(true);
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_child);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        ActionInfoActivity viewed = openDetail(ActionInfoActivity.class, ActionInfoActivity.ACTIVITYID, "v01");
        // Viewing the children first suppresses the prompt on this screen.
        click(viewed, R.id.ll_find_round_place);
        click(viewed, R.id.tv_buy_card);
        nextStarted(YearCardInfoActivity.class);
    }
}
