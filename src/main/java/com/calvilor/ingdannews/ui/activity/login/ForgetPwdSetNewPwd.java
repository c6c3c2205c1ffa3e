/*
 * Final step of password recovery: takes a new password twice, enables the shared bottom button
 * once both have at least six characters, and on click submits them with the code stored by
 * ForgetPwdConfirmSMS. On success the returned token and user details are saved in preferences.
 * The login bean and a "finishLoginActivity" string are posted on EventBus, and the hosting
 * activity is finished.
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
import com.calvilor.ingdannews.model.net.SmsLoginBean;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.utils.SPUtils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdSetNewPwd extends BaseForgetPwd implements View.OnClickListener, TextWatcher {
    public ForgetPwdSetNewPwd(Activity context, View rootView) {
        super(context, rootView);
    }

    /**
     * Reuses the bottom button of the phone step, retitled and disabled until afterTextChanged
     * finds both passwords long enough.
     */
    public void show() {
        mInput_newpwd_layout.setVisibility(View.VISIBLE);
        mTv_getsms_btn.setVisibility(View.VISIBLE);
        mTv_title.setText(mContext.getString(R.string.login_forgetpwd_SetNewPwd));
        mTv_getsms_btn.setEnabled(false);
        mTv_getsms_btn.setTextColor(Color.parseColor("#8d8d8d"));
        mTv_getsms_btn.setBackgroundResource(R.drawable.fillet_bg_shape);
        mTv_getsms_btn.setText(mContext.getString(R.string.login_forgetpwd_Confirm));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetpwd_tv_getsms_btn:
                String newPwd = mEt_newPwd.getText().toString().trim();
                String confirmPwd = mEt_confirmNewPwd.getText().toString().trim();
                // Equality is checked only here and after trimming, so "abc123 " and "abc123"
                // count as equal.
                if (!TextUtils.equals(newPwd, confirmPwd)) {
                    Toast.makeText(mContext, mContext.getString(R.string.login_forgetpwd_inconformity), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sends mCode from the verification reply, not the typed SMS code, with both
                // passwords.
                mLoginPresenter.setNewPassword(new CommentSubscriber<SmsLoginBean>(mContext) {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(final SmsLoginBean smsLoginBean) {

                        Toast.makeText(mContext, mContext.getString(R.string.set_password_success), Toast.LENGTH_SHORT).show();
                        // Any failure while saving, such as missing user info, is only logged; the
                        // success toast has already been shown.
                        try {

                            //保存token和用户信息
                            SPUtils.putString("User_Token", smsLoginBean.getToken());
                            SmsLoginBean.UserInfoBean user_info = smsLoginBean.getUser_info();
                            SPUtils.putString("User_Id", user_info.getUser_id());
                            SPUtils.putString("User_Email", user_info.getEmail());
                            SPUtils.putString("User_Image", user_info.getImage());
                            SPUtils.putString("User_Phone", user_info.getPhone());
                            SPUtils.putString("User_Name", user_info.getUsername());
                            EventBus.getDefault().post(smsLoginBean);
                            mContext.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Posted outside the try, so LoginActivity, which finishes on this string,
                        // closes even when saving fails.
                        EventBus.getDefault().
                                post("finishLoginActivity");
                    }
                }, ForgetPwdConfirmSMS.mCode, newPwd, confirmPwd);//code, password, confirm_password
                break;
        }
    }

    @Override
    protected void initEvent() {
        mTv_getsms_btn.setOnClickListener(this);
        mEt_newPwd.addTextChangedListener(this);
        mEt_confirmNewPwd.addTextChangedListener(this);
        mEt_newPwd.setHintTextColor(Color.parseColor("#c2c2c8"));
        mEt_confirmNewPwd.setHintTextColor(Color.parseColor("#c2c2c8"));
        mEt_newPwd.requestFocus();
        // Shows the keyboard for the first password field after 200 ms, then cancels the one-shot
        // Timer.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEt_newPwd, 0);
                timer.cancel();
            }
        }, 200);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Length is measured after trimming. "12345" with "123456" keeps the button disabled; two
        // entries of six or more enable it even if they differ.
        String newPwd = mEt_newPwd.getText().toString().trim();
        String confirmPwd = mEt_confirmNewPwd.getText().toString().trim();
        if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd)
                && newPwd.length() >= 6 && confirmPwd.length() >= 6) {
            mTv_getsms_btn.setEnabled(true);
            mTv_getsms_btn.setTextColor(Color.parseColor("#ffffff"));
            mTv_getsms_btn.setBackgroundResource(R.drawable.button_bg_selector);
        } else {
            mTv_getsms_btn.setEnabled(false);
            mTv_getsms_btn.setTextColor(Color.parseColor("#8d8d8d"));
            mTv_getsms_btn.setBackgroundResource(R.drawable.fillet_bg_shape);
        }
    }
}
