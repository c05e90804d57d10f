/*
 * Exercises the product and course lists. The tests page home's family activities through a failed
 * next page, run a keyword search and three filter popups, and open details by tapping rows. They
 * reload a first page that failed by tapping its failure row. They check which rows four list
 * screens open for bans that have begun, ended, not begun or are absent. The opened helper
 * replaces a screen's data with five built rows and records, per tap, whether any screen started.
 * The Rows helpers read items, find the popup, tap rows and compare the shown ids.
 */
package cc.galbetro.qqgpc_android.ui.activity.product;

import static cc.galbetro.qqgpc_android.Rows.items;
import static cc.galbetro.qqgpc_android.Rows.popup;
import static cc.galbetro.qqgpc_android.Rows.shows;
import static cc.galbetro.qqgpc_android.Rows.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.ui.activity.common.MainActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.SearchActivity;
import cc.galbetro.qqgpc_android.ui.activity.educate.CourseListActivity;
import cc.galbetro.qqgpc_android.ui.activity.educate.OrganizerListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivityTest extends AppTest {

    /**
     * Opens a filter popup, taps the given position in its list, and checks the label that echoes
     * the choice. The list's reload is checked afterwards by the shows call.
     */
    private static void choose(Activity screen, int filter, int position, int label, String text) {
        click(screen, filter);
        tap(popup().findViewById(R.id.rv_list), position);
        assertEquals(text, text(screen, label));
    }

    /** Home's family activities: two pages, a keyword search from page 2, the filters, and taps. */
    @Test
    public void familyActivitiesPageSearchFilterAndOpen() {
        MainActivity main = start(MainActivity.class);
        RecyclerView home = main.findViewById(R.id.rv_list);
        // Home counts as ready once it has more than six rows. Row 0 holds the entry buttons used
        // here and at the end.
        waitUntil(() -> home.getAdapter().getItemCount() > 6);
        row(home, 0).findViewById(R.id.ll_family_activity).performClick();
        ProductListActivity screen = startNext(ProductListActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        waitUntil(() -> items(list).size() == 10);
        // Called with 9, the last row of a first page of ten. The list then reaches twelve items,
        // so the second page holds two.
        nextPageFailsThenComes(list, 9);
        waitUntil(() -> items(list).size() == 12);
        // f11 lands at index 10, the first item of the second page. Its row shows the masking
        // view, and tapping it opens nothing.
        assertEquals("f11", items(list).get(10).getId());
        assertEquals(View.VISIBLE, row(list, 10).findViewById(R.id.ll_masking).getVisibility());
        tap(list, 10);
        assertNull(shadowOf(screen).getNextStartedActivity());

        EditText box = screen.findViewById(R.id.et_search);
        box.setText("亲子");
        // The search runs on the IME search action rather than on typing, and eight of the twelve
        // rows match.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(list, "f02 f03 f05 f06 f08 f09 f11 f12");
        // The box is emptied before the filters, whose results are compared below.
        box.setText("");
        // The filters stack. The age choice leaves four rows, the order at position 2 sorts those
        // four as f08 f02 f07 f01, and the type at position 1 narrows them to f01.
        choose(screen, R.id.ll_filter, 2, R.id.tv_filter, "0～3岁");
        shows(list, "f01 f02 f07 f08");
        choose(screen, R.id.ll_order, 2, R.id.tv_order, "价格最低");
        shows(list, "f08 f02 f07 f01");
        choose(screen, R.id.ll_type, 1, R.id.tv_type, "户外探索");
        shows(list, "f01");
        tap(list, 0);
        // A tap on an ordinary row starts the detail screen with the id in the productId extra.
        assertEquals("f01", nextStarted(ProductInfoActivity.class).getStringExtra("productId"));

        // The home screen is still open behind the list, so its product entry is clicked too. That
        // list opens on p01 with ten items.
        row(home, 0).findViewById(R.id.ll_product).performClick();
        RecyclerView products = startNext(ProductListActivity.class).findViewById(R.id.rv_list);
        waitUntil(() -> items(products).size() == 10 && items(products).get(0).getId().equals("p01"));
    }

    /** Which rows open (o): banned since yesterday, till tomorrow, till yesterday, from tomorrow, never. */
    private static String opened(Activity screen) {
        // Five ban windows around now, in milliseconds since the epoch. A null end leaves the ban
        // open and a null begin means no ban. The expected taps are blocked, blocked, opened,
        // opened, opened.
        long now = System.currentTimeMillis(), day = 86_400_000L;
        Long[][] bans = {{now - day, null}, {now - day, now + day}, {now - 2 * day, now - day}, {now + day, null}, {null, null}};
        List<ActivityBean> rows = new ArrayList<>();
        for (Long[] ban : bans) {
            ActivityBean item = new ActivityBean();
            // Type 3, price 10 and status 1 are the same on every row, so only the ban dates
            // differ between taps.
            item.setProductType(3);
            item.setPrice(10.0);
            item.setStatus(1);
            // Each date goes in as its millisecond count written as a decimal string.
            item.setBeginForbiddenDate(ban[0] == null ? null : "" + ban[0]);
            item.setEndForbiddenDate(ban[1] == null ? null : "" + ban[1]);
            rows.add(item);
        }
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // Waiting for the screen's own first load keeps it from replacing the rows set next. A
        // search screen is not waited on, since its list may stay empty.
        waitUntil(() -> screen instanceof SearchActivity || !items(list).isEmpty());
        ((BaseQuickAdapter<ActivityBean, ?>) list.getAdapter()).setNewData(rows);
        StringBuilder opened = new StringBuilder();
        for (int i = 0; i < bans.length; i++) {
            tap(list, i);
            // Robolectric's getNextStartedActivity also removes the start it returns, so each tap
            // is judged on its own.
            opened.append(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null ? '-' : 'o');
        }
        return opened.toString();
    }

    /** A first page that fails to load shows so in the list, and a tap there loads it. */
    @Test
    public void failedFirstPageRetriesOnTap() {
        Context app = RuntimeEnvironment.getApplication();
        // Both screens start with the network off, so each first page fails and leaves a failure
        // view in its list.
        network(false);
        RecyclerView products = start(ProductListActivity.class,
                new Intent(app, ProductListActivity.class).putExtra("producttype", "3")).findViewById(R.id.rv_list);
        RecyclerView courses = start(CourseListActivity.class,
                new Intent(app, CourseListActivity.class).putExtra("subject", "美术")).findViewById(R.id.rv_list);
        View productsFailed = failedLoad(products);
        View coursesFailed = failedLoad(courses);
        network(true);
        // With the network back, clicking each failure view reloads it: ten products and two
        // courses for the subject.
        productsFailed.performClick();
        coursesFailed.performClick();
        waitUntil(() -> items(products).size() == 10 && items(courses).size() == 2);
    }

    /** The lists open an item unless its ban has begun and not ended. */
    @Test
    public void listsOpenOnlyItemsNotBanned() {
        Context app = RuntimeEnvironment.getApplication();
        // Product, course, search and organizer screens all give the same pattern, so they apply
        // the same ban rule to the same five rows.
        assertEquals("--ooo", opened(start(ProductListActivity.class,
                new Intent(app, ProductListActivity.class).putExtra("producttype", "3"))));
        assertEquals("--ooo", opened(start(CourseListActivity.class,
                new Intent(app, CourseListActivity.class).putExtra("subject", "美术"))));
        assertEquals("--ooo", opened(start(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("findType", "findYearCard"))));
        assertEquals("--ooo", opened(start(OrganizerListActivity.class,
                new Intent(app, OrganizerListActivity.class).putExtra("organizerid", "org5").putExtra("prdTp", 3))));
    }
}
