/*
 * Static helpers for the order endpoints of OrderApi: listing, detail, create, cancel, delete,
 * confirm receipt, logistics, after-sales, price calculation and countFirbben. Each method creates
 * an OrderApi proxy from the client for the given Context and calls one endpoint. It maps the
 * response through HttpResultFuc and returns an Observable that runs on the IO scheduler and
 * delivers on the Android main thread. Methods that take only an id and return a raw Observable
 * emit their mapped value as Object. The class holds no state, so the methods can be called in any
 * order.
 */
package cc.galbetro.qqgpc_android.api.impl;

import android.content.Context;

import cc.galbetro.qqgpc_android.api.OrderApi;
import cc.galbetro.qqgpc_android.bean.request.AfterSalesBean;
import cc.galbetro.qqgpc_android.bean.request.LogisticsRequestBean;
import cc.galbetro.qqgpc_android.bean.request.OrderCreateBean;
import cc.galbetro.qqgpc_android.bean.request.OrderQueryBean;
import cc.galbetro.qqgpc_android.bean.response.CalculatePriceResponseBean;
import cc.galbetro.qqgpc_android.bean.response.ExpressBean;
import cc.galbetro.qqgpc_android.bean.response.OrderBean;
import cc.galbetro.qqgpc_android.bean.response.OrderFirbbenCount;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.net.HttpResultFuc;
import cc.galbetro.qqgpc_android.net.RetrofitClient;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderApiImpl {
    /**
     * 订单列表
     */
    public static Observable<PageBean<List<OrderBean>>> getOrderList(Context context, OrderQueryBean orderQueryBean){
        // The OrderQueryBean is passed through unchanged, and orders arrive as a PageBean around a
        // list of OrderBean.
        OrderApi api= RetrofitClient.getInstance(context).create(OrderApi.class);
        return api.getOrderList(orderQueryBean).map(new HttpResultFuc<PageBean<List<OrderBean>>>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 订单详情
     */
    public static Observable<OrderBean> getOrderDetail(Context context, String id){
        // Looks up one order by its id string and emits it as an OrderBean.
        OrderApi api= RetrofitClient.getInstance(context).create(OrderApi.class);
        return api.getOrderDetail(id).map(new HttpResultFuc<OrderBean>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 创建订单
     */
    public static Observable<OrderBean> createOrder(Context context, OrderCreateBean body){
        // The created order is emitted as an OrderBean, so the caller gets the server's version of
        // the order back.
        OrderApi api=RetrofitClient.getInstance(context).create(OrderApi.class);
        return api.createOrder(body).map(new HttpResultFuc<OrderBean>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 取消订单
     */
    public static Observable cancelOrder(Context context, String id){
        // Cancel, delete and confirmReceipt all take just the order id and return raw Observables,
        // so success or failure is the only typed information a subscriber gets.
        OrderApi api= RetrofitClient.getInstance(context).create(OrderApi.class);
        return api.cancelOrder(id).map(new HttpResultFuc()).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 删除订单
     */
    public static Observable deleteOrder(Context context, String id){
        OrderApi api= RetrofitClient.getInstance(context).create(OrderApi.class);
        return api.deleteOrder(id).map(new HttpResultFuc()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 确认收货
     */
    public static Observable confirmReceipt(Context context, String id){
        OrderApi api= RetrofitClient.getInstance(context).create(OrderApi.class);
        return api.confirmReceipt(id).map(new HttpResultFuc()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 物流
     */
    public static Observable<ExpressBean> logistics(Context context, LogisticsRequestBean body){
        // Tracking data is requested with a LogisticsRequestBean and emitted as an ExpressBean.
        OrderApi api= RetrofitClient.getInstance(context).create(OrderApi.class);
        return api.logistics(body).map(new HttpResultFuc<ExpressBean>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 售后
     */
    public static Observable<CalculatePriceResponseBean> afterSales(Context context,AfterSalesBean body){
        OrderApi api=RetrofitClient.getInstance(context).create(OrderApi.class);
        return api.afterSales(body).map(new HttpResultFuc()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 计算订单价格
     */
    public static Observable calculatePrice(Context context, OrderCreateBean body){
        // Takes the same OrderCreateBean type as createOrder, so a bean built for creating an
        // order can also be passed here for pricing. Because the return type is raw, subscribers
        // receive Object.
        OrderApi api=RetrofitClient.getInstance(context).create(OrderApi.class);
        return api.calculatePrice(body).map(new HttpResultFuc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Needs only a Context and emits an OrderFirbbenCount payload.
     */
    public static Observable<OrderFirbbenCount> countFirbben(Context c){
        OrderApi orderApi= RetrofitClient.getInstance(c).create(OrderApi.class);
        return orderApi.countFirbben().map(new HttpResultFuc<OrderFirbbenCount>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }



}
