/*
 * Hosts four tab fragments in one frame container, switched by tapping children of a bottom bar.
 * The tapped child's index picks both the fragment and the tab to mark. Fragments are added on
 * first use, and after that they are hidden and shown. At start, initNet checks for a newer
 * version, registers the device and reports start info. A newer server version opens a forced or
 * optional update dialog, and the user's choice is reported. Back must be pressed twice within 3
 * seconds to exit.
 */
package com.calvilor.ingdannews.ui.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.application.MyApplication;
import com.calvilor.ingdannews.model.net.AudioSharingBean;
import com.calvilor.ingdannews.model.net.FindPasswordBean;
import com.calvilor.ingdannews.model.net.NewVersionBean;
import com.calvilor.ingdannews.presenter.BasePresenter;
import com.calvilor.ingdannews.presenter.activity.HomePresenter;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.ui.base.BaseActivity;
import com.calvilor.ingdannews.ui.fragment.HomeFragment;
import com.calvilor.ingdannews.ui.fragment.MeFragment;
import com.calvilor.ingdannews.ui.fragment.PlayerFragment;
import com.calvilor.ingdannews.ui.fragment.invest_financing.InvestFinancingFragment;
import com.calvilor.ingdannews.utils.AlertDialog;
import com.calvilor.ingdannews.utils.Deviceid;
import com.calvilor.ingdannews.utils.LogUtils;
import com.calvilor.ingdannews.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    private Activity mContext;
    private FrameLayout mainFragmentContainer;
    private LinearLayout mainBottomeSwitcherContainer;

    /**
     * Order must match the bottom bar's children: 0 home, 1 invest, 2 player, 3 me.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();//存放fragment
    /**
     * Null until the first switch. It is hidden when another fragment is shown.
     */
    private Fragment currentFragment;//当前显示的fragment
    private HomePresenter mPresenter = new HomePresenter();
    /**
     * Set by the first back press and cleared again 3 seconds later.
     */
    private boolean mIsExit = false;

    //通过点击 相应的 图片 透明度 改变 fragment 的切换
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                //得到当前要切换 在 哪一个 位置 fragment
                int index = mainBottomeSwitcherContainer.indexOfChild(view);
                changeUi(index);
                changeFragment(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        this.mContext = this;
        mainFragmentContainer = (FrameLayout) findViewById(R.id.main_fragment_container);
        mainBottomeSwitcherContainer = (LinearLayout) findViewById(R.id.main_bottome_switcher_container);
        fragments.add(new HomeFragment());
        fragments.add(new InvestFinancingFragment());
        fragments.add(new PlayerFragment());
        fragments.add(new MeFragment());
        //直接调用 被点击 的规则
        onClickListener.onClick(mainBottomeSwitcherContainer.getChildAt(0));

        setListener();
    }

    /**
     * 给每一个 fragment的布局 创建监听
     */
    private void setListener() {
        // Each child is cast to FrameLayout, so any other child type makes this throw.
        int childCount = mainBottomeSwitcherContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //得到每一个图标的容器
            FrameLayout childAt = (FrameLayout) mainBottomeSwitcherContainer.getChildAt(i);
            childAt.setOnClickListener(onClickListener);
        }
    }

    /**
     * 实现  点击一个 隐藏 剩下的 所有的 fragment 跳转
     */
    private void changeFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();//开启事务

        // On first use the fragment is added with its index as tag ("0" to "3") and the current
        // one is hidden. Later it is shown with the current one hidden. Invest and me tabs then
        // also get an event string posted so they can refresh.
        Fragment fmt = fragments.get(index);
        if (!fmt.isAdded()) {//如果没有添加
            //往activity 布局的 容器 添加 fmt 的布局

            transaction.add(R.id.main_fragment_container, fmt, index + "");
            //如果 有 当前fragment  那么 隐藏

            if (null != currentFragment) {
                transaction.hide(currentFragment);
            }
        } else {
            //如果存在  => 显示 => 说明  FragmentManager 替我 管理 着 那么 直接 显示 他
            transaction.hide(currentFragment).show(fmt);
            if (fmt instanceof InvestFinancingFragment) {
                EventBus.getDefault().post("INVEST_UPDATE");
            } else if (fmt instanceof MeFragment) {
                EventBus.getDefault().post("ME_INIT_NET");
            }
        }

        currentFragment = fmt;

        transaction.commit();
    }


    /**
     * 实现点击 变暗改变  启用 和 禁用
     */
    private void changeUi(int index) {
        int childCount = mainBottomeSwitcherContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i == index) {//如果下标和点击的下标 相同 就将其给变灰
                setEnable(mainBottomeSwitcherContainer.getChildAt(i), false);
            } else {
                setEnable(mainBottomeSwitcherContainer.getChildAt(i), true);
            }
        }
    }

    //子view 跟着  父亲的policy走

    private void setEnable(View item, boolean enabled) {
        // Recursing keeps every icon and label inside a tab in the same enabled state as its
        // container.
        item.setEnabled(enabled);
        if (item instanceof ViewGroup) {
            //获取数量
            int childCount = ((ViewGroup) item).getChildCount();
            //遍历
            for (int i = 0; i < childCount; i++) {
                setEnable(((ViewGroup) item).getChildAt(i), enabled);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 注意：requestCode不能确认是哪个Activity返回，转发信息给fragment
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is forwarded only to fragments.get(0), the
        // HomeFragment.
        fragments.get(0).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initNet() {
        // Stays empty if the package lookup fails, and that empty string is then sent in the
        // version check.
        String version = "";
        try {
            PackageInfo yourAppPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = yourAppPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //1, 做一次查看新版本
        mPresenter.checkNewsVersion(new CommentSubscriber<NewVersionBean>(this.mContext) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(NewVersionBean newVersionBean) {
                checkNewsVersion(newVersionBean);
            }
        }, "android", version);
        //2, 注册设备, 上报启动信息
        mPresenter.registerDevice(new CommentSubscriber<FindPasswordBean>(this.mContext) {
            @Override
            public void onNext(FindPasswordBean findPasswordBean) {

            }
        }, Deviceid.getDeviceid(mContext), "Android", MyApplication.mModel);
        // Start report: three empty fields, the network type, "Android" and the OS release, with
        // the response ignored.
        new BasePresenter().reportedInfo(new CommentSubscriber<AudioSharingBean>(this.mContext) {
            @Override
            public void onNext(AudioSharingBean audioSharingBean) {

            }
        }, "", "", "", MyApplication.mNetworkType, "Android", Build.VERSION.RELEASE);
    }

    /**
     * 判断 版本是不是最新的
     */
    private void checkNewsVersion(final NewVersionBean bean) {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String localVersion = packageInfo.versionName;

            boolean hasNewVersion = false;//是否有最新版本
            String newVersion = bean.getNewVersion().trim();
            int start = 0;
            int end = newVersion.indexOf(".", start);
            String nv_one = newVersion.substring(start, end);//获得 一个 最新版
            start = end + 1;//跨过 . 字符串 中每个符号占用一个位置

            end = newVersion.indexOf(".", start);//截取第一个. 到新的 一点开始
            //判断是否还有 第三个
            //有第三个
            if (end != -1) {
                String nv_two = newVersion.substring(start, end);//截取的第二个点
                start = end + 1;//跨过 .字符串 中每个符号占用一个位置

                end = newVersion.length();

                String nv_three = newVersion.substring(start, end);//截取一个. 到 最后剩下的  最新版 的最后一个版本

                //获得本地的版本
                /**
                 * 第一个 .
                 */
                start = 0;//最初始的位置
                end = localVersion.indexOf(".");

                String lv_one = localVersion.substring(start, end);//获得 一级
                //跨过符号位
                start = end + 1;

                end = localVersion.indexOf(".", start);//截取本地的版本
                String lv_two = localVersion.substring(start, end);//给第二个版本的位置 进行截取

                start = end + 1;

                end = localVersion.length();
                String lv_three = localVersion.substring(start, end);//截取的是 第三个版本


                // Numeric comparison ranks "10" above "9", which a string comparison would not.
                // Equality uses equals, because == on boxed Integers compares identity outside the
                // small cached range.
                if (Integer.valueOf(lv_one) < Integer.valueOf(nv_one)) {
                    hasNewVersion = true;
                } else if (Integer.valueOf(lv_one).equals(Integer.valueOf(nv_one)) && Integer.valueOf(lv_two) < Integer.valueOf(nv_two)) {
                    hasNewVersion = true;
                } else if (Integer.valueOf(lv_one).equals(Integer.valueOf(nv_one)) && Integer.valueOf(lv_two).equals(Integer.valueOf(nv_two))
                        && Integer.valueOf(lv_three) < Integer.valueOf(nv_three)) {
                    hasNewVersion = true;
                }

                if (hasNewVersion) {
                    // mustUpdate 1 gives a single button that does not dismiss the dialog: it
                    // opens the update URL and reports "1". Any other value gives an optional
                    // dialog where "not now" reports "0" and update opens the URL and reports "1".
                    if (bean.getMustUpdate() == 1) {//强制更新
                        new AlertDialog(mContext).builder()
                                .setTitle(getResources().getString(R.string.must_update_msg))
                                .setMsg(bean.getUpdateContent())
                                .setNoDismissButton(getResources().getString(R.string.update_now), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Uri uri = Uri.parse(bean.getUpdateUrl());
                                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(it);
                                        reportedInfo("1");
                                    }
                                })
                                .show();

                    } else {//普通更新
                        new AlertDialog(mContext).builder()
                                .setTitle(getResources().getString(R.string.optional_update_msg))
                                .setMsg(bean.getUpdateContent())
                                .setNegativeButton(getResources().getString(R.string.not_now), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        reportedInfo("0");
                                    }
                                })
                                .setPositiveButton(getResources().getString(R.string.update), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Uri uri = Uri.parse(bean.getUpdateUrl());
                                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(it);
                                        reportedInfo("1");
                                    }
                                }).show();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.print("更新错误.");
            e.printStackTrace();
        }

    }

    /**
     * 上报用户对更新提示的选择
     */

    private void reportedInfo(String type) {
        // Sends only the user's choice ("1" update, "0" not now) and ignores the response.
        BasePresenter mBasePresenter = new BasePresenter();
        mBasePresenter.reportedInfo(new CommentSubscriber<AudioSharingBean>(this.mContext) {
            @Override
            public void onNext(AudioSharingBean audioSharingBean) {

            }
        }, type);
    }


    @Override
    protected boolean isShowToolBar() {
        // The main screen shows no toolbar.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
//        黑屏不做保存
    }

    /**
     * 监听 返回键退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // super is not called for back, so the default back handling does not run. Leaving only
        // happens through ToQuitTheApp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ToQuitTheApp();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //退出app
    private void ToQuitTheApp() {
        // A second press while the flag is armed reports the process end to analytics, finishes
        // and exits. Otherwise a toast appears and the flag is armed for 3000 ms.
        if (mIsExit) {

            MobclickAgent.onKillProcess(mContext);
            finish();
            UIUtils.exit();
            System.gc();
        } else {
            Toast.makeText(this, getResources().getString(R.string.exit_INnews), Toast.LENGTH_SHORT).show();
            mIsExit = true;
            // Created on the UI thread, so the reset runs on the main looper after 3 seconds.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mIsExit = false;
                }
            }, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
