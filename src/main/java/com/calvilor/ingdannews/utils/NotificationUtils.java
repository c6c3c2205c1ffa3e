/*
 * Builds or removes the audio playback notification from a cover bitmap, a title and a play or
 * stop action. The button and the swipe-away action are PendingIntents that start
 * MediaPlayerService with an action string, so the service receives play, pause and stop commands
 * from the notification. Posting under one fixed id means each call replaces the previous
 * notification.
 */
package com.calvilor.ingdannews.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.sevice.MediaPlayerService;

/**
 * 音频播放的通知栏，和MediaPlayerService用同一个布局和通知id，互相替换
 */
public class NotificationUtils {

    private static final int NOTIFICATION_ID = 100;
    /**
     * Different request codes keep the three service PendingIntents apart.
     */
    private static final int REQUEST_CODE_PLAY = 1;
    private static final int REQUEST_CODE_PAUSE = 2;
    private static final int REQUEST_CODE_STOP = 3;

    /**
     * @param action MediaPlayerService.ACTION_PLAY：播放中的样式（暂停按钮，不能划掉）；
     *               MediaPlayerService.ACTION_STOP：暂停的样式（播放按钮，可以划掉）
     */
    public static void changeNotification(Context context, Bitmap bitmap, String title, String action) {
        Context appContext = context.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // 没有封面或封面已回收时不能放进RemoteViews，去掉通知
        if (bitmap == null || bitmap.isRecycled()) {
            notificationManager.cancel(NOTIFICATION_ID);
            return;
        }
        boolean playing = TextUtils.equals(action, MediaPlayerService.ACTION_PLAY);

        RemoteViews contentView = new RemoteViews(appContext.getPackageName(), R.layout.custom_notify_layout);
        contentView.setImageViewBitmap(R.id.custom_notify_iv_pic, bitmap);
        contentView.setTextViewText(R.id.custom_notify_tv_title, title == null ? "" : title);
        // While playing, the button shows the stop icon and sends ACTION_PAUSE; otherwise it shows
        // the play icon and sends ACTION_PLAY.
        contentView.setImageViewResource(R.id.custom_notify_iv_play, playing ? R.drawable.stop_icon_3x : R.drawable.play_icon_3x);
        PendingIntent buttonIntent = playing
                ? serviceIntent(appContext, REQUEST_CODE_PAUSE, MediaPlayerService.ACTION_PAUSE)
                : serviceIntent(appContext, REQUEST_CODE_PLAY, MediaPlayerService.ACTION_PLAY);
        contentView.setOnClickPendingIntent(R.id.custom_notify_iv_play, buttonIntent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                .setSmallIcon(R.drawable.error_icon)
                .setContent(contentView)
                .setOngoing(playing);
        // Swiping the notification away sends ACTION_STOP to the service.
        builder.setDeleteIntent(serviceIntent(appContext, REQUEST_CODE_STOP, MediaPlayerService.ACTION_STOP));
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    private static PendingIntent serviceIntent(Context context, int requestCode, String action) {
        Intent intent = new Intent(context, MediaPlayerService.class);
        intent.setAction(action);
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with the same request code and
        // intent instead of keeping the old one.
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
