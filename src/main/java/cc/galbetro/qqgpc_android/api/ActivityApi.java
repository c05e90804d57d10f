package cc.galbetro.qqgpc_android.api;

import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.ActivityDetailQueryBean;
import cc.galbetro.qqgpc_android.bean.request.ActivityQueryBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.ActivityTypeBean;
import cc.galbetro.qqgpc_android.bean.response.CourseSubjectsBean;
import cc.galbetro.qqgpc_android.bean.response.PageBean;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 活动相关api
 */
public interface ActivityApi {

    /**
     * 获取精品到家类型
     */
    @GET("/activity/typeList/{productType}")
    public Observable<ResponseModel<List<ActivityTypeBean>>> getActivityTypeList(@Path("productType") String productType);

    /**
     * 课程科目列表
     */
    @GET("/activity/courseSubjectList")
    public Observable<ResponseModel<List<CourseSubjectsBean>>> getCourseSubjectList();

    /**
     * 按科目获取类型列表
     */
    @GET("/activity/typeListBySubject/{subject}")
    Observable<ResponseModel<List<ActivityTypeBean>>> getTypeListBySubject(@Path("subject") String subject);

    /**
     * 活动列表
     */
    @POST("/activity/list")
    public Observable<ResponseModel<PageBean<List<ActivityBean>>>> getActivityList(@Body ActivityQueryBean bean);

    /**
     * 获取活动详情
     */
    @POST("/activity/detail")
    public Observable<ResponseModel<ActivityBean>> getActivityDetail(@Body ActivityDetailQueryBean bean);
}
