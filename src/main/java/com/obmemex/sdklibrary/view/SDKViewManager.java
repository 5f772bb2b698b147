/*
 * One shared instance lists activities without repeats, tracks the current one, and maps each
 * shown dialog under its class name.
 */
package com.obmemex.sdklibrary.view;

import android.app.Activity;
import android.app.Application;

import com.obmemex.sdklibrary.view.base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the game's activities, the one in front, and the SDK dialogs by class name.
 */
public class SDKViewManager {
    /**
     * volatile makes the double-checked creation in instance publish a fully built object to other
     * threads.
     */
    private static volatile SDKViewManager mViewManager;
    private final List<Activity> mActivities = new ArrayList<Activity>();
    private final Map<String, BaseDialog> mDialogMap = new HashMap<String, BaseDialog>();
    private Activity mCurrentActivity;

    public static SDKViewManager instance(Application application) {
        if (mViewManager == null) {
            synchronized (SDKViewManager.class) {
                if (mViewManager == null) {
                    mViewManager = new SDKViewManager();
                }
            }
        }
        return mViewManager;
    }

    /**
     * The contains check keeps an activity from being listed twice.
     */
    public void addActivity(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
        // Clearing the current activity when it is removed makes getCurrentActivity return null,
        // not a removed one, until another is set.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public Map<String, BaseDialog> getDialogMap() {
        return mDialogMap;
    }

    public void showDialog(BaseDialog dialog) {
        // Keyed by simple class name: a second dialog of the same class replaces the first one's
        // entry without closing it.
        mDialogMap.put(dialog.getClass().getSimpleName(), dialog);
        dialog.show();
    }
}
