/*
 * Drives the project list of the investment section inside a layout owned by a host activity. It
 * fetches a banner, filter tabs and pages of projects through the presenter and shows them in a
 * pull-to-refresh list whose header holds the banner and two tab buttons. The recommend and filter
 * buttons exist twice: once in the list header, and once in a pinned copy that the scroll listener
 * shows when the header scrolls out of view. Both copies share one click handler and one look.
 * Selections live as flags on the tab beans in four lists; the popups edit those flags and
 * getItemsData turns them into request parameters, while mPage carries paging from one request to
 * the next.
 */
package com.calvilor.ingdannews.ui.fragment.invest_financing;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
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

import butterknife.ButterKnife;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.model.net.BannerDataBean;
import com.calvilor.ingdannews.model.net.InvestProjectListBean;
import com.calvilor.ingdannews.model.net.TabBean;
import com.calvilor.ingdannews.presenter.activity.InvestFinancingPresenter;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.ui.activity.InvestDetailActivity;
import com.calvilor.ingdannews.ui.adapter.listview.BaseAdapterHelper;
import com.calvilor.ingdannews.ui.adapter.listview.QuickAdapter;
import com.calvilor.ingdannews.ui.view.BannerView;
import com.calvilor.ingdannews.ui.view.ErrorView;
import com.calvilor.ingdannews.ui.view.xlistview.XListView;
import com.calvilor.ingdannews.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Not a view itself: it wraps views found in rootView and is the click, item-click, retry and
 * popup-dismiss listener for all of them, telling sources apart by view id or by which popup is
 * showing.
 */
