/*
 * Drives the player tab of MainActivity and MediaPlayerService under Robolectric. `openPlayerTab`
 * and `openPlayerList` build the activity, switch to bottom tab 2, and wait for the first row and
 * its Glide cover, registering 60-second media for three audio files. `click`, `marked` and
 * `playing` then act on a row's cover, read its icon, and read the shared GSYVideoManager player.
 * Notification taps are replayed by `startNextService`, which runs the service with the intent
 * last sent to start it and keeps one ServiceController in a field. `tearDown` destroys that
 * controller and the activity controller and clears MyApplication's video player.
 */
package com.calvilor.ingdannews.job;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.calvilor.ingdannews.AppTestCase;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.application.MyApplication;
import com.calvilor.ingdannews.ui.activity.home.MainActivity;
import com.calvilor.ingdannews.ui.sevice.MediaPlayerService;
import com.calvilor.ingdannews.ui.view.ErrorView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player list (tab 2) with play and pause; the notification's controls. */
public class PlayerTest extends AppTestCase {
    /**
     * These are the titles of items p1, p2 and p3 as their rows show them.
     */
    private static final String P1 = "牛人说：如何看待当前市场", P2 = "创业者访谈：从零到一", P3 = "理财入门：基金怎么选";
    /**
     * `main` is set by `openPlayerTab`; `service` is created on the first `startNextService` call
     * and then reused.
     */
    private ActivityController<MainActivity> main;
    private ServiceController<MediaPlayerService> service;

