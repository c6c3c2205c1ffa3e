/*
 * Requests the about-us data: aboutUs takes the common parameters from RequestUtil.getParams()
 * with no extra fields, calls mApi.aboutUs, maps the reply through HttpResultFunc to an
 * AboutUsBean and hands it to toSubscribe with the caller's subscriber.
 */
package com.calvilor.ingdannews.presenter.activity;

import com.calvilor.ingdannews.model.net.AboutUsBean;
import com.calvilor.ingdannews.presenter.BasePresenter;
import com.calvilor.ingdannews.utils.RequestUtil;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class MeCenterPresenter extends BasePresenter {

    /**
     * 关于我们
     * @param subscriber
     */
    public void aboutUs(Subscriber<AboutUsBean> subscriber){
        Map<String, String> params = RequestUtil.getParams();
        Observable observable = mApi.aboutUs(params)
                .map(new HttpResultFunc<AboutUsBean>());
        toSubscribe(observable, subscriber);
        
    }
    
}
