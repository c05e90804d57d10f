/*
 * Edits the account email. The field is prefilled from the "email" extra, and the title bar's save
 * button checks the input with StringUtils.isEmail and then sends an UpdateBean with only the
 * email set. On success it posts PersonInfoRefresh carrying the unchanged "name" extra plus the
 * new email, then goes back. A TextWatcher and the field's click handler share the job of toggling
 * hint and cursor: the cursor is hidden while the field is empty and shown after a tap or typed
 * text.
 */
package cc.galbetro.qqgpc_android.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.UserApiImpl;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.bean.ResponseModel;
import cc.galbetro.qqgpc_android.bean.request.UpdateBean;
import cc.galbetro.qqgpc_android.event.AppBus;
import cc.galbetro.qqgpc_android.event.PersonInfoRefresh;
import cc.galbetro.qqgpc_android.net.ProgressSubscriber;
import cc.galbetro.qqgpc_android.util.StringUtils;
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;

public class UpdateEmailActivity extends BaseActivity {

    private EditText mEditEmail;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_alert_email;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this).setTitleText("邮箱").setRightText("保存").setRightOnClickListener(this).setLeftOnClickListener(this).build();
        mEditEmail = findView(R.id.et_email);
        // The field is still empty here, so this places the caret at 0; initData repeats the call
        // after the text is loaded.
        mEditEmail.setSelection(mEditEmail.length());
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        mEditEmail.setText(intent.getStringExtra("email"));
        // With no starting email, the cursor stays hidden until the field is tapped or typed into.
        if (TextUtils.isEmpty(intent.getStringExtra("email"))) {
            mEditEmail.setCursorVisible(false);
        }
        mEditEmail.setSelection(mEditEmail.length());
    }

    @Override
    protected void setListener() {
        mEditEmail.setOnClickListener(this);
        mEditEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field restores the hint and hides the cursor again.
                if (TextUtils.isEmpty(s)) {
                    mEditEmail.setHint("输入邮箱");
                    mEditEmail.setCursorVisible(false);
                } else {
                    mEditEmail.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.et_email:
                // A tap clears the hint and shows the cursor so the user sees where typing goes.
                mEditEmail.setHint("");
                mEditEmail.setCursorVisible(true);
                break;
            case R.id.titlebar_iv_left:
                back();
                break;
            case R.id.titlebar_tv_right:
                save();
                break;
        }
    }

    private void save() {
        final String email = mEditEmail.getText().toString();
        // Anything StringUtils.isEmail rejects, including an empty field, stops here with a toast.
        if(!StringUtils.isEmail(email)){
            ToastUtil.showToast("请填写正确的邮箱");
            return;
        }
        // The name is only passed through into PersonInfoRefresh so listeners receive both values;
        // the request itself carries the email alone.
        final String name = getIntent().getStringExtra("name");
        UpdateBean updateBean = new UpdateBean();
        updateBean.setEmail(email);
        UserApiImpl.update(this,updateBean).subscribe(new ProgressSubscriber() {
            @Override
            public void onNext(Object o) {
                ToastUtil.showToast("修改成功");
                AppBus.getInstance().post(new PersonInfoRefresh(name,email));
                back();
            }

            @Override
            public void onError(ResponseModel errorModel) {
                // The server's exception text is shown as is.
                ToastUtil.showToast(errorModel.getException());
            }
        });
    }
}
