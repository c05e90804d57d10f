package cc.galbetro.qqgpc_android.api;

import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.CollectQueryBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 收藏相关api
 */
public interface CollectionApi {

    /**
     * 收藏列表
     *
     * @param request
     * @return
     */
    @POST("/collection/list")
    Observable<ResponseModel<PageBean<List<ActivityBean>>>> getCollectionList(@Body CollectQueryBean request);

    /**
     * 收藏
     *
     * @param productId
     * @return
     */
    @POST("/collection/save/{productId}")
    Observable<ResponseModel> saveCollection(@Path("productId") String productId);

    /**
     * 取消收藏
     *
     * @param productId
     * @return
     */
    @POST("/collection/delete/{id}")
    Observable<ResponseModel> deleteCollection(@Path("id") String productId);


}
