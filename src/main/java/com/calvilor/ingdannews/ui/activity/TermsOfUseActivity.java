/*
 * Shows a terms-of-use page in a WebView. The URL comes from the "URL" intent extra, with a fixed
 * site as fallback. http and https links open inside the same view. A load error replaces the page
 * with an HTML string resource.
 */
package com.calvilor.ingdannews.ui.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.base.BaseActivity;
import com.calvilor.ingdannews.utils.DialogUtils;

/**
 * 使用条款页面
 */
public class TermsOfUseActivity extends BaseActivity implements View.OnClickListener {
    private Activity mContext;
    /**
     * url 使用条款的url
     */
    private String mUrl;

    /**
     * Error page markup, read from R.string.webError in initViews and loaded on any reported load
     * error.
     */
    private String mErrorHtml;


    @Override
    protected int getContentViewId() {
        return R.layout.terms_of_use;
    }

    @Override
    protected void initViews() {
        mToolBar.setTvTitile(getString(R.string.invest_investor_agreement_tv_title));
        mContext = this;
        mErrorHtml = this.getResources().getString(R.string.webError);
        // initData reads mUrl and mErrorHtml, so this method must have run first.
        mUrl = getIntent().getStringExtra("URL");
    }

    @Override
    protected void initData() {
        WebView wv_Terms_of_Use = (WebView) findViewById(R.id.wv_Terms_of_Use);
        // No caching means every visit fetches the page again. Wide viewport together with
        // overview mode scales the page to the screen width.
        WebSettings ws_setting = wv_Terms_of_Use.getSettings();
        //定义WebView加载模式
        ws_setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //定义WebView展现效果模式
        ws_setting.setUseWideViewPort(true);
        ws_setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws_setting.setLoadWithOverviewMode(true);
        //启动支持JavaScript
        ws_setting.setJavaScriptEnabled(true);

        // A null or empty extra falls back to the fixed site.
        if (!TextUtils.isEmpty(mUrl)) {
            wv_Terms_of_Use.loadUrl(mUrl);
        } else {
            wv_Terms_of_Use.loadUrl("http://www.newsportal.example");
        }

        wv_Terms_of_Use.setWebChromeClient(new WebChromeClient());
        ws_setting.setSupportZoom(true);// 支持缩放
        ws_setting.setBuiltInZoomControls(false);// 不显示缩放控件
        wv_Terms_of_Use.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Also fires after the error page below finishes loading, so the dialog closes on
                // failure too.
                DialogUtils.dismiss();// 内容加载完毕后关闭提示框
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true for http and https after loading them in this view. Other schemes
                // return false and are left to the WebView's default handling.
                boolean flag = false;
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    flag = true;
                }
                return flag;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces whatever failed to load with the error markup, encoded as UTF-8 HTML.
                view.loadData(mErrorHtml, "text/html", "UTF-8");
            }
        });
    }

    @Override
    protected void initEvent() {
        mToolBar.setIvLeftListener(this);
    }

    @Override
    public void onClick(View v) {
        // The toolbar's back icon closes this screen.
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                finish();
                break;
        }
    }
}
