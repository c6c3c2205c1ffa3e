// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): shares through the client app's ACTION_SEND; the outcome goes to the listener.
package cn.sharesdk.framework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String mName;
    private final String mClientPackage;
    private final String mClientUri;
    private PlatformActionListener mListener;

    /**
     * @param clientPackage the package of the platform's client app, or null
     * @param clientUri for the system platforms: a uri some installed app must handle (smsto:, mailto:)
     */
    protected Platform(String name, String clientPackage, String clientUri) {
        mName = name;
        mClientPackage = clientPackage;
        mClientUri = clientUri;
    }

    public String getName() {
        return mName;
    }

    /** Whether the platform's client app is installed. */
    public boolean isClientValid() {
        return client() != null;
    }

    /** The package of the installed client app (for the system platforms: an app that handles the uri), or null. */
    private String client() {
        Context context = ShareSDK.getContext();
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        if (mClientPackage != null) {
            try {
                return pm.getPackageInfo(mClientPackage, 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        ComponentName handler = new Intent(Intent.ACTION_SENDTO, Uri.parse(mClientUri)).resolveActivity(pm);
        return handler == null ? null : handler.getPackageName();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * Hands the title and text (then the title link or url) to the client app's ACTION_SEND and reports onComplete
     * later on the main thread; reports onError instead when the client is missing.
     */
    public void share(ShareParams params) {
        final String client = client();
        if (client != null) {
            String link = params.getTitleUrl() != null ? params.getTitleUrl() : params.getUrl();
            ShareSDK.getContext().startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(client)
                    .putExtra(Intent.EXTRA_SUBJECT, params.getTitle())
                    .putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(params.getText()) ? link : params.getText() + " " + link)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (client != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    listener.onError(Platform.this, ACTION_SHARE,
                            new IllegalStateException(mName + " 客户端未安装"));
                }
            }
        });
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String titleUrl;
        private String site;
        private String siteUrl;
        private String url;
        private String imageUrl;

        public ShareParams() {
        }

        public void setShareType(int shareType) { this.shareType = shareType; }
        public void setTitle(String title) { this.title = title; }
        public void setText(String text) { this.text = text; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public void setSite(String site) { this.site = site; }
        public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
        public void setUrl(String url) { this.url = url; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

        public int getShareType() { return shareType; }
        public String getTitle() { return title; }
        public String getText() { return text; }
        public String getTitleUrl() { return titleUrl; }
        public String getSite() { return site; }
        public String getSiteUrl() { return siteUrl; }
        public String getUrl() { return url; }
        public String getImageUrl() { return imageUrl; }
    }
}
