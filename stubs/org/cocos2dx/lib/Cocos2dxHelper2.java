/*
 * Stand-in for the game engine's helper (the engine is not rebuilt): it only keeps the activity
 * and its listener.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper2 {
    private static Activity sActivity;
    private static Cocos2dxHelperListener sListener;

    public interface Cocos2dxHelperListener {
    }

    public static void init(Activity activity, Cocos2dxHelperListener listener) {
        sActivity = activity;
        sListener = listener;
    }
}
