/*
 * Default channel implementation of ICombine. Login sends channel parameters to the backend
 * through QLGamePlatformHelper, saves the returned account, and broadcasts a "combine login event"
 * through SDKEventManager. pay posts a payment callback to the backend. The object is a singleton
 * built from the first context given to getInstance, and init must be called with an Activity
 * because login failure dialogs use mActivity. getOrderId then combinePay form an
 * order-then-channel-pay path, with getPayParams and getSignParams supplying channel-specific
 * maps; here both return null and most lifecycle hooks are empty.
 */
package com.obmemex.sdklibrary.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.obmemex.sdklibrary.entity.pay.PayInfo;
import com.obmemex.sdklibrary.entity.role.SubmitRoleData;
import com.obmemex.sdklibrary.event.SDKEvent;
import com.obmemex.sdklibrary.event.SDKEventManager;
import com.obmemex.sdklibrary.http.progress.DefaultHttpProgress;
import com.obmemex.sdklibrary.http.response.LoginResponse;
import com.obmemex.sdklibrary.http.response.OrderResponse;
import com.obmemex.sdklibrary.http.work.ProgressDataCallback;
import com.obmemex.sdklibrary.util.HTLog;
import com.obmemex.sdklibrary.util.SYSDiaLogUtils;
import com.obmemex.sdklibrary.util.SelfLog;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合作平台（渠道）处理类
 * <p>
 * CombinePlatform：只负责渠道相关
 */
public class CombinePlatform implements ICombine {

    private Activity mActivity;
    /**
     * Filled from the backend login response when the channel login succeeds.
     */
    private String openid;
    private Context mContext;
    public static String PLATFORM_SDK = "";//sdk平台名
    private static CombinePlatform combinePlatform = null;

    /**
     * Only the first call's context is kept. init must still be called to set mActivity.
     */
    public static CombinePlatform getInstance(Context context) {
        if (combinePlatform == null) {
            synchronized (CombinePlatform.class) {
                combinePlatform = new CombinePlatform(context);
            }
        }
        return combinePlatform;
    }

    /**
     * This context, not the one given to later calls, is the one used to save the logged-in user.
     */
    private CombinePlatform(Context context) {
        mContext = context;
    }

    @Override
    public void init(Context context) {
        // Throws ClassCastException if the context is not an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public void submitUserInfo(Context context, SubmitRoleData submitData) {
        // Dispatches on the data type string; values other than the four listed do nothing, and a
        // null type throws NullPointerException.
        if (submitData.getDataType().equals("createRole")) {
            //角色创建接口
        } else if (submitData.getDataType().equals("enterGame")) {
            //进入游戏
        } else if (submitData.getDataType().equals("levelUp")) {
            //角色升级等一系列操作
        } else if (submitData.getDataType().equals("logout")) {
            //账号登出
        }
    }

    @Override
    public boolean is_combine() {
        return false;
    }

    @Override
    public void login(Context context) {
        // Builds the channel login parameters that loginVerify sends to the backend; here that is
        // one empty key mapped to an empty value.
        Map<String, String> login_params = new HashMap<String, String>();
        login_params.put("", "");
        HTLog.e("login_params == " + login_params);
        loginVerify(context, login_params);
    }

    //合作平台支付接口传入参数
    public Map<String, String> getPayParams(PayInfo payInfo) {
        // Returns null here; payCallback checks for null before merging, while getOrderId passes
        // the value straight to the backend helper.
        return null;
    }

    //合作平台支付接口密钥参数
    public Map<String, String> getSignParams(PayInfo payInfo) {
        return null;
    }

    //合作平台支付接口
    public void combinePay(final Context context, final PayInfo payInfo, String orderId, String money, String ext, String notifyUrl, String sign, JSONObject thirdData) {

    }

    //合作平台退出接口
    @Override
    public void logOut(Context context) {

    }

    @Override
    public void pay(Context context, PayInfo payInfo) {
        // Goes straight to the backend payment callback, with no order request before it.
        payCallback(context, payInfo);
    }

    @Override
    public void exit(final Context context) {
        // "是" kills the process at once, so no further Activity or Application callbacks run; "否"
        // has no listener and only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle("提示").setMessage("确认退出吗？").setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).setNegativeButton("否", null).show();
    }

