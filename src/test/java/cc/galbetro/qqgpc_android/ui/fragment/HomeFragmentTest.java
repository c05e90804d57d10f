/*
 * Exercises the home tab of MainActivity against the test server: the first load, a cached load
 * with the network off, taps that open other screens, picking a city, and the message entry
 * points. rows reads the home list's adapter data and ids flattens it to one string, each header
 * as "|" and each item as its id, so a whole section layout compares in one assertion. tab looks
 * up an attached fragment by type, and opened checks which screen started next and returns one of
 * its string extras.
 */
package cc.galbetro.qqgpc_android.ui.fragment;

import static cc.galbetro.qqgpc_android.Rows.im;
import static cc.galbetro.qqgpc_android.Rows.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.HomeBean;
import cc.galbetro.qqgpc_android.db.DBManager;
import cc.galbetro.qqgpc_android.ui.activity.card.ActionInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.CityChangeActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.MainActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.SearchActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.WebActivity;
import cc.galbetro.qqgpc_android.ui.activity.educate.CourseInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.educate.CourseListActivity;
import cc.galbetro.qqgpc_android.ui.activity.educate.CourseTypeListActivity;
import cc.galbetro.qqgpc_android.ui.activity.im.ConversationActivity;
import cc.galbetro.qqgpc_android.ui.activity.im.SubConversationListActivtiy;
import cc.galbetro.qqgpc_android.ui.activity.product.ProductInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.product.ProductListActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;
import cc.galbetro.qqgpc_android.util.SPUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class HomeFragmentTest extends AppTest {

    @SuppressWarnings("unchecked")
    private static List<HomeBean> rows(Activity main) {
        RecyclerView list = main.findViewById(R.id.rv_list);
        return ((BaseQuickAdapter<HomeBean, ?>) list.getAdapter()).getData();
    }

    /** The item ids of the sections, with a "|" for each section header. */
    private static String ids(Activity main) {
        StringBuilder ids = new StringBuilder();
        for (HomeBean row : rows(main)) {
            // Two sections of four items each give "| v01 v02 v03 v04 | f01 p01 f02 p02": ten
            // rows, headers included.
            ids.append(ids.length() == 0 ? "" : " ").append(row.isHeader ? "|" : row.t.getId());
        }
        return ids.toString();
    }

    private static <T> T tab(MainActivity main, Class<T> type) {
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // The error names the fragment type that was not attached.
        throw new AssertionError(type.getSimpleName());
    }

    private static String opened(Class<? extends Activity> screen, String extra) {
        return nextStarted(screen).getStringExtra(extra);
    }

    /**
     * The view is tapped first, so the intent checked is the one this tap started.
     */
    private static String opened(View tapped, Class<? extends Activity> screen, String extra) {
        tapped.performClick();
        return opened(screen, extra);
    }

    /** Cached venues first (decimals and type kept, a tap opens one), then the stand-in's sections, ads, notices and courses; a pull reloads. */
    @Test
    public void homeShowsTheCacheFirstThenTheStandInsSections() {
        MainActivity first = start(MainActivity.class);
        // Ten rows: two section headers and eight items.
        waitUntil(() -> rows(first).size() == 10);
        assertEquals("| v01 v02 v03 v04 | f01 p01 f02 p02", ids(first));
        assertEquals("杭州市", text(first, R.id.tv_city));
        // The first start stores its venues locally; they are read back under
        // HomeFragment.FROMTYPE to check that decimal fields survive.
        DBManager db = new DBManager(first);
        ActivityBean cached = db.findAllActivits(HomeFragment.FROMTYPE).get(0);
        db.closeDb();
        assertEquals(4.8, cached.getScore().doubleValue(), 1e-6);
        ActivityBean live = rows(first).get(1).t;
        // Latitude and longitude are compared with data row 1, the first venue after the header,
        // to a 1e-9 tolerance.
        assertEquals(live.getLatitude().doubleValue(), cached.getLatitude().doubleValue(), 1e-9);
        assertEquals(live.getLongitude().doubleValue(), cached.getLongitude().doubleValue(), 1e-9);

        // With the network off, a fresh MainActivity is expected to show just the stored venue
        // section.
        network(false);
        MainActivity main = start(MainActivity.class);
        settle();
        assertEquals("| v01 v02 v03 v04", ids(main));
        RecyclerView list = main.findViewById(R.id.rv_list);
        // Adapter position 2 is data index 1, the first venue, because the list's own header row
        // sits at position 0.
        assertEquals("星空亲子乐园", text(row(list, 2), R.id.tv_name));
        tap(list, 2); // a cached row keeps its type, so it opens its screen
        assertEquals("v01", opened(ActionInfoActivity.class, "activityId"));

        network(true);
        // onRefresh on the home fragment plays the part of a pull once the network is back.
        tab(main, HomeFragment.class).onRefresh();
        waitUntil(() -> rows(main).size() == 10);
        View head = row(list, 0);
        // Row 0 is the header holding the text-notice flipper, which fills with three notices.
        waitUntil(() -> ((ViewGroup) head.findViewById(R.id.vf_text_ad)).getChildCount() == 3);
        assertEquals(View.VISIBLE, head.findViewById(R.id.iv_ad2).getVisibility());
        // The footer is the last adapter position and carries the course list.
        View foot = row(list, list.getAdapter().getItemCount() - 1);
        waitUntil(() -> ((RecyclerView) foot.findViewById(R.id.rv_footer_course)).getAdapter().getItemCount() == 10);
    }

    /** Each tap on the home tab opens the screen its code names; a section header does nothing. */
    @Test
    public void eachHomeTapOpensItsScreen() {
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> rows(main).size() == 10);
        RecyclerView list = main.findViewById(R.id.rv_list);
        // Position 1 is data index 0, the first section header, so no screen may start.
        tap(list, 1);
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(list, 2);
        assertEquals("v01", opened(ActionInfoActivity.class, "activityId"));
        // Position 8 is data index 7, which ids puts at p01.
        tap(list, 8);
        assertEquals("p01", opened(ProductInfoActivity.class, "productId"));

        View head = row(list, 0);
        assertEquals("v02", opened(head.findViewById(R.id.iv_ad1), ActionInfoActivity.class, "activityId"));
        assertEquals("p01", opened(head.findViewById(R.id.iv_ad2), ProductInfoActivity.class, "productId"));
        ViewGroup notices = head.findViewById(R.id.vf_text_ad);
        assertEquals("v01", opened(notices.getChildAt(0), ActionInfoActivity.class, "activityId"));
        assertEquals("f01", opened(notices.getChildAt(1), ProductInfoActivity.class, "productId"));
        // The notice and banner entries that open a web page pass this page with the item id
        // appended as the url.
        String page = server.baseUrl() + "/activity_details.html?id=";
        assertEquals(page + "c01", opened(notices.getChildAt(2), WebActivity.class, "url"));
        View banner = ((ViewGroup) head.findViewById(R.id.bv_banner)).getChildAt(0);
        assertEquals(page + "v01", opened(banner, WebActivity.class, "url"));
        assertEquals("4", opened(head.findViewById(R.id.ll_product), ProductListActivity.class, "producttype"));
        assertEquals("3", opened(head.findViewById(R.id.ll_family_activity), ProductListActivity.class, "producttype"));
        // An empty extra name is passed just to check that the course type list started.
        opened(head.findViewById(R.id.ll_education), CourseTypeListActivity.class, "");
        assertEquals("findYearCard", opened(main.findViewById(R.id.tv_search), SearchActivity.class, "findType"));

        View foot = row(list, list.getAdapter().getItemCount() - 1);
        tap(foot.findViewById(R.id.rv_footer_course), 0);
        assertEquals("c01", opened(CourseInfoActivity.class, "productId"));
        RecyclerView menu = foot.findViewById(R.id.rv_course_menu);
        tap(menu, 0);
        assertEquals("美术", opened(CourseListActivity.class, "subject"));
        // The eighth menu entry opens the type list instead of a subject list.
        tap(menu, 7);
        nextStarted(CourseTypeListActivity.class);
    }

    /** A city picked from the stand-in's list is kept, and the home and year-card tabs reload for it. */
    @Test
    public void aPickedCityReloadsHomeAndYearCardTabs() {
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> rows(main).size() == 10);
        // Visiting the year-card tab first attaches its fragment, so tab can find it after the
        // city changes.
        click(main, R.id.rb_card);
        click(main, R.id.rb_home);
        click(main, R.id.tv_city);
        CityChangeActivity cities = startNext(CityChangeActivity.class);
        RecyclerView list = cities.findViewById(R.id.rv_list);
        // The city list is expected to hold three cities, the second of which is picked.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("上海市", text(row(list, 1), R.id.tv_city_name));
        tap(list, 1);
        // The pick is stored by SPUtils under default_location and shown in the home title.
        assertEquals("上海市", SPUtils.get(main, "default_location", ""));
        assertEquals("上海市", text(main, R.id.tv_city));
        // The home sections reload with the new city's venues.
        waitUntil(() -> ids(main).startsWith("| v21 v22 v23 |"));
        click(main, R.id.rb_card);
        List<?> cards = ((BaseQuickAdapter<?, ?>) ((RecyclerView) tab(main, YearCardFragment.class)
                .getView().findViewById(R.id.rv_list)).getAdapter()).getData();
        // The year-card list reloads for that city with v23 first.
        waitUntil(() -> cards.size() == 3 && ((ActivityBean) cards.get(0)).getId().equals("v23"));
    }

    /** The message icon and the customer-service buttons open the IM screens, or ask to log in. */
    @Test
    public void messagesOpenTheImScreensOnceLoggedIn() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.iv_message);
        // Logged out, the message icon opens a dialog whose confirm button leads to the login
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        nextStarted(LoginActivity.class);

        logIn("13800000000", "demo1234");
        click(main, R.id.iv_message);
        assertEquals("消息", text(im(SubConversationListActivtiy.class), R.id.titlebar_tv));
        // One intent is reused, and putExtra overwrites producttype before the second start.
        Intent products = new Intent(main, ProductListActivity.class);
        click(start(ProductListActivity.class, products.putExtra("producttype", "3")), R.id.iv_kefu);
        // Each entry point opens a chat with its own target id and title.
        assertChat("a442e808f008410fa03c8e431025278f", "亲子活动客服");
        click(start(ProductListActivity.class, products.putExtra("producttype", "4")), R.id.iv_kefu);
        assertChat("7a771702bc554c608fcd6313bb3025de", "独家产品客服");
        click(start(CourseTypeListActivity.class), R.id.iv_kefu);
        assertChat("265e19626f2445ebb88b376aee3fcccd", "教育机构客服");
    }

    /**
     * The chat's target is read from the targetId query parameter of the intent's data URI.
     */
    private static void assertChat(String target, String title) {
        ConversationActivity chat = im(ConversationActivity.class);
        assertEquals(title, text(chat, R.id.titlebar_tv));
        assertEquals(target, chat.getIntent().getData().getQueryParameter("targetId"));
    }
}
