/*
 * Hosts the conversation list screen under a fixed "消息" title. Its content comes from the layout
 * alone, and the only click it handles is the title bar's left button, which calls back().
 */
package cc.galbetro.qqgpc_android.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.util.TitleBuilder;

/**
 * 会话列表界面
 */
public class ConversationListActivity extends BaseActivity {


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_conversation_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Passing this as the left listener routes titlebar_iv_left clicks to onViewClick.
        new TitleBuilder(this).setTitleText("消息").setLeftOnClickListener(this).build();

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
