/*
 * Tests the product apply screen's calendar and counters on a fixed 360 by 720 dp screen, which
 * the tap arithmetic depends on. openApply logs in, opens the product detail, taps apply and waits
 * until the month grid has a width. drawn renders the month through a Canvas subclass that records
 * drawText calls, so prices and places drawn on cells can be asserted. tapDay moves to the date's
 * month with the right arrow and sends a touch at its cell. The tests then check totals, counter
 * limits, the month arrows' range, the confirm screen and payment.
 */
package cc.galbetro.qqgpc_android.ui.activity.product;

import static cc.galbetro.qqgpc_android.ui.activity.common.OrderListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.ui.activity.card.YearCardPayActivity;
import cc.galbetro.qqgpc_android.util.DateUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@Config(qualifiers = "w360dp-h720dp")
public class ProductApplyTest extends AppTest {

    /** Logged in, taps apply on the product's detail screen. */
    private ProductApplyActivity openApply(String productId) {
        logIn("13800000000", "demo1234");
        ProductInfoActivity info = start(ProductInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductInfoActivity.class).putExtra("productId", productId));
        waitUntil(() -> text(info, R.id.tv_name).length() > 0);
        click(info, R.id.tv_apply);
        ProductApplyActivity apply = startNext(ProductApplyActivity.class);
        waitUntil(() -> month(apply).getWidth() > 0);
        return apply;
    }

    private static View month(ProductApplyActivity apply) {
        // Child 1 of the grid container is the month view that is drawn and tapped.
        return ((ViewGroup) apply.findViewById(R.id.gridMonthView)).getChildAt(1);
    }

    /** The texts the calendar draws for the month shown. */
    private static List<String> drawn(ProductApplyActivity apply) {
        List<String> texts = new ArrayList<>();
        View view = month(apply);
        // Only this drawText overload is captured; the bitmap just gives the view a surface of its
        // own size.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    private static Calendar inDays(int days) {
        Calendar date = Calendar.getInstance();
        // Counts days from now, so month and year ends roll over by Calendar's rules.
        date.add(Calendar.DAY_OF_MONTH, days);
        return date;
    }

    /** Goes to the date's month with the right arrow and taps the date's cell (a row is 56dp). */
    private static void tapDay(ProductApplyActivity apply, int inDays) {
        Calendar date = inDays(inDays);
        // Calendar months are 0-based, hence the + 1 to match labels such as 1月; each click moves
        // one month.
        while (!text(apply, R.id.tv_month).equals(date.get(Calendar.MONTH) + 1 + "月")) {
            click(apply, R.id.iv_go_rigth);
        }
        View view = month(apply);
        date.set(Calendar.DAY_OF_MONTH, 1);
        // The cell index counts from Sunday: the weekday of the 1st (Sunday is 0) plus the day
        // minus one. A month whose 1st is a Wednesday puts the 15th at 3 + 14 = 17, row 2, column
        // 3.
        int cell = date.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + inDays(inDays).get(Calendar.DAY_OF_MONTH) - 1;
        // A column is a seventh of the view's width; a row is 56dp in pixels.
        float w = view.getWidth() / 7f, h = 56 * view.getResources().getDisplayMetrics().density;
        // Only an ACTION_UP is sent, at the centre of the cell.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (cell % 7 + .5f) * w, (cell / 7 + .5f) * h, 0));
    }

    private static View button(ProductApplyActivity apply, int counter, int button) {
        return apply.findViewById(counter).findViewById(button);
    }

    @Test
    public void pickDateAndCountsThenConfirmAndPay() {
        ProductApplyActivity apply = openApply("f01");
        List<String> texts = drawn(apply);
        // texts.toString() is the failure message, listing what was drawn.
        assertTrue(texts.toString(), texts.contains("101.0元") && texts.contains("20人"));
        // Before a date is picked, the parent counter's plus is disabled.
        assertFalse(button(apply, R.id.av_parent_num, R.id.tv_amount_inc).isEnabled());
        click(apply, R.id.tv_confirm);
        assertEquals("请选择报名日期", lastToast());

        tapDay(apply, 2);
        // Two days ahead, the default counts cost 269; one more parent brings 403.4, so a parent
        // adds 134.4.
        waitUntil(() -> text(apply, R.id.tv_total_price).equals("269元"));
        button(apply, R.id.av_parent_num, R.id.tv_amount_inc).performClick();
        waitUntil(() -> text(apply, R.id.tv_total_price).equals("403.4元"));
        // The dates run into the new year: the arrows stop at its January.
        View left = apply.findViewById(R.id.iv_go_left), right = apply.findViewById(R.id.iv_go_rigth);
        // At most 13 clicks, stopping once the right arrow disables, so the loop always ends.
        for (int i = 0; i < 13 && right.isEnabled(); i++) {
            click(apply, R.id.iv_go_rigth);
        }
        assertEquals("1月", text(apply, R.id.tv_month));
        assertTrue(left.isEnabled());
        assertFalse(right.isEnabled());
        click(apply, R.id.tv_confirm);

        ProductOrderConfirmActivity confirm = startNext(ProductOrderConfirmActivity.class);
        // The confirm screen's date starts with the picked day in yyyy-MM-dd form.
        assertTrue(text(confirm, R.id.tv_choice_date).startsWith(DateUtils.format("yyyy-MM-dd", inDays(2).getTimeInMillis())));
        // Three people: the default counts plus the extra parent.
        assertEquals("3", text(confirm, R.id.tv_person_num));
        assertEquals("403.4元", text(confirm, R.id.tv_total_price));
        assertEquals("承办方：小脚丫户外", text(confirm, R.id.tv_coutse_organizer));
        click(confirm, R.id.tv_pay_product);
        waitUntil(confirm::isFinishing);
        Intent pay = nextStarted(YearCardPayActivity.class);
        assertEquals("周末森林寻宝", pay.getStringExtra("ordername"));
        assertEquals(3, (int) order(pay.getStringExtra("orderId")).getTotalNumber());
    }

    /** The places left cap the counts; a full date is refused. */
    @Test
    public void placesLeftLimitTheCounts() {
        ProductApplyActivity apply = openApply("p02");
        // p02 has a date with two places left, drawn as 2人.
        assertTrue(drawn(apply).contains("2人"));
        tapDay(apply, 3);
        // Three days ahead the defaults fill the places, so the parent plus is disabled; one
        // parent fewer drops 141 to 53, so a parent costs 88, and the child plus enables.
        waitUntil(() -> text(apply, R.id.tv_total_price).equals("141元"));
        assertFalse(button(apply, R.id.av_parent_num, R.id.tv_amount_inc).isEnabled());
        button(apply, R.id.av_parent_num, R.id.tv_amount_dec).performClick();
        waitUntil(() -> text(apply, R.id.tv_total_price).equals("53元"));
        assertTrue(button(apply, R.id.av_child_num, R.id.tv_amount_inc).isEnabled());

        // Thirteen days ahead is full: tapping it toasts, and confirm toasts again without opening
        // a screen.
        tapDay(apply, 13);
        waitUntil(() -> "该日期名额已满".equals(lastToast()));
        click(apply, R.id.tv_confirm);
        assertEquals("该日期名额已满", lastToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
