/*
 * Shows one news article by its id, taken from an extra or from the "ID" query parameter of a deep
 * link, and handles liking, collecting, sharing and reading-progress reporting for it. initNet
 * asks the presenter for the article detail and its related articles separately. The detail's URL
 * is loaded into the WebView, and onPageFinished reveals the bottom bar, measures the scroll
 * content and shows the page. Like and collect state lives in mLikes and mCollect, is mirrored on
 * the icons, the LikesControlsView and mNewsDetail, and is changed before each server call. Scroll
 * callbacks turn the viewport's bottom edge into a percentage of the content height and report
 * each 25 percent milestone with the time since onCreate.
 */
package com.calvilor.ingdannews.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.application.MyApplication;
import com.calvilor.ingdannews.model.net.AudioSharingBean;
import com.calvilor.ingdannews.model.net.ErrorStatusBean;
import com.calvilor.ingdannews.model.net.FindPasswordBean;
import com.calvilor.ingdannews.model.net.NewsDetailBean;
import com.calvilor.ingdannews.model.net.NewsItemsBean;
import com.calvilor.ingdannews.model.net.RelevantNewsBean;
import com.calvilor.ingdannews.presenter.activity.NewsDetailsPresenter;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.ui.activity.login.LoginActivity;
import com.calvilor.ingdannews.ui.base.BaseActivity;
import com.calvilor.ingdannews.ui.view.ErrorView;
import com.calvilor.ingdannews.ui.view.LikesControlsView;
import com.calvilor.ingdannews.ui.view.MyScrollView;
import com.calvilor.ingdannews.ui.view.MyToast;
import com.calvilor.ingdannews.ui.view.ShareMenuDialog;
import com.calvilor.ingdannews.ui.view.SwipeHelper;
import com.calvilor.ingdannews.utils.BitmapManager;
import com.calvilor.ingdannews.utils.CalculationDateUtil;
import com.calvilor.ingdannews.utils.Deviceid;
import com.calvilor.ingdannews.utils.LogUtils;
import com.calvilor.ingdannews.utils.RomUtils;
import com.calvilor.ingdannews.utils.SPUtils;
import com.calvilor.ingdannews.utils.StatusBarUtils;
import com.calvilor.ingdannews.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Listens to its own views' clicks, MyScrollView scroll changes, the collect action of
 * ShareMenuDialog, the retry action of ErrorView and the like action of LikesControlsView, and
 * routes each into the shared like, collect and reload paths below.
 */
