/*
 * Shows a bottom-sheet dialog that shares one article or audio item through ShareSDK, copies its
 * link, or toggles its collected state. A caller creates it, fills the share fields with config,
 * may call hideSecondLine, and then calls show. Both show and onClick read what config stored, so
 * config must come first. Each platform button builds share parameters in onClick and sends them
 * with mShareListener attached. It then dismisses the dialog and reports the share to the server
 * through upLoadShareInfo. Umeng analytics events record opening, copying, collecting, cancelling
 * and share outcomes.
 */
package com.calvilor.ingdannews.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.calvilor.ingdannews.model.net.AudioSharingBean;
import com.calvilor.ingdannews.model.net.NewsDetailBean;
import com.calvilor.ingdannews.presenter.BasePresenter;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.ui.activity.login.LoginActivity;
import com.calvilor.ingdannews.utils.Deviceid;
import com.calvilor.ingdannews.utils.LogUtils;
import com.calvilor.ingdannews.utils.SPUtils;
import com.calvilor.ingdannews.utils.StringUtils;
import com.calvilor.ingdannews.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Acts as the click listener for every button that show wires up, so all actions pass through the
 * single onClick switch.
 */
public class ShareMenuDialog implements View.OnClickListener {

    /**
     * Result codes passed to OnShareStateListener; onClick passes only SHARE_SUCCESS or
     * SHARE_FAILED.
     */
    public static final int SHARE_FAILED = 0;
    public static final int SHARE_SUCCESS = 100;
    public static final int SHARE_CANCLE = -1;

    /**
     * Must be an Activity rather than a plain Context because the share callbacks post their
     * toasts with runOnUiThread.
     */
    private Activity mContext;
    private String mTitle;
    /**
     * The link that is shared, copied and sent to the chooser; for articles config strips
     * "?flag=app" from it.
     */
    private String mDetail_url;
    private Dialog mDialog;
    private String mBrief;
    private String mCover_url;
    /**
     * Content id sent to analytics and to the share-record upload; config resets it to "unknown"
     * before it checks the bean type.
     */
    private String mId;

    /**
     * Receives the outcome of platform.share. Toasts go through runOnUiThread so they reach the
     * main thread whichever thread the SDK calls back on.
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
            // Time is formatted in Asia/Shanghai whatever the device's zone, e.g. a share at 02:00
            // UTC is recorded as 10:00.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));//设置北京时间
            String time = df.format(new Date());// new Date()为获取当前系统时间

            // The event carries device id, article id, platform name and time; mId is whatever the
            // last config call stored.
            HashMap<String, String> map = new HashMap<>();
            map.put("deviceID", Deviceid.getDeviceid(mContext));
            map.put("article_id", mId);
            map.put("platform", platform.getName());
            map.put("time", time);
            MobclickAgent.onEvent(mContext, "shareSuccess", map);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // The whole failure path is wrapped so an exception while logging, such as a null
            // throwable reaching toString, cannot escape into the SDK callback.
            try {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                });
                LogUtils.print("分享失败 原因: " + throwable.toString());


                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));//设置北京时间
                String time = df.format(new Date());// new Date()为获取当前系统时间

                HashMap<String, String> map = new HashMap<>();
                map.put("deviceID", Deviceid.getDeviceid(mContext));
                map.put("article_id", mId);
                map.put("platform", platform.getName());
                map.put("time", time);
                MobclickAgent.onEvent(mContext, "shareFailed", map);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Cancellation only shows a toast; unlike success and failure, no analytics event is sent.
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
    /**
     * Set by hideSecondLine and read once in show to collapse the copy-link row and its
     * separators.
     */
    private boolean mHideSecondLine;
    private String mCate;
    /**
     * 0 means not collected and any other value means collected; show picks the icon from it, and
     * the collect button flips it between 0 and 1.
     */
    private int mIs_uid_collection;
    private TextView mSharedialog_collect;
    /**
     * Optional; when null, the collect button still flips its icon but notifies nobody.
     */
    private OnCollectListener onCollectListener;

