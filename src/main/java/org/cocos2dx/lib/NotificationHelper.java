package org.cocos2dx.lib;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Holds the interface of the bound notification service for the game.
 */
public class NotificationHelper {
    private static INotificationService sNotificationService;

    // A null binder (service gone) clears the interface.
    public static void setNotificationService(ComponentName name, IBinder binder) {
        sNotificationService = INotificationService.Stub.asInterface(binder);
    }

    public static INotificationService getNotificationService() {
        return sNotificationService;
    }

    public static void unbindService() {
        sNotificationService = null;
    }
}
