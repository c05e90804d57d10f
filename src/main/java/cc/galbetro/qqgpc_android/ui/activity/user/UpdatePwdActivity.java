/*
 * Changes the login password. The confirm button reads the old, new and confirmation fields,
 * checks that the old and new ones are non-empty and that the new one equals the confirmation,
 * then sends an UpdatePwdBean. On success it clears the stored user info through UserManager,
 * posts MineRefresh and opens UpdateResultActivity. Any server error is shown as a toast.
 */
package cc.galbetro.qqgpc_android.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.UserApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.UpdatePwdBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.MineRefresh;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;
import cc.galbetro.qqgpc_android.util.UserManager;

public class UpdatePwdActivity extends BaseActivity {


    private Button mConfirm;
    /**
     * The old, new and confirmation password inputs are read only when the confirm button is
     * pressed.
     */
    private EditText mOldPwd,mNewPwd,mConfirmPwd;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_alert_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Only a left title button is wired; there is no right-side action on this screen.
        new TitleBuilder(this).setTitleText("更改密码").setLeftOnClickListener(this).build();
        mConfirm = findView(R.id.bt_alert_confirm);
        mOldPwd = findView(R.id.et_old_password);
        mNewPwd = findView(R.id.et_new_password);
        mConfirmPwd = findView(R.id.et_confirm_password);

    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mConfirm.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()){
            case R.id.bt_alert_confirm:
                    alter();
                break;
            case R.id.titlebar_iv_left:
                back();
                break;
        }
    }

    private void alter() {
        String oldP = mOldPwd.getText().toString();
        String newP = mNewPwd.getText().toString();
        String confirmP = mConfirmPwd.getText().toString();

        // Only the old and new passwords are tested for emptiness. An empty confirmation still
        // fails the equality check below whenever the new password is non-empty.
        if(!TextUtils.isEmpty(oldP) && !TextUtils.isEmpty(newP)){

            // The comparison is exact and case-sensitive, so a new password "abc" with a
            // confirmation "abd" or "ABC" is rejected.
            if(!newP.equals(confirmP)){
                ToastUtil.showToast("新密码错误");
                return;
            }

            UpdatePwdBean updatePwdBean = new UpdatePwdBean();
            updatePwdBean.setOldPassword(oldP);
            updatePwdBean.setNewPassword(newP);
            UserApiImpl.updatePwd(this,updatePwdBean).subscribe(new ProgressSubscriber() {
                @Override
                public void onNext(Object o) {
                    ToastUtil.showToast("修改成功");
                    // Clears the stored user info before posting MineRefresh, so listeners that
                    // reload react to a logged-out state.
                    UserManager.getInstance().clearUserInfo();
                    AppBus.getInstance().post(new MineRefresh());
                    // Moves to the result screen, which offers a fresh login.
                    intent2Activity(UpdateResultActivity.class);
                }

                @Override
                public void onError(ResponseModel errorModel) {
                    ToastUtil.showToast(errorModel.getException());
                }
            });
        }else{
            ToastUtil.showToast("输入不能为空");
        }
    }
}
