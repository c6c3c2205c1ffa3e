/*
 * Keeps a single status-bar notification in step with the app-wide video player, and turns taps on
 * that notification back into player commands. Commands arrive two ways: as service intents,
 * handled in onStartCommand, and as EventBus events, handled in the onEventMainThread overloads.
 * The intents come either from the notification's own PendingIntents or from a plain start with no
 * action. Each path reads the player from MyApplication and caches its title and thumbnail, then
 * calls startPlay or pausePlay, which rebuild the whole notification from those cached fields. A
 * stop request is not carried out here; it is posted back onto EventBus as the string "STOP".
 */
package com.calvilor.ingdannews.ui.sevice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.application.MyApplication;
import com.calvilor.ingdannews.ui.view.MyVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MediaPlayerService extends Service {
    public static final String ACTION_PLAY = "com.calvilor.ingdannews.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.calvilor.ingdannews.ACTION_PAUSE";
    public static final String ACTION_STOP = "com.calvilor.ingdannews.ACTION_STOP";

    /**
     * Every notify and cancel call in this class uses this one id, so each rebuild replaces the
     * same notification instead of adding another.
     */
    private int NOTIFICATION_ID = 100;
    /**
     * A request code together with the intent's action picks out one PendingIntent; with
     * FLAG_UPDATE_CURRENT the same pair reuses the existing one rather than creating a new one.
     */
    private int REQUEST_CODE_PLAY = 1;
    private int REQUEST_CODE_PAUSE = 2;
    private int REQUEST_CODE_STOP = 3;

    private Context mContext;
    private MyVideoPlayer mVideo_player;

    /**
     * Thumbnail and title cached by the last onStartCommand or HashMap event. startPlay and
     * pausePlay redraw only from these, so a String event arriving before either has run just
     * cancels the notification.
     */
    private Bitmap mNotify_image;
    private String mNotify_title;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started with intents; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering is what makes EventBus deliver String and HashMap posts to the
        // onEventMainThread methods; onDestroy undoes it so a destroyed service stops receiving
        // them.
        EventBus.getDefault().register(this);
        mContext = getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Redraws the notification in its playing or paused form from the cached title and thumbnail
     * without touching the player. Any other string, including the "STOP" that stopPlay posts,
     * matches neither branch and is ignored.
     */
    public void onEventMainThread(String event) {
        if (TextUtils.equals(event, ACTION_PLAY)) {
            startPlay();
        }else if (TextUtils.equals(event, ACTION_PAUSE)) {
            pausePlay();
        }
    }
    /**
     * Refreshes the cached player data, then redraws only when the requested state matches what
     * the media player is really doing. For example, an "ACTION" of ACTION_PLAY while isPlaying()
     * is false leaves the notification unchanged.
     */
    public void onEventMainThread(HashMap<String,Object> map) {
        mVideo_player = MyApplication.getVideoPlayer();
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no player or no usable thumbnail there is nothing to show, so any existing
        // notification is removed.
        if (mVideo_player == null) {
            notificationManager.cancel(NOTIFICATION_ID);
            return;
        }
        mNotify_title = mVideo_player.getTitle();
        mNotify_image = mVideo_player.getThumbImage();
        if (mNotify_image ==null || mNotify_image.isRecycled()) {
            notificationManager.cancel(NOTIFICATION_ID);
            return;
        }
        String action = (String) map.get("ACTION");

        if (TextUtils.equals(action, ACTION_PLAY)) {
            if (mVideo_player != null && GSYVideoManager.instance().getMediaPlayer().isPlaying()) {
                startPlay();
            }
        }else if (TextUtils.equals(action, ACTION_PAUSE)) {
            if (mVideo_player != null && !GSYVideoManager.instance().getMediaPlayer().isPlaying()) {
                pausePlay();
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts the service, skips all handling and goes
        // straight to the superclass.
        if (intent != null) {
            String action = intent.getAction();

            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mVideo_player = MyApplication.getVideoPlayer();

            if (mVideo_player==null) {
                notificationManager.cancel(NOTIFICATION_ID);
                return super.onStartCommand(intent, flags, startId);
            }
            mNotify_image = mVideo_player.getThumbImage();
            mNotify_title = mVideo_player.getTitle();

            if (mNotify_image ==null || mNotify_image.isRecycled()) {
                notificationManager.cancel(NOTIFICATION_ID);
                return super.onStartCommand(intent, flags, startId);
            }
            // TextUtils.isEmpty also covers null, so setTextViewText always receives a non-null
            // title.
            if (TextUtils.isEmpty(mNotify_title)) {
                mNotify_title = "";
            }

            // A start with no action posts the first notification. Its button is wired to
            // ACTION_PAUSE, and it is ongoing, so it cannot be swiped away.
            if (TextUtils.isEmpty(action)) {
                RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.custom_notify_layout);

                contentView.setImageViewBitmap(R.id.custom_notify_iv_pic, mNotify_image);
                contentView.setTextViewText(R.id.custom_notify_tv_title, mNotify_title);

                Intent playIntent = new Intent(mContext, MediaPlayerService.class).setAction(ACTION_PAUSE);
                PendingIntent playPendingIntent = null;
                playPendingIntent = PendingIntent.getService(mContext, REQUEST_CODE_PLAY, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                contentView.setOnClickPendingIntent(R.id.custom_notify_iv_play, playPendingIntent);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(R.drawable.error_icon).setContent(contentView).setOngoing(true);

                // Dismissing the notification sends this intent back into the service as
                // ACTION_STOP.
                Intent deleteIntent = new Intent(mContext, MediaPlayerService.class).setAction(ACTION_STOP);
                PendingIntent stopPendingIntent = PendingIntent.getService(mContext, REQUEST_CODE_STOP, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setDeleteIntent(stopPendingIntent);
                notificationManager.notify(NOTIFICATION_ID, builder.build());

            } else if (action.equals(ACTION_PLAY)) {
                // 按播放器当前状态恢复播放或重新开始播放
                int currentState = mVideo_player.getCurrentState();
                // Only the paused and normal states need the player driven before the notification
                // changes. In any other state only the notification is updated.
                if (currentState == MyVideoPlayer.CURRENT_STATE_PAUSE) {
                    mVideo_player.setCurrentPosition();
                    mVideo_player.onVideoResume();
                } else if (currentState == MyVideoPlayer.CURRENT_STATE_NORMAL) {
                    mVideo_player.startPlayLogic();
                }
                startPlay();
            } else if (action.equals(ACTION_PAUSE)) {
                // The notification switches to its paused form before the player itself is paused.
                pausePlay();
                mVideo_player.onVideoPause();
            } else if (action.equals(ACTION_STOP)) {
                // Reached through the delete intent when a paused, non-ongoing notification is
                // dismissed.
                stopPlay();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Shows the playing form, with stop_icon_3x on the button and a tap that sends ACTION_PAUSE.
     * setOngoing(true) keeps it from being swiped away while playing. A missing or recycled
     * thumbnail cancels the notification instead, since a recycled bitmap can no longer be drawn.
     */
    public void startPlay() {
        if (mNotify_image!=null && !mNotify_image.isRecycled()) {
            RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.custom_notify_layout);
            contentView.setImageViewResource(R.id.custom_notify_iv_play, R.drawable.stop_icon_3x);
            contentView.setImageViewBitmap(R.id.custom_notify_iv_pic, mNotify_image);
            contentView.setTextViewText(R.id.custom_notify_tv_title, mNotify_title);
            Intent playIntent = new Intent(mContext, MediaPlayerService.class).setAction(ACTION_PAUSE);
            PendingIntent playPendingIntent = PendingIntent.getService(mContext, REQUEST_CODE_PAUSE, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(R.id.custom_notify_iv_play, playPendingIntent);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(mContext)
                            .setSmallIcon(R.drawable.error_icon)
                            .setContent(contentView)
                            .setOngoing(true);

            Intent deleteIntent = new Intent(mContext, MediaPlayerService.class).setAction(ACTION_STOP);
            PendingIntent stopPendingIntent = PendingIntent.getService(mContext, REQUEST_CODE_STOP, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setDeleteIntent(stopPendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }else {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Mirror of startPlay for the paused form: play_icon_3x on the button, a tap that sends
     * ACTION_PLAY, and setOngoing(false). That lets the user swipe the notification away, which
     * triggers ACTION_STOP through the delete intent.
     */
    public void pausePlay() {
        if (mNotify_image!=null && !mNotify_image.isRecycled()) {
            RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.custom_notify_layout);

            contentView.setImageViewResource(R.id.custom_notify_iv_play, R.drawable.play_icon_3x);
            contentView.setImageViewBitmap(R.id.custom_notify_iv_pic, mNotify_image);
            contentView.setTextViewText(R.id.custom_notify_tv_title, mNotify_title);

            Intent playIntent = new Intent(mContext, MediaPlayerService.class).setAction(ACTION_PLAY);
            PendingIntent playPendingIntent = PendingIntent.getService(mContext, REQUEST_CODE_PLAY, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(R.id.custom_notify_iv_play, playPendingIntent);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(mContext)
                            .setSmallIcon(R.drawable.error_icon)
                            .setContent(contentView)
                            .setOngoing(false);

            Intent deleteIntent = new Intent(mContext, MediaPlayerService.class).setAction(ACTION_STOP);
            PendingIntent stopPendingIntent = PendingIntent.getService(mContext, REQUEST_CODE_STOP, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setDeleteIntent(stopPendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }else {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }
    public void stopPlay() {
        // Broadcasts the stop request on EventBus. This service's own String handler matches only
        // ACTION_PLAY and ACTION_PAUSE, so it does not act on it.
        EventBus.getDefault().post("STOP");
    }
}