public class NewsActivity extends BaseActivity implements
        View.OnClickListener,
        MyScrollView.OnScrollListener,
        ShareMenuDialog.OnCollectListener,
        ErrorView.OnRetryListener,
        LikesControlsView.OnLikeListener {
    /**
     * Bottom bar views, found by id in initViews; the bar itself is made visible in
     * onPageFinished.
     */
    private RelativeLayout mRl_bottomContainer;
    private ImageView mIv_share_icon;
    private ImageView mIv_likes;
    private ImageView mIv_collect;
    @BindView(R.id.news_wb)
    WebView mNews_wb;
    /**
     * Related articles from getRelevantNews, null until that request succeeds; the adapter reads
     * this list directly and is attached only when it has at least one item.
     */
    private List<RelevantNewsBean.ArticleBean> mDatas;
    private NewsDetailsPresenter mPresenter;
    @BindView(R.id.news_scrollview)
    MyScrollView mNews_scrollview;
    /**
     * Detail from getNewsDetail, null until that arrives; the collect paths write the collection
     * flag back into it, and the share dialog is configured with this same object.
     */
    private NewsDetailBean mNewsDetail;
    //用户令牌
    private String mUser_token;
    //用户是否点赞此文章
    private boolean mLikes;
    //用户是否收藏此文章
    private boolean mCollect;
    /**
     * Sent unchanged with every detail request.
     */
    private String flag = "app";
    @BindView(R.id.news_page_advertising_window)
    RelativeLayout mAdvertisingWindow;
    @BindView(R.id.news_page_advertising_window_iv)
    ImageView mAdvertisingWindowIv;
    @BindView(R.id.news_page_advertising_window_tv)
    TextView mAdvertisingWindowTv;
    /**
     * Same object as this, used as the Context for dialogs, intents, toasts and subscribers.
     */
    private Activity mContext = this;
    @BindView(R.id.news_page_back)
    ImageView mBack;
    @BindView(R.id.news_page_share)
    ImageView mNews_page_share;
    @BindView(R.id.news_recyclerView)
    RecyclerView mNews_recyclerView;
    @BindView(R.id.news_ll_contentContainer)
    ViewGroup mNewsLlContentContainer;
    @BindView(R.id.news_page_likesControls)
    LikesControlsView mNewsPageLikesControls;
    @BindView(R.id.news_page_ReadingAmount)
    TextView mNewsPageReadingAmount;
    @BindView(R.id.news_page_relevant_container)
    LinearLayout mRelevant_container;
    //登录请求码
    private static final int RELOGIN_CODE = 1;
    /**
     * Key for every request and for the locally cached like flag; stays null when neither the
     * extra nor the deep-link parameter is present.
     */
    private String mArticle_id;
    private ImageView mIv_bottomBack;
    /**
     * Measured height of the scroll view's child and, below, of the scroll view itself, both taken
     * in onPageFinished and 0 until then.
     */
    private int mChildHeight;
    /**
     * Last offset from onScroll; onPageFinished also uses it to place the first milestone.
     */
    private int mScrollY;
    //收藏和点赞来源
    private String mSource;
    //设备ID
    private String mDeviceid;
    /**
     * Set in onCreate; onUpLoadReadingInfo measures the reading duration from it.
     */
    private Date mGetIntoTime;
    private int mScrollviewHeight;
    /**
     * Next reading milestone to report, a multiple of 25; 125 means every milestone has been sent.
     */
    private int mInitPercentage;
    /**
     * Shared by all error handlers; each one overwrites it with the body it parsed.
     */
    private ErrorStatusBean errorStatusBean;
    /**
     * Created in initViews and used again in onPostCreate, so initViews has to run before
     * onPostCreate or that call throws a NullPointerException.
     */
    private SwipeHelper mSwipeHelper;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.news_page;
    }

    @Override
    protected void initViews() {
        // Fills the @BindView fields; several are then looked up again by findViewById with the
        // same ids.
        ButterKnife.bind(this);
        ShareSDK.initSDK(mContext);
        mScrollY = 0;
        // First milestone; onPageFinished replaces it once the content is measured.
        mInitPercentage = 25;
        //设置状态栏颜色
        Window window = getWindow();
        // From Lollipop the status bar is white with dark icons where RomUtils reports light
        // status bars as available, and black otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);

            if (!RomUtils.isLightStatusBarAvailable()) {
                window.setStatusBarColor(Color.BLACK);
            } else {
                StatusBarUtils.setLightStatusBar(this, true);
            }
        }
        Intent intent = getIntent();
        mArticle_id = intent.getStringExtra("article_id");
        mSource = intent.getStringExtra("source");

        // Deep links carry no extra, so the id falls back to the "ID" query parameter of the
        // intent's data URI.
        if (TextUtils.isEmpty(mArticle_id)) {
            Uri data = intent.getData();
            if (data != null) {
                mArticle_id = data.getQueryParameter("ID");
            }
        }
        // A missing source with a known id counts as "H5", and "0" becomes "recommend"; this value
        // goes with like, collect and reading reports. Example: a deep link with an ID parameter
        // and no extras gets source "H5".
        if (TextUtils.isEmpty(mSource) && !TextUtils.isEmpty(mArticle_id)) {
            mSource = "H5";
        }

        if (TextUtils.equals(mSource, "0")) {
            mSource = "recommend";
        }

        // Like flag cached under the article id; the detail response later replaces it with the
        // server's flag.
        mLikes = SPUtils.getBoolean(mArticle_id, false);

        // Empty when no user is logged in; the detail request carries it.
        mUser_token = SPUtils.getString("User_Token", "");
        mDeviceid = Deviceid.getDeviceid(mContext);

        // Starts false; only the detail response or a collect action sets it true.
        mCollect = false;

        //控件初始化
        mBack = (ImageView) findViewById(R.id.news_page_back);
        mNews_wb = (WebView) findViewById(R.id.news_wb);
        mNews_recyclerView = (RecyclerView) findViewById(R.id.news_recyclerView);
        mRelevant_container = (LinearLayout) findViewById(R.id.news_page_relevant_container);
        mNews_page_share = (ImageView) findViewById(R.id.news_page_share);
        mIv_bottomBack = (ImageView) findViewById(R.id.news_iv_bottomBack);
        mIv_share_icon = (ImageView) findViewById(R.id.news_iv_share_icon);
        mIv_likes = (ImageView) findViewById(R.id.news_iv_likes);

        mRl_bottomContainer = ((RelativeLayout) findViewById(R.id.news_Rl_bottomContainer));
        mNews_scrollview = (MyScrollView) findViewById(R.id.news_scrollview);
        mIv_collect = (ImageView) findViewById(R.id.news_iv_collect);
        // The banner stays hidden unless processData finds one in the detail.
        mAdvertisingWindow.setVisibility(View.GONE);
        // Shows the cached like before the server answers; processData later sets both like views
        // from the server's flag.
        if (mLikes) {
            mNewsPageLikesControls.init(true);
            mIv_likes.setImageResource(R.drawable.news_likes_press);
        }
        mToolBar.hideTitile().
                setLogoRes(R.drawable.news_iv_redlogo).
                hideLogo().
                showBack().setMenuRes(R.drawable.news_menu_icon);
        //去掉ScrollView滑到边界的越界阴影
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
            mNews_scrollview.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        }


        //侧滑关闭功能
        mSwipeHelper = new SwipeHelper(this);
        mSwipeHelper.onActivityCreate();//初始化滑动退出功能
        // Only a drag starting at the left edge closes the page.
        mSwipeHelper.setSwipeEdge(ViewDragHelper.EDGE_LEFT);


        // The loading view stays until showContentView runs in onPageFinished or onReceivedError.
        showLoadingView(5, 1, null);


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //侧滑关闭功能
        mSwipeHelper.onPostCreate();
    }

    /**
     * Only creates the presenter; initNet and every click handler that sends a request use it, so
     * it must exist before them.
     */
    @Override
    protected void initData() {
        //网络加载数据
        mPresenter = new NewsDetailsPresenter();

    }

    /**
     * The toolbar icons and the page's own back and share icons all route to onClick; the bottom
     * bar's icons become reachable once onPageFinished shows the bar.
     */
    @Override
    protected void initEvent() {
        //返回
        mBack.setOnClickListener(this);
        //分享对话框
        mNews_page_share.setOnClickListener(this);

        mToolBar.setIvLeftListener(this);

        mToolBar.setIvRightListener(this);
        //滑动监听
        mNews_scrollview.setScrolListener(this);
        mIv_bottomBack.setOnClickListener(this);
        mIv_share_icon.setOnClickListener(this);
        mIv_likes.setOnClickListener(this);
        mIv_collect.setOnClickListener(this);
    }

    @Override
    protected void initNet() {
        mPresenter.getNewsDetail(new CommentSubscriber<NewsDetailBean>(mContext) {
            @Override
            public void onError(Throwable e) {
                // The error text is expected to hold a JSON body: the part from the first '{' to
                // the last '}' is parsed as ErrorStatusBean. With no braces, substring(-1, 0)
                // throws and the catch swallows it. Only status "none" switches to the error view,
                // whose retry calls initNet again.
                try {
                    super.onError(e);
                    String response = e.toString();
                    int i = response.indexOf("{");
                    int j = response.lastIndexOf("}");
                    response = response.substring(i, j + 1);
                    Gson gson = new Gson();
                    errorStatusBean = gson.fromJson(response, ErrorStatusBean.class);
                    if (TextUtils.equals(errorStatusBean.getStatus(), "none")) {
                        showErrorView(null);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onNext(NewsDetailBean newsDetailBean) {
                // Server flags win over the cache: an is_uid_like other than 1 also clears the
                // cached like flag, while collection is only ever set true here.
                mNewsDetail = newsDetailBean;
                if (mNewsDetail.getIs_uid_collection() == 1) {
                    mCollect = true;
                }
                if (mNewsDetail.getIs_uid_like() == 1) {
                    mLikes = true;
                } else {
                    //清除本地保存的点赞状态
                    mLikes = false;
                    SPUtils.putBoolean(mArticle_id, false);
                }
                // processData needs mNewsDetail, which is assigned above before the page load
                // starts.
                loadH5(newsDetailBean.getDetail_url());
                mToolBar.showMenu();//此处是展示menu
                processData();
            }

        }, mArticle_id, flag, mUser_token);

        // Runs independently of the detail request, so it may finish before or after the page
        // loads. An empty or missing list hides the container here; onPageFinished is the only
        // place that makes it visible, and only if mDatas already has items at that moment.
        mPresenter.getRelevantNews(new CommentSubscriber<RelevantNewsBean>(mContext) {
            @Override
            public void onError(Throwable e) {
                LogUtils.print("加载相关文章失败, 原因: " + e.toString());
            }

            @Override
            public void onNext(RelevantNewsBean relevantNewsBeans) {
                mDatas = relevantNewsBeans.getArticle();
                if (mDatas == null || mDatas.size() <= 0) {
                    mRelevant_container.setVisibility(View.GONE);
                } else {
                    mNews_recyclerView.setAdapter(new NewsAdapter());
                    mNews_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                }
            }
        }, mArticle_id);
    }

    /**
     * 接收scrollview滑动监听回调,随着滑动, toolbar渐变色
     */
    @Override
    public void onScroll(int scrollY) {
        // Logo alpha is 0 below 100 px, then (scrollY - 100) / 3 in integer division, so 400 gives
        // 100 and 859 gives 253, and 255 from 860 on.
        mScrollY = scrollY;
        if (scrollY < 100) {
            mToolBar.setLogoAlpha(0);
        } else if (scrollY >= 100 && scrollY < 860) {
            mToolBar.setLogoAlpha((scrollY - 100) / 3);
        } else {
            mToolBar.setLogoAlpha(255);
        }
        //管理读取进度回调
        float percent = (float) (mScrollY + mScrollviewHeight) / ((float) mChildHeight);
        int percentage = (int) (percent * 100);
        // Milestones go 25, 50, 75, 100, each reported once; a jump past several reports each
        // milestone passed. Below 125 only, which also skips the value before onPageFinished has
        // measured the content. After 100 is reported the value becomes 125 and nothing more is
        // sent, since the bottom edge cannot pass the content height.
        while (percentage >= mInitPercentage && percentage < 125) {
            onUpLoadReadingInfo(mInitPercentage);
            mInitPercentage += 25;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The toolbar's left icon and the bottom back icon both just finish the activity.
            case R.id.toolbar_iv_left:
                finish();
                break;
            // The toolbar menu and the top share icon open the full share dialog, and the bottom
            // share icon opens it with hideSecondLine; collecting from either dialog comes back
            // through clickCollect.
            case R.id.toolbar_iv_right:
            case R.id.news_page_share:
                new ShareMenuDialog(mContext).config(mNewsDetail, mArticle_id, mSource).
                        setCollectListener(this).
                        show();
                break;
            case R.id.news_iv_bottomBack:
                finish();
                break;
            case R.id.news_iv_share_icon:
                new ShareMenuDialog(mContext).config(mNewsDetail, mArticle_id, mSource).
                        hideSecondLine().
                        setCollectListener(this).
                        show();
                break;
            case R.id.news_iv_likes:
                // The bottom like icon sends only while not yet liked: state, cached flag and icon
                // flip before the request, and an error does not flip them back. A "login" status
                // posts RELOGIN on EventBus, and any parsed error message is toasted.
                if (!mLikes) {
                    mIv_likes.setImageResource(R.drawable.news_likes_press);
                    mLikes = true;
                    SPUtils.putBoolean(mArticle_id, true);
                    mPresenter.likeContent(new CommentSubscriber<FindPasswordBean>(mContext) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            try {
                                String response = e.toString();
                                int i = response.indexOf("{");
                                int j = response.lastIndexOf("}");
                                response = response.substring(i, j + 1);
                                Gson gson = new Gson();
                                errorStatusBean = gson.fromJson(response, ErrorStatusBean.class);
                                if (TextUtils.equals(errorStatusBean.getStatus(), "login")) {
                                    //登陆过期
                                    //跳转登陆,相关处理
                                    EventBus.getDefault().post("RELOGIN");
                                }
                                Toast.makeText(mContext, errorStatusBean.getMsg(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(FindPasswordBean findPassword) {

                        }
                    }, mArticle_id, "article", mSource);

                } else {
                    Toast.makeText(mContext, getString(R.string.news_already_likes), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.news_iv_collect:
                collectThisNews();
                break;
            default:
                break;
        }
    }

    private void collectThisNews() {
        // Reads the token again so a login made since initViews counts. Without a token,
        // LoginActivity starts with RELOGIN_CODE and onActivityResult then collects; with one,
        // mCollect picks cancel or collect, and an analytics event carries network type, app
        // version and device name.
        mUser_token = SPUtils.getString("User_Token", "");
        //如果没有登录
        if (StringUtils.isEmpty(mUser_token)) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, RELOGIN_CODE);
        } else {//如果已经登录了
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));//获取东八区时间
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("NetworkType", MyApplication.mNetworkType);
            map.put("AppVersion", MyApplication.mLocalVersion);
            map.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
            if (mCollect) {
                cancelCollection();
                MobclickAgent.onEvent(mContext, "ArticleCancleCollect", map);

            } else {
                clickCollection();
                MobclickAgent.onEvent(mContext, "ArticleCollect", map);
            }
        }

    }

    /**
     * 点击收藏
     */
    private void clickCollection() {
        // Needs mNewsDetail from the detail request. Icon and state change before the request and
        // any error resets them; on a "login" error, login starts with RELOGIN_CODE, so a
        // successful return runs this method again.
        mIv_collect.setImageResource(R.drawable.news_collect_press);
        mCollect = true;
        mNewsDetail.setIs_uid_collection(1);
        mPresenter.clickCollection(new CommentSubscriber<NewsItemsBean>(mContext) {
            @Override
            public void onError(Throwable e) {
                mIv_collect.setImageResource(R.drawable.news_collect_nomal);
                mCollect = false;
                mNewsDetail.setIs_uid_collection(0);
                try {
                    String response = e.toString();
                    int i = response.indexOf("{");
                    int j = response.lastIndexOf("}");
                    response = response.substring(i, j + 1);
                    Gson gson = new Gson();
                    errorStatusBean = gson.fromJson(response, ErrorStatusBean.class);
                    if (TextUtils.equals(errorStatusBean.getStatus(), "login")) {
                        MyToast.showText(errorStatusBean.getMsg());
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivityForResult(intent, RELOGIN_CODE);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onNext(NewsItemsBean newsItemsBean) {

            }
        }, mArticle_id, "article", mSource);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录页返回后处理收藏
        switch (requestCode) {
            case RELOGIN_CODE:
                if (resultCode == LoginActivity.RESULTCODE) {
                    clickCollection();
                } else {
                    mIv_collect.setImageResource(R.drawable.news_collect_nomal);
                    mCollect = false;
                    mNewsDetail.setIs_uid_collection(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 取消收藏
     */
    private void cancelCollection() {
        // State changes at once, and a failed request sets it back to collected.
        Toast.makeText(mContext, getString(R.string.collectCancel), Toast.LENGTH_SHORT).show();
        mIv_collect.setImageResource(R.drawable.news_collect_nomal);
        mCollect = false;
        mNewsDetail.setIs_uid_collection(0);
        // Unlike clickCollection, no source is sent, and a failure restores the collected state
        // without any message.
        mPresenter.cancelCollection(new CommentSubscriber<NewsItemsBean>(mContext) {
            @Override
            public void onError(Throwable e) {
                mIv_collect.setImageResource(R.drawable.news_collect_press);
                mCollect = true;
                mNewsDetail.setIs_uid_collection(1);
            }

            @Override
            public void onNext(NewsItemsBean newsItemsBean) {

            }
        }, mArticle_id, "article");
    }

    /**
     * 加载完服务器返回的数据时调用, 将数据映射到控件上
     */
    private void processData() {

        //处理并显示阅读量
        int view_show = mNewsDetail.getView_show();
        // Any "xx" in the string resource is replaced by the count, so a view_show of 1520 puts
        // "1520" in its place.
        String reading_amount = getString(R.string.reading_amount);
        reading_amount = reading_amount.replace("xx", String.valueOf(view_show));
        mNewsPageReadingAmount.setText(reading_amount);

        //处理并显示点赞数量
        int like_show = mNewsDetail.getLike_show();
        mNewsPageLikesControls.setLikesAmount(like_show);

        // 1.判断用户是否点赞
        mNewsPageLikesControls.setOnLikeListener(this);
        if (mNewsDetail.getIs_uid_like() == 1) {
            mNewsPageLikesControls.init(true);
            mLikes = true;
            mIv_likes.setImageResource(R.drawable.news_likes_press);
        } else {
            mLikes = false;
            mNewsPageLikesControls.init(false);
            mIv_likes.setImageResource(R.drawable.news_likes_nomal);
        }

        //判断用户是否收藏过:
        if (mCollect) {
            mIv_collect.setImageResource(R.drawable.news_collect_press);
        } else {
            mIv_collect.setImageResource(R.drawable.news_collect_nomal);
        }

        // Banner type 1 opens another article in this activity with source "recommend", type 2
        // opens BannerDetailActivity with its click_url, and any other type does nothing on tap.
        final NewsDetailBean.BannerBean bannerBean = mNewsDetail.getBanner();
        if (bannerBean != null) {
            BitmapManager.displayImage(mAdvertisingWindowIv, bannerBean.getBanner_url(),
                    R.drawable.big_noimg);
            mAdvertisingWindowTv.setText(bannerBean.getTitle());
            mAdvertisingWindow.setVisibility(View.VISIBLE);
            mAdvertisingWindowIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = null;
                    //文末广告位类型
                    int banner_type = bannerBean.getBanner_type();
                    if (banner_type == 1) {
                        String article_id = bannerBean.getArticle_id();
                        intent = new Intent(mContext, NewsActivity.class);
                        intent.putExtra("article_id", article_id);
                        intent.putExtra("source", "recommend");
                    } else if (banner_type == 2) {
                        String c_url = bannerBean.getClick_url();
                        intent = new Intent(mContext, BannerDetailActivity.class);
                        intent.putExtra("click_url", c_url);
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }


                }

            });
        }

    }

    /**
     * like按钮点击回调
     */
    @Override
    public void onClickLike() {
        // Called by LikesControlsView; unlike the bottom icon, mLikes is not checked here.
        likeThisNews();
    }

    /**
     * 喜欢这个新闻
     */
    private void likeThisNews() {
        // The cached flag, mLikes and the bottom icon all switch to liked.
        SPUtils.putBoolean(mArticle_id, true);
        mLikes = true;
        mIv_likes.setImageResource(R.drawable.news_likes_press);
        // Same request and error handling as the bottom icon path: state is not rolled back on
        // error, a "login" status posts RELOGIN, and the server message is toasted.
        mPresenter.likeContent(new CommentSubscriber<FindPasswordBean>(mContext) {
            @Override
            public void onError(Throwable e) {
                try {
                    String response = e.toString();
                    int i = response.indexOf("{");
                    int j = response.lastIndexOf("}");
                    response = response.substring(i, j + 1);
                    Gson gson = new Gson();
                    errorStatusBean = gson.fromJson(response, ErrorStatusBean.class);
                    if (TextUtils.equals(errorStatusBean.getStatus(), "login")) {
                        //登陆过期
                        //跳转登陆,相关处理
                        EventBus.getDefault().post("RELOGIN");
                    }
                    Toast.makeText(mContext, errorStatusBean.getMsg(), Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onNext(FindPasswordBean findPassword) {

            }
        }, mArticle_id, "article", mSource);
    }

    /**
     * Sends both requests again with fresh subscribers; the page, menu and views are refilled when
     * the detail arrives.
     */
    @Override
    public void OnRetry() {
        /*重新加载一遍*/
        initNet();
    }

    /**
     * 加载文章详情网页
     */
    private void loadH5(String url) {
        WebSettings settings = mNews_wb.getSettings();
        //不加载缓存, 每次都从网络获取
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        //支持javascript
        settings.setJavaScriptEnabled(true);

        //加载需要显示的网页
        mNews_wb.loadUrl(url);

        // When the article finishes loading, the bottom bar appears, the scroll sizes are
        // measured, and the first milestone is placed by rounding the current percentage down to a
        // multiple of 25 and clamping it to 25 through 100.
        mNews_wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                mRl_bottomContainer.setVisibility(View.VISIBLE);

                //设置是否显示相关文章
                if (mDatas != null && mDatas.size() > 0) {
                    mRelevant_container.setVisibility(View.VISIBLE);
                }
                //初始化Scrollview监听
                mChildHeight = mNews_scrollview.getChildAt(0).getMeasuredHeight();
                mScrollviewHeight = mNews_scrollview.getMeasuredHeight();
                float percent = (float) (mScrollY + mScrollviewHeight) / ((float) mChildHeight);
                // Example: viewport 1200, content 4000 and scrollY 0 give 30, rounded to 25, so 25
                // goes out on the next scroll; 55 would give 50, and 25 is then never sent.
                // Content of 1000 gives 120, which is clamped to 100.
                mInitPercentage = (int) (percent * 100) / 25 * 25;
                if (mInitPercentage <= 25) {
                    mInitPercentage = 25;
                } else if (mInitPercentage >= 100) {
                    mInitPercentage = 100;
                }
                showContentView();//逻辑完成, 显示界面
            }

            /**
             * 加载出错时显示本地错误页
             */
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the article with the bundled 404 page and shows the content, so the
                // loading view does not remain.
                view.loadUrl("file:///android_asset/404.html");
                showContentView();
            }
        });
    }

    /**
     * Called by ShareMenuDialog; it takes the same path as the bottom collect icon.
     */
    @Override
    public void clickCollect() {
        collectThisNews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs an entry event with article id, device id and Asia/Shanghai time, and starts the
        // reading clock. The map reads mArticle_id and mDeviceid after super.onCreate returns, so
        // they hold values only if initViews ran during super.onCreate.
        HashMap<String, String> map = new HashMap<String, String>();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));//获取东八区时间
        mGetIntoTime = new Date();
        String currentTime = df.format(mGetIntoTime);
        map.put("article_id", mArticle_id);
        map.put("deviceID", mDeviceid);
        map.put("time", currentTime);
        MobclickAgent.onEvent(mContext, "getIntoNewsPage", map);


    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //阅读信息回传
    private void onUpLoadReadingInfo(final int percentage) {
        // The time since mGetIntoTime is formatted as HH:mm:ss in UTC, so the milliseconds read as
        // a plain duration: 95000 ms gives 00:01:35. Past 24 hours the hours wrap, so 25 h 1 m 1 s
        // gives 01:01:01. The same duration and milestone go to analytics and to the presenter,
        // whose response is ignored.
        HashMap<String, String> map = new HashMap<String, String>();
        Date nowTime = new Date();
        long spaceTime = nowTime.getTime() - mGetIntoTime.getTime();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");//设置日期格式
        df.setTimeZone(TimeZone.getTimeZone("UTC"));//时长不受本地时区影响
        String strReadTime = df.format(spaceTime);
        map.put("duration", strReadTime);
        map.put("percent", String.valueOf(percentage));
        MobclickAgent.onEvent(mContext, "outNewsPage", map);

        mPresenter.reportedInfo(new CommentSubscriber<AudioSharingBean>(mContext) {
            @Override
            public void onNext(AudioSharingBean audioSharingBean) {
            }
        }, mArticle_id, strReadTime, percentage + "", mSource);
        LogUtils.print(percentage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //相关文章列表适配器
    class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the layout params of the item layout's root are not
            // applied.
            return new NewsViewHolder(View.inflate(mContext, R.layout.news_page_item, null));
        }

        @Override
        public void onBindViewHolder(NewsViewHolder holder, int position) {
            final RelevantNewsBean.ArticleBean bean = mDatas.get(position);
            try {
                // The cover is the first URL of the list; a missing or empty list, or a
                // non-numeric time below, throws and is caught, and the later fields of that row
                // are then not set.
                BitmapManager.displayImage(holder.mItem_iv, bean.getCover_url().get(0), R.drawable.default_image);
                holder.mItem_title.setText(bean.getTitle());
                holder.mIem_source.setText(bean.getSource());
                String createTimeStr = bean.getCreated_at();
                // created_at is a string of seconds, multiplied by 1000 for Date, so "1500000000"
                // becomes 1500000000000 ms.
                Date createTime = new Date(Long.valueOf(createTimeStr) * 1000);
                holder.mItem_time.setText(CalculationDateUtil.getTimeFormatText(createTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A tap opens the related article as a new instance of this activity with source
            // "related" and logs an analytics event.
            holder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NewsActivity.class);
                    intent.putExtra("article_id", bean.get_id());
                    intent.putExtra("source", "related");
                    startActivity(intent);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("NetworkType", MyApplication.mNetworkType);
                    map.put("AppVersion", MyApplication.mLocalVersion);
                    map.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
                    MobclickAgent.onEvent(mContext, "ClickRelatedArticle", map);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts mDatas directly, since the adapter keeps no copy of the list.
            return mDatas.size();
        }

        class NewsViewHolder extends RecyclerView.ViewHolder {
            ImageView mItem_iv;
            TextView mItem_title;
            TextView mItem_time;
            TextView mIem_source;
            View mRootView;

            /**
             * Looks up the four views once per holder, so binding only sets their values.
             */
            public NewsViewHolder(View itemView) {
                super(itemView);
                mItem_iv = (ImageView) itemView.findViewById(R.id.news_page_item_iv);
                mItem_title = (TextView) itemView.findViewById(R.id.news_page_item_title);
                mItem_time = (TextView) itemView.findViewById(R.id.news_page_item_time);
                mIem_source = (TextView) itemView.findViewById(R.id.news_page_item_source);
                mRootView = itemView;
            }
        }
    }

}
