/*
 * Opens the web page whose address arrives in the launching intent's "url" extra inside a WebView,
 * under a fixed title bar whose left icon calls back().
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.base.BaseActivity;
import cc.galbetro.qqgpc_android.util.TitleBuilder;

public class BannerInfoActivity extends BaseActivity {

    private WebView mContent;
    private String mUrl;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_banner_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this).setTitleText("关于我们").setLeftOnClickListener(this).build();
        // initData dereferences mContent, so the layout must contain wv_content.
        mContent = findView(R.id.wv_content);

    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

        mUrl = getIntent().getStringExtra("url");
        mContent.loadUrl(mUrl);
        mContent.setWebViewClient(new WebViewClient(){
            // Loading the clicked URL in the same view and returning true tells WebView the app
            // handled the navigation, so followed links stay inside this screen instead of going
            // to an external browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//覆盖shouldOverrideUrlLoading 方法
                view.loadUrl(url);
                return true;
            }
        });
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
