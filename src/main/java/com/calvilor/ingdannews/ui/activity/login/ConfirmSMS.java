/*
 * Handles the SMS-code step of login: four single-character fields, a 60-second resend countdown,
 * and the login request. Typing moves focus forward through the fields, and the delete key clears
 * and moves it back. When the fourth field is focused and all four are filled, the code goes to
 * the presenter together with the area code and phone number kept by SmsLogin. A success stores
 * the user data, reports the result to LoginActivity and closes it. The countdown's handler and
 * runnable are static so stopCountDown can be called without an instance.
 */
package com.calvilor.ingdannews.ui.activity.login;

import android.content.Context;
import android.content.Intent;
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
import com.calvilor.ingdannews.application.MyApplication;
import com.calvilor.ingdannews.model.net.ErrorStatusBean;
import com.calvilor.ingdannews.model.net.SmsLoginBean;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.ui.activity.LabelsActivity;
import com.calvilor.ingdannews.utils.Deviceid;
import com.calvilor.ingdannews.utils.LogUtils;
import com.calvilor.ingdannews.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ConfirmSMS extends BaseLogin implements View.OnClickListener, TextWatcher, View.OnKeyListener {
    /**
     * Static together with mRunnable so the static stopCountDown can cancel the most recently
     * started countdown.
     */
    private static Handler mHandler;
    private static Runnable mRunnable;
    /**
     * Created on the first "edit phone" click and reused afterwards on the same root view.
     */
    private SmsLogin mSmsLogin;

    public ConfirmSMS(LoginActivity context, View rootView) {
        super(context, rootView);
    }

    @Override
    protected void initEvent() {
        mIv_edit_phone.setOnClickListener(this);
        mTv_sendsms.setOnClickListener(this);

        mSms_et1.requestFocus();
        // Raises the soft keyboard on the first field after 200 ms; the one-shot Timer cancels
        // itself after firing so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mSms_et1, 0);
                timer.cancel();
            }
        }, 200);
        // The same watcher and key listener serve all four fields; each callback finds the active
        // field by checking which one has focus.
        mSms_et1.addTextChangedListener(this);
        mSms_et1.setOnKeyListener(this);
        mSms_et2.addTextChangedListener(this);
        mSms_et2.setOnKeyListener(this);
        mSms_et3.addTextChangedListener(this);
        mSms_et3.setOnKeyListener(this);
        mSms_et4.addTextChangedListener(this);
        mSms_et4.setOnKeyListener(this);
        startCountDown();
    }

    /**
     * Replaces the static handler and runnable on each call, so stopCountDown always cancels the
     * newest countdown.
     */
    private void startCountDown() {
        mHandler = new Handler();
        mRunnable = (new Runnable() {
            // The first run decrements before displaying, so the label shows 59 about 100 ms after
            // start, counts down to 2, and at roughly 58 s re-enables the resend button.
            int time = 60;
            @Override
            public void run() {
                time--;
                if(time<=1){
                    mTv_sendsms.setText(mContext.getString(R.string.login_regetSms));
                    mTv_sendsms.setEnabled(true);
                    mTv_sendsms.setTextColor(Color.parseColor("#3b424c"));
                }else {
                    // The sms_already_send text must contain the literal "60"; it is replaced with
                    // the remaining seconds, e.g. 45.
                    String countDown = mContext.getString(R.string.sms_already_send).replace("60",""+time);
                    mTv_sendsms.setText(countDown);
                    mTv_sendsms.setTextColor(Color.parseColor("#bbbbbb"));
                    mTv_sendsms.setEnabled(false);
                    mHandler.postDelayed(this, 1000);
                }
            }
        });
        // Reposted every second only while counting; the re-enable branch does not repost, so the
        // loop stops by itself.
        mHandler.postDelayed(mRunnable, 100);
    }

    public void show(String phoneNum){
        mInput_sms_layout.setVisibility(View.VISIBLE);
        mTv_confirm_phone.setText(phoneNum);
        // Clearing fires afterTextChanged, but empty fields neither move focus nor submit.
        mSms_et1.setText("");
        mSms_et2.setText("");
        mSms_et3.setText("");
        mSms_et4.setText("");
    }


    public static void stopCountDown() {
        if (mHandler!=null&&mRunnable!=null){
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_iv_edit_phone:
                // Hides this section and stops the countdown so it no longer updates a hidden
                // label.
                mInput_sms_layout.setVisibility(View.GONE);
                stopCountDown();
                if (mSmsLogin == null) {
                    mSmsLogin = new SmsLogin(mContext, mRootView);
                }
                mSmsLogin.show();
                // Analytics event attributes: network type, app version, and device name built as
                // brand plus space plus model.
                HashMap map = new HashMap();
                map.put("NetworkType",MyApplication.mNetworkType);
                map.put("AppVersion",MyApplication.mLocalVersion);
                map.put("DeviceName",MyApplication.mBrand +" "+ MyApplication.mModel);
                MobclickAgent.onEvent(mContext,"Modify_Phone_Number",map);
                break;
            case R.id.login_tv_sendsms:
                // Restarts the countdown before requesting a new code so the resend button is
                // disabled again at once.
                startCountDown();
                SmsLogin.sendSms();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String s1 = mSms_et1.getText().toString();
        String s2 = mSms_et2.getText().toString();
        String s3 = mSms_et3.getText().toString();
        String s4 = mSms_et4.getText().toString();
        // The focus checks run from the fourth field back to the first, so only the focused field
        // decides what happens; a field left empty keeps focus.
        if (mSms_et4.hasFocus()){
            if (!TextUtils.isEmpty(s1)&&!TextUtils.isEmpty(s2)&&!TextUtils.isEmpty(s3)&&!TextUtils.isEmpty(s4)){
                // Digits are joined in field order, e.g. "1","2","3","4" gives "1234".
                String captcha = s1+s2+s3+s4;

                mLoginPresenter.smsLogin(new CommentSubscriber<SmsLoginBean>(mContext) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtils.print(e.toString());
                        try {
                            String response = e.toString();
                            // Cuts the JSON body out of the error text, from the first '{' to the
                            // last '}' inclusive; if there is no brace, substring throws and the
                            // catch below swallows it, leaving the fields as they were.
                            int start = response.indexOf("{");
                            int end = response.lastIndexOf("}") + 1;
                            response= response.substring(start,end);
                            ErrorStatusBean errorStatusBean = new Gson().fromJson(response, ErrorStatusBean.class);
                            Toast.makeText(mContext, errorStatusBean.getMsg(), Toast.LENGTH_SHORT).show();
                            // Clears every digit and refocuses the first field so the user
                            // re-enters the whole code.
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
                    public void onNext(SmsLoginBean smsLoginBean) {
                        try {
                            // Token and profile fields are persisted before the login event is
                            // posted, so listeners can read them.
                            SPUtils.putString("User_Token", smsLoginBean.getToken());
                            SmsLoginBean.UserInfoBean user_info = smsLoginBean.getUser_info();
                            SPUtils.putString("User_Id",user_info.getUser_id());
                            SPUtils.putString("User_Email",user_info.getEmail());
                            SPUtils.putString("User_Image",user_info.getImage());
                            SPUtils.putString("User_Phone",user_info.getPhone());
                            SPUtils.putString("User_Name",user_info.getUsername());
                            EventBus.getDefault().post(smsLoginBean);//通知登录成功
                            if (smsLoginBean.getShow_tag() == 1){//更换标签
                                mContext.startActivity(new Intent(mContext,LabelsActivity.class));
                            }
                            // Result is set before finish so LoginActivity's caller receives
                            // RESULTCODE.
                            Intent intent = new Intent();
                            mContext.setResult(LoginActivity.RESULTCODE, intent);
                            HashMap map = new HashMap();
                            map.put("NetworkType",MyApplication.mNetworkType);
                            map.put("AppVersion",MyApplication.mLocalVersion);
                            map.put("DeviceName",MyApplication.mBrand +" "+ MyApplication.mModel);
                            MobclickAgent.onEvent(mContext,"LoginSuccess",map);
                            MobclickAgent.onProfileSignIn(user_info.getUser_id());
                            mContext.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },SmsLogin.mArea_code,captcha,SmsLogin.mPhoneNum, Deviceid.getDeviceid(mContext));
            }
        }else if (mSms_et3.hasFocus()){
            if (!TextUtils.isEmpty(s3)){
                mSms_et4.requestFocus();
            }
        }else if (mSms_et2.hasFocus()){
            if (!TextUtils.isEmpty(s2)){
                mSms_et3.requestFocus();
            }
        }else if (mSms_et1.hasFocus()){
            if (!TextUtils.isEmpty(s1)){
                mSms_et2.requestFocus();
            }
        }
    }

    /**
     * Backspace handling: a focused field with text is cleared; an empty one clears the previous
     * field and moves focus to it. The first field is only cleared.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DEL&&event.getAction() == KeyEvent.ACTION_DOWN){
            if (mSms_et1.hasFocus()){
                mSms_et1.setText("");
            }else if (mSms_et2.hasFocus()){
                if (!TextUtils.isEmpty(mSms_et2.getText().toString())){
                    mSms_et2.setText("");
                }else {
                    mSms_et1.setText("");
                    mSms_et1.requestFocus();
                }
            }else if (mSms_et3.hasFocus()){
                if (!TextUtils.isEmpty(mSms_et3.getText().toString())){
                    mSms_et3.setText("");
                }else {
                    mSms_et2.setText("");
                    mSms_et2.requestFocus();
                }
            }else if (mSms_et4.hasFocus()){
                if (!TextUtils.isEmpty(mSms_et4.getText().toString())){
                    mSms_et4.setText("");
                }else {
                    mSms_et3.setText("");
                    mSms_et3.requestFocus();
                }
            }
            // Consuming the key-down stops the EditText's own deletion, so only the clearing above
            // takes effect.
            return true;
        }
        // Other keys and the delete key-up pass through to the default handling.
        return false;
    }
}
