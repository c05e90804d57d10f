/*
 * Runs ResultSubscriber and ProgressSubscriber against failed observables and checks the text each
 * passes to onError(ResponseModel). It also checks the logout path for code 5 and how
 * HttpResultFuc unwraps a model. The helpers result and progress subscribe an anonymous subscriber
 * to Observable.error and copy the reported exception text into a one-slot array, so a null return
 * means onError(ResponseModel) was never called. Both tests start LoginActivity first.
 * UserManager's stored user is shared state: it is set before each code-5 request and checked
 * after it.
 */
package cc.galbetro.qqgpc_android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;
import cc.galbetro.qqgpc_android.util.UserManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.function.Function;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;

/** How the two subscribers turn a failed request into what the screens are told. */
public class SubscriberTest extends AppTest {

    /**
     * Builds the Retrofit HttpException for a non-2xx response whose body is this string typed as
     * JSON. For example, http(400, ...) gives status 400 with that error body for the subscriber
     * to read.
     */
    private static HttpException http(int status, String body) {
        return new HttpException(Response.error(status, ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    /** The text onError(ResponseModel) gets from a ResultSubscriber, or null when it is not called. */
    private static String result(Throwable e) {
        // The anonymous subscriber cannot assign a local variable, so it writes into this array.
        // The slot stays null if onError(ResponseModel) is not reached.
        String[] told = new String[1];
        // Observable.error signals the throwable as soon as it is subscribed to, with no scheduler
        // involved, so the slot is filled before the return below.
        Observable.error(e).subscribe(new ResultSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(ResponseModel errorModel) {
                told[0] = errorModel.getException();
            }
        });
        return told[0];
    }

    /** The same through a ProgressSubscriber on the current screen. */
    private static String progress(Throwable e) {
        // Same capture as in result, but the slot is read only after the main looper has run.
        String[] told = new String[1];
        Observable.error(e).subscribe(new ProgressSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(ResponseModel errorModel) {
                told[0] = errorModel.getException();
            }
        });
        // Runs everything queued on the main looper, so any work the ProgressSubscriber posted
        // there has finished before the slot is read.
        shadowOf(Looper.getMainLooper()).idle();
        return told[0];
    }

    /** Timeouts, refused connections, error bodies, unreadable bodies, API errors and the rest. */
    @Test
    public void errorsBecomeMessages() {
        // ProgressSubscriber works on the current screen, so a screen is started first; the
        // ResultSubscriber cases run on it too.
        start(LoginActivity.class);
        // The same table of failures goes through both helpers, so the two subscribers must turn
        // each case into identical text.
        for (Function<Throwable, String> subscriber : Arrays.<Function<Throwable, String>>asList(SubscriberTest::result, SubscriberTest::progress)) {
            assertEquals("网络中断，请检查您的网络状态", subscriber.apply(new SocketTimeoutException()));
            assertEquals("网络中断，请检查您的网络状态", subscriber.apply(new ConnectException()));
            // A 400 whose body parses as a ResponseModel reports that body's exception field as it
            // stands.
            assertEquals("原密码错误", subscriber.apply(http(400, "{\"code\":1,\"exception\":\"原密码错误\"}")));
            // A 502 whose body is HTML, not JSON, falls back to a fixed network-error text instead
            // of the body.
            assertEquals("网络异常", subscriber.apply(http(502, "<html>Bad Gateway</html>")));
            assertEquals("验证码错误", subscriber.apply(new ApiException("验证码错误")));
            // Any other exception type gets the generic text.
            assertEquals("服务器异常", subscriber.apply(new IllegalStateException()));
            // That generic text is also shown as a toast, and this is checked on both passes of
            // the loop.
            assertEquals("服务器异常", lastToast());
        }
        // A dialog was shown along the way, since getLatestDialog would otherwise return null, and
        // it is not left showing after the errors.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Code 5 (an expired or unknown token) clears the user and opens login; only ResultSubscriber still reports. */
    @Test
    public void code5LogsOut() {
        start(LoginActivity.class);
        String body = "{\"code\":5,\"exception\":\"请重新登录\"}";
        UserManager.getInstance().updateUserInfo("{\"id\":\"u-demo\",\"accessToken\":\"old\"}");
        // With a user stored, a code-5 body through ProgressSubscriber never reaches
        // onError(ResponseModel), hence null. Instead it clears the user, shows a re-login toast
        // and starts LoginActivity.
        assertNull(progress(http(401, body)));
        assertFalse(UserManager.getInstance().hasUserInfo());
        assertEquals("账号信息异常,请重新登录", lastToast());
        nextStarted(LoginActivity.class);

        // The user is stored again because the first half cleared it. ResultSubscriber does report
        // a text, yet it still clears the user and opens login.
        UserManager.getInstance().updateUserInfo("{\"id\":\"u-demo\",\"accessToken\":\"old\"}");
        assertEquals("账号异常", result(http(401, body)));
        assertFalse(UserManager.getInstance().hasUserInfo());
        nextStarted(LoginActivity.class);
    }

    /** Code 0 yields the data; any other code fails with the server's text. */
    @Test
    public void httpResultFucUnwraps() {
        // A fresh model with only data set is accepted, and call returns that data.
        ResponseModel<String> model = new ResponseModel<>();
        model.data = "ok";
        assertEquals("ok", new HttpResultFuc<String>().call(model));
        // Gson builds a model with code 1, the shape of a refused request. call must throw
        // ApiException with the exception field as its message; fail() catches the case where it
        // returns normally.
        ResponseModel<String> refused = new Gson().fromJson("{\"code\":1,\"exception\":\"手机号或密码错误\"}", ResponseModel.class);
        try {
            new HttpResultFuc<String>().call(refused);
            fail();
        } catch (ApiException e) {
            assertEquals("手机号或密码错误", e.getMessage());
        }
    }
}
