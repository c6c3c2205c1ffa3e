/*
 * Shows one news channel as a pull-to-refresh, paged article list, using the title, channel id and
 * position string packed by getInstance. The first load, pull-to-refresh and load-more all go to
 * one of two presenter requests: the channel titled 推荐 with id "0" uses getRefreshAndLoadMore with
 * a split type and time bounds, and every other channel uses getNewsItemsData. Both requests send
 * a map of cached article ids to cover types, and both pass their response to processData, which
 * fills the adapter and advances page. Rows choose a layout by cover_type. Opened article ids are
 * kept in the "classId" preference string, and rows whose id is in it show a grey title.
 */
package com.calvilor.ingdannews.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.model.dao.CollectionDao;
import com.calvilor.ingdannews.model.net.NewsItemsBean;
import com.calvilor.ingdannews.presenter.activity.HomePresenter;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.ui.activity.NewsActivity;
import com.calvilor.ingdannews.ui.adapter.listview.BaseAdapterHelper;
import com.calvilor.ingdannews.ui.adapter.listview.MultiItemTypeSupport;
import com.calvilor.ingdannews.ui.adapter.listview.QuickAdapter;
import com.calvilor.ingdannews.ui.base.BaseFragment;
import com.calvilor.ingdannews.ui.view.xlistview.XListView;
import com.calvilor.ingdannews.utils.CalculationDateUtil;
import com.calvilor.ingdannews.utils.NetUtils;
import com.calvilor.ingdannews.utils.RequestUtil;
import com.calvilor.ingdannews.utils.SPUtils;
import com.calvilor.ingdannews.utils.StringUtils;
import com.calvilor.ingdannews.ui.view.MyToast;
import com.calvilor.ingdannews.utils.UIUtils;

import java.util.Date;
import java.util.List;

/**
 * @description : HomeFragment fragment页部分列表页
 */
public class HomeItemFragment extends BaseFragment {
    /**
     * Banner above the list that briefly shows the response msg after a pull-to-refresh.
     */
    private TextView mTvHead;
    private QuickAdapter<NewsItemsBean.ArticleBean> mAdapter;
    private XListView mListView;
    /**
     * Channel id from the "id" argument. It is sent with every request and forms part of the cache
     * key "newsItemsBean" + id.
     */
    private String mClass_Id;
    /**
     * Next page number to request. It is reset to 1 on the first load and on refresh, and
     * processData raises it by one for each non-null response.
     */
    private int page = 1;
    private HomePresenter mPresenter = new HomePresenter();
    /**
     * Last response received. getRefreshAndLoadMore takes its time bounds from it, and onAfter
     * reads its next flag.
     */
    private NewsItemsBean mBean;
    /**
     * Value of the "position" argument; getNewsItemsData sends it as both temp_id and
     * old_class_id.
     */
    private String mOldClassId;
    private String mTitle;
    /**
     * Set by pull-to-refresh. While true, a page-1 response shows the banner.
     */
    private boolean isRefresh;
    private CollectionDao collectionDao;

    /**
     * The argument keys must match the ones initDatas reads back.
     */
    public static HomeItemFragment getInstance(String title, String id, String position) {
        HomeItemFragment sf = new HomeItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", id);
        bundle.putString("position", position);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_xlist_view;
    }

    @Override
    protected void initDatas() {
        // Depends on arguments set through getInstance. If the fragment is created another way,
        // getArguments() returns null and this line throws.
        mTitle = getArguments().getString("title");
        mClass_Id = getArguments().getString("id");
        mOldClassId = getArguments().getString("position");
    }

