/*
 * Sends SDK calls as UTF-8 form POSTs to BASE_URL plus a path, on a cached thread pool, and posts
 * each outcome to the main thread. request merges fixed game, channel, oaid and token fields with
 * the caller's params. It takes the response type from the callback's generic superclass, and
 * fastjson parses the body into that type. deliver calls onFinish and onSuccess only for status
 * 200 with a parsed body, and onFailure otherwise. The public helpers only build parameter maps
 * for request.
 */
package com.obmemex.sdklibrary.platform;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.obmemex.sdklibrary.http.response.BaseResponse;
import com.obmemex.sdklibrary.http.response.LoginResponse;
import com.obmemex.sdklibrary.http.response.OrderResponse;
import com.obmemex.sdklibrary.http.work.ProgressDataCallback;
import com.obmemex.sdklibrary.param.GameParams;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.util.CommonUtil;
import com.obmemex.sdklibrary.util.HTLog;

import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * SDK服务器请求：表单POST在后台线程发出，回复按回调的类型参数解析，结果回到主线程。
 */
public class QLGamePlatformHelper {
    // 服务器地址，运行和测试时可改为本地替身
    public static String BASE_URL = "https://sdk.api.example/";
    private static volatile QLGamePlatformHelper mHelper;
    /**
     * With a cached pool, each request gets an idle or a new thread, so requests may run at the
     * same time and finish in any order.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Every callback runs on the main looper through this handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The context argument is not used; one helper serves the whole process.
     */
    public static QLGamePlatformHelper instance(Context context) {
        if (mHelper == null) {
            synchronized (QLGamePlatformHelper.class) {
                if (mHelper == null) {
                    mHelper = new QLGamePlatformHelper();
                }
            }
        }
        return mHelper;
    }

    /**
     * 激活上报
     */
    public void checkActive(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        // With no callback, the reply to this activation report is only logged.
        params.put("device", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        request(context, "active", params, null);
    }

    public void combineLogin(Context context, Map<String, String> params, ProgressDataCallback<LoginResponse> callback) {
        request(context, "combine_login", params, callback);
    }

    public void getQLOrderId(Context context, Map<String, String> params, Map<String, String> payParams, Map<String, String> signParams, ProgressDataCallback<OrderResponse> callback) {
        // params must not be null here, unlike the other two maps. On duplicate keys the later map
        // wins: payParams override params, and signParams override both.
        Map<String, String> all = new HashMap<String, String>(params);
        if (payParams != null) {
            all.putAll(payParams);
        }
        if (signParams != null) {
            all.putAll(signParams);
        }
        request(context, "order", all, callback);
    }

    public void combinePayCallback(Context context, Map<String, String> params, String orderId, String ext, ProgressDataCallback<OrderResponse> callback) {
        Map<String, String> all = new HashMap<String, String>();
        if (params != null) {
            all.putAll(params);
        }
        // order_id and ext are put last, so they replace any entries with the same names in
        // params.
        all.put("order_id", orderId);
        all.put("ext", ext);
        request(context, "pay_callback", all, callback);
    }

    /**
     * 每个请求都带上游戏、渠道、设备和当前token。callback为null时只记日志。
     */
    <T> void request(Context context, final String path, Map<String, String> params, final ProgressDataCallback<T> callback) {
        final Map<String, String> form = new HashMap<String, String>();
        form.put("game_id", GameParams.GAME_ID);
        form.put("channel_id", GameParams.GAME_CHANNEL_ID);
        form.put("package_name", GameParams.GAME_PACKAGE_NAME);
        form.put("sdk_version", GameParams.GAME_SDK_VERSION);
        form.put("oaid", SDKParams.SDK_OAID);
        form.put("token", SDKParams.USER_TOKEN);
        // Caller params go in last and override the common fields, e.g. a token in params replaces
        // SDKParams.USER_TOKEN.
        if (params != null) {
            form.putAll(params);
        }
        // The type argument is read from the callback's direct superclass, e.g. new
        // Reply<LoginResponse>(...){} gives LoginResponse. This needs a subclass of a
        // parameterized type, and BaseResponse is used when there is no callback.
        final Type type = callback == null ? BaseResponse.class
                : ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (callback != null) {
            // onStart runs on the calling thread, before the request is queued.
            callback.onStart();
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                Header[] headers = null;
                String text = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(encode(form).getBytes("UTF-8"));
                    out.close();
                    status = conn.getResponseCode();
                    headers = headers(conn);
                    // Statuses of 400 and above are read from the error stream, so the server's
                    // text is still available.
                    text = CommonUtil.read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
                    conn.disconnect();
                    // A parse exception here falls into the catch block like a network error.
                    deliver(path, callback, status, headers, JSON.<T>parseObject(text, type), text, null);
                } catch (Exception e) {
                    // The raw response text is used instead of the exception message whenever any
                    // text was read; String.valueOf turns a null message into "null".
                    deliver(path, callback, status, headers, null, text == null ? String.valueOf(e.getMessage()) : text, e);
                }
            }
        });
    }

    private <T> void deliver(String path, final ProgressDataCallback<T> callback, final int status, final Header[] headers, final T body, final String text, final Exception e) {
        HTLog.i(path + " " + status + " " + text);
        // Without a callback, the request ends at the log line.
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // onFinish is called only on this success path; the failure path calls onFailure
                // alone.
                if (status == 200 && body != null) {
                    callback.onFinish();
                    callback.onSuccess(status, headers, body);
                } else {
                    callback.onFailure(status, headers, text, e);
                }
            }
        });
    }

    /**
     * Joins URL-encoded key=value pairs with &, in the map's iteration order. A null value is sent
     * as empty, and a space becomes +, e.g. {a=x y} gives a=x+y.
     */
    private static String encode(Map<String, String> form) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static Header[] headers(HttpURLConnection conn) {
        List<Header> list = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
            // HttpURLConnection reports the status line under a null key, which is skipped here.
            // Each value of a repeated header becomes its own Header.
            if (entry.getKey() != null) {
                for (String value : entry.getValue()) {
                    list.add(new BasicHeader(entry.getKey(), value));
                }
            }
        }
        return list.toArray(new Header[0]);
    }
}
