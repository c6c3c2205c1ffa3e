// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): no real sharing; the outcome goes to the listener.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String mName;
    private final String mClientPackage;
    private final String mClientUri;
    private PlatformActionListener mListener;
    private ShareParams mLastParams;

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
        Context context = ShareSDK.getContext();
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (mClientPackage != null) {
            try {
                pm.getPackageInfo(mClientPackage, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        if (mClientUri != null) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mClientUri));
            return intent.resolveActivity(pm) != null;
        }
        return true;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** The parameters of the last share(), for tests. */
    public ShareParams getLastShareParams() {
        return mLastParams;
    }

    /** Reports onComplete (or onError when the client is missing) later on the main thread. */
    public void share(ShareParams params) {
        mLastParams = params;
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        final boolean valid = isClientValid();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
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
