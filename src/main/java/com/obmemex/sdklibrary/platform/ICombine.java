/*
 * Contract for a channel platform adapter: initialization, login and logout, role data submission,
 * payment and exit, plus one hook for each Activity and Application lifecycle callback. The host
 * forwards each of these calls to it. CombinePlatform is the implementation here.
 */
package com.obmemex.sdklibrary.platform;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obmemex.sdklibrary.entity.pay.PayInfo;
import com.obmemex.sdklibrary.entity.role.SubmitRoleData;

public interface ICombine {
    //初始化
    void init(Context context);

    //是否切量
    boolean is_combine();

    //用户登录
    void login(Context context);

    //渠道登出接口
    void logOut(Context context);

    //提交数据
    void submitUserInfo(Context context, SubmitRoleData submitData);

    //用户支付
    void pay(Context context, PayInfo payInfo);

    //退出接口
    void exit(Context context);

    void setScreen(Context context, String what);

    /**
     * Each lifecycle hook receives the Context of the component forwarding the callback;
     * CombinePlatform leaves all of them empty.
     */
    void onCreate(Context context, Bundle savedInstanceState);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onDestory(Context context);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onNewIntent(Context context, Intent intent);

    void onSaveInstanceState(Context context, Bundle outState);

    void onWindowFocusChanged(Context context, boolean hasFocus);

    void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);

    void initApplication(Application application, Context context);

    void applicationOnCreate(Application application);

    void applicationOnTerminate(Application application);

}
