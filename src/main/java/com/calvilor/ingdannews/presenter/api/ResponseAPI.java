/*
 * Declares Retrofit endpoints: each method POSTs a form-encoded body built from its map and
 * returns an RxJava Observable of ResponseBean around the named bean. Every @POST path begins with
 * a slash, so Retrofit resolves it against the host of the base URL and drops any path the base
 * URL carries. Most paths sit under /toutiao/v1, while getSms and uploadUserImage use /tool paths.
 * Reply beans are widely shared. SmsLoginBean serves setNewPassword, getSms, smsLogin and pLogin,
 * and UploadImageBean serves the three upload calls. AudioSharingBean serves the play, share,
 * audio detail and report calls.
 */
package com.calvilor.ingdannews.presenter.api;

import com.calvilor.ingdannews.model.net.AboutUsBean;
import com.calvilor.ingdannews.model.net.AudioSharingBean;
import com.calvilor.ingdannews.model.net.BannerDataBean;
import com.calvilor.ingdannews.model.net.ClassficationBean;
import com.calvilor.ingdannews.model.net.ContactPhoneBean;
import com.calvilor.ingdannews.model.net.FindPasswordBean;
import com.calvilor.ingdannews.model.net.IdentityBean;
import com.calvilor.ingdannews.model.net.InvestCollectionBean;
import com.calvilor.ingdannews.model.net.InvestCollectionListBean;
import com.calvilor.ingdannews.model.net.InvestDetailBean;
import com.calvilor.ingdannews.model.net.InvestProjectListBean;
import com.calvilor.ingdannews.model.net.JobFunctionBean;
import com.calvilor.ingdannews.model.net.LabelsBean;
import com.calvilor.ingdannews.model.net.LatestProjectListBean;
import com.calvilor.ingdannews.model.net.NewVersionBean;
import com.calvilor.ingdannews.model.net.NewsDetailBean;
import com.calvilor.ingdannews.model.net.NewsItemsBean;
import com.calvilor.ingdannews.model.net.PlayerItemBean;
import com.calvilor.ingdannews.model.net.RelevantNewsBean;
import com.calvilor.ingdannews.model.net.ResponseBean;
import com.calvilor.ingdannews.model.net.RoleSelectionBean;
import com.calvilor.ingdannews.model.net.SmsLoginBean;
import com.calvilor.ingdannews.model.net.TabBean;
import com.calvilor.ingdannews.model.net.UploadImageBean;
import com.calvilor.ingdannews.model.net.UserCertificationInfoBean;
import com.calvilor.ingdannews.model.net.ViewBpBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ResponseAPI {


    /**
     * 获取分类
     */
    @POST("/toutiao/v1/class/getClass")
    @FormUrlEncoded
    Observable<ResponseBean<TabBean>> getInvestmentTabList(@FieldMap Map<String,String> params);

    /**
     * Same path and reply type as getBanner further down, which PlayerPresenter calls with channel
     * and class_id. The two declarations differ only by name, so either sends the same request for
     * the same map.
     */
    @POST("/toutiao/v1/banner/getChannelBanner")
    @FormUrlEncoded
    Observable<ResponseBean<BannerDataBean>> getInvestBanner(@FieldMap Map<String,String>
                                                                     params);

    /**
     * The path is the bare /toutiao/v1/invest prefix that newsProject, projectList, projectDetail,
     * contactPhone and viewBP extend. Its reply is parsed as RoleSelectionBean.
     */
    @POST("/toutiao/v1/invest")
    @FormUrlEncoded
    Observable<ResponseBean<RoleSelectionBean>> getRoleSelectionData(@FieldMap Map<String,String> params);

    /**
     * 投资自定义栏获取标签
     */
    @POST("/toutiao/v1/class/getSubclass")
    @FormUrlEncoded
    Observable<ResponseBean<JobFunctionBean>> getJobFunctionData(@FieldMap Map<String,String> params);


    /**
     * 获取订阅标签内容列表
     */
    @POST("/toutiao/v1/interest/getInterestList")
    @FormUrlEncoded
    Observable<ResponseBean<LabelsBean>> getLabels(@FieldMap Map<String,String> params);

    /**
     * 保存用户兴趣标签
     */
    @POST("/toutiao/v1/interest/saveInterest")
    @FormUrlEncoded
    Observable<ResponseBean<LabelsBean>> saveLabels(@FieldMap Map<String,String> params);

    /**
     * 获取个栏目数据
     */
    @POST("/toutiao/v1/article/getArticleList")
    @FormUrlEncoded
    Observable<ResponseBean<NewsItemsBean>>  getArticle(@FieldMap Map<String,String>  params);

    /**
     * Article detail, parsed as NewsDetailBean. NewsDetailsPresenter.getNewsDetail calls a method
     * of this name on mApi with article_id, flag and token in the map.
     */
    @POST("/toutiao/v1/article/ajaxPostDetail")
    @FormUrlEncoded
    Observable<ResponseBean<NewsDetailBean>>  getNewsDetail(@FieldMap Map<String,String>  params);

    /**
     * 获取分类列表
     */
    @POST("/toutiao/v1/article/getArticleClass")
    @FormUrlEncoded
    Observable<ResponseBean<ClassficationBean>>  getArticleClass(@FieldMap Map<String,String>  params);

    /**
     * 新闻数据
     * @param params
     * @return
     */
    @POST("/toutiao/v1/article/ajaxPostRecommendArticleList")
    @FormUrlEncoded
    Observable<ResponseBean<NewsItemsBean>> getRecommendArticle(@FieldMap Map<String,String>
                                                                        params);

    /**
     * Shares /interaction/collection with clickInvestCollection. This variant parses the reply as
     * NewsItemsBean, so the method chosen decides how the same endpoint's reply is read.
     */
    @POST("/toutiao/v1/interaction/collection")
    @FormUrlEncoded
    Observable<ResponseBean<NewsItemsBean>> clickCollection(@FieldMap Map<String, String> params);

    /**
     * Posts to /interaction/like, beside the collection, cancel, list, listen and share paths
     * under /interaction. The reply is read as FindPasswordBean, the bean logOut, registerDevice
     * and findPassword also return.
     */
    @POST("/toutiao/v1/interaction/like")
    @FormUrlEncoded
    Observable<ResponseBean<FindPasswordBean>> likeReport(@FieldMap Map<String, String> params);

    /**
     * Same path as clickCollection, with the reply parsed as InvestCollectionBean. As declared
     * here, the two requests can differ only in the fields of the map.
     */
    @POST("/toutiao/v1/interaction/collection")
    @FormUrlEncoded
    Observable<ResponseBean<InvestCollectionBean>> clickInvestCollection(@FieldMap Map<String,
            String>
            params);

    /**
     * Related articles for one article. NewsDetailsPresenter.getRelevantNews puts only article_id
     * in the map, beside whatever getParams adds by itself.
     */
    @POST("/toutiao/v1/article/getRelationArticle")
    @FormUrlEncoded
    Observable<ResponseBean<RelevantNewsBean>> getRelevantNews(@FieldMap Map<String, String>
                                                               params);

    /**
     * Undoes clickCollection. The /interaction/cancel path is shared with cancelInvestCollection,
     * and this variant parses the reply as NewsItemsBean.
     */
    @POST("/toutiao/v1/interaction/cancel")
    @FormUrlEncoded
    Observable<ResponseBean<NewsItemsBean>> cancelCollection(@FieldMap Map<String, String>
                                                               params);

    /**
     * Same /interaction/cancel path as cancelCollection, with the reply parsed as
     * InvestCollectionBean to match clickInvestCollection. An invest item is therefore collected
     * and cancelled through beans of one type.
     */
    @POST("/toutiao/v1/interaction/cancel")
    @FormUrlEncoded
    Observable<ResponseBean<InvestCollectionBean>> cancelInvestCollection(@FieldMap Map<String,
            String>
                                                                   params);


    /**
     * Page of collected articles; NewsDetailsPresenter.getCollectionList sends token and page. The
     * reply has the same NewsItemsBean type as getArticle and getRecommendArticle, so one list
     * bean serves all three.
     */
    @POST("/toutiao/v1/interaction/list")
    @FormUrlEncoded
    Observable<ResponseBean<NewsItemsBean>> getCollectionList(@FieldMap Map<String, String>
                                                                     params);

    /**
     * Invest collection list at /interaction/stockList, parsed as InvestCollectionListBean. That
     * differs from the InvestCollectionBean that clickInvestCollection and cancelInvestCollection
     * return, so the list and single-item changes use separate beans.
     */
    @POST("/toutiao/v1/interaction/stockList")
    @FormUrlEncoded
    Observable<ResponseBean<InvestCollectionListBean>> getInvestCollecList(
            @FieldMap Map<String,
                    String>
                    params);

    /**
     * 最新动态项目列表
     */
    @POST("/toutiao/v1/invest/newsProject")
    @FormUrlEncoded
    Observable<ResponseBean<LatestProjectListBean>> getLatestProjectList(@FieldMap Map<String, String>
                                                                                  params);


    /**
     * 全部栏目项目列表
     */
    @POST("/toutiao/v1/invest/projectList")
    @FormUrlEncoded
    Observable<ResponseBean<InvestProjectListBean>> getProjectList(@FieldMap Map<String, String>
                                                                           params);

    /**
     * 项目详情
     */
    @POST("/toutiao/v1/invest/projectDetail")
    @FormUrlEncoded
    Observable<ResponseBean<InvestDetailBean>> getInvestDetail(@FieldMap Map<String, String>
                                                                               params);

    /**
     * 注销登录
     */
    @POST("/toutiao/v1/account/logout")
    @FormUrlEncoded
    Observable<ResponseBean<FindPasswordBean>> logOut(@FieldMap Map<String, String> params);

    /**
     * 注册
     */
    @POST("/toutiao/v1/account/createDeviceUser")
    @FormUrlEncoded
    Observable<ResponseBean<FindPasswordBean>> registerDevice(@FieldMap Map<String, String>
                                                                      params);

    /**
     * 找回密码
     */
    @POST("/toutiao/v1/account/findPassword")
    @FormUrlEncoded
    Observable<ResponseBean<FindPasswordBean>> findPassword(@FieldMap Map<String, String>
                                                                    params);

    /**
     * 设置密码
     */
    @POST("/toutiao/v1/account/setNewPassword")
    @FormUrlEncoded
    Observable<ResponseBean<SmsLoginBean>> setNewPassword(@FieldMap Map<String, String>
                                                                  params);

    /**
     * 获取短信验证码
     */
    @POST("/tool/message/get_mobile_code")
    @FormUrlEncoded
    Observable<ResponseBean<SmsLoginBean>> getSms(@FieldMap Map<String, String>
                                                          params);

    /**
     * 密码和短信登陆
     */
    @POST("/toutiao/v1/account/login")
    @FormUrlEncoded
    Observable<ResponseBean<SmsLoginBean>> smsLogin(@FieldMap Map<String,String> params);

    /**
     * 上传用户证件照
     */
    @POST("/tool/image/app_upload_image")
    @FormUrlEncoded
    Observable<ResponseBean<UploadImageBean>> uploadUserImage(@FieldMap Map<String,String>
                                                                      params);

    /**
     * 上传身份证信息
     */
    @POST("/toutiao/v1/stockInfo/saveInfo")
    @FormUrlEncoded
    Observable<ResponseBean<UploadImageBean>> uploadUserInfo(@FieldMap Map<String,String>
                                                                      params);

    /**
     * 上传用户偏好
     */
    @POST("/toutiao/v1/stockInfo/savePrefer")
    @FormUrlEncoded
    Observable<ResponseBean<UploadImageBean>> uploadUserPreference(@FieldMap Map<String,String>
                                                                      params);

    /**
     * 紧急联系电话
     */
    @POST("/toutiao/v1/invest/contactPhone")
    @FormUrlEncoded
    Observable<ResponseBean<ContactPhoneBean>> getContactPhone(@FieldMap Map<String,String>
                                                                      params);
    /**
     * 获取查看BP次数
     */
    @POST("/toutiao/v1/invest/viewBP")
    @FormUrlEncoded
    Observable<ResponseBean<ViewBpBean>> getViewBP(@FieldMap Map<String,String> params);

    /**
     * 检测更新版本
     */
    @POST("/toutiao/v1/about/getVersion")
    @FormUrlEncoded
    Observable<ResponseBean<NewVersionBean>> checkNewsVersion(@FieldMap Map<String,String> params);

    /**
     * 用户身份查询
     */
    @POST("/toutiao/v1/stockInfo/getIdentity")
    @FormUrlEncoded
    Observable<ResponseBean<IdentityBean>> getUserIdentity(@FieldMap Map<String,String> params);

    /**
     * 获取用户身份证信息
     */
    @POST("/toutiao/v1/stockInfo/userInfo")
    @FormUrlEncoded
    Observable<ResponseBean<UserCertificationInfoBean>> getUserCertificationInfo(
            @FieldMap Map<String,String> params);

    /**
     * 关于我们
     */
    @POST("/toutiao/v1/about/info")
    @FormUrlEncoded
    Observable<ResponseBean<AboutUsBean>> aboutUs(@FieldMap Map<String,String> params);

    /**
     * 播放音频增加次数
     */
    @POST("/toutiao/v1/interaction/listen")
    @FormUrlEncoded
    Observable<ResponseBean<AudioSharingBean>> playAudio(@FieldMap Map<String,String> params);

    /**
     * 分享内容
     */
    @POST("/toutiao/v1/interaction/share")
    @FormUrlEncoded
    Observable<ResponseBean<AudioSharingBean>> shareContent(@FieldMap Map<String,String> params);

    /**
     * 播客列表
     */
    @POST("/toutiao/v1/player/getList")
    @FormUrlEncoded
    Observable<ResponseBean<PlayerItemBean>> getPlayerList(@FieldMap Map<String,String> params);

    /**
     * 获取 Banner
     */
    @POST("/toutiao/v1/banner/getChannelBanner")
    @FormUrlEncoded
    Observable<ResponseBean<BannerDataBean>> getBanner(@FieldMap Map<String,String> params);

    /**
     * 音频详情刷新
     */
    @POST("/toutiao/v1/player/getDetail")
    @FormUrlEncoded
    Observable<ResponseBean<AudioSharingBean>> getAudioSharingDetail(@FieldMap Map<String,
            String> params);

    /**
     * 行为上报
     */
    @POST("/toutiao/v1/reported")
    @FormUrlEncoded
    Observable<ResponseBean<AudioSharingBean>> reportedInfo(@FieldMap Map<String,
            String> params);

    /**
     * 密码登录和短信验证
     */
    @POST("/toutiao/v1/account/pLogin")
    @FormUrlEncoded
    Observable<ResponseBean<SmsLoginBean>> pLogin(@FieldMap Map<String,String> params);

}
