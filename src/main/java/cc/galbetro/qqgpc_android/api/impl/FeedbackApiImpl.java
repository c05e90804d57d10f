/*
 * A single static helper that posts a FeedbackBean through FeedbackApi. It returns a raw
 * Observable that runs the request on the IO scheduler and delivers on the Android main thread.
 */
package cc.galbetro.qqgpc_android.api.impl;

import android.content.Context;

import cc.galbetro.qqgpc_android.api.FeedbackApi;
import cc.galbetro.qqgpc_android.bean.request.FeedbackBean;
import cc.galbetro.qqgpc_android.net.HttpResultFuc;
import cc.galbetro.qqgpc_android.net.RetrofitClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackApiImpl {
    /**
     * 意见反馈
     */
    public static Observable feedback(Context context, FeedbackBean body){
        FeedbackApi api= RetrofitClient.getInstance(context).create(FeedbackApi.class);
        return api.feedback(body).map(new HttpResultFuc()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
