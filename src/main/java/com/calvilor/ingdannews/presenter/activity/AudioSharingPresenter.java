/*
 * Requests for audio content: the player detail for a player_id and the playback data for an
 * article. Both follow the BasePresenter steps of building params, calling mApi, unwrapping with
 * HttpResultFunc and subscribing through toSubscribe.
 */
package com.calvilor.ingdannews.presenter.activity;

import com.calvilor.ingdannews.model.net.AudioSharingBean;
import com.calvilor.ingdannews.presenter.BasePresenter;
import com.calvilor.ingdannews.utils.RequestUtil;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class AudioSharingPresenter extends BasePresenter {
    //获取语音播放详情
    public void getAudioSharingDetail(Subscriber<AudioSharingBean> subscriber, String player_id){
        Map<String,String> params = RequestUtil.getParams("player_id",player_id);
        Observable<AudioSharingBean> observable = mApi.getAudioSharingDetail(params)
                .map(new HttpResultFunc<AudioSharingBean>());
        toSubscribe(observable, subscriber);
    }
    public void playAudio(Subscriber<AudioSharingBean> subscriber, String article_id){
        // cate is fixed to audio, so callers supply only the article id.
        Map<String,String> params = RequestUtil.getParams("article_id",article_id,"cate","audio");
        Observable<AudioSharingBean> observable = mApi.playAudio(params)
                .map(new HttpResultFunc<AudioSharingBean>());
        toSubscribe(observable, subscriber);
    }
}
