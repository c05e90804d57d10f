/*
 * Shows a static refund result screen with only a title bar, and the title bar's left icon returns
 * through back(). Nothing is loaded from the intent, and no listeners are registered besides the
 * title bar.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.util.TitleBuilder;

public class AfterSalesResultActivity extends BaseActivity {


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_after_sales_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Passing this as the left-click listener routes the back icon's clicks into onViewClick.
        new TitleBuilder(this).setLeftOnClickListener(this)
                .setTitleText("退款结果").build();
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left://左侧返回按钮
                this.back();
                break;
            default:
                break;
        }
    }
}
