package cc.galbetro.qqgpc_android.api;

import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.FeedbackBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 反馈相关api
 */
public interface FeedbackApi {

    /**
     * 提交反馈内容
     *
     * @param request
     * @return
     */
    @POST("/feedback/commit")
    Observable<ResponseModel> feedback(@Body FeedbackBean request);
}
