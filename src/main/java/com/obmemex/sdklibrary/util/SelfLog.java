package com.obmemex.sdklibrary.util;

import android.util.Log;

import com.obmemex.sdklibrary.param.SDKParams;

/**
 * The SDK's own error log, written only while SDKParams.SELF_LOG_FLAG is on.
 */
public class SelfLog {
    public static void e(String msg) {
        if (SDKParams.SELF_LOG_FLAG) {
            Log.e("SelfLog", String.valueOf(msg));
        }
    }
}
