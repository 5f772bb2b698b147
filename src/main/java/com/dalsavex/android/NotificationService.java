package com.dalsavex.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import org.cocos2dx.lib.CocosNotificationService;

/**
 * The game's notification service: posts each due local notification.
 */
public class NotificationService extends CocosNotificationService {
    private static final String CHANNEL_ID = "game_notice";

    @Override
    public void localPushMessage(String key, String title, String message) {
        super.localPushMessage(key, title, message);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotifManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "游戏通知", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.xf_icon).setContentTitle(title).setContentText(message);
        // One notification per key, so a newer one with the same key replaces it.
        mNotifManager.notify(key.hashCode(), builder.build());
    }
}
