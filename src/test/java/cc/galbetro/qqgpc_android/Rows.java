package cc.galbetro.qqgpc_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.galbetro.qqgpc_android.bean.response.ActivityBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Rows of the lists, taps on them and popups, and the IM screens a tap opens: for the job tests. */
public final class Rows {

    private Rows() {
    }

    public static void tap(RecyclerView list, int position) {
        AppTest.row(list, position).performClick();
        AppTest.settle();
    }

    @SuppressWarnings("unchecked")
    public static List<ActivityBean> items(RecyclerView list) {
        return (List<ActivityBean>) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The ids of the list's items, space-separated. */
    public static String ids(RecyclerView list) {
        StringBuilder ids = new StringBuilder();
        for (ActivityBean item : items(list)) {
            ids.append(ids.length() == 0 ? "" : " ").append(item.getId());
        }
        return ids.toString();
    }

    /** Waits until the list shows these items. */
    public static void shows(RecyclerView list, String expected) {
        try {
            AppTest.waitUntil(() -> ids(list).equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, ids(list));
        }
    }

    /** The content of the popup shown last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The IM screen the app asked for through the stand-in's rong:// link, started as Android would. */
    public static <T extends Activity> T im(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
