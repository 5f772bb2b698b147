/*
 * Sends SDK messages to the Android log at error or info level, all under one tag.
 */
package com.obmemex.sdklibrary.util;

import android.util.Log;

import com.obmemex.sdklibrary.param.SDKParams;

/**
 * The SDK's log, written only while SDKParams.LOG_FLAG is on.
 */
public class HTLog {
    private static final String TAG = "HTLog";

    public static void e(String msg) {
        if (SDKParams.LOG_FLAG) {
            // String.valueOf writes a null message as "null" rather than passing null on.
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (SDKParams.LOG_FLAG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
