/*
 * Second step of password recovery: shows the number the code went to, collects a four-digit code
 * in four one-character fields, and runs a resend countdown. One TextWatcher and one OnKeyListener
 * serve all four fields. They use the focused field to decide whether to move forward, move back
 * or submit. When the fourth field is filled, the joined code is sent with the area code and phone
 * that ForgetPwdGetSMS stored statically. On success the reply's code is kept in mCode and the
 * new-password step is shown. The countdown state is static so other screens can stop it.
 */
package com.calvilor.ingdannews.ui.activity.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.model.net.ErrorStatusBean;
import com.calvilor.ingdannews.model.net.FindPasswordBean;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdConfirmSMS extends BaseForgetPwd implements View.OnClickListener,
        TextWatcher, View.OnKeyListener {
    private ForgetPwdGetSMS mForgetPwdGetSMS;
    /**
     * Set from the verification reply and read by ForgetPwdSetNewPwd when it submits, so a
     * successful verification must come first.
     */
    public static String mCode;
    private ForgetPwdSetNewPwd mForgetPwdSetNewPwd;
    /**
     * Static so stopCountDown needs no instance. Each startCountDown replaces both this and
     * mRunnable, so stopCountDown cancels only the countdown started last.
     */
    private static Handler mHandler;
    private static Runnable mRunnable;

    public ForgetPwdConfirmSMS(Activity context, View rootView) {
        super(context, rootView);
    }

    /**
     * Clears all four fields so a code left from an earlier attempt is not resubmitted when the
     * screen comes back.
     */
    public void show(String phoneNum) {
        mInput_sms_layout.setVisibility(View.VISIBLE);
        mTv_confirm_phone.setText(phoneNum);
        mSms_et1.setText("");
        mSms_et2.setText("");
        mSms_et3.setText("");
        mSms_et4.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_iv_edit_phone:
                mInput_sms_layout.setVisibility(View.GONE);
                // Stops the countdown so the hidden resend label is no longer updated.
                stopCountDown();
                // Created once and reused on later clicks.
                if (mForgetPwdGetSMS == null) {
                    mForgetPwdGetSMS = new ForgetPwdGetSMS(mContext, mRootView);
                }
                mForgetPwdGetSMS.show();
                break;

            case R.id.login_tv_sendsms:
                // Locks the resend label again, then resends with the area code and number that
                // ForgetPwdGetSMS saved when the first code was requested.
                startCountDown();
                ForgetPwdGetSMS.sendSms();
                break;
        }
    }

    @Override
    protected void initEvent() {
        //按钮添加监听
        mIv_edit_phone.setOnClickListener(this);
        mTv_sendsms.setOnClickListener(this);
        //验证码EditText
        mSms_et1.requestFocus();
        // Shows the keyboard for the first field after 200 ms; the task cancels its own Timer so
        // the one-shot timer thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mSms_et1, 0);
                timer.cancel();
            }
        }, 200);
        //验证码文本框改变,键盘监听
        mSms_et1.addTextChangedListener(this);
        mSms_et1.setOnKeyListener(this);
        mSms_et2.addTextChangedListener(this);
        mSms_et2.setOnKeyListener(this);
        mSms_et3.addTextChangedListener(this);
        mSms_et3.setOnKeyListener(this);
        mSms_et4.addTextChangedListener(this);
        mSms_et4.setOnKeyListener(this);

        // The previous step already sent the first code, so the resend label starts locked.
        startCountDown();
    }

    /**
     * Ticks once a second, starting 100 ms after the call. Run k sets time to 60 - k, so runs 1 to
     * 58 show 59 down to 2 and reschedule. Run 59 sets time to 1, re-enables the label and stops
     * rescheduling, about 58.1 s after the start.
     */
    private void startCountDown() {
        mHandler = new Handler();
        mRunnable = new Runnable() {
            int time = 60;

            @Override
            public void run() {
                time--;
                if (time <= 1) {
                    mTv_sendsms.setText(mContext.getString(R.string.login_regetSms));
                    mTv_sendsms.setEnabled(true);
                    mTv_sendsms.setTextColor(Color.parseColor("#3b424c"));
                } else {
                    // Replaces the literal "60" in the resource text with the seconds left, so the
                    // number only changes if that string contains "60".
                    String countDown = mContext.getString(R.string.sms_already_send)
                            .replace("60", time + "");
                    mTv_sendsms.setText(countDown);
                    mTv_sendsms.setTextColor(Color.parseColor("#bbbbbb"));
                    mTv_sendsms.setEnabled(false);
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        mHandler.postDelayed(mRunnable, 100);//启动定时器
    }

    public static void stopCountDown() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs for edits in any of the four fields. A field that gets text passes focus to the next
     * one. A change while the fourth field has focus submits once all four are non-empty, so
     * typing 1, 2, 3, 4 sends "1234".
     */
    @Override
    public void afterTextChanged(Editable s) {
        final String s1 = mSms_et1.getText().toString();
        final String s2 = mSms_et2.getText().toString();
        final String s3 = mSms_et3.getText().toString();
        final String s4 = mSms_et4.getText().toString();
        //拼接数字，并校验验证码
        if (mSms_et4.hasFocus()) {
            if (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2)
                    && !TextUtils.isEmpty(s3) && !TextUtils.isEmpty(s4)) {
                final String capctha = s1 + s2 + s3 + s4;
                mLoginPresenter.findPassword(new CommentSubscriber<FindPasswordBean>(mContext) {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Parses the span from the first "{" to the last "}" of the error
                                // text for its message. If there is no brace, substring throws;
                                // this is only logged and the fields keep what was typed.
                                try {
                                    String response = e.toString();
                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}") + 1;
                                    response = response.substring(start, end);
                                    ErrorStatusBean errorStatusBean = new Gson().fromJson(response, ErrorStatusBean.class);

                                    Toast.makeText(mContext, errorStatusBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    // Clears from the fourth field back while the fourth still has
                                    // focus, so the text callbacks this triggers find it empty and
                                    // do not submit again.
                                    mSms_et4.setText("");
                                    mSms_et3.setText("");
                                    mSms_et2.setText("");
                                    mSms_et1.setText("");
                                    mSms_et1.requestFocus();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void onNext(FindPasswordBean findPassword) {
                                try {
                                    mCode = findPassword.code;
                                    if (mForgetPwdSetNewPwd == null) {
                                        mForgetPwdSetNewPwd = new ForgetPwdSetNewPwd(mContext, mRootView);
                                    }
                                    // Hides this step and stops the countdown before the
                                    // new-password step takes over the layout.
                                    mInput_sms_layout.setVisibility(View.GONE);
                                    stopCountDown();
                                    mForgetPwdSetNewPwd.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        , ForgetPwdGetSMS.mArea_code, capctha, ForgetPwdGetSMS.mPhoneNum);
            }
        }
        //设置4个EditText的焦点
        else if (mSms_et3.hasFocus()) {
            if (!TextUtils.isEmpty(s3)) {
                mSms_et4.requestFocus();
            }
        } else if (mSms_et2.hasFocus()) {
            if (!TextUtils.isEmpty(s2)) {
                mSms_et3.requestFocus();
            }
        } else if (mSms_et1.hasFocus()) {
            if (!TextUtils.isEmpty(s1)) {
                mSms_et2.requestFocus();
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean retFlag = false;
        if (keyCode == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            //删除
            if (mSms_et1.hasFocus()) {
                mSms_et1.setText("");
            } else if (mSms_et2.hasFocus()) {
                String s2 = mSms_et2.getText().toString();
                if (!TextUtils.isEmpty(s2)) {
                    mSms_et2.setText("");
                } else {
                    mSms_et1.setText("");
                    mSms_et1.requestFocus();
                }
            } else if (mSms_et3.hasFocus()) {
                String s3 = mSms_et3.getText().toString();
                if (!TextUtils.isEmpty(s3)) {
                    mSms_et3.setText("");
                } else {
                    mSms_et2.setText("");
                    mSms_et2.requestFocus();
                }
            } else if (mSms_et4.hasFocus()) {
                String s4 = mSms_et4.getText().toString();
                if (!TextUtils.isEmpty(s4)) {
                    mSms_et4.setText("");
                } else {
                    mSms_et3.setText("");
                    mSms_et3.requestFocus();
                }
            }
            retFlag = true;
        }
        return retFlag;
    }
}
