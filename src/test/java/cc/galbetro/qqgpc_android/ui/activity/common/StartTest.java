package cc.galbetro.qqgpc_android.ui.activity.common;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;

import org.junit.Test;

public class StartTest extends AppTest {

    /** The launcher screen leads to the main screen, whose home tab shows the stand-in's data. */
    @Test
    public void launcherOpensMainWithHomeData() {
        start(SplashActivity.class);
        settle();
        MainActivity main = startNext(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.rv_list);
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
        TextView city = main.findViewById(R.id.tv_city);
        assertTrue(city.getText().toString().contains("杭州"));
    }
}
