package cc.galbetro.qqgpc_android.api;

import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.CardVerifyBean;
import cc.galbetro.qqgpc_android.bean.request.PartnerVerifyRecordBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.bean.response.UserCardBean;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 合作方核销相关api
 */
public interface PartnerApi {

    /**
     * 获取核销活动列表
     * @return
     */
    @GET("/partner/activityList")
    Observable<ResponseModel<List<ActivityBean>>> getActivityList();

    /**
     * 亲亲卡验证
     * @param request
     * @return
     */
    @POST("/partner/cardVerify")
    Observable<ResponseModel<UserCardBean>> cardVerify(@Body CardVerifyBean request);

    /**
     * 校区核销
     * @param request
     * @return
     */
    @POST("/partner/approved")
    Observable<ResponseModel> approved(@Body CardVerifyBean request);

    /**
     * 核销历史记录
     * @param request
     * @return
     */
    @POST("/partner/useRecordList")
    Observable<ResponseModel<PageBean<List<UserCardBean>>>> getVerifyList(@Body PartnerVerifyRecordBean request);
}
