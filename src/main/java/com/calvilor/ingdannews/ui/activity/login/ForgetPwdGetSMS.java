/*
 * First step of password recovery: takes a phone number, checks mainland numbers against a
 * pattern, requests a recovery SMS and hands over to ForgetPwdConfirmSMS. The area code and number
 * are kept in static fields, so the next step can resend and verify without a reference to this
 * object. The submit button is enabled only while the trimmed number is non-empty.
 */
package com.calvilor.ingdannews.ui.activity.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.application.MyApplication;
import com.calvilor.ingdannews.model.net.SmsLoginBean;
import com.calvilor.ingdannews.utils.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

class ForgetPwdGetSMS extends BaseForgetPwd implements View.OnClickListener
        , TextWatcher {
    public static String mPhoneNum;//确认电话号码短信时用的
    private ForgetPwdConfirmSMS mForgetPwdConfirmSMS;
    public static String mArea_code;//区号短信更换时用到

    public ForgetPwdGetSMS(Activity context, View rootView) {
        super(context, rootView);
    }

    /**
     * With an empty field the clear icon is hidden and the button disabled; otherwise only the
     * icon is shown and the button keeps its current state.
     */
    public void show() {
        mInput_phone_layout.setVisibility(View.VISIBLE);
        mTv_desc.setVisibility(View.VISIBLE);
        mTv_getsms_btn.setVisibility(View.VISIBLE);
        mTv_title.setText(mContext.getString(R.string.login_forgetpwd_title));
        mTv_getsms_btn.setText(mContext.getString(R.string.login_btn));
        if (TextUtils.isEmpty(mEt_phone.getText().toString().trim())) {
            mIv_clear_phone.setVisibility(View.GONE);
            mTv_getsms_btn.setEnabled(false);
        } else {
            mIv_clear_phone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击获取验证码事件
            case R.id.forgetpwd_tv_getsms_btn:
                mArea_code = mTv_area_code.getText().toString().trim();
                mPhoneNum = mEt_phone.getText().toString().trim();

                //验证输入的内容是否符合规范
                boolean isRight = mPhoneNum.matches("^1[3-9][0-9]\\d{8}$");
                if (TextUtils.equals(mArea_code, "+86") && !isRight) {
                    Toast.makeText(mContext, UIUtils.getString(R.string.phone_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                //发送短信
                sendSms();

                // The confirmation step is shown right after the request is sent, without waiting
                // for the reply.
                mInput_phone_layout.setVisibility(View.GONE);
                mTv_getsms_btn.setVisibility(View.GONE);
                mTv_desc.setVisibility(View.GONE);
                // Created once and reused, so repeated requests keep a single confirmation step.
                if (mForgetPwdConfirmSMS == null) {
                    mForgetPwdConfirmSMS = new ForgetPwdConfirmSMS(mContext, mRootView);
                }
                mForgetPwdConfirmSMS.show(mPhoneNum);
                break;

            case R.id.login_iv_clear_phone:
                mEt_phone.setText("");
                break;
        }
    }

    public void setPhone(String phone){
        // Null or empty leaves the field unchanged. Setting text fires afterTextChanged, which
        // updates the button and the clear icon.
        if(!TextUtils.isEmpty(phone)){
            mEt_phone.setText(phone);
        }
    }

    //发送找回密码短信
    public static void sendSms() {
        // Static so ForgetPwdConfirmSMS can resend; it reads mArea_code and mPhoneNum, so onClick
        // must have set them first. Only a failure is reported, through the application context,
        // since a static method has no activity at hand.
        mLoginPresenter.getSms(new Subscriber<SmsLoginBean>() {
                                   @Override
                                   public void onCompleted() {

                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       Toast.makeText(MyApplication.getContext(), "网络异常，请检查您的网络状态", Toast.LENGTH_SHORT).show();
                                   }

                                   @Override
                                   public void onNext(SmsLoginBean smsLoginBean) {

                                   }
                               }
                , mArea_code, mPhoneNum, "toutiao.find_pwd");
    }

    @Override
    protected void initEvent() {
        mEt_phone.setHintTextColor(Color.parseColor("#c2c2c8"));
        mEt_phone.setFocusable(true);
        mEt_phone.setFocusableInTouchMode(true);
        mEt_phone.requestFocus();
        // Shows the keyboard for the phone field after 200 ms; the task cancels its own Timer so
        // the thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEt_phone, 0);
                timer.cancel();
            }
        }, 200);
        mIv_clear_phone.setOnClickListener(this);
        mTv_getsms_btn.setOnClickListener(this);
        mEt_phone.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so a field holding only spaces counts as empty and keeps the button disabled.
        String phoneNum = mEt_phone.getText().toString().trim();
        //判断输入是否为0,不是则获取验证码按钮可以点击
        if (!TextUtils.isEmpty(phoneNum)) {
            mTv_getsms_btn.setBackgroundResource(R.drawable.button_bg_selector);
            mTv_getsms_btn.setEnabled(true);
            mTv_getsms_btn.setTextColor(Color.parseColor("#ffffff"));
            mIv_clear_phone.setVisibility(View.VISIBLE);
        } else {
            mTv_getsms_btn.setBackgroundResource(R.drawable.fillet_bg_shape);
            mTv_getsms_btn.setEnabled(false);
            mTv_getsms_btn.setTextColor(Color.parseColor("#8d8d8d"));
            mIv_clear_phone.setVisibility(View.GONE);
        }
    }

}
