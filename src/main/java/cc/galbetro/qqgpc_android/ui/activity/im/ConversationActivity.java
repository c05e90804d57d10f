/*
 * Shows a single conversation screen whose title bar text is the "title" query parameter of the
 * launching intent's data URI. This is the same parameter that the startPrivateChat call on the
 * course subject screen supplies. The title bar's left button calls back().
 */
package cc.galbetro.qqgpc_android.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.util.TitleBuilder;

/**
 * 会话界面
 */
public class ConversationActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Expects the intent to carry a data URI; a URI with no "title" parameter leaves the title
        // null.
        String title = getIntent().getData().getQueryParameter("title");
        new TitleBuilder(this).setTitleText(title).setLeftOnClickListener(this).build();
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
            case R.id.titlebar_iv_left:
                back();
                break;

            default:
                break;
        }
    }
}
