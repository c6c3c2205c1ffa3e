/*
 * Builds the default investment screen over a root view supplied by the fragment. It inflates a
 * head view (banner, counters, a link to the project list), attaches it to the XListView, then
 * fetches a banner and a latest-project list through InvestFinancingPresenter. Project results
 * fill a QuickAdapter whose rows open a detail screen. A failed project request shows an ErrorView
 * whose retry, like pull-to-refresh, reruns both requests. It also registers as the fragment's
 * login listener, so a successful login returned to the fragment replays the click that opens the
 * full project list.
 */
package com.calvilor.ingdannews.ui.fragment.invest_financing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.model.net.BannerDataBean;
import com.calvilor.ingdannews.model.net.LatestProjectListBean;
import com.calvilor.ingdannews.presenter.activity.InvestFinancingPresenter;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.ui.activity.InvestDetailActivity;
import com.calvilor.ingdannews.ui.activity.InvestProjectListActivity;
import com.calvilor.ingdannews.ui.adapter.listview.BaseAdapterHelper;
import com.calvilor.ingdannews.ui.adapter.listview.QuickAdapter;
import com.calvilor.ingdannews.ui.view.BannerView;
import com.calvilor.ingdannews.ui.view.ErrorView;
import com.calvilor.ingdannews.ui.view.MyToast;
import com.calvilor.ingdannews.ui.view.xlistview.XListView;
import com.calvilor.ingdannews.utils.LogUtils;
import com.calvilor.ingdannews.utils.NetUtils;

import java.util.List;

public class DefauleInvestView implements View.OnClickListener, InvestFinancingFragment.OnLoginStateListener, ErrorView.OnRetryListener {

    private final Activity mContext;
    private final View mRootView;
    private final InvestFinancingPresenter mPresenter;
    private final View mHeadview;
    private final BannerView mBannerView;
    private final ImageView mInvest_iv_logo;
    private final TextView mInvest_tv_view_items;
    private final TextView mProjects_number;
    private final TextView mTv_projects;
    private final TextView mInvestor_number;
    private final TextView mTv_investor;
    private final TextView mAgency_number;
    private final TextView mTv_agency;
    private final TextView mInvest_tv_desc;
    private final XListView mInvest_listview;
    private QuickAdapter mAdapter;
    private List<LatestProjectListBean.ProjectBean> mDataList;
    private int mPage=1;
    private final RelativeLayout mInvestRlContentContainer;
    private ErrorView mErrorView;
    private InvestFinancingFragment mFragment;

    /**
     * Order matters here. Every view field is looked up before initView sizes and attaches the
     * views, and the network calls start only once the list and error handling are ready.
     * initEvent runs last and makes this instance the fragment's single login listener, replacing
     * any earlier one.
     */
    public DefauleInvestView(Activity context, View rootView,InvestFinancingFragment fragment) {
        mContext = context;
        mRootView = rootView;
        mFragment = fragment;
        mErrorView = new ErrorView(mContext);
        mPresenter = new InvestFinancingPresenter();
        mHeadview = LayoutInflater.from(mContext).inflate(R.layout.defaule_invest_headview, null);
        mBannerView = ButterKnife.findById(mHeadview, R.id.invest_banner_view);
        // The banner starts hidden, and a banner response with no entries keeps it hidden.
        mBannerView.setVisibility(View.GONE);
        mInvest_iv_logo = ButterKnife.findById(mHeadview, R.id.invest_iv_logo);
        mInvest_tv_view_items = ButterKnife.findById(mHeadview, R.id.invest_tv_view_items);
        mProjects_number = ButterKnife.findById(mHeadview, R.id.invest_tv_projects_number);
        mTv_projects = ButterKnife.findById(mHeadview, R.id.invest_tv_projects_name);
        mInvestor_number = ButterKnife.findById(mHeadview, R.id.invest_tv_investor_number);
        mTv_investor = ButterKnife.findById(mHeadview, R.id.invest_tv_investor);
        mAgency_number = ButterKnife.findById(mHeadview, R.id.invest_tv_agency_number);
        mTv_agency = ButterKnife.findById(mHeadview, R.id.invest_tv_agency);
        mInvest_tv_desc = ButterKnife.findById(mHeadview, R.id.invest_tv_desc);
        // Unlike the head-view lookups, the list is looked up in the supplied root view.
        mInvest_listview = (XListView) mRootView.findViewById(R.id.invest_listview);
        mInvestRlContentContainer = ButterKnife.findById(mHeadview, R.id.invest_financing_content_container);
        initView();
        initNet();
        initEvent();

    }

