/*
 * Static helpers for the home-screen endpoints of HomeApi: cities, banners, the default city and
 * the home ad. Each call creates a HomeApi proxy from the client for the Context and maps the
 * response through HttpResultFuc to the payload type. It runs the request on the IO scheduler and
 * delivers on the Android main thread.
 */
package cc.galbetro.qqgpc_android.api.impl;

import android.content.Context;

import cc.galbetro.qqgpc_android.api.HomeApi;
import cc.galbetro.qqgpc_android.bean.response.AdBean;
import cc.galbetro.qqgpc_android.bean.response.BannerBean;
import cc.galbetro.qqgpc_android.bean.response.CityBean;
import cc.galbetro.qqgpc_android.net.HttpResultFuc;
import cc.galbetro.qqgpc_android.net.RetrofitClient;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeApiImpl {
    /**
     * 城市列表
     */
    public static Observable<List<CityBean>> citylist(Context context){
        HomeApi api= RetrofitClient.getInstance(context).create(HomeApi.class);
        return api.citylist().map(new HttpResultFuc<List<CityBean>>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 按位置获取banner
     */
    public static Observable<List<BannerBean>> getBanner(Context context,int position){
        // The position int goes to HomeApi.getBanner unchanged; there is no range check here, so
        // any value reaches the request.
        HomeApi api=RetrofitClient.getInstance(context).create(HomeApi.class);
        return api.getBanner(position).map(new HttpResultFuc<List<BannerBean>>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取默认城市
     */
    public static Observable getDefaultCity(Context context,String city){
        // The return type is raw, so subscribers get Object and must
        // cast the default city result.
        HomeApi api=RetrofitClient.getInstance(context).create(HomeApi.class);
        return api.getDefaultCity(city).map(new HttpResultFuc()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Emits a single AdBean rather than a list.
     */
    public static Observable<AdBean> getHomeAd(Context context){
        HomeApi api=RetrofitClient.getInstance(context).create(HomeApi.class);
        return api.getHomeAd().map(new HttpResultFuc<AdBean>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
