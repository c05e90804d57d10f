package cc.galbetro.qqgpc_android.api;

import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.CardBindBean;
import cc.galbetro.qqgpc_android.bean.request.CardUseRecordRequestBean;
import cc.galbetro.qqgpc_android.bean.response.CardBean;
import cc.galbetro.qqgpc_android.bean.response.CardUseRecordBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;
import cc.galbetro.qqgpc_android.bean.response.UserCardBean;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 亲亲卡相关api
 */
public interface CardApi {

    /**
     * 绑定亲亲卡
     * @param request
     * @return
     */
    @POST("/card/bind")
    public Observable<ResponseModel> bindCard(@Body CardBindBean request);

    /**
     * 亲亲卡详情
     * @return
     */
    @GET("/card/detail")
    public Observable<ResponseModel<CardBean>> getCardDetail();

    /**
     * 我的亲亲卡列表
     * @return
     */
    @GET("/card/myCardList")
    public Observable<ResponseModel<List<UserCardBean>>> getUserCardList();

    /**
     * 亲亲卡使用记录
     * @param request
     * @return
     */
    @POST("/card/useRecordList")
    public Observable<ResponseModel<PageBean<List<CardUseRecordBean>>>> getUseRecordList(@Body CardUseRecordRequestBean request);
}
