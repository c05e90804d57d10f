/*
 * Shows the outcome of a year card payment from the string extra the pay screen sets: exactly
 * "9000" gives the success text and icon, and anything else, including a missing extra, gives the
 * failure ones. The back icon returns, and the order button opens the order list.
 */
package cc.galbetro.qqgpc_android.ui.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.OrderListActivity;

/**
 * 年卡支付结果
 */

public class YearCardPayResultActivity extends BaseActivity {

    private String result;
    private TextView textView;
    private ImageView imageView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_year_card_pay_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        textView = findView(R.id.t);
        imageView = findView(R.id.image);
        // Clicks are wired here, so setListener has nothing to add.
        findView(R.id.titlebar_iv_left).setOnClickListener(this);
        findView(R.id.tv_look_my_order).setOnClickListener(this);
    }


    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        result = intent.getStringExtra(YearCardPayActivity.PAY_RESULT);
        // Calling equals on the literal lets a null extra fall to the failure branch.
        if ("9000".equals(result)) {
            textView.setText("恭喜您，支付成功");
            imageView.setImageResource(R.mipmap.zhifuchenggongtubiao);
        } else {
            textView.setText("支付失败");
            imageView.setImageResource(R.mipmap.eyubuzu);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                back();
                break;
            case R.id.tv_look_my_order:
                Intent intent = new Intent(this, OrderListActivity.class);
                startActivity(intent);
                // Finishing keeps this result screen off the back stack once the order list opens.
                finish();
                break;
            default:
                break;
        }
    }
}
