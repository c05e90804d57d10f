/*
 * Drives the product detail screen through the inherited helpers. It opens seeded products by id
 * and reads their labels, web tabs and comment list. It clicks the apply line once logged out and
 * once logged in. Further tests start the screen with the network off, compare the apply line
 * across type, status and ban, and reopen the nearby popup of a product with children. Logging in
 * between two clicks on the same open screen is what turns the login dialog into the apply screen.
 */
package cc.galbetro.qqgpc_android.ui.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.ui.activity.card.DetailScreens;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class ProductInfoActivityTest extends DetailScreens {

    /**
     * The seeded family activity f01 has a fixed name, price and buy label, and its nearby row is
     * hidden. It has one web tab whose path carries type 1 and the id, and one comment once the
     * list loads.
     */
    @Test
    public void activityShowsItsPartsAndApplies() {
        ProductInfoActivity product = openDetail(ProductInfoActivity.class, ProductInfoActivity.PRODUCTID, "f01");
        assertEquals("周末森林寻宝", text(product, R.id.tv_name));
        assertEquals("￥101", text(product, R.id.tv_price));
        // Only the shape of the date range is checked: a four-digit year and two-digit month and
        // day on each side, joined by a tilde.
        assertTrue(text(product, R.id.tv_time).matches("\\d{4}年\\d\\d月\\d\\d日~\\d{4}年\\d\\d月\\d\\d日"));
        assertEquals("立即购买", text(product, R.id.tv_apply));
        assertEquals(View.GONE, product.findViewById(R.id.ll_find_round_place).getVisibility());
        assertEquals(Arrays.asList("/activity_details_app.html?type=1&id=f01"), webTabs(product));
        RecyclerView comments = commentTab(product);
        // The comment list fills after the screen opens, so the test waits until the adapter holds
        // exactly one row.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) comments.getAdapter()).getData().size() == 1);

        // apply: logged out the login dialog, logged in the date and head-count screen
        click(product, R.id.tv_apply);
        assertEquals("请登录", dialogTitle());
        // Confirming the dialog must start the login screen, which nextStarted checks.
        answer(true);
        nextStarted(LoginActivity.class);
        // The helper sets the user directly, so the same detail screen is clicked again, now
        // logged in.
        logIn("13800000000", "demo1234");
        click(product, R.id.tv_apply);
        // Logged in, the click passes the whole product as a serializable extra named product, and
        // its id is still f01.
        assertEquals("f01", ((ActivityBean) nextStarted(ProductApplyActivity.class).getSerializableExtra("product")).getId());
    }

    /** A detail that fails to load says so, and the buttons that need it wait for it. */
    @Test
    public void failedDetailSaysSoAndButtonsWait() {
        // With the network off before start, the detail request fails and the screen never holds a
        // product.
        network(false);
        ProductInfoActivity product = start(ProductInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductInfoActivity.class).putExtra(ProductInfoActivity.PRODUCTID, "p01"));
        waitUntil(() -> "网络中断，请检查您的网络状态".equals(lastToast()));
        // Network and login return only after the failure, so these clicks meet a screen whose
        // detail never loaded. The null check below shows that none of collect, customer, apply or
        // share started any screen.
        network(true);
        logIn("13800000000", "demo1234");
        for (int id : new int[]{R.id.ll_collect, R.id.iv_customer, R.id.tv_apply, R.id.ll_share}) {
            click(product, id);
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The apply line per type and status, and a banned product's dialog on opening. */
    @Test
    public void applyFollowsTypeStatusAndBan() {
        // The plain product p01 shows an apply label unlike f01's buy label.
        assertEquals("报名成团", text(openDetail(ProductInfoActivity.class, ProductInfoActivity.PRODUCTID, "p01"), R.id.tv_apply));
        ProductInfoActivity full = openDetail(ProductInfoActivity.class, ProductInfoActivity.PRODUCTID, "p05");
        // The full product p05 both relabels the button and disables it.
        assertEquals("已满额", text(full, R.id.tv_apply));
        assertFalse(full.findViewById(R.id.tv_apply).isEnabled());
        // Opening f11 shows its ban dialog at once, and confirming it finishes the detail screen.
        ProductInfoActivity banned = openDetail(ProductInfoActivity.class, ProductInfoActivity.PRODUCTID, "f11");
        assertTrue(dialogTitle().contains("紧急禁售"));
        answer(true);
        assertTrue(banned.isFinishing());
    }

    /**
     * A product with children prompts toward them before applying, and the nearby popup starts
     * from the first page each time it opens. No seeded product has children; the course c01
     * stands in for one, the screen treating any type alike here.
     */
    @Test
    public void childPromptAndNearbyPopupFromTheStart() {
        // On c01, apply asks first, and confirming opens the nearby popup instead of the apply
        // screen.
        ProductInfoActivity parent = openDetail(ProductInfoActivity.class, ProductInfoActivity.PRODUCTID, "c01");
        click(parent, R.id.tv_apply);
        assertTrue(dialogTitle().contains("查看附近活动"));
        answer(true);
        // The first round scrolls to row 1, which could leave state behind. The second round opens
        // through the nearby row and must again see two rows with the pull enabled.
        for (int open = 0; open < 2; open++) {
            // The latest popup is fetched each round, so the second pass checks the one opened by
            // the nearby click.
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            RecyclerView list = popup.findViewById(R.id.rv_child);
            waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
            list.scrollToPosition(1);
            settle();
            assertTrue(((SwipeRefreshLayout) popup.findViewById(R.id.srl_child)).isEnabled());
            popup.findViewById(R.id.tv_child_cancel).performClick();
            click(parent, R.id.ll_find_round_place);
        }
    }
}
