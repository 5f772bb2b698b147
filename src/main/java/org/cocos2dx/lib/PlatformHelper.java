package org.cocos2dx.lib;

/**
 * Static facade the game calls; forwards to the platform SDK handed to init.
 */
public class PlatformHelper {
    private static IPlatformSDK sPlatformSDK;

    public static void init(IPlatformSDK platformSDK) {
        sPlatformSDK = platformSDK;
    }

    // Never null: "" when the setting is not there.
    public static String getPlatformSetting(String key) {
        String value = sPlatformSDK.getPlatformSetting(key);
        return value == null ? "" : value;
    }

    public static void initSDK() {
        sPlatformSDK.initSDK();
    }

    public static void exit() {
        sPlatformSDK.exit();
    }

    public static void onPause() {
        sPlatformSDK.onPause();
    }

    public static void onResume() {
        sPlatformSDK.onResume();
    }

    public static void onReqPermFinish() {
        sPlatformSDK.onReqPermFinish();
    }
}
