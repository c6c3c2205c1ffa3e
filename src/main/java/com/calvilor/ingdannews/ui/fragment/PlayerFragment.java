/*
 * Shows a paged, pull-to-refresh list of audio items with an optional banner header, and plays the
 * items through one shared player. initNet resets the page counter and requests the banner and the
 * first page; loadMore requests whichever page is next, and processData appends each result and
 * moves the counter forward. Tapping a row opens a detail screen, while tapping its cover pauses,
 * resumes or starts playback, updates the notification, reports a listen and keeps the items'
 * isPlay flags so that at most one row shows the stop icon. String actions posted through EventBus
 * bring those flags back in line with playback controlled from outside the list.
 */
package com.calvilor.ingdannews.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.application.MyApplication;
import com.calvilor.ingdannews.model.net.AudioSharingBean;
import com.calvilor.ingdannews.model.net.BannerDataBean;
import com.calvilor.ingdannews.model.net.PlayerItemBean;
import com.calvilor.ingdannews.presenter.activity.PlayerPresenter;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.ui.activity.AudioSharingActivity;
import com.calvilor.ingdannews.ui.adapter.listview.BaseAdapterHelper;
import com.calvilor.ingdannews.ui.adapter.listview.QuickAdapter;
import com.calvilor.ingdannews.ui.base.BaseFragment;
import com.calvilor.ingdannews.ui.view.BannerView;
import com.calvilor.ingdannews.ui.view.ErrorView;
import com.calvilor.ingdannews.ui.view.MyVideoPlayer;
import com.calvilor.ingdannews.ui.view.xlistview.XListView;
import com.calvilor.ingdannews.utils.NetUtils;
import com.calvilor.ingdannews.utils.NotificationUtils;
import com.calvilor.ingdannews.utils.StatusBarUtils;
import com.calvilor.ingdannews.utils.StringUtils;
import com.calvilor.ingdannews.ui.view.MyToast;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * ErrorView calls OnRetry on this fragment, which reloads the list from its first page.
 */
public class PlayerFragment extends BaseFragment implements ErrorView.OnRetryListener {
    private XListView mListView;
    private PlayerPresenter mPresenter;
    private List<PlayerItemBean.PlayerData> mPlayerDatas;
    private QuickAdapter<PlayerItemBean.PlayerData> mAdapter;
    private MyVideoPlayer mMyVideoPlayer;
    /**
     * This is the item most recently chosen by a row tap or a cover tap. It is compared by
     * reference with the tapped item to decide between pausing or resuming and starting a new
     * track. The ACTION_PLAY event also uses it to pick the row to mark.
     */
    PlayerItemBean.PlayerData curItem;
    private BannerView mBannerView;
    /**
     * This is reassigned on every row bind, so it points at the play icon of the row bound last.
     */
    private ImageView mPlayStart;
    private String url;
    private ErrorView mErrorView;
    private View mMHeader;
    /**
     * This is the number of the next page to request. It starts at 1, initNet sets it back to 1,
     * and processData increments it only after a page arrives, so a failed load asks for the same
     * page again.
     */
    private int page = 1;
    /**
     * The field is also looked up directly in initViews. The error view is shown inside this
     * container.
     */
    @BindView(R.id.player_rl_contentContainer)
    ViewGroup mRlContentContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_player;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onEventMainThread to receive action strings. It is undone in
        // onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        // The player is built in code rather than taken from the layout, and this single instance
        // serves every row.
        mMyVideoPlayer = new MyVideoPlayer(mContext);
        mErrorView = new ErrorView(mContext);

        mPresenter = new PlayerPresenter();
        // The banner header is inflated once and then added to or removed from the list as banner
        // results come in.
        mMHeader = View.inflate(getActivity(), R.layout.head_banner, null);
        mBannerView = (BannerView) mMHeader.findViewById(R.id.top_banner_view);

