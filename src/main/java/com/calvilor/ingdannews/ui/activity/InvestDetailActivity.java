/*
 * Shows one investment project's detail page, loaded for the project id passed in the launching
 * intent. initNet asks the presenter for the detail, and processDetailData uses the reply to fill
 * the header, description, up to five thumbnails, a progress timeline and a team list. An error
 * reply whose status is "none" replaces the loading view with an offline view. The collection,
 * contact phone and business plan taps each need network and a stored user token; each then sends
 * a presenter request whose reply carries an identity code that picks login, a certification
 * popup, an audit dialog or the real action. Scrolling fades in a logo and recolours the status
 * bar, and onRestart repeats the detail load each time the activity returns to the foreground.
 */
package com.calvilor.ingdannews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.model.net.ContactPhoneBean;
import com.calvilor.ingdannews.model.net.ErrorStatusBean;
import com.calvilor.ingdannews.model.net.InvestCollectionBean;
import com.calvilor.ingdannews.model.net.InvestDetailBean;
import com.calvilor.ingdannews.model.net.ViewBpBean;
import com.calvilor.ingdannews.presenter.activity.InvestFinancingPresenter;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.ui.activity.login.LoginActivity;
import com.calvilor.ingdannews.ui.adapter.listview.BaseAdapterHelper;
import com.calvilor.ingdannews.ui.adapter.listview.QuickAdapter;
import com.calvilor.ingdannews.ui.adapter.recycler.RcyBaseHolder;
import com.calvilor.ingdannews.ui.adapter.recycler.RcyQuickAdapter;
import com.calvilor.ingdannews.ui.base.BaseActivity;
import com.calvilor.ingdannews.ui.view.MyScrollView;
import com.calvilor.ingdannews.ui.view.PhotoView;
import com.calvilor.ingdannews.ui.view.SelectPicPopupWindow;
import com.calvilor.ingdannews.ui.view.SwipeHelper;
import com.calvilor.ingdannews.utils.AlertDialog;
import com.calvilor.ingdannews.utils.BitmapManager;
import com.calvilor.ingdannews.utils.GlideUtils;
import com.calvilor.ingdannews.utils.NetUtils;
import com.calvilor.ingdannews.utils.SPUtils;
import com.calvilor.ingdannews.utils.StringUtils;
import com.calvilor.ingdannews.ui.view.MyToast;
import com.calvilor.ingdannews.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the toolbar's left icon and as the scroll listener of its
 * MyScrollView, whose offsets drive onScroll.
 */
public class InvestDetailActivity extends BaseActivity implements View.OnClickListener, MyScrollView.OnScrollListener {
    private ListView mListViewTeams;
    private QuickAdapter<InvestDetailBean.TeamsBean> mTeamsAdapter;
    private List<InvestDetailBean.TeamsBean> mTeamsBean;
    private MyScrollView mScrollView;
    private InvestFinancingPresenter mPresenter;
    private RcyQuickAdapter<InvestDetailBean.ProcessesBean> mAdapter;
    private List<InvestDetailBean.ProcessesBean> mDataProcesses;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private TextView mTvName;
    private TextView mTvPosition;
    private TextView mTvInfro;
    private ImageView mCircleImg;
    private ImageView mIvBack;
    /**
     * Read from the "project_id" intent extra; the detail, collection, contact and BP requests all
     * pass this value to the presenter.
     */
    private String mProject_id;
    private InvestDetailBean mDetailData;
    private LinearLayout mGallery;
    private ImageView mDescImg;
    private TextView mTvProcessShow;
    private TextView mTvTopTitle;
    private TextView mTvTeamsShow;
    private TextView mTvExamine;
    private String mUser_token;
    /**
     * Tracks whether the project is in the user's collection. It is set from the detail reply,
     * changed by the collection button, and kept matching the icon drawn on mTvCollection.
     */
    private boolean mIsCollection = false;
    private TextView mTvContactPhone;
    private ViewBpBean mViewBpBean;
    /**
     * URLs of the thumbnails actually shown, rebuilt on each detail load and handed whole to
     * PhotoView together with the tapped index.
     */
    private ArrayList<String> mImgList;
    private TextView mTvCollection;
    private TextView mLoading_tv;
    private ImageView mLoading_iv;
    private LinearLayout mLoading_view;
    private TextView mTvAddress;
    private TextView mTvBrief;
    private TextView mTvAmount;
    private TextView mTvStage;
    private TextView mTvDesc;
    /**
     * Status object parsed out of the text of the last failed detail request.
     */
    private ErrorStatusBean errorStatusBean;
    private SelectPicPopupWindow menuWindow;
    private ImageView mIvLogo;
    private RelativeLayout mRlLogo;
    /**
     * Window attributes reused to dim the activity to 0.7 alpha while the popup is open and to
     * restore 1 on dismiss.
     */
    private WindowManager.LayoutParams mParams;
    private SwipeHelper mSwipeHelper;


