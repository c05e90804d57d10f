/*
 * Tests the order detail screen opened from the all-orders list. Each test starts logged in. open
 * starts the list, taps an order by name and waits until the status line has loaded. One case
 * covers an unpaid year-card order: the receiver block is shown and the pay button leads to the
 * card payment screen with its id. The other covers refund and reschedule requests, the
 * after-sales type each records, and how the screen changes once the back office processes them.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import static cc.galbetro.qqgpc_android.ui.activity.common.OrderListTest.*;
import static org.junit.Assert.*;

import android.view.View;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.ui.activity.card.YearCardPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrderInfoTest extends AppTest {

    @Before
    public void user() {
        // Runs before each test, so the list and the API calls act as the demo user.
        logIn("13800000000", "demo1234");
    }

    /** Taps the order of that name in the list of all orders. */
    private OrderInfoActivity open(String name) {
        OrderListActivity list = start(OrderListActivity.class);
        // Qualified because this class's own method named shown hides the statically imported one
        // of the same name.
        waitUntil(() -> !OrderListTest.shown(list).isEmpty());
        OrderListTest.row(list, name).performClick();
        OrderInfoActivity info = startNext(OrderInfoActivity.class);
        // The status text starts with 订单状态 only once the detail has loaded, so this marks the
        // screen as ready.
        waitUntil(() -> text(info, R.id.tv_order_status).startsWith("订单状态"));
        return info;
    }

    private static int shown(OrderInfoActivity info, int id) {
        return info.findViewById(id).getVisibility();
    }

    private static String dialogTitle() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_title);
    }

    @Test
    public void cardOrderShowsReceiverAndPays() {
        // A null course id gives a year-card order, and the pay button must pass this same id on.
        String id = newOrder(null);
        OrderInfoActivity info = open("亲亲年卡");
        assertEquals("订单状态：待付款", text(info, R.id.tv_order_status));
        assertEquals("1张", text(info, R.id.tv_goods_count));
        assertEquals("298.0元", text(info, R.id.tv_total_price));
        assertEquals("乐乐妈妈", text(info, R.id.tv_receive_name));
        assertEquals(View.VISIBLE, shown(info, R.id.ll_receive));
        // Card orders show the receiver block but no after-sales block.
        assertEquals(View.GONE, shown(info, R.id.ll_aftersales));
        click(info, R.id.tv_pay);
        assertEquals(id, nextStarted(YearCardPayActivity.class).getStringExtra("orderId"));
    }

    /** After-sales is for activities and products to comment; a banned one has other refund terms. */
    @Test
    public void refundAndReschedule() {
        // The payment callback marks the course order paid, which takes it to 待评价.
        backOffice("/orderPay/wxpayNotify?orderId=" + idOf("创意素描·进阶精品班"));
        OrderInfoActivity course = open("创意素描·进阶精品班");
        // The expected status strings end with a space, to match the screen's text exactly.
        assertEquals("订单状态：待评价 ", text(course, R.id.tv_order_status));
        // Even at 待评价, a course order gets no after-sales block.
        assertEquals(View.GONE, shown(course, R.id.ll_aftersales));

        OrderInfoActivity info = open("乐园双人亲子票");
        assertEquals("订单状态：待评价 ", text(info, R.id.tv_order_status));
        assertEquals("2位", text(info, R.id.tv_goods_count));
        assertEquals("205.0元", text(info, R.id.tv_total_price));
        assertEquals(View.GONE, shown(info, R.id.ll_receive));
        assertEquals(View.GONE, shown(info, R.id.tv_pay));
        click(info, R.id.tv_refund);
        assertEquals("退款须知", dialogTitle());
        confirmDialog();
        waitUntil(info::isFinishing);
        startNext(AfterSalesResultActivity.class);
        String refunded = idOf("乐园双人亲子票");
        // A refund request records afterSaleType 1; the reschedule below records 2.
        assertEquals(1, (int) order(refunded).getAfterSaleType());

        OrderInfoActivity other = open("迪士尼一日游");
        click(other, R.id.tv_refund);
        assertEquals("取消条款", dialogTitle());
        // Dismissed rather than confirmed, so no refund is asked for this order and only the
        // reschedule below is recorded.
        ShadowDialog.getLatestDialog().dismiss();
        click(other, R.id.tv_gaiyue);
        confirmDialog();
        waitUntil(other::isFinishing);
        startNext(AfterSalesResultActivity.class);
        String rescheduled = idOf("迪士尼一日游");
        assertEquals(2, (int) order(rescheduled).getAfterSaleType());

        // Back-office processing of each request: afterwards the reschedule button reads 已改约 and
        // is disabled, and the refunded order shows 已退款 with no after-sales block.
        backOffice("/backoffice/afterSales?orderId=" + rescheduled);
        other = open("迪士尼一日游");
        assertEquals("已改约", text(other, R.id.tv_gaiyue));
        assertFalse(other.findViewById(R.id.tv_gaiyue).isEnabled());
        backOffice("/backoffice/afterSales?orderId=" + refunded);
        info = open("乐园双人亲子票");
        assertEquals("订单状态：已退款 ", text(info, R.id.tv_order_status));
        assertEquals(View.GONE, shown(info, R.id.ll_aftersales));
    }
}
