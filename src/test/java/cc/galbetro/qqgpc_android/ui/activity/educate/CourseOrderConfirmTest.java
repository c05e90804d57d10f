/*
 * Follows a logged-in user from course c03's detail screen into the confirm screen. There the
 * count and total change, the organizer and user-notice links open their screens, and paying
 * creates an order. The Mine tab's unpaid badge is read before and after, so it must go from 2 to
 * 3. order, statically imported from OrderListTest, looks up the created order to check its
 * quantity.
 */
package cc.galbetro.qqgpc_android.ui.activity.educate;

import static cc.galbetro.qqgpc_android.ui.activity.common.OrderListTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.ui.activity.card.YearCardPayActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.MainActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CourseOrderConfirmTest extends AppTest {

    /** Confirming a course creates the order, opens payment and counts it on the mine tab. */
    @Test
    public void confirmCourseThenPay() {
        logIn("13800000000", "demo1234");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_mine);
        TextView unpaid = main.findViewById(R.id.tv_unpay_order_count);
        // The demo user starts with two unpaid orders.
        waitUntil(() -> unpaid.getText().toString().equals("2"));

        CourseInfoActivity info = start(CourseInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseInfoActivity.class).putExtra("productId", "c03"));
        waitUntil(() -> text(info, R.id.tv_name).length() > 0);
        click(info, R.id.tv_apply);
        CourseOrderConfirmActivity confirm = startNext(CourseOrderConfirmActivity.class);
        assertEquals("1580元", text(confirm, R.id.tv_total_price));
        // Raising the count from 1 to 2 doubles 1580 to 3160.
        confirm.findViewById(R.id.av_buy_num).findViewById(R.id.tv_amount_inc).performClick();
        assertEquals("3160元", text(confirm, R.id.tv_total_price));
        click(confirm, R.id.tv_coutse_organizer);
        assertEquals("org1", nextStarted(OrganizerListActivity.class).getStringExtra("organizerid"));
        click(confirm, R.id.tv_user_know);
        assertTrue(nextStarted(WebActivity.class).getStringExtra("url").endsWith("/user_agreement_app.html"));

        click(confirm, R.id.tv_pay_course);
        // The confirm screen closes once the order is created; payment then opens with the order's
        // id and name.
        waitUntil(confirm::isFinishing);
        Intent pay = nextStarted(YearCardPayActivity.class);
        assertEquals("硬笔书法·启蒙精品班", pay.getStringExtra("ordername"));
        assertEquals(2, (int) order(pay.getStringExtra("orderId")).getTotalNumber());
        // The badge on the MainActivity still open counts the new order.
        assertEquals("3", unpaid.getText().toString());
    }
}
