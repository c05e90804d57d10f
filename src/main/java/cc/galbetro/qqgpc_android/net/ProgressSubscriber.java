/*
 * Rx subscriber that shows a progress dialog while a request runs and turns any failure into a
 * ResponseModel handed to the subclass's onError(ResponseModel). onStart posts message 1 to a
 * ProgressDialogHandler, and onCompleted or onError(Throwable) posts message 2 and drops the
 * handler. Timeouts and refused connections map to a network-interrupted message, HTTP errors are
 * parsed from the error body, ApiException keeps its message, and anything else becomes a server
 * error with a toast. An HTTP body with code 5 clears the stored user, posts MineRefresh and opens
 * LoginActivity instead of calling onError. The handler gets this subscriber as its
 * ProgressDialogListener.
 */
package cc.galbetro.qqgpc_android.net;

import android.app.Activity;
import android.content.Intent;

import cc.galbetro.qqgpc_android.App;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.MineRefresh;
import cc.galbetro.qqgpc_android.ui.activity.user.LoginActivity;
import cc.galbetro.qqgpc_android.util.ActivityManager;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.util.UserManager;

import com.google.gson.Gson;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class ProgressSubscriber<T> extends Subscriber<T> implements ProgressDialogListener {

    /**
     * Context for the LoginActivity intent on a code-5 error: either the activity passed in or the
     * current one from ActivityManager.
     */
    private Activity mActivity;

    private ProgressDialogHandler mProgressDialogHandler;

    public ProgressSubscriber(Activity activity) {
        mActivity = activity;
        mProgressDialogHandler = new ProgressDialogHandler(activity, false, this);
    }

    public ProgressSubscriber() {
        mActivity = ActivityManager.getInstance().currentActivity();
        mProgressDialogHandler = new ProgressDialogHandler(ActivityManager.getInstance().currentActivity(), false, this);
    }

    /**
     * Receives each failure as a ResponseModel whose exception text is the message to show; it is
     * not called when the HTTP error body has code 5.
     */
    public abstract void onError(ResponseModel errorModel);

    /**
     * 显示进度
     */

    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * 取消显示进度
     */
    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(2).sendToTarget();
            // Nulling the handler after the dismiss message means the message is sent at most
            // once; later dismiss calls do nothing.
            mProgressDialogHandler = null;
        }
    }

    @Override
    public void onStart() {
        showProgressDialog();
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            ResponseModel responseModel = new ResponseModel();
            responseModel.setException("网络中断，请检查您的网络状态");
            onError(responseModel);
        }
        else if (e instanceof ConnectException) {
            ResponseModel responseModel = new ResponseModel();
            responseModel.setException("网络中断，请检查您的网络状态");
            onError(responseModel);
        }
        else if (e instanceof HttpException) {
            Gson gson = new Gson();
            ResponseModel responseModel = null;
            try {
                // A null error body, an unreadable stream or bad JSON throws here and is caught.
                // That leaves responseModel null, so the generic network-error branch below runs.
                responseModel = gson.fromJson(((HttpException) e).response().errorBody().string() ,ResponseModel.class);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (responseModel!=null) {
                if (responseModel.getCode() == 5) {
                    ToastUtil.showToast("账号信息异常,请重新登录");
                    UserManager.getInstance().clearUserInfo();
                    AppBus.getInstance().post(new MineRefresh());
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The intent is started from the application context, which is why
                    // FLAG_ACTIVITY_NEW_TASK is added above.
                    App.getContext().startActivity(intent);
                }
                else {
                    onError(responseModel);
                }
            } else {
                responseModel = new ResponseModel();
                responseModel.setException("网络异常");
                onError(responseModel);
            }
        } else if (e instanceof ApiException) {
            ResponseModel responseModel = new ResponseModel();
            responseModel.setException(((ApiException) e).getMessage());
            onError(responseModel);

        } else {
            ToastUtil.showToast("服务器异常");
            ResponseModel responseModel = new ResponseModel();
            responseModel.setException("服务器异常");
            onError(responseModel);
        }
        // Runs after whichever branch matched, code 5 included, so the dialog is closed on every
        // error.
        dismissProgressDialog();
    }


    @Override
    public void onCancelProgress() {
        // Unsubscribing ends callbacks for this subscription; the check makes a repeated cancel
        // harmless.
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }
}
