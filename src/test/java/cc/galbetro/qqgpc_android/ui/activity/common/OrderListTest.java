/*
 * Tests the order list screen and supplies static helpers that the other order tests import.
 * order, idOf and newOrder call OrderApiImpl directly and poll until the rx callback fills a
 * one-slot array. shown and row read the list's adapter data and bring one row on screen. One case
 * pages through all orders, taps the banned, course and paid rows, then cancels the course order.
 * The other follows a shipped year card through logistics, receipt, the empty list's way home and
 * deletion.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.OrderApiImpl;
import cc.galbetro.qqgpc_android.bean.request.OrderCreateBean;
import cc.galbetro.qqgpc_android.bean.request.OrderQueryBean;
import cc.galbetro.qqgpc_android.bean.response.OrderBean;
import cc.galbetro.qqgpc_android.ui.activity.card.YearCardPayActivity;
import cc.galbetro.qqgpc_android.ui.activity.educate.OrganizerListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The order lists; its static helpers serve the other order tests too. */
public class OrderListTest extends AppTest {

    /** The order as the stand-in keeps it, read through the app's API. */
    public static OrderBean order(String id) {
        // Only onNext is subscribed, so if the call fails the slot stays null and the wait cannot
        // succeed.
        OrderBean[] order = new OrderBean[1];
        OrderApiImpl.getOrderDetail(RuntimeEnvironment.getApplication(), id).subscribe(o -> order[0] = o);
        waitUntil(() -> order[0] != null);
        return order[0];
    }

    /** The id of the user's order of that name. */
    public static String idOf(String name) {
        OrderQueryBean query = new OrderQueryBean();
        query.setPageNum(1);
        query.setPageSize(20);
        String[] id = new String[1];
        // Only the first 20 orders are scanned, and forEach overwrites the slot, so when several
        // orders share the name the last one in list order wins.
        OrderApiImpl.getOrderList(RuntimeEnvironment.getApplication(), query).subscribe(page ->
                page.getContent().stream().filter(o -> o.getName().equals(name)).forEach(o -> id[0] = o.getId()));
        waitUntil(() -> id[0] != null);
        return id[0];
    }

    /** An unpaid order made through the app's API: a year card, or one place of the course given. */
    public static String newOrder(String courseId) {
        OrderCreateBean bean = new OrderCreateBean();
        bean.setProductId(courseId);
        // No course id gives a type 1 year-card order; a course id gives a type 2 order for one
        // place.
        bean.setOrderType(courseId == null ? 1 : 2);
        bean.setQuantity(1);
        bean.setTotalNumber(1);
        bean.setReceiverName("乐乐妈妈");
        bean.setReceiverTel("13800000000");
        bean.setReceiverAddr("浙江省杭州市西湖区文三路1号");
        String[] id = new String[1];
        OrderApiImpl.createOrder(RuntimeEnvironment.getApplication(), bean).subscribe(o -> id[0] = o.getId());
        waitUntil(() -> id[0] != null);
        return id[0];
    }