    public ShareMenuDialog(Activity context) {
        mContext = context;
        // Initialises ShareSDK before the ShareSDK.getPlatform calls that onClick makes later.
        ShareSDK.initSDK(mContext);

        // Logs that the share menu was opened, tagged with network type, app version and device
        // name from MyApplication.
        HashMap<String, String> map = new HashMap<>();
        map.put("NetworkType", MyApplication.mNetworkType);
        map.put("AppVersion", MyApplication.mLocalVersion);
        map.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
        MobclickAgent.onEvent(mContext, "More_ClickShare", map);
    }

    /**
     * Source label sent with the share-record upload; an empty or null source becomes "未知".
     */
    private String mSource;

    /**
     * Copies the share data out of a NewsDetailBean or AudioSharingBean and logs an analytics
     * event for that type. For any other bean, including null, every field except mId is left as
     * before, mId becomes "unknown", and no event is sent. Returns this for chaining.
     */
    public ShareMenuDialog config(Object bean, String id, String source) {
        mId = "unknown";
        if (TextUtils.isEmpty(source)) {
            mSource = "未知";
        } else {
            mSource = source;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));//设置北京时间
        String time = df.format(new Date());// new Date()为获取当前系统时间

        // Built for both branches below, but sent only when the bean matches one of them.
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceID", Deviceid.getDeviceid(mContext));
        map.put("article_id", id);
        map.put("time", time);

        if (bean instanceof NewsDetailBean) {
            mTitle = ((NewsDetailBean) bean).getTitle();
            // Example: "a/1?flag=app" becomes "a/1". replace removes every occurrence, not only a
            // trailing one.
            mDetail_url = ((NewsDetailBean) bean).getDetail_url().replace("?flag=app", "");
            mBrief = ((NewsDetailBean) bean).getBrief();
            mCover_url = ((NewsDetailBean) bean).getCover_url();
            mIs_uid_collection = ((NewsDetailBean) bean).getIs_uid_collection();
            mId = id;
            mCate = "article";

            MobclickAgent.onEvent(mContext, "shareNews", map);

        } else if (bean instanceof AudioSharingBean) {
            // Audio beans keep the share text under getShare() but the collection flag under
            // getPlayer().
            mTitle = ((AudioSharingBean) bean).getShare().getTitle();
            mDetail_url = ((AudioSharingBean) bean).getShare().getDetail_url();
            mBrief = ((AudioSharingBean) bean).getShare().getBrief();
            mCover_url = ((AudioSharingBean) bean).getShare().getCover_url();
            mIs_uid_collection = ((AudioSharingBean) bean).getPlayer().getIs_uid_collection();
            mId = id;
            // mCate is the content type sent by upLoadShareInfo. It stays unset until one of these
            // branches runs, and the upload is then skipped.
            mCate = "audio";

            MobclickAgent.onEvent(mContext, "shareContent", map);

        }

