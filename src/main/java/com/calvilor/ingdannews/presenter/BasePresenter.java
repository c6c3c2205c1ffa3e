/*
 * Builds one Retrofit client for each presenter and gives subclasses a fixed shape for every
 * server call. Each call packs form fields into a map with RequestUtil.getParams and calls the
 * matching ResponseAPI method on mApi. It then unwraps the ResponseBean envelope with
 * HttpResultFunc and hands the result to toSubscribe, which runs the request off the main thread
 * and delivers it to the Subscriber on the Android main thread. The OkHttp client keeps a disk
 * cache and rewrites cache headers depending on whether a network is available.
 */
package com.calvilor.ingdannews.presenter;

import com.google.gson.Gson;
import com.calvilor.ingdannews.model.net.AudioSharingBean;
import com.calvilor.ingdannews.model.net.FindPasswordBean;
import com.calvilor.ingdannews.model.net.NewsItemsBean;
import com.calvilor.ingdannews.model.net.ResponseBean;
import com.calvilor.ingdannews.presenter.api.ResponseAPI;
import com.calvilor.ingdannews.presenter.api.ResponseConvertFactory;
import com.calvilor.ingdannews.utils.NetUtils;
import com.calvilor.ingdannews.utils.RequestUtil;
import com.calvilor.ingdannews.utils.UIUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BasePresenter {
    /**
     * Retrofit proxy for ResponseAPI, set once by the constructor; every request method in this
     * class and its subclasses goes through it.
     */
    public ResponseAPI mApi;

    protected Gson gson = new Gson();

    /**
     * Each new presenter builds its own Retrofit instance and OkHttp client, and all of them point
     * their cache at the same responses folder.
     */
    public BasePresenter() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(genericClient())
                .build();
        mApi = retrofit.create(ResponseAPI.class);
    }

    /** The server's base URL: the api.base.url setting. */
    public static String baseUrl() {
        // Reads the JVM system property api.base.url and falls back to the built-in default when
        // it is unset. The constructor reads it only once, so a later change affects only
        // presenters built afterwards.
        return System.getProperty("api.base.url", "http://api.example");
    }

    public OkHttpClient genericClient() {
        // Uses the app context's cache directory, so UIUtils.getContext() must already return a
        // valid context when any presenter is constructed. The folder is created if it is missing.
        File httpCacheDirectory = new File(UIUtils.getContext().getCacheDir(), "responses");
        if (!httpCacheDirectory.exists()){
            httpCacheDirectory.mkdirs();
        }
        // The disk cache holds up to 10 * 1024 * 1024 = 10,485,760 bytes of responses.
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {

                    @Override
                    public Response intercept(Chain chain) throws IOException {

                        Request request = chain.request();
                        //没网强制从缓存读取
                        if (!NetUtils.isNetworkAvailable(UIUtils.getContext())) {
                            // FORCE_CACHE makes OkHttp answer only from the disk cache; when
                            // nothing suitable is cached, OkHttp returns a failed 504 response
                            // instead of going to the network.
                            request = request.newBuilder()
                                    .cacheControl(CacheControl.FORCE_CACHE)
                                    .addHeader("Content-type", "application/json; charset=UTF-8")
                                    .build();
                        }

                        Response response = chain.proceed(request);
                        // Network state is checked again after the call returns, independently of
                        // the first check, so the two branches can differ if connectivity changes
                        // during the request.
                        if (NetUtils.isNetworkAvailable(UIUtils.getContext())) {
                            // 60 * 60 = 3600 seconds.
                            int maxAge = 60 * 60;   // read from cache for 1 hour
                            response = response.newBuilder()
                                    .removeHeader("Pragma")
                                    .addHeader("Content-type", "application/json; charset=UTF-8")
                                    .header("Cache-Control", "public, max-age=" + maxAge)
                                    .build();
                        } else {
                            // 60 * 60 * 24 * 28 = 2,419,200 seconds, which is 28 days.
                            int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
                            response = response.newBuilder()
                                    .removeHeader("Pragma")
                                    .addHeader("Content-type", "application/json; charset=UTF-8")
                                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                                    .build();
                        }
                        return response;

                    }
                })
                .cache(new Cache(httpCacheDirectory, 10 * 1024 * 1024))// Cache Directory 10 Mb
                .build();
    }

    /**
     * 处理Observable生命周期
     */
    protected  <T> void  toSubscribe(Observable<T> observable, Subscriber<T> s){
        // Subscribing here starts the request at once. The request and its unsubscription run on
        // the RxJava I/O scheduler, and onNext, onError and onCompleted reach the Subscriber on
        // the main thread. The Subscriber's own unsubscribe() is the only way to cancel.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    //文章分享接口
    public void shareContent(Subscriber<AudioSharingBean> subscriber, String article_id, String terrace, String cate,String source){
        // source is concatenated with an empty string, so a null source is sent as the text "null"
        // rather than left out.
        Map<String,String> params = RequestUtil.getParams("article_id",article_id,"terrace",terrace,"cate",cate,"source",""+source);
        Observable<AudioSharingBean> observable = mApi.shareContent(params)
                .map(new HttpResultFunc<AudioSharingBean>());
        toSubscribe(observable, subscriber);
    }
    //左滑点赞接口
    public void likeContent(Subscriber<FindPasswordBean> subscriber, String article_id, String cate,String source){
        // Same treatment of source as in shareContent: a null value becomes the text "null".
        Map<String,String> params = RequestUtil.getParams("article_id",article_id,"cate",cate,"source",""+source);
        Observable<FindPasswordBean> observable = mApi.likeReport(params)
                .map(new HttpResultFunc<FindPasswordBean>());
        toSubscribe(observable, subscriber);
    }
    //点击收藏接口
    public void clickCollection(Subscriber<NewsItemsBean> subscriber, String article_id, String cate,String source){
        Map<String,String> params = RequestUtil.getParams("article_id",article_id,"cate",cate);
        Observable<NewsItemsBean> observable = mApi.clickCollection(params)
                .map(new HttpResultFunc<NewsItemsBean>());
        toSubscribe(observable, subscriber);
    }
    //取消收藏接口
    public void cancelCollection(Subscriber<NewsItemsBean> subscriber, String article_id, String cate){
        Map<String,String> params = RequestUtil.getParams("article_id",article_id,"cate",cate);
        Observable<NewsItemsBean> observable = mApi.cancelCollection(params)
                .map(new HttpResultFunc<NewsItemsBean>());
        toSubscribe(observable, subscriber);
    }
    //上报升级结果
    public void reportedInfo(Subscriber<AudioSharingBean> subscriber, String result){
        // Upgrade report: reported_type is fixed to upgrade and platform to Android, so only the
        // caller's result varies.
        Map<String,String> params = RequestUtil.getParams("reported_type","upgrade","platform","Android","result",result);
        Observable<AudioSharingBean> observable = mApi.reportedInfo(params)
                .map(new HttpResultFunc<AudioSharingBean>());
        toSubscribe(observable, subscriber);
    }
    //上报应用启动信息
    public void reportedInfo(Subscriber<AudioSharingBean> subscriber, String coordinate,String ip, String location, String network, String os, String osv){
        // Start-up report on the same endpoint as the upgrade overload, with reported_type start
        // and device and location fields supplied by the caller.
        Map<String,String> params = RequestUtil.getParams("reported_type","start","coordinate",coordinate,"ip",ip,"location",location,"network",network,"os",os,"osv",osv);
        Observable<AudioSharingBean> observable = mApi.reportedInfo(params)
                .map(new HttpResultFunc<AudioSharingBean>());
        toSubscribe(observable, subscriber);
    }
    /**
     * Returns data only when status equals "ok" exactly (case-sensitive). A null envelope or any
     * other status becomes a RuntimeException, which inside Observable.map ends the stream with
     * onError instead of onNext. As an inner class, each instance needs an enclosing presenter.
     */
    public class HttpResultFunc<T> implements Func1<ResponseBean<T>, T> {

        @Override
        public T call(ResponseBean<T> httpResult) {
            T data = null;
            try {
                if (httpResult == null) {
                    throw new RuntimeException("请求接口出错");
                } else if ("ok".equals(httpResult.status)) {
                    // data may itself be null even when status is ok; it is then passed on
                    // unchanged to the next map or to onNext.
                    data = httpResult.data;
                } else {
                    // Adding "" turns a null msg into the text "null", so the exception always
                    // carries a message.
                    throw new RuntimeException(httpResult.msg + "");
                }
            } catch (RuntimeException e) {
                // The stack trace is printed and the same exception is rethrown, so logging does
                // not swallow the error.
                e.printStackTrace();
                throw e;
            }
            return data;
        }
    }
}
