/*
 * Requests for the home feed: article categories, article pages, recommended article pages,
 * version check and device registration. Categories and first article pages are saved through
 * SPUtils after each successful response. When no network is available, the saved copy is pushed
 * to the subscriber at once, and the network request is still made through toSubscribe. The
 * subscriber can therefore get the saved value first, then the network result or an error.
 */
package com.calvilor.ingdannews.presenter.activity;

import com.calvilor.ingdannews.model.net.ClassficationBean;
import com.calvilor.ingdannews.model.net.FindPasswordBean;
import com.calvilor.ingdannews.model.net.NewVersionBean;
import com.calvilor.ingdannews.model.net.NewsItemsBean;
import com.calvilor.ingdannews.presenter.BasePresenter;
import com.calvilor.ingdannews.utils.NetUtils;
import com.calvilor.ingdannews.utils.RequestUtil;
import com.calvilor.ingdannews.utils.SPUtils;
import com.calvilor.ingdannews.utils.UIUtils;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class HomePresenter extends BasePresenter {
    public void setClassfication(Subscriber<ClassficationBean> subscriber) {
         Map<String, String> params = RequestUtil.getParams();
        // The second map runs only after HttpResultFunc succeeds, so a failed response never
        // overwrites the saved categories; it runs on the I/O thread.
        Observable<ClassficationBean> observable = mApi.getArticleClass(params)
                .map(new HttpResultFunc<ClassficationBean>())
                .map(new Func1<ClassficationBean, ClassficationBean>() {
                    @Override
                    public ClassficationBean call(ClassficationBean classficationBean) {
                        SPUtils.putObject("classficationBean",classficationBean);
                        return classficationBean;
                    }
                });
        // The saved copy is sent synchronously on the calling thread. Nothing is sent when no copy
        // has been saved yet.
        if (!NetUtils.isNetworkAvailable(UIUtils.getContext())){
            ClassficationBean classficationBean = SPUtils.getObject("classficationBean", ClassficationBean.class);
            if (classficationBean!=null){
                subscriber.onNext(classficationBean);
            }
        }
        // The request is made even when offline, so the subscriber may see onNext from the saved
        // copy followed by onError or a second onNext.
        toSubscribe(observable, subscriber);
    }

    public void getArticle(Subscriber<NewsItemsBean> subscriber, final String class_id, final String page, String temp_id,String old_id,String temp_old){
        Map<String,String> params = RequestUtil.getParams("class_id",class_id,"page",page,"temp_id",temp_id,"old_id",old_id,"temp_old",temp_old);
        Observable<NewsItemsBean> observable = mApi.getArticle(params)
                .map(new HttpResultFunc<NewsItemsBean>()).map(new Func1<NewsItemsBean, NewsItemsBean>() {
                    @Override
                    public NewsItemsBean call(NewsItemsBean newsItemsBean) {
                        // Only page "1" is saved, keyed by class_id; for example, class_id 5 is
                        // stored under newsItemsBean5, and later pages are never saved here.
                        if (("1").equals(page)){
                            SPUtils.putObject("newsItemsBean"+class_id,newsItemsBean);
                        }
                        return newsItemsBean;
                    }
                });
        //无网络下读取缓存
        if ((("1").equals(page)) &&!NetUtils.isNetworkAvailable(UIUtils.getContext())){
            // Uses the same key as the write above. getRecommendArticle writes and reads this key
            // too, so both feeds share one saved first page per class_id.
            NewsItemsBean newsItemsBean = SPUtils.getObject("newsItemsBean" + class_id,NewsItemsBean.class);
            if (newsItemsBean!=null){
                subscriber.onNext(newsItemsBean);
            }
        }

        toSubscribe(observable, subscriber);
    }
    //获取智能推荐文章接口
    public void getRecommendArticle(Subscriber<NewsItemsBean> subscriber, final String class_id, final String page, String temp_id,String old_id,String temp_old,String sliptpye,String maxtimestamp,String mintimestamp){
        // Same parameters as getArticle plus sliptpye, maxtimestamp and mintimestamp, each passed
        // through unchanged.
        Map<String,String> params = RequestUtil.getParams("class_id",class_id,"page",page,"temp_id",temp_id,"old_id",old_id,"temp_old",temp_old,"sliptpye",sliptpye,"maxtimestamp",maxtimestamp,"mintimestamp",mintimestamp);
        Observable<NewsItemsBean> observable = mApi.getRecommendArticle(params)
                .map(new HttpResultFunc<NewsItemsBean>())
                .map(new Func1<NewsItemsBean, NewsItemsBean>() {
                    @Override
                    public NewsItemsBean call(NewsItemsBean newsItemsBean) {
                        if (("1").equals(page)){
                            SPUtils.putObject("newsItemsBean"+class_id,newsItemsBean);
                        }
                        return newsItemsBean;
                    }
                });
        //无网络下读取缓存
        if ((("1").equals(page)) &&!NetUtils.isNetworkAvailable(UIUtils.getContext())){
            NewsItemsBean newsItemsBean = SPUtils.getObject("newsItemsBean" + class_id,NewsItemsBean.class);
            if (newsItemsBean!=null){
                subscriber.onNext(newsItemsBean);
            }
        }

        toSubscribe(observable, subscriber);
    }
    //检查版本更新接口（新）
    public void checkNewsVersion(Subscriber<NewVersionBean> subscriber, String platform, String v){
        // The result is not saved, so a version check has no offline copy to fall back on.
        Map<String,String> params = RequestUtil.getParams("platform",platform,"v",v);
        Observable<NewVersionBean> observable = mApi.checkNewsVersion(params)
                .map(new HttpResultFunc<NewVersionBean>());
        toSubscribe(observable, subscriber);
    }
    //注册设备信息接口
    public void registerDevice(Subscriber<FindPasswordBean> subscriber, String deviceid, String os, String device_type){
        // deviceid, os and device_type go to the server exactly as passed; nothing here reads them
        // from the device.
        Map<String,String> params = RequestUtil.getParams("deviceid",deviceid,"os",os,"device_type",device_type);
        Observable<FindPasswordBean> observable = mApi.registerDevice(params)
                .map(new HttpResultFunc<FindPasswordBean>());
        toSubscribe(observable, subscriber);
    }
}
