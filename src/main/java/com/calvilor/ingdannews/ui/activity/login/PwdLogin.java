/*
 * Drives the password-login mode of the shared login screen, reusing the views held by BaseLogin,
 * switching which of them are visible and relabelling the shared title and buttons when show()
 * runs. Each edit of the phone or password field re-checks whether the login button is enabled. A
 * click on it checks the mainland phone number, then sends area code, phone, password and device
 * id to the login presenter. A successful reply is saved to SPUtils, posted on EventBus and
 * returned to LoginActivity as its result, while some error replies switch to SMS login. The
 * other-login option fades and slides the views, then hands the same root view to a lazily built
 * SmsLogin.
 */
package com.calvilor.ingdannews.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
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
import com.calvilor.ingdannews.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PwdLogin extends BaseLogin implements View.OnClickListener,
        TextWatcher {

    /**
     * Created on the first switch to SMS login and reused afterwards, so repeated toggles share
     * one SmsLogin bound to the same root view.
     */
    private SmsLogin mSmsLogin;
    /**
     * Trimmed password read when the login button is clicked; this is the value passed to the
     * presenter.
     */
    private String mUserPwd;
    private ForgetPwdActivity mForgetPwd;

    /**
     * Only forwards the activity and root view; every view field used below is inherited from
     * BaseLogin.
     */
    public PwdLogin(LoginActivity context, View rootView) {
        super(context, rootView);
    }

    // 添加点击事件监听
    @Override
    protected void initEvent() {
        mTv_getsms_btn.setOnClickListener(this);
        mTv_pwdloginOption.setOnClickListener(this);
        mTv_forget_pwd.setOnClickListener(this);
        mEt_inputpwd.addTextChangedListener(this);
        mEt_phone.addTextChangedListener(this);
        // The keyboard is hidden and the phone field focused first, then shown again after the
        // delay below, so it comes up attached to the phone field.
        final InputMethodManager inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mEt_phone.getWindowToken(),
                0);
        mEt_phone.requestFocus();
        // A one-shot Timer waits 200 ms before asking for the keyboard; the task cancels its own
        // timer so the timer thread ends after the single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEt_phone, 0);
                timer.cancel();
            }
        }, 200);
    }

    // 密码登录界面的显示
    public void show() {
        // 设置标题
        mLogin_tv_title.setText(mContext.getString(R.string.login_btn_hint));
        // 设置登录按钮
        mTv_getsms_btn.setText(mContext.getString(R.string.login_btn_hint));
        // 设置其他登录按钮
        mTv_pwdloginOption.setText(mContext.getString(R.string.login_title));
        // 设置密码输入框
        mEt_inputpwd.setText("");

        // 显示输入密码和忘记密码
        mInput_pwd_layout.setVisibility(View.VISIBLE);
        mTv_forget_pwd.setVisibility(View.VISIBLE);

        // 动画出现效果
        Animation alphaAnimation = new AlphaAnimation(0.1f, 1f);
        // The password block fades from 0.1 to full opacity over 500 ms each time this mode is
        // shown.
        alphaAnimation.setDuration(500);
        mInput_pwd_layout.startAnimation(alphaAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_pwd:
                // 点击忘记密码
                Intent intent = new Intent(mContext, ForgetPwdActivity.class);
                // The trimmed phone number goes to ForgetPwdActivity under the "phone" extra so it
                // need not be typed again; request code 0 differs from the 1 that SmsLogin uses
                // for the area-code picker.
                String phone = mEt_phone.getText().toString().trim();
                intent.putExtra("phone", phone);
                mContext.startActivityForResult(intent, 0);
                // Analytics event carrying network type, app version and a "brand model" device
                // name; every event in this file sends these same three keys.
                HashMap<String, String> map_Item = new HashMap<String, String>();
                map_Item.put("NetworkType", MyApplication.mNetworkType);
                map_Item.put("AppVersion", MyApplication.mLocalVersion);
                map_Item.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
                MobclickAgent.onEvent(mContext, "Forget_Password", map_Item);
                break;
            case R.id.login_tv_getsms_btn:
                // 获取用户输入的区号，手机号，密码
                String area_code = mTv_area_code.getText().toString().trim();
                String phoneNum = mEt_phone.getText().toString().trim();
                mUserPwd = mEt_inputpwd.getText().toString().trim();
                // Eleven digits: a 1, then 3 to 9, then nine more digits. "13000000000" matches,
                // "12000000000" fails on the second digit, and "1300000000" fails with only ten
                // digits.
                String pattern = "^1[3-9][0-9]\\d{8}$";// 正则匹配 手机号的正则表达式
                // 判断手机号是否符合规则
                if (!TextUtils.equals("+86", area_code)
                        || !phoneNum.matches(pattern)) {
                    Toast.makeText(mContext,
                            UIUtils.getString(R.string.phone_error),
                            Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // The arguments after the subscriber are area code, phone, password and device
                    // id, in that order.
                    mLoginPresenter.pLogin(new CommentSubscriber<SmsLoginBean>(mContext) {

                        @Override
                        public void onError(Throwable e) {
                            // super.onError runs first so the base subscriber's own error handling
                            // is kept; the parsing below only adds the server's message.
                            super.onError(e);
                            try {
                                String message = e.toString();
                                LogUtils.print(message);
                                // The JSON body is cut out of the exception text from its first
                                // "{" to its last "}" inclusive, so `error {"msg":"x"} tail`
                                // becomes `{"msg":"x"}`.
                                int start = message.indexOf("{");
                                int end = message.lastIndexOf("}") + 1;
                                message = message.substring(start, end);
                                Gson gson = new Gson();
                                ErrorStatusBean errorStatusBean = gson.fromJson(message, ErrorStatusBean.class);
                                Toast.makeText(mContext, errorStatusBean.getMsg(), Toast.LENGTH_SHORT).show();
                                // A status of "register" triggers the other-login option as if it
                                // were tapped, moving the user to the SMS login flow.
                                if (TextUtils.equals(errorStatusBean.getStatus(), "register"))
                                    mTv_pwdloginOption.callOnClick();
                            } catch (Exception e1) {
                                // A failure to find or parse the JSON is only printed, leaving
                                // whatever the base subscriber already showed.
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(SmsLoginBean smsLoginBean) {
                            try {
                                // Token and user fields are stored under the User_* keys in
                                // SPUtils, and this order puts them in place before the bean is
                                // posted on EventBus.
                                SPUtils.putString("User_Token", smsLoginBean.getToken());// 用户令牌
                                SmsLoginBean.UserInfoBean userInfoBean = smsLoginBean.getUser_info();
                                SPUtils.putString("User_Id", userInfoBean.getUser_id());// 用户ID
                                SPUtils.putString("User_Email", userInfoBean.getEmail());// 用户邮箱
                                SPUtils.putString("User_Image", userInfoBean.getImage());// 用户头像
                                SPUtils.putString("User_Phone", userInfoBean.getPhone());// 用户手机号
                                SPUtils.putString("User_Name", userInfoBean.getUsername());// 用户名
                                EventBus.getDefault().post(smsLoginBean);
                                // A show_tag of 1 opens LabelsActivity; any other value skips it
                                // and the screen just closes.
                                if (smsLoginBean.getShow_tag() == 1)
                                    mContext.startActivity(new Intent(mContext, LabelsActivity.class));
                                Intent intent1 = new Intent();
                                // The result is set before finish() so the caller of LoginActivity
                                // gets RESULTCODE; the empty intent carries no data.
                                mContext.setResult(LoginActivity.RESULTCODE, intent1);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("NetworkType", MyApplication.mNetworkType);
                                map.put("AppVersion", MyApplication.mLocalVersion);
                                map.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
                                MobclickAgent.onEvent(mContext, "LoginSuccess", map);
                                // Links later analytics to the logged-in user id.
                                MobclickAgent.onProfileSignIn(userInfoBean.getUser_id());
                                mContext.finish();
                            } catch (Exception e) {
                                // An exception anywhere in this block is only printed, and the
                                // steps after the failing one, including finish(), do not run.
                                e.printStackTrace();
                            }
                        }
                    }, area_code, phoneNum, mUserPwd, Deviceid.getDeviceid(mContext));
                }
                break;
            case R.id.login_tv_pwdloginOption:
                // 点击其他登录方式
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("NetworkType", MyApplication.mNetworkType);
                map.put("AppVersion", MyApplication.mLocalVersion);
                map.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
                MobclickAgent.onEvent(mContext, "SMS_Short_Login", map);
                // 动画效果：渐变消失
                Animation alphaAnimation1 = new AlphaAnimation(1f, 0.0f);
                alphaAnimation1.setDuration(500);
                alphaAnimation1.setFillAfter(true);
                mInput_pwd_layout.startAnimation(alphaAnimation1);
                alphaAnimation1.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Disabling the option button for both animations stops a second tap from
                        // starting another transition midway; it is re-enabled when the slide
                        // ends.
                        mTv_pwdloginOption.setEnabled(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 创建一个TranslateAnimation对象并且设置相应属性
                        TranslateAnimation transla = new TranslateAnimation(
                                0.5f, 0.5f, 0.0f, -253);
                        // The float constructor takes absolute pixel deltas: x stays at 0.5 and y
                        // goes from 0 to -253, so the get-code block moves 253 pixels up over 400
                        // ms.
                        transla.setDuration(400);
                        // 使获取验证码布局执行动画
                        mLl_getsms_layout.startAnimation(transla);
                        transla.setAnimationListener(new AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mTv_pwdloginOption.setEnabled(true);
                                // Handed the same root view, so SmsLogin works on the very views
                                // this class is about to hide.
                                if (mSmsLogin == null) {
                                    mSmsLogin = new SmsLogin(mContext,
                                            mRootView);
                                }
                                // 显示短信登录界面
                                mSmsLogin.show();
                                // 调用clearAnimation()才能正真的清除掉动画
                                mLl_getsms_layout.clearAnimation();
                                // layout()方法再重置位置: left, top, right, bottom
                                int left = mLl_getsms_layout.getLeft();
                                // Example: a block with top 600 and height 120 is laid out from
                                // 347 to 467.
                                int top = mLl_getsms_layout.getTop() - 253;
                                int width = mLl_getsms_layout.getWidth();
                                int height = mLl_getsms_layout.getHeight();
                                mLl_getsms_layout.layout(left, top, left
                                        + width, top + height);
                                // 隐藏输入密码界面
                                mInput_pwd_layout.setVisibility(View.GONE);
                                mTv_forget_pwd.setVisibility(View.GONE);
                            }
                        });
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This watcher is attached to both fields, so both are re-read whenever either one
        // changes.
        String phoneNum = mEt_phone.getText().toString().trim();
        String userPwd = mEt_inputpwd.getText().toString().trim();
        // 判断手机号，密码是否符合要求， 清除按钮是否显示， 登录按钮是否可以点击
        if (!TextUtils.isEmpty(phoneNum)) {
            // The clear-phone icon follows only the phone field.
            mIv_clear_phone.setVisibility(View.VISIBLE);
        } else
            mIv_clear_phone.setVisibility(View.GONE);
        // Login is enabled only when the phone is non-empty and the trimmed password has at least
        // 6 characters: "abc12" (5) keeps it disabled and "abc123" enables it. The phone format is
        // checked only on click.
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(userPwd) || userPwd.length() < 6) {
            mTv_getsms_btn.setBackgroundResource(R.drawable.fillet_bg_shape);
            mTv_getsms_btn.setEnabled(false);
            mTv_getsms_btn.setTextColor(Color.parseColor("#8d8d8d"));
        } else {
            mTv_getsms_btn.setBackgroundResource(R.drawable.button_bg_selector);
            mTv_getsms_btn.setEnabled(true);
            mTv_getsms_btn.setTextColor(Color.parseColor("#ffffff"));
        }
    }

}
