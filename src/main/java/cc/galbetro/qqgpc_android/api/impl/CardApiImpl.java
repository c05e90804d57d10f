/*
 * Static helpers that expose the CardApi endpoints as Observables. Each call creates a CardApi
 * proxy from the client for the given Context and maps the response through HttpResultFuc to the
 * typed payload. It then runs the request on the IO scheduler and delivers to subscribers on the
 * Android main thread. The class has no fields, so calls share no state.
 */
package cc.galbetro.qqgpc_android.api.impl;

import android.content.Context;

import cc.galbetro.qqgpc_android.api.CardApi;
import cc.galbetro.qqgpc_android.bean.request.CardBindBean;
import cc.galbetro.qqgpc_android.bean.request.CardUseRecordRequestBean;
import cc.galbetro.qqgpc_android.bean.response.CardBean;
import cc.galbetro.qqgpc_android.bean.response.CardUseRecordBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.bean.response.UserCardBean;
import cc.galbetro.qqgpc_android.net.HttpResultFuc;
import cc.galbetro.qqgpc_android.net.RetrofitClient;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CardApiImpl {

    /**
     * Usage records come back paged, as a PageBean around a list of CardUseRecordBean.
     */
    public static Observable<PageBean<List<CardUseRecordBean>>> getUseRecordList(Context context, CardUseRecordRequestBean body){
        CardApi api=RetrofitClient.getInstance(context).create(CardApi.class);
        return api.getUseRecordList(body).map(new HttpResultFuc<PageBean<List<CardUseRecordBean>>>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<List<UserCardBean>> getUserCardList(Context context){
        CardApi api=RetrofitClient.getInstance(context).create(CardApi.class);
        return api.getUserCardList().map(new HttpResultFuc<List<UserCardBean>>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both the return type and the HttpResultFuc are raw, so subscribers receive the mapped result
     * as Object and must cast it if they need it.
     */
    public static Observable bindCard(Context context, CardBindBean body){
        CardApi api=RetrofitClient.getInstance(context).create(CardApi.class);
        return api.bindCard(body).map(new HttpResultFuc()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Needs only a Context; no card identifier is passed from here.
     */
    public static Observable<CardBean> getCardDetail(Context context){
        CardApi api=RetrofitClient.getInstance(context).create(CardApi.class);
        return api.getCardDetail().map(new HttpResultFuc<CardBean>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
