package org.cocos2dx.lib;

/**
 * The platform SDK that PlatformHelper forwards to.
 */
public interface IPlatformSDK {
    String getPlatformSetting(String key);

    void initSDK();

    void exit();

    void onPause();

    void onResume();

    void onReqPermFinish();
}
