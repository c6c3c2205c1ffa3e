/*
 * Loads a channel banner and a page of the player list, and counts an audio play. Each method
 * builds a form map with RequestUtil.getParams, calls mApi, maps the reply through HttpResultFunc
 * and starts it with toSubscribe. getBanner also stores each fetched banner in SPUtils under a key
 * per channel and class_id. When the device is offline, it replays that stored copy to the
 * subscriber before the request starts.
 */
package com.calvilor.ingdannews.presenter.activity;

import com.calvilor.ingdannews.model.net.AudioSharingBean;
import com.calvilor.ingdannews.model.net.BannerDataBean;
import com.calvilor.ingdannews.model.net.PlayerItemBean;
import com.calvilor.ingdannews.presenter.BasePresenter;
import com.calvilor.ingdannews.utils.NetUtils;
import com.calvilor.ingdannews.utils.RequestUtil;
import com.calvilor.ingdannews.utils.SPUtils;
import com.calvilor.ingdannews.utils.UIUtils;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class PlayerPresenter extends BasePresenter {

    /**
     * 获取 Banner 接口
     * @param channel
     * @param class_id
     */
    public void getBanner(Subscriber<BannerDataBean> subscriber ,String channel,String class_id){
        Map<String, String> params = RequestUtil.getParams("channel",channel,"class_id",class_id);
        // The caching map runs after HttpResultFunc, so only a banner that arrived successfully is
        // stored, under a key of its own channel and class_id.
        Observable observable = mApi.getBanner(params)
                .map(new HttpResultFunc<BannerDataBean>())
                .map(new Func1<BannerDataBean, BannerDataBean>() {
                    @Override
                    public BannerDataBean call(BannerDataBean bannerDataBean) {
                        //缓存数据，无网络时展示
                        SPUtils.putObject("bannerDataBean"+channel+class_id,bannerDataBean);
                        return bannerDataBean;
                    }
                });
        // When offline and a stored copy exists, onNext runs at once on the calling thread, before
        // toSubscribe. The request is still made afterwards, so the subscriber may get the cached
        // banner and then also a fresh one or an error.
        if (!NetUtils.isNetworkAvailable(UIUtils.getContext())){
            // This key must match the one built in the caching map: channel news and class_id 3
            // give bannerDataBeannews3.
            BannerDataBean banner_data = SPUtils.getObject("bannerDataBean"+channel+class_id,
                    BannerDataBean.class);
            if (banner_data!=null){
                subscriber.onNext(banner_data);
            }
        }
        toSubscribe(observable,subscriber);
    }

    /**
     * 获取个播客列表
     */
    public void getPlayerList(Subscriber<PlayerItemBean> subscriber, String page){
        Map<String, String> params = RequestUtil.getParams("page", page);
        Observable observable = mApi.getPlayerList(params).map(new HttpResultFunc<PlayerItemBean>());
        toSubscribe(observable,subscriber);
    }

    public void addPlayAudio(Subscriber<AudioSharingBean> subscriber,String article_id){
        Map<String, String> params = RequestUtil.getParams("article_id", article_id,
                "cate", "audio");
        Observable observable = mApi.playAudio(params).map(new HttpResultFunc<AudioSharingBean>());
        toSubscribe(observable,subscriber);
    }

}
