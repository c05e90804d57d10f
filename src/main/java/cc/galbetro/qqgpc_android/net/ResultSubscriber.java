/*
 * Rx subscriber with no progress UI that maps any failure to a ResponseModel and hands it to the
 * subclass's onError(ResponseModel). Timeouts and refused connections give a network-interrupted
 * message. An HTTP error has its body parsed as a ResponseModel, ApiException keeps its message,
 * and any other error also shows a server-error toast. A parsed body with code 5 clears the stored
 * user, posts MineRefresh and opens LoginActivity, then still reports an account error, so the
 * subclass sees every failure. Completion does nothing.
 */
package cc.galbetro.qqgpc_android.net;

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

public abstract class ResultSubscriber<T> extends Subscriber<T>  {

    /**
     * Subclass hook: the exception text of the model passed in is the message meant for the user.
     */
    public abstract void onError(ResponseModel errorMessageBean);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Each error's stack trace is printed before it is mapped, whichever branch follows.
        e.printStackTrace();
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
                // Any failure reading or parsing the body is caught and leaves responseModel null,
                // which sends the flow to the generic network-error branch below.
                responseModel = gson.fromJson(((HttpException) e).response().errorBody().string() ,ResponseModel.class);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (responseModel!=null) {
                if (responseModel.getCode() == 5) {
                    ToastUtil.showToast("账号信息异常,请重新登录");
                    //重新登录
                    UserManager.getInstance().clearUserInfo();
                    AppBus.getInstance().post(new MineRefresh());
                    // The intent is built with the current activity from ActivityManager but
                    // started from the application context, hence FLAG_ACTIVITY_NEW_TASK.
                    Intent intent = new Intent(ActivityManager.getInstance().currentActivity(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getContext().startActivity(intent);

                    // Replaces the parsed model, so the subclass receives a fixed account-error
                    // message instead of the server's own text.
                    responseModel = new ResponseModel();
                    responseModel.setException("账号异常");
                    onError(responseModel);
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

        }else {
            ToastUtil.showToast("服务器异常");
            ResponseModel responseModel = new ResponseModel();
            responseModel.setException("服务器异常");
            onError(responseModel);
        }
    }
}
