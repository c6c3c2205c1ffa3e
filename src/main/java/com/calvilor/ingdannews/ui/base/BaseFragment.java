package com.calvilor.ingdannews.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Subclasses supply getLayoutId and initViews. The layout is inflated once per instance and
 * kept across view re-creation. The hooks run once, in onViewCreated, so a subclass that binds
 * views after super.onCreateView returns has them bound before initViews.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mContext;
    protected View mView;
    private boolean mInitialized;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        if (mView == null) {
            mView = inflater.inflate(getLayoutId(), container, false);
        } else if (mView.getParent() instanceof ViewGroup) {
            // A fragment pager destroys and re-creates the view; the same root is handed back.
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!mInitialized) {
            mInitialized = true;
            initViews();
            initDatas();
            initNet();
            initEvent();
        }
    }

    protected View findViewById(int id) {
        return mView.findViewById(id);
    }

    /**
     * 设置界面布局文件,必须实现此方法
     *
     * @return 界面布局文件ID
     */
    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected void initDatas() {

    }

    protected void initNet() {

    }

    protected void initEvent() {

    }
}