    public static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
    }

    @SuppressWarnings("unchecked")
    static List<OrderBean> shown(OrderListActivity list) {
        // Reads the orders as the list's adapter holds them, so callers poll this to see loads and
        // reloads.
        return ((BaseQuickAdapter<OrderBean, ?>) ((RecyclerView) list.findViewById(R.id.rv_list)).getAdapter()).getData();
    }

    /** The row of the first listed order of that name, laid out on screen. */
    static View row(OrderListActivity list, String name) {
        // get() throws NoSuchElementException when no order has that name; indexOf then finds the
        // position of that same object.
        int position = shown(list).indexOf(shown(list).stream().filter(o -> o.getName().equals(name)).findFirst().get());
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // A RecyclerView binds only rows near the screen, so the list scrolls first and then waits
        // for a holder at that position before its view is used.
        rv.scrollToPosition(position);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void allOrdersPageCancelPayCommentOrganizer() {
        logIn("13800000000", "demo1234");
        // Seven new year cards make the list longer than one page of 10; after the second page it
        // holds 11.
        for (int i = 0; i < 7; i++) {
            newOrder(null);
        }
        OrderListActivity list = start(OrderListActivity.class);
        waitUntil(() -> shown(list).size() == 10);
        // Lets the first load finish before the next page is driven from row 9.
        settle();
        nextPageFailsThenComes(list.findViewById(R.id.rv_list), 9);
        waitUntil(() -> shown(list).size() == 11);

        row(list, "古镇研学一日营").performClick();
        // A banned unpaid order's row starts nothing, so no activity is queued.
        assertNull("a banned unpaid order opens no detail", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View course = row(list, "创意素描·进阶精品班");
        course.findViewById(R.id.tv_coutse_organizer).performClick();
        assertEquals("org1", nextStarted(OrganizerListActivity.class).getStringExtra("organizerid"));
        course.findViewById(R.id.tv_pay).performClick();
        // The order id handed to the payment screen is kept, to find the same order after it is
        // cancelled.
        String courseId = nextStarted(YearCardPayActivity.class).getStringExtra("orderId");
        View paid = row(list, "乐园双人亲子票");
        assertEquals("待评价", text(paid, R.id.tv_order_status));
        paid.findViewById(R.id.tv_comment).performClick();
        assertTrue(nextStarted(GoCommentActivity.class).hasExtra("commentid"));

        course.findViewById(R.id.tv_order_cancle).performClick();
        // Cancelling asks first; confirming sends the request and reloads the list.
        confirmDialog();
        // The reloaded list lists the order again, cancelled; its size is no sign, since the
        // list still scrolled to its end loads page 2 again right after page 1.
        waitUntil(() -> "取消订单成功".equals(lastToast()) && shown(list).stream()
                .anyMatch(o -> o.getId().equals(courseId) && o.getStatus() == 5));
    }

    /** A shipped year card: logistics, confirm receipt, the empty list's way home, then delete. */
    @Test
    public void receiveShippedCardThenDelete() {
        logIn("13800000000", "demo1234");
        String id = newOrder(null);
        // The payment callback and then shipping through the back office turn the new card into an
        // order waiting for receipt.
        backOffice("/orderPay/wxpayNotify?orderId=" + id);
        backOffice("/backoffice/ship?orderId=" + id);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_mine);
        // The UNRECEIVE type limits the list to orders awaiting receipt, which here is only this
        // card.
        OrderListActivity list = start(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderListActivity.class).putExtra(OrderListActivity.TYPE, OrderListActivity.UNRECEIVE));
        waitUntil(() -> shown(list).size() == 1);
        View card = row(list, "亲亲年卡");
        assertEquals("待收货", text(card, R.id.tv_order_status));
        card.findViewById(R.id.tv_order_logistics).performClick();
        CheckOrderLogisticsActivity logistics = startNext(CheckOrderLogisticsActivity.class);
        assertEquals("顺丰速运", text(logistics, R.id.tv_wuliu_company));
        RecyclerView traces = logistics.findViewById(R.id.rv_list);
        // Traces arrive asynchronously, so the test waits until more than one entry is listed.
        waitUntil(() -> traces.getAdapter().getItemCount() > 1);

        card.findViewById(R.id.tv_order_confirm).performClick();
        confirmDialog();
        // Receipt removes the card from this list; go_guangugang being found is taken as the sign
        // that the empty view has replaced it.
        waitUntil(() -> "收货成功".equals(lastToast()) && list.findViewById(R.id.go_guangugang) != null);
        // The status is read back through the API, not from the screen.
        assertEquals(4, (int) order(id).getStatus());
        click(list, R.id.go_guangugang);
        // The started intent is only recorded, so it is handed to the running main screen's
        // onNewIntent, which must select the home tab.
        main.onNewIntent(nextStarted(MainActivity.class));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());

        OrderListActivity all = start(OrderListActivity.class);
        // The received card is one of the five orders in the all-orders list; deleting it leaves
        // four.
        waitUntil(() -> shown(all).size() == 5);
        View done = row(all, "亲亲年卡");
        assertEquals("已完成", text(done, R.id.tv_order_status));
        done.findViewById(R.id.tv_order_del).performClick();
        confirmDialog();
        waitUntil(() -> "删除订单成功".equals(lastToast()) && shown(all).size() == 4);
    }
}
