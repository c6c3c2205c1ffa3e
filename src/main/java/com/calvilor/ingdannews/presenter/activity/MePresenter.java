/*
 * Issues two account requests for the caller's subscriber. Each builds a parameter map with
 * RequestUtil.getParams, calls the matching mApi method, maps the reply through HttpResultFunc to
 * the bean type the subscriber takes, and passes both to toSubscribe.
 */
package com.calvilor.ingdannews.presenter.activity;

import com.calvilor.ingdannews.model.net.FindPasswordBean;
import com.calvilor.ingdannews.model.net.IdentityBean;
import com.calvilor.ingdannews.presenter.BasePresenter;
import com.calvilor.ingdannews.utils.RequestUtil;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class MePresenter extends BasePresenter {

    /**
     * 用户身份查询
     * @param subscriber
     */
    public void getUserIdentity(Subscriber<IdentityBean> subscriber){
        Map<String, String> params = RequestUtil.getParams();
        Observable observable = mApi.getUserIdentity(params)
                .map(new HttpResultFunc<IdentityBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 注销登录
     * @param token
     * @param deviceid
     */
    public void logOut(Subscriber<FindPasswordBean> subscriber,String token, String deviceid) {
        // Token and deviceid each go in as one key and value pair. The reply is typed as
        // FindPasswordBean, the same bean the interface's findPassword and registerDevice calls
        // return.
        Map<String, String> params = RequestUtil.getParams("token", token,
                "deviceid", deviceid);
        Observable observable = mApi.logOut(params).map(new
                HttpResultFunc<FindPasswordBean>());
        toSubscribe(observable, subscriber);
    }

}
