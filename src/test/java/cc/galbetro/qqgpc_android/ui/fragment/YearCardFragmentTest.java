package cc.galbetro.qqgpc_android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.ui.activity.card.YearCardInfoActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.CityChangeActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.MainActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;
import cc.galbetro.qqgpc_android.ui.adapter.ActionAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class YearCardFragmentTest extends AppTest {

    /** Opens the main screen once the home tab has its city, then the year-card tab. */
    private MainActivity openTab() {
        MainActivity main = start(MainActivity.class);
        RecyclerView home = main.findViewById(R.id.rv_list);
        // the tab queries the city the home tab stored
        waitUntil(() -> home.getAdapter().getItemCount() > 2 && "杭州市".equals(text(main, R.id.tv_city)));
        click(main, R.id.rb_card);
        return main;
    }

    private static View tab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof YearCardFragment) return f.getView();
        }
        throw new AssertionError();
    }

    /** Taps the row of the list whose text view shows this text. */
    private static void tapRow(RecyclerView list, int textId, String text) {
        View[] row = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(textId);
                if (t != null && text.equals(t.getText().toString())) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].performClick();
    }

    /** Opens a filter of the tab and picks one of its choices. */
    private static void filter(View tab, int id, String choice) {
        tab.findViewById(id).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapRow(pop.getContentView().findViewById(R.id.rv_list), R.id.tv_text, choice);
    }

    private static String names(RecyclerView grid) {
        StringBuilder b = new StringBuilder();
        for (ActivityBean a : ((ActionAdapter) grid.getAdapter()).getData()) b.append(a.getId()).append(' ');
        return b.toString().trim();
    }

    /** The tab pages the city's venues, filters by district, sort and type, searches, and leads to buy and bind. */
    @Test
    public void yearCardTab() {
        MainActivity main = openTab();
        View tab = tab(main);
        RecyclerView grid = tab.findViewById(R.id.rv_list);
        waitUntil(() -> grid.getAdapter().getItemCount() >= 10);
        assertEquals("您还没有绑定过年卡", ((TextView) tab.findViewById(R.id.tv_isbuy_card)).getText().toString());
        nextPageFailsThenComes(grid, 9);
        waitUntil(() -> grid.getAdapter().getItemCount() == 12);

        filter(tab, R.id.ll_area, "西湖区");
        waitUntil(() -> names(grid).equals("v11 v03 v01"));
        filter(tab, R.id.ll_order, "评分最高");
        waitUntil(() -> names(grid).equals("v01 v03 v11"));
        EditText search = tab.findViewById(R.id.et_search);
        tab.findViewById(R.id.iv_search).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("星空");
        waitUntil(() -> names(grid).equals("v01"));
        search.setText("");
        waitUntil(() -> names(grid).equals("v01 v03 v11"));
        filter(tab, R.id.ll_filter, "自然农场");
        waitUntil(() -> names(grid).equals("v03"));

        // A new city clears the district too, so the grid shows that city's venues. A city list
        // that fails to load says so and stops its spinner; a pull loads it.
        network(false);
        CityChangeActivity city = start(CityChangeActivity.class);
        SwipeRefreshLayout pull = city.findViewById(R.id.swipeLayout);
        waitUntil(() -> !pull.isRefreshing() && "网络中断，请检查您的网络状态".equals(lastToast()));
        network(true);
        city.onRefresh();
        tapRow(city.findViewById(R.id.rv_list), R.id.tv_city_name, "上海市");
        waitUntil(() -> names(grid).equals("v23 v22 v21"));
        assertEquals("地区", ((TextView) tab.findViewById(R.id.tv_area)).getText().toString());

        tab.findViewById(R.id.tv_buy_card).performClick();
        nextStarted(YearCardInfoActivity.class);
        tab.findViewById(R.id.tv_bind_card).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请登录", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        nextStarted(LoginActivity.class);
    }
}
