/*
 * Checks the Me tab of MainActivity and each screen it opens, mostly by tapping a view and
 * inspecting the intent Robolectric recorded. meTab taps the fourth bottom tab and returns the
 * view of the fragment tagged "3". Server state is set up through call and signIn before the
 * activity is built, because the tab reads that state when it loads. collectionList and findText
 * search the view and fragment trees by title or text instead of by position.
 */
package com.calvilor.ingdannews.job;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilor.ingdannews.AppTestCase;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.application.UserConfig;
import com.calvilor.ingdannews.ui.activity.CertificationActivity;
import com.calvilor.ingdannews.ui.activity.CollectionsActivity;
import com.calvilor.ingdannews.ui.activity.MeCenterActivity;
import com.calvilor.ingdannews.ui.activity.TermsOfUseActivity;
import com.calvilor.ingdannews.ui.activity.home.MainActivity;
import com.calvilor.ingdannews.ui.activity.login.LoginActivity;
import com.calvilor.ingdannews.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab and the screens it opens. */
public class MeTest extends AppTestCase {

    /** MainActivity with the Me tab (the fourth bottom tab) tapped; gives the tab's root view. */
    private static View meTab(MainActivity activity) throws Exception {
        ((ViewGroup) activity.findViewById(R.id.main_bottome_switcher_container)).getChildAt(3).performClick();
        // Settling lets the tab's fragment be created, so its view exists when it is looked up.
        settle();
        return activity.getSupportFragmentManager().findFragmentByTag("3").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view and returns the intent it started, or null if it started none.
     */
    private static Intent clicked(Activity activity, View root, int id) {
        root.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean shows(Activity activity, String text) {
        return HomeTest.shows(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void meHeaderAndIdentityBadge() throws Exception {
        MainActivity out = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = meTab(out);
        // Signed out, the header invites a login and hides the logout and certification views.
        assertEquals("点击登录", text(me, R.id.me_tv_username));
        assertEquals(View.GONE, me.findViewById(R.id.me_tv_logout).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.me_tv_certification).getVisibility());
        assertEquals(LoginActivity.class.getName(), clicked(out, me, R.id.me_ll_login_container).getComponent().getClassName());

        signIn("13800000004");
        // A new MainActivity is built after sign-in, so the tab loads the signed-in state from
        // scratch.
        final View in = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The certification badge text arrives from the server, so the test waits for it
                // before checking the rest.
                return "已认证".equals(text(in, R.id.me_tv_certification));
            }
        });
        assertEquals("投资人老周", text(in, R.id.me_tv_username));
        assertTrue(in.findViewById(R.id.me_tv_certification).isShown());
        assertTrue(in.findViewById(R.id.me_tv_logout).isShown());
        // Loading the profile also stores the user type from the server, which is INVESTOR for
        // this account.
        assertEquals("INVESTOR", UserConfig.getUserType());
    }

