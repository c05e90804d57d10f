/*
 * Checks the 待评价 list reached from the Mine tab, and its empty case. The first test seeds the
 * backend with nine card uses and a pay notification, and takes the id of order(4, 6) for the
 * product expected on row 1. The badge then reads 12, and the list shows ten rows before loading
 * the last two. The second test starts as a user with nothing pending. It then switches to the
 * demo user and cancels an unpaid banned order, so home raises a dialog counting one pending
 * comment that opens the same list.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.OrderApiImpl;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.OrderBean;
import cc.galbetro.qqgpc_android.ui.activity.educate.OrganizerListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UnCommentActivityTest extends CommentJobs {

    /** Mine → 待评价: the pending comments of paid orders and used cards, ten a page, and each row's taps. */
    @Test
    public void pendingCommentsFromMine() {
        // p11, p03, these nine uses and the course paid below add up to the 12 the badge waits
        // for.
        useCard(9);
        logIn("13800000000", "demo1234");
        // The WeChat pay notification marks the order paid, so it joins the pending list as its
        // newest row.
        backOffice("/orderPay/wxpayNotify?orderId=" + order(2, 1).getId());
        String paidProduct = order(4, 6).getId();

        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_mine);
        TextView badge = main.findViewById(R.id.tv_uncomment_order_count);
        // The badge fills asynchronously; contentEquals compares the CharSequence as it is.
        waitUntil(() -> "12".contentEquals(badge.getText()));
        click(main, R.id.rl_uncomment_order);
        Intent intent = nextStarted(UnCommentActivity.class);
        // The intent MainActivity started is reused to start the screen itself, carrying the user
        // id.
        assertEquals("u-demo", intent.getStringExtra("userid"));
        UnCommentActivity screen = start(UnCommentActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // The child count check waits until rows are laid out, so row() has views to click.
        waitUntil(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 1);

        // oldest first: the banned p11, p03 (type 4), the card uses, the course just paid (type 2)
        assertFalse(row(list, 0).findViewById(R.id.tv_comment).isEnabled());
        // Row 1 is p03: tapping the row opens its order details with the whole OrderBean, while
        // its comment button opens GoCommentActivity with the product as an ActivityBean.
        row(list, 1).performClick();
        assertEquals(paidProduct, ((OrderBean) nextStarted(OrderInfoActivity.class).getSerializableExtra("orderbean")).getId());
        row(list, 1).findViewById(R.id.tv_comment).performClick();
        Intent go = nextStarted(GoCommentActivity.class);
        assertEquals("乐园双人亲子票", ((ActivityBean) go.getSerializableExtra("activity")).getName());
        row(list, 2).performClick();   // a venue (type 1) row opens nothing
        // A null next activity shows the venue row launched nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The second page brings the two remaining rows; the last is the course paid above, whose
        // organizer link carries org1.
        nextPageFailsThenComes(list, 9);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        row(list, 11).findViewById(R.id.tv_coutse_organizer).performClick();
        assertEquals("org1", nextStarted(OrganizerListActivity.class).getStringExtra("organizerid"));
    }

    /** No pending comment: the empty view's 逛逛 brings the home tab back; the banned-order dialog also leads here. */
    @Test
    public void emptyListLeadsHomeAndBannedDialogLeadsHere() {
        // This partner account has no pending comments, so the list shows its empty view instead
        // of rows.
        logIn("13900000000", "partner123");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_mine);
        settle();
        click(main, R.id.rl_uncomment_order);
        UnCommentActivity screen = startNext(UnCommentActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        waitUntil(() -> list.findViewById(R.id.go_guangugang) != null);
        list.findViewById(R.id.go_guangugang).performClick();
        // The started intent is only recorded, so the test hands it to the running MainActivity
        // itself before checking the home button.
        main.onNewIntent(nextStarted(MainActivity.class));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());

        // the user with a banned unpaid order cancels it; the banned paid one is left to comment
        logIn("13800000000", "demo1234");
        // await blocks until the cancel completes, so the home check below sees the order gone.
        await(OrderApiImpl.cancelOrder(RuntimeEnvironment.getApplication(), order(3, 1).getId()));
        // Switching to Mine and back to home makes home run its check again and raise the dialog.
        click(main, R.id.rb_mine);
        click(main, R.id.rb_home);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && String.valueOf(dialogTitle()).contains("1个“待评价”"));
        // Confirming the dialog opens the pending list for the same user.
        confirmDialog();
        assertEquals("u-demo", nextStarted(UnCommentActivity.class).getStringExtra("userid"));
    }
}
