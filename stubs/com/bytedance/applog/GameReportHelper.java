/*
 * Stand-in for the analytics service's game event reporter (not rebuilt): each call writes one
 * log line with its arguments and reports nothing anywhere.
 */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(AppLog.TAG, "register method=" + method + " success=" + isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        Log.i(AppLog.TAG, "login method=" + method + " success=" + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        Log.i(AppLog.TAG, "purchase " + type + "/" + name + "/" + id + " x" + num + " channel=" + channel
                + " " + currency + amount + " success=" + isSuccess);
    }
}
