/*
 * Static helpers that wrap the activity endpoints of ActivityApi as Observables ready to subscribe
 * to. Each method gets the client for the given Context from RetrofitClient, creates a new
 * ActivityApi proxy from it and calls one endpoint. The HttpResultFuc step maps each raw response
 * to the payload type named in its type argument. The request and that mapping are scheduled on
 * the IO scheduler, and results and errors are delivered on the Android main thread, so
 * subscribers can update views directly.
 */
package cc.galbetro.qqgpc_android.api.impl;

import android.content.Context;

import cc.galbetro.qqgpc_android.api.ActivityApi;
import cc.galbetro.qqgpc_android.bean.request.ActivityDetailQueryBean;
import cc.galbetro.qqgpc_android.bean.request.ActivityQueryBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityTypeBean;
import cc.galbetro.qqgpc_android.bean.response.CourseSubjectsBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.net.HttpResultFuc;
import cc.galbetro.qqgpc_android.net.RetrofitClient;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivityApiImpl {
    /**
     * Paged query: the ActivityQueryBean goes to the endpoint unchanged, and the list arrives
     * wrapped in a PageBean.
     */
    public static Observable<PageBean<List<ActivityBean>>> getActivityList(Context context,ActivityQueryBean body){
        ActivityApi api=RetrofitClient.getInstance(context).create(ActivityApi.class);
        return api.getActivityList(body).map(new HttpResultFuc<PageBean<List<ActivityBean>>>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ActivityBean> getActivityDetail(Context context, ActivityDetailQueryBean body){
        ActivityApi api=RetrofitClient.getInstance(context).create(ActivityApi.class);
        return api.getActivityDetail(body).map(new HttpResultFuc<ActivityBean>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Returns the same List<ActivityTypeBean> shape as getTypeListBySubject below; this one keys
     * the request by the menu string instead of a subject.
     */
    public static Observable<List<ActivityTypeBean>> getActivityTypeList(Context context, String menu){
        ActivityApi api= RetrofitClient.getInstance(context).create(ActivityApi.class);
        return api.getActivityTypeList(menu).map(new HttpResultFuc<List<ActivityTypeBean>>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public static Observable<List<ActivityTypeBean>> getTypeListBySubject(Context context, String subject){
        ActivityApi api=RetrofitClient.getInstance(context).create(ActivityApi.class);
        return api.getTypeListBySubject(subject).map(new HttpResultFuc<List<ActivityTypeBean>>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Takes no request data, only the Context used to reach the client.
     */
    public static Observable<List<CourseSubjectsBean>> getCourseSubjectList(Context context){
        ActivityApi api=RetrofitClient.getInstance(context).create(ActivityApi.class);
        return api.getCourseSubjectList().map(new HttpResultFuc<List<CourseSubjectsBean>>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
