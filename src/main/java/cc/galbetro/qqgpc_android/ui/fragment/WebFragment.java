/*
 * Shows one web page in a WebView, with the url passed in as a fragment argument by getInstance.
 * initData enables JavaScript and DOM storage and sets a plain WebViewClient, so followed links
 * load in this view rather than an outside browser, then loads the url. onDestroyView destroys the
 * WebView when the fragment's view goes away.
 */
package cc.galbetro.qqgpc_android.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.base.BaseFragment;

/**
 * A web page as a tab of the detail screens; links open inside it.
 */
public class WebFragment extends BaseFragment {

    /**
     * Argument key under which getInstance stores the url and initData reads it.
     */
    private static final String URL = "url";

    private WebView mWebView;

    /**
     * Creates the fragment this way so the url travels in the arguments Bundle, which the fragment
     * keeps when it is recreated.
     */
    public static WebFragment getInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mWebView = findView(R.id.web_view);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData(Bundle arguments, Bundle savedInstanceState) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // arguments comes from getInstance; a fragment created without it has no url to load.
        mWebView.loadUrl(arguments.getString(URL));
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After destroy this WebView must not be used; a new view gets its WebView again in
        // initView.
        mWebView.destroy();
    }
}
