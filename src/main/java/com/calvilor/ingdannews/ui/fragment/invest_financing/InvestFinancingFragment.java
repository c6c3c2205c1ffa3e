/*
 * Hosts the invest tab. It pads the title bar below the status bar, records the bar's measured
 * height in a static field, and fills the content container with one of three views chosen by the
 * stored user type. An EventBus "INVEST_UPDATE" post rebuilds that content. Login results started
 * from here go to whichever OnLoginStateListener was set last, and only the default view sets one.
 */
package com.calvilor.ingdannews.ui.fragment.invest_financing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.application.UserConfig;
import com.calvilor.ingdannews.ui.activity.login.LoginActivity;
import com.calvilor.ingdannews.ui.base.BaseFragment;
import com.calvilor.ingdannews.utils.StatusBarUtils;

import de.greenrobot.event.EventBus;

public class InvestFinancingFragment extends BaseFragment {
    /**
	 * 登录成功
	 */
	public static final int LOGIN_SUCCESS = 100;
	/**
	 * Static, so it is shared by all instances. It stays 0 until the first pre-draw after
	 * initViews.
	 */
	public static int mTitlebarHeight;
    @BindView(R.id.invest_titlebar)
    RelativeLayout mInvestTitlebar;
    @BindView(R.id.invest_content_container)
    LinearLayout mInvestContentContainer;
	@BindView(R.id.invest_titlebar_logo)
	ImageView mInvestTitlebarLogo;
    private String mUserType;
	private OnLoginStateListener mOnLoginStateListener;

	Unbinder unbinder;
	private boolean mIsMeasured;

	@Override
    protected int getLayoutId() {
        return R.layout.invest_financing_fragment;
    }

    /**
     * Runs again on each INVEST_UPDATE event. Each run resets mIsMeasured, so the title bar height
     * is measured again.
     */
    @Override
    protected void initViews() {
		mIsMeasured=false;
        mInvestTitlebar.setPadding(0, StatusBarUtils.getStatusBarHeight(mContext), 0, 0);
		ViewTreeObserver observer = mInvestTitlebar.getViewTreeObserver();
		// Each call to initViews adds a listener, which removes itself at its first pre-draw.
		// mIsMeasured limits the write to the first pre-draw after each call, and returning true
		// lets drawing continue.
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(!mIsMeasured) {
					mIsMeasured=true;
					mTitlebarHeight = mInvestTitlebar.getMeasuredHeight();
				}
				mInvestTitlebar.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
        View contentView;
		mUserType = UserConfig.getUserType();
		// A String switch needs a non-null user type. CHECK and INVESTOR share the project list,
		// and any other value falls to the default view, the only one that registers a login
		// listener.
		switch (mUserType) {
			case "CHECK":
			case "INVESTOR":
				mInvestTitlebarLogo.setImageResource(R.drawable.project);
                contentView = View.inflate(mContext, R.layout.invest_project_list_layout, null);
				new InvestProjectsList(mContext,contentView);
				break;
			case "ENTREPRENEUR":
                contentView=View.inflate(mContext, R.layout.invest_entrepreneur_layout,null);
				new UserProjectsList(mContext,contentView);
				break;
			default:
                contentView=View.inflate(mContext, R.layout.invest_financing_layout,null);
				new DefauleInvestView(mContext,contentView,this);
				break;
		}
        // Clearing first keeps exactly one content view when initViews runs again.
        mInvestContentContainer.removeAllViews();
        mInvestContentContainer.addView(contentView);
    }
    @Override
    protected void initDatas() {
        
    }

	//eventbus 监听
	public void onEventMainThread(String type) {
		// Any other event string is ignored. This one rebuilds the content, reading the user type
		// again.
		if (TextUtils.equals(type, "INVEST_UPDATE")) {
			initViews();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Binds the @BindView fields to the inflated root and registers for EventBus events;
		// onDestroyView undoes both.
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		unbinder = ButterKnife.bind(this, rootView);
		EventBus.getDefault().register(this);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Opens the login screen for a result with request code 1. onActivityResult passes on every
	 * result it receives, whatever its code.
	 */
	public void onStartActivity() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no listener set, the result is dropped.
		if(mOnLoginStateListener ==null)
			return;
		// Defaults to -100 when the extra is absent, or there is no result (back pressed).
		int state = data == null ? -100 : data.getIntExtra("LOGINSTATE", -100);
		mOnLoginStateListener.onloginState(state);
	}

	/**
	 * Only one listener is held, so a later call replaces the earlier one.
	 */
	public void setOnLoginStateListener(OnLoginStateListener onLoginStateListener) {
		mOnLoginStateListener = onLoginStateListener;
	}

	interface OnLoginStateListener{
		void onloginState(int state);
	}

}