public class InvestProjectsList implements View.OnClickListener, ErrorView.OnRetryListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    ////////////中间变量////////////

    private int mPage = 1;
    /**
     * The select flags on these beans are the filter state itself: getItemsData reads them to
     * build the request and the popup adapters draw them.
     */
    private List<TabBean.TabsBean> mRecommendList = new ArrayList<>();   //推荐tab列表
    private List<TabBean.TabsBean> mFieldList = new ArrayList<>();   //领域tab列表
    private List<TabBean.TabsBean> mStageList = new ArrayList<>();   //阶段tab列表
    private List<TabBean.TabsBean> mCityList = new ArrayList<>();   //城市tab列表
    private TabBean mTabBean; //所有的tab列表
    /**
     * Holds the latest project response for onAfter to check; it is created empty up front so it
     * is non-null before any response arrives.
     */
    private InvestProjectListBean mProjectList = new InvestProjectListBean(); //项目列表
    /**
     * Adapters of the filter popup's three grids; they stay null until the filter popup is first
     * shown, which is why resetTab checks them.
     */
    private MyAdapter mField_adapter;
    private MyAdapter mStage_adapter;
    private MyAdapter mCity_adapter;

    ////////////View////////////
    private final View mRootView;
    private final Activity mContext;
    /**
     * Each popup is rebuilt on every show; these keep the latest one so clicks can test isShowing
     * and dismiss it.
     */
    private PopupWindow mRecommend_window;
    private PopupWindow mFilter_window;

    private View mHeadView;  //列表的头布局view
    private RelativeLayout mProjects_recommend;//推荐
    private RelativeLayout mProjects_filter;//筛选
    private TextView mTv_recommend;//推荐Tv
    private ImageView mIv_recommend;//推荐iv
    private TextView mTv_filter;//筛选Tv
    private ImageView mIv_filter;//筛选iv
    private BannerView mBannerView;//TOP banner图
    private View mInvest_projects_line;
    private LinearLayout mFixed_head;//滚动后的固定头布局
    private RelativeLayout mFixed_head_recommend;//推荐
    private TextView mFixed_head_tv_recommend;//推荐tv
    private ImageView mFixed_head_iv_recommend;//推荐iv
    private RelativeLayout mFixed_head_filter;//筛选
    private TextView mFixed_head_tv_filter;//筛选tv
    private ImageView mFixed_head_iv_filter;//筛选iv
    private final XListView mListView;
    private final RelativeLayout mInvestRlContentContainer;
    private InvestFinancingPresenter mPresenter;
    private ErrorView mErrorView;

    /**
     * Views are looked up before initData, initEvent and initNet run, because those steps attach
     * listeners to the views and fill them; the pinned header starts hidden and only the scroll
     * listener or onDismiss path changes that.
     */
    public InvestProjectsList(Activity context, View rootView) {
        mContext = context;
        mRootView = rootView;
        mErrorView = new ErrorView(mContext);
        mPresenter = new InvestFinancingPresenter();
        mFixed_head = (LinearLayout) mRootView.findViewById(R.id.listview_fixed_head);
        mFixed_head.setVisibility(View.GONE);
        mFixed_head_recommend = (RelativeLayout) ButterKnife.findById(mFixed_head, R.id.fixed_head_recommend);
        mFixed_head_tv_recommend = (TextView) ButterKnife.findById(mFixed_head, R.id.fixed_head_tv_recommend);
        mFixed_head_iv_recommend = (ImageView) ButterKnife.findById(mFixed_head, R.id.fixed_head_iv_recommend);

        mFixed_head_filter = (RelativeLayout) ButterKnife.findById(mFixed_head, R.id.fixed_head_filter);
        mFixed_head_tv_filter = (TextView) ButterKnife.findById(mFixed_head, R.id.fixed_head_tv_filter);
        mFixed_head_iv_filter = (ImageView) ButterKnife.findById(mFixed_head, R.id.fixed_head_iv_filter);

        mListView = (XListView) mRootView.findViewById(R.id.invest_listview);
        mInvestRlContentContainer = (RelativeLayout) mRootView.findViewById(R.id.invest_rl_contentContainer);

        mHeadView = View.inflate(mContext, R.layout.invest_list_headview, null);
        mBannerView = (BannerView) mHeadView.findViewById(R.id.invest_projects_bannerview);
        mProjects_recommend = (RelativeLayout) mHeadView.findViewById(R.id.invest_projects_recommend);
        mProjects_filter = (RelativeLayout) mHeadView.findViewById(R.id.invest_projects_filter);
        mTv_recommend = (TextView) mHeadView.findViewById(R.id.invest_projects_tv_recommend);
        mIv_recommend = (ImageView) mHeadView.findViewById(R.id.invest_projects_recommend_iv);
        mTv_filter = (TextView) mHeadView.findViewById(R.id.invest_projects_tv_filter);
        mIv_filter = (ImageView) mHeadView.findViewById(R.id.invest_projects_filter_iv);
        mInvest_projects_line = mHeadView.findViewById(R.id.invest_projects_line);

        //banner高度设为屏幕宽度的一半
        Point point = new Point();
        mContext.getWindowManager().getDefaultDisplay().getSize(point);
        // With a display 1080 pixels wide, the banner gets a height of 540.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, point.x / 2);
        mBannerView.setLayoutParams(params);

        // The banner starts hidden; the scroll listener reveals it once the header is pulled more
        // than 50 pixels down and the banner has child views.
        mBannerView.setVisibility(View.GONE);
        initData();
        initEvent();
        initNet();
    }

    private void initData() {
        setListViewScrollEvent();
    }

    /**
     * Decides from the header's position whether the banner and the pinned tab row are shown. The
     * show methods remove this listener while a popup is open, and onDismiss installs a fresh one.
     */
    private void setListViewScrollEvent() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Without a banner, the header's top edge alone tells whether the tab row has
                // scrolled off: at or above 0 it has, so the pinned copy appears, and below 0 it
                // is hidden again.
                if (mBannerView.getVisibility() == View.GONE) {
                    int top = mHeadView.getTop();
                    // Pulling the list down so the header sits more than 50 pixels lower brings
                    // the banner back, but only if refreshUI has given it children.
                    if (top > 50 && mBannerView.getChildCount() > 0) {
                        mBannerView.setVisibility(View.VISIBLE);
                    } else if (top <= 0 && mFixed_head.getVisibility() == View.GONE) {
                        mFixed_head.setVisibility(View.VISIBLE);
                    } else if (top > 0 && mFixed_head.getVisibility() == View.VISIBLE) {
                        mFixed_head.setVisibility(View.GONE);
                    }
                } else {
                    int top = mHeadView.getTop();
                    int height = mBannerView.getHeight();
                    // With the banner shown, the tab row sits below it, so top plus banner height
                    // is where the tab row starts. Example: top -600 and height 540 give -60, so
                    // the row is off screen and the pinned copy is shown.
                    int scrollY = top + height;
                    if (scrollY > 0 && mFixed_head.getVisibility() == View.VISIBLE) {
                        // While the tab row is still on screen, the pinned copy is hidden only if
                        // the first visible row is not a project item; the last branch shows it
                        // again when a project item is first.
                        if (!(mListView.getAdapter().getItem(firstVisibleItem) instanceof InvestProjectListBean.ProjectBean)) {
                            mFixed_head.setVisibility(View.GONE);
                        }
                    } else if (scrollY <= 0 && mFixed_head.getVisibility() == View.GONE) {
                        mFixed_head.setVisibility(View.VISIBLE);
                    } else if (scrollY > 0 && mFixed_head.getVisibility() == View.GONE) {
                        if (mListView.getAdapter().getItem(firstVisibleItem) instanceof InvestProjectListBean.ProjectBean) {
                            mFixed_head.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Header and pinned buttons share this object as listener, so both copies act the same in
     * onClick.
     */
    private void initEvent() {
        mProjects_recommend.setOnClickListener(this);
        mProjects_filter.setOnClickListener(this);
        mFixed_head_recommend.setOnClickListener(this);
        mFixed_head_filter.setOnClickListener(this);
    }

    private void initNet() {
        mPage = 1; //页码复位
        // A refresh returns to the first recommend tab (as getTabData does), so page 1 is asked
        // for with that tab too.
        for (int i = 0; i < mRecommendList.size(); i++) {
            mRecommendList.get(i).setSelect(i == 0);
        }
        // addBannerView attaches the header and the refresh listener first; then the banner, page
        // 1 of projects and the tab lists are requested as separate calls, each handled in its own
        // subscriber.
        addBannerView();
        setBannerData();
        loadMore();
        getTabData();
    }

    /**
     * Replaces the tab lists with the server's. The recommend list starts on its first tab, while
     * the field, stage and city lists keep the selections the user made, matched by tab id, so a
     * refresh does not clear the filter.
     */
    private void getTabData() {
        mPresenter.getInvestmentTabList(new CommentSubscriber<TabBean>(mContext) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(TabBean tabBean) {
                mTabBean = tabBean;
                TabBean.ClassBean classX = tabBean.getClassX();

                TabBean.ClassBean.RecommendBean recommend = classX.getRecommend();
                mTv_recommend.setText(recommend.getTab_name());
                mFixed_head_tv_recommend.setText(recommend.getTab_name());
                // The server's list replaces the old one outright and its first tab is marked
                // selected, so the list must not be empty.
                mRecommendList = recommend.getTabs();
                mRecommendList.get(0).setSelect(true);

                TabBean.ClassBean.FieldBean fieldBean = classX.getField();
                // While the list is still empty, as on the first load, the new list is simply
                // taken over; otherwise every new tab copies the flag of the old tab with the same
                // id. Example: if old tab x was selected and the new list still has x, the new x
                // comes back selected; tabs the server dropped go away with their flags.
                if (mFieldList.size() > 0) {
                    List<TabBean.TabsBean> tabsBean = fieldBean.getTabs();
                    for (int i = 0; i < tabsBean.size(); i++) {
                        TabBean.TabsBean newData = tabsBean.get(i);
                        for (int j = 0; j < mFieldList.size(); j++) {
                            TabBean.TabsBean oldData = mFieldList.get(j);
                            if (TextUtils.equals(newData.getTab_id(),oldData.getTab_id())) {
                                newData.setSelect(oldData.isSelect());
                            }
                        }
                    }
                    mFieldList = tabsBean;
                } else {
                    mFieldList = fieldBean.getTabs();
                }

                TabBean.ClassBean.StageBean stageBean = classX.getStage();
                // Same merge by tab id as the field list.
                if (mStageList.size() > 0) {
                    List<TabBean.TabsBean> tabsBean = stageBean.getTabs();
                    for (int i = 0; i < tabsBean.size(); i++) {
                        TabBean.TabsBean newData = tabsBean.get(i);
                        for (int j = 0; j < mStageList.size(); j++) {
                            TabBean.TabsBean oldData = mStageList.get(j);
                            if (TextUtils.equals(newData.getTab_id(),oldData.getTab_id())) {
                                newData.setSelect(oldData.isSelect());
                            }
                        }
                    }
                    mStageList = tabsBean;
                } else {
                    mStageList = stageBean.getTabs();
                }

                TabBean.ClassBean.CityBean cityBean = classX.getCity();
                // Same merge by tab id as the field list.
                if (mCityList.size() > 0) {
                    List<TabBean.TabsBean> tabsBean = cityBean.getTabs();
                    for (int i = 0; i < tabsBean.size(); i++) {
                        TabBean.TabsBean newData = tabsBean.get(i);
                        for (int j = 0; j < mCityList.size(); j++) {
                            TabBean.TabsBean oldData = mCityList.get(j);
                            if (TextUtils.equals(newData.getTab_id(),oldData.getTab_id())) {
                                newData.setSelect(oldData.isSelect());
                            }
                        }
                    }
                    mCityList = tabsBean;
                } else {
                    mCityList = cityBean.getTabs();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab button toggles its own popup: a click while it is open just closes it;
        // otherwise the other popup is closed first, so these paths leave at most one popup open.
        switch (v.getId()) {
            case R.id.invest_projects_recommend:
            case R.id.fixed_head_recommend:
                if (mRecommend_window != null && mRecommend_window.isShowing()) {
                    mRecommend_window.dismiss();
                    break;
                }
                if (mFilter_window != null && mFilter_window.isShowing()) {
                    mFilter_window.dismiss();
                }
                showRecommendPopup();
                break;
            case R.id.invest_projects_filter:
            case R.id.fixed_head_filter:
                if (mFilter_window != null && mFilter_window.isShowing()) {
                    mFilter_window.dismiss();
                    break;
                }
                if (mRecommend_window != null && mRecommend_window.isShowing()) {
                    mRecommend_window.dismiss();
                }
                showFilterPopup();
                break;
            case R.id.invest_filter_reset:
                // Reset only clears the flags on screen; no request is made until confirm is
                // pressed.
                resetTab();
                break;
            case R.id.invest_filter_confirm:
                // A new filter starts again from page 1, so processData clears the old rows before
                // adding the result; the dismiss that follows runs onDismiss to restore the
                // buttons and scrolling.
                mPage = 1;
                getItemsData();
                mFilter_window.dismiss();
                break;
        }
    }

    private void resetTab() {
        // Skipped until the filter popup has been built, since the adapters are needed to redraw
        // the cleared grids.
        if (mField_adapter == null || mStage_adapter == null || mCity_adapter == null) {
            return;
        }
        for (int i = 0; i < mFieldList.size(); i++) {
            mFieldList.get(i).setSelect(false);
        }
        for (int i = 0; i < mStageList.size(); i++) {
            mStageList.get(i).setSelect(false);
        }
        for (int i = 0; i < mCityList.size(); i++) {
            mCityList.get(i).setSelect(false);
        }
        mField_adapter.notifyDataSetChanged();
        mStage_adapter.notifyDataSetChanged();
        mCity_adapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss() {
        if (mRecommend_window != null) {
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
        mListView.setCanScroll(true);
        setListViewScrollEvent();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mRecommend_window != null && mRecommend_window.isShowing()) {
            // Recommend is single choice: the tapped tab is selected, every other one cleared, and
            // the choice takes effect at once with a fresh page 1.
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
            mPage = 1;
            getItemsData();
        } else if (mFilter_window != null && mFilter_window.isShowing()) {
            // Filter tabs are multiple choice and only toggle here; nothing is requested until
            // confirm.
            switch (parent.getId()) {
                case R.id.invest_field_gridview:
                    TabBean.TabsBean bean = mFieldList.get(position);
                    bean.setSelect(!bean.isSelect());
                    mField_adapter.notifyDataSetChanged();
                    break;
                case R.id.invest_stage_gridview:
                    TabBean.TabsBean bean1 = mStageList.get(position);
                    bean1.setSelect(bean1.isSelect() ? false : true);
                    mStage_adapter.notifyDataSetChanged();
                    break;
                case R.id.invest_city_gridview:
                    TabBean.TabsBean bean2 = mCityList.get(position);
                    bean2.setSelect(bean2.isSelect() ? false : true);
                    mCity_adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Scrolls the list to the top, locks it and removes the scroll listener so the banner and
     * pinned header stay as they are while the popup is open. Each call inflates a new popup and
     * new adapters over the same tab lists, so taps change the very beans that getItemsData later
     * reads.
     */
    private void showFilterPopup() {
        mBannerView.setVisibility(View.GONE);
        mListView.smoothScrollToPosition(0);
        mListView.setCanScroll(false);
        mListView.setOnScrollListener(null);
        mIv_filter.setImageResource(R.drawable.unfolded_red);
        mTv_filter.setTextColor(Color.parseColor("#df3031"));
        mFixed_head_iv_filter.setImageResource(R.drawable.unfolded_red);
        mFixed_head_tv_filter.setTextColor(Color.parseColor("#df3031"));
        View view = LayoutInflater.from(mContext).inflate(R.layout.projects_filter_popup, null);
        mFilter_window = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        GridView field_gridview = (GridView) view.findViewById(R.id.invest_field_gridview);
        GridView stage_gridview = (GridView) view.findViewById(R.id.invest_stage_gridview);
        GridView city_gridview = (GridView) view.findViewById(R.id.invest_city_gridview);
        TextView filter_reset = (TextView) view.findViewById(R.id.invest_filter_reset);
        TextView filter_confirm = (TextView) view.findViewById(R.id.invest_filter_confirm);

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

        // On API level 24 the popup is placed at an absolute y offset: the filter row's measured
        // height plus the title bar height held by InvestFinancingFragment. On other levels it
        // drops down right under the header's line view.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {//Android 7.0上单独计算弹窗位置
            int height = mProjects_filter.getMeasuredHeight() + InvestFinancingFragment.mTitlebarHeight;
            mFilter_window.showAtLocation(mInvest_projects_line, Gravity.NO_GRAVITY, 0, height);
        } else {
            mFilter_window.showAsDropDown(mInvest_projects_line, 0, 0);
        }
        // Set after the popup is shown; the dismiss listener is what brings the buttons and the
        // list back to normal.
        mFilter_window.setFocusable(false);
        mFilter_window.setClippingEnabled(true);
        mFilter_window.setOnDismissListener(this);
    }

    /**
     * Same preparation as the filter popup. The grid's adapter wraps mRecommendList as it is at
     * this moment, and a tap on the layout's projects_recommend_view closes the popup.
     */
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
        mRecommend_window = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        GridView gridview = (GridView) view.findViewById(R.id.projects_recommend_gridview);
        View v = view.findViewById(R.id.projects_recommend_view);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecommend_window.dismiss();
            }
        });
        gridview.setAdapter(new MyAdapter(mContext, R.layout.projects_gridview_tab, mRecommendList));
        gridview.setOnItemClickListener(this);
        // Same placement rule as the filter popup.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {//Android 7.0上单独计算弹窗位置
            int height = mProjects_filter.getMeasuredHeight() + InvestFinancingFragment.mTitlebarHeight;
            mRecommend_window.showAtLocation(mInvest_projects_line, Gravity.NO_GRAVITY, 0, height);
        } else {
            mRecommend_window.showAsDropDown(mInvest_projects_line, 0, 0);
        }
        mRecommend_window.setFocusable(false);
        mRecommend_window.setClippingEnabled(true);
        mRecommend_window.setOnDismissListener(this);
    }

    /**
     * Created when the first page arrives and kept for the life of this object; later pages and
     * refreshes go through clear and addAll.
     */
    private QuickAdapter mAdapter;

    /**
     * A null response changes nothing. For page 1 the rows are cleared first, so a refresh or new
     * filter replaces the list, and other pages append. mPage moves on after every page: receiving
     * page 1 sets it to 2, so the next pull-up asks for page 2.
     */
    private void processData(InvestProjectListBean listBean) {
        if (listBean != null) {
            if (mAdapter == null) {
                mAdapter = new QuickAdapter<InvestProjectListBean.ProjectBean>(mContext, R.layout.invest_item_layout, listBean.getProject()) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, InvestProjectListBean.ProjectBean item) {
                        setItemData(helper, item);
                    }
                };
                mListView.setAdapter(mAdapter);
            }
            if (mPage == 1) {
                mAdapter.clear();
            }
            mPage++;
            mAdapter.addAll(listBean.getProject());
            // A next value of 1 keeps pull-up loading on; any other value turns it off and shows
            // the end-of-list footer.
            if (1 == listBean.getNext()) {
                mListView.setPullLoadEnable(true);
            } else {
                mListView.setPullLoadEnable(false);
                mListView.setFooterHintText("---------没有更多项目啦---------");
            }
        }
    }

    private void loadMore() {
        getItemsData();
    }

    /**
     * Builds the request from the selection flags: city, field and stage ids are joined with
     * commas, while recommend ids are appended with no separator, which works because recommend is
     * single choice. Example: selected city ids a and c give a,c; with nothing selected the string
     * is empty.
     */
    private void getItemsData() {
        StringBuffer city = new StringBuffer();
        StringBuffer field = new StringBuffer();
        StringBuffer recommend = new StringBuffer();
        StringBuffer stage = new StringBuffer();
        for (int i = 0; i < mCityList.size(); i++) {
            TabBean.TabsBean bean = mCityList.get(i);
            if (bean.isSelect()) {
                city.append(bean.getTab_id()).append(",");
            }
        }
        // Drops the trailing comma the loop leaves after the last id.
        if (city.length() > 0 && city.toString().endsWith(",")) {
            city.deleteCharAt(city.length() - 1);
        }
        for (int i = 0; i < mFieldList.size(); i++) {
            TabBean.TabsBean bean = mFieldList.get(i);
            if (bean.isSelect()) {
                field.append(bean.getTab_id()).append(",");
            }
        }
        if (field.length() > 0 && field.toString().endsWith(",")) {
            field.deleteCharAt(field.length() - 1);
        }
        for (int i = 0; i < mRecommendList.size(); i++) {
            TabBean.TabsBean bean = mRecommendList.get(i);
            if (bean.isSelect()) {
                recommend.append(bean.getTab_id());
            }
        }
        // With no recommend tab selected, as before the tab lists have arrived, the fixed id
        // recommend_1 is sent.
        if (recommend.length() == 0) {
            recommend.append("recommend_1");
        }
        for (int i = 0; i < mStageList.size(); i++) {
            TabBean.TabsBean bean = mStageList.get(i);
            if (bean.isSelect()) {
                stage.append(bean.getTab_id()).append(",");
            }
        }
        if (stage.length() > 0 && stage.toString().endsWith(",")) {
            stage.deleteCharAt(stage.length() - 1);
        }
        // The page sent is mPage as it is now; only processData advances it, on success, so a
        // failed page is asked for again by the next load.
        mPresenter.getProjectList(new CommentSubscriber<InvestProjectListBean>(mContext) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                try {
                    // Wrapped so that a failure while showing the error view is only logged and
                    // the footer and load-more state below are still reset.
                    mErrorView.show(mInvestRlContentContainer, InvestProjectsList.this);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mListView.setFooterHintText("");
                mListView.setPullLoadEnable(false);
            }

            @Override
            public void onNext(InvestProjectListBean listBean) {
                // Success hides any error view left from an earlier failure.
                mErrorView.hide();
                mProjectList = listBean;
                processData(listBean);
            }

            @Override
            public void onAfter() {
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
        }, city.toString(), field.toString(), recommend.toString(), stage.toString(), mPage + "");
    }

    private void setBannerData() {
        // Fetches banner items with two fixed arguments. Even on success the banner is not made
        // visible here: refreshUI only fills it, and the scroll listener shows it later.
        mPresenter.getInvestBanner(new CommentSubscriber<BannerDataBean>(mContext) {
            @Override
            public void onError(Throwable e) {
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
                // A missing or empty list keeps the banner hidden.
                if (bean.banner != null && bean.banner.size() > 0) {
                    mBannerView.refreshUI(bean.banner);
                    mBannerView.hideTitle();
                } else {
                    mBannerView.setVisibility(View.GONE);
                }
            }
        }, "stock", "201");
    }

    private void addBannerView() {
        // Guards against adding the header again when initNet reruns on refresh or retry: it is
        // added only while the list has at most one header.
        if (mListView.getHeaderViewsCount() <= 1) {
            mListView.addHeaderView(mHeadView);
            mListView.setRefreshTime();
            mListView.setPullLoadEnable(true);
            mListView.setPullRefreshEnable(true);
            mListView.setDividerHeight(0);
            mListView.setFooterHintText("");
            mListView.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    //检测网络 判断刷新
                    if (!NetUtils.isNetworkAvailable(mContext)) {
                        // Offline, the refresh indicator is stopped at once and nothing is
                        // reloaded.
                        Toast.makeText(mContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        mListView.stopRefresh();
                    } else {
                        // Online, a refresh reruns the whole load: page 1, the banner and the tab
                        // lists.
                        initNet();
                    }
                }

                @Override
                public void onLoadMore() {
                    loadMore();
                }
            });
        }
    }

    @Override
    public void OnRetry() {
        initNet();
    }

    /**
     * Grid adapter for tab beans, used by both popups; it shows each tab's name and colors it by
     * its select flag.
     */
    private class MyAdapter extends ArrayAdapter<TabBean.TabsBean> {

        /**
         * Kept so getView reads the exact list passed in, whose beans the click handlers flip.
         */
        private final List<TabBean.TabsBean> mGridDatas;
        @LayoutRes
        private final int mLayoutResourceId;

        public MyAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<TabBean.TabsBean> objects) {
            super(context, resource, objects);
            mLayoutResourceId = resource;
            mGridDatas = objects;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            // Holder pattern: the two text views are looked up once per inflated cell and reused
            // when the grid recycles that cell.
            if (convertView == null) {
                convertView = View.inflate(mContext, mLayoutResourceId, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.gridview_tab_tv);
                holder.tv_small = (TextView) convertView.findViewById(R.id.gridview_tab_tv_small);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TabBean.TabsBean item = mGridDatas.get(position);
            // Names longer than five characters go in the smaller text view; a six-character name,
            // for example, shows in tv_small and hides tv. Both views are set every time because a
            // recycled cell may have used the other one.
            if (item.getTab_name().length() > 5) {
                holder.tv_small.setText(item.getTab_name());
                holder.tv_small.setVisibility(View.VISIBLE);
                holder.tv.setVisibility(View.GONE);
                if (item.isSelect()) {
                    holder.tv_small.setBackgroundResource(R.drawable.tab_bg_press);
                    holder.tv_small.setTextColor(Color.parseColor("#df3031"));
                } else {
                    holder.tv_small.setBackgroundResource(R.drawable.tab_bg_nomal);
                    holder.tv_small.setTextColor(Color.parseColor("#666666"));
                }
            } else {
                holder.tv.setText(item.getTab_name());
                holder.tv.setVisibility(View.VISIBLE);
                holder.tv_small.setVisibility(View.GONE);
                if (item.isSelect()) {
                    holder.tv.setBackgroundResource(R.drawable.tab_bg_press);
                    holder.tv.setTextColor(Color.parseColor("#df3031"));
                } else {
                    holder.tv.setBackgroundResource(R.drawable.tab_bg_nomal);
                    holder.tv.setTextColor(Color.parseColor("#666666"));
                }
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tv;
            TextView tv_small;
        }
    }

    /**
     * Fills one project row and binds a click that opens InvestDetailActivity with the project's
     * id under the project_id extra; the image falls back to small_noimg.
     */
    private void setItemData(BaseAdapterHelper helper, final InvestProjectListBean.ProjectBean item) {
        helper.setImageUrl(R.id.invest_item_iv_img, item.getCover_url(), R.drawable.small_noimg);
        helper.setText(R.id.invest_item_tv_title, item.getTitle());
        helper.setText(R.id.invest_item_tv_desc, item.getBrief());
        helper.setText(R.id.invest_item_tv_class, item.getSplice());
        helper.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InvestDetailActivity.class);
                intent.putExtra("project_id", item.getProject_id());
                mContext.startActivity(intent);
            }
        });
    }
}
