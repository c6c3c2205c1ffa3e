/*
 * Requests for sign-in and password recovery: send an SMS code, log in by code or by password,
 * verify a code to recover a password, and set a new password. Each call maps its arguments to
 * form fields and follows the BasePresenter request steps. None of them saves a result, so nothing
 * is replayed offline.
 */
package com.calvilor.ingdannews.presenter.activity;

import com.calvilor.ingdannews.model.net.FindPasswordBean;
import com.calvilor.ingdannews.model.net.SmsLoginBean;
import com.calvilor.ingdannews.presenter.BasePresenter;
import com.calvilor.ingdannews.utils.RequestUtil;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class LoginPresenter extends BasePresenter {
    //验证码登录
    public void smsLogin(Subscriber<SmsLoginBean> subscriber,String region , String captcha, String phone, String deviceid){
        // Both login calls send region, phone and deviceid; this one sends the SMS captcha instead
        // of a password.
        Map<String,String> params = RequestUtil.getParams("region",region,"captcha",captcha,"phone",phone,"deviceid",deviceid);
        Observable<SmsLoginBean> observable = mApi.smsLogin(params)
                .map(new HttpResultFunc<SmsLoginBean>());
        toSubscribe(observable, subscriber);
    }
    //获取手机验证码
    public void getSms(Subscriber<SmsLoginBean> subscriber, String region, String phone, String cate){
        // cate is passed through unchanged alongside region and phone.
        Map<String,String> params = RequestUtil.getParams("region",region,"phone",phone,"cate",cate);
        Observable<SmsLoginBean> observable = mApi.getSms(params)
                .map(new HttpResultFunc<SmsLoginBean>());
        toSubscribe(observable, subscriber);
    }
    //找回密码接口
    public void findPassword(Subscriber<FindPasswordBean> subscriber, String region, String captcha, String phone){
        Map<String,String> params = RequestUtil.getParams("region",region,"captcha",captcha,"phone",phone);
        Observable<FindPasswordBean> observable = mApi.findPassword(params)
                .map(new HttpResultFunc<FindPasswordBean>());
        toSubscribe(observable, subscriber);
    }
    //重设密码接口
    public void setNewPassword(Subscriber<SmsLoginBean> subscriber, String code, String new_password, String rep_password){
        // code, not phone, identifies the reset. Both password fields are sent as given, and
        // nothing here compares them.
        Map<String,String> params = RequestUtil.getParams("code",code,"new_password",new_password,"rep_password",rep_password);
        Observable<SmsLoginBean> observable = mApi.setNewPassword(params)
                .map(new HttpResultFunc<SmsLoginBean>());
        toSubscribe(observable, subscriber);
    }
    //密码登录接口
    public void pLogin(Subscriber<SmsLoginBean> subscriber, String region, String phone, String password,String deviceid){
        // The password goes into the form fields exactly as passed in; nothing here hashes or
        // changes it.
        Map<String,String> params = RequestUtil.getParams("region",region,"phone",phone,"password",password,"deviceid",deviceid);
        Observable<SmsLoginBean> observable = mApi.pLogin(params)
                .map(new HttpResultFunc<SmsLoginBean>());
        toSubscribe(observable, subscriber);
    }
}
