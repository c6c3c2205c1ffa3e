/*
 * Shows a web page inside the activity. initViews reads the title, the error HTML and the target
 * URL from the intent extra. initData configures a WebView and loads the URL, so it depends on
 * initViews having set mUrl and mErrorHtml. Links with http or https schemes stay inside the same
 * WebView, and other schemes return false to the WebView's default handling. A load error or a
 * missing URL replaces the page with the error HTML string.
 */
package com.calvilor.ingdannews.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.base.BaseActivity;

/**
 * banner详情页：用webview加载banner的点击链接(extra "click_url")
 */
public class BannerDetailActivity extends BaseActivity {
    protected String mUrl;
    private String mErrorHtml;

    @Override
    protected int getContentViewId() {
        return R.layout.banner_detail;
    }

    @Override
    protected void initViews() {
        mToolBar.setTvTitile(getString(R.string.banner_detail_title));
        mErrorHtml = getResources().getString(R.string.webError);
        // Null when the extra is absent; initData then shows the error HTML instead of loading.
        mUrl = getIntent().getStringExtra("click_url");
    }

    @Override
    protected void initData() {
        WebView wv_banner = (WebView) findViewById(R.id.wv_banner_detail);
        WebSettings ws_setting = wv_banner.getSettings();
        // LOAD_NO_CACHE fetches from the network every time. Without a connection, a load fails
        // and is replaced by the error HTML.
        ws_setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A wide viewport together with overview mode scales pages laid out for wider screens down
        // to fit the screen width.
        ws_setting.setUseWideViewPort(true);
        ws_setting.setLoadWithOverviewMode(true);
        ws_setting.setJavaScriptEnabled(true);
        wv_banner.setWebChromeClient(new WebChromeClient());
        wv_banner.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http/https链接在本页内打开
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    // Returning true after loadUrl tells the WebView the navigation is already
                    // handled, so it does not load the URL twice.
                    return true;
                }
                // Returning false leaves other schemes to the WebView's own handling.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failed page with the local error HTML; the failing URL is not
                // retried.
                view.loadData(mErrorHtml, "text/html", "UTF-8");
            }
        });
        if (mUrl != null) {
            wv_banner.loadUrl(mUrl);
        } else {
            wv_banner.loadData(mErrorHtml, "text/html", "UTF-8");
        }
    }
}
