/*
 * Carries out the operations passed to execute and the account screens' requests, sending each one
 * through QLGamePlatformHelper.request. Most requests use a Reply subclass, which treats only
 * state "1" as success. Some results go out as SDK events through distribute, and others go only
 * to the caller's callback. Failures become an "error event" only for a Reply built with an error
 * type. Successful login, register and mobile login save the account through UserDataManager and
 * report to ADHelper before the event and the callback fire. The singleton also owns the single
 * FloatView, which is created lazily.
 */
package com.obmemex.sdklibrary.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obmemex.sdklibrary.QLApplicationManager;
import com.obmemex.sdklibrary.callback.SDKNormalCallback;
import com.obmemex.sdklibrary.callback.SDKSimpleCallBack;
import com.obmemex.sdklibrary.entity.ErrorEntity;
import com.obmemex.sdklibrary.entity.InitInfo;
import com.obmemex.sdklibrary.entity.pay.PayInfo;
import com.obmemex.sdklibrary.entity.role.SubmitRoleData;
import com.obmemex.sdklibrary.entity.userData.UserData;
import com.obmemex.sdklibrary.event.SDKEvent;
import com.obmemex.sdklibrary.event.SDKEventManager;
import com.obmemex.sdklibrary.http.progress.DefaultHttpProgress;
import com.obmemex.sdklibrary.http.response.AccountServiceDataResponse;
import com.obmemex.sdklibrary.http.response.BaseResponse;
import com.obmemex.sdklibrary.http.response.ListResponse;
import com.obmemex.sdklibrary.http.response.LoginResponse;
import com.obmemex.sdklibrary.http.response.OrderResponse;
import com.obmemex.sdklibrary.http.response.UpdateResponse;
import com.obmemex.sdklibrary.http.work.ProgressDataCallback;
import com.obmemex.sdklibrary.manager.CacheManager;
import com.obmemex.sdklibrary.manager.UserDataManager;
import com.obmemex.sdklibrary.param.GameParams;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.param.SdkOperateParams;
import com.obmemex.sdklibrary.util.HTLog;
import com.obmemex.sdklibrary.view.SDKViewManager;
import com.obmemex.sdklibrary.view.dialog.LoginDialog;
import com.obmemex.sdklibrary.view.floatMenu.FloatView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;

/**
 * SDK平台：执行QLGameSDK发来的操作，向服务器发请求，结果以SDK事件分发。
 */
public class QLGamePlatform {
    private static volatile QLGamePlatform mPlatform;
    private Context mContext;
    /**
     * Only one floating view is kept; it is reused by later FLOAT calls until destroyFloatView
     * clears it.
     */
    private FloatView mFloatView;

    public static QLGamePlatform instance(Context context) {
        if (mPlatform == null) {
            synchronized (QLGamePlatform.class) {
                if (mPlatform == null) {
                    mPlatform = new QLGamePlatform();
                }
            }
        }
        // 保存最新的Application上下文
        if (context != null) {
            mPlatform.mContext = context.getApplicationContext();
        }
        return mPlatform;
    }

