/*
 * Confirms a successful verification and returns to the partner home screen when the back arrow or
 * the tv_relogin view is tapped.
 */
package cc.galbetro.qqgpc_android.ui.activity.cooperator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.base.BaseActivity;

/**
 * 显示验证成功信息后回到合作伙伴页面
 */

public class CheckSuccessActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_check_success;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        findView(R.id.titlebar_iv_left).setOnClickListener(this);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        findView(R.id.tv_relogin).setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Both registered views land here. FLAG_ACTIVITY_CLEAR_TOP finishes the activities above
        // an existing CooperatorActivity in the task, so the scan and result screens are removed
        // instead of a second home screen being stacked.
        Intent intent = new Intent(this, CooperatorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
