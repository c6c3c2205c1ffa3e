/*
 * Screen for recovering a forgotten password. initViews hides the toolbar title, shows the back
 * arrow, shows the SMS-request section and pre-fills a phone number passed as the "phone" extra.
 * The area-code label opens SelectAreaCodeActivity, and its result is written back as "+code".
 * Leaving through the back arrow also stops the static countdown of the code-confirmation step.
 */
package com.calvilor.ingdannews.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.base.BaseActivity;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView mToolbar_title;
    private ImageView mTv_back;
    protected TextView mTv_area_code;
    private Activity mContext;

    @Override
    protected int getContentViewId() {
        return R.layout.forget_pwd;
    }

    @Override
    protected void initViews() {
        mContext = this;
        mToolbar_title = (TextView) findViewById(R.id.toolbar_tv_title);
        mTv_back = (ImageView) findViewById(R.id.toolbar_iv_left);
        mTv_back.setVisibility(View.VISIBLE);
        mToolbar_title.setVisibility(View.GONE);
        mTv_area_code = (TextView) findViewById(R.id.login_tv_area_code);
        // mChildView serves as the root for all widget lookups inside ForgetPwdGetSMS.
        ForgetPwdGetSMS forgetPwdGetSMS = new ForgetPwdGetSMS(mContext, mChildView);
        forgetPwdGetSMS.show();
        // Pre-filled only when the extra is non-empty; an absent or empty extra leaves the field
        // as it is.
        String phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)){
            forgetPwdGetSMS.setPhone(phone);
        }
    }

    @Override
    protected void initEvent() {
        // Relies on initViews having assigned both views, otherwise these calls would hit null.
        mTv_back.setOnClickListener(this);
        mTv_area_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                finish();
                // Stops the static countdown so it no longer updates the label after the screen is
                // gone.
                ForgetPwdConfirmSMS.stopCountDown();
                break;
            case R.id.login_tv_area_code:
                startActivityForResult(new Intent(mContext, SelectAreaCodeActivity.class),1);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is used; e.g. countryNum "86" is shown as "+86".
        if (resultCode == 1) {
            String countryNum = data.getStringExtra("countryNum");
            mTv_area_code.setText("+"+countryNum);
        }
    }
}
