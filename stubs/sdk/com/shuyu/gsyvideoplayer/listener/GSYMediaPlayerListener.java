// Stand-in for GSYVideoPlayer 1.x: the callbacks GSYVideoManager gives the player that owns the media.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    /** Another player took the shared media over, or it was released. */
    void onCompletion();

    void onError(int what, int extra);
}
