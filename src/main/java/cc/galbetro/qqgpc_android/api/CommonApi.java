package cc.galbetro.qqgpc_android.api;

import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.SendCaptcha;
import cc.galbetro.qqgpc_android.bean.request.SendEmail;
import cc.galbetro.qqgpc_android.bean.response.Captcha;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 通用api（获取验证码，发送邮件等）
 */
public interface CommonApi {

    /**
     * 获取验证码
     *
     * @param phone
     */
    @POST("/common/sms/sendCaptcha")
    Observable<ResponseModel<Captcha>> sendCaptcha(@Body SendCaptcha phone);

    /**
     * 发送邮件
     * @param request
     * @return
     */
    @POST("/common/email/sendEmail")
    Observable<ResponseModel> sendEmail(@Body SendEmail request);
}
