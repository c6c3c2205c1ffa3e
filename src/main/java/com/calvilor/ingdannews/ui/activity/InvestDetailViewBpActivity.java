/*
 * Reuses the parent screen and changes only what initViews sets after it: the toolbar title and
 * mUrl, read from the launching intent.
 */
package com.calvilor.ingdannews.ui.activity;

import com.calvilor.ingdannews.R;

/**
 * 查看项目BP：和banner详情页一样用webview加载，链接是extra "business_plan_url"
 */
public class InvestDetailViewBpActivity extends BannerDetailActivity {

    @Override
    protected void initViews() {
        super.initViews();
        mToolBar.setTvTitile(getString(R.string.view_bp_title));
        mUrl = getIntent().getStringExtra("business_plan_url");
    }
}
