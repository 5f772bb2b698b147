/*
 * Keeps a process-wide table of scheduled notifications that remote clients fill through a binder
 * stub, and scans it on one background thread. pushMessage splits its text into title and message,
 * maps delay_type to a repeat period in seconds and stores the item under its key;
 * removeAllNotifiaction empties the table. onStartCommand starts the worker, which roughly every
 * 30 seconds passes each due item to localPushMessage, then reschedules repeating items and drops
 * one-shot ones. onDestroy clears the loop flag, and all table access holds mNotificationsLock.
 */
package org.cocos2dx.lib;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CocosNotificationService extends Service {
    static {
        Log.w("CocosNotificationService", "static init");
    }

    private static String    TAG = CocosNotificationService.class.getName();

    /**
     * Volatile because the worker thread reads these flags while service callbacks on another
     * thread write them.
     */
    private static volatile boolean mIsInited = false;
    private static volatile boolean mKeepWorking = false;
    private static volatile Thread mPushServiceThread = null;

    static class NotiItem
    {
        public String key = "";
        public String title = "";
        public String message = "";
        public int repeats = 0;
        public long next_time = 0;
    };

    /**
     * Binder calls and the worker thread touch the non-thread-safe HashMap concurrently, so every
     * read and write goes through this lock.
     */
    private static Object           mNotificationsLock = new Object();
    private static HashMap<String, NotiItem> mNotiMap = new HashMap<String, NotiItem>();

    @Override
    public IBinder onBind(final Intent intent) {
        Log.w("CocosNotificationService", "onBind");
        // Every binding gets the same static stub, so all clients share one table.
        return mBinderObj.asBinder();
    }

    @Override
    public void onCreate() {
        Log.w("CocosNotificationService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.w("CocosNotificationService", "onDestroy");
        // The worker checks this flag only after each 30 ms sleep; the thread is not joined, so it
        // may still be running once onDestroy returns.
        mKeepWorking = false;

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        // A later start in this process starts a new worker.
        mIsInited = false;
        mPushServiceThread = null;

        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Log.w("CocosNotificationService", "onStartCommand");
        // State is static and shared by every instance, so at most one worker thread runs per
        // process; onDestroy resets mIsInited.
        if(!mIsInited && mPushServiceThread == null) {
            mIsInited = true;
            mKeepWorking = true;
            mNotifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            mPushServiceThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.w("CocosNotificationService", "thread start");
                    int counter = 0;
                    while (mKeepWorking) {
                        // check pending notifications roughly every 1000 sleep cycles
                        if(++counter > 1000) {
                            counter = 0;
                            // Whole seconds, the same unit as next_time and repeats.
                            long curTime = System.currentTimeMillis()/1000;
                            synchronized (mNotificationsLock) {
                                Iterator<Map.Entry<String, NotiItem>> itr = mNotiMap.entrySet().iterator();
                                while(itr.hasNext()) {  // 遍历map
                                    NotiItem item = itr.next().getValue();
                                    // An item with next_time at or before now fires on this scan;
                                    // a zero or negative interval in pushMessage makes it due at
                                    // once.
                                    if(curTime >= item.next_time) {
                                        localPushMessage(item.key, item.title, item.message);
                                        if(item.repeats > 0) {
                                            // Skips every period already past, so an overdue item
                                            // fires once and keeps its schedule.
                                            item.next_time += ((curTime - item.next_time) / item.repeats + 1) * item.repeats;
                                        } else {
                                            itr.remove();
                                        }
                                    }
                                }
                            }
                        }

                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                        }
                    }
                    Log.w("CocosNotificationService", "thread stop");
                }
            });
            mPushServiceThread.start();
        }
        // START_STICKY asks the system to restart the service after it is killed, which runs
        // onStartCommand again and restarts the worker.
        return START_STICKY;
    }

    public NotificationManager mNotifManager = null;
    /**
     * Currently only logs the key; the worker calls it while holding the table lock.
     */
    public void localPushMessage(final String key, final String title, final String message) {
        Log.w("CocosNotificationService", "localPushMessage:"+key);
    }

    private static INotificationService mBinderObj = new INotificationService.Stub() {
        public void pushMessage(String title, int interval, int delay_type, String key) throws RemoteException {
            Log.w("CocosNotificationService", "pushMessage:"+key);

            synchronized (mNotificationsLock) {
                NotiItem item = new NotiItem();
                item.key = key;

                // A title such as "Hi||Body" becomes title "Hi" and message "Body"; without a
                // separator the whole string is the title and the message stays empty. A null
                // title throws here.
                String[] strs = title.split("\\|\\|");
                item.title = strs.length > 0 ? strs[0] : "";
                item.message = strs.length > 1 ? strs[1] : "";

                // Periods are fixed second counts, so a "month" is 30 days and a "year" 365 days;
                // any unlisted delay_type makes a one-shot item.
                switch(delay_type) {
                    case -10://every 10 seconds
                        item.repeats = 10;
                        break;
                    case -5://every 5 seconds
                        item.repeats = 5;
                        break;
                    case 1: //once one minute
                        item.repeats = 60;
                        break;
                    case 2: //once one hour
                        item.repeats = 60*60;
                        break;
                    case 3: //once one day
                        item.repeats = 60*60*24;
                        break;
                    case 4: //once one week
                        item.repeats = 60*60*24*7;
                        break;
                    case 5: //once one month
                        item.repeats = 60*60*24*30;
                        break;
                    case 6: //once one year
                        item.repeats = 60*60*24*365;
                        break;
                    default:
                        item.repeats = 0;
                        break;
                }

                item.next_time = System.currentTimeMillis()/1000 + interval;
                // Reusing a key replaces the earlier item and its schedule.
                mNotiMap.put(item.key, item);
            }
        }

        public void removeAllNotifiaction() throws RemoteException {
            Log.w("CocosNotificationService", "removeAllNotifiaction");

            synchronized (mNotificationsLock) {
                mNotiMap.clear();
            }
        }
    };
}
