/*
 * Checks the notification path from both ends inside one Robolectric test. It launches the host
 * against an in-process SdkServer, then uses the binder from NotificationHelper to schedule and
 * clear items, reading the static schedule map by reflection. It then calls localPushMessage on a
 * started NotificationService and inspects what the shadowed NotificationManager recorded. Last,
 * it checks that destroying and restarting the service leaves a live worker thread in the static
 * mPushServiceThread field.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dalsavex.android.NotificationService;
import com.dalsavex.android.R;
import com.dalsavex.android.TestHost;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class CocosNotificationServiceTest {
    @Test
    public void binderSchedulesAndServicePostsNotification() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            // The server is stopped in the finally block right after launch, so it serves only the
            // launch and nothing later in the test.
            TestHost.launch(server);
        } finally {
            server.stop();
        }
        INotificationService binder = NotificationHelper.getNotificationService();
        Field field = CocosNotificationService.class.getDeclaredField("mNotiMap");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, CocosNotificationService.NotiItem> schedule = (Map<String, CocosNotificationService.NotiItem>) field.get(null);
        // Clears anything scheduled during launch so the size and emptiness checks below count
        // only this test's items.
        binder.removeAllNotifiaction();
        long now = System.currentTimeMillis() / 1000;
        // Per the assertions, "A||B" gives title A and message B, 3600 lands in repeats, and
        // next_time is at least now + 3600 seconds.
        binder.pushMessage("A||B", 3600, 2, "k");
        CocosNotificationService.NotiItem item = schedule.get("k");
        assertEquals("A", item.title);
        assertEquals("B", item.message);
        assertEquals(3600, item.repeats);
        assertTrue(item.next_time >= now + 3600);
        binder.pushMessage("C", 7200, 0, "k");
        // Pushing again under key "k" replaces the entry rather than adding one.
        assertEquals(1, schedule.size());
        assertEquals("C", schedule.get("k").title);
        assertEquals(0, schedule.get("k").repeats);
        binder.removeAllNotifiaction();
        assertTrue(schedule.isEmpty());

        // What the worker calls once an item is due.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        service.mNotifManager = manager; // only the process's first started instance gets it
        service.localPushMessage("k", "A", "B");
        // The shadow records every notification posted, so index 0 is the one from
        // localPushMessage.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("A", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("B", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.xf_icon, posted.getSmallIcon().getResId());
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));

        // a service destroyed and started again in the same process gets a new worker
        Field worker = CocosNotificationService.class.getDeclaredField("mPushServiceThread");
        worker.setAccessible(true);
        Thread old = (Thread) worker.get(null);
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).destroy();
        // Waits at most one second for the old worker to end; nothing asserts that it did.
        old.join(1000);
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        assertTrue(((Thread) worker.get(null)).isAlive());
    }
}
