/*
 * Shows the detail page for one audio item, picked by the "player_id" intent extra, and keeps its
 * counters and play state on screen. initViews builds the title bar, status bar and swipe setup
 * and shows a loading view; initNet asks AudioSharingPresenter for the item, and onNext stores the
 * bean and calls initData, which binds every view. While the bean is still null, initData only
 * disables the share controls. onScroll fades between a transparent title bar with white icons and
 * an opaque white one with black icons. Collect, like, share and listen actions change the local
 * counts first, then tell the server; the set* methods format those counts.
 */
package com.calvilor.ingdannews.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;

import com.google.gson.Gson;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.application.MyApplication;
import com.calvilor.ingdannews.model.net.AudioSharingBean;
import com.calvilor.ingdannews.model.net.ErrorStatusBean;
import com.calvilor.ingdannews.model.net.FindPasswordBean;
import com.calvilor.ingdannews.model.net.NewsItemsBean;
import com.calvilor.ingdannews.presenter.activity.AudioSharingPresenter;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.ui.activity.login.LoginActivity;
import com.calvilor.ingdannews.ui.base.BaseActivity;
import com.calvilor.ingdannews.ui.view.FolderTextView;
import com.calvilor.ingdannews.ui.view.MyScrollView;
import com.calvilor.ingdannews.ui.view.MyToast;
import com.calvilor.ingdannews.ui.view.MyVideoPlayer;
import com.calvilor.ingdannews.ui.view.ShareMenuDialog;
import com.calvilor.ingdannews.ui.view.SwipeHelper;
import com.calvilor.ingdannews.utils.BitmapManager;
import com.calvilor.ingdannews.utils.DensityUtil;
import com.calvilor.ingdannews.utils.RomUtils;
import com.calvilor.ingdannews.utils.SPUtils;
import com.calvilor.ingdannews.utils.StatusBarUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;

