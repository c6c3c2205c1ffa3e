/*
 * Requests for the user-certification flow: job-function choices, field and stage lists, avatar
 * upload, profile submission and reading back the saved profile. Every method except
 * uploadUserImage maps its arguments straight to form fields and follows the BasePresenter request
 * steps. uploadUserImage first turns the image file into a Base64 string, as its comment notes the
 * endpoint only takes form fields.
 */
package com.calvilor.ingdannews.presenter.activity;

import com.calvilor.ingdannews.model.net.JobFunctionBean;
import com.calvilor.ingdannews.model.net.TabBean;
import com.calvilor.ingdannews.model.net.UploadImageBean;
import com.calvilor.ingdannews.model.net.UserCertificationInfoBean;
import com.calvilor.ingdannews.presenter.BasePresenter;
import com.calvilor.ingdannews.utils.RequestUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

import rx.Observable;
import rx.Subscriber;

public class CertificationPresenter extends BasePresenter {
    //获取职能选择内容接口
    public void getJobFunctionData(Subscriber<JobFunctionBean> subscriber, String cate){
        Map<String,String> params = RequestUtil.getParams("cate",cate);
        Observable<JobFunctionBean> observable = mApi.getJobFunctionData(params)
                .map(new HttpResultFunc<JobFunctionBean>());
        toSubscribe(observable, subscriber);
    }
    //上传用户头像接口
    public void uploadUserImage(Subscriber<UploadImageBean> subscriber, File file){
        //接口只收表单字段，图片以Base64字符串上传
        String image;
        try {
            // The whole file is read into memory and Base64-encoded, so the string is about 4/3
            // the file size; for example, a 300,000-byte image becomes a 400,000-character field.
            BufferedSource source = Okio.buffer(Okio.source(file));
            image = source.readByteString().base64();
            source.close();
        } catch (IOException e) {
            // A read failure goes straight to the subscriber on the calling thread, not through
            // the main-thread scheduler, and no request is made.
            subscriber.onError(e);
            return;
        }
        Map<String,String> params = RequestUtil.getParams("image",image);
        Observable<UploadImageBean> observable = mApi.uploadUserImage(params)
                .map(new HttpResultFunc<UploadImageBean>());
        toSubscribe(observable, subscriber);
    }
    //提交用户资料接口
    public void uploadUserInfo(Subscriber<UploadImageBean> subscriber,String card,String cate,String city,String company,String email,String function,String name,String position, String province){
        // getParams takes alternating keys and values, so adding a field means adding both its
        // name and its value at the same position.
        Map<String,String> params = RequestUtil.getParams("card",card,"cate",cate,"city",city,"company",company,"email",email,"function",function,"name",name,"position",position,"province",province);
        Observable<UploadImageBean> observable = mApi.uploadUserInfo(params)
                .map(new HttpResultFunc<UploadImageBean>());
        toSubscribe(observable, subscriber);
    }
    //提交用户选择的领域和阶段接口
    public void uploadUserPreference(Subscriber<UploadImageBean> subscriber, String cate, String fields, String stages){
        Map<String,String> params = RequestUtil.getParams("cate",cate,"fields",fields,"stages",stages);
        Observable<UploadImageBean> observable = mApi.uploadUserPreference(params)
                .map(new HttpResultFunc<UploadImageBean>());
        toSubscribe(observable, subscriber);
    }
    //获取领域和阶段选择列表数据接口
    public void getInvestmentTabList(Subscriber<TabBean> subscriber){
        // getParams is called with no pairs. This is the same endpoint and parameters as
        // InvestFinancingPresenter.getInvestmentTabList.
        Map<String,String> params = RequestUtil.getParams();
        Observable<TabBean> observable = mApi.getInvestmentTabList(params)
                .map(new HttpResultFunc<TabBean>());
        toSubscribe(observable, subscriber);
    }
    //获取用户资料接口
    public void getUserCertificationInfo(Subscriber<UserCertificationInfoBean> subscriber, String cate){
        Map<String,String> params = RequestUtil.getParams("cate",cate);
        Observable<UserCertificationInfoBean> observable = mApi.getUserCertificationInfo(params)
                .map(new HttpResultFunc<UserCertificationInfoBean>());
        toSubscribe(observable, subscriber);
    }
}
