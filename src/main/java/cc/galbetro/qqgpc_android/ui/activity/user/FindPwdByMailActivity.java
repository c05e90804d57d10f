/*
 * Collects an email address and a mobile number and asks the server to send a password-reset mail.
 * sendEmail validates the email first and the number second, then calls CommonApiImpl.sendEmail.
 * On success it shows a toast and a confirm dialog that only its buttons can close. The dialog's
 * confirm action opens LoginActivity and leaves this screen.
 */
package cc.galbetro.qqgpc_android.ui.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.CommonApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.util.StatusBarUtil;
import cc.galbetro.qqgpc_android.util.StringUtils;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.widget.ConfirmDialog;

/**
 * The type Find pwd by mail activity.
 */
public class FindPwdByMailActivity extends BaseActivity {
    private Button mSendMail;
    private EditText mEmail;
    private EditText mMobile;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_findpwdbymail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSendMail = findView(R.id.bt_confirm);
        mEmail = findView(R.id.et_email);
        mMobile = findView(R.id.et_mobile);
        findView(R.id.titlebar_iv_left).setOnClickListener(this);
    }

    /**
     * Ignores the color argument and sets a white status bar. It switches to light mode so the
     * status bar icons stay visible on white.
     */
    @Override
    protected void setStatusBarColor(int color) {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.StatusBarLightMode(this);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mSendMail.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                back();
                break;
            case R.id.bt_confirm:
                sendEmail();
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure, so an invalid email hides any problem
     * with the number. A request is sent only when both checks pass.
     */
    private void sendEmail() {
        String email = mEmail.getText().toString();
        String mobile = mMobile.getText().toString();
        if (!StringUtils.isEmail(email)) {
            ToastUtil.showToast("您输入的邮箱错误");
        } else if (!StringUtils.isMobileNO(mobile)) {
            ToastUtil.showToast("您输入的号码错误");
        } else {
            // The literal "3" goes to the server unchanged, together with the two validated
            // fields.
            CommonApiImpl.sendEmail(FindPwdByMailActivity.this, mobile,
                    email, "3")
                    .subscribe(new ProgressSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            ToastUtil.showToast("发送成功");
                            // The dialog appears only after the server accepts the request; an
                            // error shows just a toast.
                            showLogOutDialog();
                        }

                        @Override
                        public void onError(ResponseModel errorModel) {
                            ToastUtil.showToast(errorModel.getException());
                        }
                    });
        }
    }

    private void showLogOutDialog() {
        String title = "请登录您的邮箱领取新密码";
        ConfirmDialog dialog = new ConfirmDialog(mContext, title, false);
        // Confirm dismisses the dialog, opens login and closes this screen. Cancel only dismisses
        // it, leaving the user here to send again.
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                intent2Activity(LoginActivity.class);
                back();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);//点击外部不消失
        dialog.setCancelable(false);//禁用back键
        dialog.show();
    }

    /**
     * 拦截返回键
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };
}
