/*
 * Binds single OrderBean rows through OrderAdapter outside any screen and reads back which
 * controls they show. bind builds a bean from a JSON fragment merged into fixed base fields,
 * creates one holder against a RecyclerView parent and binds position 0, returning the row view.
 * buttonsByStatusAndType encodes each case as the status text followed by one digit per BUTTONS
 * entry, while the ban test varies the forbidden dates and the order type.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import static cc.galbetro.qqgpc_android.AppTest.text;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.OrderBean;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The buttons an order row offers by status and type, and a banned product's row. */
@RunWith(RobolectricTestRunner.class)
public class OrderAdapterTest {

    /**
     * Order matters: each id gives one digit of the expected string, pay first and refund last.
     */
    private static final int[] BUTTONS = {R.id.tv_pay, R.id.tv_order_cancle, R.id.tv_order_logistics,
            R.id.tv_order_confirm, R.id.tv_comment, R.id.tv_order_del, R.id.tv_refund};

    /**
     * The set-up activity supplies a context, and the RecyclerView serves as the parent rows are
     * inflated into.
     */
    private final RecyclerView parent = new RecyclerView(Robolectric.setupActivity(Activity.class));

    private View bind(String json) {
        OrderAdapter adapter = new OrderAdapter(new ArrayList<OrderBean>());
        // Gson reads this lenient JSON with unquoted keys; the base fields are the same for every
        // case, so only status, type and ban fields vary.
        adapter.getData().add(new Gson().fromJson("{sn:'1',name:'n',image:'',discountPrice:1," + json + "}", OrderBean.class));
        parent.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    /** "status,type": the status text, then which of pay, cancel, logistics, receipt, comment, delete, refund show. */
    @Test
    public void buttonsByStatusAndType() {
        // For example "1,3" expects the status text 待付款 with pay and cancel shown, and "5,2"
        // expects empty status text and no buttons at all.
        String[][] cases = {{"1,3", "待付款1100000"}, {"2,1", "待发货0000000"}, {"3,1", "待收货0011000"},
                {"4,1", "已完成0000010"}, {"5,2", "0000000"}, {"6,2", "待评价0000100"}, {"6,4", "待评价0000100"},
                {"6,1", "0000000"}, {"7,4", "已退款0000010"}};
        for (String[] c : cases) {
            String[] st = c[0].split(",");
            // Each case gets a fresh adapter and row, so no case sees another's bound state.
            View row = bind("status:" + st[0] + ",orderType:" + st[1]);
            StringBuilder shown = new StringBuilder(text(row, R.id.tv_order_status));
            for (int id : BUTTONS) {
                shown.append(row.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
            }
            // The case key is the failure message, naming the status and type that broke.
            assertEquals(c[0], c[1], shown.toString());
        }
    }

    @Test
    public void bannedProductGreysPayAndShowsReason() {
        View row = bind("status:1,orderType:3,beginForbiddenDate:'1000',forbiddenReason:'停售'");
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_masking).getVisibility());
        assertEquals("停售", text(row, R.id.tv_ban_reason));
        assertFalse(row.findViewById(R.id.tv_pay).isEnabled());
        // With an end date as well, the mask is INVISIBLE instead of shown.
        View ended = bind("status:1,orderType:3,beginForbiddenDate:'1000',endForbiddenDate:'2000'");
        assertEquals(View.INVISIBLE, ended.findViewById(R.id.ll_masking).getVisibility());
        // Order type 1 with only a begin date also leaves the mask INVISIBLE.
        View card = bind("status:1,orderType:1,beginForbiddenDate:'1000'");
        assertEquals(View.INVISIBLE, card.findViewById(R.id.ll_masking).getVisibility());
    }
}
