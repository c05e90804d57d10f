package cc.galbetro.qqgpc_android.ui.activity.card;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.ui.fragment.CommentFragment;
import cc.galbetro.qqgpc_android.ui.fragment.WebFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the detail-screen tests. */
public abstract class DetailScreens extends AppTest {

    /** Opens a detail screen as its callers do (the id under the screen's key) and waits for it. */
    protected <T extends Activity> T openDetail(Class<T> screen, String key, String id) {
        T activity = start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, id));
        waitUntil(() -> text(activity, R.id.tv_name).length() > 0);
        return activity;
    }

    /** The title of the ConfirmDialog on show. */
    protected static String dialogTitle() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_title);
    }

    /** Taps a button of the ConfirmDialog on show. */
    protected static void answer(boolean confirm) {
        ShadowDialog.getLatestDialog().findViewById(confirm ? R.id.tv_dialog_confirm : R.id.tv_dialog_cancel).performClick();
    }

    /** Opens the nearby popup and waits until its list holds this many rows; returns the popup. */
    protected static View openNearby(Activity detail, int rows) {
        click(detail, R.id.ll_find_round_place);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView list = popup.findViewById(R.id.rv_child);
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
        return popup;
    }

    /** The URLs the detail's web tabs loaded, as paths on the web host. */
    protected List<String> webTabs(FragmentActivity detail) {
        List<String> urls = new ArrayList<>();
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebFragment) {
                WebView web = fragment.getView().findViewById(R.id.web_view);
                urls.add(shadowOf(web).getLastLoadedUrl().replace(server.baseUrl(), ""));
            }
        }
        return urls;
    }

    /** Turns to the comments tab (the last) and returns its list. */
    protected static RecyclerView commentTab(FragmentActivity detail) {
        ViewPager pager = detail.findViewById(R.id.vp_card);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle();
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommentFragment) {
                return fragment.getView().findViewById(R.id.rv_list);
            }
        }
        throw new AssertionError("no comments tab");
    }
}
