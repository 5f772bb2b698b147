/*
 * Main game activity built on the Cocos2d-x base activity. onCreate wires up the notch check,
 * reflection tweaks, Cocos2dxHelper2, MyGameApplication and QLGameSDK, then installs a
 * QuluPlatformSDK into PlatformHelper and starts and binds NotificationService. Lifecycle
 * callbacks forward to PlatformHelper, QLGameSDK and AppLog. Runtime permissions are requested one
 * at a time. reqPermissions stores the list and tryReqNextPermission asks for the first ungranted
 * entry. onRequestPermissionsResult then advances the index and resumes, and
 * PlatformHelper.onReqPermFinish is called once the index passes the end of the list.
 */
package com.dalsavex.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.applog.AppLog;
import com.obmemex.sdklibrary.QLGameSDK;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import notchtools.geek.com.notchtools.NotchTools;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper2;
import org.cocos2dx.lib.NotificationHelper;
import org.cocos2dx.lib.PlatformHelper;

public class MyGameMainActivity extends Cocos2dxActivity implements Cocos2dxHelper2.Cocos2dxHelperListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Set in onCreate; getContext dereferences it, so calling that before onCreate throws a
     * NullPointerException.
     */
    private static MyGameMainActivity instance = null;
    /**
     * Created in onCreate and cleared in onDestroy after unbinding, so it is non-null only while
     * bound.
     */
    private static ServiceConnection mPushServiceConnection = null;
    /**
     * When true at destroy time, onDestroy relaunches this activity.
     */
    private static boolean mIsGLSurfaceReInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the SDK calls below, so getContext works from here on.
        instance = this;

        try {
            // The result is discarded, and any exception is only printed, so startup goes on.
            NotchTools.getFullScreenTools().isNotchScreen(getWindow());//是否是全面屏
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeAndroidPDialog();
        Cocos2dxHelper2.init(this, this);
        // sdk init
        MyGameApplication.setMainActivity(this);
        QLGameSDK.defaultSDK().onCreate(this, savedInstanceState);
        PlatformHelper.init(new QuluPlatformSDK(this));
        // Only the exact setting "true" defers SDK init. The setting must be non-null, since
        // equals is called on it.
        if (!PlatformHelper.getPlatformSetting("sdk.canDelayInit").equals("true")) {
            PlatformHelper.initSDK();
        }
        
        // bind notification service
        Intent i = new Intent(this, NotificationService.class);
        // Started before binding, so the service is not tied to the binding's lifetime alone.
        startService(i);
        mPushServiceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder binder) {
                // Hands the binder to NotificationHelper. The disconnect callback below passes
                // null so the helper drops it.
                NotificationHelper.setNotificationService(className, binder);
            }

            public void onServiceDisconnected(ComponentName className) {
                NotificationHelper.setNotificationService(className, null);
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(i, mPushServiceConnection, BIND_AUTO_CREATE);
    }
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public void setTestParams() {
    }
    
    @Override
    protected void onDestroy() {
        if (mIsGLSurfaceReInit) {
            // Cleared first, so the relaunched instance does not relaunch again when it is
            // destroyed.
            mIsGLSurfaceReInit = false;
            // relaunch the activity in a fresh task
            Intent intent = new Intent(this, MyGameMainActivity.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // FLAG_ACTIVITY_CLEAR_TASK exists from API 11, hence the version check.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(intent);
        }
        PlatformHelper.exit();
        NotificationHelper.unbindService();
        // The null check and reset keep a second destroy from unbinding the same connection twice.
        if (mPushServiceConnection != null) {
            unbindService(mPushServiceConnection);
            mPushServiceConnection = null;
        }
        super.onDestroy();
        MyGameApplication.setMainActivity(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        QLGameSDK.defaultSDK().onStart(this);
    }

    @Override
    protected void onRestart() {
        // Unlike the other callbacks, the SDK is notified here before the superclass call.
        QLGameSDK.defaultSDK().onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformHelper.onPause();
        QLGameSDK.defaultSDK().onPaused(this);
        AppLog.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformHelper.onResume();
        QLGameSDK.defaultSDK().onResumed(this);
        AppLog.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QLGameSDK.defaultSDK().onStopped(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QLGameSDK.defaultSDK().onNewIntent(this, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QLGameSDK.defaultSDK().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        QLGameSDK.defaultSDK().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        QLGameSDK.defaultSDK().onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        QLGameSDK.defaultSDK().onConfigurationChanged(this, newConfig);
    }

    /**
     * Starts empty, so tryReqNextPermission called before reqPermissions reports finish at once.
     */
    public String[] mReqPermList = new String[]{};
    public int mReqPermIndex = 0;
    /**
     * Below API 23, permissions are granted at install, so this returns false. Otherwise it
     * returns true at the first ungranted permission and false when all are granted or the array
     * is empty.
     */
    public boolean isNeedReqPermissions(String perms[])
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return false;
        }

        for (String permStr : perms) {
            if (ContextCompat.checkSelfPermission(this, permStr) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                Log.w("[MyGameMainActivity]", "not grant:" + permStr);
                return true;
            }
            // Permission has already been granted
        }
        return false;
    }
    /**
     * Always returns false. Completion is reported through notifyReqPermFinish: right away below
     * API 23 or when nothing needs asking, otherwise after the dialogs.
     */
    public boolean reqPermissions(String perms[])
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            notifyReqPermFinish();
            return false;
        }

        mReqPermIndex = 0;
        mReqPermList = perms;
        tryReqNextPermission();

        return false;
    }
    public void tryReqNextPermission() {
        // Example: with [A, B, C], A granted and B not, the index goes 0→1, B is requested and the
        // loop breaks at 1. The result callback then moves it to 2 and C is checked.
        while (mReqPermIndex < mReqPermList.length) {
            String permStr = mReqPermList[mReqPermIndex];
            if (ContextCompat.checkSelfPermission(this, permStr) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permStr);
                Log.w("[MyGameMainActivity]", "request perm " + mReqPermIndex + "/" + mReqPermList.length + ":" + permStr);
                // Request code 1 is the only code that onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(this,
                        new String[]{permStr},
                        1);
                // The callback method gets the result of the request.
                break;
            } else {
                // Permission has already been granted
                mReqPermIndex++;
            }
        }

        // Also true for an empty list, so finish fires immediately.
        if (mReqPermIndex >= mReqPermList.length) {
            notifyReqPermFinish();
        }
    }
    public void notifyReqPermFinish() {
        PlatformHelper.onReqPermFinish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        QLGameSDK.defaultSDK().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        StringBuffer sb = new StringBuffer();
        {
            for (int i = 0; i < permissions.length; i++) {
                sb.append(permissions[i]);
                sb.append(",");
            }
        }
        String perm = sb.toString();
        StringBuffer sbGrant = new StringBuffer();
        {
            for (int i = 0; i < grantResults.length; i++) {
                sbGrant.append(grantResults[i]);
                sbGrant.append(",");
            }
        }
        Log.w("[MyGameMainActivity]","onRequestPermissionsResult:" + requestCode + "; " + perm + "; " + sbGrant.toString());
        // Only request code 1 continues the sequence. Other codes are only forwarded to the SDK
        // and logged.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.w("[MyGameMainActivity]","user granted the permission!");

                } else {

                    Log.w("[MyGameMainActivity]","user denied the permission!");
                }
                // Advances on both grant and denial, so a refusal does not stall the remaining
                // requests.
                mReqPermIndex++;
                tryReqNextPermission();

            }
        }
    }
    
    /**
     * Runs two independent reflection steps, each with its own catch so a failure in one still
     * lets the other run. The first looks up the String constructor of PackageParser$Package and
     * makes it accessible without using it. The second gets the current ActivityThread through its
     * static currentActivityThread method and sets its mHiddenApiWarningShown field to true.
     */
    private void closeAndroidPDialog() { 
        try { 
            Class aClass;
            aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try { 
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) { 
            e.printStackTrace();
        }
    } 

}
