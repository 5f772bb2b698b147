/*
 * Application subclass that prepares the game SDK once per process. onCreate stores itself
 * statically, optionally installs the crash handler and refreshes the OAID. It then fills the
 * static GameParams and SDKParams from asset JSON merged with channel data, and starts ADHelper
 * through the success callback. It registers lifecycle callbacks that forward activity events to
 * QLGameSDK. Last, it sets up CombinePlatform, whose is_combine result is cached for onTerminate.
 * initSdkParam also keeps a first-install flag and the SDK version in shared preferences.
 */
package com.obmemex.sdklibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.hume.readapk.HumeSDK;
import com.obmemex.sdklibrary.callback.SDKNormalCallback;
import com.obmemex.sdklibrary.param.GameParams;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.platform.ADHelper;
import com.obmemex.sdklibrary.platform.CombinePlatform;
import com.obmemex.sdklibrary.platform.ICombine;
import com.obmemex.sdklibrary.util.CommonUtil;
import com.obmemex.sdklibrary.util.DevicesUtil;
import com.obmemex.sdklibrary.util.HTLog;
import com.obmemex.sdklibrary.util.SharedPreferenceUtil;

import java.util.List;

public class QLApplicationManager extends Application {
    /**
     * Assigned at the start of onCreate; getApplication returns null before that.
     */
    private static Application mApplication;
    private static int sdkVersion;
    ICombine mCombine;
    private boolean isCombine = false;

