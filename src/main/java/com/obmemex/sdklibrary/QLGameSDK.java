/*
 * Acts as the single entry point the game calls for init, login, pay, logout, data submission and
 * Activity lifecycle events. init stores the callback and context, registers an event listener
 * with SDKEventManager, and sends an INIT operation with a JSON of GameParams to QLGamePlatform;
 * it also decides once whether a combine platform (ICombine) is in use. Each later operation goes
 * either to that combine platform or, packed into SdkOperateParams, to mPlatform.execute. Results
 * come back as SDKEvents through the events listener, which turns event-type strings into
 * SDKCallback calls, keeps the user token in SDKParams and starts QLSocketService after a login.
 * init must run before the platform operations, since mPlatform is assigned only during init.
 */
package com.obmemex.sdklibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.obmemex.sdklibrary.callback.SDKCallback;
import com.obmemex.sdklibrary.callback.SDKEventCallBack;
import com.obmemex.sdklibrary.entity.ErrorEntity;
import com.obmemex.sdklibrary.entity.InitInfo;
import com.obmemex.sdklibrary.entity.pay.PayInfo;
import com.obmemex.sdklibrary.entity.role.SubmitRoleData;
import com.obmemex.sdklibrary.entity.userData.SubmitServerData;
import com.obmemex.sdklibrary.event.SDKEvent;
import com.obmemex.sdklibrary.event.SDKEventManager;
import com.obmemex.sdklibrary.http.response.BaseResponse;
import com.obmemex.sdklibrary.http.response.LoginResponse;
import com.obmemex.sdklibrary.param.GameParams;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.param.SdkOperateParams;
import com.obmemex.sdklibrary.platform.ADHelper;
import com.obmemex.sdklibrary.platform.CombinePlatform;
import com.obmemex.sdklibrary.platform.ICombine;
import com.obmemex.sdklibrary.platform.QLGamePlatform;
import com.obmemex.sdklibrary.platform.QLGamePlatformHelper;
import com.obmemex.sdklibrary.service.QLSocketService;
import com.obmemex.sdklibrary.util.CommonUtil;
import com.obmemex.sdklibrary.util.DevicesUtil;
import com.obmemex.sdklibrary.util.GetResIdUtil;
import com.obmemex.sdklibrary.util.HTLog;
import com.obmemex.sdklibrary.util.SYSDiaLogUtils;
import com.obmemex.sdklibrary.util.SelfLog;
import com.obmemex.sdklibrary.view.SDKViewManager;
import com.obmemex.sdklibrary.view.dialog.VisitorTipsDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:<br>
 * 在游戏代码需要调用的时候：
 *
 * 初始化 init<br>
 * 登陆 login<br>
 * <br>
 * 支付 pay<br>
 * <br>
 * 注销 logout<br>
 * Activity生命周期对应的方法要跟Activity一一调用<br>
 */

public class QLGameSDK
{
    // 类变量（单例）
    private static volatile QLGameSDK mGameSDK;
    //sdk回调
    private SDKCallback mCallback;
    //平台
    private QLGamePlatform mPlatform;
    //合并
    ICombine mCombine;
    //当前上下文
    private static Context mCurrentContext;

    /**
     * Keeps the Activity list and the current Activity; the lifecycle methods create it on demand,
     * because they can be called before init has set it.
     */
    private SDKViewManager mViewManager;

    private SDKEventManager mEventManager;

    /**
     * Formatted time of the last onPaused, compared with the resume time in onResumed to decide on
     * a day-change logout; it is null until the first pause.
     */
    private String mOnPausedTime;
    private String mOnResumedTime;

    // 构造方法私有化，通过defaultSDK()外部获取实例
    private QLGameSDK()
    {

    }

    /**
     * Lazily creates the one shared instance with double-checked locking; the field is volatile so
     * a thread that skips the lock still sees a fully built object.
     */
    public static QLGameSDK defaultSDK()
    {
        // The first check lets the common, already-created path return without taking the lock.
        if (mGameSDK == null)
        {
            synchronized (QLGameSDK.class)
            {
                // Checked again under the lock so two threads that both saw null do not each
                // create an instance.
                if (mGameSDK == null)
                {
                    mGameSDK = new QLGameSDK();
                }
            }
        }

        return mGameSDK;
    }