    /**
     * Sets the banner's height to half the screen width (a 1080 px wide screen gives a 540 px tall
     * banner), then wires the list once.
     */
    private void initView() {
        Point point = new Point();
        mContext.getWindowManager().getDefaultDisplay().getSize(point);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, point.x / 2);
        mBannerView.setLayoutParams(params);
        // Setup runs only while the list reports at most one header view. After that, a later
        // construction over the same list skips it, so the head view, footer and listener are not
        // added again.
        if (mInvest_listview.getHeaderViewsCount()<=1) {
            mInvest_listview.addHeaderView(mHeadview);
            // A plain 29-pixel footer in the list's background colour pads the bottom, since
            // load-more is disabled and its own footer is hidden.
            View footerView=new View(mContext);
            footerView.setBackgroundColor(Color.parseColor("#f4f5f6"));
            mInvest_listview.setBackgroundColor(Color.parseColor("#f4f5f6"));
            AbsListView.LayoutParams footerViewParams =
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 29);
            footerView.setLayoutParams(footerViewParams);
            mInvest_listview.addFooterView(footerView);
            mInvest_listview.setPullLoadEnable(false);
            mInvest_listview.hideFooterView();
            mInvest_listview.setPullRefreshEnable(true);
            mInvest_listview.setDividerHeight(0);
            mInvest_listview.setFooterHintText("");
            mInvest_listview.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    // Without a network the refresh is stopped at once, because no request is made
                    // that could end it.
                    if (!NetUtils.isNetworkAvailable(mContext)) {
                        MyToast.showText(mContext.getString(R.string.NetError));
                        mInvest_listview.stopRefresh();
                    } else {
                        initNet();
                    }
                }

                @Override
                public void onLoadMore() {
                    // Load-more is disabled above, so this only clears the indicator.
                    mInvest_listview.stopLoadMore();
                }
            });
        }
    }

    /**
     * Starts two independent requests. Neither waits for the other, so the banner and the project
     * list may update in either order. This runs at construction, on pull-to-refresh and on retry.
     */
    private void initNet() {
        mPresenter.getInvestBanner(new CommentSubscriber<BannerDataBean>(mContext) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.print(e.toString());
            }

            @Override
            public void onNext(BannerDataBean bannerDataBean) {
                // A null or empty banner list hides the banner instead of refreshing it.
                if (bannerDataBean.banner!=null&&bannerDataBean.banner.size()>0) {
                    mBannerView.refreshUI(bannerDataBean.banner);
                    mBannerView.hideTitle();
                }else{
                    mBannerView.setVisibility(View.GONE);
                }
            }
        },"stock","201");
        mPresenter.getLatestProjectList(new CommentSubscriber<LatestProjectListBean>(mContext) {
        @Override
        public void onError(Throwable e) {
            // Exceptions thrown while reporting or showing the error view are caught and printed,
            // so they do not escape the subscriber.
            try {
                super.onError(e);
                LogUtils.print(e.toString());
                // This instance is passed as the retry listener, so a retry calls OnRetry, which
                // reruns initNet.
                mErrorView.show(mInvestRlContentContainer, DefauleInvestView.this);
            }catch (Exception ee){
                ee.printStackTrace();
            }

        }

        @Override
        public void onNext(LatestProjectListBean bean) {
            // A success removes any error view left by an earlier failed attempt before the rows
            // are refreshed.
            mErrorView.hide();
            processData(bean);

        }

        @Override
        public void onAfter() {
            try {
                // Ends the pull-to-refresh indicator that onRefresh started; any exception here is
                // caught and printed.
                mInvest_listview.stopRefresh();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    });
    }

    /**
     * A null bean leaves the list as it was. The first response creates the adapter and sets it on
     * the list. Later responses clear and refill that same adapter, so the list keeps one adapter
     * and redraws in place.
     */
    private void processData(LatestProjectListBean dataBean) {
        if (dataBean != null) {
            mDataList = dataBean.getProject();
            if (mAdapter==null) {
                mAdapter = new QuickAdapter<LatestProjectListBean.ProjectBean>(mContext, R.layout.invest_item_layout, dataBean.getProject()) {

                    @Override
                    protected void convert(BaseAdapterHelper helper, LatestProjectListBean.ProjectBean item) {
                        setItemData(helper, item);
                    }
                };
                mInvest_listview.setAdapter(mAdapter);
            }else{
                mAdapter.clear();
                mAdapter.addAll(dataBean.getProject());
            }

        }
    }

    /**
     * Binds one row: the cover image with small_noimg as placeholder, the title, brief and splice
     * texts, and a click that opens InvestDetailActivity with the row's project_id extra. The
     * listener is set again on every bind, so a recycled row opens the item it currently shows.
     */
    private void setItemData(BaseAdapterHelper helper, final LatestProjectListBean.ProjectBean item) {
        helper.setImageUrl(R.id.invest_item_iv_img, item.getCover_url(), R.drawable.small_noimg);
        helper.setText(R.id.invest_item_tv_title, item.getTitle());
        helper.setText(R.id.invest_item_tv_desc, item.getBrief());
        helper.setText(R.id.invest_item_tv_class, item.getSplice());
        helper.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InvestDetailActivity.class);
                intent.putExtra("project_id",item.getProject_id());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void OnRetry() {
        initNet();
    }

    private void initEvent() {
        mInvest_tv_view_items.setOnClickListener(this);
        mFragment.setOnLoginStateListener(this);
    }

    /**
     * Only LOGIN_SUCCESS acts: it replays the view-items click and so opens the project list after
     * the login. Any other state, including the fragment's -100 default, is ignored.
     */
    @Override
    public void onloginState(int state) {
        if(state==InvestFinancingFragment.LOGIN_SUCCESS) {
            mInvest_tv_view_items.callOnClick();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the view-items text is registered with this listener, so only that id is handled.
        switch (v.getId()) {
            case R.id.invest_tv_view_items:
                mContext.startActivity(new Intent(mContext, InvestProjectListActivity.class));
                break;
        }

    }


}