    /**
     * Forwards create, start, resume, pause, stop and destroy of every activity in the process to
     * QLGameSDK. Save-instance-state is not forwarded here.
     */
    private Application.ActivityLifecycleCallbacks mCallBack = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            QLGameSDK.defaultSDK().onCreate(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            QLGameSDK.defaultSDK().onStart(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            QLGameSDK.defaultSDK().onResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            QLGameSDK.defaultSDK().onPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            QLGameSDK.defaultSDK().onStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            QLGameSDK.defaultSDK().onDestroyed(activity);
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        if(SDKParams.IS_CRASH) {
            CrashHandler.getInstance().init(getApplicationContext());
        }
        DevicesUtil.refreshOAID(getApplicationContext());
        // initSdkParam calls only onSuccess, synchronously at its end, so onFailed is never
        // reached from it. An exception while parsing propagates out of onCreate instead.
        initSdkParam(getApplicationContext(), new SDKNormalCallback() {
            @Override
            public void onSuccess(JSONObject msg) {
                ADHelper.instance().onCreate(getApplicationContext(), mApplication);
            }

            @Override
            public void onFailed(String error) {

            }
        });
        registerActivityLifecycleCallbacks(mCallBack);

        // init combine platforms
        mCombine = CombinePlatform.getInstance(getApplicationContext());
        // Cached so onTerminate decides without asking CombinePlatform again.
        isCombine = mCombine.is_combine();
        if (isCombine)
            mCombine.initApplication(this,getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (isCombine)
            if (mCombine != null)
                mCombine.applicationOnTerminate(this);
    }

    /**
     * 获取最新的Application
     */
    public static Application getApplication() {
        return mApplication;
    }

    /**
     * SDK 启动初始化
     * @param callback
     */
    private void initSdkParam(Context context, SDKNormalCallback callback) {
        // Both asset files are read every time, but package.json is parsed only when no META-INF
        // channel is found.
        String gameInfo = CommonUtil.getAssetJson("gameInfo.json", context);
        String gamePackage = CommonUtil.getAssetJson("package.json", context);
        JSONObject gameObj = JSONObject.parseObject(gameInfo);
        JSONObject metaInfChannel = CommonUtil.getMetaInfChannel(context);
        if (null == metaInfChannel) {
            metaInfChannel = JSONObject.parseObject(gamePackage);
        }
        // Channel keys overwrite same-named keys from gameInfo.json. Example: gameInfo channel_id
        // "1" and channel data channel_id "2" gives "2".
        gameObj.putAll(metaInfChannel);
        GameParams.GAME_CHANNEL_ID = gameObj.getString("channel_id");
        GameParams.GAME_PACKAGE_NAME = gameObj.getString("package_name");
        GameParams.CHANNEL_PACKAGE = HumeSDK.getChannel(context);
        GameParams.CHANNEL_VERSION = HumeSDK.getVersion();
        // Put back into gameObj so the channel values appear in the params log line below.
        gameObj.put("channel_package",GameParams.CHANNEL_PACKAGE);
        gameObj.put("channel_version",GameParams.CHANNEL_VERSION);
        GameParams.IS_H5 = gameObj.getBoolean("isH5");
        GameParams.GAME_ID = gameObj.getString("game_id");
        GameParams.GAME_PACKAGE_VERSION = gameObj.getString("package_version");
        GameParams.GAME_SDK_VERSION = gameObj.getString("sdk_version");
        GameParams.H5_GAME_URL = gameObj.getString("gameUrl");
        GameParams.GAME_KEY = gameObj.getString("game_key");
        GameParams.SDK_SPLASH = gameObj.getString("sdk_splash");

        // log 标识
        if(gameObj.containsKey("log")) {
            SDKParams.LOG_FLAG = gameObj.getBoolean("log");
        }
        // 错误日志上报标识
        if(gameObj.containsKey("self")) {
            SDKParams.SELF_LOG_FLAG = gameObj.getBoolean("self");
        }

        // other 参数
        if (gameObj.containsKey("other")) {
            GameParams.OTHER = gameObj.getJSONObject("other");
            // getJSONObject yields null when "other" holds null, so every nested lookup sits under
            // this check.
            if (null != GameParams.OTHER) {
                // 初始化支付测试环境标识
                if (GameParams.OTHER.containsKey("pay_test")) {
                    SDKParams.PAY_TEST = GameParams.OTHER.getBoolean("pay_test");
                }
                // 初始化支付随机标识
                if (GameParams.OTHER.containsKey("pay_random")) {
                    SDKParams.PAY_RANDOM = GameParams.OTHER.getBoolean("pay_random");
                }
                // 初始化支付随机用户id
                if (GameParams.OTHER.containsKey("random_id")) {
                    SDKParams.RANDOM_ID = GameParams.OTHER.getString("random_id");
                }
                // 初始化支付随机概率
                if (GameParams.OTHER.containsKey("random_num")) {
                    SDKParams.RANDOM_NUM= GameParams.OTHER.getString("random_num");
                }
                // 是否只有手机号
                if (GameParams.OTHER.containsKey("only_mobile")) {
                    SDKParams.ONLY_MOBILE_LOGIN= GameParams.OTHER.getBoolean("only_mobile");
                }
                // 游客模式标识
                if (GameParams.OTHER.containsKey("visitor_model")) {
                    SDKParams.VISITOR_MODEL_FLAG= GameParams.OTHER.getBoolean("visitor_model");
                }
                // game_id
                if (GameParams.OTHER.containsKey("local")) {
                    // A "local" block must carry both game_id and cp_key, since it is looked up
                    // twice without a null check.
                    SDKParams.BASE_GAME_ID = GameParams.OTHER.getJSONObject("local").getString("game_id");
                    SDKParams.CP_KEY = GameParams.OTHER.getJSONObject("local").getString("cp_key");
                }

                // 打包名称
                String packageName = context.getPackageName();
                HTLog.e("packageName == " + packageName);

                // 初始化今日头条
                if (GameParams.OTHER.containsKey("jrtt")) {
                    SDKParams.JRTT_PACKAGE_NAME = GameParams.OTHER.getJSONObject("jrtt").getString("package_name");
                    if(SDKParams.JRTT_PACKAGE_NAME.equals(packageName)) {
                        SDKParams.JRTT_APP_ID = GameParams.OTHER.getJSONObject("jrtt").getString("app_id");
                        SDKParams.JRTT_APP_NAME= GameParams.OTHER.getJSONObject("jrtt").getString("app_name");
                        SDKParams.JRTT_CHANEL= GameParams.OTHER.getJSONObject("jrtt").getString("channel");
                        // The jrtt block needs only app_id to be enabled, while the gdt, ks, bd
                        // and uc blocks each need two non-empty fields.
                        if(!TextUtils.isEmpty(SDKParams.JRTT_APP_ID)) {
                            SDKParams.JRTT_FLAG = true;
                        }
                    }
                }
                // 初始化广点通
                if (GameParams.OTHER.containsKey("gdt")) {
                    SDKParams.GDT_PACKAGE_NAME = GameParams.OTHER.getJSONObject("gdt").getString("package_name");
                    if(SDKParams.GDT_PACKAGE_NAME.equals(packageName)) {
                        SDKParams.GDT_USER_ID = GameParams.OTHER.getJSONObject("gdt").getString("user_id");
                        SDKParams.GDT_APP_KEY = GameParams.OTHER.getJSONObject("gdt").getString("app_key");
                        SDKParams.GDT_CHANEL= GameParams.OTHER.getJSONObject("gdt").getString("channel");
                        if(!TextUtils.isEmpty(SDKParams.GDT_USER_ID) && !TextUtils.isEmpty(SDKParams.GDT_APP_KEY)) {
                            SDKParams.GDT_FLAG = true;
                        }
                    }
                }
                // 初始化快手
                if (GameParams.OTHER.containsKey("ks")) {
                    SDKParams.KS_PACKAGE_NAME = GameParams.OTHER.getJSONObject("ks").getString("package_name");
                    if(SDKParams.KS_PACKAGE_NAME.equals(packageName)) {
                        SDKParams.KS_APP_ID = GameParams.OTHER.getJSONObject("ks").getString("app_id");
                        SDKParams.KS_APP_NAME = GameParams.OTHER.getJSONObject("ks").getString("app_name");
                        SDKParams.KS_CHANEL  = GameParams.OTHER.getJSONObject("ks").getString("channel");
                        if(!TextUtils.isEmpty( SDKParams.KS_APP_ID) && !TextUtils.isEmpty( SDKParams.KS_APP_NAME)) {
                            SDKParams.KS_FLAG = true;
                        }
                    }
                }
                // 初始化百度
                if (GameParams.OTHER.containsKey("bd")) {
                    SDKParams.BD_PACKAGE_NAME = GameParams.OTHER.getJSONObject("bd").getString("package_name");
                    if(SDKParams.BD_PACKAGE_NAME.equals(packageName)) {
                        SDKParams.BD_APP_ID = GameParams.OTHER.getJSONObject("bd").getString("app_id");
                        SDKParams.BD_APP_KEY = GameParams.OTHER.getJSONObject("bd").getString("app_key");
                        SDKParams.BD_CHANEL  = GameParams.OTHER.getJSONObject("bd").getString("channel");
                        if(!TextUtils.isEmpty( SDKParams.BD_APP_ID) && !TextUtils.isEmpty( SDKParams.BD_APP_KEY)) {
                            SDKParams.BD_FLAG = true;
                        }
                    }
                }
                if (GameParams.OTHER.containsKey("uc")) {
                    SDKParams.UC_PACKAGE_NAME = GameParams.OTHER.getJSONObject("uc").getString("package_name");
                    if(SDKParams.UC_PACKAGE_NAME.equals(packageName)) {
                        SDKParams.UC_SDK_ID = GameParams.OTHER.getJSONObject("uc").getString("sdk_id");
                        SDKParams.UC_APP_NAME = GameParams.OTHER.getJSONObject("uc").getString("app_name");
                        SDKParams.UC_CHANEL  = GameParams.OTHER.getJSONObject("uc").getString("channel");
                        if(!TextUtils.isEmpty( SDKParams.UC_SDK_ID) && !TextUtils.isEmpty( SDKParams.UC_APP_NAME)) {
                            SDKParams.UC_FLAG = true;
                        }
                    }
                }

            }
        }

        // Example: on first launch the preference is missing, so the default true is read and
        // false is saved. Every later launch reads false.
        SDKParams.FIRST_INSTALL_FLAG = (Boolean)SharedPreferenceUtil.getPreference(context, "FIRST_INSTALL", true);
        if(SDKParams.FIRST_INSTALL_FLAG) {
            SharedPreferenceUtil.savePreference(context, "FIRST_INSTALL", false);
        }
        // Rewritten on every launch with the version read from gameInfo.json.
        SharedPreferenceUtil.savePreference(context, "sdk_version", GameParams.GAME_SDK_VERSION);
        // keep keys out of the log
        JSONObject logObj = new JSONObject(gameObj);
        // game_key and the whole "other" block are removed before the params are logged.
        logObj.remove("game_key");
        logObj.remove("other");
        HTLog.e("SDK PARAMS == " + logObj.toString());
        // Passes GameParams.OTHER, which is assigned above only when gameObj has an "other" key.
        callback.onSuccess(GameParams.OTHER);
    }

    /***
     * 获取当前的进程名
     **/
    public static String getProcessName(Context context) {
        String processName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> mRunningApps = mActivityManager
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : mRunningApps) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return processName;
    }

}
