/*
 * Shown after a successful password change. Its single action, the relogin text, starts
 * LoginActivity and finishes this screen. Because the screen is finished, pressing back from the
 * login screen does not return here.
 */
package cc.galbetro.qqgpc_android.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.base.BaseActivity;

public class UpdateResultActivity extends BaseActivity {


    /**
     * The only interactive view; it sends the user to the login screen.
     */
    private TextView mReLogin;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_alert_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mReLogin = findView(R.id.tv_relogin);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mReLogin.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()){
            case R.id.tv_relogin:
                // Starting login before finish() keeps this screen out of the back stack.
                startActivity(new Intent(this,LoginActivity.class));
                finish();
                break;
        }
    }
}
