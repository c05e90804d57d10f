/*
 * Static helpers that send an email or a captcha request through CommonApi. Unlike the other
 * wrappers, they take plain strings and build the request bean themselves before creating the
 * proxy. They then map through HttpResultFuc, run on the IO scheduler and deliver on the Android
 * main thread.
 */
package cc.galbetro.qqgpc_android.api.impl;

import android.content.Context;

import cc.galbetro.qqgpc_android.api.CommonApi;
import cc.galbetro.qqgpc_android.bean.request.SendCaptcha;
import cc.galbetro.qqgpc_android.bean.request.SendEmail;
import cc.galbetro.qqgpc_android.bean.response.Captcha;
import cc.galbetro.qqgpc_android.net.HttpResultFuc;
import cc.galbetro.qqgpc_android.net.RetrofitClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonApiImpl {
    /**
     * The mobile, email and type strings are copied into a new SendEmail bean through its setters,
     * one bean per call. The raw Observable emits Object.
     */
    public static Observable sendEmail(Context context,String mobile,String email,String type){
        SendEmail sendEmail = new SendEmail();
        sendEmail.setMobile(mobile);
        sendEmail.setEmail(email);
        sendEmail.setType(type);
        CommonApi commonApi = RetrofitClient.getInstance(context).create(CommonApi.class);
        return commonApi.sendEmail(sendEmail).map(new HttpResultFuc()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Builds a SendCaptcha bean from mobile and type; unlike sendEmail, the response is typed as a
     * Captcha payload.
     */
    public static Observable<Captcha> sendCaptcha(Context context,String mobile,String type){
        SendCaptcha sendCaptcha = new SendCaptcha();
        sendCaptcha.setMobile(mobile);
        sendCaptcha.setType(type);
        CommonApi commonApi = RetrofitClient.getInstance(context).create(CommonApi.class);
        return commonApi.sendCaptcha(sendCaptcha).map(new HttpResultFuc<Captcha>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
