/*
 * Static helpers for OrderPayApi covering the Alipay and WeChat Pay requests and their notify
 * calls. Each call creates a proxy from the client for the Context and maps through HttpResultFuc.
 * It then runs on the IO scheduler with delivery on the Android main thread.
 */
package cc.galbetro.qqgpc_android.api.impl;

import android.content.Context;

import cc.galbetro.qqgpc_android.api.OrderPayApi;
import cc.galbetro.qqgpc_android.bean.request.PayBean;
import cc.galbetro.qqgpc_android.bean.response.WxPayBean;
import cc.galbetro.qqgpc_android.net.HttpResultFuc;
import cc.galbetro.qqgpc_android.net.RetrofitClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderPayApiImpl {
    /**
     * The PayBean is passed unchanged; the raw Observable emits the mapped Alipay result as
     * Object.
     */
    public static Observable alipay(Context context, PayBean body){
        OrderPayApi api= RetrofitClient.getInstance(context).create(OrderPayApi.class);
        return api.alipay(body).map(new HttpResultFuc()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * The notify calls take no request body, only the Context used to reach the client.
     */
    public static Observable alipayNotify(Context context){
        OrderPayApi api= RetrofitClient.getInstance(context).create(OrderPayApi.class);
        return api.alipayNotify().map(new HttpResultFuc()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Unlike alipay, this one has a typed result: the response is mapped to a WxPayBean.
     */
    public static Observable<WxPayBean> wxpay(Context context, PayBean body){
        OrderPayApi api= RetrofitClient.getInstance(context).create(OrderPayApi.class);
        return api.wxpay(body).map(new HttpResultFuc<WxPayBean>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public static Observable wxpayNotify(Context context){
        OrderPayApi api= RetrofitClient.getInstance(context).create(OrderPayApi.class);
        return api.wxpayNotify().map(new HttpResultFuc()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