    /**
     * Dispatches on the operation name, and the params bag is keyed by that same name; an unknown
     * name matches no case and does nothing.
     */
    public void execute(Context context, String operation, SdkOperateParams params) {
        QLGamePlatformHelper helper = QLGamePlatformHelper.instance(context);
        switch (operation) {
            case SdkOperateParams.OPERATE_TYPE.INIT:
                // Every key of the init JSON is copied with a string value, e.g. {"appid":1}
                // becomes appid="1". These entries are then merged over the common form fields in
                // request.
                org.json.JSONObject object = params.get(operation, new org.json.JSONObject());
                Map<String, String> init = new HashMap<String, String>();
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    init.put(key, object.optString(key));
                }
                // Overriding onSuccess instead of onReply skips Reply's state check. Every parsed
                // 200 reply, whatever its state, therefore reaches this code and is sent as "init
                // finish"; only network or parse failures give ERROR_INIT.
                helper.request(context, "init", init, new Reply<InitInfo>(context, null, ErrorEntity.ERROR_TYPE.ERROR_INIT, null) {
                    @Override
                    public void onSuccess(int status, Header[] headers, InitInfo info) {
                        // 状态不是"1"时没有data，开关不变，QLGameSDK报告初始化失败
                        InitInfo.DataBean data = info.getData();
                        if (data != null) {
                            SDKParams.SHOW_FLOAT_FLAG = data.isShow_float();
                            SDKParams.AUTH_CLOSE = data.getAuth_close();
                            SDKParams.OPEN_ADULT_SWITCH = data.getOpen_adult();
                            SDKParams.RED_ENVELOPE_FLAG = data.isRed_envelope();
                            SDKParams.RED_ENVELOPE_URL = data.getRed_envelope_url();
                        }
                        distribute("init finish", info);
                    }
                });
                break;
            case SdkOperateParams.OPERATE_TYPE.LOGIN:
                // With no foreground Activity, currentActivity has already sent an ERROR_CONTEXT
                // event, so LOGIN just ends.
                Activity activity = currentActivity();
                if (activity != null) {
                    viewManager().showDialog(new LoginDialog(activity));
                }
                break;
            case SdkOperateParams.OPERATE_TYPE.LOGOUT:
                // Logout from the game has no callback; its result arrives only as a "logout
                // event" or an "error event".
                sendLogoutRequest(context, null);
                break;
            case SdkOperateParams.OPERATE_TYPE.SUBMIT:
                SubmitRoleData role = params.get(operation, null);
                // The role is reported with no callback, so request only logs the reply. The ad
                // report below runs straight away, without waiting for the reply.
                helper.request(context, "role", form(role), null);
                // Only the "createRole" and "levelUp" data types go to ADHelper; other types are
                // only reported to the server.
                if ("createRole".equals(role.getDataType())) {
                    ADHelper.instance().onCreateRole(role);
                } else if ("levelUp".equals(role.getDataType())) {
                    ADHelper.instance().onUpdateLevel(role);
                }
                break;
            case SdkOperateParams.OPERATE_TYPE.SELECT_SERVER:
                helper.request(context, "server", form(params.get(operation, null)), null);
                break;
            case SdkOperateParams.OPERATE_TYPE.PAY:
                pay(context, params.<PayInfo>get(operation, null));
                break;
            case SdkOperateParams.OPERATE_TYPE.FLOAT:
                // False hides the existing view without destroying it. True shows the view only
                // while SDKParams.SHOW_FLOAT_FLAG is set, which init copies from the server.
                if (!params.get(operation, false)) {
                    if (mFloatView != null) {
                        mFloatView.dismiss();
                    }
                } else if (SDKParams.SHOW_FLOAT_FLAG) {
                    // A new FloatView is built only when none exists yet; later calls reuse it and
                    // do not look up the current Activity.
                    Activity current = mFloatView == null ? currentActivity() : null;
                    if (current != null) {
                        mFloatView = new FloatView(current);
                    }
                    if (mFloatView != null) {
                        mFloatView.show();
                    }
                }
                break;
        }
    }

    /**
     * 向服务器下单，上报广告，再用浏览器打开订单的支付页
     */
    private void pay(final Context context, final PayInfo payInfo) {
        // A failure or a non-"1" state gives an ERROR_PAY error event; the game gets no callback
        // from a payment.
        QLGamePlatformHelper.instance(context).request(context, "order", form(payInfo), new Reply<OrderResponse>(context, "正在下单...", ErrorEntity.ERROR_TYPE.ERROR_PAY, null) {
            @Override
            void onReply(OrderResponse response) {
                OrderResponse.DataBean data = response.getData();
                // Both ad reports run before the browser opens. They use the server's order id and
                // amount together with the game's own order number.
                ADHelper.instance().createOrder(payInfo, GameParams.GAME_CHANNEL_ID);
                ADHelper.instance().pay(data.getOrder_id(), data.getMoney(), payInfo.getCp_order_num());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getPay_url()));
                // Starting an Activity from a non-Activity context, such as the application
                // context, requires FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * Builds the stored account from the server's uid, phone and auth flag plus the given name and
     * password, then makes it the current account and puts it first in the saved list.
     */
    public void saveUser(String username, String password, LoginResponse response) {
        LoginResponse.DataBean data = response.getData();
        UserData user = new UserData();
        user.setUid(data.getUid());
        user.setUserName(username);
        user.setPassword(password);
        user.setPhone(data.getPhone());
        user.setAuth(data.isAuth());
        UserDataManager.instance(mContext).updateUserData(user);
        // 没绑手机的账号，悬浮球出现时提示绑定
        FloatView.user_phone_hint = TextUtils.isEmpty(data.getPhone());
    }

    public void sendLoginRequest(Context context, String username, String password, SDKSimpleCallBack<LoginResponse> callBack) {
        // Login and register share one flow; they differ only in path, event name and error type.
        login(context, "login", "login event", ErrorEntity.ERROR_TYPE.ERROR_LOGIN, username, password, null, callBack);
    }

    public void sendRegisterRequest(Context context, String username, String password, SDKSimpleCallBack<LoginResponse> callBack) {
        login(context, "register", "register event", ErrorEntity.ERROR_TYPE.ERROR_REGISTER, username, password, null, callBack);
    }

    public void sendMobileLoginRequest(Context context, String phone, String code, SDKSimpleCallBack<LoginResponse> callBack) {
        // Passing a params map makes login send the phone and code in place of a user name and
        // password.
        login(context, "mobile_login", "mobile login event", ErrorEntity.ERROR_TYPE.ERROR_LOGIN, null, null, params("phone", phone, "code", code), callBack);
    }

    private void login(Context context, String path, final String event, ErrorEntity.ERROR_TYPE errorType, String username, final String password, Map<String, String> params,
                       final SDKSimpleCallBack<LoginResponse> callBack) {
        // When params is null, the form is built from the username and password.
        QLGamePlatformHelper.instance(context).request(context, path, params != null ? params : params("username", username, "password", password),
                new Reply<LoginResponse>(context, "正在登录...", errorType, callBack) {
                    @Override
                    void onReply(LoginResponse response) {
                        LoginResponse.DataBean data = response.getData();
                        // 手机登录的密码由服务器生成并随回复返回
                        saveUser(data.getUsername(), password != null ? password : data.getPassword(), response);
                        // The event string chooses the ad report: only "register event" counts as
                        // a registration, and mobile login is reported as a login.
                        if (event.equals("register event")) {
                            ADHelper.instance().register(GameParams.GAME_CHANNEL_ID, data.getUid());
                        } else {
                            ADHelper.instance().login(GameParams.GAME_CHANNEL_ID, data.getUid());
                        }
                        // Order of steps: the account is saved and the ads are reported first,
                        // then the SDK event is sent, then the caller's callback runs.
                        distribute(event, response);
                        callBack.onSuccess(response);
                    }
                });
    }

    public void sendMobileCodeRequest(Context context, String phone, final SDKSimpleCallBack<String> callBack) {
        // With no error type, a failed code request reaches only the callback and sends no error
        // event. On success the callback receives the server's message text.
        QLGamePlatformHelper.instance(context).request(context, "mobile_code", params("phone", phone), new Reply<BaseResponse>(context, null, null, callBack) {
            @Override
            void onReply(BaseResponse response) {
                callBack.onSuccess(response.getMsg());
            }
        });
    }

    /**
     * The optional callback gets the reply converted to a fastjson JSONObject on success, or the
     * failure text on failure.
     */
    public void sendLogoutRequest(Context context, final SDKNormalCallback callback) {
        QLGamePlatformHelper.instance(context).request(context, "logout", null, new Reply<BaseResponse>(context, null, ErrorEntity.ERROR_TYPE.ERROR_LOGOUT, null) {
            @Override
            void onReply(BaseResponse response) {
                ADHelper.instance().logout();
                distribute("logout event", response);
                if (callback != null) {
                    callback.onSuccess((JSONObject) JSON.toJSON(response));
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, String text, Exception e) {
                // super runs Reply's logging and its ERROR_LOGOUT event first; the caller's
                // SDKNormalCallback is told afterwards.
                super.onFailure(status, headers, text, e);
                if (callback != null) {
                    callback.onFailed(text);
                }
            }
        });
    }

    public void sendBindIDCardRequest(Context context, String name, String idNumber, final SDKSimpleCallBack callBack) {
        QLGamePlatformHelper.instance(context).request(context, "bind_id", params("name", name, "id_number", idNumber), new Reply<BaseResponse>(context, "正在认证...", null, callBack) {
            @Override
            void onReply(BaseResponse response) {
                distribute("bind id event", response);
                callBack.onSuccess(response);
            }
        });
    }

    public void sendBindPhoneRequest(Context context, final String phone, String code, final SDKSimpleCallBack<String> callBack) {
        QLGamePlatformHelper.instance(context).request(context, "bind_phone", params("phone", phone, "code", code), new Reply<BaseResponse>(context, "正在绑定...", null, callBack) {
            @Override
            void onReply(BaseResponse response) {
                // The current account is reloaded from preferences and saved again with the new
                // phone, which also moves it to the front of the saved list.
                UserData user = UserDataManager.instance(mContext).getCurrentUser();
                user.setPhone(phone);
                UserDataManager.instance(mContext).updateUserData(user);
                distribute("bind mobile event", response);
                callBack.onSuccess(response.getMsg());
            }
        });
    }

    public void getVipServiceData(Context context, final SDKSimpleCallBack<AccountServiceDataResponse.DataBean> callBack) {
        QLGamePlatformHelper.instance(context).request(context, "service", null, new Reply<AccountServiceDataResponse>(context, null, null, callBack) {
            @Override
            void onReply(AccountServiceDataResponse response) {
                // The service data is cached through CacheManager before it is handed to the
                // callback.
                CacheManager.instance(mContext).saveVipServiceCache(response.getData());
                callBack.onSuccess(response.getData());
            }
        });
    }

    public void getGiftData(Context context, final SDKSimpleCallBack<JSONArray> callBack) {
        QLGamePlatformHelper.instance(context).request(context, "gift", null, new Reply<ListResponse>(context, null, null, callBack) {
            @Override
            void onReply(ListResponse response) {
                callBack.onSuccess(response.getData());
            }
        });
    }

    public void getNotifyData(Context context, int page, final SDKSimpleCallBack<JSONArray> callBack) {
        // The page number is sent as a decimal string, e.g. 2 becomes page=2.
        QLGamePlatformHelper.instance(context).request(context, "notice", params("page", String.valueOf(page)), new Reply<ListResponse>(context, null, null, callBack) {
            @Override
            void onReply(ListResponse response) {
                callBack.onSuccess(response.getData());
            }
        });
    }

    public void getUpdateData(Context context, final SDKSimpleCallBack<UpdateResponse.DataBean> callBack) {
        QLGamePlatformHelper.instance(context).request(context, "update", null, new Reply<UpdateResponse>(context, null, null, callBack) {
            @Override
            void onReply(UpdateResponse response) {
                callBack.onSuccess(response.getData());
            }
        });
    }

    public FloatView getFloatView() {
        return mFloatView;
    }

    /**
     * destroy is used here instead of dismiss. The field is cleared, so the next FLOAT call builds
     * a new view.
     */
    public void destroyFloatView() {
        if (mFloatView != null) {
            mFloatView.destroy();
            mFloatView = null;
        }
    }

    private SDKViewManager viewManager() {
        // Uses the application object from QLApplicationManager, not this class's stored context.
        return SDKViewManager.instance(QLApplicationManager.getApplication());
    }

    /**
     * 前台Activity；没有时（生命周期回调未接入）报ERROR_CONTEXT
     */
    private Activity currentActivity() {
        Activity activity = viewManager().getCurrentActivity();
        if (activity == null) {
            distribute("error event", new ErrorEntity(ErrorEntity.ERROR_TYPE.ERROR_CONTEXT, "没有可显示界面的Activity"));
        }
        return activity;
    }

    /**
     * Static, so that Reply, a static nested class, can send events as well.
     */
    private static void distribute(String type, BaseResponse data) {
        SDKEventManager.instance().distribute(new SDKEvent<BaseResponse>(type, data));
    }

    /**
     * Arguments come in key, value pairs, e.g. ("phone", p, "code", c) gives {phone=p, code=c};
     * the count must be even.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * 实体（PayInfo、SubmitRoleData、SubmitServerData）的字段作为表单参数
     */
    private static Map<String, String> form(Object bean) {
        Map<String, String> map = new HashMap<String, String>();
        // Only non-null properties are kept, each as its toString, so an unset field is left out
        // of the form instead of being sent empty.
        for (Map.Entry<String, Object> entry : ((JSONObject) JSON.toJSON(bean)).entrySet()) {
            if (entry.getValue() != null) {
                map.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return map;
    }

    /**
     * 服务器回复：状态"1"交给onReply，否则和网络错误一样分发错误事件（有错误类型时）并通知回调失败。
     */
    private abstract static class Reply<T extends BaseResponse> extends ProgressDataCallback<T> {
        private final ErrorEntity.ERROR_TYPE mErrorType;
        private final SDKSimpleCallBack mCallBack;

        Reply(Context context, String progress, ErrorEntity.ERROR_TYPE errorType, SDKSimpleCallBack callBack) {
            // A null progress text means ProgressDataCallback gets no progress dialog.
            super(progress == null ? null : new DefaultHttpProgress(context, progress));
            mErrorType = errorType;
            mCallBack = callBack;
        }

        @Override
        public void onSuccess(int status, Header[] headers, T body) {
            // The state is compared as the string "1". Any other value, including null, goes to
            // onFailure with the server's message and no exception.
            if ("1".equals(body.getState())) {
                onReply(body);
            } else {
                onFailure(status, headers, body.getMsg(), null);
            }
        }

        /**
         * Empty by default; the init reply overrides onSuccess instead, so it never reaches this
         * method.
         */
        void onReply(T body) {
        }

        @Override
        public void onFailure(int status, Header[] headers, String text, Exception e) {
            // The base failure handling runs first, then the log line, then the optional error
            // event, then the optional callback, in that order.
            super.onFailure(status, headers, text, e);
            HTLog.e("request failed: " + status + " " + text);
            if (mErrorType != null) {
                distribute("error event", new ErrorEntity(mErrorType, text));
            }
            if (mCallBack != null) {
                mCallBack.onFailed(text);
            }
        }
    }
}