    @After
    public void tearDown() {
        // Both fields may be null in tests that never open the tab or start the service, hence the
        // checks.
        if (service != null) {
            service.destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        // The video player held by MyApplication is cleared after every test.
        MyApplication.setVideoPlayer(null);
    }

    @Test
    public void listPlaysAndPausesAnItem() throws Exception {
        final ListView list = openPlayerList();
        // The server's listen count is read before the first play, so it can be checked to grow by
        // exactly one.
        final int listens = listens("p1");
        click(row(list, P1));
        waitPlaying();
        assertTrue(marked(row(list, P1)));
        assertTrue(ongoing());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return listens("p1") == listens + 1;
            }
        });

        // A second click on the playing row pauses it: it stops playing, the mark clears, and the
        // notification stops being ongoing. A third click resumes it.
        click(row(list, P1));
        assertFalse(playing());
        assertFalse(marked(row(list, P1)));
        assertFalse(ongoing());
        click(row(list, P1));
        assertTrue(playing());
        assertTrue(marked(row(list, P1)));

        // A row whose cover has not arrived shows the placeholder; it plays all the same.
        ((ImageView) row(list, P2).findViewById(R.id.play_item_img)).setImageResource(R.drawable.small_noimg);
        // Switching to P2 moves the mark from P1 to P2, as one shared player serves every row.
        click(row(list, P2));
        waitPlaying();
        assertTrue(marked(row(list, P2)));
        assertFalse(marked(row(list, P1)));
        assertTrue(ongoing());
    }

    @Test
    public void listWithoutBannerRefreshes() throws Exception {
        // `setBanners` returns the previous banners, which are put back in `finally`.
        JsonElement banners = server.setBanners("players", new JsonArray());
        try {
            final ListView list = openPlayerList();
            // One listen is recorded for p3 directly on the server, so only a refresh can bring
            // the new count, followed by the suffix, into the row.
            call("/toutiao/v1/interaction/listen", "cate", "audio", "article_id", "p3");
            final String count = listens("p3") + "次播放";
            NewsListTest.pullDown(list);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    View row = row(list, P3);
                    return row != null && count.contentEquals(((TextView) row.findViewById(R.id.play_tv_listen)).getText());
                }
            });
        } finally {
            server.setBanners("players", banners);
        }
    }

    @Test
    public void notificationControlsThePlayer() throws Exception {
        final ListView list = openPlayerList();
        click(row(list, P1));
        waitPlaying();
        // Playing sends a start to the service; running it posts the notification that the checks
        // below read.
        startNextService();
        assertShows(P1);

        // Two pause-and-resume rounds are done through the notification's button. While paused,
        // the notification stays and still shows P1, but it is not ongoing.
        for (int i = 0; i < 2; i++) {
            tapButton();
            assertFalse(playing());
            assertFalse(ongoing());
            assertShows(P1);
            assertFalse(marked(row(list, P1)));

            tapButton();
            assertTrue(playing());
            assertTrue(ongoing());
            assertTrue(marked(row(list, P1)));
        }
        // The delete intent is taken once and sent twice; each send starts the service, and the
        // player must stay paused both times.
        PendingIntent delete = notification().deleteIntent;
        for (int i = 0; i < 2; i++) {
            delete.send();
            startNextService();
            assertFalse(playing());
            assertFalse(marked(row(list, P1)));
        }
    }

    @Test
    public void listShowsItsErrorViewWhenTheServerIsDown() throws Exception {
        String url = System.getProperty("api.base.url");
        // As in the list test, content opened from now on fails to load.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        try {
            ListView list = openPlayerTab();
            // The list's parent must be the content container, where an ErrorView is added as the
            // last child; the poll waits until that child is on screen.
            final ViewGroup container = (ViewGroup) ((View) list.getParent());
            assertEquals(R.id.player_rl_contentContainer, container.getId());
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    View last = container.getChildAt(container.getChildCount() - 1);
                    return last instanceof ErrorView && last.isShown();
                }
            });
        } finally {
            System.setProperty("api.base.url", url);
        }
    }

    private ListView openPlayerTab() {
        // The controller is kept in `main` so `tearDown` can destroy it. The looper is idled after
        // the click so the fragment tagged "2" is attached with its view.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup tabs = (ViewGroup) main.get().findViewById(R.id.main_bottome_switcher_container);
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) main.get().getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.player_list_view);
    }

    /** Opens the tab and waits for its rows and the first row's cover; the items' audio is registered with the media shadow. */
    private ListView openPlayerList() throws Exception {
        final ListView list = openPlayerTab();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = row(list, P1);
                return row != null && ((ImageView) row.findViewById(R.id.play_item_img)).getDrawable() instanceof GlideBitmapDrawable;
            }
        });
        // Each audio URL gets a 60000 ms duration and a 0 ms preparation delay in the media
        // shadow, so playing an item can prepare without a real file.
        for (String id : new String[]{"p1", "p2", "p3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/files/" + id + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        return list;
    }

    private static View row(ListView list, String title) {
        // Only attached children are scanned, so a row that is not laid out or is scrolled away
        // gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.play_tv_title);
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void click(View row) {
        // The click goes to the cover area, and the main looper is then idled so posted UI updates
        // run before the checks.
        row.findViewById(R.id.play_rl_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean marked(View row) {
        Drawable mark = ((ImageView) row.findViewById(R.id.play_item_start)).getDrawable();
        // A row counts as marked when its start icon was created from `player_stop`.
        return shadowOf(mark).getCreatedFromResId() == R.drawable.player_stop;
    }

    /** Waits for the shared media to prepare and play. */
    private static void waitPlaying() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return playing();
            }
        });
    }

    private static boolean playing() {
        // The player is the GSYVideoManager singleton's, shared by every row.
        return GSYVideoManager.instance().getMediaPlayer().isPlaying();
    }

    static Notification notification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts under id 100; null is returned when nothing is posted.
        return shadowOf(nm).getNotification(100);
    }

    static boolean ongoing() {
        Notification n = notification();
        // This fails outright if no notification exists, then tests FLAG_ONGOING_EVENT.
        assertNotNull(n);
        return (n.flags & Notification.FLAG_ONGOING_EVENT) != 0;
    }

    /** The notification, as the shade draws it, shows the item's title and cover. */
    static void assertShows(String title) {
        // RemoteViews.apply inflates the notification's layout into a real view, so its title text
        // and cover drawable can be read.
        View shown = notification().contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals(title, ((TextView) shown.findViewById(R.id.custom_notify_tv_title)).getText().toString());
        assertTrue(((ImageView) shown.findViewById(R.id.custom_notify_iv_pic)).getDrawable() instanceof BitmapDrawable);
    }

    /** Taps the notification's button as the notification does: its PendingIntent starts the service. */
    private void tapButton() throws Exception {
        View shown = notification().contentView.apply(RuntimeEnvironment.getApplication(), null);
        // The applied view's click sends the button's PendingIntent, which the shadow application
        // records as a started service; `startNextService` then runs it.
        shown.findViewById(R.id.custom_notify_iv_play).performClick();
        startNextService();
    }

    /** Runs the service with the intent that was last sent to start it, as the system would. */
    private void startNextService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // This fails when the last started service is not MediaPlayerService.
        assertEquals(MediaPlayerService.class.getName(), intent.getComponent().getClassName());
        if (service == null) {
            service = Robolectric.buildService(MediaPlayerService.class).create();
        }
        // Every run uses flags 0 and startId 1 on the same controller, so the service keeps its
        // state across taps.
        service.withIntent(intent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int listens(String id) throws Exception {
        // The listen count is read from the server's player detail.
        return call("/toutiao/v1/player/getDetail", "player_id", id).getAsJsonObject("data")
                .getAsJsonObject("player").get("listen_show").getAsInt();
    }
}
