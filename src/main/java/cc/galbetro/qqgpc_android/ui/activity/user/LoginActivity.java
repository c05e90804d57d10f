/*
 * Signs a user in with a mobile number and a password. login checks the number's format locally,
 * then calls UserApiImpl.login. On success the returned UserBean is stored through UserManager,
 * and its access token becomes the X-Access-Auth-Token header for later RetrofitClient requests. A
 * MineRefresh event is then posted, and the screen removes itself from ActivityManager and
 * finishes. Format errors and server errors both appear inline in mError rather than as a toast.
 */
package cc.galbetro.qqgpc_android.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.UserApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.response.UserBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.MineRefresh;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.net.RetrofitClient;
import cc.galbetro.qqgpc_android.util.ActivityManager;
import cc.galbetro.qqgpc_android.util.StatusBarUtil;
import cc.galbetro.qqgpc_android.util.StringUtils;
import cc.galbetro.qqgpc_android.util.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The type Login activity.
 */
public class LoginActivity extends BaseActivity {

    private EditText mLoginMobile;
    private EditText mLoginPwd;
    private Button mLoginbtn;
    private TextView mRegister;
    private TextView mForget;
    private TextView mError;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mLoginMobile = findView(R.id.et_mobile);
        mLoginPwd = findView(R.id.et_password);
        mLoginbtn = findView(R.id.bt_login);
        mRegister = findView(R.id.tv_register);
        mForget = findView(R.id.tv_forget);
        mError = findView(R.id.tv_error);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    /**
     * Ignores the incoming color and sets a white status bar in light mode, as the reset screens
     * do.
     */
    @Override
    protected void setStatusBarColor(int color) {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.StatusBarLightMode(this);
    }

    @Override
    protected void setListener() {
        mLoginbtn.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mForget.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                login();
                break;
            // Recovery and registration open on top without finishing this screen, so pressing
            // back returns here.
            case R.id.tv_forget:
                intent2Activity(FindPwdByMobileActivity.class);
                break;
            case R.id.tv_register:
                intent2Activity(RegisterActivity.class);
                break;
        }
    }

    private void login() {
        String mobile = mLoginMobile.getText().toString();
        // Only the mobile number is checked locally; an empty password still goes to the server to
        // decide.
        String password = mLoginPwd.getText().toString();
        if (!StringUtils.isMobileNO(mobile)) {
            mError.setVisibility(View.VISIBLE);
            mError.setText("您输入的号码错误");
        } else {
            UserApiImpl.login(this, mobile, password)
                    .subscribe(new ProgressSubscriber<UserBean>() {
                        @Override
                        public void onNext(UserBean userBean) {
                            // The header map sent to changeApiHeader holds only this token, under
                            // the X-Access-Auth-Token key.
                            String accessToken = userBean.getAccessToken();
                            UserManager.getInstance().updateUserInfo(userBean);
                            Map<String, String> headers=new HashMap<>();
                            headers.put("X-Access-Auth-Token",accessToken);
                            // Set here so that requests made after login carry the token.
                            RetrofitClient.changeApiHeader(headers);

                            //我的页面刷新
                            AppBus.getInstance().post(new MineRefresh());

                            // connect receives the same UserBean that was just stored by
                            // updateUserInfo.
                            UserManager.getInstance().connect(userBean);
                            ActivityManager.getInstance().
                                    removeActivity(LoginActivity.this);
                            // Queues SHOW_DIALOG on mHandler just before the screen finishes.
                            mHandler.sendEmptyMessage(SHOW_DIALOG);
                            finish();
                        }

                        @Override
                        public void onError(ResponseModel errorModel) {
                            // Server error text goes into the same inline label used for a bad
                            // number, and the label is made visible in case it was hidden.
                            mError.setVisibility(View.VISIBLE);
                            mError.setText(errorModel.getException());
                        }
                    });
        }
    }
}
