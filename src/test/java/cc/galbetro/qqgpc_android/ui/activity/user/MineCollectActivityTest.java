/*
 * Checks collecting from the three detail screens and how the collections list follows. The
 * collections screen is started first and kept open while each detail's collect button is tapped,
 * so its list is seen reloading after every change. collectButton reduces the button to an icon
 * name plus its label for one comparison, and collected counts adapter data. Rows are then tapped
 * to open the matching detail screens, and uncollecting from one of them shrinks the list.
 */
package cc.galbetro.qqgpc_android.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.ui.activity.card.ActionInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.card.DetailScreens;
import cc.galbetro.qqgpc_android.ui.activity.educate.CourseInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.product.ProductInfoActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;

public class MineCollectActivityTest extends DetailScreens {

    /** The collect button as the user sees it: icon and text. */
    private static String collectButton(Activity detail) {
        // getCreatedFromResId gives the resource the drawable was made from; any icon other than
        // the two known ones shows as "?".
        int icon = shadowOf(((ImageView) detail.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId();
        return (icon == R.mipmap.collect ? "collect " : icon == R.mipmap.collect_no ? "collect_no " : "? ") + text(detail, R.id.tv_collect);
    }

    /** The rows shown; the empty view, shown while there are none, is not one. */
    private static int collected(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void collectOnEachDetailListsInMineAndUncollects() {
        logIn("13800000000", "demo1234");
        MineCollectActivity mine = start(MineCollectActivity.class);
        RecyclerView list = mine.findViewById(R.id.rv_list);
        // All three detail screens are opened before any tap, so each is checked from its
        // uncollected state.
        Activity[] details = {
                openDetail(ActionInfoActivity.class, ActionInfoActivity.ACTIVITYID, "v01"),
                openDetail(CourseInfoActivity.class, CourseInfoActivity.PRODUCTID, "c02"),
                openDetail(ProductInfoActivity.class, ProductInfoActivity.PRODUCTID, "f01")};
        for (int i = 0; i < details.length; i++) {
            Activity detail = details[i];
            assertEquals("collect_no 收藏", collectButton(detail));
            click(detail, R.id.ll_collect);
            waitUntil(() -> "收藏成功".equals(lastToast()));
            assertEquals("collect 已收藏", collectButton(detail));
            // CollectionRefresh reloads my collections: the latest first
            int collected = i + 1;
            waitUntil(() -> collected(list) == collected);
        }
        // Newest first: row 0 is the product collected last and row 2 the venue collected first.
        row(list, 0).performClick();
        nextStarted(ProductInfoActivity.class);
        row(list, 1).performClick();
        nextStarted(CourseInfoActivity.class);
        row(list, 2).performClick();
        ActionInfoActivity venue = startNext(ActionInfoActivity.class);
        // The reopened venue screen must load its collected state before the button is tapped
        // again.
        waitUntil(() -> text(venue, R.id.tv_collect).equals("已收藏"));
        click(venue, R.id.ll_collect);
        waitUntil(() -> "取消收藏".equals(lastToast()));
        assertEquals("collect_no 收藏", collectButton(venue));
        // Uncollecting drops the list from three rows to two.
        waitUntil(() -> collected(list) == 2);
    }

    /** Logged out, the stand-in flags nothing collected, and collecting asks to log in. */
    @Test
    public void collectingNeedsLogin() {
        // No logIn here, so the detail screen is opened logged out.
        ActionInfoActivity venue = openDetail(ActionInfoActivity.class, ActionInfoActivity.ACTIVITYID, "v01");
        assertEquals("collect_no 收藏", collectButton(venue));
        click(venue, R.id.ll_collect);
        waitUntil(() -> "账号信息异常,请重新登录".equals(lastToast()));
        nextStarted(LoginActivity.class);
        // The refused tap leaves the button unchanged.
        assertEquals("collect_no 收藏", collectButton(venue));
    }
}
