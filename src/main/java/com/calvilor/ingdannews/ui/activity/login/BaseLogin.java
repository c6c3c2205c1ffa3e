/*
 * Shared base for the login screen's sections: phone entry with area code, SMS request, four-digit
 * code entry, password input and the forget-password and password-login options. The constructor
 * finds every widget under one root view, keeps it in a final field, then calls the subclass's
 * initEvent to wire listeners. Subclasses created on the same root work on the same widget
 * instances, which lets one section hide itself and another show itself without copying state.
 */
package com.calvilor.ingdannews.ui.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.presenter.activity.LoginPresenter;

public abstract class BaseLogin {

    /**
     * Typed as LoginActivity rather than a plain Activity so subclasses can use members of that
     * activity, such as its RESULTCODE when reporting a finished login.
     */
    protected final LoginActivity mContext;
    protected final View mRootView;
    /**
     * Static and reassigned by every constructor, so all sections use whichever presenter was
     * created most recently.
     */
    protected static LoginPresenter mLoginPresenter;
    protected final LinearLayout mLl_getsms_layout;

    protected final TextView mLogin_tv_title;
    protected final TextView mTv_forget_pwd;
    protected final TextView mTv_getsms_btn;

    protected final TextView mTv_pwdloginOption;
    protected final RelativeLayout mInput_sms_layout;
    protected final TextView mTv_confirm_phone;
    protected final ImageView mIv_edit_phone;
    protected final EditText mSms_et1;
    protected final EditText mSms_et2;
    protected final EditText mSms_et3;
    protected final EditText mSms_et4;
    protected final TextView mTv_sendsms;
    protected final LinearLayout mInput_phone_layout;
    protected final TextView mTv_area_code;
    protected final EditText mEt_phone;

    protected final ImageView mIv_clear_phone;
    protected final RelativeLayout mInput_pwd_layout;
    protected final EditText mEt_inputpwd;

    /**
     * Every id below must exist under rootView; a missing one leaves a null field without any
     * error here.
     */
    public BaseLogin(LoginActivity context, View rootView) {
        mContext = context;
        mRootView = rootView;
        mLoginPresenter = new LoginPresenter();
        mLl_getsms_layout = (LinearLayout) mRootView.findViewById(R.id.login_ll_getsms_layout);
        mLogin_tv_title = (TextView) mRootView.findViewById(R.id.login_tv_title);
        mTv_forget_pwd = (TextView) mRootView.findViewById(R.id.tv_forget_pwd);
        mTv_getsms_btn = (TextView) mRootView.findViewById(R.id.login_tv_getsms_btn);
        mTv_pwdloginOption = (TextView) mRootView.findViewById(R.id.login_tv_pwdloginOption);
        mInput_sms_layout = (RelativeLayout) mRootView.findViewById(R.id.login_input_sms_layout);
        mTv_confirm_phone = (TextView) mRootView.findViewById(R.id.login_tv_confirm_phone);
        mIv_edit_phone = (ImageView) mRootView.findViewById(R.id.login_iv_edit_phone);
        mSms_et1 = (EditText) mRootView.findViewById(R.id.login_sms_et1);
        mSms_et2 = (EditText) mRootView.findViewById(R.id.login_sms_et2);
        mSms_et3 = (EditText) mRootView.findViewById(R.id.login_sms_et3);
        mSms_et4 = (EditText) mRootView.findViewById(R.id.login_sms_et4);
        mTv_sendsms = (TextView) mRootView.findViewById(R.id.login_tv_sendsms);
        mInput_phone_layout = (LinearLayout) mRootView.findViewById(R.id.login_input_phone_layout);
        mTv_area_code = (TextView) mRootView.findViewById(R.id.login_tv_area_code);
        mEt_phone = (EditText) mRootView.findViewById(R.id.login_et_phone);

        mIv_clear_phone = (ImageView) mRootView.findViewById(R.id.login_iv_clear_phone);
        mInput_pwd_layout = (RelativeLayout) mRootView.findViewById(R.id.login_input_pwd_layout);
        mEt_inputpwd = (EditText) mRootView.findViewById(R.id.login_et_inputpwd);


        // Runs after all lookups so listeners can be attached to assigned fields; subclass field
        // initializers and constructor bodies have not run yet at this point.
        initEvent();
    }

    protected abstract void initEvent();
}