    // 是否使用合并（合并有接入的游戏有用）
    private boolean isCombine = false;

    /**
     * Listener registered with SDKEventManager in sdkInit; it maps each event-type string to a
     * callback call, toast or token update, and unknown types fall through the switch with no
     * effect.
     */
    private SDKEventCallBack events = new SDKEventCallBack()
    {
        @Override
        public void distribute(SDKEvent event)
        {
            // Before init sets a callback, every event is dropped, including token updates and
            // toasts.
            if (mCallback == null)
            {
                return;
            }

            // Every event payload is cast to BaseResponse before the type is checked, so each
            // event must carry a BaseResponse or subclass.
            BaseResponse data = (BaseResponse) event.getmEventData();
            String eventType = event.getmEventType();

            switch (eventType)
            {
                case "init finish":

                    InitInfo initInfo = (InitInfo) data;

                    // State "1" reports success with the InitInfo; any other state reports failure
                    // with null info.
                    if (data.getState().equals("1"))
                    {
                        mCallback.onInit(true, initInfo);
                    }
                    else
                    {
                        mCallback.onInit(false, null);
                    }

                    break;
                case "login event":

                    LoginResponse loginResponse = (LoginResponse) data;

                    LoginResponse.DataBean dataBean = loginResponse.getData();

                    // Success here depends on a data bean being present, not on the response
                    // state; the token goes into the static SDKParams.USER_TOKEN, the socket
                    // service is pointed at the returned socket_ip, and the game receives
                    // verify_token.
                    if (dataBean != null)
                    {
                        SDKParams.USER_TOKEN = dataBean.getToken();

                        String verify_token = dataBean.getVerify_token();

                        startSocketService(getCurrentContext(), dataBean.getSocket_ip());

                        mCallback.onLogin(true, verify_token);
                    }
                    else
                    {
                        mCallback.onLogin(false, null);
                    }

                    break;
                // Handled exactly like the account login, so the game cannot tell a mobile login
                // from it through onLogin.
                case "mobile login event":

                    LoginResponse mobileLoginResponse = (LoginResponse) data;

                    LoginResponse.DataBean mobileDataBean = mobileLoginResponse.getData();

                    if (mobileDataBean != null)
                    {
                        SDKParams.USER_TOKEN = mobileDataBean.getToken();

                        String verify_token = mobileDataBean.getVerify_token();

                        startSocketService(getCurrentContext(), mobileDataBean.getSocket_ip());

                        mCallback.onLogin(true, verify_token);
                    }
                    else
                    {
                        mCallback.onLogin(false, null);
                    }

                    break;
                // A successful registration also logs the user in: the game gets onLogin, not a
                // separate register callback.
                case "register event":

                    LoginResponse registerResponse = (LoginResponse) data;

                    LoginResponse.DataBean registerDataBean = registerResponse.getData();

                    if (registerDataBean != null)
                    {
                        SDKParams.USER_TOKEN = registerDataBean.getToken();

                        String verify_token = registerDataBean.getVerify_token();

                        startSocketService(getCurrentContext(), registerDataBean.getSocket_ip());

                        mCallback.onLogin(true, verify_token);
                    }
                    else
                    {
                        mCallback.onLogin(false, null);
                    }

                    break;
                case "visitor login":


                    break;
                case "logout event":

                    HTLog.e("data == " + data);

                    // Clearing the stored token ends the session on this side; onLogout is always
                    // reported as successful from this branch.
                    SDKParams.USER_TOKEN = "";

                    mCallback.onLogout(true);

                    break;
                case "pay result event":

                    break;
                case "change pwd event":

                    // Only success produces feedback here; a non-"1" state shows nothing and calls
                    // no callback.
                    if (data.getState().equals("1"))
                    {
                        Toast.makeText(getCurrentContext(), "密码修改成功", Toast.LENGTH_LONG).show();
                    }

                    break;
                case "bind mobile event":

                    // Same pattern as the password change: a toast on state "1", nothing
                    // otherwise.
                    if (data.getState().equals("1"))
                    {
                        Toast.makeText(getCurrentContext(), "手机绑定成功", Toast.LENGTH_LONG).show();
                    }

                    break;
                case "unbind mobile event":

                    if (data.getState().equals("1"))
                    {
                        Toast.makeText(getCurrentContext(), "手机解绑成功", Toast.LENGTH_LONG).show();
                    }

                    break;
                case "bind id event":

                    if (data.getState().equals("1"))
                    {
                        Toast.makeText(getCurrentContext(), "身份证绑定成功", Toast.LENGTH_LONG).show();
                    }

                    break;
                case "share result event":

                    SelfLog.e("EVENT_SHARE");

                    break;
                case "error event":

                    // The cast relies on error events carrying an ErrorEntity.
                    ErrorEntity errorEntity = (ErrorEntity) data;

                    // Without a type no callback can be chosen, so only a toast is shown and the
                    // method returns; a null message appears as the text "null" because of the
                    // string concatenation.
                    if (errorEntity == null || errorEntity.getErrorType() == null)
                    {
                        Toast.makeText(getCurrentContext(), errorEntity == null ? "" : ("" + errorEntity.getErrorMsg()), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Each listed error type is reported through onFailed; login and register
                    // failures also show their message to the player, and any other type is only
                    // logged.
                    switch (errorEntity.getErrorType())
                    {
                        case ERROR_INIT:
                            HTLog.e("初始化失败");
                            mCallback.onFailed(ErrorEntity.ERROR_TYPE.ERROR_INIT, errorEntity.getErrorMsg());
                            break;
                        case ERROR_LOGIN:
                            HTLog.e("登录失败");
                            Toast.makeText(getCurrentContext(), errorEntity.getErrorMsg(), Toast.LENGTH_LONG).show();
                            mCallback.onFailed(ErrorEntity.ERROR_TYPE.ERROR_LOGIN, errorEntity.getErrorMsg());
                            break;
                        case ERROR_REGISTER:
                            HTLog.e("注册失败");
                            Toast.makeText(getCurrentContext(), errorEntity.getErrorMsg(), Toast.LENGTH_LONG).show();
                            mCallback.onFailed(ErrorEntity.ERROR_TYPE.ERROR_REGISTER, errorEntity.getErrorMsg());
                            break;
                        case ERROR_PAY:
                            HTLog.e("支付出错");
                            mCallback.onFailed(ErrorEntity.ERROR_TYPE.ERROR_PAY, errorEntity.getErrorMsg());
                            break;
                        case ERROR_CONTEXT:
                            HTLog.e("环境变量出错，请检查生命周期回调等");
                            mCallback.onFailed(ErrorEntity.ERROR_TYPE.ERROR_CONTEXT, errorEntity.getErrorMsg());
                            break;
                        case ERROR_LOGOUT:
                            HTLog.e("注销失败");
                            mCallback.onFailed(ErrorEntity.ERROR_TYPE.ERROR_LOGOUT, errorEntity.getErrorMsg());
                            break;
                        default:
                            SelfLog.e("其他失败");
                    }

                    break;
                case "combine login event":

                    // A login finished by the combine platform is treated like a direct login:
                    // token stored, socket started and onLogin raised.
                    LoginResponse combineLoginResponse = (LoginResponse) data;

                    LoginResponse.DataBean combineDataBean = combineLoginResponse.getData();

                    if (combineDataBean != null)
                    {
                        SDKParams.USER_TOKEN = combineDataBean.getToken();

                        String verify_token = combineDataBean.getVerify_token();

                        startSocketService(getCurrentContext(), combineDataBean.getSocket_ip());

                        mCallback.onLogin(true, verify_token);
                    }
                    else
                    {
                        mCallback.onLogin(false, null);
                    }

                    break;
            }

        }
    };


    /**
     * 平台初始化
     */
    private void sdkInit(Context context)
    {
        // The activation check runs before the managers and the INIT request are set up.
        QLGamePlatformHelper.instance(context).checkActive(context);

        mViewManager = SDKViewManager.instance(QLApplicationManager.getApplication());
        mEventManager = SDKEventManager.instance();
        // The listener is added before INIT is executed so that an init result dispatched during
        // execute still reaches events.
        mEventManager.addEventListener(QLGameSDK.class.getSimpleName(), events);

        SdkOperateParams params = new SdkOperateParams();

        // Game configuration from GameParams for the INIT request; a JSONException is only
        // printed, and INIT is still sent with the keys put before the failure.
        JSONObject object = new JSONObject();
        try
        {
            object.put("channel_id", GameParams.GAME_CHANNEL_ID);
            object.put("package_name", GameParams.GAME_PACKAGE_NAME);
            object.put("isH5", GameParams.IS_H5);
            object.put("game_id", GameParams.GAME_ID);
            object.put("package_version", GameParams.GAME_PACKAGE_VERSION);
            object.put("sdk_version", GameParams.GAME_SDK_VERSION);
            object.put("gameUrl", GameParams.H5_GAME_URL);
            object.put("channel_package", GameParams.CHANNEL_PACKAGE);
            object.put("channel_version", GameParams.CHANNEL_VERSION);
            object.put("game_key", GameParams.GAME_KEY);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        params.put(SdkOperateParams.OPERATE_TYPE.INIT, object);

        // mPlatform is assigned only here, which is why login, pay and the other platform calls
        // depend on init having run.
        mPlatform = QLGamePlatform.instance(context);
        mPlatform.execute(context, SdkOperateParams.OPERATE_TYPE.INIT, params);


    }

    /**
     * init时初始化SDK
     *
     * @param context  上下文
     * @param callback 回调监听
     */
    public void init(Context context, SDKCallback callback)
    {
        // Callback and context are stored first so that events raised during the rest of init can
        // reach the game and show toasts.
        mCallback = callback;

        mCurrentContext = context;

        // The theme is looked up by resource name at runtime, so the host app must define a style
        // with that name.
        context.setTheme(GetResIdUtil.getId(context, "style", "SplashTheme"));

        //检测必要权限,没有就退出游戏
        if (SDKParams.PERMISSION_FLAG)
        {
            //刷新oaid
            DevicesUtil.refreshOAID(context);

            // Platform setup, the ad helper and the combine check all run only when the permission
            // flag is set.
            sdkInit(context);

            ADHelper.instance().init(context);

            //是否使用合并（需要一起）
            mCombine = CombinePlatform.getInstance(context);
            // isCombine is decided once here and read by every later method; before init it stays
            // false, so all calls take the own-platform path.
            isCombine = mCombine.is_combine();
            if (isCombine)
            {
                mCombine.init(context);
            }
        }
        else
        {
            Toast.makeText(context, "必要权限被禁止，初始化失败", Toast.LENGTH_SHORT).show();
            // Ends the whole process immediately after queuing the toast; nothing after init runs
            // in this case.
            System.exit(0);
        }
    }

    /**
     * 登陆
     */
    public void login(Context context)
    {
        // Only one of the two login paths runs: the combine platform or the own platform, never
        // both.
        if (isCombine && mCombine != null)
        {
            //使用合并（合并有接入的有用）
            mCombine.login(context);
        }
        else
        {
            // LOGIN needs no parameters, so null is passed instead of an SdkOperateParams.
            mPlatform.execute(context, SdkOperateParams.OPERATE_TYPE.LOGIN, null);
        }
    }

    /**
     * 提交服务器数据
     */
    public void submitServerData(Context context, SubmitServerData data)
    {
        SdkOperateParams params = new SdkOperateParams();
        params.put(SdkOperateParams.OPERATE_TYPE.SELECT_SERVER, data);

        // The same OPERATE_TYPE is used as the key inside the params and as the operation
        // selector, so both must match.
        mPlatform.execute(context, SdkOperateParams.OPERATE_TYPE.SELECT_SERVER, params);
    }

    /**
     * 提交角色数据
     */
    public void submitRoleData(Context context, SubmitRoleData data)
    {
        SdkOperateParams params = new SdkOperateParams();
        params.put(SdkOperateParams.OPERATE_TYPE.SUBMIT, data);

        // Unlike login and pay, role data always goes to the own platform and is additionally sent
        // to the combine platform when one is used.
        mPlatform.execute(context, SdkOperateParams.OPERATE_TYPE.SUBMIT, params);


        if (isCombine && mCombine != null)
        {
            //使用合并时（合并有接入的有用）
            mCombine.submitUserInfo(context, data);
        }
    }

    /**
     * 注销
     */
    public void logout(Context context)
    {
        // Logout goes to one path only; the own-platform path leads to the "logout event" that
        // clears the token.
        if (isCombine && mCombine != null)
        {
            //使用合并（合并有接入的有用）
            mCombine.logOut(context);
        }
        else
        {
            mPlatform.execute(context, SdkOperateParams.OPERATE_TYPE.LOGOUT, null);
        }

    }

    /**
     * 游戏中退出
     */
    public void exit(final Context context, boolean isCanExit)
    {
        HTLog.i("context == " + context);

        // The caller must pass an Activity; any other Context makes this cast throw
        // ClassCastException.
        final Activity activity = (Activity) context;


        if (isCombine && mCombine != null)
        {
            // The combine platform takes over the whole exit flow, so no confirmation dialog is
            // shown here.
            mCombine.exit(context);
        }
        else
        {
            // The dialog is posted to the UI thread so exit can be called from any thread.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    SYSDiaLogUtils.showConfirmDialog(activity, "是否退出", " ", "确认", "取消", new SYSDiaLogUtils.ConfirmDialogListener()
                    {
                        @Override
                        public void onClickButton(boolean firstBoolean, boolean secondBoolean)
                        {
                            // Only the confirming button exits. The ad helper is shut down before the
                            // process is killed, because nothing runs after killProcess.
                            if (secondBoolean)
                            {
                                ADHelper.instance().exit();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * 踢出玩家，显示提示
     */
    public void kickUser(String tips)
    {
        // The dialog is built on the context stored by init, not on a caller-supplied one, so init
        // must have run.
        VisitorTipsDialog dialog = new VisitorTipsDialog(getCurrentContext(), 2);
        dialog.setTitle("提示");
        dialog.setContent(tips);
        dialog.show();
    }

    /**
     * 充值
     */
    public void pay(final Context context, PayInfo data)
    {
        if (isCombine && mCombine != null)
        {
            //使用合并（合并有接入的有用）
            mCombine.pay(context, data);
        }
        else
        {
            // On a pay-test device the global PAY_TEST flag is set and the PayInfo's total fee is
            // overwritten in place with the test value, so the caller's object changes too; the
            // flag is not cleared anywhere in this class.
            if (DevicesUtil.isPayTest(context))
            {
                SDKParams.PAY_TEST = true;
                data.setTotal_fee(SDKParams.PAY_TEST_VALUE);
            }

            SdkOperateParams params = new SdkOperateParams();
            params.put(SdkOperateParams.OPERATE_TYPE.PAY, data);

            mPlatform.execute(context, SdkOperateParams.OPERATE_TYPE.PAY, params);
        }

    }

    /**
     * 显示浮标
     */
    public void showFloatMenu(Context context)
    {
        SdkOperateParams params = new SdkOperateParams();
        // The float menu operation carries only a true flag as its parameter.
        params.put(SdkOperateParams.OPERATE_TYPE.FLOAT, true);
        mPlatform.execute(context, SdkOperateParams.OPERATE_TYPE.FLOAT, params);
    }

    public void onCreate(Context context, Bundle savedInstanceState)
    {
        if (mViewManager == null)
        {
            // Lifecycle calls can arrive before init, so the view manager is created here if
            // needed.
            mViewManager = SDKViewManager.instance(QLApplicationManager.getApplication());
        }

        // The context must be an Activity; it is added to the manager's list and removed again in
        // onDestroyed.
        mViewManager.addActivity((Activity) context);

        if (isCombine && mCombine != null)
        {
            //使用合并（合并有接入的有用）
            mCombine.onCreate(context, savedInstanceState);
        }
    }

    public void onStart(Context context)
    {
        if (isCombine && mCombine != null)
        {
            //使用合并（合并有接入的有用）
            mCombine.onStart(context);
        }
    }

    public void onResumed(Context context)
    {
        if (mViewManager == null)
        {
            mViewManager = SDKViewManager.instance(QLApplicationManager.getApplication());
        }

        // The resumed Activity becomes the current one for the view manager.
        mViewManager.setCurrentActivity((Activity) context);

        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");//初始化Formatter的转换格式。
        mOnResumedTime = formatter.format(date);

        // When pause and resume fall on different days the user is logged out through logout,
        // which also covers the combine path.
        if (CommonUtil.isNextDay(mOnPausedTime, mOnResumedTime))
        {
            logout(context);
        }

        // The ad helper is resumed after any day-change logout has been started.
        ADHelper.instance().onResume(context);

        if (isCombine && mCombine != null)
        {
            //使用合并（合并有接入的有用）
            mCombine.onResume(context);
        }
    }

    public void onPaused(Context context)
    {
        // Only pausing the context passed to init clears the current Activity; other Activities
        // pausing leave it set.
        if (mCurrentContext == context)
        {
            if (mViewManager == null)
            {
                mViewManager = SDKViewManager.instance(QLApplicationManager.getApplication());
            }
            mViewManager.setCurrentActivity(null);
        }

        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//初始化Formatter的转换格式。
        // The pause time is recorded on every pause and read by the next onResumed.
        mOnPausedTime = formatter.format(date);

        ADHelper.instance().onPaused(context);

        if (isCombine && mCombine != null)
        {
            //使用合并（合并有接入的有用）
            mCombine.onPause(context);
        }
    }

    public void onStopped(Context context)
    {
        if (isCombine && mCombine != null)
        {
            //使用合并（合并有接入的有用）
            mCombine.onStop(context);
        }
    }

    public void onDestroyed(Context context)
    {
        if (mViewManager == null)
        {
            mViewManager = SDKViewManager.instance(QLApplicationManager.getApplication());
        }

        // Removes the Activity added in onCreate and lets the ad helper release it.
        mViewManager.removeActivity((Activity) context);

        ADHelper.instance().onDestroy(context);


        if (isCombine && mCombine != null)
        {
            //使用合并（合并有接入的有用）
            mCombine.onDestory(context);
        }

    }

    public void onRestart(Context context)
    {
        if (isCombine && mCombine != null)
        {
            //使用合并（合并有接入的有用）
            mCombine.onRestart(context);
        }
    }

    public void onNewIntent(Context context, Intent intent)
    {

        if (isCombine && mCombine != null)
        {
            //使用合并（合并有接入的有用）
            mCombine.onNewIntent(context, intent);
        }
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data)
    {
        if (isCombine && mCombine != null)
        {
            //使用合并（合并有接入的有用）
            mCombine.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults)
    {

        if (SDKParams.BD_FLAG)
        {
            for (int i = 0; i < permissions.length; i++)
            {
                if (permissions[i].equals("android.permission.READ_PHONE_STATE"))
                {
                    break;
                }
            }
        }

        if (isCombine && mCombine != null)
        {
            //使用合并（合并有接入的有用）
            mCombine.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        }
    }

    /**
     * The combine platform receives the context cast to Activity, so a non-Activity context throws
     * here.
     */
    public void onConfigurationChanged(Context context, Configuration newConfig)
    {
        if (isCombine && mCombine != null)
        {
            //使用合并（合并有接入的有用）
            mCombine.onConfigurationChanged((Activity) context, newConfig);
        }
    }

    public void onWindowFocusChanged(Context context, boolean hasFocus)
    {
        if (isCombine && mCombine != null)
        {
            //使用合并（合并有接入的有用）
            mCombine.onWindowFocusChanged(context, hasFocus);
        }
    }

    public void onSaveInstanceState(Context context, Bundle outState)
    {
        if (isCombine && mCombine != null)
        {
            //使用合并（合并有接入的有用）
            mCombine.onSaveInstanceState(context, outState);
        }
    }

    /**
     * 有接入的游戏有用
     */
    public void setScreen(Context context, String status)
    {

        // The screen status is forwarded only to a combine platform; without one this call has no
        // effect.
        if (isCombine && mCombine != null)
        {
            //使用合并（合并有接入的有用）
            mCombine.setScreen(context, status);
        }
    }

    /**
     * 获取当前的上下文
     *
     * @return mCurrentContext
     */
    public static Context getCurrentContext()
    {
        // Returns the context stored by init, null before init; it is static, so it outlives the
        // Activity it came from.
        return mCurrentContext;
    }

    private void startSocketService(Context context, String targetHostAndPort)
    {
        // The host-and-port string from the login response is handed to the service as an extra
        // under "targetHostAndPort".
        Intent startSocketService = new Intent(context, QLSocketService.class);
        startSocketService.putExtra("targetHostAndPort", targetHostAndPort);
        // Started through the application context so the service start does not depend on the
        // lifetime of the Activity passed in.
        context.getApplicationContext().startService(startSocketService);
    }
}
