// Stand-in for GSYVideoPlayer 1.x's GSYVideoManager: one shared android.media.MediaPlayer for every player view.
package com.shuyu.gsyvideoplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

public class GSYVideoManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static GSYVideoManager videoManager;

    private SafeMediaPlayer mediaPlayer;
    private GSYMediaPlayerListener listener;
    private String url;
    private boolean prepared;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /**
     * Never null. After release() it stays usable for the calls the app makes: isPlaying() is
     * false and stop()/release() do nothing.
     */
    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new SafeMediaPlayer();
        }
        return mediaPlayer;
    }

    /** Drops the current media and loads url; the listener hears onPrepared or onError. */
    public void prepare(String url) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new SafeMediaPlayer();
        this.url = url;
        prepared = false;
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** True when the media for url is loaded and not released. */
    public boolean isPrepared(String url) {
        return prepared && mediaPlayer != null && !mediaPlayer.released && url != null && url.equals(this.url);
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer && listener != null) {
            listener.onAutoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            prepared = false;
            if (listener != null) {
                listener.onError(what, extra);
            }
        }
        return true;
    }

    /** A MediaPlayer whose calls never throw, before preparation or after release alike. */
    static class SafeMediaPlayer extends MediaPlayer {
        /**
         * Set once by release(). The overrides below then do nothing, or return false or 0, and
         * they also catch RuntimeException. android.media.MediaPlayer instead throws
         * IllegalStateException when these calls come after release or in a wrong state.
         * isPrepared also reads this flag.
         */
        boolean released;

        @Override
        public boolean isPlaying() {
            try {
                return !released && super.isPlaying();
            } catch (RuntimeException e) {
                return false;
            }
        }

        @Override
        public void start() {
            try {
                if (!released) super.start();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void pause() {
            try {
                if (!released) super.pause();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void stop() {
            try {
                if (!released) super.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void seekTo(int msec) {
            try {
                if (!released) super.seekTo(msec);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCurrentPosition() {
            try {
                return released ? 0 : super.getCurrentPosition();
            } catch (RuntimeException e) {
                return 0;
            }
        }

        @Override
        public void release() {
            if (released) {
                return;
            }
            released = true;
            try {
                super.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
