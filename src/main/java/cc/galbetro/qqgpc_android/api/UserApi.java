package cc.galbetro.qqgpc_android.api;

import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.Login;
import cc.galbetro.qqgpc_android.bean.request.RegisterBean;
import cc.galbetro.qqgpc_android.bean.request.ResetPwdBean;
import cc.galbetro.qqgpc_android.bean.request.UpdateBean;
import cc.galbetro.qqgpc_android.bean.request.UpdatePwdBean;
import cc.galbetro.qqgpc_android.bean.response.UserBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 用户相关api
 */
public interface UserApi {

    /**
     * 用户注册
     *
     * @param registerBean
     * @return
     */
    @POST("/user/register")
    Observable<ResponseModel<UserBean>> register(@Body RegisterBean registerBean);

    /**
     * 登录
     *
     * @param login
     * @return
     */
    @POST("/user/login")
    Observable<ResponseModel<UserBean>> login(@Body Login login);

    /**
     * 获取用户信息
     *
     * @return
     */
    @GET("/user/detail")
    Observable<ResponseModel<UserBean>> detail();

    /**
     * 更换手机号/邮箱
     *
     * @param request
     * @return
     */
    @POST("/user/update")
    Observable<ResponseModel> update(@Body UpdateBean request);

    /**
     * 修改密码
     *
     * @param request
     * @return
     */
    @POST("/user/updatePassword")
    Observable<ResponseModel> updatePwd(@Body UpdatePwdBean request);

    /**
     * 忘记密码
     *
     * @param request
     * @return
     */
    @POST("user/resetPassword")
    Observable<ResponseModel> resetPwd(@Body ResetPwdBean request);

    /**
     * 退出/注销
     *
     * @return
     */
    @GET("/user/logout")
    Observable<ResponseModel> logout();

}
