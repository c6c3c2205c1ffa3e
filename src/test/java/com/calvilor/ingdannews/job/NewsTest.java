/*
 * Exercises the article page, NewsActivity, against the test server. `open` builds the page from
 * an intent like the one a list row sends, waits for the WebView's URL and the related list's
 * adapter, and then calls the WebView client's `onPageFinished` itself. The tests click the page's
 * controls and check views, toasts, started intents, and the server's state through `detail`,
 * `collected` and `percentages`. Login state comes from `signIn` or a stored User_Token, and login
 * requests are answered through `receiveResult`. The Relogin subscriber is on the default EventBus
 * only inside `expiredSessionSendsToLogin` and is unregistered in `finally`.
 */
package com.calvilor.ingdannews.job;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilor.ingdannews.AppTestCase;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.activity.NewsActivity;
import com.calvilor.ingdannews.ui.activity.login.LoginActivity;
import com.calvilor.ingdannews.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static com.calvilor.ingdannews.job.HomeTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Read, like, collect, share an article; an expired session sends the user to login. */
public class NewsTest extends AppTestCase {

    /** Detail, related list and end banner show; scrolling down reports 25/50/75/100 % to the server. */
    @Test
    public void readArticle() throws Exception {
        // Eight screens of content make the scroll view tall enough to pass every quarter of the
        // article.
        final NewsActivity activity = open("a101", "0", 8);
        View decor = activity.getWindow().getDecorView();
        assertTrue(shows(decor, "阅读 1281"));
        assertTrue(shows(decor, "北向资金连续三日净流入，消费白马获加仓"));
        assertTrue(shows(decor, "关注新闻资讯，获取更多投融资资讯"));

        final View scroll = activity.findViewById(R.id.news_scrollview);
        // `bottom` is the furthest scroll offset: the content height minus the viewport height.
        int bottom = ((ViewGroup) scroll).getChildAt(0).getHeight() - scroll.getHeight();
        // The scroll goes in 20-pixel steps, clamped so the last step lands exactly on `bottom`.
        // For example, bottom 95 gives 20, 40, 60, 80 and 95, so 100 % is reached.
        for (int y = 20; y < bottom + 20; y += 20) {
            scroll.scrollTo(0, Math.min(y, bottom));
        }
        // This waits for four reports, then `settle` lets late ones land, so an extra or duplicate
        // report would break the exact list below.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return percentages("a101").size() >= 4;
            }
        });
        settle();
        assertEquals("[25, 50, 75, 100]", percentages("a101").toString());

        // The end banner starts another NewsActivity for article a401, with source recommend.
        activity.findViewById(R.id.news_page_advertising_window_iv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a401", next.getStringExtra("article_id"));
        assertEquals("recommend", next.getStringExtra("source"));
    }

    /** A like turns the count red and counts once on the server; after that the page says already liked. */
    @Test
    public void likeArticle() throws Exception {
        signIn("13800000004");
        // Zero screens are enough here, since only the like controls matter.
        NewsActivity activity = open("a102", "related", 0);
        TextView count = (TextView) activity.findViewById(R.id.likes_controls_tv);
        assertEquals("21", count.getText().toString());
        // The count goes from 21 to 22 and turns #ee4f2e at once, before the server answers. The
        // poll then waits until the server records the like for this user.
        activity.findViewById(R.id.news_page_likesControls).performClick();
        assertEquals("22", count.getText().toString());
        assertEquals(Color.parseColor("#ee4f2e"), count.getCurrentTextColor());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return detail("a102").get("is_uid_like").getAsInt() == 1;
            }
        });

        // Reopening reads the state back from the server: the count is 22 and the bottom icon is
        // pressed.
        activity = open("a102", "related", 0);
        count = (TextView) activity.findViewById(R.id.likes_controls_tv);
        assertEquals("22", count.getText().toString());
        ImageView bottomLike = (ImageView) activity.findViewById(R.id.news_iv_likes);
        assertEquals(R.drawable.news_likes_press, shadowOf(bottomLike.getDrawable()).getCreatedFromResId());
        // A second like is refused on both controls: the bottom icon shows a toast, and the top
        // control leaves the count alone. After `settle` the server still reports 22, so nothing
        // was sent twice.
        bottomLike.performClick();
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.news_page_likesControls).performClick();
        assertEquals("22", count.getText().toString());
        settle();
        assertEquals(22, detail("a102").get("like_show").getAsInt());
    }

    /** Logged out, collect asks for login first; after login the server holds it, and uncollect removes it. */
    @Test
    public void collectAndUncollectArticle() throws Exception {
        // With no token, collect starts LoginActivity for a result with request code 1 instead of
        // collecting.
        NewsActivity activity = open("a103", "recommend", 0);
        activity.findViewById(R.id.news_iv_collect).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.requestCode);

        // The token is stored before the result is delivered. The collect that follows
        // `receiveResult` then runs as this user, and the icon turns pressed.
        final String token = signIn("13800000005");
        shadowOf(activity).receiveResult(login.intent, LoginActivity.RESULTCODE, new Intent());
        ImageView collect = (ImageView) activity.findViewById(R.id.news_iv_collect);
        assertEquals(R.drawable.news_collect_press, shadowOf(collect.getDrawable()).getCreatedFromResId());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return collected(token).contains("a103");
            }
        });

        // A second click on the pressed icon uncollects, shows a toast, and the server list loses
        // a103.
        collect.performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !collected(token).contains("a103");
            }
        });
    }

    /** A platform without its client says so; with it the share goes out; copy link and system share. */
    @Test
    public void shareArticle() throws Exception {
        NewsActivity activity = open("a201", "recommend", 0);
        // The share text and the copied link must both end with this address: the server base plus
        // the article's html path.
        String url = server.url() + "/article/a201.html";
        // The first tap comes before any client is installed, so only a toast appears and the
        // dialog stays open.
        Dialog dialog = shareDialog(activity);
        dialog.findViewById(R.id.sharedialog_wechat).performClick();
        assertEquals("您还没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Installing a PackageInfo with this package name in the shadow package manager is enough
        // for the page to treat the client as present.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // Now the dialog closes and an ACTION_SEND targeted at that package is started through the
        // application, so it is read from the application's shadow.
        dialog.findViewById(R.id.sharedialog_wechat).performClick();
        assertFalse(dialog.isShowing());
        Intent toWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, toWechat.getAction());
        assertEquals("com.tencent.mm", toWechat.getPackage());
        assertEquals("国产芯片加速突围，三家企业发布新品", toWechat.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the summary, a space, then the link.
        assertEquals("多家国产芯片企业集中发布新一代产品。 " + url, toWechat.getStringExtra(Intent.EXTRA_TEXT));
        // `settle` lets the success toast be posted after the send.
        settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // Each `shareDialog` call taps share again and takes the newest dialog, so every option
        // starts from a fresh dialog.
        shareDialog(activity).findViewById(R.id.sharedialog_copylink).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());

        // The system share wraps a SEND intent in an ACTION_CHOOSER intent, and the inner intent's
        // text ends with the link.
        shareDialog(activity).findViewById(R.id.sharedialog_other).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
    }

    /** With a token the server no longer knows, a like posts RELOGIN and opens login for a result. */
    @Test
    public void expiredSessionSendsToLogin() throws Exception {
        // The server does not know this token, so the like request is refused. The page must then
        // post RELOGIN and start login for a result.
        SPUtils.putString("User_Token", "expired");
        NewsActivity activity = open("a202", "recommend", 0);
        // `events` records every String event posted while the listener is registered.
        final List<String> events = new ArrayList<>();
        Object listener = new Relogin(events);
        EventBus.getDefault().register(listener);
        try {
            activity.findViewById(R.id.news_iv_likes).performClick();
            final ShadowActivity shadow = shadowOf(activity);
            // `peek` does not consume the intent, so the `get` below still returns it.
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadow.peekNextStartedActivityForResult() != null;
                }
            });
            ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            assertEquals(1, login.requestCode);
            assertTrue(events.contains("RELOGIN"));
        } finally {
            // The listener is unregistered even when an assertion fails, so it does not stay on
            // the shared default bus for other tests.
            EventBus.getDefault().unregister(listener);
        }
    }

    /**
     * The de.greenrobot EventBus delivers to public methods named `onEvent` whose parameter type
     * matches the posted object, so this receives every String event posted while it is
     * registered.
     */
    public static class Relogin {
        private final List<String> events;

        Relogin(List<String> events) {
            this.events = events;
        }

        public void onEvent(String event) {
            events.add(event);
        }
    }

    /**
     * Opens the article as a list row does, waits for the detail and the related list, and lets the page finish
     * loading; a page of `screens` screen heights is given to the WebView as its rendered content.
     */
    private static NewsActivity open(String id, String source, int screens) throws Exception {
        // The extras article_id and source match those a list row puts on the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)
                .putExtra("article_id", id).putExtra("source", source);
        final NewsActivity activity = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        final WebView web = (WebView) activity.findViewById(R.id.news_wb);
        final RecyclerView related = (RecyclerView) activity.findViewById(R.id.news_recyclerView);
        // This waits until the WebView has been given a URL and the related RecyclerView has an
        // adapter, which show that the detail and related list have loaded.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null && related.getAdapter() != null;
            }
        });
        // The height is the number of screens times the display height; 0 leaves the WebView at
        // its natural height.
        web.setMinimumHeight(screens * activity.getResources().getDisplayMetrics().heightPixels);
        settle();
        // The shadow WebView does not call its client, so the test calls `onPageFinished` with the
        // last loaded URL. The `settle` before lets layout take the new height; the `settle` after
        // lets work started by the callback finish.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        settle();
        return activity;
    }

    private static Dialog shareDialog(NewsActivity activity) {
        activity.findViewById(R.id.news_page_share).performClick();
        // The share control shows a dialog, and ShadowDialog gives the latest one shown; the test
        // fails here if none appeared.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private static JsonObject detail(String id) throws Exception {
        // The detail is fetched as the app fetches it, with the stored token ("" when none), so
        // per-user fields such as `is_uid_like` reflect the signed-in user.
        return call("/toutiao/v1/article/ajaxPostDetail", "article_id", id, "flag", "app",
                "token", SPUtils.getString("User_Token", "")).getAsJsonObject("data");
    }

    private static String collected(String token) throws Exception {
        // The collected list's data is turned into one string, so `contains` is true if the
        // article id appears anywhere in it.
        return call("/toutiao/v1/interaction/list", "token", token, "page", "1").get("data").toString();
    }

    private static List<String> percentages(String id) {
        List<String> list = new ArrayList<>();
        for (Map<String, String> report : server.reports()) {
            // Only reports of type leave, for this article and from source recommend, count; their
            // percentage values are returned.
            if ("leave".equals(report.get("reported_type")) && id.equals(report.get("article_id"))
                    && "recommend".equals(report.get("source"))) {
                list.add(report.get("percentage"));
            }
        }
        // the reports travel on parallel requests, so they may arrive in any order
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // The compare is numeric, so "100" sorts after "75"; plain string order would put
                // it first.
                return Integer.valueOf(a).compareTo(Integer.valueOf(b));
            }
        });
        return list;
    }
}

