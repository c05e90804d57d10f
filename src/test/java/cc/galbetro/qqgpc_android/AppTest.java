package cc.galbetro.qqgpc_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.api.impl.UserApiImpl;
import cc.galbetro.qqgpc_android.bean.response.UserBean;
import cc.galbetro.qqgpc_android.net.RetrofitClient;
import cc.galbetro.qqgpc_android.util.ActivityManager;
import cc.galbetro.qqgpc_android.util.UserManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;

/**
 * Base of the job tests: a fresh backend stand-in per test with HostManager pointed at it, no
 * stored user, and helpers to run screens as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() {
        server = BackendServer.start(0);
        HostManager.setApiHost(server.baseUrl());
        HostManager.setWebHost(server.baseUrl());
        UserManager.getInstance().clearUserInfo();
        RetrofitClient.changeApiHeader(Collections.<String, String>emptyMap());
    }

    @After
    public void stopBackend() {
        Collections.reverse(controllers);
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Screens left from this test must not stand as the current one in the next.
        for (Activity left; (left = ActivityManager.getInstance().currentActivity()) != null; ) {
            ActivityManager.getInstance().removeActivity(left);
        }
        server.stop();
    }

    /**
     * Runs the main looper, its clock moving 50 ms a turn so frames are drawn, until the condition
     * holds; replies come from other threads.
     */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets pending replies arrive when nothing visible tells that they did. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    /** The next screen the app started; it must be of the given class. */
    protected static Intent nextStarted(Class<? extends Activity> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the next screen the app asked for, as Android would. */
    protected <T extends Activity> T startNext(Class<T> expected) {
        return start(expected, nextStarted(expected));
    }

    /** The text a view shows, or null when there is no such view. */
    public static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The shown dialog with this title; another may have opened after it. */
    public static Dialog dialog(String title) {
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && title.equals(text(dialog.getWindow().getDecorView(), R.id.tv_dialog_title))) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The row at this adapter position, scrolled into view and laid out. */
    public static View row(RecyclerView list, int position) {
        // asked again each turn: a staggered grid may settle elsewhere after a data change
        waitUntil(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view; lastToast() then tells only of toasts since this tap. */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        ShadowToast.reset();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Cuts the app off from the backend, or joins it again, as a lost and found network. */
    protected void network(boolean up) {
        HostManager.setApiHost(up ? server.baseUrl() : "http://127.0.0.1:9");
    }

    /**
     * The list's last row asks for the next page while the backend can't be reached, then again
     * once it can: its rows bound anew, as when the user comes back to the end of the list.
     */
    protected void nextPageFailsThenComes(RecyclerView list, int last) {
        network(false);
        row(list, last);
        settle();
        network(true);
        list.getAdapter().notifyDataSetChanged();
        row(list, last);
    }

    /** The view a list shows in place of its rows when its first page failed to load. */
    protected static View failedLoad(RecyclerView list) {
        View[] shown = new View[1];
        waitUntil(() -> {
            shown[0] = ((ViewGroup) row(list, 0)).getChildAt(0);
            return shown[0] instanceof ViewGroup && ((ViewGroup) shown[0]).getChildAt(0) instanceof TextView
                    && "加载失败，点击重试".contentEquals(((TextView) ((ViewGroup) shown[0]).getChildAt(0)).getText());
        });
        return shown[0];
    }

    /** A back-office or provider call to the stand-in; returns its envelope. */
    protected JsonObject backOffice(String pathAndQuery) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
                return new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in as the app's LoginActivity does once the server accepts: store, header, done. */
    protected UserBean logIn(String mobile, String password) {
        UserBean[] user = new UserBean[1];
        UserApiImpl.login(RuntimeEnvironment.getApplication(), mobile, password).subscribe(u -> user[0] = u);
        waitUntil(() -> user[0] != null);
        UserManager.getInstance().updateUserInfo(user[0]);
        RetrofitClient.changeApiHeader(Collections.singletonMap(RetrofitClient.TOKEN_HEADER, user[0].getAccessToken()));
        return user[0];
    }
}
