/*
 * Shows a logged-in user's saved items as a paged, pull-to-refresh list in one of two modes,
 * picked by the "title" argument: news articles when it equals "资讯收藏", otherwise invest projects.
 * getInstance puts title and id into the arguments. initViews reads them, builds both presenters,
 * sets up the XListView and attaches the adapter for the chosen mode. A pull-down goes through
 * initNet, which resets the paging state, and a pull-up calls loadMore directly; both end in
 * getNewsItemsData, which requests the current page. Results go to processData or
 * processProjectData, which add rows and advance page, while onAfter reads next to decide whether
 * more pages may be pulled.
 */
package com.calvilor.ingdannews.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.gyf.barlibrary.ImmersionBar;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.model.net.InvestCollectionListBean;
import com.calvilor.ingdannews.model.net.NewsItemsBean;
import com.calvilor.ingdannews.presenter.activity.InvestFinancingPresenter;
import com.calvilor.ingdannews.presenter.activity.NewsDetailsPresenter;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.ui.activity.AudioSharingActivity;
import com.calvilor.ingdannews.ui.activity.InvestDetailActivity;
import com.calvilor.ingdannews.ui.activity.NewsActivity;
import com.calvilor.ingdannews.ui.adapter.listview.BaseAdapterHelper;
import com.calvilor.ingdannews.ui.adapter.listview.MultiItemTypeSupport;
import com.calvilor.ingdannews.ui.adapter.listview.QuickAdapter;
import com.calvilor.ingdannews.ui.base.BaseFragment;
import com.calvilor.ingdannews.ui.view.xlistview.XListView;
import com.calvilor.ingdannews.utils.CalculationDateUtil;
import com.calvilor.ingdannews.utils.NetUtils;
import com.calvilor.ingdannews.utils.SPUtils;
import com.calvilor.ingdannews.utils.StringUtils;
import com.calvilor.ingdannews.ui.view.MyToast;

import java.util.Date;
import java.util.List;

/**收藏
 */

public class CollectionItemFragment extends BaseFragment {

	/**
	 * The list exposes both a pull-down refresh and a pull-up load-more gesture; both are routed
	 * into the listener set in initViews.
	 */
	private XListView mListView;
    private String mClass_Id;
    /**
     * Number of the next page to request, kept as text; it starts at "1", goes back to "1" in
     * initNet, and grows by one only after a page that returned rows.
     */
    private String page = "1";
    /**
     * Text of the server's "more pages" flag from the last non-empty response; onAfter re-enables
     * pull-up loading only when it is exactly "1".
     */
    private String next = "0";
    private String user_token;
    /**
     * Created only in news mode, so it stays null when the fragment shows projects; only news-mode
     * paths touch it.
     */
    private QuickAdapter<NewsItemsBean.ArticleBean> mNewsAdapter;
    private NewsDetailsPresenter newsPresenter;
    private String mTitle;
    /**
     * Empty-state view; shown when no token is stored or the first page returns nothing, hidden at
     * the start of every response.
     */
    private View mMRlEmpty;
    /**
     * Created only in project mode; all project-mode paths use it and never mNewsAdapter.
     */
    private QuickAdapter<InvestCollectionListBean.ProjectBean> mProjectAdapter;
    private List<InvestCollectionListBean.ProjectBean> mProjectData;
    private InvestFinancingPresenter projectPresenter;

    /**
     * Builds the fragment with "title" and "id" in its arguments; initViews reads those same keys,
     * and the title alone picks the mode both there and in getNewsItemsData.
     */
    public static CollectionItemFragment getInstance(String title,String id) {
        CollectionItemFragment cf = new CollectionItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", id);
        cf.setArguments(bundle);
        return cf;
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.invest_collection_xlistview;
    }

    @Override
    protected void initViews() {
        // Where dark status-bar icons are supported, the bar gets the primary colour with dark
        // icons and the layout fits system windows; elsewhere only a 0.2 alpha tint is applied.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            ImmersionBar.with(getActivity()).statusBarDarkFont(true).fitsSystemWindows(true).
                    statusBarColor(R.color.colorPrimary).init();
        } else {
            ImmersionBar.with(getActivity()).statusBarAlpha(0.2f).init();
        }
        // getArguments is only filled when the fragment was made through getInstance; without
        // arguments these reads would throw a NullPointerException.
        mTitle = getArguments().getString("title");
        mClass_Id = getArguments().getString("id");