    @Override
    protected int getContentViewId() {
        return R.layout.invest_details;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initViews() {
        getWindow();
        //第三方沉浸式状态栏
        ImmersionBar.with(this).init();

        mContext = this;
        mProject_id = getIntent().getStringExtra("project_id");
        RecyclerView mRcyView = (RecyclerView) findViewById(R.id.investdetail_recyclerView);
        // Built while mDataProcesses is still unset; its rows are supplied later by clear and
        // addAll in processDetailData.
        mAdapter = new RcyQuickAdapter<InvestDetailBean.ProcessesBean>(mDataProcesses, R.layout.item_processes_view) {
            @Override
            public void convert(RcyBaseHolder helper, InvestDetailBean.ProcessesBean item, int position) {
                //设置点线
                View line1 = helper.getView(R.id.m_line1);
                View point = helper.getView(R.id.m_point);
                // The first row hides its upper connector line and gets the unread_bk dot, so the
                // timeline starts at the first event. Every later row shows the line and a gray
                // dot.
                if (position == 0) {
                    line1.setVisibility(View.INVISIBLE);
                    point.setBackgroundResource(R.drawable.unread_bk);
                } else {
                    line1.setVisibility(View.VISIBLE);
                    point.setBackgroundResource(R.drawable.gray_bk);
                }
                //条目数据
                TextView title = helper.getView(R.id.progress_title);
                TextView time = helper.getView(R.id.progress_time);
                // Each timeline row shows only the event text and its time string, as the server
                // sent them.
                title.setText(item.getEvent());
                time.setText(item.getTime());

            }
        };
        mRcyView.setLayoutManager(new LinearLayoutManager(this));
        // 设置数据
        mRcyView.setAdapter(mAdapter);
        mPresenter = new InvestFinancingPresenter();
        mScrollView = (MyScrollView) findViewById(R.id.invest_scroll_view);
        mTvProcessShow = (TextView) findViewById(R.id.tv_process_show);
        mTvTeamsShow = (TextView) findViewById(R.id.tv_teams_show);
        mTvExamine = (TextView) findViewById(R.id.tv_examine);
        //联系方式
        mTvContactPhone = (TextView) findViewById(R.id.tv_contact_phone);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvBrief = (TextView) findViewById(R.id.tv_brief);
        mTvAmount = (TextView) findViewById(R.id.tv_amount);
        mTvStage = (TextView) findViewById(R.id.tv_stage);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPosition = (TextView) findViewById(R.id.tv_position);
        mTvInfro = (TextView) findViewById(R.id.tv_intro);
        mCircleImg = (ImageView) findViewById(R.id.circle_img);
        mTvCollection = (TextView) findViewById(R.id.tv_collection);
        mTvTopTitle = (TextView) findViewById(R.id.top_tv_title);
        mGallery = (LinearLayout) findViewById(R.id.id_gallery);
        //title back
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        //加载
        mLoading_iv = (ImageView) findViewById(R.id.loading_iv);
        mLoading_tv = (TextView) findViewById(R.id.loading_tv);
        mLoading_view = (LinearLayout) findViewById(R.id.loading_view);
        //toolbar
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mRlLogo = (RelativeLayout) findViewById(R.id.rl_bg_logo);
        // The logo starts fully transparent, matching what onScroll sets for offsets under 100.
        mIvLogo.setImageAlpha(0);
        mToolBar.setFitsSystemWindows(true);
        //初始状态为加载状态
        showLoadingView(5, 1, null);
        // Hides the toolbar title, sets a logo and then hides it, and shows the back icon. The
        // logo that fades on scroll is the separate mIvLogo.
        mToolBar.hideTitile().setLogoRes(R.drawable.news_iv_redlogo).hideLogo().showBack();
        // Turns off the overscroll effect from API level 9 on, the level where setOverScrollMode
        // was added.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
            mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        mListViewTeams = (ListView) findViewById(R.id.listview_teams);
        mListViewTeams.setFocusable(true);
        // Team rows fill name, position and intro from each TeamsBean; the rows come from
        // processDetailData, not from mTeamsBean.
        mTeamsAdapter = new QuickAdapter<InvestDetailBean.TeamsBean>(mContext, R.layout.invest_teams_item, mTeamsBean) {
            @Override
            protected void convert(BaseAdapterHelper helper, InvestDetailBean.TeamsBean item) {
                helper.setText(R.id.tv_name, item.getName());
                helper.setText(R.id.tv_position, item.getPosition());
                helper.setText(R.id.tv_intro, item.getIntro());
            }
        };
        mListViewTeams.setAdapter(mTeamsAdapter);
        // Created here and completed in onPostCreate, so this setup has to run first; swiping is
        // limited to the left edge.
        mSwipeHelper = new SwipeHelper(this);
        mSwipeHelper.onActivityCreate();
        mSwipeHelper.setSwipeEdge(ViewDragHelper.EDGE_LEFT);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Second half of the SwipeHelper setup begun in initViews; relies on mSwipeHelper already
        // being assigned.
        mSwipeHelper.onPostCreate();
    }

    @Override
    protected void initNet() {
        // Requests the project detail. onRestart also calls this, and each successful reply
        // rebuilds the whole page through processDetailData.
        mPresenter.getInvestDetail(new CommentSubscriber<InvestDetailBean>(getActivity()) {
            @Override
            public void onError(Throwable e) {
                // The error JSON is cut out of the exception text, from the first "{" to the last
                // "}" inclusive. Any failure lands in the catch and leaves the loading view until
                // its timeout shows the retry view: no braces (substring(-1, 0) throws), bad JSON,
                // or a null status object.
                try {
                    String response = e.toString();
                    int start = response.indexOf("{");
                    int end = response.lastIndexOf("}") + 1;
                    response = response.substring(start, end);
                    Gson gson = new Gson();
                    errorStatusBean = gson.fromJson(response, ErrorStatusBean.class);
                    // Only the status "none" switches to the offline image and text; any other
                    // parsed status leaves the loading view as it is.
                    if (TextUtils.equals(errorStatusBean.getStatus(), "none")) {
                        showErrorView(null);
                        mLoading_tv.setVisibility(View.VISIBLE);
                        mLoading_iv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.content_offline));

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(InvestDetailBean investDetailBean) {
                // The toolbar used while loading is hidden once data arrives; the page's own
                // header (mRlLogo with mIvLogo) takes its place before the fields are filled.
                mToolBar.setVisibility(View.GONE);
                showContentView();
                processDetailData(investDetailBean);
            }
        },mProject_id);
    }

    /**
     * 处理联系方式数据
     */
    private void processContactPhoneData(final ContactPhoneBean contactPhoneBean) {
        // Maps the identity code of the contact reply. Code 1 opens login, 2 opens the
        // certification popup, 3 shows an audit notice whose confirm button does nothing, and 4
        // shows the number with a Call button. Other codes and a null reply do nothing.
        if (contactPhoneBean != null) {
            if (contactPhoneBean.getIdentity() == 1) {
                openActivity(LoginActivity.class);
            } else if (contactPhoneBean.getIdentity() == 2) {
                showPopupwindow();
            } else if (contactPhoneBean.getIdentity() == 3) {
                new AlertDialog(mContext).builder()
                        .setTitle(getString(R.string.certification_audit))
                        .setMsg(getString(R.string.audit_result))
                        .setPositiveButton(getString(R.string.invest_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).showSuccessImage()
                        .show();
            } else if (contactPhoneBean.getIdentity() == 4) {
                new AlertDialog(mContext).builder()
                        .setMsg(contactPhoneBean.getContact_phone() + "")
                        .setPositiveButton(getString(R.string.invest_call), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_CALL places the call directly instead of opening the
                                // dialer, which Android permits only with the CALL_PHONE
                                // permission.
                                Intent intent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + contactPhoneBean.getContact_phone()));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(getString(R.string.invest_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();

            }
        }
    }

    /**
     * 处理浏览BP数据
     */

    private void processViewBpData(final ViewBpBean viewBpBean) {
        // Uses the same identity mapping as the contact reply, except that code 4 opens
        // InvestDetailViewBpActivity with the plan URL. The outer check drops the reply when
        // mTvExamine shows the "no BP" placeholder set in processDetailData.
        if (!TextUtils.equals(getString(R.string.no_time_bp),mTvExamine.getText())) {
            if (viewBpBean != null) {
                if (viewBpBean.getIdentity() == 1) {
                    openActivity(LoginActivity.class);
                } else if (viewBpBean.getIdentity() == 2) {
                    showPopupwindow();
                } else if (viewBpBean.getIdentity() == 3) {
                    new AlertDialog(mContext).builder()
                            .setTitle(getString(R.string.certification_audit))
                            .setMsg(getString(R.string.audit_result))
                            .setPositiveButton(getString(R.string.invest_certification_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).showSuccessImage()
                            .show();
                } else if (viewBpBean.getIdentity() == 4) {
                    Intent intent = new Intent(mContext, InvestDetailViewBpActivity.class);
                    intent.putExtra("business_plan_url", viewBpBean.getBusiness_plan());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 处理详情界面数据
     */
    private void processDetailData(InvestDetailBean data) {
        mDetailData = data;
        data.getTeams();
        // 根据后台返回的收藏状态，显示UI
        if (data.getIs_uid_collection() == 1) {
            mIsCollection = true;
            Drawable drawable = getResources().getDrawable(R.drawable.click_collection);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvCollection.setCompoundDrawables(drawable, null, null, null);
        } else {
            mIsCollection = false;
            Drawable drawable = getResources().getDrawable(R.drawable.cancel_collection);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvCollection.setCompoundDrawables(drawable, null, null, null);
        }

        // 只有 "show" 时该项内容可以查看
        if (!"show".equals(data.getContact_phone())) {
            mTvContactPhone.setText(getString(R.string.no_time_contact));
        }
        if (!"show".equals(data.getBusiness_plan())) {
            mTvExamine.setText(getString(R.string.no_time_bp));
        }

        // 详情项目进度
        mDataProcesses = data.getProcesses();

        // An empty team or process list makes its "none" label visible.
        if (data.getTeams().size() <= 0)
            mTvTeamsShow.setVisibility(View.VISIBLE);

        if (mDataProcesses.size() <= 0)
            mTvProcessShow.setVisibility(View.VISIBLE);

        // Clearing before addAll makes a reload from onRestart replace the rows instead of
        // appending them.
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.addAll(mDataProcesses);
        }
        if (mTeamsAdapter != null) {
            mTeamsAdapter.clear();
            mTeamsAdapter.addAll(data.getTeams());
        }
        // Returns to the top on every load, so the next onScroll falls into the transparent header
        // band.
        mScrollView.smoothScrollTo(0, 0);

        mTvTopTitle.setText(data.getTitle());
        // The cover is drawn as a circle, with small_noimg used as the placeholder image.
        GlideUtils.loadCircleImage(mContext, data.getCover_url(), R.drawable.small_noimg, mCircleImg);
        mTvBrief.setText(data.getBrief());
        mTvAddress.setText(data.getSplice());
        mTvAmount.setText(data.getFinance_amount());
        mTvStage.setText(data.getFinance_stage());
        mTvDesc.setText(data.getDesc());

        /**
         * 添加细节介绍图片
         */
        mImgList = new ArrayList<>();
        // With images, the gallery is made visible and emptied first so a reload does not
        // duplicate thumbnails. Without images, the gallery keeps its layout visibility and the
        // description gets 40 px of top padding instead.
        if (data.getImages().size() > 0) {
            mGallery.setVisibility(View.VISIBLE);
            mGallery.removeAllViews();
        } else {
            mTvDesc.setPadding(0, 40, 0, 0);
        }

        // 最多显示5张图片
        int imageCount = Math.min(5, data.getImages().size());
        // Example: 7 URLs give imageCount 5, so mImgList holds the first five, and tapping the
        // third thumbnail sends position 2 into that list of five.
        for (int i = 0; i < imageCount; i++) {
            mImgList.add(data.getImages().get(i));
            mDescImg = new ImageView(this);
            BitmapManager.displayImage(mDescImg, data.getImages().get(i));
            // Each thumbnail asks for 80 x 60 dp with weight 1, so the thumbnails share the
            // gallery's spare space; the 20 margins are raw pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dip2px(80), UIUtils.dip2px(60), 1);
            params.leftMargin = 20;
            params.rightMargin = 20;

            mDescImg.setBackgroundResource(R.drawable.investdetail_img_bg);
            mDescImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            params.gravity = Gravity.CENTER;
            mDescImg.setLayoutParams(params);
            mGallery.addView(mDescImg);
            // Copies i into a final local so each listener keeps its own index.
            final int position = i;
            mDescImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PhotoView.class);
                    intent.putExtra("photo", mImgList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    protected void initEvent() {
        // Registers this activity for scroll offsets and toolbar back clicks. The collection,
        // contact and BP handlers below each check the network first, then the stored token, and
        // send no request if either is missing.
        mScrollView.setScrolListener(this);
        mToolBar.setIvLeftListener(this);
        mTvCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    MyToast.showText(getString(R.string.NetError));
                } else {
                    // The token is read again on every tap, so a login done in the meantime takes
                    // effect without reloading the page.
                    mUser_token = SPUtils.getString("User_Token", "");
                    if (StringUtils.isEmpty(mUser_token)) {
                        openActivity(LoginActivity.class);
                    } else {
                        // When cancelling, the flag and icon flip before the request is sent, and
                        // a failed request flips them back. When adding, the UI changes only
                        // when the response has identity 4.
                        if (mIsCollection) {
                            mIsCollection = false;
                            Toast.makeText(mContext, getString(R.string.collectCancel), Toast.LENGTH_SHORT).show();
                            Drawable drawable = getResources().getDrawable(R.drawable.cancel_collection);
                            // 这一步必须要做,否则不会显示.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mTvCollection.setCompoundDrawables(drawable, null, null, null);

                            mPresenter.cancelInvestCollection(new CommentSubscriber<InvestCollectionBean>(getActivity()) {
                                @Override
                                public void onError(Throwable e) {
                                    // Rolls back by restoring the collected flag and icon that
                                    // were cleared before the request was sent.
                                    clickCollec();
                                }

                                @Override
                                public void onNext(InvestCollectionBean investCollectionBean) {
                                }
                            }, mProject_id);
                        } else {
                            // A failed add changes nothing, because nothing was changed before
                            // sending.
                            mPresenter.clickInvestCollection(new CommentSubscriber<InvestCollectionBean>(getActivity()) {
                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(InvestCollectionBean investCollectionBean) {
                                    // Same identity mapping as the contact and BP replies; only
                                    // code 4 marks the project as collected.
                                    if (investCollectionBean.getIdentity() == 1) {
                                        openActivity(LoginActivity.class);
                                    } else if (investCollectionBean.getIdentity() == 2) {
                                        showPopupwindow();
                                    } else if (investCollectionBean.getIdentity() == 3) {
                                        new AlertDialog(mContext).builder()
                                                .setTitle(getString(R.string.certification_audit))
                                                .setMsg(getString(R.string.audit_result))
                                                .setPositiveButton(getString(R.string.invest_confirm), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                    }
                                                }).showSuccessImage()
                                                .show();
                                    } else if(investCollectionBean.getIdentity() == 4){
                                        mIsCollection = true;
                                        Drawable drawable = getResources().getDrawable(R.drawable.click_collection);
                                        // 这一步必须要做,否则不会显示.
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        mTvCollection.setCompoundDrawables(drawable, null, null, null);
                                    }
                                }
                            }, mProject_id);
                        }
                    }
                }
            }
        });
        mTvContactPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    MyToast.showText(getString(R.string.NetError));
                } else {
                    // Placeholder text means the detail reply withheld the contact, so the tap
                    // sends nothing.
                    if(!TextUtils.equals(getString(R.string.no_time_contact),mTvContactPhone.getText())){
                        mUser_token = SPUtils.getString("User_Token", "");
                        if (StringUtils.isEmpty(mUser_token)) {
                            openActivity(LoginActivity.class);
                        } else {
                            mPresenter.getContactPhone(new CommentSubscriber<ContactPhoneBean>(getActivity()) {
                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(ContactPhoneBean contactPhoneBean) {
                                    processContactPhoneData(contactPhoneBean);
                                }
                            }, mProject_id);
                        }
                    }
                }
            }
        });
        mTvExamine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    MyToast.showText(getString(R.string.NetError));
                } else {
                    mUser_token = SPUtils.getString("User_Token", "");
                    if (StringUtils.isEmpty(mUser_token)) {
                        openActivity(LoginActivity.class);
                    } else {
                        // Unlike the contact button, this one checks the placeholder only after
                        // the reply arrives, inside processViewBpData.
                        mPresenter.getViewBP(new CommentSubscriber<ViewBpBean>(getActivity()) {
                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(ViewBpBean viewBpBean) {
                                mViewBpBean = viewBpBean;
                                processViewBpData(viewBpBean);
                            }
                        }, mProject_id);
                    }
                }
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the header back arrow; the toolbar's left icon finishes through onClick
                // below.
                finish();
            }
        });
    }


    /**
     * 取消收藏
     */
    private void cancelCollec() {
        // Same as the cancel branch in the collection click handler: UI first, then the request,
        // and a failed request flips the UI back.
        mIsCollection = false;
        Toast.makeText(mContext, getString(R.string.collectCancel), Toast.LENGTH_SHORT).show();
        Drawable drawable = getResources().getDrawable(R.drawable.cancel_collection);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvCollection.setCompoundDrawables(drawable, null, null, null);

        mPresenter.cancelInvestCollection(new CommentSubscriber<InvestCollectionBean>(getActivity()) {
            @Override
            public void onError(Throwable e) {
                // Undoes the early flag and icon change when the cancel request fails.
                clickCollec();
            }

            @Override
            public void onNext(InvestCollectionBean investCollectionBean) {

            }
        }, mProject_id);
    }

    /**
     * 确定收藏
     */
    private void clickCollec() {
        // Sets only the collected flag and icon and sends no request, which is what lets the
        // cancel paths use it to undo their early UI change.
        mIsCollection = true;
        Drawable drawable = getResources().getDrawable(R.drawable.click_collection);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvCollection.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Popupwindow 弹窗
     */
    private void showPopupwindow() {
        //实例化SelectPicPopupWindow
        menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
        //显示窗口
        menuWindow.showAtLocation((View) getActivity().findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        //背景变暗
        mParams = getWindow().getAttributes();
        // Dims the whole activity window to 70% alpha while the popup is open; the dismiss
        // listener below sets it back to 1.
        mParams.alpha = 0.7f;
        getWindow().setAttributes(mParams);

        TextView viewById = (TextView) findViewById(R.id.tv_certification);
        // Runs on every dismissal, including the one itemsOnClick triggers, so the dimmed alpha
        // does not outlive the popup.
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mParams = getWindow().getAttributes();
                mParams.alpha = 1f;
                getWindow().setAttributes(mParams);
            }
        });
    }

    /**
     * Popupwindow 事件监听
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Dismisses before acting, so the window alpha is restored even when a row opens
            // another activity; only the certification row does anything further.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.rl_certification:
                    Intent intent = new Intent(mContext, CertificationActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }

    };


    @Override
    public void onScroll(int scrollY) {

        // Three bands of scroll offset. Under 100, the header is transparent with a white back
        // arrow; from 100 to 359 the logo fades in linearly; from 360 on it is opaque. Example:
        // scrollY 230 gives (230 - 100) * 255 / 260 = 33150 / 260 = 127 in integer division, about
        // half opacity. 359 gives 254, and 360 jumps to 255.
        if (scrollY < 100) {
            mIvLogo.setImageAlpha(0);
            // ImmersionBar is initialised again on each scroll event, so the status bar follows
            // whichever band the offset is in.
            ImmersionBar.with(this)
                    .transparentStatusBar()
                    .init();
            mRlLogo.setBackgroundResource(R.color.invest_titletab_divider_color);
            mIvBack.setImageResource(R.drawable.back_white_2x);

        } else if (scrollY >= 100 && scrollY < 360) {

            mIvLogo.setImageAlpha((scrollY - 100) * 255 / 260);
            setStatusBarColor();

        } else if ((scrollY >= 360)) {
            mIvLogo.setImageAlpha(255);
            setStatusBarColor();

        }
    }

    /**
     * Colours the status bar and header with invest_next_enabled and switches to the dark back
     * arrow. It turns on dark status bar icons where supported, and otherwise applies a 0.2 status
     * bar alpha instead.
     */
    public void setStatusBarColor() {
        ImmersionBar.with(this).statusBarColor(R.color.invest_next_enabled).init();
        mRlLogo.setBackgroundResource(R.color.invest_next_enabled);
        mIvBack.setImageResource(R.drawable.back_2x);
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        } else {
            ImmersionBar.with(this).statusBarAlpha(0.2f).init();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar's left icon closes the page.
            case R.id.toolbar_iv_left:
                finish();
                break;
            default:
                // The retry view shown at the loading timeout reloads through BaseActivity.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the detail whenever the activity comes back to the foreground, for example after
        // LoginActivity or CertificationActivity, so the collection state and the withheld fields
        // are fetched again.
        initNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state tied to this activity after the base class teardown.
        ImmersionBar.with(this).destroy();
    }
}
