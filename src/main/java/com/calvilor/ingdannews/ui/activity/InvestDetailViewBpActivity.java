package com.calvilor.ingdannews.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.base.BaseActivity;

/**
 * 查看项目BP：用webview加载商业计划书(extra "business_plan_url")
 */
public class InvestDetailViewBpActivity extends BaseActivity {
    private String mUrl;
    private String mErrorHtml;

    @Override
    protected int getContentViewId() {
        return R.layout.invest_detail_view_bp;
    }

    @Override
    protected void initViews() {
        mToolBar.setTvTitile(getString(R.string.view_bp_title));
        mErrorHtml = getResources().getString(R.string.webError);
        mUrl = getIntent().getStringExtra("business_plan_url");
    }

    @Override
    protected void initData() {
        WebView wv_bp = (WebView) findViewById(R.id.wv_view_bp);
        WebSettings ws_setting = wv_bp.getSettings();
        ws_setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws_setting.setUseWideViewPort(true);
        ws_setting.setLoadWithOverviewMode(true);
        ws_setting.setJavaScriptEnabled(true);
        wv_bp.setWebChromeClient(new WebChromeClient());
        wv_bp.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http/https链接在本页内打开
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.loadData(mErrorHtml, "text/html", "UTF-8");
            }
        });
        if (mUrl != null) {
            wv_bp.loadUrl(mUrl);
        } else {
            wv_bp.loadData(mErrorHtml, "text/html", "UTF-8");
        }
    }
}