public class AudioSharingActivity extends BaseActivity implements MyScrollView.OnScrollListener,
        ShareMenuDialog.OnShareStateListener, ShareMenuDialog.OnCollectListener {

    @BindView(R.id.audiosharing_iv_back)
    ImageView mAudiosharingIvBack;
    @BindView(R.id.audiosharing_iv_blackback)
    ImageView mAudiosharingIvBlackback;
    @BindView(R.id.audiosharing_iv_menu)
    ImageView mAudiosharingIvMenu;
    @BindView(R.id.audiosharing_iv_blackmenu)
    ImageView mAudiosharingIvBlackmenu;
    @BindView(R.id.audiosharing_rl_title)
    RelativeLayout mRl_title;
    @BindView(R.id.audiosharing_scrollview)
    MyScrollView mScrollView;
    @BindView(R.id.as_titleview_iv_userlogo)
    ImageView mAsTitleviewIvUserlogo;
    @BindView(R.id.as_titleview_tv_username)
    TextView mAsTitleviewTvUsername;
    @BindView(R.id.as_titleview_tv_honor)
    TextView mAsTitleviewTvHonor;
    @BindView(R.id.as_titleview_tv_collect)
    TextView mAsTitleviewTvCollect;
    @BindView(R.id.as_titleview_tv_likes)
    TextView mAsTitleviewTvLikes;
    @BindView(R.id.as_titleview_tv_share)
    TextView mAsTitleviewTvShare;
    @BindView(R.id.as_titleview_tv_title)
    TextView mAsTitleviewTvTitle;
    @BindView(R.id.as_titleview_tv_listen)
    TextView mAsTitleviewTvListen;
    @BindView(R.id.as_titleview_rl_title)
    RelativeLayout mAsTitleviewRlTitle;
    @BindView(R.id.as_titleview_rl_info)
    RelativeLayout mAsTitleviewRlInfo;
    @BindView(R.id.audiosharing_tv_title)
    TextView mAudiosharingTvTitle;
    @BindView(R.id.audiosharing_tv_blacktitle)
    TextView mAudiosharingTvBlackTitle;
    @BindView(R.id.audiodesc_iv_logo)
    ImageView mAudiodescIvLogo;
    @BindView(R.id.audiodesc_tv_title)
    TextView mAudiodescTvTitle;
    @BindView(R.id.audiodesc_tv_desc)
    FolderTextView mAudiodescTvDesc;
    @BindView(R.id.sharerdesc_iv_logo)
    ImageView mSharerdescIvLogo;
    @BindView(R.id.sharerdesc_tv_title)
    TextView mSharerdescTvTitle;
    @BindView(R.id.sharerdesc_tv_desc)
    FolderTextView mSharerdescTvDesc;
    @BindView(R.id.audiosharing_VideoPlayer)
    MyVideoPlayer mVideoPlayer;

    /**
     * Request code for the login screen started by collectThisAudio; onActivityResult checks it to
     * retry the collect after a successful login.
     */
    private static final int RELOGIN_CODE = 1;
    private int mStatusBarHeight;
    /**
     * Alpha of the white back icon, recomputed on each scroll in the middle band of onScroll.
     */
    private float mWhiteAlpha;
    private Activity mContext;
    /**
     * Screen height in pixels; one third of it is the scroll distance over which the white icons
     * fade out and the black ones fade in.
     */
    private float mHeightPixels;

    private AudioSharingPresenter mPresenter;
    /**
     * Never null after initViews: an absent extra becomes "". It is sent with every request and is
     * also the SharedPreferences key for the local "liked" flag.
     */
    private String mPlayer_id;
    /**
     * Null until the detail request succeeds; initData and onEventMainThread both check it before
     * use.
     */
    private AudioSharingBean mAudioSharingBean;
    private boolean mIsCollect;
    private boolean mIsLikes;
    /**
     * One LayoutParams object shared by the title bar; code sets its top margin to the status bar
     * height or to 0, then reapplies it.
     */
    private RelativeLayout.LayoutParams mParams;
    private boolean mLightStatusBarAvailable;
    /**
     * Set on entering the middle scroll band so the status bar colour change runs once. It is
     * cleared below 100 and from 860 up, so re-entering the band applies it again.
     */
    private boolean mStatusBarIsLight;
    /**
     * The four counts below come from the server in initData and then change only locally, on each
     * user action, before being redrawn by their set* method.
     */
    private int mListen_show;
    private int mCollect_show;
    private int mLike_show;
    private int mShare_show;
    private String mTitle;
    private String mBrief;
    private String mSource;
    /**
     * Lets playAudio raise the listen count and report the play once per activity instance;
     * initData also sets it when the app-wide player already holds this audio.
     */
    private boolean mIsUserHasListen;
    private SwipeHelper mSwipeHelper;

    @Override
    protected int getContentViewId() {
        return R.layout.audiosharing_layout;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // mSwipeHelper is created in initViews; any exception it throws here is only printed, so
        // the page still opens.
        try {
            mSwipeHelper.onPostCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus handler for String events. It acts only for the audio action string, and only when
     * the app-wide player's tag equals this item's URL. It then copies that player's playing or
     * paused state onto this page's player, so the two controls agree.
     */
    public void onEventMainThread(String action){
        // Events can arrive before the detail request finishes; without a bean there is no URL to
        // compare.
        if (mAudioSharingBean == null) {
            return;
        }
        MyVideoPlayer myVideoPlayer = MyApplication.getVideoPlayer();
        String url = mAudioSharingBean.getPlayer().getUrl();
        if (myVideoPlayer != null && TextUtils.equals(myVideoPlayer.getPlayTag(), url) &&
                TextUtils.equals(action, "com.calvilor.ingdannews.AUDIO")){
            if (GSYVideoManager.instance().getMediaPlayer().isPlaying()){
                //播放中
                mVideoPlayer.changeState(MyVideoPlayer.CURRENT_STATE_PLAYING);
            }else{
                //暂停
                mVideoPlayer.changeState(MyVideoPlayer.CURRENT_STATE_PAUSE);
            }
        }
    }

    @Override
    protected void initViews() {
        //绑定
        ButterKnife.bind(this);
        // Needed for onEventMainThread to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // Swipe-to-close is set to start from the left edge only, as ViewDragHelper.EDGE_LEFT
        // selects.
        mSwipeHelper = new SwipeHelper(this);
        mSwipeHelper.onActivityCreate();
        mSwipeHelper.setSwipeEdge(ViewDragHelper.EDGE_LEFT);

        mPlayer_id = getIntent().getStringExtra("player_id");
        mSource = getIntent().getStringExtra("source");

        // Turns a null extra into "" so the SharedPreferences lookup and the requests never get a
        // null id.
        if (TextUtils.isEmpty(mPlayer_id)) {
            mPlayer_id = "";
        }
        mContext = this;
        // Starting value from local storage; initData overwrites it with the server's is_uid_like
        // once the detail arrives.
        mIsLikes = SPUtils.getBoolean(mPlayer_id, false);
        mIsCollect = false;
        mIsUserHasListen = false;
        mStatusBarIsLight = false;

        mHeightPixels = getResources().getDisplayMetrics().heightPixels;
        mPresenter = new AudioSharingPresenter();
        // Title bar is 48dp high with a top margin of the status bar height, so it sits below a
        // status bar that the content draws under.
        mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px
                (mContext, 48));
        mStatusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        mParams.setMargins(0, mStatusBarHeight, 0, 0);
        mRl_title.setLayoutParams(mParams);
        // The black back icon stays visible over the white loading view so the user can leave
        // before data arrives; initData hides it again.
        mAudiosharingIvBlackback.setAlpha(1.0f);
        mLightStatusBarAvailable = RomUtils.isLightStatusBarAvailable();
        StatusBarUtils.setLightStatusBar(mContext,true);
        mToolBar.setTvTitile("");
        showLoadingView(5, 1, null);
    }

    @Override
    protected void initData() {
        // Runs twice: early with a null bean, where it only disables the share menus, and again
        // from onNext with real data.
        if (mAudioSharingBean != null) {
            Window window = getWindow();
            // From Lollipop on, the status bar is made transparent and the layout goes full screen
            // so the cover shows behind it; on KitKat the translucent flag gives a similar
            // overlay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0及以上
                View decorView = window.getDecorView();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //4.4到5.0
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            // At the top of the page the white back icon over the cover is used, so the black one
            // is hidden until onScroll fades it in.
            mAudiosharingIvBlackback.setAlpha(0f);
            //数据绑定
            mTitle = mAudioSharingBean.getPlayer().getTitle();
            String url = mAudioSharingBean.getPlayer().getUrl();
            String cover = mAudioSharingBean.getPlayer().getCover();
            String guest_picture = mAudioSharingBean.getPlayer().getGuest_picture();
            String guest_name = mAudioSharingBean.getPlayer().getGuest_name();
            String guest_honor = mAudioSharingBean.getPlayer().getGuest_honor();
            mListen_show = mAudioSharingBean.getPlayer().getListen_show();
            mLike_show = mAudioSharingBean.getPlayer().getLike_show();
            mCollect_show = mAudioSharingBean.getPlayer().getCollect_show();
            mShare_show = mAudioSharingBean.getPlayer().getShare_show();
            mAudioSharingBean.getPlayer().getBackground();
            String brief = mAudioSharingBean.getPlayer().getBrief();
            String guest_intro = mAudioSharingBean.getPlayer().getGuest_intro();
            int is_uid_collection = mAudioSharingBean.getPlayer().getIs_uid_collection();
            int is_uid_like = mAudioSharingBean.getPlayer().getIs_uid_like();

            mAsTitleviewTvTitle.setText(mTitle);
            mAudiosharingTvTitle.setText(mTitle);
            mAudiosharingTvBlackTitle.setText(mTitle);

            mVideoPlayer.setBackGroundToPlayer(cover);
            mVideoPlayer.setUp(url, true, null, new Object[]{""});

//            全局播放器是不是正在播放这个音频
            MyVideoPlayer myVideoPlayer = MyApplication.getVideoPlayer();
            // If the app-wide player already holds this URL, the audio counts as heard, so
            // playAudio will not raise the listen count or report it again.
            if (myVideoPlayer != null && TextUtils.equals(myVideoPlayer.getPlayTag(), url)){
                mIsUserHasListen = true;
                mVideoPlayer.changeHadPlay(true);
                if (GSYVideoManager.instance().getMediaPlayer().isPlaying()){
                    //播放中
                    mVideoPlayer.changeState(MyVideoPlayer.CURRENT_STATE_PLAYING);
                }else{
                    //暂停
                    mVideoPlayer.changeState(MyVideoPlayer.CURRENT_STATE_PAUSE);
                }
            }

            BitmapManager.displayCircleImage(mAsTitleviewIvUserlogo, guest_picture, R.drawable.unlogin_logo);
            mAsTitleviewTvUsername.setText(guest_name);
            // Honor text is shown with an "@" in front.
            mAsTitleviewTvHonor.setText("@" + guest_honor);

            // Each set* call formats its count, e.g. 12345 likes becomes 1.23 followed by the
            // ten-thousand string.
            setListen();//听过的人数设置

            setLikes();
            setCollect();
            setShare();
            Drawable drawable;
            // The server's 0 means not collected; any other value is treated as collected.
            if (is_uid_collection == 0) {
                mIsCollect = false;
//              默认未收藏的状态是灰色
                drawable = ContextCompat.getDrawable(mContext, R.drawable.collect_icon_2x);

            } else {
                //已收藏，设置选中图标
                mIsCollect = true;
                drawable = ContextCompat.getDrawable(mContext, R.drawable.collect_icon_press_2x);
            }
            mAsTitleviewTvCollect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);


            // Same rule for likes: 0 means not liked, anything else liked. A liked item makes the
            // like button show a toast instead of sending another like.
            if (is_uid_like == 0) {
                mIsLikes = false;
//              默认未点赞的状态是灰色
                drawable = ContextCompat.getDrawable(mContext, R.drawable.good_icon_2x);

            } else {
                //如果点过赞，防止多次点赞，设置颜色
                mIsLikes = true;
                drawable = ContextCompat.getDrawable(mContext, R.drawable.likes_icon_press_2x);
            }
            mAsTitleviewTvLikes.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

            // The share dialogs are configured with the bean, so these controls are enabled only
            // in the branch where it exists.
            mAsTitleviewTvShare.setEnabled(true);
            mAudiosharingIvMenu.setEnabled(true);
            mAudiosharingIvBlackmenu.setEnabled(true);

            BitmapManager.displayCircleImage(mAudiodescIvLogo, cover);
            mAudiodescTvDesc.setDesc(brief, TextView.BufferType.NORMAL);

            mSharerdescTvDesc.setDesc(guest_intro, TextView.BufferType.NORMAL);

            BitmapManager.displayCircleImage(mSharerdescIvLogo, guest_picture);
        } else {
            // Bean not loaded yet: the share button and both menu icons stay disabled until onNext
            // calls initData again.
            mAsTitleviewTvShare.setEnabled(false);
            mAudiosharingIvMenu.setEnabled(false);
            mAudiosharingIvBlackmenu.setEnabled(false);
        }
    }

    @Override
    protected void initNet() {
        // Fetches the detail for mPlayer_id. Success swaps the loading view for the content;
        // failure tries to read a JSON error out of the exception text.
        mPresenter.getAudioSharingDetail(new CommentSubscriber<AudioSharingBean>(mContext) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                //服务器返回错误状态
                try {
                    // Takes the text from the first "{" to the last "}" of the exception message
                    // and parses it. For example, "HTTP 404 {"status":"none","msg":"gone"}" yields
                    // the JSON object. With no braces, indexOf gives -1, substring throws, and the
                    // catch only prints it.
                    String response = e.toString();
                    int begin = response.indexOf("{");
                    int end = response.lastIndexOf("}") + 1;
                    response = response.substring(begin, end);
                    ErrorStatusBean errorStatusBean = new Gson().fromJson(response, ErrorStatusBean.class);
                    // Status "none" shows the error view and makes the title bar opaque white with
                    // the black back icon, so the user can still leave. The message is shown as a
                    // toast for every parsed error.
                    if (TextUtils.equals(errorStatusBean.getStatus(), "none")){
                        showErrorView(null);
                        mRl_title.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        mAudiosharingIvBlackback.setAlpha(1.0f);
                    }
                    Toast.makeText(mContext, errorStatusBean.getMsg(), Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onNext(AudioSharingBean audioSharingBean) {
                showContentView();
                // The page has its own title bar, so the base toolbar is hidden once content
                // shows.
                mToolBar.setVisibility(View.GONE);
                mAudioSharingBean = audioSharingBean;
                initData();
            }
        }, mPlayer_id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page directly; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * White and black icon pairs share cases because both are stacked in the title bar and
     * crossfade while scrolling; R.id.start is the play button inside the player.
     */
    @OnClick({R.id.audiosharing_iv_back, R.id.audiosharing_iv_menu, R.id.audiosharing_iv_blackmenu, R.id
            .audiosharing_iv_blackback, R.id.as_titleview_tv_share, R.id.as_titleview_tv_collect, R.id
            .as_titleview_tv_likes, R.id.start})
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.audiosharing_iv_back:
            case R.id.audiosharing_iv_blackback:
                finish();
                break;
            case R.id.audiosharing_iv_menu:
            case R.id.audiosharing_iv_blackmenu:
                new ShareMenuDialog(mContext)
                        .config(mAudioSharingBean, mPlayer_id, mSource)
                        .setShareStateListener(this)
                        .setCollectListener(this)
                        .show();
                break;
            case R.id.as_titleview_tv_share:
                new ShareMenuDialog(mContext)
                        .config(mAudioSharingBean, mPlayer_id, mSource)
                        .setShareStateListener(this)
                        .setCollectListener(this)
                        .hideSecondLine()
                        .show();
                break;
            case R.id.as_titleview_tv_collect:
                // mIsCollect chooses the toggle direction, so it must stay in step with the icon;
                // both collect paths update the two together.
                if (!mIsCollect) {
                    collectThisAudio();
                } else {
                    cancelCollectThisAudio();
                }
                break;
            case R.id.as_titleview_tv_likes:
                // Likes are one-way: after a like, further taps only show the already-liked toast.
                if (!mIsLikes) {
                    likeThisAudio();
                } else {
                    Toast.makeText(mContext, getString(R.string.news_already_likes), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.start:
                playAudio();
                break;
        }
    }

    /**
     * Forwards the click to the player's own start button, then counts a listen the first time in
     * this instance. The server call's response is ignored; the local count was already raised.
     */
    private void playAudio() {
        try {
            mVideoPlayer.setTitle(mTitle);
            mVideoPlayer.onClick(findViewById(R.id.start));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!mIsUserHasListen) {
            mIsUserHasListen = true;
            mListen_show++;
            setListen();

            mPresenter.playAudio(new CommentSubscriber<AudioSharingBean>(mContext) {
                @Override
                public void onNext(AudioSharingBean audioSharingBean) {
                }
            }, mPlayer_id);
        }
    }

    /**
     * Posts to the UI thread because it touches views; only SHARE_SUCCESS raises the share count,
     * and other states change nothing.
     */
    @Override
    public void onShareState(final int state, final Platform platform) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //分享成功
                if (state == ShareMenuDialog.SHARE_SUCCESS) {
                    mShare_show++;
                    setShare();
                }
            }
        });
    }

    /**
     * Without a stored token it opens login for a result; a successful login returns through
     * onActivityResult and calls this method again.
     */
    private void collectThisAudio() {
        String user_token = SPUtils.getString("User_Token", "");
        if (TextUtils.isEmpty(user_token)) {
            //未登录，跳转去登录，登录成功后回来重新收藏
            startActivityForResult(new Intent(mContext, LoginActivity.class), RELOGIN_CODE);
        } else {
            // The icon, flag, bean and count change before the request completes; a failed request
            // undoes them.
            mIsCollect = true;
            mAudioSharingBean.getPlayer().setIs_uid_collection(1);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.collect_icon_press_2x);
            mAsTitleviewTvCollect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            mCollect_show++;
            setCollect();

            mPresenter.clickCollection(new CommentSubscriber<NewsItemsBean>(mContext) {
                @Override
                public void onError(Throwable e) {
                    // Any failure undoes the local collect, so a retry after login counts once.
                    mIsCollect = false;
                    mAudioSharingBean.getPlayer().setIs_uid_collection(0);
                    mAsTitleviewTvCollect.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.collect_icon_2x), null, null);
                    mCollect_show--;
                    setCollect();
//                    服务器返回错误状态
                    try {
                        String response = e.toString();
                        int begin = response.indexOf("{");
                        int end = response.lastIndexOf("}") + 1;
                        response = response.substring(begin, end);
                        ErrorStatusBean errorStatusBean = new Gson().fromJson(response, ErrorStatusBean.class);
                        // Status "login" shows the server message and opens the login screen again
                        // with RELOGIN_CODE. Success then re-enters this method, which redoes the
                        // local update that was just undone.
                        if (TextUtils.equals(errorStatusBean.getStatus(), "login")) {
                            MyToast.showText(errorStatusBean.getMsg());
                            startActivityForResult(new Intent(mContext, LoginActivity.class), RELOGIN_CODE);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(NewsItemsBean newsItemsBean) {
                }
            }, mPlayer_id, "audio", mSource);
        }
    }

    /**
     * Only RELOGIN_CODE with LoginActivity.RESULTCODE retries the collect; cancelled logins and
     * other request codes do nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RELOGIN_CODE://登录成功后重新调用收藏功能
                if (resultCode == LoginActivity.RESULTCODE) {
                    collectThisAudio();
                }
                break;
        }
    }

    private void cancelCollectThisAudio() {
        String user_token = SPUtils.getString("User_Token", "");
        // Without a token, login opens with startActivity and no request code, so nothing retries
        // the cancel after logging in.
        if (TextUtils.isEmpty(user_token)) {
            //未登录，跳转去登录
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            // The cancel toast appears at once, before the server answers.
            Toast.makeText(mContext, getString(R.string.collectCancel), Toast
                    .LENGTH_SHORT).show();
            // This is the reverse of collectThisAudio's local update; a failed request undoes it.
            mIsCollect = false;
            mAudioSharingBean.getPlayer().setIs_uid_collection(0);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.collect_icon_2x);
            mAsTitleviewTvCollect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            mCollect_show--;
            setCollect();

            mPresenter.cancelCollection(new CommentSubscriber<NewsItemsBean>(mContext) {
                @Override
                public void onError(Throwable e) {
                    // On failure the item goes back to collected: flag, bean field, highlighted
                    // icon and count, with the count raised by one again.
                    mIsCollect = true;
                    mAudioSharingBean.getPlayer().setIs_uid_collection(1);
                    mAsTitleviewTvCollect.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.collect_icon_press_2x), null, null);
                    mCollect_show++;
                    setCollect();
                }

                @Override
                public void onNext(NewsItemsBean newsItemsBean) {
                }
            }, mPlayer_id, "audio");

            // Analytics attributes: network type, app version, and device brand and model joined
            // by a space.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("NetworkType", MyApplication.mNetworkType);
            hashMap.put("AppVersion", MyApplication.mLocalVersion);
            hashMap.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
            MobclickAgent.onEvent(mContext, "Audio_CancelCollect", hashMap);
        }
    }

    /**
     * Needs no login. The liked flag is saved under mPlayer_id before the request, so a later
     * visit starts as liked even before the server's value arrives.
     */
    private void likeThisAudio() {
        mIsLikes = true;
        //本地缓存，去判断是否已经点过赞
        SPUtils.putBoolean(mPlayer_id, true);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.likes_icon_press_2x);
        mAsTitleviewTvLikes.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        mLike_show++;
        setLikes();
        mPresenter.likeContent(new CommentSubscriber<FindPasswordBean>(mContext) {
            // Failure is left to the base subscriber; the flag, stored value, icon and count stay
            // as liked.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(FindPasswordBean findPasswordBean) {
            }
        }, mPlayer_id, "audio", "" + mSource);
    }

    /**
     * Above 10000 the count is shown in ten-thousands with two decimals, half up: 12345 gives
     * 1.2345, then 1.23 plus the ten-thousand string. Exactly 10000 still prints as "10000".
     */
    public void setLikes() {
        if (mLike_show > 10000) {
            float like_f = new BigDecimal(mLike_show / 10000.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            mAsTitleviewTvLikes.setText(like_f + getString(R.string.ten_thousand));
        } else {
            mAsTitleviewTvLikes.setText("" + mLike_show);
        }
    }

    public void setListen() {
        // Uses >= and one decimal, unlike the others: 10000 shows 1.0 and 15678 shows 1.6 plus the
        // ten-thousand string. The result replaces the "xx" placeholder in listen_total.
        if (mListen_show >= 10000) {
            float listen_f = new BigDecimal(mListen_show / 10000.0).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            mAsTitleviewTvListen.setText(getString(R.string.listen_total).replace("xx", listen_f + getString(R.string
                    .ten_thousand)));
        } else {
            mAsTitleviewTvListen.setText(getString(R.string.listen_total).replace("xx", "" + mListen_show));
        }
    }

    public void setCollect() {
        // Same format as setLikes: for example 25000 gives 2.5 followed by the ten-thousand
        // string.
        if (mCollect_show > 10000) {
            float collect_f = new BigDecimal(mCollect_show / 10000.0).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .floatValue();
            mAsTitleviewTvCollect.setText(collect_f + getString(R.string.ten_thousand));
        } else {
            mAsTitleviewTvCollect.setText("" + mCollect_show);
        }
    }

    public void setShare() {
        // Same rule again: 10001 shows as 1.0 plus the ten-thousand string, since 1.0001 rounds to
        // 1.00.
        if (mShare_show > 10000) {
            float share_f = new BigDecimal(mShare_show / 10000.0).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .floatValue();
            mAsTitleviewTvShare.setText(share_f + getString(R.string.ten_thousand));
        } else {
            mAsTitleviewTvShare.setText("" + mShare_show);
        }
    }

    @Override
    protected void initEvent() {
        // From here each scroll of the page calls onScroll with the new vertical offset.
        mScrollView.setScrolListener(this);
    }

    /**
     * Splits the offset into three bands: below 100, 100 to 859, and 860 up. Each band sets the
     * title bar's margin, background and icon alphas, and the status bar style.
     */
    @Override
    public void onScroll(int scrollY) {
        Window window = getWindow();
        // Top of page: status bar margin back, white icons shown, black icons hidden, transparent
        // status bar restored, and the flag cleared so the middle band reapplies its status bar
        // change.
        if (scrollY < 100) {
            mParams.setMargins(0, mStatusBarHeight, 0, 0);
            mRl_title.setLayoutParams(mParams);

            mRl_title.setAlpha(1);
            mAudiosharingIvBack.setAlpha(1f);
            mAudiosharingIvBlackback.setAlpha(0f);
            mAudiosharingIvBlackmenu.setAlpha(0f);
            mAudiosharingTvBlackTitle.setAlpha(0f);
            mStatusBarIsLight = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0及以上
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //4.4到5.0
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else if (scrollY >= 100 && scrollY < 860) {
            // With a 1920px screen the fade span is 640px: at scrollY 320 the white icon's alpha
            // is 0.5, and at 640 it is 0.
            mWhiteAlpha = 1 - scrollY / (mHeightPixels / 3);
            // Background alpha rises one step per pixel past 100 and is capped at 255, so from
            // scrollY 355 on the bar is fully opaque white.
            int value = scrollY - 100;
            if (value >= 255) {
                value = 255;
            }
            mRl_title.setBackgroundColor(Color.argb(value, 255, 255, 255));

            mAudiosharingIvBack.setAlpha(mWhiteAlpha);
            // Mirror of the white fade, capped at 1: at 320 with a 640px span, the black back
            // icon, black menu and black title are half visible.
            float blackAlpha = 0 + scrollY / (mHeightPixels / 3);
            if (blackAlpha >= 1) {
                blackAlpha = 1;
            }
            mAudiosharingIvBlackback.setAlpha(blackAlpha);
            mAudiosharingIvBlackmenu.setAlpha(blackAlpha);
            mAudiosharingTvBlackTitle.setAlpha(blackAlpha);

            //设置statusbar颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //6.0及以上
                if (mLightStatusBarAvailable && !mStatusBarIsLight) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.WHITE);
                    StatusBarUtils.setLightStatusBar(mContext, true);
                    mStatusBarIsLight = true;
                    mParams.setMargins(0, 0, 0, 0);
                    mRl_title.setLayoutParams(mParams);
                } else if (!mStatusBarIsLight) {
                    mStatusBarIsLight = true;
                    window.setStatusBarColor(Color.BLACK);
                    mParams.setMargins(0, 0, 0, 0);
                    mRl_title.setLayoutParams(mParams);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0到6.0
                if (mLightStatusBarAvailable && !mStatusBarIsLight) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.WHITE);
                    StatusBarUtils.setLightStatusBar(mContext, true);
                    mStatusBarIsLight = true;
                    mParams.setMargins(0, mStatusBarHeight, 0, 0);
                    mRl_title.setLayoutParams(mParams);
                } else if (!mStatusBarIsLight) {
                    mStatusBarIsLight = true;
                    window.setStatusBarColor(Color.BLACK);
                    mParams.setMargins(0, mStatusBarHeight, 0, 0);
                    mRl_title.setLayoutParams(mParams);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //4.4到5.0
                if (!mStatusBarIsLight) {
                    //将mRl_title的顶边距置为0
                    mStatusBarIsLight = true;
                    // On KitKat, clearing the translucent flag stops the status bar overlaying the
                    // page, so the title bar's top margin becomes 0.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    mParams.setMargins(0, 0, 0, 0);
                    mRl_title.setLayoutParams(mParams);
                }
            }
        } else {
            // Past the fade range the bar is pinned to opaque white and the flag cleared, so
            // scrolling back into the middle band reapplies the status bar settings.
            mStatusBarIsLight = false;
            mRl_title.setAlpha(1);
            mRl_title.setBackgroundColor(Color.argb(255, 255, 255, 255));
        }
    }

    /**
     * Called from the share dialog; clicking the collect view routes through clickEvent, so the
     * dialog gets the same login check and toggle as the title button.
     */
    @Override
    public void clickCollect() {
        mAsTitleviewTvCollect.callOnClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same attribute map is sent with both the close event and the duration event.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("NetworkType", MyApplication.mNetworkType);
        hashMap.put("AppVersion", MyApplication.mLocalVersion);
        hashMap.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
        MobclickAgent.onEvent(mContext, "Close_AudioPage", hashMap);
        MobclickAgent.onEvent(mContext, "Back_Audio_Duration", hashMap);
        // Pairs with the register in initViews so no events reach this page once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
