/*
 * Process-wide mutable static configuration: each string starts empty and OTHER starts null until
 * it is assigned. QLGamePlatformHelper.request copies GAME_ID, GAME_CHANNEL_ID, GAME_PACKAGE_NAME
 * and GAME_SDK_VERSION into every request form.
 */
package com.obmemex.sdklibrary.param;

import com.alibaba.fastjson.JSONObject;

/**
 * The game's parameters, set by QLApplicationManager from gameInfo.json and package.json.
 */
public class GameParams {
    public static String GAME_CHANNEL_ID = "";
    public static String GAME_PACKAGE_NAME = "";
    public static String CHANNEL_PACKAGE = "";
    public static String CHANNEL_VERSION = "";
    public static String GAME_ID = "";
    public static String GAME_PACKAGE_VERSION = "";
    public static String GAME_SDK_VERSION = "";
    public static String H5_GAME_URL = "";
    public static String GAME_KEY = "";
    public static String SDK_SPLASH = "";
    public static boolean IS_H5 = false;
    public static JSONObject OTHER;
}