    @Test
    public void collectionsListNewsAndProjects() throws Exception {
        String token = signIn("13800000004");
        // One article and one project are collected first, so each collections tab has exactly one
        // row.
        call("/toutiao/v1/interaction/collection", "token", token, "cate", "article", "article_id", "a101");
        call("/toutiao/v1/interaction/collection", "token", token, "cate", "stock", "article_id", "s2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = clicked(main, meTab(main), R.id.me_tv_collect);
        assertEquals(CollectionsActivity.class.getName(), intent.getComponent().getClassName());

        final CollectionsActivity activity = Robolectric.buildActivity(CollectionsActivity.class, intent).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity, "沪指震荡收涨，券商板块午后走强");
            }
        });
        // The indicator tab is found by its text, and tapping it should move the pager to page 1.
        findText(activity.findViewById(R.id.magic_indicator), "项目收藏").performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity, "云账房") && ((ViewPager) activity.findViewById(R.id.collection_vp)).getCurrentItem() == 1;
            }
        });

        // Both removed elsewhere: a pull empties each list.
        call("/toutiao/v1/interaction/cancel", "token", token, "cate", "article", "article_id", "a101");
        call("/toutiao/v1/interaction/cancel", "token", token, "cate", "stock", "article_id", "s2");
        // Both collections were cancelled on the server, so a pull must reload each tab from the
        // server.
        for (final String tab : new String[]{"资讯收藏", "项目收藏"}) {
            NewsListTest.pullDown(collectionList(activity, tab));
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    ListView list = collectionList(activity, tab);
                    // An empty list still holds its header and footer, so "empty" means the
                    // adapter count equals those two together, with the sibling empty view shown.
                    return list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount()
                            && ((View) list.getParent()).findViewById(R.id.m_rl_empty).isShown();
                }
            });
        }
    }

    @Test
    public void collectionsPullWhenSignedOut() throws Exception {
        // Built without a login, the collections screen has no token.
        CollectionsActivity activity = Robolectric.buildActivity(CollectionsActivity.class).setup().get();
        settle();
        ListView list = collectionList(activity, "资讯收藏");
        NewsListTest.pullDown(list);
        // A pull while signed out must not leave the refresh spinner visible.
        assertEquals(View.GONE, list.findViewById(R.id.xlistview_header_progressbar).getVisibility());
    }

    /**
     * Matches fragments by their "title" argument, skipping null fragments and those without a
     * view, and returns null if none match.
     */
    private static ListView collectionList(CollectionsActivity activity, String title) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getView() != null && title.equals(f.getArguments().getString("title"))) {
                return (ListView) f.getView().findViewById(R.id.invest_collection_list_view);
            }
        }
        return null;
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given string, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aboutUsShowsServerTextAndVersion() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = clicked(main, meTab(main), R.id.me_tv_aboutus);
        assertEquals(MeCenterActivity.class.getName(), intent.getComponent().getClassName());
        final MeCenterActivity activity = Robolectric.buildActivity(MeCenterActivity.class, intent).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The description is loaded from the server, so the test waits for its text to
                // appear.
                return text(activity.getWindow().getDecorView(), R.id.aboutus_tv_desc).startsWith("新闻资讯是一款聚焦财经");
            }
        });
        // The version line is built from the app's version, 1.0.0.
        assertEquals("版本 V1.0.0", text(activity.getWindow().getDecorView(), R.id.aboutus_tv_version));
    }

    @Test
    public void rateOpensTheMarket() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = clicked(main, meTab(main), R.id.me_tv_mark);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Rating opens the market details page for the app's own package id.
        assertEquals("market://details?id=com.calvilor.ingdannews", intent.getDataString());
    }

    @Test
    public void recommendOpensShareDialog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        meTab(main).findViewById(R.id.me_tv_recommend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // All five share targets must be visible in the dialog.
        for (int id : new int[]{R.id.sharedialog_wechat, R.id.sharedialog_moments, R.id.sharedialog_sinaweibo,
                R.id.sharedialog_qq, R.id.sharedialog_qzone}) {
            assertTrue(dialog.findViewById(id).isShown());
        }
        dialog.findViewById(R.id.sharedialog_wechat).performClick();
        // Choosing WeChat here shows the not-found string and leaves the dialog open.
        assertEquals(main.getString(R.string.wechat_not_find), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        // The token is kept so that the server can be asked about it after logout.
        final String token = signIn("13800000005");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = meTab(main);
        me.findViewById(R.id.me_tv_logout).performClick();
        // Logout asks for confirmation, and the positive button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_btn_pos).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Logout is done when the local type is VISITOR and the server reports identity 1
                // for the old token.
                return "VISITOR".equals(UserConfig.getUserType())
                        && MeTest.call("/toutiao/v1/stockInfo/getIdentity", "token", token).getAsJsonObject("data").get("identity").getAsInt() == 1;
            }
        });
        // Each key defaults to "x", so the joined string is empty only if all three keys are
        // present and set to empty. A missing key would leave an "x" behind.
        assertEquals("", SPUtils.getString("User_Token", "x") + SPUtils.getString("User_Name", "x") + SPUtils.getString("User_Image", "x"));
        // The same tab view updates in place, without being rebuilt.
        assertEquals("点击登录", text(me, R.id.me_tv_username));
        assertEquals(View.GONE, me.findViewById(R.id.me_tv_logout).getVisibility());
    }

    @Test
    public void termsOfUseFromCertification() throws Exception {
        CertificationActivity certification = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        TextView agreement = (TextView) certification.findViewById(R.id.certification_tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        // The agreement link is a ClickableSpan in the text, so its onClick is called directly and
        // no tap position has to be found.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);
        Intent intent = shadowOf(certification).getNextStartedActivity();
        assertEquals(TermsOfUseActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasExtra("URL"));

        String url = server.url() + "/article/a101.html";
        // The terms screen is built with a server page as its URL, to check that the WebView loads
        // exactly the URL it receives.
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class,
                new Intent(certification, TermsOfUseActivity.class).putExtra("URL", url)).setup().get();
        assertEquals(url, shadowOf((WebView) terms.findViewById(R.id.wv_Terms_of_Use)).getLastLoadedUrl());
    }
}
