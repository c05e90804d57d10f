/*
 * Edits the user's nickname. The field is prefilled from the "name" extra, and the title bar's
 * save button rejects an empty value, then sends an UpdateBean with only the nickname set. On
 * success it posts PersonInfoRefresh carrying the new name plus the unchanged "email" extra, then
 * goes back. As on the email screen, a TextWatcher and the field's click handler toggle hint and
 * cursor, hiding the cursor while the field is empty.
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
import cc.galbetro.qqgpc_android.util.TitleBuilder;
import cc.galbetro.qqgpc_android.util.ToastUtil;

public class UpdateNameActivity extends BaseActivity {

    private EditText mEditName;
    /**
     * The starting name from the intent. save() declares a local of the same name, so this field
     * is not what gets sent.
     */
    private String name;
    private TitleBuilder titleBuilder;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_alert_name;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBuilder = new TitleBuilder(this);
        titleBuilder.setRightText("保存").setTitleText("用户名称").setRightOnClickListener(this).setLeftOnClickListener(this).build();
        mEditName = findView(R.id.et_username);
        // The text is not loaded yet, so the caret lands at 0; initData places it again after
        // setText.
        mEditName.setSelection(mEditName.length());

    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        name = intent.getStringExtra("name");
        mEditName.setText(name);
        // A missing or empty starting name hides the cursor until the user taps or types.
        if (TextUtils.isEmpty(name)) {
            mEditName.setCursorVisible(false);
        }
        mEditName.setSelection(mEditName.length());
    }

    @Override
    protected void setListener() {
        mEditName.setOnClickListener(this);
        mEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text brings back the hint and hides the cursor.
                if (TextUtils.isEmpty(s)) {
                    mEditName.setHint("请输入用户名");
                    mEditName.setCursorVisible(false);
                } else {
                    mEditName.setCursorVisible(true);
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
            case R.id.et_username:
                // A tap clears the hint so the caret is visible at the start of the empty field.
                mEditName.setHint("");
                mEditName.setCursorVisible(true);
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
        final String name = mEditName.getText().toString();
        // Only emptiness is checked, so any non-empty text, whitespace included, is sent.
        if(TextUtils.isEmpty(name)){
            ToastUtil.showToast("请输入用户名");
            return;
        }
        // The email is read only to fill the refresh event; the request sends the nickname alone.
        final String email = getIntent().getStringExtra("email");
        UpdateBean updateBean = new UpdateBean();
        updateBean.setNickname(name);
        UserApiImpl.update(this,updateBean).subscribe(new ProgressSubscriber() {
            @Override
            public void onNext(Object o) {
                // Success here writes to System.out instead of showing a toast.
                System.out.println("修改成功");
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
