package com.calvilor.ingdannews.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.application.MyApplication;
import com.calvilor.ingdannews.ui.sevice.MediaPlayerService;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

/**
 * The audio player: a cover with one start button, over the shared GSY player. The player that
 * starts playing becomes MyApplication.getVideoPlayer() and starts MediaPlayerService, which posts
 * the notification. Each real play or pause it makes is told to the audio list (ACTION_PLAY /
 * ACTION_STOP on EventBus), to the service's notification ({"ACTION": ACTION_PLAY / ACTION_PAUSE})
 * and to AudioSharingActivity ("…AUDIO"). The "STOP" that MediaPlayerService posts when its
 * notification is swiped away stops playback.
 */
public class MyVideoPlayer extends StandardGSYVideoPlayer {
    public static final String ACTION_AUDIO = "com.calvilor.ingdannews.AUDIO";

    static {
        EventBus.getDefault().register(new StopReceiver());
    }

    private ImageView mThumb;
    private String mTitle;
    private Bitmap mThumbImage;

    public MyVideoPlayer(Context context) {
        this(context, null);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumb = (ImageView) findViewById(R.id.video_thumb);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_player_layout;
    }

    @Override
    protected int getStartButtonId() {
        return R.id.start;
    }

    /** The play tag is the url, so other screens can tell which audio the app-wide player holds. */
    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        setPlayTag(url);
        return super.setUp(url, cacheWithPlay, cachePath, objects);
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        ((TextView) mStartButton).setText(state == CURRENT_STATE_PLAYING ? R.string.video_pause : R.string.video_play);
        mStartButton.setActivated(state == CURRENT_STATE_PLAYING);
    }

    @Override
    public void prepareVideo() {
        MyApplication.setVideoPlayer(this);
        super.prepareVideo();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            getContext().startService(new Intent(getContext(), MediaPlayerService.class));
            postPlayState();
        }
    }

    @Override
    public void onVideoPause() {
        boolean playing = GSYVideoManager.instance().getMediaPlayer().isPlaying();
        super.onVideoPause();
        if (playing) {
            postPlayState();
        }
    }

    @Override
    public void onVideoResume() {
        int state = mCurrentState;
        super.onVideoResume();
        if (state != CURRENT_STATE_PLAYING && mCurrentState == CURRENT_STATE_PLAYING) {
            MyApplication.setVideoPlayer(this);
            postPlayState();
        }
    }

    /** Back to normal at the start, so the notification's play button plays it again. */
    @Override
    public void onAutoCompletion() {
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
        postPlayState();
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        postPlayState();
    }

    private void postPlayState() {
        boolean playing = mCurrentState == CURRENT_STATE_PLAYING;
        EventBus.getDefault().post(playing ? MediaPlayerService.ACTION_PLAY : MediaPlayerService.ACTION_STOP);
        HashMap<String, Object> map = new HashMap<>();
        map.put("ACTION", playing ? MediaPlayerService.ACTION_PLAY : MediaPlayerService.ACTION_PAUSE);
        EventBus.getDefault().post(map);
        EventBus.getDefault().post(ACTION_AUDIO);
    }

    /** Shows the given state without touching the media, to mirror the app-wide player. */
    public void changeState(int state) {
        setStateAndUi(state);
    }

    public void setCurrentState(int state) {
        mCurrentState = state;
    }

    /** Takes the shared media's position, where onVideoResume goes on from. */
    public void setCurrentPosition() {
        mCurrentPosition = GSYVideoManager.instance().getMediaPlayer().getCurrentPosition();
    }

    public void changeHadPlay(boolean hadPlay) {
        mHadPlay = hadPlay;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    /** The cover for the notification; null until one is set or loaded. */
    public Bitmap getThumbImage() {
        return mThumbImage;
    }

    /** Shows the cover and keeps a copy of bitmap as the thumb; loads url when bitmap is unusable. */
    public void setBackGroundToPlayer(String url, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            setBackGroundToPlayer(url);
            return;
        }
        // A copy: the list's bitmap belongs to Glide's pool and may be reused for another row.
        setThumb(bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }

    public void setBackGroundToPlayer(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(getContext().getApplicationContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                setThumb(resource.copy(Bitmap.Config.ARGB_8888, false));
            }
        });
    }

    private void setThumb(Bitmap bitmap) {
        mThumbImage = bitmap;
        mThumb.setImageBitmap(bitmap);
    }

    /** Receives "STOP": the app-wide player's media is stopped and the audio list unmarked. */
    public static class StopReceiver {
        public void onEventMainThread(String event) {
            MyVideoPlayer player = MyApplication.getVideoPlayer();
            if (!TextUtils.equals(event, "STOP") || player == null) {
                return;
            }
            GSYVideoManager.instance().getMediaPlayer().stop();
            GSYVideoManager.instance().getMediaPlayer().release();
            player.mCurrentPosition = 0;
            player.setStateAndUi(CURRENT_STATE_NORMAL);
            EventBus.getDefault().post(MediaPlayerService.ACTION_STOP);
            EventBus.getDefault().post(ACTION_AUDIO);
        }
    }
}