    @Override
    protected void initViews() {
        collectionDao = new CollectionDao(getActivity());

        mTvHead = (TextView) findViewById(R.id.tv_head_view);
        mListView = (XListView) findViewById(R.id.m_list_view);
        mListView.setRefreshTime();
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setDividerHeight(1);
        mListView.setFooterHintText("");
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Without a network connection the refresh indicator is stopped at once, so the
                // header does not keep spinning.
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    MyToast.showText(getString(R.string.NetError));
                    mListView.stopRefresh();
                    return;
                }
                isRefresh = true;
                // Resetting page to 1 makes processData clear the adapter before adding the new
                // first page.
                page = 1;
                // Split type "1" marks a refresh. Load-more and the first load send "2".
                if ("推荐".equals(mTitle) && "0".equals(mClass_Id)) {
                    getRefreshAndLoadMore("" + page, "1");
                } else {
                    getNewsItemsData("" + page);
                }
            }

            @Override
            public void onLoadMore() {
                // page has already been advanced by processData, so after the first page this
                // requests "2".
                if ("推荐".equals(mTitle) && "0".equals(mClass_Id)) {
                    getRefreshAndLoadMore("" + page, "2");
                } else {
                    getNewsItemsData("" + page);
                }
            }
        });

        // 根据cover_type选择条目布局
        MultiItemTypeSupport<NewsItemsBean.ArticleBean> support = new MultiItemTypeSupport<NewsItemsBean.ArticleBean>() {
            @Override
            public int getLayoutId(int position, NewsItemsBean.ArticleBean newsBean) {
                switch (newsBean.cover_type) {
                    case 1:
                        return R.layout.items_home_first;
                    case 2:
                        return R.layout.item_home_second;
                    case 3:
                        return R.layout.item_home_third;
                    case 4:
                        return R.layout.item_home_fourth;
                    default:// 数据处理中防止cover_type为非1-4值
                        return R.layout.item_empty;
                }
            }
            @Override
            public int getViewTypeCount() {
                // The list view requires every value from getItemViewType to be at least 0 and
                // below this count; getItemViewType keeps it so.
                return 10;
            }
            @Override
            public int getItemViewType(int postion, NewsItemsBean.ArticleBean newsBean) {
                // The view type is cover_type 1 to 4, and 0 for any other value (the empty layout),
                // so rows are only recycled among rows of the same layout.
                return newsBean.cover_type >= 1 && newsBean.cover_type <= 4 ? newsBean.cover_type : 0;
            }
        };

        // Rows are bound through setItemData, and cover_type decides which views exist in the
        // inflated layout.
        mAdapter = new QuickAdapter<NewsItemsBean.ArticleBean>(getActivity(), null, support) {
            @Override
            protected void convert(BaseAdapterHelper helper, NewsItemsBean.ArticleBean item) {
                setItemData(helper, item);
            }
        };
        mListView.setAdapter(mAdapter);

    }

    // 设置适配器的数据
    private void setItemData(BaseAdapterHelper helper, final NewsItemsBean.ArticleBean newsBean) {
        // Each case binds the views of its own layout. Other cover_type values bind nothing, so
        // the item_empty row stays blank.
        switch (newsBean.cover_type) {
            case 1:
                // Here the first cover URL is read without a guard, unlike case 3.
                helper.setImageUrl(R.id.item1_iv, newsBean.cover_url.get(0), R.drawable.small_noimg);
                helper.setText(R.id.item1_title, "" + newsBean.title);
                helper.setText(R.id.item1_source, "" + newsBean.source);
                helper.setText(R.id.item1_time, CalculationDifference(newsBean.created_at));
                // 这里判断颜色，已经读过的则灰色，否则黑色
                String readNews1 = SPUtils.getString("classId", "");
                if (readNews1.contains(newsBean._id)) {
                    TextView title = helper.getView(R.id.item1_title);
                    // Both branches set a color because recycled rows keep the color of their
                    // previous item. Read titles are grey, unread ones near-black.
                    title.setTextColor(Color.parseColor("#909090"));
                } else {
                    TextView title = helper.getView(R.id.item1_title);
                    title.setTextColor(Color.parseColor("#1d1d1d"));
                }
                // The listener is set again on each bind and captures this newsBean, so a recycled
                // row opens the article it now shows.
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 获取之前已读缓存
                        String readNewsIds = SPUtils.getString("classId", "");
                        if (!readNewsIds.contains(newsBean._id)) {
                            // Each id gets a leading comma: "" becomes ",a1", and after a second
                            // click ",a1,b2".
                            readNewsIds = readNewsIds + "," + newsBean._id;// 缓存已点击条目id,并且保存
                            SPUtils.putString("classId", readNewsIds);// 刷新界面颜色
                            // The rebind that follows turns the clicked title grey.
                            mAdapter.notifyDataSetChanged();
                        }
                        // 跳转详情页
                        Intent i = new Intent(mContext, NewsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("cover_type", newsBean.cover_type);
                        bundle.putString("article_id", newsBean._id);
                        bundle.putString("title", newsBean.title);
                        bundle.putString("source", mClass_Id);// 详情页传频道id进去，标识新闻来源
                        bundle.putString("create_time", CalculationDifference(newsBean.created_at));
                        // Prefixing "" turns a null first entry into the text "null".
                        bundle.putString("cover_url", "" + newsBean.cover_url.get(0));
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                });
                break;
            case 2:
                helper.setImageUrl(R.id.items2_iv, newsBean.cover_url.get(0), R.drawable.big_noimg);
                helper.setText(R.id.items2_title, "" + newsBean.title);
                helper.setText(R.id.items2_source, "" + newsBean.source);
                helper.setText(R.id.items2_time, CalculationDifference(newsBean.created_at));
                // 已读则灰色，否则黑色
                String readNews2 = SPUtils.getString("classId", "");
                if (readNews2.contains(newsBean._id)) {
                    TextView title = helper.getView(R.id.items2_title);
                    title.setTextColor(Color.parseColor("#909090"));
                } else {
                    TextView title = helper.getView(R.id.items2_title);
                    title.setTextColor(Color.parseColor("#1d1d1d"));
                }
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 获取之前已读缓存
                        String readNewsIds = SPUtils.getString("classId", "");
                        if (!readNewsIds.contains(newsBean._id)) {
                            readNewsIds = readNewsIds + "," + newsBean._id;// 缓存到sharedPrefrence
                            SPUtils.putString("classId", readNewsIds);// 刷新界面颜色
                            mAdapter.notifyDataSetChanged();
                        }
                        // 跳转详情页
                        Intent i = new Intent(mContext, NewsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("cover_type", newsBean.cover_type);
                        bundle.putString("article_id", newsBean._id);
                        bundle.putString("title", newsBean.title);
                        bundle.putString("source", newsBean.source);
                        bundle.putString("create_time", CalculationDifference(newsBean.created_at));
                        bundle.putString("cover_url", "" + newsBean.cover_url.get(0));
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                });
                break;
            case 3:
                helper.setText(R.id.items3_title, "" + newsBean.title);
                helper.setText(R.id.items3_source, "" + newsBean.source);
                helper.setText(R.id.items3_time, CalculationDifference(newsBean.created_at));
                // 以下加载图片全部加try,防止越界
                try {
                    helper.setImageUrl(R.id.items3_iv1, newsBean.cover_url.get(0), R.drawable.small_noimg);
                } catch (Exception e) {
                    e.printStackTrace();
                    helper.setImageUrl(R.id.items3_iv1, null, R.drawable.small_noimg);
                }
                try {
                    helper.setImageUrl(R.id.items3_iv2, newsBean.cover_url.get(1), R.drawable.small_noimg);
                } catch (Exception e) {
                    e.printStackTrace();
                    helper.setImageUrl(R.id.items3_iv2, null, R.drawable.small_noimg);
                }
                try {
                    helper.setImageUrl(R.id.items3_iv3, newsBean.cover_url.get(2), R.drawable.small_noimg);
                } catch (Exception e) {
                    e.printStackTrace();
                    helper.setImageUrl(R.id.items3_iv3, null, R.drawable.small_noimg);
                }

                // 已读则灰色，否则黑色
                String readNews3 = SPUtils.getString("classId", "");
                if (readNews3.contains(newsBean._id)) {
                    TextView title = helper.getView(R.id.items3_title);
                    title.setTextColor(Color.parseColor("#909090"));
                } else {
                    TextView title = helper.getView(R.id.items3_title);
                    title.setTextColor(Color.parseColor("#1d1d1d"));
                }
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 获取之前已读缓存
                        String readNewsIds = SPUtils.getString("classId", "");
                        if (!readNewsIds.contains(newsBean._id)) {
                            readNewsIds = readNewsIds + "," + newsBean._id;// 缓存to sharedPrefrence
                            SPUtils.putString("classId", readNewsIds);// 更新颜色
                            mAdapter.notifyDataSetChanged();
                        }
                        // 跳转详情页
                        Intent i = new Intent(mContext, NewsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("cover_type", newsBean.cover_type);
                        bundle.putString("article_id", newsBean._id);
                        bundle.putString("title", newsBean.title);
                        bundle.putString("source", newsBean.source);
                        bundle.putString("create_time", CalculationDifference(newsBean.created_at));
                        // Unlike cases 1 and 2, this passes the whole cover_url object's string
                        // form, not a single entry.
                        bundle.putString("cover_url", "" + newsBean.cover_url);
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                });
                break;
            case 4:
                helper.setText(R.id.items4_title, "" + newsBean.title);
                helper.setText(R.id.items4_source, "" + newsBean.source);
                helper.setText(R.id.items4_time, CalculationDifference(newsBean.created_at));
                // 已读则灰色，否则黑色
                String readNews4 = SPUtils.getString("classId", "");
                if (readNews4.contains(newsBean._id)) {
                    TextView title = helper.getView(R.id.items4_title);
                    title.setTextColor(Color.parseColor("#909090"));
                } else {
                    TextView title = helper.getView(R.id.items4_title);
                    title.setTextColor(Color.parseColor("#1d1d1d"));
                }
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 获取之前已读缓存
                        String readNewsIds = SPUtils.getString("classId", "");
                        if (!readNewsIds.contains(newsBean._id)) {
                            readNewsIds = readNewsIds + "," + newsBean._id;// 缓存to sharedPrefrence
                            SPUtils.putString("classId", readNewsIds);// 更新颜色
                            mAdapter.notifyDataSetChanged();
                        }
                        // 跳转详情页
                        Intent i = new Intent(mContext, NewsActivity.class);
                        Bundle bundle = new Bundle();
                        // This layout has no image, so no cover_url extra is added.
                        bundle.putInt("cover_type", newsBean.cover_type);
                        bundle.putString("article_id", newsBean._id);
                        bundle.putString("title", newsBean.title);
                        bundle.putString("source", newsBean.source);
                        bundle.putString("create_time", CalculationDifference(newsBean.created_at));
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                });
                break;
        }

    }

    /**
     * 计算时间差，create_time为秒级时间戳字符串
     */
    private String CalculationDifference(String create_time) {
        // Returns "" when create_time is null or not a number, because parseLong throws and time
        // keeps its initial value.
        String time = "";
        try {
            // 转为Long类型
            Long timestamp = Long.parseLong(create_time) * 1000;
            // 转为string类型
            time = CalculationDateUtil.getTimeFormatText(new Date(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    protected void initNet() {
        // isRefresh is left unchanged here. The recommended channel uses split type "2", the same
        // as load-more.
        page = 1;
        if ("推荐".equals(mTitle) && "0".equals(mClass_Id)) {
            getRefreshAndLoadMore("" + page, "2");
        } else {
            getNewsItemsData("" + page);
        }
    }

    private void getNewsItemsData(final String page) {
        // Earlier channel data stored in preferences, read only to build the id map below.
        final NewsItemsBean newsBean = SPUtils.getObject("newsItemsBean" + mClass_Id, NewsItemsBean.class);
        // The map looks like {"a1":"1","b2":"3"}. A cached bean with no articles gives "{}", and
        // no cached bean leaves the text empty.
        final StringBuffer sb = new StringBuffer();
        if (newsBean != null) {
            List<NewsItemsBean.ArticleBean> article = newsBean.article;
            sb.append("{");
            if (article != null && article.size() > 0) {
                for (int i = 0; i < article.size(); i++) {
                    NewsItemsBean.ArticleBean bean = article.get(i);
                    // Only the first entry has no leading comma, which keeps the map text valid.
                    if (i == 0) {
                        sb.append("\"" + bean._id + "\":\"" + bean.cover_type + "\"");
                    } else {
                        sb.append(",\"" + bean._id + "\":\"" + bean.cover_type + "\"");
                    }
                }
            }
            sb.append("}");
        }
        String temp_id = mOldClassId;
        String old_class_id = mOldClassId;
        mPresenter.getArticle(new CommentSubscriber<NewsItemsBean>(getActivity()) {
            @Override
            public void onError(Throwable e) {
                // On failure the footer text is cleared and load-more is disabled, then onAfter is
                // called directly so the indicators stop.
                mListView.setFooterHintText("");
                mListView.setPullLoadEnable(false);
                onAfter();
            }

            @Override
            public void onNext(NewsItemsBean bean) {
                // Stored before processData so that onAfter and the next recommended request both
                // see this response.
                mBean = bean;
                processData(bean);
            }

            @Override
            public void onAfter() {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // This runs after success or error alike, so both indicators are stopped whichever
                // one was active. A next value of "0" shows the end footer; before any page arrived
                // mBean is null.
                if (mBean != null && TextUtils.equals("0", mBean.next)) {
                    mListView.setFooterHintText();
                }
            }

        }, "" + mClass_Id, "" + page, "" + temp_id, "" + old_class_id, "" + sb.toString());
    }

    /**
     * 获取推荐频道的刷新和加载更多数据
     */
    private void getRefreshAndLoadMore(final String page, String sliptpye) {
        // The same per-channel cache as in getNewsItemsData. Here it also supplies the time bounds
        // and ids.
        final NewsItemsBean newsBean = SPUtils.getObject("newsItemsBean" + mClass_Id, NewsItemsBean.class);

        String systemTime = RequestUtil.getTime();// 当前时间戳
        String maxTime = null;
        String minTime = null;
        // Time bounds come from the last response first, then the cached bean. If a chosen bean
        // has null timestamps, null is sent.
        if (mBean != null) {
            maxTime = mBean.maxtimestamp;// 最新时间
            minTime = mBean.mintimestamp;// 最迟时间
        } else if (newsBean != null) {
            maxTime = newsBean.maxtimestamp;// 最新时间
            minTime = newsBean.mintimestamp;// 最迟时间
        } else if (StringUtils.isEmpty(maxTime)) {// 没有数据时使用当前时间
            maxTime = systemTime;
            minTime = systemTime;
        }

        final StringBuffer sb = new StringBuffer();
        if (newsBean != null) {
            List<NewsItemsBean.ArticleBean> article = newsBean.article;
            sb.append("{");
            if (article != null && article.size() > 0) {
                for (int i = 0; i < article.size(); i++) {
                    NewsItemsBean.ArticleBean bean = article.get(i);
                    if (i == 0) {
                        sb.append("\"" + bean._id + "\":\"" + bean.cover_type + "\"");
                    } else {
                        sb.append(",\"" + bean._id + "\":\"" + bean.cover_type + "\"");
                    }
                }
            }
            sb.append("}");
        }
        // Unlike getNewsItemsData, these come from the cached bean and stay empty when there is no
        // cache. With a cache, null fields become "null".
        String temp_id = "";
        String old_class_id = "";
        if (newsBean != null) {
            temp_id = "" + newsBean.temp_id;
            old_class_id = "" + newsBean.old_class_id;
        }

        mPresenter.getRecommendArticle(new CommentSubscriber<NewsItemsBean>(getActivity()) {
            @Override
            public void onError(Throwable e) {
                mListView.setFooterHintText("");
                mListView.setPullLoadEnable(false);
                onAfter();
            }

            @Override
            public void onNext(NewsItemsBean bean) {
                mBean = bean;
                processData(bean);
            }

            @Override
            public void onAfter() {
                mListView.stopRefresh();
                mListView.stopLoadMore();

                if (mBean != null && TextUtils.equals("0", mBean.next)) {
                    mListView.setFooterHintText();
                }
            }

        }, "" + mClass_Id, "" + page, "" + temp_id, "" + old_class_id, sb.toString(), sliptpye, maxTime, minTime);

    }

    /**
     * Uses the field page, not the string parameter of the calling request method.
     */
    private void processData(NewsItemsBean bean) {
        if (bean != null) {
            if (page == 1) {// 第一页：首次加载或下拉刷新
                mAdapter.clear();

                // Both delays are posted at the same moment, so the banner shows at 300 ms and
                // hides at 2000 ms, about 1.7 seconds on screen.
                if (isRefresh) {
                    UIUtils.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTvHead.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                    // The text is set at once, before the delayed show. A missing msg shows as
                    // "null".
                    mTvHead.setText("" + bean.msg);

                    UIUtils.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTvHead.setVisibility(View.GONE);// 2秒后隐藏
                        }
                    }, 2000);
                }
            }
            // Raised after each non-null response. For example, the first load requests 1 and
            // leaves page at 2 for the next load-more.
            page++;
            mAdapter.addAll(bean.article);

            // Only "1" keeps load-more enabled. "0", null or any other value disables it and shows
            // the end footer.
            if ("1".equals(bean.next)) {
                mListView.setPullLoadEnable(true);
            } else {
                mListView.setPullLoadEnable(false);
                mListView.setFooterHintText();
            }
        } else {
            // A null response clears the footer text and leaves the list and page unchanged.
            mListView.setFooterHintText("");
        }
    }


}
