/*
 * Resets a forgotten password by mobile number: the user requests an SMS captcha, then submits it
 * with a new password typed twice. The captcha button validates the number and calls
 * CommonApiImpl.sendCaptcha. It starts a 60-second countdown on the button only after the send
 * succeeds. The confirm button checks the fields and sends a ResetPwdBean through
 * UserApiImpl.resetPwd, moving to UpdateResultActivity on success. A link switches to the email
 * flow in FindPwdByMailActivity and finishes this screen.
 */
package cc.galbetro.qqgpc_android.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.CommonApiImpl;
import cc.galbetro.qqgpc_android.api.impl.UserApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.ResetPwdBean;
import cc.galbetro.qqgpc_android.bean.response.Captcha;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.util.CountDownTimerUtils;
import cc.galbetro.qqgpc_android.util.StatusBarUtil;
import cc.galbetro.qqgpc_android.util.StringUtils;
import cc.galbetro.qqgpc_android.util.ToastUtil;

/**
 * The type Find pwd by mobile activity.
 */
public class FindPwdByMobileActivity extends BaseActivity {
    private TextView mFindbyMail;
    private TextView mGetValCode;
    private EditText mMobile;
    private Button mConfirm;
    private EditText mCaptcha;
    private EditText mNewPassword;
    private EditText mConfirmPassword;
    private TextView mError;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_findpwdbymobile;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mFindbyMail = findView(R.id.tv_email);
        mGetValCode = findView(R.id.tv_getValCode);
        mMobile = findView(R.id.et_mobile);
        findView(R.id.titlebar_iv_left).setOnClickListener(this);
        mConfirm = findView(R.id.bt_confirm);
        mCaptcha = findView(R.id.et_captcha);
        mNewPassword = findView(R.id.et_password);
        mConfirmPassword = findView(R.id.et_pwd_confirm);
        mError = findView(R.id.tv_error);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mFindbyMail.setOnClickListener(this);
        mGetValCode.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }


    /**
     * Ignores the color argument and sets a white status bar in light mode, the same as the email
     * screen.
     */
    @Override
    protected void setStatusBarColor(int color) {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.StatusBarLightMode(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                back();
                break;
            case R.id.bt_confirm:
                // The checks stop at the first failing rule: empty password, then empty captcha,
                // then a mismatch with the confirmation. Each break leaves the switch without
                // sending anything.
                String newP = mNewPassword.getText().toString();
                String captcha = mCaptcha.getText().toString();
                String comfirmP = mConfirmPassword.getText().toString();
                if (TextUtils.isEmpty(newP)) {
                    ToastUtil.showToast("密码不能为空");
                    break;
                }
                if (TextUtils.isEmpty(captcha)) {
                    ToastUtil.showToast("验证码不能为空");
                    break;
                }
                // newP is non-empty at this point, so an empty confirmation field also fails this
                // check.
                if (!newP.equals(comfirmP)) {
                    ToastUtil.showToast("两次密码不一致");
                    break;
                }
                // The mobile field is not validated again here. Its text is sent as typed, even if
                // the captcha was requested for a different number.
                String mobile1 = mMobile.getText().toString();
                ResetPwdBean resetPwdBean = new ResetPwdBean();
                resetPwdBean.setNewPassword(newP);
                resetPwdBean.setCaptcha(captcha);
                resetPwdBean.setMobile(mobile1);
                UserApiImpl.resetPwd(this, resetPwdBean).subscribe(new ProgressSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        ToastUtil.showToast("重置密码成功！");
                        // Success opens the result screen and finishes this one, so pressing back
                        // does not return to the reset form.
                        intent2Activity(UpdateResultActivity.class);
                        finish();
                    }

                    @Override
                    public void onError(ResponseModel errorModel) {
                        ToastUtil.showToast(errorModel.getException());
                    }
                });
                break;
            case R.id.tv_getValCode:
                String mobile = mMobile.getText().toString();
                // A new timer is built on every tap, bound to mGetValCode, lasting 60000 ms in
                // 1000 ms ticks, which gives 60 one-second steps. It starts only inside onNext, so
                // an invalid number or a failed send never starts it.
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mGetValCode, 60000, 1000);
                if (!StringUtils.isMobileNO(mobile)) {
                    ToastUtil.showToast("您输入的号码错误");
                } else {
                    // The literal "3" goes to the server unchanged, together with the number.
                    CommonApiImpl.sendCaptcha(FindPwdByMobileActivity.this, mobile, "3")
                            .subscribe(new ProgressSubscriber<Captcha>() {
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
                break;
            case R.id.tv_email:
                // Finishing here means pressing back on the email screen does not return to this
                // one.
                intent2Activity(FindPwdByMailActivity.class);
                finish();
                break;
        }
    }
}
