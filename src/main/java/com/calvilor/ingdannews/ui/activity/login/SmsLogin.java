/*
 * Drives the SMS-code mode of the shared login screen, built on the same BaseLogin views as
 * PwdLogin. The phone field's watcher and show() keep the get-code button enabled exactly while
 * the phone text is non-empty. A click on that button stores the area code and phone in static
 * fields, asks the presenter to send a code, hides the phone input and hands over to a lazily
 * built ConfirmSMS. The other-login option slides the get-code block down, then shows a lazily
 * built PwdLogin on the same root view.
 */
package com.calvilor.ingdannews.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.application.MyApplication;
import com.calvilor.ingdannews.model.net.SmsLoginBean;
import com.calvilor.ingdannews.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

public class SmsLogin extends BaseLogin implements
		View.OnClickListener, TextWatcher {

	private PwdLogin mPwdLogin;
	private ConfirmSMS mConfirmSMS;
	/**
	 * Static so the static sendSms can read them; they hold the values captured at the last
	 * get-code click.
	 */
	public static String mPhoneNum;
	public static String mArea_code;

	public SmsLogin(LoginActivity context, View rootView) {
		super(context, rootView);
	}

	@Override
	protected void initEvent() {
		mEt_phone.setHintTextColor(Color.parseColor("#c2c2c8"));
		// 设置EditText获取焦点
		mEt_phone.setFocusable(true);
		mEt_phone.setFocusableInTouchMode(true);
		mEt_phone.requestFocus();
		// 自动弹出软键盘
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEt_phone, 0);
				timer.cancel();
			}
		}, 200);
		// Only the phone field is watched in this mode, so the button state depends on the phone
		// text alone.
		mEt_phone.addTextChangedListener(this);
		mIv_clear_phone.setOnClickListener(this);
		mTv_getsms_btn.setOnClickListener(this);
		mTv_pwdloginOption.setOnClickListener(this);
	}

	// 短信登录界面的显示
	public void show() {
		// 显示手机号输入和获取验证码布局
		mInput_phone_layout.setVisibility(View.VISIBLE);
		mLl_getsms_layout.setVisibility(View.VISIBLE);
		// 设置登录按钮
		mTv_getsms_btn.setText(mContext.getString(R.string.login_btn));
		// 设置其他登录按钮
		mTv_pwdloginOption.setText(mContext.getString(R.string.login_pwdlogin));
		// 设置标题
		mLogin_tv_title.setText(mContext.getString(R.string.login_title));
		// 判断清除按钮和获取验证码按钮是否显示
		if (TextUtils.isEmpty(mEt_phone.getText().toString().trim())) {
			mIv_clear_phone.setVisibility(View.GONE);
			mTv_getsms_btn.setEnabled(false);
			mTv_getsms_btn.setBackgroundResource(R.drawable.fillet_bg_shape);
			mTv_getsms_btn.setTextColor(Color.parseColor("#8d8d8d"));
		} else {
			mIv_clear_phone.setVisibility(View.VISIBLE);
			mTv_getsms_btn.setEnabled(true);
			mTv_getsms_btn.setBackgroundResource(R.drawable.button_bg_selector);
			mTv_getsms_btn.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_tv_area_code:
			// 点击选择区号
			mContext.startActivityForResult(new Intent(mContext, SelectAreaCodeActivity.class), 1);
			HashMap<String, String> map_Item = new HashMap<String, String>();
			map_Item.put("NetworkType", MyApplication.mNetworkType);
			map_Item.put("AppVersion", MyApplication.mLocalVersion);
			map_Item.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
			MobclickAgent.onEvent(mContext, "Modify_Area_Code", map_Item);
			break;
		case R.id.login_iv_clear_phone:
			// 点击清除手机号码
			mEt_phone.setText(""); 
			break;
		case R.id.login_tv_getsms_btn:
			// 点击获取验证码
			mArea_code = mTv_area_code.getText().toString().trim();
			mPhoneNum = mEt_phone.getText().toString().trim();
			String pattern = "^1[3-9][0-9]\\d{8}$";
			// Unlike password login, only "+86" numbers are format-checked: "+86" with "12345" is
			// rejected, while "+852" with "12345" goes straight to sending.
			if (TextUtils.equals(mArea_code, "+86")
					&& !mPhoneNum.matches(pattern)) {
				Toast.makeText(mContext, UIUtils.getString(R.string.phone_error), Toast.LENGTH_SHORT).show();
				break;
			} else{
				// sendSms reads mArea_code and mPhoneNum, so they must be set above before this
				// call; the switch to ConfirmSMS does not wait for the send to finish.
				sendSms();
				mInput_phone_layout.setVisibility(View.GONE);
				mLl_getsms_layout.setVisibility(View.GONE);
				if (mConfirmSMS == null)
					mConfirmSMS = new ConfirmSMS(mContext, mRootView);
				mConfirmSMS.show(mPhoneNum);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("NetworkType", MyApplication.mNetworkType);
				map.put("AppVersion", MyApplication.mLocalVersion);
				map.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
				MobclickAgent.onEvent(mContext, "Get_Verification_Code", map);
			}
			break;
		case R.id.login_tv_pwdloginOption:
			// 点击其他登录方式
			// 创建一个TranslateAnimation对象并且设置相应属性，起始x，结束x，起始y，结束y
			TranslateAnimation transla = new TranslateAnimation(0.5f, 0.5f,
					0.0f, 253);
			// Absolute pixel deltas: x stays at 0.5 and y goes from 0 to 253, so the get-code
			// block slides 253 pixels down in 400 ms, with no fillAfter or relayout afterwards.
			transla.setDuration(400);
			// 使获取验证码布局执行动画
			mLl_getsms_layout.startAnimation(transla);
			transla.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					// The option button stays disabled until the slide ends, which blocks a second
					// switch midway.
					mTv_pwdloginOption.setEnabled(false);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (mPwdLogin == null)
						mPwdLogin = new PwdLogin(mContext, mRootView);
					mPwdLogin.show(); 
					mTv_pwdloginOption.setEnabled(true);
				}
			});
			// 设置lab_login标题
			mLogin_tv_title.setText(mContext.getString(R.string.login_btn_hint));
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("NetworkType", MyApplication.mNetworkType);
			map.put("AppVersion", MyApplication.mLocalVersion);
			map.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
			MobclickAgent.onEvent(mContext, "Account_Password_Login", map);
			break;

		default:
			break;
		}
	}

	// 发送短信验证码
	public static void sendSms() {
		// Only failure is reported, as a network-error toast through the application context; a
		// successful reply is ignored here.
		Subscriber<SmsLoginBean> sendSms_subscriber = new Subscriber<SmsLoginBean>() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				Toast.makeText(MyApplication.getContext(),
						"网络异常，请检查您的网络状态", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNext(SmsLoginBean smsLoginBean) {
				 
			}
		};
 
		// A static method can reach only static fields, so mLoginPresenter here is BaseLogin's
		// static presenter; it is called with the stored area code and phone plus a constant
		// fourth string.
		mLoginPresenter.getSms(sendSms_subscriber, mArea_code, mPhoneNum,
				"toutiao.login");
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
		// Only emptiness is checked here; the phone format is checked on click.
		String phoneNum = mEt_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			mTv_getsms_btn.setBackgroundResource(R.drawable.fillet_bg_shape);
			mTv_getsms_btn.setEnabled(false);
			mTv_getsms_btn.setTextColor(Color.parseColor("#8d8d8d"));
			mIv_clear_phone.setVisibility(View.GONE);
		} else {
			mTv_getsms_btn.setBackgroundResource(R.drawable.button_bg_selector);
			mTv_getsms_btn.setEnabled(true);
			mTv_getsms_btn.setTextColor(Color.parseColor("#ffffff"));
			mIv_clear_phone.setVisibility(View.VISIBLE);
		}
	}
}
