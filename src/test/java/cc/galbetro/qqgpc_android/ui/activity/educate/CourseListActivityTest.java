/*
 * Covers course browsing from home's education entry. The path runs through a grid of seven
 * subjects, then a subject's course list filtered through area, sort and type popups, then a row
 * opening CourseInfoActivity. A second test reaches an organizer's course list from a course's
 * confirm screen. The Rows helpers tap, shows, popup and items drive and read the lists.
 * CountingList subclasses OrganizerListActivity to count getData calls, which lets the last test
 * check how BaseListActivity's load-more and refresh ask for pages.
 */
package cc.galbetro.qqgpc_android.ui.activity.educate;

import static cc.galbetro.qqgpc_android.Rows.items;
import static cc.galbetro.qqgpc_android.Rows.popup;
import static cc.galbetro.qqgpc_android.Rows.shows;
import static cc.galbetro.qqgpc_android.Rows.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.ui.activity.common.MainActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CourseListActivityTest extends AppTest {

    /** Home's education entry: subjects, then a subject's courses by area, sort and type, then one. */
    @Test
    public void subjectCoursesFilterAndOpen() {
        MainActivity main = start(MainActivity.class);
        RecyclerView home = main.findViewById(R.id.rv_list);
        waitUntil(() -> home.getAdapter().getItemCount() > 6);
        // Home's first row holds the education entry.
        row(home, 0).findViewById(R.id.ll_education).performClick();
        RecyclerView grid = startNext(CourseTypeListActivity.class).findViewById(R.id.rv_list);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size() == 7);
        tap(grid, 0);
        CourseListActivity screen = startNext(CourseListActivity.class);
        assertEquals("美术", text(screen, R.id.titlebar_tv));
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // Both courses of the subject, c01 then c02.
        shows(list, "c01 c02");

        click(screen, R.id.ll_area);
        RecyclerView areas = popup().findViewById(R.id.rv_list);
        // Area row 0 is the whole city and row 1 a district; the district keeps only c02, and row
        // 0 brings both back.
        assertEquals("杭州市", text(row(areas, 0), R.id.tv_text));
        assertEquals("上城区", text(row(areas, 1), R.id.tv_text));
        tap(areas, 1);
        shows(list, "c02");
        click(screen, R.id.ll_area);
        tap(popup().findViewById(R.id.rv_list), 0);
        shows(list, "c01 c02");
        click(screen, R.id.ll_order);
        // Sort option 2 is highest price first, which moves c02 ahead of c01.
        tap(popup().findViewById(R.id.rv_list), 2);
        assertEquals("价格最高", text(screen, R.id.tv_order));
        shows(list, "c02 c01");
        click(screen, R.id.ll_type);
        // Type option 2 keeps only c02.
        tap(popup().findViewById(R.id.rv_list), 2);
        assertEquals("创意素描", text(screen, R.id.tv_type));
        shows(list, "c02");
        tap(list, 0);
        // The course list passes the id as productId.
        assertEquals("c02", nextStarted(CourseInfoActivity.class).getStringExtra("productId"));
    }

    /** A course's confirm screen leads to its organizer's list, whose rows open their details. */
    @Test
    public void organizerListFromACourseConfirm() {
        logIn("13800000000", "demo1234");
        CourseInfoActivity course = start(CourseInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseInfoActivity.class).putExtra("productId", "c02"));
        waitUntil(() -> text(course, R.id.tv_name).length() > 0);
        click(course, R.id.tv_apply);
        // The organizer link on the confirm screen opens that organizer's list, titled with its
        // name.
        click(startNext(CourseOrderConfirmActivity.class), R.id.tv_coutse_organizer);
        OrganizerListActivity organizer = startNext(OrganizerListActivity.class);
        assertEquals("彩虹艺术教育", text(organizer, R.id.titlebar_tv));
        RecyclerView list = organizer.findViewById(R.id.rv_list);
        // All four of the organizer's courses; the last opens c04.
        shows(list, "c01 c02 c03 c04");
        tap(list, 3);
        assertEquals("c04", nextStarted(CourseInfoActivity.class).getStringExtra("productId"));
    }

    /** An organizer list that counts its loads, to see BaseListActivity's paging. */
    public static class CountingList extends OrganizerListActivity {
        /**
         * How many times getData ran; read by the paging test.
         */
        int loads;

        @Override
        protected void getData() {
            // Counted before delegating, so every request is seen whatever its outcome.
            loads++;
            super.getData();
        }
    }

    /** Load-more asks for the next page up to the last one, then ends without asking; a refresh starts over. */
    @Test
    public void pagingEndsAtTheLastPage() {
        // org6 with prdTp 4 yields 14 items: a page of ten, then a page of four.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountingList.class)
                .putExtra("organizerid", "org6").putExtra("organizername", "童游旅行社").putExtra("prdTp", 4);
        // setup runs the lifecycle through resume, which makes the first getData call.
        CountingList screen = Robolectric.buildActivity(CountingList.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeLayout);
        waitUntil(() -> items(list).size() == 10);
        screen.onLoadMoreRequested();
        waitUntil(() -> items(list).size() == 14);
        // Two loads so far: the first page on start and the second from load-more.
        assertEquals(2, screen.loads);
        // The second page was the last, so this request ends without calling getData and loads
        // stays 2.
        screen.onLoadMoreRequested();
        settle();
        assertEquals(2, screen.loads);
        // Swipe refresh stays enabled after paging ends, which the refresh below relies on.
        assertTrue(swipe.isEnabled());
        // Refresh reloads from page one, so the list drops back to ten and load-more works again,
        // making four loads in all.
        screen.onRefresh();
        waitUntil(() -> items(list).size() == 10);
        screen.onLoadMoreRequested();
        waitUntil(() -> items(list).size() == 14);
        assertEquals(4, screen.loads);
    }
}
