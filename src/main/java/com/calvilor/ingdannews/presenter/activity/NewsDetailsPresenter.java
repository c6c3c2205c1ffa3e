/*
 * Fetches one article, its related articles and a page of collected articles, and reports reading
 * activity. Each method packs its arguments into a form map through RequestUtil.getParams as
 * alternating key and value arguments. It then calls the mApi method of the same purpose, maps the
 * reply through HttpResultFunc to the bean the subscriber expects, and starts the request with
 * toSubscribe.
 */
package com.calvilor.ingdannews.presenter.activity;

import com.calvilor.ingdannews.model.net.AudioSharingBean;
import com.calvilor.ingdannews.model.net.NewsDetailBean;
import com.calvilor.ingdannews.model.net.NewsItemsBean;
import com.calvilor.ingdannews.model.net.RelevantNewsBean;
import com.calvilor.ingdannews.presenter.BasePresenter;
import com.calvilor.ingdannews.utils.RequestUtil;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class NewsDetailsPresenter extends BasePresenter {

    /**
     * 获取新闻详情
     */
    public void getNewsDetail(Subscriber<NewsDetailBean> subscriber,String article_id,
                              String flag,String token){
        // All three values go to the detail endpoint as given. The meaning of flag and token is
        // set by the caller and the server, not by this method.
        Map<String, String> params = RequestUtil.getParams("article_id", article_id,
                "flag",flag,"token", token);
        Observable observable = mApi.getNewsDetail(params)
                .map(new HttpResultFunc<NewsDetailBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 相关文档
     * @param subscriber
     * @param article_id
     */
    public void getRelevantNews(Subscriber<RelevantNewsBean> subscriber, String article_id) {
        Map<String, String> params = RequestUtil.getParams("article_id", article_id);
        Observable observable = mApi.getRelevantNews(params)
                .map(new HttpResultFunc<RelevantNewsBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 新闻收藏列表
     * @param subscriber
     * @param token
     * @param page
     */
    public void getCollectionList(Subscriber<NewsItemsBean> subscriber, String token, String page) {
        // page is passed as a string exactly as given, so the caller chooses the page numbering.
        Map<String, String> params = RequestUtil.getParams("token", token, "page", page);
        Observable observable = mApi.getCollectionList(params).map(new HttpResultFunc<NewsItemsBean>());
        toSubscribe(observable,subscriber);
    }

    public void reportedInfo(Subscriber<AudioSharingBean> subscriber, String article_id,
                             String
            duration, String percentage, String source){
        // reported_type and cate are fixed to leave and article, so every call reports an article
        // being left. Article_id, duration, percentage and source come from the caller. That makes
        // six fields beside whatever getParams adds on its own.
        Map<String, String> params = RequestUtil.getParams("reported_type", "leave", "article_id",
                article_id,
                "cate", "article", "duration", duration, "percentage", percentage, "source", source);
        Observable observable = mApi.reportedInfo(params).map(new HttpResultFunc<AudioSharingBean>());
        toSubscribe(observable,subscriber);
    }

}
