/*
 * Loads the list of interest labels and saves the user's chosen labels, both through the
 * BasePresenter request steps.
 */
package com.calvilor.ingdannews.presenter.activity;

import com.calvilor.ingdannews.model.net.LabelsBean;
import com.calvilor.ingdannews.presenter.BasePresenter;
import com.calvilor.ingdannews.utils.RequestUtil;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class LabelsPresenter extends BasePresenter {
    public void getLabels(Subscriber<LabelsBean> subscriber){
        Map<String,String> params = RequestUtil.getParams();
        Observable<LabelsBean> observable = mApi.getLabels(params)
                .map(new HttpResultFunc<LabelsBean>());
        toSubscribe(observable, subscriber);
    }
    public void saveLabels(Subscriber<LabelsBean> subscriber, String deviceid, String interest_ids, String token){
        // interest_ids is sent as a single string, so the caller must join the chosen ids first.
        // Both deviceid and token are sent, and both calls return LabelsBean.
        Map<String,String> params = RequestUtil.getParams("deviceid",deviceid,"interest_ids",interest_ids,"token",token);
        Observable<LabelsBean> observable = mApi.saveLabels(params)
                .map(new HttpResultFunc<LabelsBean>());
        toSubscribe(observable, subscriber);
    }
}
