/*
 * Each test reaches a project page through open, which starts InvestDetailActivity with a
 * project_id extra and waits until the server's title shows. An action is then tapped, and the
 * next started intent, popup or dialog is inspected. Where it matters, the started activity is
 * built from that intent so its own content can be checked. The user's identity comes from the
 * phone number passed to signIn. subscribeByIdentity signs in again mid-test and opens a fresh
 * page each time. retryAfterFailedLoad stops the shared server and restarts it on the same port,
 * storing the new one in AppTestCase's field.
 */
package com.calvilor.ingdannews.job;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvilor.ingdannews.AppTestCase;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.activity.CertificationActivity;
import com.calvilor.ingdannews.ui.activity.InvestDetailActivity;
import com.calvilor.ingdannews.ui.activity.InvestDetailViewBpActivity;
import com.calvilor.ingdannews.ui.activity.login.LoginActivity;
import com.calvilor.ingdannews.ui.view.PhotoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static com.calvilor.ingdannews.job.HomeTest.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A project's page, its image viewer, and subscribe, contact phone and BP by the user's identity. */
public class InvestDetailTest extends AppTestCase {

    /** The page shows the project; tapping its third image opens the viewer on it as "3/3". */
    @Test
    public void detailAndImageViewer() throws Exception {
        InvestDetailActivity activity = open("s4", "康医助手");
        View screen = activity.getWindow().getDecorView();
        // Name, amount and round all come from the s4 detail reply.
        assertEquals(true, shows(screen, "慢病管理数字医疗平台") && shows(screen, "5000万元") && shows(screen, "A轮"));

        ((ViewGroup) activity.findViewById(R.id.id_gallery)).getChildAt(2).performClick();
        // The third gallery child, index 2, opens the viewer on that image: "3/3" is shown and
        // current item is 2.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoView.class.getName(), intent.getComponent().getClassName());
        PhotoView viewer = Robolectric.buildActivity(PhotoView.class, intent).setup().get();
        assertEquals("3/3", ((TextView) viewer.findViewById(R.id.photo_viewpager_pic_count)).getText().toString());
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.photo_viewpager)).getCurrentItem());
    }

    /** Subscribing asks a logged-out user to log in, a plain user to certify, and marks it for an investor. */
    @Test
    public void subscribeByIdentity() throws Exception {
        InvestDetailActivity activity = open("s1", "智送物流");
        // No token is stored yet, so the tap starts LoginActivity right away, and it is read
        // without idling.
        activity.findViewById(R.id.tv_collection).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // This phone signs in as a plain user, without investor identity.
        signIn("13900000002");
        final InvestDetailActivity plain = open("s1", "智送物流");
        plain.findViewById(R.id.tv_collection).performClick();
        // The certification popup appears only after the app learns the user's identity, so the
        // test waits for it.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing();
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_certification).performClick();
        assertEquals(CertificationActivity.class.getName(), shadowOf(plain).getNextStartedActivity().getComponent().getClassName());

        // A second signIn replaces the stored token, so the next page acts as the investor
        // account.
        final String token = signIn("13800000004");
        open("s1", "智送物流").findViewById(R.id.tv_collection).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The qualified name is needed because inside the anonymous Callable, call
                // resolves to its own call() method.
                return AppTestCase.call("/toutiao/v1/invest/projectDetail", "token", token, "project_id", "s1")
                        .getAsJsonObject("data").get("is_uid_collection").getAsInt() == 1;
            }
        });
    }

    /** An investor gets a dialog with the number, and "call" dials it. */
    @Test
    public void contactPhoneForInvestor() throws Exception {
        signIn("13800000004");
        InvestDetailActivity activity = open("s1", "智送物流");
        activity.findViewById(R.id.tv_contact_phone).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The dialog's number comes from the server, so the wait requires the dialog to be
                // showing and the number to be on it.
                return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "010-80001001");
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_btn_pos).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        // ACTION_CALL carries a tel: URI built from the number shown.
        assertEquals(Uri.parse("tel:010-80001001"), intent.getData());
    }

    /** An investor's "view BP" opens the BP page on the project's business plan. */
    @Test
    public void viewBpForInvestor() throws Exception {
        signIn("13800000004");
        final InvestDetailActivity activity = open("s1", "智送物流");
        activity.findViewById(R.id.tv_examine).performClick();
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so the intent is kept in
                // started[0] for the checks after the wait.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(InvestDetailViewBpActivity.class.getName(), started[0].getComponent().getClassName());
        String url = server.url() + "/files/s1_bp.png";
        assertEquals(url, started[0].getStringExtra("business_plan_url"));
        InvestDetailViewBpActivity bp = Robolectric.buildActivity(InvestDetailViewBpActivity.class, started[0]).setup().get();
        // The BP page loads the business_plan_url extra straight into its WebView.
        assertEquals(url, shadowOf((WebView) bp.findViewById(R.id.wv_banner_detail)).getLastLoadedUrl());
    }

    /** A load that fails (server down) turns into the retry view at the loading timeout; a tap on it loads the project. */
    @Test
    public void retryAfterFailedLoad() throws Exception {
        int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
        // Stopping the server first makes the page's first load fail.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestDetailActivity.class).putExtra("project_id", "s4");
        final InvestDetailActivity activity = Robolectric.buildActivity(InvestDetailActivity.class, intent).setup().get();
        settle();
        // idleFor advances the looper's clock by 6 seconds without real waiting, past the loading
        // timeout, so the error view replaces the loader.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The same port keeps the api.base.url set in startServer valid. Assigning the shared
        // field lets stopServer stop this new instance.
        server = ApiServer.start(port);
        // Tapping the error view retries the load against the restarted server.
        activity.findViewById(R.id.errorView_rl).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity.getWindow().getDecorView(), "康医助手");
            }
        });
    }

    /** Opens the project's page as a project row does, once its title shows. */
    private static InvestDetailActivity open(String projectId, final String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestDetailActivity.class).putExtra("project_id", projectId);
        final InvestDetailActivity activity = Robolectric.buildActivity(InvestDetailActivity.class, intent).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returning only once the title shows means callers can tap controls that depend
                // on the loaded project.
                return shows(activity.getWindow().getDecorView(), title);
            }
        });
        return activity;
    }
}
