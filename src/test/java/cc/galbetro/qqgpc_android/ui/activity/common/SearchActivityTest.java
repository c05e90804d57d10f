/*
 * Tests the search screen opened from home. It first runs a keyword search over year cards across
 * two pages, then searches of the activity and interest-class types picked from the type popup,
 * tapping each result to open its detail. search chooses a type through the popup only when an
 * item id is given, then types the keyword and fires the keyboard's search action. The test ends
 * by checking that the search button on the course-type list opens the screen with 兴趣班 already
 * chosen.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import static cc.galbetro.qqgpc_android.Rows.items;
import static cc.galbetro.qqgpc_android.Rows.popup;
import static cc.galbetro.qqgpc_android.Rows.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.ui.activity.card.ActionInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.educate.CourseInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.educate.CourseTypeListActivity;
import cc.galbetro.qqgpc_android.ui.activity.product.ProductInfoActivity;

import org.junit.Test;

public class SearchActivityTest extends AppTest {

    private static void search(SearchActivity screen, int type, String keyword) {
        // A type of 0 keeps the type already selected; otherwise the popup item with that view id
        // is tapped.
        if (type != 0) {
            click(screen, R.id.ll_search_type);
            popup().findViewById(type).performClick();
        }
        EditText box = screen.findViewById(R.id.et_search);
        box.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search key,
        // which starts the query.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** From home: year cards by keyword over two pages, then activities and classes from the type popup. */
    @Test
    public void searchByTypeAndKeywordPagesAndOpensTheDetail() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_search);
        SearchActivity screen = startNext(SearchActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        assertEquals("年卡", text(screen, R.id.tv_SearchType));
        search(screen, 0, "亲子");
        waitUntil(() -> items(list).size() == 10);
        nextPageFailsThenComes(list, 9);
        // The second page, driven from row 9 after one failed try, brings the list to 17.
        waitUntil(() -> items(list).size() == 17);
        tap(list, 0);
        nextStarted(ActionInfoActivity.class);

        search(screen, R.id.tv_pop_activity, "乌镇");
        assertEquals("活动", text(screen, R.id.tv_SearchType));
        // The same list view is reused, and each new search replaces the earlier results, so the
        // size is waited for again.
        waitUntil(() -> items(list).size() == 1);
        tap(list, 0);
        assertEquals("p12", nextStarted(ProductInfoActivity.class).getStringExtra("productId"));

        search(screen, R.id.tv_pop_interesting, "书法");
        waitUntil(() -> items(list).size() == 2);
        tap(list, 0);
        // Either matching course may come first, so the id is checked against both c03 and c04.
        assertTrue(nextStarted(CourseInfoActivity.class).getStringExtra("productId").matches("c0[34]"));

        click(start(CourseTypeListActivity.class), R.id.tv_search);
        assertEquals("兴趣班", text(startNext(SearchActivity.class), R.id.tv_SearchType));
    }
}
