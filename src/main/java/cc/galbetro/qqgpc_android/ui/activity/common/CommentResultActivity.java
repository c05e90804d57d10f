/*
 * Result screen shown after a comment is submitted. Both the bottom button and the title bar's
 * left icon call back(), and no data is loaded. No TitleBuilder is used here, so the left icon's
 * click listener is attached by hand in setListener.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.base.BaseActivity;

public class CommentResultActivity extends BaseActivity {

    private Button button;
    private ImageView imageView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_comment_result;

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        button = findView(R.id.btn_back);
        // The title bar icon is looked up directly so that setListener can register this activity
        // as its click handler.
        imageView = findView(R.id.titlebar_iv_left);

    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        button.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                this.back();
                break;
            case R.id.btn_back:
                this.back();
                break;
            default:
                break;
        }
    }
}
