/*
 * Shows one web page in a WebView, with a title bar and a progress bar. The FROM_TYPE extra picks
 * what to load: a bundled user-agreement asset, an about-us URL, or any URL from URL_NAME. The
 * first two get a fixed title, while the default leaves the title empty so the page's own title
 * fills it. WebClient shows and hides the progress bar as each page starts and finishes, and
 * ChromeClient feeds it progress and the page title. Back steps through the WebView history before
 * leaving, and onDestroy releases the WebView.
 */
package cc.galbetro.qqgpc_android.ui.activity.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.base.BaseActivity;

public class WebActivity extends BaseActivity {
    private ImageView mBack;
    protected WebView webView;
    protected TextView titleTv;
    protected ProgressBar progressBar;
    public static final String URL_NAME = "url";
    /**
     * Starts as the requested URL and is overwritten with the URL of each page that starts
     * loading.
     */
    private String mUrl;
    private String mTitle;
    /**
     * True only for the bundled agreement page, and used as the setting for file access from file
     * URLs.
     */
    private boolean mLocalPage;
    public static final String USER_AGREEMENT="user_agreement";
    public static final String ABOUT_US="about_us";
    public static final String USER_KNOW="user_know";
    public static final String FROM_TYPE="from_type";


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBack = findView(R.id.titlebar_iv_left);
        webView = findView(R.id.web_view);
        progressBar = findView(R.id.web_view_progress);
        titleTv = findView(R.id.titlebar_tv);
        String type=getIntent().getStringExtra(FROM_TYPE);
        // A missing FROM_TYPE gives null, which fails both equals checks and falls through to the
        // plain URL branch.
        if(USER_AGREEMENT.equals(type)){
            mUrl="file:///android_asset/page/html/user_agreement.html";
            mTitle="用户协议";
            mLocalPage=true;
        }else if(ABOUT_US.equals(type)){
            mUrl = getIntent().getStringExtra(URL_NAME);
            mTitle="关于我们";
        }else{
            mUrl = getIntent().getStringExtra(URL_NAME);
            mTitle="";
        }
        init();
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(this);

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                finish();
                break;
        }
    }

    private class WebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if(progressBar!=null){
                progressBar.setVisibility(View.VISIBLE);
                // The latest URL is only recorded when the progress bar exists.
                mUrl=url;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if(progressBar!=null){
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        //进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null){
                progressBar.setProgress(newProgress);
            }
        }

        //title
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if(titleTv!=null){
                // Only the default branch leaves mTitle empty, so the fixed titles are never
                // replaced by the page title.
                if(TextUtils.isEmpty(mTitle))
                titleTv.setText(title);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        titleTv.setText(mTitle);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // File URLs may read other files only when showing the bundled asset, and universal access
        // from file URLs stays off in every case.
        webSettings.setAllowFileAccessFromFileURLs(mLocalPage);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new WebClient());
        webView.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed() {
        // The first back presses walk the page history, and the activity only closes once no
        // earlier page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Child views are removed before destroy, and the field is then nulled so later
            // callbacks see null.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
