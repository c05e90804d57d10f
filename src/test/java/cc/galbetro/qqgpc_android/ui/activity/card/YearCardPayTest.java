/*
 * Pays orders through YearCardPayActivity by WeChat or Alipay, then checks the result page text
 * and the order status held by the backend. pay opens the pay screen for an order, taps Alipay
 * when asked, waits for the screen to finish and follows the started screens to
 * YearCardPayResultActivity. Whether the next payment counts as paid is set beforehand on
 * WXAPIFactory or PayTask. The order only moves on after backOffice calls the matching notify
 * endpoint.
 */
package cc.galbetro.qqgpc_android.ui.activity.card;

import static cc.galbetro.qqgpc_android.ui.activity.common.OrderListTest.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.ui.activity.common.MainActivity;
import cc.galbetro.qqgpc_android.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class YearCardPayTest extends AppTest {

    /** Pays on the pay screen by WeChat or Alipay; returns what the result page says. */
    private String pay(String orderId, boolean alipay) {
        YearCardPayActivity pay = start(YearCardPayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                YearCardPayActivity.class).putExtra("orderId", orderId).putExtra("ordername", "订单"));
        // WeChat is the method used when rl_alipay is not tapped.
        if (alipay) {
            click(pay, R.id.rl_alipay);
        }
        click(pay, R.id.tv_pay);
        waitUntil(pay::isFinishing);
        if (!alipay) {
            // A WeChat payment passes through WXPayEntryActivity before the result page.
            startNext(WXPayEntryActivity.class);
        }
        return text(startNext(YearCardPayResultActivity.class), R.id.t);
    }

    @Test
    public void unpaidAnswersShowFailure() {
        logIn("13800000000", "demo1234");
        String id = idOf("创意素描·进阶精品班");
        assertEquals("支付失败", pay(id, false));
        assertEquals("支付失败", pay(id, true));
        // Two failed attempts leave the order at status 1.
        assertEquals(1, (int) order(id).getStatus());
    }

    /** Paid answers and the provider's notify: success page, badge, the order moves on. */
    @Test
    public void paidAnswersShowSuccessAndOrdersMoveOn() {
        logIn("13800000000", "demo1234");
        String card = newOrder(null);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_mine);
        TextView unpaid = main.findViewById(R.id.tv_unpay_order_count);
        // The badge starts at 3 unpaid orders and counts down to 2 and then 1 as the two orders
        // are paid and notified.
        waitUntil(() -> unpaid.getText().toString().equals("3"));

        String course = idOf("创意素描·进阶精品班");
        WXAPIFactory.setNextPayPaid(true);
        assertEquals("恭喜您，支付成功", pay(course, false));
        backOffice("/orderPay/wxpayNotify?orderId=" + course);
        // The paid course order ends at status 6, while the paid card order below ends at 2, so
        // the two orders reach different statuses.
        assertEquals(6, (int) order(course).getStatus());
        assertEquals("2", unpaid.getText().toString());

        PayTask.setNextPayPaid(true);
        assertEquals("恭喜您，支付成功", pay(card, true));
        backOffice("/orderPay/alipayNotify?orderId=" + card);
        assertEquals(2, (int) order(card).getStatus());
        assertEquals("1", unpaid.getText().toString());
    }
}