    @Override
    public void setScreen(Context context, String what) {

    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void onDestory(Context context) {

    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onRestart(Context context) {

    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onStop(Context context) {
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        //do nothing
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
    }

    @Override
    public void onWindowFocusChanged(Context context, boolean hasFocus) {
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {

    }


    @Override
    public void initApplication(Application application, Context context) {

    }

    @Override
    public void applicationOnCreate(Application application) {

    }

    @Override
    public void applicationOnTerminate(Application application) {

    }

    private void loginVerify(final Context context, Map<String, String> params) {
        // The DefaultHttpProgress shows a "正在登录..." prompt while the request runs.
        QLGamePlatformHelper.instance(context).combineLogin(context, params, new ProgressDataCallback<LoginResponse>(new DefaultHttpProgress(context, "正在登录...")) { //生成提示框
            @Override
            public void onSuccess(int statusCode, Header[] headers, LoginResponse loginResponse) {
                SelfLog.e("statusCode == " + statusCode);
                // Success needs both HTTP 200 and state "1"; anything else goes to onFailure with
                // the server's message, or a default text when that message is null.
                if (statusCode == 200 && loginResponse.getState().equals("1")) {
                    SelfLog.e("渠道登录的后台认证成功");
                    openid = loginResponse.getData().getOpenid();
                    String username = loginResponse.getData().getUsername();
                    String password = loginResponse.getData().getPassword();
                    // Saves with mContext from getInstance, not with the context passed to this
                    // call.
                    QLGamePlatform.instance(mContext).saveUser(username, password, loginResponse);
                    // Listeners registered with SDKEventManager receive the full login response as
                    // the event payload.
                    SDKEvent event = new SDKEvent<LoginResponse>("combine login event", loginResponse);
                    SDKEventManager.instance().distribute(event);
                } else {
                    // Goes through this callback's own onFailure, so a rejected login shows the
                    // same dialog as a network failure.
                    this.onFailure(statusCode, null, loginResponse.getMsg() == null ? "后台登录认证失败" : loginResponse.getMsg(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception exception) {
                super.onFailure(statusCode, headers, responseString, exception);
                // Shown on mActivity, which is set only by init.
                SYSDiaLogUtils.showInfoDialog(mActivity, "登录失败!", responseString, "关闭", false);
            }
        });

    }

    /**
     * Copies the order fields from PayInfo into the request sent to the backend to create an
     * order.
     */
    private void getOrderId(final Context context, final PayInfo payInfo) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", payInfo.getUid());
        paramsMap.put("cp_order_num", payInfo.getCp_order_num());
        paramsMap.put("total_fee", payInfo.getTotal_fee());
        paramsMap.put("server_id", payInfo.getServer_id());
        paramsMap.put("role_id", payInfo.getRole_id());
        paramsMap.put("role_level", payInfo.getRole_level());
        paramsMap.put("role_name", payInfo.getRole_name());
        paramsMap.put("ext", payInfo.getExt());

        // Channel-specific payment and signing maps, passed to the backend as they are, null or
        // not.
        final Map<String, String> payParams = getPayParams(payInfo);
        final Map<String, String> sign_params = getSignParams(payInfo);
        SelfLog.e("payParams == " + payParams);
        SelfLog.e("sign_params == " + sign_params);
        //获取订单
        QLGamePlatformHelper.instance(context).getQLOrderId(context, paramsMap, payParams, sign_params, new ProgressDataCallback<OrderResponse>(new DefaultHttpProgress(context, "正在下单...")) { //生成提示框
            @Override
            public void onSuccess(int statusCode, Header[] headers, OrderResponse orderResponse) {

                // Same success rule as login: HTTP 200 and state "1".
                if (statusCode == 200 && orderResponse.getState().equals("1")) {
                    SelfLog.e("获取后台订单成功，开始调起渠道支付");
                    OrderResponse.DataBean orderData = orderResponse.getData();
                    String order_id = orderData.getOrder_id();
                    String money = orderData.getMoney();
                    String ext = orderData.getExt();
                    String notify_url = orderData.getNotify_url();
                    String sign = orderData.getSign();
                    String third_data = orderData.getThird_data();
                    JSONObject third_json = null;
                    // third_data is optional: an empty value or JSON that fails to parse both
                    // leave third_json null, and combinePay still runs.
                    if (!TextUtils.isEmpty(third_data)) {
                        try {
                            third_json = new JSONObject(third_data);
                        } catch (JSONException e) {
                            SelfLog.e("third_json 转换失败 == " + e.getMessage());
                            third_json = null;
                        }
                    }
                    // Passes the backend's order id, amount, extra data, notify URL and signature
                    // to the channel payment call.
                    combinePay(context, payInfo, order_id, money, ext, notify_url, sign, third_json);
                } else {
                    this.onFailure(statusCode, headers, "获取订单失败", null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception exception) {
                super.onFailure(statusCode, headers, responseString, exception);
                SelfLog.e("获取订单失败 statusCode == " + statusCode);
                SelfLog.e("获取订单失败 responseString == " + responseString);
                SelfLog.e("获取订单失败 Exception == " + exception);
                Toast.makeText(context, "获取订单失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void payCallback(final Context context, PayInfo payInfo) {
        Map<String, String> params = new HashMap<String, String>();
        // total_fee is parsed as a double, truncated, then divided by 100 with integer division:
        // "1999.9" gives 1999, then 19. A null or non-numeric fee throws before any request is
        // sent.
        params.put("order_money", Integer.toString(Double.valueOf(payInfo.getTotal_fee()).intValue() / 100));
        Map<String, String> pay_params = getPayParams(payInfo);
        // Channel payment parameters are merged after order_money, so a key with the same name
        // would replace it.
        if (pay_params != null) {
            params.putAll(pay_params);
        }
        //聚合游戏后台回调
        QLGamePlatformHelper.instance(context).combinePayCallback(context, params, payInfo.getCp_order_num(), payInfo.getExt(), new ProgressDataCallback<OrderResponse>(new DefaultHttpProgress(context, "正在回调...")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, OrderResponse orderResponse) {
                // Success is only logged; no event is sent to the game.
                if (statusCode == 200 && orderResponse.getState().equals("1")) {
                    SelfLog.e("支付回调成功");
                } else {
                    this.onFailure(statusCode, headers, "支付回调失败", null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception exception) {
                super.onFailure(statusCode, headers, responseString, exception);
                Toast.makeText(context, "支付回调失败", Toast.LENGTH_SHORT).show();
            }
        });//聚合游戏后台回调结束
    }
}
