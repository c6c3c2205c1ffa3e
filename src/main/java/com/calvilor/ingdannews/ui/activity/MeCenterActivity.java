/*
 * Shows one of several personal-center pages, chosen by the int "destination" extra of the
 * launching intent. Each lifecycle hook below switches on that code. Only AboutUs (1) sets up
 * views, the version label, analytics and the back button. Every code, including a missing extra
 * (0), gets the about-us layout. initNet requests the about-us text whatever the destination and
 * writes it into the description view.
 */
package com.calvilor.ingdannews.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.application.MyApplication;
import com.calvilor.ingdannews.model.net.AboutUsBean;
import com.calvilor.ingdannews.presenter.activity.MeCenterPresenter;
import com.calvilor.ingdannews.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/**
 * 个人中心所有的跳转
 */
public class MeCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Codes compared against the "destination" extra. A missing extra gives 0, which matches none
     * of these.
     */
    public static final int AboutUs = 1;//关于我们
    public static final int Mark = 2;//评分
    public static final int Recommend = 3;//推荐
    public static final int MyCollect = 4;//我的收藏
    private ImageView mAboutus_iv_logo;
    private TextView mAboutus_tv_desc;
    private TextView mAboutus_tv_version;
    private int mDestination;//跳转地点
    private Activity mContext;
    private MeCenterPresenter mMeCenterPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Read before super.onCreate, so the switch-based hooks already see the requested
        // destination if the base class calls them from its onCreate.
        mDestination = intent.getIntExtra("destination", 0);//请求码
        mMeCenterPresenter = new MeCenterPresenter();
        this.mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        // The default label shares the AboutUs branch, so unknown codes and 0 also inflate
        // aboutus_layout.
        switch (mDestination) {
            case AboutUs://关于我们
            default:
                return R.layout.aboutus_layout;
        }
    }

    @Override
    protected void initViews() {
        switch (mDestination) {
            case AboutUs://关于我们
                // The title is hidden here and then set and shown again at the end of this branch,
                // so the about-us title ends up visible.
                mToolBar.showBack().hideTitile();
                mAboutus_iv_logo = (ImageView) findViewById(R.id.aboutus_iv_logo);
                mAboutus_tv_version = (TextView) findViewById(R.id.aboutus_tv_version);
                mAboutus_tv_desc = (TextView) findViewById(R.id.aboutus_tv_desc);
                mToolBar.setTvTitile(getString(R.string.aboutus_tv)).showTitile();
                // Analytics parameters for the "GoIn_AboutUs" event: network type, app version,
                // and brand and model joined by one space.
                Map<String, String> mapIn = new HashMap<>();
                mapIn.put("NetworkType", MyApplication.mNetworkType);
                mapIn.put("AppVersion", MyApplication.mLocalVersion);
                mapIn.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
                MobclickAgent.onEvent(mContext, "GoIn_AboutUs", mapIn);
                break;
            case MyCollect://我的收藏
                mToolBar.showBack();
                break;
            case Recommend://推荐
                break;
            case Mark://评分
                break;
        }
    }

    @Override
    protected void initData() {
        switch (mDestination) {
            case AboutUs://关于我们
                try {
                    // The label becomes the aboutus_version text with versionName appended, for
                    // example that prefix followed by "1.2.3". Any failure is only printed and
                    // leaves the label as the layout set it.
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    String localVersion = packageInfo.versionName;
                    String mAboutus_version = getString(R.string.aboutus_version);
                    mAboutus_version += localVersion;
                    mAboutus_tv_version.setText(mAboutus_version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    protected void initEvent() {
        switch (mDestination) {
            case AboutUs://关于我们
                mToolBar.setIvLeftListener(this);
                break;
        }
    }

    @Override
    protected void initNet() {
        //1,查询关于我们
        mMeCenterPresenter.aboutUs(new Subscriber<AboutUsBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            // Runs for every destination. The description view is only looked up for AboutUs, so
            // for other codes the exception from the missing view is caught and printed. Errors
            // and completion are ignored.
            @Override
            public void onNext(AboutUsBean aboutUsBean) {
                try {
                    String content = aboutUsBean.content;
                    mAboutus_tv_desc.setText(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the toolbar's left icon is handled, and it closes this screen. That listener is
        // only attached for AboutUs.
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                finish();
                break;
        }
    }

}
