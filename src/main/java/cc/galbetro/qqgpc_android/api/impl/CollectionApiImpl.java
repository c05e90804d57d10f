/*
 * Static helpers for the collection endpoints of CollectionApi. Each one creates a proxy from the
 * client for the given Context, maps the response through HttpResultFuc and returns an Observable.
 * That Observable does the request on the IO scheduler and delivers on the Android main thread.
 */
package cc.galbetro.qqgpc_android.api.impl;

import android.content.Context;

import cc.galbetro.qqgpc_android.api.CollectionApi;
import cc.galbetro.qqgpc_android.bean.request.CollectQueryBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.net.HttpResultFuc;
import cc.galbetro.qqgpc_android.net.RetrofitClient;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CollectionApiImpl {
    /**
     * Collected items come back as ActivityBean entries inside a PageBean, the same shape as the
     * activity list.
     */
    public  static Observable<PageBean<List<ActivityBean>>> getCollectionList(Context context, CollectQueryBean body){
        CollectionApi api=RetrofitClient.getInstance(context).create(CollectionApi.class);
        return api.getCollectionList(body).map(new HttpResultFuc<PageBean<List<ActivityBean>>>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deleting takes the id of the collection record, while saveCollection below takes a product
     * id. Both return raw Observables whose value is typed as Object.
     */
    public static Observable deleteCollection(Context context, String id){
        CollectionApi api=RetrofitClient.getInstance(context).create(CollectionApi.class);
        return api.deleteCollection(id).map(new HttpResultFuc()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable saveCollection(Context context, String productId){
        CollectionApi api=RetrofitClient.getInstance(context).create(CollectionApi.class);
        return api.saveCollection(productId).map(new HttpResultFuc()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