        return this;
    }

    /**
     * Must be called before show, because show reads the flag only while it builds the views.
     */
    public ShareMenuDialog hideSecondLine() {
        mHideSecondLine = true;
        return this;
    }

    /**
     * Builds a new Dialog on every call, wires all buttons to onClick, and shows the dialog pinned
     * to the bottom edge at full screen width.
     */
    public void show() {
        mDialog = new Dialog(mContext, R.style.shareDialog);
        View shareLayout = View.inflate(mContext, R.layout.sharedialog_layout, null);
        mDialog.setContentView(shareLayout);
        View sharedialog_wechat = shareLayout.findViewById(R.id.sharedialog_wechat);
        View sharedialog_moments = shareLayout.findViewById(R.id.sharedialog_moments);
        View sharedialog_sinaweibo = shareLayout.findViewById(R.id.sharedialog_sinaweibo);
        View sharedialog_qq = shareLayout.findViewById(R.id.sharedialog_qq);
        View sharedialog_qzone = shareLayout.findViewById(R.id.sharedialog_qzone);
        View sharedialog_other = shareLayout.findViewById(R.id.sharedialog_other);
        View sharedialog_msg = shareLayout.findViewById(R.id.sharedialog_msg);
        View sharedialog_email = shareLayout.findViewById(R.id.sharedialog_email);

        // Kept in a field because onClick swaps its top drawable when the collect state flips.
        mSharedialog_collect = (TextView) shareLayout.findViewById(R.id.sharedialog_collect);
        View sharedialog_copylink = shareLayout.findViewById(R.id.sharedialog_copylink);
        View shareDialog_cancel = shareLayout.findViewById(R.id.shareDialog_cancel);
        if (mIs_uid_collection == 0) {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.collect);
            mSharedialog_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.collect_press);
            mSharedialog_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        View sharedialog_ll_secondLine = shareLayout.findViewById(R.id.sharedialog_ll_secondLine);
        View sharedialog_line1 = shareLayout.findViewById(R.id.sharedialog_line1);
        View sharedialog_line2 = shareLayout.findViewById(R.id.sharedialog_line2);

        // Email and SMS are hidden here and again without condition below, so they never appear
        // whatever this flag is.
        if (mHideSecondLine) {
            sharedialog_copylink.setVisibility(View.GONE);
            sharedialog_ll_secondLine.setVisibility(View.GONE);
            sharedialog_line1.setVisibility(View.GONE);
            sharedialog_line2.setVisibility(View.GONE);
            sharedialog_email.setVisibility(View.GONE);
            sharedialog_msg.setVisibility(View.GONE);
        }

        Window shareDialogWindow = mDialog.getWindow();
        shareDialogWindow.setGravity(Gravity.BOTTOM);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        shareDialogWindow.setWindowAnimations(R.style.shareDialog);

        // Width is the full display width and height is the layout's natural height, so the sheet
        // spans the screen and sits flush at the bottom.
        WindowManager.LayoutParams params = shareDialogWindow.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = UIUtils.getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED on both axes, so the layout reports its wrap-content
        // height before it is attached to a window.
        shareLayout.measure(0, 0);
        params.height = shareLayout.getMeasuredHeight();
        shareDialogWindow.setAttributes(params);

        // Hides the navigation bar while the dialog is shown.
        mDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Whenever the system bars change visibility, for example after a swipe reveals them, the
        // flags are applied again so the navigation bar hides again.
        mDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int arg0) {
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

                // Immersive sticky exists from KitKat (API 19); older releases fall back to
                // low-profile mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                else
                    uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;

                mDialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });

        sharedialog_wechat.setOnClickListener(this);
        sharedialog_moments.setOnClickListener(this);
        sharedialog_sinaweibo.setOnClickListener(this);
        sharedialog_copylink.setOnClickListener(this);
        shareDialog_cancel.setOnClickListener(this);
        sharedialog_qq.setOnClickListener(this);
        sharedialog_qzone.setOnClickListener(this);
        sharedialog_other.setOnClickListener(this);
        sharedialog_msg.setOnClickListener(this);
        sharedialog_email.setOnClickListener(this);
        mSharedialog_collect.setOnClickListener(this);

        //隐藏email分享方式
        sharedialog_email.setVisibility(View.GONE);
        //隐藏msg分享方式
        sharedialog_msg.setVisibility(View.GONE);
        mDialog.show();
    }

    /**
     * The platform cases only set sp and platform; the block after the switch fills and sends
     * them. Cases that leave either one null (system chooser, copy link, collect, cancel) skip
     * both sharing and the upload.
     */
    @Override
    public void onClick(View view) {
        Platform.ShareParams sp = null;
        Platform platform = null;
        switch (view.getId()) {
            case R.id.sharedialog_moments:
                sp = new WechatMoments.ShareParams();
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                // WeChat targets need the WeChat app installed; without it a toast shows and the
                // dialog stays open.
                if (!platform.isClientValid()) {
                    Toast.makeText(mContext, UIUtils.getString(R.string.wechat_not_find), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.sharedialog_wechat:
                sp = new Wechat.ShareParams();
                platform = ShareSDK.getPlatform(Wechat.NAME);
                if (!platform.isClientValid()) {
                    Toast.makeText(mContext, UIUtils.getString(R.string.wechat_not_find), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.sharedialog_sinaweibo:
                showSinaEditView();
                sp = new SinaWeibo.ShareParams();
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            case R.id.sharedialog_qq:
                sp = new QQ.ShareParams();
                platform = ShareSDK.getPlatform(QQ.NAME);
                break;
            // QZone needs a title URL and site details that the other platforms do not get. It is
            // also checked for an installed client, which the plain QQ case is not.
            case R.id.sharedialog_qzone:
                sp = new QZone.ShareParams();
                platform = ShareSDK.getPlatform(QZone.NAME);
                if (!platform.isClientValid()) {
                    Toast.makeText(mContext, UIUtils.getString(R.string.qq_not_find), Toast.LENGTH_SHORT).show();
                    return;
                }
                sp.setTitleUrl(mDetail_url);
                sp.setSite(UIUtils.getString(R.string.app_name));
                sp.setSiteUrl(mDetail_url);
                break;
            // Opens the system chooser with brief and link as plain text; sp stays null, so no
            // share record is uploaded.
            case R.id.sharedialog_other:
                shareMsg(mTitle, mBrief + " " + mDetail_url);
                break;
            case R.id.sharedialog_msg:
                sp = new ShortMessage.ShareParams();
                platform = ShareSDK.getPlatform(ShortMessage.NAME);
                break;
            case R.id.sharedialog_email:
                sp = new Email.ShareParams();
                platform = ShareSDK.getPlatform(Email.NAME);
                break;
            case R.id.sharedialog_copylink:
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the link, with "link" as the clip label.
                ClipData link = ClipData.newPlainText("link", mDetail_url);
                cm.setPrimaryClip(link);
                Toast toast = Toast.makeText(mContext, UIUtils.getString(R.string.copySuccess), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                HashMap<String, String> map = new HashMap<>();
                map.put("NetworkType", MyApplication.mNetworkType);
                map.put("AppVersion", MyApplication.mLocalVersion);
                map.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
                MobclickAgent.onEvent(mContext, "More_Copylink", map);
                break;
            // Collecting requires a saved user token; without one, the login screen opens and the
            // collect state is left as it was.
            case R.id.sharedialog_collect:

                String user_token = SPUtils.getString("User_Token", "");
                if (StringUtils.isEmpty(user_token)) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    mDialog.dismiss();
                    return;
                }

                // The icon and flag are flipped locally before the listener runs, e.g. 0 becomes 1
                // with the pressed icon. The listener is told only that the button was clicked,
                // not the new state.
                if (mIs_uid_collection == 0) {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.collect_press);
                    mSharedialog_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    mIs_uid_collection = 1;
                } else {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.collect);
                    mSharedialog_collect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    mIs_uid_collection = 0;
                }
                if (onCollectListener != null) {
                    onCollectListener.clickCollect();
                }
                // This case reuses the map variable declared in the copy-link case, since all
                // switch cases share one scope.
                mDialog.dismiss();

                map = new HashMap<>();
                map.put("NetworkType", MyApplication.mNetworkType);
                map.put("AppVersion", MyApplication.mLocalVersion);
                map.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
                MobclickAgent.onEvent(mContext, "More_ClickCollect", map);
                break;
            case R.id.shareDialog_cancel:
                mDialog.dismiss();

                map = new HashMap<>();
                map.put("NetworkType", MyApplication.mNetworkType);
                map.put("AppVersion", MyApplication.mLocalVersion);
                map.put("DeviceName", MyApplication.mBrand + " " + MyApplication.mModel);
                MobclickAgent.onEvent(mContext, "More_CancelShare", map);
                break;
        }

        // Reached only when a case chose a platform and built its params.
        if (sp != null && platform != null) {
            try {
                // Every platform shares a web page with title, link and cover image; only the body
                // text differs.
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(mTitle);
                if (TextUtils.equals(platform.getName(), WechatMoments.NAME)) {
                    // WeChat Moments gets empty text, Weibo gets the title plus the link, QQ gets
                    // the brief plus a title URL, and every other platform gets the brief.
                    sp.setText("");
                } else if (TextUtils.equals(platform.getName(), SinaWeibo.NAME)) {
                    sp.setText(mTitle + " " + mDetail_url);
                } else if (TextUtils.equals(platform.getName(), QQ.NAME)) {
                    sp.setText(mBrief);
                    sp.setTitleUrl(mDetail_url);
                } else {
                    sp.setText(mBrief);
                }
                sp.setUrl(mDetail_url);
                sp.setImageUrl(mCover_url);
                platform.setPlatformActionListener(mShareListener);
                // SHARE_SUCCESS goes to the listener as soon as share returns without throwing,
                // before mShareListener learns the platform's actual result.
                platform.share(sp);
                if (onShareStateListener != null) {
                    onShareStateListener.onShareState(SHARE_SUCCESS, platform);
                }
            } catch (Exception e) {
                // If building or sending throws, an error toast shows and the listener receives
                // SHARE_FAILED; the dialog is still dismissed and the share still uploaded below.
                e.printStackTrace();
                Toast.makeText(mContext, UIUtils.getString(R.string.shareError), Toast.LENGTH_SHORT).show();
                if (onShareStateListener != null) {
                    onShareStateListener.onShareState(SHARE_FAILED, platform);
                }
            }
            mDialog.dismiss();
            // Runs after dismiss whether or not the share threw.
            upLoadShareInfo(platform.getName());
        }
    }

    /**
     * 记录分享到某个平台
     */
    private void upLoadShareInfo(String platform) {
        // Sends the id, platform name, content type and source to the server, ignoring both the
        // response and errors. It logs and skips when the id or type is empty, as when config
        // never saw a known bean type.
        if (TextUtils.isEmpty(mId) || TextUtils.isEmpty(mCate)) {
            LogUtils.print("缺少分享id或类型");
        } else {
            BasePresenter basePresenter = new BasePresenter();
            basePresenter.shareContent(new CommentSubscriber<AudioSharingBean>(mContext) {
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(AudioSharingBean audioSharingBean) {

                }
            }, mId, platform, mCate, mSource);
        }


    }

    /**
     * 用系统分享菜单分享文本
     */
    public void shareMsg(String msgTitle, String msgText) {
        // Sends a plain-text ACTION_SEND through a chooser titled "分享到", with the title as subject
        // and the body as text.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(Intent.createChooser(intent, "分享到"));
    }

    //分享到新浪微博显示编辑界面（空实现）
    private void showSinaEditView() {

    }

    /**
     * Called by onClick after each platform attempt with SHARE_SUCCESS or SHARE_FAILED and the
     * platform used.
     */
    public interface OnShareStateListener {
        void onShareState(int shareState, Platform platfrom);
    }

    /**
     * Must be set before the user taps a platform to receive results; returns this for chaining.
     */
    public ShareMenuDialog setShareStateListener(OnShareStateListener onShareStateListener) {
        this.onShareStateListener = onShareStateListener;
        return this;
    }

    private OnShareStateListener onShareStateListener;

    public ShareMenuDialog setCollectListener(OnCollectListener onCollectListener) {
        this.onCollectListener = onCollectListener;
        return this;
    }

    /**
     * Called after the collect icon and flag have flipped and before the dialog closes.
     */
    public interface OnCollectListener {
        void clickCollect();
    }
}
