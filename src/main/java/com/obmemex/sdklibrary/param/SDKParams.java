/*
 * Holds process-wide, mutable static settings for the SDK: support contact and agreement links,
 * feature switches, login and payment options, and a flag plus identifiers for each advertising
 * network. Every field is a plain public static with no synchronization, so any class can read or
 * overwrite it at any time. For example, ADHelper checks JRTT_FLAG and the JRTT_* values before
 * reporting events, and writes HAS_REGISTER_FLAG from a stored preference.
 */
package com.obmemex.sdklibrary.param;

import com.obmemex.sdklibrary.util.DevicesUtil;

public class SDKParams {

    public static String KEFU_QQ = "800000000";//客服QQ
    public static String KEFU_URL = "http://q.url.cn/cdLp3l?type=wpa&qidian=true&uin=";
    public static String PRIVACY_AGREEMENT = "https://sdk.api.example/privacy.html";//隐私协议
    public static String USER_AGREEMENT = "https://sdk.api.example/reg.html";//用户协议
    public static boolean IS_CRASH = false;//防crash
    public static boolean LOG_FLAG = false;//log开关
    public static boolean DEBUG_FLAG = false;
    public static int AUTH_CLOSE = 0;//渠道实名认证
    public static boolean PERMISSION_FLAG = false;
    /**
     * Computed by DevicesUtil once, when this class is first loaded; after that it changes only if
     * something assigns it directly.
     */
    public static String SDK_SAVE_PATH = DevicesUtil.getLocalSavePath();//存储在本地路径下的位置
    public static boolean SELF_LOG_FLAG = false;//自己的日志开关
    public static boolean SHOW_FLOAT_FLAG = false;//是否显示悬浮球
    public static int OPEN_ADULT_SWITCH = 2;//是否开启防沉迷
    /*
     * 红包
     */
    public static boolean RED_ENVELOPE_FLAG = false;
    public static String RED_ENVELOPE_URL = "";//红包地址
    public static String USER_TOKEN = "";

    /*
   安装和注册
    */
    public static boolean FIRST_INSTALL_FLAG = true;
    /**
     * Overwritten by ADHelper.register and ADHelper.login from the "HAS_REGISTER" preference
     * whenever JRTT_FLAG is set. ADHelper.login also checks FIRST_INSTALL_FLAG alongside it to
     * decide whether to run registration.
     */
    public static boolean HAS_REGISTER_FLAG = false;//是否注册过

    /*
   登录
    */
    public static boolean ONLY_MOBILE_LOGIN = true;//是否只保留手机登录
    public static boolean VISITOR_MODEL_FLAG = false;//是否是试玩模式
    public static int LOGIN_TYPE = 2; //不同渠道的登录类型
    public static String GAME_PLATFORM = "default";

    /*
    支付
     */
    public static boolean PAY_TEST = false;//支付测试模式
    public static String PAY_TEST_VALUE = "1";
    public static boolean PAY_RANDOM = false;//是否需要随机
    /**
     * ADHelper.pay compares this with GameParams.GAME_ID to decide whether a purchase is sampled
     * instead of always reported.
     */
    public static String RANDOM_ID = "";
    /**
     * Parsed with Integer.valueOf on every sampled payment, so it must hold a plain integer string
     * or ADHelper.pay throws NumberFormatException. With "10", amounts of 9 or less are sampled
     * and amounts of 10 or more are always reported.
     */
    public static String RANDOM_NUM = "10";
    public static String BASE_GAME_ID = "";
    public static String CP_KEY = "";


    /**
     * JRTT广告
     */
    public static boolean JRTT_FLAG = false;
    public static String JRTT_APP_ID = "";
    public static String JRTT_APP_NAME = "";
    /**
     * Used as the reported channel only when GameParams.CHANNEL_PACKAGE is an empty string.
     */
    public static String JRTT_CHANEL = "";
    public static String JRTT_PACKAGE_NAME = "";

    /**
     * GDT广告
     */
    public static boolean GDT_FLAG = false;
    public static String GDT_USER_ID = "";
    public static String GDT_APP_KEY = "";
    public static String GDT_CHANEL = "";
    public static String GDT_PACKAGE_NAME = "";

    /**
     * 快手广告
     */
    public static boolean KS_FLAG = false;
    public static String KS_APP_ID = "";
    public static String KS_APP_NAME = "";
    public static String KS_CHANEL = "";
    public static String KS_PACKAGE_NAME = "";


    /**
     * 百度广告
     */
    public static boolean BD_FLAG = false;
    public static String BD_APP_ID = "";
    public static String BD_APP_KEY = "";
    public static String BD_CHANEL = "";
    public static String BD_PACKAGE_NAME = "";


    /**
     * UC广告
     */
    public static boolean UC_FLAG = false;
    public static String UC_SDK_ID = "";
    public static String UC_APP_NAME = "";
    public static String UC_CHANEL = "";
    public static String UC_PACKAGE_NAME = "";

    /**
     * 广告oaid
     */
    public static String SDK_OAID = "";


}
