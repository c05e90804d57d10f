/*
 * Static helpers for the partner endpoints of PartnerApi: verification records, the list of items
 * that can be verified, card checking and approving a verification. Each method creates a
 * PartnerApi proxy from the client for the given Context and maps the response through
 * HttpResultFuc to the payload type. It runs the request on the IO scheduler and delivers on the
 * Android main thread. cardVerify and approved take the same CardVerifyBean type, so one bean can
 * be built and passed to either.
 */
package cc.galbetro.qqgpc_android.api.impl;

import android.content.Context;

import cc.galbetro.qqgpc_android.api.PartnerApi;
import cc.galbetro.qqgpc_android.bean.request.CardVerifyBean;
import cc.galbetro.qqgpc_android.bean.request.PartnerVerifyRecordBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.bean.response.UserCardBean;
import cc.galbetro.qqgpc_android.net.HttpResultFuc;
import cc.galbetro.qqgpc_android.net.RetrofitClient;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 伙伴（核销）相关
 */
public class PartnerApiImpl {
    /**
     * 核销记录
     */
    public static Observable<PageBean<List<UserCardBean>>> getVerifyList(Context context, PartnerVerifyRecordBean body){
        // Verification records are returned as UserCardBean entries inside a PageBean, selected by
        // a PartnerVerifyRecordBean.
        PartnerApi api=RetrofitClient.getInstance(context).create(PartnerApi.class);
        return api.getVerifyList(body).map(new HttpResultFuc<PageBean<List<UserCardBean>>>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 核销商品列表
     */
    public static Observable<List<ActivityBean>> getActivityList(Context context){
        // Returns a plain List of ActivityBean with no paging, and no request data beyond the
        // Context.
        PartnerApi api=RetrofitClient.getInstance(context).create(PartnerApi.class);
        return api.getActivityList().map(new HttpResultFuc<List<ActivityBean>>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 确认核销
     */
    public static Observable approved(Context context, CardVerifyBean body){
        // Raw result: subscribers receive the mapped value as Object.
        PartnerApi api=RetrofitClient.getInstance(context).create(PartnerApi.class);
        return api.approved(body).map(new HttpResultFuc()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 校验卡片
     */
    public static Observable<UserCardBean> cardVerify(Context context, CardVerifyBean body){
        // Returns the matching card as a UserCardBean, built from the same CardVerifyBean type
        // that approved accepts.
        PartnerApi api=RetrofitClient.getInstance(context).create(PartnerApi.class);
        return api.cardVerify(body).map(new HttpResultFuc<UserCardBean>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
