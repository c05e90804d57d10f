/*
 * Static helpers for CommentApi that list comments, list items still waiting for a comment and
 * submit a new comment. Each call builds a CommentApi proxy from the client for the Context and
 * maps the response through HttpResultFuc. It then schedules the work on the IO scheduler with
 * delivery on the Android main thread.
 */
package cc.galbetro.qqgpc_android.api.impl;

import android.content.Context;

import cc.galbetro.qqgpc_android.api.CommentApi;
import cc.galbetro.qqgpc_android.bean.request.CommentCreateBean;
import cc.galbetro.qqgpc_android.bean.request.CommentQueryBean;
import cc.galbetro.qqgpc_android.bean.request.UncommentQueryBean;
import cc.galbetro.qqgpc_android.bean.response.CommentBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.net.HttpResultFuc;
import cc.galbetro.qqgpc_android.net.RetrofitClient;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentApiImpl {
    /**
     * The diamond on HttpResultFuc leaves its type argument to the compiler, while the method
     * still declares PageBean<List<CommentBean>> as its result.
     */
    public static Observable<PageBean<List<CommentBean>>> getCommentList(Context context, CommentQueryBean body){
        CommentApi api=RetrofitClient.getInstance(context).create(CommentApi.class);
        return api.getCommentList(body).map(new HttpResultFuc<>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The uncommented list has the same PageBean<List<CommentBean>> shape as getCommentList, but
     * it is selected by an UncommentQueryBean.
     */
    public static Observable<PageBean<List<CommentBean>>> getListUncomment(Context context, UncommentQueryBean body){
        CommentApi api=RetrofitClient.getInstance(context).create(CommentApi.class);
        return api.getListUncomment(body).map(new HttpResultFuc<PageBean<List<CommentBean>>>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Raw result: subscribers get the mapped value as Object.
     */
    public static Observable commitComment(Context context, CommentCreateBean body){
        CommentApi api=RetrofitClient.getInstance(context).create(CommentApi.class);
        return api.commitComment(body).map(new HttpResultFuc()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
