/*
 * Wraps an Android Dialog in a chainable builder for a styled message box with an optional title,
 * success icon, message and one or two buttons. Calls must go in order: the constructor, then
 * builder(), which inflates the layout and hides every part, then the setters, then show().
 * Setters mostly set text and flags; show() calls setLayout to make the flagged parts visible and
 * picks button backgrounds by how many buttons are set.
 */
package com.calvilor.ingdannews.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilor.ingdannews.R;

/**
 * 提示框：new AlertDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).show()
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private ImageView img_success;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private View line_v;

    /**
     * Flags recorded by the setters and read by setLayout at show time.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // Every setter dereferences views assigned here, so calling one before builder() throws a
        // NullPointerException.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.alertdialog_ll_bg);
        txt_title = (TextView) view.findViewById(R.id.alertdialog_txt_title);
        img_success = (ImageView) view.findViewById(R.id.alertdialog_img_success);
        txt_msg = (TextView) view.findViewById(R.id.alertdialog_txt_msg);
        btn_neg = (Button) view.findViewById(R.id.alertdialog_btn_neg);
        btn_pos = (Button) view.findViewById(R.id.alertdialog_btn_pos);
        line_v = view.findViewById(R.id.alertdialog_line_v);
        txt_title.setVisibility(View.GONE);
        img_success.setVisibility(View.GONE);
        txt_msg.setVisibility(View.GONE);
        btn_neg.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);
        line_v.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 宽度为屏幕宽度的85%
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        showTitle = true;
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        showMsg = true;
        txt_msg.setText(msg == null ? "" : msg);
        return this;
    }

    /**
     * 显示成功的图标
     */
    public AlertDialog showSuccessImage() {
        // Unlike the other parts, the icon becomes visible at once rather than in setLayout.
        img_success.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setPositiveButton(String text, OnClickListener listener) {
        showPosBtn = true;
        setButton(btn_pos, text, listener, true);
        return this;
    }

    public AlertDialog setNegativeButton(String text, OnClickListener listener) {
        showNegBtn = true;
        setButton(btn_neg, text, listener, true);
        return this;
    }

    /**
     * 唯一的按钮，点击后提示框不关闭，返回键和点外面也关不掉（强制更新）
     */
    public AlertDialog setNoDismissButton(String text, OnClickListener listener) {
        showPosBtn = true;
        // Clearing the negative flag makes setLayout use the single-button background even if
        // setNegativeButton was called earlier.
        showNegBtn = false;
        setButton(btn_pos, text, listener, false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * Replaces any earlier click listener on the button; the caller's listener, if any, runs
     * first, and the dialog is dismissed afterwards only when dismiss is true.
     */
    private void setButton(Button button, String text, final OnClickListener listener, final boolean dismiss) {
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dismiss) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void setLayout() {
        // Parts are only ever made visible here, never hidden again, so a second show() keeps
        // whatever the first one showed.
        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }
        // Two buttons get left and right backgrounds with the divider between them; a positive
        // button alone gets the single background. A negative button without a positive one
        // matches neither branch and stays hidden.
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            line_v.setVisibility(View.VISIBLE);
        }
        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    public void show() {
        setLayout();
        dialog.show();
    }
}
