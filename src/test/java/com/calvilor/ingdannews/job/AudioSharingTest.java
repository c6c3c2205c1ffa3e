/*
 * Signs in a seeded account, then drives AudioSharingActivity through play, pause, like, collect
 * and share. Each step is checked both on screen and against the server's own numbers, which num
 * reads fresh through the player detail call with the user's token. Because those server checks
 * depend on the app's requests landing, they sit inside waitUntil. The notification service is
 * built by hand from the intent the player queued. The GSY player and MyApplication's reference to
 * it are released at the end.
 */
package com.calvilor.ingdannews.job;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.calvilor.ingdannews.AppTestCase;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.application.MyApplication;
import com.calvilor.ingdannews.ui.activity.AudioSharingActivity;
import com.calvilor.ingdannews.ui.sevice.MediaPlayerService;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The audio detail page loads, plays (a listen counted), and likes, collects and shares the item (to QQ). */
public class AudioSharingTest extends AppTestCase {

    @Test
    public void audioDetailPlaysLikesCollectsShares() throws Exception {
        final String token = signIn("13800000004");
        // MediaInfo(60000, 0) means a 60-second duration and no preparation delay. It is keyed by
        // the exact audio URL, so it must match what the app sets on the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/files/p2.wav"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioSharingActivity.class).putExtra("player_id", "p2");
        ActivityController<AudioSharingActivity> controller = Robolectric.buildActivity(AudioSharingActivity.class, intent).setup();
        final Activity activity = controller.get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // contentEquals compares the text whether or not it is a Spanned. The wait ends
                // only once the detail reply has been rendered.
                return "创业者访谈：从零到一".contentEquals(text(activity, R.id.as_titleview_tv_title));
            }
        });
        assertEquals("5600人听过", text(activity, R.id.as_titleview_tv_listen));

        activity.findViewById(R.id.start).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Both must hold: playback has started, and the server has counted one more
                // listen, going from 5600 to 5601.
                return GSYVideoManager.instance().getMediaPlayer().isPlaying() && num("listen_show", token) == 5601;
            }
        });
        assertEquals("5601人听过", text(activity, R.id.as_titleview_tv_listen));
        assertEquals("暂停", text(activity, R.id.start));
        // the player started the notification's service, which shows this item and its cover while it plays
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1.
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class, started).create().startCommand(0, 1);
        PlayerTest.assertShows("创业者访谈：从零到一");
        assertTrue(PlayerTest.ongoing());
        assertTrue(activity.findViewById(R.id.start).isActivated());
        activity.findViewById(R.id.start).performClick();
        // Idling delivers the work the pause posted, so the notification is checked after it has
        // been updated.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayerTest.ongoing());
        PlayerTest.assertShows("创业者访谈：从零到一");
        assertFalse(activity.findViewById(R.id.start).isActivated());
        service.destroy();

        // ButterKnife's click listener takes one click per main-looper turn.
        for (int id : new int[]{R.id.as_titleview_tv_likes, R.id.as_titleview_tv_collect, R.id.as_titleview_tv_share}) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The latest dialog is the share dialog opened by the third click in the loop.
        Dialog share = ShadowDialog.getLatestDialog();
        PackageInfo qq = new PackageInfo();
        // Registering this package with the shadow package manager makes the app see the share
        // target as installed.
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        share.findViewById(R.id.sharedialog_qq).performClick();
        Intent toQq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, toQq.getAction());
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        assertEquals("创业者访谈：从零到一", toQq.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the item's summary, one space, then the item's page URL on the
        // server.
        assertEquals("创业路上的坑与经验。 " + server.url() + "/player/p2.html", toQq.getStringExtra(Intent.EXTRA_TEXT));
        // The screen counts change right after the taps, before the server's numbers are awaited
        // below.
        assertEquals("151", text(activity, R.id.as_titleview_tv_likes));
        assertEquals("40", text(activity, R.id.as_titleview_tv_collect));
        assertEquals("13", text(activity, R.id.as_titleview_tv_share));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The like and collect flags and all three counts on the server must match the
                // screen, which proves that each tap sent its request.
                return num("is_uid_like", token) == 1 && num("is_uid_collection", token) == 1
                        && num("like_show", token) == 151 && num("collect_show", token) == 40 && num("share_show", token) == 13;
            }
        });
        // The activity is taken through pause, stop and destroy before the shared player is
        // released.
        controller.pause().stop().destroy();
        GSYVideoManager.instance().getMediaPlayer().release();
        MyApplication.setVideoPlayer(null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int num(String key, String token) throws Exception {
        JsonObject player = call("/toutiao/v1/player/getDetail", "player_id", "p2", "token", token)
                .getAsJsonObject("data").getAsJsonObject("player");
        // Reads one integer from data.player of a fresh detail reply on each poll.
        return player.get(key).getAsInt();
    }
}
