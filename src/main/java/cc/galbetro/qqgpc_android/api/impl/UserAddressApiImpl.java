/*
 * Static entry points for the user's delivery addresses: list, default, add, update, delete and
 * set-default. Every method gets a UserAddressApi service from RetrofitClient for the given
 * context and takes the call's Observable. It maps the reply through HttpResultFuc and returns an
 * Observable whose network work runs on an IO thread and whose results arrive on the Android main
 * thread. No state is kept between calls, so they can be made in any order.
 */
package cc.galbetro.qqgpc_android.api.impl;

import android.content.Context;

import cc.galbetro.qqgpc_android.api.UserAddressApi;
import cc.galbetro.qqgpc_android.bean.request.UserAddressEditBean;
import cc.galbetro.qqgpc_android.bean.request.UserAddressSaveBean;
import cc.galbetro.qqgpc_android.bean.response.AddressBean;
import cc.galbetro.qqgpc_android.net.HttpResultFuc;
import cc.galbetro.qqgpc_android.net.RetrofitClient;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserAddressApiImpl {

    /**
     * 地址列表
     *
     * @return
     */
    public static Observable<List<AddressBean>> getUserAddress(Context context) {
        // The service is obtained anew on each call rather than held in a field, so the class
        // keeps no state of its own.
        UserAddressApi service = RetrofitClient.getInstance(context).create(UserAddressApi.class);
        // The typed HttpResultFuc mapping hands subscribers the address list itself; subscribeOn
        // moves the request off the caller's thread, and observeOn lets onNext touch views
        // directly.
        return service.getUserAddress()
                .map(new HttpResultFuc<List<AddressBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 默认地址
     *
     * @return
     */
    public static Observable<AddressBean> getDefaultAddress(Context context) {
        UserAddressApi service = RetrofitClient.getInstance(context).create(UserAddressApi.class);
        return service.getDefaultAddress()
                .map(new HttpResultFuc<AddressBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 添加
     *
     * @return
     */
    public static Observable saveAddress(Context context, UserAddressSaveBean userAddressSaveBean) {
        UserAddressApi service = RetrofitClient.getInstance(context).create(UserAddressApi.class);
        // The raw HttpResultFuc leaves the result untyped, so callers of this and the next three
        // methods receive a raw Observable and must cast whatever onNext delivers.
        return service.saveAddress(userAddressSaveBean)
                .map(new HttpResultFuc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 更新
     *
     * @return
     */
    public static Observable updateAddress(Context context,UserAddressEditBean userAddress) {
        UserAddressApi service = RetrofitClient.getInstance(context).create(UserAddressApi.class);
        return service.updateAddress(userAddress)
                .map(new HttpResultFuc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 删除
     *
     * @param userAddressId
     * @return
     */
    public static Observable deleteAddress(Context context,String userAddressId) {
        UserAddressApi service = RetrofitClient.getInstance(context).create(UserAddressApi.class);
        // The id is passed to the service as given; no check for null or empty is made here.
        return service.deleteAddress(userAddressId)
                .map(new HttpResultFuc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置为默认地址
     *
     * @param userAddressId
     * @return
     */
    public static Observable setDefaultAddress(Context context, String userAddressId) {
        UserAddressApi service = RetrofitClient.getInstance(context).create(UserAddressApi.class);
        return service.setDefaultAddress(userAddressId)
                .map(new HttpResultFuc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


}
