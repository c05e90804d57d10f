/*
 * Robolectric tests of the mine tab on the main screen, which is opened by tapping its radio
 * button. The logged-out test checks that each login-only entry raises a login dialog. The
 * logged-in test checks that the user's name, avatar and order counts show and that each entry
 * opens its screen. The third test checks how the three order badges move on AppBus events. The
 * login state held by UserManager and the events posted on the AppBus singleton drive what the tab
 * shows, so each test logs in or out before opening the tab.
 */
package cc.galbetro.qqgpc_android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.OrderApiImpl;
import cc.galbetro.qqgpc_android.bean.request.OrderCreateBean;
import cc.galbetro.qqgpc_android.bean.response.UserBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.CancelOrderRefresh;
import cc.galbetro.qqgpc_android.event.CommentSuccessEvent;
import cc.galbetro.qqgpc_android.event.CreateOrderRefresh;
import cc.galbetro.qqgpc_android.event.MineRefresh;
import cc.galbetro.qqgpc_android.event.PaySuccessRefresh;
import cc.galbetro.qqgpc_android.event.PersonInfoRefresh;
import cc.galbetro.qqgpc_android.event.ReceiveSuccessRefresh;
import cc.galbetro.qqgpc_android.event.UnCommentInc;
import cc.galbetro.qqgpc_android.ui.activity.common.CommentJobs;
import cc.galbetro.qqgpc_android.ui.activity.common.FeedBackActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.MainActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.OrderListActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.WebActivity;
import cc.galbetro.qqgpc_android.ui.activity.cooperator.CooperatorActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.AddressActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.MineCardActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.MineCollectActivity;
import cc.galbetro.qqgpc_android.ui.activity.user.PersonInfoActivity;
import cc.galbetro.qqgpc_android.util.UserManager;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MineFragmentTest extends CommentJobs {

    /**
     * The eight entries that need a login, in a fixed order the tests index into: the first three
     * open order lists, and entries 4 to 7 pair in order with the screens array in the logged-in
     * test.
     */
    private static final int[] LOGIN_ONLY = {R.id.rl_all_order, R.id.rl_unpay_order, R.id.rl_unreceive_order,
            R.id.rl_uncomment_order, R.id.ll_mine_card, R.id.ll_mine_collect, R.id.ll_mine_address, R.id.ll_feedback};

    private MainActivity mine() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_mine);
        return main;
    }

    /** The badge's number, or "" while it is hidden. */
    private static String badge(Activity activity, int id) {
        // A hidden badge gives "" whatever text it still holds, so a count that dropped to zero
        // reads as empty, not as a stale number.
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? text(activity, id) : "";
    }

    /**
     * Joins unpaid, unreceived and uncommented; two unpaid and two uncommented with the middle
     * badge hidden gives "2//2", and all hidden gives "//".
     */
    private static String badges(Activity main) {
        return badge(main, R.id.tv_unpay_order_count) + "/" + badge(main, R.id.tv_unreceive_order_count) + "/"
                + badge(main, R.id.tv_uncomment_order_count);
    }

    /** Logged out: every entry but about asks to log in; the header leads to login, after which the tab fills in. */
    @Test
    public void loggedOutAsksToLogIn() {
        MainActivity main = mine();
        assertEquals("登录/注册", text(main, R.id.tv_login_or_register));
        // With no user there are no counts, so all three badges are hidden.
        assertEquals("//", badges(main));
        for (int entry : LOGIN_ONLY) {
            click(main, entry);
            // Each tap must show the login dialog and start nothing; dismissing it keeps the next
            // tap's dialog the latest one.
            assertEquals("请登录", dialogTitle());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Confirming that dialog, rather than dismissing it, is what leads to LoginActivity.
        click(main, R.id.rl_uncomment_order);
        confirmDialog();
        nextStarted(LoginActivity.class);

        click(main, R.id.ll_about_us);
        Intent about = nextStarted(WebActivity.class);
        // The about page's address is built from the test server's base URL, so it changes with
        // the server.
        assertEquals(server.baseUrl() + "/m_about_us_app.html", about.getStringExtra(WebActivity.URL_NAME));
        WebActivity web = start(WebActivity.class, about);
        assertEquals("关于我们", text(web, R.id.titlebar_tv));
        // The web view must load exactly the address it was handed.
        assertEquals(about.getStringExtra(WebActivity.URL_NAME), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // After logging in from the header, the tab fills in by itself, with no further tap, so
        // both checks wait.
        click(main, R.id.ll_mine_top);
        LoginActivity login = startNext(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("demo1234");
        click(login, R.id.bt_login);
        waitUntil(() -> "乐乐妈妈".equals(text(main, R.id.tv_login_or_register)));
        waitUntil(() -> "2//2".equals(badges(main)));
    }

    /** Logged in: name, avatar, blurred background, the stand-in's counts as badges, each entry's screen; the partner's entry. */
    @Test
    public void loggedInShowsUserAndOpensEachEntry() {
        // Sets up one shipped order: it is created, then marked paid and shipped through the back
        // office, so the unreceived badge reads 1 next to the account's two unpaid and two
        // uncommented.
        logIn("13800000000", "demo1234");
        OrderCreateBean card = new OrderCreateBean();
        card.setOrderType(1);
        card.setQuantity(1);
        String shipped = await(OrderApiImpl.createOrder(RuntimeEnvironment.getApplication(), card)).getId();
        backOffice("/orderPay/wxpayNotify?orderId=" + shipped);
        backOffice("/backoffice/ship?orderId=" + shipped);
        MainActivity main = mine();
        waitUntil(() -> "2/1/2".equals(badges(main)));
        assertEquals("乐乐妈妈", text(main, R.id.tv_login_or_register));
        // The avatar and the blurred background load asynchronously, so the test waits for both
        // drawables rather than asserting at once.
        waitUntil(() -> ((ImageView) main.findViewById(R.id.iv_mine_icon)).getDrawable() instanceof GlideBitmapDrawable
                && ((ImageView) main.findViewById(R.id.iv_gaosi_bg)).getDrawable() instanceof TransitionDrawable);
        // An ordinary user does not get the partner entry.
        assertEquals(View.GONE, main.findViewById(R.id.ll_cooperator).getVisibility());

        int[] orderTypes = {0, 1, 3, -1};
        for (int k = 0; k < 3; k++) {
            click(main, LOGIN_ONLY[k]);
            // Entries 0 to 2 must pass types 0, 1 and 3; getIntExtra's default of -1 makes a
            // missing extra fail.
            assertEquals(orderTypes[k], nextStarted(OrderListActivity.class).getIntExtra("type", -1));
        }
        Class<?>[] screens = {MineCardActivity.class, MineCollectActivity.class, AddressActivity.class, FeedBackActivity.class};
        for (int k = 0; k < screens.length; k++) {
            click(main, LOGIN_ONLY[4 + k]);
            // The cast is unchecked because the array holds Class<?>.
            nextStarted((Class<? extends Activity>) screens[k]);
        }
        click(main, R.id.ll_about_us);
        nextStarted(WebActivity.class);
        click(main, R.id.ll_mine_top);
        // The header opens the profile with the logged-in UserBean serialized under "userbean".
        assertEquals("u-demo", ((UserBean) nextStarted(PersonInfoActivity.class).getSerializableExtra("userbean")).getId());

        logIn("13900000000", "partner123");
        // Logging in again does not update the tab by itself; MineRefresh makes it read the
        // partner account and show the partner entry.
        AppBus.getInstance().post(new MineRefresh());
        waitUntil(() -> main.findViewById(R.id.ll_cooperator).getVisibility() == View.VISIBLE);
        click(main, R.id.ll_cooperator);
        nextStarted(CooperatorActivity.class);
        // This is asserted without waiting, so after a MineRefresh with no user the entry must be
        // hidden synchronously.
        UserManager.getInstance().clearUserInfo();   // the partner logs out
        AppBus.getInstance().post(new MineRefresh());
        assertEquals(View.GONE, main.findViewById(R.id.ll_cooperator).getVisibility());
    }

    /** The badges follow the bus: +1 and -1 per event, never below 0 (hidden at 0), and the server's counts again on MineRefresh. */
    @Test
    public void badgeArithmeticOnBusEvents() {
        logIn("13800000000", "demo1234");
        MainActivity main = mine();
        waitUntil(() -> "2//2".equals(badges(main)));
        AppBus bus = AppBus.getInstance();

        // Each of these two events adds one to a different badge, taking 2//2 to 3//3.
        bus.post(new UnCommentInc());
        bus.post(new CreateOrderRefresh());
        assertEquals("3//3", badges(main));
        bus.post(new PaySuccessRefresh());
        bus.post(new CommentSuccessEvent());
        assertEquals("2//2", badges(main));
        // Two rounds bring both counts from 2 to 0; the third round would take them to -1, but
        // they stop at 0.
        for (int k = 0; k < 3; k++) {
            bus.post(new CancelOrderRefresh());
            bus.post(new CommentSuccessEvent());
            bus.post(new ReceiveSuccessRefresh());
        }
        assertEquals("//", badges(main));
        // Starting from 0 these give 1//1; had the counts gone to -1, one increment would leave
        // them at 0 and hidden.
        bus.post(new UnCommentInc());
        bus.post(new CreateOrderRefresh());
        assertEquals("1//1", badges(main));

        // The new nickname shows at once; the second argument is an email address.
        bus.post(new PersonInfoRefresh("乐乐的妈妈", "lele@example.com"));
        assertEquals("乐乐的妈妈", text(main, R.id.tv_login_or_register));
        // MineRefresh reloads from the server, so both the counts and the server's nickname come
        // back.
        bus.post(new MineRefresh());
        waitUntil(() -> "2//2".equals(badges(main)) && "乐乐妈妈".equals(text(main, R.id.tv_login_or_register)));
    }
}
