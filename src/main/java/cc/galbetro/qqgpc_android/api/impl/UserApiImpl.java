/*
 * Static entry points for account operations: login, profile detail, logout, registration, profile
 * update, password change and password reset. login and register build their request beans from
 * plain strings, while the other calls take a ready bean or none. Each method then creates a
 * UserApi service from RetrofitClient and maps the reply through HttpResultFuc. It subscribes on
 * the IO scheduler and observes on the Android main thread, so callers can update views in onNext.
 * The class holds no fields, so calls are independent of each other.
 */
package cc.galbetro.qqgpc_android.api.impl;

import android.content.Context;

import cc.galbetro.qqgpc_android.api.UserApi;
import cc.galbetro.qqgpc_android.bean.request.Login;
import cc.galbetro.qqgpc_android.bean.request.RegisterBean;
import cc.galbetro.qqgpc_android.bean.request.ResetPwdBean;
import cc.galbetro.qqgpc_android.bean.request.UpdateBean;
import cc.galbetro.qqgpc_android.bean.request.UpdatePwdBean;
import cc.galbetro.qqgpc_android.bean.response.UserBean;
import cc.galbetro.qqgpc_android.net.HttpResultFuc;
import cc.galbetro.qqgpc_android.net.RetrofitClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserApiImpl {


    /**
     * 用户登录
     *
     * @param mobile
     * @param pwd
     * @return
     */
    public static Observable<UserBean> login(Context context, String mobile, String pwd) {
        // The mobile number and password are copied into a Login bean as given, with no trimming
        // or validation, so empty strings reach the request unchanged.
        Login login = new Login();
        login.setMobile(mobile);
        login.setPassword(pwd);
        UserApi service = RetrofitClient.getInstance(context).create(UserApi.class);
        // The typed mapping gives subscribers a UserBean; nothing in this method keeps it, so a
        // caller that needs the logged-in user must store it from onNext.
        return service.login(login)
                .map(new HttpResultFuc<UserBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户详情
     *
     * @return
     */
    public static Observable<UserBean> detail(Context context) {
        UserApi service = RetrofitClient.getInstance(context).create(UserApi.class);
        return service.detail()
                .map(new HttpResultFuc<UserBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 退出
     *
     * @return
     */
    public static Observable logout(Context context) {
        UserApi service = RetrofitClient.getInstance(context).create(UserApi.class);
        // Logout maps through the untyped HttpResultFuc, so the returned Observable is raw and its
        // onNext value must be cast by the caller.
        return service.logout()
                .map(new HttpResultFuc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 注册
     *
     * @param mobile
     * @param code
     * @param pwd
     * @return
     */
    public static Observable<UserBean> register(Context context, String mobile, String code, String pwd) {
        // The verification code goes into the captcha field; all three strings are set exactly as
        // passed in.
        RegisterBean registerBean = new RegisterBean();
        registerBean.setMobile(mobile);
        registerBean.setCaptcha(code);
        registerBean.setPassword(pwd);
        UserApi service = RetrofitClient.getInstance(context).create(UserApi.class);
        return service.register(registerBean)
                .map(new HttpResultFuc<UserBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 更新用户信息
     *
     * @param updateBean
     * @return
     */
    public static Observable update(Context context, UpdateBean updateBean) {
        UserApi service = RetrofitClient.getInstance(context).create(UserApi.class);
        // update, updatePwd and resetPwd pass their caller-built beans through unchanged, so any
        // field checks belong to the caller.
        return service.update(updateBean)
                .map(new HttpResultFuc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 修改用户密码
     *
     * @param updatePwdBean
     * @return
     */
    public static Observable updatePwd(Context context, UpdatePwdBean updatePwdBean) {
        UserApi service = RetrofitClient.getInstance(context).create(UserApi.class);
        return service.updatePwd(updatePwdBean)
                .map(new HttpResultFuc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 重置密码
     *
     * @param resetPwdBean
     * @return
     */
    public static Observable resetPwd(Context context,ResetPwdBean resetPwdBean) {
        UserApi service = RetrofitClient.getInstance(context).create(UserApi.class);
        return service.resetPwd(resetPwdBean)
                .map(new HttpResultFuc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
