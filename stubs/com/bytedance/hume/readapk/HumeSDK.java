/*
 * Stand-in for the analytics service's channel reader (not rebuilt): no channel is written into
 * this package, so both give "".
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }

    public static String getVersion() {
        return "";
    }
}
