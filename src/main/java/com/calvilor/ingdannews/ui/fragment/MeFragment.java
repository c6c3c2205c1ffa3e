/*
 * Shows the "me" tab: the user's avatar and name from stored preferences, an identity badge
 * fetched from the server, and entries for login, certification, collections, about, rating,
 * recommending the app and logout. Login state reaches the page three ways: stored values read in
 * initViews, an SmsLoginBean posted on the EventBus, and the String events "RELOGIN" and
 * "ME_INIT_NET". Each path toggles the same views: the logout entry, the badge, and whether the
 * login container is enabled. initNet asks MePresenter for the identity and maps it to a badge
 * look and a UserConfig user type. One onClick serves both the page and the share dialog from
 * showShareDialog, and share results come back through mShareListener.
 */
package com.calvilor.ingdannews.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.application.MyApplication;
import com.calvilor.ingdannews.application.UserConfig;
import com.calvilor.ingdannews.model.net.FindPasswordBean;
import com.calvilor.ingdannews.model.net.IdentityBean;
import com.calvilor.ingdannews.model.net.SmsLoginBean;
import com.calvilor.ingdannews.presenter.activity.MePresenter;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.ui.activity.CertificationActivity;
import com.calvilor.ingdannews.ui.activity.CollectionsActivity;
import com.calvilor.ingdannews.ui.activity.MeCenterActivity;
import com.calvilor.ingdannews.ui.activity.login.LoginActivity;
import com.calvilor.ingdannews.ui.base.BaseFragment;
import com.calvilor.ingdannews.utils.AlertDialog;
import com.calvilor.ingdannews.utils.Deviceid;
import com.calvilor.ingdannews.utils.GlideUtils;
import com.calvilor.ingdannews.utils.LogUtils;
import com.calvilor.ingdannews.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLinearLayout;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Implements OnClickListener so one handler, dispatching by view id, serves every clickable view
 * on the page and in the share dialog.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tapping it opens LoginActivity; it is disabled while a user is shown as signed in, so taps
     * do nothing then, and it is re-enabled on logout or RELOGIN.
     */
    private LinearLayout mLl_login_container;   //登录容器
    private TextView mTv_username;  //用户名
    private TextView mTv_aboutus;   //关于我们
    private TextView mTv_mark;  //给我们评分
    private TextView mTv_recommend;     //推荐给朋友
    private ImageView mIv_userlogo; //用户头像
    private TextView mTv_logout;    //退出登录
    private MePresenter mPresenter;
    private TextView mTv_collect;

    /**
     * Hidden while logged out; restyled by initNet replies and by a successful certification
     * result in onActivityResult.
     */
    private TextView mTv_certification; //认证
    /**
     * Created anew by each showShareDialog call and null until recommend is first tapped;
     * dismissed by the cancel button or after a share attempt.
     */
    private Dialog mShareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initViews() {
        // Logs the Umeng GoInMe event with network type, app version and a device name built as
        // brand, space, model, each time the views are built.
        HashMap<String, String> VisitMe = new HashMap<>();
        VisitMe.put("NetworkType", MyApplication.mNetworkType);
        VisitMe.put("AppVersion", MyApplication.mLocalVersion);
        VisitMe.put("DeviceName", MyApplication.mBrand+" "+ MyApplication.mModel);
        MobclickAgent.onEvent(mContext, "GoInMe",VisitMe);

        mPresenter = new MePresenter();
        // Registered here and unregistered in onDestroy; EventBus finds the onEventMainThread
        // methods below by name and calls them on the main thread.
        EventBus.getDefault().register(this);
        mLl_login_container = (LinearLayout) findViewById(R.id.me_ll_login_container);
        mTv_username = (TextView) findViewById(R.id.me_tv_username);
        mTv_certification = (TextView) findViewById(R.id.me_tv_certification);
        mTv_aboutus = (TextView) findViewById(R.id.me_tv_aboutus);
        mTv_mark = (TextView) findViewById(R.id.me_tv_mark);
        mTv_recommend = (TextView) findViewById(R.id.me_tv_recommend);
        mIv_userlogo = (ImageView) findViewById(R.id.me_iv_userlogo);
        mTv_logout = (TextView) findViewById(R.id.me_tv_logout);
        mTv_collect = (TextView) findViewById(R.id.me_tv_collect);
        // Hidden by default; shown only once a logged-in state is found below or arrives by event.
        mTv_certification.setVisibility(View.GONE);

        SPUtils.getString("User_Token", "");
        SPUtils.getString("User_Id", "");
        SPUtils.getString("User_Email", "");
        String image = SPUtils.getString("User_Image", "");
        SPUtils.getString("User_Phone", "");
        String username = SPUtils.getString("User_Name", "");

        // A user counts as logged in only when both the stored image and the stored name are
        // non-empty; a name without an image gives the logged-out layout. When logged in, the
        // avatar loads as a circle with unlogin_logo as placeholder, and the login container is
        // disabled.
        if (!TextUtils.isEmpty(image) && !TextUtils.isEmpty(username)) {
            GlideUtils.loadCircleImage(mContext, image, R.drawable.unlogin_logo, mIv_userlogo);
            mTv_username.setText(username);
            mLl_login_container.setEnabled(false);
            mTv_logout.setVisibility(View.VISIBLE);
            mTv_certification.setVisibility(View.VISIBLE);

        } else {
            // Logged out: the badge was already hidden above, so only the logout entry is hidden;
            // name and avatar keep whatever the layout sets.
            mTv_logout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initEvent() {
        // The disabled login container and the hidden badge still get listeners; Android delivers
        // no clicks to a disabled view.
        mLl_login_container.setOnClickListener(this);
        mTv_aboutus.setOnClickListener(this);
        mTv_mark.setOnClickListener(this);
        mTv_recommend.setOnClickListener(this);
        mTv_logout.setOnClickListener(this);
        mTv_collect.setOnClickListener(this);
        mTv_certification.setOnClickListener(this);


    }

    @Override
    protected void initNet() {
        // Fetches the user's identity. Called at start, after an SMS login event, on ME_INIT_NET,
        // and after logout, so UserConfig follows the current session.
        mPresenter.getUserIdentity(new CommentSubscriber<IdentityBean>(mContext) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(IdentityBean userIdentity) {
                // Maps the identity code to a UserConfig type and badge: 1 VISITOR and 2
                // GENERAL_USER both show the not-certified text, 3 CHECK the checking text, 4
                // INVESTOR the certified text. 5 ENTREPRENEUR only sets the type and leaves the
                // badge as it was; any other code changes nothing.
                switch (userIdentity.getIdentity()) {
                    case 1:
                        UserConfig.setUserType("VISITOR");
                        // Cases 1 to 3 set wrap-content layout params and 45 px side padding
                        // before setting the text; case 4 keeps the existing params and padding.
                        AutoLinearLayout.LayoutParams Identity = new AutoLinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        mTv_certification.setPadding(45, 0, 45, 0);
                        mTv_certification.setLayoutParams(Identity);
                        mTv_certification.setText(getString(R.string.me_tv_not_certified));
                        mTv_certification.setTextColor(Color.parseColor("#ffffff"));
                        mTv_certification.setBackgroundResource(R.drawable.certification_success);
                        break;
                    case 2:
                        AutoLinearLayout.LayoutParams Identity1 = new AutoLinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        mTv_certification.setPadding(45, 0, 45, 0);
                        mTv_certification.setLayoutParams(Identity1);
                        mTv_certification.setText(getString(R.string.me_tv_not_certified));
                        mTv_certification.setTextColor(Color.parseColor("#ffffff"));
                        mTv_certification.setBackgroundResource(R.drawable.certification_success);
                        UserConfig.setUserType("GENERAL_USER");

                        break;
                    case 3:
                        AutoLinearLayout.LayoutParams Identity2 = new AutoLinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        mTv_certification.setPadding(45, 0, 45, 0);
                        mTv_certification.setLayoutParams(Identity2);
                        mTv_certification.setText(getString(R.string.me_certification_check));
                        mTv_certification.setTextColor(Color.parseColor("#ffffff"));
                        mTv_certification.setBackgroundResource(R.drawable.certification_success);
                        UserConfig.setUserType("CHECK");

                        break;
                    case 4:
                        mTv_certification.setText(getString(R.string.me_tv_certification));
                        mTv_certification.setTextColor(Color.parseColor("#ffffff"));
                        mTv_certification.setBackgroundResource(R.drawable.certification_success);
                        UserConfig.setUserType("INVESTOR");

                        break;
                    case 5:
                        UserConfig.setUserType("ENTREPRENEUR");
                        break;
                    default:
                        break;

                }

            }
        });
    }

    /**
     * Acts only when the bean carries user info. It shows that avatar and name the same way
     * initViews does for stored values, then fetches the identity again so the badge matches the
     * new user.
     */
    public void onEventMainThread(SmsLoginBean loginBean) {

        if (loginBean != null && loginBean.getUser_info() != null) {
            mTv_logout.setVisibility(View.VISIBLE);
            GlideUtils.loadCircleImage(mContext, loginBean.getUser_info().getImage(), R.drawable.unlogin_logo, mIv_userlogo);
            mTv_username.setText(loginBean.getUser_info().getUsername());
            mLl_login_container.setEnabled(false);
            // The badge is made visible right after the request is sent and is restyled when the
            // reply arrives.
            initNet();
            mTv_certification.setVisibility(View.VISIBLE);
        }

    }

    /**
     * RELOGIN resets the page to the logged-out look without touching stored preferences;
     * ME_INIT_NET only fetches the identity again. Any other string is ignored.
     */
    public void onEventMainThread(String event) {
        if (TextUtils.equals(event, "RELOGIN")) {
            mIv_userlogo.setImageResource(R.drawable.unlogin_logo);
            mTv_username.setText(getString(R.string.me_login_tv));
            mTv_logout.setVisibility(View.GONE);
            mLl_login_container.setEnabled(true);
            mTv_certification.setVisibility(View.GONE);

        } else if (TextUtils.equals(event, "ME_INIT_NET")) {
            initNet();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews so EventBus keeps no reference to the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Built on every click but only started for about-us, which passes destination 1 to
        // MeCenterActivity.
        Intent intent = new Intent(mContext, MeCenterActivity.class);
        // Both stay null for every non-share view, so the block after the switch runs only for a
        // share target that passed its checks.
        Platform.ShareParams sp = null ;
        Platform platform = null;
        switch (v.getId()) {
            case R.id.me_ll_login_container:
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case R.id.me_tv_certification:
                // Started with request code 1, which onActivityResult matches to switch the badge
                // to the checking state.
                startActivityForResult(new Intent(mContext, CertificationActivity.class), 1);

                break;
            case R.id.me_tv_collect:
                mContext.startActivity(new Intent(mContext, CollectionsActivity.class));
                break;
            case R.id.me_tv_aboutus:
                intent.putExtra("destination", 1);
                mContext.startActivity(intent);

                break;
            case R.id.me_tv_mark:
                Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (Exception ex) {
                    uri = Uri.parse(getString(R.string.mark_link));
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent1);
                }
                HashMap<String, String> GoToMark = new HashMap<>();
                GoToMark.put("NetworkType", MyApplication.mNetworkType);
                GoToMark.put("AppVersion", MyApplication.mLocalVersion);
                GoToMark.put("DeviceName", MyApplication.mBrand+" "+ MyApplication.mModel);
                MobclickAgent.onEvent(mContext, "GoToMark",GoToMark);

                break;
            case R.id.me_tv_recommend:
                // Initialises ShareSDK on each recommend tap, before any getPlatform call in the
                // share cases below.
                ShareSDK.initSDK(mContext);
                // The recommendToFriends event carries the device id and the current time,
                // formatted as yyyy-MM-dd HH:mm:ss in the Asia/Shanghai zone whatever the device's
                // own zone.
                SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");//设置日期格式
                df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                String time = df.format(new Date());
                HashMap<String, String> recommendToFriends = new HashMap<>();
                recommendToFriends.put("deviceID", Deviceid.getDeviceid(mContext));
                recommendToFriends.put("time",time);
                MobclickAgent.onEvent(mContext, "recommendToFriends",recommendToFriends);

                showShareDialog();
                break;
            case R.id.me_tv_logout:
                // Only opens the confirmation dialog. The Logout event is logged on this tap even
                // if the user then declines.
                IsLogout();
                HashMap<String, String> Logout = new HashMap<>();
                Logout.put("NetworkType", MyApplication.mNetworkType);
                Logout.put("AppVersion", MyApplication.mLocalVersion);
                Logout.put("DeviceName", MyApplication.mBrand+" "+ MyApplication.mModel);
                MobclickAgent.onEvent(mContext, "Logout",Logout);
                break;
            case R.id.sharedialog_moments:
                sp = new WechatMoments.ShareParams();
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                // Both WeChat targets need their client app. If it is missing, a toast is shown
                // and the method returns, which skips the shared block and leaves the dialog open.
                if (!platform.isClientValid()) {
                    Toast.makeText(mContext, getString(R.string.wechat_not_find), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.sharedialog_wechat:
                sp = new Wechat.ShareParams();
                platform = ShareSDK.getPlatform(Wechat.NAME);
                if (!platform.isClientValid()) {
                    Toast.makeText(mContext, getString(R.string.wechat_not_find), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.sharedialog_sinaweibo:
                sp = new SinaWeibo.ShareParams();
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            // QQ has no installed-client check here; it sets only the title link, and the shared
            // block fills the rest.
            case R.id.sharedialog_qq:
                sp = new QQ.ShareParams();
                platform = ShareSDK.getPlatform(QQ.NAME);
                sp.setTitleUrl(getString(R.string.recommend_link)); // 标题的超链接
                break;
            case R.id.sharedialog_qzone:
                  sp = new QZone.ShareParams();
                platform = ShareSDK.getPlatform(QZone.NAME);
                // QZone also checks for its client, then adds the title link, site name and site
                // URL.
                if (!platform.isClientValid()) {
                    Toast.makeText(mContext, getString(R.string.qq_not_find), Toast.LENGTH_SHORT).show();
                    return;
                }
                sp.setTitleUrl(getString(R.string.recommend_link)); // 标题的超链接
                sp.setSite(getString(R.string.app_name));
                sp.setSiteUrl(getString(R.string.recommend_link));
                break;
            // Short message and email need no client check and get only the shared fields.
            case R.id.sharedialog_msg:
                sp = new ShortMessage.ShareParams();
                platform = ShareSDK.getPlatform(ShortMessage.NAME);

                break;
            case R.id.sharedialog_email:
                sp = new Email.ShareParams();
                platform = ShareSDK.getPlatform(Email.NAME);
                break;
            case R.id.shareDialog_cancel:
                // Only dismisses; sp stays null, so nothing is sent.
                mShareDialog.dismiss();
                break;
        }
        // Fills the fields every target shares: web-page type, title (QZone has its own), text,
        // link URL and image URL. It then sends with mShareListener attached. For Sina Weibo the
        // link is also appended to the text after a space, giving "desc link".
        if (sp != null && platform != null) {
            try {
                sp.setShareType(Platform.SHARE_WEBPAGE);
                if (TextUtils.equals(platform.getName(), QZone.NAME)) {
                    sp.setTitle(getString(R.string.recommend_titleQzone));
                } else
                sp.setTitle(getString(R.string.recommend_title)); //分享标题
                if (TextUtils.equals(platform.getName(), SinaWeibo.NAME)) {
                    sp.setText(getString(R.string.recommend_desc)+" "+getString(R.string.recommend_link));   //微博分享文字
                } else {
                    sp.setText(getString(R.string.recommend_desc));   //分享文字
                }
                sp.setUrl(getString(R.string.recommend_link)); //网友点击分享内容跳转到网址
                sp.setImageUrl(getString(R.string.recommend_image_url));   //网络图片url
                platform.setPlatformActionListener(mShareListener); // 设置分享事件回调
                platform.share(sp);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, getString(R.string.shareError), Toast.LENGTH_SHORT).show();
            }
            mShareDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Only code 1 with RESULT_OK is handled. The badge gets the same padding, params,
                // checking text and CHECK type as identity 3, without waiting for a server
                // refresh. Cancelled or other results leave it unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    AutoLinearLayout.LayoutParams Identity2 = new AutoLinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    mTv_certification.setPadding(45, 0, 45, 0);
                    mTv_certification.setLayoutParams(Identity2);
                    mTv_certification.setText(getString(R.string.me_certification_check));
                    mTv_certification.setTextColor(Color.parseColor("#ffffff"));
                    mTv_certification.setBackgroundResource(R.drawable.certification_success);
                    UserConfig.setUserType("CHECK");
                }
                break;
            default:
                break;
        }


    }

    /**
     * Asks before logging out. On confirm, the logout request is sent with the stored token and
     * device id. The token is read as the call's argument, before the preferences are cleared
     * below. The reply is not awaited; local state is cleared at once whatever the server answers.
     */
    private void IsLogout() {
        new AlertDialog(mContext).builder().
                setMsg(getString(R.string.me_tv_islogout)).setNegativeButton(getString(R.string.me_tv_islogout_no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setPositiveButton(getString(R.string.me_tv_islogout_yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPresenter.logOut(new CommentSubscriber<FindPasswordBean>(mContext){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(FindPasswordBean findPassword) {

                    }
                }, SPUtils.getString("User_Token",""),Deviceid.getDeviceid(mContext));

                HashMap<String, String> Logout_SecondConfirm = new HashMap<>();
                Logout_SecondConfirm.put("NetworkType", MyApplication.mNetworkType);
                Logout_SecondConfirm.put("AppVersion", MyApplication.mLocalVersion);
                Logout_SecondConfirm.put("DeviceName", MyApplication.mBrand+" "+ MyApplication.mModel);
                MobclickAgent.onEvent(mContext, "Logout_SecondConfirm",Logout_SecondConfirm);
                // Ends the Umeng profile sign-in, then resets the page to the same logged-out look
                // the RELOGIN event gives.
                MobclickAgent.onProfileSignOff();
                mIv_userlogo.setImageResource(R.drawable.unlogin_logo);
                mTv_username.setText(getString(R.string.me_login_tv));
                mTv_logout.setVisibility(View.GONE);
                mLl_login_container.setEnabled(true);
                // Clears the cached collection list and every stored user field, so a later
                // initViews finds an empty image and name and shows the logged-out layout.
                SPUtils.putObject("collectionList", "");

                SPUtils.putString("User_Token", "");
                SPUtils.putString("User_Id", "");
                SPUtils.putString("User_Email", "");
                SPUtils.putString("User_Image", "");
                SPUtils.putString("User_Phone", "");
                SPUtils.putString("User_Name", "");
                // Posts an SmsLoginBean for other subscribers; this fragment is registered too, so
                // its own handler receives it as well.
                EventBus.getDefault().post(new SmsLoginBean());
                mTv_certification.setVisibility(View.GONE);
                // Requests the identity again now that the stored user values are cleared, so
                // UserConfig follows the new state.
                initNet();
            }
        }).show();

    }

    /**
     * 弹出分享窗体
     */
    private void showShareDialog() {
        // Each call builds a new dialog; its share buttons route back to this fragment's onClick.
        mShareDialog = new Dialog(mContext, R.style.shareDialog);
        View shareLayout = View.inflate(mContext, R.layout.sharedialog_layout, null);
        mShareDialog.setContentView(shareLayout);

        View sharedialog_wechat = shareLayout.findViewById(R.id.sharedialog_wechat);
        View sharedialog_moments = shareLayout.findViewById(R.id.sharedialog_moments);
        View sharedialog_sinaweibo = shareLayout.findViewById(R.id.sharedialog_sinaweibo);
        View sharedialog_qq = shareLayout.findViewById(R.id.sharedialog_qq);
        View sharedialog_qzone = shareLayout.findViewById(R.id.sharedialog_qzone);
        View sharedialog_msg = shareLayout.findViewById(R.id.sharedialog_msg);
        View sharedialog_email = shareLayout.findViewById(R.id.sharedialog_email);
        View shareDialog_cancel = shareLayout.findViewById(R.id.shareDialog_cancel);

        View sharedialog_collect = shareLayout.findViewById(R.id.sharedialog_collect);
        View sharedialog_copylink = shareLayout.findViewById(R.id.sharedialog_copylink);
        View sharedialog_ll_secondLine = shareLayout.findViewById(R.id.sharedialog_ll_secondLine);
        View sharedialog_line1 = shareLayout.findViewById(R.id.sharedialog_line1);
        View sharedialog_line2 = shareLayout.findViewById(R.id.sharedialog_line2);

        // Hides the collect, copy-link, second-row, divider, email and message items. This leaves
        // WeChat, Moments, Weibo, QQ, QZone and cancel.
        sharedialog_collect.setVisibility(View.GONE);
        sharedialog_copylink.setVisibility(View.GONE);
        sharedialog_ll_secondLine.setVisibility(View.GONE);
        sharedialog_line1.setVisibility(View.GONE);
        sharedialog_line2.setVisibility(View.GONE);
        sharedialog_email.setVisibility(View.GONE);
        sharedialog_msg.setVisibility(View.GONE);

        Window shareDialogWindow = mShareDialog.getWindow();
        // 设置弹出效果
        shareDialogWindow.setGravity(Gravity.BOTTOM);
        mShareDialog.setCancelable(true); // 返回键有效
        mShareDialog.setCanceledOnTouchOutside(true); // 窗体之外可以点击
        shareDialogWindow.setWindowAnimations(R.style.shareDialog); // 添加过度动画
        WindowManager.LayoutParams params = shareDialogWindow.getAttributes(); // 修改参数
        params.x = 0; // 设置x坐标
        params.y = 0; // 设置y坐标
        params.width = getResources().getDisplayMetrics().widthPixels; // 设置窗体宽度为屏幕宽度
        // measure(0, 0) passes unspecified specs, so the layout reports its natural height. The
        // window is then sized to the full screen width and that height, and anchored at the
        // bottom.
        shareLayout.measure(0, 0);
        params.height = shareLayout.getMeasuredHeight();
        shareDialogWindow.setAttributes(params); // 设置参数生效

        //title 、navi 隐藏，再次弹出时也继续隐藏
        mShareDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Whenever the system bars change, fullscreen flags are applied again to re-hide
        // navigation. KITKAT and later add immersive sticky mode; older versions fall back to
        // low-profile mode.
        mShareDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                mShareDialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });

        //注册点击事件
        sharedialog_wechat.setOnClickListener(this);
        sharedialog_moments.setOnClickListener(this);
        sharedialog_sinaweibo.setOnClickListener(this);
        shareDialog_cancel.setOnClickListener(this);
        sharedialog_qq.setOnClickListener(this);
        sharedialog_qzone.setOnClickListener(this);
        sharedialog_msg.setOnClickListener(this);
        sharedialog_email.setOnClickListener(this);

        // Shown only after every listener is attached, so no tap can reach the dialog before it is
        // wired.
        mShareDialog.show();
    }

    /**
     * Share callbacks are not assumed to arrive on the main thread, so every toast is posted
     * through runOnUiThread, on the activity kept at view creation (getActivity() is null once
     * the fragment is detached).
     */
    private PlatformActionListener mShareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onError(Platform platform, int i, final Throwable throwable) {
            // 回调信息，可以在这里获取详细的错误信息
            try {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                });
                // Logs the throwable's text after queuing the toast; the surrounding try stops any
                // failure here from propagating back into the share SDK's callback.
                LogUtils.print("分享失败" + " : " + throwable.toString());
            } catch (Exception o) {
                o.printStackTrace();
            }

        }

        @Override
        public void onCancel(Platform platform, int i) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
                }
            });
        }

    };


}
