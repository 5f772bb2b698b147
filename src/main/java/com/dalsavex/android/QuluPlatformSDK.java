package com.dalsavex.android;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obmemex.sdklibrary.QLGameSDK;
import com.obmemex.sdklibrary.callback.SDKCallback;
import com.obmemex.sdklibrary.entity.ErrorEntity;
import com.obmemex.sdklibrary.entity.InitInfo;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.platform.QLGamePlatform;
import com.obmemex.sdklibrary.view.floatMenu.FloatView;

import org.cocos2dx.lib.IPlatformSDK;

/**
 * The platform SDK behind PlatformHelper: joins the game activity to QLGameSDK. Settings are the
 * application's manifest meta-data.
 */
public class QuluPlatformSDK implements IPlatformSDK {
    private static final String TAG = "QuluPlatformSDK";
    private MyGameMainActivity mActivity;
    private boolean mDelayInitDone = false;

    // The engine is a stand-in, so the SDK's results are only logged for the game.
    private SDKCallback mCallback = new SDKCallback() {
        @Override
        public void onInit(boolean isSuccess, InitInfo initInfo) {
            Log.i(TAG, "onInit:" + isSuccess);
        }

        @Override
        public void onLogin(boolean isSuccess, String verifyToken) {
            Log.i(TAG, "onLogin:" + isSuccess + " " + verifyToken);
        }

        @Override
        public void onLogout(boolean isSuccess) {
            Log.i(TAG, "onLogout:" + isSuccess);
        }

        @Override
        public void onFailed(ErrorEntity.ERROR_TYPE type, String msg) {
            Log.i(TAG, "onFailed:" + type + " " + msg);
        }
    };

    public QuluPlatformSDK(MyGameMainActivity activity) {
        mActivity = activity;
    }

    @Override
    public String getPlatformSetting(String key) {
        try {
            ApplicationInfo info = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void initSDK() {
        SDKParams.PERMISSION_FLAG = !mActivity.isNeedReqPermissions(mActivity.mReqPermList);
        QLGameSDK.defaultSDK().init(mActivity, mCallback);
    }

    @Override
    public void exit() {
        // No UI while the activity closes: the float ball is only destroyed.
        QLGamePlatform.instance(mActivity).destroyFloatView();
    }

    @Override
    public void onPause() {
        FloatView floatView = QLGamePlatform.instance(mActivity).getFloatView();
        if (floatView != null) {
            floatView.dismiss();
        }
    }

    @Override
    public void onResume() {
        FloatView floatView = QLGamePlatform.instance(mActivity).getFloatView();
        if (floatView != null) {
            floatView.show();
        }
    }

    // The delayed init waits for the permission chain and runs once.
    @Override
    public void onReqPermFinish() {
        if ("true".equals(getPlatformSetting("sdk.canDelayInit")) && !mDelayInitDone) {
            mDelayInitDone = true;
            initSDK();
        }
    }
}
