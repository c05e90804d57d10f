/*
 * Walks the year-card purchase from the card detail to the buy screen. It covers the
 * missing-address check, choosing a saved address through ChoiceAddressActivity, raising the
 * quantity, and submitting an order the backend then holds. saveAddress saves through the app's
 * API and waits for completion, so the address list has two rows. The order is read back with
 * OrderListTest's order helper.
 */
package cc.galbetro.qqgpc_android.ui.activity.card;

import static cc.galbetro.qqgpc_android.ui.activity.common.OrderListTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.UserAddressApiImpl;
import cc.galbetro.qqgpc_android.bean.request.UserAddressSaveBean;
import cc.galbetro.qqgpc_android.bean.response.OrderBean;
import cc.galbetro.qqgpc_android.ui.activity.user.ChoiceAddressActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class YearCardBuyTest extends AppTest {

    private static void saveAddress(String name, String address) {
        UserAddressSaveBean bean = new UserAddressSaveBean();
        bean.setName(name);
        bean.setTelephone("13800000000");
        bean.setProvince("浙江省");
        bean.setCity("杭州市");
        bean.setDistrict("西湖区");
        bean.setAddress(address);
        boolean[] done = new boolean[1];
        // Only completion is waited for and errors are ignored. A failed save therefore shows up
        // later as the list never reaching two rows.
        UserAddressApiImpl.saveAddress(RuntimeEnvironment.getApplication(), bean).subscribe(o -> { }, e -> { }, () -> done[0] = true);
        waitUntil(() -> done[0]);
    }

    @Test
    public void buyCardsToChosenAddressThenPay() {
        logIn("13800000000", "demo1234");
        YearCardInfoActivity info = start(YearCardInfoActivity.class);
        waitUntil(() -> text(info, R.id.tv_card_name).length() > 0);
        click(info, R.id.tv_buy);
        YearCardBuyActivity buy = startNext(YearCardBuyActivity.class);
        settle();
        click(buy, R.id.tv_submit);
        assertEquals("请选择收货地址", lastToast());

        saveAddress("乐乐妈妈", "文三路1号");
        saveAddress("乐乐爸爸", "天目山路2号");
        click(buy, R.id.ll_address);
        // The result round trip is done by hand. The intent buy asked for starts
        // ChoiceAddressActivity, and that screen's result code and intent are then fed back to
        // buy.
        Intent asked = shadowOf(buy).getNextStartedActivityForResult().intent;
        ChoiceAddressActivity choice = start(ChoiceAddressActivity.class, asked);
        RecyclerView rows = choice.findViewById(R.id.rv_list);
        waitUntil(() -> rows.getChildCount() == 2);
        // Row 1 is the address asserted below, the second one saved.
        rows.getChildAt(1).performClick();
        shadowOf(buy).receiveResult(asked, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals("浙江省杭州市西湖区天目山路2号", text(buy, R.id.tv_address));

        buy.findViewById(R.id.av_buy_num).findViewById(R.id.tv_amount_inc).performClick();
        // One increment from the starting quantity of 1 gives 2 cards, and 2 × 298 (the card
        // price) = 596.
        assertEquals("596元", text(buy, R.id.tv_total_price));
        click(buy, R.id.tv_submit);
        // Submitting finishes the buy screen and starts YearCardPayActivity with the new order's
        // id. That id is used to check the order's quantity and receiver.
        waitUntil(buy::isFinishing);
        OrderBean order = order(nextStarted(YearCardPayActivity.class).getStringExtra("orderId"));
        assertEquals(2, (int) order.getQuantity());
        assertEquals("乐乐爸爸", order.getReceiverName());
    }
}