        Point point = new Point();
        mContext.getWindowManager().getDefaultDisplay().getSize(point);
        // The banner height is half the screen width (for example, 1080 px wide gives 540 px
        // tall).
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, point.x / 2);
        mBannerView.setLayoutParams(params);

        // The title bar gets top padding equal to the status bar height, so its content sits below
        // the status bar.
        mView.findViewById(R.id.player_titlebar).setPadding(0, StatusBarUtils.getStatusBarHeight(mContext), 0, 0);

        mListView = (XListView) findViewById(R.id.player_list_view);
        mRlContentContainer = (ViewGroup) findViewById(R.id.player_rl_contentContainer);
        // The list's pulls are set up here, so they work whether or not a banner arrives.
        mListView.setRefreshTime();
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setDividerHeight(0);
        mListView.setFooterHintText("");
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Without a network, the refresh indicator is stopped at once and nothing is
                // requested.
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    MyToast.showText(getString(R.string.NetError));
                    mListView.stopRefresh();
                } else {
                    initNet();
                    mMyVideoPlayer.onVideoPause();
                }
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    private void addBannerView() {
        // A count above one means the banner header is already attached. This guard stops the
        // header from being added twice on each banner reload.
        if (mListView.getHeaderViewsCount() <= 1) {
            mListView.addHeaderView(mMHeader);
        }
    }

    @Override
    protected void initDatas() {
    }

    /**
     * Binds one row. Listen counts below 10000 are shown as they are, for example 9999 gives
     * "9999次播放". Larger counts are divided by 10000, formatted with one decimal and passed through
     * subZeroAndDot. For example, 12345 becomes "1.2万次播放" and 20000 becomes "2.0", then "2万次播放".
     */
    private void setItemData(final BaseAdapterHelper helper, final PlayerItemBean.PlayerData item) {
        helper.setImageUrl(R.id.play_item_img, item.cover, R.drawable.small_noimg);
        helper.setText(R.id.play_tv_title, item.title);
        helper.setText(R.id.play_tv_source, item.guest_name + "@" + item.guest_honor);
        TextView listenShow = (TextView) helper.getView(R.id.play_tv_listen);
        if (item.listen_show < 10000) {
            listenShow.setText(item.listen_show + "次播放");
        } else
            listenShow.setText(subZeroAndDot(new DecimalFormat("#.0").format(item.listen_show / 10000.0)) + "万次播放");

        helper.setText(R.id.play_tv_time, item.duration);
        mPlayStart = (ImageView) helper.getView(R.id.play_item_start);
        RelativeLayout play_rl_img = (RelativeLayout) helper.getView(R.id.play_rl_img);
        // The adapter rebinds rows from the data, so the play or stop icon has to come from the
        // item's isPlay flag rather than from view state.
        mPlayStart.setImageResource(item.isPlay ? R.drawable.player_stop : R.drawable.player_start);

        // A row tap records the item and opens AudioSharingActivity, passing the item's _id as
        // "player_id".
        helper.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curItem = item;
                Intent i = new Intent();
                i.setClass(mContext, AudioSharingActivity.class);
                i.putExtra("player_id", item._id);
                mContext.startActivity(i);
            }
        });
        play_rl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    MyToast.showText(getString(R.string.NetError));
                } else {
                    if (mMyVideoPlayer != null) {
                        ImageView imageView = (ImageView) helper.getView(R.id.play_item_img);
                        // The bitmap of the cover already shown in the row is reused for the
                        // notification and the player background, so it is not loaded again. While
                        // the cover loads, or if it failed, the placeholder's bitmap is used.
                        Drawable shown = imageView.getDrawable();
                        Bitmap cover = shown instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) shown).getBitmap()
                                : shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
                        // There are four cases. If something is playing and it is this item,
                        // playback pauses; if it is another item, this item starts. If nothing is
                        // playing and this item was the last chosen, playback resumes; otherwise
                        // this item starts.
                        if (GSYVideoManager.instance().getMediaPlayer().isPlaying()) {
                            if (curItem == item) {
                                mMyVideoPlayer.onVideoPause();
                                item.isPlay = false;
                                NotificationUtils.changeNotification(mContext, cover, item.title, "com.calvilor.ingdannews.ACTION_STOP");

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("NetworkType", MyApplication.mNetworkType);
                                map.put("AppVersion", MyApplication.mLocalVersion);
                                map.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
                                MobclickAgent.onEvent(mContext, "AudioList_ClickPause", map);
                            } else {
                                // A track starts only with an http url and a non-empty cover.
                                // Returning here skips the curItem update and the flag reset
                                // further down, so the list stays as it was.
                                if (StringUtils.isEmpty(item.url) || !item.url.startsWith("http") || StringUtils.isEmpty(item.cover)) {
                                    return;
                                }
                                mMyVideoPlayer.setBackGroundToPlayer(item.cover, cover);
                                mMyVideoPlayer.setUp(item.url, true, null, "");
                                mMyVideoPlayer.setTitle(item.title);
                                mMyVideoPlayer.prepareVideo();
                                NotificationUtils.changeNotification(mContext, cover, item.title, "com.calvilor.ingdannews.ACTION_PLAY");
                                item.isPlay = true;
                                addListenCount(item);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("NetworkType", MyApplication.mNetworkType);
                                map.put("AppVersion", MyApplication.mLocalVersion);
                                map.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
                                MobclickAgent.onEvent(mContext, "AudioList_ClickPlay", map);
                            }
                        } else {
                            if (curItem == item) {
                                int currentState = mMyVideoPlayer.getCurrentState();
                                // The player is forced into the paused state before onVideoResume
                                // is called, and setCurrentPosition is applied in that case.
                                if (currentState != MyVideoPlayer.CURRENT_STATE_PAUSE) {
                                    mMyVideoPlayer.setCurrentState(MyVideoPlayer.CURRENT_STATE_PAUSE);
                                    mMyVideoPlayer.setCurrentPosition();
                                }
                                mMyVideoPlayer.onVideoResume();
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("NetworkType", MyApplication.mNetworkType);
                                map.put("AppVersion", MyApplication.mLocalVersion);
                                map.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
                                MobclickAgent.onEvent(mContext, "AudioList_ClickPlay", map);
                            } else {
                                if (StringUtils.isEmpty(item.url) || !item.url.startsWith("http") || StringUtils.isEmpty(item.cover)) {
                                    return;
                                }
                                mMyVideoPlayer.setBackGroundToPlayer(item.cover, cover);
                                mMyVideoPlayer.setUp(item.url, true, null, "");
                                mMyVideoPlayer.setTitle(item.title);
                                mMyVideoPlayer.prepareVideo();
                                addListenCount(item);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("NetworkType", MyApplication.mNetworkType);
                                map.put("AppVersion", MyApplication.mLocalVersion);
                                map.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
                                MobclickAgent.onEvent(mContext, "AudioList_ClickPlay", map);
                            }

                            // Both branches where nothing was playing end with the play
                            // notification and this item's flag set.
                            NotificationUtils.changeNotification(mContext, cover, item.title, "com.calvilor.ingdannews.ACTION_PLAY");
                            item.isPlay = true;
                        }
                        // Every branch that did not return ends here. Clearing the other items'
                        // flags keeps at most one row showing the stop icon, and
                        // notifyDataSetChanged rebinds the visible rows to show it.
                        curItem = item;
                        List<PlayerItemBean.PlayerData> list = mAdapter.getData();
                        for (PlayerItemBean.PlayerData pp : list) {
                            if (pp != item)
                                pp.isPlay = false;
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * EventBus delivers String events here on the main thread. ACTION_PLAY marks only curItem as
     * playing and is ignored while curItem is null. ACTION_STOP clears every item's flag. Any
     * other string is ignored.
     */
    public void onEventMainThread(String action) {
        if (TextUtils.equals(action, "com.calvilor.ingdannews.ACTION_PLAY")) {
            if (curItem != null) {
                List<PlayerItemBean.PlayerData> list = mAdapter.getData();
                for (PlayerItemBean.PlayerData pp : list) {
                    if (pp == curItem) {
                        pp.isPlay = true;
                    } else
                        pp.isPlay = false;
                }
                mAdapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(action, "com.calvilor.ingdannews.ACTION_STOP")) {
            List<PlayerItemBean.PlayerData> list = mAdapter.getData();
            for (PlayerItemBean.PlayerData pp : list) {
                pp.isPlay = false;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports a play of the item's _id to the server. The response is not used, and nothing is
     * sent while the presenter is null.
     */
    private void addListenCount(PlayerItemBean.PlayerData item) {
        if (mPresenter != null)
            mPresenter.addPlayAudio(new CommentSubscriber<AudioSharingBean>(getActivity()) {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                }

                @Override
                public void onNext(AudioSharingBean audioSharingBean) {

                }
            }, item._id);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stopping can throw IllegalStateException when the player is not in a stoppable state. The
     * shared media player is released afterwards either way.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // If stop throws IllegalStateException, the error is logged and the player still released.
        try {
            GSYVideoManager.instance().getMediaPlayer().stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        GSYVideoManager.instance().getMediaPlayer().release();
    }

    @Override
    protected void initNet() {
        page = 1;
        setBannerData();
        loadMore();
    }

    private void loadMore() {
        // The page is sent as a string, for example "2" after the first page has loaded.
        getNewsItemsData(page + "");
    }

    private void getNewsItemsData(String page) {
        // On error, the error view covers the content container and load-more is turned off. On
        // success, the error view is hidden and the page is passed to processData. onAfter stops
        // both list indicators in either case.
        mPresenter.getPlayerList(new CommentSubscriber<PlayerItemBean>(getActivity()) {
                                     private PlayerItemBean mBean;

                                     @Override
                                     public void onError(Throwable e) {
                                         try {
                                             super.onError(e);
                                             mErrorView.show(mRlContentContainer, PlayerFragment.this);
                                         } catch (Exception e1) {
                                             e1.printStackTrace();
                                         }
                                         mListView.setFooterHintText("");
                                         mListView.setPullLoadEnable(false);
                                     }

                                     @Override
                                     public void onNext(PlayerItemBean playerItemBean) {
                                         mErrorView.hide();
                                         // The page is kept so onAfter can read its next flag. The
                                         // try block in onAfter also covers the case where no page
                                         // arrived and mBean is still null.
                                         mBean = playerItemBean;
                                         processData(playerItemBean);
                                     }

                                     @Override
                                     public void onAfter() {
                                         try {
                                             mListView.stopRefresh();
                                             mListView.stopLoadMore();
                                             // A next value of "0" means the server has no further
                                             // pages.
                                             if (TextUtils.equals("0", mBean.next)) {
                                                 mListView.setFooterHintText(getString(R.string.hasNoMore_player));
                                             }
                                         } catch (Exception e) {
                                             e.printStackTrace();
                                         }
                                     }
                                 }
                , page + "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The adapter is created on the first result. A null result changes nothing, including the
     * page counter. When next is "1", load-more is enabled; any other value disables it and shows
     * the no-more hint.
     */
    private void processData(PlayerItemBean playerItemBean) {
        if (playerItemBean != null) {
            if (mAdapter == null) {
                mAdapter = new QuickAdapter<PlayerItemBean.PlayerData>(getActivity(), R.layout.items_player, mPlayerDatas) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, PlayerItemBean.PlayerData item) {
                        setItemData(helper, item);
                    }
                };
                mListView.setAdapter(mAdapter);
            }
            // The list is cleared only when page is 1, so a refresh replaces its contents while
            // load-more appends. For example, a refresh clears the list, adds page 1 and sets page
            // to 2, so the next pull requests page 2.
            if (page == 1)
                mAdapter.clear();
            page++;
            mAdapter.addAll(playerItemBean.players);

            if (TextUtils.equals("1", playerItemBean.next)) {
                mListView.setPullLoadEnable(true);
            } else {
                mListView.setPullLoadEnable(false);
                mListView.setFooterHintText(getString(R.string.hasNoMore_player));
            }
        }
    }

    private void setBannerData() {
        // The banner is requested with "players" and "101". onCompleted is overridden with an
        // empty body, so the superclass handler does not run for this request.
        mPresenter.getBanner(new CommentSubscriber<BannerDataBean>(mContext) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                try {
                    super.onError(e);
                    e.printStackTrace();
                    // As in addBannerView, a count above one means the banner header is attached,
                    // so it is removed only then.
                    if (mListView.getHeaderViewsCount() > 1)
                        mListView.removeHeaderView(mMHeader);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onNext(BannerDataBean bean) {
                // A non-empty banner list attaches the header at most once and refreshes it. An
                // empty or null list removes the header if it is attached.
                if (bean.banner != null && bean.banner.size() > 0) {
                    addBannerView();
                    mBannerView.refreshUI(bean.banner);
                } else {
                    if (mListView.getHeaderViewsCount() > 1)
                        mListView.removeHeaderView(mMHeader);
                }

            }
        }, "players", "101");
    }

    /**
     * Trims a formatted decimal, for example "1.50" to "1.5" and "2.0" to "2". Trailing zeros are
     * removed first, then a trailing dot. Strings with no dot, such as "100", are returned
     * unchanged, and so are strings whose only dot is at index 0, because indexOf must be above 0.
     */
    public static String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            // The reluctant quantifier is anchored at the end, so it still removes every trailing
            // zero, for example "1.500" becomes "1.5".
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    @Override
    public void OnRetry() {
        initNet();
    }
}
