/*
 * Registers a new account with a phone number, an SMS code and a password. getValCode checks the
 * number, asks the server to send a code and starts a 60-second countdown on the button only after
 * the send succeeds. register checks the number, the password format and the repeated password in
 * that order and stops at the first failure. After a successful registration it stores the user,
 * sets the access token header for later API calls, posts MineRefresh, calls UserManager.connect
 * with the new user and closes.
 */
package cc.galbetro.qqgpc_android.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.CommonApiImpl;
import cc.galbetro.qqgpc_android.api.impl.UserApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.response.Captcha;
import cc.galbetro.qqgpc_android.bean.response.UserBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.MineRefresh;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.net.RetrofitClient;
import cc.galbetro.qqgpc_android.ui.activity.common.WebActivity;
import cc.galbetro.qqgpc_android.util.CountDownTimerUtils;
import cc.galbetro.qqgpc_android.util.StatusBarUtil;
import cc.galbetro.qqgpc_android.util.StringUtils;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.util.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 *
 */

public class RegisterActivity extends BaseActivity {
    private EditText mRegMobile;
    private EditText mRegPwd;
    private EditText mRegSmsCode;
    private Button mRegister;
    private TextView mValCode;
    private TextView mError;
    private EditText mConfirmPwd;
    private TextView mUserAgreement;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRegMobile = findView(R.id.et_mobile);
        mRegPwd = findView(R.id.et_password);
        mRegSmsCode = findView(R.id.et_captcha);
        mRegister = findView(R.id.bt_register);
        mValCode = findView(R.id.tv_getValCode);
        // The back icon gets its listener here, while setListener covers the other three views.
        findView(R.id.titlebar_iv_left).setOnClickListener(this);
        mError = findView(R.id.tv_error);
        mConfirmPwd = findView(R.id.et_pwd_confirm);
        mUserAgreement = findView(R.id.tv_user_deal);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mRegister.setOnClickListener(this);
        mValCode.setOnClickListener(this);
        mUserAgreement.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            //标题栏左侧图标
            case R.id.titlebar_iv_left:
                this.back();
                break;
                case R.id.tv_getValCode:
                    getValCode();
                    break;
            case R.id.bt_register:
                register();
                break;
                case R.id.tv_user_deal:
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("from_type", "user_agreement");
                    startActivity(intent);
                    break;
        }
    }

    private void getValCode() {
        String  mobile = mRegMobile.getText().toString();
        // An invalid number shows the error text and sends no request.
        if (!StringUtils.isMobileNO(mobile)) {
            mError.setVisibility(View.VISIBLE);
            mError.setText("您输入的号码错误");
        } else {
            // 60000 ms in steps of 1000 ms gives 60 ticks; the timer is made here but started only
            // in onNext, so a failed send leaves the button ready for another try.
            final  CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mValCode, 60000, 1000);
            CommonApiImpl.sendCaptcha(this, mobile, "1")
                    .subscribe(new ProgressSubscriber<Captcha>(){
                        @Override
                        public void onNext(Captcha o) {
                            ToastUtil.showToast("发送成功");
                            mCountDownTimerUtils.start();
                        }
                        @Override
                        public void onError(ResponseModel errorModel) {
                            ToastUtil.showToast(errorModel.getException());
                        }
                    });
        }
    }

    @Override
    protected void setStatusBarColor(int color) {
        // The color argument is ignored: the status bar is always white, with light mode turned on
        // for a light background.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.StatusBarLightMode(this);
    }


    private void register() {
        String mobile = mRegMobile.getText().toString();
        String smsCode = mRegSmsCode.getText().toString();
        String pwd = mRegPwd.getText().toString();
        String confirmPwd = mConfirmPwd.getText().toString();
        // Only the first failing check is reported: a bad number or password format gives a toast,
        // and a mismatched repeat sets the error text. The SMS code is sent as typed, for the
        // server to check.
        if (!StringUtils.isMobileNO(mobile)) {
            ToastUtil.showToast("您输入的号码错误");
        }else if(!StringUtils.isTruePwd(pwd)){
            ToastUtil.showToast("密码由6-20位数字字母组成");
        }else if (!pwd.equals(confirmPwd)) {
            mError.setVisibility(View.VISIBLE);
            mError.setText("密码错误");
        } else {
            UserApiImpl.register(this, mobile, smsCode, pwd)
                    .subscribe(new ProgressSubscriber<UserBean>(){
                        @Override
                        public void onNext(final UserBean userBean) {
                            // The token from the new account goes into the X-Access-Auth-Token
                            // header of the shared API client, so requests made after registration
                            // carry it.
                            final String token = userBean.getAccessToken();
                            UserManager.getInstance().updateUserInfo(userBean);
                            Map<String, String> headers = new HashMap<>();
                            headers.put("X-Access-Auth-Token", token);
                            RetrofitClient.changeApiHeader(headers);
                            // MineRefresh tells other screens the user has changed, then
                            // UserManager.connect receives the new user before this screen closes.
                            AppBus.getInstance().post(new MineRefresh());
                            UserManager.getInstance().connect(userBean);
                            finish();

                        }

                        @Override
                        public void onError(ResponseModel errorModel) {
                            // Server errors go into the inline error text, not a toast.
                            mError.setVisibility(View.VISIBLE);
                            mError.setText(errorModel.getException());
                        }
                    });
        }
    }
}
