/*
 * Full-width popup menu with an identity-certification row and a cancel row, both routed to one
 * click listener supplied by the caller. The constructor builds the whole window: screen width,
 * content height, focusable, animated and on a translucent dark background. The caller still has
 * to show it. setCertification and getCertification write and read the status label inside it.
 */
package com.calvilor.ingdannews.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilor.ingdannews.R;

public class SelectPicPopupWindow extends PopupWindow {
    private View mMenuView;//布局
    private RelativeLayout mCancel;//取消
    private RelativeLayout mCertification;//身份证认证
    private TextView mTvCertification;//身份证认证状态

    /**
     * Replaces the status label with the fixed 审核中 text; getCertification then returns that same
     * string.
     */
    public void setCertification() {
        mTvCertification.setText("审核中");
    }

    public String getCertification() {
        return (String) mTvCertification.getText();
    }

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.invest_popupwindow, null);
        mCertification = (RelativeLayout) mMenuView.findViewById(R.id.rl_certification);
        mTvCertification = (TextView) mMenuView.findViewById(R.id.tv_certification);
        // The cancel row is given a dismissing listener and then itemsOnClick. A view holds only
        // one click listener, so the caller's itemsOnClick, set last, is what receives cancel
        // clicks.
        mCancel = (RelativeLayout) mMenuView.findViewById(R.id.rl_cancel);

        //取消按钮
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        //设置按钮监听
        mCertification.setOnClickListener(itemsOnClick);
        // 取消按钮
        mCancel.setOnClickListener(itemsOnClick);

        //设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可获得焦点
        this.setFocusable(true);
        //设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.take_photo_anim);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }
}
