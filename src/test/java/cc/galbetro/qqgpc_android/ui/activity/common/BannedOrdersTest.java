/*
 * Checks the dialog that warns about orders whose product has been banned, and where confirming
 * that dialog leads. Each case reaches the dialog through confirm, which polls for the newest
 * dialog showing the expected title and then presses its confirm button. nextStarted then gives
 * the intent the app fired. The first case raises the dialog by logging in on the login screen.
 * The second raises it by starting the main screen and switching between its mine and home tabs,
 * while back-office calls change which orders are banned.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import static cc.galbetro.qqgpc_android.ui.activity.common.OrderListTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.OrderApiImpl;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Orders whose product got banned: a dialog after login and on the home and mine tabs. */
public class BannedOrdersTest extends AppTest {

    /** Waits for the dialog with that title, then confirms it. */
    private static void confirm(String title) {
        // The whole title is compared with equals, so the exact question mark, comma and quote
        // characters in each expected title must match.
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && title.equals(text(dialog.getWindow().getDecorView(), R.id.tv_dialog_title));
        });
        confirmDialog();
    }

    @Test
    public void afterLoginBothKindsLeadToAllOrders() {
        start(MainActivity.class);
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("demo1234");
        click(login, R.id.bt_login);
        confirm("您有多个订单已经紧急禁售，是否前往查看?");
        // A missing TYPE extra means the list opens on all orders rather than on one status.
        assertFalse(nextStarted(OrderListActivity.class).hasExtra(OrderListActivity.TYPE));
    }

    @Test
    public void homeAndMineTabsLeadToTheirLists() {
        logIn("13800000000", "demo1234");
        boolean[] cancelled = new boolean[1];
        // Only the completion callback sets the flag and errors are swallowed, so a failed cancel
        // leaves the wait below unmet.
        OrderApiImpl.cancelOrder(RuntimeEnvironment.getApplication(), idOf("古镇研学一日营"))
                .subscribe(o -> { }, e -> { }, () -> cancelled[0] = true);
        waitUntil(() -> cancelled[0]);
        MainActivity main = start(MainActivity.class);
        // With that order cancelled, starting the main screen raises the dialog for a 待评价 order,
        // and confirming it opens the to-comment list for the logged-in user.
        confirm("您有1个“待评价”的订单已经紧急禁售，是否前往查看？");
        assertEquals("u-demo", nextStarted(UnCommentActivity.class).getStringExtra("userid"));

        // Changes which products are banned: p11 is lifted, then a new unpaid order for course c03
        // is made and c03 is banned, so the tab dialogs below each count one unpaid banned order.
        backOffice("/backoffice/unban?id=p11");
        newOrder("c03");
        backOffice("/backoffice/ban?id=c03");
        click(main, R.id.rb_mine);
        confirm("您有1个“待付款”的订单已经紧急禁售是否前往查看");
        assertFalse(nextStarted(OrderListActivity.class).hasExtra(OrderListActivity.TYPE));
        click(main, R.id.rb_home);
        confirm("您有1个“待支付”的订单已经紧急禁售，是否前往查看?");
        // getIntExtra falls back to 0, so expecting 1 shows that the home tab's dialog passes a
        // type, unlike the mine tab's.
        assertEquals(1, nextStarted(OrderListActivity.class).getIntExtra(OrderListActivity.TYPE, 0));
    }
}
