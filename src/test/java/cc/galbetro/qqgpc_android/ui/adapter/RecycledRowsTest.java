/*
 * Guards against stale values when a row view is reused. rebound adds a full and a bare item to an
 * adapter's data and binds one holder to position 0 and then position 1, returning that view. The
 * test runs it for ActionAdapter, HomeSectionAdapter with items wrapped in HomeBean, and
 * ProductAdapter, then checks distance and price are cleared, the reduction is hidden for the
 * first two, a zero-reduction case, and SearchAdapter's price.
 */
package cc.galbetro.qqgpc_android.ui.adapter;

import static cc.galbetro.qqgpc_android.AppTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.HomeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** A row bound again to an item without distance, price or reduction shows none of the last item's. */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest {

    /**
     * FULL sets every field BARE lacks, so any leftover text on the rebound row could only come
     * from it.
     */
    private static final String FULL = "{id:'a',name:'a',distance:1500,price:88,usageMode:2,reduction:20,productType:1,status:1}";
    private static final String BARE = "{id:'b',name:'b',productType:1,status:1}";

    private final RecyclerView parent = new RecyclerView(Robolectric.setupActivity(Activity.class));

    private static ActivityBean item(String json) {
        return new Gson().fromJson(json, ActivityBean.class);
    }

    /** Binds one row to the full item, then to the bare one; returns the row. */
    @SuppressWarnings("unchecked")
    private View rebound(BaseQuickAdapter adapter, Object full, Object bare) {
        // full and bare go in at positions 0 and 1; the raw adapter type lets each adapter take
        // its own item class.
        adapter.getData().addAll(Arrays.asList(full, bare));
        parent.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        // View type 0 is used for every adapter.
        BaseViewHolder holder = (BaseViewHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        return holder.itemView;
    }

    @Test
    public void reboundRowsShowOnlyTheirOwnItem() {
        View[] rows = {
                rebound(new ActionAdapter(new ArrayList<ActivityBean>()), item(FULL), item(BARE)),
                rebound(new HomeSectionAdapter(R.layout.item_action, R.layout.view_home_section_header, new ArrayList<HomeBean>()),
                        new HomeBean(item(FULL)), new HomeBean(item(BARE))),
                rebound(new ProductAdapter(new ArrayList<ActivityBean>()), item(FULL), item(BARE))};
        for (View row : rows) {
            assertEquals("", text(row, R.id.tv_distance));
            assertEquals("", text(row, R.id.tv_price));
        }
        // copyOf keeps the first two rows, from ActionAdapter and HomeSectionAdapter, so
        // ProductAdapter's row is left out of the reduction check.
        for (View row : Arrays.copyOf(rows, 2)) {
            assertEquals(View.GONE, row.findViewById(R.id.tv_reduce_price).getVisibility());
        }
        // With usageMode 2 and no reduction field, the row shows 减免0 instead of hiding the
        // reduction.
        View noReduction = rebound(new ActionAdapter(new ArrayList<ActivityBean>()), item(FULL), item(BARE.replace("}", ",usageMode:2}")));
        assertEquals("减免0", text(noReduction, R.id.tv_reduce_price));
        assertEquals("", text(rebound(new SearchAdapter(new ArrayList<ActivityBean>()), item(FULL), item(BARE)), R.id.tv_price));
    }
}