        newsPresenter = new NewsDetailsPresenter();
        projectPresenter = new InvestFinancingPresenter();
        // This value is only a first read; getNewsItemsData reads the token again before every
        // request.
        user_token = SPUtils.getString("User_Token", "");
        mMRlEmpty = findViewById(R.id.m_rl_empty);
        mListView = (XListView) findViewById(R.id.invest_collection_list_view);
        mListView.setRefreshTime();
        // Pull-up starts enabled, but initNet turns it off until a response's next flag allows it
        // again.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setDividerHeight(1);
        // The footer hint starts blank; onAfter fills it with the "no more" text once the server
        // stops reporting further pages.
        mListView.setFooterHintText("");
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Only a refresh checks the network. With no connection it shows a toast and stops
                // the indicator without resetting page, so the rows already shown stay; load-more
                // sends its request without this check.
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    MyToast.showText(getString(R.string.NetError));
                    mListView.stopRefresh();
                } else {
                    initNet();
                }
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // The same title test is repeated in getNewsItemsData, so the adapter built here and the
        // request sent there always belong to the same mode.
        if ("资讯收藏".equals(mTitle)){
            MultiItemTypeSupport<NewsItemsBean.ArticleBean> support = new MultiItemTypeSupport<NewsItemsBean.ArticleBean>() {
                @Override
                public int getLayoutId(int position, NewsItemsBean.ArticleBean bean) {
                    // Each cover_type maps to its own row layout; any other value gets the
                    // collection_empty layout, and setItemData has no case for it, so such rows
                    // are inflated but left unbound.
                    switch (bean.cover_type) {
                        case 1:
                            return R.layout.items_home_first;
                        case 2:
                            return R.layout.item_home_second;
                        case 3:
                            return R.layout.item_home_third;
                        case 4:
                            return R.layout.item_home_fourth;
                        default:
                            return R.layout.collection_empty;
                    }
                }

                @Override
                public int getViewTypeCount() {
                    // getItemViewType gives cover_type 1 to 4 their own type and any other value 0,
                    // so every type stays below this count.
                    return 10;
                }

                @Override
                public int getItemViewType(int postion, NewsItemsBean.ArticleBean bean) {
                    return bean.cover_type >= 1 && bean.cover_type <= 4 ? bean.cover_type : 0;
                }
            };
            // The adapter starts with no data; rows arrive only through addAll in processData.
            mNewsAdapter = new QuickAdapter<NewsItemsBean.ArticleBean>(getActivity(), null, support) {
                @Override
                protected void convert(BaseAdapterHelper helper, NewsItemsBean.ArticleBean item) {
                    setItemData(helper, item);
                }
            };
            mListView.setAdapter(mNewsAdapter);

        }else {
            // Projects all share one row layout, so no multi-type support is needed here.
            mProjectAdapter = new QuickAdapter<InvestCollectionListBean.ProjectBean>(getActivity(), R.layout.invest_item_layout, mProjectData) {
                @Override
                protected void convert(BaseAdapterHelper helper, InvestCollectionListBean.ProjectBean item) {
                    setProjectItemData(helper, item);
                }
            };
            mListView.setAdapter(mProjectAdapter);
        }

    }

    /**
     * Binds the cover image (small_noimg as placeholder), title, brief and splice text. The click
     * listener is set again on every bind, so a recycled row opens the project it now shows,
     * passing its project_id to InvestDetailActivity.
     */
    private void setProjectItemData(BaseAdapterHelper helper, final InvestCollectionListBean.ProjectBean item) {
        helper.setImageUrl(R.id.invest_item_iv_img, item.getCover_url(), R.drawable.small_noimg);
        helper.setText(R.id.invest_item_tv_title, item.getTitle());
        helper.setText(R.id.invest_item_tv_desc, item.getBrief());
        helper.setText(R.id.invest_item_tv_class, item.getSplice());
        helper.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), InvestDetailActivity.class);
                i.putExtra("project_id",item.getProject_id());
                startActivity(i);
            }
        });

    }

    /**
     * Binds the views of the layout chosen for bean.cover_type. Types 1 and 2 read
     * cover_url.get(0) without a guard, so they need at least one URL. On click, cate "article"
     * opens NewsActivity with a bundle and "audio" opens AudioSharingActivity with player_id; any
     * other cate does nothing.
     */
    private void setItemData(BaseAdapterHelper helper, final NewsItemsBean.ArticleBean bean) {
        switch (bean.cover_type) {
            case 1:
                helper.setImageUrl(R.id.item1_iv, bean.cover_url.get(0), R.drawable.small_noimg);
                helper.setText(R.id.item1_title, bean.title);
                helper.setText(R.id.item1_source, bean.source);
                // created_at is turned into display text by CalculationDifference; a value that is
                // not a number shows an empty string.
                helper.setText(R.id.item1_time, CalculationDifference(bean.created_at));
                // Only audio items show the play icon overlay; a recycled row hides it again.
                ImageView item1_start = (ImageView) helper.getView(R.id.item1_start);
                item1_start.setVisibility(TextUtils.equals(bean.cate, "audio") ? View.VISIBLE : View.GONE);
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(bean.cate, "article")) {
                            //article
                            Intent i = new Intent(getActivity(), NewsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("cover_type", bean.cover_type);
                            bundle.putString("article_id", bean._id);
                            bundle.putString("title", bean.title);
                            bundle.putString("source", "collection");
                            bundle.putString("create_time", CalculationDifference(bean.created_at));
                            // The string concatenation passes the text form of the whole cover_url
                            // value rather than one URL.
                            bundle.putString("cover_url", "" + bean.cover_url);
                            i.putExtras(bundle);
                            startActivity(i);

                        } else if (TextUtils.equals(bean.cate, "audio")) {
                            //audio
                            Intent i = new Intent(mContext, AudioSharingActivity.class);
                            i.putExtra("player_id", bean._id);
                            i.putExtra("source", "collection");
                            startActivity(i);
                        }
                    }
                });
                break;
            case 2:
                // Same binding as type 1 on the second layout's view ids, with the large
                // placeholder image.
                helper.setImageUrl(R.id.items2_iv, bean.cover_url.get(0), R.drawable.big_noimg);
                helper.setText(R.id.items2_title, bean.title);
                helper.setText(R.id.items2_source, bean.source);
                helper.setText(R.id.items2_time, CalculationDifference(bean.created_at));
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(bean.cate, "article")) {
                            //article
                            Intent i = new Intent(getActivity(), NewsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("cover_type", bean.cover_type);
                            bundle.putString("article_id", bean._id);
                            bundle.putString("title", bean.title);
                            bundle.putString("source", "collection");
                            bundle.putString("create_time", CalculationDifference(bean.created_at));
                            bundle.putString("cover_url", "" + bean.cover_url);
                            i.putExtras(bundle);
                            startActivity(i);
                        } else if (TextUtils.equals(bean.cate, "audio")) {
                            //audio
                            Intent i = new Intent(mContext, AudioSharingActivity.class);
                            i.putExtra("player_id", bean._id);
                            i.putExtra("source", "collection");
                            startActivity(i);
                        }
                    }
                });
                break;
            case 3:
                // The "" + prefix makes a null title show as the text "null" instead of throwing
                // inside setText.
                helper.setText(R.id.items3_title, "" + bean.title);
                helper.setText(R.id.items3_source, "" + bean.source);
                helper.setText(R.id.items3_time, CalculationDifference(bean.created_at));
                // Each image slot of type 3 is wrapped on its own. If cover_url has fewer than
                // three entries, the missing slots show the placeholder and the rest still bind.
                try {
                    helper.setImageUrl(R.id.items3_iv1, bean.cover_url.get(0), R.drawable.small_noimg);
                } catch (Exception e) {
                    helper.setImageUrl(R.id.items3_iv1, null, R.drawable.small_noimg);
                }
                try {
                    helper.setImageUrl(R.id.items3_iv2, bean.cover_url.get(1), R.drawable.small_noimg);
                } catch (Exception e) {
                    helper.setImageUrl(R.id.items3_iv2, null, R.drawable.small_noimg);
                }
                try {
                    helper.setImageUrl(R.id.items3_iv3, bean.cover_url.get(2), R.drawable.small_noimg);
                } catch (Exception e) {
                    helper.setImageUrl(R.id.items3_iv3, null, R.drawable.small_noimg);
                }
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(bean.cate, "article")) {
                            //article
                            Intent i = new Intent(getActivity(), NewsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("cover_type", bean.cover_type);
                            bundle.putString("article_id", bean._id);
                            bundle.putString("title", bean.title);
                            bundle.putString("source", "collection");
                            bundle.putString("create_time", CalculationDifference(bean.created_at));
                            bundle.putString("cover_url", "" + bean.cover_url);
                            i.putExtras(bundle);
                            startActivity(i);
                        } else if (TextUtils.equals(bean.cate, "audio")) {
                            //audio
                            Intent i = new Intent(mContext, AudioSharingActivity.class);
                            i.putExtra("player_id", bean._id);
                            i.putExtra("source", "collection");
                            startActivity(i);
                        }
                    }
                });
                break;
            case 4:
                // Type 4 binds no image, and its article bundle below carries no cover_url entry.
                helper.setText(R.id.items4_title, "" + bean.title);
                helper.setText(R.id.items4_source, "" + bean.source);
                helper.setText(R.id.items4_time, CalculationDifference(bean.created_at));
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(bean.cate, "article")) {
                            //article
                            Intent i = new Intent(mContext, NewsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("cover_type", bean.cover_type);
                            bundle.putString("article_id", bean._id);
                            bundle.putString("title", bean.title);
                            bundle.putString("source", "collection");
                            bundle.putString("create_time", CalculationDifference(bean.created_at));
                            i.putExtras(bundle);
                            startActivity(i);
                        } else if (TextUtils.equals(bean.cate, "audio")) {
                            //audio
                            Intent i = new Intent(mContext, AudioSharingActivity.class);
                            i.putExtra("player_id", bean._id);
                            i.putExtra("source", "collection");
                            startActivity(i);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Treats time as whole seconds in text form and multiplies by 1000 to get milliseconds, for
     * example "1500000000" becomes 1500000000000 ms before formatting. A null or non-numeric value
     * throws inside the try, prints a stack trace and returns "".
     */
    private String CalculationDifference(String time) {
        String text = "";
        try {
            Long date = Long.valueOf(time) * 1000;
            text = CalculationDateUtil.getTimeFormatText(new Date(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Restarts paging: page goes back to "1" and next to "0", and pull-up stays off until onAfter
     * sees a fresh next flag; loadMore then fetches page 1, whose result clears the old rows.
     */
    @Override
    protected void initNet() {
        page = "1";
        next = "0";
        mListView.setPullLoadEnable(false);
        loadMore();
    }

    /**
     * Requests whatever page currently holds. Since page moves on only after a non-empty response,
     * a failed or empty request asks for the same page again next time.
     */
    private void loadMore() {
        getNewsItemsData("" + page);
    }

    private void getNewsItemsData(String page) {
        // The token is read again on every request, so a login made after the view was built is
        // picked up. With no token, the empty view is shown, no request is sent and a pull's
        // refresh indicator is stopped here.
        user_token = SPUtils.getString("User_Token", "");
        // Without a token, only the refresh indicator is stopped; a load-more triggered at this
        // point keeps its own indicator running.
        if (StringUtils.isEmpty(user_token)) {
            mMRlEmpty.setVisibility(View.VISIBLE);
            mListView.stopRefresh();
        } else {
            if ("资讯收藏".equals(mTitle)){
                // getActivity() is handed to the subscriber; the collection request sends the
                // token and the page number as text.
                newsPresenter.getCollectionList(new CommentSubscriber<NewsItemsBean>(getActivity()) {
                    @Override
                    public void onError(Throwable e) {
                        try {
                            e.printStackTrace();
                            // onAfter is called by hand on failure so both indicators stop and the
                            // pull-up state is set from the next value of the last good response.
                            onAfter();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(NewsItemsBean bean) {
                        processData(bean);
                    }

                    @Override
                    public void onAfter() {
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        // If the very first request fails, next is still "0" from initNet, so
                        // pull-up stays disabled and the "no more" hint appears.
                        if ("1".equals(next)) {
                            mListView.setPullLoadEnable(true);
                        } else {
                            mListView.setPullLoadEnable(false);
                            mListView.setFooterHintText(getString(R.string.hasNoMore_collection));
                        }
                    }
                }, user_token, "" + page);
            }else {
                // Project mode sends the same token and page, and handles the response in the same
                // way as the news branch above.
                projectPresenter.getInvestCollecList(new CommentSubscriber<InvestCollectionListBean>(getActivity()) {
                    @Override
                    public void onError(Throwable e) {
                        try {
                            e.printStackTrace();
                            onAfter();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter() {
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        // Same next check as the news branch: only the text "1" re-enables
                        // pull-up, and anything else shows the "no more" hint.
                        if ("1".equals(next)) {
                            mListView.setPullLoadEnable(true);
                        } else {
                            mListView.setPullLoadEnable(false);
                            mListView.setFooterHintText(getString(R.string.hasNoMore_collection));
                        }
                    }

                    @Override
                    public void onNext(InvestCollectionListBean investCollectionListBean) {
                        processProjectData(investCollectionListBean);
                    }
                }, user_token, "" + page);
            }

        }
    }

    /**
     * Worked case: page "1" returns 10 projects with next 1, so the old rows are cleared, 10 are
     * added, next becomes "1" and page "2". If page "2" then returns none, nothing changes and
     * next stays "1".
     */
    private void processProjectData(InvestCollectionListBean investCollectionListBean) {
        // The empty view is hidden first. It is shown again, with the old rows cleared, only when
        // page "1" comes back null or with no projects; a later empty page keeps the rows loaded.
        mMRlEmpty.setVisibility(View.GONE);
        if (investCollectionListBean != null) {
            if (investCollectionListBean.getProject()!=null&&investCollectionListBean.getProject().size() > 0) {
                // Clearing happens only when the first page returns rows, so a refresh keeps the
                // old rows on screen until new ones arrive.
                if ("1".equals(page)) {
                    mProjectAdapter.clear();
                }
                mProjectAdapter.addAll(investCollectionListBean.getProject());
                // String concatenation turns getNext() into text, because onAfter compares next
                // against the string "1".
                next = "" + investCollectionListBean.getNext();
                // page must always hold a decimal integer here, or Integer.parseInt throws a
                // NumberFormatException.
                page = "" + (Integer.parseInt(page) + 1);
            } else if ("1".equals(page)) {
                mProjectAdapter.clear();
                mMRlEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            if ("1".equals(page)) {
                mProjectAdapter.clear();
                mMRlEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    private void processData(NewsItemsBean bean) {
        // Same rule as the project list: hide the empty view, then clear the rows and show it again
        // only for a null or empty first page.
        mMRlEmpty.setVisibility(View.GONE);
        if (bean != null) {
            if (bean.article != null && bean.article.size() > 0) {
                if ("1".equals(page)) {
                    mNewsAdapter.clear();
                }
                mNewsAdapter.addAll(bean.article);
                // bean.next is stored as it arrives; a null or any value other than "1" makes
                // onAfter stop further pulls.
                next = bean.next;
                // Advances page exactly as the project branch does, so the next loadMore asks for
                // the following page.
                page = "" + (Integer.parseInt(page) + 1);
            } else if ("1".equals(page)) {
                mNewsAdapter.clear();
                mMRlEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            if ("1".equals(page)) {
                mNewsAdapter.clear();
                mMRlEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and releases the status-bar state that initViews set up for
        // the hosting activity.
        ImmersionBar.with(getActivity()).destroy();
    }
}
