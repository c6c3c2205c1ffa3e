/*
 * A Toolbar that inflates view_toolbar into itself and drives its title text, left and right
 * images, logo image and divider through small methods; most return this so calls chain, for
 * example setTvTitile("News").showBack().showLine(). Each method only changes text, an image,
 * visibility or a click listener, so until a method touches a view it looks as the layout defines
 * it.
 */
package com.calvilor.ingdannews.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilor.ingdannews.R;

/**
 * 自定义ToolBaer
 */
public class MyToolBar extends Toolbar {

    private TextView mTvTitle, mTvRight;
    private ImageView mIvLeft, mIvRight;
    private ImageView mIvTitle;
    private View mViewLine;

    public MyToolBar(Context context) {
        this(context, null);
    }

    public MyToolBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from the constructor before any other method, so every field is set by the time a
     * caller uses the bar; an id missing from view_toolbar would leave its field null.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_toolbar, this);
        mTvTitle = (TextView) findViewById(R.id.toolbar_tv_title);
        mTvRight = (TextView) findViewById(R.id.toolbar_tv_right);
        mIvLeft = (ImageView) findViewById(R.id.toolbar_iv_left);
        mIvRight = (ImageView) findViewById(R.id.toolbar_iv_right);
        mIvTitle = (ImageView) findViewById(R.id.toolbar_iv_title);
        mViewLine = findViewById(R.id.toolbar_line);
    }

    public MyToolBar showLine(){
        mViewLine.setVisibility(VISIBLE);
        return this;
    }

    public ImageView getBack(){
        return mIvLeft;
    }
    /**
     * Reads the last measured height, which is 0 until the bar has gone through a measure pass.
     */
    public int getBarHeight(){
        return  getMeasuredHeight();
    }
    public void setIvLeftListener(OnClickListener listener) {
        mIvLeft.setOnClickListener(listener);
    }

    public void setIvRightListener(OnClickListener listener) {
        mIvRight.setOnClickListener(listener);
    }

    public void showLeftImage() {
        mIvLeft.setVisibility(VISIBLE);
    }

    /**
     * Unlike setMenuRes, this also makes the right image visible.
     */
    public void setIvRightImage(int resId) {
        mIvRight.setImageResource(resId);
        mIvRight.setVisibility(VISIBLE);
    }


    /**
     * 标题
     */
    public MyToolBar setTvTitile(String text) {
        mTvTitle.setText(text);
        return this;
    }

    public MyToolBar hideTitile() {
        mTvTitle.setVisibility(GONE);
        return this;
    }

    public MyToolBar showTitile() {
        mTvTitle.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 返回键
     */
    public MyToolBar showBack() {
        mIvLeft.setVisibility(VISIBLE);
        return this;
    }

    public MyToolBar hideBack() {
        mIvLeft.setVisibility(GONE);
        return this;
    }

    /**
     * Also shows the left image, so no separate showBack call is needed.
     */
    public MyToolBar setBackRes(int resId) {
        mIvLeft.setImageResource(resId);
        mIvLeft.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 菜单
     */
    public MyToolBar setMenuRes(int resId) {
        // Only changes the image; showMenu is still needed if the right image is hidden.
        mIvRight.setImageResource(resId);
        return this;
    }

    public MyToolBar showMenu() {
        mIvRight.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 标识
     */
    public MyToolBar showLogo() {
        mIvTitle.setVisibility(VISIBLE);
        return this;
    }

    public MyToolBar hideLogo() {
        mIvTitle.setVisibility(GONE);
        return this;
    }

    public MyToolBar setLogoRes(int resId) {
        mIvTitle.setImageResource(resId);
        showLogo();
        return this;
    }

    /**
     * ImageView alpha runs from 0, fully transparent, to 255, opaque; the logo is made visible as
     * well.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public MyToolBar setLogoAlpha(int apla) {
        mIvTitle.setImageAlpha(apla);
        mIvTitle.invalidate();
        showLogo();
        return this;
    }
}
