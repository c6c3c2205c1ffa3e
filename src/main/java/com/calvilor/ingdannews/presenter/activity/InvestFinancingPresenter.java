/*
 * Requests for the investment and financing screens: banner, project lists, filter tabs, role
 * choices, project detail, business plan, contact phone and project subscriptions. Only the banner
 * is saved through SPUtils and replayed when offline, in the same way as the HomePresenter
 * categories. Every other call follows the plain BasePresenter request steps and keeps no offline
 * copy.
 */
package com.calvilor.ingdannews.presenter.activity;

import com.calvilor.ingdannews.model.net.BannerDataBean;
import com.calvilor.ingdannews.model.net.ContactPhoneBean;
import com.calvilor.ingdannews.model.net.InvestCollectionBean;
import com.calvilor.ingdannews.model.net.InvestCollectionListBean;
import com.calvilor.ingdannews.model.net.InvestDetailBean;
import com.calvilor.ingdannews.model.net.InvestProjectListBean;
import com.calvilor.ingdannews.model.net.LatestProjectListBean;
import com.calvilor.ingdannews.model.net.RoleSelectionBean;
import com.calvilor.ingdannews.model.net.TabBean;
import com.calvilor.ingdannews.model.net.ViewBpBean;
import com.calvilor.ingdannews.presenter.BasePresenter;
import com.calvilor.ingdannews.utils.NetUtils;
import com.calvilor.ingdannews.utils.RequestUtil;
import com.calvilor.ingdannews.utils.SPUtils;
import com.calvilor.ingdannews.utils.UIUtils;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class InvestFinancingPresenter extends BasePresenter {
    //投融资banner接口
    public void getInvestBanner(Subscriber<BannerDataBean> subscriber, String channel, String class_id){
        // channel and class_id are captured by the anonymous Func1 below, so they must stay
        // effectively final.
        Map<String,String> params = RequestUtil.getParams("channel",channel,"class_id",class_id);
        Observable<BannerDataBean> observable = mApi.getInvestBanner(params)
                .map(new HttpResultFunc<BannerDataBean>())
                .map(new Func1<BannerDataBean, BannerDataBean>() {
                    @Override
                    public BannerDataBean call(BannerDataBean bannerDataBean) {
                        // The key joins channel and class_id with no separator. For example,
                        // channel "1" with class_id "23" and channel "12" with class_id "3" both
                        // give bannerDataBean123, and a null part adds the text "null".
                        SPUtils.putObject("bannerDataBean"+channel+class_id,bannerDataBean);
                        return bannerDataBean;
                    }
                });

        // The saved banner is sent synchronously on the calling thread, and only when a copy
        // exists for this exact key.
        if (!NetUtils.isNetworkAvailable(UIUtils.getContext())){
            BannerDataBean bannerDataBean = SPUtils.getObject("bannerDataBean"+channel+class_id, BannerDataBean.class);
            if (bannerDataBean!=null){
                subscriber.onNext(bannerDataBean);
            }
        }
        // The request still runs when offline, so the subscriber may get the saved banner followed
        // by a network result or onError.
        toSubscribe(observable, subscriber);
    }
    //获取优质项目列表接口
    public void getProjectList(Subscriber<InvestProjectListBean> subscriber, String city, String field, String recommend, String stage, String page){
        // Paging is driven by the caller's page string, and no page is saved, so project lists
        // have no offline copy.
        Map<String,String> params = RequestUtil.getParams("city",city,"field",field,"recommend",recommend,"stage",stage,"page",page);
        Observable<InvestProjectListBean> observable = mApi.getProjectList(params)
                .map(new HttpResultFunc<InvestProjectListBean>());
        toSubscribe(observable, subscriber);
    }
    //获取领域和阶段选择列表数据接口
    public void getInvestmentTabList(Subscriber<TabBean> subscriber){
        // Same endpoint and parameters as CertificationPresenter.getInvestmentTabList.
        Map<String,String> params = RequestUtil.getParams();
        Observable<TabBean> observable = mApi.getInvestmentTabList(params)
                .map(new HttpResultFunc<TabBean>());
        toSubscribe(observable, subscriber);
    }
    //获取角色选择内容接口
    public void getRoleSelectionData(Subscriber<RoleSelectionBean> subscriber){
        Map<String,String> params = RequestUtil.getParams();
        Observable<RoleSelectionBean> observable = mApi.getRoleSelectionData(params)
                .map(new HttpResultFunc<RoleSelectionBean>());
        toSubscribe(observable, subscriber);
    }
    //获取最新融资项目列表接口
    public void getLatestProjectList(Subscriber<LatestProjectListBean> subscriber){
        Map<String,String> params = RequestUtil.getParams();
        Observable<LatestProjectListBean> observable = mApi.getLatestProjectList(params)
                .map(new HttpResultFunc<LatestProjectListBean>());
        toSubscribe(observable, subscriber);
    }
    //获取项目详细内容接口
    public void getInvestDetail(Subscriber<InvestDetailBean> subscriber, String project_id){
        // project_id is sent under its own name here and in the next two calls, unlike the
        // subscription calls below.
        Map<String,String> params = RequestUtil.getParams("project_id",project_id);
        Observable<InvestDetailBean> observable = mApi.getInvestDetail(params)
                .map(new HttpResultFunc<InvestDetailBean>());
        toSubscribe(observable, subscriber);
    }
    //查看项目BP接口
    public void getViewBP(Subscriber<ViewBpBean> subscriber, String project_id){
        Map<String,String> params = RequestUtil.getParams("project_id",project_id);
        Observable<ViewBpBean> observable = mApi.getViewBP(params)
                .map(new HttpResultFunc<ViewBpBean>());
        toSubscribe(observable, subscriber);
    }
    //获取项目联系电话接口
    public void getContactPhone(Subscriber<ContactPhoneBean> subscriber, String project_id){
        Map<String,String> params = RequestUtil.getParams("project_id",project_id);
        Observable<ContactPhoneBean> observable = mApi.getContactPhone(params)
                .map(new HttpResultFunc<ContactPhoneBean>());
        toSubscribe(observable, subscriber);
    }

    //点击项目订阅接口
    public void clickInvestCollection(Subscriber<InvestCollectionBean> subscriber, String project_id){
        // The project id is sent under the key article_id with cate fixed to stock, the same key
        // names that BasePresenter.clickCollection uses for articles.
        Map<String,String> params = RequestUtil.getParams("article_id",project_id,"cate","stock");
        Observable<InvestCollectionBean> observable = mApi.clickInvestCollection(params)
                .map(new HttpResultFunc<InvestCollectionBean>());
        toSubscribe(observable, subscriber);
    }
    //取消项目订阅接口
    public void cancelInvestCollection(Subscriber<InvestCollectionBean> subscriber, String project_id){
        // Mirrors clickInvestCollection: same keys and fixed cate, but a different endpoint.
        Map<String,String> params = RequestUtil.getParams("article_id",project_id,"cate","stock");
        Observable<InvestCollectionBean> observable = mApi.cancelInvestCollection(params)
                .map(new HttpResultFunc<InvestCollectionBean>());
        toSubscribe(observable, subscriber);
    }
    //获取项目订阅列表接口
    public void getInvestCollecList(Subscriber<InvestCollectionListBean> subscriber, String token, String page){
        // The caller passes token explicitly here, unlike the other calls in this file.
        Map<String,String> params = RequestUtil.getParams("token",token,"page",page);
        Observable<InvestCollectionListBean> observable = mApi.getInvestCollecList(params)
                .map(new HttpResultFunc<InvestCollectionListBean>());
        toSubscribe(observable, subscriber);
    }
}
