/*
 * Shows a paged list of investment projects under a header holding a banner and a tab bar with a
 * single-choice "recommend" selector and a multi-choice filter (field, stage, city). initNet
 * resets paging, installs the header, then requests the banner, page one and the tab lists; a
 * pull-to-refresh or retry runs it again. Tab choices live only as select flags on the TabsBean
 * lists, which the popup grids display and getItemsData turns into comma-joined id strings for
 * each project request. Each response goes through processData, which replaces the rows on page
 * one, appends otherwise and advances mPage. A scroll listener shows a fixed copy of the tab bar
 * when the in-list one scrolls away; opening a popup removes that listener and locks scrolling,
 * and onDismiss restores both.
 */
package com.calvilor.ingdannews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.model.net.BannerDataBean;
import com.calvilor.ingdannews.model.net.InvestProjectListBean;
import com.calvilor.ingdannews.model.net.TabBean;
import com.calvilor.ingdannews.presenter.activity.InvestFinancingPresenter;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.ui.adapter.listview.BaseAdapterHelper;
import com.calvilor.ingdannews.ui.adapter.listview.QuickAdapter;
import com.calvilor.ingdannews.ui.base.BaseActivity;
import com.calvilor.ingdannews.ui.fragment.invest_financing.InvestFinancingFragment;
import com.calvilor.ingdannews.ui.view.BannerView;
import com.calvilor.ingdannews.ui.view.ErrorView;
import com.calvilor.ingdannews.ui.view.xlistview.XListView;
import com.calvilor.ingdannews.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves the toolbar, both tab bars and the filter popup's reset and confirm buttons;
 * one onItemClick serves the recommend grid and the three filter grids, told apart by which popup
 * is showing.
 */
public class InvestProjectListActivity extends BaseActivity implements View.OnClickListener, ErrorView.OnRetryListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {


    @BindView(R.id.invest_rl_contentContainer)
    RelativeLayout mInvestRlContentContainer;
    private InvestFinancingPresenter mPresenter;
    private RelativeLayout mProjects_recommend;
    private RelativeLayout mProjects_filter;
    private PopupWindow mRecommend_window;
    private PopupWindow mFilter_window;
    private TextView mTv_recommend;
    private ImageView mIv_recommend;
    private TextView mTv_filter;
    private ImageView mIv_filter;
    /**
     * Last tab configuration from the server; its recommend, field, stage and city groups feed the
     * four lists below.
     */
    private TabBean.ClassBean mClassX;
    /**
     * These three adapters are rebuilt each time the filter popup opens and stay null until it has
     * opened once, which resetTab checks.
     */
    private MyAdapter mField_adapter;
    private MyAdapter mStage_adapter;
    private MyAdapter mCity_adapter;
    /**
     * Single-choice list: exactly one entry is selected after getTabData or a recommend tap, and
     * getItemsData sends that entry's id.
     */
    private List<TabBean.TabsBean> mRecommendList = new ArrayList<>();
    /**
     * Multi-choice list; selections survive a tab refresh because getTabData copies flags onto the
     * new beans by tab id.
     */
    private List<TabBean.TabsBean> mFieldList = new ArrayList<>();
    private List<TabBean.TabsBean> mStageList = new ArrayList<>();
    private List<TabBean.TabsBean> mCityList = new ArrayList<>();
    /**
     * Copy of the in-list tab bar kept outside the list, made visible when the header scrolls off;
     * its texts and icons are updated alongside the header's own.
     */
    private LinearLayout mFixed_head;
    private RelativeLayout mFixed_head_recommend;
    private TextView mFixed_head_tv_recommend;
    private ImageView mFixed_head_iv_recommend;
    private RelativeLayout mFixed_head_filter;
    private TextView mFixed_head_tv_filter;
    private ImageView mFixed_head_iv_filter;
    /**
     * Latest project response; starts as an empty bean so it is never null when onAfter reads its
     * next flag.
     */
    private InvestProjectListBean mProjectList = new InvestProjectListBean();
    private View mHeadView;
    private LinearLayout mTabbar;
    private View mInvest_projects_line;
    private BannerView mBannerView;
    /**
     * Page number the next project request asks for; 1 also tells processData to clear the rows
     * first, and processData increments it after every page.
     */
    private int mPage = 1;
    // The project list request in flight; a newer one cancels it.
    private CommentSubscriber<InvestProjectListBean> mItemsSubscriber;
    private Activity mContext;

