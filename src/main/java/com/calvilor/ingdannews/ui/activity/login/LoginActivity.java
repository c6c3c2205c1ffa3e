/*
 * Hosts the login screen. On creation it reports an analytics event, registers with EventBus,
 * shows the SMS login view, and wires the toolbar back button and the area-code picker. It closes
 * when a "finishLoginActivity" string arrives on EventBus, as the password reset step posts. It
 * reports a cancel event when the user leaves through the toolbar or the system back key.
 */
package com.calvilor.ingdannews.ui.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.application.MyApplication;
import com.calvilor.ingdannews.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result codes for callers; only LOGINSTATE_CANCEL is set in this class.
     */
    public static final int RESULTCODE = 100;
    public static final String LOGINSTATE = "LOGINSTATE";
    public static final int LOGINSTATE_SUCCESS = 100;
    public static final int LOGINSTATE_FAILED = 0;
    public static final int LOGINSTATE_CANCEL = -100;

    private LoginActivity mContext;
    private TextView mTv_title, mTv_area_code;
    private ImageView mTv_back;

    @Override
    protected int getContentViewId() {
        return R.layout.smslogin_layout;
    }

    @Override
    protected void initEvent() {
        mTv_back.setOnClickListener(this);
        mTv_area_code.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews, so a destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers each posted String on the main thread to methods named
     * onEventMainThread, so every String event reaches this method and only the matching one
     * finishes the activity.
     */
    public void onEventMainThread(String event) {
        if (TextUtils.equals(event, "finishLoginActivity")) {
            finish();
        }
    }


    @Override
    protected void initViews() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("NetworkType", MyApplication.mNetworkType);
        hashMap.put("AppVersion", MyApplication.mLocalVersion);
        hashMap.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
        MobclickAgent.onEvent(this, "GoInLogin", hashMap);

        mContext = this;
        EventBus.getDefault().register(this);

        mTv_title = (TextView) findViewById(R.id.toolbar_tv_title);
        mTv_area_code = (TextView) findViewById(R.id.login_tv_area_code);
        mTv_back = (ImageView) findViewById(R.id.toolbar_iv_left);
        mTv_back.setVisibility(View.VISIBLE);
        mTv_title.setVisibility(View.GONE);
        SmsLogin smsLogin = new SmsLogin(mContext, mChildView);
        smsLogin.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker is started with request code 1 and is expected to return result code 1 with
        // digits under "countryNum". These are shown with a "+" prefix, e.g. "86" becomes "+86".
        if (resultCode == 1) {
            String countryNum = data.getStringExtra("countryNum");
            mTv_area_code.setText("+" + countryNum);
        }
    }

    //选择区号、返回
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv_area_code:
                startActivityForResult(new Intent(this, SelectAreaCodeActivity.class), 1);
                HashMap<String, String> hashMap3 = new HashMap<>();
                hashMap3.put("NetworkType", MyApplication.mNetworkType);
                hashMap3.put("AppVersion", MyApplication.mLocalVersion);
                hashMap3.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
                MobclickAgent.onEvent(mContext, "Modify_Area_Code", hashMap3);
                break;

            case R.id.toolbar_iv_left:
                // Calls ConfirmSMS.stopCountDown, sets LOGINSTATE_CANCEL as the result, then logs.
                // The logging is wrapped in a try so a failure there cannot stop finish from
                // running.
                ConfirmSMS.stopCountDown();
                Intent intent = new Intent();
                setResult(LOGINSTATE_CANCEL, intent);
                try {
                    HashMap<String, String> hashMap2 = new HashMap<>();
                    hashMap2.put("NetworkType", MyApplication.mNetworkType);
                    hashMap2.put("AppVersion", MyApplication.mLocalVersion);
                    hashMap2.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
                    MobclickAgent.onEvent(mContext, "CancelLogin", hashMap2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
        }
    }

    //监听底部虚拟键盘(返回键)点击事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only logs; returning the super result lets the default back handling close the activity,
        // without the explicit LOGINSTATE_CANCEL that the toolbar path sets.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("NetworkType", MyApplication.mNetworkType);
                hashMap.put("AppVersion", MyApplication.mLocalVersion);
                hashMap.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
                MobclickAgent.onEvent(mContext, "CancelLogin", hashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
