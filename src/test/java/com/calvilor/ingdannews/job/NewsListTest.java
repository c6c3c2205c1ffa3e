/*
 * Drives the home screen's channel lists under Robolectric. `list` finds a channel's ListView
 * among the home fragment's child fragments. `waitForRows` polls until that list holds an expected
 * row count whose last row has an expected title. `tapFooter` and `pullDown` act out load-more and
 * pull-to-refresh. The first test rebuilds MainActivity four times, pages the recommend channel to
 * its end, refreshes it, then pages the channel of the second tab. The second test points
 * `api.base.url` at a local port before opening a channel, so its refresh fails, and restores the
 * property in `finally`.
 */
package com.calvilor.ingdannews.job;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilor.ingdannews.AppTestCase;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.activity.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A channel's list: the recommend channel loads (start after start), loads more to its end, refreshes; a normal channel loads more to its end. */
public class NewsListTest extends AppTestCase {

    /** The list of the home channel with this id. */
    private static ListView list(MainActivity activity, String channelId) {
        // The home fragment is looked up by tag "0", then its child fragments are scanned for the
        // one whose "id" argument matches; null means no such child has a view yet, which
        // `waitForRows` treats as not ready.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("0");
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            // The null checks skip empty child slots and children whose view is not inflated yet.
            if (f != null && f.getView() != null && channelId.equals(f.getArguments().getString("id"))) {
                return (ListView) f.getView().findViewById(R.id.m_list_view);
            }
        }
        return null;
    }

    private static void waitForRows(final MainActivity activity, final String channelId, final int rows, final String lastTitle)
            throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null list makes `waitUntil` keep polling instead of failing.
                ListView lv = list(activity, channelId);
                if (lv == null) {
                    return false;
                }
                // The list wraps its rows with header and footer views, so the wrapped adapter's
                // count is the number of data rows only. Position n of the wrapper is read as the
                // last data row; with one header, 5 rows sit at positions 1 to 5.
                HeaderViewListAdapter adapter = (HeaderViewListAdapter) lv.getAdapter();
                int n = adapter.getWrappedAdapter().getCount();
                // If `title` finds no title view it returns null, and `lastTitle.equals(null)` is
                // false, so polling continues.
                return n == rows && lastTitle.equals(title(adapter.getView(n, null, lv)));
            }
        });
    }

    private static String title(View row) {
        // Rows of different item types use different title ids, so the first of these four found
        // in the row gives its title.
        for (int id : new int[]{R.id.item1_title, R.id.items2_title, R.id.items3_title, R.id.items4_title}) {
            TextView t = (TextView) row.findViewById(id);
            if (t != null) {
                return t.getText().toString();
            }
        }
        return null;
    }

    /** Taps the load-more footer under the rows. */
    private static TextView tapFooter(ListView lv) {
        // The footer is the wrapper's last position, after the data rows. HeaderViewListAdapter
        // hands back the footer view itself, so the returned hint view is the live one and can be
        // read after later pages load.
        View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        footer.performClick();
        return (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
    }

    static void pullDown(ListView lv) {
        // All events share one timestamp and form a single gesture: down at y=10, twelve moves
        // from 60 to 610 in steps of 50, and up at 610, a 600-pixel drag downward.
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    @Test
    public void recommendLoadsMoreAndRefreshesOtherChannelLoads() throws Exception {
        MainActivity activity = null;
        for (int start = 0; start < 4; start++) { // a start and three restarts: each shows the newest page
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitForRows(activity, "0", 5, "北向资金连续三日净流入，消费白马获加仓");
        }
        // The list of the last built activity is used from here on.
        ListView lv = list(activity, "0");
        // Each load-more adds 5 rows, 5 to 10 and then 10 to 15. After the second one the footer
        // hint shows the end-of-data text.
        tapFooter(lv);
        waitForRows(activity, "0", 10, "5G应用加速普及，智慧工厂迎来新机遇");
        TextView hint = tapFooter(lv);
        waitForRows(activity, "0", 15, "公募基金调仓曝光，加仓医药与半导体");
        assertEquals("没有更多数据了", hint.getText().toString());

        // A refresh puts the list back to its first 5 rows.
        pullDown(lv);
        waitForRows(activity, "0", 5, "北向资金连续三日净流入，消费白马获加仓");
        TextView head = (TextView) ((View) lv.getParent()).findViewById(R.id.tv_head_view);
        // `idleFor` advances the main looper's clock: 400 ms in, the head message is shown, and
        // after 2000 ms more it is GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(head.isShown());
        assertEquals("暂无新内容", head.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.GONE, head.getVisibility());

        // The tab at index 1 selects pager page 1, whose channel has id "1". It shows 5 rows, and
        // one load-more adds a sixth and reaches the end.
        TextView tab = (TextView) ((ViewGroup) activity.findViewById(R.id.home_ll_tabs)).getChildAt(1);
        assertEquals("股市", tab.getText().toString());
        tab.performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.home_vp)).getCurrentItem());
        waitForRows(activity, "1", 5, "上市公司一季报披露收官，七成实现盈利");
        hint = tapFooter(list(activity, "1"));
        waitForRows(activity, "1", 6, "公募基金调仓曝光，加仓医药与半导体");
        assertEquals("没有更多数据了", hint.getText().toString());
    }

    @Test
    public void refreshStopsWhenTheServerIsDown() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRows(activity, "0", 5, "北向资金连续三日净流入，消费白马获加仓");
        String url = System.getProperty("api.base.url");
        System.setProperty("api.base.url", "http://127.0.0.1:1/"); // the channels opened from now on fail to load
        try {
            ((ViewGroup) activity.findViewById(R.id.home_ll_tabs)).getChildAt(3).performClick();
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list(activity, "3") != null;
                }
            });
            // `settle` lets the failed first load finish before the pull. After the pull, the
            // header's progress bar must be GONE, so the refresh stopped rather than spinning.
            settle();
            ListView lv = list(activity, "3");
            pullDown(lv);
            settle();
            assertEquals(View.GONE, lv.findViewById(R.id.xlistview_header_progressbar).getVisibility());
        } finally {
            // The property is restored even when an assertion fails, so later tests reach the real
            // server again.
            System.setProperty("api.base.url", url);
        }
    }
}
