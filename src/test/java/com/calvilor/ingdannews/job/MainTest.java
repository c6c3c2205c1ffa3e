/*
 * Covers what MainActivity does at launch and how it handles user input, checking each result
 * through the test server's records or Robolectric shadows. The report helper scans the server's
 * stored reports for a type and device id. The device id comes from Deviceid for the built
 * activity, so registration and reports are matched to this install. The version test sets the
 * server version before launch and sets it back to 1.0.0 at the end.
 */
package com.calvilor.ingdannews.job;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.calvilor.ingdannews.AppTestCase;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.activity.home.MainActivity;
import com.calvilor.ingdannews.utils.Deviceid;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device registration and start report; version check; bottom tabs and double-back exit. */
public class MainTest extends AppTestCase {

    /**
     * Creates, starts and resumes a MainActivity, which is enough to trigger its launch requests.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The last report of the type this device sent, or null. */
    private static Map<String, String> report(String type, String deviceid) {
        // Keeps the last match rather than the first, so if a device sent two "start" reports, the
        // later one is returned.
        Map<String, String> found = null;
        for (Map<String, String> r : server.reports()) {
            if (type.equals(r.get("reported_type")) && deviceid.equals(r.get("deviceid"))) {
                found = r;
            }
        }
        return found;
    }

    @Test
    public void launchRegistersDeviceAndReportsStart() throws Exception {
        MainActivity activity = start();
        final String deviceid = Deviceid.getDeviceid(activity);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Registration and the start report are separate requests, so the test waits for
                // both to arrive.
                return server.hasDevice(deviceid) && report("start", deviceid) != null;
            }
        });
        assertEquals("Android", report("start", deviceid).get("os"));
    }

    @Test
    public void newerServerVersionOffersUpdate() throws Exception {
        // The app reports version 1.0.0, so a server version of 1.0.1 is newer and should bring up
        // the update dialog at launch.
        server.setVersion("1.0.1");
        MainActivity activity = start();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(HomeTest.shows(dialog.getWindow().getDecorView(), "发现新版本，是否更新？"));
        // The positive button opens the apk link from the server with ACTION_VIEW and closes the
        // dialog.
        dialog.findViewById(R.id.alertdialog_btn_pos).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "/files/app.apk", browser.getDataString());
        assertFalse(dialog.isShowing());
        final String deviceid = Deviceid.getDeviceid(activity);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return report("upgrade", deviceid) != null;
            }
        });
        // Accepting the update sends an "upgrade" report with result "1".
        assertEquals("1", report("upgrade", deviceid).get("result"));
        // Sets the version back to 1.0.0 so the server no longer offers an update.
        server.setVersion("1.0.0");
    }

    @Test
    public void tabsSwitchAndBackTwiceExits() throws Exception {
        MainActivity activity = start();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.main_bottome_switcher_container);
        tabs.getChildAt(1).performClick();
        // Idling the looper lets the fragment transaction run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Tab fragments are tagged with their index as a string, so tab 1 is tag "1" and tab 0 is
        // tag "0".
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("1").isVisible());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("0").isHidden());
        // The selected tab is disabled, so tapping it again does nothing.
        assertFalse(tabs.getChildAt(1).isEnabled());
        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("0").isVisible());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("1").isHidden());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 3100 ms passes the double-back window, so the next back press starts over. It shows a
        // second toast, for a count of 2, and does not exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        activity.dispatchKeyEvent(back);
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press falls within the window opened by the second one, so the activity finishes.
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }
}