    @Override
    protected int getContentViewId() {
        return R.layout.invest_project_list_layout;
    }

    @Override
    protected void initViews() {
        // Kept as a field so the anonymous subscribers and listeners below can use the activity as
        // their context.
        mContext = this;
        mPresenter = new InvestFinancingPresenter();
        mFixed_head = (LinearLayout) findViewById(R.id.listview_fixed_head);
        // Hidden until the scroll listener decides the in-list tab bar has left the screen.
        mFixed_head.setVisibility(View.GONE);

        mFixed_head_recommend = (RelativeLayout) ButterKnife.findById(mFixed_head, R.id.fixed_head_recommend);
        mFixed_head_tv_recommend = (TextView) ButterKnife.findById(mFixed_head, R.id.fixed_head_tv_recommend);
        mFixed_head_iv_recommend = (ImageView) ButterKnife.findById(mFixed_head, R.id.fixed_head_iv_recommend);

        mFixed_head_filter = (RelativeLayout) ButterKnife.findById(mFixed_head, R.id.fixed_head_filter);
        mFixed_head_tv_filter = (TextView) ButterKnife.findById(mFixed_head, R.id.fixed_head_tv_filter);
        mFixed_head_iv_filter = (ImageView) ButterKnife.findById(mFixed_head, R.id.fixed_head_iv_filter);

        // Inflated without a parent; addBannerView later adds it to the list as a header row.
        mHeadView = LayoutInflater.from(mContext).inflate(R.layout.invest_list_headview, null);
        mBannerView = (BannerView) mHeadView.findViewById(R.id.invest_projects_bannerview);

        mTabbar = (LinearLayout) ButterKnife.findById(mHeadView, R.id.invest_projects_tabbar);
        mProjects_recommend = (RelativeLayout) mHeadView.findViewById(R.id.invest_projects_recommend);
        mProjects_filter = (RelativeLayout) mHeadView.findViewById(R.id.invest_projects_filter);
        mTv_recommend = (TextView) mHeadView.findViewById(R.id.invest_projects_tv_recommend);
        mIv_recommend = (ImageView) mHeadView.findViewById(R.id.invest_projects_recommend_iv);
        mTv_filter = (TextView) mHeadView.findViewById(R.id.invest_projects_tv_filter);
        mIv_filter = (ImageView) mHeadView.findViewById(R.id.invest_projects_filter_iv);
        mInvest_projects_line = mHeadView.findViewById(R.id.invest_projects_line);
        mListView = (XListView) findViewById(R.id.invest_listview);
        mToolBar.setTvTitile(getString(R.string.invest_investor_title));

        // Banner height is half the screen width, e.g. a 1080 px wide display gives a 540 px tall
        // banner.
        Point point = new Point();
        mContext.getWindowManager().getDefaultDisplay().getSize(point);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, point.x / 2);
        mBannerView.setLayoutParams(params);
        // Stays hidden here; the scroll listener reveals it once it has slides and the header sits
        // more than 50 px from the top.
        mBannerView.setVisibility(View.GONE);
        // A loading view covers the screen until processData calls showContentView or a failure
        // shows the retry view.
        showLoadingView(5, 1, null);
    }

    @Override
    protected void initData() {
        // Installed once here; the popups remove it while open and onDismiss installs a fresh one.
        setListViewScrollEvent();
    }


    // 设置listview的滑动监听
    private void setListViewScrollEvent() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the banner is hidden, the header's top alone tells whether the tab bar has
                // reached the top of the list.
                if (mBannerView.getVisibility() == View.GONE) {
                    int top = mHeadView.getTop();
                    // 布局刷新了，但是bannerview设置为GONE了，所以headview从listview头部出现
                    if (top > 50 && mBannerView.getChildCount() > 0) {
                        mBannerView.setVisibility(View.VISIBLE);
                    } else if (top <= 0 && mFixed_head.getVisibility() == View.GONE) {
                        mFixed_head.setVisibility(View.VISIBLE);
                    } else if (top > 0 && mFixed_head.getVisibility() == View.VISIBLE) {
                        mFixed_head.setVisibility(View.GONE);
                    }
                } else {
                    //HeaderView的Top+HEadVier的高 <0，说明已经完全滑出屏幕了
                    int top = mHeadView.getTop();
                    int height = mBannerView.getHeight();
                    top += height;

                    // 头布局到顶了，但是 headerview 还是有
                    if (top > 0 && mFixed_head.getVisibility() == View.VISIBLE) {
                        Object item1 = mListView.getAdapter().getItem(firstVisibleItem);
                        if (!(item1 instanceof InvestProjectListBean.ProjectBean)) {
                            mFixed_head.setVisibility(View.GONE);
                        }
                        // 滑过了列表
                    } else if (top <= 0 && mFixed_head.getVisibility() == View.GONE) {
                        mFixed_head.setVisibility(View.VISIBLE);
                        // 头布局已经完全出来了
                    } else if (top > 0 && mFixed_head.getVisibility() == View.GONE) {
                        Object item = mListView.getAdapter().getItem(firstVisibleItem);
                        if (item instanceof InvestProjectListBean.ProjectBean) {
                            mFixed_head.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        // Header and fixed tab bars share this activity as listener; onClick maps both ids of each
        // pair to the same action.
        mProjects_recommend.setOnClickListener(this);
        mProjects_filter.setOnClickListener(this);
        mToolBar.setIvLeftListener(this);

        mFixed_head_recommend.setOnClickListener(this);
        mFixed_head_filter.setOnClickListener(this);
    }

    @Override
    protected void initNet() {
        // Page 1 makes the coming response replace the rows instead of appending.
        mPage = 1;
        // A refresh returns to the first recommend tab (as getTabData does), so page 1 is asked
        // for with that tab too.
        for (int i = 0; i < mRecommendList.size(); i++) {
            mRecommendList.get(i).setSelect(i == 0);
        }
        // Header and list listeners must exist before the first results arrive; on the first call
        // the filter lists are still empty, so page 1 goes out unfiltered with the default
        // recommend id.
        addBannerView();
        setBannerData();
        loadMore();
        getTabData();
    }

    private void getTabData() {
        mPresenter.getInvestmentTabList(new CommentSubscriber<TabBean>(mContext) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(TabBean tabBean) {
                //处理九宫格的数据
                mClassX = tabBean.getClassX();
                // Recommend is always reset to the first tab on refresh, which relies on the
                // server returning at least one recommend tab.
                TabBean.ClassBean.RecommendBean recommend = mClassX.getRecommend();
                mTv_recommend.setText(recommend.getTab_name());
                mFixed_head_tv_recommend.setText(recommend.getTab_name());
                mRecommendList = recommend.getTabs();
                mRecommendList.get(0).setSelect(true);


                TabBean.ClassBean.FieldBean field = mClassX.getField();
                // Carries earlier choices over by tab id, e.g. if old "a" was selected and the new
                // list holds "a" and "b", the new "a" is selected and "b" keeps the flag it
                // arrived with.
                if (mFieldList.size() > 0) {
                    //如果以前选的有
                    List<TabBean.TabsBean> new_tabs = field.getTabs();
                    for (int i = 0; i < new_tabs.size(); i++) {
                        TabBean.TabsBean newData = new_tabs.get(i);
                        for (int j = 0; j < mFieldList.size(); j++) {
                            TabBean.TabsBean oldData = mFieldList.get(j);
                            if (TextUtils.equals(newData.getTab_id(), oldData.getTab_id())) {
                                newData.setSelect(oldData.isSelect());
                            }
                        }
                    }
                    // The field is replaced rather than refilled; showFilterPopup builds new
                    // adapters from these fields each time, so the new list is picked up when the
                    // popup next opens.
                    mFieldList = new_tabs;
                } else {
                    mFieldList = field.getTabs();
                }


                // Same id-based carry-over of selections as for the field list.
                TabBean.ClassBean.StageBean stage = mClassX.getStage();
                if (mStageList.size() > 0) {
                    //如果以前选的有
                    List<TabBean.TabsBean> new_tabs = stage.getTabs();
                    for (int i = 0; i < new_tabs.size(); i++) {
                        TabBean.TabsBean newData = new_tabs.get(i);
                        for (int j = 0; j < mStageList.size(); j++) {
                            TabBean.TabsBean oldData = mStageList.get(j);
                            if (TextUtils.equals(newData.getTab_id(), oldData.getTab_id())) {
                                newData.setSelect(oldData.isSelect());
                            }
                        }
                    }
                    mStageList = new_tabs;
                } else {
                    mStageList = stage.getTabs();
                }


                // Same id-based carry-over of selections as for the field list.
                TabBean.ClassBean.CityBean city = mClassX.getCity();
                if (mCityList.size() > 0) {
                    //如果以前选的有
                    List<TabBean.TabsBean> new_tabs = city.getTabs();
                    for (int i = 0; i < new_tabs.size(); i++) {
                        TabBean.TabsBean newData = new_tabs.get(i);
                        for (int j = 0; j < mCityList.size(); j++) {
                            TabBean.TabsBean oldData = mCityList.get(j);
                            if (TextUtils.equals(newData.getTab_id(), oldData.getTab_id())) {
                                newData.setSelect(oldData.isSelect());
                            }
                        }
                    }
                    mCityList = new_tabs;
                } else {
                    mCityList = city.getTabs();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // Tapping the button of the popup already open just closes it; otherwise the other
            // popup is closed first so only one is ever shown.
            case R.id.invest_projects_recommend:
            case R.id.fixed_head_recommend://显示推荐的popup
                if (mRecommend_window != null && mRecommend_window.isShowing()) {
                    mRecommend_window.dismiss();
                    return;
                }
                if (mFilter_window != null && mFilter_window.isShowing()) {
                    mFilter_window.dismiss();
                }
                showRecommendPopup();
                break;
            case R.id.invest_projects_filter:
            case R.id.fixed_head_filter://显示筛选的popup
                if (mFilter_window != null && mFilter_window.isShowing()) {
                    mFilter_window.dismiss();
                    return;
                }
                if (mRecommend_window != null && mRecommend_window.isShowing()) {
                    mRecommend_window.dismiss();
                }
                showFilterPopup();
                break;

            case R.id.invest_filter_reset://重置标签
                resetTab();
                break;

            // Toggled tabs were already written into the beans on tap; only this button requests a
            // new first page, so closing the popup any other way keeps the toggles without
            // reloading.
            case R.id.invest_filter_confirm://确定标签
                mPage = 1;
                getItemsData();
                mFilter_window.dismiss();
                break;

            case R.id.toolbar_iv_left:
                finish();
                break;
        }
    }

    //重置标签
    private void resetTab() {
        // Does nothing before the filter popup has opened once; clearing flags requests nothing,
        // the list reloads only on confirm.
        if (mField_adapter == null || mStage_adapter == null || mCity_adapter == null) return;

        for (int i = 0; i < mFieldList.size(); i++) {
            mFieldList.get(i).setSelect(false);
        }

        for (int i = 0; i < mStageList.size(); i++) {
            mStageList.get(i).setSelect(false);
        }

        for (int i = 0; i < mCityList.size(); i++) {
            mCityList.get(i).setSelect(false);
        }
        // Redraws the grids so the cleared tabs lose their selected style at once.
        mField_adapter.notifyDataSetChanged();
        mStage_adapter.notifyDataSetChanged();
        mCity_adapter.notifyDataSetChanged();
    }

    // 弹窗消失时候的监听
    @Override
    public void onDismiss() {
        //处理图片和颜色的显示
        if (mRecommend_window != null) {
            // The checks are on whether each window was ever created, not whether it is showing,
            // so after both have been opened, closing either one restores the normal look of both
            // buttons on both bars.
            mIv_recommend.setImageResource(R.drawable.unfolded_nomal);
            mTv_recommend.setTextColor(Color.parseColor("#666666"));

            mFixed_head_iv_recommend.setImageResource(R.drawable.unfolded_nomal);
            mFixed_head_tv_recommend.setTextColor(Color.parseColor("#666666"));
        }
        if (mFilter_window != null) {
            mIv_filter.setImageResource(R.drawable.unfolded_nomal);
            mTv_filter.setTextColor(Color.parseColor("#666666"));

            mFixed_head_iv_filter.setImageResource(R.drawable.unfolded_nomal);
            mFixed_head_tv_filter.setTextColor(Color.parseColor("#666666"));
        }

        // Undoes the scroll lock and listener removal done when a popup opened.
        mListView.setCanScroll(true);
        setListViewScrollEvent();
    }

    @Override
    protected void onDestroy() {
        // The popups are not focusable, so back leaves them open; they close with the screen.
        if (mRecommend_window != null) mRecommend_window.dismiss();
        if (mFilter_window != null) mFilter_window.dismiss();
        super.onDestroy();
    }

    // popupwindow 中按钮点击的监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //推荐列表中选中的监听
        if (mRecommend_window != null && mRecommend_window.isShowing()) {
            // Selects the tapped tab and clears every other, keeping the list single-choice.
            if (!mRecommendList.get(position).isSelect()) {
                mRecommendList.get(position).setSelect(true);
            }
            for (int i = 0; i < mRecommendList.size(); i++) {
                if (i != position) {
                    mRecommendList.get(i).setSelect(false);
                }
            }
            mTv_recommend.setText(mRecommendList.get(position).getTab_name());
            mFixed_head_tv_recommend.setText(mRecommendList.get(position).getTab_name());
            mRecommend_window.dismiss();
            // Unlike the filter, a recommend change reloads at once from page 1.
            mPage = 1;
            getItemsData();
            //筛选列表中选中的监听
        } else if (mFilter_window != null && mFilter_window.isShowing()) {
            // The id of the tapped grid picks which of the three lists to toggle; a second tap on
            // a tab deselects it.
            switch (parent.getId()) {
                case R.id.invest_field_gridview:
                    TabBean.TabsBean fbean = mFieldList.get(position);
                    fbean.setSelect(!fbean.isSelect());
                    mField_adapter.notifyDataSetChanged();
                    break;
                case R.id.invest_stage_gridview:
                    TabBean.TabsBean sbean = mStageList.get(position);
                    sbean.setSelect(!sbean.isSelect());
                    mStage_adapter.notifyDataSetChanged();
                    break;
                case R.id.invest_city_gridview:
                    TabBean.TabsBean cbean = mCityList.get(position);
                    cbean.setSelect(!cbean.isSelect());
                    mCity_adapter.notifyDataSetChanged();
                    break;

            }
        }
    }

    // 当点击筛选按钮的时候，显示popup
    private void showFilterPopup() {
        // Hides the banner, jumps to the top and freezes the list with no scroll listener, so the
        // fixed bar does not flip while the popup covers the list.
        mBannerView.setVisibility(View.GONE);
        mListView.smoothScrollToPosition(0);
        mListView.setCanScroll(false);
        mListView.setOnScrollListener(null);

        // Highlights the filter button on both tab bars; onDismiss sets them back.
        mIv_filter.setImageResource(R.drawable.unfolded_red);
        mTv_filter.setTextColor(Color.parseColor("#df3031"));

        mFixed_head_iv_filter.setImageResource(R.drawable.unfolded_red);
        mFixed_head_tv_filter.setTextColor(Color.parseColor("#df3031"));

        View view = LayoutInflater.from(mContext).inflate(R.layout.projects_filter_popup, null);
        // A new full-size window is made on every open; onClick has already dismissed any open
        // one.
        mFilter_window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        GridView field_gridview = (GridView) view.findViewById(R.id.invest_field_gridview);
        GridView stage_gridview = (GridView) view.findViewById(R.id.invest_stage_gridview);
        GridView city_gridview = (GridView) view.findViewById(R.id.invest_city_gridview);
        TextView filter_reset = (TextView) view.findViewById(R.id.invest_filter_reset);
        TextView filter_confirm = (TextView) view.findViewById(R.id.invest_filter_confirm);

        // Each adapter wraps the live list, so flag changes from onItemClick or resetTab appear
        // after notifyDataSetChanged.
        mField_adapter = new MyAdapter(mContext, R.layout.projects_gridview_tab, mFieldList);
        field_gridview.setAdapter(mField_adapter);
        mStage_adapter = new MyAdapter(mContext, R.layout.projects_gridview_tab, mStageList);
        stage_gridview.setAdapter(mStage_adapter);
        mCity_adapter = new MyAdapter(mContext, R.layout.projects_gridview_tab, mCityList);
        city_gridview.setAdapter(mCity_adapter);
        field_gridview.setOnItemClickListener(this);
        stage_gridview.setOnItemClickListener(this);
        city_gridview.setOnItemClickListener(this);

        filter_reset.setOnClickListener(this);
        filter_confirm.setOnClickListener(this);

        // Only on API level 24 is the window placed at an absolute y: filter bar height plus the
        // title bar height kept by InvestFinancingFragment; other versions drop it below the
        // divider line.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int height = mProjects_filter.getMeasuredHeight() + InvestFinancingFragment.mTitlebarHeight;
            mFilter_window.showAtLocation(mInvest_projects_line, Gravity.NO_GRAVITY, 0, height);
        } else {
            mFilter_window.showAsDropDown(mInvest_projects_line, 0, 0);
        }
        mFilter_window.setFocusable(false);
        mFilter_window.setClippingEnabled(true);
        // This activity's onDismiss restores button styles and list scrolling.
        mFilter_window.setOnDismissListener(this);
    }

    // 当点击推荐按钮的时候，显示popup
    private void showRecommendPopup() {
        mBannerView.setVisibility(View.GONE);
        mListView.smoothScrollToPosition(0);
        mListView.setCanScroll(false);
        mListView.setOnScrollListener(null);

        mIv_recommend.setImageResource(R.drawable.unfolded_red);
        mTv_recommend.setTextColor(Color.parseColor("#df3031"));

        mFixed_head_iv_recommend.setImageResource(R.drawable.unfolded_red);
        mFixed_head_tv_recommend.setTextColor(Color.parseColor("#df3031"));


        View view = View.inflate(mContext, R.layout.projects_recommend_popup, null);
        mRecommend_window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        GridView gridview = (GridView) view.findViewById(R.id.projects_recommend_gridview);
        // Tapping this view inside the popup closes it without changing the choice.
        View v = view.findViewById(R.id.projects_recommend_view);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecommend_window.dismiss();
            }
        });

        // The adapter reads the live recommend list, so selection flags show as they stand when
        // opened.
        gridview.setAdapter(new MyAdapter(mContext, R.layout.projects_gridview_tab, mRecommendList));
        gridview.setOnItemClickListener(this);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            // Placement uses the filter bar's height for this popup too.
            int height = mProjects_filter.getMeasuredHeight() + InvestFinancingFragment.mTitlebarHeight;
            mRecommend_window.showAtLocation(mInvest_projects_line, Gravity.NO_GRAVITY, 0, height);
        } else {
            mRecommend_window.showAsDropDown(mInvest_projects_line, 0, 0);
        }
        mRecommend_window.setFocusable(false);
        mRecommend_window.setClippingEnabled(true);
        mRecommend_window.setOnDismissListener(this);
    }


    //封装的ListView的adapter
    private QuickAdapter mAdapter;

    //设置数据
    private void processData(InvestProjectListBean listBean) {
        if (listBean == null) return;
        // The adapter is created once, from the first response's projects; later responses reuse
        // it.
        if (mAdapter == null) {
            mAdapter = new QuickAdapter<InvestProjectListBean.ProjectBean>(getActivity(), R.layout.invest_item_layout, listBean.getProject()) {

                @Override
                protected void convert(BaseAdapterHelper helper, InvestProjectListBean.ProjectBean item) {
                    setItemData(helper, item);
                }
            };
            mListView.setAdapter(mAdapter);
        }
        // Page 1 replaces the rows; then mPage moves on, e.g. after page 1 it is 2, which the next
        // load-more requests.
        if (mPage == 1) {
            mAdapter.clear();
        }
        mPage++;
        mAdapter.addAll(listBean.getProject());

        // A next value of 1 means more pages exist; any other value stops load-more and shows the
        // end-of-list footer text.
        if (1 == listBean.getNext()) {
            mListView.setPullLoadEnable(true);
        } else {
            mListView.setPullLoadEnable(false);
            mListView.setFooterHintText("---------没有更多项目啦---------");
        }
        showContentView();
    }

    private void loadMore() {
        // Requests page mPage with the current selections, the same path a filter or recommend
        // change uses after resetting mPage.
        getItemsData();
    }

    //获取项目列表
    private void getItemsData() {
        // City ids become park, field ids become tab and stage ids become type; e.g. selected city
        // ids 3 and 7 give "3,7", and nothing selected gives an empty string.
        StringBuffer park = new StringBuffer();
        StringBuffer tab = new StringBuffer();
        StringBuffer recommend = new StringBuffer();
        StringBuffer type = new StringBuffer();
        for (int i = 0; i < mCityList.size(); i++) {
            TabBean.TabsBean bean = mCityList.get(i);
            if (bean.isSelect()) {
                park.append(bean.getTab_id()).append(",");
            }
        }
        // Drops the separator left after the last id.
        if (park.length() > 0 && park.toString().endsWith(",")) {
            park.deleteCharAt(park.length() - 1);
        }

        for (int i = 0; i < mFieldList.size(); i++) {
            TabBean.TabsBean bean = mFieldList.get(i);
            if (bean.isSelect()) {
                tab.append(bean.getTab_id()).append(",");
            }
        }
        if (tab.length() > 0 && tab.toString().endsWith(",")) {
            tab.deleteCharAt(tab.length() - 1);
        }

        for (int i = 0; i < mRecommendList.size(); i++) {
            TabBean.TabsBean bean = mRecommendList.get(i);
            if (bean.isSelect()) {
                // No separator, since at most one recommend tab is selected.
                recommend.append(bean.getTab_id());
            }
        }

        // Fallback id for when no recommend tab is selected, as on the very first load before
        // getTabData has answered.
        if (recommend.length() == 0) {
            recommend.append("recommend_1");
        }


        for (int i = 0; i < mStageList.size(); i++) {
            TabBean.TabsBean bean = mStageList.get(i);
            if (bean.isSelect()) {
                type.append(bean.getTab_id()).append(",");
            }
        }
        if (type.length() > 0 && type.toString().endsWith(",")) {
            type.deleteCharAt(type.length() - 1);
        }


        // A pending load-more is dropped, so its page cannot land after mPage was reset to 1.
        if (mItemsSubscriber != null) mItemsSubscriber.unsubscribe();
        // The subscriber is stored as it is passed so the next call can cancel it.
        mPresenter.getProjectList(mItemsSubscriber = new CommentSubscriber<InvestProjectListBean>(mContext) {
            @Override
            public void onError(Throwable e) {
                // A failure shows the retry view and turns off load-more with a blank footer;
                // exceptions from the base handling are caught so these list updates still run.
                try {
                    super.onError(e);
                    showRetryView();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mListView.setFooterHintText("");
                mListView.setPullLoadEnable(false);
            }

            @Override
            public void onNext(InvestProjectListBean listBean) {
                mProjectList = listBean;
                processData(listBean);
            }

            @Override
            public void onAfter() {
                // Ends both the pull-refresh and load-more indicators; the end footer text is set
                // again when the latest known response has next 0.
                try {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    if (mProjectList.getNext() == 0) {
                        mListView.setFooterHintText("---------没有更多项目啦---------");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, park.toString(), tab.toString(), recommend.toString(), type.toString(), "" + mPage);
    }

    // 网络设置bannerview的数据
    private void setBannerData() {
        mPresenter.getInvestBanner(new CommentSubscriber<BannerDataBean>(mContext) {
            @Override
            public void onError(Throwable e) {
                // Any banner failure leaves the banner hidden; exceptions here are only printed.
                try {
                    super.onError(e);
                    e.printStackTrace();
                    mBannerView.setVisibility(View.GONE);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }


            @Override
            public void onNext(BannerDataBean bean) {
                // Slides are loaded but the banner stays hidden; the scroll listener makes it
                // visible once it has children. An empty or missing list keeps it hidden.
                if (bean.banner != null && bean.banner.size() > 0) {
                    mBannerView.refreshUI(bean.banner);
                    mBannerView.hideTitle();
                } else {
                    mBannerView.setVisibility(View.GONE);
                }
            }
        }, "stock", "201");
    }

    // 往列表里面添加headerview
    private void addBannerView() {
        // initNet calls this on every refresh; the header and list listeners are set up only while
        // the list reports at most one header view.
        if (mListView.getHeaderViewsCount() <= 1) {
            mListView.addHeaderView(mHeadView);
            mListView.setRefreshTime();
            mListView.setPullLoadEnable(true);//写上才能加载更多
            mListView.setPullRefreshEnable(true);
            mListView.setDividerHeight(0);
            mListView.setFooterHintText("");
            mListView.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    // Offline, a refresh only shows a toast and stops the spinner, leaving the
                    // current rows in place.
                    if (!NetUtils.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        mListView.stopRefresh();
                        return;
                    }
                    // A refresh reloads everything: banner, first page and tab lists.
                    initNet();
                }

                @Override
                public void onLoadMore() {
                    loadMore();
                }
            });
        }
    }


    /**
     * 设置listview 的数据
     */
    private void setItemData(BaseAdapterHelper helper, final InvestProjectListBean.ProjectBean item) {
        // The placeholder image shows while the cover loads or when it cannot be shown.
        helper.setImageUrl(R.id.invest_item_iv_img, item.getCover_url(), R.drawable.small_noimg);
        helper.setText(R.id.invest_item_tv_title, item.getTitle());
        helper.setText(R.id.invest_item_tv_desc, item.getBrief());
        helper.setText(R.id.invest_item_tv_class, item.getSplice());
        // The click listener is set on each bind, so a recycled row opens the project it currently
        // shows.
        helper.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InvestDetailActivity.class);
                intent.putExtra("project_id", item.getProject_id());
                mContext.startActivity(intent);
            }
        });

    }


    /**
     * Grid adapter for tab beans that shows selected tabs with the pressed background; it keeps
     * the list it was given, so edits to that list's beans show after notifyDataSetChanged.
     */
    private class MyAdapter extends ArrayAdapter<TabBean.TabsBean> {
        private final int mLayoutResourceId;
        private final List<TabBean.TabsBean> mGridDatas;

        public MyAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<TabBean.TabsBean> objects) {
            super(context, resource, objects);
            mLayoutResourceId = resource;
            mGridDatas = objects;
        }

        @Override
        public
        @NonNull
        View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder viewHolder;
            // New cells get a ViewHolder stored as the tag; recycled cells reuse theirs instead of
            // looking the views up again.
            if (convertView == null) {
                convertView = View.inflate(mContext, mLayoutResourceId, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.gridview_tab_tv);
                viewHolder.tv_small = (TextView) convertView.findViewById(R.id.gridview_tab_tv_small);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            TabBean.TabsBean item = mGridDatas.get(position);
            // Names longer than 5 characters go into the small-text view, e.g. a 6-character name
            // shows in tv_small and hides tv; both branches set both visibilities because a
            // recycled cell may come from the other case.
            if (item.getTab_name().length() > 5) {
                viewHolder.tv_small.setText(item.getTab_name());
                viewHolder.tv_small.setVisibility(View.VISIBLE);
                viewHolder.tv.setVisibility(View.GONE);
                if (item.isSelect()) {
                    viewHolder.tv_small.setBackgroundResource(R.drawable.tab_bg_press);
                    viewHolder.tv_small.setTextColor(Color.parseColor("#df3031"));
                } else {
                    viewHolder.tv_small.setBackgroundResource(R.drawable.tab_bg_nomal);
                    viewHolder.tv_small.setTextColor(Color.parseColor("#666666"));
                }
            } else {
                viewHolder.tv.setText(item.getTab_name());
                viewHolder.tv.setVisibility(View.VISIBLE);
                viewHolder.tv_small.setVisibility(View.GONE);
                if (item.isSelect()) {
                    viewHolder.tv.setBackgroundResource(R.drawable.tab_bg_press);
                    viewHolder.tv.setTextColor(Color.parseColor("#df3031"));
                } else {
                    viewHolder.tv.setBackgroundResource(R.drawable.tab_bg_nomal);
                    viewHolder.tv.setTextColor(Color.parseColor("#666666"));
                }
            }

            return convertView;
        }


        private class ViewHolder {
            TextView tv;
            TextView tv_small;
        }
    }

    @Override
    public void OnRetry() {
        // Retry reruns the whole initNet sequence, not just the failed request.
        initNet();
    }

    /**
     * Assigned in initViews from the layout, not bound by ButterKnife.
     */
    XListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds mInvestRlContentContainer after the base class has run.
        ButterKnife.bind(this);
    }

}
