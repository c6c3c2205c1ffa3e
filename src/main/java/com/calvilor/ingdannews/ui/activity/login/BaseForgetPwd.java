/*
 * Shared base for the forgotten-password screens. The constructor looks up every widget of the
 * phone-entry, four-digit SMS code and new-password sections from one root view and stores them in
 * final fields. It then hands control to the subclass through initEvent. Subclasses get ready
 * references and only attach listeners and switch section visibility. Because every lookup goes
 * through the same root, subclasses built on one root view share the same widget instances.
 */
package com.calvilor.ingdannews.ui.activity.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.presenter.activity.LoginPresenter;

public abstract class BaseForgetPwd {
    /**
     * Static, so all instances of all subclasses share one presenter, and each construction
     * replaces it with a new LoginPresenter.
     */
    protected static LoginPresenter mLoginPresenter;
    protected final Activity mContext;
    protected final View mRootView;
    protected final TextView mTv_title;
    protected final LinearLayout mInput_phone_layout;
    protected final TextView mTv_area_code;
    protected final TextView mTv_desc;
    protected final EditText mEt_phone;
    protected final ImageView mIv_clear_phone;
    protected final TextView mTv_getsms_btn;
    protected final RelativeLayout mInput_sms_layout;
    protected final TextView mTv_confirm_phone;
    protected final ImageView mIv_edit_phone;
    protected final EditText mSms_et1;
    protected final EditText mSms_et2;
    protected final EditText mSms_et3;
    protected final EditText mSms_et4;
    protected final TextView mTv_sendsms;
    protected final LinearLayout mInput_newpwd_layout;
    protected final EditText mEt_newPwd;
    protected final EditText mEt_confirmNewPwd;

    /**
     * The root view must contain every id looked up below; a missing id gives null, and casting
     * null does not throw, so the problem only shows when a subclass touches that field.
     */
    public BaseForgetPwd(Activity context, View rootView) {
        mContext = context;
        mRootView = rootView;
        mLoginPresenter = new LoginPresenter();
        mTv_title = (TextView) mRootView.findViewById(R.id.forgetpwd_tv_title);
        mInput_phone_layout = (LinearLayout) mRootView.findViewById(R.id.login_input_phone_layout);
        mTv_area_code = (TextView) mRootView.findViewById(R.id.login_tv_area_code);
        mTv_desc = (TextView) mRootView.findViewById(R.id.forgetpwd_tv_desc);
        mEt_phone = (EditText) mRootView.findViewById(R.id.login_et_phone);
        mIv_clear_phone = (ImageView) mRootView.findViewById(R.id.login_iv_clear_phone);
        mTv_getsms_btn = (TextView) mRootView.findViewById(R.id.forgetpwd_tv_getsms_btn);
        mInput_sms_layout = (RelativeLayout) mRootView.findViewById(R.id.login_input_sms_layout);
        mTv_confirm_phone = (TextView) mRootView.findViewById(R.id.login_tv_confirm_phone);
        mIv_edit_phone = (ImageView) mRootView.findViewById(R.id.login_iv_edit_phone);
        mSms_et1 = (EditText) mRootView.findViewById(R.id.login_sms_et1);
        mSms_et2 = (EditText) mRootView.findViewById(R.id.login_sms_et2);
        mSms_et3 = (EditText) mRootView.findViewById(R.id.login_sms_et3);
        mSms_et4 = (EditText) mRootView.findViewById(R.id.login_sms_et4);
        mTv_sendsms = (TextView) mRootView.findViewById(R.id.login_tv_sendsms);
        mInput_newpwd_layout = (LinearLayout) mRootView.findViewById(R.id.input_newpwd_layout);
        mEt_newPwd = (EditText) mRootView.findViewById(R.id.forgetpwd_et_newPwd);
        mEt_confirmNewPwd = (EditText) mRootView.findViewById(R.id.forgetpwd_et_ConfirmNewPwd);
        // Called last so every widget field is already assigned; the subclass override runs before
        // the subclass's own constructor body and field initializers, so it may rely only on
        // fields set here.
        initEvent();
    }

    protected abstract void initEvent();

}
