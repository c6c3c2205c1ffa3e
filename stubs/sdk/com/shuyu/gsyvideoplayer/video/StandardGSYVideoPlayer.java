// Stand-in for GSYVideoPlayer 1.x's StandardGSYVideoPlayer: the states, play tag and start-button logic over GSYVideoManager, with no video surface.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.io.File;

public abstract class StandardGSYVideoPlayer extends FrameLayout implements View.OnClickListener, GSYMediaPlayerListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected long mCurrentPosition;
    protected boolean mHadPlay;
    protected String mUrl;
    protected String mPlayTag = "";
    protected View mStartButton;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, getLayoutId(), this);
        mStartButton = findViewById(getStartButtonId());
        if (mStartButton != null) {
            mStartButton.setOnClickListener(this);
        }
    }

    /** The player's layout; it holds the start button. */
    public abstract int getLayoutId();

    protected abstract int getStartButtonId();

    /**
     * This stub ignores cacheWithPlay, cachePath and objects and always returns true. In the
     * library, the first two choose playback through a local cache, and the first of objects is
     * shown as the title.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        mUrl = url;
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    /** Takes the shared media over (the previous owner goes back to normal) and loads mUrl. */
    protected void prepareVideo() {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() != null && manager.listener() != this) {
            manager.listener().onCompletion();
        }
        manager.setListener(this);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        manager.prepare(mUrl);
    }

    public void startPlayLogic() {
        if (!TextUtils.isEmpty(mUrl)) {
            prepareVideo();
        }
    }

    public void onVideoPause() {
        if (GSYVideoManager.instance().getMediaPlayer().isPlaying()) {
            setStateAndUi(CURRENT_STATE_PAUSE);
            mCurrentPosition = GSYVideoManager.instance().getMediaPlayer().getCurrentPosition();
            GSYVideoManager.instance().getMediaPlayer().pause();
        }
    }

    /** From pause: goes on at mCurrentPosition, reloading the media first if it is gone. */
    public void onVideoResume() {
        if (mCurrentState != CURRENT_STATE_PAUSE) {
            return;
        }
        if (GSYVideoManager.instance().isPrepared(mUrl)) {
            if (mCurrentPosition > 0) {
                GSYVideoManager.instance().getMediaPlayer().seekTo((int) mCurrentPosition);
            }
            GSYVideoManager.instance().getMediaPlayer().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else {
            startPlayLogic();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null || v.getId() != getStartButtonId() || TextUtils.isEmpty(mUrl)) {
            return;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
                onVideoPause();
                // The state may have been set without the media playing.
                setStateAndUi(CURRENT_STATE_PAUSE);
                break;
            case CURRENT_STATE_PAUSE:
                onVideoResume();
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            default:
                mCurrentPosition = 0;
                prepareVideo();
                break;
        }
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        if (mCurrentPosition > 0) {
            GSYVideoManager.instance().getMediaPlayer().seekTo((int) mCurrentPosition);
        }
        GSYVideoManager.instance().getMediaPlayer().start();
        mHadPlay = true;
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onAutoCompletion() {
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
    }
}
