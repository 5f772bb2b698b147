package com.dalsavex.android;

import android.app.Activity;

import com.obmemex.sdklibrary.QLApplicationManager;

/**
 * The game's application: the SDK's application base, plus the running game activity.
 */
public class MyGameApplication extends QLApplicationManager {
    private static Activity sMainActivity;

    public static void setMainActivity(Activity activity) {
        sMainActivity = activity;
    }
}
